/*
 * Builds and posts the trip payment requests for a back-seat payment screen, and controls a hidden
 * navigation panel. TaxiCardInquiry and TaxiCardSale fill string maps from the card in
 * CreditCard_ITC, the shared StaticDeclarations.tripData and the last known location, then hand
 * them to mHttpRequest.postHttp and show a loading message through StaticDeclarations.ingenicoSdk.
 * performPaymentReq and updateTripStatusReq read StaticDeclarations.oldTripData, and
 * updateTripStatusReq clears it, so a payment report must be sent before the status update.
 * clearPendingTransactions settles and drops card-reader transactions left waiting for a
 * signature, and showHideNavigation opens the panel only after a burst of seven or more taps.
 */
package ralleren.bsd.backseat.activities;
import android.Manifest;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.alnolix.mpos.sdk.Ingenico;
import com.alnolix.mpos.sdk.callbacks.GetPendingTransactionsCallback;
import com.alnolix.mpos.sdk.callbacks.ReversePendingTransactionCallback;
import com.alnolix.mpos.sdk.data.PendingTransaction;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.CreditCard;
import ralleren.bsd.backseat.classes.CreditCardType;
import ralleren.bsd.backseat.classes.Utils;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.NavigationFragment;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.network.HttpVolleyRequests;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that also registers as the listener for network replies, the card reader, USB service,
 * speech, clicks and toggles; only its payment, trip-status, pending-transaction and navigation
 * methods are shown here.
 */
