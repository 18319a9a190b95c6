/*
 * Hosts the calendar module screen: it inflates the layout, sets the header, wires the compose
 * button, then fills the list container with an event list, and on tablets adds an empty detail
 * pane. Detail and week-view fragments either go into the detail container through the child
 * fragment manager (tablets) or are stacked over the list container through the activity's
 * fragment manager with a back-stack entry (phones). The isLandscape flag chooses between these
 * paths. Each child fragment is handed this fragment through setNotifyFagmentManager so it can
 * call back here. Returning from the add-appointment activity with RESULT_OK reloads the event
 * list.
 */
package com.prinevio.ichframework.calendar.calendar_ex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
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
import com.prinevio.ichframework.calendar.calendar_ex.weekview.WeekviewMainFragmentEx;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarMainFragmentEx extends ModuleContainer {

    /**
     * listContainer holds the event list, and on phones also the detail and week views stacked
     * over it; detailContainer is only targeted when isLandscape is true.
     */
    FrameLayout listContainer, detailContainer;
    /**
     * Set from the tablet check, not from the real screen orientation, so a tablet in portrait
     * still counts as landscape here.
     */
    boolean isLandscape;
    View view;
    Context mContext;
    FloatingActionButton btn_float_calender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate Layout
        view = inflater.inflate(R.layout.excal_mainlayout, container, false);
        mContext = getActivity();

        // Tablets outside the doctor app get initHeader with this fragment as listener; phones and
        // the doctor app use setHeader with the calendar theme colour.
        if (Utils.isTablet(getActivity()) && !AppSharedPref.isDoctorApp(mContext)) {
            initHeader(R.drawable.draw_icon_calender, getCalendarTitle(ctx), this, R.color.black);
        } else {
            setHeader(R.drawable.mycal_calendar,
                    getCalendarTitle(ctx),
                    getResources().getColor(R.color.color_calendar_theme));
        }
        // The controls are looked up in the view inflated above, so this must run after the
        // inflate and before the view is returned.
        getUIControl();
        getDeviceOrientaion();
        return view;
    }

    void getUIControl() {
        listContainer = view.findViewById(R.id.listcontainer);
        detailContainer = view.findViewById(R.id.detailscontainer);
        btn_float_calender = view.findViewById(R.id.compose);
        btn_float_calender.setVisibility(View.VISIBLE);
        btn_float_calender.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.txt_blue_0d78c5)));
        btn_float_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddAppointmentEventActivity.class);
                intent.putExtra("isEdit", false);
                // The button stays disabled until the launcher callback re-enables it, so a second
                // tap cannot open a second add screen while one is open.
                someActivityResultLauncher.launch(intent);
                btn_float_calender.setEnabled(false);
            }
        });
    }

    /**
     * Check Orientation
     */

    void getDeviceOrientaion() {
        // Tablets show the list and an empty detail pane side by side (null model and date);
        // phones show only the list and open details over it later.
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
     * @param model contains the list of data to loaded
     */
    public void loadDetailInfoFragment(ArrayList<GetEventAppointmentModel> model, Calendar calendar) {
        Bundle bundle = new Bundle();
        // Either value may be null, as in the first tablet load from getDeviceOrientaion.
        bundle.putSerializable("model", model);
        bundle.putSerializable("date", calendar);
        CalendarDetailViewFragmentEx calendarDetailViewFragment = new CalendarDetailViewFragmentEx();
        calendarDetailViewFragment.setArguments(bundle);
        // Phone path: the detail replaces the list inside listContainer through the activity's
        // manager, and the back-stack entry lets Back bring the list back.
        if (!isLandscape) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.listcontainer, calendarDetailViewFragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            // Tablet path: the child manager swaps only the detail pane with no back-stack entry,
            // and commitAllowingStateLoss lets the swap go ahead even after state was saved.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.detailscontainer, calendarDetailViewFragment)
                    .commitAllowingStateLoss();
        }
        // The transaction runs after commit returns, so the callback target is set before the new
        // fragment is attached.
        calendarDetailViewFragment.setNotifyFagmentManager(this);
    }

    public void loadDetailInfoFragmentFromWeekView(ArrayList<GetEventAppointmentModel> model, Calendar calendar) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        bundle.putSerializable("date", calendar);
        CalendarDetailViewFragmentEx calendarDetailViewFragment = new CalendarDetailViewFragmentEx();
        calendarDetailViewFragment.setArguments(bundle);
        // Unlike loadDetailInfoFragment, the phone path adds the detail on top of what is in
        // listContainer (the week view), so popping the entry shows the week view again.
        if (!isLandscape) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .add(R.id.listcontainer, calendarDetailViewFragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.detailscontainer, calendarDetailViewFragment)
                    .commitAllowingStateLoss();
        }
        calendarDetailViewFragment.setNotifyFagmentManager(this);
    }

    public void loadEventListFragment() {
        CalendarEventListFragmentEx calendarEventListFragmentEx = new CalendarEventListFragmentEx();
        // Replaces whatever the child manager holds in listContainer. It is used for the first
        // load and again after a successful add, which refreshes the list.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.listcontainer, calendarEventListFragmentEx)
                .commitAllowingStateLoss();
        calendarEventListFragmentEx.setNotifyFagmentManager(this);
    }

    public void removeBackStack() {
        // Pops the latest back-stack entry of the fragment manager that holds this fragment.
        requireFragmentManager().popBackStack();
    }

    /**
     * Always stacks the week view over listContainer through the activity's manager, whatever
     * isLandscape says. mView is passed on so the week view can reach the list fragment.
     * Calendar.MONTH is zero-based, so a March date logs as 2.
     */
    void loadWeekViewFragment(ArrayList<GetEventAppointmentModel> model, Calendar calendar, CalendarEventListFragmentEx mView) {
        Log.e("Date Clicked3", calendar.get(Calendar.MONTH) + " " + calendar.get(Calendar.DAY_OF_MONTH) +
                " " + calendar.get(Calendar.YEAR) + " ");
        WeekviewMainFragmentEx weekviewMainFragment = new WeekviewMainFragmentEx();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .add(R.id.listcontainer, weekviewMainFragment)
                .addToBackStack(null)
                .commit();
        weekviewMainFragment.setNotifyFagmentManager(this, mView);
        weekviewMainFragment.setCalendar(calendar);
        weekviewMainFragment.setUpcomingEventDataList(model);
    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which registerForActivityResult requires.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    //Here, no request code

                    if (btn_float_calender != null) {
                        btn_float_calender.setEnabled(true);
                    }

                    // Only a successful result reloads the list; a cancel just re-enables the
                    // button.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        CalendarMainFragmentEx.this.loadEventListFragment();
                    }
                }
            });

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);

        // Both the header and the info icon open the same "calendar" popup; this one anchors to
        // the header view and uses the activity as context.
        showModuleInfoPopup(getActivity(), view, "calendar");
    }

    @Override
    public void onInfoClick(ImageView info) {
        showModuleInfoPopup(mContext, info, "calendar");
    }
}
