/*
 * Abstract MainBaseFragment that is itself an OnListScrollListener and holds another listener
 * supplied from outside.
 */
package com.valmelia.newslist.view;

import com.valmelia.fragment.MainBaseFragment;

import unnamed.OnListScrollListener;

public abstract class ScrollTabHolderFragment_dk extends MainBaseFragment implements OnListScrollListener {

	/**
	 * Null until setTabHolder is called.
	 */
	protected OnListScrollListener tabHolder;

	public void setTabHolder(OnListScrollListener tabListener){
		this.tabHolder = tabListener;
	}
}
