// Stand-in for Tencent IM SDK (the IM server we lack): the signed-in user's own member info in a group.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;

public class TIMGroupSelfInfo extends TIMGroupMemberInfo {
    public TIMGroupSelfInfo(TIMGroupMemberInfo member) {
        super(member.getUser());
        nameCard = member.getNameCard();
        customInfo = member.getCustomInfo();
    }
}
