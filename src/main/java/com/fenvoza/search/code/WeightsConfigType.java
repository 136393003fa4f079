/*
 * Registers the fixed code list Search.WeightsConfigType with four weight categories. The codes
 * also key WeightsConfigBL's cache; its reload fills only codes 1 to 3, so lookups with the custom
 * code 4 return the default weight.
 */
package com.fenvoza.search.code;

import com.fenvoza.platform.FixedCodeType;

/**
 * 权值的分类
 * 
 */
public class WeightsConfigType extends FixedCodeType {
	public static final String ID = "Search.WeightsConfigType";

	/** 系统权值 **/
	public final static String FieldWeightsConfig = "1";
	public final static String BlanceWeightsConfig = "2";
	public final static String DistanceWeightsConfig = "3";
	public final static String CustomWeightsConfig = "4";

	public WeightsConfigType() {

		super(ID, "@{Search.WeightsConfigType}", true, false);

		addFixedItem(FieldWeightsConfig, "@{Search.FieldWeightsConfig}", null);
		addFixedItem(BlanceWeightsConfig, "@{Search.BlanceWeightsConfig}", null);
		addFixedItem(DistanceWeightsConfig, "@{Search.DistanceWeightsConfig}", null);
		addFixedItem(CustomWeightsConfig, "@{Search.CustomWeightsConfig}", null);
	}
}
