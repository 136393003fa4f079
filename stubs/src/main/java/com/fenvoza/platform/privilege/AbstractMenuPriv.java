package com.fenvoza.platform.privilege;

/**
 * Stand-in for the host's menu privilege list: the items of one menu.
 */
public abstract class AbstractMenuPriv {
	public AbstractMenuPriv(String menuID, String memo) {
	}

	public void addItem(String id, String name) {
	}
}
