// Stand-in for Tencent IM SDK (the IM server we lack): profiles and friends, answered from the users the server knows.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public TIMUserProfile queryUserProfile(String identifier) {
        synchronized (TIMStandInServer.class) {
            return TIMStandInServer.users.get(identifier);
        }
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> out = new ArrayList<>();
        synchronized (TIMStandInServer.class) {
            for (String id : identifiers) {
                if (!TIMStandInServer.users.containsKey(id)) {
                    TIMStandInServer.fail(cb, 70107, "no such user: " + id);
                    return;
                }
                out.add(TIMStandInServer.users.get(id));
            }
        }
        TIMStandInServer.ok(cb, out);
    }

    /** Every other user the server knows counts as a friend of the signed-in user. */
    public void getFriendList(TIMValueCallBack<List<TIMFriend>> cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            TIMStandInServer.fail(cb, 6014, "not logged in");
            return;
        }
        List<TIMFriend> out = new ArrayList<>();
        synchronized (TIMStandInServer.class) {
            for (TIMUserProfile p : TIMStandInServer.users.values()) if (!p.getIdentifier().equals(self)) out.add(new TIMFriend(p));
        }
        TIMStandInServer.ok(cb, out);
    }
}
