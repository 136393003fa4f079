package com.fenvoza.search.config;

import com.fenvoza.framework.Config;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.platform.FixedConfigItem;
import com.fenvoza.platform.code.YesOrNo;

/**
 * 查询逻辑关键词之间是 And 关系 还是 Or 关系 默认 And
 */
public class QueryTermAndRelation extends FixedConfigItem {

	public static final String ID = "QueryTermAndRelation";

	public QueryTermAndRelation() {
		super(ID, "ShortText", "Radio", "@{Search.QueryTermAndRelation}", "com.fenvoza.search");
		super.addOption("Y", "@{Common.Yes}");
		super.addOption("N", "@{Common.No}");
	}

	/**
	 * 返回Y值表示 And 关系 ； 返回 N 表示 Or 关系
	 * 
	 * @return
	 */
	public static boolean getValue() {
		String v = Config.getValue(ID);
		// Unset or empty means And; once set, only a value YesOrNo accepts as yes keeps And, and
		// anything else gives Or.
		if (ObjectUtil.empty(v))
			return true;
		else
			return YesOrNo.isYes(v);
	}
}
