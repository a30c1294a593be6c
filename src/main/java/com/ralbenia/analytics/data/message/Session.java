/*
 * Decides whether a resume should start a new session by comparing the time since the last pause
 * with MAX_PUASE_TIME, in Common.currentTime units. Also issues UUID session ids.
 */
package com.ralbenia.analytics.data.message;

import com.ralbenia.common.Common;

//根据暂停时长判断session是否超时
public class Session {
    private static final Long MAX_PUASE_TIME = 30L;
    private static Long sessionPauseTime = null;

    public static boolean onResume() {
        // True only if a pause was recorded and more than 30 units have passed. The pause is
        // cleared either way, so a second resume returns false.
        boolean result = (sessionPauseTime != null) && (Common.currentTime() - sessionPauseTime > MAX_PUASE_TIME);
        sessionPauseTime = null;
        return result;
    }

    public static void onPause()  {
        sessionPauseTime = Common.currentTime();
    }

    public static String newSessionId() {
        return Common.getUUID();
    }
}
