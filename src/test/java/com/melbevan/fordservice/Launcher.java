/*
 * Drives a first start of the app under Robolectric and prints the visible text of each screen, so
 * the flow can be read as plain output. It builds MainActivity and follows the intent it starts
 * into CountrySelectorActivity. There it clicks the row whose ISO code equals the market property
 * and accepts. It then builds MainActivity a second time, agrees to the terms dialog if one is
 * showing, and prints the menu. With the open property set, it clicks one main-menu item and
 * builds whatever activity that click started. Both print overloads write lines prefixed "| ".
 */
package com.melbevan.fordservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevan.fordservice.activity.CountrySelectorActivity;
import com.melbevan.fordservice.activity.MainActivity;
import com.melbevan.fordservice.model.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric as on a first start and prints each screen: the country
 * selector (picks -Dmarket, default DE), the terms dialog (agrees), the main menu, and with
 * -Dopen=N (1..6) the screen that main menu item N opens. Not part of `mvn test`; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		String market = System.getProperty("market", "DE");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On a first start MainActivity is expected to launch the country selector, so this intent
		// must not be null; if it is, the next line throws.
		Intent next = shadowOf(main).getNextStartedActivity();
		print("opened " + next.getComponent().getShortClassName());
		CountrySelectorActivity selector = Robolectric.buildActivity(CountrySelectorActivity.class, next).setup().get();
		print(selector.getWindow().getDecorView(), "");
		ListView list = (ListView) selector.findViewById(R.id.lv_country_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (((Country) list.getItemAtPosition(i)).getIso3166Code().equals(market)) {
				// Every row whose code equals the market is clicked; an unknown market clicks
				// nothing, and the accept click below then runs with no row chosen.
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		selector.findViewById(R.id.btn_language_selector_accept).performClick();
		print("market stored: " + selector.getSharedPreferences("PREFERENCE", 0).getString("SELECTED_MARKET", ""));

		// A fresh MainActivity, built after the market is stored, is the one expected to show the
		// terms; the dialog is whatever Robolectric recorded last, so null or hidden skips the
		// agreement step.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (terms != null && terms.isShowing()) {
			print("terms dialog shown: agree");
			terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			UserFlow.idle();
		}
		print("screen MainActivity");
		print(main.getWindow().getDecorView(), "");
		String open = System.getProperty("open");
		if (open != null) {
			int[] items = { R.id.main_menu_item1, R.id.main_menu_item2, R.id.main_menu_item3,
					R.id.main_menu_item4, R.id.main_menu_item5, R.id.main_menu_item6 };
			// open is 1-based: -Dopen=3 picks items[2], main_menu_item3. A value outside 1..6
			// throws ArrayIndexOutOfBoundsException, and a non-number throws
			// NumberFormatException.
			main.findViewById(items[Integer.parseInt(open) - 1]).performClick();
			next = shadowOf(main).getNextStartedActivity();
			print("opened " + next.getComponent().getShortClassName());
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				print(Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView(), "");
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			print(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children of a ListView get an extra "- " so list rows stand out; other groups
				// pass the parent's indent unchanged, so layout nesting does not show in the
				// output.
				print(group.getChildAt(i), view instanceof ListView ? indent + "- " : indent);
			}
		}
	}

	private static void print(String line) {
		System.out.println("| " + line);
	}
}
