/*
 * Builds a page at run time from a JSON layout fetched from a server URL that the launching intent
 * supplies. onCreate reads the intent, prepares the title bar, pull-to-refresh and width-based
 * sizes, then calls loadPage. A successful POST clears channelLayout and hands the body to
 * parseSections, which fills shouyeSections and posts message 1. messageHandler then runs
 * renderSections on the main thread, and each section's control id selects one add* builder that
 * appends views to channelLayout. Taps on those views go through handleUrl, which opens in-app
 * screens, the dialer or a web view, while background ticker threads for "hot" sections post timed
 * messages back to the same handler.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.valmelia.bean.Pvbean;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeitembean;
import com.valmelia.fragment.MyGridView;
import com.valmelia.valmelia_gaode_demo.activity.BasicmapActivity;
import com.ralbenia.common.GetUUID;
import com.valmelia.util.MyListView;
import com.valmelia.view.AutoTextView;
import com.valmelia.view.WrapContentHeightViewPager;
import com.valmelia.xiushui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdPagerHelper;
import unnamed.AppConfig;
import unnamed.ImageGridAdapter;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.NewsListAdapter2;
import unnamed.TitledGridAdapter;
import unnamed.UrlUtils;
import unnamed.UserPrefs;

/**
 * 自定义首页,根据配置文件，动态添加首页模板
 */
