// Stand-in for Tencent IM SDK (the IM server we lack): a group member as the server was given it.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupMemberInfo {
    protected final String user;
    protected String nameCard = "";
    protected Map<String, byte[]> customInfo = new HashMap<>();

    protected TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
