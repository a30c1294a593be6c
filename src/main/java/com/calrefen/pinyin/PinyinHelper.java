/*
 * Converts text to pinyin through pinyin4j, with tone marks dropped, lowercase output and ü
 * written as v; each syllable can optionally be capitalised.
 */
package com.calrefen.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * 汉字转拼音(字典由 pinyin4j 提供),多音字取第一个读音
 */
public class PinyinHelper {

	/**
	 * 每个汉字转为一个拼音,其它连续的字符保持原样作为一项,各项之间以 separator 分隔
	 */
	public static String convertToPinyinString(String str, String separator, PinyinFormat pinyinFormat) {
		if (str == null)
			return null;
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		List<String> items = new ArrayList<String>();
		StringBuilder other = new StringBuilder();
		for (char ch : str.toCharArray()) {
			// A failed lookup leaves pinyins null, so the character is treated like a non-Chinese
			// one.
			String[] pinyins = null;
			try {
				pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins == null || pinyins.length == 0) {
				other.append(ch);
				continue;
			}
			// The pending run is flushed before the syllable so the original order is kept.
			// Example: "ab" followed by two Chinese characters gives three items, ab and two
			// syllables, which join as ab-s1-s2 with the separator "-".
			if (other.length() > 0) {
				items.add(other.toString());
				other.setLength(0);
			}
			String pinyin = pinyins[0];
			if (pinyinFormat == PinyinFormat.UpperFirstChar)
				pinyin = Character.toUpperCase(pinyin.charAt(0)) + pinyin.substring(1);
			items.add(pinyin);
		}
		if (other.length() > 0)
			items.add(other.toString());
		// A null separator joins the items with nothing between them, and an empty input returns
		// an empty string.
		return String.join(separator == null ? "" : separator, items);
	}
}
