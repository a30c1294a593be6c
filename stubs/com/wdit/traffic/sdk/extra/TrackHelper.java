// Stand-in for the WDIT traffic SDK's TrackHelper (collector host we lack): builds screen and event hits for a Tracker.
package com.wdit.traffic.sdk.extra;

import com.wdit.traffic.sdk.Tracker;

import java.util.HashMap;

public class TrackHelper {
    public static TrackHelper track() { return new TrackHelper(); }

    public Builder screen(String path) { return new Builder().put("type", "screen").put("url", path); }

    public Builder event(String category, String action) { return new Builder().put("type", "event").put("e_c", category).put("e_a", action); }

    public static class Builder {
        private final HashMap<String, String> hit = new HashMap<>();

        Builder put(String k, String v) { hit.put(k, v); return this; }

        public Builder title(String title) { return put("action_name", title); }

        public void with(Tracker tracker) { tracker.track(new HashMap<>(hit)); }
    }
}
