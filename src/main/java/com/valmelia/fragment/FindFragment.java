/*
 * Builds a scrolling page of mixed sections from a JSON layout fetched by POST from serverUrl plus
 * interfacePath: image sliders, rotating hot headlines, icon rows or paged icon grids, ad grids,
 * article lists, titles, spacers and dividers. loadData first renders any JSON cached under the
 * "find" key in the "user" preferences, then asks the server for fresh data. A response that
 * differs from the cache replaces it, clears channelListLayout and is parsed again. parseSections
 * turns the JSON into the sections list and posts message 1, and the handler then calls
 * renderSections, which reads each section's controlId and calls the matching add method to append
 * views. Up to three hot sections each get a background thread that posts a tick every
 * carouselInterval milliseconds, the handler advances that slot's headline, and onDestroy
 * interrupts those threads and drops queued messages.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.Pvbean;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.util.MyListView;
import com.valmelia.util.ShiningFontView;
import com.valmelia.view.AutoTextView;
import com.valmelia.view.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

import unnamed.AdPagerHelper;
import unnamed.AnalyticsEvents;
import unnamed.ImageGridAdapter;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.NewsListAdapter2;
import unnamed.PageRoute;
import unnamed.PlayerLauncher;
import unnamed.TitledGridAdapter;
import unnamed.UrlUtils;
import unnamed.UserPrefs;

/**
 * Several click listeners (hot headlines, image grids, the one-column ad) look up sections when
 * tapped rather than when built, so they read whatever list the most recent parse installed at
 * their sectionIndex.
 */
