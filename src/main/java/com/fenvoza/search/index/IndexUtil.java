/*
 * Cuts content to SearchAbstractMaxLength characters, then drops a trailing tag or entity that the
 * cut left open.
 */
package com.fenvoza.search.index;

import com.fenvoza.search.config.SearchAbstractMaxLength;

/**
 * 索引内容处理工具类
 */
public class IndexUtil {

	/**
	 * 按摘要长度截取内容，并去掉末尾被截断的标签或实体，如"abc<fo"、"abc&nbs"都变为"abc"
	 */
	public static String cleanTextEnd(String content) {
		content = content.substring(0, SearchAbstractMaxLength.getValue());
		// 未闭合的标签
		int i = content.lastIndexOf('<');
		if (i >= 0 && content.indexOf('>', i) < 0) {
			// A lone '<' at the end counts as a tag start; a '<' before a digit or a space, as in
			// "x<3", is kept.
			char c = i == content.length() - 1 ? '/' : content.charAt(i + 1);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '/' || c == '!' || c == '?') {
				content = content.substring(0, i);
			}
		}
		// 未结束的实体
		i = content.lastIndexOf('&');
		if (i >= 0 && content.substring(i + 1).matches("#?[0-9a-zA-Z]*")) {
			content = content.substring(0, i);
		}
		return content;
	}
}
