/*
 * Hosts a week strip in a ViewPager, a month CalendarFragment that can be shown or hidden,
 * previous and next day arrows, and a today button. Every way of moving—arrow, calendar pick,
 * today, or a swipe to page 0 or 2—ends by building a new WeekViewPagerAdapter and re-centring the
 * pager on page 1. month is the shared anchor for the week and selectedDateCalendar is the chosen
 * day. setNotifyFagmentManager has to be called before onCreateView, because that notifyManager is
 * the one passed to the first pager adapter and called on later taps. The flag
 * ifIsFromArrowOrSwipe is raised around code-driven calls to goToDate, so the calendar's
 * onDateSelected callback does not rebuild the pager a second time.
 */
package com.prinevio.ichframework.medication.anew_medication.weekview;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.medication.anew_medication.view.ScheduleFragment;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class WeekViewContainerFragment extends Fragment {
    private Context mContext;
    private GregorianCalendar month;
    private Date selectedDateCalendar;
    private HashMap<String, ArrayList<AddEventModel>> mapForDayView;
    /**
     * Replaced, never updated in place, on each navigation; the swipe handlers read the visible
     * first and last day from whichever instance is current.
     */
    WeekViewPagerAdapter adapterViewPager;
    private ScheduleFragment notifyManager;
    private FrameLayout calendar_container;
    private TextView txtHeadDate, todayFilter;
    /**
     * True only while this fragment itself moves the calendar, apart from onMonthChange, which
     * also sets it.
     */
    boolean ifIsFromArrowOrSwipe;
    private CalendarFragment mCalendarFragment;
    private ViewPager mViewPager;
    private ImageView imgWeekView;
    public static WeekViewContainerFragment newInstance() {
        WeekViewContainerFragment fragment = new WeekViewContainerFragment();
        return fragment;
    }

    /**
     * Needs onCreateView to have run, since mCalendarFragment and txtHeadDate are set up there.
     * The flag keeps goToDate from rebuilding the pager through onDateSelected.
     */
    public void setSelectedDate(Date date) {
        this.selectedDateCalendar = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        ifIsFromArrowOrSwipe = true;
        mCalendarFragment.goToDate(calendar);
        ifIsFromArrowOrSwipe = false;
        String string = DateUtils.convertDateToMediumFormat(date);
        txtHeadDate.setText(string);
    }

    public void setNotifyFagmentManager(ScheduleFragment notifyfag) {
        this.notifyManager = notifyfag;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.ex_weekview_container, container, false);
        mContext = getActivity();
        initWeekView(view);
        setUpCalendarView();
        return view;
    }

    /**
     * resetWeekView runs here before setUpCalendarView creates mCalendarFragment, and it does not
     * touch the calendar fragment.
     */
    private void initWeekView(View view) {
        Locale.setDefault(Locale.US);
        ProviderDateUtil.initAppDateLocales();
        calendar_container = view.findViewById(R.id.calendar_container);
        mViewPager = view.findViewById(R.id.viewPager);
        txtHeadDate = view.findViewById(R.id.txtHeadDate);
        todayFilter = view.findViewById(R.id.todayFilter);
        imgWeekView = view.findViewById(R.id.imgWeekView);
        ImageView imgLeft = view.findViewById(R.id.imgLeft);
        ImageView imgRight = view.findViewById(R.id.imgRight);
        resetWeekView();
        calendar_container.setVisibility(View.GONE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }
            @Override
            public void onPageSelected(int i) {
                // Page 1 is the resting page. Reaching page 0 or 2 reloads data around the pager
                // adapter's visible first or last day, and the rebuild moves back to page 1, which
                // neither branch handles.
                if (i == 0) {
                    resetDataOnLeftArrowORSwipe();
                    Log.e("Page: ", i + "");
                } else if (i == 2) {
                    resetDataOnRightArrowORSwipe();
                    Log.e("Page: ", i + "");
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) { }
        });
        imgWeekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendar_container.getVisibility() == View.GONE) {
                    calendar_container.setVisibility(View.VISIBLE);
                } else {
                    calendar_container.setVisibility(View.GONE);

                }
            }
        });
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one day back from the selected day, not one week. Crossing a Sunday
                // changes the week that is shown.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDateCalendar);
                calendar.add(Calendar.DATE, -1);
                gotoNextPreviousDate(calendar);
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDateCalendar);
                calendar.add(Calendar.DATE, 1);
                gotoNextPreviousDate(calendar);
            }
        });
        todayFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The week is rebuilt before the callback and the calendar move, and the flag
                // stops goToDate from starting a second rebuild.
                resetWeekView();
                Calendar today = Calendar.getInstance();
                ifIsFromArrowOrSwipe = true;
                notifyManager.weekViewDateClickListener(today);
                mCalendarFragment.goToDate(today);
                ifIsFromArrowOrSwipe = false;
            }
        });
        String string = DateUtils.convertDateToMediumFormat(Calendar.getInstance().getTime());
        txtHeadDate.setText(string);
    }


    /**
     * setCalendar stores today's Date before setMonthData moves month back, so
     * selectedDateCalendar stays on today while the strip starts on the Sunday before it.
     */
    private void resetWeekView() {
        mapForDayView = new HashMap<>();
        adapterViewPager = null;
        setCalendar(Calendar.getInstance());
        setMonthData();
        setHeaderDate(month);
        ArrayList<Date> dateEventList = new ArrayList<>();
        adapterViewPager = new WeekViewPagerAdapter(getChildFragmentManager(), month, dateEventList, notifyManager, mapForDayView, selectedDateCalendar);
        mViewPager.setAdapter(adapterViewPager);
        mViewPager.setCurrentItem(1, true);
    }

    /**
     * Steps month back one day at a time until its English EEE text is "sun". That takes at most
     * six steps, and month is changed in place. For example, Wednesday the 8th moves three days
     * back to Sunday the 5th.
     */
    private void setMonthData() {
        for (int i = 1; i <= 7; i++) {
            String week = ProviderDateUtil.getFormattedWeekEEE(month.getTime());
            if (week.equalsIgnoreCase("sun")) {
                break;
            } else {
                month.add(Calendar.DATE, -1);
            }
        }
    }

    private void setCalendar(Calendar today) {
        // month is the same object as today, not a clone, so setMonthData moves the caller's
        // calendar too.
        month = (GregorianCalendar) today;
        selectedDateCalendar = today.getTime();
    }

    private void resetDataOnLeftArrowORSwipe() {
        month = adapterViewPager.getVisibleFirstDayOfCalendar();
        resetDataOnArrowAndSwipe(month);
    }

    private void resetDataOnRightArrowORSwipe() {
        month = adapterViewPager.getVisibleLastDayOfCalendar();
        resetDataOnArrowAndSwipe(month);
    }

    private void gotoNextPreviousDate(Calendar nextDay) {
        // Clones are taken so setMonthData can move month to Sunday while nextDay and the selected
        // date keep the real day for the adapter and the callback.
        month = (GregorianCalendar) nextDay.clone();
        selectedDateCalendar = ((Calendar) nextDay.clone()).getTime();
        mapForDayView = new HashMap<>();
        adapterViewPager = null;
        setMonthData();
        setHeaderDate(month);
        ArrayList<Date> dateEventList = new ArrayList<>();
        adapterViewPager = new WeekViewPagerAdapter(getChildFragmentManager(), month, dateEventList, notifyManager, mapForDayView, nextDay.getTime());
        mViewPager.setAdapter(adapterViewPager);
        mViewPager.setCurrentItem(1, true);
        notifyManager.weekViewDateClickListener(nextDay);
    }

    /**
     * Keeps the existing mapForDayView and selectedDateCalendar, unlike the other rebuild paths,
     * which start a new map and a new selected date.
     */
    private void resetDataOnArrowAndSwipe(GregorianCalendar calendar) {
        ifIsFromArrowOrSwipe = true;
        ArrayList<Date> dateEventList = new ArrayList<>();
        adapterViewPager = new WeekViewPagerAdapter(getChildFragmentManager(), calendar, dateEventList, notifyManager, mapForDayView, selectedDateCalendar);
        mViewPager.setAdapter(adapterViewPager);
        mViewPager.setCurrentItem(1, true);
        setHeaderDate(calendar);
        mCalendarFragment.goToDate(calendar);
        ifIsFromArrowOrSwipe = false;
    }

    private void setHeaderDate(GregorianCalendar calendar) {
        // Works on a clone so the caller's calendar is unchanged. Adding 7 and then −1 day gives
        // the sixth day after the start.
        GregorianCalendar gregCalendar = (GregorianCalendar) calendar.clone();
        String yyyy = ProviderDateUtil.getFormattedYearYYYY(gregCalendar.getTime());
        String mmm = ProviderDateUtil.getFormattedMonthMMM(gregCalendar.getTime());
        String dd = ProviderDateUtil.getFormattedDaydd(gregCalendar.getTime());
        gregCalendar.add(Calendar.DATE, 7);
        gregCalendar.add(Calendar.DATE, -1);
        String dd1 = ProviderDateUtil.getFormattedDaydd(gregCalendar.getTime());
        String mmm1 = ProviderDateUtil.getFormattedMonthMMM(gregCalendar.getTime());
        if (mmm.equalsIgnoreCase(mmm1)) {
        }
    }

    private void setUpCalendarView() {
        try {
            // commit is asynchronous, so the setters called on mCalendarFragment after it run
            // before the fragment is attached. Any exception in this setup is only logged.
            FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            mCalendarFragment = new CalendarFragment();
            mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Calendar calendar) {
                    // Only a date the user picks rebuilds the pager and notifies the
                    // ScheduleFragment; calls that arrive while the flag is raised are ignored.
                    if (!ifIsFromArrowOrSwipe) {
                        calendar_container.setVisibility(View.GONE);
                        // The picked day is cloned into both month and selectedDateCalendar, so
                        // setMonthData moves month to Sunday without changing the selected date.
                        month = (GregorianCalendar) calendar.clone();
                        selectedDateCalendar = ((Calendar) calendar.clone()).getTime();
                        mapForDayView = new HashMap<>();
                        adapterViewPager = null;
                        setMonthData();
                        setHeaderDate(month);
                        ArrayList<Date> dateEventList = new ArrayList<>();
                        adapterViewPager = new WeekViewPagerAdapter(getChildFragmentManager(), month, dateEventList, notifyManager, mapForDayView, calendar.getTime());
                        mViewPager.setAdapter(adapterViewPager);
                        mViewPager.setCurrentItem(1, true);
                        notifyManager.weekViewDateClickListener(calendar);
                    }
                }

                @Override
                public void onMonthChange(Calendar calendar) {
                    ifIsFromArrowOrSwipe = true;
                }
            });
            mFragmentTransaction.replace(R.id.calendar_container, mCalendarFragment, null).commit();
            mCalendarFragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.black_66));
            mCalendarFragment.hideShowCalendarHeader(false);
            mCalendarFragment.toggleCalendarViewON(false);
            mCalendarFragment.hideTopBarHeader(false);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

        } catch (Exception e) {
            Log.e("CalendarException", e.toString());
        }

    }

}
