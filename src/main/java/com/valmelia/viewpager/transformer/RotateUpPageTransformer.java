/*
 * Same swing as the rotate-down transformer but pivoted on the top edge, with the rotation sign
 * reversed so pages tilt the other way.
 */
package com.valmelia.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Pages swing around a pivot at their top edge, up to 15 degrees. */
public class RotateUpPageTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ROTATE = 15.0f;

    @Override
    public void transformPage(View view, float position) {
        view.setPivotY(0);
        if (position < -1) {
            view.setPivotX(view.getWidth());
            view.setRotation(MAX_ROTATE);
        } else if (position <= 1) {
            view.setPivotX(view.getWidth() * 0.5f * (1 - position));
            // Position -0.5 on a 400 px page puts the pivot at x 300 with a 7.5 degree rotation.
            view.setRotation(-MAX_ROTATE * position);
        } else {
            view.setPivotX(0);
            view.setRotation(-MAX_ROTATE);
        }
    }
}
