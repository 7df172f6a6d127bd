/*
 * Shows the step 3 intro layout and closes as soon as its content area is tapped, which returns to
 * the screen below it.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melbevan.fordservice.R;

/**
 * The intro to the sketch of step 3, shown as a dialog and closed by a tap.
 */
public class SchadensreportStep3IntroActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_dialog);
		// Only taps on intro_dialog_content close the screen; the back key still finishes it as
		// usual.
		findViewById(R.id.intro_dialog_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
