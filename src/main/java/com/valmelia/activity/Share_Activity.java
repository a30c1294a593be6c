/*
 * Shows a dialog layout and at once starts a ShareSDK share to one platform, picked by the code in
 * WebActivity.shareSubtitle. The shared link is a cleaned copy of WebActivity.currentUrl, and the
 * title, text and image also come from WebActivity's static fields. An error or cancel closes the
 * activity. A completed share closes it too, unless a device id is stored: then it requests a
 * token by GET and posts a base64-encoded score submission. A successful reply stores score values
 * in the "user" preferences and sets Sharedialog_Activity.shareInProgress. WeChat friend shares
 * are closed through an onPause/onResume flag handshake instead.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.UpdateInfo;
import com.ralbenia.common.GetUUID;
import com.valmelia.xiushui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppInfoUtils;
import unnamed.Base64Util2;
import unnamed.JsonDataParser;
import unnamed.Logger2;
import unnamed.PersonDao;
import unnamed.UserPrefs;

public class Share_Activity extends Activity {
    String logoPath;
    Context context = this;
    int count = 0;
    String url = "";
    /**
     * Built once in onCreate and read by share as the link and title URL sent to every platform.
     */
    String shareUrl = "";
    private String deviceId = "";
    private PersonDao shareHelper;
    /**
     * Set only by onPause after a WeChat friend share and consumed by the next onResume.
     */
    private boolean finishOnResume = false;
    private boolean awaitWechatReturn = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_dialog);
        // The logo is written to disk before any share starts, so the QQ and WeChat branches can
        // fall back to a local image path when no share image is set.
        logoPath = saveLogo(BitmapFactory.decodeResource(getResources(), R.drawable.mylogo));
        ShareSDK.initSDK(Share_Activity.this);
        getSharedPreferences("user", MODE_PRIVATE);
        setFinishOnTouchOutside(false);
        deviceId = UserPrefs.getId(this);
        shareHelper = new PersonDao(this);

        // An empty title falls back to the app name because every platform's title or text is
        // built from pageTitle.
        if (TextUtils.isEmpty(WebActivity.pageTitle)) {
            WebActivity.pageTitle = getResources().getText(com.qq.mta.R.string.app_name) + "";
        }

        shareUrl = WebActivity.currentUrl + "";
        if (shareUrl.contains("?onapp=yes")) {
            shareUrl = shareUrl.replace("?onapp=yes", "");
        } else if (shareUrl.contains("&onapp=yes")) {
            shareUrl = shareUrl.replace("&onapp=yes", "");
        }
        String uuid = GetUUID.getUUID(context);
        Logger2.log("a:" + shareUrl + "\n" + uuid);
        // Removes this device's uuid parameter so the shared link does not carry it to other
        // users.
        if (shareUrl.contains("&uuid=" + uuid)) {
            shareUrl = shareUrl.replace("&uuid=" + uuid, "");
        }

        if (shareUrl.contains("?")) {
            shareUrl = shareUrl + "&fxbs=1";
        } else {
            shareUrl = shareUrl + "?fxbs=1";
        }
        // Codes 1 to 4 select Moments, WeChat friends, QQ and Weibo. Any other value starts no
        // share, so nothing closes the activity.
        if (WebActivity.shareSubtitle.equals("1")) {
            share(WechatMoments.NAME);
        } else if (WebActivity.shareSubtitle.equals("2")) {
            // WeChat share returns to this activity through onResume rather than a reliable
            // callback, so once the activity has been paused the flag makes the next resume close
            // the activity; the flag is cleared first so finish runs once.
            awaitWechatReturn = true;
            share(Wechat.NAME);

        } else if (WebActivity.shareSubtitle.equals("3")) {
            share(QQ.NAME);
        } else if (WebActivity.shareSubtitle.equals("4")) {
            share(SinaWeibo.NAME);
        }
    }

    /**
     * Writes the bitmap as a PNG to a fixed path only when the file is missing, so an existing
     * logo is never rewritten. The quality argument has no effect for PNG. The path is returned
     * even when writing fails.
     */
    public String saveLogo(Bitmap bitmap2) {

        File f = new File("/sdcard/GuiMi/image/", "logo.png");
        if (!f.exists()) {
            try {

                FileOutputStream out = new FileOutputStream(f);
                bitmap2.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "/sdcard/GuiMi/image/logo.png";
    }

    @Override
    protected void onResume() {
        // The flag is cleared before finish so a later resume cannot finish the activity a second
        // time.
        if (finishOnResume) {
            finishOnResume = false;
            finish();
        }
        super.onResume();
    }

    /**
     * Fills ShareParams differently per platform. Weibo gets the title and link in one text
     * string. QQ and QZone get the title, the text and a title URL. Every other name gets a
     * webpage share with a URL. Only the QQ and fallback branches use the saved logo when no share
     * image is set.
     */
    public void share(String platformName) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // 微博
        if (platformName.equals(SinaWeibo.NAME)) {
            // Weibo has no separate link field here, so the URL travels inside the text after the
            // title.
            sp.setText(WebActivity.pageTitle + " " + shareUrl);
            if (!TextUtils.isEmpty(WebActivity.shareImage)) {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setImageUrl(WebActivity.syncottPrefix + "/"
                        + WebActivity.shareImage);
            }

        } else if (platformName.equals(QQ.NAME)
                || platformName.equals(QZone.NAME)) { // qq dt

            sp.setText(WebActivity.shareContent + " ");
            sp.setTitle(WebActivity.pageTitle + " ");
            sp.setTitleUrl(shareUrl);

            if (TextUtils.isEmpty(WebActivity.shareImage)) {
                sp.setImagePath(logoPath);

            } else {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setImageUrl(WebActivity.syncottPrefix + "/"
                        + WebActivity.shareImage);
            }

        } else {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(WebActivity.pageTitle + " ");
            sp.setText(WebActivity.shareContent + " ");
            sp.setUrl(shareUrl);
            if (TextUtils.isEmpty(WebActivity.shareImage)) {
                sp.setImagePath(logoPath);
            } else {
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setImageUrl(WebActivity.syncottPrefix + "/"
                        + WebActivity.shareImage);
            }
        }

        Platform platform = ShareSDK.getPlatform(platformName);
        // Error and cancel finish at once. Completion finishes only when deviceId is empty.
        // Otherwise fetchToken(1) runs, and the activity stays open until the score request
        // answers.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                Share_Activity.this.finish();
            }

            @Override
            public void onComplete(Platform platform, int arg1,
                                   HashMap<String, Object> arg2) {
                if (TextUtils.isEmpty(deviceId)) {
                    Share_Activity.this.finish();
                } else {
                    fetchToken(1);
                }
            }

            @Override
            public void onCancel(Platform platform, int arg1) {
                Share_Activity.this.finish();
            }
        });

        platform.share(sp);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing is taken as the sign that WeChat has opened. The flag moves to finishOnResume so
        // returning to this screen closes it.
        if (awaitWechatReturn) {
            awaitWechatReturn = false;
            finishOnResume = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the share record to generalAppUrl2 with vsDtype=100. The type, device id, app key and
     * version name are each base64-encoded, and the app key is sent in both vsInData2 and
     * vsInData19. A network failure finishes the activity.
     */
    public void submitScore(String token, String deviceId, String type) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);

        params.addBodyParameter("vsInData0", Base64Util2.base64Encode(type));
        params.addBodyParameter("vsInData1", Base64Util2.base64Encode(deviceId));
        params.addBodyParameter("vsInData2", Base64Util2.base64Encode(AppConfig.appKey));
        params.addBodyParameter("vsInData18", Base64Util2.base64Encode(AppInfoUtils.getVersionName(this)));
        params.addBodyParameter("vsInData19", Base64Util2.base64Encode(AppConfig.appKey));
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConfig.generalAppUrl2
                        + "&vsDtype=100",
                params, new RequestCallBack<String>() {
                    private UpdateInfo updateInfo;

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        Share_Activity.this.finish();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The preferences and editor are obtained before parsing, but they are
                        // only written when the result code is "0".
                        SharedPreferences sp = getSharedPreferences("user",
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();

                        Logger2.log("arg0.result:" + arg0.result);
                        try {
                            updateInfo = JsonDataParser.parseUpdateInfo(arg0.result);
                            // A vnResult of "0" means the fields are stored. The decoded
                            // vsOutData0 goes to "score" and vsOutData1 goes to "get_score".
                            if (updateInfo.getVnResult().equals("0")) {
                                editor.putString("score", Base64Util2.base64Decode(updateInfo
                                        .getVsOutData0()));
                                editor.putString("get_score",
                                        Base64Util2.base64Decode(updateInfo
                                                .getVsOutData1()));
                                editor.apply();
                                Sharedialog_Activity.shareInProgress = true;

                            }
                            // Any parsed reply, accepted or not, closes the activity. Only a
                            // JSONException skips this line.
                            Share_Activity.this.finish();
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Fetches a token by GET from adsysTokenUrl. Each JSON key is checked with isNull first, so
     * missing fields leave empty strings instead of throwing. A score is submitted only when data
     * holds a non-empty token and flat is 1. A flat of 2, or any other value, does nothing after
     * parsing.
     */
    public void fetchToken(final int flat) {
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.adsysTokenUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger2.log("获取token失败");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        String json = arg0.result;
                        Logger2.log("获取token成功");
                        String token = "";
                        String userId = "";
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = "";
                            if (!jsonObject.isNull("returnCode")) {
                                code = jsonObject.getString("returnCode");
                            }
                            String message = "";
                            if (!jsonObject.isNull("returnMsg")) {
                                message = jsonObject.getString("returnMsg");
                            }
                            JSONObject data = null;
                            if (!jsonObject.isNull("data")) {
                                data = jsonObject.getJSONObject("data");
                            }
                            if (data != null) {
                                if (!data.isNull("token")) {
                                    token = data.getString("token");
                                }
                                if (!data.isNull("userId")) {
                                    userId = data.getString("userId");
                                }
                                if (!TextUtils.isEmpty(token)) {
                                    // The raw token is passed through makeTimestampedToken with
                                    // the app key before it is used for the score post.
                                    token = Base64Util2.makeTimestampedToken(token, AppConfig.appKey);
                                    if (flat == 1) {
                                        // Type "3" is the value submitted for this share action.
                                        // The deviceId passed is the one read from UserPrefs in
                                        // onCreate.
                                        submitScore(token, deviceId, "3");
                                    } else if (flat == 2) {

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Logger2.log("获取token失败");
                        }

                    }

                });

    }

}
