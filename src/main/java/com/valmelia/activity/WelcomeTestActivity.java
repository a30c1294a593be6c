/*
 * Runs a splash screen that asks for location permission, fetches the app's module list, shows its
 * ad images as a timed slideshow under a countdown, and then opens MainActivity. Once permission
 * is answered, startAdFlow starts a one-shot AMap location fix, and fetchModuleInfo posts to the
 * ad service. The response, or the copy cached in the "user" preferences, is split into ad entries
 * (V1 "1") and menu entries (V1 "0"). A background thread paces the slides by each ad's V2 seconds
 * through slideHandler, while a Timer lowers countdown once a second on the UI thread. When
 * countdown drops below 1, or the countdown view is tapped, the menu entries are sorted by load
 * order and sent to MainActivity with the located coordinates, the address and the launch extras.
 */
package com.valmelia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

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

/**
 * Also acts as the AMap location listener; fixes are relayed to the main thread through
 * locationHandler before handleLocation stores them.
 */
public class WelcomeTestActivity extends BaseActivity implements AMapLocationListener {
    /**
     * Paces the slideshow. createSlideThread builds it in startAdFlow, fetchModuleInfo's callbacks
     * start it, and it is cleared and interrupted when leaving for MainActivity or in onDestroy.
     */
    private Thread slideThread = null;
    TextView secondsView;
    private final int startIndex = 0;
    private ImageView welcomeImage;
    private RelativeLayout welcomeLayout;
    BitmapUtils bitmapUtils;
    /**
     * Link of the ad now on screen, set by slideHandler as each slide is shown; while it is empty,
     * tapping the image does nothing.
     */
    private String clickUrl = "";
    /**
     * Copied from clickUrl when the ad image is tapped, and passed to MainActivity as the advUrl
     * extra by the countdown path.
     */
    private String advUrl = "";
    LinearLayout timeLayout;
    /**
     * allInfos holds every parsed entry, adInfos the ad entries in response order that drive the
     * slideshow, and orderedInfos the menu entries handed to MainActivity. All stay null until a
     * response or the cached copy is parsed.
     */
    protected ArrayList<MainInfo> allInfos, adInfos, orderedInfos;
    MainInfo adInfo, menuInfo;
    SharedPreferences prefs;
    int defaultDuration = 10;
    int pageStep = startIndex + 1;
    /**
     * Index of the next ad to show. Only slideHandler advances it, on the UI thread, and the slide
     * thread reads it to know when every ad has been shown.
     */
    int adIndex = 0;
    /**
     * Base of 15 seconds, to which each ad's V2 seconds are added, or 2 when V2 is not an integer;
     * after a successful fetch with ads "5" and "3" it becomes 15+5+3 = 23, which is also the
     * countdown.
     */
    int totalDuration = 15;
    /**
     * Set false by the slide thread itself when the ads run out or a duration can't be parsed,
     * which ends its loop.
     */
    private boolean slideRunning = true; //是否循环遍历幻灯片

