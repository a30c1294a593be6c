/*
 * Names an encoding choice for stored values. MD5 and SHA1 delegate to the matching Cryptography
 * helper, while None returns the input unchanged. toEncryption parses a name ignoring case and
 * defaults to None.
 */
package com.calrefen.data;

import com.calrefen.security.Cryptography;

public enum Encryption {

	None, MD5, SHA1;

	public String toString() {
		return super.toString().toLowerCase();
	}

	public String encrypt(String value) {
		String result = value;
		if (this == MD5) {
			result = Cryptography.md5(value);
		} else if (this == SHA1) {
			result = Cryptography.sha1(value);
		}
		return result;
	}

	public static Encryption toEncryption(String encryption) {
		for (Encryption temp : Encryption.values()) {
			if (temp.toString().equalsIgnoreCase(encryption)) {
				return temp;
			}
		}
		return None;
	}
}
