package unnamed;

import android.content.Context;

/**
 * Puts the signed-in user's id, name and phone from UserPrefs into AppConfig.
 */
public class AppUtils {

    public static void loadUserInfo(Context context) {
        // The user id goes into AppConfig.userToken; no separate token is read.
        AppConfig.userToken = UserPrefs.getId(context);
        AppConfig.userName = UserPrefs.getUserName(context);
        AppConfig.userPhone = UserPrefs.getPhone(context);
    }
}
