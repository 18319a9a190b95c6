/*
 * Binds a TextView to a DatePickerDialog. Clicking the view opens the dialog at the last picked
 * date or today, and a picked date is stored, shown on the view and passed to an optional
 * listener. The year, month and day fields are the only state the getters read, filled by the
 * constructor from a dob string or by onDateSet. setIsDemographicDOB caps the dialog at the
 * current moment and must be set before a click to take effect.
 */
package com.prinevio.ichframework.healthtracker.view.popup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.prinevio.ichframework.utils.DateUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class HtDatePicker implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {
    private Context _context;

    DatePickerDialog.OnDateSetListener listener;

    private int _year,
            _month, _day;

    TextView _textView;
    Calendar calendar;
    private boolean isDmgDob = false;

    public HtDatePicker(Context context,
                        TextView textView, String dob) {
        _textView = textView;

        _textView.setOnClickListener(this);
        _context = context;

        // A blank or failed dob leaves the date fields at zero, so onClick skips updateDate.
        if (dob != null && !dob.trim().isEmpty()) {
            try {
                calendar = DateUtils.getCalendarFromYYYY_MM_DDFormat(dob);
                _textView.setText(DateUtils
                        .convertDateToMediumFormatWithoutTimeZone(DateUtils
                                .getDateFromYYYY_MM_DDFormat(dob)));
                _year = calendar.get(Calendar.YEAR);
                _month = calendar.get(Calendar.MONTH);
                _day = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is called after this class has stored and shown the date, and it gets the same
     * values.
     */
    public void setDateSelectionListener(
            final DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month,
                          int dayOfMonth) {
        _year = year;
        _month = month;
        _day = dayOfMonth;

        updateDisplay();

        if (this.listener != null) {
            this.listener.onDateSet(view, year, month, dayOfMonth);
        }
    }

    @Override
    public void onClick(View v) {

        // calendar only seeds a new dialog and is never moved by onDateSet; the updateDate below
        // carries a picked date into the dialog.
        if (calendar == null) {
            calendar = Calendar.getInstance(TimeZone.getDefault());
        }

        DatePickerDialog pickerDialog = null;

        pickerDialog = new DatePickerDialog(_context, this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Each click builds a new dialog, so the flag is read on every open.
        if (isDmgDob) {
            pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        // month is 0 based, so only year and day tell whether a date was picked
        if (_year != 0 && _day != 0) {
            pickerDialog.updateDate(_year, _month, _day);
        }
        pickerDialog.show();
    }

    private void updateDisplay() {
        _textView
                .setText(new StringBuilder()
                        .append(getDisplayDate()));
    }

    /**
     * Reads only the picked fields. A dob parsed in the constructor pre-fills them; otherwise call
     * this after onDateSet.
     */
    public String getDisplayDate() {

        // Only year, month and day are set, and the time fields keep the current clock time.
        // getServerDate and getYYYY_MM_DD build their dates the same way.
        Calendar c = Calendar.getInstance();
        c.set(_year, _month, _day);
        return DateUtils
                .convertDateToMediumFormatWithoutTimeZone(c.getTime());
    }

    public String getServerDate() {

        Calendar c = Calendar.getInstance();
        c.set(_year, _month, _day);
        return DateUtils
                .convertDateToServerFormatWithoutTimeZone(c.getTime());
    }

    public String getYYYY_MM_DD() {

        Calendar c = Calendar.getInstance();
        c.set(_year, _month, _day);
        String date = DateUtils
                .convertDateToYYYY_MM_DD_FORMATWithoutTimeZone(c.getTime());

        return date;
    }

    public void setIsDemographicDOB(boolean flag) {
        isDmgDob = flag;
    }

}
