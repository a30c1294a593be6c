/*
 * Clips everything the layout draws to a rounded rectangle. It renders its normal content into an
 * offscreen bitmap, paints a rounded-rectangle mask into a second bitmap, composites the content
 * onto that mask with SRC_ATOP, and copies the result to the real canvas. The corner size comes
 * from the inherited radius field.
 */
package com.valmelia.reporter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundRectFrameLayout1 extends BaseFrameLayout {
    public RoundRectFrameLayout1(Context context) {
        super(context);
    }

    public RoundRectFrameLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectFrameLayout1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Paint paint;
    /**
     * SRC_ATOP keeps source pixels only where the destination already has alpha, so the content
     * drawn second survives only inside the rounded rectangle.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    @Override
    protected void initPaint() {
        super.initPaint();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Each call allocates two full-size ARGB_8888 bitmaps, 4 bytes per pixel; a 100x50 view costs
     * 2*100*50*4 = 40000 bytes per frame.
     */
    @Override
    public void draw(Canvas canvas) {
        //获取原图
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas imgCanvas = new Canvas(bitmap);
        super.draw(imgCanvas);//将原图 画在自己的画布上
        //新建一个空的Bitmap & Canvas ,大小、属性和原图一样
        Bitmap b2 = Bitmap.createBitmap(
                getWidth(),
                getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas newC = new Canvas(b2);
        //画圆角矩形
        paint.setXfermode(null);
        // Drawn with no xfermode first, so the mask becomes the destination that SRC_ATOP tests
        // against.
        newC.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setXfermode(xfermode);
        //把图画到圆角矩形上去
        newC.drawBitmap(bitmap, 0, 0, paint);
        //把绘制好的新图 画在 canvas上(整个view的canvas)
        paint.setXfermode(null);
        // The xfermode is cleared again so the finished bitmap lands on the view canvas with
        // ordinary source-over blending.
        canvas.drawBitmap(b2, 0, 0, paint);
    }
}
