/*
 * Builds its whole view tree once in the constructor: a header row, a week-name row and 42
 * reusable day cells. After that, refresh() repaints every cell from the shared state: the month
 * in cal, the selection, the minimum date, the future flag, the disabled days, the event days and
 * the static colour list. Every setter, arrow tap and day tap changes that state, then calls
 * refresh() before telling the listener, so the grid is current when callbacks run. Listeners
 * always receive clones, so they cannot change the view's own calendars.
 */
package com.prinevio.ichframework.utils.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A month grid: a header with the month name and previous/next arrows, a row of week day names
 * (Sunday first) and six rows of days. Days before the minimum date, after today when future
 * dates are off, or in the disabled list cannot be picked. Days in myDateList get their colour as
 * background; days with events get a dot under the number.
 */
public class MonthView extends LinearLayout {

    /** Listens for taps on the arrows (with the first day of the month now shown) and on days. */
    public interface MonthViewDateClickListner {
        void onRightClickListener(Calendar mDate);

        void onLeftClickListener(Calendar mDate);

        void onDateClickListener(Calendar mDate);
    }

    /** Days painted with their own colour in every MonthView. */
    public static ArrayList<MonthViewDateModel> myDateList;

    /** The month shown (its first day, 00:00). */
    public Calendar cal;

    /**
     * Stays null until a tap or GoToDate; it can lie in another month than cal, and it is then
     * simply not drawn.
     */
    private Calendar mSelected;
    private boolean mFutureEnabled = true;
    private Date mMinimumDate;
    private final List<Date> mDisabledDates = new ArrayList<>();
    private final List<Date> mEvents = new ArrayList<>();
    private int mEventColor = Color.parseColor("#ff6600");
    private int mSelectedColor = Color.parseColor("#0d78c5");
    private MonthViewDateClickListner mListener;

