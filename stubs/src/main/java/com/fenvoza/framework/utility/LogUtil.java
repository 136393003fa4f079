package com.fenvoza.framework.utility;

/**
 * Stand-in for the host's log: one line a message on standard output.
 */
public class LogUtil {
	public static void info(Object o) {
		System.out.println("INFO  " + o);
	}

	public static void warn(Object o) {
		System.out.println("WARN  " + o);
	}

	public static void error(Object o) {
		System.out.println("ERROR " + o);
	}
}
