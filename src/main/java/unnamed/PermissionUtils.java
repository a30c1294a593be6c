package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the base screens: asks only for what is not yet granted (request
 * code 1) and reports the answer to the callback, as BaseOtherActivity does.
 */
public class PermissionUtils {
    /**
     * The activity's permission result must come back with this code before it is handed to
     * dispatch.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Keeps the order of permissions. An empty result means nothing has to be asked.
     */
    public static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }

    /**
     * Denied permissions go to onDenied, and those the system will no longer ask for to
     * onDeniedForever; the granted rest goes to onGranted(List).
     */
    public static void dispatch(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        // Android returns empty results when the request was interrupted. Nothing is reported
        // then.
        if (callback == null || grantResults.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> forever = new ArrayList<>();
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // A denial without a rationale to show means the system will not ask again, so the
                // permission goes to both lists.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    forever.add(permissions[i]);
                }
            }
        }
        // All granted reaches only onAllGranted. onGranted(List) is called only when some were
        // denied.
        if (denied.isEmpty()) {
            callback.onAllGranted();
            return;
        }
        // The order is onDenied, then onDeniedForever, then onGranted for the rest.
        callback.onDenied(denied);
        if (!forever.isEmpty()) {
            callback.onDeniedForever(forever);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted);
        }
    }

    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI opens this app's own details page in Settings.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
