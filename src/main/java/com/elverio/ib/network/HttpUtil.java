/*
 * Every request goes through open, which rewrites the url with serverUrl and sets 15-second
 * connect and read timeouts. The reply is then read by read, which rejects any status but 200 and
 * returns the whole body as bytes. post builds a url-encoded UTF-8 form. The postByHttpClient and
 * getByHttpClient variants map onto open and post and ignore their context. The image loader's
 * downloader also goes through serverUrl.
 */
package com.elverio.ib.network;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronous HTTP: each call returns the reply body and throws on any failure, including a status
 * other than 200. Run it off the UI thread.
 */
public class HttpUtil {

	private static final int TIMEOUT = 15000;

	/**
	 * The URL a request really goes to. With the system property ib.server set (e.g.
	 * http://127.0.0.1:8080), every request goes to that server, keeping the path and query of the
	 * URL; unset, the URL is used as written.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("ib.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		URI uri = URI.create(url);
		// Only the path and query of the given url are kept. A url with path /a/b and query c=1
		// becomes the server string followed by /a/b?c=1. Its scheme, host, port and fragment are
		// dropped.
		return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	public static String postByHttpClient(Context context, String url, List<NameValuePair> params) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		// Pairs are added in order. A repeated name keeps only its last value, since the map holds
		// one value per key.
		for (NameValuePair pair : params) {
			form.put(pair.getName(), pair.getValue());
		}
		return post(url, form);
	}

	public static String postByHttpClient(Context context, String url) throws Exception {
		// A null map gives an empty form body, but the request is still a POST.
		return post(url, null);
	}

	public static String getByHttpClient(Context context, String url) throws Exception {
		return new String(read(open(url)), "UTF-8");
	}

	/**
	 * Posts the params, which may be null, as a url-encoded form.
	 */
	static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair except the first, giving for example
				// a=1&b=2.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection connection = open(url);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return new String(read(connection), "UTF-8");
	}

	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	static byte[] read(HttpURLConnection connection) throws IOException {
		// getResponseCode sends the request if it hasn't gone yet and waits for the status. Any
		// status other than 200, including 201 and 204, throws.
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " from " + connection.getURL());
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toByteArray();
	}

	/**
	 * The image loader's downloader, which follows the same ib.server setting.
	 */
	public static class ImageDownloader extends BaseImageDownloader {

		public ImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
			return super.getStreamFromNetwork(serverUrl(imageUri), extra);
		}
	}
}
