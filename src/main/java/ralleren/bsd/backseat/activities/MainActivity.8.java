/*
 * Handles the click and long-press actions of the back-seat screen's own controls, all routed
 * through one method that switches on the view id. When isClick is true the control's action runs;
 * otherwise only a spoken accessibility hint is played. The actions cover the password-gated
 * settings dialog, the quit confirmation, cancelling a card swipe, pairing the Ingenico reader and
 * a hidden multi-tap gesture that reveals the password dialog. State is shared through the static
 * flags in StaticDeclarations, the stored preferences in AppSharedPreferences and four one-shot
 * TimerTasks. Each TimerTask is cancelled and purged before it is replaced, so only the newest one
 * is pending.
 */
package ralleren.bsd.backseat.activities;

import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.valnetia.roamreaderunifiedapi.data.Device;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the click, long-click and checked-change listener of the
 * settings dialog widgets it builds, so their events come back to this class.
 */
public class MainActivity extends AppCompatActivity implements CallbackResponseListener,
        PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener,
        DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Dereferenced without null checks in the swipe-cancel and hidden-tap cases; if either
     * fragment is null, the exception is caught and logged by that case's try block.
     */
    public HomeFragment homeFragment;
    public TripPaymentFragment tripPaymentFragment;
    public InputMethodManager inputMethodManager;
    /**
     * These fields are bound only when the password dialog's OK is pressed, because that is where
     * settingDialog is inflated. The settings OK and cancel cases read them and rely on that
     * having happened first.
     */
    private EditText tvVehicleVal,tvWifiName,tvWifiPassword,tvServerURL;
    /**
     * When this is empty, the PIM id row in the settings dialog is hidden; its label text is still
     * set either way.
     */
    private String PIM_ID ="";


    /**
     * passwordDialog and quitAppDialog are built outside this method; here they are only dismissed
     * or checked with isShowing.
     */
    private Dialog settingDialog,passwordDialog,quitAppDialog;
    public CheckBox btnShowPassword;
    public Button btnSettingsOk, btnSettingCancel,btnSettingLauncher,btnPairIngenico,btnPasswordOk,btnPasswordCancel,btnSwipeCancel;
    /**
     * Static, so a pending task is shared by every instance of the activity. Each is cancelled
     * before a new task is assigned, so a repeated action restarts its delay instead of queuing a
     * second run.
     */
    private static TimerTask quitAppTimerTask,retryToShowSettingButtonTimerTask,retryToHideSettingButtonTimerTask,checkKisokModeTimerTask;
    public TextView tvAppVersion,tvAppID,tvPassword,tvPaymentAmountLbl,tvPaymentAmountVal;
    public RelativeLayout rlSettingsLayout,swipeOverlay;
    public LinearLayout llSwipeScreenPaymentLayout;

    /**
     * A value of 2 stops a swipe cancel from switching back to the home fragment after a prepay
     * amount has been cleared.
     */
    public int isMeterON =0;
    /**
     * Set to true by the launcher button when the device is taken out of kiosk lock by hand.
     */
    public boolean isManualUnlock =false;
    /**
     * One Timer per task keeps a cancel or purge on one task from touching the others. Timer tasks
     * run on the Timer's background thread, which is why the UI-changing tasks below post through
     * runOnUiThread.
     */
    private final Timer quitAppScheduler = new Timer();
    private final Timer retryToShowSettingButtonScheduler = new Timer();
    private final Timer retryToHideSettingButtonScheduler = new Timer();
    private final Timer checkKisokModeScheduler = new Timer();
    /**
     * Number of taps on the settings area since the hide task last fired. The hide task reads it
     * and resets it to 0.
     */
    private int settingCounter =0;
    /**
     * Reset to 0 when the screen is unlocked manually through the launcher button.
     */
    private int autLockDeviceCounter=0;
    private ImageView ivNavigation;
    /**
     * Created lazily the first time pairing starts, then reused for every later registration with
     * the Ingenico device.
     */
    private AudioJackPairingConnectionStatusHandlerImpl mAudiojackPairingDeviceStatusHandler = null;

    /**
     * Every case checks isClick. True performs the action, and false only speaks the matching hint
     * string. Each case has its own try block, so a failure inside one action is logged and does
     * not reach the outer catch.
     */
    private void buttonClickEvents(View viewID, boolean isClick) {
        try {
            switch (viewID.getId()) {

                case R.id.dialog_setting_btn_ok:

                    // Wi-Fi settings are saved before the vehicle number is checked. An empty
                    // vehicle number therefore still saves the typed Wi-Fi name and password, even
                    // though the dialog stays open.
                    if (isClick) {
                        try
                        {
                            AppSharedPreferences.setWifiName(MainActivity.this,tvWifiName.getText().toString());
                            AppSharedPreferences.setWifiPassword(MainActivity.this,tvWifiPassword.getText().toString());
                            // A nested try keeps a Wi-Fi failure from skipping the vehicle and
                            // server URL handling that follows.
                            try  {
                                // Reads back the name just stored. Reconnection happens only for a
                                // non-empty name, so clearing the field saves the blank values and
                                // does nothing more.
                                if (!AppSharedPreferences.getWifiName(MainActivity.this).isEmpty()) {
                                    // Released only when the lock exists and is held, so that
                                    // release is not called on a lock that is missing or not held.
                                    if (StaticDeclarations.wifiLock != null && StaticDeclarations.wifiLock.isHeld()) {
                                        StaticDeclarations.wifiLock.release();
                                    }
                                    // The connection call is made only when GPS is on; otherwise
                                    // only enableGPSRequest is called and no connection call is
                                    // made here.
                                    if(isGPSEnabled(MainActivity.this)){
                                        sendWIFIConnectivityCall();
                                    }else {
                                        enableGPSRequest(MainActivity.this);
                                    }
                                }
                            }catch (Exception ex){
                                String tempStr = "[Exception in MainActivity:buttonClickEvents:dialog_setting_btn_ok] \n[" + ex.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                                StaticFunctions.showToast(tempStr,Toast.LENGTH_LONG);
                            }

                            String vNo = tvVehicleVal.getText().toString();
                            if (!vNo.isEmpty()) {
                                // The processing-company fetch runs only when the number differs
                                // from the stored one. Example: stored "101", typed "101" gives no
                                // fetch and no save; typed "102" saves 102 and fetches.
                                if(!vNo.equals(AppSharedPreferences.getVehicleNo(MainActivity.this))){
                                    AppSharedPreferences.setVehicleNo(MainActivity.this, tvVehicleVal.getText().toString());
                                    fetchCreditCardProcessingCompanies();
                                }
                                // An empty URL field is refilled from the stored value rather than
                                // saving an empty URL, so AppConstants.SERVER_URL keeps its
                                // previous value.
                                if (tvServerURL.getText().toString().isEmpty())
                                {
                                    tvServerURL.setText(AppSharedPreferences.getServerURL(MainActivity.this));
                                }else {
                                    AppConstants.SERVER_URL = tvServerURL.getText().toString();
                                    AppSharedPreferences.saveServerURL(MainActivity.this, AppConstants.SERVER_URL);
                                }

                                // Runs on every confirmed OK that has a vehicle number, whether or
                                // not anything changed.
                                getAffiliates();

                                // The keyboard is hidden with the OK button's window token before
                                // the dialog goes away.
                                inputMethodManager.hideSoftInputFromWindow(btnSettingsOk.getWindowToken(), 0);
                                settingDialog.dismiss();
                            } else {
                                // No dismiss here, so the dialog remains open until a vehicle
                                // number is entered.
                                StaticFunctions.showCustomToast(MainActivity.this, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_enter_vehicle_number), Toast.LENGTH_LONG);
                            }

                        }catch (Exception ex){
                            String tempStr = "[Exception in NavigationFragment:dialog_setting_btn_ok] \n[" + ex.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                            StaticFunctions.showToast(tempStr,Toast.LENGTH_LONG);
                        }
                    } else {
                        StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.ok_button_long_click_to_activate));
                    }

                    break;

                case R.id.dialog_setting_btn_cancel:
                    try {
                        if (isClick) {
                            // Cancel closes the dialog only when both the server URL and vehicle
                            // fields are non-empty. With no stored values, the user must type both
                            // before the dialog can be closed.
                            if (!tvServerURL.getText().toString().isEmpty() && !tvVehicleVal.getText().toString().isEmpty()) {
                                inputMethodManager.hideSoftInputFromWindow(btnSettingCancel.getWindowToken(), 0);
                                settingDialog.dismiss();
                            } else {
                                StaticFunctions.showCustomToast(MainActivity.this, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_fill_empty_field), Toast.LENGTH_LONG);
                            }
                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.cancel_button_long_click_to_activate));
                        }
                    }catch (Exception ex){
                        String tempStr = "[Exception in MainActivity:buttonClickEvents:dialog_setting_btn_cancel] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                        StaticFunctions.showToast(tempStr,Toast.LENGTH_LONG);
                    }
                    break;

                case R.id.btnSwipeCancel:
                    try {
                        if (isClick) {
                            // The front seat is told only if the swipe overlay was showing. If
                            // dimLanguage differs from the app language, a fixed English or
                            // Spanish text is chosen by dimLanguage, and any other dimLanguage
                            // value sends nothing. Example: app language "es" with dimLanguage
                            // "en" sends the English text.
                            if (swipeOverlay.getVisibility() == View.VISIBLE) {
                                if (!StaticDeclarations.dimLanguage.equalsIgnoreCase(AppSharedPreferences.getLanguage(MainActivity.this))) {
                                    if (StaticDeclarations.dimLanguage.equalsIgnoreCase("en")) {
                                        sendCancelSwipeRequestUpdateToFrontSeat("Swipe Request cancelled by Passenger");
                                    } else if (StaticDeclarations.dimLanguage.equalsIgnoreCase("es")) {
                                        sendCancelSwipeRequestUpdateToFrontSeat("Solicitud de pase cancelada por el pasajero");
                                    }
                                } else {
                                    sendCancelSwipeRequestUpdateToFrontSeat(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swipe_cancelled_by_passenger));
                                }

                            }
                            // The abort matches the kind of request in progress: a prepaid request
                            // stops the magnetic card read, and a credit request aborts the
                            // payment transaction.
                            if (StaticDeclarations.IS_PREPAID_CARD_REQUEST) {
                                Ingenico.getInstance().device().abortReadMagneticCardData();
                            }else if(StaticDeclarations.IS_CREDIT_CARD_REQUEST){
                                Ingenico.getInstance().payment().abortTransaction();
                            }
                            // The amount label and value go back to their default strings, and the
                            // payment panel and overlay are hidden.
                            tvPaymentAmountLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_amount));
                            tvPaymentAmountVal.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_trip_default_value));
                            llSwipeScreenPaymentLayout.setVisibility(View.GONE);
                            swipeOverlay.setVisibility(View.GONE);
                            // Closes the Ingenico loading and waiting indicators so none stays on
                            // screen after the swipe is dropped.
                            StaticDeclarations.ingenicoSdk.onLoadingFinish();
                            StaticDeclarations.ingenicoSdk.ingenicoWaitingDialogFinish();
                            // All swipe request flags are cleared together, so the next swipe
                            // starts from a clean state whichever request type was active.
                            StaticDeclarations.IS_PREPAID_CARD_REQUEST = false;
                            StaticDeclarations.IS_CREDIT_CARD_REQUEST = false;
                            StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS = false;
                            StaticDeclarations.isSessionRenewed = false;
                            StaticDeclarations.isSpecialCardRequest = false;
                            tripPaymentFragment.isAutoPrePaidCardRequest = false;
                            // A pending prepay amount is zeroed. The screen returns home only when
                            // isMeterON is not 2; with 2 the current fragment stays.
                            if (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getPrePaySaleAmount() > 0 ) {
                                StaticDeclarations.tripData.setPrePaySaleAmount(0);
                                if(isMeterON != 2)
                                    showFragment(HomeFragment.TAG);
                            }

                            // Any pending pre-auth amount is dropped along with the swipe.
                            if(amountToPreAuth>0){
                                amountToPreAuth =0;
                            }
                            // If the cash panel was open, the payment-type choices are shown again
                            // in its place.
                            if(tripPaymentFragment.rlCashLayout.getVisibility() == View.VISIBLE){
                                tripPaymentFragment.rlCashLayout.setVisibility(View.GONE);
                                tripPaymentFragment.rlPaymentTypesLayout.setVisibility(View.VISIBLE);
                            }

                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.click_swipe_for_balance_inquiry));
                        }
                    }catch (Exception ex){
                        // Unlike the settings cases, a failure here is only logged and shows no
                        // toast.
                        String tempStr = "[Exception in MainActivity:buttonClickEvents:btnSwipeCancel] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                    }

                    break;

                case R.id.dialog_password_btn_ok:
                    try {
                        if (isClick) {

                            // A fresh settings dialog is inflated on every password OK, before the
                            // password is checked. On a wrong password it is never shown, but the
                            // widget fields now point into it.
                            settingDialog = new Dialog(this);
                            settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            settingDialog.setContentView(R.layout.dialog_settings);
                            // Not cancelable, so the dialog can only be left through its OK or
                            // cancel buttons.
                            settingDialog.setCancelable(false);
                            // Clearing these flags lets the EditTexts take focus and the soft
                            // keyboard. The keyboard still starts hidden when the dialog opens.
                            settingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            settingDialog.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                            btnShowPassword = settingDialog.findViewById(R.id.btn_show_password);
                            btnSettingsOk = settingDialog.findViewById(R.id.dialog_setting_btn_ok);
                            btnSettingCancel = settingDialog.findViewById(R.id.dialog_setting_btn_cancel);
                            btnSettingLauncher = settingDialog.findViewById(R.id.btnLauncher);
                            btnPairIngenico = settingDialog.findViewById(R.id.btnPairIngenico);
                            tvVehicleVal = settingDialog.findViewById(R.id.tv_vehicle_val);

                            tvWifiName = settingDialog.findViewById(R.id.tv_wifi_name_val);
                            tvWifiPassword = settingDialog.findViewById(R.id.tv_wifi_password_val);

                            tvServerURL = settingDialog.findViewById(R.id.tv_server_url_val);
                            tvAppVersion = settingDialog.findViewById(R.id.tvAppVersion);
                            tvAppID = settingDialog.findViewById(R.id.tvAppID);

                            // The Wi-Fi password starts masked each time the dialog is built.
                            tvWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                            // The pair button is hidden when the stored device is already paired.
                            // It is made visible only when no device is selected and the reader
                            // reports connected; otherwise it keeps its layout default.
                            Device ingenicoDevice = AppSharedPreferences.getSwiperBluetoothDeviceInfo(MainActivity.this);
                            if (StaticDeclarations.ingenicoSdk.isPaired(ingenicoDevice)) {
                                btnPairIngenico.setVisibility(View.GONE);
                            } else {
                                if (StaticDeclarations.selectedIngenicoDevice == null && StaticDeclarations.IS_INGENICO_CONNECTED)
                                    btnPairIngenico.setVisibility(View.VISIBLE);
                            }


                            // Every control gets both a click and a long-click listener pointing
                            // at this activity.
                            btnShowPassword.setOnCheckedChangeListener(this);
                            btnSettingsOk.setOnClickListener(this);
                            btnSettingCancel.setOnClickListener(this);
                            btnSettingLauncher.setOnClickListener(this);
                            btnPairIngenico.setOnClickListener(this);
                            tvAppVersion.setOnClickListener(this);
                            tvAppID.setOnClickListener(this);

                            btnShowPassword.setOnLongClickListener(this);
                            btnSettingsOk.setOnLongClickListener(this);
                            btnSettingCancel.setOnLongClickListener(this);
                            btnSettingLauncher.setOnLongClickListener(this);
                            btnPairIngenico.setOnLongClickListener(this);
                            tvAppVersion.setOnLongClickListener(this);
                            tvAppID.setOnLongClickListener(this);

                            tvAppVersion.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.version) + "   " + StaticFunctions.getAppVersion());
                            // An empty PIM_ID hides the id row.
                            if (PIM_ID.isEmpty())
                                tvAppID.setVisibility(View.GONE);
                            else
                                tvAppID.setVisibility(View.VISIBLE);
                            tvAppID.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pim_id) + "   " + PIM_ID);

                            // Case-insensitive match against the stored password. Example: "Abc"
                            // is accepted when the stored value is "abc".
                            if (tvPassword.getText().toString().equalsIgnoreCase(AppSharedPreferences.getPassword(MainActivity.this))) {

                                // The typed password is cleared so it is not shown the next time
                                // the password dialog opens.
                                tvPassword.setText("");
                                inputMethodManager.hideSoftInputFromWindow(btnPasswordOk.getWindowToken(), 0);
                                passwordDialog.dismiss();
                                // Fields are filled from stored preferences just before the dialog
                                // is shown, so unsaved edits from a previous opening are
                                // discarded.
                                tvVehicleVal.setText(AppSharedPreferences.getVehicleNo(MainActivity.this));
                                tvWifiName.setText(AppSharedPreferences.getWifiName(MainActivity.this));
                                tvWifiPassword.setText(AppSharedPreferences.getWifiPassword(MainActivity.this));
                                tvServerURL.setText(AppSharedPreferences.getServerURL(MainActivity.this));
                                //Show Dialog
                                settingDialog.show();
                                // Places the cursor after the existing vehicle number.
                                tvVehicleVal.setSelection(tvVehicleVal.length());

                            } else {
                                //Show Toast
                                showCustomToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.wrong_password), -1, true);

                            }

                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.ok_button_long_click_to_activate));
                        }
                    }catch (Exception ex){
                        String tempStr = "[Exception in MainActivity:buttonClickEvents:dialog_password_btn_ok] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                    }

                    break;

                case R.id.dialog_password_btn_cancel:
                    try {
                        if (isClick) {

                            // Cancel clears the typed password before closing, just as a
                            // successful OK does.
                            tvPassword.setText("");
                            inputMethodManager.hideSoftInputFromWindow(btnPasswordCancel.getWindowToken(), 0);
                            passwordDialog.dismiss();

                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.cancel_button_long_click_to_activate));
                        }
                    }catch (Exception ex){
                        String tempStr = "[Exception in MainActivity:buttonClickEvents:dialog_password_btn_cancel] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                    }

                    break;

                case R.id.btn_ok:
                    try {
                        if (isClick) {

                            // The front seat is notified first; the app itself closes later from
                            // the scheduled task.
                            sendShuttingDownNotificationToFrontSeat(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pim_app_close));

                            if(quitAppDialog !=null && quitAppDialog.isShowing())
                                quitAppDialog.dismiss();

                            // cancel if already active
                            if (null != quitAppTimerTask) {
                                quitAppTimerTask.cancel();
                                quitAppScheduler.purge();
                            }

                            // Create and schedule the new task in 1 second.
                            quitAppTimerTask = new TimerTask() {
                                public void run() {

                                    quitApp();

                                }
                            };
                            // quitApp runs 1000 ms later on the quit Timer's background thread,
                            // not on the UI thread.
                            quitAppScheduler.schedule(quitAppTimerTask, 1000L);

                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.quit_app_dialog_ok_btn));
                        }
                    }catch (Exception ex){
                        String tempStr = "[Exception in MainActivity:buttonClickEvents:btn_ok] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                    }

                    break;

                case R.id.btn_cancel:
                    try {
                        if (isClick) {

                            if(quitAppDialog !=null && quitAppDialog.isShowing())
                                quitAppDialog.dismiss();

                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.quit_app_dialog_cancel_btn));
                        }
                    }catch (Exception ex){
                        String tempStr = "[Exception in MainActivity:buttonClickEvents:btn_cancel] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                    }

                    break;

                case R.id.btnLauncher:
                    try {
                        if (isClick) {

                            // The settings dialog closes and the counter and flags change before
                            // kiosk mode is turned off.
                            settingDialog.dismiss();
                            autLockDeviceCounter =0;
                            isManualUnlock =true;
                            // Clearing this static flag together with isManualUnlock records that
                            // the device was unlocked on purpose.
                            StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE =false;
                            StaticFunctions.WriteinLogFile("PIMLockStatus","Screen Unlocked Manually\n");

                            //************************ unlock the app ************************//
                            appKioskMode(false);
                            // to stop the timer/Schedule
                            if (null != checkKisokModeTimerTask) {
                                checkKisokModeTimerTask.cancel();
                                checkKisokModeScheduler.purge();
                            }
                            StaticFunctions.showSystemBar(MainActivity.this);
                            //****************************************************************//

                        } else {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.launcher_button_long_click_to_activate));
                        }
                    }catch (Exception ex){
                        String tempStr = "[Exception in NavigationFragment:btnLauncher] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                        StaticFunctions.showToast(tempStr,Toast.LENGTH_LONG);
                    }

                    break;

                case R.id.rlSettingsLayout:
                    try {
                        // The hidden tap gesture applies only while the home fragment is in view
                        // with its web view visible. In every other state a tap opens the settings
                        // dialog directly.
                        if(StaticDeclarations.fragmentInView.equals(HomeFragment.TAG) && homeFragment.webView.getVisibility() == View.VISIBLE){

                            // Each tap restarts a 1-second window. When it closes with 3 or more
                            // taps, the password dialog opens. Example: three taps 0.4 s apart
                            // give a count of 3 and the dialog; two taps and a pause give 2, and
                            // the count is simply reset.
                            settingCounter++;

                            // cancel if already active
                            if (null != retryToHideSettingButtonTimerTask) {
                                retryToHideSettingButtonTimerTask.cancel();
                                retryToHideSettingButtonScheduler.purge();
                            }

                            // Create and schedule the new task in 1 second.
                            retryToHideSettingButtonTimerTask = new TimerTask() {
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                if (settingCounter >= 3) {

                                                    StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_setting));
                                                    passwordDialog();
                                                }
                                                settingCounter = 0;
                                                // Whatever the count, the settings area, and the
                                                // fare summary icon in auto full screen, is hidden
                                                // once the window ends.
                                                rlSettingsLayout.setVisibility(View.GONE);
                                                if(homeFragment.isAutoFullScreen)
                                                    homeFragment.ivFareSummary.setVisibility(View.GONE);
                                            }catch (Exception ex){
                                                String tempStr = "[Exception in MainActivity:buttonClickEvents:HideSettingButton] \n[" + ex.toString() + "]";
                                                StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                                            }
                                        }
                                    });

                                }
                            };
                            retryToHideSettingButtonScheduler.schedule(retryToHideSettingButtonTimerTask, 1000);

                            // cancel if already active
                            if (null != retryToShowSettingButtonTimerTask) {
                                retryToShowSettingButtonTimerTask.cancel();
                                retryToShowSettingButtonScheduler.purge();
                            }

                            // Create and schedule the new task in 10 seconds.
                            retryToShowSettingButtonTimerTask = new TimerTask() {
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        public void run() {

                                            try {
                                                rlSettingsLayout.setVisibility(View.VISIBLE);
                                                if(homeFragment.isAutoFullScreen)
                                                    homeFragment.ivFareSummary.setVisibility(View.VISIBLE);
                                            }catch (Exception ex){
                                                String tempStr = "[Exception in MainActivity:buttonClickEvents:HideSettingButton] \n[" + ex.toString() + "]";
                                                StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                                            }
                                        }
                                    });

                                }
                            };
                            retryToShowSettingButtonScheduler.schedule(retryToShowSettingButtonTimerTask, 10000);
                        }else {
                            openSettingsDialog();
                        }
                    }catch (Exception ex){
                        String tempStr = "[Exception in MainActivity:buttonClickEvents:rlSettingsLayout] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity",tempStr+"\n");
                    }

                    break;

                // Toggles navigation on both a click and a long press, since isClick is not
                // checked.
                case R.id.ivNavigation:
                    showHideNavigation();

                    break;

                case R.id.btnPairIngenico:
                    if(isClick) {
                        try {
                            // Pairing starts only while the reader reports connected; otherwise
                            // the user is asked to wait for the swiper.
                            if (StaticDeclarations.IS_INGENICO_CONNECTED) {

                                settingDialog.dismiss();
                                // Clearing the selected device and ready flag makes the reader
                                // count as unselected and not ready until pairing finishes.
                                StaticDeclarations.selectedIngenicoDevice = null;
                                StaticDeclarations.IS_SWIPER_READY =false;
                                // Set the LoudSpeaker to OFF by default
                                StaticFunctions.setLoudSpeaker(false);

                                if (mAudiojackPairingDeviceStatusHandler == null) {
                                    mAudiojackPairingDeviceStatusHandler = new AudioJackPairingConnectionStatusHandlerImpl();
                                }
                                // The same handler instance is registered each time, so repeated
                                // presses reuse one object.
                                Ingenico.getInstance().device().registerConnectionStatusUpdates(mAudiojackPairingDeviceStatusHandler);

                            } else {
                                showCustomToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.wait_for_swiper), -1, true);
                            }
                        } catch (Exception ex) {
                            String tempStr = "[Exception in MainActivity:buttonClickEvents:btnPairIngenico] \n[" + ex.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", tempStr + "\n");
                        }

                    }else {
                        StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pair_ingenico_button_long_click_to_activate));
                    }
                    break;

                // Both branches speak the version, and the PIM id line is then spoken as well in
                // every case.
                case R.id.tvAppVersion:
                    if (isClick) {
                        StaticFunctions.accessibilityTextToSpeech(tvAppVersion.getText().toString());
                    } else {
                        StaticFunctions.accessibilityTextToSpeech(tvAppVersion.getText().toString());
                    }

                    StaticFunctions.accessibilityTextToSpeech(tvAppID.getText().toString());
                    break;

                // Click and long press behave the same here, both speaking the id text.
                case R.id.tvAppID:
                    if (isClick) {
                        StaticFunctions.accessibilityTextToSpeech(tvAppID.getText().toString());
                    } else {
                        StaticFunctions.accessibilityTextToSpeech(tvAppID.getText().toString());
                    }
                    break;
            }
        } catch (Exception ex) {
            // Catches failures from cases without their own try, such as the navigation and the
            // version and id cases, then logs them and shows a toast.
            String tempStr = "[Exception in MainActivity:buttonClickEvents] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", tempStr + "\n");
            StaticFunctions.showToast(tempStr, Toast.LENGTH_LONG);
        }
    }

    /**
     * Cleared to 0 when a swipe is cancelled. Being an instance field, it is set to 0 when the
     * activity is constructed, even though it is declared after the method.
     */
    public double amountToPreAuth =0;

}
