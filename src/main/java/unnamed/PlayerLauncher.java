/*
 * Routes a link string to a screen or an action. handleUrl tests the link against a fixed chain of
 * prefix and substring checks, and the first match wins. Screens start through start, which adds
 * NEW_TASK when the context isn't an Activity. Other web links may get the in-app marker, then
 * load in the given WebView or a new WebActivity. The public aliases forward to handleUrl, play or
 * download, and openTreasure and openP2pLogin add the login, network and fallback steps of their
 * two branches.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.smtt.sdk.WebView;
import com.valmelia.activity.DianBoNewsActivity;
import com.valmelia.activity.Dianbo_Activitys;
import com.valmelia.activity.Down_yyp2p_Activity;
import com.valmelia.activity.GetNearShopDataDialogActivity;
import com.valmelia.activity.WeChatTiXianActivity;
import com.valmelia.activity.WebActivity;
import com.valmelia.activity.Zhibo_Activity;
import com.valmelia.bycle.BycleMainActivity;
import com.valmelia.download.activity.DownloadMainActivity;
import com.valmelia.valmelia_gaode_demo.activity.BasicmapActivity;
import com.valmelia.xiushui.R;

import org.json.JSONObject;

/**
 * The app's one router for links from the home grid, banners, menus and web pages: the
 * callapp:/callcms/calldp/callQMXB/Callsm commands open their screens, tel: dials, web links open
 * in the given WebView or in WebActivity. The other names (open, openUrl, launch, ...) are the
 * same entry under the names callers use; play and download open a video and a file download.
 */
public class PlayerLauncher {

