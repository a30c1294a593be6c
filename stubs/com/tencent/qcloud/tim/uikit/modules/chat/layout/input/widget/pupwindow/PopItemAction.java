// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): one choice of a pop-up menu.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.pupwindow;

public class PopItemAction {
    public enum PopItemStyle { Normal, Cancel }

    public interface OnClickListener {
        void onClick();
    }

    final String text;
    final PopItemStyle style;
    final OnClickListener listener;

    public PopItemAction(String text, PopItemStyle style) {
        this(text, style, null);
    }

    public PopItemAction(String text, PopItemStyle style, OnClickListener listener) {
        this.text = text;
        this.style = style;
        this.listener = listener;
    }
}
