// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): phone-number check.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.utils;

public class OtherUtils {
    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("1[0-9]{10}");
    }
}
