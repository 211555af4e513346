/*
 * Receives the chosen application type, such as Credit or Debit, as the selection result.
 */
package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.constants.ApplicationType;

public interface TransactionTypeSelectionResponseCallback {
    void done(final ApplicationType applicationType);
}
