package com.alnolix.mpos.sdk.data;

import com.alnolix.mpos.sdk.constants.CardPresentment;
import com.alnolix.mpos.sdk.constants.CardType;
import com.alnolix.mpos.sdk.constants.CardVerificationMethod;
import com.alnolix.mpos.sdk.constants.POSEntryMode;
import com.alnolix.mpos.sdk.constants.TransactionResponseCode;
import com.alnolix.mpos.sdk.constants.TransactionStatus;
import com.alnolix.mpos.sdk.constants.TransactionType;

import java.util.List;

/**
 * The type TransactionHistoryDetail - Object used to represent the details of a transaction from the transaction history.
 */
@SuppressWarnings("unused")
public class TransactionHistoryDetail {
    /**
     * Immutable holder for one transaction-history record. All fields are public and final, and
     * every object or wrapper field may be null.
     */
    public final Amount amount;
    /**
     * approvedAmount, availableBalance and refundableAmount are plain Integers with no unit given
     * here. They may be null, so unboxing them into int throws.
     */
    public final Integer approvedAmount;
    public final Integer availableBalance;
    public final String authCode;
    public final String batchNumber;
    public final String cardExpirationDate;
    public final String cardHolderName;
    public final CardPresentment cardPresentment;
    public final CardType cardType;
    public final CardVerificationMethod cardVerificationMethod;
    public final CardholderInfo cardholderInfo;
    public final String clerkDisplay;
    public final String clerkId;
    public final String clientTransactionId;
    public final String customData;
    public final String customReference;
    public final String deviceTimestamp;
    public final String deviceTimezone;
    public final EmvData emvData;
    public final String invoiceId;
    public final String merchantInvoiceId;
    public final String orderNumber;
    public final String originalTransactionId;
    public final String paymentServiceTimestamp;
    public final String paymentServiceTimezone;
    public final POSEntryMode posEntryMode;
    public final String processorTimestamp;
    public final String processorTimezone;
    /**
     * The list reference is stored as passed in, not copied, so later changes by the caller are
     * visible here.
     */
    public final List<Product> products;
    public final String redactedCardNumber;
    public final Integer refundableAmount;
    public final Boolean showNotesAndInvoiceIDOnReceipt;
    /**
     * Parameters are held by reference. Building a TransactionHistoryDetail does not call toJSON
     * or parcel the token, so a null tokenResponseCode inside it is not caught here.
     */
    public final TokenResponseParameters tokenResponse;
    public final String transactionGUID;
    public final String transactionId;
    public final String transactionNote;
    public final TransactionResponseCode transactionResponseCode;
    public final TransactionStatus transactionStatus;
    public final TransactionType transactionType;

