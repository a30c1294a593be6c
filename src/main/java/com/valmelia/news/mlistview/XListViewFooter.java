/*
 * Inflates the footer layout into itself and keeps its content row, progress bar and hint text,
 * which the owning list then drives through setState, the bottom margin and hide/show. The bottom
 * margin carries the pull-up distance, while the content's height switches between zero and
 * wrap-content to remove the footer or bring it back.
 */
package com.valmelia.news.mlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.xiushui.R;

/**
 * Load-more footer of the XListViews. Pulling up grows its bottom margin; state 0 is "查看更多",
 * 1 "release to load", 2 "loading".
 */
public class XListViewFooter extends LinearLayout {
    private final View contentView;
    private final View progressBar;
    private final TextView hintView;

    public XListViewFooter(Context context) {
        this(context, null);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * Only state 2 swaps the hint for the progress bar; any other value shows the hint, worded
     * 松开载入更多 for 1 and 查看更多 otherwise.
     */
    public void setState(int state) {
        progressBar.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
        hintView.setVisibility(state == 2 ? View.INVISIBLE : View.VISIBLE);
        hintView.setText(state == 1 ? "松开载入更多" : "查看更多");
    }

    public void setBottomMargin(int height) {
        // Negative heights are dropped rather than clamped, so the previous margin stays; for
        // example, -5 leaves a margin of 12 at 12.
        if (height < 0) {
            return;
        }
        // The cast needs contentView's parent in the layout to be a LinearLayout.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) contentView.getLayoutParams()).bottomMargin;
    }

    /** Collapses the footer to nothing. */
    public void hide() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
}
