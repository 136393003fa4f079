package com.fenvoza.framework;

import com.fenvoza.framework.collection.Mapx;

/**
 * Stand-in for the host's base of UI classes: the call's request values and response.
 */
public class UIFacade {
	protected Mapx<String, Object> Request = Current.getRequest();
	protected ResponseData Response = Current.getResponse();

	public String $V(String name) {
		return Request.getString(name);
	}

	public long $L(String name) {
		return Request.getLong(name);
	}

	public void $S(String name, Object value) {
		Response.put(name, value);
	}

	public void success(String message) {
		Response.setStatus(1);
		Response.setMessage(message);
	}

	public void fail(String message) {
		Response.setStatus(0);
		Response.setMessage(message);
	}
}
