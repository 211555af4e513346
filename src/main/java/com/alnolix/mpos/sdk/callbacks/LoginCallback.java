package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.UserProfile;

/**
 * Callback used to log in the user.
 */
public interface LoginCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param userProfile the profile of the logged in user
     */
    void done(final Integer responseCode, final UserProfile userProfile);
}
