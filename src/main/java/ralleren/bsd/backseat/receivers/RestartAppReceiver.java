/*
 * Relaunches LauncherActivity as the only activity of a new task whenever this broadcast arrives.
 * It forwards the "crash" flag (false when absent) and the "crashReason" text from the incoming
 * intent.
 */
package ralleren.bsd.backseat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ralleren.bsd.backseat.activities.LauncherActivity;

public class RestartAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newIntent = new Intent(context, LauncherActivity.class);
        // The two flags are distinct single bits, so adding them works like OR. NEW_TASK is needed
        // to start an activity from a receiver context.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.putExtra("crash", intent.getBooleanExtra("crash", false)).putExtra("crashReason", intent.getStringExtra("crashReason"));
        context.startActivity(newIntent);
    }
}
