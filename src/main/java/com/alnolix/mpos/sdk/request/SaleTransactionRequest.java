/*
 * Builds a sale request that can also ask for a token, and copies it through an Android Parcel. A
 * chain of nine constructors grows from two to fourteen arguments. It defaults products and the
 * other sale fields to null, createTransactionGroup to false, the format to UCIFormat.Unknown and
 * the transaction description to null. The last constructor fixes the type as Sale and passes the
 * sale fields to TokenizableSaleTransactionRequest. No constructor sets the card: a caller
 * attaches it afterwards through setCard, and it goes into the parcel after the superclass data,
 * followed by the format name.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Card;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

public class SaleTransactionRequest extends TokenizableSaleTransactionRequest {

    /**
     * Null after construction and filled only by setCard or by reading a parcel. It is public, so
     * it may also be assigned directly.
     */
    public Card card;

    /**
     * Public and not final, so it can be changed after construction; a null value is parceled as
     * Unknown.
     */
    public UCIFormat uciFormat;

    public SaleTransactionRequest(Amount amount, Boolean printMerchantCopy) {
        // Seven nulls cover products through transactionGroupId; printMerchantCopy goes into its
        // own slot, and createTransactionGroup keeps its default.
        this(amount, null, null, null, null, null, null, null, printMerchantCopy);
    }

    public SaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude) {
        // Passes null notes after the GPS values.
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, null);
    }

    public SaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                  String notes) {
        // The three nulls are orderNumber, transactionGroupId and printMerchantCopy.
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, notes, null, null, null);
    }

    public SaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                  String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy) {
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, notes, orderNumber, transactionGroupId, printMerchantCopy, null);
    }

    public SaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                  String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                  TokenRequestParameters tokenRequestParameters) {
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, null);
    }

    public SaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                  String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                  TokenRequestParameters tokenRequestParameters, String clientReference) {
        // createTransactionGroup defaults to false here, so a sale built through the shorter
        // constructors carries false rather than null.
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, false);
    }

    public SaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                  String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                  TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup) {
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup, UCIFormat.Unknown);
    }

    public SaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                  String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                  TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup, UCIFormat uciFormat) {
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup, uciFormat, null);
    }

    public SaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                  String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                  TokenRequestParameters tokenRequestParameters, String clientReference, Boolean createTransactionGroup, UCIFormat uciFormat,
                                  String transactionDescription) {
        // Only the format is kept here; the card is left null until setCard is called.
        super(TransactionType.Sale, amount, products, invoiceNumber, GPSLatitude, GPSLongitude, notes, orderNumber, transactionGroupId, printMerchantCopy, tokenRequestParameters, clientReference, createTransactionGroup, transactionDescription);
        this.uciFormat = uciFormat;
    }

    public Card getCard() {
        return card;
    }

    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    /**
     * The card is included in the parcel only if this is called before writeToParcel; a later call
     * changes only this object.
     */
    public void setCard(Card card) {
        this.card = card;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The card may still be null. writeParcelable records null, and readParcelable returns
        // null for it on the other side.
        out.writeParcelable(this.card, flags);
        out.writeString((this.uciFormat == null ? UCIFormat.Unknown : this.uciFormat).name());
    }

    /**
     * Reads the card and then the format name after the superclass data, in the order
     * writeToParcel used.
     */
    public SaleTransactionRequest(Parcel in) {
        super(in);
        this.card = in.readParcelable(Card.class.getClassLoader());
        this.uciFormat = UCIFormat.valueOf(in.readString());
    }

    public static final Creator<SaleTransactionRequest> CREATOR = new Creator<SaleTransactionRequest>() {
        @Override
        public SaleTransactionRequest createFromParcel(Parcel in) {
            return new SaleTransactionRequest(in);
        }

        @Override
        public SaleTransactionRequest[] newArray(int size) {
            return new SaleTransactionRequest[size];
        }
    };

}
