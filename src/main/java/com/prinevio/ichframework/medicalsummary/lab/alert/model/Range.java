package com.prinevio.ichframework.medicalsummary.lab.alert.model;

import java.io.Serializable;

/**
 * An alert range: the low and high limits as text.
 */
public class Range implements Serializable {
    private String low;
    private String high;

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }
}
