/*
 * Holds the single process-wide Header. onInit always replaces it with a new one and sets it back
 * to null if initialisation fails, even after an earlier success, so getHeader returns null until
 * the most recent call succeeds.
 */
package com.ralbenia.analytics.data.header;

public class HeaderInstance {
    private static Header header = null;

    public static boolean onInit(String from, String versions, String appName, String appKey, String openId, String sessionId, String gameId, String serverId) {
        boolean bRet = true;

        header = new Header();

        if (!header.onInit(from, versions, appName, appKey, openId, sessionId, gameId, serverId)) {
            header = null;
            bRet = false;
        }

        return bRet;
    }

    public static Header getHeader() {
        return header;
    }

}
