package com.alnolix.mpos.sdk.data;

import com.alnolix.mpos.sdk.constants.POSEntryMode;
import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;

import java.util.List;

/**
 * The type StoredTransactionSummary - Used to expose the summary of the stored transaction.
 */
@SuppressWarnings("unused")
public class StoredTransactionSummary {
    /**
     * Every field is public and final, so callers can read it directly or through the matching
     * getter. Wrapper types such as Boolean and Integer mean any field may be null, and nothing
     * here checks for that.
     */
    public final Amount amount;
    public final CardholderInfo cardholderInfo;
    public final String clerkId;
    public final String clientTransactionId;
    public final String customData;
    public final String customReference;
    public final String gpsLatitude;
    public final String gpsLongitude;
    public final Boolean hasStoredVoid;
    public final Boolean isCompleted;
    public final String lastStoredEmailAddressForReceipt;
    public final String merchantInvoiceId;
    public final String orderNumber;
    public final String originalClientTransactionId;
    public final POSEntryMode posEntryMode;
    /**
     * The list is the caller's own instance, not a copy. Changes the caller makes to it later show
     * up here, even though the field is final.
     */
    public final List<Product> products;
    public final String responseCode;
    public final Integer retryCount;
    public final Boolean showNotesAndInvoiceOnReceipt;
    public final String signatureImage;
    public final String transactionDate;
    public final String transactionGroupID;
    public final String transactionNotes;
    public final String transactionTime;
    public final String transactionTimezone;
    public final TransactionType transactionType;
    public final UCIFormat uciFormat;

    /**
     * Instantiates a new StoredTransactionSummary Object.
     *
     * @param clientTransactionId       The clientTransactionId.
     * @param clerkId                   The clerkId.
     * @param transactionType           The transactionType.
     * @param gpsLongitude              The gpsLongitude.
     * @param gpsLatitude               The gpsLatitude.
     * @param customData                The customData.
     * @param transactionNotes          The transactionNotes.
     * @param merchantInvoiceId         The merchantInvoiceId.
     * @param showNotesAndInvoiceOnReceipt  The showNotesAndInvoiceOnReceipt.
     * @param products  The products.
     * @param transactionGroupID    The transactionGroupID.
     * @param amount    The amount.
     * @param customReference   The customReference.
     * @param posEntryMode  The posEntryMode.
     * @param transactionDate   The transactionDate.
     * @param transactionTime   The transactionTime.
     * @param transactionTimezone   The transactionTimezone.
     * @param originalClientTransactionId   The originalClientTransactionId.
     * @param signatureImage    The signatureImage.
     * @param cardholderInfo    The cardholderInfo.
     * @param responseCode  The responseCode.
     * @param retryCount    The retryCount.
     * @param isCompleted   The isCompleted.
     * @param uciFormat The uciFormat.
     * @param lastStoredEmailAddressForReceipt   The lastStoredEmailAddressForReceipt.
     * @param hasStoredVoid The hasStoredVoid.
     * @param orderNumber The orderNumber.
     */
    public StoredTransactionSummary(final String clientTransactionId,
                                    final String clerkId,
                                    final TransactionType transactionType,
                                    final String gpsLongitude,
                                    final String gpsLatitude,
                                    final String customData,
                                    final String transactionNotes,
                                    final String merchantInvoiceId,
                                    final Boolean showNotesAndInvoiceOnReceipt,
                                    final List<Product> products,
                                    final String transactionGroupID,
                                    final Amount amount,
                                    final String customReference,
                                    final POSEntryMode posEntryMode,
                                    final String transactionDate,
                                    final String transactionTime,
                                    final String transactionTimezone,
                                    final String originalClientTransactionId,
                                    final String signatureImage,
                                    final CardholderInfo cardholderInfo,
                                    final String responseCode,
                                    final Integer retryCount,
                                    final Boolean isCompleted,
                                    final UCIFormat uciFormat,
                                    final String lastStoredEmailAddressForReceipt,
                                    final Boolean hasStoredVoid,
                                    final String orderNumber) {
        // The parameter order differs from the field order; for example, gpsLongitude comes before
        // gpsLatitude. Many neighbouring parameters are Strings, so swapping two arguments still
        // compiles and silently stores values in the wrong fields.
        this.clientTransactionId = clientTransactionId;
        this.clerkId = clerkId;
        this.transactionType = transactionType;
        this.gpsLatitude = gpsLatitude;
        this.gpsLongitude = gpsLongitude;
        this.customData = customData;
        this.transactionNotes = transactionNotes;
        this.merchantInvoiceId = merchantInvoiceId;
        this.showNotesAndInvoiceOnReceipt = showNotesAndInvoiceOnReceipt;
        // The list reference is stored as given, with no copy or null check.
        this.products = products;
        this.transactionGroupID = transactionGroupID;
        this.amount = amount;
        this.customReference = customReference;
        this.posEntryMode = posEntryMode;
        this.transactionDate = transactionDate;
        this.transactionTime = transactionTime;
        this.transactionTimezone = transactionTimezone;
        this.originalClientTransactionId = originalClientTransactionId;
        this.signatureImage = signatureImage;
        this.cardholderInfo = cardholderInfo;
        this.responseCode = responseCode;
        this.retryCount = retryCount;
        this.isCompleted = isCompleted;
        this.uciFormat = uciFormat;
        this.lastStoredEmailAddressForReceipt = lastStoredEmailAddressForReceipt;
        this.hasStoredVoid = hasStoredVoid;
        this.orderNumber = orderNumber;
    }

