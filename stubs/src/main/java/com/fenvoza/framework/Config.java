package com.fenvoza.framework;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's settings. The paths are Java system properties with defaults:
 * host.contextRealPath (target/webapp/), host.appDataPath (WEB-INF/data/ under it), host.jdbcUrl
 * (an H2 file database under the app data path), host.user. Config values (getValue) are set by
 * the host's command line.
 */
public class Config {
	private static Map<String, String> values = new HashMap<String, String>();

	public static String getContextRealPath() {
		return folder(System.getProperty("host.contextRealPath", "target/webapp/"));
	}

	public static String getAppDataPath() {
		return folder(System.getProperty("host.appDataPath", getContextRealPath() + "WEB-INF/data/"));
	}

	public static String getJdbcUrl() {
		return System.getProperty("host.jdbcUrl", "jdbc:h2:file:" + getAppDataPath() + "db/host"
				+ ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
	}

	private static String folder(String path) {
		path = new File(path).getAbsolutePath().replace('\\', '/');
		return path.endsWith("/") ? path : path + "/";
	}

	public static String getValue(String id) {
		return values.get(id);
	}

	public static void setValue(String id, String value) {
		values.put(id, value);
	}

	/**
	 * The stand-in has one context, so paths are the same either way.
	 */
	public static void setPluginContext(boolean flag) {
	}
}
