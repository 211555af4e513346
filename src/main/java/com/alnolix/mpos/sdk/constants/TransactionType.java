package com.alnolix.mpos.sdk.constants;

/**
 *	Possible transaction types
 */
public enum TransactionType {
    /**
     * The transaction type is unknown.
     */
    Unknown,
    /**
     * Credit Card Authorization: An authorization requests an authorization from the processor on the credit card's available balance. Authorization only guarantees the funds. An authorization does not actually capture the funds.
     */
    CreditAuth,
    /**
     * Credit Card Authorization Completion: This captures the actual funds. This completes an authorization.
     */
    CreditAuthCompletion,
    /**
     * Voids a credit card authorization completion.
     */
    CreditAuthCompletionVoid,
    /**
     * Voids a credit card authorization.
     */
    CreditAuthVoid,
    /**
     * Credit Card Sale: Sale transactions indicate that a charge has been made against a credit card. A sale can be regarded as a joint authorization and capture.
     */
    CreditSale,
    /**
     * Credit Refund: Refunds an approved credit card sale.
     */
    CreditRefund,
    /**
     * Credit Card Void: Voids an approved credit card sale.
     */
    CreditSaleVoid,
    /**
     * Cash Sale: This doesn't perform any credit card authorization or capture.
     */
    CashSale,
    /**
     * Cash Refund: This doesn't perform any credit card authorization or capture.
     */
    CashRefund,
    /**
     * Debit Sale: Performs a debit card sale.
     */
    DebitSale,
    /**
     * Debit Void: Voids a debit card sale.
     */
    DebitSaleVoid,
    /**
     * Debit Refund: Refunds a debit card sale.
     */
    DebitRefund,
    /**
     * This request checks the balance of a debit card
     */
    DebitBalanceInquiry,
    /**
     * Voids a previously issued credit refund
     */
    CreditRefundVoid,
    /**
     * Voids a previously issued debit refund.
     */
    DebitRefundVoid,
    /**
     * Performs a forced credit sale.
     */
    CreditForceSale,
    /**
     * Voids a previous CreditForceSale transaction.
     */
    CreditForceSaleVoid,
    /**
     * This request checks the balance of a credit card.
     */
    CreditBalanceInquiry,
    /**
     * Enrolls a card for a token.
     */
    TokenEnrollment,
    /**
     * Adjusts an existing credit sale.
     */
    CreditSaleAdjust,
    /**
     * Voids an adjusted credit sale.
     */
    CreditSaleAdjustVoid,
    /**
     * Adjusts an existing credit authorization.
     */
    CreditAuthAdjust,
    /**
     * Voids an adjusted credit authorization.
     */
    CreditAuthAdjustVoid,
    /**
     * This transaction determines whether AVS is approved or declined on a credit card. The card is not charged.
     */
    AVSOnly,
    /**
     * Represents a sale transaction, which can be a credit card or debit card.
     */
    Sale,
    /**
     * Represents a refund transaction, which can be a credit card or debit card.
     */
    Refund,
    /**
     * Represents a request to determine the current balance on a credit or debit card.
     */
    BalanceInquiry,
    /**
     * Represents a request to void a previously issued authorization for less than the full amount.
     */
    CreditAuthPartialVoid,
    /**
     * Represents a request to void a previously issued authorization adjustment for less than the full amount of the adjustment
     */
    CreditAuthAdjustPartialVoid,
}
