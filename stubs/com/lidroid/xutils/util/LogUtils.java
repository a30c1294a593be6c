// Stand-in for xUtils 2 (com.lidroid.xutils): LogUtils, logcat with a caller tag, written from the app's calls.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void e(String content, Throwable tr) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String cls = caller.getClassName();
        String tag = String.format("%s.%s(L:%d)", cls.substring(cls.lastIndexOf('.') + 1), caller.getMethodName(), caller.getLineNumber());
        Log.e(tag, content, tr);
    }
}
