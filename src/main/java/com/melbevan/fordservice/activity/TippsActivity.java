/*
 * Lists the tip topics from tipps_list_items with matching icons and opens the screen for the
 * tapped row. initUI drops the entry at index 2 from both the titles and ITEMS_ICONS so the two
 * stay aligned by index, skips empty titles, and binds each row's "title" and "image" to listName
 * and listIcon through ExtendedSimpleAdapter. onItemClick maps the resulting row positions 0 to 2
 * to their activities. The window title comes from a non-empty "previous_title" extra, otherwise
 * the quick menu title.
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
import java.util.Arrays;
import java.util.HashMap;

public class TippsActivity extends BaseActivity implements View.OnClickListener,
		ListView.OnItemClickListener {
	private final String TAG = this.getClass().getSimpleName().toString();

	/**
	 * Parallel to tipps_list_items by index before the removal in initUI.
	 */
	private Integer[] ITEMS_ICONS = new Integer[] {R.drawable.icn_eu_verkehrsregeln,
												   R.drawable.icn_int_verkehrsschilder,
												   R.drawable.icn_ford_technology_guide,
												   R.drawable.icn_e10_regeln};

	//~ Methods ===========================================================================================================
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
	    setContentView(R.layout.activity_list);  
		initUI(this);		
		Bundle extras = getIntent().getExtras();
		// A missing bundle, a missing "previous_title" or an empty one all fall back to the quick
		// menu title.
		if(extras!=null) {
			String previousTitle = extras.getString("previous_title");
			if(previousTitle!=null) {
				if(previousTitle.length()>0) {
					setTitle(previousTitle);
				} else {
					setTitle(R.string.quick_menu_title);					
				}
			} else {
				setTitle(R.string.quick_menu_title);				
			}
		} else {
			setTitle(R.string.quick_menu_title);
		}
		setSubtitle(R.string.tipps_title);
	}
	
	@Override
	protected void initUI(final Activity activity) {
		super.initUI(activity);
		ListView mListView = (ListView)activity.findViewById(R.id.main_list);
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		String[] items = getResources().getStringArray(R.array.tipps_list_items);
		ArrayList<String> itemsList = new ArrayList<String>(Arrays.asList(items));
		// Removing from both lists at the same index keeps title i and icon i together; of the
		// four icons here three remain, and index 2 then holds icn_e10_regeln.
		itemsList.remove(2);
		items = new String[itemsList.size()];
		itemsList.toArray(items);
		ArrayList<Integer> items_iconsList = new ArrayList<Integer>(Arrays.asList(ITEMS_ICONS));
		items_iconsList.remove(2);
		ITEMS_ICONS = new Integer[items_iconsList.size()];
		items_iconsList.toArray(ITEMS_ICONS);

		for (int i = 0; i < items.length; i++) {
			// Rows are added only for non-empty titles, and onItemClick switches on row position,
			// so positions match the cases only while no earlier title is empty.
			if(items[i].length()>0) {
				map = new HashMap<String, Object>();
				map.put("title", items[i]);
				map.put("image", ITEMS_ICONS[i]);
				Logg.d(TAG, "adding title: "+items[i]+" icon: "+ITEMS_ICONS[i]);
				mList.add(map);
			}
		}
		
		String[] from = { "title", "image" };
		int[] to = { R.id.listName, R.id.listIcon };
		ExtendedSimpleAdapter mAdapter = new ExtendedSimpleAdapter(this, mList, R.layout.list_item, from, to);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		view.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Intent intent;
		switch(position) {
			case 0:
				intent = new Intent(this, EUVerkehrsregelnActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(this, SymboleDetailActivity.class);
				// No subtitle extra is sent, so that screen falls back to its own title and
				// subtitle; 4 sets the cells per row.
				intent.putExtra(SymboleDetailActivity.KEY_ID, SymboleDetailActivity.ID_COLOR_SIGNS);
				intent.putExtra(SymboleDetailActivity.KEY_ITEMS_PER_LINE, 4);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(this, E10Activity.class);
				startActivity(intent);
				break;
		}
	}

    /**
     * Shifts every element after del one place left inside the same array; the length does not
     * change and the last slot keeps its old value, so [a, b, c, d] with del 1 becomes [a, c, d,
     * d].
     */
    public void removeElement(Object[] arr, int del) {
		// arr     the input Array
		// del          the position of the element to be removed

		System.arraycopy(arr, del + 1, arr, del, arr.length - 1 - del);
	}
}
