/*
 * Two-segment toggle built in code. init creates two equal-width text views side by side, gives
 * them one shared color state list, and starts with the first selected. Clicking the unselected
 * segment swaps both selection states and reports index 0 or 1 to the registered listener;
 * clicking the selected segment does nothing.
 */
package com.valmelia.map.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.valmelia_gaode_demo.R;

public class SelectButtonView extends LinearLayout {

	private TextView incomeView;
	private TextView withdrawView;
	private SegmentClickListener segmentListener;
	public SelectButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(); 
	}
	public SelectButtonView(Context context) {
		super(context); 
		init(); 
	}
	private void init() {
		incomeView = new TextView(getContext());
		withdrawView = new TextView(getContext());
		// Zero width with weight 1 gives each segment exactly half the row, whatever the text
		// length.
		incomeView.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
		withdrawView.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
		incomeView.setText("收入明细");
		withdrawView.setText("提现明细");
		//添加按钮点击变色
		XmlResourceParser parser = getResources().getXml(R.drawable.button_select_color);
		// If the color list cannot be read, the exception is ignored and both segments keep the
		// default text color.
		try {
			ColorStateList csl = ColorStateList.createFromXml(getResources(), parser);
			incomeView.setTextColor(csl);
			withdrawView.setTextColor(csl);
		} catch (Exception e) {
		}
		incomeView.setGravity(Gravity.CENTER);
		withdrawView.setGravity(Gravity.CENTER);
		incomeView.setPadding(30, 15, 30, 15);
		withdrawView.setPadding(30, 15, 30, 15);
		setSegmentTextSize(16);
		incomeView.setBackgroundResource(R.drawable.button_left);
		withdrawView.setBackgroundResource(R.drawable.button_right);
		// With this start state and the click handlers, exactly one segment is selected at a time.
		incomeView.setSelected(true);
		removeAllViews();
		// The income segment is child 0 and the withdraw segment is child 1, matching the indexes
		// reported to the listener.
		addView(incomeView);
		addView(withdrawView);
		invalidate();
		incomeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!incomeView.isSelected()) {
					incomeView.setSelected(true);
					withdrawView.setSelected(false);
					// The listener is optional; without one the selection still changes.
					if (segmentListener != null) {
						segmentListener.onSegmentClick(incomeView, 0);
					}
				}
			}
		});
		withdrawView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!withdrawView.isSelected()) {
					withdrawView.setSelected(true);
					incomeView.setSelected(false);
					if (segmentListener != null) {
						segmentListener.onSegmentClick(withdrawView, 1);
					}
				}
			}
		});
	}

	/**
	 * Sets both segments to the same size in density-independent pixels, so 16 means 16dp.
	 */
	public void setSegmentTextSize(int size) {
		incomeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		withdrawView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setOnSegmentViewClickListener(SegmentClickListener segmentListener) {
		this.segmentListener = segmentListener;
	}

	public static interface SegmentClickListener {

		public void onSegmentClick(View segmentView, int poision);
	}
}
