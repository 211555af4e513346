package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

/**
 * Keyed Card Sale request (for store and forward mode).
 */
public class StoreAndForwardKeyedCardSaleTransactionRequest extends BaseStoreAndForwardTransactionRequest {

    /**
     * Final fields, set once either by the constructor chain or by the parcel constructor.
     */
    public final UCIFormat uciFormat;
    /**
     * A boxed Boolean that may be null when a caller passes null explicitly. writeValue and
     * readValue carry null through the parcel unchanged.
     */
    public final Boolean cardAVSRequested;
    public final Boolean cardCVVRequested;
    /**
     * Defaults to false through the shorter constructors. It is null only if a caller passes null.
     */
    public final Boolean cardPresent;

    /**
     * Constructs a new StoreAndForwardKeyedCardSaleTransactionRequest object.
     *
     * @param amount Sale amount.
     */
    public StoreAndForwardKeyedCardSaleTransactionRequest(Amount amount,
                                                          Boolean showNotesAndInvoiceOnReceipt) {
        // Shortest form. Through the chain it sets AVS off, CVV on, uciFormat to Unknown,
        // cardPresent to false, and leaves invoiceNumber and tokenRequestParameters null.
        this(amount, null, null, null, null, showNotesAndInvoiceOnReceipt);
    }

    /**
     * Constructs a new StoreAndForwardKeyedCardSaleTransactionRequest object.
     *
     * @param amount           Transaction amount.
     * @param createdTime      Time stamp to be embedded in the request.
     * @param gpsLongitude     Longitude of the current location to be embedded in the request.
     * @param gpsLatitude      Latitude of the current location to be embedded in the request.
     */
    public StoreAndForwardKeyedCardSaleTransactionRequest(Amount amount,
                                                          List<Product> productList,
                                                          String createdTime,
                                                          String gpsLongitude,
                                                          String gpsLatitude,
                                                          Boolean showNotesAndInvoiceOnReceipt) {
        // Leaves clientTransactionID null.
        this(amount, productList, null, createdTime, gpsLongitude, gpsLatitude, showNotesAndInvoiceOnReceipt);
    }

