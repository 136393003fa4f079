/*
 * Registers a Double-typed setting for synonym weight and reads it as a float limited to zero
 * through one.
 */
package com.fenvoza.search.config;

import com.fenvoza.framework.Config;
import com.fenvoza.platform.FixedConfigItem;

/**
 * 同义词权重
 */
public class SynonymWeight extends FixedConfigItem {

	public static final String ID = "SynonymWeight";

	public SynonymWeight() {
		super(ID, "Double", "Text", "@{Search.SynonymWeight}", "com.fenvoza.search");
	}

	/**
	 * 返回同义词权重，取值在0到1之间，无效时返回0.5
	 * 
	 * @return
	 */
	public static float getValue() {
		String v = Config.getValue(ID);
		float f;
		try {
			f = Float.parseFloat(v);
			// Out-of-range values are replaced, not clamped: "1.5" and "-0.2" both give 0.5, while
			// "0" and "1" pass.
			if (f > 1 || f < 0) {
				f = 0.5f;
			}
		} catch (Exception e) {
			// Float.parseFloat throws on null as well as malformed text, so an unset value also
			// ends here.
			f = 0.5f;
		}
		return f;
	}
}
