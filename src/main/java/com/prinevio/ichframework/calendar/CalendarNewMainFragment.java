/*
 * Hosts the calendar module: on phones a single list container is used and detail and week views
 * are pushed onto the activity back stack, while on tablets the event list and an empty detail
 * pane are shown side by side. Child fragments get a back reference through
 * setNotifyFagmentManager so they can ask this fragment to reload the list, show details or pop
 * the stack. Activity results arrive both directly and through an Otto bus registered between
 * onStart and onStop; both routes end in onActivityResult, which re-enables the compose button and
 * reloads the list after a save.
 */
package com.prinevio.ichframework.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.ForOnActivityResult.ActivityResultBus;
import com.prinevio.ichframework.calendar.ForOnActivityResult.ActivityResultEvent;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;
import com.prinevio.ichframework.calendar.weekview.WeekviewMainFragment;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarNewMainFragment extends ModuleContainer {

    View view;
    FrameLayout listContainer, detailContainer;

    boolean isLandscape;
    FloatingActionButton btn_float_calender;
    Context mContext;

    /**
     * Forwards each ActivityResultEvent posted on the bus to this fragment's onActivityResult.
     */
    private Object mActivityResultSubscriber = new Object() {

        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            // Handle result
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();
            onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.calnew_mainlayout, container, false);
        mContext = getActivity();
        // Tablets outside the doctor app get the full header with this fragment as its listener;
        // other cases get a plain header in the calendar theme color.
        if(Utils.isTablet(getActivity()) &&
                !AppSharedPref.isDoctorApp(mContext))
            initHeader(R.drawable.draw_icon_calender, getCalendarTitle(ctx), CalendarNewMainFragment.this, R.color.black);
        else
            setHeader(R.drawable.mycal_calendar, getCalendarTitle(ctx),
                    getResources().getColor(R.color.color_calendar_theme));
        getUIControl();
        getDeviceOrientaion();

        return view;
    }

    void getUIControl() {
        listContainer = (FrameLayout) view.findViewById(R.id.listcontainer);
        detailContainer = (FrameLayout) view.findViewById(R.id.detailscontainer);
        btn_float_calender = view.findViewById(R.id.compose);
        btn_float_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddEventActivity.class);
                startActivityForResult(intent, 101);
                // Disabled so repeat taps cannot open several editors; onActivityResult enables it
                // again.
                btn_float_calender.setEnabled(false);
            }
        });
    }

    void getDeviceOrientaion() {
        // isLandscape tracks the tablet two-pane layout, not rotation; on tablets it must be set
        // before loadDetailInfoFragment, which reads it to pick the pane.
        if (Utils.isTablet(mContext)) {
            isLandscape = true;
            loadEventListFragment();
            // A null model makes the detail fragment show an empty day.
            loadDetailInfoFragment(null, null);
        } else {
            loadEventListFragment();
            isLandscape = false;
        }

    }

    public void loadDetailInfoFragment(ArrayList<AddEventModel> detail, Calendar date) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("model", detail);
        bundle.putSerializable("date", date);
        CalendarDetailViewFragment detailfrag = new CalendarDetailViewFragment();
        detailfrag.setArguments(bundle);

        // Phones replace the list container through the activity manager and push to the back
        // stack, so close or back returns to the list; tablets swap the detail pane in the child
        // manager without any back stack entry.
        if (!isLandscape) {
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.listcontainer, detailfrag).addToBackStack(null).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.detailscontainer, detailfrag).commitAllowingStateLoss();
        }
        // Commit runs asynchronously, so this reference is set before the new fragment's
        // onCreateView runs.
        detailfrag.setNotifyFagmentManager(this);
    }

    /*
     * load Currently selected event info clicked on week view
     *
     * */
    public void loadDetailInfoFragmentFromWeekView(ArrayList<AddEventModel> detail, Calendar date) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("model", detail);
        bundle.putSerializable("date", date);
        CalendarDetailViewFragment detailfrag = new CalendarDetailViewFragment();
        detailfrag.setArguments(bundle);
        if (!isLandscape) {
            // On phones this adds rather than replaces, so whatever is in the container stays
            // underneath and back returns to it.
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .add(R.id.listcontainer, detailfrag).addToBackStack(null).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.detailscontainer, detailfrag).commitAllowingStateLoss();
        }
        detailfrag.setNotifyFagmentManager(this);

    }

    public void loadEventListFragment() {
        CalendarEventListFragment listfrag = new CalendarEventListFragment();

        // Replaced in the child manager with no back stack entry, so repeated reloads do not stack
        // lists.
        getChildFragmentManager().beginTransaction().replace(R.id.listcontainer, listfrag).commitAllowingStateLoss();
        listfrag.setNotifyFagmentManager(this);

    }

    public void removeBackStack() {
        if (getActivity().getSupportFragmentManager() != null) {
            // Pops the latest activity back stack entry, closing a detail or week view pushed by
            // this fragment.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    void loadWeekViewFragment(ArrayList<GetupcomingEventModel> list, Calendar calendar, CalendarEventListFragment callingFrag) {
        Log.e("Date Clicked3", calendar.get(Calendar.MONTH) + " " + calendar.get(Calendar.DATE) + " "
                + calendar.get(Calendar.YEAR) + " ");
        WeekviewMainFragment weekfrag = new WeekviewMainFragment();
        // Pushed onto the activity back stack on phones and tablets alike; the calendar, list and
        // calling fragment are handed over after the commit.
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .add(R.id.listcontainer, weekfrag).addToBackStack(null).commit();
        weekfrag.setNotifyFagmentManager(this, callingFrag);
        weekfrag.setCalendar(calendar);
        weekfrag.setUpcomingEventList(list);

    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "calendar");
    }

    @Override
    public void onInfoClick(ImageView view) {
        showModuleInfoPopup(mContext, view, "calendar");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Null until getUIControl has run.
        if (btn_float_calender != null)
            btn_float_calender.setEnabled(true);
        if (requestCode == 101) {
            if (resultCode == getActivity().RESULT_OK) {
                String returnValue = data.getStringExtra("option");
                // Only a "save" option reloads the list; on RESULT_OK the intent and its "option"
                // extra must both be present.
                if (returnValue.equals("save")) {
                    loadEventListFragment();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so bus results are received only while this
        // fragment is started.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }

}
