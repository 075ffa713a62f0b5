/*
 * An eager singleton that wraps one pinyin4j output format: lowercase, no tone marks, and ü
 * written as v.
 */
package com.drarivia.user.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：城市和医生列表的搜索用 getSelling(name).startsWith(输入)。
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把一段文字转成拼音（小写，不带声调和空格），如 "北京" 得到 "beijing"；其余的字原样保留
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			// Null becomes the empty string, so callers can call startsWith on the result without
			// a null check.
			return "";
		}
		try {
			// The empty separator is what joins syllables without spaces, and the flag true is
			// what keeps characters that have no pinyin.
			return PinyinHelper.toHanYuPinyinString(chs, format, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// An invalid format combination returns the input unchanged, so a search still matches
			// on the raw text.
			return chs;
		}
	}
}
