/*
 * Robolectric tests of the Unterwegs menu, whose five rows start three checklists, ParkMe and the
 * fuel station search. Ticks in a checklist are stored in shared preferences, keyed by the list's
 * title resource plus the row text. So they come back when the same list is reopened but not in
 * another list. The static click and list helpers are also used by TippsTest.
 */
package com.melbevan.fordservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;

import com.melbevan.fordservice.activity.ChecklisteUnterwegsActivity;
import com.melbevan.fordservice.activity.MainActivity;
import com.melbevan.fordservice.activity.ParkMeActivity;
import com.melbevan.fordservice.activity.TankstellensucheActivity;
import com.melbevan.fordservice.activity.UnterwegsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnterwegsTest {

	static void click(ListView list, int row) {
		// The row's view is built through the adapter so the item listener gets a real view; the
		// id is passed equal to the position.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	static ListView list(android.app.Activity a) {
		return (ListView) a.findViewById(R.id.main_list);
	}

	private static boolean ticked(ChecklisteUnterwegsActivity c, int row) {
		// This reads a freshly built row view, so the result is what the adapter draws from its
		// stored state, not the state of a view that was clicked.
		return ((CheckBox) list(c).getAdapter().getView(row, null, list(c)).findViewById(R.id.listCheck)).isChecked();
	}

	private UnterwegsActivity unterwegs() {
		MainActivity main = UserFlow.acceptedStart("DE");
		main.findViewById(R.id.main_menu_item2).performClick();
		return UserFlow.next(main, UnterwegsActivity.class);
	}

	@Test
	public void unterwegsRowsOpenChecklistsParkMeAndFuelSearch() {
		UnterwegsActivity u = unterwegs();
		assertEquals(5, list(u).getCount());
		click(list(u), 3);
		assertEquals(ParkMeActivity.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
		click(list(u), 4);
		assertEquals(TankstellensucheActivity.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
		int[] sizes = { 6, 6, 5 };
		for (int row = 0; row < 3; row++) {
			click(list(u), row);
			ChecklisteUnterwegsActivity c = UserFlow.next(u, ChecklisteUnterwegsActivity.class);
			// Rows 0 to 2 open lists of 6, 6 and 5 entries, matched by index in sizes.
			assertEquals(sizes[row], list(c).getCount());
		}
	}

	@Test
	public void checklistTicksAreKeptPerListUnderSubtitleAndRowText() {
		UnterwegsActivity u = unterwegs();
		click(list(u), 1);
		ChecklisteUnterwegsActivity fahrzeug = UserFlow.next(u, ChecklisteUnterwegsActivity.class);
		click(list(fahrzeug), 0);
		click(list(fahrzeug), 2);
		// A second tap on row 2 unticks it again.
		click(list(fahrzeug), 2);
		SharedPreferences prefs = fahrzeug.getSharedPreferences("ChecklisteUnterwegsActivity", 0);
		// Each key is the title resource id written as a decimal number, followed by the row text.
		assertTrue(prefs.getBoolean(R.string.fahrzeugcheck_title + "Reifendruck und Profil", false));
		// With a default of true, this passes only if unticking stored false rather than removing
		// the key.
		assertFalse(prefs.getBoolean(R.string.fahrzeugcheck_title + "Kühlwasser", true));

		click(list(u), 1);
		ChecklisteUnterwegsActivity again = UserFlow.next(u, ChecklisteUnterwegsActivity.class);
		// A new activity for the same list restores the ticks from the preferences file.
		assertTrue(ticked(again, 0));
		assertFalse(ticked(again, 2));

		click(list(u), 0);
		ChecklisteUnterwegsActivity checkliste = UserFlow.next(u, ChecklisteUnterwegsActivity.class);
		// Row 0 here stays unticked although row 0 of the vehicle list was ticked, because each
		// list uses its own key prefix.
		assertFalse(ticked(checkliste, 0));
		click(list(checkliste), 0);
		assertTrue(prefs.getBoolean(R.string.checkliste_title + "Führerschein", false));
	}
}
