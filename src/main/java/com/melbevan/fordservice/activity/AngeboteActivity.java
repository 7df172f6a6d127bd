/*
 * Lists up to three offer links taken from string resources and opens the tapped one in
 * WebViewActivity. initUI drops entries whose title or URL is empty and packs the kept ones into
 * links2, titles2 and images2 in list order. onItemClick then uses the list position directly as
 * an index into those arrays. The screen title comes from the previous_title extra when it is
 * present and not empty.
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

public class AngeboteActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private final String TAG = getClass().getSimpleName().toString();
    /**
     * A value of 0 in this array marks an entry as dropped. initUI writes those zeros into this
     * instance field, so they stay for the life of the activity.
     */
    private int[] images = {R.drawable.icn_aktuelle_angebote, R.drawable.icn_online_zubehoer, R.drawable.icn_link_to_nectar};
    /**
     * Kept entries fill these arrays from index 0. Slots after the last kept entry stay null, or 0
     * in images2.
     */
    private String[] links2 = new String[3];
    private String[] titles2 = new String[3];
    private int[] images2= new int[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initUI(this);

        // Any of three cases falls back to quick_menu_title: no extras at all, no previous_title
        // key, or an empty previous_title.
        Bundle wholeBundle = getIntent().getExtras();
        if (wholeBundle != null) {
            String previousTitle = wholeBundle.getString("previous_title");
            if (previousTitle != null) {
                if (previousTitle.length() > 0) {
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
        setSubtitle(R.string.angebote_title);
    }

    @Override
    protected void initUI(Activity activty) {
        super.initUI(activty);

        ListView mListView = (ListView) activty.findViewById(R.id.main_list);
        ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();


        String[] links = {
                getResources().getString(R.string.aktuelle_angebote_url),
                getResources().getString(R.string.online_zubehor_url),
                getResources().getString(R.string.link_to_nectar_url)
        };


        String[] titles = {
                getResources().getString(R.string.aktuelle_angebote_subtitle),
                getResources().getString(R.string.online_zubehor_subtitle),
                getResources().getString(R.string.link_to_nectar_subtitle)
        };

        HashMap<String, Object> hm;
        int position = 0;

        // entries without title or link are not shown
        for (int i=0; i< titles.length; i++){
            // Only an exact empty string drops an entry; a title or URL made of whitespace is
            // kept.
            if (titles[i].equals("") || links[i].equals("")){
                images[i] = 0;
            }
        }

        // Example: if the second title is empty, images[1] becomes 0. Entries 0 and 2 then land at
        // positions 0 and 1, so tapping row 1 opens links[2].
        for (int i = 0; i < images.length; i++) {
            // A map is created on every pass, but it is added to the list only for kept entries.
            hm = new HashMap<>();
            if (images[i] != 0) {
                links2[position] = links[i];
                titles2[position] = titles[i];
                images2[position] = images[i];

                position++;

                hm.put("image", images[i]);
                hm.put("title", titles[i]);
                mList.add(hm);
            }

        }

        // from and to pair up by index: "title" fills listName and "image" fills listIcon.
        String[] from = {"title", "image"};
        int[] to = {R.id.listName, R.id.listIcon};

        ExtendedSimpleAdapter adapter = new ExtendedSimpleAdapter(this, mList, R.layout.list_item, from, to);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has at most three rows, so positions 0 to 2 cover every tap. Each case reads
        // links2 and titles2 at the tapped row's position.
        switch (position){
            case 0:
                Intent i = new Intent(this,WebViewActivity.class);
                i.putExtra("url_for_webview", links2[position]);
                // The web view title is always the fixed offers title, while its subtitle is the
                // tapped row's own title.
                i.putExtra("webview_title", getResources().getString(R.string.angebote_title));
                i.putExtra("webview_subtitle", titles2[position]);
                startActivity(i);
                break;
            case 1:
                Intent intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("url_for_webview",  links2[position]);
                intent.putExtra("webview_title", getResources().getString(R.string.angebote_title));
                intent.putExtra("webview_subtitle", titles2[position]);
                startActivity(intent);
                break;
            case 2:

                Intent iNectar  = new Intent(this,WebViewActivity.class);
                iNectar.putExtra("url_for_webview", links2[position]);
                iNectar.putExtra("webview_title", getResources().getString(R.string.angebote_title));
                iNectar.putExtra("webview_subtitle", titles2[position]);
                startActivity(iNectar);

                break;

        }
    }
}
