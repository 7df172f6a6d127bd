/*
 * Lists the entries of the symbole_list_items string array with matching icons and opens
 * SymboleDetailActivity for the tapped one. An empty string in the array hides that entry:
 * validCarIdsFromResourceItems keeps the indexes of non-empty entries, initUI builds one row per
 * kept index, and onItemClick turns the row position back into that index. The title comes from a
 * previous_title extra when it is non-empty, otherwise from the quick menu title.
 */
package com.melbevan.fordservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.adapter.ExtendedSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SymboleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = getClass().getSimpleName();
    
    public static final String KEY_VERSION = "version";
    public static final int KEY_VERSION_INTERNATIONAL = 1;
    public static final int KEY_VERSION_NORMAL = 0;
    
    private String[] resourceItems;
    /**
     * Indexes of the non-empty entries of resourceItems, in ascending order; list row n shows
     * entry validCarIds.get(n).
     */
    private List<Integer> validCarIds;
    
    
    /**
     * Indexed by the string array's index, not by list position, so every non-empty entry must
     * have an index below 12, this array's length.
     */
    private int[] ITEMS_ICONS = {
            R.drawable.icn_ka, R.drawable.icn_fiesta, R.drawable.icn_bmax,
            R.drawable.icn_focus, R.drawable.icn_cmax, R.drawable.icn_kuga,
            R.drawable.icn_mondeo, R.drawable.icn_smax, R.drawable.icn_galaxy,
            R.drawable.icn_tourneocustom, R.drawable.icn_tourneocustom,
            R.drawable.icn_ecosport };

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields must be filled before initUI, which reads them to build the rows.
        resourceItems = getResources().getStringArray(R.array.symbole_list_items);
        validCarIds = validCarIdsFromResourceItems(resourceItems);
        setContentView(R.layout.activity_list);
        initUI(this);
        Bundle extras = getIntent().getExtras();
        // A missing bundle, or a previous_title that is null or empty, falls back to the quick
        // menu title.
        if(extras != null){
            String prevTitle = extras.getString("previous_title");
            if(prevTitle!=null){
                if(prevTitle.length()>0){
                    setTitle(prevTitle);
                }else{
                    setTitle(R.string.quick_menu_title);
                }
            }else{
                setTitle(R.string.quick_menu_title);
            }
        }else{
            setTitle(R.string.quick_menu_title);
        }
        setSubtitle(R.string.symbole_title);
    };

    protected void initUI(android.app.Activity activity) {
        super.initUI(activity);
        ListView mListView = (ListView) activity.findViewById(R.id.main_list);
        ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();

        
        
        for(Integer carId : validCarIds){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("title", resourceItems[carId]);
            map.put("image", ITEMS_ICONS[carId]);
            mList.add(map);
        }
        
        String[] from = { "title", "image" };
        mListView.setAdapter(new ExtendedSimpleAdapter(this, mList, R.layout.list_item,
                from, new int[] { R.id.listName, R.id.listIcon }));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SymboleDetailActivity.class);
        // Maps the row back to the array index. For example, with entries A, empty, C the rows are
        // A and C, validCarIds is [0, 2], and tapping row 1 sends id 2.
        intent.putExtra("id", validCarIds.get(position));
        // The subtitle extra is the tapped row's title, read from the adapter's backing maps
        // through getMap.
        ArrayList<HashMap<String, Object>> mList = (ArrayList<HashMap<String, Object>>) ((ExtendedSimpleAdapter) parent
                .getAdapter()).getMap();
        String title = (String)mList.get(position).get("title");
        intent.putExtra("subtitle", title);
        startActivity(intent);
    }

    private List<Integer> validCarIdsFromResourceItems(String[] resourceItems){
        List<Integer> validCarIds = new ArrayList<Integer>();
        for(int i = 0; i < resourceItems.length; i++){
            // isEmpty skips only zero-length strings, so an entry made of spaces still gets a row.
            if(!resourceItems[i].isEmpty()){
                validCarIds.add(i);
            }
        }
        return validCarIds;
    }

}
