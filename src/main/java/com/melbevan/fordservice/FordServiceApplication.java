/*
 * Builds the app-wide Volley request queue when the process starts, before any screen can ask for
 * it.
 */
package com.melbevan.fordservice;

import android.app.Application;

import com.melbevan.fordservice.util.MyVolley;

public class FordServiceApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MyVolley.init(this);
	}
}
