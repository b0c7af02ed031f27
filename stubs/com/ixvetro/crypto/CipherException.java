// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

/** Thrown when an encryption or decryption fails, or the cipher is not initialized. */
public class CipherException extends Exception {

    public CipherException(String message) {
        super(message);
    }
}
