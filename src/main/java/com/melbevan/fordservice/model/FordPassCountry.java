/*
 * Per-country settings filled in by Gson: two app URLs and two phases, exposed only through
 * getters.
 */
package com.melbevan.fordservice.model;

import com.google.gson.annotations.SerializedName;

public class FordPassCountry {

    String appURLiOS;
    String appURLAndroid;
    /**
     * The JSON keys for the two phases are capitalized as Phase1 and Phase2; the other fields are
     * read under their own names.
     */
    @SerializedName("Phase1")
    Phase phase1;

    @SerializedName("Phase2")
    Phase phase2;

    public String getAppURLiOS() {
        return appURLiOS;
    }

    public String getAppURLAndroid() {
        return appURLAndroid;
    }

    public Phase getPhase1() {
        return phase1;
    }

    public Phase getPhase2() {
        return phase2;
    }
}
