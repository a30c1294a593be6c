/*
 * Dismisses the shared static dialog if one is set and clears the field, so further calls do
 * nothing.
 */
package unnamed;

import android.app.ProgressDialog;

public class ProgressDialogHelper {

    private static ProgressDialog progressDialog;

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
