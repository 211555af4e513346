package com.alnolix.mpos.sdk.constants;

/**
 * Possible values for the POS entry source 
 */
public enum POSEntrySource {
    /**
     * Unknown
     */
    Unknown,
    /**
     * Card data entered by Semi integration mPOS Operator
     */
    Mobile,
    /**
     * Card data entered in a secure PairedReader or Tablet UX
     */
    Secure,
    /**
     * Card data entered in the trusted environment and secure. 
     */
    Device,
    /**
     * Card data entered anywhere in a direct mode integration
     */
    Direct,
}
