package com.alnolix.mpos.sdk;

import com.alnolix.mpos.sdk.callbacks.AcceptTermsAndConditionsCallback;
import com.alnolix.mpos.sdk.callbacks.ChangePasswordCallback;
import com.alnolix.mpos.sdk.callbacks.EmailReceiptCallback;
import com.alnolix.mpos.sdk.callbacks.ForgotPasswordCallback;
import com.alnolix.mpos.sdk.callbacks.GetEmailReceiptInfoCallback;
import com.alnolix.mpos.sdk.callbacks.GetInvoiceHistoryCallback;
import com.alnolix.mpos.sdk.callbacks.GetProcessorInfoCallback;
import com.alnolix.mpos.sdk.callbacks.GetSecurityQuestionsCallback;
import com.alnolix.mpos.sdk.callbacks.GetTransactionDetailsCallback;
import com.alnolix.mpos.sdk.callbacks.GetTransactionHistoryCallback;
import com.alnolix.mpos.sdk.callbacks.GetTransactionsSummaryCallback;
import com.alnolix.mpos.sdk.callbacks.LoginCallback;
import com.alnolix.mpos.sdk.callbacks.LogoffCallback;
import com.alnolix.mpos.sdk.callbacks.RefreshUserSessionCallback;
import com.alnolix.mpos.sdk.callbacks.SetEmailReceiptInfoCallback;
import com.alnolix.mpos.sdk.callbacks.SetSecurityQuestionsCallback;
import com.alnolix.mpos.sdk.callbacks.SetUserEmailCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.UploadSignatureCallback;
import com.alnolix.mpos.sdk.data.CardholderInfo;
import com.alnolix.mpos.sdk.data.EmailReceiptInfo;
import com.alnolix.mpos.sdk.data.SecurityQuestion;
import com.alnolix.mpos.sdk.data.TransactionQuery;
import com.alnolix.mpos.sdk.jni.NativeHelper;
import com.alnolix.mpos.sdk.utils.InputParameterValidation;
import com.alnolix.mpos.sdk.utils.Runner;

import java.util.List;

/**
 * The {@link User} object is the main interaction point to a user (user object)
 * on the mPOS server. Users are used to store cards and can have transactions
 * performed and saved to them.
 */

public class User {
    /**
     * Allows you to login with certain user credentials. On a successful login, this will be set to
     * the field user variable. This will allows you access with any other methods in the class that
     * require login credentials.
     *
     * @param userName          Name of the user trying to login.
     * @param userPassword      Password of the user trying to login.
     * @param loginCallback     Logs the user in.
     */

