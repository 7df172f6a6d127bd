/*
 * Runs the first step of the damage report form, where each field is bound to the shared
 * SchadensreportData store. onResume loads the stored answers into the views. Text watchers, radio
 * group listeners, the time picker and the address dialog write every change straight back to the
 * store. A Play services LocationClient is connected in onStart and disconnected in onStop. It
 * takes the last known location or waits for one fresh fix, then reverse-geocodes it over HTTP
 * with Volley and fills the address line only if no address is stored yet. The plus button opens
 * step 2.
 */
package com.melbevan.fordservice.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbevan.fordservice.R;
import com.melbevan.fordservice.data.SchadensreportData;
import com.melbevan.fordservice.data.places.PlacesResponse;
import com.melbevan.fordservice.util.GsonRequest;
import com.melbevan.fordservice.util.Logg;
import com.melbevan.fordservice.util.MyVolley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class SchadensreportStep1Activity extends BaseActivity implements View.OnClickListener, 
GooglePlayServicesClient.ConnectionCallbacks, 
GooglePlayServicesClient.OnConnectionFailedListener,
LocationListener {

	private final String TAG = getClass().getSimpleName().toString();
	// Ids passed to showDialog and switched on in onCreateDialog, so the two must stay distinct.
	private static final int TIME_DIALOG_ID = 111;
	private static final int DIALOG_TEXT_ENTRY = 112;

	// Created in onCreate, so it is set before onStart connects it; it is connected only between
	// onStart and onStop.
	private LocationClient mLocationClient = null; 
    private Location mCurrentLocation;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schade_step1);
		
		// keep the soft keyboard from popping up
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initUI(this);

		setTitle(R.string.schadensreport_subtitle);
		setSubtitle(R.string.schade_step1_title);
		setSubtitleStep(R.string.schade_step1);
		
		// The activity acts as both the connection callback and the failure listener for the
		// client.
		mLocationClient = new LocationClient(this, this, this);
	}

    @Override
    protected void onStart()
    {
        super.onStart();
        mLocationClient.connect();
    }
    @Override
    protected void onStop()
    {
          mLocationClient.disconnect();
        super.onStop();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// setupForm runs on every resume, so the views show the store's current contents after the
		// user returns from another step.
		setupForm(this);
	}

    @Override
    public void onLocationChanged(Location location)
    {
        gotLocation(location);
        // Updates are removed after the first fix, so only one location is ever geocoded per
        // request.
        mLocationClient.removeLocationUpdates(this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        Logg.e(TAG,"connection failed");
    }

    private void gotLocation(Location loc)
    {
        mCurrentLocation = loc;
        String note = "GOT LOCATION:" + mCurrentLocation.getLatitude()
                + "," +mCurrentLocation.getLongitude();
        Logg.e(TAG,note);

        fillData(mCurrentLocation);
    }

    private void fillData(Location location)
    {
        showProgressBar();
        // reverse geocoding of the current position
        String callURL = String.format(Locale.US, "https://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=false", location.getLatitude(), location.getLongitude());
        Log.e(TAG, "url:" + callURL);

        RequestQueue mQueue = MyVolley.getRequestQueue();
        GsonRequest<PlacesResponse> categoryRequest = new GsonRequest<PlacesResponse>(Request.Method.GET,
                callURL, PlacesResponse.class, createMyReqSuccessListener(),
                createMyReqErrorListener());
        mQueue.add(categoryRequest);
    }

    private Response.Listener<PlacesResponse> createMyReqSuccessListener() {
        return new Response.Listener<PlacesResponse>() {
            @Override
            public void onResponse(PlacesResponse response) {
                Log.v(TAG, "response status:" + response.status);
                hideProgressBar();
                // Only the first result's formatted_address is used, and only when the status is
                // OK and results is non-null and non-empty.
                if (response.status.equalsIgnoreCase("OK") && response.results != null) {
                    Log.v(TAG, "response count:" + response.results.size());
                    if (response.results.size() > 0) {
                        String text = response.results.get(0).formatted_address;
                        Logg.v(TAG, text);
                        String key = "ort_L2";
                        int id = R.id.schade_step1_line2_value;
                        final SchadensreportData sd = SchadensreportData
                                .getInstance(SchadensreportStep1Activity.this);
                        String value = sd.getStep1_String(key);
                        // The geocoded address is written only when the stored address is empty,
                        // so an address the user typed in the dialog is never overwritten.
                        if (value.equalsIgnoreCase("")) {
                            sd.setStep1_String(key, text);
                            ((TextView) findViewById(id)).setText(text.trim());
                        }
                    }
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress bar shown in fillData is hidden on both the success and the error
                // path.
                hideProgressBar();
                showErrorDialog();
            }
        };
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        Logg.e(TAG,"location client connected");
        // getLastLocation can return null, for example when no fix is cached; in that case a
        // high-accuracy request at a 1000 ms interval is started, and onLocationChanged ends it
        // after the first fix.
        mCurrentLocation = mLocationClient.getLastLocation();
        if (mCurrentLocation != null)
        {
            gotLocation(mCurrentLocation);
        }
        else // no last location known, request a new one
        {
        	LocationRequest locationRequest = LocationRequest.create();
        	locationRequest.setInterval(1000);
        	locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationClient.requestLocationUpdates(locationRequest, this);
        }
    }

    @Override
    public void onDisconnected()
    {
        Logg.e(TAG,"disconnected");
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs created here are managed by the activity, which calls this method once per id
		// and reuses the dialog on later showDialog calls. The time picker's starting values are
		// therefore read from the store only when it is first created.
		final SchadensreportData sd = SchadensreportData.getInstance(this);
		
		AlertDialog dialog;
		switch (id) {
		case TIME_DIALOG_ID:

			// -1 marks a time that has not been stored yet.
			int hour = sd.getStep1_Integer("uhr_hour", -1);
			int minute = sd.getStep1_Integer("uhr_minute", -1);
			if (hour<0 || minute<0)
			{
				// default to the current time when nothing is stored yet
				Calendar c = Calendar.getInstance();
				hour = c.get(Calendar.HOUR_OF_DAY);
				minute = c.get(Calendar.MINUTE);
			}

			dialog = new TimePickerDialog(this, timePickerListener, hour,
					minute, true);

			break;
		case DIALOG_TEXT_ENTRY:
			final EditText textEntryView = new EditText(this);
			InputFilter[] filterArray = new InputFilter[1];
			// Limits the typed address to 40 characters.
			filterArray[0] = new InputFilter.LengthFilter(40);
			textEntryView.setFilters(filterArray);
			dialog = new AlertDialog.Builder(this) .setTitle(R.string.schade_step1_anschrift)
			.setView(textEntryView)
			.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String output = textEntryView.getText().toString();
					output = output.trim();
					Logg.v(TAG, "getting output from dialog:" + output);

					int id = R.id.schade_step1_line2_value;
					((TextView) findViewById(id)).setText(output.trim());
					// The address is saved under the same "ort_L2" key that the geocoding callback
					// checks, so once the user enters one it blocks automatic filling.
					sd.setStep1_String("ort_L2", output);
				}
			})
			.setNegativeButton(R.string.stornieren, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					return;
				}
			})
			.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	// Writes the chosen time to the label and to the store. For example, 9 and 5 become "9:05 "
	// followed by the uhr string, because the minute is zero-padded with %02d and the hour is not.
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {

			int hour = selectedHour;
			int minute = selectedMinute;
			final SchadensreportData sd = SchadensreportData.getInstance(SchadensreportStep1Activity.this);

			int id = R.id.schade_step1_line1_value;
			String value;
			if (hour==-1 || minute==-1)
			{
				value = getResources().getString(R.string.schade_step1_uhr);
			} else {
				value = hour + ":" + String.format("%02d", minute) + " " + getResources().getString(R.string.schade_step1_uhr);
			}

			((TextView) findViewById(id)).setText(value.trim());

			String key;

			key = "uhr_hour";
			sd.setStep1_Integer(key,hour );

			key = "uhr_minute";
			sd.setStep1_Integer(key,minute );

		}
	};


	@Override
	protected void initUI(Activity activity) {
		super.initUI(activity);
		
		// render the divider views with a software layer
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Every id here must exist in activity_schade_step1, because findViewById's result is
			// used without a null check.
			int[] ids = {
					R.id.schade_step1_divider1,
					R.id.schade_step1_divider2,
					R.id.schade_step1_divider3,
					R.id.schade_step1_divider4,
					R.id.schade_step1_divider5,
					R.id.schade_step1_divider6,
					R.id.schade_step1_divider8,
					R.id.schade_step1_divider10,
					R.id.schade_step1_divider11,
					R.id.schade_step1_divider12,
					R.id.schade_step1_divider13,
					R.id.schade_step1_divider14,
					R.id.schade_step1_divider15,
					R.id.schade_step1_divider16,
					R.id.schade_step1_divider17
			};
			for (int i:ids)
			{
				activity.findViewById(i).setLayerType (
						View.LAYER_TYPE_SOFTWARE, 
						null);
			}
		}

		activity.findViewById(R.id.buttonPlus1).setOnClickListener(this);
	}

	private void setupForm(Activity activity) {
		final SchadensreportData sd = SchadensreportData.getInstance(activity);

		// current time as default
		Calendar c = Calendar.getInstance(Locale.GERMAN);
		c.setTime(new Date());

		String key;
		int id;
		String value;

		key = "uhr_hour";
		// The stored value wins, and the current time is used only as the default. For example,
		// with nothing stored at 14:07, the label reads "14:07 " plus the uhr string.
		int hour = sd.getStep1_Integer(key, c.get(Calendar.HOUR_OF_DAY));

		key = "uhr_minute";
		int minute = sd.getStep1_Integer(key, c.get(Calendar.MINUTE));

		id = R.id.schade_step1_line1_value;
		if (hour==-1 || minute==-1)
		{
			value = activity.getResources().getString(R.string.schade_step1_uhr);
		} else {
			value = hour + ":" + String.format("%02d", minute) + " " + activity.getResources().getString(R.string.schade_step1_uhr);
		}
		((TextView) activity.findViewById(id)).setText(value.trim());

		activity.findViewById(R.id.schade_step1_line1_button).setOnClickListener(this);


		key = "ort_L2";
		id = R.id.schade_step1_line2_value;
		// The result is trimmed without a null check, so getStep1_String must return a non-null
		// string for any key.
		value = sd.getStep1_String(key);
		((TextView) activity.findViewById(id)).setText(value.trim());

		activity.findViewById(R.id.schade_step1_line2_button).setOnClickListener(this);

		id=R.id.schade_step1_line3_radiogroup; 
		key = "verleztte";
		setupRadioGroup(activity, sd, 
				key, 
				id, 
				R.id.schade_step1_line3_radiogroup_button2,
				R.id.schade_step1_line3_radiogroup_button1,
				0);

		id=R.id.schade_step1_line4_radiogroup; 
		key = "sachschaden";
		setupRadioGroup(activity, sd, 
				key, 
				id, 
				R.id.schade_step1_line4_radiogroup_button2,
				R.id.schade_step1_line4_radiogroup_button1,
				0);

		id=R.id.schade_step1_line6_radiogroup; 
		key = "farzeuglenker_L6";
		setupRadioGroup(activity, sd, 
				key, 
				id, 
				R.id.schade_step1_line6_radiogroup_button1,
				R.id.schade_step1_line6_radiogroup_button2,
				R.id.schade_step1_line8);

		id=R.id.schade_step1_line11_radiogroup; 
		key = "vollkasko_L11";
		setupRadioGroup(activity, sd, 
				key, 
				id, 
				R.id.schade_step1_line11_radiogroup_button2,
				R.id.schade_step1_line11_radiogroup_button1,
				0);
		
		id=R.id.schade_step1_line14_radiogroup; 
		key = "farzeuglenker_L14";
		setupRadioGroup(activity, sd, 
				key, 
				id, 
				R.id.schade_step1_line14_radiogroup_button1,
				R.id.schade_step1_line14_radiogroup_button2,
				R.id.schade_step1_line15_hide);
		
		id=R.id.schade_step1_line17_radiogroup; 
		key = "vollkasko_L17";
		setupRadioGroup(activity, sd, 
				key, 
				id, 
				R.id.schade_step1_line17_radiogroup_button2,
				R.id.schade_step1_line17_radiogroup_button1,
				0);

		
		// ids and the keys array below are parallel: ids[i] is stored under keys[i], so both must
		// keep the same length and order.
		int[] ids = {
				R.id.schade_step1_line5_editbox_vorname,
				R.id.schade_step1_line5_editbox_name,
				R.id.schade_step1_line5_editbox_strasse,
				R.id.schade_step1_line5_editbox_postleitzahl,
				R.id.schade_step1_line5_editbox_ort,

				R.id.schade_step1_line8_editbox_vorname,
				R.id.schade_step1_line8_editbox_name,
				R.id.schade_step1_line8_editbox_strasse,
				R.id.schade_step1_line8_editbox_postleitzahl,
				R.id.schade_step1_line8_editbox_ort,			

				R.id.schade_step1_line8_editbox_fuhrerscheinnummer,
				R.id.schade_step1_line8_editbox_klasse,
				R.id.schade_step1_line8_editbox_ausgestellt,
				R.id.schade_step1_line8_editbox_gultig,

				R.id.schade_step1_line9_editbox_versicherungsnummer,
				R.id.schade_step1_line9_editbox_versicherungsunternehmen,

				R.id.schade_step1_line10_editbox_grunen_karte_nummer,

				R.id.schade_step1_line13_editbox_vorname,
				R.id.schade_step1_line13_editbox_name,
				R.id.schade_step1_line13_editbox_strasse,
				R.id.schade_step1_line13_editbox_postleitzahl,
				R.id.schade_step1_line13_editbox_ort,			
				
				R.id.schade_step1_line15_editbox_vorname,
				R.id.schade_step1_line15_editbox_name,
				R.id.schade_step1_line15_editbox_strasse,
				R.id.schade_step1_line15_editbox_postleitzahl,
				R.id.schade_step1_line15_editbox_ort,			

				R.id.schade_step1_line16_editbox_fuhrerscheinnummer,
				R.id.schade_step1_line16_editbox_klasse,
				R.id.schade_step1_line16_editbox_ausgestellt,
				R.id.schade_step1_line16_editbox_gultig,

				R.id.schade_step1_line16_editbox_versicherungsnummer,
				R.id.schade_step1_line16_editbox_versicherungsunternehmen,

				R.id.schade_step1_line16_editbox_grunen_karte_nummer
		};		
		String[] keys = {
				"vorname_L5",
				"name_L5",
				"strasse_L5",
				"postleitzahl_L5",
				"ort_L5",

				"vorname_L8",
				"name_L8",
				"strasse_L8",
				"postleitzahl_L8",
				"ort_L8",			

				"fuhrerscheinnummer_L8",
				"klasse_L8",
				"ausgestellt_L8",
				"gultig_L8",

				"versicherungsnummer_L9",
				"versicherungsunternehmen_L9",

				"grunnekartenummer_L10",
				
				"vorname__L13",
				"name__L13",
				"strasse_L13",
				"postleitzahl_L13",
				"ort_L13",
				
				"vorname_L15",
				"name_L15",
				"strasse_L15",
				"postleitzahl_L15",
				"ort_L15",			

				"fuhrerscheinnummer_L16",
				"klasse_L16",
				"ausgestellt_L16",
				"gultig_L16",

				"versicherungsnummer_L16",
				"versicherungsunternehmen_L16",

				"grunnekartenummer_L16"
		};		

		for (int i=0;i<ids.length;i++)
		{
			id = ids[i];
			key = keys[i];

			value = ""+sd.getStep1_String(key).trim();
			final EditText e = ((EditText) activity.findViewById(id));
			// The text is set before the watcher is added, so loading a stored value does not
			// trigger a write back to the store.
			e.setText(value);

			// The tag carries the store key that the watcher reads when saving.
			e.setTag(key);
			e.addTextChangedListener(createTextWatcher(e, sd));
		}
	}

	private void setupRadioGroup(final Activity activity, final SchadensreportData sd, final String key,
			int idGroup, final int idYes, final int idNo, final int visibilityView) {
		// The stored answer is read first but applied only after the listener is attached.
		// Checking the button then fires the listener, which writes the same value back and sets
		// the dependent view's visibility to match.
		boolean valueB = sd.getStep1_Boolean(key);
		
		RadioGroup rg = ((RadioGroup) activity.findViewById(idGroup));
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Any checked id other than idYes counts as no, including -1 when the group is
				// cleared.
				if (checkedId==idYes)
				{
					sd.setStep1_Boolean(key, true);
					if (visibilityView!=0)
						activity.findViewById(visibilityView).setVisibility(View.VISIBLE);
				} else
				{
					sd.setStep1_Boolean(key, false);
					if (visibilityView!=0)
						activity.findViewById(visibilityView).setVisibility(View.GONE);
				}
				
			}
		});
		
		if (valueB)
		{
			((RadioButton) activity.findViewById(idYes)).setChecked(true);
		} else
		{
			((RadioButton) activity.findViewById(idNo)).setChecked(true);
		}
	}

	private TextWatcher createTextWatcher(final EditText e, final SchadensreportData sd) {
		return new TextWatcher(){

		    // Each edit saves the field's whole current text, so the store always matches what is
		    // shown.
		    public void afterTextChanged(Editable s) {
                Logg.v(TAG, "saving TAG:" + e.getTag() + " value:" + e.getText().toString());
		    	sd.setStep1_String((String) e.getTag(), e.getText().toString());
		    }

		    public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {
		    }

		    public void onTextChanged(CharSequence s, int start, int before,
		            int count) {
		    }

		};
	}

	@Override
	public void onClick(View v) {		
		super.onClick(v);
		switch (v.getId()) {
		case R.id.schade_step1_line1_button:
			// Opens the managed time picker or address dialog built in onCreateDialog.
			showDialog(TIME_DIALOG_ID);
			break;
		case R.id.schade_step1_line2_button:
			showDialog(DIALOG_TEXT_ENTRY);
			break;
		case R.id.buttonPlus1:
			startActivity(new Intent(this,SchadensreportStep2Activity.class));
			break;

		}
	}
}
