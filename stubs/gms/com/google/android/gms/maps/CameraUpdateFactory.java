/* Stand-in for Google Play services on the device (not served for this build); see the README. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /** Centres the bounds and picks the largest zoom (256 px tiles) that fits them in width x height less padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        // A box across the 180th meridian gets a span of 1e-9 here, so zoom 21; the real factory
        // fits it as a wrapping box.
        double lngFraction = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-9) / 360.0;
        double latFraction = Math.max(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude), 1e-9) / (2 * Math.PI);
        double zoomX = Math.log(Math.max(width - 2 * padding, 1) / 256.0 / lngFraction) / Math.log(2);
        double zoomY = Math.log(Math.max(height - 2 * padding, 1) / 256.0 / latFraction) / Math.log(2);
        float zoom = (float) Math.max(2.0, Math.min(21.0, Math.min(zoomX, zoomY)));
        return new CameraUpdate(bounds.getCenter(), zoom);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }
}
