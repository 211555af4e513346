/*
 * Asks the implementer to pick a transaction type, then report the choice through the given
 * response callback.
 */
package com.alnolix.mpos.sdk.callbacks;

public interface TransactionTypeSelectionCallback {
    void transactionTypeSelection(final TransactionTypeSelectionResponseCallback callback);
}
