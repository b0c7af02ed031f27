// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

/** Thrown when an AlgorithmIdentifier is not supported or its parameters are invalid. */
public class AlgorithmIdentifierException extends Exception {

    public AlgorithmIdentifierException(String message) {
        super(message);
    }
}
