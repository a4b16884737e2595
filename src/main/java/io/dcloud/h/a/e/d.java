package io.dcloud.h.a.e;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class d {

	/**
	 * Opens the URL with the given connect and read timeout and returns the response body, or null
	 * when the request fails.
	 */
	public static InputStream a(String url, int timeout, boolean b, String[] mils) {
		try {
			// The timeout is in milliseconds, for connecting and reading alike; 0 waits without
			// limit. A status of 400 or above makes getInputStream throw, so that also gives null.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			return connection.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
