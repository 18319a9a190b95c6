/*
 * A bottom-sheet dialog that lets the user pick a day in an embedded CalendarFragment and then a
 * time from a list, and hands the chosen Calendar and the request key back to
 * AddAppointmentFragment.updateDateText when Done is tapped. The host must call setViewModel (and,
 * for the "dateText1" key, setAttendeeId) before the view is created, because onCreateView
 * observes the view model at once; setNotifyManager must be set before Done is tapped. For
 * "dateText1", each month shown triggers a free/busy request whose slots fill slotListMap and
 * disable days with no slot. Other keys get a fixed grid of times spaced by the user's appointment
 * duration. The isFirst and isFromArrow flags make the next date-selected callback after opening
 * or an arrow tap only update the header instead of switching to the time list.
 */
package com.prinevio.ichframework.calendar.calendar_ex.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.adapters.TimePickerAdapter;
import com.prinevio.ichframework.calendar.calendar_ex.model.AvailableBlockModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.FreeBusyDataModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.FreeBusyResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.SlotModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.TimepickerModel;
import com.prinevio.ichframework.calendar.calendar_ex.services.CalendarUtils;
import com.prinevio.ichframework.calendar.calendar_ex.viewmodel.AddAppointmentFragmentViewModel;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class AddAppointmentCalendarViewFragmentDialog extends BottomSheetDialogFragment {

    FrameLayout calendar_container;
    CalendarFragment mCalendarFragment;
    RecyclerView timeListView;
    TextView txtCancel, txtDone, txtHeadDate;
    LinearLayout layoutHeader;
    /**
     * mainCalendar follows the shown month and later the picked day; calendarSelectedDate is the
     * host's starting date; notifyCalendar holds the tapped slot that Done passes back.
     */
    Calendar mainCalendar, calendarSelectedDate, notifyCalendar;
    /**
     * While true, the next onDateSelected only sets the header and clears this flag; the arrows
     * and onMonthChange set it again.
     */
    boolean isFirst = true;
    /**
     * Slot length in minutes, read from user preferences in initView. initializeTimePickerData
     * divides 1440 by it, so a zero value throws ArithmeticException there.
     */
    int duration;
    /**
     * Bundle key under which newInstance stores the request key.
     */
    public static final String TITLE = "dataKey";
    /**
     * whichDateTimeLayout is the request key from the arguments; "dateText1", compared
     * case-insensitively, selects the server-slot mode. attendeeId is sent with every free/busy
     * request.
     */
    String whichDateTimeLayout, attendeeId;
    AddAppointmentFragment notifyManager;
    /**
     * Maps a day key from CalendarUtils.yyyymmddDateFormat to that day's slot start strings. It
     * stays null until the first free/busy response, and each response replaces the whole map.
     */
    HashMap<String, ArrayList<String>> slotListMap;
    ImageView imgRight, imgLeft;
    /**
     * isFromArrow marks a month change started by an arrow, so onMonthChange can re-arm isFirst;
     * isToday makes the time lists drop times that have already passed.
     */
    boolean isFromArrow, isToday;
    LinearLayout common_layout;

    /**
     * The request key stored here is read back from the arguments in onCreateView and
     * onViewCreated and later returned to the host with the chosen time.
     */
    public static AddAppointmentCalendarViewFragmentDialog newInstance(String requestKey) {
        AddAppointmentCalendarViewFragmentDialog f = new AddAppointmentCalendarViewFragmentDialog();
        Bundle bdl = new Bundle();
        bdl.putString(TITLE, requestKey);
        f.setArguments(bdl);
        return f;
    }

    AddAppointmentFragmentViewModel addAppointmentFragmentViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // initView must run first: it finds the views and creates mainCalendar, which the calendar
        // listeners and the loader observer use. The first slot request covers the month of the
        // current date.
        View v = inflater.inflate(R.layout.excal_calendar_view, parent, false);
        whichDateTimeLayout = getArguments().getString(TITLE);
        initView(v);
        setUpCalendarViewStart();
        preserveProgressLoader();
        whichDateTimeLayout = getArguments().getString(TITLE);
        callSlotsByAttendee(Calendar.getInstance());
        return v;
    }


    /**
     * Shows common_layout while the view model reports loading and hides it otherwise.
     */
    void preserveProgressLoader() {
        // The observer is bound to this dialog's view lifecycle. A null value would throw when
        // unboxed at the if below.
        addAppointmentFragmentViewModel.progressbarObservable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bShow) {
                if (bShow) {
                    common_layout.setVisibility(View.VISIBLE);
                } else {
                    common_layout.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((View) getView().getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        whichDateTimeLayout = getArguments().getString(TITLE);
    }

    /**
     * Sent with every free/busy request, so it must be set before the view is created.
     */
    void setAttendeeId(String attendeeId) {
        this.attendeeId = attendeeId;
    }

    /**
     * Receives the chosen time when Done is tapped; a null here would throw at that point.
     */
    void setNotifyManager(AddAppointmentFragment notifyManager) {
        this.notifyManager = notifyManager;
    }


    /**
     * Must be set before onCreateView, which observes the loader and slot data through it.
     */
    void setViewModel(AddAppointmentFragmentViewModel addAppointmentFragmentViewModel) {
        this.addAppointmentFragmentViewModel = addAppointmentFragmentViewModel;
    }


    /**
     * If still null when the calendar is set up, the calendar opens on today instead.
     */
    void setSelectedDate(Calendar calendarSelectedDate) {
        this.calendarSelectedDate = calendarSelectedDate;
    }

    void initView(View v) {

        common_layout = v.findViewById(R.id.common_layout);
        layoutHeader = v.findViewById(R.id.layoutHeader);
        calendar_container = v.findViewById(R.id.calendar_container);
        txtDone = v.findViewById(R.id.txtDone);
        // Done starts dimmed and disabled; only a slot tap in initTimePickerAdapter enables it,
        // which ensures notifyCalendar is set before Done can pass it on.
        txtDone.setAlpha(0.5f);
        txtDone.setEnabled(false);
        txtCancel = v.findViewById(R.id.txtCancel);
        timeListView = v.findViewById(R.id.timeListView);
        txtHeadDate = v.findViewById(R.id.txtHeadDate);
        imgRight = v.findViewById(R.id.imgRight);
        imgLeft = v.findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar today = Calendar.getInstance();
                // Paging back is allowed only while the shown date is after the current moment, so
                // the user cannot go to months before the current one.
                if (mainCalendar.getTime().after(today.getTime())) {
                    isFirst = true;
                    isFromArrow = true;
                    // Setting the day to 1 before moving the month makes goToDate land on the
                    // first day of the adjacent month; isFirst makes the selection this causes
                    // only update the header.
                    mainCalendar.set(Calendar.DATE, 1);
                    mainCalendar.add(Calendar.MONTH, -1);
                    mCalendarFragment.goToDate(mainCalendar);
                }
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = true;
                isFromArrow = true;
                mainCalendar.set(Calendar.DATE, 1);
                mainCalendar.add(Calendar.MONTH, 1);
                mCalendarFragment.goToDate(mainCalendar);
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Hands the tapped slot's Calendar and the request key to the host fragment.
                notifyManager.updateDateText(notifyCalendar, whichDateTimeLayout);
            }
        });

        // Starts at the current moment; arrows, onMonthChange and day taps move it later.
        mainCalendar = Calendar.getInstance();
        //get time slots duration
        duration = UserPreference.getUserData(getActivity()).getAppointmentDuration();
    }

    /**
     * Shows the month and year of the given date in the header.
     */
    private void setHeaderDate(Calendar selectedDate) {
        String localDate = ProviderDateUtil.genDateStringMMMMyyyy(selectedDate);
        txtHeadDate.setText(localDate);
    }

    /**
     * enable date selection
     */
    private void setUpCalendarViewStart() {
        // Creates the CalendarFragment, wires its date and month callbacks, places it in
        // calendar_container and opens it on the host's date or today.
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        mCalendarFragment = new CalendarFragment();
        /*Listener for selected date month and Calendar change*/
        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar date) {
                try {
                    setHeaderDate(date);
                    // A real pick hides the calendar and header and shows the time list for that
                    // day.
                    if (!isFirst) {
                        //check if date is today
                        isToday = DateUtils.isToday(date.getTimeInMillis());
                        // In slot mode, taps before the first free/busy response are ignored and
                        // the calendar stays visible.
                        if (whichDateTimeLayout.equalsIgnoreCase("dateText1") && slotListMap == null)
                            return;
                        // A copy is kept, so later changes to mainCalendar do not touch the
                        // fragment's Calendar.
                        mainCalendar = (Calendar) date.clone();
                        layoutHeader.setVisibility(View.GONE);
                        calendar_container.setVisibility(View.GONE);
                        timeListView.setVisibility(View.VISIBLE);
                        // For "dateText1" the rows come from the server slots for that day, looked
                        // up by yyyymmdd key. Any other key gets a fixed grid of the whole day. If
                        // the day's list is missing, the exception is caught below and only logged.
                        if (whichDateTimeLayout.equalsIgnoreCase("dateText1")) {
                            String dateKey = CalendarUtils.yyyymmddDateFormat(date);
                            ArrayList<String> listSlots = slotListMap.get(dateKey);
                            ArrayList<TimepickerModel> listtimepickerModel = new ArrayList<>();
                            // Each server slot string becomes a row with its local time label and
                            // a copy of its Calendar.
                            for (String str : listSlots) {

                                String timeString = com.prinevio.ichframework.utils.DateUtils.getTimeStringFromServerFormat(str);
                                Calendar cc = com.prinevio.ichframework.utils.DateUtils.getCalendarFromServerFormatLocalTimeZone(str);
                                TimepickerModel timepickerModel = new TimepickerModel();
                                timepickerModel.setSelected(false);
                                timepickerModel.setValue(timeString);
                                timepickerModel.setCalObject((Calendar) (cc.clone()));
                                // On today only later slots are kept: at 10:20 a 10:00 slot is
                                // dropped and a 10:30 slot is kept.
                                if (isToday) {
                                    Calendar today = Calendar.getInstance();
                                    if (cc.getTime().after(today.getTime()))
                                        listtimepickerModel.add(timepickerModel);
                                } else {
                                    listtimepickerModel.add(timepickerModel);
                                }
                            }
                            initTimePickerAdapter(listtimepickerModel);
                        } else {
                            initializeTimePickerData();
                        }
                        isFromArrow = false;
                    } else {
                        isFirst = false;
                    }
                } catch (Exception e) {
                    LogUtils.LOGE("Exception in date", e.toString());
                }
            }

            @Override
            public void onMonthChange(Calendar date) {
                // A month change started by an arrow re-arms isFirst, so the selection that
                // follows only updates the header.
                if (isFromArrow) {
                    isFirst = true;
                    isFromArrow = false;
                }
                mainCalendar.set(Calendar.DATE, 1);
                mainCalendar.setTime(date.getTime());
                setHeaderDate(mainCalendar);
                // Each month change requests that month's slots; outside slot mode the call does
                // nothing.
                callSlotsByAttendee(mainCalendar);
            }
        });
        t.replace(R.id.calendar_container, mCalendarFragment, null).commit();
        mCalendarFragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.cigna_water_blue));    //enabled colors
        mCalendarFragment.hideShowCalendarHeader(false);
        //to manage date change manually
        mCalendarFragment.toggleCalendarViewON(false);
        mCalendarFragment.hideTopBarHeader(false);
        // Passes the current moment as the minimum date to the calendar.
        mCalendarFragment.setMinimumDate(Calendar.getInstance().getTime());
        // Opens on the host-provided date when there is one, else on today.
        if (calendarSelectedDate != null)
            mCalendarFragment.goToDate(calendarSelectedDate);
        else
            mCalendarFragment.goToDate(Calendar.getInstance());
    }


    //Create timepicker data according to selected date for other types of appointment
    void initializeTimePickerData() {
        // Rows per day are 1440 minutes divided by duration: 30 gives 48 rows from 00:00 to 23:30,
        // and 45 gives 32 rows ending at 23:15. Integer division drops any leftover minutes.
        int size = 1440 / duration;
        /*Initiating calendar object with the selected date, set hours and minutes to 00*/
        Calendar date = (Calendar) mainCalendar.clone();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        ArrayList<TimepickerModel> listtimepickerModel = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // The label is made by converting the time to the server format and reading the time
            // back from it.
            String server_time = com.prinevio.ichframework.utils.DateUtils.convertDateToServerFormat(date.getTime());
            String timeString = com.prinevio.ichframework.utils.DateUtils.getTimeStringFromServerFormatWithoutTimeZone(server_time);
            TimepickerModel timepickerModel = new TimepickerModel();
            timepickerModel.setSelected(false);
            timepickerModel.setValue(timeString);
            timepickerModel.setCalObject((Calendar) date.clone());
            //Return only those times which are ahead of current time if selected date is today
            if (isToday) {
                Calendar today = Calendar.getInstance();
                if (date.getTime().after(today.getTime()))
                    listtimepickerModel.add(timepickerModel);
            } else {
                listtimepickerModel.add(timepickerModel);
            }
            // Advances to the next row's start time.
            date.add(Calendar.MINUTE, duration);
        }
        initTimePickerAdapter(listtimepickerModel);
    }

    /**
     * Shows the given rows and, on a row tap, marks only that row selected, stores its Calendar
     * for Done and enables Done.
     */
    void initTimePickerAdapter(ArrayList<TimepickerModel> dataList) {
        TimePickerAdapter adapterMin = new TimePickerAdapter(getActivity(), dataList);
        timeListView.setAdapter(adapterMin);
        timeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        timeListView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), timeListView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Ignores a position equal to the list size, which has no row.
                if (position == dataList.size())
                    return;
                adapterMin.notifyDataSetChanged();
                // Clears every row's flag so exactly one row is selected after the tap.
                for (TimepickerModel model : dataList) {
                    model.setSelected(false);
                }
                dataList.get(position).setSelected(true);
                notifyCalendar = dataList.get(position).getCalObject();
                txtDone.setAlpha(1f);
                txtDone.setEnabled(true);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    void callSlotsByAttendee(Calendar cal) {
        // Only slot mode asks the server; for other keys the calendar keeps no disabled days from
        // here.
        if (whichDateTimeLayout.equalsIgnoreCase("dateText1")) {

            //slots Api to get disabled dates in calendar
            Calendar firstDate = (Calendar) cal.clone();
            // Builds the range from the first day of cal's month to the first day of the next
            // month, keeping cal's time of day; 14 March gives 1 March and 1 April.
            int day = firstDate.getActualMinimum(Calendar.DAY_OF_MONTH);   // 1
            firstDate.set(Calendar.DAY_OF_MONTH, day);
            Date firstDateDate = firstDate.getTime();
            String firstDateStr = CalendarUtils.yyyymmddDateFormat(firstDate);


            //second date
            firstDate.add(Calendar.MONTH, 1);
            firstDate.set(Calendar.DAY_OF_MONTH, day);
            Date secondDateDate = firstDate.getTime();
            String sedondDateStr = CalendarUtils.yyyymmddDateFormat(firstDate);


            // The observer is bound to this dialog's view lifecycle, so it stops when the view is
            // destroyed.
            addAppointmentFragmentViewModel.getFreeBusySlots(firstDateStr, sedondDateStr, attendeeId).observe(getViewLifecycleOwner(), new Observer<FreeBusyResponse>() {
                @Override
                public void onChanged(FreeBusyResponse freeBusyResponse) {
                    ArrayList<String> dateListTemp = new ArrayList<>();
                    ArrayList<Date> dateListDatesTemp = new ArrayList<>();
                    // Replaced on each response, so the map only holds the days of the latest
                    // reply.
                    slotListMap = new HashMap<>();
                    // A String message is taken as an error: the dialog closes and an alert with
                    // one OK button is shown.
                    if (freeBusyResponse.getMessage() instanceof String) {
                        dismiss();
                        new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onDialogPositiveButtonClick(CustomizeAlertDialog alertDialog) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onDialogNegativeButtonClick(CustomizeAlertDialog alertDialog) {

                            }
                        })
                                .setSubTitle(getActivity().getString(R.string.calex_worning))
                                .setPositiveButton(getActivity().getString(R.string.ok)).showDialog();

                    } else {
                        // The message is turned back into JSON and parsed as a raw list; elements
                        // that Gson parsed as maps are parsed again as FreeBusyDataModel, and any
                        // other element is skipped.
                        Gson mGson = new Gson();
                        Object mObjectGSON = new Gson().toJson(freeBusyResponse.getMessage());
                        ArrayList<Object> userList = mGson.fromJson(mObjectGSON.toString(), ArrayList.class);
                        ArrayList<FreeBusyDataModel> userList1 = new ArrayList<>();
                        for (Object item : userList) {
                            if (item instanceof LinkedTreeMap) {
                                Object object = new Gson().toJson(item);
                                FreeBusyDataModel user = mGson.fromJson(object.toString(), FreeBusyDataModel.class);
                                userList1.add(user);
                            }
                        }
                        // Only the first entry's slots are used. An empty list gives no slots.
                        ArrayList<SlotModel> slots = userList1.isEmpty() ? new ArrayList<SlotModel>() : userList1.get(0).getSlots();
                        // Each slot day is parsed in the local time zone, and its available block
                        // start strings are stored under its day key; a later slot with the same
                        // day key replaces the earlier list.
                        for (SlotModel slotModel : slots) {
                            String date = slotModel.getDate();
                            dateListTemp.add(date);
                            Calendar cal = com.prinevio.ichframework.utils.DateUtils.getCalendarFromServerFormatLocalTimeZone(date);
                            Date mDate = cal.getTime();
                            String keyDate = CalendarUtils.yyyymmddDateFormat(cal);
                            dateListDatesTemp.add(mDate);
                            ArrayList<AvailableBlockModel> mModelArrayList = slotModel.getAvailableBlocks();
                            ArrayList<String> slotList = new ArrayList<>();
                            for (AvailableBlockModel mModel : mModelArrayList) {
                                slotList.add(mModel.getStart());
                            }
                            slotListMap.put(keyDate, slotList);
                        }
                        // All days of the month, e.g. 31 dates for March, each at the range
                        // start's time of day.
                        ArrayList<Date> listDates = getDaysBetweenDates(firstDateDate, secondDateDate);

                        // every day of the month without a free slot gets disabled
                        ArrayList<Date> disableDateList = new ArrayList<Date>(listDates);
                        // Days are compared as day-month-year strings, so time of day does not
                        // matter; a day matching any slot date is removed from the disabled list.
                        for (Date mLocalDate : listDates) {
                            String dates = com.prinevio.ichframework.utils.DateUtils.convertDateToDDMMYYYYWithoutTimeZone(mLocalDate);
                            for (Date slotsDate : dateListDatesTemp) {
                                String datesInLoop = com.prinevio.ichframework.utils.DateUtils.convertDateToDDMMYYYYWithoutTimeZone(slotsDate);
                                if (datesInLoop.equalsIgnoreCase(dates)) {
                                    disableDateList.remove(mLocalDate);
                                }

                            }
                        }

                        // The disabled days are handed over, then resetEvents is called so the
                        // calendar redraws with them.
                        mCalendarFragment.setDisableDates(disableDateList);
                        mCalendarFragment.resetEvents();
                        LogUtils.LOGE("DateList", disableDateList.toString());
                    }
                }
            });
        }
    }

    /**
     * Returns each day from startdate up to but not including enddate, each at startdate's time of
     * day. If startdate is not before enddate, the list is empty.
     */
    public static ArrayList<Date> getDaysBetweenDates(Date startdate, Date enddate) {
        ArrayList<Date> dates = new ArrayList<Date>();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(startdate);

        while (calendar.getTime().before(enddate)) {
            Date result = calendar.getTime();
            dates.add(result);
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }


    /**
     * Without a calendar yet, this only builds it and returns. Otherwise the 7 days after today
     * are set as events and the 7 after those are disabled: on the 10th, events fall on the 11th
     * to 17th and disabled days on the 18th to 24th.
     */
    public void setDisableDates() {
        if (mCalendarFragment == null) {
            setUpCalendarViewStart();
            return;
        }
        ArrayList<Date> event = new ArrayList<>();
        final Calendar today = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            today.add(Calendar.DATE, 1);
            event.add(today.getTime());
        }
        mCalendarFragment.setEvents(event, 0);
        ArrayList<Date> disabledDates = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            today.add(Calendar.DATE, 1);
            disabledDates.add(today.getTime());
        }
        mCalendarFragment.setDisableDates(disabledDates);

        mCalendarFragment.resetEvents();
    }

    /**
     * Dispatches taps and long presses on RecyclerView items to a ClickListener
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Turns raw touch events into tap and long-press gestures for the listener.
         */
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses reach the listener here, with the row under the touch point.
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
            // Every event is fed to the detector; onClick fires only when it reports the event as
            // handled, such as the up event of a tap.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returns false so the RecyclerView still gets every touch and can scroll.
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
     * Receives row taps and long presses with the row view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


    /**
     * Waits about five seconds off the main thread in one-second sleeps, ignoring interrupts, then
     * calls setDisableDates on the main thread.
     */
    private final class LongOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            for (int i = 0; i < 5; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            setDisableDates();
        }
    }


}
