/*
 * Fetches the configuration on a background thread and decodes it with Gson into a map from string
 * key to FordPassCountry, kept in the countries field. doInBackground stores that map and returns
 * null. onPostExecute then runs on the UI thread and hands the field, not its own argument, to the
 * listener.
 */
package com.melbevan.fordservice.networking;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melbevan.fordservice.model.FordPassCountry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Download JSON file and parse it to Model
 */

public class JSONParser extends AsyncTask<String, Void, String> {

    private Listener listener;
    private Context context;
    private HashMap<String, FordPassCountry> countries;

    public JSONParser(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The URL arguments are ignored; the config address is BuildConfig.FORD_PASS_JSON_URL.
     */
    @Override
    protected String doInBackground(String... fileUrls) {

        try {
            String page = NetworkClient.downloadData(context, com.melbevan.fordservice.BuildConfig.FORD_PASS_JSON_URL, null);

            Log.i("TAG", page);

            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, FordPassCountry>>() {
            }.getType();

            // Any exception while fetching or decoding is caught below, so countries stays null if
            // the task fails before this assignment.
            countries = gson.fromJson(page, type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String page) {
        if (listener != null) {
            listener.onComplete(countries);
        }
    }

    /**
     * Only onComplete is called from this class.
     */
    public interface Listener {
        void onStartDownload();

        void onComplete(HashMap<String, FordPassCountry> countries);

        void onFinishDownload();
    }
}
