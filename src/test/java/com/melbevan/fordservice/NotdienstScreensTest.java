/*
 * Tests of the emergency screens behind the Notdienst list and of how market resources choose
 * their numbers and texts. The list rows are 0 FordAssistanceActivity, 1 AbsichernActivity, 2
 * ErsteHilfeActivity, 3 PolizeiActivity and 4 a country dialog for numbers abroad. The helpers
 * chain: notdienst starts with an accepted market and opens the list, open clicks a row and takes
 * the screen, and dialed clicks a call button and returns the number from the dial intent. Market
 * strings override the defaults, missing ones fall back to the defaults, and an empty string hides
 * its view; the en-GB test shows that the market, not the device language, decides.
 */
package com.melbevan.fordservice;

import static com.melbevan.fordservice.MenusTest.click;
import static com.melbevan.fordservice.MenusTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.melbevan.fordservice.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Locale;

/** The emergency screens reached from the Notdienst menu, and the market rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class NotdienstScreensTest {

	static NotdienstActivity notdienst(String market) {
		MainActivity main = UserFlow.acceptedStart(market);
		main.findViewById(R.id.main_menu_item1).performClick();
		return UserFlow.next(main, NotdienstActivity.class);
	}

	static <T extends Activity> T open(String market, int row, Class<T> screen) {
		NotdienstActivity menu = notdienst(market);
		click(menu, row);
		return UserFlow.next(menu, screen);
	}

	/**
	 * Returns the part of the tel: URI after the scheme. It fails unless the click started
	 * ACTION_DIAL, and it throws if the click started nothing.
	 */
	static String dialed(Activity a, int button) {
		a.findViewById(button).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getData().getSchemeSpecificPart();
	}

	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void fordAssistanceDialsBothNumbersAndHidesEmptySections() {
		FordAssistanceActivity fa = open("DE", 0, FordAssistanceActivity.class);
		assertEquals("0800 3673 000", dialed(fa, R.id.ford_assistance_call1));
		assertEquals("+49 221 3673 000", dialed(fa, R.id.ford_assistance_call2));
		// These sections are empty for Germany and so must be GONE; the two VISIBLE checks below
		// show that the hiding rule does not blanket the screen.
		int[] empty = { R.id.ford_assistance_second_bullet_container5, R.id.ford_assistance_second_bullet_container6,
				R.id.ford_assistance_subheader8text };
		for (int id : empty) {
			assertEquals(View.GONE, shown(fa, id));
		}
		assertEquals(View.VISIBLE, shown(fa, R.id.ford_assistance_second_bullet_container));
		assertEquals(View.VISIBLE, shown(fa, R.id.ford_assistance_subheader7_text));
	}

	@Test
	public void marketStringsOverrideDefaultsAndFallBackToThem() {
		FordAssistanceActivity fa = open("AT", 0, FordAssistanceActivity.class);
		assertEquals("0800 20 30 40", dialed(fa, R.id.ford_assistance_call1));
		// Austria has no number from abroad: its empty string hides the button
		assertEquals(View.GONE, shown(fa, R.id.ford_assistance_call2));
		// This section, gone for Germany, is filled for Austria.
		assertEquals(View.VISIBLE, shown(fa, R.id.ford_assistance_subheader8text));
		// texts Austria does not define come from the default values
		assertEquals(fa.getString(R.string.ford_assistance_subheader1_text), title(fa, R.id.ford_assistance_subheader1_text));
		assertEquals(View.VISIBLE, shown(fa, R.id.ford_assistance_subheader1_text));

		PolizeiActivity polizei = open("AT", 3, PolizeiActivity.class);
		assertEquals("133", dialed(polizei, R.id.polizei_call1));
		assertEquals("144", dialed(polizei, R.id.polizei_call2));
	}

	@Test
	public void franceDialsItsNumbersAndAssistanceOnlyFromAbroad() {
		FordAssistanceActivity fa = open("FR", 0, FordAssistanceActivity.class);
		assertEquals(View.GONE, shown(fa, R.id.ford_assistance_call1));
		assertEquals("+49 221 3673 000", dialed(fa, R.id.ford_assistance_call2));
		PolizeiActivity polizei = open("FR", 3, PolizeiActivity.class);
		assertEquals("17", dialed(polizei, R.id.polizei_call1));
		assertEquals("15", dialed(polizei, R.id.polizei_call2));
	}

	@Test
	@Config(qualifiers = "en-rGB")
	public void theMarketDecidesTheNumbersWhateverThePhoneLanguage() {
		assertEquals("0800 20 30 40", dialed(open("AT", 0, FordAssistanceActivity.class), R.id.ford_assistance_call1));
		assertEquals("117", dialed(open("CH", 3, PolizeiActivity.class), R.id.polizei_call1));
		assertEquals("15", dialed(open("FR", 3, PolizeiActivity.class), R.id.polizei_call2));
		assertEquals("0800 3673 000", dialed(open("DE", 0, FordAssistanceActivity.class), R.id.ford_assistance_call1));
	}

	@Test
	public void absichernShowsPartTwoOrItsAlternative() {
		AbsichernActivity de = open("DE", 1, AbsichernActivity.class);
		assertEquals(View.VISIBLE, shown(de, R.id.part2));
		assertEquals(View.GONE, shown(de, R.id.absichern_text2a));

		AbsichernActivity ch = open("CH", 1, AbsichernActivity.class);
		assertEquals(View.GONE, shown(ch, R.id.part2));
		assertEquals(View.GONE, shown(ch, R.id.absichern_text2));
		assertEquals(View.VISIBLE, shown(ch, R.id.absichern_text2a));
		// The Swiss alternative text is shown in place of part two and its first paragraph.
		assertEquals(true, title(ch, R.id.absichern_text2a).contains("Pannensignal"));
	}

	@Test
	public void ersteHilfeRowsOpenTheirSteps() {
		ErsteHilfeActivity menu = open("DE", 2, ErsteHilfeActivity.class);
		String[] steps = { "Ansprechen", "Notruf", "Helfen" };
		int[] texts = { R.string.erste_hilfe_step1_part1, R.string.erste_hilfe_step2_part1, R.string.erste_hilfe_step3_part1 };
		for (int row = 0; row < steps.length; row++) {
			click(menu, row);
			ErsteHilfeContentActivity step = UserFlow.next(menu, ErsteHilfeContentActivity.class);
			// The subheader is "Schritt " plus the 1-based row and the step name; the header stays
			// "Erste Hilfe" on every step.
			assertEquals("Schritt " + (row + 1) + ": " + steps[row], title(step, R.id.subheader_title));
			assertEquals("Erste Hilfe", title(step, R.id.header_title));
			ArrayList<View> found = new ArrayList<View>();
			// Exactly one view holding the step's first text shows that this step, and no other,
			// was opened.
			step.getWindow().getDecorView().findViewsWithText(found, step.getString(texts[row]), View.FIND_VIEWS_WITH_TEXT);
			assertEquals(1, found.size());
		}
	}

	@Test
	public void polizeiDialsHomeNumbersAndThoseOfTheCountryChosenAbroad() {
		PolizeiActivity home = open("DE", 3, PolizeiActivity.class);
		assertEquals("110", dialed(home, R.id.polizei_call1));
		assertEquals("112", dialed(home, R.id.polizei_call2));

		NotdienstActivity menu = notdienst("DE");
		// The three arrays are read in parallel by index (country, police number, rescue number),
		// so equal lengths are checked before the dialog index below is relied on.
		int countries = menu.getResources().getStringArray(R.array.notruf_im_ausland_countries).length;
		assertEquals(countries, menu.getResources().getStringArray(R.array.notruf_im_ausland_polizei).length);
		assertEquals(countries, menu.getResources().getStringArray(R.array.notruf_im_ausland_rettungsdienst).length);

		click(menu, 4);
		// Item 5 of the dialog is expected to be the Netherlands; reordering the arrays breaks
		// this.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(5);
		PolizeiActivity abroad = UserFlow.next(menu, PolizeiActivity.class);
		assertEquals("Niederlande", title(abroad, R.id.subheader_title));
		// the Netherlands list one number for all: the empty police number hides its button
		assertEquals(View.GONE, shown(abroad, R.id.polizei_call1));
		assertEquals("112", dialed(abroad, R.id.polizei_call2));
	}

	@Test
	public void assetsFollowLanguageMarketThenMarketThenLanguageThenBase() {
		// Each case sets the default locale and then reads the contact asset, so the loader must
		// look the locale up on every call, not once when built. The trailing comments give the
		// candidate order: language and market, then market alone, then language alone, then the
		// base file.
		ResourcesLoader loader = new ResourcesLoader(RuntimeEnvironment.getApplication());
		String[][] cases = {
				{ "en", "AT", "Customer Care Austria" }, // contact$en$at before contact$$at and contact$en
				{ "de", "AT", "Kundenbetreuung Österreich" }, // contact$$at
				{ "en", "CH", "Kundendienst Schweiz" }, // contact$$ch before contact$en
				{ "en", "DE", "Customer Care<br/>P.O. Box 10 20 30" }, // contact$en before contact
				{ "de", "DE", "Kundenbetreuung<br/>Postfach 10 20 30" } }; // contact
		for (String[] c : cases) {
			Locale.setDefault(new Locale(c[0], c[1]));
			assertEquals(c[0] + "_" + c[1], true, loader.getContactInfo().contains(c[2]));
		}
		// A missing asset yields null rather than an exception.
		assertEquals(null, loader.getAssetFileAsString("missing.html"));
	}
}
