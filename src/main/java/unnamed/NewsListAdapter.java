/*
 * Binds a list of news records to list rows, choosing one of eight row types from each record's
 * record type, image count and display theme, and inflating a matching layout whose views are
 * cached in one shared holder class. getItemViewType decides the type, and getView inflates or
 * reuses a row and then fills it. Both read the same list that addNews appends to and markAsRead
 * edits. Thumbnails load through xUtils BitmapUtils, with relative paths prefixed by the base URL,
 * while album, topic, video and audio covers load through Glide. Tapping a row's speak area
 * fetches that record's text over HTTP and opens the TtsDemo screen, and the more icons on album
 * and video rows report their position to a listener set by the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dueeeke.videoplayer.player.IjkPlayer;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.util.ProgressManagerImpl;
import com.iflytek.voicedemo.TtsDemo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.news.info.NewsInfo;
import com.valmelia.newslist.view.MyStandardVideoController;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter whose row layout depends on each record. The caller supplies the list, the base
 * URL, the compact flag that shows the speak area, and the width used to size images.
 */
public class NewsListAdapter extends BaseAdapter {
    /**
     * Used only for the thumbnail rows (types 1 to 4); album, topic, audio and video covers go
     * through Glide instead.
     */
    private BitmapUtils bitmapUtils;
    private Context context;
    /**
     * The same list object the caller passed in. addNews and markAsRead change it in place, and
     * getNews hands it back without copying it.
     */
    private ArrayList<NewsInfo> newsList;
    private LayoutInflater inflater;
    /**
     * Prefix for image paths that do not contain "http", and the host part of the broadcast
     * content request in readNewsAloud.
     */
    private String baseUrl;
    /**
     * When true, single-image and multi-image rows show the speak area; when false they hide it.
     */
    private boolean compact;
    /**
     * Width in pixels from which getView derives every image height. All the height formulas use
     * integer division, so the results round down.
     */
    private int itemWidth;
    private String viewMode = "0";  //浏览量显示设置，为"1"时不显示
    /**
     * Sent as the "news_tag" extra when a single large image is tapped to open the web page.
     */
    private String newsTag = "";
    /**
     * Optional; moreClickListener does nothing while this is null.
     */
    private ItemClickListener itemClickListener;  //点击事件


    /**
     * Stores the arguments as given and reads the view-count display mode only once. A later
     * change to that preference shows up only in a new adapter.
     */
    public NewsListAdapter(Activity activity, ArrayList<NewsInfo> list, String url, boolean compact, int itemWidth, String tag) {
        this.context = activity;
        this.newsList = list;
        this.baseUrl = url;
        this.compact = compact;
        this.itemWidth = itemWidth;
        this.newsTag = tag;
        bitmapUtils = new BitmapUtils(activity);
        //设置浏览量显示属性
        viewMode = UserPrefs.getSeeNumType(activity);
    }

    //提供点击事件接口
    public void setItemClickListener(ItemClickListener listener) {
        // Replaces any earlier listener; passing null makes taps on the more icons do nothing.
        this.itemClickListener = listener;
    }

    /**
     * 标记已读
     */
    public void markAsRead(int position) {
        // Changes only the model flag. The grey title set in getView appears when the row is next
        // bound, for example after notifyDataSetChanged. The position must be in range or get
        // throws.
        NewsInfo newsInfo = newsList.get(position);
        newsInfo.setIsReaded(true);
    }

    /**
     * 添加数据
     */
    public void addNews(ArrayList<NewsInfo> news) {
        // Appends to the end of the shared list, so existing positions, and the ids from
        // getItemId, stay the same. notifyDataSetChanged makes the list rebind the visible rows.
        newsList.addAll(news);
        this.notifyDataSetChanged();
    }

