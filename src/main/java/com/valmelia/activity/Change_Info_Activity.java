/*
 * Lets the signed-in user change their display name and avatar, sends the result to the server and
 * stores what the server returns. initView loads the current profile from UserPrefs into fields
 * and widgets. Tapping the photo asks for camera and storage permission and opens a cropping
 * picker, whose result lands in localPhotoPath through onActivityResult. On OK, a new local photo
 * is first sent by uploadAvatar and its server path becomes pendingAvatarUrl; otherwise the
 * current avatarUrl is reused. Either way fetchToken(1) then gets a token and calls
 * submitUserInfo, whose success saves the returned profile and closes the screen, while one
 * loading dialog and one shared dialog builder serve all these asynchronous callbacks.
 */
package com.valmelia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.xiushui.R;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.Base64Util2;
import unnamed.ColorUtils;
import unnamed.DrawableUtils;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.PermissionCallback;
import unnamed.PublicProgressDialog;
import unnamed.SimpleDialog;
import unnamed.StatEvent;
import unnamed.UserPrefs;

/**
 * The activity is its own click listener, so the back button, the avatar and the OK layout all
 * arrive in onClick and are told apart by view id.
 */
public class Change_Info_Activity extends BaseActivity implements View.OnClickListener {

    Context context = this;
    ImageView backButton;
    TextView titleView;
    CircularImage userPhoto;
    EditText nameEdit;

    BitmapUtils bitmapUtils;

    /**
     * Filled from UserPrefs.getPassword in initView and sent unchanged as vsInData3. A successful
     * submit writes the returned vsOutData3 back through setPassword, so the next opening reads
     * the server's value.
     */
    String gender = null;
    String userName = null;
    /**
     * Filled from UserPrefs.getPhone and sent unchanged as vsInData2; on success the returned
     * vsOutData2 is saved back through setPhone.
     */
    String email = null;
    /**
     * Sent as vsInData0. Inside fetchToken's callback a local variable has the same name, so that
     * code reaches this field through Change_Info_Activity.this.userId.
     */
    String userId = null;
    /**
     * After initView this always holds an absolute URL, because a relative stored path is prefixed
     * with AppConfig.adsysBaseUrl there.
     */
    private String avatarUrl;
    SharedPreferences prefs;

    public static String cachedValue = null;
    private String draft = "";
    final private int permissionRequestCode = 108;
    final private int cropRequestCode = 109;
    /**
     * Stays null until the picker returns a cropped file. When it is non-null, OK uploads the
     * photo before submitting, and submitUserInfo counts the change as an avatar change.
     */
    protected String localPhotoPath = null;
    private String remotePhotoUrl;

