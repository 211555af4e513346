/*
 * Abstract base that adds no state and only forwards a store-and-forward request's fields, from a
 * parcel or from explicit values, to TokenizableSaleTransactionRequest.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

public abstract class BaseStoreAndForwardTransactionRequest extends TokenizableSaleTransactionRequest {
    public BaseStoreAndForwardTransactionRequest(Parcel parcel) {
        super(parcel);
    }

    /**
     * The order changes on the way up: tokenRequestParameters, the last argument here, is passed
     * eleventh, ahead of str7, bool2 and str8.
     */
    public BaseStoreAndForwardTransactionRequest(TransactionType transactionType, Amount amount, List<Product> list, String str, String str2, String str3, String str4, String str5, String str6, Boolean bool, String str7, Boolean bool2, String str8, TokenRequestParameters tokenRequestParameters) {
        super(transactionType, amount, list, str, str2, str3, str4, str5, str6, bool, tokenRequestParameters, str7, bool2, str8);
    }
}
