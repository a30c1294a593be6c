// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): set-up and sign-in over the IM SDK stand-in.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKit {
    private static Context appContext;

    /**
     * Only the application context is kept here; sdkAppId and configs are ignored, whereas
     * TUIKit's own init uses them to set up the IM SDK.
     */
    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void unInit() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs();
    }

    public static void login(String userid, String usersig, final IUIKitCallBack callback) {
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }

            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }
}
