package com.alnolix.mpos.sdk.constants;

/**
 * Possible values for the reversal reason.
 */
public enum ReversalReason {
    /**
     * Unknown
     */
    Unknown,
    /**
     * Transaction reversal by Void.
     */
    Void,
    /**
     * Transaction reversal by customer cancellation.
     */
    CustomerCancelled,
    /**
     * Transaction reversal by timeout from PinPad.
     */
    Timeout,
    /**
     * Transaction reversal by failure from PinPad.
     */
    Failure,
    /**
     * Transaction reversal by card removal.
     */
    CardRemoved,
    /**
     * Transaction reversal by chip decline.
     */
    ChipDecline,
    /**
     * Transaction reversal by PinPad error.
     */
    PinPadError,
}
