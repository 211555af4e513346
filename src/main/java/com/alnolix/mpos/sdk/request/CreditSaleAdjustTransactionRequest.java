/*
 * Builds a credit sale adjust request that ties an adjustment amount to an earlier sale through
 * its original sale transaction id. The remaining product-transaction data goes to
 * ProductTransaction with TransactionType.CreditSaleAdjust. Three overloads chain to the longest.
 * The id is appended after the parent's parceled data and read back in the same position.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.ProductTransaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;

import java.util.List;

/**
 * The credit sale adjust request is used when adjusting an already existing credit
 * sale transaction. For any credit sale adjustments the original transaction should be referenced.
 */
public class CreditSaleAdjustTransactionRequest extends ProductTransaction {

    /**
     * Stored as given, with no null check. It is not passed to the parent, so this class alone
     * parcels it.
     */
    public final String originalSaleTransactionId;

    /**
     * Constructor
     */
    public CreditSaleAdjustTransactionRequest(String originalSaleTransactionId, Amount amount,
                                              String invoiceNumber, Boolean isMobileTransaction) {
        // Keeps the id, amount, invoice number and mobile flag. Products, client id, date,
        // coordinates, reference number, stored-credential and additionalData are all null here.
        // stored-credential is a Boolean here, so it stays null rather than false.
        this(originalSaleTransactionId, amount, null,
                null, null, null, null,
                null, invoiceNumber, null, null,
                isMobileTransaction);
    }

    /**
     * Constructor.
     */
    public CreditSaleAdjustTransactionRequest(String originalSaleTransactionId, Amount amount,
                                              List<Product> products,
                                              String clientTransactionId, String createdDate,
                                              String latitude, String longitude,
                                              String referenceNumber,
                                              String invoiceNumber,
                                              Boolean storedCredentialTransaction, String additionalData,
                                              Boolean isMobileTransaction) {
        // Adds only a null debt repayment indicator.
        this(originalSaleTransactionId, amount, products,
                clientTransactionId, createdDate, latitude, longitude,
                referenceNumber,
                invoiceNumber, storedCredentialTransaction,
                additionalData, isMobileTransaction, null);
    }

    /**
     * Constructor.
     */
    public CreditSaleAdjustTransactionRequest(String originalSaleTransactionId, Amount amount,
                                              List<Product> products,
                                              String clientTransactionId, String createdDate,
                                              String gpsLatitude, String gpsLongitude,
                                              String referenceNumber,
                                              String invoiceNumber,
                                              Boolean storedCredentialTransaction, String additionalData,
                                              Boolean isMobileTransaction, String debtRepaymentIndicator) {
        // Every overload ends here, with the type fixed to CreditSaleAdjust.
        super(TransactionType.CreditSaleAdjust, amount, products,
                clientTransactionId, createdDate, gpsLatitude, gpsLongitude,
                referenceNumber,
                invoiceNumber, storedCredentialTransaction,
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
        // The id is written after the parent's data. The Parcel constructor must read in this same
        // order.
        super.writeToParcel(dest, flags);
        dest.writeString(originalSaleTransactionId);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are parceled.
        return 0;
    }

    /**
     * Android rebuilds this type through the static field named CREATOR.
     */
    public static final Parcelable.Creator<CreditSaleAdjustTransactionRequest> CREATOR = new Parcelable.Creator<CreditSaleAdjustTransactionRequest>() { //NOPMD NOSONAR
        @Override
        public CreditSaleAdjustTransactionRequest createFromParcel(Parcel source) {
            return new CreditSaleAdjustTransactionRequest(source);
        }

        @Override
        public CreditSaleAdjustTransactionRequest[] newArray(int size) { //NOSONAR
            return new CreditSaleAdjustTransactionRequest[size]; //NOSONAR
        }
    };

    public CreditSaleAdjustTransactionRequest(Parcel in) {
        super(in);
        // Read after super(in) consumes the parent's data. A null id reads back as null.
        this.originalSaleTransactionId = in.readString();
    }
}
