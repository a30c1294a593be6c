// Stand-in for Umeng push's UMessage (push host we lack): reads a pushed message from its JSON.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String msg_id, display_type, title, text, ticker, custom, after_open, url, activity;
    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        custom = body.optString("custom");
        after_open = body.optString("after_open");
        url = body.optString("url");
        activity = body.optString("activity");
        JSONObject ex = json.optJSONObject("extra");
        if (ex != null) for (Iterator<String> it = ex.keys(); it.hasNext(); ) { String k = it.next(); extra.put(k, ex.getString(k)); }
    }
}
