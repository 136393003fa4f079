package com.fenvoza.framework;

import com.fenvoza.framework.collection.Mapx;

/**
 * Stand-in for the host's UI response: a status (1 success, 0 failure), a message and values.
 */
public class ResponseData extends Mapx<String, Object> {
	private static final long serialVersionUID = 1L;

	private int status = 1;
	private String message = "";

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
