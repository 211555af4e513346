/*
 * Maps numeric API ids to endpoint URLs and to name strings, maps name strings back to ids, and
 * holds the key strings for SharedPreferences entries. GetURIFor builds a base from
 * AppConstants.SERVER_URL, makes sure it ends in /api, and appends a path chosen by the id. Its
 * two prepaid-card ids use StaticDeclarations.InLoadAPI_URL instead, and the method normalises
 * that shared field in place on every call. GetApiCalled turns a name into an id by
 * case-insensitive matching and falls back to ERROR. getApiName goes the other way and falls back
 * to "Unknown". All three methods share the int constants, so an id handled by all of them needs a
 * constant plus a branch in each.
 */
package ralleren.bsd.backseat.common;

public class StaticClasses {

    /**
     * Groups the id constants with the three lookups that use them. The constants are split
     * between the top and the bottom of the class, and the methods sit in between.
     */
    public static class APIs {
        public static final int GetDriverInfo = 12;
        /**
         * Returned by GetApiCalled when no name matches. Neither switch has a case for it, so
         * GetURIFor returns the bare base URL for it and getApiName returns "Unknown".
         */
        public static final int ERROR = -1;
        public static final int SDUpdateHardwareAddress = 20;
        public static final int SDGetAppStoreVersion = 21;
        public static final int SDCreateFlagger = 26;

        public static final int SDGetHardwareAddresses = 19;
        public static final int UpdateTripStatus = 31;
        public static final int GET_AFFILIATES = 38;

        /**
         * @param apiID, integer value id of specific url.
         * @return String value based on given apiId.
         */
        public static String GetURIFor(int apiID) {
            // The base is read from the configured server URL on every call rather than cached, so
            // each call builds from whatever value that field holds at that moment.
            String APIUrl = AppConstants.SERVER_URL;
            // Appends /api only when the URL does not already end with exactly that text. A base
            // already ending in /api is kept as is, and any other base gets /api added. The test
            // is case-sensitive and exact, so a base ending in /api/ with a trailing slash still
            // gets a further /api appended.
            if (!AppConstants.SERVER_URL.endsWith("/api")) {
                APIUrl = AppConstants.SERVER_URL + "/api";
            }

            // This rewrites the shared StaticDeclarations.InLoadAPI_URL field itself, not a local
            // copy. It runs on every call whatever apiID is, and later calls find the suffix
            // already present and leave the field unchanged.
            if (!StaticDeclarations.InLoadAPI_URL.endsWith("/api")) {
                StaticDeclarations.InLoadAPI_URL = StaticDeclarations.InLoadAPI_URL + "/api";
            }

            // Each case returns at once, so there is no fall-through between cases. Ids without a
            // case drop out to the bare base URL at the end: PLACES_AUTO_COMPLETE, PLACES_DETAIL,
            // ERROR and any unknown number. For example, with SDCreateFlagger (26) and a server
            // URL not ending in /api, the result is that URL followed by
            // /api/Trips/SDCreateFlagger.
            switch (apiID) {
                case GetDriverInfo: {
                    return APIUrl + "/Common/GetDriverInfo";
                }
                case SDUpdateHardwareAddress: {
                    return APIUrl + "/Common/SDUpdateHardwareAddress";
                }
                case SDGetHardwareAddresses: {
                    return APIUrl + "/Common/SDGetHardwareAddresses";
                }
                case SDGetAppStoreVersion: {
                    return APIUrl + "/Common/SDGetAppstoreVersion";
                }
                // Returns a fixed absolute address that ends in a query marker. It is built from
                // neither APIUrl nor InLoadAPI_URL, so changing the server settings does not
                // change it.
                case INGENICO_LOGIN_REQ: {
                    return "https://uatdws.roamdata.com/apiws/service/user/login?";
                }
                case GET_AFFILIATES: {
                    return APIUrl + "/Common/SDGetAllFamilies";
                }
                case GET_FETCH_GENERAL_SETTINGS: {
                    return APIUrl + "/Common/SDFetchGeneralSettings";
                }
                case SDCreateFlagger: {
                    return APIUrl + "/Trips/SDCreateFlagger";
                }
                case PERFORM_PAYMENT: {
                    return APIUrl + "/Trips/SDPerformPayment";
                }
                case PIMHandShake: {
                    return APIUrl + "/PIMAndBanner/PIMHandShake";
                }
                case PIMRegister: {
                    return APIUrl + "/PIMAndBanner/PIMRegister";
                }
                case PIMOrBannerStatusUpdate: {
                    return APIUrl + "/PIMAndBanner/PIMOrBannerStatusUpdate";
                }
                case UpdateTripStatus: {
                    return APIUrl + "/Trips/UpdateTripStatus";
                }
                case SDUploadSignature: {
                    return APIUrl + "/Common/SDUploadSignature";
                }
                case GetPaymentTypeIconLinks: {
                    return APIUrl + "/Common/GetPaymentTypeIconLinks";
                }
                case UpdateBackSeatMediaViewedStats: {
                    return APIUrl + "/Common/UpdateBackSeatMediaViewedStats";
                }
                case SDUpdateDriverRating: {
                    return APIUrl + "/Common/SDUpdateDriverRating";
                }
                case SDGetCreditCardProcessingCompany: {
                    return APIUrl + "/Common/SDGetCreditCardProcessingCompany";
                }
                case SEND_TRIP_EMAIL_TO_CUSTOMER: {
                    return APIUrl + "/Common/SendTripEmailToCustomer";
                }
                case AddEmergencyMsgFromDevice: {
                    return APIUrl + "/Common/AddEmergencyMsgFromDevice";
                }
                case GetBackSeatDeviceMediaLinks: {
                    return APIUrl + "/Common/GetBackSeatDeviceMediaLinks";
                }
                // The two prepaid-card endpoints are built on InLoadAPI_URL, which already
                // received its /api suffix above, instead of on APIUrl.
                case PROCESS_MJM_INQUIRY: {
                    return StaticDeclarations.InLoadAPI_URL + "/PrepaidCard/Process_Inquiry";
                }
                case PROCESS_MJM_SALE: {
                    return StaticDeclarations.InLoadAPI_URL + "/PrepaidCard/Process_Sale";
                }
            }

            return APIUrl;
        }


