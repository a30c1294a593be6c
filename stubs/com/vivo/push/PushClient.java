// Stand-in for vivo's PushClient (the vivo push host is lacking): turnOnPush answers on the main thread that the system does not support push; no regId.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushClient {
    public static final int NOT_SUPPORTED = 101;
    private static final PushClient instance = new PushClient();

    public static PushClient getInstance(Context context) { return instance; }

    public void turnOnPush(final IPushActionListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(NOT_SUPPORTED));
    }

    public String getRegId() { return null; }
}
