package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.CardType;
import com.alnolix.mpos.sdk.constants.POSEntrySource;
import com.alnolix.mpos.sdk.constants.TransactionStatus;
import com.alnolix.mpos.sdk.constants.TransactionType;

import java.util.List;

/**
 * Bean class that encapsulates the criteria for querying transactions.
 */

public class TransactionQuery implements Parcelable {

    /**
     * Names of extra history fields a query can ask to have returned. TokenData is the only value,
     * so an optional field list can only hold that one name.
     */
    public enum OptionalTransactionHistoryField {
        TokenData
    }

    /**
     * Every criterion is a boxed type, String or List, so null can mean the criterion is not set.
     * The fields are final, but lists are kept by reference. Changing a list the caller passed in
     * therefore also changes this query.
     */
    public final Integer pageSize;
    public final Integer pageNumber;
    public final String startDate;
    public final String endDate;
    public final String clerkId;
    public final String invoiceId;
    public final List<TransactionStatus> transactionStatuses;
    public final List<OptionalTransactionHistoryField> optionalFields;
    public final String transactionID;
    public final String transactionGuid;
    /**
     * Amounts are whole cents in an Integer. An amount of 12.50 in the currency unit is passed as
     * 1250, and the largest value that fits is 2147483647 cents.
     */
    public final Integer authAmountInCents;
    public final String customerName;
    public final String cardholderName;
    public final String customerEmail;
    public final List<TransactionType> transactionTypes;
    /**
     * pastDays and the start and end dates are independent fields here. Only
     * TransactionQueryBuilder clears the dates when pastDays is set, so a query built directly
     * through a constructor can carry both.
     */
    public final Integer pastDays;
    public final String lastFourDigitsOfCard;
    public final String transactionNote;
    public final Integer invoiceAmountInCents;
    public final List<CardType> cardTypes;
    public final String merchantInvoiceId;
    public final String transactedBy;
    public final String authCode;
    public final List<POSEntrySource> posEntrySources;
    /**
     * Null means not set. The 10- and 24-argument constructors always store false here instead.
     */
    public final Boolean includeSubmerchantTransactions;
    public final String batchNumber;
    public final String orderNumber;

    /**
     * TransactionQuery is a Bean class that encapsulates the criteria for querying transactions.
     * This is the basic constructor with fewer parameters.
     *
     * @param transactionTypes    the transaction types
     * @param pastDays            Number of past days when transaction occurred
     * @param pageSize            Size of transaction list that should be returned per page
     * @param pageNumber          Specific page number of transactions that should be fetched.
     * @param startDate           Start date of transaction
     * @param endDate             End date of transaction
     * @param clerkId             Clerk id used in the transaction
     * @param invoiceId           Invoice id of the transaction
     * @param transactionStatuses the transaction statuses
     * @param optionalFields      Optional fields for this query
     */
    public TransactionQuery(List<TransactionType> transactionTypes,
                            Integer pastDays,
                            Integer pageSize,
                            Integer pageNumber,
                            String startDate,
                            String endDate,
                            String clerkId,
                            String invoiceId,
                            List<TransactionStatus> transactionStatuses,
                            List<OptionalTransactionHistoryField> optionalFields) {
        // Fourteen nulls fill transactionID through posEntrySources, and the call lands on the
        // 24-argument constructor. That constructor adds false for includeSubmerchantTransactions,
        // so batchNumber and orderNumber end up null.
        this(transactionTypes, pastDays, pageSize, pageNumber, startDate, endDate, clerkId, invoiceId,
                transactionStatuses, optionalFields, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null, null);
    }

