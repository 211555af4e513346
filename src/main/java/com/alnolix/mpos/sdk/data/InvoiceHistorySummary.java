/*
 * Pairs an invoice id with a list of transaction summaries, in mutable public fields with getters
 * and a log string.
 */
package com.alnolix.mpos.sdk.data;

import java.util.List;

public class InvoiceHistorySummary {

    public String invoiceId;
    public List<TransactionHistorySummary> transactions;

    public InvoiceHistorySummary(String invoiceId, List<TransactionHistorySummary> transactions) {
        this.invoiceId = invoiceId;
        // The list is kept by reference, not copied, and may be null; toString then prints null.
        this.transactions = transactions;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public List<TransactionHistorySummary> getTransactions() {
        return transactions;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InvoiceHistorySummary{");
        sb.append("invoiceId='").append(invoiceId).append('\'');
        sb.append(", transactions=").append(transactions);
        sb.append('}');
        return sb.toString();
    }
}
