// Stand-in for Huawei's HMSAgent (HMS Core and Huawei push are hosts we lack): connect and getToken answer on the main thread that the service is missing.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    public static final int SERVICE_MISSING = 1;

    public static void connect(Activity activity, final ConnectHandler handler) {
        if (handler != null) new Handler(Looper.getMainLooper()).post(() -> handler.onConnect(SERVICE_MISSING));
    }

    public static final class Push {
        public static void getToken(final GetTokenHandler handler) {
            if (handler != null) new Handler(Looper.getMainLooper()).post(() -> handler.onResult(SERVICE_MISSING));
        }
    }
}
