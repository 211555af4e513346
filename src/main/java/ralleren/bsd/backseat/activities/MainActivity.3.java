/*
 * Keeps a card swiper connected and watches network loss for a backseat tablet, driven by a
 * repeating timer task that ingenicoConnectivity starts. Each tick checks the network first. With
 * a network, it makes sure the Ingenico credentials are present, starts device searches and picks
 * a USB, RP4 or AUDIOJACK device from StaticDeclarations.allIngenicoDevices. Without a network, it
 * retries wifi and finally restarts the device, but only while the driver is logged in and
 * charging is reported. SDK search callbacks fill that shared device list and clear
 * StaticDeclarations.isSetupRoamSDKCalled so the next tick repeats setup. getBattery_percentage
 * supplies the charging flag that the no-network branch reads.
 */
package ralleren.bsd.backseat.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.speech.tts.TextToSpeech;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import ralleren.bsd.backseat.classes.BluetoothDeviceInfo;
import ralleren.bsd.backseat.classes.IngenicoSdk;
import ralleren.bsd.backseat.classes.PrefHelper;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.services.UsbService;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Static handle returned by getInstance; it stays null until something assigns it.
     */
    private static MainActivity mainActivity;

    /**
     * Read by the timer task on each networked tick to reload payment icons when its list is null
     * or empty.
     */
    public HomeFragment homeFragment;

    /**
     * Shown or masked by the toggle_show_password switch in onCheckedChanged.
     */
    public TextView tvPassword;
    /**
     * Shown or masked by the btn_show_password switch in onCheckedChanged.
     */
    private EditText tvWifiPassword;
    /**
     * One fixed reader type is used for the search, for setupRoamSDK and for the name filter in
     * onDeviceDiscovered, whose first four characters "RP45" come from this enum name.
     */
    private final DeviceType deviceType = DeviceType.RP450c;
    /**
     * A single Timer thread runs every tick, so ticks never overlap, but they run off the UI
     * thread.
     */
    private final Timer ingenicoConnectivityScheduler = new Timer();
    /**
     * Static, so a newer call to ingenicoConnectivity can cancel the task an earlier call left
     * scheduled.
     */
    private static TimerTask ingenicoConnectivityTimerTask;
    /**
     * Counts networked ticks while the swiper is not ready: the third tick triggers a fresh
     * search, and the sixth resets to 0 and allows setup again.
     */
    private int swiperCounter =0;
    /**
     * Counts consecutive no-network ticks while logged in and charging; it is reset only when a
     * tick finds a network.
     */
    private int noNetworkCounter =0;

    /**
     * Safe to call again: it replaces any running task instead of adding a second one, and it
     * resets the swiper count.
     */
    public void ingenicoConnectivity()
    {
        try
        {
            // cancel the previously scheduled task before scheduling a new one
            if(ingenicoConnectivityTimerTask !=null)
            {
                ingenicoConnectivityTimerTask.cancel();
                // purge drops the cancelled task from the timer queue so repeated restarts do not
                // pile up dead entries.
                ingenicoConnectivityScheduler.purge();
                swiperCounter =0;
            }

            ingenicoConnectivityTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if(StaticFunctions.isNetworkConnected(StaticDeclarations.GLOBAL_CONTEXT))
                        {
                            noNetworkCounter =0;

                            // setup Roam API and register to DeviceStatusHandlers
                            // for Ingenico
                            if (!StaticDeclarations.IS_SWIPER_READY)
                            {
                                // All three credential values must be non-empty; until then every
                                // networked tick only asks for the processing-company data and
                                // never touches the SDK.
                                if (!ralleren.bsd.backseat.classes.IngenicoSdk.HOSTNAME.isEmpty() && !ralleren.bsd.backseat.classes.IngenicoSdk.API_KEY.isEmpty() && !ralleren.bsd.backseat.classes.IngenicoSdk.CLIENT_VERSION.isEmpty())
                                {
                                    // With a 5 s delay and a 10 s period, the count reaches 3 on
                                    // the third tick, about 25 s after scheduling.
                                    swiperCounter++;
                                    if (swiperCounter == 3)
                                    {
                                        // Bluetooth entries are dropped before the new search, so
                                        // only fresh discoveries of that kind come back; i-- keeps
                                        // the index on the element that moved into the removed
                                        // slot.
                                        for(int i=0; i<StaticDeclarations.allIngenicoDevices.size(); i++)
                                        {
                                            if(StaticDeclarations.allIngenicoDevices.get(i).getConnectionType().toString().equalsIgnoreCase("Bluetooth"))
                                            {
                                                StaticDeclarations.allIngenicoDevices.remove(i);
                                                i--;
                                            }
                                        }

                                        startIngenicoDevicesSearch();
                                    }

                                    // On the sixth tick the count becomes 6, is reset to 0, and
                                    // the flag is cleared, so the setup block below runs again in
                                    // the same tick.
                                    if (swiperCounter > 5)
                                    {
                                        swiperCounter = 0;
                                        // reset so the Roam SDK setup is retried
                                        StaticDeclarations.isSetupRoamSDKCalled = false;
                                    }


                                    // The flag makes this block run once per attempt; it is
                                    // cleared again by onDiscoveryComplete, by the sixth-tick
                                    // reset or by an exception in this task.
                                    if (!StaticDeclarations.isSetupRoamSDKCalled)
                                    {
                                        StaticDeclarations.isSetupRoamSDKCalled = true;


                                        // Host name is saved to preferences before initialize,
                                        // using the same value passed to the SDK.
                                        PrefHelper.set(StaticDeclarations.GLOBAL_CONTEXT, "HOST_NAME", ralleren.bsd.backseat.classes.IngenicoSdk.HOSTNAME);
                                        Ingenico.getInstance().initialize(StaticDeclarations.GLOBAL_CONTEXT, ralleren.bsd.backseat.classes.IngenicoSdk.HOSTNAME, ralleren.bsd.backseat.classes.IngenicoSdk.API_KEY, ralleren.bsd.backseat.classes.IngenicoSdk.CLIENT_VERSION);
                                        // Registers this activity for connection status callbacks
                                        // after every initialize, on the timer thread.
                                        Ingenico.getInstance().device().registerConnectionStatusUpdates(MainActivity.this);
                                        StaticFunctions.setLoudSpeaker(false);


                                        if (StaticDeclarations.allIngenicoDevices.size() > 0)
                                        {

                                            // First try to get the Connected Swiper  ... it may be Bluetooth, Audio jack or USB
                                            Device connectedSwiper = AppSharedPreferences.getSwiperBluetoothDeviceInfo(MainActivity.this);
                                            // The stored swiper is kept unless it is missing or an
                                            // audio jack device; only then is the shared list
                                            // scanned for a better choice.
                                            if (connectedSwiper == null || connectedSwiper.getName().contains("AUDIOJACK"))
                                            {

                                                StringBuilder allDevicesStr = new StringBuilder();

                                                // if connected device is not available then try to get Audio jack swiper or USB
                                                for (int i = 0; i < StaticDeclarations.allIngenicoDevices.size(); i++)
                                                {
                                                    String deviceName = StaticDeclarations.allIngenicoDevices.get(i).getName();
                                                    if (deviceName != null)
                                                    {
                                                        //check if device is USB...
                                                        if (deviceName.startsWith("/dev/bus/usb") && UsbService.usbDevice != null && StaticDeclarations.SupportedSwipers.contains(UsbService.usbDevice.getVendorId()))
                                                        {
                                                            connectedSwiper = StaticDeclarations.allIngenicoDevices.get(i);
                                                        } else if (connectedSwiper != null && !connectedSwiper.getName().contains("AUDIOJACK") || !deviceName.startsWith("RP4"))
                                                        {
                                                            if (connectedSwiper == null && deviceName.contains("AUDIOJACK"))
                                                            {
                                                                connectedSwiper = StaticDeclarations.allIngenicoDevices.get(i);
                                                            }
                                                        } else
                                                        {
                                                            connectedSwiper = StaticDeclarations.allIngenicoDevices.get(i);
                                                        }

                                                        //Just printing all devices found yet in detail ...
                                                        allDevicesStr.append("\n").append(deviceName);
                                                    }
                                                }
                                                // The toast and the log both list every non-null
                                                // name seen, one per line, whatever was chosen.
                                                StaticFunctions.showToast("Available Devices" + allDevicesStr, 1);
                                                StaticFunctions.WriteinLogFile("IngenicoSdk", "Available Devices" + allDevicesStr);
                                            }


                                            // Checks run USB first, then RP4, then audio jack; a
                                            // stored device matching none of them leaves the count
                                            // running until the sixth-tick reset allows another
                                            // attempt.
                                            if (connectedSwiper != null && connectedSwiper.getName().startsWith("/dev/bus/usb"))
                                            {
                                                onDeviceSelected(connectedSwiper);
                                                StaticFunctions.showToast("Swiper call - " + connectedSwiper.getName(), 0);
                                                StaticFunctions.WriteinLogFile("IngenicoSdk", "Swiper call - " + connectedSwiper.getName() + " - " + connectedSwiper.getIdentifier() + " - " + connectedSwiper.getConnectionType());

                                                swiperCounter = 0;
                                            } else if (connectedSwiper != null && connectedSwiper.getName().startsWith("RP4"))
                                            {
                                                // The selection is recorded before the pairing check
                                                // because setupRoamSDK below reads
                                                // selectedIngenicoDevice.
                                                StaticDeclarations.selectedIngenicoDevice = connectedSwiper;
                                                // a paired device is selected directly, otherwise the Roam SDK is set up for it
                                                if (StaticDeclarations.ingenicoSdk.isPaired(connectedSwiper))
                                                {
                                                    onDeviceSelected(connectedSwiper);
                                                } else
                                                {
                                                    // An unpaired RP4 reader is set up through
                                                    // CommunicationType.AudioJack with the fixed
                                                    // deviceType rather than being selected at once.
                                                    StaticDeclarations.ingenicoSdk.setupRoamSDK(CommunicationType.AudioJack, deviceType, StaticDeclarations.selectedIngenicoDevice);
                                                }
                                                StaticFunctions.showToast("Swiper call - " + connectedSwiper.getName(), 0);
                                                StaticFunctions.WriteinLogFile("IngenicoSdk", "Swiper call - " + connectedSwiper.getName() + " - " + connectedSwiper.getIdentifier() + " - " + connectedSwiper.getConnectionType());
                                                swiperCounter = 0;
                                            } else if (connectedSwiper != null && connectedSwiper.getName().contains("AUDIOJACK"))
                                            {
                                                onDeviceSelected(connectedSwiper);
                                                // An audio jack device becomes the selected device
                                                // only when it is the sole entry in the list.
                                                if (StaticDeclarations.allIngenicoDevices.size() == 1)
                                                {
                                                    StaticDeclarations.selectedIngenicoDevice = connectedSwiper;
                                                }
                                                StaticFunctions.showToast("Swiper call - " + connectedSwiper.getName(), 0);
                                                StaticFunctions.WriteinLogFile("IngenicoSdk", "Swiper call - " + connectedSwiper.getName() + " - " + connectedSwiper.getIdentifier() + " - " + connectedSwiper.getConnectionType());
                                                swiperCounter = 0;
                                            }
                                        } else
                                        {
                                            //we dont find any swiper
                                            swiperCounter = 0;
                                            // With an empty list the flag stays set, so setup is
                                            // not retried until onDiscoveryComplete or the
                                            // sixth-tick reset clears it.
                                            startIngenicoDevicesSearch();
                                        }
                                    }
                                } else // if Ingenico prerequisite data is not captured
                                {
                                    StaticFunctions.WriteinLogFile("IngenicoSdk", "Fetching ingenico credentials" + "\n");
                                    fetchCreditCardProcessingCompanies();
                                }
                            }

                            // Runs on every networked tick, whether or not the swiper is ready, so
                            // a failed icon load is retried ten seconds later.
                            if (homeFragment != null && (homeFragment.paymentIconInfoList == null || homeFragment.paymentIconInfoList.size() == 0))
                            {
                                homeFragment.loadPaymentTypeIcons();
                            }
                        } else // no network: while the driver is logged in and the tablet is charging, retry wifi and finally restart
                        {

                            // The charging flag is the string "1" written by
                            // getBattery_percentage; if it is stale or "0", the counter does not
                            // advance.
                            if (StaticDeclarations.IS_DRIVER_LOGIN && BackSeatStatus.pimBatteryCharging.equalsIgnoreCase(String.valueOf(1)))
                            {
                                noNetworkCounter++;
                                // Wifi is retried on the 5th, 10th, 15th and 20th consecutive
                                // ticks without network, about every 50 s.
                                if ((noNetworkCounter % 5) == 0)
                                {
                                    sendWIFIConnectivityCall();
                                }

                                // At 10 s per tick, the 21st consecutive tick is about 210 s
                                // without network.
                                if (noNetworkCounter == 21) // after 21 runs without network restart tablet to refresh wifi
                                {
                                    noNetworkCounter = 0;
                                    restartDevice();
                                }
                            }
                        }
                    } catch (Exception e)
                    {
                        // Any exception in a tick aborts the rest of that tick, and clearing the
                        // flag lets the next tick repeat SDK setup.
                        StaticDeclarations.isSetupRoamSDKCalled = false; // setting it false so it will try to setup again
                        String exceptionMsgForUser = "[Exception in " + MainActivity.class.getSimpleName() + ":ingenicoConnectivity] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), exceptionMsgForUser + "\n");
                    }
                }
            };
            // First run after 5000 ms, then every 10000 ms at a fixed rate until the task is
            // cancelled.
            ingenicoConnectivityScheduler.scheduleAtFixedRate(ingenicoConnectivityTimerTask, 5000, 10000);

        } catch (Exception e)
        {
            String exceptionMsgForUser = "[Exception in " + MainActivity.class.getSimpleName() + ":ingenicoConnectivity] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), exceptionMsgForUser + "\n");
        }
    }

    private void startIngenicoDevicesSearch()
    {
        try
        {
            Ingenico.getInstance().device().setDeviceType(deviceType);
            // Results arrive through onDeviceDiscovered and onDiscoveryComplete on this activity;
            // the search is limited to 15000 ms.
            Ingenico.getInstance().device().search(this, true, 15000L, this);
        } catch (Exception e)
        {
            String exceptionMsgForUser = "[Exception in " + MainActivity.class.getSimpleName() + ":startIngenicoDevicesSearch] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), exceptionMsgForUser + "\n");
        }
    }

    /**
     * Builds the shared device list that the timer task later chooses from; entries are only added
     * here, and the timer task removes Bluetooth ones.
     */
    @Override
    public void onDeviceDiscovered(Device device)
    {
        // this is SDK callback method
        if (device != null)
        {
            try
            {
                // "device" is device object found by the Roam Reader SDK.
                // when found creating DeviceInfo Object so we can show in the List View
                BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo(device.getName(), device.getConnectionType(), device.getIdentifier());

                // Duplicates are matched by name, ignoring case, so two devices with the same name
                // count once.
                boolean isDuplicate = false;
                for (Device deviceAlreadyFound : StaticDeclarations.allIngenicoDevices)
                {
                    if (deviceAlreadyFound.getName().equalsIgnoreCase(bluetoothDeviceInfo.getDeviceName()))
                    {
                        isDuplicate = true;
                        break;
                    }
                }

                // Only names starting with "RP45", a USB device path or "AUDIOJACK" are kept; a
                // null name throws here and is only logged.
                if (!isDuplicate && (device.getName().startsWith(deviceType.name().substring(0, 4)) || device.getName().startsWith("/dev/bus/usb") || device.getName().startsWith("AUDIOJACK")))
                {
                    StaticDeclarations.allIngenicoDevices.add(device);
                }
            } catch (Exception e)
            {
                String exceptionMsgForUser = "[Exception in " + MainActivity.class.getSimpleName() + ":onDeviceDiscovered] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), exceptionMsgForUser + "\n");
            }
        }
    }

    @Override
    public void onDiscoveryComplete()
    {
        // Lets the next timer tick run setup again with whatever this search added.
        StaticDeclarations.isSetupRoamSDKCalled = false; // set it to false, so system retry Roam SDK setup

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Both switches only change how their field is drawn: HideReturns shows plain text and
        // Password masks it. Any other id is ignored.
        switch (buttonView.getId())
        {
            case R.id.btn_show_password:
                try
                {
                    if (isChecked)
                    {
                        tvWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else
                    {
                        tvWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                } catch (Exception e)
                {
                    String exceptionMsgForUser = "[Exception in " + MainActivity.class.getSimpleName() + ":buttonClickEvents:dialog_setting_btn_eye] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), exceptionMsgForUser + "\n");
                    StaticFunctions.showToast(exceptionMsgForUser, 1);
                }
                break;

            case R.id.toggle_show_password:
                try
                {
                    if (isChecked)
                    {
                        tvPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else
                    {
                        tvPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    }

                } catch (Exception e)
                {
                    String exceptionMsgForUser = "[Exception in " + MainActivity.class.getSimpleName() + ":buttonClickEvents:dialog_setting_btn_eye] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), exceptionMsgForUser + "\n");
                    StaticFunctions.showToast(exceptionMsgForUser, 1);
                }
                break;
        }
    }

    /**
     * Returns whatever instance is in the static field, possibly null.
     */
    public static MainActivity getInstance()
    {
        return mainActivity;
    }

    /**
     * Reads the current battery state from the sticky ACTION_BATTERY_CHANGED intent and stores it
     * in BackSeatStatus for the connectivity task.
     */
    public void getBattery_percentage()
    {
        try
        {

            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Passing a null receiver registers nothing and just returns the last sticky
            // broadcast, which may be null.
            Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);

            if (batteryStatus == null)
            {
                String logStr = "In MainActivity:getBattery_percentage Battery Status is null" + "\n";
                StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), logStr);
            } else
            {
                // Level is stored raw, not scaled to a percent; -1 is stored if the extra is
                // absent.
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                BackSeatStatus.pimBatteryLevel = level;

                // Are we charging / charged?
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Full counts as charging, so a full battery on power still gives "1" and keeps
                // the no-network restart logic active.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;

                if (isCharging)
                {
                    BackSeatStatus.pimBatteryCharging = String.valueOf(1);
                } else
                {
                    BackSeatStatus.pimBatteryCharging = String.valueOf(0);
                }
            }
        } catch (Exception e)
        {
            String exceptionMsgForUser = "[Exception in " + MainActivity.class.getSimpleName() + ":getBattery_percentage] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), exceptionMsgForUser + "\n");
            StaticFunctions.showToast(exceptionMsgForUser, 1);
        }
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        // Registers for connection status updates every time the activity starts, in addition to
        // the registration after each initialize.
        Ingenico.getInstance().device().registerConnectionStatusUpdates(this);
    }

}
