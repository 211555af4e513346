package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to read magnetic card data.
 */
public interface ReadMagneticCardDataCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param trackData the card track data
     */
    void done(final Integer responseCode, final String trackData);
}
