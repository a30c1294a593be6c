/*
 * Shows the shops passed in by the caller as image markers on a map, follows the device location
 * with an animated marker, and plans a walking route from the current fix to a tapped shop. Shop
 * data travels inside each marker as a JSON snippet and is parsed back into a NearShopInfo when
 * the marker is tapped, which opens a small popup. That popup's route button starts an
 * asynchronous walk search, and its callback redraws every marker before filling and sliding in a
 * details panel. Location fixes keep arriving every two seconds and update the fields the route
 * button and locate button read.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.valmelia_gaode_demo.utils.CircleImageView;
import com.valmelia.xiushui.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WalkRouteOverlay;
import unnamed.DateRangeFormatter;
import unnamed.DistanceFormatter;
import unnamed.ErrorReporter;
import unnamed.PlayerLauncher;
import unnamed.Logger2;

public class MoreNearShopMap_Activity extends Activity implements
		View.OnClickListener, AMapLocationListener, AMap.OnCameraChangeListener,
		AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnMapTouchListener,
		LocationSource, RouteSearch.OnRouteSearchListener {
	private AMap map = null;
	private MapView mapView = null;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private Marker myMarker;
	private UiSettings uiSettings;
	private ImageView locateButton;
	private LinearLayout detailsLayout;
	/**
	 * Copied from each successful fix; they stay 0.0 until the first one arrives, and the locate
	 * button and the route redraw read them.
	 */
	private double myLatitude;
	private double myLongitude;
	private double latitude;
	private double longitude;
	/**
	 * Cleared after the first successful fix, so the camera recentres on the user and the address
	 * toast appears only once.
	 */
	private boolean firstLocation = true;
	private String distance;
	private String duration;
	private String shopName;
	private String shopAddress;
	// The shop data carries no activity times, so the panel's time line stays empty.
	private String activityStart = "";
	private String activityEnd = "";
	/**
	 * Set from the tapped shop's picture and shown in the details panel once a route arrives.
	 */
	private String shopImageUrl;
	/** 定位点的帧动画图片集合 */
	private ArrayList<BitmapDescriptor> markerIcons;
	/** 详情的文字部分 */
	private TextView shopTitleText;
	/** 详情的图片 */
	private ImageView shopImage;
	private TextView distanceText;
	private TextView timeText;
	private TextView addressText;
	private TextView activityTimeText;
	/**
	 * Shown while a walk search is running and hidden again as soon as its result callback runs.
	 */
	private RelativeLayout routePanel;
	/**
	 * Shown while the web view loads a page; the back key closes it before anything else.
	 */
	private RelativeLayout webLoadingLayout;
	/** 当前的位置坐标 */
	private LatLng currentLatLng;
	/** 目的地的经纬度 */
	private LatLng targetLatLng;

	// 进入动画
	private TranslateAnimation slideInAnimation;
	/**
	 * Moves the details panel from its resting place up by one of its own heights over 200 ms; the
	 * slide-in runs the reverse, from one height above back to rest.
	 */
	private TranslateAnimation slideOutAnimation;
	private WalkRouteResult walkRouteResult;
	private RouteSearch routeSearch;
	private OnLocationChangedListener locationListener = null;
	private ArrayList<LatLng> latLngList = null;
	private WebView webView;
	private WebSettings webSettings;
	private String apiKey = "";
	private String mengbaoText;
	private String pendingText = "";
	private TextView mengbaoTextView;
	private LinearLayout mengbaoLayout;
	/**
	 * Marker source read from the launching intent under "array"; it must be non-null because
	 * building the markers iterates over it directly.
	 */
	private ArrayList<NearShopInfo> shopList;
	private String shopInfoText = "";
	/**
	 * Shop parsed from the most recently tapped marker; both popup buttons rely on it having been
	 * set by that tap.
	 */
	private NearShopInfo selectedShop;
	/**
	 * Posts delayed UI work; it holds the activity only through the handler's weak reference.
	 */
	ActivityHandler handler = new ActivityHandler(this);

	/**
	 * Keeping the activity behind a WeakReference lets it be collected while delayed messages are
	 * still queued, and a message arriving after that is ignored.
	 */
	static class ActivityHandler extends Handler {
		private WeakReference<MoreNearShopMap_Activity> activityRef;

		private ActivityHandler(MoreNearShopMap_Activity activity) {
			activityRef = new WeakReference<MoreNearShopMap_Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MoreNearShopMap_Activity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				// Sent when the web page finishes loading: four seconds later the overlay text,
				// the web view and its loading layout are all hidden again.
				case 1001:
					postDelayed(new Runnable() {
						@Override
						public void run() {
							activity.mengbaoLayout.setVisibility(View.GONE);
							activity.webView.setVisibility(View.GONE);
							activity.webLoadingLayout.setVisibility(View.GONE);
						}
					}, 4000);
					break;
				}
			}
		}
	}

	/**
	 * Compared against the tapped marker so that tapping the same marker again skips the popup.
	 */
	Marker selectedMarker = null;
	private LinearLayout dialogLayout;
	private ImageView dialogImage;
	private TextView dialogTitle;
	private TextView dialogAddress;
	private TextView dialogSeeButton;
	private TextView dialogLineButton;
	private BitmapUtils bitmapUtils;
	/**
	 * Played each time the shop popup is made visible after a marker tap.
	 */
	private Animation dialogAnimation;

	/** 蒙版图片数组 */
	private int[] mengbaoIcons = { R.drawable.mengbao1, R.drawable.mengbao2,
			R.drawable.mengbao3, R.drawable.mengbao4, R.drawable.mengbao5,
			R.drawable.mengbao6 };

	Random random = new Random();
	/**
	 * Press and release coordinates of the latest map touch, compared to tell a tap from a drag.
	 */
	private float downX;
	private float downY;
	private float upX;
	private float upY;

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearshopmap);
		bitmapUtils = new BitmapUtils(MoreNearShopMap_Activity.this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.logo_bg);
		// The list is read before the map is set up because initMap adds one marker per entry.
		shopList = (ArrayList<NearShopInfo>) getIntent()
				.getSerializableExtra("array");
		dialogAnimation = AnimationUtils.loadAnimation(this,
				R.anim.map_dialog_view);
		apiKey = getResources().getString(R.string.Map_key);
		// Views are bound first because mapView is only looked up here, and it must exist before
		// mapView.onCreate and initMap use it.
		initViews();
		mapView.onCreate(savedInstanceState);
		initMap();
		// 初始化H5
		initWebView();
		// myMarker is created inside initMap, so this call is valid only after it.
		myMarker.setClickable(false);
	}

	private void initViews() {
		// 进入动画
		slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF,
				0.0F);
		slideInAnimation.setDuration(200);
		// 离开动画
		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				-1.0F);
		slideOutAnimation.setDuration(200);
		routePanel = (RelativeLayout) findViewById(R.id.public_dialog2);
		webLoadingLayout = (RelativeLayout) findViewById(R.id.public_dialog);
		ImageView back = (ImageView) findViewById(R.id.map_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		dialogLayout = (LinearLayout) findViewById(R.id.layout_map_dialog);
		dialogLayout.setVisibility(View.GONE);

		dialogImage = (ImageView) findViewById(R.id.map_dialog_img);
		dialogTitle = (TextView) findViewById(R.id.map_dialog_title);
		dialogAddress = (TextView) findViewById(R.id.map_dialog_address);
		dialogSeeButton = (TextView) findViewById(R.id.map_dialog_see);
		dialogLineButton = (TextView) findViewById(R.id.map_dialog_line);
		dialogSeeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLayout.setVisibility(View.GONE);
				// A shop with a URL opens through PlayerLauncher; one without a URL opens the
				// detail activity and receives the whole NearShopInfo under "array".
				if (!TextUtils.isEmpty(selectedShop.getUrl())) {
					PlayerLauncher.open((Context) MoreNearShopMap_Activity.this,
							selectedShop.getUrl(), (RelativeLayout) null,
							(com.tencent.smtt.sdk.WebView) null);
				} else {
					Intent intent = new Intent(MoreNearShopMap_Activity.this,
							MoreNearShop_detail_Activity.class);
					Bundle arguments = new Bundle();
					arguments
							.putSerializable("array", selectedShop);
					intent.putExtras(arguments);
					startActivity(intent);
				}
			}
		});
		dialogLineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLayout.setVisibility(View.GONE);
				// With no location fix there is no start point, so the button only closes the
				// popup and no search starts.
				if (currentLatLng == null) {
					return;
				}
				// The panel stays visible until onWalkRouteSearched hides it, whether the search
				// succeeds or fails.
				routePanel.setVisibility(View.VISIBLE);
				int[] locationOffset = new int[2];
				mapView.getLocationInWindow(locationOffset);
				LatLonPoint startPoint = new LatLonPoint(
						currentLatLng.latitude, currentLatLng.longitude);
				// targetLatLng holds the position of the marker that opened this popup.
				LatLonPoint endPoint = new LatLonPoint(targetLatLng.latitude,
						targetLatLng.longitude);
				searchWalkRoute(startPoint, endPoint);
			}
		});
		detailsLayout = (LinearLayout) findViewById(R.id.shop_details);
		locateButton = (ImageView) findViewById(R.id.dw_point);
		shopTitleText = (TextView) findViewById(R.id.shop_title);
		timeText = (TextView) findViewById(R.id.shop_time);
		distanceText = (TextView) findViewById(R.id.shop_juli);
		addressText = (TextView) findViewById(R.id.shop_address);
		activityTimeText = (TextView) findViewById(R.id.shop_huodongtime);
		shopImage = (ImageView) findViewById(R.id.shop_image);
		locateButton.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.web_mengbao);
		mengbaoTextView = (TextView) findViewById(R.id.mengbao_text);
		mengbaoLayout = (LinearLayout) findViewById(R.id.mengbaotext_layout);
		webSettings = webView.getSettings();
		// Page start shows the loading layout; page finish swaps it for the web view and the
		// overlay text, then queues message 1001 so all three are hidden four seconds later.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webLoadingLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);
				webLoadingLayout.setVisibility(View.GONE);
				mengbaoLayout.setVisibility(View.VISIBLE);
				mengbaoTextView.setText(mengbaoText);
				handler.sendEmptyMessage(1001);
			}
		});
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		// 设置背景颜色 透明
		webView.setBackgroundColor(Color.TRANSPARENT);
		// 设置填充透明度 范围：0-255
		webView.getBackground().setAlpha(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dw_point:
			// The zoom jumps to 17 at once, then the camera animates over 500 ms to the last known
			// fix at zoom 17 with no tilt or bearing.
			map.moveCamera(CameraUpdateFactory.zoomTo(17));
			animateCamera(
					CameraUpdateFactory.newCameraPosition(new CameraPosition(
							new LatLng(myLatitude, myLongitude), 17, 0, 0)),
					null);
			break;
		}
	}

	/**
	 * 开始进行步行路线规划
	 */
	private void searchWalkRoute(LatLonPoint mStartPoint, LatLonPoint mEndPoint) {
		// The result arrives later through onWalkRouteSearched; this method returns right away.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
				1);
		routeSearch.calculateWalkRouteAsyn(query);
	}

	private void initMap() {
		// The guard keeps the map settings and markers from being applied twice, while the route
		// search object is rebuilt on every call.
		if (map == null) {
			map = mapView.getMap();
			uiSettings = map.getUiSettings();
			uiSettings.setLogoPosition(1);// 设置logo的位置
			uiSettings.setScaleControlsEnabled(false);// 不设置显示比例尺
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
			map.setMyLocationEnabled(true);// 显示定位层并且可以触发定位
			map.setOnMapClickListener(this);
			map.setOnMapLongClickListener(this);
			map.setOnCameraChangeListener(this);
			map.setOnMapTouchListener(this);

			initMapMarkers();
		}
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}

	/** 初始化自定义marker容器（旋转点） */
	private void initMapMarkers() {
		// The six frames are given to one marker, whose icon cycles through them to make the
		// animated location dot.
		markerIcons = new ArrayList<BitmapDescriptor>();
		markerIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point1));
		markerIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point2));
		markerIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point3));
		markerIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point4));
		markerIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point5));
		markerIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.point6));
		// myMarker follows the device: each successful fix moves it, and a route result re-creates
		// it after the map is cleared.
		myMarker = map.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f).icons(markerIcons).period(10));
		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(808688127);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(808688127);// 设置圆形的填充颜色
		myLocationStyle.anchor(2.0f, 0);
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		myLocationStyle.myLocationType(4);
		map.setMyLocationType(1);// 设置定位的类型
		map.setMyLocationStyle(myLocationStyle);
		// Registering the activity as the location source makes the map call activate, which
		// starts the location client.
		map.setLocationSource(this);// 设置定位监听
		map.moveCamera(CameraUpdateFactory.zoomTo(16));
		UiSettings settings = map.getUiSettings();
		settings.setMyLocationButtonEnabled(false); // 隐藏地图右下角自带的定位按钮
		map.setMyLocationEnabled(true);// 开启定位
		// Shop markers go on after the location marker, and the click listener is set once they
		// exist.
		addShopMarkers(shopList);
		setMarkerClickListener();
	}

	/**
	 * 添加商家的坐标信息
	 */
	protected void addShopMarkers(ArrayList<NearShopInfo> shopList) {
		// Each pass adds one marker for the shop at index i; an empty list adds nothing.
		for (int i = 0; i < shopList.size(); i++) {
			// Fallback coordinates: if either value fails to parse, the catch resets longitude and
			// latitude keeps its initial value, so a shop with a bad longitude or latitude lands
			// on this fallback point.
			double latitude = 31.204426;
			double longitude = 121.395884;
			try {
				longitude = Double.parseDouble(shopList.get(i).getShopLng());
				latitude = Double.parseDouble(shopList.get(i).getShopLat());
			} catch (Exception e) {
				longitude = 121.395884;
			}
			LatLng latLng = new LatLng(latitude, longitude);
			// The snippet stores the shop as a JSON string; the click listener later parses it
			// back with parseShopInfo.
			Marker marker = map.addMarker(new MarkerOptions().position(latLng)
					.title(shopList.get(i).getTitle()).infoWindowEnable(false)
					.snippet(shopList.get(i).getShopInfoStr()));
			View iconView = View.inflate(this, R.layout.view_mapshop_icon, null);
			final ImageView backView = (ImageView) iconView
					.findViewById(R.id.icon_df_image);
			// The icon background shows whether the shop has its own URL, which is also the test
			// the popup's see button uses.
			if (!TextUtils.isEmpty(shopList.get(i).getUrl())) {
				backView.setImageResource(R.drawable.image_mapicon_bg);
			} else {
				backView.setImageResource(R.drawable.image_mapicon_bg2);
			}
			final CircleImageView iconImage = (CircleImageView) iconView
					.findViewById(R.id.icon_image);
			if (TextUtils.isEmpty(shopList.get(i).getPicture())) {
				iconImage.setImageResource(R.drawable.logo_qczl_b);
				// fromView captures the view's current look, so the icon has to be rebuilt after
				// the picture changes.
				marker.setIcon(BitmapDescriptorFactory.fromView(iconView));
			} else {
				// For a remote picture the marker icon is set only in the failure or completion
				// callback, which run after this loop has moved on.
				ImageLoader.getInstance().displayImage(
						shopList.get(i).getPicture(), iconImage,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								iconImage
										.setImageResource(R.drawable.logo_qczl_b);
								marker.setIcon(BitmapDescriptorFactory
										.fromView(iconView));
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								iconImage.setImageBitmap(loadedImage);
								marker.setIcon(BitmapDescriptorFactory
										.fromView(iconView));
							}
						});
			}
			// marker缩放出现动画
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
			scaleAnimation.setInterpolator(new LinearInterpolator());
			scaleAnimation.setDuration(1000);
			scaleAnimation.setInterpolator(new LinearInterpolator());
			marker.setAnimation(scaleAnimation);
			marker.startAnimation();
		}
	}

	/** 商家的坐标点添加自定义监听 */
	private void setMarkerClickListener() {
		map.setOnMarkerClickListener(new MarkerClickListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Stopping and then destroying the client ends the two-second updates started in activate.
		locationClient.stopLocation();
		locationClient.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding the activity lifecycle into the MapView keeps the map view's state in step
		// with the screen.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	};

	@Override
	protected void onRestart() {
		super.onRestart();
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
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		locationListener = onLocationChangedListener;
		// The client is created and started only once, so later activate calls just swap the
		// stored listener.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			AMapLocationClient.setApiKey(apiKey);
			locationOption = new AMapLocationClientOption();
			// 设置定位监听
			locationClient.setLocationListener(this);
			// 设置为高精度定位模式
			locationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			locationOption.setNeedAddress(true);
			// Continuous mode: a fix is requested every two seconds until onDestroy stops the
			// client.
			locationOption.setOnceLocation(false);
			locationOption.setOnceLocationLatest(false);
			locationOption.setWifiActiveScan(true);
			// 不允许模拟位置
			locationOption.setMockEnable(false);
			// 设置定位间隔,单位毫秒
			locationOption.setInterval(2000);
			locationClient.setLocationOption(locationOption);
			// 开始定位
			locationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Only the listener is dropped; the location client keeps running here.
		locationListener = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// An error code of 0 is treated as success; any other code is logged and reported
			// instead of moving the marker.
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
				latitude = amapLocation.getLatitude();// 获取纬度
				longitude = amapLocation.getLongitude();// 获取经度
				myLatitude = latitude;
				myLongitude = longitude;
				// currentLatLng stays null until this first success, which is what disables the
				// route button until a fix exists.
				currentLatLng = new LatLng(latitude, longitude);
				myMarker.setPosition(currentLatLng);
				amapLocation.getAccuracy();// 获取精度信息
				amapLocation.getAddress();// 地址
				amapLocation.getCountry();// 国家
				amapLocation.getProvince();// 省
				amapLocation.getCity();// 城市
				amapLocation.getDistrict();// 城区
				amapLocation.getStreet();// 街道
				amapLocation.getStreetNum();// 街道门牌号
				amapLocation.getCityCode();// 城市编码
				amapLocation.getAdCode();// 地区编码
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 定位时间
				df.format(new Date(amapLocation.getTime()));
				if (firstLocation) {
					// 将地图移动到定位点
					map.moveCamera(CameraUpdateFactory.zoomTo(16));
					map.moveCamera(CameraUpdateFactory
							.changeLatLng(new LatLng(amapLocation.getLatitude(),
									amapLocation.getLongitude())));
					StringBuffer sb = new StringBuffer();
					sb.append(amapLocation.getCountry()
							+ amapLocation.getProvince()
							+ amapLocation.getCity()
							+ amapLocation.getProvince()
							+ amapLocation.getDistrict()
							+ amapLocation.getStreet()
							+ amapLocation.getStreetNum());
					// 显示定位结果
					Toast.makeText(getApplicationContext(), sb.toString(),
							Toast.LENGTH_LONG).show();
					// Flipping from true to false means this block runs for the first successful
					// fix only.
					firstLocation = !firstLocation;
				}
			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
				ErrorReporter.report("定位失败");
			}
		}
	}

	/**
	 * 对CameraUpdateFactory设置的变换进行动画
	 */
	private void animateCamera(CameraUpdate update, AMap.CancelableCallback callBack) {
		// Every animated move in this class takes 500 ms and passes the caller's callback, which
		// may be null.
		map.animateCamera(update, 500, callBack);
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// Clearing removes every overlay, so the location marker and all shop markers are rebuilt
		// before the route is drawn.
		map.clear();// 清理地图上的所有覆盖物
		myMarker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icons(markerIcons).period(10));
		myMarker.setClickable(false);
		LatLng latLng = new LatLng(myLatitude, myLongitude);
		myMarker.setPosition(latLng);
		addShopMarkers(shopList);
		// The route panel is hidden before the result is checked, so a failed search also ends its
		// loading state.
		routePanel.setVisibility(View.GONE);
		// Only code 1000 with at least one path fills the panel; every other outcome shows the
		// same "no data" toast.
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					walkRouteResult = result;
					// Only the first of the returned walk paths is drawn and measured.
					final WalkPath walkPath = walkRouteResult.getPaths().get(0);
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
							this, map, walkPath,
							walkRouteResult.getStartPos(),
							walkRouteResult.getTargetPos());
					walkRouteOverlay.clear();
					walkRouteOverlay.recycleBitmaps();
					walkRouteOverlay.zoomToFit();
					// Distance and duration are truncated to whole numbers before formatting, for
					// example 1234.7 becomes 1234.
					int dis = (int) walkPath.getDistance();
					int dur = (int) walkPath.getDuration();
					distance = DistanceFormatter.formatDistance(dis);
					duration = DistanceFormatter.formatDuration(dur);
					shopTitleText.setText(shopName);
					BitmapUtils bitmapUtils = new BitmapUtils(this);
					bitmapUtils.display(shopImage, shopImageUrl);
					distanceText.setText(distance);
					timeText.setText(duration);
					addressText.setText(shopAddress);
					activityTimeText.setText(DateRangeFormatter.formatRange(
							activityStart, activityEnd));
					// The slide-in runs only when the panel is hidden, so a second route does not
					// replay it.
					if (detailsLayout.getVisibility() != View.VISIBLE) {
						detailsLayout.setVisibility(View.VISIBLE); // 显示商家信息布局
						detailsLayout.startAnimation(slideInAnimation);
					}
				} else if (result != null && result.getPaths() == null) {
					Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！",
							Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！",
					Toast.LENGTH_LONG).show();
		}
		// Equal coordinates in both fields trigger the arrival toast.
		if (currentLatLng.latitude == targetLatLng.latitude
				&& currentLatLng.longitude == targetLatLng.longitude) {
			Toast.makeText(getApplicationContext(), "到地方了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 商家详细信息标记的监听
	 */
	public class MarkerClickListener implements AMap.OnMarkerClickListener {
		/**
		 * Returns true when the snippet parses and the popup opens; it returns false when the
		 * parse fails or the repeated marker is tapped again, leaving that tap to the map's own
		 * handling.
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {
			if (selectedMarker != null) {
				// 如果正在生成路线图则不显示其他商家信息
				if (selectedMarker == marker) {
					return false;
				}
				selectedMarker = marker;
			}
			boolean isSuccess = false;
			// Target, name and address are saved here because the route button and the route
			// callback read them later.
			targetLatLng = marker.getPosition();
			shopName = marker.getOptions().getTitle();
			String shopInfoStr = marker.getOptions().getSnippet();
			selectedShop = parseShopInfo(shopInfoStr);
			if (selectedShop != null) {
				isSuccess = true;
				String pictureStr = selectedShop.getPicture();
				String titleStr = selectedShop.getTitle();
				String addressStr = selectedShop.getAdd();
				shopAddress = addressStr;
				shopImageUrl = pictureStr;
				// An empty picture uses the bundled logo; otherwise BitmapUtils loads it and shows
				// its configured loading image meanwhile.
				if (TextUtils.isEmpty(pictureStr)) {
					dialogImage.setImageResource(R.drawable.logo_bg);
				} else {
					bitmapUtils.display(dialogImage,
							selectedShop.getPicture());
				}
				dialogTitle.setText(titleStr);
				dialogAddress.setText(addressStr);
				dialogLayout.setVisibility(View.VISIBLE);
				dialogLayout.startAnimation(dialogAnimation);
			}
			return isSuccess;
		}
	}

	/**
	 * Inflates fragment_main as the whole of its view.
	 */
	public static class PlaceholderFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_main, container, false);
		}
	}

	/**
	 * Returns a filled NearShopInfo, or null when the snippet is not valid JSON or lacks a
	 * required field; every optional key that is missing or JSON null becomes an empty string.
	 */
	private NearShopInfo parseShopInfo(String shopInfoText) {
		NearShopInfo shopInfo = new NearShopInfo();
		Logger2.debug("xinxi:" + shopInfoText);
		try {
			JSONObject shopInfoJson = new JSONObject(shopInfoText);
			String urlStr;
			if (shopInfoJson.isNull("Url")) {
				urlStr = "";
			} else {
				urlStr = shopInfoJson.getString("Url");
			}
			shopInfo.setUrl(urlStr);
			// Shops with a URL read only Picture, Title and Add and blank the other fields; shops
			// without one read every field, including the picture list.
			if (!TextUtils.isEmpty(urlStr)) {
				shopInfo.setDistance("");
				String pictureStr;
				if (shopInfoJson.isNull("Picture")) {
					pictureStr = "";
				} else {
					pictureStr = shopInfoJson.getString("Picture");
				}
				shopInfo.setPicture(pictureStr);
				String titleStr;
				if (shopInfoJson.isNull("Title")) {
					titleStr = "";
				} else {
					titleStr = shopInfoJson.getString("Title");
				}
				shopInfo.setTitle(titleStr);
				String addStr;
				if (shopInfoJson.isNull("Add")) {
					addStr = "";
				} else {
					addStr = shopInfoJson.getString("Add");
				}
				shopInfo.setAdd(addStr);

				shopInfo.setTel("");
				shopInfo.setDirection("");
				shopInfo.setLatLonPoint("");
				shopInfo.setSnippet("");
				shopInfo.setList_picture(null);
			} else {
				String distanceStr;
				if (shopInfoJson.isNull("webURL")) {
					distanceStr = "";
				} else {
					distanceStr = shopInfoJson.getString("webURL");
				}
				shopInfo.setDistance(distanceStr);
				if (shopInfoJson.isNull("Distance")) {
					distanceStr = "";
				} else {
					distanceStr = shopInfoJson.getString("Distance");
				}
				shopInfo.setDistance(distanceStr);
				String pictureStr;
				if (shopInfoJson.isNull("Picture")) {
					pictureStr = "";
				} else {
					pictureStr = shopInfoJson.getString("Picture");
				}
				shopInfo.setPicture(pictureStr);
				String titleStr;
				if (shopInfoJson.isNull("Title")) {
					titleStr = "";
				} else {
					titleStr = shopInfoJson.getString("Title");
				}
				shopInfo.setTitle(titleStr);
				String addStr;
				if (shopInfoJson.isNull("Add")) {
					addStr = "";
				} else {
					addStr = shopInfoJson.getString("Add");
				}
				shopInfo.setAdd(addStr);
				String telStr;
				if (shopInfoJson.isNull("Tel")) {
					telStr = "";
				} else {
					telStr = shopInfoJson.getString("Tel");
				}
				shopInfo.setTel(telStr);
				String directionStr;
				if (shopInfoJson.isNull("Direction")) {
					directionStr = "";
				} else {
					directionStr = shopInfoJson.getString("Direction");
				}
				shopInfo.setDirection(directionStr);
				String latLonPointStr;
				if (shopInfoJson.isNull("LatLonPoint")) {
					latLonPointStr = "";
				} else {
					latLonPointStr = shopInfoJson.getString("LatLonPoint");
				}
				shopInfo.setLatLonPoint(latLonPointStr);
				String snippetStr;
				if (shopInfoJson.isNull("Snippet")) {
					snippetStr = "";
				} else {
					snippetStr = shopInfoJson.getString("Snippet");
				}
				shopInfo.setSnippet(snippetStr);
				// getJSONArray throws when List_picture is missing, so a shop with no URL must
				// carry this array or the whole parse returns null.
				JSONArray pictureArr = shopInfoJson.getJSONArray("List_picture");
				ArrayList<String> picture = new ArrayList<String>();
				// Copies every entry in order; for ["a","b"] the list becomes [a, b], and an empty
				// array gives an empty list.
				for (int j = 0; j < pictureArr.length(); j++) {
					picture.add(pictureArr.getString(j));
				}
				shopInfo.setList_picture(picture);
			}

		} catch (JSONException e) {
			// Returning null makes the marker click report failure and leaves the popup closed.
			shopInfo = null;
			ErrorReporter.report("marker中商家信息解析错误");
		}
		return shopInfo;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap on the empty map closes the shop popup.
		dialogLayout.setVisibility(View.GONE);
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		// Any camera move closes the popup, including the locate button's animation and a route
		// zoom.
		dialogLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
	}

	@Override
	public void onTouch(MotionEvent mv) {
		if (mv.getAction() == MotionEvent.ACTION_DOWN) {
			downX = mv.getX();
			downY = mv.getY();
		}
		if (mv.getAction() == MotionEvent.ACTION_UP) {
			upX = mv.getX();
			upY = mv.getY();
			// Only a release at the exact press point counts as a tap, and a tap slides the
			// details panel out if it is showing.
			if (downX == upX && downY == upY) {// 抬起手指的位置前后相同--单击详情
				if (detailsLayout.getVisibility() != View.GONE) {
					detailsLayout.startAnimation(slideOutAnimation);
					detailsLayout.setVisibility(View.GONE);
				}
			} else if (downY - upY > 50 || upY - downY > 50 || downX - upX > 50
					|| upX - downX > 50) {
			}
		}
	}

	/** 页面的返回键监听， */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each back press closes one layer, in this order: loading layout, then the shop popup,
		// then the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回的是吧后退键
			if (webLoadingLayout.getVisibility() == View.VISIBLE) {// 关闭按钮界面
				webLoadingLayout.setVisibility(View.GONE);
			} else if (dialogLayout.getVisibility() == View.VISIBLE) { // 关闭商户信息界面
				dialogLayout.setVisibility(View.GONE);
			} else { // 退出
				finish();
			}
		}
		return false;
	}
}