    public void login(final String userName, final String userPassword, final LoginCallback loginCallback) {
        // No argument is null-checked, unlike the offline login, so null values reach native code.
        // The login is queued on the Runner and returns immediately.
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // Success or failure is known only in loginCallback. Other User calls made before
                // it fires may run before the session exists.
                NativeHelper.loginWithUserCredentials(userName, userPassword, loginCallback);
            }
        });
    }

    /**
     * Refreshes the session of the currently logged in user.
     *
     * @param refreshUserSessionCallback result of refresh user session request
     */

    public void refreshUserSession(final RefreshUserSessionCallback refreshUserSessionCallback) {
        // This runs directly on the caller's thread, not through the Runner, so it should be
        // called from a thread that may block.
        NativeHelper.refreshUserSession(refreshUserSessionCallback);
    }

    /**
     * Allows you to log off of this SDKs session. This works both online and offline, so you can call
     * login->logoff regardless of which it is.
     *
     * @param logoffCallback
     */

    public void logOff(final LogoffCallback logoffCallback) {
        // This runs directly on the caller's thread. It is not queued behind a pending login on
        // the Runner, so calling it right after login may run first.
        NativeHelper.logOff(logoffCallback);
    }

    /**
     * Allows you to accept the terms and conditions for the currently logged in user.
     *
     * @param acceptTermsAndConditionsCallback
     */

    public void acceptTermsAndConditions(final AcceptTermsAndConditionsCallback acceptTermsAndConditionsCallback) {
        // The callback is passed without a null check; a null callback reaches native code.
        NativeHelper.acceptTermsAndConditions(acceptTermsAndConditionsCallback);
    }

    /**
     * Allows you to get the information for sending email receipts for the currently logged in user.
     *
     * @param getEmailReceiptInfoCallback
     */

    public void getEmailReceiptInfo(final GetEmailReceiptInfoCallback getEmailReceiptInfoCallback) {
        // This runs synchronously on the caller's thread with no validation.
        NativeHelper.getEmailReceiptInfo(getEmailReceiptInfoCallback);
    }

    /**
     * Allows you to update your email for the currently logged in user.
     *
     * @param email
     * @param setUserEmailCallback
     */

    public void setUserEmail(String email, final SetUserEmailCallback setUserEmailCallback) {
        // The email is not null-checked or format-checked in Java.
        NativeHelper.setUserEmail(email, setUserEmailCallback);
    }

    /**
     * Allows you to update your password for the currently logged in user.
     *
     * @param oldPassword
     * @param newPassword
     * @param changePasswordCallback
     */

    public void changePassword(String oldPassword, String newPassword, final ChangePasswordCallback changePasswordCallback) {
        // Both passwords go to native code as given, with no check that they differ or are
        // non-null.
        NativeHelper.changePassword(oldPassword, newPassword, changePasswordCallback);
    }

    /**
     * Starts the forgotten password procedure for the given user.
     *
     * @param userName               name of the user
     * @param forgotPasswordCallback result of forgot password request
     */

    public void forgotPassword(String userName, final ForgotPasswordCallback forgotPasswordCallback) {
        // Nothing is checked and the call runs on the caller's thread.
        NativeHelper.forgotPassword(userName, forgotPasswordCallback);
    }

    /**
     * Allows you to retrieve a transaction from the server based on a previous processed transaction.
     *
     * @param serverTransactionID Server transaction ID
     * @param callback            result of get transaction details request
     */

    public void getTransactionDetails(String serverTransactionID, final GetTransactionDetailsCallback callback) {
        // The server transaction ID is forwarded unchecked. The result arrives only in the
        // callback.
        NativeHelper.getTransactionDetails(serverTransactionID, callback);
    }

    /**
     * This is a blocking call!
     * Allows you to retrieve a transactions from the server based on a at least one of the params specified.
     *
     * @param transactionQuery query with transaction search parameters
     * @param callback         callback result of get transaction history request
     */

    public void getTransactionHistory(TransactionQuery transactionQuery, final GetTransactionHistoryCallback callback) {
        // This is a direct synchronous call; the javadoc notes that it blocks, so avoid calling it
        // on a UI thread.
        NativeHelper.getTransactions(transactionQuery, callback);
    }

    /**
     * Allows you to update the signature image for a transaction.
     *
     * @param transactionID          transaction id of transaction being updated.
     * @param signature              signature data represented as a {@link String} in Base64 encoding.
     * @param uploadSignatureCallback result of upload signature request.  Use to determine status of upload.
     */

    public void uploadSignature(String transactionID, String signature, final UploadSignatureCallback uploadSignatureCallback) {
        // The signature is expected as Base64 text. No encoding check is done here.
        NativeHelper.uploadSignature(transactionID, signature, uploadSignatureCallback);
    }

    /**
     * Sends an email to a user with requested email address containing receipt info for the currently logged in user.
     *
     * @param transactionID         Server transaction ID
     * @param emailAdress           email address to send to
     * @param emailReceiptCallback  result of email receipt request
     */

    public void sendEmailReceipt(String transactionID, String emailAdress, final EmailReceiptCallback emailReceiptCallback) {
        // The address is not validated in Java before sending.
        NativeHelper.sendEmailReceipt(transactionID, emailAdress, emailReceiptCallback);
    }

    /**
     * Gives an all transactions summary for a given date range for the logged in user or optional
     * sub user of the logged in user.
     *
     * @param startDate                         start date of the range
     * @param endDate                           end date of the range
     * @param getTransactionsSummaryCallback    callback result of get transactions summary request
     * @throws IllegalArgumentException if params are null
     */

    public void getTransactionsSummary(String startDate, String endDate, final GetTransactionsSummaryCallback getTransactionsSummaryCallback) throws IllegalArgumentException {
        // Both dates and the callback are validated in this order before the native call. The date
        // format is not checked.
        InputParameterValidation.requiresNonNull(startDate, "startDate cannot be null");
        InputParameterValidation.requiresNonNull(endDate, "endDate cannot be null");
        InputParameterValidation.requiresNonNull(getTransactionsSummaryCallback, "GetTransactionsSummaryCallback cannot be null");

        // This is called directly on the caller's thread after validation, with no Runner hop.
        NativeHelper.getTransactionsSummary(startDate, endDate, getTransactionsSummaryCallback);
    }

    /**
     * Gives a list of invoices for a given date range for the logged in user or the optional sub user.
     *
     * @param transactionQuery          invoice query parameters
     * @param getInvoiceHistoryCallback result callback if invoice query
     */

    public void getInvoiceHistory(TransactionQuery transactionQuery, final GetInvoiceHistoryCallback getInvoiceHistoryCallback) {
        // The query and callback are passed unchecked.
        NativeHelper.getInvoiceHistory(transactionQuery, getInvoiceHistoryCallback);
    }

    /**
     * Retrieves information about the processors being used for the logged in user or optional sub user.
     *
     * @param getProcessorInfoCallback  result of get processor info request
     * @throws IllegalArgumentException if callback is null
     */

    public void getProcessorInfo(GetProcessorInfoCallback getProcessorInfoCallback) throws IllegalArgumentException {
        // Only the callback needs checking, since there are no other parameters.
        InputParameterValidation.requiresNonNull(getProcessorInfoCallback, "GetProcessorInfoCallback cannot be null");

        // This runs on the caller's thread.
        NativeHelper.getProcessorInfo(getProcessorInfoCallback);
    }

    /**
     * Gets a list of potential security questions
     *
     * @param getSecurityQuestionsCallback  result of get security questions request
     */

    public void getSecurityQuestions(GetSecurityQuestionsCallback getSecurityQuestionsCallback) {
        // No validation is done.
        NativeHelper.getSecurityQuestions(getSecurityQuestionsCallback);
    }

    /**
     * Used to update a users set of security questions and answers. Passing an empty array will
     * delete all existing questions and answers.
     *
     * @param securityQuestions array of security questions
     * @param setSecurityQuestionsCallback  result of set security questions request
     */

    public void setSecurityQuestions(List<SecurityQuestion> securityQuestions, final SetSecurityQuestionsCallback setSecurityQuestionsCallback) {
        // Per the javadoc, an empty list deletes all existing questions, so do not pass an empty
        // list as a way of "no change". A null list is not checked here.
        NativeHelper.setSecurityQuestions(securityQuestions, setSecurityQuestionsCallback);
    }

    /**
     * Used to update a transactions information in the case of a failed store and forward transaction.
     *
     * @param transactionID          transaction id of failed transaction
     * @param cardholderInfo          cardholder information object
     * @param transactionNotes   transaction notes
     * @param signatureOverride         signature override
     * @param finalizeStoreAndForward   finalize store and forward request
     * @param updateTransactionCallback result update transaction request
     */

    public void updateTransaction(String transactionID, CardholderInfo cardholderInfo, String transactionNotes, boolean signatureOverride, boolean finalizeStoreAndForward, final UpdateTransactionCallback updateTransactionCallback) {
        // Nothing is null-checked. There is no oldSignature parameter, unlike
        // StoreAndForward.updateStoredTransaction, and this calls a different native function.
        NativeHelper.updateTransaction(transactionID, cardholderInfo, transactionNotes, signatureOverride, finalizeStoreAndForward, updateTransactionCallback);
    }

    /**
     * Used to update a users configuration for email receipts.
     *
     * @param emailReceiptInfo          EmailReceiptInfo object
     * @param setEmailReceiptInfoCallback result of set email receipt instructions request
     */

    public void setEmailReceiptInfo(EmailReceiptInfo emailReceiptInfo, final SetEmailReceiptInfoCallback setEmailReceiptInfoCallback) {
        // The configuration object is passed unchecked.
        NativeHelper.setEmailReceiptInfo(emailReceiptInfo, setEmailReceiptInfoCallback);
    }
}
