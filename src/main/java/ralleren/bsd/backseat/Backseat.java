/*
 * Application subclass that prepares app-wide state at startup and keeps a Firebase Cloud
 * Messaging token saved. attachBaseContext applies the saved language, and onCreate publishes
 * static references to the instance and the application context, opens the shared preferences and
 * calls getOrUpdateFCEM. That loads the saved token and version code and treats the token as
 * missing when the installed version code differs. It then fetches a token on an AsyncTask, saving
 * it with the version code and retrying after 15 seconds while it is null.
 */
package ralleren.bsd.backseat;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import ralleren.bsd.backseat.classes.ChangeLanguageHelper;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.icabbi.Banner_Bluetooth;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class Backseat  extends Application
{
    private static Context context;

	/**
	 * Keys are held weakly, so an entry can vanish once its name string is unreferenced elsewhere;
	 * getFont then loads the font again.
	 */
	private static final Map<String, Typeface> fonts = new WeakHashMap<String, Typeface>(5);
	public static Banner_Bluetooth bannerBluetooth;

	public static String FCM_ID = "";
	public static String SENDER_ID = "";

	public static Backseat backseat;

	public static int currentVersionCode = 0;
	public static int registeredVersionCode = 0;

    protected void attachBaseContext(Context base){
        super.attachBaseContext(ChangeLanguageHelper.onAttach(base,AppSharedPreferences.getLanguage(base)));
    }

	@Override
	public Context getApplicationContext (){
		return super.getApplicationContext();
	}

	public static Backseat getInstance(){

		return backseat;
	}

	public static Context getContext() {

		return context;
	}

	/**
	 * Synchronized because WeakHashMap is not thread-safe; a name not in the map is loaded from
	 * assets and cached.
	 */
	public static synchronized Typeface getFont(Context c, String name) {
		Typeface font = fonts.get(name);
		if (font == null) {
			font = Typeface.createFromAsset(c.getAssets(), name);
			fonts.put(name, font);
		}
		return font;
	}

	public static String byteArrayToHexString(byte[] buffer) {
		if (buffer == null) return "";
		ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
		StringBuffer result = new StringBuffer(inputStream.available() * 2);
		int code;
		String tmp;

		while (inputStream.available() > 0) {
			// read returns each byte as 0 to 255, so no sign extension reaches toHexString;
			// one-digit results get a leading zero, so bytes 0x0A and 0xFF give "0AFF".
			code = inputStream.read();
			tmp = Integer.toHexString(code);
			if (tmp.length() == 1) result.append("0");

			result.append(tmp);
		}

		return result.toString().toUpperCase();
	}

	@Override
	public void onCreate() {

		try{
			super.onCreate();

			// initialize the context
			context = getApplicationContext();
			backseat = this;

			if (StaticDeclarations.userInfoPrefs == null) {
				StaticDeclarations.userInfoPrefs = getSharedPreferences("CUSTOMER_DATA_PREF", Context.MODE_PRIVATE);
				}

			getOrUpdateFCEM();
		}

		catch(Exception e){

			// Startup failures are logged to file and logcat and swallowed, so the application
			// still starts.
			String errMessage = "[Exception in Backseat:onCreate()] \n[" + e.toString() + "]";
			StaticFunctions.WriteinLogFile("Backseat",errMessage + "\n");
			Log.d("Backseat",errMessage);
		}
	}

	private void getOrUpdateFCEM() {

		try{
			// get the FCM ID
			synchronized (StaticDeclarations.userInfoPrefs) {
				FCM_ID = StaticDeclarations.userInfoPrefs.getString("FCM_REG_ID", "");
				// Integer.MIN_VALUE means nothing was saved; it cannot equal an installed version
				// code, so getRegistrationId then reports a version change.
				registeredVersionCode = StaticDeclarations.userInfoPrefs.getInt("APP_VERSION_CODE",Integer.MIN_VALUE);
				}

			// empty we have to register
			String FCM_ID = getRegistrationId(this);
			// This local FCM_ID shadows the static field; it is empty when no token was saved or
			// the version changed, and only then is a token fetched.
			if(FCM_ID.isEmpty()){
				registerFCMInBackground(getResources().getString(R.string.google_app_id));
				}
		}

		catch(Exception e){

			String errMessage = "[Exception in Backseat:getOrUpdateFCEM()] \n[" + e.toString() + "]";
			StaticFunctions.WriteinLogFile("Backseat",errMessage + "\n");
			Log.d("Backseat",errMessage);
		}
	}

	private static int getAppVersionCode(Context context){

		try{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			return packageInfo.versionCode;

		} catch (Exception e) {

			String errMessage = "[Exception in Backseat:onCreate()] \n[" + e.toString() + "]";
			StaticFunctions.WriteinLogFile("Backseat",errMessage + "\n");
			Log.d("Backseat",errMessage);

			// getRegistrationId catches this and falls back to returning the stored token.
			throw new RuntimeException("Could not get package name: " + e);
			}
	}

	public static String getRegistrationId(Context context) {

		try{
			// Also records currentVersionCode, which registerFCMInBackground later saves alongside
			// a new token.
			currentVersionCode = getAppVersionCode(context);
			if (registeredVersionCode != currentVersionCode) {

				Log.i("FCM", "App version changed.");
				return "";
				}
		}

		catch(Exception e){

			String errMessage = "[Exception in Backseat:getRegistrationId()] \n[" + e.toString() + "]";
			StaticFunctions.WriteinLogFile("Backseat",errMessage + "\n");
			Log.d("Backseat",errMessage);
		}

		return FCM_ID;
	}

	public static void registerFCMInBackground(String FCM_Sender_ID) {

		try{
			SENDER_ID = FCM_Sender_ID;

			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {

					String message = "";
					try {

						// getToken returns null while Firebase has no token yet; that case retries
						// instead of saving.
						FCM_ID = FirebaseInstanceId.getInstance().getToken();
						if (FCM_ID != null) {
							message = "Device registered" + "\nID = " + FCM_ID;

							// executes in background thread
							StaticDeclarations.userInfoPrefs.edit().putString("FCM_REG_ID", FCM_ID).putInt("APP_VERSION_CODE",currentVersionCode).apply();
							}

						else {

							// tries again after 15 seconds
							final Timer t = new Timer();
							// One-shot timer: after 15000 ms it cancels its own thread and calls
							// registerFCMInBackground again, which starts a new AsyncTask.
							t.schedule(new TimerTask() {
								@Override
								public void run() {
									t.cancel();
									registerFCMInBackground(SENDER_ID);
									}
								}, 15000);
							}

					} catch (Exception ex) {

						message = "Error :" + ex.getMessage();

						String errMessage = "[Exception in Backseat:registerFCMInBackground()] \n[" + message + "]";
						StaticFunctions.WriteinLogFile("Backseat",errMessage + "\n");
						}
					return message;

					}
				};

			// executes the task on a background thread
			task.execute(null, null, null);
			}
		catch(Exception e){

			String errMessage = "[Exception in Backseat:registerFCMInBackground()] \n[" + e.toString() + "]";
			StaticFunctions.WriteinLogFile("Backseat",errMessage + "\n");
			Log.d("Backseat",errMessage);
		}
	}
}
