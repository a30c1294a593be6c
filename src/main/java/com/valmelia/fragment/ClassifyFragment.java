/*
 * Builds a scrollable channel page from a JSON layout description fetched from a server, topped by
 * a weather banner. onCreate reads the server root and title from the arguments. loadData renders
 * any layout JSON cached under the "class" key in the "user" preferences, then requests the
 * weather and the category endpoint; pull-to-refresh repeats both requests. Parsed sections are
 * stored in the sections list and built later through the fragment's handler by addSections, which
 * passes each section's control id to one of the add* builders that append views to channelList.
 * Up to three "hot" sections each run a ticker thread that posts handler messages to rotate their
 * headline, and every tappable item ends in openUrl.
 */
package com.valmelia.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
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
import com.valmelia.activity.WebActivity;
import com.valmelia.bean.Pvbean;
import com.valmelia.bean.WeatherInfo;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.util.MyListView;
import com.valmelia.util.ShiningFontView;
import com.valmelia.view.AutoTextView;
import com.valmelia.view.WrapContentHeightViewPager;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

import unnamed.AdPagerHelper;
import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.ClassifyGridAdapter;
import unnamed.ImageGridAdapter;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.NewsListAdapter2;
import unnamed.PageRoute;
import unnamed.PlayerLauncher;
import unnamed.UrlUtils;
import unnamed.UserPrefs;

/**
 * Network callbacks, the handler and the ticker threads share this state. sections is replaced on
 * each parse and is read by index at tap time by the click listeners, so a listener created
 * earlier reads whichever list is current when it fires.
 */
