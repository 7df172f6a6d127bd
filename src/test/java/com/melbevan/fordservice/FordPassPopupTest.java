/*
 * Checks when the FordPass popup appears on app start, using a local HTTP server that serves a
 * config file. Each check simulates a new process, starts the main screen, waits until no wait
 * dialog is showing, and then looks at the latest alert. Config files written with relative dates
 * test which phase wins, the fourteen-day repeat gap and the language fallback. Other tests cover
 * a hung download and a failed one.
 */
package com.melbevan.fordservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.melbevan.fordservice.activity.MainActivity;
import com.melbevan.fordservice.activity.NotdienstActivity;
import com.melbevan.fordservice.persistance.AppDelegate;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FordPassPopupTest {
	/**
	 * One day in seconds. The stored show time is in seconds, and write multiplies by 1000 to get
	 * milliseconds.
	 */
	private static final long DAY = 86400;
	private HttpServer server;
	private MainActivity main;

	/**
	 * Runs after every test, so a server from one test cannot serve the next.
	 */
	@After
	public void stopServer() {
		Services.stop(server);
	}

	/** Starts the app as a new process; the popup shown, or null. */
	private AlertDialog popupOnStart() throws Exception {
		// Clears the once-per-process check and the dialogs recorded so far, so only this start's
		// popup is looked at.
		newProcess();
		ShadowAlertDialog.reset();
		// Without a stored market, the start has to go through the market and terms flow for "DE"
		// first.
		boolean firstStart = !RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).contains("SELECTED_MARKET");
		main = firstStart ? UserFlow.acceptedStart("DE") : Robolectric.buildActivity(MainActivity.class).setup().get();
		// The popup can only appear after the download ends, and the wait dialog is shown until
		// then.
		Services.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		assertFalse(main.isFinishing());
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// The wait dialog itself, no dialog at all, or a dialog that has already been closed all
		// count as no popup.
		return latest instanceof ProgressDialog || latest == null || !latest.isShowing() ? null : latest;
	}

	@Test
	public void marketPopupShowsInTheDeviceLanguageWithItsButtons() throws Exception {
		// The stub config sets DE to phase 1 with the download and neutral buttons.
		server = Services.start(new File("stubs/server/fordpass-config.json"));
		AlertDialog popup = popupOnStart();
		assertEquals("FordPass is coming", String.valueOf(shadowOf(popup).getTitle())); // DE phase 1, device in English
		assertEquals(View.VISIBLE, popup.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		assertEquals("Download", popup.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Showing the popup records it for market DE, phase 1.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).getBoolean("DE_FORD_PASS_POPUP_SHOWN_1", false));

		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		UserFlow.idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		// The positive button opens the store link given in the config.
		assertEquals("market://details?id=com.example.fordpass", store.getDataString());
	}

	@Test
	public void phaseTwoFromItsDayPhaseOneFromItsDayAndNotAgainWithinFourteenDays() throws Exception {
		// A temp file that the server serves; each write below replaces its content between
		// starts.
		File config = File.createTempFile("fordpass", ".json");
		server = Services.start(config);
		long now = System.currentTimeMillis() / 1000;

		// Phase 2 is active from today and phase 1 since yesterday; phase 2 wins. Its only text is
		// French, so French is shown even on an English device.
		write(config, 0, 1); // phase 2 from today, given only in French: the first language given
		assertEquals("P2 fr", String.valueOf(shadowOf(popupOnStart()).getTitle()));
		// once per start: the next screen opened neither downloads nor shows it again
		ShadowAlertDialog.reset();
		main.findViewById(R.id.main_menu_item1).performClick();
		UserFlow.next(main, NotdienstActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(popupOnStart()); // nor does the next start, within fourteen days

		write(config, 1, 0); // phase 2 from tomorrow, phase 1 from today
		// Phase 2 starts tomorrow, so it is not active yet, and phase 1 shows with its English
		// text.
		assertEquals("P1 en", String.valueOf(shadowOf(popupOnStart()).getTitle()));

		write(config, 1, 30);
		// Phase 1 was last shown 13 days ago, which is inside the fourteen-day gap, so no popup.
		shown(now - 13 * DAY);
		assertNull(popupOnStart());
		// 15 days ago is past the gap, so phase 1 shows again.
		shown(now - 15 * DAY);
		assertEquals("P1 en", String.valueOf(shadowOf(popupOnStart()).getTitle()));

		write(config, 1, -1); // phase 1 from tomorrow
		// The last show time is set to the start of the epoch, so the gap cannot be what blocks.
		// No popup appears only because phase 1 starts tomorrow.
		shown(0);
		assertNull(popupOnStart());

		write(config, 0, 0); // phase 2 from today but with no texts: phase 1 shows
		// Replaces phase 2's language map with an empty object; with no text to show, the check
		// falls back to phase 1.
		Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)
				.replace("{\"fr\":{\"headline\":\"P2 fr\",\"body\":\"b\"}}", "{}").getBytes(StandardCharsets.UTF_8));
		assertEquals("P1 en", String.valueOf(shadowOf(popupOnStart()).getTitle()));
	}

	@Test
	public void leavingAndReturningDuringTheDownloadLeavesNoWaitDialog() throws Exception {
		// Port 0 picks a free port. Connections are accepted by the system but never answered, so
		// the download hangs while the screen is paused and resumed.
		try (ServerSocket silent = new ServerSocket(0)) { // takes the download and answers nothing
			System.setProperty("fordservice.server", "http://127.0.0.1:" + silent.getLocalPort());
			newProcess();
			main = UserFlow.acceptedStart("DE");
			// Pause and resume happen while the download is still waiting for an answer.
			ActivityThread.currentActivityThread().getInstrumentation().callActivityOnPause(main);
			ActivityThread.currentActivityThread().getInstrumentation().callActivityOnResume(main);
		}
		// The socket is closed at the end of the try block, which ends the download; no wait
		// dialog may stay showing after that.
		Services.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void failedDownloadShowsNothing() throws Exception {
		// Nothing usable answers on this local port, so the download fails and no popup may
		// appear.
		System.setProperty("fordservice.server", "http://127.0.0.1:9");
		assertNull(popupOnStart());
	}

	/** The FordPass check runs once per process: clears its flag, as a new start of the app. */
	private static void newProcess() throws Exception {
		// Reads the static checkedMap of AppDelegate by reflection, then clears it so the next
		// start runs the FordPass check again.
		Field checked = AppDelegate.class.getDeclaredField("checkedMap");
		checked.setAccessible(true);
		AppDelegate.getInstance();
		((Map<?, ?>) checked.get(null)).clear();
	}

	/** The DE config with phase 2 active from today+phase2Days and phase 1 active since today-phase1DaysAgo. */
	private static void write(File config, int phase2Days, int phase1DaysAgo) throws Exception {
		// Dates are formatted in the default time zone as plain days, matching the activeFrom
		// format of the config.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// A negative phase1DaysAgo moves the date forward: -1 gives tomorrow.
		String phase1 = day.format(new Date(System.currentTimeMillis() - phase1DaysAgo * DAY * 1000));
		String phase2 = day.format(new Date(System.currentTimeMillis() + phase2Days * DAY * 1000));
		// Phase 1 has English text only and phase 2 French text only, so the headline shown tells
		// which phase and which language were picked.
		String json = "{\"DE\":{\"appURLAndroid\":\"market://details?id=x\","
				+ "\"Phase1\":{\"activeFrom\":\"" + phase1 + "\",\"buttons\":[\"OK\"],\"lang\":{\"en\":{\"headline\":\"P1 en\",\"body\":\"b\"}}},"
				+ "\"Phase2\":{\"activeFrom\":\"" + phase2 + "\",\"buttons\":[\"OK\"],\"lang\":{\"fr\":{\"headline\":\"P2 fr\",\"body\":\"b\"}}}}}";
		Files.write(config.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	/** As stored when the phase 1 popup was last shown at that second. */
	private static void shown(long seconds) {
		// Writes the same two keys the app stores when it shows the phase 1 popup for DE; the time
		// is in seconds.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit()
				.putBoolean("DE_FORD_PASS_POPUP_SHOWN_1", true).putLong("DE_FORD_PASS_POPUP_SHOW_TIME_1", seconds).commit();
	}
}
