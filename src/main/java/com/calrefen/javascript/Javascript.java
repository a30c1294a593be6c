/*
 * Models parsed JavaScript values as a tree of inner classes implementing JSObject and binds that
 * tree onto Java arrays, collections, maps and plain objects. Each value class answers three
 * calls: getValue gives plain Java data (LinkedHashMap, ArrayList, Number, Boolean, String, Date),
 * cast converts to a requested class, and set fills or converts a given Java object. Object.set is
 * the main binder: it walks the target's fields through ClassUtils, matches them to keys and picks
 * array, collection, map or scalar handling by field type, recursing through cast. The value
 * classes are non-static inner classes, so instances are made through an enclosing Javascript, as
 * parse does with js.new.
 */
package com.calrefen.javascript;

import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class Javascript {

    /**
     * Turns a bare literal into a Boolean or Number and returns null for anything else, such as
     * quoted text, signs or exponents. Pattern.matches needs the whole input to match, so only
     * exactly "true" or "false" give a Boolean. Digits alone give a Long, e.g. "42"; digits with
     * one fractional part give a Double, e.g. "3.5". A digit run too long for a long makes
     * Long.valueOf throw NumberFormatException.
     */
    public static JSObject parse(java.lang.String s) {
        Javascript js = new Javascript();
        if (Pattern.matches("^true|false$", s)) {
            return js.new Boolean("true".equals(s));
        } else if (Pattern.matches("^\\d+$", s)) {
            return js.new Number(Long.valueOf(s));
        } else if (Pattern.matches("^\\d+(\\.\\d+)?$", s)) {
            return js.new Number(Double.valueOf(s));
        }
        return null;
    }

    public static enum Type {
        Object, Array, String, Boolean, Number, Date
    }

    /**
     * getValue yields plain Java data, cast converts to the requested class, and set fills or
     * converts the given object and returns the result.
     */
    public static interface JSObject {

        public java.lang.Object cast(Class<?> type);

        public java.lang.Object set(java.lang.Object value);

        public java.lang.Object getValue();
    }

    /**
     * Extends Object so an array can appear wherever an object value is accepted; elements are
     * kept in push order in their own list.
     */
    public class Array extends Object {

        private List<JSObject> list;

        public Array() {
            list = new ArrayList<JSObject>();
        }

        public void push(JSObject value) {
            list.add(value);
        }

        public int length() {
            return list.size();
        }

        public JSObject get(int i) {
            return list.get(i);
        }

        public void set(int i, JSObject value) {
            list.set(i, value);
        }

        /**
         * Builds an array of the given component class and converts each element with its own
         * cast; for a primitive component, reflective Array.set unboxes the converted value.
         */
        public java.lang.Object getArray(Class<?> clazz) {
            java.lang.Object array = java.lang.reflect.Array.newInstance(clazz, length());
            for (int i = 0; i < length(); i++) {
                java.lang.reflect.Array.set(array, i, get(i).cast(clazz));
            }
            return array;
        }

        @Override
        public java.lang.Object cast(Class<?> type) {
            if (type.isArray()) {
                type = type.getComponentType();
            }
            return getArray(type);
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public java.lang.Object set(java.lang.Object value) {
            if (value.getClass().isArray()) {
                Class<?> clazz = value.getClass().getComponentType();
                for (int i = 0; i < length(); i++) {
                    if (java.lang.reflect.Array.getLength(value) > i) {
                        java.lang.reflect.Array.set(value, i, get(i).cast(clazz));
                    }
                }
            } else if (Collection.class.isAssignableFrom(value.getClass())) {
                for (int i = 0; i < length(); i++) {
                    ((Collection) value).add(get(i).getValue());
                }
            }
            return value;
        }

        @Override
        public java.lang.Object getValue() {
            // Converts deeply, so nested arrays and objects become ArrayLists and LinkedHashMaps.
            ArrayList<java.lang.Object> arraylist = new ArrayList<java.lang.Object>();
            for (int i = 0; i < length(); i++) {
                arraylist.add(get(i).getValue());
            }
            return arraylist;
        }
    }

    /**
     * The LinkedHashMap keeps insertion order, so getKeys and getValue follow the key order of the
     * source; setting an existing key replaces its value.
     */
    public class Object implements JSObject {

        private Map<java.lang.String, JSObject> map;

        public Object() {
            map = new LinkedHashMap<java.lang.String, JSObject>();
        }

        public void set(java.lang.String key, JSObject value) {
            map.put(key, value);
        }

        public JSObject get(java.lang.String key) {
            return map.get(key);
        }

        public java.lang.String[] getKeys() {
            Set<java.lang.String> set = map.keySet();
            return set.toArray(new java.lang.String[0]);
        }

        @SuppressWarnings("unchecked")
        public <T> T getObject(Class<T> clazz) {
            java.lang.Object t = ClassUtils.createInstance(clazz);
            if (t == null) {
                Logger.debug("Create instance of %s failure", clazz.getName());
            }
            set(t);
            return (T) t;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public java.lang.Object set(java.lang.Object type) {
            if (type != null) {
                if (type instanceof Json.Serializable) {
                    ((Json.Serializable) type).fromJson(this);
                } else if (Map.class.isAssignableFrom(type.getClass())) {
                    for (Map.Entry<java.lang.String, JSObject> entry : map.entrySet()) {
                        ((Map) type).put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().getValue());
                    }
                } else {
                    Class<?> clazz = type.getClass();
                    List<Field> fields = ClassUtils.getFields(clazz);
                    if (fields != null && fields.size() > 0) {
                        for (Field field : fields) {
                            java.lang.String key = field.getName();
                            if (map.containsKey(key)) {
                                JSObject data = get(key);
                                Class<?> fieldType = field.getType();
                                // The annotation replaces the declared field type, so conversion
                                // and instantiation use the annotated class instead.
                                com.calrefen.annotations.javascript.Type typeAnnotation = field.getAnnotation(com.calrefen.annotations.javascript.Type.class);
                                if (typeAnnotation != null) {
                                    fieldType = typeAnnotation.value();
                                }
                                java.lang.Object value = null;
                                if (data != null) {
                                    // The component type is passed to cast; an Array turns it into
                                    // a typed array, and any other value is converted to the
                                    // component type alone.
                                    if (fieldType.isArray()) {
                                        value = data.cast(fieldType.getComponentType());
                                    } else if (Collection.class.isAssignableFrom(fieldType)) {
                                        // The first type argument picks the element class: for
                                        // List<Integer> an Array value is cast to Integer[] whose
                                        // items are all added, while a single non-array value is
                                        // added as one element.
                                        value = ClassUtils.createInstance(fieldType);
                                        if (value != null) {
                                            java.lang.Object fieldValue;
                                            java.lang.reflect.Type genericType = field.getGenericType();
                                            if (genericType instanceof ParameterizedType && ((ParameterizedType) genericType).getActualTypeArguments().length > 0) {
                                                fieldValue = data.cast((Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0]);
                                            } else {
                                                fieldValue = data.cast(java.lang.Object.class);
                                            }
                                            if (fieldValue != null) {
                                                if (fieldValue.getClass().isArray()) {
                                                    for (int i = 0; i < java.lang.reflect.Array.getLength(fieldValue); i++) {
                                                        java.lang.Object item = java.lang.reflect.Array.get(fieldValue, i);
                                                        ((Collection) value).add(item);
                                                    }
                                                } else {
                                                    ((Collection) value).add(fieldValue);
                                                }
                                            }
                                        }
                                    } else if (Map.class.isAssignableFrom(fieldType)) {
                                        // Only a value whose class is exactly Object fills a map
                                        // field; an Array, being a subclass, or any other value
                                        // leaves value null, so the field is set to null.
                                        if (data.getClass().equals(Object.class)) {
                                            value = ClassUtils.createInstance(fieldType);
                                            if (value != null) {
                                                java.lang.reflect.Type genericType = field.getGenericType();
                                                Class<?> keyType, valueType;
                                                if (genericType instanceof ParameterizedType && ((ParameterizedType) genericType).getActualTypeArguments().length > 1) {
                                                    keyType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
                                                    java.lang.reflect.Type valueArgument = ((ParameterizedType) genericType).getActualTypeArguments()[1];
                                                    // A generic value type, such as List<String>, is left null: the
                                                    // value is then the plain JS value (a list or a map).
                                                    valueType = valueArgument instanceof Class ? (Class<?>) valueArgument : null;
                                                } else {
                                                    // A raw Map, or one without two type arguments, gets
                                                    // String keys and plain values.
                                                    keyType = java.lang.String.class;
                                                    valueType = java.lang.Object.class;
                                                }
                                                for (java.lang.String _key : ((Object) data).getKeys()) {
                                                    // Keys are always strings in the source and are
                                                    // converted to the key class, e.g. "7" to 7 for
                                                    // Map<Integer, ...>.
                                                    java.lang.Object keyValue = ClassUtils.valueOf(_key, keyType);
                                                    java.lang.Object valueValue = valueType == null ? ((Object) data).get(_key).getValue() : ((Object) data).get(_key).cast(valueType);
                                                    ((Map) value).put(keyValue, valueValue);
                                                }
                                            }
                                        }
                                    } else {
                                        // Scalar and plain-object fields go to the value's own
                                        // cast, which recurses through getObject for nested
                                        // objects.
                                        value = data.cast(fieldType);
                                    }
                                }
                                // Runs even when value is null, so a field whose key exists is
                                // always overwritten.
                                ClassUtils.setValue(field, type, value);
                            }
                        }
                    }
                }
            }
            return type;
        }

        @Override
        public java.lang.Object cast(Class<?> type) {
            return java.lang.Object.class.equals(type) ? getValue() : getObject(type);
        }

        @Override
        public java.lang.Object getValue() {
            Map<java.lang.String, java.lang.Object> map = new LinkedHashMap<java.lang.String, java.lang.Object>();
            for (Map.Entry<java.lang.String, JSObject> entry : this.map.entrySet()) {
                map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().getValue());
            }
            return map;
        }
    }

    public class String implements JSObject {

        private java.lang.String string;

        public String(java.lang.String str) {
            this.string = str;
        }

        public int length() {
            // A null or empty string gives length 0.
            return !StringUtils.isNullOrEmpty(string) ? string.length() : 0;
        }

        @Override
        public java.lang.String toString() {
            return string;
        }

        @Override
        public java.lang.Object cast(Class<?> type) {
            return ClassUtils.valueOf(toString(), type);
        }

        @Override
        public java.lang.Object set(java.lang.Object type) {
            return toString();
        }

        @Override
        public java.lang.Object getValue() {
            return toString();
        }
    }

    public class Number implements JSObject {

        private java.lang.Number number;

        public Number(java.lang.Number number) {
            this.number = number;
        }

        public int intValue() {
            return number.intValue();
        }

        public long longValue() {
            return number.longValue();
        }

        public float floatValue() {
            return number.floatValue();
        }

        public double doubleValue() {
            return number.doubleValue();
        }

        public byte byteValue() {
            return number.byteValue();
        }

        public short shortValue() {
            return number.shortValue();
        }

        public java.lang.Number getNumber() {
            return number;
        }

        @Override
        public java.lang.Object cast(Class<?> type) {
            return ClassUtils.valueOf(getNumber().toString(), type);
        }

        @Override
        public java.lang.Object set(java.lang.Object type) {
            return ClassUtils.valueOf(getNumber().toString(), type.getClass());
        }

        @Override
        public java.lang.Object getValue() {
            return getNumber();
        }
    }

    public class Boolean implements JSObject {

        private boolean booleanValue;

        public Boolean(boolean b) {
            this.booleanValue = b;
        }

        public boolean booleanValue() {
            return this.booleanValue;
        }

        @Override
        public java.lang.Object getValue() {
            return booleanValue();
        }

        @Override
        public java.lang.Object cast(Class<?> type) {
            if (type.equals(java.lang.String.class)) {
                return booleanValue() ? "true" : "false";
            } else if (type.equals(boolean.class) || type.equals(java.lang.Boolean.class) || type.equals(java.lang.Object.class)) {
                return java.lang.Boolean.valueOf(booleanValue());
            }
            // Any type other than String, boolean or Object gives false, not null.
            return java.lang.Boolean.valueOf(false);
        }

        @Override
        public java.lang.Object set(java.lang.Object type) {
            if (type.getClass().equals(boolean.class) || type.getClass().equals(java.lang.Boolean.class)) {
                return java.lang.Boolean.valueOf(booleanValue());
            }
            return type;
        }
    }

    public class Date implements JSObject {

        private java.util.Date date;

        public Date(java.util.Date date) {
            this.date = date;
        }

        public java.util.Date getDate() {
            return date;
        }

        @Override
        public java.lang.Object cast(Class<?> type) {
            if (type.equals(java.lang.String.class)) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getDate());
            } else if (java.util.Date.class.isAssignableFrom(type) || java.lang.Object.class.equals(type)) {
                return getDate();
            }
            // Types other than String, Object or a Date subtype give null.
            return null;
        }

        @Override
        public java.lang.Object set(java.lang.Object type) {
            if (java.util.Date.class.isAssignableFrom(type.getClass())) {
                type = getDate();
            } else if (java.lang.String.class.equals(type.getClass())) {
                type = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getDate());
            }
            return type;
        }

        @Override
        public java.lang.Object getValue() {
            return getDate();
        }
    }
}
