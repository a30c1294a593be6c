package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * move、swipe flag
 */
public interface ItemTouchFlags {
    /**
     * [拖拽] 返回监听标志
     *
     * @param recyclerView
     * @param viewHolder
     * @return 拖拽标记
     */
    int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    /**
     * [侧滑删除] 返回监听标志
     *
     * @param recyclerView
     * @param viewHolder
     * @return 删除标记
     */
    int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
