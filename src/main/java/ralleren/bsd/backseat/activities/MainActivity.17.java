/*
 * Runs the backseat unit's main screen logic. It can pin itself as the persistent home launcher,
 * sets up text-to-speech, and bridges a Bluetooth meter tunnel to the USB service by passing each
 * meter frame through a Messenger. A forwarded frame arms a 5-second timer. When that timer fires,
 * the meter is marked disconnected and either re-polled after 10 seconds or, on every third
 * firing, the USB port is power-cycled. A separate banner Bluetooth link is opened and dropped
 * after repeated disconnects. Back-office alerts are posted over HTTP and retried every 3 seconds
 * until a vehicle number is stored.
 */
package ralleren.bsd.backseat.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Message;
import android.os.Messenger;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;

import ralleren.bsd.backseat.Backseat;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.ReceiverManager;
import ralleren.bsd.backseat.classes.ShellUtils;
import ralleren.bsd.backseat.classes.Utils;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.LocalExceptions;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.icabbi.Banner_Bluetooth;
import ralleren.bsd.backseat.icabbi.Meter_Tunnel_Bluetooth;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.messages.ByteArray;
import ralleren.bsd.backseat.messages.MessageId;
import ralleren.bsd.backseat.network.HttpVolleyRequests;
import ralleren.bsd.backseat.services.UsbService;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Main screen of the backseat app. Among other things it handles the meter tunnel
 * and banner Bluetooth connections, the USB intent setup, the TTS setup and the
 * back-office alert sending.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions"})
