/*
 * Registers the fixed code list Search.DicWordStatus, where codes 1 to 4 stand for draft, re-edit,
 * published and offline, each labelled by a resource key.
 */
package com.fenvoza.search.code;

import com.fenvoza.platform.FixedCodeType;

public class DicWordStatus extends FixedCodeType {
	public static final String ID = "Search.DicWordStatus";

	public final static String Draft = "1";
	public final static String Edit = "2";
	public final static String Published = "3";
	public final static String Offline = "4";

	public DicWordStatus() {
		super(ID, "@{Search.GeneralWordStatus}", true, false);
		addFixedItem(Draft, "@{Search.Draft}",null);
		addFixedItem(Edit, "@{Search.ReEdit}",null);
		addFixedItem(Published, "@{Search.Published}",null);
		addFixedItem(Offline, "@{Search.OffLine}",null);
	}
}
