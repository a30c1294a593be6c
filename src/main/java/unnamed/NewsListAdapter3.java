/*
 * Shows a shared list of NewsInfo records as list rows, picking one of several row layouts for
 * each record. getItemViewType sorts each record by its record type, image count, rdthem value and
 * video URL. getView inflates the matching layout once, keeps its child views in a ViewHolder
 * stored on the row, and on every bind fills text, visibility, sizes and images for the current
 * position. Rows with a speak area call playNewsReport, which fetches text for the item from the
 * server and opens a text-to-speech screen with it. The "more" buttons on album and video rows
 * report their position through an ItemChildClickListener set by the caller.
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

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The type codes from getItemViewType also drive getView: 1 and 2 are single-image rows, 3 and 4
 * multi-image rows, 20 album, 30 topic, 40 video and 50 audio rows. Each code maps to exactly one
 * layout file, so a recycled row passed back for a code can safely be read as the holder built for
 * that code.
 */
public class NewsListAdapter3 extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so changes made through addNewsList, markAsRead
     * or getNewsList are seen by both sides. getView reads it by position on every bind.
     */
    private ArrayList<NewsInfo> newsList;
    /**
     * Filled from the context in getView each time a row has to be inflated.
     */
    private LayoutInflater inflater;
    /**
     * Base address for relative image paths and for the broadcast-content request in
     * playNewsReport. Image paths without "http" become serverUrl + "/smartcommunityott/" + path.
     */
    private String serverUrl;
    /**
     * When false, the speak area of single- and multi-image rows stays hidden whatever the
     * voice-broadcast preference says.
     */
    private boolean showBottomBar;
    /**
     * xUtils bitmap loader used for the ImageViews of types 1 to 4. Album, topic, audio and video
     * covers are loaded through Glide instead.
     */
    private BitmapUtils imageLoader;
    /**
     * Row width in pixels supplied by the caller. The computed image and row heights in getView
     * are derived from it with integer arithmetic.
     */
    private int screenWidth;
    /**
     * Read once in the constructor. The value "1" hides the read-count view in every branch that
     * checks it, so a changed preference only takes effect in a newly built adapter.
     */
    private String readMode = "0";
    private String columnId = "";

    /**
     * Stores the caller's list reference and sizing inputs and creates the bitmap loader bound to
     * the activity. readMode is captured from UserPrefs here, before any row is bound.
     */
    public NewsListAdapter3(Activity context, ArrayList<NewsInfo> list, String serverUrl, boolean showBottom, int screenWidth,String columnId) {
        this.context = context;
        newsList = list;
        this.serverUrl = serverUrl;
        showBottomBar = showBottom;
        this.screenWidth = screenWidth;
        this.columnId = columnId;
        imageLoader = new BitmapUtils(context);
        // 获取阅读模式设置
        readMode = UserPrefs.getSeeNumType(context);
    }

    /**
     * Optional receiver for taps on the "more" buttons. While it is null, moreClickListener
     * ignores those taps.
     */
    private ItemChildClickListener itemClickListener;

    public void setItemClickListener(ItemChildClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only sets the record's read flag and redraws nothing. After the caller triggers a refresh,
     * getView paints that title gray instead of black. An out-of-range position throws from the
     * list.
     */
    public void markAsRead(int position) {
        NewsInfo newsInfo = newsList.get(position);
        newsInfo.setIsReaded(true);
    }

    /**
     * Appends in order to the shared list, so existing positions keep their records, then
     * notifyDataSetChanged makes the list view rebind. Duplicate records are not filtered.
     */
    public void addNewsList(ArrayList<NewsInfo> arrayList) {
        newsList.addAll(arrayList);
        notifyDataSetChanged();
    }

    public int getCount() {
        return newsList.size();
    }

    public Object getItem(int position) {
        return newsList.get(position);
    }

    /**
     * Returns the live backing list, not a copy. Editing it without calling notifyDataSetChanged
     * leaves the displayed rows out of date.
     */
    public ArrayList<NewsInfo> getNewsList() {
        return newsList;
    }

    /**
     * Sorts a record into a layout code for recycling. Record types "2" to "5" map straight to 20,
     * 30, 40 and 50. An empty type, "1" or any other value falls through to the image rules. A
     * null image list gives 1. With exactly one image, rdthem decides: empty, "1" or an unknown
     * value gives 1; "0" gives 1 without a video URL and 3 with one; "2", "3" and "4" give their
     * own number. With any other count, including zero, only rdthem "4" gives 4 and everything
     * else gives 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (TextUtils.isEmpty(newsList.get(position).getRecordType())
                || newsList.get(position).getRecordType().equals("1")) {//普通新闻模式
            // A null list and an empty list are treated differently. Null lands here as code 1,
            // while an empty list reaches the multi-image branch below as 3 or 4, whose binding
            // hides the image block.
            if (newsList.get(position).getImages() == null) {
                return 1;
            } else {
                if (newsList.get(position).getImages().size() == 1) {
                    if (TextUtils.isEmpty(newsList.get(position).getRdthem())) {
                        return 1;
                    } else {
                        if (newsList.get(position).getRdthem().equals("0")) {
                            // Example: one image, rdthem "0" and a video URL give 3. The item is
                            // then drawn with the multi-image layout, which shows a single image
                            // large and turns on the media icon.
                            if (TextUtils.isEmpty(newsList.get(position).getVideoUrl()))
                                return 1;
                            else
                                return 3;
                        } else if (newsList.get(position).getRdthem().equals("1")) {
                            return 1;
                        } else if (newsList.get(position).getRdthem().equals("2")) {
                            return 2;
                        } else if (newsList.get(position).getRdthem().equals("3")) {
                            return 3;
                        } else if (newsList.get(position).getRdthem().equals("4")) {
                             return 4;
                        } else {
                            return 1;
                        }
                    }
                } else {
                    // Example: three images with rdthem "2" give 3, while the same record with
                    // rdthem "4" gives 4, the second multi-image layout.
                    if (TextUtils.isEmpty(newsList.get(position).getRdthem())) {
                        return 3;
                    } else {
                        if (newsList.get(position).getRdthem().equals("0")) {
                            return 3;
                        } else if (newsList.get(position).getRdthem().equals("1")) {
                            return 3;
                        } else if (newsList.get(position).getRdthem().equals("2")) {
                            return 3;
                        } else if (newsList.get(position).getRdthem().equals("3")) {
                            return 3;
                        } else if (newsList.get(position).getRdthem().equals("4")) {
                            return 4;
                        } else {
                            return 3;
                        }
                    }
                }
            }
        }else if(newsList.get(position).getRecordType().equals("2")){//图集模式
            return 20;
        }else if(newsList.get(position).getRecordType().equals("3")){//专题模式
            return 30;
        }else if(newsList.get(position).getRecordType().equals("4")){//视频模式
            return 40;
        }else if(newsList.get(position).getRecordType().equals("5")){//音频新闻模式
            return 50;
        }else{
            // Unrecognised record types reuse the plain-news rules above unchanged, so the codes
            // produced here are 1 to 4, all of which getView inflates.
            if (newsList.get(position).getImages() == null) {
                return 1;
            } else {
                if (newsList.get(position).getImages().size() == 1) {
                    if (TextUtils.isEmpty(newsList.get(position).getRdthem())) {
                        return 1;
                    } else {
                        if (newsList.get(position).getRdthem().equals("0")) {
                            if (TextUtils.isEmpty(newsList.get(position).getVideoUrl()))
                                return 1;
                            else
                                return 3;
                        } else if (newsList.get(position).getRdthem().equals("1")) {
                            return 1;
                        } else if (newsList.get(position).getRdthem().equals("2")) {
                            return 2;
                        } else if (newsList.get(position).getRdthem().equals("3")) {
                            return 3;
                        } else if (newsList.get(position).getRdthem().equals("4")) {
                             return 4;
                        } else {
                            return 1;
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(newsList.get(position).getRdthem())) {
                        return 3;
                    } else {
                        if (newsList.get(position).getRdthem().equals("0")) {
                            return 3;
                        } else if (newsList.get(position).getRdthem().equals("1")) {
                            return 3;
                        } else if (newsList.get(position).getRdthem().equals("2")) {
                            return 3;
                        } else if (newsList.get(position).getRdthem().equals("3")) {
                            return 3;
                        } else if (newsList.get(position).getRdthem().equals("4")) {
                            return 4;
                        } else {
                            return 3;
                        }
                    }
                }
            }
        }
    }

    /**
     * Android requires every value from getItemViewType to lie between 0 and getViewTypeCount() -
     * 1. The largest code returned is 50, so 60 covers all of them.
     */
    @Override
    public int getViewTypeCount() {
        return 60;
    }

    /**
     * Uses the position as the id, so ids follow positions rather than records. addNewsList only
     * appends, which keeps earlier positions mapped to the same records.
     */
    public long getItemId(int position) {
        return position;
    }



    /**
     * Builds or reuses a row, then binds the record at position into it. The six holder variables
     * stand for the layout groups; only the one matching the type is assigned, and the rest stay
     * null. The work runs in two phases, first inflate-or-recycle and then bind. The bind branches
     * set both the shown and the hidden state for most views because a recycled row still carries
     * the previous record's state.
     */
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder1 = null;
        ViewHolder viewHolder2 = null;
        ViewHolder viewHolder3 = null;
        ViewHolder viewHolder4 = null;
        ViewHolder viewHolder5 = null;
        ViewHolder viewHolder6 = null;
        // Computed once so that inflation, holder lookup on a recycled row and binding all agree
        // on the same layout group.
        int type = getItemViewType(position);
        // A null convertView means no recycled row is available for this type. The layout is
        // inflated with parent supplying layout params but is not attached, because the list view
        // attaches the returned row itself.
        if (convertView == null) {
            inflater = LayoutInflater.from(this.context);
            if (type == 1 || type == 2) {
                View view;
                // Types 1 and 2 share every view id and the holder shape; only the layout resource
                // differs.
                if (type == 1) {
                    view = inflater.inflate(R.layout.item_newslist_one,parent,false);
                } else {
                    view = inflater.inflate(R.layout.item_newslist_one_1,parent,false);
                }
                viewHolder6 = new ViewHolder();
                viewHolder6.firstImage=view.findViewById(R.id.image_view1);
                viewHolder6.title=view.findViewById(R.id.title_view1);
                viewHolder6.mediaIcon=view.findViewById(R.id.image_media);
                viewHolder6.imagesLayout=view.findViewById(R.id.images_layout);
                //初始化图片布局
                viewHolder6.imageLayout=view.findViewById(R.id.layout_image);
                // 应用大字体模式
                TextStyler.applyTextSize(context, viewHolder6.title, 16);
                viewHolder6.author=view.findViewById(R.id.author1);
                viewHolder6.time=view.findViewById(R.id.time_view1);
                // 应用大字体模式
                TextStyler.applyTextSize(context, viewHolder6.author, 11);
                TextStyler.applyTextSize(context, viewHolder6.time, 11);
                viewHolder6.pointView=view.findViewById(R.id.point_view1);
                viewHolder6.commentView=view.findViewById(R.id.comment_view1);
                viewHolder6.speakLayout=(LinearLayout) view.findViewById(R.id.image_speek1);
                viewHolder6.itemLayout=(LinearLayout) view.findViewById(R.id.layout_item_one);
                // Single-image height is (screenWidth - 40) / 3 * 2 / 3 in integer steps. For
                // screenWidth 1080 this is 1040 / 3 = 346, then 692, then 230 pixels, while the
                // width fills the parent.
                RelativeLayout.LayoutParams itemParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,(screenWidth-40)/3*2/3);
                //根据图片宽高比重设置图片大小
                viewHolder6.firstImage.setLayoutParams(itemParam);
                // Stores the holder as the row's tag so the recycle path can get it back without
                // repeating findViewById.
                view.setTag(viewHolder6);
                convertView = view;
            } else if (type == 20) {
                View view = inflater.inflate(R.layout.item_news_album_photo2, parent, false);
                viewHolder4 = new ViewHolder();

                viewHolder4.titleView = (TextView)view.findViewById(R.id.tv_title_p);
                viewHolder4.dateView = (TextView)view.findViewById(R.id.tv_date_p);
                viewHolder4.readCount = (TextView)view.findViewById(R.id.tv_read_p);
                viewHolder4.moreButton = (ImageView)view.findViewById(R.id.iv_more_p);
                viewHolder4.coverImage = (ImageView)view.findViewById(R.id.iv_multi_p);
                viewHolder4.itemContainer = (LinearLayout)view.findViewById(R.id.ll_item_p);
                viewHolder4.imageLayout = (RelativeLayout)view.findViewById(R.id.rl_multi_p);
                // 图集模式
                viewHolder4.author = (TextView)view.findViewById(R.id.author1);
                viewHolder4.multiCount = (TextView)view.findViewById(R.id.tv_multi_p);
                ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(context));
                //根据图片宽高比重设置图片大小
                LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth)*9/16);
                // The album cover area gets a 16:9 height from the full width: 1080 * 9 / 16 =
                // 9720 / 16 = 607 pixels after integer truncation.
                viewHolder4.imageLayout.setLayoutParams(itemParam);
                view.setTag(viewHolder4);
                convertView = view;
            } else if (type == 30) {
                View view = inflater.inflate(R.layout.item_news_specail2, parent, false);
                viewHolder3 = new ViewHolder();
                viewHolder3.titleView = (TextView)view.findViewById(R.id.tv_title_s);
                viewHolder3.readCount = (TextView)view.findViewById(R.id.text_visite_s);
                viewHolder3.coverImage = (ImageView)view.findViewById(R.id.iv_cover_s);
                viewHolder3.multiLayout = (RelativeLayout)view.findViewById(R.id.rl_multi_s);
                viewHolder3.itemContainer = (LinearLayout)view.findViewById(R.id.ll_item_s);

                // 读取主题色
                UserPrefs.getMainColor(context);

                // 标题阴影
                viewHolder3.titleView.setShadowLayer(1.0f, 3.0f, 3.0f, 0xFF000000);

                viewHolder3.multiCount = (TextView)view.findViewById(R.id.tv_multi_p);
                // 专题模式
                //根据图片宽高比重设置图片大小
                //FILL_PARENT -1   WRAP_CONTENT -2
                LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth+30)*9/16);
                // On topic rows the whole item container, not only the image, gets a 16:9 height
                // computed from screenWidth + 30. With 1080 that is 1110 * 9 / 16 = 624 pixels.
                viewHolder3.itemContainer.setLayoutParams(itemParam);
                view.setTag(viewHolder3);
                convertView = view;
            } else if (type == 3 || type == 4) {
                View view;
                if (type == 3)
                    view = inflater.inflate(R.layout.item_newslist_two, parent, false);
                else {
                    view = inflater.inflate(R.layout.item_newslist_two_2, parent, false);
                }

                viewHolder5 = new ViewHolder();
                viewHolder5.firstImage=view.findViewById(R.id.image1_view2);
                viewHolder5.secondImage=view.findViewById(R.id.image2_view2);
                viewHolder5.thirdImage=view.findViewById(R.id.image3_view2);
                viewHolder5.mediaIcon=view.findViewById(R.id.image_media);
                viewHolder5.title=view.findViewById(R.id.title_view2);
                viewHolder5.imagesLayout=view.findViewById(R.id.image_layout2);
                viewHolder5.imageLayout=view.findViewById(R.id.layout_image);
                viewHolder5.titleLayout=view.findViewById(R.id.layout_title);
                viewHolder5.infoLayout=view.findViewById(R.id.layout_info);
                // 应用大字体模式
                TextStyler.applyTextSize(context, viewHolder5.title, 16);
                viewHolder5.author=view.findViewById(R.id.author2);
                viewHolder5.time=view.findViewById(R.id.time_view2);
                // 应用大字体模式
                TextStyler.applyTextSize(context, viewHolder5.author, 11);
                TextStyler.applyTextSize(context, viewHolder5.time, 11);
                viewHolder5.pointView=view.findViewById(R.id.point_view2);
                viewHolder5.commentView=view.findViewById(R.id.comment_view2);
                viewHolder5.speakLayout=(LinearLayout) view.findViewById(R.id.image_speek2);
                viewHolder5.itemLayout=(LinearLayout) view.findViewById(R.id.layout_item_two);

                view.setTag(viewHolder5);
                convertView = view;
            } else if (type == 50) {

                View view = inflater.inflate(R.layout.item_news_audio2, parent, false);

                viewHolder1 = new ViewHolder();

                viewHolder1.titleView = (TextView)view.findViewById(R.id.tv_title_a);
                viewHolder1.dateView = (TextView)view.findViewById(R.id.tv_date_a);
                viewHolder1.contentView = (TextView)view.findViewById(R.id.tv_content_a);
                viewHolder1.coverImage = (ImageView)view.findViewById(R.id.iv_multi_a);
                viewHolder1.itemContainer = (LinearLayout)view.findViewById(R.id.ll_item_a);
                viewHolder1.imageLayout = (RelativeLayout) view.findViewById(R.id.layout_image);
                viewHolder1.author = (TextView)view.findViewById(R.id.author1);
                viewHolder1.pointView = (TextView)view.findViewById(R.id.point_view1);
                //音频新闻模式
                RelativeLayout.LayoutParams itemParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, (screenWidth-30) / 3*2 / 3);
                // The audio cover height uses a margin of 30 instead of 40. With 1080: 1050 / 3 =
                // 350, * 2 = 700, / 3 = 233 pixels.
                viewHolder1.coverImage.setLayoutParams(itemParam);
                view.setTag(viewHolder1);
                convertView = view;
            } else if (type == 40) {

                View view = inflater.inflate(R.layout.item_news_video_dk, parent, false);

                // Each inflated video row gets its own controller and IjkPlayer-based media
                // player. These stay in the holder and are reused for every record later bound to
                // this row; only the URL, title and thumbnail change.
                viewHolder2 = new ViewHolder();
                viewHolder2.videoView = (IjkVideoView) view.findViewById(R.id.video_player_v);
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                viewHolder2.videoController = new MyStandardVideoController(context);
                viewHolder2.videoView.addToVideoViewManager();
                viewHolder2.videoView.setProgressManager(new ProgressManagerImpl());
                viewHolder2.videoView.setCustomMediaPlayer(new IjkPlayer(context) {
                    @Override
                    public void setOptions() {
                        // Sets the ijkplayer player-category option enable-accurate-seek to 1 when
                        // the player applies its options, so seeks target the exact requested
                        // position.
                        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                                "enable-accurate-seek", 1);
                    }
                });
                viewHolder2.dateView = (TextView) view.findViewById(R.id.tv_date_v);
                viewHolder2.readCount = (TextView) view.findViewById(R.id.tv_read_v);
                viewHolder2.moreButton = (ImageView) view.findViewById(R.id.iv_more_v);
                viewHolder2.author = (TextView) view.findViewById(R.id.author1);
                view.setTag(viewHolder2);
                convertView = view;
            }
        } else {
            // Reading the tag is correct only because the list view hands back a convertView that
            // was inflated for the same type code. Changing a code's layout in one phase without
            // the other would break this cast.
            if (type == 1 || type == 2) {
                viewHolder6 = (ViewHolder) convertView.getTag();
            } else if (type == 20) {
                viewHolder4 = (ViewHolder) convertView.getTag();
            } else if (type == 30) {
                viewHolder3 = (ViewHolder) convertView.getTag();
            } else if (type == 3 || type == 4) {
                viewHolder5 = (ViewHolder) convertView.getTag();
            } else if (type == 50) {
                viewHolder1 = (ViewHolder) convertView.getTag();
            } else if (type == 40) {
                viewHolder2 = (ViewHolder) convertView.getTag();
            } else {
                viewHolder5 = (ViewHolder) convertView.getTag();
            }
        }
        // Bind phase. The branches mirror the inflation groups above and use the holder filled for
        // the same code.
        if (type == 1 || type == 2) {
            //单图模式
            if (!showBottomBar) {
                viewHolder6.speakLayout.setVisibility(View.GONE);
            } else {
                if (!UserPrefs.isVoiceBroadcastOff(context)) {
                    viewHolder6.speakLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder6.speakLayout.setVisibility(View.GONE);
                }
            }
            // An empty author clears and hides the view so a recycled row does not keep the
            // previous author.
            if (TextUtils.isEmpty(newsList.get(position).getAuthor())) {
                viewHolder6.author.setText("");
                viewHolder6.author.setVisibility(View.GONE);
            } else {
                viewHolder6.author.setText(newsList.get(position).getAuthor());
                viewHolder6.author.setVisibility(View.VISIBLE);
            }
            viewHolder6.title.setText(newsList.get(position).getTitle());
            // Records marked by markAsRead show gray and others black. Both colours are set
            // because the row may be recycled.
            viewHolder6.title.setTextColor(newsList.get(position).isReaded() ? Color.GRAY : Color.BLACK);
            viewHolder6.time.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));
            // The media icon marks records that carry a video URL. It is set in both directions
            // for the same recycling reason.
            if (!TextUtils.isEmpty(newsList.get(position).getVideoUrl())) {
                viewHolder6.mediaIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder6.mediaIcon.setVisibility(View.GONE);
            }
            // 根据 readMode 设置和频道类型设置阅读数显示
            if(newsList.get(position).getTraffic().equals("") || newsList.get(position).getTraffic().equals("0") || !ChannelCheck.isChannelAllowed() || readMode.equals("1")){
                viewHolder6.pointView.setVisibility(View.GONE);
                viewHolder6.pointView.setText(newsList.get(position).getTraffic());
            }else{
                viewHolder6.pointView.setVisibility(View.VISIBLE);
                viewHolder6.pointView.setText(newsList.get(position).getTraffic());
            }
            //图片可能为空
            if (newsList.get(position).getImages() == null || newsList.get(position).getImages().size() == 0) {
                viewHolder6.imagesLayout.setVisibility(View.GONE);
            } else {
                //设置图片布局可见
                viewHolder6.imagesLayout.setVisibility(View.VISIBLE);
                //设置第一张图片
                if (!newsList.get(position).getImages().equals(viewHolder6.firstImage.getTag())){
                    if (TextUtils.isEmpty((CharSequence) newsList.get(position).getImages().get(0))) {
                        // An empty first path shows the bundled logo and leaves the tag unchanged,
                        // so the next bind repeats this check.
                        viewHolder6.firstImage.setImageResource(R.drawable.logo_bg);
                    } else {
                        String imageUrl = "";
                        // A path containing "http" anywhere is used as is. Any other path is
                        // treated as relative and prefixed; for example "img/a.jpg" becomes
                        // serverUrl + "/smartcommunityott/img/a.jpg".
                        if (newsList.get(position).getImages().get(0).contains("http")) {
                            imageUrl = newsList.get(position).getImages().get(0);
                        } else {
                            imageUrl = serverUrl + "/smartcommunityott/" + newsList.get(position).getImages().get(0);
                        }
                        imageLoader.display(viewHolder6.firstImage, imageUrl);
                        // The tag is set only after a display call has been issued, so an empty
                        // first path never marks the view as holding this list.
                        viewHolder6.firstImage.setTag(newsList.get(position).getImages());
                    }
                }
            }
            // A new listener is attached on every bind so it captures the current position, and a
            // recycled row therefore plays the record it now shows. The list is read again when
            // the tap happens.
            viewHolder6.speakLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playNewsReport(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                }
            });
        } else if (type == 20) {//图集模式
            // The position rides on the button's tag, and the single shared moreClickListener
            // reads it back, so no listener is created per bind.
            viewHolder4.moreButton.setTag(position);
            viewHolder4.moreButton.setOnClickListener(moreClickListener);
            viewHolder4.titleView.setText(newsList.get(position).getTitle());
            viewHolder4.dateView.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));
            viewHolder4.readCount.setText(newsList.get(position).getTraffic());
            if (TextUtils.isEmpty(newsList.get(position).getAuthor())) {
                viewHolder4.author.setText("");
                viewHolder4.author.setVisibility(View.GONE);
            } else {
                viewHolder4.author.setText(newsList.get(position).getAuthor());
                viewHolder4.author.setVisibility(View.VISIBLE);
            }
            // 根据 readMode 设置和频道类型设置阅读数显示
            if(TextUtils.isEmpty(newsList.get(position).getTraffic()) || newsList.get(position).getTraffic().equals("0") || !ChannelCheck.isChannelAllowed() || readMode.equals("1")){
                viewHolder4.readCount.setVisibility(View.GONE);
            }else{
                viewHolder4.readCount.setVisibility(View.VISIBLE);
            }
            // Glide loads the cover asynchronously, using a 16:9 logo as placeholder and error
            // image, and center-crops it into the fixed-height area. An empty img starts no load.
            if (!TextUtils.isEmpty(newsList.get(position).getImg())) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.logo_bg_169) // 设置加载中的占位图
                        .error(R.drawable.logo_bg_169)       // 设置加载失败的占位图
                        .centerCrop();                    // 设置图片的缩放模式
                Glide.with(context)
                        .load(newsList.get(position).getImg())
                        .apply(options)
                        .into(viewHolder4.coverImage);
            }

        } else if (type == 30) {

            // Topic rows show only a title, a read count and a cover; this holder has no author,
            // date or more button.
            viewHolder3.titleView.setText(newsList.get(position).getTitle());
            viewHolder3.readCount.setText(newsList.get(position).getTraffic());
            // 根据 readMode 设置和频道类型设置阅读数显示
            if(TextUtils.isEmpty(newsList.get(position).getTraffic()) || newsList.get(position).getTraffic().equals("0") || !ChannelCheck.isChannelAllowed() || readMode.equals("1")){
                viewHolder3.readCount.setVisibility(View.GONE);
            }else{
                viewHolder3.readCount.setVisibility(View.VISIBLE);
            }
           // Same Glide setup as the album rows, loading into the topic cover.
           if (!TextUtils.isEmpty(newsList.get(position).getImg())) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.logo_bg_169) // 设置加载中的占位图
                        .error(R.drawable.logo_bg_169)       // 设置加载失败的占位图
                        .centerCrop();                    // 设置图片的缩放模式
                Glide.with(context)
                        .load(newsList.get(position).getImg())
                        .apply(options)
                        .into(viewHolder3.coverImage);
            }
        } else if (type == 50) {//音频新闻模式
            viewHolder1.titleView.setText(newsList.get(position).getTitle());
            // Audio rows show title, date, author and read count, with no speak area or more
            // button.
            viewHolder1.dateView.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));

            if (TextUtils.isEmpty(newsList.get(position).getAuthor())) {
                viewHolder1.author.setText("");
                viewHolder1.author.setVisibility(View.GONE);
            } else {
                viewHolder1.author.setText(newsList.get(position).getAuthor());
                viewHolder1.author.setVisibility(View.VISIBLE);
            }
            // The read-count rule is written positively here, as the exact negation of the hide
            // condition used elsewhere, so the outcome is the same. getTraffic must again be
            // non-null.
            if (!newsList.get(position).getTraffic().equals("") && !newsList.get(position).getTraffic().equals("0") && ChannelCheck.isChannelAllowed() && !readMode.equals("1")) {
                viewHolder1.pointView.setVisibility(View.VISIBLE);
                viewHolder1.pointView.setText(newsList.get(position).getTraffic());
            } else {
                viewHolder1.pointView.setVisibility(View.GONE);
                viewHolder1.pointView.setText(newsList.get(position).getTraffic());
            }

            // Audio covers use logo_bg as placeholder and error image, unlike the 16:9 variant
            // used for album, topic and video rows.
            if (!TextUtils.isEmpty(newsList.get(position).getImg())) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.logo_bg) // 设置加载中的占位图
                        .error(R.drawable.logo_bg)       // 设置加载失败的占位图
                        .centerCrop();                   // 设置图片的缩放模式
                Glide.with(context)
                        .load(newsList.get(position).getImg())
                        .apply(options)
                        .into(viewHolder1.coverImage);
            }

        } else if (type == 40) {
            // Binding a video row replaces the URL, controller, title and thumbnail each time, so
            // a player reused from a recycled row points at the current record. The controller tag
            // carries the record's uuid.
            viewHolder2.videoController.setTag(newsList.get(position).getUuid());
            viewHolder2.videoView.setUrl(newsList.get(position).getVideoUrl());
            viewHolder2.videoView.setVideoController(viewHolder2.videoController); //设置控制器
            viewHolder2.videoView.setScreenScale(3);
            viewHolder2.videoController.setTitle(newsList.get(position).getTitle());
            viewHolder2.videoController.setTitleShow(true);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.logo_bg_169) // 设置加载中的占位图
                    .error(R.drawable.logo_bg_169)       // 设置加载失败的占位图
                    .fitCenter();                     // 设置图片的缩放模式
            // The thumbnail uses fitCenter rather than centerCrop, so the whole frame fits inside
            // the controller's thumb view. Unlike the other cover loads, this one does not check
            // img for emptiness first.
            Glide.with(context)
                    .load(newsList.get(position).getImg())
                    .apply(options)
                    .into(viewHolder2.videoController.getThumb());
            // Video rows use the same tag-and-shared-listener scheme as album rows;
            // moreClickListener tells the two apart by view id.
            viewHolder2.moreButton.setTag(position);
            viewHolder2.moreButton.setOnClickListener(moreClickListener);
            if (TextUtils.isEmpty(newsList.get(position).getAuthor())) {
                viewHolder2.author.setText("");
                viewHolder2.author.setVisibility(View.GONE);
            } else {
                viewHolder2.author.setText(newsList.get(position).getAuthor());
                viewHolder2.author.setVisibility(View.VISIBLE);
            }
            viewHolder2.dateView.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));
            viewHolder2.readCount.setText(newsList.get(position).getTraffic());
            // 根据 readMode 设置和频道类型设置阅读数显示
            if(TextUtils.isEmpty(newsList.get(position).getTraffic()) || newsList.get(position).getTraffic().equals("0") || !ChannelCheck.isChannelAllowed() || readMode.equals("1")){
                viewHolder2.readCount.setVisibility(View.GONE);
            }else{
                viewHolder2.readCount.setVisibility(View.VISIBLE);
            }
        } else if (type == 3 || type == 4) {//双图模式
            // Multi-image rows follow the same speak-area and author rules as single-image rows.
            if (!showBottomBar) {
                viewHolder5.speakLayout.setVisibility(View.GONE);
            } else {
                if (!UserPrefs.isVoiceBroadcastOff(context)) {
                    viewHolder5.speakLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder5.speakLayout.setVisibility(View.GONE);
                }
            }
            if (TextUtils.isEmpty(newsList.get(position).getAuthor())) {
                viewHolder5.author.setText("");
                viewHolder5.author.setVisibility(View.GONE);
            } else {
                viewHolder5.author.setText(newsList.get(position).getAuthor());
                viewHolder5.author.setVisibility(View.VISIBLE);
            }
            viewHolder5.title.setText(newsList.get(position).getTitle());
            viewHolder5.title.setTextColor(newsList.get(position).isReaded() ? Color.GRAY : Color.BLACK);
            viewHolder5.time.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));
            // 根据 readMode 设置和频道类型设置阅读数显示
            if(newsList.get(position).getTraffic().equals("") || newsList.get(position).getTraffic().equals("0") || !ChannelCheck.isChannelAllowed() || readMode.equals("1")){
                viewHolder5.pointView.setVisibility(View.GONE);
                viewHolder5.pointView.setText(newsList.get(position).getTraffic());
            }else{
                viewHolder5.pointView.setVisibility(View.VISIBLE);
                viewHolder5.pointView.setText(newsList.get(position).getTraffic());
            }
            // A title that is empty or only whitespace hides both the title and the info line,
            // leaving a row with pictures only.
            if(!TextUtils.isEmpty(newsList.get(position).getTitle()) && !TextUtils.isEmpty(newsList.get(position).getTitle().trim())){
                viewHolder5.titleLayout.setVisibility(View.VISIBLE);
                viewHolder5.infoLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder5.titleLayout.setVisibility(View.GONE);
                viewHolder5.infoLayout.setVisibility(View.GONE);
            }
            // An empty image list hides all three image views and the image block. The speak
            // listener is still attached, so the speak button keeps working.
            if(newsList.get(position).getImages()==null||newsList.get(position).getImages().size()==0){
                viewHolder5.imageLayout.setVisibility(View.GONE);
                viewHolder5.firstImage.setVisibility(View.GONE);
                viewHolder5.secondImage.setVisibility(View.GONE);
                viewHolder5.thirdImage.setVisibility(View.GONE);
                viewHolder5.speakLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playNewsReport(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                    }
                });
            }else {
                // With one image, the block height comes from the imgScale query parameter of
                // recordJumpUrl when it is present, and from a 16:9 fallback otherwise.
                if (newsList.get(position).getImages().size() == 1) {
                    if(!TextUtils.isEmpty(newsList.get(position).getVideoUrl())){
                        viewHolder5.mediaIcon.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder5.mediaIcon.setVisibility(View.GONE);
                    }
                    String recordJumpUrl = newsList.get(position).getRecordJumpUrl();
                    // Every "#" is removed before parsing because a URI's query ends at the first
                    // "#", and a parameter placed after it would otherwise be read as part of the
                    // fragment. Example: ".../page#/detail?imgScale=0.75" becomes
                    // ".../page/detail?imgScale=0.75", which gives 0.75 and a height of (int)(1080
                    // * 0.75) = 810 for a 1080-pixel row.
                    if (!TextUtils.isEmpty(recordJumpUrl)&&recordJumpUrl.contains("imgScale=")){
                        try {
                            recordJumpUrl = recordJumpUrl.replace("#", "");
                            Uri uri = Uri.parse(recordJumpUrl);
                            float imgScale = Float.parseFloat(uri.getQueryParameter("imgScale"));
                            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, (int)(screenWidth*imgScale));
                            viewHolder5.imagesLayout.setLayoutParams(itemParam);
                        }catch (Exception e){
                            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth+30)*9/16);
                            viewHolder5.imagesLayout.setLayoutParams(itemParam);
                        }
                    }else{
                        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,(screenWidth+30)*9/16);
                        viewHolder5.imagesLayout.setLayoutParams(itemParam);
                    }
                    viewHolder5.imageLayout.setVisibility(View.VISIBLE);
                    viewHolder5.firstImage.setVisibility(View.VISIBLE);
                    viewHolder5.secondImage.setVisibility(View.GONE);
                    viewHolder5.thirdImage.setVisibility(View.GONE);
                    // Only the first image view is loaded. The tag check compares the whole image
                    // list, as in the single-image rows.
                    if (!newsList.get(position).getImages().equals(viewHolder5.firstImage.getTag())) {
                        String imgPath0 = newsList.get(position).getImages().get(0);
                        String imgUrl0 = imgPath0.contains("http") ? imgPath0 : serverUrl + "/smartcommunityott/" + imgPath0;
                        imageLoader.display(viewHolder5.firstImage, imgUrl0);
                        viewHolder5.firstImage.setTag(newsList.get(position).getImages());
                    }
                    viewHolder5.speakLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playNewsReport(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                        }
                    });
                } else if (newsList.get(position).getImages().size() == 2) {
                    if(!TextUtils.isEmpty(newsList.get(position).getVideoUrl())){
                        viewHolder5.mediaIcon.setVisibility(View.GONE);
                    }else{
                        viewHolder5.mediaIcon.setVisibility(View.GONE);
                    }
                    // Two images share a block of height (screenWidth + 60) / 2 * 2 / 3. For 1080
                    // that is 1140 / 2 = 570, * 2 = 1140, / 3 = 380 pixels.
                    LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,(screenWidth+60)/2*2/3);
                    viewHolder5.imagesLayout.setLayoutParams(itemParam);
                    viewHolder5.imageLayout.setVisibility(View.VISIBLE);
                    viewHolder5.firstImage.setVisibility(View.VISIBLE);
                    viewHolder5.secondImage.setVisibility(View.VISIBLE);
                    viewHolder5.thirdImage.setVisibility(View.GONE);
                    // Each image view's tag holds the full list, so every slot reloads when the
                    // record changes and none reloads when the same record is bound again.
                    if (!newsList.get(position).getImages().equals(viewHolder5.firstImage.getTag())) {
                        String imgPath0 = newsList.get(position).getImages().get(0);
                        String imgUrl0 = imgPath0.contains("http") ? imgPath0 : serverUrl + "/smartcommunityott/" + imgPath0;
                        imageLoader.display(viewHolder5.firstImage, imgUrl0);
                        viewHolder5.firstImage.setTag(newsList.get(position).getImages());
                    }
                    if (!newsList.get(position).getImages().equals(viewHolder5.secondImage.getTag())) {
                        String imgPath1 = newsList.get(position).getImages().get(1);
                        String imgUrl1 = imgPath1.contains("http") ? imgPath1 : serverUrl + "/smartcommunityott/" + imgPath1;
                        imageLoader.display(viewHolder5.secondImage, imgUrl1);
                        viewHolder5.secondImage.setTag(newsList.get(position).getImages());
                    }
                    viewHolder5.speakLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playNewsReport(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                        }
                    });
                } else {
                    if(!TextUtils.isEmpty(newsList.get(position).getVideoUrl())){
                        viewHolder5.mediaIcon.setVisibility(View.GONE);
                    }else{
                        viewHolder5.mediaIcon.setVisibility(View.GONE);
                    }
                    // Height (screenWidth + 100) / 3 * 2 / 3. For 1080: 1180 / 3 = 393, * 2 = 786,
                    // / 3 = 262 pixels.
                    LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,(screenWidth+100)/3*2/3);
                    viewHolder5.imagesLayout.setLayoutParams(itemParam);
                    viewHolder5.imageLayout.setVisibility(View.VISIBLE);
                    viewHolder5.firstImage.setVisibility(View.VISIBLE);
                    viewHolder5.secondImage.setVisibility(View.VISIBLE);
                    viewHolder5.thirdImage.setVisibility(View.VISIBLE);
                    if (!newsList.get(position).getImages().equals(viewHolder5.firstImage.getTag())) {
                        String imgPath0 = newsList.get(position).getImages().get(0);
                        String imgUrl0 = imgPath0.contains("http") ? imgPath0 : serverUrl + "/smartcommunityott/" + imgPath0;
                        imageLoader.display(viewHolder5.firstImage, imgUrl0);
                        viewHolder5.firstImage.setTag(newsList.get(position).getImages());
                    }
                    if (!newsList.get(position).getImages().equals(viewHolder5.secondImage.getTag())) {
                        String imgPath1 = newsList.get(position).getImages().get(1);
                        String imgUrl1 = imgPath1.contains("http") ? imgPath1 : serverUrl + "/smartcommunityott/" + imgPath1;
                        imageLoader.display(viewHolder5.secondImage, imgUrl1);
                        viewHolder5.secondImage.setTag(newsList.get(position).getImages());
                    }
                    if (!newsList.get(position).getImages().equals(viewHolder5.thirdImage.getTag())) {
                        String imgPath2 = newsList.get(position).getImages().get(2);
                        String imgUrl2 = imgPath2.contains("http") ? imgPath2 : serverUrl + "/smartcommunityott/" + imgPath2;
                        imageLoader.display(viewHolder5.thirdImage, imgUrl2);
                        viewHolder5.thirdImage.setTag(newsList.get(position).getImages());
                    }
                    viewHolder5.speakLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playNewsReport(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                        }
                    });
                }
            }
        } else {
            if (!showBottomBar) {
                viewHolder5.speakLayout.setVisibility(View.GONE);
                viewHolder5.author.setText(newsList.get(position).getAuthor());
            } else {
                viewHolder5.author.setVisibility(View.GONE);
            }
            viewHolder5.title.setText(newsList.get(position).getTitle());
            viewHolder5.title.setTextColor(newsList.get(position).isReaded() ? Color.GRAY : Color.BLACK);
            viewHolder5.time.setText(TimeAgoFormatter.toRelativeTime(newsList.get(position).getTime()));
            if(newsList.get(position).getTraffic().equals("") || newsList.get(position).getTraffic().equals("0")){
                viewHolder5.pointView.setVisibility(View.GONE);
                viewHolder5.pointView.setText(newsList.get(position).getTraffic());
            }else{
                viewHolder5.pointView.setVisibility(View.VISIBLE);
                viewHolder5.pointView.setText(newsList.get(position).getTraffic());
            }
            if (newsList.get(position).getImages().size() == 1) {
                viewHolder5.firstImage.setVisibility(View.VISIBLE);
                viewHolder5.secondImage.setVisibility(View.GONE);
                viewHolder5.thirdImage.setVisibility(View.GONE);
                if (!newsList.get(position).getImages().equals(viewHolder5.firstImage.getTag())) {
                    String imgPath0 = newsList.get(position).getImages().get(0);
                    String imgUrl0 = imgPath0.contains("http") ? imgPath0 : serverUrl + "/smartcommunityott/" + imgPath0;
                    imageLoader.display(viewHolder5.firstImage, imgUrl0);
                    viewHolder5.firstImage.setTag(newsList.get(position).getImages());
                }
            } else if (newsList.get(position).getImages().size() == 2) {
                viewHolder5.firstImage.setVisibility(View.VISIBLE);
                viewHolder5.secondImage.setVisibility(View.VISIBLE);
                viewHolder5.thirdImage.setVisibility(View.GONE);
                if (!newsList.get(position).getImages().equals(viewHolder5.firstImage.getTag())) {
                    String imgPath0 = newsList.get(position).getImages().get(0);
                    String imgUrl0 = imgPath0.contains("http") ? imgPath0 : serverUrl + "/smartcommunityott/" + imgPath0;
                    imageLoader.display(viewHolder5.firstImage, imgUrl0);
                    viewHolder5.firstImage.setTag(newsList.get(position).getImages());
                }
                if (!newsList.get(position).getImages().equals(viewHolder5.secondImage.getTag())) {
                    String imgPath1 = newsList.get(position).getImages().get(1);
                    String imgUrl1 = imgPath1.contains("http") ? imgPath1 : serverUrl + "/smartcommunityott/" + imgPath1;
                    imageLoader.display(viewHolder5.secondImage, imgUrl1);
                    viewHolder5.secondImage.setTag(newsList.get(position).getImages());
                }
            } else {
                viewHolder5.firstImage.setVisibility(View.VISIBLE);
                viewHolder5.secondImage.setVisibility(View.VISIBLE);
                viewHolder5.thirdImage.setVisibility(View.VISIBLE);
                if (!newsList.get(position).getImages().equals(viewHolder5.firstImage.getTag())) {
                    String imgPath0 = newsList.get(position).getImages().get(0);
                    String imgUrl0 = imgPath0.contains("http") ? imgPath0 : serverUrl + "/smartcommunityott/" + imgPath0;
                    imageLoader.display(viewHolder5.firstImage, imgUrl0);
                    viewHolder5.firstImage.setTag(newsList.get(position).getImages());
                }
                if (!newsList.get(position).getImages().equals(viewHolder5.secondImage.getTag())) {
                    String imgPath1 = newsList.get(position).getImages().get(1);
                    String imgUrl1 = imgPath1.contains("http") ? imgPath1 : serverUrl + "/smartcommunityott/" + imgPath1;
                    imageLoader.display(viewHolder5.secondImage, imgUrl1);
                    viewHolder5.secondImage.setTag(newsList.get(position).getImages());
                }
                if (!newsList.get(position).getImages().equals(viewHolder5.thirdImage.getTag())) {
                    String imgPath2 = newsList.get(position).getImages().get(2);
                    String imgUrl2 = imgPath2.contains("http") ? imgPath2 : serverUrl + "/smartcommunityott/" + imgPath2;
                    imageLoader.display(viewHolder5.thirdImage, imgUrl2);
                    viewHolder5.thirdImage.setTag(newsList.get(position).getImages());
                }
                viewHolder5.speakLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playNewsReport(newsList.get(position).getRecordJumpUrl(), newsList.get(position).getTitle(), newsList.get(position).getCreateType());
                    }
                });
            }
        }
        // Returns the inflated or recycled row. The list view may later pass it back as
        // convertView for a position with the same type code.
        return convertView;
    }

    /**
     * Shared by every album and video row. The tapped button's tag gives the position stored
     * during binding.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                final int position = (Integer) v.getTag();
                // Both handled ids forward the same call, passing this adapter, the tapped button
                // and the position. Taps from any other view id are ignored.
                switch (v.getId()) {
                    case R.id.iv_more_p:
                        itemClickListener.onItemChildClick(NewsListAdapter3.this, v, position);
                        break;
                    case R.id.iv_more_v:
                        itemClickListener.onItemChildClick(NewsListAdapter3.this, v, position);
                        break;
                }
            }
        }
    };

    /**
     * One holder class serves every layout. Each inflation branch fills only the fields its layout
     * has, so videoView, for example, is non-null only on video rows, and title only on single-
     * and multi-image rows.
     */
    class ViewHolder {
        TextView title;
        TextView titleView;
        TextView dateView;
        TextView readCount;
        TextView contentView;
        TextView multiCount;
        ImageView moreButton;
        ImageView coverImage;
        LinearLayout itemContainer;
        RelativeLayout multiLayout;
        RelativeLayout imageLayout;
        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;
        ImageView mediaIcon; //视频、音频标识
        LinearLayout imagesLayout; //图片layout
        LinearLayout itemLayout;
        TextView author;
        TextView time;
        TextView pointView;
        TextView commentView;
        LinearLayout speakLayout;
        IjkVideoView videoView;
        MyStandardVideoController videoController;
        LinearLayout titleLayout; //标题布局
        LinearLayout infoLayout; //热度、评论信息布局
    }

    /**
     * 点击综合新闻列表播放音频
     */
    public void playNewsReport(String url, final String title, String createType) {
        // Takes the item's recordJumpUrl, extracts its uniqueID query parameter and asks the
        // server for broadcast text with that id and createType. The request is asynchronous: this
        // method returns at once, and the callback either shows a toast or opens TtsDemo with the
        // text and title as extras.
        Uri uri = Uri.parse(url);
        String UniqueID = uri.getQueryParameter("uniqueID");
        HttpUtils http = new HttpUtils();
        // Example: uniqueID abc and createType 1 give serverUrl +
        // "/Interface/Recodrd/recodContent.do?UniqueID=abc&createType=1".
        String bobaoUrl = serverUrl + "/Interface/Recodrd/recodContent.do?UniqueID=" + UniqueID + "&createType=" + createType;
        Logger2.debug("请求播报内容地址：" + bobaoUrl);

        http.send(HttpRequest.HttpMethod.GET,
                bobaoUrl,
                new RequestCallBack<String>() {

                    // A transport or HTTP failure reported by xUtils ends in a short toast, and
                    // nothing is retried.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(context, "该内容暂不支持播报!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        Logger2.debug("播报内容" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            String newsStr = "";
                            // A missing or JSON-null data field leaves newsStr empty, which is
                            // reported below instead of opening the speech screen.
                            if (!json.isNull("data")) {
                                newsStr = json.getString("data");
                            }
                            if (newsStr.equals("")) {
                                Toast.makeText(context, "播报内容为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // TtsDemo receives the text under newsStr and the title under
                            // newsTitle; the title is the final parameter captured by this
                            // callback.
                            context.startActivity(new Intent(context,
                                    TtsDemo.class).putExtra("newsStr", newsStr)
                                    .putExtra("newsTitle", title));
                        } catch (JSONException e) {
                            Logger2.debug("播报内容解析错误");
                            Toast.makeText(context, "该内容暂不支持播报!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
