/*
 * Checks the RSApkcs1 cipher in PKCS#1 v1.5 and OAEP modes, using keys made by the JDK's RSA
 * generator. keys builds two 1024-bit pairs once and converts the first pair into this package's
 * key types. rsa makes a fresh cipher for each call, and enc and dec wrap it. pow applies raw RSA
 * without padding, so a test can read or forge the padded block that decryption checks. Besides
 * round trips, the tests check interoperation with javax.crypto, and that wrong block types, keys,
 * labels, lengths and algorithms throw.
 */
package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1Object;
import com.ixvetro.ASN1.ASN1OctetString;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class RSApkcs1Test {
    static final byte[] MSG = "attack at dawn".getBytes();
    /**
     * OAEP with null parameters relies on the identifier's defaults, which the JCE test shows
     * match OAEPWithSHA-1AndMGF1Padding.
     */
    static final AlgorithmIdentifier OAEP = new AlgorithmIdentifier(OAEPAlgorithmIdentifier.RSAES_OAEP, null);
    static KeyPair pair, other;
    static RSAPublicKey pub;
    static RSAPrivateKey priv;

    @BeforeAll
    static void keys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key has a 128-byte modulus, the size that pow and the length limits below
        // assume.
        g.initialize(1024);
        pair = g.generateKeyPair();
        other = g.generateKeyPair();
        pub = pub(pair);
        priv = priv(pair);
    }

    static RSAPublicKey pub(KeyPair kp) {
        // Only the modulus and exponent are carried over, so the private key has no CRT values.
        var k = (java.security.interfaces.RSAPublicKey) kp.getPublic();
        return new RSAPublicKey(k.getModulus(), k.getPublicExponent());
    }

    static RSAPrivateKey priv(KeyPair kp) {
        var k = (java.security.interfaces.RSAPrivateKey) kp.getPrivate();
        return new RSAPrivateKey(k.getModulus(), k.getPrivateExponent());
    }

    static RSApkcs1 rsa(AlgorithmIdentifier id, Key key) throws Exception {
        RSApkcs1 c = new RSApkcs1();
        c.initialize(id, key);
        return c;
    }

    static byte[] enc(AlgorithmIdentifier id, Key key, byte[] m) throws Exception {
        return rsa(id, key).encrypt(m, 0, m.length);
    }

    static byte[] dec(AlgorithmIdentifier id, Key key, byte[] c) throws Exception {
        return rsa(id, key).decrypt(c, 0, c.length);
    }

    static AlgorithmIdentifier oaep(String label) throws Exception {
        // A default OAEP identifier is made from null parameters only to borrow its hash and mask
        // functions; the label is then supplied as a P_SPECIFIED octet string.
        OAEPAlgorithmIdentifier d = new OAEPAlgorithmIdentifier((ASN1Object) null);
        return new OAEPAlgorithmIdentifier(d.getHashFunc(), d.getMaskGenFunc(),
            new AlgorithmIdentifier(OAEPAlgorithmIdentifier.P_SPECIFIED, new ASN1OctetString(label.getBytes())));
    }

    /** x^k mod n of the key k, as a big-endian block as long as the modulus. */
    static byte[] pow(byte[] x, RSAKey k) {
        // toByteArray may add a leading sign byte, giving 129 bytes, or drop leading zeros;
        // copying the last n bytes right-aligned into 128 bytes handles both cases.
        byte[] v = new BigInteger(1, x).modPow(k.getExponent(), k.getModulus()).toByteArray();
        byte[] block = new byte[128];
        int n = Math.min(v.length, block.length);
        System.arraycopy(v, v.length - n, block, block.length - n, n);
        return block;
    }

    @Test
    void pkcs1PublicEncryptPrivateDecrypt() throws Exception {
        assertArrayEquals(MSG, dec(AlgID.rsaEncryption, priv, enc(AlgID.rsaEncryption, pub, MSG)));
    }

    @Test
    void pkcs1PrivateEncryptPublicDecrypt() throws Exception {
        assertArrayEquals(MSG, dec(AlgID.rsaEncryption, pub, enc(AlgID.rsaEncryption, priv, MSG)));
    }

    @Test
    void oaepRoundTrip() throws Exception {
        assertArrayEquals(MSG, dec(OAEP, priv, enc(OAEP, pub, MSG)));
    }

    @Test
    void pkcs1BlockTypeFollowsKeyKind() throws Exception {
        // Undoing the encryption with the raw private exponent exposes the padded block:
        // encryption with a public key uses type 2 with nonzero padding bytes.
        byte[] b2 = pow(enc(AlgID.rsaEncryption, pub, MSG), priv);
        // MSG is 14 bytes, so the separating zero sits at 128 - 14 - 1 = 113, and bytes 2 to 112,
        // 111 of them, are padding.
        int sep = b2.length - MSG.length - 1;
        assertEquals(0, b2[0]);
        assertEquals(2, b2[1]);
        for (int i = 2; i < sep; i++)
            assertNotEquals(0, b2[i]);
        assertEquals(0, b2[sep]);
        // Encryption with a private key uses type 1, padded with 0xFF bytes.
        byte[] b1 = pow(enc(AlgID.rsaEncryption, priv, MSG), pub);
        assertEquals(0, b1[0]);
        assertEquals(1, b1[1]);
        for (int i = 2; i < sep; i++)
            assertEquals((byte) 0xFF, b1[i]);
        assertEquals(0, b1[sep]);
    }

    @Test
    void pkcs1BlockOfWrongTypeForKeyFails() throws Exception {
        byte[] type2 = pow(enc(AlgID.rsaEncryption, pub, MSG), priv);
        byte[] type1 = pow(enc(AlgID.rsaEncryption, priv, MSG), pub);
        // pow(type2, priv) forges a ciphertext that public-key decryption turns back into a type 2
        // block, which it must reject because it expects type 1; the next line forges the opposite
        // case.
        assertThrows(CipherException.class, () -> dec(AlgID.rsaEncryption, pub, pow(type2, priv)));
        assertThrows(CipherException.class, () -> dec(AlgID.rsaEncryption, priv, pow(type1, pub)));
    }

    @Test
    void interoperatesWithJce() throws Exception {
        String[][] cases = {{"rsaEncryption", "RSA/ECB/PKCS1Padding"}, {"oaep", "RSA/ECB/OAEPWithSHA-1AndMGF1Padding"}};
        for (String[] cs : cases) {
            AlgorithmIdentifier id = cs[0].equals("oaep") ? OAEP : AlgID.rsaEncryption;
            javax.crypto.Cipher jce = javax.crypto.Cipher.getInstance(cs[1]);
            jce.init(javax.crypto.Cipher.DECRYPT_MODE, pair.getPrivate());
            // Both directions are crossed: the JCE decrypts this library's output, and this
            // library decrypts the JCE's.
            assertArrayEquals(MSG, jce.doFinal(enc(id, pub, MSG)), cs[1]);
            jce.init(javax.crypto.Cipher.ENCRYPT_MODE, pair.getPublic());
            assertArrayEquals(MSG, dec(id, priv, jce.doFinal(MSG)), cs[1]);
        }
    }

    @Test
    void tamperedCiphertextFails() throws Exception {
        byte[] c = enc(OAEP, pub, MSG);
        // Flipping one bit breaks the OAEP check; dropping a byte leaves a ciphertext shorter than
        // the 128-byte modulus.
        c[c.length / 2] ^= 1;
        assertThrows(CipherException.class, () -> dec(OAEP, priv, c));
        assertThrows(CipherException.class, () -> dec(OAEP, priv, Arrays.copyOf(c, c.length - 1)));
    }

    @Test
    void wrongKeyFails() throws Exception {
        byte[] c = enc(OAEP, pub, MSG);
        // The second pair's private key cannot decrypt what the first pair's public key encrypted.
        assertThrows(CipherException.class, () -> dec(OAEP, priv(other), c));
    }

    @Test
    void oaepWrongLabelFails() throws Exception {
        RSApkcs1 e = new RSApkcs1();
        e.initialize(oaep("A"), pub, RandomBitsSource.getDefault());
        byte[] c = e.encrypt(MSG, 0, MSG.length);
        // getAlgID gives back the identifier with label A, so decryption with it succeeds, while
        // label B must fail.
        assertArrayEquals(MSG, dec(e.getAlgID(), priv, c));
        assertThrows(CipherException.class, () -> dec(oaep("B"), priv, c));
    }

    @Test
    void messageTooLongFails() throws Exception {
        // PKCS#1 v1.5 needs 11 bytes of overhead, so 117 bytes is the longest message for a
        // 128-byte modulus and 118 fails.
        byte[] max = new byte[128 - 11];
        assertArrayEquals(max, dec(AlgID.rsaEncryption, priv, enc(AlgID.rsaEncryption, pub, max)));
        assertThrows(CipherException.class, () -> enc(AlgID.rsaEncryption, pub, new byte[max.length + 1]));
        // With a 20-byte hash, OAEP allows 128 - 2 * 20 - 2 = 86 bytes, so 87 is one too many.
        assertThrows(CipherException.class, () -> enc(OAEP, pub, new byte[128 - 2 * 20 - 1]));
    }

    @Test
    void unsupportedAlgorithmIsRejected() {
        // sha1 identifies a hash, not an encryption scheme, so the constructor refuses it.
        assertThrows(AlgorithmIdentifierException.class, () -> new RSApkcs1(AlgID.sha1));
    }
}
