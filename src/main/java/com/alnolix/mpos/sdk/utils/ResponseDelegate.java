/*
 * Hands SDK results to caller-supplied callback objects on Android's main thread. Nearly every
 * method wraps one callback invocation in a Runnable and passes it to runOnMainThread, which
 * queues it on the main Looper. The caller therefore returns at once, and the callback runs later
 * on the UI thread. Those methods check the listener for null inside the Runnable and skip
 * delivery when it is absent. Two methods depart from that path:
 * postDoFirmwareUpdateUpdateProgressResponse invokes its listener directly on the calling thread,
 * and postTransactionTypeSelectionResponse posts through its own Handler with no null check. The
 * class keeps no fields, and each call creates its own Handler.
 */
package com.alnolix.mpos.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.alnolix.mpos.sdk.callbacks.AcceptTermsAndConditionsCallback;
import com.alnolix.mpos.sdk.callbacks.ApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.ChangePasswordCallback;
import com.alnolix.mpos.sdk.callbacks.CheckDeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.CheckFirmwareUpdateCallback;
import com.alnolix.mpos.sdk.callbacks.ConfigureApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.ConfigureBeepCallback;
import com.alnolix.mpos.sdk.callbacks.ConfigureIdleShutdownTimeoutCallback;
import com.alnolix.mpos.sdk.callbacks.DeleteStoredTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupWithProgressCallback;
import com.alnolix.mpos.sdk.callbacks.DisplayTextCallback;
import com.alnolix.mpos.sdk.callbacks.EmailReceiptCallback;
import com.alnolix.mpos.sdk.callbacks.ForgotPasswordCallback;
import com.alnolix.mpos.sdk.callbacks.GetBatteryLevelCallback;
import com.alnolix.mpos.sdk.callbacks.GetBatteryLevelWithChargingStatusCallback;
import com.alnolix.mpos.sdk.callbacks.GetEmailReceiptInfoCallback;
import com.alnolix.mpos.sdk.callbacks.GetFirmwarePackageInfoCallback;
import com.alnolix.mpos.sdk.callbacks.GetInvoiceHistoryCallback;
import com.alnolix.mpos.sdk.callbacks.GetPendingTransactionsCallback;
import com.alnolix.mpos.sdk.callbacks.GetProcessorInfoCallback;
import com.alnolix.mpos.sdk.callbacks.GetSecurityQuestionsCallback;
import com.alnolix.mpos.sdk.callbacks.GetSerialNumberCallback;
import com.alnolix.mpos.sdk.callbacks.GetStoredTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.GetStoredTransactionsCallback;
import com.alnolix.mpos.sdk.callbacks.GetTransactionDetailsCallback;
import com.alnolix.mpos.sdk.callbacks.GetTransactionHistoryCallback;
import com.alnolix.mpos.sdk.callbacks.GetTransactionsSummaryCallback;
import com.alnolix.mpos.sdk.callbacks.LoginCallback;
import com.alnolix.mpos.sdk.callbacks.LoginOfflineCallback;
import com.alnolix.mpos.sdk.callbacks.LogoffCallback;
import com.alnolix.mpos.sdk.callbacks.PingCallback;
import com.alnolix.mpos.sdk.callbacks.ReadMagneticCardDataCallback;
import com.alnolix.mpos.sdk.callbacks.RefreshUserSessionCallback;
import com.alnolix.mpos.sdk.callbacks.ResetDeviceCallback;
import com.alnolix.mpos.sdk.callbacks.RetrieveTipAmountCallback;
import com.alnolix.mpos.sdk.callbacks.ReversePendingTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.SetEmailReceiptInfoCallback;
import com.alnolix.mpos.sdk.callbacks.SetSecurityQuestionsCallback;
import com.alnolix.mpos.sdk.callbacks.SetUserEmailCallback;
import com.alnolix.mpos.sdk.callbacks.ShowHomeScreenCallback;
import com.alnolix.mpos.sdk.callbacks.ShowMenuOptionsCallback;
import com.alnolix.mpos.sdk.callbacks.StoreReceiptForStoredTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionTypeSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionTypeSelectionResponseCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateFirmwareCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.UploadSignatureCallback;
import com.alnolix.mpos.sdk.callbacks.WaitForCardRemovalCallback;
import com.alnolix.mpos.sdk.constants.FirmwareUpdateAction;
import com.alnolix.mpos.sdk.data.EmailReceiptInfo;
import com.alnolix.mpos.sdk.data.FirmwareInfo;
import com.alnolix.mpos.sdk.data.FirmwarePackageInfo;
import com.alnolix.mpos.sdk.data.InvoiceHistorySummary;
import com.alnolix.mpos.sdk.data.PendingTransaction;
import com.alnolix.mpos.sdk.data.ProcessorInfo;
import com.alnolix.mpos.sdk.data.SecurityQuestion;
import com.alnolix.mpos.sdk.data.StoredTransactionSummary;
import com.alnolix.mpos.sdk.data.TransactionHistoryDetail;
import com.alnolix.mpos.sdk.data.TransactionHistorySummary;
import com.alnolix.mpos.sdk.data.TransactionsSummary;
import com.alnolix.mpos.sdk.data.UserProfile;
import com.alnolix.mpos.sdk.jni.GetSecureCardEntryPageCallback;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;

