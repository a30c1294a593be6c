// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): who a chat is with.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private String chatName, id, groupid;
    private TIMConversationType type = TIMConversationType.C2C;
    private boolean isteacher;

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }

    public boolean isIsteacher() {
        return isteacher;
    }

    public void setIsteacher(boolean isteacher) {
        this.isteacher = isteacher;
    }
}
