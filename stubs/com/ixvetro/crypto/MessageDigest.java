// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1ObjectID;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

/** A message digest chosen by AlgorithmIdentifier, over java.security.MessageDigest. */
public class MessageDigest {
    private static final Map<ASN1ObjectID, String> NAMES = Map.of(AlgID.sha1.getOID(), "SHA-1");
    private final AlgorithmIdentifier algID;
    private final java.security.MessageDigest md;
    private byte[] digestBits;

    private MessageDigest(AlgorithmIdentifier algID, java.security.MessageDigest md) {
        this.algID = algID;
        this.md = md;
    }

    public static MessageDigest getInstance(AlgorithmIdentifier algID) throws AlgorithmIdentifierException {
        String name = NAMES.get(algID.getOID());
        if (name == null)
            throw new AlgorithmIdentifierException("Unsupported message digest: " + algID);
        try {
            return new MessageDigest(algID, java.security.MessageDigest.getInstance(name));
        } catch (NoSuchAlgorithmException e) {
            throw new AlgorithmIdentifierException(e.getMessage());
        }
    }

    /** Starts a new digest, forgetting the data and the last result. */
    public void init() {
        md.reset();
        digestBits = null;
    }

    public void update(byte[] data) {
        md.update(data);
    }

    /** Computes the digest of the data given since init(); the next update starts a new digest. */
    public void computeCurrent() {
        digestBits = md.digest();
    }

    /** Returns the digest computed by the last computeCurrent(). */
    public byte[] getDigestBits() {
        return digestBits == null ? null : digestBits.clone();
    }

    public int getDigestLength() {
        return md.getDigestLength();
    }

    public AlgorithmIdentifier getAlgID() {
        return algID;
    }
}
