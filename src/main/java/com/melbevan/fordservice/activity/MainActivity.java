/*
 * Starts one of six screens from the main menu. onCreate wires all six menu views to this activity
 * as their click listener. onClick first passes the click to BaseActivity, then maps the view id
 * to a target screen, logs it and starts it.
 */
package com.melbevan.fordservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.util.Logg;

/**
 * The start screen: the header with the logo and the main menu of six areas.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Order matches the switch in onClick: item1 opens the emergency menu and item6 the symbols
	 * screen.
	 */
	private static final int[] MENU_ITEMS = { R.id.main_menu_item1, R.id.main_menu_item2,
			R.id.main_menu_item3, R.id.main_menu_item4, R.id.main_menu_item5, R.id.main_menu_item6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initUI(this);
		// Each id must exist in activity_main, or findViewById returns null and this loop throws.
		for (int id : MENU_ITEMS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets every click first, including clicks on views that open no screen here.
		super.onClick(v);
		Intent i = null;
		switch (v.getId()) {
		case R.id.main_menu_item1:
			i = new Intent(this, NotdienstActivity.class);
			break;
		case R.id.main_menu_item2:
			i = new Intent(this, UnterwegsActivity.class);
			break;
		case R.id.main_menu_item3:
			i = new Intent(this, TippsActivity.class);
			break;
		case R.id.main_menu_item4:
			i = new Intent(this, AngeboteActivity.class);
			break;
		case R.id.main_menu_item5:
			i = new Intent(this, FordPartnerActivity.class);
			break;
		case R.id.main_menu_item6:
			i = new Intent(this, SymboleActivity.class);
			break;
		// Clicks on any other view leave i null, so nothing is started or logged.
		default:
			break;
		}
		if (i != null) {
			// The log names only the short class name of the screen about to open.
			Logg.v(TAG, "open " + i.getComponent().getShortClassName());
			startActivity(i);
		}
	}
}
