package com.alnolix.mpos.sdk.response;

import app.response.BaseResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.AVSResponse;
import com.alnolix.mpos.sdk.constants.CardType;
import com.alnolix.mpos.sdk.constants.CardVerificationMethod;
import com.alnolix.mpos.sdk.constants.POSEntryMode;
import com.alnolix.mpos.sdk.constants.TransactionResponseCode;
import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.EmvData;
import com.alnolix.mpos.sdk.data.TokenResponseParameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Transaction response.
 */
public class TransactionResponse extends BaseResponse implements Serializable, Parcelable {

    /**
     * All fields are final and are assigned only in the full constructor or the Parcel
     * constructor.
     */
    public final TransactionType transactionType;

    /**
     * Boxed, so null means no amount was given. The parcel uses writeValue and readValue, which
     * keep that null.
     */
    public final Integer authorizedAmount;
    public final String authCode;
    public final String sequenceNumber;
    public final String transactionId;
    public final String invoiceId;
    public final String clerkDisplay;
    public final String clientTransactionId;
    public final String transactionGroupId;
    public final POSEntryMode posEntryMode;
    public final CardVerificationMethod cardVerificationMethod;
    public final String redactedCardNumber;
    public final String cardExpirationDate;
    /**
     * Boxed like authorizedAmount, for the same reason: null survives the parcel round trip.
     */
    public final Integer availableBalance;
    public final Amount submittedAmount;
    public final TokenResponseParameters tokenResponseParameters;
    public final String transactionGUID;
    public final TransactionResponseCode transactionResponseCode;
    public final CardType cardType;
    public final EmvData emvData;
    public final AVSResponse avsResponse;
    public final UCIFormat uciFormat;
    public final String uniqueCardIdentifier;
    public final String cardholderName;
    public final String customerDisplay;
    public final String batchNumber;
    public final String deviceTimestamp;
    public final String deviceTimezone;
    public final String processorTimestamp;
    public final String processorTimezone;
    public final String paymentServiceTimestamp;
    public final String paymentServiceTimezone;


    /**
     * Instantiates a new Transaction response.
     *
     * @param authorizedAmount       the authorized amount
     * @param authCode               the auth code
     * @param transactionId          the transaction id
     * @param invoiceId              the invoice id
     * @param clerkDisplay           the clerk display
     * @param clientTransactionId    the client transaction id
     * @param transactionGroupId     the transaction group id
     * @param sequenceNumber         the sequence number
     * @param posEntryMode           the pos entry mode
     * @param cardVerificationMethod the card verification method
     */
    public TransactionResponse(Integer authorizedAmount, String authCode, String transactionId,
                        String invoiceId, String clerkDisplay, String clientTransactionId, String transactionGroupId, String sequenceNumber, POSEntryMode posEntryMode,
                        CardVerificationMethod cardVerificationMethod) {
        // The short constructors chain toward the full one. Omitted strings and objects become
        // null, and omitted enums become their Unknown constant. Parceling needs non-null enums,
        // so those defaults matter.
        this(authorizedAmount, authCode, transactionId, invoiceId, clerkDisplay, clientTransactionId, transactionGroupId, sequenceNumber, posEntryMode, cardVerificationMethod, null);
    }

    /**
     * Instantiates a new Transaction response.
     *
     * @param authorizedAmount       the authorized amount
     * @param authCode               the auth code
     * @param transactionId          the transaction id
     * @param invoiceId              the invoice id
     * @param clerkDisplay           the clerk display
     * @param clientTransactionId    the client transaction id
     * @param transactionGroupId     the transaction group id
     * @param sequenceNumber         the sequence number
     * @param posEntryMode           the pos entry mode
     * @param cardVerificationMethod the card verification method
     * @param availableBalance       the available balance
     */
    public TransactionResponse(Integer authorizedAmount, String authCode, String transactionId,
                        String invoiceId, String clerkDisplay, String clientTransactionId, String transactionGroupId, String sequenceNumber, POSEntryMode posEntryMode,
                        CardVerificationMethod cardVerificationMethod, Integer availableBalance) {
        this(authorizedAmount, authCode, transactionId, invoiceId, clerkDisplay, clientTransactionId, transactionGroupId, sequenceNumber, posEntryMode, cardVerificationMethod,
                availableBalance, null);
    }

