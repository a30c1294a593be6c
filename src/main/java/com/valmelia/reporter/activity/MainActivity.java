/*
 * Shows, in a pull-to-refresh list, the posts of the user whose id arrives in the intent, for the
 * first channel returned by the server. The flow has two requests. loadChannelData fetches the
 * channel list with an xUtils POST, and on success sends message 4. The MessageHandler then starts
 * loadRunnable on a worker thread, which posts an XML body through requestXmlByChannel. The parsed
 * items go into the static examineList, and message 5 builds a new adapter over them on the main
 * thread. Messages 1 and 6 report failure, and 0 shows the loading view.
 */
package com.valmelia.reporter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.reporter.adpter.MainAdapter;
import com.valmelia.reporter.bean.ExamineBean;
import com.valmelia.reporter.bean.PindaoBean;
import com.valmelia.reporter.bean.ResultBean;
import com.valmelia.xiushui.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.ApiPaths;
import unnamed.AnalyticsEvents;
import unnamed.FilePaths;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.PageRoute;
import unnamed.ResultParser;

public class MainActivity extends BaseActivity {
    /**
     * Static list shared with the adapter made in setupAdapter; each successful item request
     * replaces it, and item clicks index into it by adapter position.
     */
    public static List<ExamineBean> examineList;
    /**
     * Read and cleared in onResume; nothing in this class sets it to true.
     */
    public static boolean needRefresh = false;
    /**
     * Column count used only when the grid layout is chosen.
     */
    private static int spanCount = 3;
    RecyclerView recyclerView;
    MainAdapter adapter;
    Context context;
    ImageView addButton;
    SwipeRefreshLayout refreshLayout;
    RelativeLayout failLayout;
    ImageView failImage;
    String userId = "";
    String address = "";
    private NetworkUtils netHelper;
    /**
     * Filled by the channel request; only element 0 is used, for the item request and for the
     * extras of the detail screen.
     */
    private List<PindaoBean> pindaoList;
    /**
     * Kept in onSaveInstanceState and read back in initViews, so the list or grid choice survives
     * recreation.
     */
    private LayoutType layoutType;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Reused for the header of both the channel response and the item response.
     */
    private ResultBean resultBean;
    /**
     * Sent as the channelKey query parameter and passed on to AddNewsActivity; onCreate turns a
     * missing extra into an empty string.
     */
    private String channelKey = "";
    /**
     * Runs on a worker thread. Looper.prepare lets requestXmlByChannel show a Toast from this
     * thread; Looper.loop then keeps the thread alive to process it, and ends once that Toast
     * has had its time (a short Toast shows for 2 s). It reads pindaoList.get(0), so it may only
     * start after loadChannelData has filled the channel list; message 4 is what starts it the
     * first time.
     */
    Runnable loadRunnable = new Runnable() {

        public void run() {
            Looper.prepare();
            try {
                requestXmlByChannel(userId, pindaoList.get(0).getId());
            } catch (IOException e) {
                e.printStackTrace();
                hideLoading();
            }
            new Handler(Looper.myLooper()).postDelayed(Looper.myLooper()::quitSafely, 4000);
            Looper.loop();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_reporter);
        // Creates the working folder for cropped JPEGs that PictrueActivity saves; onDestroy
        // deletes it again.
        File ff = new File(FilePaths.rootDir);
        if (!ff.exists()) {
            ff.mkdirs();
        }
        netHelper = new NetworkUtils();
        Intent intent = getIntent();
        userId = intent.getStringExtra("userid");
        address = intent.getStringExtra("address");
        channelKey = intent.getStringExtra("channelKey");
        if (channelKey == null) channelKey = "";
        context = this;
        initViews(savedInstanceState);
        // Message 0 shows the loading view before the first request; messages 1, 5 and 6 hide it
        // again.
        handler.sendEmptyMessage(0);
        loadChannelData();
        // Sends a "start" page event, paired with the "end" event sent from onDestroy.
        PageEvent pe = AnalyticsEvents.createPageEvent(PageRoute.INSTASHOT.getTitle(), null, null, null);
        PageEvent viewEvent = AnalyticsEvents.createPageEventWithInfo(PageRoute.INSTASHOT.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "start", PageRoute.INSTASHOT.getKey(), pe, viewEvent);
    }

