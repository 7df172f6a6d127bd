/*
 * Robolectric tests that open the Tipps menu from an accepted main screen and check its three
 * rows: EU rules, the traffic-sign grid and the E10 page. Each row click queues an intent on the
 * list's activity. The tests either read that intent's class or pass it to UserFlow.next, which
 * builds the target activity from it. The EU test then follows every country row to its page.
 */
package com.melbevan.fordservice;

import static com.melbevan.fordservice.UnterwegsTest.click;
import static com.melbevan.fordservice.UnterwegsTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melbevan.fordservice.activity.E10Activity;
import com.melbevan.fordservice.activity.EUVerkehrsregelnActivity;
import com.melbevan.fordservice.activity.EUVerkehrsregelnContentActivity;
import com.melbevan.fordservice.activity.MainActivity;
import com.melbevan.fordservice.activity.SymboleDetailActivity;
import com.melbevan.fordservice.activity.TippsActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TippsTest {

	/**
	 * Market DE is stored, the terms are agreed and the third main menu item is clicked;
	 * UserFlow.next throws an AssertionError if that click started anything other than
	 * TippsActivity.
	 */
	private TippsActivity tipps() {
		MainActivity main = UserFlow.acceptedStart("DE");
		main.findViewById(R.id.main_menu_item3).performClick();
		return UserFlow.next(main, TippsActivity.class);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tippsOpensSignsGridWithTextsAndE10Page() {
		TippsActivity t = tipps();
		assertEquals(3, list(t).getCount());
		click(list(t), 0);
		// Row 0's intent is only inspected here, and reading it takes it off the queue, so the
		// next UserFlow.next call gets row 1's intent.
		assertEquals(EUVerkehrsregelnActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());

		click(list(t), 1);
		SymboleDetailActivity signs = UserFlow.next(t, SymboleDetailActivity.class);
		ViewGroup lines = (ViewGroup) signs.findViewById(R.id.main_container);
		assertEquals(12, lines.getChildCount());
		assertEquals(4, ((ViewGroup) lines.getChildAt(0).findViewById(R.id.item_symbole_icons_container)).getChildCount());
		assertEquals("Internationale Verkehrsschilder", text(signs, R.id.subheader_title));
		SymboleTest.tap(signs, 0, 1);
		assertEquals(signs.getString(R.string.symbole_autobahn), SymboleTest.shownText(signs, 0));

		click(list(t), 2);
		E10Activity e10 = UserFlow.next(t, E10Activity.class);
		assertEquals(e10.getString(R.string.e10_content1), text(e10, R.id.main_content_text));
		assertEquals(e10.getString(R.string.e10_content2), text(e10, R.id.main_content_text2));
	}

	/** Rows are sorted the German way; each row opens the page of its own country. */
	@Test
	public void euRulesRowsSortedAndMappedBackToTheirCountryPage() {
		TippsActivity t = tipps();
		click(list(t), 0);
		EUVerkehrsregelnActivity eu = UserFlow.next(t, EUVerkehrsregelnActivity.class);
		// This is the unsorted resource order: the list shows it sorted, and the position extra of
		// each started intent indexes into this array.
		String[] items = eu.getResources().getStringArray(R.array.eu_verkehrsregeln_items);
		// The expected order follows German collation, where umlauts sort with their base letter:
		// Österreich falls between Niederlande and Polen, and Türkei after Tschechische Republik.
		String[] german = { "Belgien", "Bulgarien", "Dänemark", "Deutschland", "Estland", "Finnland", "Frankreich",
				"Griechenland", "Großbritannien", "Irland", "Italien", "Kroatien", "Lettland", "Litauen", "Luxemburg",
				"Malta", "Niederlande", "Österreich", "Polen", "Portugal", "Rumänien", "Russland", "Schweden",
				"Slowakei", "Slowenien", "Spanien", "Tschechische Republik", "Türkei", "Ungarn", "Zypern" };
		assertEquals(german.length, list(eu).getCount());
		for (int row = 0; row < german.length; row++) {
			String title = german[row];
			assertEquals(title, ((Map<?, ?>) list(eu).getItemAtPosition(row)).get("title"));
			click(list(eu), row);
			Intent intent = shadowOf(eu).getNextStartedActivity();
			// The extra must lead back to the same country in the unsorted array; a missing extra
			// gives -1, which fails with an index error.
			assertEquals(title, items[intent.getIntExtra("position", -1)]);
			EUVerkehrsregelnContentActivity page = Robolectric.buildActivity(EUVerkehrsregelnContentActivity.class, intent).setup().get();
			assertEquals(title, text(page, R.id.subheader_title));
			String html = shadowOf((WebView) page.findViewById(R.id.traffic_rules_webview)).getLastLoadDataWithBaseURL().data;
			// The title is also the assertion message, so a failure names the country.
			assertTrue(title, html.contains("<h3>" + title + "</h3>"));
		}
	}
}
