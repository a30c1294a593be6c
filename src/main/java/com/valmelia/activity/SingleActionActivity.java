/*
 * Shows one news channel in a pull-to-refresh list. The "newsType" extra picks the feed: type "3"
 * POSTs a signed request to a recommendation endpoint and parses the reply with Gson, and every
 * other type GETs a paged record list and parses it with NewsListParser. Both reply handlers merge
 * the new rows into newsList. On a first page they cache the raw body in the "news_data"
 * preferences and build a new NewsListAdapter3 inside a ScaleInAnimationAdapter. On later pages
 * they append through addNewsList. The isLoading flag makes loadChannelNews return early while one
 * of its requests is pending. Row taps open an audio playlist or a web detail page, and each row's
 * share button goes through ShareDialog to ShareSDK.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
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

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.MusicInfo;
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
import unnamed.ApiUrls;
import unnamed.HomePageParser;
import unnamed.ColorUtils;
import unnamed.Logger2;
import unnamed.UserPrefs;

/**
 * Implements the list's refresh and load-more callbacks. onRefresh re-requests page 1. onLoadMore
 * only stops the footer, because the next page is fetched by ScrollListener once the list comes to
 * rest past its last loaded row.
 */
public class SingleActionActivity extends BaseActivity implements XListView_KSH_news.OnLoadListener {
    /**
     * Tapping this view reloads page 1 when the device is online. It is hidden whenever rows or
     * visualization content arrive.
     */
    private LinearLayout emptyView;
    private XListView_KSH_news newsListView;
    private NewsListAdapter3 newsAdapter;
    /**
     * Width in pixels, read once in onCreate and handed to every NewsListAdapter3 and to
     * renderItems.
     */
    private int screenWidth;
    private ShiningFontView loadingView;
    private SharedPreferences newsPrefs;


    /**
     * All five come from the launching intent's extras. The three header-free views need at least
     * one of newsIp, channelId and templateKey, or the activity finishes.
     */
    private String channelId, templateKey, newsTitle, newsType,clientInfo;

    private String newsIp;
    /**
     * Number of the next page to ask for. Installing a fresh first page sets it to 1 and then
     * increments it, so after a refresh it is 2. Scrolling to the end then requests pageNum "2" in
     * "page_down" mode.
     */
    private int pageNum = 1;
    /**
     * Size of newsList after the last merge. ScrollListener compares it with scrollPosition to
     * decide when to fetch more, and the type "3" request sends it as history_count.
     */
    private int newsCount;
    /**
     * Index of the last visible news row with the three header rows subtracted. ScrollListener
     * writes it and reads it back.
     */
    private int scrollPosition;
    /**
     * Raw body of the last first-page response that was cached. A first-page reply equal to it is
     * not parsed again. It starts empty, so an empty first reply also counts as unchanged.
     */
    private String lastResult = "";

    private HttpUtils httpUtils;
    /**
     * Every row loaded so far, across pages, in display order. List position p maps to index p - 3
     * because of the three header rows.
     */
    private ArrayList<NewsInfo> newsList = null;
    /**
     * Batch from the most recent response. The parsers write it, and the HTTP callbacks read it to
     * decide whether to append, rebuild or show the empty view.
     */
    private ArrayList<NewsInfo> parsedNews = null;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    /**
     * Set when loadChannelNews starts a request and cleared in the reply handlers. While it is
     * true, further loadChannelNews calls return without doing anything.
     */
    private boolean isLoading = false;
    /**
     * Passed to each new adapter. When it is false, the end-of-list fetch first sets historyTime
     * from the last row's time.
     */
    boolean isFirstLoad = true;
    /**
     * Not read anywhere in this class.
     */
    boolean shouldCache = false;
    /**
     * Passed to the adapter and to WebActivity as "news_tag". onCreate sets it equal to newsTitle.
     */
    private String newsTag = "";
    /**
     * When non-empty, it replaces the UserPrefs host for list requests of every type other than
     * "2" and for the adapter's image host.
     */
    private String customChannelUrl = "";

    // 一点资讯
    String appId = "YOUR_YIDIAN_APP_ID";
    /**
     * These three values are overwritten in onCreate from the "Domain_Yidian" entry of the "user"
     * preferences. That happens only when the entry splits on ';' into at least three parts.
     */
    String secretKey = "YOUR_YIDIAN_SECRET_KEY";
    String recommendUrl = "http://o.go2yd.com/open-api/op383/recommend_channel";
    /**
     * Sent as history_timestamp on type "3" requests. A refresh sets it from the first row's time,
     * an end-of-list fetch sets it from the last row's time when isFirstLoad is false, and
     * requestSignedNews fills it with the current time when it is empty.
     */
    String historyTime;
    /**
     * Path of the logo PNG written by saveBitmapToFile. Shares that have no remote image fall back
     * to it.
     */
    String shareImagePath;

