/*
 * Handles device-admin callbacks by showing toasts when admin rights are granted or revoked and by
 * timing lock-task mode. Entering lock-task mode records a timestamp, and exiting compares against
 * it. If lock-task mode ended within 1500 ms of starting and a MainActivity instance exists, the
 * activity is asked to run quitAppTimerCall(1000). Exceptions on exit are written to the log file.
 */
package ralleren.bsd.backseat.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.StaticFunctions;

public class MyAdminReceiver extends DeviceAdminReceiver {

    /**
     * These are static because Android creates a new receiver instance for each broadcast, so
     * instance fields would not carry the entry time over to the exit callback.
     */
    static long enteringTime;
    static long exitingTime;

    @Override
    public void onEnabled(Context context, Intent intent) {
        StaticFunctions.showToast("Device Administrator Activated", Toast.LENGTH_SHORT);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        StaticFunctions.showToast("Device Administrator DeActivated", Toast.LENGTH_SHORT);
    }

    @Override
    public void onLockTaskModeEntering(Context context, Intent intent, String pkg) {
        super.onLockTaskModeEntering(context, intent, pkg);
        enteringTime = System.currentTimeMillis();
    }

    @Override
    public void onLockTaskModeExiting(Context context, Intent intent) {
        try {
            exitingTime = System.currentTimeMillis();
            if (MainActivity.getInstance() != null) {
                // For example, entering at t and exiting at t+900 ms triggers the call. If entry
                // was never seen, enteringTime is 0, the gap is huge, and nothing happens.
                if ((exitingTime - enteringTime) < 1500) {
                    MainActivity.getInstance().quitAppTimerCall(1000);
                }
            }
            super.onLockTaskModeExiting(context, intent);
        } catch (Exception e) {
            String msg = "[Exception in MyAdminReceiver:onLockTaskModeExiting()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MyAdminReceiver", msg + "\n");
        }
    }
}
