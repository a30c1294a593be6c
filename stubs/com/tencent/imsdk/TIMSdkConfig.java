// Stand-in for Tencent IM SDK (the IM server we lack): SDK config (the app id, kept).
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }
}
