/*
 * Holds the application identity used in the analytics header: a channel mark, a version, a
 * project name and an area id. onInit stores all four and then validates them, and toJson writes
 * whichever are non-null. DeviceInfo reads the area id to look up the device token.
 */
package com.ralbenia.analytics.data.header;

import android.text.TextUtils;

import com.ralbenia.common.ConsoleLog;

import org.json.JSONObject;

public class App {
	// 渠道号
	private String from; // app mark

	// 版本
	private String versions;

    // 项目、版本名称
    private String name;

    // 区域/应用标识
    private String areaId;

	/**
	 * Values are stored before they are checked, so a failed init still leaves the fields set.
	 * Returns false if any of the four is null or empty, or if storing or checking throws.
	 */
	public boolean onInit(String from, String versions, String name, String areaId) {
		boolean ret = true;
		try {
			initValues(from, versions, name, areaId);
			ret = checkValues();
		} catch (Exception e) {
			ret = false;
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
		return ret;
	}

	private void initValues(String from, String versions, String name, String areaId) {
		this.from = from;
		this.versions = versions;
        this.name = name;
        this.areaId = areaId;
	}

	/**
	 * Stops at the first null or empty field; every message uses the appCheck() prefix.
	 */
	private boolean checkValues() {
		if (TextUtils.isEmpty(this.from)) {
			ConsoleLog.debug("appCheck(): from is null");
			return false;
		}
		if (TextUtils.isEmpty(this.versions)) {
			ConsoleLog.debug("appCheck(): versions is null");
			return false;
		}
        if (TextUtils.isEmpty(this.name)) {
            ConsoleLog.debug("appCheck(): name is null");
            return false;
        }
        if (TextUtils.isEmpty(this.areaId)) {
            ConsoleLog.debug("appCheck(): areaId is null");
            return false;
        }
		
		return true;
	}

	public String getAreaId() {
        return areaId;
    }

    /**
     * Tests only for null, not for emptiness, so an empty string kept by a failed onInit is still
     * written.
     */
    public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			if (this.from != null) {
				json.put("from", this.from);
			}
			if (this.versions != null) {
				json.put("versions", this.versions);
			}
			if (this.name != null) {
                json.put("name", this.name);
            }
            if (this.areaId != null) {
                json.put("areaId", this.areaId);
            }

		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
		return json;
	}

}
