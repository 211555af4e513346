/*
 * Builds and parcels a CashRefund-typed AmountTransaction with no fields of its own. The
 * writeToParcel override and the Parcel constructor only defer to the parent, so the parcel layout
 * is entirely the parent's. Shorter constructors pad with null and funnel into the seven-argument
 * one.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.AmountTransaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;

public class CashRefundTransactionRequest extends AmountTransaction {

    public static final Parcelable.Creator<CashRefundTransactionRequest> CREATOR = new Parcelable.Creator<CashRefundTransactionRequest>() {
        public CashRefundTransactionRequest createFromParcel(Parcel parcel) {
            return new CashRefundTransactionRequest(parcel);
        }

        public CashRefundTransactionRequest[] newArray(int i) {
            return new CashRefundTransactionRequest[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    /**
     * Inserts null as the third argument, so ("id", amt, "x", "y") reaches the seven-argument
     * constructor as ("id", amt, null, "x", "y", null, null).
     */
    public CashRefundTransactionRequest(String str, Amount amount, String str2, String str3) {
        this(str, amount, null, str2, str3);
    }

    public CashRefundTransactionRequest(String str, Amount amount, String str2, String str3, String str4) {
        this(str, amount, str2, str3, str4, null);
    }

    public CashRefundTransactionRequest(String str, Amount amount, String str2, String str3, String str4, String str5) {
        this(str, amount, str2, str3, str4, str5, null);
    }

    public CashRefundTransactionRequest(String str, Amount amount, String str2, String str3, String str4, String str5, String str6) {
        // The parent's final slot always receives null from this class.
        super(TransactionType.CashRefund, str, amount, str2, str3, str4, str5, str6, null);
    }

    public CashRefundTransactionRequest(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
