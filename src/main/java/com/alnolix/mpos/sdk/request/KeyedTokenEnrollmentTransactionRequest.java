/*
 * Builds a request to enroll the given card for a token and copies it through an Android Parcel.
 * The shorter constructors fill in defaults and end in the seven-argument one. That constructor
 * fixes the transaction type as TokenEnrollment and hands the shared fields to Transaction.
 * writeToParcel and the Parcel constructor then add the card, the token parameters and the UCI
 * format after the superclass data, in the same order.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.Transaction;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Card;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

public class KeyedTokenEnrollmentTransactionRequest extends Transaction {

    public Card card;

    public UCIFormat uciFormat;

    public TokenRequestParameters tokenRequestParameters;

    public KeyedTokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters, Card card, String invoiceNumber, String GPSLatitude, String GPSLongitude) {
        // Without a format, UCIFormat.Unknown is used rather than null, and the next constructor
        // leaves the notes null.
        this(tokenRequestParameters, card, invoiceNumber, GPSLatitude, GPSLongitude, UCIFormat.Unknown);
    }

    public KeyedTokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters, Card card, String invoiceNumber, String GPSLatitude, String GPSLongitude, UCIFormat uciFormat) {
        this(tokenRequestParameters, card, invoiceNumber, GPSLatitude, GPSLongitude, uciFormat, null);
    }

    public KeyedTokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters, Card card, String invoiceNumber, String GPSLatitude,
                                                  String GPSLongitude, UCIFormat uciFormat, String notes) {
        // The four nulls fill the superclass slots between GPS longitude and notes; this request
        // passes no values for them.
        super(TransactionType.TokenEnrollment, invoiceNumber, GPSLatitude, GPSLongitude, null, null, null, null, notes);
        this.card = card;
        this.tokenRequestParameters = tokenRequestParameters;
        this.uciFormat = uciFormat;
    }

    public Card getCard() {
        return card;
    }

    public TokenRequestParameters getTokenRequestParameters() {
        return tokenRequestParameters;
    }

    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.card, flags);
        out.writeParcelable(this.tokenRequestParameters, flags);
        // A null format is written as the name Unknown, so the reader always finds a constant
        // name. A request built with a null format comes back from the parcel holding
        // UCIFormat.Unknown.
        out.writeString((this.uciFormat == null ? UCIFormat.Unknown : this.uciFormat).name());
    }

    /**
     * Reads in exactly the order writeToParcel wrote: superclass data, card, token parameters,
     * then the format name. Changing one side without the other shifts every later read.
     */
    public KeyedTokenEnrollmentTransactionRequest(Parcel in) {
        super(in);
        this.card = in.readParcelable(Card.class.getClassLoader());
        this.tokenRequestParameters = in.readParcelable(TokenRequestParameters.class.getClassLoader());
        this.uciFormat = UCIFormat.valueOf(in.readString());
    }

    public static final Creator<KeyedTokenEnrollmentTransactionRequest> CREATOR = new Creator<KeyedTokenEnrollmentTransactionRequest>() {
        @Override
        public KeyedTokenEnrollmentTransactionRequest createFromParcel(Parcel in) {
            return new KeyedTokenEnrollmentTransactionRequest(in);
        }

        @Override
        public KeyedTokenEnrollmentTransactionRequest[] newArray(int size) {
            return new KeyedTokenEnrollmentTransactionRequest[size];
        }
    };
}
