/*
 * Builds a credit reauth request that points back at an earlier sale through its original sale
 * transaction id. Everything else is handled by TokenizableSaleTransactionRequest. The overloads
 * form a single chain, each adding one or more defaults until the longest calls the parent with
 * TransactionType.CreditAuth. For parceling, the id is appended after the parent's data by
 * writeToParcel and read back last by the Parcel constructor, so these two methods must keep the
 * same order.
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
 * This request is used when you want to peform a credit reauth transaction.
 */
public class CreditReauthTransactionRequest extends TokenizableSaleTransactionRequest {

    /**
     * Set only by constructors or from a parcel, with no null or format check. A null id passes
     * through unchanged.
     */
    public final String originalSaleTransactionId;

    /**
     * Constructor.
     */
    public CreditReauthTransactionRequest(String originalSaleTransactionId, Amount amount, boolean isMobileTransaction) {
        // Keeps only the id, amount and mobile flag. Products, client id, date, coordinates,
        // reference, invoice and additionalData are null, and stored-credential is false. The
        // token parameters and debt indicator become null later in the chain.
        this(originalSaleTransactionId, amount, null, null, null, null, null, null, null, false, null, isMobileTransaction);
    }

    /**
     * Constructor.
     */
    public CreditReauthTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
                                          String createdDate, String latitude, String longitude) {
        // Passes a null client transaction id.
        this(originalSaleTransactionId, amount, products, null, createdDate, latitude, longitude);
    }

    /**
     * Constructor.
     */
    public CreditReauthTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
                                          String clientTransactionId, String createdDate, String gpsLatitude,
                                          String gpsLongitude) {
        // Reference and invoice numbers become null and the stored-credential flag becomes false.
        // This is a primitive boolean, so it cannot be null.
        this(originalSaleTransactionId, amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude,
                null, null, false);
    }

    /**
     * Constructor.
     */
    public CreditReauthTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
                                          String clientTransactionId, String createdDate, String gpsLatitude,
                                          String gpsLongitude, String referenceNumber,
                                          String invoiceNumber, boolean storedCredentialTransaction) {
        // additionalData is null and the mobile flag defaults to false. This differs from the
        // three-argument overload, which passes the caller's flag through.
        this(originalSaleTransactionId, amount, products, clientTransactionId, createdDate, gpsLatitude,
                gpsLongitude, referenceNumber, invoiceNumber, storedCredentialTransaction,
                null, false);
    }

    /**
     * Constructor.
     */
    public CreditReauthTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
                                          String clientTransactionId, String createdDate, String gpsLatitude,
                                          String gpsLongitude, String referenceNumber,
                                          String invoiceNumber, boolean storedCredentialTransaction,
                                          String additionalData, boolean isMobileTransaction){
        // No token request parameters are passed on.
        this(originalSaleTransactionId, amount, products, clientTransactionId, createdDate, gpsLatitude,
                gpsLongitude, referenceNumber, invoiceNumber, storedCredentialTransaction,
                additionalData, isMobileTransaction, null);
    }

    /**
     * Constructor.
     */
    public CreditReauthTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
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
    public CreditReauthTransactionRequest(String originalSaleTransactionId, Amount amount, List<Product> products,
                                          String clientTransactionId, String createdDate, String gpsLatitude,
                                          String gpsLongitude, String referenceNumber,
                                          String invoiceNumber, boolean storedCredentialTransaction,
                                          String additionalData, boolean isMobileTransaction,
                                          TokenRequestParameters tokenRequestParameters, String debtRepaymentIndicator) {
        // The end of the chain. The original id is not passed up, so it lives only in this class
        // and must be parceled here.
        super(TransactionType.CreditAuth, amount, products, clientTransactionId, createdDate, gpsLatitude,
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
        // The parent's data first, then the id. This matches the read order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(originalSaleTransactionId);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are parceled.
        return 0;
    }

    /**
     * The field must stay public, static and named CREATOR for Android to rebuild this type from a
     * parcel.
     */
    public static final Parcelable.Creator<CreditReauthTransactionRequest> CREATOR = new Parcelable.Creator<CreditReauthTransactionRequest>() { //NOPMD NOSONAR
        @Override
        public CreditReauthTransactionRequest createFromParcel(Parcel source) {
            return new CreditReauthTransactionRequest(source);
        }

        @Override
        public CreditReauthTransactionRequest[] newArray(int size) { //NOSONAR
            return new CreditReauthTransactionRequest[size]; //NOSONAR
        }
    };

    public CreditReauthTransactionRequest(Parcel in) {
        super(in);
        // Read after super(in) has consumed the parent's data, mirroring writeToParcel. A null
        // written id comes back as null.
        this.originalSaleTransactionId = in.readString();
    }
}
