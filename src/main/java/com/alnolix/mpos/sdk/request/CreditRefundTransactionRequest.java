/*
 * Builds a credit refund request. It holds no data of its own and passes everything to
 * AmountTransaction with TransactionType.CreditRefund. The overloads add, in turn, a transaction
 * date, reference number, invoice number and transaction notes, defaulting each one to null.
 * Parceling is left entirely to the parent.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.AmountTransaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;

/**
 * The credit refund request.
 */
public class CreditRefundTransactionRequest extends AmountTransaction {

    /**
     * Constructor.
     */
    public CreditRefundTransactionRequest(String clientTransactionId, Amount amount,
                                          String latitude, String longitude) {
        // Passes null as the transaction date. The chain then adds null reference, invoice and
        // notes.
        this(clientTransactionId, amount, null, latitude, longitude);
    }

    /**
     * Constructor.
     */
    public CreditRefundTransactionRequest(String clientTransactionId, Amount amount, String transactionDate,
                                          String gpsLatitude, String gpsLongitude) {
        // Adds a null reference number.
        this(clientTransactionId, amount, transactionDate, gpsLatitude, gpsLongitude, null);
    }

    /**
     * Constructor.
     */
    public CreditRefundTransactionRequest(String clientTransactionId, Amount amount, String transactionDate,
                                          String gpsLatitude, String gpsLongitude, String referenceNumber) {
        // Adds a null invoice number.
        this(clientTransactionId, amount, transactionDate, gpsLatitude, gpsLongitude, referenceNumber, null);
    }

    /**
     * Constructor.
     */
    public CreditRefundTransactionRequest(String clientTransactionId, Amount amount, String transactionDate,
                                          String gpsLatitude, String gpsLongitude, String referenceNumber,
                                          String invoiceNumber) {
        // Adds null transaction notes.
        this(clientTransactionId, amount, transactionDate, gpsLatitude, gpsLongitude, referenceNumber,
                invoiceNumber, null);
    }

    /**
     * Constructor.
     */
    public CreditRefundTransactionRequest(String clientTransactionId, Amount amount, String transactionDate,
                                          String gpsLatitude, String gpsLongitude, String referenceNumber,
                                          String invoiceNumber, String transactionNotes) {
        // The only overload that reaches the parent. Every value, including the fixed refund type,
        // is stored by AmountTransaction.
        super(TransactionType.CreditRefund, clientTransactionId,
                amount, transactionDate, gpsLatitude, gpsLongitude, referenceNumber, invoiceNumber,
                transactionNotes);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This class has no fields, so the parent's output is the whole parcel. Any field added
        // here needs a matching write here and a read in the Parcel constructor.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are parceled.
        return 0;
    }

    /**
     * Android uses this static CREATOR field to rebuild refunds from a parcel.
     */
    public static final Parcelable.Creator<CreditRefundTransactionRequest> CREATOR = new Parcelable.Creator<CreditRefundTransactionRequest>() { //NOPMD NOSONAR
        @Override
        public CreditRefundTransactionRequest createFromParcel(Parcel source) {
            return new CreditRefundTransactionRequest(source);
        }

        @Override
        public CreditRefundTransactionRequest[] newArray(int size) { //NOSONAR
            return new CreditRefundTransactionRequest[size]; //NOSONAR
        }
    };

    public CreditRefundTransactionRequest(Parcel in) {
        // Reads only what the parent wrote, in the same order.
        super(in);
    }
}
