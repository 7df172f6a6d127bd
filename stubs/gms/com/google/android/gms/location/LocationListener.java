/* Stand-in for Google Play services on the device (not served for this build); see the README. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
