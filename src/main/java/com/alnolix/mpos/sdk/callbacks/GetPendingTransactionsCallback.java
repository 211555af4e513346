package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.PendingTransaction;
import java.util.List;

/**
 * Callback used to get the pending transactions.
 */
public interface GetPendingTransactionsCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param pendingTransactions the pending transactions
     * @param responseCode response code of the requested operation
     */
    void done(final List<PendingTransaction> pendingTransactions, final Integer responseCode);
}
