/*
 * Describes a sale charged against a stored token, identified by a token reference number and a
 * token identifier. These are carried on top of the product, amount and receipt data kept by
 * ProductTransaction, and the type is always TransactionType.CreditSale. The two shorter
 * constructors fill missing arguments with null and delegate to the fourteen argument one, the
 * only one that calls super. The token fields are final, are set once after super, and are
 * appended to the parcel after the superclass data, which the Parcel constructor reads back in the
 * same order.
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
 * Tokenized Sale request.
 */
public class TokenSaleTransactionRequest extends ProductTransaction {

    /**
     * Both token fields may be null, because no constructor checks them.
     */
    public final String tokenReferenceNumber;
    public final String tokenIdentifier;

    /**
     * Constructs a new TokenSaleTransactionRequest object.
     * @param amount Transaction amount.
     * @param tokenReferenceNumber Token reference number.
     * @param tokenIdentifier TokenIdentifier.
     * @param showNotesAndInvoiceOnReceipt True if the notes and invoice number are shown on the receipt.
     */
    public TokenSaleTransactionRequest(Amount amount,
                                       String tokenReferenceNumber,
                                       String tokenIdentifier,
                                       Boolean showNotesAndInvoiceOnReceipt) {
        // The nine nulls fill productList, clientTransactionID, createdTime, gpsLongitude,
        // gpsLatitude, transactionGroupID, transactionNotes, showInvoice and salesOrderID, in that
        // order.
        this(amount, tokenReferenceNumber, tokenIdentifier, null, null, null, null, null, null, null, null, null, showNotesAndInvoiceOnReceipt);
    }

    public TokenSaleTransactionRequest(Amount amount,
                                       String tokenReferenceNumber,
                                       String tokenIdentifier,
                                       List<Product> productList,
                                       String clientTransactionID,
                                       String createdTime,
                                       String gpsLongitude,
                                       String gpsLatitude,
                                       String transactionGroupID,
                                       String transactionNotes,
                                       Boolean showInvoice,
                                       String salesOrderID,
                                       Boolean showNotesAndInvoiceOnReceipt) {
        // invoiceNumber defaults to null.
        this(amount, tokenReferenceNumber, tokenIdentifier, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude, transactionGroupID, transactionNotes, showInvoice, salesOrderID, showNotesAndInvoiceOnReceipt, null);
    }

    public TokenSaleTransactionRequest(Amount amount,
                                       String tokenReferenceNumber,
                                       String tokenIdentifier,
                                       List<Product> productList,
                                       String clientTransactionID,
                                       String createdTime,
                                       String gpsLongitude,
                                       String gpsLatitude,
                                       String transactionGroupID,
                                       String transactionNotes,
                                       Boolean showInvoice,
                                       String salesOrderID,
                                       Boolean showNotesAndInvoiceOnReceipt,
                                       String invoiceNumber) {
        // The type argument is always CreditSale. salesOrderID takes the superclass slot after
        // showInvoice, and the token values are not passed up.
        super(TransactionType.CreditSale, amount, productList, clientTransactionID, createdTime,
                gpsLongitude, gpsLatitude, transactionGroupID, transactionNotes, showInvoice,
                salesOrderID, showNotesAndInvoiceOnReceipt, invoiceNumber);

        // Final fields must be assigned exactly once on every constructor path, here after super
        // returns.
        this.tokenReferenceNumber = tokenReferenceNumber;
        this.tokenIdentifier = tokenIdentifier;
    }

    public String getTokenIdentifier() {
        return tokenIdentifier;
    }

    public String getTokenReferenceNumber() {
        return tokenReferenceNumber;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Superclass data goes first so that super(in) consumes it before the token strings are
        // read.
        super.writeToParcel(out, flags);
        // The reference number is written before the identifier. Because the Parcel constructor
        // reads them in this order, swapping one side would cross the two values.
        out.writeString(tokenReferenceNumber);
        out.writeString(tokenIdentifier);
    }

    /**
     * Rebuilds the request from a parcel made by writeToParcel, restoring the final token fields
     * after the superclass data.
     */
    public TokenSaleTransactionRequest(Parcel in) {
        super(in);
        tokenReferenceNumber = in.readString();
        tokenIdentifier = in.readString();
    }

    /**
     * Returns 0, declaring no special contents in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; it recreates instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<TokenSaleTransactionRequest> CREATOR = new Parcelable.Creator<TokenSaleTransactionRequest>() {
        @Override
        public TokenSaleTransactionRequest createFromParcel(Parcel in) {
            return new TokenSaleTransactionRequest(in);
        }

        @Override
        public TokenSaleTransactionRequest[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new TokenSaleTransactionRequest[size];
        }
    };
}
