// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): lets a row take views of its own.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageItemView(View view);

    void addMessageContentView(View view);
}
