package ralleren.bsd.backseat.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import org.json.JSONObject;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import ralleren.bsd.backseat.BuildConfig;
import ralleren.bsd.backseat.classes.HeartBeatInfo;
import ralleren.bsd.backseat.classes.InternetDataUsage;
import ralleren.bsd.backseat.classes.TripData;
import ralleren.bsd.backseat.common.StaticClasses.SharedPreferenceKeys;

/**
 * The app's stored settings and state, all in one preferences file under the key names of
 * StaticClasses.SharedPreferenceKeys: device settings, vehicle, driver and data usage, the current
 * trip, the heartbeat info, the chosen card reader and a payment request saved while offline.
 * Every method opens the preferences through the context it is given, and backSeatSharedPreferences
 * holds the preferences from the last call. Writes are committed before the method returns, so they
 * outlive an exit or reboot that follows at once. Texts that were never stored read as "" unless
 * said otherwise.
 */
public class AppSharedPreferences {
    private static final String PREFERENCES_NAME = "BACKSEAT_PREF";

    public static SharedPreferences backSeatSharedPreferences;

    /**
     * The keys of a stored trip, one per TripData field; the confirmation number marks that a trip
     * is stored.
     */
    private static final String[] TRIP_KEYS = {
            SharedPreferenceKeys.SERVICE_ID, SharedPreferenceKeys.CONFIRMATION_NUMBER, SharedPreferenceKeys.JOB_ID,
            SharedPreferenceKeys.CARD_TYPE, SharedPreferenceKeys.AUTH_CODE, SharedPreferenceKeys.TRIP_PAY_STATUS,
            SharedPreferenceKeys.PRE_AUTH_AMOUNT, SharedPreferenceKeys.PRE_PAY_SALE_AMOUNT,
            SharedPreferenceKeys.CACHED_TRANSACTION_ID, SharedPreferenceKeys.CACHED_CREDIT_REFUNDABLE_TRANSACTION_ID,
            SharedPreferenceKeys.PAYMENT_METHOD, SharedPreferenceKeys.TRIP_STATE, SharedPreferenceKeys.INQUIRY_RESPONSE,
            SharedPreferenceKeys.FINAL_SALE_RESPONSE, SharedPreferenceKeys.DISTANCE, SharedPreferenceKeys.TIP_STATE,
            SharedPreferenceKeys.CARD_BALANCE, SharedPreferenceKeys.CARD_NUMBER, SharedPreferenceKeys.CARD_EXPIRY,
            SharedPreferenceKeys.IS_SIGNATURE_REQUIRED, SharedPreferenceKeys.IS_TIP_APPLICABLE,
            SharedPreferenceKeys.IS_MAX_TIP_IN_PERCENTAGE, SharedPreferenceKeys.IS_ANNOUNCEMENT_ON, SharedPreferenceKeys.MAX_TIP,
            SharedPreferenceKeys.DROP_OFF_LATITUDE, SharedPreferenceKeys.DROP_OFF_LONGITUDE, SharedPreferenceKeys.CURRENT_FARE,
            SharedPreferenceKeys.CURRENT_EXTRA, SharedPreferenceKeys.CURRENT_TIP, SharedPreferenceKeys.PAID_AMOUNT,
            SharedPreferenceKeys.MIN_PRICE, SharedPreferenceKeys.FIXED_PRICE, SharedPreferenceKeys.TOTAL,
            SharedPreferenceKeys.PICK_UP_ADDRESS, SharedPreferenceKeys.PICK_UP_LATITUDE, SharedPreferenceKeys.PICK_UP_LONGITUDE,
            SharedPreferenceKeys.DROP_OFF_ADDRESS};

    private static SharedPreferences preferences(Context context) {
        backSeatSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return backSeatSharedPreferences;
    }

    private static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    private static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    private static double getDouble(SharedPreferences preferences, String key) {
        return Double.parseDouble(preferences.getString(key, "0"));
    }

    // ---------------------------------------------------------------- device and vehicle

    public static String getVehicleNo(Context context) {
        return getString(context, SharedPreferenceKeys.VEHICLE_ID, "");
    }

    public static void setVehicleNo(Context context, String vehicleNo) {
        putString(context, SharedPreferenceKeys.VEHICLE_ID, vehicleNo);
    }

