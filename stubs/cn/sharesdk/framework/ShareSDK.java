// Stand-in for ShareSDK (sign-in and sharing through the WeChat/QQ/Weibo apps and servers, which this machine lacks): hands out platforms that answer from the Host a test installs.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    /** The platforms' apps and servers. act returns the result map (null: the user cancelled) or throws. */
    public interface Host {
        HashMap<String, Object> act(Platform platform, int action, Object arg) throws Throwable;
    }

    /** Null: no client app installed, so every action ends in onError. */
    public static Host host;
    private static final Map<String, Platform> platforms = new HashMap<>();
    static Context context;

    public static void initSDK(Context c) { context = c.getApplicationContext(); }

    public static Platform getPlatform(Context c, String name) { initSDK(c); return getPlatform(name); }

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (Wechat.NAME.equals(name)) p = new Wechat();
            else if (WechatMoments.NAME.equals(name)) p = new WechatMoments();
            else if (QQ.NAME.equals(name)) p = new QQ();
            else if (QZone.NAME.equals(name)) p = new QZone();
            else if (SinaWeibo.NAME.equals(name)) p = new SinaWeibo();
            else return null;
            platforms.put(name, p);
        }
        return p;
    }
}
