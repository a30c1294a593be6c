/*
 * Shows one child at a time and flips to the next every 3000 ms. The new view slides up from one
 * height below while the old one slides up out of view, each over 500 ms. setViews replaces all
 * children and flips only when there are two or more.
 */
package com.valmelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/** Vertical news ticker: the views scroll up one after the other every 3 seconds. */
public class UPMarqueeView extends ViewFlipper {

    public UPMarqueeView(Context context) {
        this(context, null);
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        // RELATIVE_TO_SELF fractions move by the view's own height, so 1 starts one height below
        // and -1 ends one height above; x stays fixed.
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(500);
        return a;
    }

    public void setViews(List<View> views) {
        // A null or empty list leaves the current children and flipping untouched.
        if (views == null || views.size() == 0) {
            return;
        }
        stopFlipping();
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
        // A single view is shown without flipping.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
