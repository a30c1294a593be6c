// Stand-in for Tencent IM SDK (the IM server we lack): this device's client: sign-in, conversations and message listeners.
package com.tencent.imsdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the signed-in user and the message listeners, and hands login and conversations to
 * TIMStandInServer in-process instead of Tencent's server. The user config, push settings and push
 * token are only stored, since there is no push service.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    volatile String loginUser;
    TIMUserConfig userConfig;
    TIMOfflinePushSettings pushSettings;
    TIMOfflinePushToken pushToken;

    public static TIMManager getInstance() {
        return instance;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        pushSettings = settings;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        if (loginUser == null || token == null) {
            TIMStandInServer.fail(cb, 6014, "not logged in");
            return;
        }
        pushToken = token;
        TIMStandInServer.ok(cb);
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        TIMStandInServer.login(this, identifier, userSig, cb);
    }

    public void logout(TIMCallBack cb) {
        if (loginUser == null) {
            TIMStandInServer.fail(cb, 6014, "not logged in");
            return;
        }
        loginUser = null;
        TIMStandInServer.ok(cb);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return TIMStandInServer.conversation(loginUser, type, peer);
    }

    public List<TIMConversation> getConversationList() {
        return TIMStandInServer.conversations(loginUser);
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }
}
