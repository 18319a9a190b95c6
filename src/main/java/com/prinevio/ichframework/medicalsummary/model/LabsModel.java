package com.prinevio.ichframework.medicalsummary.model;

import com.prinevio.ichframework.medicalsummary.lab.alert.model.Range;

import java.io.Serializable;

/**
 * A lab test: its reference range text, its unit and the patient's alert range.
 */
public class LabsModel implements Serializable {
    private String id;
    private String name;
    private String refRange;
    private String unit;
    private Range range;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRefRange() {
        return refRange;
    }

    public String getUnit() {
        return unit;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    /**
     * An alert threshold of a lab.
     */
    public static class AlertThreshholds implements Serializable {
        private String low;
        private String high;
    }
}
