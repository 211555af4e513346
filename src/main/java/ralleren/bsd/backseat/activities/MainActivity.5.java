/*
 * Drives the back-seat payment activity's startup, kiosk lock and shutdown. startApp chooses the
 * first screen from the saved vehicle number, the trip data and the trip state, asks the DIM for
 * the trip status, then schedules the lock-mode, kiosk-check and fragment-resume work. That work
 * runs on Timer threads and Handler posts that share static StaticDeclarations flags such as
 * PUT_DEVICE_IN_LOCK_MODE, IS_SWIPER_READY and fragmentInView. appKioskMode and
 * addOrRemoveAppRestrictions use the device policy manager to enter or leave lock-task mode, and
 * killMainActivity cancels the scheduled work, removes the fragments, stops speech and media, and
 * finishes the task.
 */
package ralleren.bsd.backseat.activities;

import android.app.ActivityManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.UserManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.ShellUtils;
import ralleren.bsd.backseat.classes.Utils;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.CardTypeFragment;
import ralleren.bsd.backseat.fragments.DriverInfoFragment;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.fragments.TripDetailFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.receivers.MyAdminReceiver;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Activity that also acts as the listener for the meter, swiper, USB service, speech and
 * card-reader callbacks. Most of its work is wrapped in try/catch blocks that write the exception
 * text to the "MainActivity" log file, and sometimes show it as a toast, so one failing step never
 * crashes the screen.
 */
