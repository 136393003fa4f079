package com.fenvoza.framework.extend;

/**
 * Stand-in for the host's extension failure.
 */
public class ExtendException extends Exception {
	private static final long serialVersionUID = 1L;
}
