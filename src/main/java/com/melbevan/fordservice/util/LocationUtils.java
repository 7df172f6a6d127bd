/*
 * Starts the maps app or turn-by-turn navigation from any context. Both intents are started in a
 * new task, so callers can pass a context that is not an activity.
 */
package com.melbevan.fordservice.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class LocationUtils {

	/**
	 * Opens the maps app searching for the place. Callers pass the application context, so the
	 * intent starts a new task.
	 */
	public static void launchGoogleMaps(Context context, String title, String snippet) {
		// With a snippet, the query is "title, snippet"; a null snippet leaves the title alone.
		// Uri.encode escapes spaces and commas so they survive inside the geo URI.
		String query = title + (snippet == null ? "" : ", " + snippet);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query)));
		// A context that is not an activity can only start an activity with this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts turn-by-turn navigation to the position.
	 */
	public static void lauchNavigation(Context context, LatLng location) {
		// Locale.US keeps the decimal point a dot; a German locale would format 48.1 as
		// "48,100000", and the comma would clash with the one that separates the coordinates. %f
		// gives six decimals, e.g. "48.100000,11.500000".
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US,
				"google.navigation:q=%f,%f", location.latitude, location.longitude)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
