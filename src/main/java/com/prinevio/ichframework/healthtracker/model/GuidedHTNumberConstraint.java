package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;

/**
 * The allowed range of a number question's answer, both ends included.
 */
public class GuidedHTNumberConstraint implements Serializable {

    private Double min;
    private Double max;

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }
}
