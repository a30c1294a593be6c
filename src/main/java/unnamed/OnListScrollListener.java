package unnamed;

import android.widget.AbsListView;

/**
 * Receives list scroll changes together with a second total item count.
 */
public interface OnListScrollListener {

	/**
	 * 滚动变化
	 * 
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 * @param mTotalItemCount2
	 */
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int mTotalItemCount2);
}
