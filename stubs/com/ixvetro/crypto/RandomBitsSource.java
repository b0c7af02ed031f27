// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

import java.security.SecureRandom;

/** A source of random octets, by default from java.security.SecureRandom. */
public class RandomBitsSource {
    private static final RandomBitsSource DEFAULT = new RandomBitsSource();
    private final SecureRandom random = new SecureRandom();

    protected RandomBitsSource() {
    }

    public static RandomBitsSource getDefault() {
        return DEFAULT;
    }

    /** Fills the array with random octets. */
    public void randomBytes(byte[] bytes) {
        random.nextBytes(bytes);
    }

    public byte randomByte() {
        byte[] b = new byte[1];
        randomBytes(b);
        return b[0];
    }
}
