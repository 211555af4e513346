/*
 * Builds a credit-sale request that holds a card object supplied by the caller, on top of
 * TokenizableSaleTransactionRequest, so token request parameters are forwarded as well. The
 * constructors chain toward a sixteen-argument constructor. That constructor sets the type to
 * TransactionType.CreditSale and assigns the three final fields once. For parcelling, the card,
 * the UCI format name and the card-present flag are appended after the base-class fields. The
 * Parcel constructor reads them back in that same order, so the two methods must change together.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Card;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

/**
 * The KeyedCardSaleTransactionRequest class represents a keyed card sale request.
 **/
public class KeyedCardSaleTransactionRequest extends TokenizableSaleTransactionRequest {

    /**
     * Final, so it is fixed after construction. A null card survives parcelling as null through
     * writeParcelable and readParcelable.
     */
    public final Card card;
    /**
     * Null only when passed explicitly or when built through the three-argument constructor.
     * Parcelling turns a null value into Unknown.
     */
    public final UCIFormat uciFormat;
    /**
     * Boxed so it can be null. writeValue and readValue keep null distinct from true and false
     * across a Parcel.
     */
    public final Boolean cardPresent;

    public KeyedCardSaleTransactionRequest(Card card, Amount amount, Boolean cardPresent) {
        // Worked trace: card, amount, twelve nulls and cardPresent make fifteen arguments, which
        // selects the constructor that takes cardPresent. Along this path products, notes, the
        // receipt-display flag and uciFormat all stay null. The longer chain would instead set the
        // flag to false and the format to Unknown.
        this(card, amount, null, null, null, null, null, null, null, null, null, null, null, null, cardPresent);
    }

    public KeyedCardSaleTransactionRequest(Card card, Amount amount, List<Product> products, String createdDateTime, String gpsLatitude, String gpsLongitude) {
        // Fills in null for clientTransactionID.
        this(card, amount, products, null, createdDateTime, gpsLatitude, gpsLongitude);
    }

    public KeyedCardSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude) {
        // Sets gpsAltitude, gpsAccuracy and isTokenRequested to null.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, null, null, null);
    }

    public KeyedCardSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested) {
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, null);
    }

    public KeyedCardSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters) {
        // Sets transactionNotes to null.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, null);
    }

    public KeyedCardSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes) {
        // The receipt-display flag for notes and the invoice number defaults to false.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, false);
    }

    public KeyedCardSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt) {
        // The UCI format defaults to Unknown.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat.Unknown);
    }

    public KeyedCardSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat uciFormat) {
        // cardPresent defaults to false along this chain.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, uciFormat, false);
    }

    public KeyedCardSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat uciFormat, Boolean cardPresent) {
        // Sets receiptNumber to null.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, uciFormat, cardPresent, null);
    }

    public KeyedCardSaleTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat uciFormat, Boolean cardPresent, String receiptNumber) {
        // Fixes the type as TransactionType.CreditSale for every instance and passes
        // tokenRequestParameters to the tokenizable base. card, uciFormat and cardPresent are then
        // assigned in this class.
        super(TransactionType.CreditSale, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, receiptNumber);
        this.card = card;
        this.uciFormat = uciFormat;
        this.cardPresent = cardPresent;
    }

    public Card getCard() {
        return card;
    }

    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    public Boolean isCardPresent() {
        return cardPresent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(card, flags);
        // Replaces null with Unknown, so UCIFormat.valueOf on the reading side always gets a valid
        // name.
        UCIFormat ucfFormatToWrite = uciFormat == null ? UCIFormat.Unknown : uciFormat;
        dest.writeString(ucfFormatToWrite.name());
        // writeValue writes a type tag before the value, which lets a null Boolean survive. The
        // reader must use readValue at the same position.
        dest.writeValue(cardPresent);
    }

    /**
     * Android locates this static field by name to rebuild KeyedCardSaleTransactionRequest objects
     * from a Parcel.
     */
    public static final Parcelable.Creator<KeyedCardSaleTransactionRequest> CREATOR = new Parcelable.Creator<KeyedCardSaleTransactionRequest>() {
        @Override
        public KeyedCardSaleTransactionRequest createFromParcel(Parcel in) {
            return new KeyedCardSaleTransactionRequest(in);
        }

        @Override
        public KeyedCardSaleTransactionRequest[] newArray(int size) {
            return new KeyedCardSaleTransactionRequest[size];
        }
    };

    /**
     * super(in) consumes the base-class fields first. After that, card, the UCI format name and
     * cardPresent are read in the order writeToParcel wrote them. UCIFormat.valueOf fails on any
     * name that is not a constant.
     */
    public KeyedCardSaleTransactionRequest(Parcel in) {
        super(in);
        this.card = in.readParcelable(Card.class.getClassLoader());
        this.uciFormat = UCIFormat.valueOf(in.readString());
        this.cardPresent = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

}
