/*
 * Builds and parcels a BalanceInquiry-typed transaction whose only own field is a UCI format;
 * everything else goes to the Transaction parent. Shorter constructors add a trailing null or
 * UCIFormat.Unknown and funnel into the six-argument one. The parcel holds the parent's fields
 * followed by the format's constant name.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.Transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;

public class BalanceInquiryTransactionRequest extends Transaction {

    public static final Parcelable.Creator<BalanceInquiryTransactionRequest> CREATOR = new Parcelable.Creator<BalanceInquiryTransactionRequest>() {
        public BalanceInquiryTransactionRequest createFromParcel(Parcel parcel) {
            return new BalanceInquiryTransactionRequest(parcel);
        }

        public BalanceInquiryTransactionRequest[] newArray(int i) {
            return new BalanceInquiryTransactionRequest[i];
        }
    };
    public UCIFormat uciFormat;

    public UCIFormat getUCIFormat() {
        return this.uciFormat;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Null is written as Unknown so valueOf on the read side never sees null; passing null to
        // the six-argument constructor thus yields Unknown after a parcel round trip.
        UCIFormat uciFormat = this.uciFormat;
        if (uciFormat == null) {
            uciFormat = UCIFormat.Unknown;
        }
        parcel.writeString(uciFormat.name());
    }

    public BalanceInquiryTransactionRequest(String str, String str2, String str3) {
        this(str, str2, str3, null);
    }

    public BalanceInquiryTransactionRequest(String str, String str2, String str3, String str4) {
        this(str, str2, str3, str4, UCIFormat.Unknown);
    }

    public BalanceInquiryTransactionRequest(String str, String str2, String str3, String str4, UCIFormat uciFormat) {
        this(str, str2, str3, str4, uciFormat, null);
    }

    public BalanceInquiryTransactionRequest(String str, String str2, String str3, String str4, UCIFormat uciFormat, String str5) {
        // The parent's three middle slots are null here, and str4 and str5 go to its last two.
        super(TransactionType.BalanceInquiry, str, str2, str3, null, null, null, str4, str5);
        this.uciFormat = uciFormat;
    }

    public BalanceInquiryTransactionRequest(Parcel parcel) {
        super(parcel);
        // This must come after super(parcel), because the format follows the parent's fields in
        // the parcel.
        this.uciFormat = UCIFormat.valueOf(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
