/*
 * Shows one week of events in a three-page pager (previous, current and next week), with an
 * upcoming-events list below it and a filter by event type. The week start kept in month is moved
 * back to its Sunday. setHeaderDate then derives the week's bounds and header and starts
 * callGetEventWebservice, whose observer groups the events by day and rebuilds MyPagerAdapter
 * centred on page 1. Swiping to an outer page or tapping an arrow takes the adapter's previous or
 * next week start as the new month and repeats that path. Callers must call setCalendar before the
 * view is created and setNotifyFagmentManager before the user interacts. Filter choices come back
 * from ProviderEventFilterActivity as positions into allEventList.
 */
package com.prinevio.ichframework.calendar.calendar_ex.weekview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.prinevio.ichframework.calendar.calendar_ex.adapters.WeekViewEventListViewAdapterEx;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentResponse;
import com.prinevio.ichframework.calendar.calendar_ex.services.CalendarUtils;
import com.prinevio.ichframework.calendar.calendar_ex.view.AddAppointmentEventActivity;
import com.prinevio.ichframework.calendar.calendar_ex.view.CalendarEventListFragmentEx;
import com.prinevio.ichframework.calendar.calendar_ex.view.CalendarMainFragmentEx;
import com.prinevio.ichframework.calendar.calendar_ex.viewmodel.CalendarEventListFragmentExViewModel;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar.model.CalendarEventModel;
import com.prinevio.ichframework.calendar.model.FilterModel;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;
import com.prinevio.ichframework.calendar_provider.ProviderCalendarEventListFragment;
import com.prinevio.ichframework.calendar_provider.ProviderEventFilterActivity;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.calendar.MonthView;
import com.prinevio.ichframework.utils.calendar.MonthViewDateModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Also handles item clicks on the upcoming list through onItemClick, where the position indexes
 * calendarUpcomingEventResponses.
 */
