package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.activity.BasicmapActivity;
import com.valmelia.util.FlakeView;
import com.ralbenia.common.GetUUID;
import com.valmelia.xiushui.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.AppConfig;
import unnamed.ColorUtils;
import unnamed.AppInfoUtils;
import unnamed.Logger2;
import unnamed.UserPrefs;
import unnamed.NetworkUtils;
import unnamed.RewardPopup;
import unnamed.JsBridge;
import unnamed.HttpUtil;
import unnamed.Md5Util;

@SuppressLint("NewApi")
public class WebShopActivity  extends BaseActivity {
    /**
     * Request code read from the "save" extra, defaulting to 1001; it is only forwarded to the
     * share screen.
     */
    int saveCode = 1001;
    private NetworkUtils networkChecker = new NetworkUtils();
    public Context activityContext = this;
    private SharedPreferences prefs;
    /**
     * Shared with other screens; updated on every page start and on every intercepted http/www
     * link, and reloaded when the error layout is tapped.
     */
    public static String currentUrl = null;
    private String loggedInUserId;
    /**
     * Cleared to empty, together with lastPayKey and lastShareKey, by the back key, the back
     * button and the close button.
     */
    public static String lastLoadedKey = "";
    public static String lastPayKey = "";
    /**
     * Name of a JavaScript function to call once a login finishes; runPendingJsCallback invokes it
     * without arguments and then clears it.
     */
    public static String pendingJsCallback = null;
    /**
     * The current URL cut off after the first path segment that starts with "syncott"; derived in
     * onPageStarted.
     */
    static public String syncUrl = null;
    /**
     * Set by pull-to-refresh and cleared again on the next page start.
     */
    public boolean refreshing = false;
    /**
     * Text handed to the page through getCameraDate on the next resume, then emptied so it is
     * delivered only once.
     */
    public static String cameraData;
    public static String lastShareKey = "";
    /**
     * Trade number cut out of an intercepted payment URL and appended to the signing request path.
     */
    private String tradeNo;
    public static String lastCallbackKey = "";

    //分享id
    private String userId = "";

    /**
     * 微信支付相关*
     */
    private IWXAPI wxApi;
    /**
     * Payment request filled from the server's signing fields; it and sb are created fresh for
     * each payment.
     */
    private PayReq req;
    private StringBuffer sb;
    /**
     * Holds the full-screen video view while it replaces the page.
     */
    private FrameLayout customViewContainer;
    @SuppressLint("HandlerLeak")
    Handler progressHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:

