/*
 * Shows a paged timeline of DataModel items with date section headers, plus a collapsible month
 * calendar for jumping to a day. initControls binds the views, sets both paging anchors
 * (maxDateNext, maxDatePrevious) to today and builds the list from the view model's PagedList
 * LiveData. As the list scrolls, the section decoration calls headerDateSelected, which updates
 * the date label, the remembered month and that month's first and last day strings. Tapping the
 * label fetches the month's event days and installs a CalendarFragment. Picking an event day, or
 * tapping Today, moves the anchors and calls resetTimeline, which empties the adapter and
 * invalidates the current DataSource so paging restarts from the new anchors.
 */
package com.selbevan.timeline.mvvm.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.DataSource;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment;
import com.selbevan.patientapp.R;
import com.selbevan.timeline.mvvm.model.DataModel;
import com.selbevan.timeline.mvvm.viewmodels.TimelineMainViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimelineMainFragment extends Fragment {

    TextView txtDate,txtToday;
    /**
     * calendarMonth is the month the calendar works on; calendarMonthTemp is a copy of the latest
     * header date, and dateClickEvent opens the calendar only once it is set.
     */
    Calendar calendarMonth,calendarMonthTemp;
    CalendarFragment mCalendarFragment;
    View view;
    LinearLayout layout_calendar,common_layout;
    int i=1;
    int idd;
    /**
     * First and last day of a month as ProviderDateUtil.yyyymmddDateFormat strings, set by
     * headerDateSelected and onMonthChange and passed to getAllMonthTimeLineData.
     */
    String monthStartDate,monthEndDate;
    RecyclerView recyclerView;
    /**
     * Paging anchors handed to the view model and its data source factory; initControls overwrites
     * both with the current date before the first load.
     */
    String maxDatePrevious = "2019-10-27";
    String maxDateNext = "2019-10-27";
    public ArrayList<DataModel> dataModelArrayListTemp;
    boolean isSecondTimeCall = true;
    TimeLineAdapter mAdapter;
    ProgressBar progressBarBottom,progressBarTop;

    /**
     * Last header label handled by headerDateSelected, used to skip repeated calls for the same
     * header.
     */
    String previousDate = "";
    TimelineMainViewModel timelineMainViewModel;

    /**
     * isCalenderClicked makes the next onMonthChange skip its month fetch; isScrollToday, when
     * false, makes the next onDateSelected only re-arm flags instead of reloading.
     */
    boolean isCalenderClicked,isScrollToday;
    private PopupWindow mPopupWindow;
    private Context mContext;

    boolean isDateClicked;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view =inflater.inflate(R.layout.fragment_main, container, false);
        // Must run after view is assigned, since initControls looks up every control through it.
        initControls();

        return view;
    }

    /**
     * @Validations Use this method for initialise all the controls
     * used in this fragment
     * */
    void initControls(){
        // Scoped to the activity, so the same view model instance outlives this fragment's view.
        timelineMainViewModel = ViewModelProviders.of(getActivity()).get(TimelineMainViewModel.class);
        // Locales are set up before any ProviderDateUtil formatting below uses them.
        ProviderDateUtil.initAppDateLocales();
        mContext=getActivity();
        txtDate=view.findViewById(R.id.txtDate);
        layout_calendar= view.findViewById(R.id.layout_calendar);
        txtToday= view.findViewById(R.id.txtToday);
        progressBarTop=view.findViewById(R.id.progressBarTop);
        progressBarBottom=view.findViewById(R.id.progressBarBottom);
        common_layout =view.findViewById(R.id.common_layout);
        common_layout.setVisibility(View.GONE);
        progressBarTop.setVisibility(View.GONE);

        progressBarBottom.setVisibility(View.GONE);

        layout_calendar.setVisibility(View.GONE);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateClickEvent();
            }
        });
        // Today stays hidden until a header or calendar month other than the current one shows up.
        txtToday.setVisibility(View.GONE);
        txtToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayButtonClickEvent();
            }
        });
                // Both anchors must be set before getTimelineData, which passes them to
                // getPagedListLiveData.
                dataModelArrayListTemp =new ArrayList<DataModel>();
                maxDateNext = ProviderDateUtil.getCurrentDateyyyyMMddFormat();
                maxDatePrevious = ProviderDateUtil.getCurrentDateyyyyMMddFormat();

                getTimelineData();
    }

    DataSource dataSource;

    /**
     * @Validations get timeline list data
     * */
    public void getTimelineData() {

        // Each call builds a new layout manager, adapter and section decoration for the list.
        recyclerView = view.findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // stackFromEnd false makes the list fill from the top.
        linearLayoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new TimeLineAdapter(R.layout.timeline_list_item,getActivity(),recyclerView);
        recyclerView.setAdapter(mAdapter);
        // The decoration draws section headers of the dimension's pixel height and reports the
        // visible header date through callback.
        RecyclerSectionItemDecoration sectionItemDecoration =
                new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height),
                        true,
                        mAdapter.getSectionCallback(),recyclerView,callback);
        recyclerView.addItemDecoration(sectionItemDecoration);

        // The observer is tied to the fragment's view lifecycle. Each new PagedList also
        // replaces the dataSource that resetTimeline invalidates.
        timelineMainViewModel.getPagedListLiveData(maxDateNext,maxDatePrevious,common_layout)
                .observe(getViewLifecycleOwner(), new Observer<PagedList<DataModel>>() {
                    @Override
                    public void onChanged(@Nullable PagedList<DataModel> dataModels) {
                        // Kept so resetTimeline can invalidate the DataSource behind the list
                        // currently shown; each new PagedList replaces it.
                        dataSource =dataModels.getDataSource();
                        mAdapter.submitList(dataModels);
                    }
                });
    }
    void dateClickEvent(){
        // Acts as a toggle: hide when shown; otherwise open only if a header date has been seen,
        // so a tap before that does nothing.
        if (layout_calendar.getVisibility() == View.VISIBLE) {
            layout_calendar.setVisibility(View.GONE);
        } else if (calendarMonthTemp != null) {
            layout_calendar.setVisibility(View.VISIBLE);
                        isCalenderClicked = true;
                        // Shares the object rather than cloning, so setCalendar's zeroing of time
                        // fields also affects calendarMonthTemp.
                        calendarMonth = calendarMonthTemp;
                         timelineMainViewModel.setCalendarMonth(calendarMonth);
                        callTimeLineMonthWebservices();
        }
    }
    void todayButtonClickEvent(){
        if(dataModelArrayListTemp!=null){
            dataModelArrayListTemp.clear();
        }
        isSecondTimeCall=true;
        isDateClicked=false;
        isScrollToday = true;
        // Both anchors get today's yyyy-MM-dd string, so paging restarts around today in both
        // directions.
        maxDateNext = ProviderDateUtil.getCurrentDateyyyyMMddFormat();
        maxDatePrevious = ProviderDateUtil.getCurrentDateyyyyMMddFormat();
        resetTimeline();
        txtDate.setText(DateUtils.convertDateToMediumFormat(Calendar.getInstance().getTime()));
    }
    public void resetTimeline() {
        // New anchors reach the factory only when it exists; invalidation below then makes it
        // build a data source from them.
        if(timelineMainViewModel.getTimelineDataSourceFactory()!=null) {
            timelineMainViewModel.getTimelineDataSourceFactory().setNextAndPreviousDates(maxDateNext, maxDatePrevious,common_layout);
        }
        // Clearing the adapter at once keeps old items off screen during the wait below.
        mAdapter.submitList(null);
        // Invalidation runs 500 ms later on this thread's looper; the paging LiveData then creates
        // a new DataSource and emits a new PagedList, which the observer in getTimelineData
        // submits and stores.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dataSource.invalidate();
            }
        }, 500);
        layout_calendar.setVisibility(View.GONE);
    }
    /**
     * Kept between calls so the previous month's observer is removed first and an older month
     * request cannot rebuild the calendar again.
     */
    LiveData<ArrayList<String>> monthLiveData;
    Observer<ArrayList<String>> monthObserver;
    void callTimeLineMonthWebservices(){
        if (monthLiveData != null) {
            monthLiveData.removeObserver(monthObserver);
        }
        // Requests the event day strings between monthStartDate and monthEndDate.
        monthLiveData = timelineMainViewModel.getAllMonthTimeLineData(monthStartDate,monthEndDate,common_layout);
        monthObserver = new Observer<ArrayList<String>>() {
                    @Override
                    public void onChanged(@Nullable ArrayList<String> eventModelArrayListMonth) {
                        isCalenderClicked = true;
                        // Every emission rebuilds the calendar for the month held in calendarMonth
                        // at that moment.
                        setCalendar(eventModelArrayListMonth,calendarMonth);
                        layout_calendar.setVisibility(View.VISIBLE);
                    }
                };
        monthLiveData.observe(getViewLifecycleOwner(), monthObserver);
    }
    /**
     * @Validations Use this method for set date to calendar
     * @Validations   on calendar click listener method used
     * */

    public void setCalendar(final ArrayList<String> eventModelArrayList, Calendar calendar) {

        // Replaces the calendar container with a fresh CalendarFragment on each call; the commit
        // is asynchronous, so the setup calls below go to the new instance before it is attached.
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        mCalendarFragment = new CalendarFragment();
        transaction.replace(R.id.layout_calendar, mCalendarFragment).commit();

        setEventsOnCalendar(eventModelArrayList);
        mCalendarFragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.black_66));
        mCalendarFragment.hideShowCalendarHeader(false);
        mCalendarFragment.toggleCalendarViewON(false);

        
        // Sets the passed calendar, which is the caller's object, to midnight before navigating to
        // it.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        mCalendarFragment.goToDate(calendar);
        // Cleared after goToDate so the next date selection only re-arms the flags; the one after
        // it reloads.
        isScrollToday = false;

        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {

                // Uses the same yyyy-MM-dd pattern as the month list, so contains compares exact
                // text.
                String eventDt = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                 if (eventModelArrayList.contains(eventDt)) {
                    if (isScrollToday) {
                        if(dataModelArrayListTemp!=null){
                            dataModelArrayListTemp.clear();
                        }
                        isSecondTimeCall = true;
                        // Cloned so later changes to the listener's calendar do not alter
                        // calendarMonth.
                        calendarMonth=(Calendar)calendar.clone();
                        timelineMainViewModel.setCalendarMonth(calendarMonth);
                        maxDateNext = ProviderDateUtil.yyyymmddDateFormat(calendar);
                        maxDatePrevious = ProviderDateUtil.yyyymmddDateFormat(calendar);
                        txtDate.setText(DateUtils.convertDateToMediumFormat(calendar.getTime()));
                        resetTimeline();
                        // Set only after resetTimeline has been started for the chosen day.
                        isDateClicked = true;
                    } else {
                        isScrollToday = true;
                        isCalenderClicked = false;
                    }
                } else {
                    // Days without events only show a short message naming the date.
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.newCal_no_event_on) + " " + eventDt, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onMonthChange(Calendar calendar) {
                calendarMonth=(Calendar)calendar.clone();
                timelineMainViewModel.setCalendarMonth(calendarMonth);
                // Month bounds: for a 30-day month getActualMaximum gives 30, so the start string
                // uses day 1 and the end string day 30. These set() calls change the listener's
                // calendar, not the clone.
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                monthStartDate = ProviderDateUtil.yyyymmddDateFormat(calendar);
                calendar.set(Calendar.DAY_OF_MONTH, maxDay);
                monthEndDate = ProviderDateUtil.yyyymmddDateFormat(calendar);
                // Fetches event days for the new month unless a calendar click already did; the
                // flag is then cleared, so only that single month change is skipped.
                if (!isCalenderClicked) {
                    callTimeLineMonthWebservices();

                } else {
                    isCalenderClicked = false;
                }
                // Today is hidden only when the calendar shows the current year and month.
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH);
                int currentCalanderYear = calendarMonth.get(Calendar.YEAR);
                int currentCalanderMonth = calendarMonth.get(Calendar.MONTH);
                if (year == currentCalanderYear) {
                    if (month == currentCalanderMonth) {
                        txtToday.setVisibility(View.GONE);
                    } else {
                        txtToday.setVisibility(View.VISIBLE);
                    }
                } else {
                    txtToday.setVisibility(View.VISIBLE);
                }

            }


        });
    }

    /**
     * @param eventModelArrayList set event for dates
     * @Validations Use this method for set data for date where event exist
     * */
    public  void setEventsOnCalendar(ArrayList<String> eventModelArrayList) {
        // Turns each yyyy-MM-dd string into a Date and marks those days on the calendar in the
        // blue event colour.
        ArrayList<Date> calendarEventList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
          Date date = null;

          for(String eventModel:eventModelArrayList){
            try {
                date = simpleDateFormat.parse(eventModel);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendarEventList.add(date);
        }
        mCalendarFragment.setEvents(calendarEventList, getActivity().getResources().getColor(R.color.ht_blue_color));
    }

    /**
     * Called by the section decoration with a display label and a server-format date for the
     * header in view.
     */
    private iTimeLineHeaderDate callback = new iTimeLineHeaderDate() {

        public void headerDateSelected(String string,String serverDate) {

            // Equal labels, compared case-insensitively, are ignored, so repeated calls for one
            // header do no work.
            if (!previousDate.equalsIgnoreCase(string)) {
                previousDate = string;

                txtDate.setText(string);
                // Parsed once; calendarMonth and calendarMonthTemp get separate clones, and the
                // month bounds below are worked out on the original.
                Calendar calendar = DateUtils.getCalendarFromServerFormat(serverDate);

                    calendarMonth = (Calendar) calendar.clone();
                    timelineMainViewModel.setCalendarMonth(calendarMonth);
                    calendarMonthTemp=(Calendar) calendarMonth.clone();
                    int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    monthStartDate = ProviderDateUtil.yyyymmddDateFormat(calendar);
                    calendar.set(Calendar.DAY_OF_MONTH, maxDay);
                    monthEndDate = ProviderDateUtil.yyyymmddDateFormat(calendar);
                    Log.e("StartMonth Date:", monthStartDate);
                    Log.e("EndMonth Date:", monthEndDate);
                // Unlike onMonthChange, this compares whole days: Today is hidden only when the
                // header date formats to the same day string as now.
                String todayDate=DateUtils.convertDateToDDMMYYYYWithoutTimeZone(Calendar.getInstance().getTime());
                String calDateString=DateUtils.convertDateToDDMMYYYYWithoutTimeZone(calendarMonthTemp.getTime());
                if(todayDate.equalsIgnoreCase(calDateString)){
                    txtToday.setVisibility(View.GONE);
                }else{
                    txtToday.setVisibility(View.VISIBLE);
                }

            }

        }
    };
    /**
     * Callback used by the section decoration to report the header date: a display label first,
     * then the server-format date.
     */
    interface iTimeLineHeaderDate {
        void headerDateSelected(String date1,String date2);
    }

}
