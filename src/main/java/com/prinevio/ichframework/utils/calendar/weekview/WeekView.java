/*
 * Draws a timeline with one column per visible day, starting today at midnight, and one 50dp row
 * per hour, with each event placed by its start and end times. onDraw and tap handling each first
 * call loadEvents, which asks the MonthChangeListener for any month the visible days touch that it
 * has not asked yet. It adds the answers to mEvents. rectOf places an event for both drawing and
 * hit testing, so a tap hits exactly the box that was drawn. mScrollY is shared: gestures and
 * goToHour change it through scrollToY, and every later rectOf and onDraw reads it.
 */
package com.prinevio.ichframework.utils.calendar.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A day/week timeline: a column per visible day starting today, a row per hour, the events drawn
 * as coloured boxes at their times (all-day events in a strip under the day names). It scrolls up
 * and down; a tap on an event is passed to the EventClickListener. Events come from the
 * MonthChangeListener, asked once for each month the visible days touch.
 */
public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    /**
     * Column count; the setter keeps it at least 1, so the column width division never divides by
     * zero.
     */
    private int mNumberOfVisibleDays = 3;
    private MonthLoader.MonthChangeListener mMonthChangeListener;
    private EventClickListener mEventClickListener;
    /**
     * Grows with each answered month and is only emptied when a new listener is set.
     */
    private final List<WeekViewEvent> mEvents = new ArrayList<>();
    /**
     * Keys like "2024-3" (month counted from 1) mark months already asked, so each month is
     * requested once per listener.
     */
    private final Set<String> mLoadedMonths = new HashSet<>();
    /**
     * Pixels scrolled down from hour 0, kept between 0 and the bottom of the grid by scrollToY.
     */
    private float mScrollY;
    private final Paint mLinePaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.LTGRAY);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(dp(12));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so the view keeps
                // getting the gesture's later events; without it no scroll or tap arrives.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so the grid moves up and later
                // hours come into view.
                scrollToY(mScrollY + distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mEventClickListener == null) {
                    return false;
                }
                // Loads months that are newly visible before hit testing; the first event in list
                // order whose box holds the tap wins.
                loadEvents();
                for (WeekViewEvent event : mEvents) {
                    RectF rect = rectOf(event);
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        mEventClickListener.onEventClick(event, rect);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float hourHeight() {
        return dp(50);
    }

    private float headerHeight() {
        // There are 30dp for day names, plus a 24dp strip only while some loaded event is all-day,
        // so loading one shifts the whole hour grid down.
        return dp(30) + (hasAllDayEvents() ? dp(24) : 0);
    }

    private float timeColumnWidth() {
        return dp(48);
    }

    public void setNumberOfVisibleDays(int numberOfVisibleDays) {
        mNumberOfVisibleDays = Math.max(1, numberOfVisibleDays);
        invalidate();
    }

    public int getNumberOfVisibleDays() {
        return mNumberOfVisibleDays;
    }

    /** Scrolls so that the hour (0 to 23) is at the top. */
    public void goToHour(double hour) {
        // For example, hour 8 gives 8 × 50dp = 400dp, which scrollToY may still lower to its
        // maximum.
        mScrollY = (float) (hour * hourHeight());
        scrollToY(mScrollY);
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        mMonthChangeListener = listener;
        mEvents.clear();
        mLoadedMonths.clear();
        // Asks again, from scratch, for the months now visible.
        loadEvents();
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        mEventClickListener = listener;
    }

    private void scrollToY(float y) {
        // The full 24-hour grid is 1200dp; with a 600dp view and a 30dp header the limit is 1200 −
        // 570 = 630dp. Before layout the height is 0, so only the lower bound of 0 is applied.
        float max = Math.max(0, 24 * hourHeight() - (getHeight() - headerHeight()));
        if (getHeight() > 0) {
            y = Math.min(y, max);
        }
        mScrollY = Math.max(0, y);
        invalidate();
    }

    /** The first visible day, today at 00:00. */
    private Calendar firstDay() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private void loadEvents() {
        if (mMonthChangeListener == null) {
            return;
        }
        Calendar day = firstDay();
        // Walks each visible day, so a span crossing a month end asks both months; for example,
        // three days from Jan 30 ask January and February.
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            int year = day.get(Calendar.YEAR);
            int month = day.get(Calendar.MONTH) + 1;
            // Set.add returns false for a key already present, which skips months already asked.
            if (mLoadedMonths.add(year + "-" + month)) {
                List<? extends WeekViewEvent> events = mMonthChangeListener.onMonthChange(year, month);
                if (events != null) {
                    mEvents.addAll(events);
                }
            }
            day.add(Calendar.DATE, 1);
        }
    }

    private boolean hasAllDayEvents() {
        for (WeekViewEvent event : mEvents) {
            if (event.isAllDay()) {
                return true;
            }
        }
        return false;
    }

    /** Where the event is drawn now, or null when it is on no visible day. */
    private RectF rectOf(WeekViewEvent event) {
        // Events with no start or end are neither drawn nor tappable.
        if (event.getStartTime() == null || event.getEndTime() == null) {
            return null;
        }
        Calendar day = firstDay();
        float columnWidth = (getWidth() - timeColumnWidth()) / mNumberOfVisibleDays;
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            Calendar start = event.getStartTime();
            // Only the start day chooses the column; an event ending on a later day still sits in
            // its start column.
            if (start.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && start.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                float left = timeColumnWidth() + i * columnWidth;
                if (event.isAllDay()) {
                    // All-day boxes fill the strip from 30dp to 54dp and ignore scrolling.
                    return new RectF(left, dp(30), left + columnWidth, dp(30) + dp(24));
                }
                // For example, a 9:30 start with no scroll lies 9.5 × 50 = 475dp below the header.
                float top = headerHeight() - mScrollY + minutesOf(start) / 60f * hourHeight();
                float bottom = headerHeight() - mScrollY + minutesOf(event.getEndTime()) / 60f * hourHeight();
                // Boxes are at least 20dp high, which also covers an end time of day earlier than
                // the start.
                return new RectF(left, top, left + columnWidth, Math.max(bottom, top + dp(20)));
            }
            day.add(Calendar.DATE, 1);
        }
        return null;
    }

    private static int minutesOf(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the detector does not use go to the default View handling.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fetches months that have just become visible, so their events appear in this frame.
        loadEvents();
        float header = headerHeight();
        float columnWidth = (getWidth() - timeColumnWidth()) / mNumberOfVisibleDays;
        canvas.save();
        // Clipping keeps hour lines and labels that are scrolled up from painting over the day
        // names.
        canvas.clipRect(0, header, getWidth(), getHeight());
        for (int hour = 0; hour < 24; hour++) {
            float y = header - mScrollY + hour * hourHeight();
            canvas.drawLine(timeColumnWidth(), y, getWidth(), y, mLinePaint);
            // Each label sits 12dp below its hour line.
            canvas.drawText(String.format(Locale.getDefault(), "%02d:00", hour), dp(4), y + dp(12), mTextPaint);
        }
        canvas.restore();
        SimpleDateFormat dayName = new SimpleDateFormat("EEE d", Locale.getDefault());
        Calendar day = firstDay();
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            float left = timeColumnWidth() + i * columnWidth;
            canvas.drawText(dayName.format(day.getTime()), left + dp(4), dp(20), mTextPaint);
            canvas.drawLine(left, 0, left, getHeight(), mLinePaint);
            day.add(Calendar.DATE, 1);
        }
        Paint eventText = new Paint(mTextPaint);
        eventText.setColor(Color.WHITE);
        for (WeekViewEvent event : mEvents) {
            RectF rect = rectOf(event);
            if (rect == null) {
                continue;
            }
            // A colour of 0 means the event has none set, so a fixed default colour is used.
            mEventPaint.setColor(event.getColor() != 0 ? event.getColor() : Color.parseColor("#9fc6e7"));
            canvas.save();
            if (!event.isAllDay()) {
                // Timed boxes are clipped below the header; all-day boxes live in the header strip
                // and are not clipped.
                canvas.clipRect(0, header, getWidth(), getHeight());
            }
            canvas.drawRoundRect(rect, dp(2), dp(2), mEventPaint);
            if (event.getName() != null) {
                canvas.drawText(event.getName(), rect.left + dp(4), rect.top + dp(14), eventText);
            }
            canvas.restore();
        }
    }
}
