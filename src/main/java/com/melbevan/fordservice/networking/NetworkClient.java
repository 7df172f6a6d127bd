/*
 * Gives the app's two network paths one server override and runs plain blocking GETs. serverUrl
 * swaps the scheme and host of a URL for the base in the fordservice.server system property;
 * downloadData and the Volley queue in MyVolley both call it, so one property redirects all
 * traffic. downloadData blocks until the whole body has been read, so it must not run on the main
 * thread.
 */
package com.melbevan.fordservice.networking;

import android.content.Context;
import android.net.Uri;

import com.melbevan.fordservice.util.StreamUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NetworkClient {

	/**
	 * When set (e.g. http://127.0.0.1:8089), every request goes to this base instead of the scheme
	 * and host of its URL; path and query stay. Unset, as on a phone, URLs are used as written.
	 */
	public static final String SERVER_PROPERTY = "fordservice.server";

	/**
	 * Example: with the property set to base B, a URL with path /a/b and query x=1 becomes
	 * B/a/b?x=1. Any fragment and the original port are dropped.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		Uri uri = Uri.parse(url);
		// The encoded path and query are used so percent escapes stay exactly as the caller wrote
		// them.
		return server + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
	}

	/**
	 * HTTP GET of the URL with the given request headers (or none); the body as a string.
	 */
	public static String downloadData(Context context, String url, Map<String, String> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
		try {
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// getResponseCode sends the request; any status other than 200 throws with that status
			// and the original URL, not the rewritten one.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			return StreamUtil.getStringFromInputStream(connection.getInputStream());
		} finally {
			// Runs after the body has been read into a string, and also when the request or the
			// read throws.
			connection.disconnect();
		}
	}
}
