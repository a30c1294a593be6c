// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): the list of a chat's messages. Row 0 is the "load more" row, so message i is at row i + 1.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.pupwindow.PopItemAction;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.pupwindow.PopWindow;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder2;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTextHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> messages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MessageLayout(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MessageAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public List<MessageInfo> getMessages() {
        return messages;
    }

    public void refresh() {
        getAdapter().notifyDataSetChanged();
        scrollToPosition(messages.size());
    }

    /** Menu of the message at index: copy its text, or take it off the list. */
    public void showItemPopMenu(final int index, final MessageInfo info, View view) {
        new PopWindow.Builder((Activity) getContext()).setStyle(PopWindow.PopWindowStyle.PopUp)
                .addItemAction(new PopItemAction("复制", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    public void onClick() {
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i < info.getTIMMessage().getElementCount(); i++)
                            if (info.getTIMMessage().getElement(i).getType() == TIMElemType.Text) text.append(((TIMTextElem) info.getTIMMessage().getElement(i)).getText());
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("message", text));
                    }
                }))
                .addItemAction(new PopItemAction("删除", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    public void onClick() {
                        if (index >= 0 && index < messages.size() && messages.get(index) == info) {
                            // Deleting only drops the entry from this in-memory list, while
                            // TUIKit's delete also removes the message through the IM SDK.
                            messages.remove(index);
                            refresh();
                        }
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel)).create().show();
    }

    private class MessageAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return messages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows here have just four types: 0 is the load-more row, 1 is a message made only of
            // text elements, and any other element gives 2, or 3 in a group chat. TUIKit instead
            // gives images, sounds, files and videos holders of their own.
            if (position == 0) return 0;
            MessageInfo m = messages.get(position - 1);
            for (int i = 0; i < m.getTIMMessage().getElementCount(); i++)
                if (m.getTIMMessage().getElement(i).getType() != TIMElemType.Text) return m.isGroup() ? 3 : 2;
            return 1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) return new ViewHolder(new View(parent.getContext())) {
            };
            RelativeLayout row = new RelativeLayout(parent.getContext());
            row.setLayoutParams(new LayoutParams(-1, -2));
            return viewType == 1 ? new MessageTextHolder(row) : viewType == 2 ? new MessageCustomHolder(row) : new MessageCustomHolder2(row);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position == 0) return;
            ((MessageContentHolder) holder).onItemClickListener = onItemClickListener;
            ((MessageContentHolder) holder).layoutViews(messages.get(position - 1), position);
        }
    }
}
