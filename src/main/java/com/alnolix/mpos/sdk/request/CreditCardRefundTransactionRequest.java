/*
 * Builds and parcels a CreditRefund-typed tokenizable refund request that holds its own amount and
 * UCI format alongside what TokenizableRefundTransactionRequest keeps. Shorter constructors add
 * nulls and a default format of UCIFormat.Unknown, funnelling into the eleven-argument one. That
 * constructor passes everything except the amount and format to the parent. The parcel holds the
 * parent's fields, then the amount, then the format name, read back in the same order.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

public class CreditCardRefundTransactionRequest extends TokenizableRefundTransactionRequest {

    public static final Parcelable.Creator<CreditCardRefundTransactionRequest> CREATOR = new Parcelable.Creator<CreditCardRefundTransactionRequest>() {
        public CreditCardRefundTransactionRequest createFromParcel(Parcel parcel) {
            return new CreditCardRefundTransactionRequest(parcel);
        }

        public CreditCardRefundTransactionRequest[] newArray(int i) {
            return new CreditCardRefundTransactionRequest[i];
        }
    };
    /**
     * Final and kept only here; the parent never receives it.
     */
    public final Amount amount;
    public UCIFormat uciFormat;

    public Amount getAmount() {
        return this.amount;
    }

    public UCIFormat getUCIFormat() {
        return this.uciFormat;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.amount, i);
        UCIFormat uciFormat = this.uciFormat;
        if (uciFormat == null) {
            uciFormat = UCIFormat.Unknown;
        }
        parcel.writeString(uciFormat.name());
    }

    /**
     * Inserts null as the first string, so (amt, "a", "b") becomes (amt, null, "a", "b").
     */
    public CreditCardRefundTransactionRequest(Amount amount, String str, String str2) {
        this(amount, null, str, str2);
    }

    public CreditCardRefundTransactionRequest(Amount amount, String str, String str2, String str3) {
        // Pads str4, str5 and bool with null.
        this(amount, str, str2, str3, null, null, null);
    }

    public CreditCardRefundTransactionRequest(Amount amount, String str, String str2, String str3, String str4, String str5, Boolean bool) {
        this(amount, str, str2, str3, str4, str5, bool, null);
    }

    public CreditCardRefundTransactionRequest(Amount amount, String str, String str2, String str3, String str4, String str5, Boolean bool, String str6) {
        this(amount, str, str2, str3, str4, str5, bool, str6, null);
    }

    public CreditCardRefundTransactionRequest(Amount amount, String str, String str2, String str3, String str4, String str5, Boolean bool, String str6, TokenRequestParameters tokenRequestParameters) {
        // The format defaults to Unknown, so it stays non-null unless a caller passes null to a
        // longer constructor; a passed null reads back from a parcel as Unknown.
        this(amount, str, str2, str3, str4, str5, bool, str6, tokenRequestParameters, UCIFormat.Unknown);
    }

    public CreditCardRefundTransactionRequest(Amount amount, String str, String str2, String str3, String str4, String str5, Boolean bool, String str6, TokenRequestParameters tokenRequestParameters, UCIFormat uciFormat) {
        this(amount, str, str2, str3, str4, str5, bool, str6, tokenRequestParameters, uciFormat, null);
    }

    public CreditCardRefundTransactionRequest(Amount amount, String str, String str2, String str3, String str4, String str5, Boolean bool, String str6, TokenRequestParameters tokenRequestParameters, UCIFormat uciFormat, String str7) {
        // str7 goes to the parent's last slot, after tokenRequestParameters.
        super(TransactionType.CreditRefund, str, str2, str3, str4, str5, bool, str6, tokenRequestParameters, str7);
        this.amount = amount;
        this.uciFormat = uciFormat;
    }

    public CreditCardRefundTransactionRequest(Parcel parcel) {
        super(parcel);
        // Amount's class loader lets readParcelable recreate it; this read must sit between
        // super(parcel) and the format read to match writeToParcel.
        this.amount = (Amount) parcel.readParcelable(Amount.class.getClassLoader());
        this.uciFormat = UCIFormat.valueOf(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
