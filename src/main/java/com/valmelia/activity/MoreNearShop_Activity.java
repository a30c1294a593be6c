/*
 * Shows a list of nearby shops, first from the list handed over in the launching intent and then
 * from a server list merged with Amap POI results found within 5 km of a saved position. A
 * pull-to-refresh calls requestNearShops, which always ends in searchPois for page 0;
 * onPoiSearched then rebuilds the list with the server shops first and the POIs after them.
 * Load-more and scrolling to the end call searchPois for currentPage, and each result is appended.
 * The isDone flag lets only one POI search run at a time. A continuous location client saves each
 * good fix into the "user" preferences, but those values are read only in onCreate.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingRightInAnimationAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.view.mlistview.XListView_NearShop;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NearShopAdapter;
import unnamed.NetworkUtils;
import unnamed.JsonDataParser;
import unnamed.StatEvent;
import unnamed.ApiUrls;
import unnamed.PageRoute;
import unnamed.ColorUtils;
import unnamed.PlayerLauncher;
import unnamed.AnalyticsEvents;
import unnamed.Logger2;
import unnamed.StringUtils2;
import unnamed.UserPrefs;
import unnamed.AppConfig;

@SuppressWarnings("unused")
public class MoreNearShop_Activity extends BaseCompatActivity implements
		View.OnClickListener, AMapLocationListener,PoiSearch.OnPoiSearchListener,
		XListView_NearShop.IXListViewListener {
	// 声明AMapLocationClient类对象
	private AMapLocationClient locationClient;
	// 声明AMapLocationClientOption对象
	private AMapLocationClientOption locationOption;

	/**
	 * The "user" preferences file: key "x" holds longitude and "y" holds latitude, both as
	 * strings, written by onLocationChanged and read in onCreate.
	 */
	private SharedPreferences preferences;


	private Context context;
	private XListView_NearShop listView;

	/**
	 * List that backs the adapter; onPoiSearched clears and appends to it in place, and the map
	 * button passes it on.
	 */
	private ArrayList<NearShopInfo> shops;

	/**
	 * Static list that onCreate points at the same object as shops; requestNearShops replaces it
	 * with the server result, and a page-0 POI result copies it to the top of shops.
	 */
	public static ArrayList<NearShopInfo> shopList;

	private NearShopAdapter adapter;
	private ImageView back;

	private TextView title,mapMaskTextView;
	/**
	 * Created with the activity on the UI thread, so its delayed stopRefreshing calls run there.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Pipe-separated POI categories passed as the type argument of every Amap query.
	 */
	private String type = "汽车服务|餐饮服务|购物服务|住宿服务";
	// 当前页面，从0开始计数
	private int currentPage = 0;
	// Poi查询条件类
	private PoiSearch.Query query;
	// POI搜索
	private PoiSearch poiSearch;
	// POI返回的结果
	private PoiResult poiResult;
	private List<PoiItem> poiItems;// poi数据
	// 搜索中心点
	private LatLonPoint centerPoint = new LatLonPoint(31.204489,
			121.395666);
	/**
	 * Saved coordinates as strings, empty when no fix has been stored yet; they set centerPoint
	 * and are sent to the server in requestNearShops.
	 */
	private String jwLongitude;
	private String jwLatitude;

	/**
	 * Set before an async POI search starts and checked by searchPois so that a second request is
	 * dropped while one is running; onPoiSearched clears it after processing a page or on a failed
	 * search.
	 */
	private boolean isDone = false;


	/**
	 * One past the last visible list position, set in onScroll and compared with totalCount by the
	 * scroll listener.
	 */
	private int lastVisibleItem;
	/**
	 * Number of entries in shops after the last load, used for the end-of-list check and the
	 * under-20 rule.
	 */
	private int totalCount;
	private int firstVisibleItem;
	/**
	 * Sets centerPoint from the saved coordinates when both are present, keeps the shops from the
	 * intent, and builds the screen, which also starts location updates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_shop);
		context = this;

		Intent intent = getIntent();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		jwLongitude = preferences.getString("x", "");
		jwLatitude = preferences.getString("y", "");

		if (!TextUtils.isEmpty(jwLongitude) && !TextUtils.isEmpty(jwLatitude)) {
			// LatLonPoint takes latitude first, so "y" comes before "x"; Double.valueOf throws
			// NumberFormatException on text that is not a number.
			centerPoint = new LatLonPoint(Double.valueOf(jwLatitude),
					Double.valueOf(jwLongitude));
		}
		// Must not be null, because initViews reads shops.size().
		shops = (ArrayList<NearShopInfo>) intent.getSerializableExtra("array");
		shopList = shops;

		// When the ad flag is set, the first entry is dropped; shopList is the same list, so it
		// loses that entry too.
		if (shops != null && shops.size() > 0 && UserPrefs.getHasAd(this) == true) {
			shops.remove(0);
		}

		initViews(savedInstanceState);

	}

	private void initViews(Bundle savedInstanceState) {

		View bg = findViewById(R.id.layout_main_bg);
		View title_bg = findViewById(R.id.layout_maintitle_bg);

		// One color is applied to both the page background and the title bar.
		int colorValue = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));

		bg.setBackgroundColor(colorValue);
		title_bg.setBackgroundColor(colorValue);

		mapMaskTextView = (TextView) findViewById(R.id.map_dialog_bg);
		mapMaskTextView.setVisibility(View.GONE);

		title = (TextView) findViewById(com.daasuu.ei.R.id.title);
		title.setText("附近商户");
		// Tapping the title scrolls the list back to the top.
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listView != null) {
					listView.setSelection(0);
				}
			}
		});

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		ImageView search = (ImageView) findViewById(R.id.search_image);
		search.setVisibility(View.VISIBLE);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						MoreNearShopSearchActivity.class);
				startActivity(intent);

			}
		});

		ImageView map = (ImageView) findViewById(R.id.map_image);
		map.setVisibility(View.VISIBLE);
		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mask covers the list while the map screen opens and is hidden 2000 ms later;
				// onDestroy also hides it.
				mapMaskTextView.setVisibility(View.VISIBLE);
				Intent intent = new Intent(context,
						MoreNearShopMap_Activity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("array", shops);
				intent.putExtras(bundle);

				startActivity(intent);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						mapMaskTextView.setVisibility(View.GONE);
					}
				}, 2000);

			}
		});

		listView = (XListView_NearShop) this.findViewById(R.id.mList);
		// Paging starts enabled; onPoiSearched turns it off once the whole list holds fewer than
		// 20 shops.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setHeaderDividersEnabled(false);//去掉两边的顶端默认横线
		listView.setFooterDividersEnabled(false);//去掉两边的底端默认横线

		ScrollListener scrollListener = new ScrollListener();

		listView.setOnScrollListener( scrollListener);

		// Set to 1 so that the first load-more or scroll-to-end asks Amap for page 1; a refresh
		// goes through searchPois with page 0.
		this.currentPage = 1;
		totalCount = shops.size();

		adapter = new NearShopAdapter(shops, context);
		setAnimatedAdapter(listView, adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 列表位置减2得到数据下标
				if (arg2 >= 2) {
					// Positions 0 and 1 open nothing; for example position 5 maps to shops.get(3).
					int index = arg2 - 2;
					CountEvent countEvent = AnalyticsEvents.createCountEvent(
							StringUtils2.truncateText(shops.get(index).getTitle(), 30), null, null, null);
					CountEvent countEventWithInfo = AnalyticsEvents.createCountEventWithInfo(
							StringUtils2.truncateText(shops.get(index).getTitle(), 30), null, null, null,
							null, null);
					String actionCode = "" + StatEvent.NEARSHOPLIST.getCode();

					AnalyticsEvents.trackCountEvent(MoreNearShop_Activity.this, actionCode, countEvent,
							countEventWithInfo);

					// Shops with a URL open in the web player; shops built from POIs always have
					// an empty URL, so they open the detail screen.
					if (!TextUtils.isEmpty(shops.get(index).getUrl())) {

						PlayerLauncher.openUrl(context,
								shops.get(index).getUrl(), (RelativeLayout) null, (WebView) null);

					} else {
						Intent intent = new Intent(context,
								MoreNearShop_detail_Activity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("array", shops.get(index));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		startLocation();
	}

	public void requestNearShops() {

		// With no domain set, nothing is requested and no POI search runs; the refresh spinner
		// then stops only through onRefresh's 5-second timer.
		String url = UserPrefs.getNearShopDomain(this);
		if (!TextUtils.isEmpty(url)) {
			HttpUtils http = new HttpUtils();
			String urlAuthority = url + AppConfig.sellerAttachmentPath;

			// Query parameters are appended with "&" after the configured path and carry the
			// stored longitude, latitude and domain name.
			String string_url = urlAuthority + "&lng=" + jwLongitude + "&lat="
					+ jwLatitude + "&areaip=" + UserPrefs.getSingleDomainName(this);
			Logger2.debug("获取附近商户信息地址：" + string_url);
			http.send(HttpRequest.HttpMethod.POST, string_url,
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
						public void onFailure(HttpException arg0, String arg1) {
							Logger2.debug("获取失败了");
							// A failed request still starts the page-0 POI search, which reuses
							// whatever shopList held before.
							searchPois(type, 0);
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {

							// The parsed server shops become the entries placed ahead of POIs when
							// the page-0 result arrives.
							shopList = JsonDataParser.parseNearShops(result.result);
							Logger2.debug("" + shopList.size());
							searchPois(type, 0);
						}
					});
		}

	}

	/**
	 * Starts an async Amap search for the given categories and page, 20 items per page, bounded to
	 * a circle around centerPoint; the result arrives in onPoiSearched.
	 */
	protected void searchPois(String str, int currentPage) {
		if(!isDone){
			isDone = true;
			this.currentPage = currentPage;
			query = new PoiSearch.Query("", str, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示查询城市
			query.setPageSize(20);// 设置每页最多返回多少条poiitem
			query.setPageNum(this.currentPage);// 设置查询页码

			if (centerPoint != null) {

				poiSearch = new PoiSearch(this, query);
				poiSearch.setOnPoiSearchListener(this);
				// Radius of 5000 m around the center point.
				poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 5000));
				poiSearch.searchPOIAsyn();

			}

		}
	}

	//实现POI接口
	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// 1000 is the Amap search success code; any other code shows a toast and frees isDone.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A result for any other query is dropped without touching the list.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得当前页的poiitem数据

					if (shops == null) {
						shops = new ArrayList<NearShopInfo>();
					}
					if (shops == null) {
						shops = new ArrayList<NearShopInfo>();
					} else {
						// Page 0 is a full refresh: stop the spinners, empty the list and put the
						// server shops first.
						if (this.currentPage == 0) {
							stopRefreshing();
							shops.clear();
							if (shopList !=null && shopList.size()>=1) {
								shops.addAll(shopList);
							}
						}
					}

					int size = poiItems.size();

					for (int i = 0; i < size; i++) {
						Logger2.debug(i + "tileclassify:"
								+ poiItems.get(i).getTitle());
						if (!TextUtils.isEmpty(poiItems.get(i).getTitle())) {
							Logger2.debug("tile:"+poiItems.get(i).getTitle());
							NearShopInfo shop = new NearShopInfo();
							// The first photo becomes the main picture and every photo URL goes
							// into the picture list; with no photos the list is null and the
							// picture is empty.
							if (poiItems.get(i).getPhotos().size() != 0) {
								ArrayList<String> picArr = new ArrayList<String>();
								for (int j = 0; j < poiItems.get(i).getPhotos()
										.size(); j++) {
									picArr.add(poiItems.get(i).getPhotos()
											.get(j).getUrl());
								}
								shop.setList_picture(picArr);
								shop.setPicture(poiItems.get(i).getPhotos()
										.get(0).getUrl());
							}else {
								shop.setList_picture(null);
								shop.setPicture("");
							}

							// Concatenating with "" turns a null field into the text "null".
							shop.setDistance(""
									+ poiItems.get(i).getDistance());
							shop.setTitle(""
									+ poiItems.get(i).getTitle());
							shop.setUrl("");
							shop.setAdd(""
									+ poiItems.get(i).getBusinessArea());
							shop.setTel(""
									+ poiItems.get(i).getTel());
							shop.setDirection(""
									+ poiItems.get(i).getDirection());
							shop.setLatLonPoint(""
									+ poiItems.get(i).getLatLonPoint());
							shop.setSnippet(""
									+ poiItems.get(i).getSnippet());

							String lanlon = ""+poiItems.get(i).getLatLonPoint();
							// The point's string form is expected to be "latitude,longitude", so
							// part 0 is stored as latitude and part 1 as longitude.
							String[] shopLanLon = lanlon.split(",");

							shop.setShopLng(shopLanLon[1]);
							shop.setShopLat(shopLanLon[0]);

							String shopLocation = "";
							try {
								// Builds a JSON copy of the same fields under capitalized keys; if
								// this throws, the info string stays empty but the shop is still
								// added.
								JSONObject jsonObj = new JSONObject();
								JSONArray jsArray = new JSONArray();
								for (int j = 0; j < poiItems.get(i).getPhotos()
										.size(); j++) {
									jsArray.put(poiItems.get(i).getPhotos()
											.get(j).getUrl());
								}
								jsonObj.put("List_picture", jsArray);
								jsonObj.put("Distance", ""
										+ poiItems.get(i).getDistance());
								if (poiItems.get(i).getPhotos() != null && poiItems.get(i).getPhotos().size()>=1) {
									jsonObj.put("Picture", poiItems.get(i)
											.getPhotos().get(0).getUrl());
								}else {
									jsonObj.put("Picture", "");
								}


								jsonObj.put("Title", ""
										+ poiItems.get(i).getTitle());
								jsonObj.put("Url", "");
								jsonObj.put("Add", ""
										+ poiItems.get(i).getBusinessArea());
								jsonObj.put("Tel", ""
										+ poiItems.get(i).getTel());
								jsonObj.put("Direction", ""
										+ poiItems.get(i).getDirection());
								jsonObj.put("LatLonPoint", ""
										+ poiItems.get(i).getLatLonPoint());
								jsonObj.put("Snippet", ""
										+ poiItems.get(i).getSnippet());
								shopLocation = jsonObj.toString();

							} catch (Exception e) {
								isDone = false;
								Logger2.debug("地图商家信息 解析异常");
							}
							shop.setShopInfoStr(shopLocation);
							shops.add(shop);
						}
					}
					// Counts the whole list, not only this page: for example 5 server shops plus
					// 12 POIs gives 17, which is under 20, so paging is turned off.
					totalCount = shops.size();
					if (totalCount < 20) {
						listView.setPullLoadEnable(false);
					}

					if (this.currentPage == 0) {
						// A page-0 result gets a fresh adapter, with a new random animation; later
						// pages only push the grown list into the existing adapter.
						adapter = new NearShopAdapter(shops, context);
						setAnimatedAdapter(listView, adapter);
					} else {
						if (adapter != null) {
							adapter.updateData(shops);
						}

					}

					// Moves to the next page, so the next load-more asks for the page after this
					// one.
					this.currentPage++;
					isDone = false;

				}
			} else {
				isDone = false;
				Toast.makeText(MoreNearShop_Activity.this,
						"对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
			}
		} else {
			isDone = false;
			Toast.makeText(MoreNearShop_Activity.this, "对不起，没有搜索到相关数据！",
					Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapMaskTextView.setVisibility(View.GONE);
		// Drops the adapter's data reference before asking for a garbage collection.
		if(this.adapter!=null && this.adapter.data!=null){
			this.adapter.data = null;
			System.gc();
		}

		// locationClient is created in initViews, so it exists here once onCreate has finished.
		locationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
		locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。

	}
    /**
     * Ends both the header refresh and the footer load-more indicators and sets the refresh label
     * to "刚刚".
     */
    private void stopRefreshing(){
    	listView.stopRefresh();
    	listView.stopLoadMore();
    	listView.setRefreshTime("刚刚");
    }
	/**
	 * Pull-to-refresh: reloads the server list and then POI page 0; the 5000 ms timer stops the
	 * spinner even if no result comes back.
	 */
	@Override
	public void onRefresh() {
		Log.i("BUL", "刷新最新");

		if (NetworkUtils.isNetworkAvailable(this)) {

			requestNearShops();
		} else {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
		}

		mHandler.postDelayed(new Runnable() {
			public void run() {
				stopRefreshing();

			}
		}, 5000);

	}

	/**
	 * Asks for the next POI page, which is ignored while another search is still running, and
	 * stops the footer spinner after 2000 ms.
	 */
	@Override
	public void onLoadMore() {
		Log.i("BUL", "加载更多");

		if (NetworkUtils.isNetworkAvailable(this)) {
			searchPois(type, currentPage);
		} else {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
		}

		mHandler.postDelayed(new Runnable() {
			public void run() {
				stopRefreshing();

			}
		}, 2000);

	}

	/**
	 * Wraps the shop adapter in one of five appearance animations picked at random; nextInt(5)
	 * returns 0 to 4, and 4 is also the fallback if picking fails.
	 */
	public void setAnimatedAdapter(ListView pList,
			NearShopAdapter baseAdapter) {
		int animType = 4;

		try {
			Random random = new Random();
			animType = random.nextInt(5);
		} catch (Exception e) {
		}

		if (animType == 0) {
			SwingBottomInAnimationAdapter swingB = new SwingBottomInAnimationAdapter(
					baseAdapter);
			swingB.setAbsListView(pList);
			pList.setAdapter(swingB);
		} else if (animType == 1) {
			SwingRightInAnimationAdapter swingR = new SwingRightInAnimationAdapter(
					baseAdapter);
			swingR.setAbsListView(pList);
			pList.setAdapter(swingR);
		} else if (animType == 2) {
			SwingLeftInAnimationAdapter swingL = new SwingLeftInAnimationAdapter(
					baseAdapter);
			swingL.setAbsListView(pList);
			pList.setAdapter(swingL);
		} else if (animType == 3) {
			// Type 3 nests the bottom swing inside the right swing; only the outer adapter is
			// attached to the list.
			SwingBottomInAnimationAdapter swingBottomAnimationAdapter = new SwingBottomInAnimationAdapter(
					baseAdapter);
			SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(
					swingBottomAnimationAdapter);

			swingRightInAnimationAdapter
					.setAbsListView(pList);
			pList.setAdapter(swingRightInAnimationAdapter);
		} else {
			ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
					baseAdapter, 0.0F);
			scaleInAnimationAdapter.setAbsListView(pList);
			pList.setAdapter(scaleInAnimationAdapter);
		}
	}

	/**
	 * 开始定位
	 */

	public void startLocation() {
		// 初始化定位
		locationClient = new AMapLocationClient(getApplicationContext());
		// 初始化AMapLocationClientOption对象
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。

		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// 设置定位监听
		locationClient.setLocationListener(this);
		// 设置为连续定位
		locationOption.setOnceLocation(false);
		// Continuous fixes every 10000 ms until onDestroy stops the client; each good fix
		// overwrites the saved coordinates.
		locationOption.setInterval(10000L);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);

		// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
		// 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
		// 在定位结束后，在合适的生命周期调用onDestroy()方法
		// 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除

		// 启动定位
		locationClient.startLocation();

	}

	/**
	 * Error code 0 means a valid fix; it is written as "x" for longitude and "y" for latitude, and
	 * only a later onCreate reads it back, so the center of the current screen does not move.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {

				double latitude = 0.0;
				double longitude = 0.0;
				latitude = amapLocation.getLatitude();// 获取纬度
				longitude = amapLocation.getLongitude();// 获取经度
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("x", "" + longitude);
				edit.putString("y", "" + latitude);
				edit.apply();

			}
		}

	}

	/**
	 * Loads the next POI page when scrolling stops and the position after the last visible row
	 * equals the shop count.
	 */
	public class ScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {



			// List positions include header rows while totalCount counts only shops, so the check
			// fires when those two numbers happen to be equal.
			if(lastVisibleItem == totalCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					){

				if (NetworkUtils.isNetworkAvailable(MoreNearShop_Activity.this)) {
					searchPois(type, currentPage);
				} else {
					Toast.makeText(MoreNearShop_Activity.this, "网络未连接", Toast.LENGTH_SHORT).show();
				}

				mHandler.postDelayed(new Runnable() {
					public void run() {
						stopRefreshing();

					}
				}, 2000);

			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, first row 3 with 8 rows visible gives 11.
			lastVisibleItem = firstVisibleItem + visibleItemCount;
			MoreNearShop_Activity.this.firstVisibleItem = firstVisibleItem;
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Sends a page-start event for the shop list; onPause sends the matching end event under the
	 * same key.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		PageEvent pageEvent = AnalyticsEvents.createPageEvent(
				PageRoute.SHOPLIST.getTitle(), null, null, null);
		PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(
				PageRoute.SHOPLIST.getTitle(), null, null, null, null, null);

		AnalyticsEvents.trackPageEvent(this, "start",
				PageRoute.SHOPLIST.getKey(), pageEvent,
				pageEventWithInfo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent pageEvent = AnalyticsEvents.createPageEvent(
				PageRoute.SHOPLIST.getTitle(), null, null, null);
		PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(
				PageRoute.SHOPLIST.getTitle(), null, null, null, null, null);

		AnalyticsEvents.trackPageEvent(this, "end", PageRoute.SHOPLIST.getKey(),
				pageEvent, pageEventWithInfo);

	}

}
