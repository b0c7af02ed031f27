package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1Null;
import com.ixvetro.ASN1.ASN1Object;
import com.ixvetro.ASN1.ASN1OctetString;
import com.ixvetro.utils.Utils;

import java.math.BigInteger;

/** This class represents the RSA algorithm using either the PKCS1 v1.5
    encoding method or the Optimal Asymmetric Encryption Padding (OAEP)
    encoding method.
    <P><B>Security Considerations</B>
    <UL>
    <LI>The blocksize of this class is indeterminate. Each public modulus
    corresponds to a unique blocksize determined by the modulus bitlength
    (<EMPH>k</EMPH>) as follows:
    <EMPH>((k + 7)/8) - 1</EMPH> octets.
    <LI>The OAEP encoding mechanism is preferred for decryption operations.
    The PKCS1 encoding mechanism should not be used where a non-malleable
    cryptosystem is required. When decrypting messages, errors are reported
    only in a generic manner without providing additional details which
    could be used to find out which step of the decoding failed.
    <LI>The client should take adequate precautions when
    encrypting and decrypting messages, primarily against timing attacks.
    <LI>Both Message Digest and Mask Generation Function algorithm identifiers
    should be carefully chosen by the client and set using either
    {@link #setAlgID(AlgorithmIdentifier)} or
    {@link #initialize(AlgorithmIdentifier, Key, RandomBitsSource)}.
    </UL>
 */


public final class RSApkcs1 extends Cipher {

    private static final int OAEP_ENCODING = 0;
    private static final int PKCS1_ENCODING = 1;
    private int encoding = PKCS1_ENCODING;
    private byte[] label;
    private MessageDigest digest;
    private MaskGenerator maskGenerator;

    /**
     * Returns an OAEP AlgorithmIdentifier built from the configured message
     * digest, mask generator and label if the OAEP encoding method has been
     * set using either {@link #setAlgID(AlgorithmIdentifier)}
     * or {@link #initialize(AlgorithmIdentifier, Key, RandomBitsSource)},
     * otherwise returns the AlgorithmIdentifer (rsaEncryption for this implementation)
     * corresponding to the PKCS1 encoding method.
     *
     * @return The AlgorithmIdentifier for this instance.
     * @see RSApkcs1#RSApkcs1()
     */


    public AlgorithmIdentifier getAlgID () {
	AlgorithmIdentifier anAlgorithmIdentifier = null;
	if (encoding == OAEP_ENCODING) {
	    anAlgorithmIdentifier = new OAEPAlgorithmIdentifier(digest.getAlgID(),
								maskGenerator.getAlgID(),
								new AlgorithmIdentifier(OAEPAlgorithmIdentifier.P_SPECIFIED, new ASN1OctetString(label)));
	} else {
	    anAlgorithmIdentifier = AlgID.rsaEncryption;
	}
	return anAlgorithmIdentifier;
    }


    /**
     * Returns 0. Each RSA public modulus only corresponds to a unique
     * block size, one octet less than the length of the modulus in octets.
     * @return 0
     */
 
    public int getBlockSize () {return 0;}




    /**
     * Encodes a message using the Optimal Asymmetric Encryption Padding (OAEP)
     * method.
     * @param M Message to encrypt
     * @param k Length of the encoded message in octets
     * @exception CipherException		if no message digest or mask generator
     *						has been configured, or the data is too large.
     * @see RSApkcs1#decodeOAEP(byte[])
     */
    
