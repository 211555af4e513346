/*
 * Builds a credit-authorization request that holds a card object supplied by the caller, on top of
 * TokenizableSaleTransactionRequest, with the type fixed to TransactionType.CreditAuth. The
 * constructors chain toward a sixteen-argument constructor, defaulting the receipt-display flag to
 * false, the UCI format to Unknown and cardPresent to false. writeToParcel appends the card, the
 * UCI format name and the card-present flag after the base-class fields. The Parcel constructor
 * reads them back in that order.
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
 * The KeyedCreditAuthTransactionRequest class represents a keyed credit authorization request.
**/
public class KeyedCreditAuthTransactionRequest extends TokenizableSaleTransactionRequest {

    /**
     * Final. A null card is written and read back as null by the Parcelable calls.
     */
    public final Card card;

    /**
     * Not final, unlike card and cardPresent, so it can be reassigned after construction. It is
     * null when passed explicitly or when built through the three-argument constructor.
     */
    public UCIFormat uciFormat;
    /**
     * Boxed so it can hold null. Parcelling keeps null through writeValue and readValue.
     */
    public final Boolean cardPresent;

    public KeyedCreditAuthTransactionRequest(Card card, Amount amount, Boolean cardPresent) {
        // Worked trace: card, amount, twelve nulls and cardPresent make fifteen arguments, which
        // selects the constructor that takes cardPresent. So products, notes, the receipt-display
        // flag and uciFormat stay null, not false and Unknown.
        this(card, amount, null, null, null, null, null, null, null, null, null, null, null, null, cardPresent);
    }
    
    public KeyedCreditAuthTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude) {
        // Sets gpsAltitude, gpsAccuracy and isTokenRequested to null.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, null, null, null);
    }

    public KeyedCreditAuthTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested) {
        // Sets tokenRequestParameters to null.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, null);
    }

    public KeyedCreditAuthTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters) {
        // Sets transactionNotes to null.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, null);
    }

    public KeyedCreditAuthTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes) {
        // The receipt-display flag for notes and the invoice number defaults to false.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, false);
    }

    public KeyedCreditAuthTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt) {
        // The UCI format defaults to Unknown.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat.Unknown);
    }

    public KeyedCreditAuthTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat uciFormat) {
        // cardPresent defaults to false.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, uciFormat, false);
    }

    public KeyedCreditAuthTransactionRequest(Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat uciFormat, Boolean cardPresent) {
        // Sets receiptNumber to null.
        this(card, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, uciFormat, cardPresent, null);
    }

    public KeyedCreditAuthTransactionRequest ( Card card, Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, UCIFormat uciFormat, Boolean cardPresent, String receiptNumber) {
        // Every instance built from arguments is typed CreditAuth. The token parameters go to the
        // base class, and the card, format and flag are kept here.
        super(TransactionType.CreditAuth, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, receiptNumber);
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
        dest.writeParcelable( card,flags);
        // Null becomes Unknown, so the reading side can always call UCIFormat.valueOf.
        UCIFormat ucfFormatToWrite =  uciFormat == null ? UCIFormat.Unknown : uciFormat;
        dest.writeString(ucfFormatToWrite.name());
        // writeValue tags the type, so a null cardPresent survives the round trip.
        dest.writeValue( this.cardPresent);

    }

    /**
     * Android finds this static field by name when rebuilding KeyedCreditAuthTransactionRequest
     * objects from a Parcel.
     */
    public static final Parcelable.Creator<KeyedCreditAuthTransactionRequest> CREATOR = new Parcelable.Creator<KeyedCreditAuthTransactionRequest>() {
        @Override
        public KeyedCreditAuthTransactionRequest createFromParcel(Parcel in) {
            return new KeyedCreditAuthTransactionRequest(in);
        }

        @Override
        public KeyedCreditAuthTransactionRequest[] newArray(int size) {
            return new KeyedCreditAuthTransactionRequest[size];
        }
    };

    /**
     * super(in) reads the base-class fields first. Then card, the UCI format name and cardPresent
     * are read in the order writeToParcel wrote them.
     */
    public KeyedCreditAuthTransactionRequest(Parcel in) {
        super(in);
       this.card = in.readParcelable(Card.class.getClassLoader());
       this.uciFormat = UCIFormat.valueOf(in.readString());
       this.cardPresent = (Boolean) in.readValue(Boolean.class.getClassLoader());

    }
}
