// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): the kit's log, written to logcat.
package com.tencent.qcloud.tim.uikit.utils;

import android.util.Log;

public class TUIKitLog {
    public static void e(String tag, String msg) {
        Log.e("TUIKit-" + tag, msg);
    }
}