public class MainActivity extends AppCompatActivity implements
        CallbackResponseListener, PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The task fields are static, so every instance shares them: cancelling them in
     * killMainActivity also stops work that another instance scheduled. The Timer objects below
     * belong to each instance.
     */
    private static TimerTask appStatusUpdateTimerTask;
    private static TimerTask bannerApplicationTimerTask;
    private static TimerTask checkKisokModeTimerTask;
    private static TimerTask fetchGeneralSettingsTimerTask;
    /**
     * Public so that code outside this class can reschedule the swiper retry on
     * retryPClSwiperConnectivityScheduler.
     */
    public static TimerTask retryPClSwiperConnectivityTimerTask;
    private static TimerTask retrySyncTripStatusTimerTask;

    /**
     * Stays null until the service connection supplies it, and syncTripStateWithDIM keeps retrying
     * until it is set.
     */
    public Messenger backseatServiceMessenger = null;

    private Runnable restartRunnable;
    private Runnable resumeFragmentsRunnable;
    private Handler mainActivityHandler;
    private Handler resumeFragmentHandler;
    /**
     * Static reference used by killMainActivity to finish the task, so the instance that gets
     * finished is whichever one this field holds, which may not be the instance the method is
     * called on.
     */
    private static MainActivity mainActivity = null;
    private ActivityManager activityManager;
    private MediaPlayer mediaPlayer = null;
    /**
     * Starts as "NONE". startApp compares it with "DROPPED" to decide whether an unfinished trip
     * still needs the meter screen.
     */
    public String tripState = "NONE";

    public CardTypeFragment cardTypeFragment;
    public DriverInfoFragment driverInfoFragment;
    public HomeFragment homeFragment;
    public TripPaymentFragment tripPaymentFragment;
    public TripDetailFragment tripdetailFragment;

    private TimerTask ingenicoBatteryTimerTask;

    /**
     * When true, the periodic kiosk check stops trying to restore device owner, lock task and
     * launcher status.
     */
    public boolean isManualUnlock = false;
    /**
     * Chooses the payment-view branch in startApp over the meter-on or home branch.
     */
    private boolean showPaymentView = false;


    /**
     * Read and then cleared in onWindowFocusChanged, so one leave hint causes at most one move of
     * the task back to the front.
     */
    private boolean isUserLeaveHintCalled = false;
    /**
     * Gates whether resumeFragment may show the card-type screen again.
     */
    public boolean initialInquiryNeeded = true;
    private FragmentManager fragmentManager;

    private final Timer bannerApplicationTimer = new Timer();
    private final Timer appStatusUpdateTimer = new Timer();
    private final Timer fetchGeneralSettingsTimer = new Timer();
    public Timer retryPClSwiperConnectivityScheduler = new Timer();
    private final Timer retrySyncTripStatusScheduler = new Timer();
    private final Timer checkKisokModeScheduler = new Timer();
    private final Timer ingenicoBatteryTimer = new Timer();

    /**
     * Tears down in a fixed order: pending UI callbacks, then timer tasks, fragments, speech and
     * media, and last the task itself. Each timer is purged after its task is cancelled, so the
     * cancelled entry leaves the timer's queue while the Timer stays usable.
     */
    public void killMainActivity() {

        try {

            if (resumeFragmentHandler != null && resumeFragmentsRunnable != null) {

                resumeFragmentHandler.removeCallbacks(resumeFragmentsRunnable);
            }
            if (ingenicoBatteryTimerTask != null) {
                ingenicoBatteryTimerTask.cancel();
                ingenicoBatteryTimer.purge();
            }
            if (bannerApplicationTimerTask != null) {
                bannerApplicationTimerTask.cancel();
                bannerApplicationTimer.purge();
            }
            if (checkKisokModeTimerTask != null) {
                checkKisokModeTimerTask.cancel();
                checkKisokModeScheduler.purge();
            }
            if (fetchGeneralSettingsTimerTask != null) {
                fetchGeneralSettingsTimerTask.cancel();
                fetchGeneralSettingsTimer.purge();
            }
            if (retryPClSwiperConnectivityTimerTask != null) {
                retryPClSwiperConnectivityTimerTask.cancel();
                retryPClSwiperConnectivityScheduler.purge();
            }

            if (appStatusUpdateTimerTask != null) {
                appStatusUpdateTimerTask.cancel();
                appStatusUpdateTimer.purge();
            }
            // Removes all five fragments in one transaction. commitNow applies it at once, before
            // finishAndRemoveTask runs. The references are nulled only if that commit succeeds.
            if (fragmentManager != null) {
                try {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (homeFragment != null) {
                        fragmentTransaction.remove(homeFragment);
                    }
                    if (cardTypeFragment != null) {
                        fragmentTransaction.remove(cardTypeFragment);
                    }
                    if (tripdetailFragment != null) {
                        fragmentTransaction.remove(tripdetailFragment);
                    }
                    if (tripPaymentFragment != null) {
                        fragmentTransaction.remove(tripPaymentFragment);
                    }
                    if (driverInfoFragment != null) {
                        fragmentTransaction.remove(driverInfoFragment);
                    }


                    fragmentTransaction.commitNow();
                    homeFragment = null;
                    driverInfoFragment = null;
                    cardTypeFragment = null;
                    tripdetailFragment = null;
                    tripPaymentFragment = null;


                } catch (Exception e) {
                    String msg = "[Exception in MainActivity:killMainActivity:fragments] \n" +
                            "[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
                    StaticFunctions.WriteinLogFile("LauncherActivity", "LauncherActivity:killMainActivity:fragments" + msg);

                }
            }
            // The pending speech runnable is removed before the engine is shut down, so it cannot
            // run against a stopped engine.
            if (StaticFunctions.textToSpeechHandler != null && StaticFunctions.textToSpeechRunnable != null) {
                StaticFunctions.textToSpeechHandler.removeCallbacks(StaticFunctions.textToSpeechRunnable);
            }
            if (StaticDeclarations.textToSpeech != null) {
                StaticDeclarations.textToSpeech.stop();
                StaticDeclarations.textToSpeech.shutdown();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Cleared even when the engine was already null, so later code sees that no speech
            // engine exists.
            StaticDeclarations.textToSpeech = null;
            StaticFunctions.WriteinLogFile("MainActivity", "Killing duplicate activity\n");
            StaticFunctions.WriteinLogFile("LauncherActivity", "LauncherActivity:killMainActivity");
            // Finishes the statically held instance and removes its task from recents.
            mainActivity.finishAndRemoveTask();
        } catch (Exception e) {
            String msg = "[Exception in MainActivity:killMainActivity] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("LauncherActivity", "LauncherActivity:killMainActivity" + msg);
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
        }
    }


    /**
     * Shows a toast if the app is already device owner. Otherwise it runs a dpm set-device-owner
     * shell command naming MyAdminReceiver as the admin component. Any failure is only logged.
     */
    private void makeDeviceOwner() {
        try {
            if (StaticDeclarations.devicePolicyManager.isDeviceOwnerApp("ralleren.backseat.orange")) {
                StaticFunctions.showToast("Now You are Device owner", 0);
            } else {
                ShellUtils.execCommand(new String[]{"dpm set-device-owner ralleren.backseat.orange/" + MyAdminReceiver.class.getName()}, true);
            }
        } catch (Exception e) {

            String msg = "[Exception in MainActivity:makeDeviceOwner] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
        }
    }

    private void startApp() {
        try {

            if (AppSharedPreferences.getVehicleNo(MainActivity.this).isEmpty()) {
                vehicleInputDialog();
            } else if (!StaticDeclarations.fragmentInView.equalsIgnoreCase("Bluetooth Screen")) {
                // Skipped while "Bluetooth Screen" is in view, so pairing is not interrupted by a
                // handshake or a screen change.
                handShake();
                if (showPaymentView) {
                    handleTimeOFF();
                    // Reaches tripdetailFragment directly, so that fragment must already exist
                    // before startApp runs.
                    tripdetailFragment.updateTripDetail();
                } else {
                    if (StaticDeclarations.tripData != null && (!tripState.equalsIgnoreCase("DROPPED") || !StaticDeclarations.tripData.getTripPayStatus().equals("2"))) {
                        handleMeterON();
                        tripdetailFragment.updateTripDetail();

                    } else {
                        showFragment(HomeFragment.TAG);
                    }
                }

                syncTripStateWithDIM();


            }

            // These two run on every path, including the vehicle-number dialog path, so lock mode
            // and fragment resume are always scheduled.
            enableLockModeAfterRestart();
            resumeFragment();
        } catch (Exception e) {
            String msg = "[Exception in MainActivity:startApp:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, 1);
        }

    }

    /**
     * If mainActivityHandler is null, the post throws. The exception is caught and shown, and the
     * kiosk check and connectivity calls below are then skipped.
     */
    private void enableLockModeAfterRestart() {
        try {
            // After 40 seconds, lock the screen once the swiper is ready (USB meter only)
            restartRunnable = () -> {
                if (StaticDeclarations.bUSBMeter) {
                    // Copies the swiper-ready flag at the moment the timer fires, so lock mode is
                    // turned on only if the swiper became ready within those 40 seconds.
                    StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE = StaticDeclarations.IS_SWIPER_READY;
                    StaticFunctions.WriteinLogFile("PIMLockStatus", "Screen Locked when start app Timer Elapsed\n");
                }

                StaticFunctions.showToast("enableLockModeAfterRestart", 0);
                // Removes any other pending copy of this runnable, so a fresh post made by a later
                // restart is dropped.
                mainActivityHandler.removeCallbacks(restartRunnable);
            };

            mainActivityHandler.postDelayed(restartRunnable, 40000);
            checkLockTaskMode();
            ingenicoConnectivity();
        } catch (Exception e) {

            String msg = "[Exception in MainActivity:enableLockModeAfterRestart:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, 1);
        }
    }


    /**
     * After a 5-second delay, shows the fragment again that fragmentInView still names. Any other
     * value of fragmentInView, including the trip-detail screen, leaves the UI as it is.
     */
    private void resumeFragment() {
        resumeFragmentsRunnable = () -> {
            try {
                if (StaticDeclarations.fragmentInView.equalsIgnoreCase(HomeFragment.TAG)) {
                    showFragment(HomeFragment.TAG);
                } else if (initialInquiryNeeded && StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG)) {
                    showFragment(CardTypeFragment.TAG);
                } else if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                    showFragment(TripPaymentFragment.TAG);
                } else if (StaticDeclarations.fragmentInView.equalsIgnoreCase(DriverInfoFragment.TAG)) {
                    showFragment(DriverInfoFragment.TAG);
                }
            } catch (Exception e) {
                String msg = "[Exception in MainActivity:resumeFragment:] \n" +
                        "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
                StaticFunctions.showToast(msg, 1);
            }

        };

        resumeFragmentHandler.postDelayed(resumeFragmentsRunnable, 5000);
    }

    /**
     * Runs only when saved trip data exists. If the DIM address or the service messenger is not
     * ready yet, it schedules itself again 1.5 seconds later, and keeps doing so until both are
     * present.
     */
    private void syncTripStateWithDIM() {
        try {
            if (AppSharedPreferences.retrieveTripData(MainActivity.this, "MainActivity OnCreate: " + StaticDeclarations.fragmentInView) != null) {

                if (AppConstants.ITC_DIM_ADDRESS != null && backseatServiceMessenger != null) {
                    // Ask the DIM for the current trip status (message type 3017)
                    JSONObject msgObj = new JSONObject();
                    msgObj.put("MessageType", 3017);
                    Message message = Message.obtain();
                    // The same type is placed in both what and the JSON payload, so the service
                    // can route on either.
                    message.what = 3017;
                    message.obj = msgObj.toString();
                    backseatServiceMessenger.send(message);
                } else {
                    // Cancels any pending retry first, so at most one retry is ever queued.
                    if (retrySyncTripStatusTimerTask != null) {
                        retrySyncTripStatusTimerTask.cancel();
                        retrySyncTripStatusTimerTask = null;
                        retrySyncTripStatusScheduler.purge();
                    }
                    retrySyncTripStatusTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread, not the main thread.
                            syncTripStateWithDIM();
                        }
                    };
                    retrySyncTripStatusScheduler.schedule(retrySyncTripStatusTimerTask, 1500);
                }

            }
        } catch (Exception e) {
            String msg = "[Exception in MainActivity:syncTripStateWithDIM] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
        }
    }

    /**
     * Hides the system bar when no USB meter is used, when tunnel Bluetooth info is saved, or when
     * the lock flag is set. On API 23 and above, disableBar is called only if the overlay
     * permission has been granted. Below 23, it is always called.
     */
    public void fullLockMode() {

        try {
            if (!StaticDeclarations.bUSBMeter || !AppSharedPreferences.getTunnelBluetoothInfo(this).isEmpty() || StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE) {
                StaticFunctions.hideSystemBar(StaticDeclarations.GLOBAL_CONTEXT);
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.canDrawOverlays(StaticDeclarations.GLOBAL_CONTEXT)) {
                        //Devices supporting M and above with overlay permission granted
                        disableBar(48);

                    }
                } else {
                    //Devices supporting L and below
                    disableBar(48);
                }
            }

        } catch (Exception e) {
            String msg = "[Exception in MainActivity:fullLockMode:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, 1);

        }
    }

    /**
     * Adds or clears the same four user restrictions, depending on remove. An exception for one
     * restriction skips the rest, and the method only logs it.
     */
    private void addOrRemoveAppRestrictions(boolean remove) {
        try {

            String[] userResMessage = {
                    UserManager.DISALLOW_SAFE_BOOT,
                    UserManager.DISALLOW_FACTORY_RESET, UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA,
                    UserManager.DISALLOW_ADD_USER};


            for (String Usermessage : userResMessage) {
                if (remove) {
                    StaticDeclarations.devicePolicyManager.clearUserRestriction(
                            StaticDeclarations.componentName, Usermessage);
                } else {
                    StaticDeclarations.devicePolicyManager.addUserRestriction(
                            StaticDeclarations.componentName, Usermessage);
                }
            }

        } catch (Exception e) {

            String msg = "[Exception in MainActivity:addOrRemoveAppRestrictions:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
        }
    }


    /**
     * Acts only when the admin component is active and the app is device owner; otherwise it shows
     * a toast and does nothing else. The lock-task allow-list is reset on every call, before
     * either starting or stopping kiosk mode.
     */
    public void appKioskMode(boolean startKiosk) {

        try {
            if (StaticDeclarations.devicePolicyManager.isAdminActive(StaticDeclarations.componentName)) {
                if (StaticDeclarations.devicePolicyManager.isDeviceOwnerApp("ralleren.backseat.orange")) {


                    // Clearing this flag lets the periodic check in checkLockTaskMode call
                    // makeDeviceOwner again.
                    StaticDeclarations.isAccountRemovalRequired = false;


                    // Only these two packages may run in lock-task mode, which keeps the system UI
                    // usable while the app is pinned.
                    String[] packages = {"ralleren.backseat.orange", "com.android.systemui"};
                    StaticDeclarations.devicePolicyManager.setLockTaskPackages(StaticDeclarations.componentName, packages);

                    if (startKiosk) {

                        if (StaticDeclarations.devicePolicyManager.isLockTaskPermitted("ralleren.backseat.orange")) {

                            // STARTED already covers RESUMED, so the effective rule is that lock
                            // task is attempted only while the activity is at least started.
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) ||
                                    getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                try {
                                    // If startLockTask throws, the restrictions below are not
                                    // added. The failure goes only to logcat, and the next
                                    // periodic check tries again.
                                    startLockTask();
                                    addOrRemoveAppRestrictions(false);

                                } catch (Exception e) {

                                    e.printStackTrace();
                                    Log.d("SVC0", "Was not in foreground yet, try again..");
                                }
                            }

                        } else {
                            StaticFunctions.showToast("Kiosk not permitted", 1);
                        }
                    } else {
                        try {
                            stopLockTask();
                            // Stops being the home launcher. For devices that are not company
                            // property, it also lifts the restrictions and gives up admin and
                            // owner rights.
                            makePIMHomeLauncher(false);
                            if (!StaticDeclarations.isCompanyProperty) {
                                addOrRemoveAppRestrictions(true);
                                StaticDeclarations.devicePolicyManager.removeActiveAdmin(StaticDeclarations.componentName);
                                StaticDeclarations.devicePolicyManager.clearDeviceOwnerApp("ralleren.backseat.orange");
                            }
                        } catch (SecurityException e) {
                            // On a SecurityException, lock task is briefly entered and then left
                            // again, so the activity ends outside lock-task mode.
                            startLockTask();
                            stopLockTask();

                        } catch (Exception e) {
                            String msg = "[Exception in MainActivity:appKioskMode:stop and remove owner rights] \n" +
                                    "[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
                        }
                    }
                } else {
                    StaticFunctions.showToast("You are not device owner", 1);
                }
            } else {
                StaticFunctions.showToast("No, Active Admin", 1);
            }
        } catch (Exception e) {

            String msg = "[Exception in MainActivity:appKioskMode:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
        }
    }


    /**
     * Replaces any earlier kiosk check, then runs the check on the scheduler thread 7 seconds from
     * now and every 10 seconds after that. It does nothing unless the device is company property,
     * is rooted and the swiper is ready.
     */
    private void checkLockTaskMode() {
        if (checkKisokModeTimerTask != null) {
            checkKisokModeTimerTask.cancel();
            checkKisokModeScheduler.purge();
        }
        checkKisokModeTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (StaticDeclarations.isCompanyProperty && Utils.isDeviceRooted() && StaticDeclarations.IS_SWIPER_READY) {
                        boolean isKioskEnabled = StaticDeclarations.devicePolicyManager.isAdminActive(StaticDeclarations.componentName);
                        boolean isAppAdmin = false;
                        if (isKioskEnabled) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // API 23 and above report a lock-task state, and only
                                // LOCK_TASK_MODE_LOCKED counts as locked. Older levels use the
                                // boolean isInLockTaskMode.
                                if (activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_LOCKED) {
                                    isAppAdmin = true;
                                }
                            } else {
                                isAppAdmin = activityManager.isInLockTaskMode();
                            }
                            // Each repair step below is skipped while isManualUnlock is set, so an
                            // operator's manual unlock is not undone by the next check.
                            if (!isManualUnlock && !StaticDeclarations.devicePolicyManager.isDeviceOwnerApp("ralleren.backseat.orange") && !StaticDeclarations.isAccountRemovalRequired) {
                                makeDeviceOwner();
                            }
                            if (!isManualUnlock && !isAppAdmin) {
                                appKioskMode(true);
                            }
                            if (!isManualUnlock && !StaticFunctions.checkLauncherApp(MainActivity.this).contains("ralleren.backseat.orange")) {
                                makePIMHomeLauncher(true);
                            }

                        } else {
                            // When the admin component is not active, the check only runs a dpm
                            // set-active-admin command. The kiosk steps then wait for a later
                            // check that finds the admin active.
                            ShellUtils.execCommand(new String[]{"dpm set-active-admin ralleren.backseat.orange/" + MyAdminReceiver.class.getName()}, true);

                        }

                    }
                } catch (Exception e) {
                    String msg = "[Exception in MainActivity:checkLockTaskMode:] \n" +
                            "[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
                }
            }

        };
        checkKisokModeScheduler.scheduleAtFixedRate(checkKisokModeTimerTask, 7000, 10000);
    }

    /**
     * Hides the system bar and, in lock mode, brings the task back to front after a user leave hint.
     *
     * @param hasFocus whether the window now has focus.
     **/
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            super.onWindowFocusChanged(hasFocus);
            StaticFunctions.hideSystemBar(this);
            // Lock handling is skipped while the status message starts with the downloading-file
            // text, so a download is not interrupted by pulling the task to the front.
            if (StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE &&
                    !BackSeatStatus.statusMsg.startsWith(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.downloadingFile))) {
                if (activityManager != null && isUserLeaveHintCalled) {
                    activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                }
                // Cleared even when activityManager is null or the task was not moved, so a stale
                // leave hint never triggers a later move.
                isUserLeaveHintCalled = false;

                Log.d("LockMode", "onWindowFocusChanged");
            }

        } catch (Exception e) {
            String msg = "[Exception in MainActivity:onWindowFocusChanged:] \n" +
                    "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", msg + "\n");
            StaticFunctions.showToast(msg, 1);
        }

    }


}
