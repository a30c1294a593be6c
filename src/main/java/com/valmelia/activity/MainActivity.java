/*
 * Runs the app's main screen: a ViewPager of module fragments, a custom bottom tab bar, and a
 * title bar whose buttons change with each module. The module list comes from the launch intent,
 * from a module-list request, or from the JSON cached under "content" in the "user" preferences.
 * initTabs builds the tab views, setupPager builds the adapter, and each page change restyles the
 * title bar. Startup chains network calls: token, version check, near-shop list, POI search, a
 * second token, and an ad request, ending in the floating menu. A weak-reference handler carries
 * delayed and cross-thread work back to the activity.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.application.MyApp;
import com.valmelia.bean.MainInfo;
import com.valmelia.bean.Mebean;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.boommenu.BoomButtons.BuilderManager;
import com.valmelia.boommenu.BoomButtons.ButtonPlaceEnum;
import com.valmelia.boommenu.BoomMenuButton;
import com.valmelia.boommenu.ButtonEnum;
import com.valmelia.boommenu.Piece.PiecePlaceEnum;
import com.valmelia.fragment.ClassifyFragment;
import com.valmelia.fragment.FindFragment;
import com.valmelia.fragment.New_ClassifyFragment;
import com.valmelia.fragment.New_Mine_Fragment;
import com.valmelia.fragment.ShouyeFragment;
import com.valmelia.fragment.web_fragment1;
import com.valmelia.newslist.view.NewListMainFragment;
import com.valmelia.push.ExitService;
import com.valmelia.push.NotificationService;
import com.valmelia.schools.tencent.qcloud.tim.demo.signature.GenerateTestUserSig;
import com.valmelia.service.UPDATADownloadService;
import com.valmelia.xiushui.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.tencent.stat.lbs.StatGpsMonitor;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PublishDialogFragment;
import unnamed.PageTracker;
import unnamed.EventTracker;
import unnamed.PermissionCallback;
import unnamed.UpdateChannelList;
import unnamed.JsonDataParser;
import unnamed.StatEvent;
import unnamed.ApiUrls;
import unnamed.Base64Util2;
import unnamed.CacheUtils;
import unnamed.ColorUtils;
import unnamed.AppInfoUtils;
import unnamed.PlayerLauncher;
import unnamed.AnalyticsEvents;
import unnamed.Logger2;
import unnamed.UpdateHelper;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.UserPrefs;
import unnamed.NetworkUtils;
import unnamed.SharePopup;
import unnamed.TipDialog;

/**
 * The activity is also the accelerometer listener for shake detection, the click target of the
 * news search entry, the POI search listener and the mine fragment's callback. Location, tab menus
 * and the menu button are public static fields, so other screens can read them without an instance
 * reference.
 */
