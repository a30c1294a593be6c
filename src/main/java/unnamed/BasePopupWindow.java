/*
 * Base popup anchored to a view that closes itself when touched outside. Its constructor stores
 * the anchor, its context and the item list, passes any extra arguments to handleArgs, sets up the
 * background and touch handling, and then calls initViews, setListeners and initData in that
 * order. Subclasses therefore run their setup while still inside this constructor, before their
 * own field initializers and constructor body run.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

public abstract class BasePopupWindow<T> extends PopupWindow {

    protected Context context;
    protected View anchorView;
    protected List<T> items;

    public BasePopupWindow(View anchor, int width, int height, boolean focusable, List<T> items) {
        this(anchor, width, height, focusable, items, new Object[0]);
    }

    public BasePopupWindow(View anchor, int width, int height, boolean focusable, List<T> items, Object... params) {
        super(anchor, width, height, focusable);
        this.anchorView = anchor;
        context = anchor.getContext();
        // A null list leaves items null rather than replacing it with an empty one.
        if (items != null) {
            this.items = items;
        }
        if (params != null && params.length > 0) {
            handleArgs(params);
        }
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean blSyncTouch = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    blSyncTouch = true;
                }
                return blSyncTouch;
            }
        });

        initViews();
        setListeners();
        initData();
    }

    /**
     * Looks the ID up in the anchor view's hierarchy, not in the popup's own content.
     */
    public View findView(int id) {
        return anchorView.findViewById(id);
    }

    public abstract void initViews();

    protected abstract void handleArgs(Object... params);

    public abstract void setListeners();

    public abstract void initData();
}
