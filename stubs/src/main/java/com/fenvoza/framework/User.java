package com.fenvoza.framework;

/**
 * Stand-in for the host's logged-in user: one user, named by the setting host.user (admin).
 */
public class User {
	private User() {
	}

	public static User getCurrent() {
		return new User();
	}

	public static String getUserName() {
		return System.getProperty("host.user", "admin");
	}
}
