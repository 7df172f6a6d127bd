/*
 * Shows the first-aid menu and opens ErsteHilfeContentActivity with a layout and subtitle chosen
 * by the tapped row. initUI pairs each title from erstehilfe_list_items with the icon at the same
 * index of ITEMS_ICONS. onItemClick maps positions 0 to 2 to the three step layouts and their
 * subtitle strings, and ignores any other position.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.adapter.ExtendedSimpleAdapter;
import com.melbevan.fordservice.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class ErsteHilfeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = getClass().getSimpleName().toString();


	/**
	 * One icon per list entry, read by index in initUI, so erstehilfe_list_items may hold at most
	 * three entries; a fourth throws ArrayIndexOutOfBoundsException.
	 */
	private int[] ITEMS_ICONS = new int[]{ R.drawable.bulletpoint, R.drawable.bulletpoint, R.drawable.bulletpoint};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initUI(this);
		setTitle(R.string.notdienst_title);
		setSubtitle(R.string.erstehilfe_subtitle);
	}

	@Override
	protected void initUI(Activity a) {
		super.initUI(a);
		ListView mListView = (ListView) a.findViewById(R.id.main_list);
		
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		
		String[] items = getResources().getStringArray(R.array.erstehilfe_list_items);

		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", items[i]);
			map.put("image", ITEMS_ICONS[i]);
			Logg.d(TAG, "adding title: " + items[i] + " icon: " + ITEMS_ICONS[i]);
			mList.add(map);
		}
		String[] from = { "title", "image" };

		mListView.setAdapter(new ExtendedSimpleAdapter(this, mList,
				R.layout.list_item, from, new int[] { R.id.listName,
						R.id.listIcon }));
		mListView.setOnItemClickListener(this);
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
		// Created for every tap, but started only when the position matches a case.
		Intent intent = new Intent(this, ErsteHilfeContentActivity.class);
		switch (position) {
		case 0:
			// Sends resource ids as ints; the content screen passes the layout id straight to
			// setContentView.
			intent.putExtra(ErsteHilfeContentActivity.KEY_ERSTEHILFE_LAYOUT,
					R.layout.activity_hilfe1);
			intent.putExtra(ErsteHilfeContentActivity.KEY_ERSTEHILFE_SUBTITLE,
					R.string.erste_hilfe_step1);
			startActivity(intent);
			break;
		case 1:
			intent.putExtra(ErsteHilfeContentActivity.KEY_ERSTEHILFE_LAYOUT,
					R.layout.activity_hilfe2);
			intent.putExtra(ErsteHilfeContentActivity.KEY_ERSTEHILFE_SUBTITLE,
					R.string.erste_hilfe_step2);

			startActivity(intent);
			break;
		case 2:
			intent.putExtra(ErsteHilfeContentActivity.KEY_ERSTEHILFE_LAYOUT,
					R.layout.activity_hilfe3);
			intent.putExtra(ErsteHilfeContentActivity.KEY_ERSTEHILFE_SUBTITLE,
					R.string.erste_hilfe_step3);

			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
