/*
 * Splash screen that, once the location permission request is answered, fetches this app's module
 * and ad list over HTTP, plays the ads as a timed slideshow, and then opens MainActivity.
 * MainActivity receives the sorted modules, the location and the launch extras. Control runs from
 * onCreate through the permission callback into startWelcomeFlow, which starts a one-shot AMap
 * fix, builds the slideshow thread and calls loadModuleInfo. That request's callback fills adInfos
 * and sortedInfos, falling back to the cached last response on failure, then starts the thread and
 * schedules the one-second countdown. The background thread paces the ads and posts to
 * imageHandler, which draws each ad on the main thread and advances adIndex. The countdown leaves
 * when secondsLeft drops below 1; the ad click and the response also write that value.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.valmelia.bean.MainInfo;
import com.valmelia.service.UserUpDateService;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import unnamed.EventTracker;
import unnamed.PermissionCallback;
import unnamed.JsonDataParser;
import unnamed.AppConfig;
import unnamed.ShortcutHelper;
import unnamed.RootChecker;
import unnamed.PlayerLauncher;
import unnamed.Logger2;
import unnamed.UserPrefs;
import unnamed.SignatureChecker;

public class WelcomeActivity extends BaseActivity implements AMapLocationListener {
    private ImageView adImageView;
    private ImageView secondAdImageView;
    private RelativeLayout welcomeLayout;
    /**
     * Slideshow pacing thread, built by prepareImageThread and started only in the loadModuleInfo
     * callbacks; every stop site copies it, nulls the field and then interrupts the copy.
     */
    private Thread imageThread = null;
    /**
     * Extras of the launching intent; when present they are copied under fixed keys into the
     * bundle for MainActivity, together with isFromDesk set to YES.
     */
    private Bundle launchExtras;
    BitmapUtils bitmapUtils;
    TextView countdownText;
    LinearLayout timeLayout;
    /**
     * Every row parsed from the module-info response; rows with V1 "1" are copied into adInfos and
     * rows with V1 "0" into sortedInfos, and any other V1 value is dropped.
     */
    protected ArrayList<MainInfo> parsedInfos;
    /**
     * Ad entries holding only image URL, display seconds (V2) and jump URL; read by imageThread
     * and imageHandler through adIndex.
     */
    protected ArrayList<MainInfo> adInfos;
    /**
     * Module entries handed to MainActivity under the "array" key, sorted by load order just
     * before leaving.
     */
    protected ArrayList<MainInfo> sortedInfos;
    /**
     * adInfo and moduleInfo are scratch holders, replaced for each row copied in loadModuleInfo.
     */
    MainInfo adInfo;
    MainInfo moduleInfo;
    SharedPreferences userPrefs;
    private final int baseValue = 0;
    /**
     * Jump URL of the ad currently shown, updated by imageHandler per ad; while it is empty,
     * tapping the ad does nothing.
     */
    private String adJumpUrl = "";
    /**
     * Copied from adJumpUrl when the ad is tapped; if non-empty when the countdown ends, it is
     * opened on top of MainActivity.
     */
    private String skipAdUrl = "";
    int maxAds = 10;
    int step = 1;
    /**
     * Index of the next ad to show; only imageHandler increments it, once per message even when
     * loading throws, and the thread stops when it reaches adInfos.size().
     */
    int adIndex = 0;
    /**
     * Running sum of ad display seconds, with unparsable V2 counted as 2; V2 values "3" and "abc"
     * give 3 and then 5.
     */
    int totalDelay = 0;
    /**
     * Loop flag of imageThread, cleared when all ads have been posted or a V2 value fails to
     * parse.
     */
    private boolean running = true;

    /**
     * Runs on the main thread; each message whose what equals baseValue displays adInfos at
     * adIndex, records its jump URL and advances adIndex.
     */
    @SuppressLint("HandlerLeak")
    private Handler imageHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case baseValue + 0:
                    // While the list is empty, the thread pings every 3 seconds; those pings are
                    // dropped here without advancing adIndex.
                    if (adInfos.size() == 0) {
                        return;
                    }
                    try {
                        // A URL containing .gif in either case is loaded through Glide as an
                        // animated drawable; anything else goes through Universal Image Loader.
                        if (adInfos.get(adIndex).getMdico().contains(".gif") || adInfos.get(adIndex).getMdico().contains(".GIF")) {
                            Glide.with(WelcomeActivity.this)
                                    .asGif()
                                    .listener(new RequestListener<GifDrawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                            // Returning false leaves the failure to Glide's
                                            // default handling.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                            return startGif(resource, model, target, dataSource, isFirstResource);
                                        }

                                        public boolean startGif(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                            resource.startFromFirstFrame();// 刷新到第一帧
                                            resource.setLoopCount(1);// 设定GIF图片播放的循环次数
                                            resource.stop();// 暂停还原到第一帧
                                            // Returning false lets Glide go on to set the drawable
                                            // into adImageView itself.
                                            return false;
                                        }
                                    })
                                    .load(adInfos.get(adIndex).getMdico())
                                    .into(adImageView);
                        } else {
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            // Both caches are cleared before each load, so every ad image is
                            // fetched anew from its URL.
                            imageLoader.clearDiscCache();
                            imageLoader.clearMemoryCache();
                            imageLoader.displayImage(adInfos.get(adIndex).getMdico(), adImageView, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // Only the first ad fades in with the appear animation; later
                                    // ads replace the image without it.
                                    if (adIndex == 0) {
                                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.appear);
                                        adImageView.setAnimation(animation);
                                    }
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {
                                    // A failed load shows the bundled default ad background, yet
                                    // adJumpUrl below is still set to this ad's URL.
                                    adImageView.setImageResource(R.drawable.defalt__adv_bg);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                }
                            });
                        }
                        // If reading the URL throws, the jump URL is cleared so a tap on this ad
                        // does nothing.
                        try {
                            adJumpUrl = adInfos.get(adIndex).getuRLADR();
                            Logger2.log("设置广告跳转地址：" + adJumpUrl);
                        } catch (Exception e) {
                            adJumpUrl = "";
                        }
                    } catch (Exception e) {
                        //无须处理
                    }

                    // Runs even when loading threw, so a bad entry is skipped rather than retried.
                    adIndex++;
                    break;
            }
        }
    };

    /**
     * Builds but does not start the slideshow thread. For each ad it posts a display message after
     * 500 ms and then sleeps that ad's V2 seconds. With V2 values "3" and "4", the first ad
     * appears at about 0.5 s and the second at about 3.5 s, and the loop ends at about 7 s once
     * adIndex reaches 2. An interrupt during a sleep ends the thread through the outer catch.
     */
    public void prepareImageThread() {
        imageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running) {
                        // Until the list has entries, the thread only waits and pings the handler,
                        // which ignores the ping.
                        if (adInfos.size() == 0) {
                            Thread.sleep(3000);
                            imageHandler.sendEmptyMessage(baseValue + 0);
                        } else {
                            try {
                                if (adIndex >= adInfos.size()) {
                                    running = false;
                                    Logger2.log("图片走完退出");
                                } else {
                                    imageHandler.sendEmptyMessageDelayed(baseValue + 0, 500);
                                    // A non-numeric V2 makes parseInt throw, which the catch below
                                    // turns into a stop; the ad already posted still appears.
                                    Thread.sleep(Integer.parseInt(adInfos.get(adIndex).getV2()) * 1000);
                                }
                            } catch (Exception e) {
                                running = false;
                                Logger2.log("图片展示线程异常2");
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    Logger2.log("图片展示线程异常");
                }
            }
        });
    }

    /**
     * The activity itself, used where an inner class needs a Context.
     */
    protected Context context = this;
    private String address = "";
    /**
     * Both stay null until a successful fix arrives, so MainActivity gets null x and y if the
     * countdown ends first.
     */
    private String longitude = null;
    private String latitude = null;
    private String city = "";
    private String cityCode = "";
    // AMapLocationClientOption object
    private AMapLocationClientOption locationOption = null;

    // 定位客户端对象
    private AMapLocationClient locationClient = null;
    /**
     * Built during construction on the main thread, so it delivers on the main looper; it holds
     * the activity only weakly.
     */
    LocationHandler locationHandler = new LocationHandler(this);

    /**
     * Single timer that ticks countdownTask; set to null once cancelled by the countdown end or
     * the skip button.
     */
    Timer countdownTimer = new Timer();
    /**
     * Seconds left on screen: it starts at 3, is replaced by the ad total on a successful response
     * and is forced to -1 when an ad with a URL is tapped.
     */
    private int secondsLeft = 3;
    /**
     * Each tick moves to the main thread, decrements secondsLeft and shows it, floored at 0 on
     * screen. Normal case: 3 shows 2, then 1, then 0 and leaves. After an ad tap sets -1, the next
     * tick gives -2, which also hides the counter and leaves at once with the tapped URL.
     */
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeLayout.setVisibility(View.VISIBLE);
                    secondsLeft--;
                    if (secondsLeft <= 0) {
                        countdownText.setText("0");
                        if (secondsLeft < -1) {
                            timeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        countdownText.setText(secondsLeft + "");
                    }
                    Logger2.log("时间：" + secondsLeft);
                    // Leaving cancels the timer first, so no later tick repeats the launch.
                    if (secondsLeft < 1) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        // Sorting happens here rather than when the list is filled, so
                        // MainActivity receives the modules in load order.
                        if (sortedInfos != null && sortedInfos.size() > 0) {
                            // Modules are ordered by the numeric value of lOADORDERNUM, ascending.
                            // A non-numeric value is ordered as 0.
                            Collections.sort(sortedInfos,
                                    new Comparator() {
                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return compareOrder((MainInfo) o1, (MainInfo) o2);
                                        }

                                        public int compareOrder(MainInfo o1, MainInfo o2) {
                                            return parseLoadOrder(o1
                                                    .getlOADORDERNUM())
                                                    - parseLoadOrder(o2
                                                    .getlOADORDERNUM());
                                        }
                                    });
                            for (int i = 0; i < sortedInfos.size(); i++) {
                                Logger2.log("排序：" + sortedInfos.get(i).getOrdernum());
                            }
                        }
                        // MainActivity is started first, so the optional ad screen below opens on
                        // top of it.
                        Intent intent = new Intent(context, MainActivity.class);
                        Bundle bundle8 = new Bundle();
                        if (launchExtras != null) {
                            bundle8.putString("isFromDesk", "YES");
                            bundle8.putString("creatType", launchExtras.getString("creatType"));
                            bundle8.putString("keyword", launchExtras.getString("keyword"));
                            bundle8.putString("newsTitle",
                                    launchExtras.getString("newsTitle"));
                            bundle8.putString("newsIP",
                                    launchExtras.getString("newsIP"));
                            bundle8.putString("newsType",
                                    launchExtras.getString("newsType"));
                            bundle8.putString("channelID",
                                    launchExtras.getString("channelID"));
                            bundle8.putString("TemplateKey",
                                    launchExtras.getString("TemplateKey"));
                            bundle8.putString("clientInfo",
                                    launchExtras.getString("clientInfo"));
                        }
                        // The list is passed as Serializable; it is null when the response or
                        // cache failed to parse before the lists were assigned.
                        bundle8.putSerializable("array", sortedInfos);
                        // Coordinates and address come from handleLocation; address stays empty
                        // unless a non-GPS fix arrived.
                        intent.putExtra("x", longitude);
                        intent.putExtra("y", latitude);
                        intent.putExtra("add", address);
                        Logger2.log("传递的广告地址：" + skipAdUrl);
                        intent.putExtras(bundle8);
                        startActivity(intent);
                        // Interrupting ends the slideshow thread during its sleep, so no more ads
                        // are posted after leaving.
                        if (imageThread != null) {
                            Thread tmpThread = imageThread;
                            imageThread = null;
                            tmpThread.interrupt();
                        }
                        // A URL starting with an iframe tag goes to ShowAdActivity under advUrl;
                        // any other non-empty URL goes to PlayerLauncher with no container view.
                        if (!isFinishing() && !TextUtils.isEmpty(skipAdUrl)) {
                            if (skipAdUrl.startsWith("<iframe")) {
                                Intent intent2 = new Intent();
                                intent2.setClass(WelcomeActivity.this,
                                        ShowAdActivity.class);
                                intent2.putExtra("advUrl", skipAdUrl);
                                startActivity(intent2);
                            } else {
                                PlayerLauncher.launch(WelcomeActivity.this,
                                        skipAdUrl, (RelativeLayout) null, (WebView) null);
                            }
                        }
                    }
                }
            });
        }
    };

    private int screenWidth = 720;
    private int screenHeight = 1280;

    /**
     * Load order as an int, with non-numeric or null text counted as 0; "5" gives 5 and "x" gives
     * 0.
     */
    private static int parseLoadOrder(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcom);

        // When a user name is saved in the user preferences, the stored id, name, phone, password
        // and head image are copied into UserPrefs at every launch.
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(preferences.getString("name", ""))) {
            String id = preferences.getString("id", "");
            String name = preferences.getString("name", "");
            String phone = preferences.getString("phone", "");
            String password = preferences.getString("password", "");
            String imghead = preferences.getString("imghead", "");

            UserPrefs.saveId(this, id);
            UserPrefs.setUserName(this, name);
            UserPrefs.setPhone(this, phone);
            UserPrefs.setPassword(this, password);
            UserPrefs.setHeadImage(this, imghead);
        }
        // Turns on both log flags for one fixed phone value or one fixed app type; the same app
        // type recurs in the checks below.
        if (UserPrefs.getPhone(this).equals("13000000000") || AppConfig.appType.equals("11111")) {
            Logger2.logEnabled = true;
            Logger2.extraLogEnabled = true;
        }

        // A failed signature check shows a dialog whose button finishes the activity, except for
        // app type "11111".
        SignatureChecker signatureChecker = new SignatureChecker(this, AppConfig.appType);
        if (!signatureChecker.verifySignature()) {
            if (!isFinishing()) {
                new AlertDialog.Builder(this)
                        .setMessage("请前往官方渠道下载正版APP")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!AppConfig.appType.equals("11111"))
                                    finish();
                            }
                        })
                        .show();
            }
            // For app types other than the three listed, onCreate stops here: no views, location
            // client or permission request are set up, and only the dialog remains.
            if (!AppConfig.appType.equals("11111") && !AppConfig.appType.equals("18cnapp") && !AppConfig.appType.equals("18hljjms")) {
                return;
            }
        }

        // Starts UserUpDateService with the app type under Interface, through
        // startForegroundService on Android O and later; any exception is only logged.
        try {
            Intent intent = new Intent(context, UserUpDateService.class);
            Bundle bundle = new Bundle();
            bundle.putString("Interface", AppConfig.appType);
            intent.putExtras(bundle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            Logger2.log("获取域名服务接口跳转异常");
        }
        // Extras are stored before the permission request, whose callbacks may run later and pass
        // them on to MainActivity.
        launchExtras = getIntent().getExtras();
        if (AppConfig.checkAppKey()) {
            EventTracker.trackScreen("启动次数");
        }

        // The notification check only logs its result; an exception leaves it reported as not
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean isOpen = false;
            try {
                isOpen = ShortcutHelper.areNotificationsEnabled(this);
            } catch (Exception e) {
            }
            Logger2.log("判断是否开启了通知权限：" + isOpen);
        }
        welcomeLayout = findViewById(R.id.layout_welcome);

        bitmapUtils = new BitmapUtils(context);

        secondAdImageView = findViewById(R.id.welcome2);
        adImageView = findViewById(R.id.welcome);
        timeLayout = findViewById(R.id.time_lin);
        countdownText = findViewById(R.id.seconds);
        userPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);

        // The client reports to onLocationChanged and is started only in startWelcomeFlow, after
        // the permission result.
        locationClient = new AMapLocationClient(getApplicationContext());
        // 初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy/Battery_Saving/Device_Sensors
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(this);
        locationOption.setOnceLocation(true);//只进行一次定位
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        String[] permissions = {
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
        };
        // Each permission outcome with a non-empty list leads to startWelcomeFlow, so the splash
        // runs even without location. The loops may call it several times, but only the first call
        // does anything.
        requestRunTimePermission(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                //欢迎页展示
                startWelcomeFlow();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                if (deniedPermission.size() > 0) {
                    for (int n = 0; n < deniedPermission.size(); n++) {
                        startWelcomeFlow();
                    }
                }
            }

            @Override
            public void onPartialGranted(List<String> grantedPermission) {
                if (grantedPermission.size() > 0) {
                    for (int n = 0; n < grantedPermission.size(); n++) {
                        startWelcomeFlow();
                    }
                }
            }
        });
        // The root check only decides which line is logged.
        if (RootChecker.isRooted()) {
            Logger2.log("该手机已经被ROOT");
        } else {
            Logger2.log("该手机未被ROOT");
        }
    }

    /**
     * Guard that lets startWelcomeFlow run once; cleared by the first call and set again in
     * onResume.
     */
    private boolean canStartLocation = true;

    /**
     * 欢迎页流程
     */
    public void startWelcomeFlow() {
        // The first call after creation or resume wins; later permission callbacks return here
        // with no effect.
        if (canStartLocation) {
            canStartLocation = false;
            locationClient.startLocation();
            // LocationHandler only reacts to what 1, so this message 0 is ignored.
            locationHandler.sendEmptyMessage(0);
            // Tapping an ad that has a jump URL ends the countdown on the next tick and opens that
            // URL after MainActivity; an ad without one ignores taps.
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.log("点击后监听跳转地址为：" + adJumpUrl);
                    if (!TextUtils.isEmpty(adJumpUrl)) {
                        skipAdUrl = adJumpUrl;
                        secondsLeft = -1;
                        Logger2.log("跳转地址不为空，提前退出");
                    }
                }
            });
            // The thread must exist before loadModuleInfo, whose callbacks start it.
            prepareImageThread();
            loadModuleInfo();
            // The counter stays hidden until the failure path or the first tick shows it.
            timeLayout.setVisibility(View.GONE);
            // The counter doubles as a skip button: it stops the timer, sorts the modules and
            // opens MainActivity at once, without any tapped ad URL.
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    timeLayout.setVisibility(View.GONE);
                    countdownTimer = null;
                    if (sortedInfos != null && sortedInfos.size() > 0) {
                        // Same ordering as the countdown path: ascending load order, with
                        // non-numeric values as 0.
                        Collections.sort(sortedInfos,
                                new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareOrder((MainInfo) o1, (MainInfo) o2);
                                    }

                                    public int compareOrder(MainInfo o1, MainInfo o2) {
                                        return parseLoadOrder(o1
                                                .getlOADORDERNUM())
                                                - parseLoadOrder(o2
                                                .getlOADORDERNUM());
                                    }
                                });
                        for (int i = 0; i < sortedInfos.size(); i++) {
                            Logger2.log("排序：" + sortedInfos.get(i).getOrdernum());
                        }
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    Bundle bundle8 = new Bundle();
                    bundle8.putSerializable("array", sortedInfos);
                    if (launchExtras != null) {
                        bundle8.putString("isFromDesk", "YES");
                        bundle8.putString("creatType", launchExtras.getString("creatType"));
                        bundle8.putString("keyword", launchExtras.getString("keyword"));
                        bundle8.putString("newsTitle", launchExtras.getString("newsTitle"));
                        bundle8.putString("newsIP", launchExtras.getString("newsIP"));
                        bundle8.putString("newsType", launchExtras.getString("newsType"));
                        bundle8.putString("channelID", launchExtras.getString("channelID"));
                        bundle8.putString("TemplateKey", launchExtras.getString("TemplateKey"));
                        bundle8.putString("clientInfo", launchExtras.getString("clientInfo"));
                    }
                    intent.putExtras(bundle8);
                    intent.putExtra("x", longitude);
                    intent.putExtra("y", latitude);
                    intent.putExtra("add", address);
                    startActivity(intent);
                    if (imageThread != null) {
                        Thread tmpThread = imageThread;
                        imageThread = null;
                        tmpThread.interrupt();
                    }
                }
            });
        }
    }

    /**
     * Holds the activity weakly, so a pending message does not keep a destroyed activity alive;
     * messages that arrive after it is collected are dropped.
     */
    static class LocationHandler extends Handler {
        private WeakReference<WelcomeActivity> activityRef;

        private LocationHandler(WelcomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            WelcomeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // what 1 carries an AMapLocation posted by onLocationChanged, handled here on the
                // main thread.
                case 1:
                    activity.handleLocation((AMapLocation) msg.obj);
                    break;
            }
        }
    }

    // 定位结果回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Null results are dropped; the others are forwarded through the handler rather than
        // processed in the callback.
        if (amapLocation != null) {
            Message msg = locationHandler.obtainMessage();
            msg.obj = amapLocation;
            msg.what = 1;
            locationHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the guard; since onStop finishes the activity, a stopped instance is not
        // resumed.
        canStartLocation = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop closes the splash as soon as MainActivity or another app covers it, so
        // it never stays on the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad images and stops the slideshow thread, the countdown and the location
        // client.
        if (adImageView != null) {
            adImageView.setImageResource(0);
        }
        if (secondAdImageView != null) {
            secondAdImageView.setImageResource(0);
        }
        if (imageThread != null) {
            Thread tmpThread = imageThread;
            imageThread = null;
            tmpThread.interrupt();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }

    }

    /**
     * 加载页面模块信息
     */
    public void loadModuleInfo() {
        // Posts one request for this app type's module list. Both callbacks rebuild adInfos and
        // sortedInfos, start imageThread and schedule the countdown. The failure path reads the
        // last response saved by onSuccess.
        HttpUtils httpUtils = new HttpUtils();
        String url;
        url = AppConfig.adsysServletUrl + "interface=getAppModuleInfoList&belongsapptype=" + AppConfig.appType + "&systype=0";
        Logger2.log("获取App模块信息地址：" + url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure, the cached content from the last successful response is
                // parsed instead.
                SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                String result = preferences.getString("content", "");
                System.out.println("获取失败:" + result);
                // If the activity is already finishing, nothing is parsed or scheduled.
                if (isFinishing()) {
                    finish();
                    return;
                }
                try {
                    parsedInfos = JsonDataParser.parseMainInfoList(result);
                    adInfos = new ArrayList<MainInfo>();
                    sortedInfos = new ArrayList<MainInfo>();
                    timeLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < parsedInfos.size(); i++) {
                        if (parsedInfos.get(i).getV1().equals("1")) {
                            adInfo = new MainInfo();
                            adInfo.setMdico(parsedInfos.get(i).getMdico());
                            adInfo.setV2(parsedInfos.get(i).getV2());
                            adInfo.setuRLADR(parsedInfos.get(i).getuRLADR());
                            adInfos.add(adInfo);
                            try {
                                // This path only adds to totalDelay and leaves secondsLeft
                                // unchanged, so its countdown starts from the initial 3.
                                totalDelay += Integer.parseInt(parsedInfos.get(i).getV2());
                            } catch (Exception e) {
                                totalDelay += Integer.parseInt("2");
                            }
                        } else if (parsedInfos.get(i).getV1().equals("0")) {
                            moduleInfo = new MainInfo();
                            moduleInfo.setMdico(parsedInfos.get(i).getMdico());
                            moduleInfo.setlOADTYPE(parsedInfos.get(i).getlOADTYPE());
                            moduleInfo.setlOADORDERNUM(parsedInfos.get(i).getlOADORDERNUM());
                            moduleInfo.setcMDTPYE(parsedInfos.get(i).getcMDTPYE());
                            moduleInfo.setMdtpyename(parsedInfos.get(i).getMdtpyename());
                            try {
                                // Keeps ordernum only when it parses as an int, else stores "0";
                                // the parsed value is not used otherwise.
                                Integer.parseInt(parsedInfos.get(i).getOrdernum());
                                moduleInfo.setOrdernum(parsedInfos.get(i).getOrdernum());
                            } catch (NumberFormatException ex) {
                                moduleInfo.setOrdernum("0");
                            }
                            moduleInfo.setuRLADR(parsedInfos.get(i).getuRLADR());
                            moduleInfo.setRemark(parsedInfos.get(i).getRemark());
                            moduleInfo.setS_VIDEO_LOAD(parsedInfos.get(i).getS_VIDEO_LOAD());
                            moduleInfo.setV2(parsedInfos.get(i).getV2());
                            moduleInfo.setV3(parsedInfos.get(i).getV3());
                            moduleInfo.setV4(parsedInfos.get(i).getV4());
                            moduleInfo.setV5(parsedInfos.get(i).getV5());
                            sortedInfos.add(moduleInfo);
                        }
                    }

                    // A JSONException before this point skips starting the thread, so no ads are
                    // shown, but the countdown still runs.
                    if (imageThread != null)
                        imageThread.start();

                    // First tick after one second, then one every second.
                    countdownTimer.schedule(countdownTask, 1000, 1000);

                } catch (JSONException e) {
                    Logger2.log("获取失败，读取缓存过程异常");
                    countdownTimer.schedule(countdownTask, 1000, 1000);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (isFinishing()) {
                    finish();
                    return;
                }
                try {
                    SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The raw response is cached before parsing, so the next failed request reads
                    // this text even if it fails to parse now.
                    editor.putString("content", responseInfo.result);
                    editor.apply();
                    if (responseInfo.result.equals(preferences.getString("content", ""))) {
                    }
                    parsedInfos = JsonDataParser.parseMainInfoList(responseInfo.result);
                    adInfos = new ArrayList<MainInfo>();
                    sortedInfos = new ArrayList<MainInfo>();
                    String hottype = "";
                    for (int i = 0; i < parsedInfos.size(); i++) {
                        if (parsedInfos.get(i).getV1().equals("1")) {//广告位
                            // For ad rows whose type name contains an underscore, the part after
                            // the last underscore is saved as hotName; "live_hot" saves "hot",
                            // while "live_" saves nothing.
                            if (parsedInfos.get(i).getMdtpyename().contains("_")) {
                                try {
                                    hottype = parsedInfos.get(i).getMdtpyename();
                                    if (hottype.contains("_") && !hottype.endsWith("_")) {
                                        String imgCZN = hottype.substring(hottype.lastIndexOf("_") + 1);
                                        editor.putString("hotName", imgCZN);
                                        editor.apply();
                                    }
                                } catch (Exception e) {
                                    editor.putString("hotName", "");
                                    editor.apply();
                                }
                            }
                            adInfo = new MainInfo();
                            adInfo.setMdico(parsedInfos.get(i).getMdico());
                            adInfo.setV2(parsedInfos.get(i).getV2());
                            adInfo.setuRLADR(parsedInfos.get(i).getuRLADR());
                            adInfos.add(adInfo);
                            try {
                                int showDelay = Integer.parseInt(parsedInfos.get(i).getV2());
                                // The countdown start becomes the running sum of ad durations,
                                // with unparsable V2 counted as 2; ads with "3" and "4" give 7
                                // seconds.
                                secondsLeft = totalDelay += showDelay;
                            } catch (Exception e) {
                                secondsLeft = totalDelay += 2;
                            }
                        } else if (parsedInfos.get(i).getV1().equals("0")) {
                            moduleInfo = new MainInfo();
                            moduleInfo.setMdico(parsedInfos.get(i).getMdico());
                            moduleInfo.setlOADTYPE(parsedInfos.get(i).getlOADTYPE());
                            moduleInfo.setlOADORDERNUM(parsedInfos.get(i).getlOADORDERNUM());
                            moduleInfo.setcMDTPYE(parsedInfos.get(i).getcMDTPYE());
                            moduleInfo.setMdtpyename(parsedInfos.get(i).getMdtpyename());
                            try {
                                Integer.parseInt(parsedInfos.get(i).getOrdernum());
                                moduleInfo.setOrdernum(parsedInfos.get(i).getOrdernum());
                            } catch (NumberFormatException ex) {
                                moduleInfo.setOrdernum("0");
                            }
                            moduleInfo.setuRLADR(parsedInfos.get(i).getuRLADR());
                            moduleInfo.setRemark(parsedInfos.get(i).getRemark());
                            moduleInfo.setS_VIDEO_LOAD(parsedInfos.get(i).getS_VIDEO_LOAD());

                            // A module whose load type is wo, or whose cmd type or type name is 我,
                            // supplies app-wide settings: remark as main color, S_VIDEO_LOAD as
                            // short video type and V3 as view-count display type, each saved only
                            // when non-empty.
                            if (parsedInfos.get(i).getlOADTYPE().equals("wo") || parsedInfos.get(i).getcMDTPYE().equals("我") || parsedInfos.get(i).getMdtpyename().equals("我")) {//存储部分参数
                                String key1 = parsedInfos.get(i).getRemark();
                                Logger2.log("储存颜色值：" + key1);
                                if (!TextUtils.isEmpty(key1)) {
                                    UserPrefs.setMainColor(WelcomeActivity.this, key1);
                                }
                                String key2 = parsedInfos.get(i).getS_VIDEO_LOAD();
                                Logger2.log("储存短视频展示类型：" + key2);
                                if (!TextUtils.isEmpty(key2)) {
                                    UserPrefs.setShortVideoType(WelcomeActivity.this, key2);
                                }
                                String key3 = parsedInfos.get(i).getV3();
                                Logger2.log("浏览量显示类型：" + key3);
                                if (!TextUtils.isEmpty(key3)) {
                                    UserPrefs.setSeeNumType(WelcomeActivity.this, key3);
                                }
                            }

                            moduleInfo.setV2(parsedInfos.get(i).getV2());
                            moduleInfo.setV3(parsedInfos.get(i).getV3());
                            moduleInfo.setV4(parsedInfos.get(i).getV4());
                            moduleInfo.setV5(parsedInfos.get(i).getV5());
                            sortedInfos.add(moduleInfo);
                        }
                    }

                    if (imageThread != null)
                        imageThread.start();
                    // Shows the new start value before the first tick, which lowers it by one.
                    countdownText.setText(secondsLeft + "");
                    countdownTimer.schedule(countdownTask, 1000, 1000);

                } catch (JSONException e) {
                    Logger2.log("获取成功，解析过程异常");
                    // A parse failure still schedules the countdown, which then leaves with no ads
                    // shown.
                    countdownTimer.schedule(countdownTask, 1000, 1000);
                }
            }

        });
    }

    /**
     * Returns false without calling the superclass, so Activity's default onKeyDown handling does
     * not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Records a successful fix into the fields that go to MainActivity. A GPS fix keeps only the
     * coordinates. A fix from any other provider also stores address, city and city code, and
     * writes all five to the user preferences under x, y, location, city and cityCode. A failed
     * fix logs its error details and shows a toast; LocationHandler discards the returned string.
     */
    public synchronized String handleLocation(AMapLocation aMapLocation) {
        if (null == aMapLocation) {
            Logger2.log("location为空");
            return null;
        } else {
            StringBuffer sb = new StringBuffer();
            // Only error code 0 is treated as a usable fix.
            if (aMapLocation.getErrorCode() == 0) {
                longitude = aMapLocation.getLongitude() + "";
                latitude = aMapLocation.getLatitude() + "";
                if (aMapLocation.getProvider().equalsIgnoreCase("gps")) {
                    Logger2.log("获取位置信息：addgprs:" + "X:" + longitude + "y:" + latitude);
                } else {
                    address = aMapLocation.getAddress();
                    city = aMapLocation.getCity();
                    cityCode = aMapLocation.getCityCode();
                    SharedPreferences.Editor editor = userPrefs.edit();
                    editor.putString("x", longitude);
                    editor.putString("y", latitude);
                    editor.putString("location", address);
                    editor.putString("city", city);
                    editor.putString("cityCode", cityCode);
                    editor.apply();
                    Logger2.log("获取位置经纬度:" + "X:" + longitude + "y:" + latitude);
                    Logger2.log("获取位置地址:" + address);
                    Logger2.log("获取位置城市:" + city);
                    Logger2.log("获取位置城市编号:" + cityCode);
                }
            } else {
                Logger2.log("定位失败" + "\n");
                Logger2.log("错误码:" + aMapLocation.getErrorCode());
                Logger2.log("错误信息:" + aMapLocation.getErrorInfo());
                Logger2.log("错误描述:" + aMapLocation.getLocationDetail());
                // 定位错误提醒
                if (!isFinishing()) {
                    Toast.makeText(this, "定位失败,请检查是否开启定位权限", Toast.LENGTH_SHORT).show();
                }
            }
            return sb.toString();
        }
    }
}
