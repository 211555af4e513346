/*
 * Reacts to boot, shutdown and charger connect or disconnect broadcasts. Charging state is kept as
 * "1" or "0" in BackSeatStatus.pimBatteryCharging, and a restart reason is kept in shared
 * preferences. On boot, a power-on alert is sent through MainActivity, retrying on a Timer until
 * GLOBAL_CONTEXT exists, and then the reason is cleared. Disconnecting power starts a handler loop
 * that locks the screen on its first unplugged tick and powers the device off on later ones;
 * connecting power removes the pending tick. Static StaticDeclarations fields link these steps
 * across receiver instances.
 */
package ralleren.bsd.backseat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import ralleren.bsd.backseat.Backseat;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;

import java.util.Timer;
import java.util.TimerTask;

import static ralleren.bsd.backseat.common.StaticDeclarations.GLOBAL_CONTEXT;
import static ralleren.bsd.backseat.common.StaticDeclarations.SDPIMSleepTimer;
import static ralleren.bsd.backseat.common.StaticDeclarations.componentName;
import static ralleren.bsd.backseat.common.StaticDeclarations.devicePolicyManager;
import static ralleren.bsd.backseat.common.StaticDeclarations.fragmentInView;
import static ralleren.bsd.backseat.common.StaticDeclarations.powerOFFHandler;
import static ralleren.bsd.backseat.common.StaticDeclarations.powerOFFRunnable;
import static ralleren.bsd.backseat.common.StaticDeclarations.tripData;

public class SystemsBroadcastReceiver extends BroadcastReceiver {

