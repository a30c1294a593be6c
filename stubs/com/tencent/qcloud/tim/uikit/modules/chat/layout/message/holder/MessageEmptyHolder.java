// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): a chat row: its time line and the frame its content goes in. The row view is a RelativeLayout.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class MessageEmptyHolder extends RecyclerView.ViewHolder {
    protected View rootView;
    public TextView chatTimeText;
    public FrameLayout msgContentFrame;
    private boolean variableViews;

    public MessageEmptyHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        chatTimeText = new TextView(itemView.getContext());
        chatTimeText.setId(View.generateViewId());
        chatTimeText.setGravity(Gravity.CENTER);
        ((RelativeLayout) itemView).addView(chatTimeText, new RelativeLayout.LayoutParams(-1, -2));
        msgContentFrame = new FrameLayout(itemView.getContext());
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    public void layoutViews(MessageInfo msg, int position) {
        if (!variableViews) {
            if (getVariableLayout() != 0) View.inflate(rootView.getContext(), getVariableLayout(), msgContentFrame);
            initVariableViews();
            variableViews = true;
        }
        chatTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(msg.getMsgTime() * 1000)));
    }
}
