/*
 * Shows a two-row menu and, on a tap, opens WebViewActivity with the matching URL. The rows are
 * built from the fordpartner_list_items string array and paired by index with the icon and URL
 * arrays below. The tapped row's own title becomes the web page's subtitle. Row position is the
 * only key that links a row to its icon and URL, so all three arrays must keep the same order.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Links to the dealer search and the online service booking, opened in WebViewActivity.
 */
public class FordPartnerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Indexed by row position, so entry i must be the icon for item i of fordpartner_list_items; a
	 * longer string array would overflow this array in initUI.
	 */
	private int[] ITEMS_ICONS = { R.drawable.ford_partner_suche, R.drawable.online_buchungs_services };
	/**
	 * String resource ids rather than strings; onItemClick resolves the entry at the tapped
	 * position only when the page is opened.
	 */
	private int[] URLS = { R.string.ford_partner_suche_url, R.string.online_buchung_url };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initUI(this);
		setTitle(R.string.quick_menu_title);
		setSubtitle(R.string.fordpartner_title);
	}

	@Override
	protected void initUI(Activity activity) {
		super.initUI(activity);
		ListView mListView = (ListView) activity.findViewById(R.id.main_list);
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		String[] items = getResources().getStringArray(R.array.fordpartner_list_items);
		// One map per string-array entry; the "title" and "image" keys are the ones named in from
		// below, which binds them to listName and listIcon of list_item.
		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", items[i]);
			map.put("image", ITEMS_ICONS[i]);
			mList.add(map);
		}
		String[] from = { "title", "image" };
		mListView.setAdapter(new ExtendedSimpleAdapter(this, mList, R.layout.list_item, from,
				new int[] { R.id.listName, R.id.listIcon }));
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, WebViewActivity.class);
		// The tapped position picks the URL, so row 0 opens the dealer search and row 1 the online
		// booking.
		i.putExtra("url_for_webview", getResources().getString(URLS[position]));
		i.putExtra("webview_title", getResources().getString(R.string.fordpartner_title));
		// The string array is read again here so the subtitle is exactly the title of the tapped
		// row.
		i.putExtra("webview_subtitle", getResources().getStringArray(R.array.fordpartner_list_items)[position]);
		startActivity(i);
	}
}
