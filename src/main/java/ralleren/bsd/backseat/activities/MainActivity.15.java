/*
 * Hosts the back-seat screens and reacts to card-reader events. showFragment turns a screen name
 * into one fragment transaction, which hides every screen and then shows the target, while keeping
 * the card-type and trip-detail screens visible when their static flags say so. The reader
 * callbacks (onDetectionStarted, onDetectionStopped, onConnected) update the shared flags in
 * StaticDeclarations and the status text in BackSeatStatus, and they start or cancel the login,
 * meter-tunnel and battery timers. Several methods read strings through APP_LANGUAGE_CONTEXT. They
 * need changeAppLanguage to have set it first, or they throw inside their own catch blocks.
 */
package ralleren.bsd.backseat.activities;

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

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.alnolix.mpos.sdk.Ingenico;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.ChangeLanguageHelper;
import ralleren.bsd.backseat.classes.IngenicoSdk;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.BluetoothFragment;
import ralleren.bsd.backseat.fragments.CardTypeFragment;
import ralleren.bsd.backseat.fragments.DriverInfoFragment;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.fragments.TripDetailFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.icabbi.Meter_Tunnel_Bluetooth;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements CallbackResponseListener, PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener,
        TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener,
        BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Only the value 1 counts as meter on. Together with homeFragment.isAutoFullScreen, it makes
     * showFragment hide the trip-detail screen.
     */
    public int isMeterON = 0;
    /**
     * Overlay shown during a swipe. onDetectionStopped hides it when a connected reader goes away.
     */
    public RelativeLayout swipeOverlay;
    public HomeFragment homeFragment;
    public DriverInfoFragment driverInfoFragment;
    public CardTypeFragment cardTypeFragment;
    public TripDetailFragment tripdetailFragment;
    public TripPaymentFragment tripPaymentFragment;
    /**
     * showFragment reads its visibility to decide whether the home screen is refreshed in the
     * TripDetail fallback.
     */
    public ImageView fastenSeatBeltImg;
    /**
     * May still be null when changeAppLanguage runs, so that method checks it before relabelling
     * it.
     */
    public Button btnSwipeCancel;
    /**
     * Visible only while the "Bluetooth Screen" name is being shown. Every other name sets it to
     * GONE.
     */
    private FrameLayout bluetoothFragmentFrameLayout;
    /**
     * Must be assigned before showFragment runs. Otherwise beginTransaction throws and the outer
     * catch only logs and toasts.
     */
    private FragmentManager fragmentManager;
    /**
     * A null tunnel or one whose isConnectionAlive is false makes onConnected schedule
     * startMeterTunnel.
     */
    private Meter_Tunnel_Bluetooth meter_tunnel;
    /**
     * showFragment resets this to false on every call.
     */
    private boolean showPaymentView = false;
    /**
     * Each concern has its own Timer. The matching task field keeps the pending task so a newer
     * request can cancel it first.
     */
    private final Timer ingenicoLoginScheduler = new Timer();
    /**
     * Static, so a pending login task is shared by all instances of this activity and is cancelled
     * before a new one is scheduled.
     */
    private static TimerTask ingenicoLoginTimerTask;
    private final Timer bluetoothScheduler = new Timer();
    /**
     * Static like the login task. It holds the pending startMeterTunnel task so a repeated
     * connection replaces it instead of adding a second one.
     */
    private static TimerTask blueToothTimerTask;
    private final Timer ingenicoBatteryTimer = new Timer();
    /**
     * Cancelled, and its timer purged, when a connected reader stops being detected.
     */
    private TimerTask ingenicoBatteryTimerTask;
    /**
     * Reset to zero each time the reader connects.
     */
    private int swiperCounter = 0;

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

    /**
     * Holds an audio-jack connection handler. onDetectionStopped unregisters it from the Ingenico
     * device and sets this field back to null.
     */
    private AudioJackPairingConnectionStatusHandlerImpl mAudiojackPairingDeviceStatusHandler = null;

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

}