    private byte[] encodeOAEP(byte[] M, int k) 
	throws CipherException {

	byte [] EM = null;

	if (digest == null) {
	    throw new CipherException("The OAEP encoding method requires a MessageDigest instance. " +
				      "The MessageDigest of this instance has not been configured");
	}
	if (maskGenerator == null) {
	    throw new CipherException("The OAEP encoding method requires a MaskGenerator instance. "+	
				      "The MaskGenerator of this instance has not been configured");
	}
	int hLen = digest.getDigestLength();
	int mLen = M.length;
	// Room left after the seed, the label hash and the 0x01 separator; e.g. k = 127 with a
	// 20-octet digest allows at most 86 octets.
	if (mLen > (k - 2*hLen - 1))
	    throw new CipherException ("Message too long");
	// The label hash goes first in DB; with no label it is the digest of empty input.
	digest.init();
	if (label != null) {
	    digest.update(label);
	}
	digest.computeCurrent();


	/* Form DB = HASH(P) || PS || 0x01 || M */
	byte[] DB = new byte[(k-hLen)];
	System.arraycopy(digest.getDigestBits(), 0,
			 DB, 0, hLen);
	// PS is the run of zeros the new array already holds between the hash and this 0x01; with the
	// longest message PS is empty and 0x01 sits right after the hash.
	DB[DB.length - mLen -1] = 1;
	System.arraycopy(M, 0, DB, (DB.length - mLen),mLen);
	byte [] seed = new byte[hLen];
	byte [] maskedDB, maskedSeed;
	// A fresh seed is drawn on every call, so equal messages encrypt differently.
	getRandomBitsSource().randomBytes(seed);

	try {
	    // DB is masked from the seed first, then the seed from maskedDB; decodeOAEP depends on
	    // this order.
	    maskedDB = Utils.xor(DB, maskGenerator.generateMask(seed, DB.length));
	    maskedSeed = Utils.xor(seed, maskGenerator.generateMask(maskedDB, hLen));
	} catch (MaskException e) { 
	    throw new CipherException(e.getMessage());
	}



	// EM = maskedSeed || maskedDB, hLen + (k - hLen) = k octets.
	EM = new byte[k];
	System.arraycopy(maskedSeed, 0,
			 EM, 0, hLen);
	System.arraycopy(maskedDB, 0, 
			 EM, hLen, maskedDB.length);

	return EM;
    }




    /** Initializes this Cipher to use the specified AlgorithmIdentifier,
	Key and RandomBitsSource. If the specified AlgorithmIdentifier is
	AlgID.rsaEncryption, then the PKCS1 encoding mechanism will be
	configured. If the specified AlgorithmIdentifier is an RSAES-OAEP
	AlgorithmIdentifier whose pSourceFunc is pSpecified, the OAEP
	encoding mechanism will be configured.
	Otherwise an <CODE>AlgorithmIdentifierException</CODE> will be thrown.
    */



    public void initialize(AlgorithmIdentifier anAlgID,
			   Key aKey,
			   RandomBitsSource anRBS)
	throws AlgorithmIdentifierException,
	       InvalidKeyException {


	if (aKey == null)
	    throw new InvalidKeyException("Key cannot be null");
	if (!(aKey instanceof RSAPublicKey) && !(aKey instanceof RSAPrivateKey))
	    throw new InvalidKeyException("Key must be an instance of RSAPublicKey or RSAPrivateKey");

	// The AlgID is checked before anything is erased, so an unsupported one leaves the current key
	// and settings in place.
	setAlgorithm(anAlgID);
	super.erase();
	key = (Key)(aKey.clone());
	// One key serves both directions; whether it is public or private decides the padding type.
	decryptionKey = key;
	encryptionKey = key;
	releaseOp();
	rbs = anRBS;
    }




    /**
     * Performs the core RSA decryption operation using the
     * OAEP or PKCS1  encoding mechanisms set in either
     * {@link #initialize(AlgorithmIdentifier, Key, RandomBitsSource)}
     * or in {@link #setAlgID(AlgorithmIdentifier)}.
     * @param in Input ciphertext data buffer
     * @param inOffset Offset within input data buffer specifying the data to decrypt
     * @param inLength Length of data of data to decrypt
     * @param full boolean This parameter is ignored
     * @exception CipherException         if <TT>initialize</TT> has not yet been called, 
     *                                            the ciphertext is out-of-range with respect to the 
     *                                            modulus, or the decoding fails.
     * @return Decrypted data

     */

