/*
 * Drives a trip's payment screen: it reads the shared fare, tip and paid totals held in
 * StaticDeclarations and shows tip choice, payment-method choice, cash, voucher and card panels.
 * It starts card sales through the Ingenico SDK, or hands prepaid cards to MainActivity. onResume
 * picks the first panel, and taps and long presses all go through guiEvents, which sets the shared
 * request flags and then calls showPaymentSelection, cashButtonClicked or payWithCard. Card
 * results come back through the inner callback into ingenicoLogResult, or from the PCL reader into
 * handlePclSwipeResponse; both add to PAID_AMOUNT, call setPaymentAmount to recompute DUE_AMOUNT
 * and then may open the signature or receipt activity. Tip, method and payment results go to the
 * front seat as JSON strings in Messages sent over MainActivity's backseatServiceMessenger.
 */
package ralleren.bsd.backseat.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnolix.mpos.sdk.Ingenico;
import com.alnolix.mpos.sdk.callbacks.ApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.constants.CardType;
import com.alnolix.mpos.sdk.constants.POSEntryMode;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;

import ralleren.bsd.backseat.BuildConfig;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.CaptureSignature;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.activities.ReceiptActivity;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.CreditCardType;
import ralleren.bsd.backseat.classes.MsgType;
import ralleren.bsd.backseat.classes.PclSwiper;
import ralleren.bsd.backseat.classes.TLV;
import ralleren.bsd.backseat.classes.TripData;
import ralleren.bsd.backseat.classes.Utils;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One instance is both the click and the long-click listener for the panel views and, once that
 * dialog is built, for the tip keypad. Both gestures end in guiEvents, which uses the
 * accessibility mode to decide whether a press acts or is only spoken. Most of the state it
 * changes is static in StaticDeclarations, so TIP, PAID_AMOUNT, DUE_AMOUNT and AMOUNT_TO_CHARGE
 * outlive this fragment and are shared with MainActivity and the trip detail fragment.
 */