        /**
         * @param apiCalled, api from which response comes.
         * @return integer value based on given API.
         */
        public static int GetApiCalled(String apiCalled) {

            // apiCalled must not be null, because the first equalsIgnoreCase call is made on it
            // and would throw NullPointerException. Matching ignores case, so "getdriverinfo"
            // gives GetDriverInfo (12). Branches are tested top to bottom and the first match
            // wins.
            if (apiCalled.equalsIgnoreCase("GetBackSeatDeviceMediaLinks")) {
                return GetBackSeatDeviceMediaLinks;
            } else if (apiCalled.equalsIgnoreCase("GetDriverInfo")) {
                return GetDriverInfo;
            } else if (apiCalled.equalsIgnoreCase("AddEmergencyMsgFromDevice")) {
                return AddEmergencyMsgFromDevice;
            } else if (apiCalled.equalsIgnoreCase("SendTripEmailToCustomer")) {
                return SEND_TRIP_EMAIL_TO_CUSTOMER;
            } else if (apiCalled.equalsIgnoreCase("SDGetHardwareAddresses")) {
                return SDGetHardwareAddresses;
            } else if (apiCalled.equalsIgnoreCase("SDUpdateHardwareAddress")) {
                return SDUpdateHardwareAddress;
            } else if (apiCalled.equalsIgnoreCase("SDGetCreditCardProcessingCompany")) {
                return SDGetCreditCardProcessingCompany;
            } else if (apiCalled.equalsIgnoreCase("SDUpdateDriverRating")) {
                return SDUpdateDriverRating;
            } else if (apiCalled.equalsIgnoreCase("SDGetAppStoreVersion")) {
                return SDGetAppStoreVersion;
            } else if (apiCalled.equalsIgnoreCase("SDFetchGeneralSettingsResponse")) {
                return GET_FETCH_GENERAL_SETTINGS;
            } else if (apiCalled.equalsIgnoreCase("SDUploadSignature")) {
                return SDUploadSignature;
            } else if (apiCalled.equalsIgnoreCase("SDCreateFlagger")) {
                return SDCreateFlagger;
            } else if (apiCalled.equalsIgnoreCase("SDPerformPaymentResponse")) {
                return PERFORM_PAYMENT;
            } else if (apiCalled.equalsIgnoreCase("UpdateTripStatusResponse")) {
                return UpdateTripStatus;
            } else if (apiCalled.equalsIgnoreCase("INGENICO_LOGIN_REQ")) {
                return INGENICO_LOGIN_REQ;
            } else if (apiCalled.equalsIgnoreCase("Process_Inquiry")) {
                return PROCESS_MJM_INQUIRY;
            } else if (apiCalled.equalsIgnoreCase("Process_Sale")) {
                return PROCESS_MJM_SALE;
            } else if (apiCalled.equalsIgnoreCase("PIMHandShake")) {
                return PIMHandShake;
            } else if (apiCalled.equalsIgnoreCase("PIMRegister")) {
                return PIMRegister;
            } else if (apiCalled.equalsIgnoreCase("PIMOrBannerStatusUpdate")) {
                return PIMOrBannerStatusUpdate;
            } else if (apiCalled.equalsIgnoreCase("GetPaymentTypeIconLinks")) {
                return GetPaymentTypeIconLinks;
            } else if (apiCalled.equalsIgnoreCase("UpdateBackSeatMediaViewedStats")) {
                return UpdateBackSeatMediaViewedStats;
            } else if (apiCalled.equalsIgnoreCase("GetAllFamiliesResponse")) {
                return GET_AFFILIATES;
            }
            // Reached for the empty string and for every name not listed above.
            return ERROR;
        }

