/*
 * Shows a tabbed news section made of a banner header fed from one URL and a pager of channel
 * pages fed from another. Extra local channels are built from argument strings. loadData first
 * shows the channel and banner JSON cached in the "news_data" preferences, then fetches both over
 * HTTP; responses that parse replace the cached copy and refresh the views. showChannels appends
 * the local channels to channelInfos and builds a PagerAdapter whose pages report list scrolls
 * back through onScroll2, which slides the shared header. A bottom-sheet dialog places a launcher
 * shortcut for a chosen channel, and a receiver registered in onCreate and unregistered in
 * onDestroy jumps the pager to its first tab.
 */
package com.valmelia.newslist.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.activity.WebFragment;
import com.valmelia.fragment.AttentionFragment;
import com.valmelia.fragment.MainBaseFragment;
import com.valmelia.news.info.ChannelInfo;
import com.valmelia.news.info.NewsInfo;
import com.valmelia.newslist.PagerSlidingTabStrip;
import com.ralbenia.common.GetUUID;
import com.valmelia.fragment.MyGridView;
import com.valmelia.util.ShiningFontView;
import com.valmelia.xiushui.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import rx.functions.Action1;

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.BannerView;
import unnamed.ChannelGridAdapter;
import unnamed.ColorUtils;
import unnamed.DeviceInfo;
import unnamed.EventTracker;
import unnamed.GridUtils;
import unnamed.GsonUtils;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.NewsListParser;
import unnamed.OnListScrollListener;
import unnamed.PageRoute;
import unnamed.PageTracker;
import unnamed.ShortcutHelper;
import unnamed.StatEvent;
import unnamed.ToastUtil2;
import unnamed.UserPrefs;

/**
 * Serves as its own page-change listener for the tab strip and as the OnListScrollListener handed
 * to every page, so tab switches and list scrolls from child pages both arrive here.
 */
