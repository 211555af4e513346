/*
 * Handles frames from the taxi meter and turns them into trip and payment screen changes for the
 * back-seat device. meterMessageReceived first updates shared connection flags in
 * StaticDeclarations and clears any pending USB message timer. It then either hands the frame to
 * meter_tunnel or, for a PIM-controlled meter, acknowledges it over usbServiceMessenger and
 * dispatches on the type character at index 1, reading the status character at index 3. Meter-off
 * and time-off events are posted to the UI thread through handleMeterOFF and handleTimeOFF, which
 * track the state in isMeterON. homeScreenStatus derives the status text from the same shared
 * flags.
 */
package ralleren.bsd.backseat.activities;

import android.os.Message;
import android.os.Messenger;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.TripData;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.fragments.TripDetailFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.icabbi.Meter_Tunnel_Bluetooth;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.messages.ByteArray;
import ralleren.bsd.backseat.messages.MessageId;
import ralleren.bsd.backseat.messages.MeterBusyNotBusy;
import ralleren.bsd.backseat.messages.MeterRunningFare;
import ralleren.bsd.backseat.messages.MeterTripData;
import ralleren.bsd.backseat.messages.PrinterStatus;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for every callback interface it implements, so meter, card reader, service
 * and view events all reach this activity and share the fields below.
 */
