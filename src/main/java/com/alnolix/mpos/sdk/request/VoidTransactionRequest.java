package com.alnolix.mpos.sdk.request;

import app.transaction.Transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;

/**
 * Represents a Void Transaction request
 */
public class VoidTransactionRequest extends Transaction {

    /**
     * Final and set only in the constructors. The parcel round trip restores it as the one value
     * written after the base fields.
     */
    public final String originalSaleTransactionId;

    /**
     * Instantiates a new Void transaction request.
     *
     * @param originalSaleTransactionId the original sale transaction id
     * @param clientTransactionId       the client transaction id
     * @param gpsLongitude              the gps longitude
     * @param gpsLatitude               the gps latitude
     */
    public VoidTransactionRequest(String originalSaleTransactionId, String clientTransactionId, String gpsLongitude, String gpsLatitude) {
        // Each shorter constructor forwards to the next longer one, with null for the parameter it
        // omits. All of them end in the seven-argument form.
        this(originalSaleTransactionId, clientTransactionId, gpsLongitude, gpsLatitude, null);
    }

    /**
     * Instantiates a new Void transaction request.
     *
     * @param originalSaleTransactionId the original sale transaction id
     * @param clientTransactionId       the client transaction id
     * @param gpsLongitude              the gps longitude
     * @param gpsLatitude               the gps latitude
     * @param transactionNotes          the transaction notes
     */
    public VoidTransactionRequest(String originalSaleTransactionId, String clientTransactionId, String gpsLongitude, String gpsLatitude, String transactionNotes) {
        this(originalSaleTransactionId, clientTransactionId, gpsLongitude, gpsLatitude, transactionNotes, null);
    }

    /**
     * Instantiates a new Void transaction request.
     *
     * @param originalSaleTransactionId the original sale transaction id
     * @param clientTransactionId       the client transaction id
     * @param gpsLongitude              the gps longitude
     * @param gpsLatitude               the gps latitude
     * @param transactionNotes          the transaction notes
     * @param clerkId                   the clerk id
     */
    public VoidTransactionRequest(String originalSaleTransactionId, String clientTransactionId, String gpsLongitude, String gpsLatitude,
                                  String transactionNotes, String clerkId) {
        this(originalSaleTransactionId, clientTransactionId, gpsLongitude, gpsLatitude, transactionNotes, clerkId, null);
    }

    /**
     * Instantiates a new Void transaction request.
     *
     * @param originalSaleTransactionId the original sale transaction id
     * @param clientTransactionId       the client transaction id
     * @param gpsLongitude              the gps longitude
     * @param gpsLatitude               the gps latitude
     * @param transactionNotes          the transaction notes
     * @param clerkId                   the clerk id
     * @param merchantInvoiceId         the merchant invoice id
     */
    public VoidTransactionRequest(String originalSaleTransactionId, String clientTransactionId, String gpsLongitude, String gpsLatitude,
                                  String transactionNotes, String clerkId, String merchantInvoiceId) {
        // The type is always TransactionType.Unknown here, whatever the caller passes. This is the
        // only place the base class fields are filled.
        super(TransactionType.Unknown, clientTransactionId, gpsLongitude, gpsLatitude, clerkId, null, false, transactionNotes, merchantInvoiceId);
        this.originalSaleTransactionId = originalSaleTransactionId;
    }

    /**
     * Gets the original sale transaction id.
     *
     * @return the original sale transaction id
     */
    public String getOriginalSaleTransactionId() {
        return originalSaleTransactionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after every base field. The Parcel constructor reads it back last, so these two
        // must stay in step.
        dest.writeString(originalSaleTransactionId);
    }

    public VoidTransactionRequest(Parcel in) {
        super(in);
        // Must read in the same position that writeToParcel wrote it. A null written here comes
        // back as null.
        this.originalSaleTransactionId = in.readString();
    }

    /**
     * Android requires this static CREATOR to rebuild the request from a Parcel. It delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<VoidTransactionRequest> CREATOR = new Parcelable.Creator<VoidTransactionRequest>() {
        @Override
        public VoidTransactionRequest createFromParcel(Parcel in) {
            return new VoidTransactionRequest(in);
        }

        @Override
        public VoidTransactionRequest[] newArray(int size) {
            return new VoidTransactionRequest[size];
        }
    };

}
