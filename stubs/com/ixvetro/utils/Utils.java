// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.utils;

import java.math.BigInteger;
import java.util.Arrays;

/** Byte array and big number helpers. */
public final class Utils {

    private Utils() {
    }

    /** Returns a ^ b, byte by byte; both arrays must have the same length. */
    public static byte[] xor(byte[] a, byte[] b) {
        if (a.length != b.length)
            throw new IllegalArgumentException("xor of arrays of different lengths");
        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++)
            result[i] = (byte) (a[i] ^ b[i]);
        return result;
    }

    /** Returns the length in octets of a non-negative number, e.g. an RSA modulus. */
    public static int length(BigInteger n) {
        return (n.bitLength() + 7) / 8;
    }

    /** Returns a non-negative number as an unsigned big-endian array without leading zero octets. */
    public static byte[] toByteArray(BigInteger n) {
        byte[] signed = n.toByteArray();
        int len = length(n);
        return signed.length == len ? signed : Arrays.copyOfRange(signed, signed.length - len, signed.length);
    }

    /** Sets every octet of an array to a value, e.g. to erase secret data. */
    public static void setArray(byte[] array, byte value) {
        Arrays.fill(array, value);
    }
}
