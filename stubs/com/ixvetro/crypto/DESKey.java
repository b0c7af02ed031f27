// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

/** A DES key, or a triple DES key of three DES keys, checked against the published
    weak, semi-weak and possibly weak DES keys (ignoring the parity bits). */
public class DESKey extends SymmetricKey {
    private static final long PARITY_BITS = 0x0101010101010101L;
    private static final long[] WEAK = {
        0x0101010101010101L, 0xFEFEFEFEFEFEFEFEL, 0xE0E0E0E0F1F1F1F1L, 0x1F1F1F1F0E0E0E0EL};
    private static final long[] SEMI_WEAK = {
        0x01FE01FE01FE01FEL, 0xFE01FE01FE01FE01L, 0x1FE01FE00EF10EF1L, 0xE01FE01FF10EF10EL,
        0x01E001E001F101F1L, 0xE001E001F101F101L, 0x1FFE1FFE0EFE0EFEL, 0xFE1FFE1FFE0EFE0EL,
        0x011F011F010E010EL, 0x1F011F010E010E01L, 0xE0FEE0FEF1FEF1FEL, 0xFEE0FEE0FEF1FEF1L};
    private static final long[] POSSIBLY_WEAK = {
        0x1F1F01010E0E0101L, 0x011F1F01010E0E01L, 0x1F01011F0E01010EL, 0x01011F1F01010E0EL,
        0xE0E00101F1F10101L, 0xFEFE0101FEFE0101L, 0xFEE01F01FEF10E01L, 0xE0FE1F01F1FE0E01L,
        0xFEE0011FFEF1010EL, 0xE0FE011FF1FE010EL, 0xE0E01F1FF1F10E0EL, 0xFEFE1F1FFEFE0E0EL,
        0xFE1FE001FE0EF101L, 0xE01FFE01F10EFE01L, 0xFE01E01FFE01F10EL, 0xE001FE1FF101FE0EL,
        0x01E0E00101F1F101L, 0x1FFEE0010EFEF101L, 0x1FE0FE010EF1FE01L, 0x01FEFE0101FEFE01L,
        0x1FE0E01F0EF1F10EL, 0x01FEE01F01FEF10EL, 0x01E0FE1F01F1FE0EL, 0x1FFEFE1F0EFEFE0EL,
        0xE00101E0F10101F1L, 0xFE1F01E0FE0E01F1L, 0xFE011FE0FE010EF1L, 0xE01F1FE0F10E0EF1L,
        0xFE0101FEFE0101FEL, 0xE01F01FEF10E01FEL, 0xE0011FFEF1010EFEL, 0xFE1F1FFEFE0E0EFEL,
        0x1FFE01E00EFE01F1L, 0x01FE1FE001FE0EF1L, 0x1FE001FE0EF101FEL, 0x01E01FFE01F10EFEL,
        0x0101E0E00101F1F1L, 0x1F1FE0E00E0EF1F1L, 0x1F01FEE00E01FEF1L, 0x011FFEE0010EFEF1L,
        0x1F01E0FE0E01F1FEL, 0x011FE0FE010EF1FEL, 0x0101FEFE0101FEFEL, 0x1F1FFEFE0E0EFEFEL,
        0xFEFEE0E0FEFEF1F1L, 0xE0FEFEE0F1FEFEF1L, 0xFEE0E0FEFEF1F1FEL, 0xE0E0FEFEF1F1FEFEL};

    public DESKey(byte[] bytes, AlgorithmIdentifier algID) {
        super(bytes, algID);
    }

    /** Sets the low bit of every octet so that its count of one bits is odd (parity 1) or even (parity 0). */
    public void setParity(int parity) {
        for (int i = 0; i < bytes.length; i++) {
            int high = bytes[i] & 0xFE;
            bytes[i] = (byte) (Integer.bitCount(high) % 2 == parity ? high : high | 1);
        }
    }

    public boolean isWeak() {
        return anyDesKeyIn(WEAK);
    }

    public boolean isSemiWeak() {
        return anyDesKeyIn(SEMI_WEAK);
    }

    public boolean isPossiblyWeak() {
        return anyDesKeyIn(POSSIBLY_WEAK);
    }

    /** Tells whether one of the 8-octet DES keys making up this key is in the table. */
    private boolean anyDesKeyIn(long[] table) {
        for (int off = 0; off + 8 <= bytes.length; off += 8) {
            long desKey = 0;
            for (int i = 0; i < 8; i++)
                desKey = (desKey << 8) | (bytes[off + i] & 0xFF);
            for (long k : table)
                if ((desKey | PARITY_BITS) == (k | PARITY_BITS))
                    return true;
        }
        return false;
    }
}
