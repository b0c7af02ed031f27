// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.ASN1;

/** The ASN.1 NULL value. */
public class ASN1Null extends ASN1Object {

    public String toString() {
        return "NULL";
    }
}
