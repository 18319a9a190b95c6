package com.prinevio.ichframework.medicalsummary.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The reasons a beta blocker or an ACE inhibitor is not given (key to label).
 */
public class HeartFailureMedsLookup {
    private Map<String, String> betaBlockers;
    @SerializedName("ACEI")
    private Map<String, String> acei;

    public Map<String, String> getBetaBlockers() {
        return betaBlockers;
    }

    public Map<String, String> getACEI() {
        return acei;
    }
}
