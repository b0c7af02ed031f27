// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

import java.math.BigInteger;

/** An RSA private key. */
public class RSAPrivateKey extends RSAKey {

    public RSAPrivateKey(BigInteger modulus, BigInteger privateExponent) {
        super(modulus, privateExponent);
    }

    public boolean isPublic() {
        return false;
    }
}
