package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard over an activity's window: reports its height when it opens or
 * changes, and onInputCleared when it closes.
 */
public class CommentInputHelper {
    private InputListener inputListener;
    private int keyboardHeight;

    public interface InputListener {
        void onInputHeightChanged(int height);

        void onInputCleared();
    }

    public CommentInputHelper(Activity activity) {
        final View root = activity.getWindow().getDecorView();
        // The listener is never removed, so it lives as long as the window's decor view.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                // This is the part of the window below the visible frame. A 1920 px window with
                // visible bottom 1200 gives 720.
                int height = root.getHeight() - r.bottom;
                // Less than an eighth of the window is the navigation bar, not a keyboard.
                if (height < root.getHeight() / 8) {
                    height = 0;
                }
                // The height is recorded even without a listener, so a listener set later only
                // hears later changes. Repeated layouts at the same height are not reported.
                if (height == keyboardHeight || inputListener == null) {
                    keyboardHeight = height;
                    return;
                }
                keyboardHeight = height;
                if (height > 0) {
                    inputListener.onInputHeightChanged(height);
                } else {
                    inputListener.onInputCleared();
                }
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }
}
