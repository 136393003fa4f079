/*
 * Registers the fixed code list Search.WeightsConfigRangeType, where codes 1 to 3 mark a weight as
 * applying to all searches, simple search or advanced search.
 */
package com.fenvoza.search.code;

import com.fenvoza.platform.FixedCodeType;

/**
 * 权值的范围类型
 * 
 */
public class WeightsConfigRangeType extends FixedCodeType {
	public final static String ID = "Search.WeightsConfigRangeType";

	/** 系统范围 **/
	public final static String All = "1";
	public final static String Simple = "2";
	public final static String Advance = "3";

	public WeightsConfigRangeType() {
		super(ID, "@{Search.WeightsConfigRangeType}", true, false);
		addFixedItem(All, "@{Search.All}", null);
		addFixedItem(Simple, "@{Search.SimpleSearch}", null);
		addFixedItem(Advance, "@{Search.AdvanceSearch}", null);

	}
}
