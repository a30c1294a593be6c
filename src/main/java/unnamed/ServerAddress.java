package unnamed;

import android.content.Context;

/**
 * Hosts the server hands out at start: getBaseUrl is the content server ("ip", where the
 * records, plays and reporter pages live), getServerUrl the red-bag campaign server.
 */
public class ServerAddress {

    /**
     * Read from UserPrefs on each call, so a newly saved host takes effect immediately.
     */
    public static String getBaseUrl(Context context) {
        return UserPrefs.getIp(context);
    }

    public static String getServerUrl(Context context) {
        return UserPrefs.getRedBagDomain(context);
    }
}
