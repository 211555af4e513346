package com.alnolix.mpos.sdk.callbacks;

/**
 * Callback used to store a receipt for a stored transaction.
 */
public interface StoreReceiptForStoredTransactionCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     */
    void done(final Integer responseCode);
}
