/*
 * Shows one Sunday-to-Saturday week of calendar events in three parts: a three-page pager with the
 * previous, current and next weeks, a header with the date range, and a list of that week's
 * events. The host sets the week anchor `month` through setCalendar, and setMonthData pulls it
 * back to Sunday. setHeaderDate turns it into a yyyymmdd range and asks the activity-scoped view
 * model for events through callGetEventWebservice. Each response groups the events by day,
 * rebuilds the list adapter and a fresh MyPagerAdapter, and recentres the pager on its middle
 * page. Arrows, swipes and the Today button all move `month`, go back through setHeaderDate, and
 * hand a copy of the week to the linked list fragment.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.weekview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.CalendarUtil;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentResponse;
import com.prinevio.ichframework.calendar.calendar_ex.services.CalendarUtils;
import com.prinevio.ichframework.calendar.calendar_ex.viewmodel.CalendarEventListFragmentExViewModel;
import com.prinevio.ichframework.calendar.calendar_ex_provider.adapters.WeekViewEventListViewAdapterProvider;
import com.prinevio.ichframework.calendar.calendar_ex_provider.view.AddAppointmentEventActivity;
import com.prinevio.ichframework.calendar.calendar_ex_provider.view.CalendarEventListFragmentEx;
import com.prinevio.ichframework.calendar.calendar_ex_provider.view.CalendarMainFragmentEx;
import com.prinevio.ichframework.calendar.model.FilterModel;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;
import com.prinevio.ichframework.calendar_provider.ProviderCalendarEventListFragment;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.calendar.MonthViewDateModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The host must call setCalendar before the view is created, because initView reads month at once.
 * It must also call setNotifyFagmentManager before any navigation, because the click handlers use
 * both linked fragments without null checks.
 */
public class WeekviewMainFragmentEx extends Fragment implements AdapterView.OnItemClickListener {

    View view;
    private Context mContext;
    private ViewPager mViewPager;
    /**
     * Anchor of the shown week; after setMonthData it falls on the Sunday that starts the week.
     * setCalendar stores the caller's object without copying it, so setMonthData moves that same
     * calendar.
     */
    private GregorianCalendar month;
    MyPagerAdapter adapterViewPager;
    /**
     * One Date per fetched event, with duplicate days kept. setCalendarEventList rebuilds it and
     * every week page receives it.
     */
    ArrayList<Date> eventsDate;
    private ImageView imgWeekView;
    private RelativeLayout layoutEventDetails;

    private TextView txtHeadDate, txtInfo;
    CalendarMainFragmentEx notifyManager;
    CalendarEventListFragmentEx providerCalendarEventListFragment;
    /**
     * Fetched events grouped under their yyyymmdd start-day string, shared by all three week
     * pages.
     */
    HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView;
    private TextView todayFilter, btnFilter, btnFilterNotation;
    ArrayList<FilterModel> modelFilter;
    CalendarEventListFragmentExViewModel calendarEventListFragmentExViewModel;
    LinearLayout common_layout;
    ArrayList<GetupcomingEventModel> upcomingEventModelsList;
    private ArrayList<MonthViewDateModel> monthViewDateModelsList;
    ArrayList<GetEventAppointmentModel> calendarUpcomingEventResponses;
    /**
     * Registered as a field initializer, so registration happens while the fragment is
     * constructed, before it is created, as the AndroidX result API requires. An OK result from
     * the edit screen refetches the range last stored by setHeaderDate.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        callGetEventWebservice(startDate, endDate);
                    }
                }
            });
    RecyclerView recyclerEventListView;
    /**
     * yyyymmdd bounds of the last requested range: start is the week's first day and end is seven
     * days later, one past the last shown day.
     */
    private String startDate, endDate;
    private LiveData<GetEventAppointmentResponse> calendarEventLiveData;
    private Observer<GetEventAppointmentResponse> calendarEventObserver;


