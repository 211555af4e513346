package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import java.util.List;

/**
 * Callback used to process a transaction.
 */
public interface TransactionCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param response the transaction response
     */
    void done(final Integer responseCode, final TransactionResponse response);

    /**
     * Reports the progress of the transaction.
     * @param progressCode the progress code
     * @param progressMessage the progress message
     */
    void updateProgress(final Integer progressCode, final String progressMessage);

    /**
     * Asks the app to choose one of the applications of the card.
     * @param applicationIdentifiers the applications on the card
     * @param callback callback used to hand the chosen application back
     */
    void applicationSelection(final List<ApplicationIdentifier> applicationIdentifiers, final ApplicationSelectionCallback callback);
}
