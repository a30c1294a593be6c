// Stand-in for Tencent IM SDK (the IM server we lack): a message; each receiver gets its own copy (with its own custom string).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sender is whoever is signed in when the message is built, and addElement always returns 0.
 * copyFor gives a receiver a copy that shares the elements and is marked not self, but it leaves
 * out the custom string.
 */
public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String sender = TIMManager.getInstance().getLoginUser(), msgId = "", customStr = "";
    long seq, time = System.currentTimeMillis() / 1000;
    boolean self = true;
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    public long timestamp() {
        return time;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getSeq() {
        return seq;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String customStr) {
        this.customStr = customStr;
    }

    public void getSenderProfile(final TIMValueCallBack<TIMUserProfile> cb) {
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(sender), false, new TIMValueCallBack<List<TIMUserProfile>>() {
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            public void onSuccess(List<TIMUserProfile> list) {
                cb.onSuccess(list.get(0));
            }
        });
    }

    TIMMessage copyFor(TIMConversation to) {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.sender = sender;
        m.msgId = msgId;
        m.seq = seq;
        m.time = time;
        m.self = false;
        m.conversation = to;
        return m;
    }
}
