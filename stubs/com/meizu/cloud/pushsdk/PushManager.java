// Stand-in for Meizu's PushManager (the Meizu push host is lacking): the app is never registered, so there is no push id.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static String getPushId(Context context) { return null; }
}
