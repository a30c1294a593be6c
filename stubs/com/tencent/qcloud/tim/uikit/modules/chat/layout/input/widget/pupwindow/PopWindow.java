// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): a pop-up menu: a title and its choices, cancel choices last.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.widget.pupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopWindow {
    public enum PopWindowStyle { PopUp }

    private final Activity activity;
    private final String title;
    private final List<PopItemAction> actions = new ArrayList<>();
    private Dialog dialog;

    private PopWindow(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void addItemAction(PopItemAction action) {
        actions.add(action);
    }

    public void show() {
        dialog = new Dialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        if (title != null) row(list, title, null).setEnabled(false);
        for (PopItemAction a : actions) if (a.style != PopItemAction.PopItemStyle.Cancel) row(list, a.text, a);
        for (PopItemAction a : actions) if (a.style == PopItemAction.PopItemStyle.Cancel) row(list, a.text, a);
        dialog.setContentView(list);
        dialog.show();
    }

    private TextView row(LinearLayout list, String text, final PopItemAction action) {
        TextView t = new TextView(activity);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setGravity(Gravity.CENTER);
        t.setText(text);
        t.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (action != null && action.listener != null) action.listener.onClick();
            }
        });
        list.addView(t, new LinearLayout.LayoutParams(-1, -2));
        return t;
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private final List<PopItemAction> actions = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The style is ignored in this stub, so every menu shows as a plain dialog; in the library
         * it chooses how the menu pops up.
         */
        public Builder setStyle(PopWindowStyle style) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder addItemAction(PopItemAction action) {
            actions.add(action);
            return this;
        }

        public PopWindow create() {
            PopWindow w = new PopWindow(activity, title);
            w.actions.addAll(actions);
            return w;
        }
    }
}
