/*
 * Holds a required key serial number and an optional encrypted track; isRoamE2E reports whether
 * the track is present.
 */
package com.valnetia.roamreaderunifiedapi.data;

public final class EncryptedDataStatusResponse {

    /**
     * Encrypted track value.
     */
    public final String encryptedTrack;

    /**
     * Key serial number.
     */
    public final String ksn;

    /**
     * A null ksn throws IllegalArgumentException; a null encryptedTrack is accepted and makes
     * isRoamE2E return false.
     */
    public EncryptedDataStatusResponse(final String ksn, final String encryptedTrack) {
        if (ksn == null) {
            throw new IllegalArgumentException();
        }
        this.ksn = ksn;
        this.encryptedTrack = encryptedTrack;
    }

    public String getEncryptedTrack() {
        return this.encryptedTrack;
    }

    public String getKSN() {
        return this.ksn;
    }

    public boolean isRoamE2E() {
        return this.getEncryptedTrack() != null;
    }
}
