/*
 * Tests the station search map. With the stub server running and a GPS fix set, the screen reached
 * through the Unterwegs menu pins the device position and the nearest stations, centres the camera
 * on them, and opens a maps intent from a pin's info window. Without a server it shows the error
 * dialog and no pins. The expected nearest ten are worked out again from the stub server's station
 * file, sorted by Location.distanceBetween, so the check follows that data. The helpers for
 * opening a row and reaching the map are static and package-visible so other tests can use them.
 */
package com.melbevan.fordservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.melbevan.fordservice.activity.MainActivity;
import com.melbevan.fordservice.activity.TankstellensucheActivity;
import com.melbevan.fordservice.activity.UnterwegsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TankstellensucheTest {
	private HttpServer server;

	@After
	public void stopServer() {
		Services.stop(server);
	}

	/** Main menu -> Unterwegs -> Tankstellensuche, as the user goes there. */
	static <T extends android.app.Activity> T openUnterwegsRow(int row, Class<T> screen) {
		MainActivity main = UserFlow.acceptedStart("DE");
		main.findViewById(R.id.main_menu_item2).performClick();
		UnterwegsActivity unterwegs = UserFlow.next(main, UnterwegsActivity.class);
		ListView list = (ListView) unterwegs.findViewById(R.id.main_list);
		list.performItemClick(null, row, row);
		return UserFlow.next(unterwegs, screen);
	}

	static SupportMapFragment mapOf(android.support.v4.app.FragmentActivity activity) {
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
	}

	/** The info window shown on the map (the fragment manager wraps the map's view in a frame). */
	static View infoWindowOf(SupportMapFragment map) {
		// The fragment's view is a frame around the map's view; when an info window is shown, it
		// is the first child of that map view.
		return ((ViewGroup) ((ViewGroup) map.getView()).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void tenNearestStationsArePinnedNearestFirstAndTheirInfoWindowOpensMaps() throws Exception {
		server = Services.start(null);
		final Location fix = Services.setFix(50.9400, 6.9560); // Köln, 13 stations of the data file around
		TankstellensucheActivity tank = openUnterwegsRow(4, TankstellensucheActivity.class);
		final GoogleMap map = mapOf(tank).getMap();
		// Markers are added after the answer arrives from another thread.
		Services.waitUntil(() -> !map.getMarkers().isEmpty());

		List<Marker> pins = map.getMarkers();
		// The fix has more than ten stations around it in the data file, so the cap of ten is what
		// shows: 1 own pin plus 10 station pins.
		assertEquals(11, pins.size()); // own position, then at most 10 stations
		assertEquals(new LatLng(fix.getLatitude(), fix.getLongitude()), pins.get(0).getPosition());
		List<String[]> stations = new ArrayList<>();
		for (String line : Files.readAllLines(StubServer.STATIONS.toPath())) {
			// Lines starting with # are skipped. Fields are split on ';': latitude at 0, longitude
			// at 1, title at 2, as distance() and the title list use them.
			if (!line.startsWith("#")) {
				stations.add(line.split(";"));
			}
		}
		// Sorts ascending, nearest first; the pins at 1 to 10 must match this order.
		stations.sort((a, b) -> Float.compare(distance(fix, a), distance(fix, b)));
		List<String> nearestTen = stations.subList(0, 10).stream().map(s -> s[2]).collect(Collectors.toList());
		List<String> pinned = pins.subList(1, 11).stream().map(Marker::getTitle).collect(Collectors.toList());
		assertEquals(nearestTen, pinned);

		// the camera is moved onto the stations: the centre of their bounds
		double south = 90, north = -90, west = 180, east = -180;
		for (Marker pin : pins.subList(1, 11)) {
			south = Math.min(south, pin.getPosition().latitude);
			north = Math.max(north, pin.getPosition().latitude);
			west = Math.min(west, pin.getPosition().longitude);
			east = Math.max(east, pin.getPosition().longitude);
		}
		// The camera target must be the midpoint of the ten station pins' bounds; the own position
		// pin is not included.
		assertEquals(new LatLng((south + north) / 2, (west + east) / 2), map.getCameraPosition().target);

		// the user taps the nearest station's pin, then its info window
		Marker nearest = pins.get(1);
		nearest.showInfoWindow();
		infoWindowOf(mapOf(tank)).performClick();
		// Clicking the info window hides it before maps is opened.
		assertFalse(nearest.isInfoWindowShown());
		Intent maps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// A geo URI at 0,0 whose query is the encoded title and snippet joined by a comma.
		assertEquals("geo:0,0?q=" + Uri.encode(nearest.getTitle() + ", " + nearest.getSnippet()), maps.getDataString());
	}

	@Test
	public void withoutTheServiceTheErrorDialogShowsAndNoPin() {
		// No stub server is started here; the app is pointed at a local port the test expects to
		// fail, so the station request errors.
		System.setProperty("fordservice.server", "http://127.0.0.1:9");
		Services.setFix(48.1372, 11.5756);
		TankstellensucheActivity tank = openUnterwegsRow(4, TankstellensucheActivity.class);
		final String error = tank.getString(R.string.error);
		Services.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(0, mapOf(tank).getMap().getMarkers().size());
		// The error leaves the screen open instead of finishing it.
		assertFalse(tank.isFinishing());
	}

	private static float distance(Location fix, String[] station) {
		// distanceBetween writes the distance in metres into result[0].
		float[] result = new float[1];
		Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), Double.parseDouble(station[0]), Double.parseDouble(station[1]), result);
		return result[0];
	}
}
