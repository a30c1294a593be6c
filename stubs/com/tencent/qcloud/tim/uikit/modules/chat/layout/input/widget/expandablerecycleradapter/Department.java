// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): one member row of a notice's read list.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.expandablerecycleradapter;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.expandablerecycleradapter.model.ExpandableListItem;

import java.util.List;

public class Department implements ExpandableListItem {
    public String userCode, isRead;

    public Department(String userCode, String isRead) {
        this.userCode = userCode;
        this.isRead = isRead;
    }

    @Override
    public List<?> getChildItemList() {
        return null;
    }
}
