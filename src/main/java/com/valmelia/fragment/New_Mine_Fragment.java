/*
 * Builds a user profile screen: a header showing the stored user's name, avatar, level and score,
 * and below it a list of sections assembled at runtime from a JSON layout description that is
 * cached in the "user" SharedPreferences under "mine". loadData renders the cached JSON first.
 * loadMineData then POSTs to interfaceUrl and, only when the response differs from the cache,
 * stores it, clears channelListLayout and renders again through renderData and buildModules, which
 * hand each parsed module to a builder chosen by its Peizhi_name and C_style. A separate chain,
 * fetchToken then fetchUserLevel, refreshes the level label. onResume re-reads login state from
 * UserPrefs on every return, the static refreshAvatar flag decides when the avatar image is
 * reloaded, and a Handler turns numbered messages into UI updates such as the visit-count text and
 * the reward popup.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.valmelia.map.view.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.activity.LoginActivity;
import com.valmelia.activity.Sign_Activity;
import com.valmelia.activity.User_Info_Activity;
import com.valmelia.bean.BaseUiInfo;
import com.valmelia.bean.BaseUiItemInfo;
import com.valmelia.bean.Pvbean;
import com.valmelia.util.ShiningFontView;
import com.valmelia.view.AutoTextView;
import com.valmelia.view.ObservableScrollView;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdvViewBuilder;
import unnamed.AnalyticsEvents;
import unnamed.Base64Util2;
import unnamed.BannerSection;
import unnamed.BarTitleViews;
import unnamed.BaseUiParser;
import unnamed.ColorUtils;
import unnamed.DividerSection;
import unnamed.EventTracker;
import unnamed.ScrollViewListener;
import unnamed.GridPagerBuilder;
import unnamed.HomeSectionBuilder;
import unnamed.HotRowBuilder;
import unnamed.JsonDataParser;
import unnamed.AppConfig;
import unnamed.PageRoute;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.RewardPopup;
import unnamed.TextStyler;
import unnamed.UserPrefs;

/**
 * Implements OnClickListener for the header's avatar, login text and sign-in block, and
 * ScrollViewListener for the channel scroll view.
 */
