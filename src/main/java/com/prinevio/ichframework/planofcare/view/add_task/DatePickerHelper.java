/*
 * Binds a TextView to a DatePickerDialog: each constructor sets a click listener that opens a new
 * dialog, and the picked date is written back as the "today" string or in medium format. One mode
 * can bar past dates. The other, used for an end date, takes its minimum from the text of another
 * TextView. The calendar field is overwritten both when the view is tapped and when a date is
 * picked.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper {

    private TextView textView;
    private Calendar calendar;
    Context context;

    /**
     * Passes false, so the dialog gets no lower bound.
     */
    public DatePickerHelper(Context context, TextView textView) {
        initCalender(context, textView, false);
    }

    public DatePickerHelper(Context context, TextView textView, Boolean minDateToday) {
        initCalender(context, textView, minDateToday);
    }

    private void initCalender(Context context, TextView textView, Boolean minDateToday) {
        this.textView = textView;
        this.context = context;
        if (textView != null) {
            textView.setOnClickListener((View v) -> {
                calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = getDatePickerDialog(context, calendar);
                // The minimum is the current moment, so today can still be picked and earlier days
                // are disabled.
                if (minDateToday) {
                    datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                }
                datePickerDialog.show();
            });
        }
    }

    /**
     * End-date mode: the earliest selectable date comes from the start view's text at the moment
     * of the tap.
     */
    public DatePickerHelper(Context context, TextView textView, TextView prevDateViewFromStartDate) {
        this.textView = textView;
        this.context = context;
        if (textView != null) {
            textView.setOnClickListener((View v) -> {
                String startDate = prevDateViewFromStartDate.getText().toString();
                // If the start view is empty, the tap does nothing.
                if (startDate.length() > 0) {
                    // The "today" string means now; any other text is parsed as a medium-format
                    // date. For example, "Today" sets the minimum to the current moment.
                    calendar = startDate.equals(context.getString(R.string.today)) ? Calendar.getInstance()
                            : DateUtils.getCalendarFromMediumFormat(prevDateViewFromStartDate.getText().toString());
                    // The dialog opens on the current date, while the minimum comes from the start
                    // calendar.
                    DatePickerDialog datePickerDialog = getDatePickerDialog(context, Calendar.getInstance());
                    datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                    datePickerDialog.show();
                }
            });
        }
    }

    private DatePickerDialog.OnDateSetListener getOnDateSetListener() {
        // DatePicker months count from zero, like Calendar.MONTH, so they are set directly.
        // Starting from now keeps the current time of day, and isToday only compares the date. A
        // pick of today therefore shows the "today" string, which AddTaskOfTaskManagerActivity
        // compares against.
        return (view, year, month, dayOfMonth) -> {
            calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date = calendar.getTime();
            String formatedDate = DateUtils.convertDateToMediumFormat(date);
            boolean isTodayDate = android.text.format.DateUtils.isToday(date.getTime());
            if (isTodayDate) {
                textView.setText(context.getString(R.string.today));
            } else {
                textView.setText(formatedDate);
            }
        };
    }

    private DatePickerDialog getDatePickerDialog(Context context, Calendar calendar) {
        // The initial selection comes from the given calendar, and each dialog gets its own
        // set-listener.
        return new DatePickerDialog(context, getOnDateSetListener(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
