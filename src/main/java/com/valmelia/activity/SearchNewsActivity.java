/*
 * Runs a news search screen. Typed text is matched against a search history kept in
 * SharedPreferences, and a submitted query is sent as a paged GET request whose reply is parsed
 * into NewsInfo items and shown in a pull-to-refresh list. Submitting from the keyboard, the
 * button labelled 搜索, a history row or the empty view resets the page counter to 1 before calling
 * requestNews. Pull-up and scrolling to the end call it with the current counter, and pull-down
 * refresh asks for page one again. requestNews shares the loading flag, pageNumber, lastResult and
 * newsItems with its callback, which decides whether to replace, append or ignore a reply. Tapping
 * a row opens WebActivity, the adapter's item click fills the share fields and opens a panel whose
 * buttons reach ShareSDK through shareTo and doShare, and scrolling stops inline players as rows
 * leave the screen.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.news.info.NewsInfo;
import com.valmelia.view.mlistview.XListView;
import com.valmelia.xiushui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

import unnamed.SearchHistoryAdapter;
import unnamed.NewsListAdapter;
import unnamed.EventTracker;
import unnamed.ItemClickListener;
import unnamed.NetworkUtils;
import unnamed.NewsListParser;
import unnamed.StatEvent;
import unnamed.AppConfig;
import unnamed.PageRoute;
import unnamed.ColorUtils;
import unnamed.AnalyticsEvents;
import unnamed.Logger2;
import unnamed.StringUtils2;
import unnamed.UserPrefs;

/**
 * 搜索新闻
 */
public class SearchNewsActivity extends BaseActivity implements OnClickListener, OnScrollListener, XListView.XListViewListener {

    private EditText searchInput;
    private ImageView deleteButton;
    private ImageView searchButton;
    private Button cancelButton;
    private ListView searchResultList;
    /**
     * Store for the history list. shared_search_size holds the count, and content_0 up to
     * content_(count-1) hold the entries.
     */
    private SharedPreferences searchPrefs;
    /**
     * Passed to each SearchHistoryAdapter built in this class and also used by saveSearchHistory,
     * so both write through the same store.
     */
    private Editor searchPrefsEditor;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Entries of searchHistory that contain the current trimmed input. It is rebuilt on each text
     * change and read for history-row clicks while the input is not empty.
     */
    private ArrayList<String> filteredHistory = new ArrayList<String>();
    /**
     * Full history as loaded in initData and extended by saveSearchHistory. It is read for
     * history-row clicks while the input is empty.
     */
    private ArrayList<String> searchHistory;
    private XListView newsList;
    private HttpUtils httpUtils;
    /**
     * Every item shown so far, across all pages. Row clicks read it at position - 1, and
     * totalCount is its size.
     */
    private ArrayList<NewsInfo> newsItems = null;
    /**
     * Items from the latest reply only. It is null after a parse failure or when the parser
     * returns null.
     */
    private ArrayList<NewsInfo> parsedNewsItems = null;
    private NewsListAdapter newsAdapter;
    private Handler handler = new Handler();
    private LinearLayout emptyView;
    /**
     * Set when a request is sent and cleared in onFailure and in each branch of onSuccess. While
     * it is set, requestNews sends nothing.
     */
    private boolean loading = false;
    private RelativeLayout loadingView;
    /**
     * Next page to ask for. It is reset to 1 on each new search and advanced in the success
     * callback, and requestNews' String parameter of the same name shadows it.
     */
    private int pageNumber = 1;
    /**
     * Handed as the idCode argument to every requestNews call in this class.
     */
    private String categoryId = "1";
    private int screenWidth;
    /**
     * Suffix of the SharedPreferences key under which page-one replies are cached. With its
     * initial value the key is info_data1.
     */
    private int cacheIndex = 1;
    /**
     * Raw text of the last kept page-one reply. Later page-one replies are compared with it to
     * spot an unchanged result, and on failure its emptiness decides whether the list is cleared.
     */
    private String lastResult;
    /**
     * Read once in initData and handed to each NewsListAdapter. requestNews reads UserPrefs.getIp
     * again for its own URL.
     */
    private String baseUrl = "";         //连接地址
    /**
     * These four share fields are filled by the adapter item click in bindNewsAdapter and read by
     * the share buttons. They stay empty until such a click.
     */
    private String shareTitle = "";
    private String shareUrl = "";
    private String shareImageUrl = "";
    private String shareContent = "";
    private boolean lastResultPlaceholder = false;
    /**
     * Set in onScroll to firstVisibleItem + visibleItemCount - 4, and compared with totalCount
     * when scrolling comes to rest.
     */
    private int lastVisibleIndex;
    /**
     * Size of newsItems after the last successful parse.
     */
    private int totalCount;

