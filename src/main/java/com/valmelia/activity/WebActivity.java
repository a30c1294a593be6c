/*
 * Hosts a web page with a tinted title bar, pull-to-refresh, back-history handling, file and
 * camera uploads, share and reward flows, browse-time reporting and a hand-off to in-app payment.
 * onCreate builds the views, reads the launching intent, configures the WebView and loads the
 * start URL. From then on the WebViewClient and WebChromeClient callbacks drive most state, such
 * as currentUrl, pageTitle, startTime and the task fields. Several public static fields carry page
 * data between this activity and other classes. Network calls chain through callbacks:
 * recordPageEnd and the share result call fetchToken, which then uploads a browse record or
 * fetches points, and a saved share can lead to a red-packet request.
 */
package com.valmelia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.application.MyApp;
import com.valmelia.bean.UpdateInfo;
import com.ralbenia.common.GetUUID;
import com.valmelia.view.X5WebView.ProgressWebView;
import com.valmelia.xiushui.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import unnamed.PermissionCallback;
import unnamed.DeviceInfo;
import unnamed.JsonDataParser;
import unnamed.AppConfig;
import unnamed.PageRoute;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.ImageCompressor;
import unnamed.AppInfoUtils;
import unnamed.PlayerLauncher;
import unnamed.AnalyticsEvents;
import unnamed.Logger2;
import unnamed.StringUtils2;
import unnamed.UserPrefs;
import unnamed.NetworkUtils;
import unnamed.RewardPopup;
import unnamed.JsBridge;
import unnamed.HttpUtil;
import unnamed.Md5Util;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
@SuppressWarnings("deprecation")
public class WebActivity extends BaseWebActivity {
	// The URL last seen loading. It is static so other classes can read it, and it is rewritten by
	// onPageStarted, by shouldOverrideUrlLoading for http/www links, and by the share handlers.
	public static String currentUrl = "";
	// The share fields are cleared together whenever the user leaves a page by the back key, the
	// back button or the close button, so one page's values are not carried into the next.
	public static String shareImage = "";
	public static String shareContent = "";
	public static String pageTitle = "";
	public static String shareDesc = "";
	public static String shareSubtitle = "";
	public static String shareExtra = "";

	// Set in onPageStarted to the URL text up to and including the first path segment that starts
	// with "syncott"; see the worked example there.
	public static String syncottPrefix = null;

	// Consumed once by onPause, which clears it and reloads the page.
	public static boolean needReload = false;

	// Filled from the redirect_uri entry of the payment-sign response in sendWxPayRequest.
	public static String redirectUri = null;

	// Name of a global JavaScript function that runJsCallback calls once after a successful login
	// and then clears.
	public static String jsCallbackName = null;

	// Text handed back by a scan screen; onResume passes it to the page's getCameraDate function
	// and then empties it.
	public static String scanResult;
	private static String defaultTitle = "";
	private FrameLayout mainBg;

	private AudioManager audioManager;
	private SharedPreferences prefs;
	private TextView titleText;
	private View titleBar;
	private ImageView backButton;
	private TextView shareButton;
	private ProgressWebView webView;
	private RelativeLayout progressLayout;
	private ImageView closeButton;
	private RelativeLayout faultLayout;
	private SwipeRefreshLayout swipeRefresh;

	private String appKey = null;

	// Request codes for the file picker and the camera. handleFileChooserResult compares against
	// the literals 1 and 2, so these values must stay in step with it.
	private final int fileChooserRequest = 1;
	private final int cameraRequest = 2;
	// Save mode forwarded unchanged to the share dialog; 1001 is used when the intent carries no
	// "save" extra.
	private int saveMode = 1001;

	private String customerId;

	private NetworkUtils networkChecker = new NetworkUtils();
	private ImageView refreshImage;
	// The activity itself, used as the context for toasts, network checks and the reward popup.
	private Context appContext = this;

	// 分享获取红包
	private RelativeLayout shareGuideLayout;

	private String userId = "";
	private String scoreDefault = "0";
	private BroadcastReceiver alipayReceiver;
	private LinearLayout yindaoBg;
	// True while the finished page's URL contains taskFlag. The share button and share broadcast
	// then warn a logged-out user before sharing.
	private boolean isTaskPage = false;
	// Maximum title length passed to StringUtils2.truncateText for analytics page events.
	private int titleMaxLength = 30;
	// Red-packet domain read once in initViews. Only saveShareRecord uses this cached copy; the
	// other task calls read the domain again.
	private String apiBaseUrl = "";
	// Starts as opaque red and is replaced in initViews by the user's main color. applyTitleColor
	// falls back to it when a titlecolor value cannot be parsed.
	private int defaultTitleColor = 0xffff0000;
	private String author = "";
	private String authorImg = "";

	// filePathCallback receives a single Uri from the older openFileChooser path, and
	// filePathCallbacks receives an array from onShowFileChooser. Each is set to null after it is
	// answered, so a result is delivered once.
	private ValueCallback<Uri> filePathCallback;
	private ValueCallback<Uri[]> filePathCallbacks;

	// The call order matters. initViews must run first because readIntentExtras may tint titleBar
	// and mainBg, and initWebView loads currentUrl, which readIntentExtras sets.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// On Lollipop and later the status bar is made transparent and the layout extends under
		// it, so the title bar color shows behind the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_web_x5);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		initViews();
		readIntentExtras();
		initWebView();
		bindClickListeners();

