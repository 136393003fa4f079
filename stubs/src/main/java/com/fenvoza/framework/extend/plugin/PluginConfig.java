package com.fenvoza.framework.extend.plugin;

import com.fenvoza.framework.collection.Mapx;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's plug-in descriptor: "key=value" lines, a key may repeat (id, name, class,
 * schema, extendService, extendPoint, task, codeType, configItem, menuPriv, ui).
 */
public class PluginConfig {
	private Mapx<String, List<String>> entries = new Mapx<String, List<String>>();

	public PluginConfig(String text) {
		for (String line : text.split("\\r?\\n")) {
			line = line.trim();
			int i = line.indexOf('=');
			if (line.length() > 0 && !line.startsWith("#") && i > 0) {
				entries.computeIfAbsent(line.substring(0, i).trim(), k -> new ArrayList<String>()).add(line.substring(i + 1).trim());
			}
		}
	}

	/**
	 * The values of a key; each value's first word (a class name, mostly).
	 */
	public List<String> getList(String key) {
		List<String> list = new ArrayList<String>();
		for (String v : entries.getOrDefault(key, new ArrayList<String>())) {
			list.add(v.split("\\s+")[0]);
		}
		return list;
	}

	public String get(String key) {
		List<String> list = entries.get(key);
		return list == null ? null : list.get(0);
	}

	public String getID() {
		return get("id");
	}

	public String getName() {
		return get("name");
	}
}