public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface,
        UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener,
        DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice,
        SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Snackbars are shown in this layout, for example when the phone-state permission is missing.
     */
    public CoordinatorLayout coordinatorLayout;
    public HttpVolleyRequests mHttpRequest;
    /**
     * Card being paid with; TaxiCardInquiry is given the card as an argument, while TaxiCardSale
     * reads it from this field.
     */
    public CreditCard CreditCard_ITC = null;
    /**
     * Last known position; it is sent as DeviceLocation and as the coordinate fallback when there
     * is no trip data, and stays at the default text and 0,0 until updated.
     */
    public String currentAddress = "Unknown Address";
    public double currentLatitude = 0, currentLongitude = 0;
    private FragmentManager fragmentManager;
    private FrameLayout navigationFrameLayout;
    private ImageView ivNavigation;
    /**
     * Counts taps on the navigation icon while the panel is hidden; the delayed task resets it to
     * 0 after every check.
     */
    private int clickCounter;
    /**
     * Holds the list returned by the reader SDK's pending-transaction query.
     */
    private List<PendingTransaction> pendingTransactions = new ArrayList<>();
    /**
     * Both are sent as-is in the taxi card maps (DropOffDate and AffiliteID); nothing shown here
     * changes them.
     */
    private String dropOfDate = "1900-01-01T00:00:01", affiliateID = "0";
    private final ArrayList<String> txnList = new ArrayList<>();
    /**
     * Single timer thread that runs the delayed navigation check; tasks on it run off the UI
     * thread.
     */
    private final Timer navigationDrawerScheduler = new Timer();
    /**
     * Two formatters whose outputs are joined with "T" to give timestamps shaped like
     * yyyy-MM-ddTHH:mm:ss; Locale.US keeps the digits ASCII whatever the device locale.
     */
    private final SimpleDateFormat MJM_GiftCard1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US), HH_mm_ss_formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * Static, so the pending navigation task is one slot shared by every instance of this
     * activity.
     */
    private static TimerTask navigationDrawerTimerTask;

    /**
     * This function make a network call for taxi card inquiry
     *
     * @param CreditCard_ITC - CreditCard object
     */
    public void TaxiCardInquiry(CreditCard CreditCard_ITC) {
        // Any failure while building or posting the request is written to the log file and shown
        // as a toast rather than thrown.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("DeviceID", AppSharedPreferences.getVehicleNo(this));
            map.put("ServiceID", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getServiceID() : "-1");
            map.put("RequestID", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1");
            // When trip data exists, an MJM card drops the last character of the job id: "12345"
            // becomes "1234", while a one-character id such as "7" is kept whole because the end
            // index falls back to 1; other cards send the id unchanged, and with no trip data "0"
            // is sent.
            map.put("JobID", StaticDeclarations.tripData != null ? CreditCard_ITC.getCardType() != CreditCardType.MJM ? StaticDeclarations.tripData.getJobID() : StaticDeclarations.tripData.getJobID().substring(0, StaticDeclarations.tripData.getJobID().length() > 1 ? StaticDeclarations.tripData.getJobID().length() - 1 : 1) : "0");
            map.put("UserID", StaticDeclarations.DRIVER_ID);
            map.put("TripType", "Call&amp; R-V");
            map.put("CardNumber", CreditCard_ITC.getCardNumber());
            map.put("AffiliteID", affiliateID);
            map.put("ExpirationDate", CreditCard_ITC.getExpirationDate());
            map.put("PassengerCount", StaticDeclarations.passengerCount);
            // An empty track 2 means the number was typed in, so the read method is "Keyed"; any
            // track data means "Swiped".
            map.put("ReadMethodType", CreditCard_ITC.getTrack2Data().equalsIgnoreCase("") ? "Keyed" : "Swiped");
            // Creation and pick-up times are both the current local time in the joined date-T-time
            // form.
            map.put("MessageCreationTime", MJM_GiftCard1.format(new Date()) + "T" + HH_mm_ss_formatter.format(new Date()));
            map.put("DeviceLocation", currentAddress);
            map.put("StartOdometer", "0.0");
            map.put("EndOdometer", "0.0");
            map.put("PickUpDate", MJM_GiftCard1.format(new Date()) + "T" + HH_mm_ss_formatter.format(new Date()));
            map.put("PickUpLatitude", String.valueOf(currentLatitude));
            map.put("PickUpLongitude", String.valueOf(currentLongitude));
            map.put("DeviceIMEI", StaticDeclarations.DIM_IMEI);
            map.put("TripMileage", "0.0");
            map.put("ReadyToSettle", "false");
            // Non-empty track 2 data is wrapped in start and end sentinels, so "abc" is sent as
            // ";abc?"; empty data is sent as the empty string.
            map.put("Track2", CreditCard_ITC.getTrack2Data().equalsIgnoreCase("") ? CreditCard_ITC.getTrack2Data() : ";" + CreditCard_ITC.getTrack2Data() + "?");
            mHttpRequest.postHttp(23, map, false, 3);
            // The status message and the loading indicator are set only after the post call
            // returns without throwing.
            BackSeatStatus.statusMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.Checking_Card_Balance);
            StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.Checking_Card_Balance), true);
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:TaxiCardInquiry] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
            StaticFunctions.showToast(logData, 1);
        }
    }

    /**
     * This function make a network call for taxi card sale
     */
    public void TaxiCardSale() {
        // Same request shape as the inquiry, but it charges the card and reads the card balance
        // and fare values stored in tripData.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("DeviceID", AppSharedPreferences.getVehicleNo(this));
            map.put("ServiceID", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getServiceID() : "-1");
            map.put("RequestID", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1");
            // Unlike the inquiry, this also requires CreditCard_ITC to be set before applying the
            // MJM job-id trimming; otherwise "0" is sent.
            map.put("JobID", StaticDeclarations.tripData != null && CreditCard_ITC != null ? CreditCard_ITC.getCardType() != CreditCardType.MJM ? StaticDeclarations.tripData.getJobID() : StaticDeclarations.tripData.getJobID().substring(0, StaticDeclarations.tripData.getJobID().length() > 1 ? StaticDeclarations.tripData.getJobID().length() - 1 : 1) : "0");
            // Charges the smaller of the card balance and the amount due: a balance of 25.00
            // against 18.50 due sends "18.50", a balance of 10.00 sends "10.00", and equal values
            // send the balance.
            map.put("PaymentAmt", StaticDeclarations.tripData.getCardBalance() > StaticDeclarations.DUE_AMOUNT ? String.format(Locale.US, "%.2f", StaticDeclarations.DUE_AMOUNT) : String.format(Locale.US, "%.2f", StaticDeclarations.tripData.getCardBalance()));
            // The same chosen amount is written to the log file so the sent payment can be traced.
            StaticFunctions.WriteinLogFile("MJM - Cards", "Payment Amount: " + (StaticDeclarations.tripData.getCardBalance() > StaticDeclarations.DUE_AMOUNT ? String.format(Locale.US, "%.2f", StaticDeclarations.DUE_AMOUNT) : String.format(Locale.US, "%.2f", StaticDeclarations.tripData.getCardBalance())) + "\n");
            map.put("ResponseType", "1");
            map.put("ResultCode", "Success");
            map.put("DropOffDate", dropOfDate);
            map.put("UserID", StaticDeclarations.DRIVER_ID);
            // "Keyed" is sent only when a card is present and its track 2 is empty; a missing card
            // is reported as "Swiped".
            map.put("ReadMethodType", CreditCard_ITC != null && CreditCard_ITC.getTrack2Data().equalsIgnoreCase("") ? "Keyed" : "Swiped");
            map.put("ExpirationDate", CreditCard_ITC != null ? CreditCard_ITC.getExpirationDate() : "");
            map.put("AffiliteID", affiliateID);
            map.put("TripType", "Call&amp; R-V");
            map.put("CardNumber", CreditCard_ITC != null ? CreditCard_ITC.getCardNumber() : "");
            // Pick-up and drop-off values come from the trip when present, otherwise from the
            // current location.
            map.put("PickUpAddress", String.valueOf(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getPickUpAddress() : currentAddress));
            map.put("PickUpLatitude", String.valueOf(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getPickUpLatitude() : currentLatitude));
            map.put("PickUpLongitude", String.valueOf(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getPickUpLongitude() : currentLongitude));
            map.put("DropOffLatitude", String.valueOf(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getDropOFFLatitude() : currentLatitude));
            map.put("DropOffLongitude", String.valueOf(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getDropOFFLongitude() : currentLongitude));
            map.put("DeviceLocation", currentAddress);
            map.put("PassengerCount", StaticDeclarations.passengerCount);
            map.put("ReadyToSettle", "false");
            map.put("TripDistance", StaticDeclarations.tripData.getDistance().isEmpty() ? "0.00" : StaticDeclarations.tripData.getDistance());
            map.put("TripDuration", "30");
            map.put("Track2", CreditCard_ITC != null && CreditCard_ITC.getTrack2Data().equalsIgnoreCase("") ? CreditCard_ITC.getTrack2Data() : ";" + CreditCard_ITC.getTrack2Data() + "?");
            // A fixed price has the extras taken out: fixed 30 with extras "5" sends "25.0".
            // Without a fixed price, the minimum price is sent when it exceeds the parsed fare
            // update (minimum 10 vs fare "8" sends "10.0"), otherwise the fare update string
            // itself ("12.50" stays "12.50").
            map.put("FareAmt", StaticDeclarations.tripData.getFixedPrice() > 0 ? String.valueOf(StaticDeclarations.tripData.getFixedPrice() - Utils.tryParseDouble(StaticDeclarations.EXTRA_UPDATE, 0)) : StaticDeclarations.tripData.getMinPrice() > Utils.tryParseDouble(StaticDeclarations.FARE_UPDATE, 0) ? String.valueOf(StaticDeclarations.tripData.getMinPrice()) : StaticDeclarations.FARE_UPDATE);
            map.put("TipAmt", String.valueOf(StaticDeclarations.TIP));
            map.put("TollAmt", "0");
            map.put("Extras", StaticDeclarations.EXTRA_UPDATE);
            mHttpRequest.postHttp(24, map, false, 3);
            // This status text is a literal, while the loading dialog uses the localized string
            // resource.
            BackSeatStatus.statusMsg = "Processing Payment";
            StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.Processing_Credit_Card), true);
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:TaxiCardSale] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
            StaticFunctions.showToast(logData, 1);
        }
    }

    /**
     * This function make a network call for payment
     *
     * @param cardType     - string contains card type
     * @param payType      - string contains pay type
     * @param creditCardNum - string contains credit card number
     * @param authCode     - string contains auth code
     * @param paymentAmt   - payment amount
     * @param ccGateWay    - string contains cc gate way
     * @param transType    - string contains transaction type
     * @param errorMessage - string contains error message
     * @param chargeFee    - surcharge amount
     */
    public void performPaymentReq(String cardType, String payType, String creditCardNum, String authCode, double paymentAmt, String ccGateWay, String transType, String errorMessage, Float chargeFee) {
        // The whole request is sent only when READ_PHONE_STATE is granted; otherwise a dismissible
        // snackbar explains why no payment was reported.
        try {
            if (StaticFunctions.isPermissionAvailable(StaticDeclarations.GLOBAL_CONTEXT, Manifest.permission.READ_PHONE_STATE)) {
                Map<String, String> map = new HashMap<>();
                map.put("MsgTag", StaticFunctions.getDateTime());
                map.put("DeviceNum", AppConstants.DEVICE_ID);
                map.put("VehicleID", AppSharedPreferences.getVehicleNo(this));
                map.put("DriverID", StaticDeclarations.DRIVER_ID);
                // Trip fields come from oldTripData, the trip being closed, with "-1" or "0" sent
                // when it is already gone.
                map.put("ServiceID", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getServiceID() : "-1");
                map.put("ConfirmationNo", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getConfirmationNumber() : "-1");
                map.put("LATITUDE", String.valueOf(currentLatitude));
                map.put("LONGITUDE", String.valueOf(currentLongitude));
                map.put("PayType", payType);
                // Same fare rule as TaxiCardSale, applied to oldTripData; with no old trip the
                // fare update string is sent unchanged.
                map.put("Fare", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getFixedPrice() > 0 ? String.valueOf(StaticDeclarations.oldTripData.getFixedPrice() - Utils.tryParseDouble(StaticDeclarations.EXTRA_UPDATE, 0)) : StaticDeclarations.oldTripData.getMinPrice() > Utils.tryParseDouble(StaticDeclarations.FARE_UPDATE, 0) ? String.valueOf(StaticDeclarations.oldTripData.getMinPrice()) : StaticDeclarations.FARE_UPDATE : StaticDeclarations.FARE_UPDATE);
                map.put("ExtraCharges", StaticDeclarations.EXTRA_UPDATE);
                map.put("Tip", String.valueOf(StaticDeclarations.TIP));
                // The totals are formatted with Locale.US so the decimal separator is always a
                // dot, for example 18.5 becomes "18.50".
                map.put("Total", String.format(Locale.US, "%.2f", StaticDeclarations.TOTAL_FARE));
                map.put("CreditCardNum", creditCardNum);
                map.put("CardType", cardType);
                map.put("AuthCode", authCode);
                map.put("JobID", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getJobID() : "0");
                map.put("PaymentAmt", String.format(Locale.US, "%.2f", paymentAmt));
                map.put("PerformedBy", "");
                map.put("RequestCode", "");
                map.put("RequestID", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getConfirmationNumber() : "-1");
                // A positive payment amount marks the response as "1"; zero or negative sends "0".
                map.put("ResponseType", paymentAmt > 0 ? "1" : "0");
                map.put("TransID", "");
                map.put("TransType", transType);
                map.put("UserID", StaticDeclarations.DRIVER_ID);
                map.put("CCGateWay", ccGateWay);
                map.put("DeclineReason", "");
                map.put("ErrorMessage", errorMessage);
                map.put("TransactionDateTime", StaticFunctions.getCurrentDateTime());
                map.put("PromoCode", "");
                map.put("PromotionalValue", "");
                map.put("Distance", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getDistance().isEmpty() ? "0.00" : StaticDeclarations.oldTripData.getDistance() : "0.00");
                map.put("PaidByCC", "");
                map.put("PromoAmount", "");
                map.put("AppPromo", "");
                map.put("BookingFee", "");
                map.put("surchargeAmount", String.format(Locale.US, "%.2f",chargeFee));
                mHttpRequest.postHttp(27, map, false, 3);
                // The toast shows a copy with the card number and auth code removed, so the map
                // given to postHttp keeps every field.
                Map<String, String> shownMap = new HashMap<>(map);
                shownMap.remove("CreditCardNum");
                shownMap.remove("AuthCode");
                StaticFunctions.showToast("performPaymentReq:" + shownMap, 1);
            } else {
                StaticFunctions.createSnackBar(coordinatorLayout, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_phone_permission), "DISMISS", 0, false);
            }
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:performPaymentReq] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
            StaticFunctions.showToast(logData, 1);
        }
    }

    /**
     * This function make a network call for updTripStatus
     *
     * @param tripStatus trip status
     */
    public void updateTripStatusReq(String tripStatus) {
        // Failures here are only written to the log file; no toast is shown.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("MsgTag", StaticFunctions.getDateTime());
            map.put("DeviceNum", StaticFunctions.getDeviceID(this));
            map.put("ServiceID", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getServiceID() : "0");
            // Only a "DROPPED" status (any letter case) with old trip data reports the trip's
            // drop-off point; every other case sends the current position.
            map.put("Latitude", String.valueOf(tripStatus.equalsIgnoreCase("DROPPED") && StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getDropOFFLatitude() : currentLatitude));
            map.put("Longitude", String.valueOf(tripStatus.equalsIgnoreCase("DROPPED") && StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getDropOFFLongitude() : currentLongitude));
            map.put("TripStatus", tripStatus);
            map.put("Distance", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getDistance().isEmpty() ? "0.00" : StaticDeclarations.oldTripData.getDistance() : "0.00");
            map.put("DeviceLocation", currentAddress);
            mHttpRequest.postHttp(31, map, false, 3);
            // Clearing the old trip after posting means any later payment or status call falls
            // back to the default ids and zero distance.
            StaticDeclarations.oldTripData = null;
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:updateTripStatusReq] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
        }
    }

    /**
     * This function clear pending transactions.
     */
    public void clearPendingTransactions() {
        // Work starts only if the reader SDK reports a transaction still waiting for a signature;
        // an empty or null reference leaves everything untouched.
        try {
            StaticDeclarations.transactionID = Ingenico.getInstance().payment().getReferenceForTransactionWithPendingSignature();
            if (StaticDeclarations.transactionID != null && !StaticDeclarations.transactionID.isEmpty()) {
                // The pending transaction is first marked as signed outside the reader and tagged
                // with the trip's confirmation number ("-1" without a trip) before any reversal is
                // asked for.
                Ingenico.getInstance().payment().signatureCapturedElseWhere(StaticDeclarations.transactionID);
                StaticDeclarations.ingenicoSdk.updateTransaction(StaticDeclarations.transactionID, StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1");
                // Reversal and the pending-list query are both started without waiting for each
                // other; their callbacks run whenever the SDK finishes and report only through
                // toasts and the lists below.
                Ingenico.getInstance().payment().reverseAllPendingTransactions(1, new ReversePendingTransactionCallback() {
                    @Override
                    public void done(final Integer resultCode) {
                        StaticFunctions.showToast("reverseAllPendingTransactions" + StaticDeclarations.ingenicoSdk.getResponseCodeString(resultCode), 0);
                    }
                });
                Ingenico.getInstance().payment().getPendingTransactions(new GetPendingTransactionsCallback() {
                    @Override
                    public void done(final List<PendingTransaction> pendingTransactions, final Integer resultCode) {

                        // Only a result code of 0 is handled; any other code leaves the stored
                        // list and txnList unchanged.
                        if (resultCode == 0) {
                            try {

                                // Every pending transaction returned is marked as ignored by its
                                // client transaction id, and the stored list is then emptied.
                                MainActivity.this.pendingTransactions = pendingTransactions;
                                if (!MainActivity.this.pendingTransactions.isEmpty()) {
                                    for (PendingTransaction pt : MainActivity.this.pendingTransactions) {
                                        Ingenico.getInstance().payment().ignorePendingTransaction(pt.getClientTransactionId());
                                    }
                                    MainActivity.this.pendingTransactions.clear();
                                }
                                // Appends each transaction's string form to txnList, which grows
                                // across calls and is never cleared in this code.
                                for (PendingTransaction pendingTransaction : pendingTransactions) {
                                    txnList.add(pendingTransaction.toString());
                                }
                            } catch (Exception e) {
                                String logData = "[Exception in MainActivity:clearPendingTransactions:getPendingTransactions] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
                                StaticFunctions.showToast(logData, 1);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:clearPendingTransactions:getPendingTransactions] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
            StaticFunctions.showToast(logData, 1);
        }
    }

    /**
     * This function show hiding Navigation
     */
    private void showHideNavigation() {
        // The first click while the panel shows hides it; clicks while it is hidden count toward
        // opening it.
        try {
            // The transaction is created now but committed only inside the delayed task, and only
            // when the panel is actually shown.
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (navigationFrameLayout.getVisibility() == View.VISIBLE) {
                navigationFrameLayout.setVisibility(View.GONE);
                ivNavigation.setBackgroundResource(R.color.transparent);
            } else {
                clickCounter++;
                // Each new tap cancels the previous check and purges it from the timer queue, so
                // the check runs only after a one-second pause with no further tap.
                if (navigationDrawerTimerTask != null) {
                    navigationDrawerTimerTask.cancel();
                    navigationDrawerScheduler.purge();
                }
                navigationDrawerTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread cannot touch views, so the check and any view changes
                        // are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Seven or more taps, each under a second after the last, open the
                                // panel; six taps followed by a pause only reset the count.
                                if (clickCounter >= 7 && navigationFrameLayout.getVisibility() == View.GONE) {
                                    navigationFrameLayout.setVisibility(View.VISIBLE);
                                    ivNavigation.setBackgroundResource(R.drawable.ic_arrow_back);
                                    // Replaces whatever is in frame1 with the navigation fragment,
                                    // tagged so it can be found later.
                                    transaction.replace(R.id.frame1, NavigationFragment.getInstance(), NavigationFragment.TAG).commit();
                                }
                                clickCounter = 0;
                            }
                        });
                    }
                };
                // One-second delay measured from the latest tap.
                navigationDrawerScheduler.schedule(navigationDrawerTimerTask, 1000);
            }
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:showHideNavigation] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
            StaticFunctions.showToast(logData, 1);
        }
    }


}
