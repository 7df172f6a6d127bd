package com.melbevan.fordservice.util;

import android.content.Context;

import java.io.InputStream;

public class RawResourceReader {

    /**
     * Defaults to keeping line breaks.
     */
    public static String readTextFileFromRawResource(final Context context, final int resourceId) {
        return readTextFileFromRawResource(context, resourceId, false);
    }

    /**
     * @param context
     * @param resourceId
     * @param parseToOneLine optionally enables parsing the raw file's text to a single line.
     * @return
     */
    public static String readTextFileFromRawResource(final Context context, final int resourceId, final boolean parseToOneLine) {
        // Throws for an unknown resource id before any reading starts.
        final InputStream inputStream = context.getResources().openRawResource(resourceId);
        // With parseToOneLine set, lines are joined with no separator, so "a\nb" becomes "ab".
        return StreamUtil.getStringFromInputStream(inputStream, parseToOneLine);
    }

}
