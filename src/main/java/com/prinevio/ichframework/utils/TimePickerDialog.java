/*
 * onCreateDialog builds a platform time dialog with this fragment as its callback, and onTimeSet
 * forwards the pick. The listener is a plain field, so it must be set through
 * setTimePickerListener again if the fragment is re-created.
 */
package com.prinevio.ichframework.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A time dialog as a fragment, opened on the current time; the listener gets the picked hour of
 * day (0-23) and minute.
 */
public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {

    public interface TimePickerListener {
        void onTimeSet(int hourOfDay, int minute);
    }

    private TimePickerListener mListener;

    public void setTimePickerListener(TimePickerListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // The 24-hour mode follows the device setting. requireActivity throws if the fragment is
        // not attached.
        return new android.app.TimePickerDialog(requireActivity(), this, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), DateFormat.is24HourFormat(requireActivity()));
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        // With no listener set, the picked time is dropped.
        if (mListener != null)
            mListener.onTimeSet(hourOfDay, minute);
    }
}
