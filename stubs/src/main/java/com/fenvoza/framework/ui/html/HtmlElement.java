package com.fenvoza.framework.ui.html;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's HTML element: a tag with text and child elements.
 */
public class HtmlElement {
	private String tag;
	private List<Object> children = new ArrayList<Object>();

	public HtmlElement(String tag) {
		this.tag = tag;
	}

	public void setParent(HtmlElement parent) {
		parent.children.add(this);
	}

	public void addText(String text) {
		children.add(text);
	}

	public List<Object> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<" + tag + ">");
		for (Object o : children) {
			sb.append(o);
		}
		return sb.append("</" + tag + ">").toString();
	}
}
