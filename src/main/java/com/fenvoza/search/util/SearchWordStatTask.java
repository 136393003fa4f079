/*
 * Runs every minute by its cron pattern and writes the in-memory search-word counts to the
 * database through SearchWordStat.update; enable4Front returns true.
 */
package com.fenvoza.search.util;

import com.fenvoza.framework.schedule.SystemTask;

/**
 * 搜索词统计任务，每分钟执行
 */
public class SearchWordStatTask extends SystemTask {
	public static final String ID = "com.fenvoza.search.SearchWordStatTask";

	public void execute() {
		SearchWordStat.instance.update();
	}

	public String getExtendItemID() {
		return ID;
	}

	public String getExtendItemName() {
		return "@{Search.WordStatTask}";
	}

	public String getDefaultCronExpression() {
		return "* * * * *";
	}

	public boolean enable4Front() {
		return true;
	}
}
