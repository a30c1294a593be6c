/*
 * Animates a set of FallingItem objects over the view. A repeating ValueAnimator serves only as a
 * frame clock: each tick moves every item down by its fallSpeed and turns it by its swing, both
 * scaled by the seconds since the last tick. onDraw then paints each item's bitmap rotated about
 * its own centre. onSizeChanged rebuilds the set with eight items made from the shared coin bitmap
 * and restarts the clock, and detaching from the window stops it.
 */
package com.valmelia.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

import unnamed.FallingItem;

/** Falling coins (the reward rain): each FallingItem drops and turns until it leaves the bottom, then starts again at the top. */
public class FlakeView extends View {
    /**
     * One 120 px bitmap, drawn once and handed to every item that addFlakes creates.
     */
    private final Bitmap coin;
    private final ArrayList<FallingItem> flakes = new ArrayList<FallingItem>();
    /**
     * The animated value is never read; only the update callbacks are used, as frame ticks.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    private final Matrix matrix = new Matrix();
    /**
     * Wall-clock time of the previous tick, reset just before the animator starts so the first
     * step is short.
     */
    private long prevTime;

    public FlakeView(Context context) {
        super(context);
        coin = drawCoin(120);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = System.currentTimeMillis();
                // Elapsed seconds since the last tick: a 16 ms gap gives 0.016, so a fallSpeed of
                // 200 moves an item 3.2 px.
                float secs = (now - prevTime) / 1000f;
                prevTime = now;
                for (FallingItem flake : flakes) {
                    flake.posY += flake.fallSpeed * secs;
                    // Once an item's top passes the bottom edge it is moved to minus its height,
                    // just above the top, so it slides back in.
                    if (flake.posY > getHeight()) {
                        flake.posY = 0 - flake.height;
                    }
                    flake.rotation += flake.swing * secs;
                }
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000);
    }

    private static Bitmap drawCoin(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFFFFC107);
        c.drawCircle(size / 2f, size / 2f, size / 2f, p);
        p.setColor(0xFFFF8F00);
        p.setTextSize(size * 0.6f);
        p.setTextAlign(Paint.Align.CENTER);
        // Text size is 60% and the baseline 72% of the side, so for a 120 px coin they are 72 px
        // and 86.4 px.
        c.drawText("¥", size / 2f, size * 0.72f, p);
        return bitmap;
    }

    /** Adds quantity more coins; the view starts with 8 once it has a size. */
    public void addFlakes(int quantity) {
        for (int i = 0; i < quantity; i++) {
            // Uses the view's current width, which is 0 before the first layout.
            flakes.add(FallingItem.create(getWidth(), coin, getContext()));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        flakes.clear();
        addFlakes(8);
        // Cancelling and then starting restarts the clock; resetting prevTime keeps the first step
        // from counting time spent before the restart.
        animator.cancel();
        prevTime = System.currentTimeMillis();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (FallingItem flake : flakes) {
            // Moves the bitmap's centre to the origin, rotates it there, then shifts it so its box
            // starts at (posX, posY); width 60 at posX 100 puts the centre at x 130.
            matrix.setTranslate(-flake.width / 2f, -flake.height / 2f);
            matrix.postRotate(flake.rotation);
            matrix.postTranslate(flake.width / 2f + flake.posX, flake.height / 2f + flake.posY);
            canvas.drawBitmap(flake.bitmap, matrix, null);
        }
    }
}