@SuppressLint({"ResourceAsColor", "NewApi", "HandlerLeak"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ClassifyFragment extends MainBaseFragment {

    // Server root with spaces stripped in onCreate. The category path, the visit-count path and
    // relative image paths are all appended to or joined with it. An empty value stops channel
    // loading in loadData, in pull-to-refresh and in the handler.
    public String baseUrl;
    private String fragmentTitle = "";
    // Its spinner is turned on at the end of initViews and turned off by either loadChannels
    // callback, or at once when there is no server root.
    private SwipeRefreshLayout refreshLayout;
    private BitmapUtils bitmapUtils;
    LinearLayout channelList;
    // iconSize is a pixel value chosen from the screen width in initViews and passed to the
    // navIcon builders.
    int gridWidth, iconSize;
    int screenWidth;
    private ShiningFontView loadingView;
    // One entry per layout section in server order; the builders receive an index into this list
    // rather than the entry itself.
    ArrayList<shouyebean> sections;
    Context context;
    TextView visitCountText;
    // Preference key in the "user" file holding the last category JSON. loadChannels compares
    // fresh responses against it, and addSections blanks it when building a section throws.
    private final String cacheKey = "class"; // 本地存储栏目的key
    private String userKey;
    private SharedPreferences prefs;
    // Pixel margins used around most generated views; 25 px on each side unless a builder
    // overrides them.
    int verticalMargin = 25, horizontalMargin = 25;
    // Milliseconds each hot-section ticker sleeps between headline changes.
    int scrollInterval = 4000;
    // categoryPath is appended to baseUrl and sent as a POST by loadChannels.
    String categoryPath = "/MIS/visualization/app/category", visitPath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";
    // Allows one reload after a section fails to build. onCreate and pull-to-refresh set it to
    // true, and addSections clears it once it has issued the reload.
    private boolean shouldRetry = true; // 栏目解析出错时重新加载一次

    // 天气
    private String areaId = "";
    // Weather banner views, bound by bindWeatherViews and filled by showWeather.
    private LinearLayout weatherLayout;
    private TextView temperatureText, weatherText, areaText, visibilityText,
            dividerLine;
    private ImageView weatherIcon;

    // Packs the title and the server root into the arguments that onCreate reads back. Creating
    // the fragment any other way leaves getArguments null and onCreate throws.
    public static ClassifyFragment newInstance(String title, String interfaces) {
        ClassifyFragment f = new ClassifyFragment();
        Bundle args = new Bundle();
        args.putString("interface", interfaces);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "interface" argument must be present; baseUrl.contains on the next line throws on a
        // null value.
        fragmentTitle = getArguments().getString("title");
        baseUrl = getArguments().getString("interface");
        if (baseUrl.contains(" ")) {
            baseUrl = baseUrl.replace(" ", "");
        }
        shouldRetry = true;
        // The same "user" preference file is reopened in several callbacks; it holds the layout
        // cache, the stored visit count and the weather area id.
        prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        userKey = UserPrefs.getId(getActivity());
        // Shared image loader for the weather background and every item image that loadImage
        // resolves.
        bitmapUtils = new BitmapUtils(getActivity());
    }

    @Override
    protected int reset() {
        // Supplies R.layout.views_fragment_classify, the layout whose ids initViews and
        // bindWeatherViews look up.
        return R.layout.views_fragment_classify;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        context = getActivity();
        // Weather views are bound first because showWeather may be called from the weather
        // callback once loadData has started it.
        bindWeatherViews();
        // 获取当前窗体宽高，并添加相关控件、设置宽高
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Width in pixels; it sizes the weather banner, the slider and the article list, and picks
        // iconSize below.
        screenWidth = display.getWidth();
        LinearLayout weatherLayout = (LinearLayout) findView(R.id.layout_weather);
        // The banner height is half the screen width. For example, 1080 px wide gives a 540 px
        // tall banner, the same height addSlider gives the slider.
        LinearLayout.LayoutParams weaLayoutPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, screenWidth * 1 / 2);
        weatherLayout.setLayoutParams(weaLayoutPara);

        // The stored area id wins; the string resource is only the fallback when nothing was saved
        // under areaWeatherId.
        areaId = prefs.getString("areaWeatherId", "");
        if (TextUtils.isEmpty(areaId)) {
            areaId = getActivity().getResources().getString(R.string.area);
        }

        loadingView = (ShiningFontView) findView(R.id.def_loading);
        loadingView.setVisibility(View.GONE);
        channelList = (LinearLayout) findView(R.id.ll_channel_list);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_container);
        // Refreshing sets shouldRetry back to true before reloading, so a refresh can recover
        // again from a broken layout. With no server root it only stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(baseUrl)) {
                    shouldRetry = true;
                    loadWeather(areaId);
                    loadChannels();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        refreshLayout.setColorScheme(R.color.holo_blue_bright,
                R.color.holo_green_light, com.valmelia.schools.R.color.holo_orange_light,
                R.color.holo_red_light);

        // 根据屏幕分辨率进行图片个数及图标的大小进行设置
        screenWidth = display.getWidth();
        Logger2.log("老栏目获取宽度：" + screenWidth);

        // Width bands: below 720 px gives 30, 720 to 1079 gives 50, 1080 to 1535 gives 70, 1536
        // and up gives 100. A 1440 px screen therefore gets 70.
        gridWidth = screenWidth / 4;
        if (screenWidth >= 1080 && screenWidth < 1536) {
            iconSize = 70;
        } else if (screenWidth >= 720 && screenWidth < 1080) {
            iconSize = 50;
        } else if (screenWidth >= 1536) {
            iconSize = 100;
        } else {
            iconSize = 30;
        }

        // 获取天气预报
        Logger2.log("获取天气的地区：" + areaId);
        // The spinner stays on until a loadChannels callback ends it, or until loadData finds no
        // server root.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected void loadData() {
        // Cached JSON is parsed first so the page can appear before the network answers. The
        // loading view is shown in both branches and hidden when sections are built, when parsing
        // fails, or when a request finishes.
        String cachedData = prefs.getString(cacheKey, "");
        if (!TextUtils.isEmpty(cachedData)) {
            loadingView.setVisibility(View.VISIBLE);
            parseChannels(cachedData);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        // The weather request depends on connectivity and a known area. The channel request below
        // runs whatever the network state; offline it ends in onFailure, which stops the spinner.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (!TextUtils.isEmpty(areaId)) {
                loadWeather(areaId);
            }
        } else {
            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
        }
        // 获取网络数据
        if (!TextUtils.isEmpty(baseUrl)) {
            loadChannels();
        } else {
            // With no server root nothing is fetched, so both progress indicators are cleared
            // here.
            refreshLayout.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
    }

    // Must run before showWeather; every field it sets is dereferenced there without null checks.
    public void bindWeatherViews() {
        weatherLayout = (LinearLayout) findView(R.id.layout_weather);
        temperatureText = (TextView) findView(R.id.weather_number);
        weatherText = (TextView) findView(R.id.weather_what);
        areaText = (TextView) findView(R.id.weather_area);
        visibilityText = (TextView) findView(R.id.weather_cansee);
        weatherIcon = (ImageView) findView(R.id.weather_image);
        dividerLine = (TextView) findView(R.id.layout_line);
    }

    /**
     * 显示天气数据,同时显示背景 参数都不为空时显示天气，其余显示默认
     */
    public void showWeather(final WeatherInfo info) {
        // 如果有跳转地址就跳转
        weatherLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Adds onapp=yes with the separator the URL needs: "/p" becomes "/p?onapp=yes",
                // and "/p?id=3" becomes "/p?id=3&onapp=yes". With no address the tap is only
                // logged.
                if (!TextUtils.isEmpty(info.getADDURL())) {
                    String addurl = info.getADDURL();
                    if (addurl.contains("?")) {
                        addurl = addurl + "&onapp=yes";
                    } else {
                        addurl = addurl + "?onapp=yes";
                    }
                    Intent web = new Intent(getActivity(), WebActivity.class);
                    web.putExtra("url", addurl);
                    startActivity(web);
                } else {
                    Logger2.log("没有跳转地址，不跳转");
                }

            }
        });

        // Each text field is overwritten only when its value is non-empty, so text already shown
        // or set in the layout survives a partial response.
        if (!TextUtils.isEmpty(info.getTmp())) {
            temperatureText.setText(info.getTmp() + "°");
        }
        if (!TextUtils.isEmpty(info.getTxt())) {
            weatherText.setText(info.getTxt());
        }

        // The divider appears only next to a city name. INVISIBLE keeps its space in the row, so
        // the layout does not shift when the city is missing.
        if (!TextUtils.isEmpty(info.getCity())) {
            areaText.setText(info.getCity());
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(info.getVis())) {
            visibilityText.setText("能见度：" + info.getVis() + "km");
        }

        // With a background image URL the banner loads it remotely and only the icon comes from
        // the code. Without one, the code chooses both a local icon and a local background.
        if (!TextUtils.isEmpty(info.getPic())) {
            Logger2.log("天气背景图：" + info.getPic());
            bitmapUtils.display(weatherLayout, info.getPic());
            if (!TextUtils.isEmpty(info.getCode())) {
                String code = info.getCode();
                // Checks run in order: exactly 100, then 101 to 104, then by first digit 2, 3, 4
                // or 5, then exactly 900, 901 or 999. Anything else, such as 105 or an empty code,
                // falls back to the sun icon.
                if (code.equals("100")) {
                    weatherIcon.setImageResource(R.drawable.weather_sun);
                } else if (code.equals("101") || code.equals("102")
                        || code.equals("103") || code.equals("104")) {
                    weatherIcon.setImageResource(R.drawable.weather_cloudy);
                } else if (code.startsWith("2")) {
                    weatherIcon.setImageResource(R.drawable.weather_wind);
                } else if (code.startsWith("3")) {
                    weatherIcon.setImageResource(R.drawable.weather_rain);
                } else if (code.startsWith("4")) {
                    weatherIcon.setImageResource(R.drawable.weather_snow);
                } else if (code.startsWith("5")) {
                    weatherIcon.setImageResource(R.drawable.weather_fog);
                } else if (code.equals("900")) {
                    weatherIcon.setImageResource(R.drawable.weather_sun);
                } else if (code.equals("901")) {
                    weatherIcon.setImageResource(R.drawable.weather_cloudy);
                } else if (code.equals("999")) {
                    weatherIcon.setImageResource(R.drawable.weather_sun);
                } else {
                    weatherIcon.setImageResource(R.drawable.weather_sun);
                }
            } else {
                weatherIcon.setImageResource(R.drawable.weather_sun);
            }
        } else {
            // Same order of checks as above, now also picking a local background. Codes starting
            // with 2 or 5, codes 901 and 999, and unmatched codes all get the default background.
            if (!TextUtils.isEmpty(info.getCode())) {
                String code = info.getCode();
                if (code.equals("100")) {
                    weatherIcon.setImageResource(R.drawable.weather_sun);
                    weatherLayout.setBackgroundResource(R.drawable.weather_sun_bg);
                } else if (code.equals("101") || code.equals("102")
                        || code.equals("103") || code.equals("104")) {
                    weatherIcon.setImageResource(R.drawable.weather_cloudy);
                    weatherLayout
                            .setBackgroundResource(R.drawable.weather_cloudy_bg);
                } else if (code.startsWith("2")) {
                    weatherIcon.setImageResource(R.drawable.weather_wind);
                    weatherLayout
                            .setBackgroundResource(R.drawable.weather_default_bg);
                } else if (code.startsWith("3")) {
                    weatherIcon.setImageResource(R.drawable.weather_rain);
                    weatherLayout
                            .setBackgroundResource(R.drawable.weather_rain_bg);
                } else if (code.startsWith("4")) {
                    weatherIcon.setImageResource(R.drawable.weather_snow);
                    weatherLayout
                            .setBackgroundResource(R.drawable.weather_snow_bg);
                } else if (code.startsWith("5")) {
                    weatherIcon.setImageResource(R.drawable.weather_fog);
                    weatherLayout
                            .setBackgroundResource(R.drawable.weather_default_bg);
                } else if (code.equals("900")) {
                    weatherIcon.setImageResource(R.drawable.weather_sun);
                    weatherLayout.setBackgroundResource(R.drawable.weather_sun_bg);
                } else if (code.equals("901")) {
                    weatherIcon.setImageResource(R.drawable.weather_cloudy);
                    weatherLayout
                            .setBackgroundResource(R.drawable.weather_default_bg);
                } else if (code.equals("999")) {
                    weatherIcon.setImageResource(R.drawable.weather_sun);
                    weatherLayout
                            .setBackgroundResource(R.drawable.weather_default_bg);
                } else {
                    weatherIcon.setImageResource(R.drawable.weather_sun);
                    weatherLayout
                            .setBackgroundResource(R.drawable.weather_default_bg);
                }
            } else {
                weatherIcon.setImageResource(R.drawable.weather_sun);
                weatherLayout.setBackgroundResource(R.drawable.weather_default_bg);
            }
        }
    }

    // Sends a GET to the weather domain stored by UserPrefs plus AppConfig.weatherPath, with the
    // area id as the city parameter. A failure leaves the banner unchanged, and a response that
    // JsonDataParser cannot turn into a WeatherInfo is ignored.
    public void loadWeather(String city) {
        String accessdomain = UserPrefs.getWeatherDomain(getActivity());
        String weatherpath = AppConfig.weatherPath
                + "?city="
                + city
                + "&callback=1&json&_=1500536116115";
        String url = accessdomain + weatherpath;
        Logger2.log("请求天气的地址：" + url);
        HttpUtils weatherHttp = new HttpUtils();
        weatherHttp.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    /**
                     * 如果获取失败，不显示天气
                     */
                    @Override
                    public void onFailure(HttpException exception, String msg) {

                    }

                    /**
                     * 如果获取成功，根据数据返回显示
                     */
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        Logger2.log("天气接口数据返回成功：" + str);
                        // A null result means the body could not be read as weather data; the
                        // banner then keeps its layout defaults.
                        WeatherInfo info = JsonDataParser.parseWeather(str);
                        if (info != null) {
                            showWeather(info);
                        }
                    }
                });

    }

    /**
     * 添加通屏标题
     */
    public void addSectionTitle(LinearLayout list, String title) {
        // Appends a horizontal row holding a 10 px wide bar and the title text 40 px to its right,
        // with verticalMargin and horizontalMargin on every side of the row.
        LinearLayout titleView = new LinearLayout(context);
        LinearLayout.LayoutParams titleViewPara = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewPara.setMargins(horizontalMargin, verticalMargin,
                horizontalMargin, verticalMargin);
        titleView.setLayoutParams(titleViewPara);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setOrientation(LinearLayout.HORIZONTAL);
        list.addView(titleView);

        ImageView leftLine = new ImageView(context);
        leftLine.setBackgroundColor(0x953C45);
        leftLine.setBackgroundResource(R.drawable.shouyeimage_bg);
        leftLine.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams leftLinePara = new LinearLayout.LayoutParams(
                10, LayoutParams.MATCH_PARENT);
        leftLinePara.setMargins(2, 8, 0, 8);

        titleView.addView(leftLine, leftLinePara);

        TextView tilteText = new TextView(context);
        tilteText.setTextColor(0xff333333);
        tilteText.setTextSize(16);
        tilteText.setText(title);
        LinearLayout.LayoutParams tilteTextPara = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tilteTextPara.setMargins(40, 0, 0, 0);
        titleView.addView(tilteText, tilteTextPara);
    }

    private AutoTextView textView1, textView2, textView3;
    private List<shouyeitembean> hotItems, items2, items3; // 存放热点的数据
    private Thread hotThread;
    private int hotCount = 1, hotPosition = 9;
    private boolean hotRunning = true;

    // count picks one of three separate ticker slots, each with its own text view, item list,
    // size, position, thread and handler message. The section must hold at least one item, which
    // addSections checks. The first item's title is shown at once, and later ticks replace it.
    public void addHotSection(LinearLayout list, final int section, int count) {
        LinearLayout hotContainer = new LinearLayout(context);
        LinearLayout.LayoutParams hotViewPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hotContainer.setLayoutParams(hotViewPara);
        hotViewPara.setMargins(horizontalMargin, verticalMargin,
                horizontalMargin, 0);
        hotContainer.setGravity(Gravity.CENTER_VERTICAL);
        hotContainer.setOrientation(LinearLayout.HORIZONTAL);
        list.addView(hotContainer);

        ImageView leftLine = new ImageView(context);
        leftLine.setBackgroundColor(0x953C45);
        leftLine.setBackgroundResource(R.drawable.shouyeimage_bg);
        leftLine.setPadding(0, 3, 0, 3);
        LinearLayout.LayoutParams leftLinePara = new LinearLayout.LayoutParams(
                10, LayoutParams.MATCH_PARENT);
        leftLinePara.setMargins(2, 8, 0, 8);

        // 添加左侧竖线
        hotContainer.addView(leftLine, leftLinePara);

        TextView tilteText = new TextView(context);
        tilteText.setTextColor(0xffff0000);
        tilteText.setTextSize(16);
        tilteText.setText("热点");

        List<TextView> list2 = new ArrayList<TextView>();
        List<TextView> list3 = new ArrayList<TextView>();
        LinearLayout.LayoutParams tilteTextPara = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tilteTextPara.setMargins(40, 0, 0, 0);
        hotContainer.addView(tilteText, tilteTextPara);

        if (count == 1) {
            textView1 = new AutoTextView(context);

            // The ticker starts only when the first title is non-empty. Otherwise the text view is
            // never added to the layout, although it still gets its click listener.
            if (!TextUtils.isEmpty(sections.get(section).getShouyeitembeans()
                    .get(0).getTITLE())) {
                textView1.setText(sections.get(section).getShouyeitembeans()
                        .get(0).getTITLE());
                LinearLayout.LayoutParams textView1Para = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView1Para.setMargins(horizontalMargin, 0, 0, 0);
                textView1.setLayoutParams(textView1Para);
                hotContainer.addView(textView1);
                // The size and list are copied into fields so the handler can rotate titles
                // without going back through sections.
                hotCount = sections.get(section).getShouyeitembeans().size();
                hotItems = sections.get(section).getShouyeitembeans();

                // Any earlier ticker for this slot is interrupted before a new one is created, so
                // rebuilding the page leaves one ticker per slot.
                if (hotThread != null) {
                    try {
                        hotRunning = false;
                        hotThread.interrupt();
                    } catch (Exception ignored) {
                    }
                }

                // Posts message 1001 every scrollInterval so the title changes on the handler's
                // thread. SystemClock.sleep does not throw on interrupt but sets the interrupt
                // flag again when it returns, so an interrupted ticker sends one more message and
                // then leaves the loop at the next check.
                hotThread = new Thread() {
                    public void run() {

                        while (!isInterrupted()) {
                            try {
                                SystemClock.sleep(scrollInterval);
                                handler.sendEmptyMessage(1001);
                            } catch (Exception e) {
                                break;
                            }
                        }

                    }
                };

                hotRunning = true;
                hotThread.start();
            }

            // Opens the item at hotPosition modulo the list size, the same index the handler used
            // for the displayed title. With 3 items and hotPosition 10 that is item 1.
            textView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(sections
                            .get(section)
                            .getShouyeitembeans()
                            .get(hotPosition
                                    % sections.get(section).getShouyeitembeans()
                                    .size()).getURL());
                }
            });

        } else if (count == 2) {
            // Slot two repeats slot one with textView2, items2, count2, position2, thread2 and
            // handler message 1002.
            textView2 = new AutoTextView(context);

            if (!TextUtils.isEmpty(sections.get(section).getShouyeitembeans()
                    .get(0).getTITLE())) {
                textView2.setText(sections.get(section).getShouyeitembeans()
                        .get(0).getTITLE());
                LinearLayout.LayoutParams textView2Para = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView2Para.setMargins(horizontalMargin, 0, 0, 0);
                textView2.setLayoutParams(textView2Para);
                hotContainer.addView(textView2);
                count2 = sections.get(section).getShouyeitembeans().size();
                items2 = sections.get(section).getShouyeitembeans();

                if (thread2 != null) {
                    try {
                        running2 = false;
                        thread2.interrupt();
                    } catch (Exception ignored) {
                    }
                }
                thread2 = new Thread() {
                    public void run() {

                        while (!isInterrupted()) {
                            try {
                                SystemClock.sleep(scrollInterval);
                                handler.sendEmptyMessage(1002);
                            } catch (Exception e) {
                                break;
                            }
                        }

                    }
                };

                running2 = true;
                thread2.start();
            }

            textView2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(sections
                            .get(section)
                            .getShouyeitembeans()
                            .get(position2
                                    % sections.get(section).getShouyeitembeans()
                                    .size()).getURL());
                }
            });

        } else if (count == 3) {
            // Slot three repeats slot one with textView3, items3, count3, position3, thread3 and
            // handler message 1003.
            textView3 = new AutoTextView(context);

            if (!TextUtils.isEmpty(sections.get(section).getShouyeitembeans()
                    .get(0).getTITLE())) {
                textView3.setText(sections.get(section).getShouyeitembeans()
                        .get(0).getTITLE());
                LinearLayout.LayoutParams textView3Para = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView3Para.setMargins(horizontalMargin, 0, 0, 0);
                textView3.setLayoutParams(textView3Para);
                hotContainer.addView(textView3);
                count3 = sections.get(section).getShouyeitembeans().size();
                items3 = sections.get(section).getShouyeitembeans();

                if (thread3 != null) {
                    try {
                        running3 = false;
                        thread3.interrupt();
                    } catch (Exception ignored) {
                    }
                }
                thread3 = new Thread() {
                    public void run() {

                        while (!isInterrupted()) {
                            try {
                                SystemClock.sleep(scrollInterval);
                                handler.sendEmptyMessage(1003);
                            } catch (Exception e) {
                                break;
                            }
                        }

                    }
                };

                running3 = true;
                thread3.start();
            }

            textView3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(sections
                            .get(section)
                            .getShouyeitembeans()
                            .get(position3
                                    % sections.get(section).getShouyeitembeans()
                                    .size()).getURL());
                }
            });

        }

    }

    // Creates visitCountText, which handler message 3 fills with the visit total. The wrapper gets
    // a top margin of twice verticalMargin (50 px) and a bottom margin of verticalMargin, and the
    // text is centred in it.
    public void addVisitCountView(LinearLayout visitBtn, final String pvFlag) {
        RelativeLayout view = new RelativeLayout(context);
        RelativeLayout.LayoutParams viewPara = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewPara.setMargins(0, verticalMargin + verticalMargin, 0,
                verticalMargin);
        view.setLayoutParams(viewPara);

        visitCountText = new TextView(context);
        visitCountText.setTextColor(Color.BLACK);
        visitCountText.setTextSize(15);
        RelativeLayout.LayoutParams visitCountPara = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        visitCountPara.addRule(RelativeLayout.CENTER_IN_PARENT, view.getId());
        visitCountPara.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.addView(visitCountText, visitCountPara);
        visitBtn.addView(view);

    }

    // Appends a 20 px light-grey band with verticalMargin above it to separate groups of sections.
    public void addSpacer(LinearLayout list, int position) {
        RelativeLayout spacer = new RelativeLayout(context);
        spacer.setBackgroundColor(0xffeaeaea);
        LinearLayout.LayoutParams spacerPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 20);
        spacerPara.setMargins(0, verticalMargin, 0, 0);
        spacer.setLayoutParams(spacerPara);

        list.addView(spacer);
    }

    @SuppressLint("ResourceAsColor")
    public void addDivider(LinearLayout list, int position) {
        RelativeLayout spacer = new RelativeLayout(context);

        LinearLayout.LayoutParams spacerPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 3);
        spacer.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        spacerPara.setMargins(0, verticalMargin, 0, 0);

        TextView div = new TextView(context);
        RelativeLayout.LayoutParams linePara = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 3);
        div.setBackgroundColor(Color.GRAY);
        div.setAlpha(0.3f);
        linePara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                spacer.getId());
        spacer.addView(div, linePara);
        list.addView(spacer, spacerPara);
    }

    // Builds a slider half the screen width tall: a full-size ViewPager with an 80 px strip along
    // its bottom holding the caption on the left and the dot row on the right. AdPagerHelper
    // drives paging over the image URLs collected below.
    public void addSlider(LinearLayout topContainer, final int section) {
        RelativeLayout sliderContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams new1layoutPara = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, screenWidth * 1 / 2);
        sliderContainer.setLayoutParams(new1layoutPara);
        topContainer.addView(sliderContainer);
        // 创建滑动控件
        ViewPager viewPager = new ViewPager(context);

        // 添加广告控件
        RelativeLayout.LayoutParams adViewPara = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(adViewPara);
        sliderContainer.addView(viewPager);

        // 添加滚动图标题的容器
        RelativeLayout adHolder = new RelativeLayout(context);
        RelativeLayout.LayoutParams holderPara = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 80);
        holderPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holderPara.addRule(RelativeLayout.CENTER_VERTICAL);
        sliderContainer.addView(adHolder, holderPara);

        // 创建轮播图标题
        final TextView slideText = new TextView(context);
        slideText.setShadowLayer(1, 3, 3, Color.BLACK);
        slideText.setTextColor(Color.WHITE);
        slideText.setMaxLines(1);
        slideText.setPadding(20, 0, 0, 0);

        RelativeLayout.LayoutParams titlePara = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titlePara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titlePara.addRule(RelativeLayout.CENTER_VERTICAL);

        titlePara.setMargins(horizontalMargin, 0, 10, 0);
        adHolder.addView(slideText, titlePara);

        RelativeLayout.LayoutParams adTitlePara = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout dotContainer = new RelativeLayout(context);
        adTitlePara.addRule(RelativeLayout.CENTER_IN_PARENT,
                adHolder.getId());
        adHolder.addView(dotContainer, adTitlePara);
        // 创建装点的容器
        LinearLayout dotLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams linePara = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linePara.setMargins(horizontalMargin, 30, 30, 0);
        linePara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adTitlePara.addRule(RelativeLayout.CENTER_IN_PARENT,
                adHolder.getId());
        dotContainer.addView(dotLayout, linePara);

        // The image, title and URL lists are filled in item order. Appending "" turns a null field
        // into the text "null" rather than leaving a null entry.
        final String[] imgs = new String[sections.get(section).getShouyeitembeans()
                .size()];
        final List<String> titles = new ArrayList<String>();
        final List<String> urls = new ArrayList<String>();
        for (int i = 0; i < sections.get(section).getShouyeitembeans().size(); i++) {
            imgs[i] = sections.get(section).getShouyeitembeans().get(i)
                    .getIMG() + "";
            titles.add(sections.get(section).getShouyeitembeans().get(i)
                    .getTITLE() + "");
            urls.add(sections.get(section).getShouyeitembeans().get(i).getURL()
                    + "");

        }

        try {
            // The caption starts on the first title. Any exception while setting up the helper is
            // swallowed, which leaves the slider area empty.
            if (sections.get(section).getShouyeitembeans().size() != 0) {
                // 设置轮播图的标题，默认的
                slideText.setText(titles.get(0) + "");
                AdPagerHelper ap = new AdPagerHelper(context, viewPager,
                        dotLayout, 5, 0, imgs);

                ap.start();

                ap.setOnAdItemClickListener(new AdPagerHelper.AdItemClickListener() {

                    @Override
                    public void onItemClick(View v, int index) {

                        openUrl(urls.get(index).toString());
                    }
                });

                ap.setOnAdPageChangeListener(new AdPagerHelper.AdPageChangeListener() {

                    @Override
                    public void onPageSelected(int index) {
                        // Page indexes are treated as one-based, with an extra page at each end: 0
                        // and length+1 are clamped to the first and last real images before one is
                        // subtracted. With three images, index 0 shows title 0, index 2 shows
                        // title 1 and index 4 shows title 2.
                        if (index == 0)
                            index = 1;
                        if (index == imgs.length + 1)
                            index = imgs.length;
                        slideText.setText(titles.get(index - 1) + "");
                    }

                    @Override
                    public void onPageScrolled(int index, float offset, int offsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int index) {

                    }
                });
            }

        } catch (Exception e) {

        }

    }

    // Splits the section's titled items into pages of eight for a wrapping-height ViewPager of
    // four-column grids. Items with empty titles are dropped before paging. The dot row is added
    // only when more than eight items remain.
    public void addPagedGrid(LinearLayout list, final int section, final int iconSize) {
        List<shouyeitembean> objects = new ArrayList<shouyeitembean>();
        List<View> pageViews = new ArrayList<View>();
        final AtomicInteger pageIndex = new AtomicInteger(0);

        ImageView imageView = null;
        ImageView[] imageViews = null;

        final LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams mainLayoutPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(mainLayoutPara);
        list.addView(mainLayout);

        // 中间带图片的点点点
        LinearLayout circlePointLayout = new LinearLayout(context);
        LinearLayout.LayoutParams circlePointPara = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        circlePointLayout.setBackgroundColor(Color.TRANSPARENT);
        circlePointPara.setMargins(horizontalMargin, horizontalMargin / 3,
                horizontalMargin, 0);
        circlePointLayout.setOrientation(LinearLayout.HORIZONTAL);
        circlePointLayout.setLayoutParams(circlePointPara);

        // 创建ViewPager的容器，添加卷动控件
        final LinearLayout gridContainer = new LinearLayout(context);
        gridContainer.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams gridContainerPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridContainerPara.setMargins(0, 0, 0, 0);
        gridContainer.setOrientation(LinearLayout.VERTICAL);
        gridContainer.setLayoutParams(gridContainerPara);

        // 创建卷动控件
        final WrapContentHeightViewPager gridPager = new WrapContentHeightViewPager(
                getActivity());

        // 判断分辨率
        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);

        gridContainer.addView(gridPager);

        // Each remaining item becomes a map with "image", "title" and "url" keys, which
        // GridAdapter and the click listener read.
        List<Map<String, String>> gridItems = new ArrayList<Map<String, String>>();
        if (sections.get(section) != null) {
            for (int j = 0; j < sections.get(section).getShouyeitembeans().size(); j++) {
                if (!TextUtils.isEmpty(sections.get(section)
                        .getShouyeitembeans().get(j).getTITLE())) {
                    objects.add(sections.get(section).getShouyeitembeans()
                            .get(j));
                }
            }

            for (int i = 0; i < objects.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("image", objects.get(i).getIMG());
                map.put("title", objects.get(i).getTITLE());
                map.put("url", objects.get(i).getURL());
                gridItems.add(map);
            }
        }
        System.out.println("getGridView" + gridItems.size());
        // 每页8个图标
        boolean isTrue = true;
        // Full pages are cut while i+8 is below the size; the rest becomes a last page and the
        // loop stops. For 19 items the pages are 0-7, 8-15 and 16-18. For 16 items: 0-7 and 8-15.
        // For 8 items: a single page. For none: one empty page.
        for (int i = 0; isTrue; ) {
            int j = i + 8;
            System.out.println("result" + j);
            if (gridItems.size() != 0 && j < gridItems.size()) {
                System.out.println("result+kkkkkkkkkk" + j);
                MyGridView gridView = new MyGridView(getActivity());
                // 设置两侧边距
                gridView.setPadding(25, 0, 25, 0);
                gridView.setSelector(R.drawable.x1);
                gridView.setNumColumns(4);
                List<Map<String, String>> itemlist = new ArrayList<Map<String, String>>();
                for (int k = i; k < j; k++) {
                    itemlist.add(gridItems.get(k));
                }
                GridAdapter gridAdapter = new GridAdapter(itemlist);
                gridView.setAdapter(gridAdapter);
                pageViews.add(gridView);

                i = j;
            } else if (j - gridItems.size() <= 8) {
                List<Map<String, String>> itemlist = new ArrayList<Map<String, String>>();
                for (int k = i; k < gridItems.size(); k++) {
                    itemlist.add(gridItems.get(k));
                }
                MyGridView gridView = new MyGridView(getActivity());
                // 设置两侧边距
                gridView.setPadding(25, 0, 25, 0);
                gridView.setSelector(R.drawable.x1);
                gridView.setNumColumns(4);
                GridAdapter gridAdapter = new GridAdapter(itemlist);
                gridView.setAdapter(gridAdapter);
                j = gridItems.size() - 1;
                pageViews.add(gridView);

                i = j;
                isTrue = false;
            } else {
                isTrue = false;
            }

        }

        // One dot per page, with the first focused to match page 0. The size test matches the
        // paging above, where nine or more items give at least two pages.
        if (gridItems == null || gridItems.size() > 8) {
            System.out.println("initCirclePoint()");
            imageViews = new ImageView[pageViews.size()];
            for (int i = 0; i < pageViews.size(); i++) {
                imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams imageViewPara = new LinearLayout.LayoutParams(
                        12, 12);
                imageViewPara.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(imageViewPara);
                imageViews[i] = imageView;
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.point_focused);
                } else {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.point_unfocused);
                }
                circlePointLayout.addView(imageViews[i]);
            }
        }
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
        // The page count divided by eight is 0 for fewer than eight pages; ViewPager treats a
        // limit below one as one.
        gridPager.setOffscreenPageLimit(pageViews.size() / 8);
        gridPager.setAdapter(pagerAdapter);
        gridPager.setOnPageChangeListener(new PageChangeListener(imageViews,
                pageIndex));
        gridPager.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Each grid's tap reads the map at the tapped position from that grid's own adapter and
        // opens its "url" value.
        for (int i = 0; i < pageViews.size(); i++) {
            ((GridView) pageViews.get(i)).setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int p, long id) {
                            Map<String, String> exInfo = (Map<String, String>) parent
                                    .getItemAtPosition(p);

                            String url = exInfo.get("url");
                            openUrl("" + url.toString());

                        }
                    });

        }

        // 添加ViewPager的容器，将ViewPager添加至容器
        mainLayout.addView(gridContainer);
        // 多于一页时将点点点添加至容器
        if (gridItems == null || gridItems.size() > 8) {
            mainLayout.addView(circlePointLayout);
        }
    }

    // maxCount becomes the icon's left and right padding (iconSize from initViews), so a larger
    // value leaves a smaller image inside each cell. Each item gets an equal-weight cell; four
    // items take a quarter of the row each.
    public void addIconRow(LinearLayout list, final int section, int maxCount) {
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams rowPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowPara.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(rowPara);

        for (int i = 0; i < sections.get(section).getShouyeitembeans().size(); i++) {
            final LinearLayout cell = new LinearLayout(context);
            // Only items with a URL are clickable. The URL is kept in the cell's tag, so the
            // listener opens that stored text.
            if (!TextUtils.isEmpty(sections.get(section).getShouyeitembeans()
                    .get(i).getURL())) {
                cell.setTag("" + sections.get(section).getShouyeitembeans()
                        .get(i).getURL());
                cell.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openUrl("" + cell.getTag());
                    }
                });

            }

            cell.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams cellPara = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT, 1f);
            cell.setLayoutParams(cellPara);
            cell.setGravity(Gravity.CENTER);

            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams iconPara = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            icon.setAdjustViewBounds(true);
            icon.setLayoutParams(iconPara);
            icon.setPadding(maxCount, 10, maxCount, 10);
            loadImage(sections.get(section).getShouyeitembeans().get(i)
                    .getIMG(), icon);

            cell.addView(icon);

            TextView title = new TextView(context);
            title.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            title.setText(sections.get(section).getShouyeitembeans().get(i)
                    .getTITLE());
            title.setTextSize(15);
            title.setTextColor(Color.BLACK);
            title.setSingleLine();

            cell.addView(title);

            row.addView(cell);

        }

        list.addView(row);
    }

    // Image-only grid with count columns. The section index doubles as the view id, and taps open
    // the item at the same position in the section's list that the adapter was given.
    public void addGrid(LinearLayout list, final int section, int count) {
        MyGridView grid = new MyGridView(context);
        grid.setNumColumns(count);
        grid.setId(section);
        grid.setSelector(com.valmelia.libs.R.color.transparent);
        grid.setFocusable(false);
        grid.setFocusableInTouchMode(false);
        grid.setAdapter(new ImageGridAdapter(context,
                sections.get(section).getShouyeitembeans()));

        LinearLayout.LayoutParams gridPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridPara.setMargins(horizontalMargin, verticalMargin,
                horizontalMargin, 0);
        grid.setLayoutParams(gridPara);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int p,
                                    long id) {
                openUrl(""
                        + sections.get(section).getShouyeitembeans()
                        .get(p).getURL());
            }
        });
        list.addView(grid);

    }

    // Grid of titled items only: untitled entries are filtered out first, and the click listener
    // indexes that filtered list, so tap positions line up with what the adapter shows.
    public void addTextGrid(LinearLayout list, final int section, int count) {
        final List<shouyeitembean> items = new ArrayList<shouyeitembean>();
        if (sections.get(section).getShouyeitembeans() != null
                && sections.get(section).getShouyeitembeans().size() > 0) {
            for (int i = 0; i < sections.get(section).getShouyeitembeans()
                    .size(); i++) {
                if (!TextUtils.isEmpty(sections.get(section)
                        .getShouyeitembeans().get(i).getTITLE())) {
                    items.add(sections.get(section).getShouyeitembeans()
                            .get(i));
                }
            }
        }

        MyGridView grid = new MyGridView(context);
        grid.setNumColumns(count);
        grid.setId(section);
        grid.setSelector(com.valmelia.libs.R.color.transparent);
        grid.setFocusable(false);
        grid.setFocusableInTouchMode(false);
        grid.setAdapter(new ClassifyGridAdapter(context, items));

        LinearLayout.LayoutParams gridPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridPara.setMargins(0, 0, 0, 0);
        grid.setLayoutParams(gridPara);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int p,
                                    long id) {
                openUrl("" + items.get(p).getURL());
            }
        });
        list.addView(grid);

    }

    // Full-width article list over all of the section's items, with 1 px dividers. The screen
    // width is passed to the adapter.
    public void addArticleList(LinearLayout list, final int section) {
        MyListView articles = new MyListView(context);
        articles.setId(section);
        articles.setDivider(context.getResources().getDrawable(
                R.color.qianhui));
        articles.setDividerHeight(1);
        articles.setFocusable(false);
        articles.setFocusableInTouchMode(false);
        articles.setBackgroundColor(Color.WHITE);
        articles.setAdapter(new NewsListAdapter2(sections.get(section)
                .getShouyeitembeans(), context, screenWidth));
        LinearLayout.LayoutParams gridPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridPara.setMargins(0, 0, 0, 0);
        articles.setLayoutParams(gridPara);
        list.addView(articles);
    }

    // Shows and links only the section's first item. An empty item list throws here, and the loop
    // in addSections catches it.
    public void addSingleAd(LinearLayout list, final int section) {
        ImageView advertisement = new ImageView(context);
        advertisement.setId(section);
        advertisement.setAdjustViewBounds(true);

        LinearLayout.LayoutParams adPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adPara.setMargins(horizontalMargin, verticalMargin,
                horizontalMargin, 0);

        advertisement.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openUrl(""
                        + sections.get(section).getShouyeitembeans()
                        .get(0).getURL());
            }
        });

        loadImage(sections.get(section).getShouyeitembeans().get(0)
                .getIMG(), advertisement);
        advertisement.setLayoutParams(adPara);

        list.addView(advertisement);
    }

    // Shown when there are no sections: appends an empty, full-size black container in place of
    // content. It overloads the lifecycle initViews(View) and is called from addSections.
    public void initViews(LinearLayout container) {
        RelativeLayout errorPageContainer = new RelativeLayout(context);
        errorPageContainer.setBackgroundResource(com.valmelia.schools.R.color.black);
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        errorPageContainer.setGravity(Gravity.CENTER_VERTICAL);
        errorPageContainer.setLayoutParams(pageParams);
        container.addView(errorPageContainer);

    }

    // 热点
    private boolean firstHotSlot = true, secondHotSlot = true, thirdHotSlot = true;

    // Builds views for each section in list order into topContainer. Any exception thrown while
    // building one section is caught inside the loop, so the following sections are still built.
    private void addSections(LinearLayout topContainer) {
        if (sections.size() != 0 && sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                // Sections without a control id produce no view.
                if (TextUtils.isEmpty(sections.get(i).getControlId())) {
                    continue;
                }
                try {
                    if (sections.get(i).getControlId().equals("slider")) {
                        if (sections.get(i).getShouyeitembeans() != null
                                && sections.get(i).getShouyeitembeans().size() >= 1)
                            addSlider(topContainer, i);
                    } else if (sections.get(i).getControlId().equals("hot")) {
                        if (sections.get(i).getShouyeitembeans() != null
                                && sections.get(i).getShouyeitembeans().size() >= 1) {
                            // Hot sections claim slots one, two and three in document order; a
                            // fourth or later hot section is skipped. parseChannels frees all
                            // three slots again before each build.
                            if (firstHotSlot) {
                                addHotSection(topContainer, i, 1);
                                firstHotSlot = false;
                            } else if (secondHotSlot) {
                                addHotSection(topContainer, i, 2);
                                secondHotSlot = false;
                            } else if (thirdHotSlot) {
                                addHotSection(topContainer, i, 3);
                                thirdHotSlot = false;
                            }
                        }
                    } else if (sections.get(i).getControlId().equals("navIcon")) {
                        // Up to five items use a single fixed row with one cell per item; more
                        // than five use the paged grid.
                        if (sections.get(i).getShouyeitembeans().size() <= 5) {
                            // A null item list throws here instead of being checked, and the catch
                            // below handles it like any other build error.
                            addIconRow(topContainer, i, iconSize);
                        } else {
                            addPagedGrid(topContainer, i, iconSize);
                        }
                    } else if (sections.get(i).getControlId().equals("space")) {
                        addSpacer(topContainer, i);
                    } else if (sections.get(i).getControlId().equals("line")) {
                        addDivider(topContainer, i);
                    } else if (sections.get(i).getControlId().equals("title")) {
                        // A title section uses only its first item's title; an empty list throws
                        // and goes to the catch.
                        addSectionTitle(
                                topContainer,
                                sections.get(i).getShouyeitembeans().get(0)
                                        .getTITLE());
                    } else if (sections.get(i).getControlId()
                            .equals("articleList")) {
                        if (sections.get(i).getShouyeitembeans() != null
                                && sections.get(i).getShouyeitembeans().size() >= 1)
                            addArticleList(topContainer, i);
                    } else if (sections.get(i).getControlId()
                            .equals("threeColumnAd")) {
                        if (sections.get(i).getShouyeitembeans() != null
                                && sections.get(i).getShouyeitembeans().size() > 0) {
                            // For two- and three-column ads, an untitled first item selects the
                            // image grid; otherwise only titled items are shown as a text grid.
                            if (TextUtils.isEmpty(sections.get(i)
                                    .getShouyeitembeans().get(0).getTITLE())) {
                                addGrid(topContainer, i, 3);
                            } else {
                                addTextGrid(topContainer, i, 3);

                            }
                        }
                    } else if (sections.get(i).getControlId()
                            .equals("oneColumnAd")) {
                        addSingleAd(topContainer, i);
                    } else if (sections.get(i).getControlId()
                            .equals("twoColumnAd")) {
                        if (sections.get(i).getShouyeitembeans() != null
                                && sections.get(i).getShouyeitembeans().size() > 0) {
                            if (TextUtils.isEmpty(sections.get(i)
                                    .getShouyeitembeans().get(0).getTITLE())) {
                                addGrid(topContainer, i, 2);
                            } else {
                                addTextGrid(topContainer, i, 2);
                            }

                        }
                    }

                } catch (Exception e) {
                    // 如果获取栏目数据解析错误，删除本地栏目数据，重新加载
                    SharedPreferences prefs = context.getSharedPreferences(
                            "user", Context.MODE_PRIVATE);
                    // The cache is blanked so a later load does not rebuild the same failing
                    // layout, and one network reload is issued while shouldRetry allows it.
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString(cacheKey, "");
                    ed.commit();
                    if (shouldRetry) {
                        loadChannels();
                        shouldRetry = false;
                    }

                }

            }
            // The visit-count line goes after every section, and only when the parsed view flag is
            // "0".
            if (!TextUtils.isEmpty(pvFlag) && pvFlag.equals("0")) {
                addVisitCountView(topContainer, pvFlag);
            }
        } else {
            // 若返回数据为空，则显示出错页面
            initViews(topContainer);
        }

    }

    // POSTs to baseUrl plus categoryPath. Success replaces the page only when the layout JSON
    // differs from the cache; failure shows the stored visit count. Either outcome stops the
    // spinner and hides the loading view.
    public void loadChannels() {
        Logger2.log("老栏目获取内容地址：" + baseUrl + categoryPath);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, baseUrl
                + categoryPath, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Logger2.log("栏目数据获取失败");
                // On failure, whatever is already on screen stays, and message 3 shows the last
                // visit total stored under "pv", if any.
                refreshLayout.setRefreshing(false);
                SharedPreferences prefs = context.getSharedPreferences("user",
                        Context.MODE_PRIVATE);
                visitCount = prefs.getString("pv", "");
                handler.sendEmptyMessage(3);

                loadingView.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                refreshLayout.setRefreshing(false);
                Logger2.log("栏目数据获取成功：" + responseInfo.result);
                loadingView.setVisibility(View.GONE);
                SharedPreferences prefs = context.getSharedPreferences("user",
                        Context.MODE_PRIVATE);
                String cachedData = prefs.getString(cacheKey, "");
                // An empty body is ignored, so the layout built from the cache stays.
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    if ("class".equals("shouye")) {
                        loadVisitCount();
                    }
                    // A body identical to the cache means the views built from the cache in
                    // loadData stay as they are. A changed layout is stored, the old views are
                    // removed, and the new JSON is parsed.
                    if (cachedData.equals(responseInfo.result)) {
                        Logger2.log("栏目获取数据一样");
                    } else {
                        Logger2.log("栏目获取数据不一样");
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putString(cacheKey, responseInfo.result);
                        ed.commit();
                        channelList.removeAllViews();
                        parseChannels(responseInfo.result);
                    }
                }
            }
        });
    }

    //获取新闻总访问量
    public void loadVisitCount() {
        HttpUtils http = new HttpUtils();
        Logger2.log("栏目访问量接口地址：" + baseUrl
                + "/Interface/Recodrd/visitCount");
        http.send(HttpRequest.HttpMethod.POST, baseUrl
                + "/Interface/Recodrd/visitCount", new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                SharedPreferences prefs = context.getSharedPreferences("user",
                        Context.MODE_PRIVATE);
                visitCount = prefs.getString("pv", "");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The parsed bean is used without a null check, and its data is stored under "pv"
                // whatever its return code.
                Pvbean p = JsonDataParser.parsePvBean(responseInfo.result);

                SharedPreferences prefs = context.getSharedPreferences("user",
                        Context.MODE_PRIVATE);

                String cachedData = p.getData();

                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("pv", cachedData);
                ed.commit();

                // The label is updated only when the page enables the counter (view flag "0") and
                // the server reports return code "0".
                if (!TextUtils.isEmpty(pvFlag) && pvFlag.equals("0")
                        && p.getReturnCode().equals("0")) {
                    visitCount = p.getData();
                    handler.sendEmptyMessage(3);
                }
            }
        });

    }

    /**
     * 栏目解析数据
     */
    public void parseChannels(String data) {
        // All three hot slots are freed so the coming build can assign them again from the first
        // hot section.
        firstHotSlot = true;
        secondHotSlot = true;
        thirdHotSlot = true;
        sections = new ArrayList<shouyebean>();
        try {
            // Building is posted as message 1 instead of being done here; the handler then runs
            // addSections and hides the loading view.
            sections = JsonDataParser.parseShouyeList(data);
            pvFlag = JsonDataParser.parseViews(data);
            handler.sendEmptyMessage(1);
        } catch (JSONException e) {
            loadingView.setVisibility(View.GONE);

        }

    }

    /**
     * 加载图片
     *
     * @param url    图片地址
     */
    public void loadImage(String url, ImageView logoId) {
        // The item path is resolved against the server root by UrlUtils.joinUrl before BitmapUtils
        // loads it into the view.
        String imgPath = UrlUtils.joinUrl(baseUrl, url);
        bitmapUtils.display(logoId, imgPath);
    }

    // Adapter over one page's item maps. getView inflates a new grid_view_item on every call and
    // fills it from the "title" and "image" keys; getItem returns the map itself, which the click
    // listener in addPagedGrid casts back.
    @SuppressLint("ViewHolder")
    class GridAdapter extends BaseAdapter {

        /**
         * 填充图标的内容
         */
        List<Map<String, String>> items;

        private GridAdapter(List<Map<String, String>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = getActivity().getLayoutInflater().inflate(
                    R.layout.grid_view_item, null);
            ImageView logo = (ImageView) layout
                    .findViewById(R.id.getViewLinear);
            TextView title = (TextView) layout
                    .findViewById(R.id.gridview_text1);
            title.setText(items.get(position).get("title").toString());

            String image = items.get(position).get("image");
            if (image != null) {
                loadImage(image, logo);
            }
            return layout;
        }

    }

    // Serves a fixed list of prebuilt page views. Each view is added to the pager on instantiate
    // and removed on destroy.
    final class ViewPagerAdapter extends PagerAdapter {

        // 界面列表
        private List<View> views = null;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView(views.get(position));
        }

        // 获得当前界面数
        @Override
        public int getCount() {
            return views.size();
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(views.get(position), 0);

            // Returning the view itself as the page key is what lets isViewFromObject compare by
            // identity.
            return views.get(position);
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

    }

    /**
     * 页卡切换监听
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The counter created by addPagedGrid starting at 0; each page selection overwrites it
         * with the selected index.
         */
        private AtomicInteger pageIndex;
        private ImageView[] dots;

        public PageChangeListener(ImageView[] imaViews,
                                  AtomicInteger currentPageIndex) {
            this.pageIndex = currentPageIndex;
            dots = imaViews;

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * 参数position是页卡的下标
         */
        @Override
        public void onPageSelected(int position) {
            // Stores the selected page, then marks its dot focused and every other dot unfocused.
            // The dots array holds one entry per page when built.
            pageIndex.getAndSet(position);
            // 设置底部小点的图片
            for (int i = 0; i < dots.length; i++) {
                dots[position]
                        .setBackgroundResource(R.drawable.point_focused);

                if (position != i) {
                    dots[i].setBackgroundResource(R.drawable.point_unfocused);
                }

            }

        }

    }

    // Every item tap in this page passes through here; PlayerLauncher.open receives the activity
    // and the URL, with no layout or web view supplied.
    public void openUrl(String url) {
        PlayerLauncher.open(getActivity(), url, (RelativeLayout) null,
                (WebView) null);
    }

    private Thread thread2, thread3;
    private boolean running2 = true, running3 = true;
    // Slot positions start at 9 and are incremented before use. With 3 items the first tick shows
    // 10 % 3 = 1, then 2, then 0; with 4 items the titles after the first one run 2, 3, 0, 1.
    private int count2 = 1, position2 = 9, count3 = 1, position3 = 9;
    String pvFlag = "", visitCount = "";

    // Message codes: 1 builds the sections, 3 shows the visit total, and 1001, 1002 and 1003
    // advance hot slots one, two and three. Any other code clears channelList.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                addSections(channelList);
                loadingView.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                // visitCountText exists only after addVisitCountView has run, so the label is
                // filled only when both it and the total are present.
                if (!TextUtils.isEmpty(visitCount) && visitCountText != null) {
                    visitCountText.setText("总访问量：" + visitCount);
                }
            } else if (msg.what == 1001) {
                // Restarts the text animation, then moves to the next title in the list captured
                // when the slot was built.
                textView1.resetAnimations();
                hotPosition++;

                // A missing or empty list triggers a notice and a fresh channel load, or just
                // stops the spinner when there is no server root.
                if (hotItems == null || hotItems.size() < 1) {
                    Toast.makeText(getActivity(), "加载中请稍后...", Toast.LENGTH_SHORT)
                            .show();
                    if (!TextUtils.isEmpty(baseUrl)) {
                        loadChannels();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    if (hotCount > 0) {
                        textView1.setText(hotItems.get(hotPosition
                                % (hotCount)).getTITLE());
                    }

                }
            } else if (msg.what == 1002) {
                textView2.resetAnimations();
                position2++;
                if (items2 != null && count2 > 0) {
                    textView2.setText(items2.get(position2 % count2).getTITLE());
                }
            } else if (msg.what == 1003) {
                textView3.resetAnimations();
                position3++;
                if (items3 != null && count3 > 0) {
                    textView3.setText(items3.get(position3 % count3).getTITLE());
                }
            } else {
                // Clears every generated section view and leaves the weather banner, which lives
                // outside channelList.
                channelList.removeAllViews();
            }
        }
    };

    //用户停留时间统计
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records page-stay analytics: an "end" event when the page becomes hidden and a "start"
        // event when it becomes visible. Both carry the fragment title under the PageRoute.LANMU
        // key.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            Log.i("OTH", "退出发现模块-" + fragmentTitle);
            PageEvent page = AnalyticsEvents.createPageEvent(fragmentTitle, null, null, null);
            PageEvent pageWithActivity = AnalyticsEvents.createPageEventWithInfo(
                    fragmentTitle, null, null, null, null, null);
            AnalyticsEvents.trackPageEvent(getActivity(), "end", PageRoute.LANMU.getKey(), page,
                    pageWithActivity);
        } else {
            Log.i("OTH", "进入发现模块-" + fragmentTitle);
            PageEvent page = AnalyticsEvents.createPageEvent(fragmentTitle, null, null, null);
            PageEvent pageWithActivity = AnalyticsEvents.createPageEventWithInfo(
                    fragmentTitle, null, null, null, null, null);
            AnalyticsEvents.trackPageEvent(getActivity(), "start", PageRoute.LANMU.getKey(), page,
                    pageWithActivity);
        }
    }
}
