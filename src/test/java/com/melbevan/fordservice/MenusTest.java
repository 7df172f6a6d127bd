/*
 * Tests that walk the app as a user would, under a de-rDE configuration. Each test starts from
 * UserFlow.acceptedStart with a market, clicks through the menus, and checks the screen reached,
 * its titles, the intents fired and the stored preferences. quickMenu is the shared path: main
 * menu item 1 to NotdienstActivity, then its header settings icon to QuickMenuActivity. The click,
 * title and webText helpers are small view helpers that NotdienstScreensTest reuses. Every click
 * is followed by UserFlow.next on the screen that clicked, naming the activity class expected to
 * have been started.
 */
package com.melbevan.fordservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevan.fordservice.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

/** Quick menu, settings, privacy and legal, offers and dealer links, as a user goes there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class MenusTest {

	static void click(Activity a, int row) {
		ListView list = (ListView) a.findViewById(R.id.main_list);
		// Clicks by position with a null view, so the adapter must hold the row but the row need
		// not be laid out; the position is also passed as the item id.
		list.performItemClick(null, row, row);
	}

	static String title(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static QuickMenuActivity quickMenu() {
		MainActivity main = UserFlow.acceptedStart("DE");
		main.findViewById(R.id.main_menu_item1).performClick();
		NotdienstActivity notdienst = UserFlow.next(main, NotdienstActivity.class);
		notdienst.findViewById(R.id.header_settings_icon).performClick();
		return UserFlow.next(notdienst, QuickMenuActivity.class);
	}

	@Test
	public void quickMenuOpensEachScreenAndHomeReturnsToMain() {
		QuickMenuActivity menu = quickMenu();
		// The header title expected here is the one of the Notdienst screen the quick menu was
		// opened from.
		assertEquals("Notdienst", title(menu, R.id.header_title));
		Class<?>[] screens = { SettingsActivity.class, PrivacyLegalActivity.class, MainActivity.class,
				NotdienstActivity.class, FordPartnerActivity.class, UnterwegsActivity.class, TippsActivity.class,
				AngeboteActivity.class, SymboleActivity.class };
		// The row count must equal the screens array, so a new menu row needs its activity added
		// at the matching index.
		assertEquals(screens.length, ((ListView) menu.findViewById(R.id.main_list)).getCount());
		for (int row = 0; row < screens.length; row++) {
			click(menu, row);
			// peek leaves the started intent in place for UserFlow.next below, while keeping it
			// here for the flag check on row 2.
			Intent next = shadowOf(menu).peekNextStartedActivity();
			Activity screen = UserFlow.next(menu, (Class<Activity>) screens[row]);
			assertEquals(screens[row], screen.getClass());
			// Row 2 is MainActivity, and its flags must be exactly FLAG_ACTIVITY_CLEAR_TOP, so
			// going home clears the screens above the existing main instead of stacking another.
			if (row == 2) {
				assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
			}
		}
	}

	@Test
	public void settingsChangeTheMarketAndRestartInItsLocale() {
		QuickMenuActivity menu = quickMenu();
		click(menu, 0);
		SettingsActivity settings = UserFlow.next(menu, SettingsActivity.class);
		click(settings, 0);
		CountrySelectorActivity selector = UserFlow.next(settings, CountrySelectorActivity.class);
		ListView countries = (ListView) selector.findViewById(R.id.lv_country_list);
		// Position 2 of the country list is expected to be Switzerland, as the CH assertions below
		// show; reordering the countries breaks this test.
		countries.performItemClick(countries.getChildAt(2), 2, 2);
		selector.findViewById(R.id.btn_language_selector_accept).performClick();

		// The selector's result is delivered by hand with request code 1 and no data; settings is
		// expected to answer by finishing and starting itself again.
		shadowOf(settings).receiveResult(new Intent(settings, CountrySelectorActivity.class), 1, null);
		assertTrue(settings.isFinishing());
		SettingsActivity restarted = UserFlow.next(settings, SettingsActivity.class);
		// After the restart the default locale must be de_CH, and market strings such as the
		// police number must resolve to the Swiss values.
		assertEquals(new Locale("de", "CH"), Locale.getDefault());
		assertEquals("CH", restarted.getSharedPreferences("PREFERENCE", 0).getString(BaseActivity.SETTING_MARKET, ""));
		assertEquals("117", restarted.getString(R.string.polizei_anrufen_call));
	}

	@Test
	public void privacyAndLegalShowTermsPdfContactAndLicence() throws Exception {
		QuickMenuActivity menu = quickMenu();
		click(menu, 1);
		PrivacyLegalActivity privacy = UserFlow.next(menu, PrivacyLegalActivity.class);
		assertEquals("Datenschutz & Recht", title(privacy, R.id.subheader_title));

		click(privacy, 0);
		String terms = webText(UserFlow.next(privacy, PlainTextActivity.class));
		// The loaded text must contain no "download:" link at all.
		assertTrue(terms.contains("Nutzungsbedingungen") && !terms.contains("download:"));

		click(privacy, 1);
		Intent pdf = shadowOf(privacy).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		// Only the first five bytes are read and compared with the PDF signature, so the test
		// checks the file type and not its contents.
		byte[] head = new byte[5];
		new FileInputStream(new File(pdf.getData().getPath())).read(head);
		assertEquals("%PDF-", new String(head, "US-ASCII"));

		click(privacy, 2);
		String contact = webText(UserFlow.next(privacy, PlainTextActivity.class));
		assertTrue(contact.contains("50667 Köln") && contact.contains("Rechtliche Hinweise"));

		click(privacy, 3);
		PlainTextActivity licence = UserFlow.next(privacy, PlainTextActivity.class);
		assertTrue(title(licence, R.id.plain_text).contains("Apache License, Version 2.0"));
		assertEquals("Open-Source-Lizenzen", title(licence, R.id.subheader_title));
	}

	static String webText(PlainTextActivity screen) {
		WebView web = (WebView) screen.findViewById(R.id.popup_web_view);
		// Returns the HTML last handed to loadDataWithBaseURL, as recorded by Robolectric's
		// WebView shadow, not any rendered page.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void linksInLegalTextDialMailDownloadOrOpenTheWebView() {
		QuickMenuActivity menu = quickMenu();
		click(menu, 1);
		PrivacyLegalActivity privacy = UserFlow.next(menu, PrivacyLegalActivity.class);
		click(privacy, 2);
		PlainTextActivity contact = UserFlow.next(privacy, PlainTextActivity.class);
		WebView web = (WebView) contact.findViewById(R.id.popup_web_view);

		// Calling the WebViewClient directly acts as a tapped link. Each scheme takes its own
		// route: tel to ACTION_DIAL, mailto to an intent wrapping ACTION_SENDTO in EXTRA_INTENT,
		// download to a PDF viewer, and any other URL to WebViewActivity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:112");
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:112", dial.getDataString());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:kontakt@ford-service.de");
		Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("kontakt@ford-service.de", mail.getData().getSchemeSpecificPart());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "download:terms.pdf");
		assertEquals("application/pdf", shadowOf(contact).getNextStartedActivity().getType());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.ford.de");
		WebViewActivity page = UserFlow.next(contact, WebViewActivity.class);
		assertEquals("https://www.ford.de", shadowOf((WebView) page.findViewById(R.id.customWebView)).getLastLoadedUrl());
		// The page's subheader comes from the legal screen it was opened from.
		assertEquals("Impressum", title(page, R.id.subheader_title));
		page.findViewById(R.id.header_settings_icon).performClick();
		// On a page opened from the legal text, the header icon only finishes the page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void offersHideRowsWithoutTitleOrLinkAndOpenTheirPage() {
		MainActivity main = UserFlow.acceptedStart("CH");
		main.findViewById(R.id.main_menu_item4).performClick();
		AngeboteActivity offers = UserFlow.next(main, AngeboteActivity.class);
		// in Switzerland the current offers have no page and Nectar has none anywhere
		assertEquals(1, ((ListView) offers.findViewById(R.id.main_list)).getCount());
		click(offers, 0);
		WebViewActivity page = UserFlow.next(offers, WebViewActivity.class);
		// The one row left opens its link in WebViewActivity, with the row's name as subheader.
		assertEquals("https://www.ford.de/zubehoer", shadowOf((WebView) page.findViewById(R.id.customWebView)).getLastLoadedUrl());
		assertEquals("Online-Zubehör", title(page, R.id.subheader_title));
	}

	@Test
	public void fordPartnerRowsOpenDealerSearchAndBooking() {
		MainActivity main = UserFlow.acceptedStart("DE");
		main.findViewById(R.id.main_menu_item5).performClick();
		FordPartnerActivity partner = UserFlow.next(main, FordPartnerActivity.class);
		click(partner, 1);
		WebViewActivity page = UserFlow.next(partner, WebViewActivity.class);
		// The URL is compared with the string resource itself, so the test follows whatever
		// booking URL the resources hold.
		assertEquals(page.getString(R.string.online_buchung_url),
				shadowOf((WebView) page.findViewById(R.id.customWebView)).getLastLoadedUrl());
		// Unlike the legal-text page above, a page opened from this list opens the quick menu from
		// its header icon instead of finishing.
		page.findViewById(R.id.header_settings_icon).performClick();
		UserFlow.next(page, QuickMenuActivity.class);
	}
}
