/*
 * Drives the back-seat passenger screen through a metered trip, from meter-on to the end of the
 * trip. handleMeterON dismisses leftover payment dialogs and screens, plays the seat-belt warning
 * and spoken welcome once per trip, and shows trip details. A 5-second timer task then chooses
 * between the home, card-type and balance views. requestMeterTripData polls the USB service for
 * fare data on a repeating timer, while sendEmailText and clearAllDataOnTripCompletion send the
 * receipt or record a cash sale, re-arm the per-trip flags and call clearTripData. State is shared
 * through StaticDeclarations and the public fragment fields, which must be set before these
 * methods run.
 */
package ralleren.bsd.backseat.activities;

import android.app.Dialog;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.CardTypeFragment;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.fragments.NavigationFragment;
import ralleren.bsd.backseat.fragments.TripDetailFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.icabbi.ICabbi_Bluetooth;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.messages.MessageId;
import ralleren.bsd.backseat.network.HttpVolleyRequests;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object receives the HTTP, card reader, USB service, text-to-speech, Bluetooth and click
 * callbacks named here, so every path below can reach the same fields and fragments.
 */
public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {



    /**
     * Static, so a single delayed hide of the seat-belt image is pending at a time; it is
     * cancelled and replaced before each new schedule.
     */
    private static TimerTask fastenSeatBeltTimerTask;
    /**
     * Holds the current polling task so that a later call to requestMeterTripData can cancel it
     * before starting another.
     */
    private static TimerTask queryTripDataTimerTask;

    public HomeFragment homeFragment;
    public TripDetailFragment tripdetailFragment;
    public TripPaymentFragment tripPaymentFragment;
    private Messenger usbServiceMessenger = null;
    private Dialog cardResponseDialog;
    public Button btnSwipeCancel;
    public HttpVolleyRequests mHttpRequest;
    public String currentAddress = "Unknown Address";
    public String tripState = "NONE";
    /**
     * Compared in handleMeterON with the current trip's confirmation number to decide whether an
     * open swipe overlay belongs to a different trip.
     */
    private String confirmationNumber = "-1";
    /**
     * Reset to true whenever a trip starts or ends, so each trip begins with rating and signature
     * required.
     */
    public boolean isRatingRequiredBasedOnSettings = true, isSignatureRequiredBasedOnSettings = true;
    private boolean meterSupportsAutoFareUpdate = false;
    /**
     * Starts at 0 and is set to 1 by handleMeterON; polling runs only while it is 1, and the
     * delayed seat-belt task skips its navigation when it is 2.
     */
    public int isMeterON = 0;
    /**
     * showFastenSeatBelt makes the warning and welcome play once per trip: handleMeterON clears it
     * and sendEmailText sets it again.
     */
    public boolean showFastenSeatBelt = true, initialInquiryNeeded = true;

    /**
     * Two separate Timer threads, so purging or cancelling work on one never touches the other's
     * tasks.
     */
    private final Timer queryTripDataTimer = new Timer();
    private final Timer fastenSeatBeltScheduler = new Timer();

    public RelativeLayout swipeOverlay;

    /**
     * Coordinates stay at 0.0 until updated, and createFlagger sends them as "0.0" in that case.
     */
    public double currentLatitude = 0.0, currentLongitude = 0.0, paidWithCashOrVoucher = 0.0, amountToPreAuth = 0.0;
    public InputMethodManager inputMethodManager;

    public ICabbi_Bluetooth icabbi;
    public ImageView fastenSeatBeltImg;


    /**
     * Sets isMeterON on the calling thread at once, then posts all view work to the UI thread, so
     * the method may be called from a non-UI thread.
     */
    public void handleMeterON() {
        isMeterON = 1;
        runOnUiThread(() -> {
            try {
                StaticFunctions.WriteinLogFile("MainActivity", "handleMeterON\n");
                // Runs only for trips past pickup. States ATLOCATION, ACCEPTED, IRTPU, CANCELLED,
                // NOSHOW and REJECTED are always skipped. DROPPED passes only when trip data
                // exists with a pay status other than "2", so a DROPPED trip with status "0"
                // proceeds while one with "2" or with null trip data does nothing.
                if ((!tripState.equalsIgnoreCase("DROPPED") || (StaticDeclarations.tripData != null && !StaticDeclarations.tripData.getTripPayStatus().equals("2"))) && !tripState.equals("ATLOCATION") && !tripState.equals("ACCEPTED") && !tripState.equals("IRTPU") && !tripState.equals("CANCELLED") && !tripState.equals("NOSHOW") && !tripState.equals("REJECTED")) {
                    // Closes every payment-side dialog left over from a previous trip; the
                    // keyboard is hidden first so it does not stay open over the trip screen.
                    if ((tripPaymentFragment.postSplitPaymentDialog != null) && (tripPaymentFragment.postSplitPaymentDialog.isShowing())) {
                        inputMethodManager.hideSoftInputFromWindow(tripPaymentFragment.etAmountToCharge.getWindowToken(), 0);
                        tripPaymentFragment.postSplitPaymentDialog.dismiss();
                    }

                    if ((tripPaymentFragment.tipDialog != null) && (tripPaymentFragment.tipDialog.isShowing())) {
                        tripPaymentFragment.tipDialog.dismiss();
                    }

                    if ((tripPaymentFragment.cardResponseDialog != null) && (tripPaymentFragment.cardResponseDialog.isShowing())) {
                        tripPaymentFragment.cardResponseDialog.dismiss();
                        // The response dialog has its own auto-dismiss task, which is cancelled so
                        // it does not fire after the dialog is already gone.
                        if (tripPaymentFragment.ingenicoResponseDialogTimerTask != null) {
                            tripPaymentFragment.ingenicoResponseDialogTimerTask.cancel();
                            tripPaymentFragment.ingenicoResponseDialogScheduler.purge();
                        }
                    }

                    // Clears the home screen's applied-setting, auto full-screen and web-page
                    // flags.
                    homeFragment.isHomeSettingApplied = false;
                    homeFragment.isAutoFullScreen = false;
                    homeFragment.isWebPageShowing = false;


                    if ((tripPaymentFragment.pclCardResponseDialog != null) && (tripPaymentFragment.pclCardResponseDialog.isShowing())) {
                        tripPaymentFragment.pclCardResponseDialog.dismiss();
                    }

                    // A still-open signature screen submits its signature, and a still-open
                    // receipt screen is submitted and its static reference cleared before
                    // returning home.
                    if (CaptureSignature.captureSignatureActivity != null) {
                        CaptureSignature.captureSignatureActivity.sendSignature();
                    }
                    if (ReceiptActivity.receiptActivity != null) {
                        ReceiptActivity.receiptActivity.btnSubmit.performClick();
                        ReceiptActivity.receiptActivity = null;
                        showFragment(HomeFragment.TAG);
                    }

                    // Closes the swipe overlay only when the trip's confirmation number differs
                    // from the stored one, no pre-authorisation amount is set and the overlay is
                    // visible. A swipe already in progress is cancelled; otherwise the cancel
                    // button's own click handler does the cleanup.
                    if ((StaticDeclarations.tripData != null && !StaticDeclarations.tripData.getConfirmationNumber().equalsIgnoreCase(confirmationNumber)) && amountToPreAuth == 0.0 && swipeOverlay.getVisibility() == View.VISIBLE) {
                        swipeOverlay.setVisibility(View.GONE);
                        if (StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS)
                            cancelCreditCardInprogressTransaction();
                        else
                            btnSwipeCancel.performClick();
                    }

                    // The check-balance button appears unless the card-type screen is in view, and
                    // only when there is no trip yet or the trip is unpaid ("0") with a zero card
                    // balance and balance checks are allowed.
                    if (!StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG) && (StaticDeclarations.tripData == null || (StaticDeclarations.tripData.getTripPayStatus().equals("0") && StaticDeclarations.tripData.getCardBalance() == 0.0 && StaticDeclarations.ALLOW_CHECK_BALANCE)))
                        tripdetailFragment.btnCheckCardBal.setVisibility(View.VISIBLE);

                    // The seat-belt part has its own try, so a failure in audio or speech still
                    // lets the trip detail screen be shown below.
                    try {
                        if (showFastenSeatBelt) {
                            homeFragment.isMaxMinClicked = false;
                            // Forces the loudspeaker unless a wired headset is on, but still
                            // forces it when the swiper is ready and no battery check is running.
                            if (!StaticDeclarations.audioManager.isWiredHeadsetOn() || (StaticDeclarations.IS_SWIPER_READY && !StaticDeclarations.isBatteryCheckCall))
                            {
                                StaticFunctions.setLoudSpeaker(true);
                                // API 23 and newer unmute through adjustStreamVolume; older
                                // versions use setStreamMute.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    StaticDeclarations.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                                    StaticDeclarations.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
                                } else {
                                    StaticDeclarations.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                                }
                            }
                            // Cleared before anything is spoken so repeated meter-on events within
                            // the same trip do not replay the warning.
                            showFastenSeatBelt = false;
                            isRatingRequiredBasedOnSettings = true;
                            isSignatureRequiredBasedOnSettings = true;
                            // Language "es", compared ignoring case, selects the Spanish warning
                            // image; every other language uses the default one.
                            if (AppSharedPreferences.getLanguage(StaticDeclarations.GLOBAL_CONTEXT).equalsIgnoreCase("es"))
                                fastenSeatBeltImg.setImageResource(R.drawable.warning_spanish);
                            else
                                fastenSeatBeltImg.setImageResource(R.drawable.warning);

                            fastenSeatBeltImg.setVisibility(View.VISIBLE);
                            // With the welcome option on, the spoken text adds the company name,
                            // using a fixed name when the stored one is empty, and the vehicle
                            // number before the accessibility message.
                            if(StaticDeclarations.CompanyAndVehicleInWelcomeMessage){
                                String CompanyName = AppSharedPreferences.getCompanyName(this).isEmpty()?"orange":AppSharedPreferences.getCompanyName(this) ;
                                StaticFunctions.normalTextToSpeech("Welcome to "+CompanyName +", you are riding in vehicle"+AppSharedPreferences.getVehicleNo(this) + ", " + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.accessibility_permission));
                            }
                            else
                                StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.accessibility_permission));

                            if (NavigationFragment.btnEmergency != null)
                                NavigationFragment.btnEmergency.setEnabled(true);

                            // A TimerTask cannot be scheduled twice, so any older task is
                            // cancelled, dropped and purged, and a fresh one is built each time.
                            if (fastenSeatBeltTimerTask != null) {
                                fastenSeatBeltTimerTask.cancel();
                                fastenSeatBeltTimerTask = null;
                                fastenSeatBeltScheduler.purge();
                            }

                            fastenSeatBeltTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(() -> {
                                        try {
                                            fastenSeatBeltImg.setVisibility(View.GONE);
                                            // When isMeterON is 2, the task only hides the image
                                            // and leaves the screen as it is.
                                            if (isMeterON != 2) {
                                                // Voucher trips skip card entry. A method containing
                                                // "Voucher" or ending in "-V" goes home, but "R-V"
                                                // is excluded: "ABC-V" takes this branch, while
                                                // "XR-V" falls through to the card checks.
                                                if (StaticDeclarations.tripData != null && (StaticDeclarations.tripData.getPaymentMethod().contains("Voucher") || (StaticDeclarations.tripData.getPaymentMethod().endsWith("-V") && !StaticDeclarations.tripData.getPaymentMethod().endsWith("R-V")))) // For R-V case should remain open
                                                {
                                                    swipeOverlay.setVisibility(View.GONE);
                                                    StaticDeclarations.ingenicoSdk.onLoadingFinish();
                                                    showFragment(HomeFragment.TAG);
                                                    StaticDeclarations.ALLOW_CHECK_BALANCE = false;
                                                    tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                                                } else if (initialInquiryNeeded && (StaticDeclarations.tripData == null || (StaticDeclarations.tripData.getTripPayStatus().equals("0") && StaticDeclarations.tripData.getCardBalance() == 0.0))) {
                                                    showFragment(CardTypeFragment.TAG);
                                                } else if (!initialInquiryNeeded) {
                                                    tripdetailFragment.btnCheckCardBal.setVisibility(View.GONE);
                                                }
                                            }
                                        } catch (Exception e) {
                                            String method = "handleMeterON";
                                            String newLine = "\n";
                                            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
                                            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
                                        }
                                    });
                                }
                            };

                            // Fires once, 5 seconds after meter-on, and leaves the warning image
                            // on screen for that long.
                            fastenSeatBeltScheduler.schedule(fastenSeatBeltTimerTask, 5 * 1000);
                        }
                    } catch (Exception e) {
                        String method = "handleMeterON";
                        String newLine = "\n";
                        String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
                        StaticFunctions.showToast(error, 1);
                    }

                    // Reached even when the seat-belt step failed, so every accepted meter-on ends
                    // on the trip detail screen with the email/text button shown.
                    StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = true;
                    showFragment(TripDetailFragment.TAG);
                    tripdetailFragment.btn_email_text.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                String method = "handleMeterON";
                String newLine = "\n";
                String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
                StaticFunctions.showToast(error, 1);
            }
        });
    }

    /**
     * A repeat call cancels the running poll first, so tasks never stack. A cancelled task is not
     * restarted unless the conditions below still hold.
     */
    public void requestMeterTripData() {
        try {
            if (queryTripDataTimerTask != null) {
                queryTripDataTimerTask.cancel();
                queryTripDataTimer.purge();
            }
            // Polls only while the meter is on, the meter cannot push fare updates itself and
            // ITC_DIM_ADDRESS is unset.
            if (isMeterON == 1 && !meterSupportsAutoFareUpdate && AppConstants.ITC_DIM_ADDRESS == null) {
                queryTripDataTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // Each tick sends a message with what 1000, carrying
                            // MessageId.REQUEST_METER_TRIP_DATA as its object, to the USB service;
                            // only RemoteException is caught here.
                            usbServiceMessenger.send(Message.obtain(null, 1000, MessageId.REQUEST_METER_TRIP_DATA));
                        } catch (RemoteException e) {
                            String method = "requestMeterTripData()";
                            String newLine = "\n";
                            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
                        }
                    }
                };
                // Fixed-delay schedule: the first request goes out after 3 seconds, then one every
                // 7 seconds until cancelled.
                queryTripDataTimer.schedule(queryTripDataTimerTask, 3000, 7000);
            }
        } catch (Exception e) {
            String method = "requestMeterTripData()";
            String newLine = "\n";
            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
            StaticFunctions.showToast(error, 1);
        }
    }

    /**
     * Posts the vehicle, driver, current address, coordinates and the given job id, with DeviceNum
     * sent empty. A params map is shown as a toast after posting.
     */
    public void createFlagger(String jobId) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("DeviceNum", "");
            params.put("VehNum", AppSharedPreferences.getVehicleNo(this));
            params.put("DrvNum", StaticDeclarations.DRIVER_ID);
            params.put("DeviceLocation", currentAddress);
            params.put("Lat", String.valueOf(currentLatitude));
            params.put("Long", String.valueOf(currentLongitude));
            params.put("JobID", jobId);
            mHttpRequest.postHttp(26, params, false, 3);
            StaticFunctions.showToast(params.toString(), 1);
        } catch (Exception e) {
            String method = "createFlagger()";
            String newLine = "\n";
            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
            StaticFunctions.showToast(error, 1);
        }
    }

    public void sendEmailText(boolean isLongClick, String confirmationNumber) {
        try {
            // A local HttpVolleyRequests, not the mHttpRequest field, carries the receipt
            // requests.
            HttpVolleyRequests mHttpRequest = new HttpVolleyRequests(this, this);
            Map<String, String> params = new HashMap<>();
            if (!isLongClick) {
                // With no ITC_DIM_ADDRESS and a live iCabbi link, only the email goes out over
                // Bluetooth, with the payment id or an empty string when icabbiData is null; the
                // phone number is not sent on this path.
                if (AppConstants.ITC_DIM_ADDRESS == null && icabbi != null && icabbi.isConnectionAlive()) {
                    if (StaticFunctions.isEmailValid(StaticDeclarations.emailVal))
                        icabbi.sendEmail(StaticDeclarations.emailVal, StaticDeclarations.icabbiData != null ? StaticDeclarations.icabbiData.getPaymentID() : "");
                    else {
                        // An empty entry is skipped silently; only a non-empty invalid value
                        // raises a toast.
                        if (!StaticDeclarations.emailVal.isEmpty())
                            StaticFunctions.showToast("Please enter valid email", Toast.LENGTH_SHORT);
                    }
                } else {
                    if (StaticFunctions.isEmailValid(StaticDeclarations.emailVal)) {
                        params.put("confirmationNo", confirmationNumber);
                        params.put("email", StaticDeclarations.emailVal);
                        mHttpRequest.postHttp(14, params, false, 100);
                    } else {
                        if (!StaticDeclarations.emailVal.isEmpty())
                            StaticFunctions.showToast("Please enter valid email", Toast.LENGTH_SHORT);
                    }
                    // A valid phone number is sent as a second request under the same "email" key,
                    // so both a valid email and a valid phone produce two posts.
                    if (StaticFunctions.isCellNumberValid(StaticDeclarations.cellNumberVal)) {
                        params.put("confirmationNo", confirmationNumber);
                        params.put("email", StaticDeclarations.cellNumberVal);
                        mHttpRequest.postHttp(14, params, false, 100);
                    } else {
                        if (!StaticDeclarations.cellNumberVal.isEmpty())
                            StaticFunctions.showToast("Please enter valid phone number", Toast.LENGTH_SHORT);
                    }
                }
            } else {
                // A long click only speaks the prompt and sends nothing, but still resets and
                // returns home below.
                StaticFunctions.accessibilityTextToSpeech("Submit button, long click to activate");
            }
            // Clears the entered contact values and re-arms the per-trip flags, including
            // showFastenSeatBelt, so the next meter-on plays the warning again.
            StaticDeclarations.emailVal = "";
            StaticDeclarations.cellNumberVal = "";
            StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = false;
            isRatingRequiredBasedOnSettings = true;
            isSignatureRequiredBasedOnSettings = true;
            showFastenSeatBelt = true;

            if ((tripPaymentFragment.tipDialog != null) && (tripPaymentFragment.tipDialog.isShowing())) {
                tripPaymentFragment.tipDialog.dismiss();
            }

            if ((tripPaymentFragment.cardResponseDialog != null) && (tripPaymentFragment.cardResponseDialog.isShowing())) {
                tripPaymentFragment.cardResponseDialog.dismiss();
                if (tripPaymentFragment.ingenicoResponseDialogTimerTask != null) {
                    tripPaymentFragment.ingenicoResponseDialogTimerTask.cancel();
                    tripPaymentFragment.ingenicoResponseDialogScheduler.purge();

                }
            }

            if ((tripPaymentFragment.pclCardResponseDialog != null) && (tripPaymentFragment.pclCardResponseDialog.isShowing())) {
                tripPaymentFragment.pclCardResponseDialog.dismiss();
            }

            // Always returns home after any branch, including the long-click one.
            showFragment(HomeFragment.TAG);
        } catch (Exception e) {
            String method = "sendEmailText";
            String newLine = "\n";
            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
            StaticFunctions.showToast(error, 1);
        }
        // Placed after the try/catch so trip data is cleared even when sending or dismissing
        // threw; the reason string records the fragment that was in view.
        clearTripData("MainActivity:sendEmailText: " + StaticDeclarations.fragmentInView);
    }

    public void clearAllDataOnTripCompletion() {
        try {
            // Acts only on a dropped trip with trip data; any other state leaves all data in
            // place.
            if (StaticDeclarations.tripData != null && tripState.equalsIgnoreCase("DROPPED")) {
                StaticFunctions.WriteinLogFile("MainActivity", "clearAllDataOnTripCompletion: " + StaticDeclarations.tripData.getConfirmationNumber() + " Trip State: "+tripState +"\n");

                // For a cash trip, the result goes to iCabbi when the link is alive and to the
                // front seat, then a CASH SALE is recorded for paidWithCashOrVoucher. Card
                // payments skip all of this and only clear.
                if (StaticDeclarations.selectedPaymentMethod.equalsIgnoreCase("Cash")) {
                    if (icabbi != null && icabbi.isConnectionAlive())
                        icabbi.sendPaymentData(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getPaymentMethod() : "", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getAuthCode() : "", StaticDeclarations.TIP, StaticDeclarations.BALANCE_DUE_FOR_ICABBI, StaticDeclarations.emailVal);
                    tripPaymentFragment.sendPaymentProcessingToFrontSeat(false, true, 0.0, paidWithCashOrVoucher, StaticDeclarations.DUE_AMOUNT, "", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getCardExpiry() : "", StaticDeclarations.selectedPaymentMethod, StaticDeclarations.cardType, "0", "", "", "clearAllDataOnTripCompletion: ");
                    // The current trip is kept as oldTripData before the payment request and
                    // before clearTripData runs.
                    StaticDeclarations.oldTripData = StaticDeclarations.tripData;
                    performPaymentReq("CASH", "CASH", "", "", paidWithCashOrVoucher, "", "SALE", "Transaction successful", 0.0f);
                }
                // Logs the confirmation number before clearTripData is called.
                Log.d("Backseat:","clearAllDataOnTripCompletion:Trip Data: " + StaticDeclarations.tripData.getConfirmationNumber());
                clearTripData("MainActivity:clearAllDataOnTripCompletion");
            }

        } catch (Exception e) {
            String method = "clearAllDataOnTripCompletion()";
            String newLine = "\n";
            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
            StaticFunctions.showToast(error, 1);
        }
    }
}
