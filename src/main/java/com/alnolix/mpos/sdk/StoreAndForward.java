package com.alnolix.mpos.sdk;

import com.alnolix.mpos.sdk.callbacks.DeleteStoredTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.GetStoredTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.GetStoredTransactionsCallback;
import com.alnolix.mpos.sdk.callbacks.LoginOfflineCallback;
import com.alnolix.mpos.sdk.callbacks.StoreReceiptForStoredTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateTransactionCallback;
import com.alnolix.mpos.sdk.data.CardholderInfo;
import com.alnolix.mpos.sdk.jni.NativeHelper;
import com.alnolix.mpos.sdk.request.StoreAndForwardCashSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.StoreAndForwardCreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.StoreAndForwardCreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.StoreAndForwardKeyedCardSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.StoreAndForwardKeyedTokenEnrollmentTransactionRequest;
import com.alnolix.mpos.sdk.request.StoreAndForwardTokenEnrollmentTransactionRequest;
import com.alnolix.mpos.sdk.request.StoreAndForwardVoidTransactionRequest;
import com.alnolix.mpos.sdk.utils.InputParameterValidation;
import com.alnolix.mpos.sdk.utils.Runner;

/**
 * Use the {@link StoreAndForward} class in order to save a transaction meta data when
 * there is no Internet connectivity and upload it when Internet connection will be available
 */

public class StoreAndForward {

    /**
     * Deletes a previously saved transaction
     *
     * @param clientTransactionID client transaction id issued by a client application.
     * @param callback            callback with a result of the delete transaction request
     * @throws IllegalArgumentException if params are null
     */

