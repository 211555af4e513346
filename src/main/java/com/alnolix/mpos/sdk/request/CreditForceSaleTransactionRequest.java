/*
 * Builds a credit force-sale request that carries an externally obtained authorization code and a
 * system trace audit number on top of the product-transaction data held by ProductTransaction.
 * Each overload fills in defaults and passes to the next, ending at the one that calls the parent
 * with TransactionType.CreditForceSale. The request also travels through Android's Parcel
 * mechanism. writeToParcel appends this class's three values after the parent's data, and the
 * Parcel constructor reads them back in the same order, so the two must always change together.
 */
package com.alnolix.mpos.sdk.request;

import app.transaction.ProductTransaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;

import java.util.List;

/**
 * The credit force sale transaction request that carries an
 * authorization code.
 */
public class CreditForceSaleTransactionRequest extends ProductTransaction {

    /**
     * Assigned once by a constructor or from a parcel and never checked, so it can be null. Null
     * survives a parcel round trip because writeString and readString handle null.
     */
    public final String authorizationCode;

    /**
     * A boxed Integer so callers can leave it unset. It is written with writeValue rather than
     * writeInt because writeValue records a type marker and accepts null, which readValue turns
     * back into null.
     */
    public final Integer systemTraceAuditNumber;

    /**
     * Public and not final, so callers can replace it after construction. A null here is allowed,
     * but it does not survive parceling, as writeToParcel shows.
     */
    public UCIFormat uciFormat;

    /**
     * Constructor.
     */
    public CreditForceSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId, String createdDate,
                                             String latitude, String longitude, String authorizationCode, Integer systemTraceAuditNumber) {
        // The shortest overload. Reference number, invoice number and the stored-credential flag
        // become null. Further down the chain, additionalData becomes null, isMobile becomes
        // false, uciFormat becomes UCIFormat.Unknown and debtRepaymentIndicator becomes null.
        this(amount, products, clientTransactionId, createdDate, latitude, longitude, authorizationCode,
                systemTraceAuditNumber, null, null, null);
    }

    /**
     * Constructor.
     */
    public CreditForceSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                             String createdDate, String gpsLatitude, String gpsLongitude, String authorizationCode,
                                             Integer systemTraceAuditNumber, String referenceNumber,
                                             String invoiceNumber, Boolean storedCredentialTransaction) {
        // Adds only a null additionalData and passes everything else through.
        this(amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude, authorizationCode, systemTraceAuditNumber,
                referenceNumber, invoiceNumber, storedCredentialTransaction, null);
    }

    /**
     * Constructor.
     */
    public CreditForceSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                             String createdDate, String gpsLatitude, String gpsLongitude, String authorizationCode,
                                             Integer systemTraceAuditNumber, String referenceNumber,
                                             String invoiceNumber, Boolean storedCredentialTransaction, String additionalData) {
        // Defaults isMobile to false when the caller does not say otherwise.
        this(amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude, authorizationCode,
                systemTraceAuditNumber, referenceNumber, invoiceNumber, storedCredentialTransaction,
                additionalData, false);
    }

    /**
     * Constructor.
     */
    public CreditForceSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                             String createdDate, String gpsLatitude, String gpsLongitude, String authorizationCode,
                                             Integer systemTraceAuditNumber, String referenceNumber,
                                             String invoiceNumber, Boolean storedCredentialTransaction,
                                             String additionalData, Boolean isMobile) {
        // Supplies UCIFormat.Unknown, so any request built through this or a shorter overload
        // starts with a non-null format. Only the two longest overloads can store null.
        this(amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude, authorizationCode,
                systemTraceAuditNumber, referenceNumber, invoiceNumber, storedCredentialTransaction,
                additionalData, isMobile, UCIFormat.Unknown);
    }

    /**
     * Constructor.
     */
    public CreditForceSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                             String createdDate, String gpsLatitude, String gpsLongitude, String authorizationCode,
                                             Integer systemTraceAuditNumber, String referenceNumber,
                                             String invoiceNumber, Boolean storedCredentialTransaction,
                                             String additionalData, Boolean isMobile, UCIFormat uciFormat) {
        // Leaves the debt repayment indicator null.
        this(amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude, authorizationCode,
                systemTraceAuditNumber, referenceNumber, invoiceNumber, storedCredentialTransaction,
                additionalData, isMobile, uciFormat, null);
    }

    /**
     * Constructor.
     */
    public CreditForceSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                             String createdDate, String gpsLatitude, String gpsLongitude, String authorizationCode,
                                             Integer systemTraceAuditNumber, String referenceNumber,
                                             String invoiceNumber, Boolean storedCredentialTransaction,
                                             String additionalData, Boolean isMobile, UCIFormat uciFormat,
                                             String debtRepaymentIndicator) {
        // Every overload ends here. The transaction type is fixed here, and all values except the
        // three kept in this class are handed to ProductTransaction.
        super(TransactionType.CreditForceSale, amount, products, clientTransactionId, createdDate, gpsLatitude,
                gpsLongitude, referenceNumber, invoiceNumber, storedCredentialTransaction, additionalData,
                isMobile, debtRepaymentIndicator);
        this.authorizationCode = authorizationCode;
        this.systemTraceAuditNumber = systemTraceAuditNumber;
        this.uciFormat = uciFormat;
    }

    /**
     * The authorization code for the transaction.
     *
     * @return Authorization code. May be null
     */
    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public Integer getSystemTraceAuditNumber() {
        return systemTraceAuditNumber;
    }

    /**
     * Get the transaction UCI format.
     */
    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must come first, and the order after it (authorization code, trace
        // number, format name) must match the Parcel constructor exactly. Otherwise every later
        // read is shifted onto the wrong value.
        super.writeToParcel(dest, flags);
        dest.writeString(authorizationCode);
        dest.writeValue(systemTraceAuditNumber);
        // A null format is written as the name of UCIFormat.Unknown, so the reader always gets a
        // constant name for valueOf. For example, if uciFormat is null here, the rebuilt request
        // holds UCIFormat.Unknown, not null.
        dest.writeString((uciFormat != null ? uciFormat : UCIFormat.Unknown).name());
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parceled contents hold no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the exact name CREATOR when it rebuilds a request from a parcel.
     * Renaming it or making it non-static breaks unparceling.
     */
    public static final Parcelable.Creator<CreditForceSaleTransactionRequest> CREATOR = new Parcelable.Creator<CreditForceSaleTransactionRequest>() { //NOPMD NOSONAR
        @Override
        public CreditForceSaleTransactionRequest createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which holds the read order.
            return new CreditForceSaleTransactionRequest(source);
        }

        @Override
        public CreditForceSaleTransactionRequest[] newArray(int size) { //NOSONAR
            return new CreditForceSaleTransactionRequest[size]; //NOSONAR
        }
    };

    public CreditForceSaleTransactionRequest(Parcel in) {
        super(in);
        this.authorizationCode = in.readString();
        // The Integer class loader lets readValue rebuild the boxed value. It returns null when
        // null was written.
        this.systemTraceAuditNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        // valueOf throws IllegalArgumentException for a string that is not a constant name. It
        // relies on writeToParcel always writing a real name.
        this.uciFormat = UCIFormat.valueOf(in.readString());
    }
}
