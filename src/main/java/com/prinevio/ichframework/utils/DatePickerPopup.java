package com.prinevio.ichframework.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.popup.CustomPopup;

import java.util.Calendar;

/**
 * A date picker in a popup under a date field. It opens on the given day (month counted from 1),
 * and Done writes the picked day into the field in the medium format ("Jan 05, 2024") that the
 * screens read back with DateUtils.getCalendarFromMediumFormat. When future dates are not
 * allowed, no day after today can be picked. When time is to be displayed, a time wheel shows
 * under the dates and the field gets the medium date and time ("Jan 05, 2024 09:30 AM").
 */
public class DatePickerPopup {
    private final Activity mActivity;
    private final String mTitle;
    private final EditText mEditText;
    private final int mDay;
    private final int mMonth;
    private final int mYear;
    private final boolean mIsFutureDateAllowed;
    private final boolean mIsTimeToBeDisplayed;

    public DatePickerPopup(Activity activity, String title, EditText editText, int day, int month, int year) {
        this(activity, title, editText, day, month, year, true);
    }

    public DatePickerPopup(Activity activity, String title, EditText editText, int day, int month, int year,
                           boolean isFutureDateAllowed) {
        this(activity, title, editText, day, month, year, isFutureDateAllowed, false);
    }

    public DatePickerPopup(Activity activity, String title, EditText editText, int day, int month, int year,
                           boolean isFutureDateAllowed, boolean isTimeToBeDisplayed) {
        mActivity = activity;
        mTitle = title;
        mEditText = editText;
        mDay = day;
        mMonth = month;
        mYear = year;
        mIsFutureDateAllowed = isFutureDateAllowed;
        mIsTimeToBeDisplayed = isTimeToBeDisplayed;
    }

    public void show(View anchor) {
        View content = LayoutInflater.from(mActivity).inflate(R.layout.shared_date_picker_popup, null);
        TextView title = content.findViewById(R.id.shared_date_picker_title);
        final DatePicker datePicker = content.findViewById(R.id.shared_date_picker);
        final TimePicker timePicker = content.findViewById(R.id.shared_time_picker);

        title.setText(mTitle);
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        datePicker.init(mYear, mMonth - 1, mDay, null);
        if (!mIsFutureDateAllowed)
            datePicker.setMaxDate(System.currentTimeMillis());

        if (mIsTimeToBeDisplayed) {
            timePicker.setVisibility(View.VISIBLE);
            timePicker.setIs24HourView(DateFormat.is24HourFormat(mActivity));
            Calendar shown = fieldTime();
            timePicker.setHour(shown.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(shown.get(Calendar.MINUTE));
        } else {
            timePicker.setVisibility(View.GONE);
        }

        final CustomPopup popup = new CustomPopup(mActivity, content,
                ContextCompat.getDrawable(mActivity, R.drawable.shared_popup_background));
        content.findViewById(R.id.shared_date_picker_cancel).setOnClickListener(v -> popup.dismiss());
        content.findViewById(R.id.shared_date_picker_done).setOnClickListener(v -> {
            datePicker.clearFocus();
            timePicker.clearFocus();
            Calendar picked = Calendar.getInstance();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            if (mIsTimeToBeDisplayed) {
                picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                picked.set(Calendar.MINUTE, timePicker.getMinute());
            }
            // Today's date with a later time of day is still in the future.
            Calendar now = Calendar.getInstance();
            if (!mIsFutureDateAllowed && picked.after(now))
                picked = now;
            mEditText.setText(mIsTimeToBeDisplayed ? DateUtils.convertDateTimeToMediumFormat(picked.getTime())
                    : DateUtils.convertDateToMediumFormat(picked.getTime()));
            popup.dismiss();
        });
        popup.showAtLocation(anchor);
    }

    /**
     * The time of day of the field's medium date and time, or now when it holds none.
     */
    private Calendar fieldTime() {
        String text = mEditText.getText().toString();
        String server = TextUtils.isEmpty(text) ? null : DateUtils.convertMediumDateTimeToServerFormat(text);
        Calendar calendar = TextUtils.isEmpty(server) ? null : DateUtils.getCalendarFromServerFormat(server);
        return calendar != null ? calendar : Calendar.getInstance();
    }
}
