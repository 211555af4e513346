package com.alnolix.mpos.sdk.data;

import com.alnolix.mpos.sdk.constants.CardType;
import com.alnolix.mpos.sdk.constants.POSEntrySource;
import com.alnolix.mpos.sdk.constants.TransactionStatus;
import com.alnolix.mpos.sdk.constants.TransactionType;

import java.util.List;

/**
 * Transaction Query builder to help the user set the query criteria with meaningful setters instead of a huge parameterized constructor.
 */
public class TransactionQueryBuilder {
    /**
     * Number of past days to perform the query.
     */
    public Integer pastDays;
    /**
     * Page size of retrieved list of transactions.
     */
    public Integer pageSize;
    /**
     * Page number of the transaction list to retrieve.
     */
    public Integer pageNumber;
    /**
     * The transaction start date.
     */
    public String startDate;
    /**
     * The transaction end date.
     */
    public String endDate;
    /**
     * The clerk id.
     */
    public String clerkId;
    /**
     * The invoice id.
     */
    public String invoiceId;
    /**
     * List of transaction statuses.
     */
    public List<TransactionStatus> transactionStatuses;
    /**
     * List of optional transaction history field.
     */
    public List<TransactionQuery.OptionalTransactionHistoryField> optionalFields;
    /**
     * The transaction id.
     */
    public String transactionID;
    /**
     * The transaction GUID.
     */
    public String transactionGuid;
    /**
     * Authorization amount of transaction(in cents).
     */
    public Integer authAmountInCents;
    /**
     * Name of the customer.
     */
    public String customerName;
    /**
     * Name of the cardholder.
     */
    public String cardholderName;
    /**
     * The customer email.
     */
    public String customerEmail;
    /**
     * The transaction types to query.
     */
    public List<TransactionType> transactionTypes;
    /**
     * Last four digits of the card number.
     */
    public String lastFourDigitsOfCard;
    /**
     * The transaction note.
     */
    public String transactionNote;
    /**
     * Invoice amount(in cents).
     */
    public Integer invoiceAmountInCents;
    /**
     * Type of cards used in the transaction.
     */
    public List<CardType> cardTypes;
    /**
     * The merchant invoice id of the transaction.
     */
    public String merchantInvoiceId;
    /**
     * The user that processed the transaction.
     */
    public String transactedBy;
    /**
     * The authorization code of the transaction.
     */
    public String authCode;
    /**
     * The POS entry source
     */
    public List<POSEntrySource> posEntrySources;
    /**
     * True if sub-merchant transactions should also be included in the list of transactions.
     */
    public Boolean includeSubmerchantTransactions;
    /**
     * The batch number of the transaction.
     */
    public String batchNumber;
    /**
     * The order number of the transaction.
     */
    public String orderNumber;

    /**
     * Creates the query builder
     */
    public TransactionQueryBuilder() {}

    /**
     * Creates {@link TransactionQuery} from the properties set on this builder.
     * If pastDays was set, then startDate & endDate will be ignored and the transactions will be retrieved for the number of days specified.
     *
     * @return the TransactionQuery with the fields set from the properties set by the query builder.
     */
    public TransactionQuery createQueryCriteria() {

        // pastDays takes precedence over a date range. When it is set, startDate and endDate are
        // cleared on the builder itself, not just in the result. For example, pastDays 7 with a
        // startDate gives a query with pastDays 7 and null dates. The builder keeps those null
        // dates even if setPastDays(null) is called before the next build.
        if(pastDays!=null){
            startDate=null;
            endDate=null;
        }
        else{
            pastDays = null;
        }

        // Arguments are positional and must follow the 27-argument constructor's order. Many
        // neighbours share a type, so a swap compiles unnoticed. Fields never set are passed as
        // null. Unlike the shorter TransactionQuery constructors, this path does not turn a null
        // includeSubmerchantTransactions into false. Building twice from one builder gives queries
        // that share the builder's list objects.
        return new TransactionQuery(transactionTypes,
                pastDays,
                pageSize,
                pageNumber,
                startDate,
                endDate,
                clerkId,
                invoiceId,
                transactionStatuses,
                optionalFields,
                transactionID,
                transactionGuid,
                customerName,
                cardholderName,
                customerEmail,
                authAmountInCents,
                lastFourDigitsOfCard,
                invoiceAmountInCents,
                transactionNote,
                cardTypes,
                merchantInvoiceId,
                transactedBy,
                authCode,
                posEntrySources,
                includeSubmerchantTransactions,
                batchNumber,
                orderNumber);
    }

    /**
     * Sets  the optional fields list
     *
     * @param optionalFields list of OptionalTransactionHistoryField
     * @return the transaction query builder
     */
    public TransactionQueryBuilder includeOptionalFields(List<TransactionQuery.OptionalTransactionHistoryField> optionalFields) {
        // The list is stored by reference, and TransactionQuery keeps that same reference. Later
        // changes to the list show up in queries already built.
        this.optionalFields = optionalFields;
        return this;
    }

