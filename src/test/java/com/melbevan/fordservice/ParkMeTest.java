/*
 * Tests of the ParkMeActivity parking screen, opened as row 3 of the Unterwegs list through
 * helpers in TankstellensucheTest, with Services supplying a local server and a location fix. The
 * first test follows a spot's whole life. Remembering drops a pin with the looked-up address,
 * saves it in the "dialog" preferences and starts the CounterTextViewPlus timer. Deck details
 * arrive back through an activity result, and reset clears the map, the preferences and the timer.
 * The second covers taking, showing and removing a photo, including recreation of the screen while
 * the camera is out. The third shows the location message until the first fix arrives.
 */
package com.melbevan.fordservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.melbevan.fordservice.activity.ParkMeActivity;
import com.melbevan.fordservice.activity.ParkMeShowPhotoActivity;
import com.melbevan.fordservice.activity.ParkdeckEingebenActivity;
import com.melbevan.fordservice.view.CounterTextViewPlus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ParkMeTest {
	private static final String ADDRESS = "Domkloster 4, 50667 Köln, Deutschland";
	private HttpServer server;

	@After
	public void stopServer() {
		Services.stop(server);
	}

	private static ParkMeActivity openParkMe() {
		return TankstellensucheTest.openUnterwegsRow(3, ParkMeActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rememberPinsTheAddressRunsTheTimerKeepsTheDeckAndResetClears() throws Exception {
		server = Services.start(null);
		// The fix is set before the screen opens, so the map is expected to centre on it at zoom
		// 16.
		Services.setFix(50.9412, 6.9581);
		ParkMeActivity park = openParkMe();
		final GoogleMap map = TankstellensucheTest.mapOf(park).getMap();
		assertEquals(16f, map.getCameraPosition().zoom, 0f); // the map shows the streets around the fix

		park.findViewById(R.id.ParkMeListItem1).performClick();
		// The pin appears only after work that does not finish within the click, so the test polls
		// for a marker instead of asserting at once.
		Services.waitUntil(() -> !map.getMarkers().isEmpty());
		Marker pin = map.getMarkers().get(0);
		assertEquals(ADDRESS, pin.getSnippet());
		View window = TankstellensucheTest.infoWindowOf(TankstellensucheTest.mapOf(park));
		assertEquals(ADDRESS, ((TextView) window.findViewById(R.id.snippet)).getText().toString());
		SharedPreferences prefs = park.getSharedPreferences("dialog", Context.MODE_PRIVATE);
		// The latitude is stored as a float, hence the 1e-4 tolerance.
		assertEquals(50.9412f, prefs.getFloat("latitude", 0f), 1e-4f);
		assertEquals(ADDRESS, prefs.getString("address", ""));
		assertTrue(((CounterTextViewPlus) park.findViewById(R.id.ParkMeName22)).isRunning());
		// After remembering, row 1 hides and rows 2 to 5 show; reset reverses this below.
		assertEquals(View.GONE, park.findViewById(R.id.ParkMeListItem1).getVisibility());
		for (int row : new int[] {R.id.ParkMeListItem2, R.id.ParkMeListItem3, R.id.ParkMeListItem4, R.id.ParkMeListItem5}) {
			assertEquals(View.VISIBLE, park.findViewById(row).getVisibility());
		}

		// tapping the info window starts navigation to the pin
		window.performClick();
		// Navigation is started from the application context, so the intent is read from the
		// application's shadow. The query uses six decimals: 50.9412 becomes 50.941200.
		Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("google.navigation:q=50.941200,6.958100", navigation.getDataString());

		// parking deck and space
		park.findViewById(R.id.ParkMeListItem3).performClick();
		// The request is peeked and kept so that it can be handed back in receiveResult with the
		// deck's result code and data; the test delivers the result itself.
		Intent asked = shadowOf(park).peekNextStartedActivityForResult().intent;
		ParkdeckEingebenActivity deck = UserFlow.next(park, ParkdeckEingebenActivity.class);
		((EditText) deck.findViewById(R.id.DialogEditParkdeck)).setText("P3");
		((EditText) deck.findViewById(R.id.DialogEditPlatznummer)).setText("117");
		deck.findViewById(R.id.button_speichern).performClick();
		assertTrue(deck.isFinishing());
		shadowOf(park).receiveResult(asked, shadowOf(deck).getResultCode(), shadowOf(deck).getResultIntent());
		assertEquals("P3", text(park, R.id.ParkMeParkdeckValue));
		assertEquals("117", text(park, R.id.ParkMePlatznummerValue));
		assertEquals(View.VISIBLE, park.findViewById(R.id.ParkMeDialog).getVisibility());
		// With deck data saved, the ParkMeDialog panel shows and ParkMeName3 hides.
		assertEquals(View.GONE, park.findViewById(R.id.ParkMeName3).getVisibility());

		park.findViewById(R.id.ParkMeListItem5).performClick();
		assertTrue(map.getMarkers().isEmpty());
		// Reset removes the keys rather than writing empty values, so contains is false.
		assertFalse(prefs.contains("latitude"));
		assertFalse(prefs.contains("parkdeck"));
		assertFalse(((CounterTextViewPlus) park.findViewById(R.id.ParkMeName22)).isRunning());
		assertEquals(View.VISIBLE, park.findViewById(R.id.ParkMeListItem1).getVisibility());
		assertEquals(View.GONE, park.findViewById(R.id.ParkMeDialog).getVisibility());
	}

	@Test
	public void photoRowTakesShowsAndRemovesThePhoto() throws Exception {
		// a camera app on the phone
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Robolectric.setupContentProvider(Services.MediaProvider.class, MediaStore.AUTHORITY);
		server = Services.start(null);
		Services.setFix(50.9412, 6.9581);
		ParkMeActivity park = openParkMe();
		park.findViewById(R.id.ParkMeListItem1).performClick();

		park.findViewById(R.id.ParkMeListItem4).performClick();
		Intent capture = shadowOf(park).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The screen picks the output file and passes it as EXTRA_OUTPUT; the test writes a 40×30
		// JPEG there itself, as the camera would, and then returns RESULT_OK with no data.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(park).receiveResult(capture, Activity.RESULT_OK, null);
		ImageView thumbnail = (ImageView) park.findViewById(R.id.ParkMeThumbnail);
		assertEquals(View.VISIBLE, thumbnail.getVisibility());
		assertNotNull(thumbnail.getDrawable());

		// a new photo, while the screen is recreated (low memory) with the camera open
		park.findViewById(R.id.ParkMeListItem4).performClick();
		// Once a photo exists, the row opens a dialog: item 0 shows the photo, 1 takes a new one,
		// and 2 removes it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // new photo
		capture = shadowOf(park).getNextStartedActivity();
		photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Bundle state = new Bundle();
		// Saving state and building a new activity from that bundle repeats a recreation; the
		// result then reaches the new instance, which must still know the pending file, as the
		// IMAGE_SAVED check shows.
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnSaveInstanceState(park, state);
		TextView oldTimer = (TextView) park.findViewById(R.id.ParkMeName22);
		park = Robolectric.buildActivity(ParkMeActivity.class, park.getIntent()).setup(state).get();
		shadowOf(park).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), park.getSharedPreferences("dialog", Context.MODE_PRIVATE).getString(ParkMeActivity.IMAGE_SAVED, null));
		thumbnail = (ImageView) park.findViewById(R.id.ParkMeThumbnail);
		assertNotNull(thumbnail.getDrawable());
		oldTimer.setText("old");
		// Writing a marker into the old screen's timer view and advancing the looper three seconds
		// shows whether any tick still lands on that view.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("old", oldTimer.getText().toString()); // only the new screen's timer ticks

		park.findViewById(R.id.ParkMeListItem4).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // show photo
		ParkMeShowPhotoActivity shown = UserFlow.next(park, ParkMeShowPhotoActivity.class);
		assertNotNull(((ImageView) shown.findViewById(R.id.park_me_photo)).getDrawable());

		park.findViewById(R.id.ParkMeListItem4).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // remove photo
		// thumbnail now refers to the recreated screen's view, fetched after the rebuild.
		assertEquals(View.GONE, thumbnail.getVisibility());
		// Removing deletes the file itself as well as the stored path.
		assertFalse(photo.exists());
		assertFalse(park.getSharedPreferences("dialog", Context.MODE_PRIVATE).contains(ParkMeActivity.IMAGE_SAVED));
	}

	@Test
	public void withoutAFixTheLocationMessageShowsUntilTheFirstFixArrives() {
		ParkMeActivity park = openParkMe();
		// With no fix set, opening the screen shows the location-services-disabled message.
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(park.getString(R.string.location_services_disabled), String.valueOf(shadowOf(message).getMessage()));
		GoogleMap map = TankstellensucheTest.mapOf(park).getMap();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(53.5511);
		fix.setLongitude(9.9937);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// simulateLocation hands the fix to the registered listeners, and idling runs whatever
		// they post, before the camera target is checked.
		shadowOf(lm).simulateLocation(fix);
		UserFlow.idle();
		assertEquals(53.5511, map.getCameraPosition().target.latitude, 1e-9);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty()); // one fix is enough
	}
}
