package com.alnolix.pclservice;

/**
 * Output of a terminal transaction (doTransactionEx), as the terminal answered it.
 */
public class TransactionOut {

    /**
     * C3 error codes; getC3Error() holds the name of one of them.
     */
    public enum ErrorCode {
        SUCCESS
    }

    private String amount = "";
    private String currencyCode = "";
    private String c3Error = "";
    private String terminalNumber = "";
    private String userData = "";
    private String ffu = "";

    public TransactionOut() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getC3Error() {
        return c3Error;
    }

    public void setC3Error(String c3Error) {
        this.c3Error = c3Error;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getFFU() {
        return ffu;
    }

    public void setFFU(String ffu) {
        this.ffu = ffu;
    }
}
