/*
 * Keeps the start time of each open page, keyed by pageId, so a later end call can build the
 * page's time span. Every access is synchronized on the class. saveStartTime adds entries,
 * popStartTime consumes them and clear drops them all.
 */
package com.ralbenia.analytics.data.message;

import com.ralbenia.common.Common;
import com.ralbenia.common.ConsoleLog;

import java.util.HashMap;
import java.util.Map;

//存放PageEvent Begin
public class PageBeginCache {
    private static final int MAX_PAGECACHE_NUM = 100;
    private static final Map<String, Long> pageCache = new HashMap<>();

    public static void clear() {
        synchronized(PageBeginCache.class) {
            pageCache.clear();
        }
    }

    public static void saveStartTime(String pageId) {
        synchronized(PageBeginCache.class) {
            // Once 100 entries are held, further begins are logged and dropped, even for a pageId
            // already present. Below that, a repeated pageId overwrites its earlier start time.
            if (pageCache.size() < MAX_PAGECACHE_NUM) {
                pageCache.put(pageId, Common.currentTime());
            } else {
                ConsoleLog.debug("saveStartTime(): page cache is full");
            }
        }
    }

    public static Long popStartTime(String pageId) {
        synchronized(PageBeginCache.class) {
            // HashMap allows a null key, so a null pageId is stored and matched like any other.
            Long startTime =  pageCache.get(pageId);
            if (startTime != null) {
                pageCache.remove(pageId);
            } else {
                ConsoleLog.debug("getStartTime(): page cache no pageId=" + pageId);
            }
            return startTime;
        }
    }
}
