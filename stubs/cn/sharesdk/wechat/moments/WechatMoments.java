// Stand-in for ShareSDK's WechatMoments platform (its app and server are hosts we lack): a Platform named WechatMoments.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() { super(NAME); }
}
