package com.fenvoza.framework;

/**
 * Stand-in for the host's logged-in user: one user, named by the setting host.user (admin).
 */
public class User {
	private String userName;

	private User(String userName) {
		this.userName = userName;
	}

	public static User getCurrent() {
		return new User(getUserName());
	}

	public static String getUserName() {
		return System.getProperty("host.user", "admin");
	}

	@Override
	public String toString() {
		return userName;
	}
}