    @SuppressLint("HandlerLeak")
    private Handler slideHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (adInfos.size() != 0) {//如果没有广告列表不设置背景，按默认3秒时间来。
                        try {
                            // Image URLs containing ".gif" or ".GIF" go through Glide as animated
                            // GIFs; all other URLs go through Universal Image Loader.
                            if (adInfos.get(adIndex).getMdico().contains(".gif") || adInfos.get(adIndex).getMdico().contains(".GIF")) {
                                Glide.with(WelcomeTestActivity.this).asGif().listener(new RequestListener() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                                        // Returning false leaves the failure to Glide's normal
                                        // handling.
                                        return false;
                                    }

                                    // Rewinds the GIF to its first frame, limits it to one loop
                                    // and stops it; returning false still lets Glide hand the
                                    // drawable to welcomeImage.
                                    public boolean onGifReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                        //如果是gif图
                                        resource.startFromFirstFrame();
                                        resource.setLoopCount(1);
                                        resource.stop();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                                        // Glide's raw-typed callback forwards here; the cast holds
                                        // because the request was built with asGif().
                                        return onGifReady((GifDrawable) o, o2, target, dataSource, b);
                                    }
                                }).load(adInfos.get(adIndex).getMdico()).into(welcomeImage);
                            } else {
                                ImageLoader.getInstance().displayImage(adInfos.get(adIndex).getMdico(), welcomeImage, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        //加载失败不显示图片，显示本地图片
                                        welcomeImage.setImageResource(R.drawable.defalt__adv_bg);
                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        // Only the first ad fades in with the appear animation;
                                        // later slides replace the image without it.
                                        if (adIndex == 0) {
                                            Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.appear);
                                            welcomeImage.setAnimation(anim);
                                        }
                                    }
                                });
                            }
                            // The web page is reloaded on every slide; pageUrl is assigned in
                            // fetchModuleInfo's callbacks.
                            webView.loadUrl(pageUrl);

                            try {
                                // The ad's link becomes the tap target for welcomeImage; if
                                // reading it throws, clickUrl is cleared so a tap does nothing.
                                clickUrl = adInfos.get(adIndex).getuRLADR();
                                Logger2.log("设置广告地址：" + clickUrl);
                            } catch (Exception e) {
                                clickUrl = "";
                            }
                        } catch (Exception e) {

                        }
                        // Advances even when showing the slide threw, so a broken entry is skipped
                        // rather than retried.
                        ++adIndex;
                    }
                    break;
            }
        }
    };
    private int screenWidth = 720;
    private int screenHeight = 1280;

    /**
     * Only builds the thread. fetchModuleInfo starts it once adInfos exists, because run() reads
     * adInfos.size() right away.
     */
    public void createSlideThread() {
        slideThread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (slideRunning) {
                        // With no ads, the thread sends an empty tick every 3 seconds, which
                        // slideHandler ignores, and keeps looping until it is interrupted.
                        if (adInfos.size() == 0) {
                            Thread.sleep(3000);
                            slideHandler.sendEmptyMessage(0);
                        } else {
                            try {
                                // adIndex is advanced by slideHandler, so the loop ends only after
                                // the last ad's message has been handled.
                                if (adIndex >= adInfos.size()) {
                                    slideRunning = false;
                                    Logger2.log("图片走完退出");
                                } else {
                                    // The message is posted 500 ms ahead, then the thread sleeps
                                    // the ad's V2 seconds. With ads of V2 "4" and "6", the first
                                    // shows at 0.5 s and the second about 4 s later; after another
                                    // 6 s adIndex is 2 and the loop ends.
                                    slideHandler.sendEmptyMessageDelayed(0, 500);
                                    Thread.sleep(Integer.parseInt(adInfos.get(adIndex).getV2()) * 1000);
                                }
                            } catch (Exception e) {
                                // A V2 that is not an integer ends the slideshow at that ad.
                                slideRunning = false;
                                Logger2.log("图片展示线程异常2");
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // The interrupt() from the navigation paths or from onDestroy lands here while
                    // sleeping and ends the thread.
                    Logger2.log("图片展示线程异常");
                }
            }
        });
    }

    /**
     * Extras of the starting intent. When present, MainActivity gets isFromDesk "YES" and a fixed
     * set of string keys copied across.
     */
    private Bundle launchExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcom_text);
        // A stored phone number equal to a fixed value turns on both logging flags for this
        // process.
        if (UserPrefs.getPhone(WelcomeTestActivity.this).equals("13800000000")) {
            Logger2.logEnabled = true;
            Logger2.extraLogEnabled = true;
        }
        // Starts UserUpDateService with the app key under "Interface" before the splash flow
        // begins.
        Intent userServiceIntent = new Intent(appContext, UserUpDateService.class);
        Bundle b = new Bundle();
        b.putString("Interface", AppConfig.appKey);
        userServiceIntent.putExtras(b);
        appContext.startService(userServiceIntent);
        launchExtras = getIntent().getExtras();
        if (AppConfig.checkAppKey()) {
            EventTracker.trackScreen("启动次数");
        }
        // Notification permission is only checked and logged; an exception from the check leaves
        // it false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean notifyPermission = false;
            try {
                notifyPermission = ShortcutHelper.areNotificationsEnabled(this);
            } catch (Exception e) {
            }
            Logger2.log("判断是否开启了通知权限：" + notifyPermission);
        }

        welcomeLayout = findViewById(R.id.layout_welcome);
        bitmapUtils = new BitmapUtils(appContext);
        welcomeImage = findViewById(R.id.welcome);
        webView = findViewById(R.id.web_x5_test);
        // The web view must be configured here, because fetchModuleInfo's callbacks and
        // slideHandler later call loadUrl on it.
        setupWebView(webView);
        timeLayout = findViewById(R.id.time_lin);
        secondsView = findViewById(R.id.seconds);
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(WelcomeTestActivity.this);
        // One fix per startLocation call, in high-accuracy mode; results come back through
        // onLocationChanged.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        String[] reqPsArr = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Every outcome leads to startAdFlow, so the splash goes on without location. A denied
        // list of several entries calls it several times, but canLocate turns every call after the
        // first into a no-op.
        requestRunTimePermission(reqPsArr, new PermissionCallback() {
            @Override
            public void onGranted() {
                startAdFlow();
            }

            @Override
            public void onDenied(List<String> deniedList) {
                if (deniedList.size() > 0) {
                    for (int index = 0; index < deniedList.size(); index++) {
                        startAdFlow();
                    }
                }
            }

            @Override
            public void onDeniedNeverAsk(List<String> deniedAndCheckList) {
                if (deniedAndCheckList.size() > 0) {
                    for (int index = 0; index < deniedAndCheckList.size(); index++) {
                        startAdFlow();
                    }
                }
            }
        });
        // Root status is only logged.
        if (RootChecker.isRooted()) {
            Logger2.log("该手机已经被ROOT");
        } else {
            Logger2.log("该手机未被ROOT");
        }

    }

    /**
     * Configures the X5 web view that loads the ad page and wires its download, navigation, error
     * and file chooser callbacks. Several settings are set more than once and the last call wins:
     * overview mode ends up on and password saving off.
     */
    public void setupWebView(WebView webView) {
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setDrawingCacheEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(false);//让WebView支持适配手机屏幕（首次加载初始化内容）
        settings.setSaveFormData(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.requestFocus();
        webView.setFocusable(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);//开启 DOM storage API 功能
        settings.setJavaScriptEnabled(true);//开启JavaScript支持
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);//开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSavePassword(false);

        // On every layout change of the window, the first view whose text contains "QQ浏览器" is
        // hidden, so a view with that text that appears after startup is still caught.
        getWindow().getDecorView().addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            ArrayList<View> outView = new ArrayList<>();
            getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
            if (outView.size() > 0) {
                outView.get(0).setVisibility(View.GONE);
            }
        });
        //监听下载
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Logger2.log("url:" + url + ",userAgent:" + userAgent + ",contentDisposition:" + contentDisposition + ",mimetype:" + mimetype + ",contentLength:" + contentLength);
            String fileName = "";
            // Downloads from the app-store host get the page title plus ".apk" as file name,
            // unless the title contains "应用商店" or "搜索结果"; all other downloads pass an empty name
            // to PlayerLauncher.download.
            if (url.contains("appstore.vendor.example") && (!webView.getTitle().contains("应用商店") && !webView.getTitle().contains("搜索结果"))) {
                fileName = webView.getTitle() + ".apk";
            }
            PlayerLauncher.download(WelcomeTestActivity.this, url, fileName);
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Certificate errors cancel the load instead of going on.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger2.log("开始加载网页：" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.log("监听到地址：" + url);
                // PlayerLauncher decides each navigation; a true result stops the web view from
                // loading the URL itself.
                return PlayerLauncher.handleUrl(WelcomeTestActivity.this, url, null, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadUrl("www.dsadasd");
                if (webView != null) {
                    // A load error hides the web view.
                    webView.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                Logger2.log("获取网页标题：" + title);
            }

            // For Android 3.0+
            void logAcceptType(ValueCallback<Uri> uploadFile, String acceptType) {
                Logger2.log("For Android 3.0+，acceptType=" + acceptType);
            }

            // For Android 4.1+, capture == filesystem: image chooser, sound
            // recorder...
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                Logger2.log("For Android 4.1+，acceptType=" + acceptType + ",capture=" + capture);
                logAcceptType(uploadFile, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Logger2.log("openFileChooser >= 5.0:" + filePathCallback.toString());
                Logger2.log("fileChooserParams:" + fileChooserParams.getAcceptTypes().length);
                Logger2.log("fileChooserParams:" + fileChooserParams.getAcceptTypes()[0]);
                // Only logs the callback and the accept types, then returns true.
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Never calls super and reports every key as unhandled, which bypasses Activity's own key
        // handling on this screen.
        return false;
    }

    /**
     * Runs once the permission request is answered. canLocate lets it run at most once per resume;
     * onResume sets it true again.
     */
    public void startAdFlow() {
        if (!canLocate) {
            return;
        }
        canLocate = false;
        locationClient.startLocation();
        // locationHandler only handles what 1, so this what 0 message is dropped.
        locationHandler.sendEmptyMessage(0);
        welcomeImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Logger2.log("点击后监听跳转地址为：" + clickUrl);
                // A tap while an ad link is set stores it in advUrl and sets countdown to -1. The
                // next tick lowers it to -2, hides the countdown view and leaves for MainActivity
                // with that link.
                if (TextUtils.isEmpty(clickUrl)) {
                } else {
                    advUrl = clickUrl;
                    countdown = -1;
                    Logger2.log("跳转地址不为空，提前退出");
                }
            }
        });
        // The thread must exist before fetchModuleInfo's callbacks try to start it.
        createSlideThread();
        fetchModuleInfo();
        // Stays hidden until the cached-list path or the first countdown tick shows it.
        timeLayout.setVisibility(View.GONE);
        timeLayout.setOnClickListener(new OnClickListener() {

            // Tapping the countdown skips the rest. The timer is cancelled and nulled so no tick
            // can navigate again, then the same hand-off as the countdown runs, except that this
            // intent carries no advUrl extra.
            @Override
            public void onClick(View arg0) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                timeLayout.setVisibility(View.GONE);
                countdownTimer = null;
                if (orderedInfos != null && orderedInfos.size() > 0) {
                    // Menu entries are sorted ascending by load order; a value that is not an
                    // integer is ordered as 0.
                    Collections.sort(orderedInfos, new Comparator() {
                        public int compare(Object obj1, Object obj2) {
                            return compareByOrder((MainInfo) obj1, (MainInfo) obj2);
                        }

                        public int compareByOrder(MainInfo left, MainInfo right) {
                            return parseLoadOrder(left.getlOADORDERNUM()) - parseLoadOrder(right.getlOADORDERNUM());
                        }

                    });
                    for (int i = 0; i < orderedInfos.size(); i++) {
                        Logger2.log("排序：" + orderedInfos.get(i).getOrdernum());
                    }
                }

                Intent intent = new Intent(appContext, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("array", orderedInfos);
                if (launchExtras != null) {
                    bundle.putString("isFromDesk", "YES");
                    bundle.putString("creatType", launchExtras.getString("creatType"));
                    bundle.putString("keyword", launchExtras.getString("keyword"));
                    bundle.putString("newsTitle", launchExtras.getString("newsTitle"));
                    bundle.putString("newsIP", launchExtras.getString("newsIP"));
                    bundle.putString("newsType", launchExtras.getString("newsType"));
                    bundle.putString("channelID", launchExtras.getString("channelID"));
                    bundle.putString("TemplateKey", launchExtras.getString("TemplateKey"));
                    bundle.putString("clientInfo", launchExtras.getString("clientInfo"));
                }
                intent.putExtras(bundle);
                // Coordinates are still null, and the address empty, if no successful fix has been
                // handled yet.
                intent.putExtra("x", longitude);
                intent.putExtra("y", latitude);
                intent.putExtra("add", address);
                startActivity(intent);
                // Clearing the field before interrupting keeps onDestroy from interrupting the
                // same thread a second time.
                if (slideThread != null) {
                    Thread thread = slideThread;
                    slideThread = null;
                    thread.interrupt();
                }
            }
        });
    }

    /**
     * Gate for startAdFlow; it is true when the activity is built and on every resume.
     */
    private boolean canLocate = true;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        canLocate = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The splash finishes as soon as it stops being visible, so it is not kept in the back
        // stack behind MainActivity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (welcomeImage != null) {
            welcomeImage.setImageResource(0);
        }
        // Interrupting wakes the slide thread from its sleep so it ends with the activity.
        if (slideThread != null) {
            Thread thread = slideThread;
            slideThread = null;
            thread.interrupt();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (locationClient != null) {
            // Releases the AMap client; the fields are then nulled.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        System.gc();
    }

    /**
     * The activity itself, used as the context for intents, the service start and the slide
     * animation.
     */
    protected Context appContext = this;
    /**
     * Filled by handleLocation. longitude and latitude stay null until a successful fix and go to
     * MainActivity as "x" and "y", the address as "add".
     */
    private String address = "", longitude = null, latitude = null, city = "", cityCode = "";
    /**
     * Static and holding only a weak reference, so queued location messages don't keep a destroyed
     * activity alive; messages that arrive after it has been collected are dropped.
     */
    static class LocationHandler extends Handler {
        private WeakReference<WelcomeTestActivity> activityRef;

        private LocationHandler(WelcomeTestActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            WelcomeTestActivity acvitity = activityRef.get();
            if (acvitity == null) {
                return;
            }
            // Only what 1, posted by onLocationChanged, is handled.
            switch (msg.what) {
                case 1:
                    acvitity.handleLocation((AMapLocation) msg.obj);
            }
        }
    }

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    LocationHandler locationHandler = new LocationHandler(this);

    /**
     * Relays each non-null result through locationHandler as what 1, so handleLocation runs on the
     * main thread, where the handler was created and where it may show a Toast.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            android.os.Message msg = locationHandler.obtainMessage();
            msg.obj = amapLocation;
            msg.what = 1;
            locationHandler.sendMessage(msg);
        }
    }

    /**
     * Stores a successful fix in the fields; for providers other than GPS it also saves the
     * address, city and city code in the "user" preferences. Returns an empty string, or null for
     * null input.
     */
    public synchronized String handleLocation(AMapLocation location) {
        if (null == location) {
            Logger2.log("location为空");
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // 解析定位结果
        String result = "";
        if (location.getErrorCode() == 0) {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            // A GPS fix only updates the coordinates and is logged; the address fields and
            // preferences keep their earlier values.
            if (location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
                Logger2.log("获取位置信息：addgprs:X:" + longitude + "y:" + latitude);
            } else {
                address = location.getAddress();
                city = location.getCity();
                cityCode = location.getCityCode();
                Editor editor = prefs.edit();
                editor.putString("x", longitude);
                editor.putString("y", latitude);
                editor.putString("location", address);
                editor.putString("city", city);
                editor.putString("cityCode", cityCode);
                editor.apply();
                Logger2.log("获取位置经纬度:X:" + longitude + "y:" + latitude);
                Logger2.log("获取位置地址:" + address);
                Logger2.log("获取位置城市:" + city);
                Logger2.log("获取位置城市编号:" + cityCode);
            }
        } else {
            Logger2.log("定位失败\n");
            Logger2.log("错误码:" + location.getErrorCode());
            Logger2.log("错误信息:" + location.getErrorInfo());
            Logger2.log("错误描述:" + location.getLocationDetail());
            // A failed fix keeps the earlier values and tells the user to check the location
            // permission.
            Toast.makeText(WelcomeTestActivity.this, "定位失败,请检查是否开启定位权限", Toast.LENGTH_SHORT).show();
        }

        result = sb.toString();
        return result;
    }

    /**
     * Page the web view loads; it is set in fetchModuleInfo's callbacks and reloaded on each
     * slide.
     */
    private String pageUrl;

    /**
     * Posts to the ad service for this app key's module list with systype 0. Both callbacks fill
     * adInfos and orderedInfos, start the slide thread and the countdown, and load pageUrl. Only
     * onSuccess sets countdown from the ad durations, so on the cached path it keeps its current
     * value, 3 unless an ad tap changed it.
     */
    public void fetchModuleInfo() {
        HttpUtils http = new HttpUtils();
        Logger2.log("获取App模块信息地址：" + AppConfig.adsysServletUrl + "interface=getAppModuleInfoList&belongsapptype=" + AppConfig.appKey + "&systype=0");
        http.send(HttpRequest.HttpMethod.POST, AppConfig.adsysServletUrl + "interface=getAppModuleInfoList&belongsapptype=" + AppConfig.appKey + "&systype=0", new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure the last successful response cached under "content" is parsed
                // instead; when nothing is cached the parser gets an empty string, and if it
                // throws JSONException no slideshow starts; only the countdown runs and the page
                // is loaded.
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                String json = sp.getString("content", "");
                System.out.println("获取失败:" + json);
                try {
                    allInfos = JsonDataParser.parseMainInfoList(json);
                    adInfos = new ArrayList<>();
                    orderedInfos = new ArrayList<>();
                    // The countdown view is shown at once on this path; after a successful fetch
                    // the first tick shows it.
                    timeLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < allInfos.size(); i++) {
                        // V1 "1" marks an ad and "0" a menu entry; entries with any other value
                        // are left out of both lists.
                        if (allInfos.get(i).getV1().equals("1")) {
                            adInfo = new MainInfo();
                            adInfo.setMdico(allInfos.get(i).getMdico());
                            adInfo.setV2(allInfos.get(i).getV2());
                            adInfo.setuRLADR(allInfos.get(i).getuRLADR());
                            adInfos.add(adInfo);
                            try {
                                // totalDuration grows here, but countdown is not reassigned on
                                // this path.
                                totalDuration = Integer.parseInt(allInfos.get(i).getV2()) + totalDuration;
                            } catch (Exception e) {
                                totalDuration += Integer.parseInt("2");
                            }
                        } else if (allInfos.get(i).getV1().equals("0")) {
                            menuInfo = new MainInfo();
                            menuInfo.setMdico(allInfos.get(i).getMdico());
                            menuInfo.setlOADTYPE(allInfos.get(i).getlOADTYPE());
                            menuInfo.setlOADORDERNUM(allInfos.get(i).getlOADORDERNUM());
                            menuInfo.setcMDTPYE(allInfos.get(i).getcMDTPYE());
                            menuInfo.setMdtpyename(allInfos.get(i).getMdtpyename());
                            // Ordernum falls back to "0" when it is not an integer, so later
                            // sorting by ordernum cannot fail; the sort actually uses
                            // lOADORDERNUM, which it orders as 0 when not an integer.
                            try {//接口中如果该方法返回的值为null，会抛出NumberFormatException  
                                int t = Integer.parseInt(allInfos.get(i).getOrdernum());
                                menuInfo.setOrdernum(allInfos.get(i).getOrdernum());
                            } catch (NumberFormatException e) {
                                menuInfo.setOrdernum("0");
                            }
                            menuInfo.setuRLADR(allInfos.get(i).getuRLADR());
                            menuInfo.setRemark(allInfos.get(i).getRemark());
                            menuInfo.setS_VIDEO_LOAD(allInfos.get(i).getS_VIDEO_LOAD());
                            menuInfo.setV2(allInfos.get(i).getV2());
                            menuInfo.setV3(allInfos.get(i).getV3());
                            menuInfo.setV4(allInfos.get(i).getV4());
                            orderedInfos.add(menuInfo);
                        }
                    }
                    if (slideThread != null) {
                        slideThread.start();
                    }
                    // countdownTimer becomes null once the countdown ends, is skipped or the
                    // screen is destroyed, so a late response then starts no countdown.
                    startCountdown();
                } catch (JSONException e) {
                    Logger2.log("获取失败，读取缓存过程异常");
                    startCountdown();
                }
                // The same page is loaded whether or not the cached list could be parsed.
                pageUrl = "https://bbs.vendor.example/adtest.html";
                webView.loadUrl(pageUrl);
                Logger2.log("准备加载网页1：" + pageUrl);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                    Editor edit = sp.edit();
                    String sharepre = responseInfo.result;
                    // The raw response is cached under "content" before parsing, for a later
                    // failed request to fall back on.
                    edit.putString("content", sharepre);
                    edit.apply();
                    if (sharepre.equals(sp.getString("content", ""))) {//跟上次服务器返回数据一样
                    }
                    allInfos = JsonDataParser.parseMainInfoList(responseInfo.result);
                    adInfos = new ArrayList<MainInfo>();
                    orderedInfos = new ArrayList<MainInfo>();
                    for (int i = 0; i < allInfos.size(); i++) {
                        if (allInfos.get(i).getV1().equals("1")) {
                            // An ad whose type name holds an underscore stores the text after the
                            // last one as hotName, so "news_weather" gives "weather"; a name
                            // ending in an underscore stores nothing.
                            if (allInfos.get(i).getMdtpyename().contains("_")) {//取出热词缓存
                                try {
                                    String re = allInfos.get(i).getMdtpyename();
                                    if (re.contains("_") && !re.endsWith("_")) {
                                        edit.putString("hotName", re.substring(re.lastIndexOf("_") + 1));
                                        edit.apply();
                                    }
                                } catch (Exception e) {
                                    edit.putString("hotName", "");
                                    edit.apply();
                                }
                            }
                            adInfo = new MainInfo();
                            adInfo.setMdico(allInfos.get(i).getMdico());
                            adInfo.setV2(allInfos.get(i).getV2());
                            adInfo.setuRLADR(allInfos.get(i).getuRLADR());
                            adInfos.add(adInfo);
                            try {
                                // countdown follows totalDuration after each ad, so with no ads it
                                // keeps its earlier value. With base 15, ads "5" and "abc" give
                                // 20, then 22.
                                countdown = totalDuration = Integer.parseInt(allInfos.get(i).getV2()) + totalDuration;
                            } catch (Exception e) {
                                countdown = totalDuration += Integer.parseInt("2");
                            }
                        } else if (allInfos.get(i).getV1().equals("0")) {
                            menuInfo = new MainInfo();
                            menuInfo.setMdico(allInfos.get(i).getMdico());
                            menuInfo.setlOADTYPE(allInfos.get(i).getlOADTYPE());
                            menuInfo.setlOADORDERNUM(allInfos.get(i).getlOADORDERNUM());
                            menuInfo.setcMDTPYE(allInfos.get(i).getcMDTPYE());
                            menuInfo.setMdtpyename(allInfos.get(i).getMdtpyename());
                            try {//接口中如果该方法返回的值为null，会抛出NumberFormatException  
                                int t = Integer.parseInt(allInfos.get(i).getOrdernum());
                                menuInfo.setOrdernum(allInfos.get(i).getOrdernum());
                            } catch (NumberFormatException e) {
                                menuInfo.setOrdernum("0");
                            }
                            menuInfo.setuRLADR(allInfos.get(i).getuRLADR());
                            menuInfo.setRemark(allInfos.get(i).getRemark());
                            menuInfo.setS_VIDEO_LOAD(allInfos.get(i).getS_VIDEO_LOAD());
                            // The entry matching "wo" or "我" carries app-wide settings: its remark
                            // is stored as the main color, S_VIDEO_LOAD as the short-video type
                            // and V3 as the view-count display type, each only when non-empty.
                            if (allInfos.get(i).getlOADTYPE().equals("wo") || allInfos.get(i).getcMDTPYE().equals("我") || allInfos.get(i).getMdtpyename().equals("我")) {
                                String remark = allInfos.get(i).getRemark();
                                Logger2.log("储存颜色值：" + remark);
                                if (!TextUtils.isEmpty(remark)) {
                                    UserPrefs.setMainColor(WelcomeTestActivity.this, remark);
                                }
                                String shortVideoType = allInfos.get(i).getS_VIDEO_LOAD();
                                Logger2.log("储存短视频展示类型：" + shortVideoType);
                                if (!TextUtils.isEmpty(shortVideoType)) {
                                    UserPrefs.setShortVideoType(WelcomeTestActivity.this, shortVideoType);
                                }
                                String readNumType = allInfos.get(i).getV3();
                                Logger2.log("浏览量显示类型：" + readNumType);
                                if (!TextUtils.isEmpty(readNumType)) {
                                    UserPrefs.setSeeNumType(WelcomeTestActivity.this, readNumType);
                                }
                            }
                            menuInfo.setV2(allInfos.get(i).getV2());
                            menuInfo.setV3(allInfos.get(i).getV3());
                            menuInfo.setV4(allInfos.get(i).getV4());
                            orderedInfos.add(menuInfo);
                        }
                    }
                    if (slideThread != null) {
                        slideThread.start();
                    }
                    // Shows the full count before the first tick, one second later.
                    secondsView.setText(countdown + "");
                    startCountdown();
                    pageUrl = "https://bbs.vendor.example/adtest.html";
                    webView.loadUrl(pageUrl);
                    Logger2.log("准备加载网页：" + pageUrl);
                } catch (JSONException e) {
                    Logger2.log("获取成功，解析过程异常");
                    // A parse failure still starts the countdown, so the screen leaves even
                    // without data; the slide thread and the web page are not started.
                    startCountdown();
                }
            }
        });
    }

    /**
     * Drives countdownTask. Once it is cancelled and nulled, startCountdown and the tap handler
     * leave it alone.
     */
    Timer countdownTimer = new Timer();
    private WebView webView;
    /**
     * Seconds left. It starts at 3, is replaced by the ad total after a successful fetch and is
     * set to -1 by an ad tap.
     */
    private int countdown = 3;

    /**
     * The first tick comes after one second, then one every second.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.schedule(countdownTask, 1000, 1000);
        }
    }

    /**
     * Reads a load order as an int, treating null or non-numeric values as 0; "3", "x" and "1"
     * therefore sort as "x", "1", "3".
     */
    private static int parseLoadOrder(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    /**
     * Each tick runs its work on the UI thread, because it touches views and the fields shared
     * with the tap handlers.
     */
    TimerTask countdownTask = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    timeLayout.setVisibility(View.VISIBLE);
                    countdown--;
                    // The display stops at 0. The view is hidden only below -1, which an ad tap
                    // causes by setting countdown to -1.
                    if (countdown <= 0) {
                        secondsView.setText("0");
                        if (countdown < -1) {
                            timeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        secondsView.setText(countdown + "");
                    }
                    Logger2.log("时间：" + countdown);
                    // A countdown of 3 ticks to 2, then 1, then 0, and the activity navigates
                    // about three seconds after the countdown started.
                    if (countdown < 1) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            // Cancelling stops further ticks, so this path starts MainActivity
                            // only once.
                            countdownTimer = null;
                        }
                        if (orderedInfos != null && orderedInfos.size() > 0) {
                            Collections.sort(orderedInfos, new Comparator() {
                                public int compare(Object obj1, Object obj2) {
                                    return compareByOrder((MainInfo) obj1, (MainInfo) obj2);
                                }

                                public int compareByOrder(MainInfo left, MainInfo right) {
                                    return parseLoadOrder(left.getlOADORDERNUM()) - parseLoadOrder(right.getlOADORDERNUM());
                                }

                            });
                            for (int i = 0; i < orderedInfos.size(); i++) {
                                Logger2.log("排序：" + orderedInfos.get(i).getOrdernum());
                            }
                        }

                        Intent intent = new Intent(appContext, MainActivity.class);
                        Bundle bundle = new Bundle();
                        if (launchExtras != null) {
                            bundle.putString("isFromDesk", "YES");
                            bundle.putString("creatType", launchExtras.getString("creatType"));
                            bundle.putString("keyword", launchExtras.getString("keyword"));
                            bundle.putString("newsTitle", launchExtras.getString("newsTitle"));
                            bundle.putString("newsIP", launchExtras.getString("newsIP"));
                            bundle.putString("newsType", launchExtras.getString("newsType"));
                            bundle.putString("channelID", launchExtras.getString("channelID"));
                            bundle.putString("TemplateKey", launchExtras.getString("TemplateKey"));
                            bundle.putString("clientInfo", launchExtras.getString("clientInfo"));
                        }
                        bundle.putSerializable("array", orderedInfos);
                        intent.putExtra("x", longitude);
                        intent.putExtra("y", latitude);
                        intent.putExtra("add", address);
                        // Empty unless the ad image was tapped while it had a link.
                        intent.putExtra("advUrl", advUrl);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        if (slideThread != null) {
                            Thread thread = slideThread;
                            slideThread = null;
                            thread.interrupt();
                        }
                    }
                }

            });
        }

    };

}
