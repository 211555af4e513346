package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to wait for the card to be removed from the payment device.
 */
public interface WaitForCardRemovalCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     */
    void done(final Integer responseCode);
}
