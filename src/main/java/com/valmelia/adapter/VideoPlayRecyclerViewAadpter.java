/*
 * Binds the same row layout through BaseQuickAdapter, playing one video at a time and leaving
 * click handling to the library's child-click registration. At bind time a row starts only when
 * its adapter position equals currentPosition; all other rows are paused. playVisibleVideo later
 * pauses the player remembered in currentVideo and starts the one in the RecyclerView's first
 * attached child, revealing that row's ad row after 2000 ms. setNewData calls it with position 0
 * after replacing the data.
 */
package com.valmelia.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.BitmapUtils;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.bean.shortvideoInfo;
import com.valmelia.xiushui.R;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayRecyclerViewAadpter extends BaseQuickAdapter<shortvideoInfo, BaseViewHolder> {

    BitmapUtils bitmapUtils;
    private Context context;
    private int currentPosition;
    private RecyclerView recyclerView;
    PLVideoTextureView currentVideo;
    /**
     * Height in pixels given to each row's container, so every row fills the height passed to the
     * constructor.
     */
    private int itemHeight;

    public VideoPlayRecyclerViewAadpter(@Nullable ArrayList<shortvideoInfo> data, Context context, RecyclerView recyclerView, int currentPosition, int height) {
        super(R.layout.item_videoplay, data);
        this.context = context;
        this.recyclerView = recyclerView;
        this.currentPosition = currentPosition;
        this.itemHeight = height;
        bitmapUtils = new BitmapUtils(context);
    }

    public void playVisibleVideo(int currentPosition) {
        this.currentPosition = currentPosition;
        if (currentVideo != null) {
            currentVideo.pause();
        }
        // Uses child 0 of the RecyclerView, the first attached row, rather than looking up
        // currentPosition; with nothing attached the previous video stays paused and nothing
        // starts.
        View firstChild = recyclerView.getChildAt(0);
        if (firstChild == null) {
            return;
        }
        PLVideoTextureView newVideoView = (PLVideoTextureView) firstChild.findViewById(R.id.play);
        final ImageView pausePlay = (ImageView) firstChild.findViewById(R.id.iv_recomment_pause);
        if (newVideoView != null) {
            newVideoView.setLooping(true);
            if (pausePlay.getVisibility() == View.VISIBLE) {
                pausePlay.setVisibility(View.GONE);
            }
            newVideoView.start();
            currentVideo = newVideoView;
            final LinearLayout adlayout = (LinearLayout) firstChild.findViewById(R.id.layout_video_vod);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adlayout.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }


    }

    @Override
    public void setNewData(@Nullable List<shortvideoInfo> data) {
        super.setNewData(data);
        playVisibleVideo(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, shortvideoInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final shortvideoInfo item) {
        ImageView userimage = (ImageView) helper.getView(R.id.videouser_img);
        bitmapUtils.display(userimage, item.getHeadPortrait());
        final ImageView shortdefault_img = (ImageView) helper.getView(R.id.shortdefault_img);
        bitmapUtils.display(shortdefault_img, item.getVideoImg());
        // Counters fall back to fixed labels when null or "0"; an empty string is shown as is.
        helper.setText(R.id.videouser_name, item.getUserName())
                .setText(R.id.videouser_context, item.getName())
                .setText(R.id.likeNumber, item.getLikeNumber() != null && !item.getLikeNumber().equals("0") ? item.getLikeNumber() : "喜欢")
                .setText(R.id.commentNumber, item.getCommentNumber() != null && !item.getCommentNumber().equals("0") ? item.getCommentNumber() : "评论")
                .setText(R.id.shareNumber, item.getShareNumber() != null && !item.getShareNumber().equals("0") ? item.getShareNumber() : "分享");
        // Taps on these ids are reported through BaseQuickAdapter's child-click listener rather
        // than through listeners set here.
        helper.addOnClickListener(R.id.layout_video_vod)
                .addOnClickListener(R.id.shortdefault_img)
                .addOnClickListener(R.id.layout_like)
                .addOnClickListener(R.id.layout_comment)
                .addOnClickListener(R.id.layout_share);
        LinearLayout layout_video_vod = (LinearLayout) helper.getView(R.id.layout_video_vod);
        // The ad row starts hidden on every bind and is shown only by playVisibleVideo.
        layout_video_vod.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        RelativeLayout relativeLayout = (RelativeLayout) helper.getView(R.id.relativeyout);
        relativeLayout.setLayoutParams(layoutParams);
        final PLVideoTextureView videoView = (PLVideoTextureView) helper.getView(R.id.play);
        // The path is set on every bind, and the cover stays visible until the player reports it
        // is prepared.
        videoView.setVideoPath(item.getUrl());
        videoView.setDisplayAspectRatio(1);
        videoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int i) {
                shortdefault_img.setVisibility(View.GONE);
            }
        });
        // Example: with currentPosition 0, binding position 0 starts its looping video and binding
        // position 3 pauses it; the started player becomes currentVideo so playVisibleVideo can
        // pause it later.
        int position = helper.getAdapterPosition();
        if (currentPosition == position) {
            currentVideo = videoView;
            videoView.setLooping(true);
            videoView.start();
        } else {
            videoView.pause();
        }

    }
}
