/*
 * A BottomSheetDialog that keeps the content view it was given and, each time the dialog starts,
 * sets the sheet's peek height to that view's natural height and places the sheet at the top
 * centre of its coordinator layout.
 */
package com.valmelia.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class FixHeightBottomSheetDialog extends BottomSheetDialog {
  private View contentView;

  public FixHeightBottomSheetDialog(
      @NonNull Context context,
      int themeResId) {
    super(context, themeResId);
  }

  @Override protected void onStart() {
    super.onStart();
    updateSheetHeight();
  }

  @Override public void setContentView(View view) {
    super.setContentView(view);
    // Kept so onStart can reach the sheet container; content set by layout id leaves this null and
    // skips the resize.
    contentView = view;
  }

  @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    contentView = view;
  }

  private void updateSheetHeight() {
    if (contentView != null) {
      // The content's parent is the sheet view carrying BottomSheetBehavior; from() throws if it
      // has none.
      View parent = (View) contentView.getParent();
      BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
      // A spec of 0 means UNSPECIFIED in both directions, giving the content's full natural
      // height.
      contentView.measure(0, 0);
      behavior.setPeekHeight(contentView.getMeasuredHeight());
      CoordinatorLayout.LayoutParams layoutParams
          = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
      layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      parent.setLayoutParams(layoutParams);
    }
  }
}
