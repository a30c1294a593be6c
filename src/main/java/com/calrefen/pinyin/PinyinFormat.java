package com.calrefen.pinyin;

/**
 * 拼音格式
 */
public enum PinyinFormat {
	/**
	 * 不带声调,首字母大写,如 Chang Sha
	 */
	UpperFirstChar
}
