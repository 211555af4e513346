package com.alnolix.mpos.sdk.data;

import com.alnolix.mpos.sdk.constants.CardType;
import com.alnolix.mpos.sdk.constants.POSEntryMode;
import com.alnolix.mpos.sdk.constants.POSEntrySource;
import com.alnolix.mpos.sdk.constants.TransactionResponseCode;
import com.alnolix.mpos.sdk.constants.TransactionStatus;
import com.alnolix.mpos.sdk.constants.TransactionType;

/**
 * The type TransactionHistorySummary - Object used to expose the methods.
 */
@SuppressWarnings("unused")
public class TransactionHistorySummary {

    /**
     * Summary form of a history record. It has no products, EMV data or card expiry, and it adds
     * posEntrySource, which TransactionHistoryDetail does not have.
     */
    public final Amount amount;
    /**
     * Nullable Integer, so unboxing a null value throws.
     */
    public final Integer approvedAmount;
    public final String clerkDisplay;
    public final String clerkId;
    public final String clientTransactionId;
    public final String deviceTimestamp;
    public final String deviceTimezone;
    public final String invoiceId;
    public final String merchantInvoiceId;
    public final String originalTransactionId;
    public final String paymentServiceTimestamp;
    public final String paymentServiceTimezone;
    public final POSEntryMode posEntryMode;
    public final POSEntrySource posEntrySource;
    public final String processorTimestamp;
    public final String processorTimezone;
    public final String redactedCardNumber;
    /**
     * Kept by reference. toString prints it through TokenResponseParameters.toString, which is
     * nested into this output.
     */
    public final TokenResponseParameters tokenResponse;
    public final String transactionGUID;
    public final String transactionId;
    public final String transactionNote;
    public final TransactionResponseCode transactionResponseCode;
    public final TransactionStatus transactionStatus;
    public final TransactionType transactionType;
    public final CardType cardType;

    /**
     * Instantiates a new transaction history summary.
     *
     * @param transactionType   The transactionType.
     * @param posEntryMode   The posEntryMode.
     * @param transactionResponseCode   The transactionResponseCode.
     * @param transactionStatus The transactionStatus.
     * @param cardType  The cardType.
     * @param amount    The amount.
     * @param approvedAmount    The approvedAmount.
     * @param clerkId   The clerkId.
     * @param invoiceId The invoiceId.
     * @param merchantInvoiceId The merchantInvoiceId.
     * @param transactionId The transactionId.
     * @param clientTransactionId   The clientTransactionId.
     * @param originalTransactionId The originalTransactionId.
     * @param clerkDisplay  The clerkDisplay.
     * @param redactedCardNumber    The redactedCardNumber.
     * @param transactionNote   The transactionNote.
     * @param processorTimestamp    The processorTimestamp.
     * @param processorTimezone The processorTimezone.
     * @param deviceTimestamp   The deviceTimestamp.
     * @param deviceTimezone    The deviceTimezone.
     * @param paymentServiceTimestamp   The paymentServiceTimestamp.
     * @param paymentServiceTimezone    The paymentServiceTimezone.
     * @param tokenResponse The tokenResponse.
     * @param transactionGUID   The transactionGUID.
     * @param posEntrySource    The posEntrySource.
     */
    public TransactionHistorySummary(final TransactionType transactionType,
                                     final POSEntryMode posEntryMode,
                                     final TransactionResponseCode transactionResponseCode,
                                     final TransactionStatus transactionStatus,
                                     final CardType cardType,
                                     final Amount amount,
                                     final Integer approvedAmount,
                                     final String clerkId,
                                     final String invoiceId,
                                     final String merchantInvoiceId,
                                     final String transactionId,
                                     final String clientTransactionId,
                                     final String originalTransactionId,
                                     final String clerkDisplay,
                                     final String redactedCardNumber,
                                     final String transactionNote,
                                     final String processorTimestamp,
                                     final String processorTimezone,
                                     final String deviceTimestamp,
                                     final String deviceTimezone,
                                     final String paymentServiceTimestamp,
                                     final String paymentServiceTimezone,
                                     final TokenResponseParameters tokenResponse,
                                     final String transactionGUID,
                                     final POSEntrySource posEntrySource) {
        // As in the other history types, the many adjacent String parameters mean a swapped
        // argument compiles without error. Parameter order is the only contract between caller and
        // field.
        this.transactionType = transactionType;
        this.posEntryMode = posEntryMode;
        this.transactionResponseCode = transactionResponseCode;
        this.transactionStatus = transactionStatus;
        this.cardType = cardType;
        this.amount = amount;
        this.approvedAmount = approvedAmount;
        this.clerkId = clerkId;
        this.invoiceId = invoiceId;
        this.merchantInvoiceId = merchantInvoiceId;
        this.transactionId = transactionId;
        this.clientTransactionId = clientTransactionId;
        this.originalTransactionId = originalTransactionId;
        this.clerkDisplay = clerkDisplay;
        this.redactedCardNumber = redactedCardNumber;
        this.transactionNote = transactionNote;
        this.processorTimestamp = processorTimestamp;
        this.processorTimezone = processorTimezone;
        this.deviceTimestamp = deviceTimestamp;
        this.deviceTimezone = deviceTimezone;
        this.paymentServiceTimestamp = paymentServiceTimestamp;
        this.paymentServiceTimezone = paymentServiceTimezone;
        this.tokenResponse = tokenResponse;
        this.transactionGUID = transactionGUID;
        // posEntrySource is the last parameter, even though it is declared beside posEntryMode.
        this.posEntrySource = posEntrySource;
    }

