/*
 * Keeps a backseat device's Bluetooth, headset audio and network state in step with a bound
 * backseat service and a USB service. Binding the backseat service stores its messenger, registers
 * the broadcast receivers and switches Bluetooth on. The Bluetooth receiver then forms a loop:
 * turning off tears down meter_tunnel and icabbi, a fully off adapter is re-enabled, and an
 * adapter that comes on schedules startMeterTunnel one second later. Receivers and
 * setIngenicoCredentials write shared static state in StaticDeclarations and IngenicoSdk.
 */
package ralleren.bsd.backseat.activities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.data.Device;
import ralleren.bsd.backseat.classes.IngenicoSdk;
import ralleren.bsd.backseat.classes.ReceiverManager;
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
import ralleren.bsd.backseat.receivers.SystemsBroadcastReceiver;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {

    //Thread & Handlers
    private final Timer bluetoothScheduler = new Timer();
    /**
     * Static, so one pending meter-tunnel start is shared by every instance of the activity, while
     * bluetoothScheduler belongs to each instance.
     */
    private static TimerTask blueToothTimerTask;

    //Objects
    public ICabbi_Bluetooth icabbi;
    private Meter_Tunnel_Bluetooth meter_tunnel;
    private SystemsBroadcastReceiver systemBroadcastReceiver;

    /**
     * Stays null until the backseat service binds, and is reset to null when that service drops.
     */
    public Messenger backseatServiceMessenger = null;

    /**
     * Set in usbServiceConnection and cleared when the USB service disconnects, so a null value
     * means no live USB link.
     */
    private Messenger usbServiceMessenger = null;

    private BluetoothAdapter bluetoothAdapter = null;

    private boolean isAVLServiceBound = false;
    /**
     * Tracks whether the USB service must be started again: false once it connects, true after it
     * disconnects.
     */
    public boolean isRequestToStartService = false;

    /*****Broadcast to receive change in Bluetooth state*****/
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {
                switch (intent.getAction())
                {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // EXTRA_STATE is read again in each branch, and only STATE_ON,
                        // STATE_TURNING_OFF and STATE_OFF are handled; STATE_TURNING_ON does
                        // nothing.
                        if(intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE) == BluetoothAdapter.STATE_ON)
                        {
                            StaticFunctions.WriteinLogFile("Bluetooth", "Bluetooth Turned ON\n");

                            //Start meter tunnel after a short delay unless the saved swiper is unnamed or a usb one
                            try {
                                Device device = AppSharedPreferences.getSwiperBluetoothDeviceInfo(MainActivity.this);
                                // Returning here skips the timer, so a swiper saved with an empty
                                // name or a name containing "usb" never starts the meter tunnel
                                // from this event.
                                if(device!=null && (device.getName().isEmpty() || device.getName().contains("usb"))) return;

                                // Cancels any start still pending so that repeated ON events give
                                // one start; purge drops the cancelled task from the timer queue.
                                if (blueToothTimerTask != null) {
                                    blueToothTimerTask.cancel();
                                    bluetoothScheduler.purge();
                                }
                                blueToothTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        startMeterTunnel();
                                    }
                                };
                                // Runs after 1000 ms on the Timer's own background thread, not the
                                // main thread. If another ON event arrives within that second, the
                                // earlier task is cancelled and the delay starts again.
                                bluetoothScheduler.schedule(blueToothTimerTask, 1000);

                            }catch (Exception e){
                                String str = "[Exception in MainActivity:bluetoothStateReceiver:ACTION_STATE_CHANGED] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity", str + "\n");
                                StaticFunctions.showToast(str, 1);
                            }
                        }
                        else if(intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE) == BluetoothAdapter.STATE_TURNING_OFF)
                        {
                            // Both links are cancelled and nulled while the adapter is still
                            // shutting down, so a later ON event begins with no stale connections.
                            if(meter_tunnel != null)
                            {
                                meter_tunnel.cancel();
                                meter_tunnel = null;
                            }

                            if(icabbi != null)
                            {
                                icabbi.cancel();
                                icabbi = null;
                            }
                            StaticFunctions.showToast("Turn OFF Bluetooth", 0);
                        }else if(intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE) == BluetoothAdapter.STATE_OFF){
                            StaticFunctions.WriteinLogFile("Bluetooth", "Bluetooth Turned OFF\n");
                            // Re-enabling here makes turning Bluetooth off a short-lived state:
                            // OFF leads to enable(), which leads to STATE_ON and then the delayed
                            // meter-tunnel start.
                            setBluetooth(true);
                        }
                        break;

                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        // The device extra is cast without a check. A missing extra throws, and
                        // the outer catch logs the error and shows it as a toast.
                        BluetoothDevice connectedDevice = (BluetoothDevice) intent.getExtras().get(BluetoothDevice.EXTRA_DEVICE);
                        String value1 = "Connected To\n" + connectedDevice.getName();
                        StaticFunctions.showToast(value1,0);
                        break;

                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        BluetoothDevice disconnectedDevice = (BluetoothDevice) intent.getExtras().get(BluetoothDevice.EXTRA_DEVICE);
                        String value2 = "Connection Lost\n" + disconnectedDevice.getName();
                        StaticFunctions.showToast(value2,0);
                        break;
                }
            }
            catch(Exception e)
            {
                // Any failure in the cases above, such as missing extras, ends here, so a single
                // bad broadcast never escapes onReceive.
                String s = "[Exception in MainActivity:bluetoothDiscoveryReceiver] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", s + "\n");
                StaticFunctions.showToast(s,1);
            }
        }
    };

    /**
     ** Broadcast receiver to check audio jack connectivity
     **/
    private final BroadcastReceiver audioJackReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {
                if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                    // Per the platform headset broadcast, 0 means unplugged and 1 means plugged.
                    // The fallback -1, used when the extra is absent, hits the default branch and
                    // changes nothing.
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        // With no headset plugged in, audio goes to the loudspeaker; plugging one
                        // in turns the loudspeaker off.
                        case 0:
                            StaticFunctions.setLoudSpeaker(true);
                            break;

                        case 1:
                            StaticFunctions.setLoudSpeaker(false);
                            break;
                        default:
                            break;
                    }
                }
            }
            catch(Exception e)
            {
                String s = "[Exception in MainActivity:audioJackReceiver] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", s + "\n");
                StaticFunctions.showToast(s,1);
            }
        }
    };

    /**
     * Broadcast receiver to check network connectivity
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // Creates the shared IngenicoSdk on the first connectivity broadcast, so later
                // code can find it even if nothing created it before.
                if(StaticDeclarations.ingenicoSdk == null)
                    StaticDeclarations.ingenicoSdk = new IngenicoSdk();

                // EXTRA_NO_CONNECTIVITY is true only when no network is left at all. Every other
                // broadcast marks the network as reachable.
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    StaticFunctions.WriteinLogFile("NetworkConnectivity", "Hotspot Connection Lost\n");
                    StaticDeclarations.IS_NETWORK_ACCESSIBLE = false;
                }else {
                    StaticDeclarations.IS_NETWORK_ACCESSIBLE = true;
                    // The extra-info string may be null. In that case the log line reads "null
                    // Hotspot Connected".
                    String wifiName = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
                    StaticFunctions.WriteinLogFile("NetworkConnectivity", wifiName + " Hotspot Connected\n");
                }
            }catch (Exception e){
                String s = "[Exception in MainActivity:wifiReceiver] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", s + "\n");
            }
        }
    };

    /**
     ** Connection Callback with the Backseat Service
     **/
    private final ServiceConnection backseatServiceConnection = new ServiceConnection() {

        // Order matters here. The messenger is stored first, then the callback listener and app
        // setup run, and only after that are the receivers registered, so broadcasts sent before
        // the bind are not handled.
        public void onServiceConnected(ComponentName className, IBinder service) {
            try{
                backseatServiceMessenger = new Messenger(service);
                addCallbackListener();
                startApp(); //setting up app once service is bound...
                IntentFilter mIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                mIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                mIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

                // systemFilter holds only ACTION_BOOT_COMPLETED. The power and shutdown actions
                // below go into mIntentFilter, so bluetoothStateReceiver gets them, and its switch
                // has no case for them.
                IntentFilter systemFilter = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);
                mIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                mIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

                mIntentFilter.addAction(Intent.ACTION_SHUTDOWN);

                ReceiverManager.init(MainActivity.this).registerReceiver(bluetoothStateReceiver, mIntentFilter);//registering dynamic receiver
                ReceiverManager.init(MainActivity.this).registerReceiver(audioJackReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
                ReceiverManager.init(MainActivity.this).registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                ReceiverManager.init(MainActivity.this).registerReceiver(systemBroadcastReceiver, systemFilter);

                // Turns the adapter on after the receivers are in place, so the resulting STATE_ON
                // broadcast reaches bluetoothStateReceiver and schedules the meter tunnel.
                setBluetooth(true);
            }catch (Exception e){
                String str = "[Exception in MainActivity:onServiceConnected] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", str + "\n");
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
            backseatServiceMessenger = null;
            // Clears the backseat messenger so senders can tell the service is gone. The receivers
            // registered on connect stay registered.
            isAVLServiceBound=false;
        }
    };

    //Enables or disables the Bluetooth adapter
    public void setBluetooth(boolean enable) {
        try{
            // Caches the default adapter on first use. On hardware without Bluetooth it stays
            // null, and the enable or disable call below throws into the catch.
            if(bluetoothAdapter == null) bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without the BLUETOOTH_CONNECT grant the method returns silently and leaves the
            // adapter untouched, so callers get no sign that nothing changed.
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)!= PackageManager.PERMISSION_GRANTED) return;
            if(enable)bluetoothAdapter.enable();
            else bluetoothAdapter.disable();
        }catch (Exception e){
            String str = "[Exception in MainActivity:setBluetooth()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", str + "\n");
            StaticFunctions.showToast(str, 1);
        }
    }

    /*****Callback connection with the usb service******/
    private final ServiceConnection usbServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            try{
                usbServiceMessenger = new Messenger(service);
                isRequestToStartService = false;
                // The first message passes this activity as the message object to the USB service,
                // under what code 1111.
                usbServiceMessenger.send(Message.obtain(null,1111,MainActivity.this));
                // The second message, what code 73, is sent only while
                // AppConstants.ITC_DIM_ADDRESS is still null. Once that address is known, a
                // reconnect sends only the first message.
                if(usbServiceMessenger!=null && AppConstants.ITC_DIM_ADDRESS==null){
                    usbServiceMessenger.send(Message.obtain(null, 73,MainActivity.this));
                }
            }catch (Exception e){
                String str = "[Exception in MainActivity:onServiceConnected] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", str + "\n");
                StaticFunctions.showToast(str, 1);
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
            usbServiceMessenger = null;
            isRequestToStartService = true;
        }
    };

    /**
     * Copies host, key, version and login from the JSON object into IngenicoSdk's static fields.
     * Every later IngenicoSdk user reads these values.
     */
    public void setIngenicoCredentials(JSONObject jObject) {
        try{
            // getString throws on a missing key, and fields already set stay set. For example, a
            // missing "UserName" updates HOSTNAME, API_KEY and CLIENT_VERSION, but userName and
            // userPassword keep their old values.
            IngenicoSdk.HOSTNAME = jObject.getString("ServiceLink");
            IngenicoSdk.API_KEY = jObject.getString("vKey");
            // An empty "vVersion" falls back to "0.1". Any non-empty value, such as "2.3", is used
            // as given.
            IngenicoSdk.CLIENT_VERSION = jObject.getString("vVersion").isEmpty() ? "0.1" : jObject.getString("vVersion");
            IngenicoSdk.userName = jObject.getString("UserName");
            IngenicoSdk.userPassword = jObject.getString("AccountPassword");
        }catch (Exception e){
            String str = "[Exception in MainActivity:setIngenicoCredentials] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", str + "\n");
            StaticFunctions.showToast(str, 1);
        }
    }

}
