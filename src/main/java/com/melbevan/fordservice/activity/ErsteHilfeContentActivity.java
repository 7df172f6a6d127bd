/*
 * Shows one first-aid step whose whole layout and subtitle are chosen by the caller through the
 * steps and subtitle extras. onCreate reads both ids before setContentView, since the layout id
 * decides what gets inflated, then runs the base initUI and sets the fixed title.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melbevan.fordservice.R;

public class ErsteHilfeContentActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final String TAG = getClass().getSimpleName().toString();
	public static final String KEY_ERSTEHILFE_LAYOUT = "steps";
	public static final String KEY_ERSTEHILFE_SUBTITLE = "subtitle";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent mIntent = getIntent();

		Bundle bundle = mIntent.getExtras();
		// Both stay 0 when the intent carries no extras.
		int ID = 0, subtitle = 0;
		if (bundle != null) {
			subtitle = bundle.getInt(KEY_ERSTEHILFE_SUBTITLE);
			ID = bundle.getInt(KEY_ERSTEHILFE_LAYOUT);
		}

		setContentView(ID);

		initUI(this);
		setTitle(R.string.erste_hilfe_title);
		
		// Runs after initUI and setTitle, and uses the subtitle id sent by ErsteHilfeActivity.
		setSubtitle(subtitle);

	}

	@Override
	protected void initUI(Activity a) {
		super.initUI(a);


	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
	}

}
