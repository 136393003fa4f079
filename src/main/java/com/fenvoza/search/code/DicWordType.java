/*
 * Registers the fixed code list Search.DicWordType, where codes 1 to 4 classify dictionary words
 * as general, user-input, article-input or stop words, each shown through a resource-key label.
 */
package com.fenvoza.search.code;

import com.fenvoza.platform.FixedCodeType;

public class DicWordType extends FixedCodeType {
	public static final String ID = "Search.DicWordType";

	public final static String GeneralWord = "1";
	public final static String UserInputWord = "2";
	public final static String ArticleInputWord = "3";
	public final static String StopWord = "4";

	public DicWordType() {
		super(ID, "@{Search.GeneralWordType}", true, false);
		addFixedItem(GeneralWord, "@{Search.GeneralWord}",null);
		addFixedItem(UserInputWord, "@{Search.UserInputWord}",null);
		addFixedItem(ArticleInputWord, "@{Search.ArticleInputWord}",null);
		addFixedItem(StopWord, "@{Search.StopWord}",null);
	}
}
