/*
 * Holds one field to extract keywords from: its name, an integer weight and its text; only the
 * text can be replaced after construction.
 */
package com.fenvoza.search.keywords.keywords;

/**
 * 关键词抽取的配置项：字段名、字段权重、字段内容
 */
public class ExtractConfigItem {
	private String field;
	private int weight;
	private String content;

	public ExtractConfigItem(String field, int weight, String content) {
		this.field = field;
		this.weight = weight;
		this.content = content;
	}

	public String getField() {
		return field;
	}

	public int getWeight() {
		return weight;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
