/*
 * Shows a horizontal strip of followed companies in a list header above a news feed. The feed is
 * filled either by loadNewsList's paged GET or by requestNewsWithSign and postNewsRequest. Both
 * paths share newsList, pendingNews, pageNum, newsCount and cachedNewsData. loadingInProgress
 * blocks a second load until the running request's callback clears it. Page-one responses are
 * cached in the "news_data" preferences under "info_data" plus the channel id, and loadData shows
 * that cache before it asks the network. Row clicks open a web page or the music player. Share
 * actions go from a dialog through shareToPlatform into ShareSDK.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valmelia.activity.AttentionMoreActivity;
import com.valmelia.activity.MusicMediaPlayActivity;
import com.valmelia.activity.WebActivity;
import com.valmelia.adapter.AttentionAdapter;
import com.valmelia.bean.MusicInfo;
import com.valmelia.bean.listCompanyBean;
import com.valmelia.bean.shouyebean;
import com.valmelia.news.info.GetResultInfo;
import com.valmelia.news.info.NewsInfo;
import com.valmelia.news.mlistview.XListView_KSH_news;
import com.valmelia.newslist.view.NewListMainFragment;
import com.valmelia.newslist.view.ScrollTabHolderFragment_dk;
import com.valmelia.util.ShiningFontView;
import com.valmelia.view.ShareDialog;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import unnamed.AbsScrollListener;
import unnamed.AppConfig;
import unnamed.CustomerApi;
import unnamed.DeviceInfo;
import unnamed.EventTracker;
import unnamed.GsonUtils;
import unnamed.HomePageParser;
import unnamed.ItemChildClickListener;
import unnamed.JsBridge;
import unnamed.JsonResponseCallBack;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.NewsListAdapter3;
import unnamed.NewsListParser;
import unnamed.ParseUtils;
import unnamed.PlayerLauncher;
import unnamed.ToastUtil2;
import unnamed.UserPrefs;

/**
 * Fragment for the "attention" tab. A horizontal strip of followed companies sits in a list
 * header, and a news feed fills the list below it. The feed comes either from the app's own server
 * (a paged GET, 20 items per page) or from a signed POST to recommendUrl, chosen by the isNative,
 * isValmeliaNews and isAttention flags.
 */
public class AttentionFragment extends ScrollTabHolderFragment_dk implements XListView_KSH_news.OnLoadListener {

	/**
	 * Display width in pixels, read once in onCreate and passed to every news adapter and to the
	 * header renderer.
	 */
	private int screenWidth;

	private int newsOffset = 0;

	/**
	 * Size of newsList after the last merge; the scroll listener compares lastScrollPosition
	 * against it to decide when to fetch the next page.
	 */
	private int newsCount;
	/**
	 * Tab index from the arguments; index 0 gets the see-num banner and does not show the empty
	 * layout on a failed refresh.
	 */
	private int position;
	private int firstVisibleItem;
	/**
	 * Set by the scroll listener to first + visibleCount - 3, so the next page is requested a few
	 * rows before the real end of the list.
	 */
	private int lastScrollPosition;
	private java.lang.String channelId;
	private java.lang.String title = "";
	private java.lang.String imageUrls;
	private java.lang.String clientInfo;

	/**
	 * Suffix of the preference key for cached header data; for tabs other than 0 it also decides
	 * whether an empty result shows noNewsLayout.
	 */
	private java.lang.String TemplateKey;
	/**
	 * Base server address passed in by newInstance; when empty, every request and adapter falls
	 * back to UserPrefs.getIp.
	 */
	private java.lang.String urlIP = "";

	private LinearLayout seeNumLayout;
	private TextView seeNumText;
	private TranslateAnimation slideInAnimation;
	private TranslateAnimation slideOutAnimation;

	private HttpUtils httpUtils;
	/**
	 * newsList holds every item merged so far; pendingNews holds only the most recently parsed
	 * page until it is merged.
	 */
	private ArrayList<NewsInfo> newsList = null;
	private ArrayList<NewsInfo> pendingNews = null;
	private NewsListAdapter3 newsAdapter;
	private LinearLayout noNewsLayout;
	private ShiningFontView loadingView; // 进度条
	private XListView_KSH_news pullToRefreshListView;
	/**
	 * Next page number for the GET path; it is set back to 1 when page one is rebuilt and then
	 * raised by 1 after each non-empty page.
	 */
	private int pageNum = 1;

	private SharedPreferences newsPrefs;
	/**
	 * Raw JSON of the last cached header and first news page, loaded in initViews; the news copy
	 * is compared with new responses to skip redundant redraws.
	 */
	private java.lang.String cachedHomeData = "";
	private java.lang.String cachedNewsData = "";
	/**
	 * history_timestamp sent on the POST path; it takes the first request's timestamp and is
	 * replaced on pull-to-refresh by the time of the newest item.
	 */
	java.lang.String refreshTime;
	/**
	 * Guard shared by both request paths: set when a load starts, and cleared by each callback
	 * branch so that the next load can run.
	 */
	private boolean loadingInProgress = false;

	/**
	 * The three flags choose the feed source: the POST path runs only when all three are false;
	 * any true flag selects the paged GET.
	 */
	boolean isNative = true; // 本地数据：ture，网络数据：false
	boolean isValmeliaNews = false;
	boolean isAttention = false;

	/**
	 * Bound by ViewUtils.inject on the inflated header view in initViews, so it stays null until
	 * initViews has run.
	 */
	@ViewInject(R.id.rlv_attention)
	private RecyclerView attentionRecycler;
	private AttentionAdapter attentionAdapter;
	/**
	 * Starts with a single "add more" placeholder; the click handler treats the last index as that
	 * placeholder, so it must stay at the end.
	 */
	private List<listCompanyBean> companies = new ArrayList<>();

	/**
	 * Puts every argument into a Bundle under the keys that onCreate reads back; a renamed key
	 * here must also change there. tuijianurl is stored as "imageUrls".
	 */
	public static Fragment newInstance(int pos, java.lang.String ip, java.lang.String Id, java.lang.String tuijianurl, boolean isNative, boolean isValmeliaNews, boolean isAttention, java.lang.String name, java.lang.String cfg,
                                       java.lang.String TemplateKey) {
		AttentionFragment pageFragment = new AttentionFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", pos);
		bundle.putString("channelid", Id);
		bundle.putString("imageUrls", tuijianurl);
		bundle.putBoolean("is_native", isNative);
		bundle.putBoolean("is_attention", isAttention);
		bundle.putBoolean("is_valmelia_news", isValmeliaNews);
		bundle.putString("title", name);
		bundle.putString("clientInfo", cfg);
		bundle.putString("TemplateKey", TemplateKey);
		bundle.putString("urlIP", ip);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is only filled when the fragment is built through newInstance.
		position = getArguments().getInt("position");
		channelId = getArguments().getString("channelid");
		imageUrls = getArguments().getString("imageUrls");
		isNative = getArguments().getBoolean("is_native");
		isValmeliaNews = getArguments().getBoolean("is_valmelia_news");
		isAttention = getArguments().getBoolean("is_attention");
		title = getArguments().getString("title");
		clientInfo = getArguments().getString("clientInfo");
		TemplateKey = getArguments().getString("TemplateKey");
		urlIP = getArguments().getString("urlIP");
		httpUtils = new HttpUtils();
		newsList = new ArrayList<>();

		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Slides the view up from one own height below its place to its place (Y from 1.0 to 0.0)
		// in 500 ms; slideOutAnimation runs the reverse.
		slideInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
				0.0f);

