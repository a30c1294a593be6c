/*
 * Shows one web page in a WebView inside a pull-to-refresh container, set up lazily. newInstance
 * stores the url and position as arguments, onCreate reads them back, createView inflates or
 * reuses a cached root view, and initViews finds the widgets and calls tryLoad, which configures
 * and loads the page at most once. The WebView client intercepts page-initiated navigations:
 * special schemes open native activities, and other links open a separate WebActivity with app
 * parameters appended. The refresh spinner follows load progress, and the fault layout shows a
 * failed or missing load and lets the user retry.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valmelia.activity.CaptureActivity;
import com.valmelia.activity.DianBoNewsActivity;
import com.valmelia.activity.Dianbo_Activitys;
import com.valmelia.activity.WebActivity;
import com.valmelia.activity.Zhibo_Activity;
import com.valmelia.reporter.activity.MainActivity;
import com.ralbenia.common.GetUUID;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsBridge;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;

/**
 * 页面，webfragment显示
 **/
public class web_fragment2 extends BaseFragment {
	private WebView webView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private int position = 0;

	RelativeLayout faultLayout;

	List<Fragment> fragments = new ArrayList<Fragment>();
	Context context = null;
	// 定义要调用的类
	NetworkUtils connectionHelper = new NetworkUtils();

	String url = "";

