// Stand-in for Xiaomi's MiPushClient (the Xiaomi push host is lacking): the app is never registered, so there is no regId.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static String getRegId(Context context) { return null; }
}
