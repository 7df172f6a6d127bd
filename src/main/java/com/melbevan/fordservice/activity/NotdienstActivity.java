/*
 * Lists the emergency options and sends each tap to its screen. initUI builds the rows from the
 * notdienst_list_items string array and pairs each one with the icon at the same index.
 * onItemClick branches on the row position alone. Row 4 does not open a screen directly: it first
 * shows a list of countries and passes the chosen index on to PolizeiActivity.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
 * The emergency menu. Its rows follow notdienst_list_items.
 */
public class NotdienstActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Entry i must be the icon of row i of notdienst_list_items; the switch in onItemClick depends
	 * on the same order.
	 */
	private int[] ITEMS_ICONS = { R.drawable.icn_assistance, R.drawable.icn_absichern,
			R.drawable.icn_erstehilfe, R.drawable.icn_polizei, R.drawable.icn_notruf,
			R.drawable.icn_schadensreport };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initUI(this);
		setTitle(R.string.quick_menu_title);
		setSubtitle(R.string.notdienst_title);
	}

	@Override
	protected void initUI(Activity activity) {
		super.initUI(activity);
		ListView mListView = (ListView) activity.findViewById(R.id.main_list);
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		String[] items = getResources().getStringArray(R.array.notdienst_list_items);
		// The string array sets the row count; if it has more than six entries, ITEMS_ICONS[i]
		// throws.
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
		// Positions are hard-wired to screens, so reordering the string array changes which screen
		// a row opens without any other change.
		switch (position) {
		case 0:
			startActivity(new Intent(this, FordAssistanceActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, AbsichernActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, ErsteHilfeActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, PolizeiActivity.class));
			break;
		case 4:
			// Row 4 asks for a country from notruf_im_ausland_countries before opening anything;
			// cancelling the dialog opens nothing.
			new AlertDialog.Builder(this)
			.setTitle(R.string.notruf_title)
			.setItems(R.array.notruf_im_ausland_countries, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Inside the anonymous listener, this is the listener, so the outer activity
					// is named to build the intent and start the screen.
					Intent i = new Intent(NotdienstActivity.this, PolizeiActivity.class);
					// which is the index of the chosen country in notruf_im_ausland_countries,
					// handed to PolizeiActivity under its KEY_POSITION key.
					i.putExtra(PolizeiActivity.KEY_POSITION, which);
					startActivity(i);
				}
			})
			.show();
			break;
		case 5:
			startActivity(new Intent(this, SchadensreportActivity.class));
			break;
		default:
			break;
		}
	}
}