    /**
     * Always consumes the link (true), as the web screens' own dispatch did.
     */
    public static boolean handleUrl(Context context, String url, RelativeLayout progressLayout, WebView webView) {
        Logger2.log("url地址：" + url);
        if (TextUtils.isEmpty(url)) {
            Logger2.log("跳转地址为空");
        } else if (url.startsWith("callapp:toDownload;")) {
            String link = url.substring("callapp:toDownload;".length());
            // The file name is the link's last path segment, so a link ending in "/files/app.apk"
            // downloads as "app.apk".
            download(context, link, Uri.parse(link).getLastPathSegment());
        } else if (url.startsWith("callapp:") && url.contains(";")) {// 第三方APP: 监听字段
            PluginLauncher.openPlugin(context, url);
        } else if (url.contains("callapp:zhibo")) {// 直播
            start(context, new Intent(context, Zhibo_Activity.class));
        } else if (url.contains("callapp:dianbo")) {// 点播
            start(context, new Intent(context, Dianbo_Activitys.class));
        } else if (url.contains("Callsm")) {// 扫一扫
            start(context, new Intent().setClassName(context, "com.valmelia.activity.CaptureActivity"));
        } else if (url.contains("callcms")) {// 随手拍
            // Needs a signed-in user. With an empty id only a toast appears.
            String userId = UserPrefs.getId(context);
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(context, com.valmelia.reporter.activity.MainActivity.class);
                intent.putExtra("userid", userId);
                intent.putExtra("address", context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("location", ""));
                // channelKey is everything after the first colon: "callcms:news" gives "news", and
                // a bare "callcms" gives "".
                intent.putExtra("channelKey", url.contains("callcms:") ? url.substring(url.indexOf(":") + 1) : "");
                start(context, intent);
            }
        } else if (url.contains("callapp:school")) {// 宁学堂
            start(context, new Intent(context, com.valmelia.school.SchoolMainActivity.class).putExtra("phone", UserPrefs.getPhone(context)));
        } else if (url.contains("calldp:qb") || url.contains("calldp:dl")) {// 首页点播图标
            // "calldp:qb:12:Name" gives "qb:12:Name", which splits into 3 parts and opens. Any
            // other part count is silently ignored.
            String[] vodData = url.substring(url.indexOf(":") + 1).split(":");
            if (vodData.length == 3) {
                start(context, new Intent(context, DianBoNewsActivity.class).putExtra("vodData", vodData));
            }
        } else if (url.contains("callQMXB")) {// 寻宝
            // The app key serves as the area id of the treasure campaign.
            openTreasure(context, AppConfig.appKey, progressLayout);
        } else if (url.contains("callapp:WeChatTX")) {// 微信提现到零钱
            start(context, new Intent(context, WeChatTiXianActivity.class));
        } else if (url.contains("callapp:shopList")) {// 商户列表
            start(context, new Intent(context, GetNearShopDataDialogActivity.class));
        } else if (url.contains("callapp:electromobile")) {// 查电动车
            start(context, new Intent(context, BycleMainActivity.class).putExtra("appid", AppConfig.appKey).putExtra("userPhone", UserPrefs.getPhone(context)));
        } else if (url.contains("callapp:localPay")) {// 扫码支付
            start(context, new Intent(context, com.valmelia.activity.LocalPayMainActivity.class).putExtra("id", UserPrefs.getId(context)).putExtra("name", UserPrefs.getUserName(context))
                    .putExtra("psw", UserPrefs.getPassword(context)).putExtra("phone", UserPrefs.getPhone(context)).putExtra("img", UserPrefs.getHeadImage(context)));
        } else if (url.contains("callapp:ZNKJ")) {// 智能可及
            openP2pLogin(context);
        } else if (url.contains("callapp:" + PageRoute.INTEGRAL.getKey())) {// 我的积分
            start(context, new Intent(context, com.valmelia.activity.my_score_resourceAcitivty.class));
        } else if (url.contains("callapp:" + PageRoute.COLLECT.getKey())) {// 收藏
            start(context, new Intent(context, com.valmelia.activity.Save_Activity.class));
        } else if (url.contains("callapp:Game") || url.contains("callapp:Lision")) {// 游戏, 图说
            Toast.makeText(context, "暂未开通此功能，敬请期待...", Toast.LENGTH_SHORT).show();
        } else if (url.startsWith("tel:")) {// 拨打电话
            try {
                // ACTION_DIAL only fills in the dialer. If startActivity throws, for example
                // because no app handles the link, the catch logs it.
                start(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } catch (Exception e) {
                Logger2.log("返回的拨号格式不对，当前的格式为" + url + ".正确格式为tel:15022222222");
            }
        } else {
            // For the three listed hosts, appends onapp=yes and the device id once; the onapp
            // check stops a second append. "...?a=1" gains "&onapp=yes&uuid=…", and a link without
            // "?" gains "?onapp=yes&uuid=…".
            if ((url.contains("hosta.example") || url.contains("hostb.example") || url.contains("app.hostc.example"))
                    && !url.contains("onapp=yes")) {
                url += (url.contains("?") ? "&" : "?") + "onapp=yes&uuid=" + UserPrefs.getDeviceId(context);
            }
            Logger2.log("跳转地址：" + url);
            // home.do links are consumed and nothing opens.
            if (url.contains("home.do")) {// 首页
                return true;
            } else if (url.startsWith("http") || url.startsWith("www")) {
                // With a WebView the page loads in place. progressLayout is not used on this path.
                if (webView != null) {
                    webView.loadUrl(url);
                } else {
                    start(context, new Intent(context, WebActivity.class).putExtra("url", url));
                }
            }
        }
        return true;
    }

    /**
     * open, openUrl, the four-argument launch, openPlayer, handleCallApp and handleCallAppUrl all
     * forward unchanged to handleUrl.
     */
    public static boolean open(Context context, String url, RelativeLayout progressLayout, WebView webView) {
        return handleUrl(context, url, progressLayout, webView);
    }

    public static boolean openUrl(Context context, String url, RelativeLayout progressLayout, WebView webView) {
        return handleUrl(context, url, progressLayout, webView);
    }

    public static boolean launch(Context context, String url, RelativeLayout progressLayout, WebView webView) {
        return handleUrl(context, url, progressLayout, webView);
    }

    public static boolean openPlayer(Context context, String url, RelativeLayout progressLayout, WebView webView) {
        return handleUrl(context, url, progressLayout, webView);
    }

    public static boolean handleCallApp(Context context, String url, RelativeLayout progressLayout, WebView webView) {
        return handleUrl(context, url, progressLayout, webView);
    }

    public static boolean handleCallAppUrl(Context context, String url, RelativeLayout progressLayout, WebView webView) {
        return handleUrl(context, url, progressLayout, webView);
    }