    /**
     * Instantiates a new Transaction response.
     *
     * @param authorizedAmount       the authorized amount
     * @param authCode               the auth code
     * @param transactionId          the transaction id
     * @param invoiceId              the invoice id
     * @param clerkDisplay           the clerk display
     * @param clientTransactionId    the client transaction id
     * @param transactionGroupId     the transaction group id
     * @param sequenceNumber         the sequence number
     * @param posEntryMode           the pos entry mode
     * @param cardVerificationMethod the card verification method
     * @param availableBalance       the available balance
     * @param submittedAmount        the submitted amount
     */
    public TransactionResponse(Integer authorizedAmount, String authCode, String transactionId,
                        String invoiceId, String clerkDisplay, String clientTransactionId, String transactionGroupId, String sequenceNumber, POSEntryMode posEntryMode,
                        CardVerificationMethod cardVerificationMethod, Integer availableBalance, Amount submittedAmount) {
        // Fills the redacted card number and expiry with null, token parameters and GUID with
        // null, and the response code and card type with their Unknown constants.
        this(authorizedAmount, authCode, transactionId, invoiceId, clerkDisplay, clientTransactionId, transactionGroupId, sequenceNumber, posEntryMode, cardVerificationMethod, null, null,
                availableBalance, submittedAmount, null, null, TransactionResponseCode.Unknown, CardType.Unknown);
    }

    /**
     * Instantiates a new Transaction response.
     *
     * @param authorizedAmount          the authorized amount
     * @param authCode                  the auth code
     * @param transactionId             the transaction id
     * @param invoiceId                 the invoice id
     * @param clerkDisplay              the clerk display
     * @param clientTransactionId       the client transaction id
     * @param transactionGroupId        the transaction group id
     * @param sequenceNumber            the sequence number
     * @param posEntryMode              the pos entry mode
     * @param cardVerificationMethod    the card verification method
     * @param redactedCardNumber        the redacted card number
     * @param cardExpirationDate        the card expiration date
     * @param availableBalance          the available balance
     * @param submittedAmount           the submitted amount
     * @param tokenResponseParameters   the token response parameters
     * @param transactionGUID           the transaction guid
     * @param transactionResponseCode   the transaction response code
     * @param cardType                  the card type
     */
    public TransactionResponse(Integer authorizedAmount, String authCode, String transactionId,
                        String invoiceId, String clerkDisplay, String clientTransactionId, String transactionGroupId, String sequenceNumber, POSEntryMode posEntryMode,
                        CardVerificationMethod cardVerificationMethod, String redactedCardNumber, String cardExpirationDate, Integer availableBalance, Amount submittedAmount,
                        TokenResponseParameters tokenResponseParameters, String transactionGUID, TransactionResponseCode transactionResponseCode, CardType cardType) {
        this(authorizedAmount, authCode, transactionId, invoiceId, clerkDisplay, clientTransactionId, transactionGroupId, sequenceNumber, posEntryMode,
                cardVerificationMethod, redactedCardNumber, cardExpirationDate, availableBalance, submittedAmount, tokenResponseParameters, transactionGUID,
                transactionResponseCode, cardType, null);
    }

    /**
     * Instantiates a new Transaction response.
     *
     * @param authorizedAmount          the authorized amount
     * @param authCode                  the auth code
     * @param transactionId             the transaction id
     * @param invoiceId                 the invoice id
     * @param clerkDisplay              the clerk display
     * @param clientTransactionId       the client transaction id
     * @param transactionGroupId        the transaction group id
     * @param sequenceNumber            the sequence number
     * @param posEntryMode              the pos entry mode
     * @param cardVerificationMethod    the card verification method
     * @param redactedCardNumber        the redacted card number
     * @param cardExpirationDate        the card expiration date
     * @param availableBalance          the available balance
     * @param submittedAmount           the submitted amount
     * @param tokenResponseParameters   the token response parameters
     * @param transactionGUID           the transaction guid
     * @param transactionResponseCode   the transaction response code
     * @param cardType                  the card type
     * @param emvData                   the emv data
     */
    public TransactionResponse(Integer authorizedAmount, String authCode, String transactionId,
                        String invoiceId, String clerkDisplay, String clientTransactionId, String transactionGroupId, String sequenceNumber, POSEntryMode posEntryMode,
                        CardVerificationMethod cardVerificationMethod, String redactedCardNumber, String cardExpirationDate, Integer availableBalance, Amount submittedAmount,
                        TokenResponseParameters tokenResponseParameters, String transactionGUID, TransactionResponseCode transactionResponseCode, CardType cardType,
                        EmvData emvData) {
        this(authorizedAmount, authCode, transactionId, invoiceId, clerkDisplay, clientTransactionId, transactionGroupId, sequenceNumber, posEntryMode,
                cardVerificationMethod, redactedCardNumber, cardExpirationDate, availableBalance, submittedAmount, tokenResponseParameters, transactionGUID,
                transactionResponseCode, cardType, emvData, AVSResponse.Unknown);
    }

