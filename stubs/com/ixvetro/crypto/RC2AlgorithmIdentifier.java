// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

/** The RC2-CBC AlgorithmIdentifier with its effective key length in bits. */
public class RC2AlgorithmIdentifier extends AlgorithmIdentifier {
    private final int effectiveKeyLength;

    public RC2AlgorithmIdentifier(int effectiveKeyLength) {
        super(AlgID.RC2_CBC.getOID(), null);
        this.effectiveKeyLength = effectiveKeyLength;
    }

    public int getEffectiveKeyLength() {
        return effectiveKeyLength;
    }
}
