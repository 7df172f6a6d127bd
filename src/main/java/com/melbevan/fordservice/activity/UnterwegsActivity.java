/*
 * Shows a menu with one row per entry of unterwegs_list_items and the icon at the same index, and
 * starts the matching screen when a row is tapped. The title follows the same "previous_title"
 * rule as TippsActivity, with the quick menu title as fallback. Rows 1 and 2 both open
 * ChecklisteUnterwegsActivity, told apart only by the list and subtitle resources passed as
 * extras.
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

public class UnterwegsActivity extends BaseActivity implements View.OnClickListener,
		ListView.OnItemClickListener {
	private final String TAG = this.getClass().getSimpleName().toString();
	/**
	 * Indexed by row, so unterwegs_list_items may hold at most five entries; a sixth would run
	 * past this array in initUI.
	 */
	private int[] ITEMS_ICONS = new int[] {R.drawable.icn_checkliste_unterwegs,
										   R.drawable.icn_fahrzeugcheck,
										   R.drawable.icn_unbedingt_an_board,
										   R.drawable.icn_park_me,
										   R.drawable.icn_tankstellensuche};
	
	//~ Methods ===========================================================================================================
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
	    setContentView(R.layout.activity_list);  
		initUI(this);
		Bundle extras = getIntent().getExtras();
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
        setSubtitle(R.string.unterwegs_title);
	}

	@Override
	protected void initUI(final Activity activity) {
		super.initUI(activity);
		ListView mListView = (ListView)activity.findViewById(R.id.main_list);
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		String[] items = getResources().getStringArray(R.array.unterwegs_list_items);
		// Unlike the tips list, empty titles are kept, so each row position equals the array index
		// that onItemClick switches on.
		for (int i = 0; i < items.length; i++) {
			map = new HashMap<String, Object>();
			map.put("title", items[i]);
			map.put("image", ITEMS_ICONS[i]);
			Logg.d(TAG, "adding title: "+items[i]+" icon: "+ITEMS_ICONS[i]);
			mList.add(map);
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
		// Built up front so cases 1 and 2 can add extras to it; case 0 starts the same activity
		// with a fresh intent that carries no "list_id" or "subtitle_list_id".
		Intent intent = new Intent(this, ChecklisteUnterwegsActivity.class);
		switch(position) {
			case 0:
				intent = new Intent(this, ChecklisteUnterwegsActivity.class);
				startActivity(intent);
				break;
			case 1:
				// Both extras are resource ids, an item array and a subtitle string, passed under
				// these keys; case 2 below does the same with the other pair.
				intent.putExtra("list_id", R.array.fahrzeugcheck_list_items);
				intent.putExtra("subtitle_list_id", R.string.fahrzeugcheck_title);
				startActivity(intent);
				break;
			case 2:
				intent.putExtra("list_id", R.array.unbedingt_list_items);
				intent.putExtra("subtitle_list_id", R.string.unbedingt_title);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(this, ParkMeActivity.class);
				startActivity(intent);
				break;
			// Positions beyond 4 match no case and start nothing.
			case 4:
				intent = new Intent(this, TankstellensucheActivity.class);
				startActivity(intent);
				break;
		}
	}
}