@SuppressLint("SetTextI18n")
public class TripPaymentFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    private Button btnTip1, btnTip2, btnTip3;
    /**
     * Keys of the custom tip dialog. They stay null until showCustomTipDialog builds that dialog,
     * so their cases in guiEvents can only be reached from the dialog's own views.
     */
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnZero, btnDot, btnClear, btnEnter;
    /**
     * btnPaymentType1 reopens the method choice; ingenicoLogResult also performs a click on it
     * when a balance is still due after a card sale.
     */
    public Button btnPaymentType1, btnDone2, btnSplitPayment;
    private Button btnNoTip, btnOther;
    private TextView tvCashTitle, tvTotalLbl1, tvTotalVal1, tvTotalVal2, tvCashAmount, tvCreditAmount;
    private TextView tvBtnTip1, tvBtnTip2, tvBtnTip3, tvOtherTip;
    private TextView tvCashLbl, tvPrepaidCardLbl, tvCardLbl, tvPaymentSelectionTitle, tvDiscountTitle;
    private TextView tvTotalLbl2;
    /**
     * etAmountToCharge is bound each time the split-payment dialog is built, and etTipDialogVal
     * when the tip dialog is built. Each has a text watcher that rewrites its text as an amount
     * with two decimals.
     */
    public EditText etAmountToCharge, etTipDialogVal;
    /**
     * ivCreditCardLayout and ivPrepaidCardLayout are layouts. showPaymentSelection and the split
     * dialog call performClick on them to start a card or prepaid payment without a tap, and that
     * click runs the same guiEvents case as a tap.
     */
    public LinearLayout llCashButtonLayout, ivCreditCardLayout, ivPrepaidCardLayout;
    public RelativeLayout rlCashLayout, rlPaymentTypesLayout, rlTipLayout;
    /**
     * Text of the PCL result dialog. handlePclSwipeResponse clears it, then appends one labelled
     * fragment for each field found in the reader response; the dialog's OK button clears it
     * again.
     */
    private String responseMessage = "";

    private ConstraintLayout clPaymentLayout;

    /**
     * Built once and reused while non-null; the Enter and close keys dismiss it and set it to
     * null, so the next opening builds a fresh dialog with fresh key fields.
     */
    public Dialog tipDialog;
    /**
     * Rebuilt on every split-payment request; an older one still showing is dismissed first.
     */
    public Dialog postSplitPaymentDialog;
    /**
     * Together with pclCardResponseDialog, holds at most one open result dialog of its kind; a new
     * result dismisses the previous dialog before replacing it.
     */
    public Dialog cardResponseDialog;
    public Dialog pclCardResponseDialog;
    /**
     * Handlers created with the fragment on the thread that constructs it. Each has one
     * pending-runnable field below, and removeCallbacks runs before each repost, so at most one
     * delayed card request or post-auth request is queued.
     */
    private Handler payWithCardHandler = new Handler();
    private Handler postAuthRequestHandler = new Handler();
    /**
     * One Timer per fragment instance, used for the 60 second auto-close of the SDK result dialog.
     * onDestroy cancels it, and a cancelled Timer accepts no new tasks.
     */
    public Timer ingenicoResponseDialogScheduler = new Timer();
    public TimerTask ingenicoResponseDialogTimerTask;
    private TextView tvVoucher;
    /**
     * Hold the last posted runnable so it can be removed before a new one is posted; both are
     * reassigned on every attempt, including the retries made while a battery check is running.
     */
    private Runnable payWithCardRunnable;
    private Runnable postAuthRequestRunnable;


    /**
     * When true, showPaymentSelection clicks the credit card layout by itself for a trip with pay
     * status "1" and a cached transaction id, as long as no credit request is already flagged.
     */
    public boolean isAutoPostAuthRequest = true;
    /**
     * Lets showPaymentSelection click the prepaid layout once by itself when the trip has a card
     * balance and nothing is paid. It is set back to false just before that click, so later passes
     * show the auto_perform_failed toast instead.
     */
    public boolean isAutoPrePaidCardRequest = false;
    /**
     * Set by the change-method key so that the next showPaymentSelection does not speak its
     * prompt; the branch that would speak the prompt resets it instead.
     */
    private boolean isAutoClickPaymentMethodCall = false;
    private ImageView ivPrepaidCard;

    private LinearLayout llBtnTipOther, llBtnTip1, llBtnTip2, llBtnTip3;
    /**
     * Surcharge, in currency units, for the amount being charged. setPaymentAmount and the delayed
     * sale request in payWithCard both recompute it, and ingenicoLogResult reads it on success as
     * the surcharge of that sale.
     */
    private float surchargeAmount = 0;
    /**
     * Running total of surcharges from successful SDK sales. setPaymentAmount takes it off
     * PAID_AMOUNT when the trip's payment method is credit, so the surcharge does not reduce the
     * balance due.
     */
    public float paidSurcharge = 0;
    /**
     * Charge amount plus surcharge as last computed by setPaymentAmount; the credit panel and the
     * swipe screen show it in parentheses. It keeps its old value when the charge amount is zero.
     */
    private double calculatedFare = 0;
    /**
     * Compared with StaticDeclarations.fragmentInView to tell whether this screen is the one
     * shown; onResume, the failure path of ingenicoLogResult and the PCL result dialog only act
     * when the two match.
     */
    public static String TAG = "Select payment method";

    public TripPaymentFragment() {
        // Required empty public constructor
    }

    /**
     * Only inflates the layout; initializeUXVariables, called from onViewCreated, binds its views
     * and listeners.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_trip_payment, container, false);
    }


    /**
     * Binds views and listeners for each new view. An exception is logged and shown as a toast,
     * and fields after the failing lookup stay null.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);


            initializeUXVariables(view);

        } catch (Exception e) {
            // Errors are written to the TripPaymentFragment log and shown as a long toast; most
            // methods of this class repeat this pattern.
            String exceptionString = "[Exception in TripPaymentFragment:onViewCreated] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
            StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
        }
    }

    /**
     * Chooses the opening panel each time the fragment resumes, but only while fragmentInView
     * names this screen. The payment setup is skipped while the static reference of the signature
     * or receipt activity is set, so those screens are not restarted from here.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateAppLanguage();
        if (getActivity() != null) {
            if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TAG)) {
                if (getActivity() != null)
                    if (((MainActivity) getActivity()).tripdetailFragment != null) {
                        if (((MainActivity) getActivity()).tripdetailFragment.rlDriverLayout != null) {
                            ((MainActivity) getActivity()).tripdetailFragment.rlDriverLayout.setVisibility(View.GONE);
                        }

                        // Rebuilds the trip summary's layout params so it sits below the language
                        // selector once the driver layout is hidden. They are RelativeLayout
                        // params sized with the ConstraintLayout constant, which has the same
                        // WRAP_CONTENT value from ViewGroup.LayoutParams.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.addRule(RelativeLayout.BELOW, R.id.select_languages); // place trip summary below the language selector
                        ((MainActivity) getActivity()).tripdetailFragment.rlTripSummary.setLayoutParams(params);

                        if (((MainActivity) getActivity()).tripdetailFragment.btnCheckCardBal != null) {
                            ((MainActivity) getActivity()).tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                        }

                    }
                // The loudspeaker is turned on when no wired headset is plugged in, and also, even
                // with a headset, when the swiper is ready and no battery check runs.
                if (!StaticDeclarations.audioManager.isWiredHeadsetOn() || (StaticDeclarations.IS_SWIPER_READY && !StaticDeclarations.isBatteryCheckCall)) {
                    StaticFunctions.setLoudSpeaker(true);
                }
                try {
                    if (CaptureSignature.captureSignatureActivity == null && ReceiptActivity.receiptActivity == null) {
                        // The session flag is cleared here, so a card request started from this
                        // screen goes through maintainIngenicoSession first; payWithCard only
                        // reads a card while isSessionRenewed is true.
                        StaticDeclarations.GLOBAL_CONTEXT = getActivity();
                        StaticDeclarations.isSessionRenewed = false;
                        // An empty TripData is created when none exists so that the getters here
                        // and in the methods called below have an object to read.
                        if (StaticDeclarations.tripData == null) {
                            StaticDeclarations.tripData = new TripData();
                        }

                        // TIP is reloaded from tripData, so the tip amounts and balances below use
                        // the tip stored with the trip.
                        StaticDeclarations.TIP = StaticDeclarations.tripData.getCurrentTip();

                        ((MainActivity) getActivity()).tripdetailFragment.updateTripDetail();

                        ((MainActivity) getActivity()).swipeOverlay.setVisibility(View.GONE);
                        // The payment types are shown before the branch below, which may hide them
                        // again for the signature path or replace them with the tip panel.
                        rlCashLayout.setVisibility(View.GONE);
                        rlPaymentTypesLayout.setVisibility(View.VISIBLE);
                        // The tip buttons get the configured percentage labels; calculateTip later
                        // parses the text before '%' on each button to compute its amount.
                        btnTip1.setText(StaticDeclarations.tip1);
                        btnTip2.setText(StaticDeclarations.tip2);
                        btnTip3.setText(StaticDeclarations.tip3);
                        // runOnUiThread runs at once when already on the UI thread, so DUE_AMOUNT
                        // is recomputed here before the signature branch adds it to PAID_AMOUNT.
                        setPaymentAmount();

                        // With no ITC_DIM_ADDRESS and a trip that needs a signature, the payment
                        // panels are hidden and the trip is marked fully paid before the signature
                        // screen opens: PAID 12.00 with DUE 18.50 gives PAID 30.50, and with no
                        // credit surcharge the second setPaymentAmount gives DUE 0.00.
                        if (AppConstants.ITC_DIM_ADDRESS == null && StaticDeclarations.tripData != null && StaticDeclarations.tripData.isSignatureRequired()) {
                            rlPaymentTypesLayout.setVisibility(View.GONE);
                            // The due amount is added to the paid amount and rounded to cents,
                            // which makes setPaymentAmount bring the balance to zero.
                            StaticDeclarations.PAID_AMOUNT = Double.parseDouble(String.format(Locale.US, "%.2f", StaticDeclarations.PAID_AMOUNT + StaticDeclarations.DUE_AMOUNT));
                            setPaymentAmount();
                            showSignatureScreen();
                        } else {
                            // Trips that take tips go through showTipORPaymentSelection, which
                            // falls back to the method choice once anything has been paid.
                            if (StaticDeclarations.tripData != null && StaticDeclarations.tripData.isTipApplicable()) {
                                showTipORPaymentSelection();
                            } else {
                                showPaymentSelection();
                            }
                        }

                        // Swaps the trip detail's inquiry response text for the paid and balance
                        // rows, which setPaymentAmount has just filled.
                        if (((MainActivity) getActivity()).tripdetailFragment != null && ((MainActivity) getActivity()).tripdetailFragment.tvTripDetailInquiryResponse != null) {
                            ((MainActivity) getActivity()).tripdetailFragment.tvTripDetailInquiryResponse.setVisibility(View.INVISIBLE);
                            ((MainActivity) getActivity()).tripdetailFragment.tvTripDetailAmountPaidLbl.setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).tripdetailFragment.tvTripDetailAmountPaidVal.setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).tripdetailFragment.tvTripDetailBalDueLbl.setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).tripdetailFragment.tvTripDetailBalDueVal.setVisibility(View.VISIBLE);

                        }
                    }
                } catch (Exception e) {
                    String exceptionString = "[Exception in TripPaymentFragment:onResume] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                    StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                }
            }
        } else {
            // getActivity() is null when the fragment is not attached; in that case the entry
            // points of this class write this same orphan message to the log, show it as a toast
            // and do nothing else.
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Sends an auth-complete for the trip's cached transaction once the reader is connected and
     * ready. It moves to the UI thread, waits 100 ms, then charges the whole DUE_AMOUNT plus TIP
     * against the transaction id kept in tripData. The result goes to MainActivity's
     * creditSaleTransactionCallback, not to this fragment's callback, and a running battery check
     * delays the attempt.
     */
    public void postAuthRequest() {
        if (getActivity() != null) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            // Without a connected SDK and a ready swiper nothing is sent;
                            // MainActivity's ingenicoConnectionOrLoginIssue takes over instead.
                            if (StaticDeclarations.IS_INGENICO_CONNECTED && StaticDeclarations.IS_SWIPER_READY) {
                                if (!StaticDeclarations.isBatteryCheckCall) {
                                    Log.v(TripPaymentFragment.TAG, "AUTH COMPLETE");
                                    // Any SDK loading or waiting dialog is closed before the
                                    // auth-complete progress message opens, so that message
                                    // replaces them.
                                    StaticDeclarations.ingenicoSdk.onLoadingFinish();
                                    StaticDeclarations.ingenicoSdk.ingenicoWaitingDialogFinish();
                                    StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.processing_auth_complete), true);
                                    // The old pending runnable is removed before the field is
                                    // reassigned; removing it afterwards would target the new
                                    // runnable and leave the old one queued.
                                    postAuthRequestHandler.removeCallbacks(postAuthRequestRunnable);
                                    postAuthRequestRunnable = () -> {
                                        // Drops any other queued post of this same runnable once
                                        // it starts running.
                                        postAuthRequestHandler.removeCallbacks(postAuthRequestRunnable);

                                        if (StaticDeclarations.audioManager.isWiredHeadsetOn()) {
                                            StaticFunctions.setLoudSpeaker(false);
                                        }

                                        // The auth-complete covers the whole balance:
                                        // AMOUNT_TO_CHARGE is overwritten with DUE_AMOUNT, so a
                                        // split amount set earlier is replaced.
                                        StaticDeclarations.AMOUNT_TO_CHARGE = StaticDeclarations.DUE_AMOUNT;
                                        // Amounts go to the SDK as rounded whole cents: DUE 24.75
                                        // gives 2475 and TIP 3.5 gives 350. The same amount is
                                        // passed in both amount positions, with the tip as its own
                                        // value.
                                        int amount = (int) Math.round(StaticDeclarations.AMOUNT_TO_CHARGE * 100);
                                        int tip = (int) Math.round(StaticDeclarations.TIP * 100);
                                        // The request also carries the cached transaction id and
                                        // the activity's current longitude and latitude, converted
                                        // to strings.
                                        Ingenico.getInstance().payment().processCreditAuthCompleteTransaction(
                                                StaticDeclarations.ingenicoSdk.getCreditAuthCompleteTransactionRequest(
                                                        StaticDeclarations.tripData.getCachedTransactionId(),
                                                        String.valueOf(((MainActivity) getActivity()).currentLongitude),
                                                        String.valueOf(((MainActivity) getActivity()).currentLatitude),
                                                        amount,
                                                        amount,
                                                        tip, 0),
                                                ((MainActivity) getActivity()).creditSaleTransactionCallback);
                                        // The logged amount is converted back from cents, so 2475
                                        // is written as 24.75.
                                        StaticFunctions.WriteinLogFile("IngenicoTransactions", StaticDeclarations.tripData == null ? "" : "Confirmation No: " + StaticDeclarations.tripData.getConfirmationNumber() + "    Post-Auth request: " + amount / 100f + "\n");
                                        Log.v(TripPaymentFragment.TAG, "auth complete request sent");
                                    };
                                    // The request itself runs 100 ms later from
                                    // postAuthRequestHandler, outside this runOnUiThread block.
                                    postAuthRequestHandler.postDelayed(postAuthRequestRunnable, 100);


                                } else {
                                    // battery check in progress: retry later
                                    postAuthRequestHandler.removeCallbacks(postAuthRequestRunnable);
                                    // While a battery check runs, the whole postAuthRequest is
                                    // retried every 2 seconds behind a please-wait message, for as
                                    // long as the check flag stays set.
                                    postAuthRequestRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            postAuthRequest();
                                        }
                                    };
                                    StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_wait), true);
                                    postAuthRequestHandler.postDelayed(postAuthRequestRunnable, 2000);
                                }
                            } else {
                                ((MainActivity) getActivity()).ingenicoConnectionOrLoginIssue();
                            }
                        }
                    } catch (Exception e) {
                        String exceptionString = "[Exception in TripPaymentFragment:postAuthRequest] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                        StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Shows the tip panel only while PAID_AMOUNT is exactly 0, that is before any payment;
     * otherwise it goes straight to the method choice. In both cases calculateTip then refreshes
     * the amounts under the tip buttons.
     */
    private void showTipORPaymentSelection() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        rlCashLayout.setVisibility(View.GONE);
                        if (StaticDeclarations.PAID_AMOUNT == 0) {
                            rlPaymentTypesLayout.setVisibility(View.GONE);
                            rlTipLayout.setVisibility(View.VISIBLE);
                            // No-tip is hidden here and in showPaymentSelection, so a zero tip is
                            // entered through the custom dialog, whose Enter key reads Skip for a
                            // zero amount.
                            btnNoTip.setVisibility(View.GONE);
                            BackSeatStatus.statusMsg = "Tip Selection Screen";
                            // The button whose configured label equals the saved tip state is
                            // drawn green; "Other" marks a custom tip, and any other state,
                            // including an empty one, leaves all four yellow.
                            if (StaticDeclarations.tripData != null)
                                if (StaticDeclarations.tripData.getTipState().equals(StaticDeclarations.tip1)) {
                                    tipButtonDrawable(R.drawable.button_green, R.drawable.button_yellow, R.drawable.button_yellow, R.drawable.button_yellow);
                                } else if (StaticDeclarations.tripData.getTipState().equals(StaticDeclarations.tip2)) {
                                    tipButtonDrawable(R.drawable.button_yellow, R.drawable.button_green, R.drawable.button_yellow, R.drawable.button_yellow);
                                } else if (StaticDeclarations.tripData.getTipState().equals(StaticDeclarations.tip3)) {
                                    tipButtonDrawable(R.drawable.button_yellow, R.drawable.button_yellow, R.drawable.button_green, R.drawable.button_yellow);
                                } else if (StaticDeclarations.tripData.getTipState().equalsIgnoreCase("Other")) {
                                    tipButtonDrawable(R.drawable.button_yellow, R.drawable.button_yellow, R.drawable.button_yellow, R.drawable.button_green);
                                } else {   //  no tip selected
                                    tipButtonDrawable(R.drawable.button_yellow, R.drawable.button_yellow, R.drawable.button_yellow, R.drawable.button_yellow);
                                }
                            // The spoken prompt is skipped while the receipt or signature activity
                            // exists.
                            if (ReceiptActivity.receiptActivity == null && CaptureSignature.captureSignatureActivity == null) {
                                StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_enter_tip_amount));
                            }
                        } else {
                            showPaymentSelection();
                        }

                        calculateTip();

                    } catch (Exception e) {
                        String exceptionString = "[Exception in TripPaymentFragment:showTipORPaymentSelection] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                        StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }

    }

    /**
     * Routes to the panel the trip's state calls for: a voucher notice, the home fragment for a
     * trip already paid, an automatic credit or prepaid start, or the plain method choice with a
     * spoken prompt. Its automatic clicks go through guiEvents, so they set the same request flags
     * as a tap.
     */
    public void showPaymentSelection() {

        if (getActivity() != null) {
            try {
                // A voucher trip has a payment method that contains "Voucher" or ends in "-V" but
                // not in "R-V"; "ABC-V" is a voucher, "ABCR-V" is not. No card or cash panel is
                // shown, and a card read already in progress is cancelled.
                if (StaticDeclarations.tripData != null && (StaticDeclarations.tripData.getPaymentMethod().contains("Voucher") || (StaticDeclarations.tripData.getPaymentMethod().endsWith("-V") && !StaticDeclarations.tripData.getPaymentMethod().endsWith("R-V")))) {
                    tvVoucher.setVisibility(View.VISIBLE);
                    sendPaymentMethodToFrontSeat("Voucher");
                    rlPaymentTypesLayout.setVisibility(View.GONE);
                    rlCashLayout.setVisibility(View.GONE);
                    if (StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS)
                        ((MainActivity) getActivity()).cancelCreditCardInprogressTransaction();
                    ((MainActivity) getActivity()).swipeOverlay.setVisibility(View.GONE);

                    rlTipLayout.setVisibility(View.GONE);
                    btnNoTip.setVisibility(View.GONE);
                } else {
                    tvVoucher.setVisibility(View.GONE);
                    // Pay status "2" sends the user to the home fragment; ingenicoLogResult sets
                    // that status after a successful prepay sale.
                    if (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getTripPayStatus().equals("2")) {
                        ((MainActivity) getActivity()).showFragment(HomeFragment.TAG);
                    } else {

                        // For a prepay sale the charge is the prepay amount plus TIP: 20.00 with a
                        // tip of 3.00 gives AMOUNT_TO_CHARGE 23.00. The credit layout is then
                        // clicked at once unless a credit request is already flagged.
                        if (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getPrePaySaleAmount() > 0) {
                            if (StaticDeclarations.tripData.getPrePaySaleAmount() > 0) {
                                StaticDeclarations.AMOUNT_TO_CHARGE = StaticDeclarations.tripData.getPrePaySaleAmount() + StaticDeclarations.TIP;
                            }
                            setPaymentAmount();
                            if (!StaticDeclarations.IS_CREDIT_CARD_REQUEST) {
                                //   starts the card payment
                                ivCreditCardLayout.performClick();
                            }
                        }

                        // Pay status "1" with a cached transaction id hides the prepaid option;
                        // the credit layout is then clicked by itself only when
                        // isAutoPostAuthRequest is true and no credit request is flagged.
                        if (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getTripPayStatus().equals("1") && !StaticDeclarations.tripData.getCachedTransactionId().isEmpty()) {

                            ivPrepaidCardLayout.setVisibility(View.GONE);
                            if (!StaticDeclarations.IS_CREDIT_CARD_REQUEST && isAutoPostAuthRequest)
                                ivCreditCardLayout.performClick();
                        } else if (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getCardBalance() > 0 && StaticDeclarations.PAID_AMOUNT == 0) {
                            // Reached for a trip with a card balance and nothing paid yet. The
                            // prepaid icon uses the built-in drawable when no link is configured;
                            // otherwise Glide loads the link, caching both the source and the
                            // resized image on disk.
                            if (StaticDeclarations.PREPAID_CARD_SALE_ICON_LINK.isEmpty()) {
                                ivPrepaidCard.setImageResource(R.drawable.prepaid);
                            } else {
                                Glide.with(this).load(StaticDeclarations.PREPAID_CARD_SALE_ICON_LINK).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivPrepaidCard);
                            }

                            // The prepaid layout is clicked by itself only when
                            // isAutoPrePaidCardRequest is set and no final sale response is
                            // stored; any other case shows the auto_perform_failed toast and
                            // leaves the choice to the user.
                            ivPrepaidCardLayout.setVisibility(View.VISIBLE);
                            if (!StaticDeclarations.tripData.getFinalSaleResponse().isEmpty() || !isAutoPrePaidCardRequest) {
                                StaticFunctions.showToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.auto_perform_failed), Toast.LENGTH_LONG);
                            } else {
                                isAutoPrePaidCardRequest = false;
                                ivPrepaidCardLayout.performClick();
                            }
                        } else {
                            // Only a balance of exactly zero hides the prepaid option here; any
                            // other value leaves its visibility as it was.
                            if (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getCardBalance() == 0) {
                                ivPrepaidCardLayout.setVisibility(View.GONE);
                            }

                            rlCashLayout.setVisibility(View.GONE);
                            BackSeatStatus.statusMsg = "Payment Selection";
                            // The prompt is spoken unless this call came from the change-method
                            // key, whose flag is cleared here.
                            if (!isAutoClickPaymentMethodCall) {
                                StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_select_payment_method));
                            } else {
                                isAutoClickPaymentMethodCall = false;
                            }
                        }
                        // These three lines run on every non-voucher path that does not go home,
                        // including after an automatic click above.
                        rlTipLayout.setVisibility(View.GONE);
                        btnNoTip.setVisibility(View.GONE);
                        rlPaymentTypesLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                String exceptionString = "[Exception in TripPaymentFragment:showPaymentSelection] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Fills the amount under each percentage button from the base fare, and the Other label from a
     * custom TIP. With tip1 set to "0%", the labels become 15%, 20% and 25% and the three buttons
     * are disabled, so taps on them do nothing while their amounts are still shown.
     */
    void calculateTip() {
        try {
            if (StaticDeclarations.tip1.equalsIgnoreCase("0%")) {
                btnTip1.setText("15%");
                btnTip2.setText("20%");
                btnTip3.setText("25%");
                llBtnTip1.setEnabled(false);
                llBtnTip1.setClickable(false);
                llBtnTip2.setEnabled(false);
                llBtnTip2.setClickable(false);
                llBtnTip3.setEnabled(false);
                llBtnTip3.setClickable(false);
            } else {
                llBtnTip1.setEnabled(true);
                llBtnTip2.setEnabled(true);
                llBtnTip3.setEnabled(true);
            }
            if (tvBtnTip1 != null && tvBtnTip2 != null && tvBtnTip3 != null && tvOtherTip != null) {

                // Both bases are rounded to cents. A prepay trip uses prepay amount plus extra for
                // both; otherwise fare is FARE_UPDATE parsed (0 when it does not parse) minus
                // DISCOUNT, and total is TOTAL_FARE minus the current TIP, so an existing tip is
                // not itself tipped on.
                double fare = Double.parseDouble(String.format(Locale.US, "%.2f", (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getPrePaySaleAmount() > 0) ? StaticDeclarations.tripData.getPrePaySaleAmount() + StaticDeclarations.tripData.getCurrentExtra() : Utils.tryParseDouble(StaticDeclarations.FARE_UPDATE, 0) - StaticDeclarations.DISCOUNT));
                double total = Double.parseDouble(String.format(Locale.US, "%.2f", (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getPrePaySaleAmount() > 0) ? StaticDeclarations.tripData.getPrePaySaleAmount() + StaticDeclarations.tripData.getCurrentExtra() : StaticDeclarations.TOTAL_FARE - StaticDeclarations.TIP));

                // CalculateTipByFareOnly chooses the base. The percentage is the label text before
                // '%', so "20%" on a base of 40.00 gives 8.00, shown as $8.00 when the symbol is
                // "$"; Utils.roundDownDecimalFormatter is applied to the product before
                // formatting.
                tvBtnTip1.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, Utils.roundDownDecimalFormatter((StaticDeclarations.CalculateTipByFareOnly ? fare : total) * (Float.parseFloat((btnTip1.getText().toString()).split("%")[0])) / 100)));
                tvBtnTip2.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, Utils.roundDownDecimalFormatter((StaticDeclarations.CalculateTipByFareOnly ? fare : total) * (Float.parseFloat((btnTip2.getText().toString()).split("%")[0])) / 100)));
                tvBtnTip3.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, Utils.roundDownDecimalFormatter((StaticDeclarations.CalculateTipByFareOnly ? fare : total) * (Float.parseFloat((btnTip3.getText().toString()).split("%")[0])) / 100)));

                // Other shows the custom TIP only when "Other" is the saved state; otherwise it
                // shows the currency symbol as a placeholder, written three times when it is "$".
                if (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getTipState().equalsIgnoreCase("Other")) {
                    tvOtherTip.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, Utils.roundDownDecimalFormatter(StaticDeclarations.TIP)));
                } else {
                    if (StaticDeclarations.CURRENCY_SYMBOL.equals("$")) {
                        tvOtherTip.setText("$$$");
                    } else {
                        tvOtherTip.setText(StaticDeclarations.CURRENCY_SYMBOL);
                    }
                }
            }
        } catch (Exception e) {
            String exceptionString = "[Exception in TripPaymentFragment:calculateTip] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
            StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
        }
    }

    /**
     * Sets the backgrounds of the three percentage buttons and Other, in that order; callers pass
     * one green and three yellow drawables to mark a selection, or four yellow for none.
     */
    private void tipButtonDrawable(int btn1Drawable, int btn2Drawable, int btn3Drawable, int btn4Drawable) {
        if (getActivity() != null) {
            try {
                llBtnTip1.setBackground(ContextCompat.getDrawable(getActivity(), btn1Drawable));
                llBtnTip2.setBackground(ContextCompat.getDrawable(getActivity(), btn2Drawable));
                llBtnTip3.setBackground(ContextCompat.getDrawable(getActivity(), btn3Drawable));
                llBtnTipOther.setBackground(ContextCompat.getDrawable(getActivity(), btn4Drawable));
            } catch (Exception e) {
                String exceptionString = "[Exception in TripPaymentFragment:tipButtonDrawable] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Applies the app language as soon as the fragment attaches. The cast expects a MainActivity
     * host, and any failure here is only written to the log.
     */
    @Override
    public void onAttach(@NonNull Context context) {

        try {
            super.onAttach(context);
            ((MainActivity) context).changeAppLanguage();
        } catch (Exception e) {
            String exceptionString = "[Exception in TripPaymentFragment:onAttach] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
        }
    }

    /**
     * Cancels the shared Timer so a pending auto-close of the result dialog cannot fire after the
     * fragment is gone; the Timer cannot take new tasks after this.
     */
    @Override
    public void onDestroy() {
        ingenicoResponseDialogScheduler.cancel();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
        } catch (Exception e) {
            String exceptionString = "[Exception in TripPaymentFragment:onDetach] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
            StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
        }
    }

    /**
     * Resets the fixed labels from APP_LANGUAGE_CONTEXT's resources. btnPaymentType1 serves as the
     * sign that initializeUXVariables has bound the views; until then the method does nothing.
     */
    void updateAppLanguage() {
        try {
            if (btnPaymentType1 != null) {
                tvPaymentSelectionTitle.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.select_payment_method));
                tvCashLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_methods_cash));
                tvPrepaidCardLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_methods_prepaid_card));
                tvCardLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_methods_credit_card));
                tvTotalLbl2.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_receipt_total_fare));
                tvDiscountTitle.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_enter_tip_amount));
                btnOther.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.other));
                btnNoTip.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.no_tip));
                btnPaymentType1.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.change_payment_method));
                tvCashTitle.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_please_provide_cash_payment_to_your_driver));
                tvTotalLbl1.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_receipt_total_fare));
                btnDone2.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.done));
                tvVoucher.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_handover_voucher_to_driver));
                btnSplitPayment.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.split_credit_card_payment_with_friend));

                // The swipe cancel button belongs to MainActivity but is relabelled here as well.
                if (getActivity() != null && ((MainActivity) getActivity()).btnSwipeCancel != null)
                    ((MainActivity) getActivity()).btnSwipeCancel.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.btn_cancel));

            }
        } catch (Exception e) {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "TripPaymentFragment:updateAppLanguage\n");
            StaticFunctions.showToast("TripPaymentFragment updateAppLanguage", Toast.LENGTH_LONG);
        }
    }

    /**
     * Binds each view field from the inflated layout, then wires listeners and text. clickListener
     * must run after binding because it dereferences these fields, and updateAppLanguage only acts
     * once btnPaymentType1 is bound.
     */
    private void initializeUXVariables(View view) {
        try {
            clPaymentLayout = view.findViewById(R.id.clPaymentLayout);

            rlPaymentTypesLayout = view.findViewById(R.id.rlPaymentTypesLayout);
            rlCashLayout = view.findViewById(R.id.rlCashLayout);
            rlTipLayout = view.findViewById(R.id.rlTipLayout);

            tvPaymentSelectionTitle = view.findViewById(R.id.tvPaymentSelectionTitle);
            tvCashLbl = view.findViewById(R.id.tvCashLbl);
            tvPrepaidCardLbl = view.findViewById(R.id.tvPrepaidCardLbl);
            tvCardLbl = view.findViewById(R.id.tvCardLbl);
            tvTotalLbl2 = view.findViewById(R.id.tvTotalLbl2);
            tvDiscountTitle = view.findViewById(R.id.tvDiscountTitle);

            btnOther = view.findViewById(R.id.btnOther);
            btnNoTip = view.findViewById(R.id.btnNoTip);

            llCashButtonLayout = view.findViewById(R.id.llCashButtonLayout);
            // guiEvents matches these two fields by R.id.llCreditCardLayout and
            // R.id.llPrepaidCreditCardLayout, the ids they are bound from.
            ivCreditCardLayout = view.findViewById(R.id.llCreditCardLayout);
            ivPrepaidCardLayout = view.findViewById(R.id.llPrepaidCreditCardLayout);
            ivPrepaidCard = view.findViewById(R.id.ivPrepaidCard);
            btnPaymentType1 = view.findViewById(R.id.btnPaymentType1);
            btnDone2 = view.findViewById(R.id.btnDone2);
            btnSplitPayment = view.findViewById(R.id.btnSplitPayment);

            tvCashTitle = view.findViewById(R.id.tvCashTitle);
            tvTotalLbl1 = view.findViewById(R.id.tvTotalLbl1);
            tvTotalVal1 = view.findViewById(R.id.tvTotalVal1);
            tvTotalVal2 = view.findViewById(R.id.tvTotalVal2);
            tvCashAmount = view.findViewById(R.id.tvCashAMount);
            tvCreditAmount = view.findViewById(R.id.tvCreditAmount);

            llBtnTip1 = view.findViewById(R.id.llBtnTip1);
            llBtnTip2 = view.findViewById(R.id.llbtnTip2);
            llBtnTip3 = view.findViewById(R.id.llBtnTip3);
            llBtnTipOther = view.findViewById(R.id.rlBtnTipOther);
            btnTip1 = view.findViewById(R.id.btnTip1);
            btnTip2 = view.findViewById(R.id.btnTip2);
            btnTip3 = view.findViewById(R.id.btnTip3);
            tvBtnTip1 = view.findViewById(R.id.tvBtnTip1);
            tvBtnTip2 = view.findViewById(R.id.tvBtnTip2);
            tvBtnTip3 = view.findViewById(R.id.tvBtnTip3);
            tvOtherTip = view.findViewById(R.id.tvOtherTip);
            tvVoucher = view.findViewById(R.id.tvVoucher);

            clickListener();
            updateAppLanguage();

        } catch (Exception e) {
            String exceptionString = "[Exception in TripPaymentFragment:initializeUXVariables] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
            StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
        }
    }

    /**
     * Registers this fragment for both click and long click on each panel view, so both gestures
     * reach guiEvents. A null view throws, and the catch leaves the views after it without
     * listeners.
     */
    private void clickListener() {
        try {
            clPaymentLayout.setOnClickListener(this);
            llCashButtonLayout.setOnClickListener(this);
            ivCreditCardLayout.setOnClickListener(this);
            ivPrepaidCardLayout.setOnClickListener(this);
            btnPaymentType1.setOnClickListener(this);
            btnDone2.setOnClickListener(this);
            btnSplitPayment.setOnClickListener(this);
            rlCashLayout.setOnClickListener(this);
            rlPaymentTypesLayout.setOnClickListener(this);
            tvVoucher.setOnClickListener(this);

            rlTipLayout.setOnClickListener(this);
            llBtnTip1.setOnClickListener(this);
            llBtnTip2.setOnClickListener(this);
            llBtnTip3.setOnClickListener(this);
            llBtnTipOther.setOnClickListener(this);

            clPaymentLayout.setOnLongClickListener(this);
            llCashButtonLayout.setOnLongClickListener(this);
            ivCreditCardLayout.setOnLongClickListener(this);
            ivPrepaidCardLayout.setOnLongClickListener(this);
            btnPaymentType1.setOnLongClickListener(this);
            btnDone2.setOnLongClickListener(this);
            btnSplitPayment.setOnLongClickListener(this);
            rlCashLayout.setOnLongClickListener(this);
            rlPaymentTypesLayout.setOnLongClickListener(this);
            tvVoucher.setOnLongClickListener(this);

            rlTipLayout.setOnLongClickListener(this);
            llBtnTip1.setOnLongClickListener(this);
            llBtnTip2.setOnLongClickListener(this);
            llBtnTip3.setOnLongClickListener(this);
            llBtnTipOther.setOnLongClickListener(this);
        } catch (Exception e) {
            String exceptionString = "[Exception in TripPaymentFragment:clickListener] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
            StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
        }
    }

    /**
     * A tap acts in normal mode and only speaks the description in accessibility mode, because the
     * flag passed is the inverse of IS_ACCESSIBILITY_MODE.
     */
    @Override
    public void onClick(View v) {
        try {
            guiEvents(v, !StaticDeclarations.IS_ACCESSIBILITY_MODE);
        } catch (Exception e) {
            String exceptionString = "[Exception in TripPaymentFragment:onClick] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
            StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
        }

    }

    /**
     * A long press passes IS_ACCESSIBILITY_MODE as it is, so in accessibility mode it performs
     * what a tap does otherwise, and in normal mode it speaks the description.
     */
    @Override
    public boolean onLongClick(View v) {
        guiEvents(v, StaticDeclarations.IS_ACCESSIBILITY_MODE);
        // Returning true consumes the long press, so the normal click does not follow.
        return true;
    }

    /**
     * Dispatches by view id. When isEventClick is true the case performs its action; otherwise it
     * speaks an accessibility description and changes no state. Most acting branches also hide
     * MainActivity's language dialog. Errors are logged and toasted, except in the Enter key's own
     * catch, which only prints the stack trace.
     */
    private void guiEvents(View v, boolean isEventClick) {
        if (getActivity() != null) {
            try {
                switch (v.getId()) {
                    case R.id.llPrepaidCreditCardLayout:      //prepaid card
                        if (isEventClick) {
                            // A prepaid request starts unless one is already flagged while the
                            // swipe overlay is showing; with the overlay hidden, a flagged request
                            // is started again.
                            if (!StaticDeclarations.IS_PREPAID_CARD_REQUEST || ((MainActivity) getActivity()).swipeOverlay.getVisibility() == View.GONE) {
                                rlCashLayout.setVisibility(View.GONE);
                                rlPaymentTypesLayout.setVisibility(View.VISIBLE);
                                rlTipLayout.setVisibility(View.GONE);
                                btnNoTip.setVisibility(View.GONE);

                                // Setting prepaid clears the credit flag. cardType comes from the
                                // card inquiry, while selectedPaymentMethod is recorded as
                                // "Credit".
                                StaticDeclarations.IS_CREDIT_CARD_REQUEST = false;
                                StaticDeclarations.IS_PREPAID_CARD_REQUEST = true;
                                StaticDeclarations.isSessionRenewed = false;
                                StaticDeclarations.cardType = StaticDeclarations.InquirySuccessCardType;
                                StaticDeclarations.selectedPaymentMethod = "Credit";
                                StaticFunctions.WriteinLogFile("PaymentType", "llPrepaidCreditCardLayout:" + StaticDeclarations.selectedPaymentMethod + "\n");
                                // The front seat receives the trip's own payment method rather
                                // than selectedPaymentMethod, and MainActivity's
                                // decryptedTrackDataRequest then runs with the inquiry card type.
                                sendPaymentMethodToFrontSeat(StaticDeclarations.tripData.getPaymentMethod());
                                BackSeatStatus.statusMsg = StaticDeclarations.InquirySuccessCardType + " used for initial swipe";
                                ((MainActivity) getActivity()).decryptedTrackDataRequest(StaticDeclarations.InquirySuccessCardType);
                            }
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.prepaid_ride_card_button_long_click_to_activate));
                        }
                        break;
                    case R.id.llCreditCardLayout:               //credit card
                        if (isEventClick) {
                            // A second press while a credit request is flagged and the swipe
                            // overlay shows does nothing, so a new read is not started over a
                            // running one.
                            if (StaticDeclarations.IS_CREDIT_CARD_REQUEST && ((MainActivity) getActivity()).swipeOverlay.getVisibility() != View.GONE) {
                                // credit card request already shown on the swipe screen: don't start another swipe request

                            } else {
                                // The cash panel is reused as the credit summary: its title and
                                // label are swapped for credit text, the first value shows
                                // calculatedFare in parentheses and the second the bare charge. A
                                // charge of 10.00 with a 3% surcharge shows ($10.30) and $10.00,
                                // if setPaymentAmount last ran with that charge.
                                rlPaymentTypesLayout.setVisibility(View.GONE);
                                ((MainActivity) getActivity()).swipeOverlay.setVisibility(View.GONE);
                                rlCashLayout.setVisibility(View.VISIBLE);
                                tvCashTitle.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.amount_to_pay_with_credit_card));
                                tvTotalLbl1.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_charge_credit_amount_title));
                                String total = String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.AMOUNT_TO_CHARGE > 0 ? StaticDeclarations.AMOUNT_TO_CHARGE : StaticDeclarations.DUE_AMOUNT);
                                tvTotalVal1.setText("(" + StaticDeclarations.CURRENCY_SYMBOL + String.format(Locale.US, "%.2f", calculatedFare) + ")");
                                tvTotalVal2.setText(total);

                                // showPaymentSelection and the credit check above read
                                // IS_CREDIT_CARD_REQUEST, so setting it here stops a second
                                // automatic or manual start. Clearing isSessionRenewed makes
                                // payWithCard renew the SDK session before reading.
                                StaticDeclarations.IS_PREPAID_CARD_REQUEST = false;
                                StaticDeclarations.IS_CREDIT_CARD_REQUEST = true;
                                StaticDeclarations.isSessionRenewed = false;
                                StaticDeclarations.cardType = "Credit";  // credit card
                                StaticDeclarations.selectedPaymentMethod = "Credit";
                                StaticFunctions.WriteinLogFile("PaymentType", "llCreditCardLayout:" + StaticDeclarations.selectedPaymentMethod + "\n");
                                sendPaymentMethodToFrontSeat(StaticDeclarations.selectedPaymentMethod);
                                BackSeatStatus.statusMsg = "Credit Card selected";
                                payWithCard();
                            }
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.credit_debit_button_long_click_to_activate));
                        }
                        break;
                    case R.id.llCashButtonLayout:       //cash
                        if (isEventClick) {
                            // During a prepay sale the cash key only returns to the home fragment;
                            // no cash payment is recorded.
                            if (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getPrePaySaleAmount() > 0) {
                                ((MainActivity) getActivity()).showFragment(HomeFragment.TAG);
                            } else {
                                // cashButtonClicked runs first, so selectedPaymentMethod is
                                // already "Cash" when it is sent to the front seat.
                                cashButtonClicked();
                                sendPaymentMethodToFrontSeat(StaticDeclarations.selectedPaymentMethod);
                                // With USB support built in and no ITC_DIM_ADDRESS the receipt
                                // opens at once; otherwise the front seat is told of a final cash
                                // payment with nothing paid by card, no card balance and
                                // DUE_AMOUNT still owed.
                                if (BuildConfig.Allow_USB_Support && AppConstants.ITC_DIM_ADDRESS == null) {
                                    showPaymentReceipt(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1", "");
                                } else {
                                    sendPaymentProcessingToFrontSeat(false, true, 0, 0, StaticDeclarations.DUE_AMOUNT, ""
                                            , StaticDeclarations.tripData.getCardExpiry(), StaticDeclarations.tripData.getPaymentMethod(), "Cash", "0", "", "", "Cash Button Click: ");
                                }
                            }
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.cash_button_long_click_to_activate));
                        }
                        break;
                    case R.id.btnPaymentType1:          //change payment method
                        if (isEventClick) {
                            // Clears the prepaid flag and hides the overlay before showing the
                            // method choice; isAutoClickPaymentMethodCall silences the spoken
                            // prompt for this one call.
                            rlCashLayout.setVisibility(View.GONE);
                            StaticDeclarations.IS_PREPAID_CARD_REQUEST = false;
                            ((MainActivity) getActivity()).swipeOverlay.setVisibility(View.GONE);
                            isAutoClickPaymentMethodCall = true;
                            showPaymentSelection();
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_method_button_long_click_to_activate));
                        }
                        break;
                    case R.id.btnDone2:                 //cash done
                        if (isEventClick) {
                            // Done on the cash panel only returns to the method choice; it records
                            // no cash payment.
                            showPaymentSelection();
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.done_button_long_click_to_activate));
                        }
                        break;
                    case R.id.btnSplitPayment:          //split payment
                        if (isEventClick) {
                            // Opens the split dialog, where an accepted partial amount becomes
                            // AMOUNT_TO_CHARGE before the credit layout is clicked.
                            showPostSplitPaymentDialog();
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.split_payment_button_long_click_to_activate));
                        }
                        break;

                    // A fixed tip takes the amount shown under the button, not the percentage: the
                    // text after the currency symbol is parsed and rounded to cents, so "$6.00"
                    // gives TIP 6.0. The saved state is the configured label, which
                    // showTipORPaymentSelection later compares to restore the highlight.
                    case R.id.llBtnTip1:                    //  tip1
                        if (isEventClick) {
                            try {
                                StaticFunctions.WriteinLogFile("TipChanged", "Btn1 pressed from PIM\n");
                                tipButtonDrawable(R.drawable.button_green, R.drawable.button_yellow, R.drawable.button_yellow, R.drawable.button_yellow);
                                StaticDeclarations.TIP = Math.round(Double.parseDouble(tvBtnTip1.getText().toString().substring(StaticDeclarations.CURRENCY_SYMBOL.length())) * 100d) / 100d;
                                StaticDeclarations.tripData.setTipState(StaticDeclarations.tip1);
                                // The tip is copied into tripData and marked as chosen by the user
                                // before the front seat is told and the trip detail refreshed;
                                // showPaymentSelection then leaves the tip panel.
                                StaticDeclarations.tripData.setCurrentTip(StaticDeclarations.TIP);
                                StaticDeclarations.isUserSelectedTip = true;
                                sendTipUpdateToFrontSeat();
                                ((MainActivity) getActivity()).tripdetailFragment.updateTripDetail();
                                showPaymentSelection();
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).hideChangeLanguageDialog();
                                }
                            } catch (Exception e) {
                                String exceptionString = "[Exception in TripPaymentFragment:btnTip1] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.tip1 + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip1_value));
                        }
                        break;
                    // Same steps as the first tip button, with the second button's amount and
                    // configured label.
                    case R.id.llbtnTip2:                    //  tip2
                        if (isEventClick) {
                            try {
                                StaticFunctions.WriteinLogFile("TipChanged", "Btn2 pressed from PIM\n");
                                tipButtonDrawable(R.drawable.button_yellow, R.drawable.button_green, R.drawable.button_yellow, R.drawable.button_yellow);
                                StaticDeclarations.TIP = Math.round(Double.parseDouble(tvBtnTip2.getText().toString().substring(StaticDeclarations.CURRENCY_SYMBOL.length())) * 100d) / 100d;
                                StaticDeclarations.tripData.setTipState(StaticDeclarations.tip2);
                                StaticDeclarations.tripData.setCurrentTip(StaticDeclarations.TIP);
                                StaticDeclarations.isUserSelectedTip = true;
                                sendTipUpdateToFrontSeat();
                                ((MainActivity) getActivity()).tripdetailFragment.updateTripDetail();
                                showPaymentSelection();
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).hideChangeLanguageDialog();
                                }
                            } catch (Exception e) {
                                String exceptionString = "[Exception in TripPaymentFragment:btnTip2] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.tip2 + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip1_value));
                        }
                        break;
                    // Same steps as the first tip button, with the third button's amount and
                    // configured label.
                    case R.id.llBtnTip3:                    //  tip3
                        if (isEventClick) {
                            try {
                                StaticFunctions.WriteinLogFile("TipChanged", "Btn3 pressed from PIM\n");
                                tipButtonDrawable(R.drawable.button_yellow, R.drawable.button_yellow, R.drawable.button_green, R.drawable.button_yellow);
                                StaticDeclarations.TIP = Math.round(Double.parseDouble(tvBtnTip3.getText().toString().substring(StaticDeclarations.CURRENCY_SYMBOL.length())) * 100d) / 100d;
                                StaticDeclarations.tripData.setTipState(StaticDeclarations.tip3);
                                StaticDeclarations.tripData.setCurrentTip(StaticDeclarations.TIP);
                                StaticDeclarations.isUserSelectedTip = true;
                                sendTipUpdateToFrontSeat();
                                ((MainActivity) getActivity()).tripdetailFragment.updateTripDetail();
                                showPaymentSelection();
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).hideChangeLanguageDialog();
                                }
                            } catch (Exception e) {
                                String exceptionString = "[Exception in TripPaymentFragment:btnTip3] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.tip3 + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip1_value));
                        }
                        break;
                    // Other highlights itself and opens the keypad dialog. TIP only changes when
                    // Enter accepts a value, so closing the dialog keeps the earlier tip.
                    case R.id.rlBtnTipOther:                    //  custom tip
                        if (isEventClick) {
                            tipButtonDrawable(R.drawable.button_yellow, R.drawable.button_yellow, R.drawable.button_yellow, R.drawable.button_green);
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_dialog));
                            showCustomTipDialog();
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.other_button_long_click_to_edit_tip));
                        }
                        break;
                    // Digit keys append their own button text; the dialog's watcher then shifts
                    // the digits so the last two are cents, so $1.50 followed by 5 becomes $15.05.
                    case R.id.btn1:                 //btn1
                        if (isEventClick) {
                            etTipDialogVal.append(btn1.getText().toString());
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_val1));
                        }
                        break;
                    case R.id.btn2:                 //btn2
                        if (isEventClick) {
                            etTipDialogVal.append(btn2.getText().toString());
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_val2));
                        }
                        break;
                    case R.id.btn3:                 //btn3
                        if (isEventClick) {
                            etTipDialogVal.append(btn3.getText().toString());
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_val3));
                        }
                        break;
                    case R.id.btn4:                 //btn4
                        if (isEventClick) {
                            etTipDialogVal.append(btn4.getText().toString());
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_val4));
                        }
                        break;
                    case R.id.btn5:                 //btn5
                        if (isEventClick) {
                            etTipDialogVal.append(btn5.getText().toString());
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_val5));
                        }
                        break;
                    case R.id.btn6:                 //btn6
                        if (isEventClick) {
                            etTipDialogVal.append(btn6.getText().toString());
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_val6));
                        }
                        break;
                    case R.id.btn7:                 //btn7
                        if (isEventClick) {
                            etTipDialogVal.append(btn7.getText().toString());
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_val7));
                        }
                        break;
                    case R.id.btn8:                 //btn8
                        if (isEventClick) {
                            etTipDialogVal.append(btn8.getText().toString());
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_val8));
                        }
                        break;
                    case R.id.btn9:                 //btn9
                        if (isEventClick) {
                            etTipDialogVal.append(btn9.getText().toString());
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_val9));
                        }
                        break;
                    case R.id.btnZero:              //btn0
                        if (isEventClick) {
                            etTipDialogVal.append(btnZero.getText().toString());
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_val0));
                        }
                        break;
                    // Clear removes and speaks the last character only when more than one remains;
                    // the watcher then shifts the digits right, so $0.75 becomes $0.07.
                    case R.id.btnClear:             //clear
                        if (isEventClick) {
                            String clearStr = etTipDialogVal.getText().toString();
                            if (clearStr.length() > 1) {
                                String clearStrSuffix = clearStr.substring(clearStr.length() - 1);
                                StaticFunctions.accessibilityTextToSpeech(clearStrSuffix + ", removed,");
                                String concatenatedString = clearStr.substring(0, clearStr.length() - 1);
                                etTipDialogVal.setText(concatenatedString);
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_clear));
                        }
                        break;
                    // A point is appended only when the text has none; otherwise a toast refuses
                    // it.
                    case R.id.btnDot:              //.
                        if (isEventClick) {
                            if (etTipDialogVal.getText().toString().contains(".")) {
                                StaticFunctions.showToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.second_decimal_not_allowed), Toast.LENGTH_LONG);
                            } else {
                                etTipDialogVal.append(btnDot.getText().toString());
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_dot));
                        }
                        break;
                    // Reads the keypad amount after the currency symbol and rounds it to cents; a
                    // one-character text leaves TIP as it was. A positive tip is checked against
                    // the trip's maximum, and a zero tip clears the tip state. Both accepted paths
                    // close the dialog and show the method choice, while a refused tip keeps it
                    // open. Empty text changes nothing.
                    case R.id.btnEnter:             //done
                        try {
                            if (isEventClick) {
                                if (!etTipDialogVal.getText().toString().isEmpty()) {
                                    StaticFunctions.WriteinLogFile("TipChanged", "Manual Tip Change from PIM\n");
                                    double previousTip = StaticDeclarations.TIP;
                                    if (etTipDialogVal.getText().toString().length() > 1) {
                                        StaticDeclarations.TIP = Math.round(Double.parseDouble(etTipDialogVal.getText().toString().substring(StaticDeclarations.CURRENCY_SYMBOL.length())) * 100d) / 100d;
                                    }

                                    if (StaticDeclarations.TIP > 0) {
                                        boolean isTipAllowed = true;
                                        // A percentage maximum uses the same base as calculateTip,
                                        // with the tip before this entry taken off: TOTAL_FARE
                                        // 42.00 with a previous tip of 2.00 gives a base of 40.00,
                                        // so a 20% maximum allows 8.00 and an entry of 9.00 is
                                        // refused. Otherwise getMaxTip is an amount compared
                                        // directly.
                                        if (StaticDeclarations.tripData.isMaxTipInPercentage()) {
                                            double totalFare = StaticDeclarations.CalculateTipByFareOnly ? (Utils.tryParseDouble(StaticDeclarations.FARE_UPDATE, 0) - StaticDeclarations.DISCOUNT) : (StaticDeclarations.TOTAL_FARE - previousTip);
                                            double maxTip = Double.parseDouble(String.format(Locale.US, "%.2f", totalFare * StaticDeclarations.tripData.getMaxTip() / 100));
                                            if (StaticDeclarations.TIP > maxTip) {
                                                isTipAllowed = false;
                                                ((MainActivity) getActivity()).showCustomToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.entered_tip_amount_greater_than_allowed_tip) + StaticDeclarations.CURRENCY_SYMBOL + String.format(Locale.US, "%.2f", maxTip), -1, true);
                                            }
                                        } else if (StaticDeclarations.TIP > StaticDeclarations.tripData.getMaxTip()) {
                                            isTipAllowed = false;
                                            ((MainActivity) getActivity()).showCustomToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.entered_tip_amount_greater_than_allowed_tip) + StaticDeclarations.CURRENCY_SYMBOL + String.format(Locale.US, "%.2f", StaticDeclarations.tripData.getMaxTip()), -1, true);
                                        }
                                        // A refused entry restores the previous TIP, and the
                                        // dialog stays open for another try.
                                        if (!isTipAllowed) {
                                            StaticDeclarations.TIP = previousTip;
                                        }
                                        if (isTipAllowed) {
                                            StaticDeclarations.tripData.setTipState("Other");
                                            StaticDeclarations.tripData.setCurrentTip(StaticDeclarations.TIP);
                                            StaticDeclarations.isUserSelectedTip = true;
                                            sendTipUpdateToFrontSeat();
                                            etTipDialogVal.setText(StaticDeclarations.CURRENCY_SYMBOL + "0.00");
                                            tipDialog.dismiss();
                                            tipDialog = null;

                                            showPaymentSelection();
                                        }
                                    } else {
                                        // A zero or negative amount counts as no tip: TIP becomes
                                        // 0 and the state empty, so all tip buttons are drawn
                                        // yellow next time.
                                        tipDialog.dismiss();
                                        tipDialog = null;
                                        StaticDeclarations.TIP = 0;
                                        StaticDeclarations.tripData.setTipState("");
                                        sendTipUpdateToFrontSeat();
                                        etTipDialogVal.setText(StaticDeclarations.CURRENCY_SYMBOL + "0.00");
                                        showPaymentSelection();
                                    }
                                    ((MainActivity) getActivity()).tripdetailFragment.updateTripDetail();
                                }
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).hideChangeLanguageDialog();
                                }
                            } else {
                                StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_done));
                            }
                        } catch (Exception e) {
                            // Errors in the Enter branch are only printed as a stack trace, not
                            // logged to file or toasted.
                            e.printStackTrace();
                        }
                        break;
                    // Close discards the typed value, and because tipDialog becomes null the next
                    // opening builds the dialog again.
                    case R.id.iv_close:             //close
                        if (isEventClick) {
                            tipDialog.dismiss();
                            tipDialog = null;
                            etTipDialogVal.setText(StaticDeclarations.CURRENCY_SYMBOL + "0.00");
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_tip_cancel));
                        }
                        break;
                    // Taps on the background panels and the voucher text only close the language
                    // dialog.
                    case R.id.clPaymentLayout: //pass through
                    case R.id.rlPaymentTypesLayout://pass through
                    case R.id.rlCashLayout:  //pass through
                    case R.id.rlTipLayout://pass through
                    case R.id.tvVoucher:  //pass through
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).hideChangeLanguageDialog();
                        }
                        break;
                }
            } catch (Exception e) {
                String exceptionString = "[Exception in TripPaymentFragment:guiEvents] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Switches to the cash panel for the full DUE_AMOUNT. A card read in progress is cancelled
     * through MainActivity; otherwise the request flags are cleared here directly. The balance is
     * also copied to BALANCE_DUE_FOR_ICABBI, and both method and card type become "Cash".
     */
    public void cashButtonClicked() {
        if (getActivity() != null) {
            try {

                if (StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS)
                    ((MainActivity) getActivity()).cancelCreditCardInprogressTransaction();
                else {
                    StaticDeclarations.IS_CREDIT_CARD_REQUEST = false;
                    StaticDeclarations.IS_PREPAID_CARD_REQUEST = false;
                    StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS = false;
                }

                rlPaymentTypesLayout.setVisibility(View.GONE);
                ((MainActivity) getActivity()).swipeOverlay.setVisibility(View.GONE);
                rlCashLayout.setVisibility(View.VISIBLE);
                tvCashTitle.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_please_provide_cash_payment_to_your_driver));
                tvTotalLbl1.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_receipt_total_fare));
                tvTotalVal1.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.DUE_AMOUNT));
                tvTotalVal2.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.DUE_AMOUNT));
                StaticDeclarations.BALANCE_DUE_FOR_ICABBI = StaticDeclarations.DUE_AMOUNT;

                StaticDeclarations.cardType = "Cash";
                StaticDeclarations.selectedPaymentMethod = "Cash";
                StaticFunctions.WriteinLogFile("PaymentType", "cashButtonClicked:" + StaticDeclarations.selectedPaymentMethod + "\n");
                BackSeatStatus.statusMsg = "Cash selected";
                // setPaymentAmount rewrites both totals again, using AMOUNT_TO_CHARGE instead of
                // DUE_AMOUNT while a positive split amount is still set.
                setPaymentAmount();
            } catch (Exception e) {
                String exceptionString = "[Exception in TripPaymentFragment:cashButtonClicked] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Asks for a partial card amount in a fresh dialog each time, prefilled with DUE_AMOUNT. OK
     * accepts an amount up to the balance, or any amount during a prepay sale, and starts the
     * credit flow with it; Cancel clears AMOUNT_TO_CHARGE and abandons a prepay sale.
     */
    private void showPostSplitPaymentDialog() {
        if (getActivity() != null) {
            requireActivity().runOnUiThread(() -> {
                try {
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    @SuppressLint("InflateParams")
                    final View dialogView = inflater.inflate(R.layout.dialog_charge_credit_amount, null);
                    if (postSplitPaymentDialog != null)
                        if (postSplitPaymentDialog.isShowing()) {
                            postSplitPaymentDialog.dismiss();
                        }
                    postSplitPaymentDialog = new Dialog(getActivity());

                    postSplitPaymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    postSplitPaymentDialog.setContentView(dialogView);
                    etAmountToCharge = dialogView.findViewById(R.id.et_amount_to_charge);
                    TextView tvAmountLbl = dialogView.findViewById(R.id.tvAmountLbl);
                    tvAmountLbl.setText(StaticDeclarations.CURRENCY_SYMBOL);
                    // Keeps the entry as a cents amount: the point is dropped, one leading zero
                    // stripped, and a point put before the last two digits, so 12.34 followed by 5
                    // gives 123.45. setText calls this watcher again, and the flag makes that
                    // second call skip writing, which stops the recursion.
                    etAmountToCharge.addTextChangedListener(new TextWatcher() {

                        private boolean et_amount_to_chargeTxtChange = true;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                if (s.length() > 0) {
                                    String str = s.toString();
                                    String text = "";
                                    if (str.contains(".")) {
                                        str = str.substring(0, str.lastIndexOf('.')) + str.substring(str.lastIndexOf('.') + 1); //Hide previous amount decimal point.
                                    }

                                    // Only one leading zero is stripped per pass: 0.07 followed by
                                    // 5 gives 0075, then 075, formatted as 0.75.
                                    if (str.toCharArray().length > 0 && str.charAt(0) == '0') {
                                        for (int i = 1; i < str.toCharArray().length; i++) {
                                            text = text + str.charAt(i);
                                        }
                                        str = text;
                                    }

                                    // Short inputs are padded: the single digit 7 gives 0.07 and
                                    // the two digits 75 give 0.75.
                                    if (str.toCharArray().length == 1) {
                                        text = "0.0" + str;
                                    } else if (str.toCharArray().length == 2) {
                                        text = "0." + str;
                                    } else if (str.toCharArray().length > 2) {
                                        text = str.substring(0, str.toCharArray().length - 2) + "." + str.substring(str.toCharArray().length - 2);
                                    } else {
                                        text = "0.00"; // in case of neither of condition meets,make it default 0.00.
                                    }
                                    if (et_amount_to_chargeTxtChange) {
                                        et_amount_to_chargeTxtChange = false;
                                        etAmountToCharge.setText(text);
                                        etAmountToCharge.setSelection(text.length());
                                    } else {
                                        et_amount_to_chargeTxtChange = true;
                                    }
                                } else {
                                    // An emptied field is refilled with 0.00, which calls the
                                    // watcher again with text to format.
                                    s.append("0.00");
                                }
                            } catch (NumberFormatException e) {
                                String exceptionString = "[Exception in TripPaymentFragment:showPostSplitPaymentDialog] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                            }
                        }
                    });
                    Button okButton = dialogView.findViewById(R.id.charge_amount_btn_ok_dialog);
                    Button btnCancelDialog = dialogView.findViewById(R.id.charge_amount_btn_cancel_dialog);
                    // The prefill runs through the watcher: DUE 23.4 is written as 23.40, which
                    // reformats to itself.
                    etAmountToCharge.setText(String.format(Locale.US, "%.2f", StaticDeclarations.DUE_AMOUNT));
                    etAmountToCharge.setTransformationMethod(null);
                    etAmountToCharge.selectAll();
                    etAmountToCharge.setSelection(etAmountToCharge.getText().length());
                    etAmountToCharge.setOnClickListener(v -> {
                        etAmountToCharge.requestFocus();  //This will unselect the text.
                        etAmountToCharge.clearFocus();
                        etAmountToCharge.setSelection(etAmountToCharge.getText().length(), 0);
                    });
                    // A leading "$" is cut by the symbol's length before parsing. During a prepay
                    // sale any amount is accepted; otherwise an amount above DUE_AMOUNT only shows
                    // a toast. The dialog closes in every case, including a parse failure.
                    okButton.setOnClickListener(v -> {
                        try {
                            double amount;
                            if (etAmountToCharge.getText().toString().startsWith("$")) {
                                amount = Double.parseDouble(etAmountToCharge.getText().toString().substring(StaticDeclarations.CURRENCY_SYMBOL.length()));
                            } else {
                                amount = Double.parseDouble(etAmountToCharge.getText().toString());
                            }
                            if (StaticDeclarations.tripData.getPrePaySaleAmount() > 0 || amount <= StaticDeclarations.DUE_AMOUNT) {
                                StaticDeclarations.AMOUNT_TO_CHARGE = amount;
                                ((MainActivity) getActivity()).inputMethodManager.hideSoftInputFromWindow(okButton.getWindowToken(), 0);
                                // The click goes through guiEvents, so the credit panel and
                                // payWithCard use the new AMOUNT_TO_CHARGE.
                                ivCreditCardLayout.performClick();
                            } else {
                                ((MainActivity) getActivity()).showCustomToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.you_can_not_charge_more_than_due_amount), -1, true);
                            }
                            postSplitPaymentDialog.dismiss();
                        } catch (Exception e) {
                            String exceptionString = "[Exception in TripPaymentFragment:showPostSplitPaymentDialog] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                            StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                            postSplitPaymentDialog.dismiss();
                        }
                    });
                    // Clearing AMOUNT_TO_CHARGE makes later screens fall back to DUE_AMOUNT. For a
                    // prepay sale the prepay amount is cleared too, and the home fragment is shown
                    // unless isMeterON is 2.
                    btnCancelDialog.setOnClickListener(v -> {
                        StaticDeclarations.AMOUNT_TO_CHARGE = 0;
                        if (StaticDeclarations.tripData.getPrePaySaleAmount() > 0) {
                            StaticDeclarations.tripData.setPrePaySaleAmount(0);
                            if (((MainActivity) getActivity()).isMeterON != 2) {
                                ((MainActivity) getActivity()).showFragment(HomeFragment.TAG);
                            }
                        }
                        ((MainActivity) getActivity()).inputMethodManager.hideSoftInputFromWindow(btnCancelDialog.getWindowToken(), 0);
                        postSplitPaymentDialog.dismiss();
                    });
                    postSplitPaymentDialog.show();
                } catch (Exception e) {
                    String exceptionString = "[Exception in TripPaymentFragment:showPostSplitPaymentDialog] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                    StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                }
            });
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Builds the keypad dialog on first use, or after Enter or close cleared it, and shows it
     * filled with the current TIP. setCancelable(false) keeps back from dismissing it, it takes
     * 90% of each screen dimension, and each key and the amount field send clicks and long clicks
     * back to this fragment.
     */
    private void showCustomTipDialog() {
        if (getActivity() != null) {
            try {
                if (tipDialog == null) {
                    tipDialog = new Dialog(getActivity());
                    tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    tipDialog.setContentView(R.layout.dialog_tip);
                    tipDialog.setCancelable(false);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    (getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int width = (int) (displayMetrics.widthPixels * 0.90);
                    int height = (int) (displayMetrics.heightPixels * 0.90);
                    if (tipDialog.getWindow() != null)
                        tipDialog.getWindow().setLayout(width, height);
                    etTipDialogVal = tipDialog.findViewById(R.id.etTipDialogVal);
                    btn1 = tipDialog.findViewById(R.id.btn1);
                    btn2 = tipDialog.findViewById(R.id.btn2);
                    btn3 = tipDialog.findViewById(R.id.btn3);
                    btn4 = tipDialog.findViewById(R.id.btn4);
                    btn5 = tipDialog.findViewById(R.id.btn5);
                    btn6 = tipDialog.findViewById(R.id.btn6);
                    btn7 = tipDialog.findViewById(R.id.btn7);
                    btn8 = tipDialog.findViewById(R.id.btn8);
                    btn9 = tipDialog.findViewById(R.id.btn9);
                    btnZero = tipDialog.findViewById(R.id.btnZero);
                    btnDot = tipDialog.findViewById(R.id.btnDot);
                    btnClear = tipDialog.findViewById(R.id.btnClear);
                    ImageView iv_close = tipDialog.findViewById(R.id.iv_close); // cancel button.
                    btnEnter = tipDialog.findViewById(R.id.btnEnter);   //done
                    btnClear.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.clear_tip));
                    etTipDialogVal.setOnClickListener(this);
                    btn1.setOnClickListener(this);
                    btn2.setOnClickListener(this);
                    btn3.setOnClickListener(this);
                    btn4.setOnClickListener(this);
                    btn5.setOnClickListener(this);
                    btn6.setOnClickListener(this);
                    btn7.setOnClickListener(this);
                    btn8.setOnClickListener(this);
                    btn9.setOnClickListener(this);
                    btnZero.setOnClickListener(this);
                    btnDot.setOnClickListener(this);
                    btnClear.setOnClickListener(this);
                    iv_close.setOnClickListener(this);
                    btnEnter.setOnClickListener(this);

                    etTipDialogVal.setOnLongClickListener(this);
                    btn1.setOnLongClickListener(this);
                    btn2.setOnLongClickListener(this);
                    btn3.setOnLongClickListener(this);
                    btn4.setOnLongClickListener(this);
                    btn5.setOnLongClickListener(this);
                    btn6.setOnLongClickListener(this);
                    btn7.setOnLongClickListener(this);
                    btn8.setOnLongClickListener(this);
                    btn9.setOnLongClickListener(this);
                    btnZero.setOnLongClickListener(this);
                    btnDot.setOnLongClickListener(this);
                    btnClear.setOnLongClickListener(this);
                    iv_close.setOnLongClickListener(this);
                    btnEnter.setOnLongClickListener(this);

                    // Works like the split watcher but keeps the currency symbol in front: "$1.50"
                    // followed by 5 becomes "$15.05". The cursor is put after the digits and point
                    // plus one place for the symbol, which is the text end for a one-character
                    // symbol.
                    etTipDialogVal.addTextChangedListener(new TextWatcher() {

                        private boolean isTipTxtChange = true;

                        @Override
                        public void beforeTextChanged(CharSequence sItems, int start,
                                                      int count, int after) {
                        }

                        // Switches Enter between Done and Skip by parsing the text after the
                        // symbol; a positive amount shows Done. A parse failure is logged and
                        // shown as a toast.
                        @Override
                        public void onTextChanged(CharSequence sItems, int start,
                                                  int before, int count) {
                            try {
                                double item = Double.parseDouble(sItems.toString().substring(StaticDeclarations.CURRENCY_SYMBOL.length()));
                                if (item > 0)
                                    btnEnter.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.done));
                                else
                                    btnEnter.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.skip));
                            } catch (Exception e) {
                                String exceptionString = "[Exception in TripPaymentFragment:showCustomTipDialog:onTextChanged:Parsing Error] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                if (s.length() > 0) {
                                    String str = s.toString();
                                    String text = "";

                                    // The point and the currency symbol are removed together:
                                    // "$0.007" becomes "0007".
                                    if (str.contains(".")) {
                                        str = str.substring(StaticDeclarations.CURRENCY_SYMBOL.length(), str.lastIndexOf('.')) + str.substring(str.lastIndexOf('.') + 1); //Hide previous amount decimal point.
                                    }

                                    // Only one leading zero goes per pass, so "0007" becomes
                                    // "007", formatted as 0.07.
                                    if (str.toCharArray().length > 0 && str.charAt(0) == '0') {
                                        for (int i = 1; i < str.toCharArray().length; i++) {
                                            text = text + str.charAt(i);
                                        }
                                        str = text;
                                    }

                                    if (str.toCharArray().length == 1) {
                                        text = "0.0" + str;
                                    } else if (str.toCharArray().length == 2) {
                                        text = "0." + str;
                                    } else if (str.toCharArray().length > 2) {
                                        text = str.substring(0, str.toCharArray().length - 2) + "." + str.substring(str.toCharArray().length - 2, str.toCharArray().length);
                                    } else {
                                        text = "0.00"; // in case of neither of condition meets,make it default 0.00.
                                    }
                                    // The flag alternates on each call: the call that writes sets
                                    // it to false, and the call caused by that write sets it back
                                    // to true without writing, which ends the loop.
                                    if (isTipTxtChange) {
                                        isTipTxtChange = false;
                                        etTipDialogVal.setText(StaticDeclarations.CURRENCY_SYMBOL + text);
                                        etTipDialogVal.setSelection(text.length() + 1);
                                    } else {
                                        isTipTxtChange = true;
                                    }
                                } else {
                                    s.append(StaticDeclarations.CURRENCY_SYMBOL + 0.00);
                                }
                            } catch (NumberFormatException e) {
                                String exceptionString = "[Exception in TripPaymentFragment:showCustomTipDialog] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                            }
                        }
                    });
                }
                // The dialog is shown if not already visible and then filled with TIP; TIP 2.5
                // gives "$2.50", which the watcher reformats to itself.
                if (tipDialog != null)
                    if (!tipDialog.isShowing()) {
                        tipDialog.show();
                    }
                etTipDialogVal.setText(StaticDeclarations.CURRENCY_SYMBOL + String.format(Locale.US, "%.2f", StaticDeclarations.TIP));

            } catch (Exception e) {
                String exceptionString = "[Exception in TripPaymentFragment:showCustomTipDialog] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Recomputes DUE_AMOUNT and refreshes the amount displays on the UI thread. DUE_AMOUNT is
     * TOTAL_FARE minus PAID_AMOUNT, where on a credit trip PAID_AMOUNT is first reduced by
     * paidSurcharge, rounded to cents: TOTAL 30.00, PAID 20.60 and paidSurcharge 0.60 give DUE
     * 10.00.
     */
    public void setPaymentAmount() {

        if (getActivity() != null) {
            requireActivity().runOnUiThread(() -> {
                try {
                    // With no tripData, DUE_AMOUNT keeps its previous value.
                    if (StaticDeclarations.tripData != null)
                        StaticDeclarations.DUE_AMOUNT = Math.round((StaticDeclarations.TOTAL_FARE - (StaticDeclarations.PAID_AMOUNT - (StaticDeclarations.tripData.getPaymentMethod().equalsIgnoreCase("credit") ? paidSurcharge : 0))) * 100d) / 100d;


                    // The displays are only updated when the trip detail fragment and its paid
                    // label exist; otherwise only DUE_AMOUNT changes, and surchargeAmount and
                    // calculatedFare keep their old values.
                    if (((MainActivity) getActivity()).tripdetailFragment != null && ((MainActivity) getActivity()).tripdetailFragment.tvTripDetailAmountPaidLbl != null) {
                        ((MainActivity) getActivity()).tripdetailFragment.tvTripDetailAmountPaidVal.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.PAID_AMOUNT));
                        ((MainActivity) getActivity()).tripdetailFragment.tvTripDetailBalDueVal.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.DUE_AMOUNT));

                        // A positive AMOUNT_TO_CHARGE, set by a split or prepay sale, is shown
                        // instead of the balance.
                        double amount = StaticDeclarations.AMOUNT_TO_CHARGE > 0 ? StaticDeclarations.AMOUNT_TO_CHARGE : StaticDeclarations.DUE_AMOUNT;

                        String total_amount = String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, amount);
                        tvTotalVal1.setText(total_amount);
                        tvTotalVal2.setText(total_amount);
                        tvCashAmount.setText("(" + total_amount + ")");
                        MainActivity.getInstance().tripdetailFragment.tvPayCashAmount.setText(total_amount);
                        // The surcharge is the trip's percentage of that amount: 3 percent of
                        // 10.00 gives 0.30 and calculatedFare 10.30. A zero amount skips this,
                        // leaving the credit labels and calculatedFare as they were.
                        if (StaticDeclarations.tripData != null && amount > 0) {
                            surchargeAmount = (float) (StaticDeclarations.tripData.getPaymentSurcharge() / 100f * amount);
                            calculatedFare = amount + (StaticDeclarations.tripData != null ? surchargeAmount : 0);
                            tvCreditAmount.setText("(" + StaticDeclarations.CURRENCY_SYMBOL + String.format(Locale.US, "%.2f", calculatedFare) + ")");
                            MainActivity.getInstance().tripdetailFragment.tvPayCreditAmount.setText(StaticDeclarations.CURRENCY_SYMBOL + String.format(Locale.US, "%.2f", calculatedFare));
                        }

                    }
                } catch (Exception e) {
                    String exceptionString = "[Exception in TripPaymentFragment:setPaymentAmount] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                    StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                }
            });
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Starts a card-reader sale once the SDK is connected, the swiper ready and the session
     * renewed. While a battery check runs it retries every 2 seconds; with no renewed session it
     * asks MainActivity to maintain the session instead. When ready it shows the swipe screen and
     * sends the sale 6 seconds later, with the result going to
     * IngenicoCreditSaleTransactionCallbackImpl.
     */
    public void payWithCard() {
        if (getActivity() != null) {
            try {
                if (StaticDeclarations.IS_INGENICO_CONNECTED && StaticDeclarations.IS_SWIPER_READY) {
                    if (!StaticDeclarations.isBatteryCheckCall) {
                        StaticDeclarations.ingenicoSdk.onLoadingFinish();
                        StaticDeclarations.ingenicoSdk.ingenicoWaitingDialogFinish();
                        // Set before the session check, so it is also set on the
                        // maintainIngenicoSession path; the voucher path and cashButtonClicked
                        // read it to cancel a running read.
                        StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS = true;
                        if (StaticDeclarations.isSessionRenewed) {
                            // Speaker, overlay, cancel button and amount label are set up before
                            // the spoken prompt; the amount shown is calculatedFare, the charge
                            // plus surcharge.
                            StaticFunctions.setLoudSpeaker(true);
                            ((MainActivity) getActivity()).tvSwipeTitle.setText(Html.fromHtml(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_swipe_card_to_pay_for_trip, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.insert_tap), StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.to_Pay))));
                            ((MainActivity) getActivity()).btnSwipeCancel.setVisibility(View.INVISIBLE);
                            ((MainActivity) getActivity()).swipeOverlay.setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).showSwipeCancelButton();
                            StaticDeclarations.ingenicoSdk.ingenicoWaitingDialogFinish();
                            ((MainActivity) getActivity()).tvPaymentAmountLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_charge_credit_amount_title));
                            ((MainActivity) getActivity()).tvPaymentAmountVal.setText("(" + StaticDeclarations.CURRENCY_SYMBOL + String.format(Locale.US, "%.2f", calculatedFare) + ")");
                            ((MainActivity) getActivity()).llSwipeScreenPaymentLayout.setVisibility(View.VISIBLE);

                            BackSeatStatus.statusMsg = "Ask PAX to Insert, Swipe or Tap to Pay";
                            StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swipe_insert_tap_to_pay_after_beep));

                            payWithCardHandler.removeCallbacks(payWithCardRunnable);
                            payWithCardRunnable = () -> {
                                payWithCardHandler.removeCallbacks(payWithCardRunnable);
                                if (!StaticDeclarations.isBatteryCheckCall) {
                                    if (StaticDeclarations.audioManager.isWiredHeadsetOn()) {
                                        StaticFunctions.setLoudSpeaker(false);
                                    }
                                    // Charge and surcharge are recomputed when the request is
                                    // sent, since AMOUNT_TO_CHARGE or DUE_AMOUNT may have changed
                                    // during the delay; surchargeAmount keeps this value for
                                    // ingenicoLogResult.
                                    double payingAmount = StaticDeclarations.AMOUNT_TO_CHARGE > 0 ? StaticDeclarations.AMOUNT_TO_CHARGE : StaticDeclarations.DUE_AMOUNT;
                                    surchargeAmount = (float) (payingAmount * (StaticDeclarations.tripData.getPaymentSurcharge() / 100f));
                                    // The SDK gets cents: paying 10.00 with a 3% surcharge gives
                                    // 0.30 and an amount of 1030, passed in both amount positions;
                                    // TIP 2.50 gives 250, passed on its own.
                                    int amount = (int) Math.round((payingAmount + surchargeAmount) * 100);
                                    int tip = (int) Math.round(StaticDeclarations.TIP * 100);
                                    StaticFunctions.WriteinLogFile("IngenicoTransactions", StaticDeclarations.tripData == null ? "" : "Confirmation No: " + StaticDeclarations.tripData.getConfirmationNumber() + "    Credit Payment request: Total:" + (amount / 100f) + " Tip:" + (tip / 100f) + "\n");
                                    // The currency code comes from
                                    // StaticDeclarations.currencyFormat, and a new callback object
                                    // is created for each sale.
                                    Ingenico.getInstance().payment().processCreditSaleTransactionWithCardReader(StaticDeclarations.ingenicoSdk.getCardSaleTransactionRequest(StaticDeclarations.currencyFormat.getCurrency().getCurrencyCode(), amount, amount, 0, "", tip), new IngenicoCreditSaleTransactionCallbackImpl());
                                } else {
                                    // A battery check that started during the delay reschedules
                                    // the whole payWithCard 2 seconds later, with isSessionRenewed
                                    // left as it is.
                                    payWithCardRunnable = this::payWithCard;
                                    payWithCardHandler.postDelayed(payWithCardRunnable, 2000);
                                }
                            };
                            payWithCardHandler.postDelayed(payWithCardRunnable, 6000);   // start the card read after 6 seconds
                        } else {
                            ((MainActivity) getActivity()).maintainIngenicoSession();
                        }
                    } else {
                        // A battery check in progress puts the whole call off: after 2 seconds
                        // isSessionRenewed is cleared and payWithCard runs again, which then goes
                        // through maintainIngenicoSession.
                        payWithCardHandler.removeCallbacks(payWithCardRunnable);
                        payWithCardRunnable = () -> {
                            StaticDeclarations.isSessionRenewed = false;
                            payWithCard();
                        };
                        StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_wait), true);
                        payWithCardHandler.postDelayed(payWithCardRunnable, 2000);
                    }
                } else {
                    ((MainActivity) getActivity()).ingenicoConnectionOrLoginIssue();
                }
            } catch (Exception e) {
                String exceptionString = "[Exception in TripPaymentFragment:payWithCard] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Handles a card sale result from the PCL reader, given as a JSON object keyed by tag strings.
     * Key "DFFF02" holds the result code: 1 is success, any other value failure. Success adds the
     * total to PAID_AMOUNT and reports it like an SDK sale; both outcomes go to performPaymentReq
     * and are described in a result dialog. A null response, or one without that key, is ignored.
     */
    public void handlePclSwipeResponse(JSONObject responseObject, TLV t) {
        if (getActivity() != null) {
            try {
                if (responseObject != null) {
                    if (responseObject.has("DFFF02")) {
                        int pclCode = responseObject.getInt("DFFF02");

                        if (pclCardResponseDialog != null && pclCardResponseDialog.isShowing()) {
                            pclCardResponseDialog.dismiss(); // Ensure only one dialog is open at a time
                            pclCardResponseDialog = null;
                        }
                        Context context = getActivity();

                        // A fresh dialog is built for each result and back cannot dismiss it; only
                        // OK closes it, clearing responseMessage and the label.
                        pclCardResponseDialog = new Dialog(context);
                        pclCardResponseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        pclCardResponseDialog.setContentView(R.layout.dialog_pcl_card_sale_response);
                        pclCardResponseDialog.setCancelable(false);

                        TextView tvPclResponseTitle = pclCardResponseDialog.findViewById(R.id.tvPclResponseTitle);
                        TextView tvPclResponseLbl = pclCardResponseDialog.findViewById(R.id.tvPclResponseLbl);
                        Button btnPclCardSaleOk = pclCardResponseDialog.findViewById(R.id.btnPclCardSaleOk);

                        responseMessage = ""; // Reset responseMessage
                        tvPclResponseLbl.setText("");
                        tvPclResponseTitle.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.sale_transaction_result));
                        btnPclCardSaleOk.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.btn_ok));

                        btnPclCardSaleOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (pclCardResponseDialog != null) {
                                    pclCardResponseDialog.dismiss();
                                    responseMessage = "";
                                    tvPclResponseLbl.setText("");
                                    pclCardResponseDialog = null;
                                }
                            }
                        });

                        // Turned false when the success path opens the signature or receipt
                        // screen, which then replaces the result dialog.
                        boolean isShowDialog = true;

                        if (pclCode == 1) {
                            // Each field falls back to an empty string or zero when its key is
                            // absent, and only non-empty text fields are added to the message
                            // below.
                            String authNumber = responseObject.has("DE") ? responseObject.getString("DE") : "";
                            String date = responseObject.has("9A") ? responseObject.getString("9A") : "";
                            String time = responseObject.has("9F21") ? responseObject.getString("9F21") : "";
                            String cardTechnology = responseObject.has("9F39") ? responseObject.getString("9F39") : "";
                            String panMasked = responseObject.has("DF5A") ? responseObject.getString("DF5A") : "";
                            String identificationNo = responseObject.has("42") ? responseObject.getString("42") : "";
                            String authType = responseObject.has("DFFF01") ? responseObject.getString("DFFF01") : "";
                            String authCode = responseObject.has("DFFF2D") ? responseObject.getString("DFFF2D") : "";
                            String receiptNo = responseObject.has("DFFF29") ? responseObject.getString("DFFF29") : "";
                            String commerce = responseObject.has("DFFF32") ? responseObject.getString("DFFF32") : "";
                            String pclResponseMessage = responseObject.has("DFFF2C") ? responseObject.getString("DFFF2C") : "";
                            // Amounts arrive in cents and are divided by 100. The total uses key
                            // "9F02" when present; otherwise it is fare plus tip plus extra, so
                            // 1850, 300 and 0 give 21.50.
                            double fare = responseObject.has("DFFF20") ? responseObject.getDouble("DFFF20") / 100 : 0;
                            double tip = responseObject.has("DFFF21") ? responseObject.getDouble("DFFF21") / 100 : 0;
                            double extra = responseObject.has("DFFF24") ? responseObject.getDouble("DFFF24") / 100 : 0;
                            double total = responseObject.has("9F02") ? responseObject.getDouble("9F02") / 100 : (fare + tip + extra);
                            String terminalID = responseObject.has("DFFF07") ? responseObject.getString("DFFF07") : "";
                            String receipt = responseObject.has("DFFF03") ? responseObject.getString("DFFF03") : "";

                            // Card number and type are only updated when the masked number has at
                            // least four characters; CreditCardType derives the type name from it.
                            if (panMasked.length() >= 4) {
                                CreditCardType creditCardType = CreditCardType.determineCreditCardType(panMasked);
                                String fullName = creditCardType.getFullName();
                                StaticDeclarations.tripData.setCardNumber(panMasked);
                                StaticDeclarations.tripData.setCardType(fullName);
                            }
                            StaticDeclarations.tripData.setAuthCode(authCode);
                            StaticDeclarations.cardType = StaticDeclarations.tripData.getCardType();
                            StaticDeclarations.tripData.setPaymentMethod("Credit");
                            StaticFunctions.WriteinLogFile("PaymentType", "handlePclSwipeResponse:Credit\n");
                            // The total is rounded to cents and added to PAID_AMOUNT, which is
                            // rounded again: PAID 10.00 plus 21.50 gives 31.50. This path adds
                            // nothing to paidSurcharge.
                            StaticDeclarations.AMOUNT_PAID_WITH_CARD = Double.parseDouble(String.format(Locale.US, "%.2f", total));
                            StaticFunctions.WriteinLogFile("IngenicoTransactions", "Confirmation No: " + StaticDeclarations.tripData.getConfirmationNumber() + "    Paid Amount: " + StaticDeclarations.AMOUNT_PAID_WITH_CARD + "\n");
                            StaticDeclarations.PAID_AMOUNT = Double.parseDouble(String.format(Locale.US, "%.2f", (StaticDeclarations.PAID_AMOUNT + StaticDeclarations.AMOUNT_PAID_WITH_CARD)));
                            StaticDeclarations.tripData.setPaidAmount(StaticDeclarations.PAID_AMOUNT);
                            // The PCL auth number becomes the shared transactionID sent in the
                            // front-seat message.
                            StaticDeclarations.transactionID = authNumber;

                            // DUE_AMOUNT is recomputed first, so owedAmount carries the new
                            // balance; the payment counts as final once PAID_AMOUNT reaches
                            // TOTAL_FARE.
                            setPaymentAmount();
                            boolean isFinalPayment = StaticDeclarations.PAID_AMOUNT >= StaticDeclarations.TOTAL_FARE;
                            sendPaymentProcessingToFrontSeat(true, isFinalPayment, StaticDeclarations.tripData.getCardBalance(), StaticDeclarations.AMOUNT_PAID_WITH_CARD, StaticDeclarations.DUE_AMOUNT, StaticDeclarations.tripData.getCardNumber()
                                    , StaticDeclarations.tripData.getCardExpiry(), StaticDeclarations.tripData.getPaymentMethod(), StaticDeclarations.tripData.getCardType(), StaticDeclarations.transactionID, StaticDeclarations.tripData.getAuthCode(), "Success", "handlePclSwipeResponse: ");

                            // The trip is kept in oldTripData before performPaymentReq records the
                            // sale with MainActivity; pending transactions are cleared afterwards.
                            StaticDeclarations.oldTripData = StaticDeclarations.tripData;
                            ((MainActivity) getActivity()).performPaymentReq(StaticDeclarations.tripData.getCardType(),
                                    "CREDIT", panMasked, authCode,
                                    StaticDeclarations.AMOUNT_PAID_WITH_CARD, "Ingenico", "SALE", "Transaction successful", 0);
                            ((MainActivity) getActivity()).clearPendingTransactions();

                            // The signature screen opens when the trip needs one or the card type
                            // equals one of the listed names exactly, case included; otherwise a
                            // fully paid trip goes to the receipt.
                            boolean isShowSignatureScreen = StaticDeclarations.tripData.isSignatureRequired() || StaticDeclarations.cardType.equals("AmericanExpress") || StaticDeclarations.cardType.equals("AMEX") || StaticDeclarations.cardType.equals("Discover") || StaticDeclarations.cardType.equals("MasterCard") || StaticDeclarations.cardType.equals("VISA") || StaticDeclarations.cardType.equals("JCB") || StaticDeclarations.cardType.equals("Diners") || StaticDeclarations.cardType.equals("Maestro");
                            if (isShowSignatureScreen) {
                                showSignatureScreen();
                                isShowDialog = false;
                            } else if (StaticDeclarations.PAID_AMOUNT >= StaticDeclarations.TOTAL_FARE) {
                                showPaymentReceipt(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1", "");
                                isShowDialog = false;
                            }

                            // The message is built as one labelled fragment per field, and the
                            // total, tip and extra amounts are always included with two decimals.
                            if (!authNumber.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.transaction_reference) + authNumber);
                            responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.authorized) + String.format(Locale.US, "%.2f", total));
                            responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.tip) + String.format(Locale.US, "%.2f", tip));
                            responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.extra) + String.format(Locale.US, "%.2f", extra));
                            if (!time.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.transaction_time) + time);
                            if (!date.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.transaction_date) + date);
                            if (!cardTechnology.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.card_technology) + cardTechnology);
                            if (!panMasked.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pan_masked) + panMasked);
                            if (!identificationNo.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.identification_no) + identificationNo);
                            if (!authType.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.auth_type) + authType);
                            if (!authCode.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.auth_code) + authCode);
                            if (!receiptNo.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.receipt_number) + receiptNo);
                            if (!commerce.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.commerce) + commerce);
                            if (!terminalID.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.terminal_id) + terminalID);
                            if (!pclResponseMessage.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pcl_response_message) + pclResponseMessage);
                            if (!receipt.isEmpty())
                                responseMessage += (StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.receipt) + receipt);

                            // The raw response is logged under PclSwiper.PclTag on both outcomes.
                            StaticFunctions.WriteinLogFile(PclSwiper.PclTag, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.success_response) + responseObject.toString() + "\n");
                        } else {
                            // On failure only the card number and type are updated;
                            // performPaymentReq records a zero-amount failed sale whose text holds
                            // the failure message built so far.
                            String panMasked = responseObject.has("DF5A") ? responseObject.getString("DF5A") : "";
                            if (panMasked.length() >= 4) {
                                CreditCardType creditCardType = CreditCardType.determineCreditCardType(panMasked);
                                String fullName = creditCardType.getFullName();
                                StaticDeclarations.tripData.setCardNumber(panMasked);
                                StaticDeclarations.tripData.setCardType(fullName);
                            }
                            responseMessage += StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pcl_card_sale_failed);

                            StaticDeclarations.oldTripData = StaticDeclarations.tripData;
                            ((MainActivity) getActivity()).performPaymentReq(StaticDeclarations.tripData.getCardType(),
                                    "CREDIT", "", "",
                                    0, "Ingenico", "SALE", "Transaction failed: " + responseMessage, 0);

                            StaticFunctions.WriteinLogFile(PclSwiper.PclTag, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.failure_response) + responseObject.toString() + "\n");
                        }

                        // Key "DFFF34" may hold a nested JSON object whose fields are appended to
                        // the message for either outcome. Text that is not a JSON object makes the
                        // length check throw outside the inner try, so the outer catch logs it and
                        // no dialog is shown.
                        if (responseObject.has("DFFF34")) {
                            String additionalData = responseObject.getString("DFFF34");
                            if (new JSONObject(additionalData).length() > 0) {
                                try {
                                    String adcData = responseObject.getString("DFFF34");
                                    JSONObject jsonObject = new JSONObject(adcData);
                                    String merchantName = jsonObject.has("DF21") ? jsonObject.getString("DF21") : "";
                                    String other = jsonObject.has("DF25") ? jsonObject.getString("DF25") : "";
                                    String commerce = responseObject.has("DFFF32") ? responseObject.getString("DFFF32") : "";
                                    String message = responseObject.has("DFFF2C") ? responseObject.getString("DFFF2C") : "";

                                    if (!merchantName.isEmpty()) {
                                        responseMessage += StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.merchant_name) + merchantName;
                                    }
                                    if (!other.isEmpty()) {
                                        responseMessage += StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pcl_other) + other;
                                    }
                                    if (!commerce.isEmpty()) {
                                        responseMessage += StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.commerce) + commerce;
                                    }
                                    if (!message.isEmpty()) {
                                        responseMessage += StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pcl_response_message) + message;
                                    }

                                    StaticFunctions.WriteinLogFile(PclSwiper.PclTag, "Failure Response:Merchant Name: " + merchantName + "\n Other Value: " + other + "\n");
                                } catch (Exception e) {
                                    String exception = "[Exception in TripPaymentFragment:handlePclSwipeResponse:ADDITIONAL_DATA_CONTAINER] \n[" + e.toString() + "]";
                                    StaticFunctions.WriteinLogFile(PclSwiper.PclTag, exception + "\n");
                                }
                            }
                        }
                        tvPclResponseLbl.setText(responseMessage);

                        // The dialog is shown only when neither signature nor receipt opened and
                        // this screen is the one in view.
                        if (pclCardResponseDialog != null && !pclCardResponseDialog.isShowing() && isShowDialog && StaticDeclarations.fragmentInView.equalsIgnoreCase(TAG)) {
                            pclCardResponseDialog.show();
                        }
                    }
                }
            } catch (Exception e) {
                String exception = "[Exception in TripPaymentFragment:handlePclSwipeResponse] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile(PclSwiper.PclTag, exception + "\n");
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Applies an SDK sale result. Success needs response code 0 and a transaction id: it records
     * card details, adds the authorized amount to PAID_AMOUNT and the surcharge to paidSurcharge,
     * reports to the front seat or icabbi, and opens the signature or receipt screen. A failure is
     * handled only while this screen is in view; it is recorded, then retried for code 6002 or
     * shown in a dialog with the SDK connection flags cleared.
     */
    private void ingenicoLogResult(int responseCode, TransactionResponse transactionResponse) {                                         //    handles the result of every card sale transaction
        if (getActivity() != null) {
            // A null response does nothing at all.
            if (transactionResponse != null)
                try {

                    if (StaticDeclarations.tripData == null)
                        StaticDeclarations.tripData = new TripData();

                    // The transaction id comes from the response, falling back to the client id;
                    // when both are empty the previous shared transactionID stays.
                    if (!TextUtils.isEmpty(transactionResponse.getTransactionId())) {
                        StaticDeclarations.transactionID = transactionResponse.getTransactionId();
                    } else if (!TextUtils.isEmpty(transactionResponse.getClientTransactionId())) {
                        StaticDeclarations.transactionID = transactionResponse.getClientTransactionId();
                    }


                    if (transactionResponse.getPosEntryMode() == POSEntryMode.ContactEMV) {   //  EMV Insert
                        // For an inserted EMV card still in the reader, a remove-card prompt is
                        // spoken 700 ms later unless a battery check is running then, and only
                        // then is isCardInserted cleared.
                        if (((MainActivity) getActivity()).isCardInserted) {    // card is still inserted: ask to remove it
                            new Handler().postDelayed(() -> {
                                if (!StaticDeclarations.isBatteryCheckCall) {
                                    StaticFunctions.setLoudSpeaker(true);
                                    StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_remove_card));
                                    if (getActivity() != null)
                                        ((MainActivity) getActivity()).isCardInserted = false;
                                }
                            }, 700);
                        }
                    }
                    // The request flags are cleared and the overlay hidden for every non-null
                    // result, success or not, before the branches below.
                    StaticDeclarations.IS_CREDIT_CARD_REQUEST = false;
                    StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS = false;
                    StaticDeclarations.IS_PREPAID_CARD_REQUEST = false;
                    ((MainActivity) getActivity()).swipeOverlay.setVisibility(View.GONE);

                    StaticFunctions.WriteinLogFile("IngenicoTransactions", "Swipe Result: responseCode: " + StaticDeclarations.ingenicoSdk.getResponseCodeString(responseCode) + "\nResponse Message: " + transactionResponse.toString() + "\n");
                    if (responseCode == 0 && !TextUtils.isEmpty(StaticDeclarations.transactionID)) {

                        String cardNumber = transactionResponse.getRedactedCardNumber(), authCode = transactionResponse.getAuthCode();

                        // tripData takes the card details from the response, and its payment
                        // method becomes "Credit", which setPaymentAmount reads to subtract
                        // paidSurcharge.
                        StaticDeclarations.tripData.setCardType(transactionResponse.getCardType().toString());
                        StaticDeclarations.tripData.setAuthCode(authCode);
                        StaticDeclarations.tripData.setCardNumber(cardNumber);
                        StaticDeclarations.tripData.setCardExpiry(transactionResponse.getCardExpirationDate());
                        StaticDeclarations.cardType = StaticDeclarations.tripData.getCardType();
                        StaticDeclarations.tripData.setPaymentMethod("Credit");
                        StaticFunctions.WriteinLogFile("PaymentType", "ingenicoLogResult:Credit\n");

                        // The authorized amount is in cents: 3090 becomes 30.90. From a PAID of 0
                        // with TOTAL_FARE 30.00 and a surcharge of 0.90 on this sale, PAID becomes
                        // 30.90, paidSurcharge 0.90, and setPaymentAmount gives DUE 30.00 − (30.90
                        // − 0.90) = 0.00.
                        StaticDeclarations.AMOUNT_PAID_WITH_CARD = Double.parseDouble(String.format(Locale.US, "%.2f", transactionResponse.getAuthorizedAmount() / 100d));  //  assigning the paying amount

                        StaticFunctions.WriteinLogFile("IngenicoTransactions", "Confirmation No: " + StaticDeclarations.tripData.getConfirmationNumber() + "    Paid Amount: " + StaticDeclarations.AMOUNT_PAID_WITH_CARD + "\n");
                        StaticDeclarations.PAID_AMOUNT = Double.parseDouble(String.format(Locale.US, "%.2f", (StaticDeclarations.PAID_AMOUNT + StaticDeclarations.AMOUNT_PAID_WITH_CARD)));
                        StaticDeclarations.tripData.setPaidAmount(StaticDeclarations.PAID_AMOUNT);
                        // The sale's surcharge is saved before setPaymentAmount recomputes
                        // surchargeAmount for the new, smaller balance.
                        float saleSurcharge = surchargeAmount;
                        paidSurcharge += saleSurcharge;
                        // Cleared first so setPaymentAmount shows the balance rather than the
                        // split amount.
                        StaticDeclarations.AMOUNT_TO_CHARGE = 0.0;
                        setPaymentAmount();
                        // A prepay sale sets the trip's pay status to "2", which later sends
                        // showPaymentSelection to the home fragment, and reports the prepay result
                        // to the front seat.
                        if (StaticDeclarations.tripData.getPrePaySaleAmount() > 0) {

                            StaticDeclarations.tripData.setTripPayStatus("2");
                            ((MainActivity) getActivity()).tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                            ((MainActivity) getActivity()).tripdetailFragment.tvTripDetailBalDueVal.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.DUE_AMOUNT));
                            sendPrePaySaleResponseToFrontSeat(StaticDeclarations.ingenicoSdk.getResponseCodeString(transactionResponse.getResponseCode()), true);
                            StaticDeclarations.oldTripData = StaticDeclarations.tripData;
                            ((MainActivity) getActivity()).performPaymentReq(transactionResponse.getCardType().toString(), "CREDIT", cardNumber, authCode,
                                    StaticDeclarations.AMOUNT_PAID_WITH_CARD, "Ingenico", "SALE", "Transaction successful", saleSurcharge);

                        } else {
                            // After a regular sale the next charge defaults to the remaining
                            // balance. Only with no ITC_DIM_ADDRESS and a live icabbi connection
                            // does the payment go there; otherwise the front seat gets it, marked
                            // final once PAID_AMOUNT reaches TOTAL_FARE.
                            StaticDeclarations.AMOUNT_TO_CHARGE = StaticDeclarations.DUE_AMOUNT;
                            if (AppConstants.ITC_DIM_ADDRESS == null && ((MainActivity) getActivity()).icabbi != null && ((MainActivity) getActivity()).icabbi.isConnectionAlive()) { //    Sending Payment details to ICabbi
                                ((MainActivity) getActivity()).icabbi.sendPaymentData(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getPaymentMethod() : "", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getAuthCode() : "", StaticDeclarations.TIP, StaticDeclarations.AMOUNT_PAID_WITH_CARD, StaticDeclarations.emailVal);
                            } else {
                                sendPaymentProcessingToFrontSeat(true, StaticDeclarations.PAID_AMOUNT >= StaticDeclarations.TOTAL_FARE, StaticDeclarations.tripData.getCardBalance(), StaticDeclarations.AMOUNT_PAID_WITH_CARD, StaticDeclarations.DUE_AMOUNT, StaticDeclarations.tripData.getCardNumber()
                                        , StaticDeclarations.tripData.getCardExpiry(), StaticDeclarations.tripData.getPaymentMethod(), StaticDeclarations.tripData.getCardType(), StaticDeclarations.transactionID, StaticDeclarations.tripData.getAuthCode(), "Success", "ingenicoLogResult: ");
                            }

                            // The trip counts as fully paid once nothing is left due; any
                            // remaining balance sends the user back to payment selection.
                            if (StaticDeclarations.DUE_AMOUNT <= 0) {
                                // full payment is completed here
                            } else {
                                btnPaymentType1.performClick();
                            }
                            StaticDeclarations.oldTripData = StaticDeclarations.tripData;
                            ((MainActivity) getActivity()).performPaymentReq(transactionResponse.getCardType().toString(),
                                    "CREDIT", transactionResponse.getRedactedCardNumber(), authCode,
                                    StaticDeclarations.AMOUNT_PAID_WITH_CARD, "Ingenico", "SALE", "Transaction successful", saleSurcharge);
                        }
                        ((MainActivity) getActivity()).clearPendingTransactions();

                        // Same signature rule as the PCL path with its own list of card names; a
                        // trip that needs no signature and is fully paid goes to the receipt, and
                        // any other case opens neither.
                        if (StaticDeclarations.tripData.isSignatureRequired() || StaticDeclarations.cardType.equals("AMEX") || StaticDeclarations.cardType.equals("Discover") || StaticDeclarations.cardType.equals("MasterCard") || StaticDeclarations.cardType.equals("VISA") || StaticDeclarations.cardType.equals("JCB") || StaticDeclarations.cardType.equals("Diners") || StaticDeclarations.cardType.equals("Maestro")) {
                            showSignatureScreen();
                        } else if (StaticDeclarations.PAID_AMOUNT >= StaticDeclarations.TOTAL_FARE) {
                            showPaymentReceipt(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1", "");
                        }
                    } else if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TAG)) {
                        // An Unknown card type is replaced by one derived from a masked number of
                        // at least four characters, which is also stored in tripData.
                        String messageValue, cardType = transactionResponse.getCardType().toString();
                        if (cardType.equals(CardType.Unknown.toString()) && transactionResponse.getRedactedCardNumber().length() >= 4) {
                            CreditCardType creditCardType = CreditCardType.determineCreditCardType(transactionResponse.getRedactedCardNumber());
                            String fullName = creditCardType.getFullName();
                            cardType = fullName;

                            StaticDeclarations.tripData.setCardNumber(transactionResponse.getRedactedCardNumber());
                            StaticDeclarations.tripData.setCardType(cardType);
                        }

                        // The failure text takes the SDK clerk display text when it is present, and otherwise
                        // the numeric transaction response code.
                        messageValue = "Transaction failed: " + (transactionResponse.clerkDisplay == null ? String.valueOf(transactionResponse.getTransactionResponseCode()) : transactionResponse.clerkDisplay.trim());

                        // The failure is recorded with a zero amount and the text built above.
                        StaticDeclarations.oldTripData = StaticDeclarations.tripData;
                        ((MainActivity) getActivity()).performPaymentReq(cardType, "CREDIT", transactionResponse.getRedactedCardNumber(), "",
                                0, "Ingenico", "SALE", messageValue, 0);

                        // Code 6002 clears the session flag and calls payWithCard again, which
                        // renews the session through maintainIngenicoSession before reading; no
                        // dialog is shown.
                        if (responseCode == 6002) {
                            StaticDeclarations.isSessionRenewed = false;
                            StaticDeclarations.IS_CREDIT_CARD_REQUEST = true;
                            payWithCard();
                        } else {
                            Log.e("ingenicoSdk: ", "Error Response Code: " + responseCode);
                            String logMessage = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.card_sale_failed);
                            StaticFunctions.WriteinLogFile("IngenicoTransactions", StaticDeclarations.tripData == null ? "" : "Confirmation No: " + StaticDeclarations.tripData.getConfirmationNumber() + "    " + logMessage + ": " + StaticDeclarations.ingenicoSdk.getResponseCodeString(responseCode) + "\n");

                            StaticFunctions.accessibilityTextToSpeech(logMessage);
                            BackSeatStatus.statusMsg = logMessage + ": " + StaticDeclarations.ingenicoSdk.getResponseCodeString(responseCode);

                            // A failed prepay sale is abandoned: its amount is cleared and the
                            // home fragment shown.
                            if (StaticDeclarations.tripData.getPrePaySaleAmount() > 0) {
                                StaticDeclarations.tripData.setPrePaySaleAmount(0);
                                ((MainActivity) getActivity()).showFragment(HomeFragment.TAG);
                            }

                            sendPrePaySaleResponseToFrontSeat(StaticDeclarations.ingenicoSdk.getResponseCodeString(responseCode), false);
                            // The dialog shows the clerk text, the auth code and the authorized
                            // amount string as the response gives them.
                            ingenicoResponseDialog(logMessage, transactionResponse.clerkDisplay, transactionResponse.getAuthCode(), transactionResponse.getAuthorizedAmount().toString(), "Paid Amount:");
                            // With these flags cleared, the next payWithCard or postAuthRequest
                            // goes to ingenicoConnectionOrLoginIssue until they are set again.
                            StaticDeclarations.IS_INGENICO_CONNECTED = false;
                            StaticDeclarations.IS_SWIPER_READY = false;
                            StaticDeclarations.isSetupRoamSDKCalled = false;
                        }
                    }


                    // After a magnetic-stripe swipe the loudspeaker is turned on 700 ms later; the
                    // conditions are checked before posting and again when the delay ends, so a
                    // device setup or battery check started meanwhile prevents it.
                    if (transactionResponse.getPosEntryMode() == POSEntryMode.MagStripe) {  //   MagStripe Swipe
                        if (!StaticDeclarations.isDeviceSetupCall && !StaticDeclarations.isBatteryCheckCall) {
                            new Handler().postDelayed(() -> {
                                if (!StaticDeclarations.isDeviceSetupCall && !StaticDeclarations.isBatteryCheckCall) {
                                    StaticFunctions.setLoudSpeaker(true);
                                }
                            }, 700);
                        }
                    }

                } catch (Exception e) {
                    String exceptionString = "[Exception in TripPaymentFragment:ingenicoLogResult] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Reports a prepay sale result to the front seat as JSON in a Message whose what field repeats
     * the message type. Nothing is sent when backseatServiceMessenger is null, and a
     * RemoteException from send is caught and logged.
     */
    private void sendPrePaySaleResponseToFrontSeat(String responseMessage, boolean isSuccess) {
        if (getActivity() != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("isSuccess", isSuccess);
                json.put("responseMessage", responseMessage);
                json.put("paidAmount", StaticDeclarations.tripData.getPaidAmount());
                json.put("serviceID", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getServiceID() : "-1");
                json.put("authCode", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getAuthCode() : "");
                json.put("cardNo", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getCardNumber() : "");
                json.put("cardType", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getCardType() : "");
                // This is the trip's cached transaction id, not the shared transactionID of the
                // latest sale.
                json.put("transactionId", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getCachedTransactionId() : "");
                json.put("MessageType", MsgType.SEND_PRE_PAY_SALE_RESPONSE);
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgType.SEND_PRE_PAY_SALE_RESPONSE;
                    msg.obj = json.toString();
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(msg);
                }
            } catch (Exception e) {
                String exceptionString = "[Exception in TripPaymentFragment:sendPrePaySaleResponseToFrontSeat] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Shows a non-cancelable dialog with an SDK result, replacing any earlier one, and closes it
     * by itself after 60 seconds. authAmount must parse as a double; otherwise the catch logs the
     * error and the dialog is not shown.
     */
    public void ingenicoResponseDialog(String title, String response, String approvalCode, String authAmount, String ingenicoAuthAmntLbl) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        try {
                            if (cardResponseDialog != null && cardResponseDialog.isShowing()) {
                                cardResponseDialog.dismiss(); // Ensure only one dialog is open at a time
                            }

                            cardResponseDialog = new Dialog(getActivity());
                            cardResponseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            cardResponseDialog.setContentView(R.layout.dialog_ingenico_sale_response);
                            cardResponseDialog.setCancelable(false);

                            TextView tvIngenicoResponseTitle = cardResponseDialog.findViewById(R.id.tvIngenicoResponseTitle);
                            TextView tvIngenicoResponseValue = cardResponseDialog.findViewById(R.id.tvIngenicoResponseValue);

                            TextView ApprovalCodeValue = cardResponseDialog.findViewById(R.id.ApprovalCodeValue);
                            TextView tvIngenicoAmntLbl = cardResponseDialog.findViewById(R.id.tvIngenicoAuthAmntLbl);
                            TextView tvIngenicoAmntValue = cardResponseDialog.findViewById(R.id.tvIngenicoAuthAmntValue);
                            Button btnIngenicoOk = cardResponseDialog.findViewById(R.id.btnIngenicoOk);

                            tvIngenicoAmntLbl.setText(ingenicoAuthAmntLbl);
                            tvIngenicoResponseTitle.setText(title);
                            tvIngenicoResponseValue.setText(response);
                            ApprovalCodeValue.setText(approvalCode);
                            tvIngenicoAmntValue.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, Double.parseDouble(authAmount)));

                            // OK dismisses the dialog, hides the swipe overlay, clicks
                            // MainActivity's swipe cancel button and cancels the auto-close task.
                            btnIngenicoOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (cardResponseDialog != null) {
                                        cardResponseDialog.dismiss();

                                        cardResponseDialog = null;
                                    }
                                    ((MainActivity) getActivity()).swipeOverlay.setVisibility(View.GONE);
                                    ((MainActivity) getActivity()).btnSwipeCancel.performClick();
                                    if (ingenicoResponseDialogTimerTask != null) {
                                        ingenicoResponseDialogTimerTask.cancel();
                                        ingenicoResponseDialogScheduler.purge();
                                    }
                                }
                            });

                            // Keeps one auto-close task pending: the earlier task is cancelled and
                            // purged from the Timer queue before a new one is scheduled.
                            if (ingenicoResponseDialogTimerTask != null) {
                                ingenicoResponseDialogTimerTask.cancel();
                                ingenicoResponseDialogScheduler.purge();
                            }
                            // The task runs on the Timer's thread, so it posts to the UI thread
                            // before clicking OK; if the fragment is detached by then, nothing
                            // happens.
                            ingenicoResponseDialogTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivity() != null)
                                                    btnIngenicoOk.performClick();
                                            }
                                        });
                                    }
                                }
                            };
                            // Once onDestroy has cancelled the Timer, schedule throws
                            // IllegalStateException, which the catch logs, and the dialog is then
                            // not shown.
                            ingenicoResponseDialogScheduler.schedule(ingenicoResponseDialogTimerTask, 60000);//60 sec auto close
                            if (cardResponseDialog != null)
                                if (!cardResponseDialog.isShowing()) {
                                    cardResponseDialog.show();
                                }
                        } catch (Exception e) {
                            String exceptionString = "[Exception in TripPaymentFragment:ingenicoResponseDialog] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                        }
                    } else {
                        StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
                        StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Sends TIP as a two-decimal string, so 2.5 goes out as "2.50"; nothing is sent without a
     * messenger.
     */
    private void sendTipUpdateToFrontSeat() {
        if (getActivity() != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("tip", String.format(Locale.US, "%.2f", StaticDeclarations.TIP));
                json.put("MessageType", MsgType.SEND_TIP_UPDATE);
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgType.SEND_TIP_UPDATE;
                    msg.obj = json.toString();
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(msg);
                }
            } catch (Exception e) {
                String exceptionString = "[Exception in TripPaymentFragment:sendTipUpdateToFrontSeat] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Sends a promo code to the front seat with the same JSON-in-a-Message pattern.
     */
    private void sendPromoCodeToFrontSeat(String promoCode) {
        if (getActivity() != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("PromoCode", promoCode);
                json.put("MessageType", MsgType.SEND_PROMO_CODE_UPDATE);
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgType.SEND_PROMO_CODE_UPDATE;
                    msg.obj = json.toString();
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(msg);
                }
            } catch (Exception e) {
                String exceptionString = "[Exception in TripPaymentFragment:sendPromoCodeToFrontSeat] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Failures here are only logged, with no toast.
     */
    private void sendPaymentMethodToFrontSeat(String paymentMethod) {
        if (getActivity() != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("paymentMethod", paymentMethod);
                json.put("MessageType", MsgType.SEND_PAYMENT_METHOD_UPDATE);
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgType.SEND_PAYMENT_METHOD_UPDATE;
                    msg.obj = json.toString();
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(msg);
                }
            } catch (Exception e) {
                String exceptionString = "[Exception in TripPaymentFragment:sendPaymentMethodToFrontSeat] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Tells the front seat about a payment. isFinalPayment is sent as isPaymentComplete and
     * responseCode as resultCode; tag names the caller in the PaymentRequestToDIM log.
     */
    public void sendPaymentProcessingToFrontSeat(boolean isCardPayment, boolean isFinalPayment, double cardBalance, double paidAmount, double dueAmount, String cardNumber, String cardExpiry, String paymentMethodType, String cardType, String transactionID, String authCode, String responseCode, String tag) {
        if (getActivity() != null) {
            try {
                // The spoken notice is passed to accessibilityTextToSpeech before the JSON is
                // built.
                StaticFunctions.accessibilityTextToSpeech("Payment request send to front seat device");

                JSONObject json = new JSONObject();
                json.put("isCardPayment", isCardPayment);
                json.put("isPaymentComplete", isFinalPayment);
                json.put("amountPaid", paidAmount);
                json.put("owedAmount", dueAmount);
                json.put("cardBalance", cardBalance);
                json.put("cardNumber", cardNumber);
                json.put("cardExpiry", cardExpiry);
                json.put("paymentMethod", paymentMethodType);
                json.put("cardType", cardType);
                json.put("transactionID", transactionID);
                json.put("authCode", authCode);
                json.put("resultCode", responseCode);
                json.put("MessageType", MsgType.SEND_REQUEST_PAYMENT_PROCESSING);
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgType.SEND_REQUEST_PAYMENT_PROCESSING;
                    msg.obj = json.toString();
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(msg);
                }
                // The log line, with the full JSON, is written whether or not a messenger was
                // there to send it.
                StaticFunctions.WriteinLogFile("PaymentRequestToDIM", "called form: " + tag + json.toString() + "\n");
            } catch (Exception e) {
                String exceptionString = "[Exception in PaymentActivity:sendPaymentProcessingToFrontSeat] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Sends an SDK payment response to the front seat; the dim_client_transId argument goes out
     * under the authCode key.
     */
    private void sendIngenicoPaymentRespToFrontSeat(String transactionId, String dim_client_transId, String cardNumber) {
        if (getActivity() != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("transactionId", transactionId);
                json.put("authCode", dim_client_transId);
                json.put("cardNum", cardNumber);
                json.put("MessageType", MsgType.SEND_INGENICO_PAYMENT_RESPONSE);
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgType.SEND_INGENICO_PAYMENT_RESPONSE;
                    msg.obj = json.toString();
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(msg);
                }
            } catch (Exception e) {
                String exceptionString = "[Exception in PaymentActivity:sendIngenicoPaymentRespToFrontSeat] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Opens ReceiptActivity with the confirmation number, TOTAL_FARE formatted to cents and the
     * card balance text, but only when neither the receipt nor the signature activity exists and
     * MainActivity's isRatingRequiredBasedOnSettings is true; otherwise it logs and toasts. The
     * voucher notice is hidden in both cases.
     */
    public void showPaymentReceipt(String confirmationNumber, String cardBal) {
        if (getActivity() != null) {
            try {
                if (ReceiptActivity.receiptActivity == null && CaptureSignature.captureSignatureActivity == null && ((MainActivity) getActivity()).isRatingRequiredBasedOnSettings) {
                    StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.receipt_activity));
                    startActivity(new Intent(getActivity(), ReceiptActivity.class).putExtra("confirmationNumber", confirmationNumber).putExtra("totalFare", String.format(Locale.US, "%.2f", StaticDeclarations.TOTAL_FARE)).putExtra("cardBalance", cardBal));
                } else {
                    StaticFunctions.showToast("showPaymentReceipt has problem", Toast.LENGTH_LONG);
                    StaticFunctions.WriteinLogFile("TripPaymentFragment", "showPaymentReceipt has problem:isRatingRequiredBasedOnSettings " + ((MainActivity) getActivity()).isRatingRequiredBasedOnSettings + "\n");
                }

                tvVoucher.setVisibility(View.GONE);
            } catch (Exception e) {
                String exceptionString = "[Exception in TripPaymentFragment:showPaymentReceipt] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
            }
        } else {
            StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
        }

    }

    /**
     * Starts CaptureSignature unless its static reference is already set, then hides the voucher
     * notice. There is no getActivity check here, so on a detached fragment startActivity throws
     * IllegalStateException and the catch logs it.
     */
    public void showSignatureScreen() {
        try {
            if (CaptureSignature.captureSignatureActivity == null) {
                startActivity(new Intent(getActivity(), CaptureSignature.class));
            }
            tvVoucher.setVisibility(View.GONE);
        } catch (Exception e) {
            String exceptionString = "[Exception in TripPaymentFragment:showSignatureScreen] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
        }

    }

    /**
     * Receives progress and the final result of the sales started by payWithCard, and reaches the
     * fragment's state through the enclosing instance.
     */
    private class IngenicoCreditSaleTransactionCallbackImpl implements TransactionCallback {

        /**
         * Maps progress codes to the SDK loading message, the status text and speech, and tracks
         * whether a card is in the reader: 1001 sets isCardInserted and 1013 clears it. Codes
         * without a case, except 1000 and 1403, are shown through getProgressMessage, prefixed
         * with the do-not-remove text while a card is inserted. The message for each code is also
         * passed to accessibilityTextToSpeech.
         */
        @Override
        public void updateProgress(Integer progress, String cardNumber) {
            if (getActivity() != null) {
                try {
                    if (1000 == progress) {
                        ((MainActivity) getActivity()).btnSwipeCancel.setVisibility(View.VISIBLE);
                    }

                    // Progress 1000 shows the swipe cancel button; with card text "C00C" it also
                    // shows the insert-card prompt.
                    if (1000 == progress && cardNumber.equals("C00C")) {
                        BackSeatStatus.statusMsg = "Please insert CARD instead of swiping";
                        StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_insert_card_instead_of_swiping), true);
                    } else if (1102 == progress && !StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                        // Progress 1102 is spoken as a card failure only outside accessibility
                        // mode.
                        BackSeatStatus.statusMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_type_credit_card_failure);
                        StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_type_credit_card_failure));
                    } else if (1001 == progress) {    //  card inserted: tell the user not to remove it
                        ((MainActivity) getActivity()).isCardInserted = true;
                        BackSeatStatus.statusMsg = "Do not remove CARD";
                        StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.do_not_remove_card), true);
                        StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.do_not_remove_card));
                    } else if (1011 == progress) {        //    ask the user to remove the card
                        BackSeatStatus.statusMsg = "Please remove CARD";
                        StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_remove_card), true);
                        StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_remove_card));
                    } else if (1013 == progress) {
                        ((MainActivity) getActivity()).isCardInserted = false;
                        StaticDeclarations.ingenicoSdk.onLoadingFinish();
                    } else if (progress != 1000 && progress != 1403) { // progress 1000 and 1403 show no message
                        if (((MainActivity) getActivity()).isCardInserted) {
                            BackSeatStatus.statusMsg = "Do not remove CARD \n" + StaticDeclarations.ingenicoSdk.getProgressMessage(progress);
                            StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.do_not_remove_card) + " \n" + StaticDeclarations.ingenicoSdk.getProgressMessage(progress), true);
                        } else {
                            BackSeatStatus.statusMsg = StaticDeclarations.ingenicoSdk.getProgressMessage(progress);
                            StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.ingenicoSdk.getProgressMessage(progress), true);
                        }
                    }
                    StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.ingenicoSdk.getProgressMessage(progress));
                } catch (Exception e) {
                    String exceptionString = "[Exception in TripPaymentFragment:IngenicoCreditSaleTransactionCallbackImpl:updateProgress] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                }
            } else {
                StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
                StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
            }
        }

        /**
         * Handles the result on the UI thread after closing the SDK loading message. When the
         * response code's string form is "1024", MainActivity handles it as a connection or login
         * issue and ingenicoLogResult is not called.
         */
        @Override
        public void done(Integer responseCode, TransactionResponse transactionResponse) {
            if (getActivity() != null) {
                requireActivity().runOnUiThread(() -> {
                    try {
                        StaticDeclarations.ingenicoSdk.onLoadingFinish();
                        if (StaticDeclarations.ingenicoSdk.getResponseCodeString(responseCode).equals(String.valueOf(1024))) {
                            ((MainActivity) getActivity()).ingenicoConnectionOrLoginIssue();
                        } else {
                            ingenicoLogResult(responseCode, transactionResponse);   //  handles the transaction result
                        }
                    } catch (Exception e) {
                        String exceptionString = "[Exception in TripPaymentFragment:IngenicoCreditSaleTransactionCallbackImpl:done] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("TripPaymentFragment", exceptionString + "\n");
                        StaticFunctions.showToast(exceptionString, Toast.LENGTH_LONG);
                    }
                });
            } else {
                StaticFunctions.WriteinLogFile("TripPaymentFragment", "Orphan Fragment\n");
                StaticFunctions.showToast("TripPaymentFragment Orphan Fragment", Toast.LENGTH_LONG);
            }
        }

        @Override
        public void applicationSelection(List<ApplicationIdentifier> list, ApplicationSelectionCallback applicationSelectionCallback) {

        }
    }
}
