/*
 * Keeps one Volley request queue for the whole process. init must run first, which the
 * application's onCreate does. The queue's HTTP stack sends every URL through
 * NetworkClient.serverUrl, so the fordservice.server property redirects Volley as well.
 */
package com.melbevan.fordservice.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.melbevan.fordservice.networking.NetworkClient;

/**
 * Holds the one request queue of the app, made from the application context at start.
 */
public class MyVolley {

	/**
	 * Null until init runs; a second call to init replaces it with a new queue.
	 */
	private static RequestQueue mRequestQueue;

	/**
	 * Only static members are used, so instances are not needed.
	 */
	private MyVolley() {
	}

	public static void init(Context context) {
		// The UrlRewriter is applied to every request this queue sends, before its connection is
		// opened.
		mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				return NetworkClient.serverUrl(originalUrl);
			}
		}));
	}

	/**
	 * Throws rather than returning null, so calling this before init fails at once and with a
	 * clear message.
	 */
	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}
}