    public static String getDeviceID(Context context) {
        return getString(context, SharedPreferenceKeys.DEVICE_ID, "");
    }

    public static void setDeviceID(Context context, String deviceID) {
        putString(context, SharedPreferenceKeys.DEVICE_ID, deviceID);
    }

    public static String getDriverID(Context context) {
        return getString(context, SharedPreferenceKeys.DRIVER_ID, "");
    }

    public static void setDriverID(Context context, String driverID) {
        putString(context, SharedPreferenceKeys.DRIVER_ID, driverID);
    }

    /**
     * "-1" while no affiliate is chosen.
     */
    public static String getAffiliateID(Context context) {
        return getString(context, SharedPreferenceKeys.AFFILIATE_ID, "-1");
    }

    public static void setAffiliateID(Context context, String affiliateID) {
        putString(context, SharedPreferenceKeys.AFFILIATE_ID, affiliateID);
    }

    public static String getPIM_ID(Context context) {
        return getString(context, SharedPreferenceKeys.PIM_ID, "");
    }

    public static void setPIM_ID(Context context, String pimID) {
        putString(context, SharedPreferenceKeys.PIM_ID, pimID);
    }

    public static String getCompanyName(Context context) {
        return getString(context, SharedPreferenceKeys.COMPANY_NAME, "");
    }

    public static void setCompanyName(Context context, String companyName) {
        putString(context, SharedPreferenceKeys.COMPANY_NAME, companyName);
    }

    public static boolean isCompanyProperty(Context context) {
        return getBoolean(context, SharedPreferenceKeys.IS_COMPANY_PROPERTY, false);
    }

    public static void setCompanyProperty(Context context, boolean isCompanyProperty) {
        putBoolean(context, SharedPreferenceKeys.IS_COMPANY_PROPERTY, isCompanyProperty);
    }

    /**
     * The backend's base URL; "" while it is not set.
     */
    public static String getServerURL(Context context) {
        return getString(context, SharedPreferenceKeys.SERVER_URL, "");
    }

    public static void saveServerURL(Context context, String serverURL) {
        putString(context, SharedPreferenceKeys.SERVER_URL, serverURL);
    }

    /**
     * The front-seat unit's address; null removes it.
     */
    public static void setServerAddress(Context context, InetAddress serverAddress) {
        putString(context, SharedPreferenceKeys.SERVER_ADDRESS, serverAddress != null ? serverAddress.getHostAddress() : null);
    }

    /**
     * The settings password; the app's default until the backend sends one.
     */
    public static String getPassword(Context context) {
        return getString(context, SharedPreferenceKeys.SDPIMPassword, StaticDeclarations.SDPIMPassword);
    }

    public static void setPassword(Context context, String password) {
        putString(context, SharedPreferenceKeys.SDPIMPassword, password);
    }

    /**
     * "en" until another language is chosen.
     */
    public static String getLanguage(Context context) {
        return getString(context, SharedPreferenceKeys.APP_LANGUAGE, "en");
    }

    public static void setLanguage(Context context, String language) {
        putString(context, SharedPreferenceKeys.APP_LANGUAGE, language);
    }

    public static String getWifiName(Context context) {
        return getString(context, SharedPreferenceKeys.WIFI_NAME, "");
    }

    public static void setWifiName(Context context, String wifiName) {
        putString(context, SharedPreferenceKeys.WIFI_NAME, wifiName);
    }

    public static String getWifiPassword(Context context) {
        return getString(context, SharedPreferenceKeys.WIFI_PASS, "");
    }

    public static void setWifiPassword(Context context, String wifiPassword) {
        putString(context, SharedPreferenceKeys.WIFI_PASS, wifiPassword);
    }

    /**
     * True while the system bars are shown; they are shown until the app first hides them.
     */
    public static boolean getSystemBarSettings(Context context) {
        return getBoolean(context, SharedPreferenceKeys.IS_System_Bar_Shown, true);
    }

    public static void setSystemBarSettings(Context context, boolean isSystemBarShown) {
        putBoolean(context, SharedPreferenceKeys.IS_System_Bar_Shown, isSystemBarShown);
    }

    public static String getRestartDeviceReason(Context context) {
        return getString(context, SharedPreferenceKeys.RESTART_APP_REASON, "");
    }

    public static void setRestartDeviceReason(Context context, String reason) {
        putString(context, SharedPreferenceKeys.RESTART_APP_REASON, reason);
    }

