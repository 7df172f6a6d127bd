/*
 * Test plumbing shared by the screen tests. It starts and stops the stub HTTP server and points
 * the app at it through a system property, sets the last known GPS location on the Robolectric
 * location manager, and runs the main looper until a condition holds or 10 s pass. A test calls
 * start itself and stop from its @After method, because the property is process-wide and would
 * otherwise carry over into later tests. MediaProvider answers the media authority for tests that
 * send camera intents.
 */
package com.melbevan.fordservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melbevan.fordservice.networking.NetworkClient;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: the stub server in-process, the device's location fix, and bounded waits. */
final class Services {

	private Services() {
	}

	/** Starts the stub server on a free port (config may be null) and points the app at it. */
	static HttpServer start(File config) throws IOException {
		// Port 0 lets the system pick a free port; the chosen port is read back from the bound
		// address.
		HttpServer server = StubServer.start(0, config);
		System.setProperty(NetworkClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	static void stop(HttpServer server) {
		// Cleared even when server is null, so tests that never started a server also leave no
		// property behind.
		System.clearProperty(NetworkClient.SERVER_PROPERTY);
		if (server != null) {
			server.stop(0);
		}
	}

	/** Sets the device's last known GPS fix, as the phone's location service would have it. */
	static Location setFix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider gets a last known location; nothing is set for any other provider.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return fix;
	}

	/** Runs the main looper until the condition holds (answers arrive from other threads); 10 s at most. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			UserFlow.idle();
			// The condition is checked after each idle, so one that already holds returns without
			// sleeping, and a last check happens before the timeout is reported.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt during the wait becomes a test failure instead of a checked
				// exception.
				throw new AssertionError(e);
			}
		}
	}

	/** The device's media provider, as far as a camera intent for a file:// Uri needs it (the scanned file's Uri); it holds no items. */
	public static class MediaProvider extends android.content.ContentProvider {
		@Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// Whatever the method name, the answer holds EXTRA_STREAM set to a file Uri for the
			// path passed in arg.
			out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		/**
		 * Returns an empty cursor with the requested columns, so every lookup finds no row.
		 */
		@Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return new android.database.MatrixCursor(p); }
		@Override public String getType(android.net.Uri u) { return null; }
		@Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		@Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}
}
