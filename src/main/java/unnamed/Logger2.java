package unnamed;

import android.util.Log;

/**
 * App-wide logger. Quiet until logEnabled is switched on (WelcomeActivity does so for one test
 * phone number); print also needs extraLogEnabled.
 */
public class Logger2 {
    /**
     * Static flags read on every call, so switching one affects all later logging at once.
     */
    public static boolean logEnabled = false;
    public static boolean extraLogEnabled = false;
    private static final String TAG = "OTH";

    public static void log(String msg) {
        // "" + msg makes a null message log as "null" rather than fail inside Log.
        if (logEnabled) Log.d(TAG, "" + msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void info(String msg) {
        if (logEnabled) Log.i(TAG, "" + msg);
    }

    public static void error(String msg) {
        if (logEnabled) Log.e(TAG, "" + msg);
    }

    public static void logError(String msg) {
        error(msg);
    }

    /**
     * Verbose output needs both flags.
     */
    public static void print(String msg) {
        if (logEnabled && extraLogEnabled) Log.v(TAG, "" + msg);
    }
}
