/*
 * Holds one transaction record as final fields: a client id, several Integer amounts, currency,
 * discount text, entry mode, type, creation time and reversal reason, with getters and a log
 * string. The two constructors differ only in whether a surcharge amount is passed. The one
 * without it sets the surcharge to 0, so that field is never left unassigned. Amount fields are
 * boxed Integers, so any of them may be null, and nothing here checks that the parts add up to the
 * total.
 */
package com.alnolix.mpos.sdk.data;

import com.alnolix.mpos.sdk.constants.POSEntryMode;
import com.alnolix.mpos.sdk.constants.ReversalReason;
import com.alnolix.mpos.sdk.constants.TransactionType;

public class PendingTransaction {

    public final String clientTransactionId;
    public final Integer totalAmount;
    public final Integer subtotalAmount;
    public final Integer tipAmount;
    public final Integer taxAmount;
    public final Integer discountAmount;
    public final Integer surchargeAmount;
    public final String currency;
    public final String discountDescription;
    public final POSEntryMode posEntryMode;
    public final TransactionType transactionType;
    public final String createdTime;
    public final ReversalReason reversalReason;

    /**
     * The 12-argument overload, used when no surcharge is given; getSurchargeAmount on an object
     * built this way returns 0, not null.
     */
    public PendingTransaction(String clientTransactionId, Integer totalAmount, Integer subtotalAmount, Integer tipAmount,
                              Integer taxAmount, Integer discountAmount, String currency, String discountDescription,
                              POSEntryMode posEntryMode, TransactionType transactionType, String createdTime,
                              ReversalReason reversalReason) {
        this.clientTransactionId = clientTransactionId;
        this.totalAmount = totalAmount;
        this.subtotalAmount = subtotalAmount;
        this.tipAmount = tipAmount;
        this.taxAmount = taxAmount;
        this.discountAmount = discountAmount;
        this.currency = currency;
        this.discountDescription = discountDescription;
        this.posEntryMode = posEntryMode;
        this.transactionType = transactionType;
        this.createdTime = createdTime;
        this.reversalReason = reversalReason;
        // Autoboxed to Integer 0. A final field must be assigned in every constructor, so this
        // line cannot be dropped.
        this.surchargeAmount = 0;
    }

    /**
     * The 13-argument form inserts surchargeAmount between discountAmount and currency. The
     * neighbouring parameters are also Integers, so an argument shifted by one position still
     * compiles, and callers must check the order carefully. A null surchargeAmount is stored as
     * null here, unlike the other constructor's fixed 0.
     */
    public PendingTransaction(String clientTransactionId, Integer totalAmount, Integer subtotalAmount, Integer tipAmount,
                              Integer taxAmount, Integer discountAmount, Integer surchargeAmount, String currency,
                              String discountDescription, POSEntryMode posEntryMode, TransactionType transactionType,
                              String createdTime, ReversalReason reversalReason) {
        this.clientTransactionId = clientTransactionId;
        this.totalAmount = totalAmount;
        this.subtotalAmount = subtotalAmount;
        this.tipAmount = tipAmount;
        this.taxAmount = taxAmount;
        this.discountAmount = discountAmount;
        this.currency = currency;
        this.discountDescription = discountDescription;
        this.posEntryMode = posEntryMode;
        this.transactionType = transactionType;
        this.createdTime = createdTime;
        this.reversalReason = reversalReason;
        this.surchargeAmount = surchargeAmount;
    }

    public String getClientTransactionId() {
        return clientTransactionId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getDiscountAmount() {
        return discountAmount;
    }

    public String getDiscountDescription() {
        return discountDescription;
    }

    public POSEntryMode getPosEntryMode() {
        return posEntryMode;
    }

    public ReversalReason getReversalReason() {
        return reversalReason;
    }

    public Integer getSubtotalAmount() {
        return subtotalAmount;
    }

    public Integer getSurchargeAmount() {
        return surchargeAmount;
    }

    public Integer getTaxAmount() {
        return taxAmount;
    }

    public Integer getTipAmount() {
        return tipAmount;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    @Override
    public String toString() {
        // String concatenation prints null for any missing value and uses each object's toString
        // for posEntryMode, transactionType and reversalReason.
        return "PendingTransaction{" +
                "clientTransactionId=" + clientTransactionId +
                ", totalAmount=" + totalAmount +
                ", subtotalAmount=" + subtotalAmount +
                ", tipAmount=" + tipAmount +
                ", taxAmount=" + taxAmount +
                ", discountAmount=" + discountAmount +
                ", surchargeAmount=" + surchargeAmount +
                ", currency=" + currency +
                ", discountDescription=" + discountDescription +
                ", posEntryMode=" + posEntryMode +
                ", transactionType=" + transactionType +
                ", createdTime=" + createdTime +
                ", reversalReason=" + reversalReason +
                '}';
    }
}
