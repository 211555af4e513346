package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to get the battery percentage and charging status.
 */
public interface GetBatteryLevelWithChargingStatusCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param isCharging true, if the device is charging, false otherwise
     * @param level the battery percentage
     */
    void done(Integer responseCode, boolean isCharging, Integer level);
}
