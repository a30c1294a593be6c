// Stand-in for Tencent MTA's StatService (its statistics collector is a host we lack): keeps the calls in memory.
package com.tencent.stat;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StatService {
    public static final class Call {
        public final String method, eventId;
        public final Object value;

        Call(String method, String eventId, Object value) { this.method = method; this.eventId = eventId; this.value = value; }

        @Override
        public String toString() { return method + " " + eventId + " " + value; }
    }

    public static final List<Call> calls = new ArrayList<>();
    public static String appKey;

    public static boolean startStatService(Context context, String key, String sdkVersion) throws MtaSDkException {
        if (key == null || key.trim().isEmpty()) throw new MtaSDkException("appKey is empty");
        appKey = key;
        record("startStatService", null, sdkVersion);
        return true;
    }

    public static void reportCustomProperty(Context context, JSONObject json) { record("reportCustomProperty", null, json.toString()); }

    /**
     * Unlike MTA, which uploads events to its statistics server, this only records a Call, with a
     * copy of prop so later edits to it don't change the entry.
     */
    public static void trackCustomKVEvent(Context context, String eventId, Properties prop) { record("trackCustomKVEvent", eventId, copy(prop)); }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties prop) { record("trackCustomBeginKVEvent", eventId, copy(prop)); }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties prop) { record("trackCustomEndKVEvent", eventId, copy(prop)); }

    private static Properties copy(Properties p) { Properties c = new Properties(); if (p != null) c.putAll(p); return c; }

    private static synchronized void record(String method, String eventId, Object value) { calls.add(new Call(method, eventId, value)); }
}
