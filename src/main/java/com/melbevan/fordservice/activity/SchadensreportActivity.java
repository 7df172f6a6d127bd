/*
 * Shows the damage report menu as a list of steps and opens the matching step screen when a row is
 * tapped. initUI pairs each entry of a string array with an icon from ITEMS_ICONS and binds the
 * rows through ExtendedSimpleAdapter. It registers the activity as the item click listener and,
 * when the device's default locale country is France, shows an info dialog. onCreate builds the
 * list before setting the title and subtitle.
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
import com.melbevan.fordservice.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SchadensreportActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = getClass().getSimpleName().toString();


	/**
	 * One icon per row, matched by index to the entries of the string array in initUI, so that
	 * array may hold at most five entries.
	 */
	private final int[] ITEMS_ICONS =
        {
                R.drawable.bulletpoint,
                R.drawable.bulletpoint,
                R.drawable.bulletpoint,
                R.drawable.bulletpoint,
                R.drawable.bulletpoint,
        };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		initUI(this);

		setTitle(R.string.notdienst_title);
		setSubtitle(R.string.schadensreport_subtitle);
	}

	@Override
	protected void initUI(Activity activity) {
		super.initUI(activity);
		ListView mListView = (ListView) activity.findViewById(R.id.main_list);
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();

		String[] items = getResources().getStringArray(R.array.schadensreport_list_items);
		// Each row becomes a map whose "title" and "image" keys must match the names in the from
		// array below.
		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", items[i]);
			map.put("image", ITEMS_ICONS[i]);
            Logg.d(TAG, "adding title: " + items[i] + " icon: " + ITEMS_ICONS[i]);
            mList.add(map);
		}

		// from and the id array given to the adapter pair up by position: "title" fills listName
		// and "image" fills listIcon.
		String[] from = { "title", "image" };

		mListView.setAdapter(new ExtendedSimpleAdapter(this, mList,
				R.layout.list_item, from, new int[] { R.id.listName,
						R.id.listIcon }));
		mListView.setOnItemClickListener(this);

        // info dialog shown only for France
        showDamageReportAlertForFR();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is the row index, so the order of the string array decides which step opens;
		// any position above 4 does nothing.
		switch (position) {
		case 0:
			startActivity(new Intent(this,SchadensreportStep1Activity.class));
			break;
		case 1:
			startActivity(new Intent(this,SchadensreportStep2Activity.class));
			break;
		case 2:
			startActivity(new Intent(this,SchadensreportStep3Activity.class));
			break;
		case 3:
			startActivity(new Intent(this,SchadensreportStep4Activity.class));
			break;
		case 4:
			startActivity(new Intent(this,SchadensreportStep5Activity.class));
			break;

		default:
			break;
		}
		
	}

    public void showDamageReportAlertForFR() {
        // This uses the country of the default locale, not its language, so only a locale with
        // country FR, such as fr_FR, shows the dialog.
        String countryCode = Locale.getDefault().getCountry();
        if (countryCode.equals("FR")) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.damage_report_alert_title_and_message)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
	
}
