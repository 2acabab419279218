package com.info.commonutilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;

/**
 * Posts form fields to the server over HttpURLConnection and gives back the answer's text.
 */
public class CustomHttpClient {

	/** Time allowed to connect, in milliseconds. */
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	/** Time allowed between bytes of the answer, in milliseconds. */
	private static final int READ_TIMEOUT = 60 * 1000;

	/**
	 * Sends postParameters as an application/x-www-form-urlencoded POST (UTF-8; a null value is
	 * sent as empty) and returns the whole body of the answer. Throws when the server cannot be
	 * reached or answers with a status outside 2xx.
	 */
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters)
			throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : postParameters) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			if (pair.getValue() != null) {
				form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			return readAnswer(connection, url);
		} finally {
			connection.disconnect();
		}
	}

	/** Returns the whole body of a sent request's answer; throws on a status outside 2xx. */
	public static String readAnswer(HttpURLConnection connection, String url) throws IOException {
		int status = connection.getResponseCode();
		if (status < 200 || status > 299) {
			throw new IOException("HTTP " + status + " " + connection.getResponseMessage()
					+ " from " + url);
		}
		InputStream in = connection.getInputStream();
		try {
			return IOUtils.toString(in, "UTF-8");
		} finally {
			in.close();
		}
	}
}