    /**
     * Gets the amount.
     *
     * @return the amount
     */
    public Amount getAmount() {
        return amount;
    }

    /**
     * Gets the signature image.
     *
     * @return the signature image
     */
    public String getSignatureImage() {
        return signatureImage;
    }

    /**
     * Gets the card holder info.
     *
     * @return the card holder info
     */
    public CardholderInfo getCardholderInfo() {
        return cardholderInfo;
    }

    /**
     * Gets the clerk id.
     *
     * @return the clerk id
     */
    public String getClerkId() {
        return clerkId;
    }

    /**
     * Gets the client transaction id.
     *
     * @return the client transaction id
     */
    public String getClientTransactionId() {
        return clientTransactionId;
    }

    /**
     * Gets the custom data.
     *
     * @return the custom data
     */
    public String getCustomData() {
        return customData;
    }

    /**
     * Gets the custom reference.
     *
     * @return the custom reference
     */
    public String getCustomReference() {
        return customReference;
    }

    /**
     * Gets the gps latitude.
     *
     * @return the gps latitude
     */
    public String getGpsLatitude() {
        return gpsLatitude;
    }

    /**
     * Gets the gps longitude.
     *
     * @return the gps longitude
     */
    public String getGpsLongitude() {
        return gpsLongitude;
    }


    /**
     * Gets the merchant invoice id.
     *
     * @return the merchant invoice id
     */
    public String getMerchantInvoiceId() {
        return merchantInvoiceId;
    }

    /**
     * Gets the order number.
     *
     * @return the order number
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Gets the original client transaction id.
     *
     * @return the original client transaction id
     */
    public String getOriginalClientTransactionId() {
        return originalClientTransactionId;
    }

    /**
     * Gets the pos entry mode.
     *
     * @return the pos entry mode
     */
    public POSEntryMode getPosEntryMode() {
        return posEntryMode;
    }

    /**
     * Gets the products.
     *
     * @return the products
     */
    public List<Product> getProducts() {
        return products;
    }

    /**
     * Gets the response code.
     *
     * @return the response code
     */
    public String getResponseCode() {
        return responseCode;
    }

    /**
     * Gets the retry count.
     *
     * @return the retry count
     */
    public Integer getRetryCount() {
        return retryCount;
    }

