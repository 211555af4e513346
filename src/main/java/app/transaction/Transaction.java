package app.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.utils.TimeHelper;

import java.util.UUID;

/**
 * Underlying model used for all MCM Transaction data.
 */

public abstract class Transaction implements Parcelable {

    public final TransactionType type;
    public final String clerkId;
    public final String clientTransactionId;
    public final String createdTime;
    public String customData;
    public final String gpsLatitude;
    public final String gpsLongitude;
    public final String transactionNotes;
    public final String merchantInvoiceId;
    public final Boolean showNotesAndInvoiceOnReceipt;
    public final String customReference;
    public final String orderNumber;

    /**
     * Constructor for Transaction.
     * @param type        - The {@link TransactionType} which dictates the allowed fields, along
     *                    with the json that can be created.
     * @param clerkId        - The {@link String} representing the ID of the clerk responsible for
     *                    this {@link Transaction}.
     * @param gpsLatitude    A {@link String} representing the GPS coordinates of the purchase
     *                    location.
     * @param gpsLongitude   A {@link String} representing the GPS coordinates of the purchase
     *                    location.
     * @param transactionNotes    A {@link String} Field for setting your own reference to this
     *                    {@link Transaction}.
     * @param merchantInvoiceId A {@link String} Field for setting your own invoice reference to
     *                    this {@link Transaction}.
     * @param showNotesAndInvoiceOnReceipt A {@link Boolean} Field for showing
     *                    transaction notes and invoice id on the receipt.
     * @param customReference A {@link String} Field for custom reference to
     *                    this {@link Transaction}.
     */
    public Transaction(TransactionType type, String clerkId, String gpsLongitude, String gpsLatitude, String transactionNotes, String merchantInvoiceId, Boolean showNotesAndInvoiceOnReceipt, String customReference, String orderNumber) {
        this.type = type;
        this.clerkId = clerkId;
        this.clientTransactionId = UUID.randomUUID().toString();
        this.createdTime = TimeHelper.getUTCTimestamp();
        this.customData = null;
        this.gpsLatitude = gpsLatitude;
        this.gpsLongitude = gpsLongitude;
        this.transactionNotes = transactionNotes;
        this.merchantInvoiceId = merchantInvoiceId;
        this.showNotesAndInvoiceOnReceipt = showNotesAndInvoiceOnReceipt;
        this.customReference = customReference;
        this.orderNumber = orderNumber;
    }

    public String getClerkID() {
        return clerkId;
    }

    public String getClientTransactionId() {
        return clientTransactionId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData){
        this.customData = customData;
    }

    public String getCustomReference() {
        return customReference;
    }

    public String getGpsLatitude() {
        return gpsLatitude;
    }

    public String getGpsLongitude() {
        return gpsLongitude;
    }

    public String getMerchantInvoiceId() {
        return merchantInvoiceId;
    }

    public String getOrderNumber() { return orderNumber; }

    public Boolean getShowNotesAndInvoiceOnReceipt() {
        return showNotesAndInvoiceOnReceipt;
    }

    public String getTransactionNotes() {
        return transactionNotes;
    }

    public TransactionType getType() {
        return type;
    }

    //region Parcelable Implementation

    @Override
    public abstract int describeContents();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientTransactionId);
        dest.writeString(createdTime);
        dest.writeString(gpsLongitude);
        dest.writeString(gpsLatitude);
        dest.writeString(type.name());
        dest.writeString(clerkId);
        dest.writeString(transactionNotes);
        dest.writeString(merchantInvoiceId);
        dest.writeValue(showNotesAndInvoiceOnReceipt);
        dest.writeString(customReference);
        dest.writeString(customData);
        dest.writeString(orderNumber);
    }

    public Transaction(Parcel in) {
        clientTransactionId = in.readString();
        createdTime = in.readString();
        gpsLongitude = in.readString();
        gpsLatitude = in.readString();
        type = TransactionType.valueOf(in.readString());
        clerkId = in.readString();
        transactionNotes = in.readString();
        merchantInvoiceId = in.readString();
        showNotesAndInvoiceOnReceipt = (Boolean) in.readValue(Boolean.class.getClassLoader());
        customReference =  in.readString();
        customData = in.readString();
        orderNumber = in.readString();
    }

    //endregion Parcelable Implementation
}
