package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to set the email receipt information.
 */
public interface SetEmailReceiptInfoCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     */
    void done(final Integer responseCode);
}
