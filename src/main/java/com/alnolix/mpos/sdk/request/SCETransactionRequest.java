package com.alnolix.mpos.sdk.request;

import app.transaction.AmountTransaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;

/**
 * Secure card entry request: the transaction type and amount the secure card entry page is
 * fetched and charged for.
 */
public class SCETransactionRequest extends AmountTransaction implements Parcelable {

    public SCETransactionRequest(TransactionType type, Amount amount, String clerkId, String gpsLongitude, String gpsLatitude,
                                 String customReference, String transactionNotes, String orderNumber) {
        super(type, null, amount, clerkId, gpsLongitude, gpsLatitude, customReference, transactionNotes, orderNumber);
    }

    public SCETransactionRequest(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SCETransactionRequest> CREATOR = new Creator<SCETransactionRequest>() {
        @Override
        public SCETransactionRequest createFromParcel(Parcel source) {
            return new SCETransactionRequest(source);
        }

        @Override
        public SCETransactionRequest[] newArray(int size) {
            return new SCETransactionRequest[size];
        }
    };
}
