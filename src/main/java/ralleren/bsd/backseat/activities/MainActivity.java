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
import ralleren.bsd.backseat.classes.MsgType;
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
import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import com.valnetia.roamreaderunifiedapi.data.Device;
import ralleren.bsd.backseat.classes.IngenicoSdk;
import ralleren.bsd.backseat.classes.ReceiverManager;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import org.json.JSONObject;
import android.os.BatteryManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import com.alnolix.mpos.sdk.Ingenico;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import ralleren.bsd.backseat.classes.BluetoothDeviceInfo;
import ralleren.bsd.backseat.classes.PrefHelper;
import ralleren.bsd.backseat.services.UsbService;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;
import androidx.fragment.app.FragmentTransaction;
import ralleren.bsd.backseat.classes.ChangeLanguageHelper;
import ralleren.bsd.backseat.classes.MyExceptionHandler;
import ralleren.bsd.backseat.classes.PaymentIcons;
import ralleren.bsd.backseat.classes.Utils;
import ralleren.bsd.backseat.fragments.NavigationFragment;
import java.math.RoundingMode;
import java.util.Map;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;
import androidx.lifecycle.Lifecycle;
import ralleren.bsd.backseat.classes.ShellUtils;
import ralleren.bsd.backseat.receivers.MyAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import ralleren.bsd.backseat.Backseat;
import ralleren.bsd.backseat.classes.CustomViewGroup;
import java.util.HashMap;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import ralleren.bsd.backseat.services.BackSeatService;
import java.text.NumberFormat;
import java.util.Currency;
import android.text.InputType;
import android.app.KeyguardManager;
import android.util.DisplayMetrics;
import ralleren.bsd.backseat.messages.MessageId;
import java.util.Date;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import java.lang.reflect.Method;
import java.util.Objects;
import android.text.Html;
import ralleren.bsd.backseat.BuildConfig;
import ralleren.bsd.backseat.classes.TripData;
import ralleren.bsd.backseat.common.StaticClasses;
import org.json.JSONArray;
import static ralleren.bsd.backseat.common.StaticDeclarations.*;
import static ralleren.bsd.backseat.common.StaticFunctions.*;
import com.alnolix.mpos.sdk.constants.CardType;
import com.alnolix.mpos.sdk.constants.POSEntryMode;
import ralleren.bsd.backseat.classes.CreditCardType;
import com.alnolix.mpos.sdk.callbacks.GetPendingTransactionsCallback;
import com.alnolix.mpos.sdk.callbacks.ReversePendingTransactionCallback;
import static ralleren.bsd.backseat.common.StaticDeclarations.APP_LANGUAGE_CONTEXT;
import static ralleren.bsd.backseat.common.StaticDeclarations.IS_DIM_APP_RUNNING;
import static ralleren.bsd.backseat.common.StaticDeclarations.IS_INGENICO_CONNECTED;
import static ralleren.bsd.backseat.common.StaticDeclarations.IS_SWIPER_READY;
import static ralleren.bsd.backseat.common.StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE;
import static ralleren.bsd.backseat.common.StaticDeclarations.fragmentInView;
import static ralleren.bsd.backseat.common.StaticDeclarations.ingenicoSdk;
import static ralleren.bsd.backseat.common.StaticDeclarations.isSetupRoamSDKCalled;
import static ralleren.bsd.backseat.common.StaticDeclarations.selectedIngenicoDevice;
import static ralleren.bsd.backseat.common.StaticFunctions.setLoudSpeaker;
import android.content.res.Configuration;
import android.content.res.Resources;
import ralleren.bsd.backseat.fragments.BluetoothFragment;
import ralleren.bsd.backseat.common.LocalExceptions;
import ralleren.bsd.backseat.icabbi.Banner_Bluetooth;
import ralleren.bsd.backseat.messages.ByteArray;
import ralleren.bsd.backseat.classes.HeartBeatInfo;
import ralleren.bsd.backseat.classes.IcabbiData;
import ralleren.bsd.backseat.messages.MeterBusyNotBusy;
import ralleren.bsd.backseat.messages.MeterRunningFare;
import ralleren.bsd.backseat.messages.MeterTripData;
import ralleren.bsd.backseat.messages.PrinterStatus;
import android.os.RemoteException;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import androidx.core.content.FileProvider;
import com.alnolix.mpos.sdk.callbacks.ApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import ralleren.bsd.backseat.classes.DownloadFile;
import ralleren.bsd.backseat.receivers.RestartAppReceiver;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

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
                        StaticFunctions.showToast("USB Device Attached", Toast.LENGTH_SHORT);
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
                        StaticFunctions.showToast("USB cable not Working", Toast.LENGTH_SHORT);
                        StaticFunctions.WriteinLogFile("USBException", "USB CABLE NOT WORKING\n");
                        BackSeatStatus.statusMsg = "USB cable not working";
                        StaticDeclarations.IS_METER_CONNECTED = false;
                        break;

                    case "ralleren.bsd.backseat.connectivityservices.USB_READY":
                        StaticFunctions.WriteinLogFile("USBException", "USB Meter Connected");
                        StaticFunctions.showToast("USB Meter Connected", Toast.LENGTH_SHORT);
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

    /*
     * Keeps a backseat device's Bluetooth, headset audio and network state in step with a bound
     * backseat service and a USB service. Binding the backseat service stores its messenger, registers
     * the broadcast receivers and switches Bluetooth on. The Bluetooth receiver then forms a loop:
     * turning off tears down meter_tunnel and icabbi, a fully off adapter is re-enabled, and an
     * adapter that comes on schedules startMeterTunnel one second later. Receivers and
     * setIngenicoCredentials write shared static state in StaticDeclarations and IngenicoSdk.
     */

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
                                StaticFunctions.showToast(str, Toast.LENGTH_LONG);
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
                            StaticFunctions.showToast("Turn OFF Bluetooth", Toast.LENGTH_SHORT);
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
                        StaticFunctions.showToast(value1,Toast.LENGTH_SHORT);
                        break;

                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        BluetoothDevice disconnectedDevice = (BluetoothDevice) intent.getExtras().get(BluetoothDevice.EXTRA_DEVICE);
                        String value2 = "Connection Lost\n" + disconnectedDevice.getName();
                        StaticFunctions.showToast(value2,Toast.LENGTH_SHORT);
                        break;
                }
            }
            catch(Exception e)
            {
                // Any failure in the cases above, such as missing extras, ends here, so a single
                // bad broadcast never escapes onReceive.
                String s = "[Exception in MainActivity:bluetoothDiscoveryReceiver] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", s + "\n");
                StaticFunctions.showToast(s,Toast.LENGTH_LONG);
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
                StaticFunctions.showToast(s,Toast.LENGTH_LONG);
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
            // From Android 12, without the BLUETOOTH_CONNECT grant the method returns silently and
            // leaves the adapter untouched, so callers get no sign that nothing changed.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)!= PackageManager.PERMISSION_GRANTED) return;
            if(enable)bluetoothAdapter.enable();
            else bluetoothAdapter.disable();
        }catch (Exception e){
            String str = "[Exception in MainActivity:setBluetooth()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", str + "\n");
            StaticFunctions.showToast(str, Toast.LENGTH_LONG);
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
                StaticFunctions.showToast(str, Toast.LENGTH_LONG);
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
            StaticFunctions.showToast(str, Toast.LENGTH_LONG);
        }
    }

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
                                                StaticFunctions.showToast("Available Devices" + allDevicesStr, Toast.LENGTH_LONG);
                                                StaticFunctions.WriteinLogFile("IngenicoSdk", "Available Devices" + allDevicesStr);
                                            }


                                            // Checks run USB first, then RP4, then audio jack; a
                                            // stored device matching none of them leaves the count
                                            // running until the sixth-tick reset allows another
                                            // attempt.
                                            if (connectedSwiper != null && connectedSwiper.getName().startsWith("/dev/bus/usb"))
                                            {
                                                onDeviceSelected(connectedSwiper);
                                                StaticFunctions.showToast("Swiper call - " + connectedSwiper.getName(), Toast.LENGTH_SHORT);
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
                                                StaticFunctions.showToast("Swiper call - " + connectedSwiper.getName(), Toast.LENGTH_SHORT);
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
                                                StaticFunctions.showToast("Swiper call - " + connectedSwiper.getName(), Toast.LENGTH_SHORT);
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
                    StaticFunctions.showToast(exceptionMsgForUser, Toast.LENGTH_LONG);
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
                    StaticFunctions.showToast(exceptionMsgForUser, Toast.LENGTH_LONG);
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
            StaticFunctions.showToast(exceptionMsgForUser, Toast.LENGTH_LONG);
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

    /*
     * Sets up the main screen of the back-seat app and the background work that keeps it running.
     * onCreate gets system services, loads sounds, finds views and layout fragments, stores itself and
     * shared services in StaticDeclarations, and starts three repeating timers: status reporting with
     * a resend of a saved payment request, settings fetch, and keeping the task in front. The timer
     * tasks and the single live instance are held in static fields, so a new instance can cancel the
     * tasks an older one left. The seat-belt image's click handler chooses the next fragment from
     * tripData, isMeterON and initialInquiryNeeded; inquiryRequired sets that flag from the home
     * fragment's payment icons. tripData is reloaded from shared preferences as the last step of
     * onCreate, and the nested card-sale callback writes a refundable transaction id back into it.
     */
    /**
     * The activity passes itself as the listener for many callbacks: HttpVolleyRequests gets it twice
     * in its constructor, TextToSpeech uses it for onInit, and the cancel button, settings layout and
     * navigation icon use it for clicks and long clicks.
     */

    /*
     * =================================================================================
     * | Functions
     * =================================================================================
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            StaticFunctions.WriteinLogFile("MainActivity", "MainActivity onCreate called\n");
            // A second onCreate while an instance is registered ends the whole process with
            // System.exit(0), so no code after this block runs for the duplicate.
            if (mainActivity != null) {
                StaticFunctions.WriteinLogFile("MainActivity", "Killing duplicate activity\n");
                killMainActivity();
                System.exit(0);
            }

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            // Registered only after setContentView, so other code reading mainActivity or
            // GLOBAL_CONTEXT sees an activity that already has its layout.
            mainActivity = this;
            StaticDeclarations.GLOBAL_CONTEXT = this;
            // Created once per activity and exposed publicly so the card reader code can report
            // sale results here.
            creditSaleTransactionCallback = new CreditSaleTransactionCallbackImpl();

            systemBroadcastReceiver = new SystemsBroadcastReceiver();

            mainActivityHandler = new Handler();
            resumeFragmentHandler = new Handler();

            // Resources for the saved language come from APP_LANGUAGE_CONTEXT; the lock-mode timer
            // later reads the downloading string through it.
            StaticDeclarations.APP_LANGUAGE_CONTEXT = ChangeLanguageHelper.setLocale(this, AppSharedPreferences.getLanguage(this));

            // Setup Crash Handler
            Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
            // When the activity is started with the "crash" extra set, the crash reason from the
            // same intent is shown for a long toast.
            if (getIntent().getBooleanExtra("crash", false)) {
                Toast.makeText(this, "App restarted after crash\n" + getIntent().getStringExtra("crashReason"), Toast.LENGTH_LONG).show();
            }

            // set Media player volume constant to max volume
            StaticDeclarations.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // getSystemService can return null, so the music stream is set to its maximum only
            // when the manager exists.
            if (StaticDeclarations.audioManager != null) {
                StaticDeclarations.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, StaticDeclarations.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 1);
            }

            StaticDeclarations.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            StaticDeclarations.windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            mHttpRequest = new HttpVolleyRequests(this, this);
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            powerManager = (PowerManager) getSystemService(POWER_SERVICE);

            /*
             * =================================================================================
             * | Initialize static objects
             * =================================================================================
             */
            try {
                // The SDK wrapper is static and created only once; a recreated activity reuses the
                // existing object.
                if (StaticDeclarations.ingenicoSdk == null) {
                    StaticDeclarations.ingenicoSdk = new IngenicoSdk();
                }

                // Failures in SDK creation or Bluetooth setup are caught here, so the rest of
                // onCreate still runs.
                setBluetooth(true);
            } catch (Exception e) {
                String errorMsg = "[Exception in MainActivity:onCreate] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errorMsg + "\n");
                StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
            }

            /*
             * =================================================================================
             * | Load sounds
             * =================================================================================
             */
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            dingSound = soundPool.load(this, R.raw.ding_sound, 1);
            errorBeep = soundPool.load(this, R.raw.error_beep, 1);

            /*
             * =================================================================================
             * | initiate resource variables
             * =================================================================================
             */
            Utils.roundDownDecimalFormat.setRoundingMode(RoundingMode.DOWN);

            fastenSeatBeltImg = (ImageView) findViewById(R.id.imgFastenSeatBelt);
            swipeOverlay = (RelativeLayout) findViewById(R.id.swipeOverlay);
            rlSettingsLayout = (RelativeLayout) findViewById(R.id.rlSettingsLayout);
            tvSwipeTitle = (TextView) findViewById(R.id.tvCardTitle);
            tvPaymentAmountLbl = (TextView) findViewById(R.id.tvPaymentAmountLbl);
            tvPaymentAmountVal = (TextView) findViewById(R.id.tvPaymentAmountVal);
            llSwipeScreenPaymentLayout = (LinearLayout) findViewById(R.id.llSwipeScreenPaymentLayout);
            btnSwipeCancel = (Button) findViewById(R.id.btnSwipeCancel);
            tvInternet = (TextView) findViewById(R.id.tvInternet);
            ivNavigation = (ImageView) findViewById(R.id.ivNavigation);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);

            fragmentManager = getSupportFragmentManager();
            // These fragments are declared in the layout, so they can be found by id right after
            // setContentView; inquiryRequired below depends on homeFragment being set here.
            cardTypeFragment = (CardTypeFragment) fragmentManager.findFragmentById(R.id.cardTypeFragment);
            tripPaymentFragment = (TripPaymentFragment) fragmentManager.findFragmentById(R.id.paymentFragment);
            tripdetailFragment = (TripDetailFragment) fragmentManager.findFragmentById(R.id.tripdetailFragment);
            driverInfoFragment = (DriverInfoFragment) fragmentManager.findFragmentById(R.id.driverFragment);
            homeFragment = (HomeFragment) fragmentManager.findFragmentById(R.id.homeFragment);
            navigationFrameLayout = (FrameLayout) findViewById(R.id.frame1);
            bluetoothFragmentFrameLayout = (FrameLayout) findViewById(R.id.frame2);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // The navigation panel goes into frame1 under NavigationFragment.TAG, replacing
            // whatever that container held.
            fragmentTransaction.replace(R.id.frame1, NavigationFragment.getInstance(), NavigationFragment.TAG).commit();

            fragmentTransaction.hide(tripdetailFragment);

            btnSwipeCancel.setOnClickListener(this);
            btnSwipeCancel.setOnLongClickListener(this);
            rlSettingsLayout.setOnClickListener(this);
            ivNavigation.setOnClickListener(this);
            ivNavigation.setOnLongClickListener(this);
            // The seat-belt image acts as a confirm button: tapping hides it and, unless isMeterON
            // is 2, picks the next screen from the current trip.
            fastenSeatBeltImg.setOnClickListener(v -> {
                fastenSeatBeltImg.setVisibility(View.GONE);

                if (isMeterON != 2) {
                    // Example: method "ABC-V" ends with "-V" but not "R-V", so it takes the
                    // voucher path; "XR-V" ends with "R-V", so it goes to the else branch unless
                    // it also contains "Voucher".
                    if (StaticDeclarations.tripData != null && (StaticDeclarations.tripData.getPaymentMethod().contains("Voucher") ||
                            (StaticDeclarations.tripData.getPaymentMethod().endsWith("-V") && !StaticDeclarations.tripData.getPaymentMethod().endsWith("R-V")))) {
                        // Voucher trips skip the card swipe: the overlay is hidden, the SDK's
                        // loading state is finished, the home screen is shown and balance checks
                        // are turned off.
                        swipeOverlay.setVisibility(View.GONE);
                        StaticDeclarations.ingenicoSdk.onLoadingFinish();
                        showFragment(HomeFragment.TAG);
                        StaticDeclarations.ALLOW_CHECK_BALANCE = false;
                        tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                    } else {

                        // The card-type screen opens only when an inquiry is needed and there is
                        // either no trip or an unpaid ("0") trip with a 0.0 card balance; an
                        // inquiry-needed trip with a balance or another status changes nothing
                        // here.
                        if (initialInquiryNeeded && (StaticDeclarations.tripData == null ||
                                (StaticDeclarations.tripData.getTripPayStatus().equals("0")
                                        && StaticDeclarations.tripData.getCardBalance() == 0.0))) {
                            showFragment(CardTypeFragment.TAG);

                        } else if (!initialInquiryNeeded) {
                            // No inquiry is needed, so the balance button is removed from the
                            // layout entirely (GONE, not INVISIBLE).
                            tripdetailFragment.btnCheckCardBal.setVisibility(View.GONE);
                        }
                    }
                }

                // Runs on every tap, whatever the meter state; cancelling and clearing the task,
                // then purging, takes the cancelled task out of the scheduler's queue.
                if (fastenSeatBeltTimerTask != null) {
                    fastenSeatBeltTimerTask.cancel();
                    fastenSeatBeltTimerTask = null;
                    fastenSeatBeltScheduler.purge();
                }
            });

            // Text-to-speech and the preferences object are static and built once; the engine uses
            // the application context so it does not hold this activity.
            if (StaticDeclarations.textToSpeech == null) {
                StaticDeclarations.textToSpeech = new TextToSpeech(this.getApplicationContext(), this);
            }
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (StaticDeclarations.userInfoPrefs == null) {
                StaticDeclarations.userInfoPrefs = getSharedPreferences("CUSTOMER_DATA_PREF", Context.MODE_PRIVATE);
            }
            // Wi-Fi is turned on at startup whenever it is off.
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            StaticDeclarations.vehicleAffiliate = AppSharedPreferences.getAffiliateID(this);

            // Must run after homeFragment is found above, since it reads that fragment's icon
            // list; if the fragment were missing, the outer catch would take over.
            inquiryRequired();

            PIM_ID = AppSharedPreferences.getPIM_ID(this);
            // Server URL, device id and driver id are copied from saved preferences into static
            // fields once per onCreate.
            AppConstants.SERVER_URL = AppSharedPreferences.getServerURL(this);
            StaticDeclarations.DIM_IMEI = AppSharedPreferences.getDeviceID(this);
            StaticDeclarations.DRIVER_ID = AppSharedPreferences.getDriverID(this);

            StaticDeclarations.isCompanyProperty = AppSharedPreferences.isCompanyProperty(this);
            // Data usage is loaded from preferences only if this instance has not loaded it yet.
            if (internetDataUsage == null) {
                internetDataUsage = AppSharedPreferences.getCurrentDataUsage(this);
            }

            getResources().getDisplayMetrics();

            startAppStatusReporter();

            try {
                if (fetchGeneralSettingsTimerTask != null) {
                    fetchGeneralSettingsTimerTask.cancel();
                    fetchGeneralSettingsTimer.purge();
                }
                fetchGeneralSettingsTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        fetchGeneralSettings();
                    }
                };
                // First fetch after 10 000 ms, then every 120 000 ms (two minutes); at a fixed
                // rate, runs that were delayed catch up.
                fetchGeneralSettingsTimer.scheduleAtFixedRate(fetchGeneralSettingsTimerTask, 10000L, 120000L);
            } catch (Exception e) {
                String errorMsg = "[Exception in MainActivity:fetchGeneralSettingsTimerTask] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errorMsg + "\n");
                StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
            }

            StaticFunctions.WriteinLogFile("BannerStatus", "sendMessageToBannerApp called from MainActivity onCreate\n");

            requestMultiplePermissionsAndContinue();

        } catch (Exception e) {
            String errorMsg = "[Exception in MainActivity:onCreate;] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }


        /*
         * =================================================================================
         * | PIM_DIM connection monitor task
         * =================================================================================
         */
        try {
            // Cancels an earlier instance's status task so only one status loop runs at a time.
            if (appStatusUpdateTimerTask != null) {
                appStatusUpdateTimerTask.cancel();
                appStatusUpdateTimer.purge();
            }

            appStatusUpdateTimerTask = new TimerTask() {
                @Override
                public void run() {

                    pimStatusUpdate();

                    try {
                        // Reads the confirmation number saved from a notification; GLOBAL_CONTEXT
                        // is used because this runs on the timer thread.
                        String notificationReceivedConfirmationNumber = AppSharedPreferences.getConfirmationNumber(StaticDeclarations.GLOBAL_CONTEXT);
                        // A saved payment request is resent only when there is no trip or the
                        // trip's confirmation number differs, ignoring case; "A1" against "a1"
                        // counts as the same and sends nothing.
                        if (StaticDeclarations.tripData == null || !StaticDeclarations.tripData.getConfirmationNumber().equalsIgnoreCase(notificationReceivedConfirmationNumber)) {
                            Map sdPerformPaymentRequestParams = AppSharedPreferences.getSDPerformPaymentRequest(StaticDeclarations.GLOBAL_CONTEXT);

                            // Only a non-empty saved parameter map is posted; null or empty means
                            // nothing is pending.
                            if (sdPerformPaymentRequestParams != null && sdPerformPaymentRequestParams.size() > 0) {
                                StaticFunctions.showToast("PERFORM_PAYMENT " + sdPerformPaymentRequestParams, Toast.LENGTH_LONG);
                                mHttpRequest.postHttp(StaticClasses.APIs.PERFORM_PAYMENT, sdPerformPaymentRequestParams, false, 3);
                            }
                        }
                    } catch (Exception e) {
                        String errorMsg = "[Exception in MainActivity: Send Pending Payment ] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", errorMsg + "\n");
                    }
                }
            };
            // First run after 10 s, then every 30 s.
            appStatusUpdateTimer.scheduleAtFixedRate(appStatusUpdateTimerTask, 10000, 30000);

            if (systemBarVisibilityTimerTask != null) {
                systemBarVisibilityTimerTask.cancel();
                systemBarVisibilityTimer.purge();
            }
            // While lock mode is on, this keeps pulling the app's task to the front and hiding the
            // system bar, except while the status message starts with the localized "downloading
            // file" text.
            systemBarVisibilityTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE &&
                            !BackSeatStatus.statusMsg.startsWith(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.downloadingFile))) {

                        if (activityManager != null) {
                            activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                            StaticFunctions.hideSystemBar(MainActivity.this);
                        }
                    }
                }
            };
            // Starts after 500 ms and repeats every 300 ms, so the app returns to the front within
            // about a third of a second.
            systemBarVisibilityTimer.scheduleAtFixedRate(systemBarVisibilityTimerTask, 500, 300);
        } catch (Exception e) {
            String errorMsg = "[Exception in MainActivity:onCreate:retrieveTripData] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errorMsg + "\n");
        }

        // Sits outside the try blocks, so the saved trip is restored even when earlier setup
        // threw; the label records which fragment was in view for the load.
        StaticDeclarations.tripData = AppSharedPreferences.retrieveTripData(this, "MainActivity OnCreate: " + StaticDeclarations.fragmentInView);
    }

    /**
     * Sets initialInquiryNeeded from homeFragment's payment icons: an empty list gives true, any
     * icon id "3", "4", "5" or "6" (ignoring case) gives true, and any other non-empty list gives
     * false. Example: ids ["1","4"] clear the flag at the start, then i=1 matches "4" and sets it
     * back to true; ["1","2"] leave it false.
     */
    public void inquiryRequired() {
        ArrayList<PaymentIcons> paymentIconInfoList = homeFragment.paymentIconInfoList;
        // The flag is cleared first and set again only by a match, so the result depends only on
        // the current list, not on the previous value.
        if (paymentIconInfoList.size() != 0) {
            initialInquiryNeeded = false;
            // The loop stops at the first matching id; later icons cannot change the result once
            // it is true.
            for (int i = 0; i <= paymentIconInfoList.size() - 1; i++) {
                if (paymentIconInfoList
                        .get(i)
                        .getIconID()
                        .equalsIgnoreCase("3")) {
                    initialInquiryNeeded = true;
                    break;
                }
                if (paymentIconInfoList
                        .get(i)
                        .getIconID()
                        .equalsIgnoreCase("4")) {
                    initialInquiryNeeded = true;
                    break;
                }
                if (paymentIconInfoList
                        .get(i)
                        .getIconID()
                        .equalsIgnoreCase("5")) {
                    initialInquiryNeeded = true;
                    break;
                }
                if (paymentIconInfoList
                        .get(i)
                        .getIconID()
                        .equalsIgnoreCase("6")) {
                    initialInquiryNeeded = true;
                    break;
                }
            }
        } else {
            // With no icons loaded, an inquiry is assumed to be needed.
            initialInquiryNeeded = true;
        }
    }

    /*
     * Drives the back-seat payment activity's startup, kiosk lock and shutdown. startApp chooses the
     * first screen from the saved vehicle number, the trip data and the trip state, asks the DIM for
     * the trip status, then schedules the lock-mode, kiosk-check and fragment-resume work. That work
     * runs on Timer threads and Handler posts that share static StaticDeclarations flags such as
     * PUT_DEVICE_IN_LOCK_MODE, IS_SWIPER_READY and fragmentInView. appKioskMode and
     * addOrRemoveAppRestrictions use the device policy manager to enter or leave lock-task mode, and
     * killMainActivity cancels the scheduled work, removes the fragments, stops speech and media, and
     * finishes the task.
     */
    /**
     * Activity that also acts as the listener for the meter, swiper, USB service, speech and
     * card-reader callbacks. Most of its work is wrapped in try/catch blocks that write the exception
     * text to the "MainActivity" log file, and sometimes show it as a toast, so one failing step never
     * crashes the screen.
     */

    /**
     * Tears down in a fixed order: pending UI callbacks, then timer tasks, fragments, speech and
     * media, and last the task itself. Each timer is purged after its task is cancelled, so the
     * cancelled entry leaves the timer's queue while the Timer stays usable.
     */
    public void killMainActivity() {

        try {

            if (resumeFragmentHandler != null && resumeFragmentsRunnable != null) {

                resumeFragmentHandler.removeCallbacks(resumeFragmentsRunnable);
            }
            if (ingenicoBatteryTimerTask != null) {
                ingenicoBatteryTimerTask.cancel();
                ingenicoBatteryTimer.purge();
            }
            if (bannerApplicationTimerTask != null) {
                bannerApplicationTimerTask.cancel();
                bannerApplicationTimer.purge();
            }
            if (checkKisokModeTimerTask != null) {
                checkKisokModeTimerTask.cancel();
                checkKisokModeScheduler.purge();
            }
            if (fetchGeneralSettingsTimerTask != null) {
                fetchGeneralSettingsTimerTask.cancel();
                fetchGeneralSettingsTimer.purge();
            }
            if (retryPClSwiperConnectivityTimerTask != null) {
                retryPClSwiperConnectivityTimerTask.cancel();
                retryPClSwiperConnectivityScheduler.purge();
            }

            if (appStatusUpdateTimerTask != null) {
                appStatusUpdateTimerTask.cancel();
                appStatusUpdateTimer.purge();
            }
            // Removes all five fragments in one transaction. commitNow applies it at once, before
            // finishAndRemoveTask runs. The references are nulled only if that commit succeeds.
            if (fragmentManager != null) {
                try {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (homeFragment != null) {
                        fragmentTransaction.remove(homeFragment);
                    }
                    if (cardTypeFragment != null) {
                        fragmentTransaction.remove(cardTypeFragment);
                    }
                    if (tripdetailFragment != null) {
                        fragmentTransaction.remove(tripdetailFragment);
                    }
                    if (tripPaymentFragment != null) {
                        fragmentTransaction.remove(tripPaymentFragment);
                    }
                    if (driverInfoFragment != null) {
                        fragmentTransaction.remove(driverInfoFragment);
                    }


                    fragmentTransaction.commitNow();
                    homeFragment = null;
                    driverInfoFragment = null;
                    cardTypeFragment = null;
                    tripdetailFragment = null;
                    tripPaymentFragment = null;


                } catch (Exception e) {
                    String msg = "[Exception in MainActivity:killMainActivity:fragments] \n" +
                            "[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
                    StaticFunctions.WriteinLogFile("LauncherActivity", "LauncherActivity:killMainActivity:fragments" + msg);

                }
            }
            // The pending speech runnable is removed before the engine is shut down, so it cannot
            // run against a stopped engine.
            if (StaticFunctions.textToSpeechHandler != null && StaticFunctions.textToSpeechRunnable != null) {
                StaticFunctions.textToSpeechHandler.removeCallbacks(StaticFunctions.textToSpeechRunnable);
            }
            if (StaticDeclarations.textToSpeech != null) {
                StaticDeclarations.textToSpeech.stop();
                StaticDeclarations.textToSpeech.shutdown();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Cleared even when the engine was already null, so later code sees that no speech
            // engine exists.
            StaticDeclarations.textToSpeech = null;
            StaticFunctions.WriteinLogFile("MainActivity", "Killing duplicate activity\n");
            StaticFunctions.WriteinLogFile("LauncherActivity", "LauncherActivity:killMainActivity");
            // Finishes the statically held instance and removes its task from recents.
            mainActivity.finishAndRemoveTask();
        } catch (Exception e) {
            String msg = "[Exception in MainActivity:killMainActivity] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("LauncherActivity", "LauncherActivity:killMainActivity" + msg);
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
        }
    }


    /**
     * Shows a toast if the app is already device owner. Otherwise it runs a dpm set-device-owner
     * shell command naming MyAdminReceiver as the admin component. Any failure is only logged.
     */
    private void makeDeviceOwner() {
        try {
            if (StaticDeclarations.devicePolicyManager.isDeviceOwnerApp("ralleren.backseat.orange")) {
                StaticFunctions.showToast("Now You are Device owner", Toast.LENGTH_SHORT);
            } else {
                ShellUtils.execCommand(new String[]{"dpm set-device-owner ralleren.backseat.orange/" + MyAdminReceiver.class.getName()}, true);
            }
        } catch (Exception e) {

            String msg = "[Exception in MainActivity:makeDeviceOwner] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
        }
    }

    private void startApp() {
        try {

            if (AppSharedPreferences.getVehicleNo(MainActivity.this).isEmpty()) {
                vehicleInputDialog();
            } else if (!StaticDeclarations.fragmentInView.equalsIgnoreCase("Bluetooth Screen")) {
                // Skipped while "Bluetooth Screen" is in view, so pairing is not interrupted by a
                // handshake or a screen change.
                handShake();
                if (showPaymentView) {
                    handleTimeOFF();
                    // Reaches tripdetailFragment directly, so that fragment must already exist
                    // before startApp runs.
                    tripdetailFragment.updateTripDetail();
                } else {
                    if (StaticDeclarations.tripData != null && (!tripState.equalsIgnoreCase("DROPPED") || !StaticDeclarations.tripData.getTripPayStatus().equals("2"))) {
                        handleMeterON();
                        tripdetailFragment.updateTripDetail();

                    } else {
                        showFragment(HomeFragment.TAG);
                    }
                }

                syncTripStateWithDIM();


            }

            // These two run on every path, including the vehicle-number dialog path, so lock mode
            // and fragment resume are always scheduled.
            enableLockModeAfterRestart();
            resumeFragment();
        } catch (Exception e) {
            String msg = "[Exception in MainActivity:startApp:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
        }

    }

    /**
     * If mainActivityHandler is null, the post throws. The exception is caught and shown, and the
     * kiosk check and connectivity calls below are then skipped.
     */
    private void enableLockModeAfterRestart() {
        try {
            // After 40 seconds, lock the screen once the swiper is ready (USB meter only)
            restartRunnable = () -> {
                if (StaticDeclarations.bUSBMeter) {
                    // Copies the swiper-ready flag at the moment the timer fires, so lock mode is
                    // turned on only if the swiper became ready within those 40 seconds.
                    StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE = StaticDeclarations.IS_SWIPER_READY;
                    StaticFunctions.WriteinLogFile("PIMLockStatus", "Screen Locked when start app Timer Elapsed\n");
                }

                StaticFunctions.showToast("enableLockModeAfterRestart", Toast.LENGTH_SHORT);
                // Removes any other pending copy of this runnable, so a fresh post made by a later
                // restart is dropped.
                mainActivityHandler.removeCallbacks(restartRunnable);
            };

            mainActivityHandler.postDelayed(restartRunnable, 40000);
            checkLockTaskMode();
            ingenicoConnectivity();
        } catch (Exception e) {

            String msg = "[Exception in MainActivity:enableLockModeAfterRestart:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
        }
    }


    /**
     * After a 5-second delay, shows the fragment again that fragmentInView still names. Any other
     * value of fragmentInView, including the trip-detail screen, leaves the UI as it is.
     */
    private void resumeFragment() {
        resumeFragmentsRunnable = () -> {
            try {
                if (StaticDeclarations.fragmentInView.equalsIgnoreCase(HomeFragment.TAG)) {
                    showFragment(HomeFragment.TAG);
                } else if (initialInquiryNeeded && StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG)) {
                    showFragment(CardTypeFragment.TAG);
                } else if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                    showFragment(TripPaymentFragment.TAG);
                } else if (StaticDeclarations.fragmentInView.equalsIgnoreCase(DriverInfoFragment.TAG)) {
                    showFragment(DriverInfoFragment.TAG);
                }
            } catch (Exception e) {
                String msg = "[Exception in MainActivity:resumeFragment:] \n" +
                        "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
                StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
            }

        };

        resumeFragmentHandler.postDelayed(resumeFragmentsRunnable, 5000);
    }

    /**
     * Runs only when saved trip data exists. If the DIM address or the service messenger is not
     * ready yet, it schedules itself again 1.5 seconds later, and keeps doing so until both are
     * present.
     */
    private void syncTripStateWithDIM() {
        try {
            if (AppSharedPreferences.retrieveTripData(MainActivity.this, "MainActivity OnCreate: " + StaticDeclarations.fragmentInView) != null) {

                if (AppConstants.ITC_DIM_ADDRESS != null && backseatServiceMessenger != null) {
                    // Ask the DIM for the current trip status (message type 3017)
                    JSONObject msgObj = new JSONObject();
                    msgObj.put("MessageType", MsgType.SEND_SYN_TRIP_STATUS_TO_DIM);
                    Message message = Message.obtain();
                    // The same type is placed in both what and the JSON payload, so the service
                    // can route on either.
                    message.what = MsgType.SEND_SYN_TRIP_STATUS_TO_DIM;
                    message.obj = msgObj.toString();
                    backseatServiceMessenger.send(message);
                } else {
                    // Cancels any pending retry first, so at most one retry is ever queued.
                    if (retrySyncTripStatusTimerTask != null) {
                        retrySyncTripStatusTimerTask.cancel();
                        retrySyncTripStatusTimerTask = null;
                        retrySyncTripStatusScheduler.purge();
                    }
                    retrySyncTripStatusTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread, not the main thread.
                            syncTripStateWithDIM();
                        }
                    };
                    retrySyncTripStatusScheduler.schedule(retrySyncTripStatusTimerTask, 1500);
                }

            }
        } catch (Exception e) {
            String msg = "[Exception in MainActivity:syncTripStateWithDIM] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
        }
    }

    /**
     * Hides the system bar when no USB meter is used, when tunnel Bluetooth info is saved, or when
     * the lock flag is set. On API 23 and above, disableBar is called only if the overlay
     * permission has been granted. Below 23, it is always called.
     */
    public void fullLockMode() {

        try {
            if (!StaticDeclarations.bUSBMeter || !AppSharedPreferences.getTunnelBluetoothInfo(this).isEmpty() || StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE) {
                StaticFunctions.hideSystemBar(StaticDeclarations.GLOBAL_CONTEXT);
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.canDrawOverlays(StaticDeclarations.GLOBAL_CONTEXT)) {
                        //Devices supporting M and above with overlay permission granted
                        disableBar(48);

                    }
                } else {
                    //Devices supporting L and below
                    disableBar(48);
                }
            }

        } catch (Exception e) {
            String msg = "[Exception in MainActivity:fullLockMode:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, Toast.LENGTH_LONG);

        }
    }

    /**
     * Adds or clears the same four user restrictions, depending on remove. An exception for one
     * restriction skips the rest, and the method only logs it.
     */
    private void addOrRemoveAppRestrictions(boolean remove) {
        try {

            String[] userResMessage = {
                    UserManager.DISALLOW_SAFE_BOOT,
                    UserManager.DISALLOW_FACTORY_RESET, UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA,
                    UserManager.DISALLOW_ADD_USER};


            for (String Usermessage : userResMessage) {
                if (remove) {
                    StaticDeclarations.devicePolicyManager.clearUserRestriction(
                            StaticDeclarations.componentName, Usermessage);
                } else {
                    StaticDeclarations.devicePolicyManager.addUserRestriction(
                            StaticDeclarations.componentName, Usermessage);
                }
            }

        } catch (Exception e) {

            String msg = "[Exception in MainActivity:addOrRemoveAppRestrictions:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
        }
    }


    /**
     * Acts only when the admin component is active and the app is device owner; otherwise it shows
     * a toast and does nothing else. The lock-task allow-list is reset on every call, before
     * either starting or stopping kiosk mode.
     */
    public void appKioskMode(boolean startKiosk) {

        try {
            if (StaticDeclarations.devicePolicyManager.isAdminActive(StaticDeclarations.componentName)) {
                if (StaticDeclarations.devicePolicyManager.isDeviceOwnerApp("ralleren.backseat.orange")) {


                    // Clearing this flag lets the periodic check in checkLockTaskMode call
                    // makeDeviceOwner again.
                    StaticDeclarations.isAccountRemovalRequired = false;


                    // Only these two packages may run in lock-task mode, which keeps the system UI
                    // usable while the app is pinned.
                    String[] packages = {"ralleren.backseat.orange", "com.android.systemui"};
                    StaticDeclarations.devicePolicyManager.setLockTaskPackages(StaticDeclarations.componentName, packages);

                    if (startKiosk) {

                        if (StaticDeclarations.devicePolicyManager.isLockTaskPermitted("ralleren.backseat.orange")) {

                            // STARTED already covers RESUMED, so the effective rule is that lock
                            // task is attempted only while the activity is at least started.
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) ||
                                    getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                try {
                                    // If startLockTask throws, the restrictions below are not
                                    // added. The failure goes only to logcat, and the next
                                    // periodic check tries again.
                                    startLockTask();
                                    addOrRemoveAppRestrictions(false);

                                } catch (Exception e) {

                                    e.printStackTrace();
                                    Log.d("SVC0", "Was not in foreground yet, try again..");
                                }
                            }

                        } else {
                            StaticFunctions.showToast("Kiosk not permitted", Toast.LENGTH_LONG);
                        }
                    } else {
                        try {
                            stopLockTask();
                            // Stops being the home launcher. For devices that are not company
                            // property, it also lifts the restrictions and gives up admin and
                            // owner rights.
                            makePIMHomeLauncher(false);
                            if (!StaticDeclarations.isCompanyProperty) {
                                addOrRemoveAppRestrictions(true);
                                StaticDeclarations.devicePolicyManager.removeActiveAdmin(StaticDeclarations.componentName);
                                StaticDeclarations.devicePolicyManager.clearDeviceOwnerApp("ralleren.backseat.orange");
                            }
                        } catch (SecurityException e) {
                            // On a SecurityException, lock task is briefly entered and then left
                            // again, so the activity ends outside lock-task mode.
                            startLockTask();
                            stopLockTask();

                        } catch (Exception e) {
                            String msg = "[Exception in MainActivity:appKioskMode:stop and remove owner rights] \n" +
                                    "[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
                        }
                    }
                } else {
                    StaticFunctions.showToast("You are not device owner", Toast.LENGTH_LONG);
                }
            } else {
                StaticFunctions.showToast("No, Active Admin", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {

            String msg = "[Exception in MainActivity:appKioskMode:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
        }
    }


    /**
     * Replaces any earlier kiosk check, then runs the check on the scheduler thread 7 seconds from
     * now and every 10 seconds after that. It does nothing unless the device is company property,
     * is rooted and the swiper is ready.
     */
    private void checkLockTaskMode() {
        if (checkKisokModeTimerTask != null) {
            checkKisokModeTimerTask.cancel();
            checkKisokModeScheduler.purge();
        }
        checkKisokModeTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (StaticDeclarations.isCompanyProperty && Utils.isDeviceRooted() && StaticDeclarations.IS_SWIPER_READY) {
                        boolean isKioskEnabled = StaticDeclarations.devicePolicyManager.isAdminActive(StaticDeclarations.componentName);
                        boolean isAppAdmin = false;
                        if (isKioskEnabled) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // API 23 and above report a lock-task state, and only
                                // LOCK_TASK_MODE_LOCKED counts as locked. Older levels use the
                                // boolean isInLockTaskMode.
                                if (activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_LOCKED) {
                                    isAppAdmin = true;
                                }
                            } else {
                                isAppAdmin = activityManager.isInLockTaskMode();
                            }
                            // Each repair step below is skipped while isManualUnlock is set, so an
                            // operator's manual unlock is not undone by the next check.
                            if (!isManualUnlock && !StaticDeclarations.devicePolicyManager.isDeviceOwnerApp("ralleren.backseat.orange") && !StaticDeclarations.isAccountRemovalRequired) {
                                makeDeviceOwner();
                            }
                            if (!isManualUnlock && !isAppAdmin) {
                                appKioskMode(true);
                            }
                            if (!isManualUnlock && !StaticFunctions.checkLauncherApp(MainActivity.this).contains("ralleren.backseat.orange")) {
                                makePIMHomeLauncher(true);
                            }

                        } else {
                            // When the admin component is not active, the check only runs a dpm
                            // set-active-admin command. The kiosk steps then wait for a later
                            // check that finds the admin active.
                            ShellUtils.execCommand(new String[]{"dpm set-active-admin ralleren.backseat.orange/" + MyAdminReceiver.class.getName()}, true);

                        }

                    }
                } catch (Exception e) {
                    String msg = "[Exception in MainActivity:checkLockTaskMode:] \n" +
                            "[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
                }
            }

        };
        checkKisokModeScheduler.scheduleAtFixedRate(checkKisokModeTimerTask, 7000, 10000);
    }

    /**
     * Hides the system bar and, in lock mode, brings the task back to front after a user leave hint.
     *
     * @param hasFocus whether the window now has focus.
     **/
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            super.onWindowFocusChanged(hasFocus);
            StaticFunctions.hideSystemBar(this);
            // Lock handling is skipped while the status message starts with the downloading-file
            // text, so a download is not interrupted by pulling the task to the front.
            if (StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE &&
                    !BackSeatStatus.statusMsg.startsWith(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.downloadingFile))) {
                if (activityManager != null && isUserLeaveHintCalled) {
                    activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                }
                // Cleared even when activityManager is null or the task was not moved, so a stale
                // leave hint never triggers a later move.
                isUserLeaveHintCalled = false;

                Log.d("LockMode", "onWindowFocusChanged");
            }

        } catch (Exception e) {
            String msg = "[Exception in MainActivity:onWindowFocusChanged:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
        }

    }

    /*
     * Hosts the app's main screen helpers: custom toasts and dialogs, prompts for overlay,
     * write-settings and device-admin permissions, overlay views that cover the top and bottom screen
     * edges, and the requests that report to and pull from the web. Each web call builds a string map
     * and hands it to mHttpRequest.postHttp with a numeric request code. Location fields, the
     * BackSeatStatus flags and StaticDeclarations values are read when a report is built, so they must
     * be current before pimStatusUpdate or registerApp runs. Almost every method catches its own
     * exceptions and logs them through StaticFunctions.WriteinLogFile rather than rethrowing.
     */

    /**
     * Posts to the UI thread, so worker threads can call it. Any negative imageResourceID hides
     * the image, and isError paints the text background red. Failures are logged and the toast is
     * skipped.
     */
    public void showCustomToast(final String msgToShow, final int imageResourceID, final boolean isError) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_layout_root));

                    ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
                    if (imageResourceID > -1) {
                        image.setImageResource(imageResourceID);
                    } else {
                        image.setVisibility(View.GONE);
                    }

                    TextView text = (TextView) layout.findViewById(R.id.toast_text);
                    text.setText(msgToShow);
                    if (isError) {
                        text.setBackgroundResource(R.color.mars_red);
                    }
                    // A Toast built with setView shows the inflated layout instead of plain text,
                    // centered vertically and shown for LENGTH_LONG.
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }catch (Exception e) {
                    String exception = "[Exception in MainActivity:showCustomToast;] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
                }
            }
        });

    }

    /**
     * Overlay permission
     */
    private void drawOverLayPermission() {

        try {
            // Opens the system screen for this package's overlay permission, with request code
            // 101. disableBar needs this permission, because TYPE_APPLICATION_OVERLAY windows are
            // refused without it.
            startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 101);
        } catch (Exception e) {
            String exception = "[Exception in MainActivity:drawOverLayPermission;] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
        }

    }

    private void writeSettingsPermission() {

        try {
            // ACTION_MANAGE_WRITE_SETTINGS exists from API 23 (M). On older devices nothing is
            // launched and the flag stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isWriteSettingPermissionCalled = true;
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName())), AppConstants.WRITE_SETTINGS_PERMISSION_REQUEST);
            }
        } catch (Exception e) {
            String exception = "[Exception in MainActivity:writeSettingsPermission;] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
        }

    }

    private void adminPermission() {

        try {
            // The component and policy manager go into shared statics before the prompt is
            // launched, so they are set even if the user declines admin rights.
            StaticDeclarations.componentName = new ComponentName(this, MyAdminReceiver.class);
            StaticDeclarations.devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, StaticDeclarations.componentName);
            // The explanation string is read from APP_LANGUAGE_CONTEXT, the context this class
            // uses for localized text.
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.allow_backseat_to_lock_device_when_power_is_unplugged));
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            String exception = "[Exception in MainActivity:adminPermission;] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
        }

    }

    /**
     * barType is a Gravity constant. Only TOP and BOTTOM add a view; any other value builds the
     * params and does nothing with them. Each bar's view is added once and kept in
     * StaticDeclarations, and later calls update its layout instead of adding a second window.
     */
    private void disableBar(final int barType) {

        mainActivityHandler.post(new Runnable() {
            public void run() {
                try {

                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                    // From API 26 apps must use TYPE_APPLICATION_OVERLAY for windows drawn over
                    // other apps; older releases use TYPE_SYSTEM_ERROR, which draws above the
                    // system bars.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                    params.gravity = barType;
                    // FLAG_NOT_FOCUSABLE lets key input go to the window beneath, and
                    // FLAG_LAYOUT_IN_SCREEN lets the view cover the status bar area.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    // getDimension already returns pixels, and this value is multiplied again by
                    // scaledDensity. At density 2 with font scale 1, a 20dp dimension gives 40 px
                    // from getDimension and 80 px here. The bottom bar repeats this with size15.
                    params.height = (int) (getResources().getDimension(R.dimen.size20) * getResources().getDisplayMetrics().scaledDensity);
                    params.format = PixelFormat.TRANSLUCENT;
                    if (barType == Gravity.TOP) {
                        if (StaticDeclarations.blockingViewTop == null) {
                            StaticDeclarations.blockingViewTop = new CustomViewGroup(StaticDeclarations.GLOBAL_CONTEXT);
                            StaticDeclarations.windowManager.addView(StaticDeclarations.blockingViewTop, params);
                        } else {
                            StaticDeclarations.windowManager.updateViewLayout(StaticDeclarations.blockingViewTop, params);
                        }
                    }
                    if (barType == Gravity.BOTTOM) {
                        params.height = (int) (getResources().getDimension(R.dimen.size15) * getResources().getDisplayMetrics().scaledDensity);
                        if (StaticDeclarations.blockingViewBottom == null) {
                            StaticDeclarations.blockingViewBottom = new CustomViewGroup(StaticDeclarations.GLOBAL_CONTEXT);
                            StaticDeclarations.windowManager.addView(StaticDeclarations.blockingViewBottom, params);
                        } else {
                            StaticDeclarations.windowManager.updateViewLayout(StaticDeclarations.blockingViewBottom, params);
                        }
                    }
                } catch (Exception e) {
                    String exception = "[Exception in MainActivity:disableBar;] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
                    StaticFunctions.showToast(exception, Toast.LENGTH_LONG);
                    // Clearing both references makes the next call create and add fresh views
                    // instead of updating ones that may not be attached.
                    StaticDeclarations.blockingViewTop = null;
                    StaticDeclarations.blockingViewBottom = null;
                }
            }
        });
    }

    /**
     * Pull general settings to configure App features.
     */
    public void fetchGeneralSettings() {

        // MsgTag is the current time in milliseconds, so each request carries a new tag. The
        // device ID here comes from GLOBAL_CONTEXT, while the other calls pass the activity.
        try {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("MsgTag", String.valueOf(System.currentTimeMillis()));
            mParams.put("DeviceNum", StaticFunctions.getDeviceID(StaticDeclarations.GLOBAL_CONTEXT));
            mHttpRequest.postHttp(StaticClasses.APIs.GET_FETCH_GENERAL_SETTINGS, mParams, false, 0);
        } catch (Exception e) {
            String exception = "[Exception in MainActivity:fetchGeneralSettings:] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
            StaticFunctions.showToast(exception, Toast.LENGTH_LONG);
        }
    }

    /**
     * Perform HandShake with WEB.
     */
    public void handShake() {
        // Sends the MsgTag, device number and a fixed app version string under request code 28.
        // Any exception is logged and shown as a toast.
        try {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("MsgTag", String.valueOf(System.currentTimeMillis()));
            mParams.put("DeviceNum", StaticFunctions.getDeviceID(MainActivity.this));
            mParams.put("PIMAppVersion", "8.2.8");
            mHttpRequest.postHttp(StaticClasses.APIs.PIMHandShake, mParams, false, 1);
        } catch (Exception e) {
            String exception = "[Exception in MainActivity:handShake] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
            StaticFunctions.showToast(exception, Toast.LENGTH_LONG);
        }
    }

    /**
     * Register App with WEB.
     */
    public void registerApp() {

        // Sends the device, driver, vehicle and last known location under request code 29. Model
        // joins the Android release and Build.DISPLAY with " - ", and BannerAppVersion is always
        // sent empty.
        try {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("MsgTag", String.valueOf(System.currentTimeMillis()));
            mParams.put("DeviceNum", StaticFunctions.getDeviceID(MainActivity.this));
            mParams.put("Status", "ONLINE");
            mParams.put("Model", Build.VERSION.RELEASE + " - " + Build.DISPLAY);
            mParams.put("PIMAppVersion", "8.2.8");
            mParams.put("BannerAppVersion", "");
            mParams.put("DriverNumber", StaticDeclarations.DRIVER_ID);
            mParams.put("VehicleNumber", AppSharedPreferences.getVehicleNo(MainActivity.this));
            mParams.put("CurrentLocation", currentAddress);
            mParams.put("CurrentLocationLat", String.valueOf(currentLatitude));
            mParams.put("CurrentLocationLong", String.valueOf(currentLongitude));
            mHttpRequest.postHttp(StaticClasses.APIs.PIMRegister, mParams, false, 3);
        } catch (Exception e) {
            String exception = "[Exception in MainActivity:registerApp] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
            StaticFunctions.showToast(exception, Toast.LENGTH_LONG);
        }
    }

    /**
     * Send Pim status to the WEB.
     */
    public void pimStatusUpdate() {
        // The inner try keeps a failure in the data-usage step from stopping the status report
        // below.
        try {
            try {
                long downloadSpeed = TrafficStats.getTotalRxBytes();
                long uploadSpeed = TrafficStats.getTotalTxBytes();
                // Both values are byte totals since boot, not speeds. TrafficStats returns
                // UNSUPPORTED when the device cannot count them, and networkUsage is called only
                // when both totals are available.
                if (downloadSpeed == TrafficStats.UNSUPPORTED || uploadSpeed == TrafficStats.UNSUPPORTED) {
                    StaticFunctions.WriteinLogFile("DataUsage", "Your device does not support traffic stat monitoring.\n");
                } else {
                    networkUsage();
                }
            } catch (Exception e) {
                String exception = "[Exception in MainActivity:pimStatusUpdate:networkUsage] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("DataUsage", exception + "\n");
            }

            // pimInternetStatus is set here, before the map is built, so IsPIMInternetConnected
            // reflects this check and not an older one.
            if (StaticFunctions.isNetworkConnected(StaticDeclarations.GLOBAL_CONTEXT)) {
                BackSeatStatus.pimInternetStatus = String.valueOf(1);
                StaticFunctions.WriteinLogFile("Network Connectivity", "Internet Available\n");
            } else {
                BackSeatStatus.pimInternetStatus = String.valueOf(0);
                StaticFunctions.WriteinLogFile("Network Connectivity", "Internet Connection Lost\n");
            }
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("MsgTag", String.valueOf(System.currentTimeMillis()));
            mParams.put("DeviceNum", StaticFunctions.getDeviceID(this));
            mParams.put("DriverNumber", StaticDeclarations.DRIVER_ID);
            mParams.put("VehicleNumber", AppSharedPreferences.getVehicleNo(this));
            mParams.put("CurrentLocation", currentAddress);
            mParams.put("CurrentLocationLat", String.valueOf(currentLatitude));
            mParams.put("CurrentLocationLong", String.valueOf(currentLongitude));
            mParams.put("Status", BackSeatStatus.statusMsg); // Status Msg
            // The status flags are kept as "1" or "0" strings, and equals("1") turns them into
            // "true" or "false" text. If ingenicoConnectivityStatus is "1" the value is "true";
            // "0" or any other string gives "false". A null flag throws, the outer catch logs it,
            // and no report is sent.
            mParams.put("IsIngenicoConnected", String.valueOf(BackSeatStatus.ingenicoConnectivityStatus.equals(String.valueOf(1))));
            mParams.put("IsIngenicoLogined", String.valueOf(BackSeatStatus.isIngenicoLoggedIn.equals(String.valueOf(1))));
            mParams.put("IsPIMInternetConnected", String.valueOf(BackSeatStatus.pimInternetStatus.equals(String.valueOf(1))));
            // The meter and Bluetooth tunnel keys are added only when bUSBMeter is set, so the web
            // gets them only from meter-equipped units.
            if (StaticDeclarations.bUSBMeter) {
                mParams.put("IsMeterConnected", String.valueOf(BackSeatStatus.isMeterConnected.equals(String.valueOf(1))));
                mParams.put("IsPIMBluetoothConnected", String.valueOf(BackSeatStatus.isTunnelConnected.equals(1)));
            }
            mParams.put("IsDIMConnected", String.valueOf(BackSeatStatus.bluetoothConnectivityStatus.equals(1)));

            mParams.put("IngenicoBatteryLevel", String.valueOf(BackSeatStatus.ingenicoBatteryLevel));
            mParams.put("PIMBatteryLevel", String.valueOf(BackSeatStatus.pimBatteryLevel));

            mParams.put("AppVersion", "8.2.8");
            mParams.put("PushNRegistrationID", Backseat.FCM_ID);
            mParams.put("Model", Build.VERSION.RELEASE + " - " + Build.DISPLAY);
            // Locale.US keeps a dot as the decimal separator whatever the device locale; for
            // example 12.345 becomes "12.35".
            mParams.put("DataUsage", internetDataUsage != null ? String.format(Locale.US, "%.2f", internetDataUsage.getTotalDataUsage()) : "0.00");
            mParams.put("AppType", "PIM");
            mHttpRequest.postHttp(StaticClasses.APIs.PIMOrBannerStatusUpdate, mParams, false, 0);
        } catch (Exception e) {
            String exception = "[Exception in MainActivity:pimStatusUpdate:PIMOrBannerStatusUpdate] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
        }
    }



    /**
     * Fetch Credit Card Processing Companies from WEB
     */
    public void fetchCreditCardProcessingCompanies() {

        // Unlike the other calls, this one sends no MsgTag and names the vehicle key "VehicleNum".
        // It posts under request code 17.
        try {

            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("DeviceNum", StaticFunctions.getDeviceID(this));
            mParams.put("VehicleNum", AppSharedPreferences.getVehicleNo(this));
            mHttpRequest.postHttp(StaticClasses.APIs.SDGetCreditCardProcessingCompany, mParams, false, 3);

        } catch (Exception e) {
            String exception = "[Exception in MainActivity:fetchCreditCardProcessingCompanies] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
            StaticFunctions.showToast(exception, Toast.LENGTH_LONG);
        }
    }

    /**
     * Launch dialog to pull vehicle input from driver
     */
    private void vehicleInputDialog() {

        try {
            // The dialog cannot be cancelled, so it stays until a non-empty vehicle number is
            // entered. An empty entry reports an error through callBackExceptionListener and
            // leaves the dialog open.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_vehicle);
            dialog.setCancelable(false);
            final Button btnOk = (Button) dialog.findViewById(R.id.dialog_vehicle_info_btn_ok);
            final TextView etVehicleNumber = (TextView) dialog.findViewById(R.id.tv_Vehicle_Number);
            dialog.show();

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // inputMethodManager must be set before this; if it is null the catch
                        // shows a toast and the dialog stays open.
                        inputMethodManager.hideSoftInputFromWindow(btnOk.getWindowToken(), 0);
                        String vehicleNumber = etVehicleNumber.getText().toString();
                        if (vehicleNumber.isEmpty()) {
                            callBackExceptionListener(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.you_must_enter_vehicle_number));
                        } else {
                            // The number is saved before getAffiliates and checkLockTaskMode run.
                            // If no Wi-Fi name is stored yet, the name defaults to the vehicle
                            // number and the password to "vehicle" plus it; for example, "1234"
                            // gives "vehicle1234".
                            AppSharedPreferences.setVehicleNo(MainActivity.this, vehicleNumber);

                            getAffiliates();

                            if (AppSharedPreferences.getWifiName(MainActivity.this).equalsIgnoreCase("")) {
                                AppSharedPreferences.setWifiName(MainActivity.this, vehicleNumber);
                                AppSharedPreferences.setWifiPassword(MainActivity.this, "vehicle" + vehicleNumber);
                            }
                            dialog.dismiss();
                            checkLockTaskMode();

                        }
                    } catch (Exception e) {
                        String exception = "[Exception in MainActivity:vehicleInputDialog] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
                        StaticFunctions.showToast(exception, Toast.LENGTH_LONG);
                    }
                }
            });

        } catch (Exception e) {
            String exception = "[Exception in MainActivity:vehicleInputDialog OUTER ] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
            StaticFunctions.showToast(exception, Toast.LENGTH_LONG);
        }
    }

    public void getAffiliates() {

        try {
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("FamilyID", "8");
            // Failures are only logged here, with no toast as in the other fetch methods.
            mHttpRequest.postHttp(StaticClasses.APIs.GET_AFFILIATES, mParams, false, 3);
        } catch (Exception e) {
            String exception = "[Exception in MainActivity:getAffiliates] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");

        }
    }

    /**
     * Shows a dialog with a title and message; its button can quit the app or retry the Ingenico login.
     */
    public void customDialog(final String title, final String msgToShow, final boolean isCancellable, boolean isQuitAppCalled, final boolean isRetryingLogin) {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setCancelable(isCancellable);
            final Button button = (Button) dialog.findViewById(R.id.btnOkay);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.custom_view_title);
            TextView tvMessageBody = (TextView) dialog.findViewById(R.id.tvMsg);
            tvTitle.setText(title);
            tvMessageBody.setText(msgToShow);
            dialog.show();
            button.setOnClickListener((v -> {

                if (isQuitAppCalled) {
                    quitAppTimerCall(1000);
                } else {
                    if (isRetryingLogin) {
                        if (!AppSharedPreferences.getVehicleNo(MainActivity.this).isEmpty()) {
                            if (retryIngenicoLoginTimerTask != null) {
                                retryIngenicoLoginTimerTask.cancel();
                                retryIngenicoLoginTimer.purge();
                            }
                            retryIngenicoLoginTimerTask = new TimerTask() {
                                public void run() {
                                    // Cancelling a task that is already running does not stop it;
                                    // it stops any further runs, and purge then drops cancelled
                                    // tasks from the timer's queue.
                                    if (retryIngenicoLoginTimerTask != null) {
                                        retryIngenicoLoginTimerTask.cancel();
                                        retryIngenicoLoginTimer.purge();
                                    }
                                    StaticDeclarations.ingenicoSdk.doLogin();
                                }
                            };
                            retryIngenicoLoginTimer.schedule(retryIngenicoLoginTimerTask, 10000);
                        }
                    }
                }
                dialog.dismiss();

            }));

        } catch (Exception e) {
            String exception = "[Exception in MainActivity:customDialog] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
        }
    }

    /**
     * One Dialog instance is reused and stored in deviceSettingsAlertDialog: it is dismissed if
     * showing, created on first use with GLOBAL_CONTEXT, then given new content. Its button opens
     * the system Settings screen and closes the dialog.
     */
    public void alertMessageDialog(final String alertMessage, final boolean isCancellable) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (deviceSettingsAlertDialog != null && deviceSettingsAlertDialog.isShowing()) {
                        deviceSettingsAlertDialog.dismiss();
                    }
                    if (deviceSettingsAlertDialog == null) {
                        deviceSettingsAlertDialog = new Dialog(StaticDeclarations.GLOBAL_CONTEXT);
                    }
                    deviceSettingsAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deviceSettingsAlertDialog.setContentView(R.layout.alert_dialog);
                    deviceSettingsAlertDialog.setCancelable(isCancellable);
                    final Button button = (Button) deviceSettingsAlertDialog.findViewById(R.id.btnOkay);
                    TextView tvMessageBody = (TextView) deviceSettingsAlertDialog.findViewById(R.id.tvAlertMsg);
                    // The caller's message is followed by a newline and the localized
                    // alert_message string.
                    tvMessageBody.setText(alertMessage + "\n" + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.alert_message));
                    deviceSettingsAlertDialog.show();
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            startActivity(intent);
                            deviceSettingsAlertDialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    String exception = "[Exception in MainActivity:alertMessageDialog] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");

                }
            }
        });
    }

    /**
     * Message.obtain takes a message from the system pool, and only its what code is set, with no
     * payload. Messenger.send throws RemoteException if the target process has died, and that is
     * caught, logged and toasted.
     */
    public void sendWIFIConnectivityCall() {
        try {
            Message msgToService;
            if (backseatServiceMessenger != null) {
                msgToService = Message.obtain();
                msgToService.what = MsgType.FIND_FRONT_SEAT_WIFI_CONNECT;
                backseatServiceMessenger.send(msgToService);
            }
        } catch (Exception e) {
            String exception = "[Exception in MainActivity:sendWIFIConnectivityCall] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
            StaticFunctions.showToast(exception, Toast.LENGTH_LONG);
        }
    }

    /*
     * Hosts the back-seat screen. It starts and binds BackSeatService, registers itself with that
     * service through its Messenger, and in onDestroy tears down the USB channel, the card-reader
     * login, overlay views, speech and media. Much of its state lives in StaticDeclarations and is
     * shared with other classes, such as GLOBAL_CONTEXT, tripData, fragmentInView and the lock-mode
     * flag. In lock mode, onUserLeaveHint and onPause bring the task back to the front, and each touch
     * restarts the power-off timer and adjusts brightness. A back press either opens a quit dialog or
     * steps back in the home web view, and taps and long presses on the dialog buttons both reach
     * buttonClickEvents, with opposite flags.
     */
    /**
     * The activity implements these listener interfaces so that it can pass itself as the callback.
     * Examples are the Ingenico connection status updates, which onDestroy unregisters, and its own
     * quit dialog buttons.
     */

    /**
     * Can be called from any thread because the view work is posted to the UI thread. It acts only
     * when the language panel is visible. Outside the payment screen it first re-anchors the trip
     * summary below rlTripDetailDriverLayout, full width with wrapped height, and then hides the
     * panel.
     */
    public void hideChangeLanguageDialog(){
        try{
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(tripdetailFragment.rlChangeLanguage.getVisibility() == View.VISIBLE){
                        if(!StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)){
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.BELOW, R.id.rlTripDetailDriverLayout);
                            tripdetailFragment.rlTripSummary.setLayoutParams(params);
                        }
                        tripdetailFragment.rlChangeLanguage.setVisibility(View.GONE);
                    }
                }
            });

        }
        catch(Exception e){
            String strErrorLog = "[Exception in MainActivity:hideChangeLanguageDialog] \n"+"["+e.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
            StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
        }
    }


    /**
     * Registers this activity with BackSeatService by sending what 200002 with the activity itself
     * as obj. Nothing is sent until backseatServiceMessenger is set. removeCallbackListener sends
     * the matching 200003 from onDestroy.
     */
    private void addCallbackListener()
    {
        if(backseatServiceMessenger != null)
        {
            try
            {
                //------Forming the Message And Pass Message Details To the Back Seat Service----------
                Message msg = Message.obtain();
                msg.what = MsgType.ADD_CALLBACK_LISTENER;
                msg.obj = this;
                backseatServiceMessenger.send(msg);
            }
            catch(Exception exception)
            {
                String strErrorLog = "[Exception in MainActivity:AddCallBackListener] \n"+"["+exception.toString()+"]";
                StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
                StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Sends 200003 with the same object that addCallbackListener sent. It is skipped when the
     * messenger was never set.
     */
    private void removeCallbackListener()
    {
        if (backseatServiceMessenger != null)
        {
            try
            {
                //------Forming the Message And Pass Message Details To the Back Seat Service----------
                Message msg = Message.obtain();
                msg.what = MsgType.REMOVE_CALLBACK_LISTENER;
                msg.obj = this;
                backseatServiceMessenger.send(msg);
            }
            catch(Exception exception)
            {
                String strErrorLog = "[Exception in MainActivity:RemoveCallBackListener] \n"+"["+exception.toString()+"]";
                StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
                StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Starting the service before binding it keeps BackSeatService running after the unbind in
     * onDestroy, because a started service lives until it is stopped. The launcher check runs on
     * every call, even when the service is already bound, so each call made while another launcher
     * is selected sends a new back-office alert.
     */
    public void startService()
    {
        try
        {
            if( !isAVLServiceBound )
            {
                backseatServiceIntent = new Intent(this, BackSeatService.class);
                // This is Context.startService(Intent), not the no-argument method that encloses
                // it.
                startService(backseatServiceIntent);

                if(bindService(backseatServiceIntent, backseatServiceConnection, Context.BIND_AUTO_CREATE))
                {
                    // Successfull bind
                    isAVLServiceBound = true;
                }
                else
                {
                    StaticFunctions.showToast("Start AVLService Bound Failed in MainActivity",Toast.LENGTH_SHORT);
                    StaticFunctions.WriteinLogFile("MainActivity","Start AVLService Bound Failed in MainActivity:\n");
                }
            }

            if(!StaticFunctions.checkLauncherApp(this).contains("ralleren.backseat.orange"))
            {
                sendBackOfficeAlert("Backseat not selected as Launcher");
            }
        }
        catch(Exception e)
        {
            String strErrorLog = "[Exception in MainActivity:startService] \n"+"["+e.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
        }
    }

    /**
     * Writes tripData to shared preferences, tagged with the fragment in view, before the
     * framework saves its bundle. A null tripData is still passed to saveTripData, and the log
     * shows "trip data null" for it.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState)
    {
        try
        {
            AppSharedPreferences.saveTripData(this, StaticDeclarations.tripData, "MainActivity onSaveInstanceState: "+ StaticDeclarations.fragmentInView);
            Log.d("Backseat:", "onSaveInstanceState:saveTripData: "+ (StaticDeclarations.tripData == null ? "trip data null" : StaticDeclarations.tripData.getConfirmationNumber()));

            super.onSaveInstanceState(savedInstanceState, outPersistentState);
        }
        catch(Exception e)
        {
            String strErrorLog = "[Exception in MainActivity:onSaveInstanceState] \n"+"["+e.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
            StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onUserInteraction()
    {
        try
        {
            super.onUserInteraction();
            // The power-off countdown is reset only when pimBatteryCharging is the string "0". The
            // pending runnable is removed first and devicePowerOFFTimer then starts it again, so
            // every touch pushes the power-off back. With any other value, touches leave the timer
            // alone.
            if(BackSeatStatus.pimBatteryCharging.equalsIgnoreCase(String.valueOf(0)))
            {
                //-------------Restart the device power off timer------------
                if(StaticDeclarations.powerOFFHandler != null && StaticDeclarations.powerOFFRunnable != null)
                {
                    StaticDeclarations.powerOFFHandler.removeCallbacks(StaticDeclarations.powerOFFRunnable);
                }

                systemBroadcastReceiver.devicePowerOFFTimer();
            }

            // In lock mode the system bar is re-hidden on every touch, through GLOBAL_CONTEXT
            // rather than this activity.
            if(StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE)
            {
                StaticFunctions.hideSystemBar(StaticDeclarations.GLOBAL_CONTEXT);
            }

            //----------Screen Brightness----------
            AdjustScreenBrightness(true);
        }
        catch(Exception e)
        {
                 String strErrorLog = "[Exception in MainActivity:onUserInteraction] \n"+"["+e.toString()+"]";
                 StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
                 StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        try
        {
            // Lock mode is suspended while statusMsg starts with the downloadingFile text, so the
            // user can leave during a download. The flag is set before the task is moved, so that
            // the onPause which follows skips its own move.
            if(StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE && !BackSeatStatus.statusMsg.startsWith(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.downloadingFile)))
            {
                if(activityManager != null)
                {
                    isUserLeaveHintCalled = true;
                    ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                    am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                }
                Log.d("LockMode", "onUserLeaveHint");
            }
        }
        catch(Exception e)
        {
            String strErrorLog = "[Exception in MainActivity:onUserLeaveHint] \n"+"["+e.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
            StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
        }
        // Runs even when the lock-mode branch throws, because it sits outside the try.
        StaticDeclarations.isAppOnFront = false;
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause()
    {
        try
        {
            // Set first and outside the lock-mode check, so the pause is recorded even when lock
            // mode is off.
            StaticDeclarations.IS_APP_ON_PAUSE = true;
            //-------------Lock Mode------------
            if(StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE && !BackSeatStatus.statusMsg.startsWith(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.downloadingFile)))
            {
                if(activityManager != null)
                {
                    // Without a preceding onUserLeaveHint, the pause did not come from the user
                    // leaving, so the task is moved back here instead.
                    if(!isUserLeaveHintCalled) {
                        activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                    }
                    // Cleared every time, so that the next pause without a user-leave hint moves
                    // the task back again.
                    isUserLeaveHintCalled = false;
                    Log.d("LockMode", "onPause");
                    StaticFunctions.WriteinLogFile("MainActivity","MainActivity onPause called"+ "\n");
                }
            }

            super.onPause();
        }
        catch(Exception e)
        {
            String strErrorLog = "[Exception in MainActivity:onPause] \n"+"["+e.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
            StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onStop() {
        // Cleared here as well as in onUserLeaveHint, so any stop, not only one the user chose,
        // marks the app as no longer in front.
        StaticDeclarations.isAppOnFront = false;
        super.onStop();
        StaticFunctions.WriteinLogFile("MainActivity","MainActivity onStop called"+ "\n");
    }

    @Override
    public void onDestroy()
    {
        try
        {
            StaticFunctions.WriteinLogFile("MainActivity","MainActivity onDestroy called"+ "\n");
            //-------------Unregisters all device connection status listener-------------
            Ingenico.getInstance().device().unregisterConnectionStatusUpdates(this);

            // Lets BackSeatService drop this activity before it goes away. Each teardown step
            // below is null-checked, so an activity that never finished setting up can still be
            // destroyed.
            removeCallbackListener();

            // Has its own try so that a failed send still lets the SDK logout and the rest of the
            // cleanup run.
            try
            {
                //---Stoping USB Channel
                if(usbServiceMessenger != null)
                {
                    usbServiceMessenger.send(Message.obtain(null, 2222,this));
                }
            }
            catch (Exception exception1)
            {
                String strErrorLog = "[Exception in MainActivity:onDestroy:usbServiceMessenger] \n"+"["+exception1+"]";
                StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
                StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
            }

            //-------------IngenicoSDK LogOut---------------
            if(StaticDeclarations.ingenicoSdk != null && StaticDeclarations.ingenicoSdk.isIngenicoLogin)
            {
                StaticDeclarations.ingenicoSdk.ingenicoLogOut();
            }

            //------------Remove overlay screen view--------
            if(StaticDeclarations.blockingViewTop != null && StaticDeclarations.windowManager != null)
            {
                StaticDeclarations.windowManager.removeView(StaticDeclarations.blockingViewTop);
                // Set to null after removal so that a later check does not remove the same view
                // twice.
                StaticDeclarations.blockingViewTop = null;
            }

            if(StaticDeclarations.blockingViewBottom != null && StaticDeclarations.windowManager != null)
            {
                StaticDeclarations.windowManager.removeView(StaticDeclarations.blockingViewBottom);
                StaticDeclarations.blockingViewBottom = null;
            }

            //--------------Stop Device Power OFF Timer------
            if(StaticDeclarations.powerOFFHandler != null && StaticDeclarations.powerOFFRunnable != null)
            {
                StaticDeclarations.powerOFFHandler.removeCallbacks(StaticDeclarations.powerOFFRunnable);
            }

            //----------TTS related ----------
            if(StaticDeclarations.textToSpeech !=null)
            {
                StaticDeclarations.textToSpeech.stop();
                // Calling stop before shutdown halts any speech in progress before the engine is
                // released.
                StaticDeclarations.textToSpeech.shutdown();
            }

            if(mediaPlayer != null)
            {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if(usbServiceConnection != null)
                unbindService(usbServiceConnection);

            // BackSeatService is only unbound and keeps running because it was started. UsbService
            // is stopped explicitly below.
            if(backseatServiceConnection !=null)
                unbindService(backseatServiceConnection);

            stopService(new Intent(this, UsbService.class));

        }catch(Exception e)
        {
            String strErrorLog = "[Exception in MainActivity:onDestroy] \n"+"["+e.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
        }
        // Outside the try, so the framework's teardown always runs. A throw in any cleanup step
        // skips only the steps after it.
        super.onDestroy();
    }

    /**
     * Schedules a location settings check that asks the user to enable location
     */
    private void enableGPSRequest(final Context context)
    {
        try
        {
            // A pending check from an earlier call is cancelled and purged from the timer, so
            // repeated calls restart the one-minute wait instead of stacking checks.
            if(retryGPSEnableRequestTimerTask != null)
            {
                retryGPSEnableRequestTimerTask.cancel();
                retryGPSEnableRequestTimer.purge();
            }

            retryGPSEnableRequestTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Runs on the Timer's background thread 60000 ms after scheduling. The whole
                    // check is skipped while no wifi name is saved.
                    if(!AppSharedPreferences.getWifiName(MainActivity.this).isEmpty())
                    {
                        final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
                        mGoogleApiClient.connect();

                        final LocationRequest locationRequest = LocationRequest.create();
                        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                        // Asks for updates every 10000 ms and at most every 5000 ms, at balanced
                        // power. Only the settings check uses this request; no updates are
                        // requested here.
                        locationRequest.setInterval(10000);
                        locationRequest.setFastestInterval(5000);
                        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                        builder.setAlwaysShow(true);

                        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                            @Override
                            public void onResult(LocationSettingsResult result) {
                                final Status status = result.getStatus();
                                switch (status.getStatusCode())
                                {
                                    case LocationSettingsStatusCodes.SUCCESS:
                                        Log.i("PIM", "All location settings are satisfied.");
                                        break;
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        Log.i("PIM", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                                        StaticFunctions.showToast("Location settings are not satisfied. Show the user a dialog to upgrade location settings ",Toast.LENGTH_SHORT);
                                        try {
                                            // Opens the system dialog for turning location on. Its
                                            // outcome arrives in onActivityResult with request
                                            // code 104.
                                            status.startResolutionForResult(MainActivity.this, AppConstants.GPS_PERMISSION_REQUEST);
                                        } catch (IntentSender.SendIntentException e) {
                                            Log.i("PIM", "PendingIntent unable to execute request.");
                                            StaticFunctions.showToast("Location settings are inadequate, and cannot be fixed here. Dialog not created.",Toast.LENGTH_SHORT);
                                        }
                                        break;
                                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                        StaticFunctions.showToast("PendingIntent unable to execute request.",Toast.LENGTH_SHORT);
                                        break;
                                }
                            }
                        });
                    }
                }
            };

            // One-shot: the task fires once, 60000 ms from now, and does not repeat.
            retryGPSEnableRequestTimer.schedule(retryGPSEnableRequestTimerTask, 60000);
        }
        catch(Exception e)
        {
            String strErrorLog = "[Exception in MainActivity:enableGPSRequest] \n"+"["+e.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+"\n");
            StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onResume()
    {
        try
        {
            super.onResume();

            StaticDeclarations.isAppOnFront = true;

            StaticFunctions.WriteinLogFile("MainActivity","MainActivity onResume called"+ "\n");

            StaticDeclarations.IS_APP_ON_PAUSE = false;

            // Points the shared static helpers at this instance on every resume.
            StaticDeclarations.GLOBAL_CONTEXT = this;

            // Reloaded from preferences on each resume, so a changed server address takes effect
            // when the screen returns.
            AppConstants.SERVER_URL = AppSharedPreferences.getServerURL(this);
            if(StaticDeclarations.tripData != null)
            {
                tripState = StaticDeclarations.tripData.getTripState();
            }

            //--------------FOR Accessibilty------------------------
            if(ReceiptActivity.receiptActivity != null)
            {
                // A live ReceiptActivity takes priority over the fragment announcement. Fragments
                // other than home, driver info and the "Bluetooth Screen" name announce nothing.
                StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.receipt_activity));
            }
            else
            {
                if(StaticDeclarations.fragmentInView.equalsIgnoreCase(HomeFragment.TAG))
                {
                    StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.home_fragment));
                }
                else if(StaticDeclarations.fragmentInView.equalsIgnoreCase(DriverInfoFragment.TAG))
                {
                    StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.driver_fragment));
                }
                else if(StaticDeclarations.fragmentInView.equalsIgnoreCase("Bluetooth Screen"))
                {
                    StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.select_bluetooth_device_fragment));
                }
            }

            //-------------Http Volley Object Creation------
            if(mHttpRequest == null)
            {
                // Created once and reused; this activity serves as both the context and the
                // response listener.
                mHttpRequest = new HttpVolleyRequests(this,this);
            }

            // If the Currency Format is null then Initialize and Assign the value for it
            if(StaticDeclarations.currencyFormat == null)
            {
                StaticDeclarations.currencyFormat = NumberFormat.getCurrencyInstance();

                // "$" maps to USD. Any other value goes straight to Currency.getInstance, which
                // accepts only ISO 4217 codes such as EUR and throws for a symbol such as "€".
                // currencyFormat is assigned before that call, so after such a throw it keeps the
                // default-locale currency, is not set up again later, and the rest of onResume is
                // skipped.
                if(StaticDeclarations.CURRENCY_SYMBOL.equalsIgnoreCase("$"))
                {
                    StaticDeclarations.currencyFormat.setCurrency(Currency.getInstance("USD"));
                }
                else
                {
                    StaticDeclarations.currencyFormat.setCurrency(Currency.getInstance(StaticDeclarations.CURRENCY_SYMBOL));
                }
            }

            //------------Main activity trip data value------
            Log.d("Backseat:", "onResume:Trip Data: "+ (StaticDeclarations.tripData == null ? "trip data null" : StaticDeclarations.tripData.getConfirmationNumber()));

            View view = getCurrentFocus();

            if(view != null)
            {
                // Closes any soft keyboard still open for the focused view when the screen comes
                // back.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }
        catch(Exception exception)
        {
            String strErrorLog = "[Exception in MainActivity:onResume] \n"+"["+exception.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
            StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
        }
    }

    /**
     * Gets the state of Airplane Mode.
     *
     * @return true if enabled.
     */
    public boolean isAirplaneModeOn(Context context) {
        // A missing setting reads as 0, so it counts as off.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public boolean isGPSEnabled(Context context)
    {
        try
        {
            LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            // Checks only the network location provider. Returns false when no LocationManager is
            // available or when the check throws.
            return (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }
        catch(Exception e)
        {
            String strErrorLog = "[Exception in MainActivity:isGPSEnabled] \n"+"["+e.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
            StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            // When the saved system-bar setting is false, back does nothing. super.onBackPressed
            // is never called, so the activity is not finished in either case.
            if(AppSharedPreferences.getSystemBarSettings(StaticDeclarations.GLOBAL_CONTEXT))
            {
                // A new dialog is built on every press and replaces the previous reference in
                // quitAppDialog.
                quitAppDialog = new Dialog(this);

                // Remove the Title Bar
                quitAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Set the inner xml layout As the ContentView
                quitAppDialog.setContentView(R.layout.dialog_quitapp);

                // Disable the cancellation of the Dialog box on touching outside the dialog area forcefully
                quitAppDialog.setCancelable(false);

                // Initializing the Buttons present in the Dialog Box
                Button btnOk 		= (Button)quitAppDialog.findViewById(R.id.btn_ok);
                Button btnCancel 	= (Button)quitAppDialog.findViewById(R.id.btn_cancel);

                //-------------Click Event Listening for the both Buttons-----------
                clickListener(btnOk,btnCancel);

                //--------------FOR Accessibilty------------------------
                StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.quit_app_dialog)+StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_txt_quit_app));

                quitAppDialog.show();
            }
        }
        catch (Exception exception)
        {
            String strErrorLog = "[Exception in MainActivity:onBackPressed] \n"+"["+exception.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
            StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //------------For Web View Back button-------------
        if(homeFragment != null && homeFragment.webView.getVisibility() == View.VISIBLE)
        {
            // Back is taken over only while the home web view is shown and has history. In that
            // case the ACTION_DOWN moves the page back and returns true; every other case falls
            // through to the default key handling.
            if(homeFragment.webView.canGoBack())
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:
                            homeFragment.webView.goBack();
                            return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Registers this activity for both tap and long press on each dialog button, so onClick and
     * onLongClick decide between the two gestures.
     */
    private void clickListener(Button btnOk, Button btnCancel)
    {
        try
        {
            btnOk.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnOk.setOnLongClickListener(this);
            btnCancel.setOnLongClickListener(this);
        }
        catch (Exception exception)
        {
            String strErrorLog = "[Exception in MainActivity:clickListener] \n"+"["+exception.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
            StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            // A tap passes true outside accessibility mode and false inside it, and onLongClick
            // passes the opposite. So in either mode exactly one of the two gestures reaches
            // buttonClickEvents with true.
            buttonClickEvents(view, !StaticDeclarations.IS_ACCESSIBILITY_MODE);
        }
        catch(Exception exception)
        {
            String strErrorLog = "[Exception in MainActivity:onClick] \n"+"["+exception.toString()+"]";
            StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
            StaticFunctions.showToast(strErrorLog,Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        buttonClickEvents(view, StaticDeclarations.IS_ACCESSIBILITY_MODE);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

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
    /**
     * The activity registers itself as the click, long-click and checked-change listener of the
     * settings dialog widgets it builds, so their events come back to this class.
     */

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

    /*
     * Runs the back-seat screen's local work: it sends JSON payment and card-swipe updates to a bound
     * service through a Messenger, and splits receipt text into printer-sized chunks that go to a USB
     * service Messenger. It also opens a password dialog after three quick taps, sets screen
     * brightness and wakes and unlocks the screen through a root shell. It clears monthly data-usage
     * counters when the month changes. The receipt text in the receipt field is filled by
     * getInitialInquiryReceipt, and print_on_TaxiMeter then chunks it into taxiMeterReceipt_Array for
     * continue_Taximeter_Printing to send.
     */
    /**
     * The activity is registered as the listener for many reader, USB, speech and view callbacks; only
     * the helpers below are shown, and the password dialog's buttons and checkbox route back to this
     * instance's onClick, onLongClick and onCheckedChanged.
     */

    private void sendCancelSwipeRequestUpdateToFrontSeat(String message) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("responseMessage", message);
            // The same code goes in the JSON MessageType and in Message.what, so the receiver can
            // route by either.
            msg.put("MessageType", MsgType.SEND_SWIPE_REQUEST_CANCELLED_BY_PASSENGER);
            // With no bound service the update is dropped without an error or a retry.
            if (backseatServiceMessenger != null) {
                Message m = Message.obtain();
                m.what = MsgType.SEND_SWIPE_REQUEST_CANCELLED_BY_PASSENGER;
                m.obj = msg.toString();
                backseatServiceMessenger.send(m);
            }
        } catch (Exception e) {
            String str = "[Exception in MainActivity:sendCancelSwipeRequestUpdateToFrontSeat] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
            StaticFunctions.showToast(str, Toast.LENGTH_LONG);
        }
    }

    public void openSettingsDialog() {
        // Each tap restarts a one-second window: taps at 0 s, 0.5 s and 0.9 s give a count of 3
        // and the dialog opens at 1.9 s, while taps at 0 s and 1.5 s let the first task run at 1 s
        // with a count of 1 and reset it.
        settingCounter++;
        if (settingDialogTimerTask != null) {
            // Cancelling and purging the pending task means only the task from the last tap ever
            // checks the count.
            settingDialogTimerTask.cancel();
            settingDialogTimer.purge();
        }
        settingDialogTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (settingCounter >= 3) {
                                StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_setting));
                                passwordDialog();
                            }
                            // Reset on every run, whether or not the dialog opened, so a new
                            // gesture always starts from zero.
                            settingCounter = 0;
                        } catch (Exception e) {
                            String str = "[Exception in MainActivity:openSettingsDialog] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
                        }
                    }
                });
            }
        };
        settingDialogTimer.schedule(settingDialogTimerTask, 1000L);
    }


    private void passwordDialog() {
        try {
            // The dialog and its views are built once and reused, so the fields that point to its
            // widgets stay valid for later calls.
            if (passwordDialog == null) {
                passwordDialog = new Dialog(this);
                passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                passwordDialog.setContentView(R.layout.dialog_password);
                // Not cancelable, so Back or a touch outside cannot dismiss it; only the OK or
                // Cancel handlers can.
                passwordDialog.setCancelable(false);

                tvPassword = (TextView) passwordDialog.findViewById(R.id.tv_Password);
                toggle_show_password = (CheckBox) passwordDialog.findViewById(R.id.toggle_show_password);
                btnPasswordOk = (Button) passwordDialog.findViewById(R.id.dialog_password_btn_ok);
                btnPasswordCancel = (Button) passwordDialog.findViewById(R.id.dialog_password_btn_cancel);

                btnPasswordOk.setOnClickListener(this);
                toggle_show_password.setOnCheckedChangeListener(this);
                btnPasswordCancel.setOnClickListener(this);

                btnPasswordOk.setOnLongClickListener(this);
                btnPasswordCancel.setOnLongClickListener(this);
            }

            // Guard against calling show twice when the gesture repeats while the dialog is still
            // open.
            if (!passwordDialog.isShowing()) {
                passwordDialog.show();
            }

        } catch (Exception e) {
            String str = "[Exception in MainActivity:passwordDialog] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
        }
    }

    String getPrinterType() {
        // Falls back to "centrodyne" when no flag is set; the checks run in order, so BlueBamboo
        // wins when several flags are true.
        String printerType = "centrodyne";
        // The BlueBamboo flag defaults to StaticDeclarations.blueBambooAvailable rather than
        // false, so it can be chosen without a stored preference.
        if (AppSharedPreferences.backSeatSharedPreferences.getBoolean("BlueBambooDevice", StaticDeclarations.blueBambooAvailable))
            printerType = "BlueBambooDevice";
        else if (AppSharedPreferences.backSeatSharedPreferences.getBoolean("MiniBluetoothPrinterDevice", false))
            printerType = "MiniBluetoothPrinterDevice";
        else if (AppSharedPreferences.backSeatSharedPreferences.getBoolean("PulsarMeter", false))
            printerType = "pulsar";
        return printerType;
    }

    int getPrinterBufferSize(String printerType) {
        // Any type string not listed keeps the 1024 default.
        int printerBufferSize = 1024;
        if (printerType.equals("centrodyne")) {
            printerBufferSize = 255;
        } else if (printerType.equals("pulsar")) {
            printerBufferSize = 127;
        } else if (printerType.equals("BlueBambooDevice")) {
            printerBufferSize = 1024;
        } else if (printerType.equals("MiniBluetoothPrinterDevice")) {
            printerBufferSize = 1024;
        }
        return printerBufferSize;
    }

    int getPrinterLineLength(String printerType) {
        // Despite its name, this variable holds the printable characters per line: 16 for
        // centrodyne and pulsar, 32 for the Bluetooth printers and for unknown types.
        int printerBufferSize = 16;
        if (printerType.equals("centrodyne")) {
            printerBufferSize = 16;
        } else if (printerType.equals("pulsar")) {
            printerBufferSize = 16;
        } else if (printerType.equals("BlueBambooDevice")) {
            printerBufferSize = 32;
        } else if (printerType.equals("MiniBluetoothPrinterDevice")) {
            printerBufferSize = 32;
        }
        return printerBufferSize;
    }

    private String getSpaces(int textLength, boolean isCentered) {
        // Example: a 16-column printer and text of length 10 give 6 spaces, or 3 when centered;
        // text longer than the line gives a negative count and the loop adds nothing.
        int noOfSpaces = getPrinterLineLength(getPrinterType()) - textLength;

        if (isCentered)
            noOfSpaces = noOfSpaces / 2;

        String spaces = "";

        for (int i = 0; i < (noOfSpaces); i++)
            spaces += " ";

        return spaces;
    }

    private String getInitialInquiryReceipt(double balance) {
        String amount = String.format(Locale.US, "%.2f", balance);
        String temp = "Bal:";
        // Right-aligns the amount on one line: with a one-character currency symbol and balance
        // 12.5, "Bal:" (4) plus "$12.50" (6) leaves 6 spaces on a 16-column printer. The three
        // newlines feed paper after the line.
        String str1 = temp + getSpaces(temp.length() + (StaticDeclarations.CURRENCY_SYMBOL + amount).length(), false) + StaticDeclarations.CURRENCY_SYMBOL + amount + "\n\n\n";
        // Stored in the receipt field as a side effect so print_on_TaxiMeter can print it next.
        receipt = str1;
        return receipt;
    }

    private void print_on_TaxiMeter() {
        try {
            // Clearing all five slots first keeps chunks from an earlier job from being sent
            // again.
            taxiMeterReceipt_Array[0] = null;
            taxiMeterReceipt_Array[1] = null;
            taxiMeterReceipt_Array[2] = null;
            taxiMeterReceipt_Array[3] = null;
            taxiMeterReceipt_Array[4] = null;

            String printer = getPrinterType();
            int printerBufferSize = getPrinterBufferSize(printer);

            // Centrodyne chunks are kept one below its 255 limit, so at most 254 characters each.
            if (printer.equals("centrodyne"))
                printerBufferSize--;

            // A receipt equal to the buffer size is split too, not only a longer one.
            if (receipt.length() >= printerBufferSize) {
                int len = receipt.length();
                int start = 0;
                int end;
                int index = 0;
                String text;

                // Split the receipt into chunks that fit the printer buffer, breaking at line ends
                while (len > 1) {
                    try {
                        if (len > printerBufferSize)
                            end = printerBufferSize;
                        else
                            end = len;
                        // Cuts after the last newline inside the window, so each chunk ends on a
                        // whole line: with a 254 window and the last newline at offset 239, the
                        // chunk is characters 0 to 239, and len drops by 240.
                        end = receipt.substring(start, start + end).lastIndexOf('\n') + start + 1;
                        text = receipt.substring(start, end);
                        len -= text.length();
                        start = end;
                        // A sixth chunk would not fit the five-slot array; the exception that
                        // follows is logged here and the loop stops.
                        taxiMeterReceipt_Array[index] = new PrinterMessage(text, printer, false);
                        index++;
                    } catch (Exception e) {
                        String str = "[Exception in MainActivity:print_on_TaxiMeter] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
                        StaticFunctions.showToast(str, Toast.LENGTH_LONG);
                        break;
                    }
                }
            } else {
                taxiMeterReceipt_Array[0] = new PrinterMessage(receipt, printer, false);
            }

            // Sends whatever chunks were built, even if splitting stopped early.
            continue_Taximeter_Printing();

        } catch (Exception e) {
            String str = "[Exception in MainActivity:print_on_TaxiMeter] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
            StaticFunctions.showToast(str, Toast.LENGTH_LONG);
        }
    }

    private void continue_Taximeter_Printing() {
        try {
            // Only slot 0's message id picks the mode; a null slot 0 throws and the outer catch
            // logs it.
            if (taxiMeterReceipt_Array[0].getMessageId() == MessageId.LOAD_DATA_TO_PRINTER_BUFFER) {
                try {
                    // Buffered mode: flush the printer buffer, load each non-empty chunk in order,
                    // then issue one print command, so the chunks print as one receipt.
                    usbServiceMessenger.send(Message.obtain(null, 1000, MessageId.FLUSH_DATA_FROM_BUFFER));

                    for (int i = 0; i < taxiMeterReceipt_Array.length; i++) {
                        if (taxiMeterReceipt_Array[i] != null && taxiMeterReceipt_Array[i].getTextToPrint().length() > 0) {
                            usbServiceMessenger.send(Message.obtain(null, 1000, taxiMeterReceipt_Array[i].toByteArray()));
                        }
                        // Each slot is cleared as it is passed, whether or not it was sent.
                        taxiMeterReceipt_Array[i] = null;
                    }

                    usbServiceMessenger.send(Message.obtain(null, 1000, MessageId.PRINT_DATA_FROM_BUFFER));
                } catch (Exception e) {
                    String str = "[Exception in MainActivity:continue_Taximeter_Printing] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
                    StaticFunctions.showToast(str, Toast.LENGTH_LONG);
                }
            } else {
                try {
                    // Direct mode sends only slot 0; any other filled slots are left for the next
                    // print_on_TaxiMeter call to clear.
                    usbServiceMessenger.send(Message.obtain(null, 1000, taxiMeterReceipt_Array[0].toByteArray()));
                    taxiMeterReceipt_Array[0] = null;
                } catch (Exception e) {
                    String str = "[Exception in MainActivity:continue_Taximeter_Printing] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
                    StaticFunctions.showToast(str, Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            String str = "[Exception in MainActivity:continue_Taximeter_Printing] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
            StaticFunctions.showToast(str, Toast.LENGTH_LONG);
        }
    }

    private void sendPreAuthResponseToFrontSeat(double authAmt, String authCODE, String message, String transactionId, boolean ispaymentSuccess) {
        try {
            // The card number is always sent empty; card type and service id come from tripData
            // when it exists, else "" and "-1".
            String cardNo = "";
            String serviceID = "-1";
            String cardType = "";

            JSONObject msg = new JSONObject();
            msg.put("isSuccess", ispaymentSuccess);
            msg.put("responseMessage", message);
            msg.put("MessageType", MsgType.SEND_PRE_AUTH_RESPONSE);
            msg.put("authCode", authCODE);
            msg.put("cardNo", cardNo);
            msg.put("cardType", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getCardType() : cardType);
            msg.put("serviceID", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getServiceID() : serviceID);
            // The pre-auth amount is put as a raw double, not a formatted string.
            msg.put("preAuthAmount", authAmt);
            msg.put("transactionId", transactionId);

            if (backseatServiceMessenger != null) {
                Message m = Message.obtain();
                m.what = MsgType.SEND_PRE_AUTH_RESPONSE;
                m.obj = msg.toString();
                backseatServiceMessenger.send(m);
            }
        } catch (Exception e) {
            String str = "[Exception in MainActivity:sendPreAuthResponseToFrontSeat] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
            StaticFunctions.showToast(str, Toast.LENGTH_LONG);
        }
    }

    private void AdjustScreenBrightness(boolean adjustmentRequired) {
        try {
            // Nothing changes unless the app is an active device admin and may draw overlays.
            if (StaticDeclarations.devicePolicyManager != null && StaticDeclarations.devicePolicyManager.isAdminActive(StaticDeclarations.componentName) && Settings.canDrawOverlays(this)) {
                // Any of these conditions forces full brightness (255) and sets the countdown to
                // 10.
                if (!StaticDeclarations.isAppOnFront || adjustmentRequired || StaticFunctions.isKeyBoardShowing() || tripState.equalsIgnoreCase("PICKEDUP") || CaptureSignature.captureSignatureActivity != null || ReceiptActivity.receiptActivity != null) {
                    brightnessCounter = 10;
                    // Rooted devices write the backlight sysfs node through a root shell; others
                    // need WRITE_SETTINGS to use Settings.System.
                    if (Utils.isDeviceRooted()) {
                        ShellUtils.execCommand(new String[]{"echo " + 255 + " > /sys/class/leds/lcd-backlight/brightness"}, true);
                    } else {
                        if (Settings.System.canWrite(this)) {
                            Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                        } else if (!isWriteSettingPermissionCalled) {
                            writeSettingsPermission();
                        }
                    }
                } else {
                    // With none of the bright conditions, each call counts down; after a bright
                    // spell set to 10, the tenth idle call reaches 0 and dims to 20, and later
                    // dims reapply every third call. From the starting value 0 the first idle call
                    // dims at once.
                    brightnessCounter--;
                    if (brightnessCounter < 1) {
                        brightnessCounter = 3;
                        if (Utils.isDeviceRooted()) {
                            ShellUtils.execCommand(new String[]{"echo " + 20 + " > /sys/class/leds/lcd-backlight/brightness"}, true);
                        } else {
                            if (Settings.System.canWrite(this)) {
                                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
                            } else if (!isWriteSettingPermissionCalled) {
                                writeSettingsPermission();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            String str = "[Exception in MainActivity:AdjustScreenBrightness] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
        }
    }

    private void ScreenDisplayONAndUnLock(Context context, String passWord) {
        try {
            // Returns silently until powerManager has been set.
            if (powerManager == null) return;

            boolean isScreenOn = powerManager.isInteractive();

            String[] displayCmd = new String[]{"input keyevent KEYCODE_WAKEUP"};
            // Quote the password so the root shell passes it as a single literal argument
            String[] password = new String[]{"input text '" + String.valueOf(passWord).replace("'", "'\\''") + "'"};

            // Sends a wake key event only when the screen is not interactive.
            if (!isScreenOn)
                ShellUtils.execCommand(displayCmd, true);

            KeyguardManager keyGuardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            // Stops after waking when there is no keyguard to unlock.
            if (!keyGuardManager.isKeyguardLocked())
                return;

            final DisplayMetrics display = context.getResources().getDisplayMetrics();

            int swipeStartX = display.widthPixels / 2;
            // Division comes before the multiply: a 1280-pixel-high screen gives 85 * 14 = 1190,
            // so the swipe on an 800-wide screen goes from (400, 1190) up to (400, 426).
            int swipeStartY = (display.heightPixels / 15) * 14;
            int swipeStopX = display.widthPixels / 2;
            int swipeStopY = display.heightPixels / 3;

            int[] swipeCoordinates = new int[]{swipeStartX, swipeStartY, swipeStopX, swipeStopY};

            String[] swipeCommand = new String[]{"input touchscreen swipe " + swipeCoordinates[0] + " " + swipeCoordinates[1] + " " +
                    swipeCoordinates[2] + " " + swipeCoordinates[3]};

            // The upward swipe must come first to bring up the keyguard's input before the
            // password is typed.
            ShellUtils.execCommand(swipeCommand, true);
            ShellUtils.execCommand(password, true);
        } catch (Exception e) {
            String str = "[Exception in MainActivity:ScreenDisplayONAndUnLock] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
            StaticFunctions.showToast(str, Toast.LENGTH_LONG);
        }
    }

    private boolean clearDataUsageRequired() {
        try {
            String currentDateStamp = MJM_GiftCard1.format(new Date());
            // Splitting yyyy-MM-dd on "-" puts the month at index 1, so "03" parses to 3.
            String[] previousDateStamp = currentDateStamp.split("-");
            int currentMonth = Integer.parseInt(previousDateStamp[1]);
            // Only the month numbers are compared, not the year or the day.
            int previousMonth = Integer.parseInt(AppSharedPreferences.getPreviousDate(this).split("-")[1]);

            if (currentMonth != previousMonth) {
                // On a month change, clearing waits until no payment fragment, receipt or
                // signature screen is shown; nothing is saved then, so a later call tries again.
                if (!AppSharedPreferences.isDataAlreadyCleared(this) && !StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG) && ReceiptActivity.receiptActivity == null && CaptureSignature.captureSignatureActivity == null) {
                    // The cleared flag and the new saved date keep this reset from running twice
                    // in the same month.
                    AppSharedPreferences.setIsDataAlreadyCleared(this, true);
                    AppSharedPreferences.setIsDataLimitReached(this, false);
                    AppSharedPreferences.setCurrentDataUsage(this, 0, 0, 0);
                    AppSharedPreferences.setLastReceivedDataUsage(this, 0);
                    AppSharedPreferences.setLastSentDataUsage(this, 0);
                    AppSharedPreferences.savePreviousDate(this, currentDateStamp);

                    StaticFunctions.WriteinLogFile("PIMStatus", "Last month data cleared on start of month" + "\n");

                    // Restarts the device after clearing unless DEVICE_BOOTED is set.
                    if (!StaticDeclarations.DEVICE_BOOTED) {
                        restartDevice();
                    }
                    return true;
                }
            } else {
                // On a normal same-month call, DEVICE_BOOTED and the cleared flag are reset and
                // today's date is saved for the next check.
                StaticDeclarations.DEVICE_BOOTED = false;
                AppSharedPreferences.setIsDataAlreadyCleared(this, false);
                AppSharedPreferences.savePreviousDate(this, currentDateStamp);
            }
        } catch (Exception e) {
            String str = "[Exception in MainActivity:clearDataUsageRequired] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
        }

        // Returns false for the same month, for a blocked reset and after any exception.
        return false;
    }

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
            StaticFunctions.showToast(message, Toast.LENGTH_LONG);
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
                                        StaticFunctions.showToast(message, Toast.LENGTH_LONG);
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
                    StaticFunctions.showToast(message, Toast.LENGTH_LONG);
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
            jsonObject.put("MessageType", MsgType.SEND_BANNER_MESSAGE_TO_DIM);
            if (backseatServiceMessenger != null) {
                // Message.obtain() takes a Message from the shared pool, and the JSON string is
                // carried in obj.
                Message msg = Message.obtain();
                msg.what = MsgType.SEND_BANNER_MESSAGE_TO_DIM;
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
            StaticFunctions.showToast(message, Toast.LENGTH_LONG);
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

                final RadioGroup radioGroup = view.findViewById(R.id.rg_affiliateSelection);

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
                StaticFunctions.showToast(message, Toast.LENGTH_LONG);
                StaticFunctions.WriteinLogFile("MainActivity", message + "\n");
            }
        }
    }


    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int httpResponseCode){

        try {

            //PIMHandShake
            if (requestCode == StaticClasses.APIs.PIMHandShake) {
                try {
                    if (httpResponseCode == 1 && (response != null)) {

                        try {
                            if (response.has("ResponseCode")) {
                                if (response.getString("ResponseCode").equals("1")) {

                                    String deviceStatusId = (response.has("DeviceStatusID")) ? response.getString("DeviceStatusID") : "";

                                    StaticDeclarations.bUSBMeter = response.has("bUSBMeter") ? response.getBoolean("bUSBMeter") : BuildConfig.Allow_USB_Support;
                                    StaticDeclarations.isCompanyProperty = (response.has("isCompanyProperty") && response.getBoolean("isCompanyProperty"));
                                    StaticDeclarations.AllowWebLinksBanner = (!response.has("AllowWebLinksBanner")) || response.getBoolean("AllowWebLinksBanner");
                                    StaticDeclarations.CompanyAndVehicleInWelcomeMessage = (!response.has("CompanyAndVehicleInWelcomeMessage")) || response.getBoolean("CompanyAndVehicleInWelcomeMessage");
                                    AppSharedPreferences.setCompanyProperty(this, StaticDeclarations.isCompanyProperty);
                                    AppSharedPreferences.setCompanyName(this, (response.has("Company")) ? response.getString("Company").trim() : "orange");

                                    if (deviceStatusId.equals("1")) {
                                        StaticFunctions.showToast("Registering...", Toast.LENGTH_LONG);
                                        registerApp();
                                    } else if (deviceStatusId.equals("2")) {
                                        customDialog(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.activation_required),StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.contact_back_office)+"\n\nIMEI: "+StaticFunctions.getDeviceID(StaticDeclarations.GLOBAL_CONTEXT), false, true, false);
                                    } else {

                                        //  Get General Settings.
                                        try {
                                            fetchGeneralSettings();

                                            StaticFunctions.showToast("Handshake successful", Toast.LENGTH_SHORT);

                                            if (usbServiceMessenger == null) {
                                                setUsbIntentFilters();
                                                Intent startService = new Intent(this, UsbService.class);
                                                startService(startService);
                                                bindService(startService, usbServiceConnection, BIND_AUTO_CREATE);
                                            }
                                        } catch (Exception e) {
                                            String ex = "[Exception in MainActivity:CallbackResponseListener:PIMHandShake:Success] \n[" + e.toString() + "]";
                                            StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                                        }
                                    }
                                } else {
                                    if (response.has("responseMessage")) {
                                        StaticFunctions.showToast(response.get("responseMessage").toString(), Toast.LENGTH_LONG);
                                    }
                                }
                            } else {
                                StaticFunctions.showToast("PIMHandShake Bad response: " + response, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            String ex = "[Exception in MainActivity:CallbackResponseListener:PIMHandShake] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                        }
                    } else {

                        try {

                            if ((response != null) && (response.has("responseMessage")) && (response.getString("responseMessage").equals("Connection Could not be Established."))) {

                                if(retryHandshakeTimerTask != null){
                                    retryHandshakeTimerTask.cancel();
                                    retryHandshakeTimer.purge();
                                }

                                retryHandshakeTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handShake();
                                    }
                                };

                                //set actions on finishing the timer block
                                retryHandshakeTimer.schedule(retryHandshakeTimerTask,5000);
                            }

                            StaticFunctions.showToast(StaticClasses.APIs.getApiName(requestCode) + (response != null ? response.toString() : "No JOSN response"), Toast.LENGTH_LONG);

                        } catch (Exception e) {
                            String ex = "[Exception in MainActivity:CallbackResponseListener:PIMHandShake] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                        }
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:PIMHandShake] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }

            }

            //PIMRegister
            else if (requestCode == StaticClasses.APIs.PIMRegister) {
                try {
                    if (httpResponseCode == 1 && (response != null)) {

                        String responseMessage = (response.has("responseMessage")) ? response.getString("responseMessage") : "";
                        String responseCode = (response.has("ResponseCode"))?response.getString("ResponseCode"):"0";

                        StaticFunctions.showCustomToast(StaticDeclarations.GLOBAL_CONTEXT, responseMessage, Toast.LENGTH_LONG);

                        //Perform HandShake Again
                        handShake();

                    } else {

                        if ((response != null) && (response.has("responseMessage")) && (response.getString("responseMessage").equals("Connection Could not be Established."))) {

                            if (retryRegisterAppTimerTask != null) {
                                retryRegisterAppTimerTask.cancel();
                                retryRegisterAppTimer.purge();
                            }

                            retryRegisterAppTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    registerApp();
                                }
                            };

                            //set actions on finishing the timer block
                            retryRegisterAppTimer.schedule(retryRegisterAppTimerTask, 3000);

                        }
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:PIMRegister] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //PIMOrBannerStatusUpdate
            else if(requestCode == StaticClasses.APIs.PIMOrBannerStatusUpdate){
                try {

                    if (httpResponseCode == 1 && (response != null)) {

                        String deviceID = response.getString("DeviceID");
                        boolean isSuccess = response.getBoolean("IsSuccess");
                        StaticDeclarations.IsLatestAppAvailableForDownload = response.getBoolean("IsLatestAppAvailableForDownload");
                        String appDownloadLink = response.getString("AppDownloadLink");
                        String responseMessage = response.getString("responseMessage");

                        StaticFunctions.showToast((StaticDeclarations.IsLatestAppAvailableForDownload)?"App update available":"No App update available", Toast.LENGTH_SHORT);

                        if (StaticDeclarations.IsLatestAppAvailableForDownload){
                            if(!StaticDeclarations.IS_DOWNLOAD_IN_PROGRESS) {

                                if ((StaticDeclarations.tripData != null) && (ReceiptActivity.receiptActivity != null || CaptureSignature.captureSignatureActivity != null || tripState.equalsIgnoreCase("PICKEDUP") || (!StaticDeclarations.tripData.getTripPayStatus().equals("2") && !StaticDeclarations.tripData.getTripPayStatus().equals("0")))) {
                                    StaticFunctions.showToast("tripData: " + StaticDeclarations.tripData.getConfirmationNumber(), Toast.LENGTH_SHORT);
                                } else {
                                    downloadNewVersionOfApp(appDownloadLink.trim());
                                    StaticFunctions.showToast("tripData: null", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:PIMOrBannerStatusUpdate] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                    StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                }
            }

            //SDFetchGeneralSettings
            else if (requestCode == StaticClasses.APIs.GET_FETCH_GENERAL_SETTINGS) {
                try {
                    if(retryGeneralSettingsTimerTask != null){
                        retryGeneralSettingsTimerTask.cancel();
                        retryGeneralSettingsTimer.purge();
                    }

                    if (httpResponseCode == 1 && (response != null)) {

                        if (response.has("SDGeneralSettings")){

                            fetchCreditCardProcessingCompanies();

                            if (homeFragment != null) {
                                homeFragment.loadPaymentTypeIcons();
                            }

                            if (driverInfoFragment != null) {
                                driverInfoFragment.getDriverINFO();
                            }

                            JSONObject generalSettings = response.getJSONObject("SDGeneralSettings");

                            if(generalSettings.has("SDHSAPI_URL")) AppConstants.SERVER_URL = generalSettings.getString("SDHSAPI_URL");

                            StaticDeclarations.InLoadAPI_URL = generalSettings.has("InLoadAPI_URL") ? generalSettings.getString("InLoadAPI_URL") : "";

                            StaticDeclarations.AllowDetailedException = generalSettings.has("AllowDetailedLogInFileAndSQL") && Utils.tryParseBoolean(generalSettings.getString("AllowDetailedLogInFileAndSQL"), false);

                            StaticDeclarations.blueBambooAvailable = generalSettings.has("AllowBlueBamboOnSDStartUp") && Utils.tryParseBoolean(generalSettings.getString("AllowBlueBamboOnSDStartUp"), false);
                            StaticDeclarations.btMeterAvailable = generalSettings.has("AllowBTMeterOnSDStartUp") && Utils.tryParseBoolean(generalSettings.getString("AllowBTMeterOnSDStartUp"), false);
                            StaticDeclarations.centrodyneMeterAvailable = generalSettings.has("AllowCentrodyneMeterOnSDStartUp") && Utils.tryParseBoolean(generalSettings.getString("AllowCentrodyneMeterOnSDStartUp"), false);

                            StaticDeclarations.SDAllowHotspotOverride = generalSettings.has("SDAllowHotspotOverride") && Utils.tryParseBoolean(generalSettings.getString("SDAllowHotspotOverride"), false);
                            StaticDeclarations.PIMMeterController = generalSettings.has("PIMMeterController") ? generalSettings.getString("PIMMeterController") : "PDA";
                            StaticDeclarations.AllowBanner = generalSettings.has("AllowBanner") && generalSettings.getBoolean("AllowBanner");
                            StaticDeclarations.PIMShowMediaFullScreen = generalSettings.has("PIMShowMediaFullScreen") && generalSettings.getBoolean("PIMShowMediaFullScreen");

                            StaticDeclarations.SDPIMPassword = generalSettings.has("SDPIMPassword") ? generalSettings.getString("SDPIMPassword").trim() : StaticDeclarations.SDPIMPassword;

                            PIM_ID = generalSettings.has("PIMID")?generalSettings.getString("PIMID"):"";
                            AppSharedPreferences.setPIM_ID(this, PIM_ID);
                            AppSharedPreferences.setPassword(this, StaticDeclarations.SDPIMPassword);

                            StaticDeclarations.SDLogsPassword = generalSettings.has("SDLogsPassword") ? generalSettings.getString("SDLogsPassword") : "";

                            StaticDeclarations.SDPIMSleepTimer = generalSettings.has("SDPIMSleepTimer") ? generalSettings.getInt("SDPIMSleepTimer") * 60 * 1000 : 600000;

                            StaticDeclarations.CalculateTipByFareOnly = generalSettings.has("bCalculateTipByFareOnly") && generalSettings.getBoolean("bCalculateTipByFareOnly");

                            StaticDeclarations.SDShowLanguageChangeOption = generalSettings.has("SDShowLanguageChangeOption") && generalSettings.getBoolean("SDShowLanguageChangeOption");

                            StaticDeclarations.AvailableLanguages = generalSettings.has("AvailableLanguages") ? generalSettings.getString("AvailableLanguages") : "en,es";

                            AppSharedPreferences.backSeatSharedPreferences.edit()
                                    .putBoolean("PulsarMeter", !StaticDeclarations.centrodyneMeterAvailable)//default
                                    .putBoolean("CentrodyneMeter", StaticDeclarations.centrodyneMeterAvailable)
                                    .putBoolean("BlueBambooDevice", StaticDeclarations.blueBambooAvailable).apply();

                            StaticFunctions.WriteinLogFile("DistanceTravelled", "Distance Travelled: " + lastLocation.distanceTo(currentLocation) + "\nLast latitude: " + lastLocation.getLatitude() + "\nLast longitude:" + lastLocation.getLongitude() + "\nCurrent latitude: " + currentLocation.getLatitude() + "\nCurrent longitude: " + currentLocation.getLongitude() + "\n");

                            if (homeFragment != null  && ((((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).tripState.equalsIgnoreCase("PICKEDUP") && lastLocation.distanceTo(currentLocation) > 50.0F) || homeFragment.mediaInfoList.size() == 0)){

                                homeFragment.refreshMediaLinks();

                                lastLocation.setLatitude(currentLocation.getLatitude());
                                lastLocation.setLongitude(currentLocation.getLongitude());
                            }
                        }

                    }else {

                        if ((response != null) && (response.has("responseMessage")) && (response.getString("responseMessage").equals("Connection Could not be Established."))) {

                            //Re-schedule the attempt
                            retryGeneralSettingsTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    fetchGeneralSettings();
                                }
                            };

                            //set actions on finishing the timer block
                            retryGeneralSettingsTimer.schedule(retryGeneralSettingsTimerTask, 3000);
                        }
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:GET_FETCH_GENERAL_SETTINGS] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }

            }

            //GET_AFFILIATES
            else if (requestCode == StaticClasses.APIs.GET_AFFILIATES) {
                try {
                    if (httpResponseCode == 1 && (response != null)) {
                        JSONArray AffiliateJArr;
                        arrayListOfAffiliates.clear();
                        AffiliateJArr = response.has("FamilyList") ? response.getJSONArray("FamilyList") : new JSONArray();

                        for (int i = 0; i < AffiliateJArr.length(); i++) {
                            Affiliate affiliate = new Affiliate();
                            affiliate.fromJSON(AffiliateJArr.getJSONObject(i));
                            arrayListOfAffiliates.add(affiliate);
                        }

                        if (!(StaticDeclarations.vehicleAffiliate.equals("-1")) || arrayListOfAffiliates.size() <= 1) {
                            if(arrayListOfAffiliates.size() == 1){
                                StaticDeclarations.vehicleAffiliate = String.valueOf(arrayListOfAffiliates.get(0).getiAffiliateID());

                                AppSharedPreferences.setAffiliateID(this, StaticDeclarations.vehicleAffiliate);

                                handShake();
                            }
                        } else {
                            showSwitchATSPDialog();
                        }
                    }else handShake();
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:GET_AFFILIATES] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //SDGetCreditCardProcessingCompany
            else if (requestCode == StaticClasses.APIs.SDGetCreditCardProcessingCompany) {
                try {
                    if ((httpResponseCode == 1) && (response != null)) {
                        if (response.has("ccMaps")){
                            JSONArray ccMaps = response.getJSONArray("ccMaps");
                            if (ccMaps.length() > 0) {
                                for (int i = 0; i < ccMaps.length(); i++) {
                                    JSONObject ccMap = response.getJSONArray("ccMaps").getJSONObject(i);
                                    if (ccMap.getString("CompanyAbbreviation").equalsIgnoreCase("Ingenico")) {
                                        if (AppSharedPreferences.getVehicleNo(StaticDeclarations.GLOBAL_CONTEXT).equals(ccMap.getString("VehicleNum"))) {
                                            setIngenicoCredentials(ccMap);
                                            break;
                                        } else if (ccMap.getString("VehicleNum").equals("-1")) {
                                            setIngenicoCredentials(ccMap);
                                        }
                                    }
                                }
                            } else {
                                BackSeatStatus.statusMsg = "No Ingenico login credentials received from backend";
                                StaticFunctions.showToast("No Ingenico login credentials received from backend",Toast.LENGTH_LONG);
                            }
                        }else {
                            StaticFunctions.showToast("CreditCardProcessingCompanies\n" + response.getString("responseMessage"),Toast.LENGTH_LONG);
                        }
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:SDGetCreditCardProcessingCompany] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //SDCreateFlagger
            else if (requestCode == StaticClasses.APIs.SDCreateFlagger) {
                try {
                    if (httpResponseCode == 1 && (response != null)) {

                        if (response.has("responseMessage") && response.getString("responseMessage").equalsIgnoreCase("Success")) {
                            String serviceId = response.has("ServiceID") ? response.getString("ServiceID") : "-1";
                            String confNumber = response.has("ConfirmationNumber") ? response.getString("ConfirmationNumber") : "-1";
                            String jobId = (response.has("JobID") && !response.getString("JobID").isEmpty()) ? response.getString("JobID") : "0";
                            if (StaticDeclarations.tripData == null) StaticDeclarations.tripData = new TripData();
                            StaticDeclarations.tripData.setJobID(jobId);
                            StaticDeclarations.tripData.setServiceID(serviceId);
                            StaticDeclarations.tripData.setConfirmationNumber(confNumber);
                            Log.d("Backseat:", "SDCreateFlagger:saveTripData: " + ((StaticDeclarations.tripData == null) ? "trip data null" : StaticDeclarations.tripData.getConfirmationNumber()));
                        }else {
                            StaticFunctions.showCustomToast(StaticDeclarations.GLOBAL_CONTEXT, response.has("responseMessage") ? response.getString("responseMessage") : "Flagger creation failed", Toast.LENGTH_LONG);
                        }

                    } else {
                        StaticFunctions.showCustomToast(StaticDeclarations.GLOBAL_CONTEXT, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.flagger_creation_failed), Toast.LENGTH_LONG);

                        if ((response != null) && (response.has("responseMessage")) && (response.getString("responseMessage").equals("Connection Could not be Established."))) {
                            if(retrySDCreateFlaggerTimerTask != null){
                                retrySDCreateFlaggerTimerTask.cancel();
                                retrySDCreateFlaggerScheduler.purge();
                            }

                            retrySDCreateFlaggerTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    createFlagger("");
                                }
                            };

                            //set actions on finishing the timer block
                            retrySDCreateFlaggerScheduler.schedule(retrySDCreateFlaggerTimerTask, 3000);
                        }
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:SDCreateFlagger] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //SDHS_API_URL
            else if (requestCode == MsgType.SDHS_API_URL) {
                try {
                    AppConstants.SERVER_URL = response.getString("apiURL");
                    AppSharedPreferences.saveServerURL(this, AppConstants.SERVER_URL);

                    fetchGeneralSettings();
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:SDHS_API_URL] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_SWIPER_STATUS_INQUIRY_REQUEST
            else if (requestCode == MsgType.RECEIVED_SWIPER_STATUS_INQUIRY_REQUEST) {

                try {
                    if (StaticDeclarations.IS_SWIPER_READY) {
                        StaticDeclarations.SWIPER_CURRENT_STATUS = response.has("swiperState") && response.getBoolean("swiperState");

                        sendSwiperConnectivityStatusToFrontSeat(StaticDeclarations.IS_INGENICO_CONNECTED ? StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connected_msg) : StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_disconnected));
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:RECEIVED_SWIPER_STATUS_INQUIRY_REQUEST] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_METER_ON
            else if (requestCode == MsgType.RECEIVED_METER_ON) {
                try {
                    if (StaticDeclarations.tripData != null) tripState = StaticDeclarations.tripData.getTripState();

                    if (response.getBoolean("isMeterON")) {
                        handleMeterON();
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:RECEIVED_METER_ON] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_METER_OFF
            else if (requestCode == MsgType.RECEIVED_METER_OFF) {
                try {
                    if (StaticDeclarations.tripData != null) tripState = StaticDeclarations.tripData.getTripState();

                    if (response.getBoolean("isMeterOFF")) {
                        handleMeterOFF();
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:RECEIVED_METER_OFF] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_TIME_OFF
            else if (requestCode == MsgType.RECEIVED_TIME_OFF) {
                try {
                    if (response.getBoolean("isTimeOFF")) {
                        handleTimeOFF();
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:RECEIVED_TIME_OFF] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_DRIVER_ID
            else if (requestCode == MsgType.RECEIVED_DRIVER_ID) {
                try {
                    StaticDeclarations.DRIVER_ID = response.getString("driverID");
                    AppSharedPreferences.setDriverID(this, StaticDeclarations.DRIVER_ID);

                    StaticDeclarations.IS_DRIVER_LOGIN = response.has("isDriverLogin") && response.getBoolean("isDriverLogin");

                    if (BackSeatStatus.statusMsg.equals("Please Log In") || !StaticDeclarations.IS_DRIVER_LOGIN) {
                        homeScreenStatus();
                    }

                    driverInfoFragment.getDriverINFO();
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_DRIVER_ID] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_CURRENCY_SYMBOL
            else if (requestCode == MsgType.RECEIVED_CURRENCY_SYMBOL) {
                try {
                    StaticDeclarations.CURRENCY_SYMBOL = response.has("currencySymbol") ? response.getString("currencySymbol") : "$";

                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:RECEIVED_CURRENCY_SYMBOL] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_TRIP_DETAIL_SCREEN_CLOSED
            else if (requestCode == MsgType.RECEIVED_TRIP_DETAIL_SCREEN_CLOSED) {
                try {
                    if (response.has("isTripDetailScreenClosed") && response.getBoolean("isTripDetailScreenClosed")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (CaptureSignature.captureSignatureActivity != null) {
                                    CaptureSignature.captureSignatureActivity.btnDone.performClick();
                                }

                                if (ReceiptActivity.receiptActivity != null) {

                                    ReceiptActivity.receiptActivity.btnSubmit.performClick();
                                    ReceiptActivity.receiptActivity = null;
                                    showFragment(HomeFragment.TAG);
                                }
                                clearTripData("MainActivity:RECEIVED_TRIP_DETAIL_SCREEN_CLOSED");
                            }
                        });
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:RECEIVED_TRIP_DETAIL_SCREEN_CLOSED] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_CLEAR_TRIP_REQUEST
            else if (requestCode == MsgType.RECEIVED_CLEAR_TRIP_REQUEST) {
                try {

                    boolean isClearTripRequest = response.has("isClearTripRequest") && response.getBoolean("isClearTripRequest");

                    if (isClearTripRequest) {

                        showFastenSeatBelt = true;

                        if (CaptureSignature.captureSignatureActivity != null) {

                            CaptureSignature.captureSignatureActivity.sendSignature();
                        }

                        if (ReceiptActivity.receiptActivity != null) {

                            ReceiptActivity.receiptActivity.btnSubmit.performClick();
                            ReceiptActivity.receiptActivity = null;
                            showFragment(HomeFragment.TAG);
                        }

                        clearTripData("MainActivity:RECEIVED_CLEAR_TRIP_REQUEST");

                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:RECEIVED_CLEAR_TRIP_REQUEST] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_CLOSE_CARD_SWIPE_REQUEST
            else if (requestCode == MsgType.RECEIVED_CLOSE_CARD_SWIPE_REQUEST) {
                try {
                    if (response.getBoolean("isReqToCloseSwipeCard")) {
                        runOnUiThread(() -> {
                            if (StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS) {

                                cancelCreditCardInprogressTransaction();
                            } else {

                                StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS = false;
                                StaticDeclarations.IS_CREDIT_CARD_REQUEST = false;
                                StaticDeclarations.IS_PREPAID_CARD_REQUEST = false;

                                swipeOverlay.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_CLOSE_CARD_SWIPE_REQUEST] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_PROCESS_INQUIRY_RESPONSE: handled as a balance inquiry response
            else if (requestCode == MsgType.RECEIVED_PROCESS_INQUIRY_RESPONSE) {
                try {
                    callbackResponseReceived(StaticClasses.APIs.PROCESS_MJM_INQUIRY, response, 1);
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_PROCESS_INQUIRY_RESPONSE] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }

            }

            //RECEIVED_PROCESS_SALE_RESPONSE: handled as a final sale response
            else if (requestCode == MsgType.RECEIVED_PROCESS_SALE_RESPONSE) {
                try {
                    callbackResponseReceived(StaticClasses.APIs.PROCESS_MJM_SALE, response, 1);

                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_PROCESS_SALE_RESPONSE] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_PRE_AUTH_REQUEST
            else if (requestCode == MsgType.RECEIVED_PRE_AUTH_REQUEST) {
                try {
                    if (response.has("amount")) {

                        if (StaticDeclarations.tripData == null) StaticDeclarations.tripData = new TripData();

                        amountToPreAuth = response.getDouble("amount");

                        if (response.has("serviceID"))
                            StaticDeclarations.tripData.setServiceID(response.getString("serviceID"));

                        if (response.has("confirmNumber"))
                            StaticDeclarations.tripData.setConfirmationNumber(response.has("confirmNumber") ? response.getString("confirmNumber") : "-1");

                        if (response.has("jobID"))
                            StaticDeclarations.tripData.setJobID(response.getString("jobID"));

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if ((cardResponseDialog != null) && (cardResponseDialog.isShowing()))
                                    cardResponseDialog.dismiss();

                                StaticDeclarations.isSessionRenewed = false;

                                if (!StaticDeclarations.tripData.getTripPayStatus().equals("1"))
                                    preAuthRequest(amountToPreAuth);


                            }
                        });
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_PRE_AUTH_REQUEST] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_PRE_PAY_SALE_REQUEST
            else if (requestCode == MsgType.RECEIVED_PRE_PAY_SALE_REQUEST) {

                try {
                    if (response.has("amount")) {

                        if (StaticDeclarations.tripData == null)
                            StaticDeclarations.tripData = new TripData();

                        StaticDeclarations.tripData.setPrePaySaleAmount(response.getDouble("amount"));

                        StaticDeclarations.AMOUNT_TO_CHARGE = StaticDeclarations.tripData.getPrePaySaleAmount();

                        if (! StaticDeclarations.tripData.getConfirmationNumber().trim().equalsIgnoreCase(response.getString("confirmNumber").trim())) {

                            if (response.has("serviceID"))
                                StaticDeclarations.tripData.setServiceID(response.getString("serviceID"));

                            if (response.has("confirmNumber"))
                                StaticDeclarations.tripData.setConfirmationNumber(response.has("confirmNumber") ? response.getString("confirmNumber") : "-1");

                            if (response.has("jobID"))
                                StaticDeclarations.tripData.setJobID(response.getString("jobID"));
                        }

                        StaticDeclarations.isSessionRenewed = false;

                        prePaySaleRequest();
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_PRE_PAY_SALE_REQUEST] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //Ingenico balance inquiry response
            else if (requestCode == StaticClasses.APIs.PROCESS_MJM_INQUIRY) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            StaticDeclarations.ingenicoSdk.onLoadingFinish();

                            if ((httpResponseCode == 1) && (response != null) && response.has("ResponseMessage") && !response.getString("ResponseMessage").equalsIgnoreCase("null")) {

                                swipeOverlay.setVisibility(View.GONE);

                                double cardBalance = response.has("BalanceAmt") ? response.getDouble("BalanceAmt") : 0.0;
                                String cardMaxCap = response.has("MaxCardCharge") ? response.getString("MaxCardCharge") : "0.00";
                                String authCode = response.has("AuthorizationCode") ? response.getString("AuthorizationCode") : "";

                                StaticDeclarations.cardType = response.has("CardType") ? response.getString("CardType") : "Credit";
                                StaticDeclarations.cardType = StaticDeclarations.cardType.startsWith("MJM-") && !StaticDeclarations.cardType.toUpperCase().endsWith("-CAR") ? StaticDeclarations.cardType.substring(4) : StaticDeclarations.cardType;
                                StaticDeclarations.InquirySuccessCardType = StaticDeclarations.cardType;

                                if (StaticDeclarations.tripData == null)
                                    StaticDeclarations.tripData = new TripData();

                                if (initialInquiryDialog == null) {

                                    initialInquiryDialog = new Dialog(MainActivity.this);
                                    initialInquiryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    initialInquiryDialog.setContentView(R.layout.dialog_initial_inquiry);
                                    initialInquiryDialog.setCancelable(false);

                                    TextView responseLabel = (TextView) initialInquiryDialog.findViewById(R.id.tvInitialInquiryResponseLbl);
                                    TextView responseValueTextView = (TextView) initialInquiryDialog.findViewById(R.id.tvInitialInquiryResponseValue);
                                    TextView responseMsg = (TextView) initialInquiryDialog.findViewById(R.id.tvResponseMsg);
                                    TextView btnOk = (TextView) initialInquiryDialog.findViewById(R.id.btnInquiryOk);

                                    if (StaticDeclarations.cardType.contains("TORRANCE") || StaticDeclarations.cardType.contains("CITY") || StaticDeclarations.cardType.contains("-CAR")) {
                                        responseLabel.setVisibility(View.GONE);
                                        responseValueTextView.setVisibility(View.GONE);
                                    } else {
                                        responseLabel.setVisibility(View.VISIBLE);
                                        responseValueTextView.setVisibility(View.VISIBLE);
                                    }

                                    if (cardBalance == 0)
                                        responseValueTextView.setText(Html.fromHtml("<b><font color=#F3EE231C>" + String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, cardBalance) + "</font></b>"));
                                    else
                                        responseValueTextView.setText(Html.fromHtml("<b><font color=#00FF00>" + String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, cardBalance) + "</font></b>"));

                                    responseMsg.setText(response.has("ResponseMessage") ? response.getString("ResponseMessage") : "");

                                    btnOk.setOnClickListener(v -> {

                                        initialInquiryDialog.dismiss();
                                        initialInquiryDialog = null;

                                        if (ingenicoSaleDialogTimerTask != null) {
                                            ingenicoSaleDialogTimerTask.cancel();
                                            ingenicoSaleDialogScheduler.purge();
                                        }
                                    });

                                    if (ingenicoSaleDialogTimerTask != null) {
                                        ingenicoSaleDialogTimerTask.cancel();
                                        ingenicoSaleDialogScheduler.purge();
                                    }

                                    ingenicoSaleDialogTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {

                                            runOnUiThread(() -> btnOk.performClick());

                                        }
                                    };
                                    //Close the dialog automatically after 10 seconds
                                    ingenicoSaleDialogScheduler.schedule(ingenicoSaleDialogTimerTask, 10000);
                                }

                                if ((initialInquiryDialog != null) && !initialInquiryDialog.isShowing()) {

                                    initialInquiryDialog.show();
                                }

                                if (response.has("ResponseMessage")) {
                                    if (response.getString("ResponseMessage").startsWith("Failure")) {

                                        if (response.getString("ResponseMessage").equalsIgnoreCase("Failure 9")) {
                                            BackSeatStatus.statusMsg = "Card Declined";
                                        } else if (response.getString("ResponseMessage").equalsIgnoreCase("Failure: Duplicate transaction")) {
                                            BackSeatStatus.statusMsg = "Only One Payment For This Card Allowed";
                                        }

                                    } else if (!response.getString("ResponseMessage").startsWith("Card Balance"))

                                        BackSeatStatus.statusMsg = (response.has("ResponseMessage") ? response.getString("ResponseMessage") : "Balance inquiry response received");
                                }

                                if (response.has("ResultCode") && response.getString("ResultCode").equalsIgnoreCase("Success")) {

                                    StaticDeclarations.INQUIRY_RESPONSE = response.has("ResponseMessage") ? response.getString("ResponseMessage") : "";

                                    if ((tripdetailFragment != null) && (tripdetailFragment.btnCheckCardBal != null)) {
                                        tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                                        tripdetailFragment.tvTripDetailBalDueLbl.setVisibility(View.GONE);
                                        tripdetailFragment.tvTripDetailBalDueVal.setVisibility(View.GONE);
                                        tripdetailFragment.tvTripDetailInquiryResponse.setVisibility(View.VISIBLE);
                                        tripdetailFragment.tvTripDetailInquiryResponse.setText(StaticDeclarations.INQUIRY_RESPONSE);
                                        StaticDeclarations.tripData.setInquiryResponse(StaticDeclarations.INQUIRY_RESPONSE);
                                    }

                                    if (StaticDeclarations.INQUIRY_RESPONSE.contains("TRIP(S)")) {

                                        try{
                                            StaticDeclarations.tripData.setCardBalance(Double.parseDouble(cardMaxCap));
                                        }catch (Exception e){
                                            StaticDeclarations.tripData.setCardBalance(60);
                                        }

                                    }else StaticDeclarations.tripData.setCardBalance(cardBalance);

                                    StaticDeclarations.tripData.setAuthCode(authCode);
                                    StaticDeclarations.tripData.setCardType(StaticDeclarations.cardType);
                                    StaticDeclarations.tripData.setCardNumber(CreditCard_ITC != null ? CreditCard_ITC.getCardNumber() : "");
                                    StaticDeclarations.tripData.setCardExpiry(CreditCard_ITC != null ? CreditCard_ITC.getExpirationDate() : "");
                                    StaticDeclarations.tripData.setFinalSaleResponse("");
                                    tripPaymentFragment.isAutoPrePaidCardRequest = true;

                                    if (usbServiceMessenger != null && AppConstants.ITC_DIM_ADDRESS == null) {

                                        receipt = getInitialInquiryReceipt(cardBalance);
                                        print_on_TaxiMeter();
                                    }

                                    showFragment(HomeFragment.TAG);

                                    StaticFunctions.sendDecryptedTrackResponseMessageToFrontSeat(StaticDeclarations.cardType, StaticDeclarations.tripData.getAuthCode(), BackSeatStatus.statusMsg, cardBalance, cardMaxCap, true);

                                } else {

                                    tripPaymentFragment.isAutoPrePaidCardRequest = false;
                                    StaticFunctions.sendDecryptedTrackResponseMessageToFrontSeat(StaticDeclarations.cardType, StaticDeclarations.tripData.getAuthCode(), BackSeatStatus.statusMsg, cardBalance, cardMaxCap, false);

                                    StaticFunctions.showToast("Balance Inquiry Failed\n" + response.getString("ResponseMessage"), Toast.LENGTH_LONG);
                                }
                            } else {

                                BackSeatStatus.statusMsg = "Balance Inquiry Failed\n" + (response.has("ReasonPhrase") ? response.getString("ReasonPhrase") : response.getString("ResponseService"));
                                StaticFunctions.WriteinLogFile("MJM-INquiry", BackSeatStatus.statusMsg + "\n");

                                StaticFunctions.sendDecryptedTrackResponseMessageToFrontSeat(StaticDeclarations.cardType, StaticDeclarations.tripData.getAuthCode(), BackSeatStatus.statusMsg, 0.0, "250", false);

                                StaticFunctions.showToast(BackSeatStatus.statusMsg, Toast.LENGTH_LONG);
                            }

                        } catch (Exception e) {
                            String ex = "[Exception in MainActivity:callbackResponseReceived:PROCESS_MJM_INQUIRY] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                            StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                        }
                    }
                });
            }

            //Ingenico final sale response
            else if (requestCode == StaticClasses.APIs.PROCESS_MJM_SALE) {
                runOnUiThread(() -> {

                    StaticDeclarations.ingenicoSdk.onLoadingFinish();

                    try {

                        if ((httpResponseCode == 1) && (response != null)) {
                            swipeOverlay.setVisibility(View.GONE);

                            if ((cardResponseDialog != null) && (!cardResponseDialog.isShowing()))
                                cardResponseDialog.dismiss();

                            if (StaticDeclarations.tripData == null)
                                StaticDeclarations.tripData = new TripData();

                            String tranxID = response.has("TransactionId") ? response.getString("TransactionId") : "";
                            String resultCode = response.has("ResultCode") ? response.getString("ResultCode") : "";
                            String authzCode = response.has("AuthorizationCode") ? response.getString("AuthorizationCode") : "";
                            String responseMessage = response.has("ResponseMessage") ? response.getString("ResponseMessage") : "";

                            double balanceAmount = 0.0;

                            if (! response.has("ResultCode")){

                                StaticDeclarations.tripData.setFinalSaleResponse("Failure");

                            } else {

                                StaticDeclarations.tripData.setFinalSaleResponse(response.getString("ResultCode"));

                                if (response.getString("ResultCode").equalsIgnoreCase("Success")) {

                                    //Get the paid Amount
                                    StaticDeclarations.AMOUNT_PAID_WITH_CARD = Double.parseDouble(String.format(Locale.US, "%.2f", response.has("PaymentAmt") ? response.getDouble("PaymentAmt") : 0.0));

                                    //Update paidAmount with the current fare PAid to get Total Amount PAid
                                    StaticDeclarations.PAID_AMOUNT += StaticDeclarations.AMOUNT_PAID_WITH_CARD;
                                    StaticDeclarations.PAID_AMOUNT = Double.parseDouble(String.format(Locale.US, "%.2f", StaticDeclarations.PAID_AMOUNT));

                                    tripPaymentFragment.setPaymentAmount();

                                    balanceAmount = response.has("BalanceAmt") ? response.getDouble("BalanceAmt") : 0;
                                    StaticDeclarations.cardType = response.has("CardType") ? response.getString("CardType") : "";
                                    StaticDeclarations.cardType = StaticDeclarations.cardType.startsWith("MJM-") && !StaticDeclarations.cardType.toUpperCase().endsWith("-CAR") ? StaticDeclarations.cardType.substring(4) : StaticDeclarations.cardType;
                                    StaticDeclarations.InquirySuccessCardType = StaticDeclarations.cardType;

                                    StaticDeclarations.tripData.setCardBalance(balanceAmount);
                                    StaticDeclarations.tripData.setAuthCode(authzCode);
                                    StaticDeclarations.tripData.setCardType(StaticDeclarations.cardType);
                                    StaticDeclarations.tripData.setCardNumber(CreditCard_ITC != null ? CreditCard_ITC.getCardNumber() : "");
                                    StaticDeclarations.tripData.setCardExpiry(CreditCard_ITC != null ? CreditCard_ITC.getExpirationDate() : "");
                                    StaticDeclarations.tripData.setPaidAmount(StaticDeclarations.PAID_AMOUNT);

                                    if (StaticDeclarations.tripData.isSignatureRequired()) {
                                        tripPaymentFragment.showSignatureScreen();
                                    }

                                    if ((icabbi != null) && (icabbi.isConnectionAlive())) {
                                        icabbi.sendPaymentData(((StaticDeclarations.tripData != null) ? StaticDeclarations.tripData.getPaymentMethod() : ""), ((StaticDeclarations.tripData != null) ? StaticDeclarations.tripData.getAuthCode() : ""), StaticDeclarations.TIP, StaticDeclarations.AMOUNT_PAID_WITH_CARD, StaticDeclarations.emailVal);
                                    } else {

                                        tripPaymentFragment.sendPaymentProcessingToFrontSeat(true, (StaticDeclarations.PAID_AMOUNT >= StaticDeclarations.TOTAL_FARE), StaticDeclarations.tripData.getCardBalance(), StaticDeclarations.AMOUNT_PAID_WITH_CARD, StaticDeclarations.DUE_AMOUNT, StaticDeclarations.tripData.getCardNumber(), StaticDeclarations.tripData.getCardExpiry(), StaticDeclarations.tripData.getPaymentMethod(), StaticDeclarations.cardType, tranxID, authzCode, resultCode, "PROCESS_MJM_SALE: ");
                                    }
                                } else {

                                    //Report the failed sale
                                    StaticDeclarations.oldTripData = StaticDeclarations.tripData;

                                    performPaymentReq(CreditCard_ITC != null ? CreditCard_ITC.getCardType().getFullName() : "", "CREDIT", CreditCard_ITC != null ? CreditCard_ITC.getCardNumber() : "", "", 0.0, "Ingenico", "SALE", "Transaction failed: " + responseMessage, 0f);
                                }
                            }

                            TextView btnOk;

                            try {
                                if ((cardResponseDialog != null) && (cardResponseDialog.isShowing())) {

                                    cardResponseDialog.dismiss();
                                    cardResponseDialog = null;
                                }

                                cardResponseDialog = new Dialog(MainActivity.this);
                                cardResponseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                cardResponseDialog.setContentView(R.layout.dialog_card_sale_response);
                                cardResponseDialog.setCancelable(false);

                                TextView responseValueTextView = (TextView) cardResponseDialog.findViewById(R.id.tvResponseValue);
                                TextView responseMsg = (TextView) cardResponseDialog.findViewById(R.id.tvResponseMsgValue);
                                TextView approvalCode = (TextView) cardResponseDialog.findViewById(R.id.tvApprovalCodeValue);
                                TextView amountPaid = (TextView) cardResponseDialog.findViewById(R.id.tvAmountPaidValue);
                                TextView amountDue = (TextView) cardResponseDialog.findViewById(R.id.tvAmountDueValue);
                                TextView cardBal = (TextView) cardResponseDialog.findViewById(R.id.tvCardBalValue);
                                btnOk = (TextView) cardResponseDialog.findViewById(R.id.btnCardSaleOk);

                                responseValueTextView.setText(Html.fromHtml(resultCode.startsWith("Fail") ? "<b><font color=\"red\"> Failure </font></b>" : ("<b><font color=\"dark_green\">" + resultCode + "</font></b>")));
                                responseMsg.setText(responseMessage);
                                approvalCode.setText(authzCode);
                                amountPaid.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.AMOUNT_PAID_WITH_CARD));
                                amountDue.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.TOTAL_FARE - StaticDeclarations.PAID_AMOUNT));
                                cardBal.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, balanceAmount));

                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (ingenicoSaleDialogTimerTask != null) {
                                            ingenicoSaleDialogTimerTask.cancel();
                                            ingenicoSaleDialogScheduler.purge();
                                        }

                                        try {

                                            if (cardResponseDialog != null) {

                                                cardResponseDialog.dismiss();
                                                cardResponseDialog = null;
                                            }

                                            if (ingenicoSaleDialogTimerTask != null) {
                                                ingenicoSaleDialogTimerTask.cancel();
                                                ingenicoSaleDialogScheduler.purge();
                                            }
                                        } catch (Exception e) {
                                            String ex = "[Exception in MainActivity:callbackResponseReceived:PROCESS_MJM_SALE] \n[" + e.toString() + "]";
                                            StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                                            StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                                        }
                                    }
                                });

                                try {

                                    if (responseMessage.startsWith("Failure")) {
                                        if (responseMessage.equalsIgnoreCase("Failure 9")) {
                                            BackSeatStatus.statusMsg = "Card Declined";

                                        } else if (responseMessage.equalsIgnoreCase("Failure: Duplicate transaction")) {
                                            BackSeatStatus.statusMsg = "Only One Payment For This Card Allowed";
                                        }
                                    }

                                    StaticFunctions.showToast(responseMessage, Toast.LENGTH_LONG);
                                } catch (Exception e) {
                                    String ex = "[Exception in MainActivity:callbackResponseReceived:PROCESS_MJM_SALE] \n[" + e.toString() + "]";
                                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                                    StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                                }

                            } catch (Exception e) {
                                String ex = "[Exception in MainActivity:callbackResponseReceived:PROCESS_MJM_SALE] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                                StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                                return;
                            }

                            if ((StaticDeclarations.PAID_AMOUNT >= StaticDeclarations.TOTAL_FARE) && response.has("ResultCode") && response.getString("ResultCode").equalsIgnoreCase("Success")) {
                                try {
                                    StaticDeclarations.oldTripData = StaticDeclarations.tripData;

                                    performPaymentReq(CreditCard_ITC != null ? CreditCard_ITC.getCardType().getFullName() : "", "CREDIT", CreditCard_ITC != null ? CreditCard_ITC.getCardNumber() : "", "", StaticDeclarations.PAID_AMOUNT, "Ingenico", "SALE", "Transaction successful", 0f);

                                    if (! StaticDeclarations.tripData.isSignatureRequired())
                                        tripPaymentFragment.showPaymentReceipt(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1", "");

                                    BackSeatStatus.statusMsg = responseMessage.startsWith("Card Balance") ? "Payment Successful" : (response.has("ResponseMessage") ? response.getString("ResponseMessage") : "Payment Successful");

                                    StaticFunctions.showToast(response.has("ResponseMessage") ? response.getString("ResponseMessage") : "Payment Successful", Toast.LENGTH_SHORT);
                                } catch (Exception e) {

                                    String ex = "[Exception in MainActivity:callbackResponseReceived:PROCESS_MJM_SALE] \n[" + e.toString() + "]";
                                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                                    StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                                }

                            } else {
                                try {

                                    if (cardResponseDialog != null) {
                                        cardResponseDialog.show();
                                    }

                                    if (ingenicoSaleDialogTimerTask != null) {
                                        ingenicoSaleDialogTimerTask.cancel();
                                        ingenicoSaleDialogScheduler.purge();
                                    }

                                    ingenicoSaleDialogTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    btnOk.performClick();

                                                }
                                            });

                                        }
                                    };
                                    //Close the dialog automatically after 30 seconds
                                    ingenicoSaleDialogScheduler.schedule(ingenicoSaleDialogTimerTask, 30000);

                                    BackSeatStatus.statusMsg = "Paid:" + String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.AMOUNT_PAID_WITH_CARD) + "-Balance Due:" + String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.DUE_AMOUNT);

                                } catch (Exception e) {

                                    String ex = "[Exception in MainActivity:callbackResponseReceived:PROCESS_MJM_SALE] \n[" + e.toString() + "]";
                                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                                    StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                                }
                            }

                        } else {
                            try {

                                BackSeatStatus.statusMsg = "No Card sale response received";
                                StaticFunctions.showToast((response != null) ? response.toString() : "No JOSN response", Toast.LENGTH_LONG);

                            } catch (Exception e) {

                                String ex = "[Exception in MainActivity:callbackResponseReceived:PROCESS_MJM_SALE] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                                StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                            }
                        }
                    } catch (Exception e) {
                        String ex = "[Exception in MainActivity:callbackResponseReceived:PROCESS_MJM_SALE] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                        StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                    }
                });

            }

            //RECEIVED_CARD_SWIPE_REQUEST
            else if(requestCode == MsgType.RECEIVED_CARD_SWIPE_REQUEST){

                try {
                    boolean isFlaggerRequest = (response.has("startFlagger") && response.getBoolean("startFlagger"));

                    StaticDeclarations.DIM_IMEI = (response.has("DIM_IMEI")) ? response.getString("DIM_IMEI") : "";

                    if (! StaticDeclarations.IS_INGENICO_CONNECTED || ! StaticDeclarations.IS_SWIPER_READY){

                        ingenicoConnectionOrLoginIssue();

                    }else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {

                                    if (CaptureSignature.captureSignatureActivity != null) {
                                        CaptureSignature.captureSignatureActivity.sendSignature();
                                    }

                                    if (ReceiptActivity.receiptActivity != null) {

                                        StaticFunctions.showToast("MainActivity:RECEIVED_CARD_SWIPE_REQUEST", Toast.LENGTH_SHORT);

                                        ReceiptActivity.receiptActivity.btnSubmit.performClick();
                                        ReceiptActivity.receiptActivity = null;
                                        showFragment(HomeFragment.TAG);
                                    }

                                } catch (Exception e) {
                                    String ex = "[Exception in MainActivity:RECEIVED_CARD_SWIPE_REQUEST] \n[" + e.getLocalizedMessage() + "]";
                                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                                    StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                                }

                                try {

                                    if (isFlaggerRequest) {
                                        showFastenSeatBelt = true;
                                        clearTripData("MainActivity:CallbackResponseListener:RECEIVED_CARD_SWIPE_REQUEST");

                                        StaticFunctions.showToast("Clearing Trip on RECEIVED_CARD_SWIPE_REQUEST", Toast.LENGTH_LONG);
                                    }

                                } catch (Exception e) {
                                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_CARD_SWIPE_REQUEST] \n[" + e.toString() + "]";
                                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                                    StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                                }

                                if ((StaticDeclarations.tripData == null) ||  (StaticDeclarations.tripData.getCardBalance() == 0.0)){

                                    StaticDeclarations.fragmentInView = CardTypeFragment.TAG;

                                    tvPaymentAmountLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_amount));
                                    tvPaymentAmountVal.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_trip_default_value));
                                    llSwipeScreenPaymentLayout.setVisibility(View.GONE);

                                    StaticDeclarations.isSpecialCardRequest = true;
                                    tvSwipeTitle.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_swipe_card_for_balance_inquiry));
                                    btnSwipeCancel.setVisibility(View.INVISIBLE);
                                    swipeOverlay.setVisibility(View.VISIBLE);

                                    showSwipeCancelButton();

                                    StaticDeclarations.isSessionRenewed = false;
                                    StaticDeclarations.IS_PREPAID_CARD_REQUEST = true;

                                    decryptedTrackDataRequest("");

                                    if (ingenicoSwipeLayoutTimerTask != null) {

                                        ingenicoSwipeLayoutTimerTask.cancel();
                                        ingenicoSwipeLayoutScheduler.purge();
                                    }

                                    ingenicoSwipeLayoutTimerTask = new TimerTask() {

                                        @Override
                                        public void run() {

                                            runOnUiThread(() -> swipeOverlay.setVisibility(View.GONE));

                                        }
                                    };
                                    //Hide the swipe screen after 5 minutes
                                    ingenicoSwipeLayoutScheduler.schedule(ingenicoSwipeLayoutTimerTask, 300000);
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_CARD_SWIPE_REQUEST] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_TRIP_UPDATE
            else if (requestCode == MsgType.RECEIVED_TRIP_UPDATE) {
                runOnUiThread(() -> {
                    try {

                        tripState = (response.has("tripState"))?response.getString("tripState"):"NONE";

                        try {

                            if (! tripState.equalsIgnoreCase("DROPPED")){

                                if (CaptureSignature.captureSignatureActivity != null) {

                                    StaticFunctions.clearPaidAmount();
                                    CaptureSignature.captureSignatureActivity.sendSignature();
                                    clearTripData("MainActivity:CallbackResponseListener:RECEIVED_TRIP_UPDATE_CaptureSignature.captureSignatureActivity != null");
                                }
                                if (ReceiptActivity.receiptActivity != null) {

                                    StaticFunctions.clearPaidAmount();
                                    ReceiptActivity.receiptActivity.btnSubmit.performClick();

                                    clearTripData("MainActivity:CallbackResponseListener:RECEIVED_TRIP_UPDATE_ReceiptActivity.receiptActivity != null");
                                }
                            }

                            StaticFunctions.showToast("MainActivity:RECEIVED_TRIP_UPDATE", Toast.LENGTH_SHORT);
                        }catch (Exception e){
                            String ex = "[Exception in MainActivity::RECEIVED_TRIP_UPDATE] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                            StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                        }

                        if ((StaticDeclarations.tripData == null || StaticDeclarations.tripData.getTripPayStatus().equals("2"))
                                && (tripState.equalsIgnoreCase("DROPPED")
                                || tripState.equals("CANCELLED")
                                || tripState.equals("NOSHOW")
                                || tripState.equals("REJECTED"))){

                            return;
                        }

                        boolean clearTrip = StaticDeclarations.tripData != null && ( ! StaticDeclarations.tripData.getConfirmationNumber().trim().equalsIgnoreCase(response.getString("confirmNumber").trim()));

                        if (clearTrip) {
                            try {
                                showFastenSeatBelt = true;
                                isRatingRequiredBasedOnSettings = true;
                                isSignatureRequiredBasedOnSettings = true;

                                clearTripData("MainActivity:CallbackResponseListener:RECEIVED_TRIP_UPDATE");

                                StaticFunctions.showToast("Clearing Trip on RECEIVED_TRIP_UPDATE", Toast.LENGTH_LONG);

                                confirmationNumber = response.getString("confirmNumber");
                            } catch (Exception e) {
                                String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_TRIP_UPDATE-ClearTripData] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                                StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                            }
                        }
                        if (StaticDeclarations.tripData == null) {
                            StaticFunctions.clearPaidAmount();
                            StaticDeclarations.DUE_AMOUNT = 0;

                            StaticDeclarations.emailVal = "";
                            StaticDeclarations.cellNumberVal = "";
                            StaticDeclarations.tripData = new TripData();
                            confirmationNumber = response.getString("confirmNumber");
                        }

                        //Keep an in-ride pre-auth of the same trip
                        if (! StaticDeclarations.tripData.getConfirmationNumber().trim().equalsIgnoreCase(response.getString("confirmNumber").trim()) || Utils.tryParseInt(StaticDeclarations.tripData.getTripPayStatus(), 0) != 1 || StaticDeclarations.tripData.getPreAuthAmount() <= 0) {
                            StaticDeclarations.tripData.setTripPayStatus((response.has("TripPayStatus")) ? response.getString("TripPayStatus") : "0");
                            StaticDeclarations.tripData.setPreAuthAmount((response.has("preAuthAmount")) ? Double.parseDouble(response.getString("preAuthAmount")) : 0.0);
                        }

                        StaticDeclarations.tripData.setTripState(tripState);
                        StaticDeclarations.tripData.setPaymentSurcharge((response.has("paymentSurcharge")) ? Float.parseFloat(response.getString("paymentSurcharge")) : 0);
                        StaticDeclarations.tripData.setVoucherPaymentSurcharge((response.has("voucherPaymentSurcharge")) ? Float.parseFloat(response.getString("voucherPaymentSurcharge")) : 0);
                        StaticDeclarations.tripData.setServiceID((response.has("serviceID")) ? response.getString("serviceID") : "-1");
                        StaticDeclarations.tripData.setConfirmationNumber((response.has("confirmNumber")) ? response.getString("confirmNumber") : "-1");
                        StaticDeclarations.tripData.setJobID((response.has("jobID")) ? response.getString("jobID") : "0");

                        if (StaticDeclarations.tripData.getCardBalance() == 0 || StaticDeclarations.InquirySuccessCardType.isEmpty())
                            StaticDeclarations.tripData.setCardType((response.has("cardType")) ? ((response.getString("cardType").startsWith("MJM-")) ? response.getString("cardType").substring(4) : response.getString("cardType")) : "");

                        if (StaticDeclarations.tripData.getCachedTransactionId().trim().isEmpty())
                            StaticDeclarations.tripData.setCachedTransactionId((response.has("transactionID")) ? response.getString("transactionID") : "");


                        StaticDeclarations.tripData.setAuthCode((response.has("authCode")) ? response.getString("authCode") : "");

                        StaticDeclarations.tripData.setPrePaySaleAmount((response.has("prePayAmount")) ? Double.parseDouble(response.getString("prePayAmount")) : 0);

                        String cellNumberVal = (response.has("customerPhoneNumber")) && (! response.getString("customerPhoneNumber").equals("000-000-0000"))?response.getString("customerPhoneNumber"):"";

                        //Update Cell Number.
                        if(StaticDeclarations.cellNumberVal.isEmpty()) StaticDeclarations.cellNumberVal = cellNumberVal;

                        StaticDeclarations.DROP_OFF_ADDRESS = (response.has("dropOffAddress"))?response.getString("dropOffAddress"):"";

                        if (tripState.equals("PICKEDUP")) handleMeterON();

                    }catch (Exception e) {
                        String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_TRIP_UPDATE] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                        StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                    }
                });
            }

            //RECEIVED_FARE_UPDATE
            else if(requestCode == MsgType.RECEIVED_FARE_UPDATE) {

                try {
                    runOnUiThread(() -> {
                        try {

                            if (StaticDeclarations.tripData != null && !StaticDeclarations.tripData.getConfirmationNumber().trim().equalsIgnoreCase(response.getString("confirmNumber").trim())) {

                                try {

                                    showFastenSeatBelt = true;
                                    isRatingRequiredBasedOnSettings = true;
                                    isSignatureRequiredBasedOnSettings = true;

                                    clearTripData("MainActivity:CallbackResponseListener:RECEIVED_FARE_UPDATE");

                                    StaticFunctions.showToast("Clearing Trip on RECEIVED_FARE_UPDATE", Toast.LENGTH_LONG);

                                    confirmationNumber = response.getString("confirmNumber");
                                } catch (Exception e) {
                                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_FARE_UPDATE:clearTripData] \n[" + e.toString() + "]";
                                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                                    StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                                }

                                if (CaptureSignature.captureSignatureActivity != null) {

                                    CaptureSignature.captureSignatureActivity.sendSignature();
                                }
                                if (ReceiptActivity.receiptActivity != null) {

                                    StaticFunctions.showToast("MainActivity:RECEIVED_FARE_UPDATE", Toast.LENGTH_LONG);

                                    ReceiptActivity.receiptActivity.btnSubmit.performClick();
                                    ReceiptActivity.receiptActivity = null;
                                    showFragment(HomeFragment.TAG);
                                }

                                //If not on Trip Detail Fragment, make sure meter ON
                                if (!StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE) {
                                    handleMeterON();
                                }
                            }
                        } catch (Exception e) {
                            String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_FARE_UPDATE:handleMeterON] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                            StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                        }
                    });

                    if (StaticDeclarations.tripData == null) {
                        StaticFunctions.clearPaidAmount();
                        StaticDeclarations.DUE_AMOUNT = 0;

                        StaticDeclarations.emailVal = "";
                        StaticDeclarations.cellNumberVal = "";
                        StaticDeclarations.tripData = new TripData();
                        confirmationNumber = response.getString("confirmNumber");
                    }

                    currentFare = String.format(Locale.US, "%.2f", response.getDouble("fare"));

                    //Count fare changes; after three the balance check is disabled
                    if (!StaticDeclarations.FARE_UPDATE.equals(currentFare)) {
                        ++checkCardBalanceCounter;
                    }

                    StaticDeclarations.FARE_UPDATE = currentFare;
                    StaticDeclarations.EXTRA_UPDATE = response.has("surcharge") ? String.valueOf(response.getDouble("extras") + response.getDouble("surcharge")) : response.getString("extras");

                    //Update tip if not previously calculated by passenger
                    if (!StaticDeclarations.isUserSelectedTip) {
                        double newTipAmount = Double.parseDouble(String.format(Locale.US,"%.2f",Utils.roundDownDecimalFormatter(response.has("tip")?response.getDouble("tip"):0.0)));

                        if (StaticDeclarations.TIP != newTipAmount) {
                            StaticFunctions.WriteinLogFile("TipChanged", "Tip Change from DIM\n");
                            StaticDeclarations.TIP = newTipAmount;
                        }
                    }

                    try{

                        if (dimRunningFare != Double.parseDouble(String.format(Locale.US,"%.2f", response.has("total")?response.getDouble("total"):0.0))){
                            StaticFunctions.WriteinLogFile("DIMFareUpdate", response + "\n");
                        }
                    }catch (Exception e){
                        String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_FARE_UPDATE: Write Fare Logs] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                    }

                    dimRunningFare = Double.parseDouble(String.format(Locale.US,"%.2f", response.has("total")?response.getDouble("total"):0.0));


                    try {
                        if ( StaticDeclarations.tripData != null) {

                            StaticDeclarations.tripData.setFixedPrice( response.has("fixedFare")?response.getDouble("fixedFare"):0.0);
                            StaticDeclarations.tripData.setMinPrice( response.has("minZoneFare")?response.getDouble("minZoneFare"):0.0);
                            StaticDeclarations.tripData.setTipApplicable( response.has("isTiApplicable") && response.getBoolean("isTiApplicable"));
                            StaticDeclarations.tripData.setMaxTipInPercentage( response.has("isMaxTipInPercentage") && response.getBoolean("isMaxTipInPercentage"));
                            StaticDeclarations.tripData.setAnnouncementON( response.has("isAnnouncementON") && response.getBoolean("isAnnouncementON"));
                            StaticDeclarations.tripData.setMaxTip( Double.parseDouble(String.format(Locale.US,"%.2f", (response.has("maxTip"))?response.getDouble("maxTip"):0.0)));
                            if (response.has("serviceID")) StaticDeclarations.tripData.setServiceID(response.getString("serviceID"));
                            StaticDeclarations.tripData.setConfirmationNumber( (response.has("confirmNumber")?response.getString("confirmNumber"):"-1"));
                            StaticDeclarations.tripData.setDistance( (response.has("tripDistance"))?response.getString("tripDistance"):"0.00");
                            StaticDeclarations.tripData.setPaymentMethod(response.has("paymentMethod")?response.getString("paymentMethod"):"Cash");

                            String cardNo = response.has("cardNumber") ? response.getString("cardNumber").trim() : "";
                            String cardResponseMsg = response.has("cardResponseMessage") ? response.getString("cardResponseMessage") : "0.00";
                            if (cardResponseMsg.length() > 2) {
                                StaticDeclarations.INQUIRY_RESPONSE = cardResponseMsg;
                                StaticDeclarations.tripData.setInquiryResponse(StaticDeclarations.INQUIRY_RESPONSE);
                            }

                            if (! cardNo.isEmpty() && ! StaticDeclarations.tripData.getCardNumber().equalsIgnoreCase(cardNo)) {
                                StaticDeclarations.tripData.setCardNumber(cardNo);
                                StaticDeclarations.tripData.setCardExpiry((response.has("cardExpiry")) ? response.getString("cardExpiry") : "");
                                StaticDeclarations.tripData.setCardBalance( response.getDouble("cardbalance"));
                            }

                            if (! cardNo.isEmpty()) {

                                if (StaticDeclarations.tripData.getCardBalance() == 0 || StaticDeclarations.InquirySuccessCardType.isEmpty())
                                    StaticDeclarations.tripData.setCardType((response.has("cardType")) ? ((response.getString("cardType").startsWith("MJM-")) ? response.getString("cardType").substring(4) : response.getString("cardType")) : "");

                                if (StaticDeclarations.tripData.getCachedTransactionId().trim().isEmpty())
                                    StaticDeclarations.tripData.setCachedTransactionId((response.has("transactionID")) ? response.getString("transactionID") : "");

                                if (! StaticDeclarations.tripData.getConfirmationNumber().trim().equalsIgnoreCase(response.getString("confirmNumber").trim()) || Utils.tryParseInt(StaticDeclarations.tripData.getTripPayStatus(), 0) != 1 || StaticDeclarations.tripData.getPreAuthAmount() <= 0) {
                                    StaticDeclarations.tripData.setTripPayStatus((response.has("TripPayStatus"))?response.getString("TripPayStatus"):"0");
                                    StaticDeclarations.tripData.setPreAuthAmount((response.has("preAuthAmount"))?response.getDouble("preAuthAmount"):0.0);
                                }

                                StaticDeclarations.tripData.setAuthCode((response.has("authCode")) ? response.getString("authCode") : "");
                                StaticDeclarations.tripData.setPrePaySaleAmount( (StaticDeclarations.tripData.getTripPayStatus().equals("2") && response.has("prePayAmount"))?response.getDouble("prePayAmount"):0);
                            }

                            StaticDeclarations.tripData.setCurrentFare( Utils.tryParseDouble(StaticDeclarations.FARE_UPDATE,0.0));
                            StaticDeclarations.tripData.setCurrentExtra(Utils.tryParseDouble(StaticDeclarations.EXTRA_UPDATE,0.0));
                            StaticDeclarations.tripData.setCurrentTip(StaticDeclarations.TIP);
                            StaticDeclarations.tripData.setTotal(dimRunningFare);

                            StaticDeclarations.tip1 = response.has("tipAmount1")?response.getString("tipAmount1"):"15%";
                            StaticDeclarations.tip2 = response.has("tipAmount2")?response.getString("tipAmount2"):"20%";
                            StaticDeclarations.tip3 = response.has("tipAmount3")?response.getString("tipAmount3"):"25%";

                            StaticDeclarations.DISCOUNT = response.has("discount")?response.getDouble("discount"):0.0;

                            String cardHolderName = response.has("fundingSource")?response.getString("fundingSource"):"";
                            String coPay = response.has("copay") ? response.getString("copay"):"";
                            String familyName =  response.has("ClientName")?response.getString("ClientName"):"";

                            dropOfDate = response.has("dropOfDate")?response.getString("dropOfDate"):"";
                            affiliateID = response.has("affiliateID")?response.getString("affiliateID"):"0";

                            currentAddress = response.has("deviceLocation")?response.getString("deviceLocation"):"";

                            if (response.has("currentLatitude") && response.has("currentLongitude")){
                                if (response.getDouble("currentLatitude") != 0) currentLatitude = response.getDouble("currentLatitude");
                                if (response.getDouble("currentLongitude") != 0) currentLongitude = response.getDouble("currentLongitude");

                                currentLocation.setLatitude(currentLatitude);
                                currentLocation.setLongitude(currentLongitude);
                            }

                            if (response.has("PickUpAddress")) StaticDeclarations.tripData.setPickUpAddress(response.getString("PickUpAddress"));
                            if (response.has("PickUpLatitude")) StaticDeclarations.tripData.setPickUpLatitude(response.getDouble("PickUpLatitude"));
                            if (response.has("PickUpLongitude")) StaticDeclarations.tripData.setPickUpLongitude(response.getDouble("PickUpLongitude"));

                            if (response.has("DropOffAddress")) StaticDeclarations.tripData.setDropOffAddress(response.getString("DropOffAddress"));
                            if (response.has("dropOffLatitude") && (response.getDouble("dropOffLatitude") != 0)) StaticDeclarations.tripData.setDropOFFLatitude(response.getDouble("dropOffLatitude"));
                            if (response.has("dropOffLongitude") && (response.getDouble("dropOffLongitude") != 0)) StaticDeclarations.tripData.setDropOFFLongitude(response.getDouble("dropOffLongitude"));

                        }
                    }catch (Exception e){
                        String ex = "[Exception in MainActivity:RECEIVED_FARE_UPDATE:UpdateTripData] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                    }
                    runOnUiThread(() -> {
                        try {

                            if (checkCardBalanceCounter >= 3) {
                                StaticDeclarations.ALLOW_CHECK_BALANCE = false;
                                tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);

                            }

                            if (tripdetailFragment != null) tripdetailFragment.updateTripDetail();
                        }catch (Exception e) {
                            String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_FARE_UPDATE:runOnUiThread] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                            StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                        }
                    });

                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_FARE_UPDATE] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_OPEN_PAYMENT_SCREEN_REQUEST
            else if (requestCode == MsgType.RECEIVED_OPEN_PAYMENT_SCREEN_REQUEST){
                try {

                    showPaymentView = response.getBoolean("showPaymentView");

                    tripState = (response.has("tripState")) ? response.getString("tripState") : "NONE";

                    String tripPayStatus = (response.has("TripPayStatus")) ? response.getString("TripPayStatus") : "0";

                    if (StaticDeclarations.tripData != null) {

                        StaticDeclarations.tripData.setTripState(tripState);

                        if (Utils.tryParseInt(StaticDeclarations.tripData.getTripPayStatus(), 0) != 1 || StaticDeclarations.tripData.getPreAuthAmount() <= 0) StaticDeclarations.tripData.setTripPayStatus(tripPayStatus);
                    }

                    if (showPaymentView) handleTimeOFF();
                    else {
                        if ((StaticDeclarations.tripData != null) && (! tripState.equalsIgnoreCase("DROPPED") || ! StaticDeclarations.tripData.getTripPayStatus().equals("2"))) handleMeterON();
                    }

                }catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_OPEN_PAYMENT_SCREEN_REQUEST] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                    StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                }
            }

            //RECEIVED_PAYMENT_METHOD
            else if (requestCode == MsgType.RECEIVED_PAYMENT_METHOD) {

                if (StaticDeclarations.tripData == null) StaticDeclarations.tripData = new TripData();

                runOnUiThread(() -> {
                    try {

                        if (StaticDeclarations.tripData == null) StaticDeclarations.tripData = new TripData();

                        StaticDeclarations.tripData.setSignatureRequired(response.has("isSignatureRequired") && response.getBoolean("isSignatureRequired"));

                        //Get current payment method
                        if ( response.getString("paymentMethod").contains("Voucher") || (response.getString("paymentMethod").endsWith("-V") && !response.getString("paymentMethod").endsWith("R-V"))) {

                            StaticDeclarations.tripData.setPaymentMethod("Voucher");
                            StaticFunctions.WriteinLogFile("PaymentType", "RECEIVED_PAYMENT_METHOD:Voucher" + "\n");

                            if (StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS)
                                cancelCreditCardInprogressTransaction();

                            StaticDeclarations.PAID_AMOUNT = Double.parseDouble(String.format(Locale.US, "%.2f", (StaticDeclarations.PAID_AMOUNT + StaticDeclarations.DUE_AMOUNT)));

                            StaticDeclarations.tripData.setPaidAmount(StaticDeclarations.PAID_AMOUNT);

                            paidWithCashOrVoucher = StaticDeclarations.DUE_AMOUNT;

                            tripPaymentFragment.setPaymentAmount();

                            if (StaticDeclarations.tripData.isSignatureRequired()) {

                                if (isSignatureRequiredBasedOnSettings) {
                                    tripPaymentFragment.showSignatureScreen();
                                    isSignatureRequiredBasedOnSettings = false;
                                }
                            } else {

                                tripPaymentFragment.showPaymentReceipt(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1", "");
                            }

                        } else {

                            if (!StaticDeclarations.selectedPaymentMethod.equalsIgnoreCase(response.getString("paymentMethod"))) {

                                StaticDeclarations.selectedPaymentMethod = response.getString("paymentMethod");

                                StaticFunctions.WriteinLogFile("PaymentType", "RECEIVED_PAYMENT_METHOD:" + StaticDeclarations.selectedPaymentMethod + "\n");
                                if (!StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) return;

                                if (StaticDeclarations.selectedPaymentMethod.equalsIgnoreCase("Cash")) {

                                    swipeOverlay.setVisibility(View.GONE);

                                    tripPaymentFragment.llCashButtonLayout.setVisibility(View.VISIBLE);

                                    tripPaymentFragment.cashButtonClicked();
                                } else if (StaticDeclarations.tripData.getCardBalance() > 0) {

                                    if (!StaticDeclarations.tripData.isTipApplicable() && (StaticDeclarations.PAID_AMOUNT == 0) && tripPaymentFragment.isAutoPrePaidCardRequest) {
                                        tripPaymentFragment.isAutoPrePaidCardRequest = false;
                                        tripPaymentFragment.ivPrepaidCardLayout.performClick();
                                    }
                                } else if (StaticDeclarations.selectedPaymentMethod.contains("Credit") && (tripPaymentFragment.rlTipLayout.getVisibility() == View.GONE) && !StaticDeclarations.IS_CREDIT_CARD_REQUEST) {

                                    tripPaymentFragment.ivCreditCardLayout.performClick();
                                }
                            }
                        }

                    } catch (Exception e) {
                        String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_PAYMENT_METHOD] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                        StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                    }
                });
            }

            //SDGetAppStoreVersion
            else if (requestCode == StaticClasses.APIs.SDGetAppStoreVersion) {
                try {

                    if (response.getBoolean("isUpdateAvailable")) {

                        StaticFunctions.sendBackseatUpdateMsgToFrontSeat();
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:SDGetAppStoreVersion] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                    StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                }
            }

            //RECEIVED_BACKSEAT_UPDATE_RESPONSE
            else if(requestCode == MsgType.RECEIVED_BACKSEAT_UPDATE_RESPONSE) {
                try {

                    if (response.getBoolean("shouldCloseDialog")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                StaticFunctions.openPlayStoreForAppUpdate();
                                driverInfoFragment.appUpdateDialog.dismiss();


                            }
                        });
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:RECEIVED_BACKSEAT_UPDATE_RESPONSE] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                    StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                }
            }

            //PERFORM_PAYMENT
            else if (requestCode == StaticClasses.APIs.PERFORM_PAYMENT) {
                try {
                    if (response.has("ResponseCode")) {

                        StaticFunctions.showToast( "Payment successful", Toast.LENGTH_SHORT);

                        //Proceed To Update trip status to dropped
                        AppSharedPreferences.saveSDPerformPaymentRequest(StaticDeclarations.GLOBAL_CONTEXT, null, "-1");

                        if ((AppConstants.ITC_DIM_ADDRESS != null) && (meter_tunnel == null || meter_tunnel.isConnectionAlive)) {
                            StaticDeclarations.oldTripData = null;
                            return;
                        }

                        updateTripStatusReq("DROPPED");

                    } else {

                        StaticFunctions.showToast( "payment not successful:", Toast.LENGTH_LONG);
                    }


                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:PERFORM_PAYMENT] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //UpdateTripStatus
            else if (requestCode == StaticClasses.APIs.UpdateTripStatus) {
                try {

                    if (response.has("ResponseCode")) {
                        StaticFunctions.showToast("Trips Status sent successfully: ", Toast.LENGTH_LONG);
                    } else {
                        StaticFunctions.showToast("Trips Status not sent successfully:", Toast.LENGTH_LONG);
                    }

                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:callbackResponseReceived:UpdateTripStatus] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_PAYMENT_SUCCESS
            else if (requestCode == MsgType.RECEIVED_PAYMENT_SUCCESS) {

                runOnUiThread(() -> {
                    try {

                        boolean isPaymentSuccessFul = response.has("isPaymentSuccessful") && response.getBoolean("isPaymentSuccessful");

                        if (isPaymentSuccessFul) {

                            tripPaymentFragment.showPaymentReceipt(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1", "");

                            if ((tripPaymentFragment.cardResponseDialog != null) && tripPaymentFragment.cardResponseDialog.isShowing()) {
                                tripPaymentFragment.cardResponseDialog.dismiss();

                                if (tripPaymentFragment.ingenicoResponseDialogTimerTask != null) {
                                    tripPaymentFragment.ingenicoResponseDialogTimerTask.cancel();
                                    tripPaymentFragment.ingenicoResponseDialogScheduler.purge();
                                }
                            }

                            if ((tripPaymentFragment.pclCardResponseDialog != null) && tripPaymentFragment.pclCardResponseDialog.isShowing()) {
                                tripPaymentFragment.pclCardResponseDialog.dismiss();
                            }

                            checkCardBalanceCounter = 0;

                            showFastenSeatBelt = true;
                            isRatingRequiredBasedOnSettings = true;
                            isSignatureRequiredBasedOnSettings = true;
                            StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = false;

                            StaticDeclarations.mediaStatsArrayList = null;

                            homeFragment.mediaIDTobeSent = "";

                            //Set User Selected Tip to false
                            StaticDeclarations.isUserSelectedTip = false;

                            //Unmute the device
                            StaticDeclarations.isMuteVolume = false;

                            StaticDeclarations.ingenicoSdk.onLoadingFinish();

                            swipeOverlay.setVisibility(View.GONE);

                            clearPendingTransactions();

                            if (! StaticDeclarations.audioManager.isWiredHeadsetOn() || (StaticDeclarations.IS_SWIPER_READY && ! StaticDeclarations.isBatteryCheckCall))
                                StaticFunctions.setLoudSpeaker(true);

                            if (StaticDeclarations.selectedPaymentMethod.equalsIgnoreCase("Cash")) {

                                StaticDeclarations.PAID_AMOUNT = Double.parseDouble(String.format(Locale.US, "%.2f", (StaticDeclarations.PAID_AMOUNT + StaticDeclarations.DUE_AMOUNT)));

                                if (StaticDeclarations.tripData != null)
                                    StaticDeclarations.tripData.setPaidAmount(StaticDeclarations.PAID_AMOUNT);


                                paidWithCashOrVoucher = StaticDeclarations.DUE_AMOUNT;

                                tripPaymentFragment.setPaymentAmount();

                                StaticFunctions.showToast("handleMeterOFF called from RECEIVED_PAYMENT_SUCCESS", Toast.LENGTH_LONG);

                                tripState = "DROPPED";
                                handleMeterOFF();
                            }
                            if ((tripPaymentFragment.postSplitPaymentDialog != null) && tripPaymentFragment.postSplitPaymentDialog.isShowing()) {
                                inputMethodManager.hideSoftInputFromWindow(tripPaymentFragment.etAmountToCharge.getWindowToken(), 0);
                                tripPaymentFragment.postSplitPaymentDialog.dismiss();
                            }

                        } else
                            StaticFunctions.showToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_unsuccessful_dialog_msg), Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_PAYMENT_SUCCESS] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                    }
                });
            }

            //SEND_TRIP_EMAIL_TO_CUSTOMER
            else if (requestCode == StaticClasses.APIs.SEND_TRIP_EMAIL_TO_CUSTOMER) {
                try {
                    if ((httpResponseCode == 1) && (response != null)) {
                        StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.receipt_sent_by_email_sms));

                        StaticFunctions.showCustomToast(StaticDeclarations.GLOBAL_CONTEXT, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.receipt_sent_by_email_sms), Toast.LENGTH_SHORT);

                    } else {
                        StaticFunctions.showToast((response != null) ? response.toString() : "No JOSN response", Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:SEND_TRIP_EMAIL_TO_CUSTOMER] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //AddEmergencyMsgFromDevice
            else if (requestCode == StaticClasses.APIs.AddEmergencyMsgFromDevice) {
                try {
                    if(retryEmergencyRequestTimerTask != null) {
                        retryEmergencyRequestTimerTask.cancel();
                        retryEmergencyRequestTimer.purge();
                    }

                    if ((httpResponseCode == 1) && (response != null)) {

                        StaticFunctions.WriteinLogFile("PIMStatus", emergencyReason + "\n");

                        if (getString(R.string.data_limit_alert_message).equalsIgnoreCase(emergencyReason)) {
                            AppSharedPreferences.setIsDataLimitReached(this, true);
                        }

                        emergencyReason = "";

                        StaticFunctions.showToast("Emergency Message sent to Back-Office Successfully",Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:AddEmergencyMsgFromDevice] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                    StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            String ex = "[Exception in MainActivity:callbackResponseReceived:RECEIVED_BACKSEAT_UPDATE_RESPONSE] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
            StaticFunctions.showToast(ex, Toast.LENGTH_LONG);
        }
    }

    /*
     * Runs the card-swipe part of a payment screen: it checks the shared reader flags
     * (IS_INGENICO_CONNECTED, IS_SWIPER_READY, isSessionRenewed, isBatteryCheckCall), shows a swipe
     * overlay and then asks the Ingenico SDK to read magnetic-stripe data. decryptedTrackDataRequest
     * is the entry point. It hands off to ingenicoReadMagneticCardData, whose SDK callback turns the
     * hex track data into a CreditCard and routes it through handleCreditCardData to a sale or an
     * inquiry. While a battery check call is running, both request methods post themselves again on a
     * Handler every 2 s instead of touching the reader. Several java.util.Timer tasks reveal the
     * cancel button, poll for cancellation and retry a failed read, and each hops back to the UI
     * thread before touching views.
     */

    /**
     * Cancels a swipe by clicking the overlay's cancel button once it is visible; until then it
     * polls every 700 ms. For example, if the overlay appeared 3 s ago, the button shows 7 s from
     * now (10 s after showSwipeCancelButton), so about ten polls run before the click happens.
     */
    public void cancelCreditCardInprogressTransaction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Drops any earlier poll first, so repeated calls leave a single timer task
                    // pending.
                    if (cancelTransactionRequestTimerTask != null) {
                        cancelTransactionRequestTimerTask.cancel();
                        cancelTransactionRequestTimer.purge();
                    }
                    // btnSwipeCancel is kept INVISIBLE for the first 10 s of a swipe, so an early
                    // cancel request goes to the else branch and waits.
                    if (btnSwipeCancel.getVisibility() == View.VISIBLE) {
                        btnSwipeCancel.performClick();
                        Log.d("Credit", "Credit request cancelled");
                    } else {
                        cancelTransactionRequestTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer thread, but the method posts its body back to
                                // the UI thread itself, so the views are read there.
                                cancelCreditCardInprogressTransaction();
                            }
                        };
                        cancelTransactionRequestTimer.schedule(cancelTransactionRequestTimerTask, 700);
                    }
                } catch (Exception e) {
                    String errorMsg = "[Exception in MainActivity:cancelCreditCardInprogressTransaction] \n[" + e.toString() + "]";
                    WriteinLogFile("MainActivity", errorMsg + "\n");
                    showToast(errorMsg, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Sets the status message for the first reader condition that fails, checked in order: not
     * connected, not logged in, not ready. Only the login case takes action, by refreshing the
     * session.
     */
    public void ingenicoConnectionOrLoginIssue() {
        runOnUiThread(() -> {
            try {
                if (!IS_INGENICO_CONNECTED) {
                    // Clears isSetupRoamSDKCalled when the reader is not connected; the status
                    // message is changed here too.
                    isSetupRoamSDKCalled = false;
                    BackSeatStatus.statusMsg = "Connecting Swiper...";
                } else if (!ingenicoSdk.isIngenicoLogin) {
                    BackSeatStatus.statusMsg = "Maintaining Swiper session...";
                    maintainIngenicoSession();
                } else if (!IS_SWIPER_READY) {
                    BackSeatStatus.statusMsg = "Initializing Swiper...";
                }
            } catch (Exception e) {
                String errorMsg = "[Exception in MainActivity:createAlertDialog] \n[" + e.toString() + "]";
                WriteinLogFile("MainActivity", errorMsg + "\n");
                showToast(errorMsg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Refreshes the SDK user session and then either logs in again or marks the login as
     * successful. The whole step is skipped while customProgressDialog is showing, so repeated
     * calls during a refresh start no second request.
     */
    public void maintainIngenicoSession() {
        try {
            if (customProgressDialog == null || !customProgressDialog.isShowing()) {
                // With a wired headset in, the loudspeaker is turned off for the refresh. The
                // callback turns it back on only when neither a battery check nor a swipe is in
                // progress.
                if (audioManager.isWiredHeadsetOn()) {
                    setLoudSpeaker(false);
                }

                showCustomProgress(MainActivity.this, APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_wait), true);
                Ingenico.getInstance().user().refreshUserSession((responseCode, profile) -> {
                    if (!isBatteryCheckCall && !IS_SWIPE_CALL_IN_PROGRESS) {
                        setLoudSpeaker(true);
                    }
                    // Any of these three response codes leads to a full doLogin. Every other code,
                    // success included, goes to loginSuccess with the stored IngenicoSdk.userName.
                    if ((responseCode == 4901) || (responseCode == 2012) || (responseCode == 4995)) {
                        ingenicoSdk.doLogin();
                    } else {
                        ingenicoSdk.loginSuccess(IngenicoSdk.userName);
                    }
                });
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in MainActivity:maintainIngenicoSession] \n[" + e.toString() + "]";
            WriteinLogFile("MainActivity", errorMsg + "\n");
            showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Starts a swipe for cardType. It needs a connected, ready reader and a renewed session; if
     * the session is not renewed it refreshes the session instead, and during a battery check it
     * retries every 2 s. It is posted to the UI thread because timer tasks call it from background
     * threads.
     */
    public void decryptedTrackDataRequest(String cardType) {
        runOnUiThread(() -> {
            try {
                if (IS_INGENICO_CONNECTED && IS_SWIPER_READY) {
                    if (tripData == null) {
                        // tripData is created on demand, so the card type can be recorded even
                        // before any trip data exists.
                        tripData = new TripData();
                    }
                    tripData.setCardType(cardType);

                    // Both flags stay set until the read callback clears them.
                    // IS_SWIPE_CALL_IN_PROGRESS also stops maintainIngenicoSession from turning
                    // the loudspeaker back on.
                    IS_PREPAID_CARD_REQUEST = true;
                    IS_SWIPE_CALL_IN_PROGRESS = true;
                    if (cardTypeFragment.passengerCountDialog != null && cardTypeFragment.passengerCountDialog.isShowing()) {
                        cardTypeFragment.passengerCountDialog.dismiss();
                    }

                    if (!isBatteryCheckCall) {
                        ingenicoSdk.onLoadingFinish();
                        readMagneticCardDataHandler.removeCallbacks(readMagneticCardDataRunnable);
                        // A failed read sets isSessionRenewed to false, so the next request, such
                        // as the 6002 auto-retry, goes through maintainIngenicoSession before it
                        // swipes again.
                        if (isSessionRenewed) {
                            // For a special card request the overlay title and amount area are
                            // left as they are.
                            if (!isSpecialCardRequest) {
                                // On the card-type screen the title asks for a balance-inquiry
                                // swipe and the amount area is hidden. On the payment screen it
                                // asks for a card to pay, using InquirySuccessCardType, and shows
                                // the due amount.
                                if (StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG)) {
                                    tvSwipeTitle.setText(Html.fromHtml(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_swipe_prepaid_card_to_pay_for_trip,
                                            "<b><font color=\"red\">" + (!cardType.isEmpty() ? cardType : "") + "</font></b>", " for Balance Inquiry")));

                                    llSwipeScreenPaymentLayout.setVisibility(View.GONE);
                                } else if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {

                                    tvSwipeTitle.setText(Html.fromHtml(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_swipe_card_to_pay_for_trip,
                                            "<b><font color=\"red\">" + (!StaticDeclarations.InquirySuccessCardType.isEmpty() ? StaticDeclarations.InquirySuccessCardType : "") + "</font></b>",
                                            " Card to Pay")));

                                    tvPaymentAmountLbl.setText(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_charge_credit_amount_title));
                                    // Always uses Locale.US with two decimals; for example,
                                    // DUE_AMOUNT 12.5 is shown as the currency symbol followed by
                                    // 12.50.
                                    tvPaymentAmountVal.setText(String.format(Locale.US, "%s%.2f", CURRENCY_SYMBOL, DUE_AMOUNT));
                                    llSwipeScreenPaymentLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            // A read starts only when the overlay was hidden, or for a special
                            // card request. A second ordinary request while the overlay is up
                            // starts no new read.
                            if (swipeOverlay.getVisibility() == View.GONE) {
                                // The cancel button stays INVISIBLE until showSwipeCancelButton's
                                // 10 s task makes it visible.
                                btnSwipeCancel.setVisibility(View.INVISIBLE);
                                swipeOverlay.setVisibility(View.VISIBLE);
                                showSwipeCancelButton();
                                ingenicoReadMagneticCardData(cardType);
                            } else {
                                if (isSpecialCardRequest) {
                                    ingenicoReadMagneticCardData(cardType);
                                }
                            }
                            ingenicoSdk.ingenicoWaitingDialogFinish();
                        } else {
                            maintainIngenicoSession();
                        }
                    } else {
                        // A battery check call is in progress: retry after a delay
                        readMagneticCardDataHandler.removeCallbacks(readMagneticCardDataRunnable);
                        // Retries the whole request after 2 s, but only while one of the two
                        // payment screens is still in view; otherwise it just closes the loading
                        // indicator.
                        readMagneticCardDataRunnable = () -> {
                            if (StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG) || StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                                decryptedTrackDataRequest(cardType);
                            } else {
                                ingenicoSdk.onLoadingFinish();
                            }
                        };
                        ingenicoSdk.onLoadingStart(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_wait), true);
                        readMagneticCardDataHandler.postDelayed(readMagneticCardDataRunnable, 2000);
                    }
                } else {
                    ingenicoConnectionOrLoginIssue();
                }
            } catch (Exception e) {
                String errorMsg = "[Exception in MainActivity:decryptedTrackDataRequest] \n[" + e.toString() + "]";
                WriteinLogFile("MainActivity", errorMsg + "\n");
                showToast(errorMsg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Reveals btnSwipeCancel 10 s after the call and replaces any reveal that is still pending, so
     * calling it again restarts the 10 s wait.
     */
    public void showSwipeCancelButton() {
        try {
            if (ingenicoSwipeCancelTimerTask != null) {
                ingenicoSwipeCancelTimerTask.cancel();
                ingenicoSwipeCancelScheduler.purge();
            }
            ingenicoSwipeCancelTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnSwipeCancel.setVisibility(View.VISIBLE);
                        }
                    });
                }
            };
            ingenicoSwipeCancelScheduler.schedule(ingenicoSwipeCancelTimerTask, 10000);
        } catch (Exception e) {
            String errorMsg = "[Exception in MainActivity:showSwipeCancelButton] \n[" + e.toString() + "]";
            WriteinLogFile("MainActivity", errorMsg + "\n");
        }
    }

    /**
     * Speaks the swipe prompt and then, 4 s later, calls the SDK's readMagneticCardData. The
     * callback clears the swipe flags and either processes the track data (code 0) or plays an
     * error beep, hides the overlay and handles the failure code. Before the read, a battery check
     * call makes it retry every 2 s.
     */
    public void ingenicoReadMagneticCardData(String cardType) {
        try {
            if (IS_INGENICO_CONNECTED && IS_SWIPER_READY) {
                if (!isBatteryCheckCall) {
                    setLoudSpeaker(true);
                    ingenicoSdk.onLoadingFinish();
                    ingenicoSdk.ingenicoWaitingDialogFinish();
                    BackSeatStatus.statusMsg = "Ask PAX to Swipe Card";
                    normalTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swipe_card_after_beep));

                    // The 4 s delay follows the spoken prompt; together with showSwipeCancelButton
                    // this makes the read start about 6 s before the cancel button appears.
                    readMagneticCardDataHandler.removeCallbacks(readMagneticCardDataRunnable);
                    readMagneticCardDataRunnable = () -> {
                        if (ingenicoSwipeLayoutTimerTask != null) {
                            ingenicoSwipeLayoutTimerTask.cancel();
                            ingenicoSwipeLayoutScheduler.purge();
                        }
                        // The wired-headset check is made again when the delayed read fires,
                        // because the headset state may have changed during the 4 s wait.
                        if (audioManager.isWiredHeadsetOn()) {
                            setLoudSpeaker(false);
                        }
                        readMagneticCardDataHandler.removeCallbacks(readMagneticCardDataRunnable);
                        // The battery check flag is tested again here, since a check may have
                        // begun during the 4 s delay; in that case the read is put off by another
                        // 2 s.
                        if (!isBatteryCheckCall) {
                            Ingenico.getInstance().device().readMagneticCardData((responseCode, trackData) -> {
                                try {
                                    ingenicoSdk.onLoadingFinish();

                                    // Cleared on every outcome, success or failure, before any
                                    // branch runs, so later requests and the loudspeaker logic see
                                    // no swipe in progress.
                                    IS_PREPAID_CARD_REQUEST = false;
                                    IS_SWIPE_CALL_IN_PROGRESS = false;
                                    isSpecialCardRequest = false;

                                    // The loudspeaker is turned back on only when neither a device
                                    // setup call nor a battery check is running.
                                    if (!isDeviceSetupCall && !isBatteryCheckCall) {
                                        setLoudSpeaker(true);
                                    }
                                    if (responseCode == 0) {
                                        // Sets the card type again on the shared tripData, using
                                        // the type captured when this read was armed.
                                        tripData.setCardType(cardType);
                                        // Passes true, so handleIngenicoSwiperData plays the ding
                                        // sound on every successful read.
                                        handleIngenicoSwiperData(trackData, true);
                                    } else {
                                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.error_beep);
                                        mediaPlayer.start();
                                        // Resetting the session flag and hiding the overlay means
                                        // the next decryptedTrackDataRequest refreshes the session
                                        // before it shows the overlay again.
                                        isSessionRenewed = false;
                                        tripPaymentFragment.isAutoPrePaidCardRequest = false;
                                        swipeOverlay.setVisibility(View.GONE);

                                        // Failures are reported only while one of the two payment
                                        // screens is in view; on other screens nothing beyond the
                                        // beep and the hidden overlay happens.
                                        if (StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG) || StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                                            // Code 6002 repeats the whole request after 3 s, code
                                            // 2300 shows a custom toast, and every other code is
                                            // logged, shown as a toast and sent to the front seat
                                            // with amount 0.00 and code "250".
                                            if (responseCode == 6002) {
                                                prepaidCardAutoClickTimerTask = new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        if (prepaidCardAutoClickTimerTask != null) {
                                                            prepaidCardAutoClickTimerTask.cancel();
                                                            prepaidCardAutoClickTimer.purge();
                                                        }
                                                        decryptedTrackDataRequest(cardType);
                                                    }
                                                };
                                                prepaidCardAutoClickTimer.schedule(prepaidCardAutoClickTimerTask, 3000);
                                            } else if (responseCode == 2300) {
                                                showCustomToast(ingenicoSdk.getResponseCodeString(responseCode), -1, true);
                                            } else {
                                                BackSeatStatus.statusMsg = "Decryption Error: " + ingenicoSdk.getResponseCodeString(responseCode);
                                                WriteinLogFile("IngenicoSdk", BackSeatStatus.statusMsg + "\n");
                                                showToast("Decryption Error:" + ingenicoSdk.getResponseCodeString(responseCode), Toast.LENGTH_SHORT);
                                                // Falls back to an empty auth code when tripData is
                                                // null.
                                                sendDecryptedTrackResponseMessageToFrontSeat(cardType, tripData != null ? tripData.getAuthCode() : "",
                                                        "Decryption Error: " + ingenicoSdk.getResponseCodeString(responseCode), 0.00, "250", false);
                                            }
                                        }
                                    }
                                    // Every read result is logged with its code, whether it
                                    // succeeded or failed.
                                    WriteinLogFile("IngenicoTransactions", "Swipe Result:\nresponseCode: " + responseCode + "\n");
                                } catch (Exception ex) {
                                    String errorMsg = "[Exception in MainActivity:ingenicoReadMagneticCardData] \n[" + ex.toString() + "]";
                                    WriteinLogFile("MainActivity", errorMsg + "\n");
                                    showToast(errorMsg, Toast.LENGTH_LONG);
                                }
                            });
                        } else {
                            // A battery check call is in progress: retry after a delay
                            readMagneticCardDataRunnable = () -> {
                                if (StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG) || StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                                    ingenicoReadMagneticCardData(cardType);
                                } else {
                                    ingenicoSdk.onLoadingFinish();
                                }
                            };
                            readMagneticCardDataHandler.postDelayed(readMagneticCardDataRunnable, 2000);
                        }
                    };
                    readMagneticCardDataHandler.postDelayed(readMagneticCardDataRunnable, 4000);
                } else {
                    // Only reached when a battery check is running at the moment of the call: a
                    // loading indicator is shown and the whole method runs again after 2 s,
                    // provided a payment screen is still in view.
                    readMagneticCardDataHandler.removeCallbacks(readMagneticCardDataRunnable);
                    readMagneticCardDataRunnable = () -> {
                        if (StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG) || StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                            ingenicoReadMagneticCardData(cardType);
                        } else {
                            ingenicoSdk.onLoadingFinish();
                        }
                    };
                    ingenicoSdk.onLoadingStart(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_wait), true);
                    readMagneticCardDataHandler.postDelayed(readMagneticCardDataRunnable, 2000);
                }
            } else {
                ingenicoConnectionOrLoginIssue();
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in MainActivity:ingenicoReadMagneticCardData] \n[" + e.toString() + "]";
            WriteinLogFile("MainActivity", errorMsg + "\n");
            showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Plays the ding sound when the flag is true and the error beep when it is false. It then
     * converts the hex track data to text and, if the text is not empty, parses it into a new
     * CreditCard and passes it on. An empty conversion stops here after the sound.
     */
    private void handleIngenicoSwiperData(String decryptedTrackData, boolean isSwipeCanceledByUser) {
        try {
            if (isSwipeCanceledByUser) {
                soundPool.play(dingSound, 1, 1, 0, 0, 1);
            } else {
                soundPool.play(errorBeep, 1, 1, 0, 0, 1);
            }
            String cardString = StaticFunctions.convertHexToString(decryptedTrackData);
            final CreditCard mCard = new CreditCard();
            if (!cardString.isEmpty()) {
                mCard.parseTrackData(cardString);
                handleCreditCardData(mCard);
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in MainActivity:handleIngenicoSwiperData] \n[" + e.toString() + "]";
            WriteinLogFile("MainActivity", errorMsg + "\n");
            showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Stores the card and routes it by the shared trip balance: a balance above 0 leads to
     * TaxiCardSale, and 0 or less leads to TaxiCardInquiry with this card. A null tripData or an
     * empty card number throws, which the catch turns into a logged error and a toast.
     */
    public void handleCreditCardData(CreditCard card) {
        runOnUiThread(() -> {
            try {
                CreditCard_ITC = card;
                // Only the first digit is checked; a card number starting with '7' has its
                // expiration date replaced by "0000" before routing.
                if (card.getCardNumber().charAt(0) == '7') {
                    CreditCard_ITC.setExpirationDate("0000");
                }
                if (StaticDeclarations.tripData.getCardBalance() > 0) {
                    TaxiCardSale();
                } else
                    TaxiCardInquiry(card);
            } catch (Exception e) {
                String errorMsg = "[Exception in MainActivity:handleCreditCardData] \n[" + e.toString() + "]";
                WriteinLogFile("MainActivity", errorMsg + "\n");
                showToast(errorMsg, Toast.LENGTH_LONG);
            }
        });
    }

    /*
     * Drives back-seat card payments: it reacts to card-reader connection changes, starts delayed
     * pre-authorization requests through the Ingenico SDK, and turns each transaction response into
     * trip state, front-seat messages and screen changes. preAuthRequest shows the swipe overlay and
     * posts a delayed auth request whose result goes to creditSaleTransactionCallback. logResult reads
     * a TransactionResponse and updates the shared tripData, PAID_AMOUNT and status flags held in
     * StaticDeclarations. Trip pay status moves from "0" (awaiting pre-auth) to "1" after a successful
     * pre-auth and to "2" after a successful post-auth or sale, and that value picks which branch
     * handles a response.
     */


    @Override
    public void onStateChanged(String connectionState) {
        // The try only covers posting to the UI thread; an exception thrown inside the lambda
        // happens later and is not caught here.
        try {
            runOnUiThread(() -> {
                        // Any state other than exactly "CONNECTED" takes the disconnected path.
                        if (connectionState.equals("CONNECTED")) {

                            StaticFunctions.normalTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connected_msg));
                            StaticFunctions.showCustomToast(GLOBAL_CONTEXT, APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connected_msg), Toast.LENGTH_LONG);
                            StaticFunctions.WriteinLogFile("Pcl", "MainActivity:onStateChanged:Pcl Swiper connected: \n");

                            // Stops further reconnect attempts once connected; purge drops the
                            // cancelled task from the timer queue.
                            if (retryPClSwiperConnectivityTimerTask != null) {
                                retryPClSwiperConnectivityTimerTask.cancel(); //cancel the timer
                                retryPClSwiperConnectivityScheduler.purge(); //remove all the cancelled tasks for gc
                            }
                        } else {
                            StaticFunctions.normalTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_disconnected));
                            showCustomToast(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_disconnected), -1, true);
                            StaticFunctions.WriteinLogFile("SwiperStatus", "MainActivity:onStateChanged:Swiper Disconnected: \n");
                        }

                        // The ready and lock flags follow IS_INGENICO_CONNECTED, not the
                        // connectionState string, so they reflect that flag's value at the time
                        // the lambda runs.
                        IS_SWIPER_READY = PUT_DEVICE_IN_LOCK_MODE = IS_INGENICO_CONNECTED;
                        // The front seat always gets a status, whichever branch ran above.
                        sendSwiperConnectivityStatusToFrontSeat(IS_INGENICO_CONNECTED ? APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connected_msg) :
                                APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_not_connected));
                    }
            );
        } catch (Exception e) {
            String message = "[Exception in MainActivity:onStateChanged] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("Pcl", message + "\n");
        }
    }


    /**
     * Does nothing for a null response, and then the swipe flags stay set. Otherwise it clears the
     * swipe flags, hides the overlay, then branches on success (responseCode 0) and on the trip
     * pay status to record either a pre-auth or a final payment, reports it to the front seat and
     * the payment server, and shows the result dialog.
     */
    private void logResult(int responseCode, TransactionResponse transactionResponse) {
        if (transactionResponse != null) {
            try {
                IS_CREDIT_CARD_REQUEST = false;
                IS_SWIPE_CALL_IN_PROGRESS = false;
                IS_PREPAID_CARD_REQUEST = false;

                // Hide the swipe overlay once the transaction has a response
                swipeOverlay.setVisibility(View.GONE);

                // An EMV chip card stays in the reader, so only that entry mode triggers the
                // spoken removal prompt.
                POSEntryMode transactionType = transactionResponse.getPosEntryMode();
                // Prompt the CSR to remove the card from the Reader
                if ((transactionType == POSEntryMode.ContactEMV) && (isCardInserted)) {
                    // The 700 ms delay lets confirmation speech finish first; the prompt is
                    // skipped while a battery check is running, and isCardInserted then stays
                    // true.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isBatteryCheckCall) {
                                StaticFunctions.setLoudSpeaker(true);
                                StaticFunctions.normalTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_remove_card));
                                isCardInserted = false;
                            }
                        }
                    }, 700);// - Time for speaking the confirmation Messages according to languages
                }


                // Fallback transaction type sent with a failed request when the pay status is not
                // "2".
                String tempResponse = "PREAUTH"; // Transaction response as a string

                // Stays 0.0 on the failure path; on success it holds the amount in whole units.
                double TRANSACTION_AMOUNT = 0.0;

                if (responseCode == 0) {


                    // Credit card information needed for forcepayment request when PREAUTH transaction is successfully completed
                    tripData.setCardType(transactionResponse.getCardType().toString());
                    // cardType is the shared field compared against the card brand names below to
                    // decide on the signature screen.
                    cardType = tripData.getCardType();
                    tripData.setAuthCode(transactionResponse.getAuthCode());
                    tripData.setCardNumber(transactionResponse.getRedactedCardNumber());
                    tripData.setCardExpiry(transactionResponse.getCardExpirationDate());

                    String msg;
                    // if pre auth (PRE_AUTH) has completed successfully, retain the information
                    // until the post auth is completed (with data entry screen like normal cc payment if needed)
                    if ((tripData != null) && (tripData.getTripPayStatus().equals("0"))) {
                        amountToPreAuth = 0.0;
                        tripPaymentFragment.isAutoPostAuthRequest = true;
                        msg = APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pre_auth_complete);
                        tripData.setTripPayStatus("1");
                        // Converts cents to units as a double, e.g. an authorized amount of 2500
                        // gives 25.0.
                        TRANSACTION_AMOUNT = (double) transactionResponse.getAuthorizedAmount().intValue() / 100;
                        PAID_AMOUNT = 0.0;
                        tripData.setPaidAmount(PAID_AMOUNT);

                        // PAID_AMOUNT was just zeroed, so the payment screen shows nothing paid
                        // yet after a hold.
                        tripPaymentFragment.setPaymentAmount(); // Make the paid amount zero upon successful preauth
                        tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                        tripData.setPreAuthAmount((double) transactionResponse.getAuthorizedAmount().intValue() / 100);

                        // Keeps the transaction id of the hold on tripData.
                        tripData.setCachedTransactionId(ingenicoSdk.getTransactionIdFromResponse(transactionResponse));
                        showFragment(HomeFragment.TAG);
                        sendPreAuthResponseToFrontSeat((double) transactionResponse.getAuthorizedAmount().intValue() / 100,
                                transactionResponse.getAuthCode(), ingenicoSdk.getResponseCodeString(transactionResponse.getResponseCode()),
                                ingenicoSdk.getTransactionIdFromResponse(transactionResponse), true);
                    }
                    // when POST AUTH or SALE (PREPAY) has completed successfully
                    else {
                        // Status is "1" or anything other than "0", so the submitted total is
                        // treated as money actually paid.
                        TRANSACTION_AMOUNT = (double) transactionResponse.getSubmittedAmount().getTotal().intValue() / 100;

                        double amountPaid = 0.0;
                        // Rounds to two decimals through a US-locale string so the decimal point
                        // parses on any device locale, e.g. 1999 cents becomes 19.99.
                        amountPaid = Double.parseDouble(String.format(Locale.US, "%.2f", (double) transactionResponse.getSubmittedAmount().getTotal().intValue() / 100));
                        AMOUNT_PAID_WITH_CARD = amountPaid;
                        StaticFunctions.WriteinLogFile("IngenicoTransactions", "Paid Amount: " + AMOUNT_PAID_WITH_CARD + "\n");

                        // Adds to what was already paid, then rounds again, so 10.00 plus 19.99 is
                        // stored as 29.99 without floating-point residue.
                        PAID_AMOUNT += AMOUNT_PAID_WITH_CARD;
                        PAID_AMOUNT = Double.parseDouble(String.format(Locale.US, "%.2f", PAID_AMOUNT));

                        tripData.setPaidAmount(PAID_AMOUNT);
                        tripPaymentFragment.setPaymentAmount();

                        tripPaymentFragment.isAutoPostAuthRequest = false;

                        msg = APP_LANGUAGE_CONTEXT.getResources().getString(R.string.post_auth_complete);
                        tripData.setTripPayStatus("2");
                        tripData.setPreAuthAmount(0.0);

                        // Parses the balance from its string form; a non-numeric value throws and
                        // is caught at the end of the method.
                        tripData.setCardBalance(Double.parseDouble(transactionResponse.getAvailableBalance().toString()));
                        tripData.setAuthCode(transactionResponse.getAuthCode());

                        tripData.setPaymentMethod("Credit");
                        StaticFunctions.WriteinLogFile("PaymentType", "logResult:Credit" + "\n");
                        clearPendingTransactions();
                        tripPaymentFragment.sendPaymentProcessingToFrontSeat(
                                true, PAID_AMOUNT >= TOTAL_FARE, tripData.getCardBalance(), AMOUNT_PAID_WITH_CARD, DUE_AMOUNT,
                                tripData.getCardNumber(), tripData.getCardExpiry(), tripData.getPaymentMethod(),
                                tripData.getCardType(), transactionID, tripData.getAuthCode(), "Success", "logResult: ");
                        // A signature is requested whenever the trip requires one or the card is
                        // one of these brands; otherwise the receipt is shown only once the fare
                        // is fully covered, and no screen changes for a partial payment.
                        if (tripData.isSignatureRequired() || cardType.equals("AMEX") || cardType.equals("Discover") || cardType.equals("MasterCard")
                                || cardType.equals("VISA") || cardType.equals("JCB") || cardType.equals("Diners") || cardType.equals("Maestro")) {
                            tripPaymentFragment.showSignatureScreen();
                        } else {
                            if (PAID_AMOUNT >= TOTAL_FARE) {
                                tripPaymentFragment.showPaymentReceipt((tripData != null) ? tripData.getConfirmationNumber() : "-1", "");
                            }
                        }
                    }

                    // Copies only the reference, so oldTripData and tripData are the same object
                    // after this line.
                    StaticDeclarations.oldTripData = StaticDeclarations.tripData;
                    // The status was just updated above, so a finished pre-auth reports "PREAUTH"
                    // and a finished post-auth or sale reports "FORCE".
                    performPaymentReq(tripData.getCardType(), "CREDIT", tripData.getCardNumber(), tripData.getAuthCode(), TRANSACTION_AMOUNT, "Ingenico",
                            StaticDeclarations.oldTripData.getTripPayStatus().equals("2") ? "FORCE" : "PREAUTH", "Transaction successful", 0.0F);
                    tripPaymentFragment.ingenicoResponseDialog(msg, (ingenicoSdk.getResponseCodeString(responseCode)), transactionResponse.getAuthCode(), String.valueOf(TRANSACTION_AMOUNT),
                            StaticDeclarations.oldTripData.getTripPayStatus().equals("2") ? "Paid Amount:" : "Auth Amount:");
                } else {
                    // When the reader reports an Unknown card type and at least four digits are
                    // visible, the brand is worked out from the redacted number and stored on the
                    // trip.
                    String cardTypeNameAddPayment = transactionResponse.getCardType().toString();
                    if( cardTypeNameAddPayment.equals(CardType.Unknown.toString()) && transactionResponse.getRedactedCardNumber().length() >= 4){
                        cardTypeNameAddPayment = CreditCardType.determineCreditCardType(transactionResponse.getRedactedCardNumber()).getFullName();
                        StaticDeclarations.tripData.setCardNumber(transactionResponse.getRedactedCardNumber());
                        StaticDeclarations.tripData.setCardType(cardTypeNameAddPayment);
                    }

                    StaticDeclarations.oldTripData = StaticDeclarations.tripData;
                    // A failed request always reports an amount of 0.
                    performPaymentReq(cardTypeNameAddPayment, "CREDIT", StaticDeclarations.tripData.getCardNumber(),
                            StaticDeclarations.tripData.getAuthCode(), 0, "Ingenico",
                            StaticDeclarations.oldTripData.getTripPayStatus().equals("2") ? "FORCE" : tempResponse, "Transaction failed: " + transactionResponse.clerkDisplay, 0.0F);

                    showCustomToast(ingenicoSdk.getResponseCodeString(responseCode), -1, true);
                    String failedTransactionType;

                    // if pre auth (PRE_AUTH) has failed
                    if ((tripData != null) && (tripData.getTripPayStatus().equals("0"))) {
                        failedTransactionType = APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pre_auth_failed);
                        StaticFunctions.WriteinLogFile("IngenicoTransactions", failedTransactionType + ": " + ingenicoSdk.getResponseCodeString(responseCode) + "\n");
                        sendPreAuthResponseToFrontSeat((double) transactionResponse.getAuthorizedAmount().intValue() / 100,
                                transactionResponse.getAuthCode(), ingenicoSdk.getResponseCodeString(responseCode),
                                ingenicoSdk.getTransactionIdFromResponse(transactionResponse), false);
                        amountToPreAuth = 0.0;
                        tripData.setPreAuthAmount(amountToPreAuth);
                    }
                    // when POST AUTH or SALE (PREPAY) has failed
                    else {
                        // On response code 4504 fall back to the first payment type
                        if (4504 == responseCode) {
                            // Response code 4504 turns off automatic post-auth and clicks the
                            // first payment-type button to restart payment.
                            tripPaymentFragment.isAutoPostAuthRequest = false;
                            tripPaymentFragment.btnPaymentType1.performClick();
                        }
                        failedTransactionType = APP_LANGUAGE_CONTEXT.getResources().getString(R.string.post_auth_failed);
                        StaticFunctions.WriteinLogFile("IngenicoTransactions", failedTransactionType + ": " + ingenicoSdk.getResponseCodeString(responseCode) + "\n");
                    }


                    // The overlay was hidden at the start of this method, so this dialog appears
                    // only if a call in between made it visible again; codes 6002 and 4945 never
                    // show it.
                    if (responseCode != 6002 && responseCode != 4945 && swipeOverlay.getVisibility() == View.VISIBLE) {
                        // Convert the amount from cents to whole units
                        tripPaymentFragment.ingenicoResponseDialog(failedTransactionType, ingenicoSdk.getResponseCodeString(responseCode), transactionResponse.getAuthCode(),
                                String.valueOf(((StaticDeclarations.tripData.getTripPayStatus().equals("1")) ? transactionResponse.getSubmittedAmount().getTotal() : transactionResponse.getAuthorizedAmount()).intValue() / 100),
                                (StaticDeclarations.tripData.getTripPayStatus().equals("0")) ? "Auth Amount:" : "Paid Amount:");
                    }
                }
            } catch (Exception e) {
                // Any failure while handling the response is logged and shown as a toast, not
                // rethrown.
                String msg = "[Exception in MainActivity:BaseCardReaderTransactionCallbackImpl:logResult] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
                StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Runs only when the reader is connected and ready; otherwise it reports a connection or login
     * issue. While a battery check is running it shows a wait dialog and calls itself again every
     * 2000 ms until the check ends.
     */
    public void preAuthRequest(double preAuthAmount) {

        try {
            if (IS_INGENICO_CONNECTED && IS_SWIPER_READY) {

                if (!isBatteryCheckCall) {
                    // Removes any pending pre-auth request (Task).
                    preAuthRequestHandler.removeCallbacks(preAuthRequestRunnable);

                    // Closes any loading or waiting dialog before the swipe screen appears.
                    ingenicoSdk.onLoadingFinish();
                    ingenicoSdk.ingenicoWaitingDialogFinish();

                    // Flag to indicate swipe call is initiated to release the session properly once session is expired (Just before payment request)
                    IS_SWIPE_CALL_IN_PROGRESS = true;

                    // Without a renewed session, maintainIngenicoSession is called and no request
                    // is posted, though IS_SWIPE_CALL_IN_PROGRESS stays set.
                    if (StaticDeclarations.isSessionRenewed) {
                        StaticFunctions.setLoudSpeaker(true);

                        StaticFunctions.normalTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_swipe_insert_tap_to_pay));

                        // Changing the text
                        tvSwipeTitle.setText(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_swipe_insert_tap_to_pay));

                        // The cancel button starts invisible here, and showSwipeCancelButton
                        // manages it afterwards.
                        btnSwipeCancel.setVisibility(View.INVISIBLE);

                        // Showing the swipe overlay
                        swipeOverlay.setVisibility(View.VISIBLE);

                        // Showing the Swipe Cancel Button
                        showSwipeCancelButton();

                        // Showing the hold amount to user
                        tvPaymentAmountLbl.setText(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.hold_amount));
                        // Formats the hold with the currency symbol and two decimals, e.g. 25.0
                        // shows as the symbol followed by 25.00.
                        tvPaymentAmountVal.setText(String.format(Locale.US, "%s%.2f", CURRENCY_SYMBOL, preAuthAmount));
                        llSwipeScreenPaymentLayout.setVisibility(View.VISIBLE);

                        preAuthRequestRunnable = () -> {
                            // With a wired headset in use the loudspeaker is turned off before the
                            // reader prompts.
                            if (audioManager.isWiredHeadsetOn()) {
                                StaticFunctions.setLoudSpeaker(false);
                            }

                            // Converts units to cents with rounding, e.g. 12.5 becomes 1250 and a
                            // TIP of 2.25 becomes 225.
                            int amount = (int) Math.round((preAuthAmount) * 100D);
                            int tipAmount = (int) Math.round((TIP) * 100D);


                            Ingenico.getInstance().payment().processCreditAuthTransactionWithCardReader(
                                    ingenicoSdk.getCardAuthTransactionRequest(String.valueOf(currentLongitude), String.valueOf(currentLatitude), amount, amount, tipAmount, 0),
                                    creditSaleTransactionCallback
                            );
                            StaticFunctions.WriteinLogFile("IngenicoTransactions", "Pre-Auth payment request: " + ((float) amount / 100) + "\n");
                        };

                        // The request starts 4000 ms after the overlay and spoken prompt appear; a
                        // later preAuthRequest call within that window replaces it.
                        preAuthRequestHandler.postDelayed(preAuthRequestRunnable, 4000);
                    } else {
                        maintainIngenicoSession();
                    }
                } else {
                    // Removes any pending pre-auth request (Task).
                    preAuthRequestHandler.removeCallbacks(preAuthRequestRunnable);

                    preAuthRequestRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Retries the whole check, so the request starts only after
                            // isBatteryCheckCall turns false.
                            preAuthRequest(preAuthAmount);
                        }
                    };

                    ingenicoSdk.onLoadingStart(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_wait), true);

                    preAuthRequestHandler.postDelayed(preAuthRequestRunnable, 2000);
                }
            } else {
                // Show Ingenico Connectivity Issues
                ingenicoConnectionOrLoginIssue();
            }
        } catch (Exception e) {
            String msg = "[Exception in MainActivity:preAuthRequest] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
        }
    }


    /**
     * This method is used for making the sale request in Prepay scenario
     */
    public void prePaySaleRequest() {
        // Does not itself send a payment request: it marks the trip detail screen visible,
        // refreshes the home status, shows trip details with the e-mail and balance buttons
        // hidden, and then opens the payment screen.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Flag the trip detail screen as visible
                    IS_TRIP_DETAIL_FRAGMENT_VISIBLE = true;

                    // Runs before the fragments switch, so the home status already reflects that
                    // trip details are visible.
                    homeScreenStatus();

                    // Showing the detailed trip information screen
                    showFragment(TripDetailFragment.TAG);

                    //---------------Hide the E-Mail and Check Card Balance Button------------------
                    tripdetailFragment.btn_email_text.setVisibility(View.GONE);
                    // Hidden after the detail fragment is shown and before the payment fragment
                    // opens, so the buttons are already gone when that screen is reached.
                    tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                    // Showing the trip payment fragment for completing pending payment

                    showFragment(TripPaymentFragment.TAG);
                }
            });
        } catch (Exception e) {
            // Only failures to post to the UI thread reach this handler; errors inside the
            // runnable occur later on the UI thread.
            String msg = "[Exception in MainActivity:prePaySaleRequest] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
        }
    }

    /*
     * Builds and posts the trip payment requests for a back-seat payment screen, and controls a hidden
     * navigation panel. TaxiCardInquiry and TaxiCardSale fill string maps from the card in
     * CreditCard_ITC, the shared StaticDeclarations.tripData and the last known location, then hand
     * them to mHttpRequest.postHttp and show a loading message through StaticDeclarations.ingenicoSdk.
     * performPaymentReq and updateTripStatusReq read StaticDeclarations.oldTripData, and
     * updateTripStatusReq clears it, so a payment report must be sent before the status update.
     * clearPendingTransactions settles and drops card-reader transactions left waiting for a
     * signature, and showHideNavigation opens the panel only after a burst of seven or more taps.
     */
    /**
     * Screen that also registers as the listener for network replies, the card reader, USB service,
     * speech, clicks and toggles; only its payment, trip-status, pending-transaction and navigation
     * methods are shown here.
     */

    /**
     * This function make a network call for taxi card inquiry
     *
     * @param CreditCard_ITC - CreditCard object
     */
    public void TaxiCardInquiry(CreditCard CreditCard_ITC) {
        // Any failure while building or posting the request is written to the log file and shown
        // as a toast rather than thrown.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("DeviceID", AppSharedPreferences.getVehicleNo(this));
            map.put("ServiceID", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getServiceID() : "-1");
            map.put("RequestID", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1");
            // When trip data exists, an MJM card drops the last character of the job id: "12345"
            // becomes "1234", while a one-character id such as "7" is kept whole because the end
            // index falls back to 1; other cards send the id unchanged, and with no trip data "0"
            // is sent.
            map.put("JobID", StaticDeclarations.tripData != null ? CreditCard_ITC.getCardType() != CreditCardType.MJM ? StaticDeclarations.tripData.getJobID() : StaticDeclarations.tripData.getJobID().substring(0, StaticDeclarations.tripData.getJobID().length() > 1 ? StaticDeclarations.tripData.getJobID().length() - 1 : 1) : "0");
            map.put("UserID", StaticDeclarations.DRIVER_ID);
            map.put("TripType", "Call&amp; R-V");
            map.put("CardNumber", CreditCard_ITC.getCardNumber());
            map.put("AffiliteID", affiliateID);
            map.put("ExpirationDate", CreditCard_ITC.getExpirationDate());
            map.put("PassengerCount", StaticDeclarations.passengerCount);
            // An empty track 2 means the number was typed in, so the read method is "Keyed"; any
            // track data means "Swiped".
            map.put("ReadMethodType", CreditCard_ITC.getTrack2Data().equalsIgnoreCase("") ? "Keyed" : "Swiped");
            // Creation and pick-up times are both the current local time in the joined date-T-time
            // form.
            map.put("MessageCreationTime", MJM_GiftCard1.format(new Date()) + "T" + HH_mm_ss_formatter.format(new Date()));
            map.put("DeviceLocation", currentAddress);
            map.put("StartOdometer", "0.0");
            map.put("EndOdometer", "0.0");
            map.put("PickUpDate", MJM_GiftCard1.format(new Date()) + "T" + HH_mm_ss_formatter.format(new Date()));
            map.put("PickUpLatitude", String.valueOf(currentLatitude));
            map.put("PickUpLongitude", String.valueOf(currentLongitude));
            map.put("DeviceIMEI", StaticDeclarations.DIM_IMEI);
            map.put("TripMileage", "0.0");
            map.put("ReadyToSettle", "false");
            // Non-empty track 2 data is wrapped in start and end sentinels, so "abc" is sent as
            // ";abc?"; empty data is sent as the empty string.
            map.put("Track2", CreditCard_ITC.getTrack2Data().equalsIgnoreCase("") ? CreditCard_ITC.getTrack2Data() : ";" + CreditCard_ITC.getTrack2Data() + "?");
            mHttpRequest.postHttp(StaticClasses.APIs.PROCESS_MJM_INQUIRY, map, false, 3);
            // The status message and the loading indicator are set only after the post call
            // returns without throwing.
            BackSeatStatus.statusMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.Checking_Card_Balance);
            StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.Checking_Card_Balance), true);
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:TaxiCardInquiry] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
            StaticFunctions.showToast(logData, Toast.LENGTH_LONG);
        }
    }

    /**
     * This function make a network call for taxi card sale
     */
    public void TaxiCardSale() {
        // Same request shape as the inquiry, but it charges the card and reads the card balance
        // and fare values stored in tripData.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("DeviceID", AppSharedPreferences.getVehicleNo(this));
            map.put("ServiceID", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getServiceID() : "-1");
            map.put("RequestID", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1");
            // Unlike the inquiry, this also requires CreditCard_ITC to be set before applying the
            // MJM job-id trimming; otherwise "0" is sent.
            map.put("JobID", StaticDeclarations.tripData != null && CreditCard_ITC != null ? CreditCard_ITC.getCardType() != CreditCardType.MJM ? StaticDeclarations.tripData.getJobID() : StaticDeclarations.tripData.getJobID().substring(0, StaticDeclarations.tripData.getJobID().length() > 1 ? StaticDeclarations.tripData.getJobID().length() - 1 : 1) : "0");
            // Charges the smaller of the card balance and the amount due: a balance of 25.00
            // against 18.50 due sends "18.50", a balance of 10.00 sends "10.00", and equal values
            // send the balance.
            map.put("PaymentAmt", StaticDeclarations.tripData.getCardBalance() > StaticDeclarations.DUE_AMOUNT ? String.format(Locale.US, "%.2f", StaticDeclarations.DUE_AMOUNT) : String.format(Locale.US, "%.2f", StaticDeclarations.tripData.getCardBalance()));
            // The same chosen amount is written to the log file so the sent payment can be traced.
            StaticFunctions.WriteinLogFile("MJM - Cards", "Payment Amount: " + (StaticDeclarations.tripData.getCardBalance() > StaticDeclarations.DUE_AMOUNT ? String.format(Locale.US, "%.2f", StaticDeclarations.DUE_AMOUNT) : String.format(Locale.US, "%.2f", StaticDeclarations.tripData.getCardBalance())) + "\n");
            map.put("ResponseType", "1");
            map.put("ResultCode", "Success");
            map.put("DropOffDate", dropOfDate);
            map.put("UserID", StaticDeclarations.DRIVER_ID);
            // "Keyed" is sent only when a card is present and its track 2 is empty; a missing card
            // is reported as "Swiped".
            map.put("ReadMethodType", CreditCard_ITC != null && CreditCard_ITC.getTrack2Data().equalsIgnoreCase("") ? "Keyed" : "Swiped");
            map.put("ExpirationDate", CreditCard_ITC != null ? CreditCard_ITC.getExpirationDate() : "");
            map.put("AffiliteID", affiliateID);
            map.put("TripType", "Call&amp; R-V");
            map.put("CardNumber", CreditCard_ITC != null ? CreditCard_ITC.getCardNumber() : "");
            // Pick-up and drop-off values come from the trip when present, otherwise from the
            // current location.
            map.put("PickUpAddress", String.valueOf(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getPickUpAddress() : currentAddress));
            map.put("PickUpLatitude", String.valueOf(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getPickUpLatitude() : currentLatitude));
            map.put("PickUpLongitude", String.valueOf(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getPickUpLongitude() : currentLongitude));
            map.put("DropOffLatitude", String.valueOf(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getDropOFFLatitude() : currentLatitude));
            map.put("DropOffLongitude", String.valueOf(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getDropOFFLongitude() : currentLongitude));
            map.put("DeviceLocation", currentAddress);
            map.put("PassengerCount", StaticDeclarations.passengerCount);
            map.put("ReadyToSettle", "false");
            map.put("TripDistance", StaticDeclarations.tripData.getDistance().isEmpty() ? "0.00" : StaticDeclarations.tripData.getDistance());
            map.put("TripDuration", "30");
            map.put("Track2", CreditCard_ITC != null && CreditCard_ITC.getTrack2Data().equalsIgnoreCase("") ? CreditCard_ITC.getTrack2Data() : ";" + CreditCard_ITC.getTrack2Data() + "?");
            // A fixed price has the extras taken out: fixed 30 with extras "5" sends "25.0".
            // Without a fixed price, the minimum price is sent when it exceeds the parsed fare
            // update (minimum 10 vs fare "8" sends "10.0"), otherwise the fare update string
            // itself ("12.50" stays "12.50").
            map.put("FareAmt", StaticDeclarations.tripData.getFixedPrice() > 0 ? String.valueOf(StaticDeclarations.tripData.getFixedPrice() - Utils.tryParseDouble(StaticDeclarations.EXTRA_UPDATE, 0)) : StaticDeclarations.tripData.getMinPrice() > Utils.tryParseDouble(StaticDeclarations.FARE_UPDATE, 0) ? String.valueOf(StaticDeclarations.tripData.getMinPrice()) : StaticDeclarations.FARE_UPDATE);
            map.put("TipAmt", String.valueOf(StaticDeclarations.TIP));
            map.put("TollAmt", "0");
            map.put("Extras", StaticDeclarations.EXTRA_UPDATE);
            mHttpRequest.postHttp(StaticClasses.APIs.PROCESS_MJM_SALE, map, false, 3);
            // This status text is a literal, while the loading dialog uses the localized string
            // resource.
            BackSeatStatus.statusMsg = "Processing Payment";
            StaticDeclarations.ingenicoSdk.onLoadingStart(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.Processing_Credit_Card), true);
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:TaxiCardSale] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
            StaticFunctions.showToast(logData, Toast.LENGTH_LONG);
        }
    }

    /**
     * This function make a network call for payment
     *
     * @param cardType     - string contains card type
     * @param payType      - string contains pay type
     * @param creditCardNum - string contains credit card number
     * @param authCode     - string contains auth code
     * @param paymentAmt   - payment amount
     * @param ccGateWay    - string contains cc gate way
     * @param transType    - string contains transaction type
     * @param errorMessage - string contains error message
     * @param chargeFee    - surcharge amount
     */
    public void performPaymentReq(String cardType, String payType, String creditCardNum, String authCode, double paymentAmt, String ccGateWay, String transType, String errorMessage, float chargeFee) {
        // The whole request is sent only when READ_PHONE_STATE is granted; otherwise a dismissible
        // snackbar explains why no payment was reported.
        try {
            if (StaticFunctions.isPermissionAvailable(StaticDeclarations.GLOBAL_CONTEXT, Manifest.permission.READ_PHONE_STATE)) {
                Map<String, String> map = new HashMap<>();
                map.put("MsgTag", StaticFunctions.getDateTime());
                map.put("DeviceNum", AppConstants.DEVICE_ID);
                map.put("VehicleID", AppSharedPreferences.getVehicleNo(this));
                map.put("DriverID", StaticDeclarations.DRIVER_ID);
                // Trip fields come from oldTripData, the trip being closed, with "-1" or "0" sent
                // when it is already gone.
                map.put("ServiceID", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getServiceID() : "-1");
                map.put("ConfirmationNo", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getConfirmationNumber() : "-1");
                map.put("LATITUDE", String.valueOf(currentLatitude));
                map.put("LONGITUDE", String.valueOf(currentLongitude));
                map.put("PayType", payType);
                // Same fare rule as TaxiCardSale, applied to oldTripData; with no old trip the
                // fare update string is sent unchanged.
                map.put("Fare", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getFixedPrice() > 0 ? String.valueOf(StaticDeclarations.oldTripData.getFixedPrice() - Utils.tryParseDouble(StaticDeclarations.EXTRA_UPDATE, 0)) : StaticDeclarations.oldTripData.getMinPrice() > Utils.tryParseDouble(StaticDeclarations.FARE_UPDATE, 0) ? String.valueOf(StaticDeclarations.oldTripData.getMinPrice()) : StaticDeclarations.FARE_UPDATE : StaticDeclarations.FARE_UPDATE);
                map.put("ExtraCharges", StaticDeclarations.EXTRA_UPDATE);
                map.put("Tip", String.valueOf(StaticDeclarations.TIP));
                // The totals are formatted with Locale.US so the decimal separator is always a
                // dot, for example 18.5 becomes "18.50".
                map.put("Total", String.format(Locale.US, "%.2f", StaticDeclarations.TOTAL_FARE));
                map.put("CreditCardNum", creditCardNum);
                map.put("CardType", cardType);
                map.put("AuthCode", authCode);
                map.put("JobID", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getJobID() : "0");
                map.put("PaymentAmt", String.format(Locale.US, "%.2f", paymentAmt));
                map.put("PerformedBy", "");
                map.put("RequestCode", "");
                map.put("RequestID", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getConfirmationNumber() : "-1");
                // A positive payment amount marks the response as "1"; zero or negative sends "0".
                map.put("ResponseType", paymentAmt > 0 ? "1" : "0");
                map.put("TransID", "");
                map.put("TransType", transType);
                map.put("UserID", StaticDeclarations.DRIVER_ID);
                map.put("CCGateWay", ccGateWay);
                map.put("DeclineReason", "");
                map.put("ErrorMessage", errorMessage);
                map.put("TransactionDateTime", StaticFunctions.getCurrentDateTime());
                map.put("PromoCode", "");
                map.put("PromotionalValue", "");
                map.put("Distance", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getDistance().isEmpty() ? "0.00" : StaticDeclarations.oldTripData.getDistance() : "0.00");
                map.put("PaidByCC", "");
                map.put("PromoAmount", "");
                map.put("AppPromo", "");
                map.put("BookingFee", "");
                map.put("surchargeAmount", String.format(Locale.US, "%.2f",chargeFee));
                mHttpRequest.postHttp(StaticClasses.APIs.PERFORM_PAYMENT, map, false, 3);
                // The toast shows a copy with the card number and auth code removed, so the map
                // given to postHttp keeps every field.
                Map<String, String> shownMap = new HashMap<>(map);
                shownMap.remove("CreditCardNum");
                shownMap.remove("AuthCode");
                StaticFunctions.showToast("performPaymentReq:" + shownMap, Toast.LENGTH_LONG);
            } else {
                StaticFunctions.createSnackBar(coordinatorLayout, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_phone_permission), "DISMISS", 0, false);
            }
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:performPaymentReq] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
            StaticFunctions.showToast(logData, Toast.LENGTH_LONG);
        }
    }

    /**
     * This function make a network call for updTripStatus
     *
     * @param tripStatus trip status
     */
    public void updateTripStatusReq(String tripStatus) {
        // Failures here are only written to the log file; no toast is shown.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("MsgTag", StaticFunctions.getDateTime());
            map.put("DeviceNum", StaticFunctions.getDeviceID(this));
            map.put("ServiceID", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getServiceID() : "0");
            // Only a "DROPPED" status (any letter case) with old trip data reports the trip's
            // drop-off point; every other case sends the current position.
            map.put("Latitude", String.valueOf(tripStatus.equalsIgnoreCase("DROPPED") && StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getDropOFFLatitude() : currentLatitude));
            map.put("Longitude", String.valueOf(tripStatus.equalsIgnoreCase("DROPPED") && StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getDropOFFLongitude() : currentLongitude));
            map.put("TripStatus", tripStatus);
            map.put("Distance", StaticDeclarations.oldTripData != null ? StaticDeclarations.oldTripData.getDistance().isEmpty() ? "0.00" : StaticDeclarations.oldTripData.getDistance() : "0.00");
            map.put("DeviceLocation", currentAddress);
            mHttpRequest.postHttp(StaticClasses.APIs.UpdateTripStatus, map, false, 3);
            // Clearing the old trip after posting means any later payment or status call falls
            // back to the default ids and zero distance.
            StaticDeclarations.oldTripData = null;
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:updateTripStatusReq] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
        }
    }

    /**
     * This function clear pending transactions.
     */
    public void clearPendingTransactions() {
        // Work starts only if the reader SDK reports a transaction still waiting for a signature;
        // an empty or null reference leaves everything untouched.
        try {
            StaticDeclarations.transactionID = Ingenico.getInstance().payment().getReferenceForTransactionWithPendingSignature();
            if (StaticDeclarations.transactionID != null && !StaticDeclarations.transactionID.isEmpty()) {
                // The pending transaction is first marked as signed outside the reader and tagged
                // with the trip's confirmation number ("-1" without a trip) before any reversal is
                // asked for.
                Ingenico.getInstance().payment().signatureCapturedElseWhere(StaticDeclarations.transactionID);
                StaticDeclarations.ingenicoSdk.updateTransaction(StaticDeclarations.transactionID, StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getConfirmationNumber() : "-1");
                // Reversal and the pending-list query are both started without waiting for each
                // other; their callbacks run whenever the SDK finishes and report only through
                // toasts and the lists below.
                Ingenico.getInstance().payment().reverseAllPendingTransactions(1, new ReversePendingTransactionCallback() {
                    @Override
                    public void done(final Integer resultCode) {
                        StaticFunctions.showToast("reverseAllPendingTransactions" + StaticDeclarations.ingenicoSdk.getResponseCodeString(resultCode), Toast.LENGTH_SHORT);
                    }
                });
                Ingenico.getInstance().payment().getPendingTransactions(new GetPendingTransactionsCallback() {
                    @Override
                    public void done(final List<PendingTransaction> pendingTransactions, final Integer resultCode) {

                        // Only a result code of 0 is handled; any other code leaves the stored
                        // list and txnList unchanged.
                        if (resultCode == 0) {
                            try {

                                // Every pending transaction returned is marked as ignored by its
                                // client transaction id, and the stored list is then emptied.
                                MainActivity.this.pendingTransactions = pendingTransactions;
                                if (!MainActivity.this.pendingTransactions.isEmpty()) {
                                    for (PendingTransaction pt : MainActivity.this.pendingTransactions) {
                                        Ingenico.getInstance().payment().ignorePendingTransaction(pt.getClientTransactionId());
                                    }
                                    MainActivity.this.pendingTransactions.clear();
                                }
                                // Appends each transaction's string form to txnList, which grows
                                // across calls and is never cleared in this code.
                                for (PendingTransaction pendingTransaction : pendingTransactions) {
                                    txnList.add(pendingTransaction.toString());
                                }
                            } catch (Exception e) {
                                String logData = "[Exception in MainActivity:clearPendingTransactions:getPendingTransactions] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
                                StaticFunctions.showToast(logData, Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:clearPendingTransactions:getPendingTransactions] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
            StaticFunctions.showToast(logData, Toast.LENGTH_LONG);
        }
    }

    /**
     * This function show hiding Navigation
     */
    private void showHideNavigation() {
        // The first click while the panel shows hides it; clicks while it is hidden count toward
        // opening it.
        try {
            // The transaction is created now but committed only inside the delayed task, and only
            // when the panel is actually shown.
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (navigationFrameLayout.getVisibility() == View.VISIBLE) {
                navigationFrameLayout.setVisibility(View.GONE);
                ivNavigation.setBackgroundResource(R.color.transparent);
            } else {
                clickCounter++;
                // Each new tap cancels the previous check and purges it from the timer queue, so
                // the check runs only after a one-second pause with no further tap.
                if (navigationDrawerTimerTask != null) {
                    navigationDrawerTimerTask.cancel();
                    navigationDrawerScheduler.purge();
                }
                navigationDrawerTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread cannot touch views, so the check and any view changes
                        // are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Seven or more taps, each under a second after the last, open the
                                // panel; six taps followed by a pause only reset the count.
                                if (clickCounter >= 7 && navigationFrameLayout.getVisibility() == View.GONE) {
                                    navigationFrameLayout.setVisibility(View.VISIBLE);
                                    ivNavigation.setBackgroundResource(R.drawable.ic_arrow_back);
                                    // Replaces whatever is in frame1 with the navigation fragment,
                                    // tagged so it can be found later.
                                    transaction.replace(R.id.frame1, NavigationFragment.getInstance(), NavigationFragment.TAG).commit();
                                }
                                clickCounter = 0;
                            }
                        });
                    }
                };
                // One-second delay measured from the latest tap.
                navigationDrawerScheduler.schedule(navigationDrawerTimerTask, 1000);
            }
        } catch (Exception e) {
            String logData = "[Exception in MainActivity:showHideNavigation] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", logData + "\n");
            StaticFunctions.showToast(logData, Toast.LENGTH_LONG);
        }
    }

    /*
     * Hosts the back-seat screens and reacts to card-reader events. showFragment turns a screen name
     * into one fragment transaction, which hides every screen and then shows the target, while keeping
     * the card-type and trip-detail screens visible when their static flags say so. The reader
     * callbacks (onDetectionStarted, onDetectionStopped, onConnected) update the shared flags in
     * StaticDeclarations and the status text in BackSeatStatus, and they start or cancel the login,
     * meter-tunnel and battery timers. Several methods read strings through APP_LANGUAGE_CONTEXT. They
     * need changeAppLanguage to have set it first, or they throw inside their own catch blocks.
     */

    /**
     * Applies the stored language to the shared language context and to the JVM default locale,
     * then relabels the cancel button. Failures are written to the log file and shown as a long
     * toast.
     */
    public void changeAppLanguage() {
        try {
            // Only the first call builds the localized context. Later calls reuse it and read the
            // stored language through it.
            if (APP_LANGUAGE_CONTEXT == null) {
                APP_LANGUAGE_CONTEXT = ChangeLanguageHelper.setLocale(this, AppSharedPreferences.getLanguage(this));
            }
            Locale myLocale = new Locale(AppSharedPreferences.getLanguage(APP_LANGUAGE_CONTEXT));
            Locale.setDefault(myLocale);
            // The fresh Configuration carries only the locale. It is applied with the context's
            // current display metrics, so sizes stay as they are.
            Configuration conf = new Configuration();
            conf.locale = myLocale;
            APP_LANGUAGE_CONTEXT.getResources().updateConfiguration(conf, APP_LANGUAGE_CONTEXT.getResources().getDisplayMetrics());
            if (btnSwipeCancel != null) {
                btnSwipeCancel.setText(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.btn_cancel));
            }
        } catch (Exception ex) {
            String debugTitle = "[Exception in MainActivity:changeAppLanguage] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
            StaticFunctions.showToast(debugTitle, Toast.LENGTH_LONG);
        }
    }

    /**
     * Runs on the UI thread, so callers on timer or SDK threads may call it. It closes the
     * passenger dialog, may stop the card-type timer, hides all screens, shows the screen for
     * fragmentName and commits once. A name matching no branch leaves only the screens kept by
     * their flags.
     */
    public void showFragment(final String fragmentName) {
        runOnUiThread(() -> {
            try {
                // Cleared on every screen change, whatever the target is.
                showPaymentView = false;
                if (cardTypeFragment != null) {
                    if (cardTypeFragment.passengerCountDialog != null) {
                        if (cardTypeFragment.passengerCountDialog.isShowing()) {
                            cardTypeFragment.passengerCountDialog.dismiss();
                        }
                    }
                    // The card-type timer is stopped only when leaving for another screen while
                    // the card screen is not flagged visible. Moving to the card screen itself
                    // keeps the timer running.
                    if (!fragmentName.equalsIgnoreCase(CardTypeFragment.TAG)) {
                        if (CardTypeFragment.cardTypeTimerTask != null) {
                            if (!CardTypeFragment.isCardFragmentVisible) {
                                CardTypeFragment.cardTypeTimerTask.cancel();
                                // purge drops the cancelled task from the timer queue so cancelled
                                // tasks do not pile up.
                                cardTypeFragment.cardTypeScheduler.purge();
                            }
                        }
                    }
                }
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(tripPaymentFragment);
                // The card screen stays when it is flagged visible and the target is not Home. For
                // example, with the flag true, TripDetail keeps it but Home hides it. With the
                // flag false it is always hidden here.
                if (!(CardTypeFragment.isCardFragmentVisible && !fragmentName.equalsIgnoreCase(HomeFragment.TAG))) {
                    ft.hide(cardTypeFragment);
                }
                ft.hide(driverInfoFragment);
                ft.hide(homeFragment);
                // For any target but TripDetail, the trip-detail screen is hidden unless its flag
                // is set, and fragmentInView records the target. A TripDetail request does not
                // update fragmentInView here.
                if (!fragmentName.equalsIgnoreCase(TripDetailFragment.TAG)) {
                    if (!IS_TRIP_DETAIL_FRAGMENT_VISIBLE) {
                        ft.hide(tripdetailFragment);
                    }
                    fragmentInView = fragmentName;
                } else {
                    try {
                        // Meter on with auto full screen hides trip detail. Without auto full
                        // screen and with no card screen flagged, the request falls back to
                        // showing Home and records HomeFragment.TAG. Meter off with auto full
                        // screen matches neither branch.
                        if (isMeterON == 1 && homeFragment.isAutoFullScreen) {
                            ft.hide(tripdetailFragment);
                        } else if (!(homeFragment.isAutoFullScreen) && !CardTypeFragment.isCardFragmentVisible) {
                            StaticFunctions.accessibilityTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.home_fragment));
                            fragmentInView = HomeFragment.TAG;
                            homeFragment.isHomeScreenActive = true;
                            ft.show(homeFragment);
                            homeScreenStatus();

                            // Refresh the home screen only while the seat-belt image is hidden
                            if (fastenSeatBeltImg.getVisibility() == View.GONE) {
                                // Hide and show do not resume a fragment, so onResume is called
                                // directly to refresh its contents.
                                homeFragment.onResume();
                            }
                        }
                    } catch (Exception ex) {
                        String debugTitle = "[Exception in MainActivity:showFragment:TripDetailFragment] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
                    }
                }
                try {
                    // The Bluetooth screen is matched by this literal, ignoring case. It replaces
                    // whatever is in frame2 and is tagged with the given name.
                    if (fragmentName.equalsIgnoreCase("Bluetooth Screen")) {
                        homeFragment.stopHomeScreenSliding();
                        homeFragment.isHomeScreenActive = false;
                        bluetoothFragmentFrameLayout.setVisibility(View.VISIBLE);
                        StaticFunctions.accessibilityTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.select_bluetooth_device_fragment));
                        ft.replace(R.id.frame2, BluetoothFragment.getInstance(), fragmentName);
                    } else {
                        bluetoothFragmentFrameLayout.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    String debugTitle = "[Exception in MainActivity:showFragment:BluetoothFragment Call] \n[" + ex.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
                    StaticFunctions.showToast(debugTitle, Toast.LENGTH_LONG);
                }

                // Each target has its own catch, so a failure in one branch is only logged and the
                // transaction is still committed below.
                if (fragmentName.equalsIgnoreCase(DriverInfoFragment.TAG)) {
                    try {
                        homeFragment.stopHomeScreenSliding();
                        homeFragment.isHomeScreenActive = false;
                        StaticFunctions.accessibilityTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.driver_fragment));
                        ft.show(driverInfoFragment);
                        // The screen name becomes the status message reported for this seat.
                        BackSeatStatus.statusMsg = fragmentName;
                        driverInfoFragment.onResume();
                    } catch (Exception ex) {
                        String debugTitle = "[Exception in MainActivity:showFragment:DriverInfoFragment] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
                    }
                } else if (fragmentName.equalsIgnoreCase(HomeFragment.TAG)) {
                    try {
                        StaticFunctions.accessibilityTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.home_fragment));
                        homeFragment.isHomeScreenActive = true;
                        ft.show(homeFragment);
                        homeFragment.onResume();
                    } catch (Exception ex) {
                        String debugTitle = "[Exception in MainActivity:showFragment:HomeFragment] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
                    }
                } else if (fragmentName.equalsIgnoreCase(CardTypeFragment.TAG)) {
                    try {
                        homeFragment.stopHomeScreenSliding();
                        homeFragment.isHomeScreenActive = false;
                        // The trip-detail screen is shown beside the card screen only when a
                        // driver is logged in or the DIM app is running. Its flag is set so later
                        // transactions keep it visible.
                        if (StaticDeclarations.IS_DRIVER_LOGIN || IS_DIM_APP_RUNNING) {
                            StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = true;
                            ft.show(tripdetailFragment);
                            tripdetailFragment.onResume();
                        }
                        ft.show(cardTypeFragment);
                        // The card-balance button on the trip-detail screen is hidden while a
                        // payment type is being chosen.
                        tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                        BackSeatStatus.statusMsg = "Payment Type Selection";
                        cardTypeFragment.onResume();
                    } catch (Exception ex) {
                        String debugTitle = "[Exception in MainActivity:showFragment:CardTypeFragment] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
                    }
                } else if (fragmentName.equalsIgnoreCase(TripDetailFragment.TAG)) {
                    try {
                        // Video playback stops only when the home screen is not the active one.
                        if (!homeFragment.isHomeScreenActive) {
                            homeFragment.stopVideo();
                        }
                        // Repeats the full-screen test from above. With the meter on and auto full
                        // screen, trip detail stays hidden and homeScreenStatus is not called.
                        if (isMeterON == 1 && homeFragment.isAutoFullScreen) {
                            ft.hide(tripdetailFragment);
                        } else {
                            if (StaticDeclarations.IS_DRIVER_LOGIN || IS_DIM_APP_RUNNING) {
                                StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = true;
                                ft.show(tripdetailFragment);
                                tripdetailFragment.onResume();
                            }
                            homeScreenStatus();
                        }
                    } catch (Exception ex) {
                        String debugTitle = "[Exception in MainActivity:showFragment:TripDetailFragment] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
                    }
                } else if (fragmentName.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                    try {
                        // For payment, the home screen's max-display and fare-summary icons are
                        // hidden and its sliding stops.
                        homeFragment.ivMaxDisplay.setVisibility(View.GONE);
                        homeFragment.ivFareSummary.setVisibility(View.GONE);
                        homeFragment.stopHomeScreenSliding();
                        homeFragment.isHomeScreenActive = false;
                        if (tripdetailFragment != null) {
                            if (tripdetailFragment.rlDriverLayout != null) {
                                // The driver panel is removed and the trip summary is re-anchored
                                // below the language-converter image so it moves into the freed
                                // space.
                                tripdetailFragment.rlDriverLayout.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                params.addRule(RelativeLayout.BELOW, R.id.ivLanguageConverter);
                                tripdetailFragment.rlTripSummary.setLayoutParams(params);
                            }
                        }
                        // Unlike the card and trip-detail paths, payment always shows trip detail,
                        // whatever the login or DIM state.
                        StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = true;
                        ft.show(tripdetailFragment);
                        tripdetailFragment.onResume();
                        ft.show(tripPaymentFragment);
                        BackSeatStatus.statusMsg = fragmentName;
                        tripPaymentFragment.onResume();
                        tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                    } catch (Exception ex) {
                        String debugTitle = "[Exception in MainActivity:showFragment:TripPaymentFragment] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
                    }
                }
                // Committing with state loss allowed keeps a commit after the activity saved its
                // state from throwing. The screen change may then be lost on restore.
                ft.commitAllowingStateLoss();
            } catch (Exception ex) {
                String debugTitle = "[Exception in MainActivity:showFragment] \n[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
                StaticFunctions.showToast(debugTitle, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Called when a reader search begins. It turns the loudspeaker off, marks the reader
     * disconnected, creates the shared IngenicoSdk if missing and reports connectivity "0".
     */
    @Override
    public void onDetectionStarted() {
        try {
            setLoudSpeaker(false);
            IS_INGENICO_CONNECTED = false;
            if (ingenicoSdk == null) {
                ingenicoSdk = new IngenicoSdk();
            }

            BackSeatStatus.statusMsg = "Swiper Detection Started";
            BackSeatStatus.ingenicoConnectivityStatus = String.valueOf(0);
            sendSwiperConnectivityStatusToFrontSeat("Swiper Detection Started");
            StaticFunctions.showToast("Swiper Detection Started", Toast.LENGTH_SHORT);
            StaticFunctions.WriteinLogFile("SwiperStatus", "onDetectionStarted\n");
        } catch (Exception e) {
            String debugTitle = "[Exception in MainActivity:onDetectionStarted] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
            StaticFunctions.showToast(debugTitle, Toast.LENGTH_LONG);
        }
    }

    /**
     * Tears down only when a reader was marked connected, so a second call, or one after a failed
     * start, does nothing.
     */
    @Override
    public void onDetectionStopped() {
        try {
            if (IS_INGENICO_CONNECTED) {
                swipeOverlay.setVisibility(View.GONE);
                // Closes the SDK's loading and waiting dialogs before the state flags are cleared.
                ingenicoSdk.onLoadingFinish();
                ingenicoSdk.ingenicoWaitingDialogFinish();

                IS_INGENICO_CONNECTED = false;
                IS_SWIPER_READY = false;
                // Clearing the ready and setup flags makes the next detection go through setup
                // again.
                isSetupRoamSDKCalled = false;
                StaticFunctions.WriteinLogFile("SwiperStatus", "Swiper Detection Stopped\n");
                StaticFunctions.showToast(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_detection_stopped), Toast.LENGTH_SHORT);
                BackSeatStatus.statusMsg = APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_detection_stopped);
                BackSeatStatus.ingenicoConnectivityStatus = "0";
                if (ingenicoBatteryTimerTask != null) {
                    ingenicoBatteryTimerTask.cancel();
                    ingenicoBatteryTimer.purge();
                }
                // The handler is cleared after unregistering so a later stop does not unregister
                // it twice.
                if (mAudiojackPairingDeviceStatusHandler != null) {
                    Ingenico.getInstance().device().unregisterConnectionStatusUpdates(mAudiojackPairingDeviceStatusHandler);
                    mAudiojackPairingDeviceStatusHandler = null;
                }
            }
        } catch (Exception ex) {
            String debugTitle = "[Exception in MainActivity:onDetectionStopped] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
            StaticFunctions.showToast(debugTitle, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ChangeLanguageHelper wraps the base context before it is attached, so the activity's
        // resources start in the stored language.
        super.attachBaseContext(ChangeLanguageHelper.onAttach(newBase));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        try {
            // On API level 25 and below, the stored locale is also pushed into the activity's
            // resources and the override configuration. Higher levels pass the configuration
            // through unchanged.
            if (Build.VERSION.SDK_INT <= 25) {
                Locale myLocale = new Locale(AppSharedPreferences.getLanguage(this));
                Locale.setDefault(myLocale);
                Configuration conf = new Configuration();
                conf.locale = myLocale;
                Resources resources = this.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                resources.updateConfiguration(conf, dm);
                overrideConfiguration.setLocale(myLocale);
            }

            super.applyOverrideConfiguration(overrideConfiguration);
        } catch (Exception ex) {
            String debugTitle = "[Exception in MainActivity:applyOverrideConfiguration] \n[" + ex.toString() + "]";
            // An exception whose text equals this message is not written to the log file. Any
            // other exception is logged, and no exception is rethrown.
            if (!ex.toString().equals("getResources() has already been called")) {
                StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
            }
        }
    }

    /**
     * Called once a reader connects. It closes the SDK dialogs, marks the reader connected and
     * reports "1". The path then depends on the selected device: none, an unpaired RP4 device, or
     * any other device.
     */
    @Override
    public void onConnected() {
        try {
            ingenicoSdk.onLoadingFinish();
            ingenicoSdk.ingenicoWaitingDialogFinish();
            swiperCounter = 0;
            BackSeatStatus.statusMsg = APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_connected);
            BackSeatStatus.ingenicoConnectivityStatus = "1";
            IS_INGENICO_CONNECTED = true;
            if (selectedIngenicoDevice != null) {
                // A device whose name starts with "RP4" and that the SDK reports as unpaired gets
                // paired instead of logged in. This activity is registered for its
                // connection-status updates first.
                if (selectedIngenicoDevice.getName().startsWith("RP4") && !ingenicoSdk.isPaired(selectedIngenicoDevice)) {
                    // Unpaired audio-jack reader: listen for its connection status and start pairing
                    StaticFunctions.showToast("Swiper Audio-jack Connected", Toast.LENGTH_SHORT);
                    StaticFunctions.WriteinLogFile("SwiperStatus", "Swiper Audio-jack Connected");
                    Ingenico.getInstance().device().registerConnectionStatusUpdates(this);
                    pairWithDevice();
                } else {
                    StaticFunctions.showToast("Swiper Connected - " + selectedIngenicoDevice.getConnectionType(), Toast.LENGTH_SHORT);
                    StaticFunctions.WriteinLogFile("SwiperStatus", "Swiper Connected - " + selectedIngenicoDevice.getConnectionType());
                    // Devices whose name contains "AUDIOJACK" are not saved as the preferred
                    // Bluetooth swiper.
                    if (!selectedIngenicoDevice.getName().contains("AUDIOJACK")) {
                        AppSharedPreferences.saveSwiperBluetoothDeviceInfo(this, selectedIngenicoDevice);
                    }
                    StaticDeclarations.isDeviceSetupCall = true;
                    // Cancelling a pending login means several connections within one second still
                    // lead to a single doLogin.
                    if (ingenicoLoginTimerTask != null) {
                        ingenicoLoginTimerTask.cancel();
                        ingenicoLoginScheduler.purge();
                    }
                    // Log in to the reader one second after the connection
                    TimerTask loginTask = ingenicoLoginTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's thread, so the login is handed back to
                            // the UI thread.
                            runOnUiThread(() -> ingenicoSdk.doLogin());
                        }
                    };
                    ingenicoLoginScheduler.schedule(loginTask, 1000L);
                    if (StaticDeclarations.bUSBMeter) {
                        // The meter tunnel is scheduled one second later only for a USB meter, and
                        // only when there is no live tunnel.
                        if (meter_tunnel == null || !meter_tunnel.isConnectionAlive) {
                            if (blueToothTimerTask != null) {
                                blueToothTimerTask.cancel();
                                bluetoothScheduler.purge();
                            }
                            TimerTask meterTunnelTask = blueToothTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    startMeterTunnel();
                                }
                            };
                            bluetoothScheduler.schedule(meterTunnelTask, 1000L);
                        }
                    }
                }
            } else {
                // With no selected device, the connection is treated as an audio-jack one, and the
                // setup and ready flags are cleared for the next setup.
                isSetupRoamSDKCalled = false;
                IS_SWIPER_READY = false;
                StaticFunctions.showToast("Swiper Audio-jack Connected", Toast.LENGTH_SHORT);
                StaticFunctions.WriteinLogFile("SwiperStatus", "Swiper Audio-jack Connected");
            }
        } catch (Exception ex) {
            String debugTitle = "[Exception in MainActivity:onConnected] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", debugTitle + "\n");
            StaticFunctions.showToast(debugTitle, Toast.LENGTH_LONG);
        }
    }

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
    /**
     * The activity implements the SDK callback interfaces itself, so this one instance gets the
     * pairing, device-selection, connection-status, search and error events, and pairWithDevice passes
     * it to requestPairing.
     */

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
                case AppConstants.GPS_PERMISSION_REQUEST:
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
                case AppConstants.WRITE_SETTINGS_PERMISSION_REQUEST:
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
                obj.put("MessageType", MsgType.SEND_INGENICO_CONNECTIVITY_STATUS);
                if (backseatServiceMessenger != null) {
                    Message message = Message.obtain();
                    message.what = MsgType.SEND_INGENICO_CONNECTIVITY_STATUS;
                    message.obj = obj.toString();
                    backseatServiceMessenger.send(message);
                }
            }
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:sendSwiperConnectivityStatusToFrontSeat] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, Toast.LENGTH_LONG);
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
            obj.put("MessageType", MsgType.SEND_SHUT_DOWN_CALL);
            if (backseatServiceMessenger != null) {
                Message message = Message.obtain();
                message.what = MsgType.SEND_SHUT_DOWN_CALL;
                message.obj = obj.toString();
                backseatServiceMessenger.send(message);
            }
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:sendShuttingDownNotificationToFrontSeat] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, Toast.LENGTH_LONG);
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
            StaticFunctions.showToast(ErrMsg, Toast.LENGTH_LONG);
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
            StaticFunctions.showToast("Paired", Toast.LENGTH_SHORT);
            onDeviceSelected(device);
            if (mAudiojackPairingDeviceStatusHandler != null) {
                Ingenico.getInstance().device().unregisterConnectionStatusUpdates(mAudiojackPairingDeviceStatusHandler);
                mAudiojackPairingDeviceStatusHandler = null;
            }
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:onPairSucceeded] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, Toast.LENGTH_LONG);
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
            StaticFunctions.showToast("Ingenico Pairing not supported by this device manager.", Toast.LENGTH_SHORT);
            if (mAudiojackPairingDeviceStatusHandler != null) {
                Ingenico.getInstance().device().unregisterConnectionStatusUpdates(mAudiojackPairingDeviceStatusHandler);
                mAudiojackPairingDeviceStatusHandler = null;
            }
        } catch (Exception e) {
            String ErrMsg = "[Exception in MainActivity:onPairNotSupported] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", ErrMsg + "\n");
            StaticFunctions.showToast(ErrMsg, Toast.LENGTH_LONG);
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
            StaticFunctions.showToast("Ingenico Pairing failed.", Toast.LENGTH_SHORT);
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
            StaticFunctions.showToast(ErrMsg, Toast.LENGTH_LONG);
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
            StaticFunctions.showToast(ErrMsg, Toast.LENGTH_LONG);
        }
    }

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
                                StaticFunctions.showToast("Swiper Battery Level : " + String.valueOf(batteryLevel), Toast.LENGTH_SHORT);
                                StaticFunctions.WriteinLogFile("BatteryStatus", "Swiper Battery Level: " + BackSeatStatus.ingenicoBatteryLevel + "\nPIM Battery Level: " + BackSeatStatus.pimBatteryLevel + "\n");
                            } else {
                                // On this path the flag is not reset here; the next tick's else
                                // branch clears it.
                                StaticFunctions.showToast("Error checking swiper battery level\n" + StaticDeclarations.ingenicoSdk.getResponseCodeString(responseCode), Toast.LENGTH_LONG);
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
                    StaticFunctions.showToast(ErrMsg, Toast.LENGTH_LONG);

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
            StaticFunctions.showToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swiper_disconnected), Toast.LENGTH_SHORT);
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
            StaticFunctions.showToast(ErrMsg, Toast.LENGTH_LONG);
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
            StaticFunctions.showToast(ErrMsg, Toast.LENGTH_LONG);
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    listOfRequestedPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
                // Only the permissions still missing are asked for, in one request; for example,
                // if only RECORD_AUDIO is denied, the array holds just that entry.
                for (String permission : listOfRequestedPermissions) {
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                        listOfNotGrantedPermissions.add(permission);
                }
                if (!listOfNotGrantedPermissions.isEmpty()) {
                    ActivityCompat.requestPermissions(this, listOfNotGrantedPermissions.toArray(new String[listOfNotGrantedPermissions.size()]), AppConstants.REQUESTING_ALL_PERMISSIONS);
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
        if (requestCode == AppConstants.REQUESTING_ALL_PERMISSIONS) {
            boolean permissionGranted = false, askAgain = false;
            try {
                // The loop stops at the first denied permission, so the result is true only if
                // every entry was granted; an empty result array leaves it false.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        permissionGranted = true;
                    } else {
                        permissionGranted = false;
                        askAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        StaticFunctions.showToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.permission_all), Toast.LENGTH_SHORT);
                        break;
                    }
                }
                // With everything granted, or a denial that can no longer be asked again (refused
                // for good, or not grantable on this release), the admin step runs and the service
                // starts; otherwise the missing permissions are asked for again.
                if (permissionGranted || !askAgain) {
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

    /*
     * Runs the backseat unit's main screen logic. It can pin itself as the persistent home launcher,
     * sets up text-to-speech, and bridges a Bluetooth meter tunnel to the USB service by passing each
     * meter frame through a Messenger. A forwarded frame arms a 5-second timer. When that timer fires,
     * the meter is marked disconnected and either re-polled after 10 seconds or, on every third
     * firing, the USB port is power-cycled. A separate banner Bluetooth link is opened and dropped
     * after repeated disconnects. Back-office alerts are posted over HTTP and retried every 3 seconds
     * until a vehicle number is stored.
     */
    /**
     * Main screen of the backseat app. Among other things it handles the meter tunnel
     * and banner Bluetooth connections, the USB intent setup, the TTS setup and the
     * back-office alert sending.
     */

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
            StaticFunctions.showToast(err, Toast.LENGTH_LONG);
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
            StaticFunctions.showToast(err, Toast.LENGTH_LONG);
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
            StaticFunctions.showToast(err, Toast.LENGTH_LONG);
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
                mHttpRequest.postHttp(StaticClasses.APIs.AddEmergencyMsgFromDevice, params, false, 3);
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
            StaticFunctions.showToast(err, Toast.LENGTH_LONG);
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

                                                StaticFunctions.showToast("UsbMsgTimer Counting", Toast.LENGTH_SHORT);
                                            } catch (Exception e) {
                                                String err = "[Exception in MainActivity:startMeterTunnel:onMeterMessage:usbMsgTimerTask] \n[" + e.toString() + "]";
                                                StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
                                                StaticFunctions.showToast(err, Toast.LENGTH_LONG);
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
                        StaticFunctions.showToast(err, Toast.LENGTH_LONG);
                    }
                }
            });

            meter_tunnel.start();

        } catch (Exception e) {
            String err = "[Exception in MainActivity:startMeterTunnel] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", err + "\n");
            StaticFunctions.showToast(err, Toast.LENGTH_LONG);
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
            StaticFunctions.showToast(err, Toast.LENGTH_LONG);
        }
    }

    /*
     * Connects the activity to a Bluetooth peer by its address and turns the JSON messages it sends
     * into shared app state. connectToICabbi resolves the address to a BluetoothDevice, wraps it in an
     * ICabbi_Bluetooth, registers a callback and starts it. The callback counts failed connection
     * reports and rebuilds the connection from the saved address once they pile up. Each incoming
     * message is handled on the UI thread and routed by its "cmd" value: status refreshes driver and
     * client details, data refreshes fare and trip values and the trip detail screen, Account sets the
     * signature flag, and get answers a signature query. The static fields in StaticDeclarations are
     * the state these handlers share with the rest of the app.
     */
    /**
     * Besides the Bluetooth link shown here, the activity registers as the listener for many device,
     * speech, USB and view callbacks, so it is the single object those callbacks report to.
     */
    /**
     * btDevice is a Bluetooth hardware address string. The method is also called again from its
     * own failure callback, using the address saved in preferences.
     */
    public void connectToICabbi(String btDevice) {
        BluetoothDevice device;
        try {
            // getRemoteDevice rejects a malformed address with an exception. That exception is
            // caught here along with any other, so a bad address does not stop the connection
            // object from being built.
            device = bluetoothAdapter.getRemoteDevice(btDevice);
        } catch (Exception ex) {
            String error = "[Exception in MainActivity:connectToICabbi] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
            // The connection is still constructed with a null device, and only errors from that
            // construction or from start() reach the outer catch.
            device = null;
        }
        try {
            // A fresh connection object and callback are created on every call, including each
            // retry.
            icabbi = new ICabbi_Bluetooth(device);
            icabbi.setBluetoothConnectionCallback(new ICabbi_Bluetooth.BluetoothConnectionCallback() {
                @Override
                public void onConnectionStatusChange(boolean connectionStatus, BluetoothDevice pairedDevice) {
                    // A true status means the peer connected.
                    if (connectionStatus) {
                        iCabbiCounter = 0;
                        // The connected device's address is saved so later retries reconnect to
                        // the last paired device. The stored server address and ITC_DIM_ADDRESS
                        // are cleared at the same moment.
                        AppSharedPreferences.saveTunnelBluetoothInfo(MainActivity.this, pairedDevice.getAddress());
                        AppSharedPreferences.setServerAddress(MainActivity.this, null);
                        AppConstants.ITC_DIM_ADDRESS = null;
                    } else {
                        // A false status counts as one failed attempt. Nothing happens until the
                        // limit below is passed.
                        iCabbiCounter++;
                        // Reconnect after too many failed connection attempts
                        if (iCabbiCounter > 7) {
                            // The counter is reset before the reconnect so the new connection
                            // starts counting its own failures from zero.
                            iCabbiCounter = 0;
                            if (icabbi != null) {
                                // The old connection is cancelled and its reference dropped before
                                // a replacement is built, so only one connection object is kept in
                                // icabbi.
                                icabbi.cancel();
                                icabbi = null;
                            }
                            // The retry reads the address last saved on a successful connection,
                            // not necessarily the btDevice this call was first given.
                            connectToICabbi(AppSharedPreferences.getTunnelBluetoothInfo(MainActivity.this));
                        }
                    }

                }

                @Override
                public void onIcabbiMessage(final JSONObject jObj) {
                    // All handling is posted to the UI thread because the branches touch views
                    // (the fragment button, updateTripDetail, a toast) as well as static fields
                    // read by screens.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Messages without a "cmd" key are dropped silently.
                                if (!jObj.has("cmd")) return;
                                Log.d("iCabbi to PIM", jObj.toString());
                                // Commands are matched ignoring case, so "STATUS" and "status"
                                // take the same branch.
                                if (jObj.getString("cmd").equalsIgnoreCase("status")) {
                                    try {
                                        // Each field falls back to a default when its key is
                                        // absent. A driver status of "0" counts as logged out in
                                        // the check further down.
                                        String driverStatus = "0";
                                        if (jObj.has("status")) {
                                            driverStatus = jObj.getString("status");
                                        }
                                        String clientName = "";
                                        if (jObj.has("client_name")) {
                                            clientName = jObj.getString("client_name");
                                        }
                                        String clientLogo = "";
                                        if (jObj.has("client_logo")) {
                                            clientLogo = jObj.getString("client_logo");
                                        }
                                        String clientCurrency = "$";
                                        if (jObj.has("client_currency")) {
                                            clientCurrency = jObj.getString("client_currency");
                                        }
                                        // The currency symbol is published globally before the
                                        // heartbeat object is built, so both use the same value.
                                        // It defaults to "$".
                                        StaticDeclarations.CURRENCY_SYMBOL = clientCurrency;
                                        String clientID = "";
                                        if (jObj.has("client_id")) {
                                            clientID = jObj.getString("client_id");
                                        }
                                        String vehicleNumber = "";
                                        if (jObj.has("vehicle_ref")) {
                                            vehicleNumber = jObj.getString("vehicle_ref");
                                        }
                                        String driverNumber = "";
                                        if (jObj.has("driver_ref")) {
                                            driverNumber = jObj.getString("driver_ref");
                                        }
                                        // DRIVER_ID is overwritten even with an empty string. The
                                        // preference below is written only when the value is
                                        // non-empty, so a stored driver id survives a message that
                                        // has no driver_ref.
                                        StaticDeclarations.DRIVER_ID = driverNumber;
                                        String driverName = "";
                                        if (jObj.has("driver_name")) {
                                            driverName = jObj.getString("driver_name");
                                        }
                                        // Distance unit defaults to "MI" when the message does not
                                        // send one.
                                        String distanceUnit = "MI";
                                        if (jObj.has("distance_unit")) {
                                            distanceUnit = jObj.getString("distance_unit");
                                        }
                                        StaticDeclarations.DISTANCE_UNIT = distanceUnit;

                                        if (!StaticDeclarations.DRIVER_ID.isEmpty()) {
                                            AppSharedPreferences.setDriverID(MainActivity.this, StaticDeclarations.DRIVER_ID);
                                        }
                                        if (!vehicleNumber.isEmpty()) {
                                            AppSharedPreferences.setVehicleNo(MainActivity.this, vehicleNumber);
                                        }


                                        // Only the exact string "1" counts as logged in. Any other
                                        // value, such as "true" or "01", counts as logged out.
                                        StaticDeclarations.IS_DRIVER_LOGIN = driverStatus.equals("1");
                                        // The heartbeat object is created once and afterwards
                                        // updated field by field, so anything holding the same
                                        // reference sees the new values.
                                        if (StaticDeclarations.heartBeatInfo == null) {
                                            StaticDeclarations.heartBeatInfo = new HeartBeatInfo(clientName, clientLogo, StaticDeclarations.CURRENCY_SYMBOL, clientID, vehicleNumber, StaticDeclarations.DRIVER_ID, driverName, driverStatus, StaticDeclarations.DISTANCE_UNIT);
                                        } else {
                                            StaticDeclarations.heartBeatInfo.setClientName(clientName);
                                            StaticDeclarations.heartBeatInfo.setClientLogo(clientLogo);
                                            StaticDeclarations.heartBeatInfo.setClientCurrency(StaticDeclarations.CURRENCY_SYMBOL);
                                            StaticDeclarations.heartBeatInfo.setClientID(clientID);
                                            StaticDeclarations.heartBeatInfo.setVehicleNumber(vehicleNumber);
                                            StaticDeclarations.heartBeatInfo.setDriverNumber(StaticDeclarations.DRIVER_ID);
                                            StaticDeclarations.heartBeatInfo.setDriverName(driverName);
                                            StaticDeclarations.heartBeatInfo.setDriverStatus(driverStatus);
                                            StaticDeclarations.heartBeatInfo.setDistanceUnit(StaticDeclarations.DISTANCE_UNIT);
                                        }

                                        // The home screen is refreshed from the updated state
                                        // before that state is persisted.
                                        homeScreenStatus();
                                        AppSharedPreferences.saveHeartBeatInfo(StaticDeclarations.GLOBAL_CONTEXT, StaticDeclarations.heartBeatInfo);
                                    } catch (Exception ex) {
                                        String error = "[Exception in MainActivity:onIcabbiMessage:status Message] \n[" + ex.toString() + "]";
                                        StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                    }
                                } else if (jObj.getString("cmd").equalsIgnoreCase("meter")) {
                                    try {
                                        // getString throws when "status" is missing. The inner
                                        // catch logs it and the rest of the message is ignored.
                                        String meterStatus = jObj.getString("status");
                                        if (meterStatus.equalsIgnoreCase("POB")) {

                                        } else if (meterStatus.equalsIgnoreCase("HIRED")) {

                                        }
                                    } catch (Exception ex) {
                                        String error = "[Exception in MainActivity:onIcabbiMessage:meter Message] \n[" + ex.toString() + "]";
                                        StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                    }
                                } else if (jObj.getString("cmd").equalsIgnoreCase("data")) {
                                    try {
                                        // Passenger count defaults to "1" and is published
                                        // globally before the other fields are read.
                                        String passengers = "1";
                                        if (jObj.has("passengers")) {
                                            passengers = jObj.getString("passengers");
                                        }
                                        StaticDeclarations.passengerCount = passengers;

                                        String waiting = "";
                                        if (jObj.has("waiting")) {
                                            waiting = jObj.getString("waiting");
                                        }
                                        double waitingPrice = 0;
                                        if (jObj.has("waiting_price")) {
                                            // org.json's getDouble accepts numbers and numeric
                                            // strings. A non-numeric value throws here, which
                                            // skips every update after this point for this
                                            // message, though passengerCount has already been set.
                                            waitingPrice = jObj.getDouble("waiting_price");
                                        }
                                        double price = 0;
                                        if (jObj.has("price")) {
                                            price = jObj.getDouble("price");
                                        }
                                        double minPrice = 0;
                                        if (jObj.has("min_price")) {
                                            minPrice = jObj.getDouble("min_price");
                                        }
                                        double fixedPrice = 0;
                                        if (jObj.has("fixed_price")) {
                                            fixedPrice = jObj.getDouble("fixed_price");
                                        }
                                        double extras = 0;
                                        if (jObj.has("extras")) {
                                            extras = jObj.getDouble("extras");
                                        }
                                        double total = 0;
                                        if (jObj.has("total")) {
                                            total = jObj.getDouble("total");
                                        }
                                        String paymentType = "";
                                        if (jObj.has("payment_type")) {
                                            paymentType = jObj.getString("payment_type");
                                        }
                                        String chargedMiles = "";
                                        if (jObj.has("charged_mileage")) {
                                            chargedMiles = jObj.getString("charged_mileage");
                                        }
                                        // Job id defaults to "0" when absent, so messages without
                                        // one are treated as belonging to one shared job "0".
                                        String jobId = "0";
                                        if (jObj.has("job_id")) {
                                            jobId = jObj.getString("job_id");
                                        }
                                        String paymentId = "";
                                        if (jObj.has("payment_id")) {
                                            paymentId = jObj.getString("payment_id");
                                        }
                                        String starTime = "";
                                        if (jObj.has("start")) {
                                            starTime = jObj.getString("start");
                                        }
                                        String endTime = "";
                                        if (jObj.has("end")) {
                                            endTime = jObj.getString("end");
                                        }
                                        String tariff = "";
                                        if (jObj.has("tariff")) {
                                            tariff = jObj.getString("tariff");
                                        }
                                        double tolls = 0;
                                        if (jObj.has("tolls")) {
                                            tolls = jObj.getDouble("tolls");
                                        }
                                        double mileage = 0;
                                        if (jObj.has("mileage")) {
                                            mileage = jObj.getDouble("mileage");
                                        }
                                        double distance = 0;
                                        if (jObj.has("meters")) {
                                            distance = jObj.getDouble("meters");
                                        }
                                        // Fare is price plus waiting price, and extras are extras
                                        // plus tolls, each formatted to two decimals. Locale.US
                                        // keeps a dot as the decimal mark. Example: price 12.5 and
                                        // waiting 1.25 give "13.75"; extras 2 and tolls 3.5 give
                                        // "5.50".
                                        StaticDeclarations.FARE_UPDATE = String.format(Locale.US, "%.2f", price + waitingPrice);
                                        StaticDeclarations.EXTRA_UPDATE = String.format(Locale.US, "%.2f", (extras + tolls));
                                        // The counter goes up before the create-or-update choice,
                                        // so the first message already leaves it at 1.
                                        checkCardBalanceCounter++;
                                        if (StaticDeclarations.icabbiData == null) {
                                            // The first data message creates the object and
                                            // enables the balance check. Price and extra are
                                            // stored as the formatted strings, not the raw
                                            // doubles.
                                            StaticDeclarations.icabbiData = new IcabbiData(StaticDeclarations.passengerCount, waiting, waitingPrice, paymentType, chargedMiles, jobId, paymentId, starTime,
                                                    endTime, tariff, StaticDeclarations.FARE_UPDATE, StaticDeclarations.EXTRA_UPDATE, tolls, mileage, distance);

                                            StaticDeclarations.ALLOW_CHECK_BALANCE = true;
                                        } else {
                                            // From the third data message on, the balance check is
                                            // disabled and its button hidden on every later
                                            // message.
                                            if(checkCardBalanceCounter >= 3){
                                                StaticDeclarations.ALLOW_CHECK_BALANCE = false;
                                                tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                                            }
                                            StaticDeclarations.icabbiData.setPassengers(StaticDeclarations.passengerCount);
                                            StaticDeclarations.icabbiData.setWaitaing(waiting);
                                            StaticDeclarations.icabbiData.setWaitingPrice(waitingPrice);
                                            // Price and extra are replaced with the freshly
                                            // formatted strings on each message, while the other
                                            // fields take the raw parsed values.
                                            StaticDeclarations.icabbiData.setPrice(StaticDeclarations.FARE_UPDATE);
                                            StaticDeclarations.icabbiData.setExtra(StaticDeclarations.EXTRA_UPDATE);
                                            StaticDeclarations.icabbiData.setPaymentType(paymentType);
                                            StaticDeclarations.icabbiData.setChargedMileage(chargedMiles);
                                            StaticDeclarations.icabbiData.setJobID(jobId);
                                            StaticDeclarations.icabbiData.setPaymentID(paymentId);
                                            StaticDeclarations.icabbiData.setJobStartTime(starTime);
                                            StaticDeclarations.icabbiData.setJobEndTime(endTime);
                                            StaticDeclarations.icabbiData.setTariff(tariff);
                                            StaticDeclarations.icabbiData.setTolls(tolls);
                                            StaticDeclarations.icabbiData.setMileage(mileage);
                                            StaticDeclarations.icabbiData.setDistance(distance);
                                        }
                                        // A trip is started, and createFlagger called, only when
                                        // there is no trip yet or the job id changes. Repeated
                                        // messages for the same job skip this step. The existing
                                        // TripData object is reused, so values set earlier, such
                                        // as the signature flag, carry over to the new job.
                                        if (StaticDeclarations.tripData == null || !jobId.equals(StaticDeclarations.tripData.getJobID())) {
                                            if (StaticDeclarations.tripData == null) {
                                                StaticDeclarations.tripData = new TripData();
                                            }
                                            StaticDeclarations.tripData.setJobID(jobId);
                                            createFlagger(jobId);
                                        }

                                        // Fixed price, minimum price and total are overwritten on
                                        // every data message, whether or not the job changed, and
                                        // they default to 0 when absent.
                                        StaticDeclarations.tripData.setFixedPrice(fixedPrice);
                                        StaticDeclarations.tripData.setMinPrice(minPrice);
                                        StaticDeclarations.tripData.setTotal(total);
                                        // The trip detail screen is refreshed last, after all
                                        // shared state for this message has been written.
                                        tripdetailFragment.updateTripDetail();
                                    } catch (Exception ex) {
                                        String error = "[Exception in MainActivity:onIcabbiMessage:data Message] \n[" + ex.toString() + "]";
                                        StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                    }
                                } else if (jObj.getString("cmd").equalsIgnoreCase("Account")) {
                                    try {
                                        // The signature requirement defaults to false when the
                                        // message does not say otherwise.
                                        boolean signatureRequired = false;

                                        if (jObj.has("ref")) {
                                            String account = jObj.getString("ref");
                                        }
                                        if (jObj.has("type")) {
                                            String paymentType = jObj.getString("type");
                                        }
                                        if (jObj.has("signature")) {
                                            signatureRequired = jObj.getBoolean("signature");
                                        }
                                        // An Account message can arrive before any data message,
                                        // so the trip object is created here if needed. A later
                                        // data message with a new job keeps this object and the
                                        // flag set here.
                                        if (StaticDeclarations.tripData == null) {
                                            StaticDeclarations.tripData = new TripData();
                                        }
                                        StaticDeclarations.tripData.setSignatureRequired(signatureRequired);
                                    } catch (Exception ex) {
                                        String error = "[Exception in MainActivity:onIcabbiMessage:Account Message] \n[" + ex.toString() + "]";
                                        StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                    }
                                } else if (jObj.getString("cmd").equalsIgnoreCase("get")) {
                                    try {
                                        // The key defaults to empty, which sends the message to
                                        // the toast branch below.
                                        String signature = "";
                                        if (jObj.has("key")) {
                                            signature = jObj.getString("key");
                                        }

                                        if (signature.equalsIgnoreCase("signature")) {
                                            if (icabbi != null) {
                                                // A request for the "signature" key is answered with
                                                // "1", but only while a connection object exists.
                                                icabbi.sendGetResponse("signature", "1");
                                            }
                                        } else {
                                            // Any other get request is shown to the user as its
                                            // raw JSON text.
                                            StaticFunctions.showToast(jObj.toString(), Toast.LENGTH_SHORT);
                                        }
                                    } catch (Exception ex) {
                                        String error = "[Exception in MainActivity:onIcabbiMessage:get Signature Message] \n[" + ex.toString() + "]";
                                        StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                    }
                                }
                            } catch (Exception ex) {
                                // This outer catch handles failures outside the per-command
                                // handlers, such as reading "cmd" itself. They are logged to the
                                // file and to logcat.
                                String error = "[Exception in MainActivity:onIcabbiMessage] \n[" + ex.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                Log.d("Backseat", error);
                            }
                        }
                    });
                }
            });
            // The callback is registered before start(), so the connection has a listener from the
            // moment it runs.
            if (icabbi != null) {
                icabbi.start();
            }
        } catch (Exception ex) {
            // Failures while building or starting the connection are only logged. No retry is
            // scheduled from here.
            String error = "[Exception in MainActivity:onIcabbiMessage] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
        }
    }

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
    /**
     * Acts as the listener for every callback interface it implements, so meter, card reader, service
     * and view events all reach this activity and share the fields below.
     */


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

                    else if (StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE && (!tripState.equalsIgnoreCase("DROPPED") || !StaticDeclarations.tripData.getTripPayStatus().equals("2"))) {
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

    /*
     * Drives the back-seat passenger screen through a metered trip, from meter-on to the end of the
     * trip. handleMeterON dismisses leftover payment dialogs and screens, plays the seat-belt warning
     * and spoken welcome once per trip, and shows trip details. A 5-second timer task then chooses
     * between the home, card-type and balance views. requestMeterTripData polls the USB service for
     * fare data on a repeating timer, while sendEmailText and clearAllDataOnTripCompletion send the
     * receipt or record a cash sale, re-arm the per-trip flags and call clearTripData. State is shared
     * through StaticDeclarations and the public fragment fields, which must be set before these
     * methods run.
     */
    /**
     * One object receives the HTTP, card reader, USB service, text-to-speech, Bluetooth and click
     * callbacks named here, so every path below can reach the same fields and fragments.
     */


    /**
     * Sets isMeterON on the calling thread at once, then posts all view work to the UI thread, so
     * the method may be called from a non-UI thread.
     */
    public void handleMeterON() {
        isMeterON = 1;
        runOnUiThread(() -> {
            try {
                StaticFunctions.WriteinLogFile("MainActivity", "handleMeterON\n");
                // Runs only for trips past pickup. States ATLOCATION, ACCEPTED, IRTPU, CANCELLED,
                // NOSHOW and REJECTED are always skipped. DROPPED passes only when trip data
                // exists with a pay status other than "2", so a DROPPED trip with status "0"
                // proceeds while one with "2" or with null trip data does nothing.
                if ((!tripState.equalsIgnoreCase("DROPPED") || (StaticDeclarations.tripData != null && !StaticDeclarations.tripData.getTripPayStatus().equals("2"))) && !tripState.equals("ATLOCATION") && !tripState.equals("ACCEPTED") && !tripState.equals("IRTPU") && !tripState.equals("CANCELLED") && !tripState.equals("NOSHOW") && !tripState.equals("REJECTED")) {
                    // Closes every payment-side dialog left over from a previous trip; the
                    // keyboard is hidden first so it does not stay open over the trip screen.
                    if ((tripPaymentFragment.postSplitPaymentDialog != null) && (tripPaymentFragment.postSplitPaymentDialog.isShowing())) {
                        inputMethodManager.hideSoftInputFromWindow(tripPaymentFragment.etAmountToCharge.getWindowToken(), 0);
                        tripPaymentFragment.postSplitPaymentDialog.dismiss();
                    }

                    if ((tripPaymentFragment.tipDialog != null) && (tripPaymentFragment.tipDialog.isShowing())) {
                        tripPaymentFragment.tipDialog.dismiss();
                    }

                    if ((tripPaymentFragment.cardResponseDialog != null) && (tripPaymentFragment.cardResponseDialog.isShowing())) {
                        tripPaymentFragment.cardResponseDialog.dismiss();
                        // The response dialog has its own auto-dismiss task, which is cancelled so
                        // it does not fire after the dialog is already gone.
                        if (tripPaymentFragment.ingenicoResponseDialogTimerTask != null) {
                            tripPaymentFragment.ingenicoResponseDialogTimerTask.cancel();
                            tripPaymentFragment.ingenicoResponseDialogScheduler.purge();
                        }
                    }

                    // Clears the home screen's applied-setting, auto full-screen and web-page
                    // flags.
                    homeFragment.isHomeSettingApplied = false;
                    homeFragment.isAutoFullScreen = false;
                    homeFragment.isWebPageShowing = false;


                    if ((tripPaymentFragment.pclCardResponseDialog != null) && (tripPaymentFragment.pclCardResponseDialog.isShowing())) {
                        tripPaymentFragment.pclCardResponseDialog.dismiss();
                    }

                    // A still-open signature screen submits its signature, and a still-open
                    // receipt screen is submitted and its static reference cleared before
                    // returning home.
                    if (CaptureSignature.captureSignatureActivity != null) {
                        CaptureSignature.captureSignatureActivity.sendSignature();
                    }
                    if (ReceiptActivity.receiptActivity != null) {
                        ReceiptActivity.receiptActivity.btnSubmit.performClick();
                        ReceiptActivity.receiptActivity = null;
                        showFragment(HomeFragment.TAG);
                    }

                    // Closes the swipe overlay only when the trip's confirmation number differs
                    // from the stored one, no pre-authorisation amount is set and the overlay is
                    // visible. A swipe already in progress is cancelled; otherwise the cancel
                    // button's own click handler does the cleanup.
                    if ((StaticDeclarations.tripData != null && !StaticDeclarations.tripData.getConfirmationNumber().equalsIgnoreCase(confirmationNumber)) && amountToPreAuth == 0.0 && swipeOverlay.getVisibility() == View.VISIBLE) {
                        swipeOverlay.setVisibility(View.GONE);
                        if (StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS)
                            cancelCreditCardInprogressTransaction();
                        else
                            btnSwipeCancel.performClick();
                    }

                    // The check-balance button appears unless the card-type screen is in view, and
                    // only when there is no trip yet or the trip is unpaid ("0") with a zero card
                    // balance and balance checks are allowed.
                    if (!StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG) && (StaticDeclarations.tripData == null || (StaticDeclarations.tripData.getTripPayStatus().equals("0") && StaticDeclarations.tripData.getCardBalance() == 0.0 && StaticDeclarations.ALLOW_CHECK_BALANCE)))
                        tripdetailFragment.btnCheckCardBal.setVisibility(View.VISIBLE);

                    // The seat-belt part has its own try, so a failure in audio or speech still
                    // lets the trip detail screen be shown below.
                    try {
                        if (showFastenSeatBelt) {
                            homeFragment.isMaxMinClicked = false;
                            // Forces the loudspeaker unless a wired headset is on, but still
                            // forces it when the swiper is ready and no battery check is running.
                            if (!StaticDeclarations.audioManager.isWiredHeadsetOn() || (StaticDeclarations.IS_SWIPER_READY && !StaticDeclarations.isBatteryCheckCall))
                            {
                                StaticFunctions.setLoudSpeaker(true);
                                // API 23 and newer unmute through adjustStreamVolume; older
                                // versions use setStreamMute.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    StaticDeclarations.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                                    StaticDeclarations.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
                                } else {
                                    StaticDeclarations.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                                }
                            }
                            // Cleared before anything is spoken so repeated meter-on events within
                            // the same trip do not replay the warning.
                            showFastenSeatBelt = false;
                            isRatingRequiredBasedOnSettings = true;
                            isSignatureRequiredBasedOnSettings = true;
                            // Language "es", compared ignoring case, selects the Spanish warning
                            // image; every other language uses the default one.
                            if (AppSharedPreferences.getLanguage(StaticDeclarations.GLOBAL_CONTEXT).equalsIgnoreCase("es"))
                                fastenSeatBeltImg.setImageResource(R.drawable.warning_spanish);
                            else
                                fastenSeatBeltImg.setImageResource(R.drawable.warning);

                            fastenSeatBeltImg.setVisibility(View.VISIBLE);
                            // With the welcome option on, the spoken text adds the company name,
                            // using a fixed name when the stored one is empty, and the vehicle
                            // number before the accessibility message.
                            if(StaticDeclarations.CompanyAndVehicleInWelcomeMessage){
                                String CompanyName = AppSharedPreferences.getCompanyName(this).isEmpty()?"orange":AppSharedPreferences.getCompanyName(this) ;
                                StaticFunctions.normalTextToSpeech("Welcome to "+CompanyName +", you are riding in vehicle"+AppSharedPreferences.getVehicleNo(this) + ", " + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.accessibility_permission));
                            }
                            else
                                StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.accessibility_permission));

                            if (NavigationFragment.btnEmergency != null)
                                NavigationFragment.btnEmergency.setEnabled(true);

                            // A TimerTask cannot be scheduled twice, so any older task is
                            // cancelled, dropped and purged, and a fresh one is built each time.
                            if (fastenSeatBeltTimerTask != null) {
                                fastenSeatBeltTimerTask.cancel();
                                fastenSeatBeltTimerTask = null;
                                fastenSeatBeltScheduler.purge();
                            }

                            fastenSeatBeltTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(() -> {
                                        try {
                                            fastenSeatBeltImg.setVisibility(View.GONE);
                                            // When isMeterON is 2, the task only hides the image
                                            // and leaves the screen as it is.
                                            if (isMeterON != 2) {
                                                // Voucher trips skip card entry. A method containing
                                                // "Voucher" or ending in "-V" goes home, but "R-V"
                                                // is excluded: "ABC-V" takes this branch, while
                                                // "XR-V" falls through to the card checks.
                                                if (StaticDeclarations.tripData != null && (StaticDeclarations.tripData.getPaymentMethod().contains("Voucher") || (StaticDeclarations.tripData.getPaymentMethod().endsWith("-V") && !StaticDeclarations.tripData.getPaymentMethod().endsWith("R-V")))) // For R-V case should remain open
                                                {
                                                    swipeOverlay.setVisibility(View.GONE);
                                                    StaticDeclarations.ingenicoSdk.onLoadingFinish();
                                                    showFragment(HomeFragment.TAG);
                                                    StaticDeclarations.ALLOW_CHECK_BALANCE = false;
                                                    tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                                                } else if (initialInquiryNeeded && (StaticDeclarations.tripData == null || (StaticDeclarations.tripData.getTripPayStatus().equals("0") && StaticDeclarations.tripData.getCardBalance() == 0.0))) {
                                                    showFragment(CardTypeFragment.TAG);
                                                } else if (!initialInquiryNeeded) {
                                                    tripdetailFragment.btnCheckCardBal.setVisibility(View.GONE);
                                                }
                                            }
                                        } catch (Exception e) {
                                            String method = "handleMeterON";
                                            String newLine = "\n";
                                            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
                                            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
                                        }
                                    });
                                }
                            };

                            // Fires once, 5 seconds after meter-on, and leaves the warning image
                            // on screen for that long.
                            fastenSeatBeltScheduler.schedule(fastenSeatBeltTimerTask, 5 * 1000);
                        }
                    } catch (Exception e) {
                        String method = "handleMeterON";
                        String newLine = "\n";
                        String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
                        StaticFunctions.showToast(error, Toast.LENGTH_LONG);
                    }

                    // Reached even when the seat-belt step failed, so every accepted meter-on ends
                    // on the trip detail screen with the email/text button shown.
                    StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = true;
                    showFragment(TripDetailFragment.TAG);
                    tripdetailFragment.btn_email_text.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                String method = "handleMeterON";
                String newLine = "\n";
                String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
                StaticFunctions.showToast(error, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * A repeat call cancels the running poll first, so tasks never stack. A cancelled task is not
     * restarted unless the conditions below still hold.
     */
    public void requestMeterTripData() {
        try {
            if (queryTripDataTimerTask != null) {
                queryTripDataTimerTask.cancel();
                queryTripDataTimer.purge();
            }
            // Polls only while the meter is on, the meter cannot push fare updates itself and
            // ITC_DIM_ADDRESS is unset.
            if (isMeterON == 1 && !meterSupportsAutoFareUpdate && AppConstants.ITC_DIM_ADDRESS == null) {
                queryTripDataTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // Each tick sends a message with what 1000, carrying
                            // MessageId.REQUEST_METER_TRIP_DATA as its object, to the USB service;
                            // only RemoteException is caught here.
                            usbServiceMessenger.send(Message.obtain(null, 1000, MessageId.REQUEST_METER_TRIP_DATA));
                        } catch (RemoteException e) {
                            String method = "requestMeterTripData()";
                            String newLine = "\n";
                            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
                        }
                    }
                };
                // Fixed-delay schedule: the first request goes out after 3 seconds, then one every
                // 7 seconds until cancelled.
                queryTripDataTimer.schedule(queryTripDataTimerTask, 3000, 7000);
            }
        } catch (Exception e) {
            String method = "requestMeterTripData()";
            String newLine = "\n";
            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
            StaticFunctions.showToast(error, Toast.LENGTH_LONG);
        }
    }

    /**
     * Posts the vehicle, driver, current address, coordinates and the given job id, with DeviceNum
     * sent empty. A params map is shown as a toast after posting.
     */
    public void createFlagger(String jobId) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("DeviceNum", "");
            params.put("VehNum", AppSharedPreferences.getVehicleNo(this));
            params.put("DrvNum", StaticDeclarations.DRIVER_ID);
            params.put("DeviceLocation", currentAddress);
            params.put("Lat", String.valueOf(currentLatitude));
            params.put("Long", String.valueOf(currentLongitude));
            params.put("JobID", jobId);
            mHttpRequest.postHttp(StaticClasses.APIs.SDCreateFlagger, params, false, 3);
            StaticFunctions.showToast(params.toString(), Toast.LENGTH_LONG);
        } catch (Exception e) {
            String method = "createFlagger()";
            String newLine = "\n";
            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
            StaticFunctions.showToast(error, Toast.LENGTH_LONG);
        }
    }

    public void sendEmailText(boolean isLongClick, String confirmationNumber) {
        try {
            // A local HttpVolleyRequests, not the mHttpRequest field, carries the receipt
            // requests.
            HttpVolleyRequests mHttpRequest = new HttpVolleyRequests(this, this);
            Map<String, String> params = new HashMap<>();
            if (!isLongClick) {
                // With no ITC_DIM_ADDRESS and a live iCabbi link, only the email goes out over
                // Bluetooth, with the payment id or an empty string when icabbiData is null; the
                // phone number is not sent on this path.
                if (AppConstants.ITC_DIM_ADDRESS == null && icabbi != null && icabbi.isConnectionAlive()) {
                    if (StaticFunctions.isEmailValid(StaticDeclarations.emailVal))
                        icabbi.sendEmail(StaticDeclarations.icabbiData != null ? StaticDeclarations.icabbiData.getPaymentID() : "", StaticDeclarations.emailVal);
                    else {
                        // An empty entry is skipped silently; only a non-empty invalid value
                        // raises a toast.
                        if (!StaticDeclarations.emailVal.isEmpty())
                            StaticFunctions.showToast("Please enter valid email", Toast.LENGTH_SHORT);
                    }
                } else {
                    if (StaticFunctions.isEmailValid(StaticDeclarations.emailVal)) {
                        params.put("confirmationNo", confirmationNumber);
                        params.put("email", StaticDeclarations.emailVal);
                        mHttpRequest.postHttp(StaticClasses.APIs.SEND_TRIP_EMAIL_TO_CUSTOMER, params, false, 100);
                    } else {
                        if (!StaticDeclarations.emailVal.isEmpty())
                            StaticFunctions.showToast("Please enter valid email", Toast.LENGTH_SHORT);
                    }
                    // A valid phone number is sent as a second request under the same "email" key,
                    // so both a valid email and a valid phone produce two posts.
                    if (StaticFunctions.isCellNumberValid(StaticDeclarations.cellNumberVal)) {
                        params.put("confirmationNo", confirmationNumber);
                        params.put("email", StaticDeclarations.cellNumberVal);
                        mHttpRequest.postHttp(StaticClasses.APIs.SEND_TRIP_EMAIL_TO_CUSTOMER, params, false, 100);
                    } else {
                        if (!StaticDeclarations.cellNumberVal.isEmpty())
                            StaticFunctions.showToast("Please enter valid phone number", Toast.LENGTH_SHORT);
                    }
                }
            } else {
                // A long click only speaks the prompt and sends nothing, but still resets and
                // returns home below.
                StaticFunctions.accessibilityTextToSpeech("Submit button, long click to activate");
            }
            // Clears the entered contact values and re-arms the per-trip flags, including
            // showFastenSeatBelt, so the next meter-on plays the warning again.
            StaticDeclarations.emailVal = "";
            StaticDeclarations.cellNumberVal = "";
            StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = false;
            isRatingRequiredBasedOnSettings = true;
            isSignatureRequiredBasedOnSettings = true;
            showFastenSeatBelt = true;

            if ((tripPaymentFragment.tipDialog != null) && (tripPaymentFragment.tipDialog.isShowing())) {
                tripPaymentFragment.tipDialog.dismiss();
            }

            if ((tripPaymentFragment.cardResponseDialog != null) && (tripPaymentFragment.cardResponseDialog.isShowing())) {
                tripPaymentFragment.cardResponseDialog.dismiss();
                if (tripPaymentFragment.ingenicoResponseDialogTimerTask != null) {
                    tripPaymentFragment.ingenicoResponseDialogTimerTask.cancel();
                    tripPaymentFragment.ingenicoResponseDialogScheduler.purge();

                }
            }

            if ((tripPaymentFragment.pclCardResponseDialog != null) && (tripPaymentFragment.pclCardResponseDialog.isShowing())) {
                tripPaymentFragment.pclCardResponseDialog.dismiss();
            }

            // Always returns home after any branch, including the long-click one.
            showFragment(HomeFragment.TAG);
        } catch (Exception e) {
            String method = "sendEmailText";
            String newLine = "\n";
            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
            StaticFunctions.showToast(error, Toast.LENGTH_LONG);
        }
        // Placed after the try/catch so trip data is cleared even when sending or dismissing
        // threw; the reason string records the fragment that was in view.
        clearTripData("MainActivity:sendEmailText: " + StaticDeclarations.fragmentInView);
    }

    public void clearAllDataOnTripCompletion() {
        try {
            // Acts only on a dropped trip with trip data; any other state leaves all data in
            // place.
            if (StaticDeclarations.tripData != null && tripState.equalsIgnoreCase("DROPPED")) {
                StaticFunctions.WriteinLogFile("MainActivity", "clearAllDataOnTripCompletion: " + StaticDeclarations.tripData.getConfirmationNumber() + " Trip State: "+tripState +"\n");

                // For a cash trip, the result goes to iCabbi when the link is alive and to the
                // front seat, then a CASH SALE is recorded for paidWithCashOrVoucher. Card
                // payments skip all of this and only clear.
                if (StaticDeclarations.selectedPaymentMethod.equalsIgnoreCase("Cash")) {
                    if (icabbi != null && icabbi.isConnectionAlive())
                        icabbi.sendPaymentData(StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getPaymentMethod() : "", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getAuthCode() : "", StaticDeclarations.TIP, StaticDeclarations.BALANCE_DUE_FOR_ICABBI, StaticDeclarations.emailVal);
                    tripPaymentFragment.sendPaymentProcessingToFrontSeat(false, true, 0.0, paidWithCashOrVoucher, StaticDeclarations.DUE_AMOUNT, "", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getCardExpiry() : "", StaticDeclarations.selectedPaymentMethod, StaticDeclarations.cardType, "0", "", "", "clearAllDataOnTripCompletion: ");
                    // The current trip is kept as oldTripData before the payment request and
                    // before clearTripData runs.
                    StaticDeclarations.oldTripData = StaticDeclarations.tripData;
                    performPaymentReq("CASH", "CASH", "", "", paidWithCashOrVoucher, "", "SALE", "Transaction successful", 0.0f);
                }
                // Logs the confirmation number before clearTripData is called.
                Log.d("Backseat:","clearAllDataOnTripCompletion:Trip Data: " + StaticDeclarations.tripData.getConfirmationNumber());
                clearTripData("MainActivity:clearAllDataOnTripCompletion");
            }

        } catch (Exception e) {
            String method = "clearAllDataOnTripCompletion()";
            String newLine = "\n";
            String error = "[Exception in MainActivity:" + method + "] " + newLine + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + newLine);
            StaticFunctions.showToast(error, Toast.LENGTH_LONG);
        }
    }

    /*
     * Runs the backseat payment screen: it resets per-trip state between rides, fetches and installs
     * app updates, quits or restarts the app and the device, and reacts to card reader and audio jack
     * pairing callbacks. Trip state mostly lives in static fields of StaticDeclarations that the
     * fragments also read, and clearTripData resets them and returns to the home fragment. An update
     * goes from downloadNewVersionOfApp to DownloadFile or installNewAppVersion, and on a rooted
     * device it installs silently only after hasSameSignerAsThisApp matches the signatures. Card
     * reader callbacks drive the cancel button, the overlay, the status message and the spoken
     * prompts, and quitAppTimerCall sets a restart broadcast before quitApp ends the process.
     */
    /**
     * Implements the listener interfaces of the card reader SDKs, the views, text to speech and the
     * USB and Bluetooth helpers, so all of them call back into this one activity.
     */

    /**
     * Returns the screen to its idle state between trips by clearing the trip, fare and payment
     * values in this activity, its fragments and StaticDeclarations, then showing the home
     * fragment. invokedFragment only labels the log entry written with the saved trip. The steps
     * are not independent: homeFragment and tripPaymentFragment are used without a null check, and
     * any exception stops the remaining resets, is logged and is shown as a toast.
     */
    private void clearTripData(String invokedFragment) {
        try {

            StaticDeclarations.icabbiData = null;

            CreditCard_ITC = null;

            StaticDeclarations.tripData = null;

            StaticDeclarations.mediaStatsArrayList = null;

            homeFragment.mediaIDTobeSent = "";

            // Saving null replaces the stored trip, so a restart after this point does not bring
            // the finished trip back.
            AppSharedPreferences.saveTripData(MainActivity.this, null, invokedFragment + " clearTripData: " + StaticDeclarations.fragmentInView);

            dimRunningFare = 0.00;

            tripPaymentFragment.paidSurcharge = 0.00f;

            StaticDeclarations.TOTAL_FARE = 0.00;

            StaticDeclarations.PAID_AMOUNT = 0.00;

            StaticDeclarations.AMOUNT_PAID_WITH_CARD = 0.00;

            StaticDeclarations.DUE_AMOUNT = 0.00;

            StaticDeclarations.AMOUNT_TO_CHARGE = 0.00;

            StaticDeclarations.BALANCE_DUE_FOR_ICABBI = 0.00;

            StaticDeclarations.TIP = 0.00;

            checkCardBalanceCounter = 0;

            paidWithCashOrVoucher = 0.00;

            amountToPreAuth = 0.00;

            // The loudspeaker is turned back on only when the swiper is ready and the current call
            // is not a battery check.
            if (StaticDeclarations.IS_SWIPER_READY) {
                if (!StaticDeclarations.isBatteryCheckCall) {
                    StaticFunctions.setLoudSpeaker(true);
                }
            }

            StaticDeclarations.IS_ACCESSIBILITY_MODE = false;

            StaticDeclarations.isMuteVolume = false;

            isCardInserted = false;

            homeFragment.isHomeSettingApplied = false;

            homeFragment.isAutoFullScreen = false;

            homeFragment.isWebPageShowing = false;

            StaticDeclarations.IS_FIXED_FARE = false;

            StaticDeclarations.isUserSelectedTip = false;

            StaticDeclarations.ALLOW_CHECK_BALANCE = true;

            StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = false;

            // The home fragment is shown before the fare strings and payment method are reset;
            // those later values are cleared only after it is in view.
            showFragment(HomeFragment.TAG);

            currentFare = "0.00";

            confirmationNumber = "-1";

            StaticDeclarations.FARE_UPDATE = "0.00";

            StaticDeclarations.EXTRA_UPDATE = "0.00";

            ReceiptActivity.tripRating = "0";

            affiliateID = "0";

            StaticDeclarations.INQUIRY_RESPONSE = "";

            StaticDeclarations.InquirySuccessCardType = "";

            StaticDeclarations.cardType = "Cash";

            StaticDeclarations.selectedPaymentMethod = "Cash";
            StaticFunctions.WriteinLogFile("PaymentType", "clearTripData:" + StaticDeclarations.selectedPaymentMethod + "\n");
            StaticDeclarations.transactionID = "";

            receipt = "";

            // Runs after every value is cleared, so the trip detail view redraws with the reset
            // fares.
            if (tripdetailFragment != null) {
                tripdetailFragment.updateTripDetail();
            }

            Log.d("Backseat:", "clearTripData:saveTripData: " + (StaticDeclarations.tripData == null ? "trip data null" : StaticDeclarations.tripData.getConfirmationNumber()));

        } catch (Exception e) {
            String errMsg = "[Exception in MainActivity:clearTripData()] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            StaticFunctions.showToast( errMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Takes one of two paths by file type: an ".apk" link is downloaded through DownloadFile or,
     * if that version was downloaded already, installed directly; any other link opens in an
     * external viewer and clears the download-in-progress flag.
     */
    private void downloadNewVersionOfApp(String downloadURL) {
        try {
            if (downloadURL.endsWith(".apk")) {

                // The permission request is asynchronous; the lines below run at once without
                // waiting for the user's answer.
                if (!StaticFunctions.isPermissionAvailable(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            104);
                // The version is the part before the first dot in the third dash-separated part of
                // the link; for a link ending "x-y-829.apk" that is "829", and the file is
                // downloaded only when it differs from the stored last downloaded version. A link
                // with fewer than two dashes throws here and ends in the catch.
                if (!AppSharedPreferences.getLastDownloadedAppVersion(MainActivity.this).equals(downloadURL.split("-")[2].split("\\.")[0])) {
                    DownloadFile downloadFile = new DownloadFile(MainActivity.this);
                    downloadFile.execute(downloadURL);
                } else {
                    int lastDownloadedAppVersion = Integer.parseInt(AppSharedPreferences.getLastDownloadedAppVersion(MainActivity.this));
                    // "8.2.8" with its dots removed parses to 828; a stored last version of 829
                    // differs, so the file already on disk is installed, while 828 leads to no
                    // action.
                    int defaultAppVersionCode = Integer.parseInt("8.2.8".replace(".", ""));
                    if (lastDownloadedAppVersion != defaultAppVersionCode) {
                        installNewAppVersion();
                    }
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadURL));
                this.startActivity(intent);
                StaticDeclarations.IS_DOWNLOAD_IN_PROGRESS = false;
            }
        } catch (Exception e) {
            StaticDeclarations.IS_DOWNLOAD_IN_PROGRESS = true;
            String errMsg = "[Exception in MainActivity:downloadNewVersionOfApp()] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            StaticFunctions.showToast( errMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Installs the downloaded backseat.apk and reports progress through BackSeatStatus and
     * pimStatusUpdate. A rooted device installs silently with the package manager after a
     * signature check and falls back to the system installer screen on any failure; other devices
     * go straight to the installer screen through a content URI.
     */
    public void installNewAppVersion() {
        // Set message in backseat status.
        BackSeatStatus.statusMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.installing_new_app) + " - Device Root Status: " + Utils.isDeviceRooted();

        pimStatusUpdate();

        // The file is read from the app's own external files directory, where it must already have
        // been saved under the name backseat.apk.
        File file = getExternalFilesDir(null);
        File apkFile = new File(file, "backseat.apk"); // Setting filename and directory

        if (Utils.isDeviceRooted()) { // If the device is rooted, install the apk silently through the package manager.
            try {
                // Refuses the silent install when the file's package name or signing certificates
                // differ from this app, so control passes to the fallback in the catch.
                if (!hasSameSignerAsThisApp(apkFile)) {
                    throw new SecurityException("APK package or signing certificate does not match the installed app");
                }
                // The pm flag -r replaces the installed package in place and -t allows a test-only
                // package to install.
                String command = "pm install -t -r " + apkFile.getCanonicalFile();
                ShellUtils.execCommand(new String[]{command}, true);
            } catch (Exception e) { // Fall back to installing the app through an intent.
                String errMsg = "[Exception in MainActivity:installNewAppVersion: device rooted] " + "\n" + Arrays.toString(e.getStackTrace());
                StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
                // The installer screen opens at most once while isManualAppInstallation stays
                // true, so repeated update attempts do not stack installer screens.
                if (!isManualAppInstallation) {
                    try {
                        File app = new File(apkFile.getPath());
                        Intent installApp = new Intent(Intent.ACTION_VIEW);
                        installApp.setDataAndType(Uri.fromFile(app), "application/vnd.android.package-archive");
                        startActivity(installApp);
                        isManualAppInstallation = true;
                    } catch (Exception ex) {
                        String exceptionMsg = "[Exception in MainActivity:installNewAppVersion: device rooted and manual installation] " + "\n" + "[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", exceptionMsg + "\n");
                        isManualAppInstallation = false;
                    }
                }
            }
        } else {  // If the device is not rooted, the app has to be installed manually through a content uri.
            // The rider is first told the silent install did not happen, and the status is
            // reported before the installer screen starts.
            try {
                StaticFunctions.showToast( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.apk_installation_failed), Toast.LENGTH_SHORT);
                BackSeatStatus.statusMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.app_installation_failed_msg) + " - Device Not Rooted";
                pimStatusUpdate();
                // A content URI with read and write grants lets the system installer open a file
                // in this app's private storage; the authority string must match the FileProvider
                // declared for the app.
                Uri apkUri = FileProvider.getUriForFile(StaticDeclarations.GLOBAL_CONTEXT, "ralleren.backseat.orange.provider", apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW, apkUri);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                String exceptionMsg = "[Exception in MainActivity:installNewAppVersion:device not rooted] " + "\n" + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", exceptionMsg + "\n");
            }
        }
    }

    /**
     * Returns true only when the APK at apkFile has this app's package name and the same set of
     * signing certificates as the installed app. A missing or unreadable file, empty signature
     * lists, a package mismatch or any exception all give false, so silent install is refused
     * whenever the check cannot finish.
     */
    private boolean hasSameSignerAsThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            // A null archive info means the package manager could not parse the file.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Set comparison ignores order and duplicates: an archive signed with [A, B] matches
            // an installed app signed with [B, A], while [A] does not match [A, B].
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Ends the process: it saves the current trip first so it can be restored on the next start,
     * turns Bluetooth off, unregisters receivers, closes the activity and calls System.exit(0).
     */
    public void quitApp() {
        try {
            AppSharedPreferences.saveTripData(MainActivity.this, StaticDeclarations.tripData, "MainActivity:quitApp: " + StaticDeclarations.fragmentInView);
            setBluetooth(false);

            // Has its own try so a receiver that fails to unregister is logged without stopping
            // the shutdown steps that follow.
            try {
                ReceiverManager.init(MainActivity.this).unregisterAllReceivers();
            } catch (Exception ex) {
                String errMsg = "[Exception in MainActivity:quitApp():unregisterAllReceivers] " + "\n" + "[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            }

            // System.exit ends the whole process, so nothing after this line in the app runs; the
            // restart depends on an alarm set beforehand, as quitAppTimerCall does.
            killMainActivity();
            System.exit(0);
        } catch (Exception e) {
            String errMsg = "[Exception in MainActivity:quitApp()] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            StaticFunctions.showToast( errMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Saves the current trip with reason as the log label, writes reason to the PIM status log and
     * tells the front seat the app is restarting; the shown code does not itself restart or quit.
     */
    public void restartAppRecommended(String reason) {
        AppSharedPreferences.saveTripData(Backseat.getContext(), StaticDeclarations.tripData, reason + StaticDeclarations.fragmentInView);
        StaticFunctions.WriteinLogFile("PIMStatus", reason + "\n");
        try {
            // A failed notification is only logged, and the trip has already been saved by then.
            sendShuttingDownNotificationToFrontSeat(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pim_app_restarting));
        } catch (Exception e) {
            String errMsg = "[Exception in MainActivity:restartAppRecommended] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
        }
    }

    /**
     * Schedules a restart and a quit delayMillis from now: an alarm broadcasts to
     * RestartAppReceiver, and the handler calls quitApp after the same delay. With a delay of 5000
     * both fire about five seconds later, so the broadcast can start the app again after the
     * process exits.
     */
    public void quitAppTimerCall(int delayMillis) {
        try {
            AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, RestartAppReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a second call
            // replaces the earlier alarm, although each call still posts its own quitApp runnable.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC uses wall clock time and does not wake a sleeping device, so the broadcast may
            // arrive late if the device sleeps.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pendingIntent);

            mainActivityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    quitApp();
                }
            }, delayMillis);
        } catch (Exception e) {
            String errMsg = "[Exception in MainActivity:quitAppTimerCall] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
        }
    }

    /**
     * Saves the current trip, then asks the shell to run reboot; any failure, such as a device
     * without the needed rights, is only logged and the app keeps running.
     */
    public void restartDevice() {
        try {
            AppSharedPreferences.saveTripData(MainActivity.this, StaticDeclarations.tripData, "MainActivity:quitApp: " + StaticDeclarations.fragmentInView);
            String command = "reboot";
            ShellUtils.execCommand(new String[]{command}, true);
        } catch (Exception e) {
            String errMsg = "[Exception in MainActivity:restartDevice] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
        }
    }

    public void connectPclSwiper() {
    }

    /**
     * Shared reader callback for card transactions: updateProgress turns SDK progress IDs into the
     * cancel button, status text, loading messages and speech, and done ends the visual state.
     * Subclasses call super so this handling always runs.
     */
    private abstract class BaseCardReaderTransactionCallbackImpl implements TransactionCallback {

        @Override
        public void applicationSelection(List<ApplicationIdentifier> applicationIdentifiers, ApplicationSelectionCallback applicationSelectionCallback) {}

        /**
         * The branches are checked in order, so the more specific case wins. For example, ID 1102
         * while accessibility mode is on skips the payment-failed branch and reaches the last
         * branch, which shows the SDK's own message for 1102.
         */
        @Override
        public void updateProgress(Integer progressID, String progressMessage) {
            try {
                // This check is separate from the chain below, so every progress 1000 shows the
                // cancel button whatever its message.
                if (1000 == progressID) { // Enabling Cancel Button during reading card.
                    btnSwipeCancel.setVisibility(View.VISIBLE);
                }

                if (1000 == progressID && progressMessage.equals("C00C")) { // Condition checks if card is fallback insert from swipe.
                    BackSeatStatus.statusMsg = "Please insert CARD instead of swiping";
                    StaticDeclarations.ingenicoSdk.onLoadingStart( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_insert_card_instead_of_swiping), true);
                } else if (1102 == progressID && !StaticDeclarations.IS_ACCESSIBILITY_MODE) { // Payment Failed
                    BackSeatStatus.statusMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_type_credit_card_failure);
                    StaticFunctions.normalTextToSpeech( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_type_credit_card_failure));
                } else if (1001 == progressID) { // Card Inserted
                    isCardInserted = true;
                    BackSeatStatus.statusMsg = "Do not remove CARD";
                    StaticDeclarations.ingenicoSdk.onLoadingStart( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.do_not_remove_card), true);
                    StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.do_not_remove_card));
                } else if (1011 == progressID) { // Ask the rider to remove the card
                    BackSeatStatus.statusMsg = "Please remove CARD";
                    StaticDeclarations.ingenicoSdk.onLoadingStart( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_remove_card), true);
                    StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_remove_card));
                } else if (1013 == progressID) { // Card no longer inserted
                    isCardInserted = false;
                    StaticDeclarations.ingenicoSdk.onLoadingFinish();
                } else if (progressID != 1000 && progressID != 1403) { // Any other progress: show the SDK's progress message
                    if (isCardInserted) {
                        BackSeatStatus.statusMsg = "Do not remove CARD \n" + StaticDeclarations.ingenicoSdk.getProgressMessage(progressID);
                        StaticDeclarations.ingenicoSdk.onLoadingStart( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.do_not_remove_card) + " \n" + StaticDeclarations.ingenicoSdk.getProgressMessage(progressID), true);
                    } else {
                        BackSeatStatus.statusMsg = StaticDeclarations.ingenicoSdk.getProgressMessage(progressID);
                        StaticDeclarations.ingenicoSdk.onLoadingStart( StaticDeclarations.ingenicoSdk.getProgressMessage(progressID), true);
                    }
                }
                // Runs for every progress ID, after any branch, so accessibility speech hears each
                // SDK message even when a branch above already spoke its own text.
                StaticFunctions.accessibilityTextToSpeech( StaticDeclarations.ingenicoSdk.getProgressMessage(progressID));
            } catch (Exception e) {
                String errMsg = "[Exception in MainActivity:BaseCardReaderTransactionCallbackImpl:updateProgress] " + "\n" + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
                StaticFunctions.showToast( errMsg, Toast.LENGTH_LONG);
            }
        }

        /**
         * The work is posted with runOnUiThread because it changes views, whichever thread
         * delivers the callback.
         */
        @Override
        public void done(Integer responseStatus, TransactionResponse transactionResponse) {
            runOnUiThread(() -> {
                try {
                    StaticDeclarations.ingenicoSdk.onLoadingFinish();
                    swipeOverlay.setVisibility(View.GONE);
                    // The result is logged only for transactions with a pre-auth amount, either
                    // the one held in amountToPreAuth or the one stored on the trip; other
                    // completions only close the loading state and the overlay.
                    if  (amountToPreAuth > 0 || (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getPreAuthAmount() > 0)){
                        logResult(responseStatus, transactionResponse);
                    }
                } catch (Exception e) {
                    String errMsg = "[Exception in MainActivity:BaseCardReaderTransactionCallbackImpl:logResult] " + "\n" + "[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
                    StaticFunctions.showToast( errMsg, Toast.LENGTH_LONG);
                }
            });
        }
    }
    /**
     * Device status handler used while audio jack pairing is in progress.
     */
    private class AudioJackPairingConnectionStatusHandlerImpl implements DeviceStatusHandler {
        /**
         * Once the reader connects over the audio jack, pairing continues through pairWithDevice;
         * this handler stays registered until a disconnect or error.
         */
        @Override
        public void onConnected() {
            pairWithDevice();
            StaticFunctions.WriteinLogFile("IngenicoSdk", "AudioJackPairingConnectionStatusHandlerImpl:onConnected" + "\n");
        }

        /**
         * A disconnect during pairing counts as failure: the setup flag is cleared so SDK setup
         * can run again, the loading state ends, the rider is told to retry and this handler
         * removes itself.
         */
        @Override
        public void onDisconnected() {
            try {
                StaticDeclarations.isSetupRoamSDKCalled = false;
                StaticDeclarations.ingenicoSdk.onLoadingFinish();
                StaticFunctions.showToast( "Could not detect Ingenico via Audiojack. Try again.", Toast.LENGTH_SHORT);
                StaticFunctions.WriteinLogFile("IngenicoSdk", "AudioJackPairingConnectionStatusHandlerImpl:onDisconnected" + "\n");
                // Unregistering before clearing the field keeps a stale handler from getting later
                // status updates once a new pairing starts.
                Ingenico.getInstance().device().unregisterConnectionStatusUpdates(AudioJackPairingConnectionStatusHandlerImpl.this);
                mAudiojackPairingDeviceStatusHandler = null;
            } catch (Exception e) {
                String errMsg = "[Exception in MainActivity:AudioJackPairingConnectionStatusHandlerImpl:onDisconnected] " + "\n" + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            }
        }

        /**
         * Takes the same recovery steps as onDisconnected, so a pairing error and a lost
         * connection leave the same state behind.
         */
        @Override
        public void onError(String message) {
            try {
                StaticDeclarations.isSetupRoamSDKCalled = false;
                StaticDeclarations.ingenicoSdk.onLoadingFinish();
                StaticFunctions.showToast( "Couldn't detect Ingenico via Audiojack. Try again.", Toast.LENGTH_SHORT);
                StaticFunctions.WriteinLogFile("IngenicoSdk", "AudioJackPairingConnectionStatusHandlerImpl:onError" + "\n");
                Ingenico.getInstance().device().unregisterConnectionStatusUpdates(AudioJackPairingConnectionStatusHandlerImpl.this);
                mAudiojackPairingDeviceStatusHandler = null;

            } catch (Exception e) {
                String errMsg = "[Exception in MainActivity:AudioJackPairingConnectionStatusHandlerImpl:onError] " + "\n" + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            }
        }
    }
}
