/*
 * Adds a swipe-left gesture to a ListView. dispatchTouchEvent records where a touch starts and
 * which row it hit. Once the finger moves left past the touch slop while staying within the slop
 * vertically, it cancels the list's normal handling and marks a swipe. While a swipe is marked,
 * onTouchEvent swallows events, and on release it shows a PopupWindow holding a red button over
 * the right end of that row. Tapping the button closes the popup and passes the saved row position
 * to the listener; a new touch while the popup shows only closes it.
 */
package com.valmelia.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/** ListView like QQ's chat list: swipe a row to the left to show a 删除 button beside it. */
public class QQListView extends ListView {
    private final int touchSlop;
    private final PopupWindow popupWindow;
    private final TextView deleteButton;
    private DelButtonClickListener listener;
    private float downX, downY;
    /**
     * Adapter position under the last ACTION_DOWN, or INVALID_POSITION if no row was hit; it is
     * also read when the button is tapped.
     */
    private int currentPosition;
    private boolean swiping;

    public interface DelButtonClickListener {
        void onDelButtonClick(int position);
    }

    public QQListView(Context context) {
        this(context, null);
    }

    public QQListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        deleteButton = new TextView(context);
        deleteButton.setText("删除");
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setBackgroundColor(Color.RED);
        deleteButton.setGravity(Gravity.CENTER);
        // 20 dp of side padding, converted to pixels.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        deleteButton.setPadding(pad, 0, pad, 0);
        popupWindow = new PopupWindow(deleteButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onDelButtonClick(currentPosition);
                }
            }
        });
    }

    public void setDelButtonClickListener(DelButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // Returning false for the down event means the list gets no more events from
                    // this gesture, so the closing tap neither clicks a row nor scrolls.
                    return false;
                }
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                currentPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - ev.getX();
                // dx is positive only for leftward travel: down at x 300 and now at 280 gives 20,
                // which with a slop of 16 and little vertical travel starts a swipe.
                if (!swiping && dx > touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    // A copy of the event turned into ACTION_CANCEL makes ListView drop its
                    // pressed row and any scroll it had begun.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    swiping = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swiping) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The child index is the position minus the first visible position, e.g. 12 − 10
                // gives child 2; a row scrolled off screen gives null.
                View row = getChildAt(currentPosition - getFirstVisiblePosition());
                if (row != null && currentPosition != INVALID_POSITION) {
                    popupWindow.setHeight(row.getHeight());
                    // Measuring with 0 specs (UNSPECIFIED) gives the button's natural width, so
                    // the x offset lines its right edge up with the row's. The y offset of minus
                    // the row height lifts the popup from below the row onto it.
                    deleteButton.measure(0, 0);
                    popupWindow.showAsDropDown(row, row.getWidth() - deleteButton.getMeasuredWidth(), -row.getHeight());
                }
                swiping = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
