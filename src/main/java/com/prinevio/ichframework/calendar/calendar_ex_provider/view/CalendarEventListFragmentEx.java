/*
 * Shows a month calendar above a list of that month's events and keeps the two in step as the user
 * moves between months. onCreateView builds the views, asks for the lookup types, starts the event
 * fetch for the current month and embeds a CalendarFragment whose date-selected callback drives
 * most of the flow. The arrows, the Today button, setCalendar and month changes move the shared
 * calendarMain. The next onDateSelected call then either refetches the range from the first day of
 * that month to the first day of the next, or handles a tapped day. Each response from the view
 * model's LiveData rebuilds the marked dates, the per-day event map and the RecyclerView adapter.
 * Tapping a list item opens an editor or hands the event to the ICS download helper, and on
 * tablets a selected day's events go to the parent CalendarMainFragmentEx.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.view;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.AddEventActivity;
import com.prinevio.ichframework.calendar.CalendarUtil;
import com.prinevio.ichframework.calendar.ForOnActivityResult.ActivityResultBus;
import com.prinevio.ichframework.calendar.ForOnActivityResult.ActivityResultEvent;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentResponse;
import com.prinevio.ichframework.calendar.calendar_ex.services.CalendarUtils;
import com.prinevio.ichframework.calendar.calendar_ex.viewmodel.CalendarEventListFragmentExViewModel;
import com.prinevio.ichframework.calendar.calendar_ex_provider.adapters.EventListViewAdapterProvider;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar.model.Typelookup;
import com.prinevio.ichframework.calendar.webservices.CalendarWebservices;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.calendar.MonthView;
import com.prinevio.ichframework.utils.calendar.MonthViewDateModel;
import com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's item click listener: EventListViewAdapterProvider is built with this
 * fragment, and onItemClick indexes into the same list that was handed to that adapter.
 */
public class CalendarEventListFragmentEx extends BaseFragment implements AdapterView.OnItemClickListener {
    private View view;
    /**
     * Overlay shown while the view model's progress flag is true and hidden when it is false.
     */
    LinearLayout common_layout;
    private RecyclerView recyclerEventListView;
    /**
     * Events of the fetched month, replaced on every response; it is null until the first response
     * arrives, and both onItemClick and the week view button read it.
     */
    ArrayList<GetEventAppointmentModel> calendarEventupcomingResponses1;
    private TextView txtInfo;
    TextView txtUpcoming;
    CalendarEventListFragmentExViewModel calendarEventListFragmentExViewModel;
    private TextView todayFilter, txtHeadDate;
    private ImageView imgLeft, imgRight, imgWeekView;

    private MonthView monthView;

    private ArrayList<MonthViewDateModel> monthViewDateModelsList;

    /**
     * Date the calendar is positioned on; created in getUIControl, moved by the navigation
     * handlers and overwritten by every onDateSelected call.
     */
    Calendar calendarMain;
    /**
     * Snapshot cloned from calendarMain after each date or month change, so the week view gets a
     * copy that later navigation on calendarMain does not alter.
     */
    Calendar calendarForWeekView;
    CalendarFragment mCalendarFragment;
    FrameLayout calendarContainer;
    /**
     * isArrowClicked marks the next onDateSelected call as navigation, which triggers a refetch;
     * isFromPhone is true on phones after navigation and makes the following tapped-day selection
     * skip the detail load once.
     */
    boolean isFromPhone, isFirst, isArrowClicked, isDialogCall;
    private CalendarMainFragmentEx notifyManager;

    HashMap<String, ArrayList<AddEventModel>> mapForDayView;
    /**
     * Maps a day key from CalendarUtils.yyyymmddDateFormat to that day's events; rebuilt on each
     * response and read with a key made by the same formatter.
     */
    HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayViewDetail;

