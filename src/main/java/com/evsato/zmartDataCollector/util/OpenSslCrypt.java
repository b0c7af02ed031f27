package com.evsato.zmartDataCollector.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Class to encrypt and decrypt using AES in CBC mode.
 *
 */
public class OpenSslCrypt {

    public static final String TAG = "Zmart";

    /**
     * CBC with PKCS5 padding rounds up to whole 16-byte blocks and adds a full block when the
     * input already fits, e.g. 20 bytes give 32 and 16 bytes give 32.
     */
    private static String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static String ALGORITHM      = "AES";

    private Cipher _cipher;
    private SecretKey _password;
    private IvParameterSpec _IVParamSpec;

    private static byte[] IV             = "zmartZMARTEvsato".getBytes();

    /**
     * Creates a {@link javax.crypto.SecretKey} and initialize the Cipher.
     *
     * @param password The password for the cypher.
     */
    public OpenSslCrypt(String password) {
        try {
            // md5 returns 32 hex characters, so the key is 32 bytes and AES runs with a 256-bit
            // key.
            _password = new SecretKeySpec(md5(password).getBytes(), ALGORITHM);
            _cipher = Cipher.getInstance(TRANSFORMATION);
            // Only the first block-size bytes of IV are used, 16 for AES.
            _IVParamSpec = new IvParameterSpec(IV, 0, _cipher.getBlockSize());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            System.out.println("No such algorithm " + ALGORITHM);
        } catch (javax.crypto.NoSuchPaddingException e) {
            System.out.println("No such padding PKCS7");
        }
    }

    /**
     * Converts String to md5
     *
     * @param input The text to convert.
     *
     * @throws NoSuchAlgorithmException When the algorithm is not valid.
     *
     * @return The string in md5 format.
     */
    public static String md5(String input) throws NoSuchAlgorithmException {
        // MD5 gives 16 bytes; "%032x" writes them as 32 lowercase hex characters and restores
        // leading zeros BigInteger drops, so a digest starting with 0x00 still gives 32. getBytes
        // uses the platform charset, so a non-ASCII input can hash differently on another
        // platform.
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] messageDigest = md.digest(input.getBytes());
        BigInteger number = new BigInteger(1, messageDigest);
        return String.format("%032x", number);
    }

    /**
     * Encrypts the given bytes with the key derived from the password.
     *
     * @param text Data to be encrypted.
     * @return Encrypted text in Base64.
     */
    public synchronized String encrypt(byte[] text) {
    	byte[] encryptedData;
        try {
            // One Cipher is shared, so each call re-initialises it and both methods are
            // synchronized.
            _cipher.init(Cipher.ENCRYPT_MODE, _password, _IVParamSpec);
            // Any failure prints a message and returns null instead of throwing.
            encryptedData = _cipher.doFinal(text);

        } catch (InvalidKeyException e) {
            System.out.println(e.toString());
            System.out.println("Invalid key  (invalid encoding, wrong length, uninitializedtc).");
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            System.out.println("Invalid or inappropriate algorithm parameters for " + ALGORITHM);
            return null;
        } catch (IllegalBlockSizeException e) {
            System.out.println(e.toString());
            System.out.println("The length of data provided to a block cipher is incorrect");
            return null;
        } catch (BadPaddingException e) {
            System.out.println("The input data but the data is not padded properly.");
            return null;
        }
        return new Base64().encodeToString(encryptedData);
    }

    /***
     * Decrypts a Base64 string with the key derived from the password.
     *
     * @param text Text to be decrypted.
     * @return The decrypted text.
     */
    public synchronized String decrypt(String text) {
        try {
            _cipher.init(Cipher.DECRYPT_MODE, _password, _IVParamSpec);
            // The decoded input must be a multiple of 16 bytes; a wrong length or a failed padding
            // check gives null.
            byte[] encryptedByteArray = new Base64().decode(text.getBytes());
            byte[] decryptedByteArray = _cipher.doFinal(encryptedByteArray);
            // Plaintext is decoded as UTF-8.
            return new String(decryptedByteArray, "UTF-8");
        } catch (InvalidKeyException e) {
            System.out.println("Invalid key  (invalid encoding, wrong length, uninitializedtc).");
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            System.out.println("Invalid or inappropriate algorithm parameters for " + ALGORITHM);
            return null;
        } catch (IllegalBlockSizeException e) {
            System.out.println(e.toString());
            System.out.println("The length of data provided to a block cipher is incorrect");
            return null;
        } catch (BadPaddingException e) {
            System.out.println(e.toString());
            System.out.println("The input data but the data is not padded properly.");
            return null;
        } catch (UnsupportedEncodingException e) {
            System.out.println("Error encode");
            return null;
        }
    }
}
