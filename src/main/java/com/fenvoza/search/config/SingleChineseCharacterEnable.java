/*
 * Registers a Yes/No radio setting for whether the segmenter keeps single Chinese characters as
 * terms, and reads it back as a boolean.
 */
package com.fenvoza.search.config;

import com.fenvoza.framework.Config;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.platform.FixedConfigItem;
import com.fenvoza.platform.code.YesOrNo;

/**
 * 是否单字收录
 *
 */
public class SingleChineseCharacterEnable extends FixedConfigItem {

	public static final String ID = "SingleChineseCharacterEnable";

	public SingleChineseCharacterEnable() {
		super(ID, "ShortText", "Radio", "@{Search.SingleChineseCharacterEnable}", "com.fenvoza.search");
		super.addOption("Y", "@{Common.Yes}");
		super.addOption("N", "@{Common.No}");
	}

	/**
	 * 返回Y值表示 分词单字收录； 返回 N 表示 分词单字不收录
	 * 
	 * @return
	 */
	public static boolean getValue() {
		String v = Config.getValue(ID);
		// Unlike the maximum-splitting setting, an unset or empty value means No, so single
		// characters stay out unless explicitly enabled.
		if (ObjectUtil.empty(v))
			return false;
		else
			return YesOrNo.isYes(v);
	}
}
