package com.alnolix.mpos.sdk.callbacks;

import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;

/**
 * Callback used to hand the application chosen for a card with several payment applications back to the SDK.
 */
public interface ApplicationSelectionCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param applicationIdentifier the selected application
     */
    void done(final ApplicationIdentifier applicationIdentifier);
}
