package com.solralix.x585.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts of the lists (order dates, alarm times, "n minutes ago" of notices) and the
 * day fields the alarm list groups by. All values are milliseconds in the device's time zone.
 */
public class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String getTime(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	public static String getNowTime() {
		return getTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * The moment on the day of date at the clock time "HH:mm:ss" (or "HH:mm").
	 */
	public static long getAlarmDefalutTime(long date, String clock) {
		String[] parts = clock.split(":");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
		c.set(Calendar.MINUTE, parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
		c.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static int getIntYear(long time) {
		return field(time, Calendar.YEAR);
	}

	/** 1 for January, as in the "yyyy-MM-dd" keys it is compared with. */
	public static int getIntMonth(long time) {
		return field(time, Calendar.MONTH) + 1;
	}

	public static int getIntDay(long time) {
		return field(time, Calendar.DAY_OF_MONTH);
	}

	private static int field(long time, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(field);
	}

	/**
	 * How long ago time was: 刚刚 under a minute, then minutes, hours and days (up to 30 days),
	 * older ones as their date.
	 */
	public static String getBeforeTimeStr(long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return getTime(time, "yyyy-MM-dd");
	}

	/**
	 * A remaining span, e.g. "2天03:04:05" or "03:04:05"; a span already over is "00:00:00".
	 */
	public static String getSurplusTimeStr(long surplus) {
		if (surplus < 0) {
			surplus = 0;
		}
		long days = surplus / DAY;
		long hours = surplus % DAY / HOUR;
		long minutes = surplus % HOUR / MINUTE;
		long seconds = surplus % MINUTE / 1000;
		String hms = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		return days > 0 ? days + "天" + hms : hms;
	}
}