    /**
     * Instantiates a new Transaction response.
     *
     * @param authorizedAmount          the authorized amount
     * @param authCode                  the auth code
     * @param transactionId             the transaction id
     * @param invoiceId                 the invoice id
     * @param clerkDisplay              the clerk display
     * @param clientTransactionId       the client transaction id
     * @param transactionGroupId        the transaction group id
     * @param sequenceNumber            the sequence number
     * @param posEntryMode              the pos entry mode
     * @param cardVerificationMethod    the card verification method
     * @param redactedCardNumber        the redacted card number
     * @param cardExpirationDate        the card expiration date
     * @param availableBalance          the available balance
     * @param submittedAmount           the submitted amount
     * @param tokenResponseParameters   the token response parameters
     * @param transactionGUID           the transaction guid
     * @param transactionResponseCode   the transaction response code
     * @param cardType                  the card type
     * @param emvData                   the emv data
     * @param avsResponse               the avs response
     */
    public TransactionResponse(Integer authorizedAmount, String authCode, String transactionId,
                        String invoiceId, String clerkDisplay, String clientTransactionId, String transactionGroupId, String sequenceNumber, POSEntryMode posEntryMode,
                        CardVerificationMethod cardVerificationMethod, String redactedCardNumber, String cardExpirationDate, Integer availableBalance, Amount submittedAmount,
                        TokenResponseParameters tokenResponseParameters, String transactionGUID, TransactionResponseCode transactionResponseCode, CardType cardType,
                        EmvData emvData, AVSResponse avsResponse) {
        // Defaults the UCI format to UCIFormat.Unknown and the identifier to null.
        this(authorizedAmount, authCode, transactionId, invoiceId, clerkDisplay, clientTransactionId, transactionGroupId, sequenceNumber, posEntryMode,
                cardVerificationMethod, redactedCardNumber, cardExpirationDate, availableBalance, submittedAmount, tokenResponseParameters, transactionGUID,
                transactionResponseCode, cardType, emvData, avsResponse, UCIFormat.Unknown, null);
    }

    /**
     * Instantiates a new Transaction response.
     *
     * @param authorizedAmount          the authorized amount
     * @param authCode                  the auth code
     * @param transactionId             the transaction id
     * @param invoiceId                 the invoice id
     * @param clerkDisplay              the clerk display
     * @param clientTransactionId       the client transaction id
     * @param transactionGroupId        the transaction group id
     * @param sequenceNumber            the sequence number
     * @param posEntryMode              the pos entry mode
     * @param cardVerificationMethod    the card verification method
     * @param redactedCardNumber        the redacted card number
     * @param cardExpirationDate        the card expiration date
     * @param availableBalance          the available balance
     * @param submittedAmount           the submitted amount
     * @param tokenResponseParameters   the token response parameters
     * @param transactionGUID           the transaction guid
     * @param transactionResponseCode   the transaction response code
     * @param cardType                  the card type
     * @param emvData                   the emv data
     * @param avsResponse               the avs response
     * @param uciFormat                 the uci format
     * @param uniqueCardIdentifier      the unique card identifier
     */
    public TransactionResponse(Integer authorizedAmount, String authCode, String transactionId,
                        String invoiceId, String clerkDisplay, String clientTransactionId, String transactionGroupId, String sequenceNumber, POSEntryMode posEntryMode,
                        CardVerificationMethod cardVerificationMethod, String redactedCardNumber, String cardExpirationDate, Integer availableBalance, Amount submittedAmount,
                        TokenResponseParameters tokenResponseParameters, String transactionGUID, TransactionResponseCode transactionResponseCode, CardType cardType,
                        EmvData emvData, AVSResponse avsResponse, UCIFormat uciFormat, String uniqueCardIdentifier) {
        this(authorizedAmount, authCode, transactionId, invoiceId, clerkDisplay, clientTransactionId, transactionGroupId, sequenceNumber, posEntryMode,
                cardVerificationMethod, redactedCardNumber, cardExpirationDate, availableBalance, submittedAmount, tokenResponseParameters, transactionGUID,
                transactionResponseCode, cardType, emvData, avsResponse, uciFormat, uniqueCardIdentifier, null);
    }