    /**
     * Gets the show notes and invoice on receipt.
     *
     * @return the show notes and invoice on receipt
     */
    public Boolean getShowNotesAndInvoiceOnReceipt() {
        return showNotesAndInvoiceOnReceipt;
    }


    /**
     * Gets the transaction date.
     *
     * @return the transaction date
     */
    public String getTransactionDate() {
        return transactionDate;
    }

    /**
     * Gets the transaction group id.
     *
     * @return the transaction group id
     */
    public String getTransactionGroupID() {
        return transactionGroupID;
    }

    /**
     * Gets the transaction notes.
     *
     * @return the transaction notes
     */
    public String getTransactionNotes() {
        return transactionNotes;
    }

    /**
     * Gets the transaction time.
     *
     * @return the transaction time
     */
    public String getTransactionTime() {
        return transactionTime;
    }

    /**
     * Gets the transaction timezone.
     *
     * @return the transaction timezone
     */
    public String getTransactionTimezone() {
        return transactionTimezone;
    }

    /**
     * Gets the transaction type.
     *
     * @return the transaction type
     */
    public TransactionType getTransactionType() {
        return transactionType;
    }

    /**
     * Gets the uci format.
     *
     * @return the uci format
     */
    public UCIFormat getUCIFormat() {
        // The getter is named getUCIFormat, not getUciFormat, so any reflection or bean-style
        // lookup must use this exact name.
        return uciFormat;
    }

    /**
     * Whether a void has been stored for this transaction.
     *
     * @return the has stored void
     */
    public Boolean hasStoredVoid() {
        // This getter and the two below drop the "get" prefix. They return the Boolean or String
        // as stored, so they may return null.
        return hasStoredVoid;
    }

    /**
     * The Is completed.
     *
     * @return the is completed
     */
    public Boolean isCompleted() {
        return isCompleted;
    }

    /**
     * The last email address that was stored for receipt.
     *
     * @return the last email address that was stored for receipt
     */
    public String lastStoredEmailAddressForReceipt() {
        return lastStoredEmailAddressForReceipt;
    }

    /**
     * The output includes signatureImage, customData, transactionNotes and the receipt email
     * address in full. Anything that logs this string writes those values too.
     */
    @Override
    public String toString() {
        // Fields are listed in constructor order, not declaration order. Null fields print as the
        // text "null".
        return "StoredTransactionSummary{" +
                "clientTransactionId=" + clientTransactionId +
                ", clerkId=" + clerkId +
                ", transactionType=" + transactionType +
                ", gpsLongitude='" + gpsLongitude + '\'' +
                ", gpsLatitude='" + gpsLatitude + '\'' +
                ", customData='" + customData + '\'' +
                ", transactionNotes='" + transactionNotes + '\'' +
                ", merchantInvoiceId='" + merchantInvoiceId + '\'' +
                ", showNotesAndInvoiceOnReceipt='" + showNotesAndInvoiceOnReceipt + '\'' +
                ", products='" + products + '\'' +
                ", transactionGroupID='" + transactionGroupID + '\'' +
                ", amount='" + amount + '\'' +
                ", customReference='" + customReference + '\'' +
                ", posEntryMode='" + posEntryMode + '\'' +
                ", transactionDate='" + transactionDate + '\'' +
                ", transactionTime='" + transactionTime + '\'' +
                ", transactionTimezone='" + transactionTimezone + '\'' +
                ", originalClientTransactionId='" + originalClientTransactionId + '\'' +
                ", signatureImage='" + signatureImage + '\'' +
                ", cardholderInfo='" + cardholderInfo + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", retryCount='" + retryCount + '\'' +
                ", isCompleted='" + isCompleted + '\'' +
                ", uciFormat='" + uciFormat + '\'' +
                ", lastStoredEmailAddressForReceipt='" + lastStoredEmailAddressForReceipt + '\'' +
                ", hasStoredVoid='" + hasStoredVoid + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                '}';
    }
}
