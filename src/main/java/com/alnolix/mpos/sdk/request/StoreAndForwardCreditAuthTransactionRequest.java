/*
 * Builds the parcelable request for a credit authorization taken in store and forward mode. The
 * transaction type is fixed to CreditAuth, and the request adds a UCI format and a card expiration
 * check flag to the fields kept by BaseStoreAndForwardTransactionRequest. Each shorter constructor
 * fills its missing arguments with null, UCIFormat.Unknown or false and delegates one step down a
 * chain that ends in the fifteen argument constructor, the only one that calls super.
 * writeToParcel and the Parcel constructor must stay in step: base fields first, then the UCI
 * format as an enum name, then the flag. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

/**
 * Credit Authorization request (for store and forward mode).
 */
public class StoreAndForwardCreditAuthTransactionRequest extends BaseStoreAndForwardTransactionRequest {

    /**
     * Public and non final, so callers may change it after construction; it may be null, and a
     * null value is written to a parcel as UCIFormat.Unknown.
     */
    public UCIFormat uciFormat;
    /**
     * Holds false on every constructor path that does not take it explicitly.
     */
    public boolean validateCardExpirationDate;

    /**
     * Shortest form. For new StoreAndForwardCreditAuthTransactionRequest(amount, true) the chain
     * ends with products, client ID, time, location, group, notes, showInvoice, customer
     * reference, invoice number and token parameters all null, uciFormat set to Unknown and the
     * expiration check set to false.
     */
    public StoreAndForwardCreditAuthTransactionRequest(Amount amount,
                                                       Boolean showNotesAndInvoiceOnReceipt) {
        // The four nulls fill productList, createdTime, gpsLongitude and gpsLatitude, in that
        // order.
        this(amount, null, null, null, null, showNotesAndInvoiceOnReceipt);
    }

    public StoreAndForwardCreditAuthTransactionRequest(Amount amount,
                                                       List<Product> productList,
                                                       String createdTime,
                                                       String gpsLongitude,
                                                       String gpsLatitude,
                                                       Boolean showNotesAndInvoiceOnReceipt) {
        // Inserts null as the clientTransactionID between productList and createdTime.
        this(amount, productList, null, createdTime, gpsLongitude, gpsLatitude, showNotesAndInvoiceOnReceipt);
    }

