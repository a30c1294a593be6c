// Stand-in for ShareSDK's QZone platform (its app and server are hosts we lack): a Platform named QZone.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() { super(NAME); }
}
