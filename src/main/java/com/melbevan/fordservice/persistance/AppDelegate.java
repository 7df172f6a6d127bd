/*
 * Keeps one lazily created instance and a static map from the default locale's country code to a
 * checked flag. Reads and writes key on Locale.getDefault().getCountry() at the moment of the
 * call, so a change of locale switches to a different entry.
 */
package com.melbevan.fordservice.persistance;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds global per-country state, such as whether FordPass has been checked.
 */

public class AppDelegate {

    private static AppDelegate appDelegate = null;

    // country iso code -> whether FordPass has been checked for it
    private static Map<String, Boolean> checkedMap;
    private static boolean checkedForFordPass = false;

    private AppDelegate() {
        Log.i("TAG", "=====================================================================");
        Log.i("TAG", "AppDelegate created");

        // The static map is only created here, so getInstance must run before
        // setCheckedForFordPass, or that static call fails on a null map.
        checkedMap = new HashMap<>();
    }

    public static AppDelegate getInstance() {
        if (appDelegate == null) {
            appDelegate = new AppDelegate();
        }

        return appDelegate;
    }

    public boolean hasFordPassChecked() {
        String iso3166_alpha_2_code = Locale.getDefault().getCountry();

        boolean hasChecked = false;

        // A country that was never set reports false; stored values are never null because only
        // autoboxed booleans go in.
        if (checkedMap.containsKey(iso3166_alpha_2_code)) {
            hasChecked = checkedMap.get(iso3166_alpha_2_code);
        }

        return hasChecked;
    }

    public static void setCheckedForFordPass(boolean checkedForFordPass) {
        String iso3166_alpha_2_code = Locale.getDefault().getCountry();

        // force remove old value
        if (checkedMap.containsKey(iso3166_alpha_2_code)) {
            checkedMap.remove(iso3166_alpha_2_code);
        }

        checkedMap.put(iso3166_alpha_2_code, checkedForFordPass);
    }

}
