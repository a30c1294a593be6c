package unnamed;

import android.view.View;

/** A tap on a child view (the share button) of a NewsListAdapter3 row. */
public interface ItemChildClickListener {
    /**
     * position is the row's index in the adapter passed along with it.
     */
    void onItemChildClick(NewsListAdapter3 adapter, View view, int position);
}
