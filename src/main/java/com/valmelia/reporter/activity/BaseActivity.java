package com.valmelia.reporter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LoadingDialog;
import unnamed.NetworkUtils;
import unnamed.ServerAddress;

/**
 * Base of the reporter screens: their title bar views, clicks handed to onClickListener, the
 * loading prompt, a message dialog and the reporter server's address.
 */
public class BaseActivity extends com.valmelia.activity.BaseActivity implements View.OnClickListener {
    protected TextView titleText;
    protected TextView titleView;
    protected LinearLayout backLayout;
    protected AlertDialog dialog;
    protected final NetworkUtils activityUtil = new NetworkUtils();
    protected final DialogUtil dialogUtil = new DialogUtil();

    public void onClickListener(View v) {
    }

    @Override
    public void onClick(View v) {
        onClickListener(v);
    }

    public void showLoading() {
        LoadingDialog.show("加载中...", this);
    }

    public void hideLoading() {
        LoadingDialog.dismiss();
    }

    public String getBaseUrl() {
        return ServerAddress.getBaseUrl(this);
    }

    public String getServerUrl() {
        return getBaseUrl();
    }

    /**
     * A message dialog built in steps: getAlertDialog(message), setPositiveClickListener, build.
     */
    public class DialogUtil {
        private AlertDialog.Builder builder;

        public DialogUtil getAlertDialog(String message) {
            builder = new AlertDialog.Builder(BaseActivity.this).setMessage(message);
            return this;
        }

        public DialogUtil setPositiveClickListener(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** Made on a worker thread's looper, the dialog quits that looper when it closes. */
        public AlertDialog build() {
            Looper looper = Looper.myLooper();
            if (looper != Looper.getMainLooper()) builder.setOnDismissListener(dialog -> looper.quitSafely());
            return builder.create();
        }
    }
}
