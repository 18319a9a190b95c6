/*
 * Shows upcoming events on a WeekView with seven visible days, fed through its month loader
 * callback from the list given to setUpcomingEventList. The container calls
 * setNotifyFagmentManager, setCalendar and setUpcomingEventList before the view is created: the
 * header reads mCalendar, and Close and the result handler call notifyManager. Tapping an event
 * opens AddEventActivity with that event, and a RESULT_OK answer pops this view and reloads the
 * list.
 */
package com.prinevio.ichframework.calendar.weekview;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.AddEventActivity;
import com.prinevio.ichframework.calendar.CalendarEventListFragment;
import com.prinevio.ichframework.calendar.CalendarNewMainFragment;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.calendar.weekview.MonthLoader;
import com.prinevio.ichframework.utils.calendar.weekview.WeekView;
import com.prinevio.ichframework.utils.calendar.weekview.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The legacy calendar's week: the upcoming events on a seven-day timeline from today. Tapping an
 * event opens it in AddEventActivity; Close returns to the list.
 */
public class WeekviewMainFragment extends Fragment {

    /**
     * Container that owns the back stack; must be set before Close is tapped or an edit returns,
     * since both call it directly.
     */
    private CalendarNewMainFragment notifyManager;
    private CalendarEventListFragment listFragment;
    private Calendar mCalendar;
    /**
     * Never null: it starts empty and setUpcomingEventList replaces null with an empty list. Event
     * ids in the week view are indexes into this list.
     */
    private ArrayList<GetupcomingEventModel> mUpcoming = new ArrayList<>();

    public void setNotifyFagmentManager(CalendarNewMainFragment notifyManager, CalendarEventListFragment listFragment) {
        this.notifyManager = notifyManager;
        this.listFragment = listFragment;
    }

    public void setCalendar(Calendar calendar) {
        // Cloned so later changes to the caller's Calendar do not move the header date.
        mCalendar = (Calendar) calendar.clone();
    }

    public void setUpcomingEventList(ArrayList<GetupcomingEventModel> upcoming) {
        // The given list is kept, not copied, so later changes by the caller show on the next
        // month load.
        mUpcoming = upcoming == null ? new ArrayList<GetupcomingEventModel>() : upcoming;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calnew_detailviewlayout, container, false);
        TextView txtHeadDate = view.findViewById(R.id.txtHeadDate);
        // The header stays blank when setCalendar was not called.
        txtHeadDate.setText(mCalendar == null ? "" : DateUtils.convertDateToMediumFormat(mCalendar.getTime()));
        view.findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyManager.removeBackStack();
            }
        });
        WeekView weekView = view.findViewById(R.id.weekView);
        weekView.setNumberOfVisibleDays(7);
        weekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
            @Override
            public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                // Called by WeekView for each month it needs; newMonth is compared as 1-based,
                // hence the MONTH + 1 below.
                List<WeekViewEvent> events = new ArrayList<>();
                for (int i = 0; i < mUpcoming.size(); i++) {
                    GetupcomingEventModel event = mUpcoming.get(i);
                    Calendar start = DateUtils.getCalendarFromServerFormat(event.getStart());
                    // An event without an end is drawn with the same Calendar as both start and
                    // end.
                    Calendar end = event.getEnd() == null ? start : DateUtils.getCalendarFromServerFormat(event.getEnd());
                    // Only the start decides the month: an event running into the next month loads
                    // only with its starting month. Example: MONTH 0 of the matching year matches
                    // newMonth 1.
                    if (start.get(Calendar.YEAR) == newYear && start.get(Calendar.MONTH) + 1 == newMonth) {
                        // The list index i becomes the event id, which the click handler uses to
                        // find the model again.
                        events.add(new WeekViewEvent(i, event.getTitle(), event.getLocation(), start, end,
                                "true".equalsIgnoreCase(event.getAllDay())));
                    }
                }
                return events;
            }
        });
        weekView.setOnEventClickListener(new WeekView.EventClickListener() {
            @Override
            public void onEventClick(WeekViewEvent event, RectF eventRect) {
                Intent intent = new Intent(getActivity(), AddEventActivity.class);
                // Maps the id back to its list position, which holds while mUpcoming is unchanged
                // since the load.
                intent.putExtra("EventData", mUpcoming.get((int) event.getId()));
                // Request code 101 is the one onActivityResult checks.
                startActivityForResult(intent, 101);
            }
        });
        // Scrolls the timeline so 08:00 is in view when the page opens.
        weekView.goToHour(8);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved or deleted event: back to the list, which the container reloads.
        if (requestCode == 101 && resultCode == android.app.Activity.RESULT_OK) {
            // Pops this week view first, then has the container load the list again.
            notifyManager.removeBackStack();
            notifyManager.loadEventListFragment();
        }
    }
}
