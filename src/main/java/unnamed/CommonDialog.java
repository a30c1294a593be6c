/*
 * A TipDialog that opens with a title and with the cancel button shown. It gives callers the base
 * class's two buttons, each under two names, so they can attach their own handlers, and showDialog
 * and closeDialog simply map to show and dismiss.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

/**
 * Confirm prompt with a title and both buttons, whose callers set the buttons' click handlers
 * themselves.
 */
public class CommonDialog extends TipDialog {

    public CommonDialog(Context context, String title) {
        super(context);
        // A null or empty title leaves the title TipDialog sets.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        showCancelButton(true);
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    /**
     * Returns the same button as getPositiveButton.
     */
    public Button getConfirmButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    /**
     * Returns the same button as getNegativeButton.
     */
    public Button getCancelButton() {
        return negativeButton;
    }

    public void showDialog() {
        show();
    }

    public void closeDialog() {
        dismiss();
    }
}
