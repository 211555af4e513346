/*
 * Static helpers for a single-activity app whose main activity is kept in
 * StaticDeclarations.GLOBAL_CONTEXT and cast to MainActivity when a helper needs its fields. Most
 * helpers catch every exception and pass a tagged message to WriteinLogFile, which lazily
 * (re)starts a FileWriter_ITC thread, so callers get default values ("", null, false) instead of
 * exceptions. UI work is posted to the UI thread through GLOBAL_CONTEXT or the given Activity, and
 * speech is posted to a main-looper handler after a 400 ms delay. setLoudSpeaker and the two
 * speech methods share the AudioManager state: speech happens only while the speakerphone is on.
 * Card results and update notices are sent as JSON strings in Messages through the activity's
 * backseatServiceMessenger.
 */
package ralleren.bsd.backseat.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.telephony.TelephonyManagerCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.classes.FileWriter_ITC;
import ralleren.bsd.backseat.classes.MsgType;
import ralleren.bsd.backseat.fragments.GoogleMapFragment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class StaticFunctions {
    /**
     * Bound to the main looper, so queued speech runs on the UI thread whichever thread calls
     * normalTextToSpeech.
     */
    public static Handler textToSpeechHandler=new Handler(Looper.getMainLooper());
    /**
     * Holds the runnable most recently queued by normalTextToSpeech, so its outer catch can remove
     * that runnable; each call replaces it.
     */
    public static Runnable textToSpeechRunnable;

    /**
     * Shows a non-cancelable dialog with a single "Okay" button, so the user can leave it only
     * through that button. With toCloseApp true, the click finishes the activity, moves the task
     * to the back and ends the process with System.exit(0). With toCloseApp false, the click
     * handler does nothing itself and the AlertDialog's own button handling closes the dialog.
     */
    public static void createAlertDialog(final Activity context, final String title, String message, final boolean toCloseApp)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(R.drawable.alert);
            builder.setTitle(title);
            builder.setCancelable(false);
            builder.setMessage(message);
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    if(toCloseApp==true)
                    {
                        if(toCloseApp)
                        {
                            context.finish();
                            context.moveTaskToBack(true);
                            System.exit(0);
                        }
                        else
                        {
                            dialog.dismiss();
                        }
                    }
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        catch(Exception e)
        {
            // A failure such as a finishing activity rejecting the dialog is logged rather than
            // thrown back to the caller.
            String exceptionMessage ="[Exception in StaticFunction:createAlertDialog] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
        }
    }

    /**
     * Speaks only when accessibility mode is on, the speakerphone is on and a TextToSpeech engine
     * exists; QUEUE_ADD appends the message after any speech already queued.
     */
    public static void accessibilityTextToSpeech(final String msg){
        try{
            if(StaticDeclarations.IS_ACCESSIBILITY_MODE && StaticDeclarations.audioManager.isSpeakerphoneOn()) {
                if (StaticDeclarations.textToSpeech != null) {
                    // The no-argument Handler binds to the calling thread's Looper; a thread
                    // without one throws here, and the catch below logs that failure.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StaticDeclarations.textToSpeech.speak(msg, TextToSpeech.QUEUE_ADD, null);
                        }
                    }, 400);
                }
            }
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunction:accessibilityTextToSpeech] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
        }
    }

    /**
     * Speaks msg 400 ms later on the main thread when the speakerphone is on and an engine exists.
     * The two card-prompt strings are spoken at rate 0.7 and all other messages at rate 1.0. Each
     * call posts its own runnable, and the runnable removes itself from the handler before
     * speaking.
     */
    public static void normalTextToSpeech(final String msg){
        try{
            if(StaticDeclarations.audioManager.isSpeakerphoneOn()) {
                if (StaticDeclarations.textToSpeech != null) {
                    textToSpeechRunnable = new Runnable(){
                        public void run(){
                            try{
                                textToSpeechHandler.removeCallbacks(this);
                                // The prompt texts are looked up through APP_LANGUAGE_CONTEXT, so
                                // the comparison uses the app's selected language; it ignores
                                // case.
                                if(msg.equalsIgnoreCase(StaticDeclarations.APP_LANGUAGE_CONTEXT.getString(R.string.pcl_swipe_message)) || msg.equalsIgnoreCase(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.swipe_insert_tap_to_pay_after_beep)))
                                    StaticDeclarations.textToSpeech.setSpeechRate(0.7f);
                                else
                                    StaticDeclarations.textToSpeech.setSpeechRate(1);
                                StaticDeclarations.textToSpeech.speak(msg, TextToSpeech.QUEUE_ADD, null);
                            }
                            catch(Exception e){
                                String exceptionMessage ="[Exception in StaticFunction:normalTextToSpeech] \n[" +e.toString() +"]";
                                textToSpeechHandler.removeCallbacks(this);
                                WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
                            }
                        }
                    };
                    // The runnable is stored in textToSpeechRunnable before it is posted, which
                    // lets the catch below remove it if posting fails.
                    textToSpeechHandler.postDelayed(textToSpeechRunnable, 400);
                }
            }
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunction:normalTextToSpeech] \n[" +e.toString() +"]";
            textToSpeechHandler.removeCallbacks(textToSpeechRunnable);
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
        }
    }

    /**
     * Routes log text to the shared FileWriter_ITC thread. A null or TERMINATED writer is replaced
     * and started first, so the first call creates the thread and later calls reuse it while it
     * runs. Failures go to printStackTrace, because calling this method from its own catch could
     * fail again.
     */
    public static void WriteinLogFile(String filename, String body){
        try{
            if(StaticDeclarations.file_writer==null || StaticDeclarations.file_writer.getState() == Thread.State.TERMINATED) {
                StaticDeclarations.file_writer = new FileWriter_ITC();
                StaticDeclarations.file_writer.start();
            }
            if(StaticDeclarations.file_writer!=null)
                StaticDeclarations.file_writer.WriteinLogFile(filename, body);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Formats with the shared currencyFormat and replaces a literal "USD" with "$"; a Double
     * argument selects this overload over formatCurrency(Object).
     */
    public static String formatCurrency(Double number){
        // This call is outside the try, so a null number or a missing currencyFormat throws to the
        // caller.
        String value = StaticDeclarations.currencyFormat.format(number);
        try {
            if (value.contains("USD"))
                value = value.replace("USD", "$");
        }
        catch (Exception e){
            String exceptionMessage ="[Exception in StaticFunction:formatCurrency] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
        }
        return value;
    }

    /**
     * Posts the platform, app id and current version from getAppVersion to the store-version API
     * through MainActivity's mHttpRequest. The response is handled wherever that request object
     * delivers it. If GLOBAL_CONTEXT is not a MainActivity, the cast fails and the failure is only
     * logged.
     */
    public static void checkPlayStoreUpdate()
    {
        try
        {
            if(StaticDeclarations.GLOBAL_CONTEXT!=null) {
                Map<String, String> updateParams = new HashMap<String, String>();
                updateParams.put("platform", "ANDROID");
                updateParams.put("app_id","com.example.backseat");
                updateParams.put("version", StaticFunctions.getAppVersion());

                ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).mHttpRequest.postHttp(StaticClasses.APIs.SDGetAppStoreVersion, updateParams,false, 3);
            }
        }
        catch (Exception e)
        {
            String exceptionMessage ="[Exception in StaticFunction:checkPlayStoreUpdate] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
        }
    }

    /**
     * Opens the app's store listing through an ACTION_VIEW intent on GLOBAL_CONTEXT. When no
     * activity can handle the link, the exception is logged and Log.d records it as well.
     */
    public static void openPlayStoreForAppUpdate()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.backseat"));
            StaticDeclarations.GLOBAL_CONTEXT.startActivity(intent);
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunction:openPlayStoreForAppUpdate] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
    }

    /**
     * Returns a fixed version string, which checkPlayStoreUpdate sends as the "version" parameter.
     */
    public static String getAppVersion(){
        return "8.2.8";
    }

    /**
     * Replaces the single progress dialog tracked in StaticDeclarations.customProgressDialog with
     * a new one, on the UI thread of GLOBAL_CONTEXT. Nothing happens when GLOBAL_CONTEXT is null,
     * even if a context is passed.
     */
    public static void showCustomProgress(final Context context, final String Msg, final Boolean isCancelable)
    {
        if(StaticDeclarations.GLOBAL_CONTEXT!=null)
        {
            StaticDeclarations.GLOBAL_CONTEXT.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // Keeps calling dismiss until the previous dialog no longer reports
                        // isShowing, so two progress overlays are never stacked.
                        if(StaticDeclarations.customProgressDialog != null)
                            while (StaticDeclarations.customProgressDialog.isShowing())
                                StaticDeclarations.customProgressDialog.dismiss();

                        StaticDeclarations.customProgressDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                        StaticDeclarations.customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        StaticDeclarations.customProgressDialog.setContentView(R.layout.waitlayout);
                        StaticDeclarations.customProgressDialog.setCancelable(isCancelable);

                        // The message view is shown only for messages longer than one character:
                        // "" or "." leaves the default layout text, and "Loading" displays it. A
                        // null Msg throws here and is logged, and in that case the dialog is never
                        // shown.
                        if(Msg.length()>1)
                        {
                            TextView progressText = ((TextView) StaticDeclarations.customProgressDialog.findViewById(R.id.customprogress_text));
                            progressText.setVisibility(View.VISIBLE);
                            progressText.setText(Msg);
                        }

                        StaticDeclarations.customProgressDialog.show();
                    }
                    catch(Exception e)
                    {
                        String exceptionMessage ="[Exception in StaticFunction:showCustomProgress] \n[" +e.toString() +"]";
                        WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
                        Log.d("Backseat", exceptionMessage);
                    }
                }
            });
        }
    }

    public static void sendStatusMsgToDIM()
    {
        try {
            JSONObject deviceStatus = new JSONObject();
            deviceStatus.put("statusMsg","");
            deviceStatus.put("ingenicoConnectivityStatus","");
            deviceStatus.put("ingenicoBatteryCharging","");
            deviceStatus.put("pimBatteryCharging","");
            deviceStatus.put("bluetoothConnectivityStatus","");
            deviceStatus.put("pimMeterStatus","");
            deviceStatus.put("pimInternetStatus","");
            deviceStatus.put("vehicleId","");
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunction:sendStatusMsgToDIM] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
    }

    /**
     * Sends a fixed "update required" notice to the front seat.
     * MsgType.SEND_BACKSEAT_UPDATE_REQUIRED is set both as the JSON "MessageType" and as
     * Message.what, so the receiver can switch on either value. The message is dropped when the
     * messenger is not bound.
     */
    public static void sendBackseatUpdateMsgToFrontSeat(){
        try {
            if(StaticDeclarations.GLOBAL_CONTEXT!=null) {
                JSONObject object = new JSONObject();
                object.put("updateRequired","Updates required on Backseat \n kindly check Backseat app");
                object.put("MessageType", MsgType.SEND_BACKSEAT_UPDATE_REQUIRED);
                if (((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).backseatServiceMessenger != null){
                    Message msg = Message.obtain();
                    msg.what = MsgType.SEND_BACKSEAT_UPDATE_REQUIRED;
                    // The payload travels as a JSON string in msg.obj; a RemoteException from send
                    // is caught and logged.
                    msg.obj = object.toString();
                    ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).backseatServiceMessenger.send(msg);
                }
            }
        }
        catch (Exception e){
            String exceptionMessage = "[Exception in StaticFunction:sendBackseatUpdateMsgToFrontSeat] \n[" + e.toString() + "]";
            WriteinLogFile("StaticFunctions", exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
    }

    /**
     * Sends a card result to the front seat as JSON. Card number and expiry come from
     * MainActivity.CreditCard_ITC, or are empty strings when it is null. The other fields are
     * copied from the arguments, with cardSwiped under "cardResponse". Nothing is sent when
     * GLOBAL_CONTEXT is null or the messenger is unbound.
     */
    public static void sendDecryptedTrackResponseMessageToFrontSeat(String cardType, String authCode, String message, double cardBalance, String maxCharge, boolean cardSwiped )
    {
        try
        {
            if(StaticDeclarations.GLOBAL_CONTEXT!=null)
            {
                JSONObject object = new JSONObject();
                object.put("cardType",cardType);
                object.put("authCode",authCode);
                object.put("cardNumber",((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).CreditCard_ITC!=null?((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).CreditCard_ITC.getCardNumber():"");
                object.put("cardExpiry",((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).CreditCard_ITC!=null?((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).CreditCard_ITC.getExpirationDate():"");
                object.put("cardbalance",cardBalance);
                object.put("maxCharge",maxCharge);
                object.put("responseMessage",message);
                object.put("cardResponse",cardSwiped);
                object.put("MessageType", MsgType.SEND_DECRYPTED_CARD_DATA);

                if (((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).backseatServiceMessenger != null)
                {
                    Message msg = Message.obtain();
                    msg.what = MsgType.SEND_DECRYPTED_CARD_DATA;
                    msg.obj = object.toString();
                    ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).backseatServiceMessenger.send(msg);
                }
            }
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunction:sendDecryptedTrackResponseMessageToFrontSeat] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
    }

    /**
     * Switches the speakerphone and puts the AudioManager into MODE_IN_COMMUNICATION. Before that,
     * it may unmute the music stream. The unmute step has its own try, so a failure there, such as
     * GLOBAL_CONTEXT not being a MainActivity, still lets the speakerphone step run.
     */
    public static void setLoudSpeaker(boolean isTurnOn)
    {
        try
        {
            try {
                // Unmuting runs only when no wired headset is in or the swiper is ready, the home
                // video player exists and is not playing, and isMuteVolume is set.
                if (!StaticDeclarations.audioManager.isWiredHeadsetOn() || StaticDeclarations.IS_SWIPER_READY)    {
                    if (((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).homeFragment != null && ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).homeFragment.videoPlayer != null && !((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).homeFragment.videoPlayer.isPlaying()){
                        if (StaticDeclarations.isMuteVolume) {
                            // API 23 and later unmute through adjustStreamVolume with
                            // ADJUST_UNMUTE; older releases use setStreamMute(false).
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                StaticDeclarations.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                                StaticDeclarations.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                            } else
                                StaticDeclarations.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        }
                    }
                }
            }
            catch (Exception exception){
                String exceptionMessage = "[Exception in StaticFunction:setLoudSpeaker] \n[" +exception.toString() +"]";
                WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            }

            if(StaticDeclarations.audioManager!=null)
            {
                // The speech methods read isSpeakerphoneOn, so setLoudSpeaker(false) silences both
                // of them.
                StaticDeclarations.audioManager.setSpeakerphoneOn(isTurnOn);
                StaticDeclarations.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunction:setLoudSpeaker] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode on the activity's UI thread
     * and saves false as the system-bar setting. Nothing changes while MainActivity's
     * deviceSettingsAlertDialog is showing. The surrounding try covers only posting the runnable,
     * not the work done inside it.
     */
    public static void hideSystemBar(final Activity activity)
    {
        if (activity != null)
        {
            try
            {
                activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if(((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).deviceSettingsAlertDialog == null || !((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).deviceSettingsAlertDialog.isShowing()) {
                            final int uiNewOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                            activity.getWindow().getDecorView().setSystemUiVisibility(uiNewOptions);
                            AppSharedPreferences.setSystemBarSettings(activity,false);
                        }
                    }
                });
            }
            catch(Exception e)
            {
                String exceptionMessage ="[Exception in StaticFunction:hideSystemBar] \n[" +e.toString() +"]";
                WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
                Log.d("Backseat", exceptionMessage);
            }
        }
    }

    /**
     * Must be called on the UI thread, because it changes the decor view directly. It makes the
     * system bars visible, saves true as the system-bar setting, and removes the top and bottom
     * blocking overlay views. Each overlay field is set to null after removal, so a second call
     * does not remove the same view again.
     */
    public static void showSystemBar(final Activity activity)
    {
        if (activity != null)
        {
            try
            {
                final int uiNewOptions=View.SYSTEM_UI_FLAG_VISIBLE;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiNewOptions);
                AppSharedPreferences.setSystemBarSettings(activity,true);

                if(StaticDeclarations.blockingViewTop != null) {
                    StaticDeclarations.windowManager.removeView(StaticDeclarations.blockingViewTop);
                    StaticDeclarations.blockingViewTop = null;
                }

                if(StaticDeclarations.blockingViewBottom != null) {
                    StaticDeclarations.windowManager.removeView(StaticDeclarations.blockingViewBottom);
                    StaticDeclarations.blockingViewBottom = null;
                }
            }
            catch (Exception e)
            {
                String exceptionMessage ="[Exception in StaticFunctions:showSystemBar] \n[" +e.toString() +"]";
                WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
                Log.d("Backseat", exceptionMessage);
            }
        }
    }

    /**
     * Returns the package name of the activity resolved for the HOME intent, or "" when resolution
     * fails, for example when resolveActivity returns null.
     */
    public static String checkLauncherApp(Context context)
    {
        String defaultLauncher = "";
        try
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            defaultLauncher = resolveInfo.activityInfo.packageName;
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunctions:checkLauncherApp] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
        }
        return defaultLauncher;
    }

    /**
     * Starts the system ResolverActivity for the HOME intent, which lets the user pick a launcher;
     * a device without that component only logs the failure.
     */
    public static void chooseDefaultApp(Context context)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setComponent(new ComponentName("android","com.android.internal.app.ResolverActivity"));
            context.startActivity(intent);
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunctions:chooseDefaultApp] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
        }
    }

    /**
     * Ignores the context and returns the constant AppConstants.DEVICE_ID, not the value computed
     * by getDeviceID.
     */
    public static String getDeviceIDToService(Context context)
    {
        return AppConstants.DEVICE_ID;
    }

    /**
     * Geocodes address to the first match and returns its coordinates. The result is null when the
     * lookup throws, returns null or finds nothing: an empty list makes get(0) throw, and the
     * catch turns that into null. The Geocoder is built outside the try, so a failure there
     * reaches the caller.
     */
    public static LatLng getLatLonFromAddress(Context context,String address)
    {
        LatLng point = null;
        Geocoder coder = new Geocoder(context);
        List<Address> add;
        try
        {
            add = coder.getFromLocationName(address, 1);
            if (add != null)
            {
                Address addr = add.get(0);
                if (addr != null)
                {
                    addr.getLatitude();
                    addr.getLongitude();
                    point = new LatLng(addr.getLatitude(), addr.getLongitude());
                }
            }
        }
        catch (Exception e)
        {
            String exceptionMessage ="[Exception in StaticFunctions:getLatLonFromAddress] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
        return point;
    }

    /**
     * Reverse-geocodes a point to the first address line of the first result. It returns "" when
     * the geocoder returns null, and "Unknown Address" on any exception, including an empty result
     * list. The "Set as DropOff" snackbar action calls it.
     */
    private static String getAddressFromLatLng(Context context, double lat, double lng) {
        String address = "";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addressList;
            addressList = geocoder.getFromLocation(lat, lng, 1);

            if (addressList != null) {
                address = addressList.get(0).getAddressLine(0);    //filter here if required else pass complete address
            }
        } catch (Exception e) {
            String exceptionMessage = "[Exception in StaticFunctions:getCompleteAddress] \n[" + e.toString() + "]";
            WriteinLogFile("StaticFunctions", exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
            address = "Unknown Address";
        }

        return address;
    }

    /**
     * Turns each pair of hex digits into one char; for example "4142" gives "AB". Because the loop
     * stops at length-1, an odd trailing digit is ignored, so "414" gives "A". A non-hex pair or a
     * null input throws before the result is assigned, and "" is returned.
     */
    public static String convertHexToString(String hex)
    {
        String input = "";
        try
        {
            StringBuilder sb = new StringBuilder();

            for( int i=0; i<hex.length()-1; i+=2 )
            {
                String output = hex.substring(i, (i + 2));
                int decimal = Integer.parseInt(output, 16);
                sb.append((char)decimal);
            }
            input = sb.toString();
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunctions:convertHexToString] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
        }
        return input;
    }

    /**
     * Shows a toast only when AllowDetailedException is set, so these toasts depend on that flag.
     * length is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * LENGTH_LONG.
     */
    public static void showToast(final String message,final Integer length)
    {
        try
        {
            if(StaticDeclarations.GLOBAL_CONTEXT!=null && StaticDeclarations.AllowDetailedException==true)
            {
                StaticDeclarations.GLOBAL_CONTEXT.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(StaticDeclarations.GLOBAL_CONTEXT,message,length).show();
                    }
                });
            }
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunctions:showToast] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
        }
    }

    /**
     * Shows a toast with its text size set to the size30 dimension. The view layout is styled only
     * when getView returns a view; otherwise the toast is shown unstyled. It needs a non-null
     * GLOBAL_CONTEXT to reach the UI thread, but builds the toast from the given context.
     */
    public static void showCustomToast(final Context context,final String message,final Integer length)
    {
        try
        {
            if(StaticDeclarations.GLOBAL_CONTEXT!=null)
            {
                StaticDeclarations.GLOBAL_CONTEXT.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast toast = Toast.makeText(context,message,length);
                        View toastView = toast.getView();
                        if (toastView != null)
                            ((TextView)((LinearLayout) toastView).getChildAt(0)).setTextSize(context.getResources().getDimension(R.dimen.size30));
                        toast.show();
                    }
                });
            }
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunctions:showCustomToast] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
    }

    /**
     * Tries the IMEI first; a missing permission or unsupported device throws, and that exception
     * is swallowed. When no IMEI is available, API 26 and later use Settings.Secure.ANDROID_ID,
     * and older releases build an id from a fixed prefix plus vehicleAffiliate.
     */
    public static String getDeviceID(Context context)
    {
        String imei = null;
        try
        {
            imei = TelephonyManagerCompat.getImei((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        }
        catch (Exception exception){
            // Suppressed exception
        }

        if (imei == null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            else
                imei = "12121212121212" + StaticDeclarations.vehicleAffiliate;
        }
        return imei;
    }

    /**
     * Builds month, day, four-digit year, 24-hour hour, minute, second and three-digit
     * milliseconds with no separators, a 17-character string; for example, 7 ms gives the suffix
     * "007". On failure it returns Calendar.toString() instead.
     */
    public static String getDateTime()
    {
        Calendar mycal = Calendar.getInstance(Locale.US);
        String rslt="";
        try
        {
            rslt=String.format(Locale.US, "%1$tm", mycal)
                    +String.format(Locale.US, "%1$td", mycal)
                    +String.format(Locale.US, "%1$tY", mycal)
                    +String.format(Locale.US, "%1$tH", mycal)
                    +String.format(Locale.US, "%1$tM", mycal)
                    +String.format(Locale.US, "%1$tS", mycal)
                    +String.format(Locale.US,"%03d",mycal.get(Calendar.MILLISECOND)) ;
        }
        catch(Exception e)
        {
            String exceptionMessage ="[Exception in StaticFunctions:getDateTime] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            rslt=mycal.toString();
        }
        return rslt;
    }

    /**
     * Returns "MM/dd HH:mm:ss.SSS", where %tL supplies three-digit milliseconds; for example,
     * 14:05:09 and 42 ms gives "… 14:05:09.042". The method name does not mention the month/day
     * prefix.
     */
    public static String get_HHMMSSsss()
    {
        Calendar mycal = Calendar.getInstance(Locale.US);
        return (String.format(Locale.US, "%1$tm", mycal)
                + "/" +String.format(Locale.US, "%1$td", mycal)
                + " " +String.format(Locale.US, "%1$tH", mycal)
                + ":" +String.format(Locale.US, "%1$tM", mycal)
                + ":" +String.format(Locale.US, "%1$tS", mycal)
                + "." +String.format(Locale.US, "%1$tL", mycal));
    }

    /**
     * Time comes first and date second ("HHmmss MMddyyyy"), formatted with the default locale.
     */
    public static String getCurrentDateTime()
    {
        return new SimpleDateFormat("HHmmss MMddyyyy").format(new Date());
    }

    /**
     * 12-hour clock with an AM/PM marker in the default locale; for example, 14:05 gives "2:05
     * PM".
     */
    public static String getTimeinHour()
    {
        return new SimpleDateFormat("h:mm aa").format(new Date());
    }

    /**
     * Below API 23 permissions are granted at install, so it returns true. SYSTEM_ALERT_WINDOW is
     * granted through the overlay setting rather than at runtime, so Settings.canDrawOverlays is
     * checked first. Every other permission goes through checkSelfPermission.
     */
    public static boolean isPermissionAvailable(Context context, String permission)
    {
        boolean isAvailable = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW) && Settings.canDrawOverlays(context))
                return true;
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * With no focused view, getCurrentFocus returns null; the NullPointerException is logged, and
     * no keyboard is hidden.
     */
    public static void hideKeyboard(Activity context) {
        try{
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunctions:hideKeyboard] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
    }

    /**
     * isAcceptingText reports whether an editor currently has an active input connection, which is
     * used as a sign that the soft keyboard is up. Any failure, including a null GLOBAL_CONTEXT,
     * returns false.
     */
    public static boolean isKeyBoardShowing()
    {
        try{
            InputMethodManager imm = (InputMethodManager) StaticDeclarations.GLOBAL_CONTEXT.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm.isAcceptingText())
            {
                Log.d("Backseat", "Software Keyboard was shown");
                return true;
            }
            else
            {
                Log.d("Backseat", "Software Keyboard was not shown");
                return false;
            }
        }
        catch(Exception e)
        {
            String exceptionMessage ="[Exception in StaticFunctions:isKeyBoardShowing] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
        return false;
    }

    /**
     * Sends the implicit "refreshFloatingService" broadcast only while overlay permission is held,
     * as decided by isPermissionAvailable's canDrawOverlays branch.
     */
    public static void refreshFloatingService(Context context)
    {
        try
        {
            if(isPermissionAvailable(context,Manifest.permission.SYSTEM_ALERT_WINDOW))
            {
                Intent intent = new Intent();
                intent.setAction("refreshFloatingService");
                context.sendBroadcast(intent);
            }
        }
        catch(Exception e){
            String exceptionMessage ="[Exception in StaticFunctions:refreshFloatingService] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
    }

    /**
     * Only "DISMISS", matched exactly, and "Set as DropOff", matched ignoring case, get an action
     * button; any other action text shows a snackbar without a button. A null action throws at the
     * first comparison, and that is logged.
     */
    public static void createSnackBar(CoordinatorLayout coordinatorLayout, String message, final String action, int length, boolean isError)
    {
        try
        {
            final Snackbar snackBar = Snackbar.make(coordinatorLayout, message, length);

            if(action.equals("DISMISS"))
            {
                snackBar.setAction(action, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        snackBar.dismiss();
                    }
                });

                snackBar.setActionTextColor(Color.RED);
            }
            else if(action.equalsIgnoreCase("Set as DropOff"))
            {
                snackBar.setAction(action, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Runs when the action is tapped, after this method has returned, so
                        // GoogleMapFragment.dropOffAddressLatLng must be set by then. The fragment
                        // draws the route first and then sends the reverse-geocoded address.
                        GoogleMapFragment.getInstance().drawPath(GoogleMapFragment.dropOffAddressLatLng);
                        GoogleMapFragment.getInstance().sendDropOffAddressToFrontSeat(StaticFunctions.getAddressFromLatLng(StaticDeclarations.GLOBAL_CONTEXT,GoogleMapFragment.dropOffAddressLatLng.latitude,GoogleMapFragment.dropOffAddressLatLng.longitude));
                        snackBar.dismiss();
                    }
                });
                snackBar.setActionTextColor(Color.GREEN);
            }

            View sbView = snackBar.getView();
            // The error style overrides the action colour set above with cyan and uses a dark red
            // background when GLOBAL_CONTEXT is available.
            if(isError==true)
            {
                if(StaticDeclarations.GLOBAL_CONTEXT != null)
                    sbView.setBackgroundColor(StaticDeclarations.GLOBAL_CONTEXT.getResources().getColor(R.color.dark_red));
                snackBar.setActionTextColor(Color.CYAN);
            }

            // Message text is drawn in yellow with up to 10 lines, whatever action or error style
            // applies.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setMaxLines(10);
            snackBar.show();
        }
        catch(Exception e)
        {
            String exceptionMessage ="[Exception in StaticFunctions:createSnackBar] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
    }

    /**
     * Uses the platform EMAIL_ADDRESS pattern; a null email throws inside the try and yields
     * false.
     */
    public static boolean isEmailValid(String email){
        boolean isValid = false;
        try
        {
            isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        catch(Exception e)
        {
            String exceptionMessage ="[Exception in StaticFunctions:isEmailValid] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
        return isValid;
    }

    /**
     * Uses the platform PHONE pattern, which accepts a broad range of digit and separator
     * sequences; a null input yields false.
     */
    public static boolean isCellNumberValid(String cellNumber) {
        boolean isValid = false;
        try
        {
            isValid = Patterns.PHONE.matcher(cellNumber).matches();
        }
        catch(Exception e)
        {
            String exceptionMessage ="[Exception in StaticFunctions:isCellNumberValid] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
        return isValid;
    }

    /**
     * The ConnectivityManager is cached in StaticDeclarations on first use, so the context matters
     * only on that call. The result is true only if an active network exists, reports connected,
     * and IS_NETWORK_ACCESSIBLE is set by other code.
     */
    public static boolean isNetworkConnected(Context _Context)
    {
        try
        {
            if(StaticDeclarations.connectivityManager == null)
                StaticDeclarations.connectivityManager = (ConnectivityManager) _Context.getSystemService(Context.CONNECTIVITY_SERVICE);

            return StaticDeclarations.connectivityManager != null && StaticDeclarations.connectivityManager.getActiveNetworkInfo()!=null && StaticDeclarations.connectivityManager.getActiveNetworkInfo().isConnected() && StaticDeclarations.IS_NETWORK_ACCESSIBLE;
        }
        catch(Exception e)
        {
            String exceptionMessage ="[Exception in StaticFunctions:isNetworkConnected] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
        return false;
    }

    /**
     * Parses with the shared currencyFormat and returns the Number's toString. An unparseable
     * string returns "0". Only ParseException is caught, so a null string reaches the caller.
     */
    public static String parseCurrency(String string) {
        String result = "0";
        try{
            result = StaticDeclarations.currencyFormat.parse(string).toString();
        } catch (ParseException e) {
            String exceptionMessage ="[Exception in StaticFunctions:parseCurrency] \n[" +e.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
        return result;
    }

    /**
     * Same formatting as formatCurrency(Double), but without a try; non-Double arguments such as
     * Integer or BigDecimal are routed here.
     */
    public static String formatCurrency(Object number) {
        String value = StaticDeclarations.currencyFormat.format(number);
        if(value.contains("USD"))
            value = value.replace("USD","$");

        return value;
    }

    /**
     * Returns the first non-loopback IPv4 address, identified by its 4-byte address, on an
     * interface whose name starts with wlan, swlan0, ap or eth. Interfaces are taken in the order
     * the system lists them. The result is null when none matches or enumeration fails.
     */
    public static String getWifiApIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                if (intf.getName().startsWith("wlan") || intf.getName().startsWith("swlan0") || intf.getName().startsWith("ap") || intf.getName().startsWith("eth")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress != null && !inetAddress.isLoopbackAddress() && inetAddress.getAddress().length==4) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        }
        catch (Exception ex){
            String exceptionMessage ="[Exception in StaticFunctions:getWifiApIpAddress] \n[" +ex.toString() +"]";
            WriteinLogFile("StaticFunctions",exceptionMessage + "\n");
            Log.d("Backseat", exceptionMessage);
        }
        return null;
    }

    /**
     * Computes a 64-bit polynomial hash, h = 31*h + char, from a fixed seed. An empty string
     * returns the seed itself, and "a" gives 31*seed + 97. Long overflow wraps silently, and a
     * null string throws to the caller.
     */
    public static long hashCode(String string) {
        long h = 1125899906842597L;
        int len = string.length();

        for (int i = 0; i < len; i++) {
            h = 31*h + string.charAt(i);
        }
        return h;
    }

    /**
     * Resets both paid-amount counters to zero and copies the zero into the current trip data if
     * one exists. On failure, the error is logged and also toasted when detailed exceptions are
     * allowed.
     */
    public static void clearPaidAmount()
    {
        try
        {
            StaticDeclarations.PAID_AMOUNT = 0;
            StaticDeclarations.AMOUNT_PAID_WITH_CARD = 0;
            if(StaticDeclarations.tripData!=null)
                StaticDeclarations.tripData.setPaidAmount(StaticDeclarations.PAID_AMOUNT);
        }
        catch (Exception e)
        {
            String exceptionMessage = "[Exception in StaticFunctions:clearPaidAmount] \n[" + e.toString() + "]";
            WriteinLogFile("StaticFunctions", exceptionMessage + "\n");
            showToast(exceptionMessage, Toast.LENGTH_LONG);
        }
    }
}
