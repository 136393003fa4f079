package com.fenvoza.framework.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the host's download helper: the bytes go to the response's stream.
 */
public class IOUtil {
	public static void download(Object request, OutputStream response, String fileName, InputStream is) {
		try {
			is.transferTo(response);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
