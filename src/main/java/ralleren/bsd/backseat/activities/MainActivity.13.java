/*
 * Drives back-seat card payments: it reacts to card-reader connection changes, starts delayed
 * pre-authorization requests through the Ingenico SDK, and turns each transaction response into
 * trip state, front-seat messages and screen changes. preAuthRequest shows the swipe overlay and
 * posts a delayed auth request whose result goes to creditSaleTransactionCallback. logResult reads
 * a TransactionResponse and updates the shared tripData, PAID_AMOUNT and status flags held in
 * StaticDeclarations. Trip pay status moves from "0" (awaiting pre-auth) to "1" after a successful
 * pre-auth and to "2" after a successful post-auth or sale, and that value picks which branch
 * handles a response.
 */
package ralleren.bsd.backseat.activities;
import static ralleren.bsd.backseat.common.StaticDeclarations.*;

import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.alnolix.mpos.sdk.Ingenico;
import com.alnolix.mpos.sdk.constants.CardType;
import com.alnolix.mpos.sdk.constants.POSEntryMode;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.CreditCardType;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.fragments.TripDetailFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface,
        UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener,
        DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice,
        SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Passed as the callback of every auth request started by preAuthRequest, so it receives the
     * reader's transaction results.
     */
    public CreditSaleTransactionCallbackImpl creditSaleTransactionCallback;

    /**
     * Runs the reconnect attempts held in retryPClSwiperConnectivityTimerTask; onStateChanged
     * cancels and purges them once the reader reports connected.
     */
    public Timer retryPClSwiperConnectivityScheduler = new Timer();
    /**
     * Static, so one pending reconnect task is shared by every instance of this activity.
     */
    public static TimerTask retryPClSwiperConnectivityTimerTask;


    //region Variable declaration

    // Global static variables to hold the instances of Fragments
    public TripDetailFragment tripdetailFragment;
    /**
     * Both fragments are dereferenced directly by logResult and prePaySaleRequest, so they must be
     * assigned before any transaction response or prepay request arrives.
     */
    public TripPaymentFragment tripPaymentFragment;

    /**
     * Holds the single pending pre-auth task; each preAuthRequest call removes the previous one
     * before posting a new one, so repeated calls leave only the latest request queued.
     */
    private Runnable preAuthRequestRunnable;
    
    /**
     * Read when the delayed request actually runs, not when preAuthRequest is called, so updates
     * made during the delay are sent with the request.
     */
    public double currentLatitude = 0.0;
    public double currentLongitude = 0.0;
    /**
     * Reset to 0 after a pre-auth succeeds or fails.
     */
    public double amountToPreAuth = 0.0;
    /**
     * Used with the ContactEMV entry mode to decide whether to ask for the card to be removed;
     * cleared once that prompt is spoken.
     */
    public boolean isCardInserted = false;

    /**
     * Created without a Looper, so it binds to the thread that builds the activity and runs the
     * delayed pre-auth tasks on that thread.
     */
    private final Handler preAuthRequestHandler = new Handler();

    /**
     * Shows the hold amount on the swipe screen during a pre-auth.
     */
    public LinearLayout llSwipeScreenPaymentLayout;

    /**
     * Made visible when a pre-auth request is shown and hidden again at the start of logResult.
     */
    public RelativeLayout swipeOverlay;

    public TextView tvSwipeTitle, tvPaymentAmountLbl, tvPaymentAmountVal;
    public Button btnSwipeCancel;

    //endregion

    @Override
    public void onStateChanged(String connectionState) {
        // The try only covers posting to the UI thread; an exception thrown inside the lambda
        // happens later and is not caught here.
        try {
            runOnUiThread(() -> {
                        // Any state other than exactly "CONNECTED" takes the disconnected path.
                        if (connectionState.equals("CONNECTED")) {

                            StaticFunctions.normalTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connected_msg));
                            StaticFunctions.showCustomToast(GLOBAL_CONTEXT, APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connected_msg), 1);
                            StaticFunctions.WriteinLogFile("Pcl", "MainActivity:onStateChanged:Pcl Swiper connected: \n");

                            // Stops further reconnect attempts once connected; purge drops the
                            // cancelled task from the timer queue.
                            if (retryPClSwiperConnectivityTimerTask != null) {
                                retryPClSwiperConnectivityTimerTask.cancel(); //cancel the timer
                                retryPClSwiperConnectivityScheduler.purge(); //remove all the cancelled tasks for gc
                            }
                        } else {
                            StaticFunctions.normalTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_disconnected));
                            showCustomToast(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_disconnected), -1, true);
                            StaticFunctions.WriteinLogFile("SwiperStatus", "MainActivity:onStateChanged:Swiper Disconnected: \n");
                        }

                        // The ready and lock flags follow IS_INGENICO_CONNECTED, not the
                        // connectionState string, so they reflect that flag's value at the time
                        // the lambda runs.
                        IS_SWIPER_READY = PUT_DEVICE_IN_LOCK_MODE = IS_INGENICO_CONNECTED;
                        // The front seat always gets a status, whichever branch ran above.
                        sendSwiperConnectivityStatusToFrontSeat(IS_INGENICO_CONNECTED ? APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connected_msg) :
                                APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_not_connected));
                    }
            );
        } catch (Exception e) {
            String message = "[Exception in MainActivity:onStateChanged] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("Pcl", message + "\n");
        }
    }


    /**
     * Does nothing for a null response, and then the swipe flags stay set. Otherwise it clears the
     * swipe flags, hides the overlay, then branches on success (responseCode 0) and on the trip
     * pay status to record either a pre-auth or a final payment, reports it to the front seat and
     * the payment server, and shows the result dialog.
     */
    private void logResult(int responseCode, TransactionResponse transactionResponse) {
        if (transactionResponse != null) {
            try {
                IS_CREDIT_CARD_REQUEST = false;
                IS_SWIPE_CALL_IN_PROGRESS = false;
                IS_PREPAID_CARD_REQUEST = false;

                // Hide the swipe overlay once the transaction has a response
                swipeOverlay.setVisibility(View.GONE);

                // An EMV chip card stays in the reader, so only that entry mode triggers the
                // spoken removal prompt.
                POSEntryMode transactionType = transactionResponse.getPosEntryMode();
                // Prompt the CSR to remove the card from the Reader
                if ((transactionType == POSEntryMode.ContactEMV) && (isCardInserted)) {
                    // The 700 ms delay lets confirmation speech finish first; the prompt is
                    // skipped while a battery check is running, and isCardInserted then stays
                    // true.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isBatteryCheckCall) {
                                StaticFunctions.setLoudSpeaker(true);
                                StaticFunctions.normalTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_remove_card));
                                isCardInserted = false;
                            }
                        }
                    }, 700);// - Time for speaking the confirmation Messages according to languages
                }


                // Fallback transaction type sent with a failed request when the pay status is not
                // "2".
                String tempResponse = "PREAUTH"; // Transaction response as a string

                // Stays 0.0 on the failure path; on success it holds the amount in whole units.
                double TRANSACTION_AMOUNT = 0.0;

                if (responseCode == 0) {


                    // Credit card information needed for forcepayment request when PREAUTH transaction is successfully completed
                    tripData.setCardType(transactionResponse.getCardType().toString());
                    // cardType is the shared field compared against the card brand names below to
                    // decide on the signature screen.
                    cardType = tripData.getCardType();
                    tripData.setAuthCode(transactionResponse.getAuthCode());
                    tripData.setCardNumber(transactionResponse.getRedactedCardNumber());
                    tripData.setCardExpiry(transactionResponse.getCardExpirationDate());

                    String msg;
                    // if pre auth (PRE_AUTH) has completed successfully, retain the information
                    // until the post auth is completed (with data entry screen like normal cc payment if needed)
                    if ((tripData != null) && (tripData.getTripPayStatus().equals("0"))) {
                        amountToPreAuth = 0.0;
                        tripPaymentFragment.isAutoPostAuthRequest = true;
                        msg = APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pre_auth_complete);
                        tripData.setTripPayStatus("1");
                        // Converts cents to units as a double, e.g. an authorized amount of 2500
                        // gives 25.0.
                        TRANSACTION_AMOUNT = (double) transactionResponse.getAuthorizedAmount().intValue() / 100;
                        PAID_AMOUNT = 0.0;
                        tripData.setPaidAmount(PAID_AMOUNT);

                        // PAID_AMOUNT was just zeroed, so the payment screen shows nothing paid
                        // yet after a hold.
                        tripPaymentFragment.setPaymentAmount(); // Make the paid amount zero upon successful preauth
                        tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                        tripData.setPreAuthAmount((double) transactionResponse.getAuthorizedAmount().intValue() / 100);

                        // Keeps the transaction id of the hold on tripData.
                        tripData.setCachedTransactionId(ingenicoSdk.getTransactionIdFromResponse(transactionResponse));
                        showFragment(HomeFragment.TAG);
                        sendPreAuthResponseToFrontSeat((double) transactionResponse.getAuthorizedAmount().intValue() / 100,
                                transactionResponse.getAuthCode(), ingenicoSdk.getResponseCodeString(transactionResponse.getResponseCode()),
                                ingenicoSdk.getTransactionIdFromResponse(transactionResponse), true);
                    }
                    // when POST AUTH or SALE (PREPAY) has completed successfully
                    else {
                        // Status is "1" or anything other than "0", so the submitted total is
                        // treated as money actually paid.
                        TRANSACTION_AMOUNT = (double) transactionResponse.getSubmittedAmount().getTotal().intValue() / 100;

                        double amountPaid = 0.0;
                        // Rounds to two decimals through a US-locale string so the decimal point
                        // parses on any device locale, e.g. 1999 cents becomes 19.99.
                        amountPaid = Double.parseDouble(String.format(Locale.US, "%.2f", (double) transactionResponse.getSubmittedAmount().getTotal().intValue() / 100));
                        AMOUNT_PAID_WITH_CARD = amountPaid;
                        StaticFunctions.WriteinLogFile("IngenicoTransactions", "Paid Amount: " + AMOUNT_PAID_WITH_CARD + "\n");

                        // Adds to what was already paid, then rounds again, so 10.00 plus 19.99 is
                        // stored as 29.99 without floating-point residue.
                        PAID_AMOUNT += AMOUNT_PAID_WITH_CARD;
                        PAID_AMOUNT = Double.parseDouble(String.format(Locale.US, "%.2f", PAID_AMOUNT));

                        tripData.setPaidAmount(PAID_AMOUNT);
                        tripPaymentFragment.setPaymentAmount();

                        tripPaymentFragment.isAutoPostAuthRequest = false;

                        msg = APP_LANGUAGE_CONTEXT.getResources().getString(R.string.post_auth_complete);
                        tripData.setTripPayStatus("2");
                        tripData.setPreAuthAmount(0.0);

                        // Parses the balance from its string form; a non-numeric value throws and
                        // is caught at the end of the method.
                        tripData.setCardBalance(Double.parseDouble(transactionResponse.getAvailableBalance().toString()));
                        tripData.setAuthCode(transactionResponse.getAuthCode());

                        tripData.setPaymentMethod("Credit");
                        StaticFunctions.WriteinLogFile("PaymentType", "logResult:Credit" + "\n");
                        clearPendingTransactions();
                        tripPaymentFragment.sendPaymentProcessingToFrontSeat(
                                true, PAID_AMOUNT >= TOTAL_FARE, tripData.getCardBalance(), AMOUNT_PAID_WITH_CARD, DUE_AMOUNT,
                                tripData.getCardNumber(), tripData.getCardExpiry(), tripData.getPaymentMethod(),
                                tripData.getCardType(), transactionID, tripData.getAuthCode(), "Success", "logResult: ");
                        // A signature is requested whenever the trip requires one or the card is
                        // one of these brands; otherwise the receipt is shown only once the fare
                        // is fully covered, and no screen changes for a partial payment.
                        if (tripData.isSignatureRequired() || cardType.equals("AMEX") || cardType.equals("Discover") || cardType.equals("MasterCard")
                                || cardType.equals("VISA") || cardType.equals("JCB") || cardType.equals("Diners") || cardType.equals("Maestro")) {
                            tripPaymentFragment.showSignatureScreen();
                        } else {
                            if (PAID_AMOUNT >= TOTAL_FARE) {
                                tripPaymentFragment.showPaymentReceipt((tripData != null) ? tripData.getConfirmationNumber() : "-1", "");
                            }
                        }
                    }

                    // Copies only the reference, so oldTripData and tripData are the same object
                    // after this line.
                    StaticDeclarations.oldTripData = StaticDeclarations.tripData;
                    // The status was just updated above, so a finished pre-auth reports "PREAUTH"
                    // and a finished post-auth or sale reports "FORCE".
                    performPaymentReq(tripData.getCardType(), "CREDIT", tripData.getCardNumber(), tripData.getAuthCode(), TRANSACTION_AMOUNT, "Ingenico",
                            StaticDeclarations.oldTripData.getTripPayStatus().equals("2") ? "FORCE" : "PREAUTH", "Transaction successful", 0.0F);
                    tripPaymentFragment.ingenicoResponseDialog(msg, (ingenicoSdk.getResponseCodeString(responseCode)), transactionResponse.getAuthCode(), String.valueOf(TRANSACTION_AMOUNT),
                            StaticDeclarations.oldTripData.getTripPayStatus().equals("2") ? "Paid Amount:" : "Auth Amount:");
                } else {
                    // When the reader reports an Unknown card type and at least four digits are
                    // visible, the brand is worked out from the redacted number and stored on the
                    // trip.
                    String cardTypeNameAddPayment = transactionResponse.getCardType().toString();
                    if( cardTypeNameAddPayment.equals(CardType.Unknown.toString()) && transactionResponse.getRedactedCardNumber().length() >= 4){
                        cardTypeNameAddPayment = CreditCardType.determineCreditCardType(transactionResponse.getRedactedCardNumber()).getFullName();
                        StaticDeclarations.tripData.setCardNumber(transactionResponse.getRedactedCardNumber());
                        StaticDeclarations.tripData.setCardType(cardTypeNameAddPayment);
                    }

                    StaticDeclarations.oldTripData = StaticDeclarations.tripData;
                    // A failed request always reports an amount of 0.
                    performPaymentReq(cardTypeNameAddPayment, "CREDIT", StaticDeclarations.tripData.getCardNumber(),
                            StaticDeclarations.tripData.getAuthCode(), 0, "Ingenico",
                            StaticDeclarations.oldTripData.getTripPayStatus().equals("2") ? "FORCE" : tempResponse, "Transaction failed: " + transactionResponse.f, 0.0F);

                    showCustomToast(ingenicoSdk.getResponseCodeString(responseCode), -1, true);
                    String failedTransactionType;

                    // if pre auth (PRE_AUTH) has failed
                    if ((tripData != null) && (tripData.getTripPayStatus().equals("0"))) {
                        failedTransactionType = APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pre_auth_failed);
                        StaticFunctions.WriteinLogFile("IngenicoTransactions", failedTransactionType + ": " + ingenicoSdk.getResponseCodeString(responseCode) + "\n");
                        sendPreAuthResponseToFrontSeat((double) transactionResponse.getAuthorizedAmount().intValue() / 100,
                                transactionResponse.getAuthCode(), ingenicoSdk.getResponseCodeString(responseCode),
                                ingenicoSdk.getTransactionIdFromResponse(transactionResponse), false);
                        amountToPreAuth = 0.0;
                        tripData.setPreAuthAmount(amountToPreAuth);
                    }
                    // when POST AUTH or SALE (PREPAY) has failed
                    else {
                        // On response code 4504 fall back to the first payment type
                        if (4504 == responseCode) {
                            // Response code 4504 turns off automatic post-auth and clicks the
                            // first payment-type button to restart payment.
                            tripPaymentFragment.isAutoPostAuthRequest = false;
                            tripPaymentFragment.btnPaymentType1.performClick();
                        }
                        failedTransactionType = APP_LANGUAGE_CONTEXT.getResources().getString(R.string.post_auth_failed);
                        StaticFunctions.WriteinLogFile("IngenicoTransactions", failedTransactionType + ": " + ingenicoSdk.getResponseCodeString(responseCode) + "\n");
                    }


                    // The overlay was hidden at the start of this method, so this dialog appears
                    // only if a call in between made it visible again; codes 6002 and 4945 never
                    // show it.
                    if (responseCode != 6002 && responseCode != 4945 && swipeOverlay.getVisibility() == View.VISIBLE) {
                        // Convert the amount from cents to whole units
                        tripPaymentFragment.ingenicoResponseDialog(failedTransactionType, ingenicoSdk.getResponseCodeString(responseCode), transactionResponse.getAuthCode(),
                                String.valueOf(((StaticDeclarations.tripData.getTripPayStatus().equals("1")) ? transactionResponse.getSubmittedAmount().getTotal() : transactionResponse.getAuthorizedAmount()).intValue() / 100),
                                (StaticDeclarations.tripData.getTripPayStatus().equals("0")) ? "Auth Amount:" : "Paid Amount:");
                    }
                }
            } catch (Exception e) {
                // Any failure while handling the response is logged and shown as a toast, not
                // rethrown.
                String msg = "[Exception in MainActivity:BaseCardReaderTransactionCallbackImpl:logResult] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
                StaticFunctions.showToast(msg, 1);
            }
        }
    }

    /**
     * Runs only when the reader is connected and ready; otherwise it reports a connection or login
     * issue. While a battery check is running it shows a wait dialog and calls itself again every
     * 2000 ms until the check ends.
     */
    public void preAuthRequest(double preAuthAmount) {

        try {
            if (IS_INGENICO_CONNECTED && IS_SWIPER_READY) {

                if (!isBatteryCheckCall) {
                    // Removes any pending pre-auth request (Task).
                    preAuthRequestHandler.removeCallbacks(preAuthRequestRunnable);

                    // Closes any loading or waiting dialog before the swipe screen appears.
                    ingenicoSdk.onLoadingFinish();
                    ingenicoSdk.ingenicoWaitingDialogFinish();

                    // Flag to indicate swipe call is initiated to release the session properly once session is expired (Just before payment request)
                    IS_SWIPE_CALL_IN_PROGRESS = true;

                    // Without a renewed session, maintainIngenicoSession is called and no request
                    // is posted, though IS_SWIPE_CALL_IN_PROGRESS stays set.
                    if (StaticDeclarations.isSessionRenewed) {
                        StaticFunctions.setLoudSpeaker(true);

                        StaticFunctions.normalTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_swipe_insert_tap_to_pay));

                        // Changing the text
                        tvSwipeTitle.setText(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_swipe_insert_tap_to_pay));

                        // The cancel button starts invisible here, and showSwipeCancelButton
                        // manages it afterwards.
                        btnSwipeCancel.setVisibility(View.INVISIBLE);

                        // Showing the swipe overlay
                        swipeOverlay.setVisibility(View.VISIBLE);

                        // Showing the Swipe Cancel Button
                        showSwipeCancelButton();

                        // Showing the hold amount to user
                        tvPaymentAmountLbl.setText(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.hold_amount));
                        // Formats the hold with the currency symbol and two decimals, e.g. 25.0
                        // shows as the symbol followed by 25.00.
                        tvPaymentAmountVal.setText(String.format(Locale.US, "%s%.2f", CURRENCY_SYMBOL, preAuthAmount));
                        llSwipeScreenPaymentLayout.setVisibility(View.VISIBLE);

                        preAuthRequestRunnable = () -> {
                            // With a wired headset in use the loudspeaker is turned off before the
                            // reader prompts.
                            if (audioManager.isWiredHeadsetOn()) {
                                StaticFunctions.setLoudSpeaker(false);
                            }

                            // Converts units to cents with rounding, e.g. 12.5 becomes 1250 and a
                            // TIP of 2.25 becomes 225.
                            int amount = (int) Math.round((preAuthAmount) * 100D);
                            int tipAmount = (int) Math.round((TIP) * 100D);


                            Ingenico.getInstance().payment().processCreditAuthTransactionWithCardReader(
                                    ingenicoSdk.getCardAuthTransactionRequest(String.valueOf(currentLongitude), String.valueOf(currentLatitude), amount, amount, tipAmount, 0),
                                    creditSaleTransactionCallback
                            );
                            StaticFunctions.WriteinLogFile("IngenicoTransactions", "Pre-Auth payment request: " + ((float) amount / 100) + "\n");
                        };

                        // The request starts 4000 ms after the overlay and spoken prompt appear; a
                        // later preAuthRequest call within that window replaces it.
                        preAuthRequestHandler.postDelayed(preAuthRequestRunnable, 4000);
                    } else {
                        maintainIngenicoSession();
                    }
                } else {
                    // Removes any pending pre-auth request (Task).
                    preAuthRequestHandler.removeCallbacks(preAuthRequestRunnable);

                    preAuthRequestRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Retries the whole check, so the request starts only after
                            // isBatteryCheckCall turns false.
                            preAuthRequest(preAuthAmount);
                        }
                    };

                    ingenicoSdk.onLoadingStart(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_wait), true);

                    preAuthRequestHandler.postDelayed(preAuthRequestRunnable, 2000);
                }
            } else {
                // Show Ingenico Connectivity Issues
                ingenicoConnectionOrLoginIssue();
            }
        } catch (Exception e) {
            String msg = "[Exception in MainActivity:preAuthRequest] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, 1);
        }
    }


    /**
     * This method is used for making the sale request in Prepay scenario
     */
    public void prePaySaleRequest() {
        // Does not itself send a payment request: it marks the trip detail screen visible,
        // refreshes the home status, shows trip details with the e-mail and balance buttons
        // hidden, and then opens the payment screen.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Flag the trip detail screen as visible
                    IS_TRIP_DETAIL_FRAGMENT_VISIBLE = true;

                    // Runs before the fragments switch, so the home status already reflects that
                    // trip details are visible.
                    homeScreenStatus();

                    // Showing the detailed trip information screen
                    showFragment(TripDetailFragment.TAG);

                    //---------------Hide the E-Mail and Check Card Balance Button------------------
                    tripdetailFragment.btn_email_text.setVisibility(View.GONE);
                    // Hidden after the detail fragment is shown and before the payment fragment
                    // opens, so the buttons are already gone when that screen is reached.
                    tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                    // Showing the trip payment fragment for completing pending payment

                    showFragment(TripPaymentFragment.TAG);
                }
            });
        } catch (Exception e) {
            // Only failures to post to the UI thread reach this handler; errors inside the
            // runnable occur later on the UI thread.
            String msg = "[Exception in MainActivity:prePaySaleRequest] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, 1);
        }
    }

}
