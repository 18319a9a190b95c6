package com.prinevio.ichframework.medication.anew_medication.model;

import java.io.Serializable;

/**
 * One dose time of a medication's schedule: the time (server format), the quantity and its unit.
 * The field names are the keys of rruleSetting.schedule[] in the medication's JSON.
 */
public class Schedule implements Serializable {
    private String time;
    private String quantity;
    private String measurement;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMeasurement() {
        return measurement;
    }

    public void setMeasurement(String measurement) {
        this.measurement = measurement;
    }
}
