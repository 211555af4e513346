/*
 * Builds a refund request that may also ask for a token, and copies it through an Android Parcel.
 * Seven constructors form a chain in which each adds one argument and passes a default for the
 * next. The defaults are null notes, null original references and print flag, a null group ID,
 * null token parameters, UCIFormat.Unknown, and finally a null client reference identifier. The
 * last constructor fixes the type as Refund and hands the shared fields to
 * TokenizableRefundTransactionRequest, keeping only the amount and the format here. Parceling
 * appends the amount and the format name after the superclass data.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

public class RefundTransactionRequest extends TokenizableRefundTransactionRequest {

    /**
     * Final, so only the constructors set it; the UCI format below is public and may be reassigned
     * after construction.
     */
    public final Amount amount;

    public UCIFormat uciFormat;

    public RefundTransactionRequest(Amount amount, String invoiceNumber, String GPSLongitude) {
        this(amount, invoiceNumber, GPSLongitude, null);
    }

    public RefundTransactionRequest(Amount amount, String invoiceNumber, String GPSLongitude, String notes) {
        // The three nulls fill originalClientTransactionId, originalTransactionReferenceNumber and
        // printMerchantCopy.
        this(amount, invoiceNumber, GPSLongitude, notes, null, null, null);
    }

    public RefundTransactionRequest(
            Amount amount, String invoiceNumber, String GPSLongitude, String notes,
            String originalClientTransactionId, String originalTransactionReferenceNumber, Boolean printMerchantCopy) {
        this(amount, invoiceNumber, GPSLongitude, notes, originalClientTransactionId, originalTransactionReferenceNumber, printMerchantCopy, null);
    }

    public RefundTransactionRequest(
            Amount amount, String invoiceNumber, String GPSLongitude, String notes,
            String originalClientTransactionId, String originalTransactionReferenceNumber, Boolean printMerchantCopy, String originalTransactionGroupId) {
        this(amount, invoiceNumber, GPSLongitude, notes, originalClientTransactionId, originalTransactionReferenceNumber, printMerchantCopy, originalTransactionGroupId, null);
    }

    public RefundTransactionRequest(
            Amount amount, String invoiceNumber, String GPSLongitude, String notes,
            String originalClientTransactionId, String originalTransactionReferenceNumber, Boolean printMerchantCopy, String originalTransactionGroupId,
            TokenRequestParameters tokenRequestParameters) {
        this(amount, invoiceNumber, GPSLongitude, notes, originalClientTransactionId, originalTransactionReferenceNumber, printMerchantCopy, originalTransactionGroupId, tokenRequestParameters, UCIFormat.Unknown);
    }

    public RefundTransactionRequest(
            Amount amount, String invoiceNumber, String GPSLongitude, String notes,
            String originalClientTransactionId, String originalTransactionReferenceNumber, Boolean printMerchantCopy, String originalTransactionGroupId,
             TokenRequestParameters tokenRequestParameters, UCIFormat uciFormat) {
        this(amount, invoiceNumber, GPSLongitude, notes, originalClientTransactionId, originalTransactionReferenceNumber, printMerchantCopy, originalTransactionGroupId, tokenRequestParameters, uciFormat, null);
    }

    public RefundTransactionRequest(
            Amount amount, String invoiceNumber, String GPSLongitude, String notes,
            String originalClientTransactionId, String originalTransactionReferenceNumber, Boolean printMerchantCopy, String originalTransactionGroupId,
            TokenRequestParameters tokenRequestParameters, UCIFormat uciFormat, String clientReferenceIdentifier) {
        // Token parameters and the client reference identifier go to the superclass; only the
        // amount and the format are kept in this class.
        super(TransactionType.Refund, invoiceNumber, GPSLongitude, notes, originalClientTransactionId, originalTransactionReferenceNumber, printMerchantCopy, originalTransactionGroupId, tokenRequestParameters, clientReferenceIdentifier);
        this.amount = amount;
        this.uciFormat = uciFormat;
    }

    public Amount getAmount() {
        return amount;
    }

    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.amount, flags);
        // A null format is written as Unknown, so UCIFormat.valueOf in the Parcel constructor
        // never receives null from this writer.
        out.writeString((this.uciFormat == null ? UCIFormat.Unknown : this.uciFormat).name());
    }

    /**
     * Reads the superclass data first, then the amount, then the format name, mirroring
     * writeToParcel.
     */
    public RefundTransactionRequest(Parcel in) {
        super(in);
        this.amount = in.readParcelable(Amount.class.getClassLoader());
        this.uciFormat = UCIFormat.valueOf(in.readString());
    }

    public static final Creator<RefundTransactionRequest> CREATOR = new Creator<RefundTransactionRequest>() {
        @Override
        public RefundTransactionRequest createFromParcel(Parcel in) {
            return new RefundTransactionRequest(in);
        }

        @Override
        public RefundTransactionRequest[] newArray(int size) {
            return new RefundTransactionRequest[size];
        }
    };

}