        /**
         * @param apiId integer value of a specific url whose name want.
         * @return String name.
         */
        public static String getApiName(int apiId) {

            // The returned strings mostly equal the last path segment used in GetURIFor, with one
            // exception: GET_AFFILIATES gives "GetAllFamilies" while its path ends in
            // SDGetAllFamilies. Ids without a case, including ERROR and the two PLACES ids, give
            // "Unknown".
            switch (apiId) {
                case GetBackSeatDeviceMediaLinks: {
                    return "GetBackSeatDeviceMediaLinks";
                }
                case GetDriverInfo: {
                    return "GetDriverInfo";
                }
                case AddEmergencyMsgFromDevice: {
                    return "AddEmergencyMsgFromDevice";
                }
                case SEND_TRIP_EMAIL_TO_CUSTOMER: {
                    return "SendTripEmailToCustomer";
                }
                case SDGetHardwareAddresses: {
                    return "SDGetHardwareAddresses";
                }
                case SDUpdateHardwareAddress: {
                    return "SDUpdateHardwareAddress";
                }
                case SDGetCreditCardProcessingCompany: {
                    return "SDGetCreditCardProcessingCompany";
                }
                case SDUpdateDriverRating: {
                    return "SDUpdateDriverRating";
                }
                case SDGetAppStoreVersion: {
                    // The spelling matches the URL path segment rather than the constant name.
                    // GetApiCalled still maps this string back to SDGetAppStoreVersion, because it
                    // ignores case.
                    return "SDGetAppstoreVersion";
                }
                case GET_FETCH_GENERAL_SETTINGS: {
                    return "SDFetchGeneralSettings";
                }
                case SDUploadSignature: {
                    return "SDUploadSignature";
                }
                case SDCreateFlagger: {
                    return "SDCreateFlagger";
                }
                case PERFORM_PAYMENT: {
                    return "SDPerformPayment";
                }
                case UpdateTripStatus: {
                    return "UpdateTripStatus";
                }
                case INGENICO_LOGIN_REQ: {
                    return "INGENICO_LOGIN_REQ";
                }
                case PROCESS_MJM_INQUIRY: {
                    return "Process_Inquiry";
                }
                case PROCESS_MJM_SALE: {
                    return "Process_Sale";
                }
                case PIMHandShake: {
                    return "PIMHandShake";
                }
                case PIMRegister: {
                    return "PIMRegister";
                }
                case PIMOrBannerStatusUpdate: {
                    return "PIMOrBannerStatusUpdate";
                }
                case GetPaymentTypeIconLinks: {
                    return "GetPaymentTypeIconLinks";
                }
                case UpdateBackSeatMediaViewedStats: {
                    return "UpdateBackSeatMediaViewedStats";
                }
                case GET_AFFILIATES: {
                    return "GetAllFamilies";
                }
            }

            return "Unknown";
        }

        /**
         * These are static final ints with constant initialisers, so they are compile-time
         * constants. That is what lets them serve as case labels even though they are declared
         * after the methods. Ids used as labels in the same switch must all differ, because two
         * equal labels will not compile.
         */
        public static final int GET_FETCH_GENERAL_SETTINGS = 25;
        public static final int PERFORM_PAYMENT = 27;
        public static final int PIMHandShake = 28;
        public static final int PIMRegister = 29;
        public static final int PIMOrBannerStatusUpdate = 30;
        public static final int SDUploadSignature = 32;
        public static final int GetPaymentTypeIconLinks = 33;
        public static final int UpdateBackSeatMediaViewedStats = 34;
        public static final int SDUpdateDriverRating = 18;
        public static final int SDGetCreditCardProcessingCompany = 17;
        public static final int SEND_TRIP_EMAIL_TO_CUSTOMER = 14;
        public static final int AddEmergencyMsgFromDevice = 13;
        public static final int GetBackSeatDeviceMediaLinks = 11;
        public static final int INGENICO_LOGIN_REQ = 22;
        public static final int PROCESS_MJM_INQUIRY = 23;
        public static final int PROCESS_MJM_SALE = 24;
        /**
         * PLACES_AUTO_COMPLETE and PLACES_DETAIL have no branch in any of the three lookups.
         * GetURIFor returns the base URL for them and getApiName returns "Unknown".
         */
        public static final int PLACES_AUTO_COMPLETE = 15;
        public static final int PLACES_DETAIL = 16;

    }

