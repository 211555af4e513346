package com.alnolix.mpos.sdk.constants;

/**
 * Possible result codes from a payment transaction.
 */
public enum TransactionResponseCode {
    /**
     * The transaction response was not known.
     */
    Unknown,
    /**
     * The transaction was approved.
     */
    Approved,
    /**
     * The transaction was declined.
     */
    Declined,
    /**
     * The bank is requesting more information about the transaction from you.
     */
    Referral,
    /**
     * The data from the Passphrase could not be verified to be correct by the gateway.
     */
    VerifyError,
    /**
     * The data from the PASSPHRASE has timed out and can no longer be verified.
     */
    PassPhraseExpired,
    /**
     * The data from the PASSPHRASE is in an invalid format.
     */
    InvalidPassPhrase,
    /**
     * The field Response has binary data in it which cannot be displayed to the user.
     */
    BinaryDataResponse,
}
