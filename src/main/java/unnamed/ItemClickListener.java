/*
 * Callback that reports a click on one row of a NewsListAdapter.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(NewsListAdapter parent, View view,
            int position);
}
