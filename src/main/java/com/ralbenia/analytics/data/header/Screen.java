/*
 * Copies the display's pixel size and density from the app's DisplayMetrics into boxed fields and
 * writes them out as JSON. onInit fills the fields and reports false if the context or resources
 * lookup throws. toJson skips any field that is still null, so before a successful onInit it
 * returns an empty object.
 */
package com.ralbenia.analytics.data.header;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.common.ConsoleLog;

import org.json.JSONObject;

//屏幕信息
public class Screen {
    private Integer height;                 //高度像素
    private Integer width;                  //宽度像素
    private Integer densityDpi;             //dpi像素
    private Float density;                  //屏幕密度,densityDpi/160

    public boolean onInit() {
        try {
            Context context = AnalyticsConfig.getAppContext();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            initValues(displayMetrics);
        }catch (Exception ex) {
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
            return false;
        }
        return true;
    }

    /**
     * Each value is autoboxed. After this runs, all four fields are non-null and toJson writes all
     * four keys.
     */
    private void initValues(DisplayMetrics displayMetrics) {
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        densityDpi = displayMetrics.densityDpi;
        density = displayMetrics.density;
    }

    /**
     * The null checks matter only when onInit failed or was never called.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (height != null) {
                json.put("height", height);
            }
            if (width != null) {
                json.put("width", width);
            }
            if (densityDpi != null) {
                json.put("densityDpi", densityDpi);
            }
            if (density != null) {
                json.put("density", density);
            }
        } catch (Exception ex) {
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
        }
        return json;
    }
}
