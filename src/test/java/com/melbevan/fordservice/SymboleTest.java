/*
 * Tests the warning light screens. From the main menu, a list of models opens a detail grid of
 * icons for one model, laid out three per line. Tapping an icon opens a text area under its line
 * with that icon's text. The helpers reach line l and slot p through the children of the main
 * container, and read the expandable part's height and text and the marker under an icon. Detail
 * screens are also built directly from an intent carrying a model index, so every model's grid can
 * be checked without the list.
 */
package com.melbevan.fordservice;

import static com.melbevan.fordservice.UnterwegsTest.click;
import static com.melbevan.fordservice.UnterwegsTest.list;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevan.fordservice.activity.MainActivity;
import com.melbevan.fordservice.activity.SymboleActivity;
import com.melbevan.fordservice.activity.SymboleConstants;
import com.melbevan.fordservice.activity.SymboleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SymboleTest {

	private static ViewGroup line(Activity a, int line) {
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.main_container)).getChildAt(line);
	}

	/**
	 * pos is 0 to 2 within the line's icon container.
	 */
	private static View slot(Activity a, int line, int pos) {
		return ((ViewGroup) line(a, line).findViewById(R.id.item_symbole_icons_container)).getChildAt(pos);
	}

	/** Taps an icon and lets its expand/close animation (150 ms, posted steps) run to its end. */
	static void tap(Activity a, int line, int pos) {
		slot(a, line, pos).performClick();
		// The animation's steps are posted to the main looper; idling runs them to the end, so the
		// final height can be read.
		UserFlow.idle();
	}

	static String shownText(Activity a, int line) {
		return ((TextView) line(a, line).findViewById(R.id.item_symbole_explandable_part_text)).getText().toString();
	}

	private static int height(Activity a, int line) {
		// Read from the LayoutParams that the animation sets; 0 means closed.
		return line(a, line).findViewById(R.id.item_symbole_explandable_part_container).getLayoutParams().height;
	}

	private static boolean marked(Activity a, int line, int pos) {
		return slot(a, line, pos).findViewById(R.id.item_symbole_icon_item_line).getVisibility() == View.VISIBLE;
	}

	private static SymboleDetailActivity detail(int model) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SymboleDetailActivity.class);
		// The extra "id" is the model index 0 to 11, in the same order as the arrays in the grid
		// test.
		return Robolectric.buildActivity(SymboleDetailActivity.class, i.putExtra("id", model).putExtra("subtitle", "Ford")).setup().get();
	}

	@Test
	public void symboleModelRowOpensItsWarningLights() {
		MainActivity main = UserFlow.acceptedStart("DE");
		main.findViewById(R.id.main_menu_item6).performClick();
		SymboleActivity s = UserFlow.next(main, SymboleActivity.class);
		// 12 model rows; row 3 opens a detail screen with 9 lines.
		assertEquals(12, list(s).getCount());
		click(list(s), 3);
		SymboleDetailActivity focus = UserFlow.next(s, SymboleDetailActivity.class);
		assertEquals("Ford Focus", ((TextView) focus.findViewById(R.id.subheader_title)).getText().toString());
		assertEquals(9, ((ViewGroup) focus.findViewById(R.id.main_container)).getChildCount());
		tap(focus, 8, 1);
		assertEquals(focus.getResources().getStringArray(R.array.symbole_strings_ford_focus)[25], shownText(focus, 8));
	}

	/** ceil(n / 3) lines; the last line hides its unused slots; one text per image, in order. */
	@Test
	public void everyModelGridHasItsLinesHiddenSlotsAndTexts() {
		int[][] images = { SymboleConstants.IMAGES_FORD_KA, SymboleConstants.IMAGES_FORD_FIESTA,
				SymboleConstants.IMAGES_FORD_B_MAX, SymboleConstants.IMAGES_FORD_FOCUS, SymboleConstants.IMAGES_FORD_C_MAX,
				SymboleConstants.IMAGES_FORD_KUGA, SymboleConstants.IMAGES_FORD_MONDEO, SymboleConstants.IMAGES_FORD_S_MAX,
				SymboleConstants.IMAGES_FORD_GALAXY, SymboleConstants.IMAGES_FORD_CUSTOM,
				SymboleConstants.IMAGES_FORD_TRANSIT, SymboleConstants.IMAGES_FORD_CONNECT };
		int[] texts = { R.array.symbole_strings_ford_ka, R.array.symbole_strings_ford_fiesta,
				R.array.symbole_strings_ford_b_max, R.array.symbole_strings_ford_focus, R.array.symbole_strings_ford_c_max,
				R.array.symbole_strings_ford_kuga, R.array.symbole_strings_ford_mondeo, R.array.symbole_strings_ford_s_max,
				R.array.symbole_strings_ford_galaxy, R.array.symbole_strings_ford_custom,
				R.array.symbole_strings_ford_transit, R.array.symbole_strings_ford_connect };
		for (int model = 0; model < 12; model++) {
			SymboleDetailActivity d = detail(model);
			int n = images[model].length;
			String[] t = d.getResources().getStringArray(texts[model]);
			assertEquals("texts of model " + model, n, t.length);
			// Integer ceil(n / 3): n = 25 gives 9 lines and n = 24 gives 8.
			int lines = (n + 2) / 3;
			assertEquals(lines, ((ViewGroup) d.findViewById(R.id.main_container)).getChildCount());
			for (int pos = 0; pos < 3; pos++) {
				// Slot (lines - 1) * 3 + pos. For n = 25 and 9 lines, positions 24, 25 and 26:
				// only pos 0 is used, and the other two are INVISIBLE (they keep their space)
				// rather than GONE.
				boolean used = (lines - 1) * 3 + pos < n;
				assertEquals(used ? View.VISIBLE : View.INVISIBLE, slot(d, lines - 1, pos).getVisibility());
			}
			// The last icon sits at (n - 1) % 3 in the last line; n = 25 gives pos 0.
			tap(d, lines - 1, (n - 1) % 3);
			assertEquals(t[n - 1], shownText(d, lines - 1));
		}
	}

	/** A tap expands, a second tap closes, a tap on another icon moves the expansion there. */
	@Test
	public void iconTapExpandsClosesAndMovesTheText() {
		SymboleDetailActivity ka = detail(0);
		String[] t = ka.getResources().getStringArray(R.array.symbole_strings_ford_ka);
		// The open height comes from the dimension resource; closed is 0.
		int open = (int) ka.getResources().getDimension(R.dimen.symbole_detail_expandable_container_height);
		assertEquals(0, height(ka, 0));

		tap(ka, 0, 0);
		assertEquals(open, height(ka, 0));
		assertEquals(t[0], shownText(ka, 0));

		// Another icon in the line that is already open keeps the height but swaps the text and
		// moves the marker.
		tap(ka, 0, 2);
		assertEquals(open, height(ka, 0));
		assertEquals(t[2], shownText(ka, 0));
		assertEquals(false, marked(ka, 0, 0));
		assertEquals(true, marked(ka, 0, 2));

		tap(ka, 1, 1);
		assertEquals(0, height(ka, 0));
		assertEquals(open, height(ka, 1));
		assertEquals(t[4], shownText(ka, 1));
		assertEquals(false, marked(ka, 0, 2));

		// Tapping the open icon again closes its line and removes its marker.
		tap(ka, 1, 1);
		assertEquals(0, height(ka, 1));
		assertEquals(false, marked(ka, 1, 1));
	}
}
