package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.TransactionHistoryDetail;

/**
 * Callback used to get the details of a transaction.
 */
public interface GetTransactionDetailsCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param transactionHistoryDetail the transaction details
     */
    void done(final Integer responseCode, final TransactionHistoryDetail transactionHistoryDetail);
}
