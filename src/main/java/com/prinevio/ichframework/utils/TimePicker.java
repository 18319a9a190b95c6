package com.prinevio.ichframework.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Binds a TextView to a time dialog, the way HtDatePicker does for dates: tapping the view opens
 * the dialog, the picked time shows in the view ("hh:mm a") and goes to the listener. The value is
 * kept as a server date without time zone: the day of the value given at start (today if none)
 * at the picked hour and minute.
 */
public class TimePicker implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {

    public interface TimeListener {
        void onTimeSet(int hour, int mins);
    }

    private final Context mContext;
    private final TextView mTextView;
    private TimeListener mListener;
    /**
     * Null until a value is given or picked.
     */
    private Calendar mCalendar;

    /**
     * serverDate is the value kept earlier (see getServerDate); null or unreadable shows nothing.
     */
    public TimePicker(Context context, TextView textView, String serverDate) {
        mContext = context;
        mTextView = textView;
        mTextView.setOnClickListener(this);
        if (!TextUtils.isEmpty(serverDate)) {
            Date date = DateUtils.getDateFromServerFormatWithoutTimeZone(serverDate);
            if (date != null) {
                mCalendar = Calendar.getInstance();
                mCalendar.setTime(date);
                mTextView.setText(DateUtils.getTimeStringFromServerFormatWithoutTimeZone(serverDate));
            }
        }
    }

    public void setTimeListener(TimeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        Calendar shown = mCalendar != null ? mCalendar : Calendar.getInstance();
        new TimePickerDialog(mContext, this, shown.get(Calendar.HOUR_OF_DAY), shown.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(mContext)).show();
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        if (mCalendar == null)
            mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mTextView.setText(DateUtils.getTimeStringFromServerFormatWithoutTimeZone(getServerDate()));
        if (mListener != null)
            mListener.onTimeSet(hourOfDay, minute);
    }

    /**
     * The kept time as a server date without time zone; "" before any.
     */
    public String getServerDate() {
        return mCalendar == null ? "" : DateUtils.convertDateToServerFormatWithoutTimeZone(mCalendar.getTime());
    }
}
