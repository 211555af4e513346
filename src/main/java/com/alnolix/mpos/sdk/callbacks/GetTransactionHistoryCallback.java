package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.TransactionHistorySummary;
import java.util.List;

/**
 * Callback used to get the transaction history.
 */
public interface GetTransactionHistoryCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param totalMatches total number of matching records
     * @param transactions the transactions
     */
    void done(final Integer responseCode, final Integer totalMatches, final List<TransactionHistorySummary> transactions);
}
