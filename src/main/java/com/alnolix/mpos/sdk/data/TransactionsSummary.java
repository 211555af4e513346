package com.alnolix.mpos.sdk.data;

/**
 * Bean that defines a transaction summary
 */
public class TransactionsSummary {
    /**
     * The total number of transactions
     */
    public final Integer totalNumberOfTransactions;
    /**
     * Net transaction amount
     */
    public final Long netTransactionAmount;

    /**
     * Both values are stored as given and may be null. The amount is a Long, so it can exceed the
     * Integer range used for single cent amounts in TransactionQuery.
     */
    public TransactionsSummary(Integer totalNumberOfTransactions, Long netTransactionAmount) {
        this.totalNumberOfTransactions = totalNumberOfTransactions;
        this.netTransactionAmount = netTransactionAmount;
    }

    /**
     * Gets the net transaction amount
     *
     * @return the net transaction amount
     */
    public Long getNetTransactionAmount() {
        return netTransactionAmount;
    }

    /**
     * Gets the total number of transactions
     *
     * @return the total number of transactions
     */
    public Integer getTotalNumberOfTransactions() {
        return totalNumberOfTransactions;
    }
}
