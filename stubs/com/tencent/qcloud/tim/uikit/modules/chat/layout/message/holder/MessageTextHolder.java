// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): a chat row of plain text.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageTextHolder extends MessageContentHolder {
    private TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = new TextView(rootView.getContext());
        msgBodyText.setTextSize(16);
        msgContentFrame.addView(msgBodyText);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < msg.getTIMMessage().getElementCount(); i++)
            if (msg.getTIMMessage().getElement(i).getType() == TIMElemType.Text) text.append(((TIMTextElem) msg.getTIMMessage().getElement(i)).getText());
        // Only the raw characters are set; TUIKit's own text holder also turns emoji codes in the
        // text into images, which this stub does not.
        msgBodyText.setText(text);
        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onMessageLongClick(v, position, msg);
                return true;
            }
        });
    }
}
