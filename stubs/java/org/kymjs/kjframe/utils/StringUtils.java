/*
 * Stand-in for KJFrame's StringUtils (org.kymjs.kjframe.utils): emptiness, a mainland mobile
 * number check, and a "yyyy-MM-dd HH:mm:ss" time told relative to now.
 */
package org.kymjs.kjframe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtils {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}

	public static boolean isPhone(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	public static String friendlyTime(String time) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long days = (today.getTimeInMillis() - then.getTimeInMillis() + 86399999L) / 86400000L;
		if (days <= 0) {
			if (minutes < 1) return "刚刚";
			if (minutes < 60) return minutes + "分钟前";
			return minutes / 60 + "小时前";
		}
		if (days == 1) return "昨天";
		if (days == 2) return "前天";
		if (days <= 10) return days + "天前";
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