    private LinearLayout mHeader;
    private TextView mTitle;
    /**
     * Filled row by row, so index = row * 7 + column. Forty-two cells fit any month: the largest
     * offset is 6, and 6 + 31 = 37.
     */
    private final TextView[] mDayCells = new TextView[42];

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Sets cal before buildViews so that refresh() has a month to draw.
        cal = firstOfMonth(Calendar.getInstance());
        buildViews();
        refresh();
    }

    private void buildViews() {
        Context context = getContext();
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER_VERTICAL);
        TextView left = cell("\u2039");
        TextView right = cell("\u203A");
        mTitle = cell("");
        mHeader.addView(left, new LayoutParams(dp(40), dp(40)));
        mHeader.addView(mTitle, new LayoutParams(0, dp(40), 1));
        mHeader.addView(right, new LayoutParams(dp(40), dp(40)));
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // cal is always on day 1, so adding a month never hits day clamping, as it would
                // from day 31.
                cal.add(Calendar.MONTH, -1);
                refresh();
                if (mListener != null) {
                    mListener.onLeftClickListener((Calendar) cal.clone());
                }
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cal.add(Calendar.MONTH, 1);
                refresh();
                if (mListener != null) {
                    mListener.onRightClickListener((Calendar) cal.clone());
                }
            }
        });
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout names = new LinearLayout(context);
        Calendar day = Calendar.getInstance();
        // Moves to the Sunday of the current week, so the seven labels run Sunday to Saturday and
        // line up with the offset used in refresh().
        day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        SimpleDateFormat weekDay = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            TextView name = cell(weekDay.format(day.getTime()));
            name.setTextColor(Color.GRAY);
            names.addView(name, new LayoutParams(0, dp(28), 1));
            day.add(Calendar.DATE, 1);
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                final TextView dayCell = cell("");
                dayCell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar picked = (Calendar) cal.clone();
                        // The tag holds the day number set in refresh(). Only cells inside the
                        // month and enabled are clickable, so the tag is not null here.
                        picked.set(Calendar.DAY_OF_MONTH, (Integer) v.getTag());
                        mSelected = picked;
                        refresh();
                        if (mListener != null) {
                            mListener.onDateClickListener((Calendar) picked.clone());
                        }
                    }
                });
                // The index must follow the layout order, because refresh() maps cell i to day i -
                // offset + 1.
                mDayCells[row * 7 + col] = dayCell;
                week.addView(dayCell, new LayoutParams(0, dp(40), 1));
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Clears the time fields as well, so cal.clone() plus a day-of-month yields midnight of that
     * day, which isEnabledDay relies on.
     */
    private static Calendar firstOfMonth(Calendar date) {
        Calendar first = (Calendar) date.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        return first;
    }

    /**
     * Compares calendar days, not instants, so two times on the same date match.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Null entries are skipped. A single Calendar is reused for every entry, so the cost is one
     * instance per call.
     */
    private static boolean contains(List<Date> dates, Calendar day) {
        Calendar other = Calendar.getInstance();
        for (Date date : dates) {
            if (date == null) {
                continue;
            }
            other.setTime(date);
            if (sameDay(other, day)) {
                return true;
            }
        }
        return false;
    }

    public void setOnMonthViewClickListener(MonthViewDateClickListner listener) {
        mListener = listener;
    }

    /** Whether days after today can be picked. */
    public void enableFutureDate(boolean enable) {
        mFutureEnabled = enable;
        refresh();
    }

    /** Days before this one cannot be picked. */
    public void setMinimumDate(Date minimumDate) {
        mMinimumDate = minimumDate;
        refresh();
    }

    /**
     * The list is copied, so later changes to the caller's list have no effect until this is
     * called again.
     */
    public void setDisableDates(List<Date> dates) {
        mDisabledDates.clear();
        if (dates != null) {
            mDisabledDates.addAll(dates);
        }
        refresh();
    }

    /** Marks the days of the given dates with a dot; a colour of 0 keeps the default. */
    public void setEvents(List<Date> events, int color) {
        mEvents.clear();
        if (events != null) {
            mEvents.addAll(events);
        }
        if (color != 0) {
            mEventColor = color;
        }
        refresh();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        refresh();
    }

    public void setHeaderVisible(boolean visible) {
        // Hiding the header leaves the month unchanged; arrows are then the only loss, and
        // GoToDate still moves months.
        mHeader.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The picked day, or null. */
    public Calendar getSelectedDate() {
        return mSelected == null ? null : (Calendar) mSelected.clone();
    }

    /**
     * Shows the month of the date and selects the date; with notify, the listener hears of it as
     * of a tap.
     */
    public void GoToDate(Date date, boolean notify) {
        // The selection keeps the time of the given date. sameDay ignores the time, so drawing is
        // unaffected, but getSelectedDate returns that time.
        Calendar picked = Calendar.getInstance();
        picked.setTime(date);
        mSelected = picked;
        cal = firstOfMonth(picked);
        refresh();
        if (notify && mListener != null) {
            mListener.onDateClickListener((Calendar) picked.clone());
        }
    }

    /** Whether the day can be picked. */
    public boolean isEnabledDay(Calendar day) {
        Calendar today = Calendar.getInstance();
        // day.after(today) compares instants. The sameDay check keeps today enabled even when day
        // carries a later time than now.
        if (!mFutureEnabled && day.after(today) && !sameDay(day, today)) {
            return false;
        }
        if (mMinimumDate != null) {
            Calendar min = Calendar.getInstance();
            min.setTime(mMinimumDate);
            // Days from refresh() are at midnight and so lie before a minimum with a time of day;
            // the sameDay check keeps the minimum's own day pickable.
            if (day.before(min) && !sameDay(day, min)) {
                return false;
            }
        }
        return !contains(mDisabledDates, day);
    }

    private void refresh() {
        // Guard clause: refresh does nothing until buildViews has created the title and cells.
        if (mTitle == null) {
            return;
        }
        // cal is public and may have been set to any day, so it is brought back to day 1 before
        // the offset is taken.
        cal = firstOfMonth(cal);
        mTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.getTime()));
        // Number of blank cells before day 1. Example: a 30-day month starting on a Wednesday
        // gives DAY_OF_WEEK 4 and offset 3. Cells 3 to 32 then hold days 1 to 30, and cells 0-2
        // and 33-41 stay blank.
        int offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < mDayCells.length; i++) {
            TextView dayCell = mDayCells[i];
            int dayOfMonth = i - offset + 1;
            // Cells are reused across months, so the background and dot from the last drawing are
            // cleared first.
            dayCell.setBackground(null);
            dayCell.setCompoundDrawables(null, null, null, null);
            // Cells outside the month lose text, tag and clickability, which keeps the day-tap
            // handler from reading a null tag.
            if (dayOfMonth < 1 || dayOfMonth > days) {
                dayCell.setText("");
                dayCell.setTag(null);
                dayCell.setClickable(false);
                dayCell.setEnabled(false);
                continue;
            }
            Calendar day = (Calendar) cal.clone();
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            boolean enabled = isEnabledDay(day);
            dayCell.setText(String.valueOf(dayOfMonth));
            dayCell.setTag(dayOfMonth);
            dayCell.setEnabled(enabled);
            dayCell.setClickable(enabled);
            dayCell.setTextColor(enabled ? Color.BLACK : Color.LTGRAY);
            if (sameDay(day, today)) {
                dayCell.setTypeface(null, android.graphics.Typeface.BOLD);
            } else {
                dayCell.setTypeface(null, android.graphics.Typeface.NORMAL);
            }
            String background = colourOf(day);
            // The selection wins over a colour from myDateList and turns the text white. Disabled
            // days can still show as selected if mSelected was set through GoToDate.
            if (mSelected != null && sameDay(day, mSelected)) {
                dayCell.setBackground(circle(mSelectedColor));
                dayCell.setTextColor(Color.WHITE);
            } else if (background != null) {
                dayCell.setBackground(circle(Color.parseColor(background)));
            }
            if (contains(mEvents, day)) {
                GradientDrawable dot = circle(mEventColor);
                // setCompoundDrawables draws with the drawable's own bounds, and a
                // GradientDrawable without a size has none, so a 5dp square is set here.
                dot.setBounds(0, 0, dp(5), dp(5));
                dayCell.setCompoundDrawables(null, null, null, dot);
            }
        }
    }

    private String colourOf(Calendar day) {
        if (myDateList == null) {
            return null;
        }
        for (MonthViewDateModel model : myDateList) {
            // The model's month is compared as 1-12, while Calendar.MONTH runs 0-11, hence the +
            // 1. The first matching entry wins when a day appears twice.
            if (model.getYear() == day.get(Calendar.YEAR) && model.getMonth() == day.get(Calendar.MONTH) + 1
                    && model.getDay() == day.get(Calendar.DAY_OF_MONTH)) {
                // Returned as a string and parsed by Color.parseColor in refresh(), which throws
                // on a value it cannot parse.
                return model.getDateColorBackground();
            }
        }
        return null;
    }

    /**
     * A fresh drawable per call, so cells never share mutable drawable state.
     */
    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
