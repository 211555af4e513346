/*
 * Shows a card entry web page for one of four request kinds and sends the card fields the page
 * submits to the matching payment call. A newInstance overload stores the request under a key for
 * its kind. onCreateView reads the request back, from the arguments or from saved state, and
 * loadRequest derives amount, type and locale from it. It then wires the WebView clients and a
 * script bridge, and fetches the page from the native layer unless a page is already loaded. The
 * page calls WebAppInterface.chargeNow, which makes the transaction abortable and registers the
 * host callback under the page's reference id. onSaveInstanceState and onDetach share orientation
 * flags, so a rotation keeps the transaction alive while any other detach aborts it or reports an
 * error.
 */
package com.alnolix.mpos.sdk;

import app.payment.callback.SecureCardChromeClient;
import app.payment.callback.SecureCardWebViewClient;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.jni.GetSecureCardEntryPageCallback;
import com.alnolix.mpos.sdk.jni.NativeHelper;
import com.alnolix.mpos.sdk.request.SCECreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.SCETransactionRequest;

import java.util.Locale;

public class SCEFragment extends Fragment {
    /**
     * Argument keys. Exactly one is set by the newInstance overload that built the fragment, and
     * onCreateView picks the request kind from which key is present.
     */
    private static final String ARGKEY_SCE_TRANSACTION_REQUEST =
            "ARGKEY_SCE_TRANSACTION_REQUEST";
    private static final String ARGKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST =
            "ARGKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST";
    private static final String ARGKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST =
            "ARGKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST";
    private static final String ARGKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST =
            "ARGKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST";

    /**
     * Saved-state keys mirror the argument keys. On save all four are written, with null for the
     * kinds not in use.
     */
    private static final String SAVEKEY_SCE_TRANSACTION_REQUEST =
            "SAVEKEY_SCE_TRANSACTION_REQUEST";
    private static final String SAVEKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST =
            "SAVEKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST";
    private static final String SAVEKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST =
            "SAVEKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST";
    private static final String SAVEKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST =
            "SAVEKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST";

    private static final String SAVEKEY_SCE_KEY_REF_ID =
            "SAVEKEY_SCE_KEY_REF_ID";

    private static final String SAVEKEY_RECREATED_ON_ORIENTATION_CHANGE =
            "SAVEKEY_RECREATED_ON_ORIENTATION_CHANGE";
    private static final String SAVEKEY_IS_PAGE_LOADED = "SAVEKEY_IS_PAGE_LOADED";
    private static final String SAVEKEY_IS_PROGRESS_SHOWN = "SAVEKEY_IS_PROGRESS_SHOWN";
    private static final String SAVEKEY_PROGRESS_MESSAGE = "SAVEKEY_PROGRESS_MESSAGE";
    private static final String SAVEKEY_TRANSACTION_CAN_BE_ABORTED = "SAVEKEY_TRANSACTION_CAN_BE_ABORTED";

    /**
     * Taken from the host activity in onAttach and cleared at the end of onDetach. The page-fetch
     * callback, chargeNow and onStart all hand it on.
     */
    public TransactionCallback callback;

    /**
     * Filled by loadRequest from whichever request is present. If amount is still null when the
     * page must be fetched, onCreateView throws.
     */
    public Amount amount;
    public TransactionType type;

    /**
     * Supplied by the page in chargeNow and kept across recreation, so onStart can register the
     * callback again under the same id.
     */
    public String refId;

    /**
     * Only the credit sale and credit auth kinds set this. When it is null, the page request gets
     * an empty locale string.
     */
    public Locale locale;

    public WebView webView;
    public View progressView;
    public TextView progressMessageView;

    /**
     * The first flag is read from saved state and reported to the page through shouldRestoreState.
     * The second is computed in onSaveInstanceState and decides in onDetach whether the
     * transaction ends.
     */
    public boolean recreatedOnOrientationChange;
    public boolean destroyedOnOrientationChange;

    /**
     * In a fragment built by newInstance, at most one of these is non-null. Bridge setup tests
     * them in this order and binds the first one found.
     */
    public SCETransactionRequest transactionRequest;
    public SCECreditSaleTransactionRequest creditSaleRequest;
    public SCECreditAuthTransactionRequest creditAuthRequest;
    public SCECreditRefundTransactionRequest creditRefundRequest;

