/*
 * Shows a bottom sheet with a month calendar where the user picks a date, or a time slot, and
 * hands the pick to a RecurringEventFragment. The caller builds it with newInstance, then sets the
 * notify target and any start, end or selected date before it is shown, because onCreateView reads
 * them to set the minimum date and the first month shown. The calendar callbacks and the arrow
 * buttons share mainCalendar, which holds the shown month or the picked day. A pick enables Done,
 * which dismisses the sheet and passes notifyCalendar back through updateDateText.
 */
package com.prinevio.ichframework.calendar.calendar_ex.view;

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
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class AddRecurringEventCalendarViewFragmentDialog extends BottomSheetDialogFragment {


    /**
     * Arguments key for the mode string; the code reads it back with the literal "dataKey", so the
     * two must stay equal.
     */
    public static final String TITLE = "dataKey";
    TextView txtCancel, txtDone, txtHeadDate;
    LinearLayout layoutHeader;
    RecyclerView timeListView;
    RecurringEventFragment notifyManager;
    Calendar startDateTimeObject, endDateTimeObject, calendarSelectedDate;
    ImageView imgRight, imgLeft;
    /**
     * Mode from the arguments: "startDate" (any case) selects start-date setup, and any other
     * value selects end-date setup.
     */
    String whichDateTimeLayout;
    CalendarFragment mCalendarFragment;
    FrameLayout calendar_container;
    /**
     * While isFirst is true, the next onDateSelected callback only updates the header and clears
     * the flag instead of counting as a pick; isToday records whether the last picked day is today
     * and limits the time slots.
     */
    boolean isFirst = true, isToday;
    int duration;
    /**
     * mainCalendar is the month shown or the day last picked, and the arrows step from it;
     * notifyCalendar is what Done delivers and stays null until a day or a slot is picked.
     */
    Calendar mainCalendar, notifyCalendar;

    /**
     * Stores the mode key in the arguments; onAttach, onCreateView and onViewCreated all read it
     * back, so instances need to come from here or carry the same bundle.
     */
    public static AddRecurringEventCalendarViewFragmentDialog newInstance(String key) {
        AddRecurringEventCalendarViewFragmentDialog bottomSheetDialog = new AddRecurringEventCalendarViewFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, key);
        bottomSheetDialog.setArguments(bundle);
        return bottomSheetDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.excal_calendar_view, container, false);
        whichDateTimeLayout = this.getArguments().getString("dataKey");

        initView(view);
        // In start-date mode with no start date, the flag is cleared so the very first
        // onDateSelected counts as a pick and enables Done.
        if (whichDateTimeLayout.equalsIgnoreCase("startDate")) {
            if (startDateTimeObject == null) {
                isFirst = false;
            }
        }
        setUpCalendarViewStart();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View parentView = (View) view.getParent();
        // Clears the sheet container's background so only the inflated layout's own background
        // shows.
        parentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        whichDateTimeLayout = this.getArguments().getString("dataKey");
    }

    void setNotifyManager(RecurringEventFragment notifyManager) {
        this.notifyManager = notifyManager;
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
        // Done starts dimmed and disabled and is enabled only once a day or time slot is picked,
        // so notifyCalendar is set before it can be pressed.
        txtDone.setAlpha(.5f);
        txtDone.setEnabled(false);
        txtCancel = view.findViewById(R.id.txtCancel);
        timeListView = view.findViewById(R.id.timeListView);
        txtHeadDate = view.findViewById(R.id.txtHeadDate);
        imgRight = view.findViewById(R.id.imgRight);
        imgLeft = view.findViewById(R.id.imgLeft);
        mainCalendar = Calendar.getInstance();
        setHeaderDate(mainCalendar);
        // Slot length in minutes for initializeTimePickerData; it must be positive because it
        // divides the 1440 minutes of a day.
        duration = UserPreference.getUserData(getActivity()).getAppointmentDuration();

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back is allowed only while the shown date is later than the start date, if
                // one is set.
                if (startDateTimeObject == null || mainCalendar.getTime().after(startDateTimeObject.getTime())) {
                    isFirst = true;
                    // Moving to day 1 first makes the step land on the first of the previous
                    // month, e.g. 31 March becomes 1 March, then 1 February. With the start-date
                    // check, e.g. start 15 March, April can go back to March, but March cannot go
                    // back to February because 1 March is not after the start.
                    mainCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    mainCalendar.add(Calendar.MONTH, -1);
                    mCalendarFragment.goToDate(mainCalendar);
                }
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isFirst so the next onDateSelected is not taken as a pick; day 1 keeps a
                // day such as 31 from carrying across months.
                isFirst = true;
                mainCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mainCalendar.add(Calendar.MONTH, +1);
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
                // Delivers the picked day or slot to the RecurringEventFragment; notifyManager
                // must have been set, as it is not null-checked.
                dismiss();
                notifyManager.updateDateText(notifyCalendar);
            }
        });
    }

    void setSelectedDate(Calendar calendarSelectedDate) {
        this.calendarSelectedDate = calendarSelectedDate;
    }

    private void setHeaderDate(Calendar calendar) {
        String str = ProviderDateUtil.genDateStringMMMMyyyy(calendar);
        txtHeadDate.setText(str);
    }

    private void setUpCalendarViewStart() {

        // A new CalendarFragment is placed in calendar_container as a child fragment, and its
        // options and dates are set right after commit.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        mCalendarFragment = new CalendarFragment();
        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar selectedCalendar) {
                setHeaderDate(selectedCalendar);
                // A counted pick is cloned into mainCalendar and again into notifyCalendar, so
                // later arrow steps on mainCalendar do not change the value Done delivers.
                if (!isFirst) {
                    isToday = DateUtils.isToday(selectedCalendar.getTimeInMillis());
                    mainCalendar = (Calendar) selectedCalendar.clone();

                    txtDone.setAlpha(1f);
                    txtDone.setEnabled(true);
                    notifyCalendar = (Calendar) mainCalendar.clone();
                } else {
                    isFirst = false;
                }
            }

            @Override
            public void onMonthChange(Calendar selectedCalendar) {
                // Keeps mainCalendar on the month the calendar now shows, so the arrows step from
                // it and the header matches.
                mainCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mainCalendar.setTime(selectedCalendar.getTime());
                setHeaderDate(mainCalendar);
            }
        });

        fragmentTransaction.replace(R.id.calendar_container, mCalendarFragment, null).commit();
        mCalendarFragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.cigna_water_blue));
        mCalendarFragment.hideShowCalendarHeader(false);
        mCalendarFragment.toggleCalendarViewON(false);
        mCalendarFragment.hideTopBarHeader(false);

        if (whichDateTimeLayout.equalsIgnoreCase("startDate")) {
            // Both modes use startDateTimeObject as the minimum date. Start-date mode applies it
            // only when it is set; end-date mode needs it set before the dialog is shown.
            if (startDateTimeObject != null)
                mCalendarFragment.setMinimumDate(startDateTimeObject.getTime());
            // The two checks are exclusive on calendarSelectedDate: with no earlier selection the
            // calendar opens on the start date, otherwise on the earlier selection, and either way
            // isFirst ends up false.
            if (calendarSelectedDate == null && startDateTimeObject != null) {
                isFirst = false;
                mCalendarFragment.goToDate(startDateTimeObject);
            }
            if (calendarSelectedDate != null) {
                mCalendarFragment.goToDate(calendarSelectedDate);
                isFirst = false;
            }
        } else {
            // End-date mode opens on the current end date when one is set; otherwise no date is
            // passed to goToDate.
            mCalendarFragment.setMinimumDate(startDateTimeObject.getTime());
            if (endDateTimeObject != null)
                mCalendarFragment.goToDate(endDateTimeObject);
        }

    }

    void initializeTimePickerData() {
        // Builds one slot per duration step across the picked day, e.g. duration 30 gives 1440 /
        // 30 = 48 slots from 00:00 to 23:30; with 45 the integer division gives 32 slots, the last
        // at 23:15.
        int totalMinutes = 24 * 60;
        int totalSegments = totalMinutes / duration;
        // Works on a copy set to midnight, so mainCalendar keeps its value while the loop
        // advances.
        Calendar timeCal = (Calendar) mainCalendar.clone(); // create copy
        timeCal.set(Calendar.HOUR_OF_DAY, 0);
        timeCal.set(Calendar.MINUTE, 0);
        timeCal.set(Calendar.SECOND, 0);
        timeCal.set(Calendar.MILLISECOND, 0);
        ArrayList<TimepickerModel> timeList = new ArrayList<>();
        for (int i = 0; i < totalSegments; i++) {
            String convertedTime = com.prinevio.ichframework.utils.DateUtils.getTimeStringFromServerFormatWithoutTimeZone(com.prinevio.ichframework.utils.DateUtils.convertDateToServerFormat(timeCal.getTime()));
            TimepickerModel model = new TimepickerModel();
            model.setSelected(false);
            model.setValue(convertedTime);
            // Each model keeps its own clone, because timeCal moves forward after every slot.
            model.setCalObject((Calendar) timeCal.clone());
            // For today, e.g. at 14:10 with 30-minute slots, the list starts at 14:30; a slot
            // exactly equal to now is left out because after is strict.
            if (isToday) {
                // only times later than now are offered for today
                Calendar cCalendar = Calendar.getInstance();
                if (timeCal.getTime().after(cCalendar.getTime()))
                    timeList.add(model);
            } else {
                timeList.add(model);
            }
            timeCal.add(Calendar.MINUTE, duration);
        }
        initTimePickerAdapter(timeList);
    }

    void initTimePickerAdapter(ArrayList<TimepickerModel> timeList) {
        TimePickerAdapter adapterMin = new TimePickerAdapter(getActivity(), timeList);
        timeListView.setAdapter(adapterMin);
        timeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        timeListView.addOnItemTouchListener(new AddRecurringEventCalendarViewFragmentDialog.RecyclerTouchListener(getActivity(), timeListView, new AddRecurringEventCalendarViewFragmentDialog.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Marks only the tapped slot as selected, makes its calendar the value Done
                // delivers, then enables Done.
                if (position != timeList.size()) {
                    adapterMin.notifyDataSetChanged();
                    for (TimepickerModel model : timeList) {
                        model.setSelected(false);
                    }
                    timeList.get(position).setSelected(true);
                    notifyCalendar = timeList.get(position).getCalObject();
                    txtDone.setAlpha(1f);
                    txtDone.setEnabled(true);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the mode early; getArguments must be non-null here, which newInstance ensures.
        whichDateTimeLayout = this.getArguments().getString("dataKey");
    }

    /**
     * Turns raw touches into row taps: every event reaching onInterceptTouchEvent goes to the
     * GestureDetector, and a tap or long press is reported with the position of the child under
     * the finger.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private AddRecurringEventCalendarViewFragmentDialog.ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final AddRecurringEventCalendarViewFragmentDialog.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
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
            // Never intercepts, so the RecyclerView still scrolls and its children still get their
            // touches after the click is reported.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
