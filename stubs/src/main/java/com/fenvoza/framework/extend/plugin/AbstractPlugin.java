package com.fenvoza.framework.extend.plugin;

/**
 * Stand-in for the host's plug-in base: the host calls start() after loading it and stop() at the
 * end.
 */
public abstract class AbstractPlugin {
	public abstract void start() throws PluginException;

	public abstract void stop() throws PluginException;
}
