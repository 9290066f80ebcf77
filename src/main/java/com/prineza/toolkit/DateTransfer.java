/*
 * Formats the current local time as 24-hour text, building a new formatter on each call.
 */
package com.prineza.toolkit;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与文本转换
 */
public class DateTransfer {

	/**
	 * 当前日期时间，如"2020-01-02 03:04:05"
	 */
	public static String timeToString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
