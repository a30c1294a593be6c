/*
 * A ProgressDialog that replaces the standard look with its own layout in onCreate and looks up
 * its message text and progress bar views. Touches outside the dialog do not cancel it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmelia.xiushui.R;

public class PublicProgressDialog extends ProgressDialog {
    private Context context;
    private int progress = 0;
    private TextView messageView;

    private ProgressBar progressBar;

    public PublicProgressDialog(Context context) {
        super(context);
        this.context = context;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, then initViews calls setContentView and replaces the
        // content the base class set up.
        super.onCreate(savedInstanceState);
        initViews();
        setupListeners();
    }

    private void setupListeners() {

    }

    private void initViews() {
        // messageView and progressBar stay null until this runs, which happens in onCreate when
        // the dialog is first created.
        setContentView(R.layout.public_dialog);

        messageView = (TextView)findViewById(R.id.public_pro_txt);
        progressBar = (ProgressBar) findViewById(com.baidu.aip.fp.R.id.progressBar1);
    }

}
