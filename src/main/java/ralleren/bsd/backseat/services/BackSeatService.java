/*
 * Runs a background Android service that exchanges JSON messages over UDP port 4442 with a
 * front-seat device (the DIM) and can join a saved front-seat Wi-Fi network. Clients bind through
 * the Messenger and send Messages to MessageHandler, which registers callback listeners or passes
 * JSON strings to sendMessageToFrontSeat. That method stamps each message with a tag and queues a
 * DatagramPacket in the shared msg_list, keyed by that tag. onStartCommand binds the socket and
 * starts a sender thread and a receiver thread. The sender transmits the entry with the smallest
 * key, and the receiver learns the DIM address, acknowledges incoming messages, hands them to
 * listeners and removes queued entries once the DIM acknowledges them. msg_list's own monitor
 * guards it and also carries wait/notify between the threads.
 */
package ralleren.bsd.backseat.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.classes.MsgType;
import ralleren.bsd.backseat.classes.ReceiverManager;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The fields below are shared between the main thread, the start thread, the receiver thread, the
 * sender thread and the watchdog Timer thread.
 */
public class BackSeatService extends Service {
    /**
     * Guarded by synchronizing on the list itself; the receiver copies it under that lock before
     * calling listeners, so callbacks never run while the lock is held.
     */
    ArrayList<CallbackResponseListener> callbackResponseListenersList = new ArrayList<CallbackResponseListener>();
    private boolean isConnected = false;
    /**
     * One socket, bound locally to serverPort, is used both to receive from and send to the DIM.
     * It is created once in connectToServer and closed in onDestroy.
     */
    private DatagramSocket socket;
    private int serverPort;
    /**
     * Pending outgoing packets keyed by tag. The sender always transmits the smallest key first,
     * so the key sets priority. Long.MIN_VALUE (shutdown call, handshake reply) goes first, ack
     * packets use nanoTime minus 9 s, and ordinary messages use nanoTime. A key stays until it is
     * acknowledged or, for one-shot types, until it has been sent once.
     */
    protected static final Map<Long, DatagramPacket> msg_list = new ConcurrentHashMap<Long, DatagramPacket>();
    /**
     * Set true in onStartCommand and false in onDestroy; static, so other classes can read it
     * without a service reference.
     */
    public static Boolean serviceRunning = false;
    static Context mContext;
    private WifiManager wifiManager;
    /**
     * A single Timer whose one background thread runs the DIM watchdog task scheduled on each
     * accepted handshake.
     */
    private Timer checkDIMStatusScheduler = new Timer();
    /**
     * The watchdog currently pending. Each accepted IP_TO_BACKSEAT cancels it and schedules a new
     * one.
     */
    private TimerTask checkDIMStatusTimerTask;
    /**
     * Last decoded datagram text; written and read only by the receiver thread.
     */
    private String packetRcvd;
    /**
     * Created in onCreate. If onCreate fails before this line, onBind dereferences null.
     */
    Messenger serviceMessenger;