    /**
     * Constructs a new StoreAndForwardKeyedCardSaleTransactionRequest object.
     *
     * @param amount           Transaction amount.
     * @param clientTransactionID Transaction ID provided by the client.
     * @param createdTime      Time stamp to be embedded in the request.
     * @param gpsLongitude     Longitude of the current location to be embedded in the request.
     * @param gpsLatitude      Latitude of the current location to be embedded in the request.
     */
    public StoreAndForwardKeyedCardSaleTransactionRequest(Amount amount,
                                                          List<Product> productList,
                                                          String clientTransactionID,
                                                          String createdTime,
                                                          String gpsLongitude,
                                                          String gpsLatitude,
                                                          Boolean showNotesAndInvoiceOnReceipt) {
        // Leaves transactionGroupID, transactionNotes, showInvoice and salesOrderID null.
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude, null, null, null, null, showNotesAndInvoiceOnReceipt);
    }

    /**
     * Constructs a new StoreAndForwardKeyedCardSaleTransactionRequest object.
     *
     * @param amount           Transaction amount.
     * @param createdTime      Time stamp to be embedded in the request.
     * @param gpsLongitude     Longitude of the current location to be embedded in the request.
     * @param gpsLatitude      Latitude of the current location to be embedded in the request.
     * @param transactionNotes Additional information related to the transaction.
     * @param showNotesAndInvoiceOnReceipt True if the notes and invoice number are shown on the receipt.
     */
    public StoreAndForwardKeyedCardSaleTransactionRequest(Amount amount,
                                                          List<Product> productList,
                                                          String clientTransactionID,
                                                          String createdTime,
                                                          String gpsLongitude,
                                                          String gpsLatitude,
                                                          String transactionGroupID,
                                                          String transactionNotes,
                                                          Boolean showInvoice,
                                                          String salesOrderID,
                                                          Boolean showNotesAndInvoiceOnReceipt) {
        // The defaults are not symmetric: AVS is off (false) while CVV is on (true).
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude, transactionGroupID, transactionNotes, showInvoice, salesOrderID, showNotesAndInvoiceOnReceipt, false, true);
    }

    /**
     * Constructs a new StoreAndForwardKeyedCardSaleTransactionRequest object.
     *
     * @param amount           Transaction amount.
     * @param createdTime      Time stamp to be embedded in the request.
     * @param gpsLongitude     Longitude of the current location to be embedded in the request.
     * @param gpsLatitude      Latitude of the current location to be embedded in the request.
     * @param transactionNotes Additional information related to the transaction.
     * @param cardAVSRequested True if the Address Verification should be processed - or false if not.
     * @param showNotesAndInvoiceOnReceipt True if the notes and invoice number are shown on the receipt.
     */
    public StoreAndForwardKeyedCardSaleTransactionRequest(Amount amount,
                                                          List<Product> productList,
                                                          String clientTransactionID,
                                                          String createdTime,
                                                          String gpsLongitude,
                                                          String gpsLatitude,
                                                          String transactionGroupID,
                                                          String transactionNotes,
                                                          Boolean showInvoice,
                                                          String salesOrderID,
                                                          Boolean showNotesAndInvoiceOnReceipt,
                                                          Boolean cardAVSRequested) {
        // CVV stays requested (true) unless the caller uses a longer constructor.
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude, transactionGroupID, transactionNotes, showInvoice, salesOrderID, showNotesAndInvoiceOnReceipt, cardAVSRequested, true);
    }

    /**
     * Constructs a new StoreAndForwardKeyedCardSaleTransactionRequest object.
     *
     * @param amount           Transaction amount.
     * @param createdTime      Time stamp to be embedded in the request.
     * @param gpsLongitude     Longitude of the current location to be embedded in the request.
     * @param gpsLatitude      Latitude of the current location to be embedded in the request.
     * @param transactionNotes Additional information related to the transaction.
     * @param cardAVSRequested True if the Address Verification should be processed - or false if not.
     * @param cardCVVRequested True if the CVV code should be processed - or false if not.
     * @param showNotesAndInvoiceOnReceipt True if the notes and invoice number are shown on the receipt.
     */
    public StoreAndForwardKeyedCardSaleTransactionRequest(Amount amount,
                                                          List<Product> productList,
                                                          String clientTransactionID,
                                                          String createdTime,
                                                          String gpsLongitude,
                                                          String gpsLatitude,
                                                          String transactionGroupID,
                                                          String transactionNotes,
                                                          Boolean showInvoice,
                                                          String salesOrderID,
                                                          Boolean showNotesAndInvoiceOnReceipt,
                                                          Boolean cardAVSRequested,
                                                          Boolean cardCVVRequested) {
        // This is where UCIFormat.Unknown becomes the default format for all shorter constructors.
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude,
                transactionGroupID, transactionNotes, showInvoice, salesOrderID,
                showNotesAndInvoiceOnReceipt, cardAVSRequested, cardCVVRequested, UCIFormat.Unknown);
    }

    /**
     * Constructs a new StoreAndForwardKeyedCardSaleTransactionRequest object.
     *
     * @param amount           Transaction amount.
     * @param createdTime      Time stamp to be embedded in the request.
     * @param gpsLongitude     Longitude of the current location to be embedded in the request.
     * @param gpsLatitude      Latitude of the current location to be embedded in the request.
     * @param transactionNotes Additional information related to the transaction.
     * @param cardAVSRequested True if the Address Verification should be processed - or false if not.
     * @param cardCVVRequested True if the CVV code should be processed - or false if not.
     * @param uciFormat        See {@link UCIFormat} for details.
     * @param showNotesAndInvoiceOnReceipt True if the notes and invoice number are shown on the receipt.
     */
    public StoreAndForwardKeyedCardSaleTransactionRequest(Amount amount,
                                                          List<Product> productList,
                                                          String clientTransactionID,
                                                          String createdTime,
                                                          String gpsLongitude,
                                                          String gpsLatitude,
                                                          String transactionGroupID,
                                                          String transactionNotes,
                                                          Boolean showInvoice,
                                                          String salesOrderID,
                                                          Boolean showNotesAndInvoiceOnReceipt,
                                                          Boolean cardAVSRequested,
                                                          Boolean cardCVVRequested,
                                                          UCIFormat uciFormat) {
        // cardPresent defaults to false, not null.
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude, transactionGroupID, transactionNotes, showInvoice, salesOrderID, showNotesAndInvoiceOnReceipt, cardAVSRequested, cardCVVRequested, uciFormat, false);
    }

    /**
     * Constructs a new StoreAndForwardKeyedCardSaleTransactionRequest object.
     *
     * @param amount           Transaction amount.
     * @param createdTime      Time stamp to be embedded in the request.
     * @param gpsLongitude     Longitude of the current location to be embedded in the request.
     * @param gpsLatitude      Latitude of the current location to be embedded in the request.
     * @param transactionNotes Additional information related to the transaction.
     * @param cardAVSRequested True if the Address Verification should be processed - or false if not.
     * @param cardCVVRequested True if the CVV code should be processed - or false if not.
     * @param uciFormat        See {@link UCIFormat} for details.
     * @param cardPresent      Whether the card is present.
     * @param showNotesAndInvoiceOnReceipt True if the notes and invoice number are shown on the receipt.
     */
    public StoreAndForwardKeyedCardSaleTransactionRequest(Amount amount,
                                                          List<Product> productList,
                                                          String clientTransactionID,
                                                          String createdTime,
                                                          String gpsLongitude,
                                                          String gpsLatitude,
                                                          String transactionGroupID,
                                                          String transactionNotes,
                                                          Boolean showInvoice,
                                                          String salesOrderID,
                                                          Boolean showNotesAndInvoiceOnReceipt,
                                                          Boolean cardAVSRequested,
                                                          Boolean cardCVVRequested,
                                                          UCIFormat uciFormat,
                                                          Boolean cardPresent) {
        // Leaves invoiceNumber null.
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude,
                transactionGroupID, transactionNotes, showInvoice, salesOrderID,
                showNotesAndInvoiceOnReceipt, cardAVSRequested, cardCVVRequested, uciFormat,
                cardPresent, null);
    }

    /**
     * Constructs a new StoreAndForwardKeyedCardSaleTransactionRequest object.
     *
     * @param amount           Transaction amount.
     * @param createdTime      Time stamp to be embedded in the request.
     * @param gpsLongitude     Longitude of the current location to be embedded in the request.
     * @param gpsLatitude      Latitude of the current location to be embedded in the request.
     * @param transactionNotes Additional information related to the transaction.
     * @param cardAVSRequested True if the Address Verification should be processed - or false if not.
     * @param cardCVVRequested True if the CVV code should be processed - or false if not.
     * @param uciFormat        See {@link UCIFormat} for details.
     * @param cardPresent      Whether the card is present.
     * @param salesOrderID     The sales order identifier.
     * @param showNotesAndInvoiceOnReceipt True if the notes and invoice number are shown on the receipt.
     */
    public StoreAndForwardKeyedCardSaleTransactionRequest(Amount amount,
                                                          List<Product> productList,
                                                          String clientTransactionID,
                                                          String createdTime,
                                                          String gpsLongitude,
                                                          String gpsLatitude,
                                                          String transactionGroupID,
                                                          String transactionNotes,
                                                          Boolean showInvoice,
                                                          String salesOrderID,
                                                          Boolean showNotesAndInvoiceOnReceipt,
                                                          Boolean cardAVSRequested,
                                                          Boolean cardCVVRequested,
                                                          UCIFormat uciFormat,
                                                          Boolean cardPresent,
                                                          String invoiceNumber) {
        // Leaves tokenRequestParameters null.
        this(amount, productList, clientTransactionID, createdTime, gpsLongitude, gpsLatitude,
                transactionGroupID, transactionNotes, showInvoice, salesOrderID,
                showNotesAndInvoiceOnReceipt, cardAVSRequested, cardCVVRequested, uciFormat,
                cardPresent, invoiceNumber, null);
    }

    /**
     * Constructs a new StoreAndForwardKeyedCardSaleTransactionRequest object.
     *
     * @param amount           Transaction amount.
     * @param createdTime      Time stamp to be embedded in the request.
     * @param gpsLongitude     Longitude of the current location to be embedded in the request.
     * @param gpsLatitude      Latitude of the current location to be embedded in the request.
     * @param transactionNotes Additional information related to the transaction.
     * @param cardAVSRequested True if the Address Verification should be processed - or false if not.
     * @param cardCVVRequested True if the CVV code should be processed - or false if not.
     * @param uciFormat        See {@link UCIFormat} for details.
     * @param cardPresent      Whether the card is present.
     * @param salesOrderID     The sales order identifier.
     * @param showNotesAndInvoiceOnReceipt True if the notes and invoice number are shown on the receipt.
     */
    public StoreAndForwardKeyedCardSaleTransactionRequest(Amount amount,
                                                          List<Product> productList,
                                                          String clientTransactionID,
                                                          String createdTime,
                                                          String gpsLongitude,
                                                          String gpsLatitude,
                                                          String transactionGroupID,
                                                          String transactionNotes,
                                                          Boolean showInvoice,
                                                          String salesOrderID,
                                                          Boolean showNotesAndInvoiceOnReceipt,
                                                          Boolean cardAVSRequested,
                                                          Boolean cardCVVRequested,
                                                          UCIFormat uciFormat,
                                                          Boolean cardPresent,
                                                          String invoiceNumber,
                                                          TokenRequestParameters tokenRequestParameters) {
        // Every other constructor ends here. The type is always CreditSale, and salesOrderID fills
        // the base class slot that the credit requests use for customerReference.
        super(TransactionType.CreditSale, amount, productList, clientTransactionID, createdTime,
                gpsLongitude, gpsLatitude, transactionGroupID, transactionNotes, showInvoice,
                salesOrderID, showNotesAndInvoiceOnReceipt, invoiceNumber, tokenRequestParameters);
        this.cardCVVRequested = cardCVVRequested;
        this.cardAVSRequested = cardAVSRequested;
        this.uciFormat = uciFormat;
        this.cardPresent = cardPresent;
    }

    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    public Boolean isCardAVSRequested() {
        return cardAVSRequested;
    }

    public Boolean isCardCVVRequested() {
        return cardCVVRequested;
    }

    public Boolean isCardPresent() {
        return cardPresent;
    }

    /**
     * The parcel order is CVV, AVS, format, cardPresent. This is not the declaration order, and
     * the parcel constructor must mirror it exactly.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeValue(cardCVVRequested);
        out.writeValue(cardAVSRequested);
        // The null fallback keeps the string non-null, because UCIFormat.valueOf would throw when
        // reading back a null.
        out.writeString((uciFormat == null ? UCIFormat.Unknown : uciFormat).name());
        out.writeValue(cardPresent);
    }

    /**
     * Reads in the same order writeToParcel wrote: CVV, AVS, format name, cardPresent.
     */
    public StoreAndForwardKeyedCardSaleTransactionRequest(Parcel in) {
        super(in);
        cardCVVRequested = (Boolean) in.readValue(Boolean.class.getClassLoader());
        cardAVSRequested = (Boolean) in.readValue(Boolean.class.getClassLoader());
        uciFormat = UCIFormat.valueOf(in.readString());
        cardPresent = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel. The field must stay public static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<StoreAndForwardKeyedCardSaleTransactionRequest> CREATOR = new Parcelable.Creator<StoreAndForwardKeyedCardSaleTransactionRequest>() {
        @Override
        public StoreAndForwardKeyedCardSaleTransactionRequest createFromParcel(Parcel in) {
            return new StoreAndForwardKeyedCardSaleTransactionRequest(in);
        }

        @Override
        public StoreAndForwardKeyedCardSaleTransactionRequest[] newArray(int size) {
            return new StoreAndForwardKeyedCardSaleTransactionRequest[size];
        }
    };
}
