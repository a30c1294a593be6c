/*
 * Returns the view for a grid position. A visible position reuses the on-screen child; any other
 * position gets a fresh, unattached view built by the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.GridView;

public class GridUtils {

    public static View getItemView(int position, GridView gridView) {
        /*
         * 参考ListView Adapter中getView()方法的实现。 取出所有可见Item的第一个和最后一个，比较后得到当前需要取出的position。
         */
        int frist = gridView.getFirstVisiblePosition();
        // Children are only the visible items, so child index = position − first visible. Example:
        // first visible 12 with 8 children covers 12..19, and position 15 maps to child 3.
        int lastr = gridView.getChildCount() + frist - 1;
        if (position >= frist && position <= lastr) {
            return gridView.getChildAt(position - frist);
        } else {
            return gridView.getAdapter().getView(position, null, gridView);
        }
    }

}
