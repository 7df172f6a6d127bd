/* Stand-in for Google Play services on the device (not served for this build); see the README. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The map as a support-v4 Fragment, for a {@code <fragment android:name="...SupportMapFragment">} tag. */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    /** The map's own view; the fragment manager may wrap it, so getView() can be its parent. */
    FrameLayout mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new FrameLayout(inflater.getContext());
        mapView.setBackgroundColor(0xFFE8E4D8);
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView = null;
    }

    public final GoogleMap getMap() {
        // The map is made on the first call, even before onCreateView; the real getMap returns
        // null until the fragment's view is ready.
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }
}
