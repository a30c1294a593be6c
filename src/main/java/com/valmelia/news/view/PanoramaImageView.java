package com.valmelia.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image larger than the view that pans as the phone turns: the image fills the view and the
 * progress (-1..1, from PanoramaSensorController) moves it from one edge to the other.
 * Orientation 0 pans sideways (image wider than the view), 1 up and down.
 */
public class PanoramaImageView extends ImageView {
    private int orientation;
    private float progress;
    private float maxOffset;

    public PanoramaImageView(Context context) {
        this(context, null);
    }

    public PanoramaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public int getOrientation() {
        return orientation;
    }

    public void updateProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        // Without a drawable or a measured size, the previous orientation and offset are kept.
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageRatio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
        if (imageRatio > (float) w / h) {
            orientation = 0;
            // For example, a 2000x1000 image in a 400x300 view scales to 600x300, so maxOffset =
            // (300*2 - 400)/2 = 100. Progress -1..1 then shifts it by -100..100 px.
            maxOffset = (h * imageRatio - w) / 2f;
        } else {
            orientation = 1;
            maxOffset = (w / imageRatio - h) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the translation from reaching anything drawn after this view's
        // image.
        canvas.save();
        if (orientation == 0) {
            canvas.translate(maxOffset * progress, 0);
        } else {
            canvas.translate(0, maxOffset * progress);
        }
        super.onDraw(canvas);
        canvas.restore();
    }
}
