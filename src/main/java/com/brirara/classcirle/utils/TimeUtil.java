/*
 * Formats timestamps as strings in the device's default time zone. Most methods take seconds and
 * multiply by 1000, while formatLongTime takes milliseconds and getCurrentTime returns
 * milliseconds. Several methods store a new formatter in the shared static field sdf before
 * formatting; the rest use a local one.
 */
package com.brirara.classcirle.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换工具类
 * 
 */
public class TimeUtil {
	private static SimpleDateFormat sdf = null;

	/**
	 * 解析日期
	 * 
	 * @param d
	 * @return
	 */
	public static String parserTime(long d) {
		// Input is in seconds: 90 becomes 90000 milliseconds for Date.
		Date da = new Date(d * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		return formatter.format(da);
	}

	/**
	 * 获取HH:mm格式的时间
	 * 
	 * @param d
	 * @return
	 */
	public static String getTime(long d) {
		Date date = new Date(d * 1000);
		sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);
	}
	
	/**
	 * 获取mm:ss格式的时间,适用于语音的时间解析
	 * 
	 * @param d
	 * @return
	 */
	public static String getUseTime(long d) {
		Date date = new Date(d * 1000);
		// Seconds are shown as the minutes and seconds of a clock time, so 75 gives "01:15"; hours
		// are dropped, so 3675 also gives "01:15".
		sdf = new SimpleDateFormat("mm:ss");
		return sdf.format(date);
	}

	public static String getMonth(long d) {
		Date date = new Date(d * 1000);
		// A single "M" leaves the month unpadded, so March gives "3月".
		sdf = new SimpleDateFormat("M月");
		return sdf.format(date);
	}

	public static String getDayInfo(long d) {
		Date date = new Date(d * 1000);
		sdf = new SimpleDateFormat("dd");
		return sdf.format(date);
	}

	/**
	 * 将日期解析成MM月dd日
	 * 
	 * @param d
	 * @return
	 */
	public static String getCompleteDate(long d) {
		Date da = new Date(d * 1000);
		sdf = new SimpleDateFormat("MM月dd日");
		return sdf.format(da);
	}

	/**
	 * @param format
	 *            需要返回日期的格式
	 * @return 当前的时间由参数format决定
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCustomDate(String format) {
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException; unlike the others, this is an instance method.
		sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}

	/**
	 * 取当前的时间戳（毫秒）
	 * 
	 * @return String
	 */
	public static String getCurrentTime() {
		// The value is in milliseconds, so divide it by 1000 before passing it to the
		// seconds-based methods here.
		return Long.toString(System.currentTimeMillis());
	}

	/**
	 * 传入一个时间戳 得出对应的日期
	 * 
	 * @return
	 */
	public static String getDay(long d) {
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(d * 1000));
	}

	public static String formatDateTime(long time) {
		// Zero means no time and gives an empty string instead of a formatted epoch.
		if (0 == time) {
			return "";
		}
		SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm");
		Date date = new Date(time * 1000);
		return dateformat.format(date);
	}

	public static String formatLongTime(long time) {
		if (0 == time) {
			return "";
		}
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
		// Takes milliseconds directly, with no multiplication by 1000.
		Date date = new Date(time);
		return dateformat.format(date);
	}

	public static String parserTimeToMinute(long d) {
		Date da = new Date(d * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(da);
	}
}
