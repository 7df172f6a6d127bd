/*
 * Shows a checklist whose entries come from a string array chosen by the starting intent, and
 * remembers each tick across launches. initUI builds one map per non-empty entry holding its title
 * and saved check state, and binds the maps to the list. onItemClick flips the state in that same
 * map, refreshes the adapter and writes the new value back. Both steps share the preference file
 * and subtitleId, which together form each storage key.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.adapter.ExtendedSimpleAdapter;
import com.melbevan.fordservice.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class ChecklisteUnterwegsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Also names the private preference file, so renaming the class leaves earlier ticks unread.
	 */
	private final String TAG = getClass().getSimpleName().toString();
	private ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	public static final String KEY_LIST_ID = "list_id";
	public static final String KEY_LIST_SUB_ID = "subtitle_list_id";
	private SharedPreferences prefs;

	/**
	 * Set in initUI before any click can happen. It is part of every preference key, so two
	 * checklists with the same item titles keep separate ticks.
	 */
	private int subtitleId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		prefs = getSharedPreferences(TAG, MODE_PRIVATE);
		initUI(this);
		setTitle(R.string.unterwegs_title);
	}

	@Override
	protected void initUI(Activity a) {
		super.initUI(a);
		int id = R.array.checkliste_unterwegs_list_items;
		subtitleId = R.string.checkliste_title;

		Intent mIntent = getIntent();

		Bundle bundle = mIntent.getExtras();
		// When extras exist, both ids are read from them, and getInt yields 0 for a missing key,
		// so callers must send both.
		if (bundle != null) {
			id = bundle.getInt(KEY_LIST_ID);
			subtitleId = bundle.getInt(KEY_LIST_SUB_ID);
		}

		ListView mListView = (ListView) a.findViewById(R.id.main_list);

		String[] items = getResources().getStringArray(id);
		for (int i = 0; i < items.length; i++) {
			// Empty array entries are skipped, so list positions follow mList rather than the raw
			// array; onItemClick reads mList for this reason.
			if (items[i].length() > 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("title", items[i]);
				map.put("check",
						prefs.getBoolean(subtitleId + items[i], false));
				Logg.d(TAG, "adding title: " + items[i]);
				mList.add(map);
			}
		}
		String[] from = { "title", "check" };

		ExtendedSimpleAdapter autoColoredText = new ExtendedSimpleAdapter(this, mList,
				R.layout.list_itemcheck, from, new int[] { R.id.listName,
				R.id.listCheck });
		
		mListView.setAdapter(autoColoredText);
		mListView.setOnItemClickListener(this);
		setSubtitle(subtitleId);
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
		
		ExtendedSimpleAdapter simpleAdapter = (ExtendedSimpleAdapter) av.getAdapter();
		
		HashMap<String, Object> itemClicked = mList.get(position);
		boolean click = (Boolean) itemClicked.get("check");
		String title = (String) itemClicked.get("title");
		// The map is the same object already held in mList, so the toggled value is visible to the
		// adapter once it is notified.
		itemClicked.remove("check");
		if (click == false) {
			click = true;
		} else
			click = false;
		itemClicked.put("check", click);
		
		mList.set(position, itemClicked);
		simpleAdapter.notifyDataSetChanged();
		
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, under the same key that initUI reads on the next launch.
		editor.putBoolean(subtitleId + title, click).commit();
		Logg.v(TAG, itemClicked.get("check").toString());
	}

}
