/*
 * Holds caller-supplied user fields (name, id, phone, image) and serializes the non-null ones to
 * JSON. onInit stores the four values, then logs a debug line for each one that is null or empty.
 * Nothing is rejected, so onInit returns true even if an exception was caught.
 */
package com.ralbenia.analytics.data.header;

import android.text.TextUtils;

import com.ralbenia.common.ConsoleLog;

import org.json.JSONObject;

//用户信息
public class UserInfo {
    private String name;                            //用户名
    private String id;                              //用户id
    private String phone;                           //电话号码
    private String img;                             //用户头像

    /**
     * Missing values are accepted. checkValues only logs, and its result is ignored.
     */
    public boolean onInit(String name, String id, String phone, String img) {
        try {
            initValues(name, id, phone, img);
            checkValues();
        }catch (Exception ex) {
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
        }
        return true;
    }

    private void initValues(String name, String id, String phone, String img) {
        this.name = name;
        this.id = id;
        this.phone = phone;
        this.img = img;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing. An empty string is therefore logged
     * here but still serialized by toJson, which skips only null.
     */
    private boolean checkValues() {
        if (TextUtils.isEmpty(name)) {
            ConsoleLog.debug("userInfoCheck(): name is null");
        }
        if (TextUtils.isEmpty(id)) {
            ConsoleLog.debug("userInfoCheck(): id is null");
        }
        if (TextUtils.isEmpty(phone)) {
            ConsoleLog.debug("userInfoCheck(): phone is null");
        }
        if (TextUtils.isEmpty(img)) {
            ConsoleLog.debug("userInfoCheck(): img is null");
        }
        return true;
    }

    /**
     * Returns the id exactly as passed to onInit, including null or empty.
     */
    public String getId() {
        return id;
    }

    /**
     * Keys match the field names. A field passed as null in onInit is left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.name != null) {
                json.put("name", this.name);
            }
            if (this.id != null) {
                json.put("id", this.id);
            }
            if (this.phone != null) {
                json.put("phone", this.phone);
            }
            if (this.img != null) {
                json.put("img", this.img);
            }
        } catch (Exception ex) {
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
        }
        return json;
    }
}