    /**
     * SharedPreferences stores each value under the key string, not under the field name. Changing
     * a string therefore leaves values saved under the old key unreachable. Some strings differ
     * from their field names: SERVER_ADDRESS is "ITC_DIM_ADDRESS" and TUNNEL_CONNECTION_ID is
     * "DIM".
     */
    public static class SharedPreferenceKeys {

        public static final String SWIPER_DEVICE_IDENTIFIER = "SWIPER_DEVICE_IDENTIFIER";
        public static final String SWIPER_DEVICE_NAME = "SWIPER_DEVICE_NAME";
        public static final String SWIPER_DEVICE_COMM_TYPE = "SWIPER_DEVICE_COMM_TYPE";
        public static final String SWIPER_DEVICE_TYPE = "SWIPER_DEVICE_TYPE";

        public static final String SERVER_URL = "SERVER_URL";
        public static final String SERVER_ADDRESS = "ITC_DIM_ADDRESS";
        public static final String DEVICE_ID = "DEVICE_ID";

        public static final String INGENICO_BLUETOOTH = "ingenico_bluetooth_device";
        public static final String INGENICO_NAME = "INGENICO_NAME";
        public static final String INGENICO_ADDR = "INGENICO_ADDR";

        public static final String LAST_DATE = "LAST_DATE";
        public static final String COMPANY_NAME = "COMPANY_NAME";

        public static final String PIM_ID = "PIM_ID";
        public static final String CURRENT_TRIP_CONFIR_NUMBER = "CURRENT_TRIP_CONFIR_NUMBER";

        public static final String TUNNEL_CONNECTION_ID = "DIM";

        public static final String APP_LANGUAGE = "APP_LANGUAGE";
        /**
         * Unlike their neighbours, FINAL_SALE_RESPONSE and INQUIRY_RESPONSE are not final.
         * Assigning one at run time changes the key used by every later read and write.
         */
        public static String FINAL_SALE_RESPONSE = "FINAL_SALE_RESPONSE";
        public static String INQUIRY_RESPONSE = "INQUIRY_RESPONSE";
        public static final String VEHICLE_ID = "VEHICLE_ID";
        public static final String SDPIMPassword = "SDPIMPassword";
        public static final String SDPerformPayment = "SDPerformPayment";
        public static final String AFFILIATE_ID = "AFFILIATE_ID";

        public static final String LAST_BACKGROUND_DATA_USAGE = "LAST_BACKGROUND_DATA_USAGE";
        public static final String LAST_FOREGROUND_DATA_USAGE = "LAST_FOREGROUND_DATA_USAGE";
        public static final String CURRENT_FOREGROUND_DATA_USAGE = "CURRENT_FOREGROUND_DATA_USAGE";
        public static final String CURRENT_BACKGROUND_DATA_USAGE = "CURRENT_BACKGROUND_DATA_USAGE";
        public static final String CURRENT_TOTAL_USAGE = "CURRENT_TOTAL_USAGE";
        public static final String IS_DATA_LIMIT_REACHED = "IS_DATA_LIMIT_REACHED";
        public static final String IS_DATA_ALREADY_CLEARED = "IS_DATA_ALREADY_CLEARED";

        public static final String WIFI_NAME = "WIFI_NAME";
        public static final String WIFI_PASS = "WIFI_PASS";
        public static final String IS_System_Bar_Shown = "IS_System_Bar_Shown";

        public static final String LAST_SAVED_APP_VERSION = "LAST_SAVED_APP_VERSION";
        public static final String RESTART_APP_REASON = "RESTART_APP_REASON";

