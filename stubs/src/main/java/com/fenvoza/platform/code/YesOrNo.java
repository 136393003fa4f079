package com.fenvoza.platform.code;

import com.fenvoza.platform.FixedCodeType;

/**
 * Stand-in for the host's yes/no code list.
 */
public class YesOrNo extends FixedCodeType {
	public static final String Yes = "Y";
	public static final String No = "N";

	public YesOrNo() {
		super("YesOrNo", "@{Common.YesOrNo}", false, false);
		addFixedItem(Yes, "@{Common.Yes}", null);
		addFixedItem(No, "@{Common.No}", null);
	}

	public static boolean isYes(String v) {
		return Yes.equals(v);
	}
}
