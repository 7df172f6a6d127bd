/*
 * Shows two call buttons, one for the police number and one for the rescue number. If the intent
 * has any extras, KEY_POSITION indexes three parallel string arrays that give the country subtitle
 * and both numbers. Otherwise fixed string resources give the title, subtitle and numbers. Both
 * numbers are set before initUI, which hides each button whose number is null or empty and makes
 * the other dial through PhoneCallHelper.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.data.PhoneCallHelper;

public class PolizeiActivity extends BaseActivity implements OnClickListener {
  private final String TAG = this.getClass().getSimpleName().toString();
  
  public static final String KEY_POSITION = "position";
  
  private String mPolizeiCall;
  private String mRettungsdienst;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_polizei);
    
    String[] mTitles = getResources().getStringArray(R.array.notruf_im_ausland_countries);
    String[] mPolizeiNumbers = getResources().getStringArray(R.array.notruf_im_ausland_polizei);
    String[] mRettungsdienstNumbers = getResources().getStringArray(R.array.notruf_im_ausland_rettungsdienst);
    
    Bundle bundle = getIntent().getExtras();
    String title, subtitle;
    
    if (bundle != null) {
      // Defaults to 0. The three arrays must have the same length and position must be within it,
      // or indexing throws ArrayIndexOutOfBoundsException.
      int position = bundle.getInt(KEY_POSITION, 0);
      
      subtitle = mTitles[position];
      mRettungsdienst = mRettungsdienstNumbers[position];
      mPolizeiCall = mPolizeiNumbers[position];
      
      title = getResources().getString(R.string.notruf_title);
    } else {
      title = getResources().getString(R.string.notdienst_title);
      subtitle = getResources().getString(R.string.polizei_subtitle);
      mRettungsdienst = getResources().getString(R.string.rettungsdienst_call);
      mPolizeiCall = getResources().getString(R.string.polizei_anrufen_call);
    }
    
    // Runs after the numbers are assigned because initUI decides visibility from them.
    initUI(this);
    setTitle(title);
    setSubtitle(subtitle);
  }
  
  @Override
  protected void initUI(Activity activity) {
    super.initUI(activity);
    ImageView ivPoliceCall = (ImageView) activity.findViewById(R.id.polizei_call1);
    // An empty entry in the numbers array hides that button for the selected country.
    if(mPolizeiCall!= null && !mPolizeiCall.equals("")){
    	ivPoliceCall.setOnClickListener(this);
    } else{
    	ivPoliceCall.setVisibility(View.GONE);
    }
    ImageView ivAmbulanceCall = (ImageView) activity.findViewById(R.id.polizei_call2);
    if(mRettungsdienst != null && !mRettungsdienst.equals("")){
    	ivAmbulanceCall.setOnClickListener(this);
    } else{
    	ivAmbulanceCall.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onClick(View v) {
    // BaseActivity's handler runs for every click before the two call buttons are checked.
    super.onClick(v);
    switch (v.getId()) {
      case R.id.polizei_call1:
        PhoneCallHelper.callPhoneIntent(this, mPolizeiCall);
        break;
      case R.id.polizei_call2:
        PhoneCallHelper.callPhoneIntent(this, mRettungsdienst);
        break;
    }
  }
}
