/*
 * Adds token request parameters to the product-based sale transaction and carries them through an
 * Android Parcel. The constructor forwards the amount, product list, payment-completion flag,
 * group id and the other shared fields to the parent class, and keeps only the token parameters
 * here. Parceling writes the parent's fields first and the token parameters last, and the Parcel
 * constructor restores them in the same order.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.ProductTransaction;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

/**
 * The type Tokenizable sale transaction request.
 */
public abstract class TokenizableSaleTransactionRequest extends ProductTransaction {
    public TokenRequestParameters tokenRequestParameters;

    public TokenizableSaleTransactionRequest(TransactionType transactionType, Amount amount, List<Product> productsList, String clientTransactionId, String gpsLongitude,
                                      String gpsLatitude, String clerkId, String transactionNotes, String merchantInvoiceId, Boolean showNotesAndInvoiceOnReceipt,
                                      TokenRequestParameters tokenRequestParameters, String customReference, Boolean isPaymentCompleted, String transactionGroupId) {


        super(
                transactionType, amount, productsList, clientTransactionId, gpsLongitude, gpsLatitude, clerkId, transactionNotes, merchantInvoiceId, showNotesAndInvoiceOnReceipt,
                customReference, isPaymentCompleted, transactionGroupId);
        this.tokenRequestParameters = tokenRequestParameters;
    }

    /**
     * Gets token request parameters.
     *
     * @return the token request parameters
     */
    public TokenRequestParameters getTokenRequestParameters() {
        return tokenRequestParameters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This may be null: writeParcelable then writes a null marker, and readParcelable in the
        // Parcel constructor returns null.
        dest.writeParcelable(this.tokenRequestParameters, flags);
    }

    public TokenizableSaleTransactionRequest(Parcel in) {
        super(in);
        // This must stay after super(in) so the read order matches writeToParcel.
        this.tokenRequestParameters = in.readParcelable(TokenRequestParameters.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