    /**
     * Static, so every instance of this fragment shares it; each lookup response replaces both
     * collections.
     */
    public static HashMap<String, Typelookup> mapTypeLookup;
    public static ArrayList<String> typeLookupList;
    ArrayList<AddEventModel> modelsList3;
    /**
     * Range of the last computed month: the first day of that month and the first day of the next.
     * Reused when the editor returns RESULT_OK.
     */
    private String startDate;
    private String endDate;
    private Context mContext;

    /**
     * Blocks a second editor launch from quick repeated taps until onResume clears it.
     */
    private boolean mIsClicked = false;
    /**
     * Both are kept so the previous observer can be detached before a new range is observed.
     */
    private LiveData<GetEventAppointmentResponse> mEventLiveData;
    private Observer<GetEventAppointmentResponse> mEventObserver;

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the editor resumes this fragment, so items can open the editor again.
        mIsClicked = false;

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The download-complete receiver is registered only between onResume and onPause, so
        // completions that arrive while paused do not reach it.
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
    /**
     * Needs mContext, calendarMain and mCalendarFragment, so it only works after onCreateView. It
     * recomputes the range but fetches nothing itself.
     */
    public void setCalendar(Calendar calendar) {
        isDialogCall = false;
        if (Utils.isTablet(mContext)) {
            isFromPhone = false;
        } else {
            isFromPhone = true;
        }
        // Works on a clone so the caller's Calendar is left unchanged.
        Calendar calendar1 = (Calendar) calendar.clone();
        calendarMain.setTime(calendar1.getTime());
        // Example: for day 17 of month 3, startDate becomes day 1 of month 3 and endDate day 1 of
        // month 4.
        int day = calendar1.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar1.set(Calendar.DAY_OF_MONTH, day);
        startDate = CalendarUtils.yyyymmddDateFormat(calendar1);
        calendar1.add(Calendar.MONTH, 1);
        calendar1.set(Calendar.DAY_OF_MONTH, day);
        endDate = CalendarUtils.yyyymmddDateFormat(calendar1);
        mCalendarFragment.goToDate(calendarMain);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.excal_eventlistlayout, container, false);
        mContext = getActivity();
        // Scoped to the activity, so other fragments of the same activity get the same view model
        // instance.
        calendarEventListFragmentExViewModel = new ViewModelProvider(getActivity()).get(CalendarEventListFragmentExViewModel.class);
        // Must run first: it finds the views and creates calendarMain, which the later steps use.
        getUIControl(view);
        ProviderDateUtil.initAppDateLocales();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        startDate = CalendarUtils.yyyymmddDateFormat(calendar);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        endDate = CalendarUtils.yyyymmddDateFormat(calendar);
        isFirst = true;
        if (mapForDayView != null) {
            mapForDayView = null;
        }

        CalendarWebservices.destroy();
        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
        // The reply is parsed by getLookupTypeCallback, which fills the static lookup collections.
        CalendarWebservices.getInstance(mContext).getLookupType(sessionToken, getLookupTypeCallback);