    /**
     * Instantiates a new TransactionHistoryDetail.
     *
     * @param transactionType   The transactionType.
     * @param posEntryMode  The posEntryMode.
     * @param transactionResponseCode   The transactionResponseCode.
     * @param transactionStatus The transactionStatus.
     * @param cardVerificationMethod    The cardVerificationMethod.
     * @param authCode  The authCode.
     * @param transactionId The transactionId.
     * @param transactionGUID   The transactionGUID.
     * @param clientTransactionId   The clientTransactionId.
     * @param originalTransactionId The originalTransactionId.
     * @param processorTimestamp    The processorTimestamp.
     * @param processorTimezone The processorTimezone.
     * @param deviceTimestamp   The deviceTimestamp.
     * @param deviceTimezone    The deviceTimezone.
     * @param paymentServiceTimestamp   The paymentServiceTimestamp.
     * @param paymentServiceTimezone    The paymentServiceTimezone.
     * @param amount    The amount.
     * @param approvedAmount    The approvedAmount.
     * @param clerkId   The clerkId.
     * @param cardType  The cardType.
     * @param redactedCardNumber    The redactedCardNumber.
     * @param cardExpirationDate    The cardExpirationDate.
     * @param refundableAmount  The refundableAmount.
     * @param clerkDisplay  The clerkDisplay.
     * @param invoiceId The invoiceId.
     * @param transactionNote   The transactionNote.
     * @param merchantInvoiceId The merchantInvoiceId.
     * @param cardholderInfo    The cardholderInfo.
     * @param customData    The customData.
     * @param cardHolderName    The cardHolderName.
     * @param products  The products.
     * @param availableBalance  The availableBalance.
     * @param tokenResponse The tokenResponse.
     * @param emvData   The emvData.
     * @param cardPresentment   The cardPresentment.
     * @param customReference   The customReference.
     * @param showNotesAndInvoiceIDOnReceipt    The showNotesAndInvoiceIDOnReceipt.
     * @param batchNumber   The batchNumber.
     * @param orderNumber   The orderNumber.
     */
    public TransactionHistoryDetail(final TransactionType transactionType,
                                    final POSEntryMode posEntryMode,
                                    final TransactionResponseCode transactionResponseCode,
                                    final TransactionStatus transactionStatus,
                                    final CardVerificationMethod cardVerificationMethod,
                                    final String authCode,
                                    final String transactionId,
                                    final String transactionGUID,
                                    final String clientTransactionId,
                                    final String originalTransactionId,
                                    final String processorTimestamp,
                                    final String processorTimezone,
                                    final String deviceTimestamp,
                                    final String deviceTimezone,
                                    final String paymentServiceTimestamp,
                                    final String paymentServiceTimezone,
                                    final Amount amount,
                                    final Integer approvedAmount,
                                    final String clerkId,
                                    final CardType cardType,
                                    final String redactedCardNumber,
                                    final String cardExpirationDate,
                                    final Integer refundableAmount,
                                    final String clerkDisplay,
                                    final String invoiceId,
                                    final String transactionNote,
                                    final String merchantInvoiceId,
                                    final CardholderInfo cardholderInfo,
                                    final String customData,
                                    final String cardHolderName,
                                    final List<Product> products,
                                    final Integer availableBalance,
                                    final TokenResponseParameters tokenResponse,
                                    final EmvData emvData,
                                    final CardPresentment cardPresentment,
                                    final String customReference,
                                    final Boolean showNotesAndInvoiceIDOnReceipt,
                                    final String batchNumber,
                                    final String orderNumber
    ) {
        // The assignments follow the constructor's parameter order. There are 39 positional
        // arguments with long runs of Strings, so a shifted argument compiles and lands in the
        // neighbouring field.
        this.transactionType = transactionType;
        this.posEntryMode = posEntryMode;
        this.transactionResponseCode = transactionResponseCode;
        this.transactionStatus = transactionStatus;
        this.cardVerificationMethod = cardVerificationMethod;

        this.authCode = authCode;
        this.transactionId = transactionId;
        this.transactionGUID = transactionGUID;
        this.clientTransactionId = clientTransactionId;
        this.originalTransactionId = originalTransactionId;
        this.processorTimestamp = processorTimestamp;
        this.processorTimezone = processorTimezone;
        this.deviceTimestamp = deviceTimestamp;
        this.deviceTimezone = deviceTimezone;
        // Timestamps and timezones are kept as raw Strings in three pairs: processor, device and
        // payment service. No parsing or validation happens here.
        this.paymentServiceTimestamp = paymentServiceTimestamp;
        this.paymentServiceTimezone = paymentServiceTimezone;
        this.amount = amount;
        this.approvedAmount = approvedAmount;
        this.clerkId = clerkId;
        this.cardType = cardType;
        this.redactedCardNumber = redactedCardNumber;
        this.cardExpirationDate = cardExpirationDate;
        this.refundableAmount = refundableAmount;
        this.clerkDisplay = clerkDisplay;
        this.invoiceId = invoiceId;
        this.transactionNote = transactionNote;
        this.merchantInvoiceId = merchantInvoiceId;
        this.cardholderInfo = cardholderInfo;
        this.customData = customData;
        this.cardHolderName = cardHolderName;
        this.products = products;
        this.availableBalance = availableBalance;
        this.tokenResponse = tokenResponse;
        this.emvData = emvData;
        this.cardPresentment = cardPresentment;
        this.customReference = customReference;
        this.showNotesAndInvoiceIDOnReceipt = showNotesAndInvoiceIDOnReceipt;
        this.batchNumber = batchNumber;
        this.orderNumber = orderNumber;
    }

    /**
     * Gets The Amount.
     *
     * @return the amount
     */
    public Amount getAmount() {
        return amount;
    }

    /**
     * Gets the approved amount.
     *
     * @return the approved amount
     */
    public Integer getApprovedAmount() {
        return approvedAmount;
    }

    /**
     * Gets the authorization code.
     *
     * @return the auth code
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * Gets the available balance.
     *
     * @return the available balance
     */
    public Integer getAvailableBalance() {
        return availableBalance;
    }

    /**
     * Gets the batch number.
     *
     * @return the batch number
     */
    public String getBatchNumber() {
        return batchNumber;
    }

    /**
     * Gets the card expiration date.
     *
     * @return the card expiration date
     */
    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    /**
     * Gets the card holder name.
     *
     * @return the card holder name
     */
    public String getCardHolderName() {
        return cardHolderName;
    }


    /**
     * Gets the card presentment value.
     *
     * @return the card presentment
     */
    public CardPresentment getCardPresentment() {
        return cardPresentment;
    }


    /**
     * Gets the card type.
     *
     * @return the card type
     */
    public CardType getCardType() {
        return cardType;
    }

    /**
     * Gets the card verification method.
     *
     * @return the card verification method
     */
    public CardVerificationMethod getCardVerificationMethod() {
        return cardVerificationMethod;
    }

    /**
     * Gets the cardholder information.
     *
     * @return the cardholder info
     */
    public CardholderInfo getCardholderInfo() {
        return cardholderInfo;
    }

