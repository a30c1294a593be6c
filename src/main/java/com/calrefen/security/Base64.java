/*
 * Thin wrapper over the JDK MIME Base64 decoder, used for key text.
 */
package com.calrefen.security;

public class Base64 {
	//解码,忽略换行等非Base64字符
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
