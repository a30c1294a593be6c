/*
 * Abstract LazyFragment that must implement OnListScrollListener; it adds no members.
 */
package com.valmelia.newslist.view;

import com.valmelia.news.fragment.LazyFragment;

import unnamed.OnListScrollListener;

public abstract class ScrollTabHolderFragment extends LazyFragment implements OnListScrollListener {
}
