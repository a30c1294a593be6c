/*
 * Shows shops taking part in a location-based hunt on a map, tracks the device position, and lets
 * the user tap a shop for a walking route or scan a shop QR code to claim a reward. onCreate reads
 * the intent extras, and initMap with setupMap installs the listeners and fetches the shop list.
 * parseShopList turns that list into markers whose snippet carries each shop's own JSON. Location
 * fixes arrive through activate and onLocationChanged and fill myLatLng, myLatitude and
 * myLongitude, which marker taps, route searches and scan distance checks read. A scan returns
 * through onActivityResult to checkScannedShop, which branches by part type to getRedBag or
 * checkRedBagLimit. The raw shop list is cached in shopListJson so onWalkRouteSearched can rebuild
 * the markers after clearing the map.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.RouteSearch.WalkRouteQuery;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.valmelia.valmelia_gaode_demo.R;
import com.valmelia.valmelia_gaode_demo.bean.MapBean;
import com.valmelia.valmelia_gaode_demo.bean.RedBagInfo;
import com.tencent.stat.StatService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiPaths2;
import unnamed.DateRangeFormatter;
import unnamed.DistanceFormatter;
import unnamed.DrawableUtils;
import unnamed.Logger2;
import unnamed.ServerAddress;
import unnamed.WalkRouteOverlay;

/**
 * The activity is its own listener for clicks, geofences, location updates, camera and touch
 * events, the map's location source and route search results, so most callbacks below arrive here.
 */