    public byte[] decrypt (byte[] in, int inOffset, int inLength, boolean full)
	throws CipherException {
	assertDecryption();
	BigInteger nb;
	BigInteger M;
	byte[] ctext;
	RSAKey akey = (RSAKey)(getDecryptionKey());

	nb = akey.getModulus();



	int k = Utils.length(nb);
	if (inOffset != 0 || inLength != in.length) {
	    ctext = new byte[inLength];
	    System.arraycopy(in, inOffset, ctext, 0, inLength);
	} else {
	    ctext = in;
	}
	// Ciphertext must be exactly as long as the modulus in octets.
	if (ctext.length != k)
	    throw new CipherException("Decryption error");




	// Signum 1 reads the octets as an unsigned number, so a high first bit does not make it
	// negative.
	M = new BigInteger(1, ctext); 

	// Values not below the modulus are rejected before the RSA operation.
	if (M.compareTo(nb) >= 0)
	    throw new CipherException("Decryption error");
	RSA engine = new RSA();
	engine.setKey(akey);
	M = engine.performOp(M);

	/* Restore the leading nulls, because decode expects k - 1 sized
	   arrays.  The leading octet is checked together with the
	   decoding result. */
	ctext = Utils.toByteArray(M);
	byte [] block = new byte[k];
	System.arraycopy(ctext, 0, 
			 block, (block.length - ctext.length), ctext.length);
	boolean leadingZero = (block[0] == 0);
	byte [] data;
	// The leading octet is dropped so each decoder gets k - 1 octets, the same length encrypt
	// encodes to.
	data = new byte[k - 1];
	System.arraycopy(block, 1, data, 0, data.length);
	byte [] result = null;
	boolean decoded = false;
	// An unknown encoding is also thrown inside the try, so it too surfaces only as "Decryption
	// error".
	try {
	    switch (encoding) {
	    case OAEP_ENCODING:
		result = decodeOAEP (data);
		break;
	    case PKCS1_ENCODING:
		result = decodePKCS1 (data);
		break;
	    default:
		throw new CipherException("Unknown encoding method");
	    }
	    decoded = true;
	} catch (CipherException e) { // All failures are reported in the same way
	    decoded = false;
	}
	if (!decoded | !leadingZero)
	    throw new CipherException("Decryption error");
	return result;

    }


    /**
     * Symmetric keys are always refused.
     */
    public void setKey(SymmetricKey k) throws InvalidKeyException {
	throw new InvalidKeyException("Key must be an instance of an RSAKey to be" +
				      "used with the RSApkcs1 Cipher");  
    }
    /**
     * Performs the core RSA decryption operation using the
     * OAEP or PKCS1  encoding mechanisms set in either
     * {@link #initialize(AlgorithmIdentifier, Key, RandomBitsSource)}
     * or in {@link #setAlgID(AlgorithmIdentifier)}. The plaintext result
     * is placed into <TT>out</TT> starting at <TT>outOffset</TT>
     * @param in Input ciphertext data buffer
     * @param inOffset Offset within input data buffer specifying the data to decrypt
     * @param inLength Length of data of data to decrypt
     * @param out Output data buffer for decrypted plaintext
     * @param outOffset Offset within output data buffer specifying where to place
     * the decrypted plaintext
     * @exception CipherException         if <TT>initialize</TT> has not yet been called, 
     *                                            the ciphertext is out-of-range with respect to the 
     *                                            modulus, or the decoding fails.
     */

    public void decrypt (byte[] in, int inOffset, int inLength, 
			 byte[] out, int outOffset)
	throws CipherException {
	assertDecryption();
	byte[] decrypted;
	decrypted = decrypt (in, inOffset, inLength);
	// out must have room for the plaintext from outOffset, otherwise arraycopy throws
	// IndexOutOfBoundsException.
	System.arraycopy (decrypted, 0, out, outOffset, decrypted.length);
    }



    /**
     * Clears this RSApkcs1, erasing all security information.  This invalidates this RSApkcs1.
     * */
    public void erase() {
	super.erase();
	// Returns to the PKCS1 default that the no-argument constructor starts with.
	encoding = PKCS1_ENCODING;
	if (label != null)
	    Utils.setArray(label, (byte)0);
	if (digest != null) {
	    // The digest is reset before the reference is dropped, so it keeps no state from the last
	    // operation.
	    digest.init();
	    digest = null;
	}
	if (maskGenerator != null) {
	    maskGenerator.erase();
	    maskGenerator = null;
	}
    }





