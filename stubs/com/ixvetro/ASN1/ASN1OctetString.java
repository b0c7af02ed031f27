// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.ASN1;

/** An ASN.1 OCTET STRING. The value is copied in and out, so callers can erase their copy. */
public class ASN1OctetString extends ASN1Object {
    private final byte[] value;

    public ASN1OctetString(byte[] value) {
        this.value = value == null ? null : value.clone();
    }

    public byte[] getValue() {
        return value == null ? null : value.clone();
    }
}
