/* Stand-in for Google Play services on the device (not served for this build); see the README. */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    /** The services are part of the device here, so they are always available. */
    public static int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored; the real method checks the device and can return error codes.
        return ConnectionResult.SUCCESS;
    }
}
