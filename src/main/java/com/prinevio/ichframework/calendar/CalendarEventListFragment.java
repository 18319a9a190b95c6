/*
 * Builds the month page from an activity-scoped view model. showMonth sets mMonth to the 1st,
 * moves the child CalendarFragment and swaps the LiveData observer to that month's events request.
 * Each answer replaces mEvents and rebinds the dots and the list through bindEvents. Day taps and
 * the week button build their lists from mEvents, so they only see the last loaded month.
 * setNotifyFagmentManager must run before any tap, since those listeners call notifyManager.
 */
package com.prinevio.ichframework.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.adapters.EventListWeekViewAdapter;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentResponse;
import com.prinevio.ichframework.calendar.calendar_ex.viewmodel.CalendarEventListFragmentExViewModel;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar.model.CalendarEventModel;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;
import com.prinevio.ichframework.calendar.webservices.CalendarWebservices;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * The legacy calendar's list page (CalendarNewMainFragment): the month with its event days and
 * the month's events. A tapped day opens the day view, the week button the week view.
 */
public class CalendarEventListFragment extends Fragment {

    /** Event type names in the lookup's order; the legacy icons are picked by this position. */
    public static ArrayList<String> typeLookupList;

    /**
     * Host that opens the day and week pages; it stays null until setNotifyFagmentManager is
     * called.
     */
    private CalendarNewMainFragment notifyManager;
    /**
     * The activity owns this view model, so it outlives this fragment's view.
     */
    private CalendarEventListFragmentExViewModel mViewModel;
    private CalendarFragment mCalendarFragment;
    /** The first day of the month shown. */
    private Calendar mMonth;
    /**
     * Events of the last answer received; it starts empty so eventsOn and upcomingEvents work
     * before any load.
     */
    private ArrayList<GetEventAppointmentModel> mEvents = new ArrayList<>();
    private TextView txtHeadDate, txtInfo;
    private RecyclerView listView;
    /** Set while the calendar is moved by code, so its echo opens no day view. */
    private boolean mMovingByCode;
    /** The events request of the month shown and its observer. */
    private LiveData<GetEventAppointmentResponse> mEventsData;
    private Observer<GetEventAppointmentResponse> mEventsObserver;