    /**
     * 返回新闻数量
     */
    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the NewsInfo at the position typed as Object; callers cast it back.
        return newsList.get(position);
    }

    /**
     * Returns the live list, not a copy. The adapter sees changes made through it only after
     * notifyDataSetChanged.
     */
    public ArrayList<NewsInfo> getNews() {
        return newsList;
    }

    /**
     * 根据记录类型和图片样式返回条目类型
     */
    @Override
    public int getItemViewType(int position) {
        // A record type that is null, empty or "1" uses the image/theme mapping below, and "2" to
        // "5" map to the fixed types 20 to 50. Example: record type "", one image, theme "0" and a
        // non-empty video URL give 3; the same record without a video URL gives 1.
        if (TextUtils.isEmpty(newsList.get(position).getRecordType()) || newsList.get(position).getRecordType().equals("1")) {
            // No image list at all always gives the single-image layout 1, whose image block
            // getView then hides.
            if (newsList.get(position).getImages() == null) {
                return 1;
            } else if (newsList.get(position).getImages().size() == 1) {
                // With exactly one image, the theme picks the layout: empty, "1" or any unknown
                // value give 1, "2" gives the large-image layout 2, "3" gives 3 and "4" gives 4.
                if (TextUtils.isEmpty(newsList.get(position).getRdthem())) {
                    return 1;
                } else if (newsList.get(position).getRdthem().equals("0")) {  //0
                    if (!TextUtils.isEmpty(newsList.get(position).getVideoUrl())) {
                        return 3;
                    } else {
                        return 1;
                    }
                } else if (newsList.get(position).getRdthem().equals("1")) {  //1
                    return 1;
                } else if (newsList.get(position).getRdthem().equals("2")) {  //2
                    return 2;
                } else if (newsList.get(position).getRdthem().equals("3")) {  //3
                    return 3;
                } else if (newsList.get(position).getRdthem().equals("4")) {  //4
                    return 4;
                } else {
                    return 1;
                }
            } else {
                // Zero images or several give layout 3 unless the theme is "4". An empty but
                // non-null list lands here too, and getView then hides every image view.
                if (TextUtils.isEmpty(newsList.get(position).getRdthem())) {
                    return 3;
                } else if (newsList.get(position).getRdthem().equals("0")) {  //0
                    return 3;
                } else if (newsList.get(position).getRdthem().equals("4")) {  //4
                    return 4;
                } else {
                    return 3;
                }
            }
        } else if (newsList.get(position).getRecordType().equals("2")) {  //图集
            return 20;
        } else if (newsList.get(position).getRecordType().equals("3")) {  //专题
            return 30;
        } else if (newsList.get(position).getRecordType().equals("4")) {  //视频
            return 40;
        } else if (newsList.get(position).getRecordType().equals("5")) {  //音频
            return 50;
        } else {
            // Any other record type value reuses exactly the same image/theme mapping as the first
            // branch.
            if (newsList.get(position).getImages() == null) {
                return 1;
            } else if (newsList.get(position).getImages().size() == 1) {
                if (TextUtils.isEmpty(newsList.get(position).getRdthem())) {
                    return 1;
                } else if (newsList.get(position).getRdthem().equals("0")) {  //0
                    if (!TextUtils.isEmpty(newsList.get(position).getVideoUrl())) {
                        return 3;
                    } else {
                        return 1;
                    }
                } else if (newsList.get(position).getRdthem().equals("1")) {  //1
                    return 1;
                } else if (newsList.get(position).getRdthem().equals("2")) {  //2
                    return 2;
                } else if (newsList.get(position).getRdthem().equals("3")) {  //3
                    return 3;
                } else if (newsList.get(position).getRdthem().equals("4")) {  //4
                    return 4;
                } else {
                    return 1;
                }
            } else {
                if (TextUtils.isEmpty(newsList.get(position).getRdthem())) {
                    return 3;
                } else if (newsList.get(position).getRdthem().equals("0")) {  //0
                    return 3;
                } else if (newsList.get(position).getRdthem().equals("4")) {  //4
                    return 4;
                } else {
                    return 3;
                }
            }
        }
    }

    /**
     * The framework needs every value from getItemViewType to be at least 0 and below this count.
     * The returned values 1, 2, 3, 4, 20, 30, 40 and 50 all fit under 60.
     */
    @Override
    public int getViewTypeCount() {
        return 60;
    }

    /**
     * Ids equal positions; because addNews only appends, rows already shown keep their ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Works in two phases. Without a recycled row, it inflates the layout for the type and stores
     * a fresh holder as the view's tag; with one, it takes the holder from the tag. It then fills
     * that holder from the record at the position. Only the holder variable matching the type is
     * assigned, so the bind phase must test the type the same way the creation phase did. Reuse
     * works because the list passes back only a row that was built for the same item view type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holderSingle = null, holderMulti = null, holderSpecail = null, holderAlbum = null, holderVideo = null, holderAudio = null;
        // Computed once, so that creating and binding both use the same type.
        int type = getItemViewType(position);  //获取当前要填充的view类型
        if (convertView == null) {
            // The inflater is fetched again from the context whenever a new row has to be created.
            inflater = LayoutInflater.from(context);
            if (type == 1 || type == 2) {  //只有一张图或者无图
                if (type == 1) {
                    convertView = inflater.inflate(R.layout.item_newslist_one, parent, false);

                } else {  //大图
                    convertView = inflater.inflate(R.layout.item_newslist_one_1, parent, false);
                }
                holderSingle = new ViewHolder();
                holderSingle.image1 = (ImageView) convertView.findViewById(R.id.image_view1);
                holderSingle.title = (TextView) convertView.findViewById(R.id.title_view1);
                holderSingle.mediaIcon = (ImageView) convertView.findViewById(R.id.image_media);
                holderSingle.imagesLayout = (LinearLayout) convertView.findViewById(R.id.images_layout);
                holderSingle.imageLayout = (RelativeLayout) convertView.findViewById(R.id.layout_image);
                // Title text is sized with 16f here and author and time with 11f below, once per
                // inflated row rather than on every bind.
                TextStyler.applyTextSize(context, holderSingle.title, 16f);
                holderSingle.author = (TextView) convertView.findViewById(R.id.author1);
                holderSingle.time = (TextView) convertView.findViewById(R.id.time_view1);
                TextStyler.applyTextSize(context, holderSingle.author, 11f);
                TextStyler.applyTextSize(context, holderSingle.time, 11f);
                holderSingle.pointView = (TextView) convertView.findViewById(R.id.point_view1);
                holderSingle.commentView = (TextView) convertView.findViewById(R.id.comment_view1);
                holderSingle.speekLayout = (LinearLayout) convertView.findViewById(R.id.image_speek1);
                holderSingle.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_item_one);
                // Example with itemWidth 1080: (1080 - 40) / 3 = 346, times 2 is 692, and divided
                // by 3 gives an image height of 230 pixels.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (itemWidth - 40) / 3 * 2 / 3);
                holderSingle.image1.setLayoutParams(params);
                // The holder is stored here so a recycled row can skip all findViewById lookups in
                // the else branch below.
                convertView.setTag(holderSingle);
            } else if (type == 3 || type == 4) {  //多图
                if (type == 3) {
                    convertView = inflater.inflate(R.layout.item_newslist_two, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.item_newslist_two_2, parent, false);
                }
                holderMulti = new ViewHolder();
                holderMulti.image1 = (ImageView) convertView.findViewById(R.id.image1_view2);
                holderMulti.image2 = (ImageView) convertView.findViewById(R.id.image2_view2);
                holderMulti.image3 = (ImageView) convertView.findViewById(R.id.image3_view2);
                holderMulti.mediaIcon = (ImageView) convertView.findViewById(R.id.image_media);
                holderMulti.title = (TextView) convertView.findViewById(R.id.title_view2);
                holderMulti.imagesLayout = (LinearLayout) convertView.findViewById(R.id.image_layout2);
                holderMulti.imageLayout = (RelativeLayout) convertView.findViewById(R.id.layout_image);
                holderMulti.titleLayout = (LinearLayout) convertView.findViewById(R.id.layout_title);
                holderMulti.infoLayout = (LinearLayout) convertView.findViewById(R.id.layout_info);
                TextStyler.applyTextSize(context, holderMulti.title, 16f);
                holderMulti.author = (TextView) convertView.findViewById(R.id.author2);
                holderMulti.time = (TextView) convertView.findViewById(R.id.time_view2);
                TextStyler.applyTextSize(context, holderMulti.author, 11f);
                TextStyler.applyTextSize(context, holderMulti.time, 11f);
                holderMulti.pointView = (TextView) convertView.findViewById(R.id.point_view2);
                holderMulti.commentView = (TextView) convertView.findViewById(R.id.comment_view2);
                holderMulti.speekLayout = (LinearLayout) convertView.findViewById(R.id.image_speek2);
                holderMulti.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_item_two);
                // Layouts 3 and 4 share this holder; which of the three image views show is
                // decided at bind time from the image count.
                convertView.setTag(holderMulti);
            } else if (type == 20) {  //图集
                convertView = inflater.inflate(R.layout.item_news_album_photo2, parent, false);
                holderAlbum = new ViewHolder();
                holderAlbum.titleText = (TextView) convertView.findViewById(R.id.tv_title_p);
                holderAlbum.dateView = (TextView) convertView.findViewById(R.id.tv_date_p);
                holderAlbum.readView = (TextView) convertView.findViewById(R.id.tv_read_p);
                holderAlbum.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more_p);  //更多显示
                holderAlbum.coverImage = (ImageView) convertView.findViewById(R.id.iv_multi_p);
                holderAlbum.itemContainer = (LinearLayout) convertView.findViewById(R.id.ll_item_p);
                holderAlbum.imageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_multi_p);
                holderAlbum.author = (TextView) convertView.findViewById(R.id.author1);
                holderAlbum.multiText = (TextView) convertView.findViewById(R.id.tv_multi_p);
                // 读取主题色
                ColorUtils.parseColorWithFallback(UserPrefs
                        .getMainColor(context));
                //设置图片大小为16:9的比例高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth * 9 / 16);
                // Example with itemWidth 1080: 1080 * 9 / 16 = 607 pixels, so the album image area
                // is 16:9 to the item width.
                holderAlbum.imageLayout.setLayoutParams(params);
                convertView.setTag(holderAlbum);
            } else if (type == 30) {  //专题
                convertView = inflater.inflate(R.layout.item_news_specail2, parent, false);
                holderSpecail = new ViewHolder();
                holderSpecail.titleText = (TextView) convertView.findViewById(R.id.tv_title_s);
                holderSpecail.readView = (TextView) convertView.findViewById(R.id.text_visite_s);
                holderSpecail.coverImage = (ImageView) convertView.findViewById(R.id.iv_cover_s);
                holderSpecail.multiLayout = (RelativeLayout) convertView.findViewById(R.id.rl_multi_s);
                holderSpecail.itemContainer = (LinearLayout) convertView.findViewById(R.id.ll_item_s);
                holderSpecail.multiText = (TextView) convertView.findViewById(R.id.tv_multi_p);
                // 读取主题色
                UserPrefs.getMainColor(context);
                holderSpecail.titleText.setShadowLayer(1f, 3f, 3f, Color.BLACK); //设置标题阴影
                //设置图片大小为16:9的比例高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (itemWidth + 30) * 9 / 16);
                holderSpecail.itemContainer.setLayoutParams(params);
                convertView.setTag(holderSpecail);
            } else if (type == 40) {  //视频
                convertView = inflater.inflate(R.layout.item_news_video_dk, parent, false);
                holderVideo = new ViewHolder();
                //视频
                holderVideo.videoView = (IjkVideoView) convertView.findViewById(R.id.video_player_v);
                int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels; //获取手机宽度
                // Each video row builds its own controller and player once, when it is inflated;
                // later binds only change the URL, title and thumbnail.
                holderVideo.videoController = new MyStandardVideoController(context);
                // 加入 VideoViewManager 管理
                holderVideo.videoView.addToVideoViewManager();
                ProgressManagerImpl progressManager = new ProgressManagerImpl();
                holderVideo.videoView.setProgressManager(progressManager);
                // Anonymous player subclass whose setOptions override adds one option to the
                // underlying media player. It is installed on this row's video view just below.
                final IjkPlayer mIjkPlayer = new IjkPlayer(context) {
                    @Override
                    public void setOptions() {
                        // 使用精准seek
                        mMediaPlayer.setOption(4, "enable-accurate-seek", 1L);
                    }
                };
                // Installs the player configured above on this row's view; binding later sets only
                // the URL and the controller.
                holderVideo.videoView.setCustomMediaPlayer(mIjkPlayer);
                holderVideo.dateView = (TextView) convertView.findViewById(R.id.tv_date_v);
                holderVideo.readView = (TextView) convertView.findViewById(R.id.tv_read_v);
                holderVideo.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more_v);  //更多显示
                holderVideo.author = (TextView) convertView.findViewById(R.id.author1);
                convertView.setTag(holderVideo);
            } else if (type == 50) {  //音频
                convertView = inflater.inflate(R.layout.item_news_audio2, parent, false);
                holderAudio = new ViewHolder();
                holderAudio.titleText = (TextView) convertView.findViewById(R.id.tv_title_a);
                holderAudio.dateView = (TextView) convertView.findViewById(R.id.tv_date_a);
                holderAudio.contentView = (TextView) convertView.findViewById(R.id.tv_content_a);
                holderAudio.coverImage = (ImageView) convertView.findViewById(R.id.iv_multi_a);
                holderAudio.itemContainer = (LinearLayout) convertView.findViewById(R.id.ll_item_a);
                holderAudio.imageLayout = (RelativeLayout) convertView.findViewById(R.id.layout_image);
                holderAudio.author = (TextView) convertView.findViewById(R.id.author1);
                holderAudio.pointView = (TextView) convertView.findViewById(R.id.point_view1);
                // Example with itemWidth 1080: (1080 - 30) / 3 = 350, times 2 is 700, and divided
                // by 3 gives a cover height of 233 pixels.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (itemWidth - 30) / 3 * 2 / 3);
                holderAudio.coverImage.setLayoutParams(params);
                convertView.setTag(holderAudio);
            }
        } else {
            // Recycled row: its tag is the holder created for this same type when the view was
            // inflated.
            if (type == 1 || type == 2) {
                holderSingle = (ViewHolder) convertView.getTag();
            } else if (type == 3 || type == 4) {
                holderMulti = (ViewHolder) convertView.getTag();
            } else if (type == 20) {
                holderAlbum = (ViewHolder) convertView.getTag();
            } else if (type == 30) {
                holderSpecail = (ViewHolder) convertView.getTag();
            } else if (type == 40) {
                holderVideo = (ViewHolder) convertView.getTag();
            } else if (type == 50) {
                holderAudio = (ViewHolder) convertView.getTag();
            } else {
                holderMulti = (ViewHolder) convertView.getTag();
            }
        }
        // Single-image and large-image rows share one holder layout and one binding path.
        if (type == 1 || type == 2) {  //一张图
            if (!compact) {  //不显示语音播报
                holderSingle.speekLayout.setVisibility(View.GONE);
            } else {
                holderSingle.speekLayout.setVisibility(View.VISIBLE);
            }
            // An empty or null author clears the text and hides the view, so a recycled row never
            // shows the previous item's author.
            if (TextUtils.isEmpty(newsList.get(position).getAuthor())) {
                holderSingle.author.setText("");
                holderSingle.author.setVisibility(View.GONE);
            } else {
                holderSingle.author.setText(newsList.get(position).getAuthor());
                holderSingle.author.setVisibility(View.VISIBLE);
            }
            holderSingle.title.setText(newsList.get(position).getTitle());
            // Items flagged by markAsRead show a grey title; unread ones show a black title.
            holderSingle.title.setTextColor(newsList.get(position).isReaded() ? Color.GRAY : Color.BLACK);
            holderSingle.time.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));

            if (!TextUtils.isEmpty(newsList.get(position).getVideoUrl())) {  //显示视频播放控制
                holderSingle.mediaIcon.setVisibility(View.VISIBLE);
            } else {
                holderSingle.mediaIcon.setVisibility(View.GONE);
            }

            // The count is hidden when the traffic value is "" or "0", when
            // ChannelCheck.isChannelAllowed() returns false, or when viewMode is "1". The text is
            // set either way. equals is called on getTraffic here, so it must not be null.
            if (newsList.get(position).getTraffic().equals("") || newsList.get(position).getTraffic().equals("0")
                    || !ChannelCheck.isChannelAllowed() || viewMode.equals("1")) {
                holderSingle.pointView.setVisibility(View.GONE);
                holderSingle.pointView.setText(newsList.get(position).getTraffic() + "浏览量");
            } else {
                holderSingle.pointView.setVisibility(View.VISIBLE);
                holderSingle.pointView.setText(newsList.get(position).getTraffic() + "浏览量");
            }

            // For a type 1 row reached through a null image list, this hides the whole image
            // block.
            if (newsList.get(position).getImages() != null && newsList.get(position).getImages().size() != 0) {
                holderSingle.imagesLayout.setVisibility(View.VISIBLE);
                // The image view's tag holds the image list last loaded into it. If the current
                // record's list equals it, the download is skipped, so a rebind of the same record
                // does not reload.
                if (!newsList.get(position).getImages().equals(holderSingle.image1.getTag())) {  //图片链接的对象不一致
                    // An empty first path shows the local logo and leaves the tag unchanged, so
                    // the next bind checks the image again.
                    if (TextUtils.isEmpty(newsList.get(position).getImages().get(0))) {
                        holderSingle.image1.setImageResource(R.drawable.logo_bg);
                    } else {
                        // Paths containing "http" are used as they are; others are joined to the
                        // base URL, so "pic/a.jpg" becomes baseUrl +
                        // "/smartcommunityott/pic/a.jpg".
                        String contentUrl = newsList.get(position).getImages().get(0).contains("http") ? newsList.get(position).getImages().get(0) :
                                baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(0);
                        bitmapUtils.display(holderSingle.image1, contentUrl);
                        holderSingle.image1.setTag(newsList.get(position).getImages());
                    }
                }
            } else {
                holderSingle.imagesLayout.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind so the captured position always belongs to the
            // record the row now shows.
            holderSingle.speekLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    readNewsAloud(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                }
            });
        } else if (type == 3 || type == 4) {  //多图
            if (!compact) {  //不显示语音播报
                holderMulti.speekLayout.setVisibility(View.GONE);
            } else {
                holderMulti.speekLayout.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(newsList.get(position).getAuthor())) {
                holderMulti.author.setText("");
                holderMulti.author.setVisibility(View.GONE);
            } else {
                holderMulti.author.setText(newsList.get(position).getAuthor());
                holderMulti.author.setVisibility(View.VISIBLE);
            }
            holderMulti.title.setText(newsList.get(position).getTitle());
            holderMulti.title.setTextColor(newsList.get(position).isReaded() ? Color.GRAY : Color.BLACK);
            holderMulti.time.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));

            if (newsList.get(position).getTraffic().equals("") || newsList.get(position).getTraffic().equals("0")
                    || !ChannelCheck.isChannelAllowed() || viewMode.equals("1")) {
                holderMulti.pointView.setVisibility(View.GONE);
                holderMulti.pointView.setText(newsList.get(position).getTraffic() + "浏览量");
            } else {
                holderMulti.pointView.setVisibility(View.VISIBLE);
                holderMulti.pointView.setText(newsList.get(position).getTraffic() + "浏览量");
            }

            // A title that is null, empty or only whitespace, such as "  ", hides both the title
            // row and the info row, leaving only the images.
            if (TextUtils.isEmpty(newsList.get(position).getTitle()) ||
                    TextUtils.isEmpty(newsList.get(position).getTitle().trim())) {  //标题为空
                holderMulti.titleLayout.setVisibility(View.GONE);
                holderMulti.infoLayout.setVisibility(View.GONE);
            } else {
                holderMulti.titleLayout.setVisibility(View.VISIBLE);
                holderMulti.infoLayout.setVisibility(View.VISIBLE);
            }

            // An empty image list hides the container and all three image views; only the speak
            // listener is refreshed in this case.
            if (newsList.get(position).getImages() == null || newsList.get(position).getImages().size() == 0) {  //图片为空
                holderMulti.imageLayout.setVisibility(View.GONE);
                holderMulti.image1.setVisibility(View.GONE);
                holderMulti.image2.setVisibility(View.GONE);
                holderMulti.image3.setVisibility(View.GONE);
                holderMulti.speekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        readNewsAloud(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                    }
                });
            } else if (newsList.get(position).getImages().size() == 1) {

                // The media icon shows only on a one-image row that has a video URL; the two-image
                // and three-image branches hide it either way.
                if (!TextUtils.isEmpty(newsList.get(position).getVideoUrl())) {  //显示视频播放控制
                    holderMulti.mediaIcon.setVisibility(View.VISIBLE);
                } else {
                    holderMulti.mediaIcon.setVisibility(View.GONE);
                }

                // Example with itemWidth 1080: (1080 + 30) * 9 / 16 = 624 pixels, a 16:9 block for
                // the single large image.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (itemWidth + 30) * 9 / 16);
                holderMulti.imagesLayout.setLayoutParams(params);

                holderMulti.imageLayout.setVisibility(View.VISIBLE);
                holderMulti.image1.setVisibility(View.VISIBLE);
                holderMulti.image2.setVisibility(View.GONE);
                holderMulti.image3.setVisibility(View.GONE);

                // All three image views are tagged with the whole list, so each compare asks
                // whether that slot already shows images from this same list.
                if (!newsList.get(position).getImages().equals(holderMulti.image1.getTag())) {  //图片链接的对象不一致
                    String contentUrl = newsList.get(position).getImages().get(0).contains("http") ? newsList.get(position).getImages().get(0) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(0);
                    bitmapUtils.display(holderMulti.image1, contentUrl);
                    holderMulti.image1.setTag(newsList.get(position).getImages());
                }
                // Only the one-image case makes the image clickable; a tap opens the web screen by
                // class name with the record's jump URL.
                holderMulti.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger2.debug("点击新闻图片跳转地址：" + newsList.get(position).getRecordJumpUrl());
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.valmelia.activity.WebActivity");
                        intent.putExtra("type", "新闻");
                        intent.putExtra("news_tag", newsTag);
                        String url = newsList.get(position).getRecordJumpUrl();
                        // Adds the onapp flag with the right separator: "page?id=5" becomes
                        // "page?id=5&onapp=yes" and "page" becomes "page?onapp=yes".
                        // getRecordJumpUrl must not be null here.
                        if (url.contains("?")) {
                            url += "&onapp=yes";
                        } else {
                            url += "?onapp=yes";
                        }
                        // An exception while reading the first image only skips the share image
                        // extra; the activity is still started.
                        try {
                            if (newsList.get(position).getImages() != null && !TextUtils.isEmpty(newsList.get(position).getImages().get(0))) {
                                String itemImg = newsList.get(position).getImages().get(0);
                                intent.putExtra("share_img", itemImg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                });
                holderMulti.speekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        readNewsAloud(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                    }
                });
            } else if (newsList.get(position).getImages().size() == 2) {

                if (!TextUtils.isEmpty(newsList.get(position).getVideoUrl())) {  //显示视频播放控制
                    holderMulti.mediaIcon.setVisibility(View.GONE);
                } else {
                    holderMulti.mediaIcon.setVisibility(View.GONE);
                }

                // Two-image height example with itemWidth 1080: (1080 + 60) / 2 = 570, times 2 is
                // 1140, and divided by 3 gives 380 pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (itemWidth + 60) / 2 * 2 / 3);
                holderMulti.imagesLayout.setLayoutParams(params);
                holderMulti.imageLayout.setVisibility(View.VISIBLE);
                holderMulti.image1.setVisibility(View.VISIBLE);
                holderMulti.image2.setVisibility(View.VISIBLE);
                holderMulti.image3.setVisibility(View.GONE);

                if (!newsList.get(position).getImages().equals(holderMulti.image1.getTag())) {  //图片链接的对象不一致
                    String uurl = newsList.get(position).getImages().get(0).contains("http") ? newsList.get(position).getImages().get(0) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(0);
                    bitmapUtils.display(holderMulti.image1, uurl);
                    holderMulti.image1.setTag(newsList.get(position).getImages());
                }
                if (!newsList.get(position).getImages().equals(holderMulti.image2.getTag())) {  //图片链接的对象不一致
                    String uurl = newsList.get(position).getImages().get(1).contains("http") ? newsList.get(position).getImages().get(1) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(1);
                    bitmapUtils.display(holderMulti.image2, uurl);
                    holderMulti.image2.setTag(newsList.get(position).getImages());
                }
                // A recycled row may still carry the image click listener from a one-image bind,
                // so it is removed here, and in the same way in the three-image branch.
                holderMulti.image1.setOnClickListener(null);
                holderMulti.image1.setClickable(false);
                holderMulti.speekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        readNewsAloud(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                    }
                });
            } else {

                if (!TextUtils.isEmpty(newsList.get(position).getVideoUrl())) {  //显示视频播放控制
                    holderMulti.mediaIcon.setVisibility(View.GONE);
                } else {
                    holderMulti.mediaIcon.setVisibility(View.GONE);
                }

                // Runs for three or more images and shows only the first three. Height example
                // with itemWidth 1080: (1080 + 100) / 3 = 393, times 2 is 786, and divided by 3
                // gives 262 pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (itemWidth + 100) / 3 * 2 / 3);
                holderMulti.imagesLayout.setLayoutParams(params);
                holderMulti.image1.setOnClickListener(null);
                holderMulti.image1.setClickable(false);
                holderMulti.imageLayout.setVisibility(View.VISIBLE);
                holderMulti.image1.setVisibility(View.VISIBLE);
                holderMulti.image2.setVisibility(View.VISIBLE);
                holderMulti.image3.setVisibility(View.VISIBLE);

                if (!newsList.get(position).getImages().equals(holderMulti.image1.getTag())) {  //图片链接的对象不一致
                    String url = newsList.get(position).getImages().get(0).contains("http") ? newsList.get(position).getImages().get(0) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(0);
                    bitmapUtils.display(holderMulti.image1, url);
                    holderMulti.image1.setTag(newsList.get(position).getImages());
                }
                if (!newsList.get(position).getImages().equals(holderMulti.image2.getTag())) {  //图片链接的对象不一致
                    String url = newsList.get(position).getImages().get(1).contains("http") ? newsList.get(position).getImages().get(1) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(1);
                    bitmapUtils.display(holderMulti.image2, url);
                    holderMulti.image2.setTag(newsList.get(position).getImages());
                }
                if (!newsList.get(position).getImages().equals(holderMulti.image3.getTag())) {  //图片链接的对象不一致
                    String url = newsList.get(position).getImages().get(2).contains("http") ? newsList.get(position).getImages().get(2) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(2);
                    bitmapUtils.display(holderMulti.image3, url);
                    holderMulti.image3.setTag(newsList.get(position).getImages());
                }
                holderMulti.speekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        readNewsAloud(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                    }
                });
            }
        } else if (type == 20) {  //图集
            // The position stored here is what moreClickListener reads back when the icon is
            // tapped.
            holderAlbum.moreIcon.setTag(position);  //设置信息
            holderAlbum.moreIcon.setOnClickListener(moreClickListener);  //设置点击事件
            holderAlbum.titleText.setText(newsList.get(position).getTitle());
            holderAlbum.dateView.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));
            holderAlbum.readView.setText(newsList.get(position).getTraffic());
            if (TextUtils.isEmpty(newsList.get(position).getAuthor())) {
                holderAlbum.author.setText("");
                holderAlbum.author.setVisibility(View.GONE);
            } else {
                holderAlbum.author.setText(newsList.get(position).getAuthor());
                holderAlbum.author.setVisibility(View.VISIBLE);
            }
            // Same hiding rule as the thumbnail rows, but it uses TextUtils.isEmpty, so a null
            // traffic value is handled here.
            if (TextUtils.isEmpty(newsList.get(position).getTraffic()) || newsList.get(position).getTraffic().equals("0")
                    || !ChannelCheck.isChannelAllowed() || viewMode.equals("1")) {
                holderAlbum.readView.setVisibility(View.GONE);
            } else {
                holderAlbum.readView.setVisibility(View.VISIBLE);
            }
            // Without a cover URL no Glide request is made. Otherwise the 16:9 logo shows while
            // the image loads and on error, and the image is center-cropped.
            if (!TextUtils.isEmpty(newsList.get(position).getImg())) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.logo_bg_169)
                        .error(R.drawable.logo_bg_169)
                        .centerCrop();
                Glide.with(context).load(newsList.get(position).getImg())
                        .apply(requestOptions)
                        .into(holderAlbum.coverImage);
            }
        } else if (type == 30) {  //专题
            holderSpecail.titleText.setText(newsList.get(position).getTitle());
            holderSpecail.readView.setText(newsList.get(position).getTraffic());
            if (TextUtils.isEmpty(newsList.get(position).getTraffic()) || newsList.get(position).getTraffic().equals("0")
                    || !ChannelCheck.isChannelAllowed() || viewMode.equals("1")) {
                holderSpecail.readView.setVisibility(View.GONE);
            } else {
                holderSpecail.readView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(newsList.get(position).getImg())) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.logo_bg_169)
                        .error(R.drawable.logo_bg_169)
                        .centerCrop();
                Glide.with(context).load(newsList.get(position).getImg())
                        .apply(requestOptions)
                        .into(holderSpecail.coverImage);
            }
        } else if (type == 40) {  //视频
            // Keeps the record's uuid on the controller, so code holding the controller can tell
            // which record it plays.
            holderVideo.videoController.setTag(newsList.get(position).getUuid());
            holderVideo.videoView.setUrl(newsList.get(position).getVideoUrl());
            // The controller is attached again on every bind, after the row's URL has been set.
            holderVideo.videoView.setVideoController(holderVideo.videoController);
            holderVideo.videoView.setScreenScale(3);
            //视频标题
            holderVideo.videoController.setTitle(newsList.get(position).getTitle());
            holderVideo.videoController.setTitleShow(true);
            // Unlike the other covers, the video thumbnail is fitted inside its view rather than
            // cropped, and it is requested without checking getImg for emptiness.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.logo_bg_169).error(R.drawable.logo_bg_169).fitCenter();
            Glide.with(context).load(newsList.get(position).getImg()).apply(requestOptions).into(holderVideo.videoController.getThumb());

            holderVideo.moreIcon.setTag(position);  //设置信息
            holderVideo.moreIcon.setOnClickListener(moreClickListener);  //设置点击事件

            if (TextUtils.isEmpty(newsList.get(position).getAuthor())) {
                holderVideo.author.setText("");
                holderVideo.author.setVisibility(View.GONE);
            } else {
                holderVideo.author.setText(newsList.get(position).getAuthor());
                holderVideo.author.setVisibility(View.VISIBLE);
            }
            holderVideo.dateView.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));
            holderVideo.readView.setText(newsList.get(position).getTraffic());
            if (TextUtils.isEmpty(newsList.get(position).getTraffic()) || newsList.get(position).getTraffic().equals("0")
                    || !ChannelCheck.isChannelAllowed() || viewMode.equals("1")) {
                holderVideo.readView.setVisibility(View.GONE);
            } else {
                holderVideo.readView.setVisibility(View.VISIBLE);
            }
        } else if (type == 50) {  //音频
            holderAudio.titleText.setText(newsList.get(position).getTitle());
            holderAudio.dateView.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));
            if (TextUtils.isEmpty(newsList.get(position).getAuthor())) {
                holderAudio.author.setText("");
                holderAudio.author.setVisibility(View.GONE);
            } else {
                holderAudio.author.setText(newsList.get(position).getAuthor());
                holderAudio.author.setVisibility(View.VISIBLE);
            }
            // Same visibility rule as the thumbnail rows; the text is set whether or not the count
            // is shown.
            if (newsList.get(position).getTraffic().equals("") || newsList.get(position).getTraffic().equals("0")
                    || !ChannelCheck.isChannelAllowed() || viewMode.equals("1")) {
                holderAudio.pointView.setVisibility(View.GONE);
                holderAudio.pointView.setText(newsList.get(position).getTraffic() + "浏览量");
            } else {
                holderAudio.pointView.setVisibility(View.VISIBLE);
                holderAudio.pointView.setText(newsList.get(position).getTraffic() + "浏览量");
            }
            // Audio covers use the plain logo placeholder rather than the 16:9 one used by albums,
            // topics and videos.
            if (!TextUtils.isEmpty(newsList.get(position).getImg())) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.logo_bg)
                        .error(R.drawable.logo_bg)
                        .centerCrop();
                Glide.with(context)
                        .load(newsList.get(position).getImg())
                        .apply(requestOptions)
                        .into(holderAudio.coverImage);
            }
        } else {  //其他类型，按多图处理
            // Binding for any type not matched above, using the multi-image holder. Here a true
            // compact flag hides the author instead of showing the speak area.
            if (!compact) {
                holderMulti.speekLayout.setVisibility(View.GONE);
                holderMulti.author.setText(newsList.get(position).getAuthor());
            } else {
                holderMulti.author.setVisibility(View.GONE);
            }
            holderMulti.title.setText(newsList.get(position).getTitle());
            holderMulti.title.setTextColor(newsList.get(position).isReaded() ? Color.GRAY : Color.BLACK);
            holderMulti.time.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));

            // Only the traffic value decides visibility here; the channel check and viewMode are
            // not consulted.
            if (newsList.get(position).getTraffic().equals("") || newsList.get(position).getTraffic().equals("0")) {
                holderMulti.pointView.setVisibility(View.GONE);
                holderMulti.pointView.setText(newsList.get(position).getTraffic() + "浏览量");
            } else {
                holderMulti.pointView.setVisibility(View.VISIBLE);
                holderMulti.pointView.setText(newsList.get(position).getTraffic() + "浏览量");
            }

            // The list size decides how many image views show. The last branch loads indices 0 to
            // 2, so it needs at least three entries, and only that branch sets a speak listener.
            if (newsList.get(position).getImages().size() == 1) {
                holderMulti.image1.setVisibility(View.VISIBLE);
                holderMulti.image2.setVisibility(View.GONE);
                holderMulti.image3.setVisibility(View.GONE);

                if (!newsList.get(position).getImages().equals(holderMulti.image1.getTag())) {  //图片链接的对象不一致
                    String url = newsList.get(position).getImages().get(0).contains("http") ? newsList.get(position).getImages().get(0) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(0);
                    bitmapUtils.display(holderMulti.image1, url);
                    holderMulti.image1.setTag(newsList.get(position).getImages());
                }
            } else if (newsList.get(position).getImages().size() == 2) {
                holderMulti.image1.setVisibility(View.VISIBLE);
                holderMulti.image2.setVisibility(View.VISIBLE);
                holderMulti.image3.setVisibility(View.GONE);

                if (!newsList.get(position).getImages().equals(holderMulti.image1.getTag())) {  //图片链接的对象不一致
                    String url = newsList.get(position).getImages().get(0).contains("http") ? newsList.get(position).getImages().get(0) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(0);
                    bitmapUtils.display(holderMulti.image1, url);
                    holderMulti.image1.setTag(newsList.get(position).getImages());
                }
                if (!newsList.get(position).getImages().equals(holderMulti.image2.getTag())) {  //图片链接的对象不一致
                    String url = newsList.get(position).getImages().get(1).contains("http") ? newsList.get(position).getImages().get(1) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(1);
                    bitmapUtils.display(holderMulti.image2, url);
                    holderMulti.image2.setTag(newsList.get(position).getImages());
                }
            } else {
                holderMulti.image1.setVisibility(View.VISIBLE);
                holderMulti.image2.setVisibility(View.VISIBLE);
                holderMulti.image3.setVisibility(View.VISIBLE);

                if (!newsList.get(position).getImages().equals(holderMulti.image1.getTag())) {  //图片链接的对象不一致
                    String url = newsList.get(position).getImages().get(0).contains("http") ? newsList.get(position).getImages().get(0) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(0);
                    bitmapUtils.display(holderMulti.image1, url);
                    holderMulti.image1.setTag(newsList.get(position).getImages());
                }
                if (!newsList.get(position).getImages().equals(holderMulti.image2.getTag())) {  //图片链接的对象不一致
                    String url = newsList.get(position).getImages().get(1).contains("http") ? newsList.get(position).getImages().get(1) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(1);
                    bitmapUtils.display(holderMulti.image2, url);
                    holderMulti.image2.setTag(newsList.get(position).getImages());
                }
                if (!newsList.get(position).getImages().equals(holderMulti.image3.getTag())) {  //图片链接的对象不一致
                    String url = newsList.get(position).getImages().get(2).contains("http") ? newsList.get(position).getImages().get(2) :
                            baseUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(2);
                    bitmapUtils.display(holderMulti.image3, url);
                    holderMulti.image3.setTag(newsList.get(position).getImages());
                }
                holderMulti.speekLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        readNewsAloud(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                    }
                });
            }
        }
        return convertView;
    }

    //播放新闻
    public void readNewsAloud(String newsUrl, final String newsTitle, String createType) {
        // The record id comes from the uniqueID query parameter of the jump URL, so
        // "detail?uniqueID=42" gives "42". If the parameter is absent, id is null and the request
        // URL contains "UniqueID=null".
        Uri uri = Uri.parse(newsUrl);
        String id = uri.getQueryParameter("uniqueID");
        HttpUtils httpUtils = new HttpUtils();
        // Both id and createType are appended as given, with no URL encoding.
        String url = baseUrl + "/Interface/Recodrd/recodContent.do?UniqueID=" + id + "&createType=" + createType;
        Logger2.debug("请求播报内容地址：" + url);
        // The request runs asynchronously, so this method returns before either callback runs;
        // each call creates its own HttpUtils.
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Logger2.debug("播报内容" + result);
                        String content = "";
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing "data" key or a JSON null leaves content as "", which
                            // leads to the empty-content toast instead of opening the reader.
                            if (!jsonObject.isNull("data")) {
                                content = jsonObject.getString("data");
                            }
                            if (content.equals("")) {
                                Toast.makeText(context, "播报内容为空", Toast.LENGTH_SHORT).show();
                            } else {
                                // The fetched text and the title reach the TtsDemo screen as the
                                // extras "newsStr" and "newsTitle".
                                context.startActivity(new Intent(context, TtsDemo.class)
                                        .putExtra("newsStr", content).putExtra("newsTitle", newsTitle));
                            }
                        } catch (JSONException e) {
                            // A body that does not parse as a JSON object ends here and shows the
                            // not-supported toast.
                            Logger2.debug("播报内容解析错误");
                            Toast.makeText(context, "该内容暂不支持播报!!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network or server failure shows the not-supported message without
                        // logging the error.
                        Toast.makeText(context, "该内容暂不支持播报!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //设置更多按钮点击事件
    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps are ignored until setItemClickListener has been given a listener.
            if (itemClickListener != null) {
                // Unboxes the Integer that getView stored with setTag(position). Any view given
                // this listener must carry such a tag or the cast fails.
                int position = (int) v.getTag();  //获取条目位置
                // The album and video more icons forward the same call, and the tapped view passed
                // along lets the receiver tell them apart; taps on any other id are ignored.
                switch (v.getId()) {
                    case R.id.iv_more_p:  //图集
                        itemClickListener.onItemClick(NewsListAdapter.this, v, position);
                        break;
                    case R.id.iv_more_v:  //视频
                        itemClickListener.onItemClick(NewsListAdapter.this, v, position);
                        break;
                }
            }
        }
    };


    /**
     * One holder class serves every row type. Each type fills only the fields its layout has and
     * leaves the rest null, so binding code must touch only the fields that match the type.
     */
    class ViewHolder {
        LinearLayout titleLayout, infoLayout, itemLayout, speekLayout;  //视图
        ImageView image1, image2, image3, mediaIcon;
        TextView title, author, time, pointView;
        TextView commentView;
        LinearLayout imagesLayout;
        RelativeLayout imageLayout;

        // 图集、专题、音频
        TextView multiText;
        TextView dateView;
        TextView readView;
        TextView titleText;
        ImageView coverImage;
        LinearLayout itemContainer;
        RelativeLayout multiLayout;

        // 视频
        MyStandardVideoController videoController;
        IjkVideoView videoView;

        ImageView moreIcon;

        // 音频
        TextView contentView;

    }

}
