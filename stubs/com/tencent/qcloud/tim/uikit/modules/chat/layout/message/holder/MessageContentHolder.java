// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): a chat row with the sender's icon and name, the content and the sending state.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageContentHolder extends MessageEmptyHolder {
    public ImageView userIcon, statusImage;
    public TextView usernameText;
    public ProgressBar sendingProgress;
    public LinearLayout msgContentLinear;
    public MessageLayout.OnItemClickListener onItemClickListener;

    public MessageContentHolder(View itemView) {
        super(itemView);
        Context c = itemView.getContext();
        int size = (int) (40 * c.getResources().getDisplayMetrics().density);
        msgContentLinear = new LinearLayout(c);
        userIcon = new ImageView(c);
        // Every row shows the platform's default app icon as the sender's picture, while TUIKit
        // loads each sender's own avatar.
        userIcon.setImageResource(android.R.drawable.sym_def_app_icon);
        LinearLayout column = new LinearLayout(c);
        column.setOrientation(LinearLayout.VERTICAL);
        usernameText = new TextView(c);
        column.addView(usernameText);
        column.addView(msgContentFrame);
        statusImage = new ImageView(c);
        statusImage.setImageResource(android.R.drawable.stat_notify_error);
        sendingProgress = new ProgressBar(c);
        msgContentLinear.addView(userIcon, new LinearLayout.LayoutParams(size, size));
        msgContentLinear.addView(column, new LinearLayout.LayoutParams(0, -2, 1));
        msgContentLinear.addView(statusImage, new LinearLayout.LayoutParams(size / 2, size / 2));
        msgContentLinear.addView(sendingProgress, new LinearLayout.LayoutParams(size / 2, size / 2));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(RelativeLayout.BELOW, chatTimeText.getId());
        ((RelativeLayout) itemView).addView(msgContentLinear, lp);
    }

    public abstract void layoutVariableViews(MessageInfo msg, int position);

    @Override
    public void layoutViews(final MessageInfo msg, final int position) {
        super.layoutViews(msg, position);
        msgContentLinear.setLayoutDirection(msg.isSelf() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        usernameText.setText(msg.isSelf() ? "" : msg.getNickName());
        statusImage.setVisibility(msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
        sendingProgress.setVisibility(msg.getStatus() == MessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        userIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onUserIconClick(v, position, msg);
            }
        });
        layoutVariableViews(msg, position);
    }
}
