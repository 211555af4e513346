/*
 * Handles any uncaught exception by saving the current trip data, appending the exception text and
 * stack trace to a log file, asking AlarmManager to broadcast to RestartAppReceiver one second
 * later, and then ending the process. The Activity given to the constructor is finished along with
 * its task's other activities before System.exit. If any step throws, the fallback writes a
 * shorter report and kills the process, so the process ends on both paths.
 */
package ralleren.bsd.backseat.classes;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ralleren.bsd.backseat.Backseat;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.receivers.RestartAppReceiver;

import java.util.Arrays;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;


    public MyExceptionHandler(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable e) {
        try {
            // Trip data is saved before anything else so it is stored even if a later step throws.
            // The tag string includes StaticDeclarations.fragmentInView.
            AppSharedPreferences.saveTripData(Backseat.getContext(), StaticDeclarations.tripData, "MyExceptionHandler:uncaughtException: " + StaticDeclarations.fragmentInView);
            String errorReport = "\n" + e.toString();
            // The stack trace is flattened into one bracketed string so the whole report is
            // appended in a single log write.
            final String stacktrace = Arrays.toString(e.getStackTrace());
            errorReport += "\n" + stacktrace + "\n\n\n";
            StaticFunctions.WriteinLogFile("UncaughtExceptions", errorReport);
            // Schedule an app restart one second after the process exits
            AlarmManager mgr = (AlarmManager) ralleren.bsd.backseat.Backseat.getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(ralleren.bsd.backseat.Backseat.getInstance().getBaseContext(), RestartAppReceiver.class);
            intent.putExtra("crash", true).putExtra("crashReason", e.toString());
            // FLAG_ONE_SHOT lets the PendingIntent be used once. The extras carry a crash flag and
            // the exception text to the receiver.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ralleren.bsd.backseat.Backseat.getInstance().getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            activity.finishAffinity();
            System.exit(0);
        } catch (final Exception exc) {
            // Reached if saving, logging or scheduling throws, so a restart alarm may not have
            // been set.
            Log.d("Backseat", "[Exception in MyExceptionHandler:uncaughtException] \n[" + exc.toString() + "]");
            StaticFunctions.WriteinLogFile("UncaughtExceptions", "\n" + e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()) + "\n\n\n");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
