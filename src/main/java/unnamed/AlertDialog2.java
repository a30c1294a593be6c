package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Update prompts. create(true) makes a forced prompt that cannot be cancelled; a button with an
 * empty label is not shown.
 */
public class AlertDialog2 {

    public static class AlertDialogBuilder extends AlertDialog.Builder {

        public AlertDialogBuilder(Context context) {
            super(context);
        }

        public AlertDialog create(boolean forced) {
            // A forced prompt cannot be cancelled. This must be set before create(), which applies
            // it to the new dialog.
            setCancelable(!forced);
            return create();
        }
    }
}
