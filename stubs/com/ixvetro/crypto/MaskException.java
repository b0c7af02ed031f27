// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

/** Thrown when a mask cannot be generated. */
public class MaskException extends Exception {

    public MaskException(String message) {
        super(message);
    }
}
