package com.fenvoza.search.keywords.summary;

/**
 * @ClassName: Summary
 * @Description: article summary
 */
public interface Summary {
	/**
	 * Size is the requested sentence count; returns an empty string when content is null or empty.
	 */
	public String summarize(String title, String content, String sub_title, String main_title,int size);
}