		// This receiver listens for a broadcast asking the page to open the share dialog;
		// onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valmelia.xiushuiWEB_PAGETOSHARE");
		registerReceiver(shareReceiver, filter);
	}

	private void applyTitleColor(String url, int defaultTitleColor) {
		// The '#' is removed before parsing so that a fragment, as in "p#top?titlecolor=00AA00",
		// still exposes its query. The contains test below uses the raw url.
		String cleanUrl = url.replace("#", "");
		if (!url.contains("titlecolor")) {
			titleBar.setBackgroundColor(defaultTitleColor);
			mainBg.setBackgroundColor(defaultTitleColor);
		} else {
			String hString = "FF0000";
			try {
				Uri uri = Uri.parse(cleanUrl);
				hString = uri.getQueryParameter("titlecolor");
			} catch (Exception e) {
			}

			// A missing or empty parameter falls back to "FF0000", which is opaque red.
			if (TextUtils.isEmpty(hString)) {
				hString = "FF0000";
			}
			int color;
			// A bad value such as "ZZZ" makes parseColor throw, and the field default is used
			// instead.
			try {
				color = Color.parseColor("#" + hString);
			} catch (Exception e) {
				color = this.defaultTitleColor;
			}
			titleBar.setBackgroundColor(color);
			mainBg.setBackgroundColor(color);
		}

	}

	// Copies the start URL and page metadata from the launching intent into fields. The url extra
	// must be present, because contains is called on it without a null check.
	private void readIntentExtras() {
		Intent intent = getIntent();
		currentUrl = intent.getStringExtra("url");
		Logger2.debug("接收到传递来的url：" + currentUrl);
		pageType = intent.getStringExtra("type");
		Logger2.debug("接收到传递来的mtype：" + pageType);
		// An empty type takes MyApp.homeTitle. The second empty check below covers a home title
		// that is itself empty.
		if (TextUtils.isEmpty(pageType)) {
			pageType = MyApp.homeTitle;
			Logger2.debug("更改mtype：" + pageType);
		}
		author = intent.getStringExtra("author");
		Logger2.debug("接收到传递来的author：" + author);
		authorImg = intent.getStringExtra("authorImg");
		Logger2.debug("接收到传递来的authorImg：" + authorImg);
		if (TextUtils.isEmpty(author)) {
			author = "";
		}
		if (TextUtils.isEmpty(authorImg)) {
			authorImg = "";
		}
		if (TextUtils.isEmpty(pageType)) {
			pageType = "";
		}
		shareImage = intent.getStringExtra("share_img");
		// Links passed through HTML may carry "&amp;". Turning it back into "&" keeps query
		// parameters, including titlecolor, readable by Uri.
		if (currentUrl.contains("&amp;")) {
			currentUrl = currentUrl.replace("&amp;", "&");
		}
		// userId is overwritten only when the extra is present, so otherwise it keeps its ""
		// default.
		if (intent.getStringExtra("userID") != null) {
			userId = intent.getStringExtra("userID");
		}
		if (currentUrl.contains("titlecolor")) {
			applyTitleColor(currentUrl, defaultTitleColor);
		}

		Logger2.debug("传递来的uid:" + userId);

		saveMode = intent.getIntExtra("save", 1001);

		// audioManager is needed later by onKeyDown, which handles the volume keys itself.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	// Binds the views, reads stored user settings and registers the status receiver. Views that
	// readIntentExtras and initWebView use later are looked up here.
	private void initViews() {
		prefs = getSharedPreferences("user", MODE_PRIVATE);
		titleBar = findViewById(R.id.layout_maintitle_bg);
		mainBg = (FrameLayout) findViewById(R.id.layout_main_bg);
		defaultTitleColor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
		titleBar.setBackgroundColor(defaultTitleColor);
		mainBg.setBackgroundColor(defaultTitleColor);

		// customerId and apiBaseUrl are read once here and reused by recordPageEnd, fetchToken and
		// saveShareRecord.
		customerId = UserPrefs.getId(this);
		apiBaseUrl = UserPrefs.getRedBagDomain(this);

		// Registered here and unregistered in onDestroy, so each onCreate is paired with one
		// unregister.
		registerStatusReceiver();

		refreshImage = (ImageView) findViewById(R.id.refrash_image);
		refreshImage.setVisibility(View.GONE);
		// The top refresh icon reloads the current page, or the start URL when nothing has loaded
		// yet. When offline it stops the spinner and shows a no-network toast.
		refreshImage.setOnClickListener(view -> {
			if (networkChecker.isConnected(appContext)) {
				if (webView != null) {
					if (webView.getUrl() != null) {
						webView.loadUrl(webView.getUrl());
					} else {
						webView.loadUrl(currentUrl);
					}
				}
			} else {
				swipeRefresh.setRefreshing(false);
				Toast.makeText(appContext, getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT).show();
			}
		});

		titleText = (TextView) findViewById(com.daasuu.ei.R.id.title);
		// Tapping the title scrolls the page back to the top.
		titleText.setOnClickListener(view -> {
			if (webView != null)
				webView.scrollTo(0, 0);
		});

		shareGuideLayout = (RelativeLayout) findViewById(R.id.layout_share_yindao);
		// The empty click handler makes the guide overlay swallow taps, so they do not reach the
		// page below it.
		shareGuideLayout.setOnClickListener(view -> {
		});
		yindaoBg = (LinearLayout) findViewById(R.id.layout_yindao_bg);
		findViewById(R.id.iknow).setOnClickListener(view -> shareGuideLayout.setVisibility(View.GONE));

		backButton = (ImageView) findViewById(R.id.back);
		progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
		progressLayout.setVisibility(View.GONE);
		shareButton = (TextView) findViewById(R.id.share_btn);
		closeButton = (ImageView) findViewById(R.id.close);

		closeButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);

		faultLayout = (RelativeLayout) findViewById(R.id.Rel_fault);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
				getResources().getColor(R.color.holo_green_light),
				getResources().getColor(com.valmelia.schools.R.color.holo_orange_light),
				getResources().getColor(R.color.holo_red_light));
	}

	// Sets up the WebView settings, the clients, the JavaScript bridge and the text size. It loads
	// currentUrl as its last step, so every client is in place before the first page starts.
	private void initWebView() {
		webView = (ProgressWebView) findViewById(R.id.web_x5);

		int webBgColor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));

		webView.requestFocus(View.FOCUS_DOWN);
		webView.setDrawingCacheEnabled(true);
		WebSettings settings = webView.getSettings();
		settings.setLoadWithOverviewMode(false);// 通过缩放显示内容 java设置
		settings.setSaveFormData(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 配置缓存策略
		settings.setSupportZoom(true);// 支持缩放 java设置
		settings.setBuiltInZoomControls(true);// 设置内置的缩放工具 java设置
		settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
		webView.requestFocus();// 加载时WebView获取焦点
		webView.setFocusable(true);// 设置可获取焦点

		settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小 java设置

		settings.setSavePassword(true);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);// 支持JavaScriptEnabled
		settings.setAppCacheEnabled(false);// 关闭应用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);// 支持缩放
		settings.setBuiltInZoomControls(true);// 设置内置的缩放工具
		settings.setDomStorageEnabled(true); // 设置DOM storage API是否可用，默认false
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Later calls override earlier ones. Overview mode ends up true despite the false set
		// above, and the password setting ends up false because of the last call in this block.
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(true); // 设置可以访问文件
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true); // 设置是否自动加载图片
		settings.setDefaultTextEncodingName("utf-8");// 防止乱码
		settings.setDomStorageEnabled(true);// 开启本地DOM存储
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
		webView.getSettings().setSavePassword(false);

		// 隐藏界面中带“QQ浏览器”文字的视图
		View content = getWindow().getDecorView();
		// Runs after every layout pass of the decor view, and hides only the first matching view
		// on each pass.
		View.OnLayoutChangeListener layout = new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
					int oldTop, int oldRight, int oldBottom) {
				ArrayList<View> result = new ArrayList<View>();
				getWindow().getDecorView().findViewsWithText(result, "QQ浏览器",
						View.FIND_VIEWS_WITH_TEXT);
				if (result.size() > 0) {
					View found = result.get(0);
					found.setVisibility(View.GONE);
				}
			}
		};
		content.addOnLayoutChangeListener(layout);

		enableThirdPartyCookies(webView);

		// Downloads are handed to PlayerLauncher. For appstore.example links the file name is the
		// page title plus ".apk", unless the title contains the store or search-result words, in
		// which case an empty name is passed. Example: a title of "Foo" gives "Foo.apk".
		webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
			Logger2.debug("url:" + url + ",userAgent:" + userAgent + ",contentDisposition:"
					+ contentDisposition + ",mimetype:" + mimeType + ",contentLength:"
					+ contentLength);
			String title = url.contains("appstore.example") ? webView.getTitle().contains("应用商店") || webView.getTitle().contains("搜索结果") ? "" : webView.getTitle() + ".apk" : "";
			PlayerLauncher.download(WebActivity.this, url, title);
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// After a back action, a page recognised as a redirect (a targetzd path or
				// isRedirecting=1) is stepped over. The share fields are cleared and the history
				// is walked back again, or the activity closes when there is nowhere to go. Any
				// other page resets the flag and counts as a fresh visit.
				Logger2.debug("webveiw：onPageStarted方法开始加载网页：" + url);
				// 按返回键后遇到跳转页时继续后退
				if (backPressed && (url.contains("important/targetzd") || url.contains("isRedirecting=1"))) {
					shareImage = "";
					shareContent = "";
					shareDesc = "";
					pageTitle = "";
					if (webView != null) {
						if (webView.canGoBack()) {
							recordPageEnd(url);
							goBackToValidPage();
						} else {
							finish();
						}
					} else {
						finish();
					}
				} else {
					// A normal page start ends the back sequence and starts the dwell timer that
					// recordPageEnd measures against.
					backPressed = false;
					startTime = DeviceInfo.currentTime();
					applyTitleColor(url, defaultTitleColor);

					WebActivity.currentUrl = url;
					faultLayout.setVisibility(View.GONE);
					if (webView != null)
						webView.setVisibility(View.VISIBLE);

					if (currentUrl.contains("syncott")) {
						syncottPrefix = currentUrl.substring(0, currentUrl.indexOf("syncott"));
						String scot = currentUrl.substring(currentUrl.indexOf("syncott"), currentUrl.length());
						if (scot.contains("/")) {
							scot = scot.substring(0, scot.indexOf("/"));
							syncottPrefix += scot;
						}
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true when the app handles the link itself. recordPageEnd runs first, so
				// each navigation closes the analytics and dwell record of the page being left.
				Logger2.debug("webveiw：shouldOverrideUrlLoading方法监听到跳转地址：" + url);
				boolean consumed = true;
				recordPageEnd(url);

				// Example: ".../trade.intercept?tradeno=T1" gives temp "tradeno=T1", then "=T1",
				// then "T1". All text after the first '=' is kept, so any later parameters stay
				// attached to tradeNo.
				if (url.contains("shadtpay/trade.intercept?tradeno")) {
					String temp = url.substring(url.indexOf("tradeno"), url.length());
					tradeNo = temp.substring(temp.indexOf("="), temp.length());
					tradeNo = tradeNo.substring(1, tradeNo.length());

					Logger2.error("监听到微信支付字段，截取tar2:" + tradeNo);
					try {
						startWechatPay();
					} catch (Exception e) {
						Toast.makeText(appContext, "微信支付异常", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Only web URLs update currentUrl; app schemes keep the last web address.
					if (url.startsWith("http") || url.startsWith("www")) {
						currentUrl = url;
					}
					// A new receiver is created and registered for each alipay link. The field
					// keeps the latest one, and that is the one onDestroy unregisters. A
					// PAY_RESULT broadcast closes the activity through onPayFinished.
					if (url.startsWith("alipays") || url.startsWith("alipay")) {
						IntentFilter filter = new IntentFilter();
						filter.addAction("PAY_RESULT");
						alipayReceiver = new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
								if ("PAY_RESULT".equals(intent.getAction())) {
									Logger2.debug("收到了广播");
									int resultStatus = intent.getIntExtra("pay_result", -1);
									onPayFinished(resultStatus);
								}
							}
						};
						registerReceiver(alipayReceiver, filter);
					}
					// These schemes are opened by an outside app through ACTION_VIEW. consumed
					// stays true, so the WebView does not try to load them.
					if (url.startsWith("scheme") || url.startsWith("weixin://")
							|| url.startsWith("mqqzone://")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);

					} else {
						// 尝试跳到淘宝
						if (url.contains("taobao.com")
								&& AppInfoUtils.isPackageInstalled(WebActivity.this, "com.taobao.taobao")) {
							// When the package com.taobao.taobao is installed, its browser
							// activity is started with currentUrl and the load is consumed. If
							// that start throws, the link falls through to PlayerLauncher.
							try {
								Intent intent = new Intent();
								intent.setAction("Android.intent.action.VIEW");
								Uri content_url = Uri.parse(currentUrl);
								intent.setData(content_url);
								intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								WebActivity.this.startActivity(intent);
								return true;
							} catch (Exception e) {
								Logger2.debug("淘宝跳转异常");
							}
						}
						// PlayerLauncher supplies the return value for every remaining URL, so
						// whether the WebView loads such a link depends on that helper.
						consumed = PlayerLauncher.handleUrl(WebActivity.this, url, progressLayout, view);
					}
				}
				return consumed;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Finishes a load in this order: reset taskId, decide the share guide for task
				// pages, set the title, refresh and share controls from the URL lists, then inject
				// the image-click script.
				super.onPageFinished(view, url);
				if (webView.getProgress() == 100) {
					Logger2.debug("onPageFinished");
				}

				Logger2.debug("webveiw：onPageFinished方法网页加载完成。URL：" + url);

				// taskId is cleared on every finish, so a red packet is claimed only for a task id
				// that checkShareGuide returned after this load.
				taskId = "";

				// Task handling runs only when the page has a title.
				if (!TextUtils.isEmpty(view.getTitle())) {
					if (url.contains("taskFlag")) {
						isTaskPage = true;
						String uid = UserPrefs.getId(WebActivity.this);
						// onapp=yes and the device uuid are stripped, so the URL used as the task
						// key does not carry these app-added parameters.
						if (url.contains("?onapp=yes")) {
							url = url.replace("?onapp=yes", "");
						} else if (url.contains("&onapp=yes")) {
							url = url.replace("&onapp=yes", "");
						}
						String oldUUID = GetUUID.getUUID(WebActivity.this);
						if (url.contains("&uuid=" + oldUUID)) {
							url = url.replace("&uuid=" + oldUUID, "");
						}
						// Logged-in users ask the server whether the guide applies; logged-out
						// users get only the local once-a-day check.
						if (!TextUtils.isEmpty(uid)) {
							checkShareGuide(uid, AppConfig.appKey, url);
						} else {
							if (shouldShowShareGuide(url)) {
								if (yindaoBg != null)
									yindaoBg.setBackgroundResource(R.drawable.share_redbag_yindao);
								shareGuideLayout.setVisibility(View.VISIBLE);
							}
						}
					} else {
						isTaskPage = false;
						taskHelp = "";
					}
				}

				if (webView != null)
					webView.setVisibility(View.VISIBLE);

				// Ends the pull-to-refresh spinner started by a swipe.
				swipeRefresh.setRefreshing(false);

				Logger2.debug("网页加载完成。URL：" + url);
				Logger2.debug("网页加载完成。标题：" + view.getTitle());

				titleText.setText(view.getTitle());
				pageTitle = "" + view.getTitle();

				// For whitelisted URLs: isRefresh=1 shows the top refresh icon, and isRefresh=2
				// hides it. guangdianyun or grey-listed URLs disable pull-to-refresh. Any other
				// whitelisted URL keeps pull-to-refresh with no icon. Non-whitelisted URLs get the
				// icon and no swipe.
				if (UserPrefs.isInWhiteList(WebActivity.this, url)) {
					if (url.contains("isRefresh=1")) {
						swipeRefresh.setEnabled(false);
						// 显示顶部刷新按钮
						refreshImage.setVisibility(View.VISIBLE);
					} else if (url.contains("isRefresh=2")) {
						swipeRefresh.setEnabled(false);
						// 隐藏顶部刷新按钮
						refreshImage.setVisibility(View.GONE);
					} else if (url.contains("guangdianyun")) {
						swipeRefresh.setEnabled(false);
						refreshImage.setVisibility(View.VISIBLE);
					} else if (UserPrefs.isInGreyList(WebActivity.this, url)) {
						swipeRefresh.setEnabled(false);
						refreshImage.setVisibility(View.GONE);
					} else {
						swipeRefresh.setEnabled(true);
						refreshImage.setVisibility(View.GONE);
					}

					// isCanShare=1 or a yellow-listed URL hides the share button but keeps its
					// space, because INVISIBLE still takes part in layout.
					if (url.contains("isCanShare=1")) {
						shareButton.setVisibility(View.INVISIBLE);
					} else if (UserPrefs.isInYellowList(WebActivity.this, url)) {
						shareButton.setVisibility(View.INVISIBLE);
					} else {
						shareButton.setVisibility(View.VISIBLE);
					}
				} else {
					swipeRefresh.setEnabled(false);
					// 显示顶部刷新按钮
					refreshImage.setVisibility(View.VISIBLE);
				}
				// Gives each image that is not inside a link a click handler that calls
				// window.android.openImage. This works only if the bridge added in initWebView is
				// exposed under the name android.
				view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {if(objs[i].parentNode.href==null ){objs[i].onclick=function()   { window.android.openImage(this.src);   } }}})()");

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
										String failingUrl) {
				// On a load error the WebView is hidden and the fault layout is shown. Tapping
				// that layout reloads currentUrl.
				super.onReceivedError(view, errorCode, description, failingUrl);
				Logger2.debug("webveiw：onReceivedError方法网页加载出错。errorCode：" + errorCode);
				Logger2.debug("webveiw：onReceivedError方法网页加载出错。description：" + description);
				Logger2.debug("webveiw：onReceivedError方法网页加载出错。failingUrl：" + failingUrl);
				view.loadUrl("www.dsadasd");

				if (webView != null)
					webView.setVisibility(View.GONE);
				faultLayout.setVisibility(View.VISIBLE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog,
										  boolean userGesture, Message resultMsg) {
				// A throwaway WebView receives the new-window request. Its first navigation is
				// redirected into the main webView and consumed, so pop-up links open in place.
				WebView newWeb = new WebView(view.getContext());

				newWeb.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
															String url) {
						Logger2.debug("onCreateWindow输出：" + url);
						webView.loadUrl(url);
						return true;
					}
				});

				// The transport in resultMsg.obj must receive a WebView and the message must be
				// sent, or the new-window request does not complete.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWeb);
				resultMsg.sendToTarget();

				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Each received title also posts a "start" page event, which pairs with the "end"
				// event from recordPageEnd.
				titleText.setText(title);
				Logger2.debug("获取网页标题：" + title);
				pageTitle = title;
				PageEvent event = AnalyticsEvents.createPageEvent(
						StringUtils2.truncateText(pageTitle, titleMaxLength), null, null, currentUrl);
				PageEvent videoEvent = AnalyticsEvents.createPageEventWithInfo(
						StringUtils2.truncateText(pageTitle, titleMaxLength), null, null, currentUrl, null, null);
				AnalyticsEvents.trackPageEvent(WebActivity.this, "start", PageRoute.WEBPAGE.getKey(),
						event, videoEvent);
			}

			// For Android 3.0
			void openChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				// Serves the older single-file callback path. An accept type containing "camera"
				// goes straight to the camera with a timestamped compression target; any other
				// type shows the camera-or-gallery dialog.
				Logger2.debug("For Android 3.0+，acceptType=" + acceptType);
				filePathCallback = uploadMsg;

				if (acceptType != null && acceptType.contains("camera")) {
					pendingCamera = true;
					// cameraImagePath is where getCameraResultUri writes the compressed copy. It
					// is separate from cameraFilePath, where the camera stores the raw photo.
					cameraImagePath = Environment.getExternalStorageDirectory().getPath() + "/A_QCZL_Download/camera_img";
					new File(cameraImagePath).mkdirs();
					cameraImagePath = cameraImagePath + File.separator + System.currentTimeMillis() + "_s.jpg";
					openCamera();
				} else {
					showImageChooser();
				}
			}

			// For Android 4.1
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
										String acceptType, String capture) {
				// This override receives older-style upload requests and forwards them to
				// openChooser.
				Logger2.debug("For Android 4.1+，acceptType=" + acceptType + ",capture=" + capture);
				filePathCallback = uploadMsg;
				openChooser(uploadMsg, acceptType);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
											 FileChooserParams fileChooserParams) {
				// Handles Lollipop-style uploads. The callback is stored only after the three
				// permissions are granted, and a denial answers it with null so the page's file
				// input is released. Returning true tells the WebView the request is being
				// handled.
				Logger2.debug("openFileChooser >= 5.0:" + callback.toString());
				Logger2.debug("fileChooserParams:" + fileChooserParams.getAcceptTypes().length);
				Logger2.debug("fileChooserParams:" + fileChooserParams.getAcceptTypes()[0]);
				String[] perms = {
						Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.RECORD_AUDIO
				};
				requestRunTimePermission(perms, new PermissionCallback() {
					@Override
					public void onGranted() {
						filePathCallbacks = callback;
						String[] acceptTypes = fileChooserParams.getAcceptTypes();
						// If acceptTypes[0] contains "camera", the camera opens directly;
						// otherwise the dialog lets the user choose.
						if (acceptTypes.length > 0 && acceptTypes[0].contains("camera")) {
							pendingCamera = true;
							cameraImagePath = Environment.getExternalStorageDirectory().getPath() + "/A_QCZL_Download/camera_img";
							new File(cameraImagePath).mkdirs();
							cameraImagePath = cameraImagePath + File.separator + System.currentTimeMillis() + "_s.jpg";
							openCamera();
						} else {
							showImageChooser();
						}
					}

					@Override
					public void onDenied(List<String> permissions) {
						callback.onReceiveValue(null);
					}

					@Override
					public void onDeniedForever(List<String> permissions) {
					}
				});
				return true;
			}

		});

		JsBridge jb = new JsBridge(this);

		// A stored size of 0 maps to SMALLER, 50 (the default) to NORMAL, and any other value, for
		// example 100, to LARGER. onResume repeats this mapping, so a change made elsewhere
		// applies when the user returns.
		int ziTiSize = prefs.getInt("ziti_size", 50);

		if (ziTiSize == 0) {
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		} else if (ziTiSize == 50) {
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		} else {
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		}

		// The bridge is added before the first loadUrl, so page scripts can reach it from the
		// start.
		webView.addJavascriptInterface(jb, jb.getInterface());
		webView.loadUrl(currentUrl);
		Logger2.debug("准备加载网页：" + currentUrl);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final void enableThirdPartyCookies(WebView webView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
	}

	// Raw photo path and its file Uri. openCamera sets them and getCameraResultUri reads them
	// back.
	String cameraFilePath;
	Uri cameraUri;
	// Returns whether external storage is mounted, and shows a toast asking for a storage card
	// when it is not.
	public final boolean isSdCardMounted() {
		boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!mounted) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return mounted;
	}

	// pendingCamera tells the chooser dialog's dismiss listener that an item was picked. The
	// upload callback then stays open for onActivityResult instead of being answered with null.
	boolean pendingCamera = false;
	String cameraImagePath = "";

	// Shows a two-item dialog offering camera or gallery. It needs mounted storage and returns
	// without showing a dialog otherwise.
	protected final void showImageChooser() {
		if (!isSdCardMounted()) {
			return;
		}
		final String[] items = new String[]{"相机", "相册"};
		// The dismiss listener also fires after an item click. pendingCamera tells the two cases
		// apart, and it is reset here so the next dialog starts clean.
		new AlertDialog.Builder(this).setOnDismissListener(di -> {
			if (pendingCamera) {
				Logger2.debug("做了选择");
				pendingCamera = false;
			} else {
				Logger2.debug("没做选择");
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
				} else if (filePathCallbacks != null) {
					filePathCallbacks.onReceiveValue(null);
					filePathCallbacks = null;
				}
			}
		}).setItems(items, (dialogInterface, which) -> {
			switch (which) {
				case 0:
					pendingCamera = true;
					openCamera();
					break;
				case 1:
					pendingCamera = true;
					// The gallery choice uses ACTION_GET_CONTENT with any MIME type and the
					// request code fileChooserRequest.
					Intent fileintent = new Intent(Intent.ACTION_GET_CONTENT);
					fileintent.addCategory(Intent.CATEGORY_OPENABLE);
					fileintent.setType("*/*");// 都可以
					WebActivity.this.startActivityForResult(
							Intent.createChooser(fileintent, "File Browser"), fileChooserRequest);
					break;

			}

			// After either choice a new compression target is prepared, so each pick writes to a
			// fresh timestamped file.
			cameraImagePath = Environment.getExternalStorageDirectory().getPath() + "/A_QCZL_Download/camera_img";
			new File(cameraImagePath).mkdirs();
			cameraImagePath = cameraImagePath + File.separator + System.currentTimeMillis() + "_s.jpg";
		}).show();
	}

	// Launches the camera with EXTRA_OUTPUT pointing to a new timestamped file. The photo is
	// written there, and the result intent may carry no data.
	private void openCamera() {
		Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
		cameraFilePath = Environment.getExternalStorageDirectory().getPath()
				+ "/A_QCZL_Download/camera_img/" + System.currentTimeMillis() + ".jpg";
		File imageStorageDir = new File(cameraFilePath);
		// The parent folder is created when the target is new. A file with the same name is
		// deleted first, so the camera writes a fresh one.
		if (!imageStorageDir.exists()) {
			imageStorageDir.getParentFile().mkdirs();//当所需的上级目录都不存在时，创建它自己。

		} else if (imageStorageDir.exists()) {
			imageStorageDir.delete();
		}
		cameraUri = Uri.fromFile(imageStorageDir);
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		WebActivity.this.startActivityForResult(cameraintent, cameraRequest);
	}

	// Adds the raw photo to the media store, then compresses it into cameraImagePath and returns
	// that file's Uri. It returns null when the raw file is missing, for example after a cancelled
	// capture, or when compression returns null.
	private Uri getCameraResultUri() {
		File cameraFile = new File(cameraFilePath);
		insertImageToGallery(cameraFile);
		Uri resultUri = null;
		if (!cameraFile.exists()) {
			Logger2.debug("拍照文件不存在");
			resultUri = null;
		} else {
			cameraFile = ImageCompressor.compressAndSave(cameraFile.getPath(), cameraImagePath);
			resultUri = cameraFile == null ? null : Uri.fromFile(cameraFile);
		}

		return resultUri;
	}

	// Registers the file path in the external images table with an image/jpeg type.
	// getCameraResultUri calls this before its existence check.
	private void insertImageToGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// needReload is consumed here, so a flag set by another screen reloads the page once while
		// this one is paused.
		if (needReload) {
			needReload = false;
			webView.reload();
		}
	}

	@Override
	protected void onResume() {

		if (webView != null) {
			// Re-applies the text size using the same 0 / 50 / other mapping as initWebView.
			int ziTiSize = prefs.getInt("ziti_size", 50);
			if (ziTiSize == 0) {
				webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			} else if (ziTiSize == 50) {
				webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			} else {
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			}
		}
		Logger2.debug("执行了html的方法js_java:" + LoginActivity.jsCallFlag);
		String id = UserPrefs.getId(this);
		score = prefs.getString("get_score", "0");
		Logger2.debug("get_score:" + score);
		// A jsCallFlag of 1 means the user came back from the login screen, and it is reset so
		// this block runs once. With a stored id and loginSuccess set, a non-zero get_score shows
		// the reward popup, and then the pending page callback runs.
		if (LoginActivity.jsCallFlag == 1) {
			LoginActivity.jsCallFlag = 0;
			if (id.equals("") || id.length() == 0) {
				Logger2.debug("id为空");
			} else {
				Logger2.debug("aais_login:" + LoginActivity.loginSuccess);
				if (LoginActivity.loginSuccess) {
					LoginActivity.loginSuccess = false;
					try {
						// 使用PopupWindow进行提示分值信息
						if (Integer.parseInt(score) == 0) {
						} else {
							// score is parsed as an integer. Non-numeric text throws and only the
							// log line follows, but runJsCallback still runs after the catch.
							if (appContext != null)
								RewardPopup.showRewardPopup(appContext, shareButton, score, false);
						}
					} catch (Exception e) {
						Logger2.debug("webavtivity异常");
					}

					runJsCallback();
				}
			}
		}

		// JSONObject.quote wraps the text in double quotes and escapes it, so a scan such as a"b
		// reaches the page as the string literal "a\"b".
		if (!TextUtils.isEmpty(scanResult)) {
			Logger2.debug("二维码返回数据");
			webView.loadUrl("javascript:getCameraDate(" + JSONObject.quote(scanResult) + ")");
			scanResult = "";
		}

		// When the main screen sets isInitialized, the current page is reloaded once on resume and
		// the flag is cleared.
		if (MainActivity.isInitialized) {
			if (networkChecker.isConnected(appContext)) {
				if (webView != null)
					webView.loadUrl(webView.getUrl());
			} else {
				swipeRefresh.setRefreshing(false);
				Toast.makeText(appContext, getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT).show();
			}

			MainActivity.isInitialized = false;
		}

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key returns true, so the system treats all keys as handled. The volume keys are
		// therefore adjusted here on the music stream, with the volume UI shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// backPressed lets onPageStarted skip redirect pages reached while going back.
			backPressed = true;

			// A visible share guide is closed first, without leaving the page.
			if (shareGuideLayout.getVisibility() == View.VISIBLE) {
				shareGuideLayout.setVisibility(View.GONE);
			} else {
				shareImage = "";
				shareContent = "";
				shareDesc = "";
				pageTitle = "";
				if (webView != null) {
					if(webView.canGoBack()){
						recordPageEnd(currentUrl);
						goBackToValidPage();
					}else{
						finish();
					}
				} else {
					finish();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
		}

		// 所有按键事件都在此消费
		return true;
	}

	//回退到第一个不是"about：blank"的页面。
	public void goBackToValidPage() {
		// Walks back from one step (-1) to the first history entry that is not about:blank, then
		// jumps there with one goBackOrForward. Example: with history [A, about:blank, current] at
		// index 2, -1 hits about:blank and -2 hits A, so the view goes back two steps. If no entry
		// qualifies, the activity finishes.
		WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
		int index = -1;
		String firstNonEmpty = null;
		while (true) {
			if (!webView.canGoBackOrForward(index)) {
				break;
			}
			if (!mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + index).getUrl().equals("about:blank")) {
				webView.goBackOrForward(index);
				// firstNonEmpty only marks that a target was found; it stays null when the loop
				// ends without a jump.
				firstNonEmpty = mWebBackForwardList.getItemAtIndex(-index).getUrl();
				Logger2.debug("first non empty" + firstNonEmpty);
				break;
			}
			index--;
		}

		if (firstNonEmpty == null) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Tears down in this order: the page is recorded as ended, the WebView is destroyed unless
		// a payment result asked to keep it, and the receivers registered here are removed.
		super.onDestroy();

		recordPageEnd(currentUrl);
		if (webView != null)
			webView.setVisibility(View.GONE);

		// releaseWebView is false only after onPayFinished.
		if (releaseWebView && webView != null) {
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearCache(true);
			swipeRefresh.removeView(webView);
			webView.stopLoading();
			webView.removeAllViews();

			webView.destroy();
			webView = null;
		}
		if (alipayReceiver != null) {
			unregisterReceiver(alipayReceiver);
		}

		// Both receivers are registered in every onCreate, so they are unregistered without a
		// check.
		unregisterReceiver(statusReceiver);
		unregisterReceiver(shareReceiver);

		setWindowManagerHack(null);
	}

	// 通过反射替换WebView内部配置回调持有的WindowManager
	public void setWindowManagerHack(WindowManager wm) {
		// Follows the private field chain mWebViewCore, mBrowserFrame, sConfigCallback and sets
		// its mWindowManager to the given value. If any field is missing on the running WebView
		// class, the lookup throws, the exception is ignored and nothing changes.
		try {
			Field sConfigCallback = WebView.class
					.getDeclaredField("mWebViewCore").getType().getDeclaredField("mBrowserFrame")
					.getType().getDeclaredField("sConfigCallback");
			sConfigCallback.setAccessible(true);
			Object oldConfigCallback = sConfigCallback.get(null);
			if (oldConfigCallback != null) {
				Field mWindowManager = sConfigCallback.getType()
						.getDeclaredField("mWindowManager");
				mWindowManager.setAccessible(true);
				mWindowManager.set(oldConfigCallback, wm);
			}
		} catch (Exception e) {
		}
	}

	public void bindClickListeners() {
		// The back button mirrors the back key. It clears the share fields, goes back past
		// about:blank entries and records the page end, or finishes when there is no history.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareImage = "";
				shareContent = "";
				shareDesc = "";
				pageTitle = "";
				if (webView != null) {
					if (webView.canGoBack()) {
						goBackToValidPage();
						recordPageEnd(currentUrl);
						webView.requestFocus(View.FOCUS_DOWN);
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareImage = "";
				shareContent = "";
				shareDesc = "";
				pageTitle = "";
				finish();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The warning does not stop sharing; the dialog opens either way.
				if (isTaskPage && TextUtils.isEmpty(UserPrefs.getId(WebActivity.this))) {
					Toast.makeText(WebActivity.this, "您还未登录，登陆后分享此页面可得红包，", Toast.LENGTH_LONG).show();
				}

				if (webView != null) {
					// currentUrl is refreshed from the WebView, so the share uses the page
					// actually shown.
					currentUrl = webView.getUrl();
				}

				// An empty share text gets a fixed sentence for one app key and stays empty for
				// all others.
				if (TextUtils.isEmpty(shareContent)) {
					if (AppConfig.appKey.equals("18cnapp")) {
						shareContent = "海纳百川，追求卓越，开明睿智，大气谦和";
					} else {
						shareContent = "";
					}
				}

				Intent intent = new Intent(WebActivity.this, Sharedialog_Activity.class);

				intent.putExtra("save", saveMode);
				intent.putExtra("is_video", 0);
				intent.putExtra("userID", userId);
				intent.putExtra("taskHelp", taskHelp);
				intent.putExtra("author", author);
				intent.putExtra("authorImg", authorImg);
				// onActivityResult recognises the dialog's reply by result code 1002, not by this
				// request code.
				startActivityForResult(intent, 1002);
			}
		});

		// Tapping the error layout retries currentUrl.
		faultLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null)
					webView.loadUrl(currentUrl);
			}
		});

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Behaves like the top refresh icon: reload the current or start URL, or stop the
				// spinner with a toast when offline.
				if (networkChecker.isConnected(appContext)) {
					if (webView != null) {
						if (webView.getUrl() != null) {
							webView.loadUrl(webView.getUrl());
						} else {
							webView.loadUrl(currentUrl);
						}
					}
				} else {
					swipeRefresh.setRefreshing(false);
					Toast.makeText(appContext, getResources().getString(R.string.no_net),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	// tradeNo comes from the intercepted payment URL and is appended to the sign-request URL in
	// wxSignRunnable.
	private String tradeNo;
	private String score = "";
	private IWXAPI wxApi;
	private PayReq payReq;

	// Set by the back key and cleared by the next normal page start in onPageStarted.
	private boolean backPressed = false;
	public boolean payInProgress = false;

	// Answers the "androidcallgetinfo" broadcast. When Compare is true, the page's status_callback
	// receives 'true' or 'false' from issame; otherwise androidcalljs is called.
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean isTrue = intent.getBooleanExtra("Compare", false);
			boolean is = intent.getBooleanExtra("issame", false);
			Logger2.info(">>>>>>>>>>>>>>>");
			if (action.equals("androidcallgetinfo")) {
				if (isTrue) {
					Logger2.info("javascript:status_callback('" + is + "')");
					webView.loadUrl("javascript:status_callback('" + is + "')");
				} else {
					Logger2.info("javascript:androidcalljs()");
					webView.loadUrl("javascript:androidcalljs()");
				}
			} else {
				Logger2.info("action.equals(\"androidcallgetinfo\")为false");
			}
		}
	};

	// Page type taken from the intent and sent as the model field of browse records.
	String pageType = "";
	public void registerStatusReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("androidcallgetinfo");
		registerReceiver(statusReceiver, filter);
	}

	// Posts the "end" event for url and measures dwell time since the last onPageStarted. Example:
	// a start of "100" and an end of "105" seconds give 5, which is at least 2, so a token is
	// fetched and a browse record is uploaded. Under 2 seconds, or with unparsable times, nothing
	// is uploaded.
	public void recordPageEnd(String url) {
		PageEvent event = AnalyticsEvents.createPageEvent(StringUtils2.truncateText(pageTitle,
				titleMaxLength), null, null, url);
		PageEvent videoEvent = AnalyticsEvents.createPageEventWithInfo(StringUtils2.truncateText(pageTitle, titleMaxLength), null, null, url, null, null);
		AnalyticsEvents.trackPageEvent(this, "end", PageRoute.WEBPAGE.getKey(), event,
				videoEvent);
		endTime = DeviceInfo.currentTime();
		try {
			dwellSeconds = Integer.parseInt(DeviceInfo.toSeconds(endTime))
					- Integer.parseInt(DeviceInfo.toSeconds(startTime));
		} catch (NumberFormatException e) {
			dwellSeconds = 0;
		}
		if (dwellSeconds >= 2) {
			// An empty customer id becomes null. fetchToken then sends it as customerId + "",
			// which is the text "null".
			if (TextUtils.isEmpty(customerId)) {
				customerId = null;
			}
			fetchToken(10002);
		}
	}

	// Times are strings from DeviceInfo.currentTime. sessionKey and shareFlag stay empty and are
	// sent as they are.
	String startTime = "";
	String endTime = "";
	String sessionKey = "";
	int dwellSeconds = 0;
	String shareFlag = "";

	/**
	 * 上传网页浏览记录
	 */
	public void uploadBrowseRecord(String infoUri, String Model, String customerId, String shareFlag,
								   String news_tag, String news_title, String time, String residence_time, String token) {

		// Sends one browse record as query parameters of a POST to infoUri. The result is only
		// logged, so a failed upload is not retried. The parameter names vsinData6 to vsinData8
		// are spelled with a lowercase i.
		Logger2.debug("web浏览记录：Modle：" + Model + ",news_tag:" + news_tag
				+ ",news_title" + news_title + ",time:" + residence_time);

		RequestParams parame = new RequestParams();
		parame.addQueryStringParameter("vsDtype", "10002");
		parame.addQueryStringParameter("vsInData0", AppConfig.appKey);
		parame.addQueryStringParameter("vsInData1", "0");
		parame.addQueryStringParameter("vsInData2", Model);
		parame.addQueryStringParameter("vsInData3", customerId);
		parame.addQueryStringParameter("vsInData4", shareFlag);
		parame.addQueryStringParameter("vsInData5", news_tag);
		parame.addQueryStringParameter("vsinData6", news_title);
		parame.addQueryStringParameter("vsinData7", time);
		parame.addQueryStringParameter("vsinData8", residence_time);

		parame.addQueryStringParameter("token", token);

		HttpUtils output = new HttpUtils();
		output.send(HttpRequest.HttpMethod.POST, infoUri, parame,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfos) {
						String responseInfo = responseInfos.result;
						Logger2.debug("responseInfos" + responseInfo);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Logger2.debug("shibai" + s);
					}
				});
	}

	private String unusedText = "";

	// Starts the payment. signLog and payReq are created here and used later by sendWxPayRequest,
	// so this must run before the handler message arrives. When the client app is not installed,
	// only a toast is shown.
	private void startWechatPay() {

		Logger2.error("调起微信");
		payInProgress = true;
		wxApi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WX_id), false);
		payReq = new PayReq();
		signLog = new StringBuffer();
		wxApi.registerApp(getResources().getString(R.string.WX_id));

		if (wxApi.isWXAppInstalled()) {
			Logger2.error("开始获取微信验签");
			// The sign data is fetched off the main thread, and wxSignRunnable reports back
			// through payHandler.
			new Thread(wxSignRunnable).start();
		} else {
			Toast.makeText(this, "使用微信支付需要安装微信客户端！", Toast.LENGTH_SHORT).show();
		}
	}

	// Raw sign response, written by the worker thread and read on the main thread in WxPayHandler.
	byte[] payXmlBytes = null;

	Runnable wxSignRunnable = new Runnable() {
		@Override
		public void run() {
			// The sign URL is the stored pay host, then AppConfig.wechatPayPath, then tradeNo. A
			// malformed URL is logged and any other failure is ignored; in both cases no message
			// is sent, so the payment goes no further.
			String url = UserPrefs.getWechatPayIp(WebActivity.this) + AppConfig.wechatPayPath + tradeNo;
			Logger2.error("获取微信验签地址：" + url);
			try {
				URL infoUrl = new URL(url);

				payXmlBytes = HttpUtil.fetchBytes(infoUrl);
				Logger2.error("开始获取微信支付验签数据....");
				payHandler.sendEmptyMessage(2);
			} catch (MalformedURLException e) {
				Logger2.error("获取微信支付验签错误");
			} catch (Exception e) {
			}
		}
	};

	// Created during field initialisation, so the Handler binds to the thread that constructs the
	// activity, which is the main thread.
	WxPayHandler payHandler = new WxPayHandler(this);

	static class WxPayHandler extends Handler {
		/**
		 * The weak reference lets a pending message run without keeping a finished activity alive.
		 * If the activity has been collected, the message does nothing.
		 */
		private WeakReference<WebActivity> activityRef;

		private WxPayHandler(WebActivity innerActivity) {
			activityRef = new WeakReference<WebActivity>(innerActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebActivity theActivity = activityRef.get();
			if (theActivity != null) {
				switch (msg.what) {
					case 2:
						// Message 2 means payXmlBytes is ready. The bytes are decoded with the
						// platform default charset, parsed into a map and sent as a pay request.
						Map<String, String> map = theActivity.parseWxXml(new String(theActivity.payXmlBytes));
						System.out.println("获取微信支付验签数据....成功");
						System.out.println("xml___>" + map);
						Logger2.error("获取微信支付验签数据....成功");
						Logger2.error("获取微信支付验签数据为：" + map);
						theActivity.sendWxPayRequest(map);
						break;
				}
			}

		}
	}

	// Flattens the response into a map in which every start tag except the root xml gives its
	// text. Example: <xml><appid>A</appid><prepayid>P</prepayid></xml> yields {appid=A,
	// prepayid=P}. Any parse error, including a tag with child elements, returns null, and
	// sendWxPayRequest reports that with a toast.
	public Map<String, String> parseWxXml(String xml) {
		Map<String, String> map = null;

		try {
			map = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (type) {

					case XmlPullParser.START_TAG:
						if (!"xml".equals(nodeName)) {

							// nextText moves the parser to the element's end tag, so the following
							// next() call continues after it.
							map.put(nodeName, parser.nextText());
						}
						break;
				}
				type = parser.next();
			}

		} catch (Exception e) {
			Logger2.debug("微信验签xml解析异常");
			map = null;
		}

		return map;
	}

	// Fills payReq from the map. A missing key gives the text "null" because of the "" +
	// concatenation. The six sign fields are added in alphabetical key order, and genUrlAppSign
	// joins them in that order.
	private void sendWxPayRequest(Map<String, String> resultunifiedorder) {
		if (null == resultunifiedorder) {
			Toast.makeText(this, "请求微信支付签名失败！", Toast.LENGTH_SHORT).show();
			Logger2.error("请求微信支付签名失败");
			return;
		}

		payReq.appId = "" + resultunifiedorder.get("appid");
		payReq.partnerId = "" + resultunifiedorder.get("partnerid");
		payReq.prepayId = "" + resultunifiedorder.get("prepayid");
		payReq.packageValue = "Sign=WXPay";
		payReq.nonceStr = "" + resultunifiedorder.get("noncestr");
		payReq.timeStamp = "" + resultunifiedorder.get("timestamp");
		// appKey comes from the response and becomes the signing key in genUrlAppSign.
		appKey = "" + resultunifiedorder.get("appkey");

		redirectUri = "" + resultunifiedorder.get("redirect_uri");

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", payReq.appId));
		signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
		signParams.add(new BasicNameValuePair("package", payReq.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
		payReq.sign = genUrlAppSign(signParams);

		Logger2.error("后台返回的签名数据内容：" + signParams.toString());
		Logger2.error("生成微信支付的签名req.sign：" + payReq.sign);

		signLog.append("sign\n" + payReq.sign + "\n\n");

		wxApi.sendReq(payReq);
	}

	// Joins name=value pairs with '&', appends key=appKey and returns Md5Util.md5 of the bytes.
	// Example input:
	// appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=Q&timestamp=T&key=K.
	private String genUrlAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("" + appKey);
		signLog.append("sign str\n" + sb.toString() + "\n\n");

		// getBytes uses the platform default charset.
		String appSign = Md5Util.md5(sb.toString().getBytes());
		Logger2.error("获取服务器返回的数据签名：" + appSign);
		return appSign;
	}

	private StringBuffer signLog;

	// The name is cleared only once the call is made, so without a WebView the callback waits for
	// a later call.
	public void runJsCallback() {
		if (jsCallbackName != null) {
			Logger2.debug("回调加载方法：" + jsCallbackName);
			if (webView != null) {
				webView.loadUrl("javascript:" + jsCallbackName + "()");
				jsCallbackName = null;
			}
		}
	}

	// resultStatus is ignored: any payment result closes the activity but keeps the WebView,
	// because onDestroy skips teardown when releaseWebView is false.
	public void onPayFinished(int resultStatus) {
		releaseWebView = false;
		WebActivity.this.finish();
	}

	public boolean releaseWebView = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes results by request code for the picker (1) and the camera (2), and by result code
		// for the share dialog (1002) and the red-packet screen (1003). Array callbacks from
		// onShowFileChooser go to handleFileChooserResult; the single-Uri callback is answered
		// here. When no callback is waiting, picker and camera results are dropped.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == fileChooserRequest) {
			if (filePathCallback == null && filePathCallbacks == null) {
				return;
			}

			Uri result = null;

			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}

			if (filePathCallbacks != null) {
				handleFileChooserResult(requestCode, resultCode, data);
			} else if (filePathCallback != null) {
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		} else if (requestCode == cameraRequest) {
			if (filePathCallback == null && filePathCallbacks == null) {
				return;
			}

			Uri result = null;

			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}

			// On the single-Uri path the camera result is the compressed photo from
			// getCameraResultUri, or null when no photo was written.
			result = getCameraResultUri();

			if (filePathCallbacks != null) {
				handleFileChooserResult(requestCode, resultCode, data);
			} else if (filePathCallback != null) {
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		} else if (resultCode == 1002) {
			// A share result with a logged-in id stores the share, which may lead to a red packet,
			// and fetches a token to award points.
			String shareType = data.getStringExtra("shareType");
			String shareURL = data.getStringExtra("shareURL");
			String shareTitle = data.getStringExtra("shareTitle");

			String id = UserPrefs.getId(this);
			if (!TextUtils.isEmpty(id)) {
				saveShareRecord(id, AppConfig.appKey, shareType,
						shareURL, shareTitle);
				fetchToken(1);
			}
		} else if (resultCode == 1003) {
			// An isToShare of "0" reopens the share dialog with the list title, images and URL
			// from checkShareGuide. data must be non-null here.
			if (data.getStringExtra("isToShare").equals("0")) {
				Intent intent = new Intent(this, Sharedialog_Activity.class);
				intent.putExtra("save", saveMode);
				intent.putExtra("is_video", 0);
				intent.putExtra("userID", userId);
				intent.putExtra("listTitle", listTitle);
				intent.putExtra("listImages", listImages);
				intent.putExtra("listUrl", listUrl);

				startActivityForResult(intent, 1002);
			}
		}
	}

	// Converts an activity result into the Uri array that onShowFileChooser's callback expects,
	// and always clears the callback after answering it. A result other than RESULT_OK sends null.
	private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
		Logger2.debug("data:" + data);
		if (requestCode == 2) {
			if (requestCode == 2 && filePathCallbacks != null) {
				Uri[] uris = null;
				if (resultCode == Activity.RESULT_OK) {
					// With EXTRA_OUTPUT the camera may return no data, so the stored photo is
					// used; a missing photo sends null.
					if (data == null) {
						Uri captured = getCameraResultUri();
						uris = captured == null ? null : new Uri[]{captured};
					} else {
						String dataString = data.getDataString();
						ClipData clipData = data.getClipData();
						// Multi-selection fills the array from ClipData, but a non-null data
						// string then replaces it with a single Uri. Example: two clips plus a
						// data string give one Uri.
						if (clipData != null) {
							uris = new Uri[clipData.getItemCount()];
							for (int i = 0; i < clipData.getItemCount(); i++) {
								ClipData.Item item = clipData.getItemAt(i);
								uris[i] = item.getUri();
							}
						}

						if (dataString != null) {
							uris = new Uri[]{Uri.parse(dataString)};
						}
					}
				}
				filePathCallbacks.onReceiveValue(uris);
				filePathCallbacks = null;
			}
		} else if (requestCode == 1) {
			if (filePathCallbacks != null) {
				Uri[] uris = null;
				if (resultCode == Activity.RESULT_OK) {
					// For the picker, a result without data passes back null.
					if (data == null) {
						// 没有返回数据时不回传文件
					} else {
						String dataString = data.getDataString();
						ClipData clipData = data.getClipData();
						if (clipData != null) {
							uris = new Uri[clipData.getItemCount()];
							for (int i = 0; i < clipData.getItemCount(); i++) {
								ClipData.Item item = clipData.getItemAt(i);
								uris[i] = item.getUri();
							}
						}

						if (dataString != null) {
							uris = new Uri[]{Uri.parse(dataString)};
						}
					}
				}
				filePathCallbacks.onReceiveValue(uris);
				filePathCallbacks = null;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				break;
		}
	}

	/**
	 * 检测是否显示分享获取红包
	 */
	public void checkShareGuide(String customerId, String appKey, String url) {
		// Posts the url, app key and customer id to /sypro/task/check on the red-packet domain,
		// and does nothing when no domain is stored. A responseCode of "1000" stores taskId,
		// taskHelp and the list fields. A receiveStatus of "0" then shows the guide when the
		// once-a-day check allows.
		String baseUrl = UserPrefs.getRedBagDomain(this);
		if (TextUtils.isEmpty(baseUrl)) {
			return;
		}
		String api = baseUrl + "/sypro/task/check";
		Logger2.debug("检测是否显示分享引导：" + api);
		Logger2.debug("检测是否显示分享引导信息地址参数分别为：" + customerId + "," + appKey
				+ "," + url);
		RequestParams params = new RequestParams();
		params.addBodyParameter("url", url);
		params.addBodyParameter("yys", appKey);
		params.addBodyParameter("customerId", customerId);

		HttpUtils http = new HttpUtils();
		// Responses may be served from the HttpUtils cache for up to 10 seconds.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, api, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Logger2.debug("检测是否显示分享引导");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String responseInfo = info.result;
				Logger2.debug("获取检测是否显示分享引导数据成功：" + responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo);
					String responseCode = jsonObject.isNull("responseCode") ? ""
							: jsonObject.getString("responseCode");
					String responseMsg = jsonObject.isNull("responseMsg") ? ""
							: jsonObject.getString("responseMsg");
					if (responseCode.equals("1000")) {
						Logger2.debug("检测是否显示分享引导数据成功");
						// getJSONObject throws when data is missing, and the JSONException handler
						// logs that case.
						JSONObject json = jsonObject.getJSONObject("data");
						if (json != null) {
							String receiveStatus = json.isNull("receiveStatus") ? ""
									: json.getString("receiveStatus");
							taskId = json.isNull("taskId") ? "" : json.getString("taskId");
							taskHelp = json.isNull("taskHelp") ? "" : json.getString("taskHelp");

							listUrl = json.isNull("listUrl") ? "" : json.getString("listUrl");
							listTitle = json.isNull("listTitle") ? "" : json.getString("listTitle");
							listImages = json.isNull("listImages") ? "" : json.getString("listImages");
							//展示分享引导
							if (receiveStatus.equals("0")) {
								if (shouldShowShareGuide(url)) {
									if (yindaoBg != null)
										yindaoBg.setBackgroundResource(R.drawable.share_redbag_yindao);
									shareGuideLayout.setVisibility(View.VISIBLE);
								}
							}
						}
					} else {
						Logger2.debug("检测是否显示分享引导数据失败：" + responseMsg);
					}
				} catch (JSONException e) {
					Logger2.debug("检测是否显示分享引导数据解析异常");
				}
			}

		});
	}

	private String taskId = "", taskHelp = "";

	private String listTitle = "", listUrl = "", listImages = "";

	/**
	 * 获取分享红包
	 */
	public void fetchShareRedPacket(String customerId, String appKey,
									String taskId) {
		// Claims the red packet for taskId. A "1000" response with a non-empty money opens
		// ShareGetRedbagActivity with flag "0"; any other code opens it with flag "1" and the
		// server message. Both use request 1003.
		String baseUrl = UserPrefs.getRedBagDomain(this);
		if (TextUtils.isEmpty(baseUrl)) {
			return;
		}
		String api = baseUrl + "/sypro/taskRedPacket/getRed";
		Logger2.debug("分享成功后获取红包地址：" + api);
		Logger2.debug("分享成功后获取红包参数分别为：" + customerId + "," + appKey + ","
				+ taskId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("yys", appKey);
		params.addBodyParameter("taskId", taskId);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, api, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Logger2.debug("分享成功后获取红包");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String responseInfo = info.result;
						Logger2.debug("分享成功后获取红包数据:" + responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo);
							String responseCode = jsonObject
									.isNull("responseCode") ? ""
									: jsonObject.getString("responseCode");
							String responseMsg = jsonObject
									.isNull("responseMsg") ? ""
									: jsonObject.getString("responseMsg");
							if (responseCode.equals("1000")) {
								Logger2.debug("分享成功后获取红包数据成功");
								JSONObject json = jsonObject
										.getJSONObject("data");
								if (json != null) {
									String money = json.isNull("money") ? ""
											: json.getString("money");
									if (!TextUtils.isEmpty(money)) {
										Intent intent = new Intent(
												WebActivity.this,
												ShareGetRedbagActivity.class);
										intent.putExtra("RedbagNum", money);
										intent.putExtra("responseMsg",
												responseMsg);
										intent.putExtra("flag", "0");
										startActivityForResult(intent, 1003);
									}
								}
							} else {
								Logger2.debug("分享成功后获取红包数据失败："
										+ responseMsg);
								Intent intent = new Intent(WebActivity.this,
										ShareGetRedbagActivity.class);
								intent.putExtra("RedbagNum", "");
								intent.putExtra("responseMsg", responseMsg);
								intent.putExtra("flag", "1");
								startActivityForResult(intent, 1003);
							}
						} catch (JSONException e) {
							Logger2.debug("分享成功后获取红包解析异常");
						}
					}

				});
	}


	/**
	 * 判断是否显示分享引导，同一链接每天只显示一次 true为显示分享引导 false为不显示分享引导
	 *
	 * @param url
	 * @return
	 */
	private boolean shouldShowShareGuide(String url) {
		boolean flag = false;
		try {
			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DAY_OF_MONTH);
			String tm = day + "";
			String cunUrl = prefs.getString("cunUrls", "");
			String time = prefs.getString("time", "");
			if (time.equals(tm)) {
				if (!cunUrl.contains(url)) {
					flag = true;
					String cunUrls = cunUrl + url;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("cunUrls", cunUrls);
					editor.apply();
				}
			} else {
				flag = true;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("cunUrls", url);
				editor.putString("time", tm);
				editor.apply();
			}
		} catch (Exception e) {
		}
		return flag;
	}


	/**
	 * 分享成功后获取积分
	 *
	 * @param token
	 * @param id
	 * @param doType
	 */
	public void fetchScore(String token, String id, String doType) {
		// Sends the action type, user id, app key and version, each Base64-encoded, with the token
		// to generalAppUrl2 plus vsDtype=100. A vnResult of "0" stores the decoded total as score
		// and the decoded award as get_score, and a positive award shows the reward popup.
		HttpUtils http = new HttpUtils();
		RequestParams _param = new RequestParams();
		_param.addBodyParameter("token", token);
		_param.addBodyParameter("vsInData0",
				Base64Util2
						.base64Encode(doType));
		_param.addBodyParameter("vsInData1", Base64Util2.base64Encode(id));
		_param.addBodyParameter("vsInData2",
				Base64Util2.base64Encode(AppConfig.appKey));
		_param.addBodyParameter(
				"vsInData18",
				Base64Util2
						.base64Encode(AppInfoUtils
								.getVersionName(this)));
		_param.addBodyParameter("vsInData19",
				Base64Util2.base64Encode(AppConfig.appKey));
		http.send(
				HttpRequest.HttpMethod.POST,
				AppConfig.generalAppUrl2
						+ "&vsDtype=100", _param,
				new RequestCallBack<String>() {
					private UpdateInfo info;

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						SharedPreferences.Editor edit = prefs
								.edit();
						Logger2.debug("获取积分："
								+ response.result);
						try {
							info = JsonDataParser.parseUpdateInfo(response.result);
							if (info != null) {
								if ("0".equals(info.getVnResult())) {
									edit.putString(
											"score",
											Base64Util2
													.base64Decode(info.getVsOutData0()));
									edit.putString(
											"get_score",
											Base64Util2
													.base64Decode(info.getVsOutData1()));
									edit.apply();
									try {
										// 使用PopupWindow进行提示分值信息
										if (Integer.parseInt(Base64Util2
												.base64Decode(info.getVsOutData1())) <= 0) {
										} else {
											if (appContext != null)
												RewardPopup.showRewardPopup(appContext, shareButton, Base64Util2
														.base64Decode(info.getVsOutData1()), false);
										}
									} catch (Exception e) {
										Logger2.debug("获取积分展示异常");
									}

								}
							}
						} catch (JSONException e) {
							Logger2.debug("分享获取积分成功解析异常");
						}
					}
				});
	}

	/**
	 * 存储分享数据
	 *
	 * @param customerId 编号唯一标识
	 * @param yys
	 * @param shareChannel 分享渠道
	 * @param url
	 * @param title
	 */
	public void saveShareRecord(String customerId, String yys,
								String shareChannel, String url, String title) {
		// Uses the apiBaseUrl cached in initViews. On responseCode "1000" it claims the red packet
		// only when checkShareGuide has set taskId.
		String api = apiBaseUrl + "/sypro/share/save?";

		Logger2.debug("存储分享信息地址：" + api);
		Logger2.debug("存储分享信息地址参数分别为：" + customerId + "," + yys + ","
				+ shareChannel + "," + url + "," + title);
		RequestParams params = new RequestParams();
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("yys", yys);
		params.addBodyParameter("shareChannel", shareChannel);
		params.addBodyParameter("url", url);
		params.addBodyParameter("title", title);
		params.addBodyParameter("systype", "0");
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, api, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Logger2.debug("存储分享信息数据失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String responseInfo = info.result;
						Logger2.debug("储存结果：" + responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo);
							String responseCode = jsonObject
									.isNull("responseCode") ? ""
									: jsonObject.getString("responseCode");
							String responseMsg = jsonObject
									.isNull("responseMsg") ? ""
									: jsonObject.getString("responseMsg");
							if (responseCode.equals("1000")) {
								Logger2.debug("分享成功后储存分享数据成功");
								if (!TextUtils.isEmpty(taskId)) {
									fetchShareRedPacket(customerId, AppConfig.appKey,
											taskId);
								} else {
									Logger2
											.debug("准备获取红包时，taskId为空");
								}
							} else {
								Logger2.debug("分享成功后储存分享数据失败："
										+ responseMsg);
							}
						} catch (JSONException e) {
							Logger2.debug("分享成功后储存分享数据解析异常");
						}
					}
				});
	}

	// Fetches a token by GET and wraps it with Base64Util2.makeTimestampedToken before use. doType
	// 1 fetches points with action "3", 10002 uploads the current browse record, and 2 or any
	// other value does nothing. returnCode is not checked; a non-empty token is enough.
	public void fetchToken(final int doType) {
		HttpUtils http = new HttpUtils();
		String url = AppConfig.adsysTokenUrl;
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Logger2.debug("获取token失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String responseInfo = info.result;
						Logger2.debug("获取token成功");
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo);
							String returnCode = jsonObject
									.isNull("returnCode") ? ""
									: jsonObject.getString("returnCode");
							String returnMsg = jsonObject.isNull("returnMsg") ? ""
									: jsonObject.getString("returnMsg");
							JSONObject json = jsonObject.isNull("data") ? null
									: jsonObject.getJSONObject("data");
							if (json != null) {
								String token = json.isNull("token") ? "" : json
										.getString("token");
								String userId = json.isNull("userId") ? "" : json
										.getString("userId");
								if (!TextUtils.isEmpty(token)) {
									String localToken = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);
									switch (doType) {
										case 1:
											//获取积分
											String uid = UserPrefs.getId(WebActivity.this);
											fetchScore(localToken, uid, "3");
											break;
										case 2:
											break;
										case 10002:
											//用户浏览记录
											uploadBrowseRecord(
													AppConfig.generalAppUrl, pageType,
													customerId + "", shareFlag + "", sessionKey + "",
													titleText.getText().toString(), startTime + "", DeviceInfo.formatDuration(dwellSeconds) + "", localToken);
											break;
									}
								}
							}
						} catch (JSONException e) {
							Logger2.debug("获取token失败");
						}
					}
				});

	}

	// Runs the same steps as the share button, but starts the dialog without the author extras.
	private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valmelia.xiushuiWEB_PAGETOSHARE")) {
				if (isTaskPage && TextUtils.isEmpty(UserPrefs.getId(WebActivity.this))) {
					Toast.makeText(WebActivity.this, "您还未登录，登陆后分享此页面可得红包，", Toast.LENGTH_LONG).show();
				}

				if (webView != null) {
					currentUrl = webView.getUrl();
				}

				if (TextUtils.isEmpty(shareContent)) {
					if (AppConfig.appKey.equals("18cnapp")) {
						shareContent = "海纳百川，追求卓越，开明睿智，大气谦和";
					} else {
						shareContent = "";
					}
				}

				Intent intent2 = new Intent(WebActivity.this, Sharedialog_Activity.class);

				intent2.putExtra("save", saveMode);
				intent2.putExtra("is_video", 0);
				intent2.putExtra("userID", userId);
				intent2.putExtra("taskHelp", taskHelp);
				startActivityForResult(intent2, 1002);
			}
		}
	};

}
