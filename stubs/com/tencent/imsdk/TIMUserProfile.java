// Stand-in for Tencent IM SDK (the IM server we lack): a user's profile as the server was given it.
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier, nickName, faceUrl;

    TIMUserProfile(String identifier, String nickName, String faceUrl) {
        this.identifier = identifier;
        this.nickName = nickName == null ? "" : nickName;
        this.faceUrl = faceUrl == null ? "" : faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    @Override
    public String toString() {
        return "TIMUserProfile{identifier=" + identifier + ", nickName=" + nickName + ", faceUrl=" + faceUrl + "}";
    }
}
