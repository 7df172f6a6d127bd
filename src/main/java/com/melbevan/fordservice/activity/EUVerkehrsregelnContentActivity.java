/*
 * Shows one country's traffic rules as HTML, loaded from a raw resource into a WebView. onCreate
 * reads the index sent by the list screen, and prepareHtmlFileNameByIndex turns the matching entry
 * of eu_verkehrsregeln_html_map into a raw resource id. Only then does initUI read that resource
 * and hand the text to WebViewSetUpHelper, so the order of these calls matters. The same index
 * picks the subtitle from eu_verkehrsregeln_items, so both arrays must list countries in the same
 * order.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.util.Logg;
import com.melbevan.fordservice.util.RawResourceReader;
import com.melbevan.fordservice.util.WebViewSetUpHelper;
import com.melbevan.fordservice.view.TextViewPlus;

public class EUVerkehrsregelnContentActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private final String TAG = getClass().getSimpleName().toString();
	private final static String HTML_CONTENT_FILE_NAME = "fo_tips_and_advice_eu_transport_rules_";
	public static final String KEY_POSITION = "position";
	private int mPosition;
	/**
	 * Built for logging only; the lookup uses htmlResourceId.
	 */
	private String fullHtmlContentName = "";
	private int htmlResourceId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		
		Intent startIntent = getIntent();
		Bundle bundle = startIntent.getExtras();
		if(bundle != null) {
			// Stays 0 when extras are absent or lack the key, which shows the first country.
			mPosition = bundle.getInt(KEY_POSITION, 0);
		}

		prepareHtmlFileNameByIndex();
		initUI(this);
		setTitle(R.string.eu_verkehrsregeln_title);
	}

	private void prepareHtmlFileNameByIndex() {
		Logg.d(TAG, "prepareHtmlFileNameByIndex()....");
		String[] items = getResources().getStringArray(R.array.eu_verkehrsregeln_html_map);
		// Lowercased because Android resource names are lowercase; "Germany", for example, becomes
		// the suffix "germany".
		String countryName = items[mPosition].toLowerCase();
		Logg.d(TAG, "country name : " + countryName );
		
		// A name with a space cannot be a resource name, so this entry is shortened to the suffix
		// its file uses.
		if(countryName.equals("czech republic")) {
			countryName = "czech";
		}
		// getIdentifier returns 0 when no raw resource has this name.
		htmlResourceId = getResources().getIdentifier(HTML_CONTENT_FILE_NAME + countryName, "raw", getPackageName());       
        fullHtmlContentName = HTML_CONTENT_FILE_NAME + countryName + ".html";
        
        Logg.d(TAG, "file name: " +fullHtmlContentName + ",ID: " + htmlResourceId);
	}


	@Override
	protected void initUI(Activity a) {
		super.initUI(a);
				
		TextViewPlus mText = (TextViewPlus) a.findViewById(R.id.main_content_text);
		
		String[] items = getResources().getStringArray(R.array.eu_verkehrsregeln_items);
		setSubtitle(items[mPosition]);
		
		
		// Relies on htmlResourceId already being set by prepareHtmlFileNameByIndex in onCreate.
		String htmltext = RawResourceReader.readTextFileFromRawResource(a, htmlResourceId);
		WebView webView = (WebView) findViewById(R.id.traffic_rules_webview);
			WebViewSetUpHelper.setUpWebViewAsTextViewOnTraficRules(webView, htmltext);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Older releases get a fully transparent background; newer ones get black with alpha 1 of
		// 255.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			webView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setBackgroundResource(0);	
	}



	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		
	}

}
