package com.alnolix.mpos.sdk.constants;

/**
 * Possible values for the card entry method.
 */
public enum POSEntryMode {
    /**
     * Unknown
     */
    Unknown,
    /**
     * Card entered manually.
     */
    Keyed,
    /**
     * Contact EMV transaction.
     */
    ContactEMV,
    /**
     * Contactless EMV transaction.
     */
    ContactlessEMV,
    /**
     * Contactless MSR transaction.
     */
    ContactlessMSR,
    /**
     * MSR swiped transaction.
     */
    MagStripe,
    /**
     * MSR swiped transaction falling back from Contact EMV.
     */
    MagStripeEMVFail,
    /**
     * Card entered manually on a mobile device and processed via a gateway.
     */
    VirtualTerminal,
    /**
     * Contactless transaction tokenized by a mobile device.
     */
    Token,
    /**
     * Card entered manually following a swipe fail.
     */
    KeyedSwipeFail

}
