/*
 * Shows one tab of a paged news list, fed by a GET to the record-list API keyed by channel id or,
 * for other tabs, by a signed POST to a configurable recommend channel, with header rows fetched
 * separately and drawn by the list view itself. Arguments packed by newInstance are read back in
 * onCreate, initViews wires the list and reads the cached JSON for the header key and the channel,
 * and loadData shows those caches before asking for page 1. loadNewsPage lets one request run at a
 * time through the loading flag; a first-page success rebuilds the adapter and later pages are
 * appended, with pageNum counting forward. Scrolling to the end asks for the next page, and the
 * first tab also fetches a visit count shown in a timed banner driven by the handler. Item taps
 * open an audio player or a web page, and adapter child taps open a share dialog that goes through
 * shareToPlatform and doShare to ShareSDK.
 */
package com.valmelia.newslist.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.activity.MusicMediaPlayActivity;
import com.valmelia.activity.WebActivity;
import com.valmelia.application.MyApp;
import com.valmelia.bean.MusicInfo;
import com.valmelia.bean.Pvbean;
import com.valmelia.bean.shouyebean;
import com.valmelia.news.info.GetResultInfo;
import com.valmelia.news.info.NewsInfo;
import com.valmelia.news.mlistview.XListView_KSH_news;
import com.valmelia.util.ShiningFontView;
import com.valmelia.view.ShareDialog;
import com.valmelia.xiushui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import unnamed.AbsScrollListener;
import unnamed.ItemChildClickListener;
import unnamed.NewsListAdapter3;
import unnamed.DeviceInfo;
import unnamed.GsonUtils;
import unnamed.NetworkUtils;
import unnamed.NewsListParser;
import unnamed.ToastUtil2;
import unnamed.ApiUrls;
import unnamed.HomePageParser;
import unnamed.JsonDataParser;
import unnamed.StatEvent;
import unnamed.AppConfig;
import unnamed.PageRoute;
import unnamed.AnalyticsEvents;
import unnamed.EventTracker;
import unnamed.Logger2;
import unnamed.StringUtils2;
import unnamed.UserPrefs;

/**
 * One news tab of the tabbed home list. Native or valmelia tabs load pages from the app's own
 * record-list API by channel id; any other tab loads from the external recommend channel with a
 * signed POST. Header rows in the list come from a separate visualization request keyed by
 * templateKey.
 */
public class SampleListFragment_dk extends ScrollTabHolderFragment_dk implements XListView_KSH_news.OnLoadListener {


    /**
     * Written and read only by getContext, which falls back to the application when this is null.
     */
    private Activity activity3;

    /**
     * Item clicks and the scroll maths treat the first three list positions as non-news rows, so
     * news index equals list position minus 3.
     */
    private XListView_KSH_news listView;

    //新闻数据
    private ArrayList<NewsInfo> newsList = null;
    /**
     * Holds the page most recently parsed by NewsListParser or parseNewsList, and is shared by the
     * cache path, both network callbacks and the adapter builders. When a parse throws, the
     * assignment is skipped and the previous value remains.
     */
    private ArrayList<NewsInfo> pageNewsList = null;
    /**
     * Rebuilt on every first-page load; later pages reach it through addNewsList, while newsList
     * gets the same items through addAll.
     */
    private NewsListAdapter3 newsAdapter;

    /**
     * Shown in initViews and by the retry tap, and hidden as soon as any news response or usable
     * cache arrives.
     */
    private ShiningFontView loadingView;
    private LinearLayout emptyLayout;

    /**
     * Used only for the record-list GET; the external feed, header and visit-count requests each
     * create their own HttpUtils.
     */
    private HttpUtils httpUtils;
    /**
     * Next page number to request. A successful first page sets it to 1 and then increments it, so
     * the next scroll-triggered load asks for page "2".
     */
    private int pageNum = 1;
    /**
     * Size of newsList after each merge. The scroll listener compares it with lastItemIndex to
     * decide when to load more, and a value below 10 disables pull-load.
     */
    private int newsCount = 0;
    /**
     * Tab index from the arguments; only tab 0 fetches and shows the visit count, and its failure
     * handling hides the empty view instead of showing it.
     */
    private int position;

    private String channelId;
    /**
     * Header-row JSON read from the news_data preferences under "info_data" plus templateKey and
     * drawn by showHomeData in loadData.
     */
    private String cachedHomeData = "";
    /**
     * Last first-page body stored under "info_data" plus channelId. Fresh results are compared
     * with it to skip reloading an unchanged page, and failure handlers keep the list when it is
     * non-empty.
     */
    private String cachedNewsData = "";

    /**
     * Pixel width passed to each adapter and to renderItems for layout.
     */
    private int screenWidth;

    private LinearLayout seeNumLayout;
    private TextView seeNumText;
    /**
     * Built in onCreate: showAnim slides the banner up from one own height below, and hideAnim
     * slides it back down, each over 500 ms.
     */
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;
    private SharedPreferences newsPrefs;
    /**
     * Key for the header request; when empty, loadVisualizationNews returns without sending
     * anything.
     */
    private String templateKey;

    /**
     * Set in onScroll as the last visible list position minus the three leading rows, so it can be
     * compared directly with newsCount.
     */
    private int lastItemIndex;
    private int firstVisibleIndex;
    /**
     * Set by loadNewsPage before a request and cleared only in the response callbacks, so a second
     * call while a request is pending is dropped rather than queued.
     */
    private boolean loading = false;
    boolean isNative = true;
    boolean isValmeliaNews = false;
    private String title = "";
    private String imageUrls;
    private String urlIp = "";

    /**
     * History timestamp sent to the external feed; onRefresh sets it from the newest item, the
     * scroll listener from the oldest, and prepareShareRequest fills it with the current time when
     * empty.
     */
    String lastNewsTime;

    private int extraCount = 0;
    /**
     * Passed through unchanged as the clientInfo parameter of the external POST.
     */
    private String clientInfo;

    /**
     * Credentials and endpoint for the external feed; onCreate replaces all three when the stored
     * Domain_Yidian setting has at least three ';'-separated parts.
     */
    String appKey = "YOUR_APP_ID";
    String appSecret = "YOUR_APP_SECRET";
    String channelUrl = "http://o.go2yd.com/open-api/op383/recommend_channel";

    /**
     * Counts one-second ticks while the visit banner is showing; another 1001 message resets it to
     * 0, which keeps the banner up longer.
     */
    private int seeNumTicks = 0;
    private boolean seeNumShowing = false;

    /**
     * Visit count read back from the "pv" preference when the visit-count request fails.
     */
    String pvText = "";
    /**
     * Path of the logo PNG written by saveBitmapToFile, used as the share image when no image URL
     * applies.
     */
    String shareImagePath;