@SuppressLint({"ResourceAsColor", "NewApi", "HandlerLeak"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FindFragment extends MainBaseFragment {
	// Base address for every request and image path; onCreate strips its spaces, and an empty
	// value turns off network loading in loadData and on pull-to-refresh.
	public String serverUrl;
	// Preference key in the "user" file that holds the last page JSON; renderSections writes ""
	// here after a failure, which loadData treats as no cache.
	private final String cacheKey = "find";
	private BitmapUtils imageLoader;
	// Parsed page sections in display order; a position in this list is the sectionIndex that
	// renderSections passes to each add method.
	ArrayList<shouyebean> sections;
	LinearLayout channelListLayout;
	// Created only by addVisitCountView, so it stays null when the page does not ask for a visit
	// count, and message 3 then writes nothing.
	TextView visitCountView;
	private ShiningFontView loadingView;
	private SwipeRefreshLayout refreshLayout;
	Context context;
	private String sessionId;
	private SharedPreferences prefs;
	private String fragmentTitle;// 页面标题

	// Raw pixel margins used around most section views; they are not scaled by screen density.
	int marginVertical = 25;
	int marginHorizontal = 25;
	// Display width in pixels, set in initViews; the slider height and the cellHeight tier are
	// derived from it.
	int screenWidth;
	// Milliseconds each hot timer thread sleeps between rotation ticks.
	int carouselInterval = 4000;

	int columnWidth;
	// Chosen by screen width tier in initViews and passed to the nav icon methods, where addNavRow
	// uses it as the left and right padding of each icon.
	int cellHeight;
	String interfacePath = "/MIS/visualization/android";
	String visitSavePath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";

	// Limits the automatic reload after a render failure to one: renderSections clears it after
	// retrying, and onCreate and pull-to-refresh set it again.
	private boolean retryAllowed = true;
	private int pageSize = 8;
	private int pageIndex = 0;
	// Set from the page JSON by parseSections; the value "0" is what makes renderSections add the
	// visit count row and loadVisitCount publish the count.
	String showVisitCount = "";// 是否显示访问量
	// Text that message 3 writes into visitCountView; filled from the server, or from the stored
	// "pv" preference after a failed request.
	String visitCount = "";// 访问量

	// Stores the interface address and title as arguments; onCreate reads both back from
	// getArguments(), so the fragment must be created through this method or onCreate fails on the
	// missing bundle.
	public static FindFragment newInstance(String interface_url, String title) {
		FindFragment fh = new FindFragment();
		Bundle bundle = new Bundle();
		bundle.putString("interface", interface_url);
		bundle.putString("title", title);
		fh.setArguments(bundle);
		return fh;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serverUrl = getArguments().getString("interface");// 接口
		fragmentTitle = getArguments().getString("title");
		if (serverUrl.contains(" ")) {
			serverUrl = serverUrl.replace(" ", "");
		}
		retryAllowed = true;// 允许重试一次
		// The network callbacks and renderSections reopen the same "user" file, so they all read
		// and write this one cache entry.
		prefs = this.getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		sessionId = UserPrefs.getId(getActivity());
		// This single BitmapUtils instance loads every remote image on the page through loadImage.
		imageLoader = new BitmapUtils(getActivity());

	}

	@Override
	protected int reset() {
		return com.valmelia.xiushui.R.layout.views_fragment_shouye;
	}

	@Override
	public void initViews(View view) {
		super.initViews(view);
		context = getActivity();
		loadingView = (ShiningFontView) findView(com.valmelia.xiushui.R.id.def_loading);
		channelListLayout = (LinearLayout) findView(com.valmelia.xiushui.R.id.ll_channel_list);
		refreshLayout = (SwipeRefreshLayout) findView(com.valmelia.xiushui.R.id.swipe_container);
		// A pull arms the one-time retry again and refetches; with no server address there is
		// nothing to load, so the spinner is stopped at once instead of spinning forever.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!TextUtils.isEmpty(serverUrl)) {
					retryAllowed = true;
					loadFindData();
				} else {
					refreshLayout.setRefreshing(false);
				}
			}
		});
		refreshLayout.setColorScheme(com.valmelia.xiushui.R.color.holo_blue_bright,
				com.valmelia.xiushui.R.color.holo_green_light, com.valmelia.schools.R.color.holo_orange_light,
				com.valmelia.xiushui.R.color.holo_red_light);
		Display d_display = getActivity().getWindowManager()
				.getDefaultDisplay();
		screenWidth = d_display.getWidth();
		columnWidth = screenWidth / 4;
		// Width tiers for cellHeight: below 720 gives 30, 720 to 1079 gives 50, 1080 to 1535 gives
		// 70, and 1536 or more gives 100, so a 1080-pixel-wide screen uses 70.
		if (screenWidth >= 1080 && screenWidth < 1536) {
			cellHeight = 70;

		} else if (screenWidth >= 720 && screenWidth < 1080) {
			cellHeight = 50;

		} else if (screenWidth >= 1536) {
			cellHeight = 100;

		} else {
			cellHeight = 30;
		}
	}

	@Override
	protected void loadData() {
		// The cached JSON is rendered first so content appears before the network answers;
		// setRefreshing(true) is skipped if a pull already started the spinner, and the network
		// callbacks stop it later.
		String result = prefs.getString(cacheKey, "");
		if (!refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(true);
		}
		if (!TextUtils.isEmpty(result)) {
			loadingView.setVisibility(View.VISIBLE);
			parseSections(result);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}

		// The fetch runs even after a cache render; its success handler only rebuilds the page
		// when the response text differs from what was cached.
		if (!TextUtils.isEmpty(serverUrl)) {
			loadFindData();
		} else {
			refreshLayout.setRefreshing(false);
			loadingView.setVisibility(View.GONE);
		}

	}

	// Appends a row holding a 10-pixel-wide accent bar as tall as the row and the given text in
	// 16sp dark grey; renderSections passes the first item's title of a "title" section.
	public void addTitleSection(LinearLayout container, String title) {
		LinearLayout rowTitle = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(marginHorizontal, marginVertical, marginHorizontal, 0);
		rowTitle.setLayoutParams(params1);
		rowTitle.setGravity(Gravity.CENTER_VERTICAL);
		rowTitle.setOrientation(LinearLayout.HORIZONTAL);

		container.addView(rowTitle);
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(0x953C45);
		imageView.setBackgroundResource(com.valmelia.xiushui.R.drawable.shouyeimage_bg);
		imageView.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params_image = new LinearLayout.LayoutParams(10,
				LayoutParams.MATCH_PARENT);
		params_image.setMargins(2, 8, 0, 8);
		rowTitle.addView(imageView, params_image);

		TextView tvNavRowTitle = new TextView(context);
		tvNavRowTitle.setTextColor(0xff333333);
		tvNavRowTitle.setTextSize(16.0f);
		tvNavRowTitle.setText(title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(40, 0, 0, 0);
		rowTitle.addView(tvNavRowTitle, params);

	}
	// Three parallel sets of state, one per hot slot: the headline view, its timer thread, whether
	// the slot is still free in this render, the item count, the rotation index, the item list and
	// a running flag. parseSections resets the three pending flags so each new render can fill the
	// slots again.
	private AutoTextView hotTextView1;
	private Thread carouselTimer1;
	private boolean firstHotPending = true;// 添加头条页面只需加一次
	private int hotCount1 = 1;// 轮播消息数
	// Starts at 9 and is incremented before each use, so the first tick shows item 10 % count;
	// with 3 items that is index 1, the second headline. It is not reset between renders.
	private int hotIndex1 = 9;// 轮播消息索引
	private List<shouyeitembean> hotItems1;// 轮播消息
	private boolean running1 = true;// 轮播线程是否运行中
	private AutoTextView hotTextView2;
	private Thread carouselTimer2;
	private boolean secondHotPending = true;// 添加头条页面只需加一次
	private int hotCount2 = 1;// 轮播消息数
	private int hotIndex2 = 9;// 轮播消息索引
	private List<shouyeitembean> hotItems2;// 轮播消息
	private boolean running2 = true;// 轮播线程是否运行中
	private AutoTextView hotTextView3;
	private Thread carouselTimer3;
	private boolean thirdHotPending = true;// 添加头条页面只需加一次
	private int hotCount3 = 1;// 轮播消息数
	private int hotIndex3 = 9;// 轮播消息索引
	private List<shouyeitembean> hotItems3;// 轮播消息
	private boolean running3 = true;// 轮播线程是否运行中

	// Appends a "热点" label row and, for slot index 1, 2 or 3, an AutoTextView showing the
	// section's first title plus a timer thread that rotates it; any other index leaves only the
	// label row. If the first item's title is empty the method returns after the label row is in
	// place, so that slot gets no headline view or timer even though renderSections still marks it
	// used.
	public void addHotSection(LinearLayout container, final int sectionIndex,
			final int index) {
		LinearLayout rowTitle = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rowTitle.setLayoutParams(params1);
		params1.setMargins(marginHorizontal, marginVertical, marginHorizontal, 0);
		rowTitle.setGravity(Gravity.CENTER_VERTICAL);
		rowTitle.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(rowTitle);

		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(0x953C45);
		imageView.setBackgroundResource(com.valmelia.xiushui.R.drawable.shouyeimage_bg);
		imageView.setPadding(0, 3, 0, 3);
		LinearLayout.LayoutParams params_image = new LinearLayout.LayoutParams(10,
				LayoutParams.MATCH_PARENT);
		params_image.setMargins(2, 8, 0, 8);
		rowTitle.addView(imageView, params_image);

		TextView tvNavRowTitle = new TextView(context);
		tvNavRowTitle.setTextColor(0xffff0000);
		tvNavRowTitle.setTextSize(16.0f);
		tvNavRowTitle.setText("热点");
		final List<shouyeitembean> hotItems = new ArrayList<shouyeitembean>();
		List<shouyeitembean> hot_items = new ArrayList<shouyeitembean>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(40, 0, 0, 0);
		rowTitle.addView(tvNavRowTitle, params);
		if (index == 1) {
			hotTextView1 = new AutoTextView(context);
			if (!TextUtils.isEmpty(sections.get(sectionIndex).getShouyeitembeans()
					.get(0).getTITLE())) {

				hotTextView1.setText(sections.get(sectionIndex).getShouyeitembeans()
						.get(0).getTITLE());

			} else {
				return;
			}

			LinearLayout.LayoutParams hotViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			hotViewParams.setMargins(marginHorizontal, 0, 0, 0);
			hotTextView1.setLayoutParams(hotViewParams);

			rowTitle.addView(hotTextView1);

			// The count and list are kept in fields for the handler's rotation, while the click
			// listener below reads sections again at tap time.
			hotCount1 = sections.get(sectionIndex).getShouyeitembeans().size();
			hotItems1 = sections.get(sectionIndex).getShouyeitembeans();// 内容
			// A timer from an earlier render is interrupted before the new one starts, so one
			// thread per slot keeps ticking. SystemClock.sleep does not throw on interrupt, so the
			// old thread finishes its current sleep, may post one more tick, and then leaves at
			// the loop check.
			if (carouselTimer1 != null) {
				try {
					running1 = false;
					carouselTimer1.interrupt();
				} catch (Exception e) {
				}
			}
			// The thread only posts message 1001; the text change happens in messageHandler, on
			// the handler's looper thread rather than on this one.
			carouselTimer1 = new Thread() {
				@Override
				public void run() {
					while (!this.isInterrupted()) {
						try {
							SystemClock.sleep(carouselInterval);

							messageHandler.sendEmptyMessage(1001);
						} catch (Exception e) {
							break;
						}
					}
				}
			};
			running1 = true;
			carouselTimer1.start();
			// Opens the headline currently shown by taking the same hotIndex1 modulo list size
			// that the handler used, so index 10 with 3 items opens item 1.
			hotTextView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openUrl(sections.get(sectionIndex)
							.getShouyeitembeans()
							.get(hotIndex1
									% sections.get(sectionIndex)
											.getShouyeitembeans().size()).getURL());

				}
			});

		} else if (index == 2) {
			// Slot 2 repeats the slot 1 steps with its own fields and tick message 1002.
			hotTextView2 = new AutoTextView(context);
			if (!TextUtils.isEmpty(sections.get(sectionIndex).getShouyeitembeans()
					.get(0).getTITLE())) {

				hotTextView2.setText(sections.get(sectionIndex).getShouyeitembeans()
						.get(0).getTITLE());

			} else {
				return;
			}

			LinearLayout.LayoutParams hotViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			hotViewParams.setMargins(marginHorizontal, 0, 0, 0);
			hotTextView2.setLayoutParams(hotViewParams);

			rowTitle.addView(hotTextView2);

			hotCount2 = sections.get(sectionIndex).getShouyeitembeans().size();
			hotItems2 = sections.get(sectionIndex).getShouyeitembeans();// 内容
			if (carouselTimer2 != null) {
				try {
					running2 = false;
					carouselTimer2.interrupt();
				} catch (Exception e) {
				}
			}
			carouselTimer2 = new Thread() {
				@Override
				public void run() {
					while (!this.isInterrupted()) {
						try {
							SystemClock.sleep(carouselInterval);
							messageHandler.sendEmptyMessage(1002);
						} catch (Exception e) {
							break;
						}
					}
				}
			};
			running2 = true;
			carouselTimer2.start();
			hotTextView2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openUrl(sections.get(sectionIndex)
							.getShouyeitembeans()
							.get(hotIndex2
									% sections.get(sectionIndex)
											.getShouyeitembeans().size()).getURL());

				}
			});

		} else if (index == 3) {
			// Slot 3 repeats the same steps with tick message 1003; a fourth hot section in one
			// render gets no slot, because renderSections only calls this while a pending flag is
			// still true.
			hotTextView3 = new AutoTextView(context);
			if (!TextUtils.isEmpty(sections.get(sectionIndex).getShouyeitembeans()
					.get(0).getTITLE())) {

				hotTextView3.setText(sections.get(sectionIndex).getShouyeitembeans()
						.get(0).getTITLE());

			} else {
				return;
			}

			LinearLayout.LayoutParams hotViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			hotViewParams.setMargins(marginHorizontal, 0, 0, 0);
			hotTextView3.setLayoutParams(hotViewParams);

			rowTitle.addView(hotTextView3);

			hotCount3 = sections.get(sectionIndex).getShouyeitembeans().size();
			hotItems3 = sections.get(sectionIndex).getShouyeitembeans();// 内容
			if (carouselTimer3 != null) {
				try {
					running3 = false;
					carouselTimer3.interrupt();
				} catch (Exception e) {
				}
			}
			carouselTimer3 = new Thread() {
				@Override
				public void run() {
					while (!this.isInterrupted()) {
						try {
							SystemClock.sleep(carouselInterval);
							messageHandler.sendEmptyMessage(1003);
						} catch (Exception e) {
							break;
						}
					}
				}
			};
			running3 = true;
			carouselTimer3.start();
			hotTextView3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openUrl(sections.get(sectionIndex)
							.getShouyeitembeans()
							.get(hotIndex3
									% sections.get(sectionIndex)
											.getShouyeitembeans().size()).getURL());

				}
			});

		}

	}

	// Appends a centred, initially empty text view and keeps it in visitCountView; its text
	// arrives later through message 3, once loadVisitCount or a failed page fetch has set
	// visitCount.
	public void addVisitCountView(LinearLayout container, String count) {
		RelativeLayout showCountLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The top margin is doubled (50 pixels with the default 25) to set the count apart from
		// the last section.
		params.setMargins(0, marginVertical + marginVertical, 0, marginVertical);
		showCountLayout.setLayoutParams(params);
		visitCountView = new TextView(context);
		visitCountView.setTextColor(0xff000000);
		visitCountView.setTextSize(15.0f);
		RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		numParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		showCountLayout.addView(visitCountView, numParams);
		container.addView(showCountLayout);
	}

	// Appends a full-width light grey band 20 pixels tall, below a gap of marginVertical pixels.
	public void addSpacer(LinearLayout container, int sectionIndex) {
		RelativeLayout spaceLayout = new RelativeLayout(context);
		spaceLayout.setBackgroundColor(0xffeaeaea);
		LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 20);
		spaceParams.setMargins(0, marginVertical, 0, 0);
		spaceLayout.setLayoutParams(spaceParams);
		container.addView(spaceLayout);
	}

	// Appends a 3-pixel line drawn by a grey TextView at 30% opacity, inset by marginHorizontal on
	// both sides through the wrapper's padding.
	@SuppressLint("ResourceAsColor")
	public void addDivider(LinearLayout container, int sectionIndex) { // 添加分割线
		RelativeLayout topView = new RelativeLayout(context);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 3);
		topView.setPadding(marginHorizontal, 0, marginHorizontal, 0);
		params1.setMargins(0, marginVertical, 0, 0);
		TextView topViewTextView = new TextView(context);
		RelativeLayout.LayoutParams paramsTv1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 3);
		topViewTextView.setBackgroundColor(0xff888888);
		topViewTextView.setAlpha(0.3f);
		paramsTv1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		topView.addView(topViewTextView, paramsTv1);
		container.addView(topView, params1);

	}

	// Builds an image pager half as tall as the screen is wide (540 pixels on a 1080-wide screen),
	// with a one-line caption at bottom left and page dots at the right. AdPagerHelper receives
	// the pager, the dot layout and the image addresses, and its click and page callbacks read the
	// titles and urls lists built here in the same item order.
	public void addSlider(LinearLayout container, int sectionIndex) {
		RelativeLayout sliderLayout = new RelativeLayout(context);
		sliderLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, screenWidth * 1 / 2));
		container.addView(sliderLayout);

		ViewPager contentView = new ViewPager(context);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sliderLayout.addView(contentView);
		RelativeLayout controlLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 80);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		sliderLayout.addView(controlLayout, params);

		final TextView topic = new TextView(context);
		topic.setShadowLayer(1.0f, 3.0f, 3.0f, 0xff000000);
		topic.setTextColor(0xffffffff);
		topic.setMaxLines(1);
		topic.setPadding(20, 0, 0, 0);
		RelativeLayout.LayoutParams paramsTopic = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTopic.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		paramsTopic.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsTopic.setMargins(marginHorizontal, 0, 10, 0);
		controlLayout.addView(topic, paramsTopic);

		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		RelativeLayout rightLayout = new RelativeLayout(context);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		controlLayout.addView(rightLayout, params);

		final LinearLayout pointLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams paramsPoint = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsPoint.setMargins(marginHorizontal, 30, 30, 0);
		paramsPoint.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rightLayout.addView(pointLayout, paramsPoint);
		// imgUrls, titles and urls stay index-aligned with the section's items; appending "" turns
		// a null field into the text "null" instead of a null entry.
		final String[] imgUrls = new String[sections.get(sectionIndex)
				.getShouyeitembeans().size()];
		final List<String> titles = new ArrayList<String>();
		final List<String> urls = new ArrayList<String>();
		for (int i = 0; i < sections.get(sectionIndex).getShouyeitembeans()
				.size(); i++) {
			imgUrls[i] = sections.get(sectionIndex).getShouyeitembeans().get(i)
					.getIMG() + "";
			titles.add(sections.get(sectionIndex).getShouyeitembeans().get(i)
					.getTITLE() + "");
			urls.add(sections.get(sectionIndex).getShouyeitembeans().get(i)
					.getURL() + "");
		}

		// An empty item list returns here, after the empty slider frame was already added;
		// renderSections skips empty sliders before calling, and any exception from the helper is
		// caught below without undoing the views built so far.
		try {
			if(sections.get(sectionIndex).getShouyeitembeans().size()==0){
				return;
			}else{
				topic.setText(titles.get(0) + "");
				AdPagerHelper adHelper = new AdPagerHelper(context, contentView, pointLayout, 5, 0, imgUrls);
				adHelper.init();
				adHelper.setOnAdItemClickListener(new AdPagerHelper.AdItemClickListener() {
					@Override
					public void onAdItemClick(View view, int position) {
						openUrl(urls.get(position).toString());
					}
				});
				adHelper
				.setOnAdPageChangeListener(new AdPagerHelper.AdPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// Maps a pager position to a caption: with 3 images positions run 0 to 4,
						// and positions 0 and 1 show titles[0], 2 shows titles[1], and 3 and 4
						// show titles[2].
						int index = position;
						if (position == 0) {
							index = 1;
						} else if (position == imgUrls.length + 1) {
							index = imgUrls.length;
						}
						topic.setText(titles.get(index - 1) + "");
						// 第一个和最后一个图片是辅助图片, 并不显示在ui上
						// 真实的第一张图片是index 1, 最后一张图片是index imgUrls.length
					}

				});
			}
		}catch(Exception e){
		}

	}

	// Puts the section's titled items into pages of 8 icons, 4 columns by 2 rows, inside a
	// height-wrapping ViewPager, and adds focus dots below the pager only when there are more than
	// 8 items.
	public void addNavGrid(LinearLayout container, final int sectionIndex,
			int cellWidth) {

		final List<View> gridViewlist = new ArrayList<View>();
		// Shared with PointIndicatorListener, which stores the selected page index in it.
		final AtomicInteger what = new AtomicInteger(0);
		LinearLayout viewPagerlayout = new LinearLayout(context);

		viewPagerlayout.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams viewPagerlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewPagerlayout.setGravity(Gravity.CENTER);
		viewPagerlayout.setOrientation(LinearLayout.VERTICAL);
		viewPagerlayout.setLayoutParams(viewPagerlayoutParams);
		container.addView(viewPagerlayout);

		final LinearLayout pointLayout = new LinearLayout(context);
		pointLayout.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams pointlayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		pointlayoutParams.setMargins(marginHorizontal, marginHorizontal / 3, marginHorizontal,
				0);
		pointLayout.setOrientation(LinearLayout.HORIZONTAL);
		pointLayout.setLayoutParams(pointlayoutParams);

		final LinearLayout pagerLinearlayout = new LinearLayout(context);
		pagerLinearlayout.setBackgroundColor(0xffffffff);
		LinearLayout.LayoutParams pagerLinearlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pagerLinearlayoutParams.setMargins(0, 0, 0, 0);
		pagerLinearlayout.setOrientation(LinearLayout.VERTICAL);
		pagerLinearlayout.setLayoutParams(pagerLinearlayoutParams);

		final WrapContentHeightViewPager viewPager = new WrapContentHeightViewPager(
				getActivity());
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		pagerLinearlayout.addView(viewPager);

		List<shouyeitembean> gridItemList = new ArrayList<shouyeitembean>();// 获取图标item

		final List<Map<String, String>> getGridView = new ArrayList<Map<String, String>>();

		// Items with an empty title are dropped, and each remaining item becomes a map with
		// "image", "title" and "url" keys that GridItemAdapter and the click listener read.
		if (sections.get(sectionIndex) != null) {
			for (int i = 0; i < sections.get(sectionIndex).getShouyeitembeans()
					.size(); i++) {
				if (!TextUtils.isEmpty(sections.get(sectionIndex)
						.getShouyeitembeans().get(i).getTITLE())) {
					gridItemList.add((sections.get(sectionIndex)
							.getShouyeitembeans().get(i)));
				}
			}
			for (int i = 0; i < gridItemList.size(); i++) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("image", gridItemList.get(i).getIMG());
				map.put("title", gridItemList.get(i).getTITLE());
				map.put("url", gridItemList.get(i).getURL());
				getGridView.add(map);
			}
		}
		System.out.println("getGridView" + getGridView.size());

		// In the loop below, result is the end index of the page being built. With 20 items, 8 and
		// 16 are below 20 and give full pages 0-7 and 8-15; at 24 the excess is 4, so a last page
		// takes 16-19 and the loop stops. With exactly 16 items the last page is 8-15, and with no
		// items the first pass still adds one empty page.
		boolean boo = true;
		int result = 0;

		// 每页8个图标，分页生成GridView
		while (boo) {
			List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
			result += 8;
			System.out.println("result" + result);
			if (getGridView.size() != 0 && result < getGridView.size()) {
				System.out.println("result+kkkkkkkkkk" + result);
				MyGridView mGridView = new MyGridView(getActivity());
				mGridView.setPadding(25, 0, 25, 0);
				mGridView.setSelector(com.valmelia.xiushui.R.drawable.x1);
				mGridView.setNumColumns(4);
				for (int i = 0; i < 8; i++) {
					list1.add(getGridView.get(result - 8 + i));

				}
				mGridView.setAdapter(new GridItemAdapter(list1));
				gridViewlist.add(mGridView);
			} else if (result - getGridView.size() <= 8) {
				boo = false;
				for (int i = result - 8; i < getGridView.size(); i++) {
					list1.add(getGridView.get(i));
				}

				MyGridView mGridView = new MyGridView(getActivity());
				mGridView.setPadding(25, 0, 25, 0);
				mGridView.setSelector(com.valmelia.xiushui.R.drawable.x1);
				mGridView.setNumColumns(4);
				mGridView.setAdapter(new GridItemAdapter(list1));
				result = getGridView.size() - 1;
				gridViewlist.add(mGridView);

			} else {
				boo = false;
			}

		}
		ImageView[] imageViews = null;

		// Dots are made only with more than 8 titled items, one per page, and the first starts
		// focused; at 8 or fewer, imageViews stays null and no dot row is attached.
		if (getGridView == null || getGridView.size() <= 8) {

		} else {
			System.out.println("initCirclePoint()");

			imageViews = new ImageView[gridViewlist.size()];
			for (int i = 0; i < gridViewlist.size(); i++) {
				ImageView imageview = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						12, 12);
				layoutParams.setMargins(5, 0, 5, 0);
				imageview.setLayoutParams(layoutParams);
				imageViews[i] = imageview;

				if (i == 0) {
					imageViews[i]
							.setBackgroundResource(com.valmelia.xiushui.R.drawable.point_focused);
				} else {
					imageViews[i]
							.setBackgroundResource(com.valmelia.xiushui.R.drawable.point_unfocused);
				}

				pointLayout.addView(imageViews[i]);
			}

		}

		ViewListPagerAdapter vpAdapter = new ViewListPagerAdapter(gridViewlist);
		viewPager.setOffscreenPageLimit(gridViewlist.size() / 8);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(new PointIndicatorListener(
				imageViews, what));

		viewPager.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Each page grid reads the "url" entry of the tapped map, so a tap opens the item on that
		// page and no index into the full section list is needed.
		for (int i = 0; i < gridViewlist.size(); i++) {
			GridView grid = (GridView) gridViewlist.get(i);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map item = (Map) parent.getItemAtPosition(position);
					openUrl("" + ((String) item.get("url")).toString());

				}
			});
		}

		viewPagerlayout.addView(pagerLinearlayout);
		// The dot row is attached under the pager only in the same over-8 case that created the
		// dots.
		if (getGridView == null || getGridView.size() <= 8) {

		} else {
			viewPagerlayout.addView(pointLayout);
		}
	}

	// Lays out the section's items side by side in one row, each as a cell with an icon above a
	// single-line title; the icon gets cellWidth pixels of padding on its left and right, which
	// shrinks it inside the cell.
	public void addNavRow(LinearLayout container, int sectionIndex, int cellWidth) {
		LinearLayout rowLayout = new LinearLayout(context);
		rowLayout.setBackgroundColor(0xffffffff);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(marginHorizontal, marginVertical, marginHorizontal, 0);

		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setLayoutParams(params);

		// Reads every item of the section, so a navIcon section routed here gets one cell per
		// item, up to the 5 that renderSections sends to this row.
		for (int m = 0; m < sections.get(sectionIndex).getShouyeitembeans().size(); m++) {
			final LinearLayout cell = new LinearLayout(context);

			// Only cells with a non-empty URL get a tag and a click listener, and others show but
			// ignore taps; the URL kept in the tag is read back when the cell is clicked.
			if (!TextUtils.isEmpty(sections.get(sectionIndex).getShouyeitembeans()
					.get(m).getURL())) {

				cell.setTag(sections.get(sectionIndex).getShouyeitembeans().get(m)
						.getURL() + "");

				cell.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openUrl(cell.getTag() + "");
					}
				});
			}
			cell.setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 shares the row equally, so a row 1030 pixels wide gives each
			// of 4 cells about 257 pixels.
			cell.setLayoutParams(new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.0f));
			cell.setGravity(Gravity.CENTER);
			ImageView image = new ImageView(context);
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			image.setAdjustViewBounds(true);
			image.setLayoutParams(imgParams);
			image.setPadding(cellWidth, 10, cellWidth, 10);
			loadImage(sections.get(sectionIndex).getShouyeitembeans().get(m)
					.getIMG(), image);
			cell.addView(image);
			TextView text = new TextView(context);
			text.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			text.setText(sections.get(sectionIndex).getShouyeitembeans().get(m)
					.getTITLE());
			text.setTextSize(15.0f);
			text.setTextColor(0xff000000);
			text.setSingleLine();
			cell.addView(text);

			rowLayout.addView(cell);
		}

		container.addView(rowLayout);
	}

	// Shows the section's items through ImageGridAdapter in the given number of columns; a tapped
	// position is used as an index into the same item list that was handed to the adapter.
	public void addGridSection(LinearLayout container, final int sectionIndex,
			int numnumColumns) {
		GridView grid = new MyGridView(context);
		grid.setNumColumns(numnumColumns);
		grid.setId(sectionIndex);
		grid.setSelector(com.valmelia.libs.R.color.transparent);
		grid.setFocusable(false);
		grid.setFocusableInTouchMode(false);
		ImageGridAdapter adapter = new ImageGridAdapter(context,
				sections.get(sectionIndex).getShouyeitembeans());
		grid.setAdapter(adapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(marginHorizontal, marginVertical, marginHorizontal, 0);
		grid.setLayoutParams(params);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openUrl(""
						+ sections.get(sectionIndex).getShouyeitembeans()
								.get(position).getURL());
			}
		});
		container.addView(grid);

	}

	// Keeps only items with a non-empty title and shows them through TitledGridAdapter; the click
	// listener indexes adlists, the filtered list, so with items A, untitled B and C, a tap on
	// position 1 opens C.
	public void addAdGrid(LinearLayout container, final int sectionIndex,
			int numnumColumns) {

		final List<shouyeitembean> adlists = new ArrayList<shouyeitembean>();
		if (sections.get(sectionIndex).getShouyeitembeans() != null
				&& sections.get(sectionIndex).getShouyeitembeans().size() > 0) {
			for (int i = 0; i < sections.get(sectionIndex).getShouyeitembeans()
					.size(); i++) {
				if (!TextUtils.isEmpty(sections.get(sectionIndex)
						.getShouyeitembeans().get(i).getTITLE())) {
					adlists.add(sections.get(sectionIndex).getShouyeitembeans()
							.get(i));
				}
			}
		}

		GridView grid = new MyGridView(context);
		grid.setNumColumns(numnumColumns);
		grid.setId(sectionIndex);
		grid.setSelector(com.valmelia.libs.R.color.transparent);
		grid.setFocusable(false);
		grid.setFocusableInTouchMode(false);
		TitledGridAdapter adapter = new TitledGridAdapter(context, adlists);// 带标题的条目
		grid.setAdapter(adapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		grid.setLayoutParams(params);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
					long arg3) {
				openUrl(adlists.get(arg2).getURL() + "");
			}
		});
		container.addView(grid);

	}

	// Shows the section's items as a list through NewsListAdapter2, which also receives the screen
	// width; rows are split by a 1-pixel divider and no click listener is set here.
	public void addArticleList(LinearLayout container, int sectionIndex) {
		MyListView listView = new MyListView(context);
		listView.setId(sectionIndex);
		listView.setDivider(context.getResources().getDrawable(
				com.valmelia.xiushui.R.color.qianhui));
		listView.setDividerHeight(1);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		listView.setBackgroundColor(Color.WHITE);
		NewsListAdapter2 adapter = new NewsListAdapter2(sections.get(sectionIndex)
				.getShouyeitembeans(), context, screenWidth);
		listView.setAdapter(adapter);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 0, 0);
		listView.setLayoutParams(param);
		container.addView(listView);
	}

	// Shows only the first item's image at full width with adjustViewBounds and opens that item's
	// URL on tap; an empty or null item list throws here and reaches the catch in renderSections.
	public void addOneColumnAd(LinearLayout containerLayout, final int sectionIndex) {
		ImageView adImage = new ImageView(context);

		adImage.setId(sectionIndex);
		adImage.setAdjustViewBounds(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(marginHorizontal, marginVertical, marginHorizontal, 0);
		adImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openUrl(""
						+ sections.get(sectionIndex).getShouyeitembeans()
								.get(0).getURL());

			}
		});
		loadImage(sections.get(sectionIndex).getShouyeitembeans().get(0).getIMG(),
				adImage);

		adImage.setLayoutParams(params);
		containerLayout.addView(adImage);
	}

	// Added only when the section list is empty: a black layout set to fill the container.
	public void addEmptyPlaceholder(LinearLayout container) {
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundResource(com.valmelia.schools.R.color.black);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(params);
		container.addView(layout);
	}

	// Walks sections in order and appends views for each known controlId; a section with an empty
	// or unknown controlId adds nothing. An exception in one section clears the cached JSON and,
	// if retryAllowed is set, refetches, and the loop then goes on to the next section.
	private void renderSections(LinearLayout channellLayout) {
		if (sections.size() == 0 || sections == null) {
			addEmptyPlaceholder(channellLayout);
		} else {
			for (int index = 0; index < sections.size(); index++) {
				if (!TextUtils.isEmpty(sections.get(index).getControlId())) {
					try {
						if (sections.get(index).getControlId().equals("slider")) {// 轮播
							if (sections.get(index).getShouyeitembeans() == null
									|| sections.get(index).getShouyeitembeans()
											.size() < 1)
								continue;
							addSlider(channellLayout, index);
						} else if (sections.get(index).getControlId().equals("hot")) {//热点

							if ((sections.get(index).getShouyeitembeans() == null || sections
									.get(index).getShouyeitembeans().size() < 1))
								continue;

							// Hot sections take slots 1, 2 and 3 in the order they appear; the
							// flags stay false until parseSections resets them, so any further hot
							// section in the same render is skipped.
							if (firstHotPending) {
								addHotSection(channellLayout, index, 1);
								firstHotPending = false;

							} else if (secondHotPending) {
								addHotSection(channellLayout, index, 2);
								secondHotPending = false;

							} else if (thirdHotPending) {
								addHotSection(channellLayout, index, 3);
								thirdHotPending = false;
							}
						} else if (sections.get(index).getControlId()
								.equals("navIcon")) {//分类图标，5个或以下单行显示，否则分页显示，每页8个
							// Up to 5 nav icons go in one fixed row. More than 5 use the paged
							// grid. A null item list fails here and is handled by the catch below.
							if (sections.get(index).getShouyeitembeans().size() <= 5) {
								addNavRow(channellLayout, index, cellHeight);
							} else {
								addNavGrid(channellLayout, index, cellHeight);
							}
						} else if (sections.get(index).getControlId()
								.equals("space")) {//灰色间隔
							addSpacer(channellLayout, index);
						} else if (sections.get(index).getControlId()
								.equals("line")) {//分隔横线
							addDivider(channellLayout, index);
						} else if (sections.get(index).getControlId()
								.equals("title")) {//左对齐标题
							// A title section shows only its first item's title; an empty or null
							// list throws at get(0) and goes to the catch below.
							addTitleSection(channellLayout, sections.get(index)
									.getShouyeitembeans().get(0).getTITLE());
						} else if (sections.get(index).getControlId()
								.equals("articleList")) {//文章列表
							if ((sections.get(index).getShouyeitembeans() == null || sections
									.get(index).getShouyeitembeans().size() < 1))
								continue;
							addArticleList(channellLayout, index);
						} else if (sections.get(index).getControlId()
								.equals("threeColumnAd")) {//三列广告
							// The first item chooses the style for the whole grid: an empty first
							// title gives the image grid with all items, otherwise the titled
							// grid, which leaves out untitled items.
							if (sections.get(index).getShouyeitembeans() == null
									|| sections.get(index).getShouyeitembeans()
											.size() <= 0)
								continue;
							if (TextUtils.isEmpty(sections.get(index)
									.getShouyeitembeans().get(0).getTITLE())) {
								addGridSection(channellLayout, index, 3);
							} else {
								addAdGrid(channellLayout, index, 3);
							}
						} else if (sections.get(index).getControlId()
								.equals("oneColumnAd")) {//一列广告
							addOneColumnAd(channellLayout, index);
						} else if (sections.get(index).getControlId()
								.equals("twoColumnAd")) {//两列广告
							// As with the title and one-column sections, a null or empty item list
							// throws at get(0) and is handled by the catch below.
							if (TextUtils.isEmpty(sections.get(index)
									.getShouyeitembeans().get(0).getTITLE())) {
								addGridSection(channellLayout, index, 2);
							} else {
								addAdGrid(channellLayout, index, 2);
							}

						}
					} catch (Exception e) {
						// 渲染出错时清除缓存并重新加载一次
						SharedPreferences prefs = context.getSharedPreferences("user",
								Context.MODE_PRIVATE);
						// Storing "" means the next loadData renders nothing from cache, and the
						// following fetch always differs from the cache, so its response is stored
						// and rendered.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(cacheKey, "");
						editor.commit();
						// The flag is cleared after the reload is started, so several failing
						// sections in one render trigger just one refetch.
						if (retryAllowed) {
							loadFindData();
							retryAllowed = false;
						}
					}
				}

			}

			// The value "0" means show; the row goes after all sections so the count sits at the
			// bottom of the page.
			if (!TextUtils.isEmpty(showVisitCount)) {
				if (showVisitCount.equals("0"))
					addVisitCountView(channellLayout, showVisitCount);

			}

		}
	}

	/** 加载发现页数据 **/
	public void loadFindData() {
		Logger2.log("发现数据接口：" + serverUrl + interfacePath);
		HttpUtils httpUtils = new HttpUtils();
		// A POST with no parameters; both the failure and success callbacks stop the
		// pull-to-refresh spinner and hide the loading view.
		httpUtils.send(HttpRequest.HttpMethod.POST, serverUrl + interfacePath,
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
						Logger2.log("发现数据获取失败");
						refreshLayout.setRefreshing(false);
						// After a failure the page keeps whatever was rendered from cache, and the
						// last stored count is shown through message 3 if a count view exists.
						SharedPreferences share = context.getSharedPreferences(
								"user", Context.MODE_PRIVATE);
						visitCount = share.getString("pv", "");
						messageHandler.sendEmptyMessage(3);
						loadingView.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						refreshLayout.setRefreshing(false);
						Logger2.log("发现数据获取成功");
						loadingView.setVisibility(View.GONE);
						SharedPreferences prefs = context.getSharedPreferences(
								"user", Context.MODE_PRIVATE);

						String jsonCache = prefs.getString(cacheKey, "");
						// An empty response changes nothing, so the cached page stays on screen.
						if (!TextUtils.isEmpty(responseInfo.result)) {
							if (cacheKey.equals("shouye")) {
								loadVisitCount();

							}

							// Text identical to the cache is skipped so views are not rebuilt and
							// hot timers not restarted; new text is stored before parsing, so the
							// next launch renders it from cache.
							if (jsonCache.equals(responseInfo.result)) {
								Logger2.log("发现数据一样");
							} else {
								Logger2.log("发现数据不一样");
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString(cacheKey, responseInfo.result);
								editor.commit();
								// Old views must go before parsing because every add method
								// appends to channelListLayout; without this the new page would
								// appear under the old one.
								channelListLayout.removeAllViews();
								parseSections(responseInfo.result);
							}
						}
					}
				});
	}

	// Fetches the visit count by POST from a fixed path under serverUrl. Success always stores the
	// returned data under "pv", and only when the page asks for a count (showVisitCount "0") and
	// the return code is "0" does it set visitCount and post message 3; failure only reloads
	// visitCount from "pv" and posts nothing.
	public void loadVisitCount() {
		HttpUtils http = new HttpUtils();
		Logger2.log("访问量接口地址：" + serverUrl + "/Interface/Recodrd/visitCount");
		http.send(HttpRequest.HttpMethod.POST, serverUrl
				+ "/Interface/Recodrd/visitCount",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						SharedPreferences share = context.getSharedPreferences(
								"user", Context.MODE_PRIVATE);
						visitCount = share.getString("pv", "");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						System.out.println(current + "/" + total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Pvbean pv = JsonDataParser.parsePvBean(responseInfo.result);
						SharedPreferences prefs = context.getSharedPreferences(
								"user", Context.MODE_PRIVATE);
						String result = pv.getData();
						SharedPreferences.Editor sharedata = prefs.edit();
						sharedata.putString("pv", result);
						sharedata.commit();

						if (!TextUtils.isEmpty(showVisitCount)
								&& showVisitCount.equals("0")) {
							if (pv.getReturnCode().equals("0")) {
								visitCount = pv.getData();// 有显示
								messageHandler.sendEmptyMessage(3);
							}
						}
					}
				});

	}

	/** 处理界面渲染及轮播消息 */
	private Handler messageHandler = new Handler() {
		// The no-argument Handler constructor binds it to the looper of the thread that built the
		// fragment, and all page rendering and headline rotation run through here.
		@Override
		public void handleMessage(final Message msg) {
			// Message 1 renders the parsed sections, and 3 writes the visit count into its view
			// once both exist. 1001, 1002 and 1003 rotate hot slots 1, 2 and 3.
			if (msg.what == 1) {// 界面渲染
				renderSections(channelListLayout);
				loadingView.setVisibility(View.GONE);
			} else if (msg.what == 3) {
				// Both checks are needed because the count may arrive before the row exists, for
				// example from a failed fetch before any render with a count row; then nothing is
				// written.
				if (!TextUtils.isEmpty(visitCount) && visitCountView != null) {
					visitCountView.setText("总访问量：" + visitCount);
				}
			}

			else if (msg.what == 1001) {
				// Only slot 1 treats an empty item list as not loaded yet: it shows a toast and
				// refetches instead of rotating.
				hotTextView1.resetAnimations();
				hotIndex1++;
				if (hotItems1 == null || hotItems1.size() < 1) {
					Toast.makeText(getActivity(), "加载中请稍后...", Toast.LENGTH_SHORT)
							.show();
					if (!TextUtils.isEmpty(serverUrl)) {
						loadFindData();
					} else {
						refreshLayout.setRefreshing(false);
					}
					return;
				}

				// hotIndex1 11 with hotCount1 4 shows item 3, and the next tick, 12, wraps to item
				// 0.
				if (hotCount1 > 0) {
					hotTextView1.setText(hotItems1.get(
							hotIndex1 % hotCount1).getTITLE());
				}
			} else if (msg.what == 1002) {
				hotTextView2.resetAnimations();
				hotIndex2++;
				if (hotItems2 != null && hotCount2 > 0) {
					hotTextView2.setText(hotItems2.get(
							hotIndex2 % hotCount2).getTITLE());
				}
			} else if (msg.what == 1003) {
				hotTextView3.resetAnimations();
				hotIndex3++;
				if (hotItems3 != null && hotCount3 > 0) {
					hotTextView3.setText(hotItems3.get(
							hotIndex3 % hotCount3).getTITLE());
				}
			} else {
				// Every other message code clears all section views.
				channelListLayout.removeAllViews();
			}

		}
	};

	// Resets the three hot slot flags, replaces sections with the parsed list and reads the
	// visit-count switch, then posts message 1 so renderSections runs on the handler's thread. If
	// the list parse throws JSONException, sections stays the empty list set just before it, the
	// loading view is hidden and nothing is rendered.
	public void parseSections(String jsonString) {
		firstHotPending = true;
		secondHotPending = true;
		thirdHotPending = true;
		sections = new ArrayList<shouyebean>();
		boolean result = true;
		try {
			sections = JsonDataParser.parseShouyeList(jsonString);// 将json数据解析成ArrayList

			showVisitCount = JsonDataParser.parseViews(jsonString);// 访问量
		} catch (JSONException e) {
			loadingView.setVisibility(View.GONE);
			result = false;
		}

		if (result) {
			messageHandler.sendEmptyMessage(1);
		}
	}

	// Joins serverUrl with the item's image path through UrlUtils and passes the address to the
	// shared BitmapUtils, which loads it into the view.
	public void loadImage(String src, ImageView imageView) {
		String url = UrlUtils.joinUrl(serverUrl, src);
		imageLoader.display(imageView, url);

	}

	// Every tap on this page ends here, passing the label "发现" and a null third argument to
	// PlayerLauncher.
	public void openUrl(String url) {
		PlayerLauncher.openWithLabel(getActivity(), url, null, "发现");
	}

	/** viewpager混合图文条目 **/

	@SuppressLint("ViewHolder")
	class GridItemAdapter extends BaseAdapter {
		/**
		 * The maps for a single page, at most 8, built in addNavGrid.
		 */
		List<Map<String, String>> gridlist;

		private GridItemAdapter(List<Map<String, String>> list) {
			this.gridlist = list;
		}

		@Override
		public int getCount() {
			return gridlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the map itself, which the click listener in addNavGrid casts back to read
			// its "url".
			return gridlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new item view on every call, with no reuse of convertView. Each map must
		 * contain a non-null "title"; a null "image" loads no picture.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(
					com.valmelia.xiushui.R.layout.grid_view_item, null);
			ImageView imageview = (ImageView) view
					.findViewById(com.valmelia.xiushui.R.id.getViewLinear);
			TextView textView = (TextView) view.findViewById(com.valmelia.xiushui.R.id.gridview_text1);
			textView.setText(gridlist.get(position).get("title").toString());
			loadImage(gridlist.get(position).get("image"), imageview);

			return view;
		}
	}

	/**
	 * 导航页图标
	 */
	final class ViewListPagerAdapter extends PagerAdapter {
		/**
		 * The page views are built once in addNavGrid and kept here; destroyItem only detaches a
		 * view, so instantiateItem can attach the same object again later.
		 */
		private List<View> pageViews = null;

		public ViewListPagerAdapter(List<View> pageViews) {
			super();
			this.pageViews = pageViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return arg0 == (arg1);
		}

	}

	/**
	 * 导航页图标索引
	 */
	final class PointIndicatorListener implements ViewPager.OnPageChangeListener {
		/**
		 * One dot per page, in page order.
		 */
		private ImageView[] dots;
		private AtomicInteger currentPage;

		public PointIndicatorListener(ImageView[] dots, AtomicInteger what) {
			currentPage = what;
			this.dots = dots;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Stores the selected page in the shared counter, then marks that dot focused and every
		 * other dot unfocused; with 3 dots and page 2 selected, dots 0 and 1 become unfocused.
		 */
		@Override
		public void onPageSelected(int arg0) {
			currentPage.getAndSet(arg0);
			for (int i = 0; i < dots.length; i++) {
				dots[arg0].setBackgroundResource(com.valmelia.xiushui.R.drawable.point_focused);
				if (arg0 != i) {
					dots[i].setBackgroundResource(com.valmelia.xiushui.R.drawable.point_unfocused);
				}
			}
		}
	}

	/** 生命周期管理 **/
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Interrupting lets each timer exit after its current sleep; removing the queued messages
		// afterwards keeps ticks and render requests already posted from reaching views after
		// destroy.
		if (carouselTimer1 != null) {
			carouselTimer1.interrupt();
		}
		if (carouselTimer2 != null) {
			carouselTimer2.interrupt();
		}
		if (carouselTimer3 != null) {
			carouselTimer3.interrupt();
		}
		messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Records an analytics pair under the FAXIAN route key and fragmentTitle each time
		// visibility changes: "end" when the page is hidden and "start" when it is shown.
		if (!isVisibleToUser) {
			Log.i("OTH", "退出发现模块-" + fragmentTitle);
			PageEvent pe = AnalyticsEvents.createPageEvent(fragmentTitle, null,
					null, null);
			PageEvent pee = AnalyticsEvents.createPageEventWithInfo(
					fragmentTitle, null, null, null, null, null);
			AnalyticsEvents.trackPageEvent(getActivity(),
					"end", PageRoute.FAXIAN.getKey(),
					pe, pee);
		} else {
			Log.i("OTH", "进入发现模块-" + fragmentTitle);
			PageEvent pe = AnalyticsEvents.createPageEvent(fragmentTitle, null,
					null, null);
			PageEvent pee = AnalyticsEvents.createPageEventWithInfo(
					fragmentTitle, null, null, null, null, null);
			AnalyticsEvents.trackPageEvent(getActivity(),
					"start", PageRoute.FAXIAN.getKey(),
					pe, pee);
		}
	}
}
