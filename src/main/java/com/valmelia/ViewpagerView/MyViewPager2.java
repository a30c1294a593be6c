/*
 * A ViewPager that takes every touch for itself and decides on each move whether its parent may
 * take over the gesture. It lets the parent intercept only when the user drags past the first or
 * last page in the same direction the drag began; anywhere else it keeps the gesture. A tap whose
 * release lands exactly on the press point goes to the single-touch listener instead of the pager.
 */
package com.valmelia.ViewpagerView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义ViewPager，解决ViewPager和ScrollView冲突的问题
 */
@SuppressLint("ClickableViewAccessibility")
public class MyViewPager2 extends ViewPager {
    PointF downPoint = new PointF();
    PointF movePoint = new PointF();
    float lastX=0,dragDistance=0;
    OnSingleTouchListener listener;
    public MyViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager2(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every event to onTouchEvent, so views inside the pages never
        // receive touches.
        return true;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result=true;
        movePoint.x = ev.getX();
        movePoint.y = ev.getY();

        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();
            lastX = downPoint.x;
            dragDistance=0;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            //判断viewpager是否处于边界
            float currentPostionX = ev.getX();
            int currentItem=getCurrentItem();
            int itemCount=getAdapter().getCount();
            // dragDistance keeps the sign of the first nonzero move in the gesture. For example,
            // on the first page a drag that starts rightward gives a positive value, and only then
            // may the parent scroll.
            if(dragDistance==0&&Math.abs(currentPostionX-lastX)>0.0f)
                dragDistance = currentPostionX - lastX;
            if((currentItem==itemCount-1 && currentPostionX - lastX < 0.0f&& dragDistance<0)|| (currentItem ==0 && currentPostionX - lastX > 0.0f&& dragDistance>0))
                getParent().requestDisallowInterceptTouchEvent(false);
            else
                getParent().requestDisallowInterceptTouchEvent(true);

            lastX=currentPostionX;
        }

        // movePoint was set from this same up event, so this compares the release point with the
        // press point exactly; such a tap is not passed to super.
        if(ev.getAction()==MotionEvent.ACTION_UP&&downPoint.x==movePoint.x&&downPoint.y==movePoint.y)
            onSingleTap(this);
        else
            result=super.onTouchEvent(ev);
        return result;

    }
    /**
     * 空白处点击时执行的方法
     * @param view
     */
    public void onSingleTap(View view) {
        if(listener!=null)listener.onSingleTouch(view);
    }
    /**
     * 空白点击时执行的监听器
     * @param listener
     */
    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        this.listener = listener;
    }
    /**
     * 点击空白处执行的监听器
     *
     */
    public interface OnSingleTouchListener {
        /**
         * 空白处被点击后执行的方法
         */
        void onSingleTouch(View v);
    }
}
