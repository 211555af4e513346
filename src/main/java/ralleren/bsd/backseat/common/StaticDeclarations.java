/*
 * Holds process-wide mutable state as public static fields: flags for app, trip, payment and
 * device status, shared helper and system-service objects, running amounts and display settings.
 * Nothing here is per instance, so every class in the process reads and writes the same values. A
 * field keeps its value until code assigns it again or the process ends. Most fields start at a
 * literal default or at null, and bUSBMeter is taken from a build flag when the class loads.
 */
package ralleren.bsd.backseat.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.WindowManager;

import com.valnetia.roamreaderunifiedapi.data.Device;

import ralleren.bsd.backseat.BuildConfig;
import ralleren.bsd.backseat.classes.CustomViewGroup;
import ralleren.bsd.backseat.classes.FileWriter_ITC;
import ralleren.bsd.backseat.classes.HeartBeatInfo;
import ralleren.bsd.backseat.classes.IcabbiData;
import ralleren.bsd.backseat.classes.IngenicoSdk;
import ralleren.bsd.backseat.classes.PclSwiper;
import ralleren.bsd.backseat.classes.TripData;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StaticDeclarations {

    /**
     * Arrays.asList returns a fixed-size list. contains and get work on it, but add or remove
     * throws UnsupportedOperationException.
     */
    public static final List<Integer> SupportedSwipers = Arrays.asList(9969);
    public static boolean IS_APP_ON_PAUSE = false;
    public static boolean IS_TRIP_DETAIL_FRAGMENT_VISIBLE = false;
    public static boolean IS_DOWNLOAD_IN_PROGRESS = false;
    public static boolean IS_PREPAID_CARD_REQUEST = false;
    public static boolean IS_CREDIT_CARD_REQUEST = false;
    public static boolean IS_DROP_OFF_REQUIRED = false;
    public static boolean IS_DEVICE_TYPE_450 = false;
    public static boolean IS_ACCESSIBILITY_MODE = false;
    public static boolean IS_VIDEO_DOWNLOADING = false;
    public static boolean PUT_DEVICE_IN_LOCK_MODE = false;
    public static boolean DEVICE_BOOTED = false;

    public static boolean isSetupRoamSDKCalled = false;
    public static boolean isSessionRenewed = false;
    public static boolean isSpecialCardRequest = false;

    public static boolean IsLatestAppAvailableForDownload = false;

    public static boolean IS_FIXED_FARE = false;
    public static boolean ALLOW_CHECK_BALANCE = true;
    public static boolean IS_DRIVER_LOGIN = false;
    public static boolean IS_NETWORK_ACCESSIBLE = true;

    public static boolean CalculateTipByFareOnly = false;
    public static boolean AllowBanner = false;
    public static boolean PIMShowMediaFullScreen = false;
    public static boolean IS_METER_FAILURE = false;
    public static boolean SDShowLanguageChangeOption = false;
    /**
     * Copied once from BuildConfig when the class is initialised. Assigning this field later does
     * not affect the build setting.
     */
    public static boolean bUSBMeter = BuildConfig.Allow_USB_Support;
    public static boolean isCompanyProperty = false;
    public static boolean isAccountRemovalRequired = false;
    public static boolean IS_DIM_APP_RUNNING = false;
    public static boolean isAppOnFront = false;

    public static Activity GLOBAL_CONTEXT = null;
    public static Context APP_LANGUAGE_CONTEXT = null;

    public static TextToSpeech textToSpeech = null;

    //Objects
    public static PclSwiper pclSwiper = null;
    /**
     * One declaration creates two independent references, and both start null, so readers need a
     * null check before use.
     */
    public static TripData tripData = null, oldTripData = null;
    public static IcabbiData icabbiData = null;
    public static HeartBeatInfo heartBeatInfo = null;

    public static ArrayList<String> mediaStatsArrayList = null;

    //Files objects
    public static FileWriter_ITC file_writer;

    public static Dialog customProgressDialog = null;

    //InGenico Implementation
    public static IngenicoSdk ingenicoSdk = null;

    //SharedPreferences
    public static SharedPreferences userInfoPrefs;

    public static int SDPIMSleepTimer = 600000;

    public static String DIM_IMEI = "";

    /**
     * Fare and extra are kept as text with two decimals. The running amounts below are doubles.
     */
    public static String FARE_UPDATE = "0.00";
    public static String EXTRA_UPDATE = "0.00";

    /**
     * All eight doubles start at 0 and are separate fields. Nothing here links TOTAL_FARE,
     * PAID_AMOUNT and DUE_AMOUNT, so code that changes one must update any related field itself.
     */
    public static double TIP = 0, TOTAL_FARE = 0, PAID_AMOUNT = 0, AMOUNT_PAID_WITH_CARD = 0, DUE_AMOUNT = 0, AMOUNT_TO_CHARGE = 0, BALANCE_DUE_FOR_ICABBI = 0, DISCOUNT = 0;

    public static boolean btMeterAvailable = false;
    public static boolean blueBambooAvailable = false;
    public static boolean centrodyneMeterAvailable = true;
    public static boolean IS_METER_CONNECTED = false;

    public static boolean SDAllowHotspotOverride = false;

    public static String PIMMeterController = "PDA";
    public static String SDPIMPassword = "123456";
    public static String SDLogsPassword = "";

    public static String passengerCount = "1", cardType = "Cash";
    public static WindowManager windowManager = null;
    public static AudioManager audioManager = null;
    public static boolean IS_INGENICO_CONNECTED = false;
    public static boolean IS_SWIPER_READY = false;
    public static boolean SWIPER_CURRENT_STATUS = true;

    /**
     * Unlike most object fields here, this list is created up front. It starts empty rather than
     * null and can be iterated before any device is added, while selectedIngenicoDevice starts
     * null.
     */
    public static List<Device> allIngenicoDevices = new ArrayList<>();
    public static Device selectedIngenicoDevice;

    public static boolean isDeviceSetupCall = false, isBatteryCheckCall = false;

    public static CustomViewGroup blockingViewTop = null, blockingViewBottom = null;

    /**
     * The patterns separate fields with spaces, so 14:05:09 formats as "14 05 09". Locale.US keeps
     * the digit output fixed whatever the device locale. SimpleDateFormat keeps internal state
     * while parsing and formatting, so using one shared instance from several threads at once
     * needs outside synchronisation.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH mm ss", Locale.US);
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yy MM dd", Locale.US);

    public static boolean IS_SWIPE_CALL_IN_PROGRESS = false;

    /**
     * Declared without an initial value, so both stay null until assigned.
     */
    public static NumberFormat currencyFormat;
    public static NumberFormat percentFormat;

    /**
     * The tip choices are held as percentage text such as "15%", not as numbers, so any arithmetic
     * must first strip the sign and parse the rest.
     */
    public static String tip1 = "15%", tip2 = "20%", tip3 = "25%";

    public static Handler powerOFFHandler;
    public static Runnable powerOFFRunnable;

    public static DevicePolicyManager devicePolicyManager = null;
    public static ComponentName componentName = null;
    public static ConnectivityManager connectivityManager = null;
    public static WifiManager.WifiLock wifiLock = null;

    public static boolean isMuteVolume = false;
    public static boolean isUserSelectedTip = false;
    public static boolean AllowDetailedException = false;
    public static boolean AllowWebLinksBanner = true;

    public static boolean CompanyAndVehicleInWelcomeMessage = true;

    public static String fragmentInView = "";
    public static String selectedPaymentMethod = "Cash";
    public static String InquirySuccessCardType = "";

    public static String DROP_OFF_ADDRESS = "";

    /**
     * StaticClasses.APIs.GetURIFor appends /api to this field in place whenever it lacks that
     * ending. After any URI lookup the field therefore ends in /api.
     */
    public static String InLoadAPI_URL = "";
    public static String AvailableLanguages = "";

    public static String transactionID = "";
    public static String dimLanguage = "en";
    public static String emailVal = "", cellNumberVal = "";
    public static String vehicleAffiliate = "-1";

    public static String DISTANCE_UNIT = "MI";
    public static String CURRENCY_SYMBOL = "$";

    public static String DRIVER_ID = "";
    /**
     * This field is separate from SharedPreferenceKeys.INQUIRY_RESPONSE, which holds a key name
     * rather than a response.
     */
    public static String INQUIRY_RESPONSE = "";

    public static String PREPAID_CARD_SALE_ICON_LINK = "";

    public static final int GREEN = 1;
    public static final int GREY = 0;
}
