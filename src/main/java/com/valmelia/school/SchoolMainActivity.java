/*
 * Starts an IM session from a phone number passed in the launching intent. It asks for runtime
 * permissions, then shows a progress dialog and logs into TUIKit. On success it hands a
 * brand-specific push token to TIM, turns on offline push, opens MainActivity and finishes. A
 * delayed handler message warns about a slow network if the activity is still around after five
 * seconds. A notification channel is also checked and created at startup.
 */
package com.valmelia.school;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.meizu.cloud.pushsdk.PushManager;
import com.valmelia.schools.tencent.qcloud.tim.demo.main.MainActivity;
import com.valmelia.schools.tencent.qcloud.tim.demo.signature.GenerateTestUserSig;
import com.valmelia.xiushui.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import unnamed.ApiUrls;
import unnamed.Logger2;
import unnamed.PushTokenManager;
import unnamed.TipDialog;

public class SchoolMainActivity extends Activity {
    /**
     * Overwritten in onCreate by the "phone" extra, which leaves it null when the extra is absent;
     * the permission callback treats null and empty alike.
     */
    String phone = "2";
    private String userImg;
    /**
     * Assigned only when the phone is non-empty, just before login, so every dismiss first checks
     * for null.
     */
    private TipDialog progressDialog;

    /**
     * Only what == 200 is handled: the slow-network toast queued in onCreate and removed in
     * onDestroy.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    Toast.makeText(SchoolMainActivity.this, "网络状态不好，建议切换网络", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_school);
        // If the activity is destroyed within 5000 ms, onDestroy removes this message and the
        // toast never shows.
        handler.sendEmptyMessageDelayed(200, 5000);
        phone = getIntent().getStringExtra("phone");

        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)  //申请权限
                .subscribe(granted -> {
                    if (granted) {
                        //权限已经通过
                        Logger2.log("已授权");
                    } else {
                        Toast.makeText(this, "未全部授权，部分功能可能无法使用！", Toast.LENGTH_LONG).show();
                        Logger2.log("未授权");
                    }
                    // A null or empty phone ends the activity before any login attempt.
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(SchoolMainActivity.this, "手机号为空", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        //显示加载框
                        progressDialog = new TipDialog(this, TipDialog.PROGRESS_TYPE)
                                .setMessage("加载中...");
                        progressDialog.show();
                        // Not cancelable, so the user cannot dismiss it while the login callback
                        // is pending.
                        progressDialog.setCancelable(false);
                        login(phone);//登录
                    }
                });

        // isNotificationEnabled creates the channel if it is missing. On O and later the branch
        // below therefore works on an existing id, and createNotificationChannel only refreshes
        // its name and description.
        boolean notificationEnabled = isNotificationEnabled(getApplicationContext(), ApiUrls.NOTIFICATION_CHANNEL_ID);
        if (notificationEnabled) {//通知栏权限开启
            Log.e("通知权限", "yes");
        } else { //通知栏权限未开启
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = ApiUrls.NOTIFICATION_CHANNEL_ID;
                NotificationChannel channel = new NotificationChannel(channelId, "消息推送",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("消息推送");
                channel.enableLights(true);
                channel.enableVibration(true);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            }
            Log.e("通知权限", "false");

        }
    }

    /**
     * Called from login's onSuccess. At most one brand branch runs, and other brands skip token
     * setup. The Vivo, Xiaomi, Meizu and Oppo branches pass their id through
     * PushTokenManager.setToken followed by setPushTokenToTIM.
     */
    public void enterMainActivity() {
        if (IMFunc.isBrandHuawei()) {
            //华为离线推送
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    Logger2.log("huawei-huawei push HMS connect end:" + rst);
                }
            });
            //请求token
            requestHmsToken();
        } else if (IMFunc.isBrandVivo()) {
            // Registration is asynchronous. State 0 is treated as success, and only then is the
            // regId read and forwarded.
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == 0) {
                        String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                        Logger2.log("vivopush open vivo push success regId =" + regId);
                        PushTokenManager.getInstance().setToken(regId);
                        PushTokenManager.getInstance().setPushTokenToTIM();

                    } else {
                        Logger2.log("vivopush open vivo push fail state = " + state);
                    }
                }
            });
        } else if (IMFunc.isBrandXiaoMi()) {
            // The Xiaomi, Meizu and Oppo ids are read synchronously and forwarded as returned,
            // without any check.
            String regId = MiPushClient.getRegId(getApplicationContext());
            PushTokenManager.getInstance().setToken(regId);
            PushTokenManager.getInstance().setPushTokenToTIM();
            Log.d("XiaomiMsgReceiver", "isBrandXiaoMi" + regId);
        } else if (IMFunc.isBrandMeizu()) {
            String pushId = PushManager.getPushId(getApplicationContext());
            PushTokenManager.getInstance().setToken(pushId);
            PushTokenManager.getInstance().setPushTokenToTIM();
        } else if (IMFunc.isBrandOppo()) {
            String registerID = com.coloros.mcssdk.PushManager.getInstance().getRegisterID();
            Log.e("huawei", "oppo的" + registerID);
            PushTokenManager.getInstance().setToken(registerID);
            PushTokenManager.getInstance().setPushTokenToTIM();
        }
        // Offline push is enabled for every brand, including those that registered no token.
        TIMOfflinePushSettings TIMOfflinePushSettings = new TIMOfflinePushSettings();
        TIMOfflinePushSettings.setEnabled(true);
        // C2C and group messages share one sound, an android.resource URI built from this package
        // name.
        TIMOfflinePushSettings.setC2cMsgRemindSound(Uri.parse("android.resource://" + getPackageName() + "/2131623954"));
        TIMOfflinePushSettings.setGroupMsgRemindSound(Uri.parse("android.resource://" + getPackageName() + "/2131623954"));

        TIMManager.getInstance().setOfflinePushSettings(TIMOfflinePushSettings);
        // The dialog is dismissed and the activity finished, so Back from MainActivity does not
        // return here.
        if (progressDialog != null) progressDialog.dismiss();
        Intent in = new Intent(this, MainActivity.class);
        in.putExtra("userImg", userImg);
        startActivity(in);
        finish();
    }


    public void login(String phone) {
        // The phone number is the user id, and its signature comes from
        // GenerateTestUserSig.genTestUserSig.
        TUIKit.login(phone, GenerateTestUserSig.genTestUserSig(phone), new IUIKitCallBack() {
            @Override
            public void onError(String module, final int errorCode, String errorMsg) {
                Log.v("school", "登陆ode" + errorCode);
                // The error UI is posted with runOnUiThread because it touches the dialog and
                // shows toasts.
                SchoolMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) progressDialog.dismiss();

                        // Error 6208 gets a logged-in-elsewhere message and every other code a
                        // generic failure. Both paths finish the activity.
                        if (errorCode == 6208) {
                            ToastUtil.toastLongMessage("您的账号在其它端登录，请重新进入本应用");
                        } else {
                            ToastUtil.toastLongMessage("登录失败，请重新请重新进入本应用");
                        }
                        finish();
                    }
                });

            }

            @Override
            public void onSuccess(Object data) {
                enterMainActivity();
            }
        });
    }

    private void requestHmsToken() {
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Logger2.log("huawei-huawei push get token: end" + rtnCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending slow-network toast so it cannot fire after destruction.
        handler.removeMessages(200);
    }

    // 推送通知权限判断
    public static boolean isNotificationEnabled(Context context, String channelId) {
        boolean openNotificationChannel;
        boolean openNotification = false;
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 是否开启通知
        boolean isOpened = notification.areNotificationsEnabled();
        openNotification = isOpened;
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel == null) {
                channel = new NotificationChannel(channelId, "我的推送类别",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                // Re-read from the manager so the importance checked is the one the system stored.
                channel = notificationManager.getNotificationChannel(channelId);
            }
            // 通知channel是否已经开启
            openNotificationChannel = (channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
            // 是否开启通知
            openNotification = isOpened && openNotificationChannel;
        }
        return openNotification;
    }
}
