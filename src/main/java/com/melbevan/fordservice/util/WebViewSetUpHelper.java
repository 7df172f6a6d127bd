/*
 * Sets up a WebView to show an HTML fragment like static text. Each setup blocks drag scrolling
 * and loads the markup with the app's asset folder as base, so relative stylesheet links resolve
 * to bundled assets. The dialog and traffic-rule variants also turn on text autosizing, while the
 * plain variant sets a fixed default font size instead.
 */
package com.melbevan.fordservice.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSetUpHelper {

    private final static String MIME_TYPE = "text/html";
    private final static String ENCODING = "UTF-8";

    public static void setUpWebViewAsTextViewOnDialog(WebView webView, String text_html) {
        WebSettings settings = webView.getSettings();

        addTextAotoSize(settings);
        disableScrolling(webView);

        webView.loadDataWithBaseURL("file:///android_asset/", text_html, MIME_TYPE, ENCODING, null);
    }

    public static void setUpWebViewAsTextViewOnTraficRules(WebView webView, String text_html) {
        String text_color = "#ffffff";

        String colorString = "<font color=\"" + text_color + "\">";

        WebSettings settings = webView.getSettings();

        addTextAotoSize(settings);
        disableScrolling(webView);

        // Wraps the fragment in a full page that links styles.css and forces white text through a
        // font tag.
        String htmlText = "<HTML><HEAD><LINK href=\"styles.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>" + colorString + text_html + "</font></body></HTML>";
        webView.loadDataWithBaseURL("file:///android_asset/", htmlText, MIME_TYPE, ENCODING, null);
    }

    public static void setUpWebViewAsTextView(WebView webView, String text_html, Context context) {

        String text_color = "#ffffff";

        // Unlike the other variants, this one links style.css and adds no html or body tags.
        String set_htmlText = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" + "<font color=\"" + text_color + "\">" + text_html + "</font>";

        WebSettings settings = webView.getSettings();
        // Used here in place of autosizing.
        settings.setDefaultFontSize(13);


        disableScrolling(webView);

        webView.loadDataWithBaseURL("file:///android_asset/", set_htmlText, MIME_TYPE, ENCODING, null);


    }


    private static void disableTextSelection(WebView webView) {

        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    @SuppressLint("NewApi")
    private static void addTextAotoSize(WebSettings settings) {
        // TEXT_AUTOSIZING exists only from KitKat on, so older versions keep their settings; the
        // lint suppression relies on this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A wide viewport together with overview mode zooms the page out to fit the screen
            // width.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
    }

    private static void disableScrolling(WebView webView) {

        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only move events are consumed, so drags never scroll the page, while taps and
                // other touches still reach the WebView.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

}
