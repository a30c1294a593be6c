/*
 * Sets each page's alpha from its pager position: 1 at the centre, falling linearly to MIN_ALPHA
 * one page away on either side, and MIN_ALPHA beyond.
 */
package com.valmelia.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Pages fade to 50% alpha as they leave the centre. */
public class AlphaPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(MIN_ALPHA);
        } else if (position < 0) {
            // Both branches equal 1 - 0.5*|position|; position -0.4 gives 0.5 + 0.5*0.6 = 0.8.
            view.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 + position));
        } else {
            view.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 - position));
        }
    }
}
