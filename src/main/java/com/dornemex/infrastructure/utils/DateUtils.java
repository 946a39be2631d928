/*
 * Formats epoch milliseconds as a date-time string, precise to the second, in the JVM's default
 * time zone.
 */
package com.dornemex.infrastructure.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * 精确到秒的日期时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateTimeSecondForShow(long millis) {
		// A new formatter is built per call because SimpleDateFormat keeps mutable state and
		// cannot be shared across threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
