package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to set up the payment device, with progress updates.
 */
public interface DeviceSetupWithProgressCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     */
    void done(final Integer responseCode);

    /**
     * Reports the progress of the device setup.
     * @param current the current setup step
     * @param total the total number of setup steps
     */
    void setupProgress(final int current, final int total);
}
