/*
 * Shows the details of one nearby shop passed in the launching Intent, marks the shop and the user
 * on a map with blinking markers, and plans a walking route between them. onCreate reads the
 * NearShopInfo and parses its "lat,lng" string into shopLatlng, fills the text, phone and picture
 * views, then builds the map and starts a single high-accuracy location request. The first
 * successful fix places the user marker and starts an asynchronous walking-route search once;
 * onWalkRouteSearched clears the map, re-adds both markers and draws the first path. Tapping a
 * marker starts a new search from the last fix to that marker, and tapping a phone number opens a
 * popup whose items hand the number to the system dialer.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

import unnamed.AdPagerHelper;
import unnamed.AnalyticsEvents;
import unnamed.ColorUtils;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.UserPrefs;
import unnamed.WalkRouteOverlay;

@SuppressLint("ResourceAsColor")
public class MoreNearShop_detail_Activity extends BaseActivity implements
		AMapLocationListener, RouteSearch.OnRouteSearchListener {

	private TextView direction;

	/**
	 * Last successful location fix; it stays null until onLocationChanged succeeds, and the marker
	 * click handler checks for that before searching.
	 */
	private LatLng currentLatLng;

	/**
	 * Copy of the last fix, read by onWalkRouteSearched to put the user marker back after
	 * aMap.clear() removes it.
	 */
	private double savedLat;
	private double savedLng;

	private double oLatitude;
	private double oLongitude;

	/**
	 * Parsed from the shop's point string in onCreate; it stays null when that string is null, and
	 * the marker setup and location callback check for this before positioning anything.
	 */
	private LatLng shopLatlng;

	private AdPagerHelper adapter;
	private LinearLayout ly_dots;
	private RelativeLayout rl_adroot;
	private String mLatLonPoint;
	/**
	 * The point string split at commas: index 0 is latitude, index 1 is longitude.
	 */
	private String latlng[];
	/**
	 * Phone numbers split at semicolons in initViews; showCallDialog and its row handlers read
	 * this array, so the dialog is only reachable once initViews has filled it.
	 */
	String tel[];

	private AMapLocationClient mLocationClient;

	private ImageView back;

	private MapView mapView;
	private AMap aMap;

	private LatLng clickedLatLng;

	private UiSettings mUiSettings;
	private int index = 0;

	private RouteSearch mRouteSearch;

	NearShopInfo shopInfo;

	private LinearLayout telLayout;

	private Context context;

	private LinearLayout layout_mtitle;

	private LinearLayout layout_add;

	private View line_title;

	private View line_add;
	private TextView mtitle;
	private TextView add;
	private ViewPager id_viewpage;

	private TextView title_bar;
	private TextView pingfen;

	private AMapLocationClientOption mLocationOption;

	private WalkRouteResult mWalkRouteResult;

	/**
	 * Kept as a field so onWalkRouteSearched can rebuild the shop marker with the same frames
	 * after the map is cleared.
	 */
	private  ArrayList<BitmapDescriptor> shopIcons;

	private   Marker shopMaker;

	/**
	 * Animation frames for the user's marker, kept for the same rebuild after aMap.clear().
	 */
	private  ArrayList<BitmapDescriptor> pointIcons;

	private   Marker pointMaker;

	/**
	 * Set before initViews runs, because initViews sizes the picture area from it.
	 */
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moresho_detail);
		context = this;

		// The shop arrives as a Serializable extra under the key "array"; the code calls its
		// getters directly, so the Intent must carry it.
		shopInfo = (NearShopInfo) getIntent().getSerializableExtra("array");

		mLatLonPoint = shopInfo.getLatLonPoint();
		if (mLatLonPoint != null) {
			// For example, "30.25,120.16" splits into "30.25" and "120.16" and gives LatLng(30.25,
			// 120.16); parsing goes through Float, so the coordinates keep only float precision.
			latlng = mLatLonPoint.split(",");
			shopLatlng = new LatLng(Float.parseFloat(latlng[0]),
					Float.parseFloat(latlng[1]));
		} else {
			Logger2.log("mLatLonPoint为空");
		}
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		initViews();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// The map and both markers must exist before location starts, because onLocationChanged
		// calls setPosition on the markers.
		initMap();
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationOption = new AMapLocationClientOption();
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationClient.setLocationListener(this);
		// A single fix is requested, so the route search in onLocationChanged normally runs off
		// one result.
		mLocationOption.setOnceLocation(true);

		mLocationClient.setLocationOption(mLocationOption);
		// 设置定位监听
		mLocationClient.startLocation();

	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// getMap and the marker setup run only while aMap is still null; this method is called
		// only from onCreate.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();

			mUiSettings.setLogoPosition(0);
			mUiSettings.setScaleControlsEnabled(true);
			mUiSettings.setZoomControlsEnabled(true);
			mUiSettings.setZoomControlsEnabled(true);
			mUiSettings.setMyLocationButtonEnabled(false); 
			// initMarker later turns this back off, so the user is shown by pointMaker rather than
			// the built-in location dot.
			aMap.setMyLocationEnabled(true);
			initMarker();
		}
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
	}

	private void initMarker() {
		// Six frames that alternate between two images; with period(10) the marker cycles through
		// them, which makes it blink.
		shopIcons = new ArrayList<BitmapDescriptor>();
		shopIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marker1));
		shopIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marker2));
		shopIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marker1));
		shopIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marker2));
		shopIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marker1));
		shopIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marker2));

		// An anchor of (0.5, 0.5) centres the icon on the coordinate instead of placing its bottom
		// edge there.
		shopMaker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icons(shopIcons).period(10));
		pointIcons = new ArrayList<BitmapDescriptor>();
		pointIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point1));
		pointIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point2));
		pointIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point3));
		pointIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point4));
		pointIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point5));
		pointIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point6));


		// The user marker has no position until the first successful fix sets one.
		pointMaker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icons(pointIcons).period(10));


		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(0x303399ff);
		myLocationStyle.radiusFillColor(0x303399ff);
		myLocationStyle.anchor(2, 0);
		myLocationStyle.strokeWidth(1);
		myLocationStyle
				.myLocationType(0);
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));// 设置缩放级别
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(false);
		aMap.setOnMarkerClickListener(new ShopMarkerClickListener()); // 设置点击marker事件监听器
		// Without a shop point the shop marker stays unplaced and the camera keeps only the zoom
		// level set above.
		if (shopLatlng != null) {
			shopMaker.setPosition(shopLatlng);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));// 设置缩放级别
			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newCameraPosition(new CameraPosition(shopLatlng, 15, 0, 0));
			animateCamera(cameraUpdate, null);
		} else {
			Logger2.log("latlng为空");
		}
	}

	

	private void animateCamera(CameraUpdate update,
			AMap.CancelableCallback callback) {
		// The move is animated over 500 milliseconds; the callback may be null, as it is in
		// initMarker.
		aMap.animateCamera(update, 500, callback);
	}


	/**
	 * 初始化控件
	 */
	public void initViews() {
		//主背景
		View rl_main_bg = findViewById(R.id.layout_main_bg);
		//主标题背景
		View rl_maintitle_bg = findViewById(R.id.layout_maintitle_bg);
		// The user's stored main colour is parsed, with a fallback, and applied to both the page
		// and the title backgrounds.
		int mainColor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
		rl_main_bg.setBackgroundColor(mainColor);
		rl_maintitle_bg.setBackgroundColor(mainColor);

		
		telLayout = (LinearLayout) findViewById(R.id.line_tel);
		title_bar = (TextView) findViewById(com.daasuu.ei.R.id.title);
		title_bar.setText("详情");
		mtitle = (TextView) findViewById(R.id.mtitle);
		add = (TextView) findViewById(com.valmelia.libs.R.id.add);
		pingfen = (TextView) findViewById(R.id.pingfen);
		direction = (TextView) findViewById(R.id.direction);
		ImageView image_bg = (ImageView) findViewById(R.id.image_bg);
		image_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoreNearShop_detail_Activity.this,
						WebActivity.class);
				intent.putExtra(
						"url",
						"http://www.visualization.example:8050/MIS/visualization/jsp?npXst=785884118efe42659f1a54af36cadff9");
				startActivity(intent);
			}
		});
		layout_mtitle = (LinearLayout) findViewById(R.id.layout_mtitle);
		layout_add = (LinearLayout) findViewById(R.id.layout_add);
		line_title = findViewById(R.id.line_title);
		line_add = findViewById(R.id.line_add);
		
		// getDirection must not return null here; an empty string leaves the view with its layout
		// text.
		if (!shopInfo.getDirection().equals("")) {
			direction.setText("详情：" + shopInfo.getDirection());
		}
		if (!TextUtils.isEmpty(shopInfo.getTitle())) {
			mtitle.setText(shopInfo.getTitle());
			layout_mtitle.setVisibility(View.VISIBLE);
			line_title.setVisibility(View.VISIBLE);
		} else {
			layout_mtitle.setVisibility(View.GONE);
			line_title.setVisibility(View.GONE);
		}
		// The address is shown together with the snippet, joined by two spaces; for example "Main
		// St" and "2F" give "Main St  2F".
		if (!TextUtils.isEmpty(shopInfo.getAdd())) {
			if (!TextUtils.isEmpty(shopInfo.getSnippet())) {
				String snippet = shopInfo.getSnippet();
				add.setText(shopInfo.getAdd() + "  " + snippet);
			} else {
				add.setText(shopInfo.getAdd());
			}
			layout_add.setVisibility(View.VISIBLE);
			line_add.setVisibility(View.VISIBLE);
		} else {
			layout_add.setVisibility(View.GONE);
			line_add.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(shopInfo.getTel())) {
			// For example, "123;456" gives two views, "123" and ";456", so the row reads like the
			// original string; tapping either one opens the dialog listing every number.
			tel = shopInfo.getTel().split(";");
			for (int i = 0; i < tel.length; i++) {
				final TextView phoneView = new TextView(context);
				phoneView.setTag(i);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				if (i == 0) {
					phoneView.setText(tel[i]);
				} else {
					phoneView.setText(";" + tel[i]);
				}

				phoneView.setTextSize(16);
				phoneView.setTextColor(0xFF333333);
				phoneView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showCallDialog(phoneView);

					}
				});

				telLayout.addView(phoneView, params);

			}
		} else {
			telLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(shopInfo.getPingfen())) {
			pingfen.setText("评分：" + shopInfo.getPingfen());
		} else {
			pingfen.setVisibility(View.GONE);
		}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		rl_adroot = (RelativeLayout) findViewById(R.id.rl_adroot);
		id_viewpage = (ViewPager) findViewById(R.id.id_viewpage);

		ly_dots = (LinearLayout) findViewById(R.id.ly_dots);

		// The picture area is half as tall as the screen is wide; a 1080-pixel-wide screen gives a
		// height of 540.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth * 1) / 2);

		rl_adroot.setLayoutParams(layoutParams);

		if (shopInfo.getList_picture() != null
				&& shopInfo.getList_picture().size() >= 1) {
			// Each picture entry is turned into a string and the array is handed to AdPagerHelper,
			// which drives the pager and its dots.
			String[] urlstr = new String[shopInfo.getList_picture().size()];

			for (int i = 0; i < shopInfo.getList_picture().size(); i++) {
				urlstr[i] = "" + shopInfo.getList_picture().get(i).toString();
			}
			if (shopInfo.getList_picture().size() != 0) {
				adapter = new AdPagerHelper(context, id_viewpage, ly_dots, 5,
						0, urlstr);
				adapter.start();
			}

		}
	}

	@SuppressLint("NewApi")
	private void showCallDialog(View v) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View inflate = inflater.inflate(R.layout.popwindow_calltel, null);
		// The popup is focusable and given a background drawable, so touching outside it or
		// pressing back dismisses it.
		final PopupWindow mPopWindow = new PopupWindow(inflate,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setBackgroundDrawable(getResources().getDrawable(
				com.baidu.aip.fp.R.drawable.conner_bg_login_frame));
		mPopWindow.setAnimationStyle(R.style.anim_popup_dir);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The window behind is dimmed to 0.7 alpha while the popup shows; the dismiss listener
		// sets it back to 1, whichever way the popup closes.
		attributes.alpha = 0.7f;
		getWindow().setAttributes(attributes);

		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {

				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});

		mPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		final LinearLayout lin_pop = (LinearLayout) inflate
				.findViewById(R.id.line_pop);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// One row per number, each followed by a one-pixel separator; the row's tag holds its
		// index into tel.
		for (int i = 0; i < tel.length; i++) {
			final TextView itemView = new TextView(context);
			itemView.setTag(i);
			itemView.setText(tel[i]);
			itemView.setTextSize(23);
			itemView.setBackgroundResource(com.baidu.aip.fp.R.drawable.sel_lin);
			itemView.setPadding(20, 30, 0, 30);
			itemView.setTextColor(Color.parseColor("#FF594C53"));
			itemView.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					// The number is stored in the shared phoneNumber field before the thread
					// starts, and the runnable reads it when it runs.
					phoneNumber = tel[(Integer) itemView.getTag()];
					new Thread(dialRunnable).start();
				}

			});
			lin_pop.addView(itemView, params);

			TextView fenTv = new TextView(context);
			LinearLayout.LayoutParams fen_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1);

			fenTv.setBackgroundColor(R.color.qianhui);
			fenTv.setAlpha((float) 0.7);
			lin_pop.addView(fenTv, fen_params);
		}
		// A final cancel row closes the popup without dialing.
		TextView itemView = new TextView(context);
		itemView.setText("取消");
		itemView.setTextSize(23);
		itemView.setPadding(20, 30, 0, 30);
		itemView.setBackgroundResource(com.baidu.aip.fp.R.drawable.sel_lin);
		itemView.setTextColor(Color.parseColor("#FF594C53"));
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopWindow.dismiss();
			}
		});
		lin_pop.addView(itemView, params);

	}
	String phoneNumber;

	/**
	 * Runs on a new thread for each tap and reads phoneNumber at run time, so it dials the number
	 * of the row most recently tapped.
	 */
	Runnable dialRunnable = new Runnable() {

		public void run() {
			// Looper.prepare lets this worker thread run code that needs a Looper. Looper.loop
			// returns at once because the looper is quit first, so the thread ends after dialing.
			Looper.prepare();
			// 调用系统的拨号界面
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phoneNumber));
			// ACTION_DIAL opens the dialer with the number filled in, for example "tel:123",
			// without placing the call; the NEW_TASK flag accompanies the start from the worker
			// thread.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			Looper.myLooper().quit();
			Looper.loop();// 进入loop中的循环，查看消息队列
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each lifecycle step of the activity is forwarded to the MapView, here and in onCreate,
		// onResume, onPause and onSaveInstanceState.
		mapView.onDestroy();
		// The pager helper's cache reference is dropped and a garbage collection is requested.
		if (adapter != null && adapter.cache != null) {
			adapter.cache = null;
			System.gc();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Sends the "start" page event for the shop-details route; onPause sends the matching
		// "end" event with the same payload.
		PageEvent event = AnalyticsEvents.createPageEvent(
				PageRoute.SHOPDETAILS.getTitle(), null, null, null);
		PageEvent infoEvent = AnalyticsEvents.createPageEventWithInfo(
				PageRoute.SHOPDETAILS.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this,
				"start",
				PageRoute.SHOPDETAILS.getKey(), event, infoEvent);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

		PageEvent event = AnalyticsEvents.createPageEvent(
				PageRoute.SHOPDETAILS.getTitle(), null, null, null);
		PageEvent infoEvent = AnalyticsEvents.createPageEventWithInfo(
				PageRoute.SHOPDETAILS.getTitle(), null, null, null, null, null);
		AnalyticsEvents.trackPageEvent(this,
				"end",
				PageRoute.SHOPDETAILS.getKey(), event, infoEvent);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}


	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// An error code of 0 means the fix succeeded; failures are only logged, and
			// currentLatLng keeps its previous value.
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息

				oLatitude = amapLocation.getLatitude();
				oLongitude = amapLocation.getLongitude();

				double mLatitude = oLatitude;
				double mLongitude = oLongitude;
				savedLat = oLatitude;
				savedLng = oLongitude;
				currentLatLng = new LatLng(mLatitude, mLongitude);

				// Both markers are moved only when a shop point exists, so a missing point leaves
				// the user marker unplaced as well.
				if (shopLatlng != null) {

					shopMaker.setPosition(shopLatlng);

					pointMaker.setPosition(new LatLng(
							amapLocation.getLatitude(), amapLocation
									.getLongitude()));
				}
				// 首次定位成功后规划到店铺的步行路线
				if(routePending && shopLatlng != null){
					
				    // 获取 location 对象的屏幕x, y 坐标
				    int[] location = new int[2];
				    mapView.getLocationInWindow(location); // 获取 x, y 坐标并写入到 location 数组中
				  	LatLonPoint startLatlng = new LatLonPoint(
				  			currentLatLng.latitude, 
				  			currentLatLng.longitude);
				    LatLonPoint endLatlng = new LatLonPoint(
				    		shopLatlng.latitude,
				    		shopLatlng.longitude);
				      // The first route always runs from the current fix to the shop.
				      searchWalkRoute(startLatlng, endLatlng);
					
					// Clearing the flag stops any later fix from starting another automatic
					// search; searches after that come only from marker taps.
					routePending = false;
					
				}
				

			} else {
				Logger2.log("定位失败");
			}
		}

	}

	
	private void searchWalkRoute(LatLonPoint startLatlng,
			LatLonPoint endLatlng) {
		{
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					startLatlng, endLatlng);
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, 1);
			// The search runs asynchronously; its result comes back through onWalkRouteSearched,
			// the listener registered in initMap.
			mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}

	}

	/**
	 * True until the first fix with a known shop point has started the route search.
	 */
	private boolean routePending = true;
	/**
	 * Only walking searches are started in this class, so the bus, drive and ride callbacks are
	 * left empty.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
			int rCode) {

	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// clear() removes every marker and any earlier route overlay, so both markers are rebuilt
		// from the stored icon lists before the new route is drawn.
		aMap.clear();
		shopMaker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icons(shopIcons).period(10));
		// The rebuilt markers are set to not clickable.
		shopMaker.setClickable(false);
		shopMaker.setPosition(shopLatlng);
		pointMaker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icons(pointIcons).period(10));
		pointMaker.setClickable(false);

		// The user marker goes back to the last successful fix, the same point the search started
		// from.
		pointMaker.setPosition(new LatLng(savedLat, savedLng));

		// On success, only the first returned path is drawn; zoomToFit then frames the whole
		// route.
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mWalkRouteResult = result;
					final WalkPath walkPath = mWalkRouteResult.getPaths()
							.get(0);
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
							this, aMap, walkPath,
							mWalkRouteResult.getStartPos(),
							mWalkRouteResult.getTargetPos());
					walkRouteOverlay.addToMap();
					walkRouteOverlay.recycleBitmaps();
					walkRouteOverlay.zoomToFit();
					int dis = (int) walkPath.getDistance();
					int dur = (int) walkPath.getDuration();

				} else if (result != null && result.getPaths() == null) {
					Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！",
							Toast.LENGTH_LONG).show();
				}

			} else {
				// A result without paths, or a search error code, only shows a toast; the markers
				// rebuilt above stay on the map.
				Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Every path returns false, so the map still runs its default handling for the tapped marker
	 * after this listener.
	 */
	public class ShopMarkerClickListener implements OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			if (clickedMarker != null) {
				if (clickedMarker == marker) {
					return false;
				}
				clickedMarker = marker;
			}
			// The tapped marker's position becomes the new route target.
			clickedLatLng = marker.getPosition();
			// 尚未定位成功时无法规划路线
			if (currentLatLng == null) {
				return false;
			}
			// 获取 location 对象的屏幕x, y 坐标
		    int[] location = new int[2];
		    mapView.getLocationInWindow(location); // 获取 x, y 坐标并写入到 location 数组中
		  	// The route starts from the last successful fix, which the null check above guarantees
		  	// exists.
		  	LatLonPoint startLatlng = new LatLonPoint(
		  			currentLatLng.latitude, 
		  			currentLatLng.longitude);
		    LatLonPoint endLatlng = new LatLonPoint(
		    		 clickedLatLng.latitude,
		    		 clickedLatLng.longitude);
		      searchWalkRoute(startLatlng, endLatlng);
			return false;
		}
	}

	Marker clickedMarker = null;
}
