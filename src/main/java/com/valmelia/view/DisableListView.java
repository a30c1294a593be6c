/*
 * A ListView whose touch input can be switched off at runtime with setEnableScroll; it starts
 * enabled.
 */
package com.valmelia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

@SuppressLint("NewApi")
public class DisableListView extends ListView
{

	public DisableListView(Context context)
	{
		super(context);
	}

	public DisableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DisableListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private boolean scrollEnabled = true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// When disabled, every touch event is consumed here before the list or its rows see it, so
		// neither scrolling nor row clicks happen.
		if (!scrollEnabled)
		{
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setEnableScroll(boolean enable)
	{
		scrollEnabled = enable;
	}
}
