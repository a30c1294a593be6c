// Stand-in for the WDIT traffic SDK's Tracker (its collector is a host we lack): keeps tracked hits in memory; dispatch moves them to dispatched.
package com.wdit.traffic.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String apiUrl;
    public final int siteId;
    public final List<Map<String, String>> queued = new ArrayList<>();
    public final List<Map<String, String>> dispatched = new ArrayList<>();
    private String userId;

    public Tracker(String apiUrl, int siteId) { this.apiUrl = apiUrl; this.siteId = siteId; }

    public synchronized void track(Map<String, String> hit) {
        if (userId != null) hit.put("uid", userId);
        queued.add(hit);
    }

    public synchronized void dispatch() { dispatched.addAll(queued); queued.clear(); }

    public Tracker setUserId(String id) { userId = id; return this; }
}
