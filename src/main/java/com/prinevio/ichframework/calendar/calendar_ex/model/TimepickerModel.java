package com.prinevio.ichframework.calendar.calendar_ex.model;

import java.util.Calendar;

/**
 * One row of the time lists: the time shown, the moment it stands for, and whether it is picked.
 */
public class TimepickerModel {

    private boolean selected;
    private String value;
    private Calendar calObject;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Calendar getCalObject() {
        return calObject;
    }

    public void setCalObject(Calendar calObject) {
        this.calObject = calObject;
    }
}
