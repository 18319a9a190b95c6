/*
 * Shows one day's events in a single-day WeekView, built from the event list and date passed in
 * the arguments under "model" and "date". When a list is given, setDataInDayView installs a
 * month-change listener that turns the records into colored WeekViewEvents once, and the view
 * scrolls to the earliest start hour. Tapping an event finds its record by the event id,
 * serializes it with Gson and opens AddAppointmentEventActivity for editing. A RESULT_OK return
 * pops the back stack and makes the CalendarMainFragmentEx given through setNotifyFagmentManager
 * reload the list, so that manager must be set before the close button or a result is used.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.calendar.weekview.MonthLoader;
import com.prinevio.ichframework.utils.calendar.weekview.WeekView;
import com.prinevio.ichframework.utils.calendar.weekview.WeekViewEvent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarDetailViewFragmentEx extends BaseFragment {

    View view;
    Context mContext;
    ArrayList<GetEventAppointmentModel> eventModel;
    Calendar dateHeader;
    /**
     * Read by the month-change listener so that events are handed out only on its first call;
     * onCreateView sets it to true again before installing the listener.
     */
    boolean isFirst = true;
    CalendarMainFragmentEx notifyManager;
    private WeekView mWeekView;
    /**
     * Blocks a second edit launch from repeated taps until onResume clears it.
     */
    private boolean mIsClicked = false;
    /**
     * Palette picked by list index modulo its length, so record 5 gets 5 % 4 = 1, event_color_02.
     */
    int []colorId = {R.color.event_color_01,R.color.event_color_02,R.color.event_color_03,R.color.event_color_04};

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables event taps once the fragment is visible again, for example after the edit
        // activity closes.
        mIsClicked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.excal_detailviewlayout, container, false);
        mContext = getActivity();

        // Get a reference for the week view in the layout.
        mWeekView = view.findViewById(R.id.weekView);

        mWeekView.setNumberOfVisibleDays(1);
        Bundle bundle = getArguments();
        // getArguments() is dereferenced directly, so arguments are required, but "model" may be
        // null: the tablet start path passes null for both values.
        eventModel = (ArrayList<GetEventAppointmentModel>) bundle.get("model");
        dateHeader = (Calendar) bundle.get("date");


        TextView txtHeadDate = (TextView) view.findViewById(R.id.txtHeadDate);
        TextView txtClose = (TextView) view.findViewById(R.id.txtClose);
        // On tablets the detail pane sits beside the list and needs no close button; on phones
        // close pops the back stack through the manager.
        if (Utils.isTablet(mContext)) {
            txtClose.setVisibility(View.GONE);
        } else {
            txtClose.setVisibility(View.VISIBLE);
            txtClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyManager.removeBackStack();
                }
            });
        }
        if (eventModel != null) {
            isFirst = true;
            setDataInDayView(eventModel);
            ArrayList<Integer> arrHours = new ArrayList<>();
            // Start hours are gathered only to pick the scroll target: starts at 14:30, 09:15 and
            // 11:00 give [14, 9, 11], sorted to [9, 11, 14], so the view goes to hour 9.
            for (GetEventAppointmentModel record : eventModel) {
                String eventStartTime = record.getEventStart();
                Calendar strCalendar = DateUtils.getCalendarFromServerFormat(eventStartTime);
                arrHours.add(strCalendar.get(Calendar.HOUR_OF_DAY));
            }

            // Scroll to the earliest event of the day
            Collections.sort(arrHours);
            // An empty list leaves the scroll position untouched.
            if (arrHours.size() > 0) {
                int hour = arrHours.get(0);
                mWeekView.goToHour(hour);
            }
        } else {

            // With no records, the listener returns an empty list so the view shows an empty day.
            mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
                @Override
                public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {

                    List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
                    return events;
                }
            });
        }

        txtHeadDate.setText(dateHeader != null ? DateUtils.convertDateToMediumFormat(dateHeader.getTime()) : "");
        // Set up a click listener
        mWeekView.setOnEventClickListener(new WeekView.EventClickListener() {
            @Override
            public void onEventClick(WeekViewEvent event, RectF eventRect) {


                if (!mIsClicked) {
                    mIsClicked = true;
                    // The WeekViewEvent id is the record's index in eventModel, set in
                    // setDataInDayView, so casting it back to int recovers the record.
                    GetEventAppointmentModel model = eventModel.get((int) event.getId());
                    Gson gson = new Gson();
                    String json = gson.toJson(model);
                    Intent intent = new Intent(mContext, AddAppointmentEventActivity.class);
                    // Any of these four type strings, compared case-insensitively, opens the
                    // record as an appointment; every other type opens as a plain event.
                    if (model.getCalendarType().equalsIgnoreCase("Appointment") || model.getCalendarType().equalsIgnoreCase("Virtual Visit") || model.getCalendarType().equalsIgnoreCase("videoVisit") || model.getCalendarType().equalsIgnoreCase("Video Visit"))
                        intent.putExtra("isAppointment", true);
                    else
                        intent.putExtra("isAppointment", false);

                    intent.putExtra("isEdit", true);
                    intent.putExtra("event_object", json);
                    someActivityResultLauncher.launch(intent);
                }

            }
        });

        return view;
    }

    /**
     * Only the hour and minute of each server start and end are kept, applied to today's date from
     * Calendar.getInstance(). A record from 10:30 to 11:15 on any day is drawn today from 10:30 to
     * 11:15, and seconds and milliseconds come from the current time.
     */
    void setDataInDayView(final ArrayList<GetEventAppointmentModel> modelList) {
        mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
            @Override
            public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                // Events are supplied only on the first load
                List<WeekViewEvent> events = null;
                // The first call builds the whole list; every later call returns null.
                if (isFirst) {
                    isFirst = false;
                    events = new ArrayList<WeekViewEvent>();
                    for (int index = 0; index < modelList.size(); index++) {
                        GetEventAppointmentModel record = modelList.get(index);
                        String strStartTime = record.getEventStart();
                        String strEndTime = record.getEventEnd();
                        Calendar objStartCalendar = DateUtils.getCalendarFromServerFormat(strStartTime);
                        Calendar objEndCalendar = DateUtils.getCalendarFromServerFormat(strEndTime);


                        Calendar startTime = Calendar.getInstance();
                        startTime.set(Calendar.HOUR_OF_DAY, objStartCalendar.get(Calendar.HOUR_OF_DAY));
                        startTime.set(Calendar.MINUTE, objStartCalendar.get(Calendar.MINUTE));
                        // The end is cloned from the start so that both share the same date before
                        // the end's hour and minute are set.
                        Calendar endTime = (Calendar) startTime.clone();
                        endTime.set(Calendar.HOUR_OF_DAY, objEndCalendar.get(Calendar.HOUR_OF_DAY));
                        endTime.set(Calendar.MINUTE, objEndCalendar.get(Calendar.MINUTE));

                        WeekViewEvent event;
                        // All-day records move the start hour to 0 and the end hour to 23 but keep
                        // their minutes, and they are created with a null location and the all-day
                        // flag.
                        if (record.isAllDay()) {
                            startTime.set(Calendar.HOUR_OF_DAY, 0);
                            endTime.set(Calendar.HOUR_OF_DAY, 23);
                            event = new WeekViewEvent(index, record.getTitle(), null, startTime, endTime, true);
                        } else {
                            event = new WeekViewEvent(index, record.getTitle(), startTime, endTime);
                        }

                        // The palette repeats every four records: indexes 0 and 4 share a color.
                        int remainder = index % 4;
                        event.setColor(getResources().getColor(colorId[remainder]));
                        events.add(event);
                    }
                }
                return events;
            }
        });
    }
    /**
     * Parses with the shared Constants format and turns any failure into an
     * IllegalArgumentException that carries the bad input.
     */
    Calendar getCalendarObject(String triggerTime) {
        Date date = null;
        try {
            date = Constants.mDateFormatForMyCalendarEvent.parse(triggerTime);
        } catch (Exception ex) {
            throw new IllegalArgumentException("Invalid trigger time: " + triggerTime, ex);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Registered in a field initializer, so registration happens when the fragment is constructed,
     * before it is created, which is when the Activity Result API accepts it.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        // The doctor app pops only the activity back stack; otherwise the
                        // manager's own back stack is popped as well. Both paths then rebuild the
                        // event list.
                        if (AppSharedPref.isDoctorApp(getActivity())) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            getActivity().getSupportFragmentManager().popBackStack();
                            notifyManager.removeBackStack();
                        }
                        notifyManager.loadEventListFragment();

                    }
                }
            });

    /**
     * Handles the request codes 201 and 101: 201 with OK returns at once, 101 with OK reloads the
     * list, and other codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                return;
            }
        }
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                notifyManager.loadEventListFragment();
            }
        }
    }

    void setNotifyFagmentManager(CalendarMainFragmentEx manager) {
        notifyManager = manager;
    }

    /**
     * HOUR_OF_DAY's minimum is 0, so 15:42:10.500 becomes 00:00:00.000 on the same day.
     */
    public Date getStartOfDayInMillis(Date inputDate) throws ParseException {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(inputDate);

        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Each field is set to its maximum, so 15:42 becomes 23:59:59.999 on the same day.
     */
    public Date getEndOfDayInMillis(Date inputDate) throws ParseException {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(inputDate);

        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));

        return calendar.getTime();
    }
}