public class WeekviewMainFragmentEx extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * Holds a three-page MyPagerAdapter that is replaced on every event response and recentred on
     * page 1.
     */
    private ViewPager mViewPager;
    private Context mContext;

    private TextView txtHeadDate, btnFilterNotation;
    private TextView btnFilter;
    private TextView txtInfo, txtUpcoming;
    private ImageView imgWeekView;
    ArrayList<GetupcomingEventModel> upcomingEventModelsList;
    ArrayList<AddEventModel> addEventModelList;
    ArrayList<AddEventModel> modelsList3;
    ArrayList<FilterModel> modelFilter;
    RecyclerView recyclerEventListView;
    private ArrayList<String> upcomingEventList;
    private ArrayList<String> eventList;

    /**
     * eventsDate holds the days that have events and is handed to each week page;
     * calendarEventList holds one Date for each day that an event covers in
     * bindCalendarEventWeekView.
     */
    ArrayList<Date> eventsDate,calendarEventList;
    ArrayList<AddEventModel> addEventModelArrayList;
    MyPagerAdapter adapterViewPager;
    /**
     * Start of the displayed week, moved to its Sunday by setMonthData; the pager adapter receives
     * this same object, not a copy.
     */
    private GregorianCalendar month;
    CalendarMainFragmentEx notifyManager;
    CalendarEventListFragmentEx calendarEventListFragment;
    private RelativeLayout layoutEventDetails;
    /**
     * Maps a day key made by ProviderDateUtil.yyyymmddDateFormat to the events listed under that
     * day; rebuilt by setCalendarEventList and bindCalendarEventWeekView, then passed to every
     * week page.
     */
    HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView;
    /**
     * Position of the upcoming item most recently opened for editing; written only in onItemClick.
     */
    int globalListItemPos;
    /**
     * Loading overlay, shown and hidden by the ViewModel's progress flag through
     * preserveProgressLoader.
     */
    LinearLayout common_layout;

    /**
     * Event types the user chose in the filter screen. Null or empty means no filtering; changing
     * the week clears it, and so does a delete or update result.
     */
    private ArrayList<String> allFilterEventType;
    private ArrayList<MonthViewDateModel> monthViewDateModelsList;
    /**
     * Union of all known event type names; filter positions returned by the filter screen are
     * indices into this list.
     */
    private ArrayList<String> allEventList;
    private TextView todayFilter;
    /**
     * Server-formatted start of the visible week at 00:00, set by setHeaderDate and reused when a
     * screen result asks for a reload.
     */
    private String startDate;
    /**
     * Server-formatted 00:00 seven days after startDate, the upper bound sent with startDate.
     */
    private String endDate;

    View view;

    /**
     * Events shown in the upcoming list; supplied by setUpcomingEventDataList or replaced by each
     * callGetUpcomingWebservice response.
     */
    ArrayList<GetEventAppointmentModel> calendarUpcomingEventResponses;

    /**
     * Taken from the activity's ViewModelProvider in onCreateView, so it is shared with any other
     * fragment asking the same activity for this class.
     */
    CalendarEventListFragmentExViewModel calendarEventListFragmentExViewModel;
    /**
     * The LiveData and observer from the latest callGetEventWebservice, kept so the next call can
     * detach the old observer before adding a new one.
     */
    private LiveData<GetEventAppointmentResponse> calendarEventLiveData;
    private Observer<GetEventAppointmentResponse> calendarEventObserver;


    /**
     * Registered as a field initializer, which puts registration before the fragment is created as
     * registerForActivityResult requires. onItemClick launches the event editor through it. On
     * RESULT_OK it reloads the visible week and the upcoming list.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        preserveProgressLoader();
                        callGetEventWebservice(startDate, endDate);

                        // Despite the variable name, the upcoming window starts at 00:00 of today:
                        // the hour, minute, second and millisecond fields are cleared on the
                        // current time.
                        Calendar calendarSixty = Calendar.getInstance();
                        calendarSixty.set(Calendar.HOUR_OF_DAY, 0);
                        calendarSixty.set(Calendar.MINUTE, 0);
                        calendarSixty.set(Calendar.SECOND, 0);
                        calendarSixty.set(Calendar.MILLISECOND, 0);
                        Date sixtyDaysBefore = calendarSixty.getTime();

                        String startDateHeader = DateUtils.convertDateToServerFormat2(sixtyDaysBefore);
                        // Adding 60 to DAY_OF_MONTH rolls over month and year ends, so the upper
                        // bound is 00:00 sixty days after today.
                        calendarSixty.add(Calendar.DAY_OF_MONTH, 60);
                        Date sixtyDaysAfter = calendarSixty.getTime();
                        String endDateHeader = DateUtils.convertDateToServerFormat2(sixtyDaysAfter);
                        callGetUpcomingWebservice(startDateHeader, endDateHeader);
                    }
                }
            });

    @Override
    public void onResume() {
        super.onResume();
        // Listens for download-complete broadcasts until onPause.
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        // The receiver is the static CalendarUtils.broadcast, the same instance that onPause
        // unregisters.
        getActivity().registerReceiver(CalendarUtils.broadcast, filter);
    }

    /**
     * Stops listening for finished downloads while hidden, so the receiver is not registered once
     * more on every resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(CalendarUtils.broadcast);
        } catch (IllegalArgumentException notRegistered) {
            // the week view and the list share the receiver: the other one took it off already
        }
    }

    // Inflate the view for the fragment based on layout XML
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // month must already hold a calendar from setCalendar, because initView reaches
        // setMonthData, which reads it straight away.
        view = inflater.inflate(R.layout.excall_weekview_main_fragment, container, false);
        mContext = getActivity();
        calendarEventListFragmentExViewModel = new ViewModelProvider(getActivity()).get(CalendarEventListFragmentExViewModel.class);
        initView(view);
        return view;
    }

    /**
     * Both references are used by the back-arrow handler, the today button and the week-change
     * methods, so they must be set before the user can tap or swipe.
     */
    public void setNotifyFagmentManager(CalendarMainFragmentEx notifyManager, CalendarEventListFragmentEx calendarEventListFragment) {
        this.notifyManager = notifyManager;
        this.calendarEventListFragment = calendarEventListFragment;
    }

    /**
     * The cast requires a GregorianCalendar, or a ClassCastException is thrown. The object is kept
     * as given, so setMonthData's backward steps also move the caller's calendar.
     */
    public void setCalendar(Calendar calendar) {
        this.month = (GregorianCalendar) calendar;
    }

    public void setUpcomingEventList(ArrayList<GetupcomingEventModel> eventsDate) {
        this.upcomingEventModelsList = eventsDate;
    }

    public void setUpcomingEventDataList(ArrayList<GetEventAppointmentModel> eventsDate) {
        this.calendarUpcomingEventResponses = eventsDate;
    }

    /**
     * Steps month back one day at a time until the formatted weekday equals "sun" in any case. For
     * example, a Wednesday needs three steps: Tuesday, Monday, Sunday, then the fourth check
     * breaks. Seven checks are enough, because a Saturday needs six steps. The time of day is left
     * as it was; setHeaderDate clears it on its own copy.
     */
    void setMonthData() {
        /*
         * Move back to the Sunday that starts the week
         */

        for (int i = 1; i <= 7; i++) {

            String sun = ProviderDateUtil.getFormattedWeekEEE(month.getTime());
            if (!sun.equalsIgnoreCase("sun")) {
                month.add(Calendar.DAY_OF_YEAR, -1);
            } else {
                break;
            }
        }
    }


    /**
     * Shows common_layout while the ViewModel's progress flag is true and hides it when the flag
     * is false; called before each load so the overlay follows that load.
     */
    void preserveProgressLoader() {
        // The fragment's view is the lifecycle owner, so these observers end with the view.
        calendarEventListFragmentExViewModel.progressbarObservable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean progressbarObservable) {
                if (progressbarObservable) {
                    common_layout.setVisibility(View.VISIBLE);
                } else {
                    common_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Binds the views and sets US as the default locale before setMonthData compares day names. It
     * clears adapterViewPager so the arrows and swipes wait for the first response, then calls
     * setHeaderDate, which starts the first load.
     */
    void initView(View v) {

        common_layout = v.findViewById(R.id.common_layout);
        common_layout.setVisibility(View.GONE);
        btnFilterNotation = v.findViewById(R.id.filterNotation);
        btnFilterNotation.setVisibility(View.INVISIBLE);

        layoutEventDetails = v.findViewById(R.id.layoutEventDetails);
        layoutEventDetails.setVisibility(View.GONE);

        btnFilter = v.findViewById(R.id.filter1);
        txtInfo = v.findViewById(R.id.txtInfo);
        txtUpcoming = v.findViewById(R.id.txtUpcoming);
        txtUpcoming.setText(getActivity().getResources().getString(R.string.upcoming_events));
        txtInfo.setVisibility(View.GONE);
        recyclerEventListView = v.findViewById(R.id.listView);
        txtHeadDate = v.findViewById(R.id.txtHeadDate);
        todayFilter = v.findViewById(R.id.todayFilter);

        imgWeekView = v.findViewById(R.id.imgWeekView);
        imgWeekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches pop this fragment off the activity's back stack. Only when
                // AppSharedPref reports a non-doctor app does it also tell the parent to remove
                // its back stack and the list fragment to update.
                if (!AppSharedPref.isDoctorApp(getActivity())) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    notifyManager.removeBackStack();
                    calendarEventListFragment.updateData();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        // The default locale is changed for the whole process, not only for this fragment.
        Locale.setDefault(Locale.US);
        ProviderDateUtil.initAppDateLocales();

        // Set up ViewPager
        mViewPager = v.findViewById(R.id.viewPager);

        setMonthData();

        adapterViewPager = null;
        preserveProgressLoader();
        setHeaderDate(month);


        // Jumps back to the week that holds today: resets month to now, snaps it to Sunday,
        // reloads, and passes a clone to the list fragment so it never shares the object this
        // fragment and the pager keep.
        todayFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*
                 * Get instance of Calendar
                 */

                month = (GregorianCalendar) Calendar.getInstance();
                setMonthData();

                preserveProgressLoader();

                setHeaderDate(month);
                GregorianCalendar monthToDate = (GregorianCalendar) month.clone();
                calendarEventListFragment.setCalendar(monthToDate);
            }
        });


        ImageView imgLeft = v.findViewById(R.id.imgLeft);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDataOnLeftArrowORSwipe();
            }
        });

        ImageView imgRight = v.findViewById(R.id.imgRight);

        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDataOnRightArrowORSwipe();
            }
        });

        // The pager always has three pages and is recentred on page 1 after each load, so reaching
        // page 0 or page 2 means a week change. The setCurrentItem(1) after a rebuild selects page
        // 1, which this listener ignores.
        mViewPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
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
                    public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

        //Filter Button State
        if (modelFilter == null) {
            btnFilter.setEnabled(false);
            btnFilter.setAlpha((float) 0.5);
        } else {
            btnFilter.setEnabled(true);
            btnFilter.setAlpha(1.0f);
        }

        filterButtonListener(btnFilter);


    }

    /**
     * Opens the filter screen with the current modelFilter under request code 201; the choice
     * comes back through onActivityResult.
     */
    public void filterButtonListener(final View v) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProviderEventFilterActivity.class);
                // An ArrayList goes through the Serializable overload of putExtra.
                intent.putExtra("eventList", modelFilter);
                startActivityForResult(intent, 201);
            }
        });
    }

    /*
    If Event is edit or delete in Day View
    Then store type is automatically removed
     */

    @SuppressLint("SuspiciousIndentation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the filter screen (201) and request code 101, then checks the option extra for
        // any request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201) {
            if (resultCode == getActivity().RESULT_OK) {
                if (data.getStringExtra("option").equals("save")) {
                    // modelFilter is built in allEventList order, so position i in the list sent
                    // to the filter screen names allEventList.get(i). For example, posList
                    // ["0","2"] with allEventList [A, B, C] gives the filter [A, C].
                    ArrayList<String> filterTypeArray = data.getStringArrayListExtra("posList");
                    allFilterEventType = new ArrayList<>();
                    for (String selectedPos : filterTypeArray) {
                        int pos = Integer.parseInt(selectedPos);
                        allFilterEventType.add(allEventList.get(pos));
                    }
                    // Reloads the week with the new filter; the upcoming list is rebound only if
                    // an upcoming list was supplied through setUpcomingEventList.
                    callGetEventWebservice(startDate, endDate);
                    if (upcomingEventModelsList != null) {
                        bindUpcomingEvent();
                    }
                }
            }
        }

        // A RESULT_OK for request code 101 reloads the week under the current bounds.
        if (requestCode == 101) {
            if (resultCode == getActivity().RESULT_OK) {
                callGetEventWebservice(startDate, endDate);
            }
        }

        // Runs after the request-code branches and for every request code, as long as a result
        // Intent is present.
        if (data != null) {
            String option = data.getStringExtra("option");
            if (option == null) return;
            if (allFilterEventType != null) {
                if (option != null && (option.equals("delete") || option.equals("update")))
                    allFilterEventType.clear();
            }
        }

    }

     void resetDataOnLeftArrowORSwipe() {
        // The adapter's previous-week calendar becomes the new week start. adapterViewPager is
        // only set by the first event response, so the arrows and swipes do nothing until that
        // response has arrived.
        if (adapterViewPager == null) return;
        // privousWeek starts seven days before the current week start, so month becomes the
        // previous Sunday.
        month = adapterViewPager.getVisibleFirstDayOfCalendar();
        // A week change drops the type filter, so the new week loads unfiltered.
        if (allFilterEventType != null)
            allFilterEventType.clear();
        preserveProgressLoader();
        setHeaderDate(month);
        GregorianCalendar monthToDate = (GregorianCalendar) month.clone();
        calendarEventListFragment.setCalendar(monthToDate);
    }

     void resetDataOnRightArrowORSwipe() {
        if (adapterViewPager == null) return;
        // nextWeek is the current week's sixth day plus one, which is seven days after the current
        // start; for a week starting on day d, month becomes d+7.
        month = adapterViewPager.getVisibleLastDayOfCalendar();

        if (allFilterEventType != null)
            allFilterEventType.clear();

        preserveProgressLoader();
        setHeaderDate(month);
        GregorianCalendar monthToDate = (GregorianCalendar) month.clone();
        calendarEventListFragment.setCalendar(monthToDate);
    }


    // Set week range header and load the week's events

     void setHeaderDate(GregorianCalendar calendar) {

        GregorianCalendar monthVisible = (GregorianCalendar) calendar.clone();

        String year = ProviderDateUtil.getFormattedYearYYYY(monthVisible.getTime());
        String monthFirstDay = ProviderDateUtil.getFormattedMonthMMM(monthVisible.getTime());
        String firstDaydd = ProviderDateUtil.getFormattedDaydd(monthVisible.getTime());
        monthVisible.set(Calendar.HOUR_OF_DAY, 0);
        monthVisible.set(Calendar.MINUTE, 0);
        monthVisible.set(Calendar.SECOND, 0);
        monthVisible.set(Calendar.MILLISECOND, 0);
        startDate = DateUtils.convertDateToServerFormat2(monthVisible.getTime());


        // startDate is 00:00 of the first day and endDate is 00:00 seven days later, so together
        // they span the whole week.
        monthVisible.add(Calendar.DAY_OF_YEAR, 7);
        endDate = DateUtils.convertDateToServerFormat2(monthVisible.getTime());

        // Stepping back one day from the end gives the week's seventh day, which supplies the last
        // day and month shown in the header.
        monthVisible.add(Calendar.DAY_OF_YEAR, -1);

        String lastDaydd = ProviderDateUtil.getFormattedDaydd(monthVisible.getTime());
        String monthLastDay = ProviderDateUtil.getFormattedMonthMMM(monthVisible.getTime());

        String s = monthFirstDay + " " + firstDaydd + "-" + lastDaydd + ", " + year;

        if (!monthFirstDay.equalsIgnoreCase(monthLastDay)) {
            s = monthFirstDay + " " + firstDaydd + "-" + monthLastDay + " " + lastDaydd + ", " + year;
        }


        txtHeadDate.setText(s);
        // Only the text is set here; bindUpcomingEvent decides whether the message is visible.
        txtInfo.setText(mContext.getResources().getString(R.string.newCal_no_upcoming_events));

        preserveProgressLoader();
        // Starts the week load, then rebinds the upcoming list from the data already held, without
        // fetching it again.
        callGetEventWebservice(startDate, endDate);
        bindUpcomingEvent();


    }

    /**
     * Builds a new adapter over calendarUpcomingEventResponses each time. A null or empty list
     * hides the list and shows the "no upcoming events" text instead.
     */
    void bindUpcomingEvent() {
        if (calendarUpcomingEventResponses != null && calendarUpcomingEventResponses.size() > 0) {
            WeekViewEventListViewAdapterEx weekViewEventListViewAdapter = new WeekViewEventListViewAdapterEx(mContext, this, calendarUpcomingEventResponses);
            recyclerEventListView.setAdapter(weekViewEventListViewAdapter);
            recyclerEventListView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerEventListView.setVisibility(View.VISIBLE);
            txtInfo.setVisibility(View.GONE);
        } else {
            txtInfo.setVisibility(View.VISIBLE);
            recyclerEventListView.setVisibility(View.GONE);
        }

    }

