package com.alnolix.mpos.sdk.constants;

/**
 * Possible transaction tender types.
 */
public enum TenderType {
    /**
     * Unknown tender type
     */
    Unknown,
    /**
     * Cash transaction.
     */
    Cash,
    /**
     * Credit card transaction.
     */
    Credit,
    /**
     * Debit card transaction.
     */
    Debit,
}
