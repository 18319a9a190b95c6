package com.prinevio.ichframework.medicalsummary.model;

import android.content.Context;

/**
 * A vital's latest reading as the server sends it: the value and unit are already in the units the
 * user chose, rawDate is the server date of the reading (null when never recorded).
 */
public class Vital {
    private String key;
    private String value;
    private String unit;
    private String rawDate;

    public String getRawDate() {
        return rawDate;
    }

    public String getConvertedValue(Context context) {
        return value;
    }

    public String getConvertedUnit(Context context) {
        return unit == null ? "" : unit;
    }
}