    /**
     * Instantiates a new Transaction response.
     *
     * @param authorizedAmount          the authorized amount
     * @param authCode                  the auth code
     * @param transactionId             the transaction id
     * @param invoiceId                 the invoice id
     * @param clerkDisplay              the clerk display
     * @param clientTransactionId       the client transaction id
     * @param transactionGroupId        the transaction group id
     * @param sequenceNumber            the sequence number
     * @param posEntryMode              the pos entry mode
     * @param cardVerificationMethod    the card verification method
     * @param redactedCardNumber        the redacted card number
     * @param cardExpirationDate        the card expiration date
     * @param availableBalance          the available balance
     * @param submittedAmount           the submitted amount
     * @param tokenResponseParameters   the token response parameters
     * @param transactionGUID           the transaction guid
     * @param transactionResponseCode   the transaction response code
     * @param cardType                  the card type
     * @param emvData                   the emv data
     * @param avsResponse               the avs response
     * @param uciFormat                 the uci format
     * @param uniqueCardIdentifier      the unique card identifier
     * @param cardholderName            the cardholder name
     */
    public TransactionResponse(Integer authorizedAmount, String authCode, String transactionId,
                        String invoiceId, String clerkDisplay, String clientTransactionId, String transactionGroupId, String sequenceNumber, POSEntryMode posEntryMode,
                        CardVerificationMethod cardVerificationMethod, String redactedCardNumber, String cardExpirationDate, Integer availableBalance, Amount submittedAmount,
                        TokenResponseParameters tokenResponseParameters, String transactionGUID, TransactionResponseCode transactionResponseCode, CardType cardType,
                        EmvData emvData, AVSResponse avsResponse, UCIFormat uciFormat, String uniqueCardIdentifier, String cardholderName) {

        // Defaults the customer display and batch number to null and the type to
        // TransactionType.Unknown.
        this(authorizedAmount, authCode, transactionId, invoiceId, clerkDisplay, clientTransactionId, transactionGroupId, sequenceNumber, posEntryMode,
        cardVerificationMethod, redactedCardNumber, cardExpirationDate, availableBalance, submittedAmount, tokenResponseParameters, transactionGUID,
                transactionResponseCode, cardType, emvData, avsResponse, uciFormat, uniqueCardIdentifier, cardholderName, null, null, TransactionType.Unknown);
    }

    /**
     * Instantiates a new Transaction response.
     *
     * @param authorizedAmount          the authorized amount
     * @param authCode                  the auth code
     * @param transactionId             the transaction id
     * @param invoiceId                 the invoice id
     * @param clerkDisplay              the clerk display
     * @param clientTransactionId       the client transaction id
     * @param transactionGroupId        the transaction group id
     * @param sequenceNumber            the sequence number
     * @param posEntryMode              the pos entry mode
     * @param cardVerificationMethod    the card verification method
     * @param redactedCardNumber        the redacted card number
     * @param cardExpirationDate        the card expiration date
     * @param availableBalance          the available balance
     * @param submittedAmount           the submitted amount
     * @param tokenResponseParameters   the token response parameters
     * @param transactionGUID           the transaction guid
     * @param transactionResponseCode   the transaction response code
     * @param cardType                  the card type
     * @param emvData                   the emv data
     * @param avsResponse               the avs response
     * @param uciFormat                 the uci format
     * @param uniqueCardIdentifier      the unique card identifier
     * @param cardholderName            the cardholder name
     * @param customerDisplay           the customer display
     * @param batchNumber               the batch number
     * @param transactionType           the transaction type
     */
    public TransactionResponse(Integer authorizedAmount, String authCode, String transactionId,
                               String invoiceId, String clerkDisplay, String clientTransactionId, String transactionGroupId, String sequenceNumber, POSEntryMode posEntryMode,
                               CardVerificationMethod cardVerificationMethod, String redactedCardNumber, String cardExpirationDate, Integer availableBalance, Amount submittedAmount,
                               TokenResponseParameters tokenResponseParameters, String transactionGUID, TransactionResponseCode transactionResponseCode, CardType cardType,
                               EmvData emvData, AVSResponse avsResponse, UCIFormat uciFormat, String uniqueCardIdentifier, String cardholderName, String customerDisplay,
                               String batchNumber, TransactionType transactionType) {

        // The six trailing nulls are the device, processor and payment service timestamps and
        // timezones, in that order.
        this(authorizedAmount, authCode, transactionId, invoiceId, transactionGroupId, clientTransactionId, clerkDisplay,
                sequenceNumber, posEntryMode, cardVerificationMethod, redactedCardNumber, cardExpirationDate, availableBalance, submittedAmount,
                tokenResponseParameters, transactionGUID, transactionResponseCode, cardType, emvData, avsResponse, uciFormat,
                uniqueCardIdentifier, cardholderName, customerDisplay, batchNumber, transactionType, null, null,
                null, null, null, null);
    }