    /**
     * Registers the shared download-complete receiver each time the fragment resumes; onPause
     * takes it off, so it listens only while this fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getActivity().registerReceiver(CalendarUtil.broadcast, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(CalendarUtil.broadcast);
        } catch (IllegalArgumentException notRegistered) {
            // the week view and the list share the receiver: the other one took it off already
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        view = layoutInflater.inflate(R.layout.excall_weekview_main_fragment, viewGroup, false);
        mContext = getActivity();

        // Scoped to the activity, so the progress flag and event data are shared with any other
        // fragment of the same activity that asks for this view model.
        calendarEventListFragmentExViewModel = new ViewModelProvider(getActivity()).get(CalendarEventListFragmentExViewModel.class);
        initView(view);

        return view;
    }


    /**
     * Shows the overlay layout while the view model reports loading and hides it otherwise. The
     * observer is tied to the view lifecycle, so it ends with this view.
     */
    void preserveProgressLoader() {

        calendarEventListFragmentExViewModel.progressbarObservable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                if (isVisible) {
                    common_layout.setVisibility(View.VISIBLE);
                } else {
                    common_layout.setVisibility(View.GONE);
                }
            }
        });
    }


    public void setNotifyFagmentManager(CalendarMainFragmentEx notifyManager, CalendarEventListFragmentEx providerCalendarEventListFragment) {
        this.notifyManager = notifyManager;
        this.providerCalendarEventListFragment = providerCalendarEventListFragment;
    }

    public void setCalendar(Calendar calendar) {
        month = (GregorianCalendar) calendar;
    }

    public void setUpcomingEventList(ArrayList<GetupcomingEventModel> appointmentListModel) {
        upcomingEventModelsList = appointmentListModel;
    }

    public void setUpcomingEventDataList(ArrayList<GetEventAppointmentModel> calendarUpcomingEventResponses) {
        this.calendarUpcomingEventResponses = calendarUpcomingEventResponses;
    }

    /**
     * Steps month back one day at a time until its weekday text is "sun", checking at most seven
     * times. A Wednesday moves back three days and a Sunday stays put. It changes month in place
     * and starts no request.
     */
    void setMonthData() {

        for (int i = 1; i <= 7; i++) {

            String dayOfWeek = ProviderDateUtil.getFormattedWeekEEE(month.getTime());
            if (dayOfWeek.equalsIgnoreCase("sun")) {
                break;
            } else {
                month.add(Calendar.DAY_OF_YEAR, -1);
            }
        }

    }

    /**
     * Wires the views and handlers, then shows the week. setMonthData must run before
     * setHeaderDate, because the header and the fetched range both start from the Sunday.
     */
    void initView(View view) {

        common_layout = view.findViewById(R.id.common_layout);
        btnFilterNotation = view.findViewById(R.id.filterNotation);
        btnFilterNotation.setVisibility(View.INVISIBLE);
        layoutEventDetails = view.findViewById(R.id.layoutEventDetails);
        layoutEventDetails.setVisibility(View.GONE);
        btnFilter = view.findViewById(R.id.filter1);
        txtInfo = view.findViewById(R.id.txtInfo);
        txtInfo.setVisibility(View.GONE);
        recyclerEventListView = view.findViewById(R.id.listView);
        txtHeadDate = view.findViewById(R.id.txtHeadDate);
        todayFilter = view.findViewById(R.id.todayFilter);
        imgWeekView = view.findViewById(R.id.imgWeekView);
        imgWeekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                notifyManager.removeBackStack();
            }
        });

        // The default locale is set to US before the date helpers are set up and before
        // setMonthData, whose weekday test compares against the English "sun".
        Locale.setDefault(Locale.US);
        ProviderDateUtil.initAppDateLocales();

        mViewPager = view.findViewById(R.id.viewPager);
        setMonthData();
        // Stays null until the first response arrives, so the arrow and swipe handlers return
        // early until then.
        adapterViewPager = null;

        preserveProgressLoader();

        setHeaderDate(month);
        todayFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces month with the current time, moves it back to Sunday and refetches
                // through setHeaderDate. The list fragment gets a clone, so its own changes cannot
                // move this week.
                month = (GregorianCalendar) GregorianCalendar.getInstance();
                setMonthData();
                setHeaderDate(month);
                Calendar mcal = (Calendar) month.clone();
                providerCalendarEventListFragment.setCalendar(mcal);
            }
        });

        ImageView imgLeft = view.findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                resetDataOnLeftArrowORSwipe();

            }
        });

        ImageView imgRight = view.findViewById(R.id.imgRight);
        imgRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                resetDataOnRightArrowORSwipe();
            }
        });

        // Only the outer pages act: landing on 0 or 2 moves the week and refetches. The response
        // then builds a new adapter and returns to page 1, which is ignored here, so the
        // recentring does not move the week a second time.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    resetDataOnLeftArrowORSwipe();
                    Log.e("Page: ", "" + position);
                } else if (position == 2) {
                    resetDataOnRightArrowORSwipe();
                    Log.e("Page: ", "" + position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Checked only when the view is created, and no other code here sets the button's state.
        // When modelFilter is null, the filter button is dimmed to half alpha and disabled.
        if (modelFilter == null) {
            btnFilter.setEnabled(false);
            btnFilter.setAlpha(0.5f);
        } else {
            btnFilter.setEnabled(true);
            btnFilter.setAlpha(1f);
        }
        imgWeekView.setColorFilter(ContextCompat.getColor(mContext, R.color.black_66), android.graphics.PorterDuff.Mode.SRC_IN);
        imgLeft.setColorFilter(ContextCompat.getColor(mContext, R.color.black_66), android.graphics.PorterDuff.Mode.MULTIPLY);
        imgRight.setColorFilter(ContextCompat.getColor(mContext, R.color.black_66), android.graphics.PorterDuff.Mode.MULTIPLY);
        todayFilter.setTextColor(getActivity().getResources().getColor(R.color.black_66));
    }

    /**
     * Handles results for request code 101 from the older startActivityForResult path. The event
     * rows launch through someActivityResultLauncher instead, whose callback does the same
     * refetch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (getActivity().RESULT_OK == resultCode) {
                callGetEventWebservice(startDate, endDate);
            }
        }
    }


    /**
     * Moves to the previous week: month takes the adapter's own previous-week calendar (current
     * start minus seven days), not a copy. setHeaderDate refetches, and that response builds a new
     * adapter around this month. The list fragment receives a clone.
     */
    void resetDataOnLeftArrowORSwipe() {
        if (adapterViewPager == null) {
            return;
        }
        month = adapterViewPager.getVisibleFirstDayOfCalendar();
        setHeaderDate(month);

        Calendar mcal = (Calendar) month.clone();
        providerCalendarEventListFragment.setCalendar(mcal);
    }


    /**
     * Mirror of the left move: month becomes the adapter's next-week start, seven days after the
     * current start.
     */
    void resetDataOnRightArrowORSwipe() {
        if (adapterViewPager == null) {
            return;
        }
        month = adapterViewPager.getVisibleLastDayOfCalendar();
        setHeaderDate(month);

        Calendar mcal1 = (Calendar) month.clone();
        providerCalendarEventListFragment.setCalendar(mcal1);
    }


    /**
     * Works on a clone, so month is untouched. The fetch end is the start plus seven days and the
     * shown end is the start plus six. Within one month the text reads "<month> <start>-<end>,
     * <year>"; when the week crosses into another month, the end's month is inserted: "<month>
     * <start>-<end month> <end>, <year>". The year always comes from the start day. Every call
     * also starts a fetch.
     */
    void setHeaderDate(GregorianCalendar monthCalendar) {
        GregorianCalendar headerMonth = (GregorianCalendar) monthCalendar.clone();
        String year = ProviderDateUtil.getFormattedYearYYYY(headerMonth.getTime());

        String month = ProviderDateUtil.getFormattedMonthMMM(headerMonth.getTime());
        String startDate = ProviderDateUtil.getFormattedDaydd(headerMonth.getTime());
        this.startDate = ProviderDateUtil.yyyymmddDateFormat(headerMonth);
        headerMonth.add(Calendar.DAY_OF_YEAR, 7);
        this.endDate = ProviderDateUtil.yyyymmddDateFormat(headerMonth);
        headerMonth.add(Calendar.DAY_OF_YEAR, -1);
        String endDate = ProviderDateUtil.getFormattedDaydd(headerMonth.getTime());
        String monthEnd = ProviderDateUtil.getFormattedMonthMMM(headerMonth.getTime());
        String finalString = month + " " + startDate + "-" + endDate + ", " + year;
        if (!month.equalsIgnoreCase(monthEnd)) {
            finalString = month + " " + startDate + "-" + monthEnd + " " + endDate + ", " + year;
        }
        txtHeadDate.setText(finalString);
        // Resets the empty-state text; the response decides whether it is shown.
        txtInfo.setText("No event details");
        callGetEventWebservice(this.startDate, this.endDate);

    }

    /**
     * Runs on every response. It replaces the stored list and installs a new adapter and layout
     * manager, passing this fragment to the adapter, so the rows on screen and the list
     * onItemClick indexes are the same object.
     */
    void bindUpcomingEvent(ArrayList<GetEventAppointmentModel> upcomingEventModels) {
        // Upcoming Event view integration
        calendarUpcomingEventResponses = upcomingEventModels;
        WeekViewEventListViewAdapterProvider listViewAdapter = new WeekViewEventListViewAdapterProvider(mContext, this, upcomingEventModels);
        recyclerEventListView.setAdapter(listViewAdapter);
        recyclerEventListView.setLayoutManager(new LinearLayoutManager(mContext));

    }

    /**
     * A tap on the add-to-calendar view (id txtAddCalendarEvent1) downloads the event's calendar
     * file through the view model; any other tap opens the edit screen. The event goes as JSON
     * under event_object with isEdit true. isAppointment is true only for the types Appointment,
     * Virtual Visit, videoVisit and Video Visit, compared without regard to case.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position indexes calendarUpcomingEventResponses, which bindUpcomingEvent keeps equal to
        // the list on screen.
        GetEventAppointmentModel data = calendarUpcomingEventResponses.get(position);
        if (view.getId() == R.id.txtAddCalendarEvent1) {
            CalendarUtils.getDownloadedICSFIle(data, mContext, calendarEventListFragmentExViewModel);
        } else {
            // Flushes pending child transactions first. The launch is skipped when the fragment is
            // no longer attached to its activity.
            getChildFragmentManager().executePendingTransactions();
            if (isAdded()) {
                Gson gson = new Gson();
                String response = gson.toJson(data);
                Intent detail_new_event = new Intent(mContext, AddAppointmentEventActivity.class);
                if (data.getCalendarType().equalsIgnoreCase("Appointment") || data.getCalendarType().equalsIgnoreCase("Virtual Visit") ||
                        data.getCalendarType().equalsIgnoreCase("videoVisit") || data.getCalendarType().equalsIgnoreCase("Video Visit")) {

                    detail_new_event.putExtra("isAppointment", true);
                } else {
                    detail_new_event.putExtra("isAppointment", false);
                }
                detail_new_event.putExtra("isEdit", true);
                detail_new_event.putExtra("event_object", response);
                someActivityResultLauncher.launch(detail_new_event);
            }
        }
    }

    void callGetEventWebservice(String startDate, String endDate) {
        // Hides the event area until the response for the new range arrives.
        layoutEventDetails.setVisibility(View.GONE);
        // Each call removes the previous observer and adds a new one owned by the view lifecycle.
        if (calendarEventLiveData != null) {
            calendarEventLiveData.removeObserver(calendarEventObserver);
        }
        // Because the old observer is detached first, a late answer for an earlier week cannot
        // overwrite the current one.
        calendarEventLiveData = calendarEventListFragmentExViewModel.getCalendarEvent(startDate, endDate);
        calendarEventObserver = new Observer<GetEventAppointmentResponse>() {
            @Override
            public void onChanged(GetEventAppointmentResponse calendarUpcomingEventResponses) {

                ArrayList<GetEventAppointmentModel> upcomingEventModels = calendarUpcomingEventResponses.getMessage();
                // A null message skips the list and the grouping, but the pager below is still
                // rebuilt. It then reuses eventsDate and mapForDayView from the last non-null
                // response, or null before any.
                if (upcomingEventModels != null) {
                    setCalendarEventList(calendarUpcomingEventResponses);
                    bindUpcomingEvent(upcomingEventModels);
                    if (upcomingEventModels.size() > 0) {
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        txtInfo.setVisibility(View.VISIBLE);
                    }

                }
                // A fresh adapter on every response, built from the current month, so all three
                // pages match the new week. setCurrentItem(1) brings the current week into view.
                adapterViewPager = new MyPagerAdapter(getChildFragmentManager(), month, eventsDate, notifyManager, mapForDayView);
                mViewPager.setAdapter(adapterViewPager);
                mViewPager.setCurrentItem(1, true);
                layoutEventDetails.setVisibility(View.VISIBLE);

            }
        };
        calendarEventLiveData.observe(getViewLifecycleOwner(), calendarEventObserver);
    }

    /**
     * Turns the response into two shapes for the week pages: eventsDate, one Date per event, and
     * mapForDayView, the events grouped by start day. Both are built from the same parsed start
     * time, in the order the response lists the events.
     */
    void setCalendarEventList(GetEventAppointmentResponse calendarUpcomingEventResponses) {

        monthViewDateModelsList = new ArrayList<>();
        ArrayList<String> eventDateList = new ArrayList<>();
        for (GetEventAppointmentModel getEventMessage : calendarUpcomingEventResponses.getMessage()) {
            Date eventDateForPatientTimezone = DateUtils.getCalendarFromServerFormat(getEventMessage.getEventStart()).getTime();
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.setTime(eventDateForPatientTimezone);
            // Calendar months count from zero, so one is added here and taken off again when
            // eventsDate is built.
            int enventMonth = cal.get(Calendar.MONTH) + 1;
            int enventDay = cal.get(Calendar.DAY_OF_MONTH);
            int enventYear = cal.get(Calendar.YEAR);
            MonthViewDateModel monthViewDateModel = new MonthViewDateModel();
            monthViewDateModel.setDateColorBackground("#ff6600");
            monthViewDateModel.setDay(enventDay);
            monthViewDateModel.setMonth(enventMonth);
            monthViewDateModel.setYear(enventYear);
            monthViewDateModelsList.add(monthViewDateModel);


            eventDateList.add(ProviderDateUtil.yyyymmddDateFormat(DateUtils.getCalendarFromServerFormat(getEventMessage.getEventStart())));
        }
        eventsDate = new ArrayList<>();
        eventsDate.clear();
        for (MonthViewDateModel monthModel : monthViewDateModelsList) {
            // Each Date keeps the current time of day, since only year, month and day are set on a
            // fresh instance.
            Calendar calendar = Calendar.getInstance();
            calendar.set(monthModel.getYear(), (monthModel.getMonth() - 1), monthModel.getDay());
            eventsDate.add(calendar.getTime());
        }




        // Groups by index: position i of eventDateList matches position i of getMessage(). For
        // events on days A, B, A the map becomes A to [event 0, event 2] and B to [event 1], each
        // list in response order.
        Set<String> uniqueDateSet = new HashSet<>(eventDateList);
        ArrayList<String> uniqueDates = new ArrayList<>(uniqueDateSet);
        mapForDayView = new HashMap<>();
        // to unique date event
        for (String eventDate : uniqueDates) {
            ArrayList<GetEventAppointmentModel> ApptModelList = new ArrayList<>();
            for (int i = 0; i < eventDateList.size(); i++) {
                if (eventDate.equals(eventDateList.get(i))) {
                    ApptModelList.add(calendarUpcomingEventResponses.getMessage().get(i));
                }
            }
            mapForDayView.put(eventDate, ApptModelList);
        }
    }

    /**
     * Builds all three week pages up front from one start day: previous, current and next. All
     * three share the same eventsDate and mapForDayView, which hold only the events of the fetched
     * week.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private int NUM_ITEMS = 3;
        private GregorianCalendar week;
        ArrayList<Date> eventsDate;
        CalendarMainFragmentEx notifyManager;
        HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView;
        private WeekViewFragmentEx weekViewFragment;
        private GregorianCalendar privousWeek;
        private GregorianCalendar nextWeek;

        private GregorianCalendar firstDayOfWeek;
        private GregorianCalendar lastDayofWeek;

        private WeekViewFragmentEx weekViewFragmentPrevious;
        private WeekViewFragmentEx weekViewFragmentNext;

        public MyPagerAdapter(FragmentManager fragmentManager, GregorianCalendar week, ArrayList<Date> eventsDate, CalendarMainFragmentEx notifyManager, HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView) {
            super(fragmentManager);
            this.week = week;
            this.eventsDate = eventsDate;
            this.notifyManager = notifyManager;
            this.mapForDayView = mapForDayView;

            GregorianCalendar firstDayOfWeeks = (GregorianCalendar) week.clone();
            GregorianCalendar privousFirstDayNext = (GregorianCalendar) firstDayOfWeeks.clone();
            GregorianCalendar lastDayNext = (GregorianCalendar) firstDayOfWeeks.clone();


            GregorianCalendar localCalendar = (GregorianCalendar) week.clone();
            // The loop leaves the first-day copy unchanged at i == 0 and sets the last day to week
            // plus six at i == 6. With week on a Sunday, the previous page starts seven days
            // earlier and the next page starts seven days later (last day plus one).
            for (int i = 0; i < 7; i++) {

                localCalendar.setTime(privousFirstDayNext.getTime());
                localCalendar.add(Calendar.DAY_OF_YEAR, i);
                if (i == 0) {
                    privousFirstDayNext.setTime(localCalendar.getTime());

                } else if (i == 6) {
                    lastDayNext.setTime(localCalendar.getTime());

                }
            }
            firstDayOfWeek = (GregorianCalendar) privousFirstDayNext.clone();
            lastDayofWeek = (GregorianCalendar) lastDayNext.clone();

            // Privious Week
            privousFirstDayNext.add(Calendar.DAY_OF_YEAR, -7);
            privousWeek = (GregorianCalendar) privousFirstDayNext.clone();


            // Next Week
            lastDayNext.add(Calendar.DAY_OF_YEAR, 1);
            nextWeek = (GregorianCalendar) lastDayNext.clone();

            weekViewFragmentPrevious = WeekViewFragmentEx.newInstance(privousWeek, eventsDate);
            weekViewFragmentPrevious.setMapForDayView(mapForDayView);
            weekViewFragmentPrevious.setNotifyFagmentManager(notifyManager);


            weekViewFragmentNext = WeekViewFragmentEx.newInstance(nextWeek, eventsDate);
            weekViewFragmentNext.setMapForDayView(mapForDayView);
            weekViewFragmentNext.setNotifyFagmentManager(notifyManager);

            weekViewFragment = WeekViewFragmentEx.newInstance(this.week, eventsDate);
            weekViewFragment.setMapForDayView(mapForDayView);
            weekViewFragment.setNotifyFagmentManager(notifyManager);

            notifyDataSetChanged();
        }

        /**
         * Returns the first day of the previous week, not of the visible page; left navigation
         * adopts it as the new month.
         */
        public GregorianCalendar getVisibleFirstDayOfCalendar() {
            return privousWeek;
        }

        /**
         * Returns the first day of the next week; right navigation adopts it as the new month.
         */
        public GregorianCalendar getVisibleLastDayOfCalendar() {
            return nextWeek;
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in the constructor rather than new ones. The null
            // default is never reached, because getCount limits the pager to positions 0 to 2.
            switch (position) {
                case 0:
                    return weekViewFragmentPrevious;
                case 1:
                    return weekViewFragment;
                case 2:
                    return weekViewFragmentNext;
                default:
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }

    }

    /**
     * Callback pair for row taps and long presses, each given the row view and its adapter
     * position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


    /**
     * Turns raw touches on a RecyclerView into click and long-click callbacks. It calls the
     * ClickListener declared in ProviderCalendarEventListFragment, not the interface above.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ProviderCalendarEventListFragment.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ProviderCalendarEventListFragment.ClickListener clickListener) {
            this.clickListener = clickListener;
            // Returning true makes gestureDetector.onTouchEvent report a completed tap, which is
            // what triggers onClick in onInterceptTouchEvent.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from the detector callback, using the row under
                    // the press point. Nothing is sent when the press lands outside a row or no
                    // listener is set.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Because of the short-circuit order, the detector only sees events that land on a row
            // while a listener is set. Returning false means the touch is never taken over, so the
            // rows and scrolling still receive every event.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


}
