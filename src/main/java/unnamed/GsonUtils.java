package unnamed;

import com.alibaba.fastjson.JSONObject;

/**
 * JSON of the news feeds (fastjson does the work here).
 */
public class GsonUtils {

    public static <T> T fromJson(String json, Class<T> cls) {
        // ParseUtils takes the class first, the reverse of this method's order.
        return ParseUtils.fromJson(cls, json);
    }

    /**
     * The device description the news feeds ask for, as JSON text.
     */
    public static String buildDeviceInfo(String ip, String deviceId, String deviceType, String osVersion,
                                         String height, String width, String network) {
        // true makes the object keep insertion order, so the keys come out in the order put.
        JSONObject json = new JSONObject(true);
        json.put("ip", ip);
        json.put("device_id", deviceId);
        json.put("device_type", deviceType);
        json.put("os_version", osVersion);
        json.put("height", height);
        json.put("width", width);
        json.put("network", network);
        return json.toJSONString();
    }
}
