package com.melbevan.fordservice;

import android.content.Context;

import com.melbevan.fordservice.util.StreamUtil;
import com.google.common.io.Files;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ResourcesLoader {

    private final Context context;

    public ResourcesLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns the terms and conditions (License and conditions)
     */
    public String getTermsAndConditions() {
        // Loads terms.html through the locale fallback chain, so a localized variant such as
        // terms$de$at.html takes precedence.
        return getAssetFileAsString("terms.html");
    }

    public String getTermsAndConditionsWithoutLink() {
        return getAssetFileAsString("terms_clean.html");
    }

    public String getContactInfo() {
        return getAssetFileAsString("contact.html");
    }

    /**
     * Returns a string read from an asset file, the language and market depedent file
     * is loaded which is optional
     *
     * @param baseFilename name of the asset
     * @return the file content or null if no matching asset exists
     */
    public String getAssetFileAsString(String baseFilename) {
        // A null stream means no candidate asset exists at all, so null is returned rather than an
        // empty string.
        InputStream is = getLanguageAndMarketSpecificInputStreamFromAssets(baseFilename);
        if (is == null) {
            return null;
        }
        return StreamUtil.getStringFromInputStream(is);
    }

    /**
     * Reads a market an language specific resource from the assets
     * Starts trying to get "base$lang$country.ext" and if there is no such
     * file "base$$country.ext" and if that is not present "base$lang.ext"
     * is tried. If all fails "base.ext" is tried
     *
     * @param baseFilename
     * @return an Inputstream or null if nothing found
     */
    public InputStream getLanguageAndMarketSpecificInputStreamFromAssets(String baseFilename) {
        // Both parts are lowercased so that asset names use lower case only, e.g. locale de_AT
        // gives "de" and "at".
        String languageString = Locale.getDefault().getLanguage().toLowerCase();
        String marketString = Locale.getDefault().getCountry().toLowerCase();

        // The lookup order for "terms.html" under de_AT is terms$de$at.html, then terms$$at.html,
        // then terms$de.html, and finally terms.html. The first asset that opens is returned.
        InputStream optInput = getInputStreamFromAssets(specificName(baseFilename, languageString, marketString));
        if (optInput == null) {
            optInput = getInputStreamFromAssets(specificName(baseFilename, null, marketString));
            if (optInput == null) {
                optInput = getInputStreamFromAssets(specificName(baseFilename, languageString, null));
                if (optInput == null) {
                    optInput = getInputStreamFromAssets(specificName(baseFilename, null, null));
                }
            }
        }
        return optInput;
    }

    /**
     * Returns a localized market specific string from the resources of the application
     *
     * Strings can be maintained in the values-X-rYZ folder, X is the language
     * and YZ the two capital letter code representing the country
     * e.g values-de-rAT
     *
     * Strings must be named
     * <basicName>$$CC
     * where CC are the two letter country codes in lower case
     *
     * Strings will be loaded first maintained in this countries values' folder or in the
     * default values folder. If none is defined a null is returned.
     * @param resId base name of the string resource
     * @return localized and market specific string or null if none could be resolved
     */
    public String getMarketSpecificResourceString(String resId) {
        String marketString = Locale.getDefault().getCountry().toLowerCase();
        String result;
        // A resource named e.g. "absichern$$at" takes precedence over the plain "absichern".
        int id = getStringResId(resId, marketString);
        // getIdentifier returns 0 when no resource of that name exists.
        if (id == 0) {
            // no country specific resource found
            id = getStringResId(resId, null);
        }
        if (id == 0) {
            // no country independent resource found
            result = null;
        } else {
            result = context.getString(id);
        }
        return result;
    }

    private int getStringResId(String resId, String marketString) {
        String identifyString = resId + (marketString == null ? "" : "$$" + marketString);
        return context.getResources().getIdentifier(identifyString, "string",  context.getPackageName());
    }

    private String specificName(String baseFilenameString, String languageString, String marketString) {

        // With neither part given, the name is returned unchanged, which is the last fallback.
        if (languageString != null || marketString != null) {
            String baseFilename = Files.getNameWithoutExtension(baseFilenameString);
            String extension = Files.getFileExtension(baseFilenameString);
            // A name without an extension gets no dot, e.g. "readme" becomes "readme$de$at".
            baseFilenameString = baseFilename +
                    "$" + (languageString == null ? "" : languageString) +
                    (marketString == null ? "" : ("$" + marketString)) +
                    (extension.isEmpty() ? "" : ("." + extension));
        }
        return baseFilenameString;
    }

    private InputStream getInputStreamFromAssets(String filename) {
        InputStream is;
        // A missing asset raises IOException. Mapping it to null lets the caller try the next
        // fallback name.
        try {
            is = context.getAssets().open(filename);
        } catch (IOException ex) {
            is = null;
        }
        return is;
    }
}
