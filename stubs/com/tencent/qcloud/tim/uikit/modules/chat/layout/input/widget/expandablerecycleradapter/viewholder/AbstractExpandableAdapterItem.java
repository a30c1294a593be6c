// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): the view of one row of an expandable list.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.expandablerecycleradapter.viewholder;

import android.content.Context;
import android.view.View;

public abstract class AbstractExpandableAdapterItem {
    public abstract int getLayoutResId();

    public abstract void onBindViews(View root);

    public abstract void onSetViews();

    public abstract void onExpansionToggled(boolean expanded);

    public void onUpdateViews(Object model, int position, Context context) {
    }
}
