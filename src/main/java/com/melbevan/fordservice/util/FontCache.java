/*
 * Loads typefaces from app assets, caches them by asset name behind soft references, and applies
 * them to views. setCustomFont goes through getFont, so repeat requests for one name reuse the
 * same Typeface as long as the garbage collector keeps it.
 */
package com.melbevan.fordservice.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class FontCache {

    private static final String TAG = "FontCache";


    private static final HashMap<String, SoftReference<Typeface>> fontCache = new HashMap<>();


    public static boolean setCustomFont(View textViewOrButton, Context ctx, String asset) {

        boolean success = false;

        // A null or empty name returns false without touching the view.
        if (!TextUtils.isEmpty(asset)) {
            Typeface tf = null;
            try {
                tf = getFont(ctx, asset);
                if (textViewOrButton instanceof TextView) {
                    ((TextView) textViewOrButton).setTypeface(tf);
                } else {
                    ((Button) textViewOrButton).setTypeface(tf);
                }
                success = true;
            } catch (Exception e) {
                Logg.w(TAG, "Could not get typeface: " + asset);
            }
        }

        return success;
    }

    public static Typeface getFont(Context context, String name) {

        // Locking the map keeps the check and create steps atomic across threads.
        synchronized (fontCache) {

            if (fontCache.get(name) != null) {

                SoftReference<Typeface> ref = fontCache.get(name);

                if (ref.get() != null) {
                    return ref.get();
                }

            }
            // Reached when there is no entry or its typeface was reclaimed; the new typeface
            // replaces the stale reference.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), name);

            fontCache.put(name, new SoftReference<>(typeface));

            return typeface;

        }
    }
}
