/* Stand-in for Google Play services on the device (not served for this build); see the README. */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