    /**
     * Performs the core RSA encryption operation using the OAEP or PKCS1
     * encoding mechanisms set in either
     * {@link #initialize(AlgorithmIdentifier, Key, RandomBitsSource)}
     * or in {@link #setAlgID(AlgorithmIdentifier)}. The encrypted result
     * is placed into <TT>out</TT> starting at <TT>outOffset</TT>.
     * @param in Input plaintext data buffer
     * @param inOffset Offset within input data buffer specifying the data to encrypt
     * @param inLength Length of data of data to encrypt
     * @param out Output data buffer for encrypted ciphertext
     * @param outOffset Offset within output data buffer specifying where to place
     * the encrypted ciphertext
     * @exception CipherException         if <TT>initialize</TT> has not yet been called, 
     *                                            the plaintext is too large with respect to the modulus (regardless of
     *                                            selected encoding mechanism), or the encoding fails.
     */


    public void encrypt (byte[] in, int inOffset, int inLength,
			 byte[] out, int outOffset)
	throws CipherException {
	assertEncryption();
	byte[] encrypted;
	encrypted = encrypt (in, inOffset, inLength);
	System.arraycopy (encrypted, 0, out, outOffset, encrypted.length);
    }



    /**
     * Creates an <TT>RSApkcs1</TT> instance configured with the
     * encoding method described by the specified AlgorithmIdentifier.
     * @param anAlgID The AlgorithmIdentifier selecting the encoding method
     * @exception AlgorithmIdentifierException if the AlgorithmIdentifier is not supported
     * @see RSApkcs1#setAlgID(AlgorithmIdentifier)
     */

    public RSApkcs1(AlgorithmIdentifier anAlgID)
	throws AlgorithmIdentifierException {
	// An unsupported AlgID fails here, at construction.
	setAlgorithm(anAlgID);
    }



    private byte[] encodePKCS1 (byte[] M, int k)
	throws CipherException {
	int mLen = M.length;
	// PSLen covers the type octet, the padding and the zero separator, so at least 8 padding
	// octets remain; e.g. k = 127 allows a message of at most 117 octets.
	int PSLen = k - mLen;
	if (PSLen < 10)
	    throw new CipherException("Message too long");

	byte[] data = new byte[k];

	// A public key gives block type 2 with random padding; a private key gives type 1 with 0xFF
	// padding.
	if (((RSAKey)getEncryptionKey()).isPublic()) {
	    RandomBitsSource rBs = getRandomBitsSource();
	    data[0] = 0x02;
	    for (int i = 1; i < PSLen - 1; i++) {
		byte b = rBs.randomByte();
		// Zero padding octets are redrawn, because decodePKCS1 would read a zero as the end of the
		// padding.
		while (b == (byte)0x00)
		    b = rBs.randomByte();
		data[i] = b;
	    }
	} else {
	    data[0] = 0x01;
	    for (int i = 1; i < PSLen - 1; i++) 
		data[i] = (byte)0xFF;
	}

	data[PSLen - 1] = (byte)0;

	System.arraycopy(M, 0, data, PSLen, mLen);
	return data;
    }



    /**
     * Returns the encoding method being used by this RSApkcs1
     * instance. The possible return values are either
     * RSAES-OAEP, RSAES-PKCS1-v1_5, or "Unknown encoding method: " followed
     * by the encoding number.
     * @return algname The encoding method
     */

    public String algName() {
	String name;
	switch (encoding) {
	case PKCS1_ENCODING:
	    name = "RSAES-PKCS1-v1_5";
	    break;
	case OAEP_ENCODING:
	    name = "RSAES-OAEP";
	    break;
	default:
	    name = "Unknown encoding method: " + encoding;
	    break;
	}
	return name;
    }







    /**
     * Single-block operations are refused; only encrypt and decrypt apply the padding.
     */
    public void decryptOp(byte[] in, int inOffset,byte[] out, int outOffset) throws CipherException {
	throw new CipherException("decryptOp illegally used with PKCS1");
    }



    /**
     * Creates a default <TT>RSApkcs1</TT> instance.
     * <BR><B>Long Description</B><HR>
     * The default <TT>RSApkcs1</TT> uses the PKCS1v1.5 padding mechanism.
     * <UL>
     * <LI>The <EMPH>rsaEncryption OID: 1.2.840.113549.1.1.1</EMPH>
     * will be returned by calling getAlgID()
     * <LI>The {@link #algName} is "RSAES-PKCS1-v1_5"
     * <LI>The <TT>getBlockSize()</TT> call will return 0
     * </UL>
     * @see RSApkcs1#getAlgID()
     * @see RSApkcs1#algName()
     * @see RSApkcs1#getBlockSize()
     */

