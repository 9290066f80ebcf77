/*
 * Text counts as English when no character lies in U+4E00 to U+9FA5; empty text does too.
 */
package com.prineza.toolkit;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtil {
	private static final Pattern CN = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * 不含汉字即为英文
	 */
	public static boolean checkEn(String text) {
		return !CN.matcher(text).find();
	}
}
