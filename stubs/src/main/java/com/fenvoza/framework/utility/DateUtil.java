package com.fenvoza.framework.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the host's date helpers; date-time text is "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {
	public static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

	public static String toString(Date date, String format) {
		return date == null ? null : new SimpleDateFormat(format).format(date);
	}

	public static String toDateTimeString(Date date) {
		return toString(date, DATETIME);
	}

	public static String getCurrentDate(String format) {
		return toString(new Date(), format);
	}

	public static String getCurrentDateTime() {
		return toDateTimeString(new Date());
	}

	/**
	 * Takes "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when none fits.
	 */
	public static Date parseDateTime(String s) {
		if (s == null) {
			return null;
		}
		for (String f : new String[] { DATETIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			SimpleDateFormat sdf = new SimpleDateFormat(f);
			sdf.setLenient(false);
			try {
				return sdf.parse(s.trim());
			} catch (ParseException e) {
			}
		}
		return null;
	}

	public static boolean isDateTime(String s) {
		return parseDateTime(s) != null;
	}
}
