/*
 * Builds and parcels an AVSOnly-typed transaction that adds an address, a ZIP code and a UCI
 * format to the fields the Transaction parent handles. Shorter constructors fill gaps with null or
 * UCIFormat.Unknown and funnel into the eight-argument one, which hands the shared strings to the
 * parent. The parcel holds the parent's fields, then the format name, the ZIP code and the
 * address. The Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.Transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;

public class AVSOnlyTransactionRequest extends Transaction {

    public static final Parcelable.Creator<AVSOnlyTransactionRequest> CREATOR = new Parcelable.Creator<AVSOnlyTransactionRequest>() {
        public AVSOnlyTransactionRequest createFromParcel(Parcel parcel) {
            return new AVSOnlyTransactionRequest(parcel);
        }

        public AVSOnlyTransactionRequest[] newArray(int i) {
            return new AVSOnlyTransactionRequest[i];
        }
    };
    public String avsAddress;
    public String avsZipCode;
    public UCIFormat uciFormat;

    public String getAvsAddress() {
        return this.avsAddress;
    }

    public String getAvsZipCode() {
        return this.avsZipCode;
    }

    public UCIFormat getUCIFormat() {
        return this.uciFormat;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // A null format is written as Unknown so the reader's valueOf always gets a constant name;
        // an instance built with null therefore comes back from a parcel holding Unknown.
        UCIFormat uciFormat = this.uciFormat;
        if (uciFormat == null) {
            uciFormat = UCIFormat.Unknown;
        }
        parcel.writeString(uciFormat.name());
        parcel.writeString(this.avsZipCode);
        parcel.writeString(this.avsAddress);
    }

    /**
     * Inserts null as the fourth string, so str4 and str5 become the ZIP code and address; e.g.
     * ("a","b","c","z","addr") reaches the main constructor as
     * ("a","b","c",null,Unknown,"z","addr",null).
     */
    public AVSOnlyTransactionRequest(String str, String str2, String str3, String str4, String str5) {
        this(str, str2, str3, null, str4, str5);
    }

    public AVSOnlyTransactionRequest(String str, String str2, String str3, String str4, String str5, String str6) {
        this(str, str2, str3, str4, UCIFormat.Unknown, str5, str6);
    }

    public AVSOnlyTransactionRequest(String str, String str2, String str3, String str4, UCIFormat uciFormat, String str5, String str6) {
        this(str, str2, str3, str4, uciFormat, str5, str6, null);
    }

    public AVSOnlyTransactionRequest(String str, String str2, String str3, String str4, UCIFormat uciFormat, String str5, String str6, String str7) {
        // The parent's three middle slots are null and str7 fills its last slot.
        super(TransactionType.AVSOnly, str, str2, str3, null, null, null, str4, str7);
        this.uciFormat = uciFormat;
        this.avsZipCode = str5;
        this.avsAddress = str6;
    }

    public AVSOnlyTransactionRequest(Parcel parcel) {
        super(parcel);
        // Enum.valueOf throws IllegalArgumentException for a string that is not a constant name.
        this.uciFormat = UCIFormat.valueOf(parcel.readString());
        this.avsZipCode = parcel.readString();
        this.avsAddress = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