@SuppressLint({"ResourceAsColor", "NewApi", "HandlerLeak"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class New_Mine_Fragment extends MainBaseFragment implements
		OnClickListener, ScrollViewListener {

	private CircularImage avatarView;
	// Modules parsed from the most recently rendered JSON; replaced on each renderData call and
	// read by index in buildModules.
	ArrayList<BaseUiInfo> modules;
	private final String pageName = "mine";
	private BitmapUtils bitmapUtils;
	private TextView loginNowView;
	private TextView scoreView;
	// Set from getActivity() in initViews; used by the view builders and by preference reads
	// inside the network callbacks.
	Context context;
	// Receives every generated section. Only loadMineData clears it before a re-render, so each
	// renderData call otherwise appends.
	LinearLayout channelListLayout;
	private LinearLayout signLayout;
	private LinearLayout handBgLayout;

	// Placeholder until onResume reads the cached "userLevel" value.
	private String userLevel = "1";

	private String userName;
	// Static, so every instance shares one value; when it is empty, loadData, the refresh listener
	// and the handler skip network loading and just stop the spinner.
	static public String interfaceUrl;
	private LinearLayout userLayout;
    private String referralCode;
    // The "user" preferences file, opened in onCreate; holds the cached layout under "mine" plus
    // "score", "get_score", "userLevel" and "pv".
    private SharedPreferences prefs;

    private String userCode;

	private TextView levelView;
	private ShiningFontView loadingView;
	private String userNickname;

	private int maxItems = 8;
	// Replaced in initViews by 70dp converted to pixels for the current screen.
	private int scrollThreshold = 210;
	private ObservableScrollView channelScrollView;
	private SwipeRefreshLayout refreshLayout;
	// Filled once in initUserViews with the scroll view's hit rectangle at that moment.
	private Rect hitRect;
	// 之前的位置
	private int scrollY = 0;
	private String userId;
	private String userAvatar;
	// 刷新用户头像
	public static boolean refreshAvatar = true;

	// Raw cached navigation string from UserPrefs.getMeMore, read again every time module index 1
	// is built.
	private String cachedNav = "";

	// Bound to the looper of the thread that constructs the fragment. Message 3 writes the visit
	// count, 5 shows the reward popup, and 1001 to 1003 advance the three rotating titles.
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				// Writes only when a count exists and addTitleView has already created the label.
				if (!TextUtils.isEmpty(visitCountText) && visitCountView != null) {
					visitCountView.setText("总访问量：" + visitCountText);
				}
			} else if (msg.what == 5) {
				// An empty or "0" get_score means nothing was earned, so no popup. getActivity()
				// is checked because onResume posts this message with a one second delay, and the
				// fragment can be detached by then.
				if (!TextUtils.isEmpty(getScore) && !"0".equals(getScore)
						&& getActivity()!= null ) {
					RewardPopup.showRewardPopup(
							getActivity(),
							scoreView, getScore,false);
				}
			} else if (msg.what == UPDATE_TITLE_KEY1) {
				// Each tick advances the index and shows items1 at index modulo titleCount1; with
				// titleIndex1 starting at 9 and three titles, the first tick shows 10 % 3 = 1.
				titleSwitcher1.resetAnimations();
				titleIndex1++;
				// No titles yet: the user is told data is loading and the layout is requested
				// again, or the refresh spinner is stopped when there is no URL.
				if (items1 == null || items1.size() < 1) {
					Toast.makeText(getActivity(), "加载中请稍后...",
							Toast.LENGTH_SHORT).show();
					if (!TextUtils.isEmpty(interfaceUrl)) {
						loadMineData();
					} else {
						refreshLayout.setRefreshing(false);
					}

				} else {
					// Guards the modulo against division by zero.
					if (titleCount1 > 0) {
						titleSwitcher1.setText(items1
								.get(titleIndex1 % titleCount1).getTitle());
					}
				}
			} else if (msg.what == UPDATE_TITLE_KEY2) {
				// Same rotation as the first title, using the second set of fields.
				titleSwitcher2.resetAnimations();
				titleIndex2++;
				if (items2 == null || items2.size() < 1) {
					Toast.makeText(getActivity(), "加载中请稍后...",
							Toast.LENGTH_SHORT).show();
					if (!TextUtils.isEmpty(interfaceUrl)) {
						loadMineData();
					} else {
						refreshLayout.setRefreshing(false);
					}
				} else {
					if (titleCount2 > 0) {
						titleSwitcher2.setText(items2
								.get(titleIndex2 % titleCount2).getTitle());
					}
				}
			} else if (msg.what == UPDATE_TITLE_KEY3) {
				// Same rotation again, using the third set of fields.
				titleSwitcher3.resetAnimations();
				titleIndex3++;
				if (items3 == null || items3.size() < 1) {
					Toast.makeText(getActivity(), "加载中请稍后...",
							Toast.LENGTH_SHORT).show();
					if (!TextUtils.isEmpty(interfaceUrl)) {
						loadMineData();
					} else {
						refreshLayout.setRefreshing(false);
					}
				} else {
					if (titleCount3 > 0) {
						titleSwitcher3.setText(items3
								.get(titleIndex3 % titleCount3).getTitle());
					}
				}
			}
		}
	};
	// Entries of cachedNav split on ';', each expected in the form title>thumb>url.
	private String[] navItems;

	private int offset = 0;
	TextView visitCountView;
	int quarterWidth;
	int bannerHeight;
	int screenWidth;

	int pageIndex = 1;
    // Points from the last login, read from "get_score" in onResume and shown by message 5.
    private String getScore;
	int margin = 25;
	// When equal to "0", buildModules appends the visit-count row and loadVisitCount publishes the
	// count to it.
	String showVisitCount = "";

	String basePath = "/MIS/visualization/android";
	String saveVisitPath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";
	int itemSpacing = 25;
	int scrollInterval = 4 * 1000;

    public interface MineCallback {

	}

	// Last visit count text; filled from the server or, on failure, from the cached "pv" value.
	String visitCountText = "";
	// Stores the given value under the "interface" argument, which onCreate reads before any view
	// exists.
	public static New_Mine_Fragment newInstance(String fileName) {
		New_Mine_Fragment f = new New_Mine_Fragment();
		Bundle args = new Bundle();

		args.putString("interface", fileName);
		f.setArguments(args);
		return f;
	}

	// Allows one automatic reload after a module fails to build. It is reset on create and on
	// pull-to-refresh, so a failing layout is fetched again at most once per cycle.
	private boolean firstLoad2 = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interfaceUrl = getArguments().getString("interface");
		if (interfaceUrl.contains(" ")) {
			interfaceUrl = interfaceUrl.replace(" ", "");
		}
		firstLoad2 = true;
		interfaceUrl = UserPrefs.getMineDomain(getActivity());
		prefs = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);

		userId = UserPrefs.getId(getActivity());
		bitmapUtils = new BitmapUtils(getActivity());
	}

	@Override
	protected int reset() {
		return R.layout.fragment_mine;
	}

	@Override
	public void initViews(View rootView) {
		super.initViews(rootView);
		context = getActivity();
		scrollThreshold = TextStyler.dip2px(context, 70.0F);

		initUserViews();
		loadingView = (ShiningFontView) findView(R.id.def_loading);

		loadingView.setVisibility(View.GONE);
		channelListLayout = (LinearLayout) findView(R.id.ll_channel_list);
		refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
		// Pull-to-refresh restores the cached score text, allows one more automatic reload, and
		// fetches both the layout and the level; without a URL it just stops the spinner.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (!TextUtils.isEmpty(interfaceUrl)) {
					scoreView.setText("积分 "+ prefs.getString("score", "0"));
					firstLoad2 = true;
					loadMineData();
					// Unlike loadData, this requests the level even when no user id is stored;
					// fetchUserLevel then sends whatever id is stored, possibly empty.
					fetchToken(1);
				} else {
					refreshLayout.setRefreshing(false);
				}
			}
		});
		refreshLayout.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, com.valmelia.schools.R.color.holo_orange_light,
				R.color.holo_red_light);

		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		Logger2.log("获取屏幕宽度：" + screenWidth);
		// One quarter of the screen width in pixels, for example 270 on a 1080 wide screen.
		quarterWidth = screenWidth / 4;
		// Width bands: 480 gives 30, 720 gives 50, 1080 gives 70, and 1536 or wider gives 100.
		if (screenWidth >= 1080 && screenWidth < 1536) {
			bannerHeight = 70;
		} else if (screenWidth >= 720 && screenWidth < 1080) {
			bannerHeight = 50;
		} else if (screenWidth >= 1536) {
			bannerHeight = 100;
		} else {
			bannerHeight = 30;
		}
	}

	@Override
	protected void loadData() {
		if (AppConfig.checkAppKey()) {
			EventTracker.trackScreen("我");
		}
		String mineResponse = prefs
				.getString("mine", "");
		if (!refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(true);
		}

		// Rendering the cache here does not clear channelListLayout; loadMineData clears it only
		// when the server returns different JSON.
		if (!TextUtils.isEmpty(mineResponse)) {
			loadingView.setVisibility(View.VISIBLE);
			renderData(mineResponse);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(interfaceUrl)) {
			loadMineData();
		} else {
			refreshLayout.setRefreshing(false);
			loadingView.setVisibility(View.GONE);
		}
		// The level is refreshed here only for a logged-in user.
		if (!TextUtils.isEmpty(UserPrefs.getId(getActivity()))) {
			fetchToken(1);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	// Wires the header. It tints the avatar background, level text and sign-in icon and text with
	// the stored main color, routes clicks from the avatar, login text and sign-in block to
	// onClick, and loads the header background image when one is stored. Uses bitmapUtils, so
	// onCreate must already have run.
	private void initUserViews() {

		hitRect = new Rect();
		channelScrollView = (ObservableScrollView) findView(R.id.sv_channel);
		// Captured once, before layout has settled, so it holds the bounds at this moment.
		channelScrollView.getHitRect(hitRect);
		channelScrollView.setScrollViewListener(this);
		userLayout = (LinearLayout) findView(R.id.layout_userview);
		loginNowView = (TextView) findView(R.id.denglu_now);
		scoreView = (TextView) findView(R.id.text_score);
		levelView = (TextView) findView(R.id.text_level);
        LinearLayout mine_handimg_bg = (LinearLayout) findView(R.id.mine_handimg_bg);

		String mainColor = UserPrefs.getMainColor(getActivity());
        ImageView sign_img = (ImageView) findView(R.id.sign_img);
        TextView sign_text = (TextView) findView(R.id.sign_text);

		// The stored main color string is parsed once and applied to all four tinted views.
		int color = ColorUtils.parseColor(mainColor);
        mine_handimg_bg.setBackgroundColor(color);
        levelView.setTextColor(color);

        sign_img.setColorFilter(color);
        sign_text.setTextColor(color);

		avatarView = (CircularImage) findView(R.id.cover_user_photo);
		signLayout = (LinearLayout) findView(R.id.mine_sign);

        avatarView.setOnClickListener(this);
        loginNowView.setOnClickListener(this);
        signLayout.setOnClickListener(this);

		handBgLayout = (LinearLayout) findView(R.id.lin_hand_bg);
		String headBg = UserPrefs.getHeadImgBg(getActivity());
		if (!TextUtils.isEmpty(headBg)) {
			bitmapUtils.display(handBgLayout, headBg);
		}
	}

	// Background threads for the three rotating titles; onDestroy stops any that are set.
	private Thread switchThread1;
	private Thread switchThread2;
	private Thread switchThread3;
	private static final int UPDATE_TITLE_KEY1 = 1001;
	private static final int UPDATE_TITLE_KEY2 = 1002;
	private static final int UPDATE_TITLE_KEY3 = 1003;
	private AutoTextView titleSwitcher1;
	private AutoTextView titleSwitcher2;
	private AutoTextView titleSwitcher3;
	private boolean firstRun1 = true;
	private boolean firstRun2 = true;
	private boolean firstRun3 = true;
	// Cleared in onDestroy to tell the title threads to stop.
	private boolean runFlag1 = true;
	private boolean runFlag2 = true;
	private boolean runFlag3 = true;
	private int titleCount1 = 1;
	private int titleCount2 = 1;
	private int titleCount3 = 1;
	// Start at 9 and grow by one each tick; only the value modulo the title count matters.
	private int titleIndex1 = 9;
	private int titleIndex2 = 9;
	private int titleIndex3 = 9;
	// Title lists behind the three rotating titles; null or empty makes a tick request the layout
	// again.
	private List<BaseUiItemInfo> items1;
	private List<BaseUiItemInfo> items2;
	private List<BaseUiItemInfo> items3;


	@Override
	public void onDestroy() {
		super.onDestroy();
		refreshAvatar = true;
		if (switchThread1 != null) {
			try {
				runFlag1 = false;
				switchThread1.interrupt();
			} catch (Exception e) {
			}
		}
		if (switchThread2 != null) {
			try {
				runFlag2 = false;
				switchThread2.interrupt();
			} catch (Exception e) {
			}
		}
		if (switchThread3 != null) {
			try {
				runFlag3 = false;
				switchThread3.interrupt();
			} catch (Exception e) {
			}
		}
	}

	// Appends a centered 15sp black label with a top margin of twice margin (50 px with margin 25)
	// and a bottom margin of margin. The label is kept in visitCountView so handler message 3 can
	// fill it later.
	public void addTitleView(LinearLayout liner, String string) {
		RelativeLayout rl_layout = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams params_visit = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		params_visit.setMargins(0, margin + margin, 0, margin);
		rl_layout.setLayoutParams(params_visit);
		visitCountView = new TextView(context);
		visitCountView.setTextColor(Color.BLACK);
		visitCountView.setTextSize(15);
		android.widget.RelativeLayout.LayoutParams params_vt = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params_vt.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		params_vt.addRule(RelativeLayout.CENTER_HORIZONTAL);

		rl_layout.addView(visitCountView, params_vt);
		liner.addView(rl_layout);

	}

	/**
	 * 添加分割线内容
	 */
	public void addDividerView(LinearLayout liner) {
		// Appends a black full-size RelativeLayout; buildModules uses it as the placeholder when
		// there are no modules.
		RelativeLayout rl_layout = new RelativeLayout(context);
		rl_layout.setBackgroundResource(com.valmelia.schools.R.color.black);

		android.widget.RelativeLayout.LayoutParams params_visit = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params_visit.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		rl_layout.setGravity(Gravity.CENTER_VERTICAL);
		rl_layout.setLayoutParams(params_visit);
		liner.addView(rl_layout);

	}

	// Walks modules in order and appends views for each to liner, skipping any module whose
	// Peizhi_name is empty. Peizhi_name picks the section type and C_style its variant; an unknown
	// name or style adds nothing. Any exception while building one module clears the cached layout
	// and may trigger one reload, and the loop then continues with the next module.
	private void buildModules(LinearLayout liner) {
		if (modules == null || modules.size() == 0) {
			// 没有数据时显示占位视图
			addDividerView(liner);
			return;
		}

		for (int i = 0; i < modules.size(); i++) {
			if (TextUtils.isEmpty(modules.get(i).getPeizhi_name())) {
				continue;
			}

			// Position 1 also gets a grid built from the cached navigation string, placed before
			// that module's own section, and only when module 1 has a Peizhi_name.
			if (i == 1) {
				//调用缓存的数据
				cachedNav  = UserPrefs.getMeMore(getActivity());
				ArrayList<BaseUiInfo> modules2 = new ArrayList<BaseUiInfo>();
				BaseUiInfo BaseUiInfo = new BaseUiInfo();
				ArrayList<BaseUiItemInfo> iteminfos = new ArrayList<BaseUiItemInfo>();
				try {
					Logger2.log("动态加载缓存数据:"+cachedNav);
					// Entries are separated by ';' with fields title>thumb>url, so
					// "Me>me.png>a?showStyle=1;Set>s.png>b" gives two items. An empty string
					// splits into one empty entry, splitters[1] then throws, and the surrounding
					// catch drops the whole cached grid.
					navItems = cachedNav.split("\\;");
					if (navItems.length != 0) {
						for (int j = 0; j < navItems.length; j++) {
							String[] splitters = navItems[j].split(">");
							BaseUiItemInfo itemInfo = new BaseUiItemInfo();
							itemInfo.setTitle("" + splitters[0]);
							itemInfo.setThumb("" + splitters[1]);
							itemInfo.setUrl("" + splitters[2]);
							iteminfos.add(itemInfo);

						}

						BaseUiInfo.setCategoryInfo(iteminfos);
						modules2.add(BaseUiInfo);

						if (modules2.size() >= 1) {
							String showMode = "";
							// The first item's url chooses the grid: in the example above it
							// contains showStyle=1 and gets the four-column medium grid. Matching
							// uses contains in order, so showStyle=10 would match showStyle=1. An
							// empty url, an unmatched value, or styles 0 and 5 all use the
							// five-column grid.
							try {
								showMode = modules2.get(0).getCategoryInfo()
										.get(0).getUrl();
							} catch (Exception e) {
								showMode = "";
							}
							if (TextUtils.isEmpty(showMode)) {

								GridPagerBuilder.addFiveColumnPagedGrid(liner, 0,
										context, modules2, screenWidth, itemSpacing,
										margin, screenWidth / 2, bitmapUtils);
							} else if (showMode.contains("showStyle=0")) {
								GridPagerBuilder.addFiveColumnPagedGrid(liner,0,context,
										modules2,screenWidth, itemSpacing, margin, screenWidth / 2, bitmapUtils);
							} else if (showMode.contains("showStyle=1")) {
								GridPagerBuilder.addFourColumnMediumPagedGrid(liner,0,context,
										modules2,screenWidth, itemSpacing, margin, screenWidth / 2, bitmapUtils);
							} else if (showMode.contains("showStyle=2")) {
								GridPagerBuilder.addFiveColumnSmallPagedGrid(liner,0,context,
										modules2,screenWidth, itemSpacing, margin, screenWidth / 2,bitmapUtils);
							} else if (showMode.contains("showStyle=3")) {
								GridPagerBuilder.addFiveColumnLargePagedGrid(liner,0,context,
										modules2,screenWidth, itemSpacing, margin, screenWidth / 2,bitmapUtils);
							} else if (showMode.contains("showStyle=4")) {
								GridPagerBuilder.addFourColumnPagedGrid(liner,0,context,
										modules2,screenWidth, itemSpacing, margin, screenWidth / 2,bitmapUtils);
							} else if (showMode.contains("showStyle=5")) {
								GridPagerBuilder.addFiveColumnPagedGrid(liner,0,context,
										modules2,screenWidth, itemSpacing, margin, screenWidth / 2,bitmapUtils);
							} else if (showMode.contains("showStyle=6")) {
								GridPagerBuilder.addThreeColumnPagedGrid(liner,0,context,
										modules2,screenWidth, itemSpacing, margin, screenWidth / 2, bitmapUtils);
							}else {
								GridPagerBuilder.addFiveColumnPagedGrid(liner, 0,
										context, modules2, screenWidth, itemSpacing,
										margin, screenWidth / 2, bitmapUtils);
							}
						}
					}
				} catch (Exception e) {
				}
			}
			try {
				// Slider sections need at least one item. A name adds a centered title even at
				// index 0, with a divider before it otherwise. rotate and card use the margin
				// banner with last arguments 2 and 0, depth uses the narrow banner, and default,
				// flip, flow, fade and zoomout use the basic banner.
				if (modules.get(i).getPeizhi_name().equals("slider")) {
					if (modules.get(i).getCategoryInfo() != null
							&& modules.get(i).getCategoryInfo().size() >= 1) {
						if (!TextUtils.isEmpty(modules.get(i).getC_name())) {
							if (i != 0) {
								DividerSection.addDivider(liner, context, itemSpacing,margin);
							}

							BarTitleViews.addCenteredTitleRow(liner, modules.get(i).getC_name(), context,itemSpacing, margin);

						}
						if (modules.get(i).getC_style().equals("default")) {
							BannerSection.addBasicBanner(liner,i, context, modules,screenWidth, itemSpacing, margin, 0);
						} else if (modules.get(i).getC_style().equals("rotate")) {
							BannerSection.addMarginBanner(liner, i, context, modules,screenWidth, itemSpacing, margin, 2);
						} else if (modules.get(i).getC_style().equals("flip")) {
							BannerSection.addBasicBanner(liner, i, context, modules, screenWidth,itemSpacing, margin, 0);
						} else if (modules.get(i).getC_style().equals("depth")) {
							BannerSection.addNarrowBanner(liner, i, context, modules, screenWidth, itemSpacing, margin, 0);
						} else if (modules.get(i).getC_style().equals("flow")) {
							BannerSection.addBasicBanner(liner,i, context, modules,screenWidth, itemSpacing, margin, 0);
						} else if (modules.get(i).getC_style().equals("card")) {
							BannerSection.addMarginBanner(liner, i, context, modules,screenWidth, itemSpacing, margin, 0);
						} else if (modules.get(i).getC_style().equals("fade")) {
							BannerSection.addBasicBanner(liner,i, context, modules,screenWidth, itemSpacing, margin, 0);
						} else if(modules.get(i).getC_style().equals("zoomout")){
							BannerSection.addBasicBanner(liner,i, context, modules,screenWidth, itemSpacing, margin, 0);
						}
					}
				} else if (modules.get(i).getPeizhi_name().equals("hot")) {

					// A named hot section gets a divider but no title row.
					if (!TextUtils.isEmpty(modules.get(i).getC_name())) {
						if(i != 0){
							DividerSection.addDivider(liner, context, itemSpacing, margin);
						}
					}
					if (modules.get(i).getCategoryInfo() != null
							&& modules.get(i).getCategoryInfo().size() >= 1) {
						if (modules.get(i).getC_style().equals("1")) {
							HotRowBuilder.addHotTitleRow(liner, i, context, modules,screenWidth, itemSpacing, margin, screenWidth / 2);
						} else if (modules.get(i).getC_style().equals("2")) {
							HotRowBuilder.addHotMarqueeRow(liner, i, context, modules,screenWidth, itemSpacing, margin, screenWidth / 2);
						}
					}
				} else if (modules.get(i).getPeizhi_name().equals("adv")) {
					if (!TextUtils.isEmpty(modules.get(i).getC_name())) {
						if(i != 0){
							DividerSection.addDivider(liner, context, itemSpacing, margin);
							BarTitleViews.addTitleRow(liner, modules.get(i).getC_name(), context, itemSpacing,margin);
						}

					}
					if (modules.get(i).getCategoryInfo() != null
							&& modules.get(i).getCategoryInfo().size() >= 1) {
						// computeScaledWidth turns the module's scale string into the width given
						// to the ad layouts.
						int width = computeScaledWidth(modules.get(i).getScale());
						// 各种样式
						if(modules.get(i).getC_style().equals("1")){
							AdvViewBuilder.addSingleImageAdv(liner, i, context, modules,i, itemSpacing, margin, width,bitmapUtils);
						}else if(modules.get(i).getC_style().equals("2")){
							AdvViewBuilder.addTwoImageAdvLayout11(liner, i, context, modules,i, itemSpacing, margin, width,bitmapUtils);
						}else if(modules.get(i).getC_style().equals("3")){
							AdvViewBuilder.addThreeImageAdvLayout12(liner, i, context, modules,i, itemSpacing, margin, width,bitmapUtils);
						}else if(modules.get(i).getC_style().equals("4")){
							AdvViewBuilder.addThreeImageAdvLayout21(liner, i, context, modules,i, itemSpacing, margin, width,bitmapUtils);
						}else if(modules.get(i).getC_style().equals("5")){
							AdvViewBuilder.addFourImageAdvLayout13(liner, i, context, modules,i, itemSpacing, margin, width,bitmapUtils);
						}else if(modules.get(i).getC_style().equals("6")){
							AdvViewBuilder.addFourImageAdvLayout31(liner, i, context, modules,i, itemSpacing, margin, width,bitmapUtils);
						}else if(modules.get(i).getC_style().equals("7")){
							AdvViewBuilder.addThreeImageAdvLayout111(liner, i, context, modules,i, itemSpacing, margin, width,bitmapUtils);
						}else if(modules.get(i).getC_style().equals("8")){
							AdvViewBuilder.addFiveImageAdvLayout212(liner, i, context, modules,i, itemSpacing, margin, width,bitmapUtils);
						}else if(modules.get(i).getC_style().equals("9")){
							AdvViewBuilder.addFiveImageAdvLayout122(liner, i, context, modules,i, itemSpacing, margin, width,bitmapUtils);
						}else if(modules.get(i).getC_style().equals("10")){
							AdvViewBuilder.addFiveImageAdvLayout221(liner, i, context, modules,i, itemSpacing, margin, width,bitmapUtils);
						}else if(modules.get(i).getC_style().equals("11")){
							AdvViewBuilder.addFourImageAdvLayout1111(liner, i, context, modules,i, itemSpacing, margin, width,bitmapUtils);
						}
					}
				}else if (modules.get(i).getPeizhi_name().equals("nav")){

					// Nav sections show their title only after a divider, so a title on the module
					// at index 0 is not displayed.
					if (!TextUtils.isEmpty(modules.get(i).getC_name())) {
						if( i != 0){
							DividerSection.addDivider(liner, context, itemSpacing, margin);
							BarTitleViews.addTitleRow(liner, modules.get(i).getC_name(), context, itemSpacing,margin);
						}

					}
					if (modules.get(i).getCategoryInfo() != null
							&& modules.get(i).getCategoryInfo().size() >= 1) {
						// Styles 1 to 7 each choose one GridPagerBuilder grid; other values add
						// nothing.
						if (modules.get(i).getC_style().equals("1")) {
							GridPagerBuilder.addThreeColumnPagedGrid(liner, i, context, modules,i, itemSpacing, margin, screenWidth / 2, bitmapUtils);
						} else if (modules.get(i).getC_style().equals("2")) {
							GridPagerBuilder.addFourColumnPagedGrid(liner, i, context, modules,i, itemSpacing, margin, screenWidth / 2,bitmapUtils);
						}else if (modules.get(i).getC_style().equals("3")) {
							GridPagerBuilder.addFiveColumnPagedGrid(liner, i, context, modules,i, itemSpacing, margin, screenWidth / 2,bitmapUtils);
						} else if (modules.get(i).getC_style().equals("4")) {
							GridPagerBuilder.addFourColumnSmallPagedGrid(liner, i, context, modules,i, itemSpacing, margin, screenWidth / 2,bitmapUtils);
						} else if (modules.get(i).getC_style().equals("5")) {
							GridPagerBuilder.addFourColumnMediumPagedGrid(liner, i, context, modules,i, itemSpacing, margin, screenWidth / 2, bitmapUtils);
						} else if (modules.get(i).getC_style().equals("6")) {
							GridPagerBuilder.addFiveColumnSmallPagedGrid(liner, i, context, modules,i, itemSpacing, margin, screenWidth / 2, bitmapUtils);
						} else if (modules.get(i).getC_style().equals("7")) {
							GridPagerBuilder.addFiveColumnLargePagedGrid(liner, i, context, modules,i, itemSpacing, margin, screenWidth / 2,bitmapUtils);
						}
					}
				}else if (modules.get(i).getPeizhi_name().equals("popular")) {

					// Same title rule as nav: divider and title only when the module is not first.
					if (!TextUtils.isEmpty(modules.get(i).getC_name())) {
						if( i != 0){
							DividerSection.addDivider(liner, context, itemSpacing, margin);
							BarTitleViews.addTitleRow(liner, modules.get(i).getC_name(), context, itemSpacing,margin);
						}

					}
					if (modules.get(i).getCategoryInfo() != null
							&& modules.get(i).getCategoryInfo().size() >= 1) {
						// Styles 1 to 4 each have their own builder, while 5 and 6 both use the
						// mixed list.
						if (modules.get(i).getC_style().equals("1")) {
							HomeSectionBuilder.addStyleOneList(liner, i, context, modules,screenWidth, itemSpacing, margin,screenWidth / 2);
						} else if (modules.get(i).getC_style().equals("2")) {
							HomeSectionBuilder.addStyleTwoList(liner, i, context, modules,screenWidth, itemSpacing, margin ,screenWidth / 2);
						}else if (modules.get(i).getC_style().equals("3")) {
							HomeSectionBuilder.addStyleThreeList(liner, i, context, modules,screenWidth, itemSpacing, margin,screenWidth / 2);
						} else if (modules.get(i).getC_style().equals("4")) {
							HomeSectionBuilder.addStyleFourGrid(liner, i, context, modules,screenWidth, itemSpacing, margin,screenWidth / 2);
						} else if (modules.get(i).getC_style().equals("5")) {
							HomeSectionBuilder.addMixedList(liner, i, context, modules,screenWidth, itemSpacing, margin, screenWidth / 2);
						} else if (modules.get(i).getC_style().equals("6")) {
							HomeSectionBuilder.addMixedList(liner, i, context, modules,screenWidth, itemSpacing, margin, screenWidth / 2);
						}
					}
				}
			} catch (Exception e) {
				// Any failure while building a module lands here, including a null C_style. The
				// cached layout is erased so the same JSON is not rendered from cache next time. A
				// reload is requested only while firstLoad2 is true, so a layout that fails every
				// time is fetched at most once more.
				Logger2.log("出现异常");
				Editor editor = context.getSharedPreferences("user",Context.MODE_PRIVATE).edit();
				editor.putString("mine", "");
				editor.commit();
				if(firstLoad2){
					loadMineData();
					firstLoad2 = false;
				}

			}
		}
		// The visit-count row is appended after all modules, and only when showVisitCount is "0".
		if (!TextUtils.isEmpty(showVisitCount) && showVisitCount.equals("0")) {
			addTitleView(liner, showVisitCount);
		}
	}

	// POSTs to interfaceUrl with no body parameters. Both callbacks stop the refresh spinner and
	// hide the loading text. A non-empty response equal to the cached "mine" value leaves the
	// current views as they are. A different one is cached first, then the container is cleared
	// and rebuilt, so the next start renders it straight from cache.
	public void loadMineData() {
		Logger2.log("我的界面数据："+interfaceUrl);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, interfaceUrl,
		new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				System.out.println(current + "/" + total);

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
                Logger2.log("原生我的界面获取失败");
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				refreshLayout.setRefreshing(false);
                Logger2.log("原生我的界面获取成功:"+arg0.result);
                loadingView.setVisibility(View.GONE);
                SharedPreferences sp = context.getSharedPreferences("user",Context.MODE_PRIVATE);
				String mine = sp.getString("mine", "");
                if(!TextUtils.isEmpty(arg0.result)){
                	if("mine".equals("shouye")){
                		loadVisitCount();
                	}
                    // Comparing against the cache avoids rebuilding identical content; an empty
                    // response changes nothing.
                    if(mine.equals(arg0.result)){
                        Logger2.log("我的界面数据一样");

                    }else{
                        Logger2.log("我的界面数据不一样");
                        Editor editor = sp.edit();
                        editor.putString("mine", arg0.result);
                        editor.commit();
                        channelListLayout.removeAllViews();
                        renderData(arg0.result);
                    }
				}
			}
		});
	}


	// POSTs to interfaceUrl plus the visit-count path. On success the count is cached under "pv"
	// and shown through handler message 3, but only when showVisitCount and returnCode are both
	// "0". On failure the cached count is loaded into visitCountText without sending a message, so
	// the label changes only on a later message 3.
	public void loadVisitCount() {

		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, interfaceUrl+ "/Interface/Recodrd/visitCount",
		new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				System.out.println(current + "/" + total);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				SharedPreferences sp = context.getSharedPreferences("user",Context.MODE_PRIVATE);
				visitCountText = sp
						.getString("pv", "");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Pvbean pv = JsonDataParser.parsePvBean(arg0.result);
				SharedPreferences sp = context.getSharedPreferences("user",Context.MODE_PRIVATE);
				String pv1 = pv.getData();

				Editor editor = sp.edit();
				editor.putString("pv", pv1);
				editor.commit();
				if (!TextUtils.isEmpty(showVisitCount)
						&& showVisitCount.equals("0")) {
					boolean flag = pv.getReturnCode().equals("0");
					if (flag) {
						visitCountText = pv.getData();
						messageHandler.sendEmptyMessage(3);
					}
				}

			}
		});
	}

	// Parses the JSON into modules and appends the resulting sections to channelListLayout without
	// clearing it. A JSONException leaves modules as the empty list assigned just before, skips
	// building and only hides the loading text.
	public void renderData(String arg0) {

		modules = new ArrayList<BaseUiInfo>();
		try {
			modules = BaseUiParser.parseBaseUiList(arg0);
			buildModules(channelListLayout);
			loadingView.setVisibility(View.GONE);

		} catch (JSONException e) {
            Logger2.log("装载数据异常");
			loadingView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cover_user_photo:
			if (TextUtils.isEmpty(userId)) {
				Intent berfer = new Intent();
				berfer.setClass(context, LoginActivity.class);
				startActivity(berfer);
			} else {
				Intent berfer = new Intent();
				berfer.setClass(context, User_Info_Activity.class);
				startActivity(berfer);
			}
			refreshAvatar = true;
			break;
        case R.id.denglu_now:
            if (TextUtils.isEmpty(userId)) {
                Intent berfer = new Intent();
                berfer.setClass(context, LoginActivity.class);
                startActivity(berfer);
            } else {
                Intent berfer = new Intent();
                berfer.setClass(context, User_Info_Activity.class);
                startActivity(berfer);
            }
            refreshAvatar = true;
            break;
		case R.id.mine_sign:
			if (!TextUtils.isEmpty(userId)) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					Intent intent = new Intent(context, Sign_Activity.class);
					startActivity(intent);
				} else {
					Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == 2001 && data.getStringExtra("isExt").equals("0")){
			if(TextUtils.isEmpty(UserPrefs.getId(getActivity()))){
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			}else{
				avatarView.setImageResource(R.drawable.me_head_bg);
				userId = "";
				UserPrefs.saveId(getActivity(), "");
				UserPrefs.setUserName(getActivity(), "");
				UserPrefs.setPhone(getActivity(), "");
				UserPrefs.setPassword(getActivity(), "");
				UserPrefs.setHeadImage(getActivity(), "");
				SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				loginNowView.setText("立即登录");
				editor.putString("score", "0");
				editor.putInt("type", 0);

				editor.commit();
				scoreView.setText("0");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        Logger2.log("New_Mine_Fragment数据更新");
		userId = UserPrefs.getId(getActivity());
		userName = UserPrefs.getUserName(getActivity());
        userCode = UserPrefs.getPassword(getActivity());
		userNickname = UserPrefs.getPhone(getActivity());
		userAvatar = UserPrefs.getHeadImage(getActivity());
		if (TextUtils.isEmpty(userName)) {
			userName = "立即登录";
		}
		userLevel = prefs.getString("userLevel", "0");
		levelView.setText("LV." + userLevel);
		getScore = prefs.getString("get_score", "0");
        scoreView.setText("积分 "+prefs.getString("score", "0"));
        referralCode = prefs.getString("other_tuijianma","");

        loginNowView.setText(userName);

		// Avatar addresses starting with http are used as given; others get AppConfig.adsysBaseUrl
		// prepended, so "/img/a.png" becomes that base followed by "/img/a.png". The flag is
		// cleared first, so later resumes take the branch below.
		if(refreshAvatar) {
			refreshAvatar = false;

			if (!TextUtils.isEmpty(userAvatar)) {
				try {
					if (userAvatar.startsWith("http")) {
						bitmapUtils.display(avatarView, userAvatar);
					} else {
						bitmapUtils.display(avatarView, AppConfig.adsysBaseUrl + userAvatar);
					}
				} catch (Exception e) {
					Logger2.log("加载头像图片异常");
				}
			}
		}else if(!TextUtils.isEmpty("img")) {
			// Checks contains("http") rather than startsWith; any exception while resolving or
			// displaying the image is only logged.
			try {
				if (userAvatar.contains("http")) {
					bitmapUtils.display(avatarView, userAvatar);
				} else {
					bitmapUtils.display(avatarView,  AppConfig.adsysBaseUrl + userAvatar);
				}
			} catch (Exception e) {
				Logger2.log("加载头像图片异常");
			}
		} else {
			avatarView.setImageResource(R.drawable.me_head_bg);
		}

		// A login just completed through LoginActivity with jsCallFlag 0 schedules the reward
		// popup one second later. Clearing loginSuccess keeps it to one popup per login.
		if (LoginActivity.jsCallFlag == 0 && LoginActivity.loginSuccess) {
			LoginActivity.loginSuccess = false;
			messageHandler.sendEmptyMessageDelayed(5, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// Required by ScrollViewListener; scrolling triggers nothing here.
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int l, int t,
			int oldl, int oldt) {
	}

	/**
	 * 按比例计算宽度：屏幕宽度除以 scale，无效时使用屏幕宽度的一半。
	 *
	 * @param string
	 *            宽高比例
	 * @return 宽度（像素）
	 */
	public int computeScaledWidth(String string) {
		// With screenWidth 1080: "3" gives 360, while "abc", "" or "-1" fall back to scale 2.0 and
		// give 540. "NaN" parses but casts to 0, and "5000" gives 0, so both fall back to 540.
		Double scale = 2.0;
		if (TextUtils.isEmpty(string)) {
			scale = 2.0;
		}
		try {
			scale = Double.parseDouble(string);
		} catch (Exception e) {
			scale = 2.0;
		}
		if (scale <= 0) {
			scale = 2.0;
		}
		int name = 0;
		if (name == 0) {
			name = screenWidth / 2;
		}

		try {
			name = (int) (screenWidth / scale);
		} catch (Exception e) {
			name = screenWidth / 2;
		}
		if (name == 0) {
			name = screenWidth / 2;
		}
		return name;
	}

// GETs a token from AppConfig.adsysTokenUrl. A non-empty data.token is wrapped with
// Base64Util2.makeTimestampedToken and the app key. Type 1 then passes it to fetchUserLevel with
// the currently stored user id; other types stop after wrapping. Missing fields default to empty
// strings, and malformed JSON is only logged.
public void fetchToken(final int type) {
	HttpUtils h = new HttpUtils();
	h.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl, new RequestCallBack<String>() {


		@Override
		public void onFailure(HttpException arg0, String arg1) {

			Logger2.log("获取token失败");
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String s = arg0.result;
			Logger2.log("获取token成功");
			try {
				JSONObject jo = new JSONObject(s);
				String returnCode = "";
				if (!jo.isNull("returnCode")) {
					returnCode = jo.getString("returnCode");
				}
				String returnMsg = "";
				if (!jo.isNull("returnMsg")) {
					returnMsg = jo.getString("returnMsg");
				}

				JSONObject data = null;
				if (!jo.isNull("data")) {
					data =  jo.getJSONObject("data");
				}
				if (data != null) {
					String token = "";
					if (!data.isNull("token")) {
						token = data.getString("token");
					}
					String userId = "";
					if (!data.isNull("userId")) {
						userId = data.getString("userId");
					}
					// Without a token no level request is made, so the label keeps the value from
					// onResume.
					if (!TextUtils.isEmpty(token)) {
						String token64 = Base64Util2
								.makeTimestampedToken(token,
										AppConfig.appKey);
						if(type == 1){
							Logger2.log("我的界面token");
							fetchUserLevel(token64,UserPrefs.getId(getActivity()));
						}
					}
				}
			} catch (JSONException e) {
				Logger2.log("我的界面获取token失败");
			}
		}

	});
}

	// POSTs the token and the user id, as vsInData0, to the general endpoint with vsDtype 3004.
	// Only returnCode "0" updates the label, to "LV." plus vsOutData17, or "LV.0" when that field
	// is null or absent. A missing data object throws and is logged like any parse error, and a
	// network failure leaves the label unchanged.
	public void fetchUserLevel(String token, String userId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("vsInData0", userId);
		HttpUtils h = new HttpUtils();
		h.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl + "&vsDtype=3004", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			@SuppressLint("SetTextI18n")
			public void onSuccess(ResponseInfo<String> arg0) {
				String s = arg0.result;
                Logger2.log("我的界面获取用户信息："+s);
				try {
					JSONObject jo = new JSONObject(s);
					String returnCode = "";
					if (!jo.isNull("returnCode")) {
						returnCode = jo.getString("returnCode");
					}
					if (returnCode.equals("0")) {
						JSONObject data = jo.getJSONObject("data");
						String vsOutData17 = "0";
						if (!data.isNull("vsOutData17")) {
							vsOutData17 = data.getString("vsOutData17");
						}
						levelView.setText("LV." + vsOutData17);
					}
				} catch (JSONException e) {
					Logger2.log("获取用户等级解析错误");
				}
			}

		});
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			Log.i("OTH", "退出我模块-");

			PageEvent page = AnalyticsEvents.createPageEvent(PageRoute.WO.getTitle(), null, null, null);
			PageEvent ppage = AnalyticsEvents.createPageEventWithInfo(
					PageRoute.WO.getTitle(), null, null, null, null, null);
			AnalyticsEvents.trackPageEvent(getActivity(), "end",
					PageRoute.WO.getKey(), page, ppage);
		} else {
			Log.i("OTH", "进入我模块-");

			PageEvent page = AnalyticsEvents.createPageEvent(PageRoute.WO.getTitle(), null, null, null);
			PageEvent ppage = AnalyticsEvents.createPageEventWithInfo(
					PageRoute.WO.getTitle(), null, null, null, null, null);
			AnalyticsEvents.trackPageEvent(getActivity(), "start",
					PageRoute.WO.getKey(), page, ppage);
		}
	}
}