        // Common Progress State Listener
        preserveProgressLoader();
        // Fetches the current month computed above; setUpCalendarView then embeds the calendar and
        // moves it to today.
        callGetEventWebservice(startDate, endDate);
        setUpCalendarView();
        return view;
    }
    void preserveProgressLoader(){
        // The activity is the lifecycle owner, so this observer stays attached for the activity's
        // lifetime, not just this fragment's view.
        calendarEventListFragmentExViewModel.progressbarObservable().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    common_layout.setVisibility(View.VISIBLE);
                }else{
                    common_layout.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Both the week view button and tablet day selection call into notifyManager, so this has to
     * be set before either can happen.
     */
    void setNotifyFagmentManager(CalendarMainFragmentEx fragmentManager){
        this.notifyManager = fragmentManager;
    }
    void getUIControl(View view){
        common_layout = view.findViewById(R.id.common_layout);

        txtInfo = view.findViewById(R.id.txtInfo);
        txtInfo.setText("No event details");
        txtInfo.setVisibility(View.GONE);

        txtUpcoming = view.findViewById(R.id.txtUpcoming);
        todayFilter = view.findViewById(R.id.todayFilter);
        imgLeft = view.findViewById(R.id.imgLeft);
        imgRight = view.findViewById(R.id.imgRight);
        imgWeekView = view.findViewById(R.id.imgWeekView);
        // SRC_IN paints the whole icon in the color, while MULTIPLY on the arrows blends the color
        // with the icon's own pixels.
        imgWeekView.setColorFilter(ContextCompat.getColor(mContext, R.color.black_66), PorterDuff.Mode.SRC_IN);
        imgLeft.setColorFilter(ContextCompat.getColor(mContext, R.color.black_66), PorterDuff.Mode.MULTIPLY);
        imgRight.setColorFilter(ContextCompat.getColor(mContext, R.color.black_66), PorterDuff.Mode.MULTIPLY);
        todayFilter.setTextColor(getActivity().getResources().getColor(R.color.black_66));

        imgWeekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current event list (null before the first response), the
                // calendarForWeekView snapshot and this fragment.
                notifyManager.loadWeekViewFragment(calendarEventupcomingResponses1, calendarForWeekView, CalendarEventListFragmentEx.this);
            }
        });
        recyclerEventListView = view.findViewById(R.id.listView);
        txtHeadDate = view.findViewById(R.id.txtHeadDate);

        monthView = (MonthView) view.findViewById(R.id.calendarMonthView);
        monthView.enableFutureDate(true);

        calendarContainer = view.findViewById(R.id.calendar_container);

        calendarMain = Calendar.getInstance();
        // The snapshot starts equal to calendarMain until the first date or month change replaces
        // it.
        calendarForWeekView = (Calendar) calendarMain.clone();
        leftImageListener(imgLeft);
        rightImageListener(imgRight);
        todayFilterBtnListener(todayFilter);
        txtUpcoming.setText("Event Details");
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // The position indexes calendarEventupcomingResponses1, the list the current adapter was
        // built with.
        GetEventAppointmentModel calendarEventUpSmallResponse = calendarEventupcomingResponses1.get(position);
        // A click on the view with id txtAddCalendarEvent goes to the ICS helper; any other view
        // opens the editor.
        if(view.getId() == R.id.txtAddCalendarEvent) {

            CalendarUtils.getDownloadedICSFIle(calendarEventUpSmallResponse,mContext,calendarEventListFragmentExViewModel);

        } else {
            if(!mIsClicked) {
                mIsClicked = true;
                Gson gson = new Gson();
                // The whole event is passed to the editor as a Gson JSON string under
                // "event_object".
                String json = gson.toJson(calendarEventUpSmallResponse);

                Intent intent = new Intent(mContext, AddAppointmentEventActivity.class);
                // Compared case-insensitively against four type names, so "video visit" also
                // matches; every other type opens the editor as a non-appointment.
                if(calendarEventUpSmallResponse.getCalendarType().equalsIgnoreCase("Appointment")  ||
                        calendarEventUpSmallResponse.getCalendarType().equalsIgnoreCase("Virtual Visit") ||
                        calendarEventUpSmallResponse.getCalendarType().equalsIgnoreCase("videoVisit") ||
                        calendarEventUpSmallResponse.getCalendarType().equalsIgnoreCase("Video Visit")) {
                    intent.putExtra("isAppointment", true);

                } else {
                    intent.putExtra("isAppointment", false);
                }

                intent.putExtra("isEdit", true);
                intent.putExtra("event_object", json);
                someActivityResultLauncher.launch(intent);
            }
        }
    }
    /**
     * Registered in a field initializer, because registerForActivityResult has to be called before
     * the fragment is created.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Only RESULT_OK refetches, and it reloads the same month range; any other
                        // result leaves the list as it is.
                        callGetEventWebservice(startDate, endDate);
                    }
                }
            });
    //Call Event webservice for the given date range
    void callGetEventWebservice(String startDate1, String endDate1){
        // Detaching the old observer means only the newest range's LiveData updates the screen.
        if (mEventLiveData != null && mEventObserver != null) {
            mEventLiveData.removeObserver(mEventObserver);
        }
        mEventLiveData = calendarEventListFragmentExViewModel.getCalendarEvent(startDate1, endDate1);
        mEventLiveData.observe(getActivity(), mEventObserver = new Observer<GetEventAppointmentResponse>() {
            @Override
            public void onChanged(GetEventAppointmentResponse getEventAppointmentResponse) {

                setCalendarEventList(getEventAppointmentResponse);
                setDataForUpcomingEvent(getEventAppointmentResponse.getMessage());

                // The "No event details" text shows exactly when the response's message list is
                // empty.
                if (getEventAppointmentResponse.getMessage().size() > 0) {
                    txtInfo.setVisibility(View.GONE);
                } else {
                    txtInfo.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    //TODAY Button
    public void todayFilterBtnListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callToday();
            }
        });
    }
    /**
     * Puts calendarMain on now and the range on the current month without fetching. isArrowClicked
     * is not set, so a selection caused by goToDate takes the tapped-day branch.
     */
    void callToday() {
        if (Utils.isTablet(mContext)) {
            isFromPhone = false;
        } else {
            isFromPhone = true;
        }
        Calendar calendar = Calendar.getInstance();
        calendarMain.setTime(calendar.getTime());
        int day = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        startDate = CalendarUtils.yyyymmddDateFormat(calendar);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        endDate = CalendarUtils.yyyymmddDateFormat(calendar);
        mCalendarFragment.goToDate(calendarMain);
        isFirst = true;
    }
    //LEFT BUTTON CLICK
    public void leftImageListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consumed by the next onDateSelected call, which clears it and refetches the
                // month.
                isArrowClicked = true;
                if (Utils.isTablet(mContext)) {
                    isFromPhone = false;
                } else {
                    isFromPhone = true;
                }
                // Moving to day 1 first makes the step always land on day 1 of the adjacent month,
                // whatever the current day is.
                calendarMain.set(Calendar.DAY_OF_MONTH, 1);
                calendarMain.add(Calendar.MONTH, -1);
                mCalendarFragment.goToDate(calendarMain);
            }
        });
    }
    //RIGHT BUTTON CLICK
    public void rightImageListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isArrowClicked = true;
                if (Utils.isTablet(mContext)) {
                    isFromPhone = false;
                } else {
                    isFromPhone = true;
                }
                calendarMain.set(Calendar.DAY_OF_MONTH, 1);
                calendarMain.add(Calendar.MONTH, 1);
                mCalendarFragment.goToDate(calendarMain);
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registered on the Otto bus only between onStart and onStop.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);

    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }


    private Object mActivityResultSubscriber = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            int requestCode = event.getRequestCode();

            int resultCode = event.getResultCode();
            Intent data = event.getData();
            CalendarEventListFragmentEx.this.onActivityResult(requestCode, resultCode, data);
        }
    };
    /**
     * Callback for RecyclerTouchListener, which reports a child view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on a RecyclerView into tap and long-press callbacks for the child under
     * the finger.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true on the tap-up
                    // event, which onInterceptTouchEvent treats as a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from here because GestureDetector signals them
                    // through this callback, not through the onTouchEvent return value.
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
            // Thanks to short-circuiting, the detector is only fed events that land on a child
            // while a listener is set.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never steals the gesture, so the RecyclerView and its children still
            // get every touch.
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
     * Turns a response into calendar markers and a per-day map. strings is kept parallel to
     * getMessage() by index, so index i in both lists refers to the same event.
     */
    void setCalendarEventList(GetEventAppointmentResponse getEventAppointmentResponse) {
        monthViewDateModelsList = new ArrayList<>();
        ArrayList<String> strings= new ArrayList<>();
        for (GetEventAppointmentModel getEventAppointmentModel : getEventAppointmentResponse.getMessage()) {
            // Each event start is parsed from the server format by DateUtils.
            Date date = DateUtils.getCalendarFromServerFormat(getEventAppointmentModel.getEventStart()).getTime();


            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH);
            month = month + 1;
            int day = calendar.get(Calendar.DATE);
            int year = calendar.get(Calendar.YEAR);
            MonthViewDateModel monthViewDateModel = new MonthViewDateModel();
            monthViewDateModel.setDateColorBackground("#ff6600");
            monthViewDateModel.setDay(day);
            monthViewDateModel.setMonth(month);
            monthViewDateModel.setYear(year);
            monthViewDateModelsList.add(monthViewDateModel);
            Calendar calendar1 = DateUtils.getCalendarFromServerFormat(getEventAppointmentModel.getEventStart());
            String startDate = CalendarUtils.yyyymmddDateFormat(calendar1);
            strings.add(startDate);

        }

        ArrayList<Date> events = new ArrayList<>();

        for (MonthViewDateModel historyMonthViewDateModel : monthViewDateModelsList) {
            // getInstance keeps the current time of day and only the year, month and day are
            // replaced; getMonth() holds 1 to 12, so 1 is subtracted for Calendar's 0-based month.
            Calendar startDate = Calendar.getInstance();
            startDate.set(historyMonthViewDateModel.getYear(), historyMonthViewDateModel.getMonth() - 1, historyMonthViewDateModel.getDay());
            events.add(startDate.getTime());
        }
        // The calendar gets one Date per event, so several events on one day give repeated
        // entries.
        mCalendarFragment.setEvents(events, 0);
        mCalendarFragment.resetEvents();

        // STEP 1. Remove duplicate values from the arraylist and get a new hashset.
        HashSet set = new HashSet(strings);
        // STEP 2. Convert the hashset into a list again.
        ArrayList<String> uniqueDates = new ArrayList<>(set);
        // Example: keys [A, B, A] for events e0, e1, e2 give A to [e0, e2] and B to [e1]; the
        // HashSet order does not matter because the result is a map.
        mapForDayViewDetail = new HashMap<>();
        for (String date : uniqueDates) {
            ArrayList<GetEventAppointmentModel> dayEvents = new ArrayList();
            for (int i = 0; i < strings.size(); i++) {
                if (date.equals(strings.get(i))) {
                    dayEvents.add(getEventAppointmentResponse.getMessage().get(i));

                }
            }
            mapForDayViewDetail.put(date, dayEvents);
        }
    }
    void setDataForUpcomingEvent(ArrayList<GetEventAppointmentModel> calendarEventUpSmallResponse){


        // A new adapter is built on every response instead of updating the old one, so the list
        // always matches the latest month.
        calendarEventupcomingResponses1 = calendarEventUpSmallResponse;
        EventListViewAdapterProvider adapter = new
                EventListViewAdapterProvider(mContext, this, calendarEventupcomingResponses1);
        recyclerEventListView.setAdapter(adapter);
        recyclerEventListView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void setUpCalendarView() {
        try {
            // Uses the activity's support FragmentManager; the container id comes from this
            // fragment's inflated layout.
            FragmentManager FM = getActivity().getSupportFragmentManager();
            FragmentTransaction FT = FM.beginTransaction();

            mCalendarFragment = new CalendarFragment();
            mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull Calendar fromDate) {


                    Log.e("Date Clicked1", fromDate.get(Calendar.MONTH) + " " + fromDate.get(Calendar.DAY_OF_MONTH) + " " + fromDate.get(Calendar.YEAR) + " ");
                    Log.e("Date Clicked2", calendarMain.get(Calendar.MONTH) + " " + calendarMain.get(Calendar.DAY_OF_MONTH) + " " + calendarMain.get(Calendar.YEAR) + " ");
                    // Two cases: navigation (isArrowClicked set) refetches the month, and anything
                    // else is treated as a tapped day.
                    if (!isArrowClicked) {
                        String day;
                        int mnt = fromDate.get(Calendar.MONTH) + 1;
                        int dayint = fromDate.get(Calendar.DAY_OF_MONTH);
                        // Zero-pads to two digits: month index 2 becomes 3 and then "03", so the
                        // key reads year-03-07 for day 7.
                        if (mnt == 0 || mnt == 1 || mnt == 2 || mnt == 3 || mnt == 4 || mnt == 5 || mnt == 6 || mnt == 7 || mnt == 8 || mnt == 9) {
                            day = "0" + mnt;
                        } else {
                            day = "" + mnt;
                        }
                        String dayOfMonth;
                        if (dayint == 0 || dayint == 1 || dayint == 2 || dayint == 3 || dayint == 4 || dayint == 5 || dayint == 6 || dayint == 7 || dayint == 8 || dayint == 9) {
                            dayOfMonth = "0" + dayint;
                        } else {
                            dayOfMonth = "" + dayint;
                        }
                        String dateClicked11 = fromDate.get(Calendar.YEAR) + "-" + day + "-" + dayOfMonth;
                        Log.e("Selected Date", dateClicked11);

                        calendarMain.setTime(fromDate.getTime());

                        String date;
                        date = CalendarUtils.yyyymmddDateFormat(calendarMain);
                        Calendar calendar1 = Calendar.getInstance();
                        // Both strings use the same year-MM-dd pattern, so selecting today dims
                        // and disables the Today button.
                        if (dateClicked11.equals(myDate(calendar1))) {
                            todayFilter.setEnabled(false);
                            todayFilter.setAlpha((float) 0.5);
                            String strMonthYear = ProviderDateUtil.genDateStringMMMMyyyy(calendarMain);
                            txtHeadDate.setText(strMonthYear);
                        } else {
                            String strMonthYear = ProviderDateUtil.genDateStringMMMMyyyy(calendarMain);
                            txtHeadDate.setText(strMonthYear);
                            todayFilter.setEnabled(true);
                            todayFilter.setAlpha((float) 1);

                        }


                        // On tablets isFromPhone stays false, so every tapped day loads details.
                        // On phones the first selection after navigation only resets the flag, and
                        // later taps load details.
                        if (!isFromPhone) {
                            if (mapForDayViewDetail != null) {
                                // Days without events return null from the map, and that null is
                                // passed on as it is.
                                ArrayList<GetEventAppointmentModel> getEventAppointmentResponse = mapForDayViewDetail.get(date);
                                notifyManager.loadDetailInfoFragment((getEventAppointmentResponse), calendarMain);
                            }
                        } else {
                            isFromPhone = false;
                        }
                    } else {
                        // The flag is cleared first so the next selection counts as a tap again.
                        isArrowClicked = false;
                        calendarMain.setTime(fromDate.getTime());

                        String strMonthYear = ProviderDateUtil.genDateStringMMMMyyyy(calendarMain);
                        txtHeadDate.setText(strMonthYear);


                        fromDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                        int minDay = fromDate.getActualMinimum(Calendar.DAY_OF_MONTH);
                        // MonthView keeps a reference to the same Calendar object the callback
                        // received.
                        monthView.cal = fromDate;

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(fromDate.getTime());
                        calendar.set(Calendar.DAY_OF_MONTH, minDay);
                        // Same month-range calculation as setCalendar, based on the reported date.
                        startDate = CalendarUtils.yyyymmddDateFormat(calendar);
                        calendar.add(Calendar.MONTH, 1);
                        calendar.set(Calendar.DAY_OF_MONTH, minDay);
                        endDate = CalendarUtils.yyyymmddDateFormat(calendar);
                        callGetEventWebservice(startDate, endDate);
                        int mnt = fromDate.get(Calendar.MONTH) + 1;
                        int dayint = fromDate.get(Calendar.DAY_OF_MONTH);
                        String day;
                        if (mnt == 0 || mnt == 1 || mnt == 2 || mnt == 3 || mnt == 4 || mnt == 5 || mnt == 6 || mnt == 7 || mnt == 8 || mnt == 9) {
                            day = "0" + mnt;
                        } else {
                            day = "" + mnt;
                        }
                        String dayOfMonth;
                        if (dayint == 0 || dayint == 1 || dayint == 2 || dayint == 3 || dayint == 4 || dayint == 5 || dayint == 6 || dayint == 7 || dayint == 8 || dayint == 9) {
                            dayOfMonth = "0" + dayint;
                        } else {
                            dayOfMonth = "" + dayint;
                        }
                        String dateClicked11 = fromDate.get(Calendar.YEAR) + "-" + day + "-" + dayOfMonth;

                        calendarMain.setTime(fromDate.getTime());
                        Calendar calendar1 = Calendar.getInstance();
                        if (dateClicked11.equals(myDate(calendar1))) {
                            todayFilter.setEnabled(false);
                            todayFilter.setAlpha((float) 0.5);
                        } else {
                            todayFilter.setEnabled(true);
                            todayFilter.setAlpha((float) 1);
                        }

                        // When the reported month is the current one, callToday moves the calendar
                        // to today itself and resets the range to this month.
                        if(fromDate.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH)
                                && fromDate.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)){
                            callToday();
                        }

                    }
                    // Taken after both branches so the week view follows the latest position.
                    calendarForWeekView = (Calendar) calendarMain.clone();
                }

                @Override
                public void onMonthChange(Calendar currentDate) {
                    // Marks the following onDateSelected call as navigation so it refetches the
                    // new month.
                    isArrowClicked = true;
                    calendarMain.set(Calendar.DAY_OF_MONTH, 1);
                    calendarMain.setTime(currentDate.getTime());
                    calendarForWeekView = (Calendar) calendarMain.clone();
                    // On phones the month change only updates calendarMain and the snapshot
                    // without moving the calendar.
                    if (!isFromPhone) {
                        mCalendarFragment.goToDate(calendarMain);
                    }

                }
            });
            // commit() runs the transaction later on the main thread; the setters below configure
            // this same instance.
            FT.replace(R.id.calendar_container, mCalendarFragment, null).commit();
            mCalendarFragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.black_66));
            mCalendarFragment.hideShowCalendarHeader(false);
            mCalendarFragment.toggleCalendarViewON(false);
            mCalendarFragment.hideTopBarHeader(false);

            // Starts the calendar at midnight today.
            Calendar fromDate = Calendar.getInstance();
            fromDate.set(Calendar.HOUR_OF_DAY, 0);
            fromDate.set(Calendar.MINUTE, 0);
            fromDate.set(Calendar.SECOND, 0);
            fromDate.set(Calendar.MILLISECOND, 0);

            mCalendarFragment.goToDate(fromDate);
        } catch (Exception ex) {

            // Any failure during setup is only logged, and the fragment carries on.
            Log.e("CalendarException", ex.toString());
        }
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }


    /**
     * Expects a "message" object whose keys each map to an object with "value", "active" and
     * "inactive" strings; optString gives "" for any of them that is missing.
     */
    WebServiceV2.WebServiceCallback getLookupTypeCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsObject) {
            // A null reply leaves the previous static lookup data untouched.
            if (jsObject != null) {
                typeLookupList = new ArrayList<>();
                mapTypeLookup = new HashMap<>();
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsObject.getJSONObject("message");
                    Iterator<?> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        // Example: key k holding {"value":"X"} adds "X" to the list and maps k to
                        // a Typelookup named X with empty active and inactive strings.
                        String key = (String) keys.next();

                        JSONObject jsonObj = jsonObject.getJSONObject(key);
                        String valueVal = jsonObj.optString("value");
                        String isInActive = jsonObj.optString("inactive");
                        String isActive = jsonObj.optString("active");
                        typeLookupList.add(valueVal);

                        Typelookup typelookup = new Typelookup();
                        typelookup.setName(valueVal);
                        typelookup.setActive(isActive);
                        typelookup.setInactive(isInActive);

                        mapTypeLookup.put(key, typelookup);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    };

    /**
     * Builds year-MM-dd with two-digit month and day: Calendar.MONTH 0 with day 5 gives
     * year-01-05.
     */
    public String myDate(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH);
        month = month + 1;
        int day = calendar.get(Calendar.DATE);
        int year = calendar.get(Calendar.YEAR);
        String strMonth;
        String strDay;
        if (month == 0 || month == 1 || month == 2 || month == 3 || month == 4 || month == 5 || month == 6 || month == 7 || month == 8 || month == 9) {
            strMonth = "0" + month;
        } else {
            strMonth = "" + month;
        }

        if (day == 0 || day == 1 || day == 2 || day == 3 || day == 4 || day == 5 || day == 6 || day == 7 || day == 8 || day == 9) {
            strDay = "0" + day;
        } else {
            strDay = "" + day;
        }

        return year + "-" + strMonth + "-" + strDay;
    }





    // Push notification receiver for calendar deep links
    BroadcastReceiver deepLinkNotificationBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.LOGD("NOTIFICATION_TEST", "RECEIVED NOTIFICATION BROADCAST FOR : CALENDAR");

            Bundle bundle = intent.getExtras();
            // Broadcasts without extras are ignored.
            if (bundle != null) {
                // Get params
                String eventId = (String) bundle.get("eventId");
                LogUtils.LOGD("NOTIFICATION_TEST", "EventId  : " + eventId);
                // Launch the event that has id of eventID
                pushAcivity(eventId);
            }

        }

    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered for the fragment's whole lifetime, unlike the download receiver that is
        // tied to onResume and onPause.
        registerBadgeUpdaterBroadcastListener();
        LogUtils.LOGD("NOTIFICATION_TEST", "registering broadcast for calendar : CALENDAR");

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBadgeBroadcastListener();
        LogUtils.LOGD("NOTIFICATION_TEST", "Unregister broadcast for calendar : CALENDAR");

    }

    // registers a broadcast listener for calendar deep-link notifications
    public void registerBadgeUpdaterBroadcastListener(){
        // Only broadcasts whose action is exactly this string reach the receiver.
        IntentFilter filter = new IntentFilter("DEEP_LINK_NOTIFICATION_CALENDAR");
        // Not exported, so only broadcasts from this app reach the receiver.
        // (androidx.core 1.6 has no ContextCompat.registerReceiver; the flag exists from API 33.
        // Before it, a receiver registered at run time is exported, so it asks senders for the app's
        // own signature permission (declared in the manifest), as later ContextCompat versions do.)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(deepLinkNotificationBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(deepLinkNotificationBroadcastReceiver, filter,
                    getContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    //Unregister broadcast listener
    public void unRegisterBadgeBroadcastListener(){
        // Paired with the registration in onCreate and called from onDestroy.
        getContext().unregisterReceiver(deepLinkNotificationBroadcastReceiver);
    }


    /**
     * The editor opens even when no matching event is found, with a null "EventData" extra.
     */
    private void pushAcivity(String eventId) {
        // find the event object that matches event
        AddEventModel model = getEventById(eventId);
        // push Screen
        Intent intent = new Intent(mContext, AddEventActivity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("EventData", model);
        // Uses request code 101 instead of someActivityResultLauncher, so this result does not
        // reach that launcher's refetch callback.
        startActivityForResult(intent, 101);
    }

    private AddEventModel getEventById(String eventId) {
        // With no loaded list there is nothing to match.
        if(modelsList3 == null){
            return null;
        }
        // get the model that has matched Id with event
        for (AddEventModel model: modelsList3) {
            // Ids are compared case-insensitively and the first match is returned.
            if(model.getId().equalsIgnoreCase(eventId)){
                LogUtils.LOGD("NOTIFICATION_TEST", "EventId matched and launch event activity  : ");
                return model;            }
        }
        LogUtils.LOGD("NOTIFICATION_TEST", "EventId did not match ");

        return null;
    }
}
