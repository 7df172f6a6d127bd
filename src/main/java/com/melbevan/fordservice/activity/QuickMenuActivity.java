/*
 * Shows a quick menu list with titles from quickmenu_list_items and icons taken by index from
 * ITEMS_ICONS. onCreate builds the list through initUI, then sets the title from the
 * KEY_PREVIOUS_TITLE extra when that is a non-empty string, or from quick_menu_title otherwise.
 * Taps are dispatched by list position to other activities. Every position except 5 also finishes
 * this menu, so only position 5 leaves it on the back stack. initUI also calls hideQuickMenu after
 * the list is set up.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.adapter.ExtendedSimpleAdapter;
import com.melbevan.fordservice.util.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class QuickMenuActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener {
  private final String TAG = this.getClass().getSimpleName().toString();
  /**
   * Nine icons; icon i belongs to item i, and onItemClick's positions 0 to 8 follow the same
   * order.
   */
  private int[] ITEMS_ICONS = new int[] {
      R.drawable.icn_einstellungen, R.drawable.icn_recht, R.drawable.icon_home, R.drawable.icn_notdienst, R.drawable.icn_ford_partner,  
      R.drawable.icn_unterwegs, R.drawable.icn_tipps, R.drawable.icn_angebote, R.drawable.icn_symbole
  };

  /**
   * Intent extra holding a title to show instead of the default one.
   */
  public static final String KEY_PREVIOUS_TITLE = "previous_title";
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list);
    initUI(this);
    
    Bundle bundle = getIntent().getExtras();

    // No extras, a missing key and an empty string all fall back to quick_menu_title.
    if (bundle != null) {
        String prevTitle = bundle.getString(KEY_PREVIOUS_TITLE);

        if (prevTitle != null) {
            if (prevTitle.length() > 0) {
                setTitle(prevTitle);
            } else {
                setTitle(R.string.quick_menu_title);
            }
        } else {
            setTitle(R.string.quick_menu_title);
        }
    } else {
        setTitle(R.string.quick_menu_title);
    }
  }
  
  @Override
  protected void initUI(Activity activity) {
    super.initUI(activity);

    ListView mListView = (ListView) activity.findViewById(R.id.main_list);
    
    // each data section is a HashMap where each key-value pair is a table row
    ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
    
    HashMap<String, Object> map;
    String[] items = getResources().getStringArray(R.array.quickmenu_list_items);

    // Each row needs an icon at the same index, so the string array must have at most nine items.
    for (int i = 0; i < items.length; i++) {
      map = new HashMap<String, Object>();
      
      map.put("title", items[i]);
      map.put("image", ITEMS_ICONS[i]);
      
      Logg.d(TAG, "adding title: " + items[i] + " icon: " + ITEMS_ICONS[i]);

      mList.add(map);
    }
    
    // keys from hashmap that provides information for the view
    String[] from = new String[] { "title", "image" };

    // names of views in list_item layout which will be populated with our map
    // data
    int[] to = new int[] { R.id.listName, R.id.listIcon };
    
    mListView.setAdapter(new ExtendedSimpleAdapter(this, mList, R.layout.list_item, from, to));
    mListView.setOnItemClickListener(this);

    hideQuickMenu();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    switch (id) {
      default:
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The unchecked cast relies on the adapter returning the HashMaps built in initUI. The title
    // is used only for logging.
    HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
    String itemTitle = (String) map.get("title");
    
    Logg.v(TAG, "clicked on:" + itemTitle);

    // Cases are list positions, not view ids, so reordering the string array also means changing
    // these cases and the icon array.
    switch (position) {
        case 0:
           startActivity(new Intent(this, SettingsActivity.class));
           finish();
           break;
        case 1:
           startActivity(new Intent(this, PrivacyLegalActivity.class));
           finish();
           break;
        case 8:
            startActivity(new Intent(this, SymboleActivity.class));
            finish();
            break;
        case 2:
            Intent i = new Intent(this, MainActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, the activities above an existing MainActivity in the
            // task are closed, returning to it instead of stacking a new copy.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            finish();
            break;
        case 3:
            Intent iNotdienst = new Intent(this, NotdienstActivity.class);
            startActivity(iNotdienst);

            finish();
            break;
        case 4:
            Intent iFordPartner = new Intent(this, FordPartnerActivity.class);
            startActivity(iFordPartner);

            finish();
            break;
        case 5:
            // No finish here, so this menu stays below UnterwegsActivity and Back returns to it.
            Intent iUnterwegs = new Intent(this, UnterwegsActivity.class);
            startActivity(iUnterwegs);
        break;
        case 6:
            Intent iTipps = new Intent(this, TippsActivity.class);
            startActivity(iTipps);

            finish();
            break;
        case 7:
            Intent iAngebote = new Intent(this, AngeboteActivity.class);
            startActivity(iAngebote);

            finish();
            break;
        default:
            break;
    }
  }
}
