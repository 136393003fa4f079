package com.fenvoza.framework.extend;

/**
 * Stand-in for the host's extension item.
 */
public interface IExtendItem {
	public String getExtendItemID();

	public String getExtendItemName();
}
