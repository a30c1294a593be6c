/*
 * ProgressDialog subclass whose setMaxProgress only forwards to setMax; the constructor adds
 * nothing to the base dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Download progress prompt.
 */
public class ProgressDialog2 extends ProgressDialog {

    public ProgressDialog2(Context context) {
        super(context);
    }

    public void setMaxProgress(int max) {
        setMax(max);
    }
}
