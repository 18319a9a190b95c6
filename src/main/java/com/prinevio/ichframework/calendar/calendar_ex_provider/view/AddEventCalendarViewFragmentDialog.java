/*
 * A bottom sheet that lets the user pick a date on an embedded CalendarFragment, then swaps the
 * calendar for a list of time slots on that day, spaced by the user's appointment duration.
 * Tapping a slot stores its Calendar and enables Done. Done hands that Calendar back to the
 * AddEventFragment through updateDateText, together with the key given to newInstance. The caller
 * must pass in the notify target, the view model and any existing start or end Calendar before the
 * view is created, because onCreateView reads them to set the minimum date and the month shown
 * first.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.view;

import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.adapters.TimePickerAdapter;
import com.prinevio.ichframework.calendar.calendar_ex.model.TimepickerModel;
import com.prinevio.ichframework.calendar.calendar_ex.viewmodel.AddEventFragmentViewModel;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddEventCalendarViewFragmentDialog extends BottomSheetDialogFragment {

    FrameLayout calendar_container;
    TextView txtDone, txtCancel, txtHeadDate;
    LinearLayout layoutHeader;
    RecyclerView timeListView;
    ImageView imgRight, imgLeft;
    Calendar startDateTimeObject;
    Calendar endDateTimeObject;
    /**
     * Calendar of the slot tapped in the time list; it stays null until a tap, which is also the
     * moment Done becomes enabled.
     */
    Calendar notifyCalendar;
    AddEventFragment notifyManager;
    /**
     * Minutes between slots, read from the user preference; the slot count is 1440 divided by this
     * value.
     */
    int duration;
    /**
     * While true, the next onDateSelected only updates the header and clears the flag, rather than
     * opening the time list.
     */
    boolean isFirst = true;
    Calendar mainCalendar; // used to increment month/decrement month and also to calculate the time slots
    AddEventFragmentViewModel addEventFragmentViewModel;
    CalendarFragment mCalendarFragment;
    /**
     * Argument key; the value is compared case-insensitively with "startDate" to choose between
     * start and end behaviour.
     */
    public static final String TITLE = "dataKey";
    boolean isToday;
    String whichDateTimeLayout;

    public static AddEventCalendarViewFragmentDialog newInstance(String dataKey) {
        AddEventCalendarViewFragmentDialog addEventCalendarViewFragmentDialog = new AddEventCalendarViewFragmentDialog();
        Bundle args = new Bundle();
        args.putString(TITLE, dataKey);
        addEventCalendarViewFragmentDialog.setArguments(args);
        return addEventCalendarViewFragmentDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.excal_calendar_view, container, false);
        // newInstance always sets the arguments, and the key has to be read before
        // setUpCalendarViewStart, which branches on it.
        whichDateTimeLayout = this.getArguments().getString(TITLE);
        initView(view);
        // When picking a start date with no start chosen yet, the very first date callback opens
        // the time list; in every other case that first callback is ignored.
        if (whichDateTimeLayout.equalsIgnoreCase("startDate") && startDateTimeObject == null) {
            isFirst = false;
        }
        setUpCalendarViewStart();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((View) getView().getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        whichDateTimeLayout = this.getArguments().getString(TITLE);
    }

    void setNotifyManager(AddEventFragment notifyManager) {
        this.notifyManager = notifyManager;
    }

    void setViewModel(AddEventFragmentViewModel addEventFragmentViewModel) {
        this.addEventFragmentViewModel = addEventFragmentViewModel;
    }

    void setStartDateTimeObject(Calendar startDateTimeObject) {
        this.startDateTimeObject = startDateTimeObject;
    }

    void setEndDateTimeObject(Calendar endDateTimeObject) {
        this.endDateTimeObject = endDateTimeObject;
    }

    void initView(View view) {
        layoutHeader = view.findViewById(R.id.layoutHeader);
        calendar_container = view.findViewById(R.id.calendar_container);
        txtDone = view.findViewById(R.id.txtDone);
        // Done stays dimmed and disabled until a slot is tapped, so notifyCalendar cannot be null
        // when Done is clicked.
        txtDone.setAlpha(.50f);
        txtDone.setEnabled(false);
        txtCancel = view.findViewById(R.id.txtCancel);
        timeListView = view.findViewById(R.id.timeListView);
        txtHeadDate = view.findViewById(R.id.txtHeadDate);
        imgRight = view.findViewById(R.id.imgRight);
        imgLeft = view.findViewById(R.id.imgLeft);
        mainCalendar = Calendar.getInstance();
        duration = UserPreference.getUserData(getActivity()).getAppointmentDuration();
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirst = true;
                // Moving to day 1 before shifting the month keeps the step clean. For example,
                // March 31 minus one month lands on February 1 instead of being clamped to the end
                // of February.
                mainCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mainCalendar.add(Calendar.MONTH, -1);
                mCalendarFragment.goToDate(mainCalendar);
            }
        });

        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirst = true;
                mainCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mainCalendar.add(Calendar.MONTH, +1);
                mCalendarFragment.goToDate(mainCalendar);
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the chosen slot together with the layout key, so the caller knows whether
                // this is the start or the end time.
                dismiss();
                notifyManager.updateDateText(notifyCalendar, whichDateTimeLayout);
            }
        });
    }

    private void setHeaderDate(Calendar selectedDate) {
        String headerDate = ProviderDateUtil.genDateStringMMMMyyyy(selectedDate);
        txtHeadDate.setText(headerDate);
    }

    private void setUpCalendarViewStart() {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        mCalendarFragment = new CalendarFragment();
        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar selectedDate) {
                setHeaderDate(selectedDate);
                // A real selection, not the callback ignored after opening or navigation: remember
                // whether the day is today, keep it as mainCalendar, and swap the calendar for the
                // time list.
                if (!isFirst) {
                    isToday = DateUtils.isToday(selectedDate.getTimeInMillis());
                    // mainCalendar now refers to the same object the calendar passed in;
                    // initializeTimePickerData clones it before changing anything.
                    mainCalendar = selectedDate;
                    layoutHeader.setVisibility(View.GONE);
                    calendar_container.setVisibility(View.GONE);
                    timeListView.setVisibility(View.VISIBLE);
                    initializeTimePickerData();
                } else {
                    isFirst = false;
                }
            }

            @Override
            public void onMonthChange(Calendar selectedDate) {
                // Keeps mainCalendar on the month currently shown, so the arrow buttons step from
                // there.
                mainCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mainCalendar.setTime(selectedDate.getTime());
                setHeaderDate(mainCalendar);
            }
        });

        transaction.replace(R.id.calendar_container, mCalendarFragment, null).commit();
        mCalendarFragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.cigna_water_blue));
        mCalendarFragment.hideShowCalendarHeader(false);
        mCalendarFragment.toggleCalendarViewON(false);
        mCalendarFragment.hideTopBarHeader(false);


        // For a start date, no day before now can be picked. For an end date, no day before the
        // chosen start can be picked, and the calendar opens on the existing end date if there is
        // one.
        if (whichDateTimeLayout.equalsIgnoreCase("startDate")) {
            mCalendarFragment.setMinimumDate(Calendar.getInstance().getTime());
            if (startDateTimeObject != null)
                mCalendarFragment.goToDate(startDateTimeObject);
        } else {
            if (startDateTimeObject != null)
                mCalendarFragment.setMinimumDate(startDateTimeObject.getTime());
            if (endDateTimeObject != null)
                mCalendarFragment.goToDate(endDateTimeObject);
        }

    }

    void initializeTimePickerData() {
        // A day has 1440 minutes. For example, a 30-minute duration gives 48 slots from 00:00 to
        // 23:30. Integer division drops any remainder, so 50 minutes gives 28 slots ending at
        // 22:30.
        int totalTimeGapPicked = 1440 / duration;
        // Works on a copy set to midnight, so advancing through the slots never changes
        // mainCalendar.
        Calendar calendarTimeOnly = (Calendar) mainCalendar.clone();
        calendarTimeOnly.set(Calendar.HOUR_OF_DAY, 0);
        calendarTimeOnly.set(Calendar.MINUTE, 0);
        calendarTimeOnly.set(Calendar.SECOND, 0);
        calendarTimeOnly.set(Calendar.MILLISECOND, 0);
        final ArrayList<TimepickerModel> timeList = new ArrayList<>();
        for (int i = 0; i < totalTimeGapPicked; i++) {
            // The label is made by formatting the slot in the server format and then reading the
            // time part back out of it.
            String dateString = com.prinevio.ichframework.utils.DateUtils.convertDateToServerFormat(calendarTimeOnly.getTime());
            String timeStringFromServerFormatWithoutTimeZone =
                    com.prinevio.ichframework.utils.DateUtils.getTimeStringFromServerFormatWithoutTimeZone(dateString);
            TimepickerModel timepickerModel = new TimepickerModel();
            timepickerModel.setSelected(false);
            timepickerModel.setValue(timeStringFromServerFormatWithoutTimeZone);
            // Each model gets its own copy, because calendarTimeOnly keeps advancing after this
            // line.
            timepickerModel.setCalObject((Calendar) calendarTimeOnly.clone());
            // For today, only slots strictly after the current moment are kept. For example, at
            // 14:10 with 30-minute slots the first entry is 14:30.
            if (isToday) {
                Calendar rightCalendar = Calendar.getInstance();
                Date currentTime = rightCalendar.getTime();
                if (calendarTimeOnly.getTime().after(currentTime))
                    timeList.add(timepickerModel);
            } else
                timeList.add(timepickerModel);
            calendarTimeOnly.add(Calendar.MINUTE, duration);
        }
        initTimePickerAdapter(timeList);
    }

    void initTimePickerAdapter(final ArrayList<TimepickerModel> timeList) {
        TimePickerAdapter adapterMin = new TimePickerAdapter(getActivity(), timeList);
        timeListView.setAdapter(adapterMin);
        timeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        timeListView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), timeListView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Ignores a position one past the end of the list.
                if (position == timeList.size()) return;
                adapterMin.notifyDataSetChanged();
                for (TimepickerModel model : timeList)
                    model.setSelected(false);
                timeList.get(position).setSelected(true);
                // Only one slot is selected at a time: all flags are cleared first, and the tapped
                // slot's Calendar becomes the value Done will return.
                notifyCalendar = timeList.get(position).getCalObject();
                txtDone.setAlpha(1.0f);
                txtDone.setEnabled(true);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the argument key again when the fragment is attached.
        whichDateTimeLayout = this.getArguments().getString(TITLE);
    }

    /**
     * Turns raw touches on the RecyclerView into item click callbacks by passing them through a
     * GestureDetector. A click fires when the detector reports a single tap over a child view.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private AddEventCalendarViewFragmentDialog.ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView,
                                     final AddEventCalendarViewFragmentDialog.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the tap-up, which
                    // is what triggers onClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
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
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never takes over the gesture, so the list still scrolls and delivers
            // touches to its children.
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
     * Callback the touch listener uses to report the tapped row and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }
}
