package app.transaction;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;

/**
 * <p>
 * <b>SaleReferenceTransaction:</b><br>
 * Underlying model used for all MCM Transaction data.</p>
 * <p>
 */

public abstract class SaleReferenceTransaction extends Transaction {
    public final String originalSaleTransactionId;

    /**
     * Constructor which sets original sale based on given arguments
     *
     * @param type                      The @{@link TransactionType} which dictates the allowed fields, along with the json that can be created.
     * @param clerkId                   The @{@link String} representing the ID of the clerk responsible for this @{@link Transaction}.
     * @param gpsLatitude               A @{@link String} representing the GPS coordinates of the purchase location.
     * @param gpsLongitude              A @{@link String} representing the GPS coordinates of the purchase location.
     * @param originalSaleTransactionId A @{@link String} representing the ID you would like reissued.
     * @param customReference           A @{@link String} Field for setting your own reference to this @{@link Transaction}.
     * @param transactionNotes          Transaction notes that will store values like cardholder name, etc.
     */
    public SaleReferenceTransaction(TransactionType type, String originalSaleTransactionId, String clerkId, String gpsLongitude, String gpsLatitude, String customReference, String transactionNotes, String orderNumber) {
        super(type, clerkId, gpsLongitude, gpsLatitude, transactionNotes, null, false, customReference, orderNumber);
        this.originalSaleTransactionId = originalSaleTransactionId;
    }

    public String getOriginalSaleTransactionId() {
        return originalSaleTransactionId;
    }

//region Parcelable Implementation

    @Override
    public abstract int describeContents();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(originalSaleTransactionId);
    }

    public SaleReferenceTransaction(Parcel in) {
        super(in);
        originalSaleTransactionId = in.readString();
    }

//endregion

}
