/*
 * Builds a credit sale request with products, an optional locale, a UCI format and a card-present
 * flag, and copies it through an Android Parcel. Each constructor adds one argument to the
 * previous one and supplies a default for it: a null locale, UCIFormat.Unknown, false for
 * cardPresent, then a null transaction description. The sixteen-argument constructor fixes the
 * type as CreditSale and passes the amount, products and other sale fields to
 * TokenizableSaleTransactionRequest. writeToParcel appends the locale, format name and flag after
 * the superclass data, and the Parcel constructor reads them back in that order.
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

public class SCECreditSaleTransactionRequest extends TokenizableSaleTransactionRequest implements Parcelable {

    /**
     * Stays null unless a constructor that takes a locale is used. It is written with
     * writeSerializable, which carries a null value through.
     */
    public final Locale locale;

    public final UCIFormat uciFormat;

    /**
     * Boxed so it can hold null; the shorter constructors set it to false.
     */
    public final Boolean cardPresent;

    public SCECreditSaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                         String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                         TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup) {
        // Differs from the next constructor only by a null locale placed after GPS longitude.
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, null, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup);
    }

    public SCECreditSaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                         Locale locale, String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                         TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup) {
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, locale, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup, UCIFormat.Unknown);
    }

    public SCECreditSaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                        Locale locale, String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                        TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup, UCIFormat uciFormat) {
        // Adds cardPresent false. A caller who wants the flag left null must use a constructor
        // that takes it.
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, locale, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup, uciFormat, false);
    }

    public SCECreditSaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                        Locale locale, String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                        TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup, UCIFormat uciFormat, Boolean cardPresent) {
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, locale, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup, uciFormat, cardPresent, null);
    }

    public SCECreditSaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                        Locale locale, String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                        TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup, UCIFormat uciFormat, Boolean cardPresent,
                                        String transactionDescription) {
        // The locale, format and flag are not passed up; they are kept only in this class's final
        // fields.
        super(TransactionType.CreditSale, amount, products, invoiceNumber, GPSLatitude, GPSLongitude, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup, transactionDescription);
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
        // Writing Unknown for a null format keeps UCIFormat.valueOf from being called with null
        // when the parcel is read.
        out.writeString((this.uciFormat == null ? UCIFormat.Unknown : this.uciFormat).name());
        out.writeValue(this.cardPresent);
    }

    /**
     * super(in) must run first, because the superclass data comes before this class's fields in
     * the parcel.
     */
    public SCECreditSaleTransactionRequest(Parcel in) {
        super(in);
        // The casts undo the Object return types of readSerializable and readValue; a null locale
        // or flag reads back as null.
        this.locale = (Locale) in.readSerializable();
        this.uciFormat = UCIFormat.valueOf(in.readString());
        this.cardPresent = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SCECreditSaleTransactionRequest> CREATOR = new Parcelable.Creator<SCECreditSaleTransactionRequest>() {
        @Override
        public SCECreditSaleTransactionRequest createFromParcel(Parcel in) {
            return new SCECreditSaleTransactionRequest(in);
        }

        @Override
        public SCECreditSaleTransactionRequest[] newArray(int size) {
            return new SCECreditSaleTransactionRequest[size];
        }
    };
}