public class BasicmapActivity extends Activity implements OnClickListener,
        GeoFenceListener, AMapLocationListener, OnCameraChangeListener, OnMapClickListener,
        OnMapLongClickListener, OnMapTouchListener, LocationSource, OnRouteSearchListener {
    private AMap aMap;
    private MapView mapView;
    /**
     * myLatLng stays null until the first successful fix, and marker taps do nothing until then;
     * targetLatLng is the tapped marker's position, compared with myLatLng after each route
     * search.
     */
    private LatLng myLatLng, targetLatLng;
    private UiSettings uiSettings;
    private double latitude;
    private double longitude;
    /**
     * locationMarker follows each fix with an animated icon and is recreated whenever the map is
     * cleared; shopMarker holds the shop marker most recently added by parseShopList.
     */
    private Marker locationMarker, shopMarker;
    /**
     * Static, so one value is shared by every instance of this activity; onCreate overwrites it
     * from the intent before setupMap uses it to load shops.
     */
    public static String areaId = "";
    /**
     * Frames for the animated location marker, built once in setupMap and reused when
     * onWalkRouteSearched recreates that marker.
     */
    private ArrayList<BitmapDescriptor> pointIcons;
    private Button erWeiMaButton;
    private RouteSearch routeSearch;
    private WalkRouteResult walkRouteResult;
    /**
     * Scratch values that parseShopList overwrites for each shop, so after a parse they hold the
     * last shop's data.
     */
    private String shopName, shopImageUrl, shopAddress;
    private double shopLatitude, shopLongitude;
    private int partType;
    /**
     * 定位
     */
    private AMapLocationClient locationClient = null;
    /**
     * Client and options are created lazily in activate, the first time the map asks for location.
     */
    private AMapLocationClientOption locationOption = null;
    /**
     * True until the first successful fix, which centres the camera and shows the address once.
     */
    private boolean isFirstLocation = true;
    private WebView webView;
    private WebSettings webSettings;
    private ImageView moneyDetailView, mengbaoDetailView, dwPointView;
    private TextView shopTitleView, shopTimeView, shopDistanceView, shopAddressView, shopActivityTimeView;
    private ImageView shopImageView;
    /**
     * Texts for the shop detail panel, filled from the tapped marker and from the route result.
     */
    private String distanceText, durationText, shopTitleText, shopAddressTextValue;
    private String activityStartDate, activityEndDate;
    private OnLocationChangedListener locationChangedListener = null;
    private ArrayList<LatLng> pathPoints = null;
    /**
     * Start empty and are replaced by intent extras in onCreate; shopListJson caches the last
     * non-empty shop list response, and an empty value makes onWalkRouteSearched reload from the
     * server.
     */
    private String userId = "", mapKey = "", shopListJson = "";
    private LinearLayout shopDetailsLayout;
    private TranslateAnimation slideInAnimation, slideOutAnimation;
    /**
     * publicDialog works as a loading overlay during reward requests and page loads; publicDialog2
     * is shown on a marker tap and hidden when the route result arrives.
     */
    private RelativeLayout publicDialog2, publicDialog;
    private TextView mengbaoTextView;
    /**
     * Text placed in mengbaoTextView when the animation page finishes loading.
     */
    private String mengbaoText;
    private LinearLayout mengbaoTextLayout;
    private GeoFenceClient geoFenceClient = null;
    /**
     * Radius in metres for the circular fence added around each location fix.
     */
    private float fenceRadius = 0.0f;
    private String baseUrl;
    /**
     * Set by parseShopList from each shop in turn, so it holds the campaign id of the last parsed
     * shop and is sent with scan requests.
     */
    private String campaignId = "";
    private String detailImageUrl;
    /**
     * Touch positions used by onTouch to tell a tap from a swipe.
     */
    private float touchDownX, touchDownY, touchUpX, touchUpY;
    /**
     * Zero until the first successful fix; read by the recentre button, the scan distance check
     * and the route rebuild.
     */
    private double myLatitude, myLongitude;
    /**
     * Message 1001 is sent when the animation page finishes; it schedules hiding the page, its
     * text and the overlay 4000 ms later.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                // Posting on the same handler keeps the delayed hide on the main thread, where
                // view changes must happen.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mengbaoTextLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.GONE);
                        publicDialog.setVisibility(View.GONE);
                    }
                }, 4000);
            }
        }
    };
    Marker selectedMarker = null;

    /**
     * Handles taps on shop markers by reading the marker's stored shop data and starting a walking
     * route search from the current fix; returning false leaves the map's default marker handling
     * in place.
     */
    public class MarkerClickListener implements OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Without a fix there is no start point for a route, so the tap is passed on without
            // searching.
            if (myLatLng == null) {
                return false;
            }
            // A repeated tap on the marker stored in selectedMarker is ignored.
            if (selectedMarker != null) {
                if (selectedMarker == marker) {
                    return false;
                }
                selectedMarker = marker;
            }
            //显示地图上选中商家所在位置
            publicDialog2.setVisibility(View.VISIBLE);
            // title and snippet were set in parseShopList: the title is the shop name and the
            // snippet is the shop's whole JSON object.
            targetLatLng = marker.getPosition();
            shopTitleText = marker.getOptions().getTitle();
            String markerInfo = marker.getOptions().getSnippet();
            // Only address, start date, end date and image URL are read back from the snippet;
            // they feed the panel once the route arrives.
            MapBean markerInfoBean = parseMarkerInfo(markerInfo);
            shopAddressTextValue = markerInfoBean.getaDDRESS();
            activityStartDate = markerInfoBean.getbDATE();
            activityEndDate = markerInfoBean.geteDATE();
            detailImageUrl = markerInfoBean.getiMAGEURL();
            int[] location = new int[2];
            mapView.getLocationInWindow(location);
            // 搜索从当前位置到选中商家的步行路线
            LatLonPoint mStartPoint = new LatLonPoint(myLatLng.latitude, myLatLng.longitude);
            LatLonPoint mEndPoint = new LatLonPoint(targetLatLng.latitude, targetLatLng.longitude);
            searchWalkRoute(mStartPoint, mEndPoint);
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basicmap);
        // Every server request in this activity starts with this base URL.
        baseUrl = ServerAddress.getServerUrl(BasicmapActivity.this);
        userId = getIntent().getStringExtra("userID");
        mapKey = getIntent().getStringExtra("mapKey");
        // Sets the static field that setupMap passes to loadRedBagShops during initMap below.
        areaId = getIntent().getStringExtra("areaID");
        // Created before initMap, because initMap attaches the geofence listener to it.
        geoFenceClient = new GeoFenceClient(getApplicationContext());
        // initViews must run first so mapView is found before it gets the saved state and initMap
        // asks it for the map.
        initViews();
        mapView.onCreate(savedInstanceState);
        initMap();
        initWebView();
        // locationMarker exists only after initMap has run setupMap.
        locationMarker.setClickable(false);

        // Begins a custom analytics event that onDestroy ends with the same event id and the same
        // properties.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        Properties prop = new Properties();
        //获取用户所属区域
        String s = "11111";
        // This local areaId hides the static field and comes from preferences, with "11111" as the
        // default.
        String areaId = sp.getString("areaId", s);
        if (!TextUtils.isEmpty(areaId)) {
            prop.setProperty("areaId", areaId);
        }
        // 全民寻宝：allThePeople
        String title = "全民寻宝";
        // The title is a non-empty constant, so it is always added; path and type are empty
        // strings, so they are never added.
        if (!TextUtils.isEmpty(title)) {
            prop.setProperty("title", title);
        }
        String path = "";
        if (!TextUtils.isEmpty(path)) {
            prop.setProperty("path", path);
        }
        String type = "";
        if (!TextUtils.isEmpty(type)) {
            prop.setProperty("type", type);
        }
        StatService.trackCustomBeginKVEvent(this, "allThePeople", prop);
    }

    private void initViews() {
        // Slide-in moves the panel from one full own height above its place down to its place; a
        // 200 px high panel starts 200 px up.
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(500);
        // Slide-out is the reverse, moving the panel up by its own height.
        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        slideOutAnimation.setDuration(500);
        publicDialog2 = (RelativeLayout) findViewById(R.id.public_dialog2);
        publicDialog = (RelativeLayout) findViewById(R.id.public_dialog);
        shopDetailsLayout = (LinearLayout) findViewById(R.id.shop_details);
        mengbaoDetailView = (ImageView) findViewById(R.id.mengbao_detail);
        moneyDetailView = (ImageView) findViewById(R.id.money_detail);
        dwPointView = (ImageView) findViewById(R.id.dw_point);
        shopTitleView = (TextView) findViewById(R.id.shop_title);
        shopTimeView = (TextView) findViewById(R.id.shop_time);
        shopDistanceView = (TextView) findViewById(R.id.shop_juli);
        shopAddressView = (TextView) findViewById(R.id.shop_address);
        shopActivityTimeView = (TextView) findViewById(R.id.shop_huodongtime);
        shopImageView = (ImageView) findViewById(R.id.shop_image);
        mengbaoDetailView.setOnClickListener(this);
        moneyDetailView.setOnClickListener(this);
        dwPointView.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.map);
        erWeiMaButton = (Button) findViewById(R.id.er_wei_ma);
        erWeiMaButton.setOnClickListener(this);

        //扫一扫着色
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String mColor = null;
        int color = 0xFFFF0000;
        mColor = sp.getString("mainColor", "ff0000");
        // A stored value without '#' gets one prefixed, so "ff0000" becomes "#ff0000"; a value
        // containing '#' anywhere is passed on unchanged.
        if (!mColor.contains("#")) {
            mColor = "#" + mColor;
        }
        // Color.parseColor throws on text it cannot read, and the catch falls back to the same
        // default colour.
        try {
            color = Color.parseColor(mColor);
        } catch (Exception e) {
            color = 0xFFFF0000;
        }
        erWeiMaButton.setBackgroundDrawable(DrawableUtils.createTintedDrawable(BasicmapActivity.this, R.drawable.erweima, color));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_mengbao);
        mengbaoTextView = (TextView) findViewById(R.id.mengbao_text);
        mengbaoTextLayout = (LinearLayout) findViewById(R.id.mengbaotext_layout);
        webSettings = webView.getSettings();
        // Page start shows the loading overlay; page finish shows the page and its text, then
        // message 1001 hides them again four seconds later.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                publicDialog.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                publicDialog.setVisibility(View.GONE);
                mengbaoTextLayout.setVisibility(View.VISIBLE);
                mengbaoTextView.setText(mengbaoText);
                handler.sendEmptyMessage(1001);
            }

        });
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // The animation page loaded by checkRedBagLimit needs JavaScript.
        webSettings.setJavaScriptEnabled(true);
        // Transparent background so the map shows through; the alpha of 2 on the 0 to 255 scale
        // keeps the background almost invisible.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dw_point) {
            // Recentres on the last fix at zoom 14 with no tilt or bearing; before any fix the
            // coordinates are 0.0, 0.0.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(new LatLng(
                            myLatitude, myLongitude), 14, 0, 0));
            animateCamera(cameraUpdate, null);
        } else if (v.getId() == R.id.er_wei_ma) {
            Intent intent = new Intent();
            // The scanner activity is named by string, so it is resolved only when started; its
            // answer returns to onActivityResult.
            intent.setClassName(BasicmapActivity.this,
                    "com.valmelia.activity.CaptureActivity");
            intent.putExtra("is_hongbao", true);
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.mengbao_detail) {
            Intent mengbaoIntent = new Intent();
            mengbaoIntent.setClassName(BasicmapActivity.this, "com.valmelia.activity.WebActivity");
            // The detail URL gets area and user ids, then onapp=yes joined with '&' when a '?' is
            // already present and with '?' otherwise; a URL like "...?a=1&areaid=5&uuid=7" ends in
            // "&onapp=yes".
            String mengbaoUrl = baseUrl + ApiPaths2.mengbaoDetailPath + "&areaid=" + areaId + "&uuid=" + userId;
            if (mengbaoUrl.contains("?")) {
                mengbaoUrl = mengbaoUrl + "&onapp=yes";
            } else {
                mengbaoUrl = mengbaoUrl + "?onapp=yes";
            }
            Log.i("OTH", "萌宝详情地址：" + mengbaoUrl);
            mengbaoIntent.putExtra("url", mengbaoUrl);
            mengbaoIntent.putExtra("userID", userId);
            startActivity(mengbaoIntent);
        } else if (v.getId() == R.id.money_detail) {
            // An empty user id stops the balance screen and shows a toast instead.
            if (userId.equals("")) {
                Toast.makeText(BasicmapActivity.this, "用户ID为空", Toast.LENGTH_SHORT).show();
            } else {
                Intent balanceDetailIntent = new Intent();
                balanceDetailIntent.setClassName(BasicmapActivity.this, "com.valmelia.activity.XunBaoTiXianActivity");
                startActivity(balanceDetailIntent);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are not compared; any returned data whose result text contains
        // "no=" is handled as a shop scan.
        if (data != null) {
            String qrCode = data.getStringExtra("result");
            if (qrCode.contains("no=")) {
                // The business number is taken from the "no" query parameter, so a result like
                // "...?no=123&x=1" gives "123".
                Uri uri = Uri.parse(qrCode);
                String businessNo = uri.getQueryParameter("no");
                // campaignId is the one left by the last parsed shop list.
                checkScannedShop(businessNo, campaignId);
            }
        }
    }

    public void checkScannedShop(String businessNO, String campaignId) {
        // Fetches the scanned shop's data and only grants a reward when the user stands within the
        // shop's range.
        HttpUtils http = new HttpUtils();
        String getShopIdUrl = baseUrl + ApiPaths2.shopInfoPath + "BUSINESSNO=" + businessNO + "&campaignid=" + campaignId + "&areaid=" + areaId;
        Logger2.log("根据扫描的商家ID获取商家信息地址：" + getShopIdUrl);
        http.send(HttpMethod.GET, getShopIdUrl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                String shopInfoStr = result.result;
                Logger2.log("根据扫描的商家ID获取商家信息成功：" + shopInfoStr);
                try {
                    JSONObject jsonObject = new JSONObject(shopInfoStr);
                    String state = "", msg = "";
                    if (!jsonObject.isNull("state")) {
                        state = jsonObject.getString("state");
                    }
                    if (!jsonObject.isNull("Msg")) {
                        msg = jsonObject.getString("Msg");
                    }
                    // A missing or non-array "data" throws JSONException, which the catch below
                    // logs.
                    JSONArray shopArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < shopArray.length(); i++) {
                        String shopName = "", shopId = "", lat = "", lng = "", partType = "", range = "";
                        JSONObject shopObject = shopArray.getJSONObject(i);
                        if (!shopObject.isNull("bUSINESSNAME")) {
                            shopName = shopObject.getString("bUSINESSNAME");
                        }
                        if (!shopObject.isNull("bUSINESSNO")) {
                            shopId = shopObject.getString("bUSINESSNO");
                        }
                        if (!shopObject.isNull("lAT")) {
                            lat = shopObject.getString("lAT");
                        }
                        if (!shopObject.isNull("lNG")) {
                            lng = shopObject.getString("lNG");
                        }
                        if (!shopObject.isNull("pARTTYPE")) {
                            partType = shopObject.getString("pARTTYPE");
                        }
                        if (!shopObject.isNull("rANGE")) {
                            range = shopObject.getString("rANGE");
                        }
                        // The allowed range in metres defaults to 100 when rANGE is missing, empty
                        // or not a number.
                        Float fanweiValue = 100.0f;
                        if (!TextUtils.isEmpty(range)) {
                            try {
                                fanweiValue = Float.parseFloat(range);
                            } catch (Exception e) {
                                fanweiValue = 100.0f;
                            }
                        }
                        // These parse the strings read above. An empty or missing value throws
                        // NumberFormatException, which the handler below catches.
                        double shopLat = Double.parseDouble(lat);
                        double shopLng = Double.parseDouble(lng);
                        int shopType = Integer.parseInt(partType);
                        // Distance is measured from the last fix; before any fix that is 0.0, 0.0.
                        LatLng myPosition = new LatLng(myLatitude, myLongitude);
                        LatLng shopPosition = new LatLng(shopLat, shopLng);
                        // Straight-line distance in metres; with range "50" and a distance of 80
                        // the check below fails.
                        Float distance = AMapUtils.calculateLineDistance(myPosition, shopPosition);
                        Logger2.log("离二维码对应商家的距离为：" + distance + "米。");
                        if (distance > fanweiValue) {
                            Toast.makeText(BasicmapActivity.this, "请在商家附近扫码", Toast.LENGTH_LONG).show();
                            // The return leaves onSuccess, so shops later in the array are not
                            // checked.
                            return;
                        }
                        // Part type 1 goes straight to the reward request, type 2 first checks the
                        // user's limit, and any other value asks for another code.
                        if (shopType == 1) {
                            getRedBag(shopId, userId, campaignId);
                        } else if (shopType == 2) {
                            checkRedBagLimit(userId, shopId, campaignId);
                        } else {
                            Toast.makeText(BasicmapActivity.this, "请换个二维码扫描", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger2.log("根据扫描的商家ID获取商家信息解析异常");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Logger2.log("根据扫描的商家ID获取商家信息解析异常");
                }
            }
        });
    }

    private void searchWalkRoute(LatLonPoint startPoint, LatLonPoint endPoint) {
        // Builds a walking query between the two points; the result is delivered to
        // onWalkRouteSearched because initMap registered this activity as the route listener.
        FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);
        WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 1);
        routeSearch.calculateWalkRouteAsyn(query);
    }

    private void initMap() {
        // The null check applies the map settings and listeners only once, while the route search
        // and geofence setup below run on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            uiSettings.setLogoPosition(1);
            uiSettings.setScaleControlsEnabled(false);//不显示比例尺
            uiSettings.setZoomControlsEnabled(false);//不显示放大缩小控件
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);//不显示定位按钮
            // Enabling my-location with the location source set in setupMap makes the map call
            // activate.
            aMap.setMyLocationEnabled(true);
            aMap.setOnMapClickListener(this);
            aMap.setOnMapLongClickListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapTouchListener(this);
            setupMap();
        }
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        geoFenceClient.setGeoFenceListener(this);
        // Fences added later report only when the device enters them.
        geoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN);//设置进入触发
    }

    private void setupMap() {
        // Six frames the location marker cycles through.
        pointIcons = new ArrayList<BitmapDescriptor>();
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
        pointIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
        // Centre anchor so the animated icon sits on the fix point.
        locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icons(pointIcons).period(10));
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));// 设置小蓝点
        myLocationStyle.strokeColor(0x303399FF);// 设置圆边框
        myLocationStyle.radiusFillColor(0x303399FF);
        myLocationStyle.anchor(2f, 0f);
        // 设置边框粗细
        myLocationStyle.strokeWidth(1.0f);
        myLocationStyle.myLocationType(4);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);
        // The map now requests positions through activate and stops them through deactivate.
        aMap.setLocationSource(this);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);//是否显示手机当前所在位置
        // Uses the static areaId taken from the intent in onCreate.
        loadRedBagShops(areaId);
        setMarkerClickListener();
    }

    private void loadRedBagShops(String areaId) {
        // Fetches the shop list for an area; the response body goes to parseShopList and a failure
        // is only printed.
        HttpUtils shopHttp = new HttpUtils();
        String getShopUrl = baseUrl + ApiPaths2.redBagShopPath + areaId;
        Log.i("JSON", "获取红包商家信息地址:" + getShopUrl);
        shopHttp.send(HttpMethod.GET, getShopUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                System.out.println(result.result);
                parseShopList(result.result);
            }

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                System.out.println("网络错误");
            }
        });
    }

    /**
     * Six drawables, matching random.nextInt(6), which yields 0 to 5.
     */
    private int[] mengbaoImages = {R.drawable.mengbao1, R.drawable.mengbao2, R.drawable.mengbao3, R.drawable.mengbao4, R.drawable.mengbao5, R.drawable.mengbao6};
    Random random = new Random();

    protected void parseShopList(String shopListStr) {
        // Expects a JSON array of shop objects; text that is not such an array, or a field of the
        // wrong type, ends in the catch with a toast before any marker is added.
        try {
            ArrayList<MapBean> shopList = new ArrayList<MapBean>();
            JSONArray jsonArray = new JSONArray(shopListStr);
            // Missing or null fields keep their defaults: empty strings, 0.0 coordinates and part
            // type 0.
            if (jsonArray.length() >= 1) {
                for (int htbNo = 0; htbNo < jsonArray.length(); htbNo++) {
                    MapBean mapBean = new MapBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(htbNo);
                    // The object's own JSON text is kept and later becomes the marker snippet that
                    // parseMarkerInfo reads back.
                    String shopJsonStr = jsonObject.toString();
                    String aDDRESS = "", aMOUNT = "", bDATE = "", bUSINESSNAME = ""
                            , bUSINESSNO = "", cAMPAIGNID = "", eDATE = ""
                            , iMAGEURL = "", mAXMOMEY = "", mINMOMEY = "";
                    Double lAT = 0.0, lNG = 0.0;
                    int pARTTYPE = 0;
                    if (!jsonObject.isNull("aDDRESS")) {
                        aDDRESS = jsonObject.getString("aDDRESS");
                    }
                    if (!jsonObject.isNull("aMOUNT")) {
                        aMOUNT = jsonObject.getString("aMOUNT");
                    }
                    if (!jsonObject.isNull("bDATE")) {
                        bDATE = jsonObject.getString("bDATE");
                    }
                    if (!jsonObject.isNull("bUSINESSNAME")) {
                        bUSINESSNAME = jsonObject.getString("bUSINESSNAME");
                    }
                    if (!jsonObject.isNull("bUSINESSNO")) {
                        bUSINESSNO = jsonObject.getString("bUSINESSNO");
                    }
                    if (!jsonObject.isNull("cAMPAIGNID")) {
                        cAMPAIGNID = jsonObject.getString("cAMPAIGNID");
                    }
                    // Overwritten for each shop, so the last shop in the array decides the
                    // campaign id.
                    campaignId = cAMPAIGNID;
                    if (!jsonObject.isNull("eDATE")) {
                        eDATE = jsonObject.getString("eDATE");
                    }
                    if (!jsonObject.isNull("iMAGEURL")) {
                        iMAGEURL = jsonObject.getString("iMAGEURL");
                    }
                    if (!jsonObject.isNull("lAT")) {
                        // getDouble also accepts numbers sent as strings, such as "30.1"; text
                        // that is not a number throws JSONException.
                        lAT = jsonObject.getDouble("lAT");
                    }
                    if (!jsonObject.isNull("lNG")) {
                        lNG = jsonObject.getDouble("lNG");
                    }
                    if (!jsonObject.isNull("mAXMOMEY")) {
                        mAXMOMEY = jsonObject.getString("mAXMOMEY");
                    }
                    if (!jsonObject.isNull("mINMOMEY")) {
                        mINMOMEY = jsonObject.getString("mINMOMEY");
                    }
                    if (!jsonObject.isNull("pARTTYPE")) {
                        // getInt likewise accepts numeric strings, so "2" becomes 2.
                        pARTTYPE = jsonObject.getInt("pARTTYPE");
                    }
                    mapBean.setaDDRESS(aDDRESS);
                    mapBean.setaMOUNT(aMOUNT);
                    mapBean.setbDATE(bDATE);
                    mapBean.setbUSINESSNAME(bUSINESSNAME);
                    mapBean.setbUSINESSNO(bUSINESSNO);
                    mapBean.setcAMPAIGNID(cAMPAIGNID);
                    mapBean.seteDATE(eDATE);
                    mapBean.setiMAGEURL(iMAGEURL);
                    mapBean.setlAT(lAT);
                    mapBean.setlNG(lNG);
                    mapBean.setmAXMOMEY(mAXMOMEY);
                    mapBean.setmINMOMEY(mINMOMEY);
                    mapBean.setpARTTYPE(pARTTYPE);
                    mapBean.setShopInfoStr(shopJsonStr);
                    shopList.add(mapBean);
                }
            } else {
                // An empty array yields no markers and resets the cached list to empty.
                shopList = null;
            }
            if (shopList != null) {
                // Second pass: one marker per shop whose part type is 1 or 2, placed at its
                // coordinates.
                for (int num = 0; num < shopList.size(); num++) {
                    shopName = shopList.get(num).getbUSINESSNAME();
                    shopImageUrl = shopList.get(num).getiMAGEURL();
                    shopAddress = shopList.get(num).getaDDRESS();
                    shopLatitude = shopList.get(num).getlAT();
                    shopLongitude = shopList.get(num).getlNG();
                    partType = shopList.get(num).getpARTTYPE();
                    String shopInfoStr = shopList.get(num).getShopInfoStr();
                    LatLng shopPosition = new LatLng(shopLatitude, shopLongitude);
                    if (partType == 1) {
                        shopMarker = aMap.addMarker(new MarkerOptions()
                                .position(shopPosition)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.hongbao))
                                .title(shopName)
                                .infoWindowEnable(false)
                                .snippet(shopInfoStr));
                    } else if (partType == 2) {
                        // Each part type 2 shop gets one of the six images at random, so the icons
                        // can change each time the markers are rebuilt.
                        int imgNum = random.nextInt(6);
                        shopMarker = aMap.addMarker(new MarkerOptions()
                                .position(shopPosition)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(mengbaoImages[imgNum]))
                                .title(shopName)
                                .infoWindowEnable(false)
                                .snippet(shopInfoStr));
                    }
                    // Markers grow from zero to full size on both axes over one second.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(
                            0.0f, 1.0f, 0.0f, 1.0f);
                    scaleAnimation.setInterpolator(new LinearInterpolator());
                    //整个移动所需要的时间
                    scaleAnimation.setDuration(1000);
                    //设置动画
                    scaleAnimation.setInterpolator(new LinearInterpolator());
                    // shopMarker is still null only while no type 1 or type 2 marker has been
                    // added yet.
                    if (shopMarker != null) {
                        shopMarker.setAnimation(scaleAnimation);
                        //开始动画
                        shopMarker.startAnimation();
                    }
                }
            }
            // Caching the raw text lets onWalkRouteSearched redraw the markers without another
            // request.
            if (shopList != null) {
                shopListJson = shopListStr;
            } else {
                shopListJson = "";
            }
        } catch (JSONException e) {
            Toast.makeText(BasicmapActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void setMarkerClickListener() {
        // Installed after loadRedBagShops is started; marker taps are handled by
        // MarkerClickListener.
        aMap.setOnMarkerClickListener(new MarkerClickListener());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView must be told of each lifecycle step so it can free or restore its resources.
        mapView.onDestroy();
        // Location updates run until here, since deactivate only drops the listener.
        locationClient.stopLocation();
        locationClient.onDestroy();
        // Removes the fences added on each fix.
        if (geoFenceClient != null) {
            geoFenceClient.removeGeoFence();
        }
        // Ends the analytics event begun in onCreate, rebuilding the same event id and properties.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        Properties prop = new Properties();
        //获取用户所属区域
        String s = "11111";
        String areaId = sp.getString("areaId", s);
        if (!TextUtils.isEmpty(areaId)) {
            prop.setProperty("areaId", areaId);
        }
        // 全民寻宝：allThePeople
        String eventId = "allThePeople";
        String title = "全民寻宝";
        if (!TextUtils.isEmpty(title)) {
            prop.setProperty("title", title);
        }
        String path = "";
        if (!TextUtils.isEmpty(path)) {
            prop.setProperty("path", path);
        }
        String type = "";
        if (!TextUtils.isEmpty(type)) {
            prop.setProperty("type", type);
        }
        StatService.trackCustomEndKVEvent(this, eventId, prop);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs onResume and onPause forwarded to keep rendering in step with the
        // activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map keep its own state in the bundle that onCreate later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the map after setLocationSource; the client is built only on the first call,
        // uses the key from the intent and reports every 2000 ms in high-accuracy mode with
        // addresses.
        locationChangedListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.setApiKey(mapKey);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationOption.setNeedAddress(true);
            // 是否只定位一次
            locationOption.setOnceLocation(false);
            // Continuous updates rather than a single fix, which keeps the route start and the
            // scan distance current.
            locationOption.setOnceLocationLatest(false);
            // 是否强制刷新WIFI
            locationOption.setWifiActiveScan(true);
            // 是否允许模拟位置
            locationOption.setMockEnable(false);
            //设置定位间隔
            locationOption.setInterval(2000);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // A failure to start is only logged, so the map then gets no fixes.
            try {
                locationClient.startLocation();// 启动定位
            } catch (Exception e) {
                Log.i("BasicmapActivity", "定位失败");
            }
        }
    }


    @Override
    public void deactivate() {
        // Only the listener is cleared; the location client keeps running until onDestroy stops
        // it.
        locationChangedListener = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 marks a successful fix; any other code is logged with its details.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                int locationType = amapLocation.getLocationType();//获取当前定位结果来源
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                // Mirrors the fix into the fields read by the recentre button, scan checks and
                // route rebuilds.
                myLatitude = latitude;
                myLongitude = longitude;
                myLatLng = new LatLng(latitude, longitude);
                locationMarker.setPosition(myLatLng);
                // 添加地理围栏
                addGeoFence(myLatLng);
                float accuracy = amapLocation.getAccuracy();//获取精度信息
                String address = amapLocation.getAddress();//地址
                String country = amapLocation.getCountry();//国家信息
                String province = amapLocation.getProvince();//省信息
                String city = amapLocation.getCity();//城市信息
                String district = amapLocation.getDistrict();//城区信息
                String street = amapLocation.getStreet();//街道信息
                String streetNum = amapLocation.getStreetNum();//街道门牌号信息
                String cityCode = amapLocation.getCityCode();//城市编码
                String adCode = amapLocation.getAdCode();//地区编码
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = df.format(new Date(amapLocation.getTime()));
                // Only the first successful fix zooms to 13, centres the camera and shows the
                // address as a toast.
                if (isFirstLocation) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                    StringBuffer sb = new StringBuffer();
                    sb.append(country + province + city + province + district + street + streetNum);
                    Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_LONG).show();
                    isFirstLocation = false;

                }
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                Log.i("OTH", "定位失败");
            }
        }
    }

    /**
     * 移动到地图中心点
     */
    private void animateCamera(CameraUpdate update, CancelableCallback callBack) {
        // A 500 ms camera animation; the callback may be null, as in onClick.
        aMap.animateCamera(update, 500, callBack);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Clearing removes every overlay, including all markers, so the location marker is
        // recreated at the last fix and the shop markers are rebuilt from the cache or reloaded.
        aMap.clear();
        locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icons(pointIcons).period(10));
        locationMarker.setClickable(false);
        locationMarker.setPosition(new LatLng(myLatitude, myLongitude));
        if (shopListJson.equals("")) {
            loadRedBagShops(areaId);
        } else {
            parseShopList(shopListJson);
        }
        // Hides the overlay shown by the marker tap, whatever the search outcome.
        publicDialog2.setVisibility(View.GONE);
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                // Only the first returned path is used for the panel.
                if (result.getPaths().size() > 0) {
                    walkRouteResult = result;
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            walkRouteResult.getStartPos(),
                            walkRouteResult.getTargetPos());
                    walkRouteOverlay.clear();
                    walkRouteOverlay.recycleBitmaps();
                    walkRouteOverlay.zoomToFit();
                    // Distance and duration come as numbers with fractions and are truncated, so
                    // 1234.7 becomes 1234 before formatting.
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                    distanceText = DistanceFormatter.formatDistance(dis);
                    durationText = DistanceFormatter.formatDuration(dur);
                    shopTitleView.setText(shopTitleText);
                    BitmapUtils utils = new BitmapUtils(BasicmapActivity.this);
                    // BitmapUtils loads the shop image from its URL into the view.
                    utils.display(shopImageView, detailImageUrl);
                    shopDistanceView.setText(distanceText);
                    shopTimeView.setText(durationText);
                    shopAddressView.setText(shopAddressTextValue);
                    // Start and end dates come from the tapped marker's snippet.
                    String activityTimeText = DateRangeFormatter.formatRange(activityStartDate, activityEndDate);
                    shopActivityTimeView.setText(activityTimeText);
                    // The slide-in runs only when the panel is hidden, so tapping another shop
                    // updates its texts without replaying the animation.
                    if (shopDetailsLayout.getVisibility() != View.VISIBLE) {
                        shopDetailsLayout.setVisibility(View.VISIBLE);
                        shopDetailsLayout.startAnimation(slideInAnimation);
                    }
                } else if (result != null && result.getPaths() == null) {
                    Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
        }
        // Exact equality of coordinates, so the arrival toast appears only when the shop position
        // matches the latest fix to the last digit.
        if (myLatLng.latitude == targetLatLng.latitude && myLatLng.longitude == targetLatLng.longitude) {
            Toast.makeText(getApplicationContext(), "到地方了", Toast.LENGTH_SHORT).show();
        }
    }

    public void getRedBag(String shopId, String userId, String campaignId) {
        // The overlay stays until the request succeeds, fails or is cancelled.
        publicDialog.setVisibility(View.VISIBLE);
        // The timestamp makes every request URL distinct.
        String getMoneyUrl = baseUrl + ApiPaths2.presetAmountPath
                + shopId + "&customerid=" + userId + "&campaignid=" + campaignId
                + "&areaid=" + areaId + "&time=" + System.currentTimeMillis();
        Log.i("JSON", "获取预设金额地址：" + getMoneyUrl);
        new HttpUtils().send(HttpMethod.GET, getMoneyUrl, new RequestCallBack<String>() {
            // Per-request state held in the callback, so concurrent requests do not share it.
            private RedBagInfo redBagInfo;
            private String msg;

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                System.out.println("网络错误");
                publicDialog.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                publicDialog.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                System.out.println("请求金额数据：" + result.result);
                publicDialog.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    String sTATE = jsonObject.isNull("state") ? "" : jsonObject.getString("state");
                    msg = jsonObject.isNull("Msg") ? "" : jsonObject.getString("Msg");
                    redBagInfo = new RedBagInfo();
                    // State "0" means the data object holds the reward; any other state clears
                    // redBagInfo so its message is shown instead.
                    if (sTATE.equals("0")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        String bUSINESSNO = jsonObject2.isNull("bUSINESSNO") ? "" : jsonObject2.getString("bUSINESSNO");
                        String iSCHECK = jsonObject2.isNull("iSCHECK") ? "" : jsonObject2.getString("iSCHECK");
                        String mOMEY = jsonObject2.isNull("mOMEY") ? "" : jsonObject2.getString("mOMEY");
                        String sEQNO = jsonObject2.isNull("sEQNO") ? "" : jsonObject2.getString("sEQNO");
                        String sTART = jsonObject2.isNull("sTRAT") ? "" : jsonObject2.getString("sTRAT");
                        String bUSINESSNAME2 = jsonObject2.isNull("sTRAT") ? "" : jsonObject2.getString("sTRAT");
                        String bUSINESSNAME = jsonObject2.isNull("bUSINESSNAME") ? "" : jsonObject2.getString("bUSINESSNAME");
                        String iMAGEURL = jsonObject2.isNull("iMAGEURL") ? "" : jsonObject2.getString("iMAGEURL");
                        redBagInfo.setbUSINESSNO(bUSINESSNO);
                        redBagInfo.setiSCHECK(iSCHECK);
                        redBagInfo.setmOMEY(mOMEY);
                        redBagInfo.setsEQNO(sEQNO);
                        redBagInfo.setsTRAT(sTART);
                        redBagInfo.setsTRAT(bUSINESSNAME2);
                        redBagInfo.setbUSINESSNAME(bUSINESSNAME);
                        redBagInfo.setiMAGEURL(iMAGEURL);
                    } else {
                        Log.i("OTH", msg);
                        redBagInfo = null;
                    }
                } catch (JSONException e) {
                    System.out.println("解析错误");
                } finally {
                    if (redBagInfo != null) {
                        // Checks the activity's user id field rather than the method parameter of
                        // the same name.
                        if (BasicmapActivity.this.userId != null && !BasicmapActivity.this.userId.equals("")) {
                            Intent intent = new Intent(BasicmapActivity.this,
                                    GetRedBagActivity.class);
                            intent.putExtra("shopImg", redBagInfo.getiMAGEURL());
                            intent.putExtra("shopName", redBagInfo.getbUSINESSNAME());
                            intent.putExtra("bagNO", redBagInfo.getsEQNO());
                            intent.putExtra("userID", BasicmapActivity.this.userId);
                            intent.putExtra("mOMEY", redBagInfo.getmOMEY());
                            startActivity(intent);
                        } else {
                            Toast.makeText(BasicmapActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(BasicmapActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void checkRedBagLimit(String customerId, String businessNo, String campaignId) {
        // Asks the server whether this user may still collect at the scanned shop; the timestamp
        // makes each URL distinct.
        String url = baseUrl + ApiPaths2.mengbaoLimitPath + "customerid=" + customerId + "&businessno=" + businessNo + "&campaignid=" + campaignId + "&areaid=" + areaId + "&time=" + System.currentTimeMillis();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                Toast.makeText(BasicmapActivity.this, "获取萌宝失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                String resultJsonStr = result.result;
                Logger2.log("判断获取萌宝是否达上限成功：" + resultJsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(resultJsonStr);
                    String vnResult = "", vsResultMsg = "";
                    if (!jsonObject.isNull("vnResult")) {
                        vnResult = jsonObject.getString("vnResult");
                    }
                    if (!jsonObject.isNull("vsResultmsg")) {
                        vsResultMsg = jsonObject.getString("vsResultmsg");
                    }
                    Logger2.log("萌宝上限数据：vnResult：" + vnResult + ",vsResultmsg" + vsResultMsg);
                    // "0" allows collection and starts the animation page; any other value shows
                    // the server's message.
                    if (vnResult.equals("0")) {
                        // Loading the page fires the WebViewClient callbacks, which show the
                        // overlay, then the page, then hide both after four seconds.
                        webView.loadUrl(baseUrl + ApiPaths2.mengbaoLoadPath + userId + "&areaid=" + areaId + "&businessno=" + businessNo + "&campaignid=" + campaignId + "&onapp=yes");
                        Log.i("OTH", "扫描到萌宝加载动画地址：" + (baseUrl + ApiPaths2.mengbaoLoadPath + userId + "&areaid=" + areaId));
                    } else {
                        Toast.makeText(BasicmapActivity.this, vsResultMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Logger2.log("判断用户获取萌宝是否达上限解析失败");
                }
            }
        });
    }

    private void addGeoFence(LatLng latLng) {
        if (latLng != null) {
            // A circular fence with a 20 m radius centred on the given fix and an empty custom id;
            // nothing is added for a null point.
            DPoint centerDPoint = new DPoint(latLng.latitude, latLng.longitude);
            fenceRadius = Float.parseFloat("20.0");
            geoFenceClient.addGeoFence(centerDPoint, fenceRadius, "");
        }
    }

    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
    }

    /**
     * Reads back the four fields the shop panel needs from a marker snippet; on bad JSON it logs
     * and returns a bean on which none of the four setters was called.
     */
    private MapBean parseMarkerInfo(String markerInfo) {
        String aDDRESS = "", bDATE = "", eDATE = "", iMAGEURL = "";
        MapBean markerInfoBean = new MapBean();
        try {
            JSONObject jsonObject = new JSONObject(markerInfo);
            if (!jsonObject.isNull("aDDRESS")) {
                aDDRESS = jsonObject.getString("aDDRESS");
            }
            if (!jsonObject.isNull("bDATE")) {
                bDATE = jsonObject.getString("bDATE");
            }
            if (!jsonObject.isNull("eDATE")) {
                eDATE = jsonObject.getString("eDATE");
            }
            if (!jsonObject.isNull("iMAGEURL")) {
                iMAGEURL = jsonObject.getString("iMAGEURL");
            }
            markerInfoBean.setaDDRESS(aDDRESS);
            markerInfoBean.setbDATE(bDATE);
            markerInfoBean.seteDATE(eDATE);
            markerInfoBean.setiMAGEURL(iMAGEURL);
        } catch (JSONException e) {
            Log.i("OTH", "marker中商家信息解析错误");
        }
        return markerInfoBean;
    }

    /**
     * Click, long-click and camera callbacks are required by the listener interfaces and do
     * nothing here.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
    }

    @Override
    public void onTouch(MotionEvent event) {
        // A tap is a press and release at exactly the same point, which slides the detail panel
        // out if it is showing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getX();
            touchUpY = event.getY();
            if (touchDownX == touchUpX && touchDownY == touchUpY) {
                if (shopDetailsLayout.getVisibility() != View.GONE) {
                    shopDetailsLayout.startAnimation(slideOutAnimation);
                    shopDetailsLayout.setVisibility(View.GONE);
                }
            } else if (touchDownY - touchUpY > 50.0f) {

            } else if (touchUpY - touchDownY > 50.0f) {

            } else if (touchDownX - touchUpX > 50.0f) {

            } else if (touchUpX - touchDownX > 50.0f) {

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the loading overlay when it is visible, otherwise it closes the activity;
        // every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (publicDialog.getVisibility() == View.VISIBLE) {
                publicDialog.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View rootView = inflater.inflate(R.layout.fragment_main, container,
                    false);
            return rootView;
        }
    }
}
