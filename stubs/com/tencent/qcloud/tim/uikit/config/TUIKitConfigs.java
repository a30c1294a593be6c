// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): the kit's configs (kept).
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.imsdk.TIMSdkConfig;

public class TUIKitConfigs {
    private static final TUIKitConfigs configs = new TUIKitConfigs();
    private TIMSdkConfig sdkConfig;
    private CustomFaceConfig customFaceConfig;
    private GeneralConfig generalConfig;

    public static TUIKitConfigs getConfigs() {
        return configs;
    }

    public TUIKitConfigs setSdkConfig(TIMSdkConfig config) {
        sdkConfig = config;
        return this;
    }

    public TUIKitConfigs setCustomFaceConfig(CustomFaceConfig config) {
        customFaceConfig = config;
        return this;
    }

    public TUIKitConfigs setGeneralConfig(GeneralConfig config) {
        generalConfig = config;
        return this;
    }
}
