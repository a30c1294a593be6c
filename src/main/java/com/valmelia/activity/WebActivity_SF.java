/*
 * Shows one web page in a WebView under a coloured title bar, with pull-to-refresh, full-screen
 * video, file upload and routing of special URL schemes, and runs a share-task flow and a WeChat
 * payment flow from inside that page. Page loads pass through the WebViewClient: onPageStarted
 * recolours the bar and records currentUrl, shouldOverrideUrlLoading sends each tapped URL to its
 * handler, and onPageFinished decides whether to check the share guide and which refresh control
 * to show. Sharing is a chain: the share dialog result leads to saveShareInfo, then
 * fetchRedPacket, then a result screen, which may reopen the share dialog, with taskId and the
 * list fields kept in instance fields between steps. Payment goes from a trade-number URL to a
 * background signature fetch, a handler, XML parsing and a signed SDK request. Several fields,
 * including webView and uiHandler, are public static, so they can be reached from outside the
 * activity.
 */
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
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.util.FlakeView;
import com.ralbenia.common.GetUUID;
import com.valmelia.xiushui.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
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

import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.Base64Util2;
import unnamed.JsBridge;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.Md5Util;
import unnamed.NetworkUtils;
import unnamed.RewardPopup;
import unnamed.UserPrefs;
import unnamed.HttpUtil;
import unnamed.UrlHandler;

