/*
 * Builds a debit-sale request on top of ProductTransaction and moves it between Android components
 * as a Parcelable. The constructors form a chain. Each one fills in defaults for the arguments it
 * omits and passes control to the next, ending in the full constructor, which fixes the type to
 * TransactionType.DebitSale. No constructor takes a card. The card is attached afterwards through
 * setCard or direct field assignment. writeToParcel and the Parcel constructor must stay in step:
 * base-class fields first, then the card, then the UCI format name.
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

public class DebitSaleTransactionRequest extends ProductTransaction {

    /**
     * No constructor sets this field, so it starts as null. It is filled by setCard, by direct
     * assignment, or by the Parcel constructor. A null card is written and read back as null by
     * writeParcelable and readParcelable.
     */
    public Card card;

    /**
     * Holds null only when a caller passes null explicitly. writeToParcel writes Unknown in that
     * case, so a copy rebuilt from a Parcel reports Unknown, not null.
     */
    public UCIFormat uciFormat;

    public DebitSaleTransactionRequest(Amount amount, List<Product> products, String createdDateTime, String gpsLatitude, String gpsLongitude) {
        // Shortest entry point: clientTransactionID becomes null, and every later field takes the
        // defaults applied down the chain.
        this(amount, products, null, createdDateTime, gpsLatitude, gpsLongitude);
    }

    public DebitSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude) {
        // Sets gpsAltitude, gpsAccuracy and isTokenRequested to null.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, null, null, null);
    }

    public DebitSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested) {
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, null);
    }

    public DebitSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, String transactionNotes) {
        // The flag for showing notes and the invoice number on the receipt defaults to false.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, transactionNotes, false);
    }

    public DebitSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, String transactionNotes, boolean isNotesAndInvoiceNumberDisplayedOnReceipt) {
        // The UCI format defaults to UCIFormat.Unknown, not null, so getUCIFormat returns a real
        // constant unless a caller supplies null on purpose.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat.Unknown);
    }

    public DebitSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, String transactionNotes, boolean isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat uciFormat) {
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, uciFormat, null);
    }
    
    /**
     * Constructor for DebitSaleTransactionRequest
     *
     * @param amount included in the transaction request.
     * @param products included in the transaction request.
     * @param clientTransactionID to identify the transaction on the client side.
     * @param createdDateTime included in the transaction request.
     * @param gpsLatitude included in the transaction request.
     * @param gpsLongitude included in the transaction request.
     * @param gpsAltitude included in the transaction request.
     * @param gpsAccuracy included in the transaction request.
     * @param isTokenRequested to request token to be returned from server.
     * @param transactionNotes transaction description
     */
    public DebitSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, String transactionNotes, boolean isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat uciFormat, String receiptNumber) {
        // Every constructor in the chain ends here, so every instance built from arguments is
        // typed DebitSale. receiptNumber stays null unless the caller supplies it. uciFormat is
        // assigned only after super returns.
        super(TransactionType.DebitSale, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, receiptNumber);
        this.uciFormat = uciFormat;

    }


    public Card getCard() {
        return card;
    }

    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(card, flags);
        // Replaces null with Unknown, so the reader always gets a constant name it can pass to
        // UCIFormat.valueOf.
        UCIFormat ucfFormatToWrite = uciFormat == null ? UCIFormat.Unknown : uciFormat;
        dest.writeString(ucfFormatToWrite.name());
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * Parcel. It delegates to the Parcel constructor below.
     */
    public static final Parcelable.Creator<DebitSaleTransactionRequest> CREATOR = new Parcelable.Creator<DebitSaleTransactionRequest>() {
        @Override
        public DebitSaleTransactionRequest createFromParcel(Parcel in) {
            return new DebitSaleTransactionRequest(in);
        }

        @Override
        public DebitSaleTransactionRequest[] newArray(int size) {
            return new DebitSaleTransactionRequest[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. super(in) must run first to consume the
     * base-class fields. UCIFormat.valueOf throws IllegalArgumentException unless the string names
     * a current constant.
     */
    public DebitSaleTransactionRequest(Parcel in) {
        super(in);
        this.card = in.readParcelable(Card.class.getClassLoader());
        this.uciFormat = UCIFormat.valueOf(in.readString());
    }
}
