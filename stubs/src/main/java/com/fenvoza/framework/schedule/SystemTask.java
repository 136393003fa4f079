package com.fenvoza.framework.schedule;

import com.fenvoza.framework.extend.IExtendItem;

/**
 * Stand-in for the host's scheduled task (the stand-in runs a task when its command line asks).
 */
public abstract class SystemTask implements IExtendItem {
	public abstract void execute();

	public abstract String getDefaultCronExpression();

	public boolean enable4Front() {
		return false;
	}
}
