/*
 * Hosts a web page for one app module tab inside an X5 WebView (the smtt library), and connects
 * the page to native features. initViews reads the arguments Bundle, normalizes the URL and sizes
 * the header; loadData then configures the WebView, its clients and the refresh listeners, and
 * loads that URL. Each navigation the WebViewClient intercepts first reports how long the page
 * stayed open (a token fetch followed by a POST). It then starts a WeChat payment, hands the URL
 * to an installed app, or passes it to PlayerLauncher. Page upload requests go through a
 * camera-or-file dialog, and onActivityResult answers whichever upload callback is pending.
 * Visibility changes send page start and end analytics events.
 */
package com.valmelia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.newslist.view.ScrollTabHolderFragment_dk;
import com.ralbenia.common.GetUUID;
import com.valmelia.util.ShiningFontView;
import com.valmelia.view.X5WebView.ProgressWebView;
import com.valmelia.xiushui.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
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
import unnamed.AppInfoUtils;
import unnamed.AnalyticsEvents;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.DeviceInfo;
import unnamed.HttpUtil;
import unnamed.ImageCompressor;
import unnamed.JsBridge;
import unnamed.Logger2;
import unnamed.Md5Util;
import unnamed.NetworkUtils;
import unnamed.PageRoute;
import unnamed.PermissionCallback;
import unnamed.PlayerLauncher;
import unnamed.UserPrefs;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class WebFragment extends ScrollTabHolderFragment_dk {
    public static String lastPageTitle = "";
    public static boolean newsFlag = false;
    // Set from the redirect_uri field of the most recent payment-signing response in
    // applyPayParams. Being static, the value is shared by every instance and outlives this
    // fragment.
    public static String redirectUri = null;
    public static String sharedToken = null;


    // --- 静态字段 ---
    private static String pendingData = "";
    // --- X5 WebView 核心 ---
    private ProgressWebView webView;
    // Filled in initWebSettings from the WebView's settings object. Before loadData runs, both
    // this field and the WebView field are null, which is why the listeners null-check the
    // WebView.
    private WebSettings webSettings;

    // --- UI 组件 ---
    private RelativeLayout errorView;
    private ShiningFontView loadingView;
    private LinearLayout headerLayout;
    private FrameLayout frameContainer;
    private SwipeRefreshLayout refreshLayout;

    // --- 文件上传回调 ---
    private ValueCallback<Uri> uploadCallback;              // Android 5.0 以下
    // Together with uploadCallback, holds the page's pending upload request: the single-Uri form
    // comes from the legacy chooser hooks and this array form from onShowFileChooser. Whoever
    // answers one, whether the dialog's dismiss listener, onActivityResult or handleFileResult,
    // nulls it afterwards so the same callback is not answered twice.
    private ValueCallback<Uri[]> multiUploadCallback;       // Android 5.0+

    // --- 微信支付 ---
    private IWXAPI wxApi;
    // Recreated by each startWeixinPay call and filled in by applyPayParams before it is sent, so
    // a payment always uses the request built for the latest trade number.
    private PayReq payRequest;
    // Taken from the appkey field of the signing response. applyPayParams sets it before it calls
    // signParams, which appends it as the final key= pair of the string it hashes.
    private String appKey = null;
    // Started fresh for each payment. applyPayParams and signParams append the exact pre-hash
    // string and the resulting signature to it.
    private StringBuffer signLog;
    // The text after the first '=' that follows "tradeno" in an intercepted payment URL.
    // signFetcher appends it unchanged to the signing URL.
    private String tradeNo;//截取得到的tar值
    private String deviceInfo;
    // --- 请求码 ---
    private final int requestFileChooser = 1;   // 文件选择
    // These two codes are the ones onActivityResult tests as literals 1 and 2 and handleFileResult
    // tests by name, so any change must be made in both places.
    private final int requestCamera = 2;        // 拍照专用
    private int requestCode = 1001;

    private int position;

    // --- 图片上传 ---
    String photoPath;                   // 拍照临时文件路径
    // photoPath is the raw camera output written by launchCamera and read back by getCapturedUri.
    // This Uri is the same file passed to the camera as EXTRA_OUTPUT.
    Uri photoUri;                       // 拍照 Uri

    // --- 刷新状态 ---
    private boolean refreshing = false; // 下拉刷新标记
    // Set true by the pull-to-refresh listener and cleared by onPageStarted. Nothing else reads
    // it.
    private String lastStatus = "0";
    // --- 任务模式 ---
    private boolean taskMode = false;           // 是否为任务模式
    private int timeoutSeconds = 30;
    private String colorHex = "ff0000";
    private int colorValue = 0xFFFF0000;
    private String clientId = "";
    private boolean hasNavigated = false;
    private int shadowColor = 0xFFFF0000;

    // --- 页面信息 ---
    private String pageUrl = "";        // 页面URL
    // Updated first by onReceivedTitle and again in onPageFinished. Its value at navigation time
    // is the title sent in the stay-time report.
    private String pageTitle = "";      // 页面标题
    // Chooses the header padding in initViews, and on pages outside the whitelist decides whether
    // pull-to-refresh is enabled.
    private boolean newsMode = false;   // 是否为新闻模式（带头部图片）
    private String imageUrlList = "";   // 新闻图片URL列表
    private String moduleTitle = "";

    private String sessionTag = "";
    // --- 拍照标记 ---
    boolean pendingCamera = false;              // 是否已做选择
    // Destination of the compressed photo, built as camera_img + File.separator + current millis +
    // "_s.jpg". getCapturedUri compresses the raw photoPath file into it.
    String cameraFilePath = "";         // 拍照保存路径
    String lastPayUrl = "";
    private boolean pageLoading = false;
    // Only startWeixinPay assigns it (true), and nothing in this class sets it back to false.
    public boolean payInProgress = false;       // 支付是否进行中
    // Written on the worker thread by signFetcher and read on the handler's thread. The message is
    // sent only after this assignment, so the handler sees the response body.
    byte[] signResponse = null;         // 微信支付签名响应数据
    // Runs on the thread started by startWeixinPay. It fetches the signing data from the WeChat
    // pay host stored in prefs + AppConfig.wechatPayPath + tradeNo with a blocking GET. Message 2
    // is posted only when the GET returns; if an exception is thrown, the run ends after at most a
    // log line, with no payment request and no toast.
    Runnable signFetcher = new Runnable() {
        @Override
        public void run() {
            String signUrl = UserPrefs.getWechatPayIp(getActivity())
                    + AppConfig.wechatPayPath + tradeNo;
            Logger2.d("获取微信验签地址：" + signUrl);
            try {
                URL url = new URL(signUrl);
                signResponse = HttpUtil.httpGet(url);
                Logger2.d("开始获取微信支付验签数据....");
                signHandler.sendEmptyMessage(2);
            } catch (MalformedURLException e) {
                Logger2.d("获取微信支付验签错误");
            } catch (Exception e) {
            }
        }
    };
    // A Handler made without a Looper binds to the looper of the thread that constructs the
    // fragment, so applyPayParams runs there rather than on the download thread. The bytes are
    // decoded with the platform default charset, and a null map (parse failure) reaches
    // applyPayParams, which then shows the failure toast.
    @SuppressLint("HandlerLeak")
    Handler signHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                String xmlStr = new String(signResponse);
                Map xml = parseWxXml(xmlStr);
                System.out.println("获取微信支付验签数据....成功");
                System.out.println("xml___>" + xml);
                Logger2.d("获取微信支付验签数据....成功");
                Logger2.d("获取微信支付验签数据为：" + xml);
                applyPayParams(xml);
            }
        }
    };
    public boolean autoRefresh = true;
    private String storedUrl = "";
    private String storedTitle = "";
    private String storedTag = "";
    // When handed an intent whose action is "androidcallgetinfo", it runs the page-defined
    // JavaScript function androidcalljs() in whatever page is currently loaded.
    private BroadcastReceiver jsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("androidcallgetinfo")) {
                Log.v("aaa", ">>>>>>>>>>>>>>>");
                webView.loadUrl("javascript:androidcalljs()");
            }
        }
    };

    // Builds a plain module page: isNews is false and the image list is empty, so initViews hides
    // the header.
    public static WebFragment newInstanceWithUrl(String title, String url, int position) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putInt("position", position);
        args.putBoolean("isNews", false);
        args.putString("imageUrls", "");
        fragment.setArguments(args);
        return fragment;
    }

    // Unlike newInstanceWithUrl it stores no "title", so moduleTitle reads as null and the
    // analytics events in setUserVisibleHint carry a null module title.
    public static WebFragment newInstanceNews(String url, int position, boolean isNews, String imageUrls) {
        WebFragment fragment = new WebFragment();

        Bundle b = new Bundle();
        b.putString("url", url);
        b.putInt("position", position);
        b.putBoolean("isNews", isNews);
        b.putString("imageUrls", imageUrls);

        fragment.setArguments(b);


        return fragment;
    }

    // Returns the layout resource that holds the header, the refresh container, the X5 WebView and
    // the error and loading views.
    @Override
    protected int reset() {
        return R.layout.fragment_web_x5;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        position = getArguments().getInt("position");
        pageUrl = getArguments().getString("url");
        moduleTitle = getArguments().getString("title");
        newsMode = getArguments().getBoolean("isNews");

        imageUrlList = getArguments().getString("imageUrls");
        Logger2.log("首页模块接收到url:" + pageUrl);
        if (pageUrl.contains("&amp;")) {
            pageUrl = pageUrl.replace("&amp;", "&");
        }
        if (TextUtils.isEmpty(pageUrl)) {
            Logger2.log("myposition:" + position);

            pageUrl = "";

        }
        if (!pageUrl.contains("onapp=yes")) {
            if (pageUrl.contains("?")) {
                pageUrl = pageUrl + "&onapp=yes" + "&uuid=" + GetUUID.getUuid(getActivity());
            } else {
                pageUrl = pageUrl + "?onapp=yes" + "&uuid=" + GetUUID.getUuid(getActivity());
            }
        }

        // deviceInfo is later sent as vsInData3 in the stay-time report.
        deviceInfo = UserPrefs.getId(getActivity());
        clientId = UserPrefs.getDeviceId(getActivity());

        initWidgets();
        // News pages with images get a tall header (60% of screen width), news pages without
        // images a short one (10%), and other pages none.
        if (newsMode) {
            if (!TextUtils.isEmpty(imageUrlList)) {
                applyHeaderPaddingLarge(getActivity());
            } else {
                applyHeaderPaddingSmall(getActivity());
            }
        } else {
            hideHeader(getActivity());
        }

    }

    // Relies on initViews having already run: errorView and refreshLayout come from initWidgets,
    // and setupRefreshListeners dereferences both without checks. initWebSettings also starts the
    // first page load.
    @Override
    protected void loadData() {
        initWebSettings();
        setupRefreshListeners();
    }

    // Looks up the header, container, loading, error and refresh views. The loading view starts
    // hidden, and the last of the four spinner colors comes from another package's R class.
    @SuppressLint("NewApi")
    private void initWidgets() {
        headerLayout = (LinearLayout) findView(R.id.fragmentweblayout_heand);
        frameContainer = (FrameLayout) findView(R.id.mFrameLayout);
        loadingView = (ShiningFontView) findView(R.id.def_loading);
        loadingView.setVisibility(View.GONE);

        errorView = (RelativeLayout) findView(R.id.Rel_fault);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.holo_blue_bright),
                getResources().getColor(R.color.holo_green_light),
                getResources().getColor(com.valmelia.schools.R.color.holo_orange_light),
                getResources().getColor(R.color.holo_red_light));

    }

    //init X5WebView
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebSettings() {
        // The WebView is only looked up here, so every member that uses it depends on loadData
        // having run.
        webView = (ProgressWebView) findView(R.id.web_x5);

        String color = UserPrefs.getMainColor(getActivity());
        ColorUtils.parseColorWithFallback(color);


        // 请求聚焦
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setDrawingCacheEnabled(true);

        // ===== WebSettings 配置 =====
        webSettings = webView.getSettings();


        // Several settings below are applied more than once, and the last call wins.
        // LoadWithOverviewMode ends up true, SavePassword ends up false, and caching is
        // LOAD_NO_CACHE with the app cache off.
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSaveFormData(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.requestFocus();
        webView.setFocusable(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);//启用或禁用DOM
        webView.getSettings().setUseWideViewPort(true);//设置网页自适应屏幕大小，该属性一般跟setLoadWithOverviewMode(boolean)方法一起使用
        webView.getSettings().setSavePassword(false);//设置WebView是否保存密码
        // After every layout change of the window's decor view, searches for views whose text
        // contains the given label and hides the first match. Failures, such as getActivity()
        // returning null, are caught and only printed.
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outView = new ArrayList<View>();
                try {
                    getActivity().getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                    if (outView.size() > 0) {
                        outView.get(0).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Every download goes to PlayerLauncher.startDownload. The file name is the page title +
        // ".apk" only when the URL contains "market.example" and the title contains neither of the
        // two listed words; otherwise an empty name is passed.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Logger2.log("url:" + url + ",userAgent:" + userAgent + ",contentDisposition:" + contentDisposition
                        + ",mimetype:" + mimetype + ",contentLength:" + contentLength);
                String appName = "";
                if (url.contains("market.example") && (!webView.getTitle().contains("应用商店") && !webView.getTitle().contains("搜索结果"))) {
                    appName = webView.getTitle() + ".apk";
                }
                PlayerLauncher.startDownload(getActivity(), url, appName);
            }

        });


        webView.setWebViewClient(new WebViewClient() {
            // Marks the start time that checkPayTimeout measures from, hides the error view, makes
            // the WebView visible again after an earlier error, and clears the pull-to-refresh
            // flag.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                Logger2.log("开始加载网页：" + url);
                pageLoading = false;
                pageStartTime = DeviceInfo.getTimestamp();
                errorView.setVisibility(View.GONE);
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                if (refreshing) {
                    refreshing = false;
                }
            }

            // Returning true tells the WebView not to load the URL itself. The stay-time check
            // runs first for every intercepted URL. The result stays true for the payment branch
            // and for a successful app launch; otherwise it is whatever PlayerLauncher.handleUrl
            // returns.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                Logger2.log("监听到地址：" + url);
                checkPayTimeout();
                if (url.contains("shadtpay/trade.intercept?tradeno")) {
                    String temp1;
                    // Worked example: ".../shadtpay/trade.intercept?tradeno=AB12" gives temp1
                    // "tradeno=AB12", then "=AB12", then tradeNo "AB12". If more parameters
                    // follow, as in "tradeno=AB12&x=1", the whole tail "AB12&x=1" is kept.
                    temp1 = url.substring(url.indexOf("tradeno"), url.length());
                    tradeNo = temp1.substring(temp1.indexOf("="), temp1.length());
                    tradeNo = tradeNo.substring(1, tradeNo.length()).toString();
                    Logger2.d("监听到微信支付字段，截取tar2:" + tradeNo);
                    try {
                        startWeixinPay();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "微信支付异常", Toast.LENGTH_SHORT).show();
                    }
                } else if (url.contains("taobao.com") && AppInfoUtils.isPackageInstalled(getActivity(), "com.taobao.taobao")) {
                    try {

                        // When the URL matches this domain and the package is installed, the URL
                        // is opened in that app's browser activity by explicit class name in a new
                        // task. If starting it throws, the URL falls back to
                        // PlayerLauncher.handleUrl.
                        Intent intent = new Intent();
                        intent.setAction("Android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger2.log("淘宝跳转异常");
                        result = PlayerLauncher.handleUrl(getActivity(), url, (RelativeLayout) null, (WebView) null);
                    }
                } else {
                    result = PlayerLauncher.handleUrl(getActivity(), url, (RelativeLayout) null, (WebView) null);

                }
                return result;
            }

            // Titled pages whose URL has "taskFlag" turn on taskMode and strip the app markers
            // from the local url copy. For example, "a?onapp=yes&uuid=U&taskFlag=1" becomes
            // "a&uuid=U&taskFlag=1" and then "a&taskFlag=1". This copy only affects the logs and
            // checks later in this method. Pages without a title leave taskMode unchanged.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                lastUrl = "";
                if (!TextUtils.isEmpty(view.getTitle())) {
                    if (url.contains("taskFlag")) {
                        taskMode = true;
                        if (url.contains("?onapp=yes")) {
                            url = url.replace("?onapp=yes", "");
                        } else if (url.contains("&onapp=yes")) {
                            url = url.replace("&onapp=yes", "");
                        }
                        String replaceStr = GetUUID.getUuid(getActivity());
                        String replaceId = "&uuid=" + replaceStr;
                        if (url.contains(replaceId)) {
                            url = url.replace(replaceId, "");
                        }
                    } else {
                        taskMode = false;
                        taskUrl = "";
                    }
                }

                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                refreshLayout.setRefreshing(false);
                Logger2.log("网页加载完成。URL：" + url);
                Logger2.log("网页加载完成。标题：" + view.getTitle());
                pageTitle = view.getTitle() + "";


                // Pull-to-refresh rules: URLs with "guajiang" are off. Whitelisted URLs are off
                // for isRefresh=1, isRefresh=2 or "guangdianyun" and on otherwise. All other URLs
                // are on only in news mode.
                if (url.contains("guajiang")) {
                    refreshLayout.setEnabled(false);
                } else {
                    if (UserPrefs.isInWhiteList(getActivity(), url)) {
                        if (url.contains("isRefresh=1")) {
                            refreshLayout.setEnabled(false);
                        } else if (url.contains("isRefresh=2")) {
                            refreshLayout.setEnabled(false);
                        } else if (url.contains("guangdianyun")) {
                            refreshLayout.setEnabled(false);
                        } else {
                            refreshLayout.setEnabled(true);
                        }
                    } else {
                        if (newsMode) {
                            refreshLayout.setEnabled(true);
                        } else {
                            refreshLayout.setEnabled(false);
                        }
                    }
                }
                // This class only ever gives currentUrl its initial empty string, so unless other
                // code sets it the script is injected after every finished load. The script binds
                // a click handler to each img whose parent has no href, calling
                // window.android.openImage with the image source.
                if (currentUrl == null || !currentUrl.contains("IntegralMall")) {//过滤积分商城放大图片问题
                    String zoomJS = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); "
                            + "for(var i=0;i<objs.length;i++)  " + "{"
                            + "if(objs[i].parentNode.href==null " + "){"
                            + "objs[i].onclick=function()   "
                            + "{ " + "window.android.openImage(this.src); "
                            + "  }" + " }" + "}" + "})()";
                    view.loadUrl(zoomJS);

                }

            }

            // Hides the WebView and the loading view and shows the error view, whose click handler
            // (set in setupRefreshListeners) reloads pageUrl.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadUrl("www.dsadasd");
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {


            // Titles often arrive before onPageFinished, so pageTitle is current for reports made
            // while the page is still loading.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = title;
                Logger2.log("获取网页标题：" + title);
            }


            // Shared by the legacy chooser hooks. An accept type containing "camera" prepares the
            // compressed-output path and opens the camera directly; anything else shows the
            // camera-or-file dialog.
            public void openChooser(ValueCallback<Uri> uploadMsgs, String acceptType) {
                Logger2.log("For Android 3.0+，acceptType=" + acceptType);
                uploadCallback = uploadMsgs;
                if (acceptType != null && acceptType.contains("camera")) {
                    pendingCamera = true;
                    cameraFilePath = Environment.getExternalStorageDirectory().getPath() + "/A_QCZL_Download/camera_img";
                    File fold = new File(cameraFilePath);
                    fold.mkdirs();
                    cameraFilePath = cameraFilePath + File.separator + System.currentTimeMillis() + "_s.jpg";
                    launchCamera();
                } else {
                    showFileChooserDialog();
                }
            }

            // For Android 4.1+
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String s1) {
                // The callback is stored here and again inside openChooser; the order does not
                // matter because both store the same value.
                Logger2.log("For Android 4.1+，acceptType=" + acceptType + ",capture=" + s1);
                uploadCallback = uploadMsgs;
                openChooser(uploadMsgs, acceptType);
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView view, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Asks for camera, storage and audio permissions before anything else. On grant,
                // the callback is stored and the first accept type picks the camera or the dialog.
                // On denial the page receives null. When permissions are denied forever the
                // callback is not answered. Returning true tells the WebView that the app will
                // deliver the result.
                Logger2.log("openFileChooser >= 5.0:" + filePathCallback.toString());
                Logger2.log("fileChooserParams:" + fileChooserParams.getAcceptTypes().length);
                Logger2.log("fileChooserParams:" + fileChooserParams.getAcceptTypes()[0]);
                checkPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        multiUploadCallback = filePathCallback;
                        if (fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].contains("camera")) {
                            pendingCamera = true;
                            cameraFilePath = Environment.getExternalStorageDirectory().getPath() + "/A_QCZL_Download/camera_img";
                            File fold = new File(cameraFilePath);
                            fold.mkdirs();
                            cameraFilePath = cameraFilePath + File.separator + System.currentTimeMillis() + "_s.jpg";
                            launchCamera();
                        } else {
                            showFileChooserDialog();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPerms) {
                        filePathCallback.onReceiveValue(null);
                    }

                    @Override
                    public void onDeniedForever(List<String> deniedPerms) {
                    }
                });
                return true;
            }
        });

        //与js交互
        JsBridge jsBridge = new JsBridge(getActivity());
        // The bridge is registered under the name returned by getInterface, and pageUrl is loaded
        // only after all clients and listeners are set, so the first navigation already goes
        // through them.
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.addJavascriptInterface(jsBridge, jsBridge.getInterface());
        webView.loadUrl(pageUrl);
        Logger2.log("准备加载网页：" + pageUrl);
    }

    // Returns true only when external storage is mounted; otherwise it shows a toast and returns
    // false, and the chooser dialog is not shown.
    public final boolean checkStorageMounted() {
        String state = Environment.getExternalStorageState();
        boolean flag = state.equals(Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(getActivity(), "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * 上传文件选择
     */
    protected final void showFileChooserDialog() {
        // Offers camera (item 0) or file (item 1). If storage is unmounted, no dialog appears and
        // the pending upload callback is left unanswered.
        if (checkStorageMounted()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            String items[] = {"相机", "相册"};
            // An item click runs before the dismiss that follows it, so pendingCamera set in
            // onClick tells this listener a choice was made, and the flag is then reset.
            // Dismissing without a choice answers the pending callback with null, trying the
            // legacy callback first.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (pendingCamera) {
                        Logger2.log("做了选择");
                        pendingCamera = false;
                    } else {
                        Logger2.log("没做选择");
                        if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(null);
                            uploadCallback = null;
                        } else if (multiUploadCallback != null) {
                            multiUploadCallback.onReceiveValue(null);
                            multiUploadCallback = null;
                        }
                    }
                }
            });
            alertDialog.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0://拍照
                            pendingCamera = true;
                            launchCamera();
                            break;
                        case 1://文件
                            pendingCamera = true;
                            Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                            intent1.addCategory(Intent.CATEGORY_OPENABLE);
                            intent1.setType("*/*"); // 设置文件类型
                            // Launched through the host activity, so the result is delivered to
                            // the activity's onActivityResult with code 1. The camera, by
                            // contrast, is launched from the fragment itself.
                            getActivity().startActivityForResult(Intent.createChooser(intent1, "File Browser"), requestFileChooser);
                            break;
                        default:
                            break;
                    }
                    // Runs after the camera or chooser has been launched. This is still early
                    // enough, because getCapturedUri only reads cameraFilePath when the camera
                    // result returns.
                    cameraFilePath = Environment.getExternalStorageDirectory().getPath() + "/A_QCZL_Download/camera_img";
                    File fold = new File(cameraFilePath);
                    fold.mkdirs();
                    cameraFilePath = cameraFilePath + File.separator + System.currentTimeMillis() + "_s.jpg";
                }
            }).show();
        }
    }

    // 拍照
    private void launchCamera() {
        // The raw photo goes to camera_img/<millis>.jpg. The folder is created if the file is new,
        // and an existing file of the same name is deleted first, so a stale file cannot be
        // mistaken for the new capture. The result comes back to this fragment with requestCamera.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoPath = Environment.getExternalStorageDirectory().getPath() + "/A_QCZL_Download/camera_img/" + System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        if (!file.exists()) {
            File parentPath = new File(file.getParentFile().getAbsolutePath());
            parentPath.mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        photoUri = Uri.fromFile(file);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // 启动拍照界面
        startActivityForResult(intentFromCapture, requestCamera);
    }

    // 获取压缩后的拍照图片 Uri
    private Uri getCapturedUri() {
        // Registers the raw photo with the media store first, then compresses it into
        // cameraFilePath. It returns null when the raw file is missing (for example after a
        // cancelled capture) or when ImageCompressor returns null.
        Uri result = null;
        File file = new File(photoPath);
        insertImageToGallery(file);
        if (!file.exists()) {
            Logger2.log("拍照文件不存在");
        } else {
            File compressed = ImageCompressor.compressAndSave(file.getPath(), cameraFilePath);
            result = compressed == null ? null : Uri.fromFile(compressed);
        }
        return result;
    }

    /**
     * 将拍照图片保存到媒体库
     *
     * @param imageFile 图片路径文件
     */
    private void insertImageToGallery(File imageFile) {
        // Adds a media-store row that points at the existing file's absolute path with a JPEG mime
        // type; it does not copy the image.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    // The error view retries the original pageUrl. Pull-to-refresh reloads the current URL, or
    // pageUrl if the WebView has none yet. With no network it stops the spinner straight away and
    // shows a toast instead of loading.
    @SuppressLint("NewApi")
    public void setupRefreshListeners() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.loadUrl(pageUrl);
                }
            }
        });
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // refreshing is set before the reload so that onPageStarted can see it and clear it.
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    refreshing = true;
                    if (webView != null) {
                        if (webView.getUrl() != null) {
                            webView.loadUrl(webView.getUrl());
                        } else {
                            webView.loadUrl(pageUrl);
                        }
                    }


                } else {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // Each call builds a new API handle, request and log from the app id resource and registers
    // the app id. The signing fetch runs on a new thread only when the WeChat client is installed;
    // otherwise the user just gets a toast.
    private void startWeixinPay() {//调起微信
        Logger2.d("调起微信");
        payInProgress = true;

        wxApi = WXAPIFactory.createWXAPI(getActivity(),
                getResources().getString(R.string.WX_id), false);
        payRequest = new PayReq();
        signLog = new StringBuffer();

        wxApi.registerApp(getResources().getString(R.string.WX_id));
        if (wxApi.isWXAppInstalled()) {
            Logger2.d("开始获取微信验签");
            new Thread(signFetcher).start();
        } else {
            Toast.makeText(getActivity(), "使用微信支付需要安装微信客户端！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Expects flat XML under a root "xml". For example,
    // "<xml><appid>A</appid><noncestr>N</noncestr></xml>" gives {appid=A, noncestr=N}. A repeated
    // tag keeps its last value. nextText requires the element to contain only text, so a nested
    // element makes it throw, and the whole result becomes null.
    public Map<String, String> parseWxXml(String xmlString) {
        Map<String, String> data = null;
        try {
            data = new HashMap<String, String>();
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlString));
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = xmlPullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(name)) {
                            data.put(name, xmlPullParser.nextText());
                        }
                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (Exception e) {
            Logger2.log("微信验签xml解析异常");
            data = null;
        }
        return data;
    }

    // Fills the request from the parsed map. A missing key becomes the string "null" because of
    // the "" + concatenation. The package value is the fixed "Sign=WXPay".
    private void applyPayParams(Map<String, String> data) {
        if (data == null) {
            Toast.makeText(getActivity(), "请求微信支付签名失败！", Toast.LENGTH_SHORT)
                    .show();
            Logger2.d("请求微信支付签名失败");
            return;
        }
        payRequest.appId = "" + data.get("appid");
        payRequest.partnerId = "" + data.get("partnerid");
        payRequest.prepayId = "" + data.get("prepayid");
        payRequest.packageValue = "Sign=WXPay";
        payRequest.nonceStr = "" + data.get("noncestr");
        payRequest.timeStamp = "" + data.get("timestamp");
        appKey = "" + data.get("appkey");
        redirectUri = "" + data.get("redirect_uri");
        // The pairs are listed in alphabetical key order because signParams hashes them in list
        // order; reordering them changes the signature.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payRequest.appId));
        signParams.add(new BasicNameValuePair("noncestr", payRequest.nonceStr));
        signParams.add(new BasicNameValuePair("package", payRequest.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payRequest.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payRequest.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payRequest.timeStamp));

        payRequest.sign = signParams(signParams);
        Logger2.d("后台返回的签名数据内容：" + signParams.toString());
        Logger2.d("生成微信支付的签名req.sign：" + payRequest.sign);
        signLog.append("sign\n" + payRequest.sign + "\n\n");
        wxApi.sendReq(payRequest);
    }

    // Builds "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=X&timestamp=T&key=K" with
    // the values un-encoded, then returns Md5Util's hash of its platform-default-charset bytes.
    // appKey must already be set, or the string ends in "key=null".
    private String signParams(List<NameValuePair> params) {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            content.append(params.get(i).getName());
            content.append('=');
            content.append(params.get(i).getValue());
            content.append('&');
        }
        content.append("key=");
        content.append(appKey + "");
        signLog.append("sign str\n" + content.toString() + "\n\n");
        String md5sign = Md5Util.md5(content.toString().getBytes());
        Logger2.d("获取服务器返回的数据签名：" + md5sign);
        return md5sign;
    }

    // Code 1 is the file chooser and code 2 the camera. The array callback is handed to
    // handleFileResult. The legacy callback gets the chosen Uri, or null on cancel or when no
    // intent comes back.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            if (uploadCallback != null || multiUploadCallback != null) {
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }
                if (multiUploadCallback != null) {
                    handleFileResult(requestCode, resultCode, intent);
                } else if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
            }
        } else if (requestCode == 2) {
            if (uploadCallback != null || multiUploadCallback != null) {
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }
                // For a camera result the legacy callback receives the compressed capture, or null
                // if there is no raw file, whatever the intent holds.
                result = getCapturedUri();

                if (multiUploadCallback != null) {
                    handleFileResult(requestCode, resultCode, intent);
                } else if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
            }
        }
    }

    //适配 Android 5.0
    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        // Answers the array callback and then clears it. A non-OK result answers with null.
        Logger2.log("data:" + intent);
        if (requestCode == requestCamera) {
            if (requestCode == requestCamera && multiUploadCallback != null) {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    // A camera that saved to EXTRA_OUTPUT may return no intent, so the compressed
                    // capture is used in that case.
                    if (intent == null) {
                        Uri captured = getCapturedUri();
                        results = captured == null ? null : new Uri[]{captured};
                    } else {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        // Every ClipData item becomes one entry. If the intent also has a data
                        // string, it replaces the array with that single Uri; for example, two
                        // clip items and a data string give a one-element array.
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

                multiUploadCallback.onReceiveValue(results);
                multiUploadCallback = null;
            }
        } else if (requestCode == requestFileChooser) {
            // Same as the camera branch, except that a missing intent means null rather than a
            // captured file.
            if (multiUploadCallback != null) {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        results = null;
                    } else {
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

                multiUploadCallback.onReceiveValue(results);
                multiUploadCallback = null;
            }
        }
    }

    // Both orientation cases do nothing, so only the superclass handles the change.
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

    // GETs the token endpoint and, when data.token is non-empty, makes a timestamped token with
    // AppConfig.appKey. Only flag 10002 acts on it, by posting the stay-time report; flags 1 and
    // 2, and any other value, do nothing. Failures and malformed JSON are only logged.
    public void fetchToken(final int flag) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException arg0, String msg) {

                Logger2.log("获取token失败");

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {

                String result = response.result;
                Logger2.log("获取token成功");
                try {
                    JSONObject json = new JSONObject(result);
                    String returnCode = null;
                    if (!json.isNull("returnCode")) {
                        returnCode = json.getString("returnCode");
                    }

                    String returnMsg = null;
                    if (!json.isNull("returnMsg")) {
                        returnMsg = json.getString("returnMsg");
                    }

                    JSONObject data = null;
                    if (!json.isNull("data")) {
                        data = json.getJSONObject("data");
                    }

                    if (data != null) {
                        String token = "";
                        if (!data.isNull("token")) {
                            token = data.getString("token");
                        }

                        String userId = null;
                        if (!data.isNull("userId")) {
                            userId = data.getString("userId");
                        }

                        if (!TextUtils.isEmpty(token)) {
                            String tokenStr = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);
                            if (flag == 1) {
                            } else if (flag == 2) {
                            } else if (flag == 10002) {
                                // The + "" appends turn null fields into the text "null"; for
                                // example, a deviceInfo that checkPayTimeout nulled because it was
                                // empty is sent as "null". The stay time is formatted by
                                // DeviceInfo.formatDuration.
                                postPayInfo(AppConfig.generalAppUrl, currentUrl, deviceInfo + "", orderNo + "", payChannel + "", pageTitle + "", pageStartTime + "", DeviceInfo.formatDuration(durationSeconds) + "", tokenStr);
                            }
                        }
                    }

                } catch (JSONException e) {
                    Logger2.log("获取token失败");
                }
            }
        });
    }

    /**
     * 计算页面停留时长，达到2秒则上报
     */
    public void checkPayTimeout() {
        // Called at the start of every intercepted navigation, so the measured span runs from the
        // last onPageStarted to now.
        pageEndTime = DeviceInfo.getTimestamp();

        try {
            // Both timestamps are converted to whole seconds by DeviceInfo.toSeconds and
            // subtracted; for example, "100" and "103" give 3. If either value fails to parse, the
            // duration is 0.
            durationSeconds = Integer.parseInt(DeviceInfo.toSeconds(pageEndTime)) - Integer.parseInt(DeviceInfo.toSeconds(pageStartTime));
        } catch (NumberFormatException e) {
            durationSeconds = 0;
        }

        // Anything under 2 seconds, including 0 from a parse failure, sends nothing.
        if (durationSeconds >= 2) {


            if (TextUtils.isEmpty(deviceInfo)) {
                deviceInfo = null;
            }

            fetchToken(10002);
        }

    }

    // currentUrl, payChannel and orderNo keep their empty defaults within this class, and each is
    // sent as-is in the report. pageStartTime is written by onPageStarted, and durationSeconds by
    // checkPayTimeout.
    String currentUrl = "";
    String pageStartTime = "";
    String pageEndTime = "";
    String payChannel = "";
    String orderNo = "";
    int durationSeconds = 0;

    // The url argument is the endpoint; the other arguments shadow the fields of the same name.
    // All values go into the query string of a POST, and the response is only logged.
    public void postPayInfo(String url, String currentUrl, String deviceInfo, String orderNo, String payChannel, String pageTitle, String startTime, String duration, String tokenStr) {


        RequestParams params = new RequestParams();
        // Type code 10002 matches the flag checked in fetchToken. vsInData1 is the constant "0".
        params.addQueryStringParameter("vsDtype", "10002");
        params.addQueryStringParameter("vsInData0", AppConfig.appKey);
        params.addQueryStringParameter("vsInData1", "0");
        params.addQueryStringParameter("vsInData2", currentUrl);
        params.addQueryStringParameter("vsInData3", deviceInfo);
        params.addQueryStringParameter("vsInData4", orderNo);
        params.addQueryStringParameter("vsInData5", payChannel);
        // The keys are sent exactly as written, and the last three use a lowercase "i".
        params.addQueryStringParameter("vsinData6", pageTitle);
        params.addQueryStringParameter("vsinData7", startTime);
        params.addQueryStringParameter("vsinData8", duration);

        params.addQueryStringParameter("token", tokenStr);


        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfos) {
                Logger2.log("responseInfos" + responseInfos.result);


            }

            @Override
            public void onFailure(HttpException e, String s) {

                Logger2.log("shibai" + s);
            }
        });
    }

    // Scroll events from the holder base class are accepted here and ignored.
    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem,
                          int visibleItemCount, int totalItemCount, int pagePosition) {//listview滑动监听


    }

    /**
     * 设置头部高度
     */
    public void applyHeaderPaddingLarge(Context context) {//头部大图
        // Top padding is 60% of the display width in integer pixels; for example, a width of 1080
        // gives 1080*6/10 = 648.
        if (headerLayout != null) {
            int screen = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int height = (screen * 6) / 10;
            headerLayout.setVisibility(View.VISIBLE);
            headerLayout.setPadding(0, height, 0, 0);
        }
    }

    // Top padding is a tenth of the display width; for example, 1080 gives 108.
    public void applyHeaderPaddingSmall(Context context) {//头部小图
        if (headerLayout != null) {
            int screen = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int height = screen / 10;
            headerLayout.setVisibility(View.VISIBLE);
            headerLayout.setPadding(0, height, 0, 0);
        }
    }

    // Hides the header, which then takes no layout space; the call is skipped if initWidgets has
    // not run.
    public void hideHeader(Context context) {
        if (headerLayout != null) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    // lastUrl is reset to empty on every finished page, and taskUrl on finished titled pages
    // without "taskFlag"; neither is read in this class.
    private String lastUrl = "";
    private String taskUrl = "";

    /**
     * fragment显示或隐藏时调用此方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each call sends one analytics event under the VIEWMODULE route key: "end" when the
        // fragment is hidden and "start" when it is shown. Both events carry moduleTitle and null
        // for the other fields.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            Log.i("OTH", "退出网页模块-" + moduleTitle);
            PageEvent noInfoEvent = AnalyticsEvents.createPageEvent(moduleTitle, null, null, null);
            PageEvent infoEvent = AnalyticsEvents.createPageEventWithInfo(moduleTitle, null, null, null, null, null);
            AnalyticsEvents.trackPageEvent(getActivity(), "end", PageRoute.VIEWMODULE.getKey(), noInfoEvent, infoEvent);
        } else {
            Log.i("OTH", "进入网页模块-" + moduleTitle);
            PageEvent noInfoEvent = AnalyticsEvents.createPageEvent(moduleTitle, null, null, null);
            PageEvent infoEvent = AnalyticsEvents.createPageEventWithInfo(moduleTitle, null, null, null, null, null);
            AnalyticsEvents.trackPageEvent(getActivity(), "start", PageRoute.VIEWMODULE.getKey(), noInfoEvent, infoEvent);

        }
    }


}
