package com.fenvoza.framework.ui.control;

import com.fenvoza.framework.User;

/**
 * Stand-in for the host's background task: execute() runs on its own thread, reporting its
 * current step and percent.
 */
public abstract class LongTimeTask extends Thread {
	private static long lastID = 0;

	private long taskID;
	private String currentInfo = "";
	private int percent;

	public LongTimeTask() {
		synchronized (LongTimeTask.class) {
			taskID = ++lastID;
		}
	}

	public abstract void execute();

	@Override
	public void run() {
		execute();
		percent = 100;
	}

	public long getTaskID() {
		return taskID;
	}

	public String getCurrentInfo() {
		return currentInfo;
	}

	public void setCurrentInfo(String currentInfo) {
		this.currentInfo = currentInfo;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setUser(User user) {
	}
}
