/*
 * Full-screen vertical short-video player that moves through a list of videos one screen at a
 * time. It plays only the item that settles fully in view, and it records plays, view counts,
 * likes and shares against the short-video backend. The starting list, position, page and source
 * come from the launching Intent. Stopping near the end of the list fetches further pages of 20,
 * and pulling down uploads the queued browse records and then reloads from page 1.
 * updatePlayingItem is the hub: the scroll listener and the posted runnables call it, and it moves
 * currentPlayPosition, lastPlayPosition and skipFirstPlay while telling the adapter to stop and
 * start playback. isRequesting and needReset are shared by loadRecommendVideos, syncBrowseRecords
 * and refreshList.
 */
package com.valmelia.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayout;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayoutDirection;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.valmelia.adapter.ShortVideoListAdapter;
import com.valmelia.bean.shortvideoInfo;
import com.valmelia.fragment.ShortVideoCommentFragment;
import com.ralbenia.common.GetUUID;
import com.valmelia.view.WrapContentLinearLayoutManager;
import com.valmelia.xiushui.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.OnItemChildClickListener;
import unnamed.PageRoute;
import unnamed.TipDialog;
import unnamed.UserPrefs;

/**
 * The activity is its own pull-to-refresh listener, where only onRefresh does work, and the
 * adapter's child-click listener, so both gesture paths change this activity's fields directly.
 */
public class ShortVideoPlayOneActivity extends FragmentActivity implements SwipyRefreshLayout.OnRefreshListener, OnItemChildClickListener{

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until that call has run.
     */
    @ViewInject(R.id.shortvideo_RecyclerView)
    private RecyclerView recyclerView;
    /**
     * The scroll listener also reads this manager for the child count, item count and first
     * visible position that decide when the next page loads.
     */
    private LinearLayoutManager layoutManager;
    private ShortVideoListAdapter adapter;
    /**
     * One list backs the whole screen: the adapter is built over it, pages are appended to it,
     * pull-to-refresh clears it, and the back key returns it to the caller. It is null when the
     * Intent carries no "videoData" extra.
     */
    private ArrayList<shortvideoInfo> videoList;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Index from the Intent's "position" extra; the list is scrolled there before the first play.
     */
    private int startPosition = 0;
    private ShortVideoCommentFragment commentFragment;
    private boolean initialized = false;//初始化标记
    SharedPreferences preferences;
    /**
     * Read once in onCreate and used as the userId for page requests, so a login made while this
     * screen is open is not seen here.
     */
    private String accountId = "";
    /**
     * Set to true by syncBrowseRecords before it reloads page 1; when that page arrives,
     * refreshList sees true and rebuilds the adapter instead of updating it.
     */
    private boolean needReset = false;//刷新控制标记
    private int firstVisiblePosition = 0;//第一条显示的item
    private int totalItemCount;//总共的item
    /**
     * Prevents overlapping page requests. It is set when a request starts and cleared in both
     * callbacks, so a failed request does not block later loads.
     */
    private boolean isRequesting = false;//请求数据中状态标记
    private int dataSource = 0;//0为推荐，1为本地
    private int firstItem = 0;
    private SharedPreferences userPreferences;
    /**
     * Kept equal to videoList.size() whenever the list is replaced or extended.
     */
    private int totalCount = 0;
    /**
     * Next page number to request. It defaults to 0 when the Intent has no "page" extra and
     * advances by one only after a page that returned items.
     */
    private int currentPage = 1;
    /**
     * True means updatePlayingItem still has to run once after layout. The posted runnables set it
     * to false, and onResume sets it to true again when there is no adapter.
     */
    private volatile  boolean needsInitialScroll = true;
    /**
     * -1 means no item is playing, which updatePlayingItem treats as "no item just left".
     */
    private int currentPlayPosition = -1;
    private String loginUserId = "";
    /**
     * Counted up on each tap of the play view; nothing in this class reads it.
     */
    private int playCount = 1;
    /**
     * True until updatePlayingItem has run once, so the item shown at start is not counted as left
     * when the user first scrolls.
     */
    private Boolean skipFirstPlay = true;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Keeps the display on for as long as this window is showing, so playback is not
        // interrupted by the screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_shortvideoplay);
        ViewUtils.inject(this);
        userPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        loginUserId = UserPrefs.getId(this);

        skipFirstPlay = true;//跳过第一个视频播放记录


        //获取外部传递进来的参数
        Intent intent = getIntent();
        // Unchecked cast of the serialized list. When the extra is missing, the adapter is built
        // over null and totalCount stays 0.
        videoList = (ArrayList<shortvideoInfo>) intent.getSerializableExtra("videoData");
        if(videoList != null){
            totalCount = videoList.size();
        }
        startPosition = intent.getIntExtra("position", 0);
        currentPage = intent.getIntExtra("page",0);
        // 0 selects the recommended endpoint in loadRecommendVideos and result code 1001 on back.
        // Any other value selects the nearby endpoint and result code 1002.
        dataSource = intent.getIntExtra("type", 0);
        Logger2.debug("数据来源:" + dataSource + "  , 0为推荐  1为本地");


        preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
        accountId = UserPrefs.getId(this);

        // initViews needs the injected recyclerView, so it must come after ViewUtils.inject.
        // checkPhoneBinding only starts an asynchronous request.
        initViews();
        checkPhoneBinding();
    }

    /**
     * Builds the list UI once and schedules the first play. The list is scrolled to startPosition
     * synchronously, and playback is deferred until after layout.
     */
    public void initViews(){

        commentFragment = new ShortVideoCommentFragment();

        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);//只能向下滑动刷新数据
        refreshLayout.setOnRefreshListener(this);


        // A vertical list that is not reversed, so a larger adapter position is further down.
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        //加入快手效果
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // The snap helper ends every fling with one item aligned to the viewport.
        // findLastCompletelyVisibleItemPosition then yields the one page the user stopped on.
        snapHelper.attachToRecyclerView(recyclerView);


        adapter = new ShortVideoListAdapter(videoList, this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // scrollToPosition only takes effect at the next layout pass. That is why the first
        // updatePlayingItem is posted to run after layout rather than called here.
        recyclerView.scrollToPosition(startPosition);//跳转到之前滚动过的点
        recyclerView.addOnScrollListener(scrollListener);

        //处理播放效果
        if (needsInitialScroll) {
            // The runnable runs after the pending layout, so the item at startPosition is attached
            // and can be found by its tag.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updatePlayingItem();
                    needsInitialScroll = false;
                }
            });
        }
    }

    /**
     * Switches playback to the item now fully on screen. When that position differs from the one
     * playing, the item just left is recorded on the server, a neighbour's view count is bumped
     * locally, and a browse entry is queued in UserPrefs. Then the old video is stopped and the
     * new one is started through the adapter. It does nothing when no item is fully visible
     * (position -1) or when the user settled back on the item already playing.
     */
    private void updatePlayingItem() {
        // With the snap helper only one item is fully visible at rest, so the last completely
        // visible item is the page the user stopped on.
        int visibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        Logger2.debug("visibleItemPosition："+visibleItemPosition+",mCurrentPosition:"+currentPlayPosition);

        if (visibleItemPosition >= 0 && currentPlayPosition != visibleItemPosition) {

               // The first switch after onCreate only clears the flag, so the initial item is
               // never reported as played.
               if(skipFirstPlay){
                   skipFirstPlay = false;
               }else{
                   // With no item just left (such as right after a reset), no play record, view
                   // count, browse record or lastPlayPosition update happens.
                   int leftPosition = currentPlayPosition;
                   if(leftPosition >= 0){
                       Logger2.debug("记录的播放名称：" + videoList.get(leftPosition).getName());
                       recordPlay(videoList.get(leftPosition).getVideoId());

                       // Direction is judged against lastPlayPosition, the page shown before this
                       // switch. For example, going from 3 down to 4 with item 3 at "10" sets item
                       // 3 to "11". Going from 4 up to 3 bumps item 4 instead, and only when its
                       // count is above 1.
                       if(visibleItemPosition > lastPlayPosition){//往下播放递增
                           int originNumber = 0;
                           try {
                               // A count that does not parse leaves originNumber at 0, so the
                               // check below skips the increment.
                               originNumber = Integer.parseInt(videoList.get(visibleItemPosition - 1).getSeeNumber());
                           } catch (NumberFormatException e) {

                           }
                           if(originNumber > 0){
                               videoList.get(visibleItemPosition - 1).setSeeNumber("" +  (originNumber + 1));
                           }
                       }else if(visibleItemPosition < lastPlayPosition){//往上播放递增
                           // This default of 1 makes an unparseable count fail the "> 1" check, so
                           // the up-scroll branch also leaves bad values untouched.
                           int originNumber = 1;
                           try {
                               originNumber = Integer.parseInt(videoList.get(visibleItemPosition + 1).getSeeNumber());
                           } catch (NumberFormatException e) {

                           }
                           if(originNumber > 1){
                               videoList.get(visibleItemPosition + 1).setSeeNumber("" +  (originNumber + 1));
                           }
                       }

                       // Pushes the changed count to the adapter so the neighbour shows it if it
                       // scrolls back into view.
                       adapter.setData(videoList);

                       // Updated only when an item was actually left, so the next switch compares
                       // against the page the user just came from.
                       lastPlayPosition = visibleItemPosition;


                       //存储记录浏览数据
                       //{"meid":"江西","playbackNumber":2,"userId":"222","videoId":"111"}
                       if(videoList != null  &&  (videoList.size() - 1)  >= leftPosition && !TextUtils.isEmpty(videoList.get(leftPosition).getVideoId())){
                           // One entry is queued for each item left, always with playbackNumber 1.
                           // syncBrowseRecords later uploads the queued entries as one JSON body.
                           JSONObject jsonObject = new JSONObject();
                           try {
                               jsonObject.put("meid",UserPrefs.getDeviceId(this));
                               jsonObject.put("userId", UserPrefs.getId(this));
                               jsonObject.put("videoId", videoList.get(leftPosition).getVideoId());
                               jsonObject.put("playbackNumber", 1);

                               String browseJson = jsonObject.toString();
                               Logger2.debug("保存添加的浏览数据：" + browseJson);
                               UserPrefs.appendVideoInfo(this, browseJson);

                           } catch (JSONException e) {
                               Logger2.debug("构建json数据异常");
                           }
                       }
                   }
               }

               Logger2.debug("当前播放索引：" + visibleItemPosition);
            // Stops the looping share-button pulse started in onItemChildClick; its listener sees
            // the cancel and does not restart.
            if (shareAnimator!= null) {
                shareAnimator.cancel();
            }
            adapter.stopPlayback();//停止播放上一次的视频
            // The position is stored before the view lookup, so a missing view still counts this
            // position as current, and the same idle position is not retried.
            currentPlayPosition = visibleItemPosition;

            // Finds the attached child whose tag equals the adapter position. Null means that row
            // is not laid out yet, and nothing is started.
            View targetView = recyclerView.findViewWithTag(currentPlayPosition);
            if (targetView == null) {
                return;
            }
            ShortVideoListAdapter.ViewHolder targetHolder = (ShortVideoListAdapter.ViewHolder) recyclerView
                    .getChildViewHolder(targetView);//获取特定布局位置的View
            // The adapter plays only the holder handed to it here, so this must come before
            // startPlayback.
            adapter.setCurrentHolder(targetHolder);//将holder中得值传递进去 只播放当前的视频
            adapter.startPlayback();//播放当前的视频
        }
    }

    /**
     * Page index used by updatePlayingItem to tell scrolling down from scrolling up. It starts at
     * 0 and is only ever set to a position that was valid when set.
     */
    int lastPlayPosition = 0;

    @Override
    public void onPause() {
        // Pauses through the adapter and then also directly on the first attached child's player,
        // if it is still playing. It then reports an "end" page event for this route to analytics.
        super.onPause();
        if(adapter != null)
            adapter.pausePlayback();
        // Only child 0 is checked. With the snap helper at rest that is usually the single item on
        // screen.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            PLVideoTextureView videoView = (PLVideoTextureView) layoutManager.getChildAt(0).findViewById(R.id.play);
            if (videoView != null && videoView.isPlaying()) {
                videoView
                        .pause();
            }
        }

        PageEvent pageEndEvent = AnalyticsEvents.createPageEvent(PageRoute.SHORTVIDEOPLAY.getTitle(),null,null,null);
        PageEvent pageEndEvent_action = AnalyticsEvents.createPageEventWithInfo(PageRoute.SHORTVIDEOPLAY.getTitle(),null,null,null,null,null);
        AnalyticsEvents.trackPageEvent(this, "end", PageRoute.SHORTVIDEOPLAY.getKey(),pageEndEvent, pageEndEvent_action);
    }

    @Override
    public void onStop() {
        // onStop stops playback outright, whereas onPause only pauses it.
        super.onStop();
        if(adapter != null)
            adapter.stopPlayback();

    }

    @Override
    protected void onResume() {
        // Resumes the adapter's current video. If no adapter exists yet, it instead marks that the
        // first play must still be scheduled, then reports the "start" page event.
        super.onResume();
        if (adapter != null) {
            adapter.startPlayback();
        }else{
            needsInitialScroll = true;
        }
        PageEvent pageEndEvent = AnalyticsEvents.createPageEvent(PageRoute.SHORTVIDEOPLAY.getTitle(),null,null,null);
        PageEvent pageEndEvent_action = AnalyticsEvents.createPageEventWithInfo(PageRoute.SHORTVIDEOPLAY.getTitle(),null,null,null,null,null);
        AnalyticsEvents.trackPageEvent(this, "start", PageRoute.SHORTVIDEOPLAY.getKey(),pageEndEvent, pageEndEvent_action);
    }

    @Override
    protected void onDestroy() {
        // Stops playback, uploads any queued browse entries with style 1 (upload only, no list
        // reload), and cancels the share pulse so its end listener cannot restart it.
        super.onDestroy();
        if (adapter != null) {
            adapter.stopPlayback();
        }

        //销毁的时候上传浏览记录
        syncBrowseRecords(1);

        if (shareAnimator!= null) {
            shareAnimator.cancel();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Share results are matched on the result code 2001 with which the share dialog finishes,
        // not on the request code. The video id is read from the static WebActivity.shareExtra set
        // when the share was launched.
        switch (resultCode) {
            case 2001:
                String shareType = data.getStringExtra("shareType");
                String shareUrl = data.getStringExtra("shareURL");
                String shareId = WebActivity.shareExtra;
                saveShareRecord(UserPrefs.getId(this),shareId,shareType );
                break;
            default:
                break;
        }
    }
    //刷新列表数据
    public void refreshList(ArrayList<shortvideoInfo> videoIdes, boolean reset) {
        // The videoIdes argument is not read; the adapter is always given the videoList field.
        // reset = true, which comes from needReset after a pull-to-refresh reload, rebuilds the
        // adapter. So does a missing adapter. Otherwise the existing adapter receives the grown
        // list.
        if (reset) {
            // A rebuilt adapter has no holder playing, so currentPlayPosition goes back to -1. The
            // next updatePlayingItem then starts the visible item without treating anything as
            // left.
            adapter = new ShortVideoListAdapter(videoList, this);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            needReset = false;
            currentPlayPosition = -1;
            needsInitialScroll = true;
            // needsInitialScroll was just set, so the post always happens. The play call waits
            // until the new adapter's rows are laid out.
            if (needsInitialScroll) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayingItem();
                        needsInitialScroll = false;
                    }
                });
            }
            return;
        }
        if(adapter == null){
            adapter = new ShortVideoListAdapter(videoList, this);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            needReset = false;
            currentPlayPosition = -1;
            needsInitialScroll = true;
            if (needsInitialScroll) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayingItem();
                        needsInitialScroll = false;
                    }
                });
            }
        }else{
            // Normal paging case: the appended items are handed to the adapter already on screen,
            // which keeps the current video playing.
            adapter.updateData(videoList);
        }
    }


    @Override
    public void onRefresh(int direction) {
        // Pull-down first uploads queued browse entries. syncBrowseRecords with style 0 then
        // clears the list and reloads page 1, whether the upload succeeds or fails.
        syncBrowseRecords(0);

    }

    /**
     * Required by the refresh interface. The layout only allows the top direction, and this class
     * does nothing here.
     */
    @Override
    public void onLoad(int direction) {

    }
    //监听recycleView的滚动状态
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Work happens only when scrolling stops. In-flight scroll positions neither switch
            // videos nor trigger loads.
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                updatePlayingItem();
                int visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                Logger2.debug("onScrolled:firstItemPosition:" + firstVisiblePosition + ",allItem" + totalItemCount);
                // Loads ahead when the last visible row is within four of the end. Example: with
                // 20 items, first visible 15 and 1 child, 16 >= 16 triggers the request.
                if (visibleItemCount + firstVisiblePosition >= totalItemCount - 4) {
                    //开始加载下一页数据
                    if (NetworkUtils.isNetworkAvailable(ShortVideoPlayOneActivity.this)) {
                        Logger2.debug("请求数据");
                        if(!isRequesting){
                            // isRequesting is checked here and again inside the method, so
                            // repeated idle events while a page is in flight send nothing.
                            loadRecommendVideos(dataSource, accountId, GetUUID.getUUID(ShortVideoPlayOneActivity.this), AppConfig.appKey, currentPage);
                        }
                    } else {
                        Toast.makeText(ShortVideoPlayOneActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    };






    //加载下一页的短视频数据
    public void loadRecommendVideos(int dataSource, String userId, String mEid, String adressCode, int page) {
        // Fetches one page of 20 with a GET and appends it to videoList. needReset decides whether
        // the list view is rebuilt or updated.
        if(!isRequesting){

            isRequesting = true;
            String url = "";
            // Source 0 uses the recommended path with areaId set to the app key. Other sources use
            // the nearby path, which sends areaId and address empty and passes the app key as
            // belongsAppType.
            if(dataSource == 0){
                url = UserPrefs.getShortVideoDomain(this) + AppConfig.recommendVideoPath + "userId=" + userId + "&areaId=" + adressCode + "&meid=" + mEid + "&size=20&page=" + page;
            }else{
                url = UserPrefs.getShortVideoDomain(this) + AppConfig.nearbyVideoPath + "userId=" + userId + "&areaId=" + "&belongsAppType=" + adressCode+ "&meid=" + mEid + "&address=" + ""+ "&size=20&page=" + page;
            }
            Logger2.debug("推荐小视频数据接口：" + url);
            HttpUtils httpUtils = new HttpUtils();
            // A cache expiry of 0 makes every page request go to the network, so the same URL is
            // never served from the xUtils cache.
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The spinner is stopped on both outcomes, since a pull-to-refresh ends in
                    // this request.
                    refreshLayout.setRefreshing(false);
                    String json = responseInfo.result;
                    isRequesting = false;
                    Logger2.debug("推荐小视频数据获取成功：" + json);
                    ArrayList<shortvideoInfo> dataList = new ArrayList<shortvideoInfo>();
                    try {
                        JSONObject jobj = new JSONObject(json);
                        boolean success = false;
                        String msg = "";
                        if(!jobj.isNull("success")){
                            success = jobj.getBoolean("success");
                        }
                        if(!jobj.isNull("msg")){
                            msg =  jobj.getString("msg");
                        }
                        // getJSONObject throws when "data" is missing or not an object, so the
                        // catch below handles that case rather than the null check.
                        JSONObject dataObj = jobj.getJSONObject("data");

                        if (dataObj == null) {
                            dataList = null;
                        } else {

                            boolean isLast = false;
                            if(!dataObj.isNull("last")){
                                isLast = dataObj.getBoolean("last");
                            }
                            JSONArray contentList = null;
                            if(!dataObj.isNull("content")){
                                contentList = dataObj.getJSONArray("content");
                            }

                            // A missing or empty "content" array sets dataList to null. The
                            // finally block then leaves the list and currentPage as they are.
                            if (contentList != null  && contentList.length() > 0 ) {
                                for (int i = 0; i < contentList.length(); i++) {
                                    shortvideoInfo video = new shortvideoInfo();

                                    JSONObject content = contentList.getJSONObject(i);
                                    video.setVideoId( content.isNull("videoId") ? "" : content.getString("videoId"));
                                    video.setName(content.isNull("name") ? "" : content.getString("name"));
                                    video.setUrl(content.isNull("url") ? "" : content.getString("url"));
                                    video.setVideoImg(content.isNull("videoImg") ? "" : content.getString("videoImg"));
                                    video.setCreatTime(content.isNull("creatTime") ? "" : content.getString("creatTime"));
                                    video.setUserId(content.isNull("userId") ? "" : content.getString("userId"));
                                    video.setUserName(content.isNull("userName") ? "" : content.getString("userName"));
                                    video.setHeadPortrait(content.isNull("headPortrait") ? "" : content.getString("headPortrait"));
                                    video.setTypeId(content.isNull("typeId") ? "" : content.getString("typeId"));
                                    video.setTypeName(content.isNull("typeName") ? "" : content.getString("typeName"));
                                    video.setEditionId(content.isNull("editionId") ? "":content.getString("editionId"));
                                    video.setEditionName(content.isNull("editionName") ? "" : content.getString("editionName"));
                                    // A missing or "0" view count becomes "1". updatePlayingItem
                                    // only increments counts above 0 going down and above 1 going
                                    // up.
                                    video.setSeeNumber(content.isNull("seeNumber") ? "1" : content.getString("seeNumber"));
                                    if(video.getSeeNumber().equals("0")){
                                        video.setSeeNumber("1");
                                    }
                                    video.setLikeNumber(content.isNull("likeNumber") ? "" : content.getString("likeNumber"));
                                    video.setCommentNumber(content.isNull("commentNumber") ? "" : content.getString("commentNumber"));
                                    video.setShareNumber(content.isNull("shareNumber") ? "" : content.getString("shareNumber"));
                                    video.setJumpUrl(content.isNull("jumpUrl") ? "" : content.getString("jumpUrl"));
                                    // Missing booleans default to false: not following and not
                                    // liked.
                                    video.setConcern(content.isNull("concern") ? false :  content.getBoolean("concern"));//是否关注（粉丝）
                                    video.setLike(content.isNull("like") ? false :  content.getBoolean("like"));//是否点赞
                                    video.setAreaName(content.isNull("areaName") ? "" : content.getString("areaName"));
                                    dataList.add(video);
                                }

                            } else {
                                dataList = null;
                            }
                        }
                    } catch (JSONException e) {
                        Logger2.debug("获取短视频数据解析失败");
                    } finally {

                        // The finally block runs even after a JSONException, so items parsed
                        // before the failure are still appended and the page still advances.
                        // dataList is null only for a missing or empty content array.
                        if (dataList != null) {
                            if(videoList == null){
                                videoList = new ArrayList<shortvideoInfo>();
                            }
                            videoList.addAll(dataList);
                            totalCount = videoList.size();
                            // The page number advances only after items were added, so a failed or
                            // empty response repeats the same page next time.
                            currentPage++;
                            refreshList(videoList, needReset);

                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure the list and page are left unchanged; clearing isRequesting lets
                    // the next idle scroll retry the same page.
                    refreshLayout.setRefreshing(false);
                    isRequesting = false;
                    Logger2.debug("推荐小视频数据获取成功失败：");
                }
            });
        }
    }

    /**
     * Sends a PUT with the liker, the video owner and the video. The same call is made for both
     * liking and unliking, with no flag telling them apart, and the response is only logged.
     */
    public void sendLike(String userId, String vuserId,String videoId) {
        String url = UserPrefs.getShortVideoDomain(this) + AppConfig.videoLikeNumberPath;
        RequestParams para = new RequestParams();
        para.addBodyParameter("userId", userId);//用户id
        para.addBodyParameter("videoUserId", vuserId);//视频的userId
        para.addBodyParameter("videoId", videoId);//视频id
        new HttpUtils().send(HttpMethod.PUT, url, para, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Logger2.debug("点赞接口获取成功数据：" + response.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger2.debug("点赞接口获取失败：s:" + msg);
            }
        });
    }


    /**
     * Reports one play of the given video with a POST. The result is only logged, and the local
     * view count is changed separately in updatePlayingItem.
     */
    public void recordPlay(String videoId) {
        String url = UserPrefs.getShortVideoDomain(this) + AppConfig.videoPageViewPath;
        RequestParams para = new RequestParams();
        para.addBodyParameter("videoId", videoId);//视频id
        new HttpUtils().send(HttpMethod.POST, url, para, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Logger2.debug("记录视频已经播放"  + response.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger2.debug("设置已浏览的视频数据失败：s:" + msg);
            }
        });
    }
    /**
     * Uploads the browse entries queued by updatePlayingItem as one JSON POST. With style 0 it
     * then clears the list and reloads page 1, and with style 1 it only uploads. For style 0 the
     * reload happens on success, on failure, and immediately when nothing is queued, so
     * pull-to-refresh always ends in a reload.
     */
    public void syncBrowseRecords(final int style){
        String url = UserPrefs.getShortVideoDomain(this) + AppConfig.addHistoryBatchPath;
        // The stored entries are fetched here before any request is sent, so they are read whether
        // or not the upload later succeeds.
        String browseJson = UserPrefs.popVideoInfos(this);
        Logger2.debug("准备上传的浏览数据：" + browseJson);
        // An empty queue skips the network call. For style 0 the reload follows at once.
        if(TextUtils.isEmpty(browseJson)){
            if(style == 0){
                // needReset makes the reload's refreshList build a new adapter. Clearing the list
                // and notifying first empties the screen while page 1 is fetched.
                needReset = true;
                videoList.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                loadRecommendVideos(dataSource, accountId, GetUUID.getUUID(this), AppConfig.appKey, 1);
            }
        }else{

            // The queued entries are sent as the raw UTF-8 request body rather than as form
            // fields, so the content type is set to JSON below.
            RequestParams params = new RequestParams("UTF-8");
            try {
                StringEntity httpEntry = new StringEntity(browseJson, "UTF-8");
                params.setBodyEntity(httpEntry);
            } catch (UnsupportedEncodingException e) {
                Logger2.debug("请求上传浏览记录异常");
            }
            params.setContentType("application/json");
            new HttpUtils().send(HttpMethod.POST, url,params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    Logger2.debug("设置已浏览的视频数据成功：" + response.result);
                    if(style == 0){
                        needReset = true;
                        videoList.clear();
                        adapter.notifyDataSetChanged();
                        currentPage = 1;
                        loadRecommendVideos(dataSource, accountId, GetUUID.getUUID(ShortVideoPlayOneActivity.this), AppConfig.appKey, 1);
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger2.debug("设置已浏览的视频数据失败：s:" + msg);
                    if(style == 0){
                        needReset = true;
                        videoList.clear();
                        adapter.notifyDataSetChanged();
                        currentPage = 1;
                        loadRecommendVideos(dataSource, accountId, GetUUID.getUUID(ShortVideoPlayOneActivity.this), AppConfig.appKey, 1);
                    }
                }
            });
        }
    }



    /**
     * Asks the server whether sharing needs a bound phone number and stores the answer in
     * UserPrefs, where the share button reads it. The value must be exactly "1" to require
     * binding.
     */
    public void checkPhoneBinding(){
        String url = UserPrefs.getShortVideoDomain(this) + AppConfig.sysConfigPath;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("paramKey", "mobile_check");
        httpUtils.send(HttpMethod.POST, url,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String json = response.result;
                Logger2.debug("是否需要绑定手机号接口获取成功：" + json);

                try{
                    JSONObject jobj = new JSONObject(json);
                    JSONObject dataObj = null;
                    if(!jobj.isNull("data")){
                        dataObj = jobj.getJSONObject("data");
                    }
                    // A missing "data" object, any other paramValue, or a parse error all store
                    // false.
                    if(dataObj == null){
                        UserPrefs.setMustBindPhone(ShortVideoPlayOneActivity.this, false);
                    }else {

                        String  paramKey = "";
                        if(!dataObj.isNull("paramKey")){
                            paramKey = dataObj.getString("paramKey");
                        }

                        String  paramValue = "";
                        if(!dataObj.isNull("paramValue")){
                            paramValue = dataObj.getString("paramValue");
                        }

                        if(paramValue.equals("1")){
                            //需要绑定手机号
                            UserPrefs.setMustBindPhone(ShortVideoPlayOneActivity.this, true);
                        }else{
                            UserPrefs.setMustBindPhone(ShortVideoPlayOneActivity.this, false);
                        }
                    }

                }catch(JSONException e){
                    Logger2.debug("是否需要绑定手机号接口数据解析失败");
                    UserPrefs.setMustBindPhone(ShortVideoPlayOneActivity.this,false);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure leaves the previously stored setting untouched.
                Logger2.debug("是否需要绑定手机号接口获取失败：s:" + msg);
            }
        });
    }

    /**
     * Records a completed share with a POST of the user, the video and the channel reported by the
     * share dialog; the result is only logged.
     */
    public void saveShareRecord(String userId,String videoId,String shareChannel){
        String url = UserPrefs.getShortVideoDomain(this) + AppConfig.insertSharePath;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("videoId", videoId);
        params.addBodyParameter("shareChannel", shareChannel);

        httpUtils.send(HttpMethod.POST, url,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String json = response.result;
                Logger2.debug("保存短视频分享记录成功：" + json);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger2.debug("保存短视频分享记录接口失败");
            }
        });
    }

    /**
     * Back hands the current list and the firstItem field to the caller and finishes. The result
     * code is 1001 for the recommended source and 1002 for any other source. When videoList is
     * null nothing is returned, and the default back handling runs instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (dataSource == 0) {
                Logger2.debug("分享成功：返回回调1001");
                if (videoList != null) {
                    Intent intent = new Intent();
                    intent.putExtra("videodata", videoList);
                    intent.putExtra("firstItem", firstItem);
                    setResult(1001, intent);
                    finish();
                }
            } else {
                Logger2.debug("分享成功：返回回调1002");
                if (videoList != null) {
                    Intent intent = new Intent();
                    intent.putExtra("videodata", videoList);
                    intent.putExtra("firstItem", firstItem);
                    setResult(1002, intent);
                    finish();
                }
            }
        }
        // After finish() the call still reaches the default handling, which may finish the
        // activity again.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建线性插值的属性动画
     */
    public ObjectAnimator createFloatAnimator(View item, String
            propertyName, float from, float to, long duration, long delay) {
        ObjectAnimator scaleAnimator =ObjectAnimator.ofFloat(item, propertyName, from, to);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        // The start delay is added before the duration, so an animator with delay 800 and duration
        // 800 ends 1600 ms after start.
        scaleAnimator.setStartDelay(delay);
        scaleAnimator.setDuration(duration);
        return scaleAnimator;
    }

    /**
     * Holds the pulse created by the latest share-button call; updatePlayingItem and onDestroy
     * cancel it.
     */
    private AnimatorSet   shareAnimator;
    @Override
    public void onItemChildClick(View childView, ImageView btnShare, ShineButton buttonLike,TextView timView, int position) {
        // A null childView marks a share-button call. It swaps the icon and starts a pulse that
        // scales to 1.15 over 800 ms and back to 1 over the next 800 ms, repeating until
        // cancelled.
        if(childView  ==  null){
            if(btnShare != null){
                switch (btnShare.getId()) {
                    case R.id.image_share:
                        btnShare.setImageResource(R.drawable.shortvideoshare_wechat);
                        shareAnimator = new AnimatorSet();
                        shareAnimator.play( createFloatAnimator(btnShare,"scaleX",1,1.15f,800,0))
                                .with(createFloatAnimator(btnShare,"scaleY",1,1.15f,800,0))
                                .with(createFloatAnimator(btnShare,"scaleX",1.15f,1,800,800))
                                .
                                        with(createFloatAnimator(btnShare,"scaleY",1.15f,1,800,800));
                        shareAnimator.start();
                        // The listener is attached after start(), which is still in time for the
                        // end callback of the first cycle.
                        shareAnimator.addListener(new AnimatorListenerAdapter() {
                            private boolean canceled = false;

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                canceled = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Each natural end starts the set again. A cancel runs before the
                                // end callback, so a cancelled set stays stopped.
                                if (!canceled) {
                                    shareAnimator.start();
                                }
                            }
                        });
                        break;
                }
            }
        }else{
            // A non-null childView identifies which part of the row at the given position was
            // tapped; position indexes videoList.
            switch (childView.getId()){
                case R.id.layout_video_vod:
                    Toast.makeText(this, "广告position:" + position,Toast.LENGTH_SHORT).show();
                    break;
                case R.id.play://视频播放计次逻辑
                    // Only this counter changes; playback itself is handled by the adapter.
                    playCount = playCount + 1;
                    Logger2.debug("当前视频播放次数：" + playCount);
                    break;
                case R.id.layout_comment:
                /*
                            评论视频
                 */
                    if (!commentFragment.isAdded()) {
                        // The dialog is shown only when not already added, and its videoId is set
                        // right after show() on that same instance.
                        commentFragment.show(ShortVideoPlayOneActivity.this.getSupportFragmentManager(), "dialog");
                        commentFragment.videoId = videoList.get(position).getVideoId();
                    }
                    break;
                case R.id.layout_like:
                /*
            点赞
                 */
                    if(TextUtils.isEmpty(loginUserId)){
                        TipDialog tipDialog = new TipDialog(ShortVideoPlayOneActivity.this);
                        tipDialog.setMessage("您还未登录，请先登录").show();
                    }else{
                        // Toggles the like. Unliking floors the count at 0 and shows the label
                        // "喜欢" for 0, so "1" becomes "0", while "5" becomes "4" and shows "4".
                        if(videoList.get(position).isLike()){
                            buttonLike.setChecked(false);
                            videoList.get(position).setLike(false);
                            //减数量
                            if(TextUtils.isEmpty(videoList.get(position).getLikeNumber())||videoList.get(position).getLikeNumber().equals("0")||videoList.get(position).getLikeNumber().equals("1") ){
                                videoList.get(position).setLikeNumber("0");
                                timView.setText("喜欢");
                            }else{
                                // An unparseable count leaves the number and label as they were.
                                // The like flag has already flipped, and the request below is
                                // still sent.
                                try{
                                    int originCount = Integer.parseInt(videoList.get(position).getLikeNumber());
                                    videoList.get(position).setLikeNumber((originCount - 1)  + "");
                                    timView.setText((originCount - 1)  + "");
                                }catch(NumberFormatException e){
                                    Logger2.debug("点赞减数量本地计算异常");
                                }
                            }
                            sendLike(loginUserId, videoList.get(position).getUserId(),videoList.get(position).getVideoId());
                        }else{
                            // Liking turns an empty or "0" count into "1"; otherwise the parsed
                            // count goes up by one, so "7" becomes "8".
                            buttonLike.setChecked(true, true);
                            videoList.get(position).setLike(true);

                            //加数量
                            if(TextUtils.isEmpty(videoList.get(position).getLikeNumber())||videoList.get(position).getLikeNumber().equals("0")){
                                videoList.get(position).setLikeNumber("1");
                                timView.setText("1");
                            }else{
                                try{
                                    int originCount = Integer.parseInt(videoList.get(position).getLikeNumber());
                                    videoList.get(position).setLikeNumber((originCount + 1)  + "");
                                    timView.setText((originCount + 1)  + "");
                                }catch(NumberFormatException e){
                                    Logger2.debug("点赞加数量本地计算异常");
                                }
                            }

                            sendLike(loginUserId, videoList.get(position).getUserId(),videoList.get(position).getVideoId());
                        }
                    }
                    break;
                case R.id.layout_share:

                    // Login and a bound phone are required only when checkPhoneBinding stored
                    // true. Otherwise anyone can share.
                    if(UserPrefs.getMustBindPhone(this)){//判断是否需要绑定手机号
                        if(TextUtils.isEmpty(UserPrefs.getId(this))){
                            TipDialog tipDialog = new TipDialog(ShortVideoPlayOneActivity.this);
                            tipDialog.setMessage("您还未登录，请先登录").show();
                            return;
                        }
                        if(TextUtils.isEmpty(UserPrefs.getPhone(this))){
                            TipDialog tipDialog = new TipDialog(ShortVideoPlayOneActivity.this);
                            tipDialog.setMessage("绑定手机号后才能分享，请先绑定手机号").show();
                            return;
                        }
                    }

                    
                /*
            分享视频
                 */
                    //视频地址
                    WebActivity.shareDesc = videoList.get(position).getUrl();
                    //视频Id
                    WebActivity.shareExtra= videoList.get(position).getVideoId();
                    // Guests share with the video's name as title, while logged-in users get their
                    // name followed by a fixed phrase.
                    if(TextUtils.isEmpty(UserPrefs.getId(this))){
                        //标题
                        WebActivity.pageTitle = videoList.get(position).getName();
                    }else{
                        //标题
                        WebActivity.pageTitle = UserPrefs.getUserName(this)+ "给您分享了一个短视频";
                    }

                    //视频封面
                    WebActivity.shareImage = videoList.get(position).getVideoImg();
                    //视频描述
                    WebActivity.shareContent = videoList.get(position).getName();
                    // The share data travels in WebActivity's static fields rather than in this
                    // Intent, which only carries is_video = 2.
                    Intent in_share = new Intent(ShortVideoPlayOneActivity.this, Sharedialog_Activity.class);
                    in_share.putExtra("is_video", 2);
                    // The dialog's 2001 result lands in onActivityResult, which then calls
                    // saveShareRecord.
                    startActivityForResult(in_share, 2001);
                    break;
                case R.id.touch_love:
                    // Unlike layout_like, this checks the current stored id rather than
                    // loginUserId from onCreate.
                    if(TextUtils.isEmpty(UserPrefs.getId(this))){
                        TipDialog tipDialog = new TipDialog(ShortVideoPlayOneActivity.this);
                        tipDialog.setMessage("您还未登录，请先登录").show();
                    }else{
                        // This path only ever likes: tapping an already liked video does nothing,
                        // so it never unlikes or sends a request.
                        if(!videoList.get(position).isLike()){
                            videoList.get(position).setLike(true);
                            buttonLike.setChecked(true, true);
                            //加数量
                            if(TextUtils.isEmpty(videoList.get(position).getLikeNumber())||videoList.get(position).getLikeNumber().equals("0")){
                                videoList.get(position).setLikeNumber("1");
                                timView.setText("1");
                            }else{
                                try{
                                    int originCount = Integer.parseInt(videoList.get(position).getLikeNumber());
                                    videoList.get(position).setLikeNumber((originCount + 1)  + "");
                                    timView.setText((originCount + 1)  + "");
                                }catch(NumberFormatException e){
                                    Logger2.debug("点赞加数量本地计算异常");
                                }
                            }
                            sendLike(loginUserId, videoList.get(position).getUserId(),videoList.get(position).getVideoId());
                        }
                    }
                    break;
            }
        }
    }

}
