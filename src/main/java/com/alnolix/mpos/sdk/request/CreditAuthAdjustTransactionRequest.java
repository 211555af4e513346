/*
 * Builds and parcels a CreditAuthAdjust-typed ProductTransaction that also keeps the id of the
 * sale it refers to. The id is the first constructor argument and stays here rather than going to
 * the parent. It is written after the parent's fields and read back after super(parcel), so both
 * sides must keep that order.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.ProductTransaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;

import java.util.List;

public class CreditAuthAdjustTransactionRequest extends ProductTransaction {

    public static final Parcelable.Creator<CreditAuthAdjustTransactionRequest> CREATOR = new Parcelable.Creator<CreditAuthAdjustTransactionRequest>() {
        public CreditAuthAdjustTransactionRequest createFromParcel(Parcel parcel) {
            return new CreditAuthAdjustTransactionRequest(parcel);
        }

        public CreditAuthAdjustTransactionRequest[] newArray(int i) {
            return new CreditAuthAdjustTransactionRequest[i];
        }
    };
    public final String originalSaleTransactionId;

    public String getOriginalSaleTransactionId() {
        return this.originalSaleTransactionId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.originalSaleTransactionId);
    }

    /**
     * Fills the list and the next five strings with null, so str2 lands in the str7 slot and bool
     * in bool2; the parent's first Boolean and str8 stay null.
     */
    public CreditAuthAdjustTransactionRequest(String str, Amount amount, String str2, Boolean bool) {
        this(str, amount, null, null, null, null, null, null, str2, null, null, bool);
    }

    public CreditAuthAdjustTransactionRequest(String str, Amount amount, List<Product> list, String str2, String str3, String str4, String str5, String str6, String str7, Boolean bool, String str8, Boolean bool2) {
        this(str, amount, list, str2, str3, str4, str5, str6, str7, bool, str8, bool2, null);
    }

    public CreditAuthAdjustTransactionRequest(String str, Amount amount, List<Product> list, String str2, String str3, String str4, String str5, String str6, String str7, Boolean bool, String str8, Boolean bool2, String str9) {
        // str, the sale id, is the only argument not passed on.
        super(TransactionType.CreditAuthAdjust, amount, list, str2, str3, str4, str5, str6, str7, bool, str8, bool2, str9);
        this.originalSaleTransactionId = str;
    }

    public CreditAuthAdjustTransactionRequest(Parcel parcel) {
        super(parcel);
        this.originalSaleTransactionId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
