// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.ASN1;

/** An ASN.1 OBJECT IDENTIFIER in dotted form; equal when the dotted values are equal. */
public class ASN1ObjectID extends ASN1Object {
    private final String oid;

    public ASN1ObjectID(String oid) {
        if (oid == null || !oid.matches("\\d+(\\.\\d+)+"))
            throw new IllegalArgumentException("Not a dotted object identifier: " + oid);
        this.oid = oid;
    }

    public boolean equals(Object o) {
        return o instanceof ASN1ObjectID && ((ASN1ObjectID) o).oid.equals(oid);
    }

    public int hashCode() {
        return oid.hashCode();
    }

    public String toString() {
        return oid;
    }
}
