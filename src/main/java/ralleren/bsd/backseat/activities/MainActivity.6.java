/*
 * Hosts the app's main screen helpers: custom toasts and dialogs, prompts for overlay,
 * write-settings and device-admin permissions, overlay views that cover the top and bottom screen
 * edges, and the requests that report to and pull from the web. Each web call builds a string map
 * and hands it to mHttpRequest.postHttp with a numeric request code. Location fields, the
 * BackSeatStatus flags and StaticDeclarations values are read when a report is built, so they must
 * be current before pimStatusUpdate or registerApp runs. Almost every method catches its own
 * exceptions and logs them through StaticFunctions.WriteinLogFile rather than rethrowing.
 */
package ralleren.bsd.backseat.activities;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;

import ralleren.bsd.backseat.Backseat;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.CustomViewGroup;
import ralleren.bsd.backseat.classes.InternetDataUsage;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.network.HttpVolleyRequests;
import ralleren.bsd.backseat.receivers.MyAdminReceiver;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener,  DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener, CompoundButton.OnCheckedChangeListener,ExceptionListener {

	/**
	 * Static, so it is shared by every instance of this activity, while the Timer below belongs to
	 * one instance; it holds the single pending login retry so that a new retry can cancel the old
	 * one first.
	 */
	private static TimerTask retryIngenicoLoginTimerTask;
	/**
	 * Created with the activity; its background thread runs the retry task, so doLogin is not
	 * called on the UI thread.
	 */
	private final Timer retryIngenicoLoginTimer = new Timer();
	public Dialog deviceSettingsAlertDialog;
	private boolean isWriteSettingPermissionCalled = false;
	public InputMethodManager inputMethodManager;
	/**
	 * Both stay 0 until something updates them, and they are sent as they are, so a report made
	 * before any fix carries 0.0 and 0.0 with "Unknown Address".
	 */
	public double currentLatitude = 0, currentLongitude = 0;
	/**
	 * While this is null, sendWIFIConnectivityCall sends nothing and reports no error.
	 */
	public Messenger backseatServiceMessenger = null;
	/**
	 * Must be assigned before any fetch, register or report method runs; otherwise the
	 * NullPointerException is caught and only logged or toasted, and nothing is sent.
	 */
	public HttpVolleyRequests mHttpRequest;

	/**
	 * May be null, in which case pimStatusUpdate reports "0.00" as DataUsage.
	 */
	private InternetDataUsage internetDataUsage;
	/**
	 * disableBar calls post on this outside its try block, so it must be set before disableBar is
	 * called.
	 */
	private Handler mainActivityHandler;
	public String currentAddress = "Unknown Address";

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
						Uri.parse("package:" + getPackageName())), 105);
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
					StaticFunctions.showToast(exception, 1);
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
			mHttpRequest.postHttp(25, mParams, false, 0);
		} catch (Exception e) {
			String exception = "[Exception in MainActivity:fetchGeneralSettings:] \n[" + e.toString() + "]";
			StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
			StaticFunctions.showToast(exception, 1);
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
			mHttpRequest.postHttp(28, mParams, false, 1);
		} catch (Exception e) {
			String exception = "[Exception in MainActivity:handShake] \n[" + e.toString() + "]";
			StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
			StaticFunctions.showToast(exception, 1);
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
			mHttpRequest.postHttp(29, mParams, false, 3);
		} catch (Exception e) {
			String exception = "[Exception in MainActivity:registerApp] \n[" + e.toString() + "]";
			StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
			StaticFunctions.showToast(exception, 1);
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
			mHttpRequest.postHttp(30, mParams, false, 0);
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
			mHttpRequest.postHttp(17, mParams, false, 3);

		} catch (Exception e) {
			String exception = "[Exception in MainActivity:fetchCreditCardProcessingCompanies] \n[" + e.toString() + "]";
			StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
			StaticFunctions.showToast(exception, 1);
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
						StaticFunctions.showToast(exception, 1);
					}
				}
			});

		} catch (Exception e) {
			String exception = "[Exception in MainActivity:vehicleInputDialog OUTER ] \n[" + e.toString() + "]";
			StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
			StaticFunctions.showToast(exception, 1);
		}
	}

	public void getAffiliates() {

		try {
			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("FamilyID", "8");
			// Failures are only logged here, with no toast as in the other fetch methods.
			mHttpRequest.postHttp(38, mParams, false, 3);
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
				msgToService.what = 200004;
				backseatServiceMessenger.send(msgToService);
			}
		} catch (Exception e) {
			String exception = "[Exception in MainActivity:sendWIFIConnectivityCall] \n[" + e.toString() + "]";
			StaticFunctions.WriteinLogFile("MainActivity", exception + "\n");
			StaticFunctions.showToast(exception, 1);
		}
	}

}
