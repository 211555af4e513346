package com.valnetia.roamreaderunifiedapi.data;

/**
 * A certification authority public key for the reader, named by RID and key index (both hex).
 */
public class PublicKey {

    public final String rid;
    public final String caPublicKeyIndex;
    public final String modulus;
    public final String exponent;

    public PublicKey(String rid, String caPublicKeyIndex, String modulus, String exponent) {
        this.rid = rid;
        this.caPublicKeyIndex = caPublicKeyIndex;
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public String getRID() {
        return rid;
    }

    public String getCAPublicKeyIndex() {
        return caPublicKeyIndex;
    }

    /**
     * The key as the data of a submit command: RID, index, modulus length (two bytes) and modulus,
     * exponent length (one byte) and exponent.
     */
    public String getFormattedString() {
        return rid + caPublicKeyIndex
                + String.format("%04X", modulus.length() / 2) + modulus
                + String.format("%02X", exponent.length() / 2) + exponent;
    }
}
