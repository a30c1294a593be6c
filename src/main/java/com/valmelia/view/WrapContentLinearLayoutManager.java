/*
 * Wraps LinearLayoutManager's layout pass so that an IndexOutOfBoundsException thrown inside it is
 * printed rather than propagated.
 */
package com.valmelia.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** LinearLayoutManager that survives the "Inconsistency detected" error of a list changed mid-layout. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the base layout throws partway, the pass simply returns after printing the trace,
        // leaving whatever the base layout had already done.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
