/*
 * Builds a credit-sale request that holds no card object. Instead it carries Boolean flags for CVV
 * and AVS requests, a UCI format and a card-present flag, on top of
 * TokenizableSaleTransactionRequest. The constructors chain toward a seventeen-argument
 * constructor that sets the type to TransactionType.CreditSale and forwards the token parameters
 * to the base class. Partway down, the chain sets AVS to false and CVV to true. For parcelling,
 * the base-class fields go first, then the CVV flag, AVS flag, UCI format name and card-present
 * flag. The Parcel constructor mirrors that order exactly.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

/**
 * The KeyedCardSaleTransactionWithCardReaderRequest class represents a keyed card sale request made with the card reader.
**/
public class KeyedCardSaleTransactionWithCardReaderRequest extends TokenizableSaleTransactionRequest {

    /**
     * true on the chain that starts with the six-argument constructor, null when built through the
     * two-argument constructor, and otherwise whatever the caller passes.
     */
    public final Boolean cardCVVRequested;

    /**
     * false on the chain that starts with the six-argument constructor, null through the
     * two-argument constructor, and otherwise whatever the caller passes.
     */
    public final Boolean cardAVSRequested;

    /**
     * Unknown on the chain that starts with the six-argument constructor, and null through the
     * two-argument constructor. Parcelling turns null into Unknown.
     */
    public final UCIFormat uciFormat;

    /**
     * false on the chain that starts with the six-argument constructor. The two-argument
     * constructor sets it from its argument.
     */
    public final Boolean cardPresent;


    public KeyedCardSaleTransactionWithCardReaderRequest(Amount amount, Boolean cardPresent) {
        // Worked trace: amount, fourteen nulls and cardPresent make sixteen arguments, which
        // selects the constructor that takes cardPresent. So cardAVSRequested, cardCVVRequested
        // and uciFormat stay null here, not false, true and Unknown.
        this(amount, null, null, null, null, null, null, null, null, null, null, null, null, null, null, cardPresent);
    }
    
    public KeyedCardSaleTransactionWithCardReaderRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude) {
        // There is no form that omits clientTransactionID. This one sets gpsAltitude, gpsAccuracy
        // and isTokenRequested to null.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, null, null, null);
    }

    public KeyedCardSaleTransactionWithCardReaderRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested) {
        // Sets tokenRequestParameters to null.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, null);
    }

    public KeyedCardSaleTransactionWithCardReaderRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters) {
        // Sets transactionNotes to null.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, null);
    }

    public KeyedCardSaleTransactionWithCardReaderRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes) {
        // Skips the twelve-argument form and passes the defaults directly: receipt-display flag
        // false, AVS false, CVV true.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, false, false, true);
    }

    public KeyedCardSaleTransactionWithCardReaderRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt) {
        // AVS defaults to false and CVV to true.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, false, true);
    }

    public KeyedCardSaleTransactionWithCardReaderRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, Boolean cardAVSRequested) {
        // CVV defaults to true.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, cardAVSRequested, true);
    }

    public KeyedCardSaleTransactionWithCardReaderRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, Boolean cardAVSRequested, Boolean cardCVVRequested) {
        // The UCI format defaults to Unknown.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, cardAVSRequested, cardCVVRequested, UCIFormat.Unknown);
    }

    public KeyedCardSaleTransactionWithCardReaderRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, Boolean cardAVSRequested, Boolean cardCVVRequested, UCIFormat uciFormat) {
        // cardPresent defaults to false.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, cardAVSRequested, cardCVVRequested, uciFormat, false);
    }

    public KeyedCardSaleTransactionWithCardReaderRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, Boolean cardAVSRequested, Boolean cardCVVRequested, UCIFormat uciFormat, Boolean cardPresent) {
        // Sets receiptNumber to null.
        this(amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, cardAVSRequested, cardCVVRequested, uciFormat, cardPresent, null);
    }

    public KeyedCardSaleTransactionWithCardReaderRequest(Amount amount, List<Product> products, String clientTransactionID, String createdDateTime, String gpsLatitude, String gpsLongitude, String gpsAltitude, String gpsAccuracy, Boolean isTokenRequested, TokenRequestParameters tokenRequestParameters, String transactionNotes, Boolean isNotesAndInvoiceNumberDisplayedOnReceipt, Boolean cardAVSRequested, Boolean cardCVVRequested, UCIFormat uciFormat, Boolean cardPresent, String receiptNumber) {
        // Fixes the type as TransactionType.CreditSale and hands the token parameters to the base
        // class. The four flags and format are assigned here after super returns.
        super(TransactionType.CreditSale, amount, products, clientTransactionID, createdDateTime, gpsLatitude, gpsLongitude, gpsAltitude, gpsAccuracy, isTokenRequested, tokenRequestParameters, transactionNotes, isNotesAndInvoiceNumberDisplayedOnReceipt, receiptNumber);
        this.cardCVVRequested = cardCVVRequested;
        this.cardAVSRequested = cardAVSRequested;
        this.uciFormat = uciFormat;
        this.cardPresent = cardPresent;
    }

    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    public Boolean isCardAVSRequested() {
        return cardAVSRequested;
    }

    public Boolean isCardCVVRequested() {
        return cardCVVRequested;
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

        // The CVV flag is written before the AVS flag, and the reader takes them in the same
        // order. Both are Boolean values, so swapping one side would silently exchange them
        // without any error.
        dest.writeValue(this.cardCVVRequested);
        dest.writeValue(this.cardAVSRequested);

        // Replaces null with Unknown, so the reader always gets a constant name for
        // UCIFormat.valueOf.
        UCIFormat ucfFormatToWrite = uciFormat == null ? UCIFormat.Unknown : uciFormat;
        dest.writeString(ucfFormatToWrite.name());
        // writeValue tags the value, so a null cardPresent is read back as null.
        dest.writeValue(this.cardPresent);
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<KeyedCardSaleTransactionWithCardReaderRequest> CREATOR = new Parcelable.Creator<KeyedCardSaleTransactionWithCardReaderRequest>() {
        @Override
        public KeyedCardSaleTransactionWithCardReaderRequest createFromParcel(Parcel in) {
            return new KeyedCardSaleTransactionWithCardReaderRequest(in);
        }

        @Override
        public KeyedCardSaleTransactionWithCardReaderRequest[] newArray(int size) {
            return new KeyedCardSaleTransactionWithCardReaderRequest[size];
        }
    };

    public KeyedCardSaleTransactionWithCardReaderRequest(Parcel in) {
        // The base-class fields must be consumed before this class's fields.
        super(in);
        // The read order must match writeToParcel: CVV, AVS, the UCI format name, then
        // cardPresent.
        this.cardCVVRequested = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.cardAVSRequested = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // valueOf throws IllegalArgumentException for a name that is not a UCIFormat constant.
        this.uciFormat = UCIFormat.valueOf(in.readString());
        this.cardPresent = (Boolean) in.readValue(Boolean.class.getClassLoader());

    }
}
