// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item with sub-items, written from the app's calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