    /**
     * init views
     *
     * @param savedInstanceState
     */
    public void initViews(Bundle savedInstanceState) {
        titleText = (TextView) findViewById(com.daasuu.ei.R.id.title);
        backLayout = (LinearLayout) findViewById(R.id.line_back);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        addButton = (ImageView) findViewById(R.id.img_add);
        recyclerView = (RecyclerView) findViewById(com.valmelia.schools.R.id.recyclerView);
        failLayout = (RelativeLayout) findViewById(R.id.rela_getfail);
        failImage = (ImageView) findViewById(R.id.img_getfail);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (pindaoList == null || pindaoList.isEmpty()) {
                    // Without a channel there is nothing to load; a channel request still on its
                    // way loads the posts itself.
                    refreshLayout.setRefreshing(false);
                } else if (netHelper.isNetworkAvailable(context)) {
                    new Thread(loadRunnable).start();
                } else {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(context, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                }
            }
        });
        layoutType = LayoutType.LINEAR_LAYOUT_MANAGER;
        // A restored state overrides the linear default; onSaveInstanceState keeps the type.
        if (savedInstanceState != null) {
            layoutType = (LayoutType) savedInstanceState.getSerializable("layoutManager");
        }
        // Must run before setupAdapter attaches an adapter; no layout manager is set yet, so the
        // remembered position is 0.
        applyLayoutManager(layoutType);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                MainAdapter.ViewHolder holder2 = (MainAdapter.ViewHolder) holder;
            }
        });
        // These three view ids are the cases handled in onClickListener.
        addButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        failImage.setOnClickListener(this);
        refreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light, com.valmelia.schools.R.color.holo_orange_light,
                R.color.holo_red_light);
        titleText.setText("我的动态");
        failLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("layoutManager", layoutType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first means one reload per set. With no adapter yet, the startup flow
        // has not delivered a list, and it will load the items itself.
        if (needRefresh) {
            needRefresh = false;
            if (adapter != null) {
                handler.sendEmptyMessage(0);
                new Thread(loadRunnable).start();
            }
        }
    }

    /**
     * Runs on each message 5, so every reload gets a new adapter over the current examineList;
     * setAdapter replaces the old one.
     */
    private void setupAdapter() {
        adapter = new MainAdapter(examineList, context, getBaseUrl());
        adapter.setOnItemActionListener(new MainAdapter.OnItemActionListener() {

            public void onItemClick(View view, int position) {
                if (netHelper.isNetworkAvailable(context)) {
                    Intent intent = new Intent(context, MyNewsDetailActivity.class);
                    // Item clicks open the detail screen with the post id from examineList and the
                    // id and title of the first channel.
                    intent.putExtra("id", examineList.get(position).getId());
                    intent.putExtra("key", pindaoList.get(0).getId());
                    intent.putExtra("userid", userId);
                    intent.putExtra("address", address);
                    intent.putExtra("title", pindaoList.get(0).getTitle());
                    intent.putExtra("checkStatus", examineList.get(position).getCheckStatus());
                    startActivity(intent);
                } else {
                    Toast.makeText(context, getResources().getText(R.string.no_net), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps the first fully visible item across a layout switch. The cast also works for the grid,
     * because GridLayoutManager extends LinearLayoutManager. For example, with item 7 at the top
     * of the list, switching to the grid builds a three-column manager and scrolls to 7. A null
     * type, such as a restored bundle without the key, leaves the layout manager unchanged.
     */
    protected void applyLayoutManager(LayoutType lt) {
        int pos = 0;
        if (recyclerView.getLayoutManager() != null) {
            pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        if (lt != null) {
            switch (lt) {
                case GRID_LAYOUT_MANAGER:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    layoutType = LayoutType.GRID_LAYOUT_MANAGER;
                    break;
                case LINEAR_LAYOUT_MANAGER:
                    layoutManager = new LinearLayoutManager(this);
                    layoutManager.canScrollHorizontally();
                    layoutType = LayoutType.LINEAR_LAYOUT_MANAGER;
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    layoutType = LayoutType.LINEAR_LAYOUT_MANAGER;
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.scrollToPosition(pos);
        }
    }

    /**
     * load channel data
     */
    public void loadChannelData() {
        final HttpUtils httpUtils = new HttpUtils();
        // The request URL is the base URL, then channelPath, then "?channelKey=" and the key; an
        // empty key leaves the parameter blank.
        Logger2.info("随手拍获取栏目地址：" + getBaseUrl() + ApiPaths.channelPath + "?channelKey=" + channelKey);
        httpUtils.send(HttpRequest.HttpMethod.POST, getBaseUrl() + ApiPaths.channelPath + "?channelKey=" + channelKey,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        System.out.println(current + "/" + total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Every reply that arrives hides the failure layout and stops the spinner
                        // before parsing starts, even one that later turns out to be a failure.
                        failLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        try {
                            ByteArrayInputStream stream = new ByteArrayInputStream(
                                    responseInfo.result.getBytes("UTF-8"));
                            resultBean = new ResultBean();
                            resultBean = ResultParser.parseResult(stream);
                            // A "false" return code or an empty channel list ends the flow with the
                            // failure toast (message 6). Otherwise message 4 starts the item
                            // request on a worker thread.
                            if (resultBean.getRetrun_code().equals("false")) {
                                handler.sendEmptyMessage(6);
                            } else {
                                // The response string is parsed twice, once for the header and
                                // once for the channel list, and each parse needs a fresh stream
                                // because the first one has been read to the end.
                                ByteArrayInputStream stream2 = new ByteArrayInputStream(
                                        responseInfo.result.getBytes("UTF-8"));
                                pindaoList = new ArrayList<PindaoBean>();
                                pindaoList = ResultParser.parsePindaoList(stream2);
                                handler.sendEmptyMessage(pindaoList.isEmpty() ? 6 : 4);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse exception only hides the loading view; no toast or failure
                            // layout is shown.
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure the list is swapped for the failure layout, whose
                        // image retries the request through onClickListener.
                        failLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        handler.sendEmptyMessage(6);
                    }
                });
    }

    /**
     * @param EveryUserId
     * @param channelId
     * @throws IOException
     *             request xml by channel id
     */
    public void requestXmlByChannel(String EveryUserId, String channelId) throws IOException {
        // The TreeMap orders keys by char value, so "EveryUserId" (uppercase E is 69) comes before
        // "channelId" (lowercase c is 99). With user u1 and channel 7 the body is the XML
        // declaration followed by
        // <xml><EveryUserId>u1</EveryUserId><channelId>7</channelId></xml>.
        Map<String, String> params = new TreeMap<String, String>();
        // 参数按ASCII编码排序
        params.put("EveryUserId", EveryUserId);
        params.put("channelId", channelId);
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        builder.append("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            // values are escaped so they cannot alter the XML structure
            builder.append("<" + entry.getKey() + ">" + (value == null ? null : TextUtils.htmlEncode(value)) + "</" + entry.getKey() + ">");
        }
        builder.append("</xml>");

        Logger2.info("根据channelID获取xml数据：" + builder.toString());
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(getBaseUrl() + ApiPaths.channelXmlPath);
        Logger2.info("根据channelID获取xml数据请求接口：" + getBaseUrl() + ApiPaths.channelXmlPath);
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; char set=utf-8");
        StringEntity param = new StringEntity(builder.toString(), "UTF-8");
        httpPost.setEntity(param);
        // Blocking call; it runs on the loadRunnable thread. Any status other than 200 sends
        // message 1.
        HttpResponse response = httpClient.execute(httpPost);
        if (response.getStatusLine().getStatusCode() == 200) {
            InputStream is = response.getEntity().getContent();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole body is gathered before it is decoded as UTF-8, so a multi-byte character
            // split across two 1 KB reads still decodes correctly.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            String result = bos.toString("UTF-8");
            ByteArrayInputStream stream = new ByteArrayInputStream(result.getBytes("UTF-8"));
            try {
                resultBean = new ResultBean();
                resultBean = ResultParser.parseResult(stream);
                // A "false" return code shows the failure layout and also toasts the server's
                // message.
                if (resultBean.getRetrun_code().equals("false")) {
                    handler.sendEmptyMessage(1);
                    Toast.makeText(context, resultBean.getRetrun_msg(), Toast.LENGTH_SHORT).show();
                } else {
                    ByteArrayInputStream stream2 = new ByteArrayInputStream(
                            result.getBytes("UTF-8"));
                    // Replaces the static list seen by the adapter; message 5 then builds a new
                    // adapter on the main thread.
                    examineList = ResultParser.parseExamineList(stream2);
                    if (!examineList.isEmpty()) {
                        Logger2.info("随手拍获取的：" + examineList.get(0).getImg());
                    }
                    handler.sendEmptyMessage(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error only hides the loading view; the refresh spinner is left as it is.
                hideLoading();
            }
        } else {
            Logger2.info("请求失败");
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * The two layouts a saved state can restore; applyLayoutManager falls back to linear for
     * anything else.
     */
    enum LayoutType {
        GRID_LAYOUT_MANAGER, LINEAR_LAYOUT_MANAGER
    }

    /**
     * static handler
     */
    static class MessageHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        private MessageHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        activity.showLoading();
                        break;
                    case 1:
                        activity.failLayout.setVisibility(View.VISIBLE);
                        activity.refreshLayout.setVisibility(View.GONE);
                        activity.hideLoading();
                        activity.refreshLayout.setRefreshing(false);
                        break;
                    case 4:
                        // Each message 4 starts a new worker thread with its own Looper.
                        new Thread(activity.loadRunnable).start();
                        break;
                    case 5:
                        activity.hideLoading();
                        activity.failLayout.setVisibility(View.GONE);
                        activity.refreshLayout.setVisibility(View.VISIBLE);
                        activity.refreshLayout.setRefreshing(false);
                        // Called last, after the list is made visible, so the new adapter is
                        // attached to a shown view.
                        activity.setupAdapter();
                        break;
                    case 6:
                        activity.hideLoading();
                        Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    /**
     * Created by the field initializer while the activity is built on the main thread, so
     * handleMessage runs on the main looper.
     */
    MessageHandler handler = new MessageHandler(this);

    @Override
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.img_getfail:
                // The retry image restarts the whole flow from the channel request, not just the
                // item request.
                handler.sendEmptyMessage(0);
                loadChannelData();
                break;
            case R.id.img_add:
                if (netHelper.isNetworkAvailable(context)) {
                    Intent intent = new Intent(context, AddNewsActivity.class);
                    intent.putExtra("userid", userId);
                    intent.putExtra("address", address);
                    intent.putExtra("channelKey", channelKey);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, getResources().getText(R.string.no_net), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes the working folder and its contents; any exception is ignored, and onCreate
            // makes the folder again next time.
            clearDirectory(FilePaths.rootDir, true);
        } catch (Exception e) {
        }
        PageEvent pe = AnalyticsEvents.createPageEvent(PageRoute.INSTASHOT.getTitle(), null, null, null);
        PageEvent viewEvent = AnalyticsEvents.createPageEventWithInfo(PageRoute.INSTASHOT.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "end", PageRoute.INSTASHOT.getKey(), pe, viewEvent);
    }

    /**
     * delete files and directories of input path
     *
     * @param path
     *            file path
     * @param deleteSelf
     *            delete self
     */
    public void clearDirectory(String path, boolean deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (int i = 0; i < children.length; i++) {
                    clearDirectory(children[i].getAbsolutePath(), true);
                }
            }
            if (deleteSelf) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    // A child that could not be deleted keeps its parent folder, because only an
                    // empty folder is removed.
                    if (file.listFiles().length == 0) {
                        // 目录此时为空，可以删除
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
