/*
 * Shows either a single web page in a WebView or a row of tabs over a ViewPager of child web
 * pages, depending on whether a menu list arrived in the arguments. onCreate reads the arguments,
 * adds "onapp=yes" and a device uuid to the page address, and sets isWebMode; createView picks the
 * matching layout using the same null test. initViews marks the view as created and calls
 * loadContent, which builds the content once, only when the view exists, the fragment is visible
 * and nothing has been built yet. In tab mode the radio buttons and the pager pages are kept in
 * step through ids equal to tabIdBase plus the index.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.LocalActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valmelia.bean.Mebean;
import com.ralbenia.common.GetUUID;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PlayerLauncher;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.JsBridge;

public class web_fragment1 extends BaseFragment {
	private LinearLayout titleLayout;
	private HorizontalScrollView tabScroll;
	private ViewPager viewPager;
	// 装Tab标签的线性布局
	private LinearLayout contentLayout;
	// 用于实现Tab标签组的单选控制
	private RadioGroup tabGroup;
	ArrayList<Mebean> menuList;// 存储菜单的数据
	LocalActivityManager activityManager = null;
	private int position;

	// RadioButton的id基数,避免id重复而产生错误
	private int tabIdBase = 1000;
	// 当前被选中的菜单的资源地址
	private String url = "";
	// 用于存放列表展示数据
	private List<Map<String, Object>> tabItems = new ArrayList<Map<String, Object>>();
	public static boolean isInitialized = false;
	boolean dataLoaded = false;
	// 视图共享的根视图，减少多次加载；
	private View rootView;
	private SwipeRefreshLayout swipeLayout;
	private WebView webView;
	// 判断网络
	NetworkUtils networkHelper = new NetworkUtils();
	private RelativeLayout progressLayout;// 数据未加载式全屏Progress
											// Bar为可见
	RelativeLayout faultLayout;// 异常捕获时的提示界面；
	/**
	 * Left x position of the most recently selected tab; it is used as the base for the tab strip
	 * scroll offset.
	 */
	private float lastIndicatorX;
	/**
	 * Set in initViews; loadContent does nothing until it is true, because it looks up views in
	 * rootView.
	 */
	private boolean viewCreated;// 视图是否已经创建完成

	public static web_fragment1 newInstance(ArrayList<Mebean> menuList,
			int position) {
		web_fragment1 f = new web_fragment1();
		Bundle args = new Bundle();
		args.putSerializable("mine_array", menuList);
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化数据
		
		this.activityManager = new LocalActivityManager(this.getActivity(),
				true);
		this.activityManager.dispatchCreate(savedInstanceState);
		menuList = new ArrayList<Mebean>();
		// A null list here means web mode; in that case the "url" argument is the page shown.
		menuList = (ArrayList<Mebean>) getArguments().getSerializable("mine_array");
		position = getArguments().getInt("position");
		url = getArguments().getString("url");
		Logger2.debug("首页木模块接收到url:"+url);
		// A missing or empty "url" argument becomes "", which setupWebView treats as nothing to
		// load and answers by showing the fault view.
		if (TextUtils.isEmpty(url)) {
			Logger2.debug("myposition:"+position);
			url = "";
		}

		// The app parameters are added only once, and the separator depends on whether a query is
		// already present: for example, "page" becomes "page?onapp=yes&uuid=<id>" and "page?a=1"
		// becomes "page?a=1&onapp=yes&uuid=<id>".
		if (!TextUtils.isEmpty(url) && !url.contains("onapp=yes")) {
			if (url.contains("?")) {
				url = url + "&onapp=yes" + "&uuid="
						+ GetUUID.getUUID(getActivity());
			} else {
				url = url + "?onapp=yes" + "&uuid="
						+ GetUUID.getUUID(getActivity());
			}
		}
		if (menuList == null) {
			isWebMode = true;
		} else {
			isWebMode = false;
			Logger2.debug("arrayList:" + menuList.size());
		}
	}

	/**
	 * Defaults to true and is set in onCreate, which runs before loadContent reads it.
	 */
	public boolean isWebMode = true;

	/**
	 * Appends one entry per menu item, with its index and name; calling it twice would add
	 * duplicate entries, which the dataLoaded check in loadContent prevents.
	 */
	private void buildTabItems() {
		for (int i = 0; i < menuList.size(); i++) {
			Map<String, Object> cur = new HashMap<String, Object>();
			cur.put("id", i);
			cur.put("title", "" + menuList.get(i).getName());
			tabItems.add(cur);
		}
	}

	// 建立页签标题Layout
	private void setupTabs() {
		// 1.建立TAB选卡
		titleLayout = (LinearLayout) rootView.findViewById(R.id.title_lay);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.lay);
		tabScroll = (HorizontalScrollView) rootView
				.findViewById(R.id.horizontalScrollView);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// The radio group is created in code and added to the lay container, so every tab button
		// is a child of it in index order.
		tabGroup = new RadioGroup(getActivity());
		tabGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tabGroup.setOrientation(RadioGroup.HORIZONTAL);
		contentLayout.addView(tabGroup);

		for (int i = 0; i < tabItems.size(); i++) {
			Map<String, Object> curItem = tabItems.get(i);

			// 创建TAB页签卡
			RadioButton radioButton = new RadioButton(getActivity());
			radioButton.setBackgroundColor(Color.WHITE);
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 17));
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setPadding(20, 15, 20, 15);
			// The id is tabIdBase plus the index, so tab 3 gets id 1003; both listeners subtract
			// tabIdBase to find the page again.
			radioButton.setId(tabIdBase + i);
			radioButton.setText("" + curItem.get("title"));
			radioButton.setTextColor(Color.BLACK);
			radioButton.setTag(curItem);

			// 显示第一页
			if (i == 0) {
				radioButton.setChecked(true);
				Paint textPaint = radioButton.getPaint();
				int mWidth = (int) textPaint.measureText(""
						+ curItem.get("title"));
				radioButton.setTextColor(Color.RED);
			}
			tabGroup.addView(radioButton);
		}

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 根据ID获取RadioButton的实例
				int id = group.getCheckedRadioButtonId();
				RadioButton curradioButton = (RadioButton) rootView
						.findViewById(id);
				Map<String, Object> curItem = (Map<String, Object>) curradioButton
						.getTag();
				AnimationSet set = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						lastIndicatorX, curradioButton.getLeft(), 0f, 0f);
				set.addAnimation(translateAnimation);
				set.setFillBefore(true);
				set.setFillAfter(true);
				set.setDuration(300);
				// For example, id 1002 selects page 2.
				viewPager.setCurrentItem(id - tabIdBase);

				lastIndicatorX = curradioButton.getLeft();
				// For example, a tab whose left edge is at 300 px, with rdo2 equal to 100 px,
				// scrolls the strip to 200.
				int scrollX = (int) lastIndicatorX
						- (int) getResources().getDimension(R.dimen.rdo2);
				tabScroll.smoothScrollTo(scrollX, 0);
			}
		});

	}

	// 给ViewPager绑定PageChangeListener
	private void bindPageListener() {
		viewPager.setOnPageChangeListener(new TabPageChangeListener());
	}

	/**
	 * 创建Fragment的视图根对象，缓存Fragment的根view;
	 * 
	 **/
	@Override
	public View createView(LayoutInflater inflater) {
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// Uses the same test as isWebMode, so web mode gets tab01, which must contain the
			// web1, swipe_container, Rel_fault and public_pro_relative views that loadContent
			// looks up.
			if (menuList == null) {
				rootView = inflater.inflate(R.layout.tab01, null);
			} else

			{
				rootView = inflater.inflate(R.layout.fragment_web_main, null);
			}
		}

		return rootView;
	}

	@Override
	protected void initViews(View rootView) {
		// loadContent is also the hook called on visibility changes; from here it only builds
		// content if the fragment is already visible.
		viewCreated = true;
		loadContent();
	}

	@Override
	public void setListeners() {
	}

	/**
	 * Page的载入（程序运行中可能会被调用多次，所以用dataLoaded保证只初始化一次（否则重复setup页标题））
	 **/

	@Override
	protected void loadContent() {
		// dataLoaded makes this run only once, so repeated calls do not set up the tab titles or
		// the web view a second time.
		if (viewCreated && isVisible && !dataLoaded) {
			if (isWebMode) {
				webView = (WebView) rootView.findViewById(R.id.web1);
				progressLayout = (RelativeLayout) rootView
						.findViewById(R.id.public_pro_relative);
				progressLayout.setVisibility(View.GONE);
				faultLayout = (RelativeLayout) rootView
						.findViewById(R.id.Rel_fault);
				swipeLayout = (SwipeRefreshLayout) rootView
						.findViewById(R.id.swipe_container);
				Logger2.debug("加载网页");
				setupWebView(webView, faultLayout, swipeLayout,url);
			} else {
				buildTabItems();
				setupTabs();
				bindPageListener();
				// Uses the child fragment manager because the pages are fragments nested inside
				// this one.
				viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
				viewPager.setCurrentItem(0);
			}
			dataLoaded = true;
		}

	}

	@Override
	protected void onInvisible() {
	}

	/**
	 * Takes the titles from menuList when it is constructed; each page is a web_fragment2 built
	 * from that menu item's url and its position.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<String> titles = new ArrayList<String>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			// 获取标题名字
			for (int i = 0; i < menuList.size(); i++) {
				titles.add("" + menuList.get(i).getName());
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = web_fragment2.newInstance(
					"" + menuList.get(position).getUrl(), position);

			return fragment;
		}
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupWebView(final WebView webView,
			final RelativeLayout faultView,
			final SwipeRefreshLayout swipeLayout, final String url) {
		// Returning true consumes the long press, so the WebView's default long-press handling
		// does not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});
		// Pull-to-refresh reloads the same address; with no network or an empty address it just
		// stops the spinner.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				boolean network = networkHelper.isNetworkAvailable(getActivity());
				if (network) {
					if (TextUtils.isEmpty(url)) {
						Log.v("ceshi2", "没有刷新");
						swipeLayout.setRefreshing(false);
					} else {
						Log.v("ceshi2", "刷新l ");
						webView.loadUrl(url);
					}
				} else {
					Log.v("ceshi2", "没有刷新aaaa");
					swipeLayout.setRefreshing(false);
				}

			}
		});
		faultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean network = networkHelper.isNetworkAvailable(getActivity());
				if (network) {
					if (TextUtils.isEmpty(url)) {
						swipeLayout.setRefreshing(false);
					} else {
						webView.loadUrl(url);
					}
				} else {
					swipeLayout.setRefreshing(false);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 stops the spinner and any lower value starts it, so the spinner
				// follows the page load, including loads started by links.
				if (newProgress == 100) {
					// Loading is stopped.
					swipeLayout.setRefreshing(false);
				} else {
					if (!swipeLayout.isRefreshing()) {
						swipeLayout.setRefreshing(true);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);

		// The cache mode is chosen once, at setup: online the cache is skipped, offline cached
		// pages are used before the network.
		boolean network = networkHelper.isNetworkAvailable(getActivity());
		if (network) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// With no address there is nothing to load, so the fault view is shown and the spinner is
		// stopped.
		if (TextUtils.isEmpty(url)) {
			swipeLayout.setRefreshing(false);
			faultView.setVisibility(View.VISIBLE);
		} else {
			webView.loadUrl(url);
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
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		// Mixed content mode only exists from Lollipop on, so it is set only on those versions.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		settings.setAllowFileAccess(true);

		settings.setBuiltInZoomControls(true);
		/**
		 * 添加JS接口
		 */
		JsBridge jsbridge = new JsBridge(getActivity());
		// Exposes the bridge object to page scripts under the name that getInterface returns.
		webView.addJavascriptInterface(jsbridge, jsbridge.getInterface());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new load hides the fault view, so a successful retry clears the error screen.
				faultView.setVisibility(View.GONE);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page navigates to is handed to PlayerLauncher.handleUrl, and its
				// result decides whether the WebView loads that link itself (false) or leaves it
				// (true).
				return PlayerLauncher.handleUrl((Context) web_fragment1.this
						.getActivity(), url, progressLayout,
						(com.tencent.smtt.sdk.WebView) null);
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
				Logger2.debug("加载失败");
				// Shows the fault view; tapping it retries the original address when a network is
				// available.
				faultView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Keeps the tab strip in step when the user swipes: it clicks the matching radio button, which
	 * checks it and scrolls the strip, then recolours the labels.
	 */
	class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			RadioButton radioButton = (RadioButton) rootView.findViewById(arg0
					+ tabIdBase);
			// The click goes through onCheckedChanged, which calls setCurrentItem with the page
			// that is already showing.
			radioButton.performClick();

			// Tab colours are only changed here, so a tap on a tab is recoloured through the page
			// change that it triggers: the selected tab turns red and the others black.
			for (int i = 0; i < tabGroup.getChildCount(); i++) {
				if (arg0 == i) {
					((RadioButton) tabGroup.getChildAt(i)).setTextColor(Color
							.RED);
				} else {
					((RadioButton) tabGroup.getChildAt(i))
							.setTextColor(Color.BLACK);
				}
			}
		}
	}

}
