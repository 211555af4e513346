/*
 * Builds a debit card refund request that keeps a refund amount and a UCI format on top of
 * Transaction, with TransactionType.DebitRefund. Five overloads chain toward the longest, each
 * adding one more default. In parceling, the amount and then the format name follow the parent's
 * data. The Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.Transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;

/**
 * The card refund request.
 */
public class DebitCardRefundTransactionRequest extends Transaction {

    /**
     * Final, set only by a constructor or from a parcel. It is never passed to the parent, so this
     * class alone parcels it.
     */
    public final Amount amount;
    /**
     * Public and not final. A null here becomes UCIFormat.Unknown after a parcel round trip.
     */
    public UCIFormat uciFormat;

    /**
     * Constructor
     */
    public DebitCardRefundTransactionRequest(Amount amount, String clientTransactionId,
                                             String latitude, String longitude) {
        // Reference number, invoice number and stored-credential become null. The chain then adds
        // null notes, Unknown format and null additional notes.
        this(amount, clientTransactionId, latitude, longitude, null, null, null);
    }

    /**
     * Constructor.
     */
    public DebitCardRefundTransactionRequest(Amount amount, String clientTransactionId,
                                             String gpsLatitude, String gpsLongitude,
                                             String referenceNumber, String invoiceNumber, Boolean storedCredentialTransaction) {
        // Adds null transaction notes.
        this(amount, clientTransactionId, gpsLatitude, gpsLongitude,
                referenceNumber, invoiceNumber, storedCredentialTransaction, null);
    }

    /**
     * Constructor.
     */
    public DebitCardRefundTransactionRequest(Amount amount, String clientTransactionId,
                                             String gpsLatitude, String gpsLongitude,
                                             String referenceNumber, String invoiceNumber, Boolean storedCredentialTransaction ,
                                             String transactionNotes) {
        // Supplies UCIFormat.Unknown, so shorter overloads never store a null format.
        this(amount, clientTransactionId, gpsLatitude, gpsLongitude,
                referenceNumber, invoiceNumber, storedCredentialTransaction, transactionNotes, UCIFormat.Unknown);
    }

    /**
     * Constructor.
     */
    public DebitCardRefundTransactionRequest(Amount amount, String clientTransactionId,
                                             String gpsLatitude, String gpsLongitude,
                                             String referenceNumber, String invoiceNumber, Boolean storedCredentialTransaction ,
                                             String transactionNotes, UCIFormat uciFormat) {
        // Passes null additional notes.
        this(amount, clientTransactionId, gpsLatitude, gpsLongitude,
                referenceNumber, invoiceNumber, storedCredentialTransaction, transactionNotes, uciFormat, null);
    }

    /**
     * Constructor
     */
    public DebitCardRefundTransactionRequest(Amount amount, String clientTransactionId,
                                             String gpsLatitude, String gpsLongitude,
                                             String referenceNumber, String invoiceNumber, Boolean storedCredentialTransaction,
                                             String transactionNotes, UCIFormat uciFormat, String additionalNotes) {
        // Every overload ends here. The amount and format are not among the values handed to the
        // parent.
        super(TransactionType.DebitRefund, clientTransactionId,
                gpsLatitude, gpsLongitude,
                referenceNumber, invoiceNumber, storedCredentialTransaction, transactionNotes, additionalNotes);

        this.amount = amount;
        this.uciFormat = uciFormat;
    }

    /**
     * The refund amount.
     */
    public Amount getAmount() {
        return amount;
    }

    /**
     * Get the transaction UCI format.
     */
    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable needs Amount to be Parcelable. A null amount is recorded so that
        // readParcelable returns null.
        dest.writeParcelable(amount, flags);
        // Null falls back to the name of Unknown, so the reader's valueOf always gets a constant
        // name.
        dest.writeString((this.uciFormat != null ? this.uciFormat : UCIFormat.Unknown).name());
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are parceled.
        return 0;
    }

    /**
     * Android rebuilds refunds through this public static field named CREATOR.
     */
    public static final Parcelable.Creator<DebitCardRefundTransactionRequest> CREATOR = new Parcelable.Creator<DebitCardRefundTransactionRequest>() { //NOPMD NOSONAR
        @Override
        public DebitCardRefundTransactionRequest createFromParcel(Parcel source) {
            return new DebitCardRefundTransactionRequest(source);
        }

        @Override
        public DebitCardRefundTransactionRequest[] newArray(int size) { //NOSONAR
            return new DebitCardRefundTransactionRequest[size]; //NOSONAR
        }
    };

    public DebitCardRefundTransactionRequest(Parcel in) {
        super(in);
        // Reads must follow the write order: parent data, amount, then format. The Amount class
        // loader lets readParcelable find Amount's creator.
        this.amount = in.readParcelable(Amount.class.getClassLoader());
        // valueOf throws IllegalArgumentException if the string is not a constant name.
        this.uciFormat = UCIFormat.valueOf(in.readString());
    }
}
