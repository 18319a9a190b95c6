package com.prinevio.ichframework.utils.calendar.weekview;

import java.util.List;

/**
 * How a WeekView gets its events: it asks once for each month it shows.
 */
public class MonthLoader {

    public interface MonthChangeListener {
        /**
         * The events of the month (newMonth counts from 1); null stands for none.
         */
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    private MonthLoader() {
    }
}