    /**
     * When pageLoaded is true, onCreateView skips the fetch and only redraws the overlay.
     * progressShown and progressMessage mirror the overlay so it can be shown again after
     * recreation.
     */
    public boolean pageLoaded;
    public boolean progressShown;
    public String progressMessage;
    /**
     * Set to true in chargeNow. From then on, a detach that is not a rotation aborts the payment
     * instead of reporting an error.
     */
    public boolean transactionCanBeAborted;

    public SCEFragment() {
        // Required empty public constructor
    }

    /**
     * The fragment is created before the null check, but a null request throws
     * IllegalArgumentException, so no fragment without arguments is returned.
     */
    public static SCEFragment newInstance(SCETransactionRequest request) {
        SCEFragment fragment = new SCEFragment();

        if (request == null) {
            throw new IllegalArgumentException("Transaction request cannot be null");
        } else {
            Bundle args = new Bundle();
            args.putParcelable(ARGKEY_SCE_TRANSACTION_REQUEST, request);
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * Same pattern as above, with the credit sale key.
     */
    public static SCEFragment newInstance(SCECreditSaleTransactionRequest request){
        SCEFragment fragment = new SCEFragment();

        if (request == null) {
            throw new IllegalArgumentException("Transaction request cannot be null");
        } else {
            Bundle args = new Bundle();
            args.putParcelable(ARGKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST, request);
            fragment.setArguments(args);
        }

        return fragment;
    }
    /**
     * Same pattern, with the credit auth key.
     */
    public static SCEFragment newInstance(SCECreditAuthTransactionRequest request){
        SCEFragment fragment = new SCEFragment();

        if (request == null) {
            throw new IllegalArgumentException("Transaction request cannot be null");
        } else {
            Bundle args = new Bundle();
            args.putParcelable(ARGKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST, request);
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * Same pattern, with the credit refund key.
     */
    public static SCEFragment newInstance(SCECreditRefundTransactionRequest request){
        SCEFragment fragment = new SCEFragment();

        if (request == null) {
            throw new IllegalArgumentException("Transaction request cannot be null");
        } else {
            Bundle args = new Bundle();
            args.putParcelable(ARGKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST, request);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement TransactionCallback. Any other context makes attach
        // fail with a RuntimeException.
        if (context instanceof TransactionCallback) {
            callback = (TransactionCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On first creation there is no bundle, so the recreated flag stays false.
        if (savedInstanceState != null) {
            recreatedOnOrientationChange =
                    savedInstanceState.getBoolean(SAVEKEY_RECREATED_ON_ORIENTATION_CHANGE);
        }

        View view = inflater.inflate(R.layout.fragment_sce, container, false);

        progressView = view.findViewById(R.id.sce_progress_view);
        progressMessageView = view.findViewById(R.id.tv_progress_msg);
        webView = view.findViewById(R.id.wv_secure_card_entry);

        // First creation reads the request from the arguments, checking the keys in a fixed order.
        // If no key matches, amount stays null and the pageLoaded check below throws.
        if (savedInstanceState == null) {
            if (this.getArguments().containsKey(ARGKEY_SCE_TRANSACTION_REQUEST)) {
                transactionRequest =
                        this.getArguments().getParcelable(ARGKEY_SCE_TRANSACTION_REQUEST);
                loadRequest(transactionRequest);
            } else if (this.getArguments().containsKey(ARGKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST)){
                creditSaleRequest =
                        this.getArguments().getParcelable(ARGKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST);
                loadRequest(creditSaleRequest);
            } else if (this.getArguments().containsKey(ARGKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST)){
                creditAuthRequest =
                        this.getArguments().getParcelable(ARGKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST);
                loadRequest(creditAuthRequest);
            } else if (this.getArguments().containsKey(ARGKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST)) {
                creditRefundRequest =
                        this.getArguments().getParcelable(ARGKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST);
                loadRequest(creditRefundRequest);
            }
        } else  {
            // Recreation restores the WebView history that webView.saveState wrote into this
            // bundle. Each request is read back and passed to loadRequest, which ignores nulls, so
            // only the saved kind sets amount, type and locale.
            webView.restoreState(savedInstanceState);

            transactionRequest =
                    savedInstanceState.getParcelable(SAVEKEY_SCE_TRANSACTION_REQUEST);
            loadRequest(transactionRequest);


            creditSaleRequest =
                    savedInstanceState.getParcelable(SAVEKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST);
            loadRequest(creditSaleRequest);


            creditAuthRequest =
                    savedInstanceState.getParcelable(SAVEKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST);
            loadRequest(creditAuthRequest);

            creditRefundRequest =
                    savedInstanceState.getParcelable(SAVEKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST);
            loadRequest(creditRefundRequest);

            // With refId back in place, onStart can register the callback again before the page
            // resumes.
            refId = savedInstanceState.getString(SAVEKEY_SCE_KEY_REF_ID);

            pageLoaded = savedInstanceState.getBoolean(SAVEKEY_IS_PAGE_LOADED);
            progressShown = savedInstanceState.getBoolean(SAVEKEY_IS_PROGRESS_SHOWN);
            progressMessage = savedInstanceState.getString(SAVEKEY_PROGRESS_MESSAGE);
            transactionCanBeAborted = savedInstanceState.getBoolean(SAVEKEY_TRANSACTION_CAN_BE_ABORTED);
        }

        // JavaScript must be on for the page to reach the bridge. The cache mode uses cached
        // resources when present, even expired ones, and the network only otherwise.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        WebViewClient client = new SecureCardWebViewClient(this);

        webView.setWebViewClient(client);
        webView.setWebChromeClient(new SecureCardChromeClient(this));
        // The bridge is exposed to page script under the name "Android". If no request is present,
        // no bridge is added.
        if (transactionRequest != null) {
            webView.addJavascriptInterface(new WebAppInterface(transactionRequest), "Android");
        } else if (creditSaleRequest != null) {
            webView.addJavascriptInterface(new WebAppInterface(creditSaleRequest), "Android");
        } else if (creditAuthRequest != null) {
            webView.addJavascriptInterface(new WebAppInterface(creditAuthRequest), "Android");
        } else if (creditRefundRequest != null) {
            webView.addJavascriptInterface(new WebAppInterface(creditRefundRequest), "Android");
        }

        // Only a page not yet loaded is fetched. After a recreation that saved pageLoaded as true,
        // the restored WebView content is kept and only the overlay is redrawn.
        if (!pageLoaded) {
            if (amount == null) {
                throw new IllegalArgumentException("Amount cannot be null");
            } else {
                showProgress(getString(R.string.progress_fetching_secure_web_page));
                // The host is told the fixed progress code 1405 with no data, after the overlay is
                // shown.
                callback.updateProgress(1405, null);

                // Asks the native layer for the page HTML, passing the transaction type, the
                // amount total and the locale text. Locale.US becomes "en_US", and a null locale
                // becomes "".
                NativeHelper.getSecureCardEntryPage("Android",
                        type,
                        "SecureCardEntry",
                        amount.getTotal(),
                        "Note",
                        (locale != null) ? locale.toString() : "",
                        new GetSecureCardEntryPageCallback() {
                            @Override
                            public void done(String data,
                                             Integer status) {
                                if (status == 0) {
                                    String baseURL = Ingenico.getInstance().getHostname();

                                    webView.loadDataWithBaseURL(baseURL + "/wsapi/Assets/",
                                            data,
                                            "text/html",
                                            "utf-8",
                                            "");
                                }

                                else {
                                    // onDetach clears callback, so a native answer arriving after
                                    // detach is dropped here.
                                    if (callback != null)
                                        callback.done(status, null);
                                }
                            }
                        }
                );
            }
        } else {
            // Redraws the overlay from the saved flags. Both showProgress and hideProgress also
            // write progressShown again.
            if (progressShown) {
                showProgress(progressMessage);
            } else {
                hideProgress();
            }
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.wtf("SecureCardEntry", "onDetach::mDestroyedOnOrientationChange::" + destroyedOnOrientationChange);

        // Runs only when the detach is not part of a rotation. A transaction that chargeNow made
        // abortable is aborted through the payment object. Otherwise the error branch below runs,
        // which is why callback is cleared only afterwards.
        if (!destroyedOnOrientationChange) {
            if (transactionCanBeAborted) {
                Ingenico.getInstance().payment().abortTransaction();
            } else {
                // Report the dismissed page as a transaction error.
                callback.done(4945, null);
            }
        }

        // Do this at the end
        callback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 0x80 is the orientation configuration flag
        destroyedOnOrientationChange =
                (getActivity().getChangingConfigurations() & 0x80) == 0x80;

        // The rotation result is computed here, before onDetach runs. It is also saved as the next
        // instance's recreated flag, which the page reads through shouldRestoreState.
        outState.putBoolean(SAVEKEY_RECREATED_ON_ORIENTATION_CHANGE,
                destroyedOnOrientationChange);

        // All four kinds are written, nulls included. The restore path relies on loadRequest
        // skipping the null ones.
        outState.putParcelable(SAVEKEY_SCE_TRANSACTION_REQUEST, transactionRequest);
        outState.putParcelable(SAVEKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST, creditSaleRequest);
        outState.putParcelable(SAVEKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST, creditAuthRequest);
        outState.putParcelable(SAVEKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST, creditRefundRequest);

        outState.putString(SAVEKEY_SCE_KEY_REF_ID,
                refId);

        outState.putBoolean(SAVEKEY_IS_PAGE_LOADED,
                pageLoaded);

        outState.putBoolean(SAVEKEY_IS_PROGRESS_SHOWN,
                progressShown);

        outState.putString(SAVEKEY_PROGRESS_MESSAGE,
                progressMessage);

        outState.putBoolean(SAVEKEY_TRANSACTION_CAN_BE_ABORTED,
                transactionCanBeAborted);

        // The WebView history goes into the same bundle, and onCreateView reads it back with
        // restoreState.
        webView.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers the current callback under refId on each start, so responses to a charge sent
        // before recreation reach the newly attached activity. Before chargeNow, refId is null and
        // nothing is registered.
        if (refId != null)
            Ingenico.getInstance().payment().storeCallback(refId, callback);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Accepts any object. A non-null request is tested against each of the four classes in
     * separate checks, so if one class extends another, later matches overwrite earlier values.
     * Only the credit sale and auth kinds copy locale; the others leave it unchanged. Null or
     * unknown objects change nothing.
     */
    public final void loadRequest(Object request) {
        if (request != null) {
            if (request instanceof SCETransactionRequest) {
                SCETransactionRequest tempRequest = (SCETransactionRequest) request;
                amount = tempRequest.getAmount();
                type = tempRequest.getType();
            }
            if (request instanceof SCECreditSaleTransactionRequest) {
                SCECreditSaleTransactionRequest tempRequest = (SCECreditSaleTransactionRequest) request;
                amount = tempRequest.getAmount();
                type = tempRequest.getType();
                locale = tempRequest.getLocale();
            }
            if (request instanceof SCECreditAuthTransactionRequest) {
                SCECreditAuthTransactionRequest tempRequest = (SCECreditAuthTransactionRequest) request;
                amount = tempRequest.getAmount();
                type = tempRequest.getType();
                locale = tempRequest.getLocale();
            }
            if (request instanceof SCECreditRefundTransactionRequest) {
                SCECreditRefundTransactionRequest tempRequest = (SCECreditRefundTransactionRequest) request;
                amount = tempRequest.getAmount();
                type = tempRequest.getType();
            }
        }
    }

    /**
     * Stores the flag on the given fragment and returns the same value. chargeNow calls this
     * before starting any payment.
     */
    public static boolean setTransactionCanBeAborted(SCEFragment fragment,
                                                     boolean canBeAborted) {
        fragment.transactionCanBeAborted = canBeAborted;
        return canBeAborted;
    }

    /**
     * Stores the flag on the given fragment and returns it. When true, a later onCreateView
     * restores the overlay instead of fetching the page again.
     */
    public static boolean setPageLoaded(SCEFragment fragment,
                                        boolean pageLoaded) {
        fragment.pageLoaded = pageLoaded;
        return pageLoaded;
    }

    /**
     * The state fields are updated at once on the calling thread, so they are saved even when no
     * activity is attached. View changes are posted to the UI thread because bridge methods are
     * called on a WebView background thread. A null message shows "Please Wait..." while
     * progressMessage stays null.
     */
    public final void showProgress(final String message) {
        progressShown = true;
        progressMessage = message;

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressMessageView.setText((message != null) ? message : "Please Wait...");
                    progressView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Only the shown flag is cleared. progressMessage keeps its last value, and with no activity
     * attached nothing is drawn.
     */
    public final void hideProgress() {
        progressShown = false;

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Static wrappers used from the bridge, which calls them with the outer fragment instance.
     */
    public static void showProgressMessage(SCEFragment fragment,
                                           String message) {
        fragment.showProgress(message);
    }

    public static void hideProgressStatic(SCEFragment fragment) {
        fragment.hideProgress();
    }

    /**
     * Script bridge bound to one request. The constructor chosen by the request's static type sets
     * the matching flag. The plain SCETransactionRequest constructor sets none, so chargeNow falls
     * through to the plain sale branch.
     */
    public class WebAppInterface {
        /**
         * At most one flag is true, set only by the constructor.
         */
        public boolean isCreditSale = false;
        public boolean isCreditRefund = false;
        public boolean isCreditAuth = false;

        public SCECreditSaleTransactionRequest creditSaleRequest;
        public SCETransactionRequest transactionRequest;
        public SCECreditAuthTransactionRequest creditAuthRequest;
        public SCECreditRefundTransactionRequest creditRefundRequest;

        public WebAppInterface(SCETransactionRequest request){
            transactionRequest = request;
        }

        public WebAppInterface(SCECreditSaleTransactionRequest request){
            isCreditSale = true;
            creditSaleRequest = request;
        }
        public WebAppInterface(SCECreditAuthTransactionRequest request) {
            isCreditAuth = true;
            creditAuthRequest = request;
        }
        public WebAppInterface(SCECreditRefundTransactionRequest request){
            isCreditRefund = true;
            creditRefundRequest = request;
        }


        @JavascriptInterface
        public void showToast(String toast){

        }

        /**
         * Called by page script with the entered card fields and a reference id. The transaction
         * is marked abortable first, so a detach from here on aborts it. The callback is stored
         * under refId before the payment call so the response can find it. Branches are tried in
         * order: credit sale, credit auth, credit refund, then plain sale.
         */
        @JavascriptInterface
        public void chargeNow(String CardNumber, String ExpMonth, String ExpYear, String RefId) {
            Log.d("SecureCardEntry", "Enter ChargeNow");

            setTransactionCanBeAborted(SCEFragment.this, true);

            refId = RefId;
            showProgressMessage(SCEFragment.this, getString(R.string.progress_processing_secure_card_payment));

            Ingenico.getInstance().payment().storeCallback(refId, callback);
            Log.d("SecureCardEntry", "Registered for SCE response");
            if (isCreditSale){
                Log.d("SecureCardEntry", "Entered credit sale");
                Log.d("SecureCardEntry", "Amount Total in request::" + creditSaleRequest.getAmount().getTotal());
                Ingenico.getInstance().payment().processSecureCardEntryCreditSale(creditSaleRequest, CardNumber, ExpMonth, ExpYear);
            } else if (isCreditAuth) {
                Log.d("SecureCardEntry", "Entered credit auth");
                Log.d("SecureCardEntry", "Amount Total in request::" + creditAuthRequest.getAmount().getTotal());
                Ingenico.getInstance().payment().processSecureCardEntryCreditAuth(creditAuthRequest, CardNumber, ExpMonth, ExpYear);
            } else if (isCreditRefund){
                Log.d("SecureCardEntry", "Entered credit refund");
                Log.d("SecureCardEntry", "Amount Total in request::" + creditRefundRequest.getAmount().getTotal());
                Ingenico.getInstance().payment().processSecureCardEntryCreditRefund(creditRefundRequest, CardNumber, ExpMonth, ExpYear);
            } else {
                Log.d("SecureCardEntry", "Entered sale");
                Log.d("SecureCardEntry", "Amount Total in request::" + transactionRequest.getAmount().getTotal());
                Ingenico.getInstance().payment().processSecureCardEntry(transactionRequest, CardNumber, ExpMonth, ExpYear);
            }
        }

        /**
         * Returns true only in an instance rebuilt from saved state after a rotation. The page can
         * use it to decide whether to reuse its restored content.
         */
        @JavascriptInterface
        public boolean shouldRestoreState() {
            Log.d("SecureCardEntry","shouldRestoreState::" + recreatedOnOrientationChange);

            return recreatedOnOrientationChange;
        }
    }
}
