package com.fenvoza.framework.utility;

/**
 * Stand-in for the host's string builder.
 */
public class FastStringBuilder {
	private StringBuilder sb = new StringBuilder();

	public FastStringBuilder append(String s) {
		sb.append(s);
		return this;
	}

	public FastStringBuilder append(char[] cs, int offset, int len) {
		sb.append(cs, offset, len);
		return this;
	}

	public String toStringAndClose() {
		String s = sb.toString();
		sb = new StringBuilder();
		return s;
	}
}
