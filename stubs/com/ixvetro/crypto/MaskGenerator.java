// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1ObjectID;

/** The MGF1 mask generation function of PKCS #1 over a message digest. */
public class MaskGenerator {
    /** id-mgf1 */
    static final ASN1ObjectID MGF1 = new ASN1ObjectID("1.2.840.113549.1.1.8");
    private final AlgorithmIdentifier algID;
    private MessageDigest digest;

    private MaskGenerator(AlgorithmIdentifier algID, MessageDigest digest) {
        this.algID = algID;
        this.digest = digest;
    }

    /** Returns the mask generator for an id-mgf1 AlgorithmIdentifier whose parameters name the hash. */
    public static MaskGenerator getInstance(AlgorithmIdentifier algID) throws AlgorithmIdentifierException {
        if (!MGF1.equals(algID.getOID()))
            throw new AlgorithmIdentifierException("Unsupported mask generation function: " + algID);
        if (!(algID.getParameters() instanceof AlgorithmIdentifier))
            throw new AlgorithmIdentifierException("MGF1 parameters must be the AlgorithmIdentifier of a hash");
        return new MaskGenerator(algID, MessageDigest.getInstance((AlgorithmIdentifier) algID.getParameters()));
    }

    /** Returns the AlgorithmIdentifier of this mask generator. */
    public AlgorithmIdentifier getAlgID() {
        return algID;
    }

    /** Returns the first length octets of Hash(seed || C) for the counters C = 0, 1, ... */
    public byte[] generateMask(byte[] seed, int length) throws MaskException {
        if (digest == null)
            throw new MaskException("The mask generator has been erased");
        if (length < 0)
            throw new MaskException("Negative mask length");
        int hLen = digest.getDigestLength();
        byte[] mask = new byte[length];
        byte[] counter = new byte[4];
        for (int c = 0, off = 0; off < length; c++, off += hLen) {
            for (int i = 0; i < 4; i++)
                counter[i] = (byte) (c >>> (24 - 8 * i));
            digest.init();
            digest.update(seed);
            digest.update(counter);
            digest.computeCurrent();
            System.arraycopy(digest.getDigestBits(), 0, mask, off, Math.min(hLen, length - off));
        }
        return mask;
    }

    /** Erases this mask generator; it cannot be used afterwards. */
    public void erase() {
        if (digest != null)
            digest.init();
        digest = null;
    }
}
