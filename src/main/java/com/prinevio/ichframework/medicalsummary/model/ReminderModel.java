/*
 * Describes one reminder window: its title, time, days and checked state. Only time has a setter.
 * days defaults to 0 and checked defaults to false.
 */
package com.prinevio.ichframework.medicalsummary.model;

/**
 * A reminder time window of a notification setting.
 */
public class ReminderModel {
    private String title;
    private String time;
    private int days;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDays() {
        return days;
    }

    public boolean isChecked() {
        return checked;
    }
}
