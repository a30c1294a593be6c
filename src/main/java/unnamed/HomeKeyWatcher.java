/*
 * Reports HOME key presses by listening for ACTION_CLOSE_SYSTEM_DIALOGS between startWatch and
 * stopWatch, and turns the broadcast's "reason" extra into listener calls. The two calls must pair
 * up, because unregisterReceiver throws IllegalArgumentException for a receiver that is not
 * registered, for example after stopWatch without startWatch or a second stopWatch.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports presses of the HOME key (and its long press, the recent-apps key) seen through the
 * system-dialogs broadcast.
 */
public class HomeKeyWatcher {

    public interface HomePressListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;
    private HomePressListener listener;
    /**
     * A single final instance, so stopWatch unregisters the same receiver that startWatch
     * registered.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // The listener is read on each broadcast, so it can be set or cleared at any time;
            // broadcasts with no reason are ignored.
            if (listener == null || reason == null) {
                return;
            }
            // "homekey" is a short press and "recentapps" is the long press; any other reason is
            // ignored.
            if (reason.equals("homekey")) {
                listener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                listener.onHomeLongPressed();
            }
        }
    };

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(HomePressListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }
}
