// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1Object;
import com.ixvetro.ASN1.ASN1ObjectID;

/** An algorithm OID with its optional parameters (null when absent). */
public class AlgorithmIdentifier extends ASN1Object {
    private final ASN1ObjectID oid;
    private final ASN1Object parameters;

    public AlgorithmIdentifier(ASN1ObjectID oid, ASN1Object parameters) {
        this.oid = oid;
        this.parameters = parameters;
    }

    public ASN1ObjectID getOID() {
        return oid;
    }

    public ASN1Object getParameters() {
        return parameters;
    }

    public String toString() {
        return parameters == null ? oid.toString() : oid + " " + parameters;
    }
}
