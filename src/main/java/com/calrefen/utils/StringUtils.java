/*
 * Static string helpers: hex encoding, case conversion between underscore or hyphen names and
 * camel, Pascal or underscore style, regex-based checks, joining and padding, a matched
 * escape/unescape pair using %XX and %uXXXX, random strings and XSS encoding. toPascalCase builds
 * on toCamelCase, and most checks return early through isNullOrEmpty. The shared state is the
 * compiled PATTERN_HTML and the shared SecureRandom used by randomString. main runs sample calls
 * and prints their results.
 */
package com.calrefen.utils;

import com.calrefen.log.Logger;
import com.calrefen.pinyin.PinyinFormat;
import com.calrefen.pinyin.PinyinHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * Each byte is masked with 0xff to get 0..255, and values below 0x10 get a leading zero, so
	 * each byte gives exactly two lowercase hex digits; e.g. byte -1 becomes 255 and then "ff",
	 * and byte 10 becomes "0a".
	 */
	public static final String toHexString(byte[] result) { // 将字节数组转换为16进制字符串
		StringBuffer sb = new StringBuffer(result.length * 2);
		for (int i = 0; i < result.length; i++) {
			if (((int) result[i] & 0xff) < 0x10) {
				sb.append("0");
			}
			sb.append(Long.toString((int) result[i] & 0xff, 16));

		}
		return sb.toString();
	}

	/**
	 * 
	 * @param content 原文
	 * @param seperator 分隔符
	 * @return 获取拼音
	 */
	public static String getPinyin(String content,String seperator) {
		return PinyinHelper.convertToPinyinString(content,
				seperator,
				PinyinFormat.UpperFirstChar);
	}

	

	/**
	 * value must be non-null, since getClass is called on it. A byte[] is decoded as UTF-8, and
	 * any other value goes through String.valueOf.
	 */
	public static String getString(Object value) {
		String returnString = null;
		if (value.getClass().isArray()
				&& value.getClass().getComponentType().equals(byte.class)) {
			// byte[]
			try {
				returnString = new String((byte[]) value, "utf-8"); // 编码方式根据情况自定义
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			returnString = String.valueOf(value);
		}
		return returnString;
	}

	/**
	 * Alphabet for randomString(int): 56 characters, with no '0', 'i', 'o', 'I', 'O' or 'V'.
	 */
	public static final String BASIC_CHARS = "123456789abcdefghjklmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUWXYZ";

	/**
	 * Matches a '<', one or more characters other than '>', then '>'. It is compiled once and
	 * shared by isHtml.
	 */
	private final static Pattern PATTERN_HTML = Pattern.compile("<[^>]+>",
			Pattern.MULTILINE);

	/**
	 * The whole input is lowercased first, so existing capitals are lost. Hyphens then become
	 * underscores, and each underscore is removed with the next character uppercased, e.g.
	 * "USER-ID_name" -> "user_id_name" -> "userId_name" -> "userIdName".
	 */
	public static String toCamelCase(String strSrc) {
		String strDest = strSrc.toLowerCase();
		strDest = strDest.replaceAll("\\-", "_"); // 若有"-"号，替换成"_"

		while (strDest.indexOf("_") >= 0) {
			int pos = strDest.indexOf("_");
			char ch = strDest.charAt(pos + 1);
			strDest = strDest.substring(0, pos)
					+ String.valueOf(ch).toUpperCase()
					+ strDest.substring(pos + 2);
		}
		return strDest;
	}

	/**
	 * Null or empty input comes back unchanged; otherwise the camel-case form gets an uppercase
	 * first character, e.g. "user_id" -> "UserId".
	 */
	public static String toPascalCase(String input) {
		if (isNullOrEmpty(input)) {
			return input;
		}
		String camelCase = toCamelCase(input);
		return camelCase.substring(0, 1).toUpperCase() + camelCase.substring(1);
	}

	public static String toUnderScoreCase(String str) {
		if (isNullOrEmpty(str)) {
			return "";
		}

		// Matches a character that is not an uppercase letter, an underscore or a backspace ('\b'
		// in a class), followed by a capital. An underscore is put between them and the capital is
		// lowercased, so leading capitals stay: "ABCDefghUserIdAbcd" -> "ABCDefgh_user_id_abcd".
		Matcher m = Pattern.compile("([^A-Z_\b])([A-Z])").matcher(str);

		if (!m.find()) {
			return str;
		}
		// The find above moved the matcher past the first match; without the reset the loop would
		// skip it.
		m.reset();

		StringBuffer result = new StringBuffer();

		while (m.find()) {
			m.appendReplacement(result,
					m.group(1) + "_" + m.group(2).toLowerCase());
		}
		m.appendTail(result);

		return result.toString();
	}

	/**
	 * There is no null or empty check here: an empty name throws StringIndexOutOfBoundsException
	 * from substring(0, 1).
	 */
	public static String capitalize(String name) {
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	public static String getFirstLine(String sources) {
		if (isNullOrEmpty(sources)) {
			return "";
		}
		// CRLF is turned into LF first so the line does not keep a trailing '\r', e.g.
		// "abcd\r\n1234" -> "abcd". A lone '\r' is not treated as a break.
		sources = sources.replace("\r\n", "\n");
		int index = sources.indexOf("\n");
		if (index >= 0) {
			sources = sources.substring(0, index);
		}
		return sources;
	}

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static boolean isBlankString(String s) {

		// True for null, for empty text, or when every character matches \s.
		return isNullOrEmpty(s) ? true : Pattern.matches("^\\s+$", s);
	}

	public static boolean isWhiteChar(char c) {
		return c == '\t' || c == '\r' || c == '\n' || c == ' ';
	}

	public static boolean isChinese(String s) {
		// Only characters in U+4E00..U+9FA5 pass, so any digit, letter or space gives false.
		return isNullOrEmpty(s) ? false : Pattern
				.matches("^[\\u4e00-\\u9fa5]+$", s);
	}

	public static boolean isNumber(String val) {
		// Accepts an optional '-', digits, and an optional fraction with at least one digit; "1.",
		// ".5", "+1" and "1e3" are rejected.
		return isNullOrEmpty(val) ? false : Pattern.matches(
				"^-?\\d+(\\.\\d+)?$", val);
	}

	public static boolean isHtml(String val) {
		// Uses find, so a tag anywhere in the text counts, e.g. "a<b>c" is true.
		return isNullOrEmpty(val) ? false : PATTERN_HTML.matcher(val).find();
	}


	/**
	 * Returns null, not "", for a null or empty array. Null elements are skipped, and a separator
	 * follows each non-null element except the one at the last index.
	 */
	public static String join(Object[] arr, String seperator) {
		if (arr == null || arr.length == 0) {
			return null;
		}
		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] != null) {
				strBuilder.append(arr[i].toString());
				if (i < arr.length - 1) {
					strBuilder.append(seperator);
				}
			}
		}
		return strBuilder.toString();
	}
	
	/**
	 * begin is inclusive and end exclusive, with end limited by the array length; no separator
	 * follows index end-1. E.g. ["1","2","3","4"] with 1, 3 gives "2,3".
	 */
	public static String join(Object[] arr, String seperator,int begin,int end) {
		if (arr == null || arr.length == 0) {
			return null;
		}
		StringBuilder strBuilder = new StringBuilder();
		for (int i = begin; i < end&&i<arr.length; i++) {
			if (arr[i] != null) {
				strBuilder.append(arr[i].toString());
				if (i < arr.length - 1&&i<end-1) {
					strBuilder.append(seperator);
				}
			}
		}
		return strBuilder.toString();
	}

	public static String join(List<?> arr, String seperator) {
		if (arr == null || arr.size() == 0) {
			return null;
		}
		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i) != null) {
				strBuilder.append(arr.get(i).toString());
				if (i < arr.size() - 1) {
					strBuilder.append(seperator);
				}
			}
		}
		return strBuilder.toString();
	}

	public static int indexOf(String[] arr, String element) {
		if (arr == null || arr.length == 0) {
			return -1;
		}
		for (int i = 0; i < arr.length; i++) {
			// A null entry in arr throws NullPointerException when it is reached before a match,
			// and a null element never matches.
			if (arr[i].equals(element)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Prepends seperator count times; it does not pad to a width. E.g. ("7", 2, "0") -> "007".
	 */
	public static String leftPad(String val, int count, String seperator) {
		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			strBuilder.append(seperator);
		}
		strBuilder.append(val);
		return strBuilder.toString();
	}

	/**
	 * The separator goes only between copies, e.g. ("ab", 3, "-") -> "ab-ab-ab". A times of zero
	 * or less gives "".
	 */
	public static String repeat(String str, int times, String seperator) {
		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < times; i++) {
			strBuilder.append(str);
			if (isNullOrEmpty(seperator) == false && i < times - 1) {
				strBuilder.append(seperator);
			}
		}
		return strBuilder.toString();
	}

	public static String stringFrom(InputStream stream, String charSet) {
		StringBuilder strBuilder = new StringBuilder();
		try {
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException, so the result is "".
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					stream, charSet));
			char[] buffer = new char[1024];
			// Reads until the end of the stream is reached. Any IOException returns whatever
			// text was collected.
			while (true) {
				int size = reader.read(buffer);
				if (size <= 0) {
					break;
				}
				strBuilder.append(buffer, 0, size);
			}
			reader.close();
		} catch (IOException e) {

		}
		return strBuilder.toString();
	}

	/**
	 * 将非字母数字字符转义为 %xx 或 %uxxxx 形式<br>
	 * 
	 * @param text
	 * @return 转义后的字符串
	 */
	public static String escape(String text) {
		if (isNullOrEmpty(text)) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// Six characters per input character fits the longest output form, "%uXXXX".
		sb.ensureCapacity(text.length() * 6);

		for (int i = 0; i < text.length(); i++) {
			char j = text.charAt(i);
			// These checks accept non-ASCII letters and digits too, so e.g. 'é' is kept as is.
			if (Character.isDigit(j) || Character.isLowerCase(j)
					|| Character.isUpperCase(j)) {
				sb.append(j);
			} else {
				// Non-alphanumeric chars below 256 become %XX, padded to two digits, e.g. ' '
				// gives "%20". Wider chars become %u plus hex digits padded to four digits.
				if (j < 256) {
					sb.append("%");
					if (j < 16)
						sb.append("0");
					sb.append(Integer.toString(j, 16));
				} else {
					sb.append("%u");
					if (j < 0x1000)
						sb.append("0");
					sb.append(Integer.toString(j, 16));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 还原 %xx 或 %uxxxx 形式的转义字符<br>
	 * 
	 * @param text
	 * @return 反转义后的字符串
	 */
	public static String unescape(String text) {
		if (isNullOrEmpty(text)) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int iIndex = 0;
		String subStr;
		int sepIndex;
		Pattern p = Pattern.compile("[a-f0-9]+", Pattern.CASE_INSENSITIVE);

		sb.ensureCapacity(text.length());
		// Text up to the next '%' is copied as is. At a '%', two hex digits, or 'u' and four, are
		// parsed into one char, e.g. "%41" -> "A"; digits that are not all hex are copied
		// literally, so "%zz" stays "%zz".
		while (iIndex < text.length()) {
			sepIndex = text.indexOf("%", iIndex);
			if (sepIndex == iIndex) {
				boolean unicode = sepIndex + 1 < text.length() && text.charAt(sepIndex + 1) == 'u';
				// Limited to the text length, so a '%' at the end gives an empty subStr, which
				// fails the pattern and is copied as "%".
				iIndex = Math.min(text.length(), iIndex + (unicode ? 6 : 3));
				subStr = text.substring(sepIndex
						+ (unicode ? 2 : 1),
						iIndex);
				if(p.matcher(subStr).matches()){
					sb.append((char) Integer.parseInt(subStr, 16));
				}else{
					sb.append(text.substring(sepIndex, iIndex));
				}
				
				// iIndex already points past the sequence just handled.
				continue;
			} else if (sepIndex == -1) {
				sb.append(text.substring(iIndex));
				iIndex = text.length();
			} else {
				sb.append(text.substring(iIndex, sepIndex));
				// The next pass finds sepIndex == iIndex and handles the escape there.
				iIndex = sepIndex;
			}
		}
		return sb.toString();
	}

	/** 随机数容器 */
	public static final Random random = new SecureRandom();

	public static String randomString(int length) {
		return randomString(length, BASIC_CHARS);
	}

	/**
	 * Each character is picked by a uniform random index into content; an empty content throws,
	 * since nextInt(0) throws IllegalArgumentException.
	 */
	public static String randomString(int length, String content) {
		String res = "";
		for (int index = 0; index < length; index++) {
			res += content.charAt(random.nextInt(content.length()));
		}
		return res;
	}

	public static String randomUUID() {
		// Gives 32 uppercase hex characters with the hyphens removed.
		return UUID.randomUUID().toString().toUpperCase().replace("-", "");
	}

	public static String substring(String text, int start, int end) {
		if (StringUtils.isNullOrEmpty(text))
			return text;
		// The text is cut only when its length is at least end. The second argument is an end
		// index passed as is to String.substring, so it must not be less than start.
		if (text.length() >= end) {
			return text.substring(start, end);
		} else {
			return text;
		}
	}

	public static String xssEncode(String text) {
		if (isBlankString(text)) {
			return text;
		}
		// The eval\( and javascript patterns run first, while parentheses and quotes are still
		// literal. Then '&', '<', '>', '(', ')' and quotes are encoded.
		text = text.replaceAll("eval\\((.*)\\)", "")
				.replaceAll("[\\\"\\'][\\s]*javascript:(.*)[\\\"\\']", "\"\"").replaceAll("script", "")
				.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
				.replaceAll("\\(", "&#40;").replaceAll("\\)", "&#41;").
				replaceAll("'", "&#39;").replaceAll("\"", "&quot;");
		return text;
	}
	public static void main(String[]args){
		// Prints samples: this gives "ABCDefgh_user_id_abcd", and the join on the next line gives
		// "2,3".
		System.out.println(toUnderScoreCase("ABCDefghUserIdAbcd"));
		System.out.println(join(new String[]{"1","2","3","4"},",",1,3));
		for(int i=0;i<100;i++)
		System.out.println(randomString(4));
		try {
			byte[] d = String.format("%f",10000d).getBytes("utf-8");
			String str = new String(d, "utf-8");
			System.out.print(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.debug(toUnderScoreCase("createTime"));
		Logger.debug(getPinyin("\u6211\u662f\u957f\u6c99\u5e02\u5e02\u957f1234abcd" ," "));
		Logger.debug(getFirstLine("abcd\n1234"));
		String text = "SdcCL+jxlgBc8+v2M9RsbkYmKlCwZCXFJdB9jbfG9UVO0ayXAdmiwiBF1UlEKwjAEIMoF0fxXCyo\nGOJH9OMEDwJU8nGJwEXWHRTdnn1TaEiXinK8VNLXCsbU9HVzeloKyFT/MkhSyRH9qMjP5E5iCoJC\nfn19fumtEzWwfO00n6oJki7Fj7zZ0TE9ntFEeaTN8XrfkWopcH1cH3jaaqc/yEFD5yRiWIEy2J1g\n36Ph5592uG9/k6C40rT6YbLje96dy++r99DEAdNnzKdQpENqtPYqfBeG7YZPBM72jAwGFspwE5qN\nks9o/AT1DL3WYYj9mnj+ytuUjMYyAAU6/Szm7A==";
		// Runs escape and then unescape on a multi-line sample so the three printed forms can be
		// compared.
		String escapeText = escape(text);
		String unescapeText = unescape(escapeText);
		System.out.println("text: "+text);
		System.out.println("escapeText: "+escapeText);
		System.out.println("unescapeText: "+unescapeText);
	}
}
