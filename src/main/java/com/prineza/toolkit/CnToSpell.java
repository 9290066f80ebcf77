/*
 * Turns Chinese text into lowercase pinyin without tones, one character at a time, either as
 * initials or as whole syllables; getFirstSpell and getFullSpell both go through spell with a
 * flag.
 */
package com.prineza.toolkit;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，非汉字原样保留
 */
public class CnToSpell {

	/**
	 * 每个汉字取拼音首字母，如"用户名"得"yhm"
	 */
	public static String getFirstSpell(String text) {
		return spell(text, true);
	}

	/**
	 * 全拼，如"用户名"得"yonghuming"
	 */
	public static String getFullSpell(String text) {
		return spell(text, false);
	}

	private static String spell(String text, boolean first) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 comes out as lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder res = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = null;
			try {
				// If the lookup throws or the character has no reading, py stays null or empty and
				// the character is copied unchanged, so "id1" stays "id1".
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// 多音字取第一个读音
			if (py == null || py.length == 0) {
				res.append(c);
			} else {
				res.append(first ? py[0].substring(0, 1) : py[0]);
			}
		}
		return res.toString();
	}
}
