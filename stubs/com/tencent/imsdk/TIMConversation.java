// Stand-in for Tencent IM SDK (the IM server we lack): one user's conversation with a user or a group, holding that user's copies of its messages.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner, peer;
    final TIMConversationType type;
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getGroupName() {
        return type == TIMConversationType.Group ? TIMStandInServer.groupName(peer) : "";
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMStandInServer.send(this, msg, cb);
    }

    public TIMMessage getLastMsg() {
        synchronized (TIMStandInServer.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** The newest count messages before last (all when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> out = new ArrayList<>();
        synchronized (TIMStandInServer.class) {
            int end = last == null ? messages.size() : messages.indexOf(last);
            for (int i = end - 1; i >= 0 && out.size() < count; i--) out.add(messages.get(i));
        }
        TIMStandInServer.ok(cb, out);
    }
}
