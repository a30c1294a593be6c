/*
 * Captures the platform id and SDK version from AnalyticsConfig and emits them as JSON under
 * "platform" and "versions". onInit must run first, and toJson leaves out whichever value is still
 * null.
 */
package com.ralbenia.analytics.data.header;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.common.ConsoleLog;

import org.json.JSONObject;

//sdk信息
public class Sdk {
    private String platform;                          //平台编号
    private String versions;                          //sdk版本号

    /**
     * Returns false only if an AnalyticsConfig getter throws. In that case platform may already be
     * set when the version lookup fails.
     */
    public boolean onInit() {
        try {
            platform = AnalyticsConfig.getPlatform();
            versions = AnalyticsConfig.getVersion();
        }catch (Exception ex) {
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
            return false;
        }
        return true;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (platform != null) {
                json.put("platform", platform);
            }
            if (versions != null) {
                json.put("versions", versions);
            }
        } catch (Exception ex) {
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
        }
        return json;
    }
}
