/*
 * Shows one day of appointments and events in a single-column WeekView and opens the edit screen
 * for a tapped event. The list and the header date arrive in the arguments as "model" and "date".
 * setDataInDayView hands the list to WeekView through its month loader and uses each item's list
 * index as the event id, so a tap maps back to the same item. The owning CalendarMainFragmentEx
 * must be set with setNotifyFagmentManager before the close button or an edit result is used,
 * because both call it to leave this view or reload the event list.
 */
package com.prinevio.ichframework.calendar.calendar_ex.view;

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
import java.util.TimeZone;

public class CalendarDetailViewFragmentEx extends BaseFragment {
    View view;
    Context mContext;
    private WeekView mWeekView;
    ArrayList<GetEventAppointmentModel> eventModel;
    Calendar dateHeader;
    CalendarMainFragmentEx notifyManager;
    /**
     * Blocks a second launch of the edit screen from repeated taps; onResume clears it when the
     * fragment comes back.
     */
    private boolean mIsClicked = false;
    /**
     * Lets the month loader return events only on its first call.
     */
    boolean isFirst = true;
    /**
     * Event colours cycle through these four by list index.
     */
    int colorId[] = {
            R.color.event_color_01,
            R.color.event_color_02,
            R.color.event_color_03,
            R.color.event_color_04

    };

