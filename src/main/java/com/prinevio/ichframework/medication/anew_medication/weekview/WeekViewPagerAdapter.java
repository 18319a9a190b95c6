/*
 * Supplies a pager with three week grids: the week before the given one, the given week and the
 * week after, at positions 0, 1 and 2. The constructor works out the neighbouring week starts by
 * adding days. It then builds all three WeekViewFragment instances at once, each with the same
 * event dates, day map, schedule listener and optional selected date. The calendars it hands over
 * are passed without copying, so each fragment's move back to Sunday also shifts week, privousWeek
 * and nextWeek here.
 */
package com.prinevio.ichframework.medication.anew_medication.weekview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.medication.anew_medication.view.ScheduleFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class WeekViewPagerAdapter extends FragmentStatePagerAdapter {
    private GregorianCalendar week;
    private GregorianCalendar firstDayOfWeek, lastDayofWeek;
    /**
     * Fixed at three, so this adapter never offers more than the previous, current and next week.
     */
    private int NUM_ITEMS = 3;
    ArrayList<Date> eventsDate;
    /**
     * All three are created once in the constructor, and getItem only returns them; it never
     * builds a new fragment.
     */
    private WeekViewFragment weekViewFragment;
    private WeekViewFragment weekViewFragmentPrevious;
    private WeekViewFragment weekViewFragmentNext;
    ScheduleFragment notifyManager;
    HashMap<String, ArrayList<AddEventModel>> mapForDayView;
    /**
     * These hold the previous and next week starts, and setMonth shifts them in place to a Sunday.
     */
    private GregorianCalendar privousWeek;
    private GregorianCalendar nextWeek;
    private Date selectedWeekViewDate;

    public WeekViewPagerAdapter(FragmentManager fragementManager,
                                GregorianCalendar week, ArrayList<Date> eventsDate, ScheduleFragment notifyManager,
                                HashMap<String, ArrayList<AddEventModel>> mapForDayView, Date selectedWeekViewDate) {
        super(fragementManager);
        this.week = week;
        this.eventsDate = eventsDate;
        this.notifyManager = notifyManager;
        this.mapForDayView = mapForDayView;
        this.selectedWeekViewDate = selectedWeekViewDate;

        GregorianCalendar cal = (GregorianCalendar) week.clone();
        GregorianCalendar firstDay = (GregorianCalendar) cal.clone();
        GregorianCalendar lastDay = (GregorianCalendar) cal.clone();

        GregorianCalendar weekStart = (GregorianCalendar) week.clone();
        // Walks seven days from week, keeping day 0 as firstDay and day 6 as lastDay, so lastDay
        // is week plus six days.
        for (int i = 0; i < 7; i++) {
            cal.setTime(weekStart.getTime());
            cal.add(GregorianCalendar.DAY_OF_YEAR, i);
            if (i == 0) {
                firstDay.setTime(cal.getTime());
            } else if (i == 6) {
                lastDay.setTime(cal.getTime());
            }

        }

        firstDayOfWeek = (GregorianCalendar) firstDay.clone();
        lastDayofWeek = (GregorianCalendar) lastDay.clone();

        // The previous week starts seven days before week and the next one day after lastDay, that
        // is at week plus seven: if week is a Sunday on day-of-year 10, the pages start on days 3,
        // 10 and 17.
        firstDay.add(GregorianCalendar.DAY_OF_YEAR, -7);
        privousWeek = (GregorianCalendar) firstDay.clone();
        lastDay.add(GregorianCalendar.DAY_OF_YEAR, 1);
        nextWeek = (GregorianCalendar) lastDay.clone();

        weekViewFragmentPrevious = WeekViewFragment.newInstance(privousWeek, eventsDate);
        weekViewFragmentPrevious.setMapForDayView(mapForDayView);
        weekViewFragmentPrevious.setNotifyFagmentManager(notifyManager);
        if (selectedWeekViewDate != null) {
            weekViewFragmentPrevious.setSelectedDate(selectedWeekViewDate);
        }

        weekViewFragmentNext = WeekViewFragment.newInstance(nextWeek, eventsDate);
        weekViewFragmentNext.setMapForDayView(mapForDayView);
        weekViewFragmentNext.setNotifyFagmentManager(notifyManager);
        if (selectedWeekViewDate != null) {
            weekViewFragmentNext.setSelectedDate(selectedWeekViewDate);
        }

        // Passes this.week itself, so the fragment's Sunday alignment moves this adapter's week
        // field as well.
        weekViewFragment = WeekViewFragment.newInstance(this.week, eventsDate);
        weekViewFragment.setMapForDayView(mapForDayView);
        weekViewFragment.setNotifyFagmentManager(notifyManager);
        if (selectedWeekViewDate != null) {
            weekViewFragment.setSelectedDate(selectedWeekViewDate);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the start of the week shown on page 0.
     */
    public GregorianCalendar getVisibleFirstDayOfCalendar() {
        return privousWeek;
    }


    /**
     * Returns the start of the week shown on page 2.
     */
    public GregorianCalendar getVisibleLastDayOfCalendar() {
        return nextWeek;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        WeekViewFragment frag = null;
        switch (position) {
            case 0:
                frag = weekViewFragmentPrevious;
                break;
            case 1:
                frag = weekViewFragment;
                break;
            case 2:
                frag = weekViewFragmentNext;
                break;
            // Any position beyond 2 yields null, and getCount keeps the pager from asking for one.
            default:
                frag = null;
                break;
        }
        return frag;
    }

    /**
     * The title is only the index, for example "Page 1" for the current week.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }
}
