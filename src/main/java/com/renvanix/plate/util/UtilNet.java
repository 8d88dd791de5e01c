package com.renvanix.plate.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP POST used for the WeChat unified order.
 */
public class UtilNet {

	/** Posts the text as UTF-8 and returns the reply's bytes, or null when the call failed. */
	public static byte[] httpPost(String url, String entity) {
		// No network call for a null or empty URL; a null entity throws inside the try and also
		// gives null.
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// The limits apply to connecting and to each read separately, so the whole call can
			// take longer than 8 s; it must run off the main thread.
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(entity.getBytes("UTF-8"));
			out.close();
			// Every status other than 200, other 2xx included, is treated as a failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			LogcatUtil.println("httpPost failed, " + e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
