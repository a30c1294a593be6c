/*
 * Counter event bean. Setters fill optional fields, and toJson builds an org.json object from
 * them. The id, startTime, infos and val fields have setters only.
 */
package com.ralbenia.analytics.data.message;

import com.ralbenia.common.ConsoleLog;

import java.util.Map;

import org.json.JSONObject;

//计数事件
public class CountEvent {
    private String id;
    private String name;
    private String path;
    private String type;
    private String url;
    private String remarks;
    private Long startTime;
    private Map<String, String> infos;
    private Integer val;

    //set-get功能
    public void setId(String value) {
        id = value;
    }

    public void setName(String value) {
        name = value;
    }
    public String getName() {
        return name;
    }

    public void setPath(String value) {
        path = value;
    }
    public String getPath() {
        return path;
    }

    public void setType(String value) {
        type = value;
    }
    public String getType() {
        return type;
    }

    public void setUrl(String value) {
        url = value;
    }
    public String getUrl() {
        return url;
    }

    public void setRemarks(String value) {
        remarks = value;
    }
    public String getRemarks() {
        return remarks;
    }

    public void setStartTime(Long value) {
        startTime = value;
    }

    public void setInfos(Map<String, String> value) {
        infos = value;
    }

    /**
     * The setter takes a primitive int, so once it has been called val is never null and always
     * appears in the JSON.
     */
    public void setVal(int value) {
        val = value;
    }

    //实现toJson
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset fields are left out of the JSON instead of
            // appearing as null.
            json.putOpt("id", id);
            json.putOpt("name", name);
            json.putOpt("path", path);
            json.putOpt("type", type);
            json.putOpt("url", url);
            json.putOpt("remarks", remarks);
            json.putOpt("startTime", startTime);
            if (infos != null) {
                // The map becomes a nested JSON object under infos; put is used because the null
                // case was already ruled out above.
                json.put("infos", new JSONObject(infos));
            }
            json.putOpt("val", val);
        } catch (Exception ex) {
            // Any failure is logged, and the partly filled object is still returned, so callers
            // always get a non-null result.
            ConsoleLog.error("run error: " + ex.getMessage());
            ConsoleLog.error("run error: " + ex.getStackTrace());
        }
        return json;
    }
}
