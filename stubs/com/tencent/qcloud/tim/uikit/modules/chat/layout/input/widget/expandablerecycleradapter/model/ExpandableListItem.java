// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): a row model that may hold child rows.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.expandablerecycleradapter.model;

import java.util.List;

public interface ExpandableListItem {
    List<?> getChildItemList();
}
