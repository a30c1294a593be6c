/*
 * Turns an object graph into an XML string with dom4j by walking it recursively. toXML names the
 * root element and hands the object to append. append handles each value by the first case that
 * matches: dates become formatted text, simple values become their string form, and maps,
 * collections, arrays and other objects become child elements filled by recursing into each
 * non-null part.
 */
package com.calrefen.xml;

import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.DateUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Xml {
	/**
	 * Serializes an object as an element named after its class: fields and map keys become child
	 * elements, collection and array items become "item" elements, and null values are left out.
	 * Returns null for a null object.
	 */
	public static <T> String toXML(T obj){
		if (obj == null)
			return null;
		Document document = DocumentHelper.createDocument();
		// The root is the simple class name with its first letter lowercased: a UserInfo object
		// gives userInfo, and any array gives array.
		String name = obj.getClass().isArray() ? "array" : obj.getClass().getSimpleName();
		append(document.addElement(Character.toLowerCase(name.charAt(0)) + name.substring(1)), obj);
		return document.asXML();
	}

	private static void append(Element element, Object value) {
		Class<?> type = value.getClass();
		// Dates are checked first, so they are written as "yyyy-MM-dd HH:mm:ss" text instead of
		// being broken into fields.
		if (value instanceof Date) {
			element.setText(DateUtils.format((Date) value, "yyyy-MM-dd HH:mm:ss"));
		} else if (ClassUtils.isBasisType(type) || value instanceof CharSequence || value instanceof Number || type.isEnum()) {
			element.setText(String.valueOf(value));
		} else if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (entry.getValue() != null)
					append(element.addElement(String.valueOf(entry.getKey())), entry.getValue());
			}
		} else if (value instanceof Collection) {
			for (Object item : (Collection<?>) value) {
				if (item != null)
					append(element.addElement("item"), item);
			}
		} else if (type.isArray()) {
			for (int i = 0; i < Array.getLength(value); i++) {
				if (Array.get(value, i) != null)
					append(element.addElement("item"), Array.get(value, i));
			}
		} else {
			for (Field field : ClassUtils.getFields(type)) {
				// Lets private fields be read; a field that still can't be read is printed and
				// skipped.
				field.setAccessible(true);
				try {
					Object fieldValue = field.get(value);
					if (fieldValue != null)
						append(element.addElement(field.getName()), fieldValue);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
