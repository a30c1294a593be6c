// Stand-in for Tencent IM SDK (the IM server we lack): user config (kept, nothing more).
package com.tencent.imsdk;

public class TIMUserConfig {
    private TIMGroupSettings groupSettings;
    private boolean autoReportDisabled;

    public TIMUserConfig setGroupSettings(TIMGroupSettings settings) {
        groupSettings = settings;
        return this;
    }

    public TIMUserConfig disableAutoReport(boolean disable) {
        autoReportDisabled = disable;
        return this;
    }
}
