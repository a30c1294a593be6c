// Stand-in for ShareSDK's QQ platform (its app and server are hosts we lack): a Platform named QQ.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() { super(NAME); }
}
