/*
 * Records the Application instance in a static field during onCreate so that the static getters
 * can return it process-wide. It then initialises the image loader, QbSdk, DemoApplication and
 * push registration, in that order. The Tracker is built on first request and cached.
 */
package com.valmelia.application;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.valmelia.push.MyPushIntentService;
import com.valmelia.schools.tencent.qcloud.tim.demo.DemoApplication;
import com.wdit.traffic.sdk.Tracker;

import unnamed.AppConfig;
import unnamed.EventTracker;
import unnamed.Logger2;

/**
 * The application: sets up the image loader, X5, TUIKit and push registration, holds the
 * behaviour tracker, and keeps the flag that is true while an update download runs.
 */
public class MyApp extends Application {

    /**
     * Mutable static state shared across the app, starting as an empty string.
     */
    public static String currentModule = "";
    public static String homeTitle = "";
    /**
     * Null until onCreate runs, so getApp and getInstance return null before that.
     */
    private static MyApp app;
    private Tracker tracker;
    private boolean flag = false;

    public static Context getApp() {
        return app;
    }

    public static MyApp getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK calls, so anything they trigger can already reach getInstance.
        app = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        QbSdk.initX5Environment(this, null);
        DemoApplication.initapplication(this);
        PushAgent pushAgent = PushAgent.getInstance(this);
        // Push messages are routed to MyPushIntentService.
        pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        // Registration reports back through callbacks that only log the device token or the two
        // failure strings.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger2.log("友盟注册成功：" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger2.log("友盟注册失败：" + s + "," + s1);
            }
        });
    }

    /**
     * synchronized, so two threads asking at once cannot each build a Tracker. The first call
     * builds it against AppConfig.baseUrl plus "/piwik.php"; later calls return the same instance.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker(AppConfig.baseUrl + "/piwik.php", EventTracker.DEFAULT_TRACK_ID);
        }
        return tracker;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Returns the value last passed to setFlag; false by default.
     */
    public boolean isUpdateAvailable() {
        return flag;
    }

    /**
     * Reads the same flag as isUpdateAvailable and starts nothing.
     */
    public boolean initTracking() {
        return flag;
    }
}
