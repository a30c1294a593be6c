/*
 * A ViewPager subclass with three integer counters that start at zero, and a getter only for
 * curIndex.
 */
package com.valmelia.ViewpagerView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MyImgScroll extends ViewPager {
	int pendingPage = 0;

	int pageOffset = 0;
	int curIndex = 0;
	
	public int getCurIndex() {
		return curIndex;
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}


	
}