    /**
     * Instantiates a new Transaction response.
     *
     * @param authorizedAmount          the authorized amount
     * @param authCode                  the auth code
     * @param transactionId             the transaction id
     * @param invoiceId                 the invoice id
     * @param transactionGroupId        the transaction group id
     * @param clientTransactionId       the client transaction id
     * @param clerkDisplay              the clerk display
     * @param sequenceNumber            the sequence number
     * @param posEntryMode              the pos entry mode
     * @param cardVerificationMethod    the card verification method
     * @param redactedCardNumber        the redacted card number
     * @param cardExpirationDate        the card expiration date
     * @param availableBalance          the available balance
     * @param submittedAmount           the submitted amount
     * @param tokenResponseParameters   the token response parameters
     * @param transactionGUID           the transaction guid
     * @param transactionResponseCode   the transaction response code
     * @param cardType                  the card type
     * @param emvData                   the emv data
     * @param avsResponse               the avs response
     * @param uciFormat                 the uci format
     * @param uniqueCardIdentifier      the unique card identifier
     * @param cardholderName            the cardholder name
     * @param customerDisplay           the customer display
     * @param batchNumber               the batch number
     * @param transactionType           the transaction type
     * @param deviceTimestamp           the device timestamp
     * @param deviceTimezone            the device timezone
     * @param processorTimestamp        the processor timestamp
     * @param processorTimezone         the processor timezone
     * @param paymentServiceTimestamp   the payment service timestamp
     * @param paymentServiceTimezone    the payment service timezone
     */
    public TransactionResponse(Integer authorizedAmount, String authCode, String transactionId,
                               String invoiceId, String transactionGroupId, String clientTransactionId, String clerkDisplay, String sequenceNumber, POSEntryMode posEntryMode,
                               CardVerificationMethod cardVerificationMethod, String redactedCardNumber, String cardExpirationDate, Integer availableBalance, Amount submittedAmount,
                               TokenResponseParameters tokenResponseParameters, String transactionGUID, TransactionResponseCode transactionResponseCode, CardType cardType,
                               EmvData emvData, AVSResponse avsResponse, UCIFormat uciFormat, String uniqueCardIdentifier, String cardholderName, String customerDisplay,
                               String batchNumber, TransactionType transactionType, String deviceTimestamp, String deviceTimezone, String processorTimestamp,
                               String processorTimezone, String paymentServiceTimestamp, String paymentServiceTimezone) {
        // Every field is assigned once from its parameter with no checks or copies. Null enums are
        // accepted here but make writeToParcel throw.
        this.authorizedAmount = authorizedAmount;
        this.authCode = authCode;
        this.sequenceNumber = sequenceNumber;
        this.transactionId = transactionId;
        this.invoiceId = invoiceId;
        this.transactionGroupId = transactionGroupId;
        this.clientTransactionId = clientTransactionId;
        this.clerkDisplay = clerkDisplay;
        this.cardVerificationMethod = cardVerificationMethod;
        this.posEntryMode = posEntryMode;
        this.redactedCardNumber = redactedCardNumber;
        this.cardExpirationDate = cardExpirationDate;
        this.availableBalance = availableBalance;
        this.submittedAmount = submittedAmount;
        this.tokenResponseParameters = tokenResponseParameters;
        this.transactionGUID = transactionGUID;
        this.transactionResponseCode = transactionResponseCode;
        this.cardType = cardType;
        this.emvData = emvData;
        this.avsResponse = avsResponse;
        this.uciFormat = uciFormat;
        this.uniqueCardIdentifier = uniqueCardIdentifier;
        this.cardholderName = cardholderName;
        this.customerDisplay = customerDisplay;
        this.batchNumber = batchNumber;
        this.transactionType = transactionType;
        this.deviceTimestamp = deviceTimestamp;
        this.deviceTimezone = deviceTimezone;
        this.processorTimestamp = processorTimestamp;
        this.processorTimezone = processorTimezone;
        this.paymentServiceTimestamp = paymentServiceTimestamp;
        this.paymentServiceTimezone = paymentServiceTimezone;
    }

