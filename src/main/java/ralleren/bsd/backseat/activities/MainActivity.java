/*
 * Receives USB broadcasts, re-sends the attach and detach events under the app's own action names,
 * and keeps the meter and card reader connection flags in StaticDeclarations up to date. Also
 * holds the activity's UI references, trip and fare state, and one Timer and TimerTask pair per
 * recurring job. The activity registers itself as the listener for HTTP callbacks, card reader
 * status, audio-jack pairing, device search and Bluetooth events. After a credit sale finishes,
 * the inner callback saves the transaction id on the current trip so the sale can be refunded
 * later.
 */
package ralleren.bsd.backseat.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import com.alnolix.mpos.sdk.data.PendingTransaction;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.Affiliate;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.CreditCard;
import ralleren.bsd.backseat.classes.InternetDataUsage;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.CardTypeFragment;
import ralleren.bsd.backseat.fragments.DriverInfoFragment;
import ralleren.bsd.backseat.fragments.GoogleMapFragment;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.fragments.TripDetailFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.icabbi.ICabbi_Bluetooth;
import ralleren.bsd.backseat.icabbi.Meter_Tunnel_Bluetooth;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.messages.PrinterMessage;
import ralleren.bsd.backseat.network.HttpVolleyRequests;
import ralleren.bsd.backseat.receivers.SystemsBroadcastReceiver;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements every callback interface itself, so the SDKs, the network layer and the views all
 * report to this one instance rather than to separate listener objects.
 */