    /**
     * As handleUrl; a web page opens in WebActivity under the module name label.
     */
    public static void openWithLabel(Context context, String url, RelativeLayout progressLayout, String label) {
        // Only web links other than home.do take the labelled WebActivity path. The rest, empty
        // links included, go through handleUrl without a WebView.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("www")) && !url.contains("home.do")) {
            start(context, new Intent(context, WebActivity.class).putExtra("url", url).putExtra("type", label));
        } else {
            handleUrl(context, url, progressLayout, null);
        }
    }

    /**
     * Plays a video ("VOD" or "LIVE") in the device's player; the title, type and the share
     * extras go with it.
     */
    public static void play(Context context, String url, String title, String type, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        if (extras != null) {
            // Added after title and type, so an extras bundle holding either key overrides them.
            intent.putExtras(extras);
        }
        start(context, intent);
    }

    /**
     * This overload differs from the four-argument launch by its parameter types: it plays a video
     * instead of routing a link.
     */
    public static void launch(Context context, String url, String title, String type, Bundle extras) {
        play(context, url, title, type, extras);
    }

    public static void playVideo(Context context, String url, String title, String type, Bundle extras) {
        play(context, url, title, type, extras);
    }

    /**
     * Downloads a file (an app) in DownloadMainActivity.
     */
    public static void download(Context context, String url, String fileName) {
        // DownloadMainActivity receives the URL as loadUrl, and fileName may be null.
        start(context, new Intent(context, DownloadMainActivity.class).putExtra("loadUrl", url).putExtra("fileName", fileName));
    }

    public static void startDownload(Context context, String url, String fileName) {
        download(context, url, fileName);
    }

    private static void start(Context context, Intent intent) {
        // A context that isn't an Activity, such as the application, can only start an activity in
        // a new task, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 智能可及: the P2P app with the user's sign-in, or its download page when it is missing.
     */
    private static void openP2pLogin(Context context) {
        // Needs a signed-in user; with no id only a toast appears.
        String uid = UserPrefs.getId(context);
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromApp", true);
            bundle.putString("uid", uid);
            bundle.putString("userName", UserPrefs.getUserName(context));
            bundle.putString("passWord", UserPrefs.getPassword(context));
            // Names an activity in another package, passing the user's id, name and password. If
            // that app isn't installed, startActivity throws and the catch opens its download
            // screen instead.
            start(context, new Intent().setClassName("com.valmelia.p2p", "com.jwkj.activity.LogoActivity").putExtras(bundle));
        } catch (Exception e) {
            start(context, new Intent(context, Down_yyp2p_Activity.class));
        }
    }

    /**
     * 寻宝: asks the red-bag server whether the area's campaign is open, then opens its map.
     */
    private static void openTreasure(final Context context, final String areaId, final RelativeLayout progressLayout) {
        // Without a red-bag domain the method returns at once, with no request and no message.
        String domain = UserPrefs.getRedBagDomain(context);
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        // The URL is plain concatenation of domain, status path and area id, so the domain and the
        // path must carry their own slashes.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, domain + AppConfig.campaignStatusPath + areaId, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The progress view is optional; both outcomes hide it again.
                if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progressLayout != null) progressLayout.setVisibility(View.GONE);
                Logger2.log("寻宝活动是否开放获取成功:" + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // vnResult "0" means the campaign is open. A missing field reads as "" and
                    // counts as closed, and the server's vsResultmsg is then shown.
                    if (!json.optString("vnResult").equals("0")) {
                        Toast.makeText(context, json.optString("vsResultmsg"), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(UserPrefs.getId(context))) {
                        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(context.getString(R.string.Map_key))) {
                        Toast.makeText(context, "暂未开放此功能，敬请期待...", Toast.LENGTH_SHORT).show();
                    } else {
                        start(context, new Intent(context, BasicmapActivity.class).putExtra("userID", UserPrefs.getId(context))
                                .putExtra("areaID", areaId).putExtra("mapKey", context.getString(R.string.Map_key)));
                    }
                } catch (Exception e) {
                    // A body that isn't valid JSON is only logged, so the user sees no message.
                    Logger2.log("获取区域是否开放寻宝解析错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (progressLayout != null) progressLayout.setVisibility(View.GONE);
                // A network failure shows the not-open toast.
                Toast.makeText(context, "寻宝功能暂未开放!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
