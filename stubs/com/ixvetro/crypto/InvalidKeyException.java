// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

/** Thrown when a key is missing or of the wrong kind. */
public class InvalidKeyException extends Exception {

    public InvalidKeyException(String message) {
        super(message);
    }
}
