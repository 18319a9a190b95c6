package com.prinevio.ichframework.utils.calendar.calendar_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.calendar.MonthView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The month calendar the screens embed: a top bar with the selected date (a tap shows or hides
 * the month), and a MonthView. Hosts configure it right after commit(), before its view exists,
 * so every setting is kept here and applied when the view is made.
 *
 * goToDate shows the month of the date and selects it: when the month shown changes, the
 * listener hears onMonthChange (with the first of the new month) first, then onDateSelected. The
 * first goToDate only picks the month to show. A tap on a day calls onDateSelected; the month
 * arrows (when the header is shown) call onMonthChange.
 */
public class CalendarFragment extends Fragment {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar date);

        void onMonthChange(Calendar date);
    }

    private OnDateSelectedListener mListener;
    private Calendar mSelected;
    private Calendar mShownMonth;
    private List<Date> mEvents = new ArrayList<>();
    private int mEventColor;
    private List<Date> mDisabledDates = new ArrayList<>();
    private Date mMinimumDate;
    private boolean mFutureEnabled = true;
    private int mSelectedColor;
    private boolean mShowHeader = true;
    private boolean mShowTopBar = true;
    private boolean mShowCalendar = true;
    /** When on, picking a day folds the month away (the top bar brings it back). */
    private boolean mToggleOnPick = true;

    private MonthView mMonthView;
    private TextView mTopBar;

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_fragment_layout, container, false);
        mTopBar = view.findViewById(R.id.txtCalendarTopBar);
        mMonthView = view.findViewById(R.id.calendarFragmentMonthView);
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarViewShow(!mShowCalendar);
            }
        });
        mMonthView.setOnMonthViewClickListener(new MonthView.MonthViewDateClickListner() {
            @Override
            public void onRightClickListener(Calendar date) {
                monthChanged(date);
            }

            @Override
            public void onLeftClickListener(Calendar date) {
                monthChanged(date);
            }

            @Override
            public void onDateClickListener(Calendar date) {
                mSelected = (Calendar) date.clone();
                updateTopBar();
                if (mToggleOnPick) {
                    calendarViewShow(false);
                }
                if (mListener != null) {
                    mListener.onDateSelected(date);
                }
            }
        });
        applySettings();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMonthView = null;
        mTopBar = null;
    }

    private void monthChanged(Calendar firstOfMonth) {
        mShownMonth = (Calendar) firstOfMonth.clone();
        if (mListener != null) {
            mListener.onMonthChange(firstOfMonth);
        }
    }

    private void applySettings() {
        if (mMonthView == null) {
            return;
        }
        mMonthView.setHeaderVisible(mShowHeader);
        mMonthView.setVisibility(mShowCalendar ? View.VISIBLE : View.GONE);
        mTopBar.setVisibility(mShowTopBar ? View.VISIBLE : View.GONE);
        mMonthView.enableFutureDate(mFutureEnabled);
        mMonthView.setMinimumDate(mMinimumDate);
        mMonthView.setDisableDates(mDisabledDates);
        mMonthView.setEvents(mEvents, mEventColor);
        if (mSelectedColor != 0) {
            mMonthView.setSelectedColor(mSelectedColor);
        }
        if (mSelected != null) {
            mMonthView.GoToDate(mSelected.getTime(), false);
        }
        if (mShownMonth != null && (mSelected == null
                || mShownMonth.get(Calendar.YEAR) != mSelected.get(Calendar.YEAR)
                || mShownMonth.get(Calendar.MONTH) != mSelected.get(Calendar.MONTH))) {
            mMonthView.cal = (Calendar) mShownMonth.clone();
            mMonthView.setEvents(mEvents, mEventColor);
        }
        updateTopBar();
    }

    private void updateTopBar() {
        if (mTopBar != null) {
            Calendar shown = mSelected != null ? mSelected : Calendar.getInstance();
            mTopBar.setText(new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault()).format(shown.getTime()));
        }
    }

    /**
     * Shows the month of the date and selects it, then tells the listener (see the class
     * comment).
     */
    public void goToDate(Calendar date) {
        Calendar target = (Calendar) date.clone();
        boolean monthChanged = mShownMonth != null
                && (mShownMonth.get(Calendar.YEAR) != target.get(Calendar.YEAR)
                || mShownMonth.get(Calendar.MONTH) != target.get(Calendar.MONTH));
        mSelected = target;
        Calendar first = (Calendar) target.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        mShownMonth = first;
        applySettings();
        if (mListener != null) {
            if (monthChanged) {
                mListener.onMonthChange((Calendar) first.clone());
            }
            mListener.onDateSelected((Calendar) target.clone());
        }
    }

    /** Marks the days of these dates; a colour of 0 keeps the default orange. */
    public void setEvents(ArrayList<Date> events, int color) {
        mEvents = events == null ? new ArrayList<Date>() : new ArrayList<>(events);
        mEventColor = color;
        applySettings();
    }

    /** Draws the marks again from what setEvents and setDisableDates gave. */
    public void resetEvents() {
        applySettings();
    }

    public void setDisableDates(ArrayList<Date> dates) {
        mDisabledDates = dates == null ? new ArrayList<Date>() : new ArrayList<>(dates);
        applySettings();
    }

    public void setMinimumDate(Date date) {
        mMinimumDate = date;
        applySettings();
    }

    public void enableFutureDate(boolean enable) {
        mFutureEnabled = enable;
        applySettings();
    }

    public void setDateSelectedColor(int color) {
        mSelectedColor = color;
        applySettings();
    }

    /** Shows or hides the month name and arrows. */
    public void hideShowCalendarHeader(boolean show) {
        mShowHeader = show;
        applySettings();
    }

    /** Hides the month name and arrows. */
    public void hideHeaderLayout() {
        hideShowCalendarHeader(false);
    }

    /** Shows or hides the top bar with the selected date. */
    public void hideTopBarHeader(boolean show) {
        mShowTopBar = show;
        applySettings();
    }

    /** Whether picking a day folds the month away; off, the host shows and hides it. */
    public void toggleCalendarViewON(boolean on) {
        mToggleOnPick = on;
    }

    /** Shows or folds away the month. */
    public void calendarViewShow(boolean show) {
        mShowCalendar = show;
        applySettings();
    }
}
