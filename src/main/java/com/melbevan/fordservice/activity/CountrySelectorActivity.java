/*
 * Lets the user pick a market from the list that MarketsController supplies, and stores its ISO
 * 3166 code under SELECTED_MARKET in the PREFERENCE file. The list opens with the entry matching
 * the device locale's country checked. The confirm button saves the checked entry and ends with
 * result code 1, while the header back button ends with RESULT_CANCELED.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.adapter.MarketSelectionListAdapter;
import com.melbevan.fordservice.controller.MarketsController;
import com.melbevan.fordservice.model.Country;

import java.util.ArrayList;
import java.util.Locale;

public class CountrySelectorActivity extends BaseActivity implements View.OnClickListener {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_country_selector);
		initUI(this);
	}

	@Override
	protected void initUI(Activity a) {
		super.initUI(a);

		setTitle(R.string.close);

		final ListView countryList = (ListView) findViewById(R.id.lv_country_list);
		Button btnConfirmButton = (Button) findViewById(R.id.btn_language_selector_accept);
		final MarketsController marketsController = new MarketsController();
		final ArrayList<Country> countries = marketsController
				.getMarkets();
		ArrayAdapter<Country> adapter = new MarketSelectionListAdapter(context,
				R.layout.item_country_selection_list, countries);
		countryList.setAdapter(adapter);

		btnConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so it reflects the row the user last checked rather than the
				// initial selection.
				int position = countryList.getCheckedItemPosition();
				Country selectedCountry = null;
				// Nothing is saved and the screen stays open unless the position falls below the
				// list size.
				if (position < countries.size()) {
					selectedCountry = countries.get(position);
				}

				if (selectedCountry != null) {
					SharedPreferences prefs = getSharedPreferences(
							"PREFERENCE", MODE_PRIVATE);
					prefs.edit()
							.putString("SELECTED_MARKET",
									selectedCountry.getIso3166Code()).commit();
					// Result code 1 differs from RESULT_OK, which is -1, so a caller must test for
					// 1 to see that a market was saved.
					setResult(1);
					finish();
				}
			}
		});

		// Locale.getCountry gives a code such as "DE", which must equal a market's code exactly.
		// The loop stops at the first match, so a match on the third market leaves count at 2.
		String currentCountry = Locale.getDefault().getCountry();
		int count = 0;
		for (Country country : countries) {
			if (country.getIso3166Code().equals(currentCountry)) {
				break;
			}
			count++;
		}
		countryList.clearFocus();
		countryList.requestFocusFromTouch();
		countryList.setItemChecked(count, true);
		hideQuickMenu();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}
}
