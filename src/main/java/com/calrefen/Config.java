/*
 * Reads an XML configuration with dom4j and turns selected nodes into strings, integers, booleans,
 * arrays and populated objects. Each xpath-only method opens a fresh stream with getInputStream,
 * parses it with getDocument, and passes the selected node to the Node overload of the same name;
 * the filename and InputStream overloads do the same with an explicit source. getObject and set
 * call each other recursively to fill nested fields, arrays, collections and maps. Only the
 * resolved file name is cached, so every call parses the document again.
 */
package com.calrefen;

import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

@SuppressWarnings("unchecked")
public class Config {

	/**
	 * Computed on first use by getFilename and kept afterwards; null means not yet resolved.
	 */
	private static String filename = null;

	public static String getFilename() {
		if (filename == null) {
			filename = Path.getApplicationPath() + File.separator + "config.xml";
		}
		return filename;
	}

	/**
	 * Returns null whenever the source cannot be opened, which callers turn into null (or false
	 * for getBoolean). On Android the application instance, its assets and the asset config.xml
	 * are reached by reflection, and any reflective failure is printed and falls through to null.
	 * Elsewhere the file from getFilename is opened only if it exists.
	 */
	private static InputStream getInputStream() {
		InputStream is = null;
		if (Runtime.isAndroid()) {
			try {
				Class<?> clazz = Class.forName("com.calrefen.android.Application");
				Method getInstance = clazz.getMethod("getInstance");
				Object app = getInstance.invoke(clazz);
				if (app != null) {
					Method getAssets = app.getClass().getMethod("getAssets");
					Object assets = getAssets.invoke(app);
					if (assets != null) {
						Method open = assets.getClass().getMethod("open", String.class);
						Object o = open.invoke(assets, "config.xml");
						if (o != null && o instanceof InputStream) {
							is = (InputStream) o;
						}
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			File file = new File(getFilename());
			if (file.exists()) {
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return is;
	}

	/**
	 * Yields null when the file is missing or cannot be parsed; parse errors are printed, not
	 * thrown.
	 */
	public static Document getDocument(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			SAXReader reader = new SAXReader();
			// external entities are not resolved
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			try {
				return reader.read(file);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The finally block closes the stream whether parsing succeeds or fails, so a stream serves
	 * one parse only, which is why the xpath-only methods open a new one per call.
	 */
	public static Document getDocument(InputStream inputStream) {
		if (inputStream != null) {
			SAXReader reader = new SAXReader();
			// external entities are not resolved
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			try {
				return reader.read(inputStream);
			} catch (DocumentException e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static Node selectSingleNode(String xpath) {
		return selectSingleNode(getInputStream(), xpath);
	}

	public static Node selectSingleNode(String filename, String xpath) {
		Document doc = getDocument(filename);
		if (doc != null) {
			return doc.selectSingleNode(xpath);
		}
		return null;
	}

	public static Node selectSingleNode(InputStream inputStream, String xpath) {
		Document doc = getDocument(inputStream);
		if (doc != null) {
			return doc.selectSingleNode(xpath);
		}
		return null;
	}

	public static List<?> selectNodes(String xpath) {
		return selectNodes(getInputStream(), xpath);
	}

	/**
	 * Only element and document nodes are queried; null or any other node type gives null, not an
	 * empty list.
	 */
	public static List<?> selectNodes(Node node, String xpath) {
		if (node != null && (node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.DOCUMENT_NODE)) {
			return node.selectNodes(xpath);
		}
		return null;
	}

	public static List<?> selectNodes(InputStream inputStream, String xpath) {
		Document doc = getDocument(inputStream);
		if (doc != null) {
			return doc.selectNodes(xpath);
		}
		return null;
	}

	public static List<?> selectNodes(String filename, String xpath) {
		Document doc = getDocument(filename);
		if (doc != null) {
			return doc.selectNodes(xpath);
		}
		return null;
	}

	public static String getString(String xpath) {
		return getString(getInputStream(), xpath);
	}

	public static String getString(InputStream inputStream, String xpath) {
		Document doc = getDocument(inputStream);
		if (doc != null) {
			return getString(doc.selectSingleNode(xpath));
		}
		return null;
	}

	public static String getString(String filename, String xpath) {
		Document doc = getDocument(filename);
		if (doc != null) {
			return getString(doc.selectSingleNode(xpath));
		}
		return null;
	}

	public static String getString(Node node, String xpath) {
		if (node != null && (node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.DOCUMENT_NODE)) {
			return getString(((Element) node).selectSingleNode(xpath));
		}
		return null;
	}

	/**
	 * For an element, dom4j's string value is the concatenated text of all descendants, not just
	 * its direct text.
	 */
	public static String getString(Node node) {
		if (node != null) {
			return node.getStringValue();
		}
		return null;
	}

	public static Integer getInteger(String xpath) {
		return getInteger(getInputStream(), xpath);
	}

	public static Integer getInteger(InputStream inputStream, String xpath) {
		Document doc = getDocument(inputStream);
		if (doc != null) {
			return getInteger(doc.selectSingleNode(xpath));
		}
		return null;
	}

	public static Integer getInteger(String filename, String xpath) {
		Document doc = getDocument(filename);
		if (doc != null) {
			return getInteger(doc.selectSingleNode(xpath));
		}
		return null;
	}

	public static Integer getInteger(Node node, String xpath) {
		if (node != null && (node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.DOCUMENT_NODE)) {
			return getInteger(((Element) node).selectSingleNode(xpath));
		}
		return null;
	}

	/**
	 * Only strings of the digits 0-9 pass, so "42" gives 42 while "-3", " 42" or "4.2" give null.
	 * A digit string above 2147483647 passes the pattern, and the NumberFormatException from
	 * Integer.valueOf reaches the caller.
	 */
	public static Integer getInteger(Node node) {
		if (node != null) {
			String string = node.getStringValue();
			if (!StringUtils.isNullOrEmpty(string) && Pattern.matches("^\\d+$", string)) {
				return Integer.valueOf(string);
			}
		}
		return null;
	}

	public static Boolean getBoolean(String xpath) {
		return getBoolean(getInputStream(), xpath);
	}

	/**
	 * Unlike the string and integer readers, the boolean readers return false rather than null
	 * when the document or node is missing, so a missing setting looks like an explicit false.
	 */
	public static Boolean getBoolean(InputStream inputStream, String xpath) {
		Document doc = getDocument(inputStream);
		if (doc != null) {
			return getBoolean(doc.selectSingleNode(xpath));
		}
		return false;
	}

	public static Boolean getBoolean(String filename, String xpath) {
		Document doc = getDocument(filename);
		if (doc != null) {
			return getBoolean(doc.selectSingleNode(xpath));
		}
		return false;
	}

	public static Boolean getBoolean(Node node, String xpath) {
		if (node != null && (node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.DOCUMENT_NODE)) {
			return getBoolean(((Element) node).selectSingleNode(xpath));
		}
		return false;
	}

	public static Boolean getBoolean(Node node) {
		if (node != null) {
			String string = node.getStringValue();
			// Pattern.matches must consume the whole string, so only the exact lower-case "true"
			// or "false" passes; "True" or " true" give false.
			if (!StringUtils.isNullOrEmpty(string) && Pattern.matches("^true|false$", string)) {
				return Boolean.valueOf(string);
			}
		}
		return false;
	}

	public static <T> T getObject(String xpath, Class<T> clazz) {
		return getObject(getInputStream(), xpath, clazz);
	}

	public static <T> T getObject(InputStream inputStream, String xpath, Class<T> clazz) {
		Document doc = getDocument(inputStream);
		if (doc != null) {
			Node node = doc.selectSingleNode(xpath);
			if (node != null) {
				return getObject(node, clazz);
			}
		}
		return null;
	}

	public static <T> T getObject(String filename, String xpath, Class<T> clazz) {
		Document doc = getDocument(filename);
		if (doc != null) {
			Node node = doc.selectSingleNode(xpath);
			if (node != null) {
				return getObject(node, clazz);
			}
		}
		return null;
	}

	/**
	 * Types accepted by ClassUtils.isBasisType are converted from the node's string value; any
	 * other type is instantiated and filled by set, which requires an element or document node and
	 * otherwise leaves the result null. node must be non-null; the overloads above check this.
	 */
	public static <T> T getObject(Node node, Class<T> clazz) {
		T obj = null;
		if (ClassUtils.isBasisType(clazz)) {
			obj = (T) ClassUtils.valueOf(node.getStringValue(), clazz);
		} else {
			if (node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.DOCUMENT_NODE) {
				obj = ClassUtils.createInstance(clazz);
				obj = (T) set(node, obj);
			}
		}
		return obj;
	}

	/**
	 * Fills obj in two passes, attributes then child elements, so a child mapped to the same field
	 * as an attribute overwrites it. Returns the same instance, or null when obj is null.
	 */
	public static Object set(Node node, Object obj) {
		if (obj == null) {
			return null;
		}
		Class<?> clazz = obj.getClass();
		List attrs = ((Element) node).attributes();
		if (attrs != null && attrs.size() > 0) {
			for (Attribute attribute : (List<Attribute>) attrs) {
				String name = attribute.getName();
				// The field is found under the raw attribute name or its camel-cased form; without
				// one the value stays a String and can only reach a String setter.
				Field field = ClassUtils.getField(clazz, name, StringUtils.toCamelCase(name));
				Class<?> type = String.class;
				if (field != null) {
					type = field.getType();
				}
				// The setter is looked up with the same parameter type the value is converted to,
				// first under the raw name and then the camel-cased one.
				String setMethodName = "set" + StringUtils.capitalize(name);
				Method setMethod = ClassUtils.getMethod(clazz, setMethodName, new Class<?>[] { type });
				if (setMethod == null) {
					setMethodName = "set" + StringUtils.capitalize(StringUtils.toCamelCase(name));
					setMethod = ClassUtils.getMethod(clazz, setMethodName, new Class<?>[] { type });
				}

				Object value = ClassUtils.valueOf(attribute.getValue(), (field != null ? field.getType() : String.class));
				// A setter wins over direct field access; failures in either are only logged at
				// debug level.
				if (setMethod != null) {
					try {
						setMethod.invoke(obj, value);
					} catch (Exception ex) {
						Logger.debug(ex.getMessage());
					}
				} else if (field != null) {
					try {
						field.setAccessible(true);
						field.set(obj, value);
					} catch (Exception ex) {
						Logger.debug(ex.getMessage());
					}
				}
			}
		}

		List children = ((Element) node).elements();
		// Holds names already handled: elements(itemName) collects all same-named siblings on the
		// first occurrence, so later ones are skipped. Two <host> children mapped to a String[]
		// host field give one array of length 2, built once.
		List renames = new ArrayList();
		for (Object element : children) {
			Node item = (Node) element;
			if (item != null && item.getNodeType() == Node.ELEMENT_NODE) {
				String itemName = item.getName();
				if (!renames.contains(itemName)) {
					// Children match fields only by exact element name, with no setter or
					// camel-case lookup; unmatched children are ignored.
					Field field = ClassUtils.getField(clazz, itemName);
					if (field != null) {
						field.setAccessible(true);
						Object value = null;
						if (field.getType().isArray()) {
							List<?> items = ((Element) node).elements(itemName);
							Class<?> componentType = field.getType().getComponentType();
							// Length equals the number of same-named siblings; slots whose
							// conversion returns null keep the component type's default.
							value = Array.newInstance(componentType, items.size());
							for (int i = 0; i < items.size(); i++) {
								Object o = getObject((Node) items.get(i), componentType);
								if (o != null) {
									Array.set(value, i, o);
								}
							}
						} else if (Collection.class.isAssignableFrom(field.getType())) {
							value = ClassUtils.createInstance(field.getType());
							// The element type is the field's first generic argument; a raw
							// collection stores each element's string value instead.
							Class<?> propClass = null;
							Type type = field.getGenericType();
							if (type != null && type instanceof ParameterizedType) {
								ParameterizedType pt = (ParameterizedType) type;
								// 得到泛型里的class类型对象。
								if (pt.getActualTypeArguments().length > 0) {
									propClass = (Class<?>) pt.getActualTypeArguments()[0];
								}
							}
							for (Object element2 : ((Element) node).elements(itemName)) {
								Object o = null;
								if (propClass != null) {
									o = getObject((Node) element2, propClass);
								} else {
									o = getString((Node) element2);
								}
								if (o != null) {
									((Collection) value).add(o);
								}
							}
						} else if (Map.class.isAssignableFrom(field.getType())) {
							value = ClassUtils.createInstance(field.getType());
							Class<?> keyClass = null;
							Class<?> valueClass = null;
							Type type = field.getGenericType();
							if (type != null && type instanceof ParameterizedType) {
								ParameterizedType pt = (ParameterizedType) type;
								// 得到泛型里的class类型对象。
								if (pt.getActualTypeArguments().length > 1) {
									keyClass = (Class<?>) pt.getActualTypeArguments()[0];
									valueClass = (Class<?>) pt.getActualTypeArguments()[1];
								}
							}
							for (Object element2 : ((Element) node).elements(itemName)) {
								if (((Node) element2).getNodeType() == Node.ELEMENT_NODE) {
									Element element3 = (Element) element2;
									// The key comes from the key attribute, falling back to name;
									// entries with neither, or whose value converts to null, are
									// left out.
									String keyStr = element3.attributeValue("key");
									if (StringUtils.isNullOrEmpty(keyStr)) {
										keyStr = element3.attributeValue("name");
									}
									if (!StringUtils.isNullOrEmpty(keyStr)) {
										Object key = (keyClass != null ? ClassUtils.valueOf(keyStr, keyClass) : keyStr);
										Object v = null;
										if (valueClass != null) {
											v = getObject((Node) element2, valueClass);
										} else {
											v = getString((Node) element2);
										}
										if (v != null) {
											((Map) value).put(key, v);
										}
									}
								}
							}
						} else {
							value = getObject(item, field.getType());
						}
						try {
							field.set(obj, value);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Added only after a field matched, so an unmatched name is looked up
						// again for each repeated sibling.
						renames.add(item.getName());
					}
				}
			}
		}

		return obj;
	}

	public static <T> T[] getArray(String xpath, Class<T> clazz) {
		return getArray(getInputStream(), xpath, clazz);
	}

	public static <T> T[] getArray(InputStream inputStream, String xpath, Class<T> clazz) {
		Document doc = getDocument(inputStream);
		if (doc != null) {
			List list = doc.selectNodes(xpath);
			if (list != null) {
				return getArray(list, clazz);
			}
		}
		return null;
	}

	public static <T> T[] getArray(String filename, String xpath, Class<T> clazz) {
		Document doc = getDocument(filename);
		if (doc != null) {
			List list = doc.selectNodes(xpath);
			if (list != null) {
				return getArray(list, clazz);
			}
		}
		return null;
	}

	/**
	 * Returns null, not an empty array, for a null or empty list; three matched nodes give a
	 * length-3 array filled in document order through getObject.
	 */
	public static <T> T[] getArray(List<?> list, Class<T> clazz) {
		T[] array = null;
		if (list != null && list.size() > 0) {
			array = (T[]) Array.newInstance(clazz, list.size());

			for (int i = 0; i < list.size(); i++) {
				Array.set(array, i, getObject((Node) list.get(i), clazz));
			}
		}
		return array;
	}
}
