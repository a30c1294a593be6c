/*
 * Shows a two-column grid of on-demand video items for one tab, and optionally one of its
 * sub-channels, loaded page by page over HTTP POST with pull-to-refresh from the top and load-more
 * from the bottom. findViews wires the views, marks the fragment initialized and calls lazyLoad,
 * which starts the first loadPage once the fragment is visible and has not loaded yet. loadPage
 * replaces the whole movie list and rebuilds the adapter. loadNextPage parses the next page into
 * pendingMovies, and appendMovies copies those items onto the existing list. The shared loading
 * flag drops new requests while one is pending; the callbacks clear it once a response is handled
 * while the fragment is still attached.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayout;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayoutDirection;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.activity.Dianbo_Activitys;
import com.valmelia.bean.MovieInfo;
import com.valmelia.bean.MovieItemInfo;
import com.valmelia.bean.channelList;
import com.valmelia.xiushui.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AppConfig;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.MovieGridAdapter2;
import unnamed.NetworkUtils;
import unnamed.PlayerLauncher;
import unnamed.UrlUtils;
import unnamed.UserPrefs;

/**
 * 点播列表面板，支持下拉刷新和上拉加载更多
 */
public class NewDianBoFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

	/**
	 * Index into Dianbo_Activitys.channels for the tab, read from the arguments in onCreate.
	 */
	int tabPosition;// 栏目位置
	/**
	 * Page index inside the tab; how it maps to a sub-channel depends on userMode (see loadPage).
	 */
	int position;// 子栏目位置

	View rootView;
	MovieGridAdapter2 adapter;
	BitmapUtils bitmapUtils;

	// 集合
	protected ArrayList<MovieInfo> movies;

	// 布局
	GridView gridView;

	/**
	 * Overwritten from Dianbo_Activitys.channels on every request, so the "id" argument only
	 * matters until the first request.
	 */
	String channelId;// 栏目或频道ID
	private RelativeLayout progressLayout;// 加载动画布局
	private ImageView placeholderView;// 加载失败布局

	/**
	 * Rebuilt by loadPage and loadNextPage; if Dianbo_Activitys.channels is null it keeps its
	 * earlier value, which is null before any request.
	 */
	String requestUrl;

	private SwipyRefreshLayout swipeLayout;
	/**
	 * Stays 1 here, so refresh and retry always fetch the first page; later pages are numbered by
	 * swipeLayout.index.
	 */
	private int page = 1;
	private final int TYPE_REFRESH = 1;
	private final int TYPE_LOAD = 2;

	// 第一次开启面板时(true是第一次开启)
	private boolean firstLoad = true;

	/**
	 * Set at the end of findViews; lazyLoad does nothing until the views exist.
	 */
	private boolean initialized;
	/**
	 * True from the moment a request is sent until its callback handles it, so overlapping
	 * refreshes and load-mores are ignored.
	 */
	private boolean loading = false;
	Context context = null; 
	NetworkUtils networkChecker = new NetworkUtils();
	
	/**
	 * Read from UserPrefs.getIsVideoAll in findViews; "0" means a leading combined page sits
	 * before the sub-channels.
	 */
	String userMode = "0";
	/**
	 * Compared with each successful response to decide whether to store it, and parsed instead of
	 * the response when a request fails.
	 */
	String cachedContent = "";
	// 标志数据是否已经加载过，加载过则为true，否则为false
	boolean dataLoaded = false;
	
	/**
	 * Items from the last loadNextPage response, waiting for appendMovies; reset to null when that
	 * request fails.
	 */
	ArrayList<MovieInfo> pendingMovies = null;
	/**
	 * Set when a load-more returns no items; handleRefreshAction then stops further load-more
	 * requests until a full reload clears it.
	 */
	boolean noMoreData = false;
	
	/**
	 * 获取带参数的实例
	 * 
	 * @param tabPosition
	 *            栏目(位置)
	 * @param id
	 *            子栏目ID
	 * @return
	 */
	public static NewDianBoFragment newInstance(int tabPosition, String id) {
		// No "position" key is stored, so onCreate reads 0 for it.
		NewDianBoFragment fragment = new NewDianBoFragment();
		Bundle args = new Bundle();
		args.putInt("tab_position", tabPosition);
		args.putString("id", id);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Used by the pager in NewDianboOnefragment: position is the page index and tabPosition is the
	 * tab.
	 */
	public static NewDianBoFragment newInstance(int position,int tabPosition, String id){
		NewDianBoFragment fragment = new NewDianBoFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("tab_position", tabPosition);
		args.putString("id", id);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments the fields default to tab 0, page 0 and an empty id.
		Bundle args = getArguments();
		tabPosition = args != null ? args.getInt("tab_position") : 0;
		position = args != null ? args.getInt("position") : 0;
		channelId = args != null ? args.getString("id") : "";

		super.onCreate(savedInstanceState);
	}

	/**
	 * 根据栏目或频道ID获取点播数据
	 */
	public void loadPage(final int index) {

		if (!loading) {
			loading = true;

			// 栏目数据已加载时
			if (Dianbo_Activitys.channels != null) {

				// 当栏目下面所有频道的个数,不等于1时
				if (Dianbo_Activitys.channels.get(tabPosition).getChannelList().size() != 1) {
					// With userMode "0", page 0 is the whole category and page n maps to
					// sub-channel n-1; for example, page 2 requests channel list entry 1. With any
					// other mode, page n maps straight to entry n.
					if (userMode.equals("0")) {
						if (position == 0) {
							channelId = Dianbo_Activitys.channels.get(tabPosition)
									.getId();
							// 电教端
							if (Dianbo_Activitys.isDJ) {
								// When Dianbo_Activitys.isDJ is set, the alternate host and path
								// are used; otherwise the regular ones are.
								requestUrl = UserPrefs.getVideoIpDj(getActivity()) + AppConfig.vodNewItemCategoryAltPath + channelId;
							} else {
								requestUrl = UserPrefs.getVideoIp(getActivity()) + AppConfig.vodNewItemCategoryPath + channelId;
							}
						} else {
							channelId = Dianbo_Activitys.channels.get(tabPosition)
									.getChannelList().get(position - 1).getId();
							// 电教端
							if (Dianbo_Activitys.isDJ) {
								requestUrl = UserPrefs.getVideoIpDj(getActivity()) + AppConfig.vodNewItemChannelAltPath + channelId;
							} else {
								requestUrl = UserPrefs.getVideoIp(getActivity()) + AppConfig.vodNewItemChannelPath + channelId;
							}
						}
					} else {
						channelId = Dianbo_Activitys.channels.get(tabPosition)
								.getChannelList().get(position).getId();
						// 电教端
						if (Dianbo_Activitys.isDJ) {
							requestUrl = UserPrefs.getVideoIpDj(getActivity()) + AppConfig.vodNewItemChannelAltPath + channelId;
						} else {
							requestUrl = UserPrefs.getVideoIp(getActivity()) + AppConfig.vodNewItemChannelPath + channelId;
						}
					}
				} else {// 当个数为1时
					// A tab with exactly one channel always requests the category itself, whatever
					// the page index.
					channelId = Dianbo_Activitys.channels.get(tabPosition).getId();
					// 电教端
					if (Dianbo_Activitys.isDJ) {
						requestUrl = UserPrefs.getVideoIpDj(getActivity()) + AppConfig.vodNewItemCategoryAltPath + channelId;
					} else {
						requestUrl = UserPrefs.getVideoIp(getActivity()) + AppConfig.vodNewItemCategoryPath + channelId;
					}
				}
			}

			HttpUtils httpUtils = new HttpUtils();
			// The full-screen spinner shows only before the first pull-to-refresh; after that, the
			// swipe animation alone signals loading.
			if (firstLoad) {
				progressLayout.setVisibility(View.VISIBLE);
			} else {
				progressLayout.setVisibility(View.GONE);
			}
			placeholderView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);

			// 请求地址
			Logger2.log("根据栏目或频道ID获取点播数据url:" + requestUrl + "&page=" + index);

			// The page number is appended as a parameter; for example, index 1 posts to requestUrl
			// + "&page=1".
			httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl + "&page="
					+ index, new RequestCallBack<String>() {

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

					// Views are touched only while the fragment is attached; if it has been
					// detached, loading stays true.
					if (NewDianBoFragment.this.getActivity() != null) {
						progressLayout.setVisibility(View.GONE);

						// 停止刷新动画
						swipeLayout.setRefreshing(false);

						// On failure, the grid is rebuilt from cachedContent; a JSON error there
						// leaves the current grid in place.
						try {
							movies = JsonDataParser.parseMovieList(cachedContent);
							refreshAdapter();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Released only inside the attached branch.
						loading = false;
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						
						// A detached fragment returns here before loading is reset.
						if( NewDianBoFragment.this.getActivity()==null ) return;
						
						SharedPreferences preferences = NewDianBoFragment.this.getActivity().getSharedPreferences(
								"user", Context.MODE_PRIVATE);

						// 停止刷新动画
						swipeLayout.setRefreshing(false);

						// 请求返回的数据
						Logger2.log("根据栏目或频道获取点播数据成功：" + responseInfo.result);

						// 内容为空或有变化时写入本地
						if (TextUtils.isEmpty(cachedContent)) {
							// The response is stored under "dianbo_content" plus the tab index
							// (for example "dianbo_content3" for tab 3); it is written when
							// cachedContent is empty or differs, and skipped when the two are
							// equal.
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("dianbo_content" + tabPosition,
									responseInfo.result);
							editor.commit();
						} else if (!cachedContent.equals(responseInfo.result)) {
							SharedPreferences.Editor edit = preferences.edit();
							edit.putString("dianbo_content" + tabPosition,
									responseInfo.result);
							edit.commit();
						}

						// Replaces the whole list, so a refresh discards any pages appended by
						// loadNextPage.
						movies = JsonDataParser.parseMovieList(responseInfo.result);
						refreshAdapter();
						// After a successful first page, the end flag is cleared and bottom swipes
						// are enabled, so load-more becomes possible.
						noMoreData = false;
						swipeLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					loading = false;
				}
			});
		}
	}

	@Override
	public View createRootView(LayoutInflater inflater) {
		// Reuses the inflated view across recreations; it must be detached from its old parent
		// first, because Android refuses to add a view that already has a parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.zhibo_item_activity, null);
		}

		return rootView;
	}

	@Override
	protected void findViews(View rootView) {
		// 网格控件
		gridView = (GridView) rootView.findViewById(R.id.Curstom_gridview);
		// Read here so userMode is set before lazyLoad below triggers the first loadPage.
		userMode = UserPrefs.getIsVideoAll(NewDianBoFragment.this.getActivity());

		gridView.setNumColumns(2);
		// 加载动画
		progressLayout = (RelativeLayout) rootView
				.findViewById(R.id.public_pro_relative);
		// 加载失败布局
		placeholderView = (ImageView) rootView.findViewById(R.id.btn_default);

		swipeLayout = (SwipyRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		// 从上往下滑动时刷新
		swipeLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		swipeLayout.setFirstIndex(page);
		// 设置监听
		swipeLayout.setOnRefreshListener(this);
		// Must be set before lazyLoad, which checks it.
		this.initialized = true;
		lazyLoad();
	}

	@Override
	public void initData() {
		bitmapUtils = new BitmapUtils(getActivity());
		// 加载失败时
		placeholderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage(page);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The new object is replaced immediately by the list element, so selectedMovie
				// refers to the item held in movies.
				selectedMovie = new MovieInfo();
				selectedMovie = movies.get(position);

				// 当点击一个空的视频时
				if (TextUtils.isEmpty(selectedMovie.getUrl())
						&& (selectedMovie.getChildItem() == null || selectedMovie
								.getChildItem().size() < 1)) {
					// An item with neither a play URL nor child items cannot be played, so only a
					// toast is shown.
					Toast.makeText(getActivity(), 
							"该节目暂无播放地址", Toast.LENGTH_SHORT).show();
					return;
				}

				String videoUrl = "";
				// For this app type, reserve2 is preferred as the play URL when it is non-empty;
				// otherwise getUrl is used.
				if( AppConfig.appType.equals("10001") ){					
					if (!TextUtils.isEmpty(selectedMovie.getReserve2())) {
						videoUrl = selectedMovie.getReserve2();
					}else{
						videoUrl = selectedMovie.getUrl();
					}										
				}else{
					videoUrl = selectedMovie.getUrl();
				}		

				// 点播视频详细信息
				String videoDetialUrl = UserPrefs.getIp(getActivity()) + AppConfig.videoDetailPath
						+ "title=" + URLEncoder.encode(selectedMovie.getName())
						+ "&videoUrl=" + URLEncoder.encode(videoUrl);

				// The share image is the item's path joined onto the video host.
				String shareImage = UrlUtils.joinUrl(UserPrefs.getVideoIp(getActivity()),selectedMovie.getPath());

				// 将视频详细信息放入Bundle对象保存
				Bundle shareBundle = new Bundle();
				// The share data goes to PlayerLauncher together with the play URL and item name.
				shareBundle.putString("shareImg", shareImage);
				shareBundle.putString("shareTitle", selectedMovie.getName());
				shareBundle.putString("shareContext", selectedMovie.getName());
				shareBundle.putString("shareUrl", videoDetialUrl);

				// 打开视频播放
				Logger2.log("播放地址1："+videoUrl);
				PlayerLauncher.launch(getActivity(), videoUrl,
						selectedMovie.getName(), "VOD", shareBundle);
			}
		});

		// 加载中效果
		swipeLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
				com.valmelia.schools.R.color.holo_orange_light, R.color.holo_red_light);
	}
	
	@Override
	protected void lazyLoad() {

		// Called from findViews and on visibility changes; both flags are needed because either
		// can become true first.
		if (initialized && isVisible) {
			
			// 如果数据已经加载过，则不更新数据，反之则更新数据
			if (dataLoaded) {
				Logger2.log("不更新数据");
			} else {
				loadPage(page);
				// Set right after the request is sent rather than on success, so a failed first
				// load is not retried here; the failure image or a pull-to-refresh can retry it.
				dataLoaded = true;
			}
		}
	}

	/**
	 * Expects movies to be non-null; a fresh adapter is built on each call instead of notifying
	 * the old one.
	 */
	public void refreshAdapter() {
		if (movies.size() == 0) {
			progressLayout.setVisibility(View.GONE);
			placeholderView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		} else {
			Logger2.log("栏目下面的子栏目不为零");
		}
		// Also stops the swipe animation when called from the failure fallback.
		swipeLayout.setRefreshing(false);
		adapter = new MovieGridAdapter2(movies, getActivity());
		gridView.setAdapter(adapter);
		progressLayout.setVisibility(View.GONE);
		placeholderView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onInvisible() {

	}
	
	/**
	 * TYPE_REFRESH reloads page 1. TYPE_LOAD requests swipeLayout.index, which the loadNextPage
	 * callbacks step back by one when a page fails or comes back empty.
	 */
	private void handleRefreshAction(int type) {
		switch (type) {
		case TYPE_REFRESH:
			// Clearing firstLoad keeps the full-screen spinner hidden on every later loadPage.
			firstLoad=false;
			if(networkChecker.isConnected(getActivity())){
			loadPage(page);
			}else {
				Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
				swipeLayout.setRefreshing(false);
			}
			break;
		case TYPE_LOAD:
			if(networkChecker.isConnected(getActivity())){
				// Once the end is reached, the swipe only stops its animation and no request is
				// sent.
				if (noMoreData) {
					swipeLayout.setRefreshing(false);
				} else {
					loadNextPage(swipeLayout.index);
				}
			}else {
				Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
				swipeLayout.setRefreshing(false);
			}
			break;
		}
	}

	@Override
	public void onRefresh(int type) {
		Logger2.log("下拉刷新");
		progressLayout.setVisibility(View.GONE);
		handleRefreshAction(TYPE_REFRESH);
	}

	@Override
	public void onLoad(int type) {
		Logger2.log("加载更多");
		handleRefreshAction(TYPE_LOAD);
	}
	
	/**
	 * Chooses the URL the same way as loadPage but leaves the full-screen spinner alone and
	 * appends to the list instead of replacing it.
	 */
	public void loadNextPage(final int index) {

		if (!loading) {
			loading = true;
			
			// 栏目数据已加载时
			if (Dianbo_Activitys.channels != null) {
				// 当栏目下面所有频道的个数,不等于1时
				if (Dianbo_Activitys.channels.get(tabPosition).getChannelList()
						.size() != 1) {
					if (userMode.equals("0")) {
						if (position == 0) {
							channelId = Dianbo_Activitys.channels.get(
									tabPosition).getId();
							// 电教端
							if (Dianbo_Activitys.isDJ) {
								requestUrl = UserPrefs.getVideoIpDj(getActivity()) + AppConfig.vodNewItemCategoryAltPath
										+ channelId;
							} else {
								requestUrl = UserPrefs.getVideoIp(getActivity()) + AppConfig.vodNewItemCategoryPath
										+ channelId;
							}
						} else {
							channelId = Dianbo_Activitys.channels.get(
									tabPosition).getChannelList()
									.get(position - 1).getId();
							// 电教端
							if (Dianbo_Activitys.isDJ) {
								requestUrl = UserPrefs.getVideoIpDj(getActivity()) + AppConfig.vodNewItemChannelAltPath
										+ channelId;
							} else {
								requestUrl = UserPrefs.getVideoIp(getActivity()) + AppConfig.vodNewItemChannelPath
										+ channelId;
							}
						}
					} else {
						channelId = Dianbo_Activitys.channels.get(tabPosition)
								.getChannelList().get(position).getId();
						// 电教端
						if (Dianbo_Activitys.isDJ) {
							requestUrl = UserPrefs.getVideoIpDj(getActivity()) + AppConfig.vodNewItemChannelAltPath
									+ channelId;
						} else {
							requestUrl = UserPrefs.getVideoIp(getActivity()) + AppConfig.vodNewItemChannelPath
									+ channelId;
						}
					}
				} else {// 当个数为1时
					channelId = Dianbo_Activitys.channels.get(tabPosition)
							.getId();
					// 电教端
					if (Dianbo_Activitys.isDJ) {
						requestUrl = UserPrefs.getVideoIpDj(getActivity()) + AppConfig.vodNewItemCategoryAltPath
								+ channelId;
					} else {
						requestUrl = UserPrefs.getVideoIp(getActivity()) + AppConfig.vodNewItemCategoryPath
								+ channelId;
					}
				}
			}

			HttpUtils httpUtils = new HttpUtils();
			// 隐藏故障布局
			placeholderView.setVisibility(View.GONE);
			// 开启网格控件
			gridView.setVisibility(View.VISIBLE);

			// 请求地址
			Logger2.log("根据栏目或频道ID获取点播数据url:" + requestUrl + "&page=" + index);

			httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl + "&page="
					+ index, new RequestCallBack<String>() {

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

					if (NewDianBoFragment.this.getActivity() != null) {
						progressLayout.setVisibility(View.GONE);

						// 停止刷新动画
						swipeLayout.setRefreshing(false);
						// Steps the page index back so the next swipe retries the same page; for
						// example, a failed page 3 leaves index at 2.
						swipeLayout.index = swipeLayout.index  - 1;

						// 清空之前的数据
						pendingMovies = null;
						loading=false;
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						
						if( NewDianBoFragment.this.getActivity()==null ) return;
						
						// 停止刷新动画
						swipeLayout.setRefreshing(false);

						// 请求返回的数据
						Logger2.log("获取点播数据成功："
								+ responseInfo.result);

						pendingMovies = JsonDataParser.parseMovieList(responseInfo.result);
						// An empty page marks the end and steps the index back, so the counter
						// stays on the last page that had items.
						if (pendingMovies.size() == 0 || pendingMovies == null) {
							Toast.makeText(getActivity(),
									"已经到底了...", Toast.LENGTH_SHORT).show();
							noMoreData = true;
							swipeLayout.index = swipeLayout.index - 1;
						} else {
							// 新的数据添加进movies集合中
							appendMovies();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					loading = false;
					// Direction is set to BOTH after every handled response, including the
					// end-of-data case.
					swipeLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
				}
			});
		}
	}

	/**
	 * Copies every pending item into movies field by field; most string fields are joined with "" so
	 * a null turns into the text "null", but the play URLs are copied as they are.
	 */
	private void appendMovies() {
		// 新的数据添加进movies集合中
		for (int j = 0; j < pendingMovies.size(); j++) {
			// Each item is rebuilt rather than added directly, so movies holds new objects.
			MovieInfo info = new MovieInfo();
			info.setActor("" + pendingMovies.get(j).getActor());
			info.setChannelType("" + pendingMovies.get(j).getChannelType());
			info.setDirector("" + pendingMovies.get(j).getDirector());
			info.setId("" + pendingMovies.get(j).getId());
			info.setName("" + pendingMovies.get(j).getName());
			info.setPath("" + pendingMovies.get(j).getPath());
			info.setPlayNo(pendingMovies.get(j).getPlayNo());
			info.setShowIntro("" + pendingMovies.get(j).getShowIntro());
			info.setSort(pendingMovies.get(j).getSort());
			info.setUrl(pendingMovies.get(j).getUrl());
			info.setReserve2(pendingMovies.get(j).getReserve2());

			List<MovieItemInfo> itemInfos = new ArrayList<MovieItemInfo>();
			// Child items are copied only when the list is non-empty; otherwise info keeps
			// whatever childItem MovieInfo starts with.
			if (pendingMovies.get(j).getChildItem().size() != 0) {
				for (int i = 0; i < pendingMovies.get(j).getChildItem().size(); i++) {
					MovieItemInfo movieItemInfo = new MovieItemInfo();
					movieItemInfo.setName(pendingMovies.get(j)
							.getChildItem().get(i).getName());
					movieItemInfo.setId(pendingMovies.get(j).getChildItem()
							.get(i).getId());
					movieItemInfo.setPath(pendingMovies.get(j)
							.getChildItem().get(i).getPath());
					movieItemInfo.setUrl(pendingMovies.get(j).getChildItem()
							.get(i).getUrl());
					itemInfos.add(movieItemInfo);
				}
				info.setChildItem(itemInfos);
			}

			List<channelList> sunliList = new ArrayList<channelList>();
			// Only channel type and id are copied for each channel entry; an empty list leaves
			// info's default in place.
			if (pendingMovies.get(j).getChannelList().size() != 0) {
				for (int i = 0; i < pendingMovies.get(j).getChannelList()
						.size(); i++) {
					channelList channelList = new channelList();
					channelList.setChannelType(pendingMovies.get(j)
							.getChannelList().get(i).getChannelType());
					channelList.setId(pendingMovies.get(j).getChannelList()
							.get(i).getId());
					sunliList.add(channelList);
				}
				info.setChannelList(sunliList);
			}

			movies.add(info);
		}

		// Relies on adapter having been created by refreshAdapter from movies; the grid redraws
		// with the appended items.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Static, so the last clicked item is shared by every instance of this class.
	 */
	public static MovieInfo selectedMovie;
}
