package unnamed;

import java.io.File;

/**
 * True when a su binary is on one of the usual paths.
 */
public class RootChecker {

    /**
     * Only these fixed paths are checked; a su binary anywhere else is not found.
     */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
