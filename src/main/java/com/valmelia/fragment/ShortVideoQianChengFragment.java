/*
 * Shows a paged grid of short videos fetched from a server, with pull-to-refresh, a tap-to-retry
 * empty view, and loading of the next page when scrolling stops near the end. requestVideos builds
 * a GET URL from the user id, device id, app key and page number. It parses the JSON reply into
 * shortvideoInfo items, appends them to videoList and passes that list to updateVideoList, which
 * creates or refreshes the grid adapter. The refresh, retry, scroll and callback paths all share
 * isLoading, page, isFirstLoad and requestGeneration, which decide whether a request starts and
 * whether its reply is used. Tapping a tile sends the whole list to a player screen, and the list
 * that screen returns replaces videoList.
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
 * 短视频列表Fragment
 */
public class ShortVideoQianChengFragment extends Fragment implements AbsListView.OnScrollListener {
  SharedPreferences userPrefs;
  private ArrayList<shortvideoInfo> videoList;
  /**
   * Index one past the last visible item: the first visible position plus the visible count, set
   * in onScroll.
   */
  private int lastVisibleItem;
  private int firstVisibleItem;
  private GridView videoGrid;
  private VideoGridAdapter gridAdapter;
  private BitmapUtils bitmapUtils;
  private HttpUtils httpUtils;
  private int screenWidth;
  /**
   * Written both by updateVideoList from the list size and by onScroll from the grid's own item
   * count.
   */
  private int totalItemCount;
  private VpSwipeRefreshLayout swipeRefresh;
  /**
   * True until a batch builds the adapter. While it is true, requestVideos shows the spinner and
   * updateVideoList creates a new adapter. Refresh and retry set it back to true.
   */
  private boolean isFirstLoad = true;
  private Context context;
  /**
   * Set when a request is sent. It is cleared only by the current generation's callback or by
   * onRefresh.
   */
  private boolean isLoading = false;
  private LinearLayout noDataLayout;
  // 接口名称
  private String interfaceName;
  /**
   * Next page to request, starting at 1. It goes up only after a reply that yields a non-null item
   * list.
   */
  private int page = 1;
  private String userId;
  // Replies to requests from an earlier generation are ignored.
  private int requestGeneration = 0;

  private final int constantOne = 1;
  private final int constantTwo = 2;

  public ShortVideoQianChengFragment() {
  }

  /**
   * onCreate reads the name back from the "interface" argument, so the fragment needs arguments
   * set this way before it is created.
   */
  public static ShortVideoQianChengFragment newInstance(String interfaceName) {
    ShortVideoQianChengFragment fragment = new ShortVideoQianChengFragment();
    Bundle args = new Bundle();
    args.putString("interface", interfaceName);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    interfaceName = getArguments().getString("interface");
    // 获取屏幕宽度，用于计算图片高度
    screenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
    // The adapter is first built on this list, and later batches are appended to it in place.
    videoList = new ArrayList<>();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    context = this.getActivity();
    View rootView = inflater.inflate(R.layout.fragment_shortvideo_local, null);
    // 初始化加载图片的工具类
    bitmapUtils = new BitmapUtils(context);
    // 10000 is only the starting timeout; requestVideos sets its own cache expiry and timeout
    // before each send.
    httpUtils = new HttpUtils(10000);
    userPrefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

    userId = UserPrefs.getId(getActivity());

    // initViews also starts the first request, so the tools and userId above must already be set.
    initViews(rootView);
    return rootView;
  }

