package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to set the security questions.
 */
public interface SetSecurityQuestionsCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     */
    void done(final Integer responseCode);
}
