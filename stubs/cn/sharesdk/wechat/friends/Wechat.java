// Stand-in for ShareSDK's Wechat platform (its app and server are hosts we lack): a Platform named Wechat.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() { super(NAME); }
}
