package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.TransactionsSummary;

/**
 * Callback used to get the transactions summary.
 */
public interface GetTransactionsSummaryCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param transactionsSummary the transactions summary
     */
    void done(final Integer responseCode, final TransactionsSummary transactionsSummary);
}
