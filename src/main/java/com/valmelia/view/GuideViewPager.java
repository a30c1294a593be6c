/*
 * A ViewPager that paints a wide background bitmap behind its pages and scrolls it more slowly
 * than the pages, so the whole image spans the first page to the last.
 */
package com.valmelia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GuideViewPager extends ViewPager {
    private Bitmap bitmap;
    private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideViewPager(Context context) {
        super(context);
    }

    //context 指定这个ViewGroup在那个Activity中运行，attrs 指定这个ViewGroup定义在那个xml文件中
    public GuideViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int bmpWidth,bmpHeihgt,viewPagerSize,viewWidth,moveX;

        if(bitmap!=null) {
            bmpWidth = bitmap.getWidth();//背景图片宽度
            bmpHeihgt = bitmap.getHeight();//背景图片高度
            // getAdapter() must be set whenever a bitmap is.
            int page = getAdapter().getCount();//页码总数
            moveX = getScrollX();//ViewPager滚动位置
            //屏幕内显示的图片宽度，等比例缩放：图片宽度=ViewPager宽度*图片高度/ViewPaper高度
            //注意这里的比例关系！
            viewPagerSize = getWidth();//ViewPager宽度
            // Example: 1200×800 bitmap, 360×640 pager gives viewWidth 800 × 360 / 640 = 450; with
            // 3 pages h = (1200 − 450) / 2 = 375, and scrollX 720 on the last page gives moveX
            // 750, ending the slice at the image edge.
            viewWidth = bmpHeihgt * viewPagerSize / getHeight();//ViewPager对应在图片上的宽度
            // With one page the step is 0, avoiding division by zero.
            int h = page > 1 ? (bmpWidth - viewWidth) / (page - 1) : 0;//背景滑动速度
            moveX = h * moveX / viewPagerSize;//背景图片滚动位置
            //Rect(int left, int top, int right, int bottom)
            canvas.drawBitmap(bitmap, new Rect(moveX, 0, moveX + viewWidth, bmpHeihgt), new Rect(getScrollX(), 0, getScrollX() + getWidth(), getHeight()), p);
        }
        // Children draw after the background so pages sit on top of it.
        super.dispatchDraw(canvas);
    }

    public void setBackGroud(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Filtering smooths the bitmap when it is scaled into the destination rectangle.
        p.setFilterBitmap(true);//设置这个标志时图片会滤镜变换
    }
}
