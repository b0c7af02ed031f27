package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1ObjectID;
import com.ixvetro.utils.OIDManager;

/** Class which generates a new symmetric key to be used with
    a symmetric encryption algorithm.
    This class may be used by specifing the desired algorithm (by using
    {@link #getInstance(AlgorithmIdentifier)}),
    or by sub-classing this class.
 */

public class SymmetricKeyGenerator {
    private int keyLength;
    protected static final int DES_DEFAULT_LENGTH = 8;
    protected static final int DES_EDE3_DEFAULT_LENGTH = 24;
    protected static final int ARCFOUR_DEFAULT_LENGTH = 16;
    protected static final int RC2_DEFAULT_LENGTH = 16;
    protected static final int BLOWFISH_DEFAULT_LENGTH = 16;
    protected AlgorithmIdentifier algID;



    /** Generates a SymmetricKey. The Algorithm ID set
	either through {@link #getInstance(AlgorithmIdentifier)} or
	{@link #setAlgID(AlgorithmIdentifier)} is used to
	determine the key length used.
    */

  public SymmetricKey generateKey() {
      return generateKey(RandomBitsSource.getDefault());
    }





  public SymmetricKey generateKey(int keyLength) {
      return generateKey(RandomBitsSource.getDefault(), keyLength);
  }




  // DES keys are regenerated until they are neither weak, semi-weak nor possibly weak
  public SymmetricKey generateKey(RandomBitsSource theRBS, int aKeyLength) {
      byte [] key = new byte[aKeyLength];
      // algID must already be set through setAlgID or getInstance; the length argument overrides
      // the one chosen there.
      ASN1ObjectID anOID = algID.getOID();
      if (anOID.equals(AlgID.desCBC.getOID()) ||
	  anOID.equals(AlgID.desECB.getOID()) || 
	  anOID.equals(AlgID.DES_EDE3_CBC.getOID()) || 
	  anOID.equals(AlgID.DES_EDE3_ECB.getOID())) {
	  // No retry limit; the loop ends only when a key passes all three checks.
	  do {
	      theRBS.randomBytes(key);
	      DESKey dkey = new DESKey(key, algID);
	      // Parity is set before the weakness checks, so they test the key exactly as it is
	      // returned.
	      dkey.setParity(1);
	      if (!dkey.isWeak() && !dkey.isSemiWeak() && !dkey.isPossiblyWeak())
		  return dkey;
	  } while (true);
      } else {
	  theRBS.randomBytes(key);
	  return new SymmetricKey(key, algID);
      }
  }    
  

  
  
  /** Informs this SymmetricKeyGenerator to generate keys to be
      used with the specified algorithm.
      @param algID The AlgorithmIdentifier describing the desired algorithm
      @exception AlgorithmIdentifierException If the algID is invalid
   */

  public void setAlgID(AlgorithmIdentifier algID) throws AlgorithmIdentifierException  {
      ASN1ObjectID theOID = algID.getOID();
      if (theOID.equals(AlgID.RC2_CBC.getOID())) {
	  int ekl = 0;
	  if (algID instanceof RC2AlgorithmIdentifier) {
	      ekl = ((RC2AlgorithmIdentifier)algID).getEffectiveKeyLength();
	      // Effective key length is in bits; e.g. 128 gives 16 octets, 40 gives 5.
	      ekl /= 8;
	  } 
	  // Zero, which also comes from a non-RC2AlgorithmIdentifier or fewer than 8 bits, falls back
	  // to 16 octets.
	  keyLength = ekl > 0 ? ekl : RC2_DEFAULT_LENGTH;
      } else if (theOID.equals(AlgID.desCBC.getOID()) ||
		 theOID.equals(AlgID.desECB.getOID())) {
	  keyLength = DES_DEFAULT_LENGTH;
      } else if (theOID.equals(AlgID.DES_EDE3_CBC.getOID()) ||
		 theOID.equals(AlgID.DES_EDE3_ECB.getOID())) {
	  keyLength = DES_EDE3_DEFAULT_LENGTH;
      } else if (theOID.equals(AlgID.blowfishECB.getOID()) ||
		 theOID.equals(AlgID.blowfishCBC.getOID())) {
	  keyLength = BLOWFISH_DEFAULT_LENGTH;
      } else if (theOID.equals(AlgID.RC4.getOID())) {
	  keyLength = ARCFOUR_DEFAULT_LENGTH;
      } else if (theOID.equals(AlgID.aes128_ECB.getOID()) ||
		 theOID.equals(AlgID.aes128_CBC.getOID())) {
	  keyLength = 16;
      } else if (theOID.equals(AlgID.aes192_ECB.getOID()) ||
		 theOID.equals(AlgID.aes192_CBC.getOID())) {
	  keyLength = 24;
      } else if (theOID.equals(AlgID.aes256_ECB.getOID()) ||
		 theOID.equals(AlgID.aes256_CBC.getOID())) {
	  keyLength = 32;
      } else {
	  throw new AlgorithmIdentifierException("unknown symmetric key algorithm");
      }
      // Stored only once the OID is recognised; an unknown OID throws and leaves the previous
      // algID and length.
      this.algID = algID;
  }


  
  /**
   * Generates a SymmetricKey of the key length determined by the
   * AlgorithmIdentifier, using the specified RandomBitsSource.
   */
  
  public SymmetricKey generateKey(RandomBitsSource theRBS) {
      return generateKey(theRBS, keyLength);
  }

  static byte[] generateRandomBytes(RandomBitsSource aRandomBitsSource, int ekl) {
    byte[] theRandomBytes = new byte[ekl];
    aRandomBitsSource.randomBytes(theRandomBytes);
    return theRandomBytes;
  }
  
  

  /**
   * Returns the AlgorithmIdentifer that this generator was set to use.
   * @return The AlgorithmIdentifier used by this Symmetric Key Generator
   * @see #getInstance(AlgorithmIdentifier)
   */

  public AlgorithmIdentifier getAlgID() {
      return algID;
  }







  /**
   * Tries to find an SymmetricKeyGenerator that can generate
   * keys for use with the specific algorithm specified by the AlgorithmIdentifier
   * @return A SymmetricKeyGenerator for the specified algorithm
   * @exception IllegalArgumentException <TT>IllegalArgumentException</TT> If the
   * specific generator could not be found, or the specific generator could not be instantiated
   */


  public static SymmetricKeyGenerator getInstance(AlgorithmIdentifier algID) throws IllegalArgumentException {
    Class c;
    SymmetricKeyGenerator theSymmetricKeyGenerator;
      c = OIDManager.getOIDManager().getMapping(algID.getOID(), "symmetricKeyGenerator");
      if (c == null)
	throw new IllegalArgumentException("Can not find a symmetric key generator for this algorithm ID.");
      try {
	// The mapped class needs an accessible no-argument constructor, otherwise an
	// IllegalArgumentException is thrown.
	theSymmetricKeyGenerator = (SymmetricKeyGenerator)c.newInstance();
	// setAlgID runs here, so an OID with a mapping but no known key length fails as
	// IllegalArgumentException.
	theSymmetricKeyGenerator.setAlgID(algID);
  	return theSymmetricKeyGenerator;
      } catch (IllegalAccessException e) {
	throw new IllegalArgumentException("Unable to access " + c
					   + ":" + e.toString());
      } catch (InstantiationException e) {
	throw new IllegalArgumentException("Unable to instantiate " + c
					   + ":" + e.toString());
      } catch (ClassCastException e) {
	throw new IllegalArgumentException(e.toString());
      } catch (AlgorithmIdentifierException e) {
	  throw new IllegalArgumentException(e.toString());
      }
  }


}
