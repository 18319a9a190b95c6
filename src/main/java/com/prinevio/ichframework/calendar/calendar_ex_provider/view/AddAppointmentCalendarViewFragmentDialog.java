/*
 * Shows a bottom-sheet picker where the user first taps a day in an embedded CalendarFragment and
 * then a time in a RecyclerView list. Done hands the chosen Calendar to
 * AddAppointmentFragment.updateDateText, together with the layout key passed in through
 * newInstance. When that key equals "dateText1" ignoring case, onAttach asks the view model for
 * free/busy slots of the current month, stores each available day's block start times in
 * slotListMap and disables the days without a slot; the time list then shows only those starts.
 * For any other key the list is built locally in fixed steps across the chosen day. setViewModel
 * and setAttendeeId must be called before the dialog is attached, because onAttach reads both, and
 * setNotifyManager must be called before Done is tapped.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.view;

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
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class AddAppointmentCalendarViewFragmentDialog extends BottomSheetDialogFragment {
    /**
     * Bundle key under which newInstance stores the layout key; onAttach, onCreateView and
     * onViewCreated all dereference getArguments() directly, so the dialog must be created with
     * arguments set.
     */
    public static final String TITLE = "dataKey";
      FrameLayout calendar_container;
      CalendarFragment mCalendarFragment;
      TextView txtDone, txtCancel;
      LinearLayout layoutHeader;
      String attendeeId;
      AddAppointmentFragment notifyManager;
      /**
       * Layout key from the arguments: "dateText1" switches to server slots, anything else to a
       * generated time grid, and the value is passed back unchanged on Done.
       */
      String whichDateTimeLayout;
      RecyclerView timeListView;
      /**
       * mainCalendar is the day picked in the calendar and holds the current moment until a day is
       * tapped; notifyCalendar is the time row picked last and stays null until a row is tapped,
       * which is also when Done becomes enabled.
       */
      Calendar mainCalendar, notifyCalendar;
      /**
       * Step in minutes between generated time rows; it is set to 15 in initView and used as a
       * divisor of 1440, so it must not be zero.
       */
      int duration;
      /**
       * Maps a yyyymmdd day key to the start strings of that day's available blocks; it is null
       * until the first free/busy response arrives.
       */
      HashMap<String, ArrayList<String>> slotListMap;
      /**
       * Set on each day tap; when true, the generated grid drops times that are not after the
       * current moment.
       */
      boolean isToday;
      /**
       * Set only when setDisableDates has to build the calendar fragment itself.
       */
      boolean isAttached;
      /**
       * Makes the first onDateSelected callback do nothing but clear this flag, so that callback
       * never opens the time list.
       */
      boolean isFirst = true;
      AddAppointmentFragmentViewModel addAppointmentFragmentViewModel;

    public AddAppointmentCalendarViewFragmentDialog() {

    }

    /**
     * Stores the layout key in the arguments; the lifecycle methods need it, since the bare
     * constructor leaves getArguments() null.
     */
    public static AddAppointmentCalendarViewFragmentDialog newInstance(String title) {
        AddAppointmentCalendarViewFragmentDialog frag = new AddAppointmentCalendarViewFragmentDialog();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Wires the views in initView before calling setUpCalendarViewStart, because the day listener
     * that method installs uses the header, container and list fields that initView sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.excal_calendar_view, container, false);
        whichDateTimeLayout = getArguments().getString(TITLE);
        initView(view);
        setUpCalendarViewStart();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the background of the container holding this view, so only the layout's own
        // background shows.
        View parent = (View) getView().getParent();
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        whichDateTimeLayout = getArguments().getString(TITLE);
    }

    void setAttendeeId(String attendeeId) {
        this.attendeeId = attendeeId;
    }

    void setNotifyManager(AddAppointmentFragment notifyManager) {
        this.notifyManager = notifyManager;
    }

    void setViewModel(AddAppointmentFragmentViewModel addAppointmentFragmentViewModel) {
        this.addAppointmentFragmentViewModel = addAppointmentFragmentViewModel;
    }

    /**
     * Done starts half-transparent and disabled and is enabled only in the time list's click
     * handler, so updateDateText is reached only after a time was chosen.
     */
    void initView(View view) {
        layoutHeader = view.findViewById(R.id.layoutHeader);
        calendar_container = view.findViewById(R.id.calendar_container);
        txtDone = view.findViewById(R.id.txtDone);
        txtDone.setAlpha(0.5f);
        txtDone.setEnabled(false);
        txtCancel = view.findViewById(R.id.txtCancel);
        timeListView = view.findViewById(R.id.timeListView);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the owning fragment receives the picked time
                // while the sheet is already closing.
                dismiss();
                notifyManager.updateDateText(notifyCalendar, whichDateTimeLayout);
            }
        });
        // Defaults used before any tap: today as the chosen day and a 15-minute step, which gives
        // 1440 / 15 = 96 rows.
        mainCalendar = Calendar.getInstance();
        duration = 15;
    }

    /**
     * Creates the CalendarFragment, installs the day-tap listener, puts the fragment in
     * calendar_container through a child transaction, then configures it and moves it to today.
     */
    private void setUpCalendarViewStart() {
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        mCalendarFragment = new CalendarFragment();
        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar date) {
                try {
                    if (!isFirst) {
                        // In slot mode, a tap that comes before the response has built slotListMap
                        // is ignored and the calendar stays visible.
                        if (slotListMap == null && whichDateTimeLayout.equalsIgnoreCase("dateText1")) {
                            return;
                        }
                        // From here on, the header and calendar are hidden and the time list for
                        // the tapped day is shown in their place.
                        isToday = DateUtils.isToday(date.getTimeInMillis());
                        mainCalendar = date;
                        layoutHeader.setVisibility(View.GONE);
                        calendar_container.setVisibility(View.GONE);
                        timeListView.setVisibility(View.VISIBLE);
                        if (whichDateTimeLayout.equalsIgnoreCase("dateText1")) {
                            // Looks up the day's starts by the same yyyymmdd key used when the map
                            // was filled; each server string becomes a row showing its time and
                            // carrying a local-time-zone Calendar. A day with no entry leaves
                            // dateList null, and the resulting exception is caught below and
                            // logged.
                            String key = CalendarUtils.yyyymmddDateFormat(date);
                            ArrayList<String> dateList = slotListMap.get(key);
                            ArrayList<TimepickerModel> spinnerList = new ArrayList<>();
                            for (String item : dateList) {
                                String formatedItem = com.prinevio.ichframework.utils.DateUtils.getTimeStringFromServerFormat(item);
                                Calendar cal = com.prinevio.ichframework.utils.DateUtils.getCalendarFromServerFormatLocalTimeZone(item);
                                TimepickerModel model = new TimepickerModel();
                                model.setSelected(false);
                                model.setValue(formatedItem);
                                model.setCalObject((Calendar) cal.clone());
                                spinnerList.add(model);
                            }
                            initTimePickerAdapter(spinnerList);
                        } else {
                            initializeTimePickerData();
                        }
                    } else {
                        isFirst = false;
                    }
                } catch (Exception e) {
                    // Any failure while building the list is only logged and the dialog stays
                    // open.
                    LogUtils.LOGE("Exception in date", e.toString());
                }
            }

            @Override
            public void onMonthChange(Calendar date) {

            }
        });
        tx.replace(R.id.calendar_container, mCalendarFragment, null).commit();
        mCalendarFragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.cigna_water_blue));
        mCalendarFragment.hideShowCalendarHeader(false);
        mCalendarFragment.toggleCalendarViewON(false);
        mCalendarFragment.hideTopBarHeader(false);
        mCalendarFragment.goToDate(Calendar.getInstance());
    }

    /**
     * Builds one row for every duration-minute step of mainCalendar's day, starting at midnight;
     * with duration 15 that gives 96 rows: 00:00, 00:15 ... 23:45. Each row gets a clone of the
     * running calendar, so later add calls do not change the stored value.
     */
    void initializeTimePickerData() {
        int noOfRows = 1440 / duration;
        Calendar clDateTime = (Calendar) mainCalendar.clone();
        clDateTime.set(Calendar.HOUR_OF_DAY, 0);
        clDateTime.set(Calendar.MINUTE, 0);
        clDateTime.set(Calendar.SECOND, 0);
        clDateTime.set(Calendar.MILLISECOND, 0);
        ArrayList<TimepickerModel> spinnerList = new ArrayList<>();
        for (int i = 0; i < noOfRows; i++) {
            Date date = clDateTime.getTime();
            String convertedDate = com.prinevio.ichframework.utils.DateUtils.convertDateToServerFormat(date);
            // Gets the display time by converting to the server string and then reading it back
            // without a time zone.
            String formatedItem = com.prinevio.ichframework.utils.DateUtils.getTimeStringFromServerFormatWithoutTimeZone(convertedDate);
            TimepickerModel model = new TimepickerModel();
            model.setSelected(false);
            model.setValue(formatedItem);
            model.setCalObject((Calendar) clDateTime.clone());
            // For today, only slots strictly after the current time are kept, so at 10:07 the
            // first row shown is 10:15; for other days every row is kept.
            if (isToday) {
                Calendar currentCalendar = Calendar.getInstance();
                if (clDateTime.getTime().after(currentCalendar.getTime())) {
                    spinnerList.add(model);
                }
            } else {
                spinnerList.add(model);
            }
            clDateTime.add(Calendar.MINUTE, duration);
        }
        initTimePickerAdapter(spinnerList);
    }

    /**
     * Installs a fresh adapter and layout manager for the given rows and adds a touch listener
     * whose click handler captures this list and this adapter.
     */
    void initTimePickerAdapter(ArrayList<TimepickerModel> spinnerList) {
        TimePickerAdapter adapter = new TimePickerAdapter(getActivity(), spinnerList);
        timeListView.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        timeListView.setLayoutManager(mLayoutManager);
        timeListView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), timeListView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // A position equal to the list size points past the last row and is ignored.
                if (position == spinnerList.size()) {
                    return;
                }
                // Single selection: every row is cleared, the tapped row is marked, its Calendar
                // becomes notifyCalendar and Done becomes usable.
                adapter.notifyDataSetChanged();
                for (TimepickerModel model : spinnerList)
                    model.setSelected(false);
                spinnerList.get(position).setSelected(true);
                notifyCalendar = spinnerList.get(position).getCalObject();
                txtDone.setAlpha(1f);
                txtDone.setEnabled(true);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * In "dateText1" mode, requests free/busy slots for a window that runs from the first day of
     * this month, at the current time of day, to the same moment on the first of next month. In a
     * 30-day month, for example, getDaysBetweenDates later yields 30 days, with this month's first
     * included and next month's first excluded.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        whichDateTimeLayout = getArguments().getString(TITLE);
        if (whichDateTimeLayout.equalsIgnoreCase("dateText1")) {
            Calendar calStart = Calendar.getInstance();
            // The actual minimum of DAY_OF_MONTH is the first day of the month, and the same value
            // is reused after a month is added.
            int day = calStart.getActualMinimum(Calendar.DAY_OF_MONTH);
            calStart.set(Calendar.DAY_OF_MONTH, day);
            Date startDate = calStart.getTime();
            String sDate = CalendarUtils.yyyymmddDateFormat(calStart);
            calStart.add(Calendar.MONTH, 1);
            calStart.set(Calendar.DAY_OF_MONTH, day);
            Date endDate = calStart.getTime();
            String sDateEnd = CalendarUtils.yyyymmddDateFormat(calStart);
            // The observer is tied to this dialog's lifecycle.
            addAppointmentFragmentViewModel.getFreeBusySlots(sDate, sDateEnd, attendeeId).observe(this, new Observer<FreeBusyResponse>() {
                @Override
                public void onChanged(FreeBusyResponse freeBusyResponse) {
                    // Each response rebuilds slotListMap from scratch, so days from an earlier
                    // response are dropped.
                    ArrayList<String> slotList = new ArrayList<>();
                    ArrayList<Date> slotDateList = new ArrayList<>();
                    slotListMap = new HashMap<>();
                    Object objFreeBusySlots = freeBusyResponse.getMessage();
                    // A String message means no slot data: the sheet closes and a warning alert
                    // with a single OK button is shown instead.
                    if (objFreeBusySlots instanceof String) {
                        dismiss();
                        new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onDialogPositiveButtonClick(final CustomizeAlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {

                            }
                        }).setSubTitle(getActivity().getString(R.string.calex_worning)).setPositiveButton(getActivity().getString(R.string.ok)).showDialog();
                        return;
                    }
                    // The message is serialised to JSON and parsed back as a list; only the
                    // elements Gson read as JSON objects (LinkedTreeMap) are parsed again into
                    // FreeBusyDataModel, and other elements are skipped.
                    Gson gson = new Gson();
                    Gson gson1 = new Gson();
                    ArrayList<FreeBusyDataModel> freeBusyDataModelList = new ArrayList<>();
                    Object list = gson.fromJson(gson1.toJson(objFreeBusySlots), ArrayList.class);
                    for (Object m : (ArrayList) list)
                        if (m instanceof LinkedTreeMap) {
                            freeBusyDataModelList.add(gson.fromJson(gson1.toJson(m), FreeBusyDataModel.class));
                        }
                    // Only the first entry's slots are used. Without any map entry every day in
                    // the window is disabled.
                    if (freeBusyDataModelList.isEmpty()) {
                        mCalendarFragment.setDisableDates(getDaysBetweenDates(startDate, endDate));
                        mCalendarFragment.resetEvents();
                        return;
                    }
                    // Each slot's date becomes a local-time Calendar whose yyyymmdd key maps to
                    // the start strings of its available blocks; a later slot on the same day
                    // replaces the earlier list.
                    for (SlotModel model : freeBusyDataModelList.get(0).getSlots()) {
                        String slot = model.getDate();
                        slotList.add(slot);
                        Calendar cal = com.prinevio.ichframework.utils.DateUtils.getCalendarFromServerFormatLocalTimeZone(slot);
                        Date convertedDate = cal.getTime();
                        String dateKey = CalendarUtils.yyyymmddDateFormat(cal);
                        slotDateList.add(convertedDate);
                        ArrayList<String> itemList = new ArrayList<>();
                        for (AvailableBlockModel blockModel : model.getAvailableBlocks()) {
                            itemList.add(blockModel.getStart());
                        }
                        slotListMap.put(dateKey, itemList);
                    }
                    // Starts from every day in the window and removes each day whose dd/mm/yyyy
                    // string matches any slot date; the days that remain are disabled. Removing
                    // the same day a second time has no effect.
                    ArrayList<Date> dateList = getDaysBetweenDates(startDate, endDate);
                    ArrayList<Date> mainDateList = new ArrayList<>(dateList);
                    for (Date date : dateList) {
                        String dateKey = com.prinevio.ichframework.utils.DateUtils.convertDateToDDMMYYYYWithoutTimeZone(date);
                        for (Date slotDate : slotDateList) {
                            if (com.prinevio.ichframework.utils.DateUtils.convertDateToDDMMYYYYWithoutTimeZone(slotDate).equalsIgnoreCase(dateKey)) {
                                mainDateList.remove(date);
                            }
                        }
                    }
                    mCalendarFragment.setDisableDates(mainDateList);
                    mCalendarFragment.resetEvents();
                    LogUtils.LOGE("DateList", mainDateList.toString());
                }
            });
        }
    }

    /**
     * Returns one Date per day from startdate up to but not including enddate, each keeping
     * startdate's time of day; an enddate that is not after startdate gives an empty list.
     */
    public static ArrayList<Date> getDaysBetweenDates(Date startdate, Date enddate) {
        ArrayList<Date> dates = new ArrayList<>();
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
     * Callback used by RecyclerTouchListener; positions come from RecyclerView.getChildPosition
     * for the touched child.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on RecyclerView children into click and long-click callbacks by way of a
     * GestureDetector.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

       private ClickListener clickListener;
       private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                // Returning true on tap-up lets the detector report the tap as handled, which is
                // what triggers onClick in onInterceptTouchEvent.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are delivered from the detector's own callback, and only when a
                    // child lies under the press point.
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
            // onClick fires only when a child lies under the touch and the detector reports the
            // event as handled.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always returns false, so the RecyclerView keeps handling scrolling itself.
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
     * Without a calendar fragment, it builds one and sets isAttached. Otherwise it marks the next
     * 7 days as events and disables the 7 days after those, because the same calendar object keeps
     * advancing: if today is the 10th, events cover the 11th to the 17th and the 18th to the 24th
     * are disabled.
     */
    public void setDisableDates() {
        if (mCalendarFragment == null) {
            setUpCalendarViewStart();
            isAttached = true;
        } else {
            ArrayList<Date> dateList = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < 7; i++) {
                calendar.add(Calendar.DATE, 1);
                dateList.add(calendar.getTime());
            }
            mCalendarFragment.setEvents(dateList, 0);
            ArrayList<Date> mainDateList = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                calendar.add(Calendar.DATE, 1);
                mainDateList.add(calendar.getTime());
            }
            mCalendarFragment.setDisableDates(mainDateList);
            mCalendarFragment.resetEvents();
        }
    }

    /**
     * Background task that sleeps five times for one second each, ignoring interrupts, then calls
     * setDisableDates on the main thread from onPostExecute.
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
