// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

import java.math.BigInteger;

/** An RSA public key. */
public class RSAPublicKey extends RSAKey {

    public RSAPublicKey(BigInteger modulus, BigInteger publicExponent) {
        super(modulus, publicExponent);
    }

    public boolean isPublic() {
        return true;
    }
}
