package com.alnolix.mpos.sdk.constants;

/**
 * Possible values for PIN Bypass and Signature Bypass
 */
public enum ConfigOptions {
    /**
     * Listed first, so its ordinal() is 0; entries added above shift every ordinal.
     */
    Unknown,
    /**
     * Disable
     */
    Off,
    /**
     * Default behavior
     */
    Optional,
    /**
     * Enable
     */
    Required,
}
