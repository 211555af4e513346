package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.FirmwarePackageInfo;

/**
 * Callback used to get firmware package informations.
 */
public interface GetFirmwarePackageInfoCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param firmwarePackageInfo firmware package information
     */
    void done(final Integer responseCode, final FirmwarePackageInfo firmwarePackageInfo);
}
