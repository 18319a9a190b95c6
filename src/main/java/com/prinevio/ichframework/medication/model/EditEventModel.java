package com.prinevio.ichframework.medication.model;

/**
 * The schedule part of the medication the legacy add/edit wizard builds: the hours of the day
 * ("H:mm", local time) a dose is due, the dose taken each time, whether to remind, and whether
 * it is taken only as needed (then it has no hours).
 */
public class EditEventModel {
    private String[] times;
    private boolean needAlert = true;
    private boolean asNeeded;
    private String quantity;
    private String measurement;

    public String[] getTimes() {
        return times;
    }

    public void setTimes(String[] times) {
        this.times = times;
    }

    public boolean getNeedAlert() {
        return needAlert;
    }

    public void setNeedAlert(boolean needAlert) {
        this.needAlert = needAlert;
    }

    public boolean getAsNeeded() {
        return asNeeded;
    }

    public void setAsNeeded(boolean asNeeded) {
        this.asNeeded = asNeeded;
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
