/*
 * Shows one week in a seven-column grid whose first row holds weekday names and whose second row
 * holds day numbers, with both rows built by WeekViewAdapterEx. newInstance moves the given
 * calendar back to its Sunday and stores it, with the event dates, in the arguments. onCreateView
 * takes the fields from those arguments when month is unset, then initView builds the adapter from
 * the fields.
 */
package com.prinevio.ichframework.calendar.calendar_ex.weekview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.view.CalendarMainFragmentEx;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Hosts the week grid. setNotifyFagmentManager and setMapForDayView must be called before the view
 * is created, because initView passes their current values to the adapter. A copy the system
 * recreates takes the month and the event days from its arguments; without the map, day taps are
 * ignored.
 */
public class WeekViewFragmentEx extends Fragment {
    private GregorianCalendar month, monthTemp;
    View view;
    private WeekViewAdapterEx adapter;
    private RecyclerView gridview;
    private Context mContext;
    public static int selectedDayPos;
    private boolean isLongClicked = false;
    ArrayList<Date> eventsDateList;
    CalendarMainFragmentEx notifyManager;
    HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView;

    /**
     * setMonth keeps and moves the calendar passed in, so the caller's own object also ends on the
     * week's Sunday.
     */
    public static WeekViewFragmentEx newInstance(GregorianCalendar monthCalendar, ArrayList<Date> eventsDateList) {
        WeekViewFragmentEx slideShowFrg = new WeekViewFragmentEx();
        slideShowFrg.setMonth(monthCalendar);
        slideShowFrg.setEventsDateList(eventsDateList);
        Bundle args = new Bundle();
        // Stored after setMonth, so a copy restored from the arguments starts on the same Sunday.
        args.putSerializable("month", slideShowFrg.month);
        args.putSerializable("eventsDateList", eventsDateList);
        slideShowFrg.setArguments(args);
        return slideShowFrg;
    }

    /**
     * Keeps the given object and moves it back one day at a time until its weekday name equals
     * sun, ignoring case; a Wednesday steps back three days and a Sunday stays put. Seven checks
     * allow up to six steps back, enough to reach Sunday from any weekday.
     */
    public void setMonth(GregorianCalendar monthCalendar) {
        this.month = monthCalendar;
        // step back to the Sunday that starts the week
        for(int i=1; i<=7; i++) {
            String weekDayName = ProviderDateUtil.getFormattedWeekEEE(monthCalendar.getTime());
            if(weekDayName.equalsIgnoreCase("sun")) {
                break;
            }
            this.month.add(GregorianCalendar.DATE, -1);
        }
    }

    void setEventsDateList(ArrayList<Date> eventsDateList) {
        this.eventsDateList = eventsDateList;
    }

    void setMapForDayView(HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView) {
        this.mapForDayView = mapForDayView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.weekview_activity_calendar, container, false);
        mContext = getActivity();
        // month is null only when setMonth was never called on this instance; the map and
        // notifyManager are not in the arguments and stay as set.
        if (month == null && getArguments() != null) {
            month = (GregorianCalendar) getArguments().getSerializable("month");
            eventsDateList = (ArrayList<Date>) getArguments().getSerializable("eventsDateList");
        }
        initView(view);
        return view;
    }

    public void setNotifyFagmentManager(CalendarMainFragmentEx notifyManager) {
        this.notifyManager = notifyManager;
    }

    void initView(View view) {
        // Sets the process-wide default locale before the adapter formats any dates.
        Locale.setDefault(Locale.US);
        ProviderDateUtil.initAppDateLocales();
        adapter = new WeekViewAdapterEx(mContext, month, eventsDateList, notifyManager, mapForDayView);


        gridview = (RecyclerView) view.findViewById(R.id.gridview_days);
        // Seven columns turn the adapter's fourteen cells into two rows, with each weekday name
        // directly above its day number.
        gridview.setLayoutManager(new GridLayoutManager(mContext, 7));
        gridview.setAdapter(adapter);

    }
}
