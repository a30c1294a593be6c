/*
 * Maps a small set of logical column types to Java classes, Java type names and java.sql.Types
 * codes, and back again from Java classes or lower-case names. The width of an integer type is
 * chosen from a declared length. Names and classes that match nothing fall back to String.
 */
package com.calrefen.data;

import com.calrefen.log.Logger;

import java.math.BigInteger;
import java.sql.Types;
import java.util.Date;

public enum DataType {
	/**
	 * toString lowercases the constant names ("string", "integer", …), and toType matches against
	 * that form ignoring case.
	 */
	Object, String, Date, Boolean, Integer, Float, Binary, Enum;
	public String toString() {
		return super.toString().toLowerCase();
	}

	public Class<?> getJavaType(int length, int decimalLength) {
		if (this == String) {
			return String.class;
		} else if (this == Boolean) {
			return Boolean.class;
		} else if (this == Date) {
			return java.util.Date.class;
		} else if (this == Float) {
			Logger.warn("Float and dobule not distinction");
			return Double.class;
		} else if (this == Binary) {
			return byte[].class;
		} else if (this == Integer) {
			// Only length drives the choice, read as a digit count: 1–3 gives Byte, 4–5 Short,
			// 6–10 Integer, more Long; for example, 11 gives Long.
			return length <= 3 ? Byte.class : (length <= 5 ? Short.class : (length <= 10 ? Integer.class : Long.class));
		} else {
			return Object.class;
		}
	}

	public static DataType fromJavaType(Class<?> type) {
		// The checks run in order. Integral wrappers, primitives and BigInteger give Integer;
		// double and float give Float; booleans give Boolean; byte arrays give Binary; Date and
		// its subclasses give Date; enums give Integer, stored by number; everything else gives
		// String. A null type throws NullPointerException at isArray.
		return Long.class.equals(type) || long.class.equals(type) || BigInteger.class.equals(type)
				|| Integer.class.equals(type) || int.class.equals(type) || Short.class.equals(type)
				|| short.class.equals(type) || Byte.class.equals(type) || byte.class.equals(type)
						? Integer
						: Double.class.equals(type) || double.class.equals(type) || Float.class.equals(type)
								|| float.class.equals(type)
										? Float
										: Boolean.class.equals(type) || boolean.class.equals(type)
												? Boolean
												: type.isArray() && (type.getComponentType().equals(byte.class)
														|| type.getComponentType().equals(Byte.class))
																? Binary
																: Date.class.isAssignableFrom(type)
																		? Date
																		: type.isEnum()
																				? Integer
																				: String;
	}

	public String getJavaTypeName(int length, int decimalLength) {
		if (this == String) {
			return "String";
		} else if (this == Boolean) {
			return "Boolean";
		} else if (this == Date) {
			return "java.util.Date";
		} else if (this == Float) {
			Logger.warn("Float and dobule not distinction");
			return "Double";
		} else if (this == Binary) {
			return "byte[]";
		} else if (this == Integer) {
			// Uses the same length thresholds as getJavaType, so the name always matches the class
			// returned there.
			return length <= 3 ? "Byte" : (length <= 5 ? "Short" : (length <= 10 ? "Integer" : "Long"));
		} else {
			return "Object";
		}
	}

	public int toSqlType() {
		// Every Integer becomes BIGINT whatever its length, and Float becomes DOUBLE. Object,
		// String and Enum all fall through to VARCHAR.
		return this == Float ? Types.DOUBLE
				: this == Integer ? Types.BIGINT : this == Date ? Types.TIMESTAMP
						: this == Binary ? Types.BINARY : this == Boolean ? Types.BOOLEAN : Types.VARCHAR;
	}

	public static DataType toType(String type) {
		for (DataType dataType : DataType.values()) {
			if (dataType.toString().equalsIgnoreCase(type)) {
				return dataType;
			}
		}
		// A null or unrecognised name gives String.
		return String;
	}
}
