// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): a chat screen: title bar, the messages, and an input bar that sends text,
// or text with a web link (a custom message whose link the pop-up fetches a title and picture for).
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.Modle.CustomModle;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.pupwindow.TakePhotoPopWin;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private TitleBarLayout titleBar;
    private MessageLayout messageLayout;
    private EditText input;
    private TIMConversation conversation;
    private TakePhotoPopWin linkPop;
    private final TIMMessageListener listener = new TIMMessageListener() {
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage m : msgs)
                if (conversation != null && m.getConversation().getType() == conversation.getType() && m.getConversation().getPeer().equals(conversation.getPeer()))
                    show(m, messageLayout.getMessages().size());
            messageLayout.refresh();
            return false;
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3 && linkPop != null) sendLink();
        }
    };

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initDefault() {
        removeAllViews();
        titleBar = new TitleBarLayout(getContext());
        addView(titleBar, new LayoutParams(-1, -2));
        messageLayout = new MessageLayout(getContext());
        addView(messageLayout, new LayoutParams(-1, 0, 1));
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(getContext());
        bar.addView(input, new LayoutParams(0, -2, 1));
        bar.addView(button("链接", new OnClickListener() {
            public void onClick(View v) {
                linkPop = new TakePhotoPopWin(getContext(), "", handler);
                linkPop.showAtLocation(ChatLayout.this, Gravity.BOTTOM, 0, 0);
            }
        }));
        bar.addView(button("发送", new OnClickListener() {
            public void onClick(View v) {
                if (TextUtils.isEmpty(input.getText())) return;
                TIMMessage m = new TIMMessage();
                m.addElement(text(input.getText().toString()));
                send(m);
            }
        }));
        addView(bar, new LayoutParams(-1, -2));
    }

    private Button button(String text, OnClickListener l) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(l);
        return b;
    }

    private static TIMTextElem text(String s) {
        TIMTextElem e = new TIMTextElem();
        e.setText(s);
        return e;
    }

    private void sendLink() {
        String[] page = linkPop.result();
        CustomModle.Weburl web = new CustomModle.Weburl();
        web.setUrl(((EditText) linkPop.getContentView().findViewById(R.id.edit_content_et)).getText().toString());
        web.setTitle(page[0]);
        web.setImg(page[1]);
        CustomModle model = new CustomModle();
        model.setWeburl(web);
        TIMCustomElem custom = new TIMCustomElem();
        custom.setData(JSON.toJSONString(model).getBytes(StandardCharsets.UTF_8));
        TIMMessage m = new TIMMessage();
        m.addElement(text(TextUtils.isEmpty(input.getText()) ? (page[0] == null ? web.getUrl() : page[0]) : input.getText().toString()));
        m.addElement(custom);
        linkPop.dismiss();
        linkPop = null;
        send(m);
    }

    private void send(TIMMessage m) {
        final MessageInfo info = new MessageInfo(m);
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        conversation.sendMessage(m, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                messageLayout.refresh();
                ToastUtil.toastShortMessage("发送失败: " + desc);
            }

            public void onSuccess(TIMMessage timMessage) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                messageLayout.refresh();
            }
        });
        input.setText("");
        messageLayout.getMessages().add(info);
        messageLayout.refresh();
    }

    private void show(TIMMessage m, int at) {
        for (MessageInfo shown : messageLayout.getMessages()) if (shown.getTIMMessage() == m) return;
        messageLayout.getMessages().add(at, new MessageInfo(m));
    }

    public void setChatInfo(ChatInfo chatInfo) {
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        conversation.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(List<TIMMessage> msgs) {
                for (TIMMessage m : msgs) show(m, 0);
                messageLayout.refresh();
            }
        });
        TIMManager.getInstance().addMessageListener(listener);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public void exitChat() {
        TIMManager.getInstance().removeMessageListener(listener);
    }
}
