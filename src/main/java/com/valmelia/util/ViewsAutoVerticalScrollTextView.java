/*
 * A TextSwitcher that makes its own single-line black TextViews and changes text with a vertical
 * slide, the new text moving in while the old moves out. Both animations last 1200 ms with an
 * accelerating curve and are created with the upward flag set. FlipAnimation reads the switcher's
 * size when it starts and builds each frame from a Camera translation along the vertical axis.
 */
package com.valmelia.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class ViewsAutoVerticalScrollTextView extends TextSwitcher implements
        ViewSwitcher.ViewFactory {

    private Context context;

    private FlipAnimation inAnimation;

    private FlipAnimation outAnimation;

    /**
     * One slide animation; entering chooses which half of the motion it plays and upward chooses
     * the sign of the offset.
     */
    class FlipAnimation extends Animation {

        private final boolean entering;

        private final boolean upward;

        private float width;

        private float height;

        private Camera camera;

        public FlipAnimation(boolean isIn, boolean isup) {
            this.entering = isIn;
            this.upward = isup;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();

            // Uses the switcher's size rather than the width and height passed in for the animated
            // child.
            this.height = ViewsAutoVerticalScrollTextView.this.getHeight();
            this.width = ViewsAutoVerticalScrollTextView.this.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation t) {
            final float width = this.width;
            final float height = this.height;
            final Camera camera = this.camera;
            final boolean isUp = this.upward;
            // 1 or -1, flipping the direction of travel.
            final int up = isUp ? 1 : -1;
            float tempHeight = height;
            final Matrix matrix = t.getMatrix();
            camera.save();
            if (entering) {
                // Entering moves from an offset of -height to 0; leaving moves from 0 to height.
                // With height 100 at time 0.5, entering is at -50 and leaving at 50, so the two
                // texts stay one height apart.
                camera.translate(0.0f, up * tempHeight * (interpolatedTime - 1),
                        0.0f);
            } else {
                camera.translate(0.0f, up * tempHeight * (interpolatedTime),
                        0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Moves the transform's origin to (width, height); with this translation-only
            // transform the two steps cancel out.
            matrix.preTranslate(-width, -height);
            matrix.postTranslate(width, height);
        }
    }

    public ViewsAutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public ViewsAutoVerticalScrollTextView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init();
    }

    private void init() {
        // Must come before any text is set, since text goes into the children this factory makes.
        setFactory(this);

        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);

        this.setInAnimation(inAnimation);
        this.setOutAnimation(outAnimation);
    }

    private FlipAnimation createAnimation(boolean isIn, boolean isup) {
        FlipAnimation animation = new FlipAnimation(isIn, isup);
        animation.setDuration(1200);
        // The transform is not kept after the animation ends.
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public View makeView() {
        // setFactory calls this for each child of the switcher, so both children get the same
        // styling.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(16);
        textView.setSingleLine(true);
        // Replaces the gravity set above, so the final gravity is CENTER_VERTICAL.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.BLACK);
        return textView;
    }
}
