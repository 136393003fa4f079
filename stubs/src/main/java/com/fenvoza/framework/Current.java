package com.fenvoza.framework;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Transaction;

/**
 * Stand-in for the host's request context: the request values, cookies, response and a
 * transaction of the call being served (the stand-in serves one call at a time).
 */
public class Current {
	private static Mapx<String, Object> request = new Mapx<String, Object>();
	private static Mapx<String, String> cookies = new Mapx<String, String>();
	private static ResponseData response = new ResponseData();
	private static Transaction transaction = new Transaction();

	/**
	 * Starts a new call.
	 */
	public static void init(Mapx<String, Object> requestValues, Mapx<String, String> requestCookies) {
		request = requestValues;
		cookies = requestCookies;
		response = new ResponseData();
		transaction = new Transaction();
	}

	public static Mapx<String, Object> getRequest() {
		return request;
	}

	public static ResponseData getResponse() {
		return response;
	}

	public static String getCookie(String name) {
		return cookies.get(name);
	}

	public static Transaction getTransaction() {
		return transaction;
	}
}
