// Stand-in for a missing part of the com.ixvetro toolkit, written from its callers in RSApkcs1/SymmetricKeyGenerator.
package com.ixvetro.utils;

import com.ixvetro.ASN1.ASN1ObjectID;
import com.ixvetro.crypto.AlgID;
import com.ixvetro.crypto.AlgorithmIdentifier;
import com.ixvetro.crypto.SymmetricKeyGenerator;

import java.util.HashMap;
import java.util.Map;

/** Maps algorithm OIDs to the classes implementing a service, such as "symmetricKeyGenerator". */
public final class OIDManager {
    private static final OIDManager INSTANCE = new OIDManager();
    private final Map<String, Map<ASN1ObjectID, Class<?>>> services = new HashMap<>();

    private OIDManager() {
        Map<ASN1ObjectID, Class<?>> generators = new HashMap<>();
        for (AlgorithmIdentifier id : new AlgorithmIdentifier[] {
                AlgID.desCBC, AlgID.desECB, AlgID.DES_EDE3_CBC, AlgID.DES_EDE3_ECB,
                AlgID.RC2_CBC, AlgID.RC4, AlgID.blowfishECB, AlgID.blowfishCBC,
                AlgID.aes128_ECB, AlgID.aes128_CBC, AlgID.aes192_ECB, AlgID.aes192_CBC,
                AlgID.aes256_ECB, AlgID.aes256_CBC})
            generators.put(id.getOID(), SymmetricKeyGenerator.class);
        services.put("symmetricKeyGenerator", generators);
    }

    public static OIDManager getOIDManager() {
        return INSTANCE;
    }

    /** Returns the class providing the service for the OID, or null if there is none. */
    public Class<?> getMapping(ASN1ObjectID oid, String service) {
        Map<ASN1ObjectID, Class<?>> classes = services.get(service);
        return classes == null ? null : classes.get(oid);
    }
}
