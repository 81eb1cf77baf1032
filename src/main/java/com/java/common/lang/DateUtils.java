/*
 * Adds a day-level comparison to the Commons Lang date utilities.
 */
package com.java.common.lang;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils extends org.apache.commons.lang.time.DateUtils {
	/**
	 * 判断日期a是否在日期b之前，只比较到天
	 */
	public static boolean beforeDay(Date a, Date b) {
		// Both dates are truncated to midnight, so two times on the same day never count as
		// before.
		return truncate(a, Calendar.DATE).before(truncate(b, Calendar.DATE));
	}
}
