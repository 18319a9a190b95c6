package com.prinevio.ichframework.medication.model;

/**
 * One hour of the legacy wizard's time grid: its label and whether a dose is set at it.
 */
public class TimeModel {
    private String time;
    private boolean isEnable;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