    /**
     * TransactionQuery is a Bean class that encapsulates the criteria for querying transactions.
     * This constructor has fewer parameters than the actual one and uses "false" by default for parameter "includeSubmerchantTransactions"
     *
     * @param transactionTypes         the transaction types
     * @param pastDays                 Number of past days when transaction occurred
     * @param pageSize                 Size of transaction list that should be returned per page
     * @param pageNumber               Specific page number of transactions that should be fetched.
     * @param startDate                Start date of transaction
     * @param endDate                  End date of transaction
     * @param clerkId                  Clerk id used in the transaction
     * @param invoiceId                Invoice id of the transaction
     * @param transactionStatuses      the transaction statuses
     * @param optionalFields           Optional fields for this query
     * @param transactionID            Identifier of the transaction
     * @param transactionGuid          Global transaction id
     * @param customerName             Name of the customer for the transaction
     * @param cardholderName           Name of the card holder
     * @param customerEmail            Email address of the customer
     * @param authAmountInCents        Authorized amount of the transaction in cents
     * @param lastFourDigitsOfCard     Last four digits of card used in the transaction
     * @param invoiceAmountInCents     Amount of the invoice in cents
     * @param transactionNote          Note for the transaction
     * @param cardTypes                Type of cards used in the transaction
     * @param merchantInvoiceId        Invoice id of the merchant
     * @param transactedBy             Transaction done by
     * @param authCode                 Authorization code of the transaction
     * @param posEntrySources          The pos entry source
     */
    public TransactionQuery(List<TransactionType> transactionTypes,
                            Integer pastDays,
                            Integer pageSize,
                            Integer pageNumber,
                            String startDate,
                            String endDate,
                            String clerkId,
                            String invoiceId,
                            List<TransactionStatus> transactionStatuses,
                            List<OptionalTransactionHistoryField> optionalFields,
                            String transactionID,
                            String transactionGuid,
                            String customerName,
                            String cardholderName,
                            String customerEmail,
                            Integer authAmountInCents,
                            String lastFourDigitsOfCard,
                            Integer invoiceAmountInCents,
                            String transactionNote,
                            List<CardType> cardTypes,
                            String merchantInvoiceId,
                            String transactedBy,
                            String authCode,
                            List<POSEntrySource> posEntrySources) {
        // Passing Boolean false explicitly means queries from this constructor and the shorter one
        // never have a null includeSubmerchantTransactions.
        this(transactionTypes, pastDays, pageSize, pageNumber, startDate, endDate, clerkId, invoiceId,
                transactionStatuses, optionalFields, transactionID, transactionGuid, customerName, cardholderName,
                customerEmail, authAmountInCents, lastFourDigitsOfCard, invoiceAmountInCents, transactionNote, cardTypes,
                merchantInvoiceId, transactedBy, authCode, posEntrySources, false);
    }

    /**
     * TransactionQuery is a Bean class that encapsulates the criteria for querying transactions.
     *
     * @param transactionTypes              the transaction types
     * @param pastDays                      Number of past days when transaction occurred
     * @param pageSize                      Size of transaction list that should be returned per page
     * @param pageNumber                    Specific page number of transactions that should be fetched.
     * @param startDate                     Start date of transaction
     * @param endDate                       End date of transaction
     * @param clerkId                       Clerk id used in the transaction
     * @param invoiceId                     Invoice id of the transaction
     * @param transactionStatuses           the transaction statuses
     * @param optionalFields                Optional fields for this query
     * @param transactionID                 Identifier of the transaction
     * @param transactionGuid               Global transaction id
     * @param customerName                  Name of the customer for the transaction
     * @param cardholderName                Name of the card holder
     * @param customerEmail                 Email address of the customer
     * @param authAmountInCents             Authorized amount of the transaction in cents
     * @param lastFourDigitsOfCard          Last four digits of card used in the transaction
     * @param invoiceAmountInCents          Amount of the invoice in cents
     * @param transactionNote               Note for the transaction
     * @param cardTypes                     Type of cards used in the transaction
     * @param merchantInvoiceId             Invoice id of the merchant
     * @param transactedBy                  Transaction done by
     * @param authCode                      Authorization code of the transaction
     * @param posEntrySources               The pos entry source
     * @param includeSubmerchantTransactions true if submerchant transaction are to be included in fetch request
     */
    public TransactionQuery(List<TransactionType> transactionTypes,
                            Integer pastDays,
                            Integer pageSize,
                            Integer pageNumber,
                            String startDate,
                            String endDate,
                            String clerkId,
                            String invoiceId,
                            List<TransactionStatus> transactionStatuses,
                            List<OptionalTransactionHistoryField> optionalFields,
                            String transactionID,
                            String transactionGuid,
                            String customerName,
                            String cardholderName,
                            String customerEmail,
                            Integer authAmountInCents,
                            String lastFourDigitsOfCard,
                            Integer invoiceAmountInCents,
                            String transactionNote,
                            List<CardType> cardTypes,
                            String merchantInvoiceId,
                            String transactedBy,
                            String authCode,
                            List<POSEntrySource> posEntrySources,
                            Boolean includeSubmerchantTransactions) {
        // batchNumber and orderNumber stay null here; only the 27-argument constructor sets them.
        this(transactionTypes, pastDays, pageSize, pageNumber, startDate, endDate, clerkId, invoiceId,
                transactionStatuses, optionalFields, transactionID, transactionGuid, customerName, cardholderName,
                customerEmail, authAmountInCents, lastFourDigitsOfCard, invoiceAmountInCents, transactionNote,
                cardTypes, merchantInvoiceId, transactedBy, authCode, posEntrySources, includeSubmerchantTransactions, null, null);
    }