    /**
     * The bundle keys written here, including the mixed-case "TemplateKey" and "urlIP", must match
     * the ones onCreate reads, or those fields come back null.
     */
    public static Fragment newInstance(int position, String urlIp, String channelId, String imageUrls, boolean is_native, boolean is_valmeliaNews, String title, String clientInfo, String templateKey) {
        SampleListFragment_dk f = new SampleListFragment_dk();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("channelid", channelId);
        b.putString("imageUrls", imageUrls);
        b.putBoolean("is_native", is_native);
        b.putBoolean("is_valmelia_news", is_valmeliaNews);
        b.putString("title", title);
        b.putString("clientInfo", clientInfo);
        b.putString("TemplateKey", templateKey);
        b.putString("urlIP", urlIp);
        f.setArguments(b);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads every argument into fields first, since initViews and loadData read channelId,
        // templateKey and the flags without checking the arguments again.
        position = getArguments().getInt("position");
        channelId = getArguments().getString("channelid");
        imageUrls = getArguments().getString("imageUrls");
        isNative = getArguments().getBoolean("is_native");
        isValmeliaNews = getArguments().getBoolean("is_valmelia_news");
        title = getArguments().getString("title");
        clientInfo = getArguments().getString("clientInfo");
        templateKey = getArguments().getString("TemplateKey");
        urlIp = getArguments().getString("urlIP");

        httpUtils = new HttpUtils();
        newsList = new ArrayList<NewsInfo>();

        this.screenWidth = getActivity().getWindowManager()
                .getDefaultDisplay().getWidth();

        // Relative-to-self Y values of 1 and 0 mean one full banner height below its final place
        // and its final place, so the banner rises into view on show and drops out on hide.
        showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        showAnim.setDuration(500);
        hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        hideAnim.setDuration(500);

        //读取一点资讯接口配置：appid;secret;url
        SharedPreferences userPrefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The setting is expected as "key;secret;url". With fewer than three parts, or if
        // splitting throws, the defaults stay; parts after the third are ignored.
        String DomainString = userPrefs.getString("Domain_Yidian", "");

        // Opened here, before initViews runs, because initViews reads both caches from this file.
        newsPrefs = getActivity().getSharedPreferences("news_data", Activity.MODE_PRIVATE);
        if (!TextUtils.isEmpty(DomainString)) {
            try {
                String[] domains = DomainString.split(";");
                if (domains.length >= 3) {
                    appKey = domains[0];
                    appSecret = domains[1];
                    channelUrl = domains[2];
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on listView already having been set by initViews; the ScrollListener handles
        // paging, video stopping and reporting to tabHolder.
        listView.setOnScrollListener(new ScrollListener());

        //触摸时把列表位置同步给标签容器
        if (NewListMainFragment.isLegacyDevice) {
            // On legacy devices each touch also reports a zero scroll to tabHolder with this tab's
            // position, and returning false lets the list still handle the touch.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (tabHolder != null) {
                        tabHolder.onScroll2(listView, 0, 0, 0, position);
                    }

                    return false;
                }
            });
        }
    }

    @Override
    protected int reset() {
        // Supplies the layout resource for this tab; initViews looks up its views by id.
        return R.layout.fragment_list;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.nonewstext);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying resets pageNum to 1 and asks for page 1 in refresh mode; if a request
                // is already pending, loadNewsPage drops the call.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadingView.setVisibility(View.VISIBLE);
                    pageNum = 1;
                    loadNewsPage(channelId, "1", "refresh");
                } else {
                    Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
                }
            }
        });

        seeNumLayout = (LinearLayout) rootView
                .findViewById(R.id.layout_seenum);
        seeNumText = (TextView) rootView.findViewById(R.id.text_seenum);

        loadingView = (ShiningFontView) rootView.findViewById(R.id.def_loading);
        loadingView.setVisibility(View.VISIBLE);

        listView = (XListView_KSH_news) rootView.findViewById(R.id.listView);
        listView.scrollTo(1, 1);

        if (TextUtils.isEmpty(imageUrls)) {
            listView.setNoHeand(getActivity());
        }

        // Pull-load starts enabled; it is turned off when the list holds fewer than 10 items or
        // when a first-page load fails or yields nothing.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemIndex,
                                    long id) {

                // Positions 0 to 2 and any position past the news items are ignored; for example,
                // position 5 maps to newsList index 2.
                if (itemIndex < 3 || (itemIndex - 3) >= newsList.size()) {
                    return;
                }

                String restDay = newsList.get(itemIndex - 3).getVideoUrl();
                String recordType = newsList.get(itemIndex - 3).getRecordType();
                String collectInfo = newsList.get(itemIndex - 3).getRdthem();

                // Record type "5" builds a playlist from the tapped item to the end, skipping
                // items without a media URL, and starts at index 0. If the tapped item has no URL,
                // playback begins at the next playable item.
                if (recordType.equalsIgnoreCase("5")) {

                    ArrayList<MusicInfo> musicList = new ArrayList<MusicInfo>();

                    if ((itemIndex - 3) <= newsList.size()) {
                        for (int i = (itemIndex - 3); i < newsList.size(); i++) {
                            MusicInfo _MusicInfo = new MusicInfo();
                            _MusicInfo.setMusicID(newsList.get(i).getUuid());
                            _MusicInfo.setMusicTitle(newsList.get(i).getTitle());

                            _MusicInfo.setMusicImg(newsList.get(i).getImg());
                            _MusicInfo.setMusicUrl(newsList.get(i).getVideoUrl());
                            if (!TextUtils.isEmpty(newsList.get(i).getVideoUrl())) {
                                musicList.add(_MusicInfo);
                            }
                        }

                        if (musicList == null || musicList.size() <= 0) {
                            Toast.makeText(getActivity(), "提示：没有播放源", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Intent mintent = new Intent(getActivity(),
                                MusicMediaPlayActivity.class);
                        mintent.putExtra("musicInfos", musicList);
                        mintent.putExtra("musicNum", 0);
                        startActivity(mintent);
                    } else {
                        Toast.makeText(getActivity(), "提示：音频数据异常", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else {

                    Logger2.log("点击新闻跳转地址：" + newsList.get(itemIndex - 3).getRecordJumpUrl());

                    String authorName = "";
                    String authorImg = "";

                    // Only native and valmelia items carry author data; external feed items open
                    // with empty author strings.
                    if (isNative || isValmeliaNews) {
                        authorName = newsList.get(itemIndex - 3).getAuthor();
                        authorImg = newsList.get(itemIndex - 3).getAuthorImg();
                    }

                    Intent intent = new Intent(getActivity(),
                            WebActivity.class);
                    intent.putExtra("type", "新闻");
                    intent.putExtra("news_tag", title);
                    intent.putExtra("author", authorName);
                    intent.putExtra("authorImg", authorImg);

                    String jumpUrl = newsList.get(itemIndex - 3).getRecordJumpUrl();

                    // Adds the onapp flag with the right separator: "a.html" becomes
                    // "a.html?onapp=yes" and "a?x=1" becomes "a?x=1&onapp=yes".
                    String Url;
                    if (jumpUrl.contains("?")) {
                        Url = jumpUrl + "&onapp=yes";
                    } else {
                        Url = jumpUrl + "?onapp=yes";
                    }

                    //添加分享图标
                    try {
                        // An empty image list makes get(0) throw; the catch leaves share_img unset
                        // and the page still opens.
                        if (newsList.get(itemIndex - 3).getImages() != null && !TextUtils.isEmpty(newsList.get(itemIndex - 3).getImages().get(0))) {
                            String shareImgUrl = newsList.get(itemIndex - 3).getImages().get(0);
                            intent.putExtra("share_img", shareImgUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //如果是图片新闻，加上#&gid=1&pid=1
                    intent.putExtra("url", newsList.get(itemIndex - 3)
                            .getRecordType().equals("2") ? (Url + "#&gid=1&pid=1") : Url);
                    // Record type "2" gets the gallery fragment appended after the query string;
                    // for example, "a?onapp=yes" becomes "a?onapp=yes#&gid=1&pid=1".
                    startActivity(intent);

                    //设置已读反馈并刷新
                    newsAdapter.markAsRead(itemIndex - 3);
                    // markAsRead takes the news index, not the list position, and the refresh
                    // redraws the row in its read state.
                    newsAdapter.notifyDataSetChanged();

                    // The tracker event is sent only when AppConfig.checkAppKey passes; its label
                    // joins the tab title and the news title with slashes.
                    if (AppConfig.checkAppKey()) {
                        EventTracker.trackEvent("新闻/" + title + "/" + newsList.get(itemIndex - 3).getTitle(), newsList.get(itemIndex - 3).getRecordJumpUrl());
                    }

                    // Both analytics events use the news title cut to 30 characters by
                    // truncateText and are sent together under the NEWSLIST code.
                    CountEvent countEvent = AnalyticsEvents.createCountEvent(StringUtils2.truncateText(newsList.get(itemIndex - 3).getTitle(), 30),
                            null, null, null);
                    CountEvent countEventWithInfo =
                            AnalyticsEvents.createCountEventWithInfo(StringUtils2.truncateText(newsList.get(itemIndex - 3).getTitle(), 30),
                                    null, null, null, null, null);
                    AnalyticsEvents.trackCountEvent(getActivity(), "" + StatEvent.NEWSLIST.getCode(), countEvent, countEventWithInfo);


                }
            }
        });


        //读取缓存数据
        cachedHomeData = newsPrefs.getString("info_data" + templateKey, "");
        // Both caches live in the same news_data file, under "info_data" followed by templateKey
        // or by channelId.
        cachedNewsData = newsPrefs.getString("info_data" + channelId, "");


        // Only tab 0 fetches the visit count, and only when the stored see-num type is not "1";
        // onRefresh repeats the same check.
        if (position == 0) {
            visitFlag = UserPrefs.getSeeNumType(getActivity());

            if (visitFlag == null || !visitFlag.equals("1")) {
                loadVisitCount();
            }
        }
    }

    @Override
    protected void loadData() {
        loadingView.setVisibility(View.VISIBLE);

        // Cached headers and news are drawn before the network call so the tab is not blank;
        // applyNewsData sets the adapter directly, without the scale-in wrapper used after a
        // network load.
        if (!cachedHomeData.equals("")) {
            showHomeData(cachedHomeData);
        }

        if (!cachedNewsData.equals("")) {
            applyNewsData(cachedNewsData);
        }
        Logger2.log("新闻首次可见加载一次：页数索引：" + position);
        // Page 1 in refresh mode replaces the cached list when the response differs from it.
        loadNewsPage(channelId, "1", "refresh");
    }

    /**
     * Left empty: this fragment reports its own scroll positions to tabHolder but does not react
     * to other tabs.
     */
    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem,
                          int visibleItemCount, int totalItemCount, int pagePosition) {

    }

    /**
     * Stops both the pull-to-refresh header and the load-more footer and sets the refresh time
     * label.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * Message 1001 shows the visit-count banner for tab 0; message 1002 is accepted and ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1001) {
                if (position == 0) {
                    // With news on screen the floating banner shows the count; with an empty list,
                    // the list view shows it itself through setIsShowSeeNum.
                    if (newsList != null && newsList.size() != 0) {
                        listView.setIsShowSeeNum(false);
                        //总访问量
                        if (!TextUtils.isEmpty(pvCount)) {
                            if (seeNumShowing) {
                                seeNumTicks = 0;
                            } else {
                                seeNumShowing = true;

                                seeNumLayout.setVisibility(View.VISIBLE);
                                seeNumLayout.startAnimation(showAnim);

                                // 定时关闭访问量
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Reposts itself every second and hides on the fourth
                                        // tick. Shown at 0 s, it hides near 4 s; if a new 1001
                                        // arrives at 2.5 s, the count restarts and the banner
                                        // hides near 6 s.
                                        seeNumTicks++;

                                        if (seeNumTicks >= 4) {
                                            seeNumShowing = false;
                                            seeNumTicks = 0;

                                            seeNumLayout.startAnimation(hideAnim);
                                            seeNumLayout.setVisibility(View.GONE);
                                        } else {
                                            handler.postDelayed(this, 1000);
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    } else {
                        //列表无数据时由列表显示访问量
                        listView.setIsShowSeeNum(true);
                    }
                }
            } else if (msg.what == 1002) {
            }
        }
    };

    @Override
    public void onRefresh() {
        Logger2.log("刷新最新");

        // Posted with no delay; the inner post waits one second before stopping the indicators and
        // requesting page 1.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {

                    // External feed tabs store the time of the first item as the history
                    // timestamp. Any exception here, such as reading an empty list, is swallowed
                    // and leaves lastNewsTime unchanged.
                    if (!isNative && !isValmeliaNews) {
                        try {
                            Logger2.log("NewsInfos:" + newsList.size());
                            if (newsList != null || newsList.size() != 0) {
                                lastNewsTime = "" + DeviceInfo.formatTime(newsList.get(0)
                                        .getTime());
                            }

                        } catch (Exception e) {
                        }
                    }

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The indicators stop before the request is sent, so they do not wait
                            // for the response.
                            finishLoading();
                            loadNewsPage(channelId, "1", "refresh");
                        }
                    }, 1000);
                } else {
                    ToastUtil2.showToast(getActivity(), "网络无连接");
                    finishLoading();
                }
            }
        }, 0);

        if (position == 0) {
            visitFlag = UserPrefs.getSeeNumType(getActivity());

            if (visitFlag == null || !visitFlag.equals("1")) {
                loadVisitCount();
            }
        }
    }

    /**
     * Sends no request itself; loading the next page is done by ScrollListener when scrolling
     * stops at the end. This only stops the indicators after two seconds.
     */
    @Override
    public void onLoadMore() {
        Logger2.log("加载更多");

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
        }
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finishLoading();
            }
        }, 2000);
    }

    public void loadNewsPage(String channelId, final String pagenum,
                             final String mode) {
        // A call while a request is pending returns without doing anything; callers get no signal
        // that their page was skipped.
        if (loading) {
            return;
        } else {
            loading = true;
        }

        // Native and valmelia tabs go on to the record-list request below; every other tab is sent to
        // the external feed and returns here.
        if (this.isNative || this.isValmeliaNews) {

        } else {
            // 请求参数
            String net = NetworkUtils.getNetType(getActivity());
            String deviceversion = DeviceInfo.getVersion(getActivity());
            SharedPreferences userPrefs = getActivity().getSharedPreferences(
                    "user", Context.MODE_PRIVATE);

            // On the external path pagenum becomes postShareRequest's mode, where "1" marks the
            // first page, and newsCount is sent as the count. loading stays true until that
            // request's callback clears it.
            String id = UserPrefs.getId(getActivity());
            //调用新闻
            prepareShareRequest(title, id, appKey, deviceversion, net, "" + newsCount, pagenum);

            return;

        }

        // Host order: the valmelia news domain for valmelia tabs, else the stored IP when no urlIp was
        // passed, else urlIp.
        String newsIp = null;
        if (this.isValmeliaNews) {
            newsIp = UserPrefs.getValmeliaNewsDomain(getActivity());
        } else if (TextUtils.isEmpty(urlIp)) {
            newsIp = UserPrefs.getIp(getActivity());
        } else {
            newsIp = urlIp;
        }

        // The query begins with "key=", so recordListUrl must already end in a query separator;
        // page 2 of channel 7 ends "key=7&pageNum=2&getSize=20".
        String url = newsIp + ApiUrls.recordListUrl + "key=" + channelId
                + "&pageNum=" + pagenum + "&getSize=20";
        Logger2.log("获取对应栏目的新闻信息：" + url);

        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A page_down failure only releases the flag and keeps the list. For page
                        // 1, tab 0 clears the list and hides the empty view, while other tabs show
                        // the empty view only when no cached page exists.
                        Logger2.log("获取栏目对应的新闻信息失败：原因--》" + error + " , " + msg);
                        loadingView.setVisibility(View.GONE);
                        if (mode.equals("page_down")) {
                            loading = false;
                        } else {
                            if (position == 0) {
                                listView.setAdapter(null);
                                listView.setPullLoadEnable(false);
                                emptyLayout.setVisibility(View.GONE);

                                loading = false;
                            } else {
                                if (cachedNewsData.equals("")) {
                                    listView.setAdapter(null);
                                    listView.setPullLoadEnable(false);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }

                                loading = false;
                            }
                        }
                        //请求
                        loadVisualizationNews(templateKey, getActivity(), listView);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadingView.setVisibility(View.GONE);
                        //请求
                        loadVisualizationNews(templateKey, getActivity(), listView);
                        String result = responseInfo.result;
                        Logger2.log(position + "获取栏目对应的新闻信息成功：" + result);

                        // If the first page is reloaded and contents are not
                        // changed, we don't need to reload it.
                        if (pageNum == 1 && pagenum.equals("1")
                                && result.equals(cachedNewsData)) {
                            // There are not new items
                            if (TextUtils.isEmpty(result)) {
                                // Reached when the body equals the cache and is empty, meaning
                                // nothing was cached or fetched, so the list is cleared.
                                listView.setAdapter(null);
                                listView.setPullLoadEnable(false);
                                emptyLayout.setVisibility(View.GONE);

                                loading = false;
                            } else {
                                // An unchanged non-empty first page keeps the list that
                                // applyNewsData built from the cache and moves pageNum to 2 for
                                // the next scroll.
                                pageNum += 1;
                                loading = false;
                            }

                            return;
                        }

                        // If contents are not changed, we don't need to reload
                        // it.
                        if (pageNum == 1 && pagenum.equals("1")) {
                            // Two first pages count as the same when their first item ids match,
                            // even if later items differ. A parse error here falls through to the
                            // full parse below.
                            try {
                                ArrayList<NewsInfo> tempNewsList = NewsListParser.parseNews(result);
                                ArrayList<NewsInfo> tempNewsList2 = NewsListParser.parseNews(cachedNewsData);

                                if (tempNewsList != null && tempNewsList.size() > 0) {
                                    if (tempNewsList2 != null && tempNewsList2.size() > 0) {
                                        if (tempNewsList.get(0).getId()
                                                .equals(tempNewsList2.get(0).getId())) {
                                            Logger2.log("首条新闻ID一样，不刷新列表");
                                            pageNum += 1;
                                            loading = false;

                                            return;
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                Logger2.log("解析错误3");
                            }
                        }

                        try {
                            pageNewsList = NewsListParser.parseNews(result);
                        } catch (JSONException e) {
                            Logger2.log("解析错误2");
                        } finally {
                            // loading is cleared before the detached-activity check, so returning
                            // early does not leave later loads blocked.
                            loading = false;

                            if (getActivity() == null) {
                                return;
                            }

                            // Cache the result of the first page
                            if (pagenum.equals("1")
                                    && (pageNewsList != null & newsList != null)) {
                                // Only first pages are cached; the single '&' still needs both
                                // lists to be non-null.
                                SharedPreferences.Editor editor = getActivity()
                                        .getSharedPreferences("news_data",
                                                Activity.MODE_PRIVATE).edit();
                                editor.putString("info_data" + SampleListFragment_dk.this.channelId,
                                        result);
                                editor.apply();
                                cachedNewsData = result;
                            }

                            // A failed parse with items already on screen keeps them.
                            if (pageNewsList == null && newsList.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                            } else if (pageNewsList == null
                                    && newsList.size() == 0) {
                                // For page_down nothing is cleared. For page 1, tabs other than 0
                                // show the empty view only when templateKey is empty.
                                if (!mode.equals("page_down")) {
                                    if (position == 0) {
                                        listView.setAdapter(null);
                                        listView.setPullLoadEnable(false);
                                        emptyLayout.setVisibility(View.GONE);
                                    } else {
                                        listView.setAdapter(null);
                                        listView.setPullLoadEnable(false);

                                        if (TextUtils.isEmpty(templateKey)) {
                                            emptyLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {

                                // Page 1 replaces newsList and later pages append; for example, 20
                                // items followed by a page of 20 give newsCount 40.
                                if (pagenum.equals("1")) {
                                    newsList.clear();
                                }

                                newsList.addAll(pageNewsList);
                                newsCount = newsList.size();

                                // Fewer than 10 items in total turns off pull-load; for example, a
                                // first page of 8 leaves it off until a new adapter is built.
                                if (newsCount < 10) {
                                    listView.setPullLoadEnable(false);
                                }

                                if (pagenum.equals("1")) {
                                    // Refresh contents for the first page
                                    String ip = TextUtils.isEmpty(urlIp) ? UserPrefs.getIp(getActivity())
                                            : urlIp;
                                    emptyLayout.setVisibility(View.GONE);
                                    // The adapter gets pageNewsList while item clicks read
                                    // newsList; later pages reach both, through addNewsList and
                                    // addAll, so the two stay in step.
                                    newsAdapter = new NewsListAdapter3(getActivity(),
                                            pageNewsList, ip, isNative,
                                            screenWidth, title);

                                    setShareListener(newsAdapter);

                                    ScaleInAnimationAdapter scaleadapter = new ScaleInAnimationAdapter(
                                            newsAdapter, 0f);
                                    scaleadapter.setAbsListView(listView);
                                    listView.setAdapter(scaleadapter);
                                    // Set to 1 and then incremented below, so after a first-page
                                    // load the next request asks for page 2.
                                    pageNum = 1;

                                } else {
                                    // Otherwise load more into contents
                                    if (newsAdapter != null) {
                                        newsAdapter.addNewsList(pageNewsList);
                                    }
                                }

                                pageNum++;
                            }
                            loading = false;
                        }

                    }

                });

    }

    /**
     * 更新缓存页面数据
     */
    public void applyNewsData(String jsonData) {
        // External tabs parse through parseNewsList in refresh mode, which fills pageNewsList with
        // every item in the feed body.
        try {
            if (this.isValmeliaNews) {
                pageNewsList = NewsListParser.parseNews(jsonData);
            } else if (isNative) {
                pageNewsList = NewsListParser.parseNews(jsonData);
            } else {
                parseNewsList(jsonData, "refresh");
            }
        } catch (JSONException e) {
            Logger2.log("解析错误2");
        } finally {

            // Cached items are appended to newsList without clearing it; a later first-page
            // success clears it before adding the fresh page.
            if (pageNewsList == null && newsList.size() > 0) {
                Toast.makeText(getActivity(), "无更多信息",
                        Toast.LENGTH_SHORT).show();
                emptyLayout.setVisibility(View.GONE);
            } else if (pageNewsList == null || (pageNewsList.size() == 0 && newsList == null)) {
                listView.setAdapter(null);
                listView.setPullLoadEnable(false);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {

                emptyLayout.setVisibility(View.GONE);

                newsList.addAll(pageNewsList);
                newsCount = newsList.size();

                if (newsCount < 10) {
                    listView.setPullLoadEnable(false);
                }

                String ip = TextUtils.isEmpty(urlIp) ? UserPrefs.getIp(getActivity())
                        : urlIp;
                // Built without ScaleInAnimationAdapter, unlike the network path.
                newsAdapter = new NewsListAdapter3(this.getActivity(),
                        pageNewsList, ip, isNative, screenWidth, title);
                setShareListener(newsAdapter);
                listView.setAdapter(newsAdapter);

                this.loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示首页数据
     */
    public void showHomeData(String jsonData) {

        // The rows are drawn only when parsing gives at least one item, and loadingView is hidden
        // only then.
        ArrayList<shouyebean> homeItemList = new ArrayList<shouyebean>();
        try {
            homeItemList = HomePageParser.parseHomePage(jsonData);
            if (homeItemList != null && homeItemList.size() > 0) {
                listView.renderItems(getActivity(), homeItemList, screenWidth, title);
                loadingView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Logger2.log("首页数据解析异常");

            // A cache that fails to parse is overwritten with an empty string so it is not parsed
            // again; cachedHomeData itself is left as it was.
            SharedPreferences.Editor editor = newsPrefs.edit();
            editor.putString("info_data" + templateKey, "");
            editor.apply();
        }

    }

    public void prepareShareRequest(String channel, String id, String appId, String versionName, String netType, String cou, String mode) {
        String timestamp = "" + DeviceInfo.formatTime(DeviceInfo.getTimestamp());
        String nonce = DeviceInfo.getNonce();
        // The signature is DeviceInfo.sign over the hashed secret followed by the nonce and
        // timestamp, so all three must be the values sent with the request.
        String sign = DeviceInfo.sign(DeviceInfo.hashKey(appSecret) + nonce + timestamp);
        // action, refresh and channel_id are fixed, so every feed request from here is sent as a
        // refresh.
        String action = "refresh";
        String refresh = "1";
        String channel_id = "22";
        String count = cou;
        String version = versionName;
        String net = netType;
        String platform = "android";

        Logger2.log("clientInfo" + clientInfo);

        // The first request from a tab, before any item time is known, uses the current timestamp
        // as the history timestamp.
        if (TextUtils.isEmpty(lastNewsTime))
            lastNewsTime = timestamp;

        String deviceId = id;
        // With no user id stored, a hash of the device id is sent instead.
        if (TextUtils.isEmpty(id)) {
            deviceId = DeviceInfo.hashKey(DeviceInfo.getDeviceId(getActivity()));
        }
        String url = channelUrl;
        // Arguments are matched by position: channel_id fills postShareRequest's count, cou fills
        // history_count, and lastNewsTime fills history_timestamp.
        postShareRequest(url, appId, timestamp, nonce, sign, deviceId, action, refresh, channel, channel_id, count, lastNewsTime, version, net, platform, mode, clientInfo);
    }


    public void postShareRequest(String url, String appid, String timestamp, String nonce, String secretkey, String userid, final String action, final String refresh,
                                 String channel, String count, String history_count, String history_timestamp, String version, String net, String platform, final String mode, final String clientInfo) {

        Logger2.log("url：" + url);
        Logger2.log("appid：" + appid);
        Logger2.log("timestamp：" + timestamp);
        Logger2.log("nonce：" + nonce);
        Logger2.log("secretkey：" + secretkey);
        Logger2.log("3rd_userid：" + userid);
        Logger2.log("action：" + action);
        Logger2.log("refresh：" + refresh);
        Logger2.log("channel：" + channel);
        Logger2.log("count：" + count);
        Logger2.log("history_count：" + history_count);
        Logger2.log("history_timestamp：" + history_timestamp);
        Logger2.log("version：" + version);
        Logger2.log("net：" + net);
        Logger2.log("platform：" + platform);
        Logger2.log("clientInfo：" + clientInfo);
        // Every value is added as a query-string parameter, even though the request method is
        // POST.
        RequestParams params = new RequestParams();//设置要传递的参数
        params.addQueryStringParameter("appid", appid);
        params.addQueryStringParameter("timestamp", timestamp);
        params.addQueryStringParameter("nonce", nonce);
        params.addQueryStringParameter("secretkey", secretkey);
        params.addQueryStringParameter("3rd_userid", userid);
        params.addQueryStringParameter("action", action);
        params.addQueryStringParameter("refresh", refresh);
        params.addQueryStringParameter("channel", channel);
        params.addQueryStringParameter("count", count);
        params.addQueryStringParameter("history_count", history_count);
        params.addQueryStringParameter("history_timestamp", history_timestamp);
        params.addQueryStringParameter("version", version);
        params.addQueryStringParameter("net", net);
        params.addQueryStringParameter("platform", platform);
        params.addQueryStringParameter("clientInfo", clientInfo);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingView.setVisibility(View.GONE);

                // A repeated body for a page other than the first is dropped and only the flag is
                // released.
                if (pageNum != 1 && mode.equals("1") && responseInfo.result.equals(cachedNewsData)) {
                    loading = false;
                } else {
                    // When called from prepareShareRequest, action is "refresh", so parseNewsList
                    // keeps every item.
                    parseNewsList(responseInfo.result, action);
                    // An unchanged first page keeps the current list and only releases the flag,
                    // unless the parsed page is empty, in which case the list is cleared and the
                    // empty view shown.
                    if (pageNum == 1 && mode.equals("1") && responseInfo.result.equals(cachedNewsData)) {
                        // There are not new items
                        if (pageNewsList.size() != 0 && (pageNewsList != null || newsList.size() != 0)) {
                            if (pageNewsList == null && newsList.size() > 0) {
                                pageNum += 1;
                            }
                        } else {
                            listView.setAdapter(null);
                            listView.setPullLoadEnable(false);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        loading = false;
                    } else if (getActivity() != null) {

                        // Cache the result of the first page
                        if (mode.equals("1") && (pageNewsList != null & newsList != null)) {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("news_data", Activity.MODE_PRIVATE).edit();
                            editor.putString("info_data" + channelId, responseInfo.result);
                            editor.commit();
                            cachedNewsData = responseInfo.result;
                        }

                        if (pageNewsList == null && newsList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else if (pageNewsList == null && newsList.size() == 0) {
                            Logger2.log("没有数据");
                            listView.setAdapter(null);
                            listView.setPullLoadEnable(false);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            //如果是刷新模式需要先去除之前重复的新闻
                            if (mode.equals("1")) {
                                // In refresh mode old items with ids found in the new page are
                                // removed, the rest follow the new items, and newsList is rebuilt
                                // from that merge; new [C, B] with old [B, A] gives [C, B, A].
                                if (newsList.size() != 0 && pageNewsList.size() != 0) {
                                    for (int i = 0; i < pageNewsList.size(); i++) {
                                        for (int j = 0; j < newsList.size(); j++) {
                                            if (pageNewsList.get(i).getId().equals(newsList.get(j).getId())) {
                                                newsList.remove(j);
                                            }
                                        }
                                    }
                                    for (int i = 0; i < newsList.size(); i++) {
                                        pageNewsList.add(newsList.get(i));
                                    }
                                }
                                newsList.clear();
                            }
                            newsList.addAll(pageNewsList);
                            newsCount = newsList.size();

                            if (newsCount < 10) {
                                listView.setPullLoadEnable(false);
                            }
                        }
                        // A non-empty first page gets a new scale-in adapter built on the merged
                        // pageNewsList, and pageNum is reset to 1 before the increment below.
                        if (mode.equals("1")) {
                            if (pageNewsList.size() != 0 && pageNewsList != null) {
                                // Refresh contents for the first page
                                String ip = TextUtils.isEmpty(urlIp) ? UserPrefs.getIp(getActivity())
                                        : urlIp;
                                emptyLayout.setVisibility(View.GONE);
                                newsAdapter = new NewsListAdapter3(getActivity(),
                                        pageNewsList, ip, isNative,
                                        screenWidth, title);

                                setShareListener(newsAdapter);

                                ScaleInAnimationAdapter scaleadapter = new ScaleInAnimationAdapter(
                                        newsAdapter, 0f);
                                scaleadapter.setAbsListView(listView);
                                listView.setAdapter(scaleadapter);
                                pageNum = 1;
                            }
                        } else {
                            // Otherwise load more into contents
                            if (newsAdapter != null) {
                                newsAdapter.addNewsList(pageNewsList);
                            }
                        }
                        // After a first page this leaves pageNum at 2; after a later page it moves
                        // on by one.
                        pageNum++;
                        loading = false;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                loadingView.setVisibility(View.GONE);

                // A failed feed request clears the list only when no cached page exists; otherwise
                // the cached list stays on screen.
                if (cachedNewsData.equals("")) {
                    listView.setAdapter(null);
                    listView.setPullLoadEnable(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                loading = false;
            }
        });

    }

    //解析新闻数据
    public void parseNewsList(String json, String action) {

        // Gson maps the body onto GetResultInfo; items are built only when status is "success".
        GetResultInfo data2 = GsonUtils.fromJson(json, GetResultInfo.class);
        List<GetResultInfo.ResultBean> resultBeanList = data2.result;


        ArrayList<String> images;

        ArrayList<NewsInfo> newslist = new ArrayList<>();
        // pageNewsList is replaced before the status check, so a non-success status gives an empty
        // list rather than null.
        pageNewsList = new ArrayList<>();
        if (data2.status != null)
            if (data2.status.equals("success")) {
                for (int i = 0; i < resultBeanList.size(); i++) {

                    if (!action.equals("refresh")) {
                        // Outside refresh mode the first two results are skipped; for example, 10
                        // results give 8 items.
                        if (i > 1) {
                            NewsInfo newsInfo = new NewsInfo();

                            newsInfo.setTitle(resultBeanList.get(i).title);
                            newsInfo.setId(resultBeanList.get(i).docid);
                            newsInfo.setTraffic("0");
                            newsInfo.setTime(resultBeanList.get(i).date);
                            newsInfo.setRecordJumpUrl(resultBeanList.get(i).url);
                            newsInfo.setAuthor(resultBeanList.get(i).source);
                            newsInfo.setVideoUrl("");
                            newsInfo.setRdthem("");
                            // The empty record type keeps feed items out of the audio ("5") and
                            // gallery ("2") branches of the item click.
                            newsInfo.setRecordType("");
                            images = new ArrayList<String>();
                            // Images come from the imageUrls list when it has entries, otherwise
                            // from the single image field; with neither, no image list is set.
                            if (resultBeanList.get(i).imageUrls != null && resultBeanList.get(i).imageUrls.size() > 0) {
                                for (String i2 : resultBeanList.get(i).imageUrls) {
                                    images.add(i2);
                                }
                                newsInfo.setImages(images);
                            } else {
                                if (!TextUtils.isEmpty(resultBeanList.get(i).image)) {
                                    images.add(resultBeanList.get(i).image);
                                    newsInfo.setImages(images);
                                }
                            }
                            pageNewsList.add(newsInfo);
                        }
                    } else {
                        NewsInfo newsInfo = new NewsInfo();

                        newsInfo.setTitle(resultBeanList.get(i).title);
                        newsInfo.setId(resultBeanList.get(i).docid);
                        newsInfo.setTraffic("0");
                        newsInfo.setTime(resultBeanList.get(i).date);
                        newsInfo.setRecordJumpUrl(resultBeanList.get(i).url);
                        newsInfo.setAuthor(resultBeanList.get(i).source);
                        newsInfo.setVideoUrl("");
                        newsInfo.setRdthem("");
                        newsInfo.setRecordType("");
                        images = new ArrayList<String>();
                        if (resultBeanList.get(i).imageUrls != null && resultBeanList.get(i).imageUrls.size() > 0) {
                            for (String i2 : resultBeanList.get(i).imageUrls) {
                                images.add(i2);
                            }
                            newsInfo.setImages(images);
                        } else {
                            if (!TextUtils.isEmpty(resultBeanList.get(i).image)) {
                                images.add(resultBeanList.get(i).image);
                                newsInfo.setImages(images);
                            }
                        }
                        pageNewsList.add(newsInfo);
                    }


                }


            }
    }

    private void setShareListener(final NewsListAdapter3 newsAdapter) {
        if (newsAdapter != null) {
            // Each platform button reads the title, jump URL, image and context of the adapter's
            // item at the tapped position and passes empty news id and channel name.
            newsAdapter.setItemClickListener(new ItemChildClickListener() {

                @Override
                public void onItemChildClick(final NewsListAdapter3 adapter,
                                             View childView, final int position) {
                    Bundle extras = new Bundle();

                    ShareDialog dialog = ShareDialog.newInstance(getActivity(), extras);
                    dialog.setOnShareItemListener(new ShareDialog.OnShareItemListener() {
                        @Override
                        public void onQqClick() {
                            shareToPlatform("QQ", adapter.getNewsList().get(position).getTitle(),
                                    adapter.getNewsList().get(position).getRecordJumpUrl(), adapter.getNewsList().get(position).getImg(),
                                    "", "", "" + adapter.getNewsList().get(position).getContext());
                        }

                        @Override
                        public void onQZoneClick() {
                            shareToPlatform("QZone", adapter.getNewsList().get(position).getTitle(),
                                    adapter.getNewsList().get(position).getRecordJumpUrl(), adapter.getNewsList().get(position).getImg(),
                                    "", "", "" + adapter.getNewsList().get(position).getContext());
                        }

                        @Override
                        public void onWxClick() {
                            shareToPlatform("WX", adapter.getNewsList().get(position).getTitle(),
                                    adapter.getNewsList().get(position).getRecordJumpUrl(), adapter.getNewsList().get(position).getImg(),
                                    "", "", "" + adapter.getNewsList().get(position).getContext());
                        }

                        @Override
                        public void onWxCircleClick() {
                            shareToPlatform("WXCircle", adapter.getNewsList().get(position).getTitle(),
                                    adapter.getNewsList().get(position).getRecordJumpUrl(), adapter.getNewsList().get(position).getImg(),
                                    "", "", "" + adapter.getNewsList().get(position).getContext());
                        }

                        @Override
                        public void onSinaClick() {
                            shareToPlatform("Sina", adapter.getNewsList().get(position).getTitle(),
                                    adapter.getNewsList().get(position).getRecordJumpUrl(), adapter.getNewsList().get(position).getImg(),
                                    "", "", "" + adapter.getNewsList().get(position).getContext());
                        }
                    });
                    // Shown through the child fragment manager, so the dialog belongs to this
                    // fragment.
                    dialog.show(getChildFragmentManager(), "Share");
                }
            });
        }

    }

    /**
     * Called with templateKey, so the channelId parameter hides the field of the same name. The
     * host always comes from UserPrefs.getIp, ignoring urlIp.
     */
    public void loadVisualizationNews(final String channelId, final Context context, final XListView_KSH_news listView) {
        Logger2.log("新闻可视化对应的key:" + channelId);
        if (TextUtils.isEmpty(channelId) || listView == null) {
            return;
        }

        String newsIp = null;
        newsIp = UserPrefs.getIp(context);
        String url = newsIp + "/MIS/visualization/app/column?channelid=" + channelId;
        Logger2.log("获取新闻可视化数据接口：" + url);

        HttpUtils httpUtils = new HttpUtils();
        // Responses are cached by HttpUtils for five seconds and requests time out after ten.
        httpUtils.configDefaultHttpCacheExpiry(5 * 1000);
        httpUtils.configTimeout(10 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // The empty view is hidden and the indicators stopped on every success, even when
                // the body turns out unchanged.
                emptyLayout.setVisibility(View.GONE);
                finishLoading();
                Logger2.log("新闻可视化数据获取成功:" + result);
                ArrayList<shouyebean> homeItemList = new ArrayList<shouyebean>();

                newsPrefs = getContext().getSharedPreferences("news_data",
                        Activity.MODE_PRIVATE);
                String cache = newsPrefs.getString("info_data" + channelId, "");

                // An unchanged body is not redrawn; this relies on the stored copy having been
                // drawn earlier, as loadData does through showHomeData.
                if (cache.equals(result)) {
                    Logger2.log(channelId + "节点的数据未变");
                    return;
                }

                try {

                    homeItemList = HomePageParser.parseHomePage(result);

                    if (homeItemList != null && homeItemList.size() > 0) {

                        listView.renderItems(getActivity(), homeItemList, screenWidth, title);

                        // The body is stored only when it parses to at least one row, so a bad or
                        // empty response keeps the previous copy.
                        SharedPreferences.Editor editor = newsPrefs.edit();
                        editor.putString("info_data" + channelId, responseInfo.result);
                        editor.apply();
                    }


                } catch (JSONException e) {
                    Logger2.log("首页数据解析异常");

                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger2.log("新闻可视化数据获取失败:" + s);
                finishLoading();

                newsPrefs = getContext().getSharedPreferences("news_data",
                        Activity.MODE_PRIVATE);
                String cache = newsPrefs.getString("info_data" + channelId, "");
                // On failure the stored copy is drawn again if present; a parse error there is
                // ignored.
                if (!TextUtils.isEmpty(cache)) {

                    try {
                        ArrayList<shouyebean> homeItemList = new ArrayList<shouyebean>();
                        homeItemList = HomePageParser.parseHomePage(cache);
                        if (homeItemList != null && homeItemList.size() > 0) {
                            listView.renderItems(getActivity(), homeItemList, screenWidth, title);
                        }
                    } catch (JSONException j) {

                    }
                }
            }
        });
    }

    /**
     * Set only by a successful visit-count response; the handler checks it before showing the
     * banner.
     */
    private String pvCount = "";
    /**
     * The stored see-num type; "1" turns off the visit-count request and the banner on scroll
     * start.
     */
    private String visitFlag = "";
    public void loadVisitCount() {
        HttpUtils httpUtils = new HttpUtils();
        // The count is stored under "pv" in the user preferences on success and read back from
        // there on failure.
        String url = UserPrefs.getIp(getActivity()) + "/Interface/Recodrd/visitCount";
        Logger2.log("访问量接口地址：" + UserPrefs.getIp(getActivity()) + "/Interface/Recodrd/visitCount");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current+"/"+total);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() == null) {
                    return;
                }
                SharedPreferences userPrefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                pvText = userPrefs.getString("pv", "");
                // On failure tab 0 shows the stored count in the list view and sends 1001; the
                // floating banner appears only if pvCount was filled by an earlier success.
                if (position == 0) {
                    seeNumText.setText("总访问量：" + pvText);
                    if (TextUtils.isEmpty(pvText)) {
                        seeNumLayout.setVisibility(View.GONE);
                    } else {
                        handler.sendEmptyMessage(1001);
                        if (listView != null) {
                            listView.setSeeNum("总访问量：" + pvText);
                        }

                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) {
                    return;
                }
                Pvbean pvbean = JsonDataParser.parsePvBean(responseInfo.result);
                if (pvbean != null) {
                    SharedPreferences userPrefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                    String data = pvbean.getData();
                    pvCount = data;
                    SharedPreferences.Editor editor = userPrefs.edit();
                    editor.putString("pv", data);
                    editor.apply();
                    Logger2.log("访问量获取成功：" + data);

                    if (position == 0) {
                        seeNumText.setText("总访问量：" + data);
                        if (TextUtils.isEmpty(data)) {
                            seeNumLayout.setVisibility(View.GONE);
                        } else {
                            // The banner is triggered only when news is already listed; otherwise
                            // the list view shows the count through setSeeNum.
                            if (newsList != null && newsList.size() > 0) {
                                handler.sendEmptyMessage(1001);
                            }
                            if (listView != null) {
                                listView.setSeeNum("总访问量：" + data);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can run before the views exist, hence the null check on listView.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {//不可见
            // Leaving the tab releases the shared video player and calls the page's ipause script
            // in every web view the list holds, then records the end page event.
            VideoViewManager.instance().releaseVideoPlayer();
            Log.i("OTH", "退出标签-" + title);
            if (listView != null) {
                List<WebView> webViews = listView.webViews;
                if (webViews != null) {
                    for (WebView webView : webViews) {
                        if (webView != null)
                            webView.loadUrl("javascript:ipause()");
                    }
                }


            }
            PageEvent pageEvent = AnalyticsEvents.createPageEvent(title, null, null, null);
            PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(title, null, null, null, null, null);
            AnalyticsEvents.trackPageEvent(getActivity(),"end",  PageRoute.TAGS.getKey(), pageEvent, pageEventWithInfo);
        } else {
            Log.i("OTH", "进入标签-" + title);

            PageEvent pageEvent = AnalyticsEvents.createPageEvent(title, null, null, null);
            PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(title, null, null, null, null, null);
            // Entering the tab records the start page event under the same route key used for the
            // end event.
            AnalyticsEvents.trackPageEvent(getActivity(),"start",  PageRoute.TAGS.getKey(), pageEvent, pageEventWithInfo);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses embedded web content through the same ipause script used when the tab is hidden.
        if (listView != null){
            List<WebView> webViews = listView.webViews;
            if (webViews != null) {
                for (WebView webView : webViews) {
                    if (webView != null)
                        webView.loadUrl("javascript:ipause()");
                }
            }
        }
    }

    public void shareToPlatform(String flag, String title, String contextUrl,
                                String imgUrl, String newsId, String channelName, String coment) {

        // The Sina flag needs its client installed; otherwise a toast is shown and nothing is
        // shared.
        if (flag.equals("Sina")) {
            boolean isWbAppInstalled = isAppInstalled("com.sina.weibo");
            if (!isWbAppInstalled) {
                Toast.makeText(getActivity(),
                        "您还未安装新浪微博客户端",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Flags not matched here do nothing; only "WX" sets isWeixinShare.
        if (flag.equals("QQ")) {
            doShare(QQ.NAME, title, contextUrl, imgUrl, newsId,
                    channelName, coment);

        } else if (flag.equals("QZone")) {
            doShare(QZone.NAME, title, contextUrl, imgUrl, newsId,
                    channelName, coment);
        } else if (flag.equals("WX")) {
            isWeixinShare = true;
            doShare(Wechat.NAME, title, contextUrl, imgUrl, newsId,
                    channelName, coment);
        } else if (flag.equals("WXCircle")) {
            doShare(WechatMoments.NAME, title, contextUrl, imgUrl, newsId,
                    channelName, coment);
        } else if (flag.equals("Sina")) {
            doShare(SinaWeibo.NAME, title, contextUrl, imgUrl, newsId,
                    channelName, coment);
        }
    }

    public boolean isWeixinShare = false;
    public boolean shareRequested = false;
    /**
     * Set to true by the platform callbacks in doShare.
     */
    public boolean shareSucceeded = false;
    public boolean shareCancelled = false;

    public void doShare(String platName, String title, String shareUrl,
                        String imageUrl, String newsId, String channelName, String coment) {
        Bitmap sync_image = BitmapFactory.decodeResource(getResources(),
                R.drawable.mylogo);

        // The logo is decoded and written before the detached check below, so a detached fragment
        // still writes the file.
        shareImagePath = saveBitmapToFile(sync_image);
        Platform.ShareParams sp = new Platform.ShareParams();

        //分享平台编号：微信好友1，微信朋友圈0，新浪微博3，QQ好友2，QQ空间4，其他5
        String pt = "0";
        if (getActivity() == null) {
            return;
        }
        if (platName.equals(SinaWeibo.NAME)) {
            pt = "3";
        } else if (platName.equals(QQ.NAME)) {
            pt = "2";
        } else if (platName.equals(QZone.NAME)) {
            pt = "4";
        } else if (platName.equals(Wechat.NAME)) {
            pt = "1";
        } else if (platName.equals(WechatMoments.NAME)) {
            pt = "0";
        } else {
            pt = "5";
        }


        // The link starts from channelName; unless that is on the green list, uid, aid and pt are
        // added with the right separators, so "p" with uid 42 shared to Wechat becomes
        // "p?uid=42&aid=<appKey>&pt=1".
        String url = channelName;
        if (!UserPrefs.isInGreenList(getActivity(), channelName)) {
            if (!TextUtils.isEmpty(UserPrefs.getId(getActivity()))) {
                String uid = UserPrefs.getId(getActivity());
                if (channelName.contains("?")) {
                    url = channelName + "&uid=" + uid;
                } else {
                    url = channelName + "?uid=" + uid;
                }
            }

            String url2;
            if (url.contains("?")) {
                url2 = url + "&aid=" + AppConfig.appKey;
            } else {
                url2 = url + "?aid=" + AppConfig.appKey;
            }
            if (url2.contains("?")) {
                url2 = url2 + "&pt=" + pt;
            } else {
                url2 = url2 + "?pt=" + pt;
            }
            url = url2;
        }

        if (getActivity() == null) {
            return;
        }
        // The share is counted under the NEWSSHARE code before the platform is called, so
        // cancelled or failed shares are counted too.
        CountEvent countEvent = AnalyticsEvents.createCountEvent(StringUtils2.truncateText(coment, 30), pt, null, url);
        CountEvent eventWithInfo = AnalyticsEvents.createCountEventWithInfo(StringUtils2.truncateText(coment, 30), pt, null, url, null, null);
        AnalyticsEvents.trackCountEvent(getActivity(), "" + StatEvent.NEWSSHARE.getCode(), countEvent, eventWithInfo);

        // 分享内容
        if (platName.equals(SinaWeibo.NAME)) {
            // Sina: with a title the text is the title plus shareUrl and the image is the remote
            // URL; without one the text uses the comment and the built link, and the image is the
            // local logo.
            if (!TextUtils.isEmpty(title)) {
                sp.setText(title + " " + shareUrl);
                Logger2.log("微博分享标题：" + title + " " + shareUrl);
            } else {
                sp.setText(coment + " " + url);
                Logger2.log("微博分享标题：" + coment + " " + url);
            }
            if (!TextUtils.isEmpty(title)) {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setImageUrl(imageUrl);
                Logger2.log("微博分享图标：" + imageUrl);
            } else {
                sp.setImagePath(shareImagePath);
                Logger2.log("微博分享图标：" + shareImagePath);
            }
        } else if (platName.equals(QQ.NAME) || platName.equals(QZone.NAME)) {
            // QQ and QZone: the text prefers the comment, the title prefers the title, the link
            // prefers shareUrl, and the image prefers imageUrl over the local logo.
            if (!TextUtils.isEmpty(coment)) {
                sp.setText(coment + " ");
                Logger2.log("QQ分享内容：" + coment + " ");
            } else {
                sp.setText(title + " ");
                Logger2.log("QQ分享内容：" + title + " ");
            }

            if (!TextUtils.isEmpty(title)) {
                sp.setTitle(title + " ");
                Logger2.log("QQ分享标题：" + title + " ");
            } else {
                sp.setTitle(coment + " ");
                Logger2.log("QQ分享标题：" + coment + " ");
            }

            if (!TextUtils.isEmpty(shareUrl)) {
                sp.setTitleUrl(shareUrl);
                Logger2.log("QQ分享URL：" + shareUrl);
            } else {
                sp.setTitleUrl(url);
                Logger2.log("QQ分享URL：" + url);
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setImageUrl(imageUrl);
                Logger2.log("QQ分享图标：" + imageUrl);
            } else {
                sp.setImagePath(shareImagePath);
                Logger2.log("QQ分享图标：" + shareImagePath);
            }
        } else {
            // Wechat and other platforms: a non-empty title selects shareUrl and imageUrl; an
            // empty title falls back to the built link and the local logo.
            sp.setShareType(Platform.SHARE_WEBPAGE);
            if (!TextUtils.isEmpty(title)) {
                sp.setTitle(title + " ");
                Logger2.log("微信分享标题：" + title + " ");
            } else {
                sp.setTitle(coment + " ");
                Logger2.log("微信分享标题：" + coment + " ");
            }

            if (!TextUtils.isEmpty(coment)) {
                sp.setText(coment + " ");
                Logger2.log("微信分享内容：" + coment + " ");
            } else {
                sp.setText(title + " ");
                Logger2.log("微信分享内容：" + title + " ");
            }

            if (!TextUtils.isEmpty(title)) {
                sp.setUrl(shareUrl);
                Logger2.log("微信分享URL：" + shareUrl);
            } else {
                sp.setUrl(url);
                Logger2.log("微信分享URL：" + url);
            }

            if (!TextUtils.isEmpty(title)) {
                sp.setImageUrl(imageUrl);
                Logger2.log("微信分享图标：" + imageUrl);
            } else {
                sp.setImagePath(shareImagePath);
                Logger2.log("微信分享图标：" + shareImagePath);
            }
        }

        // 执行图文分享
        Platform mWb = ShareSDK.getPlatform(platName);

        // onError only logs; onComplete and onCancel set the matching public flags.
        mWb.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Logger2.log("onError");
                Logger2.log("arg0:" + platform);
                Logger2.log("arg1:" + action);
                Logger2.log("arg2:" + throwable);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                shareSucceeded = true;
                Logger2.log("onComplete");
                Logger2.log("分享成功：返回回调1002");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Logger2.log("onCancel");
                shareCancelled = true;
            }
        });

        mWb.share(sp);// 执行分享
    }

    //判断手机有无微信等应用
    public boolean isAppInstalled(String packageName) {
        // Scans every installed package for an exact package-name match and returns false when the
        // list is null.
        boolean installed = false;
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfo = getActivity().getPackageManager().getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                if (packageInfo.get(i).packageName.equals(packageName)) {
                    installed = true;
                    break;
                }
            }
        }

        return installed;
    }

    /**
     * The file is written only if it does not exist, so later calls reuse it and ignore the bitmap
     * passed in. The path is returned even if the write failed, and PNG ignores the quality value
     * of 90.
     */
    public String saveBitmapToFile(Bitmap mBitmap) {
        File path = new File(
                "/sdcard/GuiMi/image/");
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(
                "/sdcard/GuiMi/image/",
                getResources().getText(R.string.pack).toString() + ".png");
        if (!file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "/sdcard/GuiMi/image/" + getResources().getText(R.string.pack).toString() + ".png";

    }

    /**
     * Forwards scroll positions to tabHolder, stops inline videos that scroll out of view, and
     * asks for the next page when scrolling stops at the end of the list.
     */
    public class ScrollListener extends AbsScrollListener {
        private View firstView;
        private View lastView;
        private int lastFirstIndex;
        private int lastLastIndex;
        private boolean scrolling;

        ScrollListener() {
        }

        @Override
        public void onScrollStarted() {
            // On tab 0 each scroll start sends 1001, showing the visit banner again or extending
            // it, unless the see-num type is "1".
            if (position == 0) {
                if ((visitFlag == null || !visitFlag.equals("1"))) {
                    handler.sendEmptyMessage(1001);
                }

            }
        }

        @Override
        public void onScrollStopped() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);

            if (tabHolder != null) {
                tabHolder.onScroll2(view, firstVisibleItem, visibleItemCount,
                        totalItemCount, position);
            }

            // Example: first visible 10 and 8 visible gives 15; with newsCount 15 the next idle
            // state triggers a load.
            lastItemIndex = firstVisibleItem + visibleItemCount - 3;
            firstVisibleIndex = firstVisibleItem;

            // While scrolling, a larger first index means the old top row left the screen, so its
            // video stops; a smaller last index stops the old bottom row.
            if (scrolling) {
                if (lastFirstIndex < firstVisibleItem) {
                    pauseVideo(firstView);
                } else if (lastLastIndex > firstVisibleItem + visibleItemCount - 1) {
                    pauseVideo(lastView);
                }

                lastFirstIndex = firstVisibleItem;
                lastLastIndex = firstVisibleItem + visibleItemCount - 1;
                firstView = view.getChildAt(0);
                lastView = view.getChildAt(visibleItemCount - 1);
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Touch and fling both count as scrolling; only idle clears it, and only idle can
            // trigger a load.
            super.onScrollStateChanged(view, scrollState);
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    scrolling = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    scrolling = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    scrolling = true;
                    break;
            }

            Logger2.log("lastItem:" + lastItemIndex);
            Logger2.log("count:" + newsCount);
            // 判断是否可以下拉加载，一页如果不是10个内容，不应再加载
            if (lastItemIndex >= newsCount
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                if (NetworkUtils
                        .isNetworkAvailable(getActivity())) {
                    // Runs for every tab that is not native, valmelia tabs included, and stores
                    // the oldest item's time as the history timestamp.
                    if (!isNative && newsList != null && newsList.size() > 0) {
                        // 取列表最后一条新闻的时间
                        lastNewsTime = ""
                                + DeviceInfo.formatTime(newsList.get(
                                newsList.size() - 1).getTime());
                    }
                    Logger2.log("下拉");
                    // Loads the next page only when at least 10 items are listed; pageNum is sent
                    // as a string in page_down mode.
                    if (newsCount >= 10) {

                        loadNewsPage(channelId, pageNum + "", "page_down");

                    }
                } else {
                    Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT)
                            .show();
                }

                // 延迟两秒结束刷新状态
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The footer indicator is stopped after two seconds whether or not a
                        // request was sent.
                        finishLoading();
                    }
                }, 2000);
            }
        }

        /**
         * Rows without a video_player_v child are skipped, and a player in full screen keeps
         * playing.
         */
        private void pauseVideo(View videoView) {
            if (videoView != null) {
                IjkVideoView ijkVideoView = (IjkVideoView) videoView
                        .findViewById(R.id.video_player_v);
                if (ijkVideoView == null) {
                    return;
                } else if (ijkVideoView.isFullScreen()) {
                } else {
                    ijkVideoView.stopPlayback();
                }

            }
        }
    }


    @Override
    public Context getContext() {
        // Falls back to the application when detached, so preference reads in late network
        // callbacks still get a context.
        activity3 = getActivity();
        return activity3 == null ? MyApp.getApp() : activity3;
    }
}
