/*
 * A singleton holds the front screen and a loading dialog built lazily for it, beside a static
 * list of screens. Changing the front screen drops the cached dialog, so the next getLoadingDialog
 * builds one bound to the new screen.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the bicycle screens and the one in front, whose loading prompt RfidStatusDialog shows.
 */
public class ActivityManager2 {
    private static final ActivityManager2 instance = new ActivityManager2();
    /**
     * Static and shared by all callers; entries leave only through the pruning in addActivity.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;
    private Dialog loadingDialog;

    public static ActivityManager2 getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        // Walks backward so removing index i does not shift entries still to be visited.
        // Duplicates are not checked, so adding the same screen twice keeps two entries.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a.isFinishing() || a.isDestroyed()) {
                activities.remove(i);
            }
        }
        activities.add(activity);
    }

    public void setCurrentActivity(Activity activity) {
        if (currentActivity != activity) {
            // Only the reference is dropped; a dialog already showing is left as it is.
            loadingDialog = null;
        }
        currentActivity = activity;
    }

    public static Dialog getLoadingDialog() {
        // Built on first use from currentActivity, so setCurrentActivity must run first.
        if (instance.loadingDialog == null) {
            instance.loadingDialog = new TipDialog(instance.currentActivity, TipDialog.PROGRESS_TYPE).setMessage("加载中...");
        }
        return instance.loadingDialog;
    }
}