    /**
     * TransactionQuery is a Bean class that encapsulates the criteria for querying transactions.
     * This is the parameterized constructor of the class.
     *
     * @param transactionTypes              the transaction types
     * @param pastDays                      Number of past days when transaction occurred
     * @param pageSize                      Size of transaction list that should be returned per page
     * @param pageNumber                    Specific page number of transactions that should be fetched.
     * @param startDate                     Start date of transaction
     * @param endDate                       End date of transaction
     * @param clerkId                       Clerk id used in the transaction
     * @param invoiceId                     Invoice id of the transaction
     * @param transactionStatuses           the transaction statuses
     * @param optionalFields                Optional fields for this query
     * @param transactionID                 Identifier of the transaction
     * @param transactionGuid               Global transaction id
     * @param customerName                  Name of the customer for the transaction
     * @param cardholderName                Name of the card holder
     * @param customerEmail                 Email address of the customer
     * @param authAmountInCents             Authorized amount of the transaction in cents
     * @param lastFourDigitsOfCard          Last four digits of card used in the transaction
     * @param invoiceAmountInCents          Amount of the invoice in cents
     * @param transactionNote               Note for the transaction
     * @param cardTypes                     Type of cards used in the transaction
     * @param merchantInvoiceId             Invoice id of the merchant
     * @param transactedBy                  Transaction done by
     * @param authCode                      Authorization code of the transaction
     * @param posEntrySources               The pos entry source
     * @param includeSubmerchantTransactions true if submerchant transaction are to be included in fetch request
     * @param batchNumber                   Batch number of the transaction
     * @param orderNumber                   Order number of the transaction
     */
    public TransactionQuery(List<TransactionType> transactionTypes,
                            Integer pastDays,
                            Integer pageSize,
                            Integer pageNumber,
                            String startDate,
                            String endDate,
                            String clerkId,
                            String invoiceId,
                            List<TransactionStatus> transactionStatuses,
                            List<OptionalTransactionHistoryField> optionalFields,
                            String transactionID,
                            String transactionGuid,
                            String customerName,
                            String cardholderName,
                            String customerEmail,
                            Integer authAmountInCents,
                            String lastFourDigitsOfCard,
                            Integer invoiceAmountInCents,
                            String transactionNote,
                            List<CardType> cardTypes,
                            String merchantInvoiceId,
                            String transactedBy,
                            String authCode,
                            List<POSEntrySource> posEntrySources,
                            Boolean includeSubmerchantTransactions,
                            String batchNumber,
                            String orderNumber) {
        // The parameter order differs from the field order. transactionTypes and pastDays come
        // before pageSize, and customerName comes before authAmountInCents. Many neighbouring
        // parameters are Strings or Integers, so swapping two of them compiles and silently
        // changes the query. Nothing is validated or copied: null, empty lists and negative page
        // values are stored as given. Every final field has to be assigned exactly once in this
        // constructor or the class does not compile.
        this.transactionTypes = transactionTypes;
        this.startDate = startDate;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        this.pastDays = pastDays;
        this.endDate = endDate;
        this.clerkId = clerkId;
        this.invoiceId = invoiceId;
        this.transactionID = transactionID;
        this.transactionStatuses = transactionStatuses;
        this.optionalFields = optionalFields;
        this.transactionGuid = transactionGuid;
        this.customerName = customerName;
        this.cardholderName = cardholderName;
        this.customerEmail = customerEmail;
        this.authAmountInCents = authAmountInCents;
        this.lastFourDigitsOfCard = lastFourDigitsOfCard;
        this.invoiceAmountInCents = invoiceAmountInCents;
        this.transactionNote = transactionNote;
        this.cardTypes = cardTypes;
        this.merchantInvoiceId = merchantInvoiceId;
        this.transactedBy = transactedBy;
        this.authCode = authCode;
        this.posEntrySources = posEntrySources;
        this.includeSubmerchantTransactions = includeSubmerchantTransactions;
        this.batchNumber = batchNumber;
        this.orderNumber = orderNumber;
    }

    /**
     * Gets the authorization amount in cents
     *
     * @return the authorization amount in cents
     */
    public Integer getAuthAmountInCents() {
        return authAmountInCents;
    }

