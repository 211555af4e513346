package com.alnolix.mpos.sdk.constants;

/**
 * Possible application selection options.
 */
public enum ApplicationSelectionOption {
    /**
     * The list is displayed on an external device (e.g. terminal).
     */
    ExternalDevice,
    /**
     * The list is displayed on the PIN pad.
     */
    PinPad,
}