    /**
     * The version number of the last downloaded app file; until one is downloaded, the running
     * version without its dots (8.2.8 gives "828").
     */
    public static String getLastDownloadedAppVersion(Context context) {
        return getString(context, SharedPreferenceKeys.LAST_SAVED_APP_VERSION, BuildConfig.VERSION_NAME.replace(".", ""));
    }

    public static void saveLastDownloadedAppVersion(Context context, String appVersion) {
        putString(context, SharedPreferenceKeys.LAST_SAVED_APP_VERSION, appVersion);
    }

    public static boolean isCompleteVideoDownloaded(Context context) {
        return getBoolean(context, SharedPreferenceKeys.IS_VIDEO_DOWNLOAD_COMPLETE, false);
    }

    /**
     * True when the video download has completed, false while it is in progress.
     */
    public static void setVideoDownloadingProgress(Context context, boolean isDownloadComplete) {
        putBoolean(context, SharedPreferenceKeys.IS_VIDEO_DOWNLOAD_COMPLETE, isDownloadComplete);
    }

    // ---------------------------------------------------------------- Bluetooth devices

    public static void setDomeLightInfo(Context context, String name, String address) {
        preferences(context).edit()
                .putString(SharedPreferenceKeys.DOME_LIGHT_NAME, name)
                .putString(SharedPreferenceKeys.DOME_LIGHT_ADDRESS, address)
                .commit();
    }

    public static void setIngenicoInfo(Context context, String name, String address) {
        preferences(context).edit()
                .putString(SharedPreferenceKeys.INGENICO_NAME, name)
                .putString(SharedPreferenceKeys.INGENICO_ADDR, address)
                .commit();
    }

    /**
     * The Bluetooth address of the meter tunnel (front-seat link); "" when none is paired.
     */
    public static String getTunnelBluetoothInfo(Context context) {
        return getString(context, SharedPreferenceKeys.TUNNEL_CONNECTION_ID, "");
    }

    public static void saveTunnelBluetoothInfo(Context context, String address) {
        putString(context, SharedPreferenceKeys.TUNNEL_CONNECTION_ID, address);
    }

    /**
     * The card reader chosen last, or null when none is stored.
     */
    public static Device getSwiperBluetoothDeviceInfo(Context context) {
        SharedPreferences preferences = preferences(context);
        String identifier = preferences.getString(SharedPreferenceKeys.SWIPER_DEVICE_IDENTIFIER, null);
        if (identifier == null) {
            return null;
        }
        return new Device(DeviceType.valueOf(preferences.getString(SharedPreferenceKeys.SWIPER_DEVICE_TYPE, "")),
                CommunicationType.valueOf(preferences.getString(SharedPreferenceKeys.SWIPER_DEVICE_COMM_TYPE, "")),
                preferences.getString(SharedPreferenceKeys.SWIPER_DEVICE_NAME, ""),
                identifier);
    }

    public static void saveSwiperBluetoothDeviceInfo(Context context, Device device) {
        preferences(context).edit()
                .putString(SharedPreferenceKeys.SWIPER_DEVICE_IDENTIFIER, device.getIdentifier())
                .putString(SharedPreferenceKeys.SWIPER_DEVICE_NAME, device.getName())
                .putString(SharedPreferenceKeys.SWIPER_DEVICE_COMM_TYPE, device.getConnectionType().name())
                .putString(SharedPreferenceKeys.SWIPER_DEVICE_TYPE, device.getDeviceType().name())
                .commit();
    }

    public static void clearSwiperBluetoothDeviceInfo(Context context) {
        preferences(context).edit()
                .remove(SharedPreferenceKeys.SWIPER_DEVICE_IDENTIFIER)
                .remove(SharedPreferenceKeys.SWIPER_DEVICE_NAME)
                .remove(SharedPreferenceKeys.SWIPER_DEVICE_COMM_TYPE)
                .remove(SharedPreferenceKeys.SWIPER_DEVICE_TYPE)
                .commit();
    }

    // ---------------------------------------------------------------- data usage

