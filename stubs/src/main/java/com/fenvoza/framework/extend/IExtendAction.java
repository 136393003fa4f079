package com.fenvoza.framework.extend;

/**
 * Stand-in for the host's action of an extend point.
 */
public interface IExtendAction {
	public Object execute(Object[] args) throws ExtendException;

	public boolean isUsable();
}
