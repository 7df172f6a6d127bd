/*
 * Runs the first start as a user would, through the Robolectric test runner: choose a market,
 * accept the terms, then use the main menu. It then checks that the acceptance is kept on the next
 * start. A second test checks that declining the terms closes the app. Both tests point the server
 * property at a local port so no request leaves the machine.
 */
package com.melbevan.fordservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevan.fordservice.activity.BaseActivity;
import com.melbevan.fordservice.activity.CountrySelectorActivity;
import com.melbevan.fordservice.activity.MainActivity;
import com.melbevan.fordservice.activity.NotdienstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void firstStartAsksMarketThenTermsThenShowsMainMenu() {
		// Every request of the app goes to this local address, so no outside server is contacted.
		System.setProperty("fordservice.server", "http://127.0.0.1:9");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no market stored, starting the main screen leads first to the country selector.
		CountrySelectorActivity selector = UserFlow.next(main, CountrySelectorActivity.class);

		ListView countries = (ListView) selector.findViewById(R.id.lv_country_list);
		// One row for each of the four markets built by MarketsController.
		assertEquals(4, countries.getCount());
		// Row 1 is the second market, "AT".
		countries.performItemClick(countries.getChildAt(1), 1, 1);
		selector.findViewById(R.id.btn_language_selector_accept).performClick();
		assertEquals("AT", selector.getSharedPreferences("PREFERENCE", 0).getString(BaseActivity.SETTING_MARKET, ""));
		// The selector stores the market, returns result code 1 and closes itself.
		assertEquals(1, shadowOf(selector).getResultCode());
		assertTrue(selector.isFinishing());

		// Hands that result back to the main screen, which then closes and starts itself again.
		shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, 1, null);
		assertTrue(main.isFinishing());
		MainActivity restarted = UserFlow.next(main, MainActivity.class);

		// The restarted main screen shows the terms dialog, because the terms have not been
		// accepted yet.
		AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		UserFlow.idle();
		assertTrue(!terms.isShowing());
		// Once the terms are accepted, the menu texts come from the German resources.
		assertEquals("Notdienst", ((TextView) restarted.findViewById(R.id.main_menu_item1_text)).getText().toString());
		assertEquals("Symbole", ((TextView) restarted.findViewById(R.id.main_menu_item6_text)).getText().toString());

		restarted.findViewById(R.id.main_menu_item1).performClick();
		assertEquals(NotdienstActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());

		// the acceptance is kept: the next start goes straight to the FordPass check
		Robolectric.buildActivity(MainActivity.class).setup();
		// On the second start, no terms dialog appears; the latest dialog is the wait dialog of
		// the FordPass check.
		assertTrue(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void disagreeingClosesTheScreen() {
		System.setProperty("fordservice.server", "http://127.0.0.1:9");
		// A stored market skips the country selector, so the terms dialog is the first thing
		// shown.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit()
				.putString(BaseActivity.SETTING_MARKET, "DE").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button declines the terms, and the main screen finishes.
		terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		UserFlow.idle();
		assertTrue(main.isFinishing());
	}
}
