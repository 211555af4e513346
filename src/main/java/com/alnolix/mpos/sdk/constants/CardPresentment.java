package com.alnolix.mpos.sdk.constants;

/**
 * Possible value for the card presentment.
 */
public enum CardPresentment {
    /**
     * Unknown
     */
    Unknown,
    /**
     * Original authorization.
     */
    Original,
    /**
     * Stored Transaction.
     */
    StoreAndForward,
    /**
     * Recurring transactions.
     */
    Recurring,
    /**
     * Installment transactions.
     */
    Installment,
    /**
     * BillPay transactions.
     */
    Billpay,
}
