/*
 * Builds and parcels a CashSale-typed ProductTransaction with an amount, optional products and
 * optional strings and flags, all handed to the parent. It adds no fields, so parcelling is left
 * entirely to ProductTransaction. Every shorter constructor pads with null and funnels into the
 * eleven-argument one.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.ProductTransaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;

import java.util.List;

public class CashSaleTransactionRequest extends ProductTransaction {

    public static final Parcelable.Creator<CashSaleTransactionRequest> CREATOR = new Parcelable.Creator<CashSaleTransactionRequest>() {
        public CashSaleTransactionRequest createFromParcel(Parcel parcel) {
            return new CashSaleTransactionRequest(parcel);
        }

        public CashSaleTransactionRequest[] newArray(int i) {
            return new CashSaleTransactionRequest[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    /**
     * The single Boolean lands in the bool2 slot, not the first Boolean slot; traced through, the
     * parent gets bool null, str7 null and bool2 set to the given value.
     */
    public CashSaleTransactionRequest(Amount amount, Boolean bool) {
        this(amount, null, null, null, null, null, null, null, null, bool);
    }

    /**
     * Inserts null ahead of the three strings, so they become str2, str3 and str4.
     */
    public CashSaleTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3) {
        this(amount, list, null, str, str2, str3);
    }

    public CashSaleTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3, String str4) {
        this(amount, list, str, str2, str3, str4, null, null, null, null);
    }

    public CashSaleTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3, String str4, String str5, String str6, Boolean bool) {
        this(amount, list, str, str2, str3, str4, str5, str6, bool, null);
    }

    public CashSaleTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3, String str4, String str5, String str6, Boolean bool, Boolean bool2) {
        this(amount, list, str, str2, str3, str4, str5, str6, bool, bool2, null);
    }

    public CashSaleTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3, String str4, String str5, String str6, Boolean bool, Boolean bool2, String str7) {
        // Arguments keep their order except that str7 moves ahead of bool2, and the parent's last
        // slot is always null.
        super(TransactionType.CashSale, amount, list, str, str2, str3, str4, str5, str6, bool, str7, bool2, null);
    }

    public CashSaleTransactionRequest(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
