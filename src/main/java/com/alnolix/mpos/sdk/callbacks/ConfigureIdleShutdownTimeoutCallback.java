package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to configure the idle shutdown timeout of the payment device.
 */
public interface ConfigureIdleShutdownTimeoutCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     */
    void done(final Integer responseCode);
}
