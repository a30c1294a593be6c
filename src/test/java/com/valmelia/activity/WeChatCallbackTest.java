package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ixtetix.cnnews.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valmelia.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat, an outside app, answers the app's requests through its wxapi entry screens; the answers reach the screens that asked. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    private final server.StandInServer server = StandIn.server();
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the WeChat app does with an answer: sends it through the open SDK's channel to the app's entry screen. */
    private Intent fromWeChat(String entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry;
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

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
    public void payAnswerGoesBackToTheShopPage() {
        String r = pay(BaseResp.ErrCode.ERR_OK);
        assertTrue(r, r.matches("支付成功 .*&result=0"));
    }

    @Test
    public void cancelledPayIsReportedAsCancelled() {
        String r = pay(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(r, r.matches("取消支付 .*&result=-2"));
    }
}
