package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.StoredTransactionSummary;
import java.util.List;

/**
 * Callback used to get the stored transactions.
 */
public interface GetStoredTransactionsCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param totalMatches total number of matching records
     * @param storedTransactions the stored transactions
     */
    void done(final Integer responseCode, final Integer totalMatches, final List<StoredTransactionSummary> storedTransactions);
}
