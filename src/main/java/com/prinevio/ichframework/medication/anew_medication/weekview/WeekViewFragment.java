package com.prinevio.ichframework.medication.anew_medication.weekview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.medication.anew_medication.view.ScheduleFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shows one week as a seven-column grid. initView reads month, eventsDateList, notifyManager,
 * mapForDayView and selectedDate, so their setters must run before the view is created. A copy
 * the system recreates takes month, eventsDateList and mapForDayView from its arguments.
 */
public class WeekViewFragment extends Fragment {
    private GregorianCalendar month;// calendar instance.

    private RecyclerView gridview;
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static int selectedDayPos;
    private boolean isLongClicked = false;
    private Context mContext;
    HashMap<String, ArrayList<AddEventModel>> mapForDayView;

    private WeekViewAdapter adapter;// adapter instance
    private GregorianCalendar monthTemp;
    private Date selectedDate;


    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public static WeekViewFragment newInstance(GregorianCalendar monthDate, ArrayList<Date> eventsDate) {
        WeekViewFragment fragment = new WeekViewFragment();
        fragment.setMonth(monthDate);
        fragment.setEventsDateList(eventsDate);
        Bundle args = new Bundle();
        args.putSerializable("month", fragment.month);
        args.putSerializable("eventsDateList", eventsDate);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The calendar passed in is stored and shifted itself, not a copy, so the caller's object also
     * ends up on the Sunday. Example: a Wednesday moves back 3 days. If no formatted day matches
     * "sun" within 7 steps, it ends 7 days earlier.
     */
    public void setMonth(GregorianCalendar month) {
        this.month = month;
        // Moving back to the Sunday on or before the given date
        for (int i = 1; i <= 7; i++) {
            String weekDate = ProviderDateUtil.getFormattedWeekEEE(month.getTime());
            if (weekDate.equalsIgnoreCase("sun"))
                break;
            this.month.add(GregorianCalendar.DAY_OF_YEAR, -1);
        }
    }


    ScheduleFragment notifyManager;
    ArrayList<Date> eventsDateList;

    View view;

    void setEventsDateList(ArrayList<Date> eventsDateList) {
        this.eventsDateList = eventsDateList;
    }

    public void setMapForDayView(HashMap<String, ArrayList<AddEventModel>> eventsMap) {
        this.mapForDayView = eventsMap;
        getArguments().putSerializable("mapForDayView", eventsMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.weekview_activity_calendar, container, false);
        mContext = getActivity();
        if (month == null && getArguments() != null) {
            // Recreated by the system: the setters did not run. The taps go to the schedule that
            // hosts the week container, as the container passes it on.
            month = (GregorianCalendar) getArguments().getSerializable("month");
            eventsDateList = (ArrayList<Date>) getArguments().getSerializable("eventsDateList");
            mapForDayView = (HashMap<String, ArrayList<AddEventModel>>) getArguments().getSerializable("mapForDayView");
            notifyManager = (ScheduleFragment) requireParentFragment().getParentFragment();
        }
        initView(view);
        return view;
    }

    public void setNotifyFagmentManager(ScheduleFragment pNotifyFragment) {
        notifyManager = pNotifyFragment;
    }

    void initView(final View view) {

        // This changes the default locale for the whole process. It runs before
        // initAppDateLocales, so that call sees US as the default.
        Locale.setDefault(Locale.US);

        ProviderDateUtil.initAppDateLocales();

        adapter = new WeekViewAdapter(mContext, month, eventsDateList, notifyManager, mapForDayView);
        if (selectedDate != null) {
            // This is done before the adapter is attached to the grid.
            adapter.goToDateOfWeek(selectedDate);
        }

        gridview = view.findViewById(R.id.gridview_days);
        // Seven columns, one per weekday.
        gridview.setLayoutManager(new GridLayoutManager(mContext, 7));

        // setting up adapter to grid view.
        gridview.setAdapter(adapter);
    }
}