    /**
     * Sets the authorization amount in cents
     *
     * @param authAmountInCents the authorization amount in cents
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setAuthAmountInCents(Integer authAmountInCents) {
        this.authAmountInCents = authAmountInCents;
        return this;
    }

    /**
     * Sets the authorization code
     *
     * @param authCode the authorization code
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setAuthCode(String authCode) {
        this.authCode = authCode;
        return this;
    }

    /**
     * Sets the batch number
     *
     * @param batchNumber the batch number
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
        return this;
    }

    /**
     * Sets the card types
     *
     * @param cardTypes the card types
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setCardTypes(List<CardType> cardTypes) {
        this.cardTypes = cardTypes;
        return this;
    }

    /**
     * Sets the card holder name
     *
     * @param cardholderName the card holder name
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
        return this;
    }

    /**
     * Sets the clerk id
     *
     * @param clerkId the clerk Id
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setClerkId(String clerkId) {
        this.clerkId = clerkId;
        return this;
    }

    /**
     * Sets the customer email
     *
     * @param customerEmail the customer email
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
        return this;
    }

    /**
     * Sets the customer name
     *
     * @param customerName the customer name
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    /**
     * Sets the end date
     *
     * @param endDate the transaction end date
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    /**
     * Sets the value to determine if sub-merchant transactions are included in the transaction list
     *
     * @param includeSubmerchantTransactions true to include sub-merchant transactions, false otherwise
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setIncludeSubmerchantTransaction(Boolean includeSubmerchantTransactions) {
        // Null leaves the flag unset. createQueryCriteria passes it through without a default.
        this.includeSubmerchantTransactions = includeSubmerchantTransactions;
        return this;
    }

    /**
     * Sets the invoice amount in cents
     *
     * @param invoiceAmountInCents the invoice amount in cents
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setInvoiceAmountInCents(Integer invoiceAmountInCents) {
        this.invoiceAmountInCents = invoiceAmountInCents;
        return this;
    }

    /**
     * Sets the invoice id
     *
     * @param invoiceId the invoice id
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
        return this;
    }

    /**
     * Sets the last four digits of card
     *
     * @param lastFourDigitsOfCard the last four digits of card
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setLastFourDigitsOfCard(String lastFourDigitsOfCard) {
        this.lastFourDigitsOfCard = lastFourDigitsOfCard;
        return this;
    }

    /**
     * Sets the merchant invoice Id
     *
     * @param merchantInvoiceId the merchant invoice Id
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setMerchantInvoiceId(String merchantInvoiceId) {
        this.merchantInvoiceId = merchantInvoiceId;
        return this;
    }

    /**
     * Sets the order number
     *
     * @param orderNumber the order number
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    /**
     * Sets the page number
     *
     * @param pageNumber the page number
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setPageNumber(Integer pageNumber) {
        // No range check is done here; the value reaches the query as given.
        this.pageNumber = pageNumber;
        return this;
    }

    /**
     * Sets the page size
     *
     * @param pageSize the page size
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Sets the past number of days to include for the query
     *
     * @param pastDays the past number of days
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setPastDays(Integer pastDays) {
        // Any non-null value makes createQueryCriteria drop the start and end dates, whatever
        // order the setters were called in.
        this.pastDays = pastDays;
        return this;
    }

    /**
     * Sets the POS entry source
     *
     * @param posEntrySources the POS entry source
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setPosEntrySources(List<POSEntrySource> posEntrySources) {
        this.posEntrySources = posEntrySources;
        return this;
    }

    /**
     * Sets the start date
     *
     * @param startDate the start date
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setStartDate(String startDate) {
        // The date string is passed through unparsed. It is ignored when pastDays is set.
        this.startDate = startDate;
        return this;
    }

    /**
     * Sets the transaction processing user name
     *
     * @param transactedBy the user name
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setTransactedBy(String transactedBy) {
        this.transactedBy = transactedBy;
        return this;
    }

    /**
     * Sets the transaction Guid
     *
     * @param transactionGuid the transaction Guid
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setTransactionGuid(String transactionGuid) {
        this.transactionGuid = transactionGuid;
        return this;
    }

    /**
     * Sets the transaction Id
     *
     * @param transactionID the transaction Id
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setTransactionID(String transactionID) {
        this.transactionID = transactionID;
        return this;
    }

    /**
     * Sets the transaction note
     *
     * @param transactionNote the transaction note
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setTransactionNote(String transactionNote) {
        this.transactionNote = transactionNote;
        return this;
    }

    /**
     * Sets the transaction status
     *
     * @param transactionStatuses the transaction status
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setTransactionStatuses(List<TransactionStatus> transactionStatuses) {
        this.transactionStatuses = transactionStatuses;
        return this;
    }

    /**
     * Sets the transaction type
     *
     * @param transactionTypes the transaction type
     * @return the transaction query builder
     */
    public TransactionQueryBuilder setTransactionTypes(List<TransactionType> transactionTypes) {
        this.transactionTypes = transactionTypes;
        return this;
    }
}
