// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

import java.math.BigInteger;

/** The raw RSA primitive: m^e mod n with the modulus and exponent of the key. */
public class RSA {
    private RSAKey key;

    public void setKey(RSAKey key) {
        this.key = key;
    }

    public BigInteger performOp(BigInteger m) throws CipherException {
        if (key == null)
            throw new CipherException("No RSA key has been set");
        return m.modPow(key.getExponent(), key.getModulus());
    }
}
