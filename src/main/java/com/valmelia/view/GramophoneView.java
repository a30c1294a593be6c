/*
 * Draws a record player frame by frame. Each onDraw first advances the disc angle, only while
 * playing, and moves the arm toward 0° when playing or back to -30° when stopped. It then paints a
 * black disc, the picture clipped to a rotating inner circle, and the arm. It keeps requesting
 * frames while playing or until the arm is back at rest, so setPlaying(false) lets the arm finish
 * swinging out before drawing stops.
 */
package com.valmelia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** A record player: the cover turns on a black disc while playing, and the arm rests on the disc. */
public class GramophoneView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap picture;
    private boolean playing;
    private float discAngle;
    private float armAngle = -30f;
    private long lastFrame;

    public GramophoneView(Context context) {
        super(context);
    }

    public GramophoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // Clearing lastFrame makes the next frame use a zero step, so the time spent stopped is
        // not added as one jump.
        lastFrame = 0;
        invalidate();
    }

    public void setPictureRes(Bitmap picture) {
        this.picture = picture;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = getDrawingTime();
        // Frames 16 ms apart give 0.016 s: the disc turns 0.576° (a full turn every 10 s) and the
        // arm moves 0.96°, so it swings fully in 0.5 s.
        float dt = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
        lastFrame = now;
        if (playing) {
            discAngle = (discAngle + 36 * dt) % 360;
        }
        armAngle = playing ? Math.min(0f, armAngle + 60 * dt) : Math.max(-30f, armAngle - 60 * dt);

        // The disc centre sits 55% down and its radius is 40% of the shorter side, which leaves
        // room above for the arm pivot at 1.2 radii over the centre.
        float cx = getWidth() / 2f, cy = getHeight() * 0.55f;
        float r = Math.min(getWidth(), getHeight()) * 0.4f;
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF111111);
        canvas.drawCircle(cx, cy, r, paint);
        if (picture != null) {
            float pr = r * 0.65f;
            BitmapShader shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scales the picture's shorter side to the inner circle's diameter: radius 100 and a
            // 400×300 picture give s ≈ 0.667, a 267×200 image centred on the disc with its long
            // side cut off by the circle.
            float s = 2 * pr / Math.min(picture.getWidth(), picture.getHeight());
            matrix.setScale(s, s);
            matrix.postTranslate(cx - picture.getWidth() * s / 2, cy - picture.getHeight() * s / 2);
            // Rotating about the disc centre after scaling and centring spins the picture in
            // place.
            matrix.postRotate(discAngle, cx, cy);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawCircle(cx, cy, pr, paint);
            // Cleared so the arm is drawn in plain colour rather than with the picture.
            paint.setShader(null);
        }
        paint.setColor(0xFFCCCCCC);
        paint.setStrokeWidth(r * 0.05f);
        canvas.save();
        canvas.rotate(armAngle, cx + r * 0.8f, cy - r * 1.2f);
        canvas.drawLine(cx + r * 0.8f, cy - r * 1.2f, cx + r * 0.5f, cy - r * 0.3f, paint);
        canvas.drawCircle(cx + r * 0.8f, cy - r * 1.2f, r * 0.08f, paint);
        canvas.restore();
        if (playing || (armAngle > -30f)) {
            postInvalidateOnAnimation();
        }
    }
}
