/*
 * Shows a map of the nearest gas stations around the device's position. A LocationClient connected
 * in onStart and disconnected in onStop supplies either the last known location or, failing that,
 * a single fresh fix; gotLocation stores it, centers the camera and calls fillData. fillData sends
 * a Places search over Volley, parsed into PlacesResponse with Gson, and the success listener
 * replaces all markers with a pin for the user and up to ten station pins, then fits the camera to
 * the stations. Tapping a marker's info window hands its title and snippet to
 * LocationUtils.launchGoogleMaps.
 */
package com.melbevan.fordservice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbevan.fordservice.R;
import com.melbevan.fordservice.data.places.PlacesResponse;
import com.melbevan.fordservice.data.places.ResultItem;
import com.melbevan.fordservice.util.GsonRequest;
import com.melbevan.fordservice.util.LocationUtils;
import com.melbevan.fordservice.util.Logg;
import com.melbevan.fordservice.util.MyVolley;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

public class TankstellensucheActivity extends BaseActivity implements View.OnClickListener,
			GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
			GoogleMap.OnInfoWindowClickListener, LocationListener {
	private final String TAG = this.getClass().getSimpleName().toString();
	
	//~ Fields ============================================================================================================
	private GoogleMap mMap;
	/**
	 * Last fix, used both for the search and later for the user's own pin when the response
	 * arrives.
	 */
	private Location mCurrentLocation;
	private LocationClient mLocationClient;
	
	//~ Methods ===========================================================================================================
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
	    setContentView(R.layout.activity_tank);
		initUI(this);
        setTitle(R.string.unterwegs_title);
        setSubtitle(R.string.tankstellensuche_title);
		// Created here but connected only in onStart, so location callbacks start once the
		// activity is started.
		mLocationClient = new LocationClient(this, this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mLocationClient.connect();
	}

    @Override
    protected void onStop() {
        // After disconnect() is called, the client is no longer valid.
        mLocationClient.disconnect();
        super.onStop();
    }

	@Override
	protected void initUI(final Activity activity) {
		super.initUI(activity);
		setUpMapIfNeeded();
	}

	private void setUpMapIfNeeded() {
		// getMap can return null; the UI settings below are applied only to a non-null map.
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		if(mMap==null) {
			Logg.e(TAG, "mMap is NULL");
		}
			// Runs whether or not a map was obtained; any result other than SUCCESS hides the map
			// and shows a dialog whose OK button finishes the activity.
			int check = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if( check != ConnectionResult.SUCCESS ){
				Logg.e(TAG, "GooglePlayServicesFail");
				findViewById(R.id.map).setVisibility (View.GONE);
		    	new AlertDialog.Builder(this).setMessage(R.string.error)
		    	             .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
		    	             .show();
			} else {
				if(mMap!=null) {
					UiSettings settings = mMap.getUiSettings();
					// The built-in compass, zoom and my-location buttons are turned off while
					// setMyLocationEnabled keeps the device position drawn on the map.
					settings.setCompassEnabled(false);
					settings.setZoomControlsEnabled(false);
					settings.setMyLocationButtonEnabled(false);
					mMap.setMyLocationEnabled(true);
				}
			}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		view.getId();
	}
	
	/**
	 * Zoom level 10 centers a wide area on the user until displayPlaces reframes the camera on the
	 * results.
	 */
	private void gotLocation(Location location) {
		mCurrentLocation = location;
		String note = "GOT LOCATION:"+mCurrentLocation.getLatitude()+","+mCurrentLocation.getLongitude();
		Logg.v(TAG, note);
		fillData(mCurrentLocation);
		LatLng currentLocation = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 10));
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Nothing to do.		
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Uses the cached fix when one exists, so no update request is made in that case.
		mCurrentLocation = mLocationClient.getLastLocation();
		if(mCurrentLocation!=null) {
			gotLocation(mCurrentLocation);
		} else {
			LocationRequest request = LocationRequest.create();
			// Asks for updates every 1000 ms at high accuracy; onLocationChanged removes the
			// request after the first fix, so only one is handled.
			request.setInterval(1000);
			request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationClient.requestLocationUpdates(request, this);
		}
	}

	@Override
	public void onDisconnected() {
		// Nothing to do.	
	}
    private void fillData(Location location) {
        showProgressBar();
        // Locale.US keeps a decimal point in the coordinates, where a German locale would format
        // 48.1 as 48,1 and break the location parameter. The key is the last parameter, which the
        // log line below relies on to cut it off. rankby=distance returns nearest results first,
        // so the first ten taken by displayPlaces are the closest.
        String url = String.format(Locale.US,"https://maps.googleapis.com/maps/api/place/search/json?types=%s&location=%f,%f&rankby=distance&sensor=false&key=%s",
                "gas_station",
                location.getLatitude(),
                location.getLongitude(),
                "YOUR_PLACES_API_KEY");
        // log the url without the api key
        Log.v(TAG, "url:"+url.substring(0, url.indexOf("&key=")));
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        // The progress bar shown above is hidden again in both the success and the error listener.
        GsonRequest<PlacesResponse> placesRequest = new GsonRequest<PlacesResponse>(Request.Method.GET, url, PlacesResponse.class, createMyReqSuccessListener(), createMyReqErrorListener());
        requestQueue.add(placesRequest);
    }
	
	/**
	 * Adds one marker only if a map exists; resId 0 or less keeps the default marker icon, and ax,
	 * ay give the anchor as fractions of the icon size, so 0.5, 0.5 centers it on the point.
	 */
	private void addPin(double lat, double lng, String title, String snippit, int resId, float ax, float ay) {
		LatLng point = new LatLng(lat, lng);
		Log.v(TAG, "adding pin: "+lat+" "+lng+" "+title);
		if(mMap!=null) {
			MarkerOptions marker = new MarkerOptions();
			marker.position(point);
			if(title!=null) {
				marker.title(title);
			}
			if(snippit!=null) {
				marker.snippet(snippit);
			}
			// Set on every pin, but each call just replaces the same listener.
			mMap.setOnInfoWindowClickListener(this);
			if(resId>0) {
				marker.icon(BitmapDescriptorFactory.fromResource(resId));
			}
			marker.anchor(ax, ay);
			mMap.addMarker(marker);
		}
	}
	
	/**
	 * Caps the pins at ten and grows a bounding box as it goes: sw keeps the smallest latitude and
	 * longitude seen, ne the largest. With stations at (48.1, 11.5) and (48.2, 11.4), sw becomes
	 * (48.1, 11.4) and ne (48.2, 11.5). The caller passes only non-empty lists, so sw and ne are
	 * set before the bounds are built. The user's own pin is not part of the box.
	 */
	private void displayPlaces(List<ResultItem> mList) {
		int size = 10;
		LatLng sw=null;
		LatLng ne=null;
		if(mList.size()<10) {
			size = mList.size();
		}
		for(int i=0; i<size; i++) {
			ResultItem item = mList.get(i);
			double lat = item.geometry.location.lat;
			double lng = item.geometry.location.lng;
			
			if(sw==null) {
				sw = new LatLng(lat, lng);
			} else {
				sw = new LatLng(Math.min(lat, sw.latitude), Math.min(lng, sw.longitude));
			}
			if(ne==null) {
				ne = new LatLng(lat, lng);
			} else {
				ne = new LatLng(Math.max(lat, ne.latitude), Math.max(lng, ne.longitude));
			}
			

			Log.v(TAG, "adding pin: "+item.geometry.location.lat+" "+item.geometry.location.lng+" "+item.name);
			addPin(lat, lng, item.name, item.vicinity, R.drawable.icn_tankstelle, 0.2615f, 0.9f);
		}
		LatLngBounds bounds = new LatLngBounds(sw, ne);
		Logg.v(TAG, "bounds, sw:"+sw.latitude+","+sw.longitude+" ne:"+ne.latitude+","+ne.longitude);
		Display display = getWindowManager().getDefaultDisplay(); 
		// The screen size is passed because newLatLngBounds with explicit width and height does
		// not wait for the map to be laid out; 100 is the padding in pixels.
		int w = display.getWidth();
		int h = display.getHeight();
		Log.v(TAG, "w:"+w+"h:"+h);
		try {
			mMap.animateCamera(CameraUpdateFactory.newLatLngBounds (
				bounds, w, h, 100));
		} catch(IllegalStateException e) {
			Log.e(TAG, e.toString());
		}
	}
	
	private Response.Listener<PlacesResponse> createMyReqSuccessListener() {
	    return new Response.Listener<PlacesResponse>() {
	        @Override
	        public void onResponse(PlacesResponse response) {
		        Log.v(TAG, "response status:"+response.status);
				hideProgressBar();
		        // Any status other than OK, or an empty result list, leaves the existing map
		        // untouched and shows no error; only Volley failures reach the error dialog.
		        if(response.status.equalsIgnoreCase("OK")) {
		        	if(response.results!=null) {
		        		Log.v(TAG, "response count:"+response.results.size());
		        		if(response.results.size()>0) {
		        			// Clears earlier markers so a repeated search does not stack pins.
		        			mMap.clear();
		        			addPin(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), getResources().getString(R.string.parkme_ihr_standort), null, R.drawable.icn_ziel, 0.5f, 0.5f);
		        			displayPlaces(response.results);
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
	        	hideProgressBar();
	    		showErrorDialog();
	        }

	    };
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Closes the info window before handing off the marker's title and snippet.
		marker.hideInfoWindow();
		LocationUtils.launchGoogleMaps(getApplicationContext(), marker.getTitle(), marker.getSnippet());		
	}

	@Override
	public void onLocationChanged(Location loc) {
		gotLocation(loc);
		// Removing updates after the first callback makes this a one-shot fix; a later onConnected
		// can request again if no cached location exists.
		mLocationClient.removeLocationUpdates(this);
	}
}
