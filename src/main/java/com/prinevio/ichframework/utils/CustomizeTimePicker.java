package com.prinevio.ichframework.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A time picker dialog in the device's 12- or 24-hour style. The minute chosen is rounded to the
 * nearest step of TIME_PICKER_INTERVAL minutes (the hour rolls on past :59) before the listener
 * hears it.
 */
public class CustomizeTimePicker {

    /**
     * Minutes between the times that can be chosen; shared by every picker, so callers set it
     * before building one.
     */
    public static int TIME_PICKER_INTERVAL = 1;

    public interface OnTimePickerListener {
        void onTimeSet(TimePicker timePicker, int hourOfDay, int minute);
    }

    private final Context mContext;
    private TimePickerDialog.OnTimeSetListener mListener;
    private int mHour;
    private int mMinute;

    /**
     * A picker that opens at the current time; show it with showCurrentTimePicker.
     */
    public CustomizeTimePicker(Context context) {
        mContext = context;
        Calendar now = Calendar.getInstance();
        mHour = now.get(Calendar.HOUR_OF_DAY);
        mMinute = now.get(Calendar.MINUTE);
    }

    /**
     * A picker that opens at the given time; show it with showPicker.
     */
    public CustomizeTimePicker(Context context, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute) {
        mContext = context;
        mListener = listener;
        mHour = hourOfDay;
        mMinute = minute;
    }

    public void showCurrentTimePicker(final OnTimePickerListener listener) {
        mListener = listener::onTimeSet;
        showPicker();
    }

    public void showPicker() {
        final int interval = Math.max(1, TIME_PICKER_INTERVAL);
        new TimePickerDialog(mContext, (view, hourOfDay, minute) -> {
            int rounded = Math.round(minute / (float) interval) * interval;
            if (rounded >= 60) {
                rounded = 0;
                hourOfDay = (hourOfDay + 1) % 24;
            }
            if (mListener != null) {
                mListener.onTimeSet(view, hourOfDay, rounded);
            }
        }, mHour, mMinute, DateFormat.is24HourFormat(mContext)).show();
    }
}
