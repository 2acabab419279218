package com.info.go.get.quality;

import android.util.Log;

import com.info.commonutilities.CustomHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Uploads order files (images, audio) to the server as multipart/form-data over
 * HttpURLConnection. Every file is one part named "uploaded_file" carrying the file's own name as
 * its filename. The server's reply text comes back; "" when the upload failed (no file, no
 * connection, or a status outside 2xx), so callers never see it as "OK".
 */
public class UploadFunction {

	private static final String PART_NAME = "uploaded_file";
	private static final String LINE_END = "\r\n";
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 120 * 1000;

	public static String uploadLargeFile(String path, String url) {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		return uploadMultipleLargeFile(paths, url);
	}

	/** All files go up in one request, in the order given. */
	public static String uploadMultipleLargeFile(ArrayList<String> paths, String url) {
		try {
			return upload(paths, url);
		} catch (Exception e) {
			Log.e("UploadFunction", "upload to " + url + " failed: " + e);
			return "";
		}
	}

	private static String upload(ArrayList<String> paths, String url) throws IOException {
		String boundary = "----GoGetQuality" + System.currentTimeMillis();
		ArrayList<File> files = new ArrayList<File>();
		ArrayList<byte[]> heads = new ArrayList<byte[]>();
		long length = 0;
		for (String path : paths) {
			File file = new File(path);
			if (!file.isFile()) {
				throw new IOException("no file " + path);
			}
			byte[] head = ("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + PART_NAME + "\"; filename=\""
					+ file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END)
					.getBytes("UTF-8");
			files.add(file);
			heads.add(head);
			length += head.length + file.length() + LINE_END.length();
		}
		byte[] tail = ("--" + boundary + "--" + LINE_END).getBytes("UTF-8");
		length += tail.length;

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			connection.setFixedLengthStreamingMode(length);

			OutputStream out = connection.getOutputStream();
			for (int i = 0; i < files.size(); i++) {
				out.write(heads.get(i));
				FileUtils.copyFile(files.get(i), out);
				out.write(LINE_END.getBytes("UTF-8"));
			}
			out.write(tail);
			out.close();
			return CustomHttpClient.readAnswer(connection, url);
		} finally {
			connection.disconnect();
		}
	}
}
