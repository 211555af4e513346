package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to get the serial number of the payment device.
 */
public interface GetSerialNumberCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param serialNumber the serial number
     */
    void done(final Integer responseCode, final String serialNumber);
}
