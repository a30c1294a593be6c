/*
 * Makes an Activity's status bar translucent on KitKat and later, then tints it with a colour
 * resource through SystemBarTintManager. setTranslucentFlag sets or clears FLAG_TRANSLUCENT_STATUS
 * on the window's layout parameters.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.aip.fp.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarHelper {

    public void applyStatusBar(Activity activity) {

        // FLAG_TRANSLUCENT_STATUS exists from API 19; earlier versions skip it but still create
        // the tint manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(activity, true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.text_red);

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentFlag(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Writing the params back is what makes the window apply the changed flags.
        win.setAttributes(winParams);
    }
}
