/*
 * Builds a debit balance inquiry request. It carries no amount and keeps only a UCI format beyond
 * what Transaction stores. Four overloads chain to the longest, which calls the parent with
 * TransactionType.DebitBalanceInquiry. The format name is appended after the parent's parceled
 * data and read back last.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.Transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;

/**
 * The debit balance inquiry request.
 */
public class DebitBalanceInquiryTransactionRequest extends Transaction {
    /**
     * Public and not final. Null is allowed in memory but becomes UCIFormat.Unknown once parceled.
     */
    public UCIFormat uciFormat;

    /**
     * Constructor
     *
     * @param clientTransactionId Client transaction ID.
     * @param gpsLatitude Merchant terminal latitude.
     * @param gpsLongitude Merchant terminal longitude.
     */
    public DebitBalanceInquiryTransactionRequest(String clientTransactionId, String gpsLatitude, String gpsLongitude) {
        // Passes null transaction notes.
        this(clientTransactionId, gpsLatitude, gpsLongitude, null);
    }

    /**
     * Constructor
     *
     * @param clientTransactionId Client transaction ID.
     * @param gpsLatitude Merchant terminal latitude.
     * @param gpsLongitude Merchant terminal longitude.
     * @param transactionNotes Transaction notes.
     */
    public DebitBalanceInquiryTransactionRequest(String clientTransactionId, String gpsLatitude, String gpsLongitude, String transactionNotes) {
        // Defaults the format to Unknown, so these shorter overloads never store null.
        this(clientTransactionId, gpsLatitude, gpsLongitude, transactionNotes, UCIFormat.Unknown);
    }

    /**
     * Constructor.
     */
    public DebitBalanceInquiryTransactionRequest(String clientTransactionId, String gpsLatitude, String gpsLongitude, String transactionNotes, UCIFormat uciFormat) {
        // Passes null additional notes.
        this(clientTransactionId, gpsLatitude, gpsLongitude, transactionNotes, uciFormat, null);
    }

    /**
     * Constructor.
     */
    public DebitBalanceInquiryTransactionRequest(String clientTransactionId, String gpsLatitude, String gpsLongitude
            , String transactionNotes, UCIFormat uciFormat, String additionalNotes) {
        // The three nulls take the positions that DebitCardRefundTransactionRequest fills with
        // reference number, invoice number and stored-credential flag. An inquiry sends none of
        // them.
        super(TransactionType.DebitBalanceInquiry, clientTransactionId,
                gpsLatitude, gpsLongitude, null,
                null, null, transactionNotes, additionalNotes);

        this.uciFormat = uciFormat;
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
        // Writing the name of Unknown for a null format keeps valueOf on the reading side from
        // receiving a name that is not a constant.
        dest.writeString((this.uciFormat != null ? this.uciFormat : UCIFormat.Unknown).name());
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are parceled.
        return 0;
    }

    /**
     * Android needs this public static CREATOR field to rebuild inquiries.
     */
    public static final Parcelable.Creator<DebitBalanceInquiryTransactionRequest> CREATOR = new Parcelable.Creator<DebitBalanceInquiryTransactionRequest>() { //NOPMD NOSONAR
        @Override
        public DebitBalanceInquiryTransactionRequest createFromParcel(Parcel source) {
            return new DebitBalanceInquiryTransactionRequest(source);
        }

        @Override
        public DebitBalanceInquiryTransactionRequest[] newArray(int size) { //NOSONAR
            return new DebitBalanceInquiryTransactionRequest[size]; //NOSONAR
        }
    };

    public DebitBalanceInquiryTransactionRequest(Parcel in) {
        super(in);
        // Read after super(in), matching the write order. valueOf throws for a name that is not a
        // constant.
        this.uciFormat = UCIFormat.valueOf(in.readString());
    }
}
