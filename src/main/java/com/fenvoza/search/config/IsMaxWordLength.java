/*
 * Registers a Yes/No radio setting for whether word segmentation uses maximum-length splitting,
 * and reads it back as a boolean.
 */
package com.fenvoza.search.config;

import com.fenvoza.framework.Config;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.platform.FixedConfigItem;
import com.fenvoza.platform.code.YesOrNo;

/**
 * 分词是否按最大切分
 */
public class IsMaxWordLength extends FixedConfigItem {

	public static final String ID = "IsMaxWordLength";

	public IsMaxWordLength() {
		super(ID, "ShortText", "Radio", "@{Search.config.IsMaxWordLength}", "com.fenvoza.search");
		super.addOption("Y", "@{Common.Yes}");
		super.addOption("N", "@{Common.No}");
	}

	/**
	 * 返回是否要分词按最大分词，是返回True，否返回False
	 * 
	 * @return
	 */
	public static boolean getValue() {
		String v = Config.getValue(ID);
		// An unset or empty value counts as Yes, so maximum splitting is on by default.
		if (ObjectUtil.empty(v)) {
			return true;
		}
		return YesOrNo.isYes(v);
	}
}
