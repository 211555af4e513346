/*
 * Builds and parcels a CreditBalanceInquiry-typed transaction that adds only a UCI format to what
 * the Transaction parent keeps. The shorter constructors append null, then UCIFormat.Unknown, then
 * null, and funnel into the six-argument one. The parcel holds the parent's fields followed by the
 * format's constant name.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.Transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;

public class CreditBalanceInquiryTransactionRequest extends Transaction {

    public static final Parcelable.Creator<CreditBalanceInquiryTransactionRequest> CREATOR = new Parcelable.Creator<CreditBalanceInquiryTransactionRequest>() {
        public CreditBalanceInquiryTransactionRequest createFromParcel(Parcel parcel) {
            return new CreditBalanceInquiryTransactionRequest(parcel);
        }

        public CreditBalanceInquiryTransactionRequest[] newArray(int i) {
            return new CreditBalanceInquiryTransactionRequest[i];
        }
    };
    public UCIFormat uciFormat;

    public UCIFormat getUCIFormat() {
        return this.uciFormat;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Writing Unknown for null keeps the read side's valueOf from receiving null; a request
        // built with a null format reads back as Unknown.
        UCIFormat uciFormat = this.uciFormat;
        if (uciFormat == null) {
            uciFormat = UCIFormat.Unknown;
        }
        parcel.writeString(uciFormat.name());
    }

    public CreditBalanceInquiryTransactionRequest(String str, String str2, String str3) {
        this(str, str2, str3, null);
    }

    public CreditBalanceInquiryTransactionRequest(String str, String str2, String str3, String str4) {
        this(str, str2, str3, str4, UCIFormat.Unknown);
    }

    public CreditBalanceInquiryTransactionRequest(String str, String str2, String str3, String str4, UCIFormat uciFormat) {
        this(str, str2, str3, str4, uciFormat, null);
    }

    public CreditBalanceInquiryTransactionRequest(String str, String str2, String str3, String str4, UCIFormat uciFormat, String str5) {
        // The parent's middle three slots are null, and str4 and str5 fill its last two.
        super(TransactionType.CreditBalanceInquiry, str, str2, str3, null, null, null, str4, str5);
        this.uciFormat = uciFormat;
    }

    public CreditBalanceInquiryTransactionRequest(Parcel parcel) {
        super(parcel);
        // Read after super(parcel) because the format comes after the parent's fields; a name that
        // is not a constant makes valueOf throw IllegalArgumentException.
        this.uciFormat = UCIFormat.valueOf(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
