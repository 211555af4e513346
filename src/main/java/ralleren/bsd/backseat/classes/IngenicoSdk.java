/*
 * Wraps the card-reader SDK singleton for the app. It configures the reader's type and connection,
 * logs the user in, and then drives a chain of asynchronous callbacks: login, then device setup,
 * then a delayed firmware check, then a device-setup check. State is shared through static fields
 * on StaticDeclarations and BackSeatStatus, and through this instance's login flag, handlers and
 * progress dialog. Flags such as isDeviceSetupCall decide whether a finished login continues into
 * device setup or into a pending payment action, and failures are retried by posting runnables
 * with fixed delays of 4000 or 2000 ms. It also builds sale, auth and auth-complete transaction
 * requests, and maps numeric SDK progress and response codes to display text.
 */
package ralleren.bsd.backseat.classes;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alnolix.mpos.sdk.Ingenico;
import com.alnolix.mpos.sdk.callbacks.EmailReceiptCallback;
import com.alnolix.mpos.sdk.callbacks.LoginCallback;
import com.alnolix.mpos.sdk.callbacks.LogoffCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateFirmwareCallback;
import com.alnolix.mpos.sdk.constants.FirmwareUpdateAction;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.UserProfile;
import com.alnolix.mpos.sdk.request.CreditAuthCompleteTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.CardTypeFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class IngenicoSdk{

    /**
     * Credentials are static, so every instance and every doLogin call read the same pair.
     * loginSuccess overwrites userName with the name passed to it and also persists that name.
     */
    public static String userName = "", userPassword = "";
    /**
     * Set true only by a login callback with response code 0. It is cleared on a failed login or a
     * successful logoff, and doDeviceSetup and doFirmwareUpdate do nothing useful while it is
     * false.
     */
    public boolean isIngenicoLogin = false;

    /**
     * Default connection type until setupRoamSDK replaces it. Only the AudioJack value triggers
     * the loudspeaker change and the candidate-type list there.
     */
    private CommunicationType commType = CommunicationType.AudioJack;
    /**
     * A Handler built with no Looper argument binds to the Looper of the constructing thread, so
     * this object must be created on a thread with a Looper for the delayed retries to run.
     */
    private Handler retryDeviceSetupHandler = new Handler();

    /**
     * Each runnable field holds the most recently posted retry so that removeCallbacks can find
     * it. Each runnable also removes itself before acting.
     */
    private Runnable retryDeviceSetupRunnable;
    private Handler retryLoginHandler = new Handler();
    private Runnable retryLoginRunnable;
    private Handler checkFirmwareUpdateHandler = new Handler();
    private Runnable checkFirmwareUpdateRunnable;

    /**
     * Static configuration strings shared through the class. They start empty until assigned.
     */
    public static String API_KEY = "", CLIENT_VERSION = "", HOSTNAME = "";
    /**
     * Candidate reader types handed to the SDK when connecting over the audio jack. The
     * constructor fills it once with three types.
     */
    private List<DeviceType> audioJackDeviceTypes = new ArrayList<>();
    /**
     * Owned by onLoadingStart and onLoadingFinish. While the dialog is showing it is reused, so
     * repeated progress updates change its text instead of stacking new dialogs.
     */
    private ProgressDialog progressDialog;

    public IngenicoSdk() {
        audioJackDeviceTypes.add(DeviceType.G4x);
        audioJackDeviceTypes.add(DeviceType.RP450c);
        audioJackDeviceTypes.add(DeviceType.RP350x);
    }

    /**
     * Records the communication type, then checks six runtime permissions. Only if all six are
     * granted does it mark setup as called and initialize the SDK device layer; if any one is
     * missing, it logs the gap and asks the user to restart.
     */
    public void setupRoamSDK(CommunicationType commType, com.valnetia.roamreaderunifiedapi.constants.DeviceType selectedDeviceType, Device selectedDevice) {
        try {
            StaticFunctions.WriteinLogFile("SwiperStatus", "Setup RoamSDK call " + commType+"\n");
            this.commType = commType;
            if (ActivityCompat.checkSelfPermission(StaticDeclarations.GLOBAL_CONTEXT, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(StaticDeclarations.GLOBAL_CONTEXT, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(StaticDeclarations.GLOBAL_CONTEXT, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(StaticDeclarations.GLOBAL_CONTEXT, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(StaticDeclarations.GLOBAL_CONTEXT, Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(StaticDeclarations.GLOBAL_CONTEXT, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                StaticDeclarations.isSetupRoamSDKCalled = true;

                // The device type is always set first. For AudioJack the list set next gives the
                // SDK several candidate types to try.
                Ingenico.getInstance().device().setDeviceType(DeviceType.RP450c);
                if (this.commType == CommunicationType.AudioJack) {
                    StaticFunctions.setLoudSpeaker(false);
                    Ingenico.getInstance().device().setDeviceTypes(audioJackDeviceTypes);
                }
                // A null selectedDevice skips selection, leaving the SDK to pick a device from the
                // type settings.
                if (selectedDevice != null) {
                    Ingenico.getInstance().device().select(selectedDevice);
                }
                // initialize comes last so that the type, the type list and any selected device
                // are already in place when the device layer starts.
                Ingenico.getInstance().device().initialize(StaticDeclarations.GLOBAL_CONTEXT);
            } else {
                StaticFunctions.WriteinLogFile("IngenicoSdk","setupRoamSDK: Permissions not granted");
                StaticFunctions.showToast("Audio Permission Required, Please restart app", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so the caller sees neither a failure nor a
            // retry.
            String infoMessage = "[Exception in IngenicoSdk:setupRoamSDK] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
        }
    }

    /**
     * Before each SDK call in this class the loudspeaker is turned off while a wired headset is
     * reported. The matching callbacks turn it back on unless a battery check or a swipe is in
     * progress. The logoff result arrives in LogoffCallbackImpl, which releases the SDK.
     */
    public void ingenicoLogOut() {
        try {
            if (StaticDeclarations.audioManager.isWiredHeadsetOn()) {
                StaticFunctions.setLoudSpeaker(false);
            }
            Ingenico.getInstance().user().logOff(new IngenicoSdk.LogoffCallbackImpl());

        } catch (Exception e) {
            String infoMessage = "[Exception in IngenicoSdk:ingenicoLogOut] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
        }
    }

    /**
     * Moves the login result onto the UI thread of GLOBAL_CONTEXT before touching dialogs and
     * flags. When GLOBAL_CONTEXT is null, the result is dropped and isIngenicoLogin keeps its
     * previous value.
     */
    private class LoginCallbackImpl implements LoginCallback {
        @Override
        public void done(final Integer responseCode, final UserProfile userProfile) {
            if (StaticDeclarations.GLOBAL_CONTEXT != null) {
                StaticDeclarations.GLOBAL_CONTEXT.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Cancels any pending login retry first, so an older scheduled retry
                            // cannot fire after this newer result.
                            retryLoginHandler.removeCallbacks(retryLoginRunnable);
                            // responseCode is an Integer, and the comparison with 0 unboxes it. A
                            // null code would throw here and end up in the catch below, which only
                            // logs it.
                            if (responseCode == 0) {
                                isIngenicoLogin = true;
                                StaticFunctions.showToast("Ingenico logged-in as " + userName, Toast.LENGTH_LONG);
                                BackSeatStatus.statusMsg = "Swiper logged-in successfully";
                                StaticFunctions.WriteinLogFile("SwiperStatus",  "Swiper logged-in successfully\n");
                                // Success continues the chain in loginSuccess, which either
                                // resumes device setup or a pending payment action.
                                loginSuccess(userName);
                            } else {
                                isIngenicoLogin = false;
                                String txt = "Swiper login failed: " + getResponseCodeString(responseCode);
                                StaticFunctions.WriteinLogFile("SwiperStatus",  txt + "\n");
                                BackSeatStatus.statusMsg = txt;
                                // On failure, both the local progress dialog and the shared
                                // waiting dialog are closed before the error is shown, so neither
                                // stays on screen.
                                onLoadingFinish();
                                ingenicoWaitingDialogFinish();
                                MainActivity.getInstance().showCustomToast(txt, -1, true);
                                // 4901 maps to "Network Error" in getResponseCodeString. It is the
                                // only code that schedules an automatic login retry after 4000 ms,
                                // and the retry repeats for as long as logins keep failing with
                                // 4901.
                                if (responseCode == 4901) {
                                    retryLoginRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            retryLoginHandler.removeCallbacks(retryLoginRunnable);
                                            doLogin();
                                        }
                                    };
                                    retryLoginHandler.postDelayed(retryLoginRunnable, 4000);
                                }
                                else if (responseCode.toString().startsWith("2")) {
                                    if (StaticDeclarations.GLOBAL_CONTEXT != null) {
                                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).customDialog("Ingenico Error", getResponseCodeString(responseCode) + ".\n Contact back Office", false, false, true);
                                    }
                                } else {
                                    // Any other failure code shows a short toast and hands off to
                                    // MainActivity's connection-or-login handler.
                                    StaticFunctions.showCustomToast(StaticDeclarations.GLOBAL_CONTEXT, txt, Toast.LENGTH_SHORT);
                                    if (StaticDeclarations.GLOBAL_CONTEXT != null) {
                                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).ingenicoConnectionOrLoginIssue();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            String infoMessage = "[Exception in IngenicoSdk LoginCallback \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
                        }
                    }
                });
            }

        }
    }

    /**
     * Starts an asynchronous login with the static credentials, and the result arrives in
     * LoginCallbackImpl. If the call throws synchronously, isDeviceSetupCall is cleared, so a
     * later successful login does not route into device setup.
     */
    public void doLogin() {
        try {
            if (StaticDeclarations.audioManager.isWiredHeadsetOn()) {
                StaticFunctions.setLoudSpeaker(false);
            }
            Ingenico.getInstance().user().login(userName, userPassword, new IngenicoSdk.LoginCallbackImpl());
        } catch (Exception e) {
            StaticDeclarations.isDeviceSetupCall = false;
            String infoMessage = "[Exception in IngenicoSdk:doLogin] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
        }
    }

    /**
     * Continues after a successful login. If a device setup is pending (isDeviceSetupCall), it
     * closes the waiting dialog and runs doDeviceSetup; otherwise it restores the loudspeaker and
     * resumes a pending payment action.
     */
    public void loginSuccess(final String userName) {
        try {
            StaticFunctions.showToast("Login loginSuccess Call",Toast.LENGTH_LONG);
            IngenicoSdk.userName = userName;
            // The name is stored in preferences under USER_NAME through PrefHelper, using
            // GLOBAL_CONTEXT.
            PrefHelper.set(StaticDeclarations.GLOBAL_CONTEXT, "USER_NAME", userName);
            onLoadingFinish();
            if (StaticDeclarations.isDeviceSetupCall) {
                ingenicoWaitingDialogFinish();
                doDeviceSetup();
            } else {
                // The empty branch leaves the loudspeaker off while a battery check or a swipe is
                // running; only otherwise is it switched back on.
                if (StaticDeclarations.isBatteryCheckCall || StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS) { }
                else {
                    StaticFunctions.setLoudSpeaker(true);
                }
                // Marked before the trip checks, so it is set even when there is no trip data.
                StaticDeclarations.isSessionRenewed = true;
                // The first matching branch wins. Pre-auth runs when amountToPreAuth > 0 and the
                // pay status is "0". Post-auth runs when the status is "1" and auto post-auth is
                // flagged. Card payment runs when a credit card request is pending on the trip
                // payment screen. Decrypted track data runs for a prepaid request on the card type
                // or trip payment screen. For example, status "1" with amountToPreAuth 50 skips
                // pre-auth and tries post-auth. With no trip data or no context, nothing further
                // runs here.
                if (StaticDeclarations.tripData != null && StaticDeclarations.GLOBAL_CONTEXT != null) {
                    if (((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).amountToPreAuth > 0 && StaticDeclarations.tripData.getTripPayStatus().equals("0")) {
                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).preAuthRequest(((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).amountToPreAuth);
                    } else if (StaticDeclarations.tripData.getTripPayStatus().equals("1") && ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).tripPaymentFragment.isAutoPostAuthRequest) {
                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).tripPaymentFragment.postAuthRequest();
                    } else if (StaticDeclarations.IS_CREDIT_CARD_REQUEST && StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).tripPaymentFragment.payWithCard();
                    } else if (StaticDeclarations.IS_PREPAID_CARD_REQUEST && (StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG) || StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG))) {
                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).decryptedTrackDataRequest(StaticDeclarations.tripData.getCardType());
                    } else {
                        // None of the pending actions applied, so only the waiting dialog is
                        // closed.
                        ingenicoWaitingDialogFinish();
                        StaticFunctions.showToast("Fused request",Toast.LENGTH_LONG);
                    }
                }
            }
        } catch (Exception e) {
            String infoMessage = "[Exception in IngenicoSdk:loginSuccess] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
        }
    }

    /**
     * Does nothing unless logged in and the SDK reports a connected device. While a battery check
     * is running, it shows a cancelable wait dialog and retries itself every 2000 ms until that
     * flag clears. Otherwise it runs the SDK setup, and on success it schedules a firmware check
     * 4000 ms later.
     */
    private void doDeviceSetup() {
        StaticFunctions.showToast("doDeviceSetup  Call",Toast.LENGTH_LONG);
        if (isIngenicoLogin && Ingenico.getInstance().device().connected()) {
        if (StaticDeclarations.audioManager.isWiredHeadsetOn()) {
            StaticFunctions.setLoudSpeaker(false);
        }
            if (!StaticDeclarations.isBatteryCheckCall) {
                BackSeatStatus.statusMsg = "Swiper connected";
                // Staying true while setup runs means a login that finishes meanwhile routes back
                // into doDeviceSetup. It is cleared only on the success path below.
                StaticDeclarations.isDeviceSetupCall = true;
                StaticFunctions.WriteinLogFile("SwiperStatus", "Setting up card reader\n");
                // The setup callback first restores the loudspeaker and closes both dialogs, then
                // branches on responseCode.
                Ingenico.getInstance().device().setup(responseCode -> {
                        try {
                            if (StaticDeclarations.isBatteryCheckCall || StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS) { }
                            else {
                                StaticFunctions.setLoudSpeaker(true);
                            }
                            onLoadingFinish();
                            ingenicoWaitingDialogFinish();
                            if (responseCode == 0) {
                                // The tunnel counter on MainActivity is reset only when
                                // isTunnelConnected equals 1.
                                if (BackSeatStatus.isTunnelConnected.equals(1)) {
                                    MainActivity.getInstance().tunnelCounter = 0;
                                }
                                StaticDeclarations.isDeviceSetupCall = false;
                                StaticDeclarations.IS_SWIPER_READY = true;
                                // On success, the ready and lock-mode flags are raised together
                                // with the status text. The battery level is then queried and the
                                // front seat is notified.
                                StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE = true;
                                BackSeatStatus.statusMsg = "Swiper ready";
                                StaticFunctions.showToast(BackSeatStatus.statusMsg, Toast.LENGTH_LONG);
                                StaticFunctions.WriteinLogFile("SwiperStatus", "Swiper ready\n");
                                MainActivity.getInstance().getIngenicoBatteryLevel();
                                if (StaticDeclarations.GLOBAL_CONTEXT != null) {
                                    ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).sendSwiperConnectivityStatusToFrontSeat("Swiper ready");
                                    ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).homeScreenStatus();
                                }
                                // The firmware check is deferred by 4000 ms. When no update is
                                // needed, checkFirmwareUpdate continues into checkDeviceSetup.
                                checkFirmwareUpdateRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        checkFirmwareUpdateHandler.removeCallbacks(checkFirmwareUpdateRunnable);
                                        checkFirmwareUpdate();
                                    }
                                };
                                checkFirmwareUpdateHandler.postDelayed(checkFirmwareUpdateRunnable, 4000);
                            } else {
                                // On a failed setup, the status and a toast carry the mapped error
                                // text. Speech is only produced when there is no trip or its
                                // confirmation number is "-1".
                                BackSeatStatus.statusMsg = "Retrying swiper initialization Error: " + getResponseCodeString(responseCode);
                                StaticFunctions.WriteinLogFile("SwiperStatus", BackSeatStatus.statusMsg);
                                MainActivity.getInstance().showCustomToast("Retrying swiper initialization.\nError: " + getResponseCodeString(responseCode), -1, true);
                                if (StaticDeclarations.tripData == null || StaticDeclarations.tripData.getConfirmationNumber().equals("-1")) {
                                    StaticFunctions.normalTextToSpeech("retrying swiper initialization");
                                }
                                // After 4000 ms the swiper is marked not ready and setup is
                                // flagged pending again before MainActivity's connection handler
                                // takes over.
                                retryDeviceSetupRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        StaticDeclarations.isDeviceSetupCall = true;
                                        StaticDeclarations.IS_SWIPER_READY = false;
                                        retryDeviceSetupHandler.removeCallbacks(retryDeviceSetupRunnable);
                                        // 6001 ("Payment Device Not Available") and 4939 ("Device
                                        // Setup Error") additionally mark the reader as
                                        // disconnected.
                                        if (responseCode == 6001 || responseCode == 4939) {
                                            StaticDeclarations.IS_INGENICO_CONNECTED = false;
                                        }
                                        if (StaticDeclarations.GLOBAL_CONTEXT != null) {
                                            ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).ingenicoConnectionOrLoginIssue();
                                        }
                                    }
                                };
                                retryDeviceSetupHandler.postDelayed(retryDeviceSetupRunnable, 4000);
                            }
                        } catch (Exception e) {
                            // An exception inside the setup callback schedules a full re-login
                            // after 4000 ms instead. Because isDeviceSetupCall is set true first,
                            // that login's success routes back into doDeviceSetup.
                            BackSeatStatus.statusMsg = "Retrying swiper initialization";
                            MainActivity.getInstance().showCustomToast(BackSeatStatus.statusMsg, -1, true);
                            if (StaticDeclarations.tripData == null || StaticDeclarations.tripData.getConfirmationNumber().equals("-1")) {
                                StaticFunctions.normalTextToSpeech("retrying swiper initialization");
                            }
                            retryDeviceSetupRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    StaticDeclarations.isDeviceSetupCall = true;
                                    StaticDeclarations.IS_SWIPER_READY = false;
                                    retryDeviceSetupHandler.removeCallbacks(retryDeviceSetupRunnable);
                                    doLogin();
                                }
                            };
                            retryDeviceSetupHandler.postDelayed(retryDeviceSetupRunnable, 4000);
                            String infoMessage = "[Exception in IngenicoSdk:doDeviceSetup] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
                        }
                });
            } else {
                // Battery-check branch: setup is postponed rather than run alongside the battery
                // check, and the retry re-enters this method with the same guards.
                retryDeviceSetupRunnable = new Runnable() {
                    @Override
                    public void run() {
                        StaticDeclarations.isDeviceSetupCall = true;
                        retryDeviceSetupHandler.removeCallbacks(retryDeviceSetupRunnable);
                        doDeviceSetup();
                    }
                };
                // The cancelable wait dialog is shown through the shared
                // StaticDeclarations.ingenicoSdk instance.
                StaticDeclarations.ingenicoSdk.onLoadingStart("Please wait", true);
                retryDeviceSetupHandler.postDelayed(retryDeviceSetupRunnable, 2000);
            }
        }
    }

    /**
     * Closes the shared waiting dialog by dismissing it while it still reports showing. It then
     * nulls the static reference so later calls skip it. Any exception is logged and also shown as
     * a toast.
     */
    public void ingenicoWaitingDialogFinish() {
        try {
            if (StaticDeclarations.customProgressDialog != null) {
                while (StaticDeclarations.customProgressDialog.isShowing()) {
                    StaticDeclarations.customProgressDialog.dismiss();
                }
                StaticDeclarations.customProgressDialog = null;
            }
        } catch (Exception e) {
            String infoMessage = "[Exception in IngenicoSdk: ingenicoWaitingDialogFinish \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
            StaticFunctions.showToast(infoMessage, Toast.LENGTH_LONG);
        }
    }

    /**
     * Only runs when the SDK reports a connected device. It asks the SDK whether setup is needed,
     * and only a response of 0 with setupNeeded true leads to doDeviceSetup. A response of 0 with
     * no setup needed ends the chain quietly.
     */
    private void checkDeviceSetup() {
        try{
            if (Ingenico.getInstance().device().connected()) {
            if (StaticDeclarations.audioManager.isWiredHeadsetOn()) {
                StaticFunctions.setLoudSpeaker(false);
            }
                Ingenico.getInstance().device().checkDeviceSetup((responseCode, setupNeeded) -> {
                        if (StaticDeclarations.isBatteryCheckCall || StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS) { }
                        else {
                            StaticFunctions.setLoudSpeaker(true);
                        }
                        onLoadingFinish();
                        if (responseCode == 0) {
                            if (setupNeeded) {
                                doDeviceSetup();
                            }
                        } else {
                            StaticFunctions.showToast("Error,Check device setup failed with" + getResponseCodeString(responseCode),Toast.LENGTH_LONG);
                        }
                });
            } else {
                StaticFunctions.showToast("Device is not connected",Toast.LENGTH_LONG);
            }
        }catch(Exception e){
            String infoMessage = "[Exception in IngenicoSdk:checkDeviceSetup] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
            StaticFunctions.showToast(infoMessage,Toast.LENGTH_LONG);
        }
    }

    /**
     * Asks the SDK for the firmware state of the connected device. Both Required and Optional
     * actions start doFirmwareUpdate, any other action falls through to checkDeviceSetup, and an
     * error code only sets the status and a toast, with no retry.
     */
    private void checkFirmwareUpdate() {
        try {
            if (Ingenico.getInstance().device().connected()) {
                if (StaticDeclarations.audioManager.isWiredHeadsetOn()) {
                    StaticFunctions.setLoudSpeaker(false);
                }
                Ingenico.getInstance().device().checkFirmwareUpdate((responseCode, firmwareUpdateAction, firmwareInfo) -> {
                        if (StaticDeclarations.isBatteryCheckCall || StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS) { }
                        else {
                            StaticFunctions.setLoudSpeaker(true);
                        }
                        onLoadingFinish();
                        if (responseCode == 0) {
                            if (firmwareUpdateAction == FirmwareUpdateAction.Required || firmwareUpdateAction == FirmwareUpdateAction.Optional) {
                                doFirmwareUpdate();
                            }else{
                                checkDeviceSetup();
                            }
                        } else {
                            BackSeatStatus.statusMsg = "Checking Firmware Update failed with error: " + getResponseCodeString(responseCode);
                            StaticFunctions.showToast(BackSeatStatus.statusMsg,Toast.LENGTH_LONG);
                        }
                });
            } else {
                StaticFunctions.showToast("User not logged in or Device is not connected",Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            String infoMessage = "[Exception in IngenicoSdk:checkFirmwareUpdate] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
            StaticFunctions.showToast(infoMessage,Toast.LENGTH_LONG);
        }
    }

    /**
     * Checks its guards in order: logged in, connected, device type not G4x or RP350x, and a
     * selected device that is not on the audio jack. A null selected device counts as audio jack.
     * Only past all four does it start the update, reporting progress through the shared dialog.
     */
    private void doFirmwareUpdate() {
        try {
            if (!isIngenicoLogin) {
                StaticFunctions.showToast("User not logged in",Toast.LENGTH_LONG);
            } else {
                if (!Ingenico.getInstance().device().connected()) {
                    StaticFunctions.showToast("Device is not connected.",Toast.LENGTH_LONG);
                } else {
                    if (DeviceType.G4x == Ingenico.getInstance().device().getType()
                            || DeviceType.RP350x == Ingenico.getInstance().device().getType()) {
                        StaticFunctions.showToast("Firmware update for the selected device type is not supported.",Toast.LENGTH_LONG);
                    } else if (StaticDeclarations.selectedIngenicoDevice == null || CommunicationType.AudioJack == StaticDeclarations.selectedIngenicoDevice.getConnectionType()) {
                        StaticFunctions.showToast("Firmware update is not supported via Audiojack.",Toast.LENGTH_LONG);
                        BackSeatStatus.statusMsg = "Firmware update is not supported via Audiojack.";
                    } else {
                        onLoadingStart("Starting firmware update", false);
                    if (StaticDeclarations.audioManager.isWiredHeadsetOn()) {
                        StaticFunctions.setLoudSpeaker(false);
                    }
                        Ingenico.getInstance().device().updateFirmware(new UpdateFirmwareCallback() {
                            @Override
                            public void downloadProgress(Long bytesDownloaded, Long bytesFileSize) {
                                // Each progress callback reuses the showing dialog through
                                // onLoadingStart, producing text such as "Downloading firmware
                                // 2048/65536 bytes". Locale.US keeps the digits in ASCII form.
                                onLoadingStart(String.format(Locale.US, "Downloading firmware %d/%d bytes", bytesDownloaded, bytesFileSize), false);
                            }

                            @Override
                            public void updateProgress(Integer packetsUpdated, Integer packetsCount) {
                                onLoadingStart(String.format(Locale.US, "Updating Swiper firmware %d/%d", packetsUpdated, packetsCount), false);
                                // Packet progress is also mirrored into the status text, for
                                // example "Updating Swiper firmware 12/40".
                                BackSeatStatus.statusMsg = String.format(Locale.US, "Updating Swiper firmware %d/%d", packetsUpdated, packetsCount);
                            }

                            @Override
                            public void done(Integer errorCode) {
                                if (StaticDeclarations.isBatteryCheckCall || StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS) { }
                                else {
                                    StaticFunctions.setLoudSpeaker(true);
                                }
                                onLoadingFinish();
                                // Success is 0. Any other error code is shown as its raw number
                                // rather than passed through getResponseCodeString.
                                StaticFunctions.showToast(errorCode == 0 ? "Firmware update successful" : "Firmware update failed with error " + errorCode,Toast.LENGTH_LONG);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            String infoMessage = "[Exception in IngenicoSdk:doFirmwareUpdate] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
            StaticFunctions.showToast(infoMessage,Toast.LENGTH_LONG);
        }
    }

    /**
     * Posts to the UI thread of GLOBAL_CONTEXT, so nothing is shown when that is null. A new
     * dialog gets "Loading.." for a null or empty msg and takes isCancelable; a dialog that is
     * already showing only receives msg as given, and its cancelable setting is left unchanged.
     */
    public void onLoadingStart(final String msg, final boolean isCancelable) {
        try {
            if (StaticDeclarations.GLOBAL_CONTEXT != null) {
                StaticDeclarations.GLOBAL_CONTEXT.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = TextUtils.isEmpty(msg) ? "Loading.." : msg;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage(msg);
                        } else {
                            progressDialog = new ProgressDialog(StaticDeclarations.GLOBAL_CONTEXT, R.style.dialog);
                            // A window feature must be requested before the dialog is shown, so
                            // the order of these calls matters.
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            progressDialog.setMessage(message);
                            progressDialog.setCancelable(isCancelable);
                            progressDialog.show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            String infoMessage = "[Exception in IngenicoSdk:onLoadingStart] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
        }
    }

    /**
     * Dismisses without switching threads and keeps the reference. The next onLoadingStart sees
     * isShowing false and builds a fresh dialog.
     */
    public void onLoadingFinish() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            String infoMessage = "[Exception in IngenicoSdk: onLoadingFinish] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
            StaticFunctions.showToast(infoMessage, Toast.LENGTH_LONG);
        }
    }

    /**
     * Matches the device's identifier against the hardware addresses of the adapter's bonded
     * devices. A null device never matches, so the method returns false after checking every
     * bonded device.
     */
    public boolean isPaired(Device device) {

        final Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        for (BluetoothDevice bluetoothDevice : pairedDevices) {
            if (device != null && bluetoothDevice.getAddress().equals(device.getIdentifier())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any bonded device's name starts with "RP45", whether or not that device is
     * currently connected.
     */
    public boolean isIngenicoPaired() {
        final Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        for (BluetoothDevice bluetoothDevice : pairedDevices) {
            if(bluetoothDevice.getName().startsWith("RP45")){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a sale request from the given amounts. The driver id is cut to its last four
     * characters: "1234567" becomes "4567", while "123" is kept whole.
     */
    public CreditSaleTransactionRequest getCardSaleTransactionRequest(String currency, Integer subTotal, Integer tax, Integer shipping, String description, Integer tip) {
        CreditSaleTransactionRequest request;
        String driverId = StaticDeclarations.DRIVER_ID.length() > 4 ?
                StaticDeclarations.DRIVER_ID.substring(StaticDeclarations.DRIVER_ID.length() - 4) :
                StaticDeclarations.DRIVER_ID;


        // This is the seven-argument Amount form, with its fourth argument fixed to 0.
        Amount amount = new Amount(currency,subTotal,tax,0,shipping,description,tip);

        request = new CreditSaleTransactionRequest(
                amount,
                getProductList(amount),
                driverId,
                "0.00",
                "0.00",
                null
        );


        return request;
    }

    /**
     * Returns a one-entry list whose value is taken from amount.getSubtotal(). All three request
     * builders share it.
     */
    private List<Product> getProductList(Amount amount) {
        List<Product> products = new ArrayList<>();
        products.add(new Product("Taxi Trip",amount.getSubtotal(),"Pick Up and dropoff address","",1));
        return products;
    }

    /**
     * Maps a reader progress code to prompt text. Unlisted codes such as 1014 or 1500 fall to the
     * default, giving "Progress Message:1500".
     */
    public String getProgressMessage(final int progressCode) {
        switch (progressCode) {

            case 1000:
                return "Swipe, Insert, or Tap to Pay";
            case 1001:
                return "Card Inserted";
            case 1002:
                return "ICC Error Swipe Card";
            case 1003:
                return "Application Selection Started";
            case 1004:
                return "Application Selection Completed";
            case 1005:
                return "First Pin Entry Prompt";
            case 1006:
                return "Last Pin Entry Prompt";
            case 1007:
                return "Pin Entry Failed";
            case 1008:
                return "Pin Entry In Progress";
            case 1009:
                return "Pin Entry Successful";
            case 1010:
                return "Retry Pin Entry";
            case 1011:
                return "Please Remove Card";
            case 1012:
                return "Present Card Again";
            case 1013:
                return "Card Removed";
            case 1016:
                return "Please Insert Card.";
            case 1300:
                return "Device Busy";
            case 1301:
                return "Card Holder Pressed Cancel Key";
            case 1100:
                return "Waiting for Card Swipe";
            case 1101:
                return "Processing transaction..";
            case 1102:
                return "Swipe Error Re-swipe MagStripe";
            case 1200:
                return "Tap Detected";
            case 1201:
                return "Use Contact Interface Instead Of Contactless";
            case 1202:
                return "Error Reading Contactless Card";
            case 1203:
                return "Restarting Contactless Interface";
            case 1204:
                return "Try Contact Interface";
            case 1205:
                return "Please See Phone";
            case 1206:
                return "Multiple Contactless Cards Detected";
            case 1400:
                return "Recording Transaction";
            case 1401:
                return "Updating Transaction";
            case 1402:
                return "Getting Payment Authorization";
            case 1403:
                return "Sending Reversal";
            case 1404:
                return "Getting Card Verification";
            case 1405:
                return "Fetching Secure Card Entry Content";
            case 1406:
                return "Loading Secure Card Entry Content";
            default:
                return "Progress Message:" + progressCode;
        }
    }

    /**
     * Maps an SDK response code to display text for toasts, status and logs. Unlisted codes give
     * "Response Code: " plus the number, for example "Response Code: 7000". A few texts keep a
     * trailing space. Login's "2" prefix check works on the number, not on this text.
     */
    public String getResponseCodeString(final int responseCode) {
        switch (responseCode) {
            case 0:
                return "Success";
            case 1000:
                return "System Error";
            case 1001:
                return "Unknown System Error";
            case 1002:
                return "Connection Error";
            case 1003:
                return "Database Error";
            case 2001:
                return "Request Failure";
            case 2002:
                return "Unknown Request Error";
            case 2003:
                return "IP Locked";
            case 2004:
                return "Permission Error";
            case 2005:
                return "Invalid Request Format";
            case 2006:
                return "Account Locked ";
            case 2010:
                return "Invalid Api Version ";
            case 2011:
                return "Invalid App Token ";
            case 2012:
                return "Invalid Session Token ";
            case 2013:
                return "Invalid Credentials";
            case 2100:
                return "Missing Parameter";
            case 2200:
                return "Parameter Format Error";
            case 2300:
                return "Validation Error";
            case 2305:
                return "UserName Validation Error";
            case 2400:
                return "Entity Not Found";
            case 3000:
                return "Internal Administrative Error";
            case 3040:
                return "Entity Locked";
            case 3051:
                return "Account Not Setup";
            case 4000:
                return "Transaction Error";
            case 4901:
                return "Network Error";
            case 4903:
                return "Read Magnetic Card Data Failed";
            case 4916:
                return "Invalid MerchantId";
            case 4917:
                return "Firmware Update Not Allowed";
            case 4918:
                return "Firmware Download Failed";
            case 4919:
                return "Firmware Update Error";
            case 4920:
                return "Check For Device Setup Failed";
            case 4921:
                return "Transaction Cancel Failed";
            case 4922:
                return "Check For Firmware Update Failed";
            case 4944:
                return "Login Failed";
            case 4945:
                return "Transaction Cancelled";
            case 4946:
                return "Network Malformed URL";
            case 4962:
                return "Transaction Reversal Failed";
            case 4963:
                return "Transaction Reversal Success";
            case 4967:
                return "Missing TransactionID";
            case 4981:
                return "Initialization Required";
            case 4983:
                return "Invalid Card Application";
            case 4984:
                return "Missing Client Version";
            case 4990:
                return "Invalid Amount";
            case 4991:
                return "Invalid Card";
            case 4993:
                return "Invalid Transaction Request";
            case 4995:
                return "Invalid Session";
            case 4996:
                return "Missing Password";
            case 4997:
                return "Missing User Name";
            case 4998:
                return "Missing API Key ";
            case 4999:
                return "Unknown Error";
            case 5100:
                return "Decryption Error";
            case 6001:
                return "Payment Device Not Available";
            case 4050:
                return "Unsupported SDK Version";
            case 4051:
                return "Unsupported Firmware Version";
            case 4911:
                return "Firmware Update ConnectionError";
            case 4912:
                return "Firmware Update Interrupted";
            case 4926:
                return "Transaction Refused Because Of Transaction With Pending Signature";
            case 4927:
                return "Invalid ClerkID";
            case 4936:
                return "Transaction Reversal Chip Decline  Failed";
            case 4932:
                return "Transaction Reversal Card Removed Failed";
            case 4933:
                return "Transaction Reversal Card Removed Success";
            case 4937:
                return "Transaction Reversal Chip Decline Success";
            case 4938:
                return "Missing Signature";
            case 4939:
                return "Device Setup Error";
            case 4940:
                return "Transaction Declined";
            case 6002:
                return "Payment Device Timeouts";
            case 6003:
                return "Not Supported by Payment Device";
            case 6004:
                return "Payment Device Not Error";
            case 6005:
                return "Card Blocked";
            case 6006:
                return "Card Reader General Error";
            case 6007:
                return "Bad Card Swipe";
            case 6008:
                return "Application Blocked";
            case 6009:
                return "Card Not Accepted";
            case 6010:
                return "Bad Card Swipe ";
            case 6011:
                return "P2P EEncrypt Error";
            default:
                return "Response Code: " + responseCode;
        }
    }

    /**
     * Prefers the server transaction id and falls back to the client transaction id. It returns
     * null when the response is null or both ids are empty.
     */
    public String getTransactionIdFromResponse(TransactionResponse response) {
        if (response != null) {
            if (!TextUtils.isEmpty(response.getTransactionId())) {
                return response.getTransactionId();
            } else if (!TextUtils.isEmpty(response.getClientTransactionId())) {
                return response.getClientTransactionId();
            }
        }
        return null;
    }

    /**
     * Builds an authorization request with the same four-character driver-id rule as the sale
     * request.
     */
    public CreditAuthTransactionRequest getCardAuthTransactionRequest(String customerName, String customerPhone, int distance, int rate, int subTotal, int tip) {
        CreditAuthTransactionRequest request;
        // Get the last 4 Digits of the driver Id from driver Id
        String driverId = StaticDeclarations.DRIVER_ID.length() > 4 ?
                StaticDeclarations.DRIVER_ID.substring(StaticDeclarations.DRIVER_ID.length() - 4) :
                StaticDeclarations.DRIVER_ID;

        // This is the eight-argument Amount form, with currency fixed to "USD" and two zeroed
        // fields. getProductList then reads whatever this form stores as its subtotal.
        Amount amountBreakdown =
                new Amount(
                        "USD",
                        distance,
                        rate,
                        0,//salesTax,
                        0,//discount,
                        "IT Curves Discount",
                        subTotal,
                        tip
                );

        request = new CreditAuthTransactionRequest(
                amountBreakdown,
                getProductList(amountBreakdown),
                driverId,
                customerName,
                customerPhone,
                null,
                "",
                "",
                true,
                null,
                "",
                false,
                UCIFormat.Ingenico
        );
        return request;
    }

    /**
     * Builds the completion of an earlier authorization, which is identified by
     * preAuthTransactionId. Such an id can come from getTransactionIdFromResponse on a
     * TransactionResponse.
     */
    public CreditAuthCompleteTransactionRequest getCreditAuthCompleteTransactionRequest(String preAuthTransactionId, String customerName, String customerPhone, int distance, int rate, int subTotal, int tip) {
        CreditAuthCompleteTransactionRequest request;
        // Get the last 4 Digits of the driver Id from driver Id
        String driverId = StaticDeclarations.DRIVER_ID.length() > 4 ?
                StaticDeclarations.DRIVER_ID.substring(StaticDeclarations.DRIVER_ID.length() - 4) :
                StaticDeclarations.DRIVER_ID;

        Amount amountBreakdown =
                new Amount(
                        "USD",
                        distance,
                        rate,
                        0,//salesTax,
                        0,//discount,
                        "IT Curves Discount",
                        subTotal,
                        tip
                );

        request = new CreditAuthCompleteTransactionRequest(
                preAuthTransactionId,
                amountBreakdown,
                getProductList(amountBreakdown),
                driverId,
                customerName,
                customerPhone,
                null,
                null
        );
        return request;
    }

    /**
     * Updates the transaction with the email, then sends an email receipt for the same id. The
     * receipt is sent regardless of the update's responseCode, and only the receipt's result is
     * shown as a toast.
     */
    public void updateTransaction(final String transactionId, String email) {
        try {
            onLoadingStart("updating transaction ...", false);
        if (StaticDeclarations.audioManager.isWiredHeadsetOn()) {
            StaticFunctions.setLoudSpeaker(false);
        }
            Ingenico.getInstance().user().updateTransaction(transactionId, null, email, true, true, responseCode -> {
                    if (StaticDeclarations.isBatteryCheckCall || StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS) { }
                    else {
                        StaticFunctions.setLoudSpeaker(true);
                    }
                    onLoadingFinish();
                    Ingenico.getInstance().user().sendEmailReceipt(transactionId, null, new EmailReceiptCallback() {
                        @Override
                        public void done(Integer receiptResponseCode) {
                            StaticFunctions.showToast("updateTransaction:sendEmailReceipt" + StaticDeclarations.ingenicoSdk.getResponseCodeString(receiptResponseCode),Toast.LENGTH_LONG);
                        }
                    });
            });

        } catch (Exception e) {
            String infoMessage = "[Exception in IngenicoSdk:updateTransaction] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
            StaticFunctions.showToast(infoMessage,Toast.LENGTH_LONG);
        }
    }

    /**
     * Handles the logoff result. It releases the SDK singleton before looking at the code, so
     * release happens on failure too, while isIngenicoLogin is cleared only when the code is 0.
     */
    public class LogoffCallbackImpl implements LogoffCallback {

        @Override
        public void done(final Integer responseCode) {
            try {
            if (StaticDeclarations.audioManager.isWiredHeadsetOn()) {
                StaticFunctions.setLoudSpeaker(false);
            }
                Ingenico.getInstance().release();
                if (responseCode == 0) {
                if (StaticDeclarations.isBatteryCheckCall || StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS) { }
                else {
                    StaticFunctions.setLoudSpeaker(true);
                }
                    isIngenicoLogin = false;
                    StaticFunctions.showToast("Ingenico Logged off Successfully",Toast.LENGTH_LONG);
                } else {
                if (StaticDeclarations.isBatteryCheckCall || StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS) { }
                else {
                    StaticFunctions.setLoudSpeaker(true);
                }
                    StaticFunctions.showToast("Ingenico Logged off failed.",Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                String infoMessage = "[Exception in IngenicoSdk:LogoffCallbackImpl] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("IngenicoSdk", infoMessage + "\n");
            }
        }
    }
}