        /**
         * From here on most keys are plain mutable statics rather than constants. Reassigning one
         * would stop reads from finding values already saved under the earlier key.
         */
        public static String VEHICLE_NUMBER = "VEHICLE_NUMBER";
        public static String DRIVER_NAME = "DRIVER_NAME";
        public static String DRIVER_NUMBER = "DRIVER_NUMBER";
        public static String DRIVER_PICTURE = "DRIVER_PICTURE";
        public static String DRIVER_CARD_EXPIRY = "DRIVER_CARD_EXPIRY";

        public static String CLIENT_NAME = "CLIENT_NAME";
        public static String CLIENT_ID = "CLIENT_ID";
        public static String CLIENT_PHONE_NUMBER = "CLIENT_PHONE_NUMBER";
        public static String CLIENT_LOGO = "CLIENT_LOGO";
        public static String CLIENT_CURRENCY = "CLIENT_CURRENCY";

        public static String DRIVER_FACE_CARD_ID = "DRIVER_FACE_CARD_ID";
        public static String DRIVER_FACE_CARD_IMAGE = "DRIVER_FACE_CARD_IMAGE";

        public static String PICK_UP_ADDRESS = "PICK_UP_ADDRESS";
        public static String PICK_UP_LATITUDE = "PICK_UP_LATITUDE";
        public static String PICK_UP_LONGITUDE = "PICK_UP_LONGITUDE";
        public static String DROP_OFF_ADDRESS = "DROP_OFF_ADDRESS";
        public static String DROP_OFF_LATITUDE = "DROP_OFF_LATITUDE";
        public static String DROP_OFF_LONGITUDE = "DROP_OFF_LONGITUDE";
        public static String PAYMENT_METHOD = "PAYMENT_METHOD";
        public static String CONFIRMATION_NUMBER = "CONFIRMATION_NUMBER";
        public static String FIXED_PRICE = "FIXED_PRICE";
        public static String MIN_PRICE = "MIN_PRICE";
        public static String DISTANCE = "DISTANCE";
        public static String PAID_AMOUNT = "PAID_AMOUNT";
        public static String SERVICE_ID = "SERVICE_ID";
        public static String AUTH_CODE = "AUTH_CODE";

        public static String IS_TIP_APPLICABLE = "IS_TIP_APPLICABLE";
        public static String IS_MAX_TIP_IN_PERCENTAGE = "IS_MAX_TIP_IN_PERCENTAGE";
        public static String IS_SIGNATURE_REQUIRED = "IS_SIGNATURE_REQUIRED";
        public static String IS_ANNOUNCEMENT_ON = "IS_ANNOUNCEMENT_ON";

        public static final String DRIVER_ID = "DRIVER_ID";

        public static String CARD_TYPE = "CARD_TYPE";
        public static String CARD_NUMBER = "CARD_NUMBER";
        public static String CARD_EXPIRY = "CARD_EXPIRY";
        public static String CARD_BALANCE = "CARD_BALANCE";
        public static String PRE_PAY_SALE_AMOUNT = "PRE_PAY_SALE_AMOUNT";
        public static String TRIP_PAY_STATUS = "TRIP_PAY_STATUS";

        /**
         * The stored key is "VideoDownloaded", not the field name, so anything reading this flag
         * directly must use that exact string.
         */
        public static final String IS_VIDEO_DOWNLOAD_COMPLETE = "VideoDownloaded";

        public static String MAX_TIP = "MAX_TIP";
        public static String TIP_STATE = "TIP_STATE";
        public static final String IS_COMPANY_PROPERTY = "IS_COMPANY_PROPERTY";

        public static String CACHED_TRANSACTION_ID = "CACHED_TRANSACTION_ID";
        public static String CACHED_CREDIT_REFUNDABLE_TRANSACTION_ID = "CACHED_CREDIT_REFUNDABLE_TRANSACTION_ID";

        public static final String DIM_BLUETOOTH_ADDRESS = "DIM_BLUETOOTH_ADDRESS";

        public static final String DOME_LIGHT_ADDRESS = "DOME_LIGHT_ADDRESS";
        public static final String DOME_LIGHT_NAME = "DOME_LIGHT_NAME";

        public static String JOB_ID = "JOB_ID";
        public static String TRIP_STATE = "TRIP_STATE";
        public static String DISTANCE_UNIT = "DISTANCE_UNIT";
        public static String PRE_AUTH_AMOUNT = "PRE_AUTH_AMOUNT";
        public static String CURRENT_FARE = "CURRENT_FARE";
        public static String CURRENT_EXTRA = "CURRENT_EXTRA";
        public static String CURRENT_TIP = "CURRENT_TIP";
        public static String TOTAL = "TOTAL";

        public static String DRIVER_STATUS = "DRIVER_STATUS";
    }
}