                    break;
            }
        }
    };
    /**
     * Fakes early progress before the page reports any. The first run is 1 s after onCreate, then
     * one run every 300 ms sets the bar to 3, 4, … 29 (27 steps, the last about 8.8 s in), after
     * which the runnable stops itself. onProgressChanged cancels it sooner once real progress
     * reaches 30.
     */
    Runnable progressRunnable = new Runnable() {
        public void run() {
            if (progressValue < 30) {
                Logger2.log("ProgressNum:" + progressValue);
                progressBar.setProgress(progressValue++);
                progressHandler.postDelayed(this, 300);
            } else {
                Logger2.log("RemoveProgressNum:");
                progressHandler.removeCallbacks(progressRunnable);
            }
        }
    };
    /**
     * Return URL taken from the signing response; onPayResult appends "&result=<code>" to it.
     */
    public static String redirectUri = null;

    /**
     * Filled by onReceivedTitle only while empty, overwritten on every page finish, and reset to
     * empty by back or close.
     */
    public static String pageTitle = "";


    @SuppressLint("HandlerLeak")
    public static Handler textSizeHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 0:
                    webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                    break;
                case 1:
                    webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                    break;
                case 2:
                    webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                    break;
                case 4:
                    contentLayout.removeAllViews();
                    break;
            }
        };
    };
    ;
    /**
     * Signing key from the server's response; it must be set before signParams reads it.
     */
    String appKey = null;
    WebChromeClient chromeClient;
    /**
     * Set when startWeChatPay begins a payment.
     */
    public boolean payInProgress = false;
    /**
     * When false, onDestroy leaves the shared static WebView alone; onPayResult clears it before
     * restarting this activity.
     */
    public boolean destroyWebView = true;
    private ValueCallback<Uri> uploadCallback;
    /**
     * Callback stored by onShowFileChooser and held until onActivityResult delivers the picked
     * URIs.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setContentView(R.layout.activity_web);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);
        progressBar.setProgress(3);
        progressHandler.postDelayed(progressRunnable, 1000);
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        loggedInUserId = UserPrefs.getId(this);

        Intent urlIntent = getIntent();
        currentUrl = urlIntent.getStringExtra("url");

        // Turns HTML-escaped ampersands back into plain ones, e.g. "a?x=1&amp;y=2" becomes
        // "a?x=1&y=2".
        if (currentUrl.contains("&amp;")) {
            currentUrl = currentUrl.replace("&amp;", "&");
        }
        // The empty default is overwritten only when the extra exists, so userId is never null
        // when forwarded to the share screen.
        if (urlIntent.getStringExtra("userID")!= null) {
            userId = urlIntent.getStringExtra("userID");
        }
        Logger2.log("传递来的uid:" + userId);
        saveCode = urlIntent.getIntExtra("save", 1001);
        //判断手机的音量
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // initWebView must run before bindClickListeners, because it looks up the buttons and
        // layouts that the listeners are attached to.
        initWebView();
        bindClickListeners();
        //动态注册广播
        IntentFilter payFilter = new IntentFilter();
        payFilter.addAction("PAY_RESULT");
        this.registerReceiver(payReceiver, payFilter);
        initFlakeView();
    }

    /**
     * 飘雪而
     */
    private FlakeView flakeView;
    public void initFlakeView() {
        flakeView = new FlakeView(this);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 顶部头部导航栏背景色
        View mainBg = findViewById(R.id.layout_main_bg);
        View titleBg = findViewById(R.id.layout_maintitle_bg);
        // The same colour fills both the page background and the title bar.
        int c = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
        mainBg.setBackgroundColor(c);
        titleBg.setBackgroundColor(c);
        webView = (WebView) findViewById(R.id.web);
        webView.requestFocus(View.FOCUS_DOWN);   //取得焦点
        customViewContainer = (FrameLayout) findViewById(R.id.mFrameLayout);
        topBackLayout = (LinearLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        progressLayout.setVisibility(View.GONE);
        shareButton = (TextView) findViewById(R.id.share_btn);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
        faultLayout = (RelativeLayout) findViewById(R.id.Rel_fault);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        chromeClient = new WebChromeClient() {
            private View customView;
            private CustomViewCallback customViewCallback;
            //定位: the user is asked for each page that wants the location
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // The page's origin is shown in a dialog that cannot be cancelled, and the answer
                // is passed on with retain set to false, so it is not remembered and later
                // requests prompt again.
                new AlertDialog.Builder(WebShopActivity.this).setMessage(origin + " 请求获取您的位置").setCancelable(false)
                        .setPositiveButton("允许", (d, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒绝", (d, which) -> callback.invoke(origin, false, false)).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
                // Only the first title after a reset is kept here; onPageFinished overwrites
                // pageTitle on every finish anyway.
                if (pageTitle.equals("")) {
                    pageTitle = title;
                }
            }

            // Stores the callback and opens a chooser for images; request code 1 matches the check
            // in onActivityResult, and returning true tells the WebView that the request is being
            // handled.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                WebShopActivity.this.filePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                WebShopActivity.this.startActivityForResult(Intent.createChooser(intent, "File Browser"), 1);
                return true;
            }


            // 播放视频
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                // A second full-screen request while one is showing is refused at once by
                // reporting it hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                } else {
                    topBackLayout.setVisibility(View.GONE);
                }
                customView = view;
                // The video view replaces the page: it is added to the frame container, the
                // WebView is hidden, and the window goes full screen and turns landscape;
                // onHideCustomView undoes each step.
                customViewContainer.addView(customView);
                customViewCallback = callback;
                webView.setVisibility(View.GONE);
                // 横屏播放
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }

            public void onProgressChanged(WebView webView, int progress) {
                // Below 30 the bar keeps showing the timer's value. From 30 on, the timer is
                // cancelled and the real value is shown: with the timer at 12, a report of 20
                // leaves 12, while a report of 45 jumps to 45.
                if (progress >= 30) {
                    progressHandler.removeCallbacks(progressRunnable);
                    Logger2.log("RemoveProgressNum:");
                    progressBar.setProgress(progress);
                }
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

                super.onProgressChanged(webView, progress);
            }

            // 退出播放
            public void onHideCustomView() {
                // The page is made visible first even when no custom view exists, so a stray hide
                // call still restores it.
                webView.setVisibility(View.VISIBLE);
                if (customView == null) {
                    return;
                }


                customView.setVisibility(View.GONE);
                customViewContainer.removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;
                // 竖屏退出
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Returns to portrait after the video, undoing the landscape request made when it
                // started.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                topBackLayout.setVisibility(View.VISIBLE);
                webView.onPause();
                webView.onResume();
                super.onHideCustomView();
            }


        };


        webView.setWebChromeClient(chromeClient);
        // JavaScript must be on for the bridge and for the javascript: calls made in onResume and
        // runPendingJsCallback.
        webView.getSettings().setJavaScriptEnabled(true);//开启javascrip权限
        //定位
        //设置定位的数据库路径
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);// 支持缩放
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.requestFocus();
        //其他细节操作
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setSupportZoom(true); //支持缩放
        webView.getSettings().setBuiltInZoomControls(true); //设置可以缩放

        // Pages are always fetched from the network rather than from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSavePassword(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);

        JsBridge bridge = new JsBridge(this);
        // The saved "ziti_size" (default 50) maps 0 to smaller, 50 to normal and any other value,
        // e.g. 100, to larger.
        int size = getSharedPreferences("user", MODE_PRIVATE).getInt("ziti_size", 50);
        if (size == 0) {
            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        } else if (size == 50) {
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        } else {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        }
        // The bridge object is exposed to page scripts under the name that getInterface returns.
        webView.addJavascriptInterface(bridge, bridge.getInterface());

        webView.loadUrl(currentUrl);
        Logger2.log("网页加载地址一次：" + currentUrl);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger2.log("ursl:>>>" + url);
                progressBar.setVisibility(View.VISIBLE);
                currentUrl = url;
                faultLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (refreshing) {
                    refreshing = false;
                }
                if (currentUrl.contains("syncott")) {
                    syncUrl = currentUrl.substring(0, currentUrl.indexOf("syncott"));
                    String purl = currentUrl.substring(currentUrl.indexOf("syncott"), currentUrl.length());
                    syncUrl = syncUrl + (purl.indexOf("/") >= 0 ? purl.substring(0, purl.indexOf("/")) : purl);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.log("点击返回URL ："+url);
                if (url.startsWith("img://")) {
                    Logger2.log("img:"+url);
                } else {

                    // currentUrl tracks only http/www targets, so the error layout's retry reloads
                    // a web page and not a custom scheme.
                    if (url.startsWith("http") || url.startsWith("www")) {
                        currentUrl = url;
                    }

                    //跳入淘宝
                    if (url.contains("taobao.com") && AppInfoUtils.isPackageInstalled(WebShopActivity.this, "com.taobao.taobao")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("Android.intent.action.VIEW");
                            Uri uri = Uri.parse(currentUrl);
                            intent.setData(uri);
                            intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            Logger2.log("淘宝跳转异常");
                        }
                    }
                    // Links starting with alipay or alipays go to any app that handles them; when
                    // none does, startActivity throws and a dialog offers to open the download
                    // page instead.
                    if (url.startsWith("alipays") || url.startsWith("alipay")) {
                        // 跳转支付宝客户端进行支付
                        try {
                            activityContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        } catch (Exception e) {
                            AlertDialog.Builder b = new AlertDialog.Builder(activityContext).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    activityContext.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            }).setNegativeButton("取消", null);
                            if (activityContext != null && b != null) {
                                b.show();
                            }
                        }
                    } else if (url.contains("makerpay/trade.intercept?tradeno")) {
                        // Everything after the first "=" that follows "tradeno" is kept, e.g.
                        // "…?tradeno=T42" gives "tradeno=T42", then "=T42", then "T42", so the
                        // trade number is expected to end the URL.
                        String tradeNoNumberUrl = url.substring(url.indexOf("tradeno"), url.length());
                        tradeNo = tradeNoNumberUrl.substring(tradeNoNumberUrl.indexOf("="), tradeNoNumberUrl.length());
                        tradeNo = tradeNo.substring(1, tradeNo.length()).toString();

                        startWeChatPay();
                    } else if (url.equals("callapp:zhibo")) {//跳入直播界面
                        Intent intent = new Intent(activityContext, Zhibo_Activity.class);
                        startActivity(intent);
                    } else if (url.equals("callapp:dianbo")) {//跳入点播界面
                        Intent intent = new Intent(activityContext, Dianbo_Activitys.class);
                        startActivity(intent);
                    } else if (url.contains("Callsm")) {
                        Intent intent = new Intent(activityContext, CaptureActivity.class);
                        startActivity(intent);
                    } else if (url.contains("callcms")) {//跳入采编
                        // The reporter screen needs a logged-in id; the saved "location" (empty by
                        // default) goes along as the address.
                        SharedPreferences cmsshared = activityContext.getSharedPreferences("user", Context.MODE_PRIVATE);
                        String id = UserPrefs.getId(WebShopActivity.this);
                        String address = cmsshared.getString("location", "");
                        if (TextUtils.isEmpty(id)) {
                            Toast.makeText(activityContext, "请先登录", Toast.LENGTH_SHORT).show();

                        } else {
                            Intent intent = new Intent(activityContext, com.valmelia.reporter.activity.MainActivity.class);
                            intent.putExtra("userid", id);
                            intent.putExtra("address", address);

                            startActivity(intent);
                        }

                    } else if (url.contains("calldp:qb") || url.contains("calldp:dl")) {
                        Intent intent = new Intent();
                        // Example: "calldp:qb:x:y" leaves "qb:x:y" after the first colon, which
                        // splits into three parts passed as "vodData"; any other count returns
                        // false.
                        String dpurl = url.substring(url.indexOf(":") + 1, url.length());
                        String[] datas = dpurl.split(":");
                        if (datas != null && datas.length == 3) {
                            intent.putExtra("vodData", datas);
                            intent.setClass(activityContext, DianBoNewsActivity.class);
                            startActivity(intent);
                        } else {
                            return false;
                        }
                    } else if (url.contains("callQMXB")) {
                        // Passes AppConfig.appKey as the campaign key.
                        queryTreasure(AppConfig.appKey);
                    } else if (url.startsWith("tel:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            Logger2.log("返回的拨号格式不对，当前的格式为" + url + ".正确格式为tel:15022222222");
                        }
                    }
                    else if (url.contains("partner-shop.example")) {
                        if (!url.contains("onapp=yes")){
                            if (url.contains("?")) {
                                url += "&onapp=yes";
                            }else{
                                url+= "?onapp=yes";
                            }
                        }
                        view.loadUrl(url);
                    } else if (url.contains("maker.example")||url.contains("partner-news.example")||url.contains("app.partner-tv.example")) {
                        // The other partner hosts get the same marker plus the device uuid from
                        // GetUUID; a URL that already contains onapp=yes is loaded unchanged.
                        if (!url.contains("onapp=yes")){
                            if (url.contains("?")) {
                                url += "&onapp=yes&uuid=" + GetUUID.getUuid(activityContext);
                            }else{
                                url+= "?onapp=yes&uuid=" + GetUUID.getUuid(activityContext);
                            }
                        }
                        view.loadUrl(url);
                    }
                    else {
                        if (url.startsWith("http") || url.startsWith("www")) {
                            view.loadUrl(url);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                titleView.setText("" + view.getTitle());
                pageTitle = "" + view.getTitle();
                shareButton.setVisibility(View.GONE);
                if (url.contains("map.qq.com") || url.contains("lightmap") || url.contains("partner-shop.example")) {
                    swipeRefresh.setEnabled(false);
                } else {
                    swipeRefresh.setEnabled(true);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadUrl("www.dsadasd");
                webView.setVisibility(View.GONE);
                faultLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Emptied by textSizeHandler message 4.
     */
    static LinearLayout contentLayout;
    private ProgressBar progressBar;
    /**
     * Static, so textSizeHandler, runPendingJsCallback and other screens can reach it; onDestroy
     * may null it.
     */
    public static WebView webView;
    /**
     * Current fake progress value; it starts at 3 to match the initial bar set in onCreate.
     */
    int progressValue = 3;
    RelativeLayout faultLayout;
    SwipeRefreshLayout swipeRefresh;
    ImageView backButton;
    ImageView closeButton;
    TextView shareButton;
    TextView titleView;
    LinearLayout topBackLayout;
    RelativeLayout progressLayout;
    AudioManager audioManager;


    @Override
    protected void onPause() {
        super.onPause();
        if (reloadOnResume) {
            reloadOnResume = false;
            if (webView != null) {
                webView.reload();
            }
        }
    }
    @Override
    protected void onResume() {
        /**
         * 前端JS回调
         */
        Logger2.log("执行了html的方法js_java:" + LoginActivity.jsCallFlag);
        SharedPreferences shared = getSharedPreferences("user", Context.MODE_PRIVATE);
        String id = UserPrefs.getId(WebShopActivity.this);
        score = shared.getString("get_score","0");

        Logger2.log("get_score:"+score);
        if (LoginActivity.jsCallFlag == 1) {
            // The flag is cleared first, so the login result is handled at most once even when no
            // id is stored.
            LoginActivity.jsCallFlag = 0;
            if (!id.equals("") && id.length() != 0) {
                Logger2.log("aais_login:"+LoginActivity.loginSuccess);
                if (LoginActivity.loginSuccess){

                    /** 返回积分弹窗**/

                    LoginActivity.loginSuccess= false;
                    // A score of 0 shows no popup.
                    if (Integer.parseInt(score) != 0 && activityContext != null) {
                        RewardPopup.showRewardPopup(activityContext, shareButton, score,false);
                    }
                    /**方法调用**/

                    runPendingJsCallback();
                }

            } else {
                Logger2.log("id为空");
            }

        }
        // The share flag is cleared after the popup, so the next resume does not repeat it.
        if (Sharedialog_Activity.shareInProgress) {
            if (Integer.parseInt(score) != 0 && activityContext != null) {
                RewardPopup.showRewardPopup(activityContext, shareButton, score,false);
            }
            Sharedialog_Activity.shareInProgress = false;
        }
        String webData = cameraData;
        if (!TextUtils.isEmpty(webData)) {
            Logger2.log("zou l ma");
            if (webView != null) {
                // 转义后作为JS字符串参数传入
                webView.loadUrl("javascript:getCameraDate('" + webData.replace("\\", "\\\\").replace("'", "\\'") + "')");
                // Cleared only once delivered; without a WebView the data waits for a later
                // resume.
                cameraData = "";
            }
        }
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            lastLoadedKey = "";
            lastPayKey = "";
            lastShareKey = "";
            pageTitle = "";

            if (webView != null) {
                if (webView.canGoBack()) {
                    goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }

        }
        // 降低声音
        else if (keyCode == 25) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
        // 增加声音
        else if (keyCode == 24) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        return true;
    }

    /**
     * Searches backwards for the nearest history entry that is not about:blank and jumps to it in
     * one step, finishing when none exists. Example: with history [A, about:blank, C] and C
     * current, offset -1 is blank and offset -2 is A, so goBackOrForward(-2) lands on A.
     */
    public void goBack() {
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        String firstNonEmptyUrl = null;
        // canGoBackOrForward(n) stops the loop at the oldest entry.
        for(int n = -1; webView.canGoBackOrForward(n); n--){
            if(!mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + n).getUrl().equals("about:blank"))
            {
                webView.goBackOrForward(n);
                firstNonEmptyUrl = mWebBackForwardList.getItemAtIndex(-n).getUrl();
                Log.e("tag", "first non empty" + firstNonEmptyUrl);
                break;
            }
        }
        if(firstNonEmptyUrl == null) {
            finish();
        }
    }

    /**
     * On a normal exit, tears down the shared WebView and nulls the static field. After
     * onPayResult, destroyWebView is false and the WebView is left alone, because the new instance
     * may already have stored its own WebView in the same static field.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }

        if (destroyWebView && webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Matches registerReceiver in onCreate and runs on both exit paths.
        unregisterReceiver(payReceiver);
    }

    /**
     * The back button behaves like the back key; the close button makes the same resets and then
     * finishes directly.
     */
    public void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lastLoadedKey = "";
                lastPayKey = "";
                lastShareKey = "";
                pageTitle = "";

                if (webView != null) {
                    if (webView.canGoBack()) {
                        goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lastLoadedKey = "";
                lastPayKey = "";
                lastShareKey = "";
                pageTitle = "";

                finish();
            }
        });
        // Opens the share screen with the request code, a non-video flag and the uid from the
        // launching intent.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent(WebShopActivity.this, Sharedialog_Activity.class);
                shareIntent.putExtra("save", saveCode);
                shareIntent.putExtra("is_video", 0);
                shareIntent.putExtra("userID", userId);
                startActivity(shareIntent);
            }
        });

        // Tapping the error layout retries the last tracked URL.
        faultLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webView != null) {
                    webView.loadUrl(currentUrl);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (webView != null) {
                    // A refresh reloads the WebView's own URL only when the network is available;
                    // otherwise the spinner stops at once and a no-network message appears.
                    if (networkChecker.isNetworkAvailable(activityContext)) {
                        refreshing = true;
                        webView.loadUrl(webView.getUrl());
                    } else {
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(activityContext, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });
    }

    /**
     * Creates and registers the payment API with the app id from resources. If the client app is
     * installed, it fetches the signing fields on a background thread; otherwise it only shows a
     * toast. req and sb are replaced on every call.
     */
    private void startWeChatPay() {

        payInProgress = true;

        wxApi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WX_id), false);
        req = new PayReq();
        sb = new StringBuffer();

        wxApi.registerApp(getResources().getString(R.string.WX_id));

        // 判断手机是否安装了微信客户端
        if (wxApi.isWXAppInstalled()) {
            // 启动微信支付
            Logger2.log("加载中");

            new Thread(signFetchTask).start();
        } else {
            Toast.makeText(this, "使用微信支付需要安装微信客户端！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reward score read from prefs in onResume, kept as text.
     */
    String score="";//返回的积分
    //微信支付的路径
    Runnable signFetchTask = new Runnable() {
        // Runs off the main thread: it requests the payment host from prefs +
        // AppConfig.wechatPayPath + tradeNo, stores the raw bytes in signData and posts message 2
        // to signHandler, which was created on the main thread. On any exception only the stack
        // trace is printed, so no message is sent and no payment starts.
        public void run() {
            String signUrl = UserPrefs.getWechatPayIp(WebShopActivity.this) + AppConfig.wechatPayPath + tradeNo;
            try {
                URL url = new URL(signUrl);
                byte[] buf = HttpUtil.httpGet(url);
                signData = buf;
                // signData is written before the message is posted, so the handler finds it
                // filled.
                signHandler.sendEmptyMessage(2);

                Logger2.log("获取微信支付验签数据....");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    byte[] signData = null;


    @SuppressLint("HandlerLeak")
    Handler signHandler = new Handler() {
        public void handleMessage(Message msg) {
            // get sign

            switch (msg.what) {
                case 2:
                    // The bytes are decoded with the platform default charset.
                    String string = new String(signData);
                    Map<String, String> xml = parseXmlToMap(string);
                    System.out.println("获取微信支付验签数据....成功");
                    System.out.println("xml___>" + xml);

                    launchWeChatPay(xml);
                    break;
            }
        }
    };


    /**
     * Reads a flat XML document into a map of tag name to text, skipping the root "xml" tag; a
     * later duplicate tag overwrites the earlier one. Example:
     * "<xml><appid>A</appid><noncestr>N</noncestr></xml>" gives {appid=A, noncestr=N}. Any parse
     * failure, including a child with nested elements where nextText fails, returns null instead
     * of a partial map.
     */
    public Map<String, String> parseXmlToMap(String xml) {
        Map<String, String> map = null;
        XmlPullParser pullParser;
        try {
            map = new HashMap<String, String>();
            pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(xml));
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String key = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        key = pullParser.getName();
                        if (!"xml".equals(key)) {
                            map.put(key, pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            Log.e("orion", e.toString());
            map = null;
        }
        return map;
    }

    /**
     * A null map only shows a toast. Otherwise each field is copied into req, and a missing field
     * becomes the text "null" through the + "" concatenation. appKey is assigned before signParams
     * runs, because the signature includes it.
     */
    private void launchWeChatPay(Map<String, String> result) {
        if (result == null) {
            Toast.makeText(this, "请求微信支付签名失败！", android.widget.Toast.LENGTH_SHORT).show();
        } else {
//把服务器返回的相关参数封装到PayReq类的对象里
            req.appId = result.get("appid") + "";
            req.partnerId = result.get("partnerid") + "";
            req.prepayId = result.get("prepayid") + "";
            // The package field is the fixed text Sign=WXPay and is signed along with the others.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = result.get("noncestr") + "";
            req.timeStamp = result.get("timestamp") + "";
            appKey = result.get("appkey") + "";
            redirectUri = result.get("redirect_uri") + "";
            // The fields are added in ascending name order, which is the order they take in the
            // signed string.
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", req.appId));
            packageParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            packageParams.add(new BasicNameValuePair("package", req.packageValue));
            packageParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            packageParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            packageParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
            req.sign = signParams(packageParams);
            Logger2.log("sign:" + req.sign);

            sb.append("sign\n" + req.sign + "\n\n");
            wxApi.sendReq(req);
            Log.e("orion", "----" + packageParams.toString());
        }
    }

    /**
     * 微信支付签名
     *
     * @return
     */
    private String signParams(List<NameValuePair> params) {
        StringBuilder signSource = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            signSource.append(params.get(i).getName());
            signSource.append('=');
            signSource.append(params.get(i).getValue());
            signSource.append('&');
        }
        signSource.append("key=");
        signSource.append(appKey + "");

        sb.append("sign str\n" + signSource.toString() + "\n\n");
        String sign = Md5Util.md5(signSource.toString().getBytes());

        Logger2.log("----" + sign);
        return sign;
    }

    /**
     * 微信支付相关结束*
     */


    BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "pay_result" reports -1.
            if ("PAY_RESULT".equals(intent.getAction())) {
                int result = intent.getIntExtra("pay_result", -1);
                Logger2.log("收到了广播");
                onPayResult(result);
            }
        }

    };

    /**
     * Calls the stored function name as a JavaScript call with no arguments, e.g. "onLogin"
     * becomes javascript:onLogin(), then clears it so it runs only once.
     */
    public void runPendingJsCallback() {
        if (pendingJsCallback != null) {
            Logger2.log("aaa:" + pendingJsCallback);
            String tmp = pendingJsCallback;
            webView.loadUrl("javascript:" + tmp + "()");
            pendingJsCallback = null;
        }
    }

    /**
     * Read and cleared in onPause.
     */
    public static boolean reloadOnResume = false;

    public void onPayResult(int result) {
        destroyWebView = false;
        finish();
        Intent backIntent = new Intent(this, WebShopActivity.class);
        backIntent.putExtra("url", redirectUri + "&result=" + String.valueOf(result));
        startActivity(backIntent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            if (null == uploadCallback && null == filePathCallback) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (null != filePathCallback) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (null != uploadCallback) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
    }

    /**
     * ClipData items fill the array first, but a non-null data string replaces them with that
     * single URI; a cancelled or empty result passes null. The callback is cleared afterwards, so
     * the next onShowFileChooser can store a new one.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 1 || filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    /**
     * 查询是否开放寻宝
     */
    public void queryTreasure(final String appKey){
        SharedPreferences userData = getSharedPreferences("user", MODE_PRIVATE);
        String ipString = userData.getString("redbagIP","");
        if(!TextUtils.isEmpty(ipString)){
            String path=ipString+ AppConfig.campaignStatusPath+appKey;
            HttpUtils utils=new HttpUtils();
            utils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // A progress layout covers the page from onStart until either outcome.
                    progressLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(WebShopActivity.this, "寻宝功能暂未开放!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressLayout.setVisibility(View.GONE);
                    String info=responseInfo.result;
                    Logger2.log("寻宝活动是否开放获取成功:"+info);
                    try {
                        JSONObject jsonObject=new JSONObject(info);
                        // Missing or null fields read as empty strings, so a response without
                        // vnResult shows its message, which may be empty.
                        String vnResult=jsonObject.isNull("vnResult")?"":jsonObject.getString("vnResult");
                        String vsResultMsg=jsonObject.isNull("vsResultmsg")?"":jsonObject.getString("vsResultmsg");
                        // Only vnResult "0" continues. It then needs a non-empty AppConfig.appKey,
                        // a logged-in user id and a non-empty Map_key resource, and each missing
                        // one shows its own toast; any other result shows vsResultmsg.
                        if(vnResult.equals("0")){
                            if (!TextUtils.isEmpty(AppConfig.appKey)) {
                                loggedInUserId = UserPrefs.getId(WebShopActivity.this);
                                if (!TextUtils.isEmpty(loggedInUserId)){
                                    if (!TextUtils.isEmpty(getResources().getString(R.string.Map_key))) {
                                        Intent intent = new Intent(activityContext, BasicmapActivity.class);
                                        intent.putExtra("userID", loggedInUserId);
                                        intent.putExtra("areaID", AppConfig.appKey);
                                        intent.putExtra("mapKey", getResources().getString(R.string.Map_key));//地图的key值
                                        startActivity(intent);
                                    }else{
                                        Toast.makeText(WebShopActivity.this, "暂未开放此功能，敬请期待...", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    Toast.makeText(activityContext, "请先登录", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(WebShopActivity.this, "暂无活动，敬请期待!", Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(WebShopActivity.this, vsResultMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Logger2.log("获取区域是否开放寻宝解析错误");
                    }
                }
            });
        }
    }
}