public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface,
        UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener,
        DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection,
        AudioJackPairingListenerWithDevice,
        SearchListener, BluetoothDeviceInteractionListener, ExceptionListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * These tasks are static, so a task assigned through one activity instance is still referenced
     * after a new instance is created. Each pairs by name with a per-instance Timer declared
     * further down.
     */
    private static TimerTask
            appStatusUpdateTimerTask,
            bannerApplicationTimerTask,
            blueToothTimerTask,
            checkKisokModeTimerTask,
            fastenSeatBeltTimerTask,
            fetchGeneralSettingsTimerTask,
            ingenicoConnectivityTimerTask,
            ingenicoLoginTimerTask,
            ingenicoSaleDialogTimerTask,
            ingenicoSwipeLayoutTimerTask,
            navigationDrawerTimerTask,
            prepaidCardAutoClickTimerTask,
            queryTripDataTimerTask,
            quitAppTimerTask,
            retryEmergencyRequestTimerTask,
            retryGPSEnableRequestTimerTask,
            retryGeneralSettingsTimerTask,
            retryHandshakeTimerTask,
            retryIngenicoLoginTimerTask,
            retryRegisterAppTimerTask,
            retrySDCreateFlaggerTimerTask,
            retrySyncTripStatusTimerTask,
            retryToHideSettingButtonTimerTask,
            retryToShowSettingButtonTimerTask,
            settingDialogTimerTask,
            speakerONTimerIngenicoBatteryTimerTask,
            usbMsgTimerTask,
            usbSelfMsgTimerTask;
    /**
     * Public and static, unlike the other tasks, so code outside the activity can reach it. It
     * pairs with the public retryPClSwiperConnectivityScheduler Timer.
     */
    public static TimerTask retryPClSwiperConnectivityTimerTask;
    /**
     * Static reference to an activity instance, reachable from static context.
     */
    private static MainActivity mainActivity;
    /**
     * Static, so every instance of the activity shares one list, and it lives as long as the
     * class.
     */
    protected static ArrayList<Affiliate> arrayListOfAffiliates = new ArrayList<>();
    private ActivityManager activityManager;
    private TimerTask alertMessageToBackOfficeTimerTask;
    public Intent backseatServiceIntent;
    private FrameLayout bluetoothFragmentFrameLayout;
    public Button btnPairIngenico;
    public Button btnPasswordCancel;
    public Button btnPasswordOk;
    public Button btnSettingCancel;
    public Button btnSettingLauncher;
    public Button btnSettingsOk;
    public CheckBox btnShowPassword;
    public Button btnSwipeCancel;
    private TimerTask cancelTransactionRequestTimerTask;
    private Dialog cardResponseDialog;
    public CardTypeFragment cardTypeFragment;
    private int clickCounter;
    public CoordinatorLayout coordinatorLayout;
    public CreditSaleTransactionCallbackImpl creditSaleTransactionCallback;
    public Dialog deviceSettingsAlertDialog;
    private int dingSound;
    public DriverInfoFragment driverInfoFragment;
    private int errorBeep;
    public ImageView fastenSeatBeltImg;
    private FragmentManager fragmentManager;
    public GoogleMapFragment googleMapFragment;
    public HomeFragment homeFragment;
    public ICabbi_Bluetooth icabbi;
    private Runnable ingenicoBatteryRunnable;
    private TimerTask ingenicoBatteryTimerTask;
    private TimerTask ingenicoSwipeCancelTimerTask;
    private Dialog initialInquiryDialog;
    public InputMethodManager inputMethodManager;
    private InternetDataUsage internetDataUsage;
    private ImageView ivNavigation;
    public LinearLayout llSwipeScreenPaymentLayout;
    public HttpVolleyRequests mHttpRequest;
    private Handler mainActivityHandler;
    private Meter_Tunnel_Bluetooth meter_tunnel;
    private FrameLayout navigationFrameLayout;
    private Dialog passwordDialog;
    private PowerManager powerManager;
    private Runnable preAuthRequestRunnable;
    private Dialog quitAppDialog;
    private Runnable readMagneticCardDataRunnable;
    private Runnable restartRunnable;
    private Handler resumeFragmentHandler;
    private Runnable resumeFragmentsRunnable;
    public RelativeLayout rlSettingsLayout;
    private Dialog settingDialog;
    private SoundPool soundPool;
    public RelativeLayout swipeOverlay;
    private Dialog switchATSPDialog;
    private TimerTask systemBarVisibilityTimerTask;
    private SystemsBroadcastReceiver systemBroadcastReceiver;
    public CheckBox toggle_show_password;
    public TripPaymentFragment tripPaymentFragment;
    public TripDetailFragment tripdetailFragment;
    public TextView tvAppID;
    public TextView tvAppVersion;
    public TextView tvInternet;
    public TextView tvPassword;
    public TextView tvPaymentAmountLbl;
    public TextView tvPaymentAmountVal;
    private EditText tvServerURL;
    public TextView tvSwipeTitle;
    private EditText tvVehicleVal;
    private EditText tvWifiName;
    private EditText tvWifiPassword;
    private WifiManager wifiManager;
    /**
     * Stays null until a service connection assigns it, so callers must check it before sending.
     */
    public Messenger backseatServiceMessenger = null;
    private Messenger usbServiceMessenger = null;
    /**
     * Both formatters are pinned to Locale.US, so digits and separators do not change with the
     * device language. SimpleDateFormat keeps internal state and is not thread-safe, so these
     * instances should not be used from several timer threads at once.
     */
    private final SimpleDateFormat MJM_GiftCard1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat HH_mm_ss_formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private MediaPlayer mediaPlayer = null;
    private BluetoothAdapter bluetoothAdapter = null;
    public CreditCard CreditCard_ITC = null;
    /**
     * Fixed at five slots. The array reference is final, but its elements can still be replaced.
     */
    private final PrinterMessage[] taxiMeterReceipt_Array = new PrinterMessage[5];
    /**
     * The reader type is fixed for this instance and cannot be changed at runtime.
     */
    private final DeviceType deviceType = DeviceType.RP450c;
    /**
     * Starts as a fixed early timestamp in yyyy-MM-ddTHH:mm:ss form rather than null, so string
     * handling works before any drop-off is recorded.
     */
    private String dropOfDate = "1900-01-01T00:00:01";
    /**
     * IDs and the fare are kept as strings with non-empty defaults ("0", "0.00", "-1"), so they
     * can be concatenated or parsed without a null check.
     */
    private String affiliateID = "0";
    public String currentFare = "0.00";
    public String currentAddress = "Unknown Address";
    /**
     * lastLocation is final, so it is always the same object and only its contents can be updated.
     * currentLocation is public and can be swapped for another Location.
     */
    private final Location lastLocation = new Location("Last Location");
    public Location currentLocation = new Location("Current Location");
    /**
     * Trip state is a plain string that starts at "NONE".
     */
    public String tripState = "NONE";
    private String confirmationNumber = "-1";
    public String receipt = "";
    private String emergencyReason = "";
    private String PIM_ID = "";
    private List<PendingTransaction> pendingTransactions = new ArrayList<>();
    private final ArrayList<String> txnList = new ArrayList<>();
    public boolean isRatingRequiredBasedOnSettings = true;
    public boolean isSignatureRequiredBasedOnSettings = true;
    private boolean meterSupportsAutoFareUpdate = false;
    /**
     * An int, not a boolean, so it can hold more than two meter states; it starts at 0.
     */
    public int isMeterON = 0;
    private boolean isAVLServiceBound = false;
    public boolean isSystemBarEnabled = false;
    public boolean isManualUnlock = false;
    public boolean isRequestToStartService = false;
    public boolean isCardInserted = false;
    public boolean showFastenSeatBelt = true;
    private boolean showPaymentView = false;
    private boolean isManualAppInstallation = false;
    private boolean isUserLeaveHintCalled = false;
    private boolean isWriteSettingPermissionCalled = false;
    public boolean initialInquiryNeeded = true;
    /**
     * Each new Timer starts its own background thread per activity instance. Because these fields
     * are final, a Timer that has been cancelled cannot be replaced, and java.util.Timer refuses
     * new schedules after cancel().
     */
    private final Timer navigationDrawerScheduler = new Timer();
    private final Timer queryTripDataTimer = new Timer();
    private final Timer bannerApplicationTimer = new Timer();
    private final Timer appStatusUpdateTimer = new Timer();
    private final Timer settingDialogTimer = new Timer();
    private final Timer fastenSeatBeltScheduler = new Timer();
    private final Timer ingenicoLoginScheduler = new Timer();
    private final Timer ingenicoSwipeLayoutScheduler = new Timer();
    private final Timer bluetoothScheduler = new Timer();
    private final Timer ingenicoSaleDialogScheduler = new Timer();
    private final Timer quitAppScheduler = new Timer();
    private final Timer prepaidCardAutoClickTimer = new Timer();
    private final Timer UsbMsgTimer = new Timer();
    private final Timer fetchGeneralSettingsTimer = new Timer();
    private final Timer UsbSelfMsgTimer = new Timer();
    private final Timer retryIngenicoLoginTimer = new Timer();
    private final Timer retryGPSEnableRequestTimer = new Timer();
    private final Timer retryEmergencyRequestTimer = new Timer();
    private final Timer retryGeneralSettingsTimer = new Timer();
    private final Timer retryHandshakeTimer = new Timer();
    private final Timer retryRegisterAppTimer = new Timer();
    private final Timer speakerONTimerIngenicoBatteryScheduler = new Timer();
    /**
     * Public and not final, unlike the other timers, so it can be replaced with a new Timer after
     * being cancelled.
     */
    public Timer retryPClSwiperConnectivityScheduler = new Timer();
    private final Timer retryToShowSettingButtonScheduler = new Timer();
    private final Timer retryToHideSettingButtonScheduler = new Timer();
    private final Timer retrySyncTripStatusScheduler = new Timer();
    private final Timer checkKisokModeScheduler = new Timer();
    private final Timer ingenicoConnectivityScheduler = new Timer();
    private final Timer retrySDCreateFlaggerScheduler = new Timer();
    private final Timer ingenicoSwipeCancelScheduler = new Timer();
    private final Timer alertMessageToBackOfficeScheduler = new Timer();
    private final Timer systemBarVisibilityTimer = new Timer();
    private final Timer cancelTransactionRequestTimer = new Timer();
    private final Timer ingenicoBatteryTimer = new Timer();
    /**
     * Counters all start at zero and are per instance, unlike the static tasks.
     */
    private int settingCounter = 0;
    public int tunnelCounter = 0;
    private int swiperCounter = 0;
    private int usbDisconnectionCounter = 0;
    private int bannerCounter = 0;
    private int noNetworkCounter = 0;
    private int iCabbiCounter = 0;
    private int checkCardBalanceCounter = 0;
    private int unLockScreenCounter = 0;
    private int autLockDeviceCounter = 0;
    private int brightnessCounter = 0;
    /**
     * Null until an audio-jack pairing handler is created.
     */
    private AudioJackPairingConnectionStatusHandlerImpl mAudiojackPairingDeviceStatusHandler = null;
    /**
     * Coordinates default to 0.0, which is indistinguishable from a real fix at 0,0.
     */
    public double currentLatitude = 0.0;
    public double currentLongitude = 0.0;
    public double paidWithCashOrVoucher = 0.0;
    public double amountToPreAuth = 0.0;
    public double dimRunningFare = 0.0;
    /**
     * Running totals and last samples of data usage, kept as doubles.
     */
    private double totalReceived = 0.0;
    private double totalSent = 0.0;
    private double lastDataReceived = 0.0;
    private double lastDataSent = 0.0;
    private double lastTotalDataUsage = 0.0;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * posted runnables run on that thread.
     */
    private final Handler readMagneticCardDataHandler = new Handler();
    private final Handler preAuthRequestHandler = new Handler();

    // Relays USB attach/detach events to the USB service and tracks meter and card reader connection state.
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        // Every case runs inside one try block. A null action makes the string switch throw
        // NullPointerException, which the catch below logs and shows as a toast.
        public void onReceive(Context _context, Intent intent) {
            try {
                switch (intent.getAction()) {
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED:

                        // Passes the UsbDevice extra on unchanged under the app's own action name,
                        // so receivers registered for that action get the same device.
                        Parcelable device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        Intent attached_intent = new Intent("ralleren.bsd.backseat.usbservice.ACTION_USB_DEVICE_ATTACHED");
                        attached_intent.putExtra(UsbManager.EXTRA_DEVICE, device);
                        sendBroadcast(attached_intent);
                        StaticFunctions.showToast("USB Device Attached", 0);
                        StaticFunctions.WriteinLogFile("USBException", "USB Device Attached");
                        // An attach alone does not count as a working meter, so the flag is
                        // cleared here rather than set.
                        StaticDeclarations.IS_METER_CONNECTED = false;
                        break;

                    case UsbManager.ACTION_USB_DEVICE_DETACHED:

                        Parcelable device1 = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // Forwards the detach the same way as the attach, with the device extra
                        // copied across.
                        Intent intent1 = new Intent("ralleren.bsd.backseat.usbservice.ACTION_USB_DEVICE_DETACHED");
                        intent1.putExtra(UsbManager.EXTRA_DEVICE, device1);
                        sendBroadcast(intent1);
                        // A detach clears the Ingenico device list, the selected device and the
                        // SDK setup flag, so any later connection has to set the reader up again
                        // from scratch.
                        StaticDeclarations.allIngenicoDevices.clear();
                        StaticDeclarations.isSetupRoamSDKCalled = false;
                        StaticDeclarations.IS_INGENICO_CONNECTED = false;
                        StaticDeclarations.selectedIngenicoDevice = null;
                        break;
                    // The remaining cases listen for the app's own connectivity and USB-service
                    // actions, not system ones. Each updates the status message and, except
                    // USB_READY and the permission grant, clears IS_METER_CONNECTED.
                    case "ralleren.bsd.backseat.connectivityservices.ACTION_USB_DEVICE_NOT_WORKING":
                        StaticFunctions.showToast("USB cable not Working", 0);
                        StaticFunctions.WriteinLogFile("USBException", "USB CABLE NOT WORKING\n");
                        BackSeatStatus.statusMsg = "USB cable not working";
                        StaticDeclarations.IS_METER_CONNECTED = false;
                        break;

                    case "ralleren.bsd.backseat.connectivityservices.USB_READY":
                        StaticFunctions.WriteinLogFile("USBException", "USB Meter Connected");
                        StaticFunctions.showToast("USB Meter Connected", 0);
                        BackSeatStatus.statusMsg = "USB Meter connected";
                        // Once the USB meter is ready, Bluetooth is switched on. The rate is
                        // requested only when a meter tunnel exists, because meter_tunnel may
                        // still be null.
                        setBluetooth(true);
                        if (meter_tunnel != null)
                            meter_tunnel.getMeterRate();
                        break;

                    case "ralleren.bsd.backseat.usbservice.USB_PERMISSION_GRANTED":
                        // Unless the screen was unlocked by hand, lock mode follows the swiper's
                        // readiness. With the swiper ready the device locks; otherwise lock mode
                        // is cleared.
                        if (!isManualUnlock) {
                            StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE = StaticDeclarations.IS_SWIPER_READY;
                            StaticFunctions.WriteinLogFile("PIMLockStatus", "Screen Locked when USB permission Granted" + "\n");
                        }
                        // As on detach, the Ingenico state is reset, so the reader is rediscovered
                        // after permission is granted.
                        StaticDeclarations.isSetupRoamSDKCalled = false;
                        StaticDeclarations.IS_INGENICO_CONNECTED = false;
                        StaticDeclarations.selectedIngenicoDevice = null;
                        swiperCounter = 2;
                        // The extra keys come from string resources of APP_LANGUAGE_CONTEXT. A
                        // missing extra returns null, which the concatenation below shows as the
                        // text "null".
                        String manufacturer = intent.getStringExtra(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.manufacturer));
                        String product = intent.getStringExtra(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.product));
                        Toast.makeText(_context, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.usb_ready) + manufacturer + "\n" + product, Toast.LENGTH_LONG).show();
                        StaticFunctions.WriteinLogFile("USBException", "USB Permission Granted - " + manufacturer + " - " + product);
                        break;
                    case "ralleren.bsd.backseat.usbservice.USB_PERMISSION_NOT_GRANTED":
                        StaticFunctions.showToast("USB Permission not granted", Toast.LENGTH_SHORT);
                        StaticFunctions.WriteinLogFile("USBException", "USB Permission not granted" + "\n");
                        BackSeatStatus.statusMsg = "USB Permission not granted";
                        StaticDeclarations.IS_METER_CONNECTED = false;
                        break;
                    case "ralleren.bsd.backseat.usbservice.NO_USB":
                        StaticFunctions.showToast("No USB connected", Toast.LENGTH_SHORT);
                        StaticFunctions.WriteinLogFile("USBException", "No USB connected" + "\n");
                        BackSeatStatus.statusMsg = "No USB connected";
                        StaticDeclarations.IS_METER_CONNECTED = false;
                        break;
                    case "ralleren.bsd.backseat.usbservice.USB_DISCONNECTED":
                        StaticFunctions.showToast("USB Meter disconnected", Toast.LENGTH_SHORT);
                        StaticFunctions.WriteinLogFile("USBException", "USB Meter disconnected" + "\n");
                        BackSeatStatus.statusMsg = "USB Meter disconnected";
                        // A meter disconnect always clears lock mode, whatever the manual-unlock
                        // flag says.
                        StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE = false;
                        StaticFunctions.WriteinLogFile("PIMLockStatus", "Screen Unlocked when USB Disconnected" + "\n");
                        StaticDeclarations.IS_METER_CONNECTED = false;
                        break;
                    case "ralleren.bsd.backseat.usbservice.USB_NOT_SUPPORTED":
                        StaticFunctions.showToast("USB device not supported", Toast.LENGTH_SHORT);
                        StaticFunctions.WriteinLogFile("USBException", "USB device not supported" + "\n");
                        BackSeatStatus.statusMsg = "USB device not supported";
                        StaticDeclarations.IS_METER_CONNECTED = false;
                        break;
                }
            } catch (Exception exp) {
                // The exception text is written to the log file and also shown in a long toast.
                String error = "[Exception in MainActivity:mUsbReceiver:onReceive()] \n[" + exp.toString() + "]";
                StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), error + "\n");
                StaticFunctions.showToast(error, Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Adds to the base reader callback only in done(). updateProgress just passes through to the
     * superclass.
     */
    public class CreditSaleTransactionCallbackImpl extends BaseCardReaderTransactionCallbackImpl {
        public CreditSaleTransactionCallbackImpl() {
            super();
        }

        @Override
        public void updateProgress(Integer integer, String s) {
            super.updateProgress(integer, s);
        }

        @Override
        public void done(Integer integer, TransactionResponse transactionResponse) {
            try {
                // The base handling runs first, so the id is saved only if it completes without
                // throwing.
                super.done(integer, transactionResponse);

                // Keep the transaction id so the sale can be refunded later
                if (StaticDeclarations.tripData != null && !StaticDeclarations.tripData.getTripPayStatus().equals("0")) {
                    String responseTransactionId = StaticDeclarations.ingenicoSdk.getTransactionIdFromResponse(transactionResponse);

                    StaticDeclarations.tripData.setCacheCreditRefundableTransactionId(responseTransactionId);
                }
            } catch (Exception exp) {
                // Any failure, including one from super.done, is logged and shown as a toast
                // rather than passed back to the SDK.
                String error = "[Exception in MainActivity:CreditSaleTransactionCallbackImpl:done] \n[" + exp.toString() + "]";
                StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), error + "\n");
                StaticFunctions.showToast(error, Toast.LENGTH_LONG);
            }
        }
    }
}
