// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.ASN1;

/** Base type of ASN.1 values, e.g. the parameters of an AlgorithmIdentifier. */
public abstract class ASN1Object {
}