    public StoreAndForwardCreditAuthTransactionRequest(Amount amount,
                                                       List<Product> productList,
                                                       String clientTransactionID,
                                                       String createdTime,
                                                       String gpsLongitude,
                                                       String gpsLatitude,
                                                       Boolean showNotesAndInvoiceOnReceipt) {
        // The four nulls fill transactionGroupID, transactionNotes, showInvoice and
        // customerReference.
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude, null, null, null, null, showNotesAndInvoiceOnReceipt);
    }

    public StoreAndForwardCreditAuthTransactionRequest(Amount amount,
                                                       List<Product> productList,
                                                       String clientTransactionID,
                                                       String createdTime,
                                                       String gpsLongitude,
                                                       String gpsLatitude,
                                                       String transactionGroupID,
                                                       String transactionNotes,
                                                       Boolean showInvoice,
                                                       String customerReference,
                                                       Boolean showNotesAndInvoiceOnReceipt) {
        // Supplies UCIFormat.Unknown here, so a caller who never picks a format still gets a non
        // null value.
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude, transactionGroupID, transactionNotes, showInvoice, customerReference, showNotesAndInvoiceOnReceipt, UCIFormat.Unknown);
    }

    /**
     * Unlike the shorter forms, this one passes the caller's uciFormat through unchanged,
     * including null.
     */
    public StoreAndForwardCreditAuthTransactionRequest(Amount amount,
                                                       List<Product> productList,
                                                       String clientTransactionID,
                                                       String createdTime,
                                                       String gpsLongitude,
                                                       String gpsLatitude,
                                                       String transactionGroupID,
                                                       String transactionNotes,
                                                       Boolean showInvoice,
                                                       String customerReference,
                                                       Boolean showNotesAndInvoiceOnReceipt,
                                                       UCIFormat uciFormat) {
        // invoiceNumber defaults to null on this path.
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude,
                transactionGroupID, transactionNotes, showInvoice, customerReference,
                showNotesAndInvoiceOnReceipt, uciFormat, null);
    }

    public StoreAndForwardCreditAuthTransactionRequest(Amount amount,
                                                       List<Product> productList,
                                                       String clientTransactionID,
                                                       String createdTime,
                                                       String gpsLongitude,
                                                       String gpsLatitude,
                                                       String transactionGroupID,
                                                       String transactionNotes,
                                                       Boolean showInvoice,
                                                       String customerReference,
                                                       Boolean showNotesAndInvoiceOnReceipt,
                                                       UCIFormat uciFormat,
                                                       String invoiceNumber) {
        // tokenRequestParameters defaults to null on this path.
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude,
                transactionGroupID, transactionNotes, showInvoice, customerReference,
                showNotesAndInvoiceOnReceipt, uciFormat, invoiceNumber, null);
    }

    public StoreAndForwardCreditAuthTransactionRequest(Amount amount,
                                                       List<Product> productList,
                                                       String clientTransactionID,
                                                       String createdTime,
                                                       String gpsLongitude,
                                                       String gpsLatitude,
                                                       String transactionGroupID,
                                                       String transactionNotes,
                                                       Boolean showInvoice,
                                                       String customerReference,
                                                       Boolean showNotesAndInvoiceOnReceipt,
                                                       UCIFormat uciFormat,
                                                       String invoiceNumber,
                                                       TokenRequestParameters tokenRequestParameters) {
        // The expiration check stays off unless the caller uses the full constructor.
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude,
                transactionGroupID, transactionNotes, showInvoice, customerReference,
                showNotesAndInvoiceOnReceipt, uciFormat, invoiceNumber, tokenRequestParameters,
                false);
    }

    /**
     * Full constructor; every other constructor except the Parcel one ends here.
     */
    public StoreAndForwardCreditAuthTransactionRequest(Amount amount,
                                                       List<Product> productList,
                                                       String clientTransactionID,
                                                       String createdTime,
                                                       String gpsLongitude,
                                                       String gpsLatitude,
                                                       String transactionGroupID,
                                                       String transactionNotes,
                                                       Boolean showInvoice,
                                                       String customerReference,
                                                       Boolean showNotesAndInvoiceOnReceipt,
                                                       UCIFormat uciFormat,
                                                       String invoiceNumber,
                                                       TokenRequestParameters tokenRequestParameters,
                                                       boolean validateCardExpirationDate) {
        // The type argument is always TransactionType.CreditAuth. customerReference fills the base
        // class slot after showInvoice and before showNotesAndInvoiceOnReceipt.
        super(TransactionType.CreditAuth, amount, productList, clientTransactionID, createdTime,
                gpsLongitude, gpsLatitude, transactionGroupID, transactionNotes, showInvoice,
                customerReference, showNotesAndInvoiceOnReceipt, invoiceNumber, tokenRequestParameters);
        // The two subclass fields are set only after super returns, because Java requires the
        // super call to come first.
        this.uciFormat = uciFormat;
        this.validateCardExpirationDate = validateCardExpirationDate;
    }

    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean isValidateCardExpirationDate() {
        return validateCardExpirationDate;
    }

    /**
     * The write order defines the parcel layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base fields go first so that super(in) in the Parcel constructor consumes them before
        // this class reads its own.
        super.writeToParcel(out, flags);
        // Writes the enum constant's name rather than its ordinal. A null format becomes
        // "Unknown", so a request built with null comes back from a round trip holding
        // UCIFormat.Unknown.
        out.writeString((uciFormat == null ? UCIFormat.Unknown : uciFormat).name());
        // writeValue boxes the primitive into a Boolean, which readValue later returns.
        out.writeValue(validateCardExpirationDate);
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel, reading the fields in exactly
     * the order they were written.
     */
    public StoreAndForwardCreditAuthTransactionRequest(Parcel in) {
        super(in);
        // valueOf throws IllegalArgumentException if the string names no UCIFormat constant, and
        // NullPointerException on null.
        uciFormat = UCIFormat.valueOf(in.readString());
        // The cast Boolean is unboxed into the primitive field; writeToParcel always writes a non
        // null Boolean at this position.
        validateCardExpirationDate = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Android Parcelable contract; the framework looks up this static field by
     * name to recreate instances.
     */
    public static final Parcelable.Creator<StoreAndForwardCreditAuthTransactionRequest> CREATOR = new Parcelable.Creator<StoreAndForwardCreditAuthTransactionRequest>() {
        @Override
        public StoreAndForwardCreditAuthTransactionRequest createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the base fields before this class's
            // two.
            return new StoreAndForwardCreditAuthTransactionRequest(in);
        }

        @Override
        public StoreAndForwardCreditAuthTransactionRequest[] newArray(int size) {
            // Returns an array of nulls, sized for the framework to fill.
            return new StoreAndForwardCreditAuthTransactionRequest[size];
        }
    };
}