  public void initViews(View rootView) {
    noDataLayout = (LinearLayout) rootView.findViewById(R.id.layout_nodata);
    // Retry from the empty view resets to page 1 and an empty list. It does not bump
    // requestGeneration or clear isLoading, so while a request is in flight requestVideos drops
    // this call.
    noDataLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
          noDataLayout.setVisibility(View.GONE);
          isFirstLoad = true;
          videoList.clear();
          page = 1;
          requestVideos(userId, GetUUID.getUUID(getActivity()), AppConfig.appKey, page);
        } else {
          swipeRefresh.setRefreshing(false);
        }
      }
    });

    // 设置下拉刷新控件
    swipeRefresh = (VpSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
          isFirstLoad = true;
          // Bumping the generation makes a reply still on its way return early, and clearing
          // isLoading lets the new page-1 request through. Without both, an old reply could append
          // a stale page to the cleared list, or the new request would be dropped.
          requestGeneration++;
          isLoading = false;
          videoList.clear();
          page = 1;
          requestVideos(userId, GetUUID.getUUID(getActivity()), AppConfig.appKey, page);
        } else {
          swipeRefresh.setRefreshing(false);
        }
      }
    });
    swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.holo_blue_bright),
        getResources().getColor(R.color.holo_green_light),
        getResources().getColor(com.valmelia.schools.R.color.holo_orange_light),
        getResources().getColor(R.color.holo_red_light));
    // The spinner stays on until the first request's callback turns it off, or until the offline
    // branch below does.
    swipeRefresh.setRefreshing(true);

    videoGrid = (GridView) rootView.findViewById(R.id.shortvideo_grid);
    videoGrid.setOnScrollListener(this);
    videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent playIntent = new Intent(getActivity(), ShortVideoPlayOneActivity.class);
        // The full list and current page go to the player; its result comes back to
        // onActivityResult under request code 1001.
        playIntent.putExtra("videoData", videoList);
        playIntent.putExtra("position", i);
        playIntent.putExtra("type", 0);
        playIntent.putExtra("page", page);
        startActivityForResult(playIntent, 1001);
      }
    });
    // The first load asks for page 1 directly; page is already 1 here.
    if (NetworkUtils.isNetworkAvailable(getActivity())) {
      requestVideos(userId, GetUUID.getUUID(getActivity()), AppConfig.appKey, 1);
    } else {
      swipeRefresh.setRefreshing(false);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger2.log("收到回调" + resultCode);
    // Only a reply with resultCode 1001 and non-null data is used; requestCode is not checked.
    if (resultCode == 1001 && data != null) {
      ArrayList<shortvideoInfo> backVideos = (ArrayList<shortvideoInfo>) data.getSerializableExtra("videodata");
      int lastIndex = data.getIntExtra("firstItem", 0);
      // Indexes below 3 are raised to 2: 0 becomes 2, and 5 stays 5.
      if (lastIndex <= 2) {
        lastIndex = 2;
      }
      if (backVideos != null) {
        Logger2.log("返回数据长度：" + backVideos.size());
        Logger2.log("返回当前的索引：" + lastIndex);
        // The returned list replaces videoList, so later page appends go into it. page is left as
        // it was.
        videoList = backVideos;
        updateVideoList(videoList, isFirstLoad, lastIndex);
      } else {
        Logger2.log("返回数据为空");
      }
    }
  }

  /**
   * 设置数据源
   */
  public void updateVideoList(ArrayList<shortvideoInfo> videos, boolean isFirst, int lastIndex) {
    totalItemCount = videos.size();
    // The first batch builds a new adapter on the list. Later batches go through setVideos, which
    // calls notifyDataSetChanged.
    if (isFirst) {
      gridAdapter = new VideoGridAdapter(getActivity(), videos);
      videoGrid.setAdapter(gridAdapter);
      isFirstLoad = false;
    } else {
      if (gridAdapter == null) {
        gridAdapter = new VideoGridAdapter(getActivity(), videos);
        videoGrid.setAdapter(gridAdapter);
      } else {
        gridAdapter.setVideos(videos);
        Logger2.log("刷新数据");
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int i) {
    // 显示最后一项时加载
    if (lastVisibleItem >= totalItemCount - 4 && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      Logger2.log(lastVisibleItem + "到最后项的时候加载");
      Logger2.log("lastItem:" + lastVisibleItem + ",allItem:" + totalItemCount);
      if (NetworkUtils.isNetworkAvailable(getActivity())) {
        Logger2.log("请求数据");
        // requestVideos checks isLoading again itself. This outer check only skips the call.
        if (!isLoading) {
          requestVideos(userId, GetUUID.getUUID(getActivity()), AppConfig.appKey, page);
        }
      } else {
        Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    // For example, first 6 and 8 visible give 14.
    lastVisibleItem = i + i1;
    firstVisibleItem = i;
    totalItemCount = i2;
  }

  /**
   * 获取推荐短视频数据
   */
  public void requestVideos(String userId, String Meid, String Appkey, int pageNum) {
    // Only one current request may be in flight. A call made while isLoading is true is dropped, not
    // queued, and the page number it carried is ignored.
    if (!isLoading) {
      // Cleared again only in the matching generation's callback or by onRefresh.
      isLoading = true;
      // 正在请求数据时显示状态
      if (isFirstLoad) {
        swipeRefresh.setRefreshing(true);
      }
      // 设置需要请求的接口路径
      String path = UserPrefs.getShortVideoDomain(getActivity()) + AppConfig.recommendVideoPath +
          "userId=" + userId +
          "&areaId=" + Appkey +
          "&meid=" + Meid +
          "&size=" + 20 +
          "&page=" + pageNum;
      Logger2.log("推荐小视频数据：" + path);
      // Cache expiry and timeout are applied before every send, not just once.
      httpUtils.configCurrentHttpCacheExpiry(5000);
      httpUtils.configTimeout(8000);
      // Captured so each callback can tell whether a refresh has happened since this request was
      // sent.
      final int generation = requestGeneration;
      httpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException e, String s) {
          // A stale reply returns at once and touches neither the spinner, isLoading nor the list.
          if (generation != requestGeneration) {
            return;
          }
          swipeRefresh.setRefreshing(false);
          isLoading = false;
          Logger2.log("推荐小视频数据获取成失败：");
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
          if (generation != requestGeneration) {
            return;
          }
          swipeRefresh.setRefreshing(false);
          String result = responseInfo.result;
          isLoading = false;
          Logger2.log("推荐小视频数据获取成功：" + result);
          noDataLayout.setVisibility(View.GONE);
          ArrayList<shortvideoInfo> shortvideoInfoList = new ArrayList<>();
          try {
            JSONObject object = new JSONObject(result);
            // Each field that is missing or null falls back to a default (false, "" or null)
            // instead of throwing.
            boolean success = object.isNull("success") ? false : object.getBoolean("success");
            String msg = object.isNull("msg") ? "" : object.getString("msg");
            JSONObject data = object.isNull("data") ? null : object.getJSONObject("data");
            if (data != null) {
              boolean last = data.isNull("last") ? false : data.getBoolean("last");
              JSONArray jsonarray = data.isNull("content") ? null : data.getJSONArray("content");
              // A missing or empty content array sets the list to null, which the finally block
              // treats as "no new items".
              if (jsonarray != null && jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                  shortvideoInfo shortvideoInfo = new shortvideoInfo();
                  JSONObject content_item = jsonarray.getJSONObject(i);
                  shortvideoInfo.setVideoId(content_item.isNull("videoId") ? "" : content_item.getString("videoId"));
                  shortvideoInfo.setName(content_item.isNull("name") ? "" : content_item.getString("name"));
                  shortvideoInfo.setUrl(content_item.isNull("url") ? "" : content_item.getString("url"));
                  shortvideoInfo.setVideoImg(content_item.isNull("videoImg") ? "" : content_item.getString("videoImg"));
                  shortvideoInfo.setCreatTime(content_item.isNull("creatTime") ? "" : content_item.getString("creatTime"));
                  shortvideoInfo.setUserId(content_item.isNull("userId") ? "" : content_item.getString("userId"));
                  shortvideoInfo.setUserName(content_item.isNull("userName") ? "" : content_item.getString("userName"));
                  shortvideoInfo.setHeadPortrait(content_item.isNull("headPortrait") ? "" : content_item.getString("headPortrait"));
                  shortvideoInfo.setTypeId(content_item.isNull("typeId") ? "" : content_item.getString("typeId"));
                  shortvideoInfo.setTypeName(content_item.isNull("typeName") ? "" : content_item.getString("typeName"));
                  shortvideoInfo.setEditionId(content_item.isNull("editionId") ? "" : content_item.getString("editionId"));
                  shortvideoInfo.setEditionName(content_item.isNull("editionName") ? "" : content_item.getString("editionName"));
                  // A null seeNumber and a value of "0" both become "1".
                  shortvideoInfo.setSeeNumber(content_item.isNull("seeNumber") ? "1" : content_item.getString("seeNumber"));
                  if (shortvideoInfo.getSeeNumber().equals("0")) {
                    shortvideoInfo.setSeeNumber("1");
                  }
                  shortvideoInfo.setLikeNumber(content_item.isNull("likeNumber") ? "" : content_item.getString("likeNumber"));
                  shortvideoInfo.setCommentNumber(content_item.isNull("commentNumber") ? "" : content_item.getString("commentNumber"));
                  shortvideoInfo.setShareNumber(content_item.isNull("shareNumber") ? "" : content_item.getString("shareNumber"));
                  shortvideoInfo.setJumpUrl(content_item.isNull("jumpUrl") ? "" : content_item.getString("jumpUrl"));
                  shortvideoInfo.setConcern(content_item.isNull("concern") ? false : content_item.getBoolean("concern"));
                  shortvideoInfo.setLike(content_item.isNull("like") ? false : content_item.getBoolean("like"));
                  shortvideoInfo.setAreaName(content_item.isNull("areaName") ? "" : content_item.getString("areaName"));
                  shortvideoInfoList.add(shortvideoInfo);
                }
              } else {
                shortvideoInfoList = null;
              }
            } else {
              shortvideoInfoList = null;
            }
          } catch (JSONException e) {
            Logger2.log("获取短视频数据解析失败");
          } finally {
            // The finally block runs after parsing whether or not it threw. This is the only place
            // page goes up and new items reach the grid.
            if (shortvideoInfoList != null) {
              noDataLayout.setVisibility(View.GONE);
              videoList.addAll(shortvideoInfoList);
              Logger2.log("添加数据后当前总数据长度：" + videoList.size());
              page++;
              updateVideoList(videoList, isFirstLoad, 0);
            } else {
              // 上拉加载没数据时
              if (videoList == null || videoList.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                Logger2.log("总数据数据空");
                Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
              } else {
                Logger2.log("新数据数据空");
                noDataLayout.setVisibility(View.GONE);
              }
            }
          }
        }
      });
    }

  }

  /**
   * Holds the caller's list reference, so getCount and getView read whatever the fragment has
   * appended to it.
   */
  class VideoGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<shortvideoInfo> videos;

    public VideoGridAdapter(Context context, ArrayList<shortvideoInfo> videos) {
      this.context = context;
      this.videos = videos;
    }

    public void setVideos(ArrayList<shortvideoInfo> videos) {
      this.videos = videos;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return videos.size();
    }

    @Override
    public Object getItem(int i) {
      return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
      // The position doubles as the item id.
      return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      ViewHolder viewHolder = null;
      View rootView = null;
      // A view is inflated only when no recycled view is passed in, and its holder is kept in the
      // view's tag for reuse.
      if (view == null) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_shortvideo_gridview, viewGroup, false);
        viewHolder = new ViewHolder();
        viewHolder.itemLayout = (RelativeLayout) rootView.findViewById(R.id.layout_item_shortvideo);
        // 按屏幕宽度计算条目高度
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 3 / 4);
        viewHolder.itemLayout.setLayoutParams(param);
        viewHolder.videoImage = (ImageView) rootView.findViewById(R.id.image_shortvideo);
        viewHolder.authorAvatar = (CircularImage) rootView.findViewById(R.id.img_fabuzhe);
        viewHolder.authorName = (TextView) rootView.findViewById(R.id.name_fabuzhe);
        viewHolder.seeCount = (TextView) rootView.findViewById(R.id.item_seenum);
        viewHolder.videoTitle = (TextView) rootView.findViewById(R.id.video_context);
        rootView.setTag(viewHolder);
      } else {
        rootView = view;
        viewHolder = (ViewHolder) rootView.getTag();
      }

      // The image URL is kept in the ImageView tag, so a recycled view already showing the same
      // URL is not reloaded. The parser sets missing URLs to "", which keeps equals from being
      // called on null for parsed items.
      if (!videos.get(i).getVideoImg().equals(viewHolder.videoImage.getTag())) {
        bitmapUtils.display(viewHolder.videoImage, videos.get(i).getVideoImg());
        viewHolder.videoImage.setTag(videos.get(i).getVideoImg());
      }
      if (!videos.get(i).getHeadPortrait().equals(viewHolder.authorAvatar.getTag())) {
        bitmapUtils.display(viewHolder.authorAvatar, videos.get(i).getHeadPortrait());
        viewHolder.authorAvatar.setTag(videos.get(i).getHeadPortrait());
      }
      viewHolder.authorName.setText(videos.get(i).getUserName());
      viewHolder.seeCount.setText(CountFormatter.formatCount(videos.get(i).getSeeNumber()));
      viewHolder.videoTitle.setText(videos.get(i).getName());
      return rootView;
    }
  }

  /**
   * Caches the views found in a tile so recycled tiles skip findViewById.
   */
  class ViewHolder {
    ImageView videoImage;
    CircularImage authorAvatar;
    RelativeLayout itemLayout;
    TextView authorName;
    TextView seeCount;
    TextView videoTitle;
  }

}
