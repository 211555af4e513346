package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.constants.FirmwareUpdateAction;
import com.alnolix.mpos.sdk.data.FirmwareInfo;

/**
 * Callback used to check whether a firmware update is available for the payment device.
 */
public interface CheckFirmwareUpdateCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param updateAction whether an update is required, optional or not needed
     * @param firmwareInfo information on the available firmware
     */
    void done(final Integer responseCode, final FirmwareUpdateAction updateAction, final FirmwareInfo firmwareInfo);
}
