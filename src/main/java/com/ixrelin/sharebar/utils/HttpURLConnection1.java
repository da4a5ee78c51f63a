/*
 * Reads a URL's whole response body into memory and returns it as bytes, with 10-second connect
 * and read timeouts. Errors propagate to the caller, including the IOException that getInputStream
 * throws for HTTP error statuses.
 */
package com.ixrelin.sharebar.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 HttpURLConnection 下载图片
 */
public class HttpURLConnection1 {

	public static byte[] downPhotoByHttpURLConnection(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Runs even when reading fails, so the connection is always released.
			connection.disconnect();
		}
	}
}
