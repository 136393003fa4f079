/*
 * Registers the search module as a framework plugin under a fixed ID; its start, stop and destory
 * hooks do nothing.
 */
package com.fenvoza.search;

import com.fenvoza.framework.extend.plugin.AbstractPlugin;
import com.fenvoza.framework.extend.plugin.PluginException;

public class SearchPlugin extends AbstractPlugin
{
	public static final String ID = "com.fenvoza.search";

	public void start() throws PluginException
	{
	}

	public void stop() throws PluginException
	{
	}

	public void destory()
	{
	}

}
