// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item that names its view type, written from the app's calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
