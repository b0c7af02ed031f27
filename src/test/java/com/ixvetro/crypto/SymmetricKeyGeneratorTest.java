/*
 * Checks SymmetricKeyGenerator: key sizes per algorithm, the effective-length parameter of RC2,
 * DES parity and weak-key rejection, and refusal of identifiers it has no generator for. key looks
 * up a generator for an identifier and draws one key with generateKey().
 */
package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1ObjectID;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SymmetricKeyGeneratorTest {

    static SymmetricKey key(AlgorithmIdentifier id) {
        return SymmetricKeyGenerator.getInstance(id).generateKey();
    }

    @Test
    void keyLengthFollowsAlgorithm() {
        Object[][] cases = {{AlgID.desCBC, 8}, {AlgID.desECB, 8}, {AlgID.DES_EDE3_CBC, 24}, {AlgID.DES_EDE3_ECB, 24},
            {AlgID.RC2_CBC, 16}, {AlgID.RC4, 16}, {AlgID.aes128_ECB, 16}, {AlgID.aes128_CBC, 16},
            {AlgID.aes192_ECB, 24}, {AlgID.aes192_CBC, 24}, {AlgID.aes256_ECB, 32}, {AlgID.aes256_CBC, 32},
            {AlgID.blowfishECB, 16}, {AlgID.blowfishCBC, 16}};
        for (Object[] c : cases)
            assertEquals(c[1], key((AlgorithmIdentifier) c[0]).getBytes().length, c[0].toString());
    }

    @Test
    void rc2KeyLengthIsEffectiveKeyLength() {
        // RC2 with 40 effective bits gives a 5-byte key, while 0 gives the same 16 bytes as
        // RC2_CBC.
        assertEquals(5, key(new RC2AlgorithmIdentifier(40)).getBytes().length);
        assertEquals(16, key(new RC2AlgorithmIdentifier(0)).getBytes().length);
    }

    @Test
    void desKeysHaveOddParityAndAreNotWeak() {
        // Draws 200 keys, alternating single and triple DES; b & 0xFF limits the bit count to the
        // byte's own eight bits.
        for (int n = 0; n < 200; n++) {
            DESKey k = (DESKey) key(n % 2 == 0 ? AlgID.desCBC : AlgID.DES_EDE3_CBC);
            for (byte b : k.getBytes())
                assertEquals(1, Integer.bitCount(b & 0xFF) % 2);
            assertFalse(k.isWeak() || k.isSemiWeak() || k.isPossiblyWeak());
        }
    }

    @Test
    void weakDesKeysAreRegenerated() {
        // Each randomBytes call fills the first 8 bytes from the next draw; the expected key comes
        // from the fourth draw, so the first three were discarded.
        long[] draws = {0x0101010101010101L, 0x01FE01FE01FE01FEL, 0x1F1F01010E0E0101L, 0x0011223344556677L};
        RandomBitsSource rbs = new RandomBitsSource() {
            int i;
            public void randomBytes(byte[] b) {
                for (int j = 0; j < 8; j++)
                    b[j] = (byte) (draws[i] >>> (56 - 8 * j));
                i++;
            }
        };
        // Odd parity adjusts each lowest bit: 0x00 becomes 0x01, 0x11 with two set bits becomes
        // 0x10, and 0x77 with six set bits becomes 0x76.
        byte[] expected = {0x01, 0x10, 0x23, 0x32, 0x45, 0x54, 0x67, 0x76};
        assertArrayEquals(expected, SymmetricKeyGenerator.getInstance(AlgID.desECB).generateKey(rbs).getBytes());
    }

    @Test
    void unknownAlgorithmFails() {
        // An object identifier with no known algorithm and a hash identifier are both refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
            () -> SymmetricKeyGenerator.getInstance(new AlgorithmIdentifier(new ASN1ObjectID("1.2.3.4"), null)));
        assertThrows(IllegalArgumentException.class, () -> SymmetricKeyGenerator.getInstance(AlgID.sha1));
    }
}
