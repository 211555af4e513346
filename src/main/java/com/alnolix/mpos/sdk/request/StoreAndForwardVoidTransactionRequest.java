package com.alnolix.mpos.sdk.request;

import app.transaction.Transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;

/**
 * Void request (for store and forward mode).
 */
public class StoreAndForwardVoidTransactionRequest extends Transaction {

    /**
     * The ID of the earlier transaction this request voids. It is separate from this request's own
     * clientTransactionID.
     */
    public final String originalClientTransactionID;

    /**
     * Constructs a new StoreAndForwardVoidTransactionRequest object.
     *
     * @param originalClientTransactionID Original Transaction ID.
     */
    public StoreAndForwardVoidTransactionRequest(String originalClientTransactionID) {
        // Leaves the request's own ID, created time, location, notes and group null.
        this(originalClientTransactionID, null, null, null, null);
    }

    /**
     * Constructs a new StoreAndForwardVoidTransactionRequest object.
     *
     * @param originalClientTransactionID Original Transaction ID.
     * @param clientTransactionID The transaction ID provided by the client.
     * @param createdTime       When the transaction has been created.
     * @param gpsLongitude      The Gps position.
     * @param transactionNotes  The transaction notes.
     */
    public StoreAndForwardVoidTransactionRequest(String originalClientTransactionID,
                                                 String clientTransactionID,
                                                 String createdTime,
                                                 String gpsLongitude,
                                                 String transactionNotes) {
        this(originalClientTransactionID, clientTransactionID, createdTime, gpsLongitude,
                transactionNotes, null);
    }

    /**
     * Constructs a new StoreAndForwardVoidTransactionRequest object. This variant takes a
     * transactionGroupID as additional parameter.
     *
     * @param originalClientTransactionID Original Transaction ID.
     * @param clientTransactionID The transaction ID provided by the client.
     * @param createdTime       When the transaction has been created.
     * @param gpsLongitude      The Gps position.
     * @param transactionNotes  The transaction notes.
     * @param transactionGroupID Transaction group ID.
     */
    public StoreAndForwardVoidTransactionRequest(String originalClientTransactionID,
                                                 String clientTransactionID,
                                                 String createdTime,
                                                 String gpsLongitude,
                                                 String transactionNotes,
                                                 String transactionGroupID) {
        // Passes TransactionType.Unknown rather than a dedicated void type. Latitude and the next
        // two base slots are always null here.
        super(TransactionType.Unknown, clientTransactionID, createdTime, gpsLongitude, null, null,
                null, transactionNotes, transactionGroupID);
        this.originalClientTransactionID = originalClientTransactionID;
    }

    /**
     * Get the original client transaction id.
     *
     * @return Returns the original client transaction ID.
     */
    public String getOriginalClientTransactionID() {
        return originalClientTransactionID;
    }

    /**
     * The original ID is written after the base fields. The parcel constructor reads it last.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(originalClientTransactionID);
    }

    /**
     * Must read in the same order writeToParcel wrote: base fields first, then the original ID.
     */
    public StoreAndForwardVoidTransactionRequest(Parcel in) {
        super(in);
        originalClientTransactionID = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel. The field must stay public static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<StoreAndForwardVoidTransactionRequest> CREATOR = new Parcelable.Creator<StoreAndForwardVoidTransactionRequest>() {
        @Override
        public StoreAndForwardVoidTransactionRequest createFromParcel(Parcel in) {
            return new StoreAndForwardVoidTransactionRequest(in);
        }

        @Override
        public StoreAndForwardVoidTransactionRequest[] newArray(int size) {
            return new StoreAndForwardVoidTransactionRequest[size];
        }
    };
}
