package com.fenvoza.platform;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.i18n.Lang;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's fixed code list: values with names, registered by code type.
 */
public class FixedCodeType {
	private static Map<String, FixedCodeType> registry = new HashMap<String, FixedCodeType>();

	private String codeType;
	private Mapx<String, Object> items = new Mapx<String, Object>();

	public FixedCodeType(String codeType, String codeName, boolean allowAddItem, boolean multiLevel) {
		this.codeType = codeType;
	}

	public void addFixedItem(String value, String name, String icon) {
		items.put(value, Lang.get(name));
	}

	public Mapx<String, Object> getItems() {
		return new Mapx<String, Object>(items);
	}

	public static void register(FixedCodeType ct) {
		registry.put(ct.codeType, ct);
	}

	public static FixedCodeType get(String codeType) {
		return registry.get(codeType);
	}
}
