/*
 * Builds the analytics header from seven sections and serialises them into one JSON object. onInit
 * creates the sections in a fixed order and stops at the first whose onInit fails; App comes
 * before DeviceInfo because the device token lookup needs the area id. toJson calls each section
 * without null checks, so after a failed onInit the missing section throws, the catch logs it, and
 * the JSON holds only the sections added before that point.
 */
package com.ralbenia.analytics.data.header;

import com.ralbenia.common.ConsoleLog;

import org.json.JSONObject;

public class Header {
	private App app;
	private Sdk sdk;
	private System sys;
	private DeviceInfo dev;
	private DeviceNet net;
	private Geo geo;
	private UserInfo userInfo;

	public boolean onInit(String from, String versions, String name, String areaId, String uid, String tid, String gameId, String gameSvrId) {
		boolean ret = false;

		// The do/while(false) block lets each failed step break to the shared return with ret
		// still false; sections built before the failure stay assigned.
		do {
			this.app = new App();
			if (!this.app.onInit(from, versions, name, areaId)) {
				break;
			}

			this.sdk = new Sdk();
			if (!this.sdk.onInit()) {
				break;
			}

			this.sys = new System();
			if (!this.sys.onInit()) {
				break;
			}

			this.dev = new DeviceInfo();
			if (!this.dev.onInit(this.app)) {
				break;
			}

			this.net = new DeviceNet();
			if (!this.net.onInit()) {
				break;
			}

			this.geo = new Geo();
			if (!this.geo.onInit()) {
				break;
			}

			this.userInfo = new UserInfo();
			if (!this.userInfo.onInit(uid, tid, gameId, gameSvrId)) {
				break;
			}

			// 初始化完成
			ret = true;
		} while (false);

		return ret;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put("sdk", this.sdk.toJson());
			json.put("app", this.app.toJson());
			json.put("sys", this.sys.toJson());
			json.put("dev", this.dev.toJson());
			json.put("net", this.net.toJson());
			json.put("geo", this.geo.toJson());
			json.put("user", this.userInfo.toJson());
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}

		return json;
	}
}
