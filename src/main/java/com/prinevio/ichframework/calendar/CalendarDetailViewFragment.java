/*
 * Shows one day of calendar events in a single-day WeekView, built from the event models and
 * header date passed in the fragment arguments. onCreateView reads the arguments, installs a
 * month-change listener that turns each model into a timed or all-day WeekViewEvent, scrolls to
 * the earliest start hour and routes event taps to the add-event screen. Events spanning several
 * days are clipped to this day according to their position value: first, middle, middleAllDay or
 * last. The parent CalendarNewMainFragment must be set through setNotifyFagmentManager before the
 * close button or an activity result is handled, since both call back into it.
 */
package com.prinevio.ichframework.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.calendar.weekview.MonthLoader;
import com.prinevio.ichframework.utils.calendar.weekview.WeekView;
import com.prinevio.ichframework.utils.calendar.weekview.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarDetailViewFragment extends BaseFragment {
    private WeekView mWeekView;
    View view;
    ArrayList<AddEventModel> eventModel;
    Calendar dateHeader;

    /**
     * Colors are cycled by event index, so the event at index 5 gets colorId[1].
     */
    int[] colorId = {R.color.event_color_01, R.color.event_color_02, R.color.event_color_03, R.color.event_color_04};

    CalendarNewMainFragment notifyManager;
    /**
     * Lets the listener build events only on its first onMonthChange call; later calls return
     * null.
     */
    boolean isFirst = true;
    Context mContext;
    /**
     * Stops a second tap from opening another editor; onResume clears it.
     */
    private boolean mIsClicked = false;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so taps work again after returning from the editor activity.
        mIsClicked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.calnew_detailviewlayout, container, false);
        mContext = getActivity();
        mWeekView = (WeekView) view.findViewById(R.id.weekView);
        mWeekView.setNumberOfVisibleDays(1);
        Bundle bundle = this.getArguments();
        // The arguments bundle must be present; a null "model" selects the empty listener in the
        // else branch.
        eventModel = (ArrayList<AddEventModel>) bundle.get("model");
        dateHeader = (Calendar) bundle.get("date");
        TextView txtHeadDate = (TextView) view.findViewById(R.id.txtHeadDate);
        TextView txtClose = (TextView) view.findViewById(R.id.txtClose);

        // On tablets the detail sits beside the list, so there is no close button; on phones close
        // pops the activity back stack through the parent.
        if (Utils.isTablet(mContext))
            txtClose.setVisibility(View.GONE);
        else {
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

            // Start hours are sorted and the smallest is used, so events at 14:30 and 09:15 give
            // [9, 14] and scroll to hour 9.
            ArrayList<Integer> starthrlist = new ArrayList<>();
            for (AddEventModel model : eventModel) {
                String starttme = model.getStart();
                DateUtils.getDateTimeInMediumFormat(starttme);
                DateUtils.getDateTimeInMediumFormat(starttme);

                Calendar startCal = DateUtils.getCalendarFromServerFormat(model.getStart());
                starthrlist.add(startCal.get(Calendar.HOUR_OF_DAY));
            }
            Collections.sort(starthrlist);
            if (starthrlist.size() > 0) {
                int firsthr = starthrlist.get(0);
                mWeekView.goToHour(firsthr);
            }

        } else {
            // Without models the view still gets a listener, one that returns an empty list for
            // every month.
            mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
                @Override
                public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                    List<WeekViewEvent> events = new ArrayList<>();
                    return events;
                }
            });
        }
        if (dateHeader != null)
            txtHeadDate.setText(DateUtils.convertDateToMediumFormat(dateHeader.getTime()));
        else
            txtHeadDate.setText("");

        mWeekView.setOnEventClickListener(new WeekView.EventClickListener() {
            @Override
            public void onEventClick(WeekViewEvent event, RectF eventRect) {
                if (!mIsClicked) {
                    mIsClicked = true;
                    Intent intent = new Intent(mContext, AddEventActivity.class);
                    // The event id is the list index given in setDataInDayView, so it maps
                    // straight back to the model handed to the editor.
                    Log.d("Dataaaaa", eventModel.get((int) event.getId()).getStart());
                    intent.putExtra("EventData", eventModel.get((int) event.getId()));
                    // Request code 101 is matched in onActivityResult to reload the parent's list.
                    startActivityForResult(intent, 101);
                }
            }
        });

        return view;

    }

    /**
     * Installs a listener that, on its first call, turns each model into a WeekViewEvent on the
     * current date carrying the model's start and end hour and minute, with id equal to its list
     * index.
     */
    void setDataInDayView(ArrayList<AddEventModel> modelList) {
        mWeekView.setMonthChangeListener(new MonthLoader.MonthChangeListener() {
            @Override
            public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {

                // Stays null on every call after the first, because isFirst is then false.
                List<WeekViewEvent> events = null;
                if (isFirst) {

                    isFirst = false;
                    events = new ArrayList<>();
                    for (int index = 0; index < modelList.size(); index++) {
                        AddEventModel model = modelList.get(index);
                        String endtime, starttme;
                        starttme = model.getStart();
                        endtime = model.getEnd();
                        WeekViewEvent event;
                        Calendar startdate = DateUtils.getCalendarFromServerFormat(starttme);
                        Calendar endtimeCal = DateUtils.getCalendarFromServerFormat(endtime);

                        String title = model.getTitle();
                        // Starts from the current date and time; only hour and minute come from
                        // the model, so the date and seconds are those of now.
                        Calendar startTime = Calendar.getInstance();
                        int starthr = startdate.get(Calendar.HOUR_OF_DAY);
                        int startmin = startdate.get(Calendar.MINUTE);
                        startTime.set(Calendar.HOUR_OF_DAY, starthr);
                        startTime.set(Calendar.MINUTE, startmin);

                        Calendar newstartTime = (Calendar) startTime.clone();


                        // Cloned from the start so both share one date before the end's hour and
                        // minute are applied.
                        Calendar endTime = (Calendar) newstartTime.clone();
                        int endhr = endtimeCal.get(Calendar.HOUR_OF_DAY);
                        int endmin = endtimeCal.get(Calendar.MINUTE);
                        endTime.set(Calendar.HOUR_OF_DAY, endhr);
                        endTime.set(Calendar.MINUTE, endmin);

                        // All-day events and middle days of a multi-day event get hours 0 and 23,
                        // keeping the minutes already copied, and are created with the all-day
                        // flag.
                        if (model.getAllDay().equals("true") || model.getEventPosition().equals("middleAllDay") || model.getEventPosition().equals("middle")) {
                            startTime.set(Calendar.HOUR_OF_DAY, 0);

                            endTime.set(Calendar.HOUR_OF_DAY, 23);
                            event = new WeekViewEvent(index, title, null, startTime, endTime, true);


                        } else {

                            // First day of a multi-day event: the end moves to the end of the
                            // start's day, so a start at 22:00 ends at 23:59.
                            if (model.getEventPosition().equals("first")) {
                                Date endtiddmlcl = null;
                                // The parse runs in the device time zone; UTC is set only
                                // afterwards, for the format call whose text is read back by
                                // getCalendarFromServerFormat.
                                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                try {
                                    endtiddmlcl = dfs.parse(model.getStart());
                                    endtiddmlcl = getEndOfDayInMillis(endtiddmlcl);
                                    dfs.setTimeZone(TimeZone.getTimeZone("UTC"));

                                } catch (Exception ed) {
                                }
                                Calendar endTimetemp = DateUtils.getCalendarFromServerFormat(dfs.format(endtiddmlcl));

                                endhr = endTimetemp.get(Calendar.HOUR_OF_DAY);
                                endmin = endTimetemp.get(Calendar.MINUTE);
                                endTime.set(Calendar.HOUR_OF_DAY, endhr);
                                endTime.set(Calendar.MINUTE, endmin);

                            } else if (model.getEventPosition().equals("last")) {
                                Date startddmlcl = null;
                                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                try {
                                    startddmlcl = dfs.parse(model.getEnd());
                                    startddmlcl = getStartOfDayInMillis(startddmlcl);
                                    dfs.setTimeZone(TimeZone.getTimeZone("UTC"));

                                } catch (Exception ed) {
                                }
                                Calendar startTimetemp = DateUtils.getCalendarFromServerFormat(dfs.format(startddmlcl));

                                starthr = startTimetemp.get(Calendar.HOUR_OF_DAY);
                                startmin = startTimetemp.get(Calendar.MINUTE);
                                startTime.set(Calendar.HOUR_OF_DAY, starthr);
                                startTime.set(Calendar.MINUTE, startmin);
                            }

                            event = new WeekViewEvent(index, title, startTime, endTime);

                        }
                        // Index 0..3 maps to colors 0..3, then the cycle repeats.
                        int remainder = (index % 4);
                        event.setColor(getResources().getColor(colorId[remainder]));
                        events.add(event);
                    }

                }
                return events;
            }
        });

    }

    /**
     * Parses timeString with Constants.mDateFormatForMyCalendarEvent into a Calendar; parse
     * exceptions are caught and give a null date.
     */
    Calendar getCalendarObject(String timeString) {
        Date dayDate;
        try {
            dayDate = Constants.mDateFormatForMyCalendarEvent.parse(timeString);
        } catch (Exception ex) {
            dayDate = null;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(dayDate);
        return cal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 201) {
            if (resultCode == getActivity().RESULT_OK) {

            }
        }

        // 101 is the request sent by an event tap; on RESULT_OK the parent reloads its event list.
        if (requestCode == 101) {

            if (resultCode == getActivity().RESULT_OK) {
                data.getStringExtra("option");

                notifyManager.loadEventListFragment();
            }
        }
    }

    /*
     * Method to set instance of notify fragment
     * */
    void setNotifyFagmentManager(CalendarNewMainFragment notify) {
        // Must be called before this fragment's close button or activity result is used.
        notifyManager = notify;
    }

    /**
     * Clears the time to the start of the day in the default zone; getMinimum(HOUR_OF_DAY) is 0,
     * so 14:25:10.500 becomes 00:00:00.000 of the same day.
     */
    public Date getStartOfDayInMillis(Date date) throws ParseException {
        TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * getMaximum(HOUR_OF_DAY) is 23, so 14:25:10.500 becomes 23:59:59.999 of the same day.
     */
    public Date getEndOfDayInMillis(Date date) throws ParseException {
        TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

}
