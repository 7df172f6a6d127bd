/*
 * Opens the phone's dialer for a given number.
 */
package com.melbevan.fordservice.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhoneCallHelper {

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void callPhoneIntent(Activity activity, String number) {
		// ACTION_DIAL only fills in the number; the user still has to press call, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		activity.startActivity(intent);
	}
}
