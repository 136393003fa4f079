package com.fenvoza.platform;

import com.fenvoza.framework.collection.Mapx;

/**
 * Stand-in for the host's config item: what the host's settings page shows for one config value
 * (the value itself is read with Config.getValue).
 */
public class FixedConfigItem {
	private static Mapx<String, FixedConfigItem> registry = new Mapx<String, FixedConfigItem>();

	private String id;
	private String dataType;
	private String controlType;
	private String name;
	private String pluginID;
	private Mapx<String, String> options = new Mapx<String, String>();

	public FixedConfigItem(String id, String dataType, String controlType, String name, String pluginID) {
		this.id = id;
		this.dataType = dataType;
		this.controlType = controlType;
		this.name = name;
		this.pluginID = pluginID;
	}

	public void addOption(String value, String name) {
		options.put(value, name);
	}

	public static void register(FixedConfigItem item) {
		registry.put(item.id, item);
	}

	public static FixedConfigItem get(String id) {
		return registry.get(id);
	}

	@Override
	public String toString() {
		return id + " (" + dataType + "/" + controlType + ", " + name + ", " + pluginID + ")" + (options.isEmpty() ? "" : " " + options);
	}
}
