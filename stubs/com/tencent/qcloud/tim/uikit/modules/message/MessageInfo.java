// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): one message as the chat list shows it.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

public class MessageInfo {
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;
    public static final int MSG_STATUS_DOWNLOADED = 6;

    private final TIMMessage timMessage;
    private String dataPath = "";
    private int status;

    public MessageInfo(TIMMessage timMessage) {
        this.timMessage = timMessage;
        status = timMessage.isSelf() ? MSG_STATUS_SEND_SUCCESS : 0;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public String getId() {
        return timMessage.getMsgId();
    }

    public String getFromUser() {
        return timMessage.getSender();
    }

    public String getNickName() {
        TIMUserProfile p = TIMFriendshipManager.getInstance().queryUserProfile(getFromUser());
        return p == null || TextUtils.isEmpty(p.getNickName()) ? getFromUser() : p.getNickName();
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    public boolean isGroup() {
        return timMessage.getConversation() != null && timMessage.getConversation().getType() == TIMConversationType.Group;
    }

    public boolean isRead() {
        return isSelf() || !TextUtils.isEmpty(timMessage.getCustomStr());
    }

    public long getMsgTime() {
        return timMessage.timestamp();
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
