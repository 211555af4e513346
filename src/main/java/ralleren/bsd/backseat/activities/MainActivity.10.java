/*
 * Hosts the back-seat screen and three jobs that share its fields. networkUsage turns this app's
 * traffic counters into persisted running totals and raises a back-office alert once the total
 * passes a fixed byte limit. startAppStatusReporter runs a task every 3 seconds that keeps Wi-Fi
 * and Bluetooth on, handles screen lock, unlock and wake, fills the static BackSeatStatus fields,
 * and then calls sendBannerMessageToDIM, which packs those fields into JSON for
 * backseatServiceMessenger. showSwitchATSPDialog lets the user pick one of several affiliates,
 * saves it and repeats the handshake. Banner messages go out only after backseatServiceMessenger
 * has been assigned.
 */
package ralleren.bsd.backseat.activities;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.Affiliate;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.InternetDataUsage;
import ralleren.bsd.backseat.classes.ShellUtils;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.icabbi.ICabbi_Bluetooth;
import ralleren.bsd.backseat.icabbi.Meter_Tunnel_Bluetooth;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface, UsbServiceConnectionCallback,
        View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection,
        AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Stays null until something assigns it; until then sendBannerMessageToDIM builds the JSON,
     * logs that the messenger is null and sends nothing.
     */
    public Messenger backseatServiceMessenger = null;
    public ICabbi_Bluetooth icabbi;
    /**
     * Compared case-insensitively with "NONE" and "DROPPED" when the reporter decides whether to
     * show the ready status.
     */
    public String tripState = "NONE";
    /**
     * While true, the reporter counts ticks in autLockDeviceCounter and clears this flag after 40
     * ticks, about 120 seconds at the 3-second period. It also keeps the system bar visible in the
     * meantime.
     */
    public boolean isManualUnlock = false;
    /**
     * Counts consecutive reporter ticks with no live tunnel link while the USB meter is on and a
     * driver is logged in. It resets to 0 when the link is alive or a Bluetooth switch-off is
     * triggered.
     */
    public int tunnelCounter = 0;
    public TextView tvInternet;
    /**
     * Static, so every instance of this activity shares it. The affiliate dialog appears only when
     * it holds more than one entry.
     */
    protected static ArrayList<Affiliate> arrayListOfAffiliates = new ArrayList<>();
    /**
     * A single background thread runs bannerApplicationTimerTask, so ticks never overlap one
     * another.
     */
    private final Timer bannerApplicationTimer = new Timer();
    /**
     * Static, so startAppStatusReporter can cancel a task started earlier, even by another
     * instance, before it schedules a new one.
     */
    private static TimerTask bannerApplicationTimerTask;
    private Dialog switchATSPDialog;
    private PowerManager powerManager;
    /**
     * Counts ticks on which the screen is off while charging; the wake call runs on every second
     * such tick, about every 6 seconds.
     */
    private int unLockScreenCounter = 0;
    private int autLockDeviceCounter = 0;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter = null;

    private InternetDataUsage internetDataUsage;
    private Meter_Tunnel_Bluetooth meter_tunnel;
    /**
     * In-memory figures in bytes. lastDataReceived and lastDataSent gate whether a reading is
     * processed at all, and lastTotalDataUsage only grows, so a new total is saved only if it
     * beats the last saved one.
     */
    private double totalReceived = 0, totalSent = 0, lastDataReceived = 0, lastDataSent = 0, lastTotalDataUsage = 0;

    private void networkUsage() {
        try {
            // When clearDataUsageRequired() reports true, this call measures nothing.
            if (clearDataUsageRequired()) return;
            //______________________________Get UID of the Backseat Application_______________________________________________________________
            PackageManager pm = getPackageManager();
            final String BACKSEAT_PACKAGE_NAME = "ralleren.backseat.orange";
            int uid = 0;
            ApplicationInfo applicationInfo = null;
            // Finds this app's uid by scanning every installed package for the matching package
            // name. The scan stops at the first match.
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                String packageName = packageInfo.packageName;

                try {
                    applicationInfo = pm.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (null != applicationInfo) {
                    String applicationName = applicationInfo.packageName;
                    if (BACKSEAT_PACKAGE_NAME.equals(applicationName)) {
                        uid = packageInfo.uid;
                        break;
                    }
                }
            }
            // Formatting with Locale.US keeps '.' as the decimal separator, so Double.parseDouble
            // can read the string back on any device locale. The byte counts are whole numbers, so
            // the value does not change.
            double rxBytes = Double.parseDouble(String.format(Locale.US, "%.2f", (double) TrafficStats.getUidRxBytes(uid)));
            double txBytes = Double.parseDouble(String.format(Locale.US, "%.2f", (double) TrafficStats.getUidTxBytes(uid)));

            // Get total accumulated data usage
            internetDataUsage = AppSharedPreferences.getCurrentDataUsage(this);
            // Goes on only if either counter has grown past the last committed reading. Both
            // readings start at 0, so the first call goes on as soon as any traffic is counted.
            if (rxBytes > lastDataReceived || txBytes > lastDataSent) {
                /*
                 * Case 1
                 * The counter is below the stored total but has grown since the last reading.
                 */
                if ((rxBytes < internetDataUsage.getTotalDataReceived()) && rxBytes > AppSharedPreferences.getLastDataReceived(MainActivity.this)) {
                    totalReceived = internetDataUsage.getTotalDataReceived() + rxBytes - AppSharedPreferences.getLastDataReceived(MainActivity.this);
                    AppSharedPreferences.setLastReceivedDataUsage(MainActivity.this, rxBytes);
                }
                /*
                 * Case 2
                 * The counter has dropped below the last reading.
                 */
                else if (rxBytes > 0 && rxBytes < AppSharedPreferences.getLastDataReceived(MainActivity.this)) {
                    totalReceived = internetDataUsage.getTotalDataReceived() + rxBytes;
                    AppSharedPreferences.setLastReceivedDataUsage(MainActivity.this, rxBytes);
                } else {
                    if (totalReceived == 0 || rxBytes > totalReceived) {
                        totalReceived = rxBytes;
                    }
                }
                // Sent bytes follow the same three cases as received bytes, using the sent total
                // and the sent last-reading preference.
                if ((txBytes < internetDataUsage.getTotalDataSent()) && txBytes > AppSharedPreferences.getLastDataSent(MainActivity.this)) {
                    totalSent = internetDataUsage.getTotalDataSent() + txBytes - AppSharedPreferences.getLastDataSent(MainActivity.this);
                    AppSharedPreferences.setLastSentDataUsage(MainActivity.this, txBytes);
                } else if (txBytes > 0 && txBytes < AppSharedPreferences.getLastDataSent(MainActivity.this)) {
                    totalSent = internetDataUsage.getTotalDataSent() + txBytes;
                    AppSharedPreferences.setLastSentDataUsage(MainActivity.this, txBytes);
                } else {
                    if (totalSent == 0 || txBytes > totalSent) {
                        totalSent = txBytes;
                    }
                }

                // Commit data usage in shared preference
                double totalUsage = totalReceived + totalSent;
                // The readings and totals are committed together only when the combined total is
                // positive and larger than the last committed one. The persisted total therefore
                // never goes down.
                if (totalUsage > 0 && totalUsage > lastTotalDataUsage) {
                    lastDataReceived = rxBytes;
                    lastDataSent = txBytes;
                    lastTotalDataUsage = totalUsage;

                    AppSharedPreferences.setCurrentDataUsage(MainActivity.this, totalReceived, totalSent, totalUsage);

                    String message = "Current data Usage: \nReceived: "
                            + String.format(Locale.US, "%.2f", totalReceived)
                            + " Bytes"
                            + "\nSent:"
                            + String.format(Locale.US, "%.2f", totalSent)
                            + " Bytes"
                            + "\nTotal Usage: "
                            + String.format(Locale.US, "%.2f", totalUsage)
                            + " Bytes";

                    StaticFunctions.WriteinLogFile("DataUsage", message + "\n");

                    // The limit is checked only while isDataLimitReached reports false.
                    if (!AppSharedPreferences.isDataLimitReached(MainActivity.this)) {
                        // Check if the data limit has reached or not
                        if (totalUsage > 2147483648d) {
                            String msg = this.getString(R.string.data_limit_alert_message);
                            sendBackOfficeAlert(msg);
                        }
                    }
                }

            }

        } catch (Exception e) {
            // Any failure in the measurement is logged to the DataUsage log and shown as a toast.
            // The next call starts again from the saved values.
            String message = "[Exception in MainActivity:networkUsage]" + " \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("DataUsage", message + "\n");
            StaticFunctions.showToast(message, 1);
        }
    }
    public void startAppStatusReporter() {
        // Cancelling and purging the earlier task stops repeated calls from stacking several
        // schedules on the shared timer.
        if (bannerApplicationTimerTask != null) {
            bannerApplicationTimerTask.cancel();
            bannerApplicationTimer.purge();
        }
        bannerApplicationTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // A live tunnel marks the status as connected and clears the failure count.
                    // Otherwise the count grows only when the USB meter, the DIM app and a driver
                    // login are all active.
                    if (meter_tunnel != null && meter_tunnel.isConnectionAlive) {
                        BackSeatStatus.isTunnelConnected = 1;
                        tunnelCounter = 0;
                    } else {
                        if (StaticDeclarations.bUSBMeter) {
                            BackSeatStatus.isTunnelConnected = 0;
                            if (StaticDeclarations.IS_DIM_APP_RUNNING && StaticDeclarations.IS_DRIVER_LOGIN) {
                                tunnelCounter++;
                                // With the swiper ready, Bluetooth is switched off on the 15th
                                // failed tick, about 45 seconds. Otherwise it happens on the 41st,
                                // about 123 seconds. The setBluetooth(true) call further down runs
                                // in this same tick either way.
                                if (tunnelCounter > 14 && StaticDeclarations.IS_SWIPER_READY) {
                                    tunnelCounter = 0;
                                    setBluetooth(false);
                                } else if (tunnelCounter > 40) {
                                    tunnelCounter = 0;
                                    setBluetooth(false);
                                }
                                try {
                                    // setScanMode is reached through reflection. If lookup or
                                    // invocation fails, the error is printed and the tick goes on.
                                    final Method scanModeMethod = bluetoothAdapter.getClass().getMethod("setScanMode", int.class, int.class);
                                    scanModeMethod.invoke(bluetoothAdapter, 23, 120);
                                    Log.e("invoke", "method invoke successfully");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    try {
                        // Wi-Fi and Bluetooth are switched on again on every tick, so a manual
                        // switch-off lasts at most one period.
                        if (!wifiManager.isWifiEnabled()) {
                            wifiManager.setWifiEnabled(true);
                        }
                        setBluetooth(true);
                        if (isManualUnlock) {
                            autLockDeviceCounter++;
                            // When the manual unlock expires, lock mode is switched back on only
                            // if the swiper is ready.
                            if (autLockDeviceCounter >= 40) {
                                StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE = StaticDeclarations.IS_SWIPER_READY;
                                isManualUnlock = false;
                                autLockDeviceCounter = 0;
                            }
                        }
                        // The run method executes on the timer's background thread, so view and
                        // window changes are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The system bar is shown during a manual unlock, or when a USB
                                // meter is in use and lock mode is off. In every other case the
                                // screen goes into full lock.
                                if (isManualUnlock || (!StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE && StaticDeclarations.bUSBMeter)) {
                                    StaticFunctions.showSystemBar(StaticDeclarations.GLOBAL_CONTEXT);
                                } else {
                                    fullLockMode();
                                }
                                // The no-internet banner follows connectivity on this screen and
                                // on the receipt screen if it exists. Only when the receipt screen
                                // does not exist is the signature screen updated instead.
                                if (StaticFunctions.isNetworkConnected(StaticDeclarations.GLOBAL_CONTEXT)) {
                                    tvInternet.setVisibility(View.GONE);
                                    if (ReceiptActivity.receiptActivity != null) {
                                        ReceiptActivity.receiptActivity.tvInternet.setVisibility(View.GONE);
                                    } else if (CaptureSignature.captureSignatureActivity != null) {
                                        CaptureSignature.captureSignatureActivity.tvInternet.setVisibility(View.GONE);
                                    }
                                } else {
                                    tvInternet.setVisibility(View.VISIBLE);
                                    if (ReceiptActivity.receiptActivity != null) {
                                        ReceiptActivity.receiptActivity.tvInternet.setVisibility(View.VISIBLE);
                                    } else if (CaptureSignature.captureSignatureActivity != null) {
                                        CaptureSignature.captureSignatureActivity.tvInternet.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (powerManager == null) {
                                    powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                                }
                                // The wake call needs the screen to be off and the charging status
                                // to be exactly "1", ignoring case.
                                if (!powerManager.isInteractive() && BackSeatStatus.pimBatteryCharging.equalsIgnoreCase(String.valueOf(1))) {
                                    try {
                                        unLockScreenCounter++;
                                        if (unLockScreenCounter == 2) {
                                            unLockScreenCounter = 0;
                                            ScreenDisplayONAndUnLock(StaticDeclarations.GLOBAL_CONTEXT, "");
                                        }
                                    } catch (Exception e) {
                                        // This failure is caught inside the UI runnable, so it
                                        // does not stop the keep-screen-on and brightness steps
                                        // after it.
                                        String message = "[Exception in MainActivity:sendMessageToBannerApplication:ScreenDisplayONAndUnLock]" + " \n[" + e.toString() + "]";
                                        StaticFunctions.WriteinLogFile("MainActivity", message + "\n");
                                        StaticFunctions.showToast(message, 1);
                                    }
                                }
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                AdjustScreenBrightness(false);
                            }
                        });
                    } catch (Exception e) {
                        String message = "[Exception in MainActivity:sendMessageToBannerApplication]" + " \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", message + "\n");
                    }
                    // && binds tighter than ||, so the status is 1 when the link is alive, or
                    // whenever AppConstants.ITC_DIM_ADDRESS is non-null, whatever the link state.
                    BackSeatStatus.bluetoothConnectivityStatus = (icabbi != null && icabbi.isConnectionAlive() || AppConstants.ITC_DIM_ADDRESS != null) ? 1 : 0;
                    BackSeatStatus.isIngenicoLoggedIn = (StaticDeclarations.ingenicoSdk != null && StaticDeclarations.ingenicoSdk.isIngenicoLogin) ? String.valueOf(1) : String.valueOf(0);
                    BackSeatStatus.isMeterConnected = (StaticDeclarations.IS_METER_CONNECTED) ? String.valueOf(1) : String.valueOf(0);
                    BackSeatStatus.serverIP = AppConstants.SERVER_URL;
                    getBattery_percentage();
                    // Airplane mode is switched off through shell commands on every tick that
                    // finds it on. A toast appears only when detailed exceptions are allowed.
                    if (isAirplaneModeOn(MainActivity.this)) {
                        ShellUtils.executeCommandWithoutWait("settings put global airplane_mode_on 0");
                        ShellUtils.executeCommandWithoutWait("am broadcast -a android.intent.action.AIRPLANE_MODE --ez state 0");
                        if (StaticDeclarations.AllowDetailedException) {
                            showCustomToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.airplane_mode_is_on), -1, true);
                        }
                    }
                    if (StaticFunctions.isNetworkConnected(StaticDeclarations.GLOBAL_CONTEXT)) {
                        BackSeatStatus.pimInternetStatus = String.valueOf(1);
                    } else {
                        BackSeatStatus.pimInternetStatus = String.valueOf(0);
                    }
                    // The status message is chosen in priority order: meter failure, then login
                    // needed, then receipt screen, then signature screen, then ready. If nothing
                    // matches, including a trip still in progress, statusMsg keeps its previous
                    // value.
                    if (StaticDeclarations.IS_METER_FAILURE) {
                        BackSeatStatus.statusMsg = "Please Change Meter Roll";
                    } else if (StaticDeclarations.IS_SWIPER_READY && !StaticDeclarations.IS_DRIVER_LOGIN) {
                        BackSeatStatus.statusMsg = "Please Log In";
                    } else if (ReceiptActivity.receiptActivity != null) {
                        BackSeatStatus.statusMsg = "Receipt/Rating screen";
                    } else if (CaptureSignature.captureSignatureActivity != null) {
                        BackSeatStatus.statusMsg = "Payment Successful - Signature Screen";
                    } else if (StaticDeclarations.IS_SWIPER_READY) {
                        // "PIM Ready" requires no trip data, a trip state of NONE, or a dropped
                        // trip whose pay status is "2".
                        if (StaticDeclarations.tripData == null
                                || tripState.equalsIgnoreCase("NONE")
                                || (tripState.equalsIgnoreCase("DROPPED") && StaticDeclarations.tripData.getTripPayStatus().equals("2"))) {
                            BackSeatStatus.statusMsg = "PIM Ready";
                        }
                    }
                    // Status fields are refreshed on every tick, but the message goes to the
                    // service only while AllowBanner is true.
                    if (StaticDeclarations.AllowBanner) {
                        StaticFunctions.WriteinLogFile("BannerStatus", "StaticDeclarations.AllowBanner is true" + "\n");
                        sendBannerMessageToDIM();
                    } else {
                        StaticFunctions.WriteinLogFile("BannerStatus", "StaticDeclarations.AllowBanner is false" + "\n");
                    }
                } catch (Exception e) {
                    // An exception anywhere in the tick is logged and shown as a toast. The task
                    // stays scheduled, so the next tick runs as usual.
                    String message = "[Exception in MainActivity:sendMessageToBannerApplication]" + " \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", message + "\n");
                    StaticFunctions.showToast(message, 1);
                }
            }
        };
        // The first run comes after 1 second and later runs every 3 seconds. With fixed-rate
        // scheduling, a late tick is followed by catch-up runs.
        bannerApplicationTimer.scheduleAtFixedRate(bannerApplicationTimerTask, 1000, 3000);
    }
    private void sendBannerMessageToDIM() {
        try {
            JSONObject jsonObject = new JSONObject();
            // During a device setup call, with the card reader logged in, a setup notice is
            // appended to the status. Example: with an empty status the result is just the notice;
            // with "PIM Ready" it is "PIM Ready" followed by a newline and the notice.
            jsonObject.put("statusMsg", (StaticDeclarations.isDeviceSetupCall && StaticDeclarations.ingenicoSdk.isIngenicoLogin) ? BackSeatStatus.statusMsg + (BackSeatStatus.statusMsg.isEmpty() ? "Setting up Card Reader - Please Wait" : "\nSetting up Card Reader - Please Wait") : BackSeatStatus.statusMsg);
            jsonObject.put("pimInternetStatus", BackSeatStatus.pimInternetStatus);
            jsonObject.put("pimBatteryCharging", BackSeatStatus.pimBatteryCharging);
            jsonObject.put("pimBatteryLevel", BackSeatStatus.pimBatteryLevel);
            jsonObject.put("ingenicoConnectivityStatus", BackSeatStatus.ingenicoConnectivityStatus);
            jsonObject.put("isIngenicoLoggedIn", BackSeatStatus.isIngenicoLoggedIn);
            jsonObject.put("ingenicoBatteryCharging", BackSeatStatus.ingenicoBatteryCharging);
            jsonObject.put("ingenicoBatteryLevel", BackSeatStatus.ingenicoBatteryLevel);
            jsonObject.put("bluetoothConnectivityStatus", BackSeatStatus.bluetoothConnectivityStatus);
            // The meter and tunnel fields are included only when a USB meter is in use, so the
            // receiver must accept messages without them.
            if (StaticDeclarations.bUSBMeter) {
                jsonObject.put("usbMeterCommunication", BackSeatStatus.isMeterConnected);
                jsonObject.put("isTunnelConnected", BackSeatStatus.isTunnelConnected);
            }
            jsonObject.put("serverIP", BackSeatStatus.serverIP);
            jsonObject.put("IMEI", StaticFunctions.getDeviceID(MainActivity.this));
            jsonObject.put("vehicleId", AppSharedPreferences.getVehicleNo(MainActivity.this));
            // The same message code goes into the JSON body and into Message.what, so the receiver
            // can route on either.
            jsonObject.put("MessageType", 3016);
            if (backseatServiceMessenger != null) {
                // Message.obtain() takes a Message from the shared pool, and the JSON string is
                // carried in obj.
                Message msg = Message.obtain();
                msg.what = 3016;
                msg.obj = jsonObject.toString();
                backseatServiceMessenger.send(msg);
                StaticFunctions.WriteinLogFile("BannerStatus", "sendBannerMessageToDIM: " + jsonObject + "\n");
            } else {
                StaticFunctions.WriteinLogFile("BannerStatus", "sendBannerMessageToDIM:backseatServiceMessenger is null" + "\n");
            }
        } catch (Exception e) {
            // A failure to build or send the message is logged and shown as a toast. The next
            // reporter tick tries again with fresh values.
            String message = "[Exception in MainActivity:sendBannerMessageToDIM]" + " \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", message + "\n");
            StaticFunctions.showToast(message, 1);
        }
    }
    private void showSwitchATSPDialog() {
        try {
            // Any dialog still showing is dismissed first, so there is never more than one
            // affiliate dialog.
            if (switchATSPDialog != null && switchATSPDialog.isShowing()) {
                switchATSPDialog.dismiss();
            }
            // With one affiliate or none, no dialog is shown and nothing changes.
            if (arrayListOfAffiliates.size() > 1) {
                final View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.dialog_affiliate, null);
                switchATSPDialog = new Dialog(MainActivity.this);
                switchATSPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                switchATSPDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                switchATSPDialog.setContentView(view);
                // The dialog cannot be cancelled and its No button is hidden, so it closes only
                // through Yes with a selection made.
                switchATSPDialog.setCancelable(false);

                // On API 26 and later, with overlay permission, it uses the application overlay
                // window type; otherwise it falls back to the system alert type. A rejected window
                // type ends up in the catch block below.
                switchATSPDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(MainActivity.this) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                TextView btnYES = view.findViewById(R.id.btnYES);
                TextView btnNo = view.findViewById(R.id.btnNo);
                btnNo.setVisibility(View.GONE);

                final RadioGroup radioGroup = view.findViewById(R.id.rg_dfs_fontSelection);

                for (int i = 0; i < arrayListOfAffiliates.size(); i++) {
                    RadioButton radioButton = new RadioButton(getApplicationContext());
                    radioButton.setText(arrayListOfAffiliates.get(i).getAffiliateName());
                    radioButton.setTextColor(Color.BLACK);
                    radioButton.setTextSize(getResources().getDimension(R.dimen.size10));
                    // Each radio button's id is the affiliate ID parsed as an integer, so the
                    // checked id is the affiliate ID itself. A non-numeric ID throws
                    // NumberFormatException, which the outer catch handles.
                    radioButton.setId(Integer.parseInt(arrayListOfAffiliates.get(i).getiAffiliateID()));
                    radioGroup.addView(radioButton);
                }
                btnYES.setOnClickListener(view1 -> {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is checked, so the user gets
                    // a prompt and the dialog stays open.
                    if (selectedId != -1) {
                        switchATSPDialog.dismiss();
                        try {
                            // The chosen ID is stored both in the static field and in preferences
                            // before handShake() runs with it.
                            StaticDeclarations.vehicleAffiliate = String.valueOf(radioGroup.getCheckedRadioButtonId());
                            AppSharedPreferences.setAffiliateID(this, StaticDeclarations.vehicleAffiliate);
                            handShake();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showCustomToast("Please select an affiliate", -1, true);
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchATSPDialog.dismiss();
                    }
                });
                switchATSPDialog.show();
            }
        } catch (Exception e) {
            // Window failures caused by missing permission lead to the overlay-permission request
            // on API 23 and later. Any other failure is shown as a toast and logged.
            if (Objects.requireNonNull(e.getMessage()).contains("permission denied for window type") || e.getMessage().contains("Unable to add window")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(MainActivity.this)) {
                        drawOverLayPermission();
                    }
                }
            } else {
                String message = "[Exception in MainActivity:showSwitchATSPDialog:Success]" + " \n[" + e.toString() + "]";
                StaticFunctions.showToast(message, 1);
                StaticFunctions.WriteinLogFile("MainActivity", message + "\n");
            }
        }
    }

}
