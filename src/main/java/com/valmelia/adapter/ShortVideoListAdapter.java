/*
 * Binds a vertically scrolled list of short videos, each row showing a looping player, a cover,
 * the author, edition and area tags, and like, comment and share counters. Every row action goes
 * to one OnItemChildClickListener, which receives the view, icon, button, counter and position
 * involved. Playback is driven from outside: onViewAttachedToWindow records the latest attached
 * row as currentHolder, and startPlayback, pausePlayback and stopPlayback act only on that row.
 * One Handler is shared by the tap logic and by the delayed work that startPlayback schedules.
 * startPlayback clears that Handler first, so pending toggles, ad reveals and share animations
 * meant for the previous row are dropped.
 */
package com.valmelia.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.analytics.data.message.CountEvent;
import com.bumptech.glide.Glide;
import com.valmelia.map.view.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.valmelia.bean.shortvideoInfo;
import com.valmelia.view.FavorLayout;
import com.valmelia.view.MonIndicator;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

import unnamed.AnalyticsEvents;
import unnamed.CountFormatter;
import unnamed.Logger2;
import unnamed.OnItemChildClickListener;
import unnamed.PlayerLauncher;
import unnamed.PlayerOptionsFactory;
import unnamed.StatEvent;
import unnamed.StringUtils2;

public class ShortVideoListAdapter extends RecyclerView.Adapter<ShortVideoListAdapter.ViewHolder> {
    /**
     * Backing list, held by reference from the caller; it must be non-null before the RecyclerView
     * asks for the item count, and the row listeners index it by the position captured at bind
     * time.
     */
    private ArrayList<shortvideoInfo> data;
    private Context context;
    /**
     * Row that startPlayback, pausePlayback and stopPlayback act on; set by onViewAttachedToWindow
     * or setCurrentHolder, and read again when delayed runnables fire, so those act on whichever
     * row is current at that moment.
     */
    private ViewHolder currentHolder;
    private final BitmapUtils bitmapUtils;
    private DisplayImageOptions imageOptions;

    /**
     * Time of the last accepted tap on the heart layer, compared against a 300 ms window to tell a
     * double tap from a single tap.
     */
    private long lastClickTime = 0;
    /**
     * True between a first tap and either its delayed playback toggle or a second tap; the delayed
     * runnable checks it to decide whether to toggle.
     */
    private boolean clickPending = false;
    /**
     * Player and pause icon of the row last tapped, written by the heart-layer listener and read
     * by the delayed toggle runnable rather than through currentHolder.
     */
    private PLVideoTextureView currentVideo;
    private ImageView currentPauseIcon;
    private OnItemChildClickListener itemClickListener = null;

