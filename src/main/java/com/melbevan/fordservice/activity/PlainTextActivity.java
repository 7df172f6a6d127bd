/*
 * Shows a text page chosen by intent extras, either in an inflated WebView or in two TextViews.
 * initUI checks KEY_RESID: 0 leaves the text empty, the three RES_ID_ constants load HTML from
 * ResourcesLoader into a WebView, and any other value is read as a raw resource and rendered as
 * HTML in the first TextView. An optional second raw resource from KEY_RESID2 is appended to the
 * WebView HTML or shown in the second TextView. KEY_SWITCH decides which TextView gets full
 * auto-linking. In the WebView, every link tap is handled by prepareWebView's client instead of
 * loading in place.
 */
package com.melbevan.fordservice.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.ResourcesLoader;
import com.melbevan.fordservice.util.PdfHelper;
import com.melbevan.fordservice.util.RawResourceReader;
import com.melbevan.fordservice.util.WebViewSetUpHelper;

public class PlainTextActivity extends BaseActivity implements OnClickListener {
  private final String TAG = this.getClass().getSimpleName().toString();

  public static final String KEY_RESID = "res_id_integer";
  public static final String KEY_RESID2 = "res_id_integer2";

  public static final String KEY_TITLE = "webview_title";
  public static final String KEY_SUBTITLE = "webview_subtitle";

  public static final String KEY_SWITCH = "key_switch";

  /**
   * These values are checked against KEY_RESID before it is treated as a raw resource id.
   */
  public static final int RES_ID_TERMS = 123001;
  public static final int RES_ID_TERMS_CLEAN = 123002;
  public static final int RES_ID_CONTACT = 123003;

  /**
   * Kept so the anonymous WebViewClient can pass the activity to PdfHelper.
   */
  private Context context;

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_plain_text);
    context = this;
    initUI(this);
  }

  @SuppressLint("SetJavaScriptEnabled")
  protected void initUI(Activity activity) {
    super.initUI(activity);
    final Intent startingIntent = getIntent();
    final Bundle extras = startingIntent.getExtras();
    // getExtras must not be null here; missing int extras default to 0, and a missing boolean
    // defaults to false.
    final int textResId = extras.getInt(KEY_RESID, 0);
    final int textResId2 = extras.getInt(KEY_RESID2, 0);
    final boolean textSwitch = extras.getBoolean(KEY_SWITCH);

    // Title and subtitle arrive as string resource ids, not text.
    int title = extras.getInt(KEY_TITLE);
    int subTitle = extras.getInt(KEY_SUBTITLE);

    setTitle(title);
    setSubtitle(subTitle);

    final TextView textView = (TextView) activity.findViewById(R.id.plain_text);
    final TextView textView2 = (TextView) activity.findViewById(R.id.plain_text2);

    if (textResId == 0) {
      textView.setText("");
    } else if (textResId == RES_ID_TERMS || textResId == RES_ID_TERMS_CLEAN
            || textResId == RES_ID_CONTACT) {

      // Exactly one of the three checks below matches, since this branch is entered only for those
      // three values.
      String fullText = null;
      if (textResId == RES_ID_TERMS) {
        fullText = new ResourcesLoader(this).getTermsAndConditions();
      }
      if (textResId == RES_ID_TERMS_CLEAN) {
        fullText = new ResourcesLoader(this).getTermsAndConditionsWithoutLink();
      }
      if (textResId == RES_ID_CONTACT) {
        fullText = new ResourcesLoader(this).getContactInfo();
      }

      // The body is inflated without a parent and then appended to plain_text_root_layout, below
      // its existing children.
      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      LinearLayout llBody = (LinearLayout) inflater.inflate(R.layout.inflate_terms_body_view,
              null, false);
      WebView wbContent = (WebView) llBody.findViewById(R.id.popup_web_view);
      LinearLayout controllHelpLayout = (LinearLayout) activity.findViewById(R.id.plain_text_root_layout);
      controllHelpLayout.addView(llBody);

      // apend text
      if (textResId2 != 0) {
        String html_text2 = RawResourceReader.readTextFileFromRawResource(activity, textResId2);
        fullText = fullText + html_text2;
      }

      // Hides the TextView area so only the WebView content is visible.
      activity.findViewById(R.id.main_content).setVisibility(View.GONE);
      prepareWebView(wbContent, fullText);
    } else {
      activity.findViewById(R.id.main_content).setVisibility(View.VISIBLE);

      final Spanned text = Html.fromHtml(RawResourceReader
              .readTextFileFromRawResource(activity, textResId));
      
      // begin auto link text
      textView.setAutoLinkMask(Linkify.WEB_URLS);
      textView.setText(text);
      textView.setMovementMethod(LinkMovementMethod.getInstance());

      textView2.setVisibility(View.VISIBLE);
      if (textResId2 != 0) {
        final String html_text2 = RawResourceReader
                .readTextFileFromRawResource(activity, textResId2);
        final Spanned text2 = Html.fromHtml(html_text2);
        
        // With the switch off, the second view gets plain text with its HTML spans removed, and
        // the first view gets Linkify.ALL below. With it on, the second view keeps its spans and
        // gets Linkify.ALL itself.
        if(!textSwitch){
          textView2.setText(text2.toString());
        } else {
          textView2.setText(text2);
        }
        
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
      }
      // The switch decides which of the two views gets Linkify.ALL. The mask applies only when
      // text is set, so the view's text is set again.
      if(textSwitch){
        textView2.setAutoLinkMask(Linkify.ALL);
        textView2.setLinksClickable(true);
        textView2.setText(textView2.getText());
      } else{
        textView.setAutoLinkMask(Linkify.ALL);
        textView.setLinksClickable(true);
        textView.setText(textView.getText());
      }
      
      // end auto link text
    }

  }

  /**
   * Loads the HTML through WebViewSetUpHelper, then turns on JavaScript, disables caching and
   * routes every link tap through a custom client.
   */
  private void prepareWebView(WebView wbContent, String htmlString) {
    WebViewSetUpHelper.setUpWebViewAsTextView(wbContent, htmlString, this);

    WebSettings webSettings = wbContent.getSettings();
    webSettings.setJavaScriptEnabled(true);

    // Below API 16 the background is fully transparent; from API 16 on it is black with alpha 1
    // out of 255.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      wbContent.setBackgroundColor(Color.TRANSPARENT);
    } else {
      wbContent.setBackgroundColor(Color.argb(1, 0, 0, 0));
    }

    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setRenderPriority(RenderPriority.HIGH);

    wbContent.setBackgroundResource(0);

    wbContent.setWebViewClient(new WebViewClient() {
      // Returning true for every URL means the WebView itself never navigates; each scheme is
      // handed to another component.
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
          startActivity(intent);
        } else if (url.startsWith("mailto:")) {
          Intent email = new Intent(Intent.ACTION_SENDTO);
          email.setData(Uri.fromParts("mailto", url.replace("mailto:", ""), null));
          startActivity(Intent.createChooser(email, "Send email..."));
        } else if (url.startsWith("download:")) {
          PdfHelper.loadTermsPdf(context);
        } else {
          // Any other link, such as http, opens in WebViewActivity with this screen's title and
          // subtitle and a close button.
          Intent i = new Intent(PlainTextActivity.this, WebViewActivity.class);
          i.putExtra("url_for_webview", url);
          i.putExtra(KEY_TITLE, getMyTitle());
          i.putExtra(KEY_SUBTITLE, getMySubtitle());
          i.putExtra("webview_has_close_btn", true);
          startActivity(i);
        }
        return true;
      }
    });

  }

}
