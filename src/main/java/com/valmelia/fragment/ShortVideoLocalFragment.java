/*
 * Shows a grid of short videos that are loaded page by page over HTTP and parsed from JSON into
 * shortvideoInfo objects, which are appended to videoList. The first load, pull-to-refresh, the
 * no-data retry and scrolling near the bottom all go through requestVideos. isLoading, requestSeq,
 * isRefresh and page decide whether a request starts, whether its response is applied, and which
 * page it asks for. Each applied response ends in updateAdapter, which rebuilds the grid adapter
 * on a refresh and otherwise swaps the list into the existing adapter. Tapping a cell hands the
 * whole list to the player activity, and onActivityResult replaces videoList with the list the
 * player returns.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelia.map.view.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.activity.ShortVideoPlayOneActivity;
import com.valmelia.bean.shortvideoInfo;
import com.ralbenia.common.GetUUID;
import com.valmelia.view.VpSwipeRefreshLayout;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CountFormatter;
import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.UserPrefs;

/**
 * Registers itself as the grid's scroll listener, so onScroll and onScrollStateChanged drive the
 * loading of later pages.
 */
public class ShortVideoLocalFragment extends Fragment implements GridView.OnScrollListener{

    /**
     * While true, requestVideos shows the refresh spinner and the next updateAdapter builds a
     * fresh adapter; updateAdapter then sets it back to false.
     */
    private boolean isRefresh =true;//是否刷新数据 ，默认刷新数据
    /**
     * Set when a request starts and cleared in both HTTP callbacks; pull-to-refresh also clears it
     * so that it can start a new request while another is still in flight.
     */
    private boolean isLoading= false;//是否正在加载数据
    /**
     * Each request captures its own incremented value; a callback whose captured value no longer
     * matches returns early, so a response from a request superseded by a refresh is dropped.
     */
    private int requestSeq;//当前请求序号

    /**
     * Written by onScroll and read by onScrollStateChanged; lastItem is the index one past the
     * last visible cell.
     */
    private int lastItem,firstVisibleItem,totalItemCount;//可视item的数量  控制滑动询问数据

    private Context context;
    private LinearLayout noDataLayout;//无数据时显示以刷新数据
    private String userId;
    /**
     * Used to make each grid cell's height three quarters of the screen width.
     */
    private int screenWidth;

    private HttpUtils httpUtils;
    private VpSwipeRefreshLayout swipeRefreshLayout;//自定义下拉刷新的view
    private GridView gridView;//显示网格的控件
    private ArrayList<shortvideoInfo> videoList;//数据源
    private VideoGridAdapter adapter;//适配器

    /**
     * Next page to request; it starts at 1, goes back to 1 on refresh, and is incremented in the
     * success path whenever the parsed list is non-null.
     */
    private int page =1 ;//当前页数
    private BitmapUtils bitmapUtils;
    private String interfaceName;//接口名称
    SharedPreferences preferences;

    private final int typeLocal = 1;
    private final int typeRemote=2;


    /**
     * Stores the interface name in the fragment arguments so it survives recreation; onCreate
     * reads it back under the same "interface" key.
     */
    public static ShortVideoLocalFragment newInstance(String interfaceName){
        ShortVideoLocalFragment short_video_local_fragment = new ShortVideoLocalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("interface", interfaceName);
        short_video_local_fragment.setArguments(bundle);
        return short_video_local_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was created through newInstance, so this line
        // requires that factory.
        interfaceName=getArguments().getString("interface");
        //获取屏幕宽度
        screenWidth= getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The list exists before the view so the refresh and retry handlers can clear it, and each
        // successful response appends to this same list.
        videoList=new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        View view = inflater.inflate(R.layout.fragment_shortvideo_local,null);

        bitmapUtils=new BitmapUtils(context);
        preferences= getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

        // Read once per view creation and reused by every request this view makes.
        userId= UserPrefs.getId(getActivity());

        initViews(view);
        return view;
    }

