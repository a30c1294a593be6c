/*
 * Collects device identifiers and hardware details once, at onInit, and serialises them into the
 * "dev" section of the header. Values come from GetUUID, the Wi-Fi connection info, the secure
 * settings and android.os.Build, and a device token is read through AndroidFile using the App's
 * area id and the device id. Screen and NetOperation sub-objects are created and initialised here
 * and supply their own nested JSON. Fields never assigned in this class stay null and are left out
 * of the JSON.
 */
package com.ralbenia.analytics.data.header;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.common.AndroidFile;
import com.ralbenia.common.ConsoleLog;
import com.ralbenia.common.GetUUID;

import org.json.JSONObject;

public class DeviceInfo {
	private String deviceID;// 设备ID
	private String mac;// mac地址
	private String ifa;// 苹果广告主标识符

	private String dpid;// Android唯一标识符
	private String sid;// 设备序列号
	private String make;// 设备厂商
	private String makeID;
	private Long makeTime;
	private String model;// 设备型号ID
	private String board;// 主板型号
	private String brand;// 设备品牌
	private String na;// 操作系统
	private String hv;// 操作系统版本
	private Screen screen;

	private NetOperation NetOperation;

	private String token;// 设备Token
	private String uuid;

	/**
	 * Any exception during lookup, such as a null context or Wi-Fi manager, makes this return
	 * false, which Header treats as a failed initialisation; fields assigned before the throw keep
	 * their values.
	 */
	public boolean onInit(App app) {
	    boolean ret = true;
		try {
			Context context = AnalyticsConfig.getAppContext();
			WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			ContentResolver cr = context.getContentResolver();

			initValues(context, wifiInfo, cr, app);
		} catch (Exception e) {
		    ret = false;
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
		return ret;
	}

	private void initValues(Context context, WifiInfo wifiInfo, ContentResolver cr, App app) {
		// deviceID is assigned first because the token lookup below depends on it.
		this.deviceID = GetUUID.getMyUUID(context);
		this.mac = wifiInfo.getMacAddress();

		this.dpid = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
		this.sid = android.os.Build.SERIAL;
		this.make = android.os.Build.MANUFACTURER;
		this.makeTime = android.os.Build.TIME;
		this.model = android.os.Build.MODEL;
		this.board = android.os.Build.BOARD;
		this.brand = android.os.Build.BRAND;

		// Both sub-objects are constructed before their onInit calls, and the results of those
		// calls are ignored here.
		this.screen = new Screen();

		NetOperation = new NetOperation();
		this.screen.onInit();
		NetOperation.onInit();

		// app must already be initialised, because its area id together with the device id selects
		// the token.
		this.token = AndroidFile.getDevToken(context, app.getAreaId(), this.deviceID);
		ConsoleLog.debug("initValues(): appKey= " + app.getAreaId() + " devId=" + this.deviceID);
	}

	public String getDid() {
		return deviceID;
	}

	/**
	 * Null fields are skipped, so the JSON holds only collected values; makeID goes out under the
	 * shorter key "mkid".
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			if (this.deviceID != null) {
				json.put("deviceID", this.deviceID);
			}
			if (this.mac != null) {
				json.put("mac", this.mac);
			}
			if (this.ifa != null) {
				json.put("ifa", this.ifa);
			}

			if (this.dpid != null) {
				json.put("dpid", this.dpid);
			}
			if (this.sid != null) {
				json.put("sid", this.sid);
			}
			if (this.make != null) {
				json.put("make", this.make);
			}
			if (this.makeID != null) {
				json.put("mkid", this.makeID);
			}
			if (this.makeTime != null) {
				json.put("makeTime", this.makeTime);
			}
			if (this.model != null) {
				json.put("model", this.model);
			}
			if (this.board != null) {
				json.put("board", this.board);
			}
			if (this.brand != null) {
				json.put("brand", this.brand);
			}
			if (this.na != null) {
				json.put("na", this.na);
			}
			if (this.hv != null) {
				json.put("hv", this.hv);
			}

			if (this.screen != null) {
				json.put("screen", this.screen.toJson());
			}
			if (this.NetOperation != null) {
				json.put("NetOperation", this.NetOperation.toJson());
			}

			if (this.uuid != null) {
				json.put("uuid", this.uuid);
			}

			if (this.token != null) {
				json.put("token", this.token);
			}
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
		return json;
	}
}
