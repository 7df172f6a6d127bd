/*
 * Runs a parking-reminder screen. A tap on the set-location item reads the device's last known
 * position and starts a parking timer. It then reverse-geocodes the position through a web service
 * and pins the returned address on a map. After that the user can open a screen for Parkdeck and
 * Platznummer, take or manage one photo, and reset everything. A LocationClient that is connected
 * in onStart and disconnected in onStop supplies positions for the map camera. The saved position,
 * address, Parkdeck values and photo path are read back from the private "dialog" preferences, so
 * a recreated screen can rebuild its pin, values and thumbnail.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbevan.fordservice.R;
import com.melbevan.fordservice.data.places.PlacesResponse;
import com.melbevan.fordservice.util.GsonRequest;
import com.melbevan.fordservice.util.LocationUtils;
import com.melbevan.fordservice.util.Logg;
import com.melbevan.fordservice.util.MyVolley;
import com.melbevan.fordservice.view.CounterTextViewPlus;
import com.melbevan.fordservice.view.ExtendedRelativeLayout;
import com.melbevan.fordservice.view.TextViewPlus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own listener for item clicks and touches, for LocationClient connection and update
 * callbacks, and for map info-window taps, so all these events land in the methods below and share
 * the fields of one instance.
 */
public class ParkMeActivity extends BaseActivity implements View.OnClickListener,
                    GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
                    GoogleMap.OnInfoWindowClickListener, LocationListener, View.OnTouchListener {

    private final String TAG = this.getClass().getSimpleName().toString(); 
    /**
     * The list items. onClick switches on their ids, and initUI and the reset branch toggle their
     * visibility between the idle layout, where only erlSetLocation shows, and the active layout.
     */
    private ExtendedRelativeLayout erlSetLocation;
    private ExtendedRelativeLayout erlParkingDuration;
    private ExtendedRelativeLayout erlSetParkdeck;
    private ExtendedRelativeLayout erlTakePhoto;
    private ExtendedRelativeLayout erlShowPhoto;
    private ExtendedRelativeLayout erlReset;
    /**
     * Shows the scaled photo drawn by setPic; it is hidden when no photo path is held.
     */
    private ImageView ivThumbnail;

    /**
     * Preference key for the photo path. It is also the instance-state key and the extra that
     * carries the path to ParkMeShowPhotoActivity.
     */
    public static final String IMAGE_SAVED = "image_saved";
    /**
     * Private preferences file named "dialog". It holds the coordinates, address and photo path,
     * and the parkdeck and platznummer strings read in initUI; reset clears the whole file.
     */
    private SharedPreferences prefs;

    private Context context;

    // Your Google map
    private GoogleMap mMap;
    /**
     * Created in onCreate, connected in onStart and disconnected in onStop. errorCheck catches the
     * IllegalStateException that getLastLocation may throw while the client is not connected.
     */
    private LocationClient mLocationClient;
    /**
     * Request codes that let onActivityResult tell apart results from the Parkdeck screen, the
     * camera and the photo viewer.
     */
    private static final int REQUEST_CODE = 111;
    private static final int REQUEST_IMAGE_CAPTURE = 112;
    private static final int REQUEST_PHOTO_DIALOG = 113;
    /**
     * Preference keys for the saved parking position and its geocoded address; the coordinates are
     * stored as floats.
     */
    private String KEY_LATITUDE="latitude";
    private String KEY_LONGITUDE="longitude";
    private String KEY_ADDRESS="address";
    /**
     * Latest known position, set from getLastLocation, a location update or the saved preferences.
     * The geocoding response listener reads it when it places the pin.
     */
    private Location mCurrentLocation;
    /**
     * Set to true once addPin has placed a marker. initUI restores the saved pin only while this
     * is false, and reset sets it back to false.
     */
    private boolean isPinOnMap = false;

    /**
     * mParkMeDialogOff is the placeholder shown when no parkdeck or platznummer is set, and
     * mParkMeDialogOn is the panel with the two values; updateDialogValue shows exactly one of
     * them.
     */
    private View mParkMeDialogOff;
    private View mParkMeDialogOn;
    private TextViewPlus mParkMeParkdeckValue;
    private TextViewPlus mParkMePlatznummerValue;

    /**
     * Path of the current photo file, or null. It normally equals the path saved in preferences.
     * Between takePicture and the camera result it holds the new file that has not yet been
     * accepted.
     */
    private String mCurrentPhotoPath = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Logg.v(TAG,"onCreate");
        setContentView(R.layout.activity_park);
        Logg.v(TAG,"setContentView");
        prefs = getSharedPreferences("dialog", Context.MODE_PRIVATE);
        erlSetLocation = (ExtendedRelativeLayout) findViewById(R.id.ParkMeListItem1);
        erlParkingDuration = (ExtendedRelativeLayout) findViewById(R.id.ParkMeListItem2);
        erlSetParkdeck = (ExtendedRelativeLayout) findViewById(R.id.ParkMeListItem3);
        erlTakePhoto = (ExtendedRelativeLayout) findViewById(R.id.ParkMeListItem4);
        erlShowPhoto = (ExtendedRelativeLayout) findViewById(R.id.ParkMeListItem4b);
        erlReset = (ExtendedRelativeLayout) findViewById(R.id.ParkMeListItem5);
        ivThumbnail = (ImageView)findViewById(R.id.ParkMeThumbnail);
        options = getResources().getStringArray(R.array.park_me_photo_options);

        TextView tvSTep4=(TextView)findViewById(R.id.ParkMeName4);
        tvSTep4.setText(getResources().getString(R.string.schade_step4_foto1));

        // Read before initUI, which uses it to decide whether the thumbnail shows.
        mCurrentPhotoPath = prefs.getString(IMAGE_SAVED,null);
        initUI(this);
        setTitle(R.string.unterwegs_title);
        setSubtitle(R.string.parkme_title);
        // Only created here. Connecting waits for onStart, so the first position arrives in
        // onConnected after initUI has already run.
        mLocationClient = new LocationClient(this, this, this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connect the client.
        mLocationClient.connect();
    }

    /*
     * Called when the Activity is no longer visible.
     */
    @Override
    protected void onStop() {
        // Disconnecting the client invalidates it.
        mLocationClient.disconnect();
        super.onStop();
    }

    /*
     * The path of a photo being taken is kept only in the field until the camera returns, so it
     * must survive a recreation of this screen while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(IMAGE_SAVED, mCurrentPhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onStart, so the restored value replaces the one onCreate read from
        // preferences. That matters when the camera result reaches a recreated screen, because the
        // new file's path is not in preferences yet.
        mCurrentPhotoPath = savedInstanceState.getString(IMAGE_SAVED);
    }

    /**
     * Wires the listeners, picks the idle or active layout, shows the parkdeck values and restores
     * a saved pin. It is called from onCreate after the views and the photo path have been read.
     */
    @Override
    protected void initUI(Activity activity)
    {
        super.initUI(activity);
        // Runs first so that mMap is set before addPin below may use it.
        setUpMapIfNeeded();

        erlSetLocation.setOnClickListener(this);
        erlParkingDuration.setOnClickListener(this);
        erlSetParkdeck.setOnClickListener(this);
        erlTakePhoto.setOnClickListener(this);
        erlShowPhoto.setOnClickListener(this);
        erlReset.setOnClickListener(this);
        // Touch listeners are set on these two items, but onTouch reacts only to ParkMeListItem4.
        erlReset.setOnTouchListener(this);
        erlTakePhoto.setOnTouchListener(this);

        CounterTextViewPlus cTextViewPlus=(CounterTextViewPlus)findViewById(R.id.ParkMeName22);

        
        // Active layout: the counter reports its timer running, so the set-location item is
        // disabled and hidden. The thumbnail shows only when a photo path is held; setPic draws it
        // later, once the window has focus.
        if( cTextViewPlus.isRunning() )
        {
            ((ExtendedRelativeLayout)findViewById(R.id.ParkMeListItem1)).setEnabled(false,true);
            erlSetLocation.setVisibility(View.GONE);
            erlShowPhoto.setVisibility(View.GONE);
            if(mCurrentPhotoPath!=null){
                ivThumbnail.setVisibility(View.VISIBLE);
            }else{
                ivThumbnail.setVisibility(View.GONE);
            }
        }
        else //not running, do not show second *trip active* layout
        {
            erlParkingDuration.setVisibility(View.GONE);
            erlReset.setVisibility(View.GONE);
            erlSetParkdeck.setVisibility(View.GONE);
            erlTakePhoto.setVisibility(View.GONE);
            erlShowPhoto.setVisibility(View.GONE);
        }


        mParkMeParkdeckValue=(TextViewPlus)activity.findViewById(R.id.ParkMeParkdeckValue);
        mParkMePlatznummerValue=(TextViewPlus)activity.findViewById(R.id.ParkMePlatznummerValue);
        mParkMeDialogOn=activity.findViewById(R.id.ParkMeDialog);
        mParkMeDialogOff=activity.findViewById(R.id.ParkMeName3);

        // Missing keys read as empty strings, which updateDialogValue treats as no values set.
        updateDialogValue(prefs.getString("parkdeck",""),prefs.getString("platznummer",""));

        // A latitude of -9999 marks a missing key, since no real latitude lies below -90. For
        // example, a stored 48.1 passes the strict comparison and the pin is rebuilt from the
        // saved position and address, while a missing key returns -9999 and fails it.
        if( !isPinOnMap && prefs.getFloat(KEY_LATITUDE, -9999.0f)>-9999.0f)
        {
            // The provider string is only a label on a Location built from saved values.
            mCurrentLocation = new Location("what");
            mCurrentLocation.setLatitude(prefs.getFloat(KEY_LATITUDE, 0.0f));
            mCurrentLocation.setLongitude(prefs.getFloat(KEY_LONGITUDE, 0.0f));
            addPin(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude(),
                    getResources().getString(R.string.parkme_ihr_standort),prefs.getString(KEY_ADDRESS,""),R.drawable.icn_ziel,0.5f,0.5f);
        }
    }

    /**
     * Fetches the map from the fragment. If Play services are available, it turns off the compass,
     * zoom and my-location buttons, keeps the my-location layer and installs an info-window
     * adapter. Without Play services the map is hidden and a dialog finishes the screen on OK.
     */
    private void setUpMapIfNeeded() 
    {
        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                .getMap();

        // A null map is only logged; each later use of mMap in this class checks it for null
        // first.
        if( mMap==null)
        {
            Logg.e(TAG,"mMap is NULL");
        }

        //Check google play services are available
        int check = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if( check!=ConnectionResult.SUCCESS )
        {
            Logg.e(TAG,"GooglePlayServicesFail");
            findViewById(R.id.map).setVisibility(View.GONE);

            new AlertDialog.Builder(this)
            .setMessage(R.string.error)
            .setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                    finish();
                }
            })
            .show();
        }
        else if (mMap != null) 
        {
            UiSettings uiSettings = mMap.getUiSettings();
            uiSettings.setCompassEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            mMap.setMyLocationEnabled(true);
                
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) 
                {   
                    // Returning null keeps the default window frame and asks getInfoContents for
                    // the content inside it.
                    return null;
                }
                
                @Override
                public View getInfoContents(Marker marker) 
                {   
                    // The heading is always the fixed standort string, whatever the marker's
                    // title, and the snippet carries the geocoded address. A tap on this window
                    // reaches onInfoWindowClick, which starts navigation.
                    View v = getLayoutInflater().inflate(R.layout.maps_info_window_layout, null);
                    TextView tvNote=(TextView)v.findViewById(R.id.note);
                    TextView tvSnippet=(TextView)v.findViewById(R.id.snippet);
                    TextView tvNavigationText=(TextView)v.findViewById(R.id.navigation_text);

                    tvNote.setText(R.string.parkme_ihr_standort);
                    
                    String snippet=marker.getSnippet();                   
                    tvSnippet.setText(snippet);
                    
                    tvNavigationText.setText("\ud83c\udfc1 "+getResources().getString(R.string.start_navigation));
                    return v;
                }
            });   
        }
    }
     
    /**
     * Labels for the photo dialog, loaded in onCreate. Their order must match the which-cases 0 to
     * 3 below: show, new, remove, cancel.
     */
    private CharSequence[] options;
    @Override
    public void onClick(View view) 
    {
        // Dispatches on the clicked item's id. The counter view is looked up from the root view on
        // each click, since no field keeps it.
        super.onClick(view);
        int id = view.getId();
        CounterTextViewPlus cTextViewPlus=(CounterTextViewPlus)view.getRootView().findViewById(R.id.ParkMeName22);

        switch( id )
        {
            case R.id.ParkMeListItem1:
                // errorCheck also starts geocoding and saves the coordinates when it finds a
                // position, so this branch only switches the layout. The returned flag is true
                // when an error dialog was shown instead.
                boolean errorShown=errorCheck();
                if(!errorShown){
                    ((ExtendedRelativeLayout)view).setEnabled(false,true);
                    cTextViewPlus.startTimer();
                    erlParkingDuration.setVisibility(View.VISIBLE);
                    erlSetParkdeck.setVisibility(View.VISIBLE);
                    erlTakePhoto.setVisibility(View.VISIBLE);
                    erlReset.setVisibility(View.VISIBLE);
                    if(mCurrentPhotoPath!=null){
                        erlTakePhoto.setVisibility(View.GONE);
                        erlShowPhoto.setVisibility(View.VISIBLE);
                    }else{
                        erlTakePhoto.setVisibility(View.VISIBLE);
                        erlShowPhoto.setVisibility(View.GONE);
                    }
                    erlSetLocation.setVisibility(View.GONE);
                }
                break;
            case R.id.ParkMeListItem3:
                // The item is disabled before the Parkdeck screen starts and re-enabled 300 ms
                // later. A quick second tap in that window finds it disabled and cannot start a
                // second copy.
                final View button = findViewById(R.id.ParkMeListItem3);
                button.setEnabled(false);
                startActivityForResult(new Intent(this, ParkdeckEingebenActivity.class),REQUEST_CODE );
                //HACK TO PREVENT DOUBLECLICK FROM OPENING TWO ACTIVITIES
                findViewById(R.id.ParkMeListItem3).postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        if(button!=null){
                            button.setEnabled(true);
                        }
                    }}, 300);
                break;
            case R.id.ParkMeListItem4:
                // With a photo held, a list dialog offers the choices in options; without one, the
                // camera starts directly.
                if(mCurrentPhotoPath!=null){
                    AlertDialog.Builder listDialogBuilder = new AlertDialog.Builder(this);
                    listDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch( which )
                            {
                                case 0://show photo
                                    Intent showPhotoIntent= new Intent(context,ParkMeShowPhotoActivity.class);
                                    showPhotoIntent.putExtra(IMAGE_SAVED,mCurrentPhotoPath);
                                    // The result comes back under REQUEST_PHOTO_DIALOG, and
                                    // onActivityResult acts only on the retake result code.
                                    startActivityForResult(showPhotoIntent, REQUEST_PHOTO_DIALOG);
                                    break;
                                case 1://new photo
                                    takePicture();
                                    break;
                                case 2://remove photo
                                    // Deletes both the file and the saved path, so initUI and
                                    // onWindowFocusChanged no longer show a thumbnail.
                                    File photoFile = new File(mCurrentPhotoPath);
                                    photoFile.delete();
                                    mCurrentPhotoPath=null;
                                    prefs.edit().remove(IMAGE_SAVED).commit();
                                    ivThumbnail.setVisibility(View.GONE);
                                    break;
                                case 3://cancel
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });

                    AlertDialog dialog = listDialogBuilder.create();
                    dialog.show();
                }else{
                    takePicture();
                }
                break;
            case R.id.ParkMeListItem5:
                // Reset: stops the timer, clears the map and every preference in the "dialog"
                // file, and deletes the photo file. The screen then returns to the idle layout
                // with only the set-location item visible.
                cTextViewPlus.stopTimer();
                ((ExtendedRelativeLayout)findViewById(R.id.ParkMeListItem1)).setEnabled(true,true);
                if(mMap!=null){
                	mMap.clear();
                }
                // clear also drops the coordinates, so a later initUI reads the -9999 default and
                // restores no pin.
                prefs.edit().clear().commit();
                isPinOnMap=false;
                updateDialogValue("","");
                if(mCurrentPhotoPath!=null){
                    File fdelete = new File(mCurrentPhotoPath);
                    fdelete.delete();
                }
                mCurrentPhotoPath=null;
                prefs.edit().remove(IMAGE_SAVED).commit();
                ivThumbnail.setVisibility(View.GONE);
                erlParkingDuration.setVisibility(View.GONE);
                erlSetParkdeck.setVisibility(View.GONE);
                erlTakePhoto.setVisibility(View.GONE);
                erlShowPhoto.setVisibility(View.GONE);
                erlReset.setVisibility(View.GONE);
                erlSetLocation.setVisibility(View.VISIBLE);
                mCurrentPhotoPath=null;
                break;
                
            default:
                break;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }
    
    /**
     * Stores the fix and centres the map on it at zoom level 16. No pin is added here; a pin
     * appears only after geocoding.
     */
    private void gotLocation( Location loc )
    {
        mCurrentLocation=loc;
        String note="GOT LOCATION:"+mCurrentLocation.getLatitude()+","+mCurrentLocation.getLongitude();
        Logg.v(TAG, note);
        //Mark my position
        LatLng currentPosition = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        if(mMap!=null){
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 16));
        }
    }

    /*
     * Called by Location Services when the request to connect the
     * client finishes successfully. At this point, you can
     * request the current location or start periodic updates
     */
    @Override
    public void onConnected(Bundle dataBundle) 
    {
        // Get the current location
        mCurrentLocation = mLocationClient.getLastLocation();
        // A cached fix is used at once. Otherwise one-second high-accuracy updates are requested,
        // and onLocationChanged stops them after the first fix.
        if( mCurrentLocation!=null )
        {
            gotLocation( mCurrentLocation );
        }
        else
        {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationClient.requestLocationUpdates(locationRequest, this);
        }

        // Checked after the request, so the user learns that no position is known yet even while
        // updates are pending.
        if( mCurrentLocation==null )
        {
            showErrorLocation();
        }
    }

    @Override
    public void onDisconnected() {
    }
    
    private void fillData(Location location)
    {
        // Shows the progress bar, sends a reverse-geocoding GET through the shared Volley queue
        // and saves the coordinates without waiting for the answer. The listeners below hide the
        // bar again.
        showProgressBar();
        
        // Locale.US keeps a dot as the decimal separator in any device language, and %f prints six
        // decimals. For example, 52.52 and 13.4 become latlng=52.520000,13.400000.
        String callURL=String.format(Locale.US,"https://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=false",
                location.getLatitude(),location.getLongitude());
        Log.v(TAG,"url:"+callURL);

        // Get the shared RequestQueue.
        RequestQueue queue = MyVolley.getRequestQueue();
        GsonRequest<PlacesResponse> categoryRequest = new GsonRequest<PlacesResponse>(Request.Method.GET, callURL, 
                PlacesResponse.class, createMyReqSuccessListener(), createMyReqErrorListener());
        queue.add(categoryRequest);

        //Also update shared preferences even before receiving response from Geocoding API
        prefs.edit().putFloat(KEY_LATITUDE, (float)location.getLatitude()).commit();
        prefs.edit().putFloat(KEY_LONGITUDE, (float)location.getLongitude()).commit();
    }


    /**
     * Builds a marker from the given position, optional title and snippet, and icon. A resourceId
     * of 0 or less keeps the default marker, and an anchor of 0.5, 0.5 centres the icon on the
     * position. With no map nothing is added and isPinOnMap stays unchanged. Otherwise the info
     * window opens right away, so the address is visible.
     */
    private void addPin(double latitude, double longitude, String title, String snippet,int resourceId,float anchorU,float anchorV )
    {
        LatLng latlng = new LatLng(latitude, longitude);
        Log.v(TAG, "adding pin: "+latitude+" "+longitude+" "+title);
        if(mMap!=null) {
            MarkerOptions mo = new MarkerOptions();
            mo.position(latlng);
        	if( title!=null )
        	{
        		mo.title(title);
        	}
        	if( snippet!=null )
        	{
        		mo.snippet(snippet);
        	}

            // Registered again on each call; it is always this activity.
            mMap.setOnInfoWindowClickListener(this);
            if( resourceId>0 )
            {
                mo.icon( BitmapDescriptorFactory.fromResource(resourceId));
            }
            mo.anchor(anchorU,anchorV);
            Marker mMarker = mMap.addMarker(mo);
            isPinOnMap=true;
            mMarker.showInfoWindow();
        }
    }
    
    /** Create a Listener for a successful geocoding response **/
    private Response.Listener<PlacesResponse> createMyReqSuccessListener() 
    {
        // Only an OK status with at least one result adds a pin. The pin uses the first result's
        // formatted address and the position held in mCurrentLocation when the response arrives.
        // Other statuses only hide the progress bar, with no message.
        return new Response.Listener<PlacesResponse>() 
        {
                @Override
                public void onResponse(PlacesResponse response) 
                {
                    Log.v(TAG,"response status:"+response.status);
                    hideProgressBar();
                    if ( response.status.equalsIgnoreCase("OK") &&  response.results!=null)
                    {
                        Log.v(TAG,"response count:"+response.results.size());
                        if( response.results.size()>0)
                        {
                            String text=response.results.get(0).formatted_address;
                            Logg.v(TAG,text);
                            // The address is saved so that initUI can rebuild the pin with it
                            // later.
                            prefs.edit().putString(KEY_ADDRESS, text).commit();
                            addPin(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude(),
                                    getResources().getString(R.string.parkme_ihr_standort),text,R.drawable.icn_ziel,0.5f,0.5f);
                        }
                    }
                }
        };
    }
    
    /** Create a Listener for a failed geocoding request **/
    private Response.ErrorListener createMyReqErrorListener() 
    {
            // Network or parse failures hide the bar and show the general error dialog. The
            // coordinates saved in fillData stay in preferences.
            return new Response.ErrorListener() 
            {
                    @Override
                    public void onErrorResponse(VolleyError error) 
                    {
                        hideProgressBar();
                        showErrorDialog();
                    }
            };
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Passes the marker's position to LocationUtils to start navigation, using the application
        // context.
        marker.hideInfoWindow(); //hide the window we clicked on so user can see the map again
        LatLng location=marker.getPosition();
        LocationUtils.lauchNavigation( getApplicationContext(), location );
    }

    private void updateDialogValue(String parkdeck, String platznummer) {
        // If both strings are empty, the placeholder shows. If either is set, the panel shows
        // both, so a lone platznummer still appears next to an empty parkdeck. Neither argument
        // may be null, because length is called on both.
        if( parkdeck.length()==0 && platznummer.length()==0 )
        {
            mParkMeDialogOff.setVisibility(View.VISIBLE);
            mParkMeDialogOn.setVisibility(View.GONE);
        }
        else
        {
            mParkMeDialogOff.setVisibility(View.GONE);
            mParkMeDialogOn.setVisibility(View.VISIBLE);
            mParkMeParkdeckValue.setText(parkdeck);
            mParkMePlatznummerValue.setText(platznummer);
        }
    }
    
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // Handles results from three screens, each matched by its own request code; the blocks are
        // independent, so only the one whose code matches acts.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) 
        {
        	// A missing mode extra counts as saving, and resetting and saving are handled alike.
        	// Any other mode leaves the shown values unchanged.
        	int what=data.getIntExtra(ParkdeckEingebenActivity.KEY_MODE_DIALOG, ParkdeckEingebenActivity.KEY_MODE_SPEICHERN);
            switch( what )
            {
            	case ParkdeckEingebenActivity.KEY_MODE_ZURUCKSETZEN:
        		case ParkdeckEingebenActivity.KEY_MODE_SPEICHERN:
            		String parkdeck = data.getStringExtra("parkdeck");
                    String platznummer = data.getStringExtra("platznummer");
                    updateDialogValue(parkdeck,platznummer);
                    break;
                default:
                    break;
            }
        }
        
        // The camera was started after createImageFile had already overwritten mCurrentPhotoPath
        // with the new file. On cancel or failure, that empty file is deleted and the saved path is
        // read back so the previous photo, or null, is restored. On success, the previous photo is
        // deleted, the new path is persisted and the thumbnail redrawn.
        if( requestCode == REQUEST_IMAGE_CAPTURE ){
            String savedPhotoPath = prefs.getString(IMAGE_SAVED,null);
        	if( resultCode == RESULT_OK ){
                if( mCurrentPhotoPath != null ){
                    // Example: the saved path is A and the new path is B. On OK, A is deleted and
                    // B is saved and drawn. On cancel, B is deleted and mCurrentPhotoPath goes
                    // back to A.
                    if( savedPhotoPath != null && !savedPhotoPath.equals(mCurrentPhotoPath) ){
                        new File(savedPhotoPath).delete();
                    }
                    prefs.edit().putString(IMAGE_SAVED,mCurrentPhotoPath).commit();
                    setPic();
                }
            }else{
                if( mCurrentPhotoPath != null && !mCurrentPhotoPath.equals(savedPhotoPath) ){
                    new File(mCurrentPhotoPath).delete();
                }
                mCurrentPhotoPath=savedPhotoPath;
            }
        }
        // the photo screen asks for a new photo
        if( requestCode == REQUEST_PHOTO_DIALOG && resultCode == ParkMeShowPhotoActivity.RESULT_CODE_RETAKE ){
                // The retake goes through takePicture, so the new photo lands in a new file and
                // the REQUEST_IMAGE_CAPTURE block settles it on return.
                takePicture();
        }
    }

    /*
     * Called by LocationClient when the location changes
     */
    @Override
    public void onLocationChanged(Location location) 
    {
        // The first update is used as the fix, then updates stop, so later positions do not move
        // the map again.
        gotLocation(location);
        // We have the location, no need for more updates
        mLocationClient.removeLocationUpdates(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // While ParkMeListItem4 is pressed, the ParkMeListItem3 item is disabled, so the two
        // cannot both be tapped at once. Returning false lets the normal click still fire.
        if( v.getId()==R.id.ParkMeListItem4 )
        {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                v.getRootView().findViewById(R.id.ParkMeListItem3).setEnabled(false);
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                v.getRootView().findViewById(R.id.ParkMeListItem3).setEnabled(true);
            }
        }

        return false;
    }

    /**
     * Refreshes mCurrentLocation from the client and returns true when it showed a dialog. That is
     * the general error if the client throws IllegalStateException, or the location error if no
     * fix is known. With a fix and no error it starts fillData. With a null client it returns
     * false and does nothing.
     */
    public boolean errorCheck() {
        boolean errorShown=false;
        if( mLocationClient!=null )
        {
            try{
                mCurrentLocation = mLocationClient.getLastLocation();
            }catch(IllegalStateException e)
            {
                Logg.e(TAG,"location not available");
                showErrorDialog();
                errorShown=true;
            }
            if( mCurrentLocation==null )
            {
                // The flag keeps a second dialog from stacking on the one already shown by the
                // catch.
                if(!errorShown) {
                    errorShown = true;
                    showErrorLocation();
                }
            }
            else
            {
                if(!errorShown){
                    fillData(mCurrentLocation);
                }
            }
        }
        return errorShown;
    }

    /**
     * Creates an empty .jpg in the external storage root, named from a fixed prefix, the current
     * time as yyyyMMdd_HHmmss and digits that createTempFile adds. Its path goes into
     * mCurrentPhotoPath before the camera runs.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final String imageFileName = "Ford_ParkMe_" + timeStamp + "_";
        final File storageDir = Environment.getExternalStorageDirectory();
        final File image = File.createTempFile(imageFileName,  ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void takePicture(){
        // Starts the camera only when some activity handles ACTION_IMAGE_CAPTURE; otherwise
        // nothing happens. EXTRA_OUTPUT makes the camera write the full picture into the new file,
        // so the result intent's data is never read. If creating the file fails, the error dialog
        // shows and no camera starts.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                showErrorDialog();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Redraws the thumbnail on each focus change while a photo path is held. By then layout
    	// has run, so setPic sees the thumbnail's real size instead of zero.
    	super.onWindowFocusChanged(hasFocus);
        if( mCurrentPhotoPath!=null ){
            setPic();
        }
    }

    /**
     * Decodes the photo at mCurrentPhotoPath in two passes. The first reads only its size; the
     * second decodes a subsampled bitmap near the thumbnail's size, rotated by the EXIF angle when
     * needed.
     */
    private void setPic() {
        ivThumbnail.setVisibility(View.VISIBLE);

        int rotation = getImageRotation(mCurrentPhotoPath);
        // The 20 pixels of slack keep each divisor below above zero, even before the view is
        // measured.
        int targetW = ivThumbnail.getWidth()+20;
        int targetH = ivThumbnail.getHeight()+20;

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Example: a 3264x2448 photo and a 100x80 view give targets of 120x100 and ratios of 27
        // and 24, so scaleFactor is 24. Taking the smaller ratio keeps both sides at or above the
        // target: 136x102. The decoder may round the sample size down to a power of two, here 16,
        // and treats values below 1 as 1.
        int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        /*rotate values*/
        Bitmap myBitmap=null;
        // For a positive angle the decoded bitmap is copied through a rotation matrix, so at 90 or
        // 270 degrees its width and height swap.
        if(rotation>0){
            Bitmap bm = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            Matrix mtx = new Matrix();
            mtx.postRotate(rotation);
            myBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mtx, true);
            Canvas canvas = new Canvas(myBitmap);
            canvas.drawBitmap(bm, mtx, new Paint());

        }else{
            myBitmap =    BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        }

        ivThumbnail.setImageBitmap(myBitmap);

    }

    /**
     * Maps the EXIF orientation tag to degrees: normal gives 0, and the three rotate tags give 90,
     * 180 and 270. Any other value, including the mirrored orientations, or a failure to read the
     * file leaves 0, so the photo is shown unrotated.
     */
    private int getImageRotation(String image) {
        int rotation = 0;
        try{

            ExifInterface exif = new ExifInterface(image);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation) {

                case ExifInterface.ORIENTATION_NORMAL:
                    rotation=0;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation=90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation=180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation=270;
                    break;

            }


        }catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

}