public class MainActivity extends AppCompatActivity implements CallbackResponseListener,
        PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {
    /*Meter Communication*/
    private static TimerTask usbMsgTimerTask;
    /**
     * handleMeterOFF clicks this button from code to cancel the payment UI when nothing is owed.
     */
    public Button btnSwipeCancel;
    /**
     * When non-null, every frame is first offered to this object's write; isConnectionAlive also
     * decides whether the PIM path requests trip data and copies fare updates.
     */
    private Meter_Tunnel_Bluetooth meter_tunnel;
    /**
     * Hidden by handleMeterOFF before the cancel click when a trip ends with nothing due.
     */
    public RelativeLayout swipeOverlay;
    /**
     * handleMeterOFF and handleTimeOFF call this fragment without a null check, so it must be
     * attached before the meter reports off or time-off; otherwise their catch blocks log the
     * exception.
     */
    public TripPaymentFragment tripPaymentFragment;
    /**
     * Refreshed after 'K' and 'h' fare frames, and its card-balance and email buttons are hidden
     * on time-off; all uses are null-checked.
     */
    public TripDetailFragment tripdetailFragment;
    /**
     * Carries the meter acknowledgement; it must be bound before a PIM-controlled frame arrives,
     * or the send throws and the outer catch logs and toasts the error.
     */
    private Messenger usbServiceMessenger = null;
    /**
     * Compared case-insensitively with "DROPPED" together with pay status "2" to tell whether a
     * finished, paid trip should be left alone.
     */
    public String tripState = "NONE";
    /**
     * Set to true by the first 'h' frame and never cleared in this class.
     */
    private boolean meterSupportsAutoFareUpdate = false;

    /**
     * Meter state where 0 is off and 2 is time-off; handleMeterOFF acts only when it is non-zero
     * and handleTimeOFF only when it is not already 2, so repeated frames are ignored.
     */
    public int isMeterON = 0;
    /**
     * While true, incoming frames stop copying swiper readiness into PUT_DEVICE_IN_LOCK_MODE.
     */
    public boolean isManualUnlock = false;
    public boolean isRequestToStartService = false;

    /**
     * Runs usbMsgTimerTask; purge after a cancel removes the cancelled task from its queue.
     */
    private final Timer UsbMsgTimer = new Timer();
    /**
     * Reset to 0 whenever any frame arrives.
     */
    private int usbDisconnectionCounter = 0;
    /**
     * Receives the full due amount when handleMeterOFF closes a trip as a cash payment.
     */
    public double paidWithCashOrVoucher = 0.0;


    /**
     * Every frame, even one that later fails to parse, first marks the meter as connected and not
     * failed. For example, a PIM frame with 'A' at index 1 and '1' at index 3 is acknowledged, may
     * request trip data, and then calls handleMeterON. A frame shorter than the index being read
     * throws, and the outer catch logs the exception and shows it as a toast.
     */
    @Override
    public void meterMessageReceived(byte[] ReceivedMessage) {
        try {
            // Set before any parsing, so a 'B' roll-change frame handled later in this call sets
            // IS_METER_FAILURE back to true.
            StaticDeclarations.IS_METER_CONNECTED = true;
            StaticDeclarations.IS_METER_FAILURE = false;
            isRequestToStartService = false;

            // Lock mode follows swiper readiness on each frame unless an unlock is in force.
            if (!isManualUnlock) {
                StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE = StaticDeclarations.IS_SWIPER_READY;
            }

            /*Reset Counter for Meter Communication receives MSG Re-Establish Back-Channel Connection*/
            try {
                // Any frame counts as proof that the link is up, so the disconnection count and
                // the waiting task are both dropped here.
                usbDisconnectionCounter = 0;
                if (usbMsgTimerTask != null) {
                    usbMsgTimerTask.cancel();
                    usbMsgTimerTask = null;
                    UsbMsgTimer.purge();
                }
            } catch (Exception e) {
                // Timer failures are only logged, so the frame is still processed below.
                String LogMessage = "[Exception in MainActivity:meterMessageReceived] \n" + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
            }

            /*BEGIN: IF METER DATA RECEIVED THROUGH BLUETOOTH*/
            if (meter_tunnel != null) {
                // A true return means the tunnel consumed the frame; only the failure status is
                // read before returning, and the PIM path below is skipped. A false return falls
                // through.
                if (meter_tunnel.write(ReceivedMessage)) {
                    // Status '4' is reported as an empty meter roll. Any other value except '0' is
                    // shown with its character, so a '7' at index 3 gives "Meter Failure - Error:
                    // 7". A '0' raises no alert.
                    if (ReceivedMessage[1] == 'B') {
                        try {
                            if (ReceivedMessage[3] == '4') {
                                StaticDeclarations.IS_METER_FAILURE = true;
                                sendBackOfficeAlert("Please Change Meter Roll");
                                BackSeatStatus.statusMsg = "Please Change Meter Roll";
                                StaticFunctions.showToast("Please Change Meter Roll", Toast.LENGTH_LONG);
                            } else if (ReceivedMessage[3] != '0') {
                                sendBackOfficeAlert("Meter Failure - Error: " + (char) ReceivedMessage[3]);
                                BackSeatStatus.statusMsg = "Meter Failure - Error: " + (char) ReceivedMessage[3];
                                StaticFunctions.showToast("Meter Failure - Error: " + (char) ReceivedMessage[3], Toast.LENGTH_LONG);
                            }
                        } catch (Exception ex) {
                            String LogMessage = "[Exception in meterMessageReceived:METER_FAILURE_STATE_CHANGE_VALUE] \n" + "[" + ex.toString() + "]\n" + ByteArray.byteArrayToHexString(ReceivedMessage) + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                        }
                    }
                    // Returns even when the frame is not 'B', so tunnel-consumed frames never
                    // reach the acknowledgement or the switch.
                    return;
                }
            }
            /*END: IF METER DATA RECEIVED THROUGH BLUETOOTH*/

            /*ONLY A PIM-CONTROLLED METER IS ACKNOWLEDGED AND HANDLED HERE*/
            if (!StaticDeclarations.PIMMeterController.equalsIgnoreCase("PIM") || ReceivedMessage[1] == 'Z') {
                return;
            }
            // The acknowledgement goes out before dispatch, so frames whose handling later throws
            // are still acknowledged.
            usbServiceMessenger.send(Message.obtain(null, 1000, MessageId.METER_ACKNOWLEDGEMENT));

            try {
                // Each case has its own catch, which logs the frame as hex so that a bad packet
                // can be inspected.
                switch (ReceivedMessage[1]) {
                    case 'A':
                        try {
                            // For 'A', index 3 carries the state: '0' off, '1' on, '2' time-off
                            // and '3' handled below.
                            if (ReceivedMessage[3] == '0') {
                                // Turns off only if the meter was recorded as on or in time-off.
                                if (isMeterON > 0) {
                                    handleMeterOFF();
                                }
                            } else if (ReceivedMessage[3] == '1') {

                                // Trip data is requested only when a tunnel exists but its
                                // connection is down. An empty TripData and a flagger are created
                                // first if none exists, so later code has a trip object.
                                if (meter_tunnel != null) {
                                    if (!meter_tunnel.isConnectionAlive) {
                                        if (StaticDeclarations.tripData == null) {
                                            StaticDeclarations.tripData = new TripData();
                                            createFlagger("");
                                        }
                                        requestMeterTripData();
                                    }
                                }
                                // Runs whether or not a tunnel exists.
                                handleMeterON();

                            } else if (ReceivedMessage[3] == '2') {
                                // Time-off is handled before trip data is requested, and the
                                // request uses the same tunnel condition as the '1' case.
                                handleTimeOFF();

                                if (meter_tunnel != null) {
                                    if (!meter_tunnel.isConnectionAlive) {
                                        requestMeterTripData();
                                    }
                                }
                            } else if (ReceivedMessage[3] == '3') {

                                // Resets the state only when ITC_DIM_ADDRESS is null, and does so
                                // directly, without the payment and screen changes in
                                // handleMeterOFF.
                                if (AppConstants.ITC_DIM_ADDRESS == null) {
                                    isMeterON = 0;
                                }

                            }
                        } catch (Exception ex) {
                            String LogMessage = "[Exception in meterMessageReceived:METER_ON_OFF_STATE_CHANGE_VALUE] \n" + "[" + ex.toString() + "]\n" + ByteArray.byteArrayToHexString(ReceivedMessage) + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                        }
                        break;

                    // Same failure reporting as on the tunnel path, applied to acknowledged PIM
                    // frames.
                    case 'B':
                        try {
                            if (ReceivedMessage[3] == '4') {
                                StaticDeclarations.IS_METER_FAILURE = true;
                                sendBackOfficeAlert("Please Change Meter Roll");
                                BackSeatStatus.statusMsg = "Please Change Meter Roll";
                                StaticFunctions.showToast("Please Change Meter Roll", Toast.LENGTH_LONG);
                            } else if (ReceivedMessage[3] != '0') {
                                sendBackOfficeAlert("Meter Failure - Error: " + (char) ReceivedMessage[3]);
                                BackSeatStatus.statusMsg = "Meter Failure - Error: " + (char) ReceivedMessage[3];
                                StaticFunctions.showToast("Meter Failure - Error: " + (char) ReceivedMessage[3], Toast.LENGTH_LONG);
                            }
                        } catch (Exception ex) {
                            String LogMessage = "[Exception in meterMessageReceived:METER_FAILURE_STATE_CHANGE_VALUE] \n" + "[" + ex.toString() + "]\n" + ByteArray.byteArrayToHexString(ReceivedMessage) + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                        }
                        break;

                    case 'F':
                        try {
                            // The PrinterStatus object is built for its constructor's effects and
                            // then discarded.
                            new PrinterStatus(ReceivedMessage);
                        } catch (Exception ex) {
                            String LogMessage = "[Exception in meterMessageReceived:REPORT_PRINTER_STATUS_VALUE] \n" + "[" + ex.toString() + "]\n" + ByteArray.byteArrayToHexString(ReceivedMessage) + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                        }
                        break;

                    case 'J':
                        try {
                            // Unlike 'A', this calls handleMeterOFF without checking isMeterON,
                            // but handleMeterOFF still does nothing when the state is 0. The '1'
                            // and '2' values request trip data without any tunnel condition.
                            if (ReceivedMessage[3] == '0') {
                                handleMeterOFF();
                            } else if (ReceivedMessage[3] == '1') {
                                handleMeterON();
                                requestMeterTripData();
                            } else if (ReceivedMessage[3] == '2') {
                                handleTimeOFF();
                                requestMeterTripData();
                            }
                        } catch (Exception ex) {
                            String LogMessage = "[Exception in meterMessageReceived:REPORT_METER_STATUS_VALUE] \n" + "[" + ex.toString() + "]\n" + ByteArray.byteArrayToHexString(ReceivedMessage) + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                        }
                        break;

                    case 'K':
                        try {
                            // Fare data from 'K' frames is used only when a tunnel object exists
                            // and its connection is down.
                            if (meter_tunnel != null) {
                                if (!meter_tunnel.isConnectionAlive) {
                                    // Requests fresh trip data before parsing this packet.
                                    requestMeterTripData();

                                    // Fare and extras go into shared statics that the detail
                                    // fragment reads when it is refreshed.
                                    MeterTripData currentFarePacket = new MeterTripData(ReceivedMessage);
                                    StaticDeclarations.FARE_UPDATE = currentFarePacket.getFare();
                                    StaticDeclarations.EXTRA_UPDATE = currentFarePacket.getExtras();

                                    if (tripdetailFragment != null) {
                                        tripdetailFragment.updateTripDetail();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            String LogMessage = "[Exception in meterMessageReceived:REPORT_METER_TRIP_DATA_VALUE] \n" + "[" + ex.toString() + "]\n" + ByteArray.byteArrayToHexString(ReceivedMessage) + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                        }
                        break;

                    case 'L':
                        try {
                            // Built for its constructor's effects only.
                            new MeterBusyNotBusy(ReceivedMessage);
                        } catch (Exception ex) {
                            String LogMessage = "[Exception in meterMessageReceived:METER_BUSY_NOT_BUSY_VALUE] \n" + "[" + ex.toString() + "]\n" + ByteArray.byteArrayToHexString(ReceivedMessage) + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                        }
                        break;

                    case 'h':
                        try {
                            // Set even when the fare below is not copied.
                            meterSupportsAutoFareUpdate = true;

                            /*BEGIN ASSIGN AUTOFARE UPDATE TO GLOBAL VARIABLE - FOR FARE UPDATE WHILE RIDE IS IN PROGRESS*/
                            if (meter_tunnel != null) {
                                if (!meter_tunnel.isConnectionAlive) {
                                    // Running-fare packets update the same shared fare fields as
                                    // 'K', under the same tunnel condition.
                                    MeterRunningFare currentRunningFarePacket = new MeterRunningFare(ReceivedMessage);
                                    StaticDeclarations.FARE_UPDATE = currentRunningFarePacket.getFare();
                                    StaticDeclarations.EXTRA_UPDATE = currentRunningFarePacket.getExtras();

                                    if (tripdetailFragment != null) {
                                        tripdetailFragment.updateTripDetail();
                                    }
                                }
                            }
                            /*END ASSIGN AUTOFARE UPDATE TO GLOBAL VARIABLE - FOR FARE UPDATE WHILE RIDE IS IN PROGRESS*/

                        } catch (Exception ex) {
                            String LogMessage = "[Exception in meterMessageReceived:REPORT_CURRENT_RUNNING_FARE_VALUE] \n" + "[" + ex.toString() + "]\n" + ByteArray.byteArrayToHexString(ReceivedMessage) + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                        }
                        break;

                    // Other type characters are acknowledged but otherwise ignored.
                    default:
                        break;
                }
            } catch (Exception e) {
                // Errors in dispatch are only logged, while errors elsewhere in this method are
                // also toasted by the outer catch.
                String LogMessage = "[Exception in MainActivity:meterMessageReceived:Switch] \n" + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
            }

        } catch (Exception e) {
            String LogMessage = "[Exception in MainActivity:meterMessageReceived] \n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
            StaticFunctions.showToast(LogMessage, Toast.LENGTH_LONG);
        }
    }

    /*BEGIN: EVENT HANDLING TO UPDATE TEXT*/
    public void handleMeterOFF() {
        // The state is read inside the runnable, so it reflects the value when the UI thread runs
        // it, not when the frame arrived.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMeterON != 0) {
                    try {
                        /*BEGIN: NO PAYMENTS ARE REQUIRED*/
                        if (StaticDeclarations.DUE_AMOUNT == 0) {
                            try {
                                // Cleared before the UI steps, so a second off event queued behind
                                // this one does nothing.
                                isMeterON = 0;

                                if (CaptureSignature.captureSignatureActivity != null) {
                                    // A signature screen still open is finished through its Done
                                    // button before the payment UI is torn down.
                                    CaptureSignature.captureSignatureActivity.btnDone.performClick();
                                }

                                // This and the following calls throw if the fragment or views are
                                // not set, and the catch below then skips the data clearing and
                                // return to home.
                                tripPaymentFragment.rlTipLayout.setVisibility(View.GONE);

                                /*CANCEL PAYMENT UI*/
                                swipeOverlay.setVisibility(View.GONE);
                                btnSwipeCancel.performClick();

                                StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = false;
                                StaticFunctions.WriteinLogFile("MainActivity", "handleMeterOFF" + "\n");
                                // Trip data is cleared before the home fragment is shown.
                                clearAllDataOnTripCompletion();

                                /*GO TO HOME FRAGMENT*/
                                showFragment(HomeFragment.TAG);
                            } catch (Exception e) {
                                String LogMessage = "[Exception in MainActivity:handleMeterOFF] \n" + "[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                            }
                            /*END: NO PAYMENTS ARE REQUIRED*/

                            /*BEGIN: SHOW PAYMENT SELECTION IF A CACHED TRANSACTION EXISTS*/
                        } else if ((StaticDeclarations.tripData != null) && StaticDeclarations.tripData.getTripPayStatus().equals("1") && !StaticDeclarations.tripData.getCachedTransactionId().isEmpty()) {
                            try {
                                tripPaymentFragment.showPaymentSelection();
                            } catch (Exception ex) {
                                String LogMessage = "[Exception in MainActivity:handleMeterOFF:showPaymentSelection] \n" + "[" + ex.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                            }
                            /*END: SHOW PAYMENT SELECTION IF A CACHED TRANSACTION EXISTS*/

                        } else {

                            /*END RIDE IF CACHE TRANSACTION IS NULL*/
                            try {
                                // Closes the trip as cash only when no progress dialog is showing
                                // and no prepaid or credit card request is in progress; otherwise
                                // the off event changes nothing.
                                if (StaticDeclarations.customProgressDialog == null && !StaticDeclarations.IS_PREPAID_CARD_REQUEST && !StaticDeclarations.IS_CREDIT_CARD_REQUEST) {
                                    paidWithCashOrVoucher = StaticDeclarations.DUE_AMOUNT;
                                    // The first payment type is empty when there is no trip data
                                    // and "Cash" when there is; the trailing text tags the caller.
                                    tripPaymentFragment.sendPaymentProcessingToFrontSeat(false, true, 0, 0, StaticDeclarations.DUE_AMOUNT, "", (StaticDeclarations.tripData == null ? "" : StaticDeclarations.tripData.getCardExpiry()), (StaticDeclarations.tripData == null ? "" : "Cash"), "Cash", "0", "", "", "handleMeterOFF: ");
                                }
                            } catch (Exception ex) {
                                String LogMessage = "[Exception in MainActivity:handleMeterOFF] \n" + "[" + ex.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                            }
                        }
                        /*END RIDE IF CACHE TRANSACTION IS NULL*/

                    } catch (Exception e) {
                        String LogMessage = "[Exception in MainActivity:handleMeterOFF] \n" + "[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                        StaticFunctions.showToast(LogMessage, Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Sets the status line in order of precedence: swiper not ready, driver not logged in, then
     * trip state. While a receipt or signature screen is open, a logged-in state leaves the text
     * unchanged.
     */
    public void homeScreenStatus() {
        try {
            if (StaticDeclarations.IS_SWIPER_READY) {
                /*BEGIN: ASK FOR LOGIN IF DRIVER IS NOT LOGGED IN*/
                if (!StaticDeclarations.IS_DRIVER_LOGIN) {
                    BackSeatStatus.statusMsg = "Please Log In";
                }
                /*END: ASK FOR LOGIN IF DRIVER IS NOT LOGGED IN*/

                /*BEGIN: DON'T CHANGE STATUS IF RECEIPT OR SIGNATURE SCREEN IS IN VIEW*/
                else if ((ReceiptActivity.receiptActivity == null) && (CaptureSignature.captureSignatureActivity == null)) {
                    if (StaticDeclarations.tripData == null) {
                        BackSeatStatus.statusMsg = "PIM Ready";
                    }

                    else if ((StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE && (!tripState.equalsIgnoreCase("DROPPED") || !StaticDeclarations.tripData.getTripPayStatus().equals("2")))) {
                        if (StaticDeclarations.fragmentInView.equalsIgnoreCase(HomeFragment.TAG))
                            BackSeatStatus.statusMsg = "In Ride";

                    } else
                        BackSeatStatus.statusMsg = "PIM Ready";

                }        /*END: DON'T CHANGE STATUS IF RECEIPT OR SIGNATURE SCREEN IS IN VIEW*/
            } else {
                // The text depends on whether the Ingenico reader is already connected.
                BackSeatStatus.statusMsg = (StaticDeclarations.IS_INGENICO_CONNECTED ? "Detecting Swiper..." : "Initializing Swiper...");
            }
        } catch (Exception ex) {
            String LogMessage = "[Exception in MainActivity:homeScreenStatus] \n" + "[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
        }
    }

    /**
     * Shows the fare screens, or the receipt for a paid trip, when the meter enters time-off. The
     * state changes to 2 even if trip data is missing, in which case no screen changes.
     */
    public void handleTimeOFF() {
        runOnUiThread(() -> {

            // Only the first time-off frame is acted on; repeated frames see 2 and return.
            if (isMeterON != 2) {
                isMeterON = 2;
                /*BEGIN: SKIP IF THE TRIP IS DROPPED AND ITS PAY STATUS IS 2*/
                try {
                    // A trip that is both dropped and at pay status "2" is skipped, so the receipt
                    // below appears only for a paid trip that is not yet dropped.
                    if ((StaticDeclarations.tripData != null)
                            && !(tripState.equalsIgnoreCase("DROPPED") && StaticDeclarations.tripData.getTripPayStatus().equals("2"))) {
                        /*BEGIN: SHOW RECEIPT IF TRIP PAY STATUS IS 2*/
                        if ((StaticDeclarations.tripData != null) && StaticDeclarations.tripData.getTripPayStatus().equals("2")) {
                            // "-1" is passed when no trip data exists.
                            tripPaymentFragment.showPaymentReceipt(StaticDeclarations.tripData == null ? "-1" : StaticDeclarations.tripData.getConfirmationNumber(), "");
                        } /*END: SHOW RECEIPT IF TRIP PAY STATUS IS 2*/
                        else {
                            if (tripdetailFragment != null) {
                                // Both buttons are hidden only when the card-balance button has
                                // been created.
                                if (tripdetailFragment.btnCheckCardBal != null) {
                                    tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                                    tripdetailFragment.btn_email_text.setVisibility(View.GONE);
                                }
                            }
                            // Set before the fragments are shown, so homeScreenStatus treats the
                            // trip as in progress.
                            StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = true;
                            // The detail fragment is shown first and the payment fragment after
                            // it.
                            showFragment(TripDetailFragment.TAG);
                            showFragment(TripPaymentFragment.TAG);
                        }
                    }
                } catch (Exception e) {
                    String LogMessage = "[Exception in MainActivity:handleTimeOFF:TIMEOFF] \n" + "[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", LogMessage + "\n");
                    StaticFunctions.showToast(LogMessage, Toast.LENGTH_LONG);
                }
            }
        });
    }
    /*END: EVENT HANDLING TO UPDATE TEXT*/
}
