package com.prinevio.ichframework.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.prinevio.ichframework.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The app's time picker: a spinner time dialog whose minute wheel offers only every
 * TIME_PICKER_INTERVAL minutes (e.g. 00, 15, 30, 45 for 15), in the device's 12- or 24-hour style.
 * The listener gets the hour of day (0-23) and the real minute, always a multiple of the interval.
 */
public class CustomizeTimePicker {

    /**
     * Minutes between two choices of the minute wheel; 1 offers every minute. It is shared by every
     * picker, so callers set it before building one.
     */
    public static int TIME_PICKER_INTERVAL = 1;

    public interface OnTimePickerListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    private final Context mContext;
    private TimePickerDialog.OnTimeSetListener mTimeSetListener;
    private int mHour;
    private int mMinute;

    public CustomizeTimePicker(Context context) {
        this(context, null, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
    }

    public CustomizeTimePicker(Context context, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute) {
        mContext = context;
        mTimeSetListener = listener;
        mHour = hourOfDay;
        mMinute = minute;
    }

    /**
     * Opens the picker on the time given to the constructor.
     */
    public TimePickerDialog showPicker() {
        TimePickerDialog dialog = new IntervalTimePickerDialog(mContext, mTimeSetListener, mHour, mMinute,
                TIME_PICKER_INTERVAL, DateFormat.is24HourFormat(mContext));
        dialog.show();
        return dialog;
    }

    /**
     * Opens the picker on the current time.
     */
    public TimePickerDialog showCurrentTimePicker(final OnTimePickerListener listener) {
        Calendar now = Calendar.getInstance();
        mHour = now.get(Calendar.HOUR_OF_DAY);
        mMinute = now.get(Calendar.MINUTE);
        mTimeSetListener = listener == null ? null : listener::onTimeSet;
        return showPicker();
    }

    /**
     * A TimePickerDialog in spinner mode whose minute wheel steps by the interval. The wheel holds
     * the step number (0, 1, 2 …), so the minute handed on is that number times the interval.
     */
    private static class IntervalTimePickerDialog extends TimePickerDialog {
        private final TimePickerDialog.OnTimeSetListener mListener;
        private final int mInterval;
        private final int mInitialMinute;
        private TimePicker mTimePicker;
        private NumberPicker mMinuteWheel;

        IntervalTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                 int interval, boolean is24HourView) {
            super(context, R.style.SharedSpinnerTimePickerDialog, null, hourOfDay, minute, is24HourView);
            mListener = listener;
            mInterval = Math.max(1, Math.min(interval, 60));
            mInitialMinute = minute;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mTimePicker = find(getWindow().getDecorView(), TimePicker.class);
            mMinuteWheel = mTimePicker == null ? null : findMinuteWheel(mTimePicker);
            if (mMinuteWheel != null && mInterval > 1) {
                int steps = 60 / mInterval;
                String[] values = new String[steps];
                for (int i = 0; i < steps; i++)
                    values[i] = String.format(Locale.getDefault(), "%02d", i * mInterval);
                mMinuteWheel.setDisplayedValues(null);
                mMinuteWheel.setMinValue(0);
                mMinuteWheel.setMaxValue(steps - 1);
                mMinuteWheel.setDisplayedValues(values);
                // The nearest step, e.g. 07 gives 00 and 08 gives 15 for 15 minutes.
                mMinuteWheel.setValue(Math.min(steps - 1, Math.round(mInitialMinute / (float) mInterval)));
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == BUTTON_POSITIVE && mListener != null && mTimePicker != null) {
                mTimePicker.clearFocus();
                int minute = mMinuteWheel != null && mInterval > 1 ? mMinuteWheel.getValue() * mInterval
                        : mTimePicker.getMinute();
                mListener.onTimeSet(mTimePicker, mTimePicker.getHour(), minute);
            }
        }

        /**
         * The minute wheel is the spinner running from 0 to 59.
         */
        private static NumberPicker findMinuteWheel(View view) {
            if (view instanceof NumberPicker)
                return ((NumberPicker) view).getMaxValue() == 59 ? (NumberPicker) view : null;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    NumberPicker found = findMinuteWheel(group.getChildAt(i));
                    if (found != null)
                        return found;
                }
            }
            return null;
        }

        private static <T extends View> T find(View view, Class<T> type) {
            if (type.isInstance(view))
                return type.cast(view);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    T found = find(group.getChildAt(i), type);
                    if (found != null)
                        return found;
                }
            }
            return null;
        }
    }
}
