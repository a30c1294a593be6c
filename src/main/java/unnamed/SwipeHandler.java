package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Interface for handling swiped actions
 */
public interface SwipeHandler {
    /**
     * 滑动删除数据操作
     *
     * @param viewHolder RecyclerView 的Item
     * @param direction  方向
     */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction);
}
