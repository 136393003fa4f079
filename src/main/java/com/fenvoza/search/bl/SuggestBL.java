/*
 * Builds query suggestions from the user's search-history cookie and the shared Suggest
 * dictionary. Prefix suggestions list cookie matches first and add dictionary matches only when
 * fewer than ten came from history. Keyword suggestions run the dictionary lookup for each
 * space-separated word of the query.
 */
package com.fenvoza.search.bl;

import com.fenvoza.framework.Current;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.search.suggest.Suggest;

import java.util.ArrayList;
import java.util.List;

public class SuggestBL {
	public static List<String> getQuerySuggest(String prefix) {
		// get suggestion from cookie
		List<String> tips = getCookieTip(prefix);
		// With 7 history matches, up to 5 dictionary words are appended until the list holds 12;
		// with 10 or more matches, no dictionary lookup is made.
		if (tips.size() < 10) {
			List<String> suggestions = Suggest.getInstance().find(prefix, true);
			if (suggestions != null) {
				for (String word : suggestions) {
					tips.add(word);
					if (tips.size() == 12)
						break;
				}
			}
		}
		return tips;
	}

	private static List<String> getCookieTip(String input) {
		String history = Current.getCookie("_SearchHistory");
		List<String> tips = new ArrayList<String>(10);
		if (history != null) {
			// History entries are tab-separated and matched by prefix, case-sensitively, in stored
			// order.
			String[] arr = StringUtil.splitEx(history, "\t");
			for (String w : arr) {
				if (w.startsWith(input))
					tips.add(w);
			}
		}
		return tips;
	}

	public static List<String> getKeywordSuggest(String query) {
		String[] keywords = query.split(" ");
		List<String> res = new ArrayList<String>();

		// Results for all words are concatenated, so duplicates between words are kept.
		for (String keyword : keywords) {
			List<String> temp = Suggest.getInstance().find(keyword, true);
			if (temp != null && temp.size() > 0)
				res.addAll(temp);
		}
		return res;

	}
}
