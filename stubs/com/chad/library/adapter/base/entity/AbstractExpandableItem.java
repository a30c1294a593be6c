// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): base of expandable items, written from the app's calls.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> implements IExpandable<T> {
    protected boolean mExpandable = false;
    protected List<T> mSubItems;

    @Override
    public boolean isExpanded() { return mExpandable; }

    @Override
    public void setExpanded(boolean expanded) { mExpandable = expanded; }

    @Override
    public List<T> getSubItems() { return mSubItems; }

    public boolean hasSubItem() { return mSubItems != null && mSubItems.size() > 0; }

    public void addSubItem(T subItem) {
        if (mSubItems == null) mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }
}
