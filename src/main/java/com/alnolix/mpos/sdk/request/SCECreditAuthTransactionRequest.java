/*
 * Builds a credit authorization request with products, an optional locale, a UCI format and a
 * card-present flag, and copies it through an Android Parcel. The constructors chain from twelve
 * to sixteen arguments, filling in turn a null locale, UCIFormat.Unknown, false for cardPresent
 * and a null transaction description. The last constructor fixes the type as CreditAuth and passes
 * the sale fields to TokenizableSaleTransactionRequest. Its three final fields go into the parcel
 * after the superclass data in a fixed order: locale, format name, then card-present flag.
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
import java.util.Locale;

public class SCECreditAuthTransactionRequest extends TokenizableSaleTransactionRequest implements Parcelable {

    /**
     * Null when built through the first constructor. It is parceled with Java serialization, so a
     * null locale survives the round trip.
     */
    public final Locale locale;

    public final UCIFormat uciFormat;

    /**
     * A Boolean rather than a boolean. The constructors default it to false, but a caller may pass
     * null, and writeValue and readValue keep it as null.
     */
    public final Boolean cardPresent;

    public SCECreditAuthTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                         String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                         TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup) {
        // Inserts a null locale between GPS longitude and notes; every other argument keeps its
        // position.
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, null, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup);
    }

    public SCECreditAuthTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                         Locale locale, String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                         TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup) {
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, locale, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup, UCIFormat.Unknown);
    }

    public SCECreditAuthTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                         Locale locale, String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                         TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup, UCIFormat uciFormat) {
        // Supplies false for cardPresent, so a request built without the flag holds false rather
        // than null.
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, locale, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup, uciFormat, false);
    }

    public SCECreditAuthTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                         Locale locale, String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                         TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup, UCIFormat uciFormat, Boolean cardPresent) {
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, locale, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup, uciFormat, cardPresent, null);
    }

    public SCECreditAuthTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                         Locale locale, String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                         TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup, UCIFormat uciFormat, Boolean cardPresent,
                                         String transactionDescription) {
        // CreditAuth is fixed here. The locale, format and card-present flag stay in this class
        // and are not given to the superclass.
        super(TransactionType.CreditAuth, amount, products, invoiceNumber, GPSLatitude, GPSLongitude, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup, transactionDescription);
        this.locale = locale;
        this.uciFormat = uciFormat;
        this.cardPresent = cardPresent;
    }

    public Locale getLocale() {
        return locale;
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
        out.writeSerializable(this.locale);
        // A null format is written as Unknown. For example, a request built with a null format
        // reads back holding UCIFormat.Unknown.
        out.writeString((this.uciFormat == null ? UCIFormat.Unknown : this.uciFormat).name());
        out.writeValue(this.cardPresent);
    }

    /**
     * Reads the locale, format name and flag in the order writeToParcel wrote them, after
     * super(in) has consumed the superclass data.
     */
    public SCECreditAuthTransactionRequest(Parcel in) {
        super(in);
        this.locale = (Locale) in.readSerializable();
        this.uciFormat = UCIFormat.valueOf(in.readString());
        // readValue returns an Object, so the cast restores the Boolean, including a null value.
        this.cardPresent = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SCECreditAuthTransactionRequest> CREATOR = new Parcelable.Creator<SCECreditAuthTransactionRequest>() {
        @Override
        public SCECreditAuthTransactionRequest createFromParcel(Parcel in) {
            return new SCECreditAuthTransactionRequest(in);
        }

        @Override
        public SCECreditAuthTransactionRequest[] newArray(int size) {
            return new SCECreditAuthTransactionRequest[size];
        }
    };
}
