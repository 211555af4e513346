/*
 * Builds a credit resale request that points back at an earlier sale through its original sale
 * transaction id. It reuses TransactionType.CreditSale rather than a type of its own, so the id
 * field is what separates it from a plain sale built on the same parent. The overloads form one
 * chain ending at a call to TokenizableSaleTransactionRequest. The id is appended after the
 * parent's parceled data and read back last, in matching order.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

/**
 * This request is used when you want to peform a credit resale transaction. This
 * transaction should not be confused with a regular credit sale transaction.
 */
public class CreditResaleTransactionRequest extends TokenizableSaleTransactionRequest {

    /**
     * Stored as given, with no null check. It is not passed to the parent, so this class alone
     * keeps and parcels it.
     */
    public final String originalSaleTransactionId;

    /**
     * Constructor.
     */
    public CreditResaleTransactionRequest(String originalSaleTransactionId, Amount amount, boolean isMobileTransaction) {
        // Keeps only the id, amount and mobile flag. The rest are null, except stored-credential,
        // which is false because it is a primitive boolean.
        this(originalSaleTransactionId, amount, null, null, null, null, null, null, null, false, null, isMobileTransaction);
    }

    /**
     * Constructor.
     */
    public CreditResaleTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
                                          String createdDate, String latitude, String longitude ) {
        // The client transaction id becomes null.
        this(originalSaleTransactionId, amount, products, null, createdDate, latitude, longitude);
    }

    /**
     * Constructor.
     */
    public CreditResaleTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
                                          String clientTransactionId, String createdDate, String gpsLatitude,
                                          String gpsLongitude) {
        // Reference and invoice numbers become null and stored-credential becomes false.
        this(originalSaleTransactionId, amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude,
                null, null, false);
    }

    /**
     * Constructor.
     */
    public CreditResaleTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
                                          String clientTransactionId, String createdDate, String gpsLatitude,
                                          String gpsLongitude, String referenceNumber,
                                          String invoiceNumber, boolean storedCredentialTransaction) {
        // additionalData becomes null and the mobile flag becomes false. The three-argument
        // overload, by contrast, passes the caller's flag through.
        this(originalSaleTransactionId, amount, products, clientTransactionId, createdDate, gpsLatitude,
                gpsLongitude, referenceNumber, invoiceNumber, storedCredentialTransaction,
                null, false);
    }

    /**
     * Constructor.
     */
    public CreditResaleTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
                                          String clientTransactionId, String createdDate, String gpsLatitude,
                                          String gpsLongitude, String referenceNumber,
                                          String invoiceNumber, boolean storedCredentialTransaction,
                                          String additionalData, boolean isMobileTransaction){
        // Token request parameters are left null.
        this(originalSaleTransactionId, amount, products, clientTransactionId, createdDate, gpsLatitude,
                gpsLongitude, referenceNumber, invoiceNumber, storedCredentialTransaction,
                additionalData, isMobileTransaction, null);
    }

    /**
     * Constructor.
     */
    public CreditResaleTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
                                          String clientTransactionId, String createdDate, String gpsLatitude,
                                          String gpsLongitude, String referenceNumber,
                                          String invoiceNumber, boolean storedCredentialTransaction,
                                          String additionalData, boolean isMobileTransaction,
                                          TokenRequestParameters tokenRequestParameters) {
        // Leaves the debt repayment indicator null.
        this(originalSaleTransactionId, amount, products, clientTransactionId, createdDate, gpsLatitude,
                gpsLongitude, referenceNumber, invoiceNumber, storedCredentialTransaction,
                additionalData, isMobileTransaction, tokenRequestParameters, null);
    }
    /**
     * Constructor.
     */
    public CreditResaleTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
                                          String clientTransactionId, String createdDate, String gpsLatitude,
                                          String gpsLongitude, String referenceNumber,
                                          String invoiceNumber, boolean storedCredentialTransaction,
                                          String additionalData, boolean isMobileTransaction,
                                          TokenRequestParameters tokenRequestParameters, String debtRepaymentIndicator) {
        // The end of the chain. The type is fixed to CreditSale, and all values except the
        // original id go to the parent.
        super(TransactionType.CreditSale, amount, products, clientTransactionId, createdDate, gpsLatitude,
                gpsLongitude, referenceNumber, invoiceNumber, storedCredentialTransaction, tokenRequestParameters,
                additionalData, isMobileTransaction, debtRepaymentIndicator);
        this.originalSaleTransactionId = originalSaleTransactionId;
    }

    /**
     * The original sale transaction id.
     *
     * @return Transaction id.
     */
    public String getOriginalSaleTransactionId() {
        return originalSaleTransactionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data first, then the id. Swapping the order, or writing another field
        // before the id, would misalign the Parcel constructor's reads.
        super.writeToParcel(dest, flags);
        dest.writeString(originalSaleTransactionId);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are parceled.
        return 0;
    }

    /**
     * Android needs this public static CREATOR field to unparcel the type.
     */
    public static final Parcelable.Creator<CreditResaleTransactionRequest> CREATOR = new Parcelable.Creator<CreditResaleTransactionRequest>() { //NOPMD NOSONAR
        @Override
        public CreditResaleTransactionRequest createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor.
            return new CreditResaleTransactionRequest(source);
        }

        @Override
        public CreditResaleTransactionRequest[] newArray(int size) { //NOSONAR
            return new CreditResaleTransactionRequest[size]; //NOSONAR
        }
    };

    public CreditResaleTransactionRequest(Parcel in) {
        super(in);
        // Read only after super(in) has consumed the parent's data. A null written id reads back
        // as null.
        this.originalSaleTransactionId = in.readString();
    }
}
