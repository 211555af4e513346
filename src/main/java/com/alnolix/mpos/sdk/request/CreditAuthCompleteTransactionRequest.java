/*
 * Builds and parcels a CreditAuthCompletion-typed ProductTransaction that also keeps the id of the
 * earlier sale. The id is stored here, written after the parent's fields and read back after
 * super(parcel), so both sides must keep that order. Shorter constructors pad with trailing nulls,
 * except the six-argument one, which inserts a null ahead of its strings. All of them funnel into
 * the eleven-argument one.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.ProductTransaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;

import java.util.List;

public class CreditAuthCompleteTransactionRequest extends ProductTransaction {

    public static final Parcelable.Creator<CreditAuthCompleteTransactionRequest> CREATOR = new Parcelable.Creator<CreditAuthCompleteTransactionRequest>() {
        public CreditAuthCompleteTransactionRequest createFromParcel(Parcel parcel) {
            return new CreditAuthCompleteTransactionRequest(parcel);
        }

        public CreditAuthCompleteTransactionRequest[] newArray(int i) {
            return new CreditAuthCompleteTransactionRequest[i];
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
     * ("id", amt, list, "a", "b", "c") becomes ("id", amt, list, null, "a", "b", "c", null, null,
     * null, null), so the three strings become str3, str4 and str5.
     */
    public CreditAuthCompleteTransactionRequest(String str, Amount amount, List<Product> list, String str2, String str3, String str4) {
        this(str, amount, list, null, str2, str3, str4);
    }

    public CreditAuthCompleteTransactionRequest(String str, Amount amount, List<Product> list, String str2, String str3, String str4, String str5) {
        this(str, amount, list, str2, str3, str4, str5, null);
    }

    public CreditAuthCompleteTransactionRequest(String str, Amount amount, List<Product> list, String str2, String str3, String str4, String str5, String str6) {
        this(str, amount, list, str2, str3, str4, str5, str6, null);
    }

    public CreditAuthCompleteTransactionRequest(String str, Amount amount, List<Product> list, String str2, String str3, String str4, String str5, String str6, Boolean bool) {
        this(str, amount, list, str2, str3, str4, str5, str6, bool, null);
    }

    public CreditAuthCompleteTransactionRequest(String str, Amount amount, List<Product> list, String str2, String str3, String str4, String str5, String str6, Boolean bool, String str7) {
        this(str, amount, list, str2, str3, str4, str5, str6, bool, str7, null);
    }

    public CreditAuthCompleteTransactionRequest(String str, Amount amount, List<Product> list, String str2, String str3, String str4, String str5, String str6, Boolean bool, String str7, String str8) {
        // str7 goes to the parent's fifth string slot and str6 to the slot after the first
        // Boolean, so their order is swapped. The sixth string slot is always null, the first
        // Boolean always false, and bool goes to the second Boolean. The casts pin the argument
        // types for overload resolution.
        super(TransactionType.CreditAuthCompletion, amount, list, str2, str3, str4, str5, str7, (String) null, (Boolean) false, str6, bool, str8);
        this.originalSaleTransactionId = str;
    }

    public CreditAuthCompleteTransactionRequest(Parcel parcel) {
        super(parcel);
        this.originalSaleTransactionId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