    /**
     * Gets the authorization code
     *
     * @return the authorization code
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * Gets the batch number
     *
     * @return the batch number
     */
    public String getBatchNumber() {
        return batchNumber;
    }

    /**
     * Gets the list of card types
     *
     * @return the list of card types
     */
    public List<CardType> getCardTypes() {
        // Returns the same list object the query holds, not a copy.
        return cardTypes;
    }

    /**
     * Gets the card holder name
     *
     * @return the card holder name
     */
    public String getCardholderName() {
        return cardholderName;
    }

    /**
     * Gets the clerk Id
     *
     * @return the clerk id
     */
    public String getClerkId() {
        return clerkId;
    }

    /**
     * Gets the customer email
     *
     * @return the customer email
     */
    public String getCustomerEmail() {
        return customerEmail;
    }

    /**
     * Gets the customer name
     *
     * @return the customer name
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * Gets the end date
     *
     * @return the end date
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Gets the flag to determine whether to include sub-merchant transactions
     *
     * @return true if the sub-merchant transaction be included, false otherwise
     */
    public Boolean getIncludeSubmerchantTransactions() {
        return includeSubmerchantTransactions;
    }

    /**
     * Gets the invoice amount in cents
     *
     * @return the invoice amount in cents
     */
    public Integer getInvoiceAmountInCents() {
        return invoiceAmountInCents;
    }

    /**
     * Gets the invoice id
     *
     * @return the invoice id
     */
    public String getInvoiceId() {
        return invoiceId;
    }

