/*
 * Lists the EU traffic-rule entries in alphabetical order for the app's default locale, and opens
 * the detail screen for a tapped entry. initUI loads the resource array twice and sorts one copy
 * with a Collator for display. onItemClick maps the tapped sorted position back to the entry's
 * index in resource order, which is the index the detail screen reads.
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

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class EUVerkehrsregelnActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private final String TAG = getClass().getSimpleName().toString();
	private String[] sortedItems;
	/**
	 * Keeps resource order; here only its length is used, to size the list.
	 */
	private String[] items;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initUI(this);
		setTitle(R.string.tipps_title);
		setSubtitle(R.string.eu_verkehrsregeln_title);
	}

	@Override
	protected void initUI(Activity a) {
		super.initUI(a);
		ListView mListView = (ListView) a.findViewById(R.id.main_list);
		
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		
		items = getResources().getStringArray(R.array.eu_verkehrsregeln_items);
		sortedItems = getResources().getStringArray(R.array.eu_verkehrsregeln_items);
		// The Locale comes from a string resource, so sorting follows that language's collation
		// rather than the device locale's.
		Locale l = new Locale (getResources().getString(R.string.default_locale));
		Collator collator = Collator.getInstance(l);
	    
	    // Sorts sortedItems in place; items comes from a separate getStringArray call and keeps
	    // resource order.
	    Arrays.sort(sortedItems, collator);

		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", sortedItems[i]);
			map.put("image", R.drawable.bulletpoint);
			Logg.d(TAG, "adding title: " + sortedItems[i] + " icon: " + R.drawable.bulletpoint);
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
	
	/**
	 * Linear, case-insensitive search: the first match wins when titles repeat, and -1 is returned
	 * when none matches.
	 */
	private int findIndexInUnsortedArray(String content) {
		String[] items = getResources().getStringArray(R.array.eu_verkehrsregeln_items);
		int i;
		for (i = 0; i < items.length; i++) {
			String tempItem = items[i];
			if(content.equalsIgnoreCase(tempItem))
			{
				return i;
			}			
		}		
		return -1;		
	}

	@Override
	public void onItemClick(final AdapterView<?> av, final View v, final int position, final long arg3) {
		Intent intent = new Intent(this, EUVerkehrsregelnContentActivity.class);
		String sortedItem = sortedItems[position];
		// Worked case: with resource order ["Österreich", "Belgien"], the sorted list shows
		// "Belgien" first. Tapping position 0 finds it at index 1, so 1 is sent.
		int realPosition = findIndexInUnsortedArray(sortedItem);
		// The key matches KEY_POSITION in EUVerkehrsregelnContentActivity.
		intent.putExtra("position", realPosition);
		startActivity(intent);
	}

}
