package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.InvoiceHistorySummary;
import java.util.List;

/**
 * Callback used to get the invoice history.
 */
public interface GetInvoiceHistoryCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param totalMatches total number of matching records
     * @param invoices the invoices
     */
    void done(final Integer responseCode, final Integer totalMatches, final List<InvoiceHistorySummary> invoices);
}