@SuppressLint({"JavascriptInterface", "ResourceAsColor", "NewApi"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends FragmentActivity implements SensorEventListener, View.OnClickListener,
        PoiSearch.OnPoiSearchListener, New_Mine_Fragment.MineCallback {

    // Static so that ActivityHandler messages 9 and 10 can pop and close it. It holds the view
    // found by initMenuButton of the latest created instance.
    @SuppressLint("StaticFieldLeak")
    public static BoomMenuButton boomMenuButton;

    // Raw longitude and latitude strings from the launch intent extras "x" and "y". They may be
    // null or empty, and they are still sent as-is in the near-shop and version requests.
    public static String longitude;
    public static String latitude;
    // Fallback coordinates read from the "x" and "y" preference keys when the intent carries none.
    // They only feed the POI search point.
    public static String savedLongitude;
    public static String savedLatitude;
    public static boolean isRunning = false;
    // Set true at the end of onCreate. isInitialized follows once the tab bar and pager have been
    // attempted.
    public static boolean isCreated = false;
    public static boolean isInitialized = false; // 标识整套Main页面已经初始化完毕
    // Second-level menus for the first four modules, parsed by parseMenuItems from each module's
    // remark. getItem prefers a menu-based fragment over a plain web page when a module has no
    // native address. They stay null until some remark is present.
    public static ArrayList<Mebean> firstTabMenu = null; // 第一个tab的菜单
    public static ArrayList<Mebean> secondTabMenu = null; // 第二个tab的菜单
    public static ArrayList<Mebean> thirdTabMenu = null; // 第三个tab的菜单
    public static ArrayList<Mebean> fourthTabMenu = null; // 第四个tab的菜单
    // Scratch arrays reused by parseMenuItems. After a run they hold only the last "name>url"
    // split made for their module.
    String[] thirdTabItems;
    String[] fourthTabItems;
    View dialogView;
    LayoutInflater layoutInflater;
    LinearLayout bottomLayout;
    private SharedPreferences userPrefs;
    // Created once in onCreate and toggled by a title tap when the title reads "拍摄"; isAdded tells
    // whether it is currently showing.
    private PublishDialogFragment publishDialog;
    private ArrayList<MainInfo> mainInfos;
    private TextView titleNameView;
    private TextView titleTextView;
    private ImageView logoImage;
    private BitmapUtils bitmapUtils;
    private String currentVersionName;
    private MyApp app;
    private LocalBroadcastManager broadcastManager;
    // Kept so onPoiSearched can compare a result's query against the latest one sent.
    private PoiSearch.Query poiQuery;
    private LinearLayout searchLayout;
    private ImageView settingsButton;
    private ImageView moreButton;
    // Time of the back press that last showed the exit toast. A second press within 2000 ms of it
    // exits.
    private long lastBackPressTime;
    private PermissionCallback permissionCallback;
    // True only between onServiceConnected and onServiceDisconnected, so onDestroy unbinds only a
    // live connection.
    private boolean serviceBound;
    private UPDATADownloadService.DownloadBinder downloadBinder;
    private UpdateInfo updateInfo;
    private NetworkUtils networkHelper;
    private ViewPager viewPager;
    // Holds two entries per tab in tab order: index 2i is the normal-state icon and 2i+1 the
    // selected-state icon, and tabLabels uses the same scheme. updateTabAlpha, setupPager and
    // refreshTabImages all index this way, so each list must hold exactly twice as many entries as
    // there are modules.
    private List<ImageView> tabIcons;
    private List<TextView> tabLabels;
    private ImageView faultImage;
    private RelativeLayout progressLayout;
    private LatLonPoint location;
    // Result of splitting a news module's V2 on ";": element 0 is the carousel address and element
    // 1 the channel address. newsChannelBase is the channel address cut before "/Interface".
    private String[] newsChannelUrls;
    private String newsChannelBase;
    private SharedPreferences prefs;
    // Icon URLs in the same 2i normal / 2i+1 selected order as tabIcons, built from each module's
    // ";"-separated mdico value.
    private ArrayList<String> tabImageUrls;
    private RelativeLayout mainBgLayout;
    private RelativeLayout titleBgLayout;
    private ImageView weatherButton;
    private ImageView newsButton;
    String address;
    String imUserId;
    String weatherDomain;
    String nearShopDomain;
    String userToken;
    String dayOfMonth;
    // Entries shown by the floating menu. The list starts with the server's recommended shops,
    // gets POI results appended, and has an ad inserted at the head when the ad request returns
    // one.
    ArrayList<NearShopInfo> nearShops;
    String[] firstRemarkParts;
    String[] secondRemarkParts;
    String[] thirdRemarkParts;
    String[] fourthRemarkParts;
    String[] firstTabSplit;
    String[] secondTabSplit;
    private String loginId = "";
    // Time of the last accepted "拍摄" title tap. Taps within 1000 ms of it are ignored.
    private long lastCameraTime = 0;
    private Context context = MainActivity.this;
    private String logoUrl = "";
    // Gates the update-download binding in onNewIntent; it starts true.
    private boolean allowUpdateBind = true;
    // Index of the selected tab. The page listener, tab clicks and local broadcasts all write it,
    // and updateTabAlpha uses it to know which tab to fade out.
    private int currentTab = 0;
    private boolean forceUpdate = false;
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    // True while the two-pulse shake vibration is in progress, so further strong readings are
    // ignored until the second pulse has been queued.
    private boolean isVibrating = false;
    private boolean newsRotationEnabled = false;
    // Placeholder until onCreate reads the display's pixel width. It sizes the tabs in scroll
    // mode.
    private int screenWidth = 200;
    // Opaque red default. initTabs and onResume replace it with the main color parsed from
    // preferences.
    private int themeColor = 0xffff0000;
    // Targets of the weather and news title buttons. On the first page an empty value hides the
    // matching button, and a click with an empty value only shows the "暂无信息" toast.
    private String weatherUrl = "";
    private String newsUrl = "";
    private boolean showSplash = true;
    // These two fields form the hidden tap counter on the "发现" title. The first tap opens a
    // five-second window, and later taps inside that window are counted.
    private boolean canTapDiscover = true;
    private int discoverTapCount = 0;
    // Module-list JSON read from preferences by initTabs when no modules came with the intent.
    private String cachedContent = null;
    private int permissionRequestCode = 101;
    private int permissionRequestCode2 = 101;
    // Built during field initialization. The no-argument Handler binds to the constructing
    // thread's looper, which is the main thread, so every message below runs there.
    ActivityHandler handler = new ActivityHandler(this);
    // Lets other components switch the main tab through local broadcasts, one action for each
    // fixed index from 0 to 4. A request for the tab already showing is ignored. Otherwise the two
    // tabs' styles are swapped before the pager jumps, without animation, so icons and page change
    // together.
    private BroadcastReceiver pageChangeListenerReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.valmelia.xiushuiMAIN_SWITCHTO_FIRSTPAGE")) {
                if (currentTab != 0) {
                    updateTabAlpha(0, currentTab, 0);
                    currentTab = 0;
                    viewPager.setCurrentItem(0, false);
                }
            } else if (intent.getAction().equals("com.valmelia.xiushuiMAIN_SWITCHTO_NEWS")) {
                if (currentTab != 1) {
                    updateTabAlpha(1, currentTab, 0);
                    currentTab = 1;
                    viewPager.setCurrentItem(1, false);
                }
            } else if (intent.getAction().equals("com.valmelia.xiushuiMAIN_SWITCHTO_CLASSFIY")) {
                if (currentTab != 2) {
                    updateTabAlpha(2, currentTab, 0);
                    currentTab = 2;
                    viewPager.setCurrentItem(2, false);
                }
            } else if (intent.getAction().equals("com.valmelia.xiushuiMAIN_SWITCHTO_FIND")) {
                if (currentTab != 3) {
                    updateTabAlpha(3, currentTab, 0);
                    currentTab = 3;
                    viewPager.setCurrentItem(3, false);
                }
            } else if (intent.getAction().equals("com.valmelia.xiushuiMAIN_SWITCHTO_MINE")) {
                if (currentTab != 4) {
                    updateTabAlpha(4, currentTab, 0);
                    currentTab = 4;
                    viewPager.setCurrentItem(4, false);
                }
            }
        }
    };

    ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }

        // The binding is made only when an update is available, so the download starts as soon as
        // the binder arrives. serviceBound lets onDestroy unbind later.
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (UPDATADownloadService.DownloadBinder) service;
            System.out.println("服务启动!!!");
            serviceBound = true;
            downloadBinder.startDownload();
        }
    };
    // Keeps the title bar and tab labels in step with the visible page. setupPager also calls
    // onPageSelected(0) directly to style the first page.
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            String pageTitle;
            // Each selection reports a page visit and a column count event keyed by the module's
            // cMDTPYE text. If that lookup throws, the event name is null.
            PageTracker.trackPageVisit(MainActivity.this, mainInfos.get(position).getcMDTPYE(), "", "");
            try {
                pageTitle = mainInfos.get(position).getcMDTPYE();
            } catch (Exception e) {
                pageTitle = null;
            }
            CountEvent countEvent001 = AnalyticsEvents.createCountEvent(pageTitle, null, null, null);
            CountEvent countEvent002 = AnalyticsEvents.createCountEventWithInfo(pageTitle, null, null, null, null, null);
            AnalyticsEvents.trackCountEvent(MainActivity.this, "" + StatEvent.COLUMN.getCode(), countEvent001, countEvent002);
            try {
                // Exceptions from the restyling below are caught and ignored, so a failure stops
                // the update midway without any message.
                currentTab = position;
                titleNameView.setText(mainInfos.get(position).getcMDTPYE());
                // The title button targets are reloaded from preferences every time page 0 is
                // selected. This picks up values the version check has saved since start.
                if (position == 0) {
                    weatherUrl = UserPrefs.getTitleIcon1Url(MainActivity.this);
                    newsUrl = UserPrefs.getTitleIcon2Url(MainActivity.this);
                }
                MyApp.currentModule = mainInfos.get(position).getcMDTPYE();
                Logger2.log("当前浏览模块：" + MyApp.currentModule);
                // A module whose cMDTPYE is "我" gets the settings and more buttons. The lOADTYPE
                // branches below then override this for every known type.
                if (!TextUtils.isEmpty(mainInfos.get(position).getcMDTPYE())
                        && mainInfos.get(position).getcMDTPYE().equals("我")) {
                    titleNameView.setVisibility(View.GONE);
                    settingsButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    titleNameView.setVisibility(View.VISIBLE);
                    settingsButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                }
                // Passing the position already shown is a no-op for ViewPager, so this does not
                // raise a second selection.
                viewPager.setCurrentItem(position);
                // Each lOADTYPE branch sets the title bar. The weather and news buttons appear
                // only on position 0 and only when at least one of their URLs is set. For example,
                // on page 0 with weatherUrl set and newsUrl empty, only the weather button shows
                // and the text title is hidden. On any other page both buttons hide and the text
                // title shows.
                if (mainInfos.get(position).getlOADTYPE().equals("shouye")) {
                    searchLayout.setVisibility(View.GONE);
                    settingsButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                    titleTextView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(weatherUrl) && TextUtils.isEmpty(newsUrl) || position != 0) {
                        weatherButton.setVisibility(View.GONE);
                        newsButton.setVisibility(View.GONE);
                        titleNameView.setVisibility(View.VISIBLE);
                    } else {
                        if (!TextUtils.isEmpty(weatherUrl)) {
                            weatherButton.setVisibility(View.VISIBLE);
                        } else {
                            weatherButton.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(newsUrl)) {
                            newsButton.setVisibility(View.VISIBLE);
                        } else {
                            newsButton.setVisibility(View.GONE);
                        }
                        titleNameView.setVisibility(View.GONE);
                    }
                } else if (mainInfos.get(position).getlOADTYPE().equals("xinwen")) {
                    settingsButton.setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                    titleTextView.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(weatherUrl) && TextUtils.isEmpty(newsUrl) || position != 0) {
                        weatherButton.setVisibility(View.GONE);
                        newsButton.setVisibility(View.GONE);
                        titleNameView.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(weatherUrl)) {
                            weatherButton.setVisibility(View.VISIBLE);
                        } else {
                            weatherButton.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(newsUrl)) {
                            newsButton.setVisibility(View.VISIBLE);
                        } else {
                            newsButton.setVisibility(View.GONE);
                        }
                        titleNameView.setVisibility(View.GONE);
                    }
                } else if (mainInfos.get(position).getlOADTYPE().equals("lanmu")) {
                    searchLayout.setVisibility(View.GONE);
                    settingsButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                    titleTextView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(weatherUrl) && TextUtils.isEmpty(newsUrl) || position != 0) {
                        weatherButton.setVisibility(View.GONE);
                        newsButton.setVisibility(View.GONE);
                        titleNameView.setVisibility(View.VISIBLE);
                    } else {
                        if (!TextUtils.isEmpty(weatherUrl)) {
                            weatherButton.setVisibility(View.VISIBLE);
                        } else {
                            weatherButton.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(newsUrl)) {
                            newsButton.setVisibility(View.VISIBLE);
                        } else {
                            newsButton.setVisibility(View.GONE);
                        }
                        titleNameView.setVisibility(View.GONE);
                    }
                } else if (mainInfos.get(position).getlOADTYPE().equals("duanshipin")) {
                    if (ApiUrls.shootMode) {
                        titleNameView.setText("拍摄");
                    }
                    searchLayout.setVisibility(View.GONE);
                    settingsButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                    titleTextView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(weatherUrl) && TextUtils.isEmpty(newsUrl) || position != 0) {
                        weatherButton.setVisibility(View.GONE);
                        newsButton.setVisibility(View.GONE);
                        titleNameView.setVisibility(View.VISIBLE);
                    } else {
                        if (!TextUtils.isEmpty(weatherUrl)) {
                            weatherButton.setVisibility(View.VISIBLE);
                        } else {
                            weatherButton.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(newsUrl)) {
                            newsButton.setVisibility(View.VISIBLE);
                        } else {
                            newsButton.setVisibility(View.GONE);
                        }
                        titleNameView.setVisibility(View.GONE);
                    }
                } else if (mainInfos.get(position).getlOADTYPE().equals("faxian")) {
                    searchLayout.setVisibility(View.GONE);
                    settingsButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                    titleTextView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(weatherUrl) && TextUtils.isEmpty(newsUrl) || position != 0) {
                        weatherButton.setVisibility(View.GONE);
                        newsButton.setVisibility(View.GONE);
                        titleNameView.setVisibility(View.VISIBLE);
                    } else {
                        if (!TextUtils.isEmpty(weatherUrl)) {
                            weatherButton.setVisibility(View.VISIBLE);
                        } else {
                            weatherButton.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(newsUrl)) {
                            newsButton.setVisibility(View.VISIBLE);
                        } else {
                            newsButton.setVisibility(View.GONE);
                        }
                        titleNameView.setVisibility(View.GONE);
                    }
                } else if (mainInfos.get(position).getlOADTYPE().equals("wo")) {
                    searchLayout.setVisibility(View.GONE);
                    titleNameView.setVisibility(View.GONE);
                    settingsButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                    logoImage.setVisibility(View.GONE);
                    titleTextView.setVisibility(View.GONE);
                    weatherButton.setVisibility(View.GONE);
                    newsButton.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.GONE);
                    titleNameView.setVisibility(View.VISIBLE);
                    settingsButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    logoImage.setVisibility(View.VISIBLE);
                    titleTextView.setVisibility(View.VISIBLE);
                    weatherButton.setVisibility(View.GONE);
                    newsButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }

        // Called repeatedly during a swipe, with positionOffset as the fraction moved toward
        // position + 1. At offset 0.25, page position's normal views get alpha 0.25 and its
        // selected views 0.75, while the next tab gets 0.75 and 0.25, so the highlight crossfades
        // with the finger. A zero offset is skipped, leaving the styles set by the last selection
        // or click.
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (positionOffset > 0) {
                updateTabAlpha(position, position + 1, positionOffset);
            }
        }

        public void onPageScrollStateChanged(int state) {

        }
    };
    NetworkUtils shakeHelper = new NetworkUtils();

    // The body is empty and super is not called, so nothing is written to the bundle and the
    // fragment manager saves no fragment state. A recreated activity rebuilds everything from its
    // intent in onCreate.
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    // The order of steps matters. Analytics and launch routing run first, then window flags and
    // layout, then initTabs before the module check because initTabs can load cached modules.
    // After that come the pager, the menu button, the token chain, the tab-switch receiver and the
    // IM login.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored user name causes the saved identity fields, including the name itself, to be
        // blanked at launch. A later launch then finds no name and skips this step.
        SharedPreferences userSp0 = getSharedPreferences("user", MODE_PRIVATE);
        String name = userSp0.getString("name", "");
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences.Editor editor = userSp0.edit();
            editor.putString("meid", "");
            editor.putString("name", "");
            editor.putString("phone", "");
            editor.putString("password", "");
            editor.putString("imghead", "");
            editor.apply();
        }
        /*******MTA统计*****begin*/
        try {
            // If the statistics service fails to start, the failure is logged and startup
            // continues.
            StatService.startStatService(this, ApiUrls.mtaAppKey, "3.4.7");
            Logger2.log("MTA初始化成功");
        } catch (MtaSDkException e) {
            Logger2.log("MTA初始化失败" + e);
        }
        // Tags the statistics session with the app type under the "areaId" property. A JSON
        // failure is only printed.
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("areaId", AppConfig.appType);
            StatService.reportCustomProperty(this, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Location permission is requested asynchronously and nothing waits for the answer. The
        // combined result is true only when both coarse and fine access are granted, and only then
        // is the last GPS location read for statistics.
        RxPermissions rxPermissions = new RxPermissions(MainActivity.this);
        rxPermissions.request(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        try {
                            StatGpsMonitor monitor = StatGpsMonitor.getInstance();
                            monitor.getLastLocation();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
        /*******MTA统计*****end*/
        Intent intent1 = this.getIntent();
        // The launch source is reported as a code: "1" for a launch without extras, "2" for a
        // desktop shortcut, and "4" for any other launch that carries extras.
        Bundle bundle1 = intent1.getExtras();
        if (bundle1 != null) {
            Logger2.log("isFromDesk:" + bundle1.getString("isFromDesk"));
            if (bundle1.getString("isFromDesk") != null && bundle1.getString("isFromDesk").equals("YES")) {// 从桌面快捷方式启动跳转
                CountEvent countEvent001 = AnalyticsEvents.createCountEvent(StatEvent.APPOPEM.getDescription(), "2", null, null);
                CountEvent countEvent002 = AnalyticsEvents.createCountEventWithInfo(StatEvent.APPOPEM.getDescription(), "2", null, null, null, null);
                AnalyticsEvents.trackCountEvent(this, "" + StatEvent.APPOPEM.getCode(), countEvent001, countEvent002);
                String creatType = bundle1.getString("creatType");
                Logger2.log("快捷方式过来的,创建类型：" + creatType);
                // A shortcut with an empty, blank or "0" creatType hands all its extras to
                // SingleActionActivity. Type "1" opens its "keyword" value as a link when it is
                // non-empty. Any other type is only logged.
                if (!(TextUtils.isEmpty(creatType) || TextUtils.isEmpty(creatType.trim()) || creatType.trim().equals("0"))) {
                    if (creatType.trim().equals("1")) {// 单一网址
                        String actionUri = bundle1.getString("keyword");
                        if (!TextUtils.isEmpty(actionUri)) {
                            PlayerLauncher.open(this, actionUri, null, null);
                        }
                    } else {
                        Logger2.log("无法分辨快捷类型，不跳转指定页面");
                    }
                } else {
                    Intent intent = new Intent(MainActivity.this, SingleActionActivity.class);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                }
            } else {
                CountEvent countEvent001 = AnalyticsEvents.createCountEvent(StatEvent.APPOPEM.getDescription(), "4", null, null);
                CountEvent countEvent002 = AnalyticsEvents.createCountEventWithInfo(StatEvent.APPOPEM.getDescription(), "4", null, null, null, null);
                AnalyticsEvents.trackCountEvent(this, "" + StatEvent.APPOPEM.getCode(), countEvent001, countEvent002);
            }
        } else {
            CountEvent countEvent001 = AnalyticsEvents.createCountEvent(StatEvent.APPOPEM.getDescription(), "1", null, null);
            CountEvent countEvent002 = AnalyticsEvents.createCountEventWithInfo(StatEvent.APPOPEM.getDescription(), "1", null, null, null, null);
            AnalyticsEvents.trackCountEvent(this, "" + StatEvent.APPOPEM.getCode(), countEvent001, countEvent002);
        }
        // 获取启动页面广告地址
        String advUrl = "";
        // A missing extra ends up as an empty string, so the checks below need no null test.
        try {
            advUrl = getIntent().getStringExtra("advUrl");
        } catch (Exception e) {
        }
        if (advUrl == null) {
            advUrl = "";
        }
        Logger2.log("开机广告地址为：" + advUrl);
        // A value starting with "<iframe" is markup and goes to ShowAdActivity to be rendered. Any
        // other non-empty value is treated as a link and opened directly.
        if (!TextUtils.isEmpty(advUrl) && advUrl.startsWith("<iframe")) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, ShowAdActivity.class);
            intent.putExtra("advUrl", advUrl);
            startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(advUrl)) {
                PlayerLauncher.open(this, advUrl, null, null);
            }
        }
        Logger2.log("初始化onCreate");
        // One dialog instance lives for the whole activity. Its isAdded state decides whether a
        // title tap shows or dismisses it.
        publishDialog = new PublishDialogFragment();
        userPrefs = getSharedPreferences("user", MODE_PRIVATE);
        Logger2.log("Domain_redBag:" + UserPrefs.getRedBagDomain(MainActivity.this));
        Logger2.log("Domain_nearShop:" + UserPrefs.getNearShopDomain(MainActivity.this));
        Logger2.log("Domain_weather:" + UserPrefs.getWeatherDomain(MainActivity.this));
        Logger2.log("Domain_redBag_tast:" + UserPrefs.getRedBagDomainTest(MainActivity.this));
        Logger2.log("Domain_nearShop_tast:" + UserPrefs.getNearShopDomain(MainActivity.this));
        // Logs each configured domain at startup. The two domain lists are logged one entry per
        // line, and only when present.
        String[] whiteList = UserPrefs.getWhiteList(MainActivity.this);
        if (whiteList != null) {
            for (String list : whiteList) {
                Logger2.log("Domain_WhiteList:" + list);
            }
        }
        Logger2.log("Domain_shortVideo:" + UserPrefs.getShortVideoDomain(MainActivity.this));
        Logger2.log("Domain_faceOnline:" + UserPrefs.getFaceOnlineDomain(MainActivity.this));
        Logger2.log("Domain_shortVideoDownUrl:" + UserPrefs.getShortVideoDownloadDomain(MainActivity.this));
        String[] yidainArray = UserPrefs.getYidianDomains(MainActivity.this);
        if (yidainArray != null) {
            for (String aYidainArray : yidainArray) {
                Logger2.log("Domain_Yidian:" + aYidainArray);
            }
        }
        Logger2.log("Domain_mine:" + UserPrefs.getMineDomain(MainActivity.this));
        Logger2.log("Domain_find:" + UserPrefs.getFindDomain(MainActivity.this));
        //获取MyApplication 对象
        app = (MyApp) this.getApplication();
        // On KitKat both system bars become translucent. On Lollipop and later both blocks run:
        // the second clears those flags again and instead lays content under a transparent status
        // bar whose background the app draws.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(  //android 5.0及以上
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(com.baidu.aip.fp.R.layout.activity_main);
        // The tracking user id and the version screen are reported only when
        // AppConfig.checkAppKey() passes.
        if (AppConfig.checkAppKey()) {
            String newsCode = UserPrefs.getId(MainActivity.this);
            if (!TextUtils.isEmpty(newsCode)) {
                EventTracker.setTrackingUserId(newsCode);
            }
            String app_versionName = "";
            try {
                // An unknown package leaves the version empty, so the screen name becomes
                // "APP版本号/" with nothing after it.
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                app_versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.log("获取应用包名版本信息异常");
            }
            EventTracker.trackScreen("APP版本号/" + app_versionName);
        }
        // Pixel width of the display. It later gives each tab 2/11 of the width when there are
        // more than five modules.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        try {
            // A push-agent startup failure is logged and does not stop the activity.
            PushAgent.getInstance(MainActivity.this).onAppStart();
        } catch (Exception e) {
            Logger2.log("友盟初始化异常");
        }
        // The accelerometer is registered in onResume and unregistered in onPause.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        bitmapUtils = new BitmapUtils(context);
        try {
            // If the notification service fails to start, the error is printed and ignored.
            Intent newIntent = new Intent(this, NotificationService.class);
            startService(newIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isCreated = true;
        // The "tag" key is reset to "no" on every create, and onKeyDown sets it to "yes" on the
        // double-back exit.
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = prefs.edit();
        editor1.putString("tag", "no");
        editor1.apply();
        // The stored user id. An empty value disables both the shake handler and the daily check
        // below.
        userToken = UserPrefs.getId(this);
        AppUtils.loadUserInfo(MainActivity.this);
        weatherDomain = UserPrefs.getWeatherDomain(this);
        imUserId = UserPrefs.getPhone(this);
        nearShopDomain = UserPrefs.getNearShopDomain(this);
        Calendar calendar = Calendar.getInstance();
        // The day of month as text, for example "5" on the fifth. If it differs from the stored
        // "time" value and a user is logged in, message 7 is scheduled one second later.
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) + "";
        if (!dayOfMonth.equals(prefs.getString("time", ""))) {
            if (!TextUtils.isEmpty(userToken)) {
                handler.sendEmptyMessageDelayed(7, 1000);
            }
        }
        networkHelper = new NetworkUtils();
        // The extras "x" and "y" carry longitude and latitude, and LatLonPoint takes latitude
        // first, hence the swapped arguments. Non-numeric text makes parseFloat throw. If either
        // extra is missing the stored pair is used; if that is also incomplete, location stays
        // null and no POI search runs later.
        Intent intent = this.getIntent();
        longitude = intent.getStringExtra("x");
        latitude = intent.getStringExtra("y");
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            savedLongitude = prefs.getString("x", "");
            savedLatitude = prefs.getString("y", "");
            if (!TextUtils.isEmpty(savedLongitude) && !TextUtils.isEmpty(savedLatitude)) {
                Float longFlot = Float.parseFloat(savedLongitude);
                Float latFlot = Float.parseFloat(savedLatitude);
                location = new LatLonPoint(latFlot, longFlot);
            }
        } else {
            Float longFlot = Float.parseFloat(longitude);
            Float latFlot = Float.parseFloat(latitude);
            location = new LatLonPoint(latFlot, longFlot);
        }
        address = intent.getStringExtra("add");
        // The module list handed over by the launching screen; it may be null.
        mainInfos = (ArrayList<MainInfo>) intent.getSerializableExtra("array");
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        progressLayout.setVisibility(View.GONE);
        faultImage = (ImageView) findViewById(R.id.Rel_fault);
        // Retry tap on the error image. With a network, the progress overlay shows and message 8
        // reloads the module list one second later. Offline, only a toast appears.
        faultImage.setOnClickListener(v -> {
            if (networkHelper.isNetworkAvailable(context)) {
                progressLayout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(8, 1000);
            } else {
                Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        });
        // initTabs runs before the emptiness test because, with no modules from the intent, it
        // fills mainInfos from the cached "content" JSON. The test then sees the cached list, and
        // setupPager rebuilds the tab views, since none were created the first time.
        initTabs(mainInfos);
        if (mainInfos == null || mainInfos.size() <= 0) {
            faultImage.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            setupPager(mainInfos.size());
        }
        isInitialized = true;
        // The floating menu is set up, hidden, before the token chain starts, because that chain
        // ends in refreshMenuButton. The fetchToken(1) call then begins the chain: token, version
        // check, near shops, POI search, second token, ad request.
        initMenuButton();
        // 访问token接口
        fetchToken(1);
        // The receiver is registered with the local broadcast manager, so only local broadcasts
        // sent inside the app reach it. onDestroy unregisters it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter pageChangeListenerFilter = new IntentFilter();
        pageChangeListenerFilter.addAction("com.valmelia.xiushuiMAIN_SWITCHTO_FIRSTPAGE");
        pageChangeListenerFilter.addAction("com.valmelia.xiushuiMAIN_SWITCHTO_NEWS");
        pageChangeListenerFilter.addAction("com.valmelia.xiushuiMAIN_SWITCHTO_CLASSFIY");
        pageChangeListenerFilter.addAction("com.valmelia.xiushuiMAIN_SWITCHTO_FIND");
        pageChangeListenerFilter.addAction("com.valmelia.xiushuiMAIN_SWITCHTO_MINE");
        broadcastManager.registerReceiver(pageChangeListenerReceiver, pageChangeListenerFilter);
        // IM login runs only for two app types, and only when a phone value is stored; that phone
        // value is used as the IM user id.
        if (AppConfig.appType.equals("18cnapp") || AppConfig.appType.equals("11111")) {
            if (!TextUtils.isEmpty(imUserId)) {
                // 登录IM
                loginIm(imUserId);
            }
        }
    }

    // Sets up the floating menu with the Ham button type, a single piece and one builder per
    // piece, then hides it. refreshMenuButton later sizes it to the entry count and shows it. This
    // method resets nearShops, so it must run before the near-shop callbacks add to it.
    public void initMenuButton() {
        boomMenuButton = (BoomMenuButton) findViewById(R.id.bmb);
        // The theme color was set by initTabs, which runs before this method in onCreate.
        boomMenuButton.setNormalColor(themeColor);
        assert boomMenuButton != null;
        boomMenuButton.setButtonEnum(ButtonEnum.Ham);
        boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_1);
        boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_1);
        nearShops = new ArrayList<>();
        for (int i = 0; i < boomMenuButton.getPiecePlaceEnum().pieceNumber(); i++)
            boomMenuButton.addBuilder(BuilderManager.getHamButtonBuilder());
        boomMenuButton.setVisibility(View.GONE);
    }

    // Fetches server-recommended shops near the intent coordinates, then moves on to the POI
    // search whether the request succeeds or fails. With no near-shop domain stored, nothing is
    // sent, and the POI search, ad request and menu refresh never happen.
    public void loadNearShops() {
        String url = UserPrefs.getNearShopDomain(this);
        if (!TextUtils.isEmpty(url)) {
            HttpUtils nearShopsUtils = new HttpUtils();
            // The query appends longitude, latitude and the single-domain name to the seller path.
            // Null coordinates are concatenated as the text "null".
            url += AppConfig.sellerAttachmentPath + "&lng=" + longitude + "&lat=" + latitude + "&areaip=" + UserPrefs.getSingleDomainName(this);
            Logger2.log("获取附近商户信息地址：" + url);
            nearShopsUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    System.out.println(current + "/" + total);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Logger2.log("推荐的附近商家获取失败了");
                    searchNearbyPois();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String results = arg0.result;
                    // The parsed list replaces nearShops, and the POI results are appended to it
                    // afterwards.
                    nearShops = JsonDataParser.parseNearShops(results);
                    Logger2.log("获取推荐的商家数量：" + nearShops.size());
                    searchNearbyPois();
                }
            });
        }
    }

    // Searches four service categories within 5000 metres of location, asking for the first page
    // of 20 results. The search is asynchronous and its results arrive in onPoiSearched. With no
    // location nothing is searched, so the callback never fires.
    protected void searchNearbyPois() {
        poiQuery = new PoiSearch.Query("", "汽车服务|餐饮服务|购物服务|住宿服务", "");
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(0);
        if (location != null) {
            PoiSearch poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(location, 5000));
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Results are processed only for code 1000 and a result whose query equals poiQuery; any
        // other code, or a missing result or query, shows a toast. A result for a different query
        // is skipped silently. Every path then requests a second token, which loads the ad and
        // refreshes the menu.
        Logger2.log("搜索附近商户返回结果码:" + rCode);
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                if (result.getQuery().equals(poiQuery)) {
                    ArrayList<PoiItem> poiItems = result.getPois();
                    if (nearShops == null) {
                        nearShops = new ArrayList<>();
                    }
                    for (int i = 0; i < poiItems.size(); i++) {
                        // POIs without a title are skipped. For each kept POI, every photo URL
                        // goes into the picture list and the first becomes the main picture; with
                        // no photos the list is null and the picture empty.
                        if (!TextUtils.isEmpty(poiItems.get(i).getTitle())) {
                            NearShopInfo shopInfo = new NearShopInfo();
                            if (poiItems.get(i).getPhotos().size() != 0) {
                                ArrayList<String> imgList = new ArrayList<>();
                                for (int k = 0; k < poiItems.get(i).getPhotos().size(); k++) {
                                    imgList.add(poiItems.get(i).getPhotos().get(k).getUrl());
                                }
                                shopInfo.setList_picture(imgList);
                                shopInfo.setPicture(poiItems.get(i).getPhotos().get(0).getUrl());
                            } else {
                                shopInfo.setList_picture(null);
                                shopInfo.setPicture("");
                            }
                            shopInfo.setDistance(poiItems.get(i).getDistance() + "");
                            shopInfo.setTitle(poiItems.get(i).getTitle() + "");
                            shopInfo.setUrl("");
                            shopInfo.setAdd(poiItems.get(i).getBusinessArea() + "");
                            shopInfo.setTel(poiItems.get(i).getTel() + "");
                            shopInfo.setDirection(poiItems.get(i).getDirection() + "");
                            shopInfo.setLatLonPoint(poiItems.get(i).getLatLonPoint() + "");
                            shopInfo.setSnippet(poiItems.get(i).getSnippet() + "");
                            // Coordinates are taken from the point's text form split on ",". The
                            // first part is stored as latitude and the second as longitude, so
                            // "30.25,120.16" gives lat 30.25 and lng 120.16.
                            String locationStr = poiItems.get(i).getLatLonPoint() + "";
                            String[] strings = locationStr.split(",");
                            shopInfo.setShopLng(strings[1]);
                            shopInfo.setShopLat(strings[0]);
                            shopInfo.setType("");
                            // A JSON copy of the same fields is stored on the entry as a string.
                            // If building it throws, the string is empty and the entry is still
                            // added.
                            String shopInfoJson;
                            try {
                                JSONObject shopInfoJsonObj = new JSONObject();
                                JSONArray shopImgArray = new JSONArray();
                                for (int k = 0; k < poiItems.get(i).getPhotos().size(); k++) {
                                    shopImgArray.put(poiItems.get(i).getPhotos().get(k).getUrl());
                                }
                                shopInfoJsonObj.put("List_picture", shopImgArray);
                                shopInfoJsonObj.put("Distance", poiItems.get(i).getDistance() + "");
                                if (poiItems.get(i).getPhotos() != null && poiItems.get(i).getPhotos().size() >= 1) {
                                    shopInfoJsonObj.put("Picture", poiItems.get(i).getPhotos().get(0).getUrl());
                                } else {
                                    shopInfoJsonObj.put("Picture", "");
                                }
                                shopInfoJsonObj.put("Title", poiItems.get(i).getTitle() + "");
                                shopInfoJsonObj.put("Url", "");
                                shopInfoJsonObj.put("Add", poiItems.get(i).getBusinessArea() + "");
                                shopInfoJsonObj.put("Tel", poiItems.get(i).getTel() + "");
                                shopInfoJsonObj.put("Direction", poiItems.get(i).getDirection() + "");
                                shopInfoJsonObj.put("LatLonPoint", poiItems.get(i).getLatLonPoint() + "");
                                shopInfoJsonObj.put("Snippet", poiItems.get(i).getSnippet() + "");
                                shopInfoJson = shopInfoJsonObj.toString() + "";
                            } catch (Exception e) {
                                Logger2.log("地图商家信息 解析异常");
                                shopInfoJson = "";
                            }
                            shopInfo.setShopInfoStr(shopInfoJson);
                            nearShops.add(shopInfo);
                        }
                    }
                }
            } else {
                Toast.makeText(this, "对不起，没有搜索到相关数据！",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "对不起，没有搜索到相关数据!!",
                    Toast.LENGTH_SHORT).show();
        }
        fetchToken(2);
    }

    // 负责更新boomMenuButton的状态
    public void refreshMenuButton() {
        if (nearShops != null) {
            if (nearShops.size() == 0) {
                return;
            } else if (nearShops.size() == 1) {
                boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_1);
                boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_1);
            } else if (nearShops.size() == 2) {
                boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_2);
                boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_2);
            } else if (nearShops.size() == 3) {
                boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_3);
                boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_3);
            } else if (nearShops.size() >= 4) {
                boomMenuButton.setPiecePlaceEnum(PiecePlaceEnum.HAM_5);
                boomMenuButton.setButtonPlaceEnum(ButtonPlaceEnum.HAM_5);
            }
        }
        boomMenuButton.setVisibility(View.VISIBLE);
        // Builders are recreated to match the new piece count. For example, seven entries select
        // the five-piece layout and get five builders.
        boomMenuButton.clearBuilders();
        boomMenuButton.SetArray_list(nearShops);
        for (int i = 0; i < boomMenuButton.getPiecePlaceEnum().pieceNumber(); i++) {
            boomMenuButton.addBuilder(BuilderManager.getHamButtonBuilder());
        }
        // Unless the version data's VsOutData15 is "2", the menu pops open after 500 ms and closes
        // again at 4500 ms through messages 9 and 10. When no version data exists, the pop still
        // happens.
        if (updateInfo == null || (updateInfo != null && !updateInfo.getVsOutData15().equals("2"))) {
            handler.sendEmptyMessageDelayed(9, 500);
            handler.sendEmptyMessageDelayed(10, 1000 * 4 + 500);
        } else {
            Logger2.log("updateInfo不等于空并且getVsOutData15().equals(\"2\")");
        }
    }

    // Requests storage write permission, then picks the update prompt from the loadType marker in
    // the stored download URL. The checks run in the order web, visible, must, list, so the first
    // marker found wins; an empty URL or one without a marker gets the confirm dialog. Except for
    // the browser prompt, each prompt needs a stored version name and uses the first
    // UpdateChannelList entry, so that list must not be empty. A denial shows nothing.
    private void checkUpdatePermission() {
        String[] permissions = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        requestPermissionsWithCallback(permissions, new PermissionCallback() {
            @Override
            public void onAllGranted() {// 所有权限都被授予
                String urlSa = UserPrefs.getAppDownloadUrl(MainActivity.this);
                if (!TextUtils.isEmpty(urlSa) && urlSa.contains("loadType=web")) {
                    UpdateHelper.showBrowserDownloadDialog(MainActivity.this, urlSa);
                } else if (!TextUtils.isEmpty(urlSa) && urlSa.contains("loadType=visible")) {
                    String newVersion = UserPrefs.getVersionName(MainActivity.this);
                    if (!TextUtils.isEmpty(newVersion)) {
                        // The prompt text embeds the stored version name, for example
                        // "全新V2.3版本上线啦！" for "2.3".
                        String updateInfo = "全新V" + newVersion + "版本上线啦！";
                        String url = UpdateChannelList.getList().get(0).getUrl();
                        UpdateHelper.showUpdateConfirm(MainActivity.this, urlSa, updateInfo, url);
                    }
                } else if (!TextUtils.isEmpty(urlSa) && urlSa.contains("loadType=must")) {
                    String newVersion = UserPrefs.getVersionName(MainActivity.this);
                    if (!TextUtils.isEmpty(newVersion)) {
                        String updateInfo = "全新V" + newVersion + "版本上线啦！";
                        String url = UpdateChannelList.getList().get(0).getUrl();
                        UpdateHelper.showForcedUpdateDialog(MainActivity.this, urlSa, updateInfo, url);
                    }
                } else if (!TextUtils.isEmpty(urlSa) && urlSa.contains("loadType=list")) {
                    String newVersion = UserPrefs.getVersionName(MainActivity.this);
                    if (!TextUtils.isEmpty(newVersion)) {
                        String updateInfo = "全新V" + newVersion + "版本上线啦！";
                        String url = UpdateChannelList.getList().get(0).getUrl();
                        UpdateHelper.showInAppDownloadDialog(MainActivity.this, urlSa, updateInfo, url);
                    }
                } else {// 默认将更新提示弹出框显示出来
                    String newVersion = UserPrefs.getVersionName(MainActivity.this);
                    if (!TextUtils.isEmpty(newVersion)) {
                        String updateInfo = "全新V" + newVersion + "版本上线啦！";
                        String url = UpdateChannelList.getList().get(0).getUrl();
                        UpdateHelper.showUpdateConfirm(MainActivity.this, urlSa, updateInfo, url);
                    }
                }
            }

            @Override
            public void onGranted(List<String> grantedPermission) {// 部分权限被授予

            }

            @Override
            public void onDenied(List<String> deniedPermission) {// 部分权限未被授予

            }
        });
    }

    // Runs when this already-running activity receives a new intent. It may start and bind the
    // update download service, then repeats the shortcut routing from onCreate without the
    // analytics, and finally opens a pushed "url" extra.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (allowUpdateBind) {
            if (app.isUpdateAvailable()) {
                Intent downIntent = new Intent(context, UPDATADownloadService.class);
                startService(downIntent);
                // startService keeps the service running beyond the binding. The binding delivers
                // the binder to serviceConnection, which starts the download.
                bindService(downIntent, serviceConnection, BIND_AUTO_CREATE);
            }
        }
        // 判断是否从快捷方式跳转过来
        Bundle bundle1 = intent.getExtras();
        if (bundle1 != null) {
            Logger2.log("isFromDesk:" + bundle1.getString("isFromDesk"));
            if (bundle1.getString("isFromDesk") != null && bundle1.getString("isFromDesk").equals("YES")) {// 从桌面快捷方式启动跳转
                String creatType = bundle1.getString("creatType");
                Logger2.log("快捷方式过来的,创建类型：" + creatType);
                if (!(TextUtils.isEmpty(creatType) || TextUtils.isEmpty(creatType.trim()) || creatType.trim().equals("0"))) {
                    if (creatType.trim().equals("1")) {// 单一网址
                        String actionUri = bundle1.getString("keyword");
                        if (!TextUtils.isEmpty(actionUri)) {
                            PlayerLauncher.open(MainActivity.this, actionUri, null, null);
                        }
                    } else {
                        Logger2.log("无法分辨快捷类型，不跳转指定页面");
                    }
                } else {
                    Intent intent1 = new Intent(MainActivity.this, SingleActionActivity.class);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                }
            }
        }
        String url = intent.getStringExtra("url");
        Logger2.log("推送来的url:" + url);
        if (!TextUtils.isEmpty(url)) {
            PlayerLauncher.open(MainActivity.this, url, null, null);
        }
        Logger2.log("onNewIntent");
    }

    // Reloads the module list for this app type. On success the raw JSON is cached under "content"
    // before parsing. On failure that cached JSON is used instead, so the last good list still
    // works offline. Both paths drop modules whose V1 is "1", rebuild the icon URLs, parse the
    // second-level menus and rebuild the pager.
    public void loadChannelList() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.adsysServletUrl + "interface=getAppModuleInfoList&belongsapptype=" + AppConfig.appType + "&systype=0", new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                SharedPreferences userSp = getSharedPreferences("user", MODE_PRIVATE);
                String arg = userSp.getString("content", "");
                if (!arg.equals("")) {
                    System.out.println("arg1:" + arg);
                    progressLayout.setVisibility(View.GONE);
                    try {
                        // On this path, menus and pager are rebuilt only when the cached list is
                        // non-empty after filtering. With no cache at all, only the toast appears.
                        mainInfos = JsonDataParser.parseMainInfoList(arg);
                        for (int i = 0; i < mainInfos.size(); i++) {
                            if (mainInfos.get(i).getV1().equals("1")) {
                                mainInfos.remove(i);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mainInfos.size() != 0) {
                        tabImageUrls.clear();
                        for (int i = 0; i < mainInfos.size(); i++) {
                            // The mdico value is "normal;selected". A single URL serves both
                            // states: "a.png" gives a.png twice, while "a.png;b.png" gives a.png
                            // then b.png.
                            String[] icons = mainInfos.get(i).getMdico().split(";");
                            if (icons != null && icons.length > 0 && icons.length == 1) {
                                tabImageUrls.add(icons[0]);
                                tabImageUrls.add(icons[0]);
                            } else if (icons != null && icons.length > 0 && icons.length == 2) {
                                tabImageUrls.add(icons[0]);
                                tabImageUrls.add(icons[1]);
                            }
                        }
                        parseMenuItems();
                        setupPager(mainInfos.size());
                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    SharedPreferences userSp = getSharedPreferences("user", MODE_PRIVATE);
                    System.out.println("加载：" + arg0.result);
                    SharedPreferences.Editor editor = userSp.edit();
                    // The response is cached before parsing, so the next failure or launch can
                    // fall back to it.
                    editor.putString("content", arg0.result);
                    editor.apply();
                    progressLayout.setVisibility(View.GONE);
                    mainInfos = JsonDataParser.parseMainInfoList(arg0.result);
                    for (int i = 0; i < mainInfos.size(); i++) {
                        if (mainInfos.get(i).getV1().equals("1")) {
                            mainInfos.remove(i);
                        }
                    }
                    if (mainInfos.size() != 0) {
                        tabImageUrls.clear();
                        for (int i = 0; i < mainInfos.size(); i++) {
                            String[] icons = mainInfos.get(i).getMdico().split(";");
                            if (icons != null && icons.length > 0 && icons.length == 1) {
                                tabImageUrls.add(icons[0]);
                                tabImageUrls.add(icons[0]);
                            } else if (icons != null && icons.length > 0 && icons.length == 2) {
                                tabImageUrls.add(icons[0]);
                                tabImageUrls.add(icons[1]);
                            }
                        }
                    }
                    // This runs even when the filtered list is empty; setupPager with zero then
                    // shows the error image instead of a pager.
                    parseMenuItems();
                    setupPager(mainInfos.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @SuppressLint("InflateParams")
    private void initTabs(ArrayList<MainInfo> channelData) {
        weatherUrl = UserPrefs.getTitleIcon1Url(MainActivity.this);
        newsUrl = UserPrefs.getTitleIcon2Url(MainActivity.this);
        mainBgLayout = (RelativeLayout) findViewById(R.id.layout_main_bg);
        titleBgLayout = (RelativeLayout) findViewById(R.id.layout_maintitle_bg);
        // The theme color from preferences; selected labels take it below.
        themeColor = ColorUtils.parseColor(UserPrefs.getMainColor(MainActivity.this));
        tabImageUrls = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        layoutInflater = LayoutInflater.from(this);
        settingsButton = (ImageView) findViewById(R.id.center_set);
        settingsButton.setVisibility(View.GONE);
        settingsButton.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, SetActivity.class);
            startActivityForResult(intent, 2001);
        });
        moreButton = (ImageView) findViewById(R.id.center_more);
        moreButton.setVisibility(View.GONE);
        // The share popup's flag is true only for a logged-in user with no stored
        // "other_tuijianma" value.
        moreButton.setOnClickListener(v -> {
            String userCode = UserPrefs.getId(MainActivity.this);
            String tjm = prefs.getString("other_tuijianma", "");
            SharePopup popMenu;
            if (TextUtils.isEmpty(userCode)) {
                popMenu = new SharePopup(MainActivity.this, false);
            } else {
                if (TextUtils.isEmpty(tjm)) {
                    popMenu = new SharePopup(MainActivity.this, true);
                } else {
                    popMenu = new SharePopup(MainActivity.this, false);
                }
            }
            View view = findViewById(R.id.center_more);
            popMenu.showAt(view);
        });
        dialogView = inflater.inflate(R.layout.dialog, null);
        PopupWindow pop = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(0x90000000));
        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.setOutsideTouchable(true);
        tabIcons = new ArrayList<>();
        tabLabels = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.id_viewpage);
        logoImage = (ImageView) findViewById(R.id.img_logo);
        titleNameView = (TextView) findViewById(R.id.title_name);
        // For app type "11111" only, long-pressing one of four title texts opens an input dialog.
        // Text containing "callapp:kx" changes AppConfig.baseUrl, and anything else is opened as a
        // link. Returning false means the long press is not consumed.
        titleNameView.setOnLongClickListener(v -> {
            if (titleNameView.getText().toString().trim().equals("首页") || titleNameView.getText().toString().trim().equals("服务")
                    || titleNameView.getText().toString().trim().equals("栏目") || titleNameView.getText().toString().trim().equals("发现")) {
                if (AppConfig.appType.equals("11111")) {// 监听某个固定关键词，跳转至指定页面
                    final EditText auto_edit = new EditText(MainActivity.this);
                    auto_edit.setText("callapp:");
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("请输入监听字段");//设置对话框的标题
                    builder.setView(auto_edit);
                    builder.setPositiveButton("确认", (dialog, which) -> {
                        String editText = auto_edit.getText().toString().trim();
                        if (editText.contains("callapp:kx")) {
                            AppConfig.baseUrl = "http://203.0.113.70:8080";
                        } else {
                            PlayerLauncher.open(MainActivity.this, editText, null, null);
                        }
                    });
                    builder.setNegativeButton("取消", (dialog, which) -> {

                    });
                    //参数都设置完成了，创建并显示出来
                    builder.show();
                }
            }
            return false;
        });
        // Title taps act on the current title text. For "发现", the first tap opens a five-second
        // window through message 1002, and the ninth tap inside it starts another package's
        // activity by explicit class name. Once the window closes, the next tap starts again at 1.
        titleNameView.setOnClickListener(v -> {
            if (titleNameView.getText().toString().trim().equals("发现")) {
                if (canTapDiscover) {
                    canTapDiscover = false;
                    discoverTapCount = 1;
                    handler.sendEmptyMessage(1002);// 设置5秒限制
                    Logger2.log("点击一次");
                } else {// 点击次数累计
                    discoverTapCount++;
                    Logger2.log("点击次数：" + discoverTapCount);
                    if (discoverTapCount == 9) {
                        startActivity(new Intent().setClassName("com.alpha.live", "com.alpha.live.MainActivity"));
                    }
                }
            } else if (titleNameView.getText().toString().trim().equals("首页") || titleNameView.getText().toString().trim().equals("服务") || titleNameView.getText().toString().trim().equals("短视频")) {
                if (AppConfig.appType.equals("11111")) {
                }
            } else if (titleNameView.getText().toString().trim().equals("拍摄")) {
                loginId = UserPrefs.getId(MainActivity.this);
                if (TextUtils.isEmpty(loginId)) {
                    TipDialog tipDialog = new TipDialog(MainActivity.this);
                    tipDialog.setMessage("您还未登录，请先登录").show();
                } else {
                    // Taps less than a second after the last accepted one are ignored. Otherwise
                    // the same tap shows the publish dialog when it is absent and dismisses it
                    // when it is showing.
                    if (System.currentTimeMillis() - lastCameraTime > 1000) {
                        lastCameraTime = System.currentTimeMillis();
                        if (publishDialog.isAdded()) {
                            publishDialog.dismiss();
                        } else if (!publishDialog.isAdded()) {
                            publishDialog.show(getFragmentManager(), "");
                        }
                    }
                }
            }
        });
        titleTextView = (TextView) findViewById(R.id.tx_title);
        searchLayout = (LinearLayout) findViewById(R.id.search_image_layout);
        searchLayout.setOnClickListener(this);
        weatherButton = (ImageView) findViewById(R.id.img_weather);
        newsButton = (ImageView) findViewById(R.id.img_news);
        // One app type shows a scan icon in place of the news icon; the click still opens newsUrl.
        if (AppConfig.appType.equals("16fjyx")) {
            newsButton.setImageResource(R.drawable.icon_localpay_scan);
        }
        weatherButton.setOnClickListener(v -> {
            if (AppConfig.checkAppKey()) {
                EventTracker.trackEvent("新闻", "长宁天气");
            }
            CountEvent countEvent001 = AnalyticsEvents.createCountEvent(StatEvent.WEATHER.getDescription(), null, null, null);
            CountEvent countEvent002 = AnalyticsEvents.createCountEventWithInfo(StatEvent.WEATHER.getDescription(), null, null, null, null, null);
            AnalyticsEvents.trackCountEvent(MainActivity.this, "" + StatEvent.WEATHER.getCode(), countEvent001, countEvent002);
            if (!TextUtils.isEmpty(weatherUrl)) {
                PlayerLauncher.open(MainActivity.this, weatherUrl, null, null);
            } else {
                Toast.makeText(MainActivity.this, "暂无信息", Toast.LENGTH_SHORT).show();
            }
        });
        newsButton.setOnClickListener(v -> {
            if (AppConfig.checkAppKey()) {
                EventTracker.trackEvent("新闻", "长宁时报");
            }
            // Links using the "callapp:" scheme skip the analytics count but are still opened
            // below.
            if (!newsUrl.contains("callapp:")) {
                CountEvent countEvent001 = AnalyticsEvents.createCountEvent(StatEvent.TIMES.getDescription(), null, null, null);
                CountEvent countEvent002 = AnalyticsEvents.createCountEventWithInfo(StatEvent.TIMES.getDescription(), null, null, null, null, null);
                AnalyticsEvents.trackCountEvent(MainActivity.this, "" + StatEvent.TIMES.getCode(), countEvent001, countEvent002);
            }
            if (!TextUtils.isEmpty(newsUrl)) {
                PlayerLauncher.open(MainActivity.this, newsUrl, null, null);
            } else {
                Toast.makeText(MainActivity.this, "暂无信息", Toast.LENGTH_SHORT).show();
            }
        });
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        LinearLayout ll_flipper_control = (LinearLayout) findViewById(R.id.layout_allviews_control);
        // Old tab views are removed first, because setupPager calls this method again when the tab
        // count does not match the module list.
        ll_flipper_control.removeAllViews();
        if (channelData != null && channelData.size() > 0) {
            if (channelData.size() <= 5) {
                LinearLayout.LayoutParams main_control_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                main_control_params.gravity = Gravity.CENTER;
                ll_flipper_control.setLayoutParams(main_control_params);
                for (int i = 0; i < channelData.size(); i++) {
                    final int position = i;
                    View channelView = LayoutInflater.from(context).inflate(R.layout.item_main_channel, null);
                    // Zero width with weight 1 splits the bar equally, so four modules each get a
                    // quarter of it.
                    channelView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    LinearLayout controlLayout = (LinearLayout) channelView.findViewById(R.id.layout_item_main_channel);
                    controlLayout.setOnClickListener(view -> {
                        if (currentTab != position) {
                            updateTabAlpha(position, currentTab, 0);
                            currentTab = position;
                            viewPager.setCurrentItem(position, false);
                        } else {// 如果点击当前tab,并且该tab是新闻模块,则页面切换页面滚动至最顶部
                            if (channelData.get(currentTab).getlOADTYPE().equals("xinwen")) {
                                Intent intent = new Intent();
                                intent.setAction("com.valmelia.xiushuiNEWS_TOFIRSTPOSITION");
                                sendBroadcast(intent);
                            }
                        }
                    });
                    LinearLayout.LayoutParams control_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    control_params.gravity = Gravity.CENTER;
                    controlLayout.setLayoutParams(control_params);
                    ImageView iv_icon_normal = (ImageView) channelView.findViewById(R.id.one_icon_normal);
                    ImageView iv_icon_select = (ImageView) channelView.findViewById(R.id.one_icon_select);
                    TextView tv_label_normal = (TextView) channelView.findViewById(R.id.one_text_normal);
                    TextView tv_label_select = (TextView) channelView.findViewById(R.id.one_text_select);
                    tv_label_select.setTextColor(themeColor);
                    tabIcons.add(iv_icon_normal);
                    tabIcons.add(iv_icon_select);
                    tabLabels.add(tv_label_normal);
                    tabLabels.add(tv_label_select);
                    ll_flipper_control.addView(channelView);
                }
            } else {// 模块超过5个时，启动横向滑动模式
                LinearLayout.LayoutParams main_control_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                main_control_params.gravity = Gravity.CENTER;
                ll_flipper_control.setLayoutParams(main_control_params);
                HorizontalScrollView mainControlScroll = new HorizontalScrollView(context);
                mainControlScroll.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                mainControlScroll.setHorizontalScrollBarEnabled(false);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mainControlScroll.setLayoutParams(param);
                LinearLayout mainControlLayout = new LinearLayout(context);
                LinearLayout.LayoutParams mainControlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mainControlParams.gravity = Gravity.CENTER;
                mainControlLayout.setLayoutParams(mainControlParams);
                mainControlLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < channelData.size(); i++) {
                    final int position = i;
                    View channelView = LayoutInflater.from(context).inflate(R.layout.item_main_channel, null);
                    // Each tab gets 2/11 of the screen width. A 1080 px wide screen gives 2160 /
                    // 11 = 196 px per tab, so about five and a half tabs are visible and the rest
                    // scroll.
                    channelView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 2 / 11, LinearLayout.LayoutParams.MATCH_PARENT));
                    LinearLayout controlLayout = (LinearLayout) channelView.findViewById(R.id.layout_item_main_channel);
                    // In scroll mode, tapping the current tab does nothing, not even the news
                    // scroll-to-top.
                    controlLayout.setOnClickListener(view -> {
                        if (currentTab != position) {
                            updateTabAlpha(position, currentTab, 0);
                            currentTab = position;
                            viewPager.setCurrentItem(position, false);
                        }
                    });
                    LinearLayout.LayoutParams control_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    control_params.gravity = Gravity.CENTER;
                    controlLayout.setLayoutParams(control_params);
                    ImageView iv_icon_select = (ImageView) channelView.findViewById(R.id.one_icon_select);
                    ImageView iv_icon_normal = (ImageView) channelView.findViewById(R.id.one_icon_normal);
                    TextView tv_label_select = (TextView) channelView.findViewById(R.id.one_text_select);
                    TextView tv_label_normal = (TextView) channelView.findViewById(R.id.one_text_normal);
                    tv_label_select.setTextColor(themeColor);
                    tabIcons.add(iv_icon_normal);
                    tabIcons.add(iv_icon_select);
                    tabLabels.add(tv_label_normal);
                    tabLabels.add(tv_label_select);
                    mainControlLayout.addView(channelView);
                }
                mainControlScroll.addView(mainControlLayout);
                ll_flipper_control.addView(mainControlScroll);
            }
        } else {
            Logger2.log("channelDatat为空或者数量小于1");
        }
        // The title and logo come from values saved by an earlier version check. The title falls
        // back to the app name, and leading or trailing spaces are trimmed from the displayed
        // text.
        SharedPreferences userSp = getSharedPreferences("user", MODE_PRIVATE);
        adjustTitleAlignment(userSp.getString("title_name", ""));
        logoUrl = userSp.getString("logo", "");
        // The logo's aspect ratio is fetched on a background thread and applied through message
        // 2001. The image itself is loaded separately by bitmapUtils.
        loadLogoRatio(logoUrl);
        bitmapUtils.display(logoImage, logoUrl);
        titleTextView.setText(userSp.getString("title_name", "" + getResources().getString(com.qq.mta.R.string.app_name)).trim());
        // A single icon URL fills both slots; with more than two URLs, only the first two are
        // used.
        if (mainInfos != null && mainInfos.size() > 0) {
            tabImageUrls.clear();
            for (int i = 0; i < mainInfos.size(); i++) {
                String[] icons = mainInfos.get(i).getMdico().split(";");
                if (icons.length <= 1) {
                    tabImageUrls.add(icons[0]);
                    tabImageUrls.add(icons[0]);
                } else {
                    tabImageUrls.add(icons[0]);
                    tabImageUrls.add(icons[1]);
                }
            }
        } else {
            // With no modules given, the cached module JSON is parsed into mainInfos, which
            // onCreate checks next. The menus are not parsed on this path.
            cachedContent = userSp.getString("content", "");
            try {
                if (!cachedContent.equals("")) {
                    mainInfos = JsonDataParser.parseMainInfoList(cachedContent);
                    for (int i = 0; i < mainInfos.size(); i++) {
                        if (mainInfos.get(i).getV1().equals("1")) {
                            mainInfos.remove(i);
                        }
                    }
                    if (mainInfos.size() != 0) {
                        tabImageUrls.clear();
                        for (int i = 0; i < mainInfos.size(); i++) {
                            String[] icons = mainInfos.get(i).getMdico().split(";");
                            if (icons.length <= 1) {
                                tabImageUrls.add(icons[0]);
                                tabImageUrls.add(icons[0]);
                            } else {
                                tabImageUrls.add(icons[0]);
                                tabImageUrls.add(icons[1]);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Positions the logo-and-title block by the title text, and acts only when the text contains a
    // space. A leading space, as in " 新闻", adds a center-in-parent rule. Other titles with a space
    // keep the layout's default placement.
    public void adjustTitleAlignment(String titleName) {
        if (logoImage != null && titleName.contains(" ")) {// 包含空格
            Logger2.log("包含空格");
            if (titleName.startsWith(" ")) {// 第一个字符是空格，则居中显示
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((LinearLayout) findViewById(R.id.layout_logo_title)).getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                Logger2.log("标题居中显示");
            } else {// 其余情况靠左显示
                Logger2.log("标题靠左显示");
            }
        }
    }

    // Builds the pager for count modules, or shows the error image when count is zero or the
    // module list is empty. Tab views built for a different list are rebuilt first. Every page is
    // kept alive, the starting tab alphas are set, icons and labels are loaded, and the first page
    // is styled by calling onPageSelected(0) directly.
    private void setupPager(final int count) {
        faultImage.setVisibility(View.GONE);
        if (count <= 0) {
            faultImage.setVisibility(View.VISIBLE);
        } else {
            if (mainInfos != null && mainInfos.size() > 0) {
                // Each module owns two icon views, so a size mismatch means the tabs were built
                // from another list, for example none at startup.
                if (tabIcons.size() != mainInfos.size() * 2) {
                    initTabs(mainInfos);
                }
                FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public int getCount() {
                        return count;
                    }

                    @Override
                    public Fragment getItem(int position) {
                        if (position == 0) {
                            try {
                                MyApp.currentModule = mainInfos.get(position).getcMDTPYE();
                            } catch (Exception e) {
                                Logger2.log("记录首个模块名称异常");
                            }
                            Logger2.log("当前浏览模块：" + MyApp.currentModule);
                        }
                        // For example, a third module with no lOADTYPE and no cMDTPYE whose uRLADR
                        // contains "showShortVideo=yes" becomes "duanshipin". A sixth such module
                        // becomes "wangye".
                        if (TextUtils.isEmpty(mainInfos.get(position).getlOADTYPE())) {// 如果没有提供加载类型字段，或者有字段但是值为空，则按照模块名称来区分
                            if (TextUtils.isEmpty(mainInfos.get(position).getcMDTPYE())) {// 如果没有提供加载类型字段，或者有字段但是值为空，且名字也为空，则按照位置来区分
                                if (position == 0) {
                                    mainInfos.get(position).setlOADTYPE("shouye");
                                } else if (position == 1) {
                                    mainInfos.get(position).setlOADTYPE("xinwen");
                                } else if (position == 2) {
                                    if (mainInfos.get(position).getuRLADR().contains("showShortVideo=yes")) {// 短视频
                                        mainInfos.get(position).setlOADTYPE("duanshipin");
                                    } else {// 普通栏目
                                        mainInfos.get(position).setlOADTYPE("lanmu");
                                    }
                                } else if (position == 3) {
                                    mainInfos.get(position).setlOADTYPE("faxian");
                                } else if (position == 4) {
                                    mainInfos.get(position).setlOADTYPE("wo");
                                } else {
                                    mainInfos.get(position).setlOADTYPE("wangye");
                                }
                            } else {// 如果没有提供加载类型字段，或者有字段但是值为空，但是名字非空，则按照名字来区分
                                if (mainInfos.get(position).getcMDTPYE().equals("首页")) {
                                    mainInfos.get(position).setlOADTYPE("shouye");
                                } else if (mainInfos.get(position).getcMDTPYE().equals("新闻")) {
                                    mainInfos.get(position).setlOADTYPE("xinwen");
                                } else if (mainInfos.get(position).getcMDTPYE().equals("栏目")) {
                                    mainInfos.get(position).setlOADTYPE("lanmu");
                                } else if (mainInfos.get(position).getcMDTPYE().equals("短视频")) {
                                    mainInfos.get(position).setlOADTYPE("duanshipin");
                                } else if (mainInfos.get(position).getcMDTPYE().equals("发现")) {
                                    mainInfos.get(position).setlOADTYPE("faxian");
                                } else if (mainInfos.get(position).getcMDTPYE().equals("我")) {
                                    mainInfos.get(position).setlOADTYPE("wo");
                                } else {
                                    if (position == 0) {
                                        mainInfos.get(position).setlOADTYPE("shouye");
                                    } else if (position == 1) {
                                        mainInfos.get(position).setlOADTYPE("xinwen");
                                    } else if (position == 2) {
                                        if (mainInfos.get(position).getuRLADR().contains("showShortVideo=yes")) {// 短视频
                                            mainInfos.get(position).setlOADTYPE("duanshipin");
                                        } else {// 普通栏目
                                            mainInfos.get(position).setlOADTYPE("lanmu");
                                        }
                                    } else if (position == 3) {
                                        mainInfos.get(position).setlOADTYPE("faxian");
                                    } else if (position == 4) {
                                        mainInfos.get(position).setlOADTYPE("wo");
                                    } else {
                                        mainInfos.get(position).setlOADTYPE("wangye");
                                    }
                                }
                            }
                        }
                        // A "shouye" module with a non-empty V2 gets the native home fragment.
                        // Otherwise it uses the first tab's menu if one was parsed, or else a web
                        // page of uRLADR.
                        if (mainInfos.get(position).getlOADTYPE().equals("shouye")) {// 首页
                            if (!TextUtils.isEmpty(mainInfos.get(position).getV2())) {// 有地址
                                return ShouyeFragment.newInstance(mainInfos.get(position).getcMDTPYE(),
                                        mainInfos.get(position).getV2(), mainInfos.get(position).getV3());
                            } else {
                                if (firstTabMenu != null) {
                                    return web_fragment1.newInstance(firstTabMenu, position);
                                } else {
                                    if (AppConfig.checkAppKey()) {
                                        EventTracker.trackScreen(mainInfos.get(position).getcMDTPYE());
                                    }
                                    Logger2.log("首页地址：" + mainInfos.get(position).getuRLADR());
                                    return WebFragment.newInstanceWithUrl(mainInfos.get(position).getcMDTPYE(), mainInfos.get(position).getuRLADR(), position);
                                }
                            }
                        } else if (mainInfos.get(position).getlOADTYPE().equals("xinwen")) {
                            if (!TextUtils.isEmpty(mainInfos.get(position).getV2()) && mainInfos.get(position).getV2().contains(";")) {// 有地址而且包含分割符
                                try {
                                    String v2 = mainInfos.get(position).getV2();
                                    newsChannelUrls = v2.split(";");
                                    newsRotationEnabled = true;
                                    newsChannelBase = newsChannelUrls[1].substring(0, newsChannelUrls[1].indexOf("/Interface"));
                                    Logger2.log("获取新闻轮播地址：" + newsChannelUrls[0]);
                                    Logger2.log("获取新闻频道地址：" + newsChannelUrls[1]);
                                } catch (Exception e) {
                                    newsRotationEnabled = false;
                                }
                            }
                            if (newsChannelUrls != null && newsChannelUrls.length == 1) {// 新闻模块只有频道地址，没有轮播地址
                                try {
                                    newsChannelBase = newsChannelUrls[0].substring(0, newsChannelUrls[0].indexOf("/Interface"));
                                    return NewListMainFragment.newInstance(mainInfos.get(position).getcMDTPYE(), null,
                                            newsChannelUrls[0], newsChannelBase, mainInfos.get(position).getV3(), mainInfos.get(position).getV4());
                                } catch (Exception e) {
                                    newsRotationEnabled = false;
                                }
                            }
                            // When no usable news addresses were parsed, it falls back to the
                            // second tab's menu, or else a web page.
                            if (newsRotationEnabled && newsChannelUrls != null && newsChannelUrls.length >= 2) {// 新闻模块地址解析获取成功
                                return NewListMainFragment.newInstance(mainInfos.get(position).getcMDTPYE(),
                                        newsChannelUrls[0], newsChannelUrls[1], newsChannelBase, mainInfos.get(position).getV3(), mainInfos.get(position).getV4(), mainInfos.get(position).getV5());
                            } else {// 新闻模块地址解析获取失败
                                if (secondTabMenu != null) {
                                    return web_fragment1.newInstance(secondTabMenu, position);
                                } else {
                                    if (AppConfig.checkAppKey()) {
                                        EventTracker.trackScreen(mainInfos.get(position).getcMDTPYE());
                                    }
                                    return WebFragment.newInstanceWithUrl(mainInfos.get(position).getcMDTPYE(), mainInfos.get(position).getuRLADR(), position);
                                }
                            }
                        } else if (mainInfos.get(position).getlOADTYPE().equals("lanmu")) {
                            // For "lanmu", a V2 starting with "http" loads the native column
                            // fragment. Any other V2, or none, loads the uRLADR web page.
                            if (!TextUtils.isEmpty(mainInfos.get(position).getV2())) {// 有地址
                                if (mainInfos.get(position).getV2().startsWith("http")) {// 原生请求的栏目地址
                                    return ClassifyFragment.newInstance(mainInfos.get(position).getcMDTPYE(), mainInfos.get(position).getV2());
                                } else {
                                    if (AppConfig.checkAppKey()) {
                                        EventTracker.trackScreen(mainInfos.get(position).getcMDTPYE());
                                    }
                                    return WebFragment.newInstanceWithUrl(mainInfos.get(position).getcMDTPYE(), mainInfos.get(position).getuRLADR(), position);
                                }
                            } else {// 没有地址，直接走h5地址
                                if (AppConfig.checkAppKey()) {
                                    EventTracker.trackScreen(mainInfos.get(position).getcMDTPYE());
                                }
                                return WebFragment.newInstanceWithUrl(mainInfos.get(position).getcMDTPYE(), mainInfos.get(position).getuRLADR(), position);
                            }
                        } else if (mainInfos.get(position).getlOADTYPE().equals("duanshipin")) {// 短视频
                            if (AppConfig.checkAppKey()) {
                                EventTracker.trackScreen(mainInfos.get(position).getcMDTPYE());
                            }
                            return New_ClassifyFragment.newInstance("");
                        } else if (mainInfos.get(position).getlOADTYPE().equals("faxian")) {
                            if (!TextUtils.isEmpty(mainInfos.get(position).getV2())) {
                                return FindFragment.newInstance(mainInfos.get(position).getV2(), mainInfos.get(position).getcMDTPYE());
                            } else {
                                if (firstTabMenu != null) {
                                    return web_fragment1.newInstance(firstTabMenu, position);
                                } else {
                                    if (AppConfig.checkAppKey()) {
                                        EventTracker.trackScreen(mainInfos.get(position).getcMDTPYE());
                                    }
                                    return WebFragment.newInstanceWithUrl(mainInfos.get(position).getcMDTPYE(), mainInfos.get(position).getuRLADR(), position);
                                }
                            }
                        } else if (mainInfos.get(position).getlOADTYPE().equals("wo")) {
                            return New_Mine_Fragment.newInstance("");
                        } else {
                            if (TextUtils.isEmpty(mainInfos.get(position).getuRLADR())) {
                                return WebFragment.newInstanceWithUrl(mainInfos.get(position).getcMDTPYE(), "http://shop.example/mobile/", position);
                            } else {
                                if (AppConfig.checkAppKey()) {
                                    EventTracker.trackScreen(mainInfos.get(position).getcMDTPYE());
                                }
                                return WebFragment.newInstanceWithUrl(mainInfos.get(position).getcMDTPYE(), mainInfos.get(position).getuRLADR(), position);
                            }
                        }
                    }
                };
                bottomLayout.setVisibility(View.VISIBLE);
                viewPager.setAdapter(pagerAdapter);
                // Keeping every page in memory means tab switches never recreate fragments. Five
                // modules, for example, give a limit of 4.
                viewPager.setOffscreenPageLimit(count - 1);
                viewPager.addOnPageChangeListener(pageChangeListener);
                // Tab 0 starts selected, with its normal views transparent. Every other tab starts
                // normal, with its selected views transparent.
                for (int i = 0; i < count; i++) {
                    if (count <= 0) {
                        return;
                    }
                    if (i == 0) {
                        tabIcons.get(i * 2).setAlpha((float) 0);
                        tabLabels.get(i * 2).setAlpha((float) 0);
                    } else {
                        tabIcons.get(i * 2 + 1).setAlpha((float) 0);
                        tabLabels.get(i * 2 + 1).setAlpha((float) 0);
                    }
                }
                refreshTabImages();
                currentTab = 0;
                // Called directly because the pager raises no selection event for its initial
                // page, which would leave the title bar unstyled.
                pageChangeListener.onPageSelected(0);
            } else {
                faultImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateTabAlpha(int targetTab, int currentTab, float alpha) {
        tabIcons.get(targetTab * 2).setAlpha(alpha);
        tabIcons.get(targetTab * 2 + 1).setAlpha(1 - alpha);
        tabIcons.get(currentTab * 2).setAlpha(1 - alpha);
        tabIcons.get(currentTab * 2 + 1).setAlpha(alpha);
        tabLabels.get(targetTab * 2).setAlpha(alpha);
        tabLabels.get(targetTab * 2 + 1).setAlpha(1 - alpha);
        tabLabels.get(currentTab * 2).setAlpha(1 - alpha);
        tabLabels.get(currentTab * 2 + 1).setAlpha(alpha);
    }

    @SuppressLint("ShowToast")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_image_layout:
                Intent intent2 = new Intent(MainActivity.this, SearchNewsActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    // Re-reads the theme color so a change made in another screen shows on return, and registers
    // the accelerometer for shake detection. A pending "tsUrl" link is opened once: the key is
    // cleared before the link opens, so it does not open again on the next resume.
    @Override
    protected void onResume() {
        super.onResume();
        // The background views exist only after initTabs has bound them.
        if (mainBgLayout != null && titleBgLayout != null) {
            themeColor = ColorUtils.parseColor(UserPrefs.getMainColor(MainActivity.this));
            mainBgLayout.setBackgroundColor(themeColor);
            titleBgLayout.setBackgroundColor(themeColor);
        }
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        SharedPreferences userSp = getSharedPreferences("user", MODE_PRIVATE);
        String tsUrl = userSp.getString("tsUrl", "");
        SharedPreferences.Editor editor2 = userSp.edit();
        editor2.putString("tsUrl", "");
        editor2.apply();
        if (!TextUtils.isEmpty(tsUrl)) {
            PlayerLauncher.open(MainActivity.this, tsUrl, null, null);
        }
    }

    @Override
    protected void onPause() {
        // Stops accelerometer updates while the activity is not visible and releases any active
        // video player.
        super.onPause();
        Logger2.log("onPause");
        sensorManager.unregisterListener(this);
        Logger2.log("onPause2");
        VideoViewManager.instance().releaseVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        // Unbinds the update service only if bound, then stops it if it is still downloading,
        // because unbinding does not stop a service started with startService. After that it
        // starts ExitService, logs the cache size, unregisters the local receiver and reports the
        // close event.
        super.onDestroy();
        Logger2.log("MainActivity:onDestroy");
        if (serviceBound) {
            Logger2.log(" onDestroy   unbindservice");
            unbindService(serviceConnection);
        }
        if (downloadBinder != null && downloadBinder.isDownloading() == true) {
            Logger2.log("  onDestroy  stopservice");
            Intent stopIntent = new Intent(MainActivity.this, UPDATADownloadService.class);
            stopService(stopIntent);
        }
        Intent exitIntent = new Intent(MainActivity.this, ExitService.class);
        startService(exitIntent);
        try {
            Logger2.log("size:" + CacheUtils.getCacheSize(context));
        } catch (Exception e) {

        }
        broadcastManager.unregisterReceiver(pageChangeListenerReceiver);
        CountEvent countEvent001 = AnalyticsEvents.createCountEvent(StatEvent.APPCLOSE.getDescription(), null, null, null);
        CountEvent countEvent002 = AnalyticsEvents.createCountEventWithInfo(StatEvent.APPCLOSE.getDescription(), null, null, null, null, null);
        AnalyticsEvents.trackCountEvent(this, "" + StatEvent.APPCLOSE.getCode(), countEvent001, countEvent002);
        finish();

    }

    @SuppressLint("ResourceAsColor")
    private void refreshTabImages() {
        if (mainInfos != null && mainInfos.size() > 0) {
            for (int i = 0; i < mainInfos.size(); i++) {
                bitmapUtils.display(tabIcons.get(i * 2), tabImageUrls.get(i * 2));
                bitmapUtils.display(tabIcons.get(i * 2 + 1), tabImageUrls.get(i * 2 + 1));
                tabLabels.get(i * 2).setText(mainInfos.get(i).getcMDTPYE());
                tabLabels.get(i * 2 + 1).setText(mainInfos.get(i).getcMDTPYE());
            }
        } else {
            Logger2.log("arrayList为空或者数量小于1");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回按键
            if (VideoViewManager.instance().onBackPressed()) {
                return true;
            } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(MainActivity.this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                try {
                    moveTaskToBack(true);
                    SharedPreferences userSp = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = userSp.edit();
                    editor2.putString("tag", "yes");
                    editor2.apply();
                } catch (Exception e) {

                }
                finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // moveTaskToBack(false) moves the task only when this activity is its root; super then
        // finishes the activity.
        moveTaskToBack(false);
        super.onBackPressed();
    }

    public void parseMenuItems() {
        for (int i = 0; i < mainInfos.size(); i++) {
            if (i == 0) {// 第一个模块
                if (!TextUtils.isEmpty(mainInfos.get(i).getRemark())) {// 存在二级菜单
                    firstTabMenu = new ArrayList<Mebean>();
                    if (mainInfos.get(i).getRemark().contains(";")) {// 包含分隔符
                        firstRemarkParts = mainInfos.get(i).getRemark().split(";");
                        for (String split : firstRemarkParts) {
                            firstTabSplit = split.split(">");
                            Mebean menu = new Mebean();
                            menu.setName(firstTabSplit[0]);
                            menu.setUrl(firstTabSplit[1]);
                            firstTabMenu.add(menu);
                        }
                    } else {// 不包含分隔符
                        firstTabSplit = mainInfos.get(i).getRemark().split(">");
                        Mebean menu = new Mebean();
                        menu.setName(firstTabSplit[0]);
                        menu.setUrl(firstTabSplit[1]);
                        firstTabMenu.add(menu);
                    }
                }
            } else if (i == 1) {// 第二个模块
                if (!TextUtils.isEmpty(mainInfos.get(i).getRemark())) {// 存在二级菜单
                    secondTabMenu = new ArrayList<Mebean>();
                    if (mainInfos.get(i).getRemark().contains(";")) {// 包含分隔符
                        secondRemarkParts = mainInfos.get(i).getRemark().split(";");
                        for (String split : secondRemarkParts) {
                            secondTabSplit = split.split(">");
                            Mebean menu = new Mebean();
                            menu.setName(secondTabSplit[0]);
                            menu.setUrl(secondTabSplit[1]);
                            secondTabMenu.add(menu);
                        }
                    } else {// 不包含分隔符
                        secondTabSplit = mainInfos.get(i).getRemark().split(">");
                        Mebean menu = new Mebean();
                        menu.setName(secondTabSplit[0]);
                        menu.setUrl(secondTabSplit[1]);
                        secondTabMenu.add(menu);
                    }
                }
            } else if (i == 2) {// 第三个模块
                if (!TextUtils.isEmpty(mainInfos.get(i).getRemark())) {// 存在二级菜单
                    thirdTabMenu = new ArrayList<Mebean>();
                    if (mainInfos.get(i).getRemark().contains(";")) {// 包含分隔符
                        thirdRemarkParts = mainInfos.get(i).getRemark().split(";");
                        for (String split : thirdRemarkParts) {
                            thirdTabItems = split.split(">");
                            Mebean menu = new Mebean();
                            menu.setName(thirdTabItems[0]);
                            menu.setUrl(thirdTabItems[1]);
                            thirdTabMenu.add(menu);
                        }
                    } else {// 不包含分隔符
                        thirdTabItems = mainInfos.get(i).getRemark().split(">");
                        Mebean menu = new Mebean();
                        menu.setName(thirdTabItems[0]);
                        menu.setUrl(thirdTabItems[1]);
                        thirdTabMenu.add(menu);
                    }
                }
            } else if (i == 3) {// 第四个模块
                if (!TextUtils.isEmpty(mainInfos.get(i).getRemark())) {// 存在二级菜单
                    fourthTabMenu = new ArrayList<Mebean>();
                    if (mainInfos.get(i).getRemark().contains(";")) {// 包含分隔符
                        fourthRemarkParts = mainInfos.get(i).getRemark().split(";");
                        for (String split : fourthRemarkParts) {
                            fourthTabItems = split.split(">");
                            Mebean menu = new Mebean();
                            menu.setName(fourthTabItems[0]);
                            menu.setUrl(fourthTabItems[1]);
                            fourthTabMenu.add(menu);
                        }
                    } else {// 不包含分隔符
                        fourthTabItems = mainInfos.get(i).getRemark().split(">");
                        Mebean menu = new Mebean();
                        menu.setName(fourthTabItems[0]);
                        menu.setUrl(fourthTabItems[1]);
                        fourthTabMenu.add(menu);
                    }
                }
            }
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        try {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    // Requests one ad for the floating menu, authorized by the timestamped token. The app type
    // sent is "10000", except for "18cnapp". A response with result "0" plus both a picture and a
    // link puts the ad first in nearShops and stores hasAd as true; every other outcome, including
    // failures and parse errors, stores false. Every path ends in refreshMenuButton, so the menu
    // shows with or without an ad.
    public void loadAdData(String authToken) {
        String appType = "10000";// 应用类型
        if (AppConfig.appType.equals("18cnapp")) {
            appType = AppConfig.appType;
        }
        String adUrl = AppConfig.generalAppUrl + "&vsDtype=11000&vsInData0=" + appType + "&vsInData5=3&vsInData18=" + AppInfoUtils.getVersionName(MainActivity.this) + "&vsInData19=" + AppConfig.appType +
                "&token=" + authToken;
        // The token is masked before logging by cutting the URL at the last "&token=" and
        // appending asterisks.
        Logger2.log("获取广告数据接口：" + adUrl.substring(0, adUrl.lastIndexOf("&token=")) + "&token=***");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, adUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Logger2.log("获取广告接口失败");
                UserPrefs.setHasAd(MainActivity.this, false);
                refreshMenuButton();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Logger2.log("广告数据：" + result);
                NearShopInfo adInfo = new NearShopInfo();
                try {
                    String vsDType, vsOutData13, vsOutData14;
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jSONObject = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                    if (jSONObject == null) {
                        UserPrefs.setHasAd(MainActivity.this, false);
                        refreshMenuButton();
                    } else {
                        vsDType = jSONObject.isNull("vnResult") ? "" : jSONObject.getString("vnResult");
                        vsOutData13 = jSONObject.isNull("vsOutData13") ? "" : jSONObject.getString("vsOutData13");
                        vsOutData14 = jSONObject.isNull("vsOutData14") ? "" : jSONObject.getString("vsOutData14");
                        if (vsDType.equals("0")) {// 判断服务是否成功
                            if (!TextUtils.isEmpty(vsOutData13) && !TextUtils.isEmpty(vsOutData14)) {// 成功后图片地址和跳转地址不为空
                                adInfo.setPicture(vsOutData13);
                                adInfo.setUrl(vsOutData14);
                                adInfo.setTitle("");
                                // Inserting at index 0 places the ad ahead of all shops in the
                                // menu.
                                nearShops.add(0, adInfo);
                                UserPrefs.setHasAd(MainActivity.this, true);
                                refreshMenuButton();
                            } else {
                                Logger2.log("获取广告接口图片和跳转地址数据为空");
                                UserPrefs.setHasAd(MainActivity.this, false);
                                refreshMenuButton();
                            }
                        } else {
                            Logger2.log("获取广告接口获取广告数据失败，返回原因为代号为：" + vsDType);
                            UserPrefs.setHasAd(MainActivity.this, false);
                            refreshMenuButton();
                        }
                    }
                } catch (JSONException e) {
                    Logger2.log("获取广告解析失败");
                    UserPrefs.setHasAd(MainActivity.this, false);
                    refreshMenuButton();
                }
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // 任意轴加速度超过30视为摇一摇
            if (!TextUtils.isEmpty(userToken)) {
                if ((Math.abs(values[0]) > 30 || Math.abs(values[1]) > 30 || Math.abs(values[2]) > 30) && !isVibrating) {
                    isVibrating = true;
                    new Thread() {
                        // The worker thread only sleeps between the pulses. The vibrator calls and
                        // the flag reset run on the UI thread.
                        public void run() {
                            try {
                                runOnUiThread(() -> vibrator.vibrate(300));// 震动300毫秒
                                Thread.sleep(500);
                                runOnUiThread(() -> {
                                    vibrator.vibrate(300);//再震动300毫秒
                                    isVibrating = false;
                                    if (shakeHelper.isNetworkAvailable(context)) {
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }

    // Fetches a server token, transforms it with the app type into a timestamped token, and
    // continues according to flag: 1 runs the version check and 2 requests the ad. A failure, or a
    // missing or empty token, is only logged, and the chain stops there.
    public void fetchToken(int flag) {// 首先获取token
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Logger2.log("获取token失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String jsonStr = info.result;
                Logger2.log("获取token成功");
                JSONObject data;
                String token;
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                    if (data != null) {
                        token = data.isNull("token") ? "" : data.getString("token");
                        if (!TextUtils.isEmpty(token)) {
                            String authToken = Base64Util2.makeTimestampedToken(token, AppConfig.appType);
                            if (flag == 1) {// 执行首次获取token时的操作
                                // 获取设备唯一标识
                                String uniqueId = UserPrefs.getDeviceId(MainActivity.this);
                                // 更新提示
                                checkVersion(authToken, AppConfig.appType, address, userToken, uniqueId, longitude, latitude);
                            } else if (flag == 2) {// 执行额外获取token时的操作
                                loadAdData(authToken);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger2.log("获取token失败");
                }
            }
        });
    }

    // Posts device and app details to the version service. A response with result "0" is saved
    // field by field into the "user" preferences, updates the title button targets, and refreshes
    // title and logo through message 1. The installed version name is then compared with the
    // offered one. The finally block starts the near-shop load when VsOutData15 is "1" or "2",
    // even if processing threw.
    public void checkVersion(String token, String appType, String address, String userToken, String uniqueId, String x, String y) {
        String currentVersion = "";
        try {
            // An unknown package leaves currentVersion empty, so the server receives an empty
            // value.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        Logger2.log("token:***");
        Logger2.log("vsInData0:" + appType);
        Logger2.log("vsInData1:0");
        Logger2.log("vsInData2:" + address);
        Logger2.log("vsInData3:" + userToken);
        Logger2.log("vsInData4:" + uniqueId);
        Logger2.log("vsInData5:" + x);
        Logger2.log("vsInData6:" + y);
        Logger2.log("vsInData7:" + currentVersion);
        Logger2.log("vsInData18:" + AppInfoUtils.getVersionName(context));
        Logger2.log("vsInData19:" + AppConfig.appType);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("vsInData0", appType);
        params.addBodyParameter("vsInData1", "0");
        params.addBodyParameter("vsInData2", address);
        params.addBodyParameter("vsInData3", userToken);
        params.addBodyParameter("vsInData4", uniqueId);
        params.addBodyParameter("vsInData5", x);
        params.addBodyParameter("vsInData6", y);
        params.addBodyParameter("vsInData7", currentVersion);
        params.addBodyParameter("vsInData18", AppInfoUtils.getVersionName(context));
        params.addBodyParameter("vsInData19", AppConfig.appType);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl + "&vsDtype=10000", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                SharedPreferences userSp = getSharedPreferences("user", MODE_PRIVATE);
                adjustTitleAlignment(userSp.getString("title_name", ""));
                titleTextView.setText(userSp.getString("title_name", "" + getResources().getString(com.qq.mta.R.string.app_name)).trim());
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String results = arg0.result;
                // Assigned before parsing so the finally block has an object even if parsing
                // throws. parseUpdateInfo may still replace it with null.
                updateInfo = new UpdateInfo();
                try {
                    Logger2.log("版本数据：" + results);
                    updateInfo = JsonDataParser.parseUpdateInfo(results);
                    if (updateInfo == null || !updateInfo.getVnResult().equals("0")) {
                        handler.sendEmptyMessage(4);
                        Toast.makeText(MainActivity.this.context, "提示：获取APP信息数据异常", Toast.LENGTH_SHORT).show();
                    } else {
                        // Among these keys, initTabs and the failure path above read "logo" and
                        // "title_name" on later runs, and checkUpdatePermission bases its prompt
                        // on the saved download URL.
                        logoUrl = updateInfo.getVsOutData2();
                        SharedPreferences userSp = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor edit = userSp.edit();
                        edit.putString("appType", updateInfo.getVsOutData0());
                        edit.putString("areaId", updateInfo.getVsOutData1());
                        edit.putString("logo", updateInfo.getVsOutData2());
                        edit.putString("title_name", updateInfo.getVsOutData3());
                        edit.putString("versionName", updateInfo.getVsOutData4());
                        edit.putString("appDownloadUrl", updateInfo.getVsOutData6());
                        edit.putString("scoreShopUrl", updateInfo.getVsOutData7());
                        edit.putString("isvideoAll", updateInfo.getVsOutData8());
                        edit.putString("headimg_bg", updateInfo.getVsOutData9());
                        edit.putString("me_more", updateInfo.getVsOutData10());
                        edit.putString("ip", updateInfo.getVsOutData11());
                        edit.putString("isShowWindow", updateInfo.getVsOutData15());
                        edit.putString("areaWeatherId", updateInfo.getVsOutData16());
                        edit.putString("redbagIP", updateInfo.getVsOutData17());
                        edit.putString("nearbyshopIP", updateInfo.getVsOutData18());
                        edit.putString("isMustPhone", updateInfo.getVsOutData19());
                        edit.putString("videoIP", updateInfo.getVsOutData20());
                        edit.putString("videoIP_DJ", updateInfo.getVsOutData21());
                        edit.putString("wechatpayIP", updateInfo.getVsOutData22());
                        edit.putString("electrombileIP", updateInfo.getVsOutData23());
                        edit.putString("singleDomainName", updateInfo.getVsOutData24());
                        edit.putString("title_icon1_url", updateInfo.getVsOutData25());
                        edit.putString("title_icon2_url", updateInfo.getVsOutData26());
                        edit.putString("voiceBroadcast", updateInfo.getVsOutData27());
                        edit.apply();
                        weatherUrl = updateInfo.getVsOutData25();
                        newsUrl = updateInfo.getVsOutData26();
                        try {
                            // The title and logo update runs as message 1 on the main thread
                            // through the handler.
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {

                        }
                        PackageManager packageManager = context.getPackageManager();
                        try {
                            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                            currentVersionName = packInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            Logger2.log("获取应用包名版本信息异常");
                        }
                        // Any difference in version name counts as an update, without ordering the
                        // two: installed 2.1 against offered 2.0 also prompts. In the non-forced
                        // branch, message 6 runs checkUpdatePermission after 2000 ms.
                        if (!currentVersionName.equals(updateInfo.getVsOutData4())) {// 当前版本和提供版本不一致
                            handler.sendEmptyMessage(4);
                            if (!forceUpdate) {// 非强制更新
                                handler.sendEmptyMessageDelayed(6, 2000);
                            } else {
                                checkUpdatePermission();
                                forceUpdate = false;
                            }
                        } else {
                            if (forceUpdate) {// 强制更新
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger2.log("获取版本信息后处理数据异常");
                } finally {
                    if (updateInfo == null) {
                        Logger2.log("版本数据为空*********************************************");
                    } else {
                        if (updateInfo != null && updateInfo.getVsOutData15().equals("1")) {
                            Logger2.log("Data15为“1”,展示附近商家");
                            handler.sendEmptyMessage(1001);
                        } else if (updateInfo != null && updateInfo.getVsOutData15().equals("2")) {// 不弹出框
                            handler.sendEmptyMessage(1001);
                            Logger2.log("Data15为“2”,显示按钮 但不弹出框");
                        } else {
                            Logger2.log("Data15为“0”,不展示附近商家");
                        }
                    }
                }
            }

        });
    }

    // Stores the callback for onRequestPermissionsResult, then asks only for permissions not yet
    // held, using request code 1. When all are already held, onAllGranted runs at once, before
    // this method returns. Only one callback is kept, so a second request made before the answer
    // replaces the first.
    public void requestPermissionsWithCallback(String[] permissions, PermissionCallback callback) {
        this.permissionCallback = callback;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {// 没有授予该权限
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            // 第一个参数是Activity，第二个参数是权限名称组成的数组，第三个参数就是请求码
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {// 所有申请权限都已经授权
            callback.onAllGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    List<String> grantedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {// 没有授权
                            deniedPermissions.add(permissions[i]);
                        } else {
                            grantedPermissions.add(permissions[i]);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {// 所有权限均授权了
                        try {
                            permissionCallback.onAllGranted();
                        } catch (Exception e) {

                        }
                    } else {// 有被拒绝的权限
                        permissionCallback.onDenied(deniedPermissions);
                        permissionCallback.onGranted(grantedPermissions);
                    }
                }
                break;
            default:
        }
    }

    // Logs in to the IM UI kit with the given id and a signature generated from it. Success does
    // nothing, and errors are only logged on the UI thread.
    public void loginIm(String imUserId) {
        TUIKit.login(imUserId, GenerateTestUserSig.genTestUserSig(imUserId), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 6208) {// 账号在其它端登录
                            Logger2.log("您的账号在其它端登录，请重新进入宁学堂");
                        } else {
                            Logger2.log("登录失败，请重新请重新进入宁学堂");
                        }
                    }
                });
            }
        });
    }

    // Runs fetchLogoRatio on a new thread because it performs network I/O. Any exception there
    // posts a ratio of 1.0 instead, so the logo still gets a width equal to its height. An empty
    // URL does nothing.
    public void loadLogoRatio(final String logo) {// 获取logo图片的宽高比
        if (!TextUtils.isEmpty(logo)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetchLogoRatio(logo);
                    } catch (Exception e) {
                        Message message = new Message();
                        message.what = 2001;
                        message.obj = 1.0f;// 给默认值1.0
                        handler.sendMessage(message);
                        Logger2.log("获取比例异常，强制改为：1.0");
                    }
                }
            }).start();
        }
    }

    // Downloads and decodes the logo only to compute width divided by height; a 300 by 100 image
    // gives 3.0. The bitmap is recycled at once and the ratio is posted as message 2001. A stream
    // that fails to decode yields a null bitmap, which throws here and is turned into 1.0 by the
    // caller.
    private void fetchLogoRatio(String logo) throws Exception {
        URL url = new URL(logo);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.connect();
        InputStream inputStream = connection.getInputStream();
        Bitmap srcBitmap = BitmapFactory.decodeStream(inputStream);
        // 宽高比
        float ratio = srcBitmap.getWidth() * 1.00f / srcBitmap.getHeight();
        srcBitmap.recycle();
        inputStream.close();
        connection.disconnect();
        Message message = new Message();
        message.what = 2001;
        message.obj = ratio;
        handler.sendMessage(message);
        Logger2.log("获取比例：" + ratio);
    }

    // Static and holding the activity only through a WeakReference, so queued delayed messages do
    // not keep a destroyed activity in memory. Messages arriving after the activity has been
    // collected are dropped. The private constructor limits creation to the enclosing activity.
    public static class ActivityHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        private ActivityHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity TabMainActivity = activityRef.get();
            if (TabMainActivity != null) {
                switch (msg.what) {
                    case 1:
                        // Applies the title and logo from fresh version data. It relies on
                        // updateInfo having been set by checkVersion, which is where this message
                        // is sent.
                        TabMainActivity.adjustTitleAlignment(TabMainActivity.updateInfo.getVsOutData3());
                        TabMainActivity.loadLogoRatio(TabMainActivity.logoUrl);
                        TabMainActivity.bitmapUtils.display(TabMainActivity.logoImage, TabMainActivity.logoUrl);
                        TabMainActivity.titleTextView.setText(TabMainActivity.updateInfo.getVsOutData3().trim());
                        break;
                    case 6:
                        TabMainActivity.checkUpdatePermission();
                        break;
                    case 1001:
                        // Starts the near-shop load, which leads on to the POI search, the ad
                        // request and the menu refresh.
                        TabMainActivity.loadNearShops();
                        break;
                    case 1002:
                        // Re-enables the "发现" tap counter after five seconds, using a runnable
                        // posted on the same handler.
                        TabMainActivity.handler.postDelayed(() -> TabMainActivity.canTapDiscover = true, 5 * 1000);// 设置几秒后允许重新响应点击事件
                        break;
                    case 2001:
                        Logger2.log("宽高比：" + msg.obj);
                        try {
                            // The logo's width follows the ratio at the current layout height:
                            // ratio 3.0 with a height of 60 px gives a width of 180 px. A
                            // non-Float object or params of another type throw, and the exception
                            // is only logged.
                            float ratio = (Float) msg.obj;
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) TabMainActivity.logoImage.getLayoutParams();
                            params.width = (int) (ratio * params.height);
                            TabMainActivity.logoImage.setLayoutParams(params);
                        } catch (Exception e) {
                            Logger2.log("kgb:抛异常");
                        }
                        break;
                    case 8:// 刷新模块数据
                        // The module list reload comes from the error image's retry tap.
                        TabMainActivity.loadChannelList();
                        break;
                    case 9:// 从不显示变成显示
                        // Messages 9 and 10 act on the static button assigned by initMenuButton;
                        // refreshMenuButton schedules them 500 ms and 4500 ms after showing the
                        // menu.
                        MainActivity.boomMenuButton.setShow(true);
                        break;
                    case 10:// 从显示变成不显示
                        MainActivity.boomMenuButton.setShow(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
