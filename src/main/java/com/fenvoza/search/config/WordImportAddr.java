/*
 * Registers a text setting for the folder of uploaded custom segmentation word files and returns
 * it as a path ending in a slash.
 */
package com.fenvoza.search.config;

import com.fenvoza.framework.Config;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.platform.FixedConfigItem;

/**
 * 分词 自定义词语模板地址
 */
public class WordImportAddr extends FixedConfigItem {

	public static final String ID = "Search.WordImportAddr";

	public WordImportAddr() {
		super(ID, "ShortText", "Text", "@{Search.WordImportAddr}", "com.fenvoza.search");
	}

	
	public static String getValue() {
		String v = Config.getValue(ID);
		if (ObjectUtil.empty(v)) {
			v = Config.getContextRealPath() + "WEB-INF/data/dicUpload/";
		}
		// The slash lets callers append a file name directly; a configured "dic" becomes "dic/".
		if (!v.endsWith("/")) {
			v = v + "/";
		}
		return v;
	}
}
