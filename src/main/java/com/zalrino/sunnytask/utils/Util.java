/*
 * Parses loose date strings into a Calendar and formats them. A regex finds year, month, day and
 * an optional hour and minute anywhere in the text; toCalendar builds a Calendar from those
 * groups, and the public methods format it as yyyyMMdd, a Chinese weekday name, or a display date
 * with time only when the input had one. Text with no match throws IllegalArgumentException.
 */
package com.zalrino.sunnytask.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具类
 *
 */
public class Util {

	/** 年、月、日，各段之间可以是任何非数字字符，如 2016-09-28 10:00:00、2016/9/28 */
	private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})(?:\\D+(\\d{1,2})\\D+(\\d{1,2}))?");

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
	 */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 获取当前的系统日期，不包含具体时间，如 20160928
	 */
	public static String getManageDate() {
		// Uses the device's current date and default time zone.
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	/**
	 * 将日期字符串转换为与getManageDate相同格式的数字串，如 2016-09-28 23:59:59 转为 20160928
	 */
	public static String dateConversionString(String date) {
		Calendar calendar = toCalendar(date);
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * 获取日期是星期几
	 */
	public static String getWeekOfDate(String date) {
		// For "2016-09-28", DAY_OF_WEEK is 4 (Wednesday), giving index 3.
		return WEEK[toCalendar(date).get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 格式化显示时间，如 2016-09-28T10:05:00 显示为 2016-09-28 10:05
	 */
	public static String dateString(String date) {
		// Group 4 is the hour; "2016-09-28T10:05:00" has it and prints "2016-09-28 10:05", while
		// "2016/9/28" prints "2016-09-28".
		String format = matcher(date).group(4) != null ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		return new SimpleDateFormat(format, Locale.CHINA).format(toCalendar(date).getTime());
	}

	private static Calendar toCalendar(String date) {
		Matcher m = matcher(date);
		Calendar calendar = Calendar.getInstance();
		// Clears every field first, so seconds and milliseconds from the current time do not leak
		// into the result.
		calendar.clear();
		// Calendar months start at 0, so "09" becomes 8 for September.
		calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
		if (m.group(4) != null) {
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
			calendar.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
		}
		return calendar;
	}

	private static Matcher matcher(String date) {
		Matcher m = DATE.matcher(date);
		// find() rather than matches(), so leading or trailing text around the date is allowed.
		if (!m.find()) {
			throw new IllegalArgumentException("not a date: " + date);
		}
		return m;
	}
}
