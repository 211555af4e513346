package com.alnolix.mpos.sdk.constants;

/**
 * Possible source status for a transaction
 */
public enum TransactionStatus {
    /**
     * The status of the transaction was not found.
     */
    Unknown,
    /**
     * The transaction is still active; it could still be accepted or declined.
     */
    Active,
    /**
     * The status of the transaction was completed.
     */
    Completed,
    /**
     * The status of the transaction was refunded fully or partially.
     */
    Refunded,
    /**
     * The status of the transaction was voided.
     */
    Voided,
    /**
     * The transaction status is Expired.
     */
    Expired,
    /**
     * The transaction status is Accepted.
     */
    Accepted,
    /**
     * The transaction status is Declined.
     */
    Declined,
    /**
     * The transaction status is Adjusted.
     */
    Adjusted,
}
