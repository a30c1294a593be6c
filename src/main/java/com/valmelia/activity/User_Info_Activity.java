/*
 * Backs the personal-center screen, which shows the phone number, recommendation code, avatar and
 * which third-party accounts are bound, and links to the screens that change them. The UI is
 * filled from stored preferences in onResume, while binding data comes from a server POST whose
 * parsed list is kept in thirdUserInfos. That list is shared by the network callback, the click
 * handler and openBindSanActivity. The mode string passed to loadThirdPartyBindings decides
 * whether a response only refreshes the icons ("0") or also opens the binding screen ("1").
 * onActivityResult chains a camera return into a crop request and then saves the cropped image,
 * and photoFileName carries the file name across those steps.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.analytics.data.message.PageEvent;
import com.valmelia.map.view.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.ThirdUserInfo;
import com.valmelia.xiushui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AnalyticsEvents;
import unnamed.BitmapFileSaver;
import unnamed.ColorUtils;
import unnamed.Logger2;
import unnamed.PageRoute;
import unnamed.UserPrefs;

public class User_Info_Activity extends BaseActivity implements OnClickListener {

    public static String sCurrentMainId = null;
    RelativeLayout mChangePhone, mChangePwd, mChangeUserInfo;
    CircularImage mUserImage ;
    TextView mUserPhoneView;
    String mUserPhone;
    private ImageView back ;
    TextView title;
    TextView tuijianma;
    private Bitmap cropBitmap;
    private String imagePath;
    private String photoFileName = "";
    /**
     * Request code that onActivityResult treats as a camera return; when it comes back OK, a crop
     * is started with cropResultCode.
     */
    private final int cropRequestCode = 108;
    private final int cropResultCode = 109;
    private RelativeLayout loginSanLayout;
    private TextView noBindText;
    /**
     * Null until the first successful response with returnCode "0". After that it is replaced by a
     * fresh list on each such response, and failed or non-"0" responses leave the previous value
     * in place.
     */
    private ArrayList<ThirdUserInfo> thirdUserInfos;

    private ImageView weixin;
    private ImageView qq;
    private ImageView sina;
    Context context = this;
    /**
     * Login type read from the "type" preference in onResume (default 0) and passed to the
     * password screen as "leibie_type". Inside loadThirdPartyBindings it is shadowed by the mode
     * parameter of the same name.
     */
    int type=0;

    boolean isQq = false;
    boolean isWechat = false;
    boolean isSina = false;

    public  static  Boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.userinfo_activity);
        // Binding refresh depends on the views found here, because the response handler changes
        // the icons' visibility.
        initViews();
        //查询已经绑定的第三方信息
        loadThirdPartyBindings("0");
    }


    private void initViews() {
        View mainBgView = findViewById(R.id.layout_main_bg);
        View title_main_bg = findViewById(R.id.layout_maintitle_bg);
        // One colour is applied to both the page and title backgrounds so they stay the same.
        int mainColor = ColorUtils.parseColorWithFallback(UserPrefs.getMainColor(User_Info_Activity.this));

        mainBgView.setBackgroundColor(mainColor);
        title_main_bg.setBackgroundColor(mainColor);

        mChangePhone = (RelativeLayout)findViewById(R.id.changephone);
        mChangePwd = (RelativeLayout)findViewById(R.id.changepwd);

        tuijianma = (TextView)findViewById(R.id.mine_tuijianma);
        mChangePwd.setOnClickListener(this);
        mChangePhone.setOnClickListener(this);
        mChangeUserInfo = (RelativeLayout) findViewById(R.id.change_userinfo);
        mChangeUserInfo.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        // The title view's id comes from a different library's R class than the rest of this
        // layout.
        title = (TextView) findViewById(com.daasuu.ei.R.id.title);
        title.setText("个人中心");
        mUserImage = (CircularImage)findViewById(R.id.cover_user_photo);
        mUserPhoneView = (TextView)findViewById(R.id.user_phone);
        mUserImage .setOnClickListener(this);
        loginSanLayout = (RelativeLayout) findViewById(R.id.login_san);
        loginSanLayout.setOnClickListener(this);

        weixin = (ImageView) findViewById(R.id.login_san_wechat);
        qq  = (ImageView) findViewById(R.id.login_san_qq);
        sina = (ImageView) findViewById(R.id.login_san_sina);
        noBindText = (TextView) findViewById(R.id.text_nosan);

    }
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp1 = getSharedPreferences("user", Context.MODE_PRIVATE);
        String id = UserPrefs.getId(this);
        String userName = UserPrefs.getUserName(this);
        String password = UserPrefs.getPassword(this);
        mUserPhone = UserPrefs.getPhone(this);
        String photoPath = UserPrefs.getHeadImage(this);

        // An empty string is shown when no recommendation code is stored.
        String tuijianstr = sp1.getString("mine_tuijianma","");
        System.out.println("推荐码：" + tuijianstr);
        tuijianma.setText(tuijianstr); // 推荐码

        // Refreshed on every resume, so the password screen receives the latest stored login type.
        type = sp1.getInt("type", 0);


        if (TextUtils.isEmpty(mUserPhone)){
            mUserPhoneView.setText("未绑定");
        }else{
            mUserPhoneView.setText(mUserPhone);
        }

        Logger2.log("头像地址：" + photoPath);
        BitmapUtils b = new BitmapUtils(context);



        // A path containing "http" is treated as a full URL and loaded as is. Any other value is
        // appended to AppConfig.adsysBaseUrl, so "/img/a.jpg" loads from the base URL plus
        // "/img/a.jpg".
        if (photoPath.contains("http")) {
            b.display(mUserImage, photoPath);

        }
        else {
            b.display(mUserImage, AppConfig.adsysBaseUrl + photoPath);
        }



        //获取绑定信息，失败时不提示
        loadThirdPartyBindings("0");




        PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.PERSONALCENTER.getTitle(), null, null, null);
        PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.PERSONALCENTER.getTitle(), null, null, null, null, null);
        // Paired with the "end" event in onPause under the same route key, so each visible period
        // is logged as a start/end pair.
        AnalyticsEvents.trackPageEvent(this, "start", PageRoute.PERSONALCENTER.getKey(), pageEvent, pageEventWithInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent pageEvent = AnalyticsEvents.createPageEvent(PageRoute.PERSONALCENTER.getTitle(), null, null, null);
        PageEvent pageEventWithInfo = AnalyticsEvents.createPageEventWithInfo(PageRoute.PERSONALCENTER.getTitle(), null, null, null, null, null);
        AnalyticsEvents.trackPageEvent(User_Info_Activity.this, "end", PageRoute.PERSONALCENTER.getKey(), pageEvent, pageEventWithInfo);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.changepwd:
                // 修改密码
                Intent intent = new Intent(User_Info_Activity.this,Change_pwd_Activity.class);
                intent.putExtra("leibie_type",type);
                startActivity(intent);
                break;
            case R.id.changephone:
                // 修改手机号
                if (!TextUtils.isEmpty(mUserPhone)) {
                    startActivity(new Intent(context, Change_phone_Activity.class));
                } else {

                    //跳转到绑定手机号界面
                    Intent bingdIntent = new Intent(User_Info_Activity.this,BindPhoneCheckNumActivity.class);
                    bingdIntent.putExtra("isSan","1");
                    startActivityForResult(bingdIntent,1001);
                }

                break;
            case R.id.change_userinfo:
                // 修改资料

                Intent inot =new Intent(User_Info_Activity.this,Change_Info_Activity.class);
                startActivity(inot);
                break;
            case R.id.login_san:
                // 点击打开绑定的第三方界面

                if( thirdUserInfos != null && thirdUserInfos.size() >=1) {

                    openBindSanActivity(thirdUserInfos);

                } else {
                    loadThirdPartyBindings("1");
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked against resultCode alone, whatever the request code. The "isOldLogin" extra from
        // the returning screen is forwarded to the login screen as "oldName".
        if(resultCode == 1002){

            String tempName = data.getStringExtra("isOldLogin");
            Intent reLogin = new Intent(User_Info_Activity.this,LoginActivity.class);
            reLogin.putExtra("oldName",tempName);
            startActivity(reLogin);
        }

        // RESULT_OK differs from 1002, so a single result never takes both branches.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case cropRequestCode:
                    //照相返回成功
                    Intent intent1 = new Intent("com.android.camera.action.CROP");
                    intent1.setDataAndType(Uri.fromFile(new File("/sdcard/GuiMi/image/" + photoFileName)), "image/*");
                    intent1.putExtra("crop", "true");
                    intent1.putExtra("aspectX", 1);
                    intent1.putExtra("aspectY", 1);
                    intent1.putExtra("outputX", 200);
                    intent1.putExtra("outputY", 200);
                    intent1.putExtra("return-data", true);
                    startActivityForResult(intent1, cropResultCode);
                    break;
                case cropResultCode:
                    //裁剪返回成功
                    cropBitmap = data.getParcelableExtra("data");
                    // A name is generated only when none exists yet, so a name set by the camera
                    // step is reused and the saved file replaces the captured one.
                    if (TextUtils.isEmpty(photoFileName))
                        photoFileName = generatePhotoFileName();
                    imagePath = "/sdcard/GuiMi/image/" + photoFileName;
                    BitmapFileSaver.saveJpeg(cropBitmap, "/sdcard/GuiMi/image/", photoFileName);
                    // The avatar is shown from the saved file path rather than the in-memory
                    // bitmap.
                    mUserImage.setImageURI(Uri.parse(imagePath));
                    break;
            }
        }
    }


    private String generatePhotoFileName() {
        // Builds a name-based (MD5) UUID from the current millisecond timestamp string, so two
        // calls in the same millisecond produce the same file name.
        return UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()).toString() + ".jpg";
    }



    /**
     * 获取三方绑定信息
     */
    public void loadThirdPartyBindings(final String type) {

        // The user id comes from UserPrefs, but the main id and login type are read straight from
        // the "user" preferences. loginType defaults to "1" when absent.
        SharedPreferences sp1 = getSharedPreferences("user", Context.MODE_PRIVATE);

        String id = UserPrefs.getId(this);
        String mainId = sp1.getString("mainID","");
        String logintype = sp1.getString("loginType", "1");


        // With no stored user id, no request is sent and thirdUserInfos keeps its current value.
        if(TextUtils.isEmpty(id)){

            Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT).show();
        } else {

            String url = AppConfig.adsysServletUrl + "interface=getAppcustomerList";

            // Logs the parameters as a query string for reading only, while the request itself
            // sends them as POST body fields.
            Logger2.log("获取第三方绑定信息：" + url + "&customerid="+id + "&belongtype=" + AppConfig.appKey + "&maincustomerid=" + mainId + "&adtype="+logintype);

            RequestParams params = new RequestParams();
            params.addBodyParameter("customerid",id);
            params.addBodyParameter("belongtype", AppConfig.appKey);
            params.addBodyParameter("maincustomerid", mainId);
            params.addBodyParameter("adtype", logintype);

            HttpUtils httpUtils = new HttpUtils();
            // Sets the cache expiry to 10 * 1000 = 10000 ms.
            httpUtils.configCurrentHttpCacheExpiry( 10*1000); //缓存10秒
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String results =  responseInfo.result;

                    Logger2.log("获取绑定的账户数据：" + results);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(results);

                        String statusStr = "";
                        // A missing or null returnCode leaves statusStr empty, which fails the "0"
                        // check below, so the cached list is not replaced.
                        if(!object.isNull("returnCode"))
                            statusStr = object.getString("returnCode");

                        String msgStr = "";
                        if(!object.isNull("returnMsg"))
                            msgStr = object.getString("returnMsg");

                            if (statusStr.equals("0")) {
                                // The list is replaced before "data" is read. If "data" is
                                // missing, getJSONArray throws, and the catch leaves
                                // thirdUserInfos as this new empty list.
                                thirdUserInfos = new ArrayList<ThirdUserInfo>();

                                JSONArray array = object.getJSONArray("data");
                                if(array != null && array .length() >=1) {
                                    for(int i = 0; i < array.length(); i++){

                                        ThirdUserInfo thirdUserInfo = new ThirdUserInfo();
                                        JSONObject objc = array.getJSONObject(i);

                                        // Null or absent fields become empty strings. An empty
                                        // adtype matches no icon code, so that entry is kept but
                                        // not shown.
                                        String adtype = objc.isNull("adtype")? "" : objc.getString("adtype");
                                        String thirdid = objc.isNull("thirdid")? "" : objc.getString("thirdid");
                                        String userpic = objc.isNull("userpic")? "" : objc.getString("userpic");

                                        thirdUserInfo.setAdtype(adtype);
                                        thirdUserInfo.setThirdid(thirdid);
                                        thirdUserInfo.setUserpic(userpic);

                                        thirdUserInfos.add(thirdUserInfo);
                                    }
                                }
                            }


                    } catch (JSONException e) {
                        // The finally block below runs after a parse error too, so the UI still
                        // updates from whatever list is held at that point.
                        Logger2.log("获取第三方用户信息接口解析异常");
                    }finally {

                        // Mode "0" resets all three icons to hidden with the "no binding" text
                        // shown, then re-shows only the bound types. This lets an unbinding hide
                        // an icon that was visible before.
                        if(type.equals("0")) {

                            qq.setVisibility(View.GONE);
                            weixin.setVisibility(View.GONE);
                            sina.setVisibility(View.GONE);
                            noBindText.setVisibility(View.VISIBLE);

                            if(thirdUserInfos != null && thirdUserInfos.size() >= 1){
                                for(int i = 0; i < thirdUserInfos.size(); i++) {

                                    // Adtype codes map to icons as follows: "3" is QQ, "4" is
                                    // WeChat and "5" is Sina. Other values are ignored. Icons are
                                    // hidden above and made visible here for bound accounts.
                                    if (thirdUserInfos.get(i).getAdtype().equals("3")) {
                                        //qq绑定
                                        qq.setVisibility(View.VISIBLE);
                                    } else if (thirdUserInfos.get(i).getAdtype().equals("4")) {
                                        //微信绑定
                                        weixin.setVisibility(View.VISIBLE);
                                    } else if (thirdUserInfos.get(i).getAdtype().equals("5")) {
                                        //新浪
                                        sina.setVisibility(View.VISIBLE);
                                    }

                                    // Re-evaluated on each pass, so after the loop the text
                                    // matches the final icon state. A list of ["4"] ends with one
                                    // icon visible and the text hidden, while ["9"] leaves all
                                    // icons hidden and the text shown.
                                    if (qq.getVisibility() == View.GONE && weixin.getVisibility() == View.GONE && sina.getVisibility() == View.GONE) {
                                        noBindText.setVisibility(View.VISIBLE);
                                    } else {
                                        noBindText.setVisibility(View.GONE);
                                    }
                                }
                            }

                        } else if(type.equals("1")){

                            // Opens the binding screen even when the list is null or empty, and in
                            // that case every flag is passed as false.
                            openBindSanActivity(thirdUserInfos);
                        }

                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Logger2.log("获取第三方用户信息接口失败");
                    // Only mode "1" came from a user tap, so only that mode shows a toast.
                    // Background refreshes in mode "0" fail silently apart from the log.
                    if (type.equals("1")) Toast.makeText(User_Info_Activity.this, "提示：验证失败，请重试", Toast.LENGTH_SHORT).show();

                }
            });
        }


    }

    /**
     * 打开绑定界面
     */
    private void openBindSanActivity(ArrayList<ThirdUserInfo> thirdUserInfos) {

        // isQq, isWechat and isSina are fields and are reset on each call before being set from
        // the current list.
        isQq = false;
        isWechat = false;
        isSina = false;
        // A null or empty list takes the else branch, which sends the same three extras, all
        // false. The receiving screen therefore always finds the keys "isQQ", "isWechat" and
        // "isSine".
        if(thirdUserInfos != null && thirdUserInfos.size() >=1) {

            for(int i = 0; i< thirdUserInfos.size(); i++) {
                // The codes are matched as in the icon loop. Duplicate entries of one type simply
                // set the same flag again, and unknown codes set nothing.
                if (this.thirdUserInfos.get(i).getAdtype().equals("3")) {
                    //qq绑定
                    isQq = true;
                } else if (this.thirdUserInfos.get(i).getAdtype().equals("4")) {
                    //微信绑定
                    isWechat = true;

                } else if (this.thirdUserInfos.get(i).getAdtype().equals("5")) {
                    //新浪
                    isSina = true;

                }
            }

            Intent intent = new Intent(this,Bind_San_Activity.class);
            intent.putExtra("isQQ", isQq);
            intent.putExtra("isWechat", isWechat);
            intent.putExtra("isSine", isSina);
            startActivity(intent);

        } else {
            Intent intent = new Intent (this,Bind_San_Activity.class);
            intent.putExtra("isQQ", false);
            intent.putExtra("isWechat", false);
            intent.putExtra("isSine", false);
            startActivity(intent);
        }
    }

}
