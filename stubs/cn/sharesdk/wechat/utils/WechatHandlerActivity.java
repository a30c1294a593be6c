// Stand-in for ShareSDK's WechatHandlerActivity (entry for the WeChat app, a host we lack): reads WeChat's intent with the
// open SDK; a sign-in answer goes to the Wechat platform, other answers to onResp; then it closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WeChat's requests are dropped, so unlike ShareSDK the two message hooks never run.
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                if (resp instanceof SendAuth.Resp) Wechat.onAuthResp((SendAuth.Resp) resp); else WechatHandlerActivity.this.onResp(resp);
            }
        });
        finish();
    }

    public void onResp(BaseResp resp) {}

    public void onGetMessageFromWXReq(WXMediaMessage msg) {}

    public void onShowMessageFromWXReq(WXMediaMessage msg) {}
}
