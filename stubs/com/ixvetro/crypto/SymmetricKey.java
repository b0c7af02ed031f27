// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

/** A secret key for a symmetric algorithm. */
public class SymmetricKey extends Key {
    protected byte[] bytes;
    protected final AlgorithmIdentifier algID;

    public SymmetricKey(byte[] bytes, AlgorithmIdentifier algID) {
        this.bytes = bytes.clone();
        this.algID = algID;
    }

    /** Returns a copy of the key octets. */
    public byte[] getBytes() {
        return bytes.clone();
    }

    public Object clone() {
        SymmetricKey copy = (SymmetricKey) super.clone();
        copy.bytes = bytes.clone();
        return copy;
    }
}
