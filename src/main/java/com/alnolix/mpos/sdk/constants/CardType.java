package com.alnolix.mpos.sdk.constants;

/**
 * Possible card types.
 */
public enum CardType {
    /**
     * Card type is not available.
     */
    Unknown,
    /**
     * The card is American Express.
     */
    AMEX,
    /**
     * The card is Discover.
     */
    Discover,
    /**
     * The card is MasterCard.
     */
    MasterCard,
    /**
     * The card is VISA.
     */
    VISA,
    /**
     * The card is JCB
     */
    JCB,
    /**
     * The card is Diners
     */
    Diners,
    /**
     * The card is Maestro
     */
    Maestro,
}
