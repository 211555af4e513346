/*
 * Runs the card-swipe part of a payment screen: it checks the shared reader flags
 * (IS_INGENICO_CONNECTED, IS_SWIPER_READY, isSessionRenewed, isBatteryCheckCall), shows a swipe
 * overlay and then asks the Ingenico SDK to read magnetic-stripe data. decryptedTrackDataRequest
 * is the entry point. It hands off to ingenicoReadMagneticCardData, whose SDK callback turns the
 * hex track data into a CreditCard and routes it through handleCreditCardData to a sale or an
 * inquiry. While a battery check call is running, both request methods post themselves again on a
 * Handler every 2 s instead of touching the reader. Several java.util.Timer tasks reveal the
 * cancel button, poll for cancellation and retry a failed read, and each hops back to the UI
 * thread before touching views.
 */
package ralleren.bsd.backseat.activities;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.alnolix.mpos.sdk.Ingenico;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.CreditCard;
import ralleren.bsd.backseat.classes.IngenicoSdk;
import ralleren.bsd.backseat.classes.TripData;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.CardTypeFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import static ralleren.bsd.backseat.common.StaticDeclarations.*;
import static ralleren.bsd.backseat.common.StaticFunctions.*;

public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface, UsbServiceConnectionCallback,
        View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection,
        AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so one pending layout task is shared by every instance of this activity;
     * ingenicoReadMagneticCardData cancels it just before each read starts.
     */
    private static TimerTask ingenicoSwipeLayoutTimerTask;

    /**
     * Each Timer runs its tasks on its own background thread, which is why every task that touches
     * a view goes through runOnUiThread.
     */
    private final Timer ingenicoSwipeLayoutScheduler = new Timer();
    private final Timer ingenicoSwipeCancelScheduler = new Timer();
    private TimerTask ingenicoSwipeCancelTimerTask;

    /**
     * Pending 700 ms retry of cancelCreditCardInprogressTransaction; it is cancelled and replaced
     * on each new call, so at most one poll is waiting at a time.
     */
    private TimerTask cancelTransactionRequestTimerTask;
    private final Timer cancelTransactionRequestTimer = new Timer();

    /**
     * Static pending task that repeats decryptedTrackDataRequest 3 s after a read fails with code
     * 6002; the task cancels itself when it runs.
     */
    private static TimerTask prepaidCardAutoClickTimerTask;
    private final Timer prepaidCardAutoClickTimer = new Timer();

    /**
     * Holds the last card passed to handleCreditCardData, with its expiration forced to "0000"
     * when the number starts with '7'.
     */
    public CreditCard CreditCard_ITC = null;

    private MediaPlayer mediaPlayer = null;

    /**
     * Built while the activity is constructed, so its delayed runnables run on that thread's
     * looper, not on a Timer thread.
     */
    private final Handler readMagneticCardDataHandler = new Handler();
    /**
     * Only one delayed read step is tracked; every path calls removeCallbacks on the old runnable
     * before posting a new one, so no two delayed reads stack up.
     */
    private Runnable readMagneticCardDataRunnable;
    /**
     * Sound IDs passed to soundPool.play in handleIngenicoSwiperData.
     */
    private int dingSound, errorBeep;
    private SoundPool soundPool;

    // SWIPE LAYOUT
    public RelativeLayout swipeOverlay;
    public TextView tvSwipeTitle;
    public LinearLayout llSwipeScreenPaymentLayout;
    public TextView tvPaymentAmountLbl, tvPaymentAmountVal;
    public Button btnSwipeCancel;

    // Globally Accessible fragment classes
    public CardTypeFragment cardTypeFragment;
    public TripPaymentFragment tripPaymentFragment;

    /**
     * Cancels a swipe by clicking the overlay's cancel button once it is visible; until then it
     * polls every 700 ms. For example, if the overlay appeared 3 s ago, the button shows 7 s from
     * now (10 s after showSwipeCancelButton), so about ten polls run before the click happens.
     */
    public void cancelCreditCardInprogressTransaction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Drops any earlier poll first, so repeated calls leave a single timer task
                    // pending.
                    if (cancelTransactionRequestTimerTask != null) {
                        cancelTransactionRequestTimerTask.cancel();
                        cancelTransactionRequestTimer.purge();
                    }
                    // btnSwipeCancel is kept INVISIBLE for the first 10 s of a swipe, so an early
                    // cancel request goes to the else branch and waits.
                    if (btnSwipeCancel.getVisibility() == View.VISIBLE) {
                        btnSwipeCancel.performClick();
                        Log.d("Credit", "Credit request cancelled");
                    } else {
                        cancelTransactionRequestTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer thread, but the method posts its body back to
                                // the UI thread itself, so the views are read there.
                                cancelCreditCardInprogressTransaction();
                            }
                        };
                        cancelTransactionRequestTimer.schedule(cancelTransactionRequestTimerTask, 700);
                    }
                } catch (Exception e) {
                    String errorMsg = "[Exception in MainActivity:cancelCreditCardInprogressTransaction] \n[" + e.toString() + "]";
                    WriteinLogFile("MainActivity", errorMsg + "\n");
                    showToast(errorMsg, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Sets the status message for the first reader condition that fails, checked in order: not
     * connected, not logged in, not ready. Only the login case takes action, by refreshing the
     * session.
     */
    public void ingenicoConnectionOrLoginIssue() {
        runOnUiThread(() -> {
            try {
                if (!IS_INGENICO_CONNECTED) {
                    // Clears isSetupRoamSDKCalled when the reader is not connected; the status
                    // message is changed here too.
                    isSetupRoamSDKCalled = false;
                    BackSeatStatus.statusMsg = "Connecting Swiper...";
                } else if (!ingenicoSdk.isIngenicoLogin) {
                    BackSeatStatus.statusMsg = "Maintaining Swiper session...";
                    maintainIngenicoSession();
                } else if (!IS_SWIPER_READY) {
                    BackSeatStatus.statusMsg = "Initializing Swiper...";
                }
            } catch (Exception e) {
                String errorMsg = "[Exception in MainActivity:createAlertDialog] \n[" + e.toString() + "]";
                WriteinLogFile("MainActivity", errorMsg + "\n");
                showToast(errorMsg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Refreshes the SDK user session and then either logs in again or marks the login as
     * successful. The whole step is skipped while customProgressDialog is showing, so repeated
     * calls during a refresh start no second request.
     */
    public void maintainIngenicoSession() {
        try {
            if (customProgressDialog == null || !customProgressDialog.isShowing()) {
                // With a wired headset in, the loudspeaker is turned off for the refresh. The
                // callback turns it back on only when neither a battery check nor a swipe is in
                // progress.
                if (audioManager.isWiredHeadsetOn()) {
                    setLoudSpeaker(false);
                }

                showCustomProgress(MainActivity.this, APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_wait), true);
                Ingenico.getInstance().user().refreshUserSession((responseCode, profile) -> {
                    if (!isBatteryCheckCall && !IS_SWIPE_CALL_IN_PROGRESS) {
                        setLoudSpeaker(true);
                    }
                    // Any of these three response codes leads to a full doLogin. Every other code,
                    // success included, goes to loginSuccess with the stored IngenicoSdk.userName.
                    if ((responseCode == 4901) || (responseCode == 2012) || (responseCode == 4995)) {
                        ingenicoSdk.doLogin();
                    } else {
                        ingenicoSdk.loginSuccess(IngenicoSdk.userName);
                    }
                });
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in MainActivity:maintainIngenicoSession] \n[" + e.toString() + "]";
            WriteinLogFile("MainActivity", errorMsg + "\n");
            showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Starts a swipe for cardType. It needs a connected, ready reader and a renewed session; if
     * the session is not renewed it refreshes the session instead, and during a battery check it
     * retries every 2 s. It is posted to the UI thread because timer tasks call it from background
     * threads.
     */
    public void decryptedTrackDataRequest(String cardType) {
        runOnUiThread(() -> {
            try {
                if (IS_INGENICO_CONNECTED && IS_SWIPER_READY) {
                    if (tripData == null) {
                        // tripData is created on demand, so the card type can be recorded even
                        // before any trip data exists.
                        tripData = new TripData();
                    }
                    tripData.setCardType(cardType);

                    // Both flags stay set until the read callback clears them.
                    // IS_SWIPE_CALL_IN_PROGRESS also stops maintainIngenicoSession from turning
                    // the loudspeaker back on.
                    IS_PREPAID_CARD_REQUEST = true;
                    IS_SWIPE_CALL_IN_PROGRESS = true;
                    if (cardTypeFragment.passengerCountDialog != null && cardTypeFragment.passengerCountDialog.isShowing()) {
                        cardTypeFragment.passengerCountDialog.dismiss();
                    }

                    if (!isBatteryCheckCall) {
                        ingenicoSdk.onLoadingFinish();
                        readMagneticCardDataHandler.removeCallbacks(readMagneticCardDataRunnable);
                        // A failed read sets isSessionRenewed to false, so the next request, such
                        // as the 6002 auto-retry, goes through maintainIngenicoSession before it
                        // swipes again.
                        if (isSessionRenewed) {
                            // For a special card request the overlay title and amount area are
                            // left as they are.
                            if (!isSpecialCardRequest) {
                                // On the card-type screen the title asks for a balance-inquiry
                                // swipe and the amount area is hidden. On the payment screen it
                                // asks for a card to pay, using InquirySuccessCardType, and shows
                                // the due amount.
                                if (StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG)) {
                                    tvSwipeTitle.setText(Html.fromHtml(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_swipe_prepaid_card_to_pay_for_trip,
                                            "<b><font color=\"red\">" + (!cardType.isEmpty() ? cardType : "") + "</font></b>", " for Balance Inquiry")));

                                    llSwipeScreenPaymentLayout.setVisibility(View.GONE);
                                } else if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {

                                    tvSwipeTitle.setText(Html.fromHtml(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_swipe_card_to_pay_for_trip,
                                            "<b><font color=\"red\">" + (!StaticDeclarations.InquirySuccessCardType.isEmpty() ? StaticDeclarations.InquirySuccessCardType : "") + "</font></b>",
                                            " Card to Pay")));

                                    tvPaymentAmountLbl.setText(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_charge_credit_amount_title));
                                    // Always uses Locale.US with two decimals; for example,
                                    // DUE_AMOUNT 12.5 is shown as the currency symbol followed by
                                    // 12.50.
                                    tvPaymentAmountVal.setText(String.format(Locale.US, "%s%.2f", CURRENCY_SYMBOL, DUE_AMOUNT));
                                    llSwipeScreenPaymentLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            // A read starts only when the overlay was hidden, or for a special
                            // card request. A second ordinary request while the overlay is up
                            // starts no new read.
                            if (swipeOverlay.getVisibility() == View.GONE) {
                                // The cancel button stays INVISIBLE until showSwipeCancelButton's
                                // 10 s task makes it visible.
                                btnSwipeCancel.setVisibility(View.INVISIBLE);
                                swipeOverlay.setVisibility(View.VISIBLE);
                                showSwipeCancelButton();
                                ingenicoReadMagneticCardData(cardType);
                            } else {
                                if (isSpecialCardRequest) {
                                    ingenicoReadMagneticCardData(cardType);
                                }
                            }
                            ingenicoSdk.ingenicoWaitingDialogFinish();
                        } else {
                            maintainIngenicoSession();
                        }
                    } else {
                        // A battery check call is in progress: retry after a delay
                        readMagneticCardDataHandler.removeCallbacks(readMagneticCardDataRunnable);
                        // Retries the whole request after 2 s, but only while one of the two
                        // payment screens is still in view; otherwise it just closes the loading
                        // indicator.
                        readMagneticCardDataRunnable = () -> {
                            if (StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG) || StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                                decryptedTrackDataRequest(cardType);
                            } else {
                                ingenicoSdk.onLoadingFinish();
                            }
                        };
                        ingenicoSdk.onLoadingStart(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_wait), true);
                        readMagneticCardDataHandler.postDelayed(readMagneticCardDataRunnable, 2000);
                    }
                } else {
                    ingenicoConnectionOrLoginIssue();
                }
            } catch (Exception e) {
                String errorMsg = "[Exception in MainActivity:decryptedTrackDataRequest] \n[" + e.toString() + "]";
                WriteinLogFile("MainActivity", errorMsg + "\n");
                showToast(errorMsg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Reveals btnSwipeCancel 10 s after the call and replaces any reveal that is still pending, so
     * calling it again restarts the 10 s wait.
     */
    public void showSwipeCancelButton() {
        try {
            if (ingenicoSwipeCancelTimerTask != null) {
                ingenicoSwipeCancelTimerTask.cancel();
                ingenicoSwipeCancelScheduler.purge();
            }
            ingenicoSwipeCancelTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnSwipeCancel.setVisibility(View.VISIBLE);
                        }
                    });
                }
            };
            ingenicoSwipeCancelScheduler.schedule(ingenicoSwipeCancelTimerTask, 10000);
        } catch (Exception e) {
            String errorMsg = "[Exception in MainActivity:showSwipeCancelButton] \n[" + e.toString() + "]";
            WriteinLogFile("MainActivity", errorMsg + "\n");
        }
    }

    /**
     * Speaks the swipe prompt and then, 4 s later, calls the SDK's readMagneticCardData. The
     * callback clears the swipe flags and either processes the track data (code 0) or plays an
     * error beep, hides the overlay and handles the failure code. Before the read, a battery check
     * call makes it retry every 2 s.
     */
    public void ingenicoReadMagneticCardData(String cardType) {
        try {
            if (IS_INGENICO_CONNECTED && IS_SWIPER_READY) {
                if (!isBatteryCheckCall) {
                    setLoudSpeaker(true);
                    ingenicoSdk.onLoadingFinish();
                    ingenicoSdk.ingenicoWaitingDialogFinish();
                    BackSeatStatus.statusMsg = "Ask PAX to Swipe Card";
                    normalTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swipe_card_after_beep));

                    // The 4 s delay follows the spoken prompt; together with showSwipeCancelButton
                    // this makes the read start about 6 s before the cancel button appears.
                    readMagneticCardDataHandler.removeCallbacks(readMagneticCardDataRunnable);
                    readMagneticCardDataRunnable = () -> {
                        if (ingenicoSwipeLayoutTimerTask != null) {
                            ingenicoSwipeLayoutTimerTask.cancel();
                            ingenicoSwipeLayoutScheduler.purge();
                        }
                        // The wired-headset check is made again when the delayed read fires,
                        // because the headset state may have changed during the 4 s wait.
                        if (audioManager.isWiredHeadsetOn()) {
                            setLoudSpeaker(false);
                        }
                        readMagneticCardDataHandler.removeCallbacks(readMagneticCardDataRunnable);
                        // The battery check flag is tested again here, since a check may have
                        // begun during the 4 s delay; in that case the read is put off by another
                        // 2 s.
                        if (!isBatteryCheckCall) {
                            Ingenico.getInstance().device().readMagneticCardData((responseCode, trackData) -> {
                                try {
                                    ingenicoSdk.onLoadingFinish();

                                    // Cleared on every outcome, success or failure, before any
                                    // branch runs, so later requests and the loudspeaker logic see
                                    // no swipe in progress.
                                    IS_PREPAID_CARD_REQUEST = false;
                                    IS_SWIPE_CALL_IN_PROGRESS = false;
                                    isSpecialCardRequest = false;

                                    // The loudspeaker is turned back on only when neither a device
                                    // setup call nor a battery check is running.
                                    if (!isDeviceSetupCall && !isBatteryCheckCall) {
                                        setLoudSpeaker(true);
                                    }
                                    if (responseCode == 0) {
                                        // Sets the card type again on the shared tripData, using
                                        // the type captured when this read was armed.
                                        tripData.setCardType(cardType);
                                        // Passes true, so handleIngenicoSwiperData plays the ding
                                        // sound on every successful read.
                                        handleIngenicoSwiperData(trackData, true);
                                    } else {
                                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.error_beep);
                                        mediaPlayer.start();
                                        // Resetting the session flag and hiding the overlay means
                                        // the next decryptedTrackDataRequest refreshes the session
                                        // before it shows the overlay again.
                                        isSessionRenewed = false;
                                        tripPaymentFragment.isAutoPrePaidCardRequest = false;
                                        swipeOverlay.setVisibility(View.GONE);

                                        // Failures are reported only while one of the two payment
                                        // screens is in view; on other screens nothing beyond the
                                        // beep and the hidden overlay happens.
                                        if (StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG) || StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                                            // Code 6002 repeats the whole request after 3 s, code
                                            // 2300 shows a custom toast, and every other code is
                                            // logged, shown as a toast and sent to the front seat
                                            // with amount 0.00 and code "250".
                                            if (responseCode == 6002) {
                                                prepaidCardAutoClickTimerTask = new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        if (prepaidCardAutoClickTimerTask != null) {
                                                            prepaidCardAutoClickTimerTask.cancel();
                                                            prepaidCardAutoClickTimer.purge();
                                                        }
                                                        decryptedTrackDataRequest(cardType);
                                                    }
                                                };
                                                prepaidCardAutoClickTimer.schedule(prepaidCardAutoClickTimerTask, 3000);
                                            } else if (responseCode == 2300) {
                                                showCustomToast(ingenicoSdk.getResponseCodeString(responseCode), -1, true);
                                            } else {
                                                BackSeatStatus.statusMsg = "Decryption Error: " + ingenicoSdk.getResponseCodeString(responseCode);
                                                WriteinLogFile("IngenicoSdk", BackSeatStatus.statusMsg + "\n");
                                                showToast("Decryption Error:" + ingenicoSdk.getResponseCodeString(responseCode), Toast.LENGTH_SHORT);
                                                // Falls back to an empty auth code when tripData is
                                                // null.
                                                sendDecryptedTrackResponseMessageToFrontSeat(cardType, tripData != null ? tripData.getAuthCode() : "",
                                                        "Decryption Error: " + ingenicoSdk.getResponseCodeString(responseCode), 0.00, "250", false);
                                            }
                                        }
                                    }
                                    // Every read result is logged with its code, whether it
                                    // succeeded or failed.
                                    WriteinLogFile("IngenicoTransactions", "Swipe Result:\nresponseCode: " + responseCode + "\n");
                                } catch (Exception ex) {
                                    String errorMsg = "[Exception in MainActivity:ingenicoReadMagneticCardData] \n[" + ex.toString() + "]";
                                    WriteinLogFile("MainActivity", errorMsg + "\n");
                                    showToast(errorMsg, Toast.LENGTH_LONG);
                                }
                            });
                        } else {
                            // A battery check call is in progress: retry after a delay
                            readMagneticCardDataRunnable = () -> {
                                if (StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG) || StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                                    ingenicoReadMagneticCardData(cardType);
                                } else {
                                    ingenicoSdk.onLoadingFinish();
                                }
                            };
                            readMagneticCardDataHandler.postDelayed(readMagneticCardDataRunnable, 2000);
                        }
                    };
                    readMagneticCardDataHandler.postDelayed(readMagneticCardDataRunnable, 4000);
                } else {
                    // Only reached when a battery check is running at the moment of the call: a
                    // loading indicator is shown and the whole method runs again after 2 s,
                    // provided a payment screen is still in view.
                    readMagneticCardDataHandler.removeCallbacks(readMagneticCardDataRunnable);
                    readMagneticCardDataRunnable = () -> {
                        if (StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG) || StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                            ingenicoReadMagneticCardData(cardType);
                        } else {
                            ingenicoSdk.onLoadingFinish();
                        }
                    };
                    ingenicoSdk.onLoadingStart(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_wait), true);
                    readMagneticCardDataHandler.postDelayed(readMagneticCardDataRunnable, 2000);
                }
            } else {
                ingenicoConnectionOrLoginIssue();
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in MainActivity:ingenicoReadMagneticCardData] \n[" + e.toString() + "]";
            WriteinLogFile("MainActivity", errorMsg + "\n");
            showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Plays the ding sound when the flag is true and the error beep when it is false. It then
     * converts the hex track data to text and, if the text is not empty, parses it into a new
     * CreditCard and passes it on. An empty conversion stops here after the sound.
     */
    private void handleIngenicoSwiperData(String decryptedTrackData, boolean isSwipeCanceledByUser) {
        try {
            if (isSwipeCanceledByUser) {
                soundPool.play(dingSound, 1, 1, 0, 0, 1);
            } else {
                soundPool.play(errorBeep, 1, 1, 0, 0, 1);
            }
            String cardString = StaticFunctions.convertHexToString(decryptedTrackData);
            final CreditCard mCard = new CreditCard();
            if (!cardString.isEmpty()) {
                mCard.parseTrackData(cardString);
                handleCreditCardData(mCard);
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in MainActivity:handleIngenicoSwiperData] \n[" + e.toString() + "]";
            WriteinLogFile("MainActivity", errorMsg + "\n");
            showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Stores the card and routes it by the shared trip balance: a balance above 0 leads to
     * TaxiCardSale, and 0 or less leads to TaxiCardInquiry with this card. A null tripData or an
     * empty card number throws, which the catch turns into a logged error and a toast.
     */
    public void handleCreditCardData(CreditCard card) {
        runOnUiThread(() -> {
            try {
                CreditCard_ITC = card;
                // Only the first digit is checked; a card number starting with '7' has its
                // expiration date replaced by "0000" before routing.
                if (card.getCardNumber().charAt(0) == '7') {
                    CreditCard_ITC.setExpirationDate("0000");
                }
                if (StaticDeclarations.tripData.getCardBalance() > 0) {
                    TaxiCardSale();
                } else
                    TaxiCardInquiry(card);
            } catch (Exception e) {
                String errorMsg = "[Exception in MainActivity:handleCreditCardData] \n[" + e.toString() + "]";
                WriteinLogFile("MainActivity", errorMsg + "\n");
                showToast(errorMsg, Toast.LENGTH_LONG);
            }
        });
    }

}
