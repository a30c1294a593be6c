// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): time formatting.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static String getDateToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
