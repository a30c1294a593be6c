/*
 * Drives the app's WeChat round trips under Robolectric. A request leaves the app: sign-in goes
 * through ShareSDK and payment through the open SDK. The answer comes back as an Intent that
 * fromWeChat builds by packing a BaseResp through the open SDK's MMessageActV2 channel. Each test
 * builds WXEntryActivity or WXPayEntryActivity from that Intent and checks two things: the entry
 * screen finishes, and the screen that asked reacts. The login screen posts the user to the
 * server, while the shop page is replaced by its result page and a toast reports the outcome.
 * ShareSDK.host and the static prefs of UserPrefs are shared by all tests, so they are cleared
 * after each test, and the prefs before each test as well.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixtetix.cnnews.wxapi.WXEntryActivity;
import com.ixtetix.cnnews.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valmelia.StandIn;
import com.valmelia.xiushui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import unnamed.Base64Util2;

/** WeChat, an outside app (and its server, ShareSDK.host), answers the app's requests through its wxapi entry screens; the answers reach the screens that asked. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    /**
     * Tests check what the app sent through requests(...) on this server, which picks recorded
     * requests by a piece of their address, so assertions compare sizes or entries of the returned
     * lists.
     */
    private final server.StandInServer server = StandIn.server();
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the WeChat app does with an answer: sends it through the open SDK's channel to the app's entry screen. */
    private Intent fromWeChat(String entry, BaseResp resp) {
        // toBundle writes the response fields, and the wx_token_key entry carries the open SDK's
        // message token value, which the receiving side of the SDK looks for before it handles the
        // answer.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry;
        args.bundle = bundle;
        // Asserting the send result stops the test here if the hand-off fails; nothing really
        // launches under Robolectric, so the started Intent is taken from the application's
        // shadow.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    /** A fresh device: UserPrefs keeps its preferences in a static, which would outlive the test's application. */
    @Before
    @After
    public void freshPrefs() throws Exception {
        // Clearing the static field by reflection makes UserPrefs build its preferences again from
        // the current test's Application, so one test's login or pay address never reaches the
        // next.
        java.lang.reflect.Field f = unnamed.UserPrefs.class.getDeclaredField("prefs");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void noWeChat() {
        // ShareSDK.host is static, so a lambda left in place would run its assertions during later
        // tests' sign-ins.
        ShareSDK.host = null;
    }

    /** The "我的" tab's login screen, WeChat sign-in tapped, and WeChat's answer to it. */
    private LoginActivity signIn(int errCode) throws Exception {
        // The host lambda answers for WeChat's server: it receives the code carried by the
        // response built below, and it fills the platform db with the user that the login screen
        // reads afterwards. The code must equal resp.code ("code-1"), or the assertion inside
        // fails.
        ShareSDK.host = (Wechat.App) (platform, action, code) -> {
            assertEquals("code-1", code);
            platform.getDb().put("userID", "wx-openid-1");
            platform.getDb().put("nickname", "微信用户");
            platform.getDb().put("unionid", "wx-union-1");
            return new HashMap<>();
        };
        MainActivity main = StandIn.startMain(StandIn.modules());
        ((ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(4).findViewById(R.id.layout_item_main_channel).performClick();
        // Child index 4 is the fifth tab; idling the main looper lets its fragment attach before
        // denglu_now is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.denglu_now).performClick();
        // The click only records the start of LoginActivity; StandIn.started fetches that Intent,
        // so the login screen is built from what main actually sent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, StandIn.started(main, LoginActivity.class)).setup().get();
        login.findViewById(R.id.WX_login).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "code-1";
        // The target class is the app's package plus .wxapi.WXEntryActivity, and the entry
        // activity must finish itself once it has handed the answer on.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(app.getPackageName() + ".wxapi.WXEntryActivity", resp)).setup().get();
        assertTrue(entry.isFinishing());
        return login;
    }

    @Test
    public void signInAnswerGoesBackToTheLoginScreenWhichSendsTheWeChatUser() throws Exception {
        signIn(BaseResp.ErrCode.ERR_OK);
        // Waits until the login screen's vsDtype=2001 request reaches the server; the openid and
        // unionid put in the platform db must arrive encoded with Base64Util2 in vsInData10 and
        // vsInData11.
        StandIn.waitFor(() -> !server.requests("vsDtype=2001").isEmpty());
        server.StandInServer.Request sent = server.requests("vsDtype=2001").get(0);
        assertEquals(Base64Util2.base64Encode("wx-openid-1"), sent.form.get("vsInData10"));
        assertEquals(Base64Util2.base64Encode("wx-union-1"), sent.form.get("vsInData11"));
    }

    @Test
    public void cancelledSignInStopsWaiting() throws Exception {
        // The count is taken before sign-in, so the last assertion shows that a cancelled answer
        // adds no vsDtype=2001 request, whatever was sent earlier.
        int sent = server.requests("vsDtype=2001").size();
        LoginActivity login = signIn(BaseResp.ErrCode.ERR_USER_CANCEL);
        shadowOf(Looper.getMainLooper()).idle();
        // The ERR_USER_CANCEL answer must hide public_pro_relative on the login screen that asked.
        assertEquals(android.view.View.GONE, login.findViewById(R.id.public_pro_relative).getVisibility());
        assertEquals(sent, server.requests("vsDtype=2001").size());
    }

    /**
     * Opens a shop page, delivers a PayResp with the given errCode and returns the latest toast
     * and the next url the shop started, joined by one space, so that callers can match both with
     * one regex; the shop itself must finish.
     */
    private String pay(int errCode) {
        WebShopActivity shop = Robolectric.buildActivity(WebShopActivity.class,
                new Intent(app, WebShopActivity.class).putExtra("url", server.url() + "/shop/order.html")).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Intent answer = fromWeChat(app.getPackageName() + ".wxapi.WXPayEntryActivity", resp);
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertTrue(shop.isFinishing());
        return ShadowToast.getTextOfLatestToast() + " " + shadowOf(shop).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void aShopPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        WebShopActivity shop = Robolectric.buildActivity(WebShopActivity.class,
                new Intent(app, WebShopActivity.class).putExtra("url", server.url() + "/shop/order.html")).setup().get();
        java.util.List<Boolean> answers = new java.util.ArrayList<>();
        // The prompt is given a callback that records the allow flag; nothing may be recorded
        // until the user answers the AlertDialog the shop shows.
        shadowOf((android.webkit.WebView) shop.findViewById(R.id.web)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt(server.url(), (origin, allow, retain) -> answers.add(allow));
        assertTrue(answers.isEmpty());
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the positive button must answer exactly once, with allow = true.
        StandIn.tap(ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(java.util.Collections.singletonList(true), answers);
    }

    @Test
    public void payAnswerGoesBackToTheShopPage() {
        String r = pay(BaseResp.ErrCode.ERR_OK);
        // ERR_OK (0) must give the toast 支付成功 and a result page whose url ends in &result=0.
        assertTrue(r, r.matches("支付成功 .*&result=0"));
    }

    @Test
    public void aShopPageAsksToPayTheOrderGoesToWeChatAndItsAnswerBackToThePage() throws Exception {
        MainActivity main = StandIn.startMain(StandIn.modules());
        // The pay flow needs the WeChat pay address that UserPrefs holds once the main screen has
        // loaded, so the test waits for it before sending any pay link.
        StandIn.waitFor(() -> !unnamed.UserPrefs.getWechatPayIp(main).isEmpty());
        WebShopActivity shop = Robolectric.buildActivity(WebShopActivity.class,
                new Intent(app, WebShopActivity.class).putExtra("url", server.url() + "/shop/order.html")).setup().get();
        android.webkit.WebView page = shop.findViewById(R.id.web);
        String payLink = server.url() + "/makerpay/trade.intercept?tradeno=";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, payLink + "T1");
        // With no WeChat package installed, the first pay link (T1) only shows this toast;
        // installWeChat then lets the second link (T2) through.
        assertEquals("使用微信支付需要安装微信客户端！", ShadowToast.getTextOfLatestToast());
        installWeChat();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, payLink + "T2");
        StandIn.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        // Only /portalpay/wechat/pay/T2 was requested, so the refused T1 attempt sent nothing to
        // the server.
        assertEquals(java.util.List.of("/portalpay/wechat/pay/T2"), server.requests("/portalpay/wechat/pay/T").stream().map(r -> r.path).collect(java.util.stream.Collectors.toList()));
        Intent toWeChat = shadowOf(shop).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        // The request handed to WeChat is read back with PayReq.fromBundle, so its fields can be
        // compared one by one.
        req.fromBundle(toWeChat.getExtras());
        assertEquals("wx-prepay-T2", req.prepayId);
        // The sign must equal Md5Util.md5 of appid, noncestr, package, partnerid, prepayid and
        // timestamp in that order, joined with &, followed by &key=, all built from the T2 values.
        assertEquals(unnamed.Md5Util.md5(("appid=wx-stand-in&noncestr=nonce-T2&package=Sign=WXPay&partnerid=1900000109&prepayid=wx-prepay-T2"
                + "&timestamp=1700000000&key=stand-in-key").getBytes()), req.sign);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(app.getPackageName() + ".wxapi.WXPayEntryActivity", resp)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shop.isFinishing());
        // The shop is replaced by a new WebShopActivity on paid.html, carrying tradeno=T2 and
        // result=0.
        assertEquals(server.url() + "/shop/paid.html?tradeno=T2&result=0", StandIn.started(shop, WebShopActivity.class).getStringExtra("url"));
    }

    @Test
    public void aShopPageWhoseAddressEndsInTheSyncMarkerStillShows() {
        WebShopActivity shop = Robolectric.buildActivity(WebShopActivity.class,
                new Intent(app, WebShopActivity.class).putExtra("url", server.url() + "/shop/order.html")).setup().get();
        android.webkit.WebView page = shop.findViewById(R.id.web);
        // onPageStarted is called directly with a url ending in from=syncott, and the page must
        // stay VISIBLE afterwards.
        shadowOf(page).getWebViewClient().onPageStarted(page, server.url() + "/shop/order.html?from=syncott", null);
        assertEquals(android.view.View.VISIBLE, page.getVisibility());
    }

    /** The WeChat app on the device, with its pay entry as the open SDK looks it up. */
    private void installWeChat() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        // The open SDK reads this meta-data entry of the WeChat package to find the pay entry
        // class it starts.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void aWebLinkFromTheHomePageAsksToPayGoesToWeChatWhoseAnswerIsShown() throws Exception {
        MainActivity main = StandIn.startMain(StandIn.modules());
        StandIn.waitFor(() -> !unnamed.UserPrefs.getWechatPayIp(main).isEmpty());
        installWeChat();
        unnamed.HomeLayoutBuilder.openUrl(server.url() + "/shop/s1.html", main);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, StandIn.started(main, WebActivity.class)).setup().get();
        // The X5 WebView is unwrapped with getView() to reach the platform WebView, whose client
        // Robolectric exposes.
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.web_x5)).getView();
        // This path uses /shadtpay/ rather than /makerpay/, and shouldOverrideUrlLoading must
        // return true so the page does not load the link itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "/shadtpay/trade.intercept?tradeno=W1"));
        StandIn.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals(1, server.requests("/portalpay/wechat/pay/W1").size());
        Intent toWeChat = shadowOf(web).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.fromBundle(toWeChat.getExtras());
        assertEquals("wx-prepay-W1", req.prepayId);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(app.getPackageName() + ".wxapi.WXPayEntryActivity", resp)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        // In this flow the answer is checked only through the 支付成功 toast.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPayIsReportedAsCancelled() {
        String r = pay(BaseResp.ErrCode.ERR_USER_CANCEL);
        // ERR_USER_CANCEL is -2, so the result page url ends in result=-2, beside the 取消支付 toast.
        assertTrue(r, r.matches("取消支付 .*&result=-2"));
    }
}
