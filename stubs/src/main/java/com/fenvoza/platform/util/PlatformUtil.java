package com.fenvoza.platform.util;

/**
 * Stand-in for the host's platform helper: the icon path of a file type.
 */
public class PlatformUtil {
	public static String getFileIcon(String fileName) {
		int i = fileName.lastIndexOf('.');
		return "icons/extra/" + (i < 0 ? "file" : fileName.substring(i + 1).toLowerCase()) + ".gif";
	}
}