//OnclickListener for any event Click


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The position is only used after the list is checked to be non-null and non-empty.
        if (calendarUpcomingEventResponses != null) {
            if ((calendarUpcomingEventResponses.size() > 0)) {

                GetEventAppointmentModel object = calendarUpcomingEventResponses.get(position);
                // A tap on the view with id txtAddCalendarEvent1 downloads the event's ICS file
                // with the progress overlay shown; any other tap opens the editor.
                if (view.getId() == R.id.txtAddCalendarEvent1) {
                    preserveProgressLoader();
                    CalendarUtils.getDownloadedICSFIle(object, mContext, calendarEventListFragmentExViewModel);
                } else {
                    // Pending child transactions are run first, and the editor is launched only
                    // while the fragment is attached.
                    getChildFragmentManager().executePendingTransactions();
                    if (isAdded()) {
                        globalListItemPos = position;
                        // The editor receives the whole model as a Gson JSON string under
                        // "event_object".
                        String json = new Gson().toJson(object);

                        Intent intent = new Intent(mContext, AddAppointmentEventActivity.class);

                        // The calendar types "Appointment", "Virtual Visit", "videoVisit" and
                        // "Video Visit", compared without case, open the editor in appointment
                        // mode; every other type opens it as a plain event.
                        if (object.getCalendarType().equalsIgnoreCase("Appointment") || object.getCalendarType().equalsIgnoreCase("Virtual Visit") || object.getCalendarType().equalsIgnoreCase("videoVisit") || object.getCalendarType().equalsIgnoreCase("Video Visit")) {
                            intent.putExtra("isAppointment", true);
                        } else {
                            intent.putExtra("isAppointment", false);
                        }
                        intent.putExtra("isEdit", true);
                        intent.putExtra("event_object", json);
                        // On return, the launcher's callback reloads the week and the upcoming
                        // window when the result is RESULT_OK.
                        someActivityResultLauncher.launch(intent);
                    }
                }
            }
        }

    }


    /*
 Display upcoming Events
 Format is Different for Upcoming Events
  */

    void callGetUpcomingWebservice(String startDateHeader, String endDateHeader) {
        // Each call registers a new observer tied to the activity's lifecycle, unlike the
        // view-owned observer in callGetEventWebservice. Every response replaces the upcoming list
        // and rebinds it.
        calendarEventListFragmentExViewModel.getUpcomingCalendarEvent(startDateHeader, endDateHeader).observe(getActivity(), new Observer<GetEventAppointmentResponse>() {
            @Override
            public void onChanged(GetEventAppointmentResponse getEventAppointmentResponse) {
                calendarUpcomingEventResponses = getEventAppointmentResponse.getMessage();
                bindUpcomingEvent();
            }
        });
    }

    /*
       Display upcoming Events
       Format is Different for Upcoming Events
    */
    void bindCalendarEvent(ArrayList<GetupcomingEventModel> upcomingEventModelsList) {

        if (upcomingEventModelsList!= null) {
            addEventModelList = new ArrayList<AddEventModel>();

            upcomingEventList = new ArrayList<>();

            modelsList3 = new ArrayList<>();

            ArrayList<Integer> list1 = new ArrayList<>();

            ArrayList<GetupcomingEventModel> updatedList = new ArrayList<>();
            if (allFilterEventType != null) {
                if (allFilterEventType.size() > 0) {
                    // Matches are collected type by type, so the output follows the filter's
                    // order, then the input order. For example, filter [B, A] with events [A1, B1,
                    // A2] gives indices [1, 0, 2] and the list [B1, A1, A2].
                    for (String typeName : allFilterEventType) {
                        for (int i = 0; i < upcomingEventModelsList.size(); i++) {
                            if (typeName.equals(upcomingEventModelsList.get(i).getType()))
                                list1.add(i);
                        }
                    }
                    for (Integer pos : list1) {
                        updatedList.add(upcomingEventModelsList.get(pos));
                    }
                } else {
                    updatedList = upcomingEventModelsList;
                }
            } else {
                updatedList = upcomingEventModelsList;
            }


            // Types come from the unfiltered list, so the filter screen still offers types that
            // the current filter hides.
            for (GetupcomingEventModel event : upcomingEventModelsList) {
                upcomingEventList.add(event.getType());
            }
            AddEventModel ob;
            for (GetupcomingEventModel getupcomingEventModel : updatedList) {
                ob = new AddEventModel();
                ob.setTitle(getupcomingEventModel.getTitle());
                ob.setLocation(getupcomingEventModel.getLocation());
                ob.setType(getupcomingEventModel.getType());
                ob.setNotes(getupcomingEventModel.getNotes());
                ob.setStart(getupcomingEventModel.getStart());

                // An event with no end gets its start as its end.
                if ((getupcomingEventModel.getEnd()) == null) {
                    ob.setEnd(getupcomingEventModel.getStart());
                } else {
                    ob.setEnd(getupcomingEventModel.getEnd());
                }
                ob.setAllDay(getupcomingEventModel.getAllDay());
                ob.setId(getupcomingEventModel.getId());
                ob.setReminder(getupcomingEventModel.getReminder());
                addEventModelList.add(ob);
            }


            WeekViewEventListViewAdapterEx weekViewEventListViewAdapter = new WeekViewEventListViewAdapterEx(mContext, this, calendarUpcomingEventResponses);
            recyclerEventListView.setAdapter(weekViewEventListViewAdapter);
            recyclerEventListView.setLayoutManager(new LinearLayoutManager(mContext));

            createEventModel(updatedList);
        } else {
            ArrayList<GetupcomingEventModel> upcomingEventModelsList2 = new ArrayList<>();

            WeekViewEventListViewAdapterEx weekViewEventListViewAdapter = new WeekViewEventListViewAdapterEx(mContext, this, calendarUpcomingEventResponses);
            recyclerEventListView.setAdapter(weekViewEventListViewAdapter);
            recyclerEventListView.setLayoutManager(new LinearLayoutManager(mContext));

            createEventModel(upcomingEventModelsList2);


        }
    }

    /*
      Display Weekview Events with different format
   */

    void bindCalendarEventWeekView(ArrayList<CalendarEventModel> eventModels) {

        calendarEventList = new ArrayList<>();
        eventList = new ArrayList<>();

        addEventModelArrayList = new ArrayList<>();

        // eventList keeps every type before filtering, so the filter options do not shrink when a
        // filter is active.
        for (CalendarEventModel ev : eventModels) {
            AddEventModel event = new AddEventModel();
            event.setTitle(ev.getTitle());
            event.setLocation(ev.getLocation());
            event.setId(ev.getId());
            event.setAllDay(ev.getAllDay());
            event.setStart(ev.getStart());

            if ((ev.getEnd()) == null) {
                event.setEnd(ev.getStart());
            } else {
                event.setEnd(ev.getEnd());
            }

            event.setNotes(ev.getNotes());
            event.setType(ev.getType());
            event.setReminder(ev.getReminder());
            addEventModelArrayList.add(event);
            eventList.add(ev.getType());
        }

        ArrayList<Integer> list1 = new ArrayList<Integer>();

        ArrayList<AddEventModel> updatedList = new ArrayList<>();
        // Same type filter as in bindCalendarEvent: output ordered by filter type, then by input
        // position.
        if (allFilterEventType != null) {
            if (allFilterEventType.size() > 0) {
                for (String typeName : allFilterEventType) {
                    for (int i = 0; i < addEventModelArrayList.size(); i++) {
                        if (typeName.equals(addEventModelArrayList.get(i).getType()))
                            list1.add(i);
                    }
                }
                for (int pos : list1) {
                    updatedList.add(addEventModelArrayList.get(pos));
                }
            } else {
                updatedList = addEventModelArrayList;
            }
        } else {
            updatedList = addEventModelArrayList;
        }

        ArrayList<String> strings = new ArrayList<>();

        ArrayList<AddEventModel> dayEventModels = new ArrayList<>();

        for (AddEventModel addEventModel : updatedList) {

            Calendar firstDay;
            Calendar lastDay = null;
            int size = 0;

            // For all-day events one minute is taken off the end, so an end at 00:00 of the next
            // day does not count that next day as covered.
            if (addEventModel.getAllDay().equals("true")) {
                firstDay = DateUtils.getCalendarFromServerFormat(addEventModel.getStart());
                lastDay = DateUtils.getCalendarFromServerFormat(addEventModel.getEnd());
                lastDay.add(Calendar.MINUTE, -1);
            } else {
                String startTime = addEventModel.getStart();
                String endTime = addEventModel.getEnd();
                firstDay = DateUtils.getCalendarFromServerFormat(startTime);
                lastDay = DateUtils.getCalendarFromServerFormat(endTime);
            }

            // Each pass records firstDay, copies the event for that day and moves firstDay forward
            // one day until the two formatted dates stop satisfying isBeforeDate.
            while (ProviderCalendarEventListFragment.isBeforeDate(ProviderDateUtil.yyyymmddDateFormat(firstDay), ProviderDateUtil.yyyymmddDateFormat(lastDay))) {
                // strings and dayEventModels get exactly one entry for each visited day,
                // so index i in one matches index i in the other. The grouping below relies on
                // that.
                calendarEventList.add(firstDay.getTime());
                strings.add(ProviderDateUtil.yyyymmddDateFormat(firstDay));

                AddEventModel addEventModell = new AddEventModel();
                addEventModell.setTitle(addEventModel.getTitle());
                addEventModell.setLocation(addEventModel.getLocation());
                addEventModell.setId(addEventModel.getId());
                addEventModell.setAllDay(addEventModel.getAllDay());
                addEventModell.setStart(addEventModel.getStart());
                addEventModell.setEnd(addEventModel.getEnd());

                addEventModell.setNotes(addEventModel.getNotes());
                addEventModell.setType(addEventModel.getType());
                addEventModell.setReminder(addEventModel.getReminder());

                // The first day's copy is added unmarked. On the second pass the previous entry,
                // the first day, is marked "first"; on later passes the previous entry becomes
                // "middle", or "middleAllDay" for all-day events. For a three-day event E0, E1,
                // E2: pass two marks E0 "first", pass three marks E1 "middle", and the block after
                // the loop marks E2 "last".
                if (size == 0) {
                    dayEventModels.add(addEventModell);
                } else {
                    if ((size - 1) == 0) {

                        AddEventModel addEventModelSS = dayEventModels.get(dayEventModels.size() - 1);

                        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        try {
                            Date date = format.parse(addEventModelSS.getStart());
                            ProviderDateUtil.getEndOfDayInMillis(date);
                            format.setTimeZone(TimeZone.getTimeZone("UTC"));

                        } catch (Exception e) {
                        }

                        addEventModelSS.setEventPosition("first");

                    } else {
                        AddEventModel addEventModelSS = dayEventModels.get(dayEventModels.size() - 1);
                        if (addEventModelSS.getAllDay().equals("true")) {
                            addEventModelSS.setEventPosition("middleAllDay");
                        } else {
                            addEventModelSS.setEventPosition("middle");
                        }

                    }
                    dayEventModels.add(addEventModell);

                }

                size++;
                firstDay.add(Calendar.DATE, 1);
            }

            // Only events that covered more than one day get a "last" entry; a one-day event keeps
            // no position mark.
            if (size > 1) {
                AddEventModel addEventModelLast = dayEventModels.get(dayEventModels.size() - 1);

                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                try {
                    Date date = format.parse(addEventModelLast.getEnd());
                    ProviderDateUtil.getStartOfDayInMillis(date);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));

                } catch (Exception e) {
                }
                addEventModelLast.setEventPosition("last");
            }
        }


        // The HashSet removes repeated days. Its order is unspecified, which does no harm because
        // the results go into a map.
        HashSet<String> hs = new HashSet<>(strings);
        ArrayList<String> uniqueDates = new ArrayList<>(hs);

        ArrayList<GetEventAppointmentModel> modelsList2;
        mapForDayView = new HashMap<>();
        // For each distinct day, collects every entry recorded for that day, converted with
        // CalendarUtil.toEventModel, by walking the parallel lists.
        for (String key : uniqueDates) {
            modelsList2 = new ArrayList<>();
            for (int i = 0; i < strings.size(); i++) {
                if (key.equals(strings.get(i))) {
                    modelsList2.add(CalendarUtil.toEventModel(dayEventModels.get(i)));
                }
            }
            mapForDayView.put(key, modelsList2);
        }
        monthViewDateModelsList = new ArrayList<>();
        for (Date dd : calendarEventList) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // setTime replaces the cleared time fields, and only year, month and day are read
            // afterwards.
            cal.setTime(dd);

            int month = cal.get(Calendar.MONTH);
            // Calendar.MONTH counts from zero, so January (0) is stored as 1; the loop below
            // subtracts the 1 again.
            month = month + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int year = cal.get(Calendar.YEAR);

            MonthViewDateModel mod = new MonthViewDateModel();
            mod.setDateColorBackground("#ff6600");
            mod.setDay(day);
            mod.setMonth(month);
            mod.setYear(year);

            monthViewDateModelsList.add(mod);
        }
        // MonthView.myDateList is static, so every MonthView sees this list until it is replaced.
        MonthView.myDateList = monthViewDateModelsList;


        eventsDate = new ArrayList<>();
        eventsDate.clear();

        for (MonthViewDateModel dateModel : monthViewDateModelsList) {
            Calendar calendar = Calendar.getInstance();
            // set(year, month, day) keeps the current time of day, so each Date in eventsDate
            // carries the time at which this loop ran.
            calendar.set(dateModel.getYear(), dateModel.getMonth() - 1, dateModel.getDay());
            Date date = calendar.getTime();
            eventsDate.add(date);
        }

        HashSet<String> hashSet2;
        // The filter options are the union of the upcoming types and this week's types, without
        // repeats and in HashSet order.
        if (upcomingEventList != null) {
            hashSet2 = new HashSet<>(upcomingEventList);
            hashSet2.addAll(eventList);
        } else {
            hashSet2 = new HashSet<>(eventList);
        }
        allEventList = new ArrayList<>(hashSet2);

        // modelFilter has just been assigned, so the enabled branch is the one taken here.
        modelFilter = new ArrayList<>();
        if (modelFilter == null) {
            btnFilter.setEnabled(false);
            btnFilter.setAlpha((float) 0.5);
        } else {
            btnFilter.setEnabled(true);
            btnFilter.setAlpha(1.0f);
        }

        // One unselected option per type, with the same string as both type and value; the loop
        // after it reselects the types already in allFilterEventType.
        for (String s : allEventList) {
            FilterModel filterModel = new FilterModel();
            filterModel.setType(s);
            filterModel.setTypeValue(s);
            filterModel.setSelected(false);
            modelFilter.add(filterModel);
        }
        if (allFilterEventType != null) {
            for (String str : allFilterEventType) {
                for (FilterModel filterModel : modelFilter) {
                    if (str.equals(filterModel.getType()))
                        filterModel.setSelected(true);
                }

            }
        }

        // The notation shows if any option is selected. The loop stops at the first selected
        // option, and if none is selected the last pass leaves it GONE. With no options at all,
        // its visibility is left unchanged.
        for (FilterModel filterModel : modelFilter) {
            if (filterModel.isSelected()) {
                btnFilterNotation.setVisibility(View.VISIBLE);
                break;
            } else {
                btnFilterNotation.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Copies the events into modelsList3 and switches between the list and the "no upcoming
     * events" text. Unlike bindCalendarEvent, a missing end is copied as it is. The only caller
     * creates modelsList3 before passing a non-empty list.
     */
    private void createEventModel(ArrayList<GetupcomingEventModel> eventModels) {

        if (eventModels != null && eventModels.size() > 0) {
            AddEventModel ob;
            for (GetupcomingEventModel getupcomingEventModel : eventModels) {
                ob = new AddEventModel();
                ob.setAllDay(getupcomingEventModel.getAllDay());
                ob.setTitle(getupcomingEventModel.getTitle());
                ob.setLocation(getupcomingEventModel.getLocation());
                ob.setType(getupcomingEventModel.getType());
                ob.setNotes(getupcomingEventModel.getNotes());
                ob.setEnd(getupcomingEventModel.getEnd());
                ob.setStart(getupcomingEventModel.getStart());
                ob.setId(getupcomingEventModel.getId());
                ob.setReminder(getupcomingEventModel.getReminder());
                modelsList3.add(ob);
            }
            txtInfo.setVisibility(View.GONE);
            recyclerEventListView.setVisibility(View.VISIBLE);
        } else {
            txtInfo.setVisibility(View.VISIBLE);
            recyclerEventListView.setVisibility(View.GONE);
        }

    }


    /**
     * Hides the event details until the response arrives. When the response message is null,
     * mapForDayView and eventsDate keep their previous values and the pager is still rebuilt from
     * them.
     */
    void callGetEventWebservice(String staarDate, String endDate) {
        layoutEventDetails.setVisibility(View.GONE);
        // Each call removes the previous observer and adds a new one owned by the view lifecycle.
        if (calendarEventLiveData != null) {
            calendarEventLiveData.removeObserver(calendarEventObserver);
        }
        calendarEventLiveData = calendarEventListFragmentExViewModel.getCalendarEvent(staarDate, endDate);
        calendarEventLiveData.observe(getViewLifecycleOwner(), calendarEventObserver = new Observer<GetEventAppointmentResponse>() {
            @Override
            public void onChanged(GetEventAppointmentResponse response) {
                ArrayList<GetEventAppointmentModel> eventModels = response.getMessage();
                common_layout.setVisibility(View.GONE);
                if (eventModels != null) {
                    setCalendarEventList(response);
                }
                //refresh all the fragments here
                adapterViewPager = new MyPagerAdapter(getChildFragmentManager(), month, eventsDate, notifyManager, mapForDayView);
                mViewPager.setAdapter(adapterViewPager);
                mViewPager.setCurrentItem(1, true);

                layoutEventDetails.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Applies the type filter to the response and files each event under the day of its start
     * only, with no per-day expansion. It rebuilds eventsDate and mapForDayView for the pager.
     */
    void setCalendarEventList(GetEventAppointmentResponse response) {
        monthViewDateModelsList = new ArrayList<>();
        ArrayList<String> eventDateList = new ArrayList<>();
        ArrayList<GetEventAppointmentModel> events = response.getMessage();
        // With filter [X], events of types [X, Y, X] become [X1, X2]; a null or empty filter keeps
        // the full list.
        if (allFilterEventType != null && allFilterEventType.size() > 0) {
            events = new ArrayList<>();
            for (GetEventAppointmentModel event : response.getMessage()) {
                if (allFilterEventType.contains(event.getCalendarType()))
                    events.add(event);
            }
        }
        for (GetEventAppointmentModel distinctEvent : events) {
            Date dd = DateUtils.getCalendarFromServerFormat(distinctEvent.getEventStart()).getTime();
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.setTime(dd);

            int month = cal.get(Calendar.MONTH);
            month = month + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int year = cal.get(Calendar.YEAR);

            MonthViewDateModel mod = new MonthViewDateModel();
            mod.setDateColorBackground("#ff6600");
            mod.setDay(day);
            mod.setMonth(month);
            mod.setYear(year);

            monthViewDateModelsList.add(mod);
            // The day key is made with the same ProviderDateUtil.yyyymmddDateFormat as the keys in
            // bindCalendarEventWeekView, so both fill mapForDayView the same way.
            String dateKey = ProviderDateUtil.yyyymmddDateFormat(DateUtils.getCalendarFromServerFormat(distinctEvent.getEventStart()));
            eventDateList.add(dateKey);
        }
        eventsDate = new ArrayList<>();
        eventsDate.clear();
        for (MonthViewDateModel dateModel : monthViewDateModelsList) {
            Calendar calendar = Calendar.getInstance();
            // As in bindCalendarEventWeekView, each Date keeps the time of day at which this loop
            // ran.
            calendar.set(dateModel.getYear(), dateModel.getMonth() - 1, dateModel.getDay());
            Date date = calendar.getTime();
            eventsDate.add(date);
        }
        // eventDateList shares indices with events, so each i picks the event whose
        // start produced the key. Two events starting on the same day end up as one two-item list
        // under one key.
        HashSet<String> hs = new HashSet<>(eventDateList);
        ArrayList<String> uniqueDates = new ArrayList<>(hs);
        ArrayList<GetEventAppointmentModel> modelsList2;
        mapForDayView = new HashMap<>();
        // Group the events by their start day
        for (String key : uniqueDates) {
            modelsList2 = new ArrayList<>();
            for (int i = 0; i < eventDateList.size(); i++) {
                if (key.equals(eventDateList.get(i))) {
                    modelsList2.add(events.get(i));
                }
            }
            mapForDayView.put(key, modelsList2);
        }
    }


    /**
     * Turns touches on a RecyclerView into tap and long-press callbacks on the child under the
     * finger. It uses ProviderCalendarEventListFragment.ClickListener, not the ClickListener
     * declared in this class.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ProviderCalendarEventListFragment.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ProviderCalendarEventListFragment.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true for the up event of a tap makes onTouchEvent return true in
                    // onInterceptTouchEvent, which then fires onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from the detector's own callback, with the adapter
                    // position of the child under the press.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector sees every intercepted event; onClick fires only when that event
            // completes a single tap over a child.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never intercepts, so children and scrolling still receive every
            // touch.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Has the same two callbacks as ProviderCalendarEventListFragment.ClickListener, but it is a
     * separate type, so implementing one does not implement the other.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Serves exactly three prebuilt week pages: previous, current and next. All three share the
     * eventsDate list and mapForDayView map passed in.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private int NUM_ITEMS = 3;
        private WeekViewFragmentEx weekViewFragmentPrevious, weekViewFragmentNext, weekViewFragment;
        /**
         * week is the caller's month object itself; the other calendars are clones derived from
         * it.
         */
        private GregorianCalendar firstDayOfWeek, lastDayofWeek, week, privousWeek, nextWeek;

        ArrayList<Date> eventsDate;
        CalendarMainFragmentEx notifyManager;
        HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView;

        /**
         * For a week starting on day d, the loop leaves firstWeek at d and lastWeek at d+6.
         * privousWeek becomes d-7 and nextWeek d+7, the starts of the weeks on pages 0 and 2.
         */
        public MyPagerAdapter(FragmentManager fragmentManager, GregorianCalendar month, ArrayList<Date> eventsDate, CalendarMainFragmentEx notifyManager, HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayView) {
            super(fragmentManager);
            this.week = month;
            this.eventsDate = eventsDate;
            this.notifyManager = notifyManager;
            this.mapForDayView = mapForDayView;

            GregorianCalendar tempWeek = (GregorianCalendar) week.clone();
            GregorianCalendar singleWeek = (GregorianCalendar) tempWeek.clone();
            GregorianCalendar firstWeek = (GregorianCalendar) tempWeek.clone();
            GregorianCalendar lastWeek = (GregorianCalendar) tempWeek.clone();
            int DAYS_IN_WEEK = 7;

            GregorianCalendar wday = (GregorianCalendar) month.clone();
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                // singleWeek is reset to the week start on every pass before the offset is added,
                // so offsets do not add up.
                singleWeek.setTime(wday.getTime());
                singleWeek.add(Calendar.DAY_OF_YEAR, i);
                if (i == 0) {
                    firstWeek.setTime(singleWeek.getTime());
                } else if (i == 6) {
                    lastWeek.setTime(singleWeek.getTime());
                }
            }

            this.firstDayOfWeek = (GregorianCalendar) firstWeek.clone();
            this.lastDayofWeek = (GregorianCalendar) lastWeek.clone();


            firstWeek.add(Calendar.DAY_OF_YEAR, -7);
            this.privousWeek = (GregorianCalendar) firstWeek.clone();

            lastWeek.add(Calendar.DAY_OF_YEAR, 1);
            this.nextWeek = (GregorianCalendar) lastWeek.clone();


            // All three pages get the same event data and notify manager; only their week start
            // differs.
            weekViewFragmentPrevious = WeekViewFragmentEx.newInstance(this.privousWeek, eventsDate);
            weekViewFragmentPrevious.setMapForDayView(mapForDayView);
            weekViewFragmentPrevious.setNotifyFagmentManager(notifyManager);

            weekViewFragmentNext = WeekViewFragmentEx.newInstance(this.nextWeek, eventsDate);
            weekViewFragmentNext.setMapForDayView(mapForDayView);
            weekViewFragmentNext.setNotifyFagmentManager(notifyManager);

            weekViewFragment = WeekViewFragmentEx.newInstance(this.week, eventsDate);
            weekViewFragment.setMapForDayView(mapForDayView);
            weekViewFragment.setNotifyFagmentManager(notifyManager);

            notifyDataSetChanged();

        }

        /**
         * Returns the start of the previous week, which resetDataOnLeftArrowORSwipe makes the new
         * month.
         */
        public GregorianCalendar getVisibleFirstDayOfCalendar() {
            return this.privousWeek;
        }

        /**
         * Returns the start of the next week, which resetDataOnRightArrowORSwipe makes the new
         * month.
         */
        public GregorianCalendar getVisibleLastDayOfCalendar() {
            return this.nextWeek;
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        /**
         * Returns the instances built in the constructor, not new fragments; positions outside 0
         * to 2 return null, and getCount never exposes them.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: // previous week
                    return weekViewFragmentPrevious;
                case 1: // current week
                    return weekViewFragment;
                case 2: // next week
                    return weekViewFragmentNext;
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are "Page 0", "Page 1" and "Page 2", matching the three positions.
            return "Page " + position;
        }

    }

}
