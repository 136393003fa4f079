package com.fenvoza.framework.core.handler;

import com.fenvoza.framework.Current;
import com.fenvoza.framework.collection.Mapx;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host's raw request handler: the response is a byte stream.
 */
public class ZAction {
	private ByteArrayOutputStream response = new ByteArrayOutputStream();

	public Mapx<String, Object> getRequest() {
		return Current.getRequest();
	}

	public ByteArrayOutputStream getResponse() {
		return response;
	}

	public void writeHTML(String html) {
		response.writeBytes(html.getBytes(StandardCharsets.UTF_8));
	}
}
