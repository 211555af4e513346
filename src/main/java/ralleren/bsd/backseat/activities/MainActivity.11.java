package ralleren.bsd.backseat.activities;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Messenger;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.BuildConfig;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.Affiliate;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.CreditCard;
import ralleren.bsd.backseat.classes.TripData;
import ralleren.bsd.backseat.classes.Utils;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticClasses;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.CardTypeFragment;
import ralleren.bsd.backseat.fragments.DriverInfoFragment;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.fragments.TripDetailFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.icabbi.ICabbi_Bluetooth;
import ralleren.bsd.backseat.icabbi.Meter_Tunnel_Bluetooth;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.services.UsbService;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {


    private static TimerTask retryHandshakeTimerTask = null;
    private static TimerTask retryRegisterAppTimerTask = null;
    private static TimerTask retryGeneralSettingsTimerTask = null;
    private static TimerTask retrySDCreateFlaggerTimerTask = null;
    private static TimerTask ingenicoSwipeLayoutTimerTask = null;
    private static TimerTask ingenicoSaleDialogTimerTask = null;
    private static TimerTask retryEmergencyRequestTimerTask = null;

    private Dialog initialInquiryDialog;
    private Dialog cardResponseDialog;
    private Meter_Tunnel_Bluetooth meter_tunnel;
    protected static ArrayList<Affiliate> arrayListOfAffiliates = new ArrayList<>();

    //Android UI Objects
    public RelativeLayout swipeOverlay;
    public LinearLayout llSwipeScreenPaymentLayout;
    public TextView tvPaymentAmountVal;
    public TextView tvPaymentAmountLbl;
    public TextView tvSwipeTitle;
    public Button btnSwipeCancel;
    public HomeFragment homeFragment;
    public DriverInfoFragment driverInfoFragment;
    public ICabbi_Bluetooth icabbi;
    public InputMethodManager inputMethodManager;
    public TripDetailFragment tripdetailFragment;
    public TripPaymentFragment tripPaymentFragment;

    private Messenger usbServiceMessenger = null;

    ///Objects Initialization
    public CreditCard CreditCard_ITC = null;
    private String dropOfDate = "1900-01-01T00:00:01";
    private String affiliateID = "0";
    public String currentFare = "0.00";
    public String currentAddress = "Unknown Address";

    private final Location lastLocation = new Location("Last Location");

    public Location currentLocation = new Location("Current Location");
    public String tripState = "NONE";
    private String confirmationNumber = "-1";

    public String receipt = "";

    private String emergencyReason = "";
    private String PIM_ID = "";

    public boolean isRatingRequiredBasedOnSettings = true;
    public boolean isSignatureRequiredBasedOnSettings = true;
    public boolean showFastenSeatBelt = true;
    private boolean showPaymentView = false;

    private final Timer ingenicoSwipeLayoutScheduler = new Timer();
    private final Timer ingenicoSaleDialogScheduler = new Timer();
    private final Timer retryEmergencyRequestTimer = new Timer();
    private final Timer retryGeneralSettingsTimer = new Timer();
    private final Timer retryHandshakeTimer = new Timer();
    private final Timer retryRegisterAppTimer = new Timer();
    private final Timer retrySDCreateFlaggerScheduler = new Timer();

    private int checkCardBalanceCounter = 0;

    public double currentLatitude = 0;
    public double currentLongitude = 0;

    public double paidWithCashOrVoucher = 0;
    public double amountToPreAuth = 0;
    public double dimRunningFare = 0;

    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int httpResponseCode){

        try {

            //PIMHandShake
            if (requestCode == 28) {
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
            else if (requestCode == 29) {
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
            else if(requestCode == 30){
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
            else if (requestCode == 25) {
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
            else if (requestCode == 38) {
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
            else if (requestCode == 17) {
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
            else if (requestCode == 26) {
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
            else if (requestCode == 2006) {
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
            else if (requestCode == 2018) {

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
            else if (requestCode == 2019) {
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
            else if (requestCode == 2020) {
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
            else if (requestCode == 2021) {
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
            else if (requestCode == 2007) {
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
            else if (requestCode == 2008) {
                try {
                    StaticDeclarations.CURRENCY_SYMBOL = response.has("currencySymbol") ? response.getString("currencySymbol") : "$";

                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:RECEIVED_CURRENCY_SYMBOL] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_TRIP_DETAIL_SCREEN_CLOSED
            else if (requestCode == 2017) {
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
            else if (requestCode == 2022) {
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
            else if (requestCode == 2014) {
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
            else if (requestCode == 2015) {
                try {
                    callbackResponseReceived(23, response, 1);
                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_PROCESS_INQUIRY_RESPONSE] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }

            }

            //RECEIVED_PROCESS_SALE_RESPONSE: handled as a final sale response
            else if (requestCode == 2016) {
                try {
                    callbackResponseReceived(24, response, 1);

                } catch (Exception e) {
                    String ex = "[Exception in MainActivity:CallbackResponseListener:RECEIVED_PROCESS_SALE_RESPONSE] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", ex + "\n");
                }
            }

            //RECEIVED_PRE_AUTH_REQUEST
            else if (requestCode == 2023) {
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
            else if (requestCode == 2024) {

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
            else if (requestCode == 23) {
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
            else if (requestCode == 24) {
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

                                            if ((cardResponseDialog != null)) {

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

                                    if ((cardResponseDialog != null)) {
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
            else if(requestCode == 2013){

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
            else if (requestCode == 2004) {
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
                        StaticDeclarations.tripData.setVoucherPaymentSurcharge((response.has(" ")) ? Float.parseFloat(response.getString("voucherPaymentSurcharge")) : 0);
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
            else if(requestCode == 2002) {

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
            else if (requestCode == 2005){
                try {

                    showPaymentView = response.getBoolean("showPaymentView");

                    tripState = (response.has("tripState")) ? response.getString("tripState") : "NONE";

                    String tripPayStatus = (response.has("TripPayStatus")) ? response.getString("TripPayStatus") : "0";

                    if (StaticDeclarations.tripData != null) {

                        StaticDeclarations.tripData.setTripState(tripState);

                        if ((Utils.tryParseInt(StaticDeclarations.tripData.getTripPayStatus(), 0) != 1 || StaticDeclarations.tripData.getPreAuthAmount() <= 0)) StaticDeclarations.tripData.setTripPayStatus(tripPayStatus);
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
            else if (requestCode == 2010) {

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
            else if (requestCode == 21) {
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
            else if(requestCode == 2012) {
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
            else if (requestCode == 27) {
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
            else if (requestCode == 31) {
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
            else if (requestCode == 2003) {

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

                            if ((StaticDeclarations.selectedPaymentMethod.equalsIgnoreCase("Cash"))) {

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
            else if (requestCode == 14) {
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
            else if (requestCode == 13) {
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
}