    /**
     * Registered in a field initializer so it exists before the fragment starts, as the activity
     * result API requires.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // On a saved edit this view is popped in both app types; outside the
                        // doctor app the main fragment also removes its back stack, and then the
                        // event list is reloaded.
                        if (!AppSharedPref.isDoctorApp(getActivity())) {
                            getActivity().getSupportFragmentManager().popBackStack();
                            notifyManager.removeBackStack();
                        } else {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        notifyManager.loadEventListFragment();
                    }
                }
            });

    @Override
    public void onResume() {
        super.onResume();
        // Re-allows event taps after returning from the edit screen.
        mIsClicked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.excal_detailviewlayout, container, false);
        mContext = getActivity();
        mWeekView = view.findViewById(R.id.weekView);
        mWeekView.setNumberOfVisibleDays(1);
        Bundle bundle = getArguments();
        // The bundle must hold an ArrayList of GetEventAppointmentModel under "model"; when it is
        // absent, the view gets a loader with no events.
        eventModel = (ArrayList<GetEventAppointmentModel>) bundle.get("model");
        dateHeader = (Calendar) bundle.get("date");

        final TextView txtHeader = view.findViewById(R.id.txtHeadDate);
        final TextView txtClose = view.findViewById(R.id.txtClose);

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
            // Scrolls to the earliest start hour, e.g. events at 14:00 and 09:30 give hours [9,
            // 14] after sorting, so the view opens at hour 9; an empty list leaves the scroll
            // unchanged.
            ArrayList<Integer> timeArray = new ArrayList<>();
            for (GetEventAppointmentModel model : eventModel) {
                String startDate = model.getEventStart();
                DateUtils.getDateTimeInMediumFormat(startDate);
                DateUtils.getDateTimeInMediumFormat(startDate);
                Calendar cal = DateUtils.getCalendarFromServerFormat(startDate);
                timeArray.add(cal.get(Calendar.HOUR_OF_DAY));
            }
            Collections.sort(timeArray);
            if (timeArray.size() > 0) {
                int hourOfDay = timeArray.get(0);
                mWeekView.goToHour(hourOfDay);
            }

        } else {
            // Without a list, the view still gets a loader, but the loader returns no events.
            mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
                @Override
                public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                    ArrayList<WeekViewEvent> events = new ArrayList<>();
                    return events;
                }
            });
        }
        // The header is blank when no "date" was passed.
        txtHeader.setText(dateHeader != null ? DateUtils.convertDateToMediumFormat(dateHeader.getTime()) : "");
        mWeekView.setOnEventClickListener(new WeekView.EventClickListener() {
            @Override
            public void onEventClick(WeekViewEvent event, RectF eventRect) {

                if (!mIsClicked) {
                    mIsClicked = true;
                    // The event id is the index given in setDataInDayView, so it picks the
                    // matching model from eventModel.
                    GetEventAppointmentModel model = eventModel.get((int) event.getId());
                    Gson gs = new Gson();
                    String event_object = gs.toJson(model);
                    Intent intent = new Intent(mContext, AddAppointmentEventActivity.class);

                    // These four calendar types, compared ignoring case, open the edit screen as
                    // an appointment; every other type opens it as an event. Either way the model
                    // goes to the edit screen as JSON.
                    if (model.getCalendarType().equalsIgnoreCase("Appointment") || model.getCalendarType().equalsIgnoreCase("Virtual Visit")
                            || model.getCalendarType().equalsIgnoreCase("videoVisit") || model.getCalendarType().equalsIgnoreCase("Video Visit")) {
                        intent.putExtra("isAppointment", true);
                    } else {
                        intent.putExtra("isAppointment", false);
                    }
                    intent.putExtra("isEdit", true);
                    intent.putExtra("event_object", event_object);
                    someActivityResultLauncher.launch(intent);
                }
            }
        });

        return view;
    }

    void setDataInDayView(ArrayList<GetEventAppointmentModel> modelList) {
        mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
            @Override
            public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                List<WeekViewEvent> events = null;
                // Events are built once; any later onMonthChange call returns null.
                if (isFirst) {
                    isFirst = false;
                    events = new ArrayList<>();
                    for (int i = 0; i < modelList.size(); i++) {
                        GetEventAppointmentModel model = modelList.get(i);
                        String startDate = model.getEventStart();
                        String endDate = model.getEventEnd();
                        Calendar startTime = DateUtils.getCalendarFromServerFormat(startDate);
                        Calendar endTime = DateUtils.getCalendarFromServerFormat(endDate);
                        // Each event is placed on today's date, with only hour and minute copied
                        // from its own start and end, whatever day the item belongs to.
                        Calendar startTimeTmp = Calendar.getInstance();
                        startTimeTmp.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
                        startTimeTmp.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
                        // The end is cloned from the placed start, so both fall on the same day.
                        Calendar endTimeTmp = (Calendar) startTimeTmp.clone();
                        endTimeTmp.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
                        endTimeTmp.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));
                        WeekViewEvent weekViewEvent;
                        // All-day items span hour 0 to hour 23 of today and keep the minutes
                        // copied above.
                        if (model.isAllDay()) {
                            startTimeTmp.set(Calendar.HOUR_OF_DAY, 0);
                            endTimeTmp.set(Calendar.HOUR_OF_DAY, 23);

                            weekViewEvent = new WeekViewEvent(i, model.getTitle(), null, startTimeTmp, endTimeTmp, true);
                        } else {
                            weekViewEvent = new WeekViewEvent(i, model.getTitle(), startTimeTmp, endTimeTmp);
                        }

                        // Colour cycles by index, e.g. the sixth item (i = 5) takes colorId[1].
                        weekViewEvent.setColor(getResources().getColor(colorId[i % 4]));
                        events.add(weekViewEvent);
                    }
                }
                return events;
            }
        });
    }

    Calendar getCalendarObject(String strDate) {
        Date date = null;
        try {
            // Parse errors are swallowed and leave date null, which is then passed to setTime.
            date = Constants.mDateFormatForMyCalendarEvent.parse(strDate);
        } catch (Exception e) {
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request-code results: 201 with OK does nothing more, and 101 with OK reloads the event
        // list through notifyManager.
        if (requestCode == 201) {
            if (resultCode == getActivity().RESULT_OK) {
                return;
            }
        }

        if (requestCode == 101) {
            if (resultCode == getActivity().RESULT_OK) {
                data.getStringExtra("option");
                notifyManager.loadEventListFragment();

            }
        }
    }

    void setNotifyFagmentManager(CalendarMainFragmentEx notifyManager) {
        this.notifyManager = notifyManager;
    }

    public Date getStartOfDayInMillis(final Date date)
            throws ParseException {

        TimeZone.getTimeZone("UTC");
        // Time fields are set in the device's default time zone; Locale.US only chooses the
        // calendar's locale rules.
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);

        // getMinimum(HOUR_OF_DAY) is 0, so e.g. 15:42:10 becomes 00:00:00.000 of the same day.
        calendar.set(Calendar.HOUR_OF_DAY,
                calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    public Date getEndOfDayInMillis(final Date date)
            throws ParseException {

        TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);

        // getMaximum(HOUR_OF_DAY) is 23, so e.g. 15:42 becomes 23:59:59.999 of the same day, the
        // last millisecond before the next midnight.
        calendar.set(Calendar.HOUR_OF_DAY,
                calendar.getMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTime();
    }
}
