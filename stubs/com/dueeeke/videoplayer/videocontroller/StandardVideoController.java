// Stand-in for DKPlayer 2's StandardVideoController (player host we lack): a cover image and title over the video view; tapping the cover starts the player.
package com.dueeeke.videoplayer.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;

public class StandardVideoController extends FrameLayout implements View.OnClickListener {
    protected IjkVideoView mMediaPlayer;
    private final ImageView thumb;
    private final TextView title;

    public StandardVideoController(Context context) { this(context, null); }

    public StandardVideoController(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int id = getResources().getIdentifier("thumb", "id", context.getPackageName());
        thumb.setId(id != 0 ? id : View.generateViewId());
        thumb.setOnClickListener(this);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setVisibility(GONE);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setMediaPlayer(IjkVideoView player) { mMediaPlayer = player; }

    /**
     * Only the cover is shown or hidden here, whereas the library's controller also switches its
     * play/pause and progress controls with the play state.
     */
    public void setPlaying(boolean playing) { thumb.setVisibility(playing ? GONE : VISIBLE); }

    public ImageView getThumb() { return thumb; }

    public void setTitle(String t) { title.setText(t); }

    public String getTitle() { return title.getText().toString(); }

    public void setTitleShow(boolean show) { title.setVisibility(show ? VISIBLE : GONE); }

    @Override
    public void onClick(View v) {
        if (v == thumb && mMediaPlayer != null) mMediaPlayer.start();
    }
}
