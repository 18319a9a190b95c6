/*
 * Hosts the calendar module: it picks the header style, fills listcontainer with
 * CalendarEventListFragmentEx and, on tablets, fills detailscontainer with an empty
 * CalendarDetailViewFragmentEx. isLandscape, taken from the tablet check, decides whether detail
 * views go into the child manager's detail pane or are pushed over the list on the activity back
 * stack. Child fragments receive this instance through setNotifyFagmentManager and call back into
 * it to reload the list or pop the back stack. The floating button opens
 * AddAppointmentEventActivity for a new entry, and an OK result rebuilds the list.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex_provider.weekview.WeekviewMainFragmentEx;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarMainFragmentEx extends ModuleContainer {
    View view;
    FrameLayout listContainer, detailContainer;
    FloatingActionButton btn_float_calender;
    Context mContext;
    boolean isLandscape;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.excal_mainlayout, container, false);
        mContext = getActivity();
        // Only a tablet running the doctor app gets the initHeader style; every other case uses
        // setHeader with the calendar theme color.
        if (Utils.isTablet(getActivity()) && AppSharedPref.isDoctorApp(mContext) ) {
            initHeader(R.drawable.draw_icon_calender, getCalendarTitle(ctx), this, R.color.black);
        } else {
            setHeader(R.drawable.mycal_calendar, getCalendarTitle(ctx), getResources().getColor(R.color.color_calendar_theme));
        }

        getUIControl();
        getDeviceOrientaion();
        return view;

    }

    void getUIControl() {
        listContainer = view.findViewById(R.id.listcontainer);
        detailContainer = view.findViewById(R.id.detailscontainer);
        btn_float_calender = view.findViewById(R.id.compose);
        btn_float_calender.setVisibility(View.VISIBLE);
        btn_float_calender.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.app_color)));
        btn_float_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddAppointmentEventActivity.class);
                intent.putExtra("isEdit", false);
                someActivityResultLauncher.launch(intent);
                // Disabled right after launch to stop a second launch; the result callback enables
                // it again.
                btn_float_calender.setEnabled(false);

            }
        });
    }

    /**
     * Registered as a field so that registration happens at construction, before the fragment is
     * created.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    // Re-enabled before the result code is checked, so a cancelled add also
                    // restores the button.
                    if (btn_float_calender != null)
                        btn_float_calender.setEnabled(true);

                    if (result.getResultCode() == Activity.RESULT_OK) {

                        loadEventListFragment();

                    }
                }
            });

    /**
     * isLandscape follows the tablet check, not the real orientation. On tablets it is set before
     * loadDetailInfoFragment, which reads it.
     */
    void getDeviceOrientaion() {
        if (Utils.isTablet(mContext)) {
            isLandscape = true;
            loadEventListFragment();
            loadDetailInfoFragment(null, null);
        } else {
            loadEventListFragment();
            isLandscape = false;
        }
    }

    /**
     * On phones the detail replaces listcontainer's content through the activity's fragment
     * manager and goes on the back stack, so Back or removeBackStack returns to the list. On
     * tablets it replaces the detail pane in the child manager. commit only schedules the
     * transaction, so the manager is set before the fragment builds its view.
     */
    public void loadDetailInfoFragment(ArrayList<GetEventAppointmentModel> results, Calendar date) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", results);
        bundle.putSerializable("date", date);
        CalendarDetailViewFragmentEx infoFragment = new CalendarDetailViewFragmentEx();
        infoFragment.setArguments(bundle);
        if (!isLandscape) {
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.listcontainer, infoFragment).addToBackStack(null).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.detailscontainer, infoFragment).commitAllowingStateLoss();
        }
        infoFragment.setNotifyFagmentManager(this);
    }

    /**
     * Same as loadDetailInfoFragment except that phones add the detail instead of replacing, so
     * the view underneath, such as the week view, stays below it.
     */
    public void loadDetailInfoFragmentFromWeekView(ArrayList<GetEventAppointmentModel> results, Calendar date) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", results);
        bundle.putSerializable("date", date);
        CalendarDetailViewFragmentEx infoFragment = new CalendarDetailViewFragmentEx();
        infoFragment.setArguments(bundle);
        if (!isLandscape) {
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.listcontainer, infoFragment).addToBackStack(null).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.detailscontainer, infoFragment).commitAllowingStateLoss();
        }
        infoFragment.setNotifyFagmentManager(this);
    }

    /**
     * A reload always creates a new list fragment that replaces the previous one.
     */
    public void loadEventListFragment() {
        CalendarEventListFragmentEx eventListFragment = new CalendarEventListFragmentEx();
        getChildFragmentManager().beginTransaction().replace(R.id.listcontainer, eventListFragment).commitAllowingStateLoss();
        eventListFragment.setNotifyFagmentManager(this);
    }

    public void removeBackStack() {
        // Pops the back stack of the manager that holds this fragment, undoing the latest phone
        // push.
        requireFragmentManager().popBackStack();
    }

    /**
     * The week view is always added over the list on the activity back stack, on tablets too. Its
     * data is set after commit, before the transaction runs.
     */
    void loadWeekViewFragment(ArrayList<GetEventAppointmentModel> upcomingEventDataList, Calendar date, CalendarEventListFragmentEx parentFragment) {
        WeekviewMainFragmentEx weekViewFragment = new WeekviewMainFragmentEx();
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.listcontainer, weekViewFragment).addToBackStack(null).commit();
        weekViewFragment.setNotifyFagmentManager(this, parentFragment);
        weekViewFragment.setCalendar(date);
        weekViewFragment.setUpcomingEventDataList(upcomingEventDataList);
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        // Both header info and the info icon open the same popup, keyed "calendar".
        showModuleInfoPopup(getActivity(), view, "calendar");


    }
    @Override
    public void onInfoClick(ImageView icon) {
        showModuleInfoPopup(mContext, icon, "calendar");

    }

}