    /**
     * Serves only postDelayed. handleMessage ignores every message, so only the posted runnables
     * have any effect.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    // 分享状态：是否为微信分享、是否失败、是否完成、是否取消
    public boolean isWeChatShare = false;
    /**
     * shareCompleted and shareCancelled are set by the listener installed in shareContent.
     * isWeChatShare is set when the plain "WX" target is chosen. None of these flags is reset in
     * this class.
     */
    public boolean shareFailed = false;
    public boolean shareCompleted = false;
    public boolean shareCancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singleaction);
        // With no extras at all there is nothing to show, so the activity closes. The else branch
        // skips every view setup.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
        } else {
            channelId = extras.getString("channelID");
            templateKey = extras.getString("TemplateKey");
            newsIp = extras.getString("newsIP");
            newsType = extras.getString("newsType");
            newsTitle = extras.getString("newsTitle");
            clientInfo=extras.getString("clientInfo");
            newsTag = newsTitle;

            Logger2.info("channelID:"+channelId);
            Logger2.info("TemplateKey:"+templateKey);
            Logger2.info("newsIP:"+newsIp);
            Logger2.info("newsType:"+newsType);
            Logger2.info("newsTitle:"+newsTitle);
            Logger2.info("clientInfo:"+clientInfo);

            // The page needs at least one of a host, a channel or a visualization key. When all
            // three are empty, it finishes before any view or request is created.
            if (TextUtils.isEmpty(newsIp)
                    && TextUtils.isEmpty(channelId)
                    && TextUtils.isEmpty(templateKey)) {
                finish();
            } else {
                // This shared HttpUtils serves the paged GET requests. The type "3" POST and the
                // visualization request each build their own instance.
                httpUtils = new HttpUtils();
                newsList = new ArrayList<NewsInfo>();
                // 获取屏幕宽度
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;

                // 设置页面进出的动画效果
                slideInAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                // The slide-in starts one full own height below (Y 1.0) and ends at rest (Y 0.0).
                // The slide-out moves from rest to one height below. Each lasts 500 ms.
                slideInAnimation.setDuration(500);
                slideOutAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                slideOutAnimation.setDuration(500);

                // 获取一点资讯对接信息
                SharedPreferences columnSp = getSharedPreferences("user",
                        Context.MODE_PRIVATE);
                String domainInfo_yidian = columnSp.getString("Domain_Yidian",
                        "");
                newsPrefs = getSharedPreferences("news_data",
                        Context.MODE_PRIVATE);

                // For example, "a;b;c" sets appId to a, secretKey to b and recommendUrl to c. With
                // fewer than three parts the field defaults stay, and any parts after the third
                // are ignored.
                if (!TextUtils.isEmpty(domainInfo_yidian)) {
                    try {
                        String[] infos = domainInfo_yidian.split(";");
                        if (infos.length >= 3) {
                            appId = infos[0];
                            secretKey = infos[1];
                            recommendUrl = infos[2];
                        }
                    } catch (Exception e) {
                        Logger2.info("获取一点资讯信息异常");
                    }
                }

                // initViews must run first because loadNews and the request callbacks use
                // loadingView, newsListView and emptyView, which initViews looks up.
                initViews();

                loadNews();

            }
        }
    }


    public void initViews() {

        View closeView = findViewById(R.id.line_close);
        // The close control just ends the activity. No result is set.
        closeView.setOnClickListener(view -> finish());

        // The user's main colour is parsed with a fallback and painted on both the page background
        // and the title bar.
        int mainColorInt = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));

        findViewById(R.id.layout_main_bg).setBackgroundColor(mainColorInt);
        findViewById(R.id.layout_maintitle_bg).setBackgroundColor(mainColorInt);
        TextView titleText = findViewById(com.daasuu.ei.R.id.title);
        titleText.setText(newsTitle);

        emptyView = findViewById(R.id.nonewstext);
        // The retry resets pageNum and asks for page "1" in "refresh" mode. If a request is still
        // pending, isLoading turns the call into a no-op, and only the spinner appears.
        emptyView.setOnClickListener(v -> {
            // 点击重新加载
            if (NetworkUtils.isConnected(SingleActionActivity.this)) {
                loadingView.setVisibility(View.VISIBLE);
                pageNum = 1;
                loadChannelNews(channelId, newsType, newsIp, "1",
                        "refresh");
            } else {
                Toast.makeText(SingleActionActivity.this, "网络未连接",
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Shown while a request runs. Both reply paths and both failure paths of loadChannelNews
        // and postNewsRequest hide it.
        loadingView = findViewById(R.id.def_loading);
        loadingView.setVisibility(View.VISIBLE);

        newsListView = findViewById(R.id.listView);
        newsListView.setNoHeandAndChannel(this);
        newsListView.setPullLoadEnable(true);
        newsListView.setXListViewListener(this);
        newsListView.setHeaderDividersEnabled(false);
        newsListView.setFooterDividersEnabled(false);
        // ScrollListener both stops videos in rows leaving the screen and triggers the next-page
        // fetch.
        newsListView.setOnScrollListener(new ScrollListener());
        // Positions 0 to 2 are header rows. A tap at position 5, for example, opens newsList index
        // 2.
        newsListView.setOnItemClickListener((parent, view, position, id) -> {
            // Ignores taps on the three header rows and on rows past the end of newsList, such as
            // the footer.
            if (!(position < 3 || (position - 3) >= newsList.size())) {
                String videoUrl = newsList.get(position - 3).getVideoUrl();
                String recordType = newsList.get(position - 3).getRecordType();
                String rdTheme = newsList.get(position - 3).getRdthem();
                // Record type "5" is audio. The playlist runs from the tapped row to the end and
                // leaves out rows without a video URL. With the tapped index 2 of six rows and
                // index 3 lacking a URL, the list holds indices 2, 4 and 5, and "musicNum" 0
                // starts at the first entry kept.
                if (recordType.equalsIgnoreCase("5")) {
                    ArrayList<MusicInfo> playList = new ArrayList<MusicInfo>();

                    if ((position - 3) <= newsList.size()) {
                        for (int i = (position - 3); i < newsList.size(); i++) {
                            MusicInfo musicInfo2 = new MusicInfo();
                            musicInfo2.setMusicID(newsList.get(i).getUuid());
                            musicInfo2.setMusicTitle(newsList.get(i).getTitle());
                            musicInfo2.setMusicImg(newsList.get(i).getImg());
                            musicInfo2.setMusicUrl(newsList.get(i).getVideoUrl());
                            if (!TextUtils.isEmpty(newsList.get(i).getVideoUrl())) {
                                playList.add(musicInfo2);
                            }
                        }
                        // An empty playlist, for example when every remaining row lacks a URL,
                        // gives a toast instead of opening the player.
                        if (playList != null && playList.size() > 0) {
                            Intent intent = new Intent(
                                    SingleActionActivity.this,
                                    MusicMediaPlayActivity.class);
                            // 传递播放列表
                            intent.putExtra("musicInfos", playList);
                            // 传递播放列表索引
                            intent.putExtra("musicNum", 0);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SingleActionActivity.this,
                                    "提示：没有播放源", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SingleActionActivity.this,
                                "提示：音频数据异常", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Logger2.info("点击新闻跳转地址："
                            + newsList.get(position - 3).getRecordJumpUrl());

                    String author = "";
                    String authorHeadImg = "";

                    // Type "3" rows carry no author picture, so author and authorImg stay empty
                    // strings for WebActivity.
                    if (newsType.equals("3")) {
                        // 一点资讯新闻 不需要获取发布主体头像等
                        Logger2.info("一点资讯新闻 不需要获取发布主体头像等");
                    } else {

                        author = newsList.get(position - 3).getAuthor();
                        authorHeadImg = newsList.get(position - 3).getAuthorImg();
                    }

                    // 跳转到新闻详情页面
                    Intent i = new Intent(SingleActionActivity.this,
                            WebActivity.class);
                    i.putExtra("type", "新闻");
                    i.putExtra("news_tag", newsTag);
                    i.putExtra("author", author);
                    i.putExtra("authorImg", authorHeadImg);

                    // The flag is added as a query parameter. "a?x=1" becomes "a?x=1&onapp=yes",
                    // and "a" becomes "a?onapp=yes".
                    String endUrl = newsList.get(position - 3).getRecordJumpUrl();
                    if (endUrl.contains("?")) {
                        endUrl = endUrl + "&onapp=yes";
                    } else {
                        endUrl = endUrl + "?onapp=yes";
                    }

                    // An images list that is empty makes get(0) throw. The exception is caught
                    // here, and the detail page then opens without a "share_img" extra.
                    try {

                        if (newsList.get(position - 3).getImages() != null
                                && !TextUtils.isEmpty(newsList.get(position - 3)
                                .getImages().get(0))) {
                            i.putExtra("share_img", newsList.get(position - 3)
                                    .getImages().get(0).toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Rows of record type "2" also get the "#&gid=1&pid=1" fragment, appended
                    // after the query parameter added above.
                    if (newsList.get(position - 3).getRecordType().equals("2")) {
                        endUrl += "#&gid=1&pid=1";
                    }

                    i.putExtra("url", endUrl);

                    startActivity(i);

                    // 设置已读标志
                    newsAdapter.markAsRead(position - 3);
                    newsAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 加载新闻
     */
    protected void loadNews() {
        // 显示加载数据的动画
        loadingView.setVisibility(View.VISIBLE);

            // Always asks for page "1" in "refresh" mode. The actual request is skipped if
            // isLoading is already set.
            loadChannelNews(channelId, newsType, newsIp, "1", "refresh");

    }

    /**
     * Ends both the pull-down header and the load-more footer and stamps the refresh label.
     */
    private void stopListRefresh() {
        newsListView.stopRefresh();
        newsListView.stopLoadMore();
        newsListView.setRefreshTime("刚刚");
    }

    /**
     * XList 下拉刷新接口
     */

    @Override
    public void onRefresh() {
        // The outer runnable is posted with no delay, so the network check and historyTime update
        // run on a later pass of the main thread's message loop.
        Logger2.info("刷新最新");
        handler.postDelayed(() -> {
            if (NetworkUtils.isConnected(SingleActionActivity.this)) {
                // 一点资讯 历史时间
                if (newsType.equals("3")) {
                    // For type "3", historyTime becomes the newest row's time as parsed by
                    // DeviceInfo.parseTime. A parse failure is only logged and leaves the previous
                    // value.
                    try {
                        Logger2.info("NewsInfos:" + newsList.size());
                        if (newsList != null && newsList.size() != 0) {

                            long tempTime = DeviceInfo.parseTime(newsList.get(0).getTime());
                            historyTime = tempTime + "";

                        }
                    } catch (Exception e) {
                        Logger2.info("一点资讯获取mhistory_time异常");
                    }
                }
                // After one second the refresh header is closed and page "1" is requested again.
                // When offline, the header is closed at once and no request is made.
                handler.postDelayed(() -> {
                    stopListRefresh();
                    loadChannelNews(channelId, newsType, newsIp,
                            "1", "refresh");
                }, 1000);
            } else {
                Logger2.info("网络未连接");
                stopListRefresh();
            }
        }, 0);
    }

    /**
     * XList 加载更多接口
     */

    @Override
    public void onLoadMore() {
        // Makes no request. Only a toast when offline and closing the footer after 2 s. New pages
        // come from ScrollListener.onScrollStateChanged.
        Logger2.info("加载更多");
        if (!NetworkUtils.isConnected(SingleActionActivity.this)) {
            Toast.makeText(SingleActionActivity.this, "网络未连接",
                    Toast.LENGTH_SHORT).show();
        }
        handler.postDelayed(this::stopListRefresh, 2000);
    }

    /**
     * 传入栏目对应的key，刷新对应栏目内的新闻 key 栏目对应的key type 栏目内的新闻类别
     */
    public void loadChannelNews(final String key, final String type, String ip,
                                final String num, final String mode) {
        // A call made while another list request is pending is dropped silently. The caller is not
        // told.
        if (isLoading)
            return;

        isLoading = true;

        // In this branch the local historyTime copies num and reaches requestSignedNews as its num
        // parameter. The field historyTime, not this local, is what is sent as history_timestamp.
        // The channelId field, not key, is passed as the channel.
        if (type.equals("3")) {
            // 一点资讯新闻
            String nettype = NetworkUtils.getNetworkType(this);
            String imei = DeviceInfo.getImei(this);
            SharedPreferences spf = getSharedPreferences("user",
                    Context.MODE_PRIVATE);
            String mi_duid = UserPrefs.getId(this);



            String historyCount = newsCount + "";
            String historyTime = num;

            requestSignedNews(channelId, mi_duid, appId, imei, nettype, historyCount,
                    historyTime);


        } else {

            String ipAndPort;

            // Type "2" always uses the news domain from UserPrefs. Other types use
            // customChannelUrl when set, otherwise the saved host.
            if (type.equals("2")) {
                ipAndPort = UserPrefs.getValmeliaNewsDomain(this);
            } else {
                if (TextUtils.isEmpty(customChannelUrl)) {
                    ipAndPort = UserPrefs.getIp(this);
                } else {
                    ipAndPort = customChannelUrl;
                }
            }

            String url = ipAndPort + ApiUrls.recordListUrl;

            // The page size is fixed at 20. With host H, path P, key K and num "2", the request is
            // H + P + "key=K&pageNum=2&getSize=20".
            final String REQUEST_URL = url + "key=" + key + "&pageNum=" + num
                    + "&getSize=" + 20;

            Logger2.info("获取对应栏目的新闻信息：" + REQUEST_URL);
            httpUtils.send(HttpRequest.HttpMethod.GET, REQUEST_URL,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        // 请求失败
                        @Override
                        public void onFailure(HttpException exception,
                                              String msg) {
                            // A failed "page_down" request keeps the rows already shown. Any other
                            // mode clears the adapter, disables load-more and shows the retry
                            // view. The visualization request is made in both cases.
                            Logger2.info("获取栏目对应的新闻信息失败：原因--》" + exception + " , "
                                    + msg);
                            loadingView.setVisibility(View.GONE);
                            if (mode.equals("page_down")) {
                                isLoading = false;
                            } else {
                                newsListView.setAdapter(null);
                                newsListView.setPullLoadEnable(false);
                                // 显示无新闻的提示
                                emptyView.setVisibility(View.VISIBLE);
                                isLoading = false;
                            }

                            // 加载可视化数据
                            loadVisualizationData(templateKey, SingleActionActivity.this, newsListView);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            loadingView.setVisibility(View.GONE);

                            // 加载可视化数据
                            loadVisualizationData(templateKey, SingleActionActivity.this, newsListView);

                            String result = info.result;
                            Logger2.info("获取快捷栏目对应的新闻信息成功：" + result);
                            // 当前是第一页并且与上次的结果一样时不重新解析
                            if (pageNum == 1
                                    && num.equals("1")
                                    && result.equals(lastResult)) {
                                if (TextUtils.isEmpty(result)) {
                                    newsListView.setAdapter(null);
                                    newsListView.setPullLoadEnable(false);
                                    // 没有新闻时显示的视图隐藏
                                    emptyView.setVisibility(View.GONE);
                                    isLoading = false;
                                } else {
                                    pageNum++;
                                    isLoading = false;
                                }
                            } else {
                                try {
                                    // The finally block runs whether or not parsing threw, so the
                                    // UI update below always follows a parse attempt.
                                    parsedNews = NewsListParser
                                            .parseNews(result);
                                } catch (JSONException e) {
                                    Logger2.info("解析错误2");
                                } finally {
                                    isLoading = false;

                                    if (SingleActionActivity.this != null) {
                                        // Only first-page replies with a parsed batch are cached,
                                        // under "info_data" plus channelId. commit writes
                                        // synchronously, and lastResult then matches the stored
                                        // body.
                                        if ((num.equals("1") & (parsedNews != null & newsList != null))) {
                                            // 刷新的时候才更新缓存

                                            SharedPreferences.Editor editor = getSharedPreferences(
                                                    "news_data",
                                                    Context.MODE_PRIVATE).edit();

                                            editor.putString("info_data"
                                                    + channelId, result);
                                            editor.commit();
                                            lastResult = result;
                                        }

                                        // With no batch but rows already shown, only the empty
                                        // view is hidden. With no batch and no rows, a non-paging
                                        // request clears the list, and the retry view appears only
                                        // when there is no templateKey, because visualization
                                        // content can fill the page otherwise.
                                        if (parsedNews == null && newsList.size() > 0) {
                                            // 展示获取到的加载的更多的情况
                                            emptyView.setVisibility(View.GONE);
                                        } else if (parsedNews == null
                                                && newsList.size() == 0) {

                                            if (mode.equals("page_down")) {
                                                // 加载更多时不处理
                                            } else {
                                                newsListView.setAdapter(null);
                                                newsListView
                                                        .setPullLoadEnable(false);

                                                if (TextUtils
                                                        .isEmpty(templateKey)) {
                                                    // 显示无新闻的提示
                                                    emptyView
                                                            .setVisibility(View.VISIBLE);
                                                } else {
                                                    emptyView
                                                            .setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            // 重新设置adapter
                                            if (num.equals("1")) {
                                                newsList.clear();
                                            }

                                            newsList.addAll(parsedNews);

                                            newsCount = newsList.size();
                                            // Fewer than ten rows in total turns load-more off.
                                            // Seven rows after a refresh, for example, leave no
                                            // footer.
                                            if (newsCount < 10) {
                                                newsListView
                                                        .setPullLoadEnable(false);
                                            }
                                            if (num.equals("1")) {

                                                String mIp;

                                                if (TextUtils.isEmpty(customChannelUrl)) {
                                                    mIp = UserPrefs
                                                            .getIp(SingleActionActivity.this);

                                                } else {
                                                    mIp = customChannelUrl;
                                                }

                                                emptyView
                                                        .setVisibility(View.GONE);
                                                // The new adapter receives this page's batch. Later
                                                // pages reach it through addNewsList, so its list
                                                // grows alongside newsList.
                                                newsAdapter = new NewsListAdapter3(
                                                        SingleActionActivity.this, parsedNews, mIp,
                                                        isFirstLoad, screenWidth,
                                                        newsTag);

                                                setShareListener(newsAdapter);


                                                ScaleInAnimationAdapter mAdapter;
                                                mAdapter = new ScaleInAnimationAdapter(
                                                        newsAdapter, 0.0F);

                                                mAdapter.setAbsListView(newsListView);
                                                newsListView
                                                        .setAdapter(mAdapter);
                                                // Setting 1 here and incrementing below leaves
                                                // pageNum at 2 after any freshly installed first
                                                // page.
                                                pageNum = 1;
                                            } else {
                                                if (newsAdapter != null) {
                                                    newsAdapter
                                                            .addNewsList(parsedNews);
                                                }
                                            }

                                            pageNum++;
                                        }
                                        // Cleared again so that every exit from the finally block
                                        // leaves loadChannelNews open for the next call.
                                        isLoading = false;
                                    }
                                }
                            }
                        }

                    });
        }
    }

    /**
     * 请求一点资讯新闻，生成签名后提交
     */

    public void requestSignedNews(String key, String mi_duid, String appId,
                                  String imei, String nettype, String historyCount, String num) {
        // Each call uses a fresh nonce and the current time. The signature is DeviceInfo.sign
        // applied to the encoded secret key, followed by the nonce and the timestamp as decimal
        // text.
        long time = DeviceInfo.parseTime(DeviceInfo.currentTime());
        String timestamp = time + "";
        String nonce = DeviceInfo.createNonce();
        String signature_before = DeviceInfo.encode(secretKey)
                + nonce + timestamp;
        String signature = DeviceInfo.sign(signature_before);
        Logger2.info("clientInfo" + clientInfo);
        // With no earlier row time, history_timestamp falls back to the same instant as the
        // request timestamp.
        if (TextUtils.isEmpty(historyTime)) {
            historyTime = time + "";
        }
        // Without a saved user id, the encoded device id is sent as the third-party user id.
        if (TextUtils.isEmpty(mi_duid)) {
            String userId = DeviceInfo.getDeviceId(SingleActionActivity.this);
            mi_duid = DeviceInfo.encode(userId);
        }

        // The fixed arguments are action "refresh", refresh "1" and count "22". By position, imei
        // fills the version parameter and nettype fills net.
        postNewsRequest(recommendUrl, appId, timestamp, nonce, signature,
                mi_duid, "refresh", "1", key, "22", historyCount, historyTime,
                imei, nettype, "android", num, clientInfo);
    }

    /**
     * 以 post 方式获取一点资讯新闻，参数以查询字符串提交
     */

    public void postNewsRequest(String url, String appid, String timestamp,
                                String nonce, String signature, String mi_duid, String action,
                                String refresh, String channel, String count,
                                String history_count, String history_timestamp,
                                String version, String net, String platform, String num,
                                String clientInfo) {

        Logger2.info("url：" + url);
        Logger2.info("appid：" + appid);
        Logger2.info("timestamp：" + timestamp);
        Logger2.info("nonce：" + nonce);
        Logger2.info("secretkey：" + signature);
        Logger2.info("3rd_userid：" + mi_duid);
        Logger2.info("action：" + action);
        Logger2.info("refresh：" + refresh);
        Logger2.info("channel：" + channel);
        Logger2.info("count：" + count);
        Logger2.info("history_count：" + history_count);
        Logger2.info("history_timestamp：" + history_timestamp);
        Logger2.info("version：" + version);
        Logger2.info("net：" + net);
        Logger2.info("platform：" + platform);
        Logger2.info("clientInfo：" + clientInfo);

        // All fields go into the query string even though the method is POST. The signature
        // travels under the name "secretkey".
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("appid", appid);
        params.addQueryStringParameter("timestamp", timestamp);
        params.addQueryStringParameter("nonce", nonce);
        params.addQueryStringParameter("secretkey", signature);
        params.addQueryStringParameter("3rd_userid", mi_duid);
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

        // A local HttpUtils is built per call, so this request does not share the configuration of
        // the list requests' instance.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    // 请求成功。开始解析新闻相关的json对象
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        // The reply is ignored only when pageNum is not 1, num is "1" and the body
                        // equals lastResult. For example, a repeated refresh after the second page
                        // has loaded just clears isLoading.
                        loadingView.setVisibility(View.GONE);
                        // 不是第一页时，刷新结果与上次相同就不处理
                        if (pageNum == 1 || !num.equals("1")
                                || !info.result.equals(lastResult)) {

                            // action is always "refresh" from requestSignedNews, so
                            // parseNewsResult keeps every returned item.
                            parseNewsResult(info.result, action);

                            // With an unchanged first page and pageNum still 1, a non-empty batch
                            // leaves the displayed list as it is. An empty batch clears the
                            // adapter and shows the retry view.
                            if (pageNum == 1 && num.equals("1")
                                    && info.result.equals(lastResult)) {
                                // 上次请求的结果和此次相同
                                if (parsedNews.size() != 0
                                        && (parsedNews != null || newsList.size() != 0)) {
                                    if (parsedNews == null && newsList.size() > 0) {
                                        // 展示获取到的加载的更多的情况
                                        pageNum++;
                                    }
                                } else {
                                    newsListView.setAdapter(null);
                                    newsListView.setPullLoadEnable(false);
                                    // 显示无新闻的提示
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                isLoading = false;
                            } else {
                                isLoading = false;

                                if (SingleActionActivity.this != null) {
                                    // Refresh replies are cached under "info_data" plus channelId
                                    // and become lastResult, as in the GET path.
                                    if ((num.equals("1") & (parsedNews != null & newsList != null))) {
                                        // 刷新的时候才更新缓存
                                        SharedPreferences.Editor editor = getSharedPreferences(
                                                "news_data", Context.MODE_PRIVATE)
                                                .edit();
                                        editor.putString(
                                                "info_data" + channelId,
                                                info.result);
                                        editor.commit();
                                        lastResult = info.result;
                                    }
                                    if (parsedNews == null && newsList.size() > 0) {
                                        // 展示获取到的加载的更多的情况
                                        emptyView.setVisibility(View.GONE);
                                    } else if (parsedNews == null && newsList.size() == 0) {
                                        Logger2.info("没有数据");
                                        newsListView.setAdapter(null);
                                        newsListView.setPullLoadEnable(false);
                                        // 显示无新闻的提示
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        // 重新设置adapter
                                        if (num.equals("1")) {
                                            // Old rows whose id matches a new row are removed, and
                                            // the remaining old rows are appended after the new
                                            // ones. Old [A,B] and new [B,C] give parsedNews
                                            // [B,C,A], which then replaces newsList.
                                            if (newsList.size() != 0
                                                    && parsedNews.size() != 0) {

                                                for (int i = 0; i < parsedNews
                                                        .size(); i++) {
                                                    for (int j = 0; j < newsList
                                                            .size(); j++) {

                                                        if (parsedNews.get(i)
                                                                .getId()
                                                                .equals(newsList
                                                                        .get(j)
                                                                        .getId())) {
                                                            newsList.remove(j);
                                                        }
                                                    }
                                                }
                                                for (int i = 0; i < newsList
                                                        .size(); i++) {
                                                    parsedNews
                                                            .add(newsList
                                                                    .get(i));
                                                }
                                            }
                                            newsList.clear();
                                        }
                                        newsList.addAll(parsedNews);
                                        newsCount = newsList.size();

                                        if (newsCount < 10) {
                                            newsListView.setPullLoadEnable(false);
                                        }
                                    }
                                    // A first page with rows builds a new adapter from the merged
                                    // batch. A later page is appended to the existing adapter.
                                    if (num.equals("1")) {
                                        if (parsedNews.size() != 0
                                                && parsedNews != null) {
                                            String mIp = "";
                                            if (TextUtils.isEmpty(customChannelUrl)) {
                                                mIp = UserPrefs
                                                        .getIp(SingleActionActivity.this);
                                            } else {
                                                mIp = customChannelUrl;
                                            }
                                            emptyView.setVisibility(View.GONE);
                                            newsAdapter = new NewsListAdapter3(
                                                    SingleActionActivity.this, parsedNews, mIp,
                                                    isFirstLoad, screenWidth,
                                                    newsTag);
                                            setShareListener(newsAdapter);


                                            ScaleInAnimationAdapter mAdapter;
                                            mAdapter = new ScaleInAnimationAdapter(
                                                    newsAdapter, 0.0F);

                                            mAdapter.setAbsListView(newsListView);
                                            newsListView.setAdapter(mAdapter);

                                            pageNum = 1;
                                        }
                                    } else {
                                        if (newsAdapter != null) {
                                            newsAdapter.addNewsList(parsedNews);
                                        }
                                    }

                                    // pageNum moves on after every processed reply. A refresh that
                                    // installs an adapter leaves it at 2.
                                    pageNum++;

                                    isLoading = false;
                                }
                            }
                        } else {
                            isLoading = false;
                        }
                    }

                    // 网络请求失败，显示错误提示或重新连接按钮
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // The retry view appears only if no first page was ever cached this
                        // session. Otherwise the rows already shown stay.
                        loadingView.setVisibility(View.GONE);
                        if (lastResult.equals("")) {
                            newsListView.setAdapter(null);
                            newsListView.setPullLoadEnable(false);
                            // 显示无新闻的提示
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        isLoading = false;
                    }
                });
    }

    public void parseNewsResult(String result, String action) {
        // GetResultInfo carries status and a result list. Only a status equal to "success" lets
        // any rows through.
        GetResultInfo mGetResultInfo = GsonUtils.fromJson(result, GetResultInfo.class);

        List<GetResultInfo.ResultBean> result2 = mGetResultInfo.result;


        ArrayList<NewsInfo> newsInfos = new ArrayList<NewsInfo>();

        // The batch is reset before the status check, so a non-success reply yields an empty batch
        // rather than the previous one.
        parsedNews = new ArrayList<NewsInfo>();
        if (mGetResultInfo.status != null && mGetResultInfo.status.equals("success")) {

            for (int i = 0; i < result2.size(); i++) {
                // For any action other than "refresh", the first two results (i = 0 and 1) are
                // skipped. Five results would give rows 2 to 4.
                if (!action.equals("refresh")) {
                    if (i > 1) {

                        // Traffic "0" and empty video, theme and record type send taps on these
                        // rows to the web-page branch, because the record type is neither "5" nor
                        // "2".
                        NewsInfo newsInfo = new NewsInfo();
                        newsInfo.setTitle(result2.get(i).title);
                        newsInfo.setId(result2.get(i).docid);
                        newsInfo.setTraffic("0");
                        newsInfo.setTime(result2.get(i).date);
                        newsInfo.setRecordJumpUrl(result2.get(i).url);
                        newsInfo.setAuthor(result2.get(i).source);
                        newsInfo.setVideoUrl("");
                        newsInfo.setRdthem("");
                        newsInfo.setRecordType("");

                        ArrayList<String> list = new ArrayList<String>();
                        // The image list is copied from imageUrls when it has entries, falls back
                        // to the single image field, and stays unset when both are empty.
                        if (result2.get(i).imageUrls != null && result2.get(i).imageUrls.size() > 0) {

                            for (String img : result2.get(i).imageUrls) {
                                list.add(img);
                            }
                            newsInfo.setImages(list);
                        } else {
                            if (!TextUtils.isEmpty(result2.get(i).image)) {
                                list.add(result2.get(i).image);
                                newsInfo.setImages(list);
                            }
                        }
                        parsedNews.add(newsInfo);

                    }
                } else {
                    // This branch builds each row exactly as above, but without skipping any
                    // index.
                    NewsInfo newsInfo = new NewsInfo();
                    newsInfo.setTitle(result2.get(i).title);
                    newsInfo.setId(result2.get(i).docid);
                    newsInfo.setTraffic("0");
                    newsInfo.setTime(result2.get(i).date);
                    newsInfo.setRecordJumpUrl(result2.get(i).url);
                    newsInfo.setAuthor(result2.get(i).source);
                    newsInfo.setVideoUrl("");
                    newsInfo.setRdthem("");
                    newsInfo.setRecordType("");
                    ArrayList<String> list = new ArrayList<String>();
                    if (result2.get(i).imageUrls != null && result2.get(i).imageUrls.size() > 0) {

                        for (String img : result2.get(i).imageUrls) {
                            list.add(img);
                        }
                        newsInfo.setImages(list);
                    } else {
                        if (!TextUtils.isEmpty(result2.get(i).image)) {
                            list.add(result2.get(i).image);
                            newsInfo.setImages(list);
                        }
                    }
                    parsedNews.add(newsInfo);

                }


            }
        }
    }

    /**
     * 根据新闻可视化数据，填充listview
     *
     * @param key
     * @param context
     * @param newslist
     */
    public void loadVisualizationData(final String key, Context context,
                                      final XListView_KSH_news newslist) {
        // Nothing is requested without a key or a list. The request goes to the saved UserPrefs
        // host, never to customChannelUrl.
        Logger2.info("新闻可视化对应的key:" + key);
        if (TextUtils.isEmpty(key) || newslist == null) {
            return;
        }
        String ipAndPort = UserPrefs.getIp(context);
        String url = ipAndPort + "/MIS/visualization/app/column?channelid=" + key;

        Logger2.info("获取新闻可视化数据接口：" + url);
        HttpUtils httpUtils = new HttpUtils();
        // 设置最大缓存时常为 5 秒
        httpUtils.configDefaultHttpCacheExpiry(5000);
        httpUtils.configTimeout(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            // 获取后台正确的返回值
            @Override
            public void onSuccess(ResponseInfo<String> info) {

                String result = info.result;

                // A reply hides the retry view and closes the refresh header before parsing, even
                // when the body turns out to be empty.
                emptyView.setVisibility(View.GONE);
                stopListRefresh();

                Logger2.info("新闻可视化数据获取成功:" + result);
                ArrayList<shouyebean> shouyebeans = new ArrayList<shouyebean>();
                try {
                    shouyebeans = HomePageParser.parseHomePage(result);
                    // Only a non-empty parse is rendered and cached, under "info_data" plus the
                    // key. apply writes the cache in the background.
                    if (shouyebeans != null && shouyebeans.size() > 0) {
                        // 数据处理完成
                        newslist.renderItems(SingleActionActivity.this, shouyebeans, screenWidth, newsTitle);
                        // 跟新缓存数据
                        SharedPreferences.Editor editor = newsPrefs.edit();
                        editor.putString("info_data" + key,
                                info.result);
                        editor.apply();
                    }
                } catch (JSONException e) {
                    Logger2.info("首页数据解析异常");
                }
            }

            // 获取数据的错误回调
            @Override
            public void onFailure(HttpException error, String msg) {
                Logger2.info("新闻可视化数据获取失败:" + msg);
                // On failure, the last cached body for this key is rendered instead. Parse errors
                // in it are ignored.
                stopListRefresh();
                // 从本地缓存中取与展示
                newsPrefs = getSharedPreferences("news_data",
                        Context.MODE_PRIVATE);

                ArrayList<shouyebean> shouyebeans = new ArrayList<shouyebean>();
                String data = newsPrefs.getString("info_data" + key, "");
                if (!TextUtils.isEmpty(data)) {
                    try {
                        shouyebeans = HomePageParser.parseHomePage(data);
                        if (shouyebeans != null && shouyebeans.size() > 0) {
                            // 数据处理完成
                            newslist.renderItems(SingleActionActivity.this, shouyebeans, screenWidth, newsTitle);

                        }
                    } catch (JSONException e) {
                    }
                }

            }
        });
    }

    /**
     * 点击分享
     *
     * @param platform
     */
    public void shareToPlatform(String platform, String shareTitle, String shareUrl,
                                String shareImg, String musicphoto, String musicurl, String shareContent) {
        // Only Weibo is checked for an installed client. The QQ, QZone and WeChat targets go
        // straight to shareContent. Any other platform string does nothing.
        if (platform.equals("Sina")) {
            boolean isAppInstalledSina = isAppInstalled("com.sina.weibo");
            if (!isAppInstalledSina) {
                Toast.makeText(this, "您还未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
            } else {
                shareContent(SinaWeibo.NAME, shareTitle, shareUrl, shareImg, musicphoto, musicurl, shareContent);
            }

        } else if (platform.equals("QQ")) {

            shareContent(QQ.NAME, shareTitle, shareUrl, shareImg, musicphoto, musicurl, shareContent);

        } else if (platform.equals("QZone")) {

            shareContent(QZone.NAME, shareTitle, shareUrl, shareImg, musicphoto, musicurl, shareContent);

        } else if (platform.equals("WX")) {

            // Plain WeChat shares set isWeChatShare before sharing. Moments shares leave it
            // unchanged.
            isWeChatShare = true;
            shareContent(Wechat.NAME, shareTitle, shareUrl, shareImg, musicphoto, musicurl, shareContent);

        } else if (platform.equals("WXCircle")) {
            shareContent(WechatMoments.NAME, shareTitle, shareUrl, shareImg, musicphoto, musicurl, shareContent);

        }
    }

    //文本分享
    public void shareContent(String platformname, String shareTitle, String shareUrl, String shareImg, String musicphoto, String musicurl, String shareContent) {
        // The logo is decoded and its file path refreshed on every share. saveBitmapToFile writes
        // the file only once.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mylogo);
        shareImagePath = saveBitmapToFile(bitmap);

        Platform.ShareParams shareParams = new Platform.ShareParams();

        // Weibo text is the title plus URL, or the content plus music URL when there is no title.
        // A title also selects a web-page share with the remote image. Without a title, the local
        // logo is used.
        if (platformname.equals(SinaWeibo.NAME)) {
            if (!TextUtils.isEmpty(shareTitle)) {
                shareParams.setText(shareTitle + " " + shareUrl);
                Logger2.debug("微博分享标题：" + shareTitle + " " + shareUrl);
            } else {
                shareParams.setText(shareContent + " " + musicurl);
                Logger2.debug("微博分享标题：" + shareContent + " " + musicurl);
            }

            if (!TextUtils.isEmpty(shareTitle)) {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setImageUrl(shareImg);
                Logger2.debug("微博分享图标：" + shareImg);

            } else {
                shareParams.setImagePath(shareImagePath);
                Logger2.debug("微博分享图标：" + shareImagePath);
            }

        } else if (platformname.equals(QQ.NAME) || platformname.equals(QZone.NAME)) {
            if (!TextUtils.isEmpty(shareContent)) {
                shareParams.setText(shareContent + " ");
                Logger2.debug("QQ分享内容：" + shareContent + " ");
            } else {
                shareParams.setText(shareTitle + " ");
                Logger2.debug("QQ分享内容：" + shareTitle + " ");
            }
            if (!TextUtils.isEmpty(shareTitle)) {
                shareParams.setTitle(shareTitle + " ");
                Logger2.debug("QQ分享标题：" + shareTitle + " ");
            } else {
                shareParams.setTitle(shareContent + " ");
                Logger2.debug("QQ分享标题：" + shareContent + " ");
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                shareParams.setTitleUrl(shareUrl);
                Logger2.debug("QQ分享URL：" + shareUrl);
            } else {
                shareParams.setTitleUrl(musicurl);
                Logger2.debug("QQ分享URL：" + musicurl);
            }

            if (!TextUtils.isEmpty(shareImg)) {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setImageUrl(shareImg);
                Logger2.debug("QQ分享图标：" + shareImg);
            } else {

                shareParams.setImagePath(shareImagePath);
                Logger2.debug("QQ分享图标：" + shareImagePath);
            }

        } else {
            // Every remaining platform, here both WeChat targets, shares a web page. Whether a
            // title is present decides between shareUrl and musicurl and between the remote image
            // and the logo.
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            if (!TextUtils.isEmpty(shareTitle)) {
                shareParams.setTitle(shareTitle + " ");

                Logger2.debug("微信分享标题：" + shareTitle + " ");
            } else {
                shareParams.setTitle(shareContent + " ");
                Logger2.debug("微信分享标题：" + shareContent + " ");
            }
            if (!TextUtils.isEmpty(shareContent)) {
                shareParams.setText(shareContent + " ");
                Logger2.debug("微信分享内容：" + shareContent + " ");
            } else {
                shareParams.setText(shareTitle + " ");
                Logger2.debug("微信分享内容：" + shareTitle + " ");
            }
            if (!TextUtils.isEmpty(shareTitle)) {
                shareParams.setUrl(shareUrl);
                Logger2.debug("微信分享URL：" + shareUrl);
            } else {
                shareParams.setUrl(musicurl);
                Logger2.debug("微信分享URL：" + musicurl);
            }


            if (!TextUtils.isEmpty(shareTitle)) {
                shareParams.setImageUrl(shareImg);
                Logger2.debug("微信分享图标：" + shareImg);
            } else {
                shareParams.setImagePath(shareImagePath);
                Logger2.debug("微信分享图标：" + shareImagePath);
            }

        }
        // Completion and cancellation only set the matching flags. Errors are logged and leave
        // every flag unchanged.
        Platform platform = ShareSDK.getPlatform(platformname);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform1, int i, Throwable throwable) {
                Logger2.info("onError");
                Logger2.info("arg0:" + platform1);
                Logger2.info("arg1:" + i);
                Logger2.info("arg2:" + throwable);

            }

            @Override
            public void onComplete(Platform platform1, int i, HashMap<String, Object> hashMap) {

                shareCompleted = true;
                Logger2.info("onComplete");
                Logger2.info("分享成功：返回回调1002");
            }

            @Override
            public void onCancel(Platform platform1, int i) {
                Logger2.info("onCancel");
                shareCancelled = true;

            }
        });
        platform.share(shareParams);


    }

    //判断是否安装app
    public boolean isAppInstalled(String packagename) {
        // Scans the full installed-package list and returns true on the first exact name match. A
        // null list gives false.
        boolean result = false;
        List<PackageInfo> paklist = getPackageManager().getInstalledPackages(0);
        if (paklist != null) {
            for (int j = 0; j < paklist.size(); j++) {
                PackageInfo p = paklist.get(j);
                if ((p.packageName.equals(packagename))) {
                    return true;
                }
            }
            return result;
        }
        return result;
    }

    public String saveBitmapToFile(Bitmap bitmap) {
        // The directory is created on first use, and the file name comes from the "pack" string
        // resource plus ".png".
        File sd = new File("/sdcard/GuiMi/image/");
        if (!sd.exists()) {
            sd.mkdirs();
        }

        String appName = getResources().getText(R.string.pack).toString();
        String fileName = appName + ".png";
        File file = new File("/sdcard/GuiMi/image/", fileName);
        // An existing file is kept as it is, so later calls reuse the first logo written. The
        // quality value 90 has no effect on PNG output.
        if (!file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned even if writing failed, so callers cannot tell whether the file
        // exists.
        return "/sdcard/GuiMi/image/" + fileName;
    }

    private void setShareListener(final NewsListAdapter3 adapter) {
        if (adapter != null) {

            // Each row's share button opens a new ShareDialog. Every target reads the title, jump
            // URL, image and text of the row at that position from the adapter's own list, and
            // passes empty music fields.
            adapter.setItemClickListener(new ItemChildClickListener() {

                @Override
                public void onItemChildClick(final NewsListAdapter3 adapter, View v,
                              final int position) {

                    Bundle mBundle = new Bundle();
                    ShareDialog mShareDialog = ShareDialog.newInstance(SingleActionActivity.this, mBundle);

                    mShareDialog.setOnShareClickListener(new ShareDialog.OnShareClickListener() {

                        @Override
                        public void onShareSina() {

                            shareToPlatform("Sina", adapter.getNewsList()
                                    .get(position).getTitle(), adapter.getNewsList()
                                    .get(position).getRecordJumpUrl(), adapter.getNewsList()
                                    .get(position).getImg(), "", "", adapter
                                    .getNewsList().get(position).getContext() + "");

                        }

                        @Override
                        public void onShareWeChatMoments() {

                            shareToPlatform("WXCircle", adapter.getNewsList()
                                    .get(position).getTitle(), adapter.getNewsList()
                                    .get(position).getRecordJumpUrl(), adapter.getNewsList()
                                    .get(position).getImg(), "", "", adapter
                                    .getNewsList().get(position).getContext() + "");

                        }

                        @Override
                        public void onShareWeChat() {

                            shareToPlatform("WX", adapter.getNewsList().get(
                                    position).getTitle(), adapter.getNewsList()
                                    .get(position).getRecordJumpUrl(), adapter.getNewsList()
                                    .get(position).getImg(), "", "", adapter
                                    .getNewsList().get(position).getContext() + "");

                        }

                        @Override
                        public void onShareQZone() {

                            shareToPlatform("QZone", adapter.getNewsList()
                                    .get(position).getTitle(), adapter.getNewsList()
                                    .get(position).getRecordJumpUrl(), adapter.getNewsList()
                                    .get(position).getImg(), "", "", adapter
                                    .getNewsList().get(position).getContext() + "");

                        }

                        @Override
                        public void onShareQQ() {

                            shareToPlatform("QQ", adapter.getNewsList().get(
                                    position).getTitle(), adapter.getNewsList()
                                    .get(position).getRecordJumpUrl(), adapter.getNewsList()
                                    .get(position).getImg(), "", "", adapter
                                    .getNewsList().get(position).getContext() + "");

                        }
                    });
                }
            });
        }

    }



    /**
     * Tracks the first and last visible rows while the user scrolls, so that a video in a row
     * leaving the screen can be stopped. When scrolling stops at the end, it loads the next page.
     */
    public class ScrollListener extends AbsScrollListener {
        private View firstVisibleView;
        private View lastVisibleView;
        private int previousFirstPosition;
        private int previousLastPosition;
        /**
         * True during touch scrolling and flinging. It decides whether onScroll compares
         * positions.
         */
        private boolean isScrolling;

        ScrollListener() {
        }

        @Override
        public void onScrollStarted() {


        }

        @Override
        public void onScrollStopped() {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            // 记录最后可见的新闻位置（扣除列表头）
            scrollPosition = firstVisibleItem + visibleItemCount - 3;

            // Positions are compared and recorded only while the user is scrolling, so layout
            // passes while the list is idle do not stop videos.
            if (isScrolling) {
                // 向下滑动时，停止移出可视区域的第一个view的视频
                if (previousFirstPosition < firstVisibleItem) {

                    pauseVideo(firstVisibleView);

                }
                // 向上滑动时，停止移出可视区域的最后一个view的视频
                else if (previousLastPosition > (firstVisibleItem
                        + visibleItemCount - 1)) {

                    pauseVideo(lastVisibleView);
                }
                previousFirstPosition = firstVisibleItem;
                previousLastPosition = firstVisibleItem + visibleItemCount - 1;
                // Child 0 is the first visible row. These views are the ones stopped on the next
                // move.
                firstVisibleView = view.getChildAt(0);
                lastVisibleView = view.getChildAt(visibleItemCount - 1);

            }


        }


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);

            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    isScrolling = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    isScrolling = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isScrolling = true;
                    break;
            }

            // The next page is requested once the list comes to rest with the last visible news
            // index at or past newsCount. With 20 rows, for example, the first visible item at 18
            // and five visible rows give index 20, which triggers it.
            if (scrollPosition >= newsCount
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (NetworkUtils.isConnected(SingleActionActivity.this)) {

                    // Type "3" paging needs the oldest row's time. It is taken from the last row,
                    // parsed by DeviceInfo.parseTime.
                    if (!isFirstLoad) {
                        long mtempTime = DeviceInfo.parseTime(newsList.get(
                                newsList.size() - 1).getTime());
                        historyTime = mtempTime + "";
                    }
                    Logger2.info("下拉");
                    loadChannelNews(channelId, newsType, newsIp,
                            pageNum + "", "page_down");

                } else {
                    Toast.makeText(SingleActionActivity.this, "网络未连接",
                            Toast.LENGTH_SHORT).show();
                }
                // The footer is closed after 2 s whether or not a request was started.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopListRefresh();
                    }
                }, 2000);
            }

        }


        /**
         * A row without a video view is skipped. A video in full screen keeps playing, and any
         * other is stopped.
         */
        private void pauseVideo(View view) {
            if (view != null) {
                IjkVideoView videoPlayerVideo = view
                        .findViewById(R.id.video_player_v);
                if (videoPlayerVideo != null) {
                    if (!videoPlayerVideo.isFullScreen()) {
                        videoPlayerVideo.stopPlayback();
                    }
                }
            }
        }
    }
}
