/*
 * Runs a phone-number sign-up screen with five steps: check the phone, send an SMS code,
 * optionally upload an avatar, register, then log in silently. Every server call starts with
 * fetchTokenThen, which fetches a token and then picks the next request from an integer action
 * code. Tapping the code button goes checkPhone, then action 4 (checkPhoneRegistered), then action
 * 1 (sendVerifyCode). Tapping register runs the form checks and then goes either straight to
 * action 2, or through uploadTask and uploadAvatar to action 2 (registerUser). A successful
 * registerUser leads to action 3 (autoLogin), which finishes the activity. Fields such as
 * verifiedPhone, verifyData, photoPath, photoUrl and encryptedPassword carry values from one
 * asynchronous step to the next.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.PageEvent;
import com.valmelia.map.view.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.util.TimeButton;
import com.valmelia.xiushui.R;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.EventTracker;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.PasswordEncoder;
import unnamed.PasswordValidator;
import unnamed.PhoneValidator;
import unnamed.PlayerLauncher;
import unnamed.PublicProgressDialog;
import unnamed.SimpleDialog;
import unnamed.StatEvent;
import unnamed.DrawableUtils;
import unnamed.TipDialog;
import unnamed.UserPrefs;

/**
 * The activity is itself the click listener for the back, register, code, avatar and notice views,
 * and onClick tells them apart by view id.
 */
public class Rejest_Acitivy extends BaseActivity implements OnClickListener {

    /**
     * One shared message dialog builder: each check or response sets the message just before
     * create().show(), so whatever message was set last is what appears.
     */
    SimpleDialog.SimpleDialogBuilder dialogBuilder;
    private EditText passwordEdit;
    private CheckBox agreeCheckBox;
    private TextView userAgreementView;
    private TextView privacyPolicyView;
    private String userAgreementUrl;
    private String privacyPolicyUrl;
    Context context = this;
    CircularImage userPhoto;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private EditText nameEdit;
    private EditText referralCodeEdit;
    private TimeButton verifyButton;
    RelativeLayout rejestLayout;
    /**
     * Stays empty until an image is picked; the register branch uses that emptiness to choose
     * between registering at once and running uploadTask first.
     */
    String photoPath = "";
    /**
     * Filled from the upload response and cleared to null when a new image is picked; action 2
     * prefixes it with adsysBaseUrl when it does not start with "http".
     */
    String photoUrl = "";
    private String pendingCode = "";
    private final int requestCodeOne = 108;
    private final int requestCodeTwo = 109;
    /**
     * Static, so the avatar address from a successful registration outlives this activity
     * instance.
     */
    public static String headImageUrl = null;
    private PublicProgressDialog loadingDialog;
    TextView titleView;
    ImageView backButton;
    /**
     * Reused for both the upload response and the registration response, so it holds whichever of
     * them was parsed last.
     */
    UpdateInfo serverResult;
    /**
     * Set just before the registration chain starts and read later by action 2 in fetchTokenThen,
     * after the token arrives.
     */
    String encryptedPassword = null;
    BitmapUtils bitmapUtils;
    /**
     * The phone number that was in the field when the code request succeeded; registration is
     * refused unless the field still holds exactly this number.
     */
    String verifiedPhone = "";
    /**
     * The "data" value from the code-send response, sent back to the server as "seqno" during
     * registration.
     */
    private String verifyData = "";
    private int[] tempInts = new int[4];

