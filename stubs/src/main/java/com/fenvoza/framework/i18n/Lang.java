package com.fenvoza.framework.i18n;

/**
 * Stand-in for the host's language packs: there is none here, so the key comes back ("@{Key}"
 * gives "Key").
 */
public class Lang {
	public static String get(String key) {
		if (key != null && key.startsWith("@{") && key.endsWith("}")) {
			return key.substring(2, key.length() - 1);
		}
		return key;
	}
}
