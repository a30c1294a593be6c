/*
 * Data holder for one analytics message: an id, a session id, session start and end times, and
 * optional lists of count events and page events. MessageManage fills it through the short-named
 * setters. toJson maps the fields to the keys "id", "sid", "ss", "se", "evs" and "pvs", omits
 * nulls, and nests each event's own toJson output in an array.
 */
package com.ralbenia.analytics.data.message;

import com.ralbenia.common.ConsoleLog;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message {
    private LinkedList<PageEvent> pageEvents;
    private Long sessionStartTime;
    private Long sessionEndTime;
    private LinkedList<CountEvent> countEvents;
    private String id;
    private String sessionId;

    //set-get功能
    public void setId(String value) {
        id = value;
    }
    public String getId() {
        return id;
    }

    public void setSid(String value) {
        sessionId = value;
    }
    public String getSid() {
        return sessionId;
    }

    public void setSs(Long value) {
        sessionStartTime = value;
    }
    public Long getSs() {
        return sessionStartTime;
    }

    public void setSe(Long value) {
        sessionEndTime = value;
    }
    public Long getSe() {
        return sessionEndTime;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in toJson.
     */
    public void setEvs(LinkedList<CountEvent> value) {
        countEvents = value;
    }
    public LinkedList<CountEvent> getEvs() {
        return countEvents;
    }

    /**
     * Same reference rule as setEvs.
     */
    public void setPvs(LinkedList<PageEvent> value) {
        pageEvents = value;
    }
    public LinkedList<PageEvent> getPvs() {
        return pageEvents;
    }

    //实现toJson
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (id != null) {
                json.put("id", id);
            }
            if (sessionId != null) {
                json.put("sid", sessionId);
            }
            if (sessionStartTime != null) {
                json.put("ss", sessionStartTime);
            }
            if (sessionEndTime != null) {
                json.put("se", sessionEndTime);
            }
            // A non-null but empty list still produces an empty "evs" array. Only null drops the
            // key.
            if (countEvents != null) {
                JSONArray jsonElements = new JSONArray();
                // Array order follows list order.
                for (CountEvent countEvent : countEvents) {
                    jsonElements.put(countEvent.toJson());
                }
                json.put("evs", jsonElements);
            }
            // Handled like the count events above: null drops "pvs", an empty list gives an empty
            // array.
            if (pageEvents != null) {
                JSONArray jsonElements = new JSONArray();
                for (PageEvent pageEvent : pageEvents) {
                    jsonElements.put(pageEvent.toJson());
                }
                json.put("pvs", jsonElements);
            }
        } catch (Exception ex) {
            // If a put throws partway, the keys already added stay and the object is returned
            // anyway.
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
        }
        return json;
    }
}
