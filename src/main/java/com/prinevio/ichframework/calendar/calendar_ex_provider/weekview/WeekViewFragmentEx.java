/*
 * Hosts the week grid. newInstance rewinds the start date to a Sunday and keeps it and the event
 * dates in the fragment arguments. onCreateView reads them back only when the fields are empty,
 * then initView builds a WeekViewAdapterEx inside a seven-column grid. notifyManager and
 * mapForDayView are not stored in the arguments, so they must be set through their setters before
 * the view is created.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.weekview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex_provider.view.CalendarMainFragmentEx;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class WeekViewFragmentEx extends Fragment {
    private WeekViewAdapterEx adapter;
    private GregorianCalendar month;
    View view;
    private Context mContext;
    private RecyclerView gridview;
    ArrayList<Date> eventsDateList;
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static int selectedDayPos;
    CalendarMainFragmentEx notifyManager;
    HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView;


    /**
     * The start date is stored only after setMonth has moved it back to Sunday, so a recreated
     * fragment gets the same week.
     */
    public static WeekViewFragmentEx newInstance(GregorianCalendar month, ArrayList<Date> eventsDateList) {
        WeekViewFragmentEx f = new WeekViewFragmentEx();
        f.setMonth(month);
        f.setEventsDateList(eventsDateList);
        Bundle args = new Bundle();
        args.putSerializable("month", f.month);
        args.putSerializable("eventsDateList", eventsDateList);
        f.setArguments(args);
        return f;
    }

    // Moves the given calendar back to the Sunday that starts its week
    public void setMonth(GregorianCalendar month) {
        // The field is the caller's object, so the loop below also moves the calendar the caller
        // passed in.
        this.month = month;

        // At most seven steps back. For example, a Wednesday goes back three days to the Sunday
        // before it, and a Sunday is left as it is.
        for (int i=1;i<=7;i++) {
            if (!ProviderDateUtil.getFormattedWeekEEE(month.getTime()).equalsIgnoreCase("sun"))
                this.month.add(Calendar.DATE, -1);
            else
                break;

        }
    }

    void setEventsDateList(ArrayList<Date> eventsDateList) {
        this.eventsDateList = eventsDateList;
    }

    void setMapForDayView(HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView) {
        this.mapForDayView = mapForDayView;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.weekview_activity_calendar, container, false);
        mContext = getActivity();
        // The fields are set directly by newInstance; the arguments are used only when this
        // instance has lost them, as after the system recreates the fragment.
        if (month == null && getArguments() != null) {
            month = (GregorianCalendar) getArguments().getSerializable("month");
            eventsDateList = (ArrayList<Date>) getArguments().getSerializable("eventsDateList");
        }
        initView(view);
        return view;
    }

    public void setNotifyFagmentManager(CalendarMainFragmentEx notifyManager){
        this.notifyManager = notifyManager;
    }

    void initView(View view) {
        Locale.setDefault(Locale.US);
        ProviderDateUtil.initAppDateLocales();

        // The adapter reads mapForDayView once here; a null map makes every tap on a date cell do
        // nothing.
        adapter = new WeekViewAdapterEx(mContext, month, eventsDateList, notifyManager, mapForDayView);
        gridview =  view.findViewById(R.id.gridview_days);
        // Seven columns split the adapter's 14 items into a header row and a date row.
        gridview.setLayoutManager(new GridLayoutManager(mContext, 7));
        gridview.setAdapter(adapter);
    }

}
