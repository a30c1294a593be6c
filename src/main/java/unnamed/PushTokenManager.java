/*
 * Keeps one shared push token and registers it with the Tencent IM SDK as the offline push token.
 * setToken must be called first. setPushTokenToTIM then picks a numeric business ID by phone brand
 * and sends the token, and a success flag makes later calls return early.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.utils.IMFunc;

public class PushTokenManager {
    private static final String TAG = PushTokenManager.class.getSimpleName();

    /**
     * The holder class is loaded, and the instance created, only on the first getInstance call.
     */
    static class SingletonHolder {
        private static final PushTokenManager INSTANCE = new PushTokenManager();
    }

    public static PushTokenManager getInstance() {
        return PushTokenManager.SingletonHolder.INSTANCE;
    }

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Set only in the success callback, so failed or unsupported-brand attempts leave it false and
     * a later call tries again.
     */
    private boolean mIsTokenSet = false;

    public void setPushTokenToTIM() {
        if (mIsTokenSet) {
            Logger2.log("huawei-setPushTokenToTIM mIsTokenSet true, ignore");
            return;
        }
        String strToken = PushTokenManager.getInstance().getToken();
        if (TextUtils.isEmpty(strToken)) {
            Logger2.log("huawei-setPushTokenToTIM third token is empty");
            mIsTokenSet = false;
            return;
        }
        TIMOfflinePushToken param = null;
        if (IMFunc.isBrandXiaoMi()) {
            param = new TIMOfflinePushToken(7106, strToken);
            Log.d("XiaomiMsgReceiver", "isBrandXiaoMi");
        }else if (IMFunc.isBrandHuawei()) {
            param = new TIMOfflinePushToken(6886, strToken);
        } else if (IMFunc.isBrandMeizu()) {
            param = new TIMOfflinePushToken(7163, strToken);

        } else if (IMFunc.isBrandOppo()) {
            param = new TIMOfflinePushToken(7179, strToken);

        } else if (IMFunc.isBrandVivo()) {
            param = new TIMOfflinePushToken(7220, strToken);
        } else {
            // Any other brand returns without registering and without touching the flag.
            return;
        }
        // Errors are only logged; nothing retries until setPushTokenToTIM is called again.
        TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger2.log("huawei-setOfflinePushToken err code = " + code);
                Log.d("XiaomiMsgReceiver","onError" + code +"String:"+desc);
            }

            @Override
            public void onSuccess() {
                Logger2.log("huawei-setOfflinePushToken success");
                mIsTokenSet = true;
                Log.d("XiaomiMsgReceiver","onSuccess");
            }
        });
    }
}
