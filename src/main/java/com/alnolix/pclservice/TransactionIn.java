package com.alnolix.pclservice;

/**
 * Input of a terminal transaction (doTransactionEx).
 */
public class TransactionIn {

    private String currencyCode = "";

    public TransactionIn() {
    }

    /**
     * @param currencyCode three-digit numeric currency code, for example "978"
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
