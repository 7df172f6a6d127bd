/*
 * Lists privacy and legal entries from privacy_legal_list_items, each matched by index to an icon,
 * and handles taps by list position. Positions 0, 2 and 3 open PlainTextActivity with different
 * KEY_RESID values: the terms-without-link sentinel, the contact sentinel with raw right2
 * appended, and the raw license file. Position 1 opens the terms PDF directly. The order of the
 * string array must therefore match both ITEMS_ICONS and the switch in onItemClick.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.content.Context;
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
import com.melbevan.fordservice.util.PdfHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivacyLegalActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener{
  private final String TAG = this.getClass().getSimpleName().toString();
  
  /**
   * Set in onCreate and used when position 1 opens the PDF.
   */
  private Context context;

  /**
   * Icon i belongs to list item i. The array needs at least as many entries as the string array,
   * or the loop in initUI throws ArrayIndexOutOfBoundsException.
   */
  private int[] ITEMS_ICONS = new int[] {
      R.drawable.icn_datenschutz, R.drawable.icn_datenschutz_download, R.drawable.icn_recht, R.drawable.icon_open_source_licence
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(R.layout.activity_list);
    initUI(this);
    
    setTitle(R.string.quick_menu_title);
    setSubtitle(R.string.privacy_right_title);
  }
  
  @Override
  protected void initUI(Activity activity) {
    super.initUI(activity);

    ListView mListView = (ListView) activity.findViewById(R.id.main_list);
    
    // each data section is a HashMap where each key-value pair is a table row
    ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
    
    HashMap<String, Object> map;
    String[] items = getResources().getStringArray(R.array.privacy_legal_list_items);
    for (int i = 0; i < items.length; i++) {
      map = new HashMap<String, Object>();
      
      map.put("title", items[i]);
      // Stored as a boxed drawable id, which the adapter binds to listIcon.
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
  }
  
  /**
   * Only delegates to BaseActivity; the switch adds no cases of its own.
   */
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
    // Created for every tap, but started only for positions 0, 2 and 3.
    Intent i = new Intent(this, PlainTextActivity.class);
    
    switch (position) {
      case 0:
        i.putExtra(PlainTextActivity.KEY_RESID, PlainTextActivity.RES_ID_TERMS_CLEAN);
        i.putExtra(PlainTextActivity.KEY_TITLE, R.string.privacy_right_title);
        i.putExtra(PlainTextActivity.KEY_SUBTITLE, R.string.privacy_right_datenschutz);
        startActivity(i);
        break;
      case 1:
        PdfHelper.loadTermsPdf(context);
        break;
      case 2:
        i.putExtra(PlainTextActivity.KEY_RESID, PlainTextActivity.RES_ID_CONTACT);
        // With RES_ID_CONTACT, PlainTextActivity appends this raw HTML to the contact text in its
        // WebView.
        i.putExtra(PlainTextActivity.KEY_RESID2, R.raw.right2);
        // The integer resource switch_autolink gives true only when it is 1; any other value gives
        // false.
        i.putExtra(PlainTextActivity.KEY_SWITCH, getResources().getInteger(R.integer.switch_autolink) == 1? true : false);
        i.putExtra(PlainTextActivity.KEY_TITLE, R.string.privacy_right_title);
        i.putExtra(PlainTextActivity.KEY_SUBTITLE, R.string.privacy_right_recht);
        startActivity(i);
        break;
      case 3:
        i.putExtra(PlainTextActivity.KEY_RESID, R.raw.license);
        i.putExtra(PlainTextActivity.KEY_TITLE, R.string.privacy_right_title);
        i.putExtra(PlainTextActivity.KEY_SUBTITLE, R.string.privacy_right_opensource);
        startActivity(i);
        break;
    }
  }
}