	/**
	 * Build the fragment this way; onCreate reads both arguments back and throws a null pointer
	 * exception if none were set.
	 */
	public static web_fragment2 newInstance(String url, int position) {
		web_fragment2 f = new web_fragment2();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Cached so that every createView call returns the same inflated layout instead of inflating a
	 * new one.
	 */
	View rootView;
	
	@Override
	public View createView(LayoutInflater inflater) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tab01, null);
		} else {

			// A reused view may still be attached to its previous container, and adding a view
			// that already has a parent throws, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	/**
	 * Set once initViews has found the widgets, so tryLoad never configures null views.
	 */
	private boolean viewReady;

	@Override
	protected void initViews(View v) {
		webView = (WebView) v.findViewById(R.id.web1);
		faultLayout = (RelativeLayout) v.findViewById(R.id.Rel_fault);
		swipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		viewReady  = true;
		tryLoad();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
		position = getArguments().getInt("position");

	}

	private Context activityContext = getActivity();
	/**
	 * Keeps setupWebView from running twice, which would reload the page and register the
	 * listeners and JavaScript bridge again.
	 */
	boolean loaded = false;
	@Override
	public void onLazyLoad() {
		
	}

	/**
	 * Loads at most once, and only after the views exist and the inherited isVisible flag is true;
	 * in any other case it returns without effect.
	 */
	@Override
	protected void tryLoad() {
		if (viewReady && isVisible && !loaded) {
			setupWebView(webView, faultLayout, swipeRefreshLayout, url);
			loaded = true;
		}
	}

	@Override
	protected void onLazyDestroy() {
		
	}

	public static boolean sDebugMode = false;
	public static boolean sTestMode = false;
	NetworkUtils networkChecker = new NetworkUtils();

	/**
	 * Attaches listeners, settings and the bridge to the given views and starts loading pageUrl;
	 * the cache mode reflects connectivity only at the moment this runs.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupWebView(WebView webView, RelativeLayout faultLayout,
			SwipeRefreshLayout srf, String pageUrl) {

		// 禁止长按功能
		webView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's default long-press
				// handling never runs.
				return true;
			}
		});

		srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh reloads the original pageUrl, not the page currently shown; with no
				// network or no URL it only stops the spinner.
				if (networkChecker.isNetworkAvailable(getActivity())) {
					if (TextUtils.isEmpty(pageUrl)) {
						srf.setRefreshing(false);
					} else {
						webView.loadUrl(pageUrl);
					}
				} else {
					srf.setRefreshing(false);
				}
			}
		});

		// Set up the progress indicator colors
		srf.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, com.valmelia.schools.R.color.holo_orange_light,
				R.color.holo_red_light);

		// Set up the Fault layout and onclick listener
		faultLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the fault layout retries exactly as a pull-to-refresh does.
				if (networkChecker.isNetworkAvailable(getActivity())) {
					if (TextUtils.isEmpty(pageUrl)) {
						srf.setRefreshing(false);
					} else {
						webView.loadUrl(pageUrl);
					}
				} else {
					srf.setRefreshing(false);
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Any progress below 100 turns the spinner on and 100 turns it off, so it also
				// appears for loads the user did not start by pulling.
				if (newProgress == 100) {
					srf.setRefreshing(false);
				} else if (!srf.isRefreshing()) {
					srf.setRefreshing(true);
				}

				super.onProgressChanged(view, newProgress);
			}
		});
		// set web view visibility

		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);

		// Decide to fetch content from cache or web based on network connection
		if (networkChecker.isNetworkAvailable(getActivity())) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			// load offline
			webView.getSettings()
					.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// Check whether we actually want to start the loading of a pageURL
		if (TextUtils.isEmpty(pageUrl)) {
			srf.setRefreshing(false);
			faultLayout.setVisibility(View.VISIBLE);
		} else {
			webView.loadUrl(pageUrl);
		}

		webView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		webView.requestFocus();
		// 以下是支持缩放key和显示按钮
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);


		// Exposes the bridge object to page scripts under the name returned by getInterface.
		JsBridge jsBridge = new JsBridge(getActivity());
		webView.addJavascriptInterface(jsBridge, jsBridge.getInterface());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Any load that starts hides the error panel, so a successful retry clears it.
				faultLayout.setVisibility(View.GONE);
			}

			// Always returns true, so the WebView never follows a link on its own; only the branch
			// that calls loadUrl keeps the user in this view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url0) {
				Logger2.log("跳转地址:" + url0);
				// Branches are tested in order and the first match wins: exact matches for the two
				// callapp links come first, then case-sensitive substring checks.
				if (TextUtils.isEmpty(url0)) {
					Logger2.log("跳转地址为空");
				} else if (url0.equals("callapp:zhibo")) {
					Intent mainIntent = new Intent(getActivity(),
							Zhibo_Activity.class);
					startActivity(mainIntent);
				} else if (url0.equals("callapp:dianbo")) {
					Intent mainIntent = new Intent(getActivity(),
							Dianbo_Activitys.class);
					startActivity(mainIntent);
				} else if (url0.contains("Callsm")) {

					Intent mainIntent = new Intent(getActivity(),
							CaptureActivity.class);
					startActivity(mainIntent);
				} else if (url0.contains("callcms")) {
					SharedPreferences preferences = getActivity()
							.getSharedPreferences("user", Context.MODE_PRIVATE);
					// Login is judged by the stored user id alone; the address comes from the
					// location key of the user preferences and defaults to empty.
					String userid = UserPrefs.getId(getActivity());
					String address = preferences.getString("location", "");
					if (TextUtils.isEmpty(userid)) {
						Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(getActivity(),
								MainActivity.class);
						intent.putExtra("userid", userid);
						intent.putExtra("address", address);
						startActivity(intent);
					}
				} else if(url0.contains("calldp:qb") || url0.contains("calldp:dl")) {//webview调用点播方法
					Intent intent = new Intent();
					// Example: calldp:qb:a:b loses everything up to the first colon, leaving
					// qb:a:b, which splits into three parts and opens the on-demand screen; any
					// other part count is silently ignored.
					String data = url0.substring(url0.indexOf(":")+1,url0.length());
					String[] value=data.split(":");
					if(value!=null&&value.length==3){
						intent.putExtra("vodData", value);
						intent.setClass(getActivity(), DianBoNewsActivity.class);
						startActivity(intent);
					}
					
				} else {
					// Here url is the fragment's own page address: a link back to it reloads in
					// place, and anything else opens in a new WebActivity.
					if (url0.equals(url)) {
						view.loadUrl("" + url0);
					}else {
						if (url0.contains("?")) {
							url0 = "" + url0 + "&onapp=yes&uuid="
									+ GetUUID.getUuid(getActivity());
						} else {
							url0 = "" + url0 + "?onapp=yes&uuid="
									+ GetUUID.getUuid(getActivity());
						}
						
						Intent mainIntent = new Intent(getActivity(),
								WebActivity.class);
						mainIntent.putExtra("url", url0);
						startActivity(mainIntent);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadUrl("www.dadsa");
				Logger2.log("加载失败");
				// A load error shows the fault layout, which the user can tap to retry.
				faultLayout.setVisibility(View.VISIBLE);
			}
		});

	}

}
