/*
 * Builds a credit force-sale request on ProductTransaction with the type fixed to
 * TransactionType.CreditForceSale. Besides the base fields, it carries a card, an authorization
 * code, a system trace audit number, a UCI format and a card-present flag. No token request
 * parameters are accepted. The constructors chain toward a seventeen-argument constructor and all
 * of them require authorizationCode and systemTraceAuditNumber. For parcelling, the base-class
 * fields go first, then the card, authorization code, trace number, UCI format name and
 * card-present flag. The Parcel constructor reads them in the same sequence.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.ProductTransaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Card;
import com.alnolix.mpos.sdk.data.Product;

import java.util.List;

/**
 * The KeyedCreditForceSaleTransactionRequest class represents a keyed credit force sale request.
 **/
public class KeyedCreditForceSaleTransactionRequest extends ProductTransaction {

    /**
     * Final. writeString and readString carry a null code through parcelling as null.
     */
    public final String authorizationCode;

    /**
     * Not final, so it can be replaced after construction. A null card survives parcelling as
     * null.
     */
    public Card card;

    /**
     * Boxed Integer. writeValue keeps null distinct from 0 across a Parcel.
     */
    public final Integer systemTraceAuditNumber;

    /**
     * Not final. A null value is written as Unknown, so it reads back as Unknown.
     */
    public UCIFormat uciFormat;

    /**
     * Final and boxed. Parcelling keeps a null value null.
     */
    public final Boolean cardPresent;

    public KeyedCreditForceSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String authorizationCode, Integer systemTraceAuditNumber) {
        // Unlike the other request classes, authorizationCode and systemTraceAuditNumber come
        // between gpsLongitude and gpsAltitude. This form sets gpsAltitude, gpsAccuracy and
        // isTokenRequested to null.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, authorizationCode, systemTraceAuditNumber, null, null, null);
    }

    public KeyedCreditForceSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String authorizationCode, Integer systemTraceAuditNumber, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested) {
        // Sets transactionNotes to null.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, authorizationCode, systemTraceAuditNumber, gpsAltitude, gpsAccuracy, isTokenRequested, null);
    }

    public KeyedCreditForceSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String authorizationCode, Integer systemTraceAuditNumber, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, String transactionNotes) {
        // The receipt-display flag for notes and the invoice number defaults to false.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, authorizationCode, systemTraceAuditNumber, gpsAltitude, gpsAccuracy, isTokenRequested, transactionNotes, false);
    }

    public KeyedCreditForceSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String authorizationCode, Integer systemTraceAuditNumber, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt) {
        // The UCI format defaults to Unknown.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, authorizationCode, systemTraceAuditNumber, gpsAltitude, gpsAccuracy, isTokenRequested, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat.Unknown);
    }

    public KeyedCreditForceSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String authorizationCode, Integer systemTraceAuditNumber, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat uciFormat) {
        // cardPresent defaults to false.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, authorizationCode, systemTraceAuditNumber, gpsAltitude, gpsAccuracy, isTokenRequested, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, uciFormat, false);
    }

    public KeyedCreditForceSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String authorizationCode, Integer systemTraceAuditNumber, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat uciFormat, Boolean cardPresent) {
        // Sets receiptNumber to null.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, authorizationCode, systemTraceAuditNumber, gpsAltitude, gpsAccuracy, isTokenRequested, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, uciFormat, cardPresent, null);
    }

    public KeyedCreditForceSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String authorizationCode, Integer systemTraceAuditNumber, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat uciFormat, Boolean cardPresent, String receiptNumber) {
        // The arguments are reordered for the base class: the GPS altitude and accuracy follow
        // longitude there, while authorizationCode and systemTraceAuditNumber are kept only in
        // this class. Any new parameter needs care with these positions.
        super(TransactionType.CreditForceSale, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, receiptNumber);
            this.authorizationCode = authorizationCode;
            this.card = card;
            this.systemTraceAuditNumber = systemTraceAuditNumber;
            this.uciFormat = uciFormat;
            this.cardPresent = cardPresent;
    }


    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public Card getCard() {
        return card;
    }

    public Integer getSystemTraceAuditNumber() {
        return systemTraceAuditNumber;
    }

    public UCIFormat getUCIFormat() { return uciFormat; }

    public Boolean isCardPresent () {
        return  cardPresent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order is card, authorization code, trace number, UCI format name, then
        // cardPresent. The Parcel constructor depends on this exact sequence.
        dest.writeParcelable(card, flags);
        dest.writeString(authorizationCode);
        // writeValue tags the type, so a null trace number is read back as null rather than 0.
        dest.writeValue(this.systemTraceAuditNumber);
        // Replaces null with Unknown, so the reader always gets a valid constant name.
        UCIFormat ucfFormatToWrite =  uciFormat == null ? UCIFormat.Unknown : uciFormat;
        dest.writeString(ucfFormatToWrite.name());
        dest.writeValue(this.cardPresent);
    }

    /**
     * Android resolves this static field by name to recreate
     * KeyedCreditForceSaleTransactionRequest objects from a Parcel.
     */
    public static final Parcelable.Creator<KeyedCreditForceSaleTransactionRequest> CREATOR = new Parcelable.Creator<KeyedCreditForceSaleTransactionRequest>() {
        @Override
        public KeyedCreditForceSaleTransactionRequest createFromParcel(Parcel in) {
            return new KeyedCreditForceSaleTransactionRequest(in);
        }

        @Override
        public KeyedCreditForceSaleTransactionRequest[] newArray(int size) {
            return new KeyedCreditForceSaleTransactionRequest[size];
        }
    };

    /**
     * super(in) must consume the base-class fields before anything here is read. After that, each
     * read matches writeToParcel position by position. UCIFormat.valueOf rejects any string that
     * is not a constant name.
     */
    public KeyedCreditForceSaleTransactionRequest(Parcel in) {
        super(in);
        this.card = in.readParcelable(Card.class.getClassLoader());
        this.authorizationCode = in.readString();
        this.systemTraceAuditNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.uciFormat = UCIFormat.valueOf(in.readString());
        this.cardPresent = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

}
