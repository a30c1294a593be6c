/*
 * Runs the password-change screen for the logged-in user. onCreate reads the stored account fields
 * from UserPrefs, builds a themed form and shows a four-character captcha. Pressing OK checks the
 * captcha, then the form fields in a fixed order. If all pass, it shows a progress dialog and
 * calls requestToken(1), which GETs a token and passes a timestamped form of it to changePassword.
 * changePassword POSTs the Base64-encoded fields and, on success, stores the returned account
 * fields and closes the screen. One shared dialogBuilder shows every message, and onResume/onPause
 * send paired page start/end analytics events.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.util.checkcode.CheckView;
import com.valmelia.xiushui.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.AnalyticsEvents;
import unnamed.UserPrefs;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.DrawableUtils;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.PasswordEncoder;
import unnamed.PasswordValidator;
import unnamed.PublicProgressDialog;
import unnamed.SimpleDialog;
import unnamed.StatEvent;
import unnamed.TipDialog;

//修改密码
public class Change_pwd_Activity extends BaseActivity implements View.OnClickListener {

    ImageView backButton;
    TextView titleView;

    /**
     * The three password fields; the OK handler reads them, and requestToken reads the old and
     * confirm fields again when the token arrives.
     */
    EditText oldPwdInput;
    EditText newPwdInput;
    EditText confirmPwdInput;
    RelativeLayout okButton;
    Context context = this;
    SharedPreferences userPrefs;

    //保存的密码
    String savedPassword = null;

    /**
     * Filled in onCreate from UserPrefs: mobileNo from getUserName, realName from getPhone and
     * deviceId from getHeadImage. They are sent as vsInData1, vsInData2 and vsInData15 and written
     * back through the matching setters on success.
     */
    String mobileNo = null;
    String realName = null;
    String deviceId = null;
    String accountNo = null;
    /**
     * Comes from the intent extra "leibie_type" and defaults to 0; a value of 1 always keeps the
     * old-password row visible.
     */
    int entryType = 0;
    /**
     * Holds the parsed response of the most recent change request.
     */
    protected UpdateInfo updateInfo;
    /**
     * One builder serves every message: callers set the message and then call create().show(). Its
     * positive button is replaced on the success path so that confirming closes the screen, and
     * the other response paths reset it to a plain dismiss.
     */
    SimpleDialog.SimpleDialogBuilder dialogBuilder;

    private PublicProgressDialog loadingDialog;

    private EditText codeInput;
    /**
     * str holds the four characters of the captcha on screen. It is regenerated on a tap of the
     * image, after a correct entry and after a wrong one, so each code is checked at most once.
     */
    private CheckView captchaView = null;
    private String str[] = new String[4];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of a screen that shows passwords.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        this.setContentView(R.layout.activity_changepwd);
        userPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        entryType = this.getIntent().getIntExtra("leibie_type", 0);
        accountNo = UserPrefs.getId(this);
        mobileNo = UserPrefs.getUserName(this);
        // savedPassword must be read before initView, because initView compares it with the
        // encoded default password.
        savedPassword = UserPrefs.getPassword(this);
        realName = UserPrefs.getPhone(this);
        deviceId = UserPrefs.getHeadImage(this);

        initView();

        captchaView = findViewById(R.id.login_checkView);

        // Draws the first captcha and keeps its characters for the comparison in onClick.
        str = captchaView.getValidataAndSetImage();
        captchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str = captchaView.getValidataAndSetImage();
            }
        });
        // The progress dialog is created here and shown only from the OK handler.
        loadingDialog = new PublicProgressDialog(Change_pwd_Activity.this);
    }

    /**
     * Applies the theme color and wires the click listeners. It decides whether the old password
     * must be typed by comparing savedPassword and entryType, so both must be set before it runs.
     */
    public void initView() {
        View main_bg = findViewById(R.id.layout_main_bg);
        View main_title_bg = findViewById(R.id.layout_maintitle_bg);
        // 读取主题颜色
        String color = UserPrefs.getMainColor(this);
        int top = ColorUtils.parseColor(color);
        // The same color string with "80" put in front gives the second state of the OK button's
        // selector drawable.
        int bottom = ColorUtils.parseColor("80" + color);
        // 改变颜色
        main_bg.setBackgroundColor(top);
        main_title_bg.setBackgroundColor(top);
        // The default positive button only dismisses; later calls may replace it.
        dialogBuilder = new SimpleDialog.SimpleDialogBuilder(this, top);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        RelativeLayout oldpwLayout = (RelativeLayout) this.findViewById(R.id.layout_oldps);
        backButton = (ImageView) this.findViewById(R.id.back);
        titleView = (TextView) this.findViewById(com.daasuu.ei.R.id.title);
        oldPwdInput = (EditText) this.findViewById(R.id.old_pwd);
        newPwdInput = (EditText) this.findViewById(R.id.new_pwd);
        confirmPwdInput = (EditText) this.findViewById(R.id.qr_pwd);
        okButton = (RelativeLayout) this.findViewById(R.id.ok);
        okButton.setBackground(DrawableUtils.createSelectorDrawable(top, bottom, 20.0F));
        // The old-password row is hidden only when entryType is not 1 and the stored password
        // equals, ignoring case, the encoding of "000000". In that case the field is prefilled
        // with "000000", so it passes the empty check and that value is encoded and sent as the
        // old password.
        if (entryType == 1 || !savedPassword.equalsIgnoreCase("" + PasswordEncoder
                .encode("000000"))) {

        } else {
            oldPwdInput.setText("000000");
            oldpwLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.icon_notice).setOnClickListener(this);
        codeInput = (EditText) findViewById(R.id.code);

        okButton.setOnClickListener(this);

        titleView.setText("修改密码");
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.icon_notice:
                // 密码提示框
                TipDialog mTipDialog = new TipDialog(this);
                mTipDialog.setTipText("请输入不少于六位并且包含英文和数字组合的密码");
                mTipDialog.setCancelable(true);
                mTipDialog.setCanceledOnTouchOutside(true);
                mTipDialog.show();
                break;
            case R.id.ok:
                //重置密码
                //如果输入的验证码正确
                if (codeInput.getText().toString().equals(str[0] + str[1] + str[2] + str[3])) {
                    Logger2.debug("登录验证码正确");
                    // 如果输入正确则重新生成验证码
                    str = captchaView.getValidataAndSetImage();
                    // Each check shows its own message and stops at the first failure. A field of
                    // only spaces is treated as empty because the text is trimmed.
                    if (oldPwdInput.getText().toString().trim().equals("")
                            || oldPwdInput.getText().toString().length() == 0) {
                        //旧密码为空
                        dialogBuilder.setMessage("旧密码不能为空");
                        dialogBuilder.create().show();
                    } else if (newPwdInput.getText().toString().trim().equals("")
                            || newPwdInput.getText().toString().length() == 0) {
                        //新密码不能为空
                        dialogBuilder.setMessage("新密码不能为空");
                        dialogBuilder.create().show();
                    } else if (newPwdInput.getText().toString().trim().length() < 6) {
                        // 如果密码小于6个字符则提示
                        dialogBuilder.setMessage("密码不能低于六位字符");
                        dialogBuilder.create().show();
                    } else if (!PasswordValidator.isAlphanumeric(newPwdInput.getText().toString().trim())) {
                        // 如果密码不包含字母或数字则提示
                        dialogBuilder.setMessage("密码应包含字母与数字");
                        dialogBuilder.create().show();
                    } else if (confirmPwdInput.getText().toString().equals("")
                            || confirmPwdInput.getText().toString().length() == 0) {
                        //确认密码不能为空
                        dialogBuilder.setMessage("确认密码不能为空");
                        dialogBuilder.create().show();
                    } else if (!confirmPwdInput.getText().toString()
                            .equals(newPwdInput.getText().toString())) {
                        dialogBuilder.setMessage("两次填写的密码不一致");
                        dialogBuilder.create().show();
                    } else {
                        // Type 1 selects the password-change request once the token arrives; the
                        // request's callbacks dismiss this dialog.
                        loadingDialog.show();
                        requestToken(1);
                    }
                }
                else {
                    Toast.makeText(Change_pwd_Activity.this, "验证码错误", Toast.LENGTH_SHORT).show();

                    str = captchaView.getValidataAndSetImage();
                }
                break;
        }
    }

    /**
     * Every value is Base64-encoded under a numbered vsInData key. The passwords arrive already
     * encoded by PasswordEncoder, and vsInData18 and vsInData19 add the app version name and the
     * merchant key.
     */
    public void changePassword(String token, String accountNo, String mobileNo, String realName,
                               String passwordOld, String passwordNew, String deviceId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("vsInData0", Base64Util2.base64Encode(accountNo));
        params.addBodyParameter("vsInData1", Base64Util2.base64Encode(mobileNo));
        params.addBodyParameter("vsInData2", Base64Util2.base64Encode(realName));
        params.addBodyParameter("vsInData16", Base64Util2.base64Encode(passwordOld));
        params.addBodyParameter("vsInData3", Base64Util2.base64Encode(passwordNew));
        params.addBodyParameter("vsInData15", Base64Util2.base64Encode(deviceId));
        params.addBodyParameter("vsInData18", Base64Util2.base64Encode(AppInfoUtils.getVersionName(this)));
        //商户编码
        params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));
        HttpUtils httpUtils = new HttpUtils();
        // The vsDtype=3 parameter is joined to the configured URL with '&'.
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                AppConfig.generalAppUrl + "&vsDtype=3",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadingDialog.dismiss();
                        dialogBuilder.setMessage("操作失败");
                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.create().show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        loadingDialog.dismiss();
                        // The body holds user data, so only a fixed message is logged.
                        String urlResult = result.result;
                        // 返回数据含用户信息，不写入日志
                        Logger2.debug("返回数据");
                        try {
                            // A JSONException here is only printed. The progress dialog is already
                            // closed at that point, so no message is shown.
                            updateInfo = JsonDataParser.parseUpdateInfo(urlResult);
                            dialogBuilder.setMessage(updateInfo.getVsResultmsg());
                            // Only a non-null result code equal to "0" counts as success; any
                            // other result shows the server's message from the line above.
                            if (updateInfo.getVnResult() != null && updateInfo.getVnResult().equals("0")) {
                                //统计
                                CountEvent countEvent = AnalyticsEvents.createCountEvent(StatEvent.USERCHANGEINFO.getDescription(), "" + 4, null, null);
                                CountEvent countEventWithInfo = AnalyticsEvents.createCountEventWithInfo(StatEvent.USERCHANGEINFO.getDescription(), "" + 4, null, null, null, null);
                                AnalyticsEvents.trackCountEvent(Change_pwd_Activity.this, "" + StatEvent.USERCHANGEINFO.getCode(),countEvent,countEventWithInfo);
                                // 保存返回的用户数据
                                UserPrefs.saveId(Change_pwd_Activity.this,
                                        Base64Util2
                                                .base64Decode(updateInfo.getVsOutData0()));
                                UserPrefs.setUserName(Change_pwd_Activity.this,
                                        Base64Util2
                                                .base64Decode(updateInfo.getVsOutData1()));
                                UserPrefs.setPhone(Change_pwd_Activity.this, Base64Util2
                                        .base64Decode(updateInfo.getVsOutData2()));
                                UserPrefs.setPassword(
                                        Change_pwd_Activity.this, Base64Util2
                                                .base64Decode(updateInfo.getVsOutData3()));
                                UserPrefs
                                        .setHeadImage(Change_pwd_Activity.this, Base64Util2
                                                .base64Decode(updateInfo.getVsOutData15()));
                                // After a success, confirming the dialog also finishes the
                                // activity.
                                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                dialogBuilder.create().show();
                            } else {
                                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                });
                                dialogBuilder.create().show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * GETs the token URL and reads data.token from the JSON, treating missing keys as "". Only a
     * non-empty token leads on. The token is timestamped with the app key, and type selects the
     * follow-up request (1 is the password change).
     */
    public void requestToken(final int type) {
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Logger2.debug("获取token失败");
                        loadingDialog.dismiss();
                        dialogBuilder.setMessage("操作失败");
                        dialogBuilder.create().show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String urlResult = responseInfo.result;
                        Logger2.debug("获取token成功");
                        try {
                            JSONObject obj = new JSONObject(urlResult);
                            String returnCode = "";
                            String returnMsg = "";
                            if (!obj.isNull("returnCode")) {
                                returnCode = obj.getString("returnCode");
                            }
                            if (!obj.isNull("returnMsg")) {
                                returnMsg = obj.getString("returnMsg");
                            }
                            JSONObject data = null;
                            if (!obj.isNull("data")) {
                                data = obj.getJSONObject("data");
                            }
                            if (data != null) {
                                String token = "";
                                String userId = "";
                                if (!data.isNull("token")) {
                                    token = data.getString("token");
                                }
                                if (!data.isNull("userId")) {
                                    userId = data.getString("userId");
                                }
                                if (!TextUtils.isEmpty(token)) {
                                    //用商户编码处理token
                                    String timeStampedToken = Base64Util2
                                            .makeTimestampedToken(token, AppConfig.appKey);
                                    if (type == 1) {
                                        // Both passwords are read from the fields when the token
                                        // arrives, not when OK was pressed.
                                        changePassword(timeStampedToken, accountNo, mobileNo,
                                                realName,
                                                PasswordEncoder.encode(oldPwdInput.getText().toString()),
                                                PasswordEncoder
                                                        .encode(confirmPwdInput.getText().toString()),
                                                deviceId);
                                    } else if (type == 2) {
                                    }
                                    // The return skips the failure dialog below, because the
                                    // follow-up request reports its own outcome.
                                    return;
                                }
                            }
                            // Reached when data is absent or the token is empty.
                            loadingDialog.dismiss();
                            dialogBuilder.setMessage("操作失败");
                            dialogBuilder.create().show();

                        } catch (JSONException e) {
                            Logger2.debug("获取token失败");
                            // Malformed JSON takes the same path as a network failure: the dialog
                            // is dismissed and "操作失败" is shown. onFailure does not read its
                            // arguments.
                            onFailure(null, null);
                        }
                    }
                });
    }

    /**
     * Sends the "start" page event for the CHANGEPSW route; onPause sends the matching "end"
     * event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //统计
        PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.CHANGEPSW.getTitle(), null, null, null);
        PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.CHANGEPSW.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this,"start", PageRoute.CHANGEPSW.getKey(), pageEvent,pageEventWithInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计
        PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.CHANGEPSW.getTitle(), null, null, null);
        PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.CHANGEPSW.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this,"end", PageRoute.CHANGEPSW.getKey(), pageEvent,pageEventWithInfo);
    }
}