    /**
     * Gets authorized amount.
     *
     * @return the authorized amount
     */
    public Integer getAuthorizedAmount() {
        return authorizedAmount;
    }

    /**
     * Gets auth code.
     *
     * @return the auth code
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * Get Sequence Number
     *
     * @return the sequence number
     */
    public String getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Gets transaction id.
     *
     * @return the transaction id
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Gets invoice id.
     *
     * @return the invoice id
     */
    public String getInvoiceId() {
        return invoiceId;
    }

    /**
     * Gets clerk display.
     *
     * @return the clerk display
     */
    public String getClerkDisplay() {
        return clerkDisplay;
    }

    /**
     * Gets client transaction id.
     *
     * @return the client transaction id
     */
    public String getClientTransactionId() {
        return clientTransactionId;
    }

    /**
     * Gets transaction group id.
     *
     * @return the transaction group id
     */
    public String getTransactionGroupId() {
        return transactionGroupId;
    }

    /**
     * Gets pos entry mode.
     *
     * @return the pos entry mode
     */
    public POSEntryMode getPosEntryMode() {
        return posEntryMode;
    }

    /**
     * Gets card verification method.
     *
     * @return the card verification method
     */
    public CardVerificationMethod getCardVerificationMethod() {
        return cardVerificationMethod;
    }

    /**
     * Gets redacted card number.
     *
     * @return the redacted card number
     */
    public String getRedactedCardNumber() {
        return redactedCardNumber;
    }