    public void initViews(View view){

        //无数据的提示布局
        noDataLayout= (LinearLayout) view.findViewById(R.id.layout_nodata);
        //无数据提示语句的点击事件
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断网络问题
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // Retry does what pull-to-refresh does, except it does not reset isLoading, so
                    // requestVideos ignores the click while a request is in flight.
                    noDataLayout.setVisibility(View.GONE);
                    isRefresh = true;
                    //清空数据
                    videoList.clear();
                    page=1;
                    requestVideos(userId, GetUUID.getUUID(getActivity()), AppConfig.appKey,1);
                } else {
                    //停止下拉刷新
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
        //获取自定义的下拉刷新控件
        swipeRefreshLayout= (VpSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //判断网络问题
                if (NetworkUtils.isNetworkAvailable(getActivity())) {

                    //头部下拉刷新数据的时候 刷新一个值，清空数据
                    isRefresh=true;
                    videoList.clear();
                    page=1;
                    isLoading=false;
                    requestVideos(userId,GetUUID.getUUID(getActivity()), AppConfig.appKey,1);
                }
                //停止下拉刷新
                else{swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
        // Configure the refreshing colors  设置刷新进度条的颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
                getResources().getColor(R.color.holo_green_light),
                getResources().getColor(com.valmelia.schools.R.color.holo_orange_light),
                getResources().getColor(R.color.holo_red_light));

        //获取网格,并添加监听
        gridView=(GridView) view.findViewById(R.id.shortvideo_grid);
        gridView.setOnScrollListener(this);
        //网格点击的事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //正常播放视频
                Intent intent=new Intent(getActivity(), ShortVideoPlayOneActivity.class);
                // Sends the full list, the tapped position and the next page number; the result
                // comes back through onActivityResult with request code 1002.
                intent.putExtra("videoData",videoList);
                intent.putExtra("position", position);
                intent.putExtra("type", 1);
                intent.putExtra("page", page);
                startActivityForResult(intent, 1002);
            }
        });

        //通知联网请求数据
        requestVideos(userId, GetUUID.getUUID(getActivity()), AppConfig.appKey,1);


    }
    /**
     * 这是接受播放界面返回的数据的方法
     * @param requestCode  请求码
     * @param resultCode  返回码
     * @param data 返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug("收到回调"+resultCode);
        //从视频播放返回到列表的处理
        if (resultCode==1002&&data!=null) {
            ArrayList<shortvideoInfo> ls = (ArrayList<shortvideoInfo>) data.getSerializableExtra("videodata");
            int firstItem=data.getIntExtra("firstItem",0);
            // Clamps the returned index to at least 2, e.g. 0 becomes 2 and 5 stays 5.
            if (firstItem<=2)firstItem=2;
            //如果数据没有问题，我们缓存里的数据就刷新一下
            if (ls!=null) {
                Logger2.debug("返回数据长度："+ls.size());
                Logger2.debug("返回当前的索引："+firstItem);
                // Replaces the field with the returned list, so later page appends and item clicks
                // work on that list.
                videoList = ls;
                updateAdapter(videoList, isRefresh, firstItem);
            }else{
                Logger2.debug("返回数据为空");
            }
        }
    }


    /**
     * 更新视频数据的方法
     *
     * @param videoList
     * @param isRefresh
     */
    public void updateAdapter(ArrayList<shortvideoInfo> videoList, boolean isRefresh,int index) {
        Logger2.debug("加载新数据");
        //如果是刷新数据，更新界面，如果不是刷新数据就单纯更新数据
        if (isRefresh) {
            adapter = new VideoGridAdapter(getActivity(), videoList);
            gridView.setAdapter(adapter);
            this.isRefresh = false;
        } else {
            if (adapter==null){
                adapter = new VideoGridAdapter(getActivity(), videoList);
                gridView.setAdapter(adapter);
            }else {
                adapter.setVideos(videoList);
                Logger2.debug("刷新数据");
            }


        }
    }



    /**
     * Keeps its own reference to the list; setVideos swaps that reference and calls
     * notifyDataSetChanged so the grid redraws.
     */
    class VideoGridAdapter extends BaseAdapter {
        Context context;
        ArrayList<shortvideoInfo> videos;
        public void setVideos(ArrayList<shortvideoInfo> videos){
            this.videos=videos;
            this.notifyDataSetChanged();
        }

        public VideoGridAdapter(Context context, ArrayList<shortvideoInfo> videos) {
            this.context = context;
            this.videos = videos;
        }

        @Override
        public int getCount() {
            // Requires a non-null list; the count is the list size, so an empty list gives an
            // empty grid.
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates and sizes a cell only when no recycled view is offered; recycled cells
            // reuse the ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shortvideo_gridview, parent, false);
                holder = new ViewHolder();
                holder.rootLayout= (RelativeLayout) convertView.findViewById(R.id.layout_item_shortvideo);
                //设置控件的高宽
                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams (
                        RelativeLayout.LayoutParams.FILL_PARENT, screenWidth * 3 /4);
                holder.rootLayout.setLayoutParams(layoutParams);

                holder.videoImage = (ImageView) convertView.findViewById(R.id.image_shortvideo);
                holder.avatarImage= (CircularImage) convertView.findViewById(R.id.img_fabuzhe);
                holder.nameText= (TextView) convertView.findViewById(R.id.name_fabuzhe);
                holder.seeNumberText= (TextView) convertView.findViewById(R.id.item_seenum);
                holder.contentText= (TextView) convertView.findViewById(R.id.video_context);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (videos !=null&& videos.size()>0) {

                // The image tag holds the URL last loaded into the view, so a recycled cell
                // showing the same URL is not reloaded. Parsed items hold "" rather than null for
                // a missing URL, so equals is never called on null for them.
                if (!videos.get(position).getVideoImg().equals(holder.videoImage.getTag())){
                    bitmapUtils.display(holder.videoImage, videos.get(position).getVideoImg());
                    holder.videoImage.setTag(videos.get(position).getVideoImg());
                }
                if (!videos.get(position).getHeadPortrait().equals(holder.avatarImage.getTag())){
                    bitmapUtils.display(holder.avatarImage, videos.get(position).getHeadPortrait());
                    holder.avatarImage.setTag(videos.get(position).getHeadPortrait());
                }
                holder.nameText.setText(videos.get(position).getUserName());
                // The view count is stored as a string and formatted for display by
                // CountFormatter.
                holder.seeNumberText.setText(CountFormatter.formatCount(videos.get(position).getSeeNumber()));
                holder.contentText.setText(videos.get(position).getName());

            } else {
                if(getActivity()!=null)
                    Toast.makeText(getActivity(), "数据异常，请尝试刷新数据", Toast.LENGTH_SHORT).show();
            }
            return convertView;
        }
    }
    class ViewHolder{
        CircularImage avatarImage;
        RelativeLayout rootLayout;
        ImageView videoImage;
        TextView nameText,seeNumberText,contentText;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only once scrolling stops with the last visible cell within four of the end.
        // For example, with 20 items, lastItem 16 triggers since 16 >= 16. An empty grid also
        // passes the check, because 0 >= -4.
        if(lastItem>=totalItemCount-4&&scrollState==GridView.OnScrollListener.SCROLL_STATE_IDLE){
            Logger2.debug(lastItem + "到最后项的时候加载");
            Logger2.debug("lastItem:" + lastItem + ",allItem:" + totalItemCount);
            if (NetworkUtils.isNetworkAvailable(getActivity())){
                Logger2.debug("请求数据");
                if (!isLoading){
                    // The page field already holds the next page, because every applied response
                    // advances it.
                    requestVideos(userId, GetUUID.getUUID(getActivity()),AppConfig.appKey,page);
                }

            }else {
                Toast.makeText(getActivity(),"网络未连接",Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 8 with 6 visible gives lastItem 14.
        lastItem=firstVisibleItem+visibleItemCount;
        this.firstVisibleItem=firstVisibleItem;
        this.totalItemCount=totalItemCount;
    }

    public void requestVideos(String userId, String meId,String belongsAppType, int page) {

        // A call made while a request is in flight is dropped without queuing.
        if (!isLoading) {
            isLoading=true;
            // Captured as a final local so both callbacks can compare it with the current
            // requestSeq.
            final int seq = ++requestSeq;
            // The spinner is shown only for refresh loads; page loads triggered by scrolling run
            // without it.
            if (isRefresh)
                swipeRefreshLayout.setRefreshing(true);
            // Requests 20 items per page, with areaId and address sent empty.
            String url = UserPrefs.getShortVideoDomain(getActivity())+AppConfig.nearbyVideoPath
                    +"userId="+userId
                    +"&areaId="
                    +"&belongsAppType="+belongsAppType
                    +"&meid="+meId
                    +"&address="
                    +"&size=20"
                    +"&page="+page;
            Logger2.debug("附近小视频数据：" + url);

            httpUtils = new HttpUtils();
            // Cached GET responses expire after 5 seconds, and requests time out after 8000 ms.
            httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
            httpUtils.configTimeout(8000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // A stale callback leaves the spinner and isLoading alone, because they now
                    // belong to the newer request.
                    if (seq!=requestSeq) return;
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading=false;
                    Logger2.debug("附近小视频数据获取成失败：");

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (seq!=requestSeq) return;
                    swipeRefreshLayout.setRefreshing(false);
                    String result = responseInfo.result;
                    noDataLayout.setVisibility(View.GONE);
                    Logger2.debug("推附近小视频数据获取成功："+result);
                    isLoading=false;
                    ArrayList<shortvideoInfo> ls = new ArrayList<shortvideoInfo>();

                    try {
                        JSONObject object =new JSONObject(result);
                       // 请求标识  success: true  msg: "请求成功"
                        if(!object.isNull("success")){
                            object.getBoolean("success");
                        }
                        if(!object.isNull("msg")) object.getString("msg");

                        //2.data
                        JSONObject dataObject = null;
                        // A missing or null data object sets ls to null, which the finally block
                        // treats as no new items.
                        if (!object.isNull("data")){
                            dataObject=object.getJSONObject("data");
                        }

                        if (dataObject==null) ls=null;
                        else {
                            //是否是最后一页
                            boolean last=true;
                            if (!dataObject.isNull("last"))last=dataObject.getBoolean("last");

                            JSONArray contentArray =null;//显示所有需要的数据
                            if (!dataObject.isNull("content"))
                               contentArray =dataObject.getJSONArray("content");

                            // An empty or missing content array is also reported as null, as
                            // distinct from an empty list.
                            if (contentArray==null||contentArray.length()<=0) ls=null;
                            else {//3.content
                                for (int i = 0; i <contentArray.length() ; i++) {
                                    shortvideoInfo videoInfo =new shortvideoInfo();
                                    JSONObject tempObject=contentArray.getJSONObject(i);
                                    // Missing string fields become "" so that later equals calls,
                                    // such as the image tag checks, work on a non-null value.
                                    videoInfo.setVideoId(tempObject.isNull("videoId")?"":tempObject.getString("videoId"));
                                    videoInfo.setName(tempObject.isNull("name")?"":tempObject.getString("name"));
                                    videoInfo.setUrl(tempObject.isNull("url")?"":tempObject.getString("url"));
                                    videoInfo.setVideoImg(tempObject.isNull("videoImg")?"":tempObject.getString("videoImg"));
                                    videoInfo.setCreatTime(tempObject.isNull("creatTime")?"":tempObject.getString("creatTime"));
                                    videoInfo.setUserId(tempObject.isNull("userId")?"":tempObject.getString("userId"));//用户id
                                    videoInfo.setUserName(tempObject.isNull("userName")?"":tempObject.getString("userName"));//用户名
                                    videoInfo.setHeadPortrait(tempObject.isNull("headPortrait")?"":tempObject.getString("headPortrait"));//头像
                                    videoInfo.setTypeId(tempObject.isNull("typeId")?"":tempObject.getString("typeId"));
                                    videoInfo.setTypeName(tempObject.isNull("typeName")?"":tempObject.getString("typeName"));
                                    videoInfo.setEditionId(tempObject.isNull("editionId")?"":tempObject.getString("editionId"));
                                    videoInfo.setEditionName(tempObject.isNull("editionName")?"":tempObject.getString("editionName"));

                                    // A missing or "0" view count becomes "1", so the grid shows
                                    // at least one view.
                                    videoInfo.setSeeNumber(tempObject.isNull("seeNumber")?"1":tempObject.getString("seeNumber"));//播放次数
                                    if(videoInfo.getSeeNumber().equals("0"))videoInfo.setSeeNumber("1");
                                    videoInfo.setLikeNumber(tempObject.isNull("likeNumber")?"":tempObject.getString("likeNumber"));//喜欢人数
                                    videoInfo.setCommentNumber(tempObject.isNull("commentNumber")?"":tempObject.getString("commentNumber"));//评论数
                                    videoInfo.setShareNumber(tempObject.isNull("shareNumber")?"":tempObject.getString("shareNumber"));//分享数
                                    videoInfo.setJumpUrl(tempObject.isNull("jumpUrl")?"":tempObject.getString("jumpUrl"));
                                    // Missing concern and like flags default to false.
                                    videoInfo.setConcern(tempObject.isNull("concern")?false:tempObject.getBoolean("concern"));//关注
                                    videoInfo.setLike(tempObject.isNull("like")?false:tempObject.getBoolean("like"));//赞
                                    videoInfo.setAreaName(tempObject.isNull("areaName")?"":tempObject.getString("areaName"));
                                    ls.add(videoInfo);
                                }
                            }


                        }


                    } catch (JSONException e) {
                        Logger2.debug("获取短视频数据解析失败");
                    }finally {
                        // A non-null list, even an empty one, is appended, advances page and
                        // refreshes the adapter with index 0.
                        if (ls!=null) {
                            noDataLayout.setVisibility(View.GONE);
                            videoList.addAll(ls);
                            Logger2.debug("添加数据后当前总数据长度："+videoList.size());
                            ShortVideoLocalFragment.this.page++;
                            updateAdapter(videoList, isRefresh,0);
                        } else if (videoList==null||videoList.size()==0 ) {

                            noDataLayout.setVisibility(View.VISIBLE);
                            Logger2.debug("总数据数据空");

                        } else{
                            // With no new items but existing data, the grid keeps what it shows
                            // and the no-data layout stays hidden.
                            Logger2.debug("新数据数据空");
                            noDataLayout.setVisibility(View.GONE);}

                    }



                }
            });
        }
    }
}