/**
 * 网页容器页面，支持分享任务引导、分享红包与微信支付。
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class WebActivity_SF extends BaseWebActivity {

	// Static so that the static uiHandler can change its text size. Set in initWebView and set to
	// null only when onDestroy runs with finishOnDestroy true.
	@SuppressLint("StaticFieldLeak")
	public static WebView webView = null;

	// Emptied by uiHandler message 4.
	@SuppressLint("StaticFieldLeak")
	static LinearLayout popupContainer;

	TextView titleView;
	ImageView backButton;
	TextView shareButton;
	WebChromeClient chromeClient;
	AudioManager audioManager;

	// Read from the "save" extra (default 1001) and passed unchanged under the same key to every
	// share dialog this activity opens.
	int saveCode = 1001;
	// When non-empty at onResume, passed to the page's getCameraDate JavaScript function and then
	// emptied, so each value reaches the page once.
	public static String cameraData;
	private NetworkUtils netChecker = new NetworkUtils();
	public Context context = this;

	// Last known page address. It starts as the "url" extra and is updated in onPageStarted and
	// for http/www links in shouldOverrideUrlLoading. It is the reload target when the WebView has
	// no URL yet and the address the failure view retries.
	public static String currentUrl = null;

	// Set before user-triggered reloads and cleared by the next onPageStarted.
	public boolean refreshing = false;

	private String userId = "";
	// Holds "0", "1", "2" or another value taken from the isRefresh query parameter.
	// onPageFinished uses it to pick the refresh control.
	private String refreshFlag = "0";

	// True while the last finished page URL contained "taskFlag". The share button then warns
	// users who are not logged in.
	private boolean taskFlagPage = false;
	private String deviceId;
	private RelativeLayout shareGuideLayout;
	// Pending upload callbacks. Each one is answered once in onActivityResult and then cleared;
	// the chooser shown here sets only the array form.
	private ValueCallback<Uri> filePathCallback;
	private ValueCallback<Uri[]> filePathsCallback;
	private ProgressBar progressBar;
	RelativeLayout progressLayout;
	ImageView closeButton;
	RelativeLayout titleBar;
	RelativeLayout failLayout;
	SwipeRefreshLayout swipeRefresh;
	private ImageView refreshImage;
	private FrameLayout webContainer;
	private FlakeView flakeView;

	// Used only to schedule progressRunnable; its handleMessage ignores every message.
	@SuppressLint("HandlerLeak")
	Handler progressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			}
		};
	};
	// Default title colour, opaque red. setTitleColor overwrites both forms for every page.
	private String titleColorHex = "ff0000";
	private int titleColorInt = 0xFFFF0000;

	// Fake progress on the bar's 0–1000 scale. It starts at 30, and progressRunnable adds 1 every
	// 30 ms until it reaches 300. Without any real report the bar creeps from 3% to 30% in about 8
	// seconds (270 steps of 30 ms).
	int progress = 30;
	Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			// Reposts itself until the limit; onProgressChanged cancels it early once real
			// progress reaches 30.
			if (progress < 300) {
				progressBar.setProgress(progress++);
				progressHandler.postDelayed(this, 30);
			} else {
				progressHandler.removeCallbacks(this);
			}

		}
	};
	/** 视频全屏参数 */
	private View customView;
	// Holds the video view while a page is in full screen; customView and customViewCallback are
	// non-null only during that time.
	private FrameLayout fullscreenContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;


	// The "user" preferences; redbagIp is read from them once here and used later by
	// saveShareInfo.
	private SharedPreferences userPrefs;
	private String redbagIp = "";
	String score = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware acceleration is set on the window before the content view is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
		        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_web_sf);
		titleBar = (RelativeLayout) findViewById(R.id.layout_maintitle_bg);
		webContainer=(FrameLayout) findViewById(R.id.fragment_web);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		// Max 1000 so that real progress (0–100) can be scaled by 10 in onProgressChanged, leaving
		// room for the finer fake steps.
		progressBar.setMax(1000);
		progressBar.setProgress(progress);
		// Fake progress starts one second after creation.
		progressHandler.postDelayed(progressRunnable, 1000);
		userPrefs = getSharedPreferences("user", MODE_PRIVATE);
		deviceId = UserPrefs.getId(this);
		redbagIp = userPrefs.getString("redbagIP", "");
		Intent intent = getIntent();
		// The intent must carry a "url" extra, because contains is called on the value directly.
		currentUrl = intent.getStringExtra("url");
		// HTML-escaped ampersands are unescaped so that query parameters parse, e.g.
		// "p?x=1&amp;titlecolor=00ff00" becomes "p?x=1&titlecolor=00ff00".
		if (currentUrl.contains("&amp;")) {
			currentUrl = currentUrl.replace("&amp;", "&");
		}
		if (intent.getStringExtra("userID") != null) {
			userId = intent.getStringExtra("userID");
		}

		// Recolours now only if the URL asks for it; otherwise the layout colours stay until
		// onPageStarted calls setTitleColor for the first page.
		if (currentUrl.contains("titlecolor")) {
			setTitleColor(currentUrl, false, 0xffff0000);
		}
		Logger2.log("传递来的uid:" + userId);
		saveCode = intent.getIntExtra("save", 1001);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
		audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// initWebView must run before bindListeners: it looks up the buttons, failure view and
		// swipe layout that bindListeners attaches listeners to.
		initWebView();
		bindListeners();

		// The receiver for "PAY_RESULT" is registered once per creation and unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("PAY_RESULT");
		registerReceiver(payReceiver, filter);
		initFlakeView();

	}

	// Reads titlecolor from the URL after removing every '#', so "p?titlecolor=#336699" gives
	// "336699", which becomes "#336699" and then 0xFF336699. A missing, empty or unparsable URL
	// falls back to "FF0000", and an invalid hex value falls back to opaque red. With flag true
	// the bar and container get defaultInt instead, although the two colour fields are still
	// updated.
	private  void setTitleColor(String currentUrl, boolean flag,int defaultInt) {
		String color = "";
		currentUrl = currentUrl.replace("#", "");
		try {
			Uri uri = Uri.parse(currentUrl);
			color = uri.getQueryParameter("titlecolor");
		} catch (Exception e) {
			color = "FF0000";
		}
		titleColorHex = color;
		if (TextUtils.isEmpty(titleColorHex)) {
			titleColorHex="FF0000";
		}
		try {
			titleColorInt = Color.parseColor("#" + titleColorHex);
		} catch (Exception e) {
			titleColorInt = 0xFFFF0000;
		}
		if (flag) {
			titleBar.setBackgroundColor(defaultInt);
			webContainer.setBackgroundColor(defaultInt);
		}else {
			titleBar.setBackgroundColor(titleColorInt);
			webContainer.setBackgroundColor(titleColorInt);
		}


	}

	public void initFlakeView() {
		// 雪花效果
		flakeView = new FlakeView(this);

	}


	// Looks up the views, installs the chrome and view clients, configures the settings and starts
	// the first load of currentUrl.
	@SuppressWarnings("deprecation")
	private void initWebView() {

		webView = (WebView) this.findViewById(R.id.web);
		webView.requestFocus(View.FOCUS_DOWN);

		refreshImage = (ImageView) findViewById(R.id.refrash_image);
		refreshImage.setVisibility(View.GONE);
		// Reloads the WebView's own URL, or currentUrl if nothing has loaded yet. With no network
		// it only stops the swipe spinner and shows a toast; the swipe onRefresh in bindListeners
		// repeats this logic.
		refreshImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (netChecker.isNetworkAvailable(context)) {
					refreshing = true;
					if (webView != null) {
						if (webView.getUrl() != null) {
							webView.loadUrl(webView.getUrl());
						} else {
							webView.loadUrl(currentUrl);
						}

					}
				} else {
					swipeRefresh.setRefreshing(false);
					Toast.makeText(context,
							getResources().getString(R.string.no_net),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		fullscreenContainer = (FrameLayout) findViewById(R.id.mFrameLayout);
		titleView = (TextView) findViewById(R.id.title);
		// Tapping the title scrolls the page back to the top.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null) {
					webView.scrollTo(0, 0);
				}

			}
		});
		shareGuideLayout = (RelativeLayout) findViewById(R.id.layout_share_yindao);
		// The empty listener makes the guide overlay clickable, so taps on it are consumed instead
		// of reaching the views below.
		shareGuideLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		View iknow = findViewById(R.id.iknow);
		// The confirm button is the only control here that hides the guide; the Back key also
		// hides it.
		iknow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareGuideLayout.setVisibility(View.GONE);
			}
		});
		backButton = (ImageView) findViewById(R.id.back);
		progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
		progressLayout.setVisibility(View.GONE);
		shareButton = (TextView) findViewById(R.id.share_btn);
		closeButton = (ImageView) findViewById(R.id.close);
		closeButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.GONE);
		failLayout = (RelativeLayout) findViewById(R.id.Rel_fault);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		swipeRefresh.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		chromeClient = new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				new AlertDialog.Builder(WebActivity_SF.this).setMessage(origin + " 请求获取您的位置").setCancelable(false)
						.setPositiveButton("允许", (d, which) -> callback.invoke(origin, true, false))
						.setNegativeButton("拒绝", (d, which) -> callback.invoke(origin, false, false)).show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@SuppressWarnings("all")
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
				Logger2.log("获取网页标题：" + title);
				WebActivity.pageTitle = title;// 网页标题
			}

			// For Lollipop 5.0+
			@SuppressWarnings("all")
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				filePathsCallback = filePathCallback;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");

				startActivityForResult(Intent.createChooser(i, "File Browser"), 1);

				return true;
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {

				super.onShowCustomView(view, callback);
				// 已有全屏视图时直接结束本次请求
				if (customView != null) {
					callback.onCustomViewHidden();
					return;
				}
				titleBar.setVisibility(View.GONE);
				customView = view;
				fullscreenContainer.addView(customView);
				customViewCallback = callback;
				webView.setVisibility(View.GONE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置当前activity是横屏

			}

			// Reports below 30 leave the fake animation running. From 30 on, the real value times
			// 10 replaces it, e.g. 45 becomes 450 of 1000. At 100 the bar is hidden; onPageStarted
			// shows it again for the next page.
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 30) {
					progressHandler.removeCallbacks(progressRunnable);
					progressBar.setProgress(newProgress * 10);
				}
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

			// The WebView is made visible even when no custom view is showing. The orientation is
			// always restored to portrait.
			public void onHideCustomView() {
				// 使WebView可见并移除全屏视图
				webView.setVisibility(View.VISIBLE);
				if (customView == null) {
					return;
				}
				customView.setVisibility(View.GONE);
				fullscreenContainer.removeView(customView);
				// Safe to call here because customView is non-null, so onShowCustomView has stored
				// this callback.
				customViewCallback.onCustomViewHidden();
				// 把变量置空
				customView = null;
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置当前activity是竖屏
				titleBar.setVisibility(View.VISIBLE);
				webView.onPause();
				webView.onResume();

				super.onHideCustomView();
			}

		};

		webView.setWebChromeClient(chromeClient);

		webView.getSettings().setJavaScriptEnabled(true);

		// Geolocation permissions are stored in the app-private "database" directory.
		String databasePath = this.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(databasePath);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.requestFocus();
		// 适应屏幕
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setSavePassword(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);//显示放大缩小
		// On API 21 and above, a secure page may load some insecure content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//支持https证书访问http
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		final JsBridge mJsBridge = new JsBridge(this);
		// 获取字体大小
		SharedPreferences pfp = getSharedPreferences("user", MODE_PRIVATE);
		// Font preference "ziti_size", default 50: 0 gives SMALLER, 50 gives NORMAL, and any other
		// value gives LARGER. uiHandler messages 0, 1 and 2 apply the same three sizes while the
		// page is open.
		int text_size = pfp.getInt("ziti_size", 50);
		if (text_size == 0) {
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		} else if (text_size == 50) {
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		} else {
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		}
		// The image-click script injected in onPageFinished calls window.android.openImage, which
		// reaches this bridge only when getInterface() returns "android".
		webView.addJavascriptInterface(mJsBridge, mJsBridge.getInterface());

		webView.loadUrl(currentUrl);
		Logger2.log("网页加载地址一次：" + currentUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logger2.log("开始加载网页：" + url);
				setTitleColor(url, false, 0xffff0000);
				progressBar.setVisibility(View.VISIBLE);
				currentUrl = url;
				failLayout.setVisibility(View.GONE);
				if (webView != null) {
					webView.setVisibility(View.VISIBLE);
				}
				if (refreshing) {
					refreshing = false;
				}
				if (currentUrl.contains("syncott")) {
					syncUrl = currentUrl.substring(0, currentUrl.indexOf("syncott"));

					String ss = currentUrl.substring(currentUrl.indexOf("syncott"), currentUrl.length());
					if (ss.indexOf("/") >= 0) {
						ss = ss.substring(0, ss.indexOf("/"));
					}
					syncUrl = syncUrl + ss;

				}
			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger2.log("点击返回URL ：" + url);
				if (!TextUtils.isEmpty(currentUrl)) {
					if (url.startsWith("img://")) {
						Logger2.log("img:" + url);
					} else if (url.startsWith("http") && url.endsWith(".apk")) {
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri apkUri = Uri.parse(url);
							intent.setData(apkUri);
							startActivity(intent);
							Logger2.log("交给自带的浏览器去处理");
						} catch (Exception e) {
						}
					} else {
						// currentUrl is updated before dispatch, so a later reload or failure
						// retry targets the link just tapped.
						if (url.startsWith("http") || url.startsWith("www")) {
							currentUrl = url;
						}
						// Opens this scheme in a matching app. If no app handles it, a fixed
						// download page is opened in the browser instead.
						if (url.startsWith("supervlite")) {
							try {
								Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
								startActivity(intent);
							} catch (Exception e) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri apkUri = Uri.parse("https://www.pgyer.com/supervlitea");
								intent.setData(apkUri);
								startActivity(intent);
								Logger2.log("交给自带的浏览器去处理");
							}
						} else if (url.startsWith("alipays") || url.startsWith("alipay")) {
							try {
								Intent alipay = new Intent("android.intent.action.VIEW", Uri.parse(url));
								context.startActivity(alipay);
							} catch (Exception e) {
								AlertDialog.Builder builder = new AlertDialog.Builder(context)
										.setMessage("未检测到支付宝客户端，请安装后重试。")
										.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Uri alipayUrl = Uri.parse("https://d.alipay.com");
												context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
											}
										}).setNegativeButton("取消", null);
								if (context != null && builder != null) {
									builder.show();
								}
							}
						} else if (url.startsWith("weixin://wap/pay?")) {
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri webUrl = Uri.parse(url);
								intent.setData(webUrl);
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(WebActivity_SF.this, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
							}
						} else if (url.contains("wx.tenpay.com")) {
							return false;
						} else if (url.contains("shadtpay/trade.intercept?tradeno")) {
							String tar_s = url.substring(url.indexOf("tradeno"), url.length());
							tradeNo = tar_s.substring(tar_s.indexOf("="), tar_s.length());
							tradeNo = tradeNo.substring(1, tradeNo.length()).toString();
							Logger2.debug("监听到微信支付字段，截取tar2:" + tradeNo);
							// Only failures thrown synchronously land here; the signature thread
							// reports its own results through wxSignHandler.
							try {
								startWxPay();
							} catch (Exception e) {
								Toast.makeText(context, "微信支付异常", Toast.LENGTH_SHORT).show();
							}

						} else {
							UrlHandler.handle(WebActivity_SF.this, url, null, view);
						}
					}
				} else {
					Logger2.log("跳转地址为空");
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				taskId = "";
				if (!TextUtils.isEmpty(view.getTitle())) {

					// The onapp and this device's uuid parameters are removed before the URL is
					// used as a key. "p?taskFlag=1&onapp=yes&uuid=U" becomes "p?taskFlag=1", so
					// visits with and without these parameters count as the same page.
					if (url.contains("taskFlag")) {//分享任务页面
						taskFlagPage = true;
						getSharedPreferences("user", MODE_PRIVATE);
						String customId = UserPrefs.getId(WebActivity_SF.this);
						if (url.contains("?onapp=yes")) {
							url = url.replace("?onapp=yes", "");
						} else if (url.contains("&onapp=yes")) {
							url = url.replace("&onapp=yes", "");
						}
						String uuid = GetUUID.getUUID(WebActivity_SF.this);
						if (url.contains("&uuid=" + uuid)) {
							url = url.replace("&uuid=" + uuid, "");
						}
						// For logged-in users the server decides through checkShareGuide. For
						// logged-out users the guide shows at most once per URL per day.
						if (!TextUtils.isEmpty(customId)) {
							checkShareGuide(customId, AppConfig.appKey, url);
						} else {
							if (shouldShowGuideToday(url)) {
								shareGuideLayout.setVisibility(View.VISIBLE);
							}
						}
					} else {
						// Leaving a task page clears taskHelp, so the share dialog is not given
						// help text from a previous page.
						taskFlagPage = false;
						taskHelp = "";
					}
				}
				if (webView != null) {
					webView.setVisibility(View.VISIBLE);

				}
				swipeRefresh.setRefreshing(false);
				Logger2.log("网页加载完成。URL：" + url);
				Logger2.log("网页加载完成。标题：" + view.getTitle());
				// Sets this class's static pageTitle. The share button appears after the first
				// finished load and stays visible.
				titleView.setText("" + view.getTitle());
				pageTitle = "" + view.getTitle();
				shareButton.setVisibility(View.VISIBLE);

				// isRefresh present with a value keeps that value. If it is present but
				// getQueryParameter returns null, or parsing throws, the flag becomes "1". If the
				// URL does not contain "isRefresh=" at all, the flag becomes "0".
				if (url.contains("isRefresh=")) {
					try {
						String cleanUrl = url.replace("#", "");
						Uri uri = Uri.parse(cleanUrl);
						refreshFlag = uri.getQueryParameter("isRefresh");
						Logger2.log("isRefresh:" + refreshFlag);
						if (refreshFlag == null) {
							refreshFlag = "1";
						}
					} catch (Exception e) {
						refreshFlag = "1";
					}
				} else {

					refreshFlag = "0";
				}

				// Refresh control choice: URLs containing "guajiang" get neither control. The
				// three listed hosts follow refreshFlag: "1" shows only the button, "2" shows
				// neither, and anything else allows only swipe. Every other URL gets only the
				// button. "guajiang" is tested first, so it wins over the host checks.
				if (url.contains("guajiang")) {
					swipeRefresh.setEnabled(false);
					refreshImage.setVisibility(View.GONE);

				} else if (url.contains("chinashadt")
						|| url.contains("xinzouping")
						|| url.contains("app.qatv")) {
					if (refreshFlag.equals("1")) {

						swipeRefresh.setEnabled(false);
						refreshImage.setVisibility(View.VISIBLE);
					} else if (refreshFlag.equals("2")) {
						swipeRefresh.setEnabled(false);
						refreshImage.setVisibility(View.GONE);
					} else {
						swipeRefresh.setEnabled(true);
						refreshImage.setVisibility(View.GONE);
					}
				} else {
					swipeRefresh.setEnabled(false);
					refreshImage.setVisibility(View.VISIBLE);
				}

				// Every img whose parent has no href gets a click handler that passes its src to
				// window.android.openImage. The script runs once per finished load, so images the
				// page adds later get no handler.
				view.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\"); "
						+ "for(var i=0;i<objs.length;i++)  " + "{"
						+ "if(objs[i].parentNode.href==null " + "){"
						+ "objs[i].onclick=function()   " + "{"
						+ " window.android.openImage(this.src);   "
						+ "} " + "}" + "}" + "})()");

			}

			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadUrl("www.dsadasd");
				if (webView != null) {
					webView.setVisibility(View.GONE);
				}
				failLayout.setVisibility(View.VISIBLE);

			}

		});
	}

	// When true at onPause, the WebView reloads once and the flag is cleared.
	public static boolean needReload = false;

	@Override
	protected void onPause() {

		super.onPause();
		if (needReload) {
			needReload = false;
			webView.reload();
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		Logger2.log("执行了html的方法js_java:" + LoginActivity.jsCallFlag);
		SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		String customerId = UserPrefs.getId(this);
		score = sharedPreferences.getString("get_score", "0");
		Logger2.log("get_score:" + score);
		if (LoginActivity.jsCallFlag == 1) {
			LoginActivity.jsCallFlag = 0;
			if (customerId.equals("") || customerId.length() == 0) {
				Logger2.log("id为空");
			} else {
				Logger2.log("aais_login:" + LoginActivity.loginSuccess);
				if (LoginActivity.loginSuccess) {
					LoginActivity.loginSuccess = false;
					try {
						if (Integer
								.parseInt(score) != 0) {
							if (context != null) {
							RewardPopup.showRewardPopup(context, shareButton,
									score, false);
							}
						}
					} catch (Exception e) {
						Logger2.log("webavtivity异常");
					}
					callPendingJs();

				}
			}
		}

		if (!TextUtils.isEmpty(cameraData)) {
			Logger2.log("zou l ma");
			webView.loadUrl(("javascript:getCameraDate('" + cameraData + "')"));
			cameraData = "";
		}
		// When MainActivity.isInitialized is set, the current page reloads once (or a toast shows
		// if offline) and the flag is cleared.
		if (MainActivity.isInitialized) {

			if (netChecker.isNetworkAvailable(context)) {
				refreshing = true;
				if (webView != null) {
					webView.loadUrl(webView.getUrl());
				}
			} else {
				swipeRefresh.setRefreshing(false);
				Toast.makeText(context,
						getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT).show();
			}
			MainActivity.isInitialized = false;
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shareGuideLayout.getVisibility() == View.VISIBLE) {
				shareGuideLayout.setVisibility(View.GONE);
				return true;
			}
			if (customView != null) {
				customViewCallback.onCustomViewHidden();
			} else {
				pendingJson = "";
				pendingExtra = "";
				pendingTag = "";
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

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 降低音量，调出系统音量控制
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 升高音量，调出系统音量控制
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

		}

		return true;
	}


	// Walks back through history from offset -1, then -2 and so on, skipping "about:blank"
	// entries, and jumps to the first other entry. With history [A, about:blank, C] at C, offset
	// -1 hits the blank entry and offset -2 reaches A, so goBackOrForward(-2) runs. historyUrl
	// only marks that an entry was found; if the walk runs out first, the activity finishes.
	public void goBack() {


		WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
		String historyUrl = null;
		int j = -1;
		while(true){
			if (webView.canGoBackOrForward(j)) {
				String newUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + j).getUrl();
				if (!newUrl.equals("about:blank")) {
					webView.goBackOrForward(j);
					historyUrl = mWebBackForwardList.getItemAtIndex(-j).getUrl();
					Log.e("tag", "first non empty" + historyUrl);
					break;
				}

			} else {
				break;
			}
			j--;

		}


		if (historyUrl == null) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView!=null){
			webView.setVisibility(View.GONE);
		}

		if (finishOnDestroy) {
			if (webView != null) {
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

		}
		unregisterReceiver(payReceiver);
		replaceWindowManager(null);
	}

	// 通过反射替换WebView内部回调持有的WindowManager引用
	public void replaceWindowManager(WindowManager windowManager) {
		try {
			// Follows WebView.mWebViewCore, then mBrowserFrame, then the static sConfigCallback
			// (hence get(null)), and sets its mWindowManager. Where any of these fields does not
			// exist, getDeclaredField throws and the catch silently ends the attempt.
			Field config = WebView.class.getDeclaredField("mWebViewCore");
			Field browserFrame = config.getType().getDeclaredField(
					"mBrowserFrame");
			Field sConfigCallback = browserFrame.getType().getDeclaredField(
					"sConfigCallback");
			sConfigCallback.setAccessible(true);
			Object mCallback = sConfigCallback.get(null);
			if (null == mCallback) {
				return;
			}
			Field mWindowManager = sConfigCallback.getType()
					.getDeclaredField("mWindowManager");
			mWindowManager.setAccessible(true);
			mWindowManager.set(mCallback, windowManager);
		} catch (Exception e) {
		}
	}


	// Attaches listeners to views looked up in initWebView, so it must run after initWebView.
	public void bindListeners() {

		// Behaves like the Back key but also gives focus back to the WebView after going back.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingJson = "";
				pendingExtra = "";
				pendingTag = "";
				pageTitle = "";
				if (webView != null) {

					if (webView.canGoBack()) {
						goBack();
						webView.requestFocus(View.FOCUS_DOWN);
					} else {

						finish();
					}
				} else {

					finish();
				}

			}
		});
		// Finishes regardless of the page history.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingJson = "";
				pendingExtra = "";
				pendingTag = "";
				pageTitle = "";

				finish();

			}
		});

		// On a task page a logged-out user gets a warning, but the dialog opens anyway. Its result
		// returns with request 1002, and taskHelp from the last guide check is passed along.
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (taskFlagPage) {//判断是否是分享任务页面
					getSharedPreferences("user", MODE_PRIVATE);
					String customerId = UserPrefs.getId(WebActivity_SF.this);
					if (TextUtils.isEmpty(customerId)) {
						Toast.makeText(WebActivity_SF.this, "您还未登录，登陆后分享此页面可得红包，"
								, Toast.LENGTH_LONG).show();
					}
				}
				Intent intent = new Intent(WebActivity_SF.this,
						Sharedialog_Activity_SF.class);
				intent.putExtra("save", saveCode);
				intent.putExtra("is_video", 0);
				intent.putExtra("userID", userId);
				intent.putExtra("taskHelp", taskHelp);
				startActivityForResult(intent, 1002);
			}
		});
		failLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null) {
					webView.loadUrl(currentUrl);
				}

			}
		});
		// Same reload logic as the refresh image in initWebView.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


			@Override
			public void onRefresh() {

				if (netChecker.isNetworkAvailable(context)) {
					refreshing = true;
					if (webView != null) {
						if (webView.getUrl() != null) {
							webView.loadUrl(webView.getUrl());
						} else {
							webView.loadUrl(currentUrl);
						}

					}
				} else {
					swipeRefresh.setRefreshing(false);
					Toast.makeText(context,
							getResources().getString(R.string.no_net),
							Toast.LENGTH_SHORT).show();
				}
			}

		});

	}




	// Set from the trade.intercept URL and read by wxSignRunnable on a background thread.
	private String tradeNo;
	/**
	 * 微信支付
	 */
	private IWXAPI wxApi;
	private PayReq payReq;
	private StringBuffer signLog;

	// payReq and signLog are created fresh for each attempt, before the thread starts, so the
	// handler fills objects belonging to this attempt. When the app is not installed, only a toast
	// shows and no request is made.
	private void startWxPay() {
		Logger2.debug("调起微信");
		wxPaying = true;

		wxApi = WXAPIFactory.createWXAPI(this,
				getResources().getString(R.string.WX_id), false);
		payReq = new PayReq();
		signLog = new StringBuffer();
		wxApi.registerApp(getResources().getString(R.string.WX_id));
		if (wxApi.isWXAppInstalled()) {
			Logger2.debug("开始获取微信验签");
			new Thread(wxSignRunnable).start();
		} else {
			Toast.makeText(WebActivity_SF.this, "使用微信支付需要安装微信客户端！",
					Toast.LENGTH_SHORT).show();
		}
	}

	public boolean wxPaying = false;

	// Fetches AppConfig.wechatPayPath plus tradeNo, stores the bytes, then sends message 2 so that
	// parsing and the SDK call run on the main thread. On any exception no message is sent and the
	// payment stops there.
	Runnable wxSignRunnable = new Runnable() {

		@Override
		public void run() {
			String getSignUrl = AppConfig.wechatPayPath + tradeNo;
			Logger2.debug("获取微信验签地址：" + getSignUrl);
			try {
				URL url = new URL(getSignUrl);
				wxSignBytes = HttpUtil.httpGet(url);
				Logger2.debug("开始获取微信支付验签数据....");
				wxSignHandler.sendEmptyMessage(2);

			} catch (MalformedURLException e) {
				Logger2.debug("获取微信支付验签错误");
			} catch (Exception e) {

			}
		}
	};
	// Written by the signature thread before the message is sent, then read by wxSignHandler.
	byte[] wxSignBytes = null;
	@SuppressLint("HandlerLeak")
	Handler wxSignHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				// Decoded with the default charset; a parse failure gives null, which
				// sendWxPayRequest reports with a toast.
				String xmlstring = new String(wxSignBytes);
				Map<String, String> xml = parseXml(xmlstring);
				System.out.println("获取微信支付验签数据....成功");
				System.out.println("xml___>" + xml);
				Logger2.debug("获取微信支付验签数据....成功");
				Logger2.debug("获取微信支付验签数据为：" + xml);
				sendWxPayRequest(xml);
			}
		}
	};

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		if (request == 1) {
			// Nothing is waiting for a file, so the result is dropped.
			if (null == filePathCallback && null == filePathsCallback) return;

			Uri uri = null;
			if (result == RESULT_OK && data != null) {
				uri = data.getData();
			}

			if (filePathsCallback != null) {
				handleFileChooserResult(request, result, data);
			} else if (filePathCallback != null) {
				filePathCallback.onReceiveValue(uri);
				filePathCallback = null;
			}
		} else if (result == 1002) {//分享结果页面跳转回调

			// A logged-out user closes the page. A logged-in user gets the share saved, which
			// chains on to the red packet, and points requested with type "3".
			String shareType = data.getStringExtra("shareType");
			String shareUrl = data.getStringExtra("shareURL");
			getSharedPreferences("user", MODE_PRIVATE);
			String customerId = UserPrefs.getId(this);
			if (TextUtils.isEmpty(customerId)) {
				finish();
			} else {
				saveShareInfo(customerId, AppConfig.appKey, shareType, shareUrl);
				fetchScore(customerId, "3");
			}
		} else if (result == 1003) {
			// An isToShare value of "0" reopens the share dialog with the list title, images and
			// URL from the last checkShareGuide.
			String isToShare = data.getStringExtra("isToShare");
			if (isToShare.equals("0")) {
				Intent intent = new Intent(WebActivity_SF.this,
						Sharedialog_Activity_SF.class);
				intent.putExtra("save", saveCode);
				intent.putExtra("is_video", 0);
				intent.putExtra("userID", userId);
				intent.putExtra("listTitle", listTitle);
				intent.putExtra("listImages", listImages);
				intent.putExtra("listUrl", listUrl);

				startActivityForResult(intent, 1002);

			}
		}
	}

	@SuppressWarnings("deprecation")
	private void handleFileChooserResult(int request, int result, Intent data) {
		if (request != 1 || filePathsCallback == null) return;

		Uri[] uris = null;
		if (result == RESULT_OK) {
			if (data != null) {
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

		filePathsCallback.onReceiveValue(uris);
		filePathsCallback = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT://纵向改变
				break;
			case Configuration.ORIENTATION_LANDSCAPE://横向改变
				break;
			default:
				break;
		}
	}

	// Cleared only by onPayResult, which makes onDestroy skip tearing down the WebView.
	public boolean finishOnDestroy = true;

	// Flattens one level of XML into a map, mapping each start tag other than "xml" to its text.
	// "<xml><appid>A</appid><noncestr>N</noncestr></xml>" gives {appid=A, noncestr=N}. A repeated
	// tag keeps its last value. A nested element makes nextText throw, and any exception makes the
	// whole result null.
	public Map<String, String> parseXml(String xml) {
		Map<String, String> xmlMap = null;
		try {
			xmlMap = new HashMap<String, String>();
			// 创建XmlPullParser解析器
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// 获得事件类型
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventType) {


					case XmlPullParser.START_TAG:
						if (!"xml".equals(name)) {
							xmlMap.put(name, parser.nextText());
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("orion", e.toString());
			xmlMap = null;
		}


		return xmlMap;
	}

	// Fills PayReq from the server map, where a missing key becomes the string "null" through
	// concatenation. appKey and redirectUri also come from the response, and appKey becomes the
	// signing key. The parameter list is written in ascending name order, because buildSign joins
	// it in list order without sorting.
	private void sendWxPayRequest(Map<String, String> xml) {
		if (xml == null) {
			Toast.makeText(WebActivity_SF.this, "请求微信支付签名失败！",
					Toast.LENGTH_SHORT).show();
			Logger2.debug("请求微信支付签名失败");
			return;
		} else {
			payReq.appId = "" + xml.get("appid");
			payReq.partnerId = "" + xml.get("partnerid");
			payReq.prepayId = "" + xml.get("prepayid");
			payReq.packageValue = "Sign=WXPay";
			payReq.nonceStr = "" + xml.get("noncestr");
			payReq.timeStamp = "" + xml.get("timestamp");
			appKey = "" + xml.get("appkey");
			redirectUri = "" + xml.get("redirect_uri");
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", payReq.appId));
			signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
			signParams.add(new BasicNameValuePair("package", payReq.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
			payReq.sign = buildSign(signParams);

			Logger2.debug("后台返回的签名数据内容：" + signParams.toString());
			Logger2.debug("生成微信支付的签名req.sign：" + payReq.sign);
			signLog.append("sign\n" + payReq.sign + "\n\n");
			wxApi.sendReq(payReq);
		}
	}

	// Joins the parameters as "name=value&" and appends "key=" plus appKey, then hashes with MD5.
	// Example: "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=Q&timestamp=T&key=K".
	private String buildSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		int i = 0;
		for (; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(appKey);

		signLog.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = Md5Util.md5(sb.toString().getBytes());
		Logger2.debug("获取服务器返回的数据签名：" + appSign);
		return appSign;
	}

//执行Java Script方法
public void callPendingJs() {
	if (pendingJsFunction != null) {
		Logger2.log("aaa:" + pendingJsFunction);

		if (webView != null) {
			webView.loadUrl(("javascript:" + pendingJsFunction + "()"));
			pendingJsFunction = null;
		}
	}
}



	// The result value is ignored. finishOnDestroy is cleared before finish, so onDestroy leaves
	// the WebView in place.
	public void onPayResult(int result) {

		finishOnDestroy = false;
		finish();
	}

	BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("PAY_RESULT".equals(intent.getAction())) {
				Logger2.log("收到了广播");
				onPayResult(intent.getIntExtra("pay_result", -1));
			}
		}
	};


	// Static share-related fields. The back and close paths reset pendingJson, pendingExtra,
	// pendingTag and pageTitle to empty.
	public static String pendingJson = "";
	public static String pendingExtra = "";
	public static String pageTitle = "";
	public static String pendingTag = "";
	public static String pendingNote = "";
	public static String syncUrl = null;

	// Messages 0, 1 and 2 set the same three text sizes as the "ziti_size" preference, and message
	// 4 empties popupContainer. Messages 0–2 need the static webView to be non-null, that is,
	// after initWebView and before a tearing-down onDestroy.
	@SuppressLint("HandlerLeak")
	public static Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {


			switch (msg.what) {
				case 0:
					// 小调字号
					webView.getSettings().setTextSize(
							WebSettings.TextSize.SMALLER);
					break;
				case 1:
					// 正常调字号
					webView.getSettings().setTextSize(
							WebSettings.TextSize.NORMAL);
					break;
				case 2:
					// 大调字号
					webView.getSettings().setTextSize(
							WebSettings.TextSize.LARGER);
					break;

				case 4:
					popupContainer.removeAllViews();
					break;
			}
		}
	};

	// Set from the "redirect_uri" field of the payment signature response.
	public static String redirectUri = null;
	public static String pendingJsFunction = null;
	private static String cachedToken = "";

	private static String appId = AppConfig.appKey;
	// Signing key taken from the signature response in sendWxPayRequest and appended by buildSign.
	String appKey = null;

	// Set by checkShareGuide, cleared on every finished page load, and needed by saveShareInfo
	// before a red packet is requested.
	private String taskId = "";
	private String taskHelp = "";

	// Set by checkShareGuide and passed to the share dialog reopened after result 1003.
	private String listTitle = "";
	private String listUrl = "";
	private String listImages = "";


	// Does nothing when the "redbagIP" preference is empty. Otherwise it posts url, yys and
	// customerId to the task check endpoint. Only responseCode "1000" stores taskId, taskHelp and
	// the list fields, and a receiveStatus of "0" then shows the guide if the daily check allows
	// it. JSON errors, including a missing "data", only log.
	public void checkShareGuide(String customerId, String yys, final String url) {
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		String redBagIP = preferences.getString("redbagIP", "");
		if (TextUtils.isEmpty(redBagIP)) {
			return;
		}
		String baseUrl = redBagIP + "/sypro/task/check";
		Logger2.log("检测是否显示分享引导：" + baseUrl);
		Logger2.log("检测是否显示分享引导信息地址参数分别为：" + customerId + "," + yys + "," + url);
		RequestParams params = new RequestParams();
		params.addBodyParameter("url", url);
		params.addBodyParameter("yys", yys);
		params.addBodyParameter("customerId", customerId);
		HttpUtils httpUtils = new HttpUtils();
		// Sets the HTTP cache expiry to 10000 ms, i.e. 10 seconds.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, baseUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;

						Logger2.log("获取检测是否显示分享引导数据成功：" + result);
						JSONObject jsonObject;
						String receiveStatus;
						try {
							jsonObject = new JSONObject(result);

							String responseCode = jsonObject.isNull("responseCode") ? "" : jsonObject.getString("responseCode");
							String responseMsg = jsonObject.isNull("responseMsg") ? "" : jsonObject.getString("responseMsg");
							if (responseCode.equals("1000")) {
								Logger2.log("检测是否显示分享引导数据成功");

								JSONObject data = jsonObject.getJSONObject("data");//数据

								if (data != null) {
									receiveStatus = data.isNull("receiveStatus") ? "" : data.getString("receiveStatus");
									taskId = data.isNull("taskId") ? "" : data.getString("taskId");//获取红包需要提交的taskId
									taskHelp = data.isNull("taskHelp") ? "" : data.getString("taskHelp");
									listUrl = data.isNull("listUrl") ? "" : data.getString("listUrl");
									listTitle = data.isNull("listTitle") ? "" : data.getString("listTitle");
									listImages = data.isNull("listImages") ? "" : data.getString("listImages");
									if (receiveStatus.equals("0")) {
										if (shouldShowGuideToday(url)) {
											shareGuideLayout.setVisibility(View.VISIBLE);
										}

									}

								}
							} else {
								Logger2.log("检测是否显示分享引导数据失败：" + responseMsg);
							}
						} catch (JSONException e) {
							Logger2.log("检测是否显示分享引导数据解析异常");
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Logger2.log("检测是否显示分享引导");
					}
				});
	}

	/**
	 * 分享成功后获取红包信息
	 *
	 * @param customerId
	 * @param yys
	 * @param taskId
	 */

	public void fetchRedPacket(String customerId, String yys, String taskId) {
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		String redBagIP = preferences.getString("redbagIP", "");
		if (TextUtils.isEmpty(redBagIP)) {
			return;
		}
		String baseUrl = redBagIP + "/sypro/taskRedPacket/getRed";
		Logger2.log("分享成功后获取红包地址：" + baseUrl);
		Logger2.log("分享成功后获取红包参数分别为：" + customerId + "," + yys + "," + taskId);
		RequestParams params = new RequestParams();

		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("yys", yys);
		params.addBodyParameter("taskId", taskId);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, baseUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						Logger2.log("分享成功后获取红包数据:" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							String responseCode = jsonObject.isNull("responseCode") ? "" : jsonObject.getString("responseCode");
							String responseMsg = jsonObject.isNull("responseMsg") ? "" : jsonObject.getString("responseMsg");
							if (responseCode.equals("1000")) {
								Logger2.log("分享成功后获取红包数据成功");
								JSONObject data = jsonObject.getJSONObject("data");//数据
								String money = "";
								if (data != null) {
									money = data.isNull("money") ? "" : data.getString("money");
									if (!TextUtils.isEmpty(money)) {
										Intent intent = new Intent(WebActivity_SF.this, ShareGetRedbagActivity.class);
										intent.putExtra("RedbagNum", money);
										intent.putExtra("responseMsg", responseMsg);
										intent.putExtra("flag", "0");
										startActivityForResult(intent, 1003);
									}

								}
							} else {
								Logger2.log("分享成功后获取红包数据失败：" + responseMsg);
								Intent intent = new Intent(WebActivity_SF.this, ShareGetRedbagActivity.class);
								intent.putExtra("RedbagNum", "");
								intent.putExtra("responseMsg", responseMsg);
								intent.putExtra("flag", "1");
								startActivityForResult(intent, 1003);
							}
						} catch (JSONException e) {
							Logger2.log("分享成功后获取红包解析异常");
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Logger2.log("分享成功后获取红包");
					}
				});
	}


	// Remembers shown URLs in "cunUrls" for the day stored in "time", where the day is the day of
	// the month as text, e.g. "17". A new day replaces the list with this URL. Membership is a
	// substring test on the joined string. The method returns true and records the URL when it is
	// new, and false when it was seen or when anything throws.
	private boolean shouldShowGuideToday(String url) {
		String cunUrl = "";
		String time = "";
		try {
			SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
			Calendar calendar = Calendar.getInstance();
			int now = calendar.get(Calendar.DATE);
			time = now + "";
			cunUrl = sharedPreferences.getString("cunUrls", "");
			String cunUrlTime = sharedPreferences.getString("time", "");
			if (cunUrlTime.equals(time)) {
				if (cunUrl.contains(url)) {
					return false;
				} else {
					cunUrl = cunUrl + url;
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("cunUrls", cunUrl);
					editor.apply();
					return true;
				}

			} else {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("cunUrls", url);
				editor.putString("time", time);
				editor.apply();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 分享后获取积分
	 */
	public void fetchScore(String customId, String score) {
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("vsInData0",
				Base64Util2.base64Encode(score));
		rp.addBodyParameter("vsInData1",
				Base64Util2.base64Encode(customId));
		rp.addBodyParameter("vsInData2",
				Base64Util2.base64Encode(AppConfig.appKey));
		rp.addBodyParameter("vsInData18", Base64Util2.base64Encode(AppInfoUtils.getVersionName(WebActivity_SF.this)));
		rp.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));
		http.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl2
						+ "&vsDtype=100", rp, new RequestCallBack<String>() {


					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					private UpdateInfo updateUpdateInfo;

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						SharedPreferences preferences = getSharedPreferences(
								"user", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();

						Logger2.log("arg0.result:" + arg0.result);
						try {
							updateUpdateInfo = JsonDataParser
									.parseUpdateInfo(arg0.result);
							if (updateUpdateInfo.getVnResult().equals("0")) {

								editor.putString(
										"score",
										Base64Util2.base64Decode(updateUpdateInfo
												.getVsOutData0()));
								editor.putString("get_score", Base64Util2.base64Decode(updateUpdateInfo.getVsOutData1()));
								editor.commit();
								try {
									if (Integer.parseInt(updateUpdateInfo.getVsOutData1()) > 0 && context != null) {
										RewardPopup.showRewardPopup(context,
												shareButton,Base64Util2.base64Decode(updateUpdateInfo.getVsOutData1()),false);
									}
								} catch (Exception e) {
									Logger2.log("积分展示异常");
								}
							}
						} catch (JSONException e) {
							Logger2.log("双峰分享获取积分成功解析异常");

						}
					}
				});
	}

	/**
	 * 保存分享信息
	 *
	 * @param customerId
	 * @param yys
	 * @param shareTo
	 * @param shareUrl
	 */
	public void saveShareInfo(final String customerId, String yys, String shareTo, String shareUrl) {
		String baseUrl = redbagIp + "/sypro/share/save?";
		Logger2.log("存储分享信息地址：" + baseUrl);
		Logger2.log("存储分享信息地址参数分别为：" + customerId + "," + yys + "," + shareTo + "," + shareUrl);
		RequestParams params = new RequestParams();

		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("yys", yys);
		params.addBodyParameter("shareChannel", shareTo);
		params.addBodyParameter("url", shareUrl);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, baseUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;

						try {
							JSONObject jsonObject = new JSONObject(result);
							String responseCode = jsonObject.isNull("responseCode") ? "" : jsonObject.getString("responseCode");
							String responseMsg = jsonObject.isNull("responseMsg") ? "" : jsonObject.getString("responseMsg");
							if (responseCode.equals("1000")) {
								Logger2.log("分享成功后储存分享数据成功");
								if (!TextUtils.isEmpty(taskId)) {
									fetchRedPacket(customerId, AppConfig.appKey, taskId);

								} else {
									Logger2.log("准备获取红包时，taskId为空");
								}
							} else {
								Logger2.log("分享成功后储存分享数据失败：" + responseMsg);
								finish();
							}
						} catch (JSONException e) {
							Logger2.log("分享成功后储存分享数据解析异常");
							finish();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						finish();
						Logger2.log("存储分享信息数据失败");
					}
				});
	}
}