    /**
     * Runs uploadAvatar off the main thread, because it uses the blocking DefaultHttpClient call
     * execute().
     */
    Runnable uploadTask = new Runnable() {
        public void run() {
            // Looper.prepare gives this worker thread its own message queue, which Android
            // requires before code on the thread creates a Handler or shows a Toast.
            Looper.prepare();
            try {
                uploadAvatar(photoPath, AppConfig.adsysServletUrl + "interface=upload");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Looper.loop then processes this thread's queue and keeps the thread alive for as
            // long as the loop runs.
            Looper.loop();
        }
    };
    /**
     * Static flag that autoLogin sets on a successful reply; being static, it can still be read
     * after this activity has finished.
     */
    public static Boolean registerSucceeded  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.zhuce);
        bitmapUtils = new BitmapUtils(context);
        initViews();
        loadingDialog = new PublicProgressDialog(this);
    }

    private void initViews() {

        // 设置背景颜色
        View bg = findViewById(R.id.layout_main_bg);
        View bg_line = findViewById(R.id.layout_maintitle_bg);
        // The theme color string is read once here, and both the solid color and the "80"-prefixed
        // variant are parsed from it for the register button selector.
        String localColor = UserPrefs.getMainColor(this);
        int mainColor = ColorUtils.parseColorWithFallback(localColor);
        int mainColor_20 = ColorUtils.parseColorWithFallback("80" + localColor);
        bg.setBackgroundColor(mainColor);
        bg_line.setBackgroundColor(mainColor);

        // The builder's positive button only dismisses the dialog; some error paths set it again
        // before showing.
        dialogBuilder = new SimpleDialog.SimpleDialogBuilder(context, mainColor);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        userAgreementView = findViewById(R.id.tv_userAgreement);
        privacyPolicyView = findViewById(R.id.tv_privatePolicy);
        userAgreementView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the URL has not been loaded in memory yet, the cached value from UserPrefs
                // is opened right away, and action 5 reloads both URLs in the background for later
                // taps.
                if (TextUtils.isEmpty(userAgreementUrl)) {
                    userAgreementUrl = UserPrefs.getUserAgreement(Rejest_Acitivy.this);
                    fetchTokenThen(5);
                    PlayerLauncher.launch((Context) Rejest_Acitivy.this, userAgreementUrl, (RelativeLayout) null, (WebView) null);
                } else {
                    PlayerLauncher.launch((Context) Rejest_Acitivy.this, userAgreementUrl, (RelativeLayout) null, (WebView) null);
                }
            }
        });

        privacyPolicyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handled the same way as the user agreement link, using the privacy-policy
                // preference instead.
                if (TextUtils.isEmpty(privacyPolicyUrl)) {
                    privacyPolicyUrl = UserPrefs.getPrivacyPolicy(Rejest_Acitivy.this);
                    fetchTokenThen(5);
                    PlayerLauncher.launch((Context) Rejest_Acitivy.this, privacyPolicyUrl, (RelativeLayout) null, (WebView) null);
                } else {
                    PlayerLauncher.launch((Context) Rejest_Acitivy.this, privacyPolicyUrl, (RelativeLayout) null, (WebView) null);
                }
            }
        });
        agreeCheckBox = (CheckBox) findViewById(com.daasuu.ei.R.id.checkbox);
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("注册");
        userPhoto = (CircularImage)findViewById(R.id.cover_user_photo);

        passwordEdit = findViewById(R.id.edit_password);

        backButton = (ImageView) findViewById(R.id.back);
        phoneEdit = findViewById(R.id.edit_phone_num);
        verifyCodeEdit = findViewById(R.id.edit_yanzhengma);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        referralCodeEdit = findViewById(R.id.edit_tuijianma);
        verifyButton = findViewById(R.id.approve_verify);
        // The code button's background and text are tinted with the theme color so that they match
        // the title bar.
        verifyButton.setBackground(DrawableUtils.createTintedDrawable(this, R.drawable.icon_yzm, mainColor));
        verifyButton.setTextColor(mainColor);

        rejestLayout = (RelativeLayout) findViewById(R.id.rejest);
        rejestLayout.setBackground(DrawableUtils.createSelectorDrawable(mainColor, mainColor_20, 20f));

        findViewById(R.id.icon_notice).setOnClickListener(this);
        rejestLayout.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        userPhoto.setOnClickListener(this);

        // 100000L milliseconds gives a 100-second countdown before the button shows its idle text
        // again.
        verifyButton.setCountdownSuffix("秒后重新获取").setIdleText("获取验证码").setMillisInFuture(100000L);

        // Strips forbidden characters while the user types. setText fires onTextChanged again, but
        // on that second pass the text is already filtered and equal, so the loop stops. For
        // example, typing "ab@c" gives "abc" with the cursor at position 3.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String name = nameEdit.getText().toString();
                name = nameEdit.getText().toString();
                String res = filterInvalidChars(name.toString());

                if (!name.equals(res)) {
                    nameEdit.setText(res);
                    nameEdit.setSelection(res.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Removes every "/", ":", "*", "?", "<", ">", "|", double quote, newline, tab and "@", then
     * trims the ends. For example, " a:b@c " becomes " abc " and then "abc". The escaped colon in
     * the class matches only ":", not a backslash.
     */
    public static String filterInvalidChars(String text) throws PatternSyntaxException {
        String regEx = "[/\\:*?<>|\"\n\t@]"; //要过滤掉的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        //replaceAll() 将字符串中符合正则的字符替换为空
        //trim() 去掉字符串两边的空格
        return m.replaceAll("").trim();
    }

    /**
     * trim removes only outer spaces, so "138 0000 0000" is still 13 characters long and gets the
     * wrong-number message. Only an 11-character value that PhoneValidator accepts starts action
     * 4.
     */
    public void checkPhone() {
        if (phoneEdit.getText().toString().trim().length() == 11) {
            if (PhoneValidator.isValidPhone(phoneEdit.getText().toString().trim())) {
                fetchTokenThen(4);
            } else {
                dialogBuilder.setMessage("请输入正确的手机号");
                dialogBuilder.create().show();
            }
        } else if (phoneEdit.getText().toString().trim().length() == 0) {
            dialogBuilder.setMessage("手机号不能为空");
            phoneEdit.requestFocus();
            dialogBuilder.create().show();
        } else {
            dialogBuilder.setMessage("请输入正确的手机号");
            dialogBuilder.create().show();
            phoneEdit.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; each case matches one of the views registered in initViews.
        switch (v.getId()) {
            case R.id.back:
                Rejest_Acitivy.this.finish();
                break;
            case R.id.rejest:
                // 现在需要对参数前期进行判断
                String name = nameEdit.getText().toString().trim();
                if (name.equals("")) {
                    dialogBuilder.setMessage("用户名不能为空");
                    dialogBuilder.create().show();
                } else if (phoneEdit.getText().toString().trim().equals("")) {
                    dialogBuilder.setMessage("手机号不能为空");
                    dialogBuilder.create().show();
                } else if (verifyCodeEdit.getText().toString().trim().equals("")) {
                    dialogBuilder.setMessage("验证码不能为空");
                    dialogBuilder.create().show();
                } else if (verifyCodeEdit.getText().toString().trim().length() != 4) {
                    dialogBuilder.setMessage("验证码格式不对");
                    dialogBuilder.create().show();
                } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    dialogBuilder.setMessage("密码不能为空");
                    dialogBuilder.create().show();
                } else if (passwordEdit.getText().toString().trim().length() < 6) {
                    dialogBuilder.setMessage("密码不能低于六位数");
                    dialogBuilder.create().show();
                } else if (!PasswordValidator.isAlphanumeric(passwordEdit.getText().toString().trim())) {
                    dialogBuilder.setMessage("密码应包含字母与数字");
                    dialogBuilder.create().show();
                } else if (!agreeCheckBox.isChecked()) {
                    dialogBuilder.setMessage("请阅读并同意《用户隐私》及《隐私政策》");
                    dialogBuilder.create().show();
                } else if (TextUtils.isEmpty(verifiedPhone)) {
                    dialogBuilder.setMessage("请先获取验证码");
                    dialogBuilder.create().show();
                } else if (!verifiedPhone.equals(phoneEdit.getText().toString().trim())) {
                    dialogBuilder.setMessage("请使用发送验证码的手机号进行注册");
                    dialogBuilder.create().show();
                } else {
                    // The loading dialog stays up until a later step dismisses it, such as a token
                    // failure for action 2 or a registration reply.
                    loadingDialog.show();
                    // Encodes the password text exactly as typed, without the trim that the checks
                    // above used, so surrounding spaces become part of the encoded value.
                    encryptedPassword = PasswordEncoder.encode(passwordEdit.getText().toString());
                    if (AppConfig.checkAppKey()){
                        EventTracker.trackEvent("我/立即登录","注册");
                    }

                    // With no avatar, registration goes directly to action 2. Otherwise uploadTask
                    // uploads first, and uploadAvatar starts action 2 itself after a parsed 200
                    // reply.
                    if (TextUtils.isEmpty(photoPath)) {
                        fetchTokenThen(2);
                    } else {
                        new Thread(uploadTask).start();
                    }

                }
                break;
            case R.id.cover_user_photo:
                openGallery2();
                break;
            case R.id.approve_verify:
                checkPhone();
                break;
            case R.id.icon_notice:
                // Explains the password rule that the register checks enforce: at least six
                // characters, mixing letters and digits.
                TipDialog dialog = new TipDialog(this);
                dialog.setTipText("请输入不少于六位并且包含英文和数字组合的密码");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * Opens a picker for one image, with a square crop and compression. The result comes back to
     * onActivityResult under request code 188, which must match the case there.
     */
    public void openGallery2() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(com.valmelia.schools.R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .isDragFrame(true)
                .minimumCompressSize(100)
                .forResult(188);
    }

    /**
     * Posts the token, app key and trimmed phone number to randomCodeUrl. checkPhoneRegistered has
     * disabled the code button before this runs, and the failure callback below enables it again.
     */
    public void sendVerifyCode(String token) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("belongsapptype", AppConfig.appKey);
        params.addBodyParameter("phone", phoneEdit.getText().toString().trim());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.randomCodeUrl, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Recorded before the JSON is parsed, so a malformed body still leaves this number
                // set as the verified phone. The value is the field content when the reply
                // arrives.
                verifiedPhone = phoneEdit.getText().toString().trim();
                Logger2.log("验证码："+arg0.result);
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);

                    // Kept even when empty, and later sent to the server as "seqno".
                    verifyData = jsonObject.isNull("data") ? "" : jsonObject.getString("data");
                    String returnCode = jsonObject.isNull("returnCode") ? "" : jsonObject.getString("returnCode");
                    String returnMsg = jsonObject.isNull("returnMsg") ? "" : jsonObject.getString("returnMsg");

                    // A non-empty returnMsg is shown in place of the default "sent" text, whatever
                    // returnCode says.
                    if (!TextUtils.isEmpty(returnMsg)) {
                        Toast.makeText(context, returnMsg, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, "短信发送成功，请耐心等候", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Logger2.log("发送验证码解析异常");
                }
                // The countdown starts after any HTTP success, including one whose body failed to
                // parse.
                verifyButton.start();

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                System.out.println("arg1:" + arg1);
                // The button was disabled before this request, so enabling it here lets the user
                // try again.
                verifyButton.setEnabled(true);
                Toast.makeText(context, "获取验证码失败:" + arg1, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the file at filePath as the multipart part "file", as one blocking POST on the
     * uploadTask thread. Only a 200 reply is parsed. Any other status, and any I/O or protocol
     * exception, only print a stack trace and do not call fetchTokenThen.
     */
    public void uploadAvatar(String filePath, String url) throws IOException {    //sending the file
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);
            FileBody fileBody = new FileBody(new File(filePath));
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("file", fileBody);
            httpPost.setEntity(multipartEntity);

            try {
                HttpResponse response = httpClient.execute(httpPost);// 发出请求
                if (response.getStatusLine().getStatusCode() == 200) {
                    MainActivity.isRunning = true;
                    String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                    try {
                        Logger2.log("获取网络头像：" + result);
                        serverResult = JsonDataParser.parseUpdateResult(result);
                        // The server returns the stored avatar path in the result message, and
                        // action 2 turns it into a full address when needed.
                        photoUrl = serverResult.getVsResultmsg();
                        fetchTokenThen(2);
                    } catch (JSONException e) {
                        // A parse failure ends the chain: the loading dialog is closed and an
                        // upload-failed message is shown.
                        loadingDialog.dismiss();
                        e.printStackTrace();
                        dialogBuilder.setMessage("头像上传失败");
                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            // 释放资源
            try {
                // Shutting down the connection manager in finally releases its connections on
                // every path, including after exceptions.
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 现在我们需要获取返回的头像进行显示
        switch (requestCode) {
            // 188 is the request code given to forResult in openGallery2.
            case 188:
                if (resultCode == Activity.RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // At most one item comes back because maxSelectNum is 1; with more items, the
                    // last one would win. The cropped file path is used because cropping is
                    // enabled.
                    for (LocalMedia media : selectList) {
                        photoPath = media.getCutPath();
                        userPhoto.setImageURI(Uri.parse(media.getCutPath()));
                        // Cleared so that an address from an earlier upload is not sent with the
                        // new picture; action 2 treats null as empty.
                        photoUrl = null;
                    }
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "start" event here and the "end" event in onPause bracket the time this page is
        // visible.
        PageEvent page = AnalyticsEvents.createPageEvent(PageRoute.REGISTER.getTitle(), null, null, null);
        PageEvent pageInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.REGISTER.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "start", PageRoute.REGISTER.getKey(), page, pageInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent page = AnalyticsEvents.createPageEvent(PageRoute.REGISTER.getTitle(), null, null, null);
        PageEvent pageInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.REGISTER.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(this, "end", PageRoute.REGISTER.getKey(), page, pageInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false, so the event is not consumed; the back key additionally
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Rejest_Acitivy.this.finish();
        }
        return false;
    }

    /**
     * Called only from action 3, with the id just saved by UserPrefs as phoneNum and "1" as
     * appKey. Each value is passed through base64Encode before it is posted with vsDtype=100.
     */
    public void autoLogin(String token, String phoneNum, String appKey) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        //密码
        params.addBodyParameter("vsInData0", Base64Util2.base64Encode(appKey));
        //用户名
        params.addBodyParameter("vsInData1", Base64Util2.base64Encode(phoneNum));
        //key
        params.addBodyParameter("vsInData2", Base64Util2.base64Encode(AppConfig.appKey));
        //appver
        params.addBodyParameter("vsInData18", Base64Util2.base64Encode(AppInfoUtils.getVersionName(this)));
        //apptype
        params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));

        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl2 + "&vsDtype=100", params, new RequestCallBack<String>() {

                    private UpdateInfo updateInfo;

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                        Logger2.log("arg0.result:" + arg0.result);
                        try {
                            updateInfo = JsonDataParser.parseUpdateInfo(arg0.result);
                            // Scores and LoginActivity.loginSuccess are written only when vnResult
                            // is "0". registerSucceeded is set and the activity finishes for any
                            // parsed reply, while a JSON error leaves the screen open.
                            if (updateInfo.getVnResult().equals("0")) {
                                editor.putString("score", Base64Util2.base64Decode(updateInfo.getVsOutData0()));
                                editor.putString("get_score", Base64Util2.base64Decode(updateInfo.getVsOutData1()));
                                editor.commit();
                                LoginActivity.loginSuccess = true;
                            }
                            registerSucceeded = true;
                            Rejest_Acitivy.this.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // The account already exists at this point, so a failed silent login still
                        // closes the screen, but without setting either success flag.
                        Rejest_Acitivy.this.finish();
                    }

                }

        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown that sendVerifyCode starts, so the TimeButton does not keep updating
        // after the activity is gone.
        verifyButton.stop();
    }

    /**
     * Every value is passed through base64Encode and posted with vsDtype=1. vsInData5 is fixed at
     * "1" and vsInData9 at "0", which marks a direct registration. Parameters are read once, when
     * action 2 fires.
     */
    public void registerUser(String token, String nickName, String phoneNumber, String password, String appkey, String iconUrl, String referralCode, String verifyData, String verifyCode) {
        RequestParams paramsRegister = new RequestParams();
        paramsRegister.addBodyParameter("token", token);
        paramsRegister.addBodyParameter("vsInData1", Base64Util2.base64Encode(nickName));// 昵称
        paramsRegister.addBodyParameter("vsInData2", Base64Util2.base64Encode(phoneNumber));// 手机号
        paramsRegister.addBodyParameter("vsInData3", Base64Util2.base64Encode(password));// 密码
        paramsRegister.addBodyParameter("vsInData4", Base64Util2.base64Encode(appkey));// APP标识
        paramsRegister.addBodyParameter("vsInData5", Base64Util2.base64Encode("1"));// 终端类型
        paramsRegister.addBodyParameter("vsInData15", Base64Util2.base64Encode(iconUrl));// 头像Url
        paramsRegister.addBodyParameter("vsInData8", Base64Util2.base64Encode(referralCode));// 推荐码
        paramsRegister.addBodyParameter("vsInData9", Base64Util2.base64Encode("0"));// 渠道类型，0：直接注册，1：微信注册，2：QQ注册
        paramsRegister.addBodyParameter("vsInData18", Base64Util2.base64Encode(AppInfoUtils.getVersionName(context)));// appver:软件版本号
        paramsRegister.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));// apptype:标识应用类型
        paramsRegister.addBodyParameter("seqno", Base64Util2.base64Encode(verifyData));
        paramsRegister.addBodyParameter("code", Base64Util2.base64Encode(verifyCode));

        // The password (vsInData3) and the code are not among the logged fields.
        Logger2.log("vsInData1:"+ Base64Util2.base64Encode(nickName));
        Logger2.log("vsInData2:"+ Base64Util2.base64Encode(phoneNumber));
        Logger2.log("vsInData4:"+ Base64Util2.base64Encode(appkey));
        Logger2.log("vsInData5:"+ Base64Util2.base64Encode("1"));
        Logger2.log("vsInData15:"+ Base64Util2.base64Encode(iconUrl));
        Logger2.log("vsInData8:"+ Base64Util2.base64Encode(referralCode));
        Logger2.log("vsInData9:"+ Base64Util2.base64Encode("0"));
        Logger2.log("vsInData18:"+ Base64Util2.base64Encode(AppInfoUtils.getVersionName(context)));// appver:软件版本号
        Logger2.log("vsInData19:"+ Base64Util2.base64Encode(AppConfig.appKey));// apptype:标识应用类型
        Logger2.log("seqno:"+ Base64Util2.base64Encode(verifyData));

        HttpUtils Quest = new HttpUtils();

        Quest.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl2 + "&vsDtype=1", paramsRegister,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        try {

                            // The loading dialog is closed first, so the failure message is not
                            // hidden behind it.
                            loadingDialog.dismiss();
                            dialogBuilder.setMessage("注册失败");
                            dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            if (Rejest_Acitivy.this != null) {
                                dialogBuilder.create().show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String resultData = arg0.result;
                        Logger2.log("注册返回数据：" + resultData);
                        try {
                            // A null parse shows a toast. Otherwise the server message is put into
                            // the dialog, but it is shown only when vnResult is not "0".
                            serverResult = JsonDataParser.parseUpdateInfo(resultData);
                            if (serverResult == null) {
                                Toast.makeText(Rejest_Acitivy.this, "提示：获取数据异常", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                dialogBuilder.setMessage("" + serverResult.getVsResultmsg());
                                if (serverResult.getVnResult().equals("0")) {
                                    headImageUrl = serverResult.getVsOutData15();

                                    //用于上报
                                    CountEvent second = AnalyticsEvents.createCountEvent(StatEvent.USERREGIST.getDescription(), null, null, null);
                                    CountEvent info = AnalyticsEvents.createCountEventWithInfo(StatEvent.USERREGIST.getDescription(), null, null, null, null, null);
                                    AnalyticsEvents.trackCountEvent(Rejest_Acitivy.this, "" + StatEvent.USERREGIST.getCode(), second, info);

                                    // 取id 用户名 手机号 密码 头像
                                    UserPrefs.saveId(Rejest_Acitivy.this, Base64Util2.base64Decode(serverResult.getVsOutData0()));
                                    UserPrefs.setUserName(Rejest_Acitivy.this, Base64Util2.base64Decode(serverResult.getVsOutData1()));
                                    UserPrefs.setPhone(Rejest_Acitivy.this, Base64Util2.base64Decode(serverResult.getVsOutData2()));
                                    UserPrefs.setPassword(Rejest_Acitivy.this, Base64Util2.base64Decode(serverResult.getVsOutData3()));
                                    UserPrefs.setHeadImage(Rejest_Acitivy.this, Base64Util2.base64Decode(serverResult.getVsOutData15()));

                                    // Extra profile values go to the "user" preferences file;
                                    // commit writes them synchronously before the next step
                                    // starts.
                                    SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();

                                    editor.putString("mine_tuijianma", Base64Util2.base64Decode(serverResult.getVsOutData7()));
                                    editor.putString("other_tuijianma", ""
                                            + Base64Util2.base64Decode(serverResult.getVsOutData8()));
                                    // 渠道类型
                                    editor.putString("vs9", Base64Util2.base64Decode(serverResult.getVsOutData9()));
                                    // 第三方id
                                    editor.putString("vs10", Base64Util2.base64Decode(serverResult.getVsOutData10()));
                                    editor.commit();
                                    // Action 3 reads UserPrefs.getId, so it must stay after saveId
                                    // above; otherwise the silent login would send an old or empty
                                    // id.
                                    fetchTokenThen(3);
                                } else {

                                    // The positive button is set again before showing the server's
                                    // refusal message.
                                    dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    if (Rejest_Acitivy.this != null) {
                                        dialogBuilder.create().show();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            Logger2.log("返回注册数据解析异常");
                        }
                    }
                });
    }

    /**
     * A GET whose query string is built by appending the phone, app version, app key and token
     * exactly as they are. With returnCode "0", a non-empty vsOutData1 in "data" means the number
     * is already taken.
     */
    public void checkPhoneRegistered(String token, String phoneNum) {
        String url = AppConfig.generalAppUrl + "&vsDtype=3005&vsInData2=" + phoneNum
                + "&vsInData18=" + AppInfoUtils.getVersionName(this)
                + "&vsInData19=" + AppConfig.appKey
                + "&token=" + token;

        Logger2.log("检测手机是否被注册过:" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resultData = responseInfo.result;
                Logger2.log("验证手机号获取成功数据：" + resultData);
                try {
                    JSONObject jsonObject = new JSONObject(resultData);

                    String returnCode = jsonObject.isNull("returnCode") ? "" : jsonObject.getString("returnCode");
                    String returnMsg = jsonObject.isNull("returnMsg") ? "" : jsonObject.getString("returnMsg");
                    // Any returnCode other than "0" only shows returnMsg, and the code flow stops
                    // there.
                    if (returnCode.equals("0")) {
                        JSONObject returnData = jsonObject.getJSONObject("data");
                        if (returnData == null) {
                            Toast.makeText(Rejest_Acitivy.this, "验证接口数据异常", Toast.LENGTH_SHORT).show();
                        } else {

                            String vnResult = returnData.isNull("vnResult") ? "" : returnData.getString("vnResult");                      //暂无用返回结果
                            String vsOutData0 = returnData.isNull("vsOutData0") ? "" : returnData.getString("vsOutData0");
                            String vsOutData1 = returnData.isNull("vsOutData1") ? "" : returnData.getString("vsOutData1");
                            String vsOutData3 = returnData.isNull("vsOutData3") ? "" : returnData.getString("vsOutData3");
                            if (!TextUtils.isEmpty(vsOutData1)) {
                                dialogBuilder.setMessage("该手机号已被占用");
                                if (Rejest_Acitivy.this != null) {
                                    dialogBuilder.create().show();
                                }
                            } else {
                                //可以使用，开始发送随机码
                                verifyButton.setEnabled(false);
                                fetchTokenThen(1);
                            }
                        }
                    } else {
                        if (Rejest_Acitivy.this != null) {
                            Toast.makeText(Rejest_Acitivy.this, returnMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Logger2.log("验证收号接口解析异常");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (Rejest_Acitivy.this != null)
                    Toast.makeText(Rejest_Acitivy.this, "手机号码验证失败，请检查手机号是否正确", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches a token from adsysTokenUrl, wraps it with makeTimestampedToken and the app key, then
     * runs one step: 1 sends the code, 2 registers, 3 logs in silently, 4 checks the phone, 5
     * loads the agreements. Any other number does nothing.
     */
    public void fetchTokenThen(int action) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String data = responseInfo.result;
                        JSONObject jsonObject;
                        try {
                            Logger2.log("获取token成功");
                            jsonObject = new JSONObject(data);

                            String returnCode = jsonObject.isNull("returnCode") ? "" : jsonObject.getString("returnCode");
                            String returnMsg = jsonObject.isNull("returnMsg") ? "" : jsonObject.getString("returnMsg");

                            JSONObject dataJSON = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                            if (dataJSON != null) {

                                String token = dataJSON.isNull("token") ? "" : dataJSON.getString("token");
                                String userId = dataJSON.isNull("userId") ? "" : dataJSON.getString("userId");
                                if (!TextUtils.isEmpty(token)) {
                                    // Each dispatched step receives this wrapped value, not the
                                    // raw server token.
                                    String tokenResult = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);
                                    if (action == 1)
                                        sendVerifyCode(tokenResult);
                                    else if (action == 2) {
                                        // A relative path such as "img/a.png" becomes adsysBaseUrl
                                        // + "img/a.png". A value starting with "http" is left as
                                        // it is, and an empty or null value is sent unchanged.
                                        if (!TextUtils.isEmpty(photoUrl)) {
                                            if (!photoUrl.startsWith("http")) {
                                                photoUrl = AppConfig.adsysBaseUrl + photoUrl;
                                            }
                                        }
                                        // Form fields are read at this moment, so edits made
                                        // between the tap and the token reply are what get
                                        // registered.
                                        registerUser(tokenResult, nameEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), encryptedPassword, AppConfig.appKey, photoUrl,
                                                referralCodeEdit.getText().toString().trim(), verifyData, verifyCodeEdit.getText().toString().trim());
                                    } else if (action == 3) {
                                        // 注册成功后调用静默登录
                                        autoLogin(tokenResult, UserPrefs.getId(Rejest_Acitivy.this), "1");
                                    } else if (action == 4) {
                                        //检测手机号是否被占用
                                        checkPhoneRegistered(tokenResult, phoneEdit.getText().toString().trim());
                                    } else if (action == 5) {
                                        fetchAgreement(tokenResult);
                                    }
                                } else if (action == 1) verifyButton.setEnabled(true);
                                else if (action == 2) loadingDialog.dismiss();
                            } else if (action == 1) verifyButton.setEnabled(true);
                            else if (action == 2) loadingDialog.dismiss();


                        } catch (JSONException e) {
                            Logger2.log("获取token失败");
                            if (action == 1) verifyButton.setEnabled(true);
                            else if (action == 2) loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger2.log("获取token失败");
                        if (action == 1) verifyButton.setEnabled(true);
                        else if (action == 2) loadingDialog.dismiss();
                        // Only an HTTP failure shows this toast; JSON problems are only logged.
                        Toast.makeText(Rejest_Acitivy.this, "提示：token值获取失败，请联系管理员", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 获取注册的协议
    public void fetchAgreement(String token) {
        // A GET with vsDtype=17006 and the app key. On returnCode "0", vsOutData1 becomes the user
        // agreement URL and vsOutData2 the privacy policy URL.
        String url = AppConfig.generalAppUrl + "&vsDtype=17006&vsInData0=" + AppConfig.appKey
                + "&token=" + token;

        Logger2.log("获取注册的协议:" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resultData = responseInfo.result;
                Logger2.log("获取到注册协议：" + resultData);
                try {
                    JSONObject jsonObject = new JSONObject(resultData);

                    String returnCode = jsonObject.isNull("returnCode") ? "" : jsonObject.getString("returnCode");
                    String returnMsg = jsonObject.isNull("returnMsg") ? "" : jsonObject.getString("returnMsg");
                    if (returnCode.equals("0")) {
                        JSONObject returnData = jsonObject.getJSONObject("data");
                        if (returnData == null) {
                            Toast.makeText(Rejest_Acitivy.this, "验证接口数据异常", Toast.LENGTH_SHORT).show();
                        } else {

                            String vnResult = returnData.isNull("vnResult") ? "" : returnData.getString("vnResult");                      //暂无用返回结果
                            String vsOutData0 = returnData.isNull("vsOutData0") ? "" : returnData.getString("vsOutData0");
                            String vsOutData1 = returnData.isNull("vsOutData1") ? "" : returnData.getString("vsOutData1");
                            String vsOutData2 = returnData.isNull("vsOutData2") ? "" : returnData.getString("vsOutData2");
                            // They are stored both in memory, for later taps on this screen, and
                            // in UserPrefs, which the link handlers read when the in-memory value
                            // is empty.
                            userAgreementUrl = vsOutData1;
                            privacyPolicyUrl = vsOutData2;
                            UserPrefs.setUserAgreement(Rejest_Acitivy.this, vsOutData1);
                            UserPrefs.setPrivacyPolicy(Rejest_Acitivy.this, vsOutData2);
                        }
                    } else {
                        Toast.makeText(Rejest_Acitivy.this, returnMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Logger2.log("验证收号接口解析异常");
                }
            }

            // A failed request is ignored, so the links keep whatever values they had before.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