		slideInAnimation.setDuration(500);
		slideOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
				1.0f);
		slideOutAnimation.setDuration(500);

		// The preference holds "key;secret;url". For example "k;s;u" sets domainKey to k,
		// domainSecret to s and recommendUrl to u. With fewer than three parts the field defaults
		// are kept.
		java.lang.String DomainConfig = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("Domain_Yidian", "");

		newsPrefs = getActivity().getSharedPreferences("news_data", Context.MODE_PRIVATE);
		if (!TextUtils.isEmpty(DomainConfig)) {
			try {
				java.lang.String[] configs = DomainConfig.split(";");
				if (configs.length >= 3) {
					domainKey = configs[0];
					domainSecret = configs[1];
					recommendUrl = configs[2];
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On legacy devices every touch also sends a zero-filled onScroll2 to the tab holder, so
		// it can react before any scroll event arrives.
		pullToRefreshListView.setOnScrollListener(new AttentionScrollListener());
		if (NewListMainFragment.isLegacyDevice) {
			pullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (tabHolder != null) {
						tabHolder.onScroll2(pullToRefreshListView, 0, 0, 0, position);
					}
					return false;
				}
			});
		}
	}

	/**
	 * 滑动监听器
	 */
	public class AttentionScrollListener extends AbsScrollListener {

		/**
		 * Edge rows and their positions from the previous scroll event; the next event compares
		 * against them to tell which row just left the screen.
		 */
		private View topView;
		private View bottomView;

		private int lastFirstVisible;
		private int lastLastVisible;
		// 滑动中
		private boolean isScrolling;

		AttentionScrollListener() {
		}

		@Override
		public void onScrollStarted() {
		}

		/**
		 * Only players that are not fullscreen are stopped, so a fullscreen video keeps playing
		 * while the list scrolls behind it.
		 */
		private void stopVideo(View view) {
			if (view != null) {
				IjkVideoView ijkVideoView = (IjkVideoView) view.findViewById(R.id.video_player_v);
				if (ijkVideoView != null && !ijkVideoView.isFullScreen()) {
					ijkVideoView.stopPlayback();
				}
			}
		}

		@Override
		public void onScrollStopped() {
			// The banner is requested only on tab 0, and only when seeNumMode is not "1"; its
			// initial empty value allows it.
			if (position == 0 && (seeNumMode == null || !seeNumMode.equals("1"))) {
				handler.sendEmptyMessage(SHOW_SEE_NUM);
			}
		}

		@Override
		public void onScroll(AbsListView view, int first, int visibleItem, int total) {
			super.onScroll(view, first, visibleItem, total);
			if (tabHolder != null) {
				tabHolder.onScroll2(view, first, visibleItem, total, position);
			}
			// For example, first = 15 and visibleItem = 8 give 20; with newsCount 20 the next idle
			// state triggers a page_down load.
			lastScrollPosition = first + visibleItem - 3;
			firstVisibleItem = first;
			// Only touch and fling scrolls stop videos, so scroll events fired during layout leave
			// playback alone.
			if (!isScrolling) {
				return;
			}
			// 滑出屏幕的视频停止播放
			if (lastFirstVisible < first) {
				stopVideo(topView);
			} else if (lastLastVisible > first + visibleItem - 1) {
				stopVideo(bottomView);
			}
			lastFirstVisible = first;
			lastLastVisible = first + visibleItem - 1;
			// Captured after the comparison so that the next event compares against this frame's
			// edge rows.
			topView = view.getChildAt(0);
			bottomView = view.getChildAt(visibleItem - 1);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			switch (scrollState) {
				case SCROLL_STATE_IDLE:
					isScrolling = false;
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					isScrolling = true;
					break;
				case SCROLL_STATE_FLING:
					isScrolling = true;
					break;
				default:
					break;
			}

			// 下拉加载
			if (lastScrollPosition >= newsCount && scrollState == SCROLL_STATE_IDLE) {
				if (!NetworkUtils.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
				}
				Logger2.debug("下拉");

				loadNewsList(channelId, "" + pageNum, "page_down");
				//每次刷新，都刷新一下
				refreshRecommend();
			}
			// Every scroll state change schedules finishLoading 2 s later, which closes the header
			// and footer spinners whatever the request did.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finishLoading();// 加载完成
				}
			}, 2000);
		}

	}

	@Override
	protected int reset() {
		return R.layout.fragment_list;
	}

	@Override
	public void initViews(View view) {
		super.initViews(view);
		noNewsLayout = view.findViewById(R.id.nonewstext);
		// Tapping the empty layout sets pageNum back to 1 and reloads page one along with the
		// company strip.
		noNewsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkConnected(getActivity())) {
					loadingView.setVisibility(View.VISIBLE);
					pageNum = 1;
					loadNewsList(channelId, "1", "refresh");
					refreshRecommend();
				} else {
					Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
		seeNumLayout = view.findViewById(R.id.layout_seenum);
		seeNumText = view.findViewById(R.id.text_seenum);
		loadingView = view.findViewById(R.id.def_loading);
		loadingView.setVisibility(View.VISIBLE);
		pullToRefreshListView = view.findViewById(R.id.listView);
		if (TextUtils.isEmpty(imageUrls)) {
			pullToRefreshListView.setNoHeand(getActivity());
		}

		// The company strip is added as a list header, and injection binds attentionRecycler
		// inside it.
		View view1 = View.inflate(getContext(), R.layout.fragment_attention, null);
		pullToRefreshListView.addHeaderView(view1);
		ViewUtils.inject(this, view1);


		if (companies != null && companies.size() == 0) {
			companies.add(new listCompanyBean("", "关注更多", "", "", "addNew"));
		}
		attentionAdapter = new AttentionAdapter(companies, getContext());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		attentionRecycler.setLayoutManager(layoutManager);
		attentionRecycler.setAdapter(attentionAdapter);
		attentionRecycler.addItemDecoration(new SpacingItemDecoration(1));
		attentionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

				List<listCompanyBean> data = attentionAdapter.getData();
				// Company rows open their home page URL; the last row opens AttentionMoreActivity
				// with request code 123, which onActivityResult handles.
				if (position != (data.size() - 1)) {
					PlayerLauncher.open(getContext(), data.get(position).getHomePageUrl(), (RelativeLayout) null, (WebView) null);
				} else {
					Intent intent = new Intent(getContext(), AttentionMoreActivity.class);
					startActivityForResult(intent, 123);
				}
			}
		});


		pullToRefreshListView.setPullLoadEnable(true);
		pullToRefreshListView.setXListViewListener(this);
		pullToRefreshListView.setHeaderDividersEnabled(false);
		pullToRefreshListView.setFooterDividersEnabled(false);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The first four list positions are not news rows; position 4 maps to newsList
				// index 0, and positions past the list end are ignored.
				if (position >= 4) {
					if ((position - 4) >= newsList.size()) {
						return;
					}
					java.lang.String type = newsList.get(position - 4).getVideoUrl();
					java.lang.String recordType = newsList.get(position - 4).getRecordType();
					java.lang.String recordVideoType = newsList.get(position - 4).getRdthem();
					// Record type "5" builds an audio playlist from the clicked item to the end,
					// skipping items with empty URLs. Clicking index 2 of five items whose index 3
					// has no URL gives the playlist [2, 4], starting at its first entry.
					if (recordType.equalsIgnoreCase("5")) {
						ArrayList<MusicInfo> musicInfos = new ArrayList<>();
						int start;
						if (position - 4 <= newsList.size()) {
							start = position - 4;
						} else {
							Toast.makeText(getActivity(), "提示：音频数据异常", Toast.LENGTH_SHORT).show();
							return;
						}
						for (int i = start; i < newsList.size(); i++) {
							MusicInfo music = new MusicInfo();
							music.setMusicID(newsList.get(i).getUuid());
							music.setMusicTitle(newsList.get(i).getTitle());
							music.setMusicImg(newsList.get(i).getImg());
							music.setMusicUrl(newsList.get(i).getVideoUrl());
							if (!TextUtils.isEmpty(newsList.get(i).getVideoUrl())) {
								musicInfos.add(music);
							}
						}

						if (musicInfos != null && musicInfos.size() > 0) {
							Intent voiceNetPlayerIntent = new Intent(getActivity(), MusicMediaPlayActivity.class);
							voiceNetPlayerIntent.putExtra("musicInfos", musicInfos);
							voiceNetPlayerIntent.putExtra("musicNum", 0);
							startActivity(voiceNetPlayerIntent);
						} else {
							Toast.makeText(getActivity(), "提示：没有播放源", Toast.LENGTH_SHORT).show();
						}
					} else {
						Logger2.debug("点击新闻跳转地址：" + newsList.get(position - 4).getRecordJumpUrl());
						java.lang.String newsAuthor = "";
						java.lang.String authorImg = "";
						// Author name and image are passed on only for the GET-backed feeds; on
						// the POST path they are sent empty.
						if (isNative || isValmeliaNews) {
							newsAuthor = newsList.get(position - 4).getAuthor();
							authorImg = newsList.get(position - 4).getAuthorImg();
						}

						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("type", "新闻");
						intent.putExtra("news_tag", title);
						intent.putExtra("author", newsAuthor);
						intent.putExtra("authorImg", authorImg);

						java.lang.String url = newsList.get(position - 4).getRecordJumpUrl();
						// Adds the onapp flag with the right separator: "a?x=1" becomes
						// "a?x=1&onapp=yes", and "a" becomes "a?onapp=yes".
						if (url.contains("?")) {
							url = url + "&onapp=yes";
						} else {
							url = url + "?onapp=yes";
						}
						try {
							// The try block catches the exception get(0) throws on an empty image
							// list; the item then opens without a share image.
							if (newsList.get(position - 4).getImages() != null && !TextUtils.isEmpty(newsList.get(position - 4).getImages().get(0))) {
								intent.putExtra("share_img", newsList.get(position - 4).getImages().get(0).toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Record type "2" also gets "#&gid=1&pid=1" appended after the onapp flag.
						intent.putExtra("url", newsList.get(position - 4).getRecordType().equals("2") ? (url + "#&gid=1&pid=1") : url);
						startActivity(intent);

						// Marks the row read in the adapter and redraws, so the read state shows
						// when the user returns.
						newsAdapter.markAsRead(position - 4);
						newsAdapter.notifyDataSetChanged();

						// Tracks the click as "news/<tab title>/<item title>" with the target URL,
						// only when AppConfig.checkAppKey() passes.
						if (AppConfig.checkAppKey()) {
							EventTracker.trackEvent("新闻" + "/" + title + "/" + newsList.get(position - 4).getTitle(), newsList.get(position - 4).getRecordJumpUrl());
						}
					}

				}
			}

		});
		//load cache data
		cachedHomeData = newsPrefs.getString("info_data" + TemplateKey, "");
		cachedNewsData = newsPrefs.getString("info_data" + channelId, "");
	}

	@Override
	protected void loadData() {
		loadingView.setVisibility(View.VISIBLE);
		if (!cachedHomeData.equals("")) {
			showCachedHome(cachedHomeData);
		}
		if (!cachedNewsData.equals("")) {
			handleNewsResponse(cachedNewsData);
		}
		// 首次可见方式加载新闻列表：页数索引
		Logger2.debug("新闻首次可见加载一次：页数索引：" + position);
		loadNewsList(channelId, "1", "refresh");
		//获取为你推荐的公司列表
		refreshRecommend();
	}

	// 页面滑动监听
	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

	}

	/**
	 * 加载完成
	 *
	 */
	private void finishLoading() {
		pullToRefreshListView.stopRefresh();
		pullToRefreshListView.stopLoadMore();
		pullToRefreshListView.setRefreshTime("刚刚");
	}

	@Override
	// 下拉刷新
	public void onRefresh() {
		Logger2.debug("刷新最新");
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (NetworkUtils.isNetworkConnected(getActivity())) {
					if (!isNative && !isValmeliaNews) {
						try {
							Logger2.debug("NewsInfos:" + newsList.size());
							if (newsList == null && newsList.size() == 0) {
							} else {
								refreshTime = "" + DeviceInfo.toTimestamp(newsList.get(0).getTime());
							}
						} catch (Exception e) {
						}
					}

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finishLoading();
							loadNewsList(channelId, "1", "refresh");
							//每次刷新，都刷新一下
							refreshRecommend();
						}
					}, 1000);

				} else {
					ToastUtil2.showToast(getActivity(), "网络无连接");
					finishLoading();// 加载完成
				}

			}
		}, 0);
	}

	@Override
	// 加载更多
	public void onLoadMore() {
		Logger2.debug("加载更多");
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				finishLoading();// 加载完成
			}
		}, 2000);

	}

	/**
	 * type2 is "refresh" or "page_down" and changes how failures and empty results are shown. A
	 * call made while another load runs returns at once and does nothing.
	 */
	public void loadNewsList(java.lang.String channelId, java.lang.String page, java.lang.String type2) {
		if (loadingInProgress) {
			return;
		}
		loadingInProgress = true;
		// On the POST path newsCount is sent as history_count, and the page string becomes req_num
		// inside postNewsRequest.
		if (!isNative && !isValmeliaNews && !isAttention) { // 网络数据接口
			java.lang.String network = NetworkUtils.getNetworkType(getActivity());
			java.lang.String version = DeviceInfo.getVersionName(getActivity());
			SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
			java.lang.String customerId = UserPrefs.getId(getActivity());

			requestNewsWithSign(title, customerId, domainKey, version, network, "" + newsCount, page);

		} else { // 本地数据接口
			java.lang.String url = "";

			// Base address order: the valmelia news domain when that flag is set, else urlIP, else
			// the saved IP. Page 2 yields base + listRecordPath +
			// "?mobileId=..&customerId=..&pageNum=2&getSize=20".
			java.lang.String userIp = isValmeliaNews ? UserPrefs.getValmeliaNewsDomain(getActivity())
					: TextUtils.isEmpty(urlIP) ? UserPrefs.getIp(getActivity()) : urlIP;
			userIp += AppConfig.listRecordPath;
			userIp = userIp + "?mobileId=" + UserPrefs.getDeviceId(getContext());

			userIp += "&customerId=" + UserPrefs.getId(getContext());
			userIp += "&pageNum=" + page;
			userIp += "&getSize=20";
			url = userIp;
			Logger2.debug("获取对应栏目的新闻信息：" + url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<java.lang.String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(HttpException failureInfo, java.lang.String errorMsg) {
					Logger2.debug("获取栏目对应的新闻信息失败：原因--》" + failureInfo + " , " + errorMsg);

					loadingView.setVisibility(View.GONE);

					// A failed page_down only frees the guard. A failed refresh clears the list on
					// tab 0 without the empty layout. Other tabs show the empty layout only when
					// no cached page exists.
					if (type2.equals("page_down")) {
						loadingInProgress = false;
					} else {
						if (position == 0) {
							pullToRefreshListView.setAdapter(null);
							pullToRefreshListView.setPullLoadEnable(false);
							noNewsLayout.setVisibility(View.GONE);
							loadingInProgress = false;
						} else {
							if (cachedNewsData.equals("")) {
								pullToRefreshListView.setAdapter(null);
								pullToRefreshListView.setPullLoadEnable(false);
								noNewsLayout.setVisibility(View.VISIBLE);
							}
							loadingInProgress = false;
						}
					}
				}

				@Override
				public void onSuccess(ResponseInfo<java.lang.String> response) {
					loadingView.setVisibility(View.GONE);

					java.lang.String result = response.result;

					Logger2.debug(position + "获取栏目对应的新闻信息成功：" + (result));
					// 如果请求结果和上一个结果一样就不刷新

					if (pageNum == 1 && page.equals("1") && result.equals(cachedNewsData)) {
						if (TextUtils.isEmpty(result)) {
							pullToRefreshListView.setAdapter(null);
							pullToRefreshListView.setPullLoadEnable(false);
							noNewsLayout.setVisibility(View.GONE);
							loadingInProgress = false;
						} else {
							pageNum += 1;
							loadingInProgress = false;
						}
					} else {
						// A new page one whose first item ID equals the cached first item's ID is
						// also treated as unchanged, even when later items differ.
						if (pageNum == 1 && page.equals("1")) {
							try {
								ArrayList<NewsInfo> parsed = NewsListParser.parseNews(result);
								ArrayList<NewsInfo> existing = NewsListParser.parseNews(cachedNewsData);
								if (parsed != null && parsed.size() > 0 && existing != null && existing.size() > 0 && parsed.get(0).getId().equals(existing.get(0).getId())) {
									Logger2.debug("首条新闻ID一样，不刷新列表");
									pageNum += 1;
									loadingInProgress = false;
									return;
								}
							} catch (JSONException e1) {
								Logger2.debug("解析错误3");
							}
						}
						try {
							pendingNews = NewsListParser.parseNews(result);
						} catch (JSONException e) {
							Logger2.debug("解析错误2");
							loadingInProgress = false;
						} finally {
							loadingInProgress = false;
							if (getActivity() != null) {
								// Each parsed page one is written to preferences and kept as
								// cachedNewsData for the next comparison and for loadData.
								if (page.equals("1") && pendingNews != null & newsList != null) {
									// save first page data
									SharedPreferences preferences = getActivity().getSharedPreferences("news_data", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("info_data" + AttentionFragment.this.channelId, result);
									editor.apply();
									cachedNewsData = result;
								}
								if (pendingNews == null && newsList.size() > 0) {
									noNewsLayout.setVisibility(View.GONE);
								} else if (pendingNews == null && newsList.size() == 0) {
									// An empty page_down on an empty list returns without changing
									// the view.
									if (type2.equals("page_down")) {
										return;
									}
									if (position == 0) {
										pullToRefreshListView.setAdapter(null);
										pullToRefreshListView.setPullLoadEnable(false);
										noNewsLayout.setVisibility(View.GONE);
									} else {
										pullToRefreshListView.setAdapter(null);
										pullToRefreshListView.setPullLoadEnable(false);
										if (TextUtils.isEmpty(TemplateKey)) {
											noNewsLayout.setVisibility(View.VISIBLE);
										} else {
											noNewsLayout.setVisibility(View.GONE);
										}
									}
								} else if (pendingNews != null && pendingNews.size() == 0 && newsList.size() == 0 && type2.equals("page_down")) {
									noNewsLayout.setVisibility(View.VISIBLE);
								} else if (pendingNews != null && pendingNews.size() == 0 && newsList.size() == 0 && type2.equals("refresh")) {
									noNewsLayout.setVisibility(View.VISIBLE);
								} else {
									// Page one replaces the whole list; later pages are appended
									// to newsList and passed to the existing adapter.
									if (page.equals("1")) {
										newsList.clear();
									}
									newsList.addAll(pendingNews);
									newsCount = newsList.size();
									// For example, 14 items in total disables pull-to-load; 20 or
									// more leaves it enabled.
									if (newsCount < 20) {
										pullToRefreshListView.setPullLoadEnable(false);
									}

									if (page.equals("1")) {
										java.lang.String url = TextUtils.isEmpty(urlIP) ? UserPrefs.getIp(getActivity()) : urlIP;
										noNewsLayout.setVisibility(View.GONE);
										if (newsList.size() == 0 && pendingNews.size() == 0) {
											noNewsLayout.setVisibility(View.VISIBLE);
										}
										// The adapter is built from pendingNews, this page's
										// items, and wrapped in a ScaleInAnimationAdapter tied to
										// the list view.
										newsAdapter = new NewsListAdapter3(getActivity(), pendingNews, url, isNative, screenWidth, title);
										setNewsItemListener(newsAdapter);
										ScaleInAnimationAdapter adapter = new ScaleInAnimationAdapter(newsAdapter, 0f);
										adapter.setAbsListView(pullToRefreshListView);
										pullToRefreshListView.setAdapter(adapter);
										// Set to 1 here and raised to 2 just below when the page
										// had items, so the next scroll requests page 2.
										pageNum = 1;
									} else {
										if (newsAdapter != null) {
											newsAdapter.addNewsList(pendingNews);
										}
									}
									if (pendingNews.size() != 0) {
										pageNum += 1;
									}
								}

								loadingInProgress = false;
							}
						}
					}
				}
			});

		}
	}

	/**
	 * Replays a cached response. GET feeds parse with NewsListParser; the POST feed uses
	 * parseGetResult, which fills pendingNews itself. Items are appended without clearing
	 * newsList, and fewer than 10 in total disables pull-to-load.
	 */
	public void handleNewsResponse(java.lang.String msg) {
		try {
			if (isValmeliaNews) {
				pendingNews = NewsListParser.parseNews(msg);
			} else if (isNative) {
				pendingNews = NewsListParser.parseNews(msg);
			} else if (isAttention) {
				pendingNews = NewsListParser.parseNews(msg);
			} else {
				parseGetResult(msg, "refresh");
			}

		} catch (JSONException e) {
			Logger2.debug("解析错误2");
		} finally {
			if (pendingNews == null && newsList.size() > 0) {
				Toast.makeText(getActivity(), "无更多信息", Toast.LENGTH_SHORT).show();
				noNewsLayout.setVisibility(View.GONE);
			} else if (pendingNews == null || (pendingNews.size() == 0 && newsList == null)) {
				pullToRefreshListView.setAdapter(null);
				pullToRefreshListView.setPullLoadEnable(false);
				noNewsLayout.setVisibility(View.VISIBLE);
			} else {
				noNewsLayout.setVisibility(View.GONE);

				newsList.addAll(pendingNews);
				newsCount = newsList.size();

				if (newsCount < 10) {
					pullToRefreshListView.setPullLoadEnable(false);
				}

				java.lang.String url = TextUtils.isEmpty(urlIP) ? UserPrefs.getIp(getActivity()) : urlIP;
				newsAdapter = new NewsListAdapter3(getActivity(), pendingNews, url, isNative, screenWidth, title);
				setNewsItemListener(newsAdapter);
				pullToRefreshListView.setAdapter(newsAdapter);
				loadingView.setVisibility(View.GONE);
			}

		}
	}

	// 界面轮播模块
	public void showCachedHome(java.lang.String msg) {
		ArrayList<shouyebean> pendingHome = new ArrayList<>();
		try {
			pendingHome = HomePageParser.parseHomePage(msg);
			if (pendingHome != null && pendingHome.size() > 0) {
				pullToRefreshListView.renderItems(getActivity(), pendingHome, screenWidth, title);
				loadingView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			Logger2.debug("首页数据解析异常");
			// clear cached home data
			SharedPreferences preferences = newsPrefs;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("info_data" + TemplateKey, "");
			editor.apply();
		}
	}

	/**
	 * The signature is digest(hash(domainSecret) + nonce + timestamp). A missing customer id is
	 * replaced by the hash of the device code, and refreshTime takes this timestamp when it has
	 * not been set yet.
	 */
	public void requestNewsWithSign(java.lang.String newsTag, java.lang.String customerId, java.lang.String appid, java.lang.String version, java.lang.String net, final java.lang.String history_count,
                                    final java.lang.String history_timestamp) {
		java.lang.String timestamp = DeviceInfo.toTimestamp(DeviceInfo.currentTime()) + "";
		java.lang.String nonce = DeviceInfo.createNonce();
		java.lang.String secret_a = DeviceInfo.hash(domainSecret);

		java.lang.String secret_c = secret_a + nonce + timestamp;
		java.lang.String secret = DeviceInfo.digest(secret_c);
		Logger2.debug("clientInfo" + clientInfo);
		if (TextUtils.isEmpty(refreshTime)) {
			refreshTime = timestamp;
		}
		if (TextUtils.isEmpty(customerId)) {
			customerId = DeviceInfo.hash(DeviceInfo.getDeviceCode(getActivity()));
		}
		java.lang.String act = "refresh";
		java.lang.String reachTop = "1";
		java.lang.String platform = "22";
		java.lang.String NetWork = "android";

		// Arguments land by position, not by parameter name: "refresh" gets "1", "channel" gets
		// the tab title, "count" gets "22", history_timestamp gets refreshTime, "platform" gets
		// "android", and req_num gets the page string.
		postNewsRequest(recommendUrl, appid, timestamp, nonce, secret, customerId, act, reachTop, newsTag, platform, history_count, refreshTime, version, net, NetWork, history_timestamp, clientInfo);
	}

	// 请求信息流接口
	public void postNewsRequest(java.lang.String url, java.lang.String appid, java.lang.String timestamp, java.lang.String nonce, java.lang.String secretkey, java.lang.String customerId, java.lang.String act, java.lang.String channelId, java.lang.String
			isLocationOn, java.lang.String channelIdINT, java.lang.String history_count,
                                java.lang.String history_timestamp, java.lang.String version, java.lang.String net, java.lang.String network, java.lang.String req_num, java.lang.String clientInfo) {

		Logger2.debug("url：" + url);
		Logger2.debug("appid：" + appid);
		Logger2.debug("timestamp：" + timestamp);
		Logger2.debug("nonce：" + nonce);
		Logger2.debug("secretkey：***");
		Logger2.debug("3rd_userid：" + customerId);
		Logger2.debug("action：" + act);
		Logger2.debug("refresh：" + channelId);
		Logger2.debug("channel：" + isLocationOn);
		Logger2.debug("count：" + channelIdINT);
		Logger2.debug("history_count：" + history_count);
		Logger2.debug("history_timestamp：" + history_timestamp);
		Logger2.debug("version：" + version);
		Logger2.debug("net：" + net);
		Logger2.debug("platform：" + network);
		Logger2.debug("clientInfo：" + clientInfo);

		// Every value, the signature included, is added as a query-string parameter even though
		// the request is a POST.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("appid", appid);
		params.addQueryStringParameter("timestamp", timestamp);
		params.addQueryStringParameter("nonce", nonce);
		params.addQueryStringParameter("secretkey", secretkey);
		params.addQueryStringParameter("3rd_userid", customerId);
		params.addQueryStringParameter("action", act);
		params.addQueryStringParameter("refresh", channelId);
		params.addQueryStringParameter("channel", isLocationOn);
		params.addQueryStringParameter("count", channelIdINT);
		params.addQueryStringParameter("history_count", history_count);
		params.addQueryStringParameter("history_timestamp", history_timestamp);
		params.addQueryStringParameter("version", version);
		params.addQueryStringParameter("net", net);
		params.addQueryStringParameter("platform", network);
		params.addQueryStringParameter("clientInfo", clientInfo);

		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<java.lang.String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<java.lang.String> response) {
				loadingView.setVisibility(View.GONE);
				// A repeat of the cached page one after pageNum has moved past 1 is dropped; only
				// the guard is cleared.
				if (pageNum != 1 && req_num.equals("1") && response.result.equals(cachedNewsData)) {
					loadingInProgress = false;
				} else {
					// act is always "refresh" here, so parseGetResult keeps every item of the
					// response.
					parseGetResult(response.result, act);
					// An unchanged page one on the first load only moves pageNum on when the list
					// already has items, or shows the empty layout when the parse gave nothing.
					if (pageNum == 1 && req_num.equals("1") && response.result.equals(cachedNewsData)) {
						if (pendingNews.size() == 0 || (pendingNews == null & newsList.size() == 0)) {
							pullToRefreshListView.setAdapter(null);
							pullToRefreshListView.setPullLoadEnable(false);
							noNewsLayout.setVisibility(View.VISIBLE);
						} else if (newsList.size() > 0) {
							pageNum += 1;
						}
						loadingInProgress = false;

					} else {

						if (getActivity() != null) {

							if (req_num.equals("1") && pendingNews != null & newsList != null) {
								// save first page data
								SharedPreferences preferences = getActivity().getSharedPreferences("news_data", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("info_data" + AttentionFragment.this.channelId, response.result);
								editor.commit();
								cachedNewsData = response.result;
							}

							if (pendingNews == null && newsList.size() > 0) {
								noNewsLayout.setVisibility(View.GONE);
							} else if (pendingNews == null && newsList.size() == 0) {
								Logger2.debug("没有数据");
								pullToRefreshListView.setAdapter(null);
								pullToRefreshListView.setPullLoadEnable(false);
								noNewsLayout.setVisibility(View.VISIBLE);
							} else {
								// Merges page one into the existing list: old items whose IDs
								// appear in the new page are dropped and the rest follow the new
								// ones. New [A,B] and old [B,C] give [A,B,C].
								if (req_num.equals("1")) {
									if (newsList.size() == 0 || pendingNews.size() == 0) {

									} else {
										// 去掉重复的新闻，旧新闻接在新新闻后面
										for (int i = 0; i < pendingNews.size(); i++) {
											for (int j = 0; j < newsList.size(); j++) {
												if (pendingNews.get(i).getId().equals(newsList.get(j).getId())) {
													newsList.remove(j);
												}
											}
										}
										for (int i = 0; i < newsList.size(); i++) {
											pendingNews.add(newsList.get(i));
										}
									}
									newsList.clear();
								}
								newsList.addAll(pendingNews);
								newsCount = newsList.size();

								if (newsCount < 10) {
									pullToRefreshListView.setPullLoadEnable(false);
								}
							}
							// A non-empty page one rebuilds the adapter and sets pageNum to 1; the
							// increment below then makes it 2.
							if (req_num.equals("1")) {
								if (pendingNews.size() == 0 || pendingNews == null) {

								} else {
									// 展示数据
									java.lang.String url = TextUtils.isEmpty(urlIP) ? UserPrefs.getIp(getActivity()) : urlIP;
									noNewsLayout.setVisibility(View.GONE);
									newsAdapter = new NewsListAdapter3(getActivity(), pendingNews, url, isNative, screenWidth, title);
									setNewsItemListener(newsAdapter);
									ScaleInAnimationAdapter adapter = new ScaleInAnimationAdapter(newsAdapter, 0f);
									adapter.setAbsListView(pullToRefreshListView);
									pullToRefreshListView.setAdapter(adapter);
									pageNum = 1;
								}
							} else {
								if (newsAdapter != null) {
									newsAdapter.addNewsList(pendingNews);
								}
							}
							pageNum += 1;

							loadingInProgress = false;
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, java.lang.String msg) {
				loadingView.setVisibility(View.GONE);

				// A failure keeps whatever is on screen when a cached page exists; otherwise it
				// clears the list and shows the empty layout.
				if (cachedNewsData.equals("")) {
					pullToRefreshListView.setAdapter(null);
					pullToRefreshListView.setPullLoadEnable(false);
					noNewsLayout.setVisibility(View.VISIBLE);
				}
				loadingInProgress = false;
			}
		});

	}

	/**
	 * @param textResult
	 * @param type       网络请求的类型，下拉：page_down，刷新：refresh
	 */
	public void parseGetResult(java.lang.String textResult, java.lang.String type) {
		GetResultInfo getResultInfo = GsonUtils.fromJson(textResult, GetResultInfo.class);

		List<GetResultInfo.ResultBean> result = getResultInfo.result;

		ArrayList<NewsInfo> newsList = new ArrayList<NewsInfo>();
		pendingNews = new ArrayList<NewsInfo>();
		if (getResultInfo.status != null && getResultInfo.status.equals("success")) {
			for (int i = 0; i < result.size(); i++) {
				// 下拉时跳过前两条
				if (!type.equals("refresh")) {
					if (i > 1) {
						NewsInfo newsInfo = new NewsInfo();
						newsInfo.setTitle(result.get(i).title);
						newsInfo.setId(result.get(i).docid);
						newsInfo.setTraffic("" + 0);
						newsInfo.setTime(result.get(i).date);
						newsInfo.setRecordJumpUrl(result.get(i).url);
						newsInfo.setAuthor(result.get(i).source);

						newsInfo.setVideoUrl("");
						newsInfo.setRdthem("");
						newsInfo.setRecordType("");
						ArrayList<java.lang.String> images1 = new ArrayList<java.lang.String>();
						if (result.get(i).imageUrls != null && result.get(i).imageUrls.size() > 0) {
							for (java.lang.String imageUrls : result.get(i).imageUrls) {
								images1.add(imageUrls);
							}
							newsInfo.setImages(images1);
						} else {
							if (!TextUtils.isEmpty(result.get(i).image)) {
								images1.add(result.get(i).image);
								newsInfo.setImages(images1);
							}
						}
						pendingNews.add(newsInfo);
					}
				} else {
					NewsInfo newsInfo = new NewsInfo();
					newsInfo.setTitle(result.get(i).title);
					newsInfo.setId(result.get(i).docid);
					newsInfo.setTraffic("" + 0);
					newsInfo.setTime(result.get(i).date);
					newsInfo.setRecordJumpUrl(result.get(i).url);
					newsInfo.setAuthor(result.get(i).source);

					newsInfo.setVideoUrl("");
					newsInfo.setRdthem("");
					newsInfo.setRecordType("");
					ArrayList<java.lang.String> images1 = new ArrayList<java.lang.String>();
					if (result.get(i).imageUrls != null && result.get(i).imageUrls.size() > 0) {
						for (java.lang.String imageUrls : result.get(i).imageUrls) {
							images1.add(imageUrls);
						}
						newsInfo.setImages(images1);
					} else {
						if (!TextUtils.isEmpty(result.get(i).image)) {
							images1.add(result.get(i).image);
							newsInfo.setImages(images1);
						}
					}
					pendingNews.add(newsInfo);
				}
			}
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			VideoViewManager.instance().releaseVideoPlayer();
			Log.e("Samplelistfragment", "" + isVisibleToUser);
		} else {
			if (!isFirstVisible) {
				refreshRecommend();
				loadNewsList(channelId, "1", "refresh");
			}
			isFirstVisible = false;
			Log.e("Samplelistfragment", "" + isVisibleToUser);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Another screen can set JsBridge.needRefresh; the company strip reloads once and the flag
		// is cleared.
		if (JsBridge.needRefresh) {
			refreshRecommend();
			JsBridge.needRefresh = false;
		}
		Log.e("Samplelistfragment", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("Samplelistfragment", "onPause");
	}

	private boolean isFirstVisible = true;
	private static final int SHOW_SEE_NUM = 1001;
	private static final int SEE_NUM_GONE = 1002;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SEE_NUM_GONE:
					break;
				case SHOW_SEE_NUM:
					if (position == 0) {
						if (newsList != null && newsList.size() != 0) {
							pullToRefreshListView.setIsShowSeeNum(false);
							if (!TextUtils.isEmpty(seeNumData)) {
								if (!countdownRunning) {
									countdownRunning = true;
									seeNumLayout.setVisibility(View.VISIBLE);
									seeNumLayout.startAnimation(slideInAnimation);
									// 开始计时
									Runnable task = new Runnable() {
										@Override
										public void run() {
											countdownTicks += 1;
											Logger2.debug("计时2：" + countdownTicks);
											if (countdownTicks >= 4) {
												countdownRunning = false;
												countdownTicks = 0;
												seeNumLayout.startAnimation(slideOutAnimation);
												seeNumLayout.setVisibility(View.GONE);

											} else {
												handler.postDelayed(this, 1000);
											}
										}
									};
									handler.postDelayed(task, 1000);
								} else {
									// A request during a running countdown sets the ticks back to
									// 0, so the banner stays another 4 s.
									countdownTicks =
											0;
								}
							}
						} else {
							pullToRefreshListView.setIsShowSeeNum(true);
						}
					}
					break;
			}

		}
	};

	private int countdownTicks = 0;
	private boolean countdownRunning = false;

	private java.lang.String seeNumData = "";
	private java.lang.String seeNumMode = "";

	/**
	 * Defaults used by the POST path when the saved domain preference has fewer than three parts.
	 */
	java.lang.String domainKey = "YOUR_APP_ID";
	java.lang.String domainSecret = "YOUR_APP_SECRET";
	java.lang.String recommendUrl = "http://o.go2yd.com/open-api/op383/recommend_channel";
	java.lang.String shareTitle = "";
	java.lang.String shareImage;

	// 分享图片
	public java.lang.String saveBitmapToFile(Bitmap bm) {
		File f = new File("/sdcard/GuiMi/image/");
		if (!f.exists()) {
			f.mkdirs();
		}
		File file = new File("/sdcard/GuiMi/image/", getResources().getText(com.valmelia.xiushui.R.string.pack).toString() + ".png");
		if (!file.exists()) {
			FileOutputStream out;
			try {
				out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "/sdcard/GuiMi/image/" + getResources().getText(com.valmelia.xiushui.R.string.pack).toString() + ".png";
	}

	public boolean wxShareStarted = false;
	public boolean qqShareStarted = false;
	public boolean shareCompleted = false;
	public boolean shareCancelled = false;

	// 是否安装了app
	public boolean isAppInstalled(java.lang.String packagename) {
		boolean flag = false;
		List<PackageInfo> pinfo = getActivity().getPackageManager().getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals(packagename)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * Maps the short names to ShareSDK platform names; only Sina checks that its client is
	 * installed. Arguments three and four are passed swapped, so inside shareContent sharelogo
	 * holds the page URL and shareUrlHttp holds the image URL.
	 */
	public void shareToPlatform(java.lang.String platformName, java.lang.String shareTitle, java.lang.String shareUrlHttp, java.lang.String shareLogo, java.lang.String shareUrlDefault, java.lang.String ShareUrl, java.lang.String shareContent) {
		if (platformName.equals("Sina")) {
			if (!isAppInstalled("com.sina.weibo")) {
				Toast.makeText(getActivity(), "您还未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
				return;
			}
			shareContent(SinaWeibo.NAME, shareTitle, shareUrlHttp, shareLogo, shareUrlDefault, ShareUrl, shareContent);
		} else if (platformName.equals("QQ")) {
			shareContent(QQ.NAME, shareTitle, shareUrlHttp, shareLogo, shareUrlDefault, ShareUrl, shareContent);
		} else if (platformName.equals("QZone")) {
			shareContent(QZone.NAME, shareTitle, shareUrlHttp, shareLogo, shareUrlDefault, ShareUrl, shareContent);
		} else if (platformName.equals("WX")) {
			wxShareStarted = true;
			shareContent(Wechat.NAME, shareTitle, shareUrlHttp, shareLogo, shareUrlDefault, ShareUrl, shareContent);
		} else if (platformName.equals("WXCircle")) {
			shareContent(WechatMoments.NAME, shareTitle, shareUrlHttp, shareLogo, shareUrlDefault, ShareUrl, shareContent);
		}
	}

	// 分享内容
	public void shareContent(java.lang.String platformName, java.lang.String shareTitle, java.lang.String sharelogo, java.lang.String shareUrlHttp, java.lang.String shareUrlDefault, java.lang.String ShareUrl, java.lang.String shareContent) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.valmelia.xiushui.R.drawable.mylogo);
		shareImage = saveBitmapToFile(bitmap);

		Platform.ShareParams sp = new Platform.ShareParams();
		if (platformName.equals(SinaWeibo.NAME)) {
			if (!TextUtils.isEmpty(shareTitle)) {
				// Weibo text is the title plus the page URL; with no title it is the content plus
				// ShareUrl. An image URL is used only when a title exists, otherwise the saved
				// logo file.
				sp.setText(shareTitle + " " + sharelogo);

				Logger2.info("微博分享标题：" + shareTitle + " " + sharelogo);
			} else {
				sp.setText(shareContent + " " + ShareUrl);

				Logger2.info("微博分享标题：" + shareContent + " " + ShareUrl);
			}
			if (!TextUtils.isEmpty(shareTitle)) {
				sp.setShareType(4);
				sp.setImageUrl(shareUrlHttp);

				Logger2.info("微博分享图标：" + shareUrlHttp);
			} else {
				sp.setImagePath(shareImage);
				Logger2.info("微博分享图标：" + shareImage);
			}
		} else if (platformName.equals(QQ.NAME) || platformName.equals(QZone.NAME)) {
			// QQ and QZone use the image URL whenever it is non-empty, and fall back to ShareUrl
			// as the link when sharelogo is empty.
			if (!TextUtils.isEmpty(shareContent)) {
				sp.setText(shareContent + " ");

				Logger2.info("QQ分享内容：" + shareContent + " ");
			} else {
				sp.setText(shareTitle + " ");

				Logger2.info("QQ分享内容：" + shareTitle + " ");
			}
			if (!TextUtils.isEmpty(shareTitle)) {
				sp.setTitle(shareTitle + " ");

				Logger2.info("QQ分享标题：" + shareTitle + " ");
			} else {
				sp.setTitle(shareContent + " ");
				Logger2.info("QQ分享标题：" + shareContent + " ");
			}
			if (!TextUtils.isEmpty(sharelogo)) {
				sp.setTitleUrl(sharelogo);
				Logger2.info("QQ分享URL：" + sharelogo);
			} else {
				sp.setTitleUrl(ShareUrl);
				Logger2.info("QQ分享URL：" + ShareUrl);
			}
			if (!TextUtils.isEmpty(shareUrlHttp)) {
				sp.setShareType(4);
				sp.setImageUrl(shareUrlHttp);
				Logger2.info("QQ分享图标：" + shareUrlHttp);
			} else {
				sp.setImagePath(shareImage);
				Logger2.info("QQ分享图标：" + shareImage);
			}
		} else {
			// WeChat always uses share type 4; the link and image URL are chosen only when a title
			// exists, otherwise ShareUrl and the saved logo file.
			sp.setShareType(4);

			if (!TextUtils.isEmpty(shareTitle)) {
				sp.setTitle(shareTitle + " ");
				Logger2.info("微信分享标题：" + shareTitle + " ");
			} else {
				sp.setTitle(shareContent + " ");
				Logger2.info("微信分享标题：" + shareContent + " ");
			}
			if (!TextUtils.isEmpty(shareContent)) {
				sp.setText(shareContent + " ");
				Logger2.info("微信分享内容：" + shareContent + " ");
			} else {
				sp.setText(shareTitle + " ");
				Logger2.info("微信分享内容：" + shareTitle + " ");
			}
			if (!TextUtils.isEmpty(shareTitle)) {
				sp.setUrl(sharelogo);
				Logger2.info("微信分享URL：" + sharelogo);
			} else {
				sp.setUrl(ShareUrl);
				Logger2.info("微信分享URL：" + ShareUrl);
			}
			if (!TextUtils.isEmpty(shareTitle)) {
				sp.setImageUrl(shareUrlHttp);
				Logger2.info("微信分享图标：" + shareUrlHttp);
			} else {
				sp.setImagePath(shareImage);
				Logger2.info("微信分享图标：" + shareImage);
			}
		}

		// 执行图文分享
		Platform weibo = ShareSDK.getPlatform(platformName);
		// Results are recorded only in the public flags; errors are just logged.
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Logger2.debug("onError");
				Logger2.debug("arg0:" + arg0);
				Logger2.debug("arg1:" + arg1);
				Logger2.debug("arg2:" + arg2);
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<java.lang.String, Object> arg2) {
				shareCompleted = true;
				Logger2.debug("onComplete");
				Logger2.debug("分享成功：返回回调1002");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Logger2.debug("onCancel");
				shareCancelled = true;
			}
		});
		weibo.share(sp);
	}

	/**
	 * The share button of a row opens a ShareDialog. Every option reads the item at that position
	 * from the adapter's own list and passes title, jump URL, image and content to
	 * shareToPlatform.
	 */
	private void setNewsItemListener(NewsListAdapter3 adapter) {
		if (adapter != null) {
			adapter.setItemClickListener(new ItemChildClickListener() {
				@Override
				public void onItemChildClick(final NewsListAdapter3 itemAdapter, View v, final int position) {
					Bundle bundle = new Bundle();
					ShareDialog shareDialog = ShareDialog.newInstance(getActivity(), bundle);
					shareDialog.setShareListener(new ShareDialog.ShareListener() {
								  @Override
								  public void onShareQQ() {
									  shareToPlatform("QQ", itemAdapter.getNewsList().get(position).getTitle(), itemAdapter.getNewsList().get(position).getRecordJumpUrl(), itemAdapter.getNewsList().get(position).getImg(), "", "", "" + itemAdapter.getNewsList().get(position).getContext());
								  }

								  @Override
								  public void onShareQZone() {
									  shareToPlatform("QZone", itemAdapter.getNewsList().get(position).getTitle(), itemAdapter.getNewsList().get(position).getRecordJumpUrl(), itemAdapter.getNewsList().get(position).getImg(), "", "", "" + itemAdapter.getNewsList().get(position).getContext());
								  }

								  @Override
								  public void onShareWechat() {
									  shareToPlatform("WX", itemAdapter.getNewsList().get(position).getTitle(), itemAdapter.getNewsList().get(position).getRecordJumpUrl(), itemAdapter.getNewsList().get(position).getImg(), "", "", "" + itemAdapter.getNewsList().get(position).getContext());
								  }

								  @Override
								  public void onShareWechatMoments() {
									  shareToPlatform("WXCircle", itemAdapter.getNewsList().get(position).getTitle(), itemAdapter.getNewsList().get(position).getRecordJumpUrl(), itemAdapter.getNewsList().get(position).getImg(), "", "", "" + itemAdapter.getNewsList().get(position).getContext());
								  }

								  @Override
								  public void onShareSina() {
									  shareToPlatform("Sina", itemAdapter.getNewsList().get(position).getTitle(), itemAdapter.getNewsList().get(position).getRecordJumpUrl(), itemAdapter.getNewsList().get(position).getImg(), "", "", "" + itemAdapter.getNewsList().get(position).getContext());
								  }
							  }
					);
					shareDialog.show(getChildFragmentManager(), "Share");
				}
			});
		}
	}

	/**
	 * Fetches the followed-company list; the reply goes to newsCallback, which replaces the
	 * strip's data.
	 */
	private void refreshRecommend() {
		//获取为你推荐的公司列表
		CustomerApi.getInstance().getCustomerInfo(UserPrefs.getIp(getContext()), UserPrefs.getDeviceId(getContext()), UserPrefs.getId(getContext()), newsCallback);
	}

	public JsonResponseCallBack<java.lang.String> newsCallback = new JsonResponseCallBack<java.lang.String>(getActivity(), false) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<java.lang.String> responseInfo) {
			super.onSuccess(responseInfo);
			CompanyListResult result = ParseUtils.parse(CompanyListResult.class, responseInfo.result);
			// Only status "200" with a non-null list updates the strip, and the "add more"
			// placeholder is appended so it stays the last item for the click handler.
			if (result != null && "200".equals(result.getStatus())) {
				List<listCompanyBean> companyList = result.getCompanyList();
				if (companyList != null) {
					companyList.add(companyList.size(), new listCompanyBean("", "关注更多", "", "", "addNew"));
					attentionAdapter.setNewData(companyList);
				}
			}

		}

		@Override
		public void onFailure(HttpException error, java.lang.String msg) {
			super.onFailure(error, msg);
		}
	};

	/**
	 * 我的关注列表
	 */
	class CompanyListResult {
		private java.lang.String status;
		private List<listCompanyBean> companyList;

		public java.lang.String getStatus() {
			return status;
		}

		public List<listCompanyBean> getCompanyList() {
			return companyList;
		}
	}

	/**
	 * Gives each strip item a fixed offset on its left, right and bottom sides, and the first item
	 * a top offset as well.
	 */
	class SpacingItemDecoration extends RecyclerView.ItemDecoration {

		private int spacing;

		public SpacingItemDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
			// Add top margin only for the first item to avoid double space between items
			if (parent.getChildPosition(view) == 0)
				outRect.top = spacing;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 123 comes from the strip's last item; a 321 result reloads page one and the
		// company strip.
		if (requestCode == 123 && resultCode == 321) {
			loadNewsList(channelId, "1", "refresh");
			refreshRecommend();
		}
	}
}