@SuppressLint("NewApi")
public class NewListMainFragment
		extends MainBaseFragment
		implements ViewPager.OnPageChangeListener, OnListScrollListener {
	// 预览图片地址
	private String imagePathsUrl = "";
	// 频道地址
	private String channelUrl = "";
	// IP地址
	private String ipAddress = "";
	// 存储频道数据实体
	private ArrayList<ChannelInfo> channelInfos = null;
	// 存储新闻数据实体
	private ArrayList<NewsInfo> bannerNews;
	// 应用存储对象
	private SharedPreferences prefs;
	// 新闻频道数据
	private String channelData;
	// 新闻轮播图及相关新闻数据
	private String imageData;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * Message 1001 rebuilds the banner from whatever bannerNews holds when the message is handled,
	 * so the cache path and the network path only post 1001 and never touch the banner views
	 * themselves.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1001:
					Logger2.log("新闻轮播图装载图片");
					// bannerNews is still null when neither the cached nor the fetched banner JSON
					// has parsed yet, and then no banner is built.
					if (bannerNews != null) setupBanner(bannerNews);
					break;
			}
		}
	};

	/**
	 * True below API 11, where setTranslationY does not exist; onScroll2 then moves the header
	 * with scrollTo instead.
	 */
	public static final boolean isLegacyDevice = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	/**
	 * Set in onCreate to half the screen width when a banner URL is present, otherwise 0; it is
	 * used here only through its negation, minHeaderOffset.
	 */
	private int maxHeaderOffset;

	/**
	 * Extra scroll distance that getListScrollOffset adds once the first list row has scrolled
	 * away: 5/8 of the screen width with a banner, 1/8 without.
	 */
	private int headerHeight;

	/**
	 * Lowest translation the header may reach. It is 0 without a banner, so the header then stays
	 * in place.
	 */
	private int minHeaderOffset;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Index of the tab last selected; the shortcut dialog passes it to its grid adapter and resets
	 * that cell's background on a tap.
	 */
	private int currentPosition = 0;

	// The pager adapter, which provides the pages to the view pager widget.
	private PagerAdapter pagerAdapter;

	/**
	 * Incremented by each new PagerAdapter, giving every adapter its own idBase for item ids.
	 */
	private int pagerGeneration = 0;

	ViewPager topViewPager;
	LinearLayout dotContainer;

	private BottomSheetDialog channelDialog;
	/**
	 * Index into channelInfos that the shortcut dialog acts on. It follows grid taps and tab
	 * selection, and it is set to 1 when an attention tab is put in front.
	 */
	private int selectedPosition = 0;
	// 需要变色的布局颜色，默认红色
	private int dialogColor = 0xffff0000;
	// 模块名称
	private String moduleName = "";
	/**
	 * Device description built once in onCreate and handed to every list page and to
	 * native-channel shortcuts.
	 */
	String deviceInfo = "";

	/**
	 * Custom channel list from argument v3 in "title:key;title:key" form, parsed by
	 * addCustomChannels.
	 */
	String extraParam3 = "";

	// 扩展字段，格式为“名称:key;名称:key”，作为石台新闻子栏目
	private String extraParam4 = "";
	// 关注频道标题
	private String attentionParam = "";
	private PagerSlidingTabStrip tabStrip;
	private ViewPager contentPager;
	private HttpUtils httpClient;
	private RelativeLayout headerContainer;
	private View headerView;
	private TextView infoText;
	/**
	 * Header scroll applied on legacy devices: the list scroll clamped so it never goes past
	 * maxHeaderOffset. initViews resets it to 0.
	 */
	private int headerScrollY;
	private ShiningFontView loadingView;

	/**
	 * Empty-state view shown when no channel list is available; tapping it retries loadChannels.
	 */
	private LinearLayout noNewsLayout;

	/**
	 *
	 * @param key
	 * @param imgpath
	 *            图片预览地址
	 * @param channelpath
	 *            频道等相关模块地址
	 * @param IPAdress
	 *            当前IP地址
	 * @return
	 */
	public static NewListMainFragment newInstance(String key, String imgpath,
			String channelpath, String IPAdress, String v3, String v4) {
		// Packs the arguments into the fragment's Bundle so they survive re-creation. onCreate
		// reads them back under exactly these keys, "modle" and "IPAdress" included.
		NewListMainFragment newsListMain_fragment = new NewListMainFragment();
		Bundle args = new Bundle();
		args.putString("modle", key);
		args.putString("imagePathsUrl", imgpath);
		args.putString("channelUrl", channelpath);
		args.putString("IPAdress", IPAdress);
		args.putString("v3", v3);
		args.putString("v4", v4);
		newsListMain_fragment.setArguments(args);
		return newsListMain_fragment;
	}

	/**
	 * 带关注频道参数
	 * @param key
	 * @param imgpath
	 * @param channelpath
	 * @param IPAdress
	 * @param v3
	 * @param v4
	 * @param v5
	 * @return
	 */
	public static NewListMainFragment newInstance(String key, String imgpath,
			String channelpath, String IPAdress, String v3, String v4,
			String v5) {
		// Same as the six-argument form plus v5, the title of an attention channel that
		// showChannels places at index 0.
		NewListMainFragment newsListMain_fragment = new NewListMainFragment();
		Bundle args = new Bundle();
		args.putString("modle", key);
		args.putString("imagePathsUrl", imgpath);
		args.putString("channelUrl", channelpath);
		args.putString("IPAdress", IPAdress);
		args.putString("v3", v3);
		args.putString("v4", v4);
		args.putString("v5", v5);
		newsListMain_fragment.setArguments(args);
		return newsListMain_fragment;
	}

	/**
	 * Returns the layout to inflate, keyed on whether a banner URL is present, the same test
	 * onCreate and initViews use for header sizes.
	 */
	@Override
	protected int reset() {

		if (TextUtils.isEmpty(imagePathsUrl)) {
			return R.layout.activity_newslistmain_nohead;
		} else {
			return R.layout.activity_newslistmain;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);

		// getWidth and getHeight give the display size in pixels. Every header and tab-strip size
		// below is derived from screenWidth.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		moduleName = getArguments().getString("modle");

		imagePathsUrl = getArguments().getString("imagePathsUrl");

		channelUrl = getArguments().getString("channelUrl");

		ipAddress = getArguments().getString("IPAdress");
		// An empty IP argument falls back to the IP stored in user preferences.
		if (TextUtils.isEmpty(ipAddress)) {
			ipAddress = UserPrefs.getIp(getActivity());
		}

		// 截取扩展字段，判断其是否含有要开启大栏目的子栏目。
		extraParam3 = getArguments().getString("v3");
		extraParam4 = getArguments().getString("v4");
		// 关注频道信息
		attentionParam = getArguments().getString("v5");
		// 获取设备信息
		deviceInfo = GsonUtils.buildDeviceInfo(DeviceInfo.getIp(getActivity()), // ip
				DeviceInfo.getDeviceId(getActivity()), // device_id
				DeviceInfo.getDeviceType(getActivity()), // device_type
				"null",
				screenHeight + "", // height
				screenWidth + "", // width
				NetworkUtils.getNetworkType(getActivity())); // network

		// With a banner on a 1080-pixel-wide screen this gives maxHeaderOffset 540, headerHeight
		// 675 and minHeaderOffset -540. Without a banner, headerHeight is 135 and minHeaderOffset
		// is 0.
		if (TextUtils.isEmpty(imagePathsUrl)) {
			maxHeaderOffset = 0;
			headerHeight = screenWidth / 8;
			minHeaderOffset = -maxHeaderOffset; // 在ScrollView中的轮播大图的高度

		} else {
			maxHeaderOffset = screenWidth / 2;
			headerHeight = screenWidth * 5 / 8;
			minHeaderOffset = -maxHeaderOffset; // 在ScrollView中的轮播大图的高度
		}
		// 获取当前主题色
		dialogColor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(getActivity()));

		httpClient = new HttpUtils();

		// 注册BroadcastReceiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valmelia.xiushuiNEWS_TOFIRSTPOSITION");
		// Stays registered until onDestroy, so any sender of this action can return the pager to
		// its first tab while the fragment exists.
		getActivity().registerReceiver(firstPositionReceiver, intentFilter);// 注册

	}

	@Override
	public void initViews(View rootView) {
		super.initViews(rootView);

		noNewsLayout = (LinearLayout) findView(R.id.nonewstext_main);
		// Hidden until a channel load fails with nothing shown.
		noNewsLayout.setVisibility(View.GONE);

		// Retries only the channel request; the banner is not fetched again here.
		noNewsLayout.setOnClickListener(v -> {
			if (NetworkUtils.isConnected(getActivity())) {
				loadingView.setVisibility(View.VISIBLE);
				loadChannels();
			} else {
				ToastUtil2.showToast(getActivity(), "网络未连接");
			}

		});

		// Opens only once channels exist. The dialog object is reused, but its content view, grid
		// adapter and listeners are rebuilt on every open.
		findView(R.id.laypuot_todesk).setOnClickListener(v -> {
			if (channelInfos != null && channelInfos.size() > 0) {
				if (channelDialog == null) {
					channelDialog = new BottomSheetDialog(getActivity());
				}
				if (!channelDialog.isShowing()) {

					channelDialog
							.setContentView(R.layout.dialog_icon_to_desk);
					MyGridView gridView = (MyGridView) channelDialog
							.getDelegate().findViewById(R.id.gv_channel);

					ChannelGridAdapter adapter = new ChannelGridAdapter(
							getActivity(), channelInfos, currentPosition);
					gridView.setAdapter(adapter);
					// A tap records the chosen index, resets the background of the current tab's
					// cell, then marks the tapped cell selected.
					gridView.setOnItemClickListener(
							(parent, view1, position, id) -> {
								selectedPosition = position;
								GridUtils.getItemView(currentPosition, gridView).setBackgroundResource(
										R.drawable.bg_item_todesk_xml);

								view1.setSelected(true);

							});
					// 设置点击事件
					channelDialog
							.getDelegate()
							.findViewById(R.id.tv_makesure)
							.setBackgroundColor(dialogColor);
					channelDialog
							.getDelegate()
							.findViewById(R.id.tv_makesure)
							.setOnClickListener(view -> {
								// The dialog closes first. Key, template key, device info and
								// share type are captured into finals here, while title, jump URL
								// and image are read from channelInfos again when the permission
								// result arrives.
								channelDialog.cancel();
								// 执行添加到桌面方法

								String shareType = "";
								// Share type: "2" for valmelia news, which wins if both flags are
								// set, "1" for native, and "3" for everything else.
								if (channelInfos.get(selectedPosition)
										.isIs_natave()
										|| channelInfos.get(
												selectedPosition)
												.isIs_valmelia_news()) {
									if (channelInfos.get(selectedPosition)
											.isIs_valmelia_news())
										shareType = "2";
									else
										shareType = "1";
								} else {
									shareType = "3";
								}
								final String key_final = channelInfos.get(
										selectedPosition).getKey();
								final String vision_temp = channelInfos
										.get(selectedPosition)
										.getVisualizationTemplateKey();
								final String deviceinfo_final = deviceInfo;
								final String shareTy = shareType;
								// Requests the launcher shortcut permission; the emitted Boolean
								// grant result is unboxed in handlePermission.
								RxPermissions rxPermissions = new RxPermissions(
										getActivity());
								rxPermissions
										.request("com.android.launcher.permission.INSTALL_SHORTCUT")
										.subscribe(new Action1() {
											@Override
											public void call(Object o) {
												handlePermission((Boolean) o);
											}
											public void handlePermission( Boolean b) {
												boolean granted = b;
												if (granted) {
													// 权限获取成功
													Logger2.log("桌面快捷方式权限开启");
													// A channel whose jump URL starts with "http"
													// becomes a URL shortcut of type "1" with blank
													// channel fields. Any other channel passes title,
													// IP, share type, key, template key and device info
													// instead of a URL.
													if (!TextUtils
															.isEmpty(channelInfos
																	.get(selectedPosition)
																	.getChannelJumpUrl())
															&& channelInfos
																	.get(selectedPosition)
																	.getChannelJumpUrl()
																	.startsWith("http")) {
														String jumpUrl = channelInfos
																.get(selectedPosition)
																.getChannelJumpUrl();
														ShortcutHelper
																.createShortcut(
																		getActivity(),
																		"1",
																		jumpUrl, // 跳转页面地址
																		channelInfos
																				.get(selectedPosition)
																				.getTitle(),
																		"",
																		"",
																		"",
																		"",
																		"",
																		channelInfos
																				.get(selectedPosition)
																				.getImg());
													} else {
														ShortcutHelper
																.createShortcut(
																		getActivity(),
																		"",
																		"",
																		channelInfos
																				.get(selectedPosition)
																				.getTitle(), // 栏目名称
																		ipAddress, // 设备ip地址
																		shareTy,
																		key_final, // 栏目key
																		vision_temp,
																		deviceinfo_final,
																		channelInfos
																				.get(selectedPosition)
																				.getImg() // logo图片地址
																);
													}

												} else {
													// 权限获取失败
													Toast.makeText(
															getActivity(),
															"创建桌面快捷方式需要开启相关权限",
															Toast.LENGTH_LONG)
															.show();
												}
											}
										});
							});

					channelDialog.show();
				}

			}

		});
		// Hidden here; loadData shows it only when no cached channel list exists.
		loadingView = (ShiningFontView) findView(R.id.def_loading);
		loadingView.setVisibility(View.GONE);
		topViewPager = (ViewPager) findView(R.id.myvp);
		dotContainer = (LinearLayout) findView(R.id.vb);

		headerContainer = (RelativeLayout) findView(R.id.handheight);
		headerView = findView(R.id.header);

		// Header height is 6/10 of the screen width with a banner and 1/10 without, e.g. 648 or
		// 108 pixels on a 1080-pixel-wide screen.
		if (TextUtils.isEmpty(imagePathsUrl)) {
			FrameLayout.LayoutParams faceViewParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, screenWidth * 1 / 10);
			headerView.setLayoutParams(faceViewParams);
		} else {
			FrameLayout.LayoutParams faceViewParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, screenWidth * 6 / 10);
			headerView.setLayoutParams(faceViewParams);
		}

		// Shows the raw list scroll offset on legacy devices.
		infoText = ((TextView) findView(com.daasuu.ei.R.id.info));

		tabStrip = (PagerSlidingTabStrip) findView(R.id.tabs);

		// The tab strip height is 1/10 of the screen width, e.g. 108 pixels on a 1080-pixel-wide
		// screen.
		LinearLayout.LayoutParams tabsparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				screenWidth / 10);
		tabStrip.setLayoutParams(tabsparams);
		contentPager = (ViewPager) findView(R.id.pager);

		headerScrollY = 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate.
		if (firstPositionReceiver != null) {
			getActivity().unregisterReceiver(firstPositionReceiver);
		}
	}

	/**
	 * Cache first, network second. Cached channel and banner JSON render at once, and the loading
	 * view shows only when this channelUrl has no cached channels. The two requests run
	 * independently, and each shows its own toast when offline.
	 */
	@Override
	protected void loadData() {
		if(AppConfig.checkAppKey())
			EventTracker.trackScreen("新闻");

		prefs = getActivity().getSharedPreferences("news_data",
				Context.MODE_PRIVATE);
		// Channels are cached per channelUrl, while the banner below uses one key shared by every
		// instance.
		channelData = prefs.getString("channel_data_" + channelUrl, "");
		if (!channelData.equals("")) {
			// 先获取数据
			loadCachedChannels(channelData);
		} else {
			// 加载框
			loadingView.setVisibility(View.VISIBLE);
		}

		imageData = prefs.getString("image_data", "");
		if (!imageData.equals("")) {
			// 先获取数据
			loadCachedBanner(imageData);
		}

		if (NetworkUtils.isConnected(getActivity())) {
			loadBanner(imagePathsUrl);
		} else {
			ToastUtil2.showToast(getActivity(), "网络未连接");
		}

		if (NetworkUtils.isConnected(getActivity())) {
			loadChannels();
		} else {
			ToastUtil2.showToast(getActivity(), "网络未连接");
		}
	}

	/**
	 * Local channels are appended after the loaded ones in this order: valmelia-news entries from v4,
	 * then custom entries from v3. The attention entry is then inserted at index 0, ahead of
	 * everything.
	 */
	public void showChannels(ArrayList<ChannelInfo> channelSet) {
		// 加载本地自定义频道
		// 如果收到石台新闻子栏目
		if (!TextUtils.isEmpty(extraParam4)) {
			addValmeliaNewsChannels(extraParam4);
		}

		// 如果收到自定义新闻key值，则将其名称显示在主栏目上。
		if (!TextUtils.isEmpty(extraParam3)) {
			addCustomChannels(extraParam3);
		}

		// 如果存在关注频道
		if (!TextUtils.isEmpty(attentionParam)) {
			addAttentionChannel(attentionParam);
		}

		// Keeps every page alive: the limit is one less than the channel count, e.g. 6 for 7 tabs.
		// One channel gives 0, which ViewPager raises to its default of 1. Callers must pass a
		// freshly parsed list, because the local channels above are appended to channelInfos in
		// place.
		contentPager.setOffscreenPageLimit(channelInfos.size() - 1);

		// Instantiate a ViewPager and a PagerAdapter.
		if (isAdded()) {
			// getChildFragmentManager needs the fragment attached, and this may run from an HTTP
			// callback that arrives after it has detached.
			pagerAdapter = new PagerAdapter(getChildFragmentManager(),
					channelInfos, imagePathsUrl);

			if (pagerAdapter != null) {
				pagerAdapter.setCallback(this);
				contentPager.setAdapter(pagerAdapter);
				tabStrip.setViewPager(contentPager);
				tabStrip.setOnPageChangeListener(this);

				// With an attention tab at index 0, the pager opens on index 1, the first channel
				// from the server list.
				if (!TextUtils.isEmpty(attentionParam)) {
					contentPager.setCurrentItem(1, false);
					selectedPosition = 1;
				}

			}
		}
	}

	/**
	 * Builds one page per channel: an attention page, a web page or a list page. Each page is
	 * stored in fragmentCache by position, and each is given the outer fragment as scroll callback
	 * so its list scrolls reach onScroll2.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		private ArrayList<ChannelInfo> channels;
		private SparseArrayCompat<OnListScrollListener> fragmentCache = new SparseArrayCompat<OnListScrollListener>();

		private String imageUrl;

		private OnListScrollListener callback;

		/**
		 * Taken from the outer counter at construction, so each adapter gets its own id range.
		 */
		private final long idBase = pagerGeneration++;

		public PagerAdapter(FragmentManager fm,
				ArrayList<ChannelInfo> channels,
				String imageUrl) {
			super(fm);
			this.channels = channels;
			this.imageUrl = imageUrl;

		}

		public void setCallback(OnListScrollListener callback) {
			this.callback = callback;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return channels.get(position).getTitle();
		}

		@Override
		public int getCount() {
			return channels.size();
		}

		/**
		 * FragmentPagerAdapter tags pages by this id. For the third adapter (idBase 2), position 4
		 * gives 2 << 32 plus 4, which is 8589934596.
		 */
		@Override
		public long getItemId(int position) {
			// Ids differ per adapter instance, so a rebuilt channel list gets its own pages.
			return (idBase << 32) + position;
		}

		@Override
		public Fragment getItem(final int position) {

			ScrollTabHolderFragment_dk fragment_dk = null;
			if (!TextUtils.isEmpty(attentionParam) && position == 0) {
				fragment_dk = (AttentionFragment) AttentionFragment.newInstance(
						position,
						ipAddress,
						channels.get(position).getKey(),
						imageUrl,
						channels.get(position).isIs_natave(),
						channels.get(position).isIs_valmelia_news(),
						true,
						channels.get(position).getTitle(),
						deviceInfo,
						channels.get(position)
								.getVisualizationTemplateKey());
				fragmentCache.put(position, fragment_dk);

				if (callback != null)
					fragment_dk
							.setTabHolder(callback);

			} else if (!TextUtils.isEmpty(channels.get(position)
					.getChannelJumpUrl())
					&& channels.get(position).getChannelJumpUrl()
							.startsWith("http")) {
				WebFragment page = null;

				String jumpUrl = channels.get(position).getChannelJumpUrl();
				// 如果要求必须要是白名单内
				if (UserPrefs.isInWhiteList(getActivity(),
						jumpUrl)) {
					// URLs with this marker stay unchanged. Other whitelisted URLs without
					// onapp=yes get onapp=yes and the device uuid appended, joined by "&" when a
					// query exists and "?" otherwise, e.g. page?x=1 becomes
					// page?x=1&onapp=yes&uuid=…; URLs off the whitelist stay as given.
					if (jumpUrl.contains("changning_Civilization")) {  //此类型不添加onapp参数
						Logger2.log("页面包含指定字段changning_Civilization，不添加onapp=yes");
					} else if (!jumpUrl.contains("onapp=yes")) {
						if (jumpUrl.contains("?")) {
							jumpUrl += ("&onapp=yes&uuid=" + GetUUID.getUuid(getActivity()));
						} else {
							jumpUrl += ("?onapp=yes&uuid=" + GetUUID.getUuid(getActivity()));
						}
					}
				}

				Logger2.log(position + "索引位置新闻模块加载最终地址：" + jumpUrl);

				page = WebFragment.newInstanceNews(
						jumpUrl, position,
						true, imageUrl);
				fragmentCache.put(position, page);
				if (callback != null)
					page.setTabHolder(callback);

				// Returns here because fragment_dk stays null on this branch.
				return page;
			} else {
				fragment_dk = (ScrollTabHolderFragment_dk) SampleListFragment_dk.newInstance(
						position,
						ipAddress,
						channels.get(position).getKey(),
						imageUrl,
						channels.get(position).isIs_natave(),
						channels.get(position).isIs_valmelia_news(),
						channels.get(position).getTitle(),
						deviceInfo,
						channels.get(position)
								.getVisualizationTemplateKey());
				fragmentCache.put(position, fragment_dk);
				if (callback != null)
					fragment_dk.setTabHolder(callback);
			}
			return fragment_dk;
		}

		/**
		 * Exposes the position-to-page map filled by getItem.
		 */
		public SparseArrayCompat<OnListScrollListener> getFragmentCache() {
			return fragmentCache;
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int position2) {
		if (position2 > 0) {
			contentPager.getCurrentItem();

			pagerAdapter.getFragmentCache();
		}
	}

	/**
	 * Moves currentPosition and selectedPosition to the new tab and recolors its indicator with
	 * the current theme color. Once channels exist, it also reports the tab title to the page
	 * tracker and as an analytics count event.
	 */
	@Override
	public void onPageSelected(int position) {
		pagerAdapter.getFragmentCache();
		currentPosition = position;
		selectedPosition = position;
		// 当滑动到其他栏目时，修改底部indiactor的颜色
		int colorIn = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(getActivity()));
		tabStrip.setIndicatorColorAt(position, colorIn);

		if (channelInfos != null && channelInfos.size() > 0) {
			PageTracker.trackPageVisit(getActivity(), moduleName,
					channelInfos.get(position).getTitle(), "");

			// 调用活动监控sdk的接口，上报点击动作
			CountEvent countEvent = AnalyticsEvents.createCountEvent(
					channelInfos.get(position).getTitle(), null,
					null, null);
			CountEvent extend = AnalyticsEvents.createCountEventWithInfo(
					channelInfos.get(position).getTitle(), null,
					null, null, null, null);

			AnalyticsEvents.trackCountEvent(getActivity(), StatEvent.FLAGS.getCode()+"",
					countEvent, extend);

		}

	}

	/**
	 * Only the page currently shown may move the header, since off-screen pages keep scrolling
	 * too. The header follows the list up to minHeaderOffset: with -540, a scroll of 200
	 * translates it by -200, and a scroll of 900 stops at -540. Legacy devices scroll it by the
	 * positive amount instead.
	 */
	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int position) {
		int currentItem = contentPager.getCurrentItem();
		if (currentItem == position) {
			int scrollY = getListScrollOffset(view);

			if (isLegacyDevice) {
				headerScrollY = -Math.max(-scrollY, minHeaderOffset);

				infoText.setText(String.valueOf(scrollY));

				headerView.scrollTo(0, headerScrollY);
				headerView.postInvalidate();
			} else {
				headerView.setTranslationY(Math.max(-scrollY, minHeaderOffset));
			}
		}

	}

	/**
	 * Estimates scroll distance from the first visible child: rows above it times that child's
	 * height, plus how far its top has moved above the list, plus headerHeight once row 0 has
	 * left. For example, first visible 3, height 200, top -50 and headerHeight 675 give 675 + 50 +
	 * 600 = 1325. With no children it returns 0.
	 */
	public int getListScrollOffset(AbsListView listView) {
		View mChildAt = listView.getChildAt(0);
		int itemHeight = 0;
		if (mChildAt != null) {
			// 获取第一个可见view的索引值
			int mFirstVisiblePosition = listView.getFirstVisiblePosition();
			// 获取第一个可见view的顶端位置
			int mTop = mChildAt.getTop();

			// 判斷是否大於0
			if (mFirstVisiblePosition >= 1) {

				itemHeight = headerHeight;
			}

			itemHeight += -mTop + mFirstVisiblePosition * mChildAt.getHeight();
			return itemHeight;
		}

		return itemHeight;
	}

	/**
	 * Flattens banner items into parallel image, title and jump-URL lists; null fields become the
	 * text "null" through concatenation. Nothing is built for an empty list. A tap on slide i
	 * opens jumpUrls at i.
	 */
	private void setupBanner(ArrayList<NewsInfo> banner) {
		final String[] imageUrls = new String[banner.size()];
		List<String> lists_title = new ArrayList<String>();
		final List<String> jumpUrls = new ArrayList<String>();
		for (int i = 0; i < banner.size(); i++) {
			imageUrls[i] = banner.get(i).getImg() + "";
			lists_title.add(banner.get(i).getTitle() + "");
			jumpUrls.add(banner.get(i).getRecordJumpUrl() + "");
		}
		try {

			if (banner.size() != 0) {

				BannerView adUtil = new BannerView(getActivity(), topViewPager,
						dotContainer, 5, 0, imageUrls, ipAddress);
				adUtil.start();

				adUtil.setOnAdItemClickListener(new BannerView.OnAdItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {

						String ruleUrl = jumpUrls.get(position).toString();

						openNewsLink(ruleUrl);
					}
				});
				adUtil.setOnAdPageChangeListener(new BannerView.OnAdPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int i) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int position2) {

					}

					@Override
					public void onPageSelected(int i_pos) {
						int i = i_pos;
						if (i == 0) {
							i = 1;
						}
						if (i == imageUrls.length + 1) {
							i = imageUrls.length;
						}

					}

				});
			}
		} catch (Exception e) {

		}
	}

	/**
	 * An empty channelUrl stops with a toast and sends no request. On success, a non-empty parse
	 * replaces channelInfos, is cached under this URL's key and rebuilds the tabs. An empty or
	 * failed parse keeps what is shown and reveals the empty-state view only when nothing was
	 * loaded before.
	 */
	public void loadChannels() {
		String channelPath = channelUrl;
		if (channelPath.equals("")) {
			Toast.makeText(getActivity(), "获取栏目地址为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		Logger2.log("收到新闻频道地址：" + channelPath);

		httpClient.send(HttpRequest.HttpMethod.GET, channelPath,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						loadingView.setVisibility(View.GONE);
						Logger2.log("新闻获取栏目请求地址成功：" + result);
						// The parse result is checked in finally, so a JSONException falls through
						// to the same empty-result handling.
						ArrayList<ChannelInfo> parsed = null;
						try {
							// 调用解析工具，获取新闻实体，
							parsed = NewsListParser.parseChannels(result);
						} catch (JSONException e) {
							Logger2.log("获取新闻栏目解析失败");
						} finally {
							if (parsed != null && parsed.size() > 0) {
								channelInfos = parsed;
								// 存储频道地址，用于二次加载使用
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("channel_data_" + channelUrl,
										result);
								editor.apply();

								// 隐藏没有数据的提示
								noNewsLayout.setVisibility(View.GONE);
								// 显示新闻栏目界面
								showChannels(channelInfos);

							} else if (channelInfos == null || channelInfos.size() == 0) {
								noNewsLayout.setVisibility(View.VISIBLE);
							}

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Logger2.log("新闻获取栏目请求地址失败：原因--》" + error + " , " + msg);
						loadingView.setVisibility(View.GONE);
						// A failed request leaves tabs built from the cache in place.
						if (channelInfos == null || channelInfos.size() == 0) {
							noNewsLayout.setVisibility(View.VISIBLE);
						}

					}

				});
	}

	// 添加大栏目关注信息
	public void addAttentionChannel(String param) {
		// Gets an empty key and the attention flag, and is inserted at 0 so the adapter's
		// position-0 test picks the attention page.
		ChannelInfo attention = new ChannelInfo();
		attention.setTitle(param);
		// 将key字段置空
		attention.setKey("");
		attention.setIs_natave(false);
		attention.setIs_valmelia_news(false);
		attention.setIs_valmelia_attention(true);
		channelInfos.add(0, attention);
		Logger2.log("ChannelInfos" + channelInfos.size());
	}

	// 添加自定义新闻对象ChannelInfo
	public void addCustomChannels(String param) {
		// 根据分割符，进一步切割参数
		String[] singleValue = param.split(";");

		// Each ";"-separated item is split at its first ":", e.g. "Sports:k1;Local:k2" yields
		// titles Sports and Local with keys k1 and k2. An item with no ":" makes indexOf return
		// -1, and substring throws StringIndexOutOfBoundsException.
		if (null != singleValue) {
			for (int i = 0; i < singleValue.length; i++) {
				String title = singleValue[i].toString().substring(0,
						singleValue[i].toString().indexOf(":"));
				String key = singleValue[i].toString().substring(
						singleValue[i].toString().indexOf(":") + 1);
				ChannelInfo chInfo = new ChannelInfo();
				chInfo.setTitle(title);
				chInfo.setKey(key);
				chInfo.setIs_natave(false);
				chInfo.setIs_valmelia_news(false);
				chInfo.setIs_valmelia_attention(false);
				channelInfos.add(chInfo);
				Logger2.log("新闻value:" + title + ",key：" + key);
			}
			Logger2.log("ChannelInfos" + channelInfos.size());
		}
	}

	// 添加自定石台新闻栏目
	public void addValmeliaNewsChannels(String param) {
		// 根据分割符，进一步切割参数
		String[] singleValue = param.split(";");
		// Parses exactly as addCustomChannels does; these entries are flagged as valmelia news
		// instead, which gives share type "2" in the shortcut dialog.
		if (null != singleValue) {
			for (int i = 0; i < singleValue.length; i++) {
				String title = singleValue[i].toString().substring(0,
						singleValue[i].toString().indexOf(":"));
				String key = singleValue[i].toString().substring(
						singleValue[i].toString().indexOf(":") + 1);
				ChannelInfo chInfo = new ChannelInfo();
				chInfo.setTitle(title);
				chInfo.setKey(key);
				chInfo.setIs_natave(false);
				chInfo.setIs_valmelia_news(true);
				chInfo.setIs_valmelia_attention(false);
				channelInfos.add(chInfo);
				Logger2.log("新闻value:" + title + ",key：" + key);
			}
			Logger2.log("ChannelInfos" + channelInfos.size());
		}
	}

	// 加载本地缓存频道数据
	public void loadCachedChannels(String channels) {
		// On a parse failure channelInfos keeps its earlier value. When no usable list results, a
		// toast reports no data and no tabs are built.
		try {
			// 调用解析工具，获取新闻实体
			channelInfos = NewsListParser.parseChannels(channels);
		} catch (JSONException e0) {
			Logger2.log("解析错误2");
		} finally {
			if (channelInfos != null && channelInfos.size() > 0) {
				showChannels(channelInfos);
			} else {
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * A successful parse replaces bannerNews; while the fragment is attached, the raw JSON is also
	 * cached under "image_data" and message 1001 is posted. A failed parse or request falls back
	 * to the copy read in loadData, if any.
	 */
	public void loadBanner(String channelPath) {

		Logger2.log("收到新闻轮播地址：" + channelPath);

		httpClient.send(HttpRequest.HttpMethod.GET, channelPath,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Logger2.log("获取轮播图成功：" + result);
						ArrayList<NewsInfo> parsedNews = null;
						try {
							// 调用解析工具，获取新闻实体，
							parsedNews = NewsListParser.parseNews(result);
						} catch (JSONException e) {
							Logger2.log("解析错误2");
						} finally {
							if (parsedNews != null) {
								bannerNews = parsedNews;
								// getActivity() is null once the fragment detaches, so caching and
								// the banner post are both skipped then.
								if(getActivity() != null) {
									SharedPreferences.Editor editor = getActivity()
											.getSharedPreferences("news_data", Context.MODE_PRIVATE).edit();
									editor.putString("image_data", result);
									editor.apply();

									// 给显示框赋值
									messageHandler.sendEmptyMessage(1001);
								}
							} else {
								// imageData is the cached banner read in loadData, so a fetched
								// banner that does not parse falls back to the last one that did.
								if (!imageData.equals("")) {
									loadCachedBanner(imageData);
								}
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Logger2.log("获取轮播图失败：原因--》" + error + " , " + msg);
						if (!imageData.equals("")) {
							loadCachedBanner(imageData);
						}
					}

				});
	}

	/**
	 * A successful parse replaces any earlier bannerNews, including one that came from the
	 * network.
	 */
	public void loadCachedBanner(String news) {
		try {
			// 调用解析工具，获取新闻实体
			bannerNews = NewsListParser.parseNews(news);

		} catch (JSONException e0) {
			Logger2.log("解析错误2");
		} finally {
			// Banner setup is posted even when parsing failed, in which case bannerNews keeps its
			// previous value; with none yet, message 1001 sets up no banner.
			messageHandler.sendEmptyMessage(1001);
		}

	}

	// 打开新闻
	public void openNewsLink(final String url) {
		// 传入String类型的url 解析 web地址 视频地址 等
		if (url.contains("callapp:zhibo") || url.contains("callapp:dianbo")
				|| url.contains("Callsm")) {
		}

		else if (url.contains("callcms")) {
			SharedPreferences preferences = getActivity().getSharedPreferences(
					"user", Context.MODE_PRIVATE);
			String userID = UserPrefs.getId(getActivity());
			final String articl_id = preferences.getString("location",
					"");

			if (TextUtils.isEmpty(userID)) {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			}

		}

		else if (url.contains("calldp:qb") || url.contains("calldp:dl")) {

			Intent intent2 = new Intent();
			String payInfo = url.substring(url.indexOf(":") + 1,
					url.length());
			String[] payType = payInfo.split(":");
			if (null != payType && payType.length == 3) {

			}

		}

		else {

			// Any other link opens in WebActivity with onapp=yes appended, joined by "&" when the
			// URL already has a query and "?" otherwise.
			String route_url = "";
			if (url.contains("?")) {
				route_url = url + "&onapp=yes";
			} else {
				route_url = url + "?onapp=yes";
			}
			Intent intent = new Intent();
			intent.setClassName(getActivity(), "com.valmelia.activity.WebActivity");
			intent.putExtra("url", route_url);
			startActivity(intent);
		}
	}

	// 界面发生切换
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Runs on each visibility change of the whole section. Both directions release any playing
		// video, then report an "end" or "start" page event for moduleName under the XINWEN route.
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {

			Log.i("OTH", "退出大栏目-" + moduleName);
			// 停止所有的视频
			VideoViewManager.instance().releaseVideoPlayer();

			// 调用活动监控sdk的接口，上报退出该页面的动作
			PageEvent pageEvent = AnalyticsEvents.createPageEvent(moduleName,
					null, null, null);

			PageEvent extend = AnalyticsEvents.createPageEventWithInfo(
					moduleName, null, null, null, null, null);

			AnalyticsEvents.trackPageEvent(getActivity(), "end",
					PageRoute.XINWEN.getKey(), pageEvent, extend);

		} else {
			Log.i("OTH", "进入大栏目-" + moduleName);
			// 停止所有的视频
			VideoViewManager.instance().releaseVideoPlayer();
			// 调用活动监控sdk的接口，上报进入该页面的动作

			PageEvent pageEvent = AnalyticsEvents.createPageEvent(moduleName,
					null, null, null);

			PageEvent extend = AnalyticsEvents.createPageEventWithInfo(
					moduleName, null, null, null, null, null);
			AnalyticsEvents.trackPageEvent(getActivity(), "start",
					PageRoute.XINWEN.getKey(), pageEvent, extend);

		}
	}

	/**
	 * Switches to the first tab when its action arrives. contentPager is null before initViews,
	 * and exceptions from setCurrentItem are logged and dropped.
	 */
	private BroadcastReceiver firstPositionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"com.valmelia.xiushuiNEWS_TOFIRSTPOSITION")) {

				if (contentPager != null) {
					try {
						Logger2.log("收到广播，开始切换到首个子栏目");
						contentPager.setCurrentItem(0);
					} catch (Exception e) {
						Logger2.log("切换到首个子栏目异常");
					}
				}

			}
		}
	};

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}
}
