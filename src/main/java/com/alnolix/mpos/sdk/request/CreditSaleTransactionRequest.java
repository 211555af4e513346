/*
 * Builds a credit sale request, with an optional card and a UCI format kept on top of
 * TokenizableSaleTransactionRequest. Ten overloads chain toward the longest, each supplying one
 * more default. The longest calls the parent with TransactionType.CreditSale. The card is not a
 * constructor argument; it is attached afterwards through setCard or the public field. When
 * parceling, the card and then the format name are appended after the parent's data, and the
 * Parcel constructor reads them back in that order.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Card;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

/**
 * This request is used when you want to perform a credit sale transaction.
 */
public class CreditSaleTransactionRequest extends TokenizableSaleTransactionRequest {

    /**
     * Card to be used for the transaction, if set.
     */
    public Card card;

    /**
     * Public and not final, so it can be reassigned after construction. Null is allowed in memory
     * but becomes UCIFormat.Unknown after a parcel round trip.
     */
    public UCIFormat uciFormat;

    /**
     * Constructor.
     */
    public CreditSaleTransactionRequest(Amount amount, Boolean isMobileTransaction) {
        // Keeps only the amount and mobile flag. The ten values between them are null, including
        // the stored-credential Boolean, token parameters and additionalData. Further down,
        // uciFormat becomes Unknown and the debt indicator becomes null.
        this(amount, null, null, null, null, null, null, null, null, null, null, isMobileTransaction);
    }

    /**
     * Constructor.
     */
    public CreditSaleTransactionRequest(Amount amount, List<Product> products,
                                        String createdDate, String latitude, String longitude) {
        // Passes a null client transaction id.
        this(amount, products, null, createdDate, latitude, longitude);
    }

    /**
     * Constructor.
     */
    public CreditSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                        String createdDate, String gpsLatitude, String gpsLongitude) {
        // Reference number, invoice number and stored-credential all become null.
        this(amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude,
                null, null, null);
    }

    /**
     * Constructor.
     */
    public CreditSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                        String createdDate, String gpsLatitude, String gpsLongitude, String referenceNumber,
                                        String invoiceNumber, Boolean storedCredentialTransaction) {
        // No token request parameters.
        this(amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude, referenceNumber,
                invoiceNumber, storedCredentialTransaction, null);
    }

    /**
     * Constructor.
     */
    public CreditSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                        String createdDate, String gpsLatitude, String gpsLongitude, String referenceNumber,
                                        String invoiceNumber, Boolean storedCredentialTransaction,
                                        TokenRequestParameters tokenRequestParameters) {
        // additionalData becomes null.
        this(amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude, referenceNumber,
                invoiceNumber, storedCredentialTransaction, tokenRequestParameters, null);
    }

    /**
     * Constructor.
     */
    public CreditSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                        String createdDate, String gpsLatitude, String gpsLongitude, String referenceNumber,
                                        String invoiceNumber, Boolean storedCredentialTransaction,
                                        TokenRequestParameters tokenRequestParameters, String additionalData) {
        // Defaults the mobile flag to false.
        this(amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude, referenceNumber,
                invoiceNumber, storedCredentialTransaction, tokenRequestParameters,
                additionalData, false);
    }

    /**
     * Constructor.
     */
    public CreditSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                        String createdDate, String gpsLatitude, String gpsLongitude, String referenceNumber,
                                        String invoiceNumber, Boolean storedCredentialTransaction,
                                        TokenRequestParameters tokenRequestParameters, String additionalData,
                                        Boolean isMobile) {
        // Supplies UCIFormat.Unknown, so shorter overloads never leave the format null.
        this(amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude, referenceNumber,
                invoiceNumber, storedCredentialTransaction, tokenRequestParameters,
                additionalData, isMobile, UCIFormat.Unknown);
    }

    /**
     * Constructor.
     */
    public CreditSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                        String createdDate, String gpsLatitude, String gpsLongitude, String referenceNumber,
                                        String invoiceNumber, Boolean storedCredentialTransaction,
                                        TokenRequestParameters tokenRequestParameters, String additionalData,
                                        Boolean isMobile, UCIFormat uciFormat) {
        // Leaves the debt repayment indicator null.
        this(amount, products, clientTransactionId, createdDate, gpsLatitude, gpsLongitude, referenceNumber,
                invoiceNumber, storedCredentialTransaction, tokenRequestParameters,
                additionalData, isMobile, uciFormat, null);
    }

    /**
     * Constructor.
     */
    public CreditSaleTransactionRequest(Amount amount, List<Product> products, String clientTransactionId,
                                        String createdDate, String gpsLatitude, String gpsLongitude, String referenceNumber,
                                        String invoiceNumber, Boolean storedCredentialTransaction,
                                        TokenRequestParameters tokenRequestParameters, String additionalData,
                                        Boolean isMobile, UCIFormat uciFormat, String debtRepaymentIndicator) {
        // The end of the chain. The card is not set here, so a newly built request has a null
        // card.
        super(TransactionType.CreditSale, amount, products, clientTransactionId, createdDate,
                gpsLatitude, gpsLongitude, referenceNumber, invoiceNumber, storedCredentialTransaction,
                tokenRequestParameters, additionalData, isMobile, debtRepaymentIndicator);
        // Only the format is kept locally, so this class parcels it itself.
        this.uciFormat = uciFormat;
    }

    /**
     * Card object to be used for the transaction.
     *
     * @return Card
     */
    public Card getCard() {
        return card;
    }

    /**
     * Get the transaction UCI format.
     */
    public UCIFormat getUCIFormat() {
        return uciFormat;
    }

    /**
     * Set the card information to be used for the transaction.
     *
     * @param card Card
     */
    public void setCard(Card card) {
        // Replaces any earlier card. Passing null clears it.
        this.card = card;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order of writes (parent data, card, format name) must match the Parcel constructor.
        // writeParcelable records a null card so that readParcelable returns null, which keeps
        // requests without a card round-tripping.
        dest.writeParcelable(card, flags);
        // Null is replaced with the name of Unknown, so valueOf on the reading side always
        // receives a constant name.
        dest.writeString((uciFormat != null ? uciFormat : UCIFormat.Unknown).name());
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are parceled.
        return 0;
    }

    /**
     * Android locates this public static CREATOR field by name when it unparcels the request.
     */
    public static final Parcelable.Creator<CreditSaleTransactionRequest> CREATOR = new Parcelable.Creator<CreditSaleTransactionRequest>() { //NOPMD NOSONAR
        @Override
        public CreditSaleTransactionRequest createFromParcel(Parcel source) {
            return new CreditSaleTransactionRequest(source);
        }

        @Override
        public CreditSaleTransactionRequest[] newArray(int size) { //NOSONAR
            return new CreditSaleTransactionRequest[size]; //NOSONAR
        }
    };

    public CreditSaleTransactionRequest(Parcel in) {
        super(in);
        // The Card class loader is needed for readParcelable to find Card's own creator.
        this.card = in.readParcelable(Card.class.getClassLoader());
        // valueOf throws IllegalArgumentException for an unknown name. It depends on writeToParcel
        // always writing a real constant name.
        this.uciFormat = UCIFormat.valueOf(in.readString());
    }
}
