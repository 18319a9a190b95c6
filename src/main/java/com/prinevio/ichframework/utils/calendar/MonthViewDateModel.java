package com.prinevio.ichframework.utils.calendar;

/**
 * A day that a MonthView paints with its own background colour. The month is 1-based (January is
 * 1).
 */
public class MonthViewDateModel {

    private String mDateColorBackground;
    private int mDay;
    private int mMonth;
    private int mYear;

    /** A colour as Color.parseColor reads it, e.g. "#ff6600". */
    public void setDateColorBackground(String dateColorBackground) {
        mDateColorBackground = dateColorBackground;
    }

    public String getDateColorBackground() {
        return mDateColorBackground;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }
}
