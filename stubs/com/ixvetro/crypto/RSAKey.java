// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

import java.math.BigInteger;

/** An RSA key: a modulus and the public or private exponent. */
public abstract class RSAKey extends Key {
    private final BigInteger modulus;
    private final BigInteger exponent;

    protected RSAKey(BigInteger modulus, BigInteger exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getExponent() {
        return exponent;
    }

    public abstract boolean isPublic();
}
