// Stand-in for Tencent IM SDK (the IM server we lack): one entry of the friend list.
package com.tencent.imsdk;

public class TIMFriend {
    private final TIMUserProfile profile;

    TIMFriend(TIMUserProfile profile) {
        this.profile = profile;
    }

    public String getIdentifier() {
        return profile.getIdentifier();
    }

    public TIMUserProfile getTimUserProfile() {
        return profile;
    }
}
