package unnamed;

import android.app.Activity;
import android.os.Build;

/**
 * Tints the status bar: a(true) switches the tint on, a(colorRes) sets its colour.
 */
public class SystemBarTintManager {
    private final Activity activity;
    private boolean enabled;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(int colorRes) {
        if (enabled && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
