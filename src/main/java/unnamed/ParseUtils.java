package unnamed;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to a bean; null when the text does not parse.
 */
public class ParseUtils {

    public static <T> T fromJson(Class<T> cls, String json) {
        try {
            // Top-level and static nested classes go straight to fastjson, and only inner classes
            // take the path below.
            if (cls.getEnclosingClass() == null || java.lang.reflect.Modifier.isStatic(cls.getModifiers())) return JSON.parseObject(json, cls);
            // A non-static inner class has no outer instance here: made without a constructor and filled field by field.
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
            java.lang.reflect.Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            // allocateInstance runs no constructor, so field initializers never run and the
            // outer-instance reference stays null.
            T bean = cls.cast(unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), cls));
            for (java.lang.reflect.Field f : cls.getDeclaredFields()) {
                // Synthetic fields, such as the outer reference, are skipped, and so are keys the
                // JSON lacks. Those fields keep Java defaults.
                if (f.isSynthetic() || !object.containsKey(f.getName())) continue;
                f.setAccessible(true);
                // Converting to the generic type lets a List<Bean> field get beans, not raw JSON
                // objects.
                f.set(bean, object.getObject(f.getName(), f.getGenericType()));
            }
            return bean;
        } catch (Exception e) {
            Logger2.log("解析异常：" + e);
            return null;
        }
    }

    public static <T> T parse(Class<T> cls, String json) {
        return fromJson(cls, json);
    }
}
