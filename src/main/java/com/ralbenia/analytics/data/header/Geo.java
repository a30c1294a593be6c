/*
 * Tracks the device's position from the GPS and network location providers and serialises it into
 * the "geo" header section. onInit seeds both positions from the last known locations, then
 * registers listeners that keep overwriting them. Each reading is stamped with
 * Common.currentTime() when it arrives, not with the fix's own time. getLat and getLon choose
 * between the two sources by comparing their age with MAX_EFFECT_TIME. toJson adds the current
 * time and, when a context and both coordinates exist, a geocoded address.
 */
package com.ralbenia.analytics.data.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.common.Common;
import com.ralbenia.common.ConsoleLog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Geo {
	private Double gpsLat;
	private Double gpsLon;
	private Long gpsTime;

	private Double networkLat;
	private Double networkLon;
	private Long networkTime;

	private Long time;

	/**
	 * Freshness window, compared with differences between Common.currentTime() values, so it is in
	 * whatever unit that clock uses.
	 */
	private final Long MAX_EFFECT_TIME = 300L;
	/**
	 * Set in onInit and read by toJson for geocoding; stays null if onInit never runs.
	 */
	Context context;

	/**
	 * Each update replaces the GPS time and both coordinates together; updates arrive on the
	 * Looper of the thread that registered the listener.
	 */
	private final LocationListener gpsListener = new LocationListener() {

		public void onLocationChanged(Location location) {
			if (location != null) {
				gpsTime = Common.currentTime();
				gpsLat = location.getLatitude();
				gpsLon = location.getLongitude();
				ConsoleLog.debug("gpsListener lat=" + gpsLat + " lon=" + gpsLon);
			}
		}

		public void onProviderDisabled(String arg0) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	private final LocationListener networkListener = new LocationListener() {

		public void onLocationChanged(Location location) {
			if (location != null) {
				networkTime = Common.currentTime();
				networkLat = location.getLatitude();
				networkLon = location.getLongitude();
				ConsoleLog.debug("networkListener lat=" + networkLat + " lon=" + networkLon);
			}
		}

		public void onProviderDisabled(String arg0) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	public boolean onInit() {
	    boolean ret = true;
		try {
			// requestLocationUpdates without a Looper argument needs the calling thread to have
			// one; otherwise it throws, and onInit returns false after seeding.
			context = AnalyticsConfig.getAppContext();
			// 1.获取位置管理器
			LocationManager locationManager;
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// 2.查找到服务信息
			Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); // 通过GPS获取位置
			Location networkLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); // 通过Network获取位置

			initValues(gpsLoc, networkLoc);
			startListener(locationManager);
		} catch (Exception e) {
		    ret = false;
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
		return ret;
	}

	private void initValues(Location gpsLoc, Location networkLoc) {
		if (gpsLoc != null) {
			// The stamp is the current time, so an old cached fix counts as fresh for the first
			// window.
			gpsTime = Common.currentTime();
			gpsLat = gpsLoc.getLatitude();
			gpsLon = gpsLoc.getLongitude();
			ConsoleLog.debug("initValues gps lat=" + gpsLat + " lon=" + gpsLon);
		}

		if (networkLoc != null) {
			networkTime = Common.currentTime();
			networkLat = networkLoc.getLatitude();
			networkLon = networkLoc.getLongitude();
			ConsoleLog.debug("initValues network lat=" + networkLat + " lon=" + networkLon);
		}

		ConsoleLog.debug("initValues lat=" + this.getLat() + " lon=" + this.getLon());
	}

	@SuppressLint("MissingPermission")
	private void startListener(LocationManager locationManager) {
		// Asks each provider for an update at most every 10000 ms and after at least 10 m of
		// movement.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, gpsListener);

		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, networkListener);
	}

	/**
	 * Order of choice: a fresh GPS fix wins; a stale GPS fix is still used when the network fix is
	 * missing or also stale; a fresh network fix is used when GPS is missing or stale; a stale
	 * network fix is used only when GPS never reported; null when neither has reported. Example
	 * with a window of 300: GPS 400 old and network 100 old gives network; GPS 400 old and network
	 * 500 old gives GPS.
	 */
	public Double getLat() {
		Long currentTime = Common.currentTime();

		if (gpsTime != null) {
			if (currentTime - gpsTime <= MAX_EFFECT_TIME) {
				return gpsLat;
			} else
			// gps已过期，但network也无有效时间
			if (networkTime == null || currentTime - networkTime > MAX_EFFECT_TIME) {
				return gpsLat;
			}
		}

		if (networkTime != null) {
			if (currentTime - networkTime <= MAX_EFFECT_TIME) {
				if (gpsTime == null || currentTime - gpsTime > MAX_EFFECT_TIME) {
					return networkLat;
				}
			} else if (gpsTime == null) {
				return networkLat;
			}

		}

		return null;

	}

	/**
	 * Makes the same choice as getLat, so for the same timestamps both coordinates come from one
	 * provider.
	 */
	public Double getLon() {
		Long currentTime = Common.currentTime();

		if (gpsTime != null) {
			if (currentTime - gpsTime <= MAX_EFFECT_TIME) {
				return gpsLon;
			} else
			// gps已过期，但network也无有效时间
			if (networkTime == null || currentTime - networkTime > MAX_EFFECT_TIME) {
				return gpsLon;
			}
		}

		if (networkTime != null) {
			if (currentTime - networkTime <= MAX_EFFECT_TIME) {
				if (gpsTime == null || currentTime - gpsTime > MAX_EFFECT_TIME) {
					return networkLon;
				}
			} else if (gpsTime == null) {
				return networkLon;
			}
		}

		return null;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			Double lat = getLat();
			Double lon = getLon();

			if (lat != null) {
				json.put("lat", lat);
			}
			if (lon != null) {
				json.put("lon", lon);
			}
			// "time" is written even when there are no coordinates.
			json.put("time", Common.currentTime());
			String addr = null;
			if (context != null && lat != null && lon != null) {
				// Geocoding runs synchronously inside toJson, so serialising can wait on a network
				// lookup.
				addr = convertAddress(context, lat, lon);
			}
			if (addr != null) {
				json.put("addStr", addr);
			}
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
		return json;

	}

	/**
	 * Returns an empty string when no address is found or the lookup throws IOException; otherwise
	 * it returns "country, admin area, locality", where a missing part shows as "null". toJson
	 * still writes the empty string, because it checks only for null.
	 */
	public String convertAddress(Context context, double latitude, double longitude) {
		Geocoder gc = new Geocoder(context, Locale.getDefault());
		StringBuilder sb = new StringBuilder();
		List<Address> lstAddress = null;
		try {
			lstAddress = gc.getFromLocation(latitude, longitude, 1);

			if (!lstAddress.isEmpty()) {
				Address adsLocation = lstAddress.get(0);
				sb.append(adsLocation.getCountryName()).append(", ");
				sb.append(adsLocation.getAdminArea()).append(", ");
				sb.append(adsLocation.getLocality());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