    /**
     * Gets the last four digits of the transaction card
     *
     * @return the last four digits of the transaction card
     */
    public String getLastFourDigitsOfCard() {
        return lastFourDigitsOfCard;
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
     * Gets the optional fields
     *
     * @return the optional fields
     */
    public List<OptionalTransactionHistoryField> getOptionalFields() {
        return optionalFields;
    }

    /**
     * Gets the order number
     *
     * @return the order number
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Gets the page number
     *
     * @return the page number
     */
    public Integer getPageNumber() {
        return pageNumber;
    }

    /**
     * Gets the page size
     *
     * @return the page size
     */
    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * Gets the number of past number of days for querying
     *
     * @return the number of past number of days for querying
     */
    public Integer getPastDays() {
        return pastDays;
    }

    /**
     * Gets the transaction entry source
     *
     * @return the transaction entry source
     */
    public List<POSEntrySource> getPosEntrySources() {
        return posEntrySources;
    }

    /**
     * Gets the start date
     *
     * @return the start date
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Gets the transaction processed by
     *
     * @return the transaction processed by
     */
    public String getTransactedBy() {
        return transactedBy;
    }

    /**
     * Gets the transaction guid
     *
     * @return the transaction guid
     */
    public String getTransactionGuid() {
        return transactionGuid;
    }

    /**
     * Gets the transaction id
     *
     * @return the transaction id
     */
    public String getTransactionID() {
        return transactionID;
    }

    /**
     * Gets the transaction note
     *
     * @return the transaction note
     */
    public String getTransactionNote() {
        return transactionNote;
    }

    /**
     * Gets the transaction statuses
     *
     * @return the transaction statuses
     */
    public List<TransactionStatus> getTransactionStatuses() {
        return transactionStatuses;
    }

    /**
     * Gets the transaction types
     *
     * @return the transaction types
     */
    public List<TransactionType> getTransactionTypes() {
        return transactionTypes;
    }

    /**
     * Returns a string representation of the object.
     *
     * @return The string representation of the object
     */
    @Override
    public String toString() {
        // The output includes customer name, cardholder name, customer email and the last four
        // card digits. A log line built from it therefore carries customer data. Null fields print
        // as "null", and lists print through their own toString.
        return  "TransactionQuery{" +
                "transactionTypes=" + transactionTypes +
                ", pastDays=" + pastDays +
                ", pageSize=" + pageSize +
                ", pageNumber=" + pageNumber +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", clerkId='" + clerkId + '\'' +
                ", invoiceId='" + invoiceId + '\'' +
                ", transactionStatuses='" + transactionStatuses + '\'' +
                ", optionalFields='" + optionalFields + '\'' +
                ", transactionID='" + transactionID + '\'' +
                ", transactionGUID='" + transactionGuid + '\'' +
                ", customerName='" + customerName + '\'' +
                ", cardholderName='" + cardholderName + '\'' +
                ", customerEmail='" + customerEmail + '\'' +
                ", authAmountInCents='" + authAmountInCents + '\'' +
                ", lastFourDigitsOfCard='" + lastFourDigitsOfCard + '\'' +
                ", invoiceAmountInCents='" + invoiceAmountInCents + '\'' +
                ", transactionNote='" + transactionNote + '\'' +
                ", cardTypes='" + cardTypes + '\'' +
                ", merchantInvoiceId='" + merchantInvoiceId + '\'' +
                ", transactedBy='" + transactedBy + '\'' +
                ", authCode='" + authCode + '\'' +
                ", posEntrySources='" + posEntrySources + '\'' +
                ", includeSubmerchantTransactions='" + includeSubmerchantTransactions + '\'' +
                ", batchNumber='" + batchNumber + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                "}";
    }

    // Parcelable implementation starts from here
    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Fields are appended in the order below. Every field is written, null or not, in the order
     * the parcel constructor reads them. Lists go out as Object arrays through writeArray, which
     * writes the length and then each element through writeValue.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(this.transactionTypes != null ? this.transactionTypes.toArray() : null);
        out.writeValue(this.pastDays);
        out.writeValue(this.pageSize);
        out.writeValue(this.pageNumber);
        out.writeString(this.startDate);
        out.writeString(this.endDate);
        out.writeString(this.clerkId);
        out.writeString(this.invoiceId);
        out.writeArray(this.transactionStatuses != null ? this.transactionStatuses.toArray() : null);
        out.writeArray(this.optionalFields != null ? this.optionalFields.toArray() : null);
        out.writeString(this.transactionID);
        out.writeString(this.transactionGuid);
        out.writeString(this.customerName);
        out.writeString(this.cardholderName);
        out.writeString(this.customerEmail);
        out.writeValue(this.authAmountInCents);
        out.writeString(this.lastFourDigitsOfCard);
        out.writeValue(this.invoiceAmountInCents);
        out.writeString(this.transactionNote);
        out.writeArray(this.cardTypes != null ? this.cardTypes.toArray() : null);
        out.writeString(this.merchantInvoiceId);
        out.writeString(this.transactedBy);
        out.writeString(this.authCode);
        out.writeArray(this.posEntrySources != null ? this.posEntrySources.toArray() : null);

        // writeValue writes a type tag before the value, so a null Boolean is recorded and reads
        // back as null.
        out.writeValue(this.includeSubmerchantTransactions);

        out.writeString(this.batchNumber);
        out.writeString(this.orderNumber);

    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<TransactionQuery> CREATOR = new Parcelable.Creator() {
        @Override
        public TransactionQuery createFromParcel(Parcel in) {
            return new TransactionQuery(in);
        }

        @Override
        public TransactionQuery[] newArray(int size) {
            // Returns an array of size null slots for the caller to fill.
            return new TransactionQuery[size];
        }
    };

    /**
     * Used only by CREATOR to rebuild a query from a parcel.
     */
    private TransactionQuery(Parcel in) {
        // readArrayList returns an ArrayList whose elements are resolved with the class loader of
        // the given type. The same applies to the other list fields read below.
        this.transactionTypes = in.readArrayList(TransactionType.class.getClassLoader());
        // readValue reads the type tag written by writeValue, so an Integer field that was null
        // when parceled is null again after unparceling.
        this.pastDays = (Integer) in.readValue(null);
        this.pageSize = (Integer) in.readValue(null);
        this.pageNumber = (Integer) in.readValue(null);
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.clerkId = in.readString();
        this.invoiceId = in.readString();
        this.transactionStatuses = in.readArrayList(TransactionStatus.class.getClassLoader());
        this.optionalFields = in.readArrayList(OptionalTransactionHistoryField.class.getClassLoader());
        this.transactionID = in.readString();
        this.transactionGuid = in.readString();
        this.customerName = in.readString();
        this.cardholderName = in.readString();
        this.customerEmail = in.readString();
        this.authAmountInCents = (Integer) in.readValue(null);
        this.lastFourDigitsOfCard = in.readString();
        this.invoiceAmountInCents = (Integer) in.readValue(null);
        this.transactionNote = in.readString();
        this.cardTypes = in.readArrayList(CardType.class.getClassLoader());
        this.merchantInvoiceId = in.readString();
        this.transactedBy = in.readString();
        this.authCode = in.readString();
        this.posEntrySources = in.readArrayList(POSEntrySource.class.getClassLoader());
        // Boolean is a platform type, so no application class loader is passed to readValue.
        this.includeSubmerchantTransactions = (Boolean)in.readValue(null);
        this.batchNumber = in.readString();
        this.orderNumber = in.readString();
    }
}
