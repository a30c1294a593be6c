/*
 * Keeps a single shared loading dialog with a spinning image and a hint text. The dialog is
 * rebuilt when show is called from a different owner activity, and otherwise the existing one is
 * shown again. show and dismiss share the static dialog and text view fields.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.xiushui.R;

public class LoadingDialog {
    /**
     * Static, so it holds the context it was built with until a call from another activity
     * replaces it.
     */
    private static Dialog dialog = null;
    @SuppressLint("StaticFieldLeak")
    private static TextView tipTextView;

    public static void show(String hint, Context context) {
        // The owner activity is set only for Activity contexts, so a non-Activity context never
        // matches and rebuilds the dialog on every call.
        if (dialog == null || dialog.getOwnerActivity() != context) {
            // Closes the old dialog before its reference is replaced, since it could not be
            // reached afterward.
            dismiss();
            View view = LayoutInflater.from(context).inflate(
                    R.layout.ps_loading_dialog, null);
            LinearLayout layout = view.findViewById(R.id.dialog_view);
            ImageView img = view.findViewById(R.id.img);
            tipTextView = view.findViewById(R.id.tipTextView);
            Animation mRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.ps_loading_animation);
            img.startAnimation(mRotateAnimation);
            tipTextView.setText(hint);// 设置加载信息
            dialog = new Dialog(context, R.style.loading_dialog);
            if (context instanceof android.app.Activity) dialog.setOwnerActivity((android.app.Activity) context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        }
        // A dialog that is already showing is left as it is, so on the reuse path the new hint is
        // not applied to it.
        if (dialog != null && !dialog.isShowing()) {
            tipTextView.setText(hint);
            dialog.show();
        }
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
        }
    }
}
