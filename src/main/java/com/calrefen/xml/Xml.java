package com.calrefen.xml;

public class Xml {
	/**
	 * Returns null for every input; nothing is serialized.
	 */
	public static <T> String toXML(T obj){
		return null;
	}
}
