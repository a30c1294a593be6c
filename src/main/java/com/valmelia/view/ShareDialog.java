/*
 * Builds a bottom sheet in code when the dialog is created: a row of five share items of equal
 * width and a cancel bar, in a title-less Dialog pinned to the bottom of the screen at full width.
 * Tapping an item calls share with its index, which notifies every listener that is set, in a
 * fixed order, and then the sheet dismisses itself. The cancel bar only dismisses. Listeners live
 * in plain fields on this instance, not in the arguments Bundle.
 */
package com.valmelia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet with the share targets QQ, QQ空间, 微信, 朋友圈 and 微博. A tap tells whichever of the
 * three listener kinds was set, then closes the sheet.
 */
public class ShareDialog extends DialogFragment {
    /**
     * Item order fixes the index that share receives: 0 QQ, 1 QQ空间, 2 微信, 3 朋友圈, 4 微博.
     */
    private static final String[] TARGETS = {"QQ", "QQ空间", "微信", "朋友圈", "微博"};
    private OnShareClickListener onShareClickListener;
    private ShareListener shareListener;
    private OnShareItemListener onShareItemListener;

    /**
     * The three interfaces carry the same five callbacks under different names; share maps each
     * index to the matching callback in each.
     */
    public interface OnShareClickListener {
        void onShareQQ();
        void onShareQZone();
        void onShareWeChat();
        void onShareWeChatMoments();
        void onShareSina();
    }

    public interface ShareListener {
        void onShareQQ();
        void onShareQZone();
        void onShareWechat();
        void onShareWechatMoments();
        void onShareSina();
    }

    public interface OnShareItemListener {
        void onQqClick();
        void onQZoneClick();
        void onWxClick();
        void onWxCircleClick();
        void onSinaClick();
    }

    /**
     * Only args is stored, as the fragment's arguments.
     */
    public static ShareDialog newInstance(Context context, Bundle args) {
        ShareDialog dialog = new ShareDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnShareClickListener(OnShareClickListener l) {
        onShareClickListener = l;
    }

    public void setShareListener(ShareListener l) {
        shareListener = l;
    }

    public void setOnShareItemListener(OnShareItemListener l) {
        onShareItemListener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        // Density is cut to an int, so at 2.75 the 20 dp padding becomes 40 px.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < TARGETS.length; i++) {
            // A final copy, so each anonymous listener keeps its own index.
            final int target = i;
            TextView item = new TextView(context);
            item.setText(TARGETS[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(14);
            item.setPadding(0, 20 * dp, 0, 20 * dp);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(target);
                    dismiss();
                }
            });
            // Zero width with weight 1 gives the five items equal shares of the row.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(16);
        cancel.setPadding(0, 14 * dp, 0, 14 * dp);
        cancel.setBackgroundColor(0xFFF2F2F2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);

        Dialog dialog = new Dialog(context);
        // Must come before setContentView, since Android throws if a window feature is requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background, so only the white root shows, without the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Calls onShareClickListener, then shareListener, then onShareItemListener, skipping any that
     * is null; with none set, a tap only closes the sheet.
     */
    private void share(int target) {
        if (onShareClickListener != null) {
            switch (target) {
                case 0: onShareClickListener.onShareQQ(); break;
                case 1: onShareClickListener.onShareQZone(); break;
                case 2: onShareClickListener.onShareWeChat(); break;
                case 3: onShareClickListener.onShareWeChatMoments(); break;
                // Index 4, and any other value outside 0 to 3, ends up here.
                default: onShareClickListener.onShareSina(); break;
            }
        }
        if (shareListener != null) {
            switch (target) {
                case 0: shareListener.onShareQQ(); break;
                case 1: shareListener.onShareQZone(); break;
                case 2: shareListener.onShareWechat(); break;
                case 3: shareListener.onShareWechatMoments(); break;
                default: shareListener.onShareSina(); break;
            }
        }
        if (onShareItemListener != null) {
            switch (target) {
                case 0: onShareItemListener.onQqClick(); break;
                case 1: onShareItemListener.onQZoneClick(); break;
                case 2: onShareItemListener.onWxClick(); break;
                case 3: onShareItemListener.onWxCircleClick(); break;
                default: onShareItemListener.onSinaClick(); break;
            }
        }
    }
}
