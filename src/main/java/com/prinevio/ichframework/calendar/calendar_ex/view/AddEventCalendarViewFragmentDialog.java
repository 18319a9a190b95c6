/*
 * Bottom sheet that picks a date and then a time slot, for either the start or the end of an
 * event. The TITLE argument selects the mode: "startDate" means start mode, any other value means
 * end mode. The start and end setters feed onCreateView's calendar setup. An embedded
 * CalendarFragment shows a month. Once a date is accepted, the calendar is hidden and a list of
 * time slots, spaced by the user's appointment duration, is shown. Tapping a slot enables Done,
 * which dismisses the sheet and passes the slot's Calendar to the AddEventFragment given through
 * setNotifyManager. The flags isFirst and isFromArrow decide which date-selected callbacks are
 * skipped instead of opening the time list.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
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

public class AddEventCalendarViewFragmentDialog extends BottomSheetDialogFragment {

    TextView txtCancel, txtDone;
    LinearLayout layoutHeader;
    FrameLayout calendar_container;
    /**
     * Argument key. Its value "startDate" (compared ignoring case) selects start mode, and
     * anything else selects end mode.
     */
    public static final String TITLE = "dataKey";
    AddEventFragment notifyManager;
    AddEventFragmentViewModel addEventFragmentViewModel;
    RecyclerView timeListView;
    String whichDateTimeLayout;
    Calendar startDateTimeObject;
    Calendar endDateTimeObject;
    TextView txtHeadDate;
    ImageView imgRight, imgLeft;
    CalendarFragment mCalendarFragment;
    /**
     * Set for each accepted date. In start mode it limits slots to times after now.
     */
    boolean isToday;
    int duration;
    /**
     * Holds the month shown by the arrows and header. After a date is accepted, it holds that day,
     * and slot generation starts from its midnight.
     */
    Calendar mainCalendar;
    /**
     * While true, the next onDateSelected is skipped and the flag is reset to false. It starts
     * true, except in start mode with no start date, where onCreateView clears it.
     */
    boolean isFirst = true;
    /**
     * Marks month changes started by the arrows, so onMonthChange re-arms isFirst.
     */
    boolean isFromArrow;
    /**
     * The chosen slot's calendar. It is null until a slot is tapped, and Done stays disabled until
     * then.
     */
    Calendar notifyCalendar;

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

    public static AddEventCalendarViewFragmentDialog newInstance(String title) {
        AddEventCalendarViewFragmentDialog dialogFragment = new AddEventCalendarViewFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.excal_calendar_view, container, false);
        // The arguments come from newInstance, so TITLE is expected to be present.
        whichDateTimeLayout = getArguments().getString(TITLE);
        initView(rootview);
        // With no existing start date, the calendar is not moved by code, so isFirst is cleared
        // and the first date selection goes straight to the time list.
        if (whichDateTimeLayout.equalsIgnoreCase("startDate") && startDateTimeObject == null) {
            isFirst = false;
        }
        setUpCalendarViewStart();
        return rootview;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes the sheet's container transparent so only the inflated layout's own background
        // shows.
        View parentView = (View) getView().getParent();
        parentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        whichDateTimeLayout = getArguments().getString(TITLE);
    }

    void initView(View rootView) {
        layoutHeader = (LinearLayout) rootView.findViewById(R.id.layoutHeader);
        calendar_container = (FrameLayout) rootView.findViewById(R.id.calendar_container);
        txtDone = (TextView) rootView.findViewById(R.id.txtDone);
        // Done starts disabled and is enabled only by a slot tap, which also sets notifyCalendar.
        txtDone.setAlpha(0.5f);
        txtDone.setEnabled(false);
        txtCancel = (TextView) rootView.findViewById(R.id.txtCancel);
        timeListView = (RecyclerView) rootView.findViewById(R.id.timeListView);
        txtHeadDate = (TextView) rootView.findViewById(R.id.txtHeadDate);
        imgRight = (ImageView) rootView.findViewById(R.id.imgRight);
        imgLeft = (ImageView) rootView.findViewById(R.id.imgLeft);
        mainCalendar = Calendar.getInstance();
        setHeaderDate(mainCalendar);
        duration = UserPreference.getUserData(getActivity()).getAppointmentDuration();

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back is allowed only while mainCalendar is after now (start mode) or after
                // the start date (end mode). Both branches set isFirst so the selection caused by
                // goToDate is skipped.
                if (whichDateTimeLayout.equalsIgnoreCase("startDate")) {
                    Calendar calendarToday = Calendar.getInstance();
                    if (mainCalendar.getTime().after(calendarToday.getTime())) {
                        isFirst = true;
                        isFromArrow = true;
                        // Normalizing to day 1 first makes each arrow step land on the first of
                        // the adjacent month. For example, 31 March goes to 1 February.
                        mainCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        mainCalendar.add(Calendar.MONTH, -1);
                        mCalendarFragment.goToDate(mainCalendar);
                    }
                } else {
                    if (mainCalendar.getTime().after(startDateTimeObject.getTime())) {
                        isFirst = true;
                        isFromArrow = true;
                        mainCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        mainCalendar.add(Calendar.MONTH, -1);
                        mCalendarFragment.goToDate(mainCalendar);
                    }
                }
            }
        });

        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow has no upper limit. It re-arms the flags exactly like the left
                // arrow does.
                isFirst = true;
                isFromArrow = true;
                mainCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mainCalendar.add(Calendar.MONTH, 1);
                mCalendarFragment.goToDate(mainCalendar);
                isFirst = true;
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
                // Passes the tapped slot's calendar and the mode string back to the owning
                // fragment, which updates its date text.
                dismiss();
                notifyManager.updateDateText(notifyCalendar, whichDateTimeLayout);
            }
        });
    }

    /**
     * Header text is the month name and year of the given calendar, in ProviderDateUtil's MMMM
     * yyyy format.
     */
    private void setHeaderDate(Calendar calendar) {
        String month_year = ProviderDateUtil.genDateStringMMMMyyyy(calendar);
        txtHeadDate.setText(month_year);
    }


    private void setUpCalendarViewStart() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mCalendarFragment = new CalendarFragment();
        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar date) {
                setHeaderDate(date);
                // Only a selection not flagged by isFirst is accepted. It swaps the month view for
                // the slot list and rebuilds the slots for that day.
                if (!isFirst) {
                    isToday = DateUtils.isToday(date.getTimeInMillis());
                    // Cloned so that later changes to mainCalendar leave the fragment's date
                    // object untouched.
                    mainCalendar = (Calendar) date.clone();
                    layoutHeader.setVisibility(View.GONE);
                    calendar_container.setVisibility(View.GONE);
                    timeListView.setVisibility(View.VISIBLE);
                    initializeTimePickerData();
                    isFromArrow = false;
                } else {
                    isFirst = false;
                }
            }

            @Override
            public void onMonthChange(Calendar date) {
                // A month change from an arrow re-arms isFirst, so the date selection that
                // accompanies the navigation is skipped.
                if (isFromArrow) {
                    isFirst = true;
                    isFromArrow = false;
                }
                // mainCalendar ends up at the reported date's instant, which the arrows then
                // compare against and step from.
                mainCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mainCalendar.setTime(date.getTime());
                setHeaderDate(mainCalendar);
            }
        });
        transaction.replace(R.id.calendar_container, mCalendarFragment, null).commit();
        mCalendarFragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.cigna_water_blue));
        mCalendarFragment.hideShowCalendarHeader(false);
        mCalendarFragment.toggleCalendarViewON(false);
        mCalendarFragment.hideTopBarHeader(false);
        // Start mode can't go before the current moment. End mode can't go before the chosen
        // start, and opens on the existing end date if there is one.
        if (whichDateTimeLayout.equalsIgnoreCase("startDate")) {
            mCalendarFragment.setMinimumDate(Calendar.getInstance().getTime());
            if (startDateTimeObject != null) {
                mCalendarFragment.goToDate(startDateTimeObject);
            }
        } else {
            if (startDateTimeObject != null)
                mCalendarFragment.setMinimumDate(startDateTimeObject.getTime());
            if (endDateTimeObject != null) {
                mCalendarFragment.goToDate(endDateTimeObject);
                isFirst = true;

            }
        }
    }

    void initializeTimePickerData() {
        // One slot per appointment duration across a whole day
        int numberOfTimeSlot = 1440 / duration;
        // Slots start at midnight of the chosen day and advance by duration minutes. For example,
        // a 30-minute duration gives 1440 / 30 = 48 slots from 00:00 to 23:30. A 45-minute
        // duration gives 32 slots, the last at 23:15. A zero duration makes the division throw
        // ArithmeticException.
        Calendar cal = (Calendar) mainCalendar.clone();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        ArrayList<TimepickerModel> timeList = new ArrayList<>();
        for (int i = 0; i < numberOfTimeSlot; i++) {
            // The label is built by formatting the slot into the server date format and then
            // reading only its time part back, without time-zone conversion.
            String time = com.prinevio.ichframework.utils.DateUtils.getTimeStringFromServerFormatWithoutTimeZone(com.prinevio.ichframework.utils.DateUtils.convertDateToServerFormat(cal.getTime()));
            TimepickerModel timepickerModel = new TimepickerModel();
            timepickerModel.setSelected(false);
            timepickerModel.setValue(time);
            // Each model keeps its own clone, because cal keeps advancing through the loop.
            timepickerModel.setCalObject((Calendar) cal.clone());
            // Slots must be strictly later than the limit. For example, at 10:10 today with
            // 30-minute slots, start mode lists 10:30 onward. In end mode with a 09:00 start on
            // the same day, the 09:00 slot is dropped and 09:30 comes first.
            if (whichDateTimeLayout.equalsIgnoreCase("startDate")) {
                if (isToday) {
                    Calendar calendarToday = Calendar.getInstance();
                    if (cal.getTime().after(calendarToday.getTime())) {
                        timeList.add(timepickerModel);
                    }
                } else {
                    timeList.add(timepickerModel);
                }
            } else {
                if (startDateTimeObject != null) {
                    if (cal.getTime().after(startDateTimeObject.getTime())) {
                        timeList.add(timepickerModel);
                    }
                } else {
                    timeList.add(timepickerModel);
                }
            }
            cal.add(Calendar.MINUTE, duration);
        }
        initTimePickerAdapter(timeList);
    }

    void initTimePickerAdapter(ArrayList<TimepickerModel> timeList) {
        TimePickerAdapter adapterMin = new TimePickerAdapter(getActivity(), timeList);
        timeListView.setAdapter(adapterMin);
        timeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        timeListView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), timeListView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if (position == timeList.size()) {
                    return;
                }
                adapterMin.notifyDataSetChanged();
                for (TimepickerModel item : timeList) {
                    item.setSelected(false);
                }
                timeList.get(position).setSelected(true);
                // The selected slot's stored calendar becomes the value Done sends back.
                notifyCalendar = timeList.get(position).getCalObject();
                txtDone.setAlpha(1.0f);
                txtDone.setEnabled(true);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        whichDateTimeLayout = getArguments().getString(TITLE);

    }

    /**
     * Turns touches on list rows into item clicks. Each intercepted event is fed to a gesture
     * detector. A completed single tap calls onClick with the child's position under the finger. A
     * long press calls onLongClick.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recycleView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector returns true here for the release of a single tap, because
            // onSingleTapUp returns true. Other events don't cause a click.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so the RecyclerView keeps its own
            // scrolling.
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
     * Row click callbacks delivered by RecyclerTouchListener, with the touched child view and its
     * position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

}
