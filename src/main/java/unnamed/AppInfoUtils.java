/*
 * Looks up this app's version name and whether another package is present, both through
 * PackageManager. Both methods turn a missing package into a default value instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stays empty when the lookup fails, so callers get "" in that case rather than an
        // exception.
        String versionName = "";
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.debug("获取应用包名版本信息异常");
        }
        return versionName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;

        // A null or empty name returns false without querying PackageManager.
        if (packageName == null || "".equals(packageName)) {
            return installed;
        }

        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            // Reached only when getApplicationInfo finds the package; NameNotFoundException leaves
            // installed false.
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return installed;
    }
}
