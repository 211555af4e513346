package com.alnolix.mpos.sdk.constants;

/**
 * Possible card verification method options.
 */
public enum CardVerificationMethod {
    /**
     * No verification method.
     */
    None,
    /**
     * Verification with PIN.
     */
    Pin,
    /**
     * Verification with Signature.
     */
    Signature,
    /**
     * Verification with PIN and Signature.
     */
    PinAndSignature,
}