    public ShortVideoListAdapter(ArrayList<shortvideoInfo> data, Context context) {
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        this.data = data;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo_qczl_a)
                .showImageForEmptyUri(R.drawable.logo_qczl_a)
                .showImageOnFail(R.drawable.logo_qczl_a)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
    }

    public void setOnItemClickListener(OnItemChildClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must trigger a refresh
     * itself; updateData does both.
     */
    public void setData(ArrayList<shortvideoInfo> data) {
        this.data = data;
    }

    public void updateData(ArrayList<shortvideoInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false so that the RecyclerView can add them itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videoplay, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Holds one row's views plus the URLs of the item last bound to it; videoUrl is read only by
     * startPlayback, which loads it into the player when the row becomes the target rather than at
     * bind time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        PLVideoTextureView videoView;
        ImageView coverImage;
        String videoUrl;
        String coverUrl;
        TextView userName, userContent;
        LinearLayout likeLayout, commentLayout, shareLayout;
        LinearLayout addressLayout, channelLayout, vodLayout,seeLayout;
        TextView addressName, channelName;
        TextView seeCount, likeCount, commentCount, shareCount;
        ShineButton likeButton;
        CircularImage userAvatar;
        ImageView addressIcon, jingHaoIcon, commentIcon, shareIcon;
        View topView;
        FavorLayout loveLayout;
        MonIndicator loadingIndicator;
        ImageView pausePlayIcon,seeIcon;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            addressLayout = (LinearLayout) rootView.findViewById(R.id.layout_videoaddress);
            addressIcon = (ImageView) rootView.findViewById(R.id.img_address);
            addressName = (TextView) rootView.findViewById(R.id.videoaddressname);
            videoView = (PLVideoTextureView) rootView.findViewById(R.id.play);
            coverImage = (ImageView) rootView.findViewById(R.id.cover_image);

            userAvatar = (CircularImage) rootView.findViewById(R.id.videouser_img);
            userName = (TextView) rootView.findViewById(R.id.videouser_name);
            userContent = (TextView) rootView.findViewById(R.id.videouser_context);
            pausePlayIcon = (ImageView) rootView.findViewById(R.id.image_pause_play);
            topView = rootView.findViewById(R.id.top_view);
            seeLayout = (LinearLayout) rootView.findViewById(R.id.layout_see);
            likeLayout = (LinearLayout) rootView.findViewById(R.id.layout_like);
            commentLayout = (LinearLayout) rootView.findViewById(R.id.layout_comment);
            shareLayout = (LinearLayout) rootView.findViewById(R.id.layout_share);
            seeIcon = (ImageView) rootView.findViewById(R.id.image_see);
            likeButton = (ShineButton) rootView.findViewById(R.id.image_like);
            commentIcon = (ImageView) rootView.findViewById(R.id.image_comment);
            shareIcon = (ImageView) rootView.findViewById(R.id.image_share);
            vodLayout = (LinearLayout) rootView.findViewById(R.id.layout_video_vod);
            channelLayout = (LinearLayout) rootView.findViewById(R.id.layout_videochannel);
            loveLayout = (FavorLayout) rootView.findViewById(R.id.touch_love);
            seeCount = (TextView) rootView.findViewById(R.id.seeNumber);
            likeCount = (TextView) rootView.findViewById(R.id.likeNumber);
            commentCount = (TextView) rootView.findViewById(R.id.commentNumber);
            shareCount = (TextView) rootView.findViewById(R.id.shareNumber);
            jingHaoIcon = (ImageView) rootView.findViewById(R.id.img_jinghao);
            channelName = (TextView) rootView.findViewById(R.id.videochannelname);
            loadingIndicator = (MonIndicator) rootView.findViewById(R.id.monIndicator);
            loadingIndicator.setColors(new int[]{-7067383, -11043956, -14675319, -11043956, -13060791});

            // Player settings are applied once per holder and persist across rebinds; the cover
            // image is handed to the player as its buffering view.
            videoView.setLooping(true);
            videoView.setAVOptions(PlayerOptionsFactory.createDefaultOptions());
            videoView.setDisplayAspectRatio(1);
            videoView.setBufferingIndicator(coverImage);
            videoView.setOnInfoListener(new PLOnInfoListener() {
                @Override
                public void onInfo(int i, int i1) {
                    // Once the first frame renders, the cover and loading indicator are hidden;
                    // onViewAttachedToWindow and stopPlayback show the cover again.
                    if (i == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                        coverImage.setVisibility(View.GONE);
                        loadingIndicator.setVisibility(View.GONE);
                    } else if (i == 8088) {
                        // Info code 8088 is forwarded with the player as the view and position -1,
                        // so the listener can tell it apart from row clicks only by that position.
                        Logger2.log("播放一次11");
                        if(itemClickListener!=null){
                            Logger2.log("播放一次222");
                            itemClickListener.onItemChildClick(videoView, null, null, null, -1);
                        }
                    }
                }
            });

            // Tapping the top layer toggles play and pause immediately, showing the pause icon
            // only while paused.
            topView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        pausePlayIcon.setVisibility(View.VISIBLE);
                    } else {
                        videoView.start();
                        pausePlayIcon.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listeners registered below capture this position and report it to itemClickListener.
        shortvideoInfo info = data.get(position);
        holder.videoUrl = info.getUrl();
        holder.coverUrl = info.getVideoImg();
        bitmapUtils.display(holder.userAvatar, info.getHeadPortrait());
        bitmapUtils.display(holder.coverImage, holder.coverUrl);
        Glide.with(context).load(holder.coverUrl).into(holder.coverImage);
        holder.userName.setText(info.getUserName());
        holder.userContent.setText(info.getName());
        holder.rootView.setTag(position);
        holder.videoView.setLooping(true);
        // Checked state is set on every bind because holders are recycled and would otherwise keep
        // the previous item's like state.
        if(info.isLike()){
            holder.likeButton.setChecked(true);
        }else {
            holder.likeButton.setChecked(false);
        }
        holder.shareIcon.setImageResource(R.drawable.shortvideo_shaare);
        // getEditionId() is dereferenced directly, so it must be non-null. The edition name may
        // be null.
        if (info.getEditionId().equals("1") && "用户自拍".equals(info.getEditionName())) {
            // First branch: edition id "1" with the fixed edition name hides the channel tag and
            // shows the address row only when an area name exists.
            holder.channelLayout.setBackgroundResource(R.drawable.bg_shortvideo_channel_layout);
            holder.channelLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(info.getAreaName())) {
                holder.addressName.setText(info.getAreaName());
                holder.addressLayout.setVisibility(View.GONE);
            } else {
                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.addressName.setText(info.getAreaName());
            }
        } else if (info.getEditionName() != null && !info.getEditionName().equals("")) {
            if (info.getEditionName().equals("广告")) {
                holder.jingHaoIcon.setVisibility(View.GONE);
                holder.channelLayout.setBackgroundResource(R.drawable.bg_shortvideo_channel_layout_vod);
                holder.addressLayout.setVisibility(View.GONE);
                holder.addressIcon.setVisibility(View.GONE);
                holder.addressName.setText(info.getAreaName());
            } else {
                holder.jingHaoIcon.setVisibility(View.VISIBLE);
                holder.channelLayout.setBackgroundResource(R.drawable.bg_shortvideo_channel_layout);
                if (TextUtils.isEmpty(info.getAreaName())) {
                    holder.addressName.setText(info.getAreaName());
                    holder.addressLayout.setVisibility(View.GONE);
                    holder.addressIcon.setVisibility(View.GONE);
                } else {
                    holder.addressLayout.setVisibility(View.VISIBLE);
                    holder.addressIcon.setVisibility(View.VISIBLE);
                    holder.addressName.setText(info.getAreaName());
                }
            }
            holder.channelLayout.setVisibility(View.VISIBLE);
            holder.channelName.setText(info.getEditionName());
        } else {
            // Third branch: with no edition name the channel tag is hidden, and the address row
            // and icon are shown only when an area name exists.
            holder.channelLayout.setBackgroundResource(R.drawable.bg_shortvideo_channel_layout);
            holder.channelLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(info.getAreaName())) {
                holder.addressName.setText(info.getAreaName());
                holder.addressLayout.setVisibility(View.GONE);
                holder.addressIcon.setVisibility(View.GONE);
            } else {
                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.addressIcon.setVisibility(View.VISIBLE);
                holder.addressName.setText(info.getAreaName());
            }
        }
        // The view count falls back to "1" when empty or "0" and is otherwise shaped by
        // CountFormatter; the other three counters show the raw string, or a fixed label when
        // empty or "0", e.g. a like count of "0" shows the label while "12" shows "12".
        holder.seeCount.setText(!TextUtils.isEmpty(info.getSeeNumber()) && !info.getSeeNumber().equals("0") ? CountFormatter.formatCount(info.getSeeNumber()) : "1");
        holder.likeCount.setText(!TextUtils.isEmpty(info.getLikeNumber()) && !info.getLikeNumber().equals("0") ? info.getLikeNumber() : "喜欢");
        holder.commentCount.setText(!TextUtils.isEmpty(info.getCommentNumber()) && !info.getCommentNumber().equals("0") ?
                info.getCommentNumber() : "评论");
        holder.shareCount.setText(!TextUtils.isEmpty(info.getShareNumber()) && !info.getShareNumber().equals("0") ?
                info.getShareNumber() : "分享");
        // Single tap toggles playback after a 300 ms wait and a double tap likes the video.
        // Example: taps at 0 ms and 200 ms give 200 < 300, so the second tap likes and clears the
        // flag, and the check at 300 ms finds nothing pending; a lone tap at 0 ms leaves the flag
        // set, so the check toggles. A second tap at 300 ms or later that arrives while still
        // pending matches neither branch and is ignored.
        holder.loveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentVideo = holder.videoView;
                currentPauseIcon = holder.pausePlayIcon;
                if (!clickPending) {
                    clickPending = true;
                    handler.sendEmptyMessage(1001);
                    lastClickTime = System.currentTimeMillis();
                } else if (clickPending && System.currentTimeMillis() - lastClickTime < 300) {
                    // second tap within 300 ms counts as a double tap: like the video
                    holder.loveLayout.addFloatingHeart();
                    if (itemClickListener != null) {
                        itemClickListener.onItemChildClick(holder.loveLayout, null, holder.likeButton, holder.likeCount, position);
                    }
                    // Clearing the flag before the handler's check runs is what cancels the
                    // single-tap toggle; the extra message only schedules another check, which
                    // finds nothing pending unless a new first tap has set the flag again.
                    clickPending = false;
                    handler.sendEmptyMessage(1001);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // The like row and the like button both report likeLayout as the view, so the listener
        // sees one action for either.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemChildClick(holder.likeLayout, null, holder.likeButton, holder.likeCount, position);
                }
            }
        });
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemChildClick(holder.likeLayout, null, holder.likeButton, holder.likeCount, position);
                }
            }
        });

        // Comment taps pass the comment icon and counter; share taps below pass only the view and
        // position.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemChildClick(holder.commentLayout, holder.commentIcon, null, holder.commentCount, position);
                }
            }
        });
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemChildClick(holder.shareLayout, null, null, null, position);
                }
            }
        });
        // Opens the item's jump URL through PlayerLauncher with no container and no WebView; an
        // empty URL is only logged.
        holder.vodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(data.get(position).getJumpUrl())) {
                    PlayerLauncher.launch(context, data.get(position).getJumpUrl(), (RelativeLayout) null, (WebView) null);
                }else {
                    Logger2.log("短视频广告跳转地址为空");
                }
            }
        });
    }

    /**
     * Message 1001 schedules the single-tap check 300 ms later; this handler also carries
     * startPlayback's delayed work, and startPlayback clears everything pending on it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // a single tap toggles playback only if no second tap arrived in the meantime
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Acts on the row last tapped, not on currentHolder, and clears the flag
                        // so one first tap toggles at most once.
                        if (clickPending) {
                            if (currentVideo.isPlaying()) {
                                currentVideo.pause();
                                currentPauseIcon.setVisibility(View.VISIBLE);
                            } else {
                                currentVideo.start();
                                currentPauseIcon.setVisibility(View.GONE);
                            }
                            clickPending = false;
                        }
                    }
                }, 300);
            }
        }
    };

    @Override
    public int getItemCount() {
        // Throws if data is null, so a list must be supplied before the adapter is attached.
        return data.size();
    }

    /**
     * The most recently attached row becomes the playback target; the cover is shown again and the
     * pause icon and indicator are hidden, so the row shows its cover until the first frame
     * renders.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        currentHolder = holder;
        holder.pausePlayIcon.setVisibility(View.GONE);
        holder.coverImage.setVisibility(View.VISIBLE);
        holder.loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Stops the player of a row leaving the screen; currentHolder is not changed here, so it may
     * still point at this row until another row attaches.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        holder.videoView.stopPlayback();
    }

    /**
     * Overrides the row chosen by onViewAttachedToWindow, for callers that know which row is
     * visible.
     */
    public void setCurrentHolder(ViewHolder currentHolder) {
        this.currentHolder = currentHolder;
    }

    public void startPlayback() {
        // Clearing first drops any pending tap toggle, ad reveal and share animation scheduled
        // earlier, so they cannot fire on the new currentHolder.
        handler.removeCallbacksAndMessages(null);
        // Only starts a player that is not already playing; the path is set here, so a row loads
        // its video only when it becomes the target.
        if (currentHolder != null && !currentHolder.videoView.isPlaying()) {
            currentHolder.videoView.setVideoPath(currentHolder.videoUrl);
            currentHolder.videoView.start();
            currentHolder.pausePlayIcon.setVisibility(View.GONE);
            // Taken from the holder, so it is the adapter's current index; the share callback
            // scheduled below captures it.
            final int position=currentHolder.getAdapterPosition();
            // Both analytics events carry the item name shortened by truncateText with a limit of
            // 30, and they are sent together under the short-video-list stat code.
            CountEvent countEvent = AnalyticsEvents.createCountEvent(
                    StringUtils2.truncateText(data.get(position).getName(), 30),
                    null,
                    null,
                    null);
            CountEvent countEventWithInfo = AnalyticsEvents.createCountEventWithInfo(
                    StringUtils2.truncateText(data.get(position).getName(), 30),
                    null,
                    null,
                    null,
                    null,
                    null);
            AnalyticsEvents.trackCountEvent(context,
                    "" + StatEvent.SHORTVIDEOLIST.getCode(),
                    countEvent,
                    countEventWithInfo);
            // Sets the raw view count, replacing the formatted value or the "1" fallback written
            // in onBindViewHolder.
            currentHolder.seeCount.setText(data.get(position).getSeeNumber());
            // With a jump URL the ad row becomes visible after 2000 ms; without one it is made
            // invisible at once.
            if(!TextUtils.isEmpty(data.get(position).getJumpUrl())){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentHolder.vodLayout.setVisibility(View.VISIBLE);
                    }
                },2000);
            }else {
                currentHolder.vodLayout.setVisibility(View.INVISIBLE);
            }
            // After 15000 ms of playback the share icon shrinks to 10 % in 500 ms, swaps its
            // image, then grows back to full size in 500 ms, after which the listener gets a null
            // view and the share icon as the icon argument; onBindViewHolder restores the original
            // share image.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimatorSet animatorSet= new AnimatorSet();
                    animatorSet.play(createScaleAnimator(currentHolder.shareIcon,"scaleX",1,0.1f,500,0)).with(
                            createScaleAnimator(currentHolder.shareIcon,"scaleY",1,0.1f,500,0));
                    animatorSet.start();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            currentHolder.shareIcon.setImageResource(R.drawable.shortvideoshare_wechat);
                            AnimatorSet animatorSet1 = new AnimatorSet();
                            animatorSet1.play(createScaleAnimator(currentHolder.shareIcon,"scaleX",0.1f,1,500,0)).with(
                                    createScaleAnimator(currentHolder.shareIcon,"scaleY",0.1f,1,500,0));
                            animatorSet1.start();
                            animatorSet1.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (itemClickListener != null) {
                                        itemClickListener.onItemChildClick(null,currentHolder.shareIcon, null, null, position);
                                    }
                                }
                            });
                        }
                    });
                }
            },15000);
        }
    }

    /**
     * Builds a linear float animation on one property without starting it; e.g. (icon, "scaleX",
     * 1, 0.1f, 500, 0) shrinks the width to 10 % over 500 ms with no delay.
     */
    public ObjectAnimator createScaleAnimator(View view,String propertyName,float startValue,float endValue,long time,long delay){
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view,propertyName,startValue,endValue);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setStartDelay(delay);
        scaleAnimator.setDuration(time);
        return scaleAnimator;
    }

    /**
     * Pauses without showing the cover again, unlike stopPlayback.
     */
    public void pausePlayback() {
        if (currentHolder != null) {
            currentHolder.videoView.pause();
        }
    }

    /**
     * Stops the current row's player and shows its cover again, so the next startPlayback begins
     * from the cover.
     */
    public void stopPlayback() {
        if (currentHolder != null) {
            currentHolder.videoView.stopPlayback();
            currentHolder.coverImage.setVisibility(View.VISIBLE);
            currentHolder.loadingIndicator.setVisibility(View.GONE);
        }
    }
}
