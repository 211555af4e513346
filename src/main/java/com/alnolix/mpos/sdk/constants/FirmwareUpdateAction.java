package com.alnolix.mpos.sdk.constants;

/**
 * Possible values for the FirmwareUpdate Action
 */
public enum FirmwareUpdateAction {
    /**
     * Unknown
     */
    Unknown,
    /**
     * Firmware update is required
     */
    Required,
    /**
     * Firmware update is optional
     */
    Optional,
    /**
     * No firmware update
     */
    No,
}
