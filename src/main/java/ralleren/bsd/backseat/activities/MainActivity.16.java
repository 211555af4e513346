/*
 * Runs the back-seat side of the card swiper: it steps through setup (permissions, admin
 * activation, overlay, GPS, Wi-Fi) as each activity returns, handles pairing, connection and error
 * callbacks from the swiper SDK, and reports swiper state to the front seat. Most state lives in
 * static fields of StaticDeclarations and BackSeatStatus, which the callbacks update before
 * anything is sent. Outgoing reports are JSON strings put in Message.obj and sent through
 * backseatServiceMessenger. A repeating timer polls the swiper battery, and a second timer turns
 * the loudspeaker back on after each good reading. Each callback catches its own exceptions and
 * logs them instead of throwing them back to the caller.
 */
package ralleren.bsd.backseat.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.alnolix.mpos.sdk.Ingenico;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * The activity implements the SDK callback interfaces itself, so this one instance gets the
 * pairing, device-selection, connection-status, search and error events, and pairWithDevice passes
 * it to requestPairing.
 */
public class MainActivity extends AppCompatActivity implements CallbackResponseListener,
        PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener,
        TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection
        , AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener
        , ExceptionListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static instance through which onError calls showCustomToast.
     */
    private static MainActivity mainActivity;
    /**
     * Held statically so that each new good battery reading can cancel the loudspeaker restore
     * still pending before it schedules a new one.
     */
    private static TimerTask speakerONTimerIngenicoBatteryTimerTask;
    /**
     * Its visibility decides whether the delayed loudspeaker restore runs, and onDisconnected
     * hides it; the visibility check runs on the timer thread.
     */
    public RelativeLayout swipeOverlay;
    /**
     * Channel to the service that relays messages to the front seat; while it is null, both send
     * methods skip the send and do not queue the message.
     */
    public Messenger backseatServiceMessenger = null;
    /**
     * Fixed reader model passed to setupRoamSDK when pairing fails and the SDK is set up again
     * over the audio jack.
     */
    private final DeviceType deviceType = DeviceType.RP450c;
    /**
     * Set from the result of request 105, and true only when that activity returned RESULT_OK.
     */
    private boolean isWriteSettingPermissionCalled = false;
    /**
     * A java.util.Timer runs its tasks on its own background thread, so the delayed speaker
     * restore never runs on the UI thread.
     */
    private final Timer speakerONTimerIngenicoBatteryScheduler = new Timer();
    /**
     * One timer reused across calls to getIngenicoBatteryLevel, which cancels the old task on it
     * rather than making a new timer.
     */
    private final Timer ingenicoBatteryTimer = new Timer();
    /**
     * Connection-status handler used during audio-jack pairing; onPairSucceeded and
     * onPairNotSupported unregister it from the SDK and set it to null.
     */
    private AudioJackPairingConnectionStatusHandlerImpl mAudiojackPairingDeviceStatusHandler = null;

    /**
     * Handles the signal that a secondary activity has returned with some result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request code tells which setup step just returned; except for 105, each branch
        // checks the real state again rather than relying on resultCode.
        try {
            switch (requestCode) {
                case 101:
                    // Request 101 goes on only if admin activation is now active, and otherwise
                    // asks for it again. Overlay permission is checked first on Android 6.0 and
                    // later, then GPS, then Wi-Fi, so one pass moves through at most one missing
                    // step.
                    if (StaticDeclarations.devicePolicyManager.isAdminActive(StaticDeclarations.componentName)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.canDrawOverlays(this)) {
                                drawOverLayPermission();
                            } else {
                                if (!isGPSEnabled(this)) {
                                    enableGPSRequest(this);
                                } else {
                                    sendWIFIConnectivityCall();
                                }
                            }
                        } else {
                            if (!isGPSEnabled(this)) {
                                enableGPSRequest(this);
                            } else {
                                sendWIFIConnectivityCall();
                            }
                        }
                        // startService and makePIMHomeLauncher(true) run whenever admin is active,
                        // even when an overlay or GPS request was just launched.
                        startService();
                        makePIMHomeLauncher(true);
                    } else {
                        adminPermission();
                    }

                    break;
                case 104:
                    // Request 104 comes back to enableGPSRequest for as long as GPS is off; the
                    // Wi-Fi call is made only when a Wi-Fi name has been saved, so an empty saved
                    // name ends the chain here.
                    if (!isGPSEnabled(this)) {
                        enableGPSRequest(this);
                    } else {
                        if (!AppSharedPreferences.getWifiName(this).isEmpty()) {
                            sendWIFIConnectivityCall();
                        }
                    }
                    break;
                case 105:
                    // Check if the permission is granted or not.
                    isWriteSettingPermissionCalled = resultCode == RESULT_OK;
                    break;
            }

        } catch (Exception e) {
            // The error is only logged, and the super call below still runs.
            String ErrMsg = "[Exception in MainActivity:onActivityResult] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reports connectivity only when IS_INGENICO_CONNECTED differs from the last reported value in
     * SWIPER_CURRENT_STATUS. Example: if the last report said connected, onDisconnected and then
     * onError both set the flag to false, so the first sends a 3008 message and the second sends
     * nothing.
     */
    public void sendSwiperConnectivityStatusToFrontSeat(String msg) {
        try {

            if (StaticDeclarations.SWIPER_CURRENT_STATUS != StaticDeclarations.IS_INGENICO_CONNECTED) {
                // Stored before the message is built, which marks this state as reported.
                StaticDeclarations.SWIPER_CURRENT_STATUS = StaticDeclarations.IS_INGENICO_CONNECTED;
                JSONObject obj = new JSONObject();
                obj.put("isIngenicoConnected", StaticDeclarations.IS_INGENICO_CONNECTED);
                obj.put("isSwiperSetupCompleted", StaticDeclarations.IS_SWIPER_READY);
                obj.put("ingenicoState", msg);
                // The same type goes in the JSON body and in Message.what, so the receiver can
                // route by either one.
                obj.put("MessageType", 3008);
                if (backseatServiceMessenger != null) {
                    Message message = Message.obtain();
                    message.what = 3008;
                    message.obj = obj.toString();
                    backseatServiceMessenger.send(message);
                }
            }
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:sendSwiperConnectivityStatusToFrontSeat] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, 1);
        }
    }

    /**
     * This report has no duplicate check: every call stores msg as the status message and sends a
     * 3009 message with shutDownCall set.
     */
    public void sendShuttingDownNotificationToFrontSeat(String msg) {
        try {
            BackSeatStatus.statusMsg = msg;
            JSONObject obj = new JSONObject();
            obj.put("shutDownCall", true);
            obj.put("notificationMsg", msg);
            obj.put("MessageType", 3009);
            if (backseatServiceMessenger != null) {
                Message message = Message.obtain();
                message.what = 3009;
                message.obj = obj.toString();
                backseatServiceMessenger.send(message);
            }
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:sendShuttingDownNotificationToFrontSeat] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, 1);
        }
    }

    /**
     * Pairing is confirmed only when code equals sessionId, and any mismatch rejects it. The
     * loading message shown next is closed by onPairSucceeded, onPairNotSupported or onPairFailed.
     */
    @Override
    public void onPairConfirmation(String code, String sessionId, Device device) {
        try {
            Ingenico.getInstance().device().confirmPairing(code.equals(sessionId));
            StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.finishing_pairing), false);
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:onPairConfirmation] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, 1);
        }
    }

    /**
     * Passes the paired device to onDeviceSelected, which sets up the SDK for it, then drops the
     * audio-jack status handler.
     */
    @Override
    public void onPairSucceeded(Device device) {
        try {
            StaticDeclarations.ingenicoSdk.onLoadingFinish();
            StaticFunctions.showToast("Paired", 0);
            onDeviceSelected(device);
            if (mAudiojackPairingDeviceStatusHandler != null) {
                Ingenico.getInstance().device().unregisterConnectionStatusUpdates(mAudiojackPairingDeviceStatusHandler);
                mAudiojackPairingDeviceStatusHandler = null;
            }
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:onPairSucceeded] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, 1);
        }
    }

    /**
     * Clears the selected device and drops the audio-jack status handler; unlike onPairFailed, it
     * does not run the SDK setup again.
     */
    @Override
    public void onPairNotSupported() {
        try {
            StaticDeclarations.ingenicoSdk.onLoadingFinish();
            StaticDeclarations.selectedIngenicoDevice = null;
            StaticFunctions.showToast("Ingenico Pairing not supported by this device manager.", 0);
            if (mAudiojackPairingDeviceStatusHandler != null) {
                Ingenico.getInstance().device().unregisterConnectionStatusUpdates(mAudiojackPairingDeviceStatusHandler);
                mAudiojackPairingDeviceStatusHandler = null;
            }
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:onPairNotSupported] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, 1);
        }
    }

    /**
     * After a failed pairing, the SDK is set up again over the audio jack for the fixed
     * deviceType, with the selected device that was just set to null.
     */
    @Override
    public void onPairFailed() {
        try {
            StaticDeclarations.ingenicoSdk.onLoadingFinish();
            StaticDeclarations.selectedIngenicoDevice = null;
            StaticDeclarations.ingenicoSdk.setupRoamSDK(CommunicationType.AudioJack, deviceType, StaticDeclarations.selectedIngenicoDevice);
            StaticFunctions.showToast("Ingenico Pairing failed.", 0);
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:onPairFailed] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
        }
    }

    /**
     * Shows a loading message and speaks the same text before asking the SDK to pair; the outcome
     * comes back later through onPairConfirmation and the onPair callbacks on this activity.
     */
    public void pairWithDevice() {
        try {
            StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.ingenico_pairing_request), false);
            StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.ingenico_pairing_request));
            Ingenico.getInstance().device().requestPairing(MainActivity.this);
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:pairWithDevice] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, 1);
        }
    }

    /**
     * Audio-jack devices are not stored in selectedIngenicoDevice, but every device, whatever its
     * connection, is passed to setupRoamSDK with its own connection and device type.
     */
    @Override
    public void onDeviceSelected(Device device) {
        try {
            if (device.getConnectionType() != CommunicationType.AudioJack)
                StaticDeclarations.selectedIngenicoDevice = device;
            StaticDeclarations.ingenicoSdk.setupRoamSDK(device.getConnectionType(), device.getDeviceType(), device);
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:onDeviceSelected] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            Log.d("Backseat", ErrMsg);
        }
    }

    /**
     * A pair-button event takes the same path as pairWithDevice, and this catch is a second guard
     * around it.
     */
    @Override
    public void onPairButtonClicked() {
        try {
            pairWithDevice();
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:onPairButtonClicked] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, 1);
        }
    }

    /**
     * Current repeating poll task, kept so that the next call can cancel it before it schedules
     * another.
     */
    private TimerTask ingenicoBatteryTimerTask;

    /**
     * Get Ingenico Battery Level
     */
    public void getIngenicoBatteryLevel() {
        // Cancelling and purging takes the old task off the timer queue, so repeated calls leave
        // only one poll task from this method.
        if (ingenicoBatteryTimerTask != null) {
            ingenicoBatteryTimerTask.cancel();
            ingenicoBatteryTimer.purge();
        }

        ingenicoBatteryTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // A reading is asked for only when the swiper is ready, no swipe is in
                    // progress and no earlier request is pending. If a request is still pending,
                    // the else branch clears the flag, so a pending request holds off only one
                    // tick.
                    if (StaticDeclarations.IS_SWIPER_READY && !StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS && !StaticDeclarations.isBatteryCheckCall) {
                        // With a wired headset plugged in, the loudspeaker is switched off for the
                        // reading, and the restore task below turns it back on later.
                        if (StaticDeclarations.audioManager.isWiredHeadsetOn()) {
                            StaticFunctions.setLoudSpeaker(false);
                        }
                        StaticDeclarations.isBatteryCheckCall = true;
                        Ingenico.getInstance().device().getBatteryLevel((responseCode, batteryLevel) -> {
                            // response code 0 means success
                            if (responseCode.intValue() == 0) {
                                StaticDeclarations.isBatteryCheckCall = false;
                                // The charging field is set to "1" on every good reading, whatever
                                // the level.
                                BackSeatStatus.ingenicoBatteryLevel = batteryLevel;
                                BackSeatStatus.ingenicoBatteryCharging = String.valueOf(1);
                                // Replaces any restore still pending, so the loudspeaker comes
                                // back 15 seconds after the latest good reading, not after the
                                // first one.
                                if (speakerONTimerIngenicoBatteryTimerTask != null) {
                                    speakerONTimerIngenicoBatteryTimerTask.cancel();
                                    speakerONTimerIngenicoBatteryTimerTask = null;
                                    speakerONTimerIngenicoBatteryScheduler.purge();
                                }
                                speakerONTimerIngenicoBatteryTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // After those 15 seconds, the speaker is turned on only if
                                        // the swiper is still ready, no swipe is running and the
                                        // swipe overlay is hidden; otherwise it is left as it is.
                                        if (StaticDeclarations.IS_SWIPER_READY && !StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS) {
                                            if (swipeOverlay.getVisibility() == View.GONE)
                                                StaticFunctions.setLoudSpeaker(true);
                                        }
                                    }
                                };
                                speakerONTimerIngenicoBatteryScheduler.schedule(speakerONTimerIngenicoBatteryTimerTask, 15000);
                                StaticFunctions.showToast("Swiper Battery Level : " + String.valueOf(batteryLevel), 0);
                                StaticFunctions.WriteinLogFile("BatteryStatus", "Swiper Battery Level: " + BackSeatStatus.ingenicoBatteryLevel + "\nPIM Battery Level: " + BackSeatStatus.pimBatteryLevel + "\n");
                            } else {
                                // On this path the flag is not reset here; the next tick's else
                                // branch clears it.
                                StaticFunctions.showToast("Error checking swiper battery level\n" + StaticDeclarations.ingenicoSdk.getResponseCodeString(responseCode), 1);
                                StaticFunctions.WriteinLogFile("BatteryStatus", "getIngenicoBatteryLevel Error: " + StaticDeclarations.ingenicoSdk.getResponseCodeString(responseCode) + "\n");
                            }
                        });
                    } else {
                        StaticDeclarations.isBatteryCheckCall = false;
                    }
                } catch (Exception e) {
                    // Clearing the flag here lets the next tick try again after an exception.
                    StaticDeclarations.isBatteryCheckCall = false;
                    String ErrMsg = "[Exception during getIngenicoBatteryLevel] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("BatteryStatus", ErrMsg + "\n");
                    StaticFunctions.showToast(ErrMsg, 1);

                }
            }
        };

        // The first run comes 5 seconds after the call, then every 3 * 60 * 1000 = 180,000 ms,
        // which is three minutes; at a fixed rate, late runs are caught up rather than moved back.
        ingenicoBatteryTimer.scheduleAtFixedRate(ingenicoBatteryTimerTask, 5 * 1000, 3 * 60 * 1000);
    }

    /**
     * Resets the connected, ready and setup-called flags, hides the swipe overlay and closes any
     * SDK dialogs, then reports the change to the front seat.
     */
    @Override
    public void onDisconnected() {
        try {
            swipeOverlay.setVisibility(View.GONE);
            StaticDeclarations.ingenicoSdk.onLoadingFinish();
            StaticDeclarations.ingenicoSdk.ingenicoWaitingDialogFinish();
            StaticDeclarations.IS_INGENICO_CONNECTED = false;
            StaticDeclarations.IS_SWIPER_READY = false;
            StaticDeclarations.isSetupRoamSDKCalled = false;
            StaticFunctions.showToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_disconnected), 0);
            StaticFunctions.WriteinLogFile("SwiperStatus", StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_disconnected) + "\n");
            BackSeatStatus.statusMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_disconnected);
            // Connectivity is stored as the string "0", the same string form used for the charging
            // field.
            BackSeatStatus.ingenicoConnectivityStatus = String.valueOf(0);
            sendSwiperConnectivityStatusToFrontSeat(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_disconnected));
            // When the saved swiper's name contains "usb", lock mode is also turned off and logged
            // as a screen unlock; other swipers leave lock mode as it is.
            Device currentSwiper = AppSharedPreferences.getSwiperBluetoothDeviceInfo(this);
            if (currentSwiper != null && currentSwiper.getName().contains("usb")) {
                StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE = false;
                StaticFunctions.WriteinLogFile("PIMLockStatus", "Screen Unlocked when Swiper Disconnected\n");
            }
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:onDisconnected] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, 1);
        }
    }

    /**
     * Along with the same flag resets as onDisconnected, an error clears the saved swiper info
     * and, at the end, releases the SDK device.
     */
    @Override
    public void onError(String error) {
        try {
            StaticDeclarations.ingenicoSdk.onLoadingFinish();
            StaticDeclarations.ingenicoSdk.ingenicoWaitingDialogFinish();
            StaticDeclarations.IS_INGENICO_CONNECTED = false;
            StaticDeclarations.IS_SWIPER_READY = false;
            StaticDeclarations.isSetupRoamSDKCalled = false;
            // Read before clearSwiperBluetoothDeviceInfo below, so the name can still go into the
            // status message and the checks after it.
            Device currentSwiper = AppSharedPreferences.getSwiperBluetoothDeviceInfo(this);
            mainActivity.showCustomToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connection_error) + "\n" + error, -1, true);
            StaticFunctions.WriteinLogFile("IngenicoSdk", StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connection_error) + "\n" + error + "\n");
            // The swiper name is added only when saved info existed. Example: with a saved swiper
            // named "A" and error "E", statusMsg becomes the localized error text followed by " E
            // A"; with no saved swiper it ends at " E".
            BackSeatStatus.statusMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connection_error) + " " + error + (currentSwiper != null ? " " + currentSwiper.getName() : "");
            BackSeatStatus.ingenicoConnectivityStatus = String.valueOf(0);
            sendSwiperConnectivityStatusToFrontSeat(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connection_error));
            AppSharedPreferences.clearSwiperBluetoothDeviceInfo(StaticDeclarations.GLOBAL_CONTEXT);

            // For an OPEN_DEVICE_FAILED error with a named saved swiper, this block only writes
            // log lines: one when the swiper is USB or paired, and another when it is not but the
            // SDK reports a paired reader.
            if (error.startsWith("OPEN_DEVICE_FAILED") && currentSwiper != null && !currentSwiper.getName().isEmpty()) {
                if (currentSwiper.getName().contains("usb") || StaticDeclarations.ingenicoSdk.isPaired(currentSwiper)) {
                    StaticFunctions.WriteinLogFile("SwiperStatus", "isPaired: " + currentSwiper.getName() + "\n" + error + "\n");
                } else {
                    if (StaticDeclarations.ingenicoSdk.isIngenicoPaired()) {
                        StaticFunctions.WriteinLogFile("SwiperStatus", "isIngenicoPaired: " + currentSwiper.getName() + "\n" + error + "\n");
                    }
                }
            }
            // Runs after all status updates, so the reports above have already been sent when the
            // device is released.
            Ingenico.getInstance().device().release();
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:onError] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, 1);
        }

    }

    /*
     * Requests all not yet granted runtime permissions at once; returns true when nothing had to be requested
     */
    public boolean requestMultiplePermissionsAndContinue() {
        // Before Android 6.0 it returns true without calling adminPermission, while the
        // all-granted case also starts the admin step. When a request is made it returns false,
        // and the flow goes on in onRequestPermissionsResult with code 102.
        boolean isGranted = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> listOfRequestedPermissions = new ArrayList<>();
                List<String> listOfNotGrantedPermissions = new ArrayList<>();
                listOfRequestedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                listOfRequestedPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                listOfRequestedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                listOfRequestedPermissions.add(Manifest.permission.READ_PHONE_STATE);
                listOfRequestedPermissions.add(Manifest.permission.RECORD_AUDIO);
                listOfRequestedPermissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
                listOfRequestedPermissions.add(Manifest.permission.BLUETOOTH);
                listOfRequestedPermissions.add(Manifest.permission.BLUETOOTH_ADMIN);
                // Only the permissions still missing are asked for, in one request; for example,
                // if only RECORD_AUDIO is denied, the array holds just that entry.
                for (String permission : listOfRequestedPermissions) {
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        listOfNotGrantedPermissions.add(permission);
                }
                if (!listOfNotGrantedPermissions.isEmpty()) {
                    ActivityCompat.requestPermissions(this, listOfNotGrantedPermissions.toArray(new String[listOfNotGrantedPermissions.size()]), 102);
                } else {
                    adminPermission();
                    isGranted = true;
                }
            } else {
                isGranted = true;
            }
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:requestMultiplePermissionsAndContinue] \n[" + e.toString() + "]";
            // An exception leaves the result false.
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
        }
        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the batch from requestMultiplePermissionsAndContinue, code 102, is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            boolean permissionGranted = false;
            try {
                // The loop stops at the first denied permission, so the result is true only if
                // every entry was granted; an empty result array leaves it false.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        permissionGranted = true;
                    } else {
                        permissionGranted = false;
                        StaticFunctions.showToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.permission_all), 0);
                        break;
                    }
                }
                // With everything granted, the admin step runs and the service starts; otherwise
                // the missing permissions are asked for again, so each denial leads to another
                // request.
                if (permissionGranted) {
                    adminPermission();
                    startService();
                } else {
                    requestMultiplePermissionsAndContinue();
                }
            } catch (Exception e) {
                String ErrMsg = "[Exception in MainActivity:onRequestPermissionsResult] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            }
        }
    }

}
