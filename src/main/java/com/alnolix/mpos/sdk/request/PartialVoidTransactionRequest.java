/*
 * Carries a void of part of a transaction: everything VoidTransactionRequest holds plus the amount
 * to void. Each shorter constructor adds one more null reference to the original transaction,
 * first the client transaction ID, then the group ID, then the reference number. The last
 * constructor passes them to the superclass. The amount goes into the parcel after the superclass
 * data, and the Parcel constructor reads it back in that position.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.data.Amount;

public class PartialVoidTransactionRequest extends VoidTransactionRequest {

    public final Amount amount;

    public PartialVoidTransactionRequest(Amount amount, String invoiceNumber, String GPSLatitude, String GPSLongitude, String notes) {
        this(amount, invoiceNumber, GPSLatitude, GPSLongitude, notes, null);
    }

    public PartialVoidTransactionRequest(Amount amount, String invoiceNumber, String GPSLatitude, String GPSLongitude, String notes, String originalClientTransactionId) {
        this(amount, invoiceNumber, GPSLatitude, GPSLongitude, notes, originalClientTransactionId, null);
    }

    public PartialVoidTransactionRequest(Amount amount, String invoiceNumber, String GPSLatitude, String GPSLongitude, String notes, String originalClientTransactionId, String originalTransactionGroupId) {
        this(amount, invoiceNumber, GPSLatitude, GPSLongitude, notes, originalClientTransactionId, originalTransactionGroupId, null);
    }

    public PartialVoidTransactionRequest(
            Amount amount, String invoiceNumber, String GPSLatitude, String GPSLongitude,
            String notes, String originalClientTransactionId, String originalTransactionGroupId, String originalTransactionReferenceNumber) {
        // The superclass receives the group ID before the reference number, which matches this
        // constructor's own parameter order.
        super(invoiceNumber, GPSLatitude, GPSLongitude, notes, originalClientTransactionId, originalTransactionGroupId, originalTransactionReferenceNumber);
        this.amount = amount;
    }

    public Amount getAmount() {
        return amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.amount, flags);
    }

    public PartialVoidTransactionRequest(Parcel in) {
        super(in);
        // This must stay after super(in), because the amount sits after all of the superclass data
        // in the parcel.
        this.amount = in.readParcelable(Amount.class.getClassLoader());
    }

    public static final Parcelable.Creator<PartialVoidTransactionRequest> CREATOR = new Parcelable.Creator<PartialVoidTransactionRequest>() {
        @Override
        public PartialVoidTransactionRequest createFromParcel(Parcel source) {
            return new PartialVoidTransactionRequest(source);
        }

        @Override
        public PartialVoidTransactionRequest[] newArray(int size) {
            return new PartialVoidTransactionRequest[size];
        }
    };
}
