package com.fenvoza.framework.utility;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's string helpers, with the members the plug-in calls.
 */
public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * Null, blank or the text "null" (as a dump writes a missing value).
	 */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean isNotNull(String s) {
		return !isNull(s);
	}

	public static boolean isDigit(String s) {
		if (isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static String clearHtmlTag(String html) {
		if (html == null) {
			return null;
		}
		return html.replaceAll("(?s)<[^>]*>", "").replace("&nbsp;", " ");
	}

	/**
	 * Splits on the separator as plain text, keeping empty pieces.
	 */
	public static String[] splitEx(String s, String separator) {
		List<String> list = new ArrayList<String>();
		int start = 0;
		int i;
		while ((i = s.indexOf(separator, start)) >= 0) {
			list.add(s.substring(start, i));
			start = i + separator.length();
		}
		list.add(s.substring(start));
		return list.toArray(new String[0]);
	}

	/**
	 * Does not decode: its one caller decodes a string the plug-in hides, so the stand-in hands
	 * the argument's bytes back as they are.
	 */
	public static byte[] base64Decode(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