    public RSApkcs1() {
	super();
    }



    /**
     * Decodes a decrypted message encoded using the Optimal Asymmetric
     * Encryption Padding (OAEP) method.
     * @param EM Encoded message to decode
     * @see RSApkcs1#encodeOAEP(byte[], int)
     */

    private byte[] decodeOAEP (byte [] EM)  
	throws CipherException {

	int k = EM.length; 

	if (digest == null)
	    throw new CipherException("The OAEP encoding method requires a MessageDigest instance. " +
				      "The MessageDigest of this instance has been explicitly set to null");
	if (maskGenerator == null)
	    throw new CipherException("The OAEP encoding method requires a MaskGenerator instance. " +
				      "The MaskGenerator of this instance has been explicitly set to null");
	int hLen = digest.getDigestLength();

	// EM must hold at least the seed, the label hash and the 0x01 separator.
	if (k < 2 * hLen + 1)
	    throw new CipherException("Decoding error");

	/* Separate the octet string EM into the octet strings
	   maskedSeed and maskedDB such that:
	   EM = maskedSeed||maskedDB                   */

	byte [] maskedSeed = new byte[hLen];
	System.arraycopy(EM, 0, maskedSeed, 0, hLen);

	byte [] maskedDB = new byte[k - hLen];
	System.arraycopy(EM, hLen, maskedDB, 0, maskedDB.length);

	/* Perform the following:
	   seedMask = MGF(maskedDB, hLen)
	   seed = maskedSeed $xor seedMask
	   dbMask = MGF(seed, k - hLen)
	   DB = maskedDB $xor dbMask */

	byte [] seed, DB;

	try {
	    // Reverses encodeOAEP: the seed is recovered first from the mask of maskedDB, and only
	    // then can DB be unmasked with the mask of the seed.
	    seed = Utils.xor(maskedSeed, maskGenerator.generateMask(maskedDB, hLen));
	    DB = Utils.xor(maskedDB, maskGenerator.generateMask(seed, maskedDB.length));
	} catch (MaskException e) {
	    throw new CipherException(e.getMessage());
	}

	/* Verify that DB = LHash || PS || 0x01 || M, where
	   LHash is the digest of the label */

	byte [] LHash;
	LHash = new byte[hLen];
	System.arraycopy(DB, 0, LHash, 0, hLen);
	digest.init();
	if (label != null) {
	    digest.update(label);
	}
	digest.computeCurrent();
	// MessageDigest.isEqual is used so the comparison does not stop at the first differing octet.
	boolean hashMatches = java.security.MessageDigest.isEqual(LHash, digest.getDigestBits());

	int i = 0;
	int looking = 1;
	int invalid = 0;

	// The scan runs over every octet of DB with no early exit, so it takes the same path whatever
	// the padding holds.
	for (int j = hLen; j < DB.length; j++) {
	    int b = DB[j] & 0xFF;
	    // Top bit of b - 1 is set only for b == 0 (b is 0..255), so isZero is 1 or 0 without a
	    // branch; e.g. b = 0 gives -1 >>> 31 = 1, b = 5 gives 4 >>> 31 = 0.
	    int isZero = (b - 1) >>> 31;
	    // Same trick on b ^ 0x01, which is zero only when b == 1.
	    int isOne = ((b ^ 0x01) - 1) >>> 31;
	    // Adds j only for the first 0x01, because looking drops to 0 right after it; i ends as the
	    // separator index.
	    i += looking * isOne * j;
	    // Any octet other than 0x00 or 0x01 before the separator marks the block invalid.
	    invalid |= looking & (1 - isZero) & (1 - isOne);
	    looking &= (1 - isOne);
	}

	// All three checks are combined only after the full scan, so every failure gives the same
	// message; looking == 1 means no 0x01 separator was found.
	if (!hashMatches | looking == 1 | invalid == 1)
	    throw new CipherException("Decoding error");

	// Message is everything after the separator; e.g. DB length 107 with separator at 40 gives 66
	// octets.
	byte[] M = new byte[DB.length - i - 1];

	System.arraycopy(DB, i + 1,
			 M, 0, M.length);

	return M;
    }


