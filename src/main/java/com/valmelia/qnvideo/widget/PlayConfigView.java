package com.valmelia.qnvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Panel for the playing video's settings on the live screen; it takes the touches over the list. */
public class PlayConfigView extends LinearLayout {

    public PlayConfigView(Context context) {
        super(context);
    }

    /**
     * Inflation from a layout file calls this two-argument constructor, so it must stay public.
     */
    public PlayConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
