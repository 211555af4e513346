/*
 * Holds a currency as an alphabetic code, a numeric code and a display symbol, each changeable in
 * place through a setter that returns nothing.
 */
package com.alnolix.mpos.sdk.data;

public class Currency {
    public String codeAlpha;
    public Integer codeNumeric;
    public String symbol;

    public Currency(String codeAlpha, Integer codeNumeric, String symbol) {
        this.codeAlpha = codeAlpha;
        this.codeNumeric = codeNumeric;
        this.symbol = symbol;
    }

    public String getCodeAlpha() {
        return codeAlpha;
    }

    /**
     * Unboxes codeNumeric, so it throws NullPointerException when the numeric code is null.
     * Because setCodeNumeric accepts null, a currency that once worked here can fail later.
     */
    public int getCodeNumeric() {
        return codeNumeric;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setCodeAlpha(String codeAlpha) {
        this.codeAlpha = codeAlpha;
    }

    public void setCodeNumeric(Integer codeNumeric) {
        this.codeNumeric = codeNumeric;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "Currency{" +
                "code='" + codeAlpha + '\'' +
                ", iso=" + codeNumeric +
                ", symbol='" + symbol + '\'' +
                '}';
    }
}
