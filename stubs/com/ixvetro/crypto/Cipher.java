// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

/** Base class of ciphers: holds the keys and the random source, and routes
    encrypt/decrypt calls to the subclass. */
public abstract class Cipher {
    protected Key key;
    protected Key encryptionKey;
    protected Key decryptionKey;
    protected RandomBitsSource rbs;

    public abstract byte[] encrypt(byte[] in, int inOffset, int inLength, boolean full) throws CipherException;

    public abstract byte[] decrypt(byte[] in, int inOffset, int inLength, boolean full) throws CipherException;

    /** Encrypts the whole of the given data. */
    public byte[] encrypt(byte[] in, int inOffset, int inLength) throws CipherException {
        return encrypt(in, inOffset, inLength, true);
    }

    /** Decrypts the whole of the given data. */
    public byte[] decrypt(byte[] in, int inOffset, int inLength) throws CipherException {
        return decrypt(in, inOffset, inLength, true);
    }

    public Key getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(Key key) throws InvalidKeyException {
        if (key == null)
            throw new InvalidKeyException("Key cannot be null");
        encryptionKey = (Key) key.clone();
    }

    public Key getDecryptionKey() {
        return decryptionKey;
    }

    public void setDecryptionKey(Key key) throws InvalidKeyException {
        if (key == null)
            throw new InvalidKeyException("Key cannot be null");
        decryptionKey = (Key) key.clone();
    }

    /** Forgets the keys and the random source. */
    public void erase() {
        key = null;
        encryptionKey = null;
        decryptionKey = null;
        rbs = null;
    }

    /** Ends the operation in progress; this base class keeps no state between calls, so there is nothing to release. */
    protected void releaseOp() {
    }

    /** Returns the random source given to the cipher, or the default one. */
    protected RandomBitsSource getRandomBitsSource() {
        return rbs != null ? rbs : RandomBitsSource.getDefault();
    }

    protected void assertEncryption() throws CipherException {
        if (encryptionKey == null)
            throw new CipherException("No encryption key: the cipher has not been initialized");
    }

    protected void assertDecryption() throws CipherException {
        if (decryptionKey == null)
            throw new CipherException("No decryption key: the cipher has not been initialized");
    }
}
