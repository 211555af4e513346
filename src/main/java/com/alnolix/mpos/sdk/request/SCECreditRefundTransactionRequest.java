/*
 * Builds a credit refund request with optional token parameters, a UCI format and a card-present
 * flag, and copies it through an Android Parcel. Eight constructors chain in steps of one
 * argument. They default the notes, then the original client transaction ID, reference number and
 * print flag, then the original group ID and the token parameters, all to null. After that the
 * format defaults to UCIFormat.Unknown, cardPresent to false and the client reference identifier
 * to null. The last constructor fixes the type as CreditRefund and passes the refund fields to
 * TokenizableRefundTransactionRequest. The amount, format and flag are final here and go into the
 * parcel after the superclass data.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

public class SCECreditRefundTransactionRequest extends TokenizableRefundTransactionRequest implements Parcelable {

    /**
     * Set once by the constructor. The superclass call is given no amount, so this field holds the
     * request's amount.
     */
    public final Amount amount;

    public final UCIFormat uciFormat;

    /**
     * A nullable Boolean. The shorter constructors default it to false, but it keeps null if a
     * caller passes null explicitly.
     */
    public final Boolean cardPresent;

    public SCECreditRefundTransactionRequest(Amount amount, String invoiceNumber, String GPSLongitude) {
        this(amount, invoiceNumber, GPSLongitude, null);
    }

    public SCECreditRefundTransactionRequest(Amount amount, String invoiceNumber, String GPSLongitude, String notes) {
        // The three nulls fill originalClientTransactionId, originalTransactionReferenceNumber and
        // printMerchantCopy.
        this(amount, invoiceNumber, GPSLongitude, notes, null, null, null);
    }

    public SCECreditRefundTransactionRequest(Amount amount, String invoiceNumber, String GPSLongitude, String notes,
                                             String originalClientTransactionId, String originalTransactionReferenceNumber, Boolean printMerchantCopy) {
        this(amount, invoiceNumber, GPSLongitude, notes, originalClientTransactionId, originalTransactionReferenceNumber, printMerchantCopy, null);
    }

    public SCECreditRefundTransactionRequest(Amount amount, String invoiceNumber, String GPSLongitude, String notes,
                                             String originalClientTransactionId, String originalTransactionReferenceNumber, Boolean printMerchantCopy, String originalTransactionGroupId) {
        this(amount, invoiceNumber, GPSLongitude, notes, originalClientTransactionId, originalTransactionReferenceNumber, printMerchantCopy, originalTransactionGroupId, null);
    }

    public SCECreditRefundTransactionRequest(Amount amount, String invoiceNumber, String GPSLongitude, String notes,
                                             String originalClientTransactionId, String originalTransactionReferenceNumber, Boolean printMerchantCopy, String originalTransactionGroupId,
                                             TokenRequestParameters tokenRequestParameters) {
        this(amount, invoiceNumber, GPSLongitude, notes, originalClientTransactionId, originalTransactionReferenceNumber, printMerchantCopy, originalTransactionGroupId, tokenRequestParameters, UCIFormat.Unknown);
    }

    public SCECreditRefundTransactionRequest(Amount amount, String invoiceNumber, String GPSLongitude, String notes,
                                             String originalClientTransactionId, String originalTransactionReferenceNumber, Boolean printMerchantCopy, String originalTransactionGroupId,
                                             TokenRequestParameters tokenRequestParameters, UCIFormat uciFormat) {
        // cardPresent defaults to false here, not null.
        this(amount, invoiceNumber, GPSLongitude, notes, originalClientTransactionId, originalTransactionReferenceNumber, printMerchantCopy, originalTransactionGroupId, tokenRequestParameters, uciFormat, false);
    }

    public SCECreditRefundTransactionRequest(Amount amount, String invoiceNumber, String GPSLongitude, String notes,
                                             String originalClientTransactionId, String originalTransactionReferenceNumber, Boolean printMerchantCopy, String originalTransactionGroupId,
                                             TokenRequestParameters tokenRequestParameters, UCIFormat uciFormat, Boolean cardPresent) {
        this(amount, invoiceNumber, GPSLongitude, notes, originalClientTransactionId, originalTransactionReferenceNumber, printMerchantCopy, originalTransactionGroupId, tokenRequestParameters, uciFormat, cardPresent, null);
    }

    public SCECreditRefundTransactionRequest(Amount amount, String invoiceNumber, String GPSLongitude, String notes,
                                             String originalClientTransactionId, String originalTransactionReferenceNumber, Boolean printMerchantCopy, String originalTransactionGroupId,
                                             TokenRequestParameters tokenRequestParameters, UCIFormat uciFormat, Boolean cardPresent, String clientReferenceIdentifier) {
        // Only the type, the original references, the token parameters and the client reference
        // identifier reach the superclass; the amount, format and flag stay here.
        super(TransactionType.CreditRefund, invoiceNumber, GPSLongitude, notes, originalClientTransactionId, originalTransactionReferenceNumber, printMerchantCopy, originalTransactionGroupId, tokenRequestParameters, clientReferenceIdentifier);
        this.amount = amount;
        this.uciFormat = uciFormat;
        this.cardPresent = cardPresent;
    }

    public Amount getAmount() {
        return amount;
    }

    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    public Boolean isCardPresent() {
        return cardPresent;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.amount, flags);
        // A null format becomes Unknown in the parcel, so valueOf on the reading side is given a
        // constant name.
        out.writeString((this.uciFormat == null ? UCIFormat.Unknown : this.uciFormat).name());
        // writeValue records null too, so an explicit null flag is kept across the round trip.
        out.writeValue(this.cardPresent);
    }

    /**
     * Reads the superclass data, amount, format name and flag in the order writeToParcel wrote
     * them. Reordering either side misreads every later field.
     */
    public SCECreditRefundTransactionRequest(Parcel in) {
        super(in);
        this.amount = in.readParcelable(Amount.class.getClassLoader());
        this.uciFormat = UCIFormat.valueOf(in.readString());
        this.cardPresent = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SCECreditRefundTransactionRequest> CREATOR = new Parcelable.Creator<SCECreditRefundTransactionRequest>() {
        @Override
        public SCECreditRefundTransactionRequest createFromParcel(Parcel in) {
            return new SCECreditRefundTransactionRequest(in);
        }

        @Override
        public SCECreditRefundTransactionRequest[] newArray(int size) {
            return new SCECreditRefundTransactionRequest[size];
        }
    };

}
