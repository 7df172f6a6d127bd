/*
 * Settings screen that lists the entries of the settings_list_items string array, each with an
 * icon, and opens the country selector when the first row is tapped.
 */
package com.melbevan.fordservice.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.adapter.ExtendedSimpleAdapter;
import com.melbevan.fordservice.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private final String TAG = getClass().getSimpleName().toString();
    
    /**
     * Icon for each row, matched by index to settings_list_items; with one icon here, the string
     * array may hold at most one entry or the loop throws ArrayIndexOutOfBoundsException.
     */
    private int[] ITEMS_ICONS = { R.drawable.icn_erdkugel };

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initUI(this);
        setTitle(R.string.quick_menu_title);
        setSubtitle(R.string.settings_title);
    };
    
    protected void initUI(android.app.Activity activity) {
        super.initUI(activity);
        ListView mListView = (ListView) activity.findViewById(R.id.main_list);
        ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
        String items[] = getResources().getStringArray(R.array.settings_list_items);

        for (int i = 0; i < items.length; i++) {
            // Each row is a map; the adapter binds its keys title and image to listName and
            // listIcon, in the order of from and the id array.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("title", items[i]);
            map.put("image", ITEMS_ICONS[i]);
            Logg.d(TAG, "adding title: "+items[i]+" icon: "+ITEMS_ICONS[i]);
            mList.add(map);
        }
        String[] from = { "title", "image" };
        mListView.setAdapter(new ExtendedSimpleAdapter(this, mList,
                R.layout.list_item, from, new int[] { R.id.listName,
                        R.id.listIcon }));
        mListView.setOnItemClickListener(this);
    }
    
    /**
     * Passes every click to the base class; no view here has its own case.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row position equals the index in the string array, and only row 0 has an action.
        switch (position) {
            case 0:
                this.showCountrySelector();
                break;
            default:
                break;
        }
    }
}
