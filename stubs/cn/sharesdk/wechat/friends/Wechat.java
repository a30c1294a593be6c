// Stand-in for ShareSDK's Wechat platform (its app and server are hosts we lack): a Platform named Wechat. With a host
// that is a Wechat.App, sign-in waits for the WeChat app's answer through the app's wxapi.WXEntryActivity (see
// WechatHandlerActivity); any other host answers at once.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
    private static Wechat signingIn;

    /** The WeChat app and server: the app answers sign-in through wxapi.WXEntryActivity, the server turns its code into the user. */
    public interface App extends ShareSDK.Host {
    }

    public Wechat() { super(NAME); }

    @Override
    public void showUser(String account) {
        if (ShareSDK.host instanceof App) signingIn = this; else super.showUser(account);
    }

    /** WeChat's sign-in answer: with its code the user is fetched from WeChat's server (ShareSDK.host). */
    public static void onAuthResp(SendAuth.Resp resp) {
        Wechat p = signingIn;
        signingIn = null;
        if (p == null) return;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) p.act(ACTION_USER_INFOR, resp.code);
        else if (p.listener != null) p.listener.onCancel(p, ACTION_USER_INFOR);
    }
}
