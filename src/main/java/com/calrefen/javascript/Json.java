/*
 * Converts between Java objects and JSON text in both directions. To write JSON, serialize walks a
 * value recursively and picks a form by its runtime type. Strings are escaped by encode, arrays
 * and collections become JSON arrays, and maps and other objects become JSON objects; Expose
 * annotations and the include and exclude filters decide which root-level fields are written. To
 * read JSON, the inner Reader takes characters one at a time and keeps a stack of Context frames
 * for open objects and arrays, building Javascript values that fromJson then casts or copies onto
 * a Java object. Each instance keeps per-run state (root object, object stack, settings), so the
 * static helpers build a fresh Json for each call.
 */
package com.calrefen.javascript;

import com.calrefen.annotations.javascript.Expose;
import com.calrefen.javascript.Javascript.JSObject;
import com.calrefen.javascript.Javascript.Type;
import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Json {
	/**
	 * Splits a filter expression into name, operator and value. find takes the leftmost position
	 * and tries the alternatives in order there, so "age>=18" yields ">=" at the '>' rather than
	 * ">" alone.
	 */
	public static Pattern COMPARE_OPERATORS = Pattern.compile("=|!=|>=|<=|>|<", Pattern.MULTILINE);
	/**
	 * matches() must cover the whole string, so only whitespace may sit between the braces, and a
	 * space before the '{' makes it fail.
	 */
	public static Pattern PATTERN_EMPTY_OBJECT = Pattern.compile("^\\{\\s*\\}$", Pattern.MULTILINE);
	/**
	 * MULTILINE lets ^ and $ match at line breaks; DOTALL lets '.' cross line breaks, so a multi-line
	 * object or array matches as a whole.
	 */
	public static Pattern PATTERN_JSON_OBJECT = Pattern.compile("^\\{.*\\}$|^\\[.*\\]$", Pattern.MULTILINE | Pattern.DOTALL);
	/**
	 * When false, null and empty-string values are left out of maps and objects.
	 */
	private boolean serializeNulls = true;
	/**
	 * When true, only classes and fields carrying an Expose annotation are written.
	 */
	private boolean requireExpose = false;
	private boolean unicodeEncode = false;
	/**
	 * Objects whose fields are being written right now, used to cut reference cycles.
	 */
	private Stack<Object> stack = new Stack<Object>();
	/**
	 * Null until the first include filter is added; null or empty means no include filtering.
	 */
	private List<Filter> includeFilters;
	/**
	 * Null until the first exclude filter is added; null or empty means nothing is excluded.
	 */
	private List<Filter> excludeFilters;
	/**
	 * create object from json
	 * @param json
	 * @param cls
	 * @return
	 */
	public static Object fromJson(String json, Class<?> cls) {
		// Empty or null input gives null without calling cast.
		JSObject jsobject = Json.fromJson(json);
		
		Object object = null;
		if (jsobject != null) {
			object = jsobject.cast(cls);
		}
		return object;
	}
	/**
	 * create object from json
	 * @param json
	 * @param object
	 * @return
	 */

	public static Object fromJson(String json, Object object) {
		// The same object is returned, left untouched when the input is empty.
		JSObject jsobject = Json.fromJson(json);
		if (jsobject != null) {
			jsobject.set(object);
		}
		return object;
	}
	public static JSObject fromJson(String json) {
		JSObject jsobject = null;
		if (!StringUtils.isNullOrEmpty(json)) {
			// Reader is an inner class and needs an enclosing Json instance to be created.
			Json jsonObj = new Json();
			jsobject = jsonObj.new Reader().read(json);
		}
		return jsobject;
	}
	
	public static String toJson(Object obj) {
		// Uses the defaults: nulls written, no Expose required, no unicode escaping.
		Json json = new Json();
		return json.serialize(obj);
	}
	
	public static String toJson(Object obj, boolean unicodeEncode, boolean serializeNulls, boolean requireExpose) {
		Json json = new Json();
		json.setUnicodeEncode(unicodeEncode);
		json.setSerializeNulls(serializeNulls);
		json.setRequireExpose(requireExpose);
		return json.serialize(obj);
	}
	
	public static boolean isEmptyObject(String json) {
		if (StringUtils.isNullOrEmpty(json)) {
			return true;
		}
		
		return PATTERN_EMPTY_OBJECT.matcher(json).matches();
	}
	
	public static boolean isJsonObject(String json) {
		if (StringUtils.isNullOrEmpty(json)) {
			return false;
		}
		// Only the first and last characters are checked after trimming, so "{abcd : '1234'}"
		// matches even though its key is unquoted.
		json = json.trim();
		return PATTERN_JSON_OBJECT.matcher(json).matches();
	}
	
	public String encode(String text) {
		if (text == null || text.equals("")) {
            return "";
        }
		
		StringBuilder buffer = new StringBuilder();
		// Escapes one character at a time, e.g. a"b becomes a\"b.
		for (char ch : text.toCharArray()) {
			switch (ch) {
				case '\\':
				case '"':
					buffer.append("\\" + ch);
					break;
				case '\n':
					buffer.append("\\n");
					break;
				case '\r':
					buffer.append("\\r");
					break;
				case '\t':
					buffer.append("\\t");
					break;
				default:
					if (this.unicodeEncode && (ch < 0x20 || ch >= 0x100)) {
						buffer.append(String.format("\\u%04x", (int) ch));
					} else {
						buffer.append(ch);
					}
					break;
			}
		}
		return buffer.toString();
	}
	
	public String decode(String text) {
		return StringUtils.unescape(text.replaceAll("\\\\u", "%u"));
	}
	
	/**
	 * add serialize filter, Json.serialize only serializes the fields that matched 
	 * @param pattern
	 * @return
	 */
	public Json addIncludeFilter(String pattern) {
		return this.addIncludeFilter(null, pattern, null);
	}
	/**
	 * add serialize filter, Json.serialize only serializes the fields that matched 
	 * @param type filtered class
	 * @param pattern match pattern
	 * @param valueClass field type
	 * @return
	 */
	public Json addIncludeFilter(Class<?> type, String pattern, Class<?> valueClass) {
		if (includeFilters == null) {
			includeFilters = new ArrayList<Filter>();
		}
		
		
		includeFilters.add(new Filter(type, pattern, valueClass));
		return this;
	}
	/**
	 * add serialize filter, Json.serialize will not serialize the filtered fields
	 * @param pattern match pattern
	 * @return
	 */
	public Json addExcludeFilter(String pattern) {
		return this.addExcludeFilter(null, pattern, null);
	}
	/**
	 * add serialize filter, Json.serialize will not serialize the filtered fields
	 * @param type filtered class
	 * @param pattern match pattern
	 * @param valueClass
	 * @return
	 */
	public Json addExcludeFilter(Class<?> type, String pattern, Class<?> valueClass) {
		if (excludeFilters == null) {
			excludeFilters = new ArrayList<Filter>();
		}
		
		excludeFilters.add(new Filter(type, pattern, valueClass));
		return this;
	}
	
	/**
	 * should serialize null field, default:true
	 * @param serializeNulls
	 */
	public void setSerializeNulls(boolean serializeNulls) {
		this.serializeNulls = serializeNulls;
	}
	
	/**
	 * serialize field that marked with serialize=true
	 * @param requireExpose
	 */
	public void setRequireExpose(boolean requireExpose) {
		this.requireExpose = requireExpose;
	}
	
	/**
	 * encode unicode characters
	 * @param unicodeEncode
	 */
	public void setUnicodeEncode(boolean unicodeEncode) {
		this.unicodeEncode = unicodeEncode;
	}
	
	/**
	 * check whether a field passes the include and exclude filters
	 * @param type owner type
	 * @param name field key name
	 * @param value field value
	 * @return 
	 */
	public boolean serializable(Class<?> type, String name, Object value) {
		// A field passes when at least one include filter matches it (if any exist) and no exclude
		// filter matches it. filter returns false for a null value, so a null value fails a
		// non-empty include list but passes any exclude list.
		if (includeFilters != null && includeFilters.size() > 0 && !filter(type, includeFilters, name, value)) {
			return false;
		}
		
		return excludeFilters == null || excludeFilters.size() <= 0 || !filter(type, excludeFilters, name, value); 
	}

	private boolean filter(Class<?> type, List<Filter> filters, String name, Object value) {
		boolean ok = false;
		
		if (value == null) {
			return false;
		}
		
		for (Filter filter : filters) {
			// A filter applies only if its type is unset or a supertype of the owner class, and
			// its field type is unset or a supertype of the value's class.
			if ((filter.getType() == null || filter.type.isAssignableFrom(type)) 
					&& (filter.getFieldType() == null || filter.getFieldType().isAssignableFrom(value.getClass()))) {
				String filterStr = filter.getExpression();
				Matcher matcher = COMPARE_OPERATORS.matcher(filterStr);
				// With an operator, the left side must equal the field name and the comparison
				// must hold, e.g. "age>18" with name age and value 20 gives 20.0 > 18.0, so it
				// matches. Without one, the whole expression must equal the name.
				if (matcher.find()) {
					String p1 = filterStr.substring(0, matcher.start()).trim();
					String p2 = filterStr.substring(matcher.end()).trim();
					String op = matcher.group();
					ok = p1.equals(name) && compare(value, p2, op);
				} else {
					ok = filterStr.equals(name);
				}
				
				// The first matching filter decides; later ones are not checked.
				if (ok) {
					break;
				}
			}
		}
		
		return ok;
	}
	
	private boolean compare(Object value, String expected, String op) {
		// An operator not listed here gives false. ">=" and "<=" combine the strict test with
		// equal.
		boolean condition = false;
		if (op.equals("=")) {
			condition = equal(value, expected);
		} else if (op.equals("!=")) {
			condition = !equal(value, expected);
		} else if (op.equals(">")) {
			condition = greater(value, expected);
		} else if (op.equals("<")) {
			condition = smaller(value, expected);
		} else if (op.equals(">=")) {
			condition = greater(value, expected) || equal(value, expected);
		} else if (op.equals("<=")) {
			condition = smaller(value, expected) || equal(value, expected);
		}
		
		return condition;
	}
	
	@SuppressWarnings("unused")
	private boolean equal(Object value, String expected) {
		//empty value matches "null"
		if ((value == null || "".equals(value)) && expected.equals("null")) {
			return true;
		}
		// Compares the string form exactly, or treats the expected text as a regex over the whole
		// value, e.g. "name=J.*" matches "John".
		return value.toString().equals(expected) || Pattern.matches(expected, value.toString());
	}
	
	@SuppressWarnings("unused")
	private boolean greater(Object value, String expected) {
		boolean condition = false;
		if (value != null) {
			String val = value.toString();
			// Both sides must pass StringUtils.isNumber, otherwise the result is false, e.g. "abc"
			// > "1" is false. Numbers are compared as doubles.
			if (StringUtils.isNumber(val) 
					&& StringUtils.isNumber(expected)) {
				condition = Double.valueOf(val) > Double.valueOf(expected);
			}
		}
		
		return condition;
	}
	
	@SuppressWarnings("unused")
	private boolean smaller(Object value, String expected) {
		boolean condition = false;
		if (value != null) {
			String val = value.toString();
			// Mirrors greater: any side that is not numeric gives false.
			if (StringUtils.isNumber(val) 
					&& StringUtils.isNumber(expected)) {
				condition = Double.valueOf(val) < Double.valueOf(expected);
			}
		}
		return condition;
	}
	
	// root object of the current serialization, filters only apply to its fields
	private Object object;
	/**
	 * convert java object to json 
	 * @param object java object
	 * @return json string
	 */
	@SuppressWarnings("unchecked")
	public String serialize(Object object) {
		// Recursive calls keep the recorded root, and the map and field branches compare against
		// it so filters act only on the root's own entries.
		if (this.object == null) {
			this.object = object;
		}
		
		String json = "";
		if (object == null) { //convert null
			// A null input gives null, since instanceof is false for null.
			json = object instanceof String ? "\"\"" : "null";
		} else if (object.getClass().equals(String.class) || object.getClass().equals(Character.class)) { //convert string
			json = "\"" + encode(object.toString()) + "\"";
		} else if (object instanceof Json.Serializable) { //convert json.serializable
			// The object writes itself and gets this instance, so it can call back into serialize
			// with the same settings.
			json = ((Json.Serializable) object).toJson(this); 
		} else if (object.getClass().isArray()) {
			StringBuilder buffer = new StringBuilder();
			buffer.append("["); 
			// Reflective Array access also covers primitive arrays, e.g. int[]{1,2} becomes [1,2].
			// A comma follows every element but the last.
			int length = Array.getLength(object);
			for (int i = 0; i < length; i ++) {
				Object val = Array.get(object, i);
				buffer.append(this.serialize(val) + (i < length - 1 ? "," : ""));
			}
			
			buffer.append("]"); 
			json = buffer.toString();
		} else if (object instanceof Collection<?>) { //convert collection
			Collection<Object> collections = (Collection<Object>) object;
			StringBuilder buffer = new StringBuilder();
			buffer.append("[");
			Iterator<Object> itor = collections.iterator();
			while (itor.hasNext()) {
				// Every element gets a trailing comma; the last one is removed below, and an empty
				// collection stays [].
				buffer.append(this.serialize(itor.next()) + ",");
			}
			
			if (buffer.length() > 1) {
				buffer.deleteCharAt(buffer.length()-1);
			}
			
			buffer.append("]");
			
			json = buffer.toString();
		} else if (object instanceof Map<?, ?>) { //convert map
			Map<Object, Object> map = (Map<Object, Object>) object;
			StringBuilder buffer = new StringBuilder();
			buffer.append("{");
			for (Entry<Object, Object> entry : map.entrySet()) {
				// Entries with a null key are skipped. With serializeNulls off, null and "" values
				// are skipped too.
				if (entry.getKey() != null
						&& (serializeNulls || !"".equals(entry.getValue()) && entry.getValue() != null)) {
					
					// Filters are checked only for the root map, against its runtime class.
					if (this.object == object && !serializable(map.getClass(), entry.getKey().toString(), entry.getValue())) {
						continue;
					}
					
					buffer.append(String.format("\"%s\":%s,", entry.getKey().toString(), this.serialize(entry.getValue())));
				}
			}
			
			if (buffer.length() > 1) {
				buffer.deleteCharAt(buffer.length()-1);
			}

			buffer.append("}");
			
			json = buffer.toString();
		} else if (object instanceof Date) { //convert date time
			Date date = (Date) object;
			// Written as a quoted yyyy-MM-dd HH:mm:ss string in the JVM default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			json = String.format("\"%s\"", sdf.format(date.getTime()));
		} else if (object.getClass().equals(boolean.class) 
				|| object.getClass().equals(Boolean.class)
				|| object.getClass().equals(int.class)
				|| object.getClass().equals(byte.class)
				|| object.getClass().equals(double.class)
				|| object.getClass().equals(short.class)
				|| object.getClass().equals(long.class)
				|| object.getClass().equals(float.class)
				|| object.getClass().equals(Integer.class)
				|| object.getClass().equals(Byte.class)
				|| object.getClass().equals(Double.class)
				|| object.getClass().equals(Float.class)
				|| object.getClass().equals(Short.class)
				|| object.getClass().equals(Long.class)
				|| object.getClass().equals(BigInteger.class)
				|| object.getClass().equals(BigDecimal.class)) {
			// Numbers and booleans are written through toString, e.g. BigDecimal 1.50 becomes
			// 1.50.
			json = String.format(object.toString());
		} else if (object.getClass().isEnum()) {
			// An enum that declares a field named value is written as that field's content, so a
			// String value comes out quoted.
			Field field = ClassUtils.getField(object.getClass(), "value");
			Object value = null;
			if (field != null) {
				value = ClassUtils.getValue(object, field);
			} else {
				// Without a "value" field the enum is written as its ordinal, e.g. the third
				// constant becomes 2. The value is written through serialize and an enum with a
				// null value gives null.
				value = ClassUtils.invoke(object, "ordinal", new Class<?>[0]);
			}
			
			json = value == null ? "null" : this.serialize(value);
		} else if (object.getClass().equals(Class.class)) { //convert class
			// A Class is written as its quoted fully qualified name.
			json = String.format("\"%s\"", ((Class<?>) object).getName());
		} else {
			// A back-reference gives "null", which the field loop then drops. The check uses
			// equals, so a distinct but equal nested object is also dropped.
			if (existsInStack(object)) {
				return "null"; //object exists in stack, return null value
			}
			
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			
			// Pushed before the fields are read so nested references can see it; both return paths
			// pop it again.
			stack.push(object);
			
			Expose classExpose = object.getClass().getAnnotation(Expose.class);
			// In requireExpose mode the class needs Expose with serialize true, otherwise the
			// result is {}.
			if (requireExpose && (classExpose == null || !classExpose.serialize())) { //no expose annotation, do not serialize
				stack.pop();
				return builder.append("}").toString();
			}
			
			List<Field> fields = ClassUtils.getFields(object.getClass());
			if (fields != null && fields.size() > 0) {
				for (Field field : fields) {
					String attributeName = field.getName();
					Expose fieldExpose = field.getAnnotation(Expose.class);
					
					// In requireExpose mode each field also needs its own Expose.
					if (requireExpose && fieldExpose == null) { //no expose annotation
						continue;
					}
					
					String jsonKey = field.getName();
					// serialize=false skips the field in either mode, and a non-empty name
					// replaces the key.
					if (fieldExpose != null) {
						if (!fieldExpose.serialize()) { //no serialize
							continue;
						}
						
						if (!StringUtils.isNullOrEmpty(fieldExpose.name())) {
							jsonKey = fieldExpose.name();
						}
					}
					
					// Lets private fields be read.
					field.setAccessible(true);
					try {
						Object fieldObject = null;
						// useGetMethod calls get plus the capitalized field name. If that getter
						// is missing or returns null, the raw field value is used.
						if (fieldExpose!= null && fieldExpose.useGetMethod()) {
							Method m = ClassUtils.getMethod(object.getClass(), "get"+StringUtils.capitalize(field.getName()));
							if (m != null) {
								fieldObject = m.invoke(object);
							}
						}
						
						if (fieldObject == null) {
							fieldObject = field.get(object);
						}
						
						if (!serializeNulls && ("".equals(fieldObject) || fieldObject == null)) {
							continue;
						}

						// Filters see the Java field name, not the renamed key, e.g. a field
						// userName exposed as user is matched by "userName".
						if (this.object == object && !serializable(object.getClass(), attributeName, fieldObject)) {
							continue;
						}
						
						String jsonObject = this.serialize(fieldObject);
						
						// Any value that serializes to null is left out, which covers null fields
						// and cut cycles.
						if ("null".equals(jsonObject)) {
							continue;
						}
						
						builder.append(String.format("\"%s\":%s", jsonKey, jsonObject));
						builder.append(",");
					} catch (Exception e) {
						// A failing getter or field read is logged at debug level and the field is
						// skipped.
						Logger.debug(e.getMessage());
					}
				}
				
				// Removes the trailing comma. If no field was written, only "{" is there and it is
				// kept.
				if (builder.charAt(builder.length()-1) == ',') {
					builder.deleteCharAt(builder.length()-1);
				}
			}
			
			stack.pop();
			
			builder.append("}");
			
			json = builder.toString();
	   }
		return json;
	}
	
	private boolean existsInStack(Object object2) {
		// Linear scan using equals over the objects currently being written.
		if (stack.size() > 0) {
			for (Object object : stack) {
				if (object.equals(object2)) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * A filter entry: an optional owner class, a name or "name op value" expression, and an
	 * optional value class. As an inner class it needs a Json instance to be built.
	 */
	public class Filter {
		private Class<?> type;
		private String expression;
		private Class<?> fieldType;
		
		public Filter() {}
		
		public Filter(Class<?> type, String expression, Class<?> fieldType) {
			this.type = type;
			this.expression = expression;
			this.fieldType = fieldType;
		}
		
		public Class<?> getType() {
			return type;
		}
		public void setType(Class<?> type) {
			this.type = type;
		}
		public String getExpression() {
			return expression;
		}
		public void setExpression(String expression) {
			this.expression = expression;
		}
		public Class<?> getFieldType() {
			return fieldType;
		}
		public void setFieldType(Class<?> fieldType) {
			this.fieldType = fieldType;
		}
	}
	
	/**
	 * Lets a class write its own JSON through serialize and fill itself from a parsed JSObject.
	 */
	public interface Serializable {
		public void fromJson(JSObject jsobject);
		public String toJson();
		public String toJson(Json json);
	}
	
	public class Reader {
		private java.io.Reader reader;
		/**
		 * One Context per open object or array, innermost on top.
		 */
		private Stack<Context> stack = new Stack<Context>();
		/**
		 * Collects the characters of an unquoted token, such as a number, true or a bare key,
		 * until a delimiter flushes it.
		 */
		StringBuilder builder = new StringBuilder();
		private char prevChar;
		
		public JSObject read(String json) {
			return read(new StringReader(json));
		}
		
		public JSObject read(java.io.Reader reader) {
			this.reader = reader;
			return read();
		}
		
		/**
		 * Traces {"a":1}: '{' pushes an Object context; "a" is read whole and becomes the name;
		 * ':' sets the value flag and reads '1'; '1' goes into the builder; '}' flushes it through
		 * Javascript.parse into a, then pops and returns the object. The last closing bracket read
		 * is the outermost, so its object is the result.
		 */
		private JSObject read() {
			char ch = 0;
			JSObject jsObject = null;
			try {
				int i = 0;
				outer:
				while ((i = this.reader.read()) != -1) {
					prevChar = ch;
					ch = (char) i;
					// the character after a separator or string is handled again without reading a new one
					while (true) {
						switch (ch) {
						case '{':
							beginObject();
							continue outer;
						case '[':
							beginArray();
							continue outer;
						case '}':
							flush();
							jsObject = endObject();
							continue outer;
						case ']':
							flush();
							jsObject = endArray();
							continue outer;
						case ',':
							// Ends the pending token and clears the name and flag so the next
							// entry starts fresh. The next non-space character is then dispatched
							// without another read.
							flush();
							stack.peek().next();
							ch = readUntilNonWhite();
							continue;
						case ':':
							flush();
							// Tokens after ':' are values, not keys, until the next ',' or '}'
							// resets the flag.
							stack.peek().setFlag(Context.FLAG_SET_VALUE);
							ch = readUntilNonWhite();
							continue;
						case '\t':
						case '\r':
						case '\n':
						case ' ':
							// Whitespace ends an unquoted token.
							flush();
							continue outer;
						case '"':
						case '\'':
							// Quoted text is read whole. Outside any container it is ignored.
							if (stack.size() > 0) {
								String val = this.readString(ch);
								stack.peek().append(val);
								ch = readUntilNonWhite();
								continue;
							}
							continue outer;
						default:
							builder.append(ch);
							continue outer;
						}
					}
				}
			} catch (IOException e) {
				// On a read error the trace is printed and whatever was built so far is returned.
				e.printStackTrace();
			}
			
			return jsObject;
		}
		
		private void beginObject() {
			Context context = new Context(Type.Object);
			// The new container is attached to its parent before it is pushed, so nested values
			// fill it in place.
			if (this.stack.size() > 0) {
				Context ctx = this.stack.peek();
				ctx.append(context.getObject());
			}
			
			this.stack.push(context);
		}
		private JSObject endObject() {
			// Clears any pending name before the finished object is returned.
			this.stack.peek().next();
			JSObject jsObject = this.stack.peek().finish();
			this.stack.pop();
			return jsObject;
		}
		private void beginArray() {
			Context context = new Context(Type.Array);
			if (this.stack.size() > 0) {
				Context ctx = this.stack.peek();
				ctx.append(context.getObject());
			}
			this.stack.push(context);
		}
		private JSObject endArray() {
			JSObject jsObject = this.stack.peek().finish();
			this.stack.pop();
			return jsObject;
		}
		private String readString(char quote) throws IOException {
			StringBuilder builder = new StringBuilder();
			int i = 0;
			char ch = 0;
			char pre = 0;
			while ((i = this.reader.read()) != -1) {
				pre = ch;
				ch = (char) i;
				// Only a quote preceded by an unescaped backslash is kept; the backslash stays in
				// the text and is not unescaped. At end of input null is returned.
				if (pre != '\\' && ch == quote) {
					break;
				} else {
					builder.append(ch);
					if (pre == '\\' && ch == '\\') {
						// Resetting ch after a doubled backslash keeps it from escaping the next
						// quote, so "a\\" ends at its last quote.
						ch = 0;
					}
				}
			}
			if (i == -1) {
				return null;
			}
			return builder.toString();
		}
		private char readUntilNonWhite() throws IOException {
			int i = 0;
			char ch = 0;
			while ((i = this.reader.read()) != -1) {
				prevChar = ch;
				ch = (char) i;
				if (ch == '\t' || ch == '\r' || ch == '\n' || ch == ' ') {
					continue;
				} else {
					break;
				}
			}
			
			// Returns 0 when input runs out.
			if (i == -1) {
				ch = 0;
			}
			return ch;
		}
	 
		private void flush() {
			if (builder.length() > 0) {
				Context context = this.stack.peek();
				String val = builder.toString();
				// In an object, a token before ':' is a bare key; anything else is parsed by
				// Javascript.parse and added as a value.
				if (context.getType() == Type.Object && context.getFlag() != Context.FLAG_SET_VALUE) {
					context.setName(val);
				} else {
					context.append(Javascript.parse(val));
				}
				
				builder = new StringBuilder();
			}
		}
		
		/**
		 * One open object or array. name holds the pending key, and flag shows whether a value is
		 * expected.
		 */
		public class Context {
			public static final byte FLAG_SET_VALUE = 1;
			private String name;
			private byte flag = 0;
			private Type type;
			private JSObject object;
			
			public Context(Type type) {
				@SuppressWarnings("unused")
				Javascript parser = new Javascript();
				this.type = type;
				if (this.type == Type.Object) {
					// The Javascript value types are inner classes, so they are created through a
					// parser instance.
					object = parser.new Object();
				} else if (type == Type.Array) {
					object = parser.new Array();
				}
			}
			
			public void append(String val) {
				if (this.type == Type.Object) {
					// In an object, quoted text becomes a value only once ':' set the flag and a
					// name exists; otherwise it becomes the key. In an array it is wrapped as a
					// Javascript String and pushed.
					if (flag == FLAG_SET_VALUE && !StringUtils.isNullOrEmpty(name)) {
						Javascript parser = new Javascript();
						Javascript.Object jsobject = (Javascript.Object) object;
						jsobject.set(name, parser.new String(val));
					} else {
						name = val;
					}
				} else {
					Javascript parser = new Javascript();
					append(parser.new String(val));
				}
			}
			
			public void append(JSObject object) {
				if (this.type == Type.Object) {
					// An object entry without a name is dropped; arrays push every value.
					if (!StringUtils.isNullOrEmpty(name)) {
						Javascript.Object jsobject = (Javascript.Object) this.object;
						jsobject.set(name, object);
					}
				} else if (this.type == Type.Array) {
					Javascript.Array jsvalue = (Javascript.Array) this.object;
					jsvalue.push(object);
				}
			} 
			
			public Type getType() {
				return type;
			}
			
			public byte getFlag() {
				return flag;
			}
			
			public void setFlag(byte flag) {
				this.flag = flag;
			}
			
			public void setName(String name) {
				this.name = name;
			}
			
			/**
			 * Called after each entry so the next key starts empty.
			 */
			public void next() {
				name = null;
				flag = 0;
			}
			public JSObject finish() {
				return object;
			}
			
			public JSObject getObject() {
				return object;
			}
		}
	}
	
	public static void main(String[] args) {
		// Prints true: trim removes the padding, and only the outer braces are checked.
		Boolean b = isJsonObject("   \t{abcd : '1234'}    \n");
		System.out.println(b);
	}
}
