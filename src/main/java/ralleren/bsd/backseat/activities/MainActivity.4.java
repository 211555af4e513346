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
package ralleren.bsd.backseat.activities;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.ChangeLanguageHelper;
import ralleren.bsd.backseat.classes.IngenicoSdk;
import ralleren.bsd.backseat.classes.InternetDataUsage;
import ralleren.bsd.backseat.classes.MyExceptionHandler;
import ralleren.bsd.backseat.classes.PaymentIcons;
import ralleren.bsd.backseat.classes.Utils;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.CardTypeFragment;
import ralleren.bsd.backseat.fragments.DriverInfoFragment;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.fragments.NavigationFragment;
import ralleren.bsd.backseat.fragments.TripDetailFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.network.HttpVolleyRequests;
import ralleren.bsd.backseat.receivers.SystemsBroadcastReceiver;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity passes itself as the listener for many callbacks: HttpVolleyRequests gets it twice
 * in its constructor, TextToSpeech uses it for onInit, and the cancel button, settings layout and
 * navigation icon use it for clicks and long clicks.
 */
public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface,
        UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener,
        DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice,
        SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Assigned in onCreate from getSupportFragmentManager and used to look up the fragments
     * declared in the layout.
     */
    private FragmentManager fragmentManager;
    public HomeFragment homeFragment;
    public DriverInfoFragment driverInfoFragment;
    public CardTypeFragment cardTypeFragment;
    public InputMethodManager inputMethodManager;
    public RelativeLayout swipeOverlay;
    public ImageView fastenSeatBeltImg;
    /**
     * Static, so it outlives one instance; the seat-belt click cancels whatever task it holds and
     * then sets it to null.
     */
    private static TimerTask fastenSeatBeltTimerTask;
    public RelativeLayout rlSettingsLayout;
    public TripPaymentFragment tripPaymentFragment;
    public TripDetailFragment tripdetailFragment;
    public TextView tvSwipeTitle;
    public TextView tvPaymentAmountLbl;
    public TextView tvPaymentAmountVal;
    public LinearLayout llSwipeScreenPaymentLayout;
    public Button btnSwipeCancel;
    public TextView tvInternet;
    public HttpVolleyRequests mHttpRequest;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter = null;
    private ImageView ivNavigation;
    /**
     * Runs appStatusUpdateTimerTask; created with the instance, so every activity object has its
     * own timer thread.
     */
    private final Timer appStatusUpdateTimer = new Timer();
    public CoordinatorLayout coordinatorLayout;
    private SoundPool soundPool;
    private int dingSound, errorBeep;
    /**
     * Single live instance; onCreate treats a non-null value as a duplicate and ends the process
     * before setting it to this.
     */
    private static MainActivity mainActivity;
    private String confirmationNumber = "-1";
    private FrameLayout bluetoothFragmentFrameLayout;
    private FrameLayout navigationFrameLayout;
    private String PIM_ID = "";
    public int isMeterON = 0;
    /**
     * Starts true and is recomputed by inquiryRequired; the seat-belt click reads it to decide
     * whether to open the card-type screen or hide the balance button.
     */
    public boolean initialInquiryNeeded = true;
    /**
     * Static for the same reason as the other tasks: onCreate cancels the previous instance's task
     * before scheduling a new one.
     */
    private static TimerTask appStatusUpdateTimerTask;

    private ActivityManager activityManager;
    private final Timer fastenSeatBeltScheduler = new Timer();

    public CreditSaleTransactionCallbackImpl creditSaleTransactionCallback;
    private PowerManager powerManager;

    /**
     * Cancelled and replaced in onCreate, so only the newest fetchGeneralSettings task stays live.
     */
    private static TimerTask fetchGeneralSettingsTimerTask;
    private final Timer fetchGeneralSettingsTimer = new Timer();

    private InternetDataUsage internetDataUsage;
    private TimerTask systemBarVisibilityTimerTask;
    private final Timer systemBarVisibilityTimer = new Timer();

    private SystemsBroadcastReceiver systemBroadcastReceiver;
    private Handler mainActivityHandler;
    private Handler resumeFragmentHandler;

    /*
     * =================================================================================
     * | PIM SDK Related Objects
     * =================================================================================
     */
    public class CreditSaleTransactionCallbackImpl extends BaseCardReaderTransactionCallbackImpl {

        @Override
        public void updateProgress(Integer progressMsgCode, String progress) {
            // Adds nothing here; progress handling stays in the base class.
            super.updateProgress(progressMsgCode, progress);
        }

        @Override
        public void done(Integer responseStatus, TransactionResponse transactionResponse) {
            try {
                // The base class handles the response first; only after that is the transaction id
                // copied into the trip.
                super.done(responseStatus, transactionResponse);

                // The id is stored only when a trip exists and its pay status is not "0"; with no
                // trip the response is left as it is.
                if (StaticDeclarations.tripData != null && !StaticDeclarations.tripData.getTripPayStatus().equals("0")) {
                    // The id extracted from the SDK response becomes the trip's cached refundable
                    // credit transaction id.
                    String refundableTransactionId = StaticDeclarations.ingenicoSdk.getTransactionIdFromResponse(transactionResponse);
                    StaticDeclarations.tripData.setCacheCreditRefundableTransactionId(refundableTransactionId);
                }
            }
            catch (Exception e) {
                // Any failure here, including a null pay status, is logged to file and shown as a
                // toast instead of reaching the SDK caller.
                String errorMsg = "[Exception in MainActivity:CreditSaleTransactionCallbackImpl:done] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errorMsg + "\n");
                StaticFunctions.showToast(errorMsg, 1);
            }
        }
    }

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
                StaticFunctions.showToast(errorMsg, 1);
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
                StaticFunctions.showToast(errorMsg, 1);
            }

            StaticFunctions.WriteinLogFile("BannerStatus", "sendMessageToBannerApp called from MainActivity onCreate\n");

            requestMultiplePermissionsAndContinue();

        } catch (Exception e) {
            String errorMsg = "[Exception in MainActivity:onCreate;] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, 1);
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
                                StaticFunctions.showToast("PERFORM_PAYMENT " + sdPerformPaymentRequestParams, 1);
                                mHttpRequest.postHttp(27, sdPerformPaymentRequestParams, false, 3);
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

}
