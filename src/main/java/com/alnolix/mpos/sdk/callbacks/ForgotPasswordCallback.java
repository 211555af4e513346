package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to request a password reset.
 */
public interface ForgotPasswordCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     */
    void done(final Integer responseCode);
}
