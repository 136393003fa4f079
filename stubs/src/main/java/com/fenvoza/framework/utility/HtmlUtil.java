package com.fenvoza.framework.utility;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.platform.FixedCodeType;

/**
 * Stand-in for the host's HTML helper.
 */
public class HtmlUtil {
	/**
	 * Value to name of a registered code type; empty for an unknown one.
	 */
	public static Mapx<String, Object> codeToMapx(String codeType) {
		FixedCodeType ct = FixedCodeType.get(codeType);
		return ct == null ? new Mapx<String, Object>() : ct.getItems();
	}
}
