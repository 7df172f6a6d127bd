/*
 * Shows a fixed two-part text page under the tips title; initUI fills both text views from string
 * resources, and the click handlers add nothing beyond the base class.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.view.TextViewPlus;

public class E10Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = getClass().getSimpleName().toString();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content2);
		initUI(this);
	}

	@Override
	protected void initUI(Activity a) {
		super.initUI(a);
				
		// Both views are looked up on the activity, so activity_content2 must already be set, as
		// onCreate does before calling initUI.
		TextViewPlus mText = (TextViewPlus) a.findViewById(R.id.main_content_text);
		TextViewPlus mText2 = (TextViewPlus) a.findViewById(R.id.main_content_text2);
		setTitle(R.string.tipps_title);
		setSubtitle(R.string.e10_title);
		mText.setText(R.string.e10_content1);
		mText2.setText(R.string.e10_content2);
		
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
