/*
 * Adds token request parameters to the base transaction and carries them through an Android
 * Parcel. The constructor hands the shared fields to the base class. Parceling writes the base
 * fields first and the token parameters last, and the Parcel constructor reads them back in that
 * order.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.Transaction;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

public abstract class TokenizableRefundTransactionRequest extends Transaction {

    public TokenRequestParameters tokenRequestParameters;

    public TokenizableRefundTransactionRequest(TransactionType transactionType, String clientTransactionId, String gpsLongitude, String gpsLatitude,
                                        String clerkId, String transactionNotes, Boolean showNotesAndInvoiceOnReceipt, String merchantInvoiceId,
                                        TokenRequestParameters tokenRequestParameters, String customReference) {

        super(
                transactionType, clientTransactionId, gpsLongitude, gpsLatitude, clerkId, transactionNotes, showNotesAndInvoiceOnReceipt, merchantInvoiceId, customReference
        );
        this.tokenRequestParameters = tokenRequestParameters;
    }

    public TokenRequestParameters getTokenRequestParameters() {
        return tokenRequestParameters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.tokenRequestParameters, flags);
    }

    public TokenizableRefundTransactionRequest(Parcel in) {
        super(in);
        // Reading must stay after super(in) to match the write order. The class loader of
        // TokenRequestParameters lets the Parcel rebuild that type.
        this.tokenRequestParameters = in.readParcelable(TokenRequestParameters.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