    /**
     * 是否当前正在滑动
     */
    private boolean mIsScrolling;
    /**
     * Range and edge row views as recorded by the last onScroll call made while mIsScrolling was
     * true. The next call compares the new range against these to find the row that just left the
     * screen.
     */
    private int firstIndex;
    private int lastIndex;
    private int firstVisibleIndex;
    private View firstVisibleView;
    private View lastVisibleView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Width in pixels, passed to NewsListAdapter when page one is shown.
        screenWidth = display.getWidth();
        // initData must run before initViews, because initViews attaches the historyAdapter built
        // there. initListeners needs the views found by initViews, and shareRoot is only assigned
        // in initShareViews.
        initData();
        initViews();
        initListeners();
        initShareViews();
    }

    /**
     * 分享选择布局
     */
    private LinearLayout shareRoot;
    private TextView shareQqView;
    private TextView shareQzoneView;
    private TextView shareWeixinView;
    private TextView shareWxCircleView;
    private TextView shareSinaView;

    private void initShareViews() {
        shareRoot = (LinearLayout) findViewById(R.id.share_root);
        shareQqView = (TextView) findViewById(R.id.share_qq);
        shareQzoneView = (TextView) findViewById(R.id.share_qzone);
        shareWeixinView = (TextView) findViewById(R.id.share_weixin);
        shareWxCircleView = (TextView) findViewById(R.id.share_wxcircle);
        shareSinaView = (TextView) findViewById(R.id.share_sina);
        // Each button calls shareTo with its platform label and the share fields as they stand at
        // click time, passing empty strings for the description and short link.
        shareQqView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("QQ", shareTitle, shareUrl, shareImageUrl, "", "", shareContent);
            }
        });
        shareQzoneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("QZone", shareTitle, shareUrl, shareImageUrl, "", "", shareContent);
            }
        });
        shareWeixinView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("WX", shareTitle, shareUrl, shareImageUrl, "", "", shareContent);
            }
        });
        shareWxCircleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("WXCircle", shareTitle, shareUrl, shareImageUrl, "", "", shareContent);
            }
        });
        shareSinaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("Sina", shareTitle, shareUrl, shareImageUrl, "", "", shareContent);
            }
        });
    }

    private void initData() {
        baseUrl = UserPrefs.getIp(this);
        //取出保存的历史搜索记录
        searchPrefs = this.getSharedPreferences("shared_search_content", Context.MODE_PRIVATE);
        searchPrefsEditor = searchPrefs.edit();
        searchHistory = new ArrayList<>();
        // Entries are read back by index up to the saved count. With no count stored the size is 0
        // and the history starts empty.
        int size = searchPrefs.getInt("shared_search_size", 0);
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                String searchContent = searchPrefs.getString("content_" + i, null);
                searchHistory.add(searchContent);
            }
        }
        // Built here so initViews can attach it to the history list.
        historyAdapter = new SearchHistoryAdapter(SearchNewsActivity.this, searchHistory, searchPrefsEditor);
        httpUtils = new HttpUtils();
        newsItems = new ArrayList<NewsInfo>();
    }

    private void initViews() {
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.layoutTitle);
        LinearLayout mainBgLayout = (LinearLayout) findViewById(R.id.layout_main_bg);
        // The configured main colour, parsed by ColorUtils.parseColorWithFallback, tints both the
        // title bar and the page background.
        int mainColor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(this));
        headerLayout.setBackgroundColor(mainColor);
        mainBgLayout.setBackgroundColor(mainColor);
        searchInput = (EditText) findViewById(R.id.mEditContent);
        deleteButton = (ImageView) findViewById(R.id.mImgDelete);
        searchButton = (ImageView) findViewById(R.id.mImgSearch);
        cancelButton = (Button) findViewById(R.id.mBtnCancel);
        searchResultList = (ListView) findViewById(R.id.mListView_search);
        newsList = (XListView) findViewById(R.id.mListView_news);
        //将保存的历史记录显示出来
        searchResultList.setAdapter(historyAdapter);
        searchResultList.setVisibility(View.VISIBLE);
        //默认内容不显示
        loadingView = (RelativeLayout) findViewById(R.id.public_dialog);
        loadingView.setVisibility(View.GONE);
        //显示没有内容textview
        emptyView = (LinearLayout) findViewById(R.id.nonewstext);
        // Tapping the empty view retries page one only when a network is available. Otherwise a
        // toast is shown and nothing is sent.
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(SearchNewsActivity.this)) {
                    loadingView.setVisibility(View.VISIBLE);
                    pageNumber = 1;
                    requestNews(categoryId, "1");
                } else {
                    Toast.makeText(SearchNewsActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action submits the query: it hides the history, saves the
                // query, restarts at page 1 and shows the loading view before requesting.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchResultList.setVisibility(View.GONE);
                    saveSearchHistory();
                    pageNumber = 1;
                    loadingView.setVisibility(View.VISIBLE);
                    requestNews(categoryId, "" + pageNumber);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        //实时搜索
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering uses the trimmed input. An empty string is contained in every entry,
                // so clearing the input lists the whole history again. Example: with history
                // [news, weather] and input ew, only news is kept.
                String searchText = searchInput.getText().toString().trim();
                filteredHistory.clear();
                for (int i = 0; i < searchHistory.size(); i++) {
                    if (searchHistory.get(i).contains(searchText)) {
                        filteredHistory.add(searchHistory.get(i));
                    }
                }
                // A new adapter over filteredHistory is built on every change, replacing the one
                // from initData or from earlier keystrokes.
                historyAdapter = new SearchHistoryAdapter(SearchNewsActivity.this, filteredHistory, searchPrefsEditor);
                searchResultList.setAdapter(historyAdapter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editString = searchInput.getText().toString().trim();
                // The cancel button's label doubles as its mode. It reads 取消 while the trimmed
                // input is empty and 搜索 otherwise, and onClick branches on this text.
                if (TextUtils.isEmpty(editString)) {
                    cancelButton.setText("取消");
                } else {
                    cancelButton.setText("搜索");
                }
            }
        });
    }

    private void initListeners() {
        deleteButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        //对搜索的列表添加监听器
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchResultList.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                // The row index is read from searchHistory when the input is empty and from
                // filteredHistory otherwise, matching the list the watcher last attached.
                if (searchInput.getText().toString() == null || searchInput.getText().toString().length() == 0) {
                    searchInput.setText(searchHistory.get(position));
                } else {
                    searchInput.setText(filteredHistory.get(position));
                }
                searchInput.setSelection(searchInput.getText().toString().length());
                //点击搜索历史直接搜索新闻
                pageNumber = 1;
                loadingView.setVisibility(View.VISIBLE);
                requestNews(categoryId, "" + pageNumber);
            }
        });
        // Pull-to-load starts enabled. requestNews switches it off when a search comes back empty
        // or fewer than 10 items are held.
        newsList.setPullLoadEnable(true);
        newsList.setXListViewListener(this);
        newsList.setOnScrollListener(this);
        newsList.setHeaderDividersEnabled(false);
        newsList.setFooterDividersEnabled(false);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, and position n is read from newsItems at n - 1, so the
                // list's rows run one ahead of the data.
                if (position >= 1) {
                    Intent intent = new Intent();
                    intent.setClassName(SearchNewsActivity.this,
                            "com.valmelia.activity.WebActivity");
                    String url = newsItems.get(position - 1).getRecordJumpUrl();
                    // onapp=yes is appended with ? or &, depending on whether the URL already has
                    // a query. Example: x becomes x?onapp=yes, and x?id=3 becomes
                    // x?id=3&onapp=yes.
                    if (url.contains("?")) {
                        url += "&onapp=yes";
                    } else {
                        url += "?onapp=yes";
                    }
                    intent.putExtra("url", url);
                    startActivity(intent);
                    // The tapped row is marked read in the adapter, and the list is redrawn to
                    // show it.
                    newsAdapter.markAsRead(position - 1);
                    newsAdapter.notifyDataSetChanged();
                    //上报
                    CountEvent countEvent = AnalyticsEvents.createCountEvent(StringUtils2.truncateText(newsItems.get(position - 1).getTitle(), 30), null, null, null);
                    CountEvent countEventWithInfo = AnalyticsEvents.createCountEventWithInfo(StringUtils2.truncateText(newsItems.get(position - 1).getTitle(), 30), null, null, null, null, null);
                    AnalyticsEvents.trackCountEvent(SearchNewsActivity.this, StatEvent.SEARCHLIST.getCode() + "", countEvent, countEventWithInfo);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read before the branches, but only the input-click branch uses it.
        String searchText = searchInput.getText().toString().trim();
        if (v.getId() == R.id.mImgDelete) {
            // Clearing the text fires the text watcher, which sets the cancel label back to 取消.
            searchInput.setText("");
        } else if (v.getId() == R.id.mEditContent) {
            searchInput.requestFocus();
            // With empty input, the full history is shown again in a fresh adapter. With text
            // present, the filtered adapter set by the watcher stays.
            if (searchText == null || searchText.length() == 0) {
                historyAdapter = new SearchHistoryAdapter(SearchNewsActivity.this, searchHistory, searchPrefsEditor);
                searchResultList.setAdapter(historyAdapter);
                searchResultList.setVisibility(View.VISIBLE);
            }
            historyAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.mBtnCancel) {
            // 取消 hides the keyboard and closes the screen. 搜索 runs the same submit steps as the
            // keyboard's search action. Any other label just closes the screen.
            if (cancelButton.getText().toString().trim().equals("取消")) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            } else if (cancelButton.getText().toString().trim().equals("搜索")) {
                searchResultList.setVisibility(View.GONE);
                saveSearchHistory();
                pageNumber = 1;
                loadingView.setVisibility(View.VISIBLE);

                requestNews(categoryId, "" + pageNumber);
            } else {
                finish();
            }
        }
    }

    //保存搜索历史
    private void saveSearchHistory() {
        String text = searchInput.getText().toString().trim();
        // Empty or blank input is not saved.
        if (text == null || text.equals("")) {

        } else {
            searchResultList.setVisibility(View.GONE);
            // Adding the query and then passing the list through a HashSet drops a repeated query,
            // but the order then follows the set's iteration order rather than recency. Example:
            // [a, b] plus a stays at two entries, while plus c gives three.
            searchHistory.add(text);
            HashSet<String> h = new HashSet<String>(searchHistory);
            searchHistory.clear();
            searchHistory.addAll(h);
            // The count and every entry are rewritten under content_0 onward, so initData can read
            // them back by index. commit writes synchronously before returning.
            searchPrefsEditor.putInt("shared_search_size", searchHistory.size());
            for (int i = 0; i < searchHistory.size(); i++) {
                searchPrefsEditor.remove("content_" + i);
                searchPrefsEditor.putString("content_" + i, searchHistory.get(i));
            }
            searchPrefsEditor.commit();
        }
    }

    private void onLoadFinished() {
        // Ends both the refresh and the load-more states and sets the refresh-time label to the
        // fixed text 刚刚. Callers run this two seconds after starting, whether or not the reply has
        // arrived.
        newsList.stopRefresh();
        newsList.stopLoadMore();
        String currentDateandTime = "刚刚";
        newsList.setRefreshTime(currentDateandTime);
    }

    @Override
    public void onRefresh() {
        Log.i("BUL", "刷新最新");
        // After two seconds, page one is requested if a network is available. An identical reply
        // is recognised in requestNews by comparison with lastResult, so the list is then not
        // rebuilt.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断网络是否可用
                if (NetworkUtils.isNetworkAvailable(SearchNewsActivity.this)) {
                    requestNews(categoryId, "1");
                }
                onLoadFinished();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        Log.i("BUL", "加载更多");
        if (NetworkUtils.isNetworkAvailable(SearchNewsActivity.this)) {
            // Asks for the page held in pageNumber, which the success callback has already moved
            // past the last page shown.
            requestNews(categoryId, "" + pageNumber);
        } else {
            Toast.makeText(SearchNewsActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadFinished();
            }
        }, 2000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // mIsScrolling is true during touch scrolling and fling and false once idle. onScroll only
        // updates its edge-row tracking while it is true.
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                mIsScrolling = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mIsScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // 正在滚动
                mIsScrolling = true;
                break;
        }
        // The share panel closes whenever scrolling comes to rest.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && shareRoot.getVisibility() == View.VISIBLE) {
            shareRoot.setVisibility(View.GONE);
        }
        // Coming to rest at the end loads the next page. Example: with totalCount 10,
        // firstVisibleItem 7 and 7 rows visible, onScroll set lastVisibleIndex to 7 + 7 - 4 = 10,
        // so stopping there calls requestNews with pageNumber.
        if ((lastVisibleIndex == totalCount) && (scrollState == SCROLL_STATE_IDLE)) {
            Logger2.info(lastVisibleIndex + "到最后项的时候加载");
            if (NetworkUtils.isNetworkAvailable(SearchNewsActivity.this)) {
                requestNews(categoryId, "" + pageNumber);
            } else {
                Toast.makeText(SearchNewsActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadFinished();
                }
            }, 2000);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 4;
        Logger2.info(lastVisibleIndex + "最后项数量");
        Logger2.info(totalCount + "总数数量");
        firstVisibleIndex = firstVisibleItem;
        if (mIsScrolling) {
            // A larger first index means the recorded top row scrolled off the top, so its player
            // is stopped. A new last index below the recorded one means the recorded bottom row
            // went off the bottom. Example: a range of 3..8 followed by 4..9 stops the old row 3.
            if (firstIndex < firstVisibleItem) {
                //向上
                stopVideo(firstVisibleView);
            } else if (lastIndex > firstVisibleItem + visibleItemCount - 1) {
                //向下
                stopVideo(lastVisibleView);
            }
            // The new range and its first and last child views are recorded for the next
            // comparison.
            firstIndex = firstVisibleItem;
            lastIndex = firstVisibleItem + visibleItemCount - 1;
            firstVisibleView = view.getChildAt(0);
            lastVisibleView = view.getChildAt(visibleItemCount - 1);
        }
    }

    /**
     * 停止播放
     */
    private void stopVideo(View v) {
        // A null row, a row without a video_player_v view, and a player in full screen are all
        // left alone.
        if (v != null) {
            IjkVideoView player = (IjkVideoView) v.findViewById(R.id.video_player_v);
            if (player != null && !player.isFullScreen()) {
                player.stopPlayback();
            }
        }
    }

    /**
     * The search text is read from the input at call time rather than passed in, so every page of
     * a search uses what the box holds then. The String pageNumber parameter shadows the field,
     * which the callback reaches as SearchNewsActivity.this.pageNumber.
     */
    public void requestNews(String idCode, final String pageNumber) {
        final String requestKey = searchInput.getText().toString().trim();

        //搜索
        if (AppConfig.checkAppKey()) {
            EventTracker.trackEvent("新闻", "搜索按钮");
        }
        //上报
        if (pageNumber.equals("1")) {
            CountEvent countEvent = AnalyticsEvents.createCountEvent(requestKey, null, null, null);
            CountEvent countEventWithInfo = AnalyticsEvents.createCountEventWithInfo(requestKey, null, null, null, null, null);
            AnalyticsEvents.trackCountEvent(this, StatEvent.NEWSSEARCH.getCode() + "", countEvent, countEventWithInfo);
        }
        // The keyboard, focus and history list are handled before the loading check. They happen
        // even when a reply is pending and this call sends nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        cancelButton.requestFocus();
        searchResultList.setVisibility(View.GONE);
        if (!loading) {
            loading = true;
            // searchContent is percent-encoded before it is inserted into the URL. The
            // request is always for 10 items per page.
            String url = UserPrefs.getIp(this) + AppConfig.recordSearchPath + "searchContent=" + Uri.encode(requestKey) + "&pageNum=" + pageNumber + "&getSize=10";
            Logger2.info("获取对应栏目的新闻信息：" + url);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFailure(HttpException exception, String msg) {
                            Logger2.info("获取栏目对应的新闻信息失败：原因--》" + exception + " , " + msg);
                            loadingView.setVisibility(View.GONE);
                            // A failure clears the list only when no page-one reply has been kept.
                            // Otherwise the earlier results stay on screen.
                            if (TextUtils.isEmpty(lastResult)) {
                                newsList.setAdapter(null);
                                newsList.setPullLoadEnable(false);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            loading = false;
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            loadingView.setVisibility(View.GONE);
                            String result = responseInfo.result;
                            Logger2.info("获取栏目对应的新闻信息成功：" + result);
                            // A page-one reply identical to lastResult is not redrawn. If the
                            // field has moved past 1, the list already shows that data and later
                            // pages, so only the flag is released. If the field is still 1, it
                            // becomes 2 so the next load-more asks for page 2.
                            if (SearchNewsActivity.this.pageNumber != 1
                                    && pageNumber.equals("1")
                                    && (result.equals(lastResult))) {
                                loading = false;
                            } else if (SearchNewsActivity.this.pageNumber == 1
                                    && pageNumber.equals("1")
                                    && (result.equals(lastResult))) {
                                SearchNewsActivity.this.pageNumber++;
                                loading = false;
                            } else {
                                // A parse failure returns from inside try, but the finally block
                                // below still runs. Note that parsedNewsItems is then cleared, so
                                // no items from the previous response are used.
                                boolean parseFailed = false;
                                try {
                                    parsedNewsItems = NewsListParser.parseNews(result);
                                } catch (JSONException e) {
                                    Logger2.info("解析错误2");
                                    parseFailed = true;
                                    parsedNewsItems = null;
                                    loading = false;
                                    return;
                                } finally {
                                    // Only page-one replies with a non-null parse are cached under
                                    // info_data plus cacheIndex and kept as lastResult.
                                    if (pageNumber.equals("1") && (parsedNewsItems != null & newsItems != null)) {
                                        SharedPreferences sp = getSharedPreferences("news_data", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("info_data" + cacheIndex, result);
                                        editor.commit();
                                        lastResult = result;
                                    }
                                    // A null parse result means no items or a parse failure. For
                                    // a later page with earlier pages already shown, the list is
                                    // left alone. Otherwise the list is cleared, pull-to-load is
                                    // disabled and the empty view is shown.
                                    if (parsedNewsItems == null
                                            && newsItems.size() > 0 && !pageNumber.equals("1")) {
                                        Logger2.info("已无更多信息");
                                        emptyView.setVisibility(View.GONE);
                                    } else if (parsedNewsItems == null) {
                                        newsItems.clear();
                                        if (pageNumber.equals("1")) {
                                            // After a parse failure lastResult becomes null, so
                                            // the same text is not taken as unchanged next time. A
                                            // reply that parsed to null is kept, so an identical
                                            // one is skipped.
                                            lastResult = parseFailed ? null : result;
                                        }
                                        newsList.setAdapter(null);
                                        newsList.setPullLoadEnable(false);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        // Page one replaces the held items, and later pages append
                                        // to them.
                                        if (pageNumber.equals("1")) {
                                            newsItems.clear();
                                        }
                                        newsItems.addAll(parsedNewsItems);
                                        totalCount = newsItems.size();
                                        // Fewer than 10 items in total, the page size sent as
                                        // getSize=10, means there is no further page. Pull-to-load
                                        // is switched off, and otherwise it is switched on.
                                        if (totalCount < 10) {
                                            newsList.setPullLoadEnable(false);
                                        } else {
                                            newsList.setPullLoadEnable(true);
                                        }
                                        // Page one builds a new adapter over parsedNewsItems and
                                        // wraps it in a ScaleInAnimationAdapter. Later pages add
                                        // to the existing adapter through addNews.
                                        if (pageNumber.equals("1")) {
                                            emptyView.setVisibility(View.GONE);
                                            newsAdapter = new NewsListAdapter(SearchNewsActivity.this, parsedNewsItems, baseUrl, true, screenWidth, "");
                                            bindNewsAdapter(newsAdapter);
                                            ScaleInAnimationAdapter animAdapter = new ScaleInAnimationAdapter(newsAdapter, 0);
                                            animAdapter.setAbsListView(newsList);
                                            newsList.setAdapter(animAdapter);
                                            // Setting the field to 1 and then incrementing it
                                            // below leaves it at 2 after page one. Each later page
                                            // raises it by one, so after pages 1 and 2 it is 3.
                                            SearchNewsActivity.this.pageNumber = 1;
                                        } else if (newsAdapter != null) {
                                            newsAdapter.addNews(parsedNewsItems);
                                        }
                                        SearchNewsActivity.this.pageNumber++;
                                    }
                                    loading = false;
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * 新闻点击事件
     */
    private void bindNewsAdapter(NewsListAdapter newsAdapter) {
        if (newsAdapter != null) {
            // The click copies the tapped item's title, jump URL, image and text into the share
            // fields, then shows the share panel. The item is read from adapter.getNews() rather
            // than from newsItems.
            newsAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(NewsListAdapter adapter, View v, int position) {
                    shareTitle = adapter.getNews().get(position).getTitle();
                    shareUrl = adapter.getNews().get(position).getRecordJumpUrl();
                    shareImageUrl = adapter.getNews().get(position).getImg();
                    shareContent = adapter.getNews().get(position).getContext();
                    shareRoot.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 弹出第三方分享
     *
     * @param platStr     平台
     * @param title       标题
     * @param titleUrl    标题链接地址
     * @param imageUrl    图片链接地址
     * @param description 文本说明
     * @param shortLink   短链接地址
     * @param text        文本
     */
    public void shareTo(String platStr, String title, String titleUrl, String imageUrl, String description, String shortLink, String text) {
        // Labels are matched exactly, and an unknown label does nothing. Only the Weibo path
        // checks for the installed client by package name, showing a toast instead of sharing when
        // it is missing.
        if (platStr.equals("Sina")) {
            if (!isAppInstalled("com.sina.weibo")) {
                Toast.makeText(this, "您还未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
            } else {
                doShare(SinaWeibo.NAME, title, titleUrl, imageUrl, description, shortLink, text);
            }
        } else if (platStr.equals("QQ")) {
            doShare(QQ.NAME, title, titleUrl, imageUrl, description, shortLink, text);
        } else if (platStr.equals("QZone")) {
            doShare(QZone.NAME, title, titleUrl, imageUrl, description, shortLink, text);
        } else if (platStr.equals("WX")) {   //微信
            // isShare is set only on the WeChat friends path.
            isShare = true;
            doShare(Wechat.NAME, title, titleUrl, imageUrl, description, shortLink, text);
        } else if (platStr.equals("WXCircle")) {  //微信朋友圈
            doShare(WechatMoments.NAME, title, titleUrl, imageUrl, description, shortLink, text);
        }
    }

    /**
     * 分享
     */
    public boolean isShare = false;
    public boolean isWxShare = false;
    String shareImagePath;

    public void doShare(String platformString, String title, String titleUrl, String imageUrl, String description, String shortLink, String text) {
        // The bundled logo is written to a file on each call, so a local image path is ready for
        // the branches that fall back to it.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.mylogo);
        shareImagePath = saveBitmap(logo);
        final Platform.ShareParams sp = new Platform.ShareParams();
        // Weibo gets a single text line: title and URL when a title exists, otherwise text and
        // short link. With a title it is a web-page share with the remote image, otherwise the
        // local logo file is attached.
        if (platformString.equals(SinaWeibo.NAME)) {    //微博
            if (!TextUtils.isEmpty(title)) {
                sp.setText(title + " " + titleUrl);
                Logger2.debug("微博分享标题：" + title + " " + titleUrl);
            } else {
                sp.setText(text + " " + shortLink);
                Logger2.debug("微博分享标题：" + text + " " + shortLink);
            }
            if (!TextUtils.isEmpty(title)) {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setImageUrl(imageUrl);
                Logger2.debug("微博分享图标：" + imageUrl);
            } else {
                sp.setImagePath(shareImagePath);
                Logger2.debug("微博分享图标：" + shareImagePath);
            }
        } else if (platformString.equals(QQ.NAME) || platformString.equals(QZone.NAME)) {    //QQ
            // QQ and QZone prefer text for the body and title for the heading, each falling back
            // to the other with a trailing space added. The URL falls back to shortLink, and an
            // image URL makes it a web-page share, otherwise the logo file is attached.
            if (!TextUtils.isEmpty(text)) {
                sp.setText(text + " ");
                Logger2.debug("QQ分享内容：" + text + " ");
            } else {
                sp.setText(title + " ");
                Logger2.debug("QQ分享内容：" + title + " ");
            }
            if (!TextUtils.isEmpty(title)) {
                sp.setTitle(title + " ");
                Logger2.debug("QQ分享标题：" + title + " ");
            } else {
                sp.setTitle(text + " ");
                Logger2.debug("QQ分享标题：" + text + " ");
            }
            if (!TextUtils.isEmpty(titleUrl)) {
                sp.setTitleUrl(titleUrl);
                Logger2.debug("QQ分享URL：" + titleUrl);
            } else {
                sp.setTitleUrl(shortLink);
                Logger2.debug("QQ分享URL：" + shortLink);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setImageUrl(imageUrl);
                Logger2.debug("QQ分享图标：" + imageUrl);
            } else {
                sp.setImagePath(shareImagePath);
                Logger2.debug("QQ分享图标：" + shareImagePath);
            }
        } else { // 微信
            // Both WeChat targets are sent as web pages. The URL and image choice depends on
            // whether a title exists, not on whether the URL or image is empty.
            sp.setShareType(Platform.SHARE_WEBPAGE);
            if (!TextUtils.isEmpty(title)) {
                sp.setTitle(title + " ");
                Logger2.debug("微信分享标题：" + title + " ");
            } else {
                sp.setTitle(text + " ");
                Logger2.debug("微信分享标题：" + text + " ");
            }
            if (!TextUtils.isEmpty(text)) {
                sp.setText(text + " ");
                Logger2.debug("微信分享内容：" + text + " ");
            } else {
                sp.setText(title + " ");
                Logger2.debug("微信分享内容：" + title + " ");
            }
            if (!TextUtils.isEmpty(title)) {
                sp.setUrl(titleUrl);
                Logger2.debug("微信分享URL：" + titleUrl);
            } else {
                sp.setUrl(shortLink);
                Logger2.debug("微信分享URL：" + shortLink);
            }
            if (!TextUtils.isEmpty(title)) {
                sp.setImageUrl(imageUrl);
                Logger2.debug("微信分享图标：" + imageUrl);
            } else {
                sp.setImagePath(shareImagePath);
                Logger2.debug("微信分享图标：" + shareImagePath);
            }
        }
        Platform platform = ShareSDK.getPlatform(platformString);
        // The listener only logs and sets isCompleteShare on completion or isCancelShare on
        // cancel. An error leaves both flags as they were.
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform errorPlatform, int action, Throwable throwable) {
                Logger2.info("onError");
                Logger2.info("arg0:" + errorPlatform);
                Logger2.info("arg1:" + action);
                Logger2.info("arg2:" + throwable);
            }

            @Override
            public void onComplete(Platform completePlatform, int action,
                                   HashMap<String, Object> result) {
                isCompleteShare = true;
                Logger2.info("onComplete");
                Logger2.info("分享成功：返回回调1002");
            }

            @Override
            public void onCancel(Platform cancelPlatform, int action) {
                Logger2.info("onCancel");
                isCancelShare = true;
            }
        });
        platform.share(sp);
    }

    public boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        // Walks all installed packages and returns true at the first exact package-name match. A
        // null list gives false.
        List<PackageInfo> pakageinfos = pm.getInstalledPackages(0);
        if (pakageinfos != null) {
            for (int i = 0; i < pakageinfos.size(); i++) {
                String pakageName = pakageinfos.get(i).packageName;
                if (pakageName.equals(uri)) {
                    installed = true;
                    return installed;
                }
            }
        }
        return installed;
    }

    public String saveBitmap(Bitmap bitmap) {
        // The logo is written as a PNG named after the pack string resource, only when that file
        // does not yet exist. The path string is returned whether or not the write took place.
        File dirPicture = new File("/sdcard/GuiMi/image/");
        if (!dirPicture.exists()) {
            dirPicture.mkdirs();
        }
        File file = new File("/sdcard/GuiMi/image/", getResources().getText(R.string.pack).toString() + ".png");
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
        return "/sdcard/GuiMi/image/" + getResources().getText(R.string.pack).toString() + ".png";
    }

    /**
     * 是否已分享并返回回调1002
     */
    public boolean isCompleteShare = false;

    /**
     * 是否取消分享
     */
    public boolean isCancelShare = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press first hides the keyboard. While the share panel is open, the key only
        // closes the panel and is reported as handled; otherwise normal handling follows, so Back
        // then leaves the screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (shareRoot.getVisibility() == View.VISIBLE) {
            shareRoot.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch reaching the activity hides the keyboard when some view has focus and returns
        // that call's result. super.onTouchEvent runs only when nothing is focused.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start is reported with the NEWSSEARCH title and key, and onPause sends the matching
        // end event.
        PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.NEWSSEARCH.getTitle(), null, null, null);
        PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.NEWSSEARCH.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "start", PageRoute.NEWSSEARCH.getKey(), pageEvent, pageEventWithInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any player held by VideoViewManager is released whenever the screen leaves the
        // foreground, and again in onDestroy.
        VideoViewManager.instance().releaseVideoPlayer();
        PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.NEWSSEARCH.getTitle(), null, null, null);
        PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.NEWSSEARCH.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "end", PageRoute.NEWSSEARCH.getKey(), pageEvent, pageEventWithInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoViewManager.instance().releaseVideoPlayer();
    }
}