@SuppressLint({"ResourceAsColor", "NewApi", "HandlerLeak"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BasePagerActivity extends BaseActivity {

    // Preference key in the "user" store that renderSections blanks when a section fails to build;
    // loadPage and the handler's message 3 compare it with "shouye" to decide whether visit counts
    // are requested and shown.
    private final String pageKey = "basepage";
    // 纵向边距
    int sectionMargin = 25;
    // 边距值
    int sideMargin = 25;
    // 图标栏内距
    int iconPadding;
    // 四分之一屏宽
    int quarterWidth;
    // 屏幕宽度
    int screenWidth;

    // Set to this activity in onCreate before any builder runs; every dynamically created view and
    // preference lookup in the builders goes through it.
    Context context;
    // 内容布局
    LinearLayout channelLayout;

    // 各控件数据
    ArrayList<shouyebean> shouyeSections;
    // 轮询间隔
    int carouselInterval = 4000;
    // 页面服务器地址
    public static String serverUrl;
    String pageBaseUrl = "/MIS/visualization/android";
    String visitCountPath = "/Interface/Recodrd/Save_vivit.do?uniqeID=";
    private String pageTitle;
    private int titleColor;
    private LinearLayout titleBar;

    // Allows one automatic reload after a section fails to build in renderSections. onCreate and
    // every pull-to-refresh set it back to true, so each new load gets its own single retry.
    private boolean retryPending = true;
    // String array from the launching intent: index 1 is the page URL, 2 the page title and the
    // optional 3 the title-bar colour; index 0 is not read here.
    private String[] pageData;
    private int goneState = View.GONE, visibleState = View.VISIBLE;
    // Full-page progress overlay, shown in onCreate and hidden when the page request finishes
    // either way; openTreasure shows and hides it around its own request.
    private RelativeLayout progressLayout;
    private SwipeRefreshLayout refreshLayout;
    // xUtils BitmapUtils created in onCreate; it loads images by URL into the icon, ad and grid
    // views.
    private BitmapUtils imageLoader;

    // visitFlag comes from the page JSON, and "0" turns on the visit-count bar. visitCount holds
    // the latest count, taken from the server or from the "pv" preference as a fallback.
    String visitFlag = "", visitCount = "";
    TextView visitCountView;

    // Created during activity construction, so it is bound to the main thread's looper and all UI
    // work it does runs there. Message 1 renders parsed sections, 3 shows the visit count, and
    // 1001 to 1003 are timer ticks from the three hot-section threads.
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                renderSections(channelLayout);
            } else if (msg.what == 3) {
                // Text is written only when a count is known and addVisitCountBar has created the
                // view during the current render.
                if (!TextUtils.isEmpty(visitCount) && visitCountView != null) {
                    if (pageKey.equals("shouye"))
                        visitCountView.setText("总访问量：" + visitCount);
                }
            } else if (msg.what == 1001) {
                // Each tick advances the slot index before choosing text. hotIndex1 starts at 9,
                // so the first tick makes it 10; with three items the ticker then shows item 10 %
                // 3 = 1, then 2, 0, 1 and so on, after item 0 was shown at build time.
                hotTextView1.resetAnimations();
                hotIndex1++;
                // An empty list means no data is loaded for this slot, so the tick starts a fresh
                // page request instead of rotating, or only stops the spinner when there is no
                // server URL.
                if (hotItems1 == null || hotItems1.size() < 1) {
                    Toast.makeText(BasePagerActivity.this, "加载中请稍后...",Toast.LENGTH_SHORT).show();
                    if (!TextUtils.isEmpty(serverUrl))
                        loadPage();
                    else
                        refreshLayout.setRefreshing(false);
                } else {
                    // The count check keeps the modulo from dividing by zero.
                    if (hotCount1 > 0)
                        hotTextView1.setText(hotItems1.get(hotIndex1 % hotCount1).getTITLE());
                }
            } else if (msg.what == 1002) {
                // Same rotation as slot 1, for the second hot section, driven by message 1002 from
                // carouselThread2.
                hotTextView2.resetAnimations();
                hotIndex2++;
                if (hotItems2 == null || hotItems2.size() < 1) {
                    Toast.makeText(BasePagerActivity.this, "加载中请稍后...",
                            Toast.LENGTH_SHORT).show();
                    if (!TextUtils.isEmpty(serverUrl))
                        loadPage();
                    else
                        refreshLayout.setRefreshing(false);
                } else {
                    if (hotCount2 > 0)
                        hotTextView2.setText(hotItems2.get(hotIndex2 % hotCount2).getTITLE());
                }
            } else if (msg.what == 1003) {
                // Same rotation as slot 1, for the third hot section, driven by message 1003 from
                // carouselThread3.
                hotTextView3.resetAnimations();
                hotIndex3++;
                if (hotItems3 == null || hotItems3.size() < 1) {
                    Toast.makeText(BasePagerActivity.this, "加载中请稍后...",
                            Toast.LENGTH_SHORT).show();
                    if (!TextUtils.isEmpty(serverUrl))
                        loadPage();
                    else
                        refreshLayout.setRefreshing(false);
                } else {
                    if (hotCount3 > 0)
                        hotTextView3.setText(hotItems3.get(hotIndex3 % hotCount3).getTITLE());
                }
            }
        }
    };

    private SharedPreferences prefs;
    // Read in onCreate and read again in openTreasure just before the map screen is launched, so a
    // login made meanwhile is picked up.
    private String userId;

    // Order matters: pageData and the views must be ready before loadPage, because its callbacks
    // touch refreshLayout, progressLayout and channelLayout, and the builders use context and
    // screenWidth assigned here.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_activity_basepager);
        pageData = getIntent().getStringArrayExtra("pageData");
        TextView pagetitle = (TextView) findViewById(R.id.pagetitle);
        titleBar = (LinearLayout) findViewById(com.valmelia.schools.R.id.top_back);
        // The spacer view is sized to the system status bar height so page content starts below
        // the bar.
        View statusbar = findViewById(R.id.ll_bar);
        statusbar.setVisibility(View.VISIBLE);
        int barHeight = getStatusBarHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusbar.getLayoutParams();
        params.height = barHeight;
        statusbar.setLayoutParams(params);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any failure here, such as a null pageData or one shorter than three entries, closes the
        // activity before anything is loaded.
        try {
            // pageData[1]为服务器地址
            serverUrl = pageData[1];
            // pageData[2]为页标题
            pageTitle = pageData[2];
            pagetitle.setText(pageTitle);
            // The colour entry is optional; when it is absent or empty the title bar keeps its
            // layout colour.
            if (pageData.length >= 4) {
                // pageData[3]为页标题栏颜色
                if (!TextUtils.isEmpty(pageData[3]))
                    applyTitleColor(pageData[3]);
            }
        } catch (Exception e) {
            finish();
            return;
        }
        // All spaces are removed from the URL before it is used for requests and for joining image
        // paths.
        if (serverUrl.contains(" ")) {
            serverUrl = serverUrl.replace(" ", "");
        }
        retryPending = true;
        prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = UserPrefs.getId(this);
        imageLoader = new BitmapUtils(this);
        context = this;
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        progressLayout.setVisibility(View.VISIBLE);
        channelLayout = (LinearLayout) findViewById(R.id.ll_channel_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads only when a server URL exists, and re-arms the single render
        // retry first.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(serverUrl)) {
                    retryPending = true;
                    loadPage();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        refreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light, com.valmelia.schools.R.color.holo_orange_light, R.color.holo_red_light);
        WindowManager wm = getWindowManager();
        // Physical width in pixels; it drives the icon padding below, the slider height and the
        // article list adapter.
        screenWidth = wm.getDefaultDisplay().getWidth();
        Logger2.log("宽度：" + screenWidth);
        quarterWidth = screenWidth / 4;
        // Padding for navigation icons by width bucket: 1080 to 1535 gives 70, 720 to 1079 gives
        // 50, 1536 and above gives 100, anything narrower 30. A 1080px screen therefore gets 70.
        if (screenWidth >= 1080 && screenWidth < 1536) {
            iconPadding = 70;
        } else if (screenWidth >= 720 && screenWidth < 1080) {
            iconPadding = 50;
        } else if (screenWidth >= 1536) {
            iconPadding = 100;
        } else {
            iconPadding = 30;
        }
        // The spinner is shown at once so the user sees loading before the first response.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // With no server URL no request is sent and both loading indicators are hidden, leaving
        // the page empty.
        if (!TextUtils.isEmpty(serverUrl))
            loadPage();
        else {
            refreshLayout.setRefreshing(false);
            progressLayout.setVisibility(View.GONE);
        }
    }

    // Looks up the framework's internal status_bar_height dimension by reflection: it loads the
    // internal R$dimen class, reads the resource id from the field and converts it to pixels. Any
    // failure along the way returns 0, so the spacer collapses.
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
            return statusBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return statusBarHeight;
        }
    }

    // Stops the hot-section threads so they no longer post ticks to a finished activity.
    // SystemClock.sleep does not throw when interrupted but sets the flag again, so each loop ends
    // after its current sleep and may post one last tick.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (carouselThread1 != null) {
            try {
                isCarousling1 = false;
                carouselThread1.interrupt();
            } catch (Exception e2) {
            }
        }
        if (carouselThread2 != null) {
            try {
                isCarousling2 = false;
                carouselThread2.interrupt();
            } catch (Exception e2) {
            }
        }
        if (carouselThread3 != null) {
            try {
                isCarousling3 = false;
                carouselThread3.interrupt();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * 首页标题 形式如|_标题
     *
     * @param parentLayout
     * @param text
     */
    public void addTitleSection(LinearLayout parentLayout, String text) {
        // Appends a horizontal row with sideMargin on both sides and sectionMargin on top, holding
        // a 10px-wide decorative bar followed by the title text set 40px to its right.
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(sideMargin, sectionMargin, sideMargin, 0);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        parentLayout.addView(layout);

        ImageView imageView = new ImageView(context);
        // The drawable set on the next line replaces this colour as the background.
        imageView.setBackgroundColor(0x953c45);
        imageView.setBackgroundResource(R.drawable.shouyeimage_bg);
        imageView.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(10, LayoutParams.MATCH_PARENT);
        layoutParams2.setMargins(2, 8, 0, 8);
        layout.addView(imageView, layoutParams2);

        TextView textView = new TextView(context);
        textView.setTextColor(0xff333333);
        textView.setTextSize(16);
        textView.setText(text);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(40, 0, 0, 0);
        layout.addView(textView, layoutParams3);
    }

    private AutoTextView hotTextView1, hotTextView2, hotTextView3;

    /**
     * 热点模板
     *
     * @param parentLayout
     */
    public void addHotSection(LinearLayout parentLayout, final int index,final int hotI) {
        // hotI selects which of three ticker slots (1 to 3) this section uses; each slot has its
        // own AutoTextView, item list, count, index and thread, and renderSections hands the slots
        // out in order. index is the section's position in shouyeSections.
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        // Margins are set on the same params object already attached to the row, so they still
        // apply.
        layoutParams.setMargins(sideMargin, sectionMargin, sideMargin, 0);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        parentLayout.addView(layout);

        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(0x953c45);
        imageView.setBackgroundResource(R.drawable.shouyeimage_bg);
        imageView.setPadding(0, 3, 0, 3);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(10, LayoutParams.MATCH_PARENT);
        layoutParams2.setMargins(2, 8, 0, 8);
        layout.addView(imageView, layoutParams2);

        final TextView typeTextView = new TextView(context);
        typeTextView.setTextColor(0xffff0000);
        typeTextView.setTextSize(16);
        typeTextView.setText("热点");
        List<String> hotarray1 = new ArrayList<String>();
        List<String> hotarray2 = new ArrayList<String>();
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(40, 0, 0, 0);
        layout.addView(typeTextView, layoutParams3);

        if(hotI ==1){
            hotTextView1 = new AutoTextView(context);
            // The ticker is added and started only when the first item has a title; it shows that
            // item at once and the thread rotates from there.
            if (!TextUtils.isEmpty(shouyeSections.get(index).getShouyeitembeans().get(0).getTITLE())) {
                hotTextView1.setText(shouyeSections.get(index).getShouyeitembeans().get(0).getTITLE());
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams6.setMargins(sideMargin, 0, 0, 0);
                hotTextView1.setLayoutParams(layoutParams6);
                layout.addView(hotTextView1);
                hotCount1 = shouyeSections.get(index).getShouyeitembeans().size();
                hotItems1 = shouyeSections.get(index).getShouyeitembeans();
                // A thread left from an earlier render of this slot is stopped before a new one
                // starts, so repeated refreshes do not stack tickers posting the same message.
                if (carouselThread1 != null) {
                    try {
                        isCarousling1 = false;
                        carouselThread1.interrupt();
                    } catch (Exception e2) {
                    }
                }
                // Background timer: every carouselInterval milliseconds (4000 by default) it posts
                // message 1001, and the text change itself happens in messageHandler on the main
                // thread.
                carouselThread1 = new Thread() {
                    public void run() {
                        while (!isInterrupted()) {
                            try {
                                SystemClock.sleep(carouselInterval);
                                messageHandler.sendEmptyMessage(1001);
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                };
                isCarousling1 = true;
                carouselThread1.start();
            }
            // The click opens the item chosen by hotIndex1 modulo the current list size, the same
            // rule the tick handler uses; for example index 11 over three items opens item 2.
            hotTextView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleUrl(shouyeSections.get(index).getShouyeitembeans().get(hotIndex1 % shouyeSections.get(index).getShouyeitembeans().size()).getURL());
                }
            });
        }else if(hotI == 2){
            // Slot 2 repeats the slot 1 setup with its own fields and posts message 1002.
            hotTextView2 = new AutoTextView(context);
            if (!TextUtils.isEmpty(shouyeSections.get(index).getShouyeitembeans().get(0).getTITLE())) {
                hotTextView2.setText(shouyeSections.get(index).getShouyeitembeans().get(0).getTITLE());
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams6.setMargins(sideMargin, 0, 0, 0);
                hotTextView2.setLayoutParams(layoutParams6);
                layout.addView(hotTextView2);
                hotCount2 = shouyeSections.get(index).getShouyeitembeans().size();
                hotItems2 = shouyeSections.get(index).getShouyeitembeans();
                if (carouselThread2 != null) {
                    try {
                        isCarousling2 = false;
                        carouselThread2.interrupt();
                    } catch (Exception e2) {
                    }
                }
                carouselThread2 = new Thread() {
                    public void run() {
                        while (!isInterrupted()) {
                            try {
                                SystemClock.sleep(carouselInterval);
                                messageHandler.sendEmptyMessage(1002);
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                };
                isCarousling2 = true;
                carouselThread2.start();
            }
            hotTextView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleUrl(shouyeSections.get(index).getShouyeitembeans().get(hotIndex2 % shouyeSections.get(index).getShouyeitembeans().size()).getURL());
                }
            });
        }else if(hotI == 3){
            // Slot 3 repeats the slot 1 setup with its own fields and posts message 1003.
            hotTextView3 = new AutoTextView(context);
            if (!TextUtils.isEmpty(shouyeSections.get(index).getShouyeitembeans().get(0).getTITLE())) {
                hotTextView3.setText(shouyeSections.get(index).getShouyeitembeans().get(0).getTITLE());
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams6.setMargins(sideMargin, 0, 0, 0);
                hotTextView3.setLayoutParams(layoutParams6);
                layout.addView(hotTextView3);
                hotCount3 = shouyeSections.get(index).getShouyeitembeans().size();
                hotItems3 = shouyeSections.get(index).getShouyeitembeans();
                if (carouselThread3 != null) {
                    try {
                        isCarousling3 = false;
                        carouselThread3.interrupt();
                    } catch (Exception e2) {
                    }
                }
                carouselThread3 = new Thread() {
                    public void run() {
                        while (!isInterrupted()) {
                            try {
                                SystemClock.sleep(carouselInterval);
                                messageHandler.sendEmptyMessage(1003);
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                };
                isCarousling3 = true;
                carouselThread3.start();
            }
            hotTextView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleUrl(shouyeSections.get(index).getShouyeitembeans().get(hotIndex3 % shouyeSections.get(index).getShouyeitembeans().size()).getURL());
                }
            });
        }
    }
    // Per-slot item lists for the hot tickers, written by addHotSection and read by the tick
    // handler when choosing the next title.
    private List<shouyeitembean> hotItems1,hotItems2,hotItems3;
    // Flags marking which ticker slots are still free in the current render; parseSections sets
    // all three back to true before each render, and a fourth hot section finds none free.
    private boolean hotFirst = true,hotSecond = true,hotThird = true;
    // One background ticker thread per slot, replaced on each render and interrupted in onDestroy.
    private Thread carouselThread1,carouselThread2,carouselThread3;private boolean isCarousling1 = true, isCarousling2 = true, isCarousling3 = true;
    // hotCount holds each slot's item count and hotIndex its tick position; the index starts at 9
    // and is only ever incremented, so the shown item is its value modulo the count.
    private int hotCount1 = 1, hotIndex1 = 9,hotCount2 = 1, hotIndex2 = 9,hotCount3 = 1,hotIndex3 = 9;

    /**
     * 访问量模板
     *
     * @param parentLayout
     * @param visitCount
     */
    public void addVisitCountBar(LinearLayout parentLayout, String visitCount) {
        // Adds a centred text row with double sectionMargin above and one below. The view starts
        // empty and gets its text later, when messageHandler handles message 3 with a known count;
        // a later render replaces visitCountView with its own bar.
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, sectionMargin + sectionMargin, 0, sectionMargin);
        layout.setLayoutParams(layoutParams);
        visitCountView = new TextView(context);
        visitCountView.setTextColor(0xff000000);
        visitCountView.setTextSize(15);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(visitCountView, layoutParams3);
        parentLayout.addView(layout);
    }

    /**
     * 间隔模板
     *
     * @param parentLayout
     */
    public void addSpace(LinearLayout parentLayout, final int index) {
        // Appends a fixed 20px-high light-grey strip with sectionMargin above, used to separate
        // sections.
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(0xffeaeaea);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20);
        layoutParams.setMargins(0, sectionMargin, 0, 0);
        layout.setLayoutParams(layoutParams);
        parentLayout.addView(layout);
    }

    /**
     * 界面横线
     *
     * @param parentLayout
     */
    @SuppressLint("ResourceAsColor")
    public void addLine(LinearLayout parentLayout, final int index) {
        // Appends a 3px-high rule: the TextView carries a grey background at 30% opacity and the
        // container's sideMargin padding insets it from both edges.
        RelativeLayout layout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
        layout.setPadding(sideMargin, 0, sideMargin, 0);
        layoutParams.setMargins(0, sectionMargin, 0, 0);
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
        textView.setBackgroundColor(Color.GRAY);
        textView.setAlpha(0.3f);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        layout.addView(textView, layoutParams3);
        parentLayout.addView(layout, layoutParams);
    }

    /**
     * 轮播控件
     *
     * @param parentLayout
     * @param index
     */
    public void addSlider(LinearLayout parentLayout, final int index) {
        // 动态设置轮播高度
        RelativeLayout bannerParam = new RelativeLayout(context);
        // The banner height is half the screen width, for example 540px on a 1080px-wide screen,
        // giving a 2:1 area.
        bannerParam.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, screenWidth * 1 / 2));
        parentLayout.addView(bannerParam);

        ViewPager viewPager = new ViewPager(context);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bannerParam.addView(viewPager);
        // An 80px strip pinned to the banner bottom holds the caption on the left and the page
        // dots on the right.
        RelativeLayout frameLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                80);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        bannerParam.addView(frameLayout, layoutParams2);

        final TextView title = new TextView(context);
        title.setShadowLayer(1, 3, 3, Color.BLACK);
        title.setTextColor(Color.WHITE);
        title.setMaxLines(1);
        title.setPadding(20, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams5.setMargins(sideMargin, 0, 10, 0);
        frameLayout.addView(title, layoutParams5);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        frameLayout.addView(relativeLayout, layoutParams3);

        LinearLayout cycleLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams4.setMargins(sideMargin, 30, 30, 0);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(cycleLayout, layoutParams4);

        // 轮播语句所需要的图片数组
        final String[] urlImages = new String[shouyeSections.get(index).getShouyeitembeans().size()];
        final List<String> titlesSet = new ArrayList<String>();
        final List<String> urls = new ArrayList<String>();
        for (int i = 0; i < shouyeSections.get(index).getShouyeitembeans().size(); i++) {
            urlImages[i] = "" + shouyeSections.get(index).getShouyeitembeans().get(i).getIMG();
            titlesSet.add("" + shouyeSections.get(index).getShouyeitembeans().get(i).getTITLE());
            urls.add("" + shouyeSections.get(index).getShouyeitembeans().get(i).getURL());
        }
        // Any failure while wiring the pager is swallowed, leaving the banner area without images.
        try {
            if (shouyeSections.get(index).getShouyeitembeans().size() != 0) {
                title.setText("" + titlesSet.get(0));
                // AdPagerHelper drives the ViewPager from the image URLs and places its page
                // indicators in cycleLayout; started before the listeners are attached.
                final AdPagerHelper helper = new AdPagerHelper(context,
                        viewPager, cycleLayout, 5, 0, urlImages);
                helper.start();
                helper.setOnAdItemClickListener(new AdPagerHelper.AdItemClickListener() {
                    @Override
                    public void onAdItemClick(View v, int pos) {
                        // pos is used directly as an index into urls to pick the link of the
                        // tapped image.
                        handleUrl(urls.get(pos).toString());
                    }
                });
                helper.setOnAdPageChangeListener(new AdPagerHelper.AdPageChangeListener() {
                    @Override
                    public void onPageSelected(int pos) {
                        // Positions 0 and length + 1 are clamped to the first and last caption,
                        // and every position is shifted down by one. With three images, position 4
                        // becomes 3 and shows title 2, position 0 becomes 1 and shows title 0.
                        if (pos == 0) {
                            pos = 1;
                        } else if (pos == (urlImages.length + 1)) {
                            pos = urlImages.length;
                        }
                        title.setText("" + titlesSet.get(pos - 1));
                    }
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 主页导航栏，5个以上图标，左右滑动显示
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addPagedIconGrid(LinearLayout layout, final int index, int padding) {
        // Splits the section's titled items into pages of up to eight, four columns per grid,
        // inside a WrapContentHeightViewPager, and adds dot indicators when there are more than
        // eight items.
        int y = 8;// 一个屏幕最多显示8个item, 页面的总个数由items决定
        int i = 0, result = 0;
        List<Map<String, String>> items = null;// 声明一个list，list里包含要显示的item
        List<shouyeitembean> items2 = null;// 声明一个临时list
        List<View> testList = new ArrayList<View>();
        ImageView[] indics = null;
        // Shared with PageIndicatorListener, which writes the selected page number into it.
        AtomicInteger currentIndex = new AtomicInteger(0);

        // 外层纵向布局
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setBackgroundColor(0x00000000);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout2.setGravity(Gravity.CENTER);
        layout2.setOrientation(LinearLayout.VERTICAL);
        layout2.setLayoutParams(layoutParams);
        layout.addView(layout2);

        // 创建滑动指示的小圆点布局
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams4.setMargins(sideMargin, sideMargin / 3, sideMargin, 0);
        LinearLayout eigensLayout = new LinearLayout(context);
        eigensLayout.setBackgroundColor(0x00000000);
        eigensLayout.setOrientation(LinearLayout.HORIZONTAL);
        eigensLayout.setLayoutParams(layoutParams4);

        // 分页容器
        LinearLayout layout3 = new LinearLayout(context);
        layout3.setBackgroundColor(0xffffffff);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(0, 0, 0, 0);
        layout3.setOrientation(LinearLayout.VERTICAL);
        layout3.setLayoutParams(layoutParams3);
        final WrapContentHeightViewPager mPager = new WrapContentHeightViewPager(
                this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        layout3.addView(mPager);

        // 类型转换(object--->HashMap)
        // 数据处理
        items = new ArrayList<Map<String, String>>();
        items2 = new ArrayList<shouyeitembean>();
        // Items without a title are dropped before paging, so page positions count titled items
        // only.
        if (shouyeSections.get(index) != null) {
            for (int j = 0; j < shouyeSections.get(index).getShouyeitembeans().size(); j++) {
                if (!TextUtils.isEmpty(shouyeSections.get(index).getShouyeitembeans().get(j).getTITLE()))
                    items2.add(shouyeSections.get(index).getShouyeitembeans().get(j));
            }

            // Each item becomes a map with "image", "title" and "url" keys, which GridItemAdapter
            // and the page click handler read back.
            for (i = 0; i < items2.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("image", items2.get(i).getIMG());
                map.put("title", items2.get(i).getTITLE());
                map.put("url", items2.get(i).getURL());
                items.add(map);
            }
        }
        System.out.println("getGridView" + items.size());
        i = 0;
        int result2 = 0;
        boolean b = true;
        // 每8个item一页，result为当前页的结束位置
        while (b) {
            // Example with ten items: the first pass has result 8, which is below 10, so items 0
            // to 7 form page one and i moves to 8. The second pass has result 16, and 16 - 10 = 6
            // is at most 8, so items 8 and 9 form the last page and the loop ends.
            result = i + y;
            System.out.println("result" + result);
            if (items.size() != 0 && result < items.size()) {
                System.out.println("result+kkkkkkkkkk" + result);
                MyGridView gridView = new MyGridView(this);
                // 代码片生GridView控件
                gridView.setPadding(25, 0, 25, 0);
                gridView.setSelector(R.drawable.x1); // 设置点击背景的颜色
                gridView.setNumColumns(4); // 设置列数量
                List<Map<String, String>> items3 = new ArrayList<Map<String, String>>();
                for (int j = i; j < result; j++) {
                    items3.add(items.get(j));
                }
                gridView.setAdapter(new GridItemAdapter(items3));
                testList.add(gridView);
                result2 = result;
            } else if ((result - items.size()) <= 8) {
                List<Map<String, String>> items3 = new ArrayList<Map<String, String>>();
                for (int j = i; j < items.size(); j++) {
                    items3.add(items.get(j));
                }
                MyGridView gridView = new MyGridView(this);
                // 代码片生GridView控件
                gridView.setPadding(25, 0, 25, 0);
                gridView.setSelector(R.drawable.x1); // 设置点击背景的颜色
                gridView.setNumColumns(4); // 设置列数量
                gridView.setAdapter(new GridItemAdapter(items3));
                testList.add(gridView);
                result2 = items.size() - 1;
                b = false;
            } else {
                result2 = i;
                b = false;
            }
            i = result2;
        }
        indics = null;
        // Dots are created only with more than eight items, one per page, so a single-page grid
        // shows none.
        if (items != null && items.size() > 8) {
            indics = initCirclePoint(eigensLayout, testList.size());
        }
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(testList);
        // The limit is pages divided by eight, so any grid under eight pages passes 0, which
        // ViewPager raises to its default of one page on each side.
        mPager.setOffscreenPageLimit((testList.size()) / 8);
        mPager.setAdapter(pagerAdapter);
        mPager.setOnPageChangeListener(new PageIndicatorListener(indics, currentIndex));
        mPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // math_parent ,view的宽度，占满整个luxianearlayout(因为android布局不设置宽度，默认为wrap_content,会使子view宽度无限拉伸)
        for (int minx = 0; minx < testList.size(); minx++) {
            // Every page gets its own click handler; getItemAtPosition returns the map from
            // GridItemAdapter.getItem, and its "url" entry goes to handleUrl.
            GridView _gridView = (GridView) testList.get(minx);
            _gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int arg2, long arg3) {
                    Map<String, String> linshi = (Map<String, String>) adapter.getItemAtPosition(arg2);// 将对象转换成map实例化
                    handleUrl("" + linshi.get("url").toString());
                }
            });
        }
        layout2.addView(layout3);
        // The dot row is attached only when there are more than eight items, matching when the
        // dots were created.
        if (items != null && items.size() <= 8) {
        } else {
            layout2.addView(eigensLayout);
        }
    }

    // Adapter over the maps built in addPagedIconGrid; getItem returns the map itself, which the
    // page click handler reads "url" from. getView inflates a fresh grid_view_item on every call
    // and does not reuse the recycled view argument.
    @SuppressLint("ViewHolder")
    class GridItemAdapter extends BaseAdapter {
        List<Map<String, String>> bmap;

        private GridItemAdapter(List<Map<String, String>> bmap2) {
            this.bmap = bmap2;
        }

        @Override
        public int getCount() {
            return bmap.size();
        }

        @Override
        public Object getItem(int arg0) {
            return bmap.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int poition, View arg1, ViewGroup arg2) {
            View view = null;
            // LayoutInflater将xml描述信息的实例化出来，也就是说将description的树结构
            // 还原为viewgroup对象的类
            LayoutInflater layoutInflater = getLayoutInflater();
            view = layoutInflater.inflate(R.layout.grid_view_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.getViewLinear);
            TextView textView = (TextView) view.findViewById(R.id.gridview_text1);
            // Relies on every map having a non-null "title", which the filtering in
            // addPagedIconGrid ensures.
            textView.setText(bmap.get(poition).get("title").toString());
            // A missing image key shows a placeholder; otherwise the raw value goes to BitmapUtils
            // as given, without being joined to serverUrl as loadImage does.
            if (bmap.get(poition).get("image") == null) {
                imageView.setImageResource(R.drawable.empty_photo);
            } else
                imageLoader.display(imageView,bmap.get(poition).get("image").toString());
            return view;
        }
    }

    // Pages are the prebuilt views themselves: instantiateItem attaches the view for a position
    // and returns it as the page key, isViewFromObject compares by identity, and destroyItem
    // detaches it so it can be attached again later.
    final class ViewPagerAdapter extends PagerAdapter {
        private List<View> views = null;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }
        @Override
        public int getCount() {
            return views.size();
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

    }

    // Creates one 12px dot per page with 5px side gaps and adds them to pointLLayout; the first
    // dot starts focused to match page 0.
    private ImageView[] initCirclePoint(LinearLayout pointLLayout, int count) {
        System.out.println("initCirclePoint()");
        ImageView[] imageViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    12, 12);
            params.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.point_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
            }
            pointLLayout.addView(imageViews[i]);
        }
        return imageViews;
    }

    // Keeps the dot row in step with the pager: on each page change it records the page in the
    // shared AtomicInteger and marks only that dot as focused.
    final class PageIndicatorListener implements OnPageChangeListener {
        private ImageView[] indicators;
        private AtomicInteger selectedIndex;

        public PageIndicatorListener(ImageView[] indicators, AtomicInteger index) {
            this.selectedIndex = index;
            this.indicators = indicators;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            selectedIndex.getAndSet(index);
            // The selected dot is set focused on each pass and skipped when unfocusing, so after
            // the loop exactly that dot is focused.
            for (int i = 0; i < indicators.length; i++) {
                indicators[index].setBackgroundResource(R.drawable.point_focused);
                if (index == i)
                    continue;
                indicators[i].setBackgroundResource(R.drawable.point_unfocused);
            }
        }
    }


    /**
     * 主页导航栏，5个以下图标均分1/4
     *
     * @param parentLayout
     * @param index
     * @param padding
     */
    public void addIconRow(LinearLayout parentLayout, final int index, int padding) {
        // Lays out a single row in which each item takes an equal share of the width, with the
        // image above a one-line label; used for sections of five items or fewer.
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0xffffffff);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(sideMargin, sectionMargin, sideMargin, 0);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(layoutParams);// 本层的参数是相对于父窗体而言的（父窗体的内部样式设置要用.set到setLayoutParams）
        for (int i = 0; i < shouyeSections.get(index).getShouyeitembeans().size(); i++) {
            final LinearLayout linearLayout = new LinearLayout(context);
            // The URL is stored in the cell's tag and read back on click; items without a URL get
            // no click handler.
            if (!TextUtils.isEmpty(shouyeSections.get(index).getShouyeitembeans().get(i).getURL())) {
                linearLayout.setTag("" + shouyeSections.get(index).getShouyeitembeans().get(i).getURL());
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleUrl("" + linearLayout.getTag());
                    }
                });
            }

            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 splits the row evenly, so four items each take a quarter
            // and five items each a fifth.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            linearLayout.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            imageView.setAdjustViewBounds(true);// 设置图片等比例缩放
            imageView.setLayoutParams(layoutParams3);
            // The horizontal padding comes from the width bucket chosen in onCreate, e.g. 70px
            // each side on a 1080px screen.
            imageView.setPadding(padding, 10, padding, 10);
            this.loadImage(shouyeSections.get(index).getShouyeitembeans().get(i).getIMG(), imageView);
            linearLayout.addView(imageView);

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams4);
            textView.setText(shouyeSections.get(index).getShouyeitembeans().get(i).getTITLE());
            textView.setTextSize(15);
            textView.setTextColor(0xff000000);
            textView.setSingleLine();
            linearLayout.addView(textView);
            layout.addView(linearLayout);
        }
        parentLayout.addView(layout);
    }

    // Builds an image-only grid with num columns over all items of the section; the grid's id is
    // the section index, and a tap at position n opens item n of the unfiltered list.
    public void addGridAd(LinearLayout parentLayout, final int index, int num) {
        MyGridView gridView = new MyGridView(context);
        gridView.setNumColumns(num); // 设置列数量
        gridView.setId(index);
        gridView.setSelector(com.valmelia.libs.R.color.transparent);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        gridView.setAdapter(new ImageGridAdapter(context, shouyeSections.get(index).getShouyeitembeans()));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(sideMargin, sectionMargin, sideMargin, 0);
        gridView.setLayoutParams(layoutParams);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                handleUrl("" + shouyeSections.get(index).getShouyeitembeans().get(arg2).getURL());
            }
        });
        parentLayout.addView(gridView);
    }

    // Builds a captioned grid from only the items that have a title. Clicks index into that same
    // filtered list, so the tapped position matches what TitledGridAdapter shows.
    public void addTitledGridAd(LinearLayout parentLayout, final int index, int num) {
        final List<shouyeitembean> items = new ArrayList<shouyeitembean>();
        if (shouyeSections.get(index).getShouyeitembeans() != null && shouyeSections.get(index).getShouyeitembeans().size() > 0) {
            for (int j = 0; j < shouyeSections.get(index).getShouyeitembeans().size(); j++) {
                if (!TextUtils.isEmpty(shouyeSections.get(index).getShouyeitembeans().get(j).getTITLE())) {
                    items.add(shouyeSections.get(index).getShouyeitembeans().get(j));
                }
            }
        }
        MyGridView gridView = new MyGridView(context);
        gridView.setNumColumns(num); // 设置列数量
        gridView.setId(index);
        gridView.setSelector(com.valmelia.libs.R.color.transparent);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        gridView.setAdapter(new TitledGridAdapter(context, items));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        gridView.setLayoutParams(layoutParams);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                handleUrl("" + items.get(arg2).getURL());
            }
        });
        parentLayout.addView(gridView);
    }

    // Appends a full-height list of the section's articles, with a 1px divider, sideMargin on both
    // sides and screenWidth passed to NewsListAdapter2 for its sizing.
    public void addArticleList(LinearLayout parentLayout, final int index) {
        MyListView listView = new MyListView(context);
        listView.setId(index);
        listView.setDivider(context.getResources().getDrawable(R.color.qianhui));
        listView.setDividerHeight(1);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setBackgroundColor(0xffffffff);
        listView.setAdapter(new NewsListAdapter2(shouyeSections.get(index).getShouyeitembeans(),
                context,screenWidth));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(sideMargin, sectionMargin, sideMargin, 0);
        listView.setLayoutParams(layoutParams);
        parentLayout.addView(listView);
    }

    // Shows only the first item of the section: its image, loaded through loadImage, scales to the
    // full width, and a tap opens its URL.
    public void addSingleAd(LinearLayout parentLayout, final int index) {
        ImageView imageView = new ImageView(context);
        imageView.setId(index);
        imageView.setAdjustViewBounds(true);// 设置图片等比例缩放
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(sideMargin, sectionMargin, sideMargin, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUrl("" + shouyeSections.get(index).getShouyeitembeans().get(0).getURL());
            }
        });
        loadImage(shouyeSections.get(index).getShouyeitembeans().get(0).getIMG(), imageView);
        imageView.setLayoutParams(layoutParams);
        parentLayout.addView(imageView);
    }

    /**
     * 没有控件数据时添加的空布局
     *
     * @param parentLayout
     */
    public void addEmptyBlock(LinearLayout parentLayout) {
        // Placeholder added when the parsed page has no sections at all.
        RelativeLayout emptyBlock = new RelativeLayout(context);
        emptyBlock.setBackgroundResource(com.valmelia.schools.R.color.black);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        emptyBlock.setGravity(Gravity.CENTER_VERTICAL);
        emptyBlock.setLayoutParams(layoutParam);
        parentLayout.addView(emptyBlock);
    }

    /**
     * 填充TabPage数据
     */
    private void renderSections(LinearLayout channelLayout2) {
        // Walks the sections in order and appends one block per recognised control id; sections
        // with an empty or unknown id add nothing.
        if (shouyeSections.size() != 0) {
            if (shouyeSections != null) {
                for (int i = 0; i < shouyeSections.size(); i++) {
                    if (!TextUtils.isEmpty(shouyeSections.get(i).getControlId())) {
                        try {
                            if (shouyeSections.get(i).getControlId().equals("slider")) {
                                if (shouyeSections.get(i).getShouyeitembeans() == null || shouyeSections.get(i).getShouyeitembeans().size() < 1)
                                    continue;
                                addSlider(channelLayout2, i);
                            } else if (shouyeSections.get(i).getControlId().equals("hot")) {
                                if (shouyeSections.get(i).getShouyeitembeans() == null || shouyeSections.get(i).getShouyeitembeans().size() < 1)
                                    continue;
                                // The first three "hot" sections take ticker slots 1, 2 and 3 in
                                // that order; any later hot section is skipped because no slot is
                                // free.
                                if(hotFirst){
                                    addHotSection(channelLayout2, i, 1);
                                    hotFirst = false;
                                }else if(hotSecond){
                                    addHotSection(channelLayout2, i, 2);
                                    hotSecond = false;
                                }else if(hotThird){
                                    addHotSection(channelLayout2, i, 3);
                                    hotThird = false;
                                }
                            }else if (shouyeSections.get(i).getControlId().equals("navIcon")) {
                                // Five or fewer icons go in one even row; six or more go into the
                                // paged grid.
                                if (shouyeSections.get(i).getShouyeitembeans().size() <= 5) {
                                    addIconRow(channelLayout2, i, iconPadding);
                                } else {
                                    addPagedIconGrid(channelLayout2, i, iconPadding);
                                }
                            } else if (shouyeSections.get(i).getControlId().equals("space")) {
                                addSpace(channelLayout2, i);
                            } else if (shouyeSections.get(i).getControlId().equals("line")) {
                                addLine(channelLayout2, i);
                            } else if (shouyeSections.get(i).getControlId().equals("title")) {
                                // The title text comes from the section's first item.
                                addTitleSection(channelLayout2, shouyeSections.get(i).getShouyeitembeans().get(0).getTITLE());
                            } else if (shouyeSections.get(i).getControlId().equals("articleList")) {
                                if (shouyeSections.get(i).getShouyeitembeans() == null || shouyeSections.get(i).getShouyeitembeans().size() < 1)
                                    continue;
                                addArticleList(channelLayout2, i);
                            } else if (shouyeSections.get(i).getControlId().equals("threeColumnAd")) {
                                // The first item's title decides the style: empty gives an
                                // image-only grid, otherwise a captioned grid; a section without
                                // items is skipped.
                                if (shouyeSections.get(i).getShouyeitembeans() != null && shouyeSections.get(i).getShouyeitembeans().size() > 0) {
                                    if (TextUtils.isEmpty(shouyeSections.get(i).getShouyeitembeans().get(0).getTITLE())) {
                                        addGridAd(channelLayout2, i, 3);
                                    } else {
                                        addTitledGridAd(channelLayout2, i, 3);
                                    }
                                } else {
                                    continue;
                                }
                            } else if (shouyeSections.get(i).getControlId().equals("oneColumnAd")) {
                                addSingleAd(channelLayout2, i);
                            } else if (shouyeSections.get(i).getControlId().equals("twoColumnAd")) {
                                // Same image-only or captioned choice as threeColumnAd, with two
                                // columns.
                                if (TextUtils.isEmpty(shouyeSections.get(i).getShouyeitembeans().get(0).getTITLE())) {
                                    addGridAd(channelLayout2, i, 2);
                                } else {
                                    addTitledGridAd(channelLayout2, i, 2);
                                }
                            }
                        } catch (Exception e) {
                            // A failure in any builder blanks the stored pageKey value and, once
                            // per load, requests the page again; the remaining sections of this
                            // pass keep rendering.
                            SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                            editor.putString(pageKey, "");
                            editor.commit();
                            if (retryPending) {
                                loadPage();
                                retryPending = false;
                            }
                        }
                    }
                }
                // The visit-count bar goes last, only when the page JSON set the flag to "0".
                if (!TextUtils.isEmpty(visitFlag) && visitFlag.equals("0")) {
                    addVisitCountBar(channelLayout2, visitFlag);
                }
            }
        } else {
            addEmptyBlock(channelLayout2);
        }
    }

    /**
     * 请求页面数据
     */
    public void loadPage() {
        // Posts to serverUrl with no body; each call creates its own HttpUtils, and the callbacks
        // run on the main thread.
        Logger2.log(serverUrl);
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpMethod.POST, serverUrl, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure the stored count is loaded and shown, then the user is told and the
                // activity closes.
                Logger2.log("原生首页获取失败");
                refreshLayout.setRefreshing(false);
                SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                visitCount = sharedPreferences.getString("pv", "");
                messageHandler.sendEmptyMessage(3);
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(BasePagerActivity.this, "页面走丢了，请重新进入...", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both loading indicators are hidden as soon as any response arrives, even an
                // empty one.
                refreshLayout.setRefreshing(false);
                Logger2.log("原生首页获取成功：" + responseInfo.result);
                progressLayout.setVisibility(View.GONE);
                SharedPreferences shared_pagedata = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String s = shared_pagedata.getString(pageKey, "");
                // An empty body leaves the current views in place; otherwise they are removed
                // before parsing so the new render does not append to the old one.
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    if (pageKey.equals("shouye")) {
                        reportVisitCount();
                    }
                    channelLayout.removeAllViews();
                    parseSections(responseInfo.result);
                }
            }
        });
    }
    // Fetches the site visit count from serverUrl plus a fixed path, stores it under "pv" in the
    // "user" preferences and shows it when the page enables the counter.
    public void reportVisitCount(){
        HttpUtils http = new HttpUtils();
        Logger2.log("访问量接口地址："+serverUrl+"/Interface/Recodrd/visitCount");
        http.send(HttpRequest.HttpMethod.POST, serverUrl+"/Interface/Recodrd/visitCount",new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);
            }

            @Override
            public void onStart() {

            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure the last stored count is kept in visitCount, ready for the next
                // message 3.
                SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                visitCount = sharedPreferences.getString("pv", "");
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The count is stored under "pv" whatever the return code, so the failure paths
                // can reuse it later.
                Pvbean pv = JsonDataParser.parsePvBean(arg0.result);
                SharedPreferences sp_pv = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String pvData = pv.getData();
                SharedPreferences.Editor editor = sp_pv.edit();
                editor.putString("pv", pvData);
                editor.commit();
                // The bar is updated only when the page enables it and the server reports return
                // code "0".
                if (!TextUtils.isEmpty(visitFlag) && visitFlag.equals("0") && pv.getReturnCode().equals("0")) {
                    visitCount = pv.getData();
                    messageHandler.sendEmptyMessage(3);
                }
            }
        });
    }
    /**
     * 解析每个模块
     *
     * @param json
     */
    public void parseSections(String json) {
        // Frees all three ticker slots before the new render. On a JSONException shouyeSections
        // stays an empty list and message 1 is not sent, so the layout already cleared in loadPage
        // stays blank.
        hotFirst = true;
        hotSecond = true;
        hotThird = true;
        shouyeSections = new ArrayList<shouyebean>();
        try {
            shouyeSections = JsonDataParser.parseShouyeList(json);
            visitFlag = JsonDataParser.parseViews(json);
            messageHandler.sendEmptyMessage(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Every "#" is removed and one is put back, so "3366ff" and "#3366ff" both parse to the same
    // colour; a value that does not parse gives red.
    private void applyTitleColor(String pageData) {
        String color = pageData.replace("#", "");
        try {
            titleColor = Color.parseColor("#" + color);
        } catch (Exception e) {
            titleColor = 0xffff0000;
        }
        try {
            titleBar.setBackgroundColor(titleColor);
        } catch (Exception e) {
            titleBar.setBackgroundColor(0xffff0000);
        }
    }

    // The image path is combined with serverUrl by UrlUtils.joinUrl before BitmapUtils loads it
    // asynchronously into img.
    public void loadImage(String url, ImageView img) {
        String myurl = UrlUtils.joinUrl(serverUrl, url);
        imageLoader.display(img, myurl);
    }

    // Routes a link by substring checks taken in order, so the first match wins and a URL
    // containing several markers goes to the earliest branch. An empty URL is only logged.
    public void handleUrl(String url) {
        Logger2.log("url地址：" + url);
        if (TextUtils.isEmpty(url)) {
            Logger2.log("跳转地址为空");
        } else if (url.contains("callapp:zhibo")) {//直播
            Intent intent = new Intent(this, Zhibo_Activity.class);
            startActivity(intent);
        } else if (url.contains("callapp:dianbo")) {//点播
            Intent intent = new Intent(this, Dianbo_Activitys.class);
            startActivity(intent);
        } else if (url.contains("Callsm")) {//扫一扫
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivity(intent);
        } else if (url.contains("callcms")) {
            SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
            String useid = UserPrefs.getAreaId(this);
            String location = sp.getString("location", "");
            String channelKey = "";
            // The channel key is everything after the first colon: "callcms:news" gives "news".
            // The length test needs at least one character after the eight-character "callcms:"
            // prefix.
            if (url.contains("callcms:") && url.length() > 8) {
                try {
                    channelKey = url.substring(url.indexOf(":") + 1, url.length());
                } catch (Exception e) {
                }
            }
            // Opening the reporter screen needs a stored area id, read from UserPrefs.getAreaId;
            // without one the user is asked to log in.
            if (TextUtils.isEmpty(useid)) {
                Toast.makeText(BasePagerActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, com.valmelia.reporter.activity.MainActivity.class);
                intent.putExtra("userid", useid);
                intent.putExtra("address", location);
                intent.putExtra("channelKey", channelKey);
                startActivity(intent);
            }
        } else if (url.contains("calldp:qb") || url.contains("calldp:dl")) {// 首页点播图标
            Intent lintent = new Intent();
            String[] vodData;
            // Text after the first colon must split into exactly three parts: "calldp:qb:a:b"
            // gives "qb:a:b" and then ["qb", "a", "b"]. Any other count opens nothing.
            String result = url.substring(url.indexOf(":") + 1, url.length());
            String[] result2 = result.split(":");
            if (result2 != null && result2.length == 3) {
                vodData = result2;
                lintent.putExtra("vodData", vodData);
                lintent.setClass(this, DianBoNewsActivity.class);
                startActivity(lintent);
            }
        } else if (url.contains("callQMXB")) {// 寻宝
            // The app key from AppConfig is passed as the area id for the treasure-hunt check.
            openTreasure(AppConfig.appKey);
        } else if (url.contains("callapp:WeChatTX")) {//微信提现到零钱
            Intent Intent = new Intent(this, WeChatTiXianActivity.class);
            startActivity(Intent);
        } else if (url.contains("callapp:ZNKJ")) {//智能可及
            openP2pLogin();

        } else if (url.contains("callapp:Game")) {//游戏
            Toast.makeText(this, "暂未开通此功能，敬请期待...", Toast.LENGTH_SHORT).show();
        } else if (url.contains("callapp:Lision")) {//图说
            Toast.makeText(this, "暂未开通此功能，敬请期待...", Toast.LENGTH_SHORT).show();
        } else if (url.startsWith("tel:")) {//拨打电话
            try {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                Logger2.log("返回的拨号格式不对，当前的格式为" + url + ".正确格式为tel:15022222222");
                return;
            }
        } else {
            // For links on the listed hosts, onapp=yes and the device UUID are appended once, with
            // "&" if a query already exists and "?" otherwise, so "…/page" becomes
            // "…/page?onapp=yes&uuid=…".
            if ((url.contains("hosta.example") || url.contains("hostb.example") || url.contains("app.hostc.example"))) {
                if (!url.contains("onapp=yes")) {
                    if (url.contains("?"))
                        url += "&onapp=yes&uuid=" + GetUUID.getUUID(this);
                    else
                        url += "?onapp=yes&uuid=" + GetUUID.getUUID(this);
                }
            }
            Logger2.log("跳转地址：" + url);
            // Links to the home page are ignored, since this screen already shows it.
            if (url.contains("home.do")) {// 首页
                return;
            } else if (url.startsWith("http") || url.startsWith("www")) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }
    /**
     * 打开智能可及P2P
     */
    private void openP2pLogin() {
        // Needs a logged-in user id; the id, user name and password are passed in a bundle to an
        // activity of a separate app.
        String uid = UserPrefs.getId(this);
        String userName = UserPrefs.getUserName(this);
        String passWord = UserPrefs.getPassword(this);
        UserPrefs.getPhone(this);
        UserPrefs.getHeadImage(this);
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromApp", true);
                bundle.putString("uid", uid);
                bundle.putString("userName", userName);
                bundle.putString("passWord", passWord);
                // The target is named by package and class, so startActivity throws when that app
                // is not installed, and the catch below handles that case.
                intent.setClassName("com.valmelia.p2p", "com.jwkj.activity.LogoActivity");
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                // When the external app cannot be started, a screen for downloading it opens
                // instead.
                startActivity(new Intent(this, Down_yyp2p_Activity.class));
            }
        }
    }

    /**
     * 寻宝
     */
    public void openTreasure(final String areaId) {
        // Asks the server whether the treasure hunt is open for areaId; nothing happens when no
        // domain is stored in UserPrefs.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        final String domain = UserPrefs.getRedBagDomain(this);
        final String activityId = areaId;
        if (!TextUtils.isEmpty(domain)) {
            String url = domain + AppConfig.campaignStatusPath + activityId;
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The shared progress overlay covers the page while the check runs,
                            // and both outcomes below hide it again.
                            progressLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressLayout.setVisibility(View.GONE);
                            String result = responseInfo.result;
                            Logger2.log("寻宝活动是否开放获取成功:" + result);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result);
                                // Missing or null fields become empty strings, so the comparison
                                // below never meets a null.
                                String vnResult = jsonObject.isNull("vnResult")
                                        ? ""
                                        : jsonObject
                                        .getString("vnResult");
                                String vsResultmsg = jsonObject
                                        .isNull("vsResultmsg")
                                        ? ""
                                        : jsonObject
                                        .getString("vsResultmsg");
                                // Result "0" means open; the map screen then also needs an app
                                // key, a logged-in user and a non-empty map key resource, and each
                                // missing piece shows its own message. Any other result shows the
                                // server's message.
                                if (vnResult.equals("0")) {
                                    if (!TextUtils.isEmpty(AppConfig.appKey)) {
                                        userId = UserPrefs.getId(BasePagerActivity.this);
                                        if (!TextUtils.isEmpty(userId)) {
                                            if (!TextUtils.isEmpty(getResources().getString(R.string.Map_key))) {
                                                Intent intent = new Intent(BasePagerActivity.this, BasicmapActivity.class);
                                                intent.putExtra("userID", userId);
                                                intent.putExtra("areaID", AppConfig.appKey);
                                                intent.putExtra("mapKey", getResources().getString(R.string.Map_key));
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(BasePagerActivity.this, "暂未开放此功能，敬请期待...", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(BasePagerActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(BasePagerActivity.this, "暂无活动，敬请期待!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(BasePagerActivity.this, vsResultmsg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A response that is not valid JSON is only logged and shows the
                                // user nothing.
                                Logger2.log("获取区域是否开放寻宝解析错误");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            progressLayout.setVisibility(View.GONE);
                            Toast.makeText(BasePagerActivity.this, "寻宝功能暂未开放!", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

}
