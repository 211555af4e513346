package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.UserProfile;

/**
 * Callback used to refresh the user session.
 */
public interface RefreshUserSessionCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param userProfile the profile of the user
     */
    void done(final Integer responseCode, final UserProfile userProfile);
}
