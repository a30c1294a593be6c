/*
 * Draws one dot per entry in colors, each centred in an equal slice of the width. Each radius
 * pulses between half and all of maxR, following |sin| over a 1200 ms cycle, and each dot lags the
 * one before it by π/n, so the peak runs along the row. An empty array draws nothing.
 */
package com.valmelia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Loading indicator: a row of coloured dots that grow and shrink one after the other. */
public class MonIndicator extends View {
    private int[] colors = {0xFF939393, 0xFF939393, 0xFF939393};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonIndicator(Context context) {
        super(context);
    }

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = colors.length;
        float step = getWidth() / (float) n;
        float maxR = Math.min(step, getHeight()) / 2f;
        // Maps drawing time to 0..2π. Since |sin| repeats every π, each dot peaks twice per cycle,
        // and with 3 dots the peaks fall 200 ms apart.
        double t = (getDrawingTime() % 1200) / 1200.0 * 2 * Math.PI;
        for (int i = 0; i < n; i++) {
            float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(t - i * Math.PI / n));
            paint.setColor(colors[i]);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, maxR * scale, paint);
        }
        // Requests the next frame only while visible, so a hidden indicator stops redrawing.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
