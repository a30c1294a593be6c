// Stand-in for ShareSDK's SinaWeibo platform (its app and server are hosts we lack): a Platform named SinaWeibo.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() { super(NAME); }
}
