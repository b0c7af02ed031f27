// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1Null;
import com.ixvetro.ASN1.ASN1ObjectID;

/** AlgorithmIdentifiers of standard algorithms, by their public OIDs. */
public final class AlgID {
    public static final AlgorithmIdentifier rsaEncryption = id("1.2.840.113549.1.1.1", true);
    public static final AlgorithmIdentifier sha1 = id("1.3.14.3.2.26", true);
    public static final AlgorithmIdentifier desECB = id("1.3.14.3.2.6", false);
    public static final AlgorithmIdentifier desCBC = id("1.3.14.3.2.7", false);
    /** OIW desEDE: no ECB-specific OID is standardized for triple DES. */
    public static final AlgorithmIdentifier DES_EDE3_ECB = id("1.3.14.3.2.17", false);
    public static final AlgorithmIdentifier DES_EDE3_CBC = id("1.2.840.113549.3.7", false);
    public static final AlgorithmIdentifier RC2_CBC = id("1.2.840.113549.3.2", false);
    public static final AlgorithmIdentifier RC4 = id("1.2.840.113549.3.4", false);
    public static final AlgorithmIdentifier blowfishECB = id("1.3.6.1.4.1.3029.1.1", false);
    public static final AlgorithmIdentifier blowfishCBC = id("1.3.6.1.4.1.3029.1.2", false);
    public static final AlgorithmIdentifier aes128_ECB = id("2.16.840.1.101.3.4.1.1", false);
    public static final AlgorithmIdentifier aes128_CBC = id("2.16.840.1.101.3.4.1.2", false);
    public static final AlgorithmIdentifier aes192_ECB = id("2.16.840.1.101.3.4.1.21", false);
    public static final AlgorithmIdentifier aes192_CBC = id("2.16.840.1.101.3.4.1.22", false);
    public static final AlgorithmIdentifier aes256_ECB = id("2.16.840.1.101.3.4.1.41", false);
    public static final AlgorithmIdentifier aes256_CBC = id("2.16.840.1.101.3.4.1.42", false);

    private AlgID() {
    }

    private static AlgorithmIdentifier id(String oid, boolean nullParameters) {
        return new AlgorithmIdentifier(new ASN1ObjectID(oid), nullParameters ? new ASN1Null() : null);
    }
}