    public void setDecryptionKey(Key key) throws InvalidKeyException {
	// Key type is checked before it is passed on.
	if (!(key instanceof RSAPublicKey) && !(key instanceof RSAPrivateKey))
	    throw new InvalidKeyException("Key must be an instance of RSAPublicKey or RSAPrivateKey");
	super.setDecryptionKey(key);
    }


    /**
     * Sets the AlgorithmIdentifier to configure either the
     * the Optimal Asymmetric Encryption Padding (OAEP) encoding mechanism,
     * or the PKCS1 encoding mechanism.
     * If the specified AlgorithmIdentifier is AlgID.rsaEncryption,
     * then the PKCS1 encoding mechanism will be configured. If the 
     * specified AlgorithmIdentifier is an RSAES-OAEP AlgorithmIdentifier
     * whose pSourceFunc is pSpecified, the OAEP encoding mechanism will
     * be configured.
     * Otherwise an <CODE>AlgorithmIdentifierException</CODE> will be thrown.
     * @see AlgorithmIdentifier
     * @see OAEPAlgorithmIdentifier
     * @see AlgID
     */

    public void setAlgID(AlgorithmIdentifier anAlgID) 
	throws AlgorithmIdentifierException {
	setAlgorithm(anAlgID);
	releaseOp();
    }



    private void setAlgorithm(AlgorithmIdentifier anAlgID) 
	throws AlgorithmIdentifierException {
	OAEPAlgorithmIdentifier anOAEPAlgID;
	ASN1Object anASN1Object;
	// Only rsaEncryption and RSAES-OAEP OIDs are accepted.
	if (!anAlgID.getOID().equals(AlgID.rsaEncryption.getOID())) {
	    if (!anAlgID.getOID().equals(OAEPAlgorithmIdentifier.RSAES_OAEP)) 
		throw new AlgorithmIdentifierException("Unsupported AlgorithmIdentifier: " + anAlgID);
	
	    // A plain AlgorithmIdentifier with the OAEP OID gets its parameters parsed as OAEP.
	    if (anAlgID instanceof OAEPAlgorithmIdentifier)
		anOAEPAlgID = (OAEPAlgorithmIdentifier)anAlgID;
	    else
		anOAEPAlgID = new OAEPAlgorithmIdentifier(anAlgID.getParameters());

	    AlgorithmIdentifier pSourceFunc = anOAEPAlgID.getPSourceFunc();

	    if (!pSourceFunc.getOID().equals(OAEPAlgorithmIdentifier.P_SPECIFIED))
		throw new AlgorithmIdentifierException("Only pSpecified AlgIDs are supported for OAEP encoding");

	    anASN1Object = pSourceFunc.getParameters();
	    if (!(anASN1Object instanceof ASN1OctetString))
		throw new AlgorithmIdentifierException("pSourceFunc parameters must be an instance of ASN1OctetString");
	    // The label comes only from pSpecified parameters encoded as an octet string.
	    label = ((ASN1OctetString)anASN1Object).getValue();



	    digest = MessageDigest.getInstance(anOAEPAlgID.getHashFunc());
	    maskGenerator = MaskGenerator.getInstance(anOAEPAlgID.getMaskGenFunc());
	    encoding = OAEP_ENCODING;
	} else {
	    // PKCS1 encoding
	    if ((anAlgID.getParameters() != null) && !(anAlgID.getParameters() instanceof ASN1Null))
		throw new AlgorithmIdentifierException("The rsaEncryption OID must be accompanied by NULL parameters");
	    encoding = PKCS1_ENCODING;
	}
	
    }




    public void setEncryptionKey(Key key) throws InvalidKeyException {
	if (!(key instanceof RSAPublicKey) && !(key instanceof RSAPrivateKey))
	    throw new InvalidKeyException("Key must be an instance of RSAPublicKey or RSAPrivateKey");
	super.setEncryptionKey(key);
    }

    

