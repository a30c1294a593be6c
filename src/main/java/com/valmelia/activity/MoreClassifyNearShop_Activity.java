/*
 * Lists nearby shops for a keyword by running an asynchronous AMap POI search within 5000 metres
 * of a stored position, with recommended entries from the intent shown first. onCreate reads the
 * position and the intent extras, then initView wires the views and starts the page 0 search.
 * onPoiSearched turns each PoiItem into a NearShopInfo. For page 0 it wraps a new adapter in a
 * randomly chosen animation adapter; for later pages it updates the existing adapter.
 * Pull-to-refresh, load-more and reaching the list end all call searchPois, and the isLoadMore
 * flag lets only one search run at a time. The methods share pageNum, shopList, totalCount and
 * query.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingRightInAnimationAdapter;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.view.mlistview.XListView_NearShop_Classify;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ShopAdapter;
import unnamed.NetworkUtils;
import unnamed.ColorUtils;
import unnamed.PlayerLauncher;
import unnamed.Logger2;
import unnamed.UserPrefs;

public class MoreClassifyNearShop_Activity extends BaseCompatActivity implements
		PoiSearch.OnPoiSearchListener, XListView_NearShop_Classify.XListViewListener {
	private XListView_NearShop_Classify listView;
	private ShopAdapter adapter;
	/**
	 * Rows backing the list: recommended entries first, then converted POIs. It stays null until
	 * the first successful result arrives.
	 */
	private ArrayList<NearShopInfo> shopList;
	/**
	 * Recommended entries from the "tuijianData" extra, copied to the front of shopList each time
	 * page 0 loads.
	 */
	private ArrayList<NearShopInfo> tuijianData;
	private RelativeLayout dialogBg;
	private String keyword = "";
	private Context context;
	private TextView mapDialogTv;
	private TextView title;
	private ImageView back_btn;
	/**
	 * POI信息查询
	 */
	private PoiResult poiResult; // poi返回的结果

	/**
	 * 内容
	 */
	private String titStr = "附近商家";
	private String longitude = "";
	private String latitude = "";
	/**
	 * Page that the next load-more or end-of-scroll search asks for. searchPois sets it, and
	 * onPoiSearched advances it after each accepted result.
	 */
	private int pageNum = 1;
	/**
	 * POI搜索实现类
	 */

	private PoiSearch poiSearch;
	/**
	 * The query of the latest search. onPoiSearched compares results against it, so a result for
	 * an older query is not added to the list.
	 */
	private PoiSearch.Query query;// Poi查询条件类

	/**
	 * 经纬度
	 */
	private LatLonPoint lp = new LatLonPoint(31.204489, 121.395666);

	/**
	 * True while a search is in flight, so searchPois ignores new calls. onPoiSearched clears it
	 * on every path.
	 */
	private boolean isLoadMore = false;
	private List<PoiItem> poiItems;
	/**
	 * scrollEndIndex is one past the last visible list position. The scroll listener compares it
	 * with totalCount.
	 */
	private int scrollEndIndex = 0, firstVisibleItem = 0;
	/**
	 * shopList size after the last accepted result, including recommended entries.
	 */
	private int totalCount = 0;
	/**
	 * Runs the delayed resetLoadingState calls scheduled by refresh, load-more and scroll.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_shop_classify);
		context = MoreClassifyNearShop_Activity.this;
		Intent intent = getIntent();
		getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences pref = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Preference "x" is read as longitude and "y" as latitude. The default lp is kept unless
		// both are non-empty.
		longitude = pref.getString("x", "");
		latitude = pref.getString("y", "");
		if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
			// LatLonPoint takes latitude first, so the two stored strings are passed in reverse
			// order of how they were read.
			lp = new LatLonPoint(Double.valueOf(latitude),
					Double.valueOf(longitude));
		}
		// These extras override the field defaults. A missing extra leaves the value null.
		titStr = intent.getStringExtra("titleStr");
		keyword = intent.getStringExtra("searchStr");
		tuijianData = (ArrayList<NearShopInfo>) intent
				.getSerializableExtra("tuijianData");
		initView(savedInstanceState);

	}

    /**
     * Tints both backgrounds with the stored main colour, hides the two overlays, and wires back,
     * map and list clicks. It then shows the loading overlay and starts the page 0 search.
     */
    private void initView(Bundle savedInstanceState) {
        View RLayout_main_bg = findViewById(R.id.layout_main_bg);
        View LLayout_title_bg = findViewById(R.id.layout_maintitle_bg);
        String mainColor = UserPrefs.getMainColor(MoreClassifyNearShop_Activity.this);
        int parsedColor = ColorUtils.parseColorWithFallback(mainColor);
        RLayout_main_bg.setBackgroundColor(parsedColor);
        LLayout_title_bg.setBackgroundColor(parsedColor);

        mapDialogTv = (TextView) findViewById(R.id.map_dialog_bg);
		mapDialogTv.setVisibility(View.GONE);
		dialogBg = (RelativeLayout) findViewById(R.id.public_dialog);
		dialogBg.setVisibility(View.GONE);
		title = (TextView) findViewById(com.daasuu.ei.R.id.title);
		title.setText(titStr);

		back_btn = (ImageView) findViewById(R.id.back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView map_image = (ImageView) findViewById(R.id.map_image);
		map_image.setVisibility(View.VISIBLE);
		map_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapDialogTv.setVisibility(View.VISIBLE);
				Intent intent = new Intent(context,
						MoreNearShopMap_Activity.class);
				Bundle mBundle = new Bundle();
				// The map screen receives the shopList reference as it is when the map icon is
				// tapped.
				mBundle.putSerializable("array", shopList);
				intent.putExtras(mBundle);
				startActivity(intent);
				// The hint overlay shown on tap is hidden again 2000 ms later, whether or not the
				// map screen has opened.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mapDialogTv.setVisibility(View.GONE);
					}
				}, 2000);
			}
		});

		listView = (XListView_NearShop_Classify) findViewById(R.id.mList_classify);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(new ScrollListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The first two list positions are not shop rows, so position p maps to shopList
				// index p - 2. For example, position 2 is index 0, and taps on positions 0 and 1
				// do nothing.
				if (position >= 2) {
					// A non-empty shop URL opens PlayerLauncher; otherwise the whole NearShopInfo
					// is passed to the detail screen.
					if (!TextUtils.isEmpty(shopList.get(position - 2).getUrl())) {
						PlayerLauncher.open(MoreClassifyNearShop_Activity.this.context,
                                shopList.get(position - 2).getUrl(), (RelativeLayout) null, (WebView) null);
					} else {
						Intent intent = new Intent(context,
								MoreNearShop_detail_Activity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("array",
								shopList.get(position - 2));
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}

			}
		});
        // The loading overlay stays visible until onPoiSearched hides it.
        this.dialogBg.setVisibility(View.VISIBLE);
		// 发起附近搜索
		searchPois(keyword, 0);
	}

	/**
	 * 开始进行poi搜索 传递参数
	 */
	protected void searchPois(String keyword, int pageNum) {
		// A second request while one is in flight is dropped, not queued, so its page number is
		// lost.
		if (isLoadMore) {
			return;
		}
		isLoadMore = true;
		this.pageNum = pageNum;
		// Only the keyword is set. The category and city arguments are empty strings, so the 5000
		// m bound below limits the area.
		query = new PoiSearch.Query("", keyword, "");
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(pageNum);
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// The bound is a 5000-metre circle around lp. The search result arrives later in
			// onPoiSearched.
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));// 设置周边搜索的中心点以及区域
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Only result code 1000 is treated as success. Any other code shows the "no data" toast.
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A result whose query differs from the current query is skipped, but the code at
				// the end still clears isLoadMore and the overlay.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;

					poiItems = poiResult.getPois();// 取得本页的poiitem数据
					// On page 0 the list is rebuilt: pull state is reset, old rows are cleared and
					// recommended entries are added before the new POIs. Later pages append to the
					// existing list.
					if (shopList == null) {
						shopList = new ArrayList<NearShopInfo>();
						if (pageNum == 0) {
							resetLoadingState();
							if (tuijianData != null && tuijianData.size() >= 1) {
								shopList.addAll(tuijianData);
							}
						}
					} else if (pageNum == 0) {
						resetLoadingState();
						shopList.clear();
						if (tuijianData != null && tuijianData.size() >= 1) {
							shopList.addAll(tuijianData);
						}
					}
					// POIs with an empty title are skipped, so a page of 20 POIs can add fewer
					// than 20 rows.
					for (int i = 0; i < poiItems.size(); i++) {
						Logger2.debug(i + "tileclassify:" + poiItems.get(i).getTitle());
						if (TextUtils.isEmpty(poiItems.get(i).getTitle())) {
							continue;
						}
						Logger2.debug("tile:" + poiItems.get(i).getTitle());
						NearShopInfo shop = new NearShopInfo();
						// All photo URLs go into list_picture, and the first one becomes the main
						// picture. With no photos the list is null and the picture is an empty
						// string.
						if (poiItems.get(i).getPhotos().size() != 0) {
							ArrayList<String> list = new ArrayList<String>();
							for (int j = 0; j < poiItems.get(i).getPhotos().size(); j++) {
								String url = poiItems.get(i).getPhotos().get(j)
										.getUrl();
								list.add(url);
							}
							shop.setList_picture(list);
							String url = poiItems.get(i).getPhotos().get(0)
									.getUrl();
							shop.setPicture(url);
						} else {
							ArrayList<String> list = null;
							shop.setList_picture(list);
							String url = "";
							shop.setPicture(url);
						}
						// Concatenating with "" turns a null value into the text "null" instead of
						// leaving a null field.
						shop.setDistance("" + poiItems.get(i).getDistance());
						shop.setTitle("" + poiItems.get(i).getTitle());
						shop.setUrl("" + "");
						shop.setAdd("" + poiItems.get(i).getBusinessArea());
						shop.setTel("" + poiItems.get(i).getTel());
						shop.setDirection("" + poiItems.get(i).getDirection());
						shop.setLatLonPoint("" + poiItems.get(i).getLatLonPoint());
						shop.setSnippet("" + poiItems.get(i).getSnippet());
						String latlon = "" + poiItems.get(i).getLatLonPoint();
						// The text before the comma is stored as latitude and the text after it as
						// longitude.
						String[] lps = latlon.split(",");
						shop.setShopLng(lps[1]);
						shop.setShopLat(lps[0]);
						String shopInfoStr = "";
						// Builds the same fields again as a JSON string in shopInfoStr, with an
						// empty Url and the photo URLs as an array.
						try {
							JSONObject jsonObject = new JSONObject();
							JSONArray jsonArray = new JSONArray();
							for (int j = 0; j < poiItems.get(i).getPhotos()
									.size(); j++) {
								String url = poiItems.get(i).getPhotos().get(j)
										.getUrl();
								jsonArray.put(url);
							}
							jsonObject.put("List_picture", jsonArray);
							jsonObject.put("Distance", ""
									+ poiItems.get(i).getDistance());
							if (poiItems.get(i).getPhotos() != null
									&& poiItems.get(i).getPhotos().size() >= 1) {
								jsonObject.put("Picture", poiItems.get(i)
										.getPhotos().get(0).getUrl());
							} else {
								jsonObject.put("Picture", "");
							}
							jsonObject.put("Title", ""
									+ poiItems.get(i).getTitle());
							jsonObject.put("Url", "" + "");
							jsonObject.put("Add", ""
									+ poiItems.get(i).getBusinessArea());
							jsonObject.put("Tel", ""
									+ poiItems.get(i).getTel());
							jsonObject.put("Direction", ""
									+ poiItems.get(i).getDirection());
							jsonObject.put("LatLonPoint", ""
									+ poiItems.get(i).getLatLonPoint());
							jsonObject.put("Snippet", ""
									+ poiItems.get(i).getSnippet());
							shopInfoStr = jsonObject.toString();
						} catch (Exception e) {
							isLoadMore = false;
							dialogBg.setVisibility(View.GONE);
							Logger2.debug("地图商家信息 解析异常");
						}
						shop.setShopInfoStr(shopInfoStr);
						shopList.add(shop);
					}
					// Example: 3 recommended entries plus 15 titled POIs gives totalCount 18. That
					// is under 20, so pull-to-load is switched off.
					totalCount = shopList.size();
					if (totalCount < 20) {
						// 不足一页时关闭上拉加载
						listView.setPullLoadEnable(false);
					}
					// Only page 0 creates a new ShopAdapter. It is wrapped in one of five entrance
					// animations picked at random.
					if (pageNum == 0) {// 第一页
						adapter = new ShopAdapter(shopList, context);
						int i = 4;
						try {
							Random random = new Random();
							// nextInt(5) returns 0 to 4. Values 0 to 3 choose swing variants (3
							// nests right over bottom), and 4 or a failure uses scale-in.
							i = random.nextInt(5);
						} catch (Exception e) {
							i = 4;
						}
						if (i == 0) {
							SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
									adapter);
							swingBottomInAnimationAdapter.setAbsListView(listView);
							listView.setAdapter(swingBottomInAnimationAdapter);
						} else if (i == 1) {
							SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(
									adapter);
							swingRightInAnimationAdapter.setAbsListView(listView);
							listView.setAdapter(swingRightInAnimationAdapter);
						} else if (i == 2) {
							SwingLeftInAnimationAdapter swingLeftInAnimationAdapter = new SwingLeftInAnimationAdapter(
									adapter);
							swingLeftInAnimationAdapter.setAbsListView(listView);
							listView.setAdapter(swingLeftInAnimationAdapter);
						} else if (i == 3) {
							SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(
									new SwingBottomInAnimationAdapter(adapter));
							swingRightInAnimationAdapter.setAbsListView(listView);
							listView.setAdapter(swingRightInAnimationAdapter);
						} else {
							ScaleInAnimationAdapter swingRightInAnimationAdapter = new ScaleInAnimationAdapter(
									adapter, 0);
							swingRightInAnimationAdapter.setAbsListView(listView);
							listView.setAdapter(swingRightInAnimationAdapter);
						}
					} else {
						// Later pages pass the enlarged list to the existing adapter. If no
						// adapter was built yet, the new rows are not shown.
						if (adapter != null) {
							adapter.updateData(shopList);
						}
					}
					// Advances the page so the next load-more asks for the following page, e.g.
					// page 0 loaded makes pageNum 1.
					pageNum++;
					dialogBg.setVisibility(View.GONE);
				}
			} else {
				isLoadMore = false;
				dialogBg.setVisibility(View.GONE);
				Toast.makeText(MoreClassifyNearShop_Activity.this, "对不起，没有搜索到相关数据！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			isLoadMore = false;
			dialogBg.setVisibility(View.GONE);
			Toast.makeText(MoreClassifyNearShop_Activity.this, "对不起，没有搜索到相关数据！",
					Toast.LENGTH_SHORT).show();
		}
		// Runs after every branch, so the in-flight flag and loading overlay are always cleared
		// once a callback arrives.
		isLoadMore = false;
		dialogBg.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapDialogTv.setVisibility(View.GONE);
		// The adapter's data reference is dropped before a garbage collection is requested.
		if (adapter != null && adapter.data != null) {
			adapter.data = null;
			System.gc();
		}
	}

	/**
	 * Ends both the pull-to-refresh and load-more indicators and sets the refresh time label.
	 */
	private void resetLoadingState() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		Log.i("BUL", "刷新最新");
		if (NetworkUtils.isNetworkAvailable(context)) {
			searchPois(keyword, 0);
		} else {
			Toast.makeText(MoreClassifyNearShop_Activity.this, "网络未连接",
					Toast.LENGTH_SHORT).show();
		}

		// The indicators are stopped 5 seconds later even if the search has not returned or was
		// dropped while another was in flight.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resetLoadingState();
			}
		}, 5 * 1000);
	}

	@Override
	public void onLoadMore() {
		Log.i("BUL", "加载更多");
		if (NetworkUtils.isNetworkAvailable(context)) {
			// Asks for the page stored by the last accepted result. While a search is in flight,
			// searchPois ignores the call.
			searchPois(keyword, pageNum);
		} else {
			Toast.makeText(MoreClassifyNearShop_Activity.this, "网络未连接",
					Toast.LENGTH_SHORT).show();
		}
		// The load-more indicator is stopped after 2 seconds whatever the outcome.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resetLoadingState();
			}
		}, 2 * 1000);

	}

	/**
	 * Loads the next page when scrolling stops with the last data row in view. onScroll keeps
	 * scrollEndIndex up to date for this check.
	 */
	public class ScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Example: the first visible item is 10 and 10 items are visible, so scrollEndIndex is 20.
		 * If totalCount is 20 and scrolling is idle, the page in pageNum is requested.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滑到数据末尾且停止滚动时加载下一页
			if (scrollEndIndex == totalCount
					&& scrollState == SCROLL_STATE_IDLE) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					searchPois(keyword, pageNum);
				} else {
					Toast.makeText(MoreClassifyNearShop_Activity.this, "网络未连接",
							Toast.LENGTH_SHORT).show();
				}

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						resetLoadingState();
					}
				}, 2 * 1000);
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// This is an adapter position count that also includes any header or footer rows the
			// list view adds.
			MoreClassifyNearShop_Activity.this.scrollEndIndex = firstVisibleItem + visibleItemCount;
			MoreClassifyNearShop_Activity.this.firstVisibleItem = firstVisibleItem;
		}
	}
}