import java.util.List;

/**
 * Holds only static helpers and no fields, so callers on different threads share nothing here
 * except the main Looper's message queue.
 */
public class ResponseDelegate {

    /**
     * Queues the runnable and returns without waiting, even when called from the main thread. In
     * that case the runnable still runs only after the current message finishes, never inline.
     * Runnables posted from one thread with no delay join the same queue and therefore run in the
     * order they were posted.
     */
    public static void runOnMainThread(Runnable runnable){
        // A fresh Handler bound to Looper.getMainLooper() is built on every call, and the boolean
        // that post returns is not checked.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * This shows the shape used by most methods below: the arguments are captured as final
     * variables, the call is posted, and the listener is checked for null only when the Runnable
     * runs on the main thread.
     */
    public static void postAcceptTermsAndConditionsResponse(final AcceptTermsAndConditionsCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Because the null check happens at delivery time, a null listener is accepted and
                // the status is simply discarded.
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * Delivers no status. It calls applicationSelection on the TransactionCallback, passing the
     * identifier list and the ApplicationSelectionCallback object unchanged. Only the list
     * reference is captured, so changes made to that list before the Runnable runs are seen by the
     * listener.
     */
    public static void postApplicationSelectionResponse(final TransactionCallback listener, final List<ApplicationIdentifier> appIds, final ApplicationSelectionCallback applicationSelectionCallback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.applicationSelection(appIds, applicationSelectionCallback);
            }
        });
    }

    /**
     * Status and battery level travel as two boxed Integers in one message, so the listener never
     * sees a level without the status that came with it.
     */
    public static void postBatteryLevelResponse(final GetBatteryLevelCallback listener, final Integer status, final Integer batteryLevel) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, batteryLevel);
            }
        });
    }


    /**
     * A Boolean charging flag sits between status and level, and done receives the three values in
     * the same order as the parameters.
     */
    public static void postBatteryLevelWithChargingStatusResponse(final GetBatteryLevelWithChargingStatusCallback listener, final Integer status, final Boolean ischarging, final Integer batteryLevel) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, ischarging, batteryLevel);
            }
        });
    }

    public static void postChangePasswordResponse(final ChangePasswordCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * Parameters arrive as (data, status), but done receives (status, data). Callers pass the
     * Boolean first even though the callback takes it second.
     */
    public static void postCheckDeviceUpdateResponse(final CheckDeviceSetupCallback listener, final Boolean data, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, data);
            }
        });
    }


    /**
     * Status is the last parameter here but the first argument to done, followed by the action and
     * the FirmwareInfo in their given order.
     */
    public static void postCheckFirmwareUpdateResponse(final CheckFirmwareUpdateCallback listener, final FirmwareUpdateAction firmwareAction, final FirmwareInfo firmwareInfo, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, firmwareAction, firmwareInfo);
            }
        });
    }


    /**
     * A status-only relay that follows the same post-then-null-check pattern as
     * postAcceptTermsAndConditionsResponse.
     */
    public static void postConfigureApplicationSelectionCallbackResponse(final ConfigureApplicationSelectionCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    public static void postConfigureBeepResponse(final ConfigureBeepCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    public static void postConfigureIdleShutdownTimeoutResponse(final ConfigureIdleShutdownTimeoutCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    public static void postDeleteStoredTransactionResponse(final DeleteStoredTransactionCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * Each progress value becomes its own queued message. Values posted from one thread therefore
     * reach the listener in posting order, never merged or skipped.
     */
    public static void postDeviceSetupProgressResponse(final DeviceSetupWithProgressCallback listener, final Integer percentage, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // setupProgress takes the percentage before the status, the reverse of the
                // status-first order used by the done methods.
                if(listener!= null)listener.setupProgress(percentage, status);
            }
        });
    }

    /**
     * The final setup status goes to a DeviceSetupCallback, a different parameter type from the
     * progress listener above, so progress and completion may be delivered to different objects.
     */
    public static void postDeviceSetupResponse(final DeviceSetupCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    public static void postDisplayTextCallbackResponse(final DisplayTextCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * Download progress and the final status both go to an UpdateFirmwareCallback. Each is posted
     * separately, so a thread that posts progress and then status gets them delivered in that
     * order.
     */
    public static void postDoFirmwareUpdateResponse(final UpdateFirmwareCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * Takes Long values, whereas the update-progress method below takes Integers. Both forward
     * percent first and requestId second.
     */
    public static void postDoFirmwareUpdateDownloadProgressResponse(final UpdateFirmwareCallback listener, final Long percent,  final Long requestId) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.downloadProgress(percent, requestId);
            }
        });
    }


    // Delivered on the calling thread, not posted to the main thread.
    public static void postDoFirmwareUpdateUpdateProgressResponse(final UpdateFirmwareCallback listener, final Integer percent,  final Integer requestId) {
        // The listener runs synchronously, so the caller is blocked until updateProgress returns.
        // Any exception it throws propagates back to the caller instead of surfacing on the main
        // thread. Listener code that touches views must switch to the main thread itself.
        if(listener!= null)listener.updateProgress(percent, requestId);
    }

    /**
     * A status-only relay. Nothing here inspects the status value, so any Integer, including null,
     * is handed to done unchanged.
     */
    public static void postEmailReceiptResponse(final EmailReceiptCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    public static void postForgotPasswordResponse(final ForgotPasswordCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * emailReceiptInfo is not declared final but is never reassigned, so the anonymous Runnable
     * can capture it as effectively final. Reassigning it inside this method would stop the class
     * compiling. The same holds for the other non-final payload parameters below.
     */
    public static void postGetEmailReceiptInfoResponse(final GetEmailReceiptInfoCallback listener, final Integer status, EmailReceiptInfo emailReceiptInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, emailReceiptInfo);
            }
        });
    }

    /**
     * Status and the FirmwarePackageInfo are delivered together in one main-thread message.
     */
    public static void postGetFirmwarePackageInfoCallbackResponse(final GetFirmwarePackageInfoCallback listener, final Integer status, FirmwarePackageInfo firmwarePackageInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, firmwarePackageInfo);
            }
        });
    }


    /**
     * Status is declared before the list here.
     */
    public static void postGetPendingTransactionsResponse(final GetPendingTransactionsCallback listener, final Integer status, List<PendingTransaction> pendingTransactions) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // done takes the list before the status; this relay and
                // postSecureCardEntryPageResponse are the only ones that put the payload first.
                if(listener!= null)listener.done(pendingTransactions, status);
            }
        });
    }

    public static void postGetProcessorInfoResponse(final GetProcessorInfoCallback listener, final Integer status, ProcessorInfo processorInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, processorInfo);
            }
        });
    }

    /**
     * The question list is captured by reference and handed to done as is, with status first.
     */
    public static void postGetSecurityQuestionsResponse(final GetSecurityQuestionsCallback listener, final Integer status, List<SecurityQuestion> securityQuestions) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, securityQuestions);
            }
        });
    }

    public static void postGetStoredTransactionResponse(final GetStoredTransactionCallback listener, final Integer status, StoredTransactionSummary storedTransactionSummary) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, storedTransactionSummary);
            }
        });
    }

    /**
     * total is passed separately from summaries, so it need not equal the list size; nothing here
     * checks one against the other.
     */
    public static void postGetStoredTransactionsResponse(final GetStoredTransactionsCallback listener, final Integer status, Integer total,List<StoredTransactionSummary> summaries) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, total, summaries);
            }
        });
    }

    /**
     * Status and transaction detail arrive in one message, so the listener gets both or, with a
     * null listener, neither.
     */
    public static void postGetTransactionDetailsResponse(final GetTransactionDetailsCallback listener, final Integer status, TransactionHistoryDetail transactionDetails) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, transactionDetails);
            }
        });
    }

    public static void postGetTransactionsSummaryResponse(final GetTransactionsSummaryCallback listener, final Integer status, TransactionsSummary transactionsSummary) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, transactionsSummary);
            }
        });
    }

    /**
     * As with stored transactions, the count and the invoice list travel separately and are not
     * compared.
     */
    public static void postInvoicesResponse(final GetInvoiceHistoryCallback listener, final Integer status, final Integer total, List<InvoiceHistorySummary> invoices) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, total, invoices);
            }
        });
    }

    /**
     * Offline login reports a status only, with no UserProfile, unlike postLoginResponse just
     * below.
     */
    public static void postLoginOfflineResponse(final LoginOfflineCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * The UserProfile travels in the same message as the status, so the listener never receives a
     * status without its matching profile.
     */
    public static void postLoginResponse(final LoginCallback listener, final Integer status, final UserProfile userProfile) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, userProfile);
            }
        });
    }

    public static void postLogoffResponse(final LogoffCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    public static void postPingResponse(final PingCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * Carries a progress value and a message string to updateProgress on the TransactionCallback
     * that also receives done through postTransactionResponse. Both calls use the main queue, so
     * progress posted before the result from one thread is delivered before it.
     */
    public static void postProgress(final TransactionCallback listener, final Integer progress, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.updateProgress(progress, message);
            }
        });
    }

    /**
     * The card data string is passed after the status and is not parsed or checked here.
     */
    public static void postReadMagneticCardDataResponse(final ReadMagneticCardDataCallback listener, final Integer status , String data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, data);
            }
        });
    }

    /**
     * Session refresh returns a UserProfile alongside the status, with the same status-first order
     * as postLoginResponse.
     */
    public static void postRefreshUserSessionResponse(final RefreshUserSessionCallback listener, final Integer status , final UserProfile data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, data);
            }
        });
    }

    /**
     * This is the one method that takes a handler from the card-reader library instead of an SDK
     * callback. Its done method takes no arguments, so only the completion signal crosses threads.
     */
    public static void postReleaseHandlerResponse(final ReleaseHandler releaseHandler) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The null guard follows the same rule as the listeners: a null handler means
                // nothing is delivered.
                if(releaseHandler!= null)releaseHandler.done();
            }
        });
    }

    public static void postResetDeviceCallbackResponse(final ResetDeviceCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * enteredAmount is forwarded as the boxed Integer it arrived as, with no scaling or range
     * check applied here.
     */
    public static void postRetrieveTipAmountCallbackResponse(final RetrieveTipAmountCallback listener, final Integer status, Integer enteredAmount) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, enteredAmount);
            }
        });
    }

    public static void postReversePendingTransactionResponse(final ReversePendingTransactionCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * The parameters list status before page, but done receives (page, status).
     */
    public static void postSecureCardEntryPageResponse(final GetSecureCardEntryPageCallback listener , final Integer status, String page) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(page, status);
            }
        });
    }

    /**
     * The serial number string follows the status, the reverse of postSecureCardEntryPageResponse
     * above.
     */
    public static void postSerialNumberResponse(final GetSerialNumberCallback listener, final Integer status , String data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, data);
            }
        });
    }

    public static void postSetEmailReceiptInfoResponse(final SetEmailReceiptInfoCallback listener, final Integer status ) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    public static void postSetSecurityQuestionsResponse(final SetSecurityQuestionsCallback listener, final Integer status ) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    public static void postSetUserEmailResponse(final SetUserEmailCallback listener, final Integer status ) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    public static void postShowHomeScreenCallbackResponse(final ShowHomeScreenCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * selectedOption travels with the status in one message, so a listener reading it can rely on
     * the status that came with it.
     */
    public static void postShowMenuOptionsCallbackResponse(final ShowMenuOptionsCallback listener, final Integer status, final Integer selectedOption) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, selectedOption);
            }
        });
    }

    public static void postStoreReceiptForStoredTransactionResponse(final StoreReceiptForStoredTransactionCallback listener, final Integer status ) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * Delivers the final status and TransactionResponse through the same main queue used by
     * postProgress and postApplicationSelectionResponse for this listener type.
     */
    public static void postTransactionResponse(final TransactionCallback listener, final Integer status, final TransactionResponse response) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, response);
            }
        });
    }

    /**
     * Builds its own Handler instead of calling runOnMainThread, which gives the same main-thread
     * queuing.
     */
    public static void postTransactionTypeSelectionResponse(final TransactionTypeSelectionCallback listener, final TransactionTypeSelectionResponseCallback response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // There is no null guard here, so listener must be non-null. A null listener
                // throws NullPointerException when the Runnable runs on the main thread, not in
                // the caller of this method.
                listener.transactionTypeSelection(response);
            }
        });
    }

    /**
     * Uses the same layout as postGetStoredTransactionsResponse, for transaction history: status,
     * count and list in one message.
     */
    public static void postTransactionsResponse(final GetTransactionHistoryCallback listener, final Integer status, Integer total,List<TransactionHistorySummary> summaries) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status, total, summaries);
            }
        });
    }

    /**
     * A status-only relay for transaction updates, with the usual deferred null check.
     */
    public static void postUpdateTransactionResponse(final UpdateTransactionCallback listener, final Integer status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    public static void postUploadSignatureResponse(final UploadSignatureCallback listener, final Integer status ) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }

    /**
     * A status-only relay. Like every posted method here, it returns before the listener has run,
     * so callers cannot rely on done having been called when this method returns.
     */
    public static void postWaitForCardRemovalResponse(final WaitForCardRemovalCallback listener, final Integer status ) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener!= null)listener.done(status);
            }
        });
    }
}
