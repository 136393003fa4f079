package com.fenvoza.search.index;

import com.fenvoza.framework.schedule.SystemTask;

/**
 * Scheduled task that runs an incremental pass on the shared SingleIndexer each time it fires.
 */
public class IndexTask extends SystemTask {

	public static final String ID = "com.fenvoza.search.IndexTask";

	@Override
	public void execute() {
		// When a pass is already running, start returns at once, so overlapping triggers are
		// skipped rather than queued.
		SingleIndexer.getInstance().start();
	}

	@Override
	public String getExtendItemID() {
		return ID;
	}

	@Override
	public String getExtendItemName() {
		return "@{Search.IndexTask}";
	}

	@Override
	public String getDefaultCronExpression() {
		return "* * * * *";
	}

	@Override
	public boolean enable4Front() {
		return true;
	}

}