    private PublicProgressDialog loadingDialog;
    int userType = 0;
    /**
     * The avatar URL that submitUserInfo will send. It is either a copy of avatarUrl, when no new
     * photo was picked, or the path the upload endpoint returned.
     */
    private String pendingAvatarUrl = null;
    /**
     * Holds the last parsed server reply. The upload callback overwrites it and so does the submit
     * callback.
     */
    protected UpdateInfo updateInfo;
    RelativeLayout okLayout;
    /**
     * A single builder is shared by every dialog on this screen. Each path sets its own message,
     * and most also reset the positive button, before calling create().
     */
    SimpleDialog.SimpleDialogBuilder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_change_userinfo);
        initView();
        // Created after initView. Nothing in initView shows the dialog, so it only has to exist
        // before the first OK click.
        loadingDialog = new PublicProgressDialog(this);
    }


    public void initView() {
        View view1 = findViewById(R.id.layout_main_bg);
        View title = findViewById(R.id.layout_maintitle_bg);
        String mainColorStr = UserPrefs.getMainColor(this);
        int color = ColorUtils.parseColorWithFallback(mainColorStr);

        // Puts "80" in front of the stored colour string. The result goes through the same
        // fallback parser and becomes the second colour of the OK button's selector drawable.
        String mainTranColorStr = "80" + mainColorStr;
        int color2 = ColorUtils.parseColorWithFallback(mainTranColorStr);

        view1.setBackgroundColor(color);
        title.setBackgroundColor(color);

        dialogBuilder = new SimpleDialog.SimpleDialogBuilder(this,color);
          // The default positive button only dismisses. The token, upload and submit callbacks
          // replace it before they show their own dialogs.
          dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
              }
          });

        bitmapUtils = new BitmapUtils(context);
        userId = UserPrefs.getId(this);
        userName = UserPrefs.getUserName(this);
        gender = UserPrefs.getPassword(this);
        email = UserPrefs.getPhone(this);
        avatarUrl = UserPrefs.getHeadImage(this);
        Logger2.debug("获取头像地址：" + avatarUrl);
        // 获取 "user" 对应的 SharedPreferences
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        // Falls back to 0 when the "user" preferences file has no "type" entry.
        userType = prefs.getInt("type", 0);


        userPhoto = (CircularImage) findViewById(R.id.cover_user_photo);
        // Any stored value that contains "http" counts as absolute. Anything else is prefixed, so
        // "/img/a.png" becomes AppConfig.adsysBaseUrl + "/img/a.png". Because avatarUrl itself is
        // overwritten, fetchToken later finds it already starting with "http" and does not prefix
        // it again.
        if (avatarUrl.contains("http")) {
            bitmapUtils.display(userPhoto, avatarUrl);
        } else {
            avatarUrl = AppConfig.adsysBaseUrl + avatarUrl;
            bitmapUtils.display(userPhoto, avatarUrl);
        }

        backButton = (ImageView) findViewById(R.id.back);
        // This view id is taken from com.daasuu.ei.R rather than from the app's own R class.
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        // The stored name is set before the TextWatcher is attached below, so this first value is
        // not filtered.
        nameEdit.setText(userName);
        okLayout = (RelativeLayout) findViewById(R.id.ok);
        // The selector is built from the main colour and the "80"-prefixed variant, with 20 as its
        // third argument.
        okLayout.setBackground(DrawableUtils.createSelectorDrawable(color,color2,20));
        okLayout.setOnClickListener(this);

        titleView.setText("修改信息");
        backButton.setOnClickListener(this);
        userPhoto.setOnClickListener(this);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each edit re-reads the whole field and runs it through filterIllegalChars.
                // Because trim runs on every change, a space typed at the very end of the name is
                // removed at once.
                String orignal = nameEdit.getText().toString();
                final String str = nameEdit.getText().toString();
                String compStr = filterIllegalChars(str.toString());
                // setText triggers this callback again. The second pass finds the text already
                // filtered, so the two strings are equal and the recursion stops.
                if (!str.equals(compStr)) {
                    nameEdit.setText(compStr);
                    // Puts the cursor at the end, because replacing the text would otherwise reset
                    // its position.
                    nameEdit.setSelection(compStr.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * 去掉 / : * ? < > | " 换行 制表符 @ 这些字符，并去掉首尾空白
     * */
    public static String filterIllegalChars(String source)throws PatternSyntaxException {
        // The class holds / : * ? < > | " newline, tab and @; in the Java source "\\:" is an
        // escaped colon, so a backslash is not removed. For example, " a/b@c " becomes "abc" after
        // replaceAll and trim.
        Pattern p = Pattern.compile("[/\\:*?<>|\"\n\t@]");
        Matcher m = p.matcher(source);
        return m.replaceAll("").trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cover_user_photo:
                // The picker is opened only after both camera and external-storage write
                // permission are granted.
                String[] cameraPermissions = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestRunTimePermission(cameraPermissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openPictureSelector();
                    }

                    @Override
                    public void onDenied(List<String> petDenied) {

                    }

                    @Override
                    public void onDeniedForever(List<String> petDenied) {

                    }

                });
                break;
            case R.id.ok:
                // A name that is empty or only whitespace makes OK do nothing at all, with no
                // message shown.
                if (nameEdit.getText().toString().trim().equals("") || nameEdit.getText().length() == 0 ) {
                    // 用户名为空时不处理
                } else {
                    // userName is the name loaded when the screen opened. If the trimmed field
                    // still matches it and no new photo was picked, nothing is sent and a "nothing
                    // changed" dialog appears.
                    if (userName.equals(nameEdit.getText().toString().trim()) && localPhotoPath == null) {
                        dialogBuilder.setMessage("你还没有任何信息进行更改！");
                        if(!isFinishing()){
                            dialogBuilder.create().show();
                        }
                    } else {
                        // Without a new photo the current absolute avatarUrl is reused, and the
                        // flow goes straight to the token request.
                        if (localPhotoPath == null) {
                            pendingAvatarUrl = avatarUrl;
                            Logger2.debug("img头像地址：" + pendingAvatarUrl);
                            // The loading dialog stays open across the token request. Only the
                            // upload, token failure and submit callbacks dismiss it.
                            loadingDialog.show();
                            fetchToken(1);
                        } else {
                            loadingDialog.show();
                            // With a new photo the upload runs first. Its success callback calls
                            // fetchToken(1) itself, so the token request is not started here.
                            uploadAvatar(localPhotoPath);
                        }

                    }
                }
                break;

            default:
                break;
        }

    }

    public void openPictureSelector() {

        // Set up for a single image (min and max both 1) with a 1:1 crop under a circular dimmed
        // layer. Images of 100 KB or more are compressed. The result comes back to
        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(Change_Info_Activity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(com.valmelia.schools.R.style.picture_default_style)
                .maxSelectNum(1) // 最大图片选择数量 int
                .minSelectNum(1) // 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(2)// 选择模式
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true) // 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(1, 1)// 裁剪比例 1:1
                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音 true or false
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST); //结果回调

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK. In that case any earlier
        // choice and localPhotoPath stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调，取裁剪后的路径

                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    // maxSelectNum(1) limits the list to one item. If more ever arrived, the last
                    // one would win, since each pass overwrites localPhotoPath.
                    for (LocalMedia media : selectList) {
                        // Uses the cropped file's path (getCutPath), because enableCrop(true)
                        // produces a crop for every pick. The same path is shown in the avatar
                        // view straight away, as a preview.
                        localPhotoPath = media.getCutPath();
                        userPhoto.setImageURI(Uri.parse(media.getCutPath()));
                        remotePhotoUrl = null;
                    }
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a "start" page event for the CHANGEINFO route. It pairs with the "end" event
        // that onPause sends under the same key.
        PageEvent event = AnalyticsEvents.createPageEvent(PageRoute.CHANGEINFO.getTitle(),null,null,null);
        PageEvent event1 = AnalyticsEvents.createPageEventWithInfo(PageRoute.CHANGEINFO.getTitle(),null,null,null,null,null);
        AnalyticsEvents.trackPageEvent(this,"start",PageRoute.CHANGEINFO.getKey(),event,event1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page span opened in onResume, using the same title and key.
        PageEvent event = AnalyticsEvents.createPageEvent(PageRoute.CHANGEINFO.getTitle(),null,null,null);
        PageEvent event1 = AnalyticsEvents.createPageEventWithInfo(PageRoute.CHANGEINFO.getTitle(),null,null,null,null,null);
        AnalyticsEvents.trackPageEvent(this,"end",PageRoute.CHANGEINFO.getKey(),event,event1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly. The method returns false for every key and never
        // calls super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    /**
     * 首先获取Token 方便之后请求使用
     */
    public void fetchToken(final int type) {
        // GETs AppConfig.adsysTokenUrl with no parameters. type chooses what happens after a token
        // arrives: 1 submits the profile, and 2 does nothing beyond returning.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger2.debug("获取token失败");
                        loadingDialog.dismiss();
                        dialogBuilder.setMessage("操作失败");
                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        if(!isFinishing()){
                            dialogBuilder.create().show();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Logger2.debug("获取token成功");
                        // These start as empty strings. A missing "token" therefore fails the
                        // TextUtils.isEmpty check below instead of throwing.
                        String token = "";
                        String userId = "";
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String returnCode = null;
                            // Each key is read only when it is present and not JSON null, so an
                            // absent "data" object leaves dataObject null and falls through to the
                            // failure path.
                            if (!jsonObject.isNull("returnCode")) {
                                returnCode = jsonObject.getString("returnCode");
                            }
                            String returnMsg = null;
                            if (!jsonObject.isNull("returnMsg")) {
                                returnMsg = jsonObject.getString("returnMsg");
                            }
                            JSONObject dataObject = null;
                            if (!jsonObject.isNull("data")) {
                                dataObject = jsonObject.getJSONObject("data");
                            }
                            if (dataObject != null) {
                                if (!dataObject.isNull("token")) {
                                    token = dataObject.getString("token");
                                }

                                if (!dataObject.isNull("userId")) {
                                    userId = dataObject.getString("userId");
                                }

                                if (!TextUtils.isEmpty(token)) {
                                    // The raw token is combined with AppConfig.appKey by
                                    // makeTimestampedToken. The resulting string is what
                                    // submitUserInfo posts as the "token" parameter.
                                    String base64Token = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);

                                    switch (type) {
                                        case 1: {
                                            if (!TextUtils.isEmpty(pendingAvatarUrl)) {
                                                // The upload endpoint can return a relative path.
                                                // Here it is made absolute with the same base URL
                                                // that initView uses, so "/u/1.png" becomes
                                                // AppConfig.adsysBaseUrl + "/u/1.png".
                                                if (!pendingAvatarUrl.startsWith("http")) {
                                                    pendingAvatarUrl = AppConfig.adsysBaseUrl + pendingAvatarUrl;

                                                }
                                                Logger2.debug("准备修改的头像：" + pendingAvatarUrl);
                                                // The new name is read from the field now, trimmed,
                                                // rather than from userName, which still holds the
                                                // old name.
                                                submitUserInfo(base64Token, Change_Info_Activity.this.userId,
                                                        nameEdit.getText().toString().trim(), email,
                                                        gender, pendingAvatarUrl);
                                            }else{
                                                Logger2.debug("修改信息上传的头像为空");
                                            }
                                        }
                                        break;
                                        // Type 2 takes the return below without sending anything.
                                        case 2: {
                                            break;
                                        }
                                    }
                                    // Returning here skips the onFailure call that follows. Only a
                                    // response without a usable token reaches that call.
                                    return;

                                }

                            }
                            // Missing data or an empty token is handled like a network failure:
                            // the loading dialog is dismissed and the "operation failed" dialog is
                            // shown.
                            onFailure(null, null);

                        } catch (JSONException e) {
                            Logger2.debug("mainAcitivity中获取token失败");
                            // Malformed JSON takes the same failure path as a missing token.
                            onFailure(null, null);
                        }

                    }
                });
    }

    public void uploadAvatar(String path) {
        Logger2.debug("本地头像地址："+path);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Sends the cropped file as a multipart body field named "file" to the servlet URL with
        // "interface=upload" appended.
        params.addBodyParameter("file", new File(path));

        httpUtils.send(HttpRequest.HttpMethod.POST,
                AppConfig.adsysServletUrl + "interface=upload",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    	loadingDialog.dismiss();
                        dialogBuilder.setMessage("头像上传失败");
                        if(!isFinishing()){
                            dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	// The loading dialog is hidden before the reply is examined. After an
                    	// upload, the token request and the submit therefore run without it on
                    	// screen.
                    	loadingDialog.dismiss();

                        String result = responseInfo.result;
                        Logger2.debug("第一次上传都想返回数据："+result);
                        // Sets the static MainActivity.isRunning flag on every successful HTTP
                        // reply, whatever the returned code.
                        MainActivity.isRunning = true;
                        try {
                            updateInfo = JsonDataParser.parseUpdateResult(result);
                            // The server's vsResultmsg field is taken as the uploaded image path
                            // here and is also shown as the error text below. Which meaning
                            // applies depends on returnCode.
                            pendingAvatarUrl = updateInfo.getVsResultmsg();
                            String vnResult = updateInfo.getReturnCode();
                            String msg = updateInfo.getVsResultmsg();
                            // "0" means the upload was accepted, and only then does the flow move
                            // on to the token request and the submit.
                            if (vnResult.equals("0")) {
                                fetchToken(1);
                            }else{
                                dialogBuilder.setMessage(msg);
                                if(!isFinishing()){
                                    dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is reported as an upload failure, and
                            // nothing is submitted.
                            dialogBuilder.setMessage("提示：头像上传失败");
                            if(!isFinishing()){
                                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                        }
                    }
                });
    }

    public void submitUserInfo(String token, String vsInData0,
                               String vsInData1, String vsInData2, String vsInData3, String vsInData15) {
        String result;
        // Sends exactly one analytics count per submit. Label "3" means both the name and the
        // photo changed, "1" means only the photo changed, and "2" means only the name changed.
        // The click handler already blocks the case where neither changed.
        if(!userName.equals(nameEdit.getText().toString().trim()) && localPhotoPath != null){
            // 改了用户名和头像
            CountEvent event = AnalyticsEvents.createCountEvent(StatEvent.USERCHANGEINFO.getDescription(),"3",null, null);
            CountEvent event1= AnalyticsEvents.createCountEventWithInfo(StatEvent.USERCHANGEINFO.getDescription(),"3",null,null,null,null);
            AnalyticsEvents.trackCountEvent(this,StatEvent.USERCHANGEINFO.getCode()+"",event,event1);
        }else{
            //用户名和头像只改了一样
            if(localPhotoPath != null){
                // 改了头像
                CountEvent event = AnalyticsEvents.createCountEvent(StatEvent.USERCHANGEINFO.getDescription(),"1",null, null);
                CountEvent event1= AnalyticsEvents.createCountEventWithInfo(StatEvent.USERCHANGEINFO.getDescription(),"1",null,null,null,null);
                AnalyticsEvents.trackCountEvent(this,StatEvent.USERCHANGEINFO.getCode()+"",event,event1);
            }
            if(!userName.equals(nameEdit.getText().toString().trim())){
                CountEvent event = AnalyticsEvents.createCountEvent(StatEvent.USERCHANGEINFO.getDescription(),"2",null, null);
                CountEvent event1= AnalyticsEvents.createCountEventWithInfo(StatEvent.USERCHANGEINFO.getDescription(),"2",null,null,null,null);
                AnalyticsEvents.trackCountEvent(this,StatEvent.USERCHANGEINFO.getCode()+"",event,event1);
            }
        }

        Logger2.debug("vsInData0:"+vsInData0);
        Logger2.debug("vsInData1:"+vsInData1);
        Logger2.debug("vsInData2:"+vsInData2);
        Logger2.debug("vsInData15:"+vsInData15);
        Logger2.debug("vsInData18:" + AppInfoUtils.getVersionName(this));

        // Every value except the token is Base64-encoded by Base64Util2. The mapping is vsInData0
        // = user id, 1 = new name, 2 = email, 3 = gender, 15 = avatar URL, 18 = app version name
        // and 19 = app key.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("vsInData0", Base64Util2.base64Encode(vsInData0));
        params.addBodyParameter("vsInData1", Base64Util2.base64Encode(vsInData1));
        params.addBodyParameter("vsInData2", Base64Util2.base64Encode(vsInData2));
        params.addBodyParameter("vsInData3", Base64Util2.base64Encode(vsInData3));
        params.addBodyParameter("vsInData15", Base64Util2.base64Encode(vsInData15));
        params.addBodyParameter("vsInData18", Base64Util2.base64Encode(AppInfoUtils.getVersionName(this)));
        params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));

        Logger2.debug("1vsInData0:"+Base64Util2.base64Encode(vsInData0));
        Logger2.debug("1vsInData1:"+Base64Util2.base64Encode(vsInData1));
        Logger2.debug("1vsInData2:"+Base64Util2.base64Encode(vsInData2));
        Logger2.debug("1vsInData15:"+Base64Util2.base64Encode(vsInData15));
        Logger2.debug("1vsInData18:" + Base64Util2.base64Encode(AppInfoUtils.getVersionName(this)));

        // The same base URL is used, with "&vsDtype=3" appended to select this request type.
        result = AppConfig.generalAppUrl2 + "&vsDtype=3";

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, result, params,
                new RequestCallBack<String>() {
					@Override
                    public void onFailure(HttpException error, String msg) {
                        Logger2.debug("第二次修改用户信息返回数据失败");
                    	loadingDialog.dismiss();
                        dialogBuilder.setMessage("操作失败");
                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        if(!isFinishing()){
                            dialogBuilder.create().show();
                        }
                    }

					@Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	loadingDialog.dismiss();
                        String result = responseInfo.result;
                        Logger2.debug("第二次修改用户信息返回数据："+result);
                        if(Change_Info_Activity.this!=null){
                            try {
                                // A null result, as opposed to a JSON error, is reported with a
                                // short "data error" toast instead of a dialog.
                                updateInfo = JsonDataParser.parseUpdateInfo(result);
                                if (updateInfo == null) {
                                    Toast.makeText(Change_Info_Activity.this, "提示：数据异常", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialogBuilder.setMessage(updateInfo.getVsResultmsg());
                                    // The dialog shows the server's message in both outcomes. Only
                                    // a vnResult of "0" stores the profile and makes the OK button
                                    // close the screen.
                                    if (updateInfo.getVnResult() != null && updateInfo.getVnResult().equals("0")) {
                                        // 请求成功后更新本地保存的用户信息，点击确定后关闭页面
                                        UserPrefs.saveId(Change_Info_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData0()));
                                        UserPrefs.setUserName(Change_Info_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData1()));
                                        UserPrefs.setPhone(Change_Info_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData2()));
                                        UserPrefs.setPassword(Change_Info_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData3()));
                                        // Each returned field is Base64-decoded before it is
                                        // saved. The next initView then reads the server's values
                                        // back into userId, userName, email, gender and avatarUrl.
                                        UserPrefs.setHeadImage(Change_Info_Activity.this, Base64Util2.base64Decode(updateInfo.getVsOutData15()));
                                        Logger2.debug("保存JM的头像："+Base64Util2.base64Decode(updateInfo.getVsOutData15()));
                                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The activity closes only after the user confirms
                                                // the success dialog, not as soon as the reply
                                                // arrives.
                                                Change_Info_Activity.this.finish();
                                            }
                                        });
                                        if(!isFinishing()){
                                            dialogBuilder.create().show();
                                        }
                                    }else{
                                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        if(!isFinishing()){
                                            dialogBuilder.create().show();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error is only logged. The loading dialog was already
                                // dismissed above, so the screen stays open with no message.
                                Logger2.debug("更改用户信息解析异常");
                            }
                        }
                    }
                });
    }

}
