package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to retrieve a tip amount.
 */
public interface RetrieveTipAmountCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param tipAmount the entered tip amount
     */
    void done(final Integer responseCode, final Integer tipAmount);
}
