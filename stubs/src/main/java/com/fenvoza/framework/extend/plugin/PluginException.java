package com.fenvoza.framework.extend.plugin;

/**
 * Stand-in for the host's plug-in failure.
 */
public class PluginException extends Exception {
	private static final long serialVersionUID = 1L;
}
