/*
 * Base screen for the app: onCreate works out the language and country from the device locale and
 * the saved market preference. onResume applies that locale, reads whether the current terms text
 * was accepted for this locale, and sends the user to the country selector when no market is
 * saved; otherwise it shows the terms dialog. Once the terms are accepted, it runs a per-country
 * check that may show a phased app-download popup. Subclasses must call initUI after setting their
 * layout and before onResume runs, because the header views and the menu listener depend on it.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.ResourcesLoader;
import com.melbevan.fordservice.data.Constants;
import com.melbevan.fordservice.model.FordPassCountry;
import com.melbevan.fordservice.model.Phase;
import com.melbevan.fordservice.networking.JSONParser;
import com.melbevan.fordservice.persistance.AppDelegate;
import com.melbevan.fordservice.util.Logg;
import com.melbevan.fordservice.util.PdfHelper;
import com.melbevan.fordservice.util.WebViewSetUpHelper;
import com.melbevan.fordservice.view.TextViewPlus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener for the header back and menu buttons that initUI registers.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Key in the "PREFERENCE" preferences; an empty or missing value means no market was ever
	 * chosen.
	 */
	public static final String SETTING_MARKET = "SELECTED_MARKET";
	public static final String FORD_PASS_POPUP_SHOWN = "FORD_PASS_POPUP_SHOWN";
	public static final String FORD_PASS_POPUP_SHOW_TIME = "FORD_PASS_POPUP_SHOW_TIME";


	/**
	 * Set by initUI and made visible only through setSubIcon.
	 */
	public ImageView mSubIcon;

	private Context context;
	protected String currentLanguage;
	/**
	 * Device locale from before any updateLocale call, kept in a static so every later activity
	 * sees the same original value.
	 */
	protected String orgLocale;
	/**
	 * Saved market when there is one, otherwise the device's region code, which can be empty.
	 */
	protected String currentCountry;
	/**
	 * Runtime subclass, used to skip the onResume checks on the country selector and to relaunch
	 * the same screen in onActivityResult.
	 */
	protected Class currentClass; 
	private TextViewPlus mTitle;
	private View mLogo;
	private View mBack;
	private View mProgressBar;
	private TextViewPlus mSubheaderTitle, mSubheaderStep;
	private View mSubheader;
	private ImageView mQuickmenu;

	/**
	 * At most one progress dialog is tracked; showProgressDialog dismisses the previous one before
	 * making a new one.
	 */
	private ProgressDialog pd; 

	/**
	 * 1 once the terms were accepted for the current terms hash and locale, 0 otherwise;
	 * onBackPressed is gated on it.
	 */
	private int terms_validate;
	private final String TAG = this.getClass().getSimpleName().toString();

	/**
	 * Subclasses set this before initUI to turn the header's right icon into a close button that
	 * finishes the screen.
	 */
	protected boolean hasBtnClose = false;
	/**
	 * Stops a new terms dialog on every resume and holds back the popup check until the dialog is
	 * answered.
	 */
	protected boolean termsDialogOpen = false;
	


	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		// The first activity created in the process records the device default, before
		// updateLocale replaces it via Locale.setDefault.
		if (Constants.initialLocale.equals("")) {
			orgLocale = Locale.getDefault().toString();
			Constants.initialLocale = orgLocale;
		} else {
			orgLocale = Constants.initialLocale;	
		}

		//get current language from phone
		currentLanguage = getLanguageToUse();
		
		//check if any country has previously been selected using CountrySelectorActivity
		String countryAlreadySelected = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString(SETTING_MARKET, "");
		assert countryAlreadySelected != null;
		if (!countryAlreadySelected.equals("")) {
			currentCountry = countryAlreadySelected;
		}
		else {
		//there has not been any manual country selection, so use the phone's current value
			currentCountry = Locale.getDefault().getCountry();
		}
		currentClass = this.getClass();
		
		// onClick sets this extra when going back to the main screen, so that screen slides in
		// from the left.
		if (getIntent().getBooleanExtra(KEY_REVERSE_PENDING_TRANSITION, false)) {
			overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);
		} else {
			overridePendingTransition(R.anim.pull_in_from_right, R.anim.push_out_to_left);
		}

	}
	
	/* 
	 * if terms is not validated, prevent backbutton action
	 */
	@Override
	public void onBackPressed() {
		// Back does nothing until the terms are accepted and a country is known; a device locale
		// without a region gives an empty country.
		if (terms_validate == 1 && currentCountry.length() > 0){
			super.onBackPressed();
		}

	}

	
	/* immediately change the language to the parameter passed */	
	public static void updateLocale(final Context context,
			final String languageCode, final String localeCode) {
		// For example, ("de", "AT") makes de_AT both the resource locale and the JVM default,
		// which later Locale.getDefault calls then return.
		Locale locale = new Locale(languageCode, localeCode);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context
				.getResources().getDisplayMetrics());
		Locale.setDefault(locale);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, so leaving a screen always uses the left-to-right slide.
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);
	}

	/**
	 * Needs initUI to have run first; it hides the logo and shows the back button along with the
	 * title.
	 */
	public void setTitle(CharSequence title) { 
		mLogo.setVisibility(View.GONE);
		mTitle.setText(title); 
		mBack.setVisibility(View.VISIBLE);
	} 

	public void setTitle(int resId) {
		setTitle(getResources().getString(resId));
	} 

	protected String getMyTitle() {
		return (String) mTitle.getText();
	}

	/* allows setting of the subtitle within subheader */
	public void setSubtitle(CharSequence s) { 
		// A null or empty value leaves the subheader as it was; it never hides it.
		if (s!=null && s.length()>0) {
			mSubheader.setVisibility(View.VISIBLE);
			mSubheaderTitle.setText(s); 		
		}
	} 
	
	protected String getMySubtitle() {
		return (String) mSubheaderTitle.getText();
	}

	public void setSubtitleStep(CharSequence s) { 
		if (s!=null && s.length()>0) {
			mSubheaderStep.setVisibility(View.VISIBLE);
			mSubheaderStep.setText(s); 	
		}
	} 

	public void setSubtitleStep(int resId) {
		setSubtitleStep(getResources().getString(resId));
	} 

	public void setSubIcon(int resId) {
		mSubIcon.setImageResource(resId);
		mSubIcon.setVisibility(View.VISIBLE);
	} 

	public void setSubtitle(int resId) {
		setSubtitle(getResources().getString(resId));
	} 

	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	} 

	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	} 

	/**
	 * The layout must contain the header and subheader ids, and hasBtnClose must already be set,
	 * because the icon is chosen here.
	 */
	protected void initUI(Activity content) {

		Logg.v(TAG, "initUI");
		
		//Header Bar: 
		//------------
		mTitle = (TextViewPlus)content.findViewById(R.id.header_title); 
		mLogo = content.findViewById(R.id.header_mainlogo);
		mBack = content.findViewById(R.id.header_back);
		mBack.setOnClickListener(this);
		mQuickmenu = (ImageView) content.findViewById(R.id.header_settings_icon);
		mQuickmenu.setOnClickListener(this);

		//Sub Header: 
		//------------
		mSubheader = content.findViewById(R.id.header_subheader);
		mSubheaderTitle = (TextViewPlus)content.findViewById(R.id.subheader_title);
		mSubheaderStep = (TextViewPlus)content.findViewById(R.id.subheader_title_step);
		mProgressBar = content.findViewById(R.id.subheader_progressBar); 
		mSubIcon = (ImageView)content.findViewById(R.id.subheader_icon); 
		if (hasBtnClose) {
			setCloseInsteadQuickMenu();
		} else {
			setQuickMenuInsteadClose();
		}
	}

	private void setCloseInsteadQuickMenu() {
		mQuickmenu.setImageDrawable(getResources().getDrawable(R.drawable.icn_close));
	}

	private void setQuickMenuInsteadClose() {
		mQuickmenu.setImageDrawable(getResources().getDrawable(R.drawable.menu));
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Registered again because onClick clears it before it opens the quick menu.
		mQuickmenu.setOnClickListener(this);

		String country = getSharedPreferences("PREFERENCE",
				MODE_PRIVATE).getString(SETTING_MARKET, "");
		assert country != null;
		// A saved market is applied together with the chosen language, and acceptance is then
		// looked up per locale.
		if(!country.equals("")){
			updateLocale(this, currentLanguage, country);
			currentCountry = country;
			Log.i("TAG", Locale.getDefault().toString());



			// The key is the terms hash followed by the locale, e.g. -12345 with de_AT gives
			// "-12345de_AT"; editing the terms text changes the hash, so the user must accept
			// again.
			terms_validate = getSharedPreferences("PREFERENCE",
					MODE_PRIVATE).getInt(checkPrivacyChanged()+Locale.getDefault().toString(), 0);
			
		}else{
			// With no market, acceptance is treated as missing; the selector below handles this
			// case.
			currentCountry = Locale.getDefault().getCountry();
			terms_validate = 0;
		}

		// The country selector skips these checks so it never opens itself.
		if (currentClass != CountrySelectorActivity.class){
			if(country.equals("")){
				showCountrySelector(); 
				// Returning here skips the version label setup below.
				return;
			}else{
				// The window height is set to a fixed dimension and the dialog is centred, using
				// the attributes the window has after show.
				if (terms_validate == 0 && !termsDialogOpen) {
					Dialog dlg = getTermsDialog(this);
					dlg.show();
					termsDialogOpen = true;
					WindowManager.LayoutParams wmlp = dlg.getWindow().getAttributes();
					wmlp.height = (int) getResources().getDimension(R.dimen.popup_scrollview_height);
					wmlp.gravity = Gravity.CENTER;
					dlg.getWindow().setAttributes(wmlp);
				}

				// Once the delegate reports the check as done, later resumes skip it; the listener
				// below sets that flag.
				boolean checkedForFordPass = AppDelegate.getInstance().hasFordPassChecked();
				if (!termsDialogOpen && !checkedForFordPass){
					checkForFordPassPopup();
				}
			}
		}

		TextView versionNumber = (TextView) findViewById(R.id.version_number);
		// When the is_debug string is "true", the label reads like "name (code) | de_AT (en_US)",
		// giving the current locale and then the original one.
		if (getResources().getString(R.string.is_debug).equals("true")) {
			try {
				String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				int vCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				String currentLocale = Locale.getDefault().toString();
				versionNumber.setText(version + " (" + vCode + ") | " + currentLocale + " (" + orgLocale +")");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			versionNumber.setVisibility(View.GONE);
		}
	}
	/**
	 * Downloads per-country data, then the listener shows at most one dialog, preferring phase 2
	 * over phase 1.
	 */
	private void checkForFordPassPopup() {
		showProgressDialog();
		JSONParser.Listener jsonParserListener = new JSONParser.Listener() {

			@Override
			public void onStartDownload() {
				showProgressDialog();
			}

			@Override
			public void onFinishDownload() {
				hideProgressDialog();
			}

			@Override
			public void onComplete(HashMap<String, FordPassCountry> countries) {

				hideProgressDialog();
				// Returns without setting the checked flag, so the next resume asks again.
				if (countries == null || !countries.containsKey(currentCountry)) {
					return;
				}
				if (countries != null){

					// Current time; stored timestamps are this value divided by 1000, i.e.
					// seconds.
					Calendar c = Calendar.getInstance(); 
					c.setTime(new Date()); 

					// Phase 2 takes precedence over phase 1, unless it has no texts. Both timestamps
					// are stored in seconds, not milliseconds. Like phase 1, a phase 2 popup shown
					// within the last 14 days is not shown again.
					boolean is2active = !countries.get(currentCountry).getPhase2().getLang().isEmpty()
							&& shouldFordPassPopupPhase2BeDisplayed(countries);
					if (is2active) {
						AppDelegate.getInstance().setCheckedForFordPass(true);
						if (!wasFordPassPopupShownRecently(2, c.getTimeInMillis()/1000)) {
							Dialog d = getFordPassDialog(context, countries.get(currentCountry).getPhase2(), countries.get(currentCountry));
							d.show();
							getSharedPreferences("PREFERENCE",
									MODE_PRIVATE).edit().putBoolean(currentCountry+"_FORD_PASS_POPUP_SHOWN_2", true).putLong(currentCountry+"_FORD_PASS_POPUP_SHOW_TIME_2", c.getTimeInMillis()/1000).apply();
						}
					} else if(!countries.get(currentCountry).getPhase1().getLang().isEmpty()
							&& shouldFordPassPopupPhase1BeDisplayed(countries)) {
						// Phase 1's 14-day recency check happens inside the phase 1 test, not
						// here.
						AppDelegate.getInstance().setCheckedForFordPass(true);
						Dialog d = getFordPassDialog(context, countries.get(currentCountry).getPhase1(), countries.get(currentCountry));
						d.show();
						getSharedPreferences("PREFERENCE",
								MODE_PRIVATE).edit().putBoolean(currentCountry+"_FORD_PASS_POPUP_SHOWN_1", true).putLong(currentCountry+"_FORD_PASS_POPUP_SHOW_TIME_1", c.getTimeInMillis()/1000).apply();
					} else {
						// Neither phase is due, but the flag is still set so this resume cycle
						// doesn't ask again.
						AppDelegate.getInstance().setCheckedForFordPass(true);
					}
				}
			}
		};

		// Results come back only through the listener's callbacks.
		JSONParser jsonParser = new JSONParser(context, jsonParserListener);
		jsonParser.execute();
	}

	
	public void hideQuickMenu() {
		mQuickmenu.setVisibility(View.GONE);
	}

	@Override 
	public void onClick(View v) {
		Logg.v(TAG, "onClick");
		Intent i; 
		String previousTitle = "";
		switch (v.getId()) { 
		case R.id.header_back:
			Logg.v(TAG, "hit header back button");
			String thisTitle = getMyTitle();
			Logg.v(TAG, "thisTitle:"+thisTitle);
			// When leaving a screen titled as the quick menu, the main screen is brought to the
			// front with the reverse animation; the current screen finishes in every case.
			if (thisTitle.equalsIgnoreCase(getResources().getString(R.string.quick_menu_title))) {
				i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra(KEY_REVERSE_PENDING_TRANSITION, true);
				startActivity(i);			
			}
			
			finish();
			break;

		case R.id.header_settings_icon:
			if (hasBtnClose) {
				finish();
			} else {
				Logg.v(TAG, "hit settings button");
				i = new Intent(this, QuickMenuActivity.class);
				previousTitle = getMyTitle();
				String subtitle = getMySubtitle();

				// For a "MuPDF" subtitle, the title is passed on, or the quick menu title if the
				// title is also "MuPDF"; any other subtitle is passed on itself.
				if (subtitle.contentEquals("MuPDF")) {
					if (previousTitle.contentEquals("MuPDF")) {
						previousTitle = getResources().getString(R.string.quick_menu_title);
					}
				} else {
					previousTitle = subtitle;
				}
				i.putExtra("previous_title", previousTitle);
				// Cleared so a second tap can't start a second menu; onResume registers it again.
				mQuickmenu.setOnClickListener(null);
				startActivity(i);
			}
			break;
		}

	}
	
	public void showProgressDialog() { 

		// Dismissing first keeps a single dialog on screen even when the listener callbacks call
		// this more than once.
		hideProgressDialog();

		pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.wait));
		pd.show();

	}

	public void hideProgressDialog() {

		if(pd!=null){
			pd.dismiss();
		}
	}

	public void showErrorDialog() {

		new AlertDialog.Builder(this)
		.setMessage(R.string.error)
		.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		})
		.show();

	}

	public void showErrorLocation() {

		new AlertDialog.Builder(this)
		.setMessage(R.string.location_services_disabled)
		.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		})
		.show();

	}

		/**
		 * Request code 200 is matched in onActivityResult.
		 */
		protected void showCountrySelector() {
			Intent countrySelectorIntent = new Intent(context, CountrySelectorActivity.class); 
			startActivityForResult(countrySelectorIntent, 200);
		}



	/**
	 * Loads the terms.html asset into a WebView. Links using the "download:" scheme open the terms
	 * PDF, and other links open in WebViewActivity with a close button and the current titles.
	 */
	protected Dialog getTermsDialog(Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the terms layout
		LinearLayout bodyLayout = (LinearLayout) inflater.inflate(R.layout.inflate_terms_body_view_dialog, null,false);
		WebView webView = (WebView) bodyLayout.findViewById(R.id.popup_web_view);
		
		String text_html = new ResourcesLoader(this).getAssetFileAsString("terms.html");
		WebViewSetUpHelper.setUpWebViewAsTextViewOnDialog(webView, text_html);
		final Context dialogContext = context;
		webView.setWebViewClient( new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.startsWith("download:")) {
					PdfHelper.loadTermsPdf(dialogContext);
				} else{
					Logg.d("POPUP", "  onClick LinkSpan with new url : " + url);
					Intent i = new Intent(dialogContext, WebViewActivity.class);
					i.putExtra("url_for_webview", url);
					i.putExtra("webview_title", getMyTitle());
					i.putExtra("webview_subtitle", getMySubtitle());
					i.putExtra("webview_has_close_btn", true);

					startActivity(i);
				}
				// Returning true for every URL means the dialog's WebView never navigates by
				// itself.
				return true;
			}
		});

		//Title
		TextView title = (TextView) inflater.inflate(R.layout.inflate_terms_titel_view, null,false);
		//Build Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCustomTitle(title)
		.setView(bodyLayout)
		.setPositiveButton(R.string.popup_disclaimer_button_agree, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Writes 1 under the same hash-plus-locale key that onResume reads; commit writes
				// it synchronously.
				getSharedPreferences("PREFERENCE", MODE_PRIVATE)
				.edit().putInt(checkPrivacyChanged()+Locale.getDefault().toString(), 1).commit();
				terms_validate = 1;
				termsDialogOpen = false;
				dialog.dismiss();
				// Runs the popup check at once, since onResume skipped it while the dialog was
				// open.
				checkForFordPassPopup();
			}
		}) 
		.setNegativeButton(R.string.popup_disclaimer_button_disagree, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Declining closes the screen; the next screen's onResume shows the dialog again
				// because acceptance is still 0.
				finish();
				termsDialogOpen = false;
				dialog.dismiss();
			}
		}) 
		.setCancelable(false) 
		.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Swallows back key-up events; together with setCancelable(false), only the two
				// buttons can close the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
					return true;
				} else {
					return false;
				}

			}
		});
		return builder.create(); 

	} 


	/**
	 * Uses the text for currentLanguage if present, otherwise the first entry the map's iterator
	 * returns; the caller makes sure the map is not empty, so next() has an entry.
	 */
	protected Dialog getFordPassDialog(Context context, Phase phase, FordPassCountry country) {
		
	
		Phase.Lang langData;
		//get data for device's language else get first language in Map
		if (phase.getLang().containsKey(currentLanguage)) {
			langData = phase.getLang().get(currentLanguage);
		} else {

			Map.Entry<String, Phase.Lang> langSet = phase.getLang().entrySet().iterator().next();
			langData = langSet.getValue();
		}
		//Build Dialog

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(langData.getHeadline())
		.setMessage(langData.getBody())
		.setCancelable(false);
		//OK Button
		if (!Collections.disjoint(phase.getButtons(), new HashSet<> (Arrays.asList("OK", "ok", "Ok", "oK")))) {
			builder.setNeutralButton("OK", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
		}
		if (!Collections.disjoint(phase.getButtons(), new HashSet<> (Arrays.asList("download", "DOWNLOAD", "Download")))) {
			builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(country.getAppURLAndroid())));
				}
			});
		}
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
					return true;
				} else {
					return false;
				}
			}
		});

		return builder.create(); 

	}

	/**
	 * String.hashCode is computed from the characters alone, so the key stays the same across runs
	 * while the terms text is unchanged.
	 */
	public int checkPrivacyChanged() {
		ResourcesLoader resourcesLoader = new ResourcesLoader(this);
		String languageFile = resourcesLoader.getTermsAndConditions();
		return languageFile.hashCode();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Check which request we're responding to
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200 : {
			// Result code 1 from the selector relaunches this screen, so onCreate reads the newly
			// saved market and locale again.
			if (resultCode == 1) {
				//restart this Activity
				Intent restartIntent = new Intent(context, currentClass);
				startActivity(restartIntent);
				finish();
			}
			break;
		}
		}
	}

	/**
	 * Returns the device language if R.array.languages lists it, else "en"; for example, a device
	 * set to a language that is not listed gets "en".
	 */
	protected String getLanguageToUse() {
		String lan = Locale.getDefault().getLanguage();
		String currentLanguage = "";
		List<String> list = Arrays.asList(getResources().getStringArray(R.array.languages));
		if(!list.contains(lan)){
			//no language file exist for this device, default to "en"
			currentLanguage ="en";
		}else{
			currentLanguage = lan;
		}

		return currentLanguage;
	}
	public int getResourceId(String pVariableName, String pResourcename, String pPackageName)
	{
		// Stays -1 only if getIdentifier throws; a name that isn't found gives getIdentifier's own
		// result instead.
		int id = -1;
		try {
			id= context.getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	} 
	
	/**
	 * Whether the popup of this phase was shown for the current country within the last 14 days.
	 */
	private boolean wasFordPassPopupShownRecently(int phase, long currentTime) {
		// True only when the phase's shown flag is set and the stored time plus 14 days has not
		// passed, e.g. shown at 1,000,000 s stays recent through 2,209,600 s.
		SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		//14 days
		long fourteenDaysInSeconds = 14*86400;
		return prefs.getBoolean(currentCountry+"_FORD_PASS_POPUP_SHOWN_"+phase, false)
				&& prefs.getLong(currentCountry+"_FORD_PASS_POPUP_SHOW_TIME_"+phase, 0)+fourteenDaysInSeconds >= currentTime;
	}

	private boolean shouldFordPassPopupPhase1BeDisplayed(HashMap<String,FordPassCountry> countries) {
		boolean shouldDisplay = false;
		
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		long currentTime = c.getTimeInMillis()/1000;
		
		if (!countries.containsKey(currentCountry)) {
			return shouldDisplay;
		}
	
		
		// Phase 1 applies its own 14-day window here, so a recent showing returns false before any
		// date is parsed.
		if (!wasFordPassPopupShownRecently(1, currentTime)) {				
			FordPassCountry country = countries.get(currentCountry);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// Sets the time to today's local midnight, apart from leftover milliseconds; a
			// "yyyy-MM-dd" start parses as local midnight, so a start of today or earlier is not
			// after today and the popup is due.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			Date today = c.getTime();
			Date date = null;
			try {
				date = formatter.parse(country.getPhase1().getActiveFrom());
			} catch (ParseException e) {
				// An unparseable start date returns false, so this phase is not shown.
				e.printStackTrace();
				return shouldDisplay;
			}

			boolean isDateAfterToday = date.after(today);
			if (!isDateAfterToday) {
				shouldDisplay = true;
			}
		}
		
		return shouldDisplay;
	}
	
	private boolean shouldFordPassPopupPhase2BeDisplayed(HashMap<String,FordPassCountry> countries) {
		boolean shouldDisplay = false;
		
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		long currentTime = c.getTimeInMillis()/1000;
		
		if (!countries.containsKey(currentCountry)) {
			return shouldDisplay;
		}
	
		FordPassCountry country = countries.get(currentCountry);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		Date today = c.getTime();
		Date date = null;
		try {
			date = formatter.parse(country.getPhase2().getActiveFrom());
		} catch (ParseException e) {
			e.printStackTrace();
			return shouldDisplay;
		}

		// The start date parses as local midnight. after() is false when the start day is today or
		// earlier, and in that case the popup is due. Unlike phase 1, the shown flag and 14-day
		// window are consulted by the caller, not here.
		boolean isDateAfterToday = date.after(today);
		if (!isDateAfterToday) {
			shouldDisplay = true;
		}
		
		return shouldDisplay;
	}

	 /**
	  * Boolean extra read in onCreate to choose the reverse slide animation.
	  */
	 private static final String KEY_REVERSE_PENDING_TRANSITION = "reverse-ending-transition";
}
