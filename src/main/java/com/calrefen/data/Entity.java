/*
 * A case-insensitive map of field values that also keeps each key in the exact case last written,
 * in insertion order, so that toJson preserves the original spelling and order. The typed getters
 * all read through getObject, which falls back to a field's name or alias from the attached Model,
 * and then parse the string form. Static helpers copy between plain objects and entities by
 * reflection, and fromJson loads values from a parsed JSON object.
 */
package com.calrefen.data;

import com.calrefen.javascript.Javascript;
import com.calrefen.javascript.Json;
import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.DateUtils;
import com.calrefen.utils.StringUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public class Entity extends CaseInsensitiveMap<String, Object> implements Json.Serializable {

	/**
	 * dataMap mirrors the keys of the case-insensitive base map. put, remove and clear keep both
	 * maps in step: the base map answers lookups, while dataMap fixes the key spelling and order
	 * used for output.
	 */
	private Map<String, Object> dataMap;
	private Model model;

	public Entity() {
		dataMap = new LinkedHashMap<String, Object>();
	}

	public Object put(String key, Object value) {
		// Drops any earlier key that differs only in case. For example, after put("Name", a) and
		// then put("NAME", b), dataMap holds only "NAME".
		dataMap.keySet().removeIf(k -> k != null && !k.equals(key) && k.equalsIgnoreCase(key));
		dataMap.put(key, value);
		return super.put(key, value);
	}

	@Override
	public Object remove(Object key) {
		// Removes every case variant of the key; a null key only matches a null key.
		dataMap.keySet().removeIf(k -> k == null ? key == null : key != null && k.equalsIgnoreCase(key.toString()));
		return super.remove(key);
	}

	@Override
	public void clear() {
		dataMap.clear();
		super.clear();
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public Object getObject(String name) {
		Object value = null;
		// containsKey ignores case, so "userName" also finds "USERNAME".
		if (containsKey(name)) {
			value = get(name);
		} else if (getModel() != null) {
			Field field = getModel().getField(name);
			if (field != null) {
				// If the given name is the field's name, the lookup is retried with its alias;
				// otherwise it is retried with the field's name.
				String key = name.equals(field.getName()) ? field.getAlias() : field.getName();
				if (containsKey(key)) {
					return get(key);
				}
			}
		}
		return value;
	}

	/**
	 * Returns the first non-null value among the names, in the order given, and skips empty names.
	 * Whether the lookup ignores case depends on the map passed in.
	 */
	public static Object getObject(Map<?, ?> map, String... names) {
		if ((map == null) || (map.size() == 0) || (names == null) || (names.length == 0)) {
			return null;
		}
		for (String name : names) {
			if (!StringUtils.isNullOrEmpty(name)) {
				Object value = map.get(name);
				if (value != null) {
					return value;
				}
			}
		}
		return null;
	}

	public String getString(String name) {
		Object value = getObject(name);
		return value != null ? String.valueOf(value) : null;
	}

	public Integer getInteger(String name) {
		String value = getString(name);
		// Text matching the float pattern is parsed as a double and truncated toward zero, so
		// "12.9" gives 12. Any other text goes to Integer.valueOf, which throws
		// NumberFormatException for non-numeric input.
		return !StringUtils.isNullOrEmpty(value)
				? Integer.valueOf((ClassUtils.PATTERN_NUMBER_FLOAT.matcher(value).matches()) ? Double.valueOf(value).intValue() : Integer.valueOf(value))
				: null;
	}

	public Long getLong(String name) {
		String value = getString(name);
		return !StringUtils.isNullOrEmpty(value)
				? Long.valueOf(ClassUtils.PATTERN_NUMBER_FLOAT.matcher(value).matches() ? Double.valueOf(value).longValue() : Long.valueOf(value))
				: null;
	}

	public Double getDouble(String name) {
		String value = getString(name);
		// Only plain decimal text is accepted: "-3.5" passes, but "1e3" or "+2" give null. Unlike
		// the integer getters, this one never throws.
		return !StringUtils.isNullOrEmpty(value) && Pattern.matches("^\\-?\\d+(\\.\\d+)?$", value) ? Double.valueOf(value) : null;
	}

	public Float getFloat(String name) {
		String value = getString(name);
		return !StringUtils.isNullOrEmpty(value) && Pattern.matches("^\\-?\\d+(\\.\\d+)?$", value) ? Float.valueOf(value) : null;
	}

	public Boolean getBoolean(String name) {
		String value = getString(name);
		// Only "true", in any case, gives true; any other non-empty text gives false.
		return !StringUtils.isNullOrEmpty(value) ? Boolean.valueOf(value) : null;
	}

	public Short getShort(String name) {
		String value = getString(name);
		return !StringUtils.isNullOrEmpty(value) ? Short.valueOf(ClassUtils.PATTERN_NUMBER_FLOAT.matcher(value).matches() ? Double.valueOf(value).shortValue() : Short.valueOf(value)) : null;
	}

	public Byte getByte(String name) {
		String value = getString(name);
		return !StringUtils.isNullOrEmpty(value) ? Byte.valueOf(ClassUtils.PATTERN_NUMBER_FLOAT.matcher(value).matches() ? Double.valueOf(value).byteValue() : Byte.valueOf(value)) : null;
	}

	public Date getDate(String name) {
		Object object = getObject(name);
		// A stored Date is returned as it is; any other value is parsed from its string form by
		// DateUtils.
		if (object instanceof Date) {
			return (Date) object;
		} else {
			String value = getString(name);
			return !StringUtils.isNullOrEmpty(value) ? DateUtils.valueOf(value) : null;
		}
	}

	public char getChar(String name) {
		String value = getString(name);
		// A missing or empty value gives char 0.
		return !StringUtils.isNullOrEmpty(value) ? value.charAt(0) : 0;
	}

	public <T> T toObject(Class<T> clazz) {
		return (T) toObject((Object) ClassUtils.createInstance(clazz));
	}

	public Object toObject(Object object) {
		if (object == null) {
			return null;
		}
		List<java.lang.reflect.Field> fields = ClassUtils.getFields(object.getClass());
		if ((fields != null) && (fields.size() > 0)) {
			for (java.lang.reflect.Field field : fields) {
				field.setAccessible(true);
				// Each field is filled through getObject under its Java name, so model aliases
				// apply; when no value is found, null is passed to setValue.
				ClassUtils.setValue(field, object, getObject(field.getName()));
			}
		}

		return object;
	}

	/**
	 * Works like getObject(map, names) but returns text, formatting a Date as yyyy-MM-dd HH:mm:ss
	 * in the default time zone.
	 */
	public static String getValue(Map<?, ?> map, String... names) {
		if ((map == null) || (map.size() == 0) || (names == null) || (names.length == 0)) {
			return null;
		}
		for (String name : names) {
			if (!StringUtils.isNullOrEmpty(name)) {
				Object value = map.get(name);
				if (value != null) {
					return value instanceof Date
							? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value)
							: String.valueOf(value);
				}
			}
		}
		return null;
	}

	public static Entity fromObject(Object object) {
		if (object == null) {
			return null;
		}
		List<java.lang.reflect.Field> fields = ClassUtils.getFields(object.getClass());
		if ((fields == null) || (fields.size() <= 0)) {
			return null;
		}
		Entity entity = new Entity();
		for (java.lang.reflect.Field field : fields) {
			field.setAccessible(true);
			// A getter named "get" plus the capitalised field name takes priority over reading the
			// field directly. A failure is logged at debug level and leaves the value null, so the
			// field is skipped.
			Method method = ClassUtils.getMethod(object.getClass(), "get" + StringUtils.capitalize(field.getName()));
			Object value = null;
			try {
				if (method != null) {
					value = method.invoke(object);
				} else {
					value = field.get(object);
				}
			} catch (Exception e) {
				Logger.debug(e.getMessage());
			}
			if (value != null) {
				if (value.getClass().isEnum()) {
					java.lang.reflect.Field valueField = ClassUtils.getField(value.getClass(), "value");
					// An enum is stored as a string of its "value" field if it has one, or else of
					// its ordinal, so the third constant gives "2". A null result becomes "".
					Object enumValue = valueField != null
							? ClassUtils.getValue(value, valueField)
							: ClassUtils.invoke(value, "ordinal", new Class[0]);
					value = enumValue == null ? "" : String.valueOf(enumValue);
				} else if (value.getClass().equals(Class.class)) {
					// A Class value is stored by its name.
					value = ((Class<?>) value).getName();
				}
				// Null values are never put, so they don't appear in toJson output.
				entity.put(field.getName(), value);
			}
		}
		return entity;
	}

	public static Entity fromJson(String json) {
		Entity entity=new Entity();
		Json.fromJson(json, entity);
		return entity;
	}

	@Override
	public void fromJson(Javascript.JSObject object) {
		if (object != null) {
			// The values are collected in a temporary case-insensitive map first and then added
			// with putAll.
			Map<String, Object> map = new CaseInsensitiveMap<String, Object>();
			((Javascript.Object) object).set(map);
			putAll(map);
		}
	}

	@Override
	public String toJson() {
		return toJson(new Json());
	}

	@Override
	public String toJson(Json json) {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			// Entries are written in dataMap order, keeping the key case last written, and
			// json.serializable decides per key whether each entry is included.
			if (json.serializable(getClass(), entry.getKey().toString(), entry.getValue())) {
				builder.append(String.format("\"%s\" : %s,", entry.getKey().toString(), json.serialize(entry.getValue())));
			}
		}
		// This removes the trailing comma, if there is one.
		if (builder.charAt(builder.length() - 1) == ',') {
			builder.deleteCharAt(builder.length() - 1);
		}
		// When no entry is included, the builder holds only "{", so the result is "{}".
		builder.append("}");
		return (builder.toString());
	}
}
