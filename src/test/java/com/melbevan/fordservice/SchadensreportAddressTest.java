/*
 * Checks that step 1 of the damage report fills its address field from the device's geocoded
 * position only when no address is stored yet. Each run starts a stub HTTP server and sets a GPS
 * fix through the location manager's shadow. The helper walks from the main screen to step 1 and
 * waits for the progress bar to hide before it reads the field. The @After method stops the server
 * and clears the server property. Both halves of the test share one report data object, so the
 * second half starts from what the first half stored.
 */
package com.melbevan.fordservice;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevan.fordservice.activity.MainActivity;
import com.melbevan.fordservice.activity.NotdienstActivity;
import com.melbevan.fordservice.activity.SchadensreportActivity;
import com.melbevan.fordservice.activity.SchadensreportStep1Activity;
import com.melbevan.fordservice.data.SchadensreportData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchadensreportAddressTest {
	private HttpServer server;

	@After
	public void stopServer() {
		Services.stop(server);
	}

	/** Main menu -> Notdienst -> Schadensreport -> step 1; the address field once the geocoder answered. */
	private static String addressShownInStep1() {
		MainActivity main = UserFlow.acceptedStart("DE");
		main.findViewById(R.id.main_menu_item1).performClick();
		NotdienstActivity notdienst = UserFlow.next(main, NotdienstActivity.class);
		ListView list = (ListView) notdienst.findViewById(R.id.main_list);
		// Row 5 of the Notdienst list opens the damage report menu, and row 0 of that menu opens
		// step 1; UserFlow.next fails if a different screen is started.
		list.performItemClick(null, 5, 5);
		SchadensreportActivity report = UserFlow.next(notdienst, SchadensreportActivity.class);
		list = (ListView) report.findViewById(R.id.main_list);
		list.performItemClick(null, 0, 0);
		final SchadensreportStep1Activity step1 = UserFlow.next(report, SchadensreportStep1Activity.class);
		// The geocoder's answer arrives from another thread, so the looper is run until the
		// subheader progress bar is no longer visible; Services.waitUntil fails after 10 s if that
		// never happens.
		Services.waitUntil(() -> step1.findViewById(R.id.subheader_progressBar).getVisibility() != View.VISIBLE);
		return ((TextView) step1.findViewById(R.id.schade_step1_line2_value)).getText().toString();
	}

	@Test
	public void positionAddressFillsTheEmptyFieldButNeverReplacesATypedOne() throws Exception {
		server = Services.start(null);
		Services.setFix(48.1375, 11.5757); // München, Marienplatz
		// The same process-wide instance is read by step 1, so the value written here before the
		// screen opens decides which case is tested.
		SchadensreportData report = SchadensreportData.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		// With an empty ort_L2, the position's address must be both shown and written back into
		// the data, as the next two assertions check.
		report.setStep1_String("ort_L2", "");
		assertEquals("Marienplatz 8, 80331 München, Deutschland", addressShownInStep1());
		assertEquals("Marienplatz 8, 80331 München, Deutschland", report.getStep1_String("ort_L2"));

		// With a stored non-empty value, the geocoder's answer must change neither the field nor
		// the data.
		report.setStep1_String("ort_L2", "Hauptstraße 5"); // as the address dialog stores a typed address
		assertEquals("Hauptstraße 5", addressShownInStep1());
		assertEquals("Hauptstraße 5", report.getStep1_String("ort_L2"));
	}
}
