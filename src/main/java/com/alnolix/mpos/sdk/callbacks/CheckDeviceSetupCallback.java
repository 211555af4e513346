package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to check whether the payment device needs a setup.
 */
public interface CheckDeviceSetupCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param isSetupRequired true if the device needs a setup
     */
    void done(final Integer responseCode, final Boolean isSetupRequired);
}
