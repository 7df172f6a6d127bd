/*
 * Shows the roadside assistance page, with up to two call buttons and text sections that adapt to
 * the current market and locale. onCreate reads both phone numbers through ResourcesLoader before
 * initUI, because initUI hides a button whose number is empty and wires the other to onClick.
 * onClick dials the stored number through PhoneCallHelper. initUI then makes link text tappable
 * for the en_GB and sv_SE locales, and hides each section whose matching string resource is empty.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.ResourcesLoader;
import com.melbevan.fordservice.data.PhoneCallHelper;

import java.util.Locale;

public class FordAssistanceActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mButtonCall1;
	private ImageView mButtonCall2;
	private final String TAG = getClass().getSimpleName().toString();
	/**
	 * Market-specific numbers, set in onCreate and read by initUI and onClick; an empty string
	 * means no button.
	 */
	private String call1;
	private String call2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ford_assistance);
		ResourcesLoader resourcesLoader = new ResourcesLoader(this);
		call1 = resourcesLoader
				.getMarketSpecificResourceString("ford_assistance_call1");
		call2 = resourcesLoader
				.getMarketSpecificResourceString("ford_assistance_call2");
		initUI(this);
		setTitle(R.string.notdienst_title);
		setSubtitle(R.string.ford_assistance_subtitle);
	}

	@Override
	protected void initUI(Activity a) {
		super.initUI(a);

		mButtonCall1 = (ImageView) a.findViewById(R.id.ford_assistance_call1);
		mButtonCall2 = (ImageView) a.findViewById(R.id.ford_assistance_call2);

		// An empty number hides the button and leaves it without a listener, so no call can start
		// without a number.
		if (call1.equals("")) {
			mButtonCall1.setVisibility(View.GONE);
		} else {
			mButtonCall1.setOnClickListener(this);
		}
		if (call2.equals("")) {
			mButtonCall2.setVisibility(View.GONE);
		} else {
			mButtonCall2.setOnClickListener(this);
		}

		// Parallel to strings below: the view at index i is hidden when the string at index i is
		// empty. Index 7, ford_assistance_second_bullet_container3, pairs with
		// subheader3_text_bullet1. Both arrays hold 21 entries, so a new section must be added to
		// both at the same position.
		int containers[] = { R.id.ford_assistance_header,
				R.id.ford_assistance_subheader, R.id.ford_assistance_subheader1,
				R.id.ford_assistance_subheader1_text,
				R.id.ford_assistance_subheader2,
				R.id.ford_assistance_subheader2_text,
				R.id.ford_assistance_subheader3,
				R.id.ford_assistance_second_bullet_container3,
				R.id.ford_assistance_second_bullet_container2,
				R.id.ford_assistance_subheader4,
				R.id.ford_assistance_subheader4_text,
				R.id.ford_assistance_subheader5,
				R.id.ford_assistance_subheader5_text,
				R.id.ford_assistance_subheader5a,
				R.id.ford_assistance_second_bullet_container4,
				R.id.ford_assistance_second_bullet_container5,
				R.id.ford_assistance_second_bullet_container6,
				R.id.ford_assistance_second_bullet_container,
				R.id.ford_assistance_subheader6_text,
				R.id.ford_assistance_subheader7_text,
				R.id.ford_assistance_subheader8text };

		// Locale.toString yields language and country joined by an underscore, so this matches
		// only "en_GB" and not plain "en".
		if("en_GB".equals(Locale.getDefault().toString())) {
			TextView termsAndConditions_GB = (TextView) findViewById(R.id.ford_assistance_subheader5d_text_bullet1);
			Spanned spanned_GB = Html.fromHtml(getString(R.string.ford_assistance_subheader5d));					
			// Html.fromHtml turns the markup into spans, and LinkMovementMethod makes the links in
			// them respond to taps.
			termsAndConditions_GB.setMovementMethod(LinkMovementMethod.getInstance());
			termsAndConditions_GB.setText(spanned_GB);
		}
		
		if("sv_SE".equals(Locale.getDefault().toString())) {
			TextView termsAndConditions_SE1 = (TextView) findViewById(R.id.ford_assistance_subheader5c_text_bullet1);
			Spanned spanned_SE1 = Html.fromHtml(getString(R.string.ford_assistance_subheader5c));					
			termsAndConditions_SE1.setMovementMethod(LinkMovementMethod.getInstance());
			termsAndConditions_SE1.setText(spanned_SE1);
			
			// This view is also in containers, so the loop below still hides it if its string is
			// empty in the current market.
			TextView termsAndConditions_SE2 = (TextView) findViewById(R.id.ford_assistance_subheader6_text);
			Spanned spanned_SE2 = Html.fromHtml(getString(R.string.ford_assistance_subheader6_text));					
			termsAndConditions_SE2.setMovementMethod(LinkMovementMethod.getInstance());
			termsAndConditions_SE2.setText(spanned_SE2);
		}
		
		int strings[] = { R.string.ford_assistance_header,
				R.string.ford_assistance_subheader,
				R.string.ford_assistance_subheader1,
				R.string.ford_assistance_subheader1_text,
				R.string.ford_assistance_subheader2,
				R.string.ford_assistance_subheader2_text,
				R.string.ford_assistance_subheader3,
				R.string.ford_assistance_subheader3_text_bullet1,
				R.string.ford_assistance_subheader3_text_bullet2,
				R.string.ford_assistance_subheader4,
				R.string.ford_assistance_subheader4_text,
				R.string.ford_assistance_subheader5,
				R.string.ford_assistance_subheader5_text,
				R.string.ford_assistance_subheader5a, 
				R.string.ford_assistance_subheader5b,
				R.string.ford_assistance_subheader5c,
				R.string.ford_assistance_subheader5d,
				R.string.ford_assistance_subheader5e,
				R.string.ford_assistance_subheader6_text,
				R.string.ford_assistance_subheader7_text,
				R.string.ford_assistance_subheader8_text };

		// hide every container whose text is empty in the current market
		for (int i = 0; i < containers.length; i++) {

			// The loop runs over containers.length, so strings must hold at least as many entries.
			if (getResources().getString(strings[i]).length() <= 0) {
				a.findViewById(containers[i]).setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.ford_assistance_call1:
			// Uses the number read in onCreate; this case is reached only if initUI attached the
			// listener, which requires a non-empty number.
			PhoneCallHelper.callPhoneIntent(this, call1);

			break;
		case R.id.ford_assistance_call2:
			PhoneCallHelper.callPhoneIntent(this, call2);

			break;

		default:
			break;
		}

	}

}
