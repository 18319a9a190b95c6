package com.prinevio.ichframework.calendar_provider.weekview.beans;

import java.util.Date;

/**
 * One cell of a week strip: the text shown (a week day or a day number), the day it stands for
 * as ProviderDateUtil.getFormattedDate writes it, and its marks (event, selected, today).
 */
public class WeekData {

    private String mGridVal;
    private String mDateOfCalendar;
    private boolean mIsEvent;
    private Date mDate;
    private boolean mIsSelected;
    private boolean mIsToday;

    public WeekData(String gridVal, String dateOfCalendar, boolean isEvent, Date date) {
        mGridVal = gridVal;
        mDateOfCalendar = dateOfCalendar;
        mIsEvent = isEvent;
        mDate = date;
    }

    public String getGridVal() {
        return mGridVal;
    }

    public String getDateOfCalendar() {
        return mDateOfCalendar;
    }

    public boolean isEvent() {
        return mIsEvent;
    }

    public void setEvent(boolean event) {
        mIsEvent = event;
    }

    /** The event's date when the cell has events, else null. */
    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isToday() {
        return mIsToday;
    }

    public void setToday(boolean today) {
        mIsToday = today;
    }
}
