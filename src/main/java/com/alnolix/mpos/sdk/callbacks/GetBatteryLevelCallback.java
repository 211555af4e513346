package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to get the battery percentage.
 */
public interface GetBatteryLevelCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param level the battery percentage
     */
    void done(final Integer responseCode, final Integer level);
}
