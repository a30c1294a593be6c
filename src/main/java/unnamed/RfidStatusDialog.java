/*
 * Shows a full-width confirmation dialog and, on confirm, flips an RFID record's status on the
 * server. The callback object supplies the current status and the RFID number. The constructor
 * wires both buttons to onClick, and postStatus sends the change as a form POST. A loading dialog
 * from ActivityManager2 stays up while the request runs. A successful reply is reported by sending
 * message 3005 to the supplied handler.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.xiushui.R;

import org.json.JSONObject;

public class RfidStatusDialog implements View.OnClickListener {

    Dialog dialog;
    Context context;
    TextView contentText;
    TextView cancelButton;
    TextView yesButton;

    BycleInfo callback;
    Handler handler;
    String appId;
    /**
     * callback must be non-null and return a non-null status by the time confirm is pressed,
     * because onClick reads it directly.
     */
    public RfidStatusDialog(Context context, String text,String appId,Handler handler, BycleInfo callback) {
        this.context = context;
        this.appId=appId;
        this.handler=handler;
        this.callback=callback;
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(R.layout.bycle_layout_dialog_bycle);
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
        switch (v.getId()) {
            case R.id.txtBtnCancel:
                dismissDialog();
                break;
            case R.id.txtBtnYes:
                dismissDialog();
                ActivityManager2.getLoadingDialog().show();
                // Toggles the status: a current value of "0" posts "1", and any other value, such
                // as "1" or "2", posts "0".
                if (callback.getStatus().equals("0")) {
                    postStatus(callback.getRfidNo(), "1");
                } else {
                    postStatus(callback.getRfidNo(), "0");
                }
                break;
        }
    }

    private void postStatus(String rfidNo, String s) {
        // onClick has already shown this loading dialog; both callbacks below hide it first, so it
        // closes whether the request fails or succeeds.
        ActivityManager2.getLoadingDialog().show();
        // The target is the stored server base address followed by the status-change path from
        // AppConfig; appid, rfidNo and status go as form body fields.
        String url = UserPrefs.getElectrombileIp(context) + AppConfig.changeStatusPath;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("appid", appId);
        params.addBodyParameter("rfidNo", rfidNo);
        params.addBodyParameter("status", s);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ActivityManager2.getLoadingDialog().hide();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ActivityManager2.getLoadingDialog().hide();
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String resCode = "";
                    if (obj.has("resCode")) {
                        resCode = obj.optString("resCode");
                    }
                    // Only resCode "200" notifies the handler. A missing resCode stays empty, and
                    // a body that is not JSON throws into the catch, which only logs.
                    if (resCode != null && resCode.equals("200")) {
                        String status="";
                        if (obj.has("status")) {
                            status = obj.optString("status");
                        }
                        handler.sendEmptyMessage(3005);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