    /**
     * The date (yyyy-MM-dd) of the last monthly data-usage check; today until one is saved.
     */
    public static String getPreviousDate(Context context) {
        return getString(context, SharedPreferenceKeys.LAST_DATE, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    public static void savePreviousDate(Context context, String date) {
        putString(context, SharedPreferenceKeys.LAST_DATE, date);
    }

    public static boolean isDataAlreadyCleared(Context context) {
        return getBoolean(context, SharedPreferenceKeys.IS_DATA_ALREADY_CLEARED, false);
    }

    public static void setIsDataAlreadyCleared(Context context, boolean isDataAlreadyCleared) {
        putBoolean(context, SharedPreferenceKeys.IS_DATA_ALREADY_CLEARED, isDataAlreadyCleared);
    }

    public static boolean isDataLimitReached(Context context) {
        return getBoolean(context, SharedPreferenceKeys.IS_DATA_LIMIT_REACHED, false);
    }

    public static void setIsDataLimitReached(Context context, boolean isDataLimitReached) {
        putBoolean(context, SharedPreferenceKeys.IS_DATA_LIMIT_REACHED, isDataLimitReached);
    }

    /**
     * The received byte count seen at the last data-usage reading.
     */
    public static double getLastDataReceived(Context context) {
        return getDouble(preferences(context), SharedPreferenceKeys.LAST_FOREGROUND_DATA_USAGE);
    }

    public static void setLastReceivedDataUsage(Context context, double received) {
        putString(context, SharedPreferenceKeys.LAST_FOREGROUND_DATA_USAGE, String.valueOf(received));
    }

    /**
     * The sent byte count seen at the last data-usage reading.
     */
    public static double getLastDataSent(Context context) {
        return getDouble(preferences(context), SharedPreferenceKeys.LAST_BACKGROUND_DATA_USAGE);
    }

    public static void setLastSentDataUsage(Context context, double sent) {
        putString(context, SharedPreferenceKeys.LAST_BACKGROUND_DATA_USAGE, String.valueOf(sent));
    }

    /**
     * This month's totals: received, sent and both together; 0 until saved.
     */
    public static InternetDataUsage getCurrentDataUsage(Context context) {
        SharedPreferences preferences = preferences(context);
        return new InternetDataUsage(getDouble(preferences, SharedPreferenceKeys.CURRENT_FOREGROUND_DATA_USAGE),
                getDouble(preferences, SharedPreferenceKeys.CURRENT_BACKGROUND_DATA_USAGE),
                getDouble(preferences, SharedPreferenceKeys.CURRENT_TOTAL_USAGE));
    }

    public static void setCurrentDataUsage(Context context, double received, double sent, double total) {
        preferences(context).edit()
                .putString(SharedPreferenceKeys.CURRENT_FOREGROUND_DATA_USAGE, String.valueOf(received))
                .putString(SharedPreferenceKeys.CURRENT_BACKGROUND_DATA_USAGE, String.valueOf(sent))
                .putString(SharedPreferenceKeys.CURRENT_TOTAL_USAGE, String.valueOf(total))
                .commit();
    }

    // ---------------------------------------------------------------- payment request saved offline

    /**
     * Saves the parameters of a payment request posted without network, with the confirmation
     * number of its trip, so the request can be sent again later; a null map removes it.
     */
    public static void saveSDPerformPaymentRequest(Context context, Map<String, String> params, String confirmationNumber) {
        preferences(context).edit()
                .putString(SharedPreferenceKeys.SDPerformPayment, params != null ? new JSONObject(params).toString() : null)
                .putString(SharedPreferenceKeys.CURRENT_TRIP_CONFIR_NUMBER, confirmationNumber)
                .commit();
    }

    /**
     * The saved payment request's parameters, or an empty map when none is saved.
     */
    public static Map<String, String> getSDPerformPaymentRequest(Context context) {
        Map<String, String> params = new HashMap<>();
        String json = getString(context, SharedPreferenceKeys.SDPerformPayment, null);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, jsonObject.getString(key));
                }
            } catch (Exception e) {
                StaticFunctions.WriteinLogFile("AppSharedPreferences", "[Exception in AppSharedPreferences:getSDPerformPaymentRequest] \n[" + e.toString() + "]\n");
            }
        }
        return params;
    }

    /**
     * The confirmation number saved with the payment request; "-1" when none is saved.
     */
    public static String getConfirmationNumber(Context context) {
        return getString(context, SharedPreferenceKeys.CURRENT_TRIP_CONFIR_NUMBER, "-1");
    }

    // ---------------------------------------------------------------- heartbeat info

    /**
     * The stored heartbeat info, or null when none is stored.
     */
    public static HeartBeatInfo getHeartBeatInfo(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains(SharedPreferenceKeys.DRIVER_NAME)) {
            return null;
        }
        HeartBeatInfo heartBeatInfo = new HeartBeatInfo(preferences.getString(SharedPreferenceKeys.CLIENT_NAME, ""),
                preferences.getString(SharedPreferenceKeys.CLIENT_LOGO, ""),
                preferences.getString(SharedPreferenceKeys.CLIENT_CURRENCY, ""),
                preferences.getString(SharedPreferenceKeys.CLIENT_ID, ""),
                preferences.getString(SharedPreferenceKeys.VEHICLE_NUMBER, ""),
                preferences.getString(SharedPreferenceKeys.DRIVER_NUMBER, ""),
                preferences.getString(SharedPreferenceKeys.DRIVER_NAME, ""),
                preferences.getString(SharedPreferenceKeys.DRIVER_STATUS, ""),
                preferences.getString(SharedPreferenceKeys.DISTANCE_UNIT, ""));
        heartBeatInfo.setClientPhoneNumber(preferences.getString(SharedPreferenceKeys.CLIENT_PHONE_NUMBER, ""));
        heartBeatInfo.setDriverPicture(preferences.getString(SharedPreferenceKeys.DRIVER_PICTURE, ""));
        heartBeatInfo.setDriverCardExpiry(preferences.getString(SharedPreferenceKeys.DRIVER_CARD_EXPIRY, ""));
        heartBeatInfo.setDriverFaceCardID(preferences.getString(SharedPreferenceKeys.DRIVER_FACE_CARD_ID, ""));
        heartBeatInfo.setDriverFaceCardImage(preferences.getString(SharedPreferenceKeys.DRIVER_FACE_CARD_IMAGE, ""));
        return heartBeatInfo;
    }

    public static void saveHeartBeatInfo(Context context, HeartBeatInfo heartBeatInfo) {
        preferences(context).edit()
                .putString(SharedPreferenceKeys.CLIENT_NAME, heartBeatInfo.getClientName())
                .putString(SharedPreferenceKeys.CLIENT_LOGO, heartBeatInfo.getClientLogo())
                .putString(SharedPreferenceKeys.CLIENT_CURRENCY, heartBeatInfo.getClientCurrency())
                .putString(SharedPreferenceKeys.CLIENT_ID, heartBeatInfo.getClientID())
                .putString(SharedPreferenceKeys.CLIENT_PHONE_NUMBER, heartBeatInfo.getClientPhoneNumber())
                .putString(SharedPreferenceKeys.VEHICLE_NUMBER, heartBeatInfo.getVehicleNumber())
                .putString(SharedPreferenceKeys.DRIVER_NUMBER, heartBeatInfo.getDriverNumber())
                .putString(SharedPreferenceKeys.DRIVER_NAME, heartBeatInfo.getDriverName())
                .putString(SharedPreferenceKeys.DRIVER_STATUS, heartBeatInfo.getDriverStatus())
                .putString(SharedPreferenceKeys.DRIVER_PICTURE, heartBeatInfo.getDriverPicture())
                .putString(SharedPreferenceKeys.DRIVER_CARD_EXPIRY, heartBeatInfo.getDriverCardExpiry())
                .putString(SharedPreferenceKeys.DRIVER_FACE_CARD_ID, heartBeatInfo.getDriverFaceCardID())
                .putString(SharedPreferenceKeys.DRIVER_FACE_CARD_IMAGE, heartBeatInfo.getDriverFaceCardImage())
                .putString(SharedPreferenceKeys.DISTANCE_UNIT, heartBeatInfo.getDistanceUnit())
                .commit();
    }

    // ---------------------------------------------------------------- current trip

    /**
     * Stores every field of the trip (the payment surcharges excepted); a null trip removes the
     * stored one. caller names the calling place for the log.
     */
    public static void saveTripData(Context context, TripData tripData, String caller) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (tripData == null) {
            for (String key : TRIP_KEYS) {
                editor.remove(key);
            }
        } else {
            editor.putString(SharedPreferenceKeys.SERVICE_ID, tripData.getServiceID())
                    .putString(SharedPreferenceKeys.CONFIRMATION_NUMBER, tripData.getConfirmationNumber())
                    .putString(SharedPreferenceKeys.JOB_ID, tripData.getJobID())
                    .putString(SharedPreferenceKeys.CARD_TYPE, tripData.getCardType())
                    .putString(SharedPreferenceKeys.AUTH_CODE, tripData.getAuthCode())
                    .putString(SharedPreferenceKeys.TRIP_PAY_STATUS, tripData.getTripPayStatus())
                    .putString(SharedPreferenceKeys.PRE_AUTH_AMOUNT, String.valueOf(tripData.getPreAuthAmount()))
                    .putString(SharedPreferenceKeys.PRE_PAY_SALE_AMOUNT, String.valueOf(tripData.getPrePaySaleAmount()))
                    .putString(SharedPreferenceKeys.CACHED_TRANSACTION_ID, tripData.getCachedTransactionId())
                    .putString(SharedPreferenceKeys.CACHED_CREDIT_REFUNDABLE_TRANSACTION_ID, tripData.getCacheCreditRefundableTransactionId())
                    .putString(SharedPreferenceKeys.PAYMENT_METHOD, tripData.getPaymentMethod())
                    .putString(SharedPreferenceKeys.TRIP_STATE, tripData.getTripState())
                    .putString(SharedPreferenceKeys.INQUIRY_RESPONSE, tripData.getInquiryResponse())
                    .putString(SharedPreferenceKeys.FINAL_SALE_RESPONSE, tripData.getFinalSaleResponse())
                    .putString(SharedPreferenceKeys.DISTANCE, tripData.getDistance())
                    .putString(SharedPreferenceKeys.TIP_STATE, tripData.getTipState())
                    .putString(SharedPreferenceKeys.CARD_BALANCE, String.valueOf(tripData.getCardBalance()))
                    .putString(SharedPreferenceKeys.CARD_NUMBER, tripData.getCardNumber())
                    .putString(SharedPreferenceKeys.CARD_EXPIRY, tripData.getCardExpiry())
                    .putBoolean(SharedPreferenceKeys.IS_SIGNATURE_REQUIRED, tripData.isSignatureRequired())
                    .putBoolean(SharedPreferenceKeys.IS_TIP_APPLICABLE, tripData.isTipApplicable())
                    .putBoolean(SharedPreferenceKeys.IS_MAX_TIP_IN_PERCENTAGE, tripData.isMaxTipInPercentage())
                    .putBoolean(SharedPreferenceKeys.IS_ANNOUNCEMENT_ON, tripData.isAnnouncementON())
                    .putString(SharedPreferenceKeys.MAX_TIP, String.valueOf(tripData.getMaxTip()))
                    .putString(SharedPreferenceKeys.DROP_OFF_LATITUDE, String.valueOf(tripData.getDropOFFLatitude()))
                    .putString(SharedPreferenceKeys.DROP_OFF_LONGITUDE, String.valueOf(tripData.getDropOFFLongitude()))
                    .putString(SharedPreferenceKeys.CURRENT_FARE, String.valueOf(tripData.getCurrentFare()))
                    .putString(SharedPreferenceKeys.CURRENT_EXTRA, String.valueOf(tripData.getCurrentExtra()))
                    .putString(SharedPreferenceKeys.CURRENT_TIP, String.valueOf(tripData.getCurrentTip()))
                    .putString(SharedPreferenceKeys.PAID_AMOUNT, String.valueOf(tripData.getPaidAmount()))
                    .putString(SharedPreferenceKeys.MIN_PRICE, String.valueOf(tripData.getMinPrice()))
                    .putString(SharedPreferenceKeys.FIXED_PRICE, String.valueOf(tripData.getFixedPrice()))
                    .putString(SharedPreferenceKeys.TOTAL, String.valueOf(tripData.getTotal()))
                    .putString(SharedPreferenceKeys.PICK_UP_ADDRESS, tripData.getPickUpAddress())
                    .putString(SharedPreferenceKeys.PICK_UP_LATITUDE, String.valueOf(tripData.getPickUpLatitude()))
                    .putString(SharedPreferenceKeys.PICK_UP_LONGITUDE, String.valueOf(tripData.getPickUpLongitude()))
                    .putString(SharedPreferenceKeys.DROP_OFF_ADDRESS, tripData.getDropOffAddress());
        }
        editor.commit();
        StaticFunctions.WriteinLogFile("TripData", caller + (tripData == null ? " trip data cleared" : " trip data saved: " + tripData.getConfirmationNumber()) + "\n");
    }

    /**
     * The stored trip, or null when none is stored. caller names the calling place for the log.
     */
    public static TripData retrieveTripData(Context context, String caller) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains(SharedPreferenceKeys.CONFIRMATION_NUMBER)) {
            StaticFunctions.WriteinLogFile("TripData", caller + " no trip data stored\n");
            return null;
        }
        TripData tripData = new TripData(preferences.getString(SharedPreferenceKeys.SERVICE_ID, "-1"),
                preferences.getString(SharedPreferenceKeys.CONFIRMATION_NUMBER, "-1"),
                preferences.getString(SharedPreferenceKeys.JOB_ID, "0"),
                preferences.getString(SharedPreferenceKeys.CARD_TYPE, ""),
                preferences.getString(SharedPreferenceKeys.AUTH_CODE, ""),
                preferences.getString(SharedPreferenceKeys.TRIP_PAY_STATUS, "0"),
                getDouble(preferences, SharedPreferenceKeys.PRE_AUTH_AMOUNT),
                getDouble(preferences, SharedPreferenceKeys.PRE_PAY_SALE_AMOUNT),
                preferences.getString(SharedPreferenceKeys.CACHED_TRANSACTION_ID, ""),
                preferences.getString(SharedPreferenceKeys.CACHED_CREDIT_REFUNDABLE_TRANSACTION_ID, "0"),
                preferences.getString(SharedPreferenceKeys.PAYMENT_METHOD, "Cash"),
                preferences.getString(SharedPreferenceKeys.TRIP_STATE, "NONE"),
                preferences.getString(SharedPreferenceKeys.INQUIRY_RESPONSE, ""),
                preferences.getString(SharedPreferenceKeys.FINAL_SALE_RESPONSE, ""),
                preferences.getString(SharedPreferenceKeys.DISTANCE, "0.00"),
                preferences.getString(SharedPreferenceKeys.TIP_STATE, ""),
                getDouble(preferences, SharedPreferenceKeys.CARD_BALANCE),
                preferences.getString(SharedPreferenceKeys.CARD_NUMBER, ""),
                preferences.getString(SharedPreferenceKeys.CARD_EXPIRY, ""),
                preferences.getBoolean(SharedPreferenceKeys.IS_SIGNATURE_REQUIRED, false),
                preferences.getBoolean(SharedPreferenceKeys.IS_TIP_APPLICABLE, true),
                preferences.getBoolean(SharedPreferenceKeys.IS_MAX_TIP_IN_PERCENTAGE, false),
                preferences.getBoolean(SharedPreferenceKeys.IS_ANNOUNCEMENT_ON, false),
                getDouble(preferences, SharedPreferenceKeys.MAX_TIP),
                getDouble(preferences, SharedPreferenceKeys.DROP_OFF_LATITUDE),
                getDouble(preferences, SharedPreferenceKeys.DROP_OFF_LONGITUDE),
                getDouble(preferences, SharedPreferenceKeys.CURRENT_FARE),
                getDouble(preferences, SharedPreferenceKeys.CURRENT_EXTRA),
                getDouble(preferences, SharedPreferenceKeys.CURRENT_TIP),
                getDouble(preferences, SharedPreferenceKeys.PAID_AMOUNT),
                getDouble(preferences, SharedPreferenceKeys.MIN_PRICE),
                getDouble(preferences, SharedPreferenceKeys.FIXED_PRICE),
                getDouble(preferences, SharedPreferenceKeys.TOTAL));
        tripData.setPickUpAddress(preferences.getString(SharedPreferenceKeys.PICK_UP_ADDRESS, ""));
        tripData.setPickUpLatitude(getDouble(preferences, SharedPreferenceKeys.PICK_UP_LATITUDE));
        tripData.setPickUpLongitude(getDouble(preferences, SharedPreferenceKeys.PICK_UP_LONGITUDE));
        tripData.setDropOffAddress(preferences.getString(SharedPreferenceKeys.DROP_OFF_ADDRESS, ""));
        StaticFunctions.WriteinLogFile("TripData", caller + " trip data retrieved: " + tripData.getConfirmationNumber() + "\n");
        return tripData;
    }
}