    ///////////////////////////////////////////Message Queue Manager //////////////////////////////////////////////////////
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msgReceived) {
            // Any failure, such as a wrong obj type in a cast, is caught and logged, so one bad
            // Message does not stop the handler.
            try {
                switch (msgReceived.what) {
                    // For this case, obj must be a CallbackResponseListener. Removing before
                    // adding keeps at most one copy and moves a re-added listener to the end of
                    // the call order.
                    case MsgType.ADD_CALLBACK_LISTENER:
                        // Register the listener, replacing any earlier registration of it.
                        synchronized (callbackResponseListenersList) {
                            if (callbackResponseListenersList
                                    .contains(msgReceived.obj))
                                callbackResponseListenersList
                                        .remove(msgReceived.obj);
                            callbackResponseListenersList
                                    .add((CallbackResponseListener) msgReceived.obj);
                        }
                        break;

                    // Removing a listener that was never registered does nothing.
                    case MsgType.REMOVE_CALLBACK_LISTENER:
                        synchronized (callbackResponseListenersList) {
                            if (callbackResponseListenersList
                                    .contains(msgReceived.obj))
                                callbackResponseListenersList
                                        .remove(msgReceived.obj);
                        }
                        break;

                    // For every type in this group, obj must be a JSON string with an integer
                    // MessageType. Otherwise sendMessageToFrontSeat throws internally and only
                    // logs.
                    case MsgType.CREDIT_CARD_INFO:
                    case MsgType.SEND_DROP_OFF_ADDRESS:
                    case MsgType.SEND_TIP_UPDATE:
                    case MsgType.SEND_PAYMENT_METHOD_UPDATE:
                    case MsgType.SEND_PROMO_CODE_UPDATE:
                    case MsgType.SEND_REQUEST_PAYMENT_PROCESSING:
                    case MsgType.SEND_INGENICO_PAYMENT_RESPONSE:
                    case MsgType.SEND_BACKSEAT_UPDATE_REQUIRED:
                    case MsgType.SEND_DECRYPTED_CARD_DATA:
                    case MsgType.SEND_INGENICO_CONNECTIVITY_STATUS:
                    case MsgType.SEND_SWIPE_RESPONSE:
                    case MsgType.SEND_PRE_AUTH_RESPONSE:
                    case MsgType.SEND_PRE_PAY_SALE_RESPONSE:
                    case MsgType.SEND_SWIPE_REQUEST_CANCELLED_BY_PASSENGER:
                    case MsgType.SEND_BANNER_MESSAGE_TO_DIM:
                    case MsgType.SEND_SYN_TRIP_STATUS_TO_DIM:
                    case MsgType.SEND_SIGNATURE_STATUS_TO_DIM:
                        sendMessageToFrontSeat((String) msgReceived.obj);
                        break;

                    // sendMessageToFrontSeat queues the shutdown call under key Long.MIN_VALUE, so
                    // the sender picks it ahead of every other pending entry. Only after that is
                    // the MainActivity quit call made with 700. A GLOBAL_CONTEXT that is null or
                    // not a MainActivity throws, and the outer catch handles it.
                    case MsgType.SEND_SHUT_DOWN_CALL:
                        sendMessageToFrontSeat((String) msgReceived.obj);
                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).quitAppTimerCall(700);
                        break;

                    case MsgType.FIND_FRONT_SEAT_WIFI_CONNECT:
                        findFrontSeatWifiAndConnect();
                        break;
                }
            } catch (Exception exception) {
                String strExceptionMsg = "[Exception in BackSeatService:MessageHandler:handleMessage] \n[" + exception.toString() + "]";
                StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
                Log.d("Backseat", strExceptionMsg);
            }
        }
    }

    /**
     * Keeps its working values in static fields, so calls from more than one thread would
     * overwrite each other. In the code shown, only the receiver thread calls getMessage.
     */
    public static class MessageReader {
        static String rcvdString;
        static String[] msgArray;
        int messageId;
        static int bytesRead;
        static String messageRecieved;
        protected static Map<String, String> msg_tag = new HashMap<String, String>();

        /**
         * Copies the received bytes, decodes them and returns the text before the first character
         * 4. For example, the bytes of {"MessageType":5} followed by char 4 give
         * {"MessageType":5}. With no char 4 the whole text is returned. A packet holding only char
         * 4 makes split return an empty array, so msgArray[0] throws, the catch logs it and the
         * method returns the empty string set at the start.
         */
        public static String getMessage(DatagramPacket dp) {
            try {
                messageRecieved = "";

                // getLength is the number of bytes actually received, not the 2048-byte buffer
                // size, so stale buffer bytes are not decoded.
                bytesRead = dp.getLength();
                byte[] readData = new byte[bytesRead];
                System.arraycopy(dp.getData(), 0, readData, 0, bytesRead);

                // Uses the platform default charset, matching the default getBytes used when
                // packets are built in this service.
                rcvdString = new String(readData);

                // Messages are terminated by the EOT character; keep the first one.
                msgArray = rcvdString.split(Character.toString((char) 4));
                messageRecieved = msgArray[0];
                rcvdString = null;
            } catch (Exception exception) {
                String errorMessage = "[Exception in BackSeatService:MessageReader:getMessage] \n[" + exception.toString() + "]";
                StaticFunctions.WriteinLogFile("BackSeatService", errorMessage + "\n");
                Log.d("Backseat", errorMessage);
            }
            return messageRecieved;
        }
    }

    /////////////////////////////////////////// MAIN METHODS //////////////////////////////////////////////////////////////

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Schedules a one-shot restart of this service about 1000 ms after the task is removed
        // from recents.
        try {
            Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
            restartServiceIntent.setPackage(getPackageName());

            // With FLAG_ONE_SHOT and request code 1, the PendingIntent can be sent only once.
            int flags = PendingIntent.FLAG_ONE_SHOT;
            int pendingId = 1;

            PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), pendingId, restartServiceIntent, flags);
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME does not wake the device; if the device is asleep, the restart
            // fires when it next wakes.
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);

            super.onTaskRemoved(rootIntent);
        } catch (Exception exception) {
            String strExceptionMsg = "[Exception in BackSeatService:onTaskRemoved] \n[" + exception.toString() + "]";
            StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
            Log.d("Backseat", strExceptionMsg);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bound client gets the same Messenger, so all their Messages reach one
        // MessageHandler.
        return serviceMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            // mContext is a static application context used by the static preference helpers on
            // the worker threads.
            mContext = getApplicationContext();
            // The same port is used as the local bind port and as the destination port on the DIM.
            serverPort = 4442;

            serviceMessenger = new Messenger(new MessageHandler());
        } catch (Exception exception) {
            String strExceptionMsg = "[Exception in BackSeatService:onCreate] \n[" + exception.toString() + "]";
            StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
            Log.d("Backseat", strExceptionMsg);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, including a START_STICKY restart.
        serviceRunning = true;
        if (wifiManager == null)
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The service is starting, due to a call to startService()
        new Thread() {
            public void run() {
                try {
                    this.setName("onServiceStart");
                    // connectToServer only binds the local UDP socket, so success does not mean
                    // the DIM is reachable. The threads are created once and started only when
                    // they are not already running.
                    if (connectToServer()) {
                        isConnected = true;
                        if (msgReceiverThread == null) {
                            msgReceiverThread = new Thread(null, receiver_Runnable, "msg_reciver_thread");
                        }
                        if (msgSenderThread == null) {
                            msgSenderThread = new Thread(null, sender_Runnable, "msg_sender_thread");
                        }
                        if (!msgReceiverThread.isAlive()) {
                            msgReceiverThread.start();
                        }
                        if (!msgSenderThread.isAlive()) {
                            msgSenderThread.start();
                        }
                        // Start searching wifi
                        if (!AppSharedPreferences.getWifiName(mContext).isEmpty())
                            findFrontSeatWifiAndConnect();
                    } else {
                        isConnected = false;
                    }
                } catch (Exception exception) {
                    String strExceptionMsg = "[Exception in BackSeatService:onStartCommand] \n[" + exception.toString() + "]";
                    StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
                    Log.d("Backseat", strExceptionMsg);
                }
            }
        }.start();

        // START_STICKY asks the system to recreate the service after it is killed; the socket and
        // threads are then set up again from the start.
        return START_STICKY;
    }

    /**
     * Does something only when StaticDeclarations.SDAllowHotspotOverride is set. It turns Wi-Fi
     * on, starts an asynchronous scan and registers a receiver for scan results and network-state
     * changes. The receiver then connects to the saved SSID or takes a Wi-Fi lock once it is
     * connected. The same receiver object is created once and reused on later calls.
     */
    @SuppressLint("MissingPermission")
    private void findFrontSeatWifiAndConnect() {
        if (StaticDeclarations.SDAllowHotspotOverride) {
            try {
                if (wifiManager == null)
                    wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);
                wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MyWifiLock");

                // startScan returns at once; its results arrive later as
                // SCAN_RESULTS_AVAILABLE_ACTION to the receiver registered below.
                wifiManager.startScan();
                IntentFilter wifiFilter = new IntentFilter();
                wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

                // Create receiver broadcast for network searches.
                if (wifiFinderReceiver == null) {
                    wifiFinderReceiver = new BroadcastReceiver() {
                        public void onReceive(Context c, Intent intent) {

                            // WifiConfiguration expects an ASCII SSID and passphrase wrapped in
                            // double quotes, and getConnectionInfo().getSSID() reports the name
                            // quoted, so both values are quoted here. For example, a saved name
                            // Cab12 becomes "Cab12".
                            String network_ssid = "\"" + AppSharedPreferences.getWifiName(c) + "\"";
                            String network_password = "\"" + AppSharedPreferences.getWifiPassword(c) + "\"";

                            // Check if front-seat wi-fi ssid exists.
                            if (network_ssid.replace("\"", "").isEmpty()) {
                                return;
                            }

                            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                                // Scan results are read only if at least one location permission
                                // is granted. If both are missing, the permission request goes to
                                // MainActivity when it is set, and this batch of results is
                                // dropped.
                                if (ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    if (StaticDeclarations.GLOBAL_CONTEXT != null) {
                                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).requestMultiplePermissionsAndContinue();
                                    } else {
                                        Log.d("Backseat", "BackSeatService please allow ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
                                    }
                                } else {
                                    List<ScanResult> mScanResults = wifiManager.getScanResults();

                                    // Scan results carry unquoted SSIDs, so the quotes are
                                    // stripped for that match. The current connection is compared
                                    // quoted, so nothing happens when already on the target. The
                                    // loop ends at the first matching result, whether or not a
                                    // network id is found.
                                    for (ScanResult scanResult : mScanResults) {
                                        String preferredSSID = wifiManager.getConnectionInfo().getSSID();
                                        if (scanResult.SSID.equalsIgnoreCase(network_ssid.replace("\"", "")) && !preferredSSID.equalsIgnoreCase(network_ssid)) {
                                            WifiConfiguration config = new WifiConfiguration();
                                            config.SSID = network_ssid;
                                            config.preSharedKey = network_password;
                                            config.status = WifiConfiguration.Status.ENABLED;
                                            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                                            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

                                            wifiManager.setWifiEnabled(true);
                                            // Create new connection.
                                            int netId = wifiManager.addNetwork(config);

                                            // Get and use the network id if it already exists.
                                            if (netId == -1) {
                                                netId = getExistingNetworkId(config.SSID);
                                            }
                                            if (netId == -1) {
                                                break;
                                            }
                                            // Connect to it and reconnect.
                                            wifiManager.disconnect();
                                            wifiManager.enableNetwork(netId, true);
                                            wifiManager.reconnect();
                                            break;
                                        }
                                    }
                                }
                            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                                try {
                                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                                    // getExtraInfo carries the quoted SSID for Wi-Fi, matching
                                    // network_ssid. A null extra info throws, and the catch below
                                    // only logs it.
                                    if (info.getExtraInfo().equalsIgnoreCase(network_ssid) && info.getDetailedState().toString().equals("CONNECTED")) {
                                        if (StaticDeclarations.wifiLock == null || !StaticDeclarations.wifiLock.isHeld()) {
                                            StaticDeclarations.wifiLock = wifiManager.createWifiLock(1, network_ssid);
                                            StaticDeclarations.wifiLock.acquire();
                                        }
                                    }
                                } catch (Exception exception) {
                                    String strExceptionMsg = "[Exception in BackSeatService:findFrontSeatWifiAndConnect:NETWORK_STATE_CHANGED_ACTION] \n[" + exception.toString() + "]";
                                    StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
                                }
                            }
                        }
                    };
                }
                // Registration happens on every call with both actions; what repeated registration
                // does depends on ReceiverManager.
                ReceiverManager.init(this).registerReceiver(wifiFinderReceiver, wifiFilter);
            } catch (Exception exception) {
                String strExceptionMsg = "[Exception in BackSeatService:findFrontSeatWifiAndConnect] \n[" + exception.toString() + "]";
                StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
            }
        }
    }

    /**
     * Returns the networkId of a saved configuration whose SSID exactly matches the given one. The
     * match is case-sensitive and the argument arrives quoted. It returns -1 when the
     * fine-location permission is missing (after asking MainActivity for permissions), when no
     * configuration matches, when the list is null, or on any exception.
     */
    private int getExistingNetworkId(String SSID) {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                MainActivity.getInstance().requestMultiplePermissionsAndContinue();
                return -1;
            } else {
                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                if (configuredNetworks != null) {
                    for (WifiConfiguration existingConfig : configuredNetworks) {
                        if (existingConfig.SSID.equals(SSID)) {
                            return existingConfig.networkId;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            String strExceptionMsg = "[Exception in BackSeatService:getExistingNetworkId] \n[" + exception.toString() + "]";
            StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
            Log.d("Backseat", strExceptionMsg);
        }
        return -1;
    }

    /**
     * Binds the UDP socket to serverPort the first time and reuses it after that; no remote
     * connection is made. It returns false only when creating the socket throws, for example when
     * the port is already bound, and then onStartCommand starts no threads.
     */
    public boolean connectToServer() {
        try {
            if (socket == null)
                socket = new DatagramSocket(serverPort);

            // Marks the network reachable, so the sender's no-network branch can clear the DIM
            // address once if connectivity is later lost.
            isNetworkReachable = true;
            return true;
        } catch (Exception exception) {
            String errorMessage = "[Exception in BackSeatService:connectToServer] \n[" + exception.toString() + "]";
            StaticFunctions.WriteinLogFile("BackSeatService", errorMessage + "\n");
            Log.d("Backseat", errorMessage);
        }
        return false;
    }

    /**
     * Returns true when any active network reports connected, not only the front-seat Wi-Fi. The
     * ConnectivityManager is cached in StaticDeclarations after the first call.
     */
    public boolean isNetworkConnected() {
        try {
            if (StaticDeclarations.connectivityManager == null)
                StaticDeclarations.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (StaticDeclarations.connectivityManager != null && StaticDeclarations.connectivityManager.getActiveNetworkInfo() != null && StaticDeclarations.connectivityManager.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        } catch (Exception exception) {
            Log.d("Backseat", "[Exception in BackSeatService:isNetworkConnected] \n[" + exception.toString() + "]");
        }
        return false;
    }

    /**
     * Adds AckType 0 (expects an acknowledgement), a MsgTag and the vehicle number to the JSON
     * message, then queues it under the MsgTag key. The receiver removes it when the DIM echoes
     * the same MsgTag with AckType 2. If no DIM address is known yet, the message is neither
     * queued nor logged.
     */
    public void sendMessageToFrontSeat(String msg) {
        try {
            JSONObject msg_json = new JSONObject(msg);
            msg_json.put("AckType", 0);
            // nanoTime is monotonic, so ordinary messages are sent in call order. Every shutdown
            // call shares the key Long.MIN_VALUE, which is also used for the handshake reply, so a
            // later put with that key replaces the earlier packet.
            msg_json.put("MsgTag", msg_json.getInt("MessageType") == MsgType.SEND_SHUT_DOWN_CALL ? Long.MIN_VALUE : System.nanoTime());
            msg_json.put("vehicleNumber", AppSharedPreferences.getVehicleNo(BackSeatService.mContext));
            // Character 4 marks the end of the message, which MessageReader.getMessage splits on
            // when reading.
            byte data[] = (msg_json.toString() + (char) 4).getBytes();
            if (AppConstants.ITC_DIM_ADDRESS != null) {
                DatagramPacket dp = new DatagramPacket(data, data.length, AppConstants.ITC_DIM_ADDRESS, serverPort);
                synchronized (msg_list) {
                    msg_list.put(msg_json.getLong("MsgTag"), dp);
                    msg_list.notifyAll();
                }

                if (!msg.contains("statusMsg")) {
                    StaticFunctions.WriteinLogFile("PimToDim", "MessageToDIM: " + msg + "\n");
                } else {
                    StaticFunctions.WriteinLogFile("BannerStatus", "MessageToDIM: " + msg + "\n");
                }
            }
        } catch (Exception exception) {
            String strExceptionMsg = "[Exception in BackSeatService:sendMessageToFrontSeat] \n[" + exception.toString() + "]";
            StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
            Log.d("Backseat", strExceptionMsg);
        }
    }

    private Thread msgReceiverThread;
    private Thread msgSenderThread;

    /**
     * Set true by connectToServer and by any successful send, and false by the sender when no
     * network is active. It limits the address reset to once per loss of connectivity.
     */
    private boolean isNetworkReachable;
    /**
     * Loops until interrupted. Each pass blocks in socket.receive, decodes one datagram and
     * handles it by MessageType. Any failure, including malformed JSON or a missing field, is
     * logged and the loop goes on to the next datagram.
     */
    private final Runnable receiver_Runnable = new Runnable() {
        public void run() {
            Thread.currentThread().setName("Receiver_Backseat");
            while (!Thread.interrupted()) {
                try {
                    // A datagram longer than 2048 bytes is cut to fit the buffer and its extra
                    // bytes are discarded, so the JSON would then fail to parse.
                    DatagramPacket dp = new DatagramPacket(new byte[2048], 2048);
                    dp.setLength(2048);
                    socket.receive(dp);
                    Log.d("Bytes from DIM", (new String(dp.getData())).substring(0, dp.getLength()));
                    packetRcvd = MessageReader.getMessage(dp);
                    if (packetRcvd != null) {
                        JSONObject response = new JSONObject(packetRcvd);
                        int msgCode = response.getInt("MessageType");

                        switch (msgCode) {
                            // Handshake from the DIM. It is accepted only when the IP address
                            // resolves and the vehicle number matches this device's number,
                            // ignoring case. It is never acknowledged with AckType 2.
                            case MsgType.IP_TO_BACKSEAT:
                                try {
                                    InetAddress[] inetAddressArray = InetAddress.getAllByName(response.getString("ipAddress"));
                                    if (inetAddressArray.length > 0) {
                                        if (response.has("vehicleNumber") && response.getString("vehicleNumber").equalsIgnoreCase(AppSharedPreferences.getVehicleNo(BackSeatService.mContext))) {
                                            // Every packet built after this point is addressed to
                                            // this DIM; packets already queued keep the address
                                            // they were built with.
                                            AppConstants.ITC_DIM_ADDRESS = inetAddressArray[0];
                                            StaticDeclarations.IS_DIM_APP_RUNNING = true;

                                            // Watchdog: each accepted handshake cancels the
                                            // pending task and schedules a new one for 25000 ms.
                                            // If no handshake arrives within 25 s, the task marks
                                            // the DIM as not running and starts the Wi-Fi search
                                            // again on the Timer thread. purge drops the cancelled
                                            // task from the timer queue.
                                            if (checkDIMStatusTimerTask != null) {
                                                checkDIMStatusTimerTask.cancel();
                                                checkDIMStatusScheduler.purge();
                                            }

                                            checkDIMStatusTimerTask = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    StaticDeclarations.IS_DIM_APP_RUNNING = false;
                                                    findFrontSeatWifiAndConnect();
                                                }
                                            };
                                            checkDIMStatusScheduler.schedule(checkDIMStatusTimerTask, 25000L);
                                            // Saving ip in shared preferences
                                            AppSharedPreferences.setServerAddress(BackSeatService.mContext, AppConstants.ITC_DIM_ADDRESS);
                                            if (response.has("DIM_IMEI")) {
                                                StaticDeclarations.DIM_IMEI = response.getString("DIM_IMEI");
                                                // Set Device ID
                                                AppSharedPreferences.setDeviceID(BackSeatService.mContext, StaticDeclarations.DIM_IMEI);
                                            }
                                            // Only currentLatitude is checked, but
                                            // currentLongitude and deviceLocation are also read.
                                            // If either is missing, getDouble or getString throws
                                            // and the inner catch logs it, so the rest of the
                                            // handshake still runs.
                                            if (response.has("currentLatitude")) {
                                                try {
                                                    if (StaticDeclarations.GLOBAL_CONTEXT != null) {
                                                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).currentLatitude = response.getDouble("currentLatitude");
                                                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).currentLongitude = response.getDouble("currentLongitude");
                                                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).currentAddress = response.getString("deviceLocation");
                                                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).currentLocation.setLatitude(((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).currentLatitude);
                                                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).currentLocation.setLongitude(((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).currentLongitude);
                                                    }
                                                } catch (Exception exception) {
                                                    String strExceptionMsg = "[Exception in BackSeatService:receiver_Runnable:IP_TO_BACKSEAT:currentLatitude] \n[" + exception.toString() + "]";
                                                    StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
                                                }
                                            }
                                            if (response.has("driverID")) {
                                                StaticDeclarations.DRIVER_ID = response.getString("driverID");
                                                AppSharedPreferences.setDriverID(BackSeatService.mContext, StaticDeclarations.DRIVER_ID);
                                            }
                                            if (response.has("isDriverLogin"))
                                                StaticDeclarations.IS_DRIVER_LOGIN = response.getBoolean("isDriverLogin");
                                            if (response.has("currencySymbol"))
                                                StaticDeclarations.CURRENCY_SYMBOL = response.getString("currencySymbol");

                                            if (response.has("dimLanguage"))
                                                StaticDeclarations.dimLanguage = response.getString("dimLanguage");
                                            if (response.has("vehicleAffiliate")) {
                                                // The value "0" is ignored, so a previously stored
                                                // affiliate is kept.
                                                if (!response.getString("vehicleAffiliate").equals("0")) {
                                                    StaticDeclarations.vehicleAffiliate = response.getString("vehicleAffiliate");
                                                    // Set Device Affiliate
                                                    AppSharedPreferences.setAffiliateID(StaticDeclarations.GLOBAL_CONTEXT, StaticDeclarations.vehicleAffiliate);
                                                }
                                            }
                                            // Answers with this device's own IP address under key
                                            // Long.MIN_VALUE, so it goes out next. The sender
                                            // removes it after one send because its type is
                                            // IP_TO_BACKSEAT.
                                            if (AppConstants.ITC_DIM_ADDRESS != null) {
                                                JSONObject msg = new JSONObject();
                                                msg.put("MessageType", MsgType.IP_TO_BACKSEAT);
                                                msg.put("ipAddress", StaticFunctions.getWifiApIpAddress());
                                                msg.put("vehicleNumber", AppSharedPreferences.getVehicleNo(BackSeatService.mContext));
                                                byte data[] = (msg.toString() + (char) 4).getBytes();
                                                DatagramPacket dp1 = new DatagramPacket(data, data.length, AppConstants.ITC_DIM_ADDRESS, serverPort);
                                                synchronized (msg_list) {
                                                    msg_list.put(Long.MIN_VALUE, dp1);
                                                    msg_list.notifyAll();
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception exception) {
                                    String strExceptionMsg = "[Exception in BackSeatService:receiver_Runnable:IP_TO_BACKSEAT] \n[" + exception.toString() + "]";
                                    StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
                                    Log.d("Backseat", strExceptionMsg);
                                }
                                break;
                            // Every other type uses the ack protocol. AckType 0 is a new message
                            // from the DIM, and AckType 2 acknowledges one of ours. Any other
                            // value is ignored, and a missing AckType throws and the outer catch
                            // logs it.
                            default:
                                if (response.getInt("AckType") == 0) {
                                    try {
                                        if (AppConstants.ITC_DIM_ADDRESS != null) {
                                            // The ack echoes the whole message, including the
                                            // DIM's MsgTag, with AckType 2. Its key is nanoTime
                                            // minus 9 s, so it goes ahead of queued entries
                                            // stamped in the last 9 s. For example, at nanoTime
                                            // 50e9 the ack key is 41e9; a message stamped 45e9
                                            // waits behind it, and one stamped 40e9 goes first.
                                            response.put("AckType", 2);
                                            byte data[] = (response.toString() + (char) 4).getBytes();
                                            DatagramPacket dp1 = new DatagramPacket(data, data.length, AppConstants.ITC_DIM_ADDRESS, serverPort);
                                            synchronized (msg_list) {
                                                msg_list.put(System.nanoTime() - 9000000000L, dp1);
                                                msg_list.notifyAll();
                                            }
                                        }
                                        // Listeners run on this receiver thread from a copy of the
                                        // list, so a callback that adds or removes listeners
                                        // through the handler does not disturb this loop. With no
                                        // listeners, MainActivity receives the message instead. A
                                        // resent copy with the same MsgTag is acknowledged and
                                        // dispatched again.
                                        ArrayList<CallbackResponseListener> listeners;
                                        synchronized (callbackResponseListenersList) {
                                            listeners = new ArrayList<CallbackResponseListener>(callbackResponseListenersList);
                                        }
                                        if (listeners.size() > 0) {
                                            for (CallbackResponseListener callbackResponseListener : listeners) {
                                                callbackResponseListener.callbackResponseReceived(response.getInt("MessageType"), response, 1);
                                            }
                                        } else if (StaticDeclarations.GLOBAL_CONTEXT != null) {
                                            ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).callbackResponseReceived(response.getInt("MessageType"), response, 1);
                                        }
                                    } catch (Exception exception) {
                                        String strExceptionMsg = "[Exception in BackSeatService:receiver_Runnable:NEW] \n[" + exception.toString() + "]";
                                        StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
                                        Log.d("Backseat", strExceptionMsg);
                                    }
                                } else if (response.getInt("AckType") == 2) {
                                    try {
                                        synchronized (msg_list) {
                                            for (Map.Entry<Long, DatagramPacket> msg : msg_list.entrySet()) {
                                                if (response.getLong("MsgTag") == msg.getKey()) {
                                                    msg_list.remove(msg.getKey());
                                                }
                                            }
                                            msg_list.notifyAll();
                                        }
                                    } catch (Exception exception) {
                                        String strExceptionMsg = "[Exception in BackSeatService:receiver_Runnable:DACK] \n[" + exception.toString() + "]";
                                        StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
                                        Log.d("Backseat", strExceptionMsg);
                                    }
                                }
                                break;

                        }
                    }
                } catch (Exception exception) {
                    String strExceptionMsg = "[Exception in BackSeatService:receiver_Runnable] \n[" + exception.toString() + "]";
                    StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
                    Log.d("Backseat", strExceptionMsg);
                }
            }
        }
    };

    private boolean network_exception = false;
    /**
     * While a network is active, it repeatedly takes the smallest key and sends that packet,
     * unless the same key was sent less than 2000 ms ago. An unacknowledged entry is therefore
     * resent about every 2 s, and entries with larger keys are not sent while it remains. For
     * example, key K is sent at t=0; the loop wakes at least every 300 ms, and if K is still the
     * smallest after about t=2000 ms, it is sent again.
     */
    private final Runnable sender_Runnable = new Runnable() {
        public void run() {
            long duplicateControlValue = 0L;
            long duplicateControlTime = 0L;

            while (!Thread.interrupted()) {
                // do an iteration, and block
                try {
                    if (isNetworkConnected()) {
                        synchronized (msg_list) {
                            {
                                if (!msg_list.isEmpty()) {
                                    // Transmit minimum time stamp entry.
                                    Long minKey = Collections.min(msg_list.keySet());

                                    // New Time Stamp, Different from Previous or Enough time is passed (Time Control)
                                    if (minKey != duplicateControlValue || System.currentTimeMillis() - duplicateControlTime > 2000) {
                                        DatagramPacket p = msg_list.get(minKey);
                                        socket.send(p);
                                        duplicateControlValue = minKey;
                                        duplicateControlTime = System.currentTimeMillis();
                                        // A successful send marks the network reachable again
                                        // after an earlier loss.
                                        if (network_exception || !isNetworkReachable) {
                                            network_exception = false;
                                            isNetworkReachable = true;
                                        }
                                        JSONObject json_packet = new JSONObject(new String(p.getData()));
                                        Log.d("Bytes to DIM", json_packet.toString());
                                        // Acks and one-shot messages are not kept for resending.
                                        if (json_packet.has("AckType") && json_packet.getInt("AckType") == 2 || json_packet.getInt("MessageType") == MsgType.IP_TO_BACKSEAT || json_packet.getInt("MessageType") == MsgType.SEND_BANNER_MESSAGE_TO_DIM) {
                                            msg_list.remove(minKey);
                                        }
                                    }
                                    // else : duplicate entity wait for a while...
                                    msg_list.notifyAll();
                                    // wait releases the msg_list lock, so the receiver and
                                    // sendMessageToFrontSeat can add or remove entries. An ack's
                                    // notifyAll ends the wait early.
                                    msg_list.wait(300);
                                }
                            }
                        }
                    } else {
                        // With no active network, the DIM address is cleared once, so
                        // sendMessageToFrontSeat drops new messages until a new IP_TO_BACKSEAT
                        // handshake arrives.
                        if (isNetworkReachable) {
                            AppConstants.ITC_DIM_ADDRESS = null;
                            isNetworkReachable = false;
                        }
                    }
                } catch (Exception exception) {
                    String strExceptionMsg = "[Exception in BackSeatService:sender_Runnable] \n[" + exception.toString() + "]";
                    StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
                    Log.d("Backseat", strExceptionMsg);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        try {
            serviceRunning = false;
            clearMsgQueues();
            if (msgReceiverThread != null)
                msgReceiverThread.interrupt();
            if (msgSenderThread != null)
                msgSenderThread.interrupt();
            if (socket != null)
                socket.close();
            ReceiverManager.init(this).unregisterReceiver(wifiFinderReceiver);
            super.onDestroy();
        } catch (Exception exception) {
            String strExceptionMsg = "[Exception in BackSeatService:onDestroy] \n[" + exception.toString() + "]";
            StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
            Log.d("Backseat", strExceptionMsg);
        }
    }

    /**
     * Drops every pending packet, including unacknowledged ones, and wakes a waiting sender so it
     * sees the empty queue.
     */
    public void clearMsgQueues() {
        try {
            synchronized (msg_list) {
                msg_list.clear();
                msg_list.notifyAll();
            }

        } catch (Exception exception) {
            String strExceptionMsg = "[Exception in BackSeatService:clearMsgQueues] \n[" + exception.toString() + "]";
            StaticFunctions.WriteinLogFile("BackSeatService", strExceptionMsg + "\n");
            Log.d("Backseat", strExceptionMsg);
        }
    }

    /**
     * Created on the first findFrontSeatWifiAndConnect call that runs with hotspot override
     * enabled; it is still null in onDestroy if no such call happened.
     */
    private BroadcastReceiver wifiFinderReceiver = null;
}
