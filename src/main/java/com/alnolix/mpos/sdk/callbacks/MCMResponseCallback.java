package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.utils.MCMResponse;

/**
 * Callback used to hand the response of an HTTP request back to the SDK.
 */
public interface MCMResponseCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param response the HTTP response
     */
    void done(final MCMResponse response);
}
