// Stand-in for the maker's base library: date formatting and parsing; times are epoch ms.
package com.konggeek.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	public static String getDateToString(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	public static Date parseDate(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String parseString(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String getDateToStringday(long time) {
		return getDateToString(time, "yyyy-MM-dd");
	}

	public static String getDateToStringDay(long time) {
		return getDateToString(time, "yyyy-MM-dd HH:mm");
	}

	public static String getDateToStringOrder(long time) {
		return getDateToString(time, "yyyy.MM.dd");
	}

	public static String getDateToStringdayHan(long time) {
		return getDateToString(time, "yyyy年MM月dd日");
	}

	public static String getDateToStringdayLine(long time) {
		return getDateToString(time, "yyyy-MM-dd");
	}

	public static String getDateToDay(long time) {
		return getDateToString(time, "MM月dd日");
	}

	public static long dateToLong(String text) {
		Date date = parseDate("yyyy-MM-dd HH:mm:ss", text);
		return date == null ? 0 : date.getTime();
	}
}
