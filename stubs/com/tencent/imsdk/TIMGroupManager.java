// Stand-in for Tencent IM SDK (the IM server we lack): groups and their members, answered from the groups the server was given.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers the group list, members and self info from the in-process group table under the
 * TIMStandInServer lock, not from Tencent's server. The group list holds only the groups whose
 * member map contains the signed-in user, and unknown user ids are skipped silently.
 */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        String self = TIMManager.getInstance().getLoginUser();
        List<TIMGroupBaseInfo> out = new ArrayList<>();
        synchronized (TIMStandInServer.class) {
            for (Map.Entry<String, Map<String, TIMGroupMemberInfo>> g : TIMStandInServer.groups.entrySet())
                if (g.getValue().containsKey(self)) out.add(new TIMGroupBaseInfo(g.getKey(), TIMStandInServer.groupName(g.getKey())));
        }
        TIMStandInServer.ok(cb, out);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        synchronized (TIMStandInServer.class) {
            Map<String, TIMGroupMemberInfo> g = TIMStandInServer.groups.get(groupId);
            if (g == null) TIMStandInServer.fail(cb, 10010, "no such group: " + groupId);
            else TIMStandInServer.ok(cb, (List<TIMGroupMemberInfo>) new ArrayList<TIMGroupMemberInfo>(g.values()));
        }
    }

    public void getGroupMembersInfo(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        synchronized (TIMStandInServer.class) {
            Map<String, TIMGroupMemberInfo> g = TIMStandInServer.groups.get(groupId);
            if (g == null) {
                TIMStandInServer.fail(cb, 10010, "no such group: " + groupId);
                return;
            }
            List<TIMGroupMemberInfo> out = new ArrayList<>();
            for (String u : users) if (g.containsKey(u)) out.add(g.get(u));
            TIMStandInServer.ok(cb, out);
        }
    }

    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        synchronized (TIMStandInServer.class) {
            Map<String, TIMGroupMemberInfo> g = TIMStandInServer.groups.get(groupId);
            TIMGroupMemberInfo m = g == null ? null : g.get(TIMManager.getInstance().getLoginUser());
            if (m == null) TIMStandInServer.fail(cb, 10007, "not a member of group " + groupId);
            else TIMStandInServer.ok(cb, new TIMGroupSelfInfo(m));
        }
    }
}
