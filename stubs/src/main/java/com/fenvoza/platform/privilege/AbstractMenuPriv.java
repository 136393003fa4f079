package com.fenvoza.platform.privilege;

import com.fenvoza.framework.collection.Mapx;

/**
 * Stand-in for the host's menu privilege list: the items of one menu.
 */
public abstract class AbstractMenuPriv {
	private Mapx<String, String> items = new Mapx<String, String>();

	public AbstractMenuPriv(String menuID, String memo) {
	}

	public void addItem(String id, String name) {
		items.put(id, name);
	}
}
