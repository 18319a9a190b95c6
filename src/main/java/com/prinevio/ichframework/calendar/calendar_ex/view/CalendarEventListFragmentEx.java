/*
 * Shows a month calendar (a CalendarFragment placed in calendar_container) that marks the days
 * having events, next to a list of upcoming events from today to 60 days ahead, both loaded
 * through an activity-scoped view model. onCreateView finds the views, computes the current
 * month's range, starts the lookup-type, month and upcoming requests, and then builds the
 * calendar. Taps on the arrows, the today button and the calendar itself move calendarMain. The
 * flags isArrowClicked and isFromPhone decide whether the next date selection refetches a month or
 * opens the day's detail through notifyManager. notifyManager must be set with
 * setNotifyFagmentManager before the week view button is tapped or a tablet date is selected.
 */
package com.prinevio.ichframework.calendar.calendar_ex.view;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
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
import com.prinevio.ichframework.calendar.calendar_ex.adapters.EventListViewAdapterEx;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentResponse;
import com.prinevio.ichframework.calendar.calendar_ex.services.CalendarUtils;
import com.prinevio.ichframework.calendar.calendar_ex.viewmodel.CalendarEventListFragmentExViewModel;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEventListFragmentEx extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The day the screen is on. The arrows, callToday, setCalendar and every date selection move
     * it, and it is the source for the header text, the day lookup key and the week-view copy.
     */
    Calendar calendarMain;

    LinearLayout common_layout;
    private TextView txtInfo;
    private TextView todayFilter;
    /**
     * True on phones and false on tablets whenever a navigation step sets it. A true value makes
     * the next plain date selection only clear it instead of loading the day detail.
     */
    boolean isFromPhone;
    /**
     * Set by the arrows and onMonthChange so that the next onDateSelected takes the month-change
     * branch, which clears it again and refetches that month.
     */
    boolean isArrowClicked;
    private ImageView imgLeft;
    private ImageView imgRight;
    private ImageView imgWeekView;
    /**
     * Current month range: start is the 1st at 00:00 and end is the 1st of the following month.
     * updateData reuses this range.
     */
    private String startDate;
    private String endDate;
    /**
     * Upcoming range, from today at 00:00 to the same time 60 days later. It is set once in
     * onCreateView and reused by updateData.
     */
    private String startDateForUpcoming;
    private String endDateForUpcoming;
    private View view;
    private Context mContext;
    private RecyclerView recyclerEventListView;
    /**
     * The list behind the upcoming adapter. onItemClick indexes it by adapter position, and the
     * week view button passes it on.
     */
    ArrayList<GetEventAppointmentModel> calendarEventupcomingResponses1;
    /**
     * Month events grouped by the day key from CalendarUtils.yyyymmddDateFormat. It is rebuilt on
     * each month response and read when a tablet date is selected.
     */
    HashMap<String, ArrayList<GetEventAppointmentModel>> mapForDayViewDetail;
    HashMap<String, ArrayList<AddEventModel>> mapForDayView;
    CalendarFragment mCalendarFragment;

    /**
     * Static so other classes can read it: the lookup "value" names in the order the JSON keys
     * were iterated, replaced on each non-null lookup response.
     */
    public static ArrayList<String> typeLookupList;

    private MonthView monthView;
    private ArrayList<MonthViewDateModel> monthViewDateModelsList;
    CalendarEventListFragmentExViewModel calendarEventListFragmentExViewModel;
    boolean isFirst;
    /**
     * Searched by getEventById when a deep-link broadcast arrives. While it is null every lookup
     * gives null.
     */
    ArrayList<AddEventModel> modelsList3;
    /**
     * Static map from each lookup JSON key to its name and active/inactive strings. It is filled
     * together with typeLookupList.
     */
    public static HashMap<String, Typelookup> mapTypeLookup;
    boolean isDialogCall;
    FrameLayout calendarContainer;
    private TextView txtHeadDate;
    /**
     * Receives the week-view and day-detail requests. It is used without a null check, so it must
     * be set before those taps.
     */
    private CalendarMainFragmentEx notifyManager;
    /**
     * Blocks a second editor launch from repeated taps until onResume clears it.
     */
    private boolean mIsClicked = false;
    /**
     * The month request currently observed, kept together with its observer so the next
     * callGetEventWebservice can detach it.
     */
    private LiveData<GetEventAppointmentResponse> mEventLiveData;
    private Observer<GetEventAppointmentResponse> mEventObserver;


    /**
     * Re-arms the item click guard and listens for finished downloads until onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsClicked = false;
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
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

    /**
     * Moves the screen to the given date and records that month's range in startDate/endDate, then
     * asks the calendar to go there. It fetches nothing itself, and mCalendarFragment must already
     * exist (setUpCalendarView).
     */
    public void setCalendar(Calendar date) {
        isDialogCall = false;
        if (Utils.isTablet(mContext)) {
            isFromPhone = false;
        } else {
            isFromPhone = true;
        }
        // Works on a clone, so the caller's Calendar keeps its day and time while the copy is
        // moved to the month start.
        Calendar tempCal = (Calendar) date.clone();
        this.calendarMain.setTime(tempCal.getTime());
        int startDay = tempCal.getActualMinimum(Calendar.DAY_OF_MONTH);
        tempCal.set(Calendar.DAY_OF_MONTH, startDay);
        tempCal.set(Calendar.HOUR_OF_DAY, 0);
        tempCal.set(Calendar.MINUTE, 0);
        tempCal.set(Calendar.SECOND, 0);
        tempCal.set(Calendar.MILLISECOND, 0);
        startDate = DateUtils.convertDateToServerFormat2(tempCal.getTime());
        // Adding one month to the 1st and then setting the 1st again gives the next month's first
        // day. For a date on the 17th, the range is the 1st at 00:00 up to the 1st of the next
        // month.
        tempCal.add(Calendar.MONTH, 1);
        tempCal.set(Calendar.DAY_OF_MONTH, startDay);
        endDate = DateUtils.convertDateToServerFormat2(tempCal.getTime());

        mCalendarFragment.goToDate(calendarMain);
    }


    /**
     * A copy of calendarMain handed to the week view. It is re-cloned after each date selection
     * and month change, so later edits to calendarMain do not move it in between.
     */
    Calendar calendarForWeekView;

    /**
     * Order matters here: views first, then locales, then date ranges and requests.
     * setUpCalendarView comes last and creates mCalendarFragment, which the navigation methods and
     * setCalendarEventList rely on.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.excal_eventlistlayout, container, false);
        Context context = this.mContext = getActivity();
        // Scoped to the activity, so the same view model instance is shared with any other
        // fragment of this activity that asks for it.
        calendarEventListFragmentExViewModel = new ViewModelProvider(getActivity()).get(CalendarEventListFragmentExViewModel.class);
        getUIControl(view);

        // Sets up date locales before any date string is produced below.
        ProviderDateUtil.initAppDateLocales();
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // DAY_OF_MONTH's actual minimum is the first day, so cal now sits on the 1st of this month
        // at midnight.
        int startDay = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, startDay);

        startDate = DateUtils.convertDateToServerFormat2(cal.getTime());
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, startDay);
        endDate = DateUtils.convertDateToServerFormat2(cal.getTime());

        isFirst = true;
        if (mapForDayView != null) {
            mapForDayView = null;
        }


        // The lookup types arrive through getLookupTypeCallback, which fills the static lookup
        // collections.
        CalendarWebservices.destroy();
        String session_token = UserPreference.getUserData(context).getSessionToken();
        CalendarWebservices.getInstance(mContext).getLookupType(session_token, getLookupTypeCallback);
        // The overlay observer is attached before the month request starts, so the view model's
        // progress flag for that request is shown.
        preserveProgressLoader();
        callGetEventWebservice(startDate, endDate);


        // A separate calendar for the upcoming list, which starts today rather than on the 1st.
        // For example, it spans today 00:00 to 60 days later at 00:00.
        Calendar calUpcoming = Calendar.getInstance();
        calUpcoming.set(Calendar.HOUR_OF_DAY, 0);
        calUpcoming.set(Calendar.MINUTE, 0);
        calUpcoming.set(Calendar.SECOND, 0);
        calUpcoming.set(Calendar.MILLISECOND, 0);
        startDateForUpcoming = DateUtils.convertDateToServerFormat2(calUpcoming.getTime());

        calUpcoming.add(Calendar.DATE, 60);
        endDateForUpcoming = DateUtils.convertDateToServerFormat2(calUpcoming.getTime());
        callGetUpcomingWebservice(startDateForUpcoming, endDateForUpcoming);

        setUpCalendarView();
        return view;
    }

    /**
     * Shows or hides the loading overlay from the view model's progress flag. The observer is
     * bound to the fragment view's lifecycle.
     */
    void preserveProgressLoader() {
        calendarEventListFragmentExViewModel.progressbarObservable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                if (isShow) {
                    common_layout.setVisibility(View.VISIBLE);
                } else {
                    common_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each call observes a new result for the given range, tied to the activity's lifecycle, and
     * hands the message list to setDataForUpcomingEvent.
     */
    void callGetUpcomingWebservice(String startDate, String endDate) {
        calendarEventListFragmentExViewModel.getUpcomingCalendarEvent(startDate, endDate).observe(getActivity(), new Observer<GetEventAppointmentResponse>() {
            @Override
            public void onChanged(GetEventAppointmentResponse getEventAppointmentResponse) {
                setDataForUpcomingEvent(getEventAppointmentResponse.getMessage());
            }
        });
    }

    void setNotifyFagmentManager(CalendarMainFragmentEx calendarMainFragmentEx) {
        this.notifyManager = calendarMainFragmentEx;
    }

    /**
     * Binds the views, arms the arrow and today buttons, and creates calendarMain set to now along
     * with its week-view clone. It runs before any other method uses these fields.
     */
    void getUIControl(View view) {
        common_layout = view.findViewById(R.id.common_layout);
        txtInfo = view.findViewById(R.id.txtInfo);
        todayFilter = view.findViewById(R.id.todayFilter);
        imgLeft = view.findViewById(R.id.imgLeft);
        imgRight = view.findViewById(R.id.imgRight);
        imgWeekView = view.findViewById(R.id.imgWeekView);
        // Opens the week view through notifyManager with the current upcoming list and the last
        // cloned week-view date.
        imgWeekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyManager.loadWeekViewFragment(calendarEventupcomingResponses1, calendarForWeekView, CalendarEventListFragmentEx.this);
            }
        });
        recyclerEventListView = view.findViewById(R.id.listView);
        txtHeadDate = view.findViewById(R.id.txtHeadDate);

        monthView = view.findViewById(R.id.calendarMonthView);
        monthView.enableFutureDate(true);

        calendarContainer = view.findViewById(R.id.calendar_container);


        calendarMain = Calendar.getInstance();
        calendarForWeekView = (Calendar) calendarMain.clone();
        leftImageListener(imgLeft);
        rightImageListener(imgRight);
        todayFilterBtnListener(todayFilter);
    }

    /**
     * Position i indexes calendarEventupcomingResponses1, the same list given to the adapter. The
     * tapped child's id picks the action: the add-to-calendar button downloads an ICS file, and
     * anything else opens the editor.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (calendarEventupcomingResponses1 != null && calendarEventupcomingResponses1.size() > 0) {
            GetEventAppointmentModel responses = calendarEventupcomingResponses1.get(i);
            // The overlay observer is attached first because CalendarUtils receives the view model
            // and can drive its progress flag during the download.
            if (view.getId() == R.id.txtAddCalendarEvent) {
                preserveProgressLoader();
                CalendarUtils.getDownloadedICSFIle(responses, mContext, calendarEventListFragmentExViewModel);
            } else {
                // Only the first tap launches; mIsClicked stays true until onResume, after the
                // editor returns.
                if (!mIsClicked) {
                    mIsClicked = true;
                    String jsonString = new Gson().toJson(responses);
                    Intent intent = new Intent(mContext, AddAppointmentEventActivity.class);
                    // The event is an appointment when its type equals, ignoring case,
                    // "Appointment", "Virtual Visit", "videoVisit" or "Video Visit". Any other
                    // type opens the editor as a plain event.
                    if (responses.getCalendarType().equalsIgnoreCase("Appointment") || responses.getCalendarType().equalsIgnoreCase("Virtual Visit")
                            || responses.getCalendarType().equalsIgnoreCase("videoVisit") || responses.getCalendarType().equalsIgnoreCase("Video Visit")) {
                        intent.putExtra("isAppointment", true);
                    } else {
                        intent.putExtra("isAppointment", false);
                    }
                    intent.putExtra("isEdit", true);
                    intent.putExtra("event_object", jsonString);
                    //launch intent

                    someActivityResultLauncher.launch(intent);
                }

            }
        }

    }

    void callGetEventWebservice(String startDate, String endDate) {
        // Only the last request is heard, so an earlier month answering late changes nothing.
        if (mEventLiveData != null) {
            mEventLiveData.removeObserver(mEventObserver);
        }
        mEventLiveData = calendarEventListFragmentExViewModel.getCalendarEvent(startDate, endDate);
        // Bound to the activity's lifecycle, not the view's, so it stays registered across view
        // recreation until the next call removes it.
        mEventLiveData.observe(getActivity(), mEventObserver = new Observer<GetEventAppointmentResponse>() {
            @Override
            public void onChanged(GetEventAppointmentResponse getEventAppointmentResponse) {
                setCalendarEventList(getEventAppointmentResponse);
            }
        });
    }

    /**
     * Parses the lookup response: "message" is an object whose keys each map to an object with
     * value, active and inactive strings. A null response leaves the previous collections in
     * place.
     */
    WebServiceV2.WebServiceCallback getLookupTypeCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object != null) {
                // Both collections are replaced rather than cleared, so a reader holding the old
                // ones still sees the previous lookup.
                typeLookupList = new ArrayList<>();
                mapTypeLookup = new HashMap<>();
                try {
                    JSONObject jsonObject = object.getJSONObject("message");
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        JSONObject value = jsonObject.getJSONObject(key);
                        String name = value.optString("value");
                        String inactive = value.optString("inactive");
                        String active = value.optString("active");
                        typeLookupList.add(name);
                        Typelookup typelookup = new Typelookup();
                        typelookup.setName(name);
                        typelookup.setActive(active);
                        typelookup.setInactive(inactive);
                        mapTypeLookup.put(key, typelookup);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };


    public void todayFilterBtnListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callToday();
            }
        });
    }


    /**
     * Moves calendarMain to now, records the current month's range and asks the calendar to go
     * there. Like setCalendar, it starts no request of its own.
     */
    void callToday() {
        if (Utils.isTablet(mContext)) {
            isFromPhone = false;
        } else {
            isFromPhone = true;
        }
        Calendar currentCalendar = Calendar.getInstance();
        // calendarMain takes today's exact time. currentCalendar alone is then trimmed to the 1st
        // at midnight for the range.
        this.calendarMain.setTime(currentCalendar.getTime());

        int endDay = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startDay = currentCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);

        currentCalendar.set(Calendar.DAY_OF_MONTH, startDay);
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);

        startDate = DateUtils.convertDateToServerFormat2(currentCalendar.getTime());
        currentCalendar.add(Calendar.MONTH, 1);
        currentCalendar.set(Calendar.DAY_OF_MONTH, startDay);
        endDate = DateUtils.convertDateToServerFormat2(currentCalendar.getTime());

        mCalendarFragment.goToDate(calendarMain);
        isFirst = true;
    }


    /**
     * The previous-month arrow. isArrowClicked is set before goToDate so the following date
     * selection is handled as a month change.
     */
    public void leftImageListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isArrowClicked = true;
                if (Utils.isTablet(mContext)) {
                    isFromPhone = false;
                } else {
                    isFromPhone = true;
                }
                // Moving to the 1st before adding months always lands on the 1st of the target
                // month. Going back a month from the 31st would otherwise clamp to the 30th of a
                // 30-day month.
                calendarMain.set(Calendar.DAY_OF_MONTH, 1);
                calendarMain.add(Calendar.MONTH, -1);
                mCalendarFragment.goToDate(calendarMain);
            }
        });
    }

    /**
     * The next-month arrow, mirroring leftImageListener with +1 month.
     */
    public void rightImageListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment reaches the started state.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // There are no request codes
                updateData();
            }
        }
    });

    /**
     * Refetches the month and upcoming lists with the last recorded ranges, after the overlay
     * observer is attached.
     */
    public void updateData() {
        preserveProgressLoader();
        callGetEventWebservice(startDate, endDate);
        callGetUpcomingWebservice(startDateForUpcoming, endDateForUpcoming);
    }


    /**
     * Builds two things from one month response: the event dates passed to the calendar, and
     * mapForDayViewDetail. The i-th entry of list is the day key of the i-th message, and the
     * grouping below relies on that alignment.
     */
    void setCalendarEventList(GetEventAppointmentResponse getEventAppointmentResponse) {

        monthViewDateModelsList = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();

        // Each event's start is turned into year/month/day. Calendar months count from 0, so month
        // holds 1 to 12 here.
        for (GetEventAppointmentModel responses : getEventAppointmentResponse.getMessage()) {
            Date date = DateUtils.getCalendarFromServerFormat(responses.getEventStart()).getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH) + 1;
            int dateMonth = calendar.get(Calendar.DATE);
            int year = calendar.get(Calendar.YEAR);
            MonthViewDateModel m = new MonthViewDateModel();
            m.setDateColorBackground("#ff6600");
            m.setDay(dateMonth);
            m.setMonth(month);
            m.setYear(year);
            monthViewDateModelsList.add(m);
            list.add(CalendarUtils.yyyymmddDateFormat(DateUtils.getCalendarFromServerFormat(responses.getEventStart())));
        }

        // The dates are rebuilt from year/month/day on a calendar taken at the current time. Only
        // the day part comes from the event.
        ArrayList<Date> events = new ArrayList<>();
        for (MonthViewDateModel m : monthViewDateModelsList) {
            Calendar mCal = Calendar.getInstance();
            mCal.set(m.getYear(), m.getMonth() - 1, m.getDay());
            events.add(mCal.getTime());
        }
        // The dot list is replaced with one Date per event; days with several events appear more
        // than once.
        mCalendarFragment.setEvents(events, 0);
        mCalendarFragment.resetEvents();


        // The HashSet drops repeated day keys, so each day gets one map entry. The iteration order
        // of the keys is not defined.
        Set<String> hs = new HashSet<>(list);
        ArrayList<String> list2 = new ArrayList<>(hs);

        mapForDayViewDetail = new HashMap<>();
        for (String s : list2) {

            ArrayList<GetEventAppointmentModel> tempModels = new ArrayList<>();
            // Scans the full key list for each distinct day, so events keep their response order
            // within a day. For keys [d1, d2, d1], d1 collects events 0 and 2.
            for (int i = 0; i < list.size(); i++) {
                if (s.equals(list.get(i))) {
                    tempModels.add(getEventAppointmentResponse.getMessage().get(i));
                }
            }
            mapForDayViewDetail.put(s, tempModels);
        }
    }

    /**
     * The field is replaced even on a null or empty list. onItemClick then finds nothing to open,
     * and the info text replaces the list.
     */
    void setDataForUpcomingEvent(ArrayList<GetEventAppointmentModel> responsesArrayListModel) {
        calendarEventupcomingResponses1 = responsesArrayListModel;
        if (responsesArrayListModel != null && responsesArrayListModel.size() > 0) {
            EventListViewAdapterEx eventListViewAdapter = new EventListViewAdapterEx(mContext, this, responsesArrayListModel);
            recyclerEventListView.setAdapter(eventListViewAdapter);
            recyclerEventListView.setLayoutManager(new LinearLayoutManager(mContext));
            txtInfo.setVisibility(View.GONE);
            recyclerEventListView.setVisibility(View.VISIBLE);
        } else {
            txtInfo.setVisibility(View.VISIBLE);
            recyclerEventListView.setVisibility(View.GONE);
        }

    }

    /**
     * Creates the CalendarFragment, wires its date and month callbacks, places it in
     * calendar_container through the activity's fragment manager, and opens it on today at
     * midnight. Any exception is logged and swallowed, so onCreateView still returns the view.
     */
    private void setUpCalendarView() {
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mCalendarFragment = new com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment();

            mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Calendar date) {

                    Log.e("Date Clicked1", date.get(Calendar.MONTH) + " " + date.get(Calendar.DAY_OF_MONTH) + " " + date.get(Calendar.YEAR) + " ");
                    Log.e("Date Clicked2", calendarMain.get(Calendar.MONTH) + " " + calendarMain.get(Calendar.DAY_OF_MONTH) + " " + calendarMain.get(Calendar.YEAR) + " ");


                    // A plain selection updates the header and the today button, and on tablets
                    // shows that day's events.
                    if (!isArrowClicked) {
                        int month = date.get(Calendar.MONTH) + 1;
                        int day = date.get(Calendar.DAY_OF_MONTH);
                        String dateSelectMonth = "";
                        String dateSelectDay = "";
                        // Zero-pads month and day to two digits, for example month 3 gives "03"
                        // and day 14 gives "14", so the string matches myDate's format.
                        if (month != 0 && month != 1 && month != 2 && month != 3 && month != 4 && month != 5 && month != 6 && month != 7 && month != 8 && month != 9) {
                            dateSelectMonth = dateSelectMonth + month;
                        } else {
                            dateSelectMonth = "0" + month;
                        }

                        if (day != 0 && day != 1 && day != 2 && day != 3 && day != 4 && day != 5 && day != 6 && day != 7 && day != 8 && day != 9) {
                            dateSelectDay = dateSelectDay + day;
                        } else {
                            dateSelectDay = "0" + day;
                        }


                        String selectedDate = date.get(Calendar.YEAR) + "-" + dateSelectMonth + "-" + dateSelectDay;
                        Log.e("Selected Date", selectedDate);


                        // myMonth is a day key in the same format as the keys of
                        // mapForDayViewDetail, so the lookup below finds that day's events.
                        calendarMain.setTime(date.getTime());
                        String myMonth = CalendarUtils.yyyymmddDateFormat(calendarMain);


                        Calendar currentCalendary = Calendar.getInstance();

                        // Selecting today disables and dims the today button, since it would move
                        // nowhere.
                        if (selectedDate.equals(myDate(currentCalendary))) {//Today
                            todayFilter.setEnabled(false);
                            todayFilter.setAlpha(0.5f);
                            String headerDate = ProviderDateUtil.genDateStringMMMMyyyy(calendarMain);
                            txtHeadDate.setText(headerDate);

                        } else {
                            String headerDate = ProviderDateUtil.genDateStringMMMMyyyy(calendarMain);
                            txtHeadDate.setText(headerDate);
                            todayFilter.setEnabled(true);
                            todayFilter.setAlpha(1f);
                        }


                        if (!isFromPhone) {
                            if (mapForDayViewDetail != null) {
                                // A day with no events yields null from the map, and that null is
                                // passed on to loadDetailInfoFragment.
                                ArrayList<GetEventAppointmentModel> tempList = mapForDayViewDetail.get(myMonth);
                                notifyManager.loadDetailInfoFragment(tempList, calendarMain);
                            }

                        } else {
                            // A selection triggered on a phone by a navigation step only clears
                            // the flag, so no detail is loaded for it.
                            isFromPhone = false;
                        }
                    } else {

                        // Month-change branch: the flag is consumed here, and the new month's
                        // range is fetched.
                        isArrowClicked = false;
                        calendarMain.setTime(date.getTime());
                        String headerDate = ProviderDateUtil.genDateStringMMMMyyyy(calendarMain);
                        txtHeadDate.setText(headerDate);

                        int endDay = date.getActualMaximum(Calendar.DAY_OF_MONTH);
                        int startDay = date.getActualMinimum(Calendar.DAY_OF_MONTH);
                        monthView.cal = date;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date.getTime());


                        // Same range rule as setCalendar: from the 1st at 00:00 of the selected
                        // month to the 1st of the next.
                        calendar.set(Calendar.DAY_OF_MONTH, startDay);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        startDate = DateUtils.convertDateToServerFormat2(calendar.getTime());

                        calendar.add(Calendar.MONTH, 1);
                        calendar.set(Calendar.DAY_OF_MONTH, startDay);
                        endDate = DateUtils.convertDateToServerFormat2(calendar.getTime());
                        preserveProgressLoader();
                        callGetEventWebservice(startDate, endDate);


                        int month = date.get(Calendar.MONTH) + 1;
                        int day = date.get(Calendar.DAY_OF_MONTH);
                        String dateSelectMonth = "";
                        String dateSelectDay = "";
                        if (month != 0 && month != 1 && month != 2 && month != 3 && month != 4 && month != 5 && month != 6 && month != 7 && month != 8 && month != 9) {
                            dateSelectMonth = dateSelectMonth + month;
                        } else {
                            dateSelectMonth = "0" + month;
                        }

                        if (day != 0 && day != 1 && day != 2 && day != 3 && day != 4 && day != 5 && day != 6 && day != 7 && day != 8 && day != 9) {
                            dateSelectDay = dateSelectDay + day;
                        } else {
                            dateSelectDay = "0" + day;
                        }


                        String selectedDate = date.get(Calendar.YEAR) + "-" + dateSelectMonth + "-" + dateSelectDay;
                        Log.e("Selected Date", selectedDate);

                        calendarMain.setTime(date.getTime());
                        Calendar currentCalendary = Calendar.getInstance();

                        // The today button is enabled unless the selection is exactly today.
                        if (selectedDate.equals(myDate(currentCalendary))) {//Today
                            todayFilter.setEnabled(false);
                            todayFilter.setAlpha(0.5f);
                        } else {
                            todayFilter.setEnabled(true);
                            todayFilter.setAlpha(1f);
                        }

                        // Returning to the current month of the current year jumps to today.
                        if (date.get(Calendar.YEAR) == currentCalendary.get(Calendar.YEAR)
                                && date.get(Calendar.MONTH) == currentCalendary.get(Calendar.MONTH)) {
                            callToday();
                        }
                    }

                    // Both branches end by giving the week view a fresh copy of the day now shown.
                    calendarForWeekView = (Calendar) calendarMain.clone();

                    Log.e("Date Clicked3", calendarMain.get(Calendar.MONTH) + " " + calendarMain.get(Calendar.DAY_OF_MONTH) + " " + calendarMain.get(Calendar.YEAR) + " ");
                }


                @Override
                public void onMonthChange(Calendar firstMonthDate) {
                    // Marks the next onDateSelected as a month change, and points calendarMain at
                    // the first date the calendar reports for the new month.
                    isArrowClicked = true;
                    calendarMain.set(Calendar.DAY_OF_MONTH, 1);
                    calendarMain.setTime(firstMonthDate.getTime());


                    calendarForWeekView = (Calendar) calendarMain.clone();

                    // Only tablets push the calendar to calendarMain here. On phones isFromPhone
                    // is only true right after a navigation step, which calls goToDate itself.
                    if (!isFromPhone) {
                        mCalendarFragment.goToDate(calendarMain);
                    }


                }
            });

            // The fragment is configured after commit() on the same object, before it is used.
            fragmentTransaction.replace(R.id.calendar_container, mCalendarFragment, null).commit();

            mCalendarFragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.txt_blue_0d78c5));
            mCalendarFragment.hideShowCalendarHeader(false);
            mCalendarFragment.toggleCalendarViewON(false);
            mCalendarFragment.hideTopBarHeader(false);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            mCalendarFragment.goToDate(calendar);

        } catch (Exception e) {
            Log.e("CalendarException", e.toString());
        }
    }

    /**
     * Receives the in-app "DEEP_LINK_NOTIFICATION_CALENDAR" broadcast and opens the event named by
     * its "eventId" extra. Broadcasts without extras are ignored.
     */
    BroadcastReceiver deepLinkNotificationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("NOTIFICATION_TEST", "RECEIVED NOTIFICATION BROADCAST FOR : CALENDAR");

            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                String eventId = (String) bundle.get("eventId");
                LogUtils.LOGD("NOTIFICATION_TEST", "EventId  : " + eventId);

                pushAcivity(eventId);
            }
        }
    };

    /**
     * The deep-link receiver lives from onCreate to onDestroy, so it also hears broadcasts while
     * the fragment is paused.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBadgeUpdaterBroadcastListener();
        LogUtils.LOGD("NOTIFICATION_TEST", "registering broadcast for calendar : CALENDAR");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBadgeBroadcastListener();
        LogUtils.LOGD("NOTIFICATION_TEST", "Unregister broadcast for calendar : CALENDAR");
    }

    /**
     * Must pair with unRegisterBadgeBroadcastListener in onDestroy, since the same receiver
     * instance is unregistered there.
     */
    public void registerBadgeUpdaterBroadcastListener() {
        IntentFilter filter = new IntentFilter("DEEP_LINK_NOTIFICATION_CALENDAR");
        // Not exported, so only broadcasts from within this app reach it.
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

    public void unRegisterBadgeBroadcastListener() {
        getContext().unregisterReceiver(deepLinkNotificationBroadcastReceiver);
    }

    /**
     * Opens AddEventActivity with the id and the matching model. The model is null when
     * modelsList3 has no event with that id.
     */
    private void pushAcivity(String eventId) {

        AddEventModel eventModel = getEventById(eventId);

        Intent intent = new Intent(mContext, AddEventActivity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("EventData", eventModel);
        startActivityForResult(intent, 101);
    }


    /**
     * Linear search of modelsList3 comparing ids case-insensitively; returns the first match.
     * Returns null when the list is null or nothing matches.
     */
    private AddEventModel getEventById(String eventId) {
        if (modelsList3 == null) {
            return null;
        } else {
            for (AddEventModel model : modelsList3) {
                if (model.getId().equalsIgnoreCase(eventId)) {
                    LogUtils.LOGD("NOTIFICATION_TEST", "EventId matched and launch event activity  : ");
                    return model;
                }
            }

            LogUtils.LOGD("NOTIFICATION_TEST", "EventId did not match ");

            return null;
        }

    }

    /**
     * Formats a calendar as year-MM-dd with zero-padded month and day, for example the 5th day of
     * month index 0 gives "year-01-05". onDateSelected compares it with the selected date string
     * to detect today.
     */
    public String myDate(Calendar currentCalendary) {
        int month = currentCalendary.get(Calendar.MONTH) + 1;
        int day = currentCalendary.get(Calendar.DAY_OF_MONTH);
        String dateSelectMonth = "";
        String dateSelectDay = "";
        if (month != 0 && month != 1 && month != 2 && month != 3 && month != 4 && month != 5 && month != 6 && month != 7 && month != 8 && month != 9) {
            dateSelectMonth = dateSelectMonth + month;
        } else {
            dateSelectMonth = "0" + month;
        }

        if (day != 0 && day != 1 && day != 2 && day != 3 && day != 4 && day != 5 && day != 6 && day != 7 && day != 8 && day != 9) {
            dateSelectDay = dateSelectDay + day;
        } else {
            dateSelectDay = "0" + day;
        }


        String currentDate = currentCalendary.get(Calendar.YEAR) + "-" + dateSelectMonth + "-" + dateSelectDay;
        return currentDate;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // No state is saved for this fragment
    }



    /**
     * Callbacks for a tap and a long press on a RecyclerView row, each given the row view and its
     * position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw RecyclerView touches into ClickListener calls through a GestureDetector, without
     * consuming any event.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private CalendarEventListFragmentEx.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final CalendarEventListFragmentEx.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is taken from the long-press position. Nothing is reported when the
                    // press is not over a row.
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
            // The detector is called last in the && chain, so events over empty space, or with no
            // listener, never reach it.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false lets rows and scrolling receive every touch as usual.
            return false;
        }

        /**
         * RecyclerView only calls this after an intercept returned true, which this class never
         * does, so it stays empty.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}
