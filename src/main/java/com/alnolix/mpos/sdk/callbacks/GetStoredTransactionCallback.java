package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.StoredTransactionSummary;

/**
 * Callback used to get a stored transaction.
 */
public interface GetStoredTransactionCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param storedTransactionSummary the stored transaction
     */
    void done(final Integer responseCode, final StoredTransactionSummary storedTransactionSummary);
}
