/*
 * Inflates the header layout into itself at zero height, and lets the owning list open it by
 * setting the visible height as the user pulls and move it among pull-down, release and refreshing
 * through setState. The current state is remembered so the arrow turns the right way: it flips up
 * on entering 1, turns back down when going from 1 to 0, and is hidden while refreshing.
 */
package com.valmelia.news.mlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmelia.xiushui.R;

/**
 * Pull-to-refresh header of the XListViews. Its visible height follows the pull; state 0 is
 * "pull down", 1 "release to refresh", 2 "refreshing".
 */
public class XListViewHeader extends LinearLayout {
    private final LinearLayout container;
    private final ImageView arrowImageView;
    private final ProgressBar progressBar;
    private final TextView hintTextView;
    private final Animation rotateUp, rotateDown;
    /**
     * Starts at 0, so an early setState(0) returns without touching the views.
     */
    private int state = 0;

    public XListViewHeader(Context context) {
        this(context, null);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header starts with no height: it only opens while pulled.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // These lookups search this view's children, so they must come after addView.
        arrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        rotateUp = rotation(0, -180);
        rotateDown = rotation(-180, 0);
    }

    /**
     * Rotates about the image centre over 180 ms; fillAfter keeps the arrow at its end angle once
     * the animation stops.
     */
    private static Animation rotation(float from, float to) {
        Animation a = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(180);
        a.setFillAfter(true);
        return a;
    }

    public void setState(int state) {
        // Repeating the current state returns early, so calling this on every pull step doesn't
        // restart the arrow animation.
        if (state == this.state) {
            return;
        }
        if (state == 2) {
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case 0:
                if (this.state == 1) {
                    arrowImageView.startAnimation(rotateDown);
                }
                // Coming from 2, the arrow was hidden without rotation, so it reappears upright
                // and no animation runs.
                if (this.state == 2) {
                    arrowImageView.clearAnimation();
                }
                hintTextView.setText("下拉刷新");
                break;
            case 1:
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateUp);
                hintTextView.setText("松开刷新数据");
                break;
            case 2:
                hintTextView.setText("正在加载...");
                break;
        }
        this.state = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0; for example, -30 collapses the header.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    /**
     * Returns the last height set, not a measured one; only values of 0 or above are ever stored.
     */
    public int getVisiableHeight() {
        return container.getLayoutParams().height;
    }
}