    /**
     * A single Timer thread is shared by all receiver instances for the boot retries.
     */
    private static final Timer backOfficeScheduler = new Timer();
    /**
     * Holds the pending retry so that scheduling a new one can cancel the old one first.
     */
    private TimerTask backOfficeTimerTask;
    /**
     * Counts consecutive unplugged ticks: 1 means lock the screen, 2 or more means power off.
     */
    private int counter = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // A null action makes the string switch throw a NullPointerException, which the outer
            // catch logs.
            switch (intent.getAction()) {

                case Intent.ACTION_BOOT_COMPLETED:
                // The quick-boot power-on action is treated exactly like a full boot.
                case "android.intent.action.QUICKBOOT_POWERON":
                    try {
                        backOfficeRequest(context);
                        StaticDeclarations.DEVICE_BOOTED = true;
                        StaticFunctions.WriteinLogFile("PIM Status", "Boot Completed\n");
                        Log.d(getClass().toString(), "BOOT COMPLETE RECEIVED IN BACKSEAT");
                    } catch (Exception e) {
                        String msg = "[Exception in SystemsBroadcastReceiver:ACTION_BOOT_COMPLETED] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", msg + "\n");
                    }
                    break;
                case Intent.ACTION_SHUTDOWN:
                    try {
                        // The same two data-usage values are also zeroed on the timer power-off
                        // path.
                        AppSharedPreferences.setLastReceivedDataUsage(context, 0);
                        AppSharedPreferences.setLastSentDataUsage(context, 0);

                        // A reason already set to "ShutDownTimer" or "Back-Office" is kept.
                        // Otherwise the shutdown is labelled as a power-button one, but only while
                        // pimBatteryCharging is "1".
                        if ((!AppSharedPreferences.getRestartDeviceReason(context).equals("ShutDownTimer")) && (AppSharedPreferences.getRestartDeviceReason(context).equals("Back-Office") == false)) {
                            if (BackSeatStatus.pimBatteryCharging.equalsIgnoreCase(String.valueOf(1))) {
                                StaticFunctions.WriteinLogFile("PIM Status", "Shutting down by Power-Button\n");
                                // The stored text begins with "Device Powered OFF", which
                                // backOfficeRequest matches with contains on the next boot.
                                AppSharedPreferences.setRestartDeviceReason(context, "Device Powered OFF (" + StaticFunctions.getTimeinHour() + ")");
                            }
                        }
                    } catch (Exception e) {
                        String msg = "[Exception in SystemsBroadcastReceiver:ACTION_SHUTDOWN] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", msg + "\n");
                    }
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    try {
                        BackSeatStatus.pimBatteryCharging = String.valueOf(1);
                        StaticFunctions.WriteinLogFile("PIM Status", "Power Connected\n");
                        if (GLOBAL_CONTEXT != null) {
                            // Sets the window flag that dismisses the keyguard while this activity
                            // is shown.
                            GLOBAL_CONTEXT.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                        }
                        StaticFunctions.showToast("Power connected", Toast.LENGTH_LONG);

                        // Only the runnable stored in powerOFFRunnable is removed, which stops the
                        // sleep and power-off loop.
                        if (powerOFFHandler != null && powerOFFRunnable != null)
                            powerOFFHandler.removeCallbacks(powerOFFRunnable);
                    } catch (Exception e) {
                        String msg = "[Exception in SystemsBroadcastReceiver:ACTION_POWER_CONNECTED] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", msg + "\n");
                    }
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    try {
                        BackSeatStatus.pimBatteryCharging = String.valueOf(0);
                        StaticFunctions.WriteinLogFile("PIM Status", "Power Disconnected\n");
                        StaticFunctions.showToast("Power Disconnected", Toast.LENGTH_LONG);
                        // The first tick runs SDPIMSleepTimer ms after the charger is unplugged.
                        devicePowerOFFTimer();
                    } catch (Exception e) {
                        String msg = "[Exception in SystemsBroadcastReceiver:ACTION_POWER_DISCONNECTED] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", msg + "\n");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            String msg = "[Exception in SystemsBroadcastReceiver] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", msg + "\n");
        }
    }

    // Reports the power-on reason to the back office, retrying every 3 seconds until the main activity exists
    private void backOfficeRequest(final Context context) {
        try {
            if (GLOBAL_CONTEXT != null) {
                // Three alert texts are possible: an exact trimmed "Back-Office" reason, any
                // reason containing "Device Powered OFF", or a plain power-on message.
                if (AppSharedPreferences.getRestartDeviceReason(context).trim().equals("Back-Office")) {
                    ((MainActivity) GLOBAL_CONTEXT).sendBackOfficeAlert("Device restarted by " + AppSharedPreferences.getRestartDeviceReason(context) + " at " + StaticFunctions.getTimeinHour());
                } else if (AppSharedPreferences.getRestartDeviceReason(context).trim().contains("Device Powered OFF")) {
                    ((MainActivity) GLOBAL_CONTEXT).sendBackOfficeAlert(AppSharedPreferences.getRestartDeviceReason(context) + " and Powered ON (" + StaticFunctions.getTimeinHour() + ") by Power-Button");
                } else {
                    ((MainActivity) GLOBAL_CONTEXT).sendBackOfficeAlert("Device Powered ON at " + StaticFunctions.getTimeinHour());
                }
                // Clearing the reason means the next boot without a new reason reports a plain
                // power-on, and the shutdown check sees an empty reason.
                AppSharedPreferences.setRestartDeviceReason(context, "");
            } else {
                // Cancelling the old task and then purging removes it from the timer queue, so
                // each instance keeps at most one retry pending.
                if (backOfficeTimerTask != null) {
                    backOfficeTimerTask.cancel();
                    backOfficeScheduler.purge();
                }
                backOfficeTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer thread and repeats every 3000 ms until
                        // GLOBAL_CONTEXT is set, so the alert may be sent from that thread.
                        backOfficeRequest(context);
                    }
                };
                // This is a one-shot schedule; the repetition comes from the task calling
                // backOfficeRequest again.
                backOfficeScheduler.schedule(backOfficeTimerTask, 3000);
            }
        } catch (Exception e) {
            String msg = "[Exception in SystemsBroadcastReceiver:backOfficeRequest] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", msg + "\n");
        }
    }

    /**
     * With T = SDPIMSleepTimer and the charger unplugged at t0, the screen locks at t0+T and
     * power-off starts at t0+2T. A tick that finds the device charging resets the counter and
     * keeps polling.
     */
    public void devicePowerOFFTimer() {
        try {
            if (powerOFFHandler == null)
                powerOFFHandler = new Handler();
            // Resetting the counter makes every fresh disconnect start at the lock step.
            counter = 0;
            powerOFFRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Charging state is re-read on each tick, so a "1" set by any path resets
                        // the sequence.
                        if (BackSeatStatus.pimBatteryCharging.equalsIgnoreCase(String.valueOf(0))) {
                            if (devicePolicyManager != null && componentName != null) {
                                counter++;
                                if (counter == 1) {
                                    // lockNow requires active admin rights. Without them, the
                                    // device only announces and logs this, but the counter still
                                    // advances, so the next tick takes the power-off path.
                                    if (devicePolicyManager.isAdminActive(componentName) && GLOBAL_CONTEXT != null) {
                                        StaticFunctions.normalTextToSpeech("Device went to sleep mode");
                                        StaticFunctions.WriteinLogFile("PIM Status", "Device went to sleep mode\n");
                                        AppSharedPreferences.saveTripData(Backseat.getContext(), tripData, "SystemsBroadcastReceiver:devicePowerOFFTimer Sleep Call: " + fragmentInView);

                                        devicePolicyManager.lockNow();
                                    } else {
                                        StaticFunctions.normalTextToSpeech("Device is not active admin");
                                        StaticFunctions.WriteinLogFile("PIM Status", "Device is not active admin\n");
                                    }
                                } else if (counter >= 2) {
                                    try {
                                        AppSharedPreferences.setLastReceivedDataUsage(GLOBAL_CONTEXT, 0);
                                        AppSharedPreferences.setLastSentDataUsage(GLOBAL_CONTEXT, 0);

                                        StaticFunctions.WriteinLogFile("PIM Status", "Shutting down on Timer Based\n");
                                        // Storing "ShutDownTimer" makes the ACTION_SHUTDOWN branch
                                        // keep this reason instead of overwriting it.
                                        AppSharedPreferences.setRestartDeviceReason(Backseat.getContext(), "ShutDownTimer");
                                        AppSharedPreferences.saveTripData(Backseat.getContext(), tripData, "SystemsBroadcastReceiver:devicePowerOFFTimer Reboot Call: " + fragmentInView);
                                        // exec and waitFor run on their own thread, so the
                                        // handler's thread is not blocked while the command runs.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // "reboot -p" powers the device off, and it runs
                                                    // through su, so it needs root.
                                                    Process proc = Runtime.getRuntime().exec(new String[]{"su", "-c", "reboot -p"});
                                                    proc.waitFor();

                                                    // The counter is reset only if the command returns
                                                    // normally, and this happens on a different thread
                                                    // from the handler ticks.
                                                    counter = 0;
                                                } catch (Exception e) {
                                                    String msg = "[Exception in SystemsBroadcastReceiver:devicePowerOFFTimer Rebooting] \n[" + e.toString() + "]";
                                                    StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", msg + "\n");
                                                }
                                            }
                                        }).start();
                                    } catch (Exception e) {
                                        String msg = "[Exception in SystemsBroadcastReceiver:devicePowerOFFTimer:shutdown] \n[" + e.toString() + "]";
                                        StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", msg + "\n");
                                    }
                                }
                            } else {
                                StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", "Policy Manager or componentName is null\n");
                            }
                        } else {
                            counter = 0;
                            StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", "Battery Charging..\n");
                        }
                        // The tick reposts itself in every branch, so the loop runs until
                        // removeCallbacks. An exception earlier in the tick skips this line and
                        // ends the loop.
                        powerOFFHandler.postDelayed(powerOFFRunnable, SDPIMSleepTimer);
                    } catch (Exception e) {
                        String msg = "[Exception in SystemsBroadcastReceiver:devicePowerOFFTimer] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", msg + "\n");
                    }
                }
            };
            powerOFFHandler.postDelayed(powerOFFRunnable, SDPIMSleepTimer);
        } catch (Exception e) {
            String msg = "[Exception in SystemsBroadcastReceiver:devicePowerOFFTimer] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("SystemsBroadcastReceiver", msg + "\n");
        }
    }
}