    /**
     * Get card expiration date.
     *
     * @return the card expiration date
     */
    public String getCardExpirationDate() {
        return cardExpirationDate;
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
     * Gets submitted amount.
     *
     * @return the submitted amount
     */
    public Amount getSubmittedAmount() {
        return submittedAmount;
    }

    /**
     * Gets token response parameters.
     *
     * @return the token response parameters
     */
    public TokenResponseParameters getTokenResponseParameters() {
        return tokenResponseParameters;
    }

    /**
     * Gets the transaction guid.
     *
     * @return the transaction globally unique identifier
     */
    public String getTransactionGUID() {
        return transactionGUID;
    }

    /**
     * Gets transaction response code.
     *
     * @return the {@link TransactionResponseCode}
     */
    public TransactionResponseCode getTransactionResponseCode() {
        return transactionResponseCode;
    }

    /**
     * Gets card type.
     *
     * @return the {@link CardType}.
     */
    public CardType getCardType() {
        return cardType;
    }

    /**
     * Gets emv data.
     *
     * @return the {@link EmvData}.
     */
    public EmvData getEmvData() {
        return emvData;
    }

    /**
     * Get avs response.
     *
     * @return the avs response
     */
    public AVSResponse getAvsResponse() {
        return avsResponse;
    }

    /**
     * Get the format the Unique Card Identifier is encoded in.
     *
     * @return the ucif format
     */
    public UCIFormat getUciFormat() {
        return uciFormat;
    }

    /**
     * Get the Unique Card Identifier encoded as a string.
     * <p>
     * The format of this string will be one of those defined in {@link UCIFormat}.
     *
     * @return the unique card identifier
     */
    public String getUniqueCardIdentifier() {
        return uniqueCardIdentifier;
    }

    /**
     * Gets cardholder name.
     *
     * @return the cardholder name
     */
    public String getCardholderName() {
        return cardholderName;
    }

    /**
     * Gets the customerDisplay.
     *
     * @return the customer display
     */
    public String getCustomerDisplay() {
        return this.customerDisplay;
    }

    /**
     * Get the value of the batch associated with this transaction.
     *
     * @return the batch number
     */
    public String getBatchNumber() {
        return this.batchNumber;
    }

    /**
     * Get the value of the transaction type.
     *
     * @return the transaction type
     */
    public TransactionType getTransactionType() {
        return transactionType;
    }

    /**
     * Gets the device timestamp.
     * @return device timestamp of the transaction
     */
    public String getDeviceTimestamp() {
        return deviceTimestamp;
    }

    /**
     * Gets the device timezone.
     * @return device timezone of the transaction
     */
    public String getDeviceTimezone() {
        return deviceTimezone;
    }

    /**
     * Gets the processor timestamp.
     *
     * @return processor timestamp of the transaction
     */
    public String getProcessorTimestamp() {
        return processorTimestamp;
    }

    /**
     * Gets the processor timezone.
     *
     * @return processor timezone of the transaction
     */
    public String getProcessorTimezone() {
        return processorTimezone;
    }

    /**
     * Gets the payment service timestamp.
     * @return payment service timestamp of the transaction
     */
    public String getPaymentServiceTimestamp() {
        return paymentServiceTimestamp;
    }

    /**
     * Gets the payment service timezone.
     * @return payment service timezone of the transaction
     */
    public String getPaymentServiceTimezone() {
        return paymentServiceTimezone;
    }

    /**
     * To json json object.
     *
     * @return the json object
     */
    public JSONObject toJSON() {
        // JSONException is caught and turned into a null return, so callers must handle null from
        // this method.
        try {
            JSONObject json = new JSONObject();

            // The base response code is stored as its string form via String.valueOf.
            json.put("responseCode", String.valueOf(this.getResponseCode()));
            json.put("authorizedAmount", authorizedAmount);
            json.put("authCode", authCode);
            json.put("transactionId", transactionId);
            json.put("invoiceId", invoiceId);
            json.put("clerkDisplay", clerkDisplay);
            json.put("clientTransactionId", clientTransactionId);
            json.put("transactionGroupId", transactionGroupId);
            json.put("sequenceNumber", sequenceNumber);
            // Enum values are put as objects, not as names. Nested Amount, token and EMV data are
            // converted with their own toJSON, or put as null when absent.
            json.put("posEntryMode", posEntryMode);
            json.put("cardVerificationMethod", cardVerificationMethod);
            json.put("redactedCardNumber", redactedCardNumber);
            json.put("cardExpirationDate", cardExpirationDate);
            json.put("availableBalance", availableBalance);
            // Without the null check, a missing submitted amount would make toJSON dereference
            // null.
            json.put("submittedAmount", submittedAmount != null ? submittedAmount.toJSON() : null);
            json.put("tokenResponseParameters", tokenResponseParameters != null ? tokenResponseParameters.toJSON() : null);
            json.put("transactionGUID", transactionGUID);
            json.put("transactionResponseCode", transactionResponseCode);
            json.put("cardType", cardType);
            json.put("emvData", emvData != null ? emvData.toJSON() : null);
            json.put("avsResponse", avsResponse);
            json.put("uciFormat", uciFormat);
            json.put("uniqueCardIdentifier", uniqueCardIdentifier);
            json.put("cardholderName", cardholderName);
            json.put("customerDisplay", customerDisplay);
            json.put("batchNumber", batchNumber);
            // The timestamp and timezone fields are not placed in the JSON. Only toString and the
            // parcel carry them.
            json.put("transactionType", transactionType);

            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "TransactionResponse{" +
                "\n responseCode='" + getResponseCode() +
                "\n authorizedAmount=" + authorizedAmount + '\'' +
                "\n authCode='" + authCode + '\'' +
                "\n transactionId='" + transactionId + '\'' +
                "\n invoiceId='" + invoiceId + '\'' +
                "\n clerkDisplay='" + clerkDisplay + '\'' +
                "\n clientTransactionId='" + clientTransactionId + '\'' +
                "\n transactionGroupId='" + transactionGroupId + '\'' +
                "\n sequenceNumber='" + sequenceNumber + '\'' +
                "\n posEntryMode=" + posEntryMode +
                "\n cardVerificationMethod=" + cardVerificationMethod +
                "\n redactedCardNumber=" + redactedCardNumber +
                "\n cardExpirationDate=" + cardExpirationDate +
                "\n availableBalance=" + availableBalance +
                "\n submittedAmount=" + submittedAmount +
                "\n tokenResponseParameters=" + tokenResponseParameters +
                "\n transactionGUID=" + transactionGUID +
                "\n transactionResponseCode=" + transactionResponseCode +
                "\n cardType=" + cardType +
                "\n emvData=" + emvData +
                "\n avsResponse=" + avsResponse +
                "\n uciFormat=" + uciFormat +
                "\n uniqueCardIdentifier=" + uniqueCardIdentifier +
                "\n cardholderName=" + cardholderName +
                "\n customerDisplay=" + customerDisplay +
                "\n batchNumber=" + batchNumber +
                "\n transactionType=" + transactionType +
                "\n deviceTimestamp=" + deviceTimestamp +
                "\n deviceTimezone=" + deviceTimezone +
                "\n processorTimestamp=" + processorTimestamp +
                "\n processorTimezone=" + processorTimezone +
                "\n paymentServiceTimestamp=" + paymentServiceTimestamp +
                "\n paymentServiceTimezone=" + paymentServiceTimezone +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order below is the wire format. The Parcel constructor reads fields in exactly
        // this sequence, so any change must be made in both places.
        dest.writeValue(this.authorizedAmount);
        dest.writeString(this.authCode);
        dest.writeString(this.transactionId);
        dest.writeString(this.invoiceId);
        dest.writeString(this.clerkDisplay);
        dest.writeString(this.clientTransactionId);
        dest.writeString(this.transactionGroupId);
        dest.writeString(this.sequenceNumber);
        // name() throws NullPointerException when the enum field is null. posEntryMode,
        // cardVerificationMethod, transactionResponseCode, cardType, avsResponse, uciFormat and
        // transactionType must all be non-null to parcel.
        dest.writeString(this.posEntryMode.name());
        dest.writeString(this.cardVerificationMethod.name());
        dest.writeString(this.redactedCardNumber);
        dest.writeString(this.cardExpirationDate);
        dest.writeValue(this.availableBalance);
        // writeParcelable writes a marker for null, so the nested objects may be absent.
        dest.writeParcelable(this.submittedAmount, flags);
        dest.writeParcelable(this.tokenResponseParameters, flags);
        dest.writeString(this.transactionGUID);
        dest.writeString(this.transactionResponseCode.name());
        dest.writeString(this.cardType.name());
        dest.writeParcelable(this.emvData, flags);
        dest.writeString(this.avsResponse.name());
        dest.writeString(this.uciFormat.name());
        dest.writeString(this.uniqueCardIdentifier);
        dest.writeString(this.cardholderName);
        dest.writeString(this.customerDisplay);
        dest.writeString(this.batchNumber);
        dest.writeString(this.transactionType.name());
        dest.writeString(this.deviceTimestamp);
        dest.writeString(this.deviceTimezone);
        dest.writeString(this.processorTimestamp);
        dest.writeString(this.processorTimezone);
        dest.writeString(this.paymentServiceTimestamp);
        dest.writeString(this.paymentServiceTimezone);
    }

    public TransactionResponse(Parcel in) {
        // readValue returns null when null was written, and the cast keeps it. For example, a null
        // balance comes back as null rather than 0.
        this.authorizedAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.authCode = in.readString();
        this.transactionId = in.readString();
        this.invoiceId = in.readString();
        this.clerkDisplay = in.readString();
        this.clientTransactionId = in.readString();
        this.transactionGroupId = in.readString();
        this.sequenceNumber = in.readString();
        // valueOf needs the exact constant name that writeToParcel wrote. An unknown or null
        // string throws.
        this.posEntryMode = POSEntryMode.valueOf(in.readString());
        this.cardVerificationMethod = CardVerificationMethod.valueOf(in.readString());
        this.redactedCardNumber = in.readString();
        this.cardExpirationDate = in.readString();
        this.availableBalance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.submittedAmount = in.readParcelable(Amount.class.getClassLoader());
        this.tokenResponseParameters = in.readParcelable(TokenResponseParameters.class.getClassLoader());
        this.transactionGUID = in.readString();
        this.transactionResponseCode = TransactionResponseCode.valueOf(in.readString());
        this.cardType = CardType.valueOf(in.readString());
        this.emvData = in.readParcelable(EmvData.class.getClassLoader());
        this.avsResponse = AVSResponse.valueOf(in.readString());
        this.uciFormat = UCIFormat.valueOf(in.readString());
        this.uniqueCardIdentifier = in.readString();
        this.cardholderName = in.readString();
        this.customerDisplay = in.readString();
        this.batchNumber = in.readString();
        // Read after the batch number and before the six timestamp strings, matching the write
        // order.
        this.transactionType = TransactionType.valueOf(in.readString());
        this.deviceTimestamp = in.readString();
        this.deviceTimezone = in.readString();
        this.processorTimestamp = in.readString();
        this.processorTimezone = in.readString();
        this.paymentServiceTimestamp = in.readString();
        this.paymentServiceTimezone = in.readString();
    }

    /**
     * The {@code Creator} used for deserialization of {@link Parcelable}s.
     */
    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        // Rebuilds through the Parcel constructor. That constructor does not read the BaseResponse
        // state, because writeToParcel never wrote it.
        @Override
        public TransactionResponse createFromParcel(Parcel source) {
            return new TransactionResponse(source);
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };
}
