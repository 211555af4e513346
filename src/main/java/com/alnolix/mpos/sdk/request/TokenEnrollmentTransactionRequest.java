/*
 * Holds a token enrollment request, made of TokenRequestParameters plus a UCI format, with the
 * transaction type fixed to TokenEnrollment in the Transaction superclass. Constructors chain from
 * four to six arguments, defaulting uciFormat to UCIFormat.Unknown and transactionGroupID to null.
 * writeToParcel appends the parameters and the format name after the superclass data, and the
 * Parcel constructor reads them in the same order. Subclasses that append more fields rely on this
 * order.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.Transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

/**
 * TokenEnrollment request.
 */
public class TokenEnrollmentTransactionRequest extends Transaction {

    /**
     * Public and mutable; it may be null, which writeParcelable accepts.
     */
    public TokenRequestParameters tokenRequestParameters;
    public UCIFormat uciFormat;


    public TokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters,
                                             String clientTransactionID,
                                             String createdTime,
                                             String gpsLongitude) {
        // The four argument form defaults the format to Unknown and the group ID to null.
        this(tokenRequestParameters, clientTransactionID, createdTime, gpsLongitude, UCIFormat.Unknown);
    }

    public TokenRequestParameters getTokenRequestParameters() {
        return tokenRequestParameters;
    }

    /**
     * Can return null for a request built with a null format, but not after a parcel round trip.
     */
    public UCIFormat getUCIFormat() { return uciFormat; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Passes the flags on to the nested parcelable.
        out.writeParcelable(tokenRequestParameters, flags);
        // A null format is written as "Unknown", so valueOf on read always gets a constant name.
        out.writeString((uciFormat == null ? UCIFormat.Unknown : uciFormat).name());
    }

    public TokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters,
                                             String clientTransactionID,
                                             String createdTime,
                                             String gpsLongitude,
                                             UCIFormat uciFormat) {
        this(tokenRequestParameters, clientTransactionID, createdTime, gpsLongitude, uciFormat, null);
    }

    public TokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters,
                                             String clientTransactionID,
                                             String createdTime,
                                             String gpsLongitude,
                                             UCIFormat uciFormat,
                                             String transactionGroupID) {
        // Only clientTransactionID, createdTime, gpsLongitude and transactionGroupID are passed
        // on; the four superclass arguments between them are null.
        super(TransactionType.TokenEnrollment, clientTransactionID, createdTime, gpsLongitude, null, null,
                null, null, transactionGroupID);
        this.tokenRequestParameters = tokenRequestParameters;
        this.uciFormat = uciFormat;
    }

    public TokenEnrollmentTransactionRequest(Parcel in) {
        super(in);
        // Uses the TokenRequestParameters class loader so the nested object's class can be
        // resolved while unmarshalling.
        tokenRequestParameters = in.readParcelable(TokenRequestParameters.class.getClassLoader());
        // Throws if the string is not a UCIFormat constant name.
        uciFormat = UCIFormat.valueOf(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this field by name to recreate instances of this class.
     */
    public static final Parcelable.Creator<TokenEnrollmentTransactionRequest> CREATOR = new Parcelable.Creator<TokenEnrollmentTransactionRequest>() {
        @Override
        public TokenEnrollmentTransactionRequest createFromParcel(Parcel in) {
            return new TokenEnrollmentTransactionRequest(in);
        }

        @Override
        public TokenEnrollmentTransactionRequest[] newArray(int size) {
            return new TokenEnrollmentTransactionRequest[size];
        }
    };
}
