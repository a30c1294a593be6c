/*
 * Reads the SIM's operator code and line number from the telephony service and serializes them
 * into a small JSON object. onInit must run before toJson. It gets the app context from
 * AnalyticsConfig, looks up TelephonyManager and fills both fields, returning false if any step
 * throws. toJson then writes only the fields that ended up non-null.
 */
package com.ralbenia.analytics.data.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.common.ConsoleLog;

import org.json.JSONObject;

//手机运营商
public class NetOperation {
    private String operatorName;                        //运营商名称
    private String phoneNumber;                         //手机号码

    /**
     * Returns true only when the lookup and both assignments finish without an exception. If the
     * line-number read throws, operatorName keeps the value already set in this call.
     */
    public boolean onInit() {
        try {
            Context context = AnalyticsConfig.getAppContext();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            initValues(telephonyManager);
        }catch (Exception ex) {
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
            return false;
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    private void initValues(TelephonyManager telephonyManager) {
        /**
         国际移动用户识别码（IMSI：International Mobile Subscriber Identification Number）是区别移动用户的标志，
         储存在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC、MSIN组成，其中MCC为移动国家号码，由3位数字组成，
         唯一地识别移动客户所属的国家，我国为460；MNC为网络id，由2位数字组成，用于识别移动客户所归属的移动网络，中国移动为00，
         中国联通为01,中国电信为03；MSIN为移动客户识别码，采用等长11位数字构成。
         唯一地识别国内GSM移动通信网中移动客户。所以要区分是移动还是联通，只需取得SIM卡中的MNC字段即可
         */
        String operator = telephonyManager.getSimOperator();       //移动: 00,02,07
        // Only these five exact MCC+MNC strings are mapped. Any other value leaves operatorName
        // unchanged (null on a first call), so toJson then omits the "no" key.
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
            operatorName = "CMCC";
        } else if (operator.equals("46001")) {
            operatorName = "CUCC";
        } else if (operator.equals("46003")) {
            operatorName = "CTCC";
        }
        // The lint suppression above covers this permission-guarded read. A null result keeps "pn"
        // out of the JSON.
        phoneNumber = telephonyManager.getLine1Number();
    }

    /**
     * Builds a fresh object on each call. If a put throws, the error is logged and the partly
     * filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (operatorName != null) {
                json.put("no", operatorName);          //CMCC，CUCC，CTCC
            }
            if (phoneNumber != null) {
                json.put("pn", phoneNumber);           //需要读取手机号权限
            }
        } catch (Exception ex) {
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
        }
        return json;
    }
}
