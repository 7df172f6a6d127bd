/*
 * Reads the URL, title, subtitle and close-button flag from the intent extras, sets up the shared
 * header and loads the page with JavaScript on. The order matters: the close-button flag must be
 * set before the layout and header are built.
 */
package com.melbevan.fordservice.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melbevan.fordservice.R;

/**
 * Shows the page of "url_for_webview" under the header, titled by "webview_title" and
 * "webview_subtitle"; "webview_has_close_btn" puts a close button where the quick menu is.
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras returns null for an intent without extras, so every caller must send at least
		// one extra or the next line throws.
		Bundle extras = getIntent().getExtras();
		// Set before setContentView and initUI so the header built there already sees it; it
		// defaults to false when the extra is absent.
		hasBtnClose = extras.getBoolean("webview_has_close_btn", false);
		setContentView(R.layout.activity_webview);
		initUI(this);
		setTitle(extras.getString("webview_title"));
		setSubtitle(extras.getString("webview_subtitle"));

		WebView webView = (WebView) findViewById(R.id.customWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
		// them to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(extras.getString("url_for_webview"));
	}
}
