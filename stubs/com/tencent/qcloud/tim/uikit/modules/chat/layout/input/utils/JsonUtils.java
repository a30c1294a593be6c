// Stand-in for TUIKit (Tencent IM UI kit, with the IM server we lack): JSON to model, through fastjson.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {
    /** The model the JSON describes, or null when it isn't JSON of that shape. */
    public static <T> T getModel(String json, Class<T> type) {
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