    public void deleteStoredTransactionWithClientTransactionID(final String clientTransactionID, final DeleteStoredTransactionCallback callback) throws IllegalArgumentException {
        // The ID is checked before the callback, so when both are null the exception message names
        // the ID. Both checks run on the calling thread, so a null argument throws here instead of
        // failing later on the worker.
        InputParameterValidation.requiresNonNull(clientTransactionID, "client transaction ID cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        // The native delete runs through the shared Runner, so this method returns before the
        // delete completes. The outcome arrives only through the callback, possibly on another
        // thread.
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // The ID and callback are final locals captured by the anonymous Runnable. They
                // are non-null here because of the checks above.
                NativeHelper.deleteStoredTransactionWithClientTransactionID(clientTransactionID, callback);
            }
        });
    }

    /**
     * Gets the previously saved transaction
     *
     * @param clientTransactionID client transaction id issued by a client application.
     * @param callback            callback with a result of the get stored transaction request
     * @throws IllegalArgumentException if params are null
     */

    public void getStoredTransactionWithClientTransactionID(final String clientTransactionID, final GetStoredTransactionCallback callback) throws IllegalArgumentException {
        // Same ordering as the delete: the ID is validated first, then the callback, both on the
        // caller's thread before any work is queued.
        InputParameterValidation.requiresNonNull(clientTransactionID, "stored client transaction ID cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        // The lookup is queued on the Runner, so this method never returns the transaction. The
        // result is delivered only to the callback.
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                NativeHelper.getStoredTransactionWithClientTransactionID(clientTransactionID, callback);
            }
        });
    }

    /**
     * Gets all the saved transactions
     *
     * @param includeFailed set it to true if you want to include failed transactions
     * @param callback      callback with a result of the get stored transactions request
     * @throws IllegalArgumentException if callback is null
     */

    public void getStoredTransactions(final boolean includeFailed, final GetStoredTransactionsCallback callback) throws IllegalArgumentException {
        // Only the callback is checked, because a primitive boolean cannot be null.
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // This overload always passes false for uploaded transactions. Callers that need
                // uploaded ones must use the three-argument overload; it is not a default that can
                // be switched on here.
                NativeHelper.getStoredTransactions(includeFailed, false, callback);
            }
        });
    }

    /**
     * Gets all the saved transactions
     *
     * @param includeFailed   set it to true if you want to include failed transactions
     * @param includeUploaded set it to true if you want to include uploaded transactions
     * @param callback        callback with a result of the get stored transactions request
     * @throws IllegalArgumentException if callback is null
     */
    public void getStoredTransactions(final boolean includeFailed, final boolean includeUploaded, final GetStoredTransactionsCallback callback) throws IllegalArgumentException {
        // The two boolean flags are primitives and cannot be null, so the callback is the only
        // argument that can fail validation.
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // Both flags are forwarded unchanged. Passing false, false asks only for pending,
                // non-failed entries, as far as the flag names state.
                NativeHelper.getStoredTransactions(includeFailed, includeUploaded, callback);
            }
        });
    }

    /**
     * Check if store-and-forward is enabled
     *
     * @return <code>true</code> if it is enabled, <code>false</code> otherwise.
     */

    public boolean isEnabled() {
        // Unlike the other methods, this runs synchronously on the caller's thread with no Runner
        // hop. The answer reflects the native state at the moment of the call.
        return NativeHelper.isStoreAndForwardEnabled();
    }

    /**
     * Start an offline login session.
     * <p>
     * NOTE: this should be called first
     * <p>
     * This method must be called first before anything else can be called (with the exception of logOffOffline)
     *
     * @param username User name to start an offline session.
     * @param password Password to start an offline session.
     * @param callback callback with a result of the offline login request
     * @throws IllegalArgumentException if params are null
     */

    public void loginOffline(final String username, final String password, final LoginOfflineCallback callback) throws IllegalArgumentException {
        // Username, password and callback are validated in this order, so the first null among
        // them decides the exception message.
        InputParameterValidation.requiresNonNull(username, "username cannot be null");
        InputParameterValidation.requiresNonNull(password, "password cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        // The login is queued like the transaction calls. A transaction submitted right after this
        // returns may be queued before the login has completed, so wait for the
        // LoginOfflineCallback before starting one.
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // The credentials are captured by the Runnable and handed to native code
                // unchanged, including empty strings, which pass the null checks.
                NativeHelper.loginOffline(username, password, callback);
            }
        });
    }

    /**
     * This is a store and forward transaction. This is only possible if store and forward is currently enabled.
     * A credit card security possibility. You must use the SDK readCardInfo() call to return a cardInfo
     * object to be passed in to this transaction method.
     * Requires calling loginOffline() first
     *
     * @param creditAuthTransactionRequest transaction request
     * @param callback                     callback with a payment status
     * @throws IllegalArgumentException if params are null
     */

    public void processEmvStoreAndForwardCreditAuthTransactionWithCardReader(final StoreAndForwardCreditAuthTransactionRequest creditAuthTransactionRequest, final TransactionCallback callback) throws IllegalArgumentException {
        // Only non-null is checked here. Whether store-and-forward is enabled and whether an
        // offline login exists is not checked in Java; any such failure is reported through the
        // callback.
        InputParameterValidation.requiresNonNull(creditAuthTransactionRequest, "transaction request cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        // The transaction runs asynchronously on the Runner. The caller must not assume the
        // request object is consumed when this method returns.
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // This is the EMV variant. The non-EMV
                // processStoreAndForwardCreditAuthTransactionWithCardReader takes the same request
                // type but calls a different native entry point.
                NativeHelper.processEmvStoreAndForwardCreditAuthTransactionWithCardReader(creditAuthTransactionRequest, callback);
            }
        });
    }

    /**
     * This is a store and forward transaction. This is only possible if store and forward is currently enabled.
     * A credit card security possibility. You must use the sdk readCardInfo() call to return a cardInfo object
     * to be passed into this call.
     * Requires calling loginOffline() first
     *
     * @param creditSaleTransactionRequest transaction request with a payment information and device id
     * @param callback                     callback with a payment status
     * @throws IllegalArgumentException if params are null
     */

    public void processEmvStoreAndForwardCreditSaleTransactionWithCardReader(final StoreAndForwardCreditSaleTransactionRequest creditSaleTransactionRequest, final TransactionCallback callback) throws IllegalArgumentException {
        // A null request is rejected here, before any work is queued, so the callback is never
        // invoked for it.
        InputParameterValidation.requiresNonNull(creditSaleTransactionRequest, "transaction request cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // This is the EMV sale path. It shares the request type with
                // processStoreAndForwardCreditSaleTransactionWithCardReader but reaches a distinct
                // native function.
                NativeHelper.processEmvStoreAndForwardCreditSaleTransactionWithCardReader(creditSaleTransactionRequest, callback);
            }
        });
    }

    /**
     * Takes a token enrollment store and forward transaction request. Allows for a store and forward
     * token enrollment card data capture. Only possible if store and forward is currently enabled.
     * A credit card security possibility. You must use the readCardInfo() or call to return a
     * cardInfo object to be passed in to this call.
     * Requires calling loginOffline() first
     *
     * @param tokenEnrollmentTransactionRequest Token enrollment transaction request
     * @param callback                          Callback notifying this transaction's success or failure with an appropriate PaymentStatus object.
     * @throws IllegalArgumentException if params are null
     */

    public void processEmvStoreAndForwardTokenEnrollmentWithCardReader(final StoreAndForwardTokenEnrollmentTransactionRequest tokenEnrollmentTransactionRequest, final TransactionCallback callback) throws IllegalArgumentException {
        // The null-check messages here differ in wording ("transactionRequest", capital
        // "Callback") from the other methods. Keep this in mind when matching on exception text.
        InputParameterValidation.requiresNonNull(tokenEnrollmentTransactionRequest, "transactionRequest cannot be null");
        InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // This is the EMV token-enrollment path. The non-EMV counterpart uses the same
                // request class.
                NativeHelper.processEmvStoreAndForwardTokenEnrollmentWithCardReader(tokenEnrollmentTransactionRequest, callback);
            }
        });
    }

    /**
     * Takes a store and forward transaction. Allows for a store and forward keyed card sale transaction
     * data capture. Only possible if store and forward is currently enabled.
     * Requires calling loginOffline() first
     *
     * @param creditSaleTransactionRequest Store and Forward Keyed Card Sale Transaction request
     * @param callback                     callback with a payment status
     * @throws IllegalArgumentException if params are null
     */

    public void processKeyedStoreAndForwardTransactionWithCardReader(final StoreAndForwardKeyedCardSaleTransactionRequest creditSaleTransactionRequest, final TransactionCallback callback) throws IllegalArgumentException {
        // The parameter is named as a credit sale, but its type is the keyed card sale request,
        // and that type selects the keyed native path.
        InputParameterValidation.requiresNonNull(creditSaleTransactionRequest, "transaction request cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // Keyed entry still goes through a method named "WithCardReader"; the native
                // function is chosen by name, not by how the card data was captured.
                NativeHelper.processKeyedStoreAndForwardTransactionWithCardReader(creditSaleTransactionRequest, callback);
            }
        });
    }

    /**
     * This is a store and forward cash transaction. This is only possible if store and forward is currently enabled.
     * Requires calling loginOffline() first
     *
     * @param storeAndForwardCashSaleTransactionRequest transaction request
     * @param callback                                  callback with a payment status
     * @throws IllegalArgumentException if params are null
     */

    public void processStoreAndForwardCashTransaction(final StoreAndForwardCashSaleTransactionRequest storeAndForwardCashSaleTransactionRequest, final TransactionCallback callback) throws IllegalArgumentException {
        // The cash sale follows the same validate-then-queue pattern as the card flows, even
        // though no reader is involved.
        InputParameterValidation.requiresNonNull(storeAndForwardCashSaleTransactionRequest, "transaction request cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // The request is passed through as-is; nothing is copied or altered in Java before
                // the native call.
                NativeHelper.processStoreAndForwardCashTransaction(storeAndForwardCashSaleTransactionRequest, callback);
            }
        });
    }

    /**
     * Takes a store and forward credit auth transaction request.
     * Only possible if store and forward is currently enabled.
     *
     * @param encryptedCreditAuthTransactionRequest credit auth transaction request
     * @param callback                              Callback for the credit auth transaction request
     * @throws IllegalArgumentException if params are null
     */

    public void processStoreAndForwardCreditAuthTransactionWithCardReader(final StoreAndForwardCreditAuthTransactionRequest encryptedCreditAuthTransactionRequest, final TransactionCallback callback) throws IllegalArgumentException {
        // The javadoc for this method does not state the offline-login prerequisite, but the
        // request and pattern match the EMV auth method.
        InputParameterValidation.requiresNonNull(encryptedCreditAuthTransactionRequest, "transaction request cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // This is the non-EMV credit auth. Do not merge it with the EMV method, because
                // they call separate native functions.
                NativeHelper.processStoreAndForwardCreditAuthTransactionWithCardReader(encryptedCreditAuthTransactionRequest, callback);
            }
        });
    }

    /**
     * Takes a store and forward credit sale transaction request.
     * Only possible if store and forward is currently enabled.
     *
     * @param encryptedCreditSaleTransactionRequest credit sale transaction request
     * @param callback                              Callback for the credit sale transaction request
     * @throws IllegalArgumentException if params are null
     */

    public void processStoreAndForwardCreditSaleTransactionWithCardReader(final StoreAndForwardCreditSaleTransactionRequest encryptedCreditSaleTransactionRequest, final TransactionCallback callback) throws IllegalArgumentException {
        // The request type is shared with the EMV sale method. Only the method name decides which
        // native routine runs.
        InputParameterValidation.requiresNonNull(encryptedCreditSaleTransactionRequest, "transaction request cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // The result reaches only the TransactionCallback; this method has no return value
                // to inspect.
                NativeHelper.processStoreAndForwardCreditSaleTransactionWithCardReader(encryptedCreditSaleTransactionRequest, callback);
            }
        });
    }

    /**
     * Takes a token enrollment store and forward keyed transaction request. Allows for a store and forward
     * token enrollment card data capture. Only possible if store and forward is currently enabled.
     * Requires calling loginOffline() first
     *
     * @param keyedTokenEnrollmentTransactionRequest Token enrollment transaction request
     * @param callback                               Callback notifying this transaction's success or failure with an appropriate PaymentStatus object.
     * @throws IllegalArgumentException if params are null
     */

    public void processStoreAndForwardKeyedTokenEnrollmentWithCardReader(final StoreAndForwardKeyedTokenEnrollmentTransactionRequest keyedTokenEnrollmentTransactionRequest, final TransactionCallback callback) throws IllegalArgumentException {
        // The message wording here matches the other token-enrollment methods rather than the sale
        // methods.
        InputParameterValidation.requiresNonNull(keyedTokenEnrollmentTransactionRequest, "transactionRequest cannot be null");
        InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // This is the keyed token enrollment, with its own request type distinct from the
                // card-reader enrollment.
                NativeHelper.processStoreAndForwardKeyedTokenEnrollmentWithCardReader(keyedTokenEnrollmentTransactionRequest, callback);
            }
        });
    }

    /**
     * Takes a token enrollment store and forward transaction request. Allows for a store and forward
     * token enrollment card data capture. Only possible if store and forward is currently enabled.
     * A credit card security possibility. You must use the readCardInfo() or call to return a
     * cardInfo object to be passed in to this call.
     * Requires calling loginOffline() first
     *
     * @param tokenEnrollmentTransactionRequest Token enrollment transaction request
     * @param callback                          Callback notifying this transaction's success or failure with an appropriate PaymentStatus object.
     * @throws IllegalArgumentException if params are null
     */

    public void processStoreAndForwardTokenEnrollmentWithCardReader(final StoreAndForwardTokenEnrollmentTransactionRequest tokenEnrollmentTransactionRequest, final TransactionCallback callback) throws IllegalArgumentException {
        // This method and processEmvStoreAndForwardTokenEnrollmentWithCardReader accept the same
        // request type but call different native entry points.
        InputParameterValidation.requiresNonNull(tokenEnrollmentTransactionRequest, "transactionRequest cannot be null");
        InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // This is the non-EMV enrollment path.
                NativeHelper.processStoreAndForwardTokenEnrollmentWithCardReader(tokenEnrollmentTransactionRequest, callback);
            }
        });
    }

    /**
     * This is a store and forward void. This is only possible if store and forward is currently enabled, and
     * the previous credit or keyed transaction was saved in to local storage, that it only sent to the server
     * when network connectivity is present.
     * Requires calling loginOffline() first
     *
     * @param voidTransactionRequest transaction request
     * @param callback               callback with a payment status
     * @throws IllegalArgumentException if params are null
     */

    public void processVoidStoredTransaction(final StoreAndForwardVoidTransactionRequest voidTransactionRequest, final TransactionCallback callback) throws IllegalArgumentException {
        // Only null is checked. Whether the target stored transaction exists is reported by native
        // code through the callback.
        InputParameterValidation.requiresNonNull(voidTransactionRequest, "transaction request cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // The void is queued like any other transaction, so it is ordered against earlier
                // queued work only as far as the Runner orders it.
                NativeHelper.processVoidStoredTransaction(voidTransactionRequest, callback);
            }
        });
    }

    /**
     * Request SDK to store email address for client transaction id
     *
     * @param clientTransactionId client transaction id
     * @param emailAdress         email address for client transaction id
     * @param callback            Callback notifying this transaction's success or failure with an appropriate StoreReceiptForStoredTransactionCallback object.
     * @throws IllegalArgumentException if params are null
     */

    public void storeReceiptForStoredTransaction(final String clientTransactionId, final String emailAdress, final StoreReceiptForStoredTransactionCallback callback) throws IllegalArgumentException {
        // All three arguments must be non-null, including the email. An empty string passes,
        // because there is no format or emptiness check.
        InputParameterValidation.requiresNonNull(clientTransactionId, "client transaction ID cannot be null");
        InputParameterValidation.requiresNonNull(emailAdress, "email address cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // The address is forwarded under the misspelled parameter name "emailAdress",
                // unchanged.
                NativeHelper.storeReceiptForStoredTransaction(clientTransactionId, emailAdress, callback);
            }
        });
    }

    /**
     * Request SDK to store and forward and update the details of a stored card sale transaction.
     *
     * @param clientTransactionId client transaction id
     * @param cardholderInfo      cardholder information object
     * @param notes               transaction note
     * @param signedOverride      signature override
     * @param finalize            finalize store and forward transaction update
     * @param oldSignature        previous signature data
     * @param callback            Callback notifying this transaction's success or failure with an appropriate UpdateTransactionCallback object.
     * @throws IllegalArgumentException if client transaction id or callback is null
     */

    public void updateStoredTransaction(final String clientTransactionId, final CardholderInfo cardholderInfo, final String notes,
                                        final boolean signedOverride, final boolean finalize, final String oldSignature, final UpdateTransactionCallback callback) throws IllegalArgumentException {
        // Only the ID and the callback are required. cardholderInfo, notes and oldSignature may be
        // null and are passed to native code as null.
        InputParameterValidation.requiresNonNull(clientTransactionId, "client transaction ID cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // The two booleans are always forwarded. Passing finalize = true asks native code
                // to finalize the stored update.
                NativeHelper.updateStoredTransaction(clientTransactionId, cardholderInfo, notes, signedOverride, finalize, oldSignature, callback);
            }
        });
    }

    /**
     * Request SDK to upload a stored card sale transaction.
     *
     * @param clientTransactionID client transaction id
     * @param callback            store and forward transaction upload callback
     * @throws IllegalArgumentException if params are null
     */

    public void uploadStoredTransaction(final String clientTransactionID, final TransactionCallback callback) throws IllegalArgumentException {
        // The ID is checked before the callback, as in the get method, and both share the "stored
        // client transaction ID" message.
        InputParameterValidation.requiresNonNull(clientTransactionID, "stored client transaction ID cannot be null");
        InputParameterValidation.requiresNonNull(callback, "callback cannot be null");
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // The upload is asynchronous. Its completion is known only from the
                // TransactionCallback, not from this method returning.
                NativeHelper.uploadStoredTransaction(clientTransactionID, callback);
            }
        });
    }
}
