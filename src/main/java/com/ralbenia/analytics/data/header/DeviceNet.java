/*
 * Reports the device's current IP address and connection type for the "net" header section.
 * Nothing is captured at onInit; each toJson call queries ConnectivityManager again, so the values
 * reflect the network at the moment of serialisation. On mobile, the IP comes from scanning the
 * network interfaces, and the radio subtype is mapped to 2G/3G/4G or left as the subtype name. On
 * Wi-Fi, the IP comes from WifiInfo and the type is "wifi". Other connection types, or any
 * failure, leave both values null and the JSON empty.
 */
package com.ralbenia.analytics.data.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.common.Common;
import com.ralbenia.common.ConsoleLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONObject;

public class DeviceNet {
    /**
     * Holder for one lookup; either field may be null, and toJson leaves out null ones.
     */
    class NetInfo {
        public String ip;
        public String nt;

        private NetInfo() {}
    }

    /**
     * Always succeeds, so Header's step for this section never fails.
     */
    public boolean onInit() {
        return true;
    }

    private NetInfo getNetInfo() {
        NetInfo netInfo = new NetInfo();

        try {
            Context context = AnalyticsConfig.getAppContext();
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, getActiveNetworkInfo returns null, so getType throws; the
            // catch logs it and returns an empty NetInfo.
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            int type = networkInfo.getType();

            if (ConnectivityManager.TYPE_MOBILE == type) {
                netInfo.ip = this.getIpFromMobile();
                netInfo.nt = this.getMobileType(networkInfo);
            } else if (ConnectivityManager.TYPE_WIFI == type) {
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (null != wifiInfo) {
                    netInfo.ip = this.getIpfromWifi(wifiInfo);
                    netInfo.nt = "wifi";
                }
            }
        } catch (Exception e) {
            ConsoleLog.error("run error: " + e.getMessage());
            ConsoleLog.error("run error: " + e.getStackTrace());
        }

        return netInfo;
    }

    private String getIpFromMobile() {
        String myIp = null;

        try {
            // The inner break leaves only the address loop, so the outer loop keeps going and
            // later interfaces overwrite myIp. The result is the first qualifying address of the
            // last interface that has one, not of the first, and it may be IPv4 or IPv6.
            for (Enumeration<NetworkInterface> listNetwork = NetworkInterface.getNetworkInterfaces(); listNetwork.hasMoreElements();) {
                NetworkInterface netFace = listNetwork.nextElement();

                for (Enumeration<InetAddress> listInet = netFace.getInetAddresses(); listInet.hasMoreElements();) {
                    InetAddress ipAddr = listInet.nextElement();
                    if (!ipAddr.isLoopbackAddress() && !ipAddr.isLinkLocalAddress()) {
                        myIp = ipAddr.getHostAddress().toString();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // On failure, any address already found is discarded.
            myIp = null;
            ConsoleLog.error("run error: " + e.getMessage());
            ConsoleLog.error("run error: " + e.getStackTrace());
        }

        return myIp;
    }

    @SuppressLint("InlinedApi")
    private String getMobileType(NetworkInfo networkInfo) {
        int nSubtype = networkInfo.getSubtype();
        String nType;

        // The listed subtypes map directly to a generation; any other subtype, including
        // NETWORK_TYPE_UNKNOWN, falls through to the subtype name.
        switch (nSubtype) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
            nType = "2G";
            break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            nType = "2G";
            break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            nType = "2G";
            break;
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            nType = "2G";
            break;
        case TelephonyManager.NETWORK_TYPE_IDEN:
            nType = "2G";
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            nType = "3G";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            nType = "3G";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            nType = "3G";
            break;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            nType = "3G";
            break;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            nType = "3G";
            break;
        case TelephonyManager.NETWORK_TYPE_HSPA:
            nType = "3G";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            nType = "3G";
            break;
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            nType = "3G";
            break;
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            nType = "3G";
            break;
        case TelephonyManager.NETWORK_TYPE_LTE:
            nType = "4G";
            break;
        default:
            // Names some devices report for 3G networks are matched ignoring case and turned into
            // "3G"; any other name, such as "NR", is returned as it is.
            nType = networkInfo.getSubtypeName();
            if (nType.equalsIgnoreCase("TD-SCDMA") || nType.equalsIgnoreCase("WCDMA") || nType.equalsIgnoreCase("CDMA2000")) {
                nType = "3G";
            }
        }

        return nType;
    }

    private String getIpfromWifi(WifiInfo wifiInfo) {
        // getIpAddress packs the IPv4 address into an int, which Common.intToIp turns into the
        // returned string.
        int ipAddress = wifiInfo.getIpAddress();
        return Common.intToIp(ipAddress);
    }

    /**
     * Runs a fresh network lookup on every call.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            NetInfo netInfo = this.getNetInfo();

            if (null != netInfo.ip) {
                json.put("ip", netInfo.ip);
            }
            if (null != netInfo.nt) {
                json.put("nt", netInfo.nt);
            }
        } catch (Exception e) {
            ConsoleLog.error("run error: " + e.getMessage());
            ConsoleLog.error("run error: " + e.getStackTrace());
        }

        return json;
    }
}
