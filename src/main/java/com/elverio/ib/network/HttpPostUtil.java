/*
 * Collects text fields and image files in the order they are added, then writes them as one
 * multipart body in a single POST. All text parts go first, then each file is streamed in 8 KB
 * chunks as an image/jpeg part, then the closing boundary. The reply is read with HttpUtil.read,
 * so any status other than 200 throws.
 */
package com.elverio.ib.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart/form-data post of text fields and image files.
 */
public class HttpPostUtil {

	private static final String BOUNDARY = "----ibFormBoundary7MA4YWxkTrZu0gW";
	private final String url;
	/**
	 * Linked maps keep the order in which fields were added. Adding a name a second time replaces
	 * the earlier value.
	 */
	private final Map<String, String> texts = new LinkedHashMap<String, String>();
	private final Map<String, File> images = new LinkedHashMap<String, File>();

	public HttpPostUtil(String url) {
		this.url = url;
	}

	public void addTextParameter(String name, String value) {
		texts.put(name, value);
	}

	/**
	 * The name is both the field name and the file name of the part.
	 */
	public void addImageParameter(String name, File file) {
		images.put(name, file);
	}

	/**
	 * Sends the parts and returns the reply body.
	 */
	public byte[] send() throws Exception {
		HttpURLConnection connection = HttpUtil.open(url);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		// The same boundary constant must appear here and before every part, or the body can't be
		// split into its parts.
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = connection.getOutputStream();
		for (Map.Entry<String, String> text : texts.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + text.getKey() + "\"\r\n\r\n"
					+ text.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> image : images.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + image.getKey() + "\"; filename=\""
					+ image.getKey() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(image.getValue());
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter ends with two dashes after the boundary. Without it the multipart
		// body is incomplete.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return HttpUtil.read(connection);
	}
}
