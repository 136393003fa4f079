package com.fenvoza.platform.config;

import com.fenvoza.framework.Config;

import java.io.File;

/**
 * Stand-in for the host's app data folder setting (made if missing).
 */
public class AppDataPath {
	public static String getValue() {
		String path = Config.getAppDataPath();
		new File(path).mkdirs();
		return path;
	}
}
