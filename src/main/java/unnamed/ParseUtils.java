package unnamed;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to a bean; null when the text does not parse.
 */
public class ParseUtils {

    public static <T> T fromJson(Class<T> cls, String json) {
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            Logger2.log("解析异常：" + e);
            return null;
        }
    }

    public static <T> T parse(Class<T> cls, String json) {
        return fromJson(cls, json);
    }
}
