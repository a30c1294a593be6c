/*
 * Adapts a list of Liveiteminfo channels to rows that each hold a PLVideoTextureView, a
 * MediaController and a title. Binding hands the row's player and the channel's url to the
 * controller. It also wires the controller's full-screen click to the optional
 * OnFullScreenListener. Recycling stops playback before a holder is reused for another channel.
 * The list is held by reference, so changes to it appear only after the caller notifies the
 * adapter.
 */
package com.valmelia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.bean.Liveiteminfo;
import com.valmelia.qnvideo.widget.MediaController;
import com.valmelia.xiushui.R;

import java.util.ArrayList;

/**
 * Live channels as a list of players: each row plays its channel's stream on 播放, and 全屏 hands
 * the player and its controller to the OnFullScreenListener.
 */
public class NewZhiboQNListAdapter extends RecyclerView.Adapter<NewZhiboQNListAdapter.ViewHolder> {
    private final ArrayList<Liveiteminfo> channels;
    /**
     * Optional, and can be replaced at any time: the click handler reads the field when tapped,
     * not when bound.
     */
    private OnFullScreenListener onFullScreenListener;

    public interface OnFullScreenListener {
        void onFullScreen(PLVideoTextureView videoTextureView, MediaController mediaController);
    }

    public NewZhiboQNListAdapter(ArrayList<Liveiteminfo> channels) {
        this.channels = channels;
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        onFullScreenListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_zhibo_qn_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A null list gives a count of 0, so this is never reached with channels null.
        Liveiteminfo channel = channels.get(position);
        holder.title.setText(channel.getName());
        // Rebinding a reused holder points its controller at the new channel's url with the same
        // player view.
        holder.controller.setMediaPlayer(holder.videoView, channel.getUrl());
        // Replaces any listener from an earlier bind. holder is final, so the callback receives
        // this row's own views.
        holder.controller.setOnFullScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFullScreenListener != null) {
                    onFullScreenListener.onFullScreen(holder.videoView, holder.controller);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Stops the old stream before the holder's views are reused.
        holder.videoView.stopPlayback();
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return channels == null ? 0 : channels.size();
    }

    /**
     * Looks up the three views once per inflated row instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final PLVideoTextureView videoView;
        final MediaController controller;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            videoView = (PLVideoTextureView) itemView.findViewById(R.id.qn_video_view);
            controller = (MediaController) itemView.findViewById(R.id.qn_media_controller);
            title = (TextView) itemView.findViewById(R.id.qn_video_title);
        }
    }
}
