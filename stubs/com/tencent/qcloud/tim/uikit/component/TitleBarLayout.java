// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): title bar: back, title and a right button.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final TextView left, middle, right;

    public TitleBarLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        left = add("返回", 0);
        middle = add("", 1);
        middle.setGravity(Gravity.CENTER);
        right = add("···", 0);
    }

    private TextView add(String text, float weight) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextSize(17);
        addView(t, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return t;
    }

    @Override
    public void setTitle(String title, POSITION position) {
        (position == POSITION.LEFT ? left : position == POSITION.RIGHT ? right : middle).setText(title);
    }

    @Override
    public void setOnLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    @Override
    public void setOnRightClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
