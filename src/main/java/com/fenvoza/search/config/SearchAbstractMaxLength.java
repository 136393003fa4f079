/*
 * Registers a Long-typed setting for the default summary length of automatic search results and
 * reads it as an int.
 */
package com.fenvoza.search.config;

import com.fenvoza.framework.Config;
import com.fenvoza.platform.FixedConfigItem;

public class SearchAbstractMaxLength extends FixedConfigItem {

	public static final String ID = "SearchAbstractMaxLength";

	public SearchAbstractMaxLength() {
		super(ID, "Long", "Text", "@{Search.SearchAbstractMaxLength}", "com.fenvoza.search");
	}

	/**
	 * 自动检索默认摘要长度
	 * 
	 * @return
	 */
	public static int getValue() {
		String v = Config.getValue(ID);
		try {
			return Integer.parseInt(v);
		} catch (Exception e) {
			return 200;
		}
	}
}
