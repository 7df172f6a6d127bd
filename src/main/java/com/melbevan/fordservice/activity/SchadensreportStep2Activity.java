/*
 * Builds the second step of a damage report as a list of rows, one per entry in a string array,
 * each row with a left and a right checkbox. Each checkbox's state is read from and written back
 * to the shared SchadensreportData instance, keyed by the row's position in the array. This
 * restores earlier choices whenever the screen is rebuilt. A footer button leads on to step 3.
 */
package com.melbevan.fordservice.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.data.SchadensreportData;
import com.melbevan.fordservice.util.Logg;
import com.melbevan.fordservice.view.TextViewPlus;

public class SchadensreportStep2Activity extends BaseActivity implements OnClickListener {
	private final String TAG = getClass().getSimpleName().toString();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schade_step2);
		
		// Runs after setContentView, because generateUI looks up checkbox_root in the inflated
		// layout.
		initUI(this);
		
		setTitle(R.string.schadensreport_subtitle);
		setSubtitle(R.string.schade_step2_title);
		setSubtitleStep(R.string.schade_step2);
	}
	
	@Override
	protected void initUI(Activity activity) {
		super.initUI(activity);
		
		generateUI(activity);
	}
	
	@SuppressLint("NewApi")
	private void generateUI(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();

		final ViewGroup rootView = (ViewGroup) activity.findViewById(R.id.checkbox_root);
		// Passing rootView as parent attaches the header and returns rootView itself, so the
		// divider lookups below search the whole container.
		ViewGroup header = (ViewGroup) inflater.inflate(R.layout.schade_part2_check_item_template_header, rootView);
		// setLayerType exists only from Honeycomb on, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			header.findViewById(R.id.header_divider_x1).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			header.findViewById(R.id.header_divider_x2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		String[] items = activity.getResources().getStringArray(R.array.schaden_step2_items);
		
		int line = 0;
		final SchadensreportData data = SchadensreportData.getInstance(this);
		
		for(String value : items) {
			// A null parent leaves the row unattached until the explicit addView below, so each
			// row is appended after the header in array order.
			View item = inflater.inflate(R.layout.schade_part2_check_item_template, null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				item.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			
			TextViewPlus lineName = (TextViewPlus) item.findViewById(R.id.schade_line_name);
			final CheckBox c1 = (CheckBox) item.findViewById(R.id.schade_checkbox_left);
			// The row index is stored as a tag, so the listener can tell which row's state to
			// update.
			c1.setTag(Integer.valueOf(line));
			c1.setChecked(data.getStep2_1_checked(line));
			
			final CheckBox c2 = (CheckBox) item.findViewById(R.id.schade_checkbox_right);
			c2.setTag(Integer.valueOf(line));
			c2.setChecked(data.getStep2_2_checked(line));
			
			lineName.setText(value);
			
			ViewGroup vg1 = (ViewGroup) item.findViewById(R.id.schade_checkbox_left_container);
			ViewGroup vg2 = (ViewGroup) item.findViewById(R.id.schade_checkbox_right_container);

			// Forwards a click on a container to the checkbox it holds
			OnClickListener containerClick = new OnClickListener() {
				// This assumes the checkbox is the container's first child; performClick toggles
				// it and fires its own listener, which saves the state.
				@Override
				public void onClick(View v) {
					((CheckBox) ((ViewGroup)v).getChildAt(0)).performClick();
				}
			};
			
			c1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logg.v(TAG, "c1 click");
					CheckBox c = (CheckBox) v;
					Integer position = (Integer) c.getTag(); 
					// By the time onClick runs the box has already toggled, so isChecked gives the
					// new state.
					data.setStep2_1_checked(position, c.isChecked());
				}
			});
			c2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logg.v(TAG, "c2 click");
					CheckBox c = (CheckBox) v;
					Integer position = (Integer) c.getTag(); 
					data.setStep2_2_checked(position, c.isChecked());
				}
			});
			
			vg1.setOnClickListener(containerClick);
			vg2.setOnClickListener(containerClick);
			
			rootView.addView(item);
			
			line++;
		}
		
		// Like the header, this returns rootView, and the button lookup searches the whole
		// container.
		View footer = inflater.inflate(R.layout.schade_part2_check_item_template_footer, rootView);
		final View bp = footer.findViewById(R.id.buttonPlus1);
		
		bp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()) {
		case R.id.buttonPlus1:
			// No extras are attached, so the choices stay only in the SchadensreportData instance.
			startActivity(new Intent(SchadensreportStep2Activity.this, SchadensreportStep3Activity.class));
			break;
		}
	}
}
