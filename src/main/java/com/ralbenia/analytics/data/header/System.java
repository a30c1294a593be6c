/*
 * Gathers operating-system facts and serializes them as JSON: release string, a root flag, short
 * time-zone name, locale language and country, and the WebView user agent. The class name shadows
 * java.lang.System inside this package, so code here that needs the standard class must fully
 * qualify it. onInit creates a WebView only to read the user agent, then fills every field. toJson
 * writes only the non-null fields.
 */
package com.ralbenia.analytics.data.header;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.common.ConsoleLog;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

//操作系统
public class System {
    private String os;                          //操作系统Android
    private String osVersions;                  //操作系统版本
    private String root;                        //0未root,1已root
    private String timeZone;                    //时区
    private String language;                    //语言
    private String country;                     //国家
    private String userAgent;

    /**
     * Returns false if the context lookup or WebView construction throws. In that case no field is
     * assigned by this call.
     */
    public boolean onInit() {
        try {
            Context context = AnalyticsConfig.getAppContext();
            //WebView必须在UI线程创建
            WebView webView = new WebView(context);
            initValues(webView);
        }catch (Exception ex) {
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
            return false;
        }
        return true;
    }

    private void initValues(WebView webView) {
        os = "Android";
        osVersions = Build.VERSION.RELEASE;
        // Stored as the string "1" or "0", not a boolean, so the JSON value is text.
        root = isRoot() ? "1" : "0";
        // The false argument picks the standard-time name, even while daylight saving is in
        // effect. SHORT asks for the abbreviated form.
        timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        // Language and country are read from the default locale at init time. A later locale
        // change shows up only after onInit runs again.
        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
        userAgent = webView.getSettings().getUserAgentString();
    }

    /**
     * Reports root when an su binary exists at either of these two fixed paths. No other check is
     * made.
     */
    private static boolean isRoot() {
        return new File("/system/bin/su").exists()|| new File("/system/xbin/su").exists();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (os != null) {
                json.put("os", os);
            }
            if (osVersions != null) {
                json.put("osVersions", osVersions);
            }
            if (root != null) {
                json.put("root", root);
            }
            if (timeZone != null) {
                json.put("timeZone", timeZone);
            }
            if (language != null) {
                json.put("language", language);
            }
            if (country != null) {
                json.put("country", country);
            }
            if (userAgent != null) {
                json.put("userAgent", userAgent);
            }
        } catch (Exception ex) {
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
        }
        return json;
    }
}