public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface,
        UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener,
        TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection,
        AudioJackPairingListenerWithDevice, SearchListener,
        BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {
    // Static, so these tasks are shared by every instance of this activity. A non-null
    // usbMsgTimerTask means a 5 s check is pending, usbSelfMsgTimerTask is the pending 10 s meter
    // re-poll, and blueToothTimerTask is cancelled when the banner connects.
    private static TimerTask usbMsgTimerTask, usbSelfMsgTimerTask, blueToothTimerTask;
    private Meter_Tunnel_Bluetooth meter_tunnel;
    public CoordinatorLayout coordinatorLayout;
    public HttpVolleyRequests mHttpRequest;
    public boolean isRequestToStartService = false;
    private Messenger usbServiceMessenger = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private String emergencyReason = "";
    // Each Timer runs its tasks on its own background thread, not the UI thread, so the counters
    // and flags below are also changed off the main thread.
    private final Timer bluetoothScheduler = new Timer();
    private final Timer UsbMsgTimer = new Timer();
    private final Timer UsbSelfMsgTimer = new Timer();
    private final Timer alertMessageToBackOfficeScheduler = new Timer();
    private TimerTask alertMessageToBackOfficeTimerTask;
    // Counts consecutive tunnel disconnects, but only while the USB meter, app-running and login
    // flags are all set. A tunnel or banner connect resets it.
    public int tunnelCounter = 0;
    // usbDisconnectionCounter counts firings of the 5 s USB timer. bannerCounter counts
    // consecutive banner disconnects.
    private int usbDisconnectionCounter = 0, bannerCounter = 0;

    // With true, pins this activity as the persistent preferred HOME handler when the named
    // package is device owner, then enables the component without killing the app. With false,
    // hands the choice to StaticFunctions.chooseDefaultApp. Failures are only logged.
    void makePIMHomeLauncher(boolean shouldOpen) {
        try {
            ComponentName componentName = new ComponentName(this, MainActivity.class);
            if (shouldOpen) {
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
                intentFilter.addCategory(Intent.CATEGORY_HOME);
                intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

                // addPersistentPreferredActivity is allowed only for a device or profile owner, so
                // the call is guarded by the owner check.
                if (StaticDeclarations.devicePolicyManager.isDeviceOwnerApp("ralleren.backseat.orange")) {
                    StaticDeclarations.devicePolicyManager.addPersistentPreferredActivity(
                            StaticDeclarations.componentName, intentFilter, componentName);
                }

                // Runs whether or not the owner check passed, so the component is enabled even
                // without the persistent preference.
                getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } else {
                StaticFunctions.chooseDefaultApp(this);
            }
        } catch (Exception e) {
            String err = "[Exception in MainActivity:makePIMHomeLauncher] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
        }
    }

    // A null adapter counts as disabled rather than throwing.
    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    @Override
    public void callBackExceptionListener(String exception) {
        try {
            new LocalExceptions().LogException(this, coordinatorLayout, exception);
        } catch (Exception e) {
            String err = "[Exception in MainActivity:callBackExceptionListener] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
            StaticFunctions.showToast(err, 1);
        }
    }

    @Override
    public void onInit(int i) {
        try {
            if (i == TextToSpeech.SUCCESS) {
                if (StaticDeclarations.textToSpeech == null) {
                    StaticDeclarations.textToSpeech = new TextToSpeech(getApplicationContext(), this);
                }
                int result = StaticDeclarations.textToSpeech.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    StaticFunctions.showToast("This Language is not supported", Toast.LENGTH_LONG);
                }
            } else {
                StaticFunctions.showToast("TTS Initialization Failed", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            String err = "[Exception in MainActivity:onInit] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
            StaticFunctions.showToast(err, 1);
        }
    }

    // Registers mUsbReceiver for device attach/detach and the app's USB service broadcasts. It is
    // called just before UsbService is started so that the service's status broadcasts are
    // received.
    private void setUsbIntentFilters() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            intentFilter.addAction("ralleren.bsd.backseat.usbservice.USB_PERMISSION_GRANTED");
            intentFilter.addAction("ralleren.bsd.backseat.connectivityservices.USB_READY");
            intentFilter.addAction("ralleren.bsd.backseat.connectivityservices.ACTION_USB_DEVICE_NOT_WORKING");
            intentFilter.addAction("ralleren.bsd.backseat.usbservice.NO_USB");
            intentFilter.addAction("ralleren.bsd.backseat.usbservice.USB_DISCONNECTED");
            intentFilter.addAction("ralleren.bsd.backseat.usbservice.USB_NOT_SUPPORTED");
            intentFilter.addAction("ralleren.bsd.backseat.usbservice.USB_PERMISSION_NOT_GRANTED");
            ReceiverManager.init(this).registerReceiver(mUsbReceiver, intentFilter);
        } catch (Exception e) {
            String err = "[Exception in MainActivity:setUsbIntentFilters] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
            StaticFunctions.showToast(err, 1);
        }
    }

    // Cancels any pending retry first, so only one retry chain exists. Example: with no stored
    // vehicle number and reason "X", a retry runs after 3000 ms and repeats until a vehicle number
    // appears. The alert is then posted as "V:<vehicle> D:<driver> X".
    public void sendBackOfficeAlert(final String reason) {
        try {
            if (alertMessageToBackOfficeTimerTask != null) {
                alertMessageToBackOfficeTimerTask.cancel();
                alertMessageToBackOfficeScheduler.purge();
            }
            if (!AppSharedPreferences.getVehicleNo(this).isEmpty()) {
                // Recorded only when an alert is actually posted. The retry check below compares
                // against this last posted reason, not against the current one.
                emergencyReason = reason;
                Map<String, String> params = new HashMap<>();
                params.put("msg", "V:" + AppSharedPreferences.getVehicleNo(StaticDeclarations.GLOBAL_CONTEXT) + " D:" +
                        StaticDeclarations.DRIVER_ID + " " + reason);
                // The user field falls back to the vehicle number when no driver id is set.
                params.put("user", StaticDeclarations.DRIVER_ID.isEmpty() ? AppSharedPreferences.getVehicleNo(this) : StaticDeclarations.DRIVER_ID);
                mHttpRequest.postHttp(13, params, false, 3);
            } else if (!getString(R.string.data_limit_alert_message).equalsIgnoreCase(emergencyReason)) {
                // No vehicle number yet: retry later
                alertMessageToBackOfficeTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        sendBackOfficeAlert(reason);
                    }
                };
                alertMessageToBackOfficeScheduler.schedule(alertMessageToBackOfficeTimerTask, 3000);
            }
        } catch (Exception e) {
            String err = "[Exception in MainActivity:sendBackOfficeAlert] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
            StaticFunctions.showToast(err, 1);
        }
    }

    // Cancels and drops any existing tunnel before building a new one, so only one tunnel instance
    // is live. The callback is installed before start so the first status change has a receiver.
    public void startMeterTunnel() {
        try {
            if (meter_tunnel != null) {
                meter_tunnel.cancel();
                meter_tunnel = null;
            }
            meter_tunnel = new Meter_Tunnel_Bluetooth();
            meter_tunnel.setBluetoothConnectionCallback(new Meter_Tunnel_Bluetooth.BluetoothConnectionCallback() {
                @Override
                public void onConnectionStatusChange(boolean connected, BluetoothDevice device) {
                    // On connect, the address is saved first and then read back for
                    // connectToICabbi, so that call gets the address just connected.
                    if (connected) {
                        tunnelCounter = 0;
                        AppSharedPreferences.saveTunnelBluetoothInfo(MainActivity.this, device.getAddress());
                        if (AppConstants.ITC_DIM_ADDRESS == null) {
                            connectToICabbi(AppSharedPreferences.getTunnelBluetoothInfo(MainActivity.this));
                        }
                    } else if (StaticDeclarations.bUSBMeter &&
                            StaticDeclarations.IS_DIM_APP_RUNNING &&
                            StaticDeclarations.IS_DRIVER_LOGIN) {
                        tunnelCounter++;
                        // Example: with the swiper ready, the 15th consecutive counted disconnect
                        // (15 > 14) resets the counter and calls setBluetooth(false). Without the
                        // swiper ready, it takes the 41st.
                        if (tunnelCounter > 14 && StaticDeclarations.IS_SWIPER_READY) {
                            tunnelCounter = 0;
                            setBluetooth(false);
                        } else if (tunnelCounter > 40) {
                            tunnelCounter = 0;
                            setBluetooth(false);
                        }
                        // Runs on every counted disconnect, including the one that just reset the
                        // counter. Any failure, such as a null adapter or a missing method, is
                        // only printed.
                        try {
                            // Hidden API: make the adapter connectable and discoverable for 120 s
                            Method method = bluetoothAdapter.getClass().getMethod("setScanMode", int.class, int.class);
                            method.invoke(bluetoothAdapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, 120);
                            Log.e("invoke", "method invoke successfully");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onMeterMessage(byte[] message) {
                    try {
                        Log.d("DIM to Meter", ByteArray.byteArrayToHexString(message));

                        // Any frame, including the re-poll frame itself, cancels a pending
                        // re-poll.
                        if (usbSelfMsgTimerTask != null) {
                            usbSelfMsgTimerTask.cancel();
                            usbSelfMsgTimerTask = null;
                            UsbSelfMsgTimer.purge();
                        }

                        if (usbServiceMessenger != null) {
                            // Sent with what 1000 and the raw bytes as obj. The following check
                            // reads index 1, the second byte. A frame shorter than two bytes
                            // throws after being sent, and the outer catch then sets
                            // isRequestToStartService.
                            usbServiceMessenger.send(Message.obtain(null, 1000, message));
                            byte first = message[1];
                            // Frames whose second byte is 90 or 89 never arm the timer. Other
                            // frames arm it only when none is pending, so the 5 s is measured from
                            // the first such frame after the last firing.
                            if (first != 90 && first != 89) {
                                if (usbMsgTimerTask == null) {
                                    usbMsgTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            try {
                                                StaticDeclarations.IS_METER_CONNECTED = false;
                                                // Clearing the field lets the next qualifying frame
                                                // arm a new timer.
                                                usbMsgTimerTask = null;

                                                usbDisconnectionCounter++;
                                                // Example, starting from one frame at 0 s with no
                                                // other traffic and assuming the re-poll frame also
                                                // arms the timer: firing at 5 s, re-poll at 15,
                                                // firing at 20, re-poll at 30, then the firing at 35
                                                // reaches 3 and power-cycles.
                                                if (usbDisconnectionCounter >= 3) {
                                                    usbDisconnectionCounter = 0;
                                                    try {
                                                        // Power-cycle the USB port
                                                        ShellUtils.execCommand(new String[]{"echo 0 > /sys/bus/usb/devices/usb1/authorized"}, true);
                                                        // Holds the port deauthorised for 500 ms before
                                                        // writing 1 to re-enable it.
                                                        Utils.wait_for_miliseconds(500);
                                                        ShellUtils.execCommand(new String[]{"echo 1 > /sys/bus/usb/devices/usb1/authorized"}, true);
                                                    } catch (Exception e) {
                                                        String err = "[Exception in MainActivity:startMeterTunnel:onMeterMessage:stop power to USB port] \n[" + e.toString() + "]";
                                                        StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
                                                    }
                                                } else {
                                                    usbSelfMsgTimerTask = new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            onMeterMessage(MessageId.GET_CURRENT_METER_RATE);
                                                        }
                                                    };
                                                    // The re-poll goes through onMeterMessage, so it is
                                                    // forwarded and can re-arm the 5 s timer like any
                                                    // other frame.
                                                    UsbSelfMsgTimer.schedule(usbSelfMsgTimerTask, 10000);
                                                }

                                                StaticFunctions.showToast("UsbMsgTimer Counting", 0);
                                            } catch (Exception e) {
                                                String err = "[Exception in MainActivity:startMeterTunnel:onMeterMessage:usbMsgTimerTask] \n[" + e.toString() + "]";
                                                StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
                                                StaticFunctions.showToast(err, 1);
                                            }
                                        }
                                    };
                                    UsbMsgTimer.schedule(usbMsgTimerTask, 5000);
                                }
                            }
                        } else {
                            // With no bound messenger the meter is treated as disconnected. The
                            // service is started only if a start was requested.
                            StaticDeclarations.IS_METER_CONNECTED = false;
                            if (isRequestToStartService) {
                                // The flag is cleared before the USB check, so when bUSBMeter is
                                // false the request is used up without starting anything.
                                isRequestToStartService = false;
                                StaticFunctions.showToast("Usb Service start", Toast.LENGTH_SHORT);
                                if (StaticDeclarations.bUSBMeter) {
                                    setUsbIntentFilters();
                                    Intent startService = new Intent(MainActivity.this, UsbService.class);
                                    startService(startService);
                                    // The service is both started and bound, so it can keep
                                    // running independently of this binding.
                                    bindService(startService, usbServiceConnection, Context.BIND_AUTO_CREATE);
                                    StaticFunctions.WriteinLogFile("USBException", "Usb Service started\n");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in forwarding requests a service start, which happens on the
                        // next frame that arrives while no messenger is bound.
                        isRequestToStartService = true;
                        String err = "[Exception in MainActivity:startMeterTunnel:onMeterMessage] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
                        StaticFunctions.showToast(err, 1);
                    }
                }
            });

            meter_tunnel.start();

        } catch (Exception e) {
            String err = "[Exception in MainActivity:startMeterTunnel] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
            StaticFunctions.showToast(err, 1);
        }
    }

    // An empty address does nothing. A null address or an invalid one, which getRemoteDevice
    // rejects, throws, and the error is caught and logged.
    public void connectToBanner(String address) {
        try {
            if (!address.isEmpty()) {
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                Backseat.bannerBluetooth = new Banner_Bluetooth(device);
                Backseat.bannerBluetooth.setBluetoothConnectionCallback(new Banner_Bluetooth.BluetoothConnectionCallback() {
                    @Override
                    public void onConnectionStatusChange(boolean connected, BluetoothDevice device) {
                        // On connect, both counters are reset and the banner address is stored
                        // through the same save method the tunnel uses. Any pending
                        // blueToothTimerTask is also cancelled.
                        if (connected) {
                            tunnelCounter = 0;
                            bannerCounter = 0;
                            AppSharedPreferences.saveTunnelBluetoothInfo(MainActivity.this, device.getAddress());
                            if (blueToothTimerTask != null) {
                                blueToothTimerTask.cancel();
                                bluetoothScheduler.purge();
                            }
                        } else {
                            bannerCounter++;
                            // On the 8th consecutive disconnect, the shared banner instance is
                            // cancelled and cleared, so a new connectToBanner call is needed to
                            // reconnect.
                            if (bannerCounter > 7) {
                                bannerCounter = 0;
                                if (Backseat.bannerBluetooth != null) {
                                    Backseat.bannerBluetooth.cancel();
                                    Backseat.bannerBluetooth = null;
                                }
                            }
                        }
                    }

                    @Override
                    public void onBannerMessage(JSONObject object) {
                    }
                });
                if (Backseat.bannerBluetooth != null) {
                    Backseat.bannerBluetooth.start();
                }
            }
        } catch (Exception e) {
            String err = "[Exception in MainActivity:connectToBanner:Banner app connection] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
            StaticFunctions.showToast(err, 1);
        }
    }
}
