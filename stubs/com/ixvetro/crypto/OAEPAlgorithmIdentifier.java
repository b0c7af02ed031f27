// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.crypto;

import com.ixvetro.ASN1.ASN1Null;
import com.ixvetro.ASN1.ASN1Object;
import com.ixvetro.ASN1.ASN1ObjectID;
import com.ixvetro.ASN1.ASN1OctetString;

/** The id-RSAES-OAEP AlgorithmIdentifier. Absent functions take the PKCS #1 defaults:
    SHA-1, MGF1 with SHA-1 and pSpecified with an empty label. */
public class OAEPAlgorithmIdentifier extends AlgorithmIdentifier {
    /** id-RSAES-OAEP */
    public static final ASN1ObjectID RSAES_OAEP = new ASN1ObjectID("1.2.840.113549.1.1.7");
    /** id-pSpecified */
    public static final ASN1ObjectID P_SPECIFIED = new ASN1ObjectID("1.2.840.113549.1.1.9");

    public OAEPAlgorithmIdentifier(AlgorithmIdentifier hashFunc, AlgorithmIdentifier maskGenFunc,
                                   AlgorithmIdentifier pSourceFunc) {
        super(RSAES_OAEP, new Parameters(hashFunc, maskGenFunc, pSourceFunc));
    }

    /** Builds the identifier from the parameters of an id-RSAES-OAEP AlgorithmIdentifier. */
    public OAEPAlgorithmIdentifier(ASN1Object parameters) throws AlgorithmIdentifierException {
        super(RSAES_OAEP, toParameters(parameters));
    }

    public AlgorithmIdentifier getHashFunc() {
        return ((Parameters) getParameters()).hashFunc;
    }

    public AlgorithmIdentifier getMaskGenFunc() {
        return ((Parameters) getParameters()).maskGenFunc;
    }

    public AlgorithmIdentifier getPSourceFunc() {
        return ((Parameters) getParameters()).pSourceFunc;
    }

    private static Parameters toParameters(ASN1Object parameters) throws AlgorithmIdentifierException {
        if (parameters == null || parameters instanceof ASN1Null)
            return new Parameters(null, null, null);
        if (parameters instanceof Parameters)
            return (Parameters) parameters;
        throw new AlgorithmIdentifierException("Unsupported RSAES-OAEP parameters: " + parameters);
    }

    /** RSAES-OAEP-params: the hash, mask generation and label source functions. */
    static final class Parameters extends ASN1Object {
        final AlgorithmIdentifier hashFunc;
        final AlgorithmIdentifier maskGenFunc;
        final AlgorithmIdentifier pSourceFunc;

        Parameters(AlgorithmIdentifier hashFunc, AlgorithmIdentifier maskGenFunc, AlgorithmIdentifier pSourceFunc) {
            this.hashFunc = hashFunc != null ? hashFunc : AlgID.sha1;
            this.maskGenFunc = maskGenFunc != null ? maskGenFunc : new AlgorithmIdentifier(MaskGenerator.MGF1, AlgID.sha1);
            this.pSourceFunc = pSourceFunc != null ? pSourceFunc
                : new AlgorithmIdentifier(P_SPECIFIED, new ASN1OctetString(new byte[0]));
        }

        public String toString() {
            return "{" + hashFunc + ", " + maskGenFunc + ", " + pSourceFunc + "}";
        }
    }
}