    public void setNotifyFagmentManager(CalendarNewMainFragment notifyManager) {
        this.notifyManager = notifyManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calnew_eventlistlayout, container, false);
        mViewModel = new ViewModelProvider(getActivity()).get(CalendarEventListFragmentExViewModel.class);
        final LinearLayout common_layout = view.findViewById(R.id.common_layout);
        // Observed with the view's lifecycle, so the observer is dropped with the view and not
        // doubled when the view is recreated.
        mViewModel.progressbarObservable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                common_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
        txtHeadDate = view.findViewById(R.id.txtHeadDate);
        txtInfo = view.findViewById(R.id.txtInfo);
        listView = view.findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMonth is changed in place and then cloned again by showMonth; Calendar.add
                // rolls the year, so January minus one gives December of the year before.
                mMonth.add(Calendar.MONTH, -1);
                showMonth(mMonth);
            }
        });
        view.findViewById(R.id.imgRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, 1);
                showMonth(mMonth);
            }
        });
        view.findViewById(R.id.todayFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today goes to the calendar as is, while the header and the request use the 1st
                // of its month.
                showMonth(Calendar.getInstance());
            }
        });
        view.findViewById(R.id.imgWeekView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The week view starts from today and gets only the not-yet-ended events of the
                // loaded month, not the month on screen.
                notifyManager.loadWeekViewFragment(upcomingEvents(), Calendar.getInstance(), CalendarEventListFragment.this);
            }
        });

        // The answer arrives later and only sets the static typeLookupList; this page does not
        // wait for it.
        CalendarWebservices.getInstance(getActivity()).getLookupType(
                UserPreference.getUserData(getActivity()).getSessionToken(), lookupTypeCallback);

        mCalendarFragment = new CalendarFragment();
        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar date) {
                // Only user taps pass here; a selection echoed while showMonth moves the calendar
                // is ignored, provided the echo arrives during the goToDate call itself.
                if (!mMovingByCode) {
                    notifyManager.loadDetailInfoFragment(eventsOn(date), date);
                }
            }

            @Override
            public void onMonthChange(Calendar date) {
            }
        });
        // commit runs later, so the settings and the first showMonth below reach the calendar
        // fragment before its view exists.
        getChildFragmentManager().beginTransaction().replace(R.id.calendar_container, mCalendarFragment).commit();
        mCalendarFragment.hideShowCalendarHeader(false);
        mCalendarFragment.hideTopBarHeader(false);
        mCalendarFragment.toggleCalendarViewON(false);
        // Loads the current month at start; txtHeadDate, txtInfo and listView must already be
        // bound.
        showMonth(Calendar.getInstance());
        return view;
    }

    /** Fills typeLookupList with the names of {"message":{"key":{"value":name,…},…}}. */
    private final WebServiceV2.WebServiceCallback lookupTypeCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // A null response, or one without a message object, leaves the previous list in place.
            JSONObject message = response == null ? null : response.optJSONObject("message");
            if (message != null) {
                ArrayList<String> names = new ArrayList<>();
                Iterator<String> keys = message.keys();
                while (keys.hasNext()) {
                    JSONObject type = message.optJSONObject(keys.next());
                    // An entry that is not an object still takes a slot as an empty name, so
                    // positions follow the order message.keys() yields.
                    names.add(type == null ? "" : type.optString("value"));
                }
                // The list is swapped in only after all names are read.
                typeLookupList = names;
            }
        }
    };

    /** Shows the month of the date and loads its events (the 1st 00:00 to the next 1st). */
    private void showMonth(Calendar date) {
        // Cloned so the caller's date is not changed; for example, 17 March 14:30 becomes 1 March
        // 00:00:00.000.
        mMonth = (Calendar) date.clone();
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mMonth.set(Calendar.HOUR_OF_DAY, 0);
        mMonth.set(Calendar.MINUTE, 0);
        mMonth.set(Calendar.SECOND, 0);
        mMonth.set(Calendar.MILLISECOND, 0);
        txtHeadDate.setText(ProviderDateUtil.genDateStringMMMMyyyy(mMonth));
        mMovingByCode = true;
        // The original date, not the 1st, is passed, so today stays selected when the current
        // month is shown.
        mCalendarFragment.goToDate(date);
        mMovingByCode = false;
        Calendar end = (Calendar) mMonth.clone();
        // For March the end is 1 April 00:00; the request runs from the start up to this end.
        end.add(Calendar.MONTH, 1);
        // The old month's request loses its observer first, so a late answer for a month the user
        // has left cannot overwrite the list.
        if (mEventsData != null) {
            mEventsData.removeObserver(mEventsObserver);
        }
        mEventsData = mViewModel.getCalendarEvent(DateUtils.convertDateToServerFormat2(mMonth.getTime()),
                DateUtils.convertDateToServerFormat2(end.getTime()));
        mEventsObserver = new Observer<GetEventAppointmentResponse>() {
            @Override
            public void onChanged(GetEventAppointmentResponse response) {
                // A null message counts as no events, which shows the empty text.
                mEvents = response.getMessage() == null ? new ArrayList<GetEventAppointmentModel>() : response.getMessage();
                bindEvents();
            }
        };
        mEventsData.observe(getViewLifecycleOwner(), mEventsObserver);
    }

    private void bindEvents() {
        // Each event adds one dot date and one row in the same order; it marks only its start day,
        // even when it spans several days.
        ArrayList<Date> days = new ArrayList<>();
        ArrayList<CalendarEventModel> rows = new ArrayList<>();
        for (GetEventAppointmentModel model : mEvents) {
            days.add(DateUtils.getCalendarFromServerFormat(model.getEventStart()).getTime());
            rows.add(CalendarUtil.fromEventModel(model, new CalendarEventModel()));
        }
        mCalendarFragment.setEvents(days, 0);
        // A new adapter for each answer replaces the whole list.
        listView.setAdapter(new EventListWeekViewAdapter(getActivity(), rows));
        txtInfo.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The loaded events that start on the day of the date. */
    private ArrayList<AddEventModel> eventsOn(Calendar date) {
        ArrayList<AddEventModel> out = new ArrayList<>();
        // Days are compared as yyyymmdd strings, so the time of day is ignored; an event from
        // 09:00 to the next day matches only its first day.
        String day = ProviderDateUtil.yyyymmddDateFormat(date);
        for (GetEventAppointmentModel model : mEvents) {
            if (day.equals(ProviderDateUtil.yyyymmddDateFormat(DateUtils.getCalendarFromServerFormat(model.getEventStart())))) {
                out.add(CalendarUtil.fromEventModel(model, new AddEventModel()));
            }
        }
        return out;
    }

    /** The loaded events that have not ended yet. */
    private ArrayList<GetupcomingEventModel> upcomingEvents() {
        ArrayList<GetupcomingEventModel> out = new ArrayList<>();
        Date now = new Date();
        for (GetEventAppointmentModel model : mEvents) {
            // An event with no end counts as ending at its start.
            String end = model.getEventEnd() != null ? model.getEventEnd() : model.getEventStart();
            // An event whose end equals now still counts, because only ends strictly before now
            // are dropped.
            if (!DateUtils.getCalendarFromServerFormat(end).getTime().before(now)) {
                out.add(CalendarUtil.fromEventModel(model, new GetupcomingEventModel()));
            }
        }
        return out;
    }
}
