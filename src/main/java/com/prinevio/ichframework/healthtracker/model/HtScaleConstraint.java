package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;

/**
 * The range of a scale question: its ends, the step between marks and the words under each end.
 */
public class HtScaleConstraint implements Serializable {

    private double min;
    private double max;
    private double increment;
    private String minText;
    private String maxText;

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getIncrement() {
        return increment;
    }

    public String getMinText() {
        return minText;
    }

    public String getMaxText() {
        return maxText;
    }
}
