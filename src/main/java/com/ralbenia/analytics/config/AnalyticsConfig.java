/*
 * Static SDK settings: the application context stored by onInit, a collector host read from a JVM
 * system property with a local default, the fixed collect path, and constant version and platform
 * strings.
 */
package com.ralbenia.analytics.config;

import android.content.Context;

//sdk配置:上下文、收集服务器、版本
public class AnalyticsConfig {
    private static final String VERSION = "1.0.0";
    private static final String PLATFORM = "android";
    private static Context appContext = null;

    public static void onInit(Context context) {
        // Until onInit runs, getAppContext returns null.
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    //收集服务器,由系统属性ralbenia.collector指定
    public static String getSrvHost() {
        return System.getProperty("ralbenia.collector", "http://localhost:8080");
    }

    public static String getSrvUrl() {
        return "/analytics/collect";
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getPlatform() {
        return PLATFORM;
    }
}
