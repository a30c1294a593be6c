/*
 * Wraps a full-width confirmation dialog that shows the given text with cancel and confirm
 * buttons. The constructor builds the dialog and wires both buttons to this object's onClick, and
 * showDialog displays it. Confirm dismisses the dialog before opening the phone-change screen.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valmelia.activity.Change_phone_Activity;
import com.valmelia.xiushui.R;

public class PhoneChangeDialog implements View.OnClickListener {

    Dialog dialog;
    Context context;
    TextView contentText;
    TextView cancelButton;
    TextView yesButton;
    public PhoneChangeDialog(Context context, String text) {
        this.context = context;

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(R.layout.bycle_layout_dialog_bycle);
        // The layout must contain txtContent, txtBtnCancel and txtBtnYes, because the found views
        // are used directly.
        contentText = (TextView) dialog.findViewById(R.id.txtContent);
        contentText.setText(text);

        cancelButton = (TextView) dialog.findViewById(R.id.txtBtnCancel);
        yesButton = (TextView) dialog.findViewById(R.id.txtBtnYes);

        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        //获得窗口属性
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        //窗口的宽度为手机屏幕的宽度
        p.width = d.getWidth();
        //将属性设置给窗口
        dialog.getWindow().setAttributes(p);

        yesButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the two buttons registered in the constructor arrive here,
        // and cancel just dismisses.
        switch (v.getId()) {
            case R.id.txtBtnCancel:
                dismissDialog();
                break;
            case R.id.txtBtnYes:
                dismissDialog();
                // context should be an Activity, since the intent carries no new-task flag.
                Intent intent = new Intent(context, Change_phone_Activity.class);
                context.startActivity(intent);
                break;
        }
    }
}
