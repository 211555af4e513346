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
package ralleren.bsd.backseat.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.alnolix.mpos.sdk.Ingenico;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.DriverInfoFragment;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.fragments.TripDetailFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.network.HttpVolleyRequests;
import ralleren.bsd.backseat.receivers.SystemsBroadcastReceiver;
import ralleren.bsd.backseat.services.BackSeatService;
import ralleren.bsd.backseat.services.UsbService;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity implements these listener interfaces so that it can pass itself as the callback.
 * Examples are the Ingenico connection status updates, which onDestroy unregisters, and its own
 * quit dialog buttons.
 */
public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface,UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener,TextToSpeech.OnInitListener,DeviceStatusHandler , DeviceStatusHandlerWithAudioJackDetection,
		AudioJackPairingListenerWithDevice,SearchListener,BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener
{
	/*********************************************************service************************************************************/
	public Messenger backseatServiceMessenger = null;
	/**
	 * Used only in onDestroy, where a non-null messenger is sent what 2222 with this activity as
	 * obj. While it stays null, that step is skipped.
	 */
	private Messenger usbServiceMessenger = null;
	/**
	 * Rebuilt only when the service is not yet bound, so the same Intent is used to both start and
	 * bind the service.
	 */
	public Intent backseatServiceIntent;

	private MediaPlayer mediaPlayer = null;
	/**
	 * Starts as NONE. Each onResume overwrites it with tripData's state while tripData is
	 * non-null; otherwise it keeps its last value.
	 */
	public String tripState = "NONE";
	/**
	 * Guards startService so that a second call neither restarts nor rebinds the service. It is
	 * set only when bindService returns true, so a failed bind is tried again on the next call.
	 */
	private boolean isAVLServiceBound = false;

	//--------------fRAGMENT------------------
	public HomeFragment homeFragment;
	public TripDetailFragment tripdetailFragment;

    //--------------Interaction of activity and fragment----------
	public InputMethodManager inputMethodManager;

	/**
	 * Static, so it outlives this instance. enableGPSRequest cancels any pending task before it
	 * schedules a new one.
	 */
	private static TimerTask retryGPSEnableRequestTimerTask;

	//-------------------Lock Mode------------------------
	private ActivityManager activityManager;
	public HttpVolleyRequests mHttpRequest;
	private SystemsBroadcastReceiver systemBroadcastReceiver;
	/**
	 * Set by onUserLeaveHint after it has already moved the task to the front, so the onPause that
	 * follows skips a second moveTaskToFront. onPause clears it again.
	 */
	private boolean isUserLeaveHintCalled = false;
	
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
			StaticFunctions.showToast(strErrorLog,1);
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
				msg.what = 200002;
				msg.obj = this;
				backseatServiceMessenger.send(msg);
			}
			catch(Exception exception)
			{
				String strErrorLog = "[Exception in MainActivity:AddCallBackListener] \n"+"["+exception.toString()+"]";
				StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
				StaticFunctions.showToast(strErrorLog,1);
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
				msg.what = 200003;
				msg.obj = this;
				backseatServiceMessenger.send(msg);
			}
			catch(Exception exception)
			{
				String strErrorLog = "[Exception in MainActivity:RemoveCallBackListener] \n"+"["+exception.toString()+"]";
				StaticFunctions.WriteinLogFile("MainActivity",strErrorLog+ "\n");
				StaticFunctions.showToast(strErrorLog,1);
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
	    			StaticFunctions.showToast("Start AVLService Bound Failed in MainActivity",0);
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
			StaticFunctions.showToast(strErrorLog,1);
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
	             StaticFunctions.showToast(strErrorLog,1);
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
			StaticFunctions.showToast(strErrorLog,1);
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
			StaticFunctions.showToast(strErrorLog,1);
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
				StaticFunctions.showToast(strErrorLog,1);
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
										StaticFunctions.showToast("Location settings are not satisfied. Show the user a dialog to upgrade location settings ",0);
										try {
											// Opens the system dialog for turning location on. Its
											// outcome arrives in onActivityResult with request
											// code 104.
											status.startResolutionForResult(MainActivity.this, 104);
										} catch (IntentSender.SendIntentException e) {
											Log.i("PIM", "PendingIntent unable to execute request.");
											StaticFunctions.showToast("Location settings are inadequate, and cannot be fixed here. Dialog not created.",0);
										}
										break;
									case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
										StaticFunctions.showToast("PendingIntent unable to execute request.",0);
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
			StaticFunctions.showToast(strErrorLog,1);
		}
	}

	/**
	 * Declared after the method but initialised with the instance, so it exists before any call.
	 * Unlike the static task, it belongs to this activity.
	 */
	private final Timer retryGPSEnableRequestTimer = new Timer();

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
            StaticFunctions.showToast(strErrorLog,1);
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
			StaticFunctions.showToast(strErrorLog,1);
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
            StaticFunctions.showToast(strErrorLog,1);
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
	 * Holds the latest quit dialog built by onBackPressed.
	 */
	private Dialog quitAppDialog;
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
            StaticFunctions.showToast(strErrorLog,1);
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
			StaticFunctions.showToast(strErrorLog,1);
		}
	}

	@Override
	public boolean onLongClick(View view)
	{
		buttonClickEvents(view, StaticDeclarations.IS_ACCESSIBILITY_MODE);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