    /**
     * Gets the clerk display.
     *
     * @return the clerk display
     */
    public String getClerkDisplay() {
        return clerkDisplay;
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
     * Gets the custom data
     *
     * @return the custom data
     */
    public String getCustomData() {
        return customData;
    }

    /**
     * Gets the custom reference
     *
     * @return the custom reference
     */
    public String getCustomReference() {
        return customReference;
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
     * Gets the EmvData.
     *
     * @return the emv data
     */
    public EmvData getEmvData() {
        return emvData;
    }

    /**
     * Gets the invoice id.
     *
     * @return the invoice id
     */
    public String getInvoiceId() {
        return invoiceId;
    }

    /**
     * Gets the merchant invoice identifier.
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
     * Gets the original transaction id.
     *
     * @return the original transaction id
     */
    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    /**
     * Gets the payment service timestamp.
     *
     * @return the payment service timestamp
     */
    public String getPaymentServiceTimestamp() {
        return paymentServiceTimestamp;
    }

    /**
     * Gets the payment service timezone.
     *
     * @return the payment service timezone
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
     * gets the products added to the transaction.
     *
     * @return the products
     */
    public List<Product> getProducts() {
        return products;
    }

    /**
     * Gets the redacted card number
     *
     * @return the redacted card number
     */
    public String getRedactedCardNumber() {
        return redactedCardNumber;
    }

    /**
     * Gets the refundable amount.
     *
     * @return the refundable amount
     */
    public Integer getRefundableAmount() {
        return refundableAmount;
    }

    /**
     * Gets the show notes and invoice ID on receipt.
     *
     * @return the show notes and invoice ID on receipt
     */
    public Boolean getShowNotesAndInvoiceIDOnReceipt() {
        return showNotesAndInvoiceIDOnReceipt;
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
     * Gets the transaction GUID.
     *
     * @return the transaction guid
     */
    public String getTransactionGUID() {
        return transactionGUID;
    }

    /**
     * Gets the transaction id.
     *
     * @return the transaction id
     */
    public String getTransactionId() {
        return transactionId;
    }


    /**
     * Gets the transaction note.
     *
     * @return the transaction note
     */
    public String getTransactionNote() {
        return transactionNote;
    }

    /**
     * Gets the transaction response code.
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
     * Gets the transaction type.
     *
     * @return the transaction type
     */
    public TransactionType getTransactionType() {
        return transactionType;
    }

    /**
     * toString prints the payment service pair under the labels mcmTimestamp and mcmTimezone, so
     * log searches must use those names.
     */
    @Override
    public String toString() {
        // The output spans many lines and includes cardholder name, redacted card number, expiry,
        // EMV data and custom data. Anything that logs it writes all of these.
        return "TransactionHistoryDetail{\n" +
                "transactionType=" + transactionType +
                "\n posEntryMode=" + posEntryMode +
                "\n transactionResponseCode=" + transactionResponseCode +
                "\n transactionStatus=" + transactionStatus +
                "\n cardVerificationMethod=" + cardVerificationMethod +
                "\n authCode='" + authCode + '\'' +
                "\n transactionId='" + transactionId + '\'' +
                "\n transactionGUID='" + transactionGUID + '\'' +
                "\n clientTransactionId='" + clientTransactionId + '\'' +
                "\n originalTransactionId='" + originalTransactionId + '\'' +
                "\n processorTimestamp='" + processorTimestamp + '\'' +
                "\n processorTimezone='" + processorTimezone + '\'' +
                "\n deviceTimestamp='" + deviceTimestamp + '\'' +
                "\n deviceTimezone='" + deviceTimezone + '\'' +
                "\n mcmTimestamp='" + paymentServiceTimestamp + '\'' +
                "\n mcmTimezone='" + paymentServiceTimezone + '\'' +
                "\n amount=" + amount +
                "\n approvedAmount=" + approvedAmount +
                "\n clerkId='" + clerkId + '\'' +
                "\n cardType=" + cardType +
                "\n redactedCardNumber='" + redactedCardNumber + '\'' +
                "\n cardExpirationDate='" + cardExpirationDate + '\'' +
                "\n refundableAmount=" + refundableAmount +
                "\n clerkDisplay='" + clerkDisplay + '\'' +
                "\n invoiceId='" + invoiceId + '\'' +
                "\n transactionNote='" + transactionNote + '\'' +
                "\n merchantInvoiceId='" + merchantInvoiceId + '\'' +
                "\n cardholderInfo=" + cardholderInfo +
                "\n customData='" + customData + '\'' +
                "\n cardHolderName='" + cardHolderName + '\'' +
                "\n products='" + products + '\'' +
                "\n availableBalance='" + availableBalance + '\'' +
                "\n tokenResponse='" + tokenResponse + '\'' +
                "\n emvData='" + emvData + '\'' +
                "\n cardPresentment='" + cardPresentment + '\'' +
                "\n customReference='" + customReference + '\'' +
                "\n showNotesAndInvoiceIDOnReceipt='" + showNotesAndInvoiceIDOnReceipt + '\'' +
                "\n batchNumber='" + batchNumber + '\'' +
                "\n orderNumber='" + orderNumber +
                '}';
    }

}