    /**
     * Gets the Amount.
     *
     * @return the amount
     */
    public Amount getAmount() {
        return amount;
    }

    /**
     * Gets the Approved amount.
     *
     * @return the approved amount
     */
    public Integer getApprovedAmount() {
        return approvedAmount;
    }

    /**
     * Gets the Card type.
     *
     * @return the card type
     */
    public CardType getCardType() {
        return cardType;
    }

    /**
     * Gets the Clerk display.
     *
     * @return the clerk display
     */
    public String getClerkDisplay() {
        return clerkDisplay;
    }

    /**
     * Gets the Clerk id.
     *
     * @return the clerk id
     */
    public String getClerkId() {
        return clerkId;
    }

    /**
     * Gets the Client transaction id.
     *
     * @return the client transaction id
     */
    public String getClientTransactionId() {
        return clientTransactionId;
    }

    /**
     * Gets the device timestamp.
     *
     * @return the device timestamp
     */
    public String getDeviceTimestamp() {
        return deviceTimestamp;
    }

    /**
     * Gets the device timezone.
     *
     * @return the device timezone
     */
    public String getDeviceTimezone() {
        return deviceTimezone;
    }

    /**
     * Gets the Invoice id.
     *
     * @return the invoice id
     */
    public String getInvoiceId() {
        return invoiceId;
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
     * Gets the Original transaction id.
     *
     * @return the original transaction id
     */
    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    /**
     * Gets the mcm timestamp.
     *
     * @return the mcm timestamp
     */
    public String getPaymentServiceTimestamp() {
        // Returns the payment service timestamp, which the javadoc above and toString call the mcm
        // timestamp.
        return paymentServiceTimestamp;
    }

    /**
     * Gets the mcm timezone.
     *
     * @return the mcm timezone
     */
    public String getPaymentServiceTimezone() {
        return paymentServiceTimezone;
    }

    /**
     * Gets the POS entry mode.
     *
     * @return the pos entry mode
     */
    public POSEntryMode getPosEntryMode() {
        return posEntryMode;
    }

    /**
     * Gets the POS entry source.
     *
     * @return the pos entry source
     */
    public POSEntrySource getPosEntrySource() {
        return posEntrySource;
    }

    /**
     * Gets the processor timestamp.
     *
     * @return the processor timestamp
     */
    public String getProcessorTimestamp() {
        return processorTimestamp;
    }

    /**
     * Gets the processor timezone.
     *
     * @return the processor timezone
     */
    public String getProcessorTimezone() {
        return processorTimezone;
    }

    /**
     * Gets the Redacted card number.
     *
     * @return the redacted card number
     */
    public String getRedactedCardNumber() {
        return redactedCardNumber;
    }

    /**
     * Gets the token response.
     *
     * @return the token response
     */
    public TokenResponseParameters getTokenResponse() {
        return tokenResponse;
    }

    /**
     * Gets the Transaction guid.
     *
     * @return the transaction guid
     */
    public String getTransactionGUID() {
        return transactionGUID;
    }

    /**
     * Gets the Transaction id.
     *
     * @return the transaction id
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Gets the Transaction note.
     *
     * @return the transaction note
     */
    public String getTransactionNote() {
        return transactionNote;
    }

    /**
     * Gets the Transaction response code.
     *
     * @return the transaction response code
     */
    public TransactionResponseCode getTransactionResponseCode() {
        return transactionResponseCode;
    }

    /**
     * Gets the Transaction status.
     *
     * @return the transaction status
     */
    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    /**
     * Gets the Transaction type.
     *
     * @return the transaction type
     */
    public TransactionType getTransactionType() {
        return transactionType;
    }

    /**
     * The payment service fields are printed as mcmTimestamp and mcmTimezone. Nested amount and
     * tokenResponse values use their own toString.
     */
    @Override
    public String toString() {
        return "TransactionHistorySummary{" +
                "transactionType=" + transactionType +
                ", posEntryMode=" + posEntryMode +
                ", transactionResponseCode=" + transactionResponseCode +
                ", transactionStatus=" + transactionStatus +
                ", cardType=" + cardType +
                ", amount=" + amount +
                ", approvedAmount=" + approvedAmount +
                ", clerkId='" + clerkId + '\'' +
                ", invoiceId='" + invoiceId + '\'' +
                ", merchantInvoiceId='" + merchantInvoiceId + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", clientTransactionId='" + clientTransactionId + '\'' +
                ", originalTransactionId='" + originalTransactionId + '\'' +
                ", clerkDisplay='" + clerkDisplay + '\'' +
                ", redactedCardNumber='" + redactedCardNumber + '\'' +
                ", transactionNote='" + transactionNote + '\'' +
                ", processorTimestamp='" + processorTimestamp + '\'' +
                ", processorTimezone='" + processorTimezone + '\'' +
                ", deviceTimestamp='" + deviceTimestamp + '\'' +
                ", deviceTimezone='" + deviceTimezone + '\'' +
                ", mcmTimestamp='" + paymentServiceTimestamp + '\'' +
                ", mcmTimezone='" + paymentServiceTimezone + '\'' +
                ", tokenResponse='" + tokenResponse + '\'' +
                ", transactionGUID='" + transactionGUID + '\'' +
                ", posEntrySource='" + posEntrySource + '\'' +
                '}';
    }

}
