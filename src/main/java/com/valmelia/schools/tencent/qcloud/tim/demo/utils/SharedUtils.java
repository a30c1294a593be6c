/*
 * Reads the current user's name, phone and head-image values from the private preferences file
 * Contact.SHARE_USER. Each getter returns "" when its key is missing or empty. The name is
 * URL-decoded, while the phone and image bytes go through XorUtil.encryptAsFix and are turned back
 * into a String with the default charset.
 */
package com.valmelia.schools.tencent.qcloud.tim.demo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.liyi.sutils.utils.encrypt.XorUtil;

import java.net.URLDecoder;

/**
 * 共享首选项的工具类
 */
public class SharedUtils {
    /**
     * Filled by whichever getter runs first and kept for the rest of the process, so later calls
     * ignore the Context they are given.
     */
    private static SharedPreferences mySharedPreferences;

    /**
     * 获取用户姓名：
     */
    public static String getUserName(Context context) {
        if (mySharedPreferences == null) {
            mySharedPreferences = context.getSharedPreferences(Contact.SHARE_USER, Context.MODE_PRIVATE);
        }
        String strUserName = mySharedPreferences.getString("una", "");
        // URLDecoder.decode without a charset uses the platform default encoding and turns "+"
        // into a space.
        return TextUtils.isEmpty(strUserName) ? "" : URLDecoder.decode(strUserName);
    }

    /**
     * 获取用户手机号
     */
    public static String getUserPhone(Context context) {
        if (mySharedPreferences == null) {
            mySharedPreferences = context.getSharedPreferences(Contact.SHARE_USER, Context.MODE_PRIVATE);
        }
        String strUserPhone = mySharedPreferences.getString("uph", "");
        return TextUtils.isEmpty(strUserPhone) ? "" : new String(XorUtil.encryptAsFix(strUserPhone.getBytes()));
    }

    /**
     * 获取用户头像
     */
    public static String getUserHeadImg(Context context) {
        if (mySharedPreferences == null) {
            mySharedPreferences = context.getSharedPreferences(Contact.SHARE_USER, Context.MODE_PRIVATE);
        }
        String strUserHeaderImg = mySharedPreferences.getString("img", "");
        return TextUtils.isEmpty(strUserHeaderImg) ? "" : new String(XorUtil.encryptAsFix(strUserHeaderImg.getBytes()));
    }
}