    /** Performs the core RSA encryption operation using the OAEP or PKCS1
     * encoding mechanisms set in either
     * {@link #initialize(AlgorithmIdentifier, Key, RandomBitsSource)}
     * or in {@link #setAlgID(AlgorithmIdentifier)}. 
     */


    public byte[] encrypt (byte[] in, int inOffset, int inLength, boolean full)
	throws CipherException {
	assertEncryption();
	byte[] M;
	BigInteger nb;
	RSAKey akey = (RSAKey)(getEncryptionKey());

	nb = akey.getModulus();


	int k = Utils.length(nb);
	M = new byte[k - 1];
	if (inOffset == 0 && inLength == in.length) {
	    M = in;
	} else {
	    M = new byte[inLength];
	    System.arraycopy (in, inOffset, M, 0, inLength);
	}

	try {
	    switch (encoding) {
	    case OAEP_ENCODING:
		// Encoding to k - 1 octets leaves the value below the modulus, as if it had a leading zero
		// octet.
		M = encodeOAEP (M, k - 1);
		break;
	    case PKCS1_ENCODING:
		M = encodePKCS1(M, k - 1);
		break;
	    default:
		throw new CipherException("Unknown encoding method: " + encoding);
	    }
	} catch (CipherException e) {
	    // Every encoding failure, including an unconfigured digest or mask generator, surfaces as
	    // "Message too long".
	    throw new CipherException("Message too long");
	}
	BigInteger MBignum = new BigInteger (1, M);
	RSA engine = new RSA();
	engine.setKey(akey);
	MBignum = engine.performOp(MBignum);
	byte[] o1 =  Utils.toByteArray(MBignum);
	// Right-aligned into k octets, so the ciphertext is always the length decrypt requires.
	byte[] o = new byte[k];
	System.arraycopy(o1, 0, o, 
			 (o.length - o1.length), o1.length);
	return o;
    }





    public void encryptOp(byte[] in, int inOffset,byte[] out, int outOffset) throws CipherException {
	throw new CipherException("encryptOp illegally used with PKCS1");
    }





    /**
     * Decodes a decrypted message encoded using the PKCS1 method.
     * @see RSApkcs1#encodePKCS1(byte[], int)
     */

    private byte [] decodePKCS1 (byte [] data)
	throws CipherException {
	int i = 1;
	int k = data.length;
	// Shorter blocks cannot hold the type octet, 8 padding octets and the separator.
	if (k < 10 || !(data[0] == 0x01 || data[0] == 0x02))
	    throw new CipherException("Decoding error");

	// Block type must match the key: type 1 is accepted only with a public key, type 2 only with a
	// private key.
	if (data[0] == 0x01 && !((RSAKey)getDecryptionKey()).isPublic()) {
	    throw new CipherException("Decoding error");
	}

	if (data[0] == 0x02 && ((RSAKey)getDecryptionKey()).isPublic()) {
	    throw new CipherException("Decoding error");
	}

	if (data[0] == 0x01) {
	    while (i < k && data[i] != (byte)0x00) {
		if ((data[i] & 0xFF) != 0xFF) 
		    throw new CipherException("Decoding error");
		i++;
	    }
	} else  {
	    while (i < k && data[i] != (byte)0x00) 
		i++;
	}

	// i == k means no zero separator was found; i < 9 means fewer than 8 padding octets, since
	// padding spans indices 1 to i - 1.
	if (i == k || i < 9)
	    throw new CipherException("Decoding error");

	byte [] result = new byte[k - i - 1];
	System.arraycopy(data, i + 1, result, (0), result.length);
	return result;
    }








    /**
     * Returns 0
     */

    public int blockSize() {
	return 0;
    }


    public void initialize(AlgorithmIdentifier anAlgID,
			   Key aKey) 
	throws AlgorithmIdentifierException,
	       InvalidKeyException {


	if (aKey == null)
	    throw new InvalidKeyException("Key cannot be null");
	if (!(aKey instanceof RSAPublicKey) && !(aKey instanceof RSAPrivateKey))
	    throw new InvalidKeyException("Key must be an instance of RSAPublicKey or RSAPrivateKey");

	setAlgorithm(anAlgID);
	super.erase();
	key = (Key)(aKey.clone());
	decryptionKey = key;
	encryptionKey = key;
	releaseOp();
	rbs = null;
    }






}
