/*
 * Process-wide singleton that registers BroadcastReceivers on one Context and records them in a
 * static list, so they can later be unregistered one at a time or all together. init must be
 * called before any instance method, and only the Context from the first call is kept. Whether a
 * receiver counts as registered is decided by the list alone, so only receivers registered through
 * this class are known.
 */
package ralleren.bsd.backseat.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class ReceiverManager {

    private Context context;
    private static ReceiverManager ref;
    private static List<BroadcastReceiver> receivers = new ArrayList<>() ;

    private ReceiverManager(Context context) {
        this.context = context;
    }

    public static synchronized ReceiverManager init(Context context) {
        try {
            if (ref == null) {
                ref = new ReceiverManager(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ref;

    }

    /**
     * Removing then re-adding keeps at most one list entry per receiver, but the receiver is still
     * passed to context.registerReceiver on every call.
     */
    public Intent registerReceiver(BroadcastReceiver receiver,
                                   IntentFilter filter) {

        if(isReceiverRegistered(receiver))
            receivers.remove(receiver) ;

        receivers.add(receiver) ;
        return context.registerReceiver(receiver, filter);
    }

    public static boolean isReceiverRegistered(BroadcastReceiver receiver) {
        return receivers.contains(receiver);
    }

    /**
     * Receivers not in the list are skipped, so a second call for the same receiver does nothing.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            if (isReceiverRegistered(receiver)) {
                receivers.remove(receiver);
                context.unregisterReceiver(receiver);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void unregisterAllReceivers() {
        try {
            // Walking from the end means removing the current entry never shifts one not yet
            // visited. With three receivers, indices 2, 1 and 0 are each handled once.
            for (int i = receivers.size() - 1 ; i >= 0 ; i--) {
                BroadcastReceiver receiver = receivers.get(i);
                if (isReceiverRegistered(receiver)) {
                    receivers.remove(receiver) ;
                    context.unregisterReceiver(receiver);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
