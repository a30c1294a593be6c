/*
 * Shows a two-column grid of on-demand videos for one category or channel, fetched page by page
 * over HTTP POST and parsed with JsonDataParser. onCreate reads the source from the launching
 * intent, and initViews starts the first page through loadPage. Pull-down runs refreshData, which
 * replaces the list and stores the response in SharedPreferences. Pull-up runs loadMore, which
 * appends the next page using the refresh layout's index. All three loaders share the
 * loadingInProgress flag, so only one request runs at a time. Tapping a cell launches the player
 * with share data.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayout;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayoutDirection;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.MovieInfo;
import com.valmelia.bean.MovieItemInfo;
import com.valmelia.bean.channelList;
import com.valmelia.xiushui.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.ColorUtils;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.MovieGridAdapter;
import unnamed.NetworkUtils;
import unnamed.PageRoute;
import unnamed.PlayerLauncher;
import unnamed.UrlUtils;
import unnamed.UserPrefs;

/**
 * Handles the back tap through onClick and both swipe directions through onRefresh and onLoad.
 */
public class DianBoNewsActivity extends BaseActivity implements
		View.OnClickListener, SwipyRefreshLayout.OnRefreshListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianbonews);
		context = this;
		// The extra must hold at least three entries, in this order: source type, source id and
		// URL-encoded title.
		vodData=getIntent().getStringArrayExtra("vodData");
		sourceType = vodData[0];
		sourceId = vodData[1];
		encodedTitle = vodData[2];
		// Decodes the title for display; for example "My+Show" becomes "My Show". If the decode
		// throws, a fixed fallback title is used instead.
		try {
			title = URLDecoder.decode(vodData[2],"utf-8");
		} catch (UnsupportedEncodingException e) {
			title="视频点播";
		}
		
		progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
		backView = findViewById(R.id.back);
		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
		titleView.setText(title);
		// R.id.btn_default is also looked up as retryButton in initViews, so both fields refer to
		// the same view. bindListeners later replaces this listener with its own.
		defaultButton = (ImageView) findViewById(R.id.btn_default);
		defaultButton.setOnClickListener(this);
		// initViews ends by requesting the first page.
		initViews();
	}

	/**
	 * Runs after every successful loadPage. Each setter replaces the listener set by the previous
	 * call, so repeated calls do not stack handlers.
	 */
	public void bindListeners() {// 绑定事件监听
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 重试
				loadPage(firstPage);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is checked against the current list, because appendMovies may grow
				// it and a failed parse may leave it null.
				if (movies != null && position < movies.size()) {
					String videoUrl = movies.get(position).getUrl();
					String title = movies.get(position).getName();
					Logger2.log("播放地址："+videoUrl);
					// The share link is built as the user IP, then playVideoPath, then "title="
					// plus the encoded name and "&videoUrl=" plus the encoded stream URL. Both
					// values are URL-encoded so that '&' or spaces inside them cannot break the
					// query.
					String shareurl = UserPrefs.getIp(DianBoNewsActivity.this)
							+ AppConfig.playVideoPath +"title="+URLEncoder.encode(title)+"&videoUrl="+URLEncoder.encode(videoUrl);
					
					// The thumbnail URL joins the video server address with the item's relative
					// path.
					String shareImg = UrlUtils.joinUrl(
							UserPrefs.getVideoIp(DianBoNewsActivity.this),
							movies.get(position).getPath());
					
					Bundle bundle=new Bundle();
					bundle.putString("shareImg",shareImg);
					bundle.putString("shareTitle",title);
					bundle.putString("shareContext",title);
					bundle.putString("shareUrl",shareurl);
					// The bundle carries the share fields to the player, and "VOD" marks the
					// playback type.
					PlayerLauncher.play(DianBoNewsActivity.this, videoUrl, title, "VOD",bundle);
				} else {
					Toast.makeText(DianBoNewsActivity.this, "数据异常，请重新加载数据",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The spinner colours are set here, so they apply only after the first successful load has
		// called bindListeners.
		refreshLayout.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, com.valmelia.schools.R.color.holo_orange_light,
				R.color.holo_red_light);
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {

		View mainLayout = findViewById(R.id.layout_main_bg);
		View titleLayout= findViewById(R.id.layout_maintitle_bg);
		// The theme colour is applied only when both background views exist in the inflated
		// layout.
		if(mainLayout!=null&&titleLayout!=null){
			//根据用户选择的风格，设置界面的背景色为其对应的风格色
			int keyColorResourceId=ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
			mainLayout.setBackgroundColor(keyColorResourceId);
			titleLayout.setBackgroundColor(keyColorResourceId);
		}
		
		gridView = (GridView) findViewById(R.id.Curstom_gridview);
		gridView.setNumColumns(2);

		// Same view as progressLayout in onCreate.
		loadingLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
		retryButton = (ImageView) findViewById(R.id.btn_default);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
		// The first index is given to the layout so its index starts at page 1. The direction is
		// limited to TOP until a load completes; each loader's success callback then switches it
		// to BOTH, which enables pull-up paging.
		refreshLayout.setFirstIndex(firstPage);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		loadPage(firstPage);

	}

	/**
	 * 加载第一页
	 */
	public void loadPage(int page) {
		// If a request is already running, the call returns without doing anything. The flag is
		// cleared only inside the callbacks.
		if (!loadingInProgress) {
			loadingInProgress = true;
			String requestUrl = "";
			final HttpUtils httpUtils = new HttpUtils();
			loadingLayout.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			// Source type "qb" selects the category path and any other value selects the channel
			// path. For example, with id "12" and page 3 the URL ends in the chosen path followed
			// by "12&page=3".
			if (sourceType.equals("qb")) {
				requestUrl = UserPrefs.getVideoIp(this) + AppConfig.vodNewItemCategoryPath + sourceId
						+ "&page=" + page;
			} else {
				requestUrl = UserPrefs.getVideoIp(this) + AppConfig.vodNewItemChannelPath + sourceId
						+ "&page=" + page;
			}
			Logger2.log(requestUrl);
			httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl,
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

							// context is assigned in onCreate, so this test passes for any
							// callback after onCreate.
							if (context != null) {
								loadingLayout.setVisibility(View.GONE);
								loadingInProgress = false;
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							if (context != null) {
								try {
									Log.v("ceshi1", "result:" + result.result);
									// Replaces the whole list and then builds a new adapter over
									// it. The grid therefore shows exactly this page.
									movies = JsonDataParser
											.parseMovieList(result.result);
									refreshLayout.setRefreshing(false);
									movieAdapter = new MovieGridAdapter(movies,
											DianBoNewsActivity.this);
									gridView.setAdapter(movieAdapter);
									loadingLayout.setVisibility(View.GONE);
									retryButton.setVisibility(View.GONE);
									gridView.setVisibility(View.VISIBLE);
									bindListeners();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// These two steps sit outside the try block, so they run even when
								// parsing throws. Paging is unlocked either way.
								loadingInProgress = false;
								refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
							}

						}
					});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.img_error:
			loadPage(firstPage);
			break;
		default:
			break;
		}

	}

	String requestUrl;
	MovieGridAdapter movieAdapter;
	private GridView gridView;
	private RelativeLayout loadingLayout;
	private ImageView retryButton;

	private SwipyRefreshLayout refreshLayout;

	private RelativeLayout progressLayout;
	private View backView;
	private TextView titleView;
	private ImageView defaultButton;
	private ArrayList<MovieInfo> movies;
	private String[] vodData;

	/**
	 * 刷新数据
	 */
	public void refreshData(int page) {
		// Shares the single-request guard with loadPage and loadMore. The URL is written to the
		// requestUrl field rather than a local variable.
		if (!loadingInProgress) {
			loadingInProgress = true;
			if (sourceType.equals("qb")) {
				requestUrl = UserPrefs.getVideoIp(this) + AppConfig.vodNewItemCategoryPath + sourceId
						+ "&page=" + page;
			} else {
				requestUrl = UserPrefs.getVideoIp(this) + AppConfig.vodNewItemChannelPath + sourceId
						+ "&page=" + page;
			}
			HttpUtils httpUtils = new HttpUtils();
			// showLoading is set to false by dispatchLoad before a pull-down, so the indicator
			// stays hidden while the swipe spinner shows progress.
			if (showLoading) {
				loadingLayout.setVisibility(View.VISIBLE);
			} else {
				loadingLayout.setVisibility(View.GONE);
			}
			retryButton.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl,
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

							// On network failure the list is rebuilt from cachedContent instead of
							// being left as it was.
							if (DianBoNewsActivity.this != null) {
								loadingLayout.setVisibility(View.GONE);
								refreshLayout.setRefreshing(false);
								try {
									movies=JsonDataParser
											.parseMovieList(cachedContent);
									showList();
								} catch (JSONException e) {
									e.printStackTrace();
								}

								loadingInProgress = false;
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							try {
								if (null == DianBoNewsActivity.this) {
									return;
								} else {
								}
								
								// The response is stored in the private "user" preferences under
								// "dianbo_content" plus channelId; with channelId 0 the key is
								// "dianbo_content0".
								SharedPreferences sp = DianBoNewsActivity.this.getSharedPreferences(
										"user", Context.MODE_PRIVATE);
								refreshLayout.setRefreshing(false);
								Logger2.log(result.result);
								// The write is skipped only when cachedContent is non-empty and
								// equal to the new response.
								if (TextUtils.isEmpty(cachedContent)) {// 只有缓存没有数据的时候才存入数据
									// 获取生成的此频道缓存
									SharedPreferences.Editor editor = sp.edit();
									editor.putString(
											"dianbo_content"+channelId,
											result.result);
									editor.commit();
								} else {
									if (!(cachedContent.equals(result.result))) {
										SharedPreferences.Editor editor = sp.edit();
										editor.putString(
												"dianbo_content"+channelId,
												result.result);
										editor.commit();
									}
								}
								// The preferences are written before parsing, so a response that
								// fails to parse is still stored.
								movies = JsonDataParser
										.parseMovieList(result.result);

								showList();
								// A successful refresh clears the end-of-list flag, so pull-up
								// paging can resume.
								noMoreData = false;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							loadingInProgress = false;
							refreshLayout
									.setDirection(SwipyRefreshLayoutDirection.BOTH);
						}
					});
		}
	}

	/**
	 * 加载列表
	 */
	public void showList() {
		// Both branches end in the same visibility state, because the lines after the if set the
		// same views again.
		if (movies.size() == 0) {
			loadingLayout.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		} else {

		}
		// A new movieAdapter is built over the current movies list and attached to the grid.
		refreshLayout.setRefreshing(false);
		movieAdapter = new MovieGridAdapter(movies, DianBoNewsActivity.this);
		gridView.setAdapter(movieAdapter);
		loadingLayout.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}

	int channelId;
	Context context;
	private String sourceType, sourceId, encodedTitle;
	Context activityContext = this;
	NetworkUtils networkUtils = new NetworkUtils();
	String title;;
	private int firstPage = 1;
	/**
	 * Action codes passed to dispatchLoad by onRefresh (1) and onLoad (2).
	 */
	private final int refreshAction = 1, loadAction = 2;

	/**
	 * Checks connectivity before any request. When offline, it shows a toast and stops the spinner
	 * so the swipe gesture does not stay stuck.
	 */
	private void dispatchLoad(int action) {
		switch (action) {
		case refreshAction:
			// Nothing in this class sets showLoading back to true after this line.
			showLoading = false;
			if (networkUtils.isNetworkAvailable(DianBoNewsActivity.this)) {

				refreshData(firstPage);

			} else {
				Toast.makeText(DianBoNewsActivity.this, R.string.no_net,
						Toast.LENGTH_SHORT).show();
				refreshLayout.setRefreshing(false);
			}
			break;
		case loadAction:
			if (networkUtils.isNetworkAvailable(DianBoNewsActivity.this)) {
				// Once a page comes back empty, further pull-ups only stop the spinner until a
				// refresh succeeds.
				if (noMoreData) {// 此频道已无数据
					refreshLayout.setRefreshing(false);
				} else {
					// The page number comes from the refresh layout's own counter, not from a
					// field of this class.
					loadMore(refreshLayout.index);
				}
			} else {
				Toast.makeText(DianBoNewsActivity.this, R.string.no_net,
						Toast.LENGTH_SHORT).show();
				refreshLayout.setRefreshing(false);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * cachedContent is both the fallback body for a failed refresh and the value compared against
	 * a new response before writing preferences.
	 */
	String cachedId = "0", cachedContent = "";

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(int direction) {
		Logger2.log("refresh");
		// The full-screen loading view is hidden so that only the swipe spinner shows during a
		// pull-down.
		loadingLayout.setVisibility(View.GONE);
		dispatchLoad(refreshAction);

	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoad(int loaddirection) {
		Logger2.log("onload");
		dispatchLoad(loadAction);
	}

	/**
	 * loadingInProgress is the lock shared by all three loaders.
	 */
	private boolean showLoading = true;
	private boolean loadingInProgress = false;

	/**
	 * Unlike loadPage and refreshData, this method leaves the loading view as it is and adds the
	 * results to the existing list.
	 */
	public void loadMore(int page) {
		if (!loadingInProgress) {
			loadingInProgress = true;
			if (sourceType.equals("qb")) {
				requestUrl = UserPrefs.getVideoIp(this) + AppConfig.vodNewItemCategoryPath + sourceId
						+ "&page=" + page;
			} else {
				requestUrl = UserPrefs.getVideoIp(this) + AppConfig.vodNewItemChannelPath + sourceId
						+ "&page=" + page;
			}
			HttpUtils httpUtils = new HttpUtils();
			retryButton.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			Logger2.log("url:" + requestUrl);
			httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl,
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

							if (DianBoNewsActivity.this != null) {
								loadingLayout.setVisibility(View.GONE);
								refreshLayout.setRefreshing(false);
								// On failure, refreshLayout.index is lowered by one. That counter
								// is the page value dispatchLoad passes on the next pull-up.
								refreshLayout.index = refreshLayout.index - 1;
								extraMovies = null;
								loadingInProgress = false;
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							try {
								if (null == activityContext) {
									return;
								}
								refreshLayout.setRefreshing(false);
								Logger2.log(result.result);
								extraMovies = JsonDataParser
										.parseMovieList(result.result);

								// An empty page is treated as the end of the data. The toast is
								// shown, paging is blocked through noMoreData, and the index is
								// lowered so it does not move past the last page.
								if (extraMovies.size() != 0&&extraMovies!=null) {
									appendMovies();
								} else {
									// 没有更多数据了
									Toast.makeText(activityContext, "已经到底了...",
											Toast.LENGTH_SHORT).show();
									noMoreData = true;
									refreshLayout.index = refreshLayout.index - 1;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// As in loadPage, the lock is released and both directions are enabled
							// even after a JSONException.
							loadingInProgress = false;
							refreshLayout
									.setDirection(SwipyRefreshLayoutDirection.BOTH);
						}

					});

		}

	}

	/**
	 * extraMovies holds the last parsed page until appendMovies copies it into movies. It is set
	 * to null after a failed request.
	 */
	ArrayList<MovieInfo> extraMovies = null;
	boolean noMoreData = false;

	/**
	 * Requires movies and movieAdapter to have been set by an earlier successful loadPage or
	 * refreshData. Each parsed item is copied into a new MovieInfo, added to movies, and the
	 * adapter is notified once at the end.
	 */
	private void appendMovies() {
		for (int i = 0; i < extraMovies.size(); i++) {
			MovieInfo m1 = new MovieInfo();
			// Concatenating with "" turns each value into a String, so a null field becomes the
			// text "null". playNo and sort are copied as they are.
			m1.setActor(extraMovies.get(i).getActor() + "");
			m1.setChannelType(extraMovies.get(i).getChannelType() + "");
			m1.setDirector(extraMovies.get(i).getDirector() + "");
			m1.setId(extraMovies.get(i).getId() + "");
			m1.setName(extraMovies.get(i).getName() + "");
			m1.setPath(extraMovies.get(i).getPath() + "");
			m1.setPlayNo(extraMovies.get(i).getPlayNo());
			m1.setShowIntro(extraMovies.get(i).getShowIntro() + "");
			m1.setSort(extraMovies.get(i).getSort());
			m1.setUrl(extraMovies.get(i).getUrl() + "");
			// child item

			List<MovieItemInfo> movieIteminfoList = new ArrayList<MovieItemInfo>();
			// Child items are copied field by field only when the list is non-empty. Otherwise
			// setChildItem is not called and m1 keeps whatever MovieInfo starts with.
			if (extraMovies.get(i).getChildItem().size() != 0) {
				for (int j = 0; j < extraMovies.get(i).getChildItem().size(); j++) {
					MovieItemInfo movieIteminfo = new MovieItemInfo();
					movieIteminfo.setName((extraMovies.get(i).getChildItem()
							.get(j).getName()));
					movieIteminfo
							.setId((extraMovies.get(i).getChildItem().get(j)
									.getId()));
					movieIteminfo
							.setPath((extraMovies.get(i).getChildItem().get(j)
									.getPath()));
					movieIteminfo.setUrl(extraMovies.get(i).getChildItem()
							.get(j).getUrl());
					movieIteminfoList.add(movieIteminfo);
				}
				m1.setChildItem(movieIteminfoList);
			}

			// channel list
			List<channelList> channelList2 = new ArrayList<channelList>();
			// Channel entries follow the same rule: they are copied only when present, with just
			// the type and id fields.
			if (extraMovies.get(i).getChannelList().size() != 0) {
				for (int j = 0; j < extraMovies.get(i).getChannelList().size(); j++) {
					channelList channellist = new channelList();
					channellist.setChannelType(extraMovies.get(i)
							.getChannelList().get(j).getChannelType());
					channellist
							.setId(extraMovies.get(i).getChannelList().get(j)
									.getId());
					channelList2.add(channellist);
				}
				m1.setChannelList(channelList2);
			}

			movies.add(m1);
		}
		// One notify after the loop redraws all the appended rows together.
		movieAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a "start" page event for the SINGLEVOD route each time the screen resumes.
		PageEvent pageEvent = AnalyticsEvents.createPageEvent(
				PageRoute.SINGLEVOD.getTitle(), null, null, null);
		
		PageEvent pageEvent2 = AnalyticsEvents
				.createPageEventWithInfo(
						PageRoute.SINGLEVOD.getTitle(),
						null,
						null,
						null, null, null);
		AnalyticsEvents.trackPageEvent(this, "start",
				PageRoute.SINGLEVOD.getKey(), pageEvent, pageEvent2);

	}

	@Override
	protected void onPause() {
		// The matching "end" event is sent on pause, so each visible period is bracketed by the
		// start and end events.
		super.onPause();
		PageEvent pageEvent = AnalyticsEvents.createPageEvent(
				PageRoute.SINGLEVOD.getTitle(), null, null, null);
	
		 PageEvent pageEvent2 = AnalyticsEvents
				.createPageEventWithInfo(
						PageRoute.SINGLEVOD.getTitle(),
						null,
						null,
						null, null, null);
		AnalyticsEvents.trackPageEvent(this, "end",
				PageRoute.SINGLEVOD.getKey(), pageEvent, pageEvent2);
	}

}
