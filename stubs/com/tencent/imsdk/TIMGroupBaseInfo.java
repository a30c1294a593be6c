// Stand-in for Tencent IM SDK (the IM server we lack): one entry of the group list.
package com.tencent.imsdk;

public class TIMGroupBaseInfo {
    private final String groupId, groupName;

    TIMGroupBaseInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
