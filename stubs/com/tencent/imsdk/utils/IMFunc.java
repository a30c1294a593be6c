// Stand-in for Tencent IM SDK (the IM server we lack): phone-brand checks, from the device's build info.
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {
    private static boolean brand(String... names) {
        for (String n : names) if (n.equalsIgnoreCase(Build.BRAND) || n.equalsIgnoreCase(Build.MANUFACTURER)) return true;
        return false;
    }

    public static boolean isBrandHuawei() {
        return brand("huawei", "honor");
    }

    public static boolean isBrandXiaoMi() {
        return brand("xiaomi");
    }

    public static boolean isBrandMeizu() {
        return brand("meizu");
    }

    public static boolean isBrandOppo() {
        return brand("oppo");
    }

    public static boolean isBrandVivo() {
        return brand("vivo");
    }
}
