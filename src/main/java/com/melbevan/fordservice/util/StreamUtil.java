/*
 * Reads a whole stream line by line into one string using the platform default charset, and closes
 * the stream when done.
 */
package com.melbevan.fordservice.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtil {

    public static String getStringFromInputStream(final InputStream inputStream) {
        return getStringFromInputStream(inputStream, false);
    }

    public static String getStringFromInputStream(final InputStream inputStream, final boolean parseToOneLine) {
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String nextLine;
        final StringBuilder body = new StringBuilder();
        String result = null;
        try {
            // readLine drops line endings. By default each line gets a newline back, even the last
            // one, so input lines a and b give "a", newline, "b", newline. In one-line mode they
            // give "ab".
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                if (!parseToOneLine) {
                    body.append('\n');
                }
            }
            // An IOException skips this line, so the method returns null and drops any partial
            // text; an empty stream gives an empty string.
            result = body.toString();
        } catch (IOException e) {
            // Should already be null
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                // Nothing more to release
            }
        }
        return result;
    }

}
